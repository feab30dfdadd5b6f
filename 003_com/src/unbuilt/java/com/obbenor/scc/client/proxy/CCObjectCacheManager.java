package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.common.util.AbstractGUITask;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.util.HashMap;

/**
 * Used to manage tasks that load lists of objects from the engine.
 * 
 */
public class CCObjectCacheManager {
	
	private static volatile CCObjectCacheManager manager; // singleton instance
	private static Object lock = new Object();
	/**
	 * Read once when the class loads. An unset property counts as true, and any value other than
	 * "true" (case ignored) counts as false. When true, the progress display is hidden.
	 */
	private static final boolean isBrowserAgent = (System.getProperty("BrowserAgent", "true").equalsIgnoreCase("true") ? true : false);
	protected static  ResourcesFactory rf = ResourcesFactory.getInstance();

	private static final Logger logger = Logger.Factory.getLogger(CCObjectCacheManager.class);

	private CCObjectCacheManager(){}

	/**
	 * Returns the shared instance, creating it on the first call.
	 */
	public static CCObjectCacheManager getManager(){
		 if (manager == null){
	   		  synchronized (lock) {
	   			if (manager == null)
	   				manager = new CCObjectCacheManager();
	      	}
		 }
	  	return manager;
	}
	
	/**
	 * Fill an ordered list and block ui until complete or cancelled. 
	 * 
	 * @param prefix Used to fill the ordered list
	 * @param ccList List that needs filling
	 */
	public void getObjectsFromEngineWithBlock(String prefix, CCOrderedList ccList){
		// Parameters for GUI task 31. "cancel" set to "true" lets the user cancel, which ends the
		// wait below.
		HashMap params = new HashMap();
	    params.put("delay", "true");
	    params.put("prefix", prefix);
	    params.put("ccList", ccList);
	    params.put("cancel", "true");
	    
	    GUITaskManager guiTaskmanager = new GUITaskManager(100);
		guiTaskmanager.setHideProgress(isBrowserAgent);
		guiTaskmanager.runProgressBarTask(null, 31, params,rf.getString("pleaseWait.title"));
		
		AbstractGUITask task = guiTaskmanager.getTask();
		
		// wait until the task completes or is canceled
		while(!task.done() && !task.getTaskCanceled()){
			
		  try {
			Thread.currentThread().sleep(1000);
		} catch (InterruptedException e) {
			logger.error("problem running getting objects task block on load", e);
		}
		
		}// while
	}
	
	/**
	 * Fill an ordered list and block ui until complete or cancelled. To be used when we use dvg filtering.
	 * 
	 * @param prefix Used to fill the ordered list
	 * @param ccList List that needs filling
	 * @param dvgs Dvg names to pass to the agent for dvg filtering
	 */
	public void getObjectsFromEngineWithBlock(String prefix, CCOrderedList ccList, String[] dvgs){
		// Same as the method above, but also passes the dvg names under "dvgList".
		HashMap params = new HashMap();
	    params.put("delay", "true");
	    params.put("prefix", prefix);
	    params.put("ccList", ccList);
	    params.put("cancel", "true");
	    params.put("dvgList", dvgs);
	    
	    GUITaskManager guiTaskmanager = new GUITaskManager(100);
		guiTaskmanager.setHideProgress(isBrowserAgent);
		guiTaskmanager.runProgressBarTask(null, 31, params,rf.getString("pleaseWait.title"));
		
		AbstractGUITask task = guiTaskmanager.getTask();
		
		// wait until the task completes or is canceled
		while(!task.done() && !task.getTaskCanceled()){
			
		  try {
			Thread.currentThread().sleep(1000);
		} catch (InterruptedException e) {
			logger.error("problem running getting objects task block on load", e);
		}
		
		}// while
	}
	
	
}
