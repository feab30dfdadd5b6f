/*
 * Represents a rule with a resolution action and a non-resolution action, and maintains its
 * XPath-based match expression. The full constructor stores every attribute and then validates the
 * rule ID and both action IDs. For an enabled rule only, it also validates the match and effective
 * match before computing the priority. addToMatchString parses the current match expression and
 * passes the tokens to addToMatch, which rebuilds the expression from a fresh prefix, the
 * recognised statements already present and one new statement. The rebuilt string is rewritten by
 * the regex and wildcard builders, appended to the rule definition XML, entity-encoded and stored
 * as the effective match.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.util.XPathParser;
import com.obbenor.scc.common.util.XPathPattern;
import com.obbenor.scc.common.util.XPathToken;
import com.obbenor.scc.common.util.XPathTokenIterator;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

//Rule extending SCCRule with a resolution and a non-resolution action
public class SCCLinkedRule extends SCCRule {
    // logger
    private static final Logger logger = Logger.Factory
            .getLogger(SCCLinkedRule.class);

    // Data Types
    public static final int TYPE_STRING = 0;

    public static final int TYPE_INTEGER = 1;

    // Integer Tag Names
    protected static List intTagNames;
    static {
        intTagNames = new ArrayList();
        intTagNames.add("slcInstanceId");
    }

    // Rule XML Filter Prefix
    protected static final XPathToken RULE_PREFIX_TOKENS[] = { new XPathToken(
            1, "/"),
            new XPathToken(2, "event"),
            new XPathToken(1, "[") };

    /**
     * Cloned by buildXPathPrefix so that each rebuilt expression starts with it.
     */
    protected static final XPathPattern RULE_PREFIX_PATTERN = new XPathPattern(
            RULE_PREFIX_TOKENS);

    // contains(tag, value) statement
    protected static final XPathToken RULE_CONTAINS_TOKENS[] = {
            new XPathToken(3, "contains"),
            new XPathToken(1, "("),
            new XPathToken(2, "*"),
            new XPathToken(1, ","),
            new XPathToken(7, "*"),
            new XPathToken(1, ")") };

    /**
     * Used by createInitialXPathExpression to recognise contains statements already present in the
     * parsed match expression, so that they are kept in the rebuilt one.
     */
    protected static final XPathPattern RULE_CONTAINS_PATTERN = new XPathPattern(
            RULE_CONTAINS_TOKENS);

    // regex(tag, value) statement
    protected static final XPathToken RULE_REGEX_TOKENS[] = {
            new XPathToken(3, "regex"),
            new XPathToken(1, "("),
            new XPathToken(2, "*"),
            new XPathToken(1, ","),
            new XPathToken(7, "*"),
            new XPathToken(1, ")") };
    
    /**
     * Plays the same role as the contains pattern, for regex statements.
     */
    protected static final XPathPattern RULE_REGEX_PATTERN = new XPathPattern(
	RULE_REGEX_TOKENS);

    // wildcard(tag, value) statement
    protected static final XPathToken RULE_WILDCARD_TOKENS[] = {
	new XPathToken(3, "wildcard"),
	new XPathToken(1, "("),
	new XPathToken(2, "*"),
	new XPathToken(1, ","),
	new XPathToken(7, "*"),
	new XPathToken(1, ")") };
    
    /**
     * Plays the same role as the contains pattern, for wildcard statements.
     */
    protected static final XPathPattern RULE_WILDCARD_PATTERN = new XPathPattern(
	RULE_WILDCARD_TOKENS);
    
    
    private String resolutionActionId;

    private String nonResolutionActionId;

    /**
     * Held as a string and copied by clone; nothing in this class parses or checks it.
     */
    private String timeout;

    /**
     * Read by getMatchExpression in preference to the superclass value; this class never assigns
     * it, and buildRuntimeEffectiveMatch leaves it unchanged.
     */
    protected String runtimeEffectiveMatch;

    public SCCLinkedRule(String id) {
        super(id);
        this.ruleID = id;
    }

    /**
     * Linked Rule constructor
     * 
     */
    public SCCLinkedRule(String aRuleId, int assignedPriority,
            String existingPriority, String resolutionActionId,
            String nonResolutionActionId, boolean anEnabled, String aMatchExp,
            String aEffectiveMatch, String aRuleDefXml, String timeout,
            List<String> eventTypes, List<String> messageIDs) throws RuleException {
        super(aRuleId);
        ruleID = aRuleId;
        this.resolutionActionId = resolutionActionId;
        this.nonResolutionActionId = nonResolutionActionId;
        this.ruleDefString = aRuleDefXml;
        this.effectiveMatch = aEffectiveMatch;
        this.matchExpression = aMatchExp;
        this.enabled = anEnabled;
        this.timeout = timeout;
        this.eventTypes = eventTypes;
        this.messageIDs = messageIDs;
        // Action IDs are checked whether or not the rule is enabled, while the match expressions
        // are validated only for an enabled rule, so a disabled rule can carry a match that would
        // fail validation.
        validateRuleId();
        validateActionIDs();
        if (this.enabled) {
            validateMatchExpression();
            validateEffectiveMatch();
        }
        // Priority is computed last, after every check has passed; a RuleException from any
        // earlier check ends construction before it is set.
        this.priority = validatePriority(existingPriority, assignedPriority);
    }

    @Override
    public void setID(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getResolutionActionId() {
        return resolutionActionId;
    }

    public void setResolutionActionId(String resolutionActionId) {
        this.resolutionActionId = resolutionActionId;
    }

    public String getNonResolutionActionId() {
        return nonResolutionActionId;
    }

    public void setNonResolutionActionId(String nonResolutionActionId) {
        this.nonResolutionActionId = nonResolutionActionId;
    }

    @Override
    public void addToMatchString(String key, String op, String value) {

        XPathToken curTokens[] = null;
        XPathParser parser = new XPathParser();

        try {
            // A ParseException here skips both the rebuild and the effective-match update, leaving
            // matchExpression as it was; the error is only logged.
            curTokens = parser.parse(matchExpression);
            matchExpression = addToMatch(curTokens, key, op, value);
            // update the effective match as well
            setEffectiveMatch(matchExpression);
        } catch (ParseException e) {
            logger.error(e);
        }
    }

    /**
     * The enabled flag is set here only through the constructor; calls to this method leave it
     * unchanged.
     */
    public void setEnabled(boolean enabled) {
        // no-op
    }

    @Override
    public String getMatchExpression() {
        // A non-null runtime match takes precedence over the stored match expression.
        if (null != runtimeEffectiveMatch) {
            return runtimeEffectiveMatch;
        } else {
            return super.getMatchExpression();
        }
    }

    public void buildRuntimeEffectiveMatch() {
        // no-op
    }

    /**
     * Get a list of Action Ids.
     */
    @Override
    public List getActions() {
        // Only the resolution action is listed; the non-resolution action ID is kept and validated
        // but not returned here.
        List list = new ArrayList();
        list.add(getResolutionActionId());
        return list;
    }

    protected void validateActionIDs() throws RuleException {
        // Both action IDs are required: a null ID raises CRUL001E and an empty one raises
        // CRUL003E. Every error names "actionId" together with the rule definition, so the message
        // does not say which of the two IDs failed.
        if (null == getResolutionActionId()) {
            throw new RuleException(new EngineMessage("CRUL001E", // F: ID not set.
                    "actionId",
                    ruleDefString));
        }
        if (0 == getResolutionActionId().length()) {
            throw new RuleException(new EngineMessage("CRUL003E", // F: ID cannot
                                                                  // be empty.
                    "actionId",
                    ruleDefString));
        }

        if (null == getNonResolutionActionId()) {
            throw new RuleException(new EngineMessage("CRUL001E", // F: ID not set.
                    "actionId",
                    ruleDefString));
        }
        if (0 == getNonResolutionActionId().length()) {
            throw new RuleException(new EngineMessage("CRUL003E", // F: ID cannot
                                                                  // be empty.
                    "actionId",
                    ruleDefString));
        }

    }

    public String addToMatch(XPathToken curTokens[], String key, String op,
            String value) {
        XPathToken tokens[] = null;
        ArrayList segments = new ArrayList();
        
        // An unknown operator string gives a null lookup, and the method then returns the current
        // match expression untouched, as it also does for a null key or value.
        Integer operation = (Integer) XPathPattern.operationLookup
                .get (op);
        if (null != key && null != operation
                && null != value) {
            // Example: with one existing statement A and a new key and value B, the segments
            // become prefix, A, and, B, close bracket, giving an expression shaped like /event[A
            // and B].
            segments = createInitialXPathExpression (curTokens);   
            addKeyValueToXPath (key, value, operation, segments);
            tokens = XPathPattern.getTokens (segments);
            String xpathString = XPathParser.getXPathString (tokens);
            // Regex and wildcard statements are rewritten only after the whole expression is
            // rendered to a string, so existing and new statements of these kinds both pass
            // through the builders.
            xpathString = XslRegexBuilder.buildXslRegEx (xpathString);
            xpathString = XslWildcardBuilder.buildXslWildcard(xpathString);
            
            // The XML definition receives the string before entity encoding, while the effective
            // match gets the encoded form.
            appendEffectiveMatchToXmlDef (xpathString);
            /*
             * encode all operators in the value first, e.g. <code> < => &lt; </code>,
             * then set the effective match expression string
             */
            xpathString = addEntityChars (xpathString);
            setEffectiveMatch(xpathString);
		// The return value is wrapped in double quotes, unlike the effective match set just above.
		return "\"" + xpathString + "\"";
        }
        return matchExpression;
    }

    /**
     * Adds a key, value pair to the effective match pattern. Considers data
     * type
     */
    private void addKeyValueToXPath(String key, String value,
            Integer operation, ArrayList segments) {
        XPathPattern segment = null;
        XPathToken tokens[] = null;
        // x contains y, x regex y, x wildcard y and comparison operators
        switch (operation.intValue()) {
        case 3:
            tokens = new XPathToken[6];
            tokens[0] = new XPathToken(3,
                    "contains");
            tokens[1] = new XPathToken(1,
                    "(");
            tokens[2] = new XPathToken(2, key);
            tokens[3] = new XPathToken(1, ",");
            tokens[4] = new XPathToken(7, value);
            tokens[5] = new XPathToken(1,
                    ")");
            segment = new XPathPattern(tokens);
            break;
        case 4:
            tokens = new XPathToken[6];
            tokens[0] = new XPathToken(3, "regex");
            tokens[1] = new XPathToken(1,
                    "(");
            tokens[2] = new XPathToken(2, key);
            tokens[3] = new XPathToken(1, ",");
            tokens[4] = new XPathToken(7, value);
            tokens[5] = new XPathToken(1,
                    ")");
            segment = new XPathPattern(tokens);
            break;
        
        case 5:
	    tokens = new XPathToken[6];
	    tokens[0] = new XPathToken(3, "wildcard");
	    tokens[1] = new XPathToken(1,
		    "(");
	    tokens[2] = new XPathToken(2, key);
	    tokens[3] = new XPathToken(1, ",");
	    tokens[4] = new XPathToken(7, value);
	    tokens[5] = new XPathToken(1,
		    ")");
	    segment = new XPathPattern(tokens);
	    break;    
        
        default:
            // For a negative operation no statement tokens are built.
            if (operation.intValue() < 0) {
                break;
            }
            // Example: the key slcInstanceId with value 5 gets value type 4, whereas a key such as
            // severity gets type 7.
            int dataType = intTagNames.contains(key) ? 4
                    : 7;
            tokens = new XPathToken[3];
            tokens[0] = new XPathToken(2, key);
            tokens[1] = new XPathToken(5,
                    XPathPattern.getOperator(operation));
            tokens[2] = new XPathToken(dataType, value);
            segment = new XPathPattern(tokens);
        }
        // The close bracket follows the new statement in every case and ends the expression opened
        // by the prefix.
        segments.add(segment);
        segments.add(XPathPattern.CLOSEBRACKET_PATTERN);
    }

    /**
     * Create the initial XPath expression from the ruleDef tokens. This will
     * contain all the segments already defined.
     */
    private ArrayList createInitialXPathExpression(XPathToken curTokens[]) {
        ArrayList segments = new ArrayList();
        XPathPattern pattern;

        // The prefix is always the first segment, even when curTokens is null, so a rule with no
        // parsed match yields prefix, new statement, close bracket.
        buildXPathPrefix(segments);
        if (curTokens != null) {
            if (logger.isDebug()) {
                XPathToken.dump(curTokens);
            }
            XPathTokenIterator it = new XPathTokenIterator(curTokens);
            if (it.hasNext()) {
                // Whatever the first statement is, it is discarded; the prefix already in segments
                // comes from buildXPathPrefix.
                it.next(); // skip the leading statement
            }
            while (it.hasNext()) {
                XPathToken statement[] = (XPathToken[]) it.next();
                pattern = new XPathPattern(statement);
                // Each kept statement is followed by an and operator, so the statement added later
                // is joined to the last one by and. Because existing operators and brackets are
                // dropped, statements once joined by or, or grouped in brackets, come out as a
                // flat and-list.
                if (XPathPattern.SIMPLE_COMPARISON_PATTERN.match(statement)) {
                    statement[0].getValue();
                    segments.add(pattern);
                    segments.add(XPathPattern.AND_PATTERN);
                } else if (RULE_CONTAINS_PATTERN.match(statement)) {
                    segments.add(pattern);
                    segments.add(XPathPattern.AND_PATTERN);
		} else if (RULE_REGEX_PATTERN.match(statement)) {
		    segments.add(pattern);
		    segments.add(XPathPattern.AND_PATTERN);
		} else if (RULE_WILDCARD_PATTERN.match(statement)) {
		    segments.add(pattern);
		    segments.add(XPathPattern.AND_PATTERN);
                } else if (XPathPattern.LOGICALOPERATOR_PATTERN.match(statement)
                        || XPathPattern.OPENBRACKET_PATTERN.match(statement)
                        || XPathPattern.CLOSEBRACKET_PATTERN.match(statement)) {
                    // operators and brackets are dropped
                } else {
                    // Statements that match none of the known patterns are left out of the rebuilt
                    // expression and only reported at debug level.
                    if (logger.isDebug()) {
                        logger
                                .debug("Unrecogonized statement in Rule's XPath: "
                                        + pattern);
                    }
                }
            }
        }
        return segments;
    }

    protected void buildXPathPrefix(ArrayList segments) {
        // A clone of the static prefix is added, not the shared instance itself.
        XPathPattern prefix = (XPathPattern) RULE_PREFIX_PATTERN.clone();
        segments.add(prefix);
    }

    public String getTimeout() {
        return timeout;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    @Override
    public Object clone() {
        try {
            // Cloning goes through the full constructor, so every check runs again; passing null
            // as existingPriority hands the current priority to validatePriority as the assigned
            // one.
            SCCLinkedRule r = new SCCLinkedRule(ruleID, priority, null,
                    resolutionActionId, nonResolutionActionId, enabled,
                    matchExpression, effectiveMatch, ruleDefString, timeout,
                    eventTypes, messageIDs);
            // The parent ID is not a constructor argument, so it is copied separately.
            r.setParentId(this.getParentId());
            return r;
        } catch (RuleException e) {
            // If a check throws, the stack trace is printed and a plain Object, not a rule, is
            // returned.
            e.printStackTrace();
        }
        return new Object();
    }
}
