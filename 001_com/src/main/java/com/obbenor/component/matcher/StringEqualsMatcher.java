/*
 * Matches when String.compareTo of the candidate against the value yields zero, which happens
 * exactly when both strings are equal; a null candidate never matches.
 */
package com.obbenor.component.matcher;

import org.hamcrest.Description;

public class StringEqualsMatcher extends StringCompareMatcher
{

    public StringEqualsMatcher(String value)
    {
        super(value);

    }

    @Override
    public void describeTo(Description description)
    {
        description.appendText("equals : ");
        description.appendValue(getValue());
    }

    @Override
    public boolean compareNumericValue(double matchValue, double conditionValue)
    {
        return (matchValue == conditionValue);
    }
}
