/*
 * Builds a wizard that creates, updates, duplicates or copies a user proxy config object, either
 * on chosen servers as a job or as a template. createSubPanels builds every page once into
 * allSubPanels, indexed by the SELECT_GROUPS to FINISH constants. setPanels then picks the pages
 * for the current crudMode, template flag and OS family, and updateSubPanelArray rebuilds or
 * re-inits them when the user moves forward. doSave fills in default radio values, builds
 * ConfigObjects from the shared values map, and calls update, create, createTemplate or
 * updateTemplate on the agent. The returned JobID drives the go-to-job-viewer button.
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
	private final static ResourcesFactory rf = ResourcesFactory.getInstance();

	private String id;
	
	SubPanel[] allSubPanels;
	CCObject[] objects;
	private JobID jobId;
	
	NodeConfigOtherOptionsSubPanel otherOptionsPanel;

	/**
	 * A job passed in under "ccjob"; doSave holds it before submitting the new job and cancels it
	 * afterwards.
	 */
	private CCJob job = null;
	
	// True when the OS types of the current values include Windows.
	private boolean win;
	
	// True when the OS types of the current values include Unix.
	private boolean unix;
	
    /**
     * 0 to 3 select the add, update, duplicate and copy-to flows, matching the keys of
     * MODE_TO_TITLE.
     */
    private int crudMode = 0;
	
    /**
     * Indexes into allSubPanels. They must match the order in which createSubPanels adds the
     * eleven pages, 0 through 10, or the wrong page would be shown.
     */
    public static int SELECT_GROUPS = 0;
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
     * Written by updateDefaultValues in place of DEFAULT radio values and of empty directory
     * restriction entries before a non-template save.
     */
    public static final String NULL_DATA = "'~[DATA]'";
    
    private static final Map<Integer, String> MODE_TO_TITLE;
    static {
    	MODE_TO_TITLE = new HashMap<Integer, String>();
    	MODE_TO_TITLE.put(0, rf.getString("adduserproxy.title"));	
    	MODE_TO_TITLE.put(1, rf.getString("updateuserproxy.title"));
    	MODE_TO_TITLE.put(2, rf.getString("duplicateuserproxy.title"));
    	MODE_TO_TITLE.put(3, rf.getString("copytouserproxy.title"));
    }
    
	/**
	 * Windows radio keys; setDefaultValues fills each one with "user" when it is missing or empty.
	 */
	public final static String[] WIN_RADIO_BUTTONS = { "copy_send", "copy_receive" };	
	public final static Map WIN_DEFAULT_VALUES;
	static {
		WIN_DEFAULT_VALUES = new HashMap();
		WIN_DEFAULT_VALUES.put("copy_send", "user");
		WIN_DEFAULT_VALUES.put("copy_receive", "user");
	}
    
	/**
	 * Unix radio keys; each one starts as DEFAULT, which updateDefaultValues later turns into
	 * NULL_DATA.
	 */
	public final static String[] UNIX_RADIO_BUTTONS = { "pstmt_copy", "copy_send", "copy_receive",
		"pstmt_runjob", "pstmt_runtask", "pstmt_submit" };	
	public final static Map UNIX_DEFAULT_VALUES;
	static {
		UNIX_DEFAULT_VALUES = new HashMap();
		UNIX_DEFAULT_VALUES.put("pstmt_copy", DEFAULT);
		UNIX_DEFAULT_VALUES.put("copy_send", DEFAULT);
		UNIX_DEFAULT_VALUES.put("copy_receive", DEFAULT);
		UNIX_DEFAULT_VALUES.put("pstmt_runjob", DEFAULT);
		UNIX_DEFAULT_VALUES.put("pstmt_runtask", DEFAULT);
		UNIX_DEFAULT_VALUES.put("pstmt_submit", DEFAULT);
	}

	@SuppressWarnings("unchecked")
	public AddUserProxyWizard(final CCDialog dialog, Map properties, 
			int crudMode, boolean isTemplate) {
		// The constructors call setFinishTexts and setPanels, which index allSubPanels, so
		// createSubPanels must already have filled it.
		super("adduserproxy", dialog, properties, 5, isTemplate);
		job = (CCJob) properties.get("ccjob");
		this.crudMode = crudMode;
		setFinishTexts();
		setPanels();
		setTitle(getPanelTitle(crudMode));
		initView();
		setupGoToJobViewerButton();
	}
	
	@SuppressWarnings("unchecked")
	public AddUserProxyWizard(final CCDialog dialog, Map properties, 
			CCObject[] objs, int crudMode, boolean isTemplate) {
		super("adduserproxy", dialog, properties, 5, isTemplate);
		objects = objs;
		job = (CCJob) properties.get("ccjob");
		this.crudMode = crudMode;
		setFinishTexts();
		setPanels();
		setTitle(getPanelTitle(crudMode));
		initView();
		setupGoToJobViewerButton();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void createSubPanels() {
		// The template flag is set from the "_isTemplate" key's presence, replacing whatever value
		// the base class gave it.
		isTemplate = getValues().get("_isTemplate") != null;
	
		// OS flags are read before the pages are built so that setDefaultValues picks the right
		// default map.
		Set<String> osTypes = NodeConfigUtils.getOSTypes(values);
		win = osTypes.contains("WINDOWS");
		unix = osTypes.contains("UNIX");
		
		setDefaultValues();
		
		addSubPanel(new NodeConfigServerGroupsSubPanel(this));
		addSubPanel(new NodeConfigSelectServersSubPanel(this)); 
		addSubPanel(new NodeConfigObjectDetailsOptionsSubPanel(this));
	
		addSubPanel(new UserProxyWindowsGeneralDetailsSubPanel(this)); // 3
		addSubPanel(new UserProxyUnixGeneralDetailsSubPanel(this)); // 4
		
		addSubPanel(new UserProxyWindowsProcessPermissionsSubPanel(this)); // 5
		addSubPanel(new UserProxyUnixProcessPermissionsSubPanel(this)); // 6
		
		addSubPanel(new UserProxyDirectoryRestrictionsSubPanel(this));
	
		otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);;
		addSubPanel(otherOptionsPanel);
		addSubPanel(new ConfirmSubPanel(this));
		addSubPanel(new FinishSubPanel(this));
		
		// Holds every page in creation order; setPanels later chooses from this list.
		allSubPanels = getSubPanels();
	}

	private void setFinishTexts() {
		FinishSubPanel fsp = (FinishSubPanel) allSubPanels[FINISH];
		// Template add and duplicate share the same finish texts, and template update has its own.
		// A non-template save, or copy-to mode, keeps the panel's default texts.
		if (isTemplate && crudMode == 0 || isTemplate && crudMode == 2) {
			fsp.setCloseText(rf.getString("adduserproxytemplate.finish.closeText"));
			fsp.setMsgText(rf.getString("adduserproxytemplate.finish.msgText"));
		} else if (isTemplate && crudMode == 1){
			fsp.setCloseText(rf.getString("updateuserproxytemplate.finish.closeText"));
			fsp.setMsgText(rf.getString("updateuserproxytemplate.finish.msgText"));
		}
	}
	
    /**
     * Example: update mode, not a template, Windows values gives groups, servers, Windows details,
     * Windows permissions, directory restrictions, other options, confirm and finish. Copy-to mode
     * omits every details page.
     */
    protected void setPanels() {
    	removeAllSubPanels();		
		
		if (crudMode != 2 && !isTemplate) { 
			addSubPanel(allSubPanels[SELECT_GROUPS]);
			addSubPanel(allSubPanels[SELECT_SERVERS]);			
		}

		if (crudMode == 0) {  
			addSubPanel(allSubPanels[DETAILS_OPTIONS]);	
		} 
		
		if (crudMode != 3) {
			// When both OS families are present, Windows wins, the same choice the default maps
			// make.
			if (win) {
				addSubPanel(allSubPanels[WIN_DETAILS]);
				addSubPanel(allSubPanels[WIN_PROCESS_PERMS]);
			}	else if (unix) {
				addSubPanel(allSubPanels[UNIX_DETAILS]);
				addSubPanel(allSubPanels[UNIX_PROCESS_PERMS]);
			}
			addSubPanel(allSubPanels[DIR_RESTRICTIONS]);		
		}
		
		if(!isTemplate) {
			// A new options panel is created on each rebuild instead of reusing
			// allSubPanels[OTHER_OPTIONS], so doSave reads its date from the latest one.
			otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
			addSubPanel(otherOptionsPanel);
		}
			
		addSubPanel(allSubPanels[CONFIRM]);
		addSubPanel(allSubPanels[FINISH]);
    }
	
    @SuppressWarnings("unchecked")
	@Override
    public boolean updateSubPanelArray(int index, int newIndex) {
    	// Moving backwards leaves the panel list unchanged.
    	if (newIndex < index) {
    		return false;
    	}
    	
    	boolean rc = false;
    	    	
        SubPanel subpanel = getCurrentSubPanel();
        
        // The OS flags are recomputed on every forward step because earlier pages can change which
        // servers, and so which OS types, are in values.
        Set<String> osTypes = NodeConfigUtils.getOSTypes(values);
		win = osTypes.contains("WINDOWS");		
		unix = osTypes.contains("UNIX");
        
        // For templates, leaving the details-options page reapplies defaults, rebuilds the page
        // list for the chosen OS and refreshes the title.
        if (isTemplate && subpanel == allSubPanels[DETAILS_OPTIONS]) {
        	setDefaultValues();
        	setPanels();        	
        	setTitle(getPanelTitle(crudMode));
        }         
        else if (crudMode != 3 && subpanel == allSubPanels[SELECT_SERVERS]) {
        	// Once servers are chosen, the matching OS details page is re-initialised so it
        	// reflects the new selection.
        	if (win) {
        		allSubPanels[WIN_DETAILS].init();
        	} else if (unix) {
        		allSubPanels[UNIX_DETAILS].init();        		
        	}
        }
        
	    // Every forward move reports true, whether or not the page list changed.
	    return true;
    }
    
    /**
     * Only keys that are missing or empty get a default, so values already entered by the user or
     * loaded are kept.
     */
    private void setDefaultValues() {
    	if (win || unix) {
    		Map defaultVals = win ? WIN_DEFAULT_VALUES : UNIX_DEFAULT_VALUES;
    		String key;
    		Object val;
    		for (Iterator iterator = defaultVals.keySet().iterator(); iterator.hasNext();) {
    			key = (String) iterator.next();
    			val = getValues().get(key);
    			if (val == null || val.toString().length() == 0) {
    				getValues().put(key, defaultVals.get(key));
    			}
    		}
    	} 
    }

	@SuppressWarnings("unchecked")
	@Override
	public void doSave(Map values) throws CCException {
		// Template saves keep DEFAULT radio values as they are; only job saves replace them with
		// NULL_DATA.
		if(!isTemplate) {
			updateDefaultValues();
		}
		ControlCenterProxy.getInstance();
		CCObject object = null;
		
		List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
		// With more than one selected object, one ConfigObject is built per object. With one or
		// none, a single one is built with a null object. An update then uses only the first.
		if (objects != null) {
			if (objects.length > 1) {
				for (int idx = 0; idx < objects.length; idx++) {
					configObjects.add(CCUserProxies.getConfigObject((HashMap) values, objects[idx]));
				}
			} else {
				configObjects.add(CCUserProxies.getConfigObject((HashMap) values, null));
			}
		} else {
			configObjects.add(CCUserProxies.getConfigObject((HashMap) values, null));
		}
		
		if (!isTemplate) {
			// Only a String[] under "servers" gives target servers; otherwise the list stays
			// empty.
			Object o = values.get("servers");
			ArrayList l = new ArrayList();
			if (o instanceof String[]) {
				String[] sa = (String[])o;
				for (int i=0;i<sa.length;i++) {
					l.add(sa[i]);
				}
			}
			
			String disposition  = (String)values.get("disposition");
			String jobname  = (String)values.get("jobname");
			String jobdescription  = (String)values.get("jobdescription");
			
			
			// A null disposition counts as checked.
			boolean checked = (disposition == null)? true : (disposition != null) ? disposition.equals("true")
					: false;
			String holdJob = (String) values.get("timingradio2");
			String scheduleJob = (String) values.get("timingradio3");
			boolean hold = false;
			boolean schedule = false;
			if (holdJob != null && holdJob.equals("true")) {
				hold = true;
			}
			if (scheduleJob != null && scheduleJob.equals("true")) {
				schedule = true;
			}
			
			// No chosen date means the job is timed for now.
			Date time = otherOptionsPanel.getCalDateTime();
			if (time == null) {
				time = new Date();
			}
			
			// Any existing job is held if it isn't already, before the new job is submitted, and
			// cancelled after it.
			if (job != null) {
				if (!job.getJob().isHeld()) {
					ControlCenterProxy.getAgent().holdJob(job.getJob());
				}
			}
			
			if (crudMode == 1) {
				// Updates send disp 2 when checked and 1 otherwise, while creates send 3 or 0, so
				// the same checkbox maps to different codes per call.
				int disp = checked ? 2 : 1;
				jobId = ControlCenterProxy.getAgent().update(l, configObjects.get(0), disp, hold, time, jobname, jobdescription);
			}
			else {
				int disp = checked ? 3
						: 0;
				jobId = ControlCenterProxy.getAgent().create(l, configObjects, disp, hold, time, jobname, jobdescription);
			}
			if (job != null) {
				ControlCenterProxy.getAgent().cancelJob(job.getJob().getJobID());
			}
			if (jobId != null) {
				values.put("_jobId", jobId.toString());
			}
		} else if (isTemplate && (crudMode == 0 || crudMode == 2)){ // Template workflow
			ControlCenterProxy.getAgent().createTemplate(configObjects.get(0));
		} else if (isTemplate && crudMode == 1){
			ControlCenterProxy.getAgent().updateTemplate(configObjects.get(0));
		}
	}
	
	/**
	 * Before saving, radio button values still set to DEFAULT and empty
	 * directory restriction values are replaced by NULL_DATA.
	 */
	private void updateDefaultValues() {
		// With neither OS family present, nothing is replaced.
		if (win || unix) {
			Map defaultVals = win ? WIN_DEFAULT_VALUES : UNIX_DEFAULT_VALUES;
			String key;
			Object val;
			
			// Start with process permissions vals
			for (Iterator iterator = defaultVals.keySet().iterator(); iterator.hasNext();) {
				key = (String) iterator.next();
				val = getValues().get(key);
				if (val != null && val.toString().equals(DEFAULT)) {
					getValues().put(key, NULL_DATA);					
				}
			}
			
			// Dir Restrictions
			for (int idx = 0; idx < NodeConfigConstants.DIRECTORY_PERMISSIONS.size(); idx++) {
				key = NodeConfigConstants.DIRECTORY_PERMISSIONS.get(idx);
				val = getValues().get(key);
				if (val == null || val.toString().length() == 0) {
					getValues().put(key, NULL_DATA);					
				}				
			}
			
		} 
	}
	
	public String getId() {
		return this.id;
	}
	
	public int getCrudMode() {
		return this.crudMode;
	}
	
	/**
	 * crudMode must be a key of MODE_TO_TITLE, 0 to 3. In copy-to mode "%replaceStr%" becomes the
	 * "name" value, or "" if it is absent, and "%platformStr%" becomes the label of the first OS
	 * type the set yields, or "" when there are none.
	 */
	private String getPanelTitle(int crudMode) {
		String title = "";
		title = MODE_TO_TITLE.get(crudMode);
		if (crudMode == 3) {
			String selEntry = (String) getValues().get("name");
			if (selEntry == null) {
				selEntry = "";
			}
			title = title.replace("%replaceStr%", selEntry);
		}
		String osLabel = "";
		Set<String> osTypes = NodeConfigUtils.getOSTypes(values);
		if (osTypes.size() > 0)  {
			osLabel = NodeConfigUtils.OS_TYPE_TO_LABEL.get(osTypes.iterator().next());
		}
		title = title.replace("%platformStr%", osLabel);

		return title;
	}
	
	/**
	 * The button acts only after doSave has set jobId; it then opens that job and disposes the
	 * dialog.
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
			});
		}
	}
}
