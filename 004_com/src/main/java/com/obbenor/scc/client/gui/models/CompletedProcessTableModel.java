package com.obbenor.scc.client.gui.models;

import com.obbenor.scc.client.proxy.CCObject;

/**
 * Process table registered under the table.completedProcess name and filled from parents.
 */
public class CompletedProcessTableModel extends ProcessTableModel {
    public CompletedProcessTableModel(CCObject[] parents) {
        super("table.completedProcess", true);
        init(parents);
    }
}
