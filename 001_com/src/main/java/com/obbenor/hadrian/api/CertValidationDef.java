package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;
import java.util.List;
import java.util.Properties;

/**
 * How certificates are validated: time checks with a clock skew margin, expiry warnings and grace, the chain to a root or trust anchor, CRL checks with distribution points, the minimum public key length, supported and custom extensions, attribute queries, assertions and a custom exit.
 */
public class CertValidationDef extends AbstractConfigInfo
{
   private String description;
   private Long clockSkewMarginSeconds;
   private Integer expirationGracePeriodHours;
   private Integer expirationWarningDays;
   private Boolean crlRequired;
   private Boolean processDP;
   private Boolean verifyNotBefore;
   private Boolean verifyNotAfter;
   private Boolean validateToRoot;
   private Boolean validateToTrustAnchor;
   private Integer pubKeyLenMinDflt;
   private List globalCrlDefNames;
   private List certExtensionDefs;
   private List attributeQueryDefs;
   private List assertionDefs;
   private Properties applicationOutputs;
   private CustomExitInfo customExitInfo;

   /** A new definition that checks the supported certificate extensions with their defaults. */
   public static CertValidationDef makeDefaultInstance()
   {
      CertValidationDef cvd = new CertValidationDef();
      cvd.certExtensionDefs = ExtensionDef.makeSupportedExtensions();
      return cvd;
   }

   public String getDescription()
   {
      return description;
   }

   public void setDescription(String description)
   {
      this.description = description;
   }

   public Long getClockSkewMarginSeconds()
   {
      return clockSkewMarginSeconds;
   }

   public void setClockSkewMarginSeconds(Long clockSkewMarginSeconds)
   {
      this.clockSkewMarginSeconds = clockSkewMarginSeconds;
   }

   public Integer getExpirationGracePeriodHours()
   {
      return expirationGracePeriodHours;
   }

   public void setExpirationGracePeriodHours(Integer expirationGracePeriodHours)
   {
      this.expirationGracePeriodHours = expirationGracePeriodHours;
   }

   public Integer getExpirationWarningDays()
   {
      return expirationWarningDays;
   }

   public void setExpirationWarningDays(Integer expirationWarningDays)
   {
      this.expirationWarningDays = expirationWarningDays;
   }

   public Boolean getCrlRequired()
   {
      return crlRequired;
   }

   public void setCrlRequired(Boolean crlRequired)
   {
      this.crlRequired = crlRequired;
   }

   public Boolean getProcessDP()
   {
      return processDP;
   }

   public void setProcessDP(Boolean processDP)
   {
      this.processDP = processDP;
   }

   public Boolean getVerifyNotBefore()
   {
      return verifyNotBefore;
   }

   public void setVerifyNotBefore(Boolean verifyNotBefore)
   {
      this.verifyNotBefore = verifyNotBefore;
   }

   public Boolean getVerifyNotAfter()
   {
      return verifyNotAfter;
   }

   public void setVerifyNotAfter(Boolean verifyNotAfter)
   {
      this.verifyNotAfter = verifyNotAfter;
   }

   public Boolean getValidateToRoot()
   {
      return validateToRoot;
   }

   public void setValidateToRoot(Boolean validateToRoot)
   {
      this.validateToRoot = validateToRoot;
   }

   public Boolean getValidateToTrustAnchor()
   {
      return validateToTrustAnchor;
   }

   public void setValidateToTrustAnchor(Boolean validateToTrustAnchor)
   {
      this.validateToTrustAnchor = validateToTrustAnchor;
   }

   public Integer getPubKeyLenMinDflt()
   {
      return pubKeyLenMinDflt;
   }

   public void setPubKeyLenMinDflt(Integer pubKeyLenMinDflt)
   {
      this.pubKeyLenMinDflt = pubKeyLenMinDflt;
   }

   public List getGlobalCrlDefNames()
   {
      return globalCrlDefNames;
   }

   public void setGlobalCrlDefNames(List globalCrlDefNames)
   {
      this.globalCrlDefNames = globalCrlDefNames;
   }

   public List getCertExtensionDefs()
   {
      return certExtensionDefs;
   }

   public void setCertExtensionDefs(List certExtensionDefs)
   {
      this.certExtensionDefs = certExtensionDefs;
   }

   public List getAttributeQueryDefs()
   {
      return attributeQueryDefs;
   }

   public void setAttributeQueryDefs(List attributeQueryDefs)
   {
      this.attributeQueryDefs = attributeQueryDefs;
   }

   public List getAssertionDefs()
   {
      return assertionDefs;
   }

   public void setAssertionDefs(List assertionDefs)
   {
      this.assertionDefs = assertionDefs;
   }

   public Properties getApplicationOutputs()
   {
      return applicationOutputs;
   }

   public void setApplicationOutputs(Properties applicationOutputs)
   {
      this.applicationOutputs = applicationOutputs;
   }

   public CustomExitInfo getCustomExitInfo()
   {
      return customExitInfo;
   }

   public void setCustomExitInfo(CustomExitInfo customExitInfo)
   {
      this.customExitInfo = customExitInfo;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof CertValidationDef) || !super.equals(obj)) return false;
      CertValidationDef other = (CertValidationDef)obj;
      return StringUtil.areEqual(description, other.description)
            && StringUtil.areEqual(clockSkewMarginSeconds, other.clockSkewMarginSeconds)
            && StringUtil.areEqual(expirationGracePeriodHours, other.expirationGracePeriodHours)
            && StringUtil.areEqual(expirationWarningDays, other.expirationWarningDays)
            && StringUtil.areEqual(crlRequired, other.crlRequired)
            && StringUtil.areEqual(processDP, other.processDP)
            && StringUtil.areEqual(verifyNotBefore, other.verifyNotBefore)
            && StringUtil.areEqual(verifyNotAfter, other.verifyNotAfter)
            && StringUtil.areEqual(validateToRoot, other.validateToRoot)
            && StringUtil.areEqual(validateToTrustAnchor, other.validateToTrustAnchor)
            && StringUtil.areEqual(pubKeyLenMinDflt, other.pubKeyLenMinDflt)
            && StringUtil.areEqual(globalCrlDefNames, other.globalCrlDefNames)
            && StringUtil.areEqual(certExtensionDefs, other.certExtensionDefs)
            && StringUtil.areEqual(attributeQueryDefs, other.attributeQueryDefs)
            && StringUtil.areEqual(assertionDefs, other.assertionDefs)
            && StringUtil.areEqual(applicationOutputs, other.applicationOutputs)
            && StringUtil.areEqual(customExitInfo, other.customExitInfo);
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
