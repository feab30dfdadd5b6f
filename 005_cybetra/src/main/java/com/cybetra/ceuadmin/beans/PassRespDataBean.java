package com.cybetra.ceuadmin.beans;

/**
 * The PassRespDataBean class represents the detail response information
 *  from an MCD update remote command.
 * <p>
 */
public class PassRespDataBean {

/**
 * Unlike PassResponseBean this carries a count. It is an int, so it reads 0 until internalSetCount
 * is called, while the String fields read null until set.
 */
private int count;
private String targetName;
private String responseType;
private String respMessage;


	/**
	 * Get the detail response count for this bean.
	 * 
	 * @return	The detail response count for this bean
	 */
	public int internalGetCount() { return count; }

	/**
	 * Set the detail response count for this bean.
	 * 
	 * @param value The detail response count value
	 */
	public void internalSetCount(int value) { count = value; }

	/**
	 * Get the detail response targetName for this bean.
	 * 
	 * @return	The detail response targetName for this bean
	 */
	public String getTargetName() 
	{ return targetName; }

	/**
	 * Set the detail response targetName for this bean.
	 * 
	 * @param value The detail response targetName value
	 */
	public void setTargetName(String value) 
	{ targetName = value; }

	/**
	 * Get the detail response responseType for this bean.
	 * 
	 * @return	The detail response responseType for this bean
	 */
	public String getResponseType() 
	{ return responseType; }

	/**
	 * Set the detail response responseType for this bean.
	 * 
	 * @param value The detail response responseType value
	 */
	public void setResponseType(String value) 
	{ responseType = value; } 

	/**
	 * Get the detail response message for this bean.
	 * 
	 * @return	The respMessage for this bean
	 */
	public String getRespMessage() 
	{ return respMessage; }

	/**
	 * Set the detail response respMessage for this bean.
	 * 
	 * @param value The detail response respMessage value
	 */
	public void setRespMessage(String value) 
	{ respMessage = value; } 

}
