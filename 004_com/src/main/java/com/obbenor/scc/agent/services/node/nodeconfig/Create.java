/*
 * Adapts a JobMgr to the Operation interface for creating. The command for an OS type and version,
 * and the beginning, failed and successful message IDs, all come from the manager's
 * create-specific methods.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import java.util.List;

public class Create implements Operation
{
   private JobMgr jobMgr;
 
   public Create(JobMgr jobMgr)
   {
     this.jobMgr = jobMgr;
   }
 
   @Override
   public List<String> getCommand(String osType, int version)
   {
     // Both arguments are passed to the manager unchanged.
     return jobMgr.getCreateCommand(osType, version);
   }
   
   @Override
   public String getBeginningMsgID()
   {
     return jobMgr.getCreateBeginningMsgID();
   }
   
   @Override
   public String getFailedMsgID()
   {
     return jobMgr.getCreateFailedMsgID();
   }
   
   @Override
   public String getSuccessfulMsgID()
   {
     return jobMgr.getCreateSuccessfulMsgID();
   }
 }
