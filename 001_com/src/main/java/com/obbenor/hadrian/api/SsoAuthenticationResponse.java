package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

/**
 * The answer to a single sign-on authentication: the authentication outcome and, when it succeeded, the token that stands for the signed-on user.
 */
public class SsoAuthenticationResponse extends AuthenticationResponse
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
      if (!(obj instanceof SsoAuthenticationResponse) || !super.equals(obj)) return false;
      SsoAuthenticationResponse other = (SsoAuthenticationResponse)obj;
      return StringUtil.areEqual(token, other.token);
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
