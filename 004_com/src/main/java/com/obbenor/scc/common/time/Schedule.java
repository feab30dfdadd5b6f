/*
 * Contract for a time schedule whose start time, end time, end day, time zone, roles and calendar
 * decide whether an event time falls inside a processing window. Callers either compute the window
 * from an event time or set its start directly, then test times against it.
 */
package com.obbenor.scc.common.time;

import com.obbenor.scc.common.SCCObject;

import java.util.List;
import java.util.TimeZone;

public interface Schedule extends SCCObject {
      public String getScheduleStartTime();
      public List getRoles();
	  public boolean isEnabled();
	  public String getScheduleEndTime();
      public String getScheduleEndDay();
      public String getCalendarId();
      public String getTimeZoneAsString();
      public TimeZone getTimeZone();
      public boolean hasCalendar(String calendarName);
      public boolean isDateAndTimeIncluded(long eventTimeInMillis);
      public String getCronExpression();
      public void updateProcessingWindow(long processingWindowStartDateTimeInMillis);
      public long getProcessingWindowLengthInMillis();
      public void calculateProcessingWindow(long eventDateTimeInMillis);
      public boolean useEventTime();
      /**
       * Each acquire call must be paired with the matching release, and an acquire may throw
       * InterruptedException while waiting.
       */
      public void accquireWriteLock() throws InterruptedException;
      public void releaseWriteLock();
      public void accquireReadLock() throws InterruptedException;      
      public void releaseReadLock();
      public boolean roleExists(String roleId);
}
