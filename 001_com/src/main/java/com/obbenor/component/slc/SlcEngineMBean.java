/*
 * Management operations on SLC objects that are already built: schedules, message lists and groups
 * are added, updated, removed and fetched as objects keyed by string IDs. The interface also
 * covers group reordering and text, XML and report output. Extending SlcConstants exposes the
 * group selector ints and the other constants to callers.
 */
package com.obbenor.component.slc;

import com.obbenor.component.slc.group.SlcGroup;
import com.obbenor.component.slc.schedule.SlcSchedule;

import java.util.List;

public interface SlcEngineMBean extends SlcConstants
{
	/**
	 * Schedule methods.
	 */
	public void addSlcSchedule(SlcSchedule schedule) throws SlcException;

	public void updateSlcSchedule(SlcSchedule schedule) throws SlcException;

	public void removeSlcSchedule(String schedId) throws SlcException;

    public List getSlcScheduleNames();

	public SlcSchedule getSlcSchedule(String schedId) throws SlcException;
	
	/**
	 * Message ID List methods.
	 */
	public void addMessageList(MessageList msgList) throws SlcException;

	public void updateMessageList(MessageList msgList) throws SlcException;

	public void removeMessageList(String msgListId) throws SlcException;

    public List getMessageListNames();

	public MessageList getMessageList(String msgListId) throws SlcException;

	/**
	 * Group methods.
	 */
	public void addSlcGroup(SlcGroup group) throws SlcException;
	public void loadSlcGroup(SlcGroup group) throws SlcException;

	public void updateSlcGroup(SlcGroup group) throws SlcException;

	public void removeSlcGroup(String groupId) throws SlcException;

	/**
	 * Here the group names are filtered by SlcType, while the manager interface also offers an
	 * overload without a filter.
	 */
	public List getSlcGroupNames(SlcType type) throws SlcException;

    public SlcGroup getSlcGroup(String groupId) throws SlcException;
	
	/**
	 * Unlike the other lookups, this one declares no exception and returns a raw List for a
	 * schedule ID.
	 */
	public List getGroupsUsingSchedule(String schedId);

	/**
	 * Relative Monitor Methods 
	 */	
	
	public void moveUp(String groupId) throws SlcException;
	
	public void moveDown(String groupId) throws SlcException;
	
	/**
	 * Misc methods. ;^)
	 */
	public String printSlcMonitorTable(String name, String date);

	public String printSlcTable();
		
	/**
	 * groupType is a plain int; SlcConstants, inherited here, declares the int selectors
	 * standardGroups through allGroups.
	 */
	public String getSlcGroupsAsXML(int groupType);
	
	/** get the Service Level monitors and format them as a list of data elements for Cognos */
	public List getSlcGroupsReportDataForCognos() throws SlcException;
	
	public String printMessageListTable();

    /** returns the counts formatted as text. */
    public String printSlcCounts();
}
