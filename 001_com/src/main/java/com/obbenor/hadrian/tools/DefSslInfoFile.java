package com.obbenor.hadrian.tools;

import com.obbenor.hadrian.api.SysSslInfoDef;
import com.obbenor.hadrian.system.xml.SysSslInfoDefConverter;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * The server's SSL key settings, the definition named defSslInfo, kept in
 * conf/system/defSslInfo.xml.
 */
public class DefSslInfoFile extends ConfigFile
{
   private SysSslInfoDef def = new SysSslInfoDef();

   public DefSslInfoFile()
   {
      super(CONF_DIR + "system" + File.separator + "defSslInfo.xml", "sysSslInfoDef");
   }

   public void load() throws IOException, GeneralSecurityException
   {
      def = (SysSslInfoDef)new SysSslInfoDefConverter().unmarshall(read());
   }

   public String getProtocol()
   {
      return def.getProtocol();
   }

   public String getCipherSuites()
   {
      return def.getCipherSuites();
   }

   public String getClientAlias()
   {
      return def.getClientAlias();
   }

   public String getKeyStoreFile()
   {
      return def.getKeyStoreFile();
   }

   public String getKeyStoreType()
   {
      return def.getKeyStoreType();
   }

   public String getKeyStorePassword()
   {
      return def.getKeyStorePassword();
   }

   public String getKeyManagerAlgorithm()
   {
      return def.getKeyManagerAlgorithm();
   }
}
