package com.obbenor.scc.agent.services.scheduler;

import java.util.Date;

import org.quartz.Trigger;
import org.quartz.impl.triggers.SimpleTriggerImpl;

/**
 * The <code>SimpleSchedule</code> class represents a simple repeating schedule
 */
public class SimpleSchedule extends Schedule
{
    /**
     * These fields are package-private and are read each time generateTrigger runs. Changing them
     * after construction affects only triggers generated later.
     */
    Date startTime;
    Date endTime;
    int repeatCount;
    long repeatInterval;
    
    /**
     * Construct a default <code>SimpleSchedule</code> - starts immediately with no repetitions
     */
    public SimpleSchedule()
    {
        // The start time is taken when this object is built, not when a trigger is generated, so
        // every trigger from this schedule shares that instant.
        this(new Date(), null, 0, 0);
    }
    
    /**
     * Construct a default <code>SimpleSchedule</code> with a repeat count and interval - starts immediately
     * 
     * @param repeatCount   the number of repetitions
     * @param repeatInterval    the interval between executions in milliseconds
     */
    public SimpleSchedule(int repeatCount, long repeatInterval)
    {
        this(new Date(), null, repeatCount, repeatInterval);
    }

    /**
     * Construct a <code>SimpleSchedule</code> with no repetitions
     * 
     * @param startTime the date the schedule starts
     */
    public SimpleSchedule(Date startTime)
    {
        this(startTime, null, 0, 0);
    }
    
    /**
     * Construct a <code>SimpleSchedule</code>
     * 
     * @param startTime the date the schedule starts
     * @param endTime   the end date for the schedule
     * @param repeatCount   the number of repetitions
     * @param repeatInterval    the interval between executions in milliseconds
     */
    public SimpleSchedule(Date startTime, Date endTime, int repeatCount, long repeatInterval)
    {
        this.startTime = startTime;
        this.endTime = endTime;
        this.repeatCount = repeatCount;
        this.repeatInterval = repeatInterval;
    }

    
    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.scheduler.Schedule#generateTrigger(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public Trigger generateTrigger(String group, String jobName, String jobGroup) throws SchedulerServiceException
    {
        return generateTrigger(generateTriggerName(), group, jobName, jobGroup);
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.scheduler.Schedule#generateTrigger(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public Trigger generateTrigger(String name, String group, String jobName, String jobGroup) throws SchedulerServiceException
    {
        // Quartz counts repeats after the first firing. For example, repeatCount 2 with
        // repeatInterval 60000 fires at start, start + 60 s and start + 120 s. repeatCount 0 fires
        // once. A null endTime sets no end bound.
        return new SimpleTriggerImpl(name, group, jobName, jobGroup, startTime, endTime, repeatCount, repeatInterval);
    }

}
