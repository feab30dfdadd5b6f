/*
 * Disables license keys on the nodes selected in the license management panel, one node at a time,
 * on a background thread. canDoAction refuses while a push is initiated or running and requires at
 * least one selected row; it caches the panel in lmp. For each node the thread starts a
 * progress-bar task through a new GUITaskManager, then polls once a second until that task is done
 * before it moves on. Once every node is handled, the panel rechecks its run push button state.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.LicenseManagementPanel;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.proxy.CCLicensePushStatus;
import com.obbenor.scc.client.proxy.CCNode;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JTable;

public class LicenseKeyDisableAction extends BaseAction {
 	
	protected LicenseManagementPanel lmp = null;
	/**
	 * Worker thread started by the most recent actionPerformed call.
	 */
	protected Thread run;
	/**
	 * Latest task result: first the value runProgressBarTask returns, then getO once the task is
	 * done.
	 */
	protected Object o;
	/**
	 * Manager of the task in progress; a new one replaces it for each node.
	 */
	protected GUITaskManager taskManager;

	
	/**
	 * Constructor
	 */
	public LicenseKeyDisableAction() {
		super("licenseManagementDisable");
	}

	@Override
	public boolean canDoAction(){
		
		boolean doIt = false;
		//Check for active Push
		CCLicensePushStatus status = CCLicensePushStatus.getInstance();
		String initiated = status.getAttribute("push_initiated");
		String running = status.getAttribute("push_running");
		
		if(initiated != null && initiated.equals("true"))
			return false;
		if(running != null && running.equals("true"))
			return false;
		
		lmp= (LicenseManagementPanel)ControlCenterMainApp.getAttribute("LMP");
		
		if(lmp instanceof LicenseManagementPanel){
			JTable table = lmp.getTable();
			
			// Unlike the compare action, any number of selected rows above zero is accepted.
			if(table.getSelectedRows().length > 0){
				doIt = true;
			}

		}	
				
	return(doIt);
}
	
	@Override
	public void actionPerformed(ActionEvent e) {	
		
		// Unlike the compare and version select actions, this one also requires BaseAction's
		// isAllowed.
		if(isAllowed() && this.canDoAction()){
		
			run = new Thread(){
				@Override
				public void run(){
					//get table selections & table				
					JTable table = lmp.getTable();
			
					// The selection is read when the worker thread runs, not when the action
					// fired.
					if(table != null && table.getSelectedRow()>-1){
						CCNode node;
						CCObjectTableModel tm;
						tm = (CCObjectTableModel)table.getModel();
						int[] selRows = table.getSelectedRows();
										
						if (selRows != null) {					
							//run dialog for each selected row
				
							for (int i = 0; i < selRows.length; i++) {							
								// Each selected row is cast to CCNode, so the table shown has to
								// hold nodes.
								node = (CCNode)tm.getObject(selRows[i]);	
								//Build Push disable Progress Dialog							
								HashMap param = new HashMap();
								param.put("node", node);
								// cI and l carry the one-based position and the row count as
								// strings; for example, the second of three selected rows gives
								// "2" and "3".
								param.put("cI", ""+(i+1));
								param.put("l", ""+selRows.length);
								param.put("oper", "disable");
								taskManager = new GUITaskManager(0);
								
								ControlCenterMainApp mainapp = (ControlCenterMainApp)ControlCenterMain.getMainApp();
								// Read under the lowercase key "lmp", which is a separate
								// attribute from the "LMP" panel that canDoAction uses.
								Object d  = ControlCenterMainApp.getAttribute("lmp");
								//Check container for lmp, if not the mainapp, 
								//launch with lmp as parent
								if(d instanceof JDialog){
									o = taskManager.runProgressBarTask((JDialog)d, 8, param, rf.getString("push.disable.title"));
								}else{	
									o = taskManager.runProgressBarTask(ControlCenterMain.getMainApp(), 8, param, rf.getString("push.disable.title")); 
								}
								//wait until complete & get return
								while(taskManager == null || !taskManager.getTask().done()){
									// Each pass sleeps one second and ignores interruptions. The
									// loop blocks only this worker thread, not the event thread,
									// so the next node's task starts only after this one reports
									// done.
									try{
										Thread.sleep(1000);
									}catch(Exception ex){}
								}
								
								// After the loop the task is done, so o takes the manager's result
								// in place of the runProgressBarTask return value.
								if(taskManager.getTask().done())
									o = taskManager.getO();	
								

							}
							
							//check to make sure Run Push button should be enabled or not
							lmp.checkThenUpdatePushBttnState();
									
	
						}
					}
				}	
		
			};
			// start returns at once, so actionPerformed does not wait for any node to finish.
			run.start();
				
				}
			}
	
	}
