package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.node.GISAdapterMonitorFilterView;
import com.obbenor.scc.client.proxy.CCGISServerHealth;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.util.Iterator;

/**
 * Shows the properties of the perimeter server a GIS adapter uses, as its server's health lists
 * them.
 */
public class PerimeterServicePropertiesAction extends BaseAction {

    private CCObject ccObject;

    public PerimeterServicePropertiesAction() {
        super("perimeterPropsAction");
    }

    public PerimeterServicePropertiesAction(CCObject object) {
        this();
        ccObject = object;
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("servers");
    }

    public boolean canDoAction() {
        String server = ccObject == null ? null : ccObject.getAttribute("perimeterserver");
        return server != null && server.length() > 0;
    }

    public void setEnabledState() {
        setEnabled(isAllowed() && canDoAction());
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        String server = ccObject.getAttribute("perimeterserver");
        CCNode node = ControlCenterProxy.getInstance().getNode(("GIS_" + ccObject.getAttribute("node")).toUpperCase());
        if (node == null || !(node.getServerHealth() instanceof CCGISServerHealth)) {
            return;
        }
        Iterator iter = ((CCGISServerHealth) node.getServerHealth()).getPerimeterServerList().getList().iterator();
        while (iter.hasNext()) {
            CCObject service = (CCObject) iter.next();
            if (server.equalsIgnoreCase(service.getId())) {
                GISAdapterMonitorFilterView.buildAndShowAdapterProperties(service);
                return;
            }
        }
    }
}
