/*
 * Toggles a license push through ControlCenterProxy. If the shared push status reports a push
 * initiated or running, it asks the user to confirm and then cancels the push; otherwise it starts
 * a new one. canDoAction always returns true, so this action is never disabled and the push status
 * alone decides which way it goes.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.LicenseManagementPanel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCLicensePushStatus;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class LicenseKeyPushAction extends BaseAction {
 	
	protected LicenseManagementPanel lmp = null;
	
	/**
	 * Constructor
	 */
	public LicenseKeyPushAction() {
		super("licenseManagementPush");
	}

	@Override
	public boolean canDoAction(){
		return true;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {	
		if(canDoAction()){
			try{	
				//Check for active Push
				CCLicensePushStatus status = CCLicensePushStatus.getInstance();
				String initiated = status.getAttribute("push_initiated");
				String running = status.getAttribute("push_running");
							
				ControlCenterProxy cc = ControlCenterProxy.getInstance();
							
				if((initiated != null && initiated.equals("true")) || (running != null && running.equals("true"))){
					// The panel is looked up only here, to serve as the parent of the confirmation
					// dialog.
					lmp = (LicenseManagementPanel)ControlCenterMainApp.getAttribute("LMP");
					CCMessageDialog msg = new CCMessageDialog(lmp, "msg.confirmStopPush", 2);
					msg.setMessage("msg.confirmStopPush.text");
					
					// Only a return of 0 counts as confirmation; any other answer leaves the push
					// as it is.
					if (msg.show() == 0) {
						cc.cancelPush();
					} 					
				}else{
					cc.initatePush();
				}
			}catch(CCException ccex){
    			// The exception message is used as a resource key for the localized text, and the
    			// full message is passed alongside it.
    			CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(), rf.getMessageString(ccex.getMessage()), ccex.getFullMsg(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
			}
		
		}
	}
	
	

}
