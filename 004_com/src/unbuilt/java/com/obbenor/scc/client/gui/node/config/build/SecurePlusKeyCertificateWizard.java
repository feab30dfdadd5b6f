/*
 * A wizard that adds, updates, duplicates or copies a key certificate. createSubPanels builds all
 * seven sub panels once and stores them in allSubPanels, which the static index constants point
 * into. setPanels then re-adds only the panels that suit the crud mode and the template flag.
 * doSave builds config objects from the values. Unless the wizard is a template, it submits an
 * update or create job with the chosen servers, disposition, hold flag and time. A job passed in
 * as "ccjob" is held before the new job is submitted and cancelled afterwards. The new job id is
 * kept for the job viewer button.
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
import com.obbenor.scc.client.proxy.CCSecurePlusKeyCert;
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

/**
 * Wizard for adding, updating, duplicating and copying Secure+ key certificates.
 */
public class SecurePlusKeyCertificateWizard extends NodeConfigWizardPanelManager {

    private static final ResourcesFactory rf = ResourcesFactory.getInstance();
    private String id;
    /**
     * Every sub panel in the order it was created. The index constants below refer to positions in
     * this array.
     */
    SubPanel[] allSubPanels;
    CCObject[] objects;
    private JobID jobId;
    
    /**
     * setPanels replaces this panel on every call, and doSave reads the schedule date from
     * whichever panel is current.
     */
    NodeConfigOtherOptionsSubPanel otherOptionsPanel = null;

    /**
     * The job being edited, taken from props under "ccjob". It is null when there is no such job.
     */
    private CCJob job = null;
    private int crudMode = 0;
    
    /**
     * These positions match the order of the addSubPanel calls in createSubPanels. For example,
     * CONFIRM = 5 is the sixth panel added, the ConfirmSubPanel.
     */
    public static int SELECT_GROUPS = 0;
    public static int SELECT_SERVERS = 1;
    public static int DETAILS_OPTIONS = 2;
    public static int CERT_DETAILS = 3;
    public static int OTHER_OPTIONS = 4;
    public static int CONFIRM = 5;
    public static int FINISH = 6;
    
    /**
     * Maps crud modes 0 to 3 to their title resources. Mode 3's title may contain "%replaceStr%",
     * which getPanelTitle fills in.
     */
    private static final Map<Integer, String> MODE_TO_TITLE = new HashMap<Integer, String>();
    
    
    static {
    	MODE_TO_TITLE.put(0, rf.getString("addsecurepluskeycert.title"));
    	MODE_TO_TITLE.put(1, rf.getString("updatesecurepluskeycert.title"));
    	MODE_TO_TITLE.put(2, rf.getString("duplicatesecurepluskeycert.title"));
    	MODE_TO_TITLE.put(3, rf.getString("copytosecurepluskeycert.title"));
    }

    /**
     * setPanels runs before initView, so the view is built from the reduced panel list. The mode
     * must be set first, because both setPanels and the title depend on it.
     */
    public SecurePlusKeyCertificateWizard(CCDialog dialog, Map props, int crudMode, boolean isTemplate) {
        super("securepluskeycert", dialog, props, 7, isTemplate);
        this.job = (CCJob)props.get("ccjob");
        this.crudMode = crudMode;
        setPanels();
        setTitle(getPanelTitle(crudMode));
        initView();
        setupGoToJobViewerButton();
    }
    
    /**
     * Same as the other constructor, but it also keeps objs. When more than one object is
     * supplied, doSave creates one config object for each of them.
     */
    public SecurePlusKeyCertificateWizard(CCDialog dialog, Map props, CCObject[] objs, int crudMode, boolean isTemplate) {
        super("securepluskeycert", dialog, props, 7, isTemplate);
        objects = objs;
        this.job = (CCJob)props.get("ccjob");
        this.crudMode = crudMode;
        setPanels();
        setTitle(getPanelTitle(crudMode));
        initView();
        setupGoToJobViewerButton();
    }
    

    protected void createSubPanels() {

        addSubPanel(new NodeConfigServerGroupsSubPanel(this));
        addSubPanel(new NodeConfigSelectServersSubPanel(this));
        addSubPanel(new NodeConfigObjectDetailsOptionsSubPanel(this));
        addSubPanel(new SecurePlusKeyCertDetailsSubPanel(this));
        
        otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
        addSubPanel(otherOptionsPanel);
        
        addSubPanel(new ConfirmSubPanel(this));
        addSubPanel(new FinishSubPanel(this));
        
        // This snapshot is taken before setPanels clears the active list, so setPanels can re-add
        // any of these panels by index.
        allSubPanels = getSubPanels();
        ((ConfirmSubPanel)allSubPanels[CONFIRM]).setIgnoreSpecialName(true);
    }

