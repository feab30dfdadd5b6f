/*
 * Pairs a directory name with its path name, and converts the pair to and from XML through
 * AdminXMLHandler under the label "DirContents".
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;

import java.io.Serializable;

public class DirContents extends CommonBean implements Serializable
{
	private String dirName;
	private String pathName;

	public String getDirName()
	{
		return dirName;
	}

	public void setDirName(String value)
	{
		dirName = value;
	}

	public String getPathName()
	{
		return pathName;
	}

	public void setPathName(String value)
	{
		pathName = value;
	}

	public String beanToXML()
	{
		AdminXMLHandler axh = new AdminXMLHandler();
		return axh.beanToXML(this, "DirContents");
	}

	/**
	 * A fresh handler fills this bean's fields from the XML on each call.
	 */
	public void XMLToBean(String xml)
	{
		AdminXMLHandler axh = new AdminXMLHandler();
		axh.XMLToBean(xml, this);
	}
}
