/*
 * Edits license-management settings: how many license versions to keep plus email user, port,
 * host, password, protocol and frequency. init copies the license service's attributes into a
 * panel-owned map and adds the keep count; setValues and getValues move those entries to and from
 * named components, validate range-checks the numbers, and doSave wraps the whole map in a new
 * CCService and sends its XML to the agent under a fixed service name. An optional "testEmail"
 * button reads the current component values and starts a background thread that runs a
 * progress-bar task with the email parameters and shows a success message when it ends without
 * error or cancellation.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.common.util.GUITask;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCService;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

public class SystemSettingLicenseMgmtSubPanel extends SubPanel {
	protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
	protected HashMap attribs = new HashMap();

	protected CCService licenseMgmtSer;

	/**
	 * Shown when getVersionsOfLicensesToKeep is not reached, either because it threw or because
	 * getLicenseService threw first.
	 */
	protected static final String DEFAULT_REVISIONS = "50";

	protected GUITaskManager taskManager;
	protected Thread run;
	protected Object o;
	protected GUITask task;
	protected Timer timer;
	
	protected JDialog dialog;

	/**
	 * @param manager
	 *            the parent <code>PanelManager</code> of this panel.
	 */
	public SystemSettingLicenseMgmtSubPanel(PanelManager manager) {
		super(manager, "licensemgmt");
		dialog = manager.getDialog();
	}

	/**
	 * Initialize data for this panel.
	 */
	public void init() {
		super.init();
		String num = DEFAULT_REVISIONS;

		try {
			licenseMgmtSer = cc.getLicenseService();
			// The shallow clone gives the panel its own map, so later put calls do not change the
			// service's attribute map; only a CCException is caught here, not a failed cast.
			attribs = (HashMap) ((HashMap) licenseMgmtSer.getAttributes()).clone();
			num = String.valueOf(cc.getVersionsOfLicensesToKeep());
		} catch (CCException ex) {
		}
		
		// Placed after the try so the key exists even when the proxy calls fail.
		attribs.put("versionsOfLicensesToKeep", String.valueOf(num));

		JButton testEmail = (JButton) getComponentByName("testEmail");

		// The null check lets a layout without this button still initialize.
		if (testEmail != null) {
			testEmail.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					launchEmailTest();
				}
			});
		}
	}

	public void setValues(Map values) {

		setComponentValue("versionsOfLicensesToKeep", attribs);
		setComponentValue("emailUser", attribs);
		setComponentValue("emailPort", attribs);
		setComponentValue("emailHost", attribs);
		setComponentValue("emailUserPassword", attribs);
		setComponentValue("emailProtocol", attribs);
		setComponentValue("emailFrequency", attribs);

	}

	public void getValues(Map values) {
		getComponentValue("versionsOfLicensesToKeep", attribs);
		getComponentValue("emailUser", attribs);
		getComponentValue("emailPort", attribs);
		getComponentValue("emailHost", attribs);
		getComponentValue("emailUserPassword", attribs);
		getComponentValue("emailProtocol", attribs);
		getComponentValue("emailFrequency", attribs);
	}

	public void validate(Map values) throws CCException {

		Validator validator = new Validator(attribs);
		validator.checkRequired("versionsOfLicensesToKeep");
		// emailPort and emailFrequency are range-checked but not marked required, unlike the keep
		// count.
		validator.checkNumber("versionsOfLicensesToKeep", 1, 65535);
		validator.checkNumber("emailPort", 1, 65535);
		validator.checkNumber("emailFrequency", 1, 60);
		
		stripLeadingZeros(attribs, "emailFrequency");
		stripLeadingZeros(attribs, "emailPort");
		stripLeadingZeros(attribs, "versionsOfLicensesToKeep");
	}

	public void doSave(Map values) throws CCException {
		// Every entry in attribs is serialized, including versionsOfLicensesToKeep and any
		// attributes copied from the service that the panel never shows.
		CCService licService = new CCService(attribs);
		if (licService != null) {
		     ControlCenterProxy.getAgent().updateService("System:Name=LicenseService,Type=LicenseManagement", licService.getXMLString());
		}
	}

	private void launchEmailTest() {
		// Pulls the current, possibly unvalidated, component values so the test uses what the user
		// has typed rather than the saved settings.
		getValues(attribs);
		String host = getNonNullValue(attribs, "emailHost");
		String port = getNonNullValue(attribs, "emailPort");
		String user = getNonNullValue(attribs, "emailUser");
		String pwd = getNonNullValue(attribs, "emailUserPassword");
		String protocol = getNonNullValue(attribs, "emailProtocol");
		
		String message = rf.getMessageString("msg.testEmail.parms.testing");
		
		runTask(host, port, user, pwd, protocol, message);
	}

	/**
	 * Missing keys become the empty string, so the task parameters never hold null for these
	 * fields.
	 */
	private static String getNonNullValue(Map map, String key) {
		String retVal = "";
		String value = (String) map.get(key);
		if (value != null)
			retVal = value;
		return retVal;
	}
	
	private void runTask(final String host, final String port, final String user, final String password, final String protocol, final String message) {
		// Carries the connection fields, the progress text under "_message" and a "sendEmail"
		// marker to runProgressBarTask.
		final HashMap param = new HashMap();
		param.put("host", host);
		param.put("port", port);
		param.put("user", user);
		param.put("password", password);
		param.put("protocol", protocol);
		param.put("_message", message);
		param.put("sendEmail", "sendEmail");
		
		// The task and its polling run off the caller's thread so the button handler returns at
		// once; the thread writes the panel's taskManager, o, task and timer fields.
		run = new Thread() {
			public void run() {
				taskManager = new GUITaskManager(0);
				
				ControlCenterMainApp mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
				Object d = ControlCenterMainApp.getAttribute("lmp");
				// A JDialog stored under the "lmp" application attribute hosts the progress bar;
				// otherwise this panel's dialog does.
				if (d instanceof JDialog) {
					o = taskManager.runProgressBarTask((JDialog) d, 27, param, rf.getMessageString("Status"));
				}else {
					o = taskManager.runProgressBarTask(dialog, 27, param, rf.getMessageString("msg.testEmail.parms.testing"));
				}

				task = (GUITask) taskManager.getTask();
				timer = taskManager.getTimer();
				// poll until the email test task has finished
				while (taskManager == null || !taskManager.getTask().done()) {
					try {
						Thread.sleep(1000);
					} catch (Exception ex) {
					}
				}

				if (taskManager.getTask().done()) {
					o = taskManager.getO();
					task = (GUITask) taskManager.getTask();
					// A CCException or a cancellation ends the thread without a message; any other
					// outcome, including other exception types, leads to the success dialog.
					if (task != null && (task.getEx() instanceof CCException || task.getTaskCanceled())) {
						return;
					} else {
						MessageFormat.format(rf.getMessageString("msg.email.parms.testing"), (String) param.get("email"));
						CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(), rf.getMessageString("msg.testEmail.parms.ok"), rf.getMessageString("msg.testEmail.parms.testing"), JOptionPane.INFORMATION_MESSAGE);
					}
				}
			}
		};
		run.start();
	}
}
