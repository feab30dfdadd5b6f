/*
 * Parses a schedule definition XML string, reads each field by path lookup, checks the mandatory
 * fields, resolves the firing calendar by its id and passes everything to the subclass factory
 * `getSchedule`. Subclasses supply the message id for each kind of failure and decide whether an
 * end day and end time are required. `deleteRole` edits the XML and then runs it back through
 * `build`, so an edited definition passes the same checks as a new one.
 */
package com.obbenor.scc.common.time;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.common.Builder;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.List;

import org.w3c.dom.Document;

public abstract class ScheduleBuilder implements Builder
{
	/**
	 * Reads every field before checking any of them. The checks then run in a fixed order: name,
	 * calendar id, start time, the end-time checks, time zone, then the calendar lookup. The first
	 * check that fails picks the message, and each message carries the raw definition XML.
	 */
	public Schedule build(String schedDefXML) throws SCCException
	{
		Schedule schedule = null;
		Document groupDefDoc = null;
		CachedXPathHelper xpathHelper = null;
		try{
			groupDefDoc = XMLUtil.getDocument(schedDefXML);					
		} 
		catch (ComponentException ex) 
		{
			// Parse failures are wrapped, so callers of `build` only ever see `SCCException`.
			throw new SCCException(ex);
		}
		xpathHelper = new CachedXPathHelper(groupDefDoc);

		String name = xpathHelper.getStringVal(ScheduleConstants.X_NAME);
		String desc = xpathHelper.getStringVal(ScheduleConstants.X_DESC); 

		boolean enabled = xpathHelper.getBooleanValue(ScheduleConstants.X_ENABLED);

		List roles = xpathHelper.getListStringValues(ScheduleConstants.X_ROLE);

		String calendarId = xpathHelper.getStringVal(ScheduleConstants.X_CALENDAR_ID);

		String vistype = xpathHelper.getStringVal(ScheduleConstants.X_VISTYPE);
		// A missing `vistype` element leaves the schedule public. The compare is exact and
		// case-sensitive, so "private" and also "PUBLIC" both make it non-public.
		boolean isPublic = true;

		if(vistype != null){
			isPublic = vistype.equals(ScheduleConstants.VISTYPE_PUBLIC); 
		}

		String scheduleStartTime = xpathHelper.getStringVal(ScheduleConstants.X_SCHEDULE_START_TIME);
		String scheduleEndDay = xpathHelper.getStringVal(ScheduleConstants.X_SCHEDULE_END_DAY);
		String scheduleEndTime = xpathHelper.getStringVal(ScheduleConstants.X_SCHEDULE_END_TIME);
		String timeZone = xpathHelper.getStringVal(ScheduleConstants.X_TIME_ZONE);
		boolean useEventTime = xpathHelper.getBooleanValue(ScheduleConstants.X_USE_EVENT_TIME);

		if(name == null || name.trim().length() == 0){
			throw new SCCException(new EngineMessage(getInvalidScheduleMessageId(), schedDefXML));
		}
		if(calendarId == null || calendarId.trim().length() == 0){
			throw new SCCException(new EngineMessage(getInvalidCalendarMessageId(), schedDefXML));
		}	
		if(scheduleStartTime == null || scheduleStartTime.trim().length() == 0){
			throw new SCCException(new EngineMessage(getInvalidStartTimeMessageId(), schedDefXML));
		}
		// The end day and end time are only checked when the subclass requires them. Otherwise
		// blank values pass through to `getSchedule` unchanged.
		if(isEndTimeRequired()){
			if(scheduleEndTime == null || scheduleEndTime.trim().length() == 0){
				throw new SCCException(new EngineMessage(getInvalidEndTimeMessageId(), schedDefXML));
			}
			if(scheduleEndDay == null || scheduleEndDay.trim().length() == 0){
				throw new SCCException(new EngineMessage(getInvalidEndDayMessageId(), schedDefXML));
			}
			// This is a plain string compare, not a time compare. For example, "2:00" and "02:00"
			// count as different and pass this check.
			if(scheduleStartTime.equals(scheduleEndTime)){
				throw new SCCException(new EngineMessage(getStartTimeEndTimeSameMessageId(), schedDefXML));
			}
		}
		if(timeZone == null || timeZone.trim().length() == 0){
			throw new SCCException(new EngineMessage(getInvalidTimeZoneMessageId(), schedDefXML));
		}

		// A null result means the calendar service has no calendar with this id, even though the
		// id itself was non-blank.
		FiringCalendar firingCalendar = SCCAgentContext.getCalendarService().getCalendar(calendarId);
		if(firingCalendar == null){
			throw new SCCException(new EngineMessage(getInvalidFiringScheduleMessageId(), schedDefXML));
		}

		schedule = getSchedule(schedDefXML, name, desc, enabled, roles, scheduleStartTime, scheduleEndTime, scheduleEndDay, calendarId, timeZone, firingCalendar, useEventTime, isPublic);

		return schedule;
	}

	public abstract String getInvalidStartTimeMessageId();

	public abstract String getInvalidEndTimeMessageId();

	public abstract String getInvalidEndDayMessageId();

	public abstract String getStartTimeEndTimeSameMessageId();

	public abstract String getInvalidTimeZoneMessageId();

	public abstract String getInvalidFiringScheduleMessageId();

	public abstract String getInvalidCalendarMessageId();

	public abstract String getInvalidScheduleMessageId();

	/**
	 * Returns true if end day/time is required in schedule definition.
	 */
	public abstract boolean isEndTimeRequired();

	public abstract Schedule getSchedule(String schedDefXML, String name, String desc, boolean enabled, 
			List roles, String scheduleStartTime, String scheduleEndTime, String scheduleEndDay, String calendarId, 
			String timeZone, FiringCalendar firingCalendar, boolean useEventTime, boolean isPublic);

	/**
	 * Removes the role from the role schedule.
	 * 
	 * @param oldRuleSchedXml
	 *            schedule definition xml.
	 * @param roleId
	 *            ID to be removed from role schedule.
	 * @return Schedule Schedule definition after removing role.
	 */
	public Schedule deleteRole(String oldRuleSchedXml, String roleId) throws SCCException {

		// Blank input is rejected before any XML edit. Unlike the messages in `build`, this
		// message does not include the definition.
		validateScheduleDef(oldRuleSchedXml);

		// Hands the `role` element name and the id to `XMLUtil.deleteElement`. The edited XML is
		// then rebuilt, so a definition left invalid by the removal makes `build` throw.
		String newSchedDef = XMLUtil.deleteElement(oldRuleSchedXml, ScheduleConstants.ROLE, roleId);
		return build(newSchedDef);

	}
	
	private void validateScheduleDef(String ruleScheduleXml) throws SCCException{
		if (ruleScheduleXml == null || ruleScheduleXml.trim().length()==0) {
			throw new SCCException(new EngineMessage(this.getInvalidScheduleMessageId()));
		}
	}

}
