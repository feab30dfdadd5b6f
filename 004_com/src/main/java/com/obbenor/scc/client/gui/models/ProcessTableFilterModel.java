package com.obbenor.scc.client.gui.models;

import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCSearch;

/**
 * Process table whose rows are also narrowed by a search; with no search the queued or completed
 * rule of ProcessTableModel alone decides.
 */
public class ProcessTableFilterModel extends ProcessTableModel {

    private CCSearch search;

    public ProcessTableFilterModel(String tableName, boolean bCompletedProcesses) {
        super(tableName, bCompletedProcesses);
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
     * Pass null to drop the search filter.
     */
    public void setSearch(CCSearch search) {
        this.search = search;
    }
}
