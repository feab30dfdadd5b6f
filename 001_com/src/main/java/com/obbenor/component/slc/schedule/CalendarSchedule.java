package com.obbenor.component.slc.schedule;

import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.common.time.TimeUtil;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.monitor.TimeMonitoringWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Schedule based on a named FiringCalendar, with an optional NSR time range and an
 * optional NER time range, expressed in a given time zone.
 */
public class CalendarSchedule extends SlcSchedule {
    /**
     * A schedule needs at least one of NSR or NER. If NER is nested inside NSR, endDayDelta picks
     * the day NER falls on.
     */
    private static final Logger logger = Logger.Factory.getLogger(CalendarSchedule.class);

    // Calendar names
    public static final String DAILY_CAL = "Daily";
    public static final String SUNDAY_CAL = "Sunday";
    public static final String MONDAY_CAL = "Monday";
    public static final String TUESDAY_CAL = "Tuesday";
    public static final String WEDNESDAY_CAL = "Wednesday";
    public static final String THURSDAY_CAL = "Thursday";
    public static final String FRIDAY_CAL = "Friday";
    public static final String SATURDAY_CAL = "Saturday";
    /**
     * TimeZone in which the time values expressed in this instance are 
     * applicable.
     */
    protected TimeZone timeZone;
    /**
     * Name of the FiringCalendar on whose firing times this Slc is based
     */
    protected String calendarName;
    /**
     * NSR time range. If null, NSR is ignored
     */
    protected CalendarTimeRange nsr;
    /**
     * NER time range. If null, NER is ignored
     */
    protected CalendarTimeRange ner;
    /**
     * If ner is not null, endDayDelta is used to calculate the date of nested
     * NER window using the NSR window.  The value in days is added to the date
     * of matched NSR window start time, to arrive at the date on which nested NER
     * time window occurs.<br/>
     * If endDayDelta == 0, same day as NSR start time.
     * endDayDelta == 1, day after the day NSR window start time occurred
     */
    protected int endDayDelta;
    protected boolean representingTimeSchedule;
    protected SlcContext slcContext;
    protected List<String> roles;

    public CalendarSchedule(String name, String description, boolean enabled, String nsrS, String nsrE, String nerS, String nerE, String calendarName, TimeZone tz,
            int endDayDelta, SlcContext slcContext, boolean isPublic, boolean isSimpleSlc) throws SlcException {
        // Delegates with an empty, mutable roles list.
        this(name, description, enabled, nsrS, nsrE, nerS, nerE, calendarName, tz, endDayDelta, slcContext, isPublic, isSimpleSlc, new ArrayList());

    }

    public CalendarSchedule(String name, String description, boolean enabled, String nsrS, String nsrE, String nerS, String nerE, String calendarName, TimeZone tz,
            int endDayDelta, SlcContext slcContext, boolean isPublic, boolean isSimpleSlc, List<String> roles) throws SlcException {
        super(name, description, enabled, isPublic, isSimpleSlc);
        // Only the start strings are checked. An end string is parsed only together with its
        // start.
        if ((nsrS == null) && (nerS == null)) {
            // Must have either a NSR or a NER
            throw new SlcException(new ComponentMessage("CSLC100E", getName()));
        }
        if (nsrS != null) {
            nsr = new CalendarTimeRange(nsrS, nsrE);
        }
        if (nerS != null) {
            ner = new CalendarTimeRange(nerS, nerE);
        }
        this.calendarName = calendarName;
        this.timeZone = tz;
        this.endDayDelta = endDayDelta;
        this.representingTimeSchedule = false;
        this.slcContext = slcContext;
        this.roles = roles;
        // validate() runs last because it builds a monitoring window from this fully set instance.
        validate();
    }

    /**
     * Constructor for CalendarSchedule
     * @param nsr CalendarTimeRange for use as NSR schedule (may be null)
     * @param ner CalendarTimeRange for use as NER schedule (may be null)
     * @param calendarName Name of the FiringCalendar for this schedule
     * @param tz TimeZone in which NSR and NER times occur
     * @param endDayDelta day increment for determining days on which NER outside NSR occurs
     * @param slcContext
     * @throws SlcException
     */
    public CalendarSchedule(String name, String description, boolean enabled, CalendarTimeRange nsr, CalendarTimeRange ner, String calendarName, TimeZone tz,
            int endDayDelta, SlcContext slcContext, boolean isPublic, boolean isSimpleSlc) throws SlcException {
        // Delegates with an empty, mutable roles list.
        this(name, description, enabled, nsr, ner, calendarName, tz, endDayDelta, slcContext, isPublic, isSimpleSlc, new ArrayList());
    }

