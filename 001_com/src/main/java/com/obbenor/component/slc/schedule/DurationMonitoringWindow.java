/*
 * Holds a duration schedule's minimum and maximum in milliseconds and derives a monitoring
 * window's end from a start event time. The end is set only once. A window start that is still
 * missing is then filled in from the event time.
 */
package com.obbenor.component.slc.schedule;

import com.obbenor.component.slc.monitor.MonitoringWindow;

import java.util.Date;

public class DurationMonitoringWindow extends MonitoringWindow {

    private int dMin;

    private int dMax;

    /**
     * Both bounds are copied as ints here, so later edits to the schedule's strings leave an
     * existing window unchanged.
     */
    public DurationMonitoringWindow(DurationSchedule schedule) {
        dMin = schedule.getDMinMS();
        dMax = schedule.getDMaxMS();
    }

    public DurationMonitoringWindow(DurationSchedule durationSchedule,
            Date monWindowStart) {
        this(durationSchedule);
        this.setWindowStart(monWindowStart);
    }

    /**
     * For example, startEventTime 10,000, dMax 60,000 and endPad 5,000 give a window end of
     * 75,000. When an end is already set, the call changes nothing.
     */
    public void calculateWindowEnd(long startEventTime, long endPad) {
        if (getWindowEnd() == null) {
            Date calculatedWindowEnd = new Date(startEventTime + this.getDMax()
                    + endPad);
            this.setWindowEnd(calculatedWindowEnd);
            if (this.getWindowStart() == null) {
                this.setWindowStart(new Date(startEventTime));
            }
        }
    }

    public int getDMax() {
        return dMax;
    }

    public int getDMin() {
        return dMin;
    }

    public String toString() {
        StringBuffer mon = new StringBuffer(
                "<b>DurationMonitoringWindow</b>:<br/>");
        mon.append(super.toString());
        mon.append("<b>dMin</b>:   ");
        mon.append(dMin);
        mon.append(" MS<br/>");
        mon.append("<b>dMax</b>:   ");
        mon.append(dMax);
        mon.append(" MS<br/>");
        return mon.toString();
    }

}
