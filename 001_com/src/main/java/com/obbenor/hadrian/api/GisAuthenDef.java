package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;
import java.util.List;

/**
 * Authentication against the integration server through a JAAS login module: its configuration, module name and policy file,
 * and the web services connections to the server (the alternates start with the primary).
 */
public class GisAuthenDef extends AuthenticationDef
{
   private String jaasConfigFile;
   private String jaasModuleName;
   private String jaasPolicyFile;
   private String primaryConnection;
   private List alternateConnections;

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

   public String getPrimaryConnection()
   {
      return primaryConnection;
   }

   public void setPrimaryConnection(String primaryConnection)
   {
      this.primaryConnection = primaryConnection;
   }

   public List getAlternateConnections()
   {
      return alternateConnections;
   }

   public void setAlternateConnections(List alternateConnections)
   {
      this.alternateConnections = alternateConnections;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof GisAuthenDef) || !super.equals(obj)) return false;
      GisAuthenDef other = (GisAuthenDef)obj;
      return StringUtil.areEqual(jaasConfigFile, other.jaasConfigFile)
            && StringUtil.areEqual(jaasModuleName, other.jaasModuleName)
            && StringUtil.areEqual(jaasPolicyFile, other.jaasPolicyFile)
            && StringUtil.areEqual(primaryConnection, other.primaryConnection)
            && StringUtil.areEqual(alternateConnections, other.alternateConnections);
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
