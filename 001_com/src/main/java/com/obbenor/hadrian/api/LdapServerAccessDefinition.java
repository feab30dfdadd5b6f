package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

/**
 * How the authentication server reaches an LDAP server: the bind settings for users, defaults and the service principal, the user attributes and the strategies for authentication and password change.
 */
public class LdapServerAccessDefinition extends ServerAccessInfo
{
   private String userIdAttr;
   private String userPasswdAttr;
   private LdapBindInfo userBindInfo;
   private LdapBindInfo defaultBindInfo;
   private ServicePrincipalBindInfo servicePrincipalBindInfo;
   private String authStrategy;
   private String principalResolver;
   private String passwordChangeStrategy;
   private String passwordEncryptionScheme;

   public String getUserIdAttr()
   {
      return userIdAttr;
   }

   public void setUserIdAttr(String userIdAttr)
   {
      this.userIdAttr = userIdAttr;
   }

   public String getUserPasswdAttr()
   {
      return userPasswdAttr;
   }

   public void setUserPasswdAttr(String userPasswdAttr)
   {
      this.userPasswdAttr = userPasswdAttr;
   }

   public LdapBindInfo getUserBindInfo()
   {
      return userBindInfo;
   }

   public void setUserBindInfo(LdapBindInfo userBindInfo)
   {
      this.userBindInfo = userBindInfo;
   }

   public LdapBindInfo getDefaultBindInfo()
   {
      return defaultBindInfo;
   }

   public void setDefaultBindInfo(LdapBindInfo defaultBindInfo)
   {
      this.defaultBindInfo = defaultBindInfo;
   }

   public ServicePrincipalBindInfo getServicePrincipalBindInfo()
   {
      return servicePrincipalBindInfo;
   }

   public void setServicePrincipalBindInfo(ServicePrincipalBindInfo servicePrincipalBindInfo)
   {
      this.servicePrincipalBindInfo = servicePrincipalBindInfo;
   }

   public String getAuthStrategy()
   {
      return authStrategy;
   }

   public void setAuthStrategy(String authStrategy)
   {
      this.authStrategy = authStrategy;
   }

   public String getPrincipalResolver()
   {
      return principalResolver;
   }

   public void setPrincipalResolver(String principalResolver)
   {
      this.principalResolver = principalResolver;
   }

   public String getPasswordChangeStrategy()
   {
      return passwordChangeStrategy;
   }

   public void setPasswordChangeStrategy(String passwordChangeStrategy)
   {
      this.passwordChangeStrategy = passwordChangeStrategy;
   }

   public String getPasswordEncryptionScheme()
   {
      return passwordEncryptionScheme;
   }

   public void setPasswordEncryptionScheme(String passwordEncryptionScheme)
   {
      this.passwordEncryptionScheme = passwordEncryptionScheme;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof LdapServerAccessDefinition) || !super.equals(obj)) return false;
      LdapServerAccessDefinition other = (LdapServerAccessDefinition)obj;
      return StringUtil.areEqual(userIdAttr, other.userIdAttr)
            && StringUtil.areEqual(userPasswdAttr, other.userPasswdAttr)
            && StringUtil.areEqual(userBindInfo, other.userBindInfo)
            && StringUtil.areEqual(defaultBindInfo, other.defaultBindInfo)
            && StringUtil.areEqual(servicePrincipalBindInfo, other.servicePrincipalBindInfo)
            && StringUtil.areEqual(authStrategy, other.authStrategy)
            && StringUtil.areEqual(principalResolver, other.principalResolver)
            && StringUtil.areEqual(passwordChangeStrategy, other.passwordChangeStrategy)
            && StringUtil.areEqual(passwordEncryptionScheme, other.passwordEncryptionScheme);
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
