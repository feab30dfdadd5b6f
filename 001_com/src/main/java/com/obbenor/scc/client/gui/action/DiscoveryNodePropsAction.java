package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.node.NodeDiscoveryPanel;
import com.obbenor.scc.client.gui.node.NodePropertiesPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCNodeObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

/**
 * Shows the properties of the one node selected in the discovery panel.
 */
public class DiscoveryNodePropsAction extends BaseAction {

    protected NodeDiscoveryPanel ndp;

    public DiscoveryNodePropsAction() {
        this("nodeProps");
    }

    protected DiscoveryNodePropsAction(String name) {
        super(name);
    }

    public boolean isAllowed() {
        return ControlCenterProxy.getInstance().getUser().isUserAdmin();
    }

    public boolean canDoAction() {
        ndp = (NodeDiscoveryPanel) ControlCenterMainApp.getAttribute("NDP");
        return ndp != null && ndp.getNodeTable() != null && ndp.getNodeTable().getSelectedRows().length == 1;
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        JTable table = ndp.getNodeTable();
        CCNodeObject object = (CCNodeObject) ((CCObjectTableModel) table.getModel()).getObject(table.getSelectedRow());
        CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
        dialog.setContentPane(new NodePropertiesPanel(object.getNode(), dialog).getPanel());
        dialog.pack();
        dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        dialog.setVisible(true);
    }
}
