package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.slc.SlcException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Management operations for SLA schedules, message lists and the three group kinds: standard,
 * wildcard (WC) and workflow (WF). Any change to a signature here changes the JMX management
 * interface seen by clients.
 */
public interface SlcServiceMBean extends IBasicService {

    public List getDefaultJeopardyMessages(String dvgName) throws SlcException;

    public List getDefaultFireOnceMessages(String dvgName) throws SlcException;

    public String createSLASchedule(String xml) throws SlcException;

    public void updateSLASchedule(String xml) throws SlcException;

    public void deleteSLASchedule(String name) throws SlcException;

    /**
     * Overload of deleteSLASchedule(String) that takes an explicit force flag.
     */
    public void deleteSLASchedule(String name, boolean force) throws SlcException;

    public String createMessageList(String xml) throws SlcException;

    public void updateMessageList(String xml) throws SlcException;

    public void deleteMessageList(String name) throws SlcException;

    public String createSLAGroup(String xml) throws SlcException;

    public void updateSLAGroup(String xml) throws SlcException;

    public void deleteSLAGroup(String name) throws SlcException;

    /**
     * Overloads taking dvgName act within that dvgName; the single-argument forms take no dvgName.
     */
    public void deleteSLAGroup(String name, String dvgName) throws SlcException;

    public List getSLAScheduleNames(String dvgName) throws SlcException;

    public List getSLASchedules(String dvgName) throws SlcException;

    public List getMessageListNames(String dvgName) throws SlcException;

    public Properties getEventMatchProperties(Locale locale)
      throws SCCException;

    public List getMessageLists(String dvgName) throws SlcException;

    public List getSLAGroupNames(String dvgName) throws SlcException;

    /**
     * The typeCode overloads narrow each listing method by typeCode and return List<String>. Their
     * untyped counterparts return raw Lists.
     */
    public List<String> getSLAGroupNames( String dvgName, String typeCode )
	  throws SlcException;

    public List getSLAGroups(String dvgName) throws SlcException;

    public List<String> getSLAGroups( String dvgName, String typeCode)
	  throws SlcException;

    public List getSLAWCGroupNames(String dvgName) throws SlcException;

    public List<String> getSLAWCGroupNames( String dvgName, String typeCode )
	  throws SlcException;

    public List getSLAWFGroupNames(String dvgName) throws SlcException;

    public List<String> getSLAWFGroupNames( String dvgName, String typeCode )
	  throws SlcException;

    public String getSLASchedule(String name)
           throws SlcException;

    public String getMessageList(String name)
           throws SlcException;

    public String getSLAGroup(String name)
           throws SlcException;

    public String getSLAGroup(String name, String dvgName)
           throws SlcException;

    public String createSLAWCGroup(String xml)
           throws SlcException;

    public void updateSLAWCGroup(String xml)
           throws SlcException;

    public void deleteSLAWCGroup(String name) throws SlcException;

    public void deleteSLAWCGroup(String name, String dvgName) throws SlcException;

    public List getSLAWCGroups(String dvgName)
           throws SlcException;

    public List<String> getSLAWCGroups( String dvgName, String typeCode )
	  throws SlcException;

    public String createSLAWFGroup(String xml)
           throws SlcException;

    public void updateSLAWFGroup(String xml)
           throws SlcException;

    public void deleteSLAWFGroup(String name) throws SlcException;

    /**
     * The deletePending flag is only offered for workflow groups.
     */
    public void deleteSLAWFGroup(String name, boolean deletePending) throws SlcException;

    public void deleteSLAWFGroup(String name, String dvgName) throws SlcException;

    public void deleteSLAWFGroup(String name, String dvgName, boolean deletePending) throws SlcException;

    public List getSLAWFGroups(String dvgName)
           throws SlcException;

    public List<String> getSLAWFGroups( String dvgName, String typeCode )
	  throws SlcException;

    public void moveUp(String name)
           throws SlcException;

    public void moveUp(String name, String dvgName)
           throws SlcException;

    public void moveUp(String name, int position, int positions) throws SlcException;

    public void moveUp(String name, int position, int positions, String dvgName) throws SlcException;

    public void moveToTop(String name)
           throws SlcException;

    public void moveToTop(String name, String dvgName)
           throws SlcException;

    public void moveDown(String name)
           throws SlcException;

    public void moveDown(String name, String dvgName)
           throws SlcException;

    public void moveDown(String name, int position, int positions) throws SlcException;

    public void moveDown(String name, int position, int positions, String dvgName) throws SlcException;

    /**
     * Returns a text representation of the current SLA Monitor Table.
     * using the supplied group, which may be of any type. This is mainly
     * intended for debug purposes.
     * @param iomod The name of the i/o module
     * @param group The id of the group to display statuses for
     * @return A string listing of the current status of the specified
     * slc group
     */
    public String printSlaMonitorTable(String iomod, String group );

    /**
     * Returns a text representation of the current SLA Table,
     * intended for debug purposes.
     */
    public String printSlaTable();

    /**
     * Returns a text representation of the current Message List Table,
     * intended for debug purposes.
     */
    public String printMessageListTable();
    
    public String printSlcDebugInfo( String groupName, Date startTime, 
        Date endTime, ProcessID[] pids);

    public String testPrintSlcDebugInfo();

    /**
     * Generates a list of XML Strings, each of which represents an SLC Group.
     * At most MAX_SLAS Strings will be returned. 
     */
	public List<String> getSlcGroupsAsXML(int MAX_SLAS);

	/** Deletes all standard, wildcard and wf slcs and their schedules. */
    public void deleteAllSlcs(String dvgName) throws SlcException;
    
    /* Deletes all message lists */
    public void deleteAllMessageLists(String dvgName) throws SlcException;
    
    /**
     * Update any standard and wildcard SLAs that may reference this serverId just deleted from the
     * system, or a serverGroup that contains this serverId which will now have no remaining servers
     */
    public void updateSLAsForServerDelete(String serverId) throws SlcException;

    /**
     * Update any standard and wildcard SLAs that may reference this serverGroupName just deleted from/changed in the
     * system.
     */
    public void updateSLAsForServerGroupDelete(String serverGroupName) throws SlcException;

    /**
     * Server-group update counterpart of updateSLAsForServerGroupDelete.
     */
    public void updateSLAsForServerGroupUpdate(String serverGroupName) throws SlcException;

    /**
     * Update any Slc Group or Message List that may reference this roleName just deleted from/changed in the
     * system.
     */
    public void updateSlcSchedulesForRoleDeletion(String roleName);
    /**
     * Message-list counterpart of updateSlcSchedulesForRoleDeletion. Like it, it declares no
     * checked exception.
     */
    public void updateMessageListsForRoleDeletion(String roleName);

    
    public String printSlcCounts();
    public void logSlcMonitorTable();
    

}
