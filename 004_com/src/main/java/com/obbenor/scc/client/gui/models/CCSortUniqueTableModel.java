package com.obbenor.scc.client.gui.models;

import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedListUniqueMap;

import java.util.Map;

/**
 * Sortable table model over a CCOrderedListUniqueMap that shows one row per id: the entry that
 * the list's unique map holds for it (the newest version). When the whole list changes the rows
 * are taken again from the new map.
 */
public class CCSortUniqueTableModel extends CCSortTableModel {

    public CCSortUniqueTableModel(String tableName, CCOrderedListUniqueMap orderedList) {
        super(tableName, orderedList);
    }

    public boolean shouldAdd(CCObject object) {
        Map uniqueMap = ((CCOrderedListUniqueMap) orderedList).getUniqueMap();
        CCObject unique = (CCObject) uniqueMap.get(object.getAttribute("id"));
        if (unique == null)
            return false;
        String version = unique.getAttribute("version");
        return unique == object || (version != null && version.equals(object.getAttribute("version")));
    }

    public int onChanged(CCObject parent, CCObject child) {
        if (parent == orderedList)
            setObjectList(orderedList.getObjectArray());
        return super.onChanged(parent, child);
    }
}
