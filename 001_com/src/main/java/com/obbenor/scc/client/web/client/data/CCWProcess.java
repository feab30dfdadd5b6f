/*
 * Represents a process record whose identity is a composite key built from node and process
 * attributes rather than the plain id. createProcessKey derives the key lazily from the attribute
 * map, and the result is cached in the inherited key field; CCWOrderedList relies on that key to
 * find and merge processes. The remaining accessors read and write named entries of the shared
 * attributes map directly and return null when an entry is unset.
 */
package com.obbenor.scc.client.web.client.data;

import java.util.HashMap;
import java.util.Map;

public class CCWProcess extends CCWObject {

	/**
	 * Returns an empty string unless nodeType, nodeId and a process id (processId, or else id) are
	 * all present. Otherwise the key is the node type name, then P_, the node id and the process
	 * id, plus the process name if set and, for CE nodes, the remote node, all uppercased.
	 * Example: if getNodeTypeName gives CD, then nodeId n1, processId 42 and processName copy give
	 * CDP_N1_42_COPY.
	 */
	public static String createProcessKey(Map attribs){
		assert(attribs != null);
		
		String nodeType = (String)attribs.get("nodeType");
		String nodeId = (String)attribs.get("nodeId");
		String processId = (String)attribs.get("processId");
		if(processId == null){
			processId = (String)attribs.get("id");
		}
		String processName = (String)attribs.get("processName");
		String remoteNode = (String)attribs.get("remoteNode");
		
		
		if(nodeType == null || nodeId == null || processId == null){
			return "";
		}
		else{
			nodeType = CCWNode.getNodeTypeName(nodeType);
			StringBuffer buffer = new StringBuffer(nodeType);
			buffer.append("P_").append(nodeId).append("_").append(processId);
			if(processName != null){
				buffer.append("_").append(processName);
			}
			if(nodeType.equals("CE") && remoteNode != null){
				buffer.append("_").append(remoteNode);
			}
		
			return buffer.toString().toUpperCase();
			
		}	
		
	}
	
	@Override
	public String getId() {
		// Unlike the base class, returns null rather than an empty string when id is unset.
		return (String)attributes.get("id");
	}

	@Override
	public void setId(String id) {
		attributes.put("id", id);
	}
	
	@Override
	public String getKey() {
		// An empty key is rebuilt on every call, so a process that lacks the key attributes keeps
		// retrying; once the key is non-empty it is cached, and later attribute changes do not
		// alter it.
		if(key == null || key.length() == 0) {
			key = createProcessKey(attributes);
		}
		return key;
	}
	
	public String getProcessName() {
		return (String)attributes.get("processName");
	}
	
	public void setProcessName(String name) {
		attributes.put("processName", name);
	}
	
	
	public String getServer() {
		return (String)attributes.get("server");
	}
	
	public void setServer(String server) {
		attributes.put("server", server);
	}
	
	public String getProcessDate() {
		return (String)attributes.get("dateTime");
	}
	
	
	public void setProcessDate(String date) {
		attributes.put("dateTime", date);
	}
	
	
	public String getAlertIconName() {
		return (String)attributes.get("alertIcon");
	}
	
	public void setAlertIconName(String name) {
		attributes.put("alertIcon", name);
	}
	
	public String getSlaAlertIconName() {
		return (String)attributes.get("slaIcon");
	}
	
	public void setSlaAlertIconName(String name) {
		attributes.put("slaIcon", name);
	}
		
	public String getSubmitter() {
		return (String)attributes.get("submitter");
	}
	
	public void setSubmitter(String name) {
		attributes.put("submitter", name);
	}
	
	public String getReturnCode() {
		return (String)attributes.get("returnCode");
	}
	
	public void setReturnCode(String code) {
		attributes.put("returnCode", code);
	}
	
	public String getMessage() {
		return (String)attributes.get("message");
	}
	
	public void setMessage(String message) {
		attributes.put("message", message);
	}
		
	public String getNodeTypeIcon() {
		return (String)attributes.get("nodeTypeIcon");
	}
	
	public void setNodeTypeIcon(String nodeTypeIconName) {
		attributes.put("nodeTypeIcon", nodeTypeIconName);
	}

	public HashMap getAttribs() {
		// Returns the live map, so changes made through it affect this object.
		return attributes;
	}
	
	public String getStatus() {
		// Goes through getAttribute, so an unset status gives an empty string rather than null.
		return getAttribute("_status");
	}

	public void setStatus(String status) {
		attributes.put("_status", status);
	}
}
