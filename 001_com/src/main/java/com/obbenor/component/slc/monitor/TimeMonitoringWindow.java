/*
 * Holds the start and end dates of the NSR and NER ranges for one execution period and derives
 * from them a padded monitoring window. Each constructor fills the four dates in one of three
 * ways: given directly, taken from a calendar schedule's next dates after a start time, or as
 * millisecond offsets from a start time. It then calls initialize, which sets the inherited
 * windowStart and windowEnd. add later shifts or clears the dates and recomputes the window in the
 * same way.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.slc.schedule.CalendarSchedule;
import com.obbenor.component.slc.schedule.TimeBounds;

import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;

/**
 * TimeMonitoringWindow encapsulates NSR/NER values and other
 * features for monitoring of a single execution period.
 *
 */
public class TimeMonitoringWindow extends MonitoringWindow {
    private static long ONE_WEEK = 604800000;

    private static long ONE_SECOND = 1000;

    /**
     * Subtracted from the effective start in initialize, so the window opens this many
     * milliseconds before the first range.
     */
    protected long startPaddingInMillis;

    /**
     * Added to the effective end in initialize, so the window closes this many milliseconds after
     * the last range.
     */
    protected long endPaddingInMillis;

    protected Date nsrS;
    protected Date nsrE;
    protected Date nerS;
    protected Date nerE;

    public TimeMonitoringWindow(Date nsrS, Date nsrE, Date nerS, Date nerE, long startPaddingInMillis, long endPaddingInMillis) {
        this.nsrS = nsrS;
        this.nsrE = nsrE;
        this.nerS = nerS;
        this.nerE = nerE;
        this.startPaddingInMillis = startPaddingInMillis;
        this.endPaddingInMillis = endPaddingInMillis;
        initialize();
    }

    public TimeMonitoringWindow(Date windowStart, CalendarSchedule schedule, long startPaddingInMillis, long endPaddingInMillis) {
        // Each date is the schedule's next value after windowStart, looked up separately from the
        // other three.
        nsrS = schedule.getNsrSAfter(windowStart);
        nsrE = schedule.getNsrEAfter(windowStart);
        nerS = schedule.getNerSAfter(windowStart);
        nerE = schedule.getNerEAfter(windowStart);
        this.startPaddingInMillis = startPaddingInMillis;
        this.endPaddingInMillis = endPaddingInMillis;
        initialize();
    }

    public TimeMonitoringWindow(Date windowStart, TimeBounds timeBounds, long startPaddingInMillis, long endPaddingInMillis) {

        // A null range leaves its two dates null, and initialize then builds the window from the
        // other range. Example: windowStart 00:00 with NSR offsets 3,600,000 and 7,200,000 gives
        // NSRs 01:00 and NSRe 02:00.
        if(timeBounds.getNsr() != null) {
	        nsrS = new Date(windowStart.getTime() + timeBounds.getNsr().getStartMS());
	        nsrE = new Date(windowStart.getTime() + timeBounds.getNsr().getEndMS());
        }

        if(timeBounds.getNer() != null) {
	        nerS = new Date(windowStart.getTime() + timeBounds.getNer().getStartMS());
	        nerE = new Date(windowStart.getTime() + timeBounds.getNer().getEndMS());
        }
        this.startPaddingInMillis = startPaddingInMillis;
        this.endPaddingInMillis = endPaddingInMillis;
        initialize();
    }

    /**
     * This protected constructor is for use by subclasses.
     */
    protected TimeMonitoringWindow() {
    }

    /**
     * Computes the padded window start and end from the NSR/NER values.
     */
    protected void initialize() {
    	// The window normally runs from NSR start to NER end. Without NSR it starts at NER start;
    	// with NSR but no NER it ends at NSR end. Example: NSRs 08:00, NERe 10:00, start padding
    	// 15 minutes and end padding 30 minutes give a window of 07:45 to 10:30.
    	Date effectiveStart = nsrS;
    	Date effectiveEnd = nerE;

    	if(nsrS == null) {
    		effectiveStart = nerS;
    	}else if(nerS == null) {
    		effectiveEnd   = nsrE;
    	}

    	windowStart = new Date(effectiveStart.getTime() - startPaddingInMillis);
        windowEnd = new Date(effectiveEnd.getTime() + endPaddingInMillis);
    }

