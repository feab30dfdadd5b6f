package com.obbenor.scc.client.gui.models;

import com.obbenor.scc.client.proxy.CCOrderedList;

/**
 * Rows of the milestones table of a workflow service level group, one per milestone of the
 * group's list. Columns come from the resource key "table.milestones.columns".
 */
public class MilestonesTableModel extends CCSortTableModel {

    public MilestonesTableModel(CCOrderedList milestonesList) {
        super("table.milestones", milestonesList);
    }
}
