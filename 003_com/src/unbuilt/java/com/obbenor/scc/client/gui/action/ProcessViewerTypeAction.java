/*
 * Opens a process viewer of the kind named in the constructor; that name is both the action name
 * and the type field. isAllowed refuses when the proxy reports a managed-node limit of zero and
 * otherwise depends on the user's right to view processes. canDoAction builds its base answer from
 * the first selected tree object's class or key prefix, then narrows it for two viewer kinds.
 * actionPerformed sends three kinds to a web client page and every other kind to the built-in
 * process viewer.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCFileAgentNode;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

public class ProcessViewerTypeAction
        extends BaseAction {
    private String type = null;

    public ProcessViewerTypeAction(String ACTION_PROCESS_VIEWER_TYPE) {
        super(ACTION_PROCESS_VIEWER_TYPE);
        type = ACTION_PROCESS_VIEWER_TYPE;
    }

    public boolean isAllowed() {
        try {
            // A limit of zero disables every viewer type, whatever rights the user has.
            if (ControlCenterProxy.getInstance().getManagedNodeLimit() == 0) {
                return false;
            }
        } catch (CCException e) {
            // fall back to the user's permission check
        }
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return (user.canView("processes"));
    }

    public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        if (objects.length == 0) {
            return false;
        }
        // Only the first selected object sets the base answer. For example, a node followed by
        // some other object gives true unless a later type-specific check clears it.
        boolean canDo = (objects[0] instanceof CCNode) || (objects[0] instanceof CCGroup) || (objects[0] instanceof ControlCenterProxy) || (objects[0] instanceof CCFileAgentNode) || objects[0].getKey().startsWith("MQMFT");
        if (type == "queuedProcessViewer") {
            for (int i = 0; i < objects.length; i++) {
                if ((objects[i] instanceof CCNode)) {
                    String type = objects[i].getType();
                    if (type != null) {
                        // For the queued viewer, any selected node of type CE or FTP, or any group
                        // keyed GR_CE or GR_FTP, makes the result false. Objects with a null type
                        // or key are skipped.
                        canDo = ((canDo) && (!type.equals("CE")) && (!type.equals("FTP")));
                        if (!canDo) {
                            break;
                        }
                    }
                }
                if ((objects[i] instanceof CCGroup)) {
                    String key = objects[i].getKey();
                    if (key != null) {
                        canDo = ((canDo) && (!key.equals("GR_CE")) && (!key.equals("GR_FTP")));
                        if (!canDo) {
                            break;
                        }
                    }
                }
            }
        } else if (type == "completedFileAgentViewer") {
            // The completed file agent viewer needs exactly one selected object that is neither a
            // group nor the root proxy entry.
            if (objects.length != 1) {
                canDo = false;
            }
            if (((objects[0] instanceof CCGroup)) || ((objects[0] instanceof ControlCenterProxy))) {
                canDo = false;
            }
        }
        return canDo;
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        if ((type.equals("completedProcessViewer")) || (type.equals("queuedProcessViewer")) || (type.equals("completedFileAgentViewer"))) {
            ControlCenterMainApp.showWebClientPage(type);
        } else {
            ControlCenterMainApp.showProcessViewer(type);
        }
    }
}