    protected void setPanels() {
        removeAllSubPanels();
        
	    // Duplicate mode (2) and templates skip group and server selection. For example, mode 0
	    // without a template shows all seven panels, while mode 3 as a template shows only Confirm
	    // and Finish.
	    if (! ((crudMode == 2) || (isTemplate))) {
	        addSubPanel(allSubPanels[SELECT_GROUPS]);
	        addSubPanel(allSubPanels[SELECT_SERVERS]);
	    }
        if (crudMode == 0) {
            addSubPanel(allSubPanels[DETAILS_OPTIONS]);
        }
        if (crudMode != 3) {
	        addSubPanel(allSubPanels[CERT_DETAILS]);
	    }
	    if (! isTemplate) {
	        // A fresh panel is created on each call, so otherOptionsPanel always refers to the
	        // panel actually shown.
	        otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
	        addSubPanel(otherOptionsPanel);
	    }
        addSubPanel(allSubPanels[CONFIRM]);
        addSubPanel(allSubPanels[FINISH]);

    }


    public void doSave(Map values) throws CCException {
    	ControlCenterProxy proxy = ControlCenterProxy.getInstance();
    	CCObject object = null;
    	
    	List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
    	
    	// With more than one object, each object gets its own config object. With one object or
    	// none, a single config object is built with null in place of an object.
    	if (objects != null) {
    		if (objects.length > 1) {
    			for (int i = 0; i < objects.length; i++){
    				configObjects.add(CCSecurePlusKeyCert.getConfigObject((HashMap)values, objects[i]));
    			}
    		} else {
    			configObjects.add(CCSecurePlusKeyCert.getConfigObject((HashMap)values, null));
    		}
    	} else {
    		configObjects.add(CCSecurePlusKeyCert.getConfigObject((HashMap)values, null));
    	}
    	
    	// Templates build config objects but submit no job.
    	if (! isTemplate) {
	    	Object o = values.get("servers");
			ArrayList l = new ArrayList();
	
			// A "servers" value that is not a String[] leaves the server list empty.
			if (o instanceof String[]){
				String[] sa = (String[]) o;
				for (int i=0; i<sa.length; ++i) {
					l.add(sa[i]);
				}
			}
	
			
			String disposition = (String)values.get("disposition");
			String jobname = (String)values.get("jobname");
			String jobdescription = (String)values.get("jobdescription");
			boolean checked = false;
			// A missing disposition counts as checked.
			if (disposition == null) {
				checked = true;
			} else if (disposition != null) {
				checked = disposition.equals("true");
			}
	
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
	    	
	    	// When the other-options panel gives no date, the current time is used.
	    	Date time = otherOptionsPanel.getCalDateTime();
			if (time == null) {
				time = new Date();
			}
				
			// The job being edited is held if it is not already held, and cancelled once its
			// replacement is submitted.
			if (this.job != null) {
				if (! this.job.getJob().isHeld()) {
					ControlCenterProxy.getAgent().holdJob(this.job.getJob());
				}
			}
	
			// An update submits only the first config object, with disposition 2 if checked and 1
			// otherwise. A create submits all config objects, with disposition 3 if checked and 0
			// otherwise.
			if (crudMode == 1) {
				int disp = 0;
				if (checked) {
					disp = 2;
				} else {
					disp = 1;
				}
				jobId = proxy.getAgent().update(l, configObjects.get(0), disp, hold, time, jobname, jobdescription);
			} else {
				int disp = 0;
				if (checked) {
					disp = 3;
				}
		
				jobId = proxy.getAgent().create(l, configObjects, disp, hold, time, jobname, jobdescription);
			}
			
			if (this.job != null) {
				ControlCenterProxy.getAgent().cancelJob(this.job.getJob().getJobID());
			}

			// The id is stored as a string under "_jobId" in the values. The jobId field itself is
			// what the job viewer button uses.
			if (jobId != null) {
				
				values.put("_jobId", jobId.toString());
				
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
     * Mode 3 replaces "%replaceStr%" with the current "cert.label", or with an empty string if
     * none is set. Other modes return the stored title unchanged.
     */
    private String getPanelTitle(int crudMode) {
    	
    	String title = "";
    	
        title = MODE_TO_TITLE.get(crudMode);
        
        if (crudMode == 3) {
        	String selEntry = (String)getValues().get("cert.label");
        	if (selEntry == null) {
        		selEntry = "";
        	}
        	title = title.replace("%replaceStr%", selEntry);
        }
        
        return title;
    }
    
	/**
	 * The button is optional. Its handler does nothing until doSave has set jobId. After that, it
	 * opens the job viewer for that job and closes the wizard dialog.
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
