/*
 * Orders wildcard monitors. Calendar monitors are sorted by window start, with ties broken by the
 * inherited priority comparison; all other monitors are sorted by priority alone.
 */
package com.obbenor.scc.agent.services.pmslc.module;

import com.obbenor.component.slc.monitor.PmWcMonitorComparator;
import com.obbenor.component.slc.monitor.SlcCalendarMonitor;
import com.obbenor.component.slc.monitor.SlcMonitor;

class SccWcMonitorComparator extends PmWcMonitorComparator {
    public int compare(Object o1, Object o2) {
        // If calendar monitors, compare start times.
        if (o1 instanceof SlcCalendarMonitor) {
            SlcMonitor mon1 = (SlcMonitor) o1;
            SlcMonitor mon2 = (SlcMonitor) o2;

            int ret = mon1.getWindowStart().compareTo(mon2.getWindowStart());
            if (ret == 0) {
                ret = doPriorityBasedComparison(o1, o2);
            }
            return ret;
        } else // duration monitors
        {
            return doPriorityBasedComparison(o1, o2);
        }

    }
}
