/*
 * Wizard that deletes user proxy configurations by submitting a delete job to the chosen servers.
 * Its constructor stores any job given under "ccjob", calls initView, wires the job viewer button,
 * fills the platform label into the title and seeds the first sub panel with the values map.
 * doSave reads the map filled by the groups, servers and options pages, holds and cancels the
 * earlier job, submits the delete, and writes the new job ID to the map and to jobId. The job
 * viewer button only responds once jobId has been set.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.ServerGroupsSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.JobID;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;

/**
 * This is the wizard for deleting user proxies.<br>
 * <br>
 * Wizard flow is:<br>
 * groups, servers, other options, confirmation, launch a job and pop into the
 * job viewer.<br>
 * 
 */
public class DeleteUserProxyWizard extends DeleteNodeConfigWizardPanelManager {

	private static ResourcesFactory rf = ResourcesFactory.getInstance();

	int objectType;

	/**
	 * Receives the ID from the agent's delete in doSave; until then the job viewer button does
	 * nothing.
	 */
	private JobID jobId;
	NodeConfigOtherOptionsSubPanel otherOptionsPanel;
	/**
	 * Earlier job taken from "ccjob"; doSave holds and cancels it before submitting a new one.
	 */
	private CCJob job;

	/**
	 * Assigned by the second constructor only, after the first has finished.
	 */
	CCObject object;

	public DeleteUserProxyWizard(CCDialog dialog, int objectType, String[] configIds, HashMap values, boolean bDefaultNode) {
		super("adduserproxy", dialog, values, objectType, bDefaultNode);
		this.job = (CCJob) values.get("ccjob");
		this.configIds = configIds;
		this.objectType = objectType;
		// initView runs here, before the button lookup and the title and sub panel setup below.
		initView(); 

		this.setupGoToJobViewerButton();
		String osLabel = "";
		// The label comes from the first OS type the set's iterator returns; with no OS types the
		// placeholder is replaced by an empty string.
		Set<String> osTypes = NodeConfigUtils.getOSTypes(values);
		if (osTypes.size() > 0) {
			osLabel = NodeConfigUtils.OS_TYPE_TO_LABEL.get(osTypes.iterator().next());
		}
		String title = rf.getString("deleteuserproxy.title");
		// Every "%platformStr%" in the resource title is replaced by that label.
		title = title.replace("%platformStr%", osLabel);
		this.setTitle(title);
		((SubPanel) subpanels.get(0)).setValues(values);
	}

	public DeleteUserProxyWizard(CCDialog dialog, int objectType, String[] configIds, HashMap values, CCObject obj,
			boolean bDefaultTemplate) {
		this(dialog, objectType, configIds, values, bDefaultTemplate);
		object = obj;
	}

	protected void createSubPanels() {
		addSubPanel(new ServerGroupsSubPanel(this));
		addSubPanel(new NodeConfigSelectServersSubPanel(this));
		// Kept as a field since doSave reads the chosen date and time from it.
		otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
		addSubPanel(otherOptionsPanel);
		addSubPanel(new ConfirmSubPanel(this));
		addSubPanel(new FinishSubPanel(this));
	}

	public void doSave(Map values) throws CCException {
		ControlCenterProxy agent = ControlCenterProxy.getInstance();
		Object serversObj = values.get("servers");
		ArrayList servers = new ArrayList();
		// A String[] under "servers" is copied entry by entry; anything else results in an empty
		// server list.
		if (serversObj instanceof String[]) {
			String[] serversArray = (String[]) serversObj;
			for (int i = 0; i < serversArray.length; i++) {
				servers.add(serversArray[i]);
			}
		}

		String disposition = (String) values.get("disposition");
		String jobname = (String) values.get("jobname");
		String jobdescription = (String) values.get("jobdescription");

		// No disposition selects local delete; a given value does only when exactly "true".
		// Example: null gives dispoType 2, "no" gives 1.
		boolean deleteLocal = false;
		if (disposition == null)
			deleteLocal = true;
		else if (disposition != null) {
			if (disposition.equals("true"))
				deleteLocal = true;
			else
				deleteLocal = false;
		}
		int dispoType = deleteLocal ? 2 : 1;
		// One entry per config ID in order; an empty array gives an empty list.
		ArrayList objects = new ArrayList();
		for (int i = 0; i < this.configIds.length; i++) {
			objects.add(configIds[i]);
		}
		// First check to see if job is pending/hold
		boolean hold = false, schedule = false;
		// The hold flag sent with the job is true only when "timingradio2" is exactly "true".
		String holdJob = (String) values.get("timingradio2");
		String scheduleJob = (String) values.get("timingradio3");
		if (holdJob != null && holdJob.equals("true"))
			hold = true;
		if (scheduleJob != null && scheduleJob.equals("true"))
			schedule = true;
		// Falls back to the current time when no date was chosen.
		Date t = otherOptionsPanel.getCalDateTime();
		if (t == null)
			t = new Date();
		// The old job is held unless already held, then cancelled; if either call throws, delete
		// is never called.
		if (this.job != null) {
			if (!this.job.getJob().isHeld())
				ControlCenterProxy.getAgent().holdJob(this.job.getJob());
			ControlCenterProxy.getAgent().cancelJob(this.job.getJob().getJobID());
		}
		jobId = ControlCenterProxy.getAgent().delete(servers, objectType, objects, dispoType, hold, t, jobname, jobdescription);
		// Stores the job ID text as "_jobId" and the list's text, e.g. "[a, b]", as "name".
		if (jobId != null) {
			String jobIdString = jobId.toString();
			values.put("_jobId", jobIdString);
			values.put("name", objects.toString());
		}
	}

	private void setupGoToJobViewerButton() {
		JButton goToJobViewer = getButton("gotojobviewer");
		// Nothing is wired when no "gotojobviewer" button exists.
		if (goToJobViewer != null) {
			goToJobViewer.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A click opens the job viewer and closes the dialog only after doSave has
					// stored a job ID.
					if (jobId != null) {
						NodeConfigUtils.launchJobViewer(jobId);
						dialog.dispose();
					}
				}
			});
		}
	}
}
