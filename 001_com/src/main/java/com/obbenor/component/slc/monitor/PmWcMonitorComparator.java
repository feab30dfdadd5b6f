package com.obbenor.component.slc.monitor;

import com.obbenor.component.slc.group.WildcardSlcGroup;

import java.util.Comparator;

/**
 * Calendar monitors are ordered first by window start. All other monitors are ordered only by
 * group priority, then SLC id, then monitor id.
 */
public class PmWcMonitorComparator implements Comparator {


    /**
     * Primary criteria for calendar monitors is the window start date time.
     *
     * Secondary criteria is to sort the SLC configurations by the priority
     * of their groups, then by SLC id.
     *
     * Lastly, two monitors for the same SLC are sorted by monitorId.
     */
    public int compare(Object o1, Object o2) {

        // The type of o1 alone decides which ordering is used.
        if (o1 instanceof SlcCalendarMonitor) {

            SlcMonitor mon1 = (SlcMonitor)o1;
            SlcMonitor mon2 = (SlcMonitor)o2;

            int ret = mon1.getWindowStart().compareTo(mon2.getWindowStart());

            if (ret==0) {
                ret = doPriorityBasedComparison(o1, o2);
            }

            return ret;
        }
        else {
            return doPriorityBasedComparison(o1, o2);
        }
    }

    protected int doPriorityBasedComparison(Object o1, Object o2) {

        SlcMonitor mon1 = (SlcMonitor)o1;
        SlcMonitor mon2 = (SlcMonitor)o2;


       // The group must be a WildcardSlcGroup with a non-null priority. Ordering is ascending, so
       // a smaller priority number sorts first.
       Integer prio1 = ((WildcardSlcGroup)mon1.slc.getGroup()).getPriority();
       Integer prio2 = ((WildcardSlcGroup)mon2.slc.getGroup()).getPriority();

        int ret = prio1.compareTo(prio2);
        if (ret==0) {
            if (mon1.slc.getId().equals(mon2.slc.getId())) {
                // Monitor ids are compared as numbers, not as strings, so monitors of the same SLC
                // tie only when their ids are equal.
                ret = (new Long(mon1.getMonitorId())).compareTo(new Long(mon2.getMonitorId()));
                return ret;
            }
            else {
                ret = mon1.slc.getId().compareTo(mon2.slc.getId());
            }
        }

        return ret;

    }




}
