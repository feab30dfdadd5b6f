package com.obbenor.hadrian.api;

/**
 * Reference to a system SSL truststore bo
 */
public class SysTruststoreDefRef extends AbstractConfigInfo 
{

}
