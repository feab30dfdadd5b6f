package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.util.BrowserControl;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Action to create a simple SLC group in the web browser. 
 * 
 *
 */
public class CreateSimpleSlcAction extends BaseAction {

    /**
     * Constructor.
     */
    public CreateSimpleSlcAction() {
        super("createSimpleSlcGroup");
    }
    
    /**
     * Only users who can view slc groups can access this
     * 
     */
    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("slcs");
    }

    /**
     * This method is called when a menu or tool item is selected.
     * 
     * @param e ActionEvent causing action to perform
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
    	try {
    		// The address comes from the resource key "url.createSimpleSlcGroup".
    		String url = rf.getString("url.createSimpleSlcGroup");
			BrowserControl.displayURL(new URL(url), false);
		} catch (MalformedURLException e1) {
			// A malformed address is only printed; no browser opens and the user sees nothing.
			e1.printStackTrace();
		}
    }
}
