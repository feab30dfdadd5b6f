/*
 * Drives a wizard that copies chosen parameter values from one configuration object onto matching
 * configuration objects on the servers the user picks. The constructor reads any existing job from
 * the properties map and sets the title, `createSubPanels` fixes the page order, and `doSave`
 * turns the collected values into one copy job per server. The other-options page chosen in
 * `createSubPanels` supplies the scheduled time that `doSave` reads. The job ID returned by the
 * most recent submission is kept in `jobId`, which the job-viewer button and the `_jobId` value
 * both use.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.node.config.util.ConfigObjectParameterListData;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.JobID;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;

/**
 * Wizard manager for the Configuration parameter object Copy Parameters
 * wizard.
 */
public class NodeConfigCopyParamsWizard extends WizardPanelManager
{
  private static final Logger logger = 
							    Logger.Factory.getLogger("NodeConfigCopyParamsWizard");
	
	/**
	 * Page indexes in the order `createSubPanels` adds the sub-panels; changing that order without
	 * updating these would point them at the wrong page.
	 */
	public static int SELECT_GROUPS      = 0;
	public static int SELECT_SERVERS     = 1;
	public static int CONFIGOBJECTS       = 2;
	public static int DETAILS            = 3;
	public static int OTHER_OPTIONS = 4;
	public static int CONFIRM            = 5;
	public static int FINISH             = 6;

	SubPanel[] allSubPanels;
	CCObject obj;
	int objectType;
	/**
	 * Set by `doSave` after each submitted job, so it holds the ID of the last job submitted;
	 * stays null if nothing was submitted.
	 */
	private JobID jobId = null;
	/**
	 * Kept so `doSave` can ask it for the scheduled date and time.
	 */
	NodeConfigOtherOptionsSubPanel otherOptionsPanel = null;
	private CCJob job = null;
	boolean isTemplate;
	/**
	 * Create the Copy Parameters wizard.
	 * 
	 * @param dialog
	 *                Parent dialog of the wizard (if any).
	 * @param co
	 *                The object whose parameters are copied.
	 * @param properties
	 *                Initial values map.
	 */
	public NodeConfigCopyParamsWizard(
		CCDialog dialog,
		CCObject co,	
		Map properties,
		int objectType,
		boolean isTemplate,
		CCJob job)
	{
		super("nodeconfigcopyparams", dialog, properties, objectType);
		// The job being replaced comes from the properties map under "ccjob", not from the `job`
		// argument.
		this.job =(CCJob)properties.get("ccjob");
		this.obj = co;
		this.objectType = objectType;
		this.isTemplate = isTemplate;
		setupGoToJobViewerButton();
		updateTitle();
	}

	/**
	 * Fills the "%objType%" and "%fromId%" placeholders in the title resource; an unknown object
	 * type or a null source object leaves an empty string in its place.
	 */
	private void updateTitle(){
		String title = rf.getString("nodeconfigcopyparams.title");
		String objType = (String)NodeConfigUtils.get("SINGLEOBJTYPE" + objectType);
		if(objType == null) objType="";
		
		String fromId = "";
		if(obj!= null)
			fromId = obj.getId();
		
		title = title.replace("%objType%", objType);
		title = title.replace("%fromId%", fromId);
		setTitle(title);
	}
	
	/**
	 * Create all sub-panels for the wizard.
	 */
	protected void createSubPanels()
	{
		// Create all sub-panels
		addSubPanel(new NodeConfigServerGroupsSubPanel(this));
		addSubPanel(new NodeConfigSelectServersSubPanel(this));
  		addSubPanel(new NodeConfigCopyParamsConfigObjectsSubPanel(this, isTemplate));
		addSubPanel(new NodeConfigCopyParamsSubPanel(this, isTemplate));
		otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
		addSubPanel(otherOptionsPanel);
		addSubPanel(new ConfirmSubPanel(this, false));
		addSubPanel(new FinishSubPanel(this));
		allSubPanels = getSubPanels();
	}

	/**
	 * Override the default help button functionality to set the help target
	 * based on the operation mode and object type.
	 */
	public void onHelp(ActionEvent e)
	{
		// The help key is built from the operation help for mode 10 plus the help for this object
		// type, so every page of this wizard shows the same help topic.
		if (currentSubPanel != null)
		{
			String helpId = currentSubPanel.getHelpId();
			int mode = 10;
		
			String key = NodeConfigUtils.getConfigOpHelp(mode) +""+
				NodeConfigUtils.getConfigHelp(objectType);
			helpId = key;
			ControlCenterMainApp.getMainApp().displayHelp(helpId, e);
		}
	}
	
