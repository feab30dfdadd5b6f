package com.obbenor.component.slc;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.slc.group.SlcGroup;
import com.obbenor.component.slc.group.WorkflowSlcGroup;
import com.obbenor.component.slc.schedule.SlcSchedule;

import java.io.IOException;
import java.text.ParseException;

/**
 * Builds the SLC components (groups, schedules, message lists, calendars) from their definitions.
 */
public interface SlcComponentBuilder {

	public SlcGroup buildSlcGroup(String groupDefXml) throws IOException, ParseException, SlcException, ComponentException;

	public WorkflowSlcGroup getWorkflowSlcGroup(String workflowDefXml)
		throws ComponentException, SlcException, ParseException, IOException;

	public SlcSchedule buildSchedule(String scheduleDefXml) throws ComponentException, SlcException, ParseException, IOException;

	public MessageList buildMessageList(String messageListDefXml) throws ComponentException;

	public FiringCalendar buildFiringCalendar(String calDefXml) throws IOException, ParseException, ComponentException;
}
