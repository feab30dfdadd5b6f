package com.obbenor.component.common.i18n;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * This class provides a centralized location for getting and managing
 * <code>ResourceBundle</code> objects.
 *
 */
public class BundleFactory
{
    // Key: Class name or friendly name
    // Value: The name of the resource bundle to use.
    private static Map bundleMap = new HashMap();

    /***************************************************************************
     * Multi-use methods
     **************************************************************************/
    /**
     * Register the specific friendlyname - basename mapping. If the friendlyname
     * is equal to the basename then this is a default mapping, otherwise, it is
     * a specific friendlyname alternative mapping.
     *
     * @param friendlyname
     *            - specific logical name of this mapping pair
     * @param basename
     *            - basename of the resource bundle to use
     * @return - boolean indicating if mapping was successful
     */
    public static boolean registerName(String friendlyname, String basename)
    {
        // Bundle availability is probed with the JVM default locale. The locale a later getBundle
        // call uses can still differ.
        return registerName(friendlyname, basename, Locale.getDefault());
    }

    /**
     * Register the specific friendly name - base name mapping. If the name is
     * equal to the basename then this is a default mapping, otherwise, it is a
     * specific name alternative mapping. The resource bundle to determine
     * availability is loaded using the <code>Locale</code> parameter.
     *
     * @param name
     *            - specific logical name of this mapping pair
     * @param basename
     *            - basename of resource bundle to use
     * @param locale
     *            - controls the resource bundle detection that is done
     * @return - boolean indicating if mapping was successful
     */
    public static boolean registerName(String name, String basename,
            Locale locale)
    {
        // First, generate the names to search for.
        String[] searchnames = generateSearchNames(basename);

        // Given the list of search names, try to find an actual bundle
        // that we can use.
        String bundlename = findBundle(searchnames, locale);

        boolean retval = true;

        // The map is a plain HashMap shared by all callers. Both puts happen under its lock, so
        // readers never see the friendly name mapped without the base name.
        synchronized (bundleMap)
        {
            // Map the key to the bundle name. Do the reverse mapping as well,
            // then return whether an actual bundle was found or not.
            bundleMap.put(name, bundlename);
            // The reverse mapping lets the base name itself be used as a getBundle key. When no
            // bundle was found, null is stored under both keys.
            bundleMap.put(basename, bundlename);
            // True only when one of the search names resolved to a bundle. The mapping is written
            // either way.
            retval = (bundlename != null);
        }

        return retval;
    }

    /**
     * Check to see if the specified key is registered yet. This allows an
     * object to determine whether it should register itself or just assume that
     * it has been done by someone else.
     *
     * @param key
     *            - key used for the registerName method
     * @return true if someone has already registered for this key, otherwise
     *         false
     */
    public static boolean isRegistered( String key )
    {
        // A key mapped to null counts as not registered: the search ran but found no bundle. A
        // caller checking this will therefore register again, and the search is retried.
        boolean retval = false;
        synchronized (bundleMap)
        {
            retval = (bundleMap.get(key) != null);
        }
        return retval;
    }

    /**
     * Returns the <code>ResourceBundle</code> related to the
     * <code>Object</code> specified.
     *
     * @param caller
     *            - <code>Object</code>
     * @return <code>ResourceBundle</code>
     */
    public static ResourceBundle getBundle(Object caller)
    {
        return getBundle(caller, null);
    }

    /**
     * Returns the <code>ResourceBundle</code> related to the
     * <code>Object</code> specified.
     *
     * @param caller
     *            - <code>Object</code>
     * @param locale
     *            - <code>Locale</code>
     * @return <code>ResourceBundle</code>
     */
    public static ResourceBundle getBundle(Object caller, Locale locale)
    {
        // The key is the caller's runtime class name, so each subclass has its own mapping. A null
        // caller gives null.
        return ((caller == null) ? null : getBundle(caller.getClass().getName(),
                locale));
    }

    /**
     * Retrieves the <code>ResourceBundle</code> that was previously registered
     * using <code>key</code>.
     *
     * @param key
     *            - the registered key
     * @return the resource bundle registered for the key
     */
    public static ResourceBundle getBundle(String key)
    {
        return getBundle(key, null);
    }

