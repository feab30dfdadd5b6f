/*
 * Reads strings, comma-separated lists and integers from a resource bundle whose base name is
 * given at construction. The constructor registers this class's name with BundleFactory under the
 * default locale, and each lookup then asks BundleFactory for the bundle mapped to that class
 * name. A missing bundle or key yields the caller's default rather than an exception.
 */
package com.obbenor.component.common.i18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ProgramResources {

    public static final String[] EMPTY_STRING_ARRAY = {};
    public static final int[]    EMPTY_INT_ARRAY = {};

    protected String baseName = null;
    protected Locale locale = null;

    public ProgramResources( String baseName )
    {
        this.baseName = baseName;
        setLocale(Locale.getDefault());
    }

    public String getBaseName()
    {
        return baseName;
    }

    public void setLocale(Locale locale)
    {
        assert (locale != null);
        this.locale = locale;
        // Registration is keyed by the runtime class name, so a subclass gets its own mapping, and
        // a later call replaces the earlier one.
        BundleFactory.registerName(getClass().getName(), getBaseName(), locale);
    }

    public Locale getLocale()
    {
        return locale;
    }


    public String getStringOrNull( String name )
    {
       return getString(name, null);
    }

    public String getString( String name )
    {
        // The key itself is the fallback, so a missing entry shows up as its own key.
        return getString(name, name);
    }

    public String getString( String name, String defaultValue )
    {
        assert (name != null);

        String value = null;

        try {
            ResourceBundle bundle = BundleFactory.getBundle(this);
            // Found values are trimmed; defaults are returned as given.
            value = (bundle != null) ? bundle.getString(name).trim() : defaultValue;
        }
        catch (MissingResourceException mre)
        {
            value = defaultValue;
        }

        return value;
    }

    /**
     * Looks through the resource bundle for a comma-delimited list of strings
     */
    public String[] getStrings(String name) {
        return getStrings(name, EMPTY_STRING_ARRAY);
    }

    public String[] getStrings(String name, String[] defaultValue) {
        assert (name != null);

        String[] values = null;

        String token = getStringOrNull(name);

        if (token != null) {
            // For example "1, 2 ,3" becomes {"1","2","3"}; an empty value gives a single empty
            // string.
            values = trimStrings( token.split(",") );
        }
        else {
            values = defaultValue;
        }

        return values;
    }


    public int getInt( String name )
    {
        // -1 is returned when the key is missing or its value is not an integer.
        return getInt(name, -1);
    }

    public int getInt( String name, int defaultValue )
    {
        assert (name != null);

        return convertStringToInt(getStringOrNull(name), defaultValue);
    }

    public int[] getIntArray( String name )
    {
        assert (name != null);

        String[] token = getStrings(name);
        int[]  values = new int[token.length];

        // One bad token discards the whole list, so "1,x,3" returns an empty array rather than a
        // partial one.
        try {
            for (int ix = 0; ix < token.length; ++ix)
                values[ix] = Integer.valueOf(token[ix]);
        }
        catch (Exception ex) {
            values=EMPTY_INT_ARRAY;
        }

        return values;
    }


    protected int convertStringToInt( String value, int defaultValue )
    {
        int intValue;

        if (value == null) {
            intValue = defaultValue;
        }
        else {
            try {
                intValue = Integer.valueOf(value);
            }
            catch (Exception ex) {
                intValue = defaultValue;
            }
        }

        return intValue;
    }


    protected String[] trimStrings( String[] values )
    {
        if (values == null) return EMPTY_STRING_ARRAY;

        for (int i = 0; i < values.length; ++i) {
            values[i] = (values[i] != null) ? values[i].trim() : "";
        }
        return values;
    }

}