    public CalendarSchedule(String name, String description, boolean enabled, CalendarTimeRange nsr, CalendarTimeRange ner, String calendarName, TimeZone tz,
            int endDayDelta, SlcContext slcContext, boolean isPublic, boolean isSimpleSlc, List<String> roles) throws SlcException {
        super(name, description, enabled, isPublic, isSimpleSlc);

        // Unlike the string form, this constructor does not require an NSR or NER to be present.
        this.nsr = nsr;
        this.ner = ner;
        this.calendarName = calendarName;
        this.timeZone = tz;
        this.endDayDelta = endDayDelta;
        this.representingTimeSchedule = false;
        this.slcContext = slcContext;
        this.roles = roles;
        validate();
    }

    @Override
    void validate() throws SlcException {
        // Validate Schedule using a window with six hour margins
        TimeMonitoringWindow mw = new TimeMonitoringWindow(new Date(), this, 21600000L, 21600000L);
        //Window Ends before it starts    
        if (mw.getNsrE() != null) {
            // The check applies only when both ends exist. An NER ending exactly at the NSR end is
            // accepted.
            if (mw.getNerE() != null) {
                if (mw.getNerE().getTime() < mw.getNsrE().getTime()) {
                    throw new SlcException(new ComponentMessage("CSLC103E", getName() + "   " + mw.toString()));
                }
            }
        }
    }

    @Override
    public String getXmlDefinition() throws SlcException {
        Element rootElem = generateXML();
        Document doc = new Document(rootElem);
        String definition = buildString(doc);
        return definition;
    }

    @Override
    public Element generateXML() {
        // NER "day" is written only inside "ner". Range values come from
        // getRangeStart/getRangeEnd, which hold HH:mm only, so seconds are not written.
        Element root = new Element("calendarSchedule");
        Element child = new Element("id");
        child.addContent(name);
        root.addContent(child);
        child = new Element("desc");
        child.addContent(description);
        root.addContent(child);
        child = new Element("enabled");
        child.addContent(enabled ? "true" : "false");
        root.addContent(child);
        if (nsr != null) {
            Element nsrElem = new Element("nsr");
            root.addContent(nsrElem);
            child = new Element("start");
            child.addContent(nsr.getRangeStart());
            nsrElem.addContent(child);
            child = new Element("end");
            child.addContent(nsr.getRangeEnd());
            nsrElem.addContent(child);
        }
        if (ner != null) {
            Element nerElem = new Element("ner");
            root.addContent(nerElem);
            child = new Element("start");
            child.addContent(ner.getRangeStart());
            nerElem.addContent(child);
            child = new Element("end");
            child.addContent(ner.getRangeEnd());
            nerElem.addContent(child);
            child = new Element("day");
            child.addContent(String.valueOf(endDayDelta));
            nerElem.addContent(child);
        }
        child = new Element("calendarId");
        child.addContent(calendarName);
        root.addContent(child);
        child = new Element("timeZone");
        child.addContent(timeZone.getID());
        root.addContent(child);
        return root;
    }

    /**
     * Obtain the next floating rangeTime occurring on or after the start date.
     * @param startDate reference point in time for determining the next rangeTime
     * @param rangeHr hour of day for the rangeTime
     * @param rangeMin minute of hour for the rangeTime
     * @param rangeSec second of minute for the rangeTime
     * @return Date with the set range time, rolled forward from startDate
     */
    private Date getFloatingRangeTime(Date startDate, int rangeHr, int rangeMin, int rangeSec) {
        // Rolls forward to the given clock time on or after startDate. Milliseconds are cleared
        // first.
        Calendar workCal = Calendar.getInstance(this.timeZone);
        workCal.setTime(startDate);
        // Floating Range Times clear the milliseconds
        workCal.set(Calendar.MILLISECOND, 0);
        TimeUtil.rollCalendarForwardToHourMinuteAndSecond(workCal, rangeHr, rangeMin, rangeSec);
        return workCal.getTime();
    }

    /**
     * Sets the clock time on startDate's own day without rolling forward. Milliseconds are kept.
     */
    private Date getFixedRangeTime(Date startDate, int rangeHr, int rangeMin, int rangeSec) {
        Calendar workCal = Calendar.getInstance(this.timeZone);
        workCal.setTime(startDate);
        TimeUtil.moveCalendarToSec(workCal, rangeSec);
        TimeUtil.moveCalendarToMin(workCal, rangeMin);
        TimeUtil.moveCalendarToHour(workCal, rangeHr);
        return workCal.getTime();
    }

    /**
     * Obtain the NSR CalendarTimerange specifiers for this instance of CalendarSchedule
     * @return NSR CalendarTimeRange, if any, specifying the NSR range for this schedule.  
     */
    public CalendarTimeRange getNsr() {
        return this.nsr;
    }

