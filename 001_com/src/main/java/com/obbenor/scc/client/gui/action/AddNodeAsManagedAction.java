package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.build.AddServerWizard;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCNodeObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.JTable;

/**
 * Adds the one node selected in the explorer or discovered list as a managed server, through the
 * add server wizard started from that node's values.
 */
public class AddNodeAsManagedAction extends DiscoveryNodePropsAction {

    private boolean isExploredNode = false;
    private boolean isDiscoveredNode = false;

    public AddNodeAsManagedAction() {
        super("nodeAddDiscAsManaged");
    }

    public void setIsExploredNode(boolean isExploredNode) {
        this.isExploredNode = isExploredNode;
    }

    public void setIsDiscoveredNode(boolean isDiscoveredNode) {
        this.isDiscoveredNode = isDiscoveredNode;
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canManage("servers");
    }

    public boolean canDoAction() {
        if (!(isExploredNode || isDiscoveredNode) || !super.canDoAction()) {
            return false;
        }
        JTable table = ndp.getNodeTable();
        Object object = ((CCObjectTableModel) table.getModel()).getObject(table.getSelectedRow());
        return object instanceof CCNodeObject && !((CCNodeObject) object).isManagedNode();
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        JTable table = ndp.getNodeTable();
        CCNodeObject object = (CCNodeObject) ((CCObjectTableModel) table.getModel()).getObject(table.getSelectedRow());
        HashMap values = new HashMap(object.getAttributes());
        String type = object.getAttribute("type");
        values.put("_type", (type == null || type.trim().equals("")) ? "CD" : type);
        values.put("disoveredOrExploredNode", "true");
        CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
        new AddServerWizard(dialog, values);
        dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        dialog.setVisible(true);
    }
}
