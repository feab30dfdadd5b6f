package com.obbenor.component.slc.module;

import com.obbenor.component.slc.group.SLC;
import com.obbenor.component.slc.monitor.SlcMonitor;

import java.util.Comparator;

public class PmSlcDurationSchedMonitorComparator implements Comparator {

    /**
     * Compare 2 monitors. The comparison is to determine order in a list.
     * 
     * Comparison is first on the properties size of the monitors' SLCs
     * and 2nd stage is on the SLC id. 
     */
    @Override
    public int compare(Object o1, Object o2) {

        // Both arguments must be SlcMonitor instances whose parent holds an SLC; any other object
        // fails the casts with a ClassCastException.
        SlcMonitor mon1 = (SlcMonitor) o1;
        SLC slc1 = (SLC) mon1.getParent().getSlc();
        SlcMonitor mon2 = (SlcMonitor) o2;
        SLC slc2 = (SLC) mon2.getParent().getSlc();

        int ret = slc1.getPropertiesSize().compareTo(slc2.getPropertiesSize());
        
        // Equal properties sizes fall back to the SLC id, giving a stable order between different
        // SLCs.
        if (ret == 0) {
            ret = slc1.getId().compareTo(slc2.getId());
        }
        
        return ret;
    }

}
