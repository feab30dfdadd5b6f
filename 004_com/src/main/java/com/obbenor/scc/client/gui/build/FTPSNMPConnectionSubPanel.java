/*
 * Edits an FTP SNMP connection: setValues copies five fields from a values map into the panel
 * components and sets the node icon and label from "serviceId" and "_type", and getValues writes
 * the same fields back under the same keys.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

public class FTPSNMPConnectionSubPanel extends SubPanel {

	public FTPSNMPConnectionSubPanel(PanelManager manager) {
		super(manager, "ftpsnmpConnection");
		addXmltags = new String[] { 
				"hostName", 
				"apiPort", 
				"sourcePort", 
				"listenerHostName", 
				"listenerPort" 
			};
	}
	
	public void setValues(Map values) {
		setComponentValue("hostName", values);
		setComponentValue("apiPort", values);
		setComponentValue("sourcePort", values);
		setComponentValue("listenerHostName", values);
		setComponentValue("listenerPort", values);
		String serviceId = (String)values.get("serviceId");
		String nodeType = (String)values.get("_type");
		setIconAndLabel(serviceId, nodeType);
	}
	
	public void getValues(Map values) {
		getComponentValue("hostName", values);
		getComponentValue("apiPort", values);
		getComponentValue("sourcePort", values);
		getComponentValue("listenerHostName", values);
		getComponentValue("listenerPort", values);
	}
	
	/**
	 * Checks run in order, and any CCException a check throws ends validation there; hostName,
	 * apiPort and listenerPort are required, both ports must be 1 to 65535, sourcePort gets only
	 * checkSourcePort, and listenerHostName is not checked.
	 */
	public void validate(Map values) throws CCException {
		Validator validator = new Validator(values);
		validator.checkRequired("hostName");
		validator.checkHostName("hostName");
		validator.checkRequired("apiPort");
		validator.checkNumber("apiPort", 1, 65535);
		validator.checkSourcePort("sourcePort");
		validator.checkRequired("listenerPort");
		validator.checkNumber("listenerPort", 1, 65535);
	}

}
