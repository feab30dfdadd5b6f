package com.obbenor.hadrian.api;

/**
 * The basic constraints extension (RFC 5280): whether the subject is a CA and the length of the
 * path below it. Each default, true, accepts any value.
 */
public class BasicConstraintsMetaData extends ExtensionMetaData
{
   public static final String KEY_CA = "cA";
   public static final String KEY_PATH_LEN = "pathLenConstraint";

   public BasicConstraintsMetaData()
   {
      defaults.setProperty(KEY_CA, "true");
      defaults.setProperty(KEY_PATH_LEN, "true");
   }
}
