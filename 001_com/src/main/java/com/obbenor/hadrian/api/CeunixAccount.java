package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;
import java.util.List;

/**
 * An account imported from a CEU data file: the user's identity and contact data, remote login, mailboxes, SSH configuration and public keys.
 */
public class CeunixAccount
{
   private String accountName;
   private String password;
   private String firstName;
   private String lastName;
   private String emailAddr;
   private String companyName;
   private String telephone;
   private String externalAuth;
   private String remoteUser;
   private String remotePassword;
   private String remoteHost;
   private List mailboxList;
   private CeunixSSHConfiguration sshConfiguration;
   private List sshPublicKeys;

   public String getAccountName()
   {
      return accountName;
   }

   public void setAccountName(String accountName)
   {
      this.accountName = accountName;
   }

   public String getPassword()
   {
      return password;
   }

   public void setPassword(String password)
   {
      this.password = password;
   }

   public String getFirstName()
   {
      return firstName;
   }

   public void setFirstName(String firstName)
   {
      this.firstName = firstName;
   }

   public String getLastName()
   {
      return lastName;
   }

   public void setLastName(String lastName)
   {
      this.lastName = lastName;
   }

   public String getEmailAddr()
   {
      return emailAddr;
   }

   public void setEmailAddr(String emailAddr)
   {
      this.emailAddr = emailAddr;
   }

   public String getCompanyName()
   {
      return companyName;
   }

   public void setCompanyName(String companyName)
   {
      this.companyName = companyName;
   }

   public String getTelephone()
   {
      return telephone;
   }

   public void setTelephone(String telephone)
   {
      this.telephone = telephone;
   }

   public String getExternalAuth()
   {
      return externalAuth;
   }

   public void setExternalAuth(String externalAuth)
   {
      this.externalAuth = externalAuth;
   }

   public String getRemoteUser()
   {
      return remoteUser;
   }

   public void setRemoteUser(String remoteUser)
   {
      this.remoteUser = remoteUser;
   }

   public String getRemotePassword()
   {
      return remotePassword;
   }

   public void setRemotePassword(String remotePassword)
   {
      this.remotePassword = remotePassword;
   }

   public String getRemoteHost()
   {
      return remoteHost;
   }

   public void setRemoteHost(String remoteHost)
   {
      this.remoteHost = remoteHost;
   }

   public List getMailboxList()
   {
      return mailboxList;
   }

   public void setMailboxList(List mailboxList)
   {
      this.mailboxList = mailboxList;
   }

   public CeunixSSHConfiguration getSshConfiguration()
   {
      return sshConfiguration;
   }

   public void setSshConfiguration(CeunixSSHConfiguration sshConfiguration)
   {
      this.sshConfiguration = sshConfiguration;
   }

   public List getSshPublicKeys()
   {
      return sshPublicKeys;
   }

   public void setSshPublicKeys(List sshPublicKeys)
   {
      this.sshPublicKeys = sshPublicKeys;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof CeunixAccount)) return false;
      CeunixAccount other = (CeunixAccount)obj;
      return StringUtil.areEqual(accountName, other.accountName)
            && StringUtil.areEqual(password, other.password)
            && StringUtil.areEqual(firstName, other.firstName)
            && StringUtil.areEqual(lastName, other.lastName)
            && StringUtil.areEqual(emailAddr, other.emailAddr)
            && StringUtil.areEqual(companyName, other.companyName)
            && StringUtil.areEqual(telephone, other.telephone)
            && StringUtil.areEqual(externalAuth, other.externalAuth)
            && StringUtil.areEqual(remoteUser, other.remoteUser)
            && StringUtil.areEqual(remotePassword, other.remotePassword)
            && StringUtil.areEqual(remoteHost, other.remoteHost)
            && StringUtil.areEqual(mailboxList, other.mailboxList)
            && StringUtil.areEqual(sshConfiguration, other.sshConfiguration)
            && StringUtil.areEqual(sshPublicKeys, other.sshPublicKeys);
   }

   public int hashCode()
   {
      return accountName == null ? 0 : accountName.hashCode();
   }
}
