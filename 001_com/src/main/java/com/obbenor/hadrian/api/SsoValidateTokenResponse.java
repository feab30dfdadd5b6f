package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

/**
 * The answer to a token validation: the token to use from now on, when the server replaced it.
 */
public class SsoValidateTokenResponse extends AbstractResponse
{
   private String replacementToken;

   public String getReplacementToken()
   {
      return replacementToken;
   }

   public void setReplacementToken(String replacementToken)
   {
      this.replacementToken = replacementToken;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof SsoValidateTokenResponse) || !super.equals(obj)) return false;
      SsoValidateTokenResponse other = (SsoValidateTokenResponse)obj;
      return StringUtil.areEqual(replacementToken, other.replacementToken);
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
