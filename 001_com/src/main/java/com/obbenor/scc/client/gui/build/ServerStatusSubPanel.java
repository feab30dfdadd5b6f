package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.tools.PauseNodeDialog;
import com.obbenor.scc.client.gui.tools.ResumeNodeDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCServerHealth;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.HighWaterMark;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;

public class ServerStatusSubPanel extends SubPanel {

	/**
	 * Converts UTC poll and save dates into the user's preferred display format.
	 */
	DateTimePreference pref = DateTimePreference.getInstance();
    private static final Logger logger = Logger.Factory.getLogger(ServerStatusSubPanel.class);

    public ServerStatusSubPanel(PanelManager manager)
    {
        // "health" is the default panel. init may replace it with a node-type-specific one.
        super(manager, "health");
    }

    /**
     * Force to load the proper panel file based on the node type
     */
    public void init() {
    	// panel must be set on every branch, because it is dereferenced right after without a
    	// check.
    	String nodeTypeNumber = (String)this.manager.getValues().get("serviceType");
		if (nodeTypeNumber != null && !nodeTypeNumber.equals("1")) {
			if (nodeTypeNumber.equals("3")) { //3 is GIS
				panel = CCPanelBuilder.buildCustomPanel(manager.getName() + ".gishealth");
			}
			else if (nodeTypeNumber.equals("4")) { //4 is FTP
				panel = CCPanelBuilder.buildCustomPanel(manager.getName() + ".ftphealth");
			}
			else { //for everything else, go with Connect Enterprise
				panel = CCPanelBuilder.buildCustomPanel(manager.getName() + ".cehealth");
			}
		}
		//no node type, or type 1: use the default panel
		else {
			super.init();
		}
		
		// Each panel variant may lack this button; a listener is only attached when the component
		// exists and is a JButton.
		Object o = panel.getComponentByName("resetWatermark");
		if (o != null && o instanceof JButton) {
			JButton b = (JButton)o;
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					resetWatermark();
				}
			});
		}
		
		o = panel.getComponentByName("pauseResumeButton");
		if (o != null && o instanceof JButton) {
			JButton b = (JButton)o;
			String serviceId = (String)manager.values.get("serviceId");
			String nodeType = (String)manager.values.get("_type");
			// serviceId must resolve to a node, because isPaused is called on it directly.
			CCNode node = cc.getNode(serviceId);
			boolean paused = node.isPaused();
			if (paused) {
				b.setText(rf.getString("button.resume"));
			}
			else {
				b.setText(rf.getString("button.pause"));
				// The shunned check sits only in the not-paused branch, so a paused node keeps
				// Resume enabled even if it is shunned.
				if (node.getStatus().equals("Shunned")) {
					b.setEnabled(false); //disable if status is Shunned (can't pause a shunned server) 
				}
			}
			// The listener re-reads the node on each click through pauseORResume, so the current
			// paused state decides the action, not the state at init.
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					pauseORResume();
				}
			});
		}
    } //init()

    /**
     * The watermark is reset on the agent first and then read back, so the node holds the agent's
     * post-reset values. A null node does nothing. A CCException is shown and leaves the display
     * unchanged.
     */
    protected void resetWatermark() {
    	String serviceId = (String)manager.getValues().get("serviceId");
    	CCNode node = cc.getNode(serviceId);
		try {
			if (node != null) {
	    		//reset the agent's values
	    		cc.getAgent().resetProcessHighWaterMark(node.getKey());
	    		//update the poll's values for this node
	    		node.setWatermark(cc.getAgent().getProcessHighWaterMark(node.getKey()));	    		
				//update process status max and currently executing
				CCServerHealth health = node.getServerHealth();
				HighWaterMark watermark = node.getWatermark();
				if (watermark != null) {
					// Clearing these fields makes createMaxCProcessesMessage fall back to "0", "0"
					// and "" the next time setValues runs, until the health data is filled in
					// again.
					if (health != null) {
						health.setMaxExecutingProcs(null);
						health.setMepOccurrences(null);
						health.setMepLastOccurence(null);
					}
					// This uses the same key and argument order as createMaxCProcessesMessage
					// (max, times reached, date), so both paths render the same layout. A missing
					// date shows as an empty string.
					String m = MessageFormat.format(rf.getString("serverproperties.health.maxCProcesses.value"), 
					"" + watermark.getMax(),
					watermark.getTimesReached() + "",
					watermark.getDateReached() != null ? watermark.getDateReached().toString() : "");
					this.setComponentValue("maxCProcesses", m);
				}
			}
		} catch (CCException e) {
			manager.showErrorMessage(e);
		}
    } //resetWatermark()

    protected void pauseORResume() {
    	String serviceId = (String)manager.values.get("serviceId");
    	String nodeType = (String)manager.values.get("_type");
    	CCNode node = cc.getNode(serviceId);
    	if (node.isPaused()) {
    		resumeServer(node);
    	}
    	else {
    		pauseServer(node);
    	}
    } //pauseOrResume()

    protected void pauseServer(CCNode node) {
		PauseNodeDialog dialog = new PauseNodeDialog(new CCNode[] {node} , node.isSNMPNode());
		dialog.setModal(true); //this dialog needs to block
		dialog.pack();
		dialog.setResizable(false);
		dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp()); //center the dialog over the main window, not the desktop
		dialog.setVisible(true); //blocks until the dialog is closed
		boolean paused = dialog.isHitOK();

		// Cancelling the dialog leaves the status label and button text unchanged.
		if (paused) {
			// instanceof is false for null, so a missing label is skipped.
			Object o = panel.getComponentByName("pauseResumeStatus");
			if (o instanceof JLabel) {
				((JLabel)o).setForeground(Color.RED); //TODO need a constant for this
			}
			this.setComponentValue("pauseResumeStatus", rf.getMessageString("msg.server.paused"));
			o = panel.getComponentByName("pauseResumeButton");
			if (o != null && o instanceof JButton) {
				JButton b = (JButton)o;
				b.setText(rf.getString("button.resume"));
			}
		}
	} //pauseServer()

    protected void resumeServer(CCNode node) {
		ResumeNodeDialog dialog = new ResumeNodeDialog(new CCNode[] {node} , node.isSNMPNode());
		dialog.setModal(true); //this dialog needs to block
		dialog.pack();
		dialog.setResizable(false);
		dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp()); //center the dialog over the main window, not the desktop
		dialog.setVisible(true);
		boolean resumed = dialog.isHitOK();

		if (resumed) {
			Object o = panel.getComponentByName("pauseResumeStatus");
			if (o instanceof JLabel) {
				((JLabel)o).setForeground(Color.BLACK); //TODO need a constant for this
			}
			this.setComponentValue("pauseResumeStatus", rf.getMessageString("msg.server.notpaused"));
			o = panel.getComponentByName("pauseResumeButton");
			if (o != null && o instanceof JButton) {
				JButton b = (JButton)o;
				b.setText(rf.getString("button.pause"));
			}
		}
	} //resumeServer()

    
    /**
     * Returns a String representation of a given node's Allowed Processes - Executing/Non-Executing 
     * 
     * @param node
     * @return String
     */
    public static String createProcessStatusMessage(CCNode node) {
    		// Returns null when node or health is missing, and callers then skip the field. A null
    		// count is shown as empty.
    		String processStatus = null;
    		if (node != null) {
    			ResourcesFactory rf = ResourcesFactory.getInstance();
    			CCServerHealth health = node.getServerHealth();		
    			if (health != null) {
    				processStatus = MessageFormat.format(rf.getString("serverproperties.health.processes.value"), 
    						health.getExecProcesses() != null ? health.getExecProcesses() : "",
    								health.getNonExecProcesses() != null ? health.getNonExecProcesses() : "");						
    			}
    		}
    		return processStatus;
    }
    
    /**
     * Returns a String representation of a given node's Allowed Alerts - High, Medium, Low 
     * 
     * @param node
     * @return String
     */
    public static String createAlertStatusMessage(CCNode node) {
	    	// Uses the user held by the shared proxy instance.
	    	ControlCenterProxy cc = ControlCenterProxy.getInstance();
	    CCUser ccUser = cc.getUser();					
	    return createAlertStatusMessage(node, ccUser);
    }
    
    /**
     * Returns a String representation of a given node's Allowed Alerts - High, Medium, Low 
     * 
     * @param node
     * @return String
     */
	 public static String createAlertStatusMessage(CCNode node, CCUser ccUser) {
	    
	    String alertStatus = null;
    		if (node != null) {
    			ResourcesFactory rf = ResourcesFactory.getInstance();
    			CCServerHealth health = node.getServerHealth();		
    			if (health != null) {
    	            //Domain Security
    	            //Need to know if the user is DVG restricted ...
    	            boolean isDvgRestricted = ccUser.isDvgRestricted();
    	            // ccUser is dereferenced without a check, so callers must pass a non-null
    	            // user.
    	            String[] tempDvgs = ccUser.getDataVisibilityGroupIds(); 
    	            String[] dvgs = null;
    	            if (tempDvgs != null) {
    	            		if (!isDvgRestricted) {
    	            			// When the user is not restricted, the group list grows by one
    	            			// with null at index 0, so alert counts also include resources
    	            			// with no group. For example, {"A","B"} becomes {null,"A","B"}. A
    	            			// restricted user's list is passed unchanged, and a null list
    	            			// stays null.
    	            			int newlen = tempDvgs.length + 1;
    	            			//When isDvgRestricted is false we should also allow these resources to go with the 0 or null DVG
    	            			dvgs = new String[newlen];
    	            			dvgs[0] = null;
    	            			for (int ii = 0; ii < tempDvgs.length; ii++) {
    	            				dvgs[ii+1] = tempDvgs[ii];
    	            			}
    	            		}
    	            		else {
    	            			dvgs = tempDvgs;
    	            		}
    	            }

    	            // The counts are concatenated with "" so MessageFormat inserts them as text
    	            // rather than applying its number formatting.
    	            alertStatus =  MessageFormat.format(rf.getString("serverproperties.health.alerts.value"), 
    					health.getHighAlert(dvgs) + "",
    					health.getMediumAlert(dvgs) + "",
    					health.getLowAlert(dvgs) + "");
    			}
    		}
    		return alertStatus;
	    
    }
    
    /**
     * Returns a String representation of a given node's License Expiration 
     * 
     * @param node
     * @return String
     */
    public static String createLicenseMessage(CCNode node) {
    	String licenseMessage = null;
    		if (node != null) {
    			if (node.getLicense() != null) {
    				// Returns null when node or license is missing.
    				licenseMessage = node.getLicense().getLicenseType()
    						+ " " + node.getLicense().getExpirationDateAsString();
    			}
    		}
    		return licenseMessage;
    }
   
    /**
     * Returns a String representation of a given node's system OS version 
     * 
     * @param values
     * @return String
     */
    public static String createServerVersionMessage(Map values) {
    	String serverVersionMessage = null;
		if (values != null) {
			// A missing key is concatenated as the text "null", e.g. "X null".
			serverVersionMessage = (String)values.get("systemOS") + " "
							+ (String)values.get("systemVersion");		
		}
		return serverVersionMessage;
    }    
    
    /**
     * Returns a String representation of a given node maxCProcesses 
     * 
     * @param node
     * @return String
     */
    public static String createMaxCProcessesMessage(CCNode node) {
    	String maxCProcessesMessage = null;
    	ResourcesFactory rf = ResourcesFactory.getInstance();
		if (node != null) {
			if (node.getServerHealth() != null) {
				CCServerHealth health = node.getServerHealth();
				// Returns null when node or health is missing. Null fields default to "0", "0" and
				// "".
				maxCProcessesMessage = MessageFormat.format(rf.getString("serverproperties.health.maxCProcesses.value"),
				(health.getMaxExecutingProcs() != null) ? health.getMaxExecutingProcs() : "0",
				(health.getMepOccurrences() != null) ? health.getMepOccurrences() : "0",
				(health.getMepLastOccurence() != null) ? health.getMepLastOccurence() : "");
			}
		}
		return maxCProcessesMessage;
    }


    /**
	 * Overrides super method to support hard coded string formatting
	 */
	public void setValues(Map values) {
		
		// The node is looked up from the map passed in, not from the manager's values.
		String serviceId = (String)values.get("serviceId");
    	String nodeType = (String)values.get("_type");
    	CCNode node = cc.getNode(serviceId);
		
		/**
		 * this method only applies to Server Status > Properties
		 */
    	if (manager instanceof PropertiesPanelManager) {
			if (node != null) {
				CCServerHealth health = node.getServerHealth();
				if (health != null) {
					
					//Process Status
					String processStatus = createProcessStatusMessage(node);
					if (processStatus != null)
						this.setComponentValue("processes", processStatus);
					
					//Alert Status
					String alertStatus = createAlertStatusMessage(node);
					if (alertStatus != null)
						this.setComponentValue("alerts", alertStatus);
					this.setComponentValue("_sessionsAccts", 
							(health.getAttribute("_sessionsAccts") != null) 
									? health.getAttribute("_sessionsAccts") : "");			
				}
				this.setComponentValue("serverVersion", createServerVersionMessage(values));

				//License
				if (node.getLicense() != null) {
					this.setComponentValue("license", createLicenseMessage(node));
				}
				if (node.getWatermark() != null) {
					String m = createMaxCProcessesMessage(node);
					this.setComponentValue("maxCProcesses", m);
				}
			} //node != null
			try {
				Date lastPollDateTime = cc.getLastPollDateTime(node.getKey());
				this.setComponentValue("lastPollDateTime", pref.utc2PrefGUIFormat(lastPollDateTime));			
			}
			catch (Exception e) {
				String msg = e.getMessage();
				String err = "Unable to display server's Last Contact Time";
				// Messages containing CCNS052E are logged as a warning without a stack trace;
				// anything else is logged as an error with the trace. Catching Exception keeps one
				// failed date from stopping the rest of setValues.
				if (msg != null && msg.contains("CCNS052E")) {
					logger.warn(err + " because " + msg);
				}
				else {
					logger.error(err, e);
				}
			}
			try {
				Date savedDateTime = cc.getSavedDateTime(node.getKey());
				this.setComponentValue("savedDateTime", pref.utc2PrefGUIFormat(savedDateTime));			
			}
			catch (Exception e) {
				String msg = e.getMessage();		
				String err = "Unable to display server's savedDateTime";
				if (msg != null && msg.contains("CCNS052E")) {
					logger.warn(err + " because " + msg);
				}
				else {
					logger.error(err, e);
				}
			}
		} //instanceof PropertiesPanelManager
		
		// Location and welcome message are set for every manager type.
		this.setComponentValue("location", values);
		
		//Server Status > Welcome Message
	   	this.setComponentValue("welcomeMessage", values);
		
	    /**
	     * show whether the node is paused, shunned or running
	     */ 
		
	   	Object o = panel.getComponentByName("pauseResumeStatus");
		// The status is only updated when the node resolves.
		// Paused is tested before Shunned, so a paused node always shows as paused.
		if (node != null) {
		if (node.isPaused()) {
			if (o instanceof JLabel) {
				((JLabel)o).setForeground(Color.RED); //TODO need a constant for this
			}
			this.setComponentValue("pauseResumeStatus", rf.getMessageString("msg.server.paused"));
		}
		else {
			if (o instanceof JLabel) {
				((JLabel)o).setForeground(Color.BLACK); //TODO need a constant for this
			}
			if (node.getStatus().equals("Shunned")) {
				this.setComponentValue("pauseResumeStatus", rf.getMessageString("msg.server.shunned"));
			}
			else {
				this.setComponentValue("pauseResumeStatus", rf.getMessageString("msg.server.notpaused"));
			}
		}
		}
	    setIconAndLabel(serviceId, nodeType);
	}
	/**
	 * ServerStatusSubPanel does not provide list of values
	 */
	public void getValues(Map values) {
	}

}
