/*
 * String-based management operations: message lists, schedules and groups are created and updated
 * from definition strings and returned as definition strings, each keyed by a string ID. The
 * interface also covers group reordering and text and XML output. Create and update methods return
 * a String, and the list methods return raw Lists, except getSlcGroupsAsXML, which returns
 * List<String>.
 */
package com.obbenor.component.slc;

import java.util.List;

public interface SlcManagerMBean extends SlcConstants
{
	/**
	 * Message list methods.
	 */
	public String createMessageList(String messageListDefn) throws SlcException;

	public String updateMessageList(String messageListDefn) throws SlcException;

	public void removeMessageList(String msgListId) throws SlcException;

	public List getMessageListDefns() throws SlcException;

	public String getMessageListDefn(String msgListId) throws SlcException;

    public List getMessageListNames() throws SlcException;

	/**
	 * Schedule methods.
	 */
	public String createSlcSchedule(String schedDefn) throws SlcException;

	public String updateSlcSchedule(String schedDefn) throws SlcException;

	public void removeSlcSchedule(String schedId) throws SlcException;

	public List getSlcScheduleDefns() throws SlcException;

	public String getSlcScheduleDefn(String schedId) throws SlcException;

    public List getSlcScheduleNames() throws SlcException;

	/**
	 * Group methods.
	 */
	public String createAndRegisterSlcGroup(String groupDefn) throws SlcException;

	/**
	 * Unlike the message list and schedule updates, updateSlcGroup takes an updateOnlyIfExists
	 * flag alongside the definition.
	 */
	public String updateSlcGroup(String groupDefn, boolean updateOnlyIfExists) throws SlcException;

	public void removeSlcGroup(String groupId) throws SlcException;

	public List getSlcGroupDefns() throws SlcException;

	public String getSlcGroupDefn(String groupId) throws SlcException;

    /**
     * There are two getSlcGroupNames overloads: one with no filter and one taking an SlcType.
     */
    public List getSlcGroupNames() throws SlcException;

	public List getSlcGroupNames(SlcType groupType) throws SlcException;
	
	/**
	 * Relative Monitor methods.
	 */
	
	public void moveUp(String groupId) throws SlcException;
	
	public void moveDown(String groupId) throws SlcException;
	
	/**
	 * These overloads add a repeat count and a user number to the single-step moveUp and moveDown.
	 */
	public void moveUp(String groupId, int times, int userNum) throws SlcException;
	
	public void moveDown(String groupId, int times, int userNum) throws SlcException;
	
	/**
	 * Misc methods. ;^)
	 */
	public String printSlcMonitorTable(String name, String date);

	public String printSlcTable();
	
	public String printMessageListTable();

	/**
	 * formats the slcs as xml documents
	 */
	public List<String> getSlcGroupsAsXML( int detailLevel );
}
