/*
 * Checked exception for SSL setup failures; each message gets a fixed prefix.
 */
package com.cybetra.ceuadmin.security;

public class SciSSLException extends Exception 
{
	private static final String Header = "SciSSLException ";
 
    public SciSSLException()
    {
    }

    public SciSSLException(String msg)
    {
        super(Header+ msg);
    }
}