	/**
	 * Copy the selected parameters to the selected config objects on all
	 * selected servers and submit one copy job per server.
	 */
	public void doSave(Map values) throws CCException
	{
		ControlCenterProxy cc = ControlCenterProxy.getInstance();

		// Only a String[] is turned into server IDs; any other value leaves the list empty, so no
		// job is submitted.
		Object servers = values.get("servers");
		ArrayList serverList = new ArrayList();

		if (servers instanceof String[]) {
			String[] serversArray = (String[]) servers;
			for (int i = 0; i < serversArray.length; i++)
				serverList.add(serversArray[i]);
		}
		String disposition = (String) values.get("disposition");

		String jobname = (String) values.get("jobname");
		String jobdescription = (String) values.get("jobdescription");
		// A missing disposition counts as checked; otherwise it is checked only when the value is
		// exactly "true".
		boolean checked = disposition == null ? true : 
				(disposition != null? disposition.equals("true") : false);
		
		String holdJob = (String) values.get("timingradio2");
		String scheduleJob = (String) values.get("timingradio3");
		boolean hold = false;
		boolean schedule = false;
		
		if(holdJob!= null && holdJob.equals("true")){
			hold = true;
		}
		if(scheduleJob!= null && scheduleJob.equals("true")){
			schedule = true;
		}
		
		// A scheduled time comes from the options page only when its schedule option is selected;
		// otherwise the engine's current time is used.
		Date time = null;
		if(otherOptionsPanel != null){
			time = otherOptionsPanel.getCalDateTime();
		}
		if(time == null)
			time = ControlCenterProxy.getAgent().getCurrentEngineTime();
		
		 // An existing job is held first if needed and then cancelled, before the replacement jobs
		 // are submitted.
		 if(job != null){
		    	if(!job.getJob().isHeld()){
		    		ControlCenterProxy.getAgent().holdJob(job.getJob());
		    	}
		    	ControlCenterProxy.getAgent().cancelJob(job.getJob().getJobID());
		    } 
		 
		// The checkbox becomes 2 when checked and 1 otherwise, and is passed unchanged to each
		// copy job.
		int disp = checked ? 2 : 1;
		Object selectedParams = values.get("selectedParams");
		ArrayList configIds = (ArrayList) values.get("configIds");
		if(selectedParams instanceof ArrayList){
			ArrayList params = (ArrayList) selectedParams;
			ConfigObject co = ConfigObject.getInstance(obj.getId(), objectType);
			//create one config object that represents the delta params to modify
			// for all instances
			for(Iterator iter = params.iterator(); iter.hasNext();){
				ConfigObjectParameterListData data = (ConfigObjectParameterListData)iter.next();
				if(data.getType() == 0)
					co.addParm(data.getKey(), obj.getAttribute(data.getKey()));
			}
			
			//get config objects for all the servers selected
			HashMap mainCopyParamsMap = new HashMap();
			int totalObjects = 0;
			// For each server, every selected config ID found there gets the type-0 parameter
			// values of the source object, and is then rebuilt as a config object for that node;
			// IDs missing on a server are skipped.
			for(Iterator serverIter = serverList.iterator(); serverIter.hasNext();){
				String nodeId = (String)serverIter.next();
				CCNode node = cc.getNode(nodeId);
				if(node!= null){
					CCOrderedList ol= NodeConfigUtils.getConfigObjectsListBlockOnLoad(objectType, node, true);
					if(ol!= null){
						ArrayList mainCopyParamsMapConfigList = new ArrayList();
					
						for(int i=0; i<configIds.size();i++){
							String configId = (String) configIds.get(i);
							CCObject ccConfigObj = ol.get(configId);
							if(ccConfigObj != null){

								for(Iterator iterator = params.iterator(); iterator.hasNext();){
									ConfigObjectParameterListData data = (ConfigObjectParameterListData)iterator.next();
									if(data.getType() == 0) {
										String key = data.getKey();
										String val = obj.getAttribute(data.getKey());
										ccConfigObj.setAttribute(key, val);
									} 
								}
								// Construct a new configobject (version) from the updated attributes.
								ConfigObject updatedConfigObject = NodeConfigUtils.getConfigObject(
									objectType, ccConfigObj.getAttributes(), new String[] {nodeId}, ccConfigObj);
								
								mainCopyParamsMapConfigList.add(updatedConfigObject);
							}
						
						}
						//one config list for each selected server, submitted as its own copy job
						if(mainCopyParamsMapConfigList.size()>0) {
							// The map holds one server at a time and is cleared after each submit,
							// so each job carries only that server's objects; e.g. two servers
							// with 3 and 2 matches give two jobs, and the logged totals are 3 then
							// 5.
							mainCopyParamsMap.put(nodeId, mainCopyParamsMapConfigList);
							totalObjects+=mainCopyParamsMapConfigList.size();
							jobId = ControlCenterProxy.getAgent()
									.copyObjectParms(mainCopyParamsMap, disp, hold, time, jobname, jobdescription);
							mainCopyParamsMap.clear();
							logMemoryDetails("nodeId =" + nodeId + ", objs # =" + totalObjects);
						}
						
						
						
					}
				}
			}
		 	// Records the servers and the last job ID in the values map.
		 	values.put("_serverId", Arrays.deepToString(serverList.toArray()));
			if(jobId != null)
				values.put("_jobId", jobId.toString());
		}

	}
	
	/**
	 * Log current heap usage together with the given message.
	 * @param s
	 */
	public  static void logMemoryDetails(String s){
		// Used heap is measured against the maximum heap: with max=1000, total=600 and free=100,
		// actualfree is 1000-600+100=500 and used is 500. Any Throwable is swallowed so logging
		// never stops the save.
		try{
			StringBuffer buff = new StringBuffer();
	
	        // Get current size of heap in bytes
	        Runtime runtime = Runtime.getRuntime();
	    
	        long total = runtime.totalMemory();
	        long max = runtime.maxMemory();
	        long free = runtime.freeMemory();
	        long actualfree = max - total + free;
	        long used = max - actualfree;
			logger.info("max=" +max + ", " + "total=" + total + ", " + "free=" + free + ", " + "actualfree=" + actualfree + " used="+used + " -->" + s);
	
		}
		catch(Throwable e){}
	}
	
	/**
	 * The button opens the job viewer only after a job has been submitted; until then clicking it
	 * does nothing.
	 */
	private void setupGoToJobViewerButton() {
		JButton goToJobViewer = getButton("gotojobviewer");
		if (goToJobViewer != null) {
			goToJobViewer.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					if(jobId !=null) {
						NodeConfigUtils.launchJobViewer(jobId);
						dialog.dispose();
					} 


				}
			});
		}

	}
}
