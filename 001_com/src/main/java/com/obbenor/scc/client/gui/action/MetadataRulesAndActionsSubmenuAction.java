package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

/**
 * Holder of the metadata submenu, shown to users who can view metadata rules or actions. It does
 * no work itself.
 */
public class MetadataRulesAndActionsSubmenuAction extends BaseAction {

    public MetadataRulesAndActionsSubmenuAction() {
        super("metadataSubmenu");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("rules") || user.canView("actions");
    }

    public void actionPerformed(ActionEvent e) {
    }
}