    /**
     * Obtain the NER CalendarTimerange specifiers for this instance of CalendarSchedule
     * @return NER CalendarTimeRange, if any, specifying the NER range for this schedule.  
     */
    public CalendarTimeRange getNer() {
        return this.ner;
    }

    /**
     * Obtain the TimeZone used to specify the NSR and NER start and end times.
     * @return TimeZone instance specifying the zone in which this schedule operates.
     */
    public TimeZone getTimeZone() {
        return this.timeZone;
    }

    /**
     * Obtain the number of days beyond the one on which the NSR start
     * occurs, to use in finding the NER Range on a given matched NSR date.
     * @return value to be added to date of NSR start on matched NSR date 
     * to find date on which nested NER can occur.  0 means same day as NSR.
     */
    public int getEndDayDelta() {
        return this.endDayDelta;
    }

    public boolean isRepresentingTimeSchedule() {
        return representingTimeSchedule;
    }

    public void setRepresentingTimeSchedule(boolean b) {
        representingTimeSchedule = b;
    }

    /**
     * Obtain the name of the FiringCalendar object which controls this schedule.
     * @return Name of calendar.
     */
    public String getCalendarName() {
        return this.calendarName;
    }

    public FiringCalendar getFiringCalendar() throws SlcException {
        if (calendarName == null) {
            logger.debug("Rule Calendar Schedule has null for name");
            throw new IllegalStateException("Calendar name is null");
        }

        FiringCalendar firingCal = this.slcContext.lookupCalendar(calendarName);

        return firingCal;
    }

    /**
     * Obtain an Iterator which contains firing times for this calendar schedule.
     * The firing times are extracted from the FiringCalendar specified by the 
     * calendarName member field.
     * @param start start of the period
     * @param end end of the period
     * @return Date Iterator of firing times
     * @throws SlcException 
     */
    public Iterator getFiringTimes(Date start, Date end) throws SlcException {
        FiringCalendar firingCal = this.slcContext.lookupCalendar(this.calendarName);
        Iterator days = firingCal.getDays(start, end);
        return days;
    }

    /**
     * Obtain the starting date for the NSR for this calendar schedule, for a
     * given date.
     * @param startDate Date for matching the NSR
     * @return Starting date of the NSR on or after startDate.
     *         If no NSR exists as part of this schedule, 
     *         return null.
     */
    public Date getNsrSAfter(Date startDate) {
        if (null != nsr) {
            return getFloatingRangeTime(startDate, nsr.getStartHour(), nsr.getStartMinutes(), nsr.getStartSeconds());
        }
        return null;
    }

    /**
     * Obtain the end date for the NSR for this calendar schedule, for a
     * given date.
     * @param startDate Date for matching the NSR
     * @return Ending date of the NSR following its start on or after startDate.
     *           If no NSR exists as part of this schedule, 
     *           return null.
     */
    public Date getNsrEAfter(Date startDate) {
        if (null != nsr) {
            // The NSR end floats from the NSR start, not from startDate. For example, a range of
            // 22:00-02:00 ends at 02:00 on the day after the start.
            Date nsrS = getNsrSAfter(startDate);
            return getFloatingRangeTime(nsrS, nsr.getEndHour(), nsr.getEndMinutes(), nsr.getEndSeconds());

        }
        return null;
    }

    /**
     * Return the start date of the NER for this calendar schedule, for a
     * given date.
     *
     * @param startDate Date at which to check for occurrence of NER
     * @return starting date of NER if an NER exists, null otherwise.
     */
    public Date getNerSAfter(Date startDate) {
        if (null != ner) {
            // NER placement depends on whether an NSR exists. Without an NSR, NER floats from
            // startDate. With an NSR, NER is fixed to a day relative to the NSR start.
            Date nsrS = getNsrSAfter(startDate);
            if (null == nsrS) {
                // Floating NER
                Calendar workCal = Calendar.getInstance(this.timeZone);
                workCal.setTime(startDate);
                Date nerS = getFloatingRangeTime(workCal.getTime(), ner.getStartHour(), ner.getStartMinutes(), ner.getStartSeconds());
                return nerS;
            }

            // Nested NER - endDayDelta days after the NSR start
            Calendar workCal = Calendar.getInstance(this.timeZone);
            workCal.setTime(nsrS);
            // For example, an NSR start of Monday 22:00 with delta 1 and NER 06:00 gives Tuesday
            // 06:00. A delta of 0 keeps the NSR start day.
            if (0 != endDayDelta) {
                TimeUtil.rollCalendarForwardNDays(workCal, endDayDelta);
            }
            Date nerS = getFixedRangeTime(workCal.getTime(), ner.getStartHour(), ner.getStartMinutes(), ner.getStartSeconds());
            return nerS;
        }
        return null;
    }

