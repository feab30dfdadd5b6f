package com.obbenor.hadrian.tools;

import com.obbenor.hadrian.api.SysTruststoreDef;
import com.obbenor.hadrian.system.xml.SysTruststoreDefConverter;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * The server's trust store settings, the definition named defTrustStore, kept in
 * conf/system/defTrustStore.xml.
 */
public class DefTrustStoreInfoFile extends ConfigFile
{
   private SysTruststoreDef def = new SysTruststoreDef();

   public DefTrustStoreInfoFile()
   {
      super(CONF_DIR + "system" + File.separator + "defTrustStore.xml", "sysTruststoreInfoDef");
   }

   public void load() throws IOException, GeneralSecurityException
   {
      def = (SysTruststoreDef)new SysTruststoreDefConverter().unmarshall(read());
   }

   public String getTrustStoreFile()
   {
      return def.getTrustStoreFile();
   }

   public String getTrustStoreType()
   {
      return def.getTrustStoreType();
   }

   public String getTrustStorePassword()
   {
      return def.getTrustStorePassword();
   }

   public String getTrustManagerAlgorithm()
   {
      return def.getTrustManagerAlgorithm();
   }
}
