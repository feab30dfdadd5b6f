package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Calendar;
import com.ibm.cc.model.CalendarDate;
import com.ibm.cc.model.Role;
import com.ibm.tenx.db.PersistenceSession;
import com.obbenor.component.common.time.DailyRecurrence;
import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.common.time.MonthlyRecurrence;
import com.obbenor.component.common.time.MonthlyWeekdayRecurrence;
import com.obbenor.component.common.time.RecurrencePattern;
import com.obbenor.component.common.time.WeekdayRecurrence;
import com.obbenor.component.common.time.WeeklyRecurrence;
import com.obbenor.component.common.time.YearlyRecurrence;
import com.obbenor.component.common.time.YearlyWeekdayRecurrence;
import com.obbenor.component.common.time.calendar.CalendarBuilder;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.SCCException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.apache.log4j.Logger;

/**
 * This calendar table access object performs operations on the Calendar table.
 */
public class CalendarTableAdapter extends AbstractEntityTableAdapter<FiringCalendar, Calendar> {

	Logger logger = Logger.getLogger(CalendarTableAdapter.class.getName());

	/**
	 * Keyed by the exact pattern class. The lookup below uses getClass(), so a subclass of one of
	 * these recurrences finds no entry.
	 */
	private Map<Object, String> typeLookup = new HashMap<Object, String>();

	/**
	 * Latest instant a Date can hold, at Long.MAX_VALUE milliseconds. isDateValid measures end
	 * dates against it.
	 */
	public final static Date MAX_DATE = new Date(Long.MAX_VALUE);

	public static CalendarTableAdapter instance;

	private CalendarTableAdapter() {
		// maps a recurrence pattern class to the type name used to pick the recurrence type and subtype
		typeLookup.put(DailyRecurrence.class, "daily");
		typeLookup.put(WeekdayRecurrence.class, "dailyWeekday");
		typeLookup.put(MonthlyRecurrence.class, "monthly");
		typeLookup.put(MonthlyWeekdayRecurrence.class, "monthlyWeekday");
		typeLookup.put(WeeklyRecurrence.class, "weekly");
		typeLookup.put(YearlyRecurrence.class, "yearly");
		typeLookup.put(YearlyWeekdayRecurrence.class, "yearlyWeekday");
	}

	/**
	 * The adapter is created on the first call, and every later call returns that same object.
	 */
	public static CalendarTableAdapter getInstance() {
		if (instance == null) {
			instance = new CalendarTableAdapter();
		}
		return instance;
	}

