/*
 * A process table model created under the table.activeProcess key with false passed to the parent,
 * then filled from the given parents.
 */
package com.obbenor.scc.client.gui.models;

import com.obbenor.scc.client.proxy.CCObject;

public class ActiveProcessTableModel extends ProcessTableModel {
    public ActiveProcessTableModel(CCObject[] parents) {
        super("table.activeProcess", false);
        init(parents);
    }
}
