package com.obbenor.scc.client.gui.action;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.BrowserControl;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * BrowserAction is used to bring a URL in a web browser.
 * 
 *
 */
public class BrowserAction extends BaseAction {

    /**
     * Shared by every instance; used only for debug output, and only after the URL has been
     * masked.
     */
    private static final Logger logger = Logger.Factory.getLogger(BrowserAction.class);
    /**
     * These brackets wrap the host name for the second URL lookup when the plain host name gives
     * no URL.
     */
    private static final String OPEN_BRACKET = "[";
    private static final String CLOSING_BRACKET= "]";

    /**
     * Chooses between getAutoLoginUrl and getUrl, and, for non-GIS nodes, the flag passed to
     * displayURL.
     */
    boolean autoLogon;
    
    /**
     * Constructor.
     * 
     * @param name
     * @param autoLogon
     */
    public BrowserAction(String name, boolean autoLogon) {
        super(name);
        this.autoLogon = autoLogon;
    }
    
    /** 
     * Return <code>true</code> if the currently logged on user is allowed to perform the action.
     * 
     * @return <code>true</code> if allowed to perform the action
     */
    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("webAccess");
    }

    /**
     * Check if we are allowed to do action.
     * 
     * @see com.obbenor.scc.client.gui.action.BaseAction#canDoAction()
     */
    public boolean canDoAction() {

        //  only a single selected node qualifies.
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        // Exactly one selected object, and it must be a node; anything else disables the action.
        if(objects.length == 1 && objects[0] instanceof CCNode) {
            CCNode node = (CCNode)objects[0];
            // OS400 nodes never get a browser link.
            if(node != null && node.getAttribute("systemOS") != null && node.getAttribute("systemOS").equals("OS400") )
                return false;
            // A GIS node needs a non-blank dashboard port. For the fgbrowser and monitorFG actions
            // the monitorFG flag alone then decides; other actions fall through to the contact
            // check.
            if (node.getType().equals("GIS")) {
            	String dashboardport = node.getAttribute("dashboardPort");
            	if (dashboardport == null || dashboardport.trim().length() < 1)
            		return false;
            	else {
	            	if (getActionName().equals("fgbrowser") ||
	            		getActionName().equals("monitorFG")) {
	            		return node.getAttribute("monitorFG") != null &&
	            			node.getAttribute("monitorFG").equals("true");
	            	}
            	}
            }
            // Only a node that has been contacted and reports some status qualifies, whatever that
            // status is.
            String status = node.getStatus();
            if(node.hasBeenContacted() && status != null) {
                // we are not checking to see if the node is up since it could
                // be a remote host reference that is contacted via a different method.
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * This method is called when a menu or tool item is selected.
     * 
     * @param e ActionEvent causing action to perform
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // Also refreshes objects, which the rest of this method reads.
        if(!isAllowed() || !canDoAction()) {
            return;
        } 
        try {
            ControlCenterProxy.getInstance();
            // Check agent connection
            CCNode node = (CCNode) objects[0];
            // Stop with an error dialog when the agent reports no active endpoint for this node's
            // service.
            if(null!=node && !ControlCenterProxy.getAgent().isEpActiveForNodeService(node.getId())){
            	CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf.getString("msg.epIsDown.warning"), rf
                        .getString("msg.epIsDown.warning.detail"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
            	return;
            }
            
            String nodePassword = node!=null?node.getAttribute("password"):"";
        	URL url = null;
        	ResourcesFactory rf = ResourcesFactory.getInstance();
        	String hostName = rf.getUserProfileString("host");
        	// The "_ONLY" marker is stripped before the URL lookup, so "fgbrowser_ONLY" is looked
        	// up as "fgbrowser".
        	String actionName = getActionName().replace("_ONLY", "");
        	
            // Each lookup tries the plain host name first and retries with the host in brackets
            // only when the first gives null.
            if (autoLogon) {
            	// try cleartext first
	           	url = ControlCenterProxy.getAgent().getAutoLoginUrl(node, actionName, hostName);
	        	if (url == null) {
	        		// try in brackets
	        		url = ControlCenterProxy.getAgent().getAutoLoginUrl(node, actionName, OPEN_BRACKET + hostName + CLOSING_BRACKET);
	        	}
                if (logger.isDebug()) {
                	// Mask the password before it reaches the log.
                	String urlString = getUrlString(nodePassword, url);
                	logger.debug("getAutoLoginUrl() request. node=" 
                      + node.getKey() + " name=" + getActionName() + " url=" + urlString );
                }
            }
            else {
        		// try cleartext first
		       	url = ControlCenterProxy.getAgent().getUrl(node, actionName, hostName);
	        	if (url == null) {
	        		// try in brackets
	        		url = ControlCenterProxy.getAgent().getUrl(node, actionName, OPEN_BRACKET + hostName + CLOSING_BRACKET);
	        	}
	            if (logger.isDebug()) {
                	String urlString = getUrlString(nodePassword, url);
	            	logger.debug("getUrl() request. node=" 
	                  + node.getKey() + " name=" + actionName + " url=" + urlString );
	            }
            }
            
            // The flag passed to displayURL is true only for auto logon on a non-GIS node.
            if (autoLogon && !node.getType().equals("GIS"))
            	BrowserControl.displayURL(url, true);
            else
            	BrowserControl.displayURL(url, false);
        } catch (CCException ccex) {
            showErrorMessage("URL Error", ccex);
        } 
    }

	private String getUrlString(String nodePassword, URL url) {
		String urlString = url !=null?url.toString():"";
		// mask the node password in the logged URL
		if (nodePassword != null && nodePassword.length() > 0) {
			urlString = urlString.replace(nodePassword, "******");
		}
		return urlString;
	}

}
