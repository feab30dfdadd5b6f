/*
 * Declares loading and saving of SLC definitions as XML strings keyed by id (groups, schedules,
 * message lists and firing calendars), along with path lookups and two ordered lists of group
 * names. Failures are reported as SlcException.
 */
package com.obbenor.component.slc;

import java.util.List;

public interface SlcObjectManager {

	public String getSlcGroup(String groupId)
		throws SlcException;
		
	public String getSlcGroupPathonDisk(String groupId)
		throws SlcException;

	public void saveSlcGroupDef(String id, String def)
		throws SlcException;

	public String getSlcSchedulePathonDisk(String schedId) throws SlcException;

	public String getSlcSchedule(String scheduleId)
		throws SlcException;

	public void saveSlcScheduleDef(String id, String def)
		throws SlcException;

	public String getMessageList(String messageListId)
		throws SlcException;

	public void saveMessageListDef(String id, String def)
		throws SlcException;

	public String getFiringCalendar(String calendarId)
		throws SlcException;

	public void saveFiringCalendarDef(String id, String def)
		throws SlcException;

	public String getConfigDirRoot();

	/**
	 * In the implementation below, a saved list is read back by the matching load method, which
	 * stops at the first blank name.
	 */
	public void saveWcOrdering (List groupsInOrder) throws SlcException;

	public List loadWcOrdering () throws SlcException;

	public void saveWfOrdering (List groupsInOrder) throws SlcException;

	public List loadWfOrdering () throws SlcException;
}
