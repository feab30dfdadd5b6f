/*
 * Read-only view of a scheduled report group: its enabled flag, its schedule, e-mail list and
 * report lists, and its output format and e-mail settings.
 */
package com.obbenor.scc.agent.services.report;

import com.obbenor.scc.common.SCCObject;

import java.util.List;

public interface ScheduledReportsGroup extends SCCObject {

	  public boolean isEnabled();
	  
	  public List getSchedules();
	  
	  public List getEmailLists();
	  
	  public List getReports();
	  
	  public String getFormat();
	  
	  public String getExtension();
	  
	  public String getFromAddr();
	  
	  public String getSubject();
}
