package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.util.BrowserControl;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

public class Manage2SimpleSlcGroupsAction extends BaseAction {

    public Manage2SimpleSlcGroupsAction() {
        super("manage2SimpleSlcGroup");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return (user.canView("slcs"));
    }

    /**
     * Opens the URL found under "url.manage2SimpleSlcGroup". It needs no selection, and a
     * malformed URL only prints a stack trace.
     */
    public void actionPerformed(ActionEvent e) {
    	try
        {
        	String url = rf.getString("url.manage2SimpleSlcGroup");
            BrowserControl.displayURL(new URL(url), false);
        }
        catch( MalformedURLException e1 )
        {
            e1.printStackTrace();
        }
    }

}
