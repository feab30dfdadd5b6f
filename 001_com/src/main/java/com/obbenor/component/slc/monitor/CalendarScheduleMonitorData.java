/*
 * Carries the saved state of a monitor on a calendar schedule. The common fields go to MonitorData
 * through the constructor, and this class adds four boundary dates and a SchedulerInfo. The nested
 * Window copies the six dates of a TimeMonitoringWindow, and SchedulerInfo holds an id next to two
 * three-slot arrays.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.slc.schedule.CalendarSchedule;
import com.obbenor.component.slc.schedule.SlcSchedulerIF;

import java.io.Serializable;
import java.util.Date;

import org.quartz.CronTrigger;

/**
 * CalendarScheduleMonitorData - contains CalendarSchedule specific monitoring data.
 *
 */
public class CalendarScheduleMonitorData extends MonitorData
{
    public Date nsrS;
    public Date nsrE;
    public Date nerS;
    public Date nerE;
    /**
     * Stored as passed, with no check, so this may be null.
     */
    public SchedulerInfo sInfo;

    public CalendarScheduleMonitorData(String id,
                                       Long instanceId,
                                       String anonMapKey,
                                       String procIdKey,
                                       String monClass,
                                       Date windowStart,
                                       Date windowEnd,
                                       Date nsrS,
                                       Date nsrE,
                                       Date nerS,
                                       Date nerE,
                                       String matcher, 
                                       SchedulerInfo sInfo)
    {
        // MonitorData keeps the id, instance id, both map keys, class name, window bounds and
        // matcher. Only the four dates and sInfo are held here.
        super(id, instanceId, anonMapKey, procIdKey, monClass, windowStart, windowEnd, matcher);

        this.nsrS = nsrS;
        this.nsrE = nsrE;
        this.nerS = nerS;
        this.nerE = nerE;
        this.sInfo = sInfo;
    }

    /**
     * Holds the next three firing times and windows of a scheduler trigger.
     */
    public static class SchedulerInfo implements Serializable{

        private static final long serialVersionUID = 3017145657866531452L;

        private String id_;
        /**
         * Both arrays have a fixed length of three, one slot per upcoming firing, and their
         * elements start as null.
         */
        private Date[] dates_ = new Date[3];
        private Window[] windows_ = new Window[3];
        private String strinRep_;

        public SchedulerInfo(String id, CronTrigger trigger, CalendarSchedule cs,
                             SlcSchedulerIF scheduler) {

            this.id_ = id;
            init(trigger, cs, scheduler);
        }


        private void init(CronTrigger trigger, CalendarSchedule cs, SlcSchedulerIF scheduler) {
            throw new UnsupportedOperationException("SLC Monitoring not implemented for v2");
        }

        /**
         * Return an array containing the next three firing times in the sequence.
         */
        public Date[] getNextThreeFiringTimes() {
            // Returns the held array itself, so a caller writing to its elements changes this
            // object's state. getNextThreeWindows behaves the same way.
            return dates_;
        }

        public Window[] getNextThreeWindows() {
            return windows_;
        }

        /**
         * Return the string representation of this object - primarily for debugging purposes.
         */
        public String toString() {
            return strinRep_;
        }

        public String getId() {
            return id_;
        }
    }

    public static class Window implements Serializable{

        private static final long serialVersionUID = -8433438717469938784L;

        public Date windowStart;
        public Date windowEnd;

        public Date nsrS;
        public  Date nsrE;
        public  Date nerS;
        public  Date nerE;

        /**
         * Takes the boundaries at construction time. The Date objects returned by the window's
         * getters are shared, not cloned here, so later changes on the monitor's window are not
         * tracked.
         */
        public Window(TimeMonitoringWindow mw)
        {
            windowStart = mw.getWindowStart();
            windowEnd = mw.getWindowEnd();
            nsrS = mw.getNsrS();
            nsrE = mw.getNsrE();
            nerS = mw.getNerS();
            nerE = mw.getNerE();
        }
    }
}
