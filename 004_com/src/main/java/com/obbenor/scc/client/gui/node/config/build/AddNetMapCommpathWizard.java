/*
 * Runs a multi-step wizard that builds netmap comm-path config objects and either sends them to
 * servers as a job or saves them as a template. createSubPanels fills allSubPanels once; setPanels
 * then picks a subset based on crudMode, isTemplate and how many objects were passed, and seeds
 * missing defaults into the value map. doSave turns that map into config objects through
 * CCNetmapCommPath, reads the job options from the same map, and calls the agent's create, update
 * or template methods. The returned job id is kept for the job-viewer button.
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
import com.obbenor.scc.client.proxy.CCNetmapCommPath;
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

public class AddNetMapCommpathWizard extends NodeConfigWizardPanelManager {
	private static final ResourcesFactory rf = ResourcesFactory.getInstance();
	/**
	 * setDefaultValues copies each of these into the wizard values when that key is absent or
	 * empty.
	 */
	public static final Map APPC_DEFAULT_VALUES = new HashMap();
	/**
	 * These are indices into allSubPanels, so each must match the position at which
	 * createSubPanels adds that panel, or setPanels will pick the wrong page.
	 */
	public static int SELECT_GROUPS;
	public static int SELECT_SERVERS;
	public static int DETAILS_OPTIONS;
	public static int COMM_PATH_DETAILS;
	public static int OTHER_OPTIONS;
	public static int CONFIRM;
	public static int FINISH;
    private JobID jobId = null;   //jobId of the job saved to queue
    /**
     * Chooses the flow and the title: 1 sends an update, and any other value sends a create. In
     * template mode, 0 and 2 create a template and 1 updates one.
     */
    private int crudMode = 0;
    NodeConfigOtherOptionsSubPanel otherOptionsPanel = null;
    private CCJob job = null;
    
    private static final Map<Integer,String> MODE_TO_TITLE = new HashMap<Integer, String>();
    static{
    	MODE_TO_TITLE.put(0, rf.getString("addnetmapcommpath.title"));
    	MODE_TO_TITLE.put(1, rf.getString("updatenetmapcommpath.title"));
    	MODE_TO_TITLE.put(2, rf.getString("duplicatenetmapcommpath.title"));
    	MODE_TO_TITLE.put(3, rf.getString("copytonetmapcommpath.title"));
    }
	private String id;

	SubPanel[] allSubPanels;
	/**
	 * When this is null or has one element, the detail page is shown and a single config object is
	 * built. When it has more than one, the detail page is hidden and one config object is built
	 * per element.
	 */
	CCObject[] objects;
	static {
		APPC_DEFAULT_VALUES.put("remote_address", "000000000000");
		SELECT_GROUPS = 0;
		SELECT_SERVERS = 1;
		DETAILS_OPTIONS = 2;
		COMM_PATH_DETAILS = 3;
		OTHER_OPTIONS = 4;
		CONFIRM = 5;
		FINISH = 6;
	}
	
	
	/**
	 * Opens with no source objects, so the detail page is always shown.
	 */
	public AddNetMapCommpathWizard(CCDialog dialog, Map properties, int crudMode, boolean isTemplate) {
		super("addnetmapcommpath", dialog, properties, 2, isTemplate);
        job = (CCJob) properties.get("ccjob");
        setupGoToJobViewerButton();
		this.crudMode = crudMode;
        // setPanels indexes allSubPanels, so createSubPanels must already have filled it by this
        // point.
        setPanels();
        setTitle(MODE_TO_TITLE.get(crudMode));
		this.initView();
	}
	
	public AddNetMapCommpathWizard(CCDialog dialog, Map properties,  CCObject[] objs, int crudMode, boolean isTemplate) {
		super("addnetmapcommpath", dialog, properties, 2, isTemplate);
        job = (CCJob) properties.get("ccjob");
        setupGoToJobViewerButton();
		this.crudMode = crudMode;
		// This must be set before setPanels, which reads objects to decide whether the detail page
		// is shown.
		this.objects = objs;
		setPanels();
		setTitle(MODE_TO_TITLE.get(crudMode));
		this.initView();
	}
	
	protected void createSubPanels() {
		this.addSubPanel(new NodeConfigServerGroupsSubPanel(this));
		this.addSubPanel(new NodeConfigSelectServersSubPanel(this));
		this.addSubPanel(new NodeConfigObjectDetailsOptionsSubPanel(this));
		this.addSubPanel(new NetMapCommpathDetailsSubPanel(this));
		// Kept in a field so doSave can read its date; setPanels replaces it with a fresh instance
		// when not in template mode.
		otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
		this.addSubPanel(otherOptionsPanel);
		this.addSubPanel(new ConfirmSubPanel(this));
		this.addSubPanel(new FinishSubPanel(this));
		// Snapshot of every panel in creation order; setPanels clears the live list and re-adds
		// pages from this array.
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
		if(objects ==null || (objects!= null && objects.length == 1)){
				this.addSubPanel(allSubPanels[COMM_PATH_DETAILS]);
		}
		setDefaultValues();
		if(!isTemplate){
			otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
			this.addSubPanel(otherOptionsPanel);
		}
		this.addSubPanel(allSubPanels[CONFIRM]);
		FinishSubPanel fsp = (FinishSubPanel)allSubPanels[FINISH];
		this.addSubPanel(fsp);
		// For example, a template in mode 1 gets the update texts, while a non-template wizard
		// keeps the finish panel's own texts.
		if(isTemplate && crudMode == 0 || (isTemplate && crudMode == 2)){
			fsp.setCloseText(rf.getString("addnetmaptemplatecommpath.finish.closeText"));
			fsp.setMsgText(rf.getString("addnetmaptemplatecommpath.finish.msgText"));
		}
		else if(isTemplate && crudMode == 1){
			fsp.setCloseText(rf.getString("updatenetmaptemplatecommpath.finish.closeText"));
			fsp.setMsgText(rf.getString("updatenetmaptemplatecommpath.finish.msgText"));
		}
	}
	
    private void setDefaultValues(){
    	Iterator iterator = APPC_DEFAULT_VALUES.keySet().iterator();
    	while(iterator.hasNext()){
    		String key = (String)iterator.next();
    		Object val = getValues().get(key);
    		// A missing entry or an empty string is replaced by the default; any non-empty value
    		// already in the map is kept.
    		if(val==null || val.toString().length()==0){
    			getValues().put(key, APPC_DEFAULT_VALUES.get(key));
    		}
    	}
    }	
	
	/**
	 * Builds the config objects from the wizard values, then either submits a job to the selected
	 * servers or saves a template.
	 */
	public void doSave(Map values) throws CCException {
    	ControlCenterProxy.getInstance();
    	CCObject object = null;
		List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
		
		// For example, three objects give three config objects built from the same values, each
		// with its own object. Zero or one object gives a single config object built with null.
		if(objects != null){
			if(objects.length > 1){
				for(int i=0; i < objects.length;i++){
					configObjects.add(CCNetmapCommPath.getConfigObject((HashMap)values, objects[i]));
				}
			} else {
				configObjects.add(CCNetmapCommPath.getConfigObject((HashMap)values, null));	
			}
		} else {
			configObjects.add(CCNetmapCommPath.getConfigObject((HashMap)values, null));	
		}
		
		if(!isTemplate){
			// Only a String[] is copied; any other type, or a missing entry, leaves the server
			// list empty.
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

			// A missing disposition counts as checked; otherwise only the exact string "true"
			// does.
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
			// otherOptionsPanel is set whenever isTemplate is false, which is the only way to
			// reach this point. If the panel returns no date, the job is timed for now.
			Date time = otherOptionsPanel.getCalDateTime();
			if(time == null){
				time = new Date();
			}
			// The earlier job is held if needed before the new one is sent, and cancelled only
			// after it, so it stays held if create or update throws.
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
			// jobId also stays in the field, where the job-viewer button reads it.
			if(jobId != null){
				values.put("_jobId",jobId.toString());
			}
		}else {
			// isTemplate is always true here, so only crudMode decides: 0 and 2 create a template,
			// 1 updates one, and any other mode saves nothing.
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
	 * The listener reads jobId only when clicked, so it opens the viewer and closes the dialog
	 * only after doSave has stored a job id; earlier clicks do nothing. If the manager has no such
	 * button, no listener is attached.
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
