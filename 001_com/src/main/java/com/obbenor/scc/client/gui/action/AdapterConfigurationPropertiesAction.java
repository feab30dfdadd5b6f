package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.util.HashMap;

/**
 * Fetches the configuration of a GIS adapter in the background and shows it when it arrives.
 */
public class AdapterConfigurationPropertiesAction extends BaseAction {

    private CCObject ccObject;

    public AdapterConfigurationPropertiesAction() {
        super("adapterConfAction");
    }

    public AdapterConfigurationPropertiesAction(CCObject object) {
        this();
        ccObject = object;
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("servers");
    }

    public boolean canDoAction() {
        return ccObject != null && ccObject.getId().length() > 0;
    }

    public void setEnabledState() {
        setEnabled(isAllowed() && canDoAction());
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        HashMap parameters = new HashMap();
        parameters.put("name", ccObject.getId());
        parameters.put("node", ("GIS_" + ccObject.getAttribute("node")).toUpperCase());
        new GUITaskManager(100).runProgressBarTask(null, 19, parameters, rf.getString("pleaseWait.title"));
    }
}
