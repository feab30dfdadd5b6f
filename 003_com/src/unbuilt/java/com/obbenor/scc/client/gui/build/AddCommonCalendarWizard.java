/*
 * Drives a wizard that creates a common calendar, and converts between the wizard's value map and
 * a CCCalendar's flat attribute map. To edit a calendar, getCalendarValues reads its attributes,
 * rebuilds its recurrence as a FiringCalendar and lists its firing days. On save, doSave calls
 * createCalendar to turn the map back into attributes and passes the result to the agent. Dates
 * travel as year/month/day strings in UTC: getDateString writes them, getDate parses them, and
 * invalidDate screens out values just below MAX_DATE. typeLookup, filled once at class load, maps
 * each recurrence class to the type name that both directions use.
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
import com.obbenor.scc.client.proxy.CCCalendar;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;
import com.obbenor.scc.common.CCTimeZones;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AddCommonCalendarWizard extends WizardPanelManager {

   /**
    * Passed to toArray so the result is typed Date[]; for an empty list, ArrayList.toArray returns
    * this shared zero-length array itself.
    */
   public static final Date[] EMPTY_DATE_ARRAY = new Date[0];
   /**
    * Reference point for invalidDate, which treats dates just below this value as invalid.
    */
   public static final Date MAX_DATE = new Date(Long.MAX_VALUE);

   /**
    * Holds the saved calendar's id after doSave succeeds, and null otherwise.
    */
   public String id = null;

   public AddCommonCalendarWizard (CCDialog dialog) {
      super("addcalendar", dialog);
      initView();
   }

   /**
    * The calendar's attributes go to the superclass, and values is filled before initView so that
    * everything initView sets up sees the calendar's existing settings.
    */
   public AddCommonCalendarWizard (CCDialog dialog, CCCalendar calendar) {
      super("addcalendar", dialog, calendar.getAttributes());
      values = getCalendarValues(calendar, new HashMap());
      initView();
   }

   /**
    * The six sub panels are registered in this order, each given this wizard as its owner.
    */
   protected void createSubPanels () {
      addSubPanel(new CommonCalendarGeneralSubPanel(this));
      addSubPanel(new CalendarRecurrenceSubPanel(this));
      addSubPanel(new CalendarModificationsSubPanel(this));
      addSubPanel(new UserRolesSubPanel(this));

      addSubPanel(new CalendarConfirmSubPanel(this));
      addSubPanel(new FinishSubPanel(this));
   }

   public void doSave (Map values) throws CCException {
      // Reset first, so that if createCalendar or the agent call throws, id stays null rather than
      // keeping an earlier save's id.
      id = null;
      CCCalendar calendar = null;
      ControlCenterProxy.getInstance();
      IControlCenterAgent agent = ControlCenterProxy.getAgent();
      calendar = createCalendar(values);
      // The calendar is only assembled locally until this call, which is the single point where it
      // is sent to the agent.
      agent.createCalendar(calendar);
      id = calendar.getId();
   }

   /**
    * Keyed by exact class, because lookups use getClass(), so a subclass of one of these patterns
    * finds no entry.
    */
   public static HashMap typeLookup = new HashMap(); // class -> friendly string
   static {
      typeLookup.put(DailyRecurrence.class, "daily");
      typeLookup.put(WeekdayRecurrence.class, "dailyWeekday");
      typeLookup.put(MonthlyRecurrence.class, "monthly");
      typeLookup.put(MonthlyWeekdayRecurrence.class, "monthlyWeekday");
      typeLookup.put(WeeklyRecurrence.class, "weekly");
      typeLookup.put(YearlyRecurrence.class, "yearly");
      typeLookup.put(YearlyWeekdayRecurrence.class, "yearlyWeekday");
   }

   /**
    * Create a <code>CCCalendar</code> from the wizard values.
    * The calendar is not saved after creation
    *
    * @param  values   the wizard values for a calendar
    * @return A created (not saved) calendar
    */
   public static CCCalendar createCalendar (Map values) {
      // assemble the calendar
      HashMap attribs = null;
      // Expects values to hold a FiringCalendar under "pattern" and ArrayLists under "calModIncl"
      // and "calModExcl"; a missing list throws NullPointerException at the cast-and-call.
      FiringCalendar fc = (FiringCalendar)values.get("pattern");
      assert (fc != null);
      Date[] includeDates = (Date[])((ArrayList)values.get("calModIncl"))
         .toArray(EMPTY_DATE_ARRAY);
      Date[] excludeDates = (Date[])((ArrayList)values.get("calModExcl"))
         .toArray(EMPTY_DATE_ARRAY);
      attribs = new HashMap();
      attribs.put("id", values.get("id"));
      attribs.put("desc", values.get("desc"));
      attribs.put("vistype", values.get("vistype"));
      // Each inclusion date becomes a year/month/day string and is stored as an indexed "date"
      // array under "inclusionList"; exclusions follow the same steps below.
      String[] dateStrings = new String[includeDates.length];
      for (int i = 0; i < includeDates.length; i++) {
         dateStrings[i] = getDateString(includeDates[i]);
      }
      CCObject.setAttributeArray(attribs, "inclusionList", "date",
                                 dateStrings);
      dateStrings = new String[excludeDates.length];
      for (int i = 0; i < excludeDates.length; i++) {
         dateStrings[i] = getDateString(excludeDates[i]);
      }
      CCObject.setAttributeArray(attribs, "exclusionList", "date",
                                 dateStrings);

      // write out the pattern using the pre-built lookup mechanism
      RecurrencePattern pattern = fc.getPattern();
      // An unmapped pattern class gives a null type, and the type.equals test below then throws
      // NullPointerException.
      String type = (String)typeLookup.get(pattern.getClass());

      // Parent keys such as this one get a single space as a placeholder value, while the real
      // data lives in the dotted child keys.
      attribs.put("recurrencePattern", " ");
      attribs.put("recurrencePattern.type", type);
      // Start and end pass through getDateString, so an end date in the invalid band near MAX_DATE
      // is written as an empty string.
      attribs.put("recurrencePattern.startDate",
                  getDateString(pattern.getStart()));
      attribs.put("recurrencePattern.endDate",
                  getDateString(pattern.getEnd()));
      attribs.put("recurrencePattern.frequency",
                  String.valueOf(pattern.getFreq()));
      // Only the pattern-specific fields are added here; "daily" and "dailyWeekday" need nothing
      // beyond the common start, end and frequency keys.
      if (type.equals("monthly")) {
         String prefix = "recurrencePattern.monthly";
         MonthlyRecurrence monthlyPattern = (MonthlyRecurrence)pattern;
         attribs.put(prefix, " ");
         attribs.put(prefix + "." + "day",
                     String.valueOf(monthlyPattern.getDay()));
      } else if (type.equals("monthlyWeekday")) {
         String prefix = "recurrencePattern.monthlyWeekday";
         MonthlyWeekdayRecurrence monthlyWeekdayPattern = 
            (MonthlyWeekdayRecurrence)pattern;
         attribs.put(prefix, " ");
         // The pattern's getDay value is stored under the key "weekday", and getNth under
         // "occurrence"; getCalendarValues reads the same keys back.
         attribs.put(prefix + "." + "weekday",
                     String.valueOf(monthlyWeekdayPattern.getDay()));
         attribs.put(prefix + "." + "occurrence",
                     String.valueOf(monthlyWeekdayPattern.getNth()));
      } else if (type.equals("weekly")) {
         String prefix = "recurrencePattern.weekly";
         WeeklyRecurrence weeklyPattern = (WeeklyRecurrence)pattern;
         int[] weekdays = weeklyPattern.getDays();
         String[] weekdayStrings = new String[weekdays.length];
         for (int i = 0; i < weekdays.length; i++) {
            weekdayStrings[i] = String.valueOf(weekdays[i]);
         }
         // Weekdays are written through setAttributeArray as an indexed array rather than as
         // separate keys, matching getAttributeIntArray on the read side.
         CCObject.setAttributeArray(attribs, prefix, "weekday", weekdayStrings);
      } else if (type.equals("yearly")) {
         String prefix = "recurrencePattern.yearly";
         YearlyRecurrence yearlyPattern = (YearlyRecurrence)pattern;
         attribs.put(prefix, " ");
         attribs.put(prefix + "." + "month",
                     String.valueOf(yearlyPattern.getMonth()));
         attribs.put(prefix + "." + "day",
                     String.valueOf(yearlyPattern.getDay()));
      } else if (type.equals("yearlyWeekday")) {
         String prefix = "recurrencePattern.yearlyWeekday";
         YearlyWeekdayRecurrence yearlyWeekdayPattern = 
            (YearlyWeekdayRecurrence)pattern;
         attribs.put(prefix, " ");
         attribs.put(prefix + "." + "month",
                     String.valueOf(yearlyWeekdayPattern.getMonth()));
         attribs.put(prefix + "." + "weekday",
                     String.valueOf(yearlyWeekdayPattern.getDay()));
         attribs.put(prefix + "." + "occurrence",
                     String.valueOf(yearlyWeekdayPattern.getNth()));
      }

      // put the roles into the hash map

      String value;
      String key;
      int i = 0;

      String keyPrefix = "roles.role";

      // Copies roles.role[0], roles.role[1] and so on until the first missing index; if only [0]
      // and [2] exist, only [0] is copied.
      while (true) {
         key = keyPrefix + "[" + i + "]";
         value = (String) values.get(key);
         if (null == value) {
            break;
         } else {
            attribs.put(key, value);
            i++;
         }
      }

      if (i > 0) {
         // The empty "roles" key is added only when at least one role was copied, marking the set
         // as non-empty.
         attribs.put("roles", ""); // signal non-empty set
      }

      return new CCCalendar(attribs);
   }

   /**
    * Get date string in year/month/day format (UTC)
    *
    * @param date the date, or null
    * @return the date as a string, or "" for a null or invalid date
    */
   protected static String getDateString (Date date) {
      // Only dates in the band just below MAX_DATE map to the empty string; a null date is not
      // caught here, since invalidDate returns false for it.
      if (invalidDate(date)) {
         return "";
      }

      // Calendar.getInstance starts at the current time, but setTime replaces it, so only the
      // date's own UTC fields are read.
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeZone(CCTimeZones.getTimeZone("UTC"));
      calendar.setTime(date);
      StringBuffer buffer = new StringBuffer();
      buffer.append(calendar.get(Calendar.YEAR));
      buffer.append("/");
      // Calendar.MONTH counts from 0, so 1 is added; the eleventh month index, 11, is written as
      // 12, with no zero padding.
      buffer.append(calendar.get(Calendar.MONTH) + 1);
      buffer.append("/");
      buffer.append(calendar.get(Calendar.DAY_OF_MONTH));
      return buffer.toString();
   }


   /**
    * Fills the given map in place and returns it; a null calendar leaves the map unchanged.
    */
   public static HashMap getCalendarValues (CCCalendar calendar, HashMap values) {

      if (calendar == null) {
         return values;
      }

      String id = calendar.getId();
      String description = calendar.getDescription();
      String[] includeDateStrings =
                  calendar.getAttributeArray("inclusionList", "date");
      String[] excludeDateStrings =
                  calendar.getAttributeArray("exclusionList", "date");
      // getDate turns a missing or blank attribute into null, so an absent end date means the
      // pattern has no end, and the checks below choose the shorter constructors.
      Date startDate = getDate(calendar.getAttribute("recurrencePattern" +
                                                     ".startDate"));
      Date endDate = getDate(calendar.getAttribute("recurrencePattern" +
                                                   ".endDate"));
      int frequency = calendar.getIntAttribute("recurrencePattern" +
                                               ".frequency");
      String type = calendar.getAttribute("recurrencePattern" + ".type");
      assert (type != null);
      assert (startDate != null);

      values.put("id", id);
      // The id is stored under three keys, "id", "calendarId" and "name", so each can read it
      // under the key it uses.
      values.put("calendarId", id);
      values.put("name", id);
      values.put("desc", description);
      values.put("rangeStart", startDate);
      // "rangeEnd" is left out entirely rather than stored as null when the pattern has no end.
      if (endDate != null) {
        values.put("rangeEnd", endDate);
      }
      values.put("modifications", "");
      ArrayList includeDates = new ArrayList();
      for (int i = 0; i < includeDateStrings.length; i++) {
         // A string that decodes to an invalid date adds a null entry, so these lists can hold
         // nulls.
         includeDates.add(getDate(includeDateStrings[i]));
      }
      values.put("calModIncl", includeDates);
      ArrayList excludeDates = new ArrayList();
      for (int i = 0; i < excludeDateStrings.length; i++) {
         excludeDates.add(getDate(excludeDateStrings[i]));
      }
      values.put("calModExcl", excludeDates);
      RecurrencePattern pattern = null;
      // Each type string here matches a value in typeLookup, and every branch picks the
      // constructor with or without an end date.
      if (type.equals("daily")) {
         if (endDate != null) {
            pattern = new DailyRecurrence(startDate, endDate, frequency);
         } else {
            pattern = new DailyRecurrence(startDate, frequency);
         }
      } else if (type.equals("dailyWeekday")) {
         if (endDate != null) {
            pattern = new WeekdayRecurrence(startDate, endDate, frequency);
         } else {
            pattern = new WeekdayRecurrence(startDate, frequency);
         }
      } else if (type.equals("monthly")) {
         int day = calendar.getIntAttribute("recurrencePattern.monthly.day");
         if (endDate != null) {
            pattern = new MonthlyRecurrence(startDate, endDate, frequency,
                                            day);
         } else {
            pattern = new MonthlyRecurrence(startDate, frequency, day);
         }
      } else if (type.equals("monthlyWeekday")) {
         int day = calendar.getIntAttribute(
            "recurrencePattern.monthlyWeekday.weekday");
         int nth = calendar.getIntAttribute(
            "recurrencePattern.monthlyWeekday.occurrence");
         if (endDate != null) {
            pattern = new MonthlyWeekdayRecurrence(startDate, endDate,
                                                   frequency, day, nth);
         } else {
            pattern = new MonthlyWeekdayRecurrence(startDate, frequency,
                                                   day, nth);
         }
      } else if (type.equals("weekly")) {
         int[] weekdays = calendar.getAttributeIntArray(
            "recurrencePattern.weekly", "weekday");
         if (endDate != null) {
            pattern = new WeeklyRecurrence(startDate, endDate,
                                           frequency, weekdays);
         } else {
            pattern = new WeeklyRecurrence(startDate, frequency, weekdays);
         }
      } else if (type.equals("yearly")) {
         int month = calendar.getIntAttribute(
            "recurrencePattern.yearly.month");
         int day = calendar.getIntAttribute(
            "recurrencePattern.yearly.day");
         if (endDate != null) {
            pattern = new YearlyRecurrence(startDate, endDate,
                                           month, day);
         } else {
            pattern = new YearlyRecurrence(startDate, month, day);
         }
      } else if (type.equals("yearlyWeekday")) {
         int month = calendar.getIntAttribute(
            "recurrencePattern.yearlyWeekday.month");
         int day = calendar.getIntAttribute(
            "recurrencePattern.yearlyWeekday.weekday");
         int nth = calendar.getIntAttribute(
            "recurrencePattern.yearlyWeekday.occurrence");
         if (endDate != null) {
            pattern = new YearlyWeekdayRecurrence(startDate, endDate,
                                                  month, day, nth);
         } else {
            pattern = new YearlyWeekdayRecurrence(startDate, month, day, nth);
         }
      }
      // Assertions run only when enabled; otherwise an unknown type goes on to
      // FiringCalendar.getCalendar with a null pattern.
      assert (pattern != null) : "We must have a recurrence pattern or " +
                                 "something is wrong. type=" + type;
      values.put("recurrencePattern" + ".type", type);
      FiringCalendar fc = FiringCalendar.getCalendar(id, pattern);
      values.put("pattern", fc);

      // list the firing days from the start date up to the end of next year
      Calendar temp = Calendar.getInstance();
      temp.setTimeZone(CCTimeZones.getTimeZone("UTC"));
      // Starting from now in UTC, this moves one year ahead, then to December and day 31 (the
      // largest DAY_OF_MONTH), keeping the current time of day, so the listing ends on the last
      // day of next year.
      temp.roll(Calendar.YEAR, 1);
      temp.set(Calendar.MONTH, 11);
      temp.set(Calendar.DAY_OF_MONTH, temp.getMaximum(Calendar.DAY_OF_MONTH));

      // Every firing day between the pattern start and that bound is gathered into the "dates"
      // array.
      Iterator dayIte = fc.getDays(startDate, temp.getTime());
      ArrayList list = new ArrayList();
      while (dayIte.hasNext()) {
         Object day = dayIte.next();
         list.add(day);
      }
      values.put("dates", (Date[]) list.toArray(new Date[0]));

      // copy the _duplicate value directly from the calendar's attributes
      values.put("_duplicate", calendar.getAttribute("_duplicate"));

      // put the roles into the hash map

      Map attribs = calendar.getAttributes();
      String value;
      String key;
      int i = 0;

      String keyPrefix = "roles.role";

      // Same contiguous scan as in createCalendar, but reading the calendar's attributes into
      // values.
      while (true) {
         key = keyPrefix + "[" + i + "]";
         value = (String) attribs.get(key);
         if (null == value) {
            break;
         } else {
            values.put(key, value);
            i++;
         }
      }

      if (i > 0) {
         values.put("roles", ""); // signal non-empty set
      }

      return values;
   }

   protected static Date getDate (String string) {
      // Null or blank input gives null. Input with fewer than three slash-separated parts throws
      // ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
      if (string == null || string.trim().equals("")) {
         return null;
      }
      String[] parts = string.split("/");
      int year = Integer.parseInt(parts[0]);
      int month = Integer.parseInt(parts[1]);
      int day = Integer.parseInt(parts[2]);
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeZone(CCTimeZones.getTimeZone("UTC"));
      calendar.set(Calendar.YEAR, year);
      // The month is 1-based in the string and 0-based in Calendar, so a month part of 3 sets
      // Calendar.MONTH to 2.
      calendar.set(Calendar.MONTH, month - 1);
      calendar.set(Calendar.DAY_OF_MONTH, day);
      // Every time field is cleared so the result is midnight UTC; HOUR_OF_DAY, set after HOUR,
      // settles the hour.
      calendar.set(Calendar.HOUR, 0);
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
      Date date = calendar.getTime();
      return invalidDate(date) ? null : date;
   }

   // a date within 100000000 ms of MAX_DATE counts as invalid
   protected static boolean invalidDate (Date date) {
      long diff = 0;
      if (date != null) {
         // A null date keeps diff at 0, so it is not counted as invalid, and neither is MAX_DATE
         // itself.
         diff = MAX_DATE.getTime() - date.getTime();
      }
      // Both bounds are strict, so only dates 1 to 99999999 ms below MAX_DATE are invalid.
      return (diff > 0 && diff < 100000000L);
   }



}
