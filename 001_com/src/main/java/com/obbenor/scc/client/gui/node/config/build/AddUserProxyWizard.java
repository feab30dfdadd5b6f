/*
 * Runs a step-by-step dialog that adds, updates, duplicates or copies a user proxy entry, or saves
 * it as a template, then submits the result as a configuration job. createSubPanels builds eleven
 * panels in the order the index constants expect. setPanels chooses which of them appear, based on
 * the mode, the template flag and the OS types found in the shared values map. Empty radio fields
 * get Windows or UNIX defaults. Before saving, values equal to DEFAULT and blank directory
 * permissions become NULL_DATA. doSave converts the values into config objects, submits them, and
 * keeps the job id for the job-viewer button.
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
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUserProxies;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;

public class AddUserProxyWizard extends NodeConfigWizardPanelManager {

    private static final ResourcesFactory rf = ResourcesFactory.getInstance();
    private String id;
    SubPanel[] allSubPanels;
    CCObject[] objects;
    private JobID jobId;
    NodeConfigOtherOptionsSubPanel otherOptionsPanel;
    private CCJob job = null;
	/**
	 * win and unix are recomputed from the values map's OS types; when both are present, Windows
	 * takes precedence everywhere.
	 */
	private boolean win;
	private boolean unix;
	/**
	 * 0 add, 1 update, 2 duplicate, 3 copy-to, matching the title keys in MODE_TO_TITLE.
	 */
	private int crudMode = 0;

	/** SubPanels */
    public static int SELECT_GROUPS = 0;
    /**
     * Slots in allSubPanels; they must match the add order in createSubPanels.
     */
    public static int SELECT_SERVERS = 1;
    public static int DETAILS_OPTIONS = 2;
    public static int WIN_DETAILS = 3;
    public static int UNIX_DETAILS = 4;
    public static int WIN_PROCESS_PERMS = 5;
    public static int UNIX_PROCESS_PERMS = 6;
    public static int DIR_RESTRICTIONS = 7;
    public static int OTHER_OPTIONS = 8;
    public static int CONFIRM = 9;
    public static int FINISH = 10;
    
    public static final String DEFAULT = "default";
    /**
     * Written in place of chosen defaults and blank directory permissions by updateDefaultValues.
     */
    public static final String NULL_DATA = "'~[DATA]'";
    
    private static final Map<Integer, String> MODE_TO_TITLE = new HashMap<Integer, String>();
    
    public static final String[] WIN_RADIO_BUTTONS;
    
    public static final Map WIN_DEFAULT_VALUES;
    
    public static final String[] UNIX_RADIO_BUTTONS;
    
    public static final Map UNIX_DEFAULT_VALUES;
    
	static {
		MODE_TO_TITLE.put(0, rf.getString("adduserproxy.title"));
		MODE_TO_TITLE.put(1, rf.getString("updateuserproxy.title"));
		MODE_TO_TITLE.put(2, rf.getString("duplicateuserproxy.title"));
		MODE_TO_TITLE.put(3, rf.getString("copytouserproxy.title"));
		WIN_RADIO_BUTTONS = new String[] {"copy_send", "copy_receive"};
		// Windows radio fields default to "user" and UNIX ones to DEFAULT, which
		// updateDefaultValues turns into NULL_DATA at save time.
		WIN_DEFAULT_VALUES = new HashMap();
		WIN_DEFAULT_VALUES.put("copy_send", "user");
		WIN_DEFAULT_VALUES.put("copy_receive", "user");
		UNIX_RADIO_BUTTONS = new String[] {
			"pstmt_copy", "copy_send", "copy_receive",
			"pstmt_runjob", "pstmt_runtask", "pstmt_submit"
		};
		UNIX_DEFAULT_VALUES = new HashMap();
		UNIX_DEFAULT_VALUES.put("pstmt_copy", DEFAULT);
		UNIX_DEFAULT_VALUES.put("copy_send", DEFAULT);
		UNIX_DEFAULT_VALUES.put("copy_receive", DEFAULT);
		UNIX_DEFAULT_VALUES.put("pstmt_runjob", DEFAULT);
		UNIX_DEFAULT_VALUES.put("pstmt_runtask", DEFAULT);
		UNIX_DEFAULT_VALUES.put("pstmt_submit", DEFAULT);
	}
  
    /**
     * Variant without a selection, so objects stays null and doSave builds a single config object.
     */
    public AddUserProxyWizard(CCDialog dialog, Map properties, int crudMode, boolean isTemplate) {
        super("adduserproxy", dialog, properties, 5, isTemplate);
        job = (CCJob)properties.get("ccjob");
        this.crudMode = crudMode;
        // setFinishTexts and setPanels index allSubPanels, so createSubPanels must have run
        // already.
        setFinishTexts();
        setPanels();
        setTitle(getPanelTitle(crudMode));
        initView();
        setupGoToJobViewerButton();
    }
 
    /**
     * Same steps as the other constructor, but keeps the selected objects; with more than one,
     * doSave builds a config object per object.
     */
    public AddUserProxyWizard(CCDialog dialog, Map properties, CCObject[] objs, int crudMode, boolean isTemplate) {
    	super("adduserproxy", dialog, properties, 5, isTemplate);
    	objects = objs;
    	job = (CCJob)properties.get("ccjob");
    	this.crudMode = crudMode;
    	setFinishTexts();
    	setPanels();
    	setTitle(getPanelTitle(crudMode));
    	initView();
    	setupGoToJobViewerButton();
    }  


    @Override
	protected void createSubPanels() {
    	// Template status comes from whether _isTemplate is present in values, whatever its value.
    	isTemplate = getValues().get("_isTemplate") != null;
		Set osTypes = NodeConfigUtils.getOSTypes(values);
		this.win = osTypes.contains("WINDOWS");
		this.unix = osTypes.contains("UNIX");
		// Defaults are applied before the panels are built.
		setDefaultValues();
	   	addSubPanel((new NodeConfigServerGroupsSubPanel(this)));
        addSubPanel((new NodeConfigSelectServersSubPanel(this)));
        addSubPanel((new NodeConfigObjectDetailsOptionsSubPanel(this)));
	   	addSubPanel((new UserProxyWindowsGeneralDetailsSubPanel(this)));
	   	addSubPanel((new UserProxyUnixGeneralDetailsSubPanel(this)));
	   	addSubPanel((new UserProxyWindowsProcessPermissionsSubPanel(this)));
	   	addSubPanel((new UserProxyUnixProcessPermissionsSubPanel(this)));
	   	addSubPanel((new UserProxyDirectoryRestrictionsSubPanel(this)));
	   	otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
	   	addSubPanel(otherOptionsPanel);
	   	addSubPanel((new ConfirmSubPanel(this)));
	   	addSubPanel((new FinishSubPanel(this)));
		allSubPanels = getSubPanels();
	}

	private void setFinishTexts() {
		// Index lookups here and in setPanels rely on the add order in createSubPanels matching
		// the index constants.
		FinishSubPanel fsp = (FinishSubPanel)allSubPanels[FINISH];
		// Only templates get custom texts: modes 0 and 2 use the add wording and mode 1 the update
		// wording.
		if ((isTemplate && (crudMode == 0))
		 || (isTemplate && (crudMode == 2))) {
			fsp.setCloseText(rf.getString("adduserproxytemplate.finish.closeText"));
			fsp.setMsgText(rf.getString("adduserproxytemplate.finish.msgText"));
		} else if (isTemplate && (crudMode == 1)) {
			fsp.setCloseText(rf.getString("updateuserproxytemplate.finish.closeText"));
			fsp.setMsgText(rf.getString("updateuserproxytemplate.finish.msgText"));
		}
	}

	/**
     * Set the subPanelArray with the correct subPanels based upon the OS
     * values and the crudMode values.
     */
	protected void setPanels() {
		removeAllSubPanels();
	   	
		// need servers only if not duplicating or adding from a template
		if (crudMode != 2 && !isTemplate) {
		  	addSubPanel(allSubPanels[SELECT_GROUPS]);
		  	addSubPanel(allSubPanels[SELECT_SERVERS]);
		}
		// Details options are offered only when adding.
		if (crudMode == 0)
		addSubPanel(allSubPanels[DETAILS_OPTIONS]);
		if (crudMode != 3) {
			// copy_to only shows the directory restrictions tab
			if (win) {
				addSubPanel(allSubPanels[WIN_DETAILS]);
				addSubPanel(allSubPanels[WIN_PROCESS_PERMS]);
			}
			else if (unix) {
				addSubPanel(allSubPanels[UNIX_DETAILS]);
				addSubPanel(allSubPanels[UNIX_PROCESS_PERMS]);
			}
			addSubPanel(allSubPanels[DIR_RESTRICTIONS]);
		}
		// other options are not needed when saving as a template
		if (!isTemplate) {
			// A new options panel is shown on each rebuild, and doSave reads the time from this
			// instance.
			otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
			addSubPanel(otherOptionsPanel);
		}
	    addSubPanel(allSubPanels[CONFIRM]);
	    addSubPanel(allSubPanels[FINISH]);
	}
  
	@Override
	public boolean updateSubPanelArray(int index, int newIndex) {
		// Moving back never rebuilds the sequence and reports false; moving forward always reports
		// true.
		if (newIndex < index)
			return false;
		else {
			boolean rc = false;
			SubPanel subpanel = getCurrentSubPanel();
			// OS flags are re-read from values on every forward step.
			Set osTypes = NodeConfigUtils.getOSTypes(values);
			this.win = osTypes.contains("WINDOWS");
			this.unix = osTypes.contains("UNIX");

			// Leaving the details-options step of a template reapplies defaults and rebuilds the
			// panels and title for the current OS flags.
			if (isTemplate && (subpanel == allSubPanels[DETAILS_OPTIONS])) { // templates - no servers needed
				setDefaultValues();
				setPanels();
				setTitle(getPanelTitle(crudMode));
				
			} else if (crudMode != 3 && subpanel == allSubPanels[SELECT_SERVERS]) {
				if (win)
					allSubPanels[WIN_DETAILS].init();
				else if (unix)
					allSubPanels[UNIX_DETAILS].init();
			}

			return true;
		}
	}
	
	/** Put the default values in the dialog values map for all fields with no user input */
	private void setDefaultValues() {
		// Only null or empty entries are filled. Example: on Windows an empty copy_send becomes
		// "user", while an existing choice is kept; with no OS flag nothing is filled.
		if (win || unix) {
			Map defaultVals = (win) ? WIN_DEFAULT_VALUES : UNIX_DEFAULT_VALUES;
			Iterator iterator = defaultVals.keySet().iterator();
			String key;
			while (iterator.hasNext()) {
				key = (String)iterator.next();
				Object val = getValues().get(key);
				if (val == null || val.toString().length() == 0)
					getValues().put(key, defaultVals.get(key));
			}
		}
	}
	
	/**
	 * Non-template saves first translate the stored defaults via updateDefaultValues.
	 */
	public void doSave(Map values) throws CCException {
		// need to update default values first
		if (!isTemplate)
			updateDefaultValues();
		
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCObject object = null;
		List<ConfigObject> configObjects = new ArrayList();

		// Several selected objects give one config object each; otherwise a single one is built
		// with no source object.
		if (objects != null) {
			if (objects.length > 1) {
                for (int i=0; i<objects.length; i++)
                	configObjects.add(CCUserProxies.getConfigObject((HashMap) values, objects[i]));
			} else {
				configObjects.add(CCUserProxies.getConfigObject((HashMap) values, null));
			}
		} else {
			configObjects.add(CCUserProxies.getConfigObject((HashMap) values, null));
		}					
		if (!isTemplate) {
			Object o = values.get("servers");
	        ArrayList l = new ArrayList();
			// Servers are taken only when stored as a String array; anything else leaves the
			// target list empty.
			if (o instanceof String[]) {
				String[] sa = (String[])o;
				for(int i=0;i<sa.length;i++){
					l.add(sa[i]);
				}
			}
	        String disposition = (String) values.get("disposition");
	        String jobname = (String) values.get("jobname");
	    	String jobdescription = (String) values.get("jobdescription");
	
	    	// A missing disposition counts as checked; for example "false" gives disp 1 on update
	    	// and 0 on create.
	    	boolean checked = (disposition == null) ? true : (disposition != null) ? disposition.equals("true") : false;
	    	String holdJob =  (String) values.get("timingradio2");
	    	String scheduleJob = (String) values.get("timingradio3");
	    	boolean hold = false;
	    	boolean schedule = false;
	    	if (holdJob != null && holdJob.equals("true")) hold = true;
	    	if (scheduleJob != null && scheduleJob.equals("true")) schedule = true;
	    	
	    	// An unpicked date falls back to the engine's current time.
	    	Date time = otherOptionsPanel.getCalDateTime();
	    	if (time == null)
	    		time = ControlCenterProxy.getAgent().getCurrentEngineTime();
	    	
	    	// An existing job passed in is held, and cancelled once its replacement is submitted.
	    	if(job != null) {
	    		if(!job.getJob().isHeld())
	    			// hold the job before canceling it
	    			ControlCenterProxy.getAgent().holdJob(job.getJob());
	    	}
	    	
	    	// Update sends only the first config object.
	    	if (crudMode == 1) {
	    		int disp = checked ? 2 : 1;
	    		jobId = ControlCenterProxy.getAgent().update(l, configObjects.get(0), disp, hold,
	    				time, jobname, jobdescription);
	    	}
	    	else { // add, duplicate, copy - all create new
	    		int disp = checked ? 3 : 0;
	    		jobId = ControlCenterProxy.getAgent().create(l, configObjects, disp, hold, time, jobname, jobdescription);
	    	}
	    	if(job != null)
	    		ControlCenterProxy.getAgent().cancelJob(job.getJob().getJobID());
	    	// Exposes the job id to later panels; jobId also enables the job-viewer button.
	    	if (jobId != null)
	    		values.put("_jobId", jobId.toString());
		} else { //templates
			// Only templates reach here: modes 0 and 2 create a template, mode 1 updates one, and
			// mode 3 saves nothing.
			if (isTemplate && (crudMode == 0) 
			 || crudMode == 2) {
				ControlCenterProxy.getAgent().createTemplate(configObjects.get(0));
			} else if (isTemplate && (crudMode == 1)) {
				ControlCenterProxy.getAgent().updateTemplate(configObjects.get(0));
			}
		}
	}
	
	/** Update the values in the dialog values map for fields the user chose a default for;
	 *  For directory permission fields, change all blank values to NULL_DATA;
	 */
	@SuppressWarnings("unchecked")
	private void updateDefaultValues() {
		// Example on UNIX: pstmt_copy left as DEFAULT is saved as NULL_DATA; on Windows the "user"
		// defaults are not DEFAULT and stay as they are.
		if (win || unix) {
			Map defaultVals = (win) ? WIN_DEFAULT_VALUES : UNIX_DEFAULT_VALUES;
			Iterator iterator = defaultVals.keySet().iterator();
			String key;
			while (iterator.hasNext()) {
				key = (String)iterator.next();
				Object val = getValues().get(key);
				if (val != null && val.toString().equals(DEFAULT))
					getValues().put(key, NULL_DATA);
			}
			// Every directory permission key that is null or empty is set to NULL_DATA.
			for (int i=0; i < NodeConfigConstants.DIRECTORY_PERMISSIONS.size(); i++) {
				key = NodeConfigConstants.DIRECTORY_PERMISSIONS.get(i);
				Object val = getValues().get(key);
				if (val == null || val.toString().length() == 0)
					getValues().put(key, NULL_DATA);
			}
		}
	}
	
	public String getId() {
		return id;
	}
	
	public int getCrudMode() {
		return crudMode;
	}

	/**
	 * Example: in mode 3 with name null, %replaceStr% becomes empty; the platform label comes from
	 * the first OS type the set yields, or stays empty if there is none.
	 */
	private String getPanelTitle(int crudMode) {
		String title = "";
		title = MODE_TO_TITLE.get(crudMode);
		
		if (crudMode == 3) {
			String selEntry = (String)getValues().get("name");
			if (selEntry == null)
				selEntry = "";
			title = title.replace("%replaceStr%", selEntry);
		}

		String osLabel = "";
		Set<String> osTypes = NodeConfigUtils.getOSTypes(values);
		if (osTypes.size() > 0)
			osLabel = NodeConfigUtils.OS_TYPE_TO_LABEL.get(osTypes.iterator().next()); 
		title = title.replace("%platformStr%", osLabel);
		return title;
	}
	
	/**
	 * Clicks are ignored until doSave sets jobId; after that, a click opens the viewer and closes
	 * the dialog.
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
