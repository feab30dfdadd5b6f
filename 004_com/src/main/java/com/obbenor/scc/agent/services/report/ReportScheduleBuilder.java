/*
 * Supplies the message ids for each schedule validation failure and builds ReportScheduleImpl
 * objects, with no end time required for report schedules.
 */
package com.obbenor.scc.agent.services.report;

import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.scc.common.time.Schedule;
import com.obbenor.scc.common.time.ScheduleBuilder;

import java.util.List;

/**
 * This class defines the resource bundle message ids
 * for messages displayed to users, and creates the
 * Report schedule objects.
 *
 */
public class ReportScheduleBuilder
  extends ScheduleBuilder
{
  //========================================================================
  // Resource Bundle Message id's associated with this type of schedule
  //========================================================================
  public String getInvalidStartTimeMessageId()
  {
    return "CRSC003E";
  }
  
  public String getInvalidEndTimeMessageId()
  {
    return "CRSC004E";
  }
  
  public String getInvalidEndDayMessageId()
  {
    return "CRSC005E";
  }

  public String getStartTimeEndTimeSameMessageId()
  {
    return "CRSC008E";
  }

  public String getInvalidTimeZoneMessageId()
  {
    return "CRSC009E";
  }
  
  
  
  public String getInvalidFiringScheduleMessageId()
  {
    return "CRSC022E";
  }
  
  
  
  public String getInvalidCalendarMessageId()
  {
    return "CRSC002E";
  }
  
  public String getInvalidScheduleMessageId()
  {
    return "CRSC001E";
  }
  
  
  /**
   * Returns false, so report schedules are accepted without an end time.
   */
  public boolean isEndTimeRequired()
  {
    return false;
  }

  /**
   * scheduleEndTime and scheduleEndDay are accepted to match the ScheduleBuilder signature but are
   * not passed on, because ReportScheduleImpl has no parameters for them.
   */
  public Schedule getSchedule(String schedDef, String id, String desc, boolean enabled, List roles, String scheduleStartTime,
                              String scheduleEndTime, String scheduleEndDay, String calendarId, String timeZoneString, FiringCalendar calendar, boolean useEventTime, boolean isPublic)
  {
    return new ReportScheduleImpl(schedDef, id, desc, enabled, roles, scheduleStartTime, calendarId, timeZoneString, calendar, useEventTime, isPublic);
  }
}
