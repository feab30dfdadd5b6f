package com.obbenor.component.common.i18n;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Locale independent resource bundle factory implementation that
 * searches for the corresponding resource bundle location for a given
 * key based on that key. Keys are discrete, rather than hierarchical.
 */
public class BundleFactory {
   /**
    * Map object that stores the registered keys, mapped to their
    * corresponding bundle names.
    */
   private static Map bundleMap = new HashMap();

   /**
    * Returns whether the specified name was successfully registered
    * and is associated with a ResourceBundle with the associated
    * base name in the current default Locale.
    * @param name the key name to register.
    * @param baseName the base name of the ResourceBundle associated with
      the specified name.
    * @return true if the bundle generated using the specified base name
    * can be loaded in the default Locale.
    */
   public static boolean registerName(String name, String baseName) {
      return registerName(name, baseName, Locale.getDefault());
   }

   /**
    * Returns whether the specified name was successfully registered
    * and is associated with a ResourceBundle with the associated
    * base name in the specified Locale.
    * @param name the key name to register.
    * @param baseName the base name of the ResourceBundle associated with
      the specified name.
    * @param locale the locale in which the ResourceBundle is to be
      generated.
    * @return true if the bundle generated using the specified base name
    * can be loaded in the specified Locale.
    */
   public static boolean registerName(String name, String baseName,
                               Locale locale) {
      String[] names = generateSearchNames(baseName);
      String bundleName = findBundle(names, locale);
      boolean result;

      synchronized (bundleMap) {
         // A failed lookup still stores null under both keys, replacing any earlier mapping, so
         // isRegistered then reports false.
         bundleMap.put(name, bundleName);
         bundleMap.put(baseName, bundleName);
         result = (bundleName != null);
      }

      return result;
   }

   /**
    * Returns whether the specified key name was correctly registered
    * or not.
    * @param name the key name to check.
    * @return true if the specified key name was correctly registered;
    * otherwise, false.
    */
   public static boolean isRegistered(String name) {
      synchronized (bundleMap) {
         return (bundleMap.get(name) != null);
      }
   }

   /**
    * Returns a ResourceBundle instance that was explicitly registered
    * with the key associated with the specified object's class name.
    * @param object the object for which a resource bundle is needed.
    * @return the corresponding ResourceBundle instance registered for
    * the specified object's class.
    */
   public static ResourceBundle getBundle(Object object) {
      // A null object gives null without touching the map. Otherwise the lookup uses the runtime
      // class name, so a subclass needs its own registration.
      return ((object == null) ? null :
                                 getBundle(object.getClass().getName()));
   }

   /**
    * Returns a ResourceBundle instance that was explicitly registered
    * with the specified class name key.
    * @param name the key name of the specified class for which a
    * resource bundle is needed.
    * @return the corresponding ResourceBundle instance registered for
    * the specified class name key.
    */
   public static ResourceBundle getBundle(String name) {
      String bundleName = null;

      synchronized (bundleMap) {
         bundleName = (String)bundleMap.get(name);
      }

      // Loads in the current default Locale, not the Locale used at registration. A name that is
      // unregistered or failed to register has no bundle.
      return (bundleName == null) ? null : ResourceBundle.getBundle(bundleName);
   }

   /**
    * Generates an array of bundle family keys by which
    * the specified name can be fully qualified.
    * @param key the key name used for the search.
    * @return the list of bundle families that could potentially provide
    * a bundle instance for the specified key.
    */
   private static String[] generateSearchNames(String key) {
      // Return a null array if not specified.
      if (key == null) {
         return null;
      }

      // Variables to hold the specified keys.
      String lastKey = deDot(key);
      // Holds two forms of the full key followed by the same two forms of its last segment, so it
      // must stay at twice paths.length. For "a.b.Msgs" it is "a.b.Msgs", "/a.b.Msgs", "Msgs",
      // "/Msgs".
      String[] resultNames = new String[4];
      String[] paths = {
         "{0}",
         "/{0}"};
      int size = paths.length;

      // Initialize required variables.
      int index = 0;
      Object[] objects = {null};

      // Generate the key paths for the full key.
      objects[0] = key;
      for (int i = 0; i < size; ++i) {
         resultNames[index++] = MessageFormat.format(paths[i], objects);
      }

      // Generate the key paths for the last token of the key.
      objects[0] = lastKey;
      for (int i = 0; i < size; ++i) {
         resultNames[index++] = MessageFormat.format(paths[i], objects);
      }
      return resultNames;
   }

   /**
    * Returns the key for the bundle w/out the package
    * location included.
    * @param key the fully-qualified key.
    * @return the truncated key sans package location.
    */
   private static String deDot(String key) {
      if (key == null) {
         return null;
      }

      // With no dot this gives offset 0 and the whole key. A trailing dot gives an empty string.
      int offset = key.lastIndexOf('.') + 1;

      return key.substring(offset);
   }

   /**
    * Searches through the specified keys to find one that
    * will generate a valid resource bundle.
    * @param names the list of keys to search through.
    * @param locale the locale in which to load the the bundle.
    * @return the first key that generates a valid resource bundle
    * for the specified locale, using the key as the base name.
    */
   private static String findBundle(String[] names, Locale locale) {
      // A null base name produces no search names, so registration stores null.
      if (names == null) {
         return null;
      }

      String bundleName = null;
      ResourceBundle bundle = null;
      for (int i = 0; i < names.length; ++i) {
         bundle = null;
         try {
            bundle = ResourceBundle.getBundle(names[i], locale);
         } catch (Exception e) {
            // A name that fails to load, for example with MissingResourceException, is skipped and
            // the next one is tried.
            continue;
         }
         if (bundle != null) {
            bundleName = names[i];
         }
         // Stops at the first name whose lookup does not throw, so earlier entries win. The full
         // key is tried before its last segment.
         break;
      }

      return bundleName;
   }
}
