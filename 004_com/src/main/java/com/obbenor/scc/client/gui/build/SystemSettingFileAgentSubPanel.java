/*
 * Holds the file agent's SNMP listener address and port, its no-process-submitted warning time and
 * its service status message as strings in one map. init fills the map from the proxy, setValues
 * and getValues move its entries to and from the four components of the same names, validate
 * checks the edited strings, and doSave parses them and writes the address, port and warning time
 * back. The warning time is kept in minutes in the map and in seconds on the proxy side. doSave
 * expects validate to have run first; the status message is shown but never saved.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class SystemSettingFileAgentSubPanel extends SubPanel {
	protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
	protected String address;
	protected String port;
	protected String noProcWarning;
	protected String status;

	protected JDialog dialog;
	
	protected HashMap attribs = new HashMap();
	
	private static final String DEFAULT_SNMP_LISTENER_PORT = "1163";

	/**
	 * @param manager the parent <code>PanelManager</code> of this panel.
	 */
	public SystemSettingFileAgentSubPanel(PanelManager manager) {
		super(manager, "fileagent");
		dialog = manager.getDialog();
	}

	/**
	 * Initialize data for this panel.
	 */
	public void init() {
		super.init();
		try {
			attribs.put("listeneraddress", cc.getFileAgentSnmpListenerAddress());
			Integer port = cc.getFileAgentSnmpListenerPort();
			attribs.put("listenerport", port.toString());
			// comes from seconds to minutes
			Integer warning = cc.getFileAgentNoProcSubmittedWarningTime().intValue() / 60;
			attribs.put("noprocwarning", warning.toString());
			attribs.put("faservicestatus", cc.getFileAgentServiceStatusMessage());
		} catch (CCException e) {
			// Entries put before the failing call stay in the map; the later keys remain absent.
			JOptionPane.showMessageDialog(dialog, e.getMessage(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public void setValues(Map values) {
		setComponentValue("listeneraddress", attribs);
		setComponentValue("listenerport", attribs);
		setComponentValue("noprocwarning", attribs);   	
		setComponentValue("faservicestatus", attribs);
	}
	
	public void getValues(Map values) {
		getComponentValue("listeneraddress", attribs);
		getComponentValue("listenerport", attribs);
		getComponentValue("noprocwarning", attribs);   	
		getComponentValue("faservicestatus", attribs);			
	}

	/**
	 * Works on attribs as filled by getValues, not on the values argument; stripLeadingZeros is
	 * reached only if every check returns without throwing.
	 */
	public void validate(Map values) throws CCException {
		Validator validator = new Validator(attribs);
		validator.checkRequired("listenerport");
		validator.checkRequired("noprocwarning");
		
		validator.checkIpAddress("listeneraddress");
		
		validator.checkPort("listenerport");
		
		// The warning time is checked in minutes, from 0 to 65535.
		validator.checkNumber("noprocwarning", 0, 65535);
		
		stripLeadingZeros(attribs, "listeneraddress");
		stripLeadingZeros(attribs, "listenerport");
		stripLeadingZeros(attribs, "noprocwarning");
		
	}

	public void doSave(Map values) throws CCException {
		cc.setFileAgentSnmpListenerAddress((String) attribs.get("listeneraddress"));

		// Integer.valueOf throws NumberFormatException on text that is not a number, which is why
		// validate must run before doSave.
		int port = Integer.valueOf((String) attribs.get("listenerport")).intValue();
		cc.setFileAgentSnmpListenerPort(port);
		
		// comes to seconds from minutes
		int time = Integer.valueOf((String) attribs.get("noprocwarning")).intValue() * 60;
		cc.setFileAgentNoProcSubmittedWarningTime(time);
	}
}