    /**
     * Retrieves the <code>ResourceBundle</code> that was previously registered
     * using <code>name</code>.
     *
     * @param key
     *            - the registered key
     * @param locale
     *            - <code>Locale</code>
     * @return <code>ResourceBundle</code>
     */
    public static ResourceBundle getBundle(String key, Locale locale)
    {
        String bundlename = null;

        synchronized (bundleMap)
        {
            bundlename = (String) bundleMap.get(key);
        }

        if (bundlename == null)
        {
            return null;
        }

        ResourceBundle resourceBundle = null;
        // Without a locale, ResourceBundle resolves against the JVM default locale.
        if (locale != null)
        {
            resourceBundle = ResourceBundle.getBundle(bundlename, locale);
        }
        else
        {
            resourceBundle = ResourceBundle.getBundle(bundlename);
        }
        // Throws MissingResourceException
        return resourceBundle;
    }

    /***************************************************************************
     * Other methods
     **************************************************************************/
    /**
     * Given the name of a class, starting with the fully qualified class name,
     * get a list of potential search strings.
     * <ul>
     * <li>collab1.util.i18n.GUI1Messages</li>
     * <li>/collab1.util.i18n.GUI1Messages</li>
     * <li>GUI1Messages</li>
     * <li>/GUI1Messages</li>
     * </ul>
     *
     */
    private static String[] generateSearchNames(String classname)
    {
        String[] retval = null;

        // A null class name yields null, which findBundle treats as having no candidates.
        if (classname != null)
        {
            // First, we expand the classname into multiple format strings.
            String[] formats = { "{0}", "/{0}" };
            int formatcount = formats.length;

            // Now, expand each of the format strings to the original classname
            // and the deDotted classname, allocating an array large enough to
            // hold all combinations.
            retval = new String[2 * formatcount];
            // One args array serves both passes. Slot 0 holds the full name first, then the short
            // name from deDot.
            Object[] args =
            {
              classname
            };

            // For "a.b.GUIMessages" the search order is "a.b.GUIMessages", "/a.b.GUIMessages",
            // "GUIMessages", "/GUIMessages".
            for (int i = 0; i < formatcount; i++)
            {
                retval[i] = MessageFormat.format(formats[i], args);
            }

            args[0] = deDot(classname);

            for (int i = 0; i < formatcount; i++)
            {
                retval[i + formatcount] = MessageFormat.format(formats[i], args);
            }
        }

        return retval;
    }

    /**
     * To get away from specifying the default resource bundle name as a fully
     * qualified class name, we really only need the actual bundle name. We get
     * the bundle filename by stripping everything up to the last dot.
     *
     */
    private static String deDot(String classname)
    {
        String retval = null;

        if (classname != null)
        {
            int lastDotPos = classname.lastIndexOf('.');
            // With no dot, lastIndexOf gives -1 and substring(0) keeps the whole name. For
            // example, "a.b.C" becomes "C".
            retval = classname.substring(lastDotPos + 1);
        }

        return retval;
    }

    /**
     * Given an array of bundle names and a locale, find the "best" bundle to use
     * for the class. Iterate over the array of names. For each, try to find a
     * match for the locale. Once a match is found, break out of the name loop
     * and use the bundle with that name.
     *
     */
    private static String findBundle(String[] bundles, Locale locale)
    {
        String retval = null;

        if (bundles != null)
        {
            // The first name that loads wins, so the order from generateSearchNames sets
            // precedence.
            for (int index = 0; index < bundles.length; index++)
            {
                ResourceBundle bundle = null;

                // Any exception here means "not this name", and the loop moves on to the next
                // candidate.
                try
                {
                    bundle = ResourceBundle.getBundle(bundles[index], locale);
                }
                catch (Exception ex)
                {
                    bundle = null;
                }

                if (bundle != null)
                {
                    retval = bundles[index];
                    break;
                }
            }
        }

        // Null means no candidate name loaded for this locale.
        return retval;
    }
}
