package com.obbenor.scc.common.time;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.WriterPreferenceReadWriteLock;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.common.time.TimeUtil;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.common.CCTimeZones;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Base for schedules whose window starts at a clock time on an included calendar day and ends
 * endDay days later, in the schedule's time zone. Subclasses choose in parseTime() which times to
 * parse.
 */
public abstract class ScheduleAbstract implements Schedule {

	public static boolean DEBUG_SCHEDULE = false;

	static {
		// Debug printing is on only when the DEBUG_RULE_SCHEDULE property equals "true", ignoring
		// case. It is read once, when the class loads.
		if (null != System.getProperty("DEBUG_RULE_SCHEDULE")) {
			if (System.getProperty("DEBUG_RULE_SCHEDULE")
					.equalsIgnoreCase("true"))
				DEBUG_SCHEDULE = true;
		}
	}

	private static final Logger logger = Logger.Factory.getLogger(ScheduleAbstract.class);
	/**
	 * Writer preference: once a writer is waiting, new readers block, so a steady stream of
	 * readers cannot starve updates.
	 */
	private ReadWriteLock readWriteLock = new WriterPreferenceReadWriteLock();
	private String scheduleDef;
	private String id;
	private String desc;
	private boolean enabled;
	private List roles;
	private String scheduleStartTime; // HH:MM:SS
	private String scheduleEndTime;
	private String scheduleEndDay;
	/**
	 * Days from the start day to the end day, where 0 means the same day. It also limits how many
	 * days isDateIncluded looks back.
	 */
	private int endDay = 0;
	private String calendarId;

	private String timeZoneString;
	private TimeZone timeZone;

	private FiringCalendar firingCalendar;
	/**
	 * Scratch calendars reused by every window calculation instead of being allocated per call.
	 */
	private Calendar dayCheckWorkingCal = null;
	private Calendar startTimeWorkingCal = null;
	private Calendar endTimeWorkingCal = null;

	private int endTimeHour;
	private int endTimeMin;
	private int endTimeSec;

	private int startTimeHour;
	private int startTimeMin;
	private int startTimeSec;

	/**
	 * Current window bounds in epoch millis, inclusive at both ends. When both are 0, no included
	 * day was found.
	 */
	long processingWindowStartDateTimeInMillis;
	long processingWindowEndDateTimeInMillis;

	private boolean useEventTime;

	private boolean isPublic;

	private boolean isProcessingWindowUpdated;
	
	/**
	 * Fixed at construction and used only in debug logs, to tell apart instances that share an id.
	 */
	private long timeStamp = JDBCService.getEventID();

	public ScheduleAbstract(String schedDef, String id, String desc,
			boolean enabled, List roles, String scheduleStartTime,
			String scheduleEndTime, String scheduleEndDay, String calendarId,
			String timeZoneText, FiringCalendar calendar, boolean useEventTime,
			boolean isPublic) {
		super();
		this.id = id;
		this.desc = desc;
		this.roles = roles;
		this.scheduleStartTime = scheduleStartTime;
		this.scheduleEndTime = scheduleEndTime;
		this.scheduleEndDay = scheduleEndDay;
		this.calendarId = calendarId;
		this.timeZoneString = timeZoneText;
		this.firingCalendar = calendar;
		this.useEventTime = useEventTime;
		this.enabled = enabled;

		this.scheduleDef = schedDef;
		this.isPublic = isPublic;

		// timeZone must be resolved before the start and end calendars, which are created in it.
		// dayCheckWorkingCal stays in UTC because it steps between UTC midnights.
		timeZone = CCTimeZones.getTimeZone(timeZoneString);
		dayCheckWorkingCal = TimeUtil.getUtcCalendar();
		startTimeWorkingCal = Calendar.getInstance(timeZone);
		endTimeWorkingCal = Calendar.getInstance(timeZone);

		// Must come last because parseTime() reads the fields set above. It runs before any
		// subclass constructor body, so subclass fields are still unset.
		parseTime(); // parse the different times so that we have them broken
						// apart numerically
	}

	public abstract void parseTime();

