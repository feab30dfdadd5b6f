/*
 * Builds and fills a server health page for one node. init picks the layout from the serviceType
 * value and, when the layout contains them, wires the reset-watermark and pause/resume buttons.
 * For properties-panel managers, setValues fills the process, alert, session, version, license,
 * max-process and date fields from the node cached by the proxy. For every manager it then sets
 * the location, welcome message and pause status. The static create*Message helpers format single
 * fields and return null when their input is missing. setValues, pauseServer and resumeServer keep
 * the status label and the button text paired: red with paused text and "resume", or black with
 * not-paused text and "pause".
 */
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
	 * Converts the UTC dates from the proxy into the user's preferred GUI format.
	 */
	DateTimePreference pref  = DateTimePreference.getInstance();
    
    private static final Logger logger = Logger.Factory.getLogger(ServerStatusSubPanel.class);

	public ServerStatusSubPanel(PanelManager manager) {
		super(manager, "health");
	}

	public void init() {

        String nodeTypeNumber = (String)manager.getValues().get("serviceType");

        // A null or "1" serviceType uses the default layout built by SubPanel.init. "3" and "4"
        // each have their own custom layout, and any other value uses cehealth. The layout name is
        // the manager name plus a suffix: manager "props" with type "4" builds "props.ftphealth".
        if (nodeTypeNumber != null && !nodeTypeNumber.equals("1")) {
            if (nodeTypeNumber.equals("3")) {
                panel = CCPanelBuilder.buildCustomPanel(manager.getName() + "." + "gishealth");
            } else if (nodeTypeNumber.equals("4")) {
                panel = CCPanelBuilder.buildCustomPanel(manager.getName() + "." + "ftphealth");                
            } else {
                panel = CCPanelBuilder.buildCustomPanel(manager.getName() + "." + "cehealth");
            }            
        } else {
            super.init();

        }

        // Both buttons are optional in a layout; the instanceof test also rejects a null lookup,
        // so the button is simply not wired.
        Object o = panel.getComponentByName("resetWatermark");
        if(o != null && o instanceof JButton) {

            JButton b = (JButton)o;

            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    resetWatermark();
                }
            });
        }

        o = panel.getComponentByName("pauseResumeButton");
        if(o != null && o instanceof JButton) {

            JButton b = (JButton)o;
        
            String serviceId = (String)manager.values.get("serviceId");
            String nodeType = (String)manager.values.get("_type");
            // The initial button text follows the node's paused state at init, so the proxy is
            // expected to hold a node for serviceId at this point.
            CCNode node = cc.getNode(serviceId);
        
            boolean paused = node.isPaused();
            if(paused)
                b.setText(rf.getString("button.resume"));
            else 
                b.setText(rf.getString("button.pause"));

            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    pauseORResume();
                }
            });
        }

    }

    /**
     * Resets the node's high water mark and shows the new value at once. On CCException the error
     * is shown, and neither the node nor the panel is updated.
     */
    protected void resetWatermark() {

        String serviceId = (String)manager.getValues().get("serviceId");

        CCNode node = this.cc.getNode(serviceId);
        try {
            if(node != null) { 
                // After the reset, the watermark is read back from the agent, so the panel shows
                // the value the agent reports.
                cc.getAgent().resetProcessHighWaterMark(node.getKey());
                node.setWatermark(cc.getAgent().getProcessHighWaterMark(node.getKey()));
                CCServerHealth health = node.getServerHealth();
                HighWaterMark watermark = node.getWatermark();
                if (watermark != null) {
                    if (health != null) {
                        // Clearing these cached health fields makes createMaxCProcessesMessage
                        // fall back to "0", "0" and "" until new values arrive.
                        health.setMaxExecutingProcs(null);
                        health.setMepOccurrences(null);
                        health.setMepLastOccurence(null);
                    }
                    // The arguments are the maximum, the times reached, and the date reached, with
                    // "" when no date is set.
                    String m = MessageFormat.format(rf.getString("serverproperties.health.maxCProcesses.value"),
                                            "" +watermark.getMax(), "" +watermark.getTimesReached(),
                                            watermark.getDateReached() != null?watermark.getDateReached().toString():"" );
                
                    setComponentValue("maxCProcesses", m);
                 }

            }
        }
        catch(CCException ex) {
            logger.error("Error while trying to reset the process high water mark", ex);
            manager.showErrorMessage(ex);
        }
    }

    /**
     * The action follows the node's paused state at click time, not the current button text.
     */
    protected void pauseORResume() {


        String serviceId = (String)manager.values.get("serviceId");
        String nodeType = (String)manager.values.get("_type");
        CCNode node = cc.getNode(serviceId);
    
        if(node.isPaused())
            resumeServer(node);
        else
            pauseServer(node); 



    }


	protected void pauseServer(CCNode node) {

        // The dialog gets a one-element node array. Because it is modal, setVisible blocks until
        // it closes, and isHitOK then tells whether the user confirmed.
        PauseNodeDialog dialog = new PauseNodeDialog(new CCNode[] { node }, node.isSNMPNode());
        dialog.setModal(true);
        dialog.pack();
        dialog.setResizable(false);

        dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        dialog.setVisible(true);
        boolean paused  = dialog.isHitOK();
        // Only a confirmed pause updates the panel; a cancel leaves the label and button as they
        // were.
        if(paused) {
            Object o = panel.getComponentByName("pauseResumeStatus");
            if(o instanceof JLabel)
                ((JLabel)o).setForeground(Color.RED);
            setComponentValue("pauseResumeStatus", rf.getMessageString("msg.server.paused"));

            o = panel.getComponentByName("pauseResumeButton");
            if(o != null && o instanceof JButton) {
                JButton b = (JButton)o;
                b.setText(rf.getString("button.resume"));
              }
        }
    
	}

	protected void resumeServer(CCNode node) {

        ResumeNodeDialog dialog = new ResumeNodeDialog(new CCNode[] { node }, node.isSNMPNode());
        dialog.setModal(true);
        dialog.pack();
        dialog.setResizable(false);

        dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        dialog.setVisible(true);

        // Mirrors pauseServer: only a confirmed resume restores the black not-paused label and the
        // "pause" button text.
        boolean resumed = dialog.isHitOK();
        if (resumed) {            
            Object o = panel.getComponentByName("pauseResumeStatus");
            if(o instanceof JLabel)
                ((JLabel)o).setForeground(Color.BLACK);
            setComponentValue("pauseResumeStatus", rf.getMessageString("msg.server.notpaused"));

            o = panel.getComponentByName("pauseResumeButton");
            if(o != null && o instanceof JButton) {
                JButton b = (JButton)o;
                b.setText(rf.getString("button.pause"));
                 }

        }
    
	}

    public static String createProcessStatusMessage(CCNode node) {
        String processStatus = null;
        // Returns null when there is no node or no health data. Missing counts of executing or
        // non-executing processes become empty strings.
        if (node != null) {
            ResourcesFactory rf = ResourcesFactory.getInstance();
            CCServerHealth health = node.getServerHealth();
            if (health != null) {
                processStatus = MessageFormat.format(rf.getString("serverproperties.health.processes.value"), 
                        health.getExecProcesses() != null?health.getExecProcesses(): "", 
                        health.getNonExecProcesses() != null?health.getNonExecProcesses(): "");
            }
        }
        return processStatus;
    }

    public static String createAlertStatusMessage(CCNode node) {
    	// Uses the user currently logged in to the proxy.
    	ControlCenterProxy cc = ControlCenterProxy.getInstance();
    	CCUser ccUser = cc.getUser();
    	return createAlertStatusMessage(node, ccUser);
    }
    
    public static String createAlertStatusMessage(CCNode node, CCUser ccUser) {
        String alertStatus = null;
        if (node != null) {
            ResourcesFactory rf = ResourcesFactory.getInstance();

            CCServerHealth health = node.getServerHealth();
            if (health != null) {
                boolean isDvgRestricted = ccUser.isDvgRestricted();
                
                String[] tempDvgs = ccUser.getDataVisibilityGroupIds();
                String[] dvgs = null;
                // A user who is not DVG-restricted gets a null entry in front of their group ids:
                // ["g1","g2"] becomes [null,"g1","g2"]. A restricted user's ids pass unchanged,
                // and null ids stay null.
                if(tempDvgs != null) {
                    if(!isDvgRestricted) {
                        dvgs = new String[tempDvgs.length+1];
                        dvgs[0] = null;
                        for(int ii=0; ii<tempDvgs.length; ++ii)
                            dvgs[ii+1] = tempDvgs[ii];
                    }else {
                        dvgs = tempDvgs;
                    }
                }

                // Each alert count is joined with "" so it is formatted as text.
                alertStatus = MessageFormat.format(rf.getString("serverproperties.health.alerts.value"), 
                        "" + health.getHighAlert(dvgs), 
                        "" + health.getMediumAlert(dvgs), 
                        "" + health.getLowAlert(dvgs));
            }
        }

        return alertStatus;
    }

    public static String createLicenseMessage(CCNode node) {
        String licenseMessage = null;
        // Joins the license type and expiration string with a space, or returns null when there is
        // no node or no license.
        if (node != null && node.getLicense() != null) {           
            licenseMessage = node.getLicense().getLicenseType() + " " + node.getLicense().getExpirationDateAsString();
        }
        return licenseMessage;
    }

    public static String createServerVersionMessage(Map values) {
        String serverVersionMessage = null;
        if (values != null) {
            // Only a null map gives null. A missing key appears as the text "null", so systemOS
            // "Linux" with no systemVersion gives "Linux null".
            serverVersionMessage = (String)values.get("systemOS") + " " + (String)values.get("systemVersion");
        }
        return serverVersionMessage;
    }

    public static String createMaxCProcessesMessage(CCNode node) {
        String maxCProcessesMessage = null;
        ResourcesFactory rf = ResourcesFactory.getInstance();

        // Missing health fields default to "0", "0" and "", in the same argument order as
        // resetWatermark uses.
        if (node != null && node.getServerHealth() != null) {
            CCServerHealth health = node.getServerHealth();
            maxCProcessesMessage = MessageFormat.format(rf.getString("serverproperties.health.maxCProcesses.value"), 
            						health.getMaxExecutingProcs() != null?health.getMaxExecutingProcs(): "0", 
                                    health.getMepOccurrences() != null?health.getMepOccurrences(): "0", 
                                    health.getMepLastOccurence()!= null?health.getMepLastOccurence() : "");                                    
        }
        return maxCProcessesMessage;
    }

	public void setValues(Map values) {

		String serviceId = (String)values.get("serviceId");
		String nodeType = (String)values.get("_type");
		CCNode node = cc.getNode(serviceId);
		
		// Only properties-panel managers get the health, version, license and date fields. Other
		// managers go straight to location, welcome message and pause status.
		if (manager instanceof PropertiesPanelManager) {
			if (node != null) {

			    CCServerHealth health = node.getServerHealth();
			    if(health != null) {
			        String processStatus = createProcessStatusMessage(node);
			        if (processStatus != null) {
			            setComponentValue("processes", processStatus);
			        }
			        
			        String alertStatus = createAlertStatusMessage(node);
			        if (alertStatus != null) {
			            setComponentValue("alerts", alertStatus);
			        }

			        // A missing session attribute clears the field instead of leaving an older
			        // value.
			        setComponentValue("_sessionsAccts", health.getAttribute("_sessionsAccts") != null?health.getAttribute("_sessionsAccts"): "");
			    }
			    
			    setComponentValue("serverVersion", createServerVersionMessage(values));
			    
			    if (node.getLicense() != null) {
			        setComponentValue("license", createLicenseMessage(node));
			    }

			    // The field is filled only when the node has a watermark, although the text itself
			    // is built from the health fields.
			    if (node.getWatermark() != null) {
					String m = createMaxCProcessesMessage(node);
			        setComponentValue("maxCProcesses", m);
			    }
			}
	
			// Each date lookup has its own try, so a failure is logged and leaves only that field
			// unset while the rest of setValues continues.
			try {
				Date lastPollDateTime = cc.getLastPollDateTime(node.getKey());	
				setComponentValue("lastPollDateTime", pref.utc2PrefGUIFormat(lastPollDateTime));
			} catch (Exception e) {
				logger.error("Error while trying to display Last Contact Time", e);
			}
			
			try {
				Date savedDateTime = cc.getSavedDateTime(node.getKey());	
				setComponentValue("savedDateTime", pref.utc2PrefGUIFormat(savedDateTime));
			} catch (Exception e) {
				logger.error("Error while trying to display savedDateTime ", e);
			}
		}

		setComponentValue("location", values);
		setComponentValue("welcomeMessage", values);
		
		
        Object o = panel.getComponentByName("pauseResumeStatus");
        // The status is set only when a node exists; with no node, the label keeps whatever it
        // showed before.
        if(node != null && node.isPaused()) {
            if(o instanceof JLabel)
                ((JLabel)o).setForeground(Color.RED);
            setComponentValue("pauseResumeStatus", rf.getMessageString("msg.server.paused"));
             }
        else if(node != null) {
            if(o instanceof JLabel)
                ((JLabel)o).setForeground(Color.BLACK);
            setComponentValue("pauseResumeStatus", rf.getMessageString("msg.server.notpaused"));
        }
                 
        setIconAndLabel(serviceId, nodeType);
	}

	/**
	 * The panel is display-only, so nothing is copied back into the values map.
	 */
	public void getValues(Map values) 
    {
	}
}
