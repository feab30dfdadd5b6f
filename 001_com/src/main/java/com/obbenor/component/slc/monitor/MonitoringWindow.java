package com.obbenor.component.slc.monitor;

import java.util.Date;

/**
 * Top level abstract class for time windows within which a monitor is active.
 */
abstract public class MonitoringWindow {

    /**
     * Both bounds and monitorStart are stored as given. No setter checks that windowStart comes
     * before windowEnd, or that monitorStart is not after windowStart.
     */
    protected Date windowStart;
    protected Date windowEnd;

    // monitorStart is either the min(windowStart,windowStart(prev occurrence of window))
    //     or windowStart
    protected Date monitorStart;

    /**
     * @return  the monitorStart
     */
    public Date getMonitorStart() {
        return monitorStart;
    }

    /**
     * @param monitorStart the new monitor start
     */
    public void setMonitorStart(Date monitorStart) {
        this.monitorStart = monitorStart;
    }

    /**
     * Get the windowEnd value of this monitor-window
     *
     * @return java.util.Date
     */
    public Date getWindowEnd() {
        return windowEnd;
    }

    /**
     * Get the windowStart value of this monitor window
     *
     * @return java.util.Date
     */
    public Date getWindowStart() {
        return windowStart;
    }

    /**
     * Set the value of windowEndTime for this monitor-window
     *
     * @param windowEnd java.util.Date
     */
    public void setWindowEnd(Date windowEnd) {
        this.windowEnd = windowEnd;
    }

    /**
     * Set the value of windowStartTime for this monitor-window
     *
     * @param windowStart java.util.Date
     */
    public void setWindowStart(Date windowStart) {
        this.windowStart = windowStart;
    }

    /**
     * Gets a string representation of this monitoring window for writing to the
     * web display, one HTML line per value.
     *
     * @return String
     */
    public String toHtmlString() {

        // Each bound is written with Date's default toString. A null bound appears as the text
        // "null".
        StringBuffer mon = new StringBuffer("<b>Window Start</b>:   ");
        mon.append(windowStart);
        mon.append("<br/>");
        mon.append("<b>Window End</b>:   ");
        mon.append(windowEnd);
        mon.append("<br/>");
        return mon.toString();
    }

    // Window padding in hours
    final static int PADDING = 6;

    // Window padding in milliseconds
    public final static int PADDING_IN_MILLIS = PADDING*3600*1000;

}
