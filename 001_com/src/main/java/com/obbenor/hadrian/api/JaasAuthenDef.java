package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

/**
 * Authentication through a JAAS login module: its configuration, module name and policy file, and for RSA authentication the server configuration, options and node secret file.
 */
public class JaasAuthenDef extends AuthenticationDef
{
   private String jaasConfigFile;
   private String jaasModuleName;
   private String jaasPolicyFile;
   private String rsaServerConfig;
   private String rsaServerOptions;
   private String rsaNodeSecretFile;

   public String getJaasConfigFile()
   {
      return jaasConfigFile;
   }

   public void setJaasConfigFile(String jaasConfigFile)
   {
      this.jaasConfigFile = jaasConfigFile;
   }

   public String getJaasModuleName()
   {
      return jaasModuleName;
   }

   public void setJaasModuleName(String jaasModuleName)
   {
      this.jaasModuleName = jaasModuleName;
   }

   public String getJaasPolicyFile()
   {
      return jaasPolicyFile;
   }

   public void setJaasPolicyFile(String jaasPolicyFile)
   {
      this.jaasPolicyFile = jaasPolicyFile;
   }

   public String getRsaServerConfig()
   {
      return rsaServerConfig;
   }

   public void setRsaServerConfig(String rsaServerConfig)
   {
      this.rsaServerConfig = rsaServerConfig;
   }

   public String getRsaServerOptions()
   {
      return rsaServerOptions;
   }

   public void setRsaServerOptions(String rsaServerOptions)
   {
      this.rsaServerOptions = rsaServerOptions;
   }

   public String getRsaNodeSecretFile()
   {
      return rsaNodeSecretFile;
   }

   public void setRsaNodeSecretFile(String rsaNodeSecretFile)
   {
      this.rsaNodeSecretFile = rsaNodeSecretFile;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof JaasAuthenDef) || !super.equals(obj)) return false;
      JaasAuthenDef other = (JaasAuthenDef)obj;
      return StringUtil.areEqual(jaasConfigFile, other.jaasConfigFile)
            && StringUtil.areEqual(jaasModuleName, other.jaasModuleName)
            && StringUtil.areEqual(jaasPolicyFile, other.jaasPolicyFile)
            && StringUtil.areEqual(rsaServerConfig, other.rsaServerConfig)
            && StringUtil.areEqual(rsaServerOptions, other.rsaServerOptions)
            && StringUtil.areEqual(rsaNodeSecretFile, other.rsaNodeSecretFile);
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
