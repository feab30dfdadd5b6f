package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLElement;
import com.cybetra.ceuadmin.common.AdminXMLHandler;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * Request carrying two XML element trees, list and role, plus the name of the user acted on.
 */
public class RoleInfoRequestBean extends CommonBean implements Serializable
{
	//Member Variables
	private AdminXMLElement listElements;
	private AdminXMLElement roleElements;
	/**
	 * Starts as "" rather than null, unlike the user name in RoleInfoBean.
	 */
	private String userName	=	"";
	

	//Constructor
	public RoleInfoRequestBean()
	{
		// Both elements are created here, so the content enumerations work before any setter is
		// called.
		listElements = new AdminXMLElement();
		roleElements = new AdminXMLElement();
	}

	/*
	 * Method: getListElements
	 * Description: returns the list elements
	 * Input: N/A
	 * Output: N/A
	 * Return: AdminXMLElement
	 */
	public AdminXMLElement getListElements()
	{
		return this.listElements;
	}

	/*
	 * Method: getRoleElements
	 * Description: returns the role elements
	 * Input: N/A
	 * Output: N/A
	 * Return: AdminXMLElement
	 */
	public AdminXMLElement getRoleElements()
	{
		return this.roleElements;
	}

	/*
	 * Method: setListElements
	 * Description: sets the list elements
	 * Input: AdminXMLElement
	 * Output: N/A
	 * Return: N/A
	 */
	public void setListElements(AdminXMLElement listElements)
	{
		// null is accepted. listElementsContent and roleElementsContent would then throw
		// NullPointerException.
		this.listElements = listElements;
	}

	/*
	 * Method: setRoleElements
	 * Description: sets the role elements
	 * Input: AdminXMLElement
	 * Output: N/A
	 * Return: N/A
	 */
	public void setRoleElements(AdminXMLElement roleElements)
	{
		this.roleElements = roleElements;
	}

	/*
	 * Method: listElementsContent
	 * Description: gets the children of the list elements
	 * Input: N/A
	 * Output: N/A
	 * Return: Enumeration
	 */
	public Enumeration listElementsContent()
	{
		return this.listElements.getChildren();
	}

	/*
	 * Method: roleElementsContent
	 * Description: gets the children of the role elements
	 * Input: N/A
	 * Output: N/A
	 * Return: Enumeration
	 */
	public Enumeration roleElementsContent()
	{
		return this.roleElements.getChildren();
	}

		/* Method:		getUserName
 	 * Description:	returns the name of the user being acted on
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		String 
	 */
	public String getUserName()
	{
		return this.userName;
	}

	/* Method:		setUserName
 	 * Description:	sets the name of the user being acted on
	 * Input:		String
	 * Output:		N/A
	 * Return:		N/A 
	 */
	public void setUserName(String value)
	{
		this.userName= value;
	}
	
	/* Method:		beanToXML
 	 * Description:	converts bean to XML representations
	 * Input:		String
	 * Output:		N/A
	 * Return:		String
	 */
	public String beanToXML(String operation)
	{
		AdminXMLHandler axh = new AdminXMLHandler();
		// The caller chooses the name the bean is written under. The other beans here use a fixed
		// one.
		return axh.beanToXML(this,operation);
	}
	
	/* Method:		XMLToBean
	 * Description:	sets the values of this bean from an XML String
	 * Input:		String
	 * Output:		N/A
	 * Return:		N/A
	 */
	public void XMLToBean(String xmlDoc)
	{
		AdminXMLHandler axh = new AdminXMLHandler();
		// Fills this instance in place from the document.
		axh.XMLToBean(xmlDoc,this);
	}

}
