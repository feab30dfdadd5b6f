/*
 * Runs a wizard that creates SLA calendars, or starts from an existing one, and converts between
 * the wizard's value map and a CCSlaCalendar attribute map. getCalendarValues turns calendar
 * attributes into wizard values: a FiringCalendar under "pattern", Date lists under "calModIncl"
 * and "calModExcl", a preview of firing days, and the roles. createSlaCalendar does the reverse,
 * and doSave sends the result to the control center agent. Dates cross between the two maps as
 * unpadded "year/month/day" strings in UTC, via getDateString and getDate. Dates just below
 * MAX_DATE count as unset and are written as empty strings.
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

public class AddCalendarWizard extends WizardPanelManager
{
   /**
    * Typed argument for toArray, so the lists of include and exclude dates come back as Date[]
    * rather than Object[].
    */
   public static final Date[] EMPTY_DATE_ARRAY = new Date[0];
   /**
    * Upper bound used by invalidDate; dates within about 27.8 hours below it are treated as unset.
    */
   public static final Date MAX_DATE = new Date(Long.MAX_VALUE);
   /**
    * Maps each recurrence class to the type string stored in "recurrencePattern.type". Lookup is
    * by exact class, so a subclass gets no entry. The if-chains in createSlaCalendar and
    * getCalendarValues use the same seven strings.
    */
   public static HashMap typeLookup = new HashMap();
   static {
      typeLookup.put(DailyRecurrence.class, "daily");
      typeLookup.put(WeekdayRecurrence.class, "dailyWeekday");
      typeLookup.put(MonthlyRecurrence.class, "monthly");
      typeLookup.put(MonthlyWeekdayRecurrence.class, "monthlyWeekday");
      typeLookup.put(WeeklyRecurrence.class, "weekly");
      typeLookup.put(YearlyRecurrence.class, "yearly");
      typeLookup.put(YearlyWeekdayRecurrence.class, "yearlyWeekday");
   }

   public AddCalendarWizard(CCDialog dialog)
   {
      super("addcalendar", dialog);
      initView();
   }

   /**
    * Fills the wizard's value map from the given calendar before initView runs, and passes the
    * calendar's attributes to the manager.
    */
   public AddCalendarWizard(CCDialog dialog, CCSlaCalendar calendar)
   {
      super("addcalendar", dialog, calendar.getAttributes());
      values = getCalendarValues(calendar);
      initView();
   }

   /**
    * The panels are registered in the order listed here, with the confirm and finish panels last.
    */
   @Override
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
    * Rebuilds the calendar from the wizard values through createSlaCalendar and hands it to the
    * agent; any CCException from the agent goes to the caller.
    */
   @Override
   public void doSave(Map values)
     throws CCException
   {
      HashMap attribs = (values instanceof HashMap) ? (HashMap)values : new HashMap(values);
      ControlCenterProxy.getInstance();
      IControlCenterAgent agent = ControlCenterProxy.getAgent();

      CCSlaCalendar calendar = createSlaCalendar(values);
      agent.createSlaCalendar(calendar);
   }

   /**
    * Requires a FiringCalendar under "pattern" and ArrayLists of Date under "calModIncl" and
    * "calModExcl". The calendar id is taken from the FiringCalendar's name, not from the "id"
    * value.
    */
   public static CCSlaCalendar createSlaCalendar(Map values)
   {
      FiringCalendar fc = (FiringCalendar)values.get("pattern");
      assert fc != null;
      Date[] includeDates = (Date[])((ArrayList)values.get("calModIncl")).toArray(EMPTY_DATE_ARRAY);
      Date[] excludeDates = (Date[])((ArrayList)values.get("calModExcl")).toArray(EMPTY_DATE_ARRAY);

      HashMap attribs = new HashMap();
      attribs.put("id", fc.getName());
      attribs.put("desc", values.get("desc"));

      // Each include date becomes a "y/m/d" string and the array is stored as repeated "date"
      // entries under "inclusionList"; the exclusion list below works the same way.
      String[] dateStrings = new String[includeDates.length];
      for(int i = 0; i < includeDates.length; i++)
         dateStrings[i] = getDateString(includeDates[i]);
      CCObject.setAttributeArray(attribs, "inclusionList", "date", dateStrings);

      dateStrings = new String[excludeDates.length];
      for(int i = 0; i < excludeDates.length; i++)
         dateStrings[i] = getDateString(excludeDates[i]);
      CCObject.setAttributeArray(attribs, "exclusionList", "date", dateStrings);

      RecurrencePattern pattern = fc.getPattern();
      String type = (String)typeLookup.get(pattern.getClass());

      // Every type writes the common fields: a single-space value under the section key, then
      // type, start, end and frequency. An unset end date (near MAX_DATE) is written as an empty
      // string.
      attribs.put("recurrencePattern", " ");
      attribs.put("recurrencePattern.type", type);
      attribs.put("recurrencePattern.startDate",  getDateString(pattern.getStart()));
      attribs.put("recurrencePattern.endDate", getDateString(pattern.getEnd()));
      attribs.put("recurrencePattern.frequency",  String.valueOf(pattern.getFreq()));

      // Only these five types add fields; daily and dailyWeekday need nothing beyond the common
      // fields.
      if(type.equals("monthly"))
      {
         String prefix = "recurrencePattern.monthly";
         MonthlyRecurrence monthlyPattern = (MonthlyRecurrence)pattern;
         attribs.put(prefix, " ");
         attribs.put(prefix + "." + "day",  String.valueOf(monthlyPattern.getDay()));
      }
      else if(type.equals("monthlyWeekday"))
      {
         String prefix = "recurrencePattern.monthlyWeekday";
         MonthlyWeekdayRecurrence monthlyWeekdayPattern = (MonthlyWeekdayRecurrence)pattern;
         attribs.put(prefix, " ");
         attribs.put(prefix + "." + "weekday",  String.valueOf(monthlyWeekdayPattern.getDay()));
         attribs.put(prefix + "." + "occurrence",  String.valueOf(monthlyWeekdayPattern.getNth()));
      }
      else if(type.equals("weekly"))
      {
         // Weekly stores its days as repeated "weekday" entries under the section key, with no
         // single-space value, unlike the other branches.
         String prefix = "recurrencePattern.weekly";
         WeeklyRecurrence weeklyPattern = (WeeklyRecurrence)pattern;
         int[] weekdays = weeklyPattern.getDays();
         String[] weekdayStrings = new String[weekdays.length];
         for(int i = 0; i < weekdays.length; i++)
            weekdayStrings[i] = String.valueOf(weekdays[i]);
         CCObject.setAttributeArray(attribs, prefix, "weekday", weekdayStrings);
      }
      else if(type.equals("yearly"))
      {
         String prefix = "recurrencePattern.yearly";
         YearlyRecurrence yearlyPattern = (YearlyRecurrence)pattern;
         attribs.put(prefix, " ");
         attribs.put(prefix + "." + "month",  String.valueOf(yearlyPattern.getMonth()));
         attribs.put(prefix + "." + "day",  String.valueOf(yearlyPattern.getDay()));
      }
      else if(type.equals("yearlyWeekday"))
      {
         String prefix = "recurrencePattern.yearlyWeekday";
         YearlyWeekdayRecurrence yearlyWeekdayPattern = (YearlyWeekdayRecurrence)pattern;
         attribs.put(prefix, " ");
         attribs.put(prefix + "." + "month",  String.valueOf(yearlyWeekdayPattern.getMonth()));
         attribs.put(prefix + "." + "weekday",  String.valueOf(yearlyWeekdayPattern.getDay()));
         attribs.put(prefix + "." + "occurrence",  String.valueOf(yearlyWeekdayPattern.getNth()));
      }

      // Save any new user role values that were entered, attach to the calendar data
      int i = 0;
      // Roles are copied in index order from roles.role[0] and stop at the first missing index. If
      // [0], [1] and [3] are set, only [0] and [1] are copied and "roles" is set to "".
      String keyPrefix = "roles.role";
      while(true)
      {
         String key = keyPrefix + "[" + i + "]";
         String value = (String)values.get(key);
         if( null == value )
         {
            // Only add the roles section when at least one role is present
            if( i > 0 )
               attribs.put("roles", "");
            break;
         }
         else
         {
            attribs.put(key, value);
            i++;
         }
      }
      CCSlaCalendar calendar = new CCSlaCalendar(attribs);

      return calendar;
   }

   /**
    * Formats a date in UTC as year/month/day. Calendar.MONTH counts from 0, so 1 is added, and the
    * numbers are not zero-padded, so month 3 and day 5 come out as "3" and "5". Dates near
    * MAX_DATE give an empty string, which getDate reads back as null.
    */
   protected static String getDateString(Date date)
   {
      if( invalidDate(date) )
         return "";
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeZone(CCTimeZones.getTimeZone("UTC"));
      calendar.setTime(date);
      StringBuffer buffer = new StringBuffer();
      buffer.append(calendar.get(Calendar.YEAR));
      buffer.append("/");
      buffer.append(calendar.get(Calendar.MONTH) + 1);
      buffer.append("/");
      buffer.append(calendar.get(Calendar.DAY_OF_MONTH));
      return buffer.toString();
   }

   /**
    * Returns an empty map for a null calendar. Otherwise it reads the attributes that
    * createSlaCalendar writes and rebuilds the FiringCalendar from them.
    */
   protected static HashMap getCalendarValues(CCSlaCalendar calendar)
   {
      HashMap values = new HashMap();

      if (calendar == null) {
         return values;
      }

      String id = calendar.getId();
      String description = calendar.getDescription();
      String[] includeDateStrings = calendar.getAttributeArray("inclusionList","date");
      String[] excludeDateStrings = calendar.getAttributeArray("exclusionList","date");
      // An empty end date string comes back as null, which selects the constructors without an end
      // date below.
      Date startDate = getDate(calendar.getAttribute("recurrencePattern.startDate"));
      Date endDate = getDate(calendar.getAttribute("recurrencePattern.endDate"));
      int frequency = calendar.getIntAttribute("recurrencePattern.frequency");
      String type = calendar.getAttribute("recurrencePattern.type");

      assert type != null;
      assert startDate != null;

      // The one id is stored under three keys, "id", "calendarId" and "name".
      values.put("id",id);
      values.put("calendarId",id);
      values.put("name",id);
      values.put("desc",description);
      values.put("rangeStart",startDate);
      values.put("rangeEnd",endDate);
      values.put("modifications", "");

      ArrayList includeDates = new ArrayList();
      for(int i = 0; i < includeDateStrings.length; i++)
         includeDates.add(getDate(includeDateStrings[i]));
      values.put("calModIncl", includeDates);

      ArrayList excludeDates = new ArrayList();
      for(int i = 0; i < excludeDateStrings.length; i++)
         excludeDates.add(getDate(excludeDateStrings[i]));
      values.put("calModExcl", excludeDates);

      // Both yearly types are built without the stored frequency, even though createSlaCalendar
      // writes it for every type.
      RecurrencePattern pattern = null;
      if(type.equals("daily"))
      {
         if( endDate != null )
            pattern = new DailyRecurrence(startDate, endDate, frequency);
         else
            pattern = new DailyRecurrence(startDate, frequency);
      }
      else if(type.equals("dailyWeekday"))
      {
         if( endDate != null )
            pattern = new WeekdayRecurrence(startDate, endDate, frequency);
         else
            pattern = new WeekdayRecurrence(startDate, frequency);
      }
      else if(type.equals("monthly"))
      {
         int day = calendar.getIntAttribute("recurrencePattern.monthly.day");
         if( endDate != null )
            pattern = new MonthlyRecurrence(startDate, endDate, frequency, day);
         else
            pattern = new MonthlyRecurrence(startDate, frequency, day);
      }
      else if(type.equals("monthlyWeekday"))
      {

         int day = calendar.getIntAttribute("recurrencePattern.monthlyWeekday.weekday");
         int n =   calendar.getIntAttribute("recurrencePattern.monthlyWeekday.occurrence");
         if( endDate != null )
            pattern = new MonthlyWeekdayRecurrence(startDate, endDate, frequency, day, n);
         else
            pattern = new MonthlyWeekdayRecurrence(startDate, frequency, day, n);
      }
      else if(type.equals("weekly"))
      {
         int[] weekdays =  calendar.getAttributeIntArray("recurrencePattern.weekly", "weekday");
         if( endDate != null )
            pattern = new WeeklyRecurrence(startDate, endDate, frequency, weekdays);
         else
            pattern = new WeeklyRecurrence(startDate, frequency, weekdays);
      }
      else if(type.equals("yearly"))
      {
         int month = calendar.getIntAttribute("recurrencePattern.yearly.month");
         int day =   calendar.getIntAttribute("recurrencePattern.yearly.day");
         if( endDate != null )
            pattern = new YearlyRecurrence(startDate, endDate, month, day);
         else
            pattern = new YearlyRecurrence(startDate, month, day);
      }
      else if(type.equals("yearlyWeekday"))
      {
         int month = calendar.getIntAttribute("recurrencePattern.yearlyWeekday.month");
         int day =   calendar.getIntAttribute("recurrencePattern.yearlyWeekday.weekday");
         int n =     calendar.getIntAttribute("recurrencePattern.yearlyWeekday.occurrence");
         if( endDate != null )
            pattern = new YearlyWeekdayRecurrence(startDate, endDate, month, day, n);
         else
            pattern = new YearlyWeekdayRecurrence(startDate, month, day, n);
      }

      // The assertion only runs when assertions are enabled; an unmatched type string leaves
      // pattern null.
      assert pattern != null : "We must have a recurrence pattern or something is wrong. type=" + type;
      values.put("recurrencePattern.type", type);

      FiringCalendar fc = FiringCalendar.getCalendar(id,pattern);
      values.put("pattern", fc);

      // Builds the end of the firing-day preview: the current UTC moment rolled forward one year,
      // then moved to December. getMaximum(DAY_OF_MONTH) is 31, which fits December. In year Y the
      // preview runs from the start date to the last day of December of Y+1, at the current time
      // of day.
      Calendar temp = Calendar.getInstance();
      temp.setTimeZone(CCTimeZones.getTimeZone("UTC"));
      temp.roll(Calendar.YEAR, 1);
      temp.set(Calendar.MONTH, Calendar.DECEMBER);
      temp.set(Calendar.DAY_OF_MONTH, temp.getMaximum(Calendar.DAY_OF_MONTH));
      Iterator dayIte = fc.getDays(startDate, temp.getTime());
      ArrayList list = new ArrayList();
      while (dayIte.hasNext()) {
         Object day = dayIte.next();
         list.add(day);
      }
      // The preview days are stored as a Date[] under "dates", separate from the pattern itself.
      values.put("dates", list.toArray(new Date[0]));
      values.put("_duplicate", calendar.getAttribute("_duplicate"));

      // Reads roles from the calendar's attribute map with the same index scan as
      // createSlaCalendar, so both directions keep the same contiguous roles.role[i] keys.
      Map attribs = calendar.getAttributes();
      int i = 0;
      String keyPrefix = "roles.role";
      while(true)
      {
         String key = keyPrefix + "[" + i + "]";
         String value = (String)attribs.get(key);
         if( null == value )
         {
            // Only add the roles section when at least one role is present
            if( i > 0 )
               values.put("roles", "");
            break;
         }
         else
         {
            values.put(key, value);
            i++;
         }
      }
      return values;
   }

   /**
    * Parses "y/m/d" into midnight UTC on that day; null or blank input gives null. Fewer than
    * three parts throw ArrayIndexOutOfBoundsException, and non-numeric parts throw
    * NumberFormatException.
    */
   protected static Date getDate(String string)
   {
      if( string == null || string.trim().equals("") )
         return null;
      String[] parts = string.split("/");
      int year = Integer.parseInt(parts[0]);
      int month = Integer.parseInt(parts[1]);
      int day = Integer.parseInt(parts[2]);

      // getInstance starts from the current time, so hour, minute, second and millisecond are
      // zeroed to keep only the date. The default lenient Calendar rolls out-of-range days
      // forward, so day 31 in a 30-day month becomes the 1st of the next month.
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeZone(CCTimeZones.getTimeZone("UTC"));
      calendar.set(Calendar.YEAR, year);
      calendar.set(Calendar.MONTH, month - 1);
      calendar.set(Calendar.DAY_OF_MONTH, day);
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);

      Date date = calendar.getTime();
      return invalidDate(date) ? null : date;
   }

   // Dates lying just below MAX_DATE are treated as unset
   protected static boolean invalidDate(Date date)
   {
      // A null date keeps diff at 0 and counts as valid. MAX_DATE itself gives diff 0 and is also
      // valid. Only dates 1 to 99,999,999 ms below it are invalid. For dates before the epoch the
      // subtraction overflows to a negative diff, so they also count as valid.
      long diff = 0L;
      if( date != null )
         diff = MAX_DATE.getTime() - date.getTime();
      return (diff > 0L) && (diff < 100000000L);
   }

}
