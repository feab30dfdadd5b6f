/*
 * Keeps child objects in list order, plus a key-to-child map that is updated alongside the list so
 * a child can be found by key. The second constructor stores the map it is given by reference, so
 * the map's owner sees each add, remove and clear.
 */
package com.obbenor.scc.client.web.client.data;

import java.util.ArrayList;
import java.util.HashMap;

public class CCWChildren extends ArrayList {

    HashMap childrenMap;

    public CCWChildren() {
        this(new HashMap());
    }

    public CCWChildren(HashMap _childrenMap) {
        childrenMap = _childrenMap;
    }

    public boolean add(Object o) {
        CCWObject child = (CCWObject) o;

        String key = child.getKey();

        // A child with a null or empty key goes into the list only, and a repeated key replaces
        // the earlier map entry.
        if ( (key != null) && (key.length() > 0)) {
            childrenMap.put(key, child);
        }

        return super.add(o);
    }

    public Object remove(int index) {
        Object o = super.remove(index);

        if ( (childrenMap != null) && (o instanceof CCWObject)) {
            childrenMap.remove( ( (CCWObject) o).getKey());
        }

        return o;
    }

    public boolean remove(Object o) {

        if ( (childrenMap != null) && (o instanceof CCWObject)) {
            childrenMap.remove( ( (CCWObject) o).getKey());
        }

        return super.remove(o);
    }

    public void clear() {
        super.clear();

        if (childrenMap != null) {
            childrenMap.clear();
        }

    }

}
