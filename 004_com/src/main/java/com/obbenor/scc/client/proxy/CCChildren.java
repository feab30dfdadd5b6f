/*
 * Keeps a list of CCObject children and a caller-supplied map from key to child in step, so
 * children can be read both by position and by key.
 */
package com.obbenor.scc.client.proxy;

import java.util.ArrayList;
import java.util.Map;

/*
 * Internal class for maintaining hierarchy of CCObjects.
 */
public class CCChildren extends ArrayList
{
    Map childrenMap;

    public CCChildren(Map _childrenMap)
    {
        childrenMap = _childrenMap;
    }
    
    /**
     * Children with a null or empty key go only into the list, so get(String) cannot find them. A
     * repeated key replaces the map entry, while the list keeps both children.
     */
    public boolean add(Object o) {
    	CCObject child = (CCObject)o;
    	String key = child.getKey();
    	
    	//only add to map if key is valid
    	if (key != null && key.length() > 0) {
    		childrenMap.put(key, child);
    	}

    	return super.add(o);
    }
    
    public void add(Object o, int index) {
    	CCObject child = (CCObject)o;
    	String key = child.getKey();
    	
    	//only add to map if key is valid
    	if (key != null && key.length() > 0) {
    		childrenMap.put(key, child);
    	}

    	super.add(index, o);
    }
    
    /**
     * Routes the standard List insert through the overload that registers the key.
     */
    public void add(int index, Object o) {
    	add(o, index);
    }
    
    public Object remove(int index) {
    	Object o = super.remove(index);
    	if (childrenMap != null && o instanceof CCObject) {
    		childrenMap.remove(((CCObject)o).getKey());
    	}
    	return o;
    }
    
    public boolean remove(Object o) {
    	if (childrenMap != null && o instanceof CCObject) {
    		childrenMap.remove(((CCObject)o).getKey());
    	}
    	return super.remove(o);
    }  

    /**
     * Looks up by key only, through the map, not the list.
     */
    public Object get(String id){
    	return childrenMap.get(id);
    }
    
    public void clear() {
    	super.clear();
    	if (childrenMap != null) childrenMap.clear();
    }
    
}
