package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

/**
 * Where a certificate revocation list is fetched from: an LDAP or HTTP query.
 */
public class CrlDef extends AbstractConfigInfo
{
   private QueryDef queryDef;

   /** The CRL cache and checks that the CRL definition panel sets (intervals in seconds). */
   private String description;
   private Boolean enableCache;
   private Boolean refreshAtCrlNextUpdate;
   private Boolean refreshAtConfiguredInterval;
   private Long refreshIntervalSeconds;
   private Long clockSkewMarginSeconds;
   private Boolean verifyNextUpdate;
   private Boolean verifySignature;

   /** A new CRL definition: it reads its CRLs through a default LDAP query. */
   public static CrlDef makeDefaultInstance()
   {
      CrlDef crlDef = new CrlDef();
      crlDef.queryDef = LdapQueryDef.makeDefaultInstance();
      return crlDef;
   }

   public QueryDef getQueryDef()
   {
      return queryDef;
   }

   public void setQueryDef(QueryDef queryDef)
   {
      this.queryDef = queryDef;
   }

   public String getDescription() { return description; }
   public void setDescription(String description) { this.description = description; }
   public Boolean getEnableCache() { return enableCache; }
   public void setEnableCache(Boolean enableCache) { this.enableCache = enableCache; }
   public Boolean getRefreshAtCrlNextUpdate() { return refreshAtCrlNextUpdate; }
   public void setRefreshAtCrlNextUpdate(Boolean refreshAtCrlNextUpdate) { this.refreshAtCrlNextUpdate = refreshAtCrlNextUpdate; }
   public Boolean getRefreshAtConfiguredInterval() { return refreshAtConfiguredInterval; }
   public void setRefreshAtConfiguredInterval(Boolean refreshAtConfiguredInterval) { this.refreshAtConfiguredInterval = refreshAtConfiguredInterval; }
   public Long getRefreshIntervalSeconds() { return refreshIntervalSeconds; }
   public void setRefreshIntervalSeconds(Long refreshIntervalSeconds) { this.refreshIntervalSeconds = refreshIntervalSeconds; }
   public Long getClockSkewMarginSeconds() { return clockSkewMarginSeconds; }
   public void setClockSkewMarginSeconds(Long clockSkewMarginSeconds) { this.clockSkewMarginSeconds = clockSkewMarginSeconds; }
   public Boolean getVerifyNextUpdate() { return verifyNextUpdate; }
   public void setVerifyNextUpdate(Boolean verifyNextUpdate) { this.verifyNextUpdate = verifyNextUpdate; }
   public Boolean getVerifySignature() { return verifySignature; }
   public void setVerifySignature(Boolean verifySignature) { this.verifySignature = verifySignature; }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof CrlDef) || !super.equals(obj)) return false;
      CrlDef other = (CrlDef)obj;
      return StringUtil.areEqual(queryDef, other.queryDef)
         && StringUtil.areEqual(description, other.description)
         && StringUtil.areEqual(enableCache, other.enableCache)
         && StringUtil.areEqual(refreshAtCrlNextUpdate, other.refreshAtCrlNextUpdate)
         && StringUtil.areEqual(refreshAtConfiguredInterval, other.refreshAtConfiguredInterval)
         && StringUtil.areEqual(refreshIntervalSeconds, other.refreshIntervalSeconds)
         && StringUtil.areEqual(clockSkewMarginSeconds, other.clockSkewMarginSeconds)
         && StringUtil.areEqual(verifyNextUpdate, other.verifyNextUpdate)
         && StringUtil.areEqual(verifySignature, other.verifySignature);
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
