/*
 * A report schedule that reuses ScheduleAbstract with only a start time. The end time and end day
 * are always null, and only the start time is parsed.
 */
package com.obbenor.scc.agent.services.report;

import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.scc.common.time.ScheduleAbstract;

import java.util.List;

/**
 * implementation of ReportSchedule, delegates to ScheduleAbstract
 *
 */
public class ReportScheduleImpl
  extends ScheduleAbstract
  implements ReportSchedule
{
  //================================================================================================
  // CONSTRUCTOR
  //================================================================================================

  public ReportScheduleImpl ( String schedDef,
                              String id,
                              String desc,
                              boolean enabled,
                              List roles,
                              String scheduleStartTime,
                              String calendarId,
                              String timeZoneString,
                              FiringCalendar calendar,
                              boolean useEventTime,
                              boolean isPublic)
  {
    // The two nulls fill the end time and end day positions of the ScheduleAbstract constructor.
    super (schedDef, id, desc, enabled, roles, scheduleStartTime, null, null, calendarId, timeZoneString, calendar, useEventTime, isPublic);
  }

  //================================================================================================
  // OTHER METHODS
  //================================================================================================
  
  public void parseTime()
  {
    // Parses only the start time, since the end fields passed to the parent are null.
    parseStartTime();
  }
  
  // intentionally ignores the passed definition
  public void setDef (String xml)
  {
  }
}
