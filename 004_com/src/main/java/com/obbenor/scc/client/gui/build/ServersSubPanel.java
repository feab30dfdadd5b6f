/*
 * Keeps a server-selection sub panel in step with the "nodes" section of the panel values, where
 * each selected server is a "node" entry. setValues copies the node entries into the component and
 * refreshes the tree icon and label, and getValues copies them back. validate first checks the
 * node ids through Validator. It then requires at least one server group or node when the manager
 * is adding an SLC group, or when a restricted user is adding a rule.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.HashMap;
import java.util.Map;

public class ServersSubPanel extends SubPanel {

    public ServersSubPanel(PanelManager manager) {
        super(manager, "nodes");
        // The inherited tag list holds only the nested path nodes.node, which is the same path
        // validate puts on its error.
        addXmltags = new String[] { "nodes.node" };
    }

    public void setValues(Map values) {
        setComponentValue("nodes", "node", values);

        // Keep icon and label current

        String managerName = manager.getName();
        String labelId = (String) values.get("id");
        String iconId = (String) values.get("_type");

        // Both names are compared exactly, including case. For these two managers the label comes
        // from serviceId, not id: with id "a" and serviceId "b", the label is "b".
        if (managerName.equals("addserver") || managerName.equals("updateServer")) {
            labelId = (String) values.get("serviceId");
        }

        setIconAndLabel(labelId, iconId);
    }

    public void getValues(Map values) {
        getComponentValue("nodes", "node", values);
    }

    public void validate(Map values) throws CCException {
        // The cast requires values to be a HashMap; any other Map type throws ClassCastException.
        Validator validator = new Validator((HashMap)values);
        validator.checkNodeIds("nodes", "node");
        boolean bMissingRequired = false;
        // A group or node is required for SLC groups, and for rules added by restricted users.
        String managerName = manager.getName();
        CCUser user = ControlCenterProxy.getInstance().getUser();
        String[] groupIds = CCObject.getAttributeArray(values, "serverGroups", "serverGroup");
        String[] nodeIds = CCObject.getAttributeArray(values, "nodes", "node");
        // The requirement applies only when both arrays are empty, so a single server group with
        // no nodes passes.
        if (groupIds.length == 0 && nodeIds.length == 0) {
            // This is a prefix match, so any manager whose name begins with addSlcGroup needs a
            // group or node.
            if (managerName.startsWith("addSlcGroup")) {
                bMissingRequired = true;
            }
            if (user.isRestricted()) {
                if (managerName.startsWith("addRule")) {
                    bMissingRequired = true;
                }
            }
        }
        if (bMissingRequired) {
            CCException ex = new CCException("msg.GroupOrNodeRequired");
            ex.setTagName("nodes.node");
            throw ex;
        }
    }
}
