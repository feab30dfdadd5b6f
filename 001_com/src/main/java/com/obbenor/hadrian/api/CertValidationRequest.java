package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;
import java.util.List;

/**
 * Asks the server to validate certificates with the named certificate validation definition.
 */
public class CertValidationRequest extends AbstractRequest
{
   private List certs;
   private String certValDefName;

   public List getCerts()
   {
      return certs;
   }

   public void setCerts(List certs)
   {
      this.certs = certs;
   }

   public String getCertValDefName()
   {
      return certValDefName;
   }

   public void setCertValDefName(String certValDefName)
   {
      this.certValDefName = certValDefName;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof CertValidationRequest) || !super.equals(obj)) return false;
      CertValidationRequest other = (CertValidationRequest)obj;
      return StringUtil.areEqual(certs, other.certs)
            && StringUtil.areEqual(certValDefName, other.certValDefName);
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
