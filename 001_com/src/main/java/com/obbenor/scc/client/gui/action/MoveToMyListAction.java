package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.node.NodeDiscoveryPanel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCDiscoveryStatus;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNodeObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Moves the nodes selected in the discovered list to "my" list, the discovered nodes the engine
 * keeps as ignored.
 */
public class MoveToMyListAction extends BaseAction {

    protected NodeDiscoveryPanel ndp;

    public MoveToMyListAction() {
        this("nodeMoveToMy");
    }

    protected MoveToMyListAction(String name) {
        super(name);
    }

    public boolean isAllowed() {
        return ControlCenterProxy.getInstance().getUser().isUserAdmin();
    }

    public boolean canDoAction() {
        String disrunning = CCDiscoveryStatus.getInstance().getAttribute("disc_running");
        if (disrunning != null && disrunning.equals("true")) {
            return false;
        }
        ndp = (NodeDiscoveryPanel) ControlCenterMainApp.getAttribute("NDP");
        return ndp != null && ndp.getNodeTable() != null && ndp.getNodeTable().getSelectedRows().length > 0;
    }

    /** The list the selected nodes come from; null when move takes them out itself. */
    protected CCOrderedList getSourceList() {
        return ControlCenterProxy.getInstance().getDiscoveredNodeList();
    }

    /** The list the selected nodes go to. */
    protected CCOrderedList getTargetList() {
        return ControlCenterProxy.getInstance().getMyNodeList();
    }

    /** Records the move in the engine. */
    protected void move(CCNodeObject object) throws CCException {
        ControlCenterProxy.getAgent().setIgnored(object.getNode().getId(), true);
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        JTable table = ndp.getNodeTable();
        CCObjectTableModel model = (CCObjectTableModel) table.getModel();
        int[] sels = table.getSelectedRows();
        CCNodeObject[] selected = new CCNodeObject[sels.length];
        for (int i = 0; i < sels.length; i++) {
            selected[i] = (CCNodeObject) model.getObject(sels[i]);
        }
        CCOrderedList source = getSourceList();
        CCOrderedList target = getTargetList();
        for (int i = 0; i < selected.length; i++) {
            try {
                move(selected[i]);
                if (source != null) {
                    source.remove(selected[i]);
                }
                if (target != null) {
                    target.add(selected[i]);
                }
            } catch (CCException ex) {
                CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(), ex.getMessage(), ex.getFullMsg(),
                        rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
