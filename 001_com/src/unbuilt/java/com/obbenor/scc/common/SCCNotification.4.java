package com.obbenor.scc.common;

import com.obbenor.component.common.DvgDataManager;
import com.obbenor.component.common.EventList;
import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.agent.services.jms.JMS_MQ_Service;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpVarBindList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

/**
 * Notification whose rule-processing state exists in two forms. With a null dvgName the instance
 * fields are used; otherwise the value lives in attributes scoped to that DVG under "*"-prefixed
 * or "...Flag" keys. Both forms are kept apart, so a value set one way is not seen the other way.
 */
public class SCCNotification extends EventNotification
{
	/**
	 * Static, so it is shared by all notifications and is not part of the serialized state whether
	 * or not it is marked transient.
	 */
	protected static transient String controlCenterName;

	protected long eMailCompletionTime = 0L;
	protected long userOpCompletionTime = 0L;
	protected long trapCompletionTime = 0L;
	protected long actionsCompletionTime = 0L;
	protected long slaCompletionTime = 0L;
	protected transient boolean metadataApplied = false;

	private Long statSequenceNumber = null;

	/**
	 * Discard the notification.<br>
	 * If no rule id is associated with this notification,
	 * event information is removed from the database.  Otherwise
	 * a call to {@link #setActionsCompleted() setActionsCompleted()}
	 * is made.
	 *
	 * @throws SQLException
	 * thrown by underlying calls to handle database access.
	 * @throws NodeServiceException
	 * thrown when completing the actions of the event.
	 * @see #logEvent()
	 */
	public void discard() throws NodeServiceException, SQLException
	{
		// Event with no rules.  Remove event information.
		if(getRuleId() == null)
		{
			// An event with no rule id has nothing left to complete, so its row is deleted
			// outright.
			SCCNotificationDAO sccNotificationDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
			sccNotificationDAO.deleteNotification(this);
		}
		else
			setActionsCompleted();
	}

	/**
	 *
	 * @return the SNMP OID of this notification's event type
	 */
	public final SnmpOid getEventTypeOid()
	{
		// The OID comes from the event-type lookup in EventList, so an event type with no entry
		// there cannot produce one.
		return new SnmpOid(EventList.getOidForEvent(getEventType()));
	}

	/**
	 *
	 * @return the SnmpVarBindList for this SCCNotification
	 */
	public final SnmpVarBindList getSnmpVarBindList()
	{
		return SCCAgentContext.getSnmpAdaptorWrapper().getSnmpVarBindList(this);
	}

	public void setMsgId(String msgId)
	{
		setAttribute("messageId", msgId);
	}

	public void setShortText(String shortText)
	{
		setAttribute("shortText", shortText);
	}

	public void setDateTime(Date dateTime)
	{
		// Stored as formatted text. getLogDate parses it back with its own pattern, so the two
		// formats must stay in step.
		setDateTime(getDateFormat().format(dateTime));
	}

	public void setDateTime()
	{
		setDateTime(getDateFormat().format(new Date()));
	}

	public void setNodeId(String nodeId)
	{
		setAttribute("nodeId", nodeId);
	}

	public void setNodeType(String nodeType)
	{
		setAttribute("nodeType", nodeType);
	}

	public void setAction(String action)
	{
		setAttribute("action", action);
	}

	public void setObjectId(String objectId)
	{
		setAttribute("objectId", objectId);
	}

	public void setObjectVersion(String objectVersion)
	{
		setAttribute("objectVersion", objectVersion);
	}

	public void setUserID(String userID)
	{
		setAttribute("userId", userID);
	}

	public void setObjectType(String objectType)
	{
		setAttribute("objectType", objectType);
	}

	public void setReturnCode(String returnCode)
	{
		setAttribute("returnCode", returnCode);
	}

	public void setRuleInstanceId(long id)
	{
	    // While a current DVG is set, the id is routed into that DVG's scope rather than the
	    // shared attribute map.
	    if (currentDvg != null)
	    {
	        setRuleInstanceId(id,currentDvg);
	        return;
	    }
		setAttribute("ruleInstanceId", Long.valueOf(id));
	}

	public void setRuleInstanceId(long id, String dvgName)
	{
	    if (dvgName == null)
	    {
	        if (currentDvg != null)
	        {
	            System.out.println(Util.stackTrace(
	                "BIG TIME UH OH - setRuleInstanceId() invoked with null dvgName even though currentDvg set to " + currentDvg));
	            // Clearing currentDvg makes the call below store the id without a DVG scope. It
	            // also leaves currentDvg null for every later call on this notification, so later
	            // DVG-aware setters fall back to their unscoped form too.
	            currentDvg = null;
	        }
            setRuleInstanceId(id);
            return;
	    }
        setAttribute("ruleInstanceId", Long.valueOf(id),dvgName);
	}

