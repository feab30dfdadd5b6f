/*
 * Adapts the generic ScheduleBuilder to rule schedules. Its overrides supply the rule-specific
 * message id for each validation failure, make an end time mandatory, and have getSchedule create
 * RuleScheduleImpl objects from the parsed fields.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.scc.common.time.Schedule;
import com.obbenor.scc.common.time.ScheduleBuilder;

import java.util.List;

public class RuleScheduleBuilder extends ScheduleBuilder {

    @Override
    public String getInvalidStartTimeMessageId() {
        return "CRSC003E";
    }

    @Override
    public String getInvalidEndTimeMessageId() {
        return "CRSC004E";
    }

    @Override
    public String getInvalidEndDayMessageId() {
        return "CRSC005E";
    }

    @Override
    public String getStartTimeEndTimeSameMessageId() {
        return "CRSC008E";
    }

    @Override
    public String getInvalidTimeZoneMessageId() {
        return "CRSC009E";
    }

    @Override
    public String getInvalidFiringScheduleMessageId() {
        return "CRSC022E";
    }

    @Override
    public String getInvalidCalendarMessageId() {
        return "CRSC002E";
    }

    @Override
    public String getInvalidScheduleMessageId() {
        return "CRSC001E";
    }

    /**
     * Returning true marks the end time as required for every rule schedule.
     */
    @Override
    public boolean isEndTimeRequired() {
        return true;
    }

    /**
     * Passes every argument through unchanged, in the same order, to the RuleScheduleImpl
     * constructor that takes a FiringCalendar. RuleSchedMgr casts what build returns to
     * RuleSchedule, which this type satisfies.
     */
    @Override
    public Schedule getSchedule(String schedDef, String id, String desc,
            boolean enabled, List roles, String scheduleStartTime,
            String scheduleEndTime, String scheduleEndDay, String calendarId,
            String timeZoneText, FiringCalendar calendar, boolean useEventTime, boolean isPublic) {
        return new RuleScheduleImpl(schedDef, id, desc, enabled, roles,
                scheduleStartTime, scheduleEndTime, scheduleEndDay, calendarId, 
                timeZoneText, calendar, useEventTime, isPublic);
    }

}
