/*
 * Declares the JMX-facing operations of a scheduler service built on Quartz. Callers schedule
 * Method or Runnable work and get a JobHandle back, then use that handle to pause, resume,
 * unschedule or remove the work. Named topics can carry notification listeners. Other methods pass
 * Quartz JobDetail, Trigger and Calendar objects straight through, and the rest read or replace
 * the service configuration and report purge status.
 */
package com.obbenor.scc.agent.services.scheduler;

import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.Date;
import java.util.Map;

import javax.management.NotificationListener;

import org.quartz.Calendar;
import org.quartz.JobDetail;
import org.quartz.SchedulerException;
import org.quartz.Trigger;

/**
 * This interface provides the methods that must be implemented to expose the JMX attributes for the <code>SchedulerService</code> MBean
 */
public interface SchedulerServiceMBean extends IBasicService
{
    /**
     * Interface fields are implicitly public static final, so this is a shared group-name
     * constant.
     */
    final String ccJobGroup = "CC_JOB_GROUP";
    
    void unschedule(JobHandle handle) throws SchedulerServiceException;

    void unscheduleAll() throws SchedulerServiceException;

    void unscheduleAllInGroup(String jobGroup) throws SchedulerServiceException;

    boolean removeJob(JobHandle handle) throws SchedulerServiceException;

    void pause(JobHandle handle) throws SchedulerServiceException;
    
    void resume(JobHandle handle) throws SchedulerServiceException;
    
    JobHandle[] getScheduledJobsInfo() throws SchedulerServiceException;
    
    JobDetail[] getJobsInGroup(String jobGroup) throws SchedulerServiceException;

    void shutdown() throws SchedulerServiceException;
    
    /**
     * The returned handle is the key that the handle-based methods above take.
     */
    public JobHandle schedule(Method mthd, String jobName, Schedule schedule) throws SchedulerServiceException;

    /**
     * Topics come from addTopic, and the listener methods declare UnknownTopicException.
     */
    public void addTopic(String name, Schedule schedule) throws SchedulerServiceException, DuplicateTopicException;

    public void removeTopic(String name) throws SchedulerServiceException;

    public void schedule(String name, NotificationListener listener) throws SchedulerServiceException, UnknownTopicException;

    public void removeFromTopic(String name, NotificationListener listener) throws SchedulerServiceException, UnknownTopicException;

    public JobHandle schedule(Runnable task, String jobName, Schedule schedule) throws SchedulerServiceException;

    public void removeSchedule(JobHandle handle) throws SchedulerServiceException;

    public void removeTask(JobHandle handle) throws SchedulerServiceException;

	public String getServiceConfiguration() throws ServiceConfigurationException;

	/**
	 * Takes configuration as a String, the same type getServiceConfiguration returns.
	 */
	public void updateService(String config) throws ServiceConfigurationException;

    boolean isProductionPurgeJobRunning();
    
    boolean isProductionPartitioned();
    
    boolean isStagingPurgeJobRunning();
    
    /**
     * These Quartz-typed methods declare org.quartz SchedulerException rather than
     * SchedulerServiceException, so callers deal with both exception types.
     */
    JobDetail getJobDetail(String jobName, String jobGroupName) throws SchedulerException;
    
    void addCalendar(String calName, Calendar calendar, boolean shouldUpdateTriggers) throws SchedulerException;
    
    Date scheduleJob(JobDetail jobDetail, Trigger trigger) throws SchedulerException;
    
    void unschedule(String triggerName, String groupName) throws SchedulerException;
    
    Trigger[] getTriggersOfJob(String jobName, String groupName) throws SchedulerException;
    /**
     * This getter and setStatsPurgedBeforeDate read and write the same date property.
     */
    Date getStatsPurgedBeforeDate();
    void setStatsPurgedBeforeDate(Date date);
    /**
     * Returns a raw Map, so its key and value types are not checked by the compiler.
     */
    Map getPurgeStatisticsMap(boolean reset);
    
    SchedulerServiceConfiguration getSchedulerServiceConfiguration();
    int getDbPurgeEventDays();
    int getDbPartitionFuturePeriod();
}
