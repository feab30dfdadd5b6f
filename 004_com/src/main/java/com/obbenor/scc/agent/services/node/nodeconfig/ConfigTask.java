/*
 * Runs one stored node-configuration job. It reloads the job by ID, picks the job manager for the
 * job's object type, marks the job running and has the manager perform it. It then records a
 * cancellation or a completion message. On any failure it records an error message, sets return
 * code 8 and rethrows. Once the try block is entered, the job is always reported completed.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.scc.common.nodeconfig.JobID;

public class ConfigTask extends Task 
{
   /**
    * Only the ID is held; the job itself is fetched again from the service each time perform runs.
    */
   private JobID jobID;
   public ConfigTask(NodeConfigService nodeConfigService, JobID jobID)
   {
       super(nodeConfigService);
       this.jobID = jobID;
   }
 
   @Override
   public void perform() throws Throwable
   {
       NodeConfigService nodeConfigService = getNodeConfigService();
       Job job = nodeConfigService.getJob(jobID);
       JobMgr manager = nodeConfigService.getJobManager(job.getObjectType());
       // This call comes before the try, so if the lookup, the manager choice or this call throws,
       // jobCompleted is never reached.
       nodeConfigService.markJobAsRunning(job);
       try
       {
           manager.performJob(job);
           // A cancel request is checked only after performJob returns; the job is not interrupted
           // while it runs.
           if (nodeConfigService.isCancelJobRequested(jobID))
           {
               nodeConfigService.jobCanceled(job);
           } else
           {
               job.setMessage("CCFG164I", jobID.toString(), job.getUserID(),
                       NodeConfigUtils.getOperationType(job.getOperationType()), NodeConfigUtils
                               .getObjectType(job.getObjectType()), Integer
                               .toString(job.getReturnCode()));
           }
       } catch (Throwable t)
       {
           job.setMessage("CCFG152E", jobID.toString(), job.getUserID(),
                   NodeConfigUtils.getOperationType(job.getOperationType()), NodeConfigUtils
                           .getObjectType(job.getObjectType()), Integer.toString(job
                           .getReturnCode()), t.toString());
           // The error message above is built first, so it shows the return code the manager left
           // rather than 8.
           job.setReturnCode(8);
           throw t;
       }
       finally
       {
           nodeConfigService.jobCompleted(job);
       }
   }
}
