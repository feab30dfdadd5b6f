/*
 * Records which queue each process ID was in at one moment, as a map from ID to queue name stamped
 * with the construction time; setTimeStamp can replace that time.
 */
package com.obbenor.scc.agent.services.node;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ProcessSnapshot
	implements Serializable
{

  private static final long serialVersionUID = -3165253095620191100L;

  public ProcessSnapshot() {
    snapshot    = new HashMap();
    timeStamp = new Date();
  }

  /**
   * Adding an ID already present replaces its queue, so each ID holds one queue, and getQueue
   * returns null for an ID never added.
   */
  public void add(String procId, String queue) {
    snapshot.put(procId, queue);
  }

  public boolean containsProcess(String procId) {
    return snapshot.containsKey(procId);
  }

  public String getQueue(String procId) {
    return (String)snapshot.get(procId);
  }

  public Date getTimeStamp() {
    return timeStamp;
  }

  public void setTimeStamp(Date date) {
    timeStamp = date;
  }

  public String toString() {
    StringBuffer ps = new StringBuffer("Process Snapshot:\n");

    ps.append("Timestamp: " + timeStamp);
    ps.append(" \nProcess List: " + snapshot);
    return ps.toString();
  }

  private Map	 snapshot = null;
  private Date timeStamp  = null;

}
