package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNodeObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Edits the comments of the one node selected in the discovery panel and stores them with the
 * engine.
 */
public class DiscoveryNodeCommentsAction extends DiscoveryNodePropsAction {

    public DiscoveryNodeCommentsAction() {
        super("nodeComments");
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        JTable table = ndp.getNodeTable();
        CCNodeObject object = (CCNodeObject) ((CCObjectTableModel) table.getModel()).getObject(table.getSelectedRow());
        Node node = object.getNode();
        Object comments = JOptionPane.showInputDialog(ControlCenterMain.getMainApp(), rf.getString("action.nodeComments.name"),
                rf.getString("action.nodeComments.name"), JOptionPane.PLAIN_MESSAGE, null, null, node.getComments());
        if (comments == null) {
            return;
        }
        String oldComments = node.getComments();
        node.setComments(comments.toString());
        try {
            ControlCenterProxy.getAgent().updateNodelist(node.getId(), node);
            object.setAttribute("comments", comments.toString());
        } catch (CCException ex) {
            node.setComments(oldComments);
            CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(), ex.getMessage(), ex.getFullMsg(),
                    rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