    /**
     * Obtain the ending date of the calendar schedule for the NER, for a
     * given date.
     * @param startDate Date at which to check for occurrence of NER
     * @return date upon which NER ends, following the NER start on or
     * after startDate, null if no NER exists.
     */
    public Date getNerEAfter(Date startDate) {
        /*
         * Find the NER start and then place the ner
         * end info on top of it.
         */
        if (null != ner) {
            Date nerS = getNerSAfter(startDate);
            // The NER end floats from the NER start, so an end clock earlier than the start lands
            // on the following day.
            Date nerE = getFloatingRangeTime(nerS, ner.getEndHour(), ner.getEndMinutes(), ner.getEndSeconds());
            return nerE;
        }
        return null;
    }

    @Override
    protected void updateFields(SlcSchedule schedule, ModifiedState modified) {
        // Copies each differing field from schedule and flags modified. Base fields are handled
        // last by the superclass.
        if (!(schedule instanceof CalendarSchedule)) {
            throw new RuntimeException("Must be instance of CalendarSchedule");
        }

        CalendarSchedule ts = (CalendarSchedule) schedule;

        // Null-aware comparison. CalendarTimeRange.equals returns false for a null argument.
        if (null != nsr) {
            if (!nsr.equals(ts.getNsr())) {
                this.nsr = ts.getNsr();
                modified.setModified(true);
            }
        } else if (null != ts.getNsr()) {
            this.nsr = ts.getNsr();
            modified.setModified(true);
        }

        if (null != ner) {
            if (!ner.equals(ts.getNer())) {
                this.ner = ts.getNer();
                modified.setModified(true);
            }
        } else if (null != ts.getNer()) {
            this.ner = ts.getNer();
            modified.setModified(true);
        }

        // calendarName and timeZone must be non-null here, or this throws NullPointerException.
        if (!this.calendarName.equals(ts.calendarName)) {
            this.calendarName = ts.calendarName;
            modified.setModified(true);
        }
        if (!this.timeZone.equals(ts.timeZone)) {
            this.timeZone = ts.timeZone;
            modified.setModified(true);
        }
        if (this.endDayDelta != ts.endDayDelta) {
            this.endDayDelta = ts.endDayDelta;
            modified.setModified(true);
        }
        super.updateFields(schedule, modified);
    }

    public void updateCalendar() throws SlcException {
        updateMetaMonitors();
    }

    /**
     * Compares name, description, enabled, both ranges, calendar, time zone and endDayDelta. Roles
     * and representingTimeSchedule are not compared. Name and description must be non-null.
     */
    public boolean isEqualTo(CalendarSchedule other) {
        if (!name.equals(other.name)) {
            return false;
        }
        if (!description.equals(other.description)) {
            return false;
        }
        if (this.enabled != other.enabled) {
            return false;
        }
        if (null != nsr) {
            if (!nsr.equals(other.nsr)) {
                return false;
            }
        } else if (null != other.nsr) {
            return false;
        }
        if (null != ner) {
            if (!ner.equals(other.ner)) {
                return false;
            }
        } else if (null != other.ner) {
            return false;
        }
        if (!this.calendarName.equals(other.calendarName)) {
            return false;
        }
        if (!this.timeZone.equals(other.timeZone)) {
            return false;
        }
        if (this.endDayDelta != other.endDayDelta) {
            return false;
        }
        return true;
    }

    public List<String> getRoles() {
        return this.roles;
    }

    public boolean roleExists(String roleId) {
        // A null roles list matches no role.
        if (null == this.roles) {
            return false;
        }
        return this.roles.contains(roleId);
    }

    /**
     * Fixed column order with a trailing comma. The Simple and Permissions columns are always
     * empty, and a missing range gives empty columns.
     */
    public String toReportString() {
        StringBuffer sb = new StringBuffer();

        String NSRs = "";
        String NSRe = "";
        String NERs = "";
        String NERe = "";
        String day = "";

        if (nsr != null) {
            NSRs = nsr.getRangeStart();
            NSRe = nsr.getRangeEnd();
        }

        if (ner != null) {
            NERs = ner.getRangeStart();
            NERe = ner.getRangeEnd();
            day = String.valueOf(endDayDelta);
        }

        sb.append(this.name).append(",");
        sb.append(this.enabled).append(",");
        //Simple 
        sb.append(",");
        //Permissions
        sb.append(",");
        sb.append(NSRs != null ? NSRs : "").append(",");
        sb.append(NSRe != null ? NSRe : "").append(",");
        sb.append(NERs != null ? NERs : "").append(",");
        sb.append(NERe != null ? NERe : "").append(",");
        sb.append(day != null ? day : "").append(",");
        sb.append(this.timeZone.getID()).append(",");
        sb.append(this.calendarName).append(",");
        return sb.toString();
    }
}
