package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNodeObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

/**
 * Moves the nodes selected in "my" list back to the discovered list.
 */
public class MoveToDisListAction extends MoveToMyListAction {

    public MoveToDisListAction() {
        super("nodeMoveToDis");
    }

    protected CCOrderedList getSourceList() {
        return ControlCenterProxy.getInstance().getMyNodeList();
    }

    protected CCOrderedList getTargetList() {
        return ControlCenterProxy.getInstance().getDiscoveredNodeList();
    }

    protected void move(CCNodeObject object) throws CCException {
        ControlCenterProxy.getAgent().setIgnored(object.getNode().getId(), false);
    }
}