	/**
	 * Returns the normalized date for the given date.  The date is stripped of its time,
	 * normalized, and returned.  If date is null, null is returned.
	 * 
	 * @param date - given date object
	 * @return the normalized date for the given date.
	 */
	private Date normalizeDate(Date date) {
		if (date == null)
			return null;

		// The day, month and year are read in UTC, so the calendar day is the one in UTC and not
		// in the JVM's zone.
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTimeZone(CCTimeZones.getTimeZone("UTC"));
		cal.setTime(date);

		int day = cal.get(java.util.Calendar.DAY_OF_MONTH);
		int month = cal.get(java.util.Calendar.MONTH);
		int year = cal.get(java.util.Calendar.YEAR);

		// Use a date format without time or timezone
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		// MONTH is zero-based, hence the +1. The fields are not zero-padded, which parsing still
		// accepts.
		String utcDateStr = year + "/" + (month + 1) + "/" + day;

		Date normalizedDate = null;
		try {
			// The format uses the JVM default zone, so the result is local midnight of the UTC
			// calendar day. On a ParseException the method returns null.
			normalizedDate = df.parse(utcDateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return normalizedDate;
	}

	/**
	 * Creates a calendar date with the given date, type and calendar object
	 * 
	 * @param date
	 * @param type 
	 * @param calendar
	 * @return the new calendar date
	 * @throws SCCException 
	 */
	private CalendarDate createCalendarDate(Date date, CalendarDate.ModifyType type, Calendar calendar) throws SCCException {
		CalendarDate calDate = new CalendarDate();
		calDate.setModifyDate(normalizeDate(date));
		calDate.setModifyType(type);
		calDate.setCalendar(calendar);
		return calDate;
	}

	/**
	 * Create a Calendar object with all the relevant fields from FiringCalendar object.
	 * 
	 * @param sccEntity - FiringCalendar object to be copied over
	 * @return the new Calendar object
	 * @throws SCCException 
	 */
	public Calendar toTenxEntityObject(FiringCalendar sccEntity) throws SCCException {
		// Same mapping as toTenxEntity, but it fills a directly constructed Calendar instead of
		// one from Calendar.newInstance().
		return toTenxEntity(sccEntity, new Calendar());
	}

	protected Calendar toTenxEntity(FiringCalendar sccEntity) throws SCCException {
		return toTenxEntity(sccEntity, Calendar.newInstance());
	}

	protected Calendar toTenxEntity(FiringCalendar sccEntity, Calendar calendar) throws SCCException {
		// Callers such as create and update already hold their own setUp, so this setUp/tearDown
		// pair runs nested inside theirs.
		Tenx.setUp();
		try {
			calendar.setName(sccEntity.getName());
			calendar.setDescription(sccEntity.getDescription());

			calendar.setSimpleSLC(false);
			calendar.setSimpleSLC(sccEntity.isSimpleSlc());

			if (sccEntity.isPublic()) {
				calendar.setVisibility(Calendar.Visibility.ALL_USERS);
			} else {
				calendar.setVisibility(Calendar.Visibility.ONLY_USERS_THAT_CAN_EDIT_THIS_CALENDAR);
			}

			/* Create inclusion dates into the calendar */
			SortedSet<java.util.Date> includeDates = sccEntity.getInclusionSeq();
			// A null or empty set adds no dates. Each date is cut to its day before it is stored.
			if (includeDates != null && includeDates.size() > 0) {
				for (java.util.Date date : includeDates) {
					calendar.addToCalendarDates(createCalendarDate(date, CalendarDate.ModifyType.INCLUSION, calendar));
				}
			}

			/* Create exclusion dates into the calendar */
			SortedSet<java.util.Date> excludeDates = sccEntity.getExclusionSeq();
			if (excludeDates != null && excludeDates.size() > 0) {
				for (java.util.Date date : excludeDates) {
					calendar.addToCalendarDates(createCalendarDate(date, CalendarDate.ModifyType.EXCLUSION, calendar));
				}
			}

			/* 
			 * Set recurrence pattern into the calendar including type, frequency, subtype, days of week, start & end dates 
			 * based on calendar recurrence pattern
			 */
			RecurrencePattern rPattern = sccEntity.getRecurrencePattern();

			Date startDate = rPattern.getStart();
			// The assert only runs when assertions are enabled. Otherwise a null start passes
			// through normalizeDate and the start date is stored as null.
			assert startDate != null;
			calendar.setStartDate(normalizeDate(startDate));

			// Set end date only if it is valid
			Date endDate = rPattern.getEnd();
			// An end date close to MAX_DATE is treated as "no end", so the end date stays unset.
			// update then copies that null over any earlier end date.
			if (endDate != null && isDateValid(endDate))
				calendar.setEndDate(normalizeDate(endDate));

			int frequency = rPattern.getFreq();
			calendar.setRecurrenceFrequency(frequency);

			String type = typeLookup.get(rPattern.getClass());
			// With assertions disabled, an unmapped pattern class reaches the equals calls below
			// as null.
			assert type != null;

			// Each branch sets only the recurrence fields of its own type. The others keep
			// whatever the entity already held.
			if (type.equals("daily")) {
				calendar.setRecurrenceType(Calendar.RecurrenceType.DAILY);
				calendar.setRecurrenceSubtype(Calendar.RecurrenceSubtype.DAY);
			} else if (type.equals("dailyWeekday")) {
				calendar.setRecurrenceType(Calendar.RecurrenceType.DAILY);
				calendar.setRecurrenceSubtype(Calendar.RecurrenceSubtype.WEEKDAY);
			} else if (type.equals("weekly")) {
				WeeklyRecurrence weeklyPattern = (WeeklyRecurrence) rPattern;

				// Get the weekday (an integer) from the calendar object and comma delimit to retain in a string
				int[] weekdays = weeklyPattern.getDays();
				// Example: days {1,3,5} give "1,3,5", and an empty array gives "".
				String weedaysStr = "";
				for (int i = 0; i < weekdays.length; i++) {
					weedaysStr += (i == (weekdays.length - 1)) ? weekdays[i] : (weekdays[i] + ",");
				}
				calendar.setRecurrenceDaysOfWeek(weedaysStr);

				calendar.setRecurrenceType(Calendar.RecurrenceType.WEEKLY);
				calendar.setRecurrenceSubtype(Calendar.RecurrenceSubtype.DAY_OF_WEEK);

			} else if (type.equals("monthly")) {
				MonthlyRecurrence monthlyPattern = (MonthlyRecurrence) rPattern;

				// The day within each month (e.g. 15 = 15th day)
				int day = monthlyPattern.getDay();
				calendar.setRecurrenceDayOfMonth(day);

				calendar.setRecurrenceType(Calendar.RecurrenceType.MONTHLY);
				calendar.setRecurrenceSubtype(Calendar.RecurrenceSubtype.DAY_OF_MONTH);

			} else if (type.equals("monthlyWeekday")) {
				MonthlyWeekdayRecurrence monthlyWeekdayPattern = (MonthlyWeekdayRecurrence) rPattern;

				// a non-positive occurrence is stored as week 5
				int day = monthlyWeekdayPattern.getDay();
				int occurrence = monthlyWeekdayPattern.getNth();
				calendar.setRecurrenceDayOfWeek(day);
				calendar.setRecurrenceWeekOfMonth(occurrence > 0 ? occurrence : 5);

				calendar.setRecurrenceType(Calendar.RecurrenceType.MONTHLY);
				calendar.setRecurrenceSubtype(Calendar.RecurrenceSubtype.DAY_OF_WEEK_OF_MONTH);

			} else if (type.equals("yearly")) {
				YearlyRecurrence yearlyPattern = (YearlyRecurrence) rPattern;

				int month = yearlyPattern.getMonth();
				calendar.setRecurrenceMonth(month);

				int day = yearlyPattern.getDay();
				calendar.setRecurrenceDayOfMonth(day);

				calendar.setRecurrenceType(Calendar.RecurrenceType.YEARLY);
				calendar.setRecurrenceSubtype(Calendar.RecurrenceSubtype.DAY_OF_MONTH);

			} else if (type.equals("yearlyWeekday")) {
				YearlyWeekdayRecurrence yearlyWeekdayPattern = (YearlyWeekdayRecurrence) rPattern;

				int month = yearlyWeekdayPattern.getMonth();
				calendar.setRecurrenceMonth(month);

				int weekday = yearlyWeekdayPattern.getDay();
				calendar.setRecurrenceDayOfWeek(weekday);

				int occurrence = yearlyWeekdayPattern.getNth();
				// As in the monthly weekday case, a non-positive nth is stored as week 5.
				calendar.setRecurrenceWeekOfMonth(occurrence > 0 ? occurrence : 5);

				calendar.setRecurrenceType(Calendar.RecurrenceType.YEARLY);
				calendar.setRecurrenceSubtype(Calendar.RecurrenceSubtype.DAY_OF_WEEK_OF_MONTH);
			}

			//set roles
			List<String> roleNames = sccEntity.getRoles();
			Set<com.ibm.cc.model.Role> roleSet = new HashSet<Role>();
			// The list must not be null. A name that matches no role, or more than one, is left
			// out without any notice.
			for (String roleName : roleNames) {
				List<com.ibm.tenx.app.admin.user.model.Role> roleTable = Role.select().where(Role.NAME.isEqualTo(roleName)).execute();
				if (roleTable.size() == 1) {
					roleSet.add((Role) roleTable.get(0));
				}

			}
			calendar.setRoles(roleSet);

			return calendar;

		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Creates a Calendar record with the given FiringCalendar object.  If a Calendar with
	 * the same name already exists in the database, nothing is created and null is returned.
	 * 
	 * All the settings are inserted into the Calendar table including any inclusion/exclusion dates
	 * and recurrences pattern.
	 * 
	 * @param sccObject to be persisted to Calendar table.
	 * 
	 * @return Calendar Tenx model object with the same name as the FiringCalendar calendar object,
	 * or null if such a calendar already exists.
	 * @throws SCCException 
	 */
	@Override
	public Calendar create(FiringCalendar sccObject) throws SCCException {
		// This does not overwrite an existing calendar. Callers must treat null as "name already
		// taken".
		Calendar existedCalendar = findByName(sccObject.getName());
		if (existedCalendar != null) {
			return null;
		}
		Tenx.setUp();
		try {
			Calendar calendar = toTenxEntity(sccObject);

			calendar.setCreatedBy(getLoginUser());
			calendar.setCreationDate(new Date());
			// New calendars always start as VALID, so findAll loads them.
			calendar.setStatus(Calendar.Status.VALID);

			calendar.commit();
			return calendar;
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Update the relevant fields in Calendar record with the given calendar object.
	 * 
	 * @param sccObject
	 * @return the updated Calendar
	 * @throws SCCException 
	 */
	@Override
	public Calendar update(FiringCalendar sccObject) throws SCCException {
		Tenx.setUp();
		try {
			// The calendar must already exist under this name. If it is missing, the setters below
			// throw NullPointerException.
			Calendar calendar = findByNameInternal(sccObject.getName());

			// The entity built here is used only as a source of mapped values. Its fields are
			// copied onto the stored record, which is the one committed.
			Calendar updatedCal = this.toTenxEntity(sccObject);

			//The update relevant date in the existing calendar object
			calendar.setSimpleSLC(updatedCal.isSimpleSLC());
			calendar.setVisibility(updatedCal.getVisibility());
			calendar.setRoles(updatedCal.getRoles());

			calendar.setModifiedBy(getLoginUser());

			calendar.setDescription(updatedCal.getDescription());

			calendar.setStartDate(updatedCal.getStartDate());
			calendar.setEndDate(updatedCal.getEndDate());
			calendar.setName(updatedCal.getName());

			// All recurrence fields are copied, including the ones the new type's branch did not
			// set. Values left over from a previous recurrence type are therefore replaced.
			calendar.setRecurrenceType(updatedCal.getRecurrenceType());
			calendar.setRecurrenceSubtype(updatedCal.getRecurrenceSubtype());

			calendar.setRecurrenceDayOfMonth(updatedCal.getRecurrenceDayOfMonth());
			calendar.setRecurrenceDayOfWeek(updatedCal.getRecurrenceDayOfWeek());
			calendar.setRecurrenceDaysOfWeek(updatedCal.getRecurrenceDaysOfWeek());

			calendar.setRecurrenceFrequency(updatedCal.getRecurrenceFrequency());
			calendar.setRecurrenceMonth(updatedCal.getRecurrenceMonth());
			calendar.setRecurrenceWeekOfMonth(updatedCal.getRecurrenceWeekOfMonth());

			//Update the inclusion and exclusion dates for the calendar object.

			// get the old calendar, delete the calendar dates, then add new dates from 
			// the new calendar object
			Set<CalendarDate> oldCalendarDates = calendar.getCalendarDates();
			// The old date rows are deleted one by one before the set is replaced. Otherwise they
			// would stay on the stored calendar.
			for (CalendarDate date : oldCalendarDates) {
				date.delete();
			}
			calendar.setCalendarDates(updatedCal.getCalendarDates());

			calendar.commit();
			return calendar;
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Delete the record in CALENDAR table with the given calendarName
	 * 
	 * @param calendarName
	 */
	@Override
	public void delete(String calendarName) {
		Tenx.setUp();
		try {
			Calendar calendar = findByNameInternal(calendarName);
			if (calendar != null) {
				calendar.delete();
				// The delete is committed through the current session, because the deleted entity
				// itself is not committed.
				PersistenceSession.currentSession().commit();
			}
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Return all the CALENDAR records in a List.
	 * 
	 * @return List of Calendar objects.
	 */
	private List<Calendar> listTenxEntities() {
		Tenx.setUp();
		try {
			List<Calendar> calendars = new ArrayList<Calendar>();
			calendars = Calendar.select().execute();
			return calendars;
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Returns a List of FiringCalendar from CALENDAR table.  If there is no CALENDAR
	 * records in the DB, an empty List will be returned. 
	 * @return list of FiringCalendar, if no calendars are found, an empty list will be returned
	 */
	@Override
	public List<FiringCalendar> findAll() {
		List<FiringCalendar> fCalendars = new ArrayList<FiringCalendar>();

		Tenx.setUp();
		try {
			List<Calendar> entities = listTenxEntities();

			for (Calendar entity : entities) {
				// Entities already marked invalid are skipped, so a calendar that once failed to
				// convert is not retried until markValid clears it.
				if (entity.isStatusInvalid()) {
					// ignore invalid entities
				} else {
					String xml = this.toXML(entity);
					try {
						FiringCalendar fCalendar = CalendarBuilder.createFiringCalendar(xml);
						fCalendars.add(fCalendar);
					} catch (Exception e) {
						// bad entity but have to allow the load process to continue
						logger.error("Cannot convert xml to FiringCalendar \n" + xml);
						// The failure is recorded and the entity is flagged invalid, so later
						// loads skip it. The rest of the list still loads.
						markInvalid(entity, AbstractEntityTableAdapter.INVALID_TYPE.LOAD_INVALID, entity.getName(), 
								"Cannot convert xml to FiringCalendar \n" + xml + "\n" + e,	true);
						entity.markInvalid();
					}
				}
			}

			return fCalendars;
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Find a Calendar for the given name, or null if not found.
	 * 
	 * @param calendarName
	 * @return the Calendar, or null if not found
	 */
	public Calendar findByNameInternal(String calendarName) {
		Tenx.setUp();
		try {
			List<Calendar> calendar = Calendar.select().where(Calendar.NAME.isEqualTo(calendarName)).execute();

			// If several calendars share the name, the first row returned is used.
			if (calendar == null || calendar.size() <= 0)
				return null;
			else
				return calendar.get(0);
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Returns a Calendar for a given calendar name.  Null is returned if no such calendar found.
	 * 
	 * @param calendarName
	 * @return the Calendar for the given name.  Null is returned if no such
	 * calendar found in the table.
	 */
	@Override
	public Calendar findByName(String calendarName) {
		Tenx.setUp();
		try {
			Calendar calendar = findByNameInternal(calendarName);
			return calendar;
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Returns the calendar xml as a String value for the given calendar name.
	 * 
	 * @param calendarName 
	 * @return the calendar xml as a String value. Null is returned if no such calendar found.
	 */
	public String getEntityXML(String calendarName) {
		Tenx.setUp();
		try {
			Calendar calendar = findByNameInternal(calendarName);
			if (calendar == null)
				return null;
			return toXML(calendar);
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Checks whether the date is more than 100000000 years before MAX_DATE.
	 *  
	 * @param date as retrieved from the recurrence date field
	 * @return true if the date is more than 100000000 years before MAX_DATE, otherwise false
	 */
	protected boolean isDateValid(Date date) {
		long diff = 0;
		// A null date leaves diff at 0, so the result is false.
		if (date != null) {
			// getYear is offset by 1900 on both sides, so the offset cancels. Long.MAX_VALUE ms is
			// about 292 million years, so any date before roughly year 192 million counts as
			// valid.
			diff = MAX_DATE.getYear() - date.getYear(); //deprecated method
		}
		return (diff > 100000000) ? true : false;
	}

	@Override
	public void markInvalid(Calendar calendar) {
		Tenx.setUp();
		try {
			calendar.markInvalid();
		} finally {
			Tenx.tearDown();
		}
	}

	public void markValid(String name) {
		Tenx.setUp();
		try {
			Calendar calendar = findByNameInternal(name);
			// Only an existing calendar that is invalid is changed. A missing name or an already
			// valid calendar is a no-op.
			if (calendar != null && calendar.isStatusInvalid()) {
				calendar.markValid();
			}
		} finally {
			Tenx.tearDown();
		}
	}
}
