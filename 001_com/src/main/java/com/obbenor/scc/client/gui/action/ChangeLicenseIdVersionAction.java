package com.obbenor.scc.client.gui.action;

import java.awt.event.ActionEvent;

/**
 * The button of a license id cell: opens the version selection of the selected server license,
 * as the license management menu's version entry does.
 */
public class ChangeLicenseIdVersionAction extends BaseAction {

    public ChangeLicenseIdVersionAction() {
        super("licenseManagementVersion");
    }

    public void actionPerformed(ActionEvent e) {
        ActionFactory.getInstance().getAction("licenseManagementVersionSelect").actionPerformed(e);
    }
}
