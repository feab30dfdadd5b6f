/*
 * Has the same two fields and the same XML label as DBList. The resource name and type start null
 * and pass to and from XML through AdminXMLHandler.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;

import java.io.Serializable;

public class DBListBean extends CommonBean implements Serializable
{
	private String resourceName;
	private String resourceType;

	public String getResourceName()
	{
		return resourceName;
	}

	public void setResourceName(String value)
	{
		resourceName = value;
	}

	public String getResourceType()
	{
		return resourceType;
	}

	public void setResourceType(String value)
	{
		resourceType = value;
	}

	public String beanToXML()
	{
		AdminXMLHandler axh = new AdminXMLHandler();
		return axh.beanToXML(this, "DBList");
	}

	/**
	 * Creates a new handler on each call and lets it fill this bean's fields from the XML string.
	 */
	public void XMLToBean(String xml)
	{
		AdminXMLHandler axh = new AdminXMLHandler();
		axh.XMLToBean(xml, this);
	}
}
