package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNodeObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

/**
 * Removes the nodes selected in the discovery panel from the list they are in: explorer,
 * discovered or "my" list.
 */
public class DiscoveryNodeRemoveAction extends MoveToMyListAction {

    public DiscoveryNodeRemoveAction() {
        super("nodeRemove");
    }

    protected CCOrderedList getSourceList() {
        return null;
    }

    protected CCOrderedList getTargetList() {
        return null;
    }

    protected void move(CCNodeObject object) throws CCException {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCOrderedList source;
        if (cc.getExplorerNodeList().contains(object)) {
            source = cc.getExplorerNodeList();
            ControlCenterProxy.getAgent().deleteFromExplorerList(object.getNode().getId());
        } else {
            source = cc.getMyNodeList().contains(object) ? cc.getMyNodeList() : cc.getDiscoveredNodeList();
            ControlCenterProxy.getAgent().deleteFromDiscoveredList(object.getNode().getId());
        }
        source.remove(object);
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmRemoveNode", 2);
        msg.setMessage("msg.confirmRemoveNode.text", String.valueOf(ndp.getNodeTable().getSelectedRows().length));
        if (msg.show() == 0) {
            super.actionPerformed(e);
        }
    }
}