	public void setConfigJobId(String id)
	{
		setAttribute("jobId", id);
	}

	public void setConfigVersionId(String id)
	{
		setAttribute("versionId", id);
	}

	public void setConfigJobName(String name)
	{
		setAttribute("jobName", name);
	}

	public void setProcessId(String processId)
	{
		setAttribute("processId", processId);
	}

	public void setRemoteNode(String remoteNode)
	{
		setAttribute("remoteNode", remoteNode);
	}

	public void setOrigNode(String origNode)
	{
		setAttribute("origNode", origNode);
	}

	public void setStepName(String stepName)
	{
		setAttribute("stepName", stepName);
	}

	public void setSubmitterId(String submitterId)
	{
		setAttribute("submitterId", submitterId);
	}

	public void setSourceFile(String sourceFile)
	{
		setAttribute("sourceFile", sourceFile);
	}

	public void setDestFile(String destFile)
	{
		setAttribute("destFile", destFile);
	}

	public void setSlaId(String slaId)
	{
		// SLA values are stored under "slc"-prefixed keys, and the getters read the same keys.
		// Renaming a key means changing the setter and the getter together.
		setAttribute("slcId", slaId);
	}

	public void setSlaId(Long slaId)
	{
		setAttribute("slcId", slaId);
	}

	public void setSlaSource1(String slaSource1)
	{
		setAttribute("slcSource1", slaSource1);
	}

	public void setSlaSource2(String slaSource2)
	{
		setAttribute("slcSource2", slaSource2);
	}

	public void setSlaMonitorId(String slaMonitorId)
	{
		// The monitor id shares the "slcInstanceId" key read by getSlaInstanceId and
		// getSlaInstanceIdAsLong.
		setAttribute("slcInstanceId", slaMonitorId);
	}

	public void setSlaMonitorId(Long slaMonitorId)
	{
		setAttribute("slcInstanceId", slaMonitorId);
	}

	public void setSourceEventTime(String sourceEventTime)
	{
		setAttribute("sourceEventTime", sourceEventTime);
	}

	public void setSourceEventTime(Long sourceEventTime)
	{
		setAttribute("sourceEventTime", sourceEventTime);
	}

	public void setSlaSourceEventId(String slaSourceEventId)
	{
		setAttribute("slcSourceEventId", slaSourceEventId);
	}

	public void setSlaSourceEventId(Long slaSourceEventId)
	{
		setAttribute("slcSourceEventId", slaSourceEventId);
	}

	public void setUserData1(String data)
	{
		setAttribute("userData1", data);
	}

	public void setUserData2(String data)
	{
		setAttribute("userData2", data);
	}

	public void setUserData3(String data)
	{
		setAttribute("userData3", data);
	}

	public void setUserData4(String data)
	{
		setAttribute("userData4", data);
	}

	public final String getDateTimeAsString()
	{
		return (getString("dateTime"));
	}

	public final java.sql.Date getLogDate() {
		java.sql.Date part_key = null;
		// Change the Date as String into date format and get the Long value in the type java.sql.Date
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");
		try
		{
			// Parse the Date As String into java.util.Date
			long dateTimeAsLong = (dateFormat.parse(getDateTimeAsString())).getTime();

			// Convert it to java.sql.Date
			part_key = new java.sql.Date (dateTimeAsLong);

		}
		catch (Throwable e)
		{
			System.out.println("Error while parsing the Date time "+e.getMessage());
		}
		return part_key;
	}

	public final String getNodeType()
	{
		return (getString("nodeType"));
	}

	public final String getNodeID()
	{
		return (getString("nodeId"));
	}

	public final String getNodeName()
	{
		return (getString("nodeName"));
	}

	public final String getShortTxt()
	{
		return (getString("shortText"));
	}

	public final String getConditionCode()
	{
		return (getString("returnCode"));
	}

	public final Integer getPercentComplete()
	{
		// May return null when the attribute is absent. getPercentCompleteValue gives the
		// primitive form.
		return getInteger("percentComplete");
	}

	public final int getPercentCompleteValue()
	{
		return getIntVal("percentComplete");
	}

	public final String getProcessIDs()
	{
		return (getString("processIds"));
	}

