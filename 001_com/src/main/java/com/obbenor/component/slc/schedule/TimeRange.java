package com.obbenor.component.slc.schedule;

import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.slc.SlcException;

import java.text.ParseException;
import java.util.StringTokenizer;

/**
 * A start/end time-of-day pair, optionally tied to a weekday numbered 1 to 7. An end earlier than
 * the start means the range runs past midnight into the next day.
 */
public class TimeRange {

	private String startDay;
	private String startHour;
	private String startMinute;
	private String endDay;
	private String endHour;
	private String endMinute;
	boolean dayTimeRange;
	boolean intoNextDay;
	int startTime;
	int endTime;

	/**
	 * Constructor - constructs a TimeRange from two strings in the form:
	 * <i>HH:MM</i>
	 *
	 * @param day             the day
	 * @param start             a string indicating the start time
	 * @param end               a string indicating the end time
	 *
	 * @throws ParseException
	 *
	 */
	TimeRange(String day, String start, String end) throws ParseException, SlcException {

		// Each time must contain a colon. A missing part throws NoSuchElementException, and a
		// non-numeric part throws NumberFormatException. Hours and minutes are not range checked.
		if (null == start || null == end) {
			throw new SlcException(new ComponentMessage("CSLC099E"));
		}
		if (null != day) {
			startDay = day.trim(); // not weekly range; need to set the day of the (weekly) schedule which includes this time range
			dayTimeRange = true;
		} else {
			dayTimeRange = false;
		}

		// ...then parse the individual portions of the start and end times
		//
		StringTokenizer st = new StringTokenizer(start, ":");
		startHour = st.nextToken().trim();
		startMinute = st.nextToken().trim();

		st = new StringTokenizer(end, ":");
		endHour = st.nextToken().trim();
		endMinute = st.nextToken().trim();

		int sh = Integer.parseInt(startHour);
		int eh = Integer.parseInt(endHour);
		int sm = Integer.parseInt(startMinute);
		int em = Integer.parseInt(endMinute);

		// For example, 22:00 to 02:00 gives 1320 and 120. Because start is greater than end, the
		// range is marked intoNextDay and endDay becomes the day after startDay. Equal start and
		// end stay on one day.
		startTime = sh * 60 + sm;
		endTime = eh * 60 + em;
		if (startTime > endTime) {
			intoNextDay = true;
			// Without a day, endDay stays null even when the range crosses midnight.
			if (dayTimeRange) {
				endDay = getNextDay(startDay);
			}
		} else {
			endDay = startDay;
		}
	}

	/**
	 * Gets the hour attribute of the endTime instance
	 *
	 * @return The hour value
	 */
	public String getEndHour() {

		return this.endHour;
	}

	/**
	 * Gets the minute attribute of the endTime instance
	 *
	 * @return The minute value
	 */
	public String getEndMinute() {

		return this.endMinute;
	}

	/**
	 * Gets the hour attribute of the startTime instance
	 *
	 * @return The hour value
	 */
	public String getStartHour() {

		return this.startHour;
	}

	/**
	 * Gets the minute attribute of the startTime instance
	 *
	 * @return The minute value
	 */
	public String getStartMinute() {

		return this.startMinute;
	}

    /**
     * Gets the day for the startTime instance
     *
     * @return The day: 1-7
     */
    public String getStartDay() {

        return this.startDay;
    }

    /**
     * Gets the day for the endTime instance
     *
     * @return The day: 1-7
     */
    public String getEndDay() {

        return this.endDay;
    }

    public boolean isDayTimeRange() {
        return dayTimeRange;
    }

    /**
     * endDay is recomputed from intoNextDay, so setting day 7 on an overnight range gives endDay
     * "1".
     */
    public void setDay(String startDay) {
        this.startDay = startDay;
        this.dayTimeRange = true;
        if (intoNextDay) {
            this.endDay = getNextDay(this.startDay);
        } else {
            this.endDay = this.startDay;
        }
    }

    /**
     * Start and end move together, so the one-day gap of an overnight range is kept. A null day
     * stays null.
     */
    void incrementDay() {
        this.startDay = getNextDay(startDay);
        this.endDay = getNextDay(endDay);
    }

    void decrementDay() {
        this.startDay = getPrevDay(startDay);
        this.endDay = getPrevDay(endDay);
    }

    // days are numbered 1-7 and wrap around
    String getNextDay(String current) {
        if (null == current) {
            return null;
        }
        int curr = Integer.parseInt(current);
        int next = curr + 1;
        // Wraps "7" to "1". getPrevDay does the reverse, wrapping "1" to "7".
        if (8 == next) {
            next = 1;
        }
        return Integer.toString(next);
    }

    String getPrevDay(String current) {
        if (null == current) {
            return null;
        }
        int curr = Integer.parseInt(current);
        int prev = curr - 1;
        if (0 == prev) {
            prev = 7;
        }
        return Integer.toString(prev);
    }

    public boolean isIntoNextDay() {
        return intoNextDay;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getFullEndTime() {
        if (null == endDay) {
            return endTime;
        }
        int eDay = Integer.parseInt(endDay);
        // Minutes counted from the start of day 0, for example day 2 at 08:15 gives 2*1440+495 =
        // 3375. With the weekly wrap, an overnight range starting on day 7 gets a smaller full end
        // than full start.
        return eDay * 24 * 60 + endTime;
    }

    public int getFullStartTime() {
        if (null == startDay) {
            return startTime;
        }
        int sDay = Integer.parseInt(startDay);
        return sDay * 24 * 60 + startTime;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof TimeRange))
            return false;
        TimeRange other = (TimeRange) obj;
        if (null == this.startDay) {
            if (null != other.startDay)
                return false;
        } else {
            // Only the parsed values are compared, so "9:05" equals "09:05". endDay is not
            // compared because it follows from startDay and the two times.
            if (!this.startDay.equals(other.startDay))
                return false;
        }
        if (this.startTime != other.startTime)
            return false;
        if (this.endTime != other.endTime)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final String errmsg = new ComponentMessage("CSLC159E").getMessage();
        throw new RuntimeException(errmsg);
    }

	/**
	 * Returns an HTML string representation of this class
	 *
	 * @return a String
	 */
	@Override
    public String toString() {

		StringBuffer mon = new StringBuffer("<b>TimeRange</b>:");

		mon.append("<br/>");
		mon.append("Start day:");
		mon.append(startDay);
		mon.append("<br/>");
		mon.append("Start Hour:");
		mon.append(startHour);
		mon.append("<br/>");
		mon.append("Start Minute:");
		mon.append(startMinute);
        mon.append("<br/>");
        mon.append("End day:");
        mon.append(endDay);
		mon.append("<br/>");
		mon.append("End Hour:");
		mon.append(endHour);
		mon.append("<br/>");
		mon.append("End Minute:");
		mon.append(endMinute);

		return mon.toString();
	}
}
