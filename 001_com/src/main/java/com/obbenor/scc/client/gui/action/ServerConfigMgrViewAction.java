/*
 * Decides whether a configuration manager view of a given kind may open for the current selection,
 * and opens it through the main application. The kind is the integer passed at construction.
 * isAllowed maps the kind to a permission object type and checks view rights. It then requires
 * either one selected running node that offers that function on a platform supporting the kind, or
 * a selected ControlCenterProxy. canDoAction only checks that one node or proxy is selected.
 * actionPerformed reruns both checks, then shows an error dialog instead of the view when a
 * selected node's EP is not active.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.node.config.NodeConfigManagerView;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/******************************************************************************
 * ServerConfigMgrViewAction
 * 
 * Displays a view for managing a particular configuration.
 * 
 */
public class ServerConfigMgrViewAction extends BaseAction {

    /**
     * Kind of configuration view. It is the key into the permissions map, is checked per platform,
     * and is passed on when the view opens.
     */
    int manage_type;

    public ServerConfigMgrViewAction(String name, int type) {
        super(name);
        manage_type = type;
    }

    @Override
    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();

        // Kind 99 skips every permission, selection and platform check and is always allowed.
        if (manage_type != 99) {

            String permType = NodeConfigManagerView.PERMISSIONS_OBJECTTYPE_MAP.get(Integer.valueOf(manage_type));
            boolean ok = user.canView(permType);
            if (!ok)
                return false;

            // The "userproxy" kind also needs view rights on "functionalauth".
            if (permType.equals("userproxy")) {
                if (!user.canView("functionalauth"))
                    return false;
            }

            ControlCenterMainApp mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
            // isAllowed also overwrites the inherited objects field, so its answer depends on the
            // current tree selection, not only on the user.
            objects = mainApp.getSelectedTreeObjects();

            if (objects.length != 1) {
                return false;
            }
            if (objects[0] instanceof CCNode) {
                CCNode node = (CCNode) objects[0];

                // Only a status of exactly "Running" qualifies; any other status, including null,
                // rejects the node.
                if (!"Running".equals(node.getStatus()))
                    return false;

                if (!node.hasNodeConfigFunction(manage_type)) {
                    return false;
                }

                // Each platform accepts its own kinds: Windows takes 0 to 5 and 7 to 10, Unix
                // takes 0, 3, 4, 5 and 7 to 10, and z/OS takes 0, 3, 4 and 7 to 10. Kind 6, or
                // kind 5 on z/OS, falls through to false, as does a node of any other platform.
                if (node.isWindows()) {
                    if (manage_type == 0 ||
                        manage_type == 0 ||
                        manage_type == 1 ||
                        manage_type == 2 ||
                        manage_type == 3 ||
                        manage_type == 10 ||
                        manage_type == 7 ||
                        manage_type == 8 ||
                        manage_type == 9 ||
                        manage_type == 5 ||
                        manage_type == 4) {
                        return true;
                    }
                } else if (node.isUnix()) {
                    if (manage_type == 0 ||
                        manage_type == 3 ||
                        manage_type == 10 ||
                        manage_type == 7 ||
                        manage_type == 8 ||
                        manage_type == 9 ||
                        manage_type == 4 ||
                        manage_type == 5) {
                        return true;
                    }
                } else if (node.isZos()) {
                    if (manage_type == 0 ||
                        manage_type == 3 ||
                        manage_type == 10 ||
                        manage_type == 7 ||
                        manage_type == 8 ||
                        manage_type == 9 ||
                        manage_type == 4) {
                        return true;
                    }
                }
            } else if (objects[0] instanceof ControlCenterProxy) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean canDoAction() {
        ResourcesFactory rf = ResourcesFactory.getInstance();
        ControlCenterMainApp mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
        objects = mainApp.getSelectedTreeObjects();
        // Unlike isAllowed, this looks only at the selection, not at permissions, status or kind.
        if (objects.length == 0 || objects.length > 1) {
            return false;
        }
        if (objects[0] instanceof CCNode || objects[0] instanceof ControlCenterProxy) {
            return true;
        }
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        ControlCenterMainApp mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
        objects = mainApp.getSelectedTreeObjects();
        if (objects.length != 1) {
            return;
        }
        CCNode node = null;
        if (objects[0] instanceof CCNode) {
            node = (CCNode) objects[0];
        }

        // The EP check applies only to nodes; with a proxy selected, node stays null and the view
        // opens directly.
        if (null != node && !ControlCenterProxy.getAgent().isEpActiveForNodeService(node.getId())) {
            CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf.getString("msg.epIsDown.warning"),
                rf.getString("msg.epIsDown.warning.detail"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
        } else {
            mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
            mainApp.showServerConfigMgrView(manage_type, null);
        }
    }
}