	public final String getMsgIDs()
	{
		return (getString("messageIds"));
	}

	public final String getMessageTexts()
	{
		return (getString("shortTexts"));
	}

	public final String getProcessQueues()
	{
		return (getString("processQueues"));
	}

	public final String getRemoteNode()
	{
		return (getString("remoteNode"));
	}

	public final String getObjectId()
	{
		return (getString("objectId"));
	}

	public final String getObjectVersion()
	{
		return (getString("objectVersion"));
	}

	public final String getUserID()
	{
		return (getString("userId"));
	}

	public final String getOrigNode()
	{
		return (getString("origNode"));
	}

	public final String getStepName()
	{
		return (getString("stepName"));
	}

	public final String getSubmitter()
	{
		return (getString("submitterId"));
	}

	public final long getFileSizeValue()
	{
		return getLongVal("fileSize");
	}

	public final Long getFileSize()
	{
		return getLong("fileSize");
	}

	public final String getSlaId()
	{
		return (getString("slcId"));
	}

	public final String getSlaSource1()
	{
		return (getString("slcSource1"));
	}

	public final String getSlaSource2()
	{
		return (getString("slcSource2"));
	}

	public final String getSlaInstanceId()
	{
		return (getString("slcInstanceId"));
	}

	public final Long getSlaInstanceIdAsLong()
	{
		return (getLong("slcInstanceId"));
	}

	public final String getSlaSourceEventId()
	{
		return (getString("slcSourceEventId"));
	}

	public final Long getSlaSourceEventIdAsLong()
	{
		return (getLong("slcSourceEventId"));
	}

	public final String getSourceEventTime()
	{
		return (getString("sourceEventTime"));
	}

	public final Long getSourceEventTimeAsLong()
	{
		return (getLong("sourceEventTime"));
	}

	public final String getSourceFile()
	{
		return (getString("sourceFile"));
	}

	public final String getFromNode()
	{
		return (getString("fromNode"));
	}

	public final String getLocalNode()
	{
		return (getString("localNode"));
	}

	public final String getDestFile()
	{
		return (getString("destFile"));
	}

	public String getUserData1()
	{
		return (getString("userData1"));
	}

	public String getUserData2()
	{
		return (getString("userData2"));
	}

	public String getUserData3()
	{
		return (getString("userData3"));
	}

	public String getUserData4()
	{
		return (getString("userData4"));
	}

	/**
	 * @return Returns the bytesSent.
	 */
	public final String getBytesSent()
	{
		return (getString("bytesSent"));
	}

	public final String getBytesRead()
	{
		return (getString("bytesRead"));
	}

