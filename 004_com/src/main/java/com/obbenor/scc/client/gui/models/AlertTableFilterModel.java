/*
 * An ordered-list table model that adds an optional search on top of the parent's own row check.
 * An object is kept only if the search, when set, accepts it and the inherited shouldAdd also
 * accepts it. With no search, only the inherited check applies.
 */
package com.obbenor.scc.client.gui.models;

import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;

public class AlertTableFilterModel extends OrderedListTableModel {

    private CCSearch search;

    public AlertTableFilterModel(CCOrderedList _ccOrderedList, CCObject[] _nodes) {
        super(_ccOrderedList, _nodes);
    }

    @Override
    public boolean shouldAdd(CCObject object) {
        if (search != null) {
            if (search.isObjectEligible(object)) {
                return super.shouldAdd(object);
            }
            else {
                return false;
            }
        }
        return super.shouldAdd(object);
    }

    public CCSearch getSearch() {
        return search;
    }

    /**
     * shouldAdd reads this field on each call, so a new search affects only objects checked
     * afterward.
     */
    public void setSearch(CCSearch search) {
        this.search = search;
    }
}
