/*
 * Matches a candidate by comparing its string form with a fixed value through String.compareTo,
 * and each subclass decides from the sign of that result whether it matches. A null candidate
 * never matches, and other non-strings are converted with CacheUtilities.safeToString.
 */
package com.obbenor.component.matcher;

import com.ibm.commerce.cache.CacheUtilities;

import org.hamcrest.BaseMatcher;

public abstract class StringCompareMatcher extends BaseMatcher<String>
{
    private final String value;

    public StringCompareMatcher(String value)
    {
        this.value = value;
    }

    @Override
    public boolean matches(Object object)
    {
        String argString = null;

        if (object == null)
        {
            return false;
        }
        if (object instanceof String)
        {
            argString = (String) object;
        }
        else
        {
            argString = CacheUtilities.safeToString(object);
        }

        int comparison = argString.compareTo(value);

        // The result's sign is tested against zero; for example, "abc" against "abd" gives -1.
        return compareNumericValue(comparison, 0);
    }

    public abstract boolean compareNumericValue(double matchValue, double conditionValue);

    public String getValue()
    {
        return value;
    }

}
