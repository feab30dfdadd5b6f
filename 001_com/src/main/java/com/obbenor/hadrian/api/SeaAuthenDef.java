package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

/**
 * Authentication by another authentication server, set up in a configuration file.
 */
public class SeaAuthenDef extends AuthenticationDef
{
   private String configFile;

   public String getConfigFile()
   {
      return configFile;
   }

   public void setConfigFile(String configFile)
   {
      this.configFile = configFile;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof SeaAuthenDef) || !super.equals(obj)) return false;
      SeaAuthenDef other = (SeaAuthenDef)obj;
      return StringUtil.areEqual(configFile, other.configFile);
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
