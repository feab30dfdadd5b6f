/*
 * An ordered-list table model whose rows can be narrowed by an optional search. shouldAdd keeps an
 * object only when the search accepts it, and keeps every object when no search is set.
 */
package com.obbenor.scc.client.gui.models;

import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;

public class AdapterTableFilterModel extends OrderedListTableModel {

    private CCSearch search;

    public AdapterTableFilterModel(CCOrderedList _ccOrderedList, CCObject[] _nodes) {
        super(_ccOrderedList, _nodes);
    }

    
    @Override
    public boolean shouldAdd(CCObject object) {
        // The search result alone decides here; the inherited shouldAdd is never consulted.
        if (search != null) {
            if (search.isObjectEligible(object)) {
                return true;
            }
            else {
                return false;
            }
        }
        return true;
    }

    public CCSearch getSearch() {
        return search;
    }

    public void setSearch(CCSearch search) {
        this.search = search;
    }
}
