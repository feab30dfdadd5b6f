package com.obbenor.hadrian.api;

/**
 * A named way to reach the servers that authenticate users: one LDAP server access definition,
 * or a group of them.
 */
public class ServerAccessInfo extends AbstractConfigInfo
{
}
