package com.obbenor.component.slc.module;

import com.obbenor.component.slc.group.SLC;
import com.obbenor.component.slc.monitor.SlcMonitor;

import java.util.Comparator;

/**
 * This class compares two SlcMonitors of type PMSlcCalendarScheduleMonitor. Compares minimum number of properties with which a slc is to be declared more useful than other.
 */
public class PmSlcCalendarSchedMonitorComparator implements Comparator {

    /**
     * default constructor only.
     */
    public PmSlcCalendarSchedMonitorComparator() {
        super();
    }



    /**
     * Orders by the number of SLC properties, then by window start, then by SLC id.
     *
     * @param object1 the first object to compare
     * @param object2 the second object to compare
     * @return the comparison
     * @throws ClassCastException if something blows up
     */
    @Override
    public int compare(Object object1, Object object2) {

        // Both arguments must be SlcMonitors whose parent's SLC is an SLC; otherwise a
        // ClassCastException is thrown.
        SlcMonitor slcMonitor1 = (SlcMonitor) object1;
        SLC slc1 = (SLC)slcMonitor1.getParent().getSlc();

        SlcMonitor slcMonitor2 = (SlcMonitor)object2;
        SLC slc2 = (SLC)slcMonitor2.getParent().getSlc();

        // First order by the number of properties.
        int ret = slc1.getPropertiesSize().compareTo(slc2.getPropertiesSize());
        if (ret == 0) {

            //Order by their  StartTime (as it is easier to check )
            ret = slcMonitor1.getWindowStart().compareTo(slcMonitor2.getWindowStart());

            if(ret == 0){  
                // The id tie-break keeps different SLCs with the same count and start from
                // comparing as equal, which would make a sorted set drop one of them.
                ret = slc1.getId().compareTo(slc2.getId());
            }

        }
        return ret;
   }

}
