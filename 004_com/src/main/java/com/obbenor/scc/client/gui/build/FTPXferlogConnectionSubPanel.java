/*
 * Edits the connection settings of an FTP transfer-log node and manages a column list for it
 * behind an "advanced" settings dialog. init derives a "columnlist" from the node's "logKey",
 * splitting it by log type and keeping every token after the first. setValues creates the settings
 * dialog and its ServerConnectionPropertiesManager, copies that manager's column list into the
 * values, and shows the advanced button for every log type except W3C. getValues and the advanced
 * button use the dialog and manager created in setValues, so setValues must run first.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;

public class FTPXferlogConnectionSubPanel extends SubPanel {

	/**
	 * Created in setValues and null before it runs.
	 */
	CCDialog settingsDialog;
	ServerConnectionPropertiesManager advManager;

	public FTPXferlogConnectionSubPanel(PanelManager manager) {
		super(manager, "ftpxferlogConnection");
		addXmltags = new String[] { "hostName", "apiPort", "logFilename",
				"agentAddr", "agentPort", "columnlist" };
	}

	public void init() {
		super.init();
		if (manager.values.get("logKey") != null) {
			String[] logKeyFields;
			// The log type comes from "cattype" and falls back to "logType".
			String type = manager.getValue("cattype");
			if (type == null) {
				String logType = manager.getValue("logType");
				type = logType;
			}

			// Any type other than IIS or XFER yields no tokens, so columnlist is left as it was.
			logKeyFields = new String[0];
			// IIS keys are split on commas and XFER keys on spaces; for example, an IIS key
			// "a,b,ignored-field" gives three tokens.
			if ("IIS".equals(type)) {
				logKeyFields = manager.values.get("logKey").toString().split(",");
			} else if ("XFER".equals(type)) {
				logKeyFields = manager.values.get("logKey").toString().split(" ");
			}

			// At least two tokens are needed because the first is always dropped; for the example
			// key above the result is ["b", "<ignored-field>"].
			if (logKeyFields != null && logKeyFields.length > 1) {
				String[] fields = new String[logKeyFields.length - 1];
				for (int i = 1; i < logKeyFields.length; i++) {
					// The match ignores case, so "Ignored-Field" also becomes "<ignored-field>".
					if (logKeyFields[i].equalsIgnoreCase("ignored-field")) {
						fields[i - 1] = "<ignored-field>";
					} else {
						fields[i - 1] = logKeyFields[i];
					}
				}
				manager.values.put("columnlist", fields);
			}
		}
		Object advancedComp = panel.getComponentByName("_advanced");

		if (advancedComp instanceof JButton) {
			JButton advancedBtn = (JButton) advancedComp;
			advancedBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					createAdvancedSettingsDialog(manager.values);
				}
			});
		}
	}

	/**
	 * The values argument is not used; this only centers and shows the dialog built in setValues.
	 */
	private void createAdvancedSettingsDialog(Map values) {
		settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
		settingsDialog.setVisible(true);
	}

	public void setValues(Map values) {
		// A new dialog and properties manager are built, with the manager's dialog as owner, on
		// each call.
		settingsDialog = new CCDialog(manager.getDialog(), true);
		advManager = new ServerConnectionPropertiesManager(
				manager.getName(), settingsDialog,
				(HashMap) manager.getValues());
		values.put("columnlist", advManager.values.get("columnlist"));
		String type = manager.getValue("cattype");
		if (type == null) {
			String logType = manager.getValue("logType");
			type = logType;
		}
		Object advancedComp = panel.getComponentByName("_advanced");
		if (advancedComp instanceof JButton) {
			JButton advancedBtn = (JButton) advancedComp;
			// W3C logs hide the advanced button, so their column list can't be edited here.
			if ("W3C".equals(type)) {
				advancedBtn.setVisible(false);
			} else {
				advancedBtn.setVisible(true);
			}
		}
		setComponentValue("hostName", values);
		setComponentValue("apiPort", values);
		setComponentValue("sourcePort", values);
		setComponentValue("logFilename", values);
		setComponentValue("agentAddr", values);
		setComponentValue("agentPort", values);
		String serviceId = (String) values.get("serviceId");
		String nodeType = (String) values.get("_type");
		setIconAndLabel(serviceId, nodeType);
	}

	public void getValues(Map values) {
		getComponentValue("hostName", values);
		getComponentValue("apiPort", values);
		getComponentValue("sourcePort", values);
		getComponentValue("logFilename", values);
		getComponentValue("agentAddr", values);
		getComponentValue("agentPort", values);
		// Copies the column list back from the properties manager, so changes made in the advanced
		// dialog reach the saved values.
		values.put("columnlist", advManager.values.get("columnlist"));
	}

	/**
	 * logFilename is only required, not format-checked; any CCException a check throws ends
	 * validation at that check.
	 */
	public void validate(Map values) throws CCException {
		Validator validator = new Validator(values);
		validator.checkRequired("hostName");
		validator.checkHostName("hostName");
		validator.checkRequired("apiPort");
		validator.checkSourcePort("sourcePort");
		validator.checkRequired("logFilename");
		validator.checkNumber("apiPort", 1, 65535);
		validator.checkRequired("agentAddr");
		validator.checkHostName("agentAddr");
		validator.checkRequired("agentPort");
		validator.checkNumber("agentPort", 1, 65535);
	}
}
