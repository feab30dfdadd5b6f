/*
 * Runs as a Quartz job on each calendar trigger firing and turns that firing into a monitor time
 * window for the meta monitor found in the job's data map. The window start comes from the
 * previous fire time, the window end from the next fire time, and both are passed with the stored
 * handback to constructMonitor. A task metric is started first and logged in the finally block.
 */
package com.obbenor.component.slc.monitor;

import com.ibm.commerce.cache.OperationMetric;
import com.ibm.service.detailed.TaskLogger;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.schedule.CalendarSchedule;

import java.util.Date;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.impl.JobDetailImpl;

/**
 * CreateTimeMonitor class. This class is the job that is run by the scheduler and creates
 * the necessary slc time windows.
 */
public class CreateTimeMonitorJob implements Job {

    private static final Logger logger = Logger.Factory.getLogger(CreateTimeMonitorJob.class);

    public void execute(JobExecutionContext context) throws JobExecutionException
    {
        OperationMetric taskMetric = TaskLogger.initializeTaskMetric(this.getClass().getName());
        try{
            if(logger.isDebug()){
                logger.debug("---" + ((JobDetailImpl)context.getJobDetail()).getFullName() + " executing.[" + new java.util.Date() + "]");
            }

            // The trigger's value is preferred, then the context's. If both are null, the current
            // time is used below.
            Date prevFireTime = context.getTrigger().getPreviousFireTime();
            // Fall back to the previous fire time of the context.
            if(prevFireTime == null)
                prevFireTime = context.getPreviousFireTime();

            Date nextFireTime = context.getTrigger().getNextFireTime();
            // With no further firings, the maximum Date makes the last window open-ended.
            if(nextFireTime == null)
                nextFireTime = new Date(Long.MAX_VALUE);

            Object object = context.getJobDetail().getJobDataMap().get("metaMonKey");
            // Only a TimeMetaMonitorIF stored under this key gets a monitor. Any other value, or a
            // missing entry, makes the job do nothing.
            if(object instanceof TimeMetaMonitorIF){

                TimeMetaMonitorIF timeMetaMon = (TimeMetaMonitorIF)object;
                if(prevFireTime == null){

                    if(logger.isDebug()){
                         MetaMonitor metaMon = (MetaMonitor)object;
                         CalendarSchedule csched = (CalendarSchedule)metaMon.getSlc().getSchedule();
                         logger.debug("\nPrev fire time null for SLC: " + metaMon.getSlc().getId() + "\n" +
                                     "NSR:" + csched.getNsr() + "\n"  +
                                     "NER:" + csched.getNer() + "\n"  +
                                     "Context: getPreviousFireTime" + context.getPreviousFireTime() + "\n" +
                                     "Context: getNextFireTime" + context.getNextFireTime() + "\n" +
                                     "Context: getFireTime" + context.getFireTime() + "\n" +
                                     "Context: getScheduledFireTime" + context.getScheduledFireTime() + "\n" +
                                     "Trigger: getNextFireTime" + context.getTrigger().getNextFireTime() + "\n" +
                                     "Trigger: getPreviousFireTime" + context.getTrigger().getPreviousFireTime());
                    }
                    prevFireTime = new Date();
                }
                Object handback = context.getJobDetail().getJobDataMap().get("handbackKey");
                // For example, with a previous fire at T1 and a next fire at T2, the window runs
                // from T1 to T2. The handback is passed on unchanged.
                timeMetaMon.constructMonitor(prevFireTime, nextFireTime, handback);
            }
        }
        catch(Exception ex){
            // Any failure, including one from constructMonitor, reaches Quartz as a
            // JobExecutionException.
            throw new JobExecutionException(ex);
        }
        finally{
            TaskLogger.logTaskMetric(taskMetric);
        }
    }
}
