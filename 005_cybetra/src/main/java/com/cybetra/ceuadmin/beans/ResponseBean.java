package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;

/**
 * Holds a response: message, type, the initial request and a session id. Every field starts null,
 * and XMLToBean fills them in place. Unlike the other beans here, it is not Serializable and does
 * not extend CommonBean.
 */
public class ResponseBean{

	private String responseMessage = null;
	private String responseType = null;
	private String initialRequest = null;
	private String hdrSessionID = null;


	public ResponseBean(){}
	
	/* Method: getHdrSessionID
	 * Description: Returns the sessionID
	 * Input: N/A
	 * Output: N/A
	 * Return: String
	 */
	public String getHdrSessionID(){
		return hdrSessionID;
	}

	/* Method: setHdrSessionID
	 * Description: sets the sessionID
	 * Input: String
	 * Output: N/A
	 * Return: N/A
	 */
	public void setHdrSessionID(String val){
		hdrSessionID = val;
	}

	/* Method: getResponseMessage
	 * Description: Returns the response message
	 * Input: N/A
	 * Output: N/A
	 * Return: String
	 */
	public String getResponseMessage(){
		return responseMessage;
	}

	/* Method: setResponseMessage
	 * Description: Sets the response message
	 * Input: String
	 * Output: N/A
	 * Return: N/A
	 */
	public void setResponseMessage(String val){
		responseMessage = val;
	}


	/* Method: getResponseType
	 * Description: Returns the type of response message
	 * Input: N/A
	 * Output: N/A
	 * Return: String
	 */
	public String getResponseType(){
		return responseType;
	}

	/* Method: setResponseType
	 * Description: Sets the type of response message
	 * Input: String
	 * Output: N/A
	 * Return: N/A
	 */
	public void setResponseType(String val){
		responseType = val;
	}


	/* Method: getInitialRequest
	 * Description: Returns the initial request
	 * Input: N/A
	 * Output: N/A
	 * Return: String
	 */
	public String getInitialRequest(){
		return initialRequest;
	}
	
	/* Method: setInitialRequest
	 * Description: Sets the initial request
	 * Input: String
	 * Output: N/A
	 * Return: N/A
	 */
	public void setInitialRequest(String val){
		initialRequest = val;
	}


	/* Method:		beanToXML
	 * Description:	converts bean to XML representations
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		String
	 */
	public String beanToXML(){
		AdminXMLHandler axh = new AdminXMLHandler();
		// Written under the fixed name "Response".
		return axh.beanToXML(this,"Response");
	}


	/* Method:		XMLToBean
	 * Description:	sets the values of this bean from an XML String
	 * Input:		String
	 * Output:		N/A
	 * Return:		N/A
	 */
	public void XMLToBean(String xmlDoc){
		AdminXMLHandler axh = new AdminXMLHandler();
		// Overwrites this instance rather than returning a new one, so reusing a bean across
		// responses mixes old and new values for any field the document does not set.
		axh.XMLToBean(xmlDoc,this);
	}
}
