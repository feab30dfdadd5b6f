/*
 * A CommonBean subtype with no fields of its own that converts to and from XML through
 * AdminXMLHandler under the label "HttpProxyRequest".
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;

import java.io.Serializable;

public class HttpProxyRequest extends CommonBean implements Serializable
{
	public String beanToXML()
	{
		AdminXMLHandler axh = new AdminXMLHandler();
		return axh.beanToXML(this, "HttpProxyRequest");
	}

	public void XMLToBean(String xml)
	{
		AdminXMLHandler axh = new AdminXMLHandler();
		axh.XMLToBean(xml, this);
	}
}
