package com.cybetra.ceuadmin.beans;

/**
 * The PassResponseBean class represents the response status information
 *  from an MCD update remote command.
 * <p>
 */
public class PassResponseBean {

/**
 * No constructor sets defaults, so each getter returns null until its setter is called.
 * PassRespDataBean has the same three fields and adds a count.
 */
private String targetName;
private String responseType;
private String respMessage;


	/**
	 * Get the response targetName for this bean.
	 * 
	 * @return	The response targetName for this bean
	 */
	public String getTargetName() 
	{ return targetName; }

	/**
	 * Set the response targetName for this bean.
	 * 
	 * @param value The response targetName value
	 */
	public void setTargetName(String value) 
	{ targetName = value; }

	/**
	 * Get the response responseType for this bean.
	 * 
	 * @return	The response responseType for this bean
	 */
	public String getResponseType() 
	{ return responseType; }

	/**
	 * Set the response responseType for this bean.
	 * 
	 * @param value The response responseType value
	 */
	public void setResponseType(String value) 
	{ responseType = value; }

	/**
	 * Get the response message for this bean.
	 * 
	 * @return	The respMessage for this bean
	 */
	public String getRespMessage() 
	{ return respMessage; }

	/**
	 * Set the response respMessage for this bean.
	 * 
	 * @param value The response respMessage value
	 */
	public void setRespMessage(String value) 
	{ respMessage = value; } 

}
