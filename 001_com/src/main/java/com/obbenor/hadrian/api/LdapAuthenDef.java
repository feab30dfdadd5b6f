package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

/**
 * Authentication against an LDAP server: how users bind, the principal used, and whether an empty user id or password is let through.
 */
public class LdapAuthenDef extends AuthenticationDef
{
   private LdapBindDef userBindDef;
   private String principal;
   private Boolean allowEmptyUid;
   private Boolean allowEmptyPwd;

   public LdapBindDef getUserBindDef()
   {
      return userBindDef;
   }

   public void setUserBindDef(LdapBindDef userBindDef)
   {
      this.userBindDef = userBindDef;
   }

   public String getPrincipal()
   {
      return principal;
   }

   public void setPrincipal(String principal)
   {
      this.principal = principal;
   }

   public Boolean getAllowEmptyUid()
   {
      return allowEmptyUid;
   }

   public void setAllowEmptyUid(Boolean allowEmptyUid)
   {
      this.allowEmptyUid = allowEmptyUid;
   }

   public Boolean getAllowEmptyPwd()
   {
      return allowEmptyPwd;
   }

   public void setAllowEmptyPwd(Boolean allowEmptyPwd)
   {
      this.allowEmptyPwd = allowEmptyPwd;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof LdapAuthenDef) || !super.equals(obj)) return false;
      LdapAuthenDef other = (LdapAuthenDef)obj;
      return StringUtil.areEqual(userBindDef, other.userBindDef)
            && StringUtil.areEqual(principal, other.principal)
            && StringUtil.areEqual(allowEmptyUid, other.allowEmptyUid)
            && StringUtil.areEqual(allowEmptyPwd, other.allowEmptyPwd);
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
