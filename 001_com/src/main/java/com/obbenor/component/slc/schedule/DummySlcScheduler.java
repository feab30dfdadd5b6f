/*
 * Implements the scheduler interface without Quartz. Every timer-style schedule call goes straight
 * to one java.util.Timer. Calendar monitoring is only simulated: it returns a handle whose first
 * fire time is one second after the reference time, and descheduling does nothing.
 */
package com.obbenor.component.slc.schedule;

import com.obbenor.component.slc.CallbackTimerTask;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.monitor.MetaMonitor;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.quartz.SchedulerException;

public class DummySlcScheduler implements SlcSchedulerIF {
	
    Timer timer=new Timer();
    
	/**
	 * The null check makes repeated stops harmless, but the schedule methods use the timer
	 * directly, so they must be called before this.
	 */
	public void stopScheduler() throws SchedulerException {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }		
	}

	public SlcScheduler.Handle scheduleCalMonitors(String taskName, CalendarSchedule csched, Class taskClass, MetaMonitor metaMon,
            long referenceTime, Object handback) throws SlcException{
	
		// For example, a reference time of 5,000 ms gives a first fire time of 6,000 ms; the other
		// arguments are ignored.
		SlcScheduler.Handle result= new SlcScheduler.Handle(taskName, new Date(referenceTime+1000));
		return result;
	}
	
	public void deSchedule(SlcScheduler.Handle handle) throws SlcException{
		// NOP
	}

	public void schedule(TimerTask task, long delay) {
		timer.schedule(task, delay);
	}

	public void schedule(TimerTask task, Date delay) {
		timer.schedule(task, delay);
	}
	
	public void schedule(CallbackTimerTask task, long delay) {
		timer.schedule(task, delay);
	}

	public void schedule(CallbackTimerTask task, Date delay) {
		timer.schedule(task, delay);
	}

}
