package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

/**
 * Asks the server to end a single sign-on token.
 */
public class SsoInvalidateTokenRequest extends AbstractRequest
{
   private String token;

   public String getToken()
   {
      return token;
   }

   public void setToken(String token)
   {
      this.token = token;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof SsoInvalidateTokenRequest) || !super.equals(obj)) return false;
      SsoInvalidateTokenRequest other = (SsoInvalidateTokenRequest)obj;
      return StringUtil.areEqual(token, other.token);
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
