/*
 * Matches when the candidate sorts before the value under String.compareTo, so "apple" is smaller
 * than "banana" (negative result); equal strings and null candidates do not match.
 */
package com.obbenor.component.matcher;

import org.hamcrest.Description;

public class StringSmallerMatcher extends StringCompareMatcher
{

    public StringSmallerMatcher(String value)
    {
        super(value);

    }

    @Override
    public void describeTo(Description description)
    {
        description.appendText("smaller than : ");
        description.appendValue(getValue());
    }

    @Override
    public boolean compareNumericValue(double matchValue, double conditionValue)
    {
        return (matchValue < conditionValue);
    }
}
