package com.obbenor.scc.client.gui.models;

import com.obbenor.scc.client.proxy.CCOrderedList;

/**
 * Table of the rules of an ordered list, registered under "table." plus the list's id.
 */
public class RuleListingTableModel extends CCSortTableModel {

    public RuleListingTableModel(CCOrderedList ruleList) {
        super("table." + ruleList.getId(), ruleList);
    }
}
