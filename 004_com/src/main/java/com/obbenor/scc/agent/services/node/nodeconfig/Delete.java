/*
 * Adapts a JobMgr to the Operation interface for deleting. The command for an OS type and version,
 * and the beginning, failed and successful message IDs, all come from the manager's
 * delete-specific methods.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import java.util.List;

public class Delete implements Operation
{
   private JobMgr jobMgr;
 
   public Delete(JobMgr jobMgr)
   {
     this.jobMgr = jobMgr;
   }
 
   @Override
   public List<String> getCommand(String osType, int version)
   {
     // Both arguments are passed to the manager unchanged.
     return jobMgr.getDeleteCommand(osType, version);
   }
   
   @Override
   public String getBeginningMsgID()
   {
     return jobMgr.getDeleteBeginningMsgID();
   }
   
   @Override
   public String getFailedMsgID()
   {
     return jobMgr.getDeleteFailedMsgID();
   }
   
   @Override
   public String getSuccessfulMsgID()
   {
     return jobMgr.getDeleteSuccessfulMsgID();
   }
 }
