package com.obbenor.scc.client.gui.action;

import java.awt.event.ActionEvent;

import com.obbenor.scc.client.gui.node.config.build.InitparmsDetailsSubPanel;
import com.obbenor.scc.client.proxy.CCInitParmObject;

/**
 * Goes from the init parm under the pointer in the text view to its row in the table view of the
 * same details panel.
 */
public class GoToInitParmInTableViewAction extends BaseAction {

    private InitparmsDetailsSubPanel subPanel;

    private CCInitParmObject ccobject;

    /**
     * The type is that of the parameter in the text view; the text view offers this action for
     * value entries (type 0) only, so it changes nothing here.
     */
    public GoToInitParmInTableViewAction(InitparmsDetailsSubPanel subPanel, CCInitParmObject ccobject, int type) {
        super("goToInitParmInTableView");
        this.subPanel = subPanel;
        this.ccobject = ccobject;
    }

    /** Possible only for a parameter that stands in the table. */
    public boolean canDoAction() {
        return subPanel != null && ccobject != null;
    }

    public void actionPerformed(ActionEvent e) {
        if (!canDoAction()) {
            return;
        }
        subPanel.goToInitParmRowInTableView(ccobject);
    }
}
