package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.slc.SlcException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * This is the external interface to the functionality of SlcService.
 */
public interface SlcServiceMBean extends IBasicService {

    /**
     * Returns a raw List, so callers must cast its elements. Like the other lookups here, the
     * caller is named by a plain String.
     */
    public List getDefaultJeopardyMessages(String username) throws SlcException;

    public List getDefaultFireOnceMessages(String username) throws SlcException;

    /**
     * Create an SLA schedule.
     */
    public String createSLASchedule(String sched) throws SlcException;

    /**
     * Update an SLA schedule.
     */
    public void updateSLASchedule(String sched) throws SlcException;

    /**
     * Delete an SLA schedule
     */
    public void deleteSLASchedule(String scheduleName) throws SlcException;

    /**
     * Delete an SLA schedule
     */
    public void deleteSLASchedule(String scheduleName, boolean reRun) throws SlcException;

    /**
     * Create an SLA message list.
     */
    public String createMessageList(String msgList) throws SlcException;

    /**
     * Update an SLA message list.
     */
    public void updateMessageList(String msgList) throws SlcException;

    /**
     * Delete an SLA message list
     */
    public void deleteMessageList(String msgListName) throws SlcException;

    /**
     * Create an SLA group.
     */
    public String createSLAGroup(String group) throws SlcException;

    /**
     * Update an SLA group.
     */
    public void updateSLAGroup(String group) throws SlcException;

    /**
     * Delete an SLA group
     */
    public void deleteSLAGroup(String groupName) throws SlcException;

    /**
     * Delete an SLA group
     */
    public void deleteSLAGroup(String groupName, String userId) throws SlcException;

    /*
     * Get all SLA schedules related to user specified.
     */
    public List getSLAScheduleNames(String user) throws SlcException;

    /**
     * Get all the SLA schedules the user is allowed to see.
     */
    public List getSLASchedules(String userId) throws SlcException;

    /*
     * Get all message lists related to user.
     */
    public List getMessageListNames(String user) throws SlcException;

    /**
     * Return the SLC Event properties used for events to match.
     */
    public Properties getEventMatchProperties(Locale requestLocale) throws SCCException;

    /**
     * Get all the message lists the user is allowed to see.
     */
    public List getMessageLists(String userId) throws SlcException;

    /*
     * Get all SLA groups related to user specified.
     */
    public List getSLAGroupNames(String user) throws SlcException;

    /*
     * Get all SLA groups related to user specified.
     */
    public List<String> getSLAGroupNames(String user, String displayLocale) throws SlcException;

    /*
     * Get all SLA groups this user is allowed to see.
     */
    public List getSLAGroups(String userId) throws SlcException;

    /*
     * Get all SLA groups this user is allowed to see.
     */
    public List<String> getSLAGroups(String userId, String displayLocale) throws SlcException;

    /**
     * Get all SLA wildcard groups this user is allowed to see.
     */
    public List getSLAWCGroupNames(String userId) throws SlcException;

    /**
     * Get all SLA wildcard groups this user is allowed to see.
     */
    public List<String> getSLAWCGroupNames(String userId, String displayLocale) throws SlcException;

    /**
     * Get all SLA workflow groups this user is allowed to see.
     */
    public List getSLAWFGroupNames(String userId) throws SlcException;

    /**
     * Get all SLA workflow groups this user is allowed to see.
     */
    public List<String> getSLAWFGroupNames(String userId, String displayLocale) throws SlcException;

    /**
     * Looks up a single schedule by name and returns it as one String, while the list methods
     * above return raw Lists.
     */
    public String getSLASchedule(String name) throws SlcException;

    public String getMessageList(String name) throws SlcException;

    public String getSLAGroup(String name) throws SlcException;

    /**
     * Same lookup as the one-argument form, but with the display locale passed as a String rather
     * than a Locale.
     */
    public String getSLAGroup(String name, String displayLocale) throws SlcException;

    /**
     * The wildcard group methods mirror the standard SLA group create, update and delete set.
     */
    public String createSLAWCGroup(String group) throws SlcException;

    public void updateSLAWCGroup(String group) throws SlcException;

    public void deleteSLAWCGroup(String groupName) throws SlcException;

    /**
     * This overload also names the acting user, as deleteSLAGroup(String, String) does.
     */
    public void deleteSLAWCGroup(String groupName, String userId) throws SlcException;

    /**
     * Get all the wildcard groups the user is allowed to see.
     */
    public List getSLAWCGroups(String userId) throws SlcException;

    public List<String> getSLAWCGroups(String userId, String displayLocale) throws SlcException;

