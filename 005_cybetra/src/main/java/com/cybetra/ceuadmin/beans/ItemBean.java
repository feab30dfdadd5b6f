/*
 * Holds one file name and converts it to and from XML under the label "ITEM", without extending
 * CommonBean as most beans here do.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;

public class ItemBean
{
	private String fileName;

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String value)
	{
		fileName = value;
	}

	public String beanToXML()
	{
		AdminXMLHandler axh = new AdminXMLHandler();
		return axh.beanToXML(this, "ITEM");
	}

	public void XMLToBean(String xml)
	{
		AdminXMLHandler axh = new AdminXMLHandler();
		axh.XMLToBean(xml, this);
	}
}
