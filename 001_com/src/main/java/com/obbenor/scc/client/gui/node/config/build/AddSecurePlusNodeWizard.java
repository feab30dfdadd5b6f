/*
 * Runs a step-by-step dialog that adds or updates a SecurePlus node entry, alias or template, then
 * submits it as a configuration job. createSubPanels builds the full panel set once and records it
 * in allSubPanels. setPanels then picks which of those panels to show, based on the mode, the
 * template flag and the selection, using the index constants below. The panels write user input
 * into the shared values map, and doSave turns that map into config objects. doSave sends them
 * either as a create or update job for the chosen servers or as a template, and keeps the
 * resulting job id for the job-viewer button.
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
import com.obbenor.scc.client.proxy.CCNode;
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
	 * Positions in allSubPanels, matching the add order in createSubPanels; DETAILS and DETAILS_V4
	 * share slot 3 because only one details panel (alias, V4 or standard) is built there.
	 */
	public static int SELECT_GROUPS = 0;
	public static int SELECT_SERVERS = 1;
	public static int DETAILS_OPTIONS = 2;
	public static int DETAILS_V4 = 3;
	public static int DETAILS = 3;
	public static int OTHER_OPTIONS = 4;
	public static int CONFIRM = 5;
	public static int FINISH = 6;
	/**
	 * Mode 0 shows the details-options step and seeds defaults, 1 calls update in doSave, and 2
	 * skips server selection and creates a template.
	 */
	int crudMode;
	
	SubPanel[] allSubPanels;
	CCObject[] objects;
	boolean isTemplate;
	/**
	 * True only when the values entry isSecurePlusEnabledLevel4 equals "true"; it selects the V4
	 * details layout and the title, and decides which servers doSave keeps.
	 */
	boolean isSecurePlusEnabledLevel4 = false;
	private JobID jobId;
	String nodeType = "";
	/**
	 * Replaced by setPanels when not a template; doSave reads the schedule time from whichever
	 * instance is current.
	 */
	NodeConfigOtherOptionsSubPanel otherOptionsPanel = null;
	private CCJob job = null;

	public static final String DEFAULTTOLOCALNODE = "DefaultToLN";
	public static final String DISABLE = "disable";
	public static final String DISABLED = "disabled";
	public static final String YES = "Y";
	public static final String NO = "N";
	public static final String NULL = "NULL";
	
	public AddSecurePlusNodeWizard(CCDialog dialog, Map properties, int objectType, CCObject[] objs, int crudMode, boolean isTemplate) {
		super("addsecureplusnode", dialog, properties, objectType, isTemplate);
		job = (CCJob) properties.get("ccjob");
		this.crudMode = crudMode;
		this.isTemplate = isTemplate;
		nodeType = (String)properties.get("nodeType");
		objects = objs;
		// Read before setPanels so that the right title is chosen.
		String sp4 = (String)values.get("isSecurePlusEnabledLevel4");
		if (sp4 != null && sp4.equals("true")) isSecurePlusEnabledLevel4 = true;
		setPanels();
		initView();
		// Alias type "A" takes precedence over the V4 title.
		if (nodeType != null && nodeType.equals("A")) dialog.setTitle(rf.getString("addsecureplusalias.title"));
		else if (isSecurePlusEnabledLevel4) dialog.setTitle(rf.getString("addsecureplusV4.title"));
		else dialog.setTitle(rf.getString("addsecureplus.title"));
		
		setupGoToJobViewerButton();
	}

	protected void createSubPanels() {
		// A missing or empty node type defaults to "R" and is written back, so later panels and
		// the save see it.
		nodeType = (String)values.get("nodeType");
		if (nodeType == null || nodeType.length()==0) {
			nodeType = "R";
			values.put("nodeType", nodeType);
		}
		addSubPanel((new ServerGroupsSubPanel(this)));
		addSubPanel((new NodeConfigSelectServersSubPanel(this)));
		addSubPanel((new NodeConfigObjectDetailsOptionsSubPanel(this)));

		
		if (nodeType != null && nodeType.equals("A"))
			addSubPanel(new SecurePlusAliasEntryDetails(this));
		else {
			// Picks the "V4details" or "details" layout for the single details panel at slot 3.
			String sp4 = (String)values.get("isSecurePlusEnabledLevel4");
			if (sp4 != null && sp4.equals("true")) isSecurePlusEnabledLevel4 = true;
			addSubPanel(new SecurePlusNodeEntryDetails(this, isSecurePlusEnabledLevel4?"V4details":"details"));
			// The mode is read from the values map rather than the field, with 0 when absent; in
			// mode 0 the four security settings start as DEFAULTTOLOCALNODE.
			int crudMode = (values.get("_crudMode") != null)?((Integer) values.get("_crudMode")).intValue():0;
			if (crudMode == 0) {
				values.put("enabled.protocol", DEFAULTTOLOCALNODE);
				values.put("cipher.suites",  DEFAULTTOLOCALNODE);
				values.put("client.auth",  DEFAULTTOLOCALNODE);
				values.put("sea.enabled",  DEFAULTTOLOCALNODE);
			}
		}
		otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
		addSubPanel(otherOptionsPanel);
		addSubPanel((new ConfirmSubPanel(this, true)));
		addSubPanel((new FinishSubPanel(this)));
		// Snapshot of all eight panels in add order; setPanels indexes it by the constants.
		allSubPanels = getSubPanels();
	}

	protected void setPanels() {
		// Rebuilds the visible sequence from allSubPanels, which createSubPanels must already have
		// filled.
		removeAllSubPanels();
		// Server selection is shown only outside mode 2 and only for non-templates.
		if (crudMode != 2 && !isTemplate) {
			addSubPanel(allSubPanels[SELECT_GROUPS]);
			addSubPanel(allSubPanels[SELECT_SERVERS]);
		}
		// Details options appear only when adding a non-alias entry.
		if (crudMode == 0 && (nodeType != null && !nodeType.equals("A")))
			addSubPanel(allSubPanels[DETAILS_OPTIONS]);
		// The details step is shown when there is no selection or exactly one object; with several
		// selected objects it is left out.
		if ((objects == null) || ((objects != null) && (objects.length == 1))) {
			if (isSecurePlusEnabledLevel4)
					addSubPanel(allSubPanels[DETAILS_V4]);
			else
				addSubPanel(allSubPanels[DETAILS]);
		}
				
		if (!isTemplate) {
			// A fresh options panel stands in for slot OTHER_OPTIONS, and the field tracks it for
			// doSave.
			otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
			addSubPanel(otherOptionsPanel);
		}
		addSubPanel(allSubPanels[CONFIRM]);
		FinishSubPanel fsp = (FinishSubPanel)allSubPanels[FINISH];
		addSubPanel(fsp);
		// Template finish texts: modes 0 and 2 use the add wording and mode 1 the update wording;
		// other cases keep the panel's own texts.
		if ((isTemplate && (crudMode == 0))
		 || (isTemplate && (crudMode == 2))) {
			fsp.setCloseText(rf.getString("addsecureplustemplatenode.finish.closeText"));
			fsp.setMsgText(rf.getString("addsecureplustemplatenode.finish.msgText"));
		} else if (isTemplate && (crudMode == 1)) {
			fsp.setCloseText(rf.getString("updatesecureplustemplatenode.finish.closeText"));
			fsp.setMsgText(rf.getString("updatesecureplustemplatenode.finish.msgText"));
		}
	}
	
	public SubPanel[] getConfirmSubPanels ()
	{
		return super.getConfirmSubPanels();
	}
	
	/**
	 * Builds one config object per selected object when several are selected, otherwise a single
	 * one with no source object; then it submits a job or saves a template.
	 */
	public void doSave(Map values) throws CCException{
		CCObject object = null;
		List<ConfigObject> configObjects = new ArrayList();
		if (objects != null) {
			if (objects.length > 1) {
				for (int i=0; i<objects.length; i++) {
					configObjects.add(CCSecurePlusNode.getConfigObject((HashMap) values, objects[i], isTemplate));
				}
			} else {
				configObjects.add(CCSecurePlusNode.getConfigObject((HashMap) values, null, isTemplate));
			}
		} else {
			configObjects.add(CCSecurePlusNode.getConfigObject((HashMap) values, null, isTemplate));
		}					
		if (!isTemplate) {
			Object o = values.get("servers");
			ArrayList l = new ArrayList();
			if (o instanceof String[]) {
				String[] sa = (String[])o;
				for(int i=0;i<sa.length;i++){
					// Only servers whose level-4 flag matches this wizard's flag are targeted.
					if(checkSecurePlusLevel(sa[i])){
						l.add(sa[i]);
					}
				}
			}
			String disposition = (String) values.get("disposition");
			String jobname = (String) values.get("jobname");
			String jobdescription = (String) values.get("jobdescription");
	
			// A missing disposition counts as checked. Example: disposition "false" gives checked
			// false, so an update uses disp 1 and a create uses 0.
			boolean checked = (disposition == null) ? true : (disposition != null) ? disposition.equals("true") : false;
			String holdJob =  (String) values.get("timingradio2");
			String scheduleJob = (String) values.get("timingradio3");
			boolean hold = false;
			boolean schedule = false;
			if (holdJob != null && holdJob.equals("true")) hold = true;
			if (scheduleJob != null && scheduleJob.equals("true")) schedule = true;
			
			// Falls back to the engine's current time when no date was picked.
			Date time = otherOptionsPanel.getCalDateTime();
			if (time == null) time = ControlCenterProxy.getAgent().getCurrentEngineTime();
			// An existing job passed in is held, and cancelled once its replacement is submitted.
			if(job != null){
				if(!job.getJob().isHeld()){ // hold the job before canceling it
					ControlCenterProxy.getAgent().holdJob(job.getJob());
				}
			}
			
			// Mode 1 updates using only the first config object; every other mode creates from the
			// full list.
			if (crudMode == 1) {
				int disp = checked ? 2 : 1;
				jobId = ControlCenterProxy.getAgent().update(l, configObjects.get(0), disp, 
						hold, time, jobname, jobdescription);
			} else {
				int disp = checked ? 3 : 0;
				jobId = ControlCenterProxy.getAgent().create(l, configObjects, disp,
						hold, time, jobname, jobdescription);
			}
			if(job != null){
				ControlCenterProxy.getAgent().cancelJob(job.getJob().getJobID());
			}
			// Stored in values for later panels and kept in jobId for the job-viewer button.
			if (jobId != null) values.put("_jobId", jobId.toString());
		} else { //templates
			// Reached only for templates, so modes 0 and 2 create a template and mode 1 updates
			// one; other modes save nothing.
			if (isTemplate && (crudMode == 0) || crudMode == 2) {
				ControlCenterProxy.getAgent().createTemplate(configObjects.get(0));
			} else if (isTemplate && (crudMode == 1)) {
				ControlCenterProxy.getAgent().updateTemplate(configObjects.get(0));
			}
		}
	}
	
	/**
	 * Servers the lookup does not find return false and are dropped from the target list.
	 */
	private Boolean checkSecurePlusLevel(String server){
		CCNode node = cc.getNode(server);
		if(node != null){
			return (node.isSecurePlusEnabledLevel4() == isSecurePlusEnabledLevel4);
		}
		return false;
	}
	
	/**
	 * The listener does nothing until doSave has set jobId; once it is set, a click opens the
	 * viewer and closes the dialog.
	 */
	private void setupGoToJobViewerButton(){
		JButton goToJobViewer = getButton("gotojobviewer");
		if(goToJobViewer != null){
			goToJobViewer.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
					if(jobId != null){
						NodeConfigUtils.launchJobViewer(jobId);
						dialog.dispose();
					}
				}
				
			});
		}
	}
	

}
