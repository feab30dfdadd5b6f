package com.obbenor.scc.client.gui.models;

import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;

/**
 * Rows of the criteria table of a data visibility group, one per criteria of the group's list,
 * kept in the list's order (by id). Columns come from the resource key "table.criterias.columns".
 */
public class DvgCriteriasTableModel extends CCSortTableModel {

    public DvgCriteriasTableModel(CCOrderedList criteriasList) {
        super("table.criterias", criteriasList);
        setComparator(CCObject.compareById);
    }
}
