package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;
import java.util.Properties;

/**
 * A user of the authentication server's administration: password, role, authentication profile, description and further properties such as validUntil or requiresPasswordChange.
 */
public class HaasUserDef extends AbstractConfigInfo
{
   private String password;
   private String description;
   private String role;
   private String authProfile;
   private Properties properties;

   public String getPassword()
   {
      return password;
   }

   public void setPassword(String password)
   {
      this.password = password;
   }

   public String getDescription()
   {
      return description;
   }

   public void setDescription(String description)
   {
      this.description = description;
   }

   public String getRole()
   {
      return role;
   }

   public void setRole(String role)
   {
      this.role = role;
   }

   public String getAuthProfile()
   {
      return authProfile;
   }

   public void setAuthProfile(String authProfile)
   {
      this.authProfile = authProfile;
   }

   public Properties getProperties()
   {
      return properties;
   }

   public void setProperties(Properties properties)
   {
      this.properties = properties;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof HaasUserDef) || !super.equals(obj)) return false;
      HaasUserDef other = (HaasUserDef)obj;
      return StringUtil.areEqual(password, other.password)
            && StringUtil.areEqual(description, other.description)
            && StringUtil.areEqual(role, other.role)
            && StringUtil.areEqual(authProfile, other.authProfile)
            && StringUtil.areEqual(properties, other.properties);
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
