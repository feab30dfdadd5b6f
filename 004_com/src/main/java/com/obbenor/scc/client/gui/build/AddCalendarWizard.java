/*
 * Converts between an SLA calendar's flat attribute map and the value map the calendar wizard
 * edits, and saves a new calendar through the control-center agent. getCalendarValues turns stored
 * attributes (recurrence fields, inclusion and exclusion lists, role entries) into wizard values,
 * including a FiringCalendar built from the stored type string. createSlaCalendar runs the reverse
 * direction for doSave. Both directions use typeLookup's type strings and pass dates as UTC
 * "year/month/day" text through getDateString and getDate.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.time.DailyRecurrence;
import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.common.time.MonthlyRecurrence;
import com.obbenor.component.common.time.MonthlyWeekdayRecurrence;
import com.obbenor.component.common.time.RecurrencePattern;
import com.obbenor.component.common.time.WeekdayRecurrence;
import com.obbenor.component.common.time.WeeklyRecurrence;
import com.obbenor.component.common.time.YearlyRecurrence;
import com.obbenor.component.common.time.YearlyWeekdayRecurrence;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCSlaCalendar;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;
import com.obbenor.scc.common.CCTimeZones;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Wizard for creating/editing calendars.
 */
public class AddCalendarWizard extends WizardPanelManager
{

	/**
	 * Passed to toArray so the include and exclude lists come back typed as Date[]; when a list is
	 * empty this zero-length array itself is returned.
	 */
	public static final Date[] EMPTY_DATE_ARRAY = new Date[0];
	/**
	 * Latest representable Date; invalidDate measures how close a date lies to it.
	 */
	public static final Date MAX_DATE = new Date(Long.MAX_VALUE);

	/**
	 * Maps each recurrence pattern class to the type string stored in the
	 * calendar attributes.
	 */
	public static HashMap typeLookup = new HashMap();

	/**
	 * Lookups use the exact runtime class, so a subclass of one of these patterns maps to null;
	 * createSlaCalendar would then fail at type.equals. getCalendarValues tests the same seven
	 * strings in the opposite direction.
	 */
	static
	{
		typeLookup.put(DailyRecurrence.class, "daily");
		typeLookup.put(WeekdayRecurrence.class, "dailyWeekday");
		typeLookup.put(MonthlyRecurrence.class, "monthly");
		typeLookup.put(MonthlyWeekdayRecurrence.class, "monthlyWeekday");
		typeLookup.put(WeeklyRecurrence.class, "weekly");
		typeLookup.put(YearlyRecurrence.class, "yearly");
		typeLookup.put(YearlyWeekdayRecurrence.class, "yearlyWeekday");
	}

	/** Create a wizard that will be used to edit an existing calendar */
	public AddCalendarWizard(final CCDialog parent, final CCSlaCalendar slaCalendar)
	{
		// The superclass gets the calendar's attributes, and values is filled before initView, so
		// the editing state is in place when the view is built.
		super("addcalendar", parent, slaCalendar.getAttributes());

		values = getCalendarValues(slaCalendar);

		initView();

	}

