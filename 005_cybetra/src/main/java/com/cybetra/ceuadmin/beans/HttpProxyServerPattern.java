/*
 * Pairs a server URL with a Vector of URL patterns; the Vector is stored and returned as the same
 * object, so edits through either reference show in both.
 */
package com.cybetra.ceuadmin.beans;

import java.util.Vector;

public class HttpProxyServerPattern
{
	private String serverURL;
	private Vector  urlPattern;	

	public String getServerURL() 
	{
		return serverURL;
	}

	public void setServerURL(String serverURL) 
	{
		this.serverURL = serverURL;
	}

	public Vector getURLPattern() 
	{
		return urlPattern;
	}
	public void setURLPattern(Vector urlPattern) 
	{
		this.urlPattern = urlPattern;
	}	
}
