package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

/**
 * The certificates a web-services connection uses on responses: to verify their signature and to decrypt them.
 */
public class SeaWSResponseInterceptor
{
   private String verificationCertificate;
   private String decryptionCertificate;

   public String getVerificationCertificate()
   {
      return verificationCertificate;
   }

   public void setVerificationCertificate(String verificationCertificate)
   {
      this.verificationCertificate = verificationCertificate;
   }

   public String getDecryptionCertificate()
   {
      return decryptionCertificate;
   }

   public void setDecryptionCertificate(String decryptionCertificate)
   {
      this.decryptionCertificate = decryptionCertificate;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof SeaWSResponseInterceptor)) return false;
      SeaWSResponseInterceptor other = (SeaWSResponseInterceptor)obj;
      return StringUtil.areEqual(verificationCertificate, other.verificationCertificate)
            && StringUtil.areEqual(decryptionCertificate, other.decryptionCertificate);
   }

   public int hashCode()
   {
      return verificationCertificate == null ? 0 : verificationCertificate.hashCode();
   }
}
