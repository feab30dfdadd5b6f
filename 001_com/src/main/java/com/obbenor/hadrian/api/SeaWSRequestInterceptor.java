package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

/**
 * How a web-services connection signs and encrypts its requests.
 */
public class SeaWSRequestInterceptor
{
   private String signingCertificate;
   private String signingAlg;
   private String signingKeyId;
   private String canoncalization;
   private String encryptionCertificate;
   private String keyEncodingAlg;
   private String encryptionKeyId;
   private String symmetricAlg;
   private String signingEncryptionOrder;

   public String getSigningCertificate()
   {
      return signingCertificate;
   }

   public void setSigningCertificate(String signingCertificate)
   {
      this.signingCertificate = signingCertificate;
   }

   public String getSigningAlg()
   {
      return signingAlg;
   }

   public void setSigningAlg(String signingAlg)
   {
      this.signingAlg = signingAlg;
   }

   public String getSigningKeyId()
   {
      return signingKeyId;
   }

   public void setSigningKeyId(String signingKeyId)
   {
      this.signingKeyId = signingKeyId;
   }

   public String getCanoncalization()
   {
      return canoncalization;
   }

   public void setCanoncalization(String canoncalization)
   {
      this.canoncalization = canoncalization;
   }

   public String getEncryptionCertificate()
   {
      return encryptionCertificate;
   }

   public void setEncryptionCertificate(String encryptionCertificate)
   {
      this.encryptionCertificate = encryptionCertificate;
   }

   public String getKeyEncodingAlg()
   {
      return keyEncodingAlg;
   }

   public void setKeyEncodingAlg(String keyEncodingAlg)
   {
      this.keyEncodingAlg = keyEncodingAlg;
   }

   public String getEncryptionKeyId()
   {
      return encryptionKeyId;
   }

   public void setEncryptionKeyId(String encryptionKeyId)
   {
      this.encryptionKeyId = encryptionKeyId;
   }

   public String getSymmetricAlg()
   {
      return symmetricAlg;
   }

   public void setSymmetricAlg(String symmetricAlg)
   {
      this.symmetricAlg = symmetricAlg;
   }

   public String getSigningEncryptionOrder()
   {
      return signingEncryptionOrder;
   }

   public void setSigningEncryptionOrder(String signingEncryptionOrder)
   {
      this.signingEncryptionOrder = signingEncryptionOrder;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof SeaWSRequestInterceptor)) return false;
      SeaWSRequestInterceptor other = (SeaWSRequestInterceptor)obj;
      return StringUtil.areEqual(signingCertificate, other.signingCertificate)
            && StringUtil.areEqual(signingAlg, other.signingAlg)
            && StringUtil.areEqual(signingKeyId, other.signingKeyId)
            && StringUtil.areEqual(canoncalization, other.canoncalization)
            && StringUtil.areEqual(encryptionCertificate, other.encryptionCertificate)
            && StringUtil.areEqual(keyEncodingAlg, other.keyEncodingAlg)
            && StringUtil.areEqual(encryptionKeyId, other.encryptionKeyId)
            && StringUtil.areEqual(symmetricAlg, other.symmetricAlg)
            && StringUtil.areEqual(signingEncryptionOrder, other.signingEncryptionOrder);
   }

   public int hashCode()
   {
      return signingCertificate == null ? 0 : signingCertificate.hashCode();
   }
}
