/*
 * Matches when a candidate's string form contains a fixed substring, and describes itself as
 * "contains string : " followed by the quoted substring.
 */
package com.obbenor.component.matcher;

import com.ibm.commerce.cache.CacheUtilities;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

public class StringContainsMatcher extends BaseMatcher<String>
{
    private final String contains;

    public StringContainsMatcher(String contains)
    {
        this.contains = contains;
    }

    @Override
    public boolean matches(Object object)
    {
        // A null candidate is not a String, so it goes through safeToString; a null result from
        // there counts as no match.
        String str = object instanceof String ? (String) object : CacheUtilities.safeToString(object);
        if (str == null)
        {
            return false;
        }

        return str.contains(contains);
    }

    @Override
    public void describeTo(Description description)
    {
        description.appendText("contains string : ");
        description.appendValue(contains);
    }

    public String getContains()
    {
        return contains;
    }

}
