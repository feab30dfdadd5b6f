package com.obbenor.hadrian.api;

import java.util.Properties;

/**
 * A data import handler that the LDAP import tool loads by class name: it is initialized with the
 * tool's settings and then applies its records through the tool's LDAP operations.
 */
public interface SEASLdapToolInterface
{
   void initialize(Properties props) throws Exception;

   /** Returns whether the handler reports its run as successful. */
   boolean processLdapOperations(LdapOperations ldapOperations) throws Exception;
}
