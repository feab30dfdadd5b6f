/*
 * Runs a multi-step wizard that builds netmap mode config objects and either sends them to servers
 * as a job or saves them as a template. createSubPanels fills allSubPanels once; setPanels then
 * chooses the visible pages by crudMode, isTemplate and the number of objects passed, and ends by
 * seeding default protocol settings. doSave converts the value map through CCNetmapMode, reads the
 * job options from the same map and calls the agent. The returned job id feeds the job-viewer
 * button.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.client.proxy.CCNetmapMode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.JobID;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;

public class AddNetmapModeWizard extends NodeConfigWizardPanelManager {
	private static final ResourcesFactory rf = ResourcesFactory.getInstance();
	private String id;
	SubPanel[] allSubPanels;
	/**
	 * When this is null or has one element, the detail page is shown and one config object is
	 * built with null. With more than one element, the detail page is hidden and one config object
	 * is built per element.
	 */
	CCObject[] objects;
	private JobID jobId;
	NodeConfigOtherOptionsSubPanel otherOptionsPanel = null;
	private CCJob job = null;
    /**
     * 1 sends an update, and any other value sends a create. For templates, 0 and 2 create a
     * template and 1 updates one. It is also the key into MODE_TO_TITLE.
     */
    private int crudMode = 0;
	/**
	 * Each index must equal the position at which createSubPanels adds the panel, because
	 * setPanels reads allSubPanels by these numbers.
	 */
	public static int SELECT_GROUPS = 0;
	public static int SELECT_SERVERS = 1;
	public static int DETAILS_OPTIONS = 2;
	public static int MODE_DETAILS = 3;
	public static int OTHER_OPTIONS = 4;
	public static int CONFIRM = 5;
	public static int FINISH = 6;

	private static final Map<Integer,String> MODE_TO_TITLE = new HashMap<Integer, String>();
	static{
		MODE_TO_TITLE.put(0, rf.getString("addnetmapmode.title"));
		MODE_TO_TITLE.put(1, rf.getString("updatenetmapmode.title"));
		MODE_TO_TITLE.put(2, rf.getString("duplicatenetmapmode.title"));
    	MODE_TO_TITLE.put(3, rf.getString("copytonetmapmode.title"));
	}

	/**
	 * For example, if "port" is absent or empty, setDefaultValues stores "1364", while an existing
	 * "2000" is left unchanged.
	 */
	public static final Map WIN_DEFAULT_VALUES = new HashMap();
	static {
		WIN_DEFAULT_VALUES.put("protocol", "TCP/IP");
		WIN_DEFAULT_VALUES.put("port", "1364");
		WIN_DEFAULT_VALUES.put("buffer_size", "65535");
		WIN_DEFAULT_VALUES.put("pacing_send_count", "0");
		WIN_DEFAULT_VALUES.put("pacing_send_delay", "0");
	}
	

	/**
	 * Without source objects, the detail page is always shown. The job-viewer listener is attached
	 * after initView here.
	 */
	public AddNetmapModeWizard(CCDialog dialog, Map properties, int crudMode, boolean isTemplate) {
		super("netmapmode", dialog, properties, 1, isTemplate);
		job = (CCJob) properties.get("ccjob");
		this.crudMode = crudMode;
		// setPanels reads allSubPanels, so createSubPanels must have filled it before this call.
		setPanels();
		setTitle(MODE_TO_TITLE.get(crudMode));
		this.initView();
		setupGoToJobViewerButton();
	}
	

	public AddNetmapModeWizard(CCDialog dialog, Map properties,  CCObject[] objs, int crudMode, boolean isTemplate) {
		super("netmapmode", dialog, properties, 1, isTemplate);
		// This is assigned before setPanels, which uses it to decide whether the detail page
		// appears.
		this.objects = objs;
		job = (CCJob) properties.get("ccjob");
		this.crudMode = crudMode;
		setPanels();
		setTitle(MODE_TO_TITLE.get(crudMode));
		this.initView();
		setupGoToJobViewerButton();
	}
	
	protected void createSubPanels() {
		this.addSubPanel(new NodeConfigServerGroupsSubPanel(this));
		this.addSubPanel(new NodeConfigSelectServersSubPanel(this));
		this.addSubPanel(new NodeConfigObjectDetailsOptionsSubPanel(this));
		this.addSubPanel(new NetmapModeDetailsSubPanel(this));
		// This instance stays only in allSubPanels and is never re-added; setPanels adds a fresh
		// one and keeps it in otherOptionsPanel for doSave.
		this.addSubPanel(new NodeConfigOtherOptionsSubPanel(this));
		this.addSubPanel(new ConfirmSubPanel(this));
		this.addSubPanel(new FinishSubPanel(this));
		allSubPanels  = this.getSubPanels();
	}	
	
	protected void setPanels(){
		this.removeAllSubPanels();
		// Templates and mode 2 skip the group and server selection pages.
		if(crudMode != 2 && !isTemplate){
			this.addSubPanel(allSubPanels[SELECT_GROUPS]);
			this.addSubPanel(allSubPanels[SELECT_SERVERS]);
		}
		if(crudMode == 0 ){
			this.addSubPanel(allSubPanels[DETAILS_OPTIONS]);
		}
		if( objects ==null || (objects!= null && objects.length==1)){
			this.addSubPanel(allSubPanels[MODE_DETAILS]);
		}
		
		// In template mode otherOptionsPanel stays null; doSave reads it only when isTemplate is
		// false.
		if(!isTemplate){
			otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
			this.addSubPanel(otherOptionsPanel);
		}
		this.addSubPanel(allSubPanels[CONFIRM]);
		FinishSubPanel fsp = (FinishSubPanel)allSubPanels[FINISH];
		this.addSubPanel(fsp);
		// For example, a template in mode 1 gets the update texts, while non-template wizards keep
		// the finish panel's own texts.
		if(isTemplate && crudMode == 0|| (isTemplate && crudMode == 2)){
			fsp.setCloseText(rf.getString("addnetmaptemplatemode.finish.closeText"));
			fsp.setMsgText(rf.getString("addnetmaptemplatemode.finish.msgText"));
		}
		else if(isTemplate && crudMode == 1){
			fsp.setCloseText(rf.getString("updatenetmaptemplatemode.finish.closeText"));
			fsp.setMsgText(rf.getString("updatenetmaptemplatemode.finish.msgText"));
		}
		// Runs on every setPanels call, so any default key that is empty at that time is filled
		// again.
		setDefaultValues();
	}
	
    private void setDefaultValues(){
    	Iterator iterator = WIN_DEFAULT_VALUES.keySet().iterator();
    	while(iterator.hasNext()){
    		String key = (String)iterator.next();
    		Object val = getValues().get(key);
    		// Both a missing entry and an empty string count as unset.
    		if(val==null || val.toString().length()==0){
    			getValues().put(key, WIN_DEFAULT_VALUES.get(key));
    		}
    	}
    }	
	
	/**
	 * Converts the wizard values to config objects, then submits a job for the chosen servers or
	 * saves a template.
	 */
	public void doSave(Map values) throws CCException {
    	ControlCenterProxy.getInstance();
    	CCObject object = null;
		List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
		
		// For example, two objects yield two config objects from the same values; zero or one
		// object yields one config object built with null.
		if(objects != null){
			if(objects.length > 1){
				for(int i=0; i < objects.length;i++){
					configObjects.add(CCNetmapMode.getConfigObject((HashMap)values, objects[i]));
				}
			} else {
				configObjects.add(CCNetmapMode.getConfigObject((HashMap)values, null));	
			}
		} else {
			configObjects.add(CCNetmapMode.getConfigObject((HashMap)values, null));	
		}
		
		if(!isTemplate){
			// Only a String[] is copied; anything else leaves the server list empty.
			Object o = values.get("servers");	
			ArrayList l = new ArrayList(); 
			if(o instanceof String[]){
				String[] sa = (String[])o;
				for(int i=0; i < sa.length;i++){
					l.add(sa[i]);
				}
			}
			String disposition =  (String)values.get("disposition");
			String jobname = (String)(values.get("jobname"));
			String jobdescription =(String)(values.get("jobdescription"));

			// A missing disposition counts as checked; otherwise only the exact text "true" does.
			boolean checked = disposition == null ? true : (disposition!=null?disposition.equals("true"): false);
			String holdJob = (String)values.get("timingradio2");
			String scheduleJob = (String)values.get("timingradio3");
			boolean hold = false;
			boolean schedule= false;
			if(holdJob!=null && holdJob.equals("true")){
			  	hold = true;
			}
			if(scheduleJob !=null && scheduleJob.equals("true")){
				schedule = true;
			}
			// If no date was picked, the job is timed for the moment of saving.
			Date time = otherOptionsPanel.getCalDateTime();
			if(time == null){
				time = new Date();
			}
			// The old job is held before the new one is sent, and cancelled only after it; a failed
			// send leaves it held.
			if(job!=null){
				if(!job.getJob().isHeld()){
					// Hold the job
					ControlCenterProxy.getAgent().holdJob(job.getJob());
				}
			}
			if(crudMode == 1){
				int disp = checked?2:1; 
				jobId = ControlCenterProxy.getAgent().update(l, configObjects.get(0), disp, hold, time, jobname, jobdescription);
			}else{
				int disp = checked?3:0;
				jobId = ControlCenterProxy.getAgent().create(l, configObjects, disp, hold, time, jobname, jobdescription);
			}
			if(job!=null){
				// Cancel the old job
				ControlCenterProxy.getAgent().cancelJob(job.getJob().getJobID());
			}
			// jobId also stays in the field, where the job-viewer listener reads it.
			if(jobId != null){
				values.put("_jobId",jobId.toString());
			}
		}else {
			// isTemplate is always true in this branch, so crudMode alone picks createTemplate (0
			// or 2) or updateTemplate (1); other modes send nothing.
			if((isTemplate && crudMode == 0)||(isTemplate && crudMode == 2)){
					ControlCenterProxy.getAgent().createTemplate(configObjects.get(0));
			}
			else if (isTemplate && crudMode == 1){
					ControlCenterProxy.getAgent().updateTemplate(configObjects.get(0));
			}
		}
	}
	
	public String getId(){
		return this.id;
	}
	
	public int getCrudMode(){
		return this.crudMode;
	}
    
	/**
	 * The click handler acts only once doSave has set jobId; it then opens the job viewer and
	 * closes the dialog. If the manager has no such button, no listener is attached.
	 */
	private void setupGoToJobViewerButton() {
        JButton goToJobViewer = getButton("gotojobviewer");
        if (goToJobViewer != null) {
            goToJobViewer.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (jobId != null) {
                        NodeConfigUtils.launchJobViewer(jobId);
                        dialog.dispose();
                    }
                }
            } );
        }
	}	
	
	
}
