package com.obbenor.component.slc.schedule;

import com.obbenor.component.slc.CallbackTimerTask;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.monitor.MetaMonitor;

import java.util.Date;
import java.util.TimerTask;

import org.quartz.SchedulerException;

/**
 * Each range check and each scheduling call is declared here, so callers can work through this
 * type rather than through SlcScheduler itself. The schedule overloads differ only in the second
 * argument: a Date gives an absolute start time, and a long gives a delay in milliseconds from the
 * call. Removing a job takes the Handle returned by scheduleCalMonitors.
 */
public interface SlcSchedulerIF {

	/**
	 * Causes the scheduler to stop.
	 *
	 * @throws SchedulerException
	 */
	public void stopScheduler() throws SchedulerException;

	/**
	 * Adds the job to the scheduler that will run the monitor at the specified
	 * interval between start and end times.
	 * @throws SlcException
	 */
	public SlcScheduler.Handle scheduleCalMonitors(
			String scheduledJobsKeys, CalendarSchedule schedule,
			@SuppressWarnings("rawtypes") Class monitorClass,
			MetaMonitor metaData,
			long schedInterval,
			Object contextObj)
		throws SlcException;

	/**
	 * Removes a job from the scheduler.
	 * @param scheduleHandle the handle to the job that's being taken out of the scheduler
	 * @throws SlcException
	 */
	public void deSchedule(SlcScheduler.Handle scheduleHandle)throws SlcException;

	/**
	 * Adds an arbitrary callback to the Timer based on the start Date.
	 * @param cctt the arbitrary callback to add, not null
	 * @param start the Date when we want it to start
	 */
	public void schedule( CallbackTimerTask cctt, Date start );

	/**
	 * Adds an arbitrary callback to the Timer based on a delay.
	 * @param cctt the arbitrary callback to add, not null
	 * @param started the number of ms after which when we want it to start
	 */
	public void schedule( CallbackTimerTask cctt, long started );

	/**
	 * Adds a timerTask to the Timer based on the start Date.
	 * @param tt the timerTask to add, not null
	 * @param start the Date when we want it to start
	 */
	public void schedule( TimerTask tt, Date start );

	/**
	 * Adds a timerTask to the Timer based on a delay.
	 * @param tt the timerTask to add, not null
	 * @param started the number of ms after which when we want it to start
	 */
	public void schedule( TimerTask tt, long started );
}
