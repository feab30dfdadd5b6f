/*
 * Builds Quartz cron triggers from a stored start time, optional end time, cron expression and
 * optional time zone. The constructors that take no start time capture the moment the schedule
 * object is built, not the moment a trigger is generated. The cron expression is not checked here;
 * a bad expression fails only when generateTrigger runs, where Quartz's ParseException is wrapped
 * in SchedulerServiceException.
 */
package com.obbenor.scc.agent.services.scheduler;

import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

import org.quartz.Trigger;
import org.quartz.impl.triggers.CronTriggerImpl;

public class CronSchedule extends Schedule {

	Date startTime;
	Date endTime;
	String cronExpression;
	TimeZone timeZone;

	public CronSchedule(String cronExpression) {
		this(new Date(), null, cronExpression, null);
	}

	public CronSchedule(String cronExpression, TimeZone timeZone) {
		this(new Date(), null, cronExpression, timeZone);
	}

	public CronSchedule(Date startTime, String cronExpression) {
		this(startTime, null, cronExpression, null);
	}

	public CronSchedule(Date startTime, Date endTime, String cronExpression) {
		this(startTime, endTime, cronExpression, null);
	}

	public CronSchedule(Date startTime, Date endTime, String cronExpression, TimeZone timeZone) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.cronExpression = cronExpression;
		this.timeZone = timeZone;
	}

	@Override
	public Trigger generateTrigger(String groupName, String jobName, String jobGroup)
			throws SchedulerServiceException {
		// Delegates to the four-argument form, using the name from generateTriggerName in place of
		// a caller-supplied trigger name.
		return generateTrigger(generateTriggerName(), groupName, jobName, jobGroup);

	}

	@Override
	public Trigger generateTrigger(String triggerName, String groupName, String jobName, String jobGroup)
			throws SchedulerServiceException {
		try {
			// A new trigger is built on each call, so calling twice with the same name and group
			// gives two separate trigger objects.
			return new CronTriggerImpl(triggerName, groupName, jobName, jobGroup, startTime, endTime, cronExpression,
					timeZone);
		} catch (ParseException e) {
			throw new SchedulerServiceException(e);
		}
	}
}
