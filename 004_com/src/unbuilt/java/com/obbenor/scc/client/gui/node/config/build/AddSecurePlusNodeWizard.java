/*
 * Runs the wizard that collects a SecurePlus node or alias entry and saves it as a template or as
 * a job. The "nodeType" value chooses the entry: "A" means alias, anything else a regular node,
 * and a missing type defaults to "R". createSubPanels builds every candidate step into
 * allSubPanels, and setPanels then picks the active steps from crudMode, isTemplate, nodeType and
 * the number of objects passed. When an existing job is being edited, doSave holds it, submits the
 * replacement and then cancels the old one.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.ServerGroupsSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCSecurePlusNode;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.JobID;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;

public class AddSecurePlusNodeWizard extends NodeConfigWizardPanelManager {
	
	/**
	 * Positions in allSubPanels; they must match the order of createSubPanels, where the alias and
	 * node details panels share the DETAILS slot.
	 */
	public static int SELECT_GROUPS = 0;
	public static int SELECT_SERVERS = 1;
	public static int DETAILS_OPTIONS = 2;
	public static int DETAILS = 3;
	public static int OTHER_OPTIONS = 4;
	public static int CONFIRM = 5;
	public static int FINISH = 6;
	
	int crudMode;
	SubPanel[] allSubPanels;
	CCObject[] objects;
	boolean isTemplate;
	private JobID jobId;
	String nodeType = ""; 
	
	public static final String DEFAULTTOLOCALNODE = "DefaultToLN";
	public static final String YES = "Y"; 
	public static final String NO = "N";
	public static final String NULL = "NULL" ;

	/**
	 * doSave reads the scheduled time from this panel; setPanels replaces it with a fresh instance
	 * whenever the wizard is not a template.
	 */
	NodeConfigOtherOptionsSubPanel otherOptionsPanel = null;
	private CCJob job = null; 
	
	public AddSecurePlusNodeWizard(CCDialog dialog, Map properties, int objectType, CCObject[] objs, int crudMode, boolean isTemplate) {
		super("addsecureplusnode", dialog, properties, objectType, isTemplate);
		// A non-null job from the "ccjob" property marks an existing job that doSave resubmits and
		// then cancels.
		job = (CCJob)properties.get("ccjob");
		this.crudMode = crudMode;
		this.isTemplate = isTemplate;
		this.nodeType = (String)properties.get("nodeType");
		objects = objs;
		setPanels();
		initView();
		if ((nodeType !=null) && nodeType.equals("A")) {
			dialog.setTitle(rf.getString("addsecureplusalias.title"));
		}
		setupGoToJobViewerButton(); 
	}
	
	
	protected void createSubPanels() {
		// The "R" default is written back so that the values map itself always holds a node type.
		nodeType = (String)values.get("nodeType");   
		if (nodeType == null || nodeType.length() == 0) {
			nodeType = "R";
			values.put("nodeType", nodeType);
		}
		addSubPanel(new ServerGroupsSubPanel(this));
		addSubPanel(new NodeConfigSelectServersSubPanel(this));
		addSubPanel(new NodeConfigObjectDetailsOptionsSubPanel(this));
		if ((nodeType != null) && nodeType.equals("A")){
			addSubPanel(new SecurePlusAliasEntryDetails(this));
		}
		else {
			addSubPanel(new SecurePlusNodeEntryDetails(this));
			// An absent "_crudMode" counts as 0. In that mode protocol, client auth and SEA
			// default to the local node, and cipher suites are set to "NULL".
			int crudMode = values.get("_crudMode") != null ? ((Integer) values.get("_crudMode")).intValue() : 0;
			if (crudMode == 0) {
				values.put("enabled.protocol", DEFAULTTOLOCALNODE);
				values.put("cipher.suites", NULL);	
				values.put("client.auth", DEFAULTTOLOCALNODE);
				values.put("sea.enabled", DEFAULTTOLOCALNODE);       
		    }
		}
		otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
		addSubPanel(otherOptionsPanel);
		addSubPanel(new ConfirmSubPanel(this, true));
		addSubPanel(new FinishSubPanel(this));
		allSubPanels = getSubPanels();
	}
	
	protected void setPanels() {
		removeAllSubPanels();
		// crudMode 2 and templates both skip group and server selection.
		if (crudMode != 2) {
			if(!isTemplate){
				addSubPanel(allSubPanels[SELECT_GROUPS]);
				addSubPanel(allSubPanels[SELECT_SERVERS]);}
		}
		if ((crudMode == 0) && (nodeType!=null && !nodeType.equals("A"))) { 
			addSubPanel(allSubPanels[DETAILS_OPTIONS]);
		}	
		// The details step appears only for zero or one object; with several objects doSave builds
		// one config per object from the shared values.
		if (objects == null || (objects != null && objects.length == 1)) {
			addSubPanel(allSubPanels[DETAILS]);
		}
		if (!isTemplate) {
			// A new other-options panel replaces the one from createSubPanels, so that doSave
			// reads the time from the panel actually shown.
			otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
		    addSubPanel(otherOptionsPanel);}
		
		addSubPanel(allSubPanels[CONFIRM]);
		FinishSubPanel fsp = (FinishSubPanel)allSubPanels[FINISH]; 
		addSubPanel(fsp);
		
		// Template modes 0 and 2 use the create finish texts and mode 1 the update texts;
		// non-templates keep the panel's own texts.
		if ((isTemplate && crudMode == 0) || (isTemplate && (crudMode == 2))) {
			fsp.setCloseText(rf.getString("addsecureplustemplatenode.finish.closeText"));
			fsp.setMsgText(rf.getString("addsecureplustemplatenode.finish.msgText"));
		} else if (isTemplate && crudMode == 1) {
			fsp.setCloseText(rf.getString("updatesecureplustemplatenode.finish.closeText"));
			fsp.setMsgText(rf.getString("updatesecureplustemplatenode.finish.msgText"));
		}
		
	}
	
	public SubPanel[] getConfirmSubPanels() {
		return super.getConfirmSubPanels();
	}
	
	public void doSave(Map values) throws CCException {
		CCObject object = null;
		List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
		if (objects != null) {
			if (objects.length >1){
				for (int i=0; i<objects.length;i++) {
					configObjects.add(CCSecurePlusNode.getConfigObject((HashMap)values, objects[i], isTemplate));
				}
			}
			else
				configObjects.add(CCSecurePlusNode.getConfigObject((HashMap)values, null, isTemplate));
		}
		else configObjects.add(CCSecurePlusNode.getConfigObject((HashMap)values, null, isTemplate));
		
		if (!isTemplate) {
			Object o = values.get("servers");
			ArrayList l = new ArrayList();
			if (o instanceof String[]) {
				String[] sa = (String[]) (String[])o;
				for (int i=0; i<sa.length;i++) l.add(sa[i]);
			}
			String disposition = (String)values.get("disposition");
			String jobname = (String)values.get("jobname");
			String jobdescription = (String)values.get("jobdescription");
			boolean checked = (disposition == null) ? true : (disposition != null) ? disposition.equals("true") : false;
			String holdJob = (String)values.get("timingradio2");
			String scheduleJob = (String)values.get("timingradio3");
			boolean hold = false;
			boolean schedule = false;
			if (holdJob != null && holdJob.equals("true")) hold = true;
			if (scheduleJob != null && scheduleJob.equals("true")) schedule = true;
			// This is reached only for non-templates, where otherOptionsPanel is set; when no
			// calendar time is chosen, the job is submitted for now.
			Date time = otherOptionsPanel.getCalDateTime(); 
			if (time == null) time = new Date();
			// When editing an existing job, the old job is held before the new one is submitted,
			// and cancelled after it.
			if(job != null){
				//Job is already scheduled. Need to re-submit
				//First make sure the job is on hold
				if(!job.getJob().isHeld())
				ControlCenterProxy.getAgent().holdJob(job.getJob());
			}
			// If update or create throws, the cancel below is skipped and the old job stays held.
			// Mode 1 updates from the first config object with disposition 2 or 1; other modes
			// create from all of them with 3 or 0.
			if (crudMode == 1) {
				int disp = ((checked) ? 2 : 1);	
				jobId = ControlCenterProxy.getAgent().update(l, configObjects.get(0), disp, hold, time, jobname,jobdescription);
			}
			else { // anything other than an update is a create
				int disp = ((checked) ? 3 : 0);
				jobId = ControlCenterProxy.getAgent().create(l, configObjects, disp, hold, time, jobname, jobdescription);
			}
			if(job != null){
				//Now cancel the job for the earlier scheduled time
				ControlCenterProxy.getAgent().cancelJob(job.getJob().getJobID());
			}
			if(jobId != null) {
				values.put("_jobId",jobId.toString());
			}
		}
		else { // template
			// crudMode 0 or 2 creates a template, 1 updates one, and other modes save nothing.
			if (isTemplate && (crudMode == 0 || crudMode == 2)) {
				ControlCenterProxy.getAgent().createTemplate(configObjects.get(0));
			}
			else if (isTemplate && crudMode == 1) {
				ControlCenterProxy.getAgent().updateTemplate(configObjects.get(0));
			}
		}
	}
	
	private void setupGoToJobViewerButton() {
		// The button may not exist; a click does nothing until doSave has set jobId, then it opens
		// the viewer for that job and closes the dialog.
		JButton goToJobViewer = getButton("gotojobviewer");
		if(goToJobViewer != null) {
			goToJobViewer.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (jobId != null) {
						NodeConfigUtils.launchJobViewer(jobId);
						dialog.dispose();
					}
				}
			});
		}
	}
	
}
