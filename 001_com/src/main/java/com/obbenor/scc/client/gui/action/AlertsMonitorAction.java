/*
 * Opens an alerts monitor for users who may view alerts, with the kind taken from the name given
 * at construction. It can run only when the first selected tree object is a node, a group or the
 * proxy. The types activeAlertsMonitor and handledAlertsMonitor open a web client page, and any
 * other type opens the built-in alerts monitor.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

public class AlertsMonitorAction extends BaseAction {

	/**
	 * Same string as the action name, so it also picks the action.<name>.* resource keys that
	 * BaseAction reads.
	 */
	String type;
	
	public AlertsMonitorAction(String ACTION_ALERTS_MONITOR_TYPE ) {
		super(ACTION_ALERTS_MONITOR_TYPE);
		this.type = ACTION_ALERTS_MONITOR_TYPE;
	}

	
    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("alerts");
    }


	public boolean canDoAction() {
		ControlCenterMainApp mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
		objects = ControlCenterMainApp.getSelectedTreeObjects();
        // An empty selection disables the action; only the first selected object is checked.
        if (objects.length == 0){
            return false;
        }

        return ((objects[0] instanceof CCNode) || (objects[0] instanceof CCGroup) || (objects[0] instanceof ControlCenterProxy));
	}

	public void actionPerformed( ActionEvent e ) {
        if ( !isAllowed() || !canDoAction() )
            return;

        if ( ( type.equals( "activeAlertsMonitor" ) ) || ( type.equals( "handledAlertsMonitor" ) ) ) {
            ControlCenterMainApp.showWebClientPage( type );
        }
        else {
            ControlCenterMainApp mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
            ControlCenterMainApp.showAlertsMonitor( type );
        }
    }

}
