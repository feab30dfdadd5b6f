/*
 * Marks an SCC event notification as an alert with this action's fixed severity. execute ignores
 * null and non-SCC notifications. When the notification has a current DVG, the severity and alert
 * flag are set for that DVG; otherwise they are set without one.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.scc.common.SCCNotification;

import javax.management.Notification;

public class AlertAction implements SCCAction {

    private String severityValue;
    private String actionID;
    /**
     * New alert actions start enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;

    public AlertAction(String actionId, String severityValue) {

    	this.actionID = actionId;
        this.severityValue = severityValue;
    }

 

    public void execute(Notification notification)
    {
    	if( null ==notification)
    		return;
    	SCCNotification sccNotif = null;
    	if( notification instanceof SCCNotification )
    	{
    		sccNotif = (SCCNotification)notification;
    		if( sccNotif.getCurrentDvg() != null )
    		{
    			sccNotif.setSeverity(getSeverity(),sccNotif.getCurrentDvg());
    			sccNotif.setAlert(true,sccNotif.getCurrentDvg());
    		}
    		else
    		{
	    		sccNotif.setSeverity(getSeverity());
	    		sccNotif.setAlert(true);
    		}
	    } 
    }

    public String getSeverity() {
		return severityValue;
	}



	public String getID() {
		return actionID;
	}



	public void setEnabled(boolean val) {
		enabled = val;
		
	}



	public boolean isEnabled() {
		return enabled;
	}



	public String getType() {
		return null;
	}
}
