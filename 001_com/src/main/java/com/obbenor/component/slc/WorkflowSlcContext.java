/*
 * Wraps another SlcContext and forwards each SlcContext method it implements to it, except
 * getBroadcaster, which returns a WorkflowNotificationBroadcaster set separately.
 * setWfNotificationBroadcaster must be called before getBroadcaster, or getBroadcaster throws
 * RuntimeException. Lookups, scheduler, object manager, groups and the CRUD lock are therefore the
 * wrapped context's own objects, shared with anything else that uses it.
 */
package com.obbenor.component.slc;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;

import com.obbenor.component.common.jmx.NotificationBroadcaster;
import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.slc.group.Groups;
import com.obbenor.component.slc.group.SlcGroup;
import com.obbenor.component.slc.module.Module;
import com.obbenor.component.slc.schedule.SlcSchedule;
import com.obbenor.component.slc.schedule.SlcSchedulerIF;

public class WorkflowSlcContext implements SlcContext {

	/**
	 * Receives all delegated calls; a null context makes every delegating method throw
	 * NullPointerException.
	 */
	SlcContext wrappedSlcContext;
	WorkflowNotificationBroadcaster wfNotificationBroadcaster;
	
	public WorkflowSlcContext (SlcContext slcContext) {
		this.wrappedSlcContext = slcContext;
	}
	
	@Override
	public String getVisibilityGroup() {
		// Identity, such as visibility group and context name, also comes from the wrapped
		// context, so this wrapper cannot be told apart from it by name.
		return wrappedSlcContext.getVisibilityGroup();
	}
	
	/**
	 * Can be called again to swap the broadcaster; passing null makes getBroadcaster fail again.
	 */
	public void setWfNotificationBroadcaster(
			WorkflowNotificationBroadcaster wfNotificationBroadcaster) {
		this.wfNotificationBroadcaster = wfNotificationBroadcaster;
	}
	
	@Override
	public NotificationBroadcaster getBroadcaster() {
		
		// Throws instead of returning null, so a caller never receives a null broadcaster.
		if (wfNotificationBroadcaster == null)
		{
			throw new RuntimeException("NotificationBroadcaster has not been initialized");
		}
		return wfNotificationBroadcaster;
	}

	@Override
	public String getContextName() {
		return wrappedSlcContext.getContextName();
	}

	@Override
	public MessageList lookupMessageList(String messageListName) {
		return wrappedSlcContext.lookupMessageList(messageListName);
	}

	@Override
	public SlcSchedule lookupSchedule(String scheduleName) {
		return wrappedSlcContext.lookupSchedule(scheduleName);
	}
	
	@Override
	public FiringCalendar lookupCalendar(String calendarName) throws SlcException {
		return wrappedSlcContext.lookupCalendar(calendarName);
	}

	@Override
	public SlcGroup lookupGroup(String groupName) {
		return wrappedSlcContext.lookupGroup(groupName);
	}
	
	@Override
	public SlcSchedulerIF getScheduler() {
		return wrappedSlcContext.getScheduler();
	}
	
	@Override
	public SlcObjectManager getObjectManager() {
		return wrappedSlcContext.getObjectManager();
	}

	@Override
	public SlcComponentBuilder getComponentBuilder() {
		return wrappedSlcContext.getComponentBuilder();
	}
	
	@Override
	public Groups getPmWcGroups() {
		return wrappedSlcContext.getPmWcGroups();
	}
	
	@Override
	public Groups getPmWfGroups() {
		return wrappedSlcContext.getPmWfGroups();
	}
	
	@Override
	public Module lookupModule(String moduleName) {
		return wrappedSlcContext.lookupModule(moduleName);
	}

	@Override
	public NotificationBuilder getNotificationBuilder() {
		return wrappedSlcContext.getNotificationBuilder();
	}

	@Override
	public RecoveryService getRecoveryService() {
		return wrappedSlcContext.getRecoveryService();
	}
	
	/**
	 * Returns the wrapped context's lock itself, so locking through either context guards the same
	 * data.
	 */
	@Override
	public ReadWriteLock getCrudLock() {
		return wrappedSlcContext.getCrudLock();
	}
}