	/**
	* Writes the attribute map and the DVG data manager after the default fields.
	*/
	private synchronized void writeObject(ObjectOutputStream s) throws IOException
	{
		try
		{
			// Default fields go first, then attributes, then dvgDataMgr; readObject depends on
			// this order. The transient metadataApplied is not written and reads back as false.
			s.defaultWriteObject ();
			s.writeObject (attributes);
			s.writeObject (dvgDataMgr);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	* Reads the attribute map and the DVG data manager after the default fields.
	*/
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
	{
		try
		{
			s.defaultReadObject ();
			// Reads must follow the order used by writeObject: default fields, then attributes,
			// then dvgDataMgr. Any failure is printed and swallowed, so the object can come back
			// with these fields unset.
			attributes = (Map)s.readObject ();
			dvgDataMgr = (DvgDataManager)s.readObject ();
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	private long dateTimeAsLong;

	/**
	 * @return Returns the actionsCompletionTime.
	 */
	public long getActionsCompletionTime()
	{
		return actionsCompletionTime;
	}

	/**
	 * A null dvgName reads the plain field. Otherwise the per-DVG "actionsFlag" attribute is used,
	 * and a missing value reads as 0.
	 */
	public long getActionsCompletionTime(String dvgName)
	{
    	if (dvgName == null)
    	{
    		return getActionsCompletionTime();
    	}
    	Long l = null;
    	try
    	{
    		l = getLong("actionsFlag", dvgName);
    	}
    	catch (Exception e)
    	{
    		// The flag may be stored as a date value
    		l = getDateLongVal("actionsFlag", dvgName);
    	}
		return (l == null ? 0 : l.longValue());
	}

	/**
	 * @return Returns the eMailCompletionTime.
	 */
	public long getEMailCompletionTime()
	{
		return eMailCompletionTime;
	}

	/**
	 * A null dvgName reads the plain field. A missing per-DVG "eMailFlag" value reads as 0.
	 */
	public long getEMailCompletionTime(String dvgName)
	{
    	if (dvgName == null)
    	{
    		return getEMailCompletionTime();
    	}
		Long l = getLong("eMailFlag", dvgName);
		return (l == null ? 0 : l.longValue());
	}

	/**
	 * @return Returns the slaCompletionTime.
	 */
	public long getSlaCompletionTime()
	{
		return slaCompletionTime;
	}

	/**
	 * @return Returns the trapCompletionTime.
	 */
	public long getTrapCompletionTime()
	{
		return trapCompletionTime;
	}

	/**
	 * A null dvgName reads the plain field. A missing per-DVG "trapFlag" value reads as 0.
	 */
	public long getTrapCompletionTime(String dvgName)
	{
    	if (dvgName == null)
    	{
    		return getTrapCompletionTime();
    	}
		Long l = getLong("trapFlag", dvgName);
		return (l == null ? 0 : l.longValue());
	}

	/**
	 * @return Returns the userOpCompletionTime.
	 */
	public long getUserOpCompletionTime()
	{
		return userOpCompletionTime;
	}

	/**
	 * A null dvgName reads the plain field. A missing per-DVG "userOpFlag" value reads as 0.
	 */
	public long getUserOpCompletionTime(String dvgName)
	{
    	if (dvgName == null)
    	{
    		return getUserOpCompletionTime();
    	}
		Long l = getLong("userOpFlag", dvgName);
		return (l == null ? 0 : l.longValue());
	}


	/**
	 * Orders tag names ignoring case, so two tags that differ only in case compare equal and a
	 * sorted set or map keeps only one of them. Null arguments throw NullPointerException.
	 */
	public static class XMLTagComparator implements Comparator<String>
	{
		@Override
		public int compare(String o1, String o2)
		{
			return o1.compareToIgnoreCase(o2);
		}
	}

	/**
	 * @return Returns the controlCenterName.
	 */
	public static String getControlCenterName()
	{
		return controlCenterName;
	}

	public long getStatSequenceNumber()
	{
		// Call only after setStatSequenceNumber. Until then the field is a null Long, and unboxing
		// it to the long return type throws NullPointerException.
		return statSequenceNumber;
	}

	public void setStatSequenceNumber(long sequenceNumber)
	{
		this.statSequenceNumber = sequenceNumber;
		// The value is mirrored into the "seqNum" attribute so that it travels with the attribute
		// map as well as the field.
		setAttribute("seqNum", statSequenceNumber);
	}

	public boolean hasMetadataApplied()
	{
		return metadataApplied;
	}

	public void setMetadataApplied()
	{
		metadataApplied = true;
	}

	public String getAdapterName()
	{
		return (String)getString("SESSION.ADAPTER_NAME");
	}

	public void setAdapterName(String name)
	{
		setAttribute("SESSION.ADAPTER_NAME", name);
	}

	public String getAdapterType()
	{
		return (String)getString("SESSION.ADAPTER_TYPE");
	}

	public void setAdapterType(String type)
	{
		setAttribute("SESSION.ADAPTER_TYPE", type);
	}

	public String getDaemonName()
	{
		return (String)getString("daemonName");
	}

	public String getDaemonState()
	{
		return (String)getString("daemonState");
	}

	public String getQueueId()
	{
		return (String)getString("queueId");
	}

	public void setQueueId(String queueId)
	{
		setAttribute("queueId", queueId);
	}

	public String getCertIssuer()
	{
		return (String)getString("CERI");
	}

	public void setCertIssuer(String name)
	{
		setAttribute("CERI", name);
	}

	public String getCertSubject()
	{
		return (String)getString("CERT");
	}

	public void setCertSubject(String certSubject)
	{
		setAttribute("CERT", certSubject);
	}

	public String getCipherSuite()
	{
		return (String)getString("CSPS");
	}

	public void setCipherSuite(String name)
	{
		setAttribute("CSPS", name);
	}

	public String getSecureProtocol()
	{
		return (String)getString("CSPP");
	}

	public void setSecureProtocol(String name)
	{
		setAttribute("CSPP", name);
	}

	public String getSecureEnabled()
	{
		return (String)getString("CSPE");
	}

	public void setSecureEnabled(boolean isSecureEnabled)
	{
		// Stored as the text "true" or "false", which is what getSecureEnabled returns.
		setAttribute("CSPE", Boolean.toString(isSecureEnabled));
	}

	public void setDirection(boolean isInBound)
	{
		// Stored as the text "inBound" or "outBound", which is what getDirection returns.
		setAttribute("direction", isInBound?"inBound":"outBound");
	}

	public String getDirection()
	{
		return (String)getString("direction");
	}

	public void setServerData1(String data)
	{
		setAttribute("serverMetaData1", data);
	}

	public void setServerData2(String data)
	{
		setAttribute("serverMetaData2", data);
	}

	public void setServerData3(String data)
	{
		setAttribute("serverMetaData3", data);
	}

	public void setServerData4(String data)
	{
		setAttribute("serverMetaData4", data);
	}

	public void setServerData5(String data)
	{
		setAttribute("serverMetaData5", data);
	}

	public void setServerData6(String data)
	{
		setAttribute("serverMetaData6", data);
	}

	public void setServerData7(String data)
	{
		setAttribute("serverMetaData7", data);
	}

	public void setServerData8(String data)
	{
		setAttribute("serverMetaData8", data);
	}

	public void setServerData9(String data)
	{
		setAttribute("serverMetaData9", data);
	}

	public void setServerData10(String data)
	{
		setAttribute("serverMetaData10", data);
	}

	public String getServerData1()
	{
		return (String)getString("serverMetaData1");
	}

	public String getServerData2()
	{
		return (String)getString("serverMetaData2");
	}

	public String getServerData3()
	{
		return (String)getString("serverMetaData3");
	}

	public String getServerData4()
	{
		return (String)getString("serverMetaData4");
	}

	public String getServerData5()
	{
		return (String)getString("serverMetaData5");
	}

	public String getServerData6()
	{
		return (String)getString("serverMetaData6");
	}

	public String getServerData7()
	{
		return (String)getString("serverMetaData7");
	}

	public String getServerData8()
	{
		return (String)getString("serverMetaData8");
	}

	public String getServerData9()
	{
		return (String)getString("serverMetaData9");
	}

	public String getServerData10()
	{
		return (String)getString("serverMetaData10");
	}

	/**
	 * This writes the "controlCenterName" attribute only. The static field returned by
	 * getControlCenterName is left unchanged.
	 */
	public void setControlCenterName(String name)
	{
		setAttribute("controlCenterName", name);
	}

	public String getFgActivityType()
	{
		return (String)getString("fgActivityType");
	}

	public String getFgFileName()
	{
		return (String)getString("FG.FILE_NAME");
	}

	public String getFgState()
	{
		return (String)getString("FG.STATE");
	}

	public String getFgProdOrgKey()
	{
		return (String)getString("FG.PROD_ORG_KEY");
	}

	public String getFgConsOrgKey()
	{
		return (String)getString("FG.CONS_ORG_KEY");
	}

	public String getFgEventCode()
	{
		return (String)getString("FG.EVENT_CODE");
	}

	public String getFgDataFlowId()
	{
		return getString("FG.DATA_FLOW_ID");
	}

	public String getSiMsgId()
	{
		return getString("SI.MESSAGE_ID");
	}

	private boolean matchesLinkedRule = false;

	public void setMatchesLinkedRule()
	{
		matchesLinkedRule = true;
	}

	public void setMatchesLinkedRule(String dvgName)
	{
		if (dvgName == null)
		{
			setMatchesLinkedRule();
			return;
		}
		setAttribute("*matchesLinkedRule", Boolean.valueOf(true),dvgName);
	}

	private boolean matchesRule = false;

	public void setMatchesRule()
	{
		matchesRule = true;
	}

	public void setMatchesRule(String dvgName)
	{
		if (dvgName == null)
		{
			setMatchesRule();
			return;
		}
		setAttribute("*matchesRule", Boolean.valueOf(true),dvgName);
	}

	public boolean isMatchesLinkedRule()
	{
		return matchesLinkedRule;
	}

	/**
	 * A DVG with no "*matchesLinkedRule" attribute reads as false.
	 */
	public boolean isMatchesLinkedRule(String dvgName)
	{
		if (dvgName == null)
		{
			return isMatchesLinkedRule();
		}
		Boolean b = (Boolean)getAttribute("*matchesLinkedRule",dvgName);
		boolean res = b == null ? false : b == null ? false : b.booleanValue();
		return res;
	}

	public void setSiSource(String siSource)
	{
		setAttribute("siSrc", siSource);
	}

	public boolean isMatchesRule()
	{
		return matchesRule;
	}

	/**
	 * A DVG with no "*matchesRule" attribute reads as false.
	 */
	public boolean isMatchesRule(String dvgName)
	{
		if (dvgName == null)
		{
			return isMatchesRule();
		}
		Boolean b = (Boolean)getAttribute("*matchesRule",dvgName);
		boolean res = b == null ? false : b == null ? false : b.booleanValue();
		return res;
	}

	public String getSiSource()
	{
		return getString("siSrc");
	}

	private boolean triedMatchingRules = false;

	public void setTriedMatchingRules()
	{
		triedMatchingRules = true;
	}

	public void setTriedMatchingRules(String dvgName)
	{
		if (dvgName == null)
		{
			setTriedMatchingRules();
			return;
		}
		setAttribute("*triedMatchingRules", Boolean.valueOf(true),dvgName);
	}

	public boolean isTriedMatchingRules()
	{
		return triedMatchingRules;
	}

	/**
	 * A DVG with no "*triedMatchingRules" attribute reads as false.
	 */
	public boolean isTriedMatchingRules(String dvgName)
	{
		if (dvgName == null)
		{
			return isTriedMatchingRules();
		}
		Boolean b = (Boolean)getAttribute("*triedMatchingRules",dvgName);
		boolean res = b == null ? false : b == null ? false : b.booleanValue();
		return res;
	}

	public void setDaysBeforeExpiry(String expiryDays)
	{
		setAttribute("daysBeforeExpiry", expiryDays);
	}

    /**
     * When set, setRuleInstanceId(long) stores into this DVG's scope instead of the shared map.
     */
    private String currentDvg = null;

    public void setCurrentDvg(String dvgName)
    {
        currentDvg = dvgName;
    }

    public String getCurrentDvg()
    {
        return currentDvg;
    }

    private void sendMQ()
    {
        JMS_MQ_Service jmss = SCCAgentContext.getJmsMQService();
        try
        {
            // With no JMS service configured nothing is sent. An SCCException from building or
            // sending is swallowed, so the database update that follows still runs.
            if (jmss != null)
            {
                String xml = createXmlStringForMQ(null);
                jmss.send(xml);
            }
        }
        catch (SCCException e)
        {
        }
    }

    private boolean logCompleted = false;

	public void setCountDvg(String dvg)
	{
	    countDvg = dvg;
	}

    public String getCountDvg()
    {
        return countDvg;
    }

    private String countDvg = null;

    private void updateEvent(String dvgName) throws NodeServiceException, SQLException
    {
        if (dvgName == null)
        {
            updateEvent();
            return;
        }
        // Nothing is written while the database is unavailable.
        if(isDBOutageEvent())
            return ;

        // The first update logs the event. Only after that is the existing row updated for this
        // DVG.
        if (logCompleted)
        {
            SCCNotificationDAO sccNotificationDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
            sccNotificationDAO.updateEventInformationDB(this, dvgName);
        }
        else
            logEvent();
    }

    private void updateEvent() throws NodeServiceException, SQLException
    {
            // Nothing is written while the database is unavailable.
            if(isDBOutageEvent())
                return ;

            if (logCompleted)
            {
            	// Only this unscoped path publishes to MQ before the database update. The
            	// DVG-scoped updateEvent writes the database only.
            	sendMQ();
                SCCNotificationDAO sccNotificationDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
                sccNotificationDAO.updateEventInformationDB(this);
            }
            else
                logEvent();
    }

	public String getFaspEnabled()
	{
		return (String)getString("fasp");
	}

	public void setFaspEnabled(String faspEnabled)
	{
		setAttribute("fasp", faspEnabled);
	}

	public String getFaspPolicy()
	{
		return (String)getString("faspPolicy");
	}

	public void setFaspPolicy(String faspPolicy)
	{
		setAttribute("faspPolicy", faspPolicy);
	}

	public String getFaspFileSizeThreshold()
	{
		return (String)getString("faspFileSizeThreshold");
	}

	public void setFaspFileSizeThreshold(String faspFileSizeThreshold)
	{
		setAttribute("faspFileSizeThreshold", faspFileSizeThreshold);
	}

	public String getFaspBandwidth()
	{
		return (String)getString("faspBandwidth");
	}

	public void setFaspBandwidth(String faspBandwidth)
	{
		setAttribute("faspBandwidth", faspBandwidth);
	}

	public String getComponentId()
	{
		return getString("componentId");
	}

	public void setComponentId(String componentId)
	{
		setAttribute("componentId", componentId);
	}
}
