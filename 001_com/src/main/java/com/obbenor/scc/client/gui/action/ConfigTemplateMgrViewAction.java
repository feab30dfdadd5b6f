package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.node.config.NodeConfigManagerView;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

/**
 * Displays the template manager for one kind of configuration object. Templates belong to no
 * server, so only the view permission of that kind is checked.
 */
public class ConfigTemplateMgrViewAction extends BaseAction {

    int manage_type;

    public ConfigTemplateMgrViewAction(String name, int type) {
        super(name);
        manage_type = type;
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        String permType = NodeConfigManagerView.PERMISSIONS_OBJECTTYPE_MAP.get(Integer.valueOf(manage_type));
        return permType != null && user.canView(permType);
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        ControlCenterMainApp.showConfigTemplateMgrView(manage_type);
    }
}
