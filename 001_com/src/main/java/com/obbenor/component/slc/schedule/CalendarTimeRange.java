/*
 * Holds a daily time range as start and end hour, minute and second parsed from colon-separated
 * text. It renders the range as two-digit HH:mm strings, an HTML block, unpadded descriptions or
 * milliseconds since midnight. Two ranges are equal when all six fields match.
 */
package com.obbenor.component.slc.schedule;

import com.obbenor.component.common.i18n.ComponentMessage;

import java.text.DecimalFormat;
import java.util.StringTokenizer;

public class CalendarTimeRange {
    /**
     * The pattern "00" pads each value to two digits, so 9 formats as "09"; the static block sets
     * the same two-digit minimum again.
     */
    static DecimalFormat rangeFormat = new DecimalFormat("00");
    static {
        rangeFormat.setMinimumIntegerDigits(2);
    }
    int startHour;
    int startMinutes;
    int startSeconds;
    int endHour;
    int endMinutes;
    int endSeconds;

    /**
     * Hour and minutes are required: if either is missing, nextToken throws
     * NoSuchElementException, and non-numeric text makes parseInt throw NumberFormatException.
     * Seconds default to "00" when absent. Values are not checked against clock ranges, so "25:70"
     * is stored as given.
     */
    public CalendarTimeRange(String start, String end) {
        // The start and end values use "HH:mm" or "HH:mm:ss" format.
        StringTokenizer st = new StringTokenizer(start, ":");
        String sh = st.nextToken().trim();
        String sm = st.nextToken().trim();
        String ss = "00";
        if (st.hasMoreTokens()) {
            ss = st.nextToken().trim();
        }

        st = new StringTokenizer(end, ":");
        String eh = st.nextToken().trim();
        String em = st.nextToken().trim();
        String es = "00";
        if (st.hasMoreTokens()) {
            es = st.nextToken().trim();
        }

        this.startHour = Integer.parseInt(sh);
        this.startMinutes = Integer.parseInt(sm);
        this.startSeconds = Integer.parseInt(ss);
        this.endHour = Integer.parseInt(eh);
        this.endMinutes = Integer.parseInt(em);
        this.endSeconds = Integer.parseInt(es);
    }

    /**
     * Seconds are dropped here, so a range parsed from "08:30:45" returns "08:30"; the seconds
     * live only in the fields.
     */
    public String getRangeStart() {
        return rangeFormat.format(startHour) + ":" + rangeFormat.format(startMinutes);
    }

    public String getRangeEnd() {
        return rangeFormat.format(endHour) + ":" + rangeFormat.format(endMinutes);
    }

    public int getEndHour() {
        return this.endHour;
    }

    public int getEndMinutes() {
        return this.endMinutes;
    }

    public int getEndSeconds() {
        return this.endSeconds;
    }

    public int getStartHour() {
        return this.startHour;
    }

    public int getStartMinutes() {
        return this.startMinutes;
    }

    public int getStartSeconds() {
        return this.startSeconds;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Requiring the exact same class means a subclass instance never equals a base-class
        // instance, even when every field matches.
        if ((other == null) || (!(other.getClass()).equals(this.getClass()))) {
            return false;
        }
        CalendarTimeRange otherRange = (CalendarTimeRange) other;
        boolean ret = ((startHour == otherRange.startHour) && (startMinutes == otherRange.startMinutes) && (startSeconds == otherRange.startSeconds)
                && (endHour == otherRange.endHour) && (endMinutes == otherRange.endMinutes) && (endSeconds == otherRange.endSeconds));
        return ret;
    }

    /**
     * Every call throws, so instances cannot serve as keys in hash-based sets or maps, while
     * equals still works.
     */
    @Override
    public int hashCode() {
        throw new UnsupportedOperationException(new ComponentMessage("CSLC120E").getMessage());
    }

    public String toHtmlString() {
        StringBuffer mon = new StringBuffer("<b>CalendarTimeRange</b>:");
        mon.append("<br/>Start Hour:").append(this.startHour);
        mon.append("<br/>Start Minute:").append(this.startMinutes);
        mon.append("<br/>Start Second:").append(this.startSeconds);
        mon.append("<br/>End Hour:").append(this.endHour);
        mon.append("<br/>End Minute:").append(this.endMinutes);
        mon.append("<br/>End Second:").append(this.endSeconds);
        return (mon.toString());
    }

    /**
     * Milliseconds since midnight; for 01:30:15 this is ((1*60+30)*60+15)*1000 = 5,415,000.
     */
    public long getStartMS() {
        return (((((startHour * 60) + startMinutes) * 60) + startSeconds) * 1000);
    }

    public long getEndMS() {
        return (((((endHour * 60) + endMinutes) * 60) + endSeconds) * 1000);
    }

    /**
     * Unpadded and including seconds, so a start of "09:05" gives "9:5:0".
     */
    public String getRangeStartDescription() {
        return (startHour + ":" + startMinutes + ":" + startSeconds);
    }

    public String getRangeEndDescription() {
        return (endHour + ":" + endMinutes + ":" + endSeconds);
    }
}
