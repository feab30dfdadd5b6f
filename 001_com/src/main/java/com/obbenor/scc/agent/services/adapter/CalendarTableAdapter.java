/*
 * Converts FiringCalendar definitions into stored Calendar rows and back, and wraps the create,
 * update, delete, lookup and validity-flag operations on that table. On the write path, a
 * FiringCalendar's name, visibility, recurrence pattern, inclusion and exclusion dates and role
 * names are copied onto a Calendar entity. create commits that entity as a new row, while update
 * copies its fields onto the stored row. On the read path, findAll renders each stored row as XML
 * and rebuilds a FiringCalendar from it, flagging rows that fail to rebuild. Each method that
 * touches the database brackets its work with Tenx.setUp and Tenx.tearDown in a finally block,
 * even when it is called from inside another such bracket.
 */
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
 * Provides access to a table in PSG DB
 * 
 */
public class CalendarTableAdapter extends AbstractEntityTableAdapter<FiringCalendar, Calendar>{

    /**
     * Per-instance logger, used by findAll to report rows whose XML cannot be rebuilt into a
     * FiringCalendar.
     */
    Logger logger = Logger.getLogger(CalendarTableAdapter.class.getName());
    
    /**
     * Maps each supported RecurrencePattern class to the tag that toTenxEntity branches on. It is
     * filled once in the constructor and keyed by exact runtime class, so only the seven
     * registered classes have a tag.
     */
    private Map<Object, String> typeLookup = new HashMap<Object, String>();
    /**
     * The latest instant a Date can hold; isDateValid measures end dates against its year.
     */
    public static final Date MAX_DATE = new Date(Long.MAX_VALUE);
    public static CalendarTableAdapter instance;
    
    /**
     * Creates the shared adapter on the first call and returns that same object on later calls;
     * the constructor is private, so outside code reaches an adapter only through here or the
     * public field.
     */
    public static CalendarTableAdapter getInstance() {
        if (null == instance)
            instance = new CalendarTableAdapter();
        return instance;
    }
    private CalendarTableAdapter() {
        typeLookup.put(DailyRecurrence.class, "daily");
        typeLookup.put(WeekdayRecurrence.class, "dailyWeekday");
        typeLookup.put(MonthlyRecurrence.class, "monthly");
        typeLookup.put(MonthlyWeekdayRecurrence.class, "monthlyWeekday");
        typeLookup.put(WeeklyRecurrence.class, "weekly");
        typeLookup.put(YearlyRecurrence.class, "yearly");
        typeLookup.put(YearlyWeekdayRecurrence.class, "yearlyWeekday");
    }
    