	/**
	 * Accepts "HH:MM" or "HH:MM:SS". "20:05" gives hour 20 and minute 5 and leaves startTimeSec
	 * unchanged. Tokens after the third are ignored. Ranges are not checked, and non-numeric parts
	 * throw NumberFormatException.
	 */
	public void parseStartTime() {

		validateTimeString(scheduleStartTime);

		StringTokenizer st = new StringTokenizer(scheduleStartTime, ":");

		String hour = st.nextToken().trim();
		String minute = st.nextToken().trim();

		String seconds = null;
		if (st.hasMoreTokens())
			seconds = st.nextToken().trim();

		startTimeHour = Integer.parseInt(hour);
		startTimeMin = Integer.parseInt(minute);
		
		if (null != seconds)
			startTimeSec = Integer.parseInt(seconds);
	}
	
	/**
	 * A coarse check only: null, fewer than 3 characters, or no ':' throws NumberFormatException.
	 * "12:" passes and then fails at the second nextToken() with NoSuchElementException.
	 */
	private void validateTimeString(String time) {

		if (time == null || time.length() < 3 || !time.contains(":")) {
			throw new NumberFormatException("Invalid time value: " + time);
		}
	}

	public void parseEndTime() {
		// Parsed first, so a null or non-numeric end day throws NumberFormatException before the
		// end time is read.
		endDay = Integer.parseInt(scheduleEndDay);

		validateTimeString(scheduleEndTime);
		
		StringTokenizer st = new StringTokenizer(scheduleEndTime, ":");

		String hour = st.nextToken().trim();
		String minute = st.nextToken().trim();
		String seconds = null;

		if (st.hasMoreTokens())
			seconds = st.nextToken().trim();

		endTimeHour = Integer.parseInt(hour);
		endTimeMin = Integer.parseInt(minute);

		if (null != seconds) {
			endTimeSec = Integer.parseInt(seconds);
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDesc() {
		return desc;
	}

	public String getScheduleStartTime() {
		return scheduleStartTime;
	}

	public List getRoles() {
		return roles;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getScheduleEndTime() {
		return scheduleEndTime;
	}

	public String getScheduleEndDay() {
		return scheduleEndDay;
	}

	public String getCalendarId() {
		return calendarId;
	}

	public String getTimeZoneAsString() {
		return timeZoneString;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public String getCronExpression() {
		// Six-field cron (seconds, minutes, hours, day, month, weekday) firing daily at the start
		// time, with seconds fixed at 0. A start of 20:05:30 gives "0 5 20 * * ?".
		return "0 " + startTimeMin + " " + startTimeHour + " * * ?";
	}

	public boolean useEventTime() {
		return useEventTime;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public static void p(String message) {
		System.out.println(message);
	}

	/**
	 * Returns the UTC midnight of the included day on which a window covering timeInMillis would
	 * start, else the nearest included day, or 0 if there is none. It checks the event's own day
	 * first and then steps back one day at a time, up to endDay days. A window that started
	 * earlier can still reach the event: with endDay 1 it checks today, then yesterday.
	 */
	private long isDateIncluded(long timeInMillis) {

		// Here if we have a true, we need to realize that things span a full
		// day. So we have Schedule Start Time and Schedule End Time+One day.
		// The Schedule Start Time of Day needs to be included in the calendar.

		Date potentialFiring = new Date(timeInMillis);

		if (DEBUG_SCHEDULE) {
			p("ScheduleAbstract.isDateIncluded() - Potenial Firing : "
							+ potentialFiring.toString());
		}

		Date utcEquivalent = TimeUtil.getUtc12am(potentialFiring, timeZone);

		if (DEBUG_SCHEDULE) {
			p("ScheduleAbstract.isDateIncluded() - UTC Equivalent (12AM) : "
							+ utcEquivalent.toString());
		}

		long firstIncludedDay = 0l;
		for (int i = 0; i <= endDay; i++) {
			Iterator days = firingCalendar.getDays(utcEquivalent, utcEquivalent);
			if (days.hasNext()) {
				if (firstIncludedDay == 0l)
					firstIncludedDay = utcEquivalent.getTime();
				if (!isWithinWindow(utcEquivalent.getTime(), timeInMillis)) {
					dayCheckWorkingCal.setTimeInMillis(utcEquivalent.getTime());
					dayCheckWorkingCal.add(Calendar.DATE, -1);
					utcEquivalent = dayCheckWorkingCal.getTime();
					continue;
				}
				if (DEBUG_SCHEDULE)
					p("ScheduleAbstract.isDateIncluded() - Schedule Day Start Time = "
									+ utcEquivalent);

				// Return the Rule's beginning of day timeInMillis
				return utcEquivalent.getTime();
			}
			// This is a UTC calendar, so subtracting one DATE lands on the previous UTC midnight
			// with no daylight-saving shift.
			dayCheckWorkingCal.setTimeInMillis(utcEquivalent.getTime());
			dayCheckWorkingCal.add(Calendar.DATE, -1);
			utcEquivalent = dayCheckWorkingCal.getTime();
		}

		return firstIncludedDay;
	}

	private boolean isWithinWindow(long dayInMillis, long timeInMillis) {
		long dayForTZ = TimeUtil.convertToTimeZone(dayInMillis, timeZone);
		startTimeWorkingCal.setTimeInMillis(dayForTZ);
		startTimeWorkingCal.set(Calendar.HOUR_OF_DAY, startTimeHour);
		startTimeWorkingCal.set(Calendar.MINUTE, startTimeMin);
		startTimeWorkingCal.set(Calendar.SECOND, startTimeSec);
		endTimeWorkingCal.setTimeInMillis(dayForTZ);
		endTimeWorkingCal.set(Calendar.HOUR_OF_DAY, endTimeHour);
		endTimeWorkingCal.set(Calendar.MINUTE, endTimeMin);
		endTimeWorkingCal.set(Calendar.SECOND, endTimeSec);
		endTimeWorkingCal.add(Calendar.DATE, endDay);
		return timeInMillis >= startTimeWorkingCal.getTimeInMillis()
				&& timeInMillis <= endTimeWorkingCal.getTimeInMillis();
	}

	public void calculateProcessingWindow(long eventDateTimeInMillis) {

		/*-
		 * What we need to do here is find out if there is a processing window
		 * based upon the EventDateTime and the Schedule
		 * Start time and End Time. Now the trick here is that the
		 * EventDateTimeInMillis is in the UTC times. So you see there is a
		 * relationship between TimeZone, End Day, End Time and Start Time. When
		 * determining on the rule whether or not to reject or accept an event,
		 * we need to determine if the day itself is valid. So lets go thru this
		 * based upon this rule.
		 * 
		 * <TimeZone="US/Eastern"> <Start Time="20:00:00"> <End Time="01:00:00">
		 * <End Day="1"> So this runs from 08:00 PM thru 1 AM of the following
		 * day
		 * 
		 * 
		 * Now here's the way this works. I know that we are dealing with UTC
		 * time. So the 1:00 AM is going be something different then what we are
		 * showing because as we all know dates and times do change. As a matter
		 * fact they also change with changes in Daylight Savings Time.
		 * 
		 * So the easiest way to accomplish the goal is just to compare
		 * millisecond dates and make compares to be able to match dates.
		 * 
		 * So lets start at the beginning. We will use the assumption that the
		 * day of the week must be included. What I mean by that is that we
		 * compare the date/time and apply the user's existing TIMEZONE to
		 * resolve that conversion. Then if the TIMEZONE INDICATED DATE is a
		 * INCLUDED day, we proceed to TIME processing otherwise we throw the
		 * event away.
		 * 
		 * STARTING TIME:Now what we do next is establish EVENT TIMENow lets say
		 * this happens to be an included check so we need to establish a
		 * STARTING TIME in (milliseconds) and an ENDING TIME in (milliseconds).
		 * 
		 * 
		 * What we do is we look at the EVENT TIME and simply COMPARE it to the
		 * STARTING TIME. Since the STARTING TIME and the ENDING TIME occurs
		 * over a 1 day (or maybe more days) we now need to simply CHECK the
		 * DAY. Based on the 'user selection' on the Rule, we might also need to
		 * GO BACK ONE DAY to CHECK BACK ONE DAY IF NECESSARY.
		 * 
		 * When we discover a rule date match, we again create a new STARTING
		 * TIME and a new ENDING TIME in millis and perform the same comparison.
		 * 
		 * AFTER ONE TIME ZONE MATCH, ALL FUTURE DATA BASED UPON THAT
		 * PARTICULAR EVENT's CALENDAR CAN BE ESTABLISHED.
		 * 
		 * 
		 *  */

		// We need to set this millisecond count to 0. What we going to do here
		// is recalculate the processing window every single time.
		this.processingWindowEndDateTimeInMillis = 0l;
		// Both bounds are reset first. If no included day is found the window stays 0..0 and
		// rejects every event time except 0.
		this.processingWindowStartDateTimeInMillis = 0l;

		startTimeWorkingCal.clear();
		endTimeWorkingCal.clear();

		// Are we going to handle inclusion of processing window
		long scheduleValidStartDayInMillis = isDateIncluded(eventDateTimeInMillis);
		if (scheduleValidStartDayInMillis != 0l) {
			// As this is the same exact day (OR GOING BACK), the Start Time is
			// the same day (or previous day) at the STARTING TIME.
			// So now we are going to convert this utc time to the actual
			// calendar timeZone time
			// we want to get the time out.

			long scheduleStartTimeForTZ = TimeUtil.convertToTimeZone(
					scheduleValidStartDayInMillis, timeZone);

			// The UTC midnight is shifted into the schedule's zone before the clock fields are
			// set, so the start lands at that local day's clock time.
			startTimeWorkingCal.setTimeInMillis(scheduleStartTimeForTZ);
			// Now set it to the schedule's start time
			startTimeWorkingCal.set(Calendar.HOUR_OF_DAY, startTimeHour);
			startTimeWorkingCal.set(Calendar.MINUTE, startTimeMin);
			startTimeWorkingCal.set(Calendar.SECOND, startTimeSec);
			// Keep in mind that this will be something you can work with but it
			// is NOT IN UTC
			// Its in the Calendar TIMEZONE.
			processingWindowStartDateTimeInMillis = startTimeWorkingCal
					.getTimeInMillis();

			// Now let's Figure out what the end day is.
			// As this is the same exact day (OR GOING BACK), the Start Time is
			// the same day (or previous day) at the STARTING TIME.
			endTimeWorkingCal.setTimeInMillis(scheduleStartTimeForTZ);
			// Now set it to the schedule's end time
			endTimeWorkingCal.set(Calendar.HOUR_OF_DAY, endTimeHour);
			// endDay is added only after the clock fields are set. Start 20:00, end 01:00 and
			// endDay 1 give 20:00 on day D to 01:00 on day D+1.
			endTimeWorkingCal.set(Calendar.MINUTE, endTimeMin);
			endTimeWorkingCal.set(Calendar.SECOND, endTimeSec);
			// Before adding add the value of the endTime!!
			endTimeWorkingCal.add(Calendar.DATE, endDay);

			if (DEBUG_SCHEDULE) {
				p("ScheduleAbstract.calculateProcessingWindow() - Schedule Start Time "
						+ startTimeWorkingCal.getTime()
						+ " and Schedule End Time " + endTimeWorkingCal.getTime());
			}

			processingWindowEndDateTimeInMillis = endTimeWorkingCal
					.getTimeInMillis();
		}

		// Set even when no day matched, so later events reuse this window. Only another call here
		// or updateProcessingWindow moves it.
		isProcessingWindowUpdated = true;
	}

	/**
	 * A disabled schedule rejects everything before any calculation. The window is computed only
	 * from the first event seen, and later events are compared against it, inclusive at both ends.
	 */
	public synchronized boolean isDateAndTimeIncluded(long eventTimeInMillis) {
		// If the schedule is disabled, return false.
		if (!isEnabled())
			return false;

		if (!isProcessingWindowUpdated)
			calculateProcessingWindow(eventTimeInMillis);

		if ((eventTimeInMillis <= processingWindowEndDateTimeInMillis)
				&& eventTimeInMillis >= processingWindowStartDateTimeInMillis) {
			return true;
		} else {
			if (!isProcessingWindowUpdated) {
				if (logger.isDebug())
					logger.debug("Processing Window has not been updated for this schedule yet. ID "
							+ id + "-" + timeStamp); 
			}
		}

		return false;
	}

	public void displayValues() {
		StringBuffer buf = new StringBuffer();

		buf.append("ID         = " + id + "\n");
		buf.append("Start Time = " + scheduleStartTime + "\n");
		buf.append("End Time   = " + scheduleEndTime + "\n");
		buf.append("End Day    = " + endDay + "\n");
		buf.append("Time Zone  = " + timeZoneString + "\n");
		buf.append("End Hour   = " + endTimeHour + "\n");
		buf.append("End Min    = " + endTimeMin + "\n");
		buf.append("End Sec    = " + endTimeSec + "\n");

		System.out.println("----Schedule Data ---------\n" + buf.toString()
				+ "\n----------------------");
	}

	/**
	 * An exact, case-sensitive match. A null name never matches, even when calendarId is null.
	 */
	public boolean hasCalendar(String calendarName) {
		if (null != calendarName) {
			if (calendarName.equals(calendarId))
				return true;
			else
				return false;
		} else
			return false;
	}

	/**
	 * The window starts at the given instant and lasts getProcessingWindowLengthInMillis(). With
	 * start 20:00, end 01:00 and endDay 1 that is 5 hours, so a 20:00 start ends at 01:00 the next
	 * day.
	 */
	public void updateProcessingWindow(long processingWindowStartDateTimeInMillis) {
		this.processingWindowStartDateTimeInMillis = processingWindowStartDateTimeInMillis;
		this.processingWindowEndDateTimeInMillis = processingWindowStartDateTimeInMillis
				+ getProcessingWindowLengthInMillis();
		if (DEBUG_SCHEDULE) {
			p("ScheduleAbstract.updateProcessingWindow() for "
					+ this.id + " Start Time : "
					+ new Date(processingWindowStartDateTimeInMillis)
					+ " End Time : "
					+ new Date(processingWindowEndDateTimeInMillis));
		}

		if (logger.isDebug())
			logger.debug("Rule Schedule :" + this.id
					+ " has been updated with "
					+ " Start Time : "
					+ new Date(processingWindowStartDateTimeInMillis)
					+ " and End Time : "
					+ new Date(processingWindowEndDateTimeInMillis));

		isProcessingWindowUpdated = true;
		if (logger.isDebug())
			logger.debug("Processing window updated for " + this.id+ "-" + this.timeStamp);
	}

	/**
	 * Both calendars are cleared to the epoch date in the default time zone, so only hour, minute
	 * and endDay count and seconds are ignored. 09:30 to 17:00 with endDay 0 gives 7.5 h, which is
	 * 27,000,000 ms.
	 */
	public long getProcessingWindowLengthInMillis() {
		// this.startTimeHour + this.startTimeMin and this.endTimeHour +
		// this.endTimeMin time will be used for every request
		// - Transform the times to milliseconds in this method - NOT IN UTC
		// time, this should be the time on the clock
		// i.e., in milliseconds
		Calendar startTimeCalendar = Calendar.getInstance();
		startTimeCalendar.clear();
		startTimeCalendar.set(Calendar.HOUR_OF_DAY, this.startTimeHour);
		startTimeCalendar.set(Calendar.MINUTE, this.startTimeMin);
		// Create End Time window
		Calendar endTimeCalendar = Calendar.getInstance();
		endTimeCalendar.clear();
		endTimeCalendar.set(Calendar.HOUR_OF_DAY, this.endTimeHour);
		endTimeCalendar.set(Calendar.MINUTE, this.endTimeMin);
		endTimeCalendar.add(Calendar.DATE, this.endDay);

		// Diff the times to get range
		long windowRange = 0;
		if ((this.endTimeHour == 0 && this.endTimeMin == 0) &&
				this.endDay == 0){
			endTimeCalendar.add(Calendar.DATE, 1);
			windowRange = endTimeCalendar.getTimeInMillis()
					- startTimeCalendar.getTimeInMillis();
		} else {
			windowRange = endTimeCalendar.getTimeInMillis()
					- startTimeCalendar.getTimeInMillis();
		}

		if (DEBUG_SCHEDULE) {
			p("ScheduleAbstract.getProcessingWindowLengthInMillis : Start Time = "
					+ startTimeCalendar.getTime()
					+ " End Time = "
					+ endTimeCalendar.getTime()
					+ " Window Range = " 
					+ windowRange	
					+ " Schedule ID = "
					+ id);
		}

		if (logger.isDebug())
			logger.debug("getProcessingWindowLengthInMillis() : Start Time = "
					+ startTimeCalendar.getTime()
					+ " End Time = "
					+ endTimeCalendar.getTime()
					+ " Window Range = "
					+ windowRange
					+ " Schedule ID = "
					+ id);


		return windowRange;
	}
	
	/**
	 * Must be balanced by exactly one releaseWriteLock() from the same caller.
	 */
	public void accquireWriteLock() throws InterruptedException {
		readWriteLock.writeLock().acquire();
	}

	public void releaseWriteLock() {
		readWriteLock.writeLock().release();
	}

	public void accquireReadLock() throws InterruptedException {
		readWriteLock.readLock().acquire();
	}

	public void releaseReadLock() {
		readWriteLock.readLock().release();
	}
    
    /**
     * A null roles list matches no role. Otherwise the match is the list's equals-based contains.
     */
    public boolean roleExists(String roleId) {
       if (null == roles) {
          return false;
       }
       return roles.contains(roleId);
    }
    
    public String getDef() {
    	return scheduleDef;
    }

}
