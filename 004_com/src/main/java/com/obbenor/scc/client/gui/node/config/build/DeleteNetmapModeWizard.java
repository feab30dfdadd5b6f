/*
 * Wizard that gathers server groups, target servers and timing options on five sub panels, then
 * submits a server-side delete job for the configuration IDs given to the constructor. The
 * constructor keeps any existing job found under "ccjob" and wires the job viewer button. doSave
 * reads the collected values map, holds and cancels that existing job, calls the agent's delete,
 * and records the new job ID both in the map and in jobId. The job viewer button reads jobId, so
 * it only acts once doSave has stored a job.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.ServerGroupsSubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.client.proxy.CCNetmapNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.NetmapNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;

/**
 * This is the wizard for deleting the Network Management mode
 * settings.<br>
 * <br>
 * Wizard flow is:<br>
 * groups, servers, other options, confirmation, launch a job and pop into the
 * job viewer.<br>
 * 
 */

public class DeleteNetmapModeWizard extends DeleteNodeConfigWizardPanelManager {
	private static ResourcesFactory rf = ResourcesFactory.getInstance();
	int objectType;
	/**
	 * Set by doSave from the agent's delete call; it stays null until a save returns a job, which
	 * keeps the job viewer button inert.
	 */
	private JobID jobId;
	/**
	 * Kept in a field, not only added to the wizard, because doSave reads its calendar date and
	 * time.
	 */
	NodeConfigOtherOptionsSubPanel otherOptionsPanel;
	/**
	 * Job passed in under the "ccjob" key; when present, doSave holds and cancels it before
	 * submitting the new delete job.
	 */
	private CCJob job;

	/**
	 * Handed to CCNetmapNode.getConfigObject in doSave; only the second constructor sets it, after
	 * the delegated constructor has finished, so it is null otherwise.
	 */
	CCObject object;

	public DeleteNetmapModeWizard(CCDialog dialog, int objectType,
			String[] configIds, HashMap values, boolean bDefaultSSP) {
		super("addnetmapnode", dialog, values,
				objectType, bDefaultSSP);
		// values must hold a CCJob or nothing under "ccjob"; any other type fails this cast.
		this.job = (CCJob) values.get("ccjob");
		this.configIds = configIds;
		this.objectType = objectType;
		this.setupGoToJobViewerButton();
		this.setTitle(rf.getString("deletenetmapmode.title"));
	}

	public DeleteNetmapModeWizard(CCDialog dialog, int objectType,
			String[] configIds, HashMap values, CCObject obj, boolean bDefaultSSP) {
		this(dialog, objectType, configIds, values, bDefaultSSP);
		object = obj;
	}

	protected void createSubPanels() {
		addSubPanel(new ServerGroupsSubPanel(this));
		addSubPanel(new NodeConfigSelectServersSubPanel(this));
		// doSave uses this field, so it relies on this method having run before any save.
		otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
		addSubPanel(otherOptionsPanel);
		addSubPanel(new ConfirmSubPanel(this));
		addSubPanel(new FinishSubPanel(this));
	}

	public void doSave(Map values) throws CCException {
		ControlCenterProxy agent = ControlCenterProxy.getInstance();

		NetmapNode nn = (NetmapNode) CCNetmapNode.getConfigObject(
				(HashMap) values, object, isTemplate);
		// Only a String[] under "servers" is copied; a missing key or another type leaves the list
		// empty, and the delete is still submitted with it.
		Object serversObj = values.get("servers");
		ArrayList servers = new ArrayList();
		if (serversObj instanceof String[]) {
			String[] serversArray = (String[]) serversObj;
			for (int i = 0; i < serversArray.length; i++) {
				servers.add(serversArray[i]);
			}
		}

		String disposition = (String) values
				.get("disposition");
		String jobname = (String) values.get("jobname");
		String jobdescription = (String) values
				.get("jobdescription");

		// A missing disposition means local delete; otherwise only the exact string "true" does.
		// Example: null gives dispoType 2, "false" or "TRUE" gives dispoType 1.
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
		ArrayList objects = new ArrayList();
		for (int i = 0; i < this.configIds.length; i++) {
			objects.add(configIds[i]);
		}
		// First check to see if job is pending/hold
		boolean hold = false, schedule = false;
		// Only "timingradio2" feeds the hold flag passed to delete, and only when it is exactly
		// "true".
		String holdJob = (String) values.get("timingradio2");
		String scheduleJob = (String) values.get("timingradio3");
		if (holdJob != null && holdJob.equals("true"))
			hold = true;
		if (scheduleJob != null && scheduleJob.equals("true"))
			schedule = true;
		// With no calendar date chosen, the job time falls back to the current moment.
		Date t = otherOptionsPanel.getCalDateTime();
		if (t == null)
			t = new Date();
		// The earlier job is held first unless already held, then cancelled; an exception from
		// either call leaves doSave before the new delete is sent.
		if (this.job != null) {
			if (!this.job.getJob().isHeld())
				ControlCenterProxy.getAgent().holdJob(this.job.getJob());
			ControlCenterProxy.getAgent().cancelJob(this.job.getJob().getJobID());
		}
		jobId = ControlCenterProxy.getAgent().delete(servers, objectType,
				objects, dispoType, hold, t, jobname, jobdescription);
		// The map gets the job ID as text and the ID list's toString, e.g. IDs a and b give "[a,
		// b]" under "name".
		if (jobId != null) {
			String jobIdString = jobId.toString();
			values.put("_jobId", jobIdString);
			values.put("name", objects.toString());
		}
	}

	private void setupGoToJobViewerButton() {
		JButton goToJobViewer = getButton("gotojobviewer");
		// With no "gotojobviewer" button found, nothing is wired.
		if (goToJobViewer != null) {
			goToJobViewer.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A click before a successful save does nothing; afterwards it opens the job
					// viewer on the new job and closes the dialog.
					if (jobId != null) {
						NodeConfigUtils.launchJobViewer(jobId);
						dialog.dispose();
					}
				}
			});
		}
	}
}
