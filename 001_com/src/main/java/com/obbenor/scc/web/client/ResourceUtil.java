/*
 * Wraps any payload in a JSON envelope with error code "0", description "SUCCESSFUL" and the
 * payload under "data", and returns the serialized string.
 */
package com.obbenor.scc.web.client;

import com.ibm.json.java.JSONObject;

public class ResourceUtil {
	
	 public static final String PAYLOAD_ERRORCODE = "errorCode";
	 public static final String PAYLOAD_DESCRIPTION = "errorDescription";
	 public static final String PAYLOAD_DATA = "data";
		
	 public static String setSuccessPayLoad(Object payload) {
			 JSONObject result = new JSONObject();
			 result.put(PAYLOAD_ERRORCODE, "0");
			 result.put(PAYLOAD_DESCRIPTION, "SUCCESSFUL");
			 result.put(PAYLOAD_DATA, payload);
			 return result.toString();		
	}
	 	
}
