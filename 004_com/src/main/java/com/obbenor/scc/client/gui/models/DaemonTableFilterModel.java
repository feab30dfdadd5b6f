package com.obbenor.scc.client.gui.models;

import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;

/**
 * Table of the daemons of the given nodes, narrowed by a search when one is set.
 */
public class DaemonTableFilterModel extends OrderedListTableModel {

    private CCSearch search;

    public DaemonTableFilterModel(CCOrderedList _ccOrderedList, CCObject[] _nodes) {
        super(_ccOrderedList, _nodes);
    }

    public boolean shouldAdd(CCObject object) {
        if (search != null && !search.isObjectEligible(object)) {
            return false;
        }
        return super.shouldAdd(object);
    }

    public CCSearch getSearch() {
        return search;
    }

    /**
     * A null search turns filtering off.
     */
    public void setSearch(CCSearch search) {
        this.search = search;
    }
}
