/*
 * Holds the name and group of a Quartz job together with the name and group of its trigger, called
 * the schedule here.
 */
package com.obbenor.scc.agent.services.scheduler;

import org.quartz.JobDetail;
import org.quartz.Trigger;
import org.quartz.impl.JobDetailImpl;

public class JobHandle {

	private String jobName;
	private String jobGroup;
	private String scheduleName;
	private String scheduleGroup;

	JobHandle(String jobName, String jobGroup, String scheduleName, String scheduleGroup) {
		this.jobName = jobName;
		this.jobGroup = jobGroup;
		this.scheduleName = scheduleName;
		this.scheduleGroup = scheduleGroup;
	}

	/**
	 * Casts jobDetail to JobDetailImpl, so a JobDetail of any other implementation throws
	 * ClassCastException; the schedule fields come from the trigger's key.
	 */
	JobHandle(JobDetail jobDetail, Trigger trigger) {
		jobName = ((JobDetailImpl) jobDetail).getName();
		jobGroup = ((JobDetailImpl) jobDetail).getGroup();
		scheduleName = trigger.getKey().getName();
		scheduleGroup = trigger.getKey().getGroup();
	}

	String getJobGroup() {
		return jobGroup;
	}

	String getJobName() {
		return jobName;
	}

	String getScheduleGroup() {
		return scheduleGroup;
	}

	String getScheduleName() {
		return scheduleName;
	}

	/**
	 * Only the schedule side can be changed after construction, so a handle can be repointed at
	 * another trigger while the job identity stays fixed.
	 */
	void setScheduleGroup(String scheduleGroup) {
		this.scheduleGroup = scheduleGroup;
	}

	void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}

}
