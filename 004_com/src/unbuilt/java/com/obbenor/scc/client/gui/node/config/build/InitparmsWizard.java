/*
 * Runs a multi-page wizard that updates, copies or applies initparms on servers, or creates,
 * updates, duplicates or deletes initparms templates. The wizard builds every page once in
 * `createSubPanels` and keeps that array. `setPanels` then rebuilds the visible sequence from it
 * according to `crudMode` and the "_isTemplate" value. Each page shares the values map. `doSave`
 * reads servers, timing, disposition and full text from it and calls the agent. For server
 * operations it records the returned job ID for the job viewer button. Any existing job passed in
 * as "ccjob" is held before the new work is sent and cancelled afterwards.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCInitParmObject;
import com.obbenor.scc.client.proxy.CCInitParms;
import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Initparms;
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

public class InitparmsWizard extends WizardPanelManager {
	private static final ResourcesFactory rf = ResourcesFactory.getInstance();
	/**
	 * Values-map key holding the working `CCObject`, which is the clone from `cloneObjects` or the
	 * "this" object.
	 */
	public static final String CCOBJECT = "_CCOBJECT";
	/**
	 * These indices match the order of `addSubPanel` calls in `createSubPanels`, and `setPanels`
	 * looks pages up in `allSubPanels` by them, so both must change together.
	 */
	public static int SELECT_GROUPS = 0;
	public static int SELECT_SERVERS = 1;
	public static int DETAILS_OPTIONS = 2;
	public static int TEMPLATE_SELECTION = 3;
	public static int TEMPLATE_NAME = 4;
	public static int INITPARMS_DETAILS = 5;
	public static int OTHER_OPTIONS = 6;
	public static int CONFIRM = 7;
	public static int FINISH = 8;
	/**
	 * Non-template modes here are 1 update, 3 copy and 5 apply template; template modes are 0
	 * create, 1 update, 2 duplicate, 3 copy and 4 delete. A mode absent from the chosen map gives
	 * a null title.
	 */
	private static final Map<Integer, String> MODE_TO_TITLE = new HashMap<Integer, String>();
	private static final Map<Integer, String> TEMPLATE_MODE_TO_TITLE;
	static {

		MODE_TO_TITLE.put(1, rf.getString("updateinitparms.title"));
		MODE_TO_TITLE.put(3, rf.getString("copytoinitparms.title"));
		MODE_TO_TITLE.put(5, rf.getString("applytemplatetoinitparms.title"));

		TEMPLATE_MODE_TO_TITLE = new HashMap<Integer, String>();
		TEMPLATE_MODE_TO_TITLE.put(0,rf.getString("createtemplateinitparms.title"));
		TEMPLATE_MODE_TO_TITLE.put(1,rf.getString("updatetemplateinitparms.title"));
		TEMPLATE_MODE_TO_TITLE.put(4,rf.getString("deletetemplateinitparms.title"));
		TEMPLATE_MODE_TO_TITLE.put(2, rf.getString("duplicatetemplateinitparms.title"));
		TEMPLATE_MODE_TO_TITLE.put(3, rf.getString("copytotemplateinitparms.title"));

	}

	private String id;
	private boolean isTemplate;

	private JobID jobId = null;
	private int crudMode = 1;
	NodeConfigOtherOptionsSubPanel otherOptionsPanel = null;

	private CCJob job = null;

	SubPanel[] allSubPanels;

	public InitparmsWizard(CCDialog dialog, Map properties, int crudMode, boolean isTemplate){
		super("updateinitparms",dialog,properties, 3 );
		// An optional existing job; when present `doSave` holds it before submitting and cancels
		// it after.
		job = (CCJob)properties.get("ccjob");
		setupGoToJobViewerButton();		
		this.crudMode = crudMode;
		this.isTemplate = isTemplate;
		
		// `setPanels` reads `crudMode`, so it must run after `crudMode` is assigned.
		setPanels();
		setTitle(isTemplate ? TEMPLATE_MODE_TO_TITLE.get(crudMode) : MODE_TO_TITLE.get(crudMode));
		initView();
	}
	
	
	protected void createSubPanels(){
		// set up variable used whenever pop-up from initparms properties
		cloneObjects();
		// The id as first loaded is saved so the copy path builds its config object from
		// "_origId", whatever is later stored under "id".
		this.getValues().put("_origId", this.getValues().get("id"));
		addSubPanel(new NodeConfigServerGroupsSubPanel(this));
		addSubPanel(new NodeConfigSelectServersSubPanel(this));
		addSubPanel(new NodeConfigObjectDetailsOptionsSubPanel(this));
		addSubPanel(new NodeConfigTemplateSelectionSubPanel(this));
		addSubPanel(new InitparmsNameSubPanel(this));
		addSubPanel(new InitparmsDetailsSubPanel(this));
		otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
		addSubPanel(otherOptionsPanel);
		addSubPanel(new ConfirmSubPanel(this));
		addSubPanel(new FinishSubPanel(this));	
		
		// Snapshot of all nine pages; `setPanels` clears the live list but picks pages back out of
		// this array.
		allSubPanels = getSubPanels();
	}
	
	private void cloneObjects() {
		CCObject obj = getCCObject();
		if (obj instanceof CCInitParms) {
			CCInitParms ccInitParms = (CCInitParms) ((CCInitParms) obj).clone();
			getValues().putAll(ccInitParms.getAttributes());
			getValues().put(CCOBJECT, ccInitParms);
		}
	
	}
	protected void setPanels() {
	    // Example: non-template mode 3 yields groups, servers, details, a new options page,
	    // confirm and finish; template mode 1 yields name, details, confirm and finish.
	    this.removeAllSubPanels();
	    boolean isTemplate = false;

		if(values.get("_isTemplate") != null){
	    	isTemplate = true;
	    }

	    if(crudMode == 3){
	    	this.addSubPanel(allSubPanels[SELECT_GROUPS]);
			this.addSubPanel(allSubPanels[SELECT_SERVERS]);
	    }

	    if(crudMode == 0 ) {
	    	this.addSubPanel(allSubPanels[DETAILS_OPTIONS]);
	    }
	    if(crudMode == 5 ){
	    	this.addSubPanel(allSubPanels[TEMPLATE_SELECTION]);
	    }
	    
	    if( isTemplate && (crudMode == 0 || crudMode == 2 || crudMode == 1)){
	    	this.addSubPanel(allSubPanels[TEMPLATE_NAME]);
	    }
	    
	    this.addSubPanel(allSubPanels[INITPARMS_DETAILS]);
		
	    if ( !isTemplate) {
	    	// A fresh options page replaces the field each rebuild, and `doSave` reads the
	    	// schedule time from whichever page the field holds last.
	    	otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
		    this.addSubPanel(otherOptionsPanel);
	    }
	    this.addSubPanel(allSubPanels[CONFIRM]);
		FinishSubPanel finishPanel = (FinishSubPanel) allSubPanels[FINISH];
	    this.addSubPanel(finishPanel);
	    // Create and duplicate share one set of finish texts and template update has its own;
	    // other modes keep the finish page's existing texts.
	    if( (isTemplate && crudMode == 0) || (isTemplate && crudMode == 2)){
	    	finishPanel.setCloseText(rf.getString("addinitparmstemplate.finish.closeText"));
	    	finishPanel.setMsgText(rf.getString("addinitparmstemplate.finish.msgText"));
	    	finishPanel.setMsgParm1(rf.getString("addinitparmstemplate.finish.msgParm1"));
	    } else if(isTemplate && crudMode == 1) {
	    	finishPanel.setCloseText(rf.getString("updateinitparmstemplate.finish.closeText"));
	    	finishPanel.setMsgText(rf.getString("updateinitparmstemplate.finish.msgText"));
	    	finishPanel.setMsgParm1(rf.getString("updateinitparmstemplate.finish.msgParm1"));
	    }

	}

	public void doSave(Map values) throws CCException {
		
		//Get a handle on ControlCenterProxy
		ControlCenterProxy cc =  ControlCenterProxy.getInstance();
		Object serversObj = values.get("servers");
		ArrayList servers = new ArrayList();
		if(serversObj instanceof String[]) {
			String[] serverArray = (String[])serversObj;
			for (int i=0; i<serverArray.length; i++) {
				servers.add(serverArray[i]);
			}
		}
		String disposition = (String)values.get("disposition");
		String jobname = (String)values.get("jobname");
		String jobdescription = (String)values.get("jobdescription");

		// `checked` is true when "disposition" is absent or equals "true"; it later becomes `disp`
		// 2, otherwise 1.
		boolean checked = (disposition == null) ? true : (disposition != null) ? 
							disposition.equals("true") : false;
		String holdJob = (String)values.get("timingradio2");
		String scheduleJob = (String)values.get("timingradio3");
		boolean hold = false;
		boolean schedule = false;
		if(holdJob != null && holdJob.equals("true")) {
			hold = true;
		}
		if(scheduleJob != null && scheduleJob.equals("true")) {
			schedule = true;
		}
		
		Date time = null;
		if(otherOptionsPanel != null) {
			time = otherOptionsPanel.getCalDateTime();
		}
		
		// With no options page or no picked date the job time is the current moment.
		if(time == null) {
			time = new Date();
		}
		
		//If we obtained the job, hold it, and cancel it once the new job is submitted
		if(job != null) {
			// Only a job not already held is sent to `holdJob`.
			if(!job.getJob().isHeld()) {
				ControlCenterProxy.getAgent().holdJob(job.getJob());
			}
		}
		
		//UPDATE
		if(!isTemplate) {
			if(crudMode == 1) {
				// For example, an unchecked disposition ("false") gives `disp` 1 and a missing one
				// gives 2; nothing is sent when "fulltext" is null.
				int disp = (checked)?2:1;
				
				String fulltext = (String)values.get("fulltext");
				if (fulltext != null) {
					Initparms initparms = new Initparms(new StringBuffer(fulltext));					
					jobId = ControlCenterProxy.getAgent().update(servers, initparms, disp, hold, time, jobname, jobdescription);
				}
			}
			//COPY
			else if(crudMode == 3 || crudMode == 5) {
				int disp = (checked)?2:1;
				CCOrderedList list = (CCOrderedList)this.getValues().get("_PARMS_LIST");
				List curParms = list.getList();
				// Only the parameters the user selected in the shared "_PARMS_LIST" go into the
				// copied config object.
				List selectedParms = NodeConfigUtils.getSelectedParms(curParms);
				List ids = new ArrayList();
				
				
				//Add the selected parms to the config object
				
				String origId = (String)this.getValues().get("_origId");
				ConfigObject configObj = ConfigObject.getInstance(origId, 3);
				for(int i=0; i<selectedParms.size(); i++) {
					Object val = selectedParms.get(i);
					if(val instanceof CCInitParmObject) {
						CCInitParmObject parmObj = (CCInitParmObject)val;
						// Entries that are not `CCInitParmObject` are skipped.
						configObj.addParm(parmObj.getParameter());
					}
				}
				
				
				
				
				//Obtain the config ID for each of the selected servers
				List<String> configIds =  new ArrayList<String>();
				Iterator iterator = servers.iterator();
				while(iterator.hasNext()) {
					String serverId = (String) iterator.next();
					CCNode node = cc.getNode(serverId);
					if(node != null) {
						// A node whose initparms config is not yet loaded is filled from the
						// engine first so `getID` can be read.
						if(node.getInitparm().getConfig() == null) {
							NodeConfigUtils.getConfigObjectsFromEngine(node,3);
						}
						// Servers with no matching node are skipped, so `configIds` can be shorter
						// than `servers`.
						configIds.add(node.getInitparm().getConfig().getID());
					}
				}
				
				
				jobId = ControlCenterProxy.getAgent().copyObjectParms(servers, configIds, configObj, disp, hold, time, jobname, jobdescription);
				
				// "id" is overwritten with the list's string form, for example "[cfgA, cfgB]".
				this.getValues().put("id", configIds.toString());
				
			}
		} else {
			// Create and duplicate both go through createTemplate. Delete (mode 4) goes through
			// deleteTemplate.
			if((isTemplate && crudMode == 0) || (isTemplate && crudMode == 2)) {
				String fulltext = (String)values.get("fulltext");
				if (fulltext != null) {
					Initparms initparms = new Initparms(new StringBuffer(fulltext));
					initparms.setID((String)values.get("id"));
					ControlCenterProxy.getAgent().createTemplate(initparms);
				}
			} else if(isTemplate && crudMode == 1) {
				String fulltext = (String)values.get("fulltext");
				if (fulltext != null) {
					Initparms initparms = new Initparms(new StringBuffer(fulltext));
					initparms.setID((String)values.get("id"));
					ControlCenterProxy.getAgent().updateTemplate(initparms);
				}				
			} else if(isTemplate && crudMode == 4) {
				// Delete needs only the template "id" and sends no full text.
				ControlCenterProxy.getAgent().deleteTemplate((String)values.get("id"), 3);
			}
		}
		if(job != null) {
			// Cancellation runs after the new work is sent, so the old job stays held rather than
			// running in between.
			ControlCenterProxy.getAgent().cancelJob(job.getJob().getJobID());
		}
		if(jobId != null) {
			// The job ID is stored as a string under "_jobId"; template operations leave `jobId`
			// null and store nothing.
			values.put("_jobId", jobId.toString());
		}
	}

	public String getId() {
		return id;
	}

	public int getCrudMode() {
		return crudMode;
	}

	private void setupGoToJobViewerButton(){
		JButton goToJobViewer = getButton("gotojobviewer");
		// The button may be absent from this wizard, in which case no listener is attached.
		if (goToJobViewer != null) {
			goToJobViewer.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Clicks do nothing until `doSave` has set `jobId`; after launching the viewer
					// the dialog closes.
					if (jobId != null) {
						NodeConfigUtils.launchJobViewer(jobId);
						dialog.dispose();
					}
				}
			});
		}
	}
	public CCObject getCCObject() {		
		CCObject obj = (CCObject)getValues().get(CCOBJECT);
		// Falls back to the "this" entry and caches it under `CCOBJECT`, so later calls, including
		// `cloneObjects` overwriting it, see one object.
		if(obj == null) {
			obj = (CCObject) getValues().get("this");
			getValues().put(CCOBJECT, obj);
		}
		return obj;
	}
	
	@Override
	public void setTitle(String title) {
		// The title is applied to the dialog only when one exists.
		if (dialog != null) {
			dialog.setTitle(title);
		}
	}
	/**
	 * Reaches the details page through the full array, so it works even when the page order
	 * changes, but needs `createSubPanels` to have filled `allSubPanels`.
	 */
	public void reInitTableView(){
		((InitparmsDetailsSubPanel)allSubPanels[INITPARMS_DETAILS]).reInitTableView();
	}
}
