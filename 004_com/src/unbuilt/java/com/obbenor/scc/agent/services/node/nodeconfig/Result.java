/*
 * Mutable record of one job result. Job ID, user ID and object type are fixed at construction, and
 * the operation starts there too. Server ID, object ID, return code and message are filled in
 * later through setters, most of them protected so only this package and subclasses can call them.
 * Start and completion times are taken from the clock, and toString shows codes through
 * NodeConfigUtils names.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.nodeconfig.JobID;

import java.util.Date;

public class Result
{
  private JobID jobID;
  private String serverID;
  private String objectID;
  private String userID;
  private Date startedTime;
  private Date completedTime;
  private boolean complete;
  private int returnCode;
  private Message message;
  private int operation;
  private int objectType;
  
  /**
   * Starts with return code 0 and the current time as startedTime; serverID, objectID and message
   * stay null until set.
   */
  public Result(JobID jobID, String userID, int operation, int objectType)
  {
    this.jobID = jobID;
    this.userID = userID;
    this.operation = operation;
    this.objectType = objectType;
    this.returnCode = 0;
    setStartedTime();
  }
  
  @Override
  public String toString()
  {
    StringBuilder s = new StringBuilder("Result ");
    s.append("jobID=").append(this.jobID).append(", ");
    // Known operation and object-type codes are printed by name; any other code is printed as a
    // plain number.
    s.append("operation=").append(NodeConfigUtils.getOperationType(this.operation)).append(", ");
    s.append("serverID=").append(this.serverID).append(", ");
    s.append("objectType=").append(NodeConfigUtils.getObjectType(this.objectType)).append(", ");
    s.append("objectID=").append(this.objectID).append(", ");
    s.append("userID=").append(this.userID).append(", ");
    s.append("startedTime=").append(this.startedTime).append(", ");
    s.append("complete=").append(this.complete).append(", ");
    s.append("completedTime=").append(this.completedTime).append(", ");
    s.append("returnCode=").append(this.returnCode).append(", ");
    s.append("message=").append(this.message);
    
    return s.toString();
  }
  
  public String getServerID()
  {
    return this.serverID;
  }
  
  protected void setServerID(String serverID)
  {
    this.serverID = serverID;
  }
  
  public Date getStartedTime()
  {
    return this.startedTime;
  }
  
  /**
   * Public and can be called again, so startedTime can be reset to the current time after
   * construction.
   */
  public void setStartedTime()
  {
    this.startedTime = new Date();
  }
  
  public boolean isComplete()
  {
    return this.complete;
  }
  
  /**
   * complete() and notComplete() are the only writers of these two fields, so completedTime is
   * non-null exactly when complete is true.
   */
  protected void complete()
  {
    this.complete = true;
    this.completedTime = new Date();
  }
  
  public void notComplete()
  {
    this.complete = false;
    this.completedTime = null;
  }
  
  public Date getCompletionTime()
  {
    return this.completedTime;
  }
  
  protected void setObjectID(String objectID)
  {
    this.objectID = objectID;
  }
  
  public String getObjectID()
  {
    return this.objectID;
  }
  
  public int getObjectType()
  {
    return this.objectType;
  }
  
  public int getOperationType()
  {
    return this.operation;
  }
  
  /**
   * Unlike jobID, userID and objectType, the operation can be changed after construction, and its
   * setter is public.
   */
  public void setOperationType(int operation)
  {
	    this.operation = operation;
  }
  
  public Message getMessage()
  {
    return this.message;
  }
  
  private void setMessage(Message message)
  {
    this.message = message;
  }
  
  /**
   * Builds an EngineMessage from the ID and parameters and stores it through the private setter,
   * so callers outside this class can set a message only by ID and parameters.
   */
  protected void setMessage(String messageID, String... parms)
  {
    EngineMessage em = new EngineMessage(messageID, parms);
    setMessage(em);
  }
  
  public int getReturnCode()
  {
    return this.returnCode;
  }
  
  protected void setReturnCode(int returnCode)
  {
    this.returnCode = returnCode;
  }
  
  public String getUserID()
  {
    return this.userID;
  }
  
  public JobID getJobID()
  {
    return this.jobID;
  }
}
