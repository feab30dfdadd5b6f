/*
 * Matches when String.compareTo yields zero or less, so the candidate equals the value or sorts
 * before it; "b" against "b" gives 0 and matches.
 */
package com.obbenor.component.matcher;

import org.hamcrest.Description;

public class StringSmallerOrEqualsMatcher extends StringCompareMatcher
{

    public StringSmallerOrEqualsMatcher(String value)
    {
        super(value);

    }

    @Override
    public void describeTo(Description description)
    {
        description.appendText("smaller or equal to : ");
        description.appendValue(getValue());
    }

    @Override
    public boolean compareNumericValue(double matchValue, double conditionValue)
    {
        return (matchValue <= conditionValue);
    }
}
