/*
 * Keeps one Create, Delete, Synch and Update instance per factory, all built on the same JobMgr,
 * and returns that same shared instance for every request with code 0 to 3.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

public class OperationFactory
{
  private Create create;
  private Delete delete;
  private Synch synch;
  private Update update;
  
  public OperationFactory(JobMgr jobMgr)
  {
    this.create = new Create(jobMgr);
    this.delete = new Delete(jobMgr);
    this.synch = new Synch(jobMgr);
    this.update = new Update(jobMgr);
  }
  
  public Operation getOperationInstance(int operation)
  {
    switch (operation)
    {
    case 0: 
      return this.create;
    case 1: 
      return this.delete;
    case 2: 
      return this.synch;
    case 3: 
      return this.update;
    }
    // Any other code, such as 4 or -1, throws IllegalArgumentException instead of returning null.
    throw new IllegalArgumentException("Unknown operation: " + operation);
  }
}
