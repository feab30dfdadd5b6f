/*
 * Holds one status message; getStatus and getStatusMessage both return the value last set.
 */
package com.obbenor.scc.common;

public class CCInstallStatus {

	private String statusMessage;
	
	public void setStatus(String msg){
		statusMessage=msg;
	}
	public String getStatus(){
		return statusMessage;
	}
	public String getStatusMessage() {
		return statusMessage;
	}
	
}
