package com.obbenor.component.slc.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.ReentrantWriterPreferenceReadWriteLock;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.jmx.EventBroadcaster;
import com.obbenor.component.common.jmx.NotificationBroadcaster;
import com.obbenor.component.common.time.DailyRecurrence;
import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.slc.DummyRecoveryService;
import com.obbenor.component.slc.MessageList;
import com.obbenor.component.slc.NotificationBuilder;
import com.obbenor.component.slc.PmNotificationBuilder;
import com.obbenor.component.slc.RecoveryService;
import com.obbenor.component.slc.SlcComponentBuilder;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcObjectManager;
import com.obbenor.component.slc.group.Groups;
import com.obbenor.component.slc.group.NormalEventMatcher;
import com.obbenor.component.slc.group.SlcGroup;
import com.obbenor.component.slc.group.SlcProperty;
import com.obbenor.component.slc.group.SlcPropertyCollection;
import com.obbenor.component.slc.group.SlcSet;
import com.obbenor.component.slc.group.StandardSlc;
import com.obbenor.component.slc.group.StandardSlcGroup;
import com.obbenor.component.slc.module.Module;
import com.obbenor.component.slc.module.ProcessSlcModule;
import com.obbenor.component.slc.schedule.CalendarSchedule;
import com.obbenor.component.slc.schedule.DummySlcScheduler;
import com.obbenor.component.slc.schedule.SlcSchedule;
import com.obbenor.component.slc.schedule.SlcScheduler;
import com.obbenor.component.slc.schedule.SlcSchedulerIF;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ProcessMissingEventsMonitorTest {

	/**
	 * The engine's side of a monitor: its scheduler, broadcaster, notification builder and recovery,
	 * and the process module and calendar that it looks up.
	 */
	private static SlcContext context(final SlcSchedulerIF scheduler, final NotificationBroadcaster broadcaster,
			final Module[] module, final FiringCalendar calendar) {
		final NotificationBuilder builder = new PmNotificationBuilder();
		final RecoveryService recovery = new DummyRecoveryService();
		final ReadWriteLock crudLock = new ReentrantWriterPreferenceReadWriteLock();
		return new SlcContext() {
			public String getVisibilityGroup() { return "dvg1"; }
			public String getContextName() { return "test"; }
			public MessageList lookupMessageList(String msgListId) { return null; }
			public SlcSchedule lookupSchedule(String schedId) { return null; }
			public FiringCalendar lookupCalendar(String calId) { return calendar; }
			public SlcGroup lookupGroup(String groupId) { return null; }
			public SlcSchedulerIF getScheduler() { return scheduler; }
			public SlcObjectManager getObjectManager() { return null; }
			public SlcComponentBuilder getComponentBuilder() { return null; }
			public Groups getPmWcGroups() { return null; }
			public Groups getPmWfGroups() { return null; }
			public NotificationBroadcaster getBroadcaster() { return broadcaster; }
			public Module lookupModule(String moduleName) { return module[0]; }
			public NotificationBuilder getNotificationBuilder() { return builder; }
			public RecoveryService getRecoveryService() { return recovery; }
			public ReadWriteLock getCrudLock() { return crudLock; }
		};
	}

	@Test
	void processThatDoesNotStartInItsStartRangeRaisesTheMissedStartEvent() throws Exception {
		BlockingQueue<EventNotification> raised = new LinkedBlockingQueue<EventNotification>();
		EventBroadcaster broadcaster = new EventBroadcaster();
		broadcaster.addNotificationListener((n, handback) -> raised.add((EventNotification) n), null, null);
		DummySlcScheduler scheduler = new DummySlcScheduler();
		SlcContext context = context(scheduler, broadcaster, new Module[1], null);

		List properties = new ArrayList();
		properties.add(new SlcProperty("processName", "PAYROLL"));
		StandardSlcGroup group = new StandardSlcGroup("payroll", "nightly payroll", true, new ArrayList(), 0, 0, true,
			context, "process", properties, new ArrayList());
		StandardSlc slc = new StandardSlc("payroll-start", null, properties);
		new SlcSet(group).add(slc);

		// The process must start between 1.5 s and 2 s from now; no start event ever arrives. The
		// window stays open a minute longer, so the monitor does not expire during the test.
		long now = System.currentTimeMillis();
		TimeMonitoringWindow window = new TimeMonitoringWindow(new Date(now + 1500), new Date(now + 2000), null, null, 0, 60000);
		ProcessMissingEventsMonitor monitor = new ProcessMissingEventsMonitor(context, null, "payroll-start.anon",
			window, slc, new NormalEventMatcher(new SlcPropertyCollection(properties)));
		try {
			monitor.startMonitoring();

			EventNotification rangeStart = raised.poll(5, TimeUnit.SECONDS);
			EventNotification missed = raised.poll(5, TimeUnit.SECONDS);
			assertNotNull(rangeStart);
			assertEquals("CSLC047E", rangeStart.getMessageId());
			assertNotNull(missed);
			assertEquals("CSLC034E", missed.getMessageId());
			// the missed start is dated at the end of the start range that it missed
			assertEquals(now + 2000, missed.getLongVal("sourceEventTime"));
			assertEquals(6, missed.getEventType());
			assertEquals("payroll-start", missed.getString("slcId"));
			assertEquals("payroll", missed.getString("groupId"));
			assertEquals("PAYROLL", missed.getProcessName());
			assertEquals(String.valueOf(monitor.getMonitorId()), missed.getString("slcInstanceId"));
		} finally {
			scheduler.stopScheduler();
		}
	}

	@Test
	void scheduleEditWhileAProcessRunsStillWatchesTheNextWindow() throws Exception {
		final List<Object> handbacks = new ArrayList<Object>();
		DummySlcScheduler scheduler = new DummySlcScheduler() {
			public SlcScheduler.Handle scheduleCalMonitors(String taskName, CalendarSchedule csched, Class taskClass,
					MetaMonitor metaMon, long referenceTime, Object handback) throws SlcException {
				handbacks.add(handback);
				return super.scheduleCalMonitors(taskName, csched, taskClass, metaMon, referenceTime, handback);
			}
		};
		long day = 24 * 60 * 60 * 1000L;
		Date today = new Date(System.currentTimeMillis() / day * day);
		Module[] module = new Module[1];
		SlcContext context = context(scheduler, new EventBroadcaster(), module,
			FiringCalendar.getCalendar("daily", new DailyRecurrence(today, 1)));
		ProcessSlcModule process = new ProcessSlcModule("process", context);
		module[0] = process;
		try {
			List properties = new ArrayList();
			properties.add(new SlcProperty("nodeId", "CD1"));
			properties.add(new SlcProperty("processName", "PAYROLL"));
			CalendarSchedule allDay = new CalendarSchedule("allDay", "", true, "00:00", "23:59", null, null, "daily",
				TimeZone.getTimeZone("UTC"), 0, context, true, false);
			StandardSlcGroup group = new StandardSlcGroup("payroll", "daily payroll", true, new ArrayList(), 0, 0, false,
				context, "process", properties, new ArrayList());
			StandardSlc slc = new StandardSlc("payroll-start", allDay, properties);
			SlcSet set = new SlcSet(group);
			set.add(slc);
			set.activate(context);
			CalendarMetaMonitor metaMonitor = (CalendarMetaMonitor) slc.getMetaMonitor();

			// the scheduler builds today's monitor, the payroll process starts, and tomorrow's monitor waits
			metaMonitor.constructMonitor(today, new Date(today.getTime() + day), handbacks.get(0));
			EventNotification start = new EventNotification(new Object());
			start.setEventType("3");
			start.setAttribute("nodeId", "CD1");
			start.setAttribute("processName", "PAYROLL");
			start.setAttribute("processId", "7");
			start.setAttribute("dateTime", new Date());
			assertTrue(process.handleEvent(start, null));
			metaMonitor.constructMonitor(new Date(today.getTime() + day), new Date(today.getTime() + 2 * day), handbacks.get(0));
			assertEquals(1, process.numberOfCalMonitors());

			// the schedule is edited: its monitors are rebuilt, the waiting one included
			metaMonitor.updateSchedule();
			metaMonitor.constructMonitor(new Date(today.getTime() + day), new Date(today.getTime() + 2 * day), handbacks.get(1));
			assertEquals(1, process.numberOfCalMonitors());
		} finally {
			scheduler.stopScheduler();
		}
	}
}
