/*
 * Opens the process viewer for a node or group selected in the tree, provided the managed-node
 * limit is not zero and the user may view processes.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

public class ProcessViewerAction extends BaseAction {
    public ProcessViewerAction() {
        super("processViewer");
    }

    /**
     * Default column keys for process tables, shared as a public constant.
     */
    public static final String[] DEFAULT_PROCESS_COLUMNS = new String[] { "_typeName", "nodeId", "processName",
            "processId", "processQueue", "submitterId", "shortText" };

    /*
     * (non-Javadoc)
     * @see com.obbenor.scc.client.gui.action.BaseAction#isAllowed()
     */
    public boolean isAllowed() {
        try {
            // A zero managed-node limit denies the action. If the lookup throws a CCException, the
            // user's view right on "processes" decides alone.
            if (ControlCenterProxy.getInstance().getManagedNodeLimit() == 0)
                return false;
        } catch (CCException ccex) {
        }
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("processes");
    }

    /*
     * (non-Javadoc)
     * @see com.obbenor.scc.client.gui.action.BaseAction#canDoAction()
     */
    public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        // Only the first selected tree object is tested, so a node followed by other kinds still
        // passes. An empty selection fails.
        if (objects.length == 0)
            return false;
        return (objects[0] instanceof CCNode || objects[0] instanceof CCGroup);
    }

    /*
     * (non-Javadoc)
     * @see com.obbenor.scc.client.gui.action.BaseAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        if (isAllowed() && canDoAction()) {
            ControlCenterMainApp.showProcessViewer();
        }
    }
}
