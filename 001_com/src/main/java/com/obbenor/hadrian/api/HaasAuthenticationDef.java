package com.obbenor.hadrian.api;

/**
 * An authentication definition that the server's administration (HaaS) uses to log its users in.
 */
public class HaasAuthenticationDef extends AbstractConfigInfo
{
}