	public AddCalendarWizard(final CCDialog parent)
	{
		// No calendar is supplied, so no values are prepared here before initView.
		super("addcalendar", parent);
		initView();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.obbenor.scc.client.gui.build.WizardPanelManager#createSubPanels()
	 */
	protected void createSubPanels()
	{
		addSubPanel(new CalendarGeneralSubPanel(this));
		addSubPanel(new CalendarRecurrenceSubPanel(this));
		addSubPanel(new CalendarModificationsSubPanel(this));
		addSubPanel(new UserRolesSubPanel(this));
		addSubPanel(new CalendarConfirmSubPanel(this));
		addSubPanel(new FinishSubPanel(this));
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.obbenor.scc.client.gui.build.WizardPanelManager#doSave(java.util.Map)
	 */
	public void doSave(final Map values) throws CCException
	{
		// attribs is never used below; the calendar is built from the incoming map directly.
		HashMap attribs = (values instanceof HashMap) ? (HashMap) values :
			new HashMap(values);

		ControlCenterProxy.getInstance();
		IControlCenterAgent agent = ControlCenterProxy.getAgent();

		// Any CCException raised by the agent call on the next line reaches the caller, as doSave
		// declares.
		CCSlaCalendar calendar = createSlaCalendar(values);

		agent.createSlaCalendar(calendar);
	}

	/**
	 * Create an SLA calendar from the values given.
	 * 
	 * @param values a map of values
	 * @return new SLA calendar
	 */
	static public CCSlaCalendar createSlaCalendar(final Map values)
	{
		// Requires "pattern" to hold a FiringCalendar and "calModIncl" and "calModExcl" to hold
		// ArrayLists of Date; a missing list throws NullPointerException at the toArray call.
		FiringCalendar fc = (FiringCalendar) values.get("pattern");
		assert fc != null;
		Date[] includeDates =
			(Date[]) ((ArrayList) values.get("calModIncl")).toArray(EMPTY_DATE_ARRAY);
		Date[] excludeDates =
			(Date[]) ((ArrayList) values.get("calModExcl")).toArray(EMPTY_DATE_ARRAY);

		HashMap attribs = new HashMap();

		// The calendar's id comes from the FiringCalendar's name, not from the "id" or "name"
		// wizard values.
		attribs.put("id", fc.getName());
		attribs.put("desc", values.get("desc"));

		String[] dateStrings = new String[includeDates.length];

		for (int i = 0; i < includeDates.length; i++)
		{
			dateStrings[i] = getDateString(includeDates[i]);
		}

		// The inclusion and exclusion lists are written as repeated "date" children through
		// setAttributeArray, the counterpart of getAttributeArray in getCalendarValues.
		CCObject.setAttributeArray(attribs, "inclusionList", "date", dateStrings);

		dateStrings = new String[excludeDates.length];

		for (int i = 0; i < excludeDates.length; i++)
		{
			dateStrings[i] = getDateString(excludeDates[i]);
		}

		CCObject.setAttributeArray(attribs, "exclusionList", "date", dateStrings);

		RecurrencePattern pattern = fc.getPattern();
		String type = (String) typeLookup.get(pattern.getClass());

		// reset the recurrence pattern element before filling in its fields
		attribs.put("recurrencePattern", " ");

		// These four common fields are written for every type; daily and dailyWeekday get nothing
		// beyond them.
		attribs.put("recurrencePattern.type", type);
		attribs.put("recurrencePattern.startDate", getDateString(pattern.getStart()));
		attribs.put("recurrencePattern.endDate", getDateString(pattern.getEnd()));
		// Frequency is written for yearly types too, although getCalendarValues builds yearly
		// patterns without reading it back.
		attribs.put("recurrencePattern.frequency", String.valueOf(pattern.getFreq()));

		// type specific
		if (type.equals("monthly"))
		{
			String prefix = "recurrencePattern.monthly";
			MonthlyRecurrence monthlyPattern = (MonthlyRecurrence) pattern;

			// Each typed block first resets its own element to a blank placeholder, the same way
			// the recurrencePattern element is reset above, before writing its fields.
			attribs.put(prefix, " ");
			attribs.put(prefix + "." + "day", String.valueOf(monthlyPattern.getDay()));
		}
		else if (type.equals("monthlyWeekday"))
		{
			String prefix = "recurrencePattern.monthlyWeekday";
			MonthlyWeekdayRecurrence monthlyWeekdayPattern =
				(MonthlyWeekdayRecurrence) pattern;

			attribs.put(prefix, " ");

			attribs.put(prefix + "." + "weekday",
				String.valueOf(monthlyWeekdayPattern.getDay()));
			attribs.put(prefix + "." + "occurrence",
				String.valueOf(monthlyWeekdayPattern.getNth()));
		}
		else if (type.equals("weekly"))
		{
			String prefix = "recurrencePattern.weekly";
			WeeklyRecurrence weeklyPattern = (WeeklyRecurrence) pattern;
			// Weekly days are written as a repeated "weekday" array under the prefix, with no
			// placeholder put first.
			int[] days = weeklyPattern.getDays();
			String[] dayStrings = new String[days.length];

			for (int i = 0; i < days.length; i++)
			{
				dayStrings[i] = String.valueOf(days[i]);
			}

			CCObject.setAttributeArray(attribs, prefix, "weekday", dayStrings);
		}
		else if (type.equals("yearly"))
		{
			String prefix = "recurrencePattern.yearly";
			YearlyRecurrence yearlyPattern = (YearlyRecurrence) pattern;

			attribs.put(prefix, " ");

			attribs.put(prefix + "." + "month", String.valueOf(yearlyPattern.getMonth()));
			attribs.put(prefix + "." + "day", String.valueOf(yearlyPattern.getDay()));
		}
		else if (type.equals("yearlyWeekday"))
		{
			String prefix = "recurrencePattern.yearlyWeekday";
			YearlyWeekdayRecurrence yearlyWeekdayPattern =
				(YearlyWeekdayRecurrence) pattern;

			attribs.put(prefix, " ");

			attribs.put(prefix + "." + "month",
				String.valueOf(yearlyWeekdayPattern.getMonth()));
			attribs.put(prefix + "." + "weekday",
				String.valueOf(yearlyWeekdayPattern.getDay()));
			attribs.put(prefix + "." + "occurrence",
				String.valueOf(yearlyWeekdayPattern.getNth()));
		}

		{
			// copy the role entries:
			int i = 0;
			String fmtString = "roles.role";
			// The condition is an assignment that is always true, so the loop stops only at the
			// first index with no value. With roles.role[0] and roles.role[1] present, i ends at 2
			// and both are copied.
			for (boolean keyNotFound = true; keyNotFound = true;)
			{
				final String key = fmtString + "[" + i + "]";
				String value = (String) values.get(key);
				if (null == value)
					break;
				attribs.put(key, value);
				i++;
			}
			// The "roles" element is set empty only when at least one role entry was copied.
			if (i > 0)
			{
				//-- clear the roles element:
				attribs.put("roles", "");
			}
		}

		return new CCSlaCalendar(attribs);
	}

	/**
	 * Convert a Date object to a string using the "yyyy/mm/dd" format.
	 * 
	 * @param date the date to use
	 * @return a string
	 */
	static protected String getDateString(final Date date)
	{
		// A null date gives invalidDate false and reaches cal.setTime; a date within 100,000,000
		// ms of MAX_DATE is written as an empty string.
		if (invalidDate(date))
			return "";
		// date strings are always in UTC
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(CCTimeZones.getTimeZone("UTC"));
		cal.setTime(date);

		StringBuffer buf = new StringBuffer();

		buf.append(cal.get(Calendar.YEAR));
		buf.append("/");
		// Calendar months are 0-based, hence the +1. Parts are not zero-padded, so MONTH 2 with
		// day 5 gives "…/3/5", which getDate parses back to the same values.
		buf.append(cal.get(Calendar.MONTH) + 1);
		buf.append("/");
		buf.append(cal.get(Calendar.DAY_OF_MONTH));

		return buf.toString();
	}

	/**
	 * Convert a CCSlaCalendar object into a set of values that can be used by
	 * this wizard.
	 * 
	 * @param cal Calendar to use
	 * @return a map of values
	 */
	static protected HashMap getCalendarValues(final CCSlaCalendar cal)
	{
		// A null calendar yields an empty map, not null.
		HashMap values = new HashMap();

		if (cal == null)
			return values;

		String id = cal.getId();
		String description = cal.getDescription();
		String[] includeDates = cal.getAttributeArray("inclusionList", "date");
		String[] excludeDates = cal.getAttributeArray("exclusionList", "date");
		Date startDate = getDate(cal.getAttribute("recurrencePattern.startDate"));
		Date endDate = getDate(cal.getAttribute("recurrencePattern.endDate"));
		// The stored end date may be missing, in which case getDate returns null and each branch
		// below picks its open-ended constructor.
		int frequency = cal.getIntAttribute("recurrencePattern.frequency");
		String type = cal.getAttribute("recurrencePattern.type");

		// These checks run only with assertions enabled; otherwise a missing type throws
		// NullPointerException at the first type.equals.
		assert type != null;
		assert startDate != null;

		values.put("id", id);
		// The id is stored under three keys, "id", "calendarId" and "name", so each can be read
		// under whichever key it expects.
		values.put("calendarId", id);
		values.put("name", id);
		values.put("desc", description);
		values.put("rangeStart", startDate);
		values.put("rangeEnd", endDate);
		values.put("modifications", "");

		ArrayList includeValues = new ArrayList();

		for (int i = 0; i < includeDates.length; i++)
		{
			// Each stored string is parsed with getDate, so a blank or near-MAX_DATE entry adds
			// null to the list.
			includeValues.add(getDate(includeDates[i]));
		}

		values.put("calModIncl", includeValues);

		ArrayList excludeValues = new ArrayList();

		for (int i = 0; i < excludeDates.length; i++)
		{
			excludeValues.add(getDate(excludeDates[i]));
		}

		values.put("calModExcl", excludeValues);

		RecurrencePattern pattern = null;

		if (type.equals("daily"))
		{
			if (endDate != null)
				pattern = new DailyRecurrence(startDate, endDate, frequency);
			else
				pattern = new DailyRecurrence(startDate, frequency);
		}
		else if (type.equals("dailyWeekday"))
		{
			if (endDate != null)
				pattern = new WeekdayRecurrence(startDate, endDate, frequency);
			else
				pattern = new WeekdayRecurrence(startDate, frequency);
		}
		else if (type.equals("monthly"))
		{
			int day = cal.getIntAttribute("recurrencePattern.monthly.day");

			if (endDate != null)
				pattern = new MonthlyRecurrence(startDate, endDate, frequency, day);
			else
				pattern = new MonthlyRecurrence(startDate, frequency, day);
		}
		else if (type.equals("monthlyWeekday"))
		{
			int day = cal.getIntAttribute("recurrencePattern.monthlyWeekday.weekday");
			int occurrence =
				cal.getIntAttribute("recurrencePattern.monthlyWeekday.occurrence");

			if (endDate != null)
			{
				pattern =
					new MonthlyWeekdayRecurrence(startDate, endDate, frequency, day,
						occurrence);
			}
			else
			{
				pattern =
					new MonthlyWeekdayRecurrence(startDate, frequency, day, occurrence);
			}
		}
		else if (type.equals("weekly"))
		{
			int[] days = cal.getAttributeIntArray("recurrencePattern.weekly", "weekday");

			if (endDate != null)
				pattern = new WeeklyRecurrence(startDate, endDate, frequency, days);
			else
				pattern = new WeeklyRecurrence(startDate, frequency, days);
		}
		else if (type.equals("yearly"))
		{
			int month = cal.getIntAttribute("recurrencePattern.yearly.month");
			int day = cal.getIntAttribute("recurrencePattern.yearly.day");

			if (endDate != null)
				pattern = new YearlyRecurrence(startDate, endDate, month, day);
			else
				pattern = new YearlyRecurrence(startDate, month, day);
		}
		else if (type.equals("yearlyWeekday"))
		{
			int month = cal.getIntAttribute("recurrencePattern.yearlyWeekday.month");
			int day = cal.getIntAttribute("recurrencePattern.yearlyWeekday.weekday");
			int occurrence =
				cal.getIntAttribute("recurrencePattern.yearlyWeekday.occurrence");

			if (endDate != null)
				pattern =
					new YearlyWeekdayRecurrence(startDate, endDate, month, day, occurrence);
			else
				pattern = new YearlyWeekdayRecurrence(startDate, month, day, occurrence);
		}

		// An unrecognised type string leaves pattern null; this assert is the only check, and it
		// runs only when assertions are enabled.
		assert pattern != null : "We must have a recurrence pattern or something is wrong. type="
			+ type;

		values.put("recurrencePattern.type", type);

		FiringCalendar fc = FiringCalendar.getCalendar(id, pattern);

		values.put("pattern", fc);

		// Builds the end of the preview range: the current instant in UTC, with the year rolled
		// forward by one, the month set to December, and the day set to getMaximum, which is 31
		// for a Gregorian calendar. The time of day stays as it was.
		Calendar temp = Calendar.getInstance();

		temp.setTimeZone(CCTimeZones.getTimeZone("UTC"));
		temp.roll(Calendar.YEAR, 1);
		temp.set(Calendar.MONTH, Calendar.DECEMBER);
		temp.set(Calendar.DAY_OF_MONTH, temp.getMaximum(Calendar.DAY_OF_MONTH));

		// The pattern's firing days from startDate up to that end are collected and stored as
		// "dates".
		Iterator iter = fc.getDays(startDate, temp.getTime());
		ArrayList dates = new ArrayList();

		while (iter.hasNext())
		{
			Object o = iter.next();

			dates.add(o);
		}

		values.put("dates", dates.toArray(new Date[0]));

		// Passes through the calendar's "_duplicate" attribute unchanged, including null when it
		// is absent.
		values.put("_duplicate", cal.getAttribute("_duplicate"));

		{
			// copy the role entries:
			Map attribs = cal.getAttributes();
			int i = 0;
			String fmtString = "roles.role";
			// Same role-copy loop as in createSlaCalendar, reading from the calendar's attributes:
			// it always-true condition means it exits only at the first missing index.
			for (boolean keyNotFound = true; keyNotFound = true;)
			{
				final String key = fmtString + "[" + i + "]";
				String value = (String) attribs.get(key);
				if (null == value)
					break;
				values.put(key, value);
				i++;
			}
			if (i > 0)
			{
				// -- clear the roles element:
				values.put("roles", "");
			}
		}

		return values;
	}

	/**
	 * Convert a date string in the format "yyyy/mm/dd" into a Date object.
	 * 
	 * @param str date string to use
	 * @return Date or null
	 */
	static protected Date getDate(final String str)
	{
		// Null, empty or whitespace-only input gives null rather than an exception.
		if (str == null || str.trim().equals(""))
			return null;

		// The string must have at least three slash-separated numeric parts. Fewer parts throw
		// ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
		String[] arr = str.split("/");
		int year = Integer.parseInt(arr[0]);
		int month = Integer.parseInt(arr[1]);
		int day = Integer.parseInt(arr[2]);

		Calendar cal = Calendar.getInstance();

		cal.setTimeZone(CCTimeZones.getTimeZone("UTC"));
		// the month field is 0 based
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DAY_OF_MONTH, day);
		// Time fields are zeroed so the result is midnight UTC. Only the date then matters, and
		// the value survives a round trip through getDateString.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		Date d = cal.getTime();

		// A parsed date close enough to MAX_DATE to count as invalid is returned as null.
		return (invalidDate(d)) ? null : d;
	}

	protected static boolean invalidDate(Date d)
	{
		// Returns true only when d lies less than 100,000,000 ms before MAX_DATE. Null, MAX_DATE
		// itself and all earlier dates give false.
		long diff = 0;
		if (d != null)
			diff = (MAX_DATE.getTime() - d.getTime());
		return (diff > 0) && (diff < 100000000);
	}
}
