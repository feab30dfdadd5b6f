/*
 * Wizard that removes netmap node entries in one of two ways, chosen by the inherited isTemplate
 * flag. For ordinary entries, doSave turns the values gathered on the groups, servers and options
 * sub panels into a server-side delete job, cancelling any job passed in under "ccjob" first. For
 * templates it skips the job and asks the agent to delete the template whose ID comes from the
 * config object built from the values. The job ID from a submitted job is kept in the job field,
 * and the job viewer button uses it to open the viewer and close the dialog.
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
 * This is the wizard for deleting netmap node entries.
 * <p>
 * Wizard flow is:
 * <p>
 * groups, servers, other options, confirmation, launch a job and pop
 * into the job viewer.
 * <p>
 * When deleting a template, the template is removed directly instead.
 * 
 * */

public class DeleteNetmapNodeEntryWizard extends DeleteNodeConfigWizardPanelManager {

	private static ResourcesFactory rf = ResourcesFactory.getInstance();

	int objectType;

	/**
	 * Holds the ID returned by the agent's delete; it remains null after a template delete or
	 * before any save, so the job viewer button does nothing then.
	 */
	private JobID job;
	NodeConfigOtherOptionsSubPanel otherOptionsPanel;
	/**
	 * Existing job read from "ccjob" in the first constructor; doSave holds and cancels it before
	 * submitting a new job.
	 */
	private CCJob ccjob;
	
	/**
	 * Set only by the second constructor, after the delegated constructor has run; used when
	 * building the config object in doSave.
	 */
	CCObject object;
	
	public DeleteNetmapNodeEntryWizard(CCDialog dialog, int objectType, String configIds[], HashMap values, boolean bDefaultTemplate) {
		super("addnetmapnode", dialog, values, objectType, bDefaultTemplate);
		ccjob = (CCJob) values.get("ccjob");
		this.configIds = configIds;
		this.objectType = objectType;
		setupGoToJobViewerButton();
		setTitle(rf.getString("deletenetmapnode.title"));
		((SubPanel)subpanels.get(0)).setValues(values);
	}
	
	public DeleteNetmapNodeEntryWizard(CCDialog dialog, int objectType, String configIds[], HashMap values, CCObject obj, boolean bDefaultTemplate, CCJob ccjob) {
		this(dialog, objectType, configIds, values, bDefaultTemplate);
		object = obj;
	}

	protected void createSubPanels() {
		addSubPanel(new ServerGroupsSubPanel(this));
		addSubPanel(new NodeConfigSelectServersSubPanel(this));
		// Stored in a field because doSave reads the chosen date and time from it.
		otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
		addSubPanel(otherOptionsPanel);
		addSubPanel(new ConfirmSubPanel(this));
		addSubPanel(new FinishSubPanel(this));
	}

	public void doSave(Map values) throws CCException {
		ControlCenterProxy agent = ControlCenterProxy.getInstance();
		// Built in both branches; the template branch needs it for the template ID passed to
		// deleteTemplate.
		NetmapNode nn = (NetmapNode) CCNetmapNode.getConfigObject((HashMap)values, object, isTemplate);
		if (!isTemplate) {
			Object serversObj = values.get("servers");
			ArrayList servers = new ArrayList();
			// Anything other than a String[] under "servers", including no entry, leaves the
			// server list empty.
			if (serversObj instanceof String []) {
				String[] serversArray = (String[]) serversObj;
				for (int i = 0; i < serversArray.length; i++) {
					servers.add(serversArray[i]);
				}
			}
			String disposition = (String)values.get("disposition");
			String jobname = (String)values.get("jobname");
			String jobdescription = (String)values.get("jobdescription");

			boolean deleteLocal = false;
			// No disposition means local delete; only the exact text "true" keeps it when one is
			// given. Example: null yields dispoType 2, "false" yields dispoType 1.
			if (disposition == null)
				deleteLocal = true;
			else if (disposition != null) {
				if (disposition.equals("true"))
					deleteLocal = true;
				else
					deleteLocal = false;
			}
			int dispoType = deleteLocal ? 2 : 1;
			// First check to see if job is pending/hold
			boolean hold = false, schedule = false;
			String holdJob = (String)values.get("timingradio2");
			String scheduleJob = (String)values.get("timingradio3");
			// The hold flag sent with the job comes only from "timingradio2" being exactly "true".
			if (holdJob != null && holdJob.equals("true"))
				hold = true;
			if (scheduleJob != null && scheduleJob.equals("true"))
				schedule = true;
			// No chosen date means the job is timed for now.
			Date t = otherOptionsPanel.getCalDateTime();
			if (t == null)
				t = new Date();
			// The incoming job is held if it is not already held, then cancelled; if either call
			// throws, no new delete job is sent.
			if (this.ccjob != null) {
				if (!this.ccjob.getJob().isHeld())
					ControlCenterProxy.getAgent().holdJob(this.ccjob.getJob());
				ControlCenterProxy.getAgent().cancelJob(this.ccjob.getJob().getJobID());
			}
			// Copies each config ID in order; an empty array sends an empty object list.
			ArrayList objects = new ArrayList();
			for (int i = 0; i < this.configIds.length; i++) {
				objects.add(configIds[i]);
			}
			job = ControlCenterProxy.getAgent().delete(servers, objectType, objects, dispoType, hold, t, jobname, jobdescription);
			// A non-null ID is written to the map as "_jobId", and the object list's text, such as
			// "[a, b]", as "name".
			if (job != null) {
				String jobIdString = job.toString();
				values.put("_jobId", jobIdString);
				values.put("name", objects.toString());
			}
		} else {
			// Template removal goes straight to the agent with no job, hold or schedule, and
			// leaves job null.
			ControlCenterProxy.getAgent().deleteTemplate(nn.getID(), objectType);
		}
	}

	private void setupGoToJobViewerButton() {
		JButton goToJobViewer = getButton("gotojobviewer");
		// Without a "gotojobviewer" button no listener is attached.
		if (goToJobViewer != null) {
			goToJobViewer.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Only a job ID stored by doSave lets the click open the job viewer and
					// dispose of the dialog.
					if (job != null) {
						NodeConfigUtils.launchJobViewer(job);
						dialog.dispose();
					}
				}

			});
		}
	}
}
