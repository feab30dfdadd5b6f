package com.obbenor.scc.agent.services.report;

import com.obbenor.scc.common.time.Schedule;

/**
 * Adds constants for the known fields in schedule xml.
 *
 */
public interface ReportSchedule
  extends Schedule
{
  //Schedule UniqueId
  public static final String REPORT_SCHEDULE_ID = "reportScheduleId";
}
