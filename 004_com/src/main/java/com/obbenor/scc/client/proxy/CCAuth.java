/*
 * Holds a node's authority entries in an ordered list sorted by NodeAuthComparator, and works out
 * the order number for the next entry added.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.Version;

import java.util.Iterator;
import java.util.List;

public class CCAuth extends CCConfig
{
    CCOrderedList authorities = new CCOrderedList("authority");

    public CCAuth(CCNode parent, Version version)
    {
        super(parent, version);
        authorities.setComparator(new NodeAuthComparator(false));
    }

    public CCOrderedList getAuthorities()
    {
        return authorities;
    }

    /**
     * Returns one more than the highest order among the CCNodeAuth entries, and only on Windows
     * nodes; otherwise, or when there are no entries, the result is 0. Example: orders 2 and 5
     * give 6.
     */
    public int getNextOrder() {
    	int nextOrder = -1;
    	if (parent.isWindows()) {
    		List list = authorities.getList();
    		if (list != null) {
    			list.iterator();
    			Iterator iter = list.iterator();
    			while (iter.hasNext()) {
    				Object o = iter.next();
    				if (o instanceof CCNodeAuth) {
    					if (((CCNodeAuth)o).getOrder() > nextOrder) {
    			    		nextOrder = ((CCNodeAuth)o).getOrder();
    					}
    				}
    			}
    		}
    	}
		return nextOrder +1;
    }

}
