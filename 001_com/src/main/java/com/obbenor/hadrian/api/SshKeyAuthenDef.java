package com.obbenor.hadrian.api;

/**
 * Authentication of an SSH public key against the keys stored for the user in LDAP.
 */
public class SshKeyAuthenDef extends LdapAuthenDef
{
}
