package com.obbenor.hadrian.api;

/**
 * A stored set of LDAP bind settings, such as the user bind of an LDAP authentication definition.
 */
public class LdapBindDef extends ServicePrincipalBindInfo implements ConfigInfo
{
   private Long verStamp;

   public Long getVerStamp()
   {
      return verStamp;
   }

   public void setVerStamp(Long verStamp)
   {
      this.verStamp = verStamp;
   }
}
