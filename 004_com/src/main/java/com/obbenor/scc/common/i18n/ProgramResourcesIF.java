package com.obbenor.scc.common.i18n;

import java.util.Locale;

/**
 * Access to the strings and numbers of a resource bundle for a locale.
 */
public interface ProgramResourcesIF {

    /**
    * strings list that allows the return of a non-null, empty object
    * instead of a null reference
    */
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
    * Integers list that allows the return of a non-null, empty object
    * instead of a null reference
    */
    public static final int[] EMPTY_INT_ARRAY = new int[0];

    /**
     * a program namespace has to be specified in order to retrieve particular
     * information about messages, resources and other programmatic constructs,
     * generally parsed into strings.
     *
     * @return the base name of the bundle resources from which to retrieve the
     * program elements
     */
    public abstract String getBaseName();

    /**
     * program resources are performed for the locale requested
     *
     * @param locale instance used to seed resource bundles
     */
    public abstract void setLocale(Locale locale);

    /**
     * @return locale used to pick appropriate translation from resource bundle
     */
    public abstract Locale getLocale();

    /**
     * @param key used to extract the desired property from the resource bundle
     * @return the string property's value or null if the key does not resolve
     * to a property
     */
    public abstract String getStringOrNull(String key);

    /**
     * @param key used to extract the desired property from the resource bundle
     * @return the string property's value or the input key unchanged if the
     * key does not resolve to a property
     */
    public abstract String getString(String key);

    /**
     * @param key used to extract the desired property from the resource bundle
     * @param defaultValue returned if the key does not resolve to a property
     * value
     * @return the string property's value or the default value if the key does
     * not resolve to a property value
     */
    public abstract String getString(String key, String defaultValue);

    /**
     * this feature allows for scattering of the individual pieces of a constructed property
     * into small, re-usable pieces instead of pasting resources together at runtime.
     *
     * @param key that resolves to a list of comma-separated values
     * @return and empty object if the key does not resolve to a property value
     */
    public abstract String[] getStrings(String key);

    /**
     * this feature allows for scattering of the individual pieces of a constructed property
     * into small, re-usable pieces instead of pasting resources together at runtime.
     *
     * @param key that resolves to a list of comma-separated values
     * @param defaultValues returned if the key does not resolve to a property value
     * @return default values of the key does not resolve to a property value
     */
    public abstract String[] getStrings(String key, String[] defaultValues);

    /**
     * @param key that resolves to an integer resource value
     * @return negative integer result of the key does not resolve to a property value
     */
    public abstract int getInt(String key);

    /**
     * @param key that resolves to an integer resource value
     * @param defaultValue returned if the key does not resolve to a property value
     * @return default value if the key does not resolve to a property value
     */
    public abstract int getInt(String key, int defaultValue);

    /**
     * @param key that resolves to an integer resource value
     * @return zero-length array of integers if the key does not resolve to a property value
     */
    public abstract int[] getIntArray(String key);
}
