package com.obbenor.scc.agent.services.report;

import com.obbenor.scc.common.ReportServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.ArrayList;
import java.util.List;

/**
 * Standard MBean interface: by the JMX naming rule, an implementing class named
 * ScheduledReportService exposes these methods as its management operations. ScheduledReportsJob
 * casts the service to NotificationBroadcasterSupport to broadcast events, so the implementation
 * must also extend that class. ScheduledReportsBuilder treats a null result from
 * getReportsSchedule as a schedule that is not defined. ScheduledReportsJob treats a null result
 * from getScheduledReportsGroup as a group that is not defined. Implementations must therefore
 * return null for unknown ids rather than throw.
 */
public interface ScheduledReportServiceMBean extends IBasicService {

	  /**
	   * Creates a scheduled report based on the supplied xml
	   * 
	   * @param xml the scheduled report data
	   * @return the scheduled report id
	   * @throws ReportServiceException if one is thrown
	   */
	  public String createScheduledReport(String xml) throws ReportServiceException;
	
	  /**
	   * Updates the specified scheduled report
	   * 
	   * @param xml the data
	   * @throws ReportServiceException if one is thrown
	   */
	  public void updateScheduledReport(String xml) throws ReportServiceException;
	
	  /**
	   * Deletes the specified scheduled report
	   * 
	   * @param id the id
	   * @throws ReportServiceException if one is thrown
	   */
	  public void deleteScheduledReport(String id) throws ReportServiceException;
	  
	  
	  
	  /**
	   * Returns the list of scheduled reports
	   * 
	   * @return the list
	   * @throws ReportServiceException if one is thrown
	   */
	  public ArrayList getScheduledReports() throws ReportServiceException;
	  
	  /**
	   * Returns a list of Scheduled Report ids
	   * 
	   * @return the list of ids
	   * @throws ReportServiceException if one is thrown
	   */
	  public List getScheduledReportsIds() throws ReportServiceException;
	
	  /**
	   * Creates a report schedule based on the supplied xml
	   * 
	   * @param xml the schedule report data
	   * @return the report schedule id
	   * @throws ReportServiceException if one is thrown
	   */
	  public String createReportSchedule(String xml) throws ReportServiceException;
	
	  /**
	   * Updates the specified report schedule
	   * 
	   * @param xml the data
	   * @throws ReportServiceException if one is thrown
	   */
	  public void updateReportSchedule(String xml) throws ReportServiceException;
	
	  /**
	   * Deletes the specified report schedule
	   * 
	   * @param id the id
	   * @throws ReportServiceException if one is thrown
	   */
	  public void deleteReportSchedule(String id) throws ReportServiceException;
	  
	  
	  
	  /**
	   * Returns the list of report schedules
	   * 
	   * @return the list
	   * @throws ReportServiceException if one is thrown
	   */
	  public ArrayList getReportSchedules() throws ReportServiceException;	  
	
	  /**
	   * Returns a String with the list of currently scheduled reports.
	   *   
	   * @return the schedule
	   */
	  public String displayCurrentlyScheduledReports(); 
	  
	  /**
	   * Returns Scheduled Reports Group based on the supplied id
	   * @param id
	   * @return ScheduledReportsGroup
	   */
	  public ScheduledReportsGroup getScheduledReportsGroup(String id); 
	  
	  /**
	   * Returns Report Schedule based on the supplied id
	   * @param id
	   * @return ReportSchedule
	   */
	  public ReportSchedule getReportsSchedule(String id); 
		
	  /**
	   * Returns the Scheduler.
	   * @return Scheduler
	   */
	  public ReportsScheduler getScheduler();
	  
	  
	  /**
	   * Returns true if the specified report criteria is referenced by the defined Scheduled Reports, false otherwise
	   * 
	   * @param criteriaName the Report Criteria name
	   * @return boolean true if the specified criteria is referenced by the defined Scheduled Reports, false otherwise
	   * @throws SCCException if one is thrown
	   */
	  public boolean reportCriteriaReferencedByScheduledReports(String criteriaName) throws SCCException;	  
	  
	  /**
	   * Updates the Report Schedules when a role is deleted 
	   * 
	   * @param roleName
	   */
	  public void updateReportSchedulesForRoleDeletion(String roleName);	  
}
