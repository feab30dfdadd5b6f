package com.obbenor.component.authentication.domain;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * What a successful LDAP bind leaves: the directory context bound as the user.
 */
public class AuthenticationContext
{
   private final DirContext jndiUserCtx;

   public AuthenticationContext(DirContext jndiUserCtx)
   {
      this.jndiUserCtx = jndiUserCtx;
   }

   public DirContext getJndiUserCtx()
   {
      return jndiUserCtx;
   }

   /** Unbinds; a context that fails to close is given up. */
   public void close()
   {
      try
      {
         jndiUserCtx.close();
      }
      catch (NamingException e)
      {
         // the connection is gone either way
      }
   }
}
