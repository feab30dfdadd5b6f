package com.obbenor.hadrian.api;

/**
 * The CRL distribution points extension (RFC 5280): the CRL definitions that read the CRLs of the
 * certificate and of its CA. Both may be left empty.
 */
public class CrlDistributionPointsMetaData extends ExtensionMetaData
{
   public static final String KEY_CRLDEF = "crlDef";
   public static final String KEY_CA_CRLDEF = "caCrlDef";

   public CrlDistributionPointsMetaData()
   {
      defaults.setProperty(KEY_CRLDEF, "");
      defaults.setProperty(KEY_CA_CRLDEF, "");
   }
}
