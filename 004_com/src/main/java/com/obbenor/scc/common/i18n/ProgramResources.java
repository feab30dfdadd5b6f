package com.obbenor.scc.common.i18n;

import com.obbenor.component.common.i18n.BundleFactory;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives access to the strings and numbers of a resource bundle registered
 * with {@code BundleFactory} under a base name.
 */
public class ProgramResources implements ProgramResourcesIF {

    protected String baseName = null;
    protected Locale locale = null;

    /**
     * Constructs the program resources class.
     *
     * <p>You should call {@code setLocale} before making any calls that would
     * use resource strings.</p>
     */
    public ProgramResources() {
    }

    /**
     * Constructs the program resources class for the default locale.
     *
     * @param baseName base name of the resource bundle
     */
    public ProgramResources(String baseName) {
        this.baseName = baseName;
        this.setLocale(Locale.getDefault());
    }

    @Override
    public String getBaseName() {
        return baseName;
    }

    @Override
    public void setLocale(Locale locale) {
        // The assert runs only with assertions enabled; otherwise a null locale is stored and
        // registered.
        assert locale != null;
        // record current setting and register the bundle for it
        this.locale = locale;
        // The bundle is registered under the runtime class name with getBaseName(), so a subclass
        // registers separately and its override of getBaseName is used.
        BundleFactory.registerName(this.getClass().getName(), this.getBaseName(), locale);
    }

    @Override
    public Locale getLocale() {
        return locale;
    }

    @Override
    public String getStringOrNull(String key) {
        return getString(key, null);
    }

    @Override
    public String getString(String key) {
        // the default default, if nothing else was passed in
        return getString(key, key);
    }

    @Override
    public String getString(String key, String defaultValue) {
        assert key != null;

        String value;
        try {
            ResourceBundle bundle = BundleFactory.getBundle(this);
            // Values are trimmed, so whitespace around a bundle value never reaches callers,
            // including the int and list getters.
            value = bundle.getString(key).trim();
        } catch (MissingResourceException mre) {
            value = defaultValue;
        }

        return value;
    }

    @Override
    public String[] getStrings(String key) {
        return getStrings(key, EMPTY_STRING_ARRAY);
    }

    public String[] getStringsOrNull(String key) {
        assert key != null;

        String values = this.getStringOrNull(key);
        // split drops trailing empty items and trimStrings trims the rest: "a, b,," gives ["a",
        // "b"].
        return values != null ? this.trimStrings(values.split(",")) : null;
    }

    @Override
    /**
     * @param key to get the resource from the bundle
     * @param defaultValues to post if ResourceBundle doesn't have the key yet
     * @return a String data seperated by a comma
     */
    public String[] getStrings(String key, String[] defaultValues) {
        assert key != null;

        String values = this.getStringOrNull(key);
        return values != null ? this.trimStrings(values.split(",")) : defaultValues;
    }

    @Override
    /** default illegal value for int */
    public int getInt(String key) {
        // -1 is returned for a missing or non-numeric value, so a stored -1 cannot be told apart
        // from a failure.
        return this.getInt(key, -1);
    }

    @Override
    /**
     * @param key to get the resource from the bundle
     * @param defaultValue to post if ResourceBundle doesn't have the key yet
     */
    public int getInt(String key, int defaultValue) {
        assert key != null;
        return this.convertStringToInt(this.getStringOrNull(key), defaultValue);
    }

    @Override
    public int[] getIntArray(String key) {
        assert key != null;

        String[] strings = this.getStrings(key);
        int[] values = new int[strings.length];
        try {
            for (int i = 0; i < strings.length; ++i) {
                values[i] = Integer.valueOf(strings[i]);
            }
        } catch (Exception ex) {
            // One bad item empties the whole result: "1,x,3" gives a zero-length array, not [1,
            // 3].
            values = EMPTY_INT_ARRAY;
        }

        return values;
    }

    protected int convertStringToInt(String string, int defaultValue) {
        int value;

        if (string == null) {
            value = defaultValue;
        } else {
            try {
                // The string is already trimmed; non-numeric or out-of-range text, such as
                // "3000000000", yields defaultValue.
                value = Integer.valueOf(string);
            } catch (Exception ex) {
                value = defaultValue;
            }
        }

        return value;
    }

    protected String[] trimStrings(String[] values) {
        if (values == null) {
            return EMPTY_STRING_ARRAY;
        }

        // trim non-null strings and replace nulls with ""
        for (int i = 0; i < values.length; ++i) {
            // Trims in place and returns the same array rather than a copy.
            values[i] = values[i] != null ? values[i].trim() : "";
        }

        return values;
    }
}
