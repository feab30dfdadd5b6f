package com.obbenor.component.slc.schedule;

import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

import org.quartz.impl.triggers.CronTriggerImpl;

/**
 * The cron trigger of the SLC, rule and report schedulers: fires its job at the times of a cron
 * expression in the schedule's time zone, from a start time on and up to an optional end time.
 * The firing calendar (SlcQuartzCalendar) is attached by name afterwards.
 */
public class SlcCronTrigger extends CronTriggerImpl {

	private static final long serialVersionUID = 1L;

	public SlcCronTrigger(String name, String group, String jobName, String jobGroup, Date startTime, Date endTime,
		String cronExpression, TimeZone timeZone) throws ParseException {
		super(name, group, jobName, jobGroup, startTime, endTime, cronExpression, timeZone);
	}
}
