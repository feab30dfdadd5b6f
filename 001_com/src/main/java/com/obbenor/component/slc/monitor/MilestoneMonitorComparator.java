/*
 * Orders monitors by window start time, then by their workflow group's priority, then by monitor
 * id; a monitor with no window start sorts before one that has one.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.slc.group.WorkflowSlcGroup;

import java.util.Comparator;
import java.util.Date;

public class MilestoneMonitorComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        Date mw1 = ((SlcMonitor) o1).getWindowStart();
        Date mw2 = ((SlcMonitor) o2).getWindowStart();

        if (mw1 != null && mw2 == null)
            return 1;
        else if (mw1 == null && mw2 != null)
            return -1;
        else if (mw1 != null && mw2 != null) {
            int ret = mw1.compareTo(mw2);
            if (ret == 0) {
                ret = doPriorityBasedComparison(o1, o2);
            }
            return ret;
        }
        else
            return doPriorityBasedComparison(o1, o2);
    }


    private int doPriorityBasedComparison(Object o1, Object o2) {

        SlcMonitor mon1 = (SlcMonitor) o1;
        SlcMonitor mon2 = (SlcMonitor) o2;

        //Obtain WorkflowSlcGroup associated with each monitor
        WorkflowSlcGroup wfGroup1 = (WorkflowSlcGroup) mon1.getParent().getSlc().getGroup();
        WorkflowSlcGroup wfGroup2 = (WorkflowSlcGroup) mon2.getParent().getSlc().getGroup();

        //Extract the group priority
        Integer prio1 = wfGroup1.getPriority();
        Integer prio2 = wfGroup2.getPriority();

        // A lower priority value sorts first. On equal priority the ids decide: ids 7 and 3 give
        // 1, so id 3 comes first.
        int ret = prio1.compareTo(prio2);
        if (ret == 0) {
            long id1 = mon1.getMonitorId();
            long id2 = mon2.getMonitorId();
            ret = (id1 > id2) ? 1 : ((id2 > id1) ? -1 : 0);
        }

        return ret;
    }

}
