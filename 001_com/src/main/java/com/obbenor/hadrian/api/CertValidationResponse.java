package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

/**
 * The answer to a certificate validation: the outcome in the message, and the results of the definition's attribute queries.
 */
public class CertValidationResponse extends AbstractResponse
{
   private AttributeQueryResponses attributeQueryResponses;

   public AttributeQueryResponses getAttributeQueryResponses()
   {
      return attributeQueryResponses;
   }

   public void setAttributeQueryResponses(AttributeQueryResponses attributeQueryResponses)
   {
      this.attributeQueryResponses = attributeQueryResponses;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof CertValidationResponse) || !super.equals(obj)) return false;
      CertValidationResponse other = (CertValidationResponse)obj;
      return StringUtil.areEqual(attributeQueryResponses, other.attributeQueryResponses);
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
