package com.obbenor.hadrian.api;

/**
 * The key usage extension (RFC 5280): one key for each usage bit. A value is the expression the
 * bit must meet; the default, true, accepts the certificate whatever the bit.
 */
public class KeyUsageMetaData extends ExtensionMetaData
{
   private static final String[] KEYS = { "digitalSignature", "nonRepudiation", "keyEncipherment",
         "dataEncipherment", "keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly" };

   public KeyUsageMetaData()
   {
      for (int i = 0; i < KEYS.length; i++)
         defaults.setProperty(KEYS[i], "true");
   }
}