    /**
     * Keeps only the calendar day of the instant as seen in UTC and returns midnight of that day
     * in the JVM default time zone. For example, an instant at 23:30 UTC on the 5th of March
     * becomes the string "year/3/5", which parses to 00:00 local time on March 5. Null input gives
     * null, and a parse failure prints the stack trace and also returns null.
     */
    private Date normalizeDate(Date date) {
        if (date == null) {
            return null;
        }
        
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeZone(CCTimeZones.getTimeZone("UTC"));
        calendar.setTime(date);
        final int _day  = calendar.get(java.util.Calendar.DAY_OF_MONTH);
        final int _month = calendar.get(java.util.Calendar.MONTH);
        final int _year = calendar.get(java.util.Calendar.YEAR);
        
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        // Calendar.MONTH counts from 0, hence the +1. Day and month are not zero-padded, which the
        // numeric yyyy/MM/dd pattern still parses.
        String utcDateStr = _year + "/" + (_month + 1) + "/" + _day;
        Date normalizedDate = null;
        try {
            normalizedDate = df.parse(utcDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return normalizedDate;       
    }
    
    /**
     * Builds one inclusion or exclusion row for the given calendar, storing the date at day
     * precision through normalizeDate and pointing the row at that calendar.
     */
    private CalendarDate createCalendarDate( Date date, com.ibm.cc.model.generated.CalendarDate.ModifyType type, Calendar calendar) throws SCCException {
        CalendarDate calDate = new CalendarDate();
 
        Date normalizedDate = normalizeDate(date);
        calDate.setModifyDate(normalizedDate);
        calDate.setModifyType(type);
        calDate.setCalendar(calendar);

        return calDate;
    }
    
    /**
     * Fills a Calendar made with the plain constructor, whereas the protected overload below
     * starts from Calendar.newInstance(); both share the mapping in the three-argument form.
     */
    public Calendar toTenxEntityObject(FiringCalendar sccEntity) throws SCCException {
        return toTenxEntity(sccEntity, new Calendar());
    }
    
    protected Calendar toTenxEntity(FiringCalendar sccEntity) throws SCCException {
        return toTenxEntity(sccEntity, Calendar.newInstance());
    }

    /**
     * Copies the FiringCalendar's fields onto the given Calendar and returns that same object.
     * Calendar dates are added, not replaced, so a Calendar that already holds dates keeps them;
     * update avoids this by filling a second, fresh entity and copying its values across.
     */
    protected Calendar toTenxEntity(FiringCalendar sccEntity, Calendar calendar) throws SCCException {
        Tenx.setUp();
        try {
            calendar.setName(sccEntity.getName());
            calendar.setDescription(sccEntity.getDescription());
           
            // reset to false before applying the actual value
            calendar.setSimpleSLC(false);
            calendar.setSimpleSLC(sccEntity.isSimpleSlc());
            
            // Public calendars are visible to all users; any other calendar only to users who can
            // edit it.
            if (sccEntity.isPublic()) {
                calendar.setVisibility(Calendar.Visibility.ALL_USERS);
            } else {
                calendar.setVisibility(Calendar.Visibility.ONLY_USERS_THAT_CAN_EDIT_THIS_CALENDAR);
            }

            // extract all the inclusion dates
            SortedSet<Date> includeDates = sccEntity.getInclusionSeq();
            // A null or empty set adds nothing. Each date becomes its own row, so two dates on the
            // same UTC day produce two rows with the same normalized date.
            if (includeDates != null && includeDates.size() > 0) {
                for ( Date date : includeDates ) {
                    calendar.addToCalendarDates(createCalendarDate(date, CalendarDate.ModifyType.INCLUSION, calendar));
                }
               
            }
            // now for exclusion dates
            SortedSet<Date> excludeDates = sccEntity.getExclusionSeq();
            if (excludeDates != null && excludeDates.size() > 0) {
                for ( Date date : excludeDates ) {
                    calendar.addToCalendarDates(createCalendarDate(date, CalendarDate.ModifyType.EXCLUSION, calendar));
                }
            }
            // Use recurrence pattern
            RecurrencePattern rPattern = sccEntity.getRecurrencePattern();
            // The assert only runs when assertions are enabled; a null start would pass through
            // normalizeDate as null.
            Date startDate = rPattern.getStart();
            assert (startDate != null);
            
            calendar.setStartDate(normalizeDate(startDate));
            
            Date endDate = rPattern.getEnd();
            // An end date is stored only when isDateValid accepts it. Otherwise the Calendar's end
            // date is left as it was, so an end near MAX_DATE leaves a fresh entity with no end
            // date.
            if (endDate != null && isDateValid(endDate)) {
                calendar.setEndDate(normalizeDate(endDate));
            }
            int frequency = rPattern.getFreq();
            calendar.setRecurrenceFrequency(frequency);

            String type = typeLookup.get(rPattern.getClass());
            assert (type != null);

            // Each branch sets the recurrence type and subtype plus only its own detail fields;
            // fields used by other recurrence types are not cleared here.
            if (type.equals("daily") ) {
                calendar.setRecurrenceType(Calendar.RecurrenceType.DAILY);
                calendar.setRecurrenceSubtype(Calendar.RecurrenceSubtype.DAY);
            } else if( type.equals("dailyWeekday")){
                calendar.setRecurrenceType(Calendar.RecurrenceType.DAILY);
                calendar.setRecurrenceSubtype(Calendar.RecurrenceSubtype.WEEKDAY);
            }else if (type.equals("weekly")) {
            	
                WeeklyRecurrence weeklyPattern = (WeeklyRecurrence) rPattern;
                int[] weekdays = weeklyPattern.getDays();
                // Joins the weekday numbers with commas and no trailing separator: {1, 3, 5}
                // becomes "1,3,5", {2} becomes "2", and an empty array leaves the empty string.
                String weedaysStr = "";
                for (int i = 0; i < weekdays.length; i ++) {
                	weedaysStr += (i == weekdays.length - 1) ? weekdays[i] : (weekdays[i] + ",");
                }
                calendar.setRecurrenceDaysOfWeek(weedaysStr);
                calendar.setRecurrenceType(Calendar.RecurrenceType.WEEKLY);
                calendar.setRecurrenceSubtype(Calendar.RecurrenceSubtype.DAY_OF_WEEK);
            } else if (type.equals("monthly")) {
                MonthlyRecurrence monthlyPattern = (MonthlyRecurrence) rPattern;
                int day = monthlyPattern.getDay();
                calendar.setRecurrenceDayOfMonth(day);
                calendar.setRecurrenceType(Calendar.RecurrenceType.MONTHLY);
                calendar.setRecurrenceSubtype(Calendar.RecurrenceSubtype.DAY_OF_MONTH);

            } else if (type.equals("monthlyWeekday")) {
                MonthlyWeekdayRecurrence monthlyWeekdayPattern = (MonthlyWeekdayRecurrence) rPattern;
                int day = monthlyWeekdayPattern.getDay();
                int occurrence = monthlyWeekdayPattern.getNth();

                // With an nth of -1 the week-of-month stored below is 5, while an nth of 2 is
                // stored as 2.
                calendar.setRecurrenceDayOfWeek(day);

                // if not positive, setting it to high number: 5
                calendar.setRecurrenceWeekOfMonth(occurrence > 0 ? occurrence : 5);
                calendar.setRecurrenceType(Calendar.RecurrenceType.MONTHLY);
                calendar.setRecurrenceSubtype(Calendar.RecurrenceSubtype.DAY_OF_WEEK_OF_MONTH);
                
                // yearly recurrence has day and month
            } else if (type.equals("yearly")) {
                YearlyRecurrence yearlyPattern = (YearlyRecurrence) rPattern;

                // Month and day are taken straight from the pattern, with no range check or
                // conversion.
                int month = yearlyPattern.getMonth();

                calendar.setRecurrenceMonth(month);
                int day = yearlyPattern.getDay();
                
                calendar.setRecurrenceDayOfMonth(day);

                calendar.setRecurrenceType(Calendar.RecurrenceType.YEARLY);
                calendar.setRecurrenceSubtype(Calendar.RecurrenceSubtype.DAY_OF_MONTH);
                // yearly weekday recurrence has day, month and nth(occurrence
                // number)
            } else if (type.equals("yearlyWeekday")) {

                YearlyWeekdayRecurrence yearlyWeekdayPattern = (YearlyWeekdayRecurrence) rPattern;

                int month = yearlyWeekdayPattern.getMonth();

                calendar.setRecurrenceMonth(month);

                int weekday = yearlyWeekdayPattern.getDay();

                calendar.setRecurrenceDayOfWeek(weekday);

                // The same clamp as the monthly-weekday branch applies: an nth of 0 or below is
                // stored as 5.
                int occurrence = yearlyWeekdayPattern.getNth();

                // if not positive, setting it to high number: 5
                calendar.setRecurrenceWeekOfMonth(occurrence > 0 ? occurrence : 5);
                calendar.setRecurrenceType(Calendar.RecurrenceType.YEARLY);
                calendar.setRecurrenceSubtype(Calendar.RecurrenceSubtype.DAY_OF_WEEK_OF_MONTH);
            }
            
            // Each role name is looked up by exact name and kept only when exactly one Role row
            // matches; unknown names and names matching several rows are dropped without error.
            List<String> roleNames = sccEntity.getRoles();
            Set<Role> roleSet = new HashSet<Role>();
            for (String roleName : roleNames) {
                List<com.ibm.tenx.app.admin.user.model.Role> roleTable = Role.select().where(Role.NAME.isEqualTo(roleName)).execute();
                if (roleTable.size() == 1) {
                    roleSet.add((Role) roleTable.get(0));
                }
            }
            // Replaces the calendar's role set as a whole with the resolved roles.
            calendar.setRoles(roleSet);
            
            return calendar;
        } finally {
            Tenx.tearDown();
        }
    
    }
    
    /**
     * Creates a TENX object for the new CalendarObject; returns null if a
     * calendar with the same name already exists
     * 
     * @param sccObject
     */
    @Override
    public Calendar create(FiringCalendar sccObject) throws SCCException {
        
        // The name check runs before the setup bracket because findByName opens its own. Only a
        // new name goes on to build the entity, which is stamped with the login user, the current
        // time and VALID status before the commit.
        Calendar existedCalendar = findByName(sccObject.getName());
        if (existedCalendar != null) {
            return null;
        }

        Tenx.setUp();
        try {
            Calendar calendar = toTenxEntity(sccObject);
            calendar.setCreatedBy(getLoginUser());
            calendar.setCreationDate(new Date());
            calendar.setStatus(Calendar.Status.VALID);
            calendar.commit();
            return calendar;
        } finally {
            Tenx.tearDown();
        }
    }

    /**
     * this method copies the values of the given object onto the stored calendar
     */
    @Override
    public Calendar update(FiringCalendar sccObject) throws SCCException {
        // Looks up the stored row by name and throws IllegalArgumentException if none exists. It
        // then builds a second Calendar from the input and copies its fields onto the stored one;
        // creator, creation date and status are left untouched.
        Tenx.setUp();
        try {
            Calendar calendar = findByNameInternal(sccObject.getName());
            if (calendar == null) {
                throw new IllegalArgumentException("Calendar not found: " + sccObject.getName());
            }
            Calendar updatedCal = toTenxEntity(sccObject);

            // now get values from upadate object to calendar
            calendar.setSimpleSLC(updatedCal.isSimpleSLC());
            calendar.setVisibility(updatedCal.getVisibility());
            calendar.setRoles(updatedCal.getRoles());
            calendar.setModifiedBy(getLoginUser());
            calendar.setDescription(updatedCal.getDescription());
            calendar.setStartDate(updatedCal.getStartDate());
            calendar.setEndDate(updatedCal.getEndDate());
            // The name is the same value used for the lookup, so it does not actually change.
            calendar.setName(updatedCal.getName());
            calendar.setRecurrenceType(updatedCal.getRecurrenceType());
            calendar.setRecurrenceSubtype(updatedCal.getRecurrenceSubtype());
            calendar.setRecurrenceDayOfMonth(updatedCal.getRecurrenceDayOfMonth());
            calendar.setRecurrenceDayOfWeek(updatedCal.getRecurrenceDayOfWeek());
            calendar.setRecurrenceDaysOfWeek(updatedCal.getRecurrenceDaysOfWeek());
            calendar.setRecurrenceFrequency(updatedCal.getRecurrenceFrequency());
            calendar.setRecurrenceMonth(updatedCal.getRecurrenceMonth());
            calendar.setRecurrenceWeekOfMonth(updatedCal.getRecurrenceWeekOfMonth());
            
            // clear all the old dates and add the new ones
            Set<CalendarDate> oldCalendarDates = calendar.getCalendarDates();
            // Each old date row is deleted first; the collection is then replaced by the dates
            // built in toTenxEntity, so old and new dates are not mixed.
            for( CalendarDate date : oldCalendarDates ){
                date.delete();
            }
           
            calendar.setCalendarDates(updatedCal.getCalendarDates());
            calendar.commit();
            return calendar;
        } finally {
            Tenx.tearDown();
        }
    }

    @Override
    public void delete(String calendarName) {
        Tenx.setUp();
        try {
            // An unknown name does nothing; otherwise the row is deleted and the current session
            // committed.
            Calendar calendar = findByNameInternal(calendarName);
            if( calendar != null ){
                calendar.delete();
                PersistenceSession.currentSession().commit();
            }
        } finally {
            Tenx.tearDown();
        }

    }

    private List<Calendar> listTenxEntities() {
        Tenx.setUp();
        try {
            // Returns every Calendar row, valid or not; findAll does the filtering.
            List<Calendar> calendars = new ArrayList<Calendar>();
            calendars = Calendar.select().execute();
            return calendars;
        } finally {
            Tenx.tearDown();
        }
    }

    @Override
    public List<FiringCalendar> findAll() {
        // Only rows not flagged invalid are converted, each by rendering it to XML and rebuilding
        // a FiringCalendar. A row whose XML cannot be rebuilt is logged, recorded through the
        // base-class markInvalid, flagged on the entity itself and left out of the result, so one
        // bad row does not stop the others from loading.
        List<FiringCalendar> fCalendars = new ArrayList<FiringCalendar>();

        Tenx.setUp();
        try {
            List<Calendar> entities = listTenxEntities();
            FiringCalendar fCalendar;
            for (Calendar entity : entities) {
                // only load valid
                if (!entity.isStatusInvalid()) {
                    String xml = toXML(entity);
                    try {
                        fCalendar = CalendarBuilder.createFiringCalendar(xml);
                        fCalendars.add(fCalendar);
                    } catch (Exception e) {
                        logger.error("Cannot convert xml to FiringCalendar \n" + xml);
                        markInvalid(entity, AbstractEntityTableAdapter.INVALID_TYPE.LOAD_INVALID, entity.getName(),
                                "Cannot convert xml to FiringCalendar \n" + xml + "\n" + e, true);
                        entity.markInvalid();
                    }
                }
            }

            return fCalendars;
        } finally {
            Tenx.tearDown();
        }
    }

    /*
     * This method finds the calendar with name and returns the stored Calendar, or null
     */
    public Calendar findByNameInternal(String calendarName) {
        Tenx.setUp();
        try {
            // When several rows share the name, the first one returned wins; a null or empty
            // result gives null.
            List<Calendar> calendar = Calendar.select().where(Calendar.NAME.isEqualTo(calendarName)).execute();

            if (calendar != null && calendar.size() > 0) {

                return calendar.get(0);
            }
            return null;
        } finally {
            Tenx.tearDown();
        }
    }

    /*
     * This method finds the calendar with name and returns the stored Calendar, or null
     */
    @Override
    public Calendar findByName(String calendarName) {
        Tenx.setUp();
        try {
            // Delegates to findByNameInternal; the extra setup bracket only wraps that same
            // lookup.
            Calendar calendar = findByNameInternal(calendarName);
            return calendar;
        } finally {
            Tenx.tearDown();
        }
    }

    public String getEntityXML(String calendarName) {
        Tenx.setUp();
        try {
            // Returns null for an unknown name, otherwise the row serialized by toXML.
            Calendar calendar = findByNameInternal(calendarName);
            if (calendar == null) {
                return null;
            }

            return toXML(calendar);
        } finally {
            Tenx.tearDown();
        }
    }
    
    /* Return true if the input date is in reasonable range, that is, if the
     * difference between the year of the input date and the year of MAX_DATE
     * is bigger than 100 million. 
     */
    protected boolean isDateValid(Date date) {
        // A null date leaves diff at 0 and is rejected. Date.getYear counts from 1900 in the
        // default zone, and MAX_DATE's year is a little over 292 million. So an end date equal to
        // MAX_DATE gives a difference of 0 and is rejected, while any year below about 192 million
        // passes.
        long diff = 0;
        if ( date != null ) {
            diff = (MAX_DATE.getYear() - date.getYear()); 
        }
        return diff > 100000000;
    }

    
    @Override
    public void markInvalid(Calendar calendar ){
        Tenx.setUp();
        try {
            // Flags the given entity invalid inside its own setup bracket.
            calendar.markInvalid();
        } finally {
            Tenx.tearDown();
        }
    }
    
    public void markValid( String calendarName ){
        Tenx.setUp();
        try {
            Calendar calendar = findByNameInternal(calendarName);
            // Only a row that exists and is currently flagged invalid is switched back; unknown
            // names and rows that are already valid stay as they are.
            if(calendar != null && calendar.isStatusInvalid() ) {
                calendar.markValid();
            }
        } finally {
            Tenx.tearDown();
        }
    }

}
