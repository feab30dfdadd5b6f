package com.obbenor.scc.agent.services.node.gis;

import java.util.Date;

/**
 *   The workflow record interface.
 *   
 */
public interface WfRecord extends Record {
	
	/**
	 * Returns the workflow name for this record.
	 * @return String
	 */
	public String getWfName();
	
	/**
	 * Returns the workflow definition id for this workflow record.
	 * @return String
	 */
	public String getWfdId();
	
	/**
	 * Returns the workflow version for this workflow record.
	 * @return String
	 */
	public String getWfVersion();
	
	/**
	 * Returns the workflow id for the workflow.
	 * @return String
	 */
	public String getWfId();
	
	/**
	 * Returns the step id within the workflow.
	 * @return String
	 */
	public String getStepId();
	
	/**
	 * Returns the next step id to execute within the workflow.
	 * @return String
	 */
	public String getNextAiId();
	
	/**
	 * Returns the activity info id for the step within the workflow.
	 * @return String
	 */
	public String getActivityInfoId();
	
	/**
	 * Returns the adapter service name this workflow record is intended for.
	 * @return String
	 */
	public String getServiceName();
	
	/**
	 * Returns the basic status for the workflow. 
	 * @return String
	 */
	public String getBasicStatus();
	
	/**
	 * Returns the advanced status for this workflow.
	 * @return String
	 */
	public String getAdvancedStatus();
	
	/**
	 * Returns the Date/Time of the workflow start.
	 * @return Date
	 */
	public Date getStartTime();
	
	/**
	 * Returns the workflow's start time as a string.
	 * @return String
	 */
	public String getStartTimeAsString();
		
	/**
	 * Returns the Date/Time of the workflow end.
	 * @return Date
	 */
	public Date getEndTime();
	
	/**
	 * Returns the workflow's end time as a string.
	 * @return String
	 */
	public String getEndTimeAsString();
	
	/**
	 * Returns the status of the work flow engine operation.
	 * @return String
	 */
	public String getWfeStatus();
	
	/**
	 * Returns the node executed on for the workflow record.
	 * @return String
	 */
	public String getNodeExecuted();
	
	/**
	 * Returns the process data document for the workflow.
	 * @return String
	 */
	public String getProcessData();

	/** The NAME of the workflow record. */
	public String getName();

	/** The WFD_NAME of the workflow record. */
	public String getWfdName();

	/** The WFD_VERSION of the workflow record. */
	public String getWfdVersion();

	/** The DOC_ID of the workflow record. */
	public String getDocId();
}
