package com.obbenor.component.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The object types of an export file, by type index: their names (OBJECT_LIST) and the XPath that
 * finds each object of the type in the file (OBJECT_XPATH_LIST). The file's root is "export"; each
 * type's objects stand in a folder element under it, each object in the root element that the
 * engine's own builder of that object reads (role, user, group, slaCalendar, ...). SLC schedules (16)
 * and SLCs (17) hold several kinds: their XPath is a base to which each kind of SLC_SCHEDULE_TYPES or
 * SLC_TYPES is appended. System settings (18) are the exported services, told apart by their
 * serviceClass.
 */
public final class ImportExportUtilConstants {

  public static final List<String> OBJECT_LIST = Collections.unmodifiableList(Arrays.asList(
      "Roles",
      "Users",
      "Data Visibility Groups",
      "Server Groups",
      "Calendars",
      "E-mail Lists",
      "Actions",
      "Rules",
      "Metadata Rules",
      "Process Monitor SLCs",
      "Process Monitor Wildcard SLCs",
      "Report Criteria",
      "Servers",
      "Report Schedules",
      "Report Groups",
      "User Profiles",
      "SLC Schedules",
      "SLCs",
      "System Settings"));

  public static final List<String> OBJECT_XPATH_LIST = Collections.unmodifiableList(Arrays.asList(
      "/export/roles/role",
      "/export/users/user",
      "/export/dataVisibilityGroups/dataVisibilityGroup",
      "/export/serverGroups/group",
      "/export/calendars/slaCalendar",
      "/export/messageLists/messageList",
      "/export/actions/action",
      "/export/rules/rule",
      "/export/metadataRules/metadataAction",
      "/export/slcs/slcPmGroup",
      "/export/slcs/slcPmWcGroup",
      "/export/reportCriteria/*",
      "/export/servers/*",
      "/export/reportSchedules/*",
      "/export/reportGroups/*",
      "/export/profiles/*",
      "/export/slcSchedules/",
      "/export/slcs/",
      "/export/systemSettings/service"));

  public static final int TOTAL_OBJECTS = OBJECT_LIST.size();

  /** The kinds of SLC schedule, appended to the SLC Schedules XPath. */
  public static final String[] SLC_SCHEDULE_TYPES = {"calendarSchedule", "durationSchedule"};

  /** The kinds of SLC, appended to the SLCs XPath. */
  public static final String[] SLC_TYPES = {"slaWCGroup", "slaGroup", "workflowSlcGroup"};

  private ImportExportUtilConstants() {
  }
}
