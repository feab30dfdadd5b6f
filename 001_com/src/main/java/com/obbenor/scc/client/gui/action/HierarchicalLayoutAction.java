package com.obbenor.scc.client.gui.action;

/**
 * The hierarchical layout entry of the graph views. No graph view is part of this console, so the
 * inherited handler reports the action as not supported.
 */
public class HierarchicalLayoutAction extends BaseAction {

    public HierarchicalLayoutAction() {
        super("hierLayout");
    }
}
