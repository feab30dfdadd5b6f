/*
 * Builds a node notification for a process status change, tagging it with event type "9" and the
 * given process name and number.
 */
package com.obbenor.scc.agent.services.node;

 public class ProcessStatusNotification  extends NodeNotification 
 {
  static final long serialVersionUID = 6829818215215732676L;
  
 	public ProcessStatusNotification ( NodeServiceMBean ns,
 			                            String processName, 
 			                            String processNumber) 
 	{
 		super (ns);
 		setEventType("9");
 		setProcessName(processName);
 		setProcessId(processNumber); 	
 	}	   
 }
