package com.obbenor.component.common;

import java.util.ListResourceBundle;

/**
 * Display names of the event type codes of EventList (1 to 17), read through EventTypeUtil.
 */
public class EventTypes extends ListResourceBundle {

  protected Object[][] getContents() {
    return new Object[][] {
      {"1", "Process Step Started"},
      {"2", "Process Step Ended"},
      {"3", "Process Started"},
      {"4", "Process Ended"},
      {"5", "Server Status"},
      {"6", "Service Level Criteria"},
      {"7", "Server Shutdown Started"},
      {"8", "Server Shutdown"},
      {"9", "Process Status"},
      {"10", "Server License"},
      {"11", "Server Error"},
      {"12", "Server Command"},
      {"13", "Connection Started"},
      {"14", "Connection Shutdown Started"},
      {"15", "Engine Status"},
      {"16", "Process Queued"},
      {"17", "Process Interrupted"},
    };
  }
}
