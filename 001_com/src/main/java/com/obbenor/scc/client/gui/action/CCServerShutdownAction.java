package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Action for shutting the Control Center server down.
 * 
 *
 */
public class CCServerShutdownAction extends BaseAction {
    private volatile CCException shutdownError;

    /**
     * Constructor
     */
    public CCServerShutdownAction() {
        super("stopControlCenter");
    }

    /** 
     * Return <code>true</code> if the currently logged on user is allowed to perform the action. This is
     * only allowed by the administrative user.
     * 
     * @return <code>true</code> if allowed to perform the action
     */
    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        // Only the administrative user may stop the server.
        return user.isUserAdmin();
    }

    /**
     * This method is called when a menu or tool item is selected.
     * 
     * @param e ActionEvent causing action to perform
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
		try {
            ControlCenterProxy.getInstance();
   	        CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), 
    	            "msg.confirmServerShutdown", 
    	            JOptionPane.OK_CANCEL_OPTION);
   	        msg.setMessage("msg.confirmServerShutdown.text");
    	    int answer = msg.show();
    	    // 0 means the first configured button was chosen.
    	    if (answer == JOptionPane.OK_OPTION) {        	        	        	
    	        createAndStartShutdownThread();
    	        // Gives the shutdown thread two seconds to reach the agent before the client
    	        // process ends, whether or not the call has finished, unless it has failed by then.
    	        Thread.sleep(2000);
    	        if (shutdownError != null) {
    	            throw shutdownError;
    	        }
    	        System.exit(-1);
            }
		} catch (Exception ex) {
            showErrorMessage("error.title", ex);
		}		
	}
	
	public void createAndStartShutdownThread() {
        // Runs in the background, so a CCException here ends this thread and is recorded for
        // actionPerformed.
        Thread thread = new Thread() {
            public void run() {
                try {
                    CCUser user = ControlCenterMain.getMain().getUser();
                    // With a logged-on user the session is invalidated along with the agent
                    // shutdown; otherwise only the agent is shut down.
                    if(user!=null){
                	// have a session id, try shutting down the webservice
                	// follow by the session
                	ControlCenterProxy.getAgent().invalidateSessionAndShutDownAgent(user.getUserId(), 
                			ControlCenterMain.getMain().getSessionId());
                    }else{          
                	// no session id, just shutdown the webservice/me
                	ControlCenterProxy.getAgent().shutDownAgent();
                    }              
                } catch (CCException ccex) {
                    shutdownError = ccex;
                    throw new RuntimeException(ccex);
                } 
             }
        };
        shutdownError = null;
        thread.start();        
    }
}
