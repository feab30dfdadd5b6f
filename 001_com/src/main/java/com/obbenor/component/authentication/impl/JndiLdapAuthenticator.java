package com.obbenor.component.authentication.impl;

import com.obbenor.component.authentication.domain.AuthenticationContext;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.api.AuthenticationRequest;
import com.obbenor.hadrian.api.AuthenticationResponse;
import com.obbenor.hadrian.api.LdapBindInfo;
import com.obbenor.hadrian.api.LdapServerAccessDefinition;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

/**
 * Authenticates by binding to an LDAP server through JNDI, as the server access definition's user
 * bind info (its default bind info when it has none) describes: URL, authentication method, LDAP
 * version, referral handling and extra JNDI properties. An ldaps URL uses the JVM's SSL settings.
 */
public class JndiLdapAuthenticator
{
   private static Logger log = Logger.Factory.getLogger(JndiLdapAuthenticator.class);

   private LdapServerAccessDefinition serverAccessDef;

   public void setServerAccessDef(LdapServerAccessDefinition serverAccessDef)
   {
      this.serverAccessDef = serverAccessDef;
   }

   /**
    * Binds as the request's principal (its user id when it names none) with its password. The
    * response tells whether the bind succeeded; the bound context is returned, or null.
    */
   public AuthenticationContext authenticateReturnCtx(AuthenticationRequest req, AuthenticationResponse rsp)
   {
      LdapBindInfo bindInfo = serverAccessDef.getUserBindInfo() != null ? serverAccessDef.getUserBindInfo()
            : serverAccessDef.getDefaultBindInfo();
      String principal = req.getPrincipal() != null ? req.getPrincipal() : req.getUserId();
      String authMethod = bindInfo.getAuthMethod() != null ? bindInfo.getAuthMethod() : "simple";
      if ("simple".equalsIgnoreCase(authMethod) && (req.getPassword() == null || "".equals(req.getPassword())))
      {
         rsp.setAuthenticated(false);
         return null;
      }
      Hashtable env = new Hashtable();
      if (bindInfo.getProperties() != null)
         env.putAll(bindInfo.getProperties());
      env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
      env.put(Context.PROVIDER_URL, bindInfo.getUrl());
      env.put(Context.SECURITY_AUTHENTICATION, authMethod);
      env.put(Context.SECURITY_PRINCIPAL, principal);
      env.put(Context.SECURITY_CREDENTIALS, req.getPassword() != null ? req.getPassword() : "");
      if (bindInfo.getReferral() != null)
         env.put(Context.REFERRAL, bindInfo.getReferral());
      if (bindInfo.getLdapVer() != null)
         env.put("java.naming.ldap.version", bindInfo.getLdapVer());
      try
      {
         AuthenticationContext ctx = new AuthenticationContext(new InitialDirContext(env));
         rsp.setAuthenticated(true);
         return ctx;
      }
      catch (NamingException e)
      {
         log.debug("LDAP bind failed for " + principal + " at " + bindInfo.getUrl() + ": " + e);
         rsp.setAuthenticated(false);
         return null;
      }
   }

   /** Lets go of the server access definition. */
   public void terminate()
   {
      serverAccessDef = null;
   }
}
