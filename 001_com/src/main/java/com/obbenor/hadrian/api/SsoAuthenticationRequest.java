package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

/**
 * A single sign-on request: the authentication request whose success yields a token.
 */
public class SsoAuthenticationRequest extends AbstractRequest
{
   private AuthenticationRequest authRequest;

   public AuthenticationRequest getAuthRequest()
   {
      return authRequest;
   }

   public void setAuthRequest(AuthenticationRequest authRequest)
   {
      this.authRequest = authRequest;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof SsoAuthenticationRequest) || !super.equals(obj)) return false;
      SsoAuthenticationRequest other = (SsoAuthenticationRequest)obj;
      return StringUtil.areEqual(authRequest, other.authRequest);
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
