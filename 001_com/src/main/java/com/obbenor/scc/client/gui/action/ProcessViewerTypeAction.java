/*
 * Opens a process viewer of the kind named when the action is built, with the same permission gate
 * as the plain process viewer action. canDoAction accepts a tree selection whose first object is a
 * node, a group, the proxy itself or a file agent, or whose key starts with MQMFT. For the queued
 * viewer it also rejects CE and FTP nodes and their groups. The completed and queued viewers open
 * as web client pages; any other type opens the desktop process viewer for that type.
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

public class ProcessViewerTypeAction extends BaseAction {
    /**
     * Action name, also used as the viewer type passed on by actionPerformed.
     */
    private String type = null;

    public ProcessViewerTypeAction(String ACTION_PROCESS_VIEWER_TYPE) {
        super(ACTION_PROCESS_VIEWER_TYPE);
        type = ACTION_PROCESS_VIEWER_TYPE;
    }

    /*
     * (non-Javadoc)
     * @see com.obbenor.scc.client.gui.action.BaseAction#isAllowed()
     */
    public boolean isAllowed() {
        try {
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
        if (objects.length == 0)
            return false;
        // The test runs left to right, so getKey is called only when the first object is none of
        // the listed classes.
        boolean canDo = (objects[0] instanceof CCNode || objects[0] instanceof CCGroup
                || objects[0] instanceof ControlCenterProxy || objects[0] instanceof CCFileAgentNode || objects[0]
                .getKey().startsWith("MQMFT"));
        if ("queuedProcessViewer".equals(type)) {
            for (int i = 0; i < objects.length; i++) {
                if (objects[i] instanceof CCNode) {
                    // This local type shadows the field, so the comparison uses the node's own
                    // type.
                    String type = objects[i].getType();
                    // A node with a null type is skipped. Any CE or FTP node makes the whole
                    // selection fail at once.
                    if (type != null) {
                        canDo = (canDo && !type.equals("CE") && !type
                                .equals("FTP"));
                        if (!canDo)
                            return canDo;
                    }
                }
                if (objects[i] instanceof CCGroup) {
                    String key = objects[i].getKey();
                    if (key != null) {
                        // Groups are recognised by their keys GR_CE and GR_FTP, not by the types
                        // of their nodes.
                        canDo = (canDo && !key.equals("GR_CE") && !key
                                .equals("GR_FTP"));
                        if (!canDo)
                            return canDo;
                    }
                }
            }
        }
        return canDo;
    }

    /*
     * (non-Javadoc)
     * @see com.obbenor.scc.client.gui.action.BaseAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        if (isAllowed() && canDoAction()) {
            if (type
                    .equals("completedProcessViewer") || type.equals("queuedProcessViewer")) {
                ControlCenterMainApp.showWebClientPage(type);
            } else {
                ControlCenterMainApp.showProcessViewer(type);
            }
        }
    }
}