    public String createSLAWFGroup(String group) throws SlcException;

    public void updateSLAWFGroup(String group) throws SlcException;

    public void deleteSLAWFGroup(String groupName) throws SlcException;

    /**
     * Overload adding the reRun flag, matching deleteSLASchedule(String, boolean).
     */
    public void deleteSLAWFGroup(String groupName, boolean reRun) throws SlcException;

    public void deleteSLAWFGroup(String groupName, String userId) throws SlcException;

    /**
     * Combines the userId and reRun variants; the other delete overloads each take only one of
     * them.
     */
    public void deleteSLAWFGroup(String groupName, String userId, boolean reRun) throws SlcException;

    /**
     * Get all the workflow groups the user is allowed to see.
     */
    public List getSLAWFGroups(String userId) throws SlcException;

    public List<String> getSLAWFGroups(String userId, String displayLocale) throws SlcException;

    /**
     * Move the group up in the list of groups.
     */
    public void moveUp(String groupName) throws SlcException;

    /**
     * Same move as the one-argument form, with the acting user named.
     */
    public void moveUp(String groupName, String userId) throws SlcException;

    /**
     * Move the date time stamp up.
     */
    public void moveUp(String groupName, int schedule, int index) throws SlcException;

    /**
     * schedule and index are int positions selecting the entry inside the group, as in the
     * three-argument form.
     */
    public void moveUp(String groupName, int schedule, int index, String userId) throws SlcException;

    /**
     * Move the group to top in the list of groups.
     */
    public void moveToTop(String groupName) throws SlcException;

    public void moveToTop(String groupName, String userId) throws SlcException;

    /**
     * Move the group down in the list of groups.
     */
    public void moveDown(String groupName) throws SlcException;

    public void moveDown(String groupName, String userId) throws SlcException;

    /**
     * Counterpart of moveUp(String, int, int): schedule and index select the entry to move down.
     */
    public void moveDown(String groupName, int schedule, int index) throws SlcException;

    public void moveDown(String groupName, int schedule, int index, String userId) throws SlcException;

    /**
     * Helper method that returns an HTML representation of the SLAMonitorTable
     */
    public String printSlaMonitorTable(String logLevel, String format);

    /**
     * Like the other print helpers, this declares no exception and returns its output as a String.
     */
    public String printSlaTable();

    public String printMessageListTable();

    /**
     * Helper method that returns an HTML representation of the SLC debug info
     */
    public String printSlcDebugInfo(String displayLocale, Date startDate, Date endDate, ProcessID[] procIDArray);

    /**
     * Takes no date range, locale or process IDs, unlike printSlcDebugInfo.
     */
    public String testPrintSlcDebugInfo();

    /**
     * Get the SLC groups as XML. groupType identifies the type of groups
     * queried (wildcard, workflow, static, or all)
     */
    public List<String> getSlcGroupsAsXML(int groupType);

    /**
     * Bulk removal scoped by userId. This declares SlcException, while the role-deletion updates
     * below declare none.
     */
    public void deleteAllSlcs(String userId) throws SlcException;

    public void deleteAllMessageLists(String userId) throws SlcException;

    /**
     * Server and server group changes are passed by name only.
     */
    public void updateSLAsForServerDelete(String serverName) throws SlcException;

    public void updateSLAsForServerGroupDelete(String serverGroup) throws SlcException;

    public void updateSLAsForServerGroupUpdate(String serverGroup) throws SlcException;

    /**
     * These role-deletion updates declare no exception, unlike the server updates above.
     */
    void updateSlcSchedulesForRoleDeletion(String roleName);

    void updateMessageListsForRoleDeletion(String roleName);

    /**
     * Helper method that returns a HTML representation of the number of SLCs.
     * This output is similar to the printSlaTable
     */
    public String printSlcCounts();

    /**
     * Log the contents of the SLA Monitor table.
     */
    public void logSlcMonitorTable();

    public boolean isSimpleSlcInDB(String serverName);

    /**
     * Despite the is- prefix, this returns a list of Strings rather than a boolean.
     */
    public List<String> isServerExistsinSLAs(String serverName) throws SlcException;

    /**
     * SlcSummaryReportHelper passes an empty array when dvgRestricted is false. It reads each
     * element as an SlcReportDataHelper.
     */
    public List getAllSlcGroupsReportData(boolean dvgRestricted, String[] dataVisibilityGroupIds) throws SlcException;

    /**
     * Returns the list of SLC groups that have a reference to the specified
     * server group serverGroupName
     */
    public List getReferencesToServerGroup(String serverGroupName);
}
