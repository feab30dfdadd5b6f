package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

/**
 * How an account's SSH sessions authenticate: trusted host key, password and public-key authentication, and the preferred method.
 */
public class CeunixSSHConfiguration
{
   private String sshTrustHostKey;
   private String sshPasswordAuth;
   private String sshPubKeyAuth;
   private String preferredAuth;

   public String getSshTrustHostKey()
   {
      return sshTrustHostKey;
   }

   public void setSshTrustHostKey(String sshTrustHostKey)
   {
      this.sshTrustHostKey = sshTrustHostKey;
   }

   public String getSshPasswordAuth()
   {
      return sshPasswordAuth;
   }

   public void setSshPasswordAuth(String sshPasswordAuth)
   {
      this.sshPasswordAuth = sshPasswordAuth;
   }

   public String getSshPubKeyAuth()
   {
      return sshPubKeyAuth;
   }

   public void setSshPubKeyAuth(String sshPubKeyAuth)
   {
      this.sshPubKeyAuth = sshPubKeyAuth;
   }

   public String getPreferredAuth()
   {
      return preferredAuth;
   }

   public void setPreferredAuth(String preferredAuth)
   {
      this.preferredAuth = preferredAuth;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof CeunixSSHConfiguration)) return false;
      CeunixSSHConfiguration other = (CeunixSSHConfiguration)obj;
      return StringUtil.areEqual(sshTrustHostKey, other.sshTrustHostKey)
            && StringUtil.areEqual(sshPasswordAuth, other.sshPasswordAuth)
            && StringUtil.areEqual(sshPubKeyAuth, other.sshPubKeyAuth)
            && StringUtil.areEqual(preferredAuth, other.preferredAuth);
   }

   public int hashCode()
   {
      return sshTrustHostKey == null ? 0 : sshTrustHostKey.hashCode();
   }
}
