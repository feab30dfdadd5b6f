/*
 * Modal dialog that gathers other job options and submits a node configuration job. OK writes the
 * chosen time into any existing job, closes the dialog, then calls `submitJob`. `submitJob` reads
 * the options into the manager's shared values map and derives the target nodes and flags from
 * that map. It cancels the existing job, submits the new one through the `ControlCenterProxy`
 * agent, and on success replaces the manager's dialog with a start-job dialog.
 */
package com.obbenor.scc.client.gui.node.config.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.node.config.build.NodeConfigOtherOptionsSubPanel;
import com.obbenor.scc.client.gui.node.config.build.StartNodeConfigJobDialog;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJButton;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.JobID;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Dialog for submitting a node configuration job
 *
 */
public class NodeConfigSubmitJobDialog extends CCDialog {
    private static final Logger logger = Logger.Factory.getLogger(NodeConfigSubmitJobDialog.class);

    private PropertiesPanelManager manager;
    private NodeConfigOtherOptionsSubPanel optionsPanel;
    private int objectType;
    protected String D2S_FORMAT_STRING = "MM/dd/yyyy H:mm:ss";
    protected SimpleDateFormat df = new SimpleDateFormat(D2S_FORMAT_STRING);
    private CCJob job = null;
    
    public NodeConfigSubmitJobDialog(PropertiesPanelManager manager) {
    	super(manager.getDialog(), true);
    	// The manager's type selects below between the parm-file operations (type 11) and a
    	// general config-object update.
    	objectType = manager.getType();
    	this.manager = manager;
        // Existing job passed in under the "ccjob" key. When present, it is cancelled before the
        // new job is submitted.
        job = (CCJob)(manager.getValues().get("ccjob"));
    	buildDialog();
    }
    
    private void buildDialog() {
    	optionsPanel = new NodeConfigOtherOptionsSubPanel(manager);
    	BorderLayout l = new BorderLayout();
    	getContentPane().setLayout(l);
    	getContentPane().add(optionsPanel.getPanel(), BorderLayout.CENTER);
    	getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
    	setTitle(manager.getTitle());
    }

