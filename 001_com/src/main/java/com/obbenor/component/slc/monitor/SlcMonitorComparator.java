package com.obbenor.component.slc.monitor;

import java.util.Comparator;

/**
 * Comparator which will sort monitors by their monitoring window start date and
 * their associated SLC id.
 */
public class SlcMonitorComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        SlcMonitor mon1 = (SlcMonitor) o1;
        SlcMonitor mon2 = (SlcMonitor) o2;
        
        // Both arguments must be SlcMonitor with a non-null window start. Ties fall back to SLC
        // id, so monitors of different SLCs with equal starts are not equal.
        int ret = mon1.getWindowStart().compareTo(mon2.getWindowStart());
        if ( ret == 0 )
        	ret = mon1.slc.getId().compareTo(mon2.slc.getId());
        
        return ret;
    }

}
