/*
 * Matches when String.compareTo yields a nonzero result, meaning the candidate differs from the
 * value; a null candidate still fails because the base class rejects it before comparing.
 */
package com.obbenor.component.matcher;

import org.hamcrest.Description;

public class StringNotEqualsMatcher extends StringCompareMatcher
{

    public StringNotEqualsMatcher(String value)
    {
        super(value);

    }

    @Override
    public void describeTo(Description description)
    {
        description.appendText("not equals : ");
        description.appendValue(getValue());
    }

    @Override
    public boolean compareNumericValue(double matchValue, double conditionValue)
    {
        return (matchValue != conditionValue);
    }
}
