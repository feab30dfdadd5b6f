/*
 * Abstract base for workflow records: subclasses supply each field as a string, and this class
 * turns the start and end time strings into Date objects on first request and caches them. The
 * Node constructor stores the given DOM row, converted by XMLUtil.getDocumentString, in the
 * inherited xml field. The public constants hold upper-case field names that match the WfRecord
 * getters, such as WFD_ID for getWfdId, plus a record prefix.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.util.XMLUtil;

import java.util.Date;

import org.w3c.dom.Node;

/**
 *   The workflow record abstract base class.
 *   
 */
public abstract class WfRecordAbstract extends RecordImpl implements WfRecord {
	/**
	 * Cached result of getStartTime; null means the string has not been converted yet.
	 */
	private Date startTime;
	/**
	 * Cached result of getEndTime, filled the same way as startTime.
	 */
	private Date endTime;

	public static String WF_PREFIX = "WF.";
	public static String WFD_NAME = "WFD_NAME";
	public static String NAME = "NAME";
	public static String WFD_ID = "WFD_ID";
	public static String WFD_VERSION = "WFD_VERSION";
	public static String WORKFLOW_ID = "WORKFLOW_ID";
	public static String STEP_ID = "STEP_ID";
	public static String NEXT_AI_ID = "NEXT_AI_ID";
	public static String ACTIVITYINFO_ID = "ACTIVITYINFO_ID";
	public static String SERVICE_NAME = "SERVICE_NAME";
	public static String BASIC_STATUS = "BASIC_STATUS";
	public static String ADV_STATUS = "ADV_STATUS";
	public static String START_TIME = "START_TIME";
	public static String END_TIME = "END_TIME";
	public static String WFE_STATUS = "WFE_STATUS";
	public static String NODEEXECUTED = "NODEEXECUTED";
	public static String DOC_ID = "DOC_ID";
	public static final String PROCESS_DATA = "processData";

	public WfRecordAbstract() {
		super();
	}
	
	
	/**
	 * @param row
	 */
	public WfRecordAbstract(Node row) {
		super();
		// Only the converted form of the row is kept in the inherited xml field; this class holds
		// no reference to the Node itself.
		xml = XMLUtil.getDocumentString(row);
		
	}


	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.node.gis.WfRecord#getWfName()
	 */
	@Override
	public abstract String getWfName();

	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.node.gis.WfRecord#getWfdId()
	 */
	@Override
	public abstract String getWfdId();

	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.node.gis.WfRecord#getWfVersion()
	 */
	@Override
	public abstract String getWfVersion();

	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.node.gis.WfRecord#getWfId()
	 */
	@Override
	public abstract String getWfId();

	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.node.gis.WfRecord#getStepId()
	 */
	@Override
	public abstract String getStepId();

	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.node.gis.WfRecord#getNextAiId()
	 */
	@Override
	public abstract String getNextAiId();

	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.node.gis.WfRecord#getActivityInfoId()
	 */
	@Override
	public abstract String getActivityInfoId();

	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.node.gis.WfRecord#getServiceName()
	 */
	@Override
	public abstract String getServiceName();

	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.node.gis.WfRecord#getBasicStatus()
	 */
	@Override
	public abstract String getBasicStatus();

	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.node.gis.WfRecord#getAdvancedStatus()
	 */
	@Override
	public abstract String getAdvancedStatus();

	/**
	 * These four getters are also left abstract, and getStartTime and getEndTime rely on the two
	 * time-string getters for their input.
	 */
	@Override
	public abstract String getStartTimeAsString();

	@Override
	public abstract String getEndTimeAsString();

	@Override
	public abstract String getWfeStatus();

	@Override
	public abstract String getNodeExecuted();

	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.node.gis.WfRecord#getStartTime()
	 */
	@Override
	public Date getStartTime() {
		// Conversion runs only while the cache is null, so if convertStringToDate yields null, the
		// next call converts the string again instead of returning a cached value.
		if (startTime == null) {
			startTime = convertStringToDate(getStartTimeAsString());
		} 
		return startTime;
	}

	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.node.gis.WfRecord#getEndTime()
	 */
	@Override
	public Date getEndTime() {
		// Same lazy rule as getStartTime, applied to the end time string.
		if (endTime == null) {
			endTime = convertStringToDate(getEndTimeAsString());
		} 
		return endTime;
	}
}
