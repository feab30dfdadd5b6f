/*
 * Pairs a Hamcrest matcher over event-attribute maps with the ID text of the rule it came from.
 * matches delegates to the wrapped matcher, and describeTo prefixes that rule text.
 * getMatchingRule walks a priority-ordered list and returns the rule text of the first matcher
 * that accepts the attributes. It returns null when none accepts them or the list is empty.
 */
package com.obbenor.component.rule;

import java.util.List;
import java.util.Map;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;
import org.hamcrest.Matcher;

public class RuleMatcher extends BaseMatcher<Map<String, ?>>
{
    private final String ruleText;

    private final Matcher<Map<String, ?>> matcher;

    public RuleMatcher(String ruleText, Matcher<Map<String, ?>> matcher)
    {
        this.ruleText = ruleText;
        this.matcher = matcher;
    }

    public boolean matches(Object item)
    {
        return matcher.matches(item);
    }

    public void describeTo(Description description)
    {
        description.appendText("Matcher rule name : \"");
        description.appendText(ruleText);
        description.appendText("\" matches : ");
        this.matcher.describeTo(description);
    }

    public Matcher<Map<String, ?>> getMatcher()
    {
        return matcher;
    }

    public String getRuleText()
    {
        return ruleText;
    }

    public static RuleMatcher newRuleMatcher(String ruleText, Matcher<Map<String, ?>> matcher)
    {
        return new RuleMatcher(ruleText, matcher);
    }

    public static String getMatchingRule(List<RuleMatcher> prioritizedRuleList,
            Map<String, ?> eventAttributes)
    {
        // List order decides the winner. Lists built by RuleExecutionSetHelper run from the
        // smallest priority key up, so the smallest key matching wins.
        for (RuleMatcher ruleMatcher : prioritizedRuleList)
        {
            if (ruleMatcher.matches(eventAttributes))
            {
                return ruleMatcher.getRuleText();
            }
        }
        return null;
    }
}