    /**
     * @return Returns the nerE.
     */
    public Date getNerE() {
        return nerE;
    }

    /**
     * @return Returns the nerS.
     */
    public Date getNerS() {
        return nerS;
    }

    /**
     * @return Returns the nsrE.
     */
    public Date getNsrE() {
        return nsrE;
    }

    /**
     * @return Returns the nsrS.
     */
    public Date getNsrS() {
        return nsrS;
    }

    private Date getAbsoluteDate(Date relativeDate) {
        if (relativeDate == null) {
            return null;
        }
        Calendar absDate = Calendar.getInstance();
        // Move to midnight of the current day
        absDate.set(Calendar.HOUR_OF_DAY, 0);
        absDate.set(Calendar.MINUTE, 0);
        absDate.set(Calendar.SECOND, 0);
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTime(relativeDate);
        absDate.add(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
        absDate.add(Calendar.MINUTE, cal.get(Calendar.MINUTE));
        absDate.add(Calendar.SECOND, cal.get(Calendar.SECOND));
        return absDate.getTime();
    }

    public String toHtmlString() {
        StringBuffer mon = new StringBuffer("<b>TimeMonitoringWindow</b>:<br/>");

        // Null dates appear as the text null, because StringBuffer.append writes a null object
        // that way.
        mon.append(super.toString());
        mon.append("<b>NSRs</b>:   ");
        mon.append(this.getNsrS());
        mon.append("<br/>");
        mon.append("<b>NSRe</b>:   ");
        mon.append(this.getNsrE());
        mon.append("<br/>");
        mon.append("<b>NERs</b>:   ");
        mon.append(this.getNerS());
        mon.append("<br/>");
        mon.append("<b>NERe</b>:   ");
        mon.append(this.getNerE());
        mon.append("<br/>");

        return mon.toString();
    }

    public String toString() {
        StringBuffer mon = new StringBuffer("TimeMonitoringWindow: ");

        mon.append(super.toString());
        mon.append(" NSRs:   ");
        mon.append(this.getNsrS());
        mon.append(" NSRe:   ");
        mon.append(this.getNsrE());
        mon.append(" NERs:   ");
        mon.append(this.getNerS());
        mon.append(" NERe:   ");
        mon.append(this.getNerE());
        mon.append("  Window Start: ");
        mon.append(this.getWindowStart());
        mon.append("  Window End: ");
        mon.append(this.getWindowEnd());
        return mon.toString();
    }
    
    public void appendToPrintSteam(PrintStream ps) {
        ps.println("\tWindow Start: " + this.getWindowStart());
        ps.println("\tNSRs: " + this.getNsrS());
        ps.println("\tNSRe: " + this.getNsrE());
        ps.println("\tNERs: " + this.getNerS());
        ps.println("\tNERe: " + this.getNerE());
        ps.println("\tWindow End: " + this.getWindowEnd());
    }

	public long getWindowLength() {
        // Length in milliseconds including both paddings; for the 07:45 to 10:30 window this is
        // 9,900,000.
        return windowEnd.getTime() - windowStart.getTime();
	}

	public void add(TimeBounds timeBounds) {
		// Bounds without an NSR range clear both NSR dates. Once cleared they stay null in later
		// calls, because the shift below needs nsrS to be set.
		if(timeBounds.getNsr() == null) {
			nsrS= null;
			nsrE = null;
		}
		if(nsrS != null && timeBounds.getNsr() != null) {
			// Start and end move by their own offsets, so the range can widen or narrow. For
			// example, NSRs 08:00 with a start offset of 86,400,000 becomes 08:00 the next day.
			nsrS = new Date(nsrS.getTime() + timeBounds.getNsr().getStartMS());
			nsrE = new Date(nsrE.getTime() + timeBounds.getNsr().getEndMS());
		}

		// NER dates follow the same rule: they are cleared when the bounds have no NER, and
		// otherwise shifted by the start and end offsets.
		if(timeBounds.getNer() == null) {
			nerS = null;
			nerE = null;
		}

		if(nerS != null && timeBounds.getNer() != null) {
			nerS = new Date(nerS.getTime() + timeBounds.getNer().getStartMS());
			nerE = new Date(nerE.getTime() + timeBounds.getNer().getEndMS());
		}

		// Recomputes windowStart and windowEnd from the shifted dates, using the same padding as
		// before.
		initialize();
	}
}
