/*
 * A rule schedule whose state and behaviour come from ScheduleAbstract. It adds the RuleSchedule
 * interface, limits time parsing to the start and end times, and ignores definition updates
 * through setDef.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.scc.common.time.ScheduleAbstract;

import java.util.List;

public class RuleScheduleImpl extends ScheduleAbstract implements RuleSchedule {

    /**
     * Form without a FiringCalendar: it delegates to the full constructor with null as the
     * calendar.
     */
    public RuleScheduleImpl(String schedDef, String id, String desc,
            boolean enabled, List roles, String scheduleStartTime,
            String scheduleEndTime, String scheduleEndDay, String calendarId,
            String timeZoneString, boolean useEventTime, boolean isPublic) {
        this(schedDef, id, desc, enabled, roles, scheduleStartTime, 
                scheduleEndTime, scheduleEndDay, calendarId, timeZoneString, 
                null, useEventTime, isPublic);
    }

    public RuleScheduleImpl(String schedDef, String id, String desc,
            boolean enabled, List roles, String scheduleStartTime,
            String scheduleEndTime, String scheduleEndDay, String calendarId,
            String timeZoneText, FiringCalendar calendar, boolean useEventTime,
            boolean isPublic) {
        super(schedDef, id, desc, enabled, roles, scheduleStartTime, 
                scheduleEndTime, scheduleEndDay, calendarId, timeZoneText,
                calendar, useEventTime, isPublic);
    }

    @Override
    public void parseTime() {
        parseStartTime();
        parseEndTime();
    }

    /**
     * The body is empty, so a call leaves the schedule's definition unchanged.
     */
    @Override
    public void setDef(String xml) {
    }
}
