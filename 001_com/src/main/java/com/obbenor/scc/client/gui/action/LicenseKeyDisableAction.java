/*
 * Disables the license on each server row selected in the license management panel, one row at a
 * time, on a background thread. canDoAction refuses while the shared CCLicensePushStatus reports a
 * push initiated or running. Otherwise it needs the panel stored under "LMP" to have at least one
 * selected row, and it caches that panel in lmp for the worker thread. For each row the thread
 * starts a progress-bar task through a new GUITaskManager, then polls once a second until that
 * task is done. Only after that does it go to the next row, so the operations run strictly in
 * sequence. At the end the panel's push button state is refreshed.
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

    /**
     * Set by canDoAction and read by the worker thread, so canDoAction must run before the thread
     * starts.
     */
    protected LicenseManagementPanel lmp;
    protected Thread run;
    /**
     * Latest task result. It is overwritten for each row, so after the loop it holds only the last
     * row's outcome.
     */
    protected Object o;
    /**
     * Replaced for every row; the polling loop watches only the current task.
     */
    protected GUITaskManager taskManager;

    public LicenseKeyDisableAction() {
        super("licenseManagementDisable");
    }

    @Override
    public boolean canDoAction() {
    	CCLicensePushStatus status = CCLicensePushStatus.getInstance();
    	String pushInitiated = status.getAttribute("push_initiated");
    	String pushRunning   = status.getAttribute("push_running");
    	
    	// Either flag equal to "true" blocks the action. A missing (null) or other value lets the
    	// check go on.
    	if (pushInitiated != null) {
    		if (pushInitiated.equals("true")) 
    			return false;
    	}
		if (pushRunning != null) {
			if (pushRunning.equals("true"))
				return false;
		}
    	boolean canDo = false;
    	lmp = (LicenseManagementPanel) ControlCenterMainApp.getAttribute("LMP");
    	// instanceof is also false for null, so a panel that is not registered yields false.
    	if (lmp instanceof LicenseManagementPanel) {
        	if (lmp.getTable().getSelectedRows().length>0) 
            {
        			canDo = true;
            }
        }
    	return canDo;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        if (isAllowed() && canDoAction()) {
            run = new Thread() {
                public void run() {
                	
                    JTable table = lmp.getTable();
                    // The selection is read again on this thread. If nothing is selected now,
                    // getSelectedRow gives -1 and the thread ends without work.
                    if (table == null || table.getSelectedRow() <= -1) {
                        return;
                    }
                    CCObjectTableModel model =
                            (CCObjectTableModel)table.getModel();
                    int[] selRows = table.getSelectedRows();
                    if (selRows == null) {
                        return;
                    }
                    for (int i = 0; i < selRows.length; i++) {
                        CCNode node = (CCNode)model.getObject(selRows[i]);
                        HashMap param = new HashMap();
                        param.put("node", node);
                        // cI is the 1-based position of this row and l is the total. For example,
                        // the second of three rows gives cI "2" and l "3".
                        param.put("cI", "" + (i+1));
                        param.put("l", "" + selRows.length);
                        param.put("oper", "disable");
                        taskManager = new GUITaskManager(0);
                        ControlCenterMainApp mainApp =
                                (ControlCenterMainApp)ControlCenterMain.getMainApp();
                        // This uses the lowercase "lmp" key, not the "LMP" key read in
                        // canDoAction. A JDialog stored there owns the progress bar; otherwise the
                        // main window does.
                        Object d = ControlCenterMainApp.getAttribute("lmp");

                        if (d instanceof JDialog) {
                            o = taskManager.runProgressBarTask((JDialog)d, 
									8, param, rf.getString("push.disable.title"));
                        } 
                        else {
                            o = taskManager.runProgressBarTask(ControlCenterMain.getMainApp(), 
														8, param, rf.getString("push.disable.title"));
                        }
                      //poll, see if o is generated.
                        while (taskManager == null || taskManager.getTask().done() == false) {
                			// Sleeps one second per check on the worker thread, so the next row's
                			// task cannot start before this one is done.
                			try {
                				Thread.sleep(1000L);
                			} catch (Exception e) {
                			}
                		}
                  		// The loop exits only once done() is true, so the task's final result
                  		// replaces the value returned at start.
                  		if (taskManager.getTask().done()) {
                			o = taskManager.getO();
                		}
                    } 
                    // Runs once after all rows are handled, still on the worker thread.
                    lmp.checkThenUpdatePushBttnState();
                }
                
            };

            // actionPerformed returns at once; all rows are processed on the new thread.
            run.start();

        }
    }
}
