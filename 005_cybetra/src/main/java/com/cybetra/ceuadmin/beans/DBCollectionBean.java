/*
 * Wraps two AdminXMLElement trees, one for list entries and one for roles. Each tree is exposed
 * whole or as an Enumeration of its children, and the bean converts to and from XML through
 * AdminXMLHandler.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLElement;
import com.cybetra.ceuadmin.common.AdminXMLHandler;

import java.util.Enumeration;

public class DBCollectionBean extends CommonBean
{
	private AdminXMLElement listElements;
	private AdminXMLElement roleElements;
	private String parentName = null;

	/**
	 * Both trees start as empty elements, so the content enumerations never meet a null field
	 * unless a setter passes null.
	 */
	public DBCollectionBean()
	{
		listElements = new AdminXMLElement();
		roleElements = new AdminXMLElement();
	}

	public AdminXMLElement getListElements()
	{
        return listElements;
	}

	public AdminXMLElement getRoleElements()
	{
        return roleElements;
	}

	public void setListElements(AdminXMLElement elements)
	{
        listElements = elements;
	}

	public void setRoleElements(AdminXMLElement elements)
	{
        roleElements = elements;
	}

	public Enumeration listElementsContent()
	{
        return listElements.getChildren();
	}

	public Enumeration roleElementsContent()
	{
        return roleElements.getChildren();
	}

	public String getParentName()
	{
        return parentName;
	}
	
	public void setParentName(String parent)
	{
	}

	/**
	 * Unlike the other beans here, the caller chooses the XML label.
	 */
	public String beanToXML(String type)
	{
		AdminXMLHandler axh = new AdminXMLHandler();
		return axh.beanToXML(this, type);
	}

	public void XMLToBean(String xml)
	{
		AdminXMLHandler axh = new AdminXMLHandler();
		axh.XMLToBean(xml, this);
	}
}
