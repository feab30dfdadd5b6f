package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;
import java.io.Serializable;
import java.util.List;
import java.util.Properties;

/**
 * The settings every authentication definition shares: the assertions it issues, the attribute queries and application outputs it returns, a custom exit and the Java runtime to run it with. Each kind of authentication adds its own settings.
 */
public class AuthenticationDef extends AbstractConfigInfo implements Serializable, Cloneable
{
   protected String jreLocation;
   /** What the general page of the definition's wizard describes it as. */
   private String description;
   private String authType;
   private CustomExitInfo customExitInfo;
   private List assertionDefs;
   private List attributeQueryDefs;
   private Properties applicationOutputs;

   public String getJreLocation()
   {
      return jreLocation;
   }

   public void setJreLocation(String jreLocation)
   {
      this.jreLocation = jreLocation;
   }

   public String getDescription()
   {
      return description;
   }

   public void setDescription(String description)
   {
      this.description = description;
   }

   /** The kind of authentication a JAAS definition does, such as "JAAS" or "RSA". */
   public String getAuthType()
   {
      return authType;
   }

   public void setAuthType(String authType)
   {
      this.authType = authType;
   }

   public CustomExitInfo getCustomExitInfo()
   {
      return customExitInfo;
   }

   public void setCustomExitInfo(CustomExitInfo customExitInfo)
   {
      this.customExitInfo = customExitInfo;
   }

   public List getAssertionDefs()
   {
      return assertionDefs;
   }

   public void setAssertionDefs(List assertionDefs)
   {
      this.assertionDefs = assertionDefs;
   }

   public List getAttributeQueryDefs()
   {
      return attributeQueryDefs;
   }

   public void setAttributeQueryDefs(List attributeQueryDefs)
   {
      this.attributeQueryDefs = attributeQueryDefs;
   }

   public Properties getApplicationOutputs()
   {
      return applicationOutputs;
   }

   public void setApplicationOutputs(Properties applicationOutputs)
   {
      this.applicationOutputs = applicationOutputs;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof AuthenticationDef) || !super.equals(obj)) return false;
      AuthenticationDef other = (AuthenticationDef)obj;
      return StringUtil.areEqual(jreLocation, other.jreLocation)
            && StringUtil.areEqual(description, other.description)
            && StringUtil.areEqual(authType, other.authType)
            && StringUtil.areEqual(customExitInfo, other.customExitInfo)
            && StringUtil.areEqual(assertionDefs, other.assertionDefs)
            && StringUtil.areEqual(attributeQueryDefs, other.attributeQueryDefs)
            && StringUtil.areEqual(applicationOutputs, other.applicationOutputs);
   }

   protected Object clone() throws CloneNotSupportedException
   {
      return super.clone();
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
