/*
 * A monitoring window bounded by optional start-range and end-range dates and widened by start and
 * end padding. The third constructor derives those dates as millisecond offsets from a given
 * window start, then calls initialize to fix the padded bounds.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.slc.schedule.CalendarSchedule;
import com.obbenor.component.slc.schedule.TimeBounds;

import java.util.Date;

public class RelativeTimeMonitoringWindow extends TimeMonitoringWindow {

    public RelativeTimeMonitoringWindow(Date nsrS, Date nsrE, Date nerS,
        Date nerE, long startPaddingInMillis, long endPaddingInMillis) {
        super(nsrS, nsrE, nerS, nerE, startPaddingInMillis, endPaddingInMillis);
    }

    public RelativeTimeMonitoringWindow(Date windowStart, CalendarSchedule calSched, long startPaddingInMillis, long endPaddingInMillis) {
        super(windowStart, calSched, startPaddingInMillis, endPaddingInMillis);
    }

    public RelativeTimeMonitoringWindow(Date windowStart, TimeBounds timeBounds,  long startPaddingInMillis, long endPaddingInMillis) {

        // A start offset of zero leaves nsrS null, so initialize falls back to nerS or the current
        // time for the effective start.
        if (timeBounds.getNsr() != null) {
            long nsrsMs = timeBounds.getNsr().getStartMS();
            this.nsrS = nsrsMs == 0 ? null :  new Date(windowStart.getTime() + nsrsMs);
            this.nsrE = new Date(windowStart.getTime() + timeBounds.getNsr().getEndMS());
        }
        if (timeBounds.getNer() != null) {
            this.nerS = new Date(windowStart.getTime() + timeBounds.getNer().getStartMS());
            this.nerE = new Date(windowStart.getTime() + timeBounds.getNer().getEndMS());
        }

        this.startPaddingInMillis = startPaddingInMillis;
        this.endPaddingInMillis = endPaddingInMillis;

        initialize();
    }

    @Override
    protected void initialize() {
        // Start prefers nsrS, then nerS, then now; end prefers nerE, then nsrE, then now. For
        // example, nsr 10:30 to 11:00 with no ner and 5-minute paddings gives a window of 10:25 to
        // 11:05.
        Date effectiveStart = nsrS;
        if (effectiveStart == null) {
            effectiveStart = nerS == null ? new Date() : nerS;
        }
        Date effectiveEnd = nerE;
        if (effectiveEnd == null) {
            effectiveEnd = nsrE == null ? new Date() : nsrE;
        }
        windowStart = new Date(effectiveStart.getTime() - startPaddingInMillis);
        windowEnd = new Date(effectiveEnd.getTime() + endPaddingInMillis);
    }
}
