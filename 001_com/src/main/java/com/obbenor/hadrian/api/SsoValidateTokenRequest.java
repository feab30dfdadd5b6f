package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;
import java.util.Properties;

/**
 * Asks whether a single sign-on token is still valid, for the given subject and properties.
 */
public class SsoValidateTokenRequest extends AbstractRequest
{
   private String token;
   private String subject;
   private Properties props;

   public String getToken()
   {
      return token;
   }

   public void setToken(String token)
   {
      this.token = token;
   }

   public String getSubject()
   {
      return subject;
   }

   public void setSubject(String subject)
   {
      this.subject = subject;
   }

   public Properties getProps()
   {
      return props;
   }

   public void setProps(Properties props)
   {
      this.props = props;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof SsoValidateTokenRequest) || !super.equals(obj)) return false;
      SsoValidateTokenRequest other = (SsoValidateTokenRequest)obj;
      return StringUtil.areEqual(token, other.token)
            && StringUtil.areEqual(subject, other.subject)
            && StringUtil.areEqual(props, other.props);
   }

   public int hashCode()
   {
      return super.hashCode();
   }
}
