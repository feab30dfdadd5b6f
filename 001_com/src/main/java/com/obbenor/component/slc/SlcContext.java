/*
 * Gives collaborators in the package one place to resolve named definitions by their IDs, such as
 * message lists, schedules, calendars, groups and modules. It also gives access to shared services
 * like the scheduler, object manager, broadcaster and recovery service.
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

/**
 * This interface defines a few helper methods shared with several other classes within the package.
 */
public interface SlcContext
{
	public String getVisibilityGroup();
    public String getContextName();
    public MessageList lookupMessageList(String msgListId);
    public SlcSchedule lookupSchedule(String schedId);
    /**
     * Only the calendar lookup declares SlcException; the other lookups declare no checked
     * exception.
     */
    public FiringCalendar lookupCalendar(String calId) throws SlcException;
    public SlcGroup lookupGroup(String groupId);
    public SlcSchedulerIF getScheduler();
    public SlcObjectManager getObjectManager();
    public SlcComponentBuilder getComponentBuilder();
    public Groups getPmWcGroups();
    public Groups getPmWfGroups();
    public NotificationBroadcaster getBroadcaster();
    public Module lookupModule(String moduleName);
    public NotificationBuilder getNotificationBuilder();
    public RecoveryService getRecoveryService();
    /**
     * Returns a ReadWriteLock from the oswego concurrent library.
     */
    public ReadWriteLock getCrudLock();
}
