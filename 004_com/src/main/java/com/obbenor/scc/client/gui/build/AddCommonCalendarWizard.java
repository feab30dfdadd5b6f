/*
 * Creates a new common calendar from wizard values and converts between two forms of a calendar.
 * One form is the wizard's value map, which holds Date lists and a FiringCalendar under "pattern".
 * The other is the flat string attribute map a CCCalendar is built from, with dotted keys such as
 * "recurrencePattern.monthly.day" and indexed keys such as "roles.role[0]". getCalendarValues
 * fills the value map from an existing calendar so the wizard opens prefilled, and createCalendar
 * does the reverse step before doSave hands the result to the control center agent. Dates move
 * between the two forms as UTC "year/month/day" strings through getDateString and getDate, and
 * typeLookup ties each recurrence class to the type name that both directions use.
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
     * Passed to toArray only for its Date[] runtime type; because its length is zero, toArray
     * allocates a new array of the right size, so this shared instance is never filled.
     */
    public static final Date[] EMPTY_DATE_ARRAY = new Date[0];
    /**
     * Latest representable Date, Long.MAX_VALUE milliseconds after the epoch; invalidDate measures
     * how far a date lies below it.
     */
    public static final Date MAX_DATE = new Date(Long.MAX_VALUE); 
    
    /**
     * Id of the calendar created by the last doSave; cleared first in each save, so it stays null
     * when building or sending the calendar throws.
     */
    public String id = null;
    
    public AddCommonCalendarWizard(CCDialog parent) {
        super("addcalendar", parent);
        initView();
    }

    /**
     * Passes the calendar's attributes to the superclass, then replaces values with the wizard
     * form built by getCalendarValues (Date lists, FiringCalendar, copied roles) before initView
     * runs.
     */
    public AddCommonCalendarWizard(CCDialog parent, CCCalendar calendar) {
        super("addcalendar", parent, calendar.getAttributes());
        values = getCalendarValues(calendar, new HashMap());
        initView();
    }

    /**
     * Pages are added in this order, with the confirm and finish pages last.
     */
    @Override
    protected void createSubPanels() {
        addSubPanel(new CommonCalendarGeneralSubPanel(this));
        addSubPanel(new CalendarRecurrenceSubPanel(this));
        addSubPanel(new CalendarModificationsSubPanel(this));
        addSubPanel(new UserRolesSubPanel(this));
        addSubPanel(new CalendarConfirmSubPanel(this));
        addSubPanel(new FinishSubPanel(this));
    }

    /**
     * Builds a CCCalendar from the wizard values with createCalendar and hands it to the agent; id
     * is read from the calendar only after the agent call returns, so a CCException from the agent
     * leaves id null.
     */
    @Override
    public void doSave(Map values) throws CCException {
        id = null;
        HashMap p = (values instanceof HashMap) ?
            (HashMap)values : new HashMap(values);
        ControlCenterProxy.getInstance();
        IControlCenterAgent agent = ControlCenterProxy.getAgent();
        CCCalendar calendar = createCalendar(values);
        agent.createCalendar(calendar);
        id = calendar.getId();
        
    }
    
    /**
     * Maps each concrete recurrence class to the string stored under "recurrencePattern.type", and
     * getCalendarValues branches on the same seven strings. Lookup is by exact class, so
     * createCalendar needs a pattern whose class is one of these keys, because it calls equals on
     * the looked-up string.
     */
    public static HashMap<Class, String> typeLookup;
    
    static {
        typeLookup = new HashMap<Class, String>();
        typeLookup.put(DailyRecurrence.class, "daily");
        typeLookup.put(WeekdayRecurrence.class, "dailyWeekday");
        typeLookup.put(MonthlyRecurrence.class, "monthly");
        typeLookup.put(MonthlyWeekdayRecurrence.class, "monthlyWeekday");
        typeLookup.put(WeeklyRecurrence.class, "weekly");
        typeLookup.put(YearlyRecurrence.class, "yearly");
        typeLookup.put(YearlyWeekdayRecurrence.class, "yearlyWeekday");
    }
    
    
    
    /**
     * Builds the attribute map for a CCCalendar. Expects "pattern" to hold a FiringCalendar and
     * "calModIncl"/"calModExcl" to hold ArrayLists of Date; a missing list throws
     * NullPointerException and a non-Date element makes the toArray copy throw
     * ArrayStoreException. Only id, desc and vistype are copied as they are, and everything else
     * is rewritten into string attributes.
     */
    public static CCCalendar createCalendar(Map values) {
        
        FiringCalendar fc = (FiringCalendar) values.get("pattern");
        assert(fc != null);
        
        Date[] inclusionList = (Date[]) ((ArrayList)values.get("calModIncl")).toArray(EMPTY_DATE_ARRAY);
        Date[] exclusionList = (Date[]) ((ArrayList)values.get("calModExcl")).toArray(EMPTY_DATE_ARRAY);
        String[] dateNames;
        
        HashMap p = new HashMap();
        p.put("id", values.get("id"));
        p.put("desc", values.get("desc"));
        p.put("vistype", values.get("vistype"));

        // Each inclusion date becomes a "year/month/day" string, then setAttributeArray stores the
        // strings as repeated "date" children of "inclusionList"; the exclusions go through the
        // same steps.
        dateNames = new String[inclusionList.length];
        for (int i = 0; i < inclusionList.length; i++) {
            dateNames[i] = getDateString(inclusionList[i]);
        }
        CCObject.setAttributeArray(p, "inclusionList", "date", dateNames);
        
        dateNames = new String[exclusionList.length];
        for (int i = 0; i < exclusionList.length; i++) {
            dateNames[i] = getDateString(exclusionList[i]);
        }
        CCObject.setAttributeArray(p, "exclusionList", "date", dateNames);
        
        // recurrence pattern
        RecurrencePattern rp = fc.getPattern();
        String type = typeLookup.get(rp.getClass());

        p.put("recurrencePattern", " "); // placeholder value for the parent attribute
        p.put("recurrencePattern.type", type);

        p.put("recurrencePattern.startDate", getDateString(rp.getStart()));
        p.put("recurrencePattern.endDate", getDateString(rp.getEnd()));
        p.put("recurrencePattern.frequency", String.valueOf(rp.getFreq()));
        
        // The fields above are written for every type, and daily and dailyWeekday need nothing
        // more, so no branch handles them. Each other branch adds its own fields under the type's
        // prefix: a monthly pattern for day 15 adds "recurrencePattern.monthly" = " " and
        // "recurrencePattern.monthly.day" = "15".
        if (type.equals("monthly")) { 
            MonthlyRecurrence m = (MonthlyRecurrence) rp;
            String prefix = "recurrencePattern.monthly";
            p.put(prefix, " ");
            p.put(prefix + "." + "day", String.valueOf(m.getDay()));
        } else if (type.equals("monthlyWeekday")) { 
            MonthlyWeekdayRecurrence m = (MonthlyWeekdayRecurrence)rp;
            String prefix = "recurrencePattern.monthlyWeekday";
            p.put(prefix, " ");
            p.put(prefix + "." + "weekday", String.valueOf(m.getDay()));
            p.put(prefix + "." + "occurrence", String.valueOf(m.getNth()));
        }  else if (type.equals("weekly")) {
            WeeklyRecurrence w = (WeeklyRecurrence) rp;
            String prefix = "recurrencePattern.weekly";
            int days[] = w.getDays();
            String[] daysStr = new String[days.length];
            for (int i = 0; i < days.length; i++) {
                daysStr[i] = String.valueOf(days[i]);
            }
            // The weekly branch writes no placeholder; setAttributeArray creates the indexed
            // "weekday" entries under the prefix, one per int returned by getDays.
            CCObject.setAttributeArray(p, prefix, "weekday", daysStr);
        } else if (type.equals("yearly")) {
            YearlyRecurrence y = (YearlyRecurrence) rp;
            String prefix = "recurrencePattern.yearly";
            p.put(prefix, " ");
            p.put(prefix + "." + "month", String.valueOf(y.getMonth()));
            p.put(prefix + "." + "day", String.valueOf(y.getDay()));
        } else if (type.equals("yearlyWeekday")) {
            YearlyWeekdayRecurrence y = (YearlyWeekdayRecurrence)rp;
            String prefix = "recurrencePattern.yearlyWeekday";
            p.put(prefix, " ");
            p.put(prefix + "." + "month", String.valueOf(y.getMonth()));
            p.put(prefix + "." + "weekday", String.valueOf(y.getDay()));
            p.put(prefix + "." + "occurrence", String.valueOf(y.getNth()));
        }

        // Copies roles.role[0], roles.role[1] and so on until the first missing index, so entries
        // after a gap are not copied, and the "roles" parent is added only when at least one role
        // exists. With roles at [0] and [1], the loop copies both, stops at i = 2 and sets
        // "roles".
        int i = 0;
        String key = "roles.role";
        while (true) {
            String tkey = key + "[" + i + "]";
            String userId = (String) values.get(tkey);
            if (null == userId) {
                if (i > 0) {
                    p.put("roles", ""); // parent attribute for the role entries
                }
                break;
            } else {
                p.put(tkey, userId);
                i++;
            }
        }
        CCCalendar calendar = new CCCalendar(p);
        return calendar;
    }
    
    /**
     * Produces year/month/day in UTC, with a 1-based month and no zero padding: MONTH 2 and
     * DAY_OF_MONTH 5 give ".../3/5". getDate parses this exact format. A pattern with no end date
     * (null) gives "", as the confirm page shows it.
     */
    protected static String getDateString(Date date) {
        if (date == null || invalidDate(date)) return "";
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(CCTimeZones.getTimeZone("UTC"));
        cal.setTime(date);
        StringBuffer sb = new StringBuffer();
        sb.append(cal.get(Calendar.YEAR));
        sb.append("/");
        sb.append(cal.get(Calendar.MONTH) + 1);
        sb.append("/");
        sb.append(cal.get(Calendar.DAY_OF_MONTH));
        return sb.toString();
    }
    
    /**
     * Fills values from the calendar's attributes and returns the same map; a null calendar
     * returns it unchanged. The start date and type attributes must be present, and a type outside
     * the seven known strings leaves pattern null.
     */
    public static HashMap getCalendarValues(CCCalendar calendar, HashMap values) {
        if (calendar == null) {
            return values;
        }

        String id = calendar.getId();
        String desc = calendar.getDescription();
        String[] inclusionList = calendar.getAttributeArray("inclusionList", "date");
        String[] exclusionList = calendar.getAttributeArray("exclusionList", "date");
        Date start = getDate(calendar.getAttribute("recurrencePattern.startDate"));
        Date end = getDate(calendar.getAttribute("recurrencePattern.endDate"));
        int freq = calendar.getIntAttribute("recurrencePattern.frequency");
        String type = calendar.getAttribute("recurrencePattern.type");

        assert(type != null);
        assert(start != null);

        // The id is stored under three keys, id, calendarId and name. rangeEnd is set only when
        // the pattern has an end date, so a missing key means an open-ended range.
        values.put("id", id);
        values.put("calendarId", id);
        values.put("name", id);
        values.put("desc", desc);
        values.put("rangeStart", start);
        if (end != null) {
            values.put("rangeEnd", end);
        }

        values.put("modifications", "");

        // Dates are parsed back with getDate, so a blank entry or one just below MAX_DATE becomes
        // a null element in the list.
        ArrayList dateList = new ArrayList();
        for (int i = 0; i < inclusionList.length; i++) {
            dateList.add(getDate(inclusionList[i]));
        }
        values.put("calModIncl", dateList);

        dateList = new ArrayList();
        for (int i = 0; i < exclusionList.length; i++) {
            dateList.add(getDate(exclusionList[i]));
        }
        values.put("calModExcl", dateList);

        RecurrencePattern pattern = null;

        if (type.equals("daily")) {
            if (end != null) {
                pattern = new DailyRecurrence(start, end, freq);
            } else {
                pattern = new DailyRecurrence(start, freq);
            }
        } else if (type.equals("dailyWeekday")) { 
            if (end != null) {
                pattern = new WeekdayRecurrence(start, end, freq);
            } else {
                pattern = new WeekdayRecurrence(start, freq);
            }
        } else if (type.equals("monthly")) {
            int day = calendar.getIntAttribute("recurrencePattern.monthly.day");
            if (end != null) {
                pattern = new MonthlyRecurrence(start, end, freq, day);
            } else {
                pattern = new MonthlyRecurrence(start, freq, day);
            }
        } else if (type.equals("monthlyWeekday")) {
            int day = calendar.getIntAttribute("recurrencePattern.monthlyWeekday.weekday");
            int nth = calendar.getIntAttribute("recurrencePattern.monthlyWeekday.occurrence");
            if (end != null) {
                pattern = new MonthlyWeekdayRecurrence(start, end, freq, day, nth);
            } else {
                pattern = new MonthlyWeekdayRecurrence(start, freq, day, nth);
            }
        } else if (type.equals("weekly")) {
            int[] weekdays = calendar.getAttributeIntArray("recurrencePattern.weekly", "weekday");
            if (end != null) {
                pattern = new WeeklyRecurrence(start, end, freq, weekdays);
            } else {
                pattern = new WeeklyRecurrence(start, freq, weekdays);
            }
        } else if (type.equals("yearly")) {
            int month = calendar.getIntAttribute("recurrencePattern.yearly.month");
            // For yearly patterns the stored day goes into nth. The yearly and yearlyWeekday
            // constructors take no frequency, so the frequency attribute read above is not passed
            // to them.
            int nth = calendar.getIntAttribute("recurrencePattern.yearly.day");
            if (end != null) {
                pattern = new YearlyRecurrence(start, end, month, nth);
            } else {
                pattern = new YearlyRecurrence(start, month, nth);
            }
        } else if (type.equals("yearlyWeekday")) {
            int month = calendar.getIntAttribute("recurrencePattern.yearlyWeekday.month");
            int day = calendar.getIntAttribute("recurrencePattern.yearlyWeekday.weekday");
            int nth = calendar.getIntAttribute("recurrencePattern.yearlyWeekday.occurrence");
            if (end != null) {
                pattern = new YearlyWeekdayRecurrence(start, end, month, day, nth);
            } else {
                pattern = new YearlyWeekdayRecurrence(start, month, day, nth);
            }
        }

        assert (pattern != null) : "We must have a recurrence pattern or something is wrong. type=" + type;

        values.put("recurrencePattern.type", type);
        
        // Pairs the id with the rebuilt pattern; createCalendar later reads this object back from
        // "pattern".
        FiringCalendar fc = FiringCalendar.getCalendar(id,  pattern);

        values.put("pattern", fc);

        // collect firing days up to the end of next year
        Calendar enddate = Calendar.getInstance();
        // The end is computed in UTC from the current time. roll adds one to YEAR without changing
        // other fields, then month and day are set to December 31, since getMaximum(DATE) is 31
        // and December has 31 days. Run in year Y, this ends at December 31 of Y+1 at the current
        // time of day.
        enddate.setTimeZone(CCTimeZones.getTimeZone("UTC"));
        enddate.roll(Calendar.YEAR, 1);
        enddate.set(Calendar.MONTH, Calendar.DECEMBER);
        enddate.set(Calendar.DATE, enddate.getMaximum(Calendar.DATE));
        // Firing days from the pattern start up to that end are copied into a Date[] under
        // "dates"; each element the iterator returns must be a Date, or the toArray copy fails.
        Iterator ite = fc.getDays(start, enddate.getTime());
        ArrayList dates = new ArrayList();
        while (ite.hasNext()) {
            Object o = ite.next();
            dates.add(o);
        }
        values.put("dates", dates.toArray(new Date[0]));

        // Copied from the calendar attribute of the same name without change.
        values.put("_duplicate", calendar.getAttribute("_duplicate") );

        // user roles

        Map p = calendar.getAttributes();
        // The same gap-terminated role scan as in createCalendar, here reading the calendar's
        // attributes instead of the wizard values.
        int i = 0;
        String key = "roles.role";
        while (true) {
            String tkey = key + "[" + i + "]";
            String userId = (String) p.get(tkey);
            if (null == userId) {
                if (i > 0) {
                    values.put("roles", "");
                }
                break;
            } else {
                values.put(tkey, userId);
                i++;
            }
        }
        
        return values;
    }
    
    /**
     * Parses the "year/month/day" form written by getDateString into midnight UTC; null, empty or
     * blank input gives null. "Y/3/5" sets MONTH 2, day 5 and all time fields 0. Fewer than three
     * parts throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
     * NumberFormatException.
     */
    protected static Date getDate(String date) {
        if (date == null || date.trim().equals("")) return null;
        String[] d = date.split("/");
        int year = Integer.parseInt(d[0]);
        int month = Integer.parseInt(d[1]);
        int day = Integer.parseInt(d[2]);
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(CCTimeZones.getTimeZone("UTC"));
        // Calendar is lenient by default, so out-of-range parts roll over: month 13 gives January
        // of the next year.
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);  // calendar months start at 0
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date result = cal.getTime();
        // A result inside the invalidDate window becomes null, matching getDateString, which
        // writes "" for such dates.
        return invalidDate(result) ? null : result;
    }
    
    /**
     * Treats dates lying just below MAX_DATE (within roughly a day) as invalid.
     */
    protected static boolean invalidDate(Date date) {
        // 100000000 ms is about 27.8 hours. A null date and MAX_DATE itself both leave diff at 0
        // and count as valid.
        long diff = 0;
        if (date != null)
            diff = MAX_DATE.getTime() - date.getTime();
        return (diff > 0 && diff < 100000000L);
    }
}
