package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNodeObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.ArrayList;

/**
 * Moves the nodes selected in the discovered list or in "my" list to the explorer list, whose
 * nodes the engine explores.
 */
public class MoveToExplorerListAction extends MoveToMyListAction {

    private CCOrderedList source;

    public MoveToExplorerListAction() {
        super("nodeMoveToExp");
    }

    protected CCOrderedList getSourceList() {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        source = cc.getDiscoveredNodeList();
        CCOrderedList my = cc.getMyNodeList();
        if (ndp != null && ndp.getNodeTable().getSelectedRow() >= 0) {
            Object first = ((com.obbenor.scc.client.gui.models.CCObjectTableModel) ndp.getNodeTable().getModel())
                    .getObject(ndp.getNodeTable().getSelectedRow());
            if (first instanceof CCNodeObject && my.contains((CCNodeObject) first)) {
                source = my;
            }
        }
        return source;
    }

    /** The explorer list is read back from the engine after the moves. */
    protected CCOrderedList getTargetList() {
        return null;
    }

    protected void move(CCNodeObject object) throws CCException {
        ControlCenterProxy.getAgent().addToExplorerList(object.getNode());
        ControlCenterProxy.getAgent().deleteFromDiscoveredList(object.getNode().getId());
        ControlCenterProxy.getInstance().getExplorerNodeList()
                .replaceList((ArrayList) ControlCenterProxy.getAgent().getExplorerList());
    }
}
