package com.obbenor.hadrian.api;

import java.util.Properties;

/**
 * What is known of the properties of one certificate extension: the keys it takes and the default
 * value of each. A plain instance, as a custom extension has, knows no key.
 */
public class ExtensionMetaData
{
   protected final Properties defaults = new Properties();

   /** The default value of the key, or null when the key has none. */
   public Object getDfltValue(String key)
   {
      return key == null ? null : defaults.getProperty(key);
   }
}
