/*
 * Wizard that deletes Secure+ node configurations on chosen servers by submitting a delete job.
 * The constructor takes an existing job from the values map under "ccjob", seeds the first sub
 * panel with the map and wires the job viewer button. After the groups, servers, options and
 * confirmation pages, doSave builds the server list, disposition type, hold flag and time from the
 * map, holds and cancels the existing job, and calls the agent's delete. The returned job ID is
 * stored both in the map and in jobId, which the job viewer button needs before it will act.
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
 * This is the wizard for deleting Secure+ nodes.<br>
 * <br>
 * Wizard flow is:<br>
 * groups, servers, other options, confirmation, launch a job and pop into the
 * job viewer.<br>
 * 
 */
public class DeleteSecurePlusNodeWizard extends DeleteNodeConfigWizardPanelManager {

	private static ResourcesFactory rf = ResourcesFactory.getInstance();

	int objectType;

	/**
	 * Null until doSave receives a job ID from the agent; the job viewer listener checks it on
	 * each click.
	 */
	private JobID jobId;
	NodeConfigOtherOptionsSubPanel otherOptionsPanel;
	/**
	 * Job from the "ccjob" entry; when present it is held and cancelled in doSave before the new
	 * delete is submitted.
	 */
	private CCJob job;

	/**
	 * Only the second constructor sets this, after delegation, so it is null for wizards built
	 * with the first one.
	 */
	CCObject object;

	public DeleteSecurePlusNodeWizard(CCDialog dialog, int objectType, String[] configIds, HashMap values, boolean bDefaultNode) {
		super("addsecureplusnode", dialog, values, objectType, bDefaultNode);
		// A value under "ccjob" that is not a CCJob fails this cast.
		this.job = (CCJob) values.get("ccjob");
		this.configIds = configIds;
		this.objectType = objectType;
		this.setupGoToJobViewerButton();
		this.setTitle(rf.getString("deletesecureplusnode.title"));
		((SubPanel) subpanels.get(0)).setValues(values);
	}

	public DeleteSecurePlusNodeWizard(CCDialog dialog, int objectType, String[] configIds, HashMap values, CCObject obj, boolean bDefaultTemplate) {
		this(dialog, objectType, configIds, values, bDefaultTemplate);
		object = obj;
	}

	protected void createSubPanels() {
		addSubPanel(new ServerGroupsSubPanel(this));
		addSubPanel(new NodeConfigSelectServersSubPanel(this));
		// Saved in a field because doSave asks it for the scheduled date and time.
		otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
		addSubPanel(otherOptionsPanel);
		addSubPanel(new ConfirmSubPanel(this));
		// This finish page gets an extra "deletesecureplusnode" argument that the other finish
		// pages here lack.
		addSubPanel(new FinishSubPanel(this, "deletesecureplusnode"));
	}

	public void doSave(Map values) throws CCException {
		ControlCenterProxy agent = ControlCenterProxy.getInstance();

		NetmapNode nn = (NetmapNode) CCNetmapNode.getConfigObject((HashMap) values, object, isTemplate);
		Object serversObj = values.get("servers");
		ArrayList servers = new ArrayList();
		// Servers are taken only from a String[]; otherwise the list stays empty and is still sent
		// to delete.
		if (serversObj instanceof String[]) {
			String[] serversArray = (String[]) serversObj;
			for (int i = 0; i < serversArray.length; i++) {
				servers.add(serversArray[i]);
			}
		}

		String disposition = (String) values.get("disposition");
		String jobname = (String) values.get("jobname");
		String jobdescription = (String) values.get("jobdescription");

		// No disposition counts as a local delete; a given value counts only if it equals "true"
		// exactly. So null gives dispoType 2 and "False" gives 1.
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
		// Only "timingradio2" equal to "true" makes the job held.
		String holdJob = (String) values.get("timingradio2");
		String scheduleJob = (String) values.get("timingradio3");
		if (holdJob != null && holdJob.equals("true"))
			hold = true;
		if (scheduleJob != null && scheduleJob.equals("true"))
			schedule = true;
		// The current time is used when no calendar date was picked.
		Date t = otherOptionsPanel.getCalDateTime();
		if (t == null)
			t = new Date();
		// The previous job is held unless it already is, then cancelled; an exception here stops
		// doSave before delete runs.
		if (this.job != null) {
			if (!this.job.getJob().isHeld())
				ControlCenterProxy.getAgent().holdJob(this.job.getJob());
			ControlCenterProxy.getAgent().cancelJob(this.job.getJob().getJobID());
		}
		jobId = ControlCenterProxy.getAgent().delete(servers, objectType, objects, dispoType, hold, t, jobname, jobdescription);
		// Unlike the other delete wizards, the ID list's text, such as "[a, b]", goes under
		// "nodename" rather than "name".
		if (jobId != null) {
			String jobIdString = jobId.toString();
			values.put("_jobId", jobIdString);
			values.put("nodename", objects.toString());
		}
	}

	private void setupGoToJobViewerButton() {
		JButton goToJobViewer = getButton("gotojobviewer");
		// No listener is added when the wizard has no "gotojobviewer" button.
		if (goToJobViewer != null) {
			goToJobViewer.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Before doSave stores a job ID, clicks are ignored; after it, the viewer
					// opens and the dialog closes.
					if (jobId != null) {
						NodeConfigUtils.launchJobViewer(jobId);
						dialog.dispose();
					}
				}
			});
		}
	}
}
