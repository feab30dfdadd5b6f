/*
 * Exposes one workflow record read from an XML DOM row. The row constructor copies the row's
 * element values into the inherited elementValueMap through XMLUtil, and each getter looks up one
 * key in that map. Most getters cache the first non-null lookup in a field so later calls skip the
 * map, while the last four read the map on every call.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.util.XMLUtil;

import org.w3c.dom.Node;

public class WfRecordImpl extends WfRecordAbstract 
{
	private String wfName;
	private String wfVersion;
	private String wfId;
	private String stepId;
	private String nextAiId;
	private String activityInfoId;
	private String serviceName;
	private String basicStatus;
	private String advancedStatus;
	private String startTimeAsString;
	private String endTimeAsString;
	private String wfeStatus;
	private String nodeExecuted;
	private String wfdId;
	private String processData;

	public WfRecordImpl()
	{
		super();
	}

	/**
	 * @param row -
	 *            the Node from which to populate the WfRecord
	 */
	public WfRecordImpl(Node row) 
	{
		// Superclass setup runs first, and only then are the row's element values loaded into
		// elementValueMap, which every getter below reads.
		super( row);
		XMLUtil.initElementValueMap( row, elementValueMap);
	}

	@Override
	public String getWfName() 
	{
		// A field stays null while its key is absent, so a missing value is looked up again on
		// each call instead of being cached.
		if (wfName == null) 
		{
			wfName = elementValueMap.get( WFD_NAME);
			// The NAME element is used only when the row has no WFD_NAME, so a row holding just
			// NAME yields that value.
			if (wfName == null) 
			{
				wfName = elementValueMap.get( NAME);
			}
		}
		return wfName;
	}

	public String getWfVersion() 
	{
		if( wfVersion == null) 
		{
			wfVersion = elementValueMap.get( WFD_VERSION);
		}
		return wfVersion;
	}

	public String getWfId() 
	{
		if (wfId == null) 
		{
			wfId = elementValueMap.get( WORKFLOW_ID);
		}
		return wfId;
	}

	public String getStepId() 
	{
		if (stepId == null) 
		{
			stepId = elementValueMap.get( STEP_ID);
		}
		return stepId;
	}

	public String getNextAiId() 
	{
		if (nextAiId == null) 
		{
			nextAiId = elementValueMap.get( NEXT_AI_ID);
		}
		return nextAiId;
	}

	public String getActivityInfoId() 
	{
		if (activityInfoId == null) 
		{
			activityInfoId = elementValueMap.get( ACTIVITYINFO_ID);
		}
		return activityInfoId;
	}


	public String getServiceName() 
	{
		if (serviceName == null) 
		{
			serviceName = elementValueMap.get( SERVICE_NAME);
		}
		return serviceName;
	}

	public String getBasicStatus() 
	{
		if (basicStatus == null) 
		{
			basicStatus = elementValueMap.get( BASIC_STATUS);
		}
		return basicStatus;
	}

	public String getAdvancedStatus() 
	{
		if (advancedStatus == null) 
		{
			advancedStatus = elementValueMap.get( ADV_STATUS);
		}
		return advancedStatus;
	}

	public String getStartTimeAsString() 
	{
		if (startTimeAsString == null) 
		{
			startTimeAsString = elementValueMap.get( START_TIME);
		}
		return startTimeAsString;
	}

	public String getEndTimeAsString() 
	{
		if (endTimeAsString == null)
		{
			endTimeAsString = elementValueMap.get( END_TIME);
		}
		return endTimeAsString;
	}

	public String getWfeStatus() 
	{
		if (wfeStatus == null)
		{
			wfeStatus = elementValueMap.get( WFE_STATUS);
		}
		return wfeStatus;
	}

	public String getNodeExecuted() 
	{
		if (nodeExecuted == null)
		{
			nodeExecuted = elementValueMap.get( NODEEXECUTED);
		}
		return nodeExecuted;
	}


	public String getWfdId() 
	{
		if (wfdId == null)
		{
			wfdId = elementValueMap.get( WFD_ID);
		}
		return wfdId;
	}

	public String getProcessData() 
	{
		if (processData == null) 
		{
			// This key is a literal element name, not one of the shared constants.
			processData = elementValueMap.get("processData");
		}
		return processData;
	}

	public String getName()
	{
		// Unlike getWfName, this reads only NAME, with no WFD_NAME preference and no caching.
		return elementValueMap.get( NAME);
	}

	public String getWfdName()
	{
		return elementValueMap.get( WFD_NAME);
	}

	public String getWfdVersion()
	{
		return elementValueMap.get( WFD_VERSION);
	}

	public String getDocId()
	{
		return elementValueMap.get( DOC_ID);
	}
}