    private JPanel getButtonPanel() {
        CCJButton viewer = new CCJButton(rf.getString("button.ok"));
        viewer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	if(job!=null) {
                    // The existing job's scheduled time is updated before `submitJob` runs.
                    // `getCalDateTime` may return null here, and `submitJob` falls back to the
                    // current time only for the new job.
                    job.getJob().setScheduledTime(optionsPanel.getCalDateTime());
            	}
            	// The dialog is disposed before submission, so any error message from `submitJob`
            	// appears over the main window instead.
            	dispose();
            	submitJob();
            }
        });
        
        CCJButton close = new CCJButton(rf.getString("button.cancel"));
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	dispose();
            }
        });
        
        CCJButton help = new CCJButton(rf.getString("button.help"));
        help.addActionListener(new ActionListener() {
            	public void actionPerformed(ActionEvent e) {
            		ControlCenterMainApp.getMainApp().displayHelp("configobjectsubmitjob", e);
            	}
        });
        
	    JPanel buttonPanel = new JPanel();
	    BoxLayout l = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
	    buttonPanel.setLayout(l);
	    buttonPanel.setBorder(new EmptyBorder(10, 0, 10, 5));
	    buttonPanel.add(Box.createHorizontalGlue());
	    buttonPanel.add(viewer);
	    buttonPanel.add(Box.createHorizontalStrut(5));
	    buttonPanel.add(close);
	    buttonPanel.add(Box.createHorizontalStrut(5));
	    buttonPanel.add(help);
	    buttonPanel.add(Box.createHorizontalStrut(5));        

	    return buttonPanel;
    }
    
	@SuppressWarnings("unchecked")
	private void submitJob() {
		// Retrieve the options screen values and save them in manager
        // which is used to pass values into job data
		try {
			// Must run first: the options panel writes its fields into the manager's values map,
			// and every value read below comes from that map.
			optionsPanel.getValues(manager.getValues());

			Map values = manager.getValues();
			// "servers" takes priority. Otherwise "config_nodes" is used, and a single String
			// there is wrapped into a one-element array. Any value that is not a String array
			// leaves `l` empty.
			Object o = values.get("servers");
			if(o==null) {
				o = values.get("config_nodes");
				if(o instanceof String) {
					o = new String[] {(String)o};
				}
			}
	
			ArrayList<String> l = new ArrayList<String>();
			if(o instanceof String[]) {
				String[] sa = (String[])o;
				for(int i = 0; i < sa.length; i ++) {
					l.add(sa[i]);
				}
			}
	
			ControlCenterProxy proxy = ControlCenterProxy.getInstance();
			String disposition = (String)values.get("disposition");
			String jobname = (String)values.get("jobname");
			String jobdescription = (String)values.get("jobdescription");
	    
			// A missing "disposition" counts as checked. Otherwise only the exact text "true"
			// does. `disp` then becomes 2 when checked and 1 when not.
			boolean checked = disposition==null?true:disposition!=null?disposition.equals("true"):false;
			String holdJob = (String)values.get("timingradio2");
			String scheduleJob = (String)values.get("timingradio3");
	    
			boolean hold = false;
			boolean schedule = false;
			if(holdJob!=null && holdJob.equals("true")) {
			    hold = true;
			}
	    
			if(scheduleJob!=null && scheduleJob.equals("true")) {
				schedule = true;
			}
	    
			int disp = checked?2:1;
	
			JobID job_id = null;
	    
			// Cancel prior undispatched version of job
			// if one is lurking around in the cutter
			if(this.job!=null) { 
			    // The existing job is placed on hold first unless it is already held, and is then
			    // cancelled by its job ID.
			    if(!this.job.getJob().isHeld()) {
		    		proxy.getAgent().holdJob(this.job.getJob());
			    }
			    proxy.getAgent().cancelJob(this.job.getJob().getJobID());
			}
	   
			// Attempt to parse from optional panel job dispatch time
			Date datetime = optionsPanel.getCalDateTime();   	  
			if(datetime == null) {
			    // With no date chosen in the options panel, the job is dated with the current
			    // time.
			    datetime = new Date();
			}
	    
		 
			if(objectType == 11) {
				// The parm-file path uses only the first target in `l`. Operation 7 also passes
				// the "passphrase" value, while operation 9 does not. Any other operation leaves
				// `job_id` null, so no start dialog follows.
				int parmOp = (Integer)values.get("_parmFileOp");
	      
				if(parmOp == 7) {
					String seedValue = (String)values.get("passphrase");
					job_id = proxy.getAgent().rekeySecurePlusParmFile(l.get(0), seedValue, hold, datetime, jobname, jobdescription);
				} else if(parmOp == 9) {
					job_id = proxy.getAgent().validateSecurePlusParmFile(l.get(0), hold, datetime, jobname, jobdescription);
				}   	
			} else {
				// For every other type, a `ConfigObject` is built from the values map and sent to
				// all targets in `l` with the derived disposition, hold flag and time.
				ConfigObject co = NodeConfigUtils.getConfigObject(objectType, values, (CCObject)null);
		      
				job_id = proxy.getAgent().update(l, co, disp, hold, datetime, jobname, jobdescription);
			}
	    
			if(job_id != null) {
				// The new job ID is stored back into the shared values map under "_jobId" for
				// later readers of the manager.
				values.put("_jobId", job_id.toString());
			}
		
			if(job_id != null) {
				// Only a successful submission closes the manager's parent dialog and opens the
				// start-job dialog for the new ID.
				manager.getDialog().dispose();
				StartNodeConfigJobDialog startDialog = new StartNodeConfigJobDialog(ControlCenterMainApp.getMainApp(), true, job_id);
				startDialog.pack();
				startDialog.setResizable(false);
				startDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
				startDialog.setVisible(true);
			}
		} catch(CCException e) {
			// A `CCException` from any agent call is logged and shown as an error dialog. Calls
			// made before the exception are not undone: for example, the old job may already be
			// cancelled.
			logger.error(e);
			CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), e, rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);			
		}
	} 		
}
