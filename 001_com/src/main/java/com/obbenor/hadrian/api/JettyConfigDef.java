package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

/**
 * The SSL settings of the embedded web server: its key store and its trust store.
 */
public class JettyConfigDef
{
   private SysSslInfoDef sslKeyInfo;
   private SysTruststoreDef sslTrustInfo;

   public SysSslInfoDef getSSLKeyInfo()
   {
      return sslKeyInfo;
   }

   public void setSSLKeyInfo(SysSslInfoDef sslKeyInfo)
   {
      this.sslKeyInfo = sslKeyInfo;
   }

   public SysTruststoreDef getSSLTrustInfo()
   {
      return sslTrustInfo;
   }

   public void setSSLTrustInfo(SysTruststoreDef sslTrustInfo)
   {
      this.sslTrustInfo = sslTrustInfo;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof JettyConfigDef)) return false;
      JettyConfigDef other = (JettyConfigDef)obj;
      return StringUtil.areEqual(sslKeyInfo, other.sslKeyInfo)
            && StringUtil.areEqual(sslTrustInfo, other.sslTrustInfo);
   }

   public int hashCode()
   {
      return sslKeyInfo == null ? 0 : sslKeyInfo.hashCode();
   }
}
