package com.obbenor.scc.common;
import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.util.Metrics;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.CCLauncher;
import com.obbenor.scc.agent.services.jdbc.dao.MQMFTStatistic.MQMFTStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cxStatistic.CXStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.AFTStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.BPStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.SFGStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.qfStatistic.QFStatisticJdbcDAO;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class SCCNotification extends EventNotification {

	protected static transient String controlCenterName	= "unknown";

	static {
		// Read once at class load, so later changes to the property are not seen; "unknown" stays
		// if it is unset.
		if (null != System.getProperty("cc.server.name"))
			controlCenterName = System.getProperty("cc.server.name");
	}

	private static transient String		EventTypeDesc	= "SCC.Notif";

	private static final TimeZone utcTimeZone = CCTimeZones.getTimeZone("UTC");
	
	public static transient Set<String> excludedXmlElements;

	static {
		// Duplicates in this list, such as recCat, have no effect because the collection is a set.
		excludedXmlElements = new HashSet<String>();
		excludedXmlElements.add("serverMetaData1");
		excludedXmlElements.add("serverMetaData2");
		excludedXmlElements.add("serverMetaData3");
		excludedXmlElements.add("serverMetaData4");
		excludedXmlElements.add("serverMetaData5");
		excludedXmlElements.add("serverMetaData6");
		excludedXmlElements.add("serverMetaData7");
		excludedXmlElements.add("serverMetaData8");
		excludedXmlElements.add("serverMetaData9");
		excludedXmlElements.add("serverMetaData10");
		excludedXmlElements.add("userData1");
		excludedXmlElements.add("userData2");
		excludedXmlElements.add("userData3");
		excludedXmlElements.add("userData4");
		excludedXmlElements.add("processIds");
		excludedXmlElements.add("processNames");
		excludedXmlElements.add("processQueues");
		excludedXmlElements.add("remoteNodes");
		excludedXmlElements.add("submitterIds");
		excludedXmlElements.add("actionId");
		excludedXmlElements.add("actionsFlag");
		excludedXmlElements.add("alert");
		excludedXmlElements.add("dateTime");
		excludedXmlElements.add("destFile");
		excludedXmlElements.add("eMailFlag");
		excludedXmlElements.add("eventId");
		excludedXmlElements.add("eventType");
		excludedXmlElements.add("fileSize");
		excludedXmlElements.add("fromNode");
		excludedXmlElements.add("messageId");
		excludedXmlElements.add("nodeId");
		excludedXmlElements.add("nodeType");
		excludedXmlElements.add("origNode");
		excludedXmlElements.add("percentComplete");
		excludedXmlElements.add("processId");
		excludedXmlElements.add("processName");
		excludedXmlElements.add("remoteNode");
		excludedXmlElements.add("returnCode");
		excludedXmlElements.add("ruleId");
		excludedXmlElements.add("ruleInstanceId");
		excludedXmlElements.add("seqNum");
		excludedXmlElements.add("shortText");
		excludedXmlElements.add("slaFlag");
		excludedXmlElements.add("slcId");
		excludedXmlElements.add("slcInstanceId");
		excludedXmlElements.add("slcSource1");
		excludedXmlElements.add("slcSource2");
		excludedXmlElements.add("slcSourceEventId");
		excludedXmlElements.add("sourceFile");
		excludedXmlElements.add("stepName");
		excludedXmlElements.add("submitterId");
		excludedXmlElements.add("trapFlag");
		excludedXmlElements.add("userOpFlag");
		excludedXmlElements.add("xfer");
		excludedXmlElements.add("componentId");
		excludedXmlElements.add("bytesRead");
		excludedXmlElements.add("bytesSent");
		excludedXmlElements.add("recordId");
		excludedXmlElements.add("applAgentType");
		excludedXmlElements.add("batchId");
		excludedXmlElements.add("batchNumber");
		excludedXmlElements.add("ceJobId");
		excludedXmlElements.add("jobName");
		excludedXmlElements.add("lineName");
		excludedXmlElements.add("listName");
		excludedXmlElements.add("mailboxFlags");
		excludedXmlElements.add("mailBoxId");
		excludedXmlElements.add("oid");
		excludedXmlElements.add("recipientMailboxId");
		excludedXmlElements.add("recCat");
		excludedXmlElements.add("relativeSelectStmt");
		excludedXmlElements.add("remoteName");
		excludedXmlElements.add("ruleMemberName");
		excludedXmlElements.add("ruleName");
		excludedXmlElements.add("session");
		excludedXmlElements.add("timeUp");
		excludedXmlElements.add("wkFlow");
		excludedXmlElements.add("url");
		excludedXmlElements.add("MEMA");
		excludedXmlElements.add("DBYX");
		excludedXmlElements.add("DBYW");
		excludedXmlElements.add("CBEA");
		excludedXmlElements.add("CERI");
		excludedXmlElements.add("CERT");
		excludedXmlElements.add("CKPT");
		excludedXmlElements.add("CSPS");
		excludedXmlElements.add("CLAS");
		excludedXmlElements.add("CSIN");
		excludedXmlElements.add("DBUG");
		excludedXmlElements.add("DDS1");
		excludedXmlElements.add("DDS2");
		excludedXmlElements.add("DDS3");
		excludedXmlElements.add("EPRT");
		excludedXmlElements.add("ECMP");
		excludedXmlElements.add("FDBK");
		excludedXmlElements.add("FUNC");
		excludedXmlElements.add("HOLD");
		excludedXmlElements.add("LKFL");
		excludedXmlElements.add("LCCD");
		excludedXmlElements.add("LMSG");
		excludedXmlElements.add("LNOD");
		excludedXmlElements.add("SMEM");
		excludedXmlElements.add("MPEA");
		excludedXmlElements.add("MCSI");
		excludedXmlElements.add("OCCD");
		excludedXmlElements.add("OMSG");
		excludedXmlElements.add("PACC");
		excludedXmlElements.add("PEAL");
		excludedXmlElements.add("PPEA");
		excludedXmlElements.add("PPLX");
		excludedXmlElements.add("PCSI");
		excludedXmlElements.add("PSIN");
		excludedXmlElements.add("PRTY");
		excludedXmlElements.add("QUEU");
		excludedXmlElements.add("recCat");
		excludedXmlElements.add("SRCR");
		excludedXmlElements.add("DRCW");
		excludedXmlElements.add("RSTR");
		excludedXmlElements.add("RETN");
		excludedXmlElements.add("RUSZ");
		excludedXmlElements.add("DRUX");
		excludedXmlElements.add("SRUX");
		excludedXmlElements.add("SCHD");
		excludedXmlElements.add("CSPE");
		excludedXmlElements.add("CSPP");
		excludedXmlElements.add("SRVR");
		excludedXmlElements.add("SACC");
		excludedXmlElements.add("SEAL");
		excludedXmlElements.add("SPEA");
		excludedXmlElements.add("SPLX");
		excludedXmlElements.add("SCSI");
		excludedXmlElements.add("SMEM");
		excludedXmlElements.add("SDS1");
		excludedXmlElements.add("SDS2");
		excludedXmlElements.add("SDS3");
		excludedXmlElements.add("STRT");
		excludedXmlElements.add("SCMP");
		excludedXmlElements.add("STPT");
		excludedXmlElements.add("TDSB");
		excludedXmlElements.add("SBND");
		excludedXmlElements.add("SUBI");
		excludedXmlElements.add("SOPT");
		excludedXmlElements.add("MEMB");
		excludedXmlElements.add("XLAT");
		excludedXmlElements.add("fasp");
		excludedXmlElements.add("faspPolicy");
		excludedXmlElements.add("faspFileSizeThreshold");
		excludedXmlElements.add("faspBandwidth");
		// Column element names from each statistics DAO are added as well, so a new enum constant
		// is excluded without editing this list.
		for (CXStatisticJdbcDAO.COLUMN_NAMES column_name : CXStatisticJdbcDAO.COLUMN_NAMES.values()) {
			excludedXmlElements.add(column_name.getElementName());
		}
		for (QFStatisticJdbcDAO.COLUMN_NAMES column_name : QFStatisticJdbcDAO.COLUMN_NAMES.values()) {
			excludedXmlElements.add(column_name.getElementName());
		}
		for (AFTStatisticJdbcDAO.COLUMN_NAMES column_name : AFTStatisticJdbcDAO.COLUMN_NAMES.values()) {
			excludedXmlElements.add(column_name.getElementName());
		}
		for (BPStatisticJdbcDAO.COLUMN_NAMES column_name : BPStatisticJdbcDAO.COLUMN_NAMES.values()) {
			excludedXmlElements.add(column_name.getElementName());
		}
		for (SFGStatisticJdbcDAO.COLUMN_NAMES column_name : SFGStatisticJdbcDAO.COLUMN_NAMES.values()) {
			excludedXmlElements.add(column_name.getElementName());
		}
		for (MQMFTStatisticJdbcDAO.COLUMN_NAMES column_name : MQMFTStatisticJdbcDAO.COLUMN_NAMES.values()) {
			excludedXmlElements.add(column_name.getElementName());
		}
		// The XML input factory has to be set up before any instance is created
		CCLauncher.setXMLInputFactory();
	}

	protected long userOpCompletionTime		= 0;
	protected long trapCompletionTime		= 0;
	protected long actionsCompletionTime	= 0;
	protected long slaCompletionTime		= 0;
	private String currentDvg = null;

	/**
	 * Comparison ignores case, so "dvg" and "DVG" compare equal. A null argument throws
	 * NullPointerException.
	 */
	static public class XMLTagComparator implements Comparator<String> {
		public int compare(String o1, String o2) {
			return o1.compareToIgnoreCase(o2);
		}
	}
	
	/**
	 * Overloads without a dvg redirect to the dvg form while currentDvg is set, and dvg overloads
	 * given null fall back to the plain form. Each direction checks null first, so the calls
	 * cannot loop.
	 */
	public void setUserOpCompleted(boolean completion, String dvgName) {
		if (dvgName == null) {
			this.setUserOpCompleted(completion);
			return;
		}
		if (completion)
			setUserOpCompleted(System.currentTimeMillis(), dvgName);
		else
			setUserOpCompleted(0, dvgName);
	}
	
	/**
	 * The instance field tracks only the non-dvg state; per-dvg completion lives only in the
	 * attribute string. A time of 0 clears the flag, stored as "0".
	 */
	public void setUserOpCompleted(long completionTime) {
		
		if (currentDvg != null) {
			setUserOpCompleted(completionTime, currentDvg);
			return;
		}
		
		userOpCompletionTime = completionTime;
		setAttribute("userOpFlag", completionTime + "");
	}

	/**
	 * Only this overload is synchronized; the other user-op setters are not.
	 */
	public synchronized void setUserOpCompleted(long completionTime, String dvgName) {
		if (dvgName == null) {
			this.setUserOpCompleted(completionTime);
			return;
		}
		setAttribute("userOpFlag", completionTime + "", dvgName);
	}

	public boolean isUserOpCompleted() {
		return userOpCompletionTime > 0;
	}

	/**
	 * A missing, empty or "0" value means not completed. Any other text counts as completed, e.g.
	 * "1700000000000" is true.
	 */
	public boolean isUserOpCompleted(String dvgName) {
		if (dvgName == null)
			return isUserOpCompleted();

		String userOpCompletionTimeValue = (String)this.getAttribute("userOpFlag", dvgName);
		if (userOpCompletionTimeValue == null || userOpCompletionTimeValue.length() == 0 || userOpCompletionTimeValue.equals("0"))
			return false;
		return true;
	}

	public void setTrapCompleted() throws NodeServiceException, SQLException {
		
		if (currentDvg != null) {
			setTrapCompleted(currentDvg);
			return;
		}
		
		// The first completion time is kept on repeated calls, but updateEvent still runs every
		// time.
		if (trapCompletionTime <= 0)
			setTrapCompleted(System.currentTimeMillis());
		updateEvent();
	}
	
	public void setTrapCompleted(String dvgName) throws NodeServiceException, SQLException {
		if (dvgName == null) {
			this.setTrapCompleted();
			return;
		}

		// Same rule per dvg: an existing positive time is not overwritten.
		if (this.getTrapCompletionTime(dvgName) <= 0)
			setTrapCompleted(System.currentTimeMillis(), dvgName);
		updateEvent(dvgName);
	}

	public void setTrapCompleted(boolean completion) {

		if (currentDvg != null) {
			setTrapCompleted(completion, currentDvg);
			return;
		}
		
		if (completion)
			setTrapCompleted(System.currentTimeMillis());
		else
			trapCompletionTime = 0;
	}

	public void setTrapCompleted(boolean completion, String dvgName) {
		if (dvgName == null) {
			this.setTrapCompleted(completion);
			return;
		}

		if (completion)
			setTrapCompleted(System.currentTimeMillis(), dvgName);
		else
			setTrapCompleted(0, dvgName);
	}

	public boolean isTrapCompleted() {
		boolean completed = trapCompletionTime > 0;
		return completed;
	}

	public boolean isTrapCompleted(String dvgName) {
		if (dvgName == null)
			return this.isTrapCompleted();

		String trapCompletionTimeValue = (String) this.getAttribute("trapFlag", dvgName);
		
		if (trapCompletionTimeValue == null || trapCompletionTimeValue.length() == 0 || trapCompletionTimeValue.equals("0"))
			return false;
		return true;
	}

	public void setTrapCompleted(long completionTime) {

		if (currentDvg != null) {
			setTrapCompleted(completionTime, currentDvg);
			return;
		}
		
		trapCompletionTime = completionTime;
		setAttribute("trapFlag", completionTime + "");
	}

	public void setTrapCompleted(long completionTime, String dvgName) {
		if (dvgName == null) {
			setTrapCompleted(completionTime);
			return;
		}

		setAttribute("trapFlag", completionTime + "", dvgName);
	}

	/**
	 * SLA has no per-dvg state, and this path ignores currentDvg.
	 */
	public void setSlaCompleted()
	throws NodeServiceException, SQLException {
		if (slaCompletionTime <= 0)
			setSlaCompleted(System.currentTimeMillis());
		updateEvent();
	}

	public void setSlaCompleted(long completionTime) {
		slaCompletionTime = completionTime;
		setAttribute("slaFlag", String.valueOf(slaCompletionTime));
	}

	// Event types 9 and 16 never count as SLA completed
	public boolean isSlaCompleted() {
		if(9 == getEventType() || 16 == getEventType())
			return false;
		else
			return slaCompletionTime > 0;
	}

	public void setActionsCompleted()
	throws SQLException, NodeServiceException {
		
		if (currentDvg != null) {
			setActionsCompleted(currentDvg);
			return;
		}
		
		actionsCompletionTime = System.currentTimeMillis();
		setAttribute("actionsFlag", actionsCompletionTime + "");
		// The actions flag is already recorded at this point. An unneeded event is discarded only
		// once logging is complete; until then it is left as is and updateEvent is skipped.
		if (!isNeeded()) {
			if (isLogCompleted())
				discard();
			return;
		}
		updateEvent();
	}

	public void setActionsCompleted(String dvgName)
	throws SQLException, NodeServiceException {
		if (dvgName == null) {
			this.setActionsCompleted();
			return;
		}

		setAttribute("actionsFlag", System.currentTimeMillis() + "", dvgName);
		if (!isNeeded()) {
			if (isLogCompleted())
				discard();
			return;
		}
		updateEvent(dvgName);
	}

	public void setActionsCompleted(Date calTime)
	throws SQLException, NodeServiceException {
		
		if (currentDvg != null) {
			setActionsCompleted(calTime, currentDvg);
			return;
		}
		
		// A null calTime throws NullPointerException before anything is recorded.
		actionsCompletionTime = calTime.getTime();
		setAttribute("actionsFlag", actionsCompletionTime + "");
		if (!isNeeded()) {
			if (isLogCompleted())
				discard();
			return;
		}
		updateEvent();
	}
	
	public void setActionsCompleted(Date calTime, String dvgName)
	throws SQLException, NodeServiceException {
		if (dvgName == null) {
			this.setActionsCompleted(calTime);
			return;
		}
		setAttribute("actionsFlag", calTime.getTime() + "", dvgName);
		if (!isNeeded()) {
			if (isLogCompleted())
				discard();
			return;
		}
		updateEvent(dvgName);
	}

	public boolean isActionsCompleted() {
		return actionsCompletionTime > 0;
	}

	public boolean isActionsCompleted(String dvgName) {
		if (dvgName == null)
			return this.isActionsCompleted();

		String actionsCompletionValue = (String) this.getAttribute("actionsFlag", dvgName);
		
		if (actionsCompletionValue == null || actionsCompletionValue.length() == 0 || actionsCompletionValue.equals("0"))
			return false;
		
		return true;
	}

	/**
	 * Package-private. When true it forces isNeeded() to return true even for type 9 and 16
	 * events.
	 */
	boolean isNeeded  = false;
	public void setIsNeeded(boolean val)
	{
		isNeeded = val;
	}

	boolean justToNotifyGUI = false;
	/**
	 * A null Boolean throws NullPointerException on unboxing.
	 */
	public void setJustToNotifyGUI (Boolean val)
	{
		justToNotifyGUI = val.booleanValue();
	}
	public boolean isJustToNotifyGUI()
	{
		return justToNotifyGUI;
	}
	
	/**
	 * Only event types 9 and 16, or GUI-only notifications, can report false; every other event is
	 * always needed. An explicit setIsNeeded(true) wins. Otherwise a rule id or any positive
	 * email, trap or user-op completion time keeps it. Failing that, it is needed only if some dvg
	 * is, so an empty dvg list gives false.
	 */
	public boolean isNeeded() {
		// Only event types 9 and 16, or GUI-only notifications, can turn out not to be needed
		if (9 == getEventType() || 16 == getEventType() || isJustToNotifyGUI())
		{
			if(isNeeded)
				return true;
			
			String ruleId = getRuleId();
			if (null == ruleId && 0 >= getEMailCompletionTime() && 0 >= getTrapCompletionTime() && 0 >= getUserOpCompletionTime())
			{
				List<String> dvgs = getDvgValues();
				for (String dvgName : dvgs ) {
					if (isNeeded(dvgName)) {
						return true;
					}
				}
				return false;
			}
			return true;
		}
		
        return true;
	}

	private boolean isNeeded(String dvgName) {
		
		String ruleId = getRuleId(dvgName);
		if (null == ruleId && 0 >= getEMailCompletionTime(dvgName) && 0 >= getTrapCompletionTime(dvgName) && 0 >= getUserOpCompletionTime(dvgName))
		{
			// No rule and no completed action for this dvg
			return false; 
		}
		
		return true;
	}

	/**
	 * currentDvg is checked before the null test, but both paths treat a null attribute as a
	 * no-op. Names outside the five flags throw NodeServiceException.
	 */
	public void setCompleted(String attribute)
	throws NodeServiceException, SQLException, IOException {

		if (currentDvg != null) {
			setCompleted(attribute, currentDvg);
			return;
		}
		
		if (null == attribute)
			return;

		if (attribute.equals("eMailFlag"))
			setEmailCompleted();
		else if (attribute.equals("trapFlag"))
			setTrapCompleted();
		else if (attribute.equals("userOpFlag"))
			setUserOpCompleted();
		else if (attribute.equals("slaFlag"))
			setSlaCompleted();
		else if (attribute.equals("actionsFlag"))
			setActionsCompleted();
		else
			throw new NodeServiceException("Unsupported attribute value passed to setCompleted() - " + attribute);
	}

	public void setCompleted(String attribute, String dvgName)
	throws NodeServiceException, SQLException, IOException {

		if (dvgName == null) {
			this.setCompleted(attribute);
			return;
		}
		
		if (null == attribute)
			return;

		if (attribute.equals("eMailFlag"))
			setEmailCompleted(dvgName);
		else if (attribute.equals("trapFlag"))
			setTrapCompleted(dvgName);
		else if (attribute.equals("userOpFlag"))
			setUserOpCompleted(dvgName);
		else if (attribute.equals("slaFlag"))
		{
			// SLA cannot be tracked per dvg, so this records it on the event as a whole and prints
			// a stack trace to stdout.
			System.out.println(Util.stackTrace("UhOh!!! Someone invoked setCompleted with an attr of SCCNotification.SLA_FLAG with a dvgName of " + dvgName));
			setSlaCompleted();
		}
		else if (attribute.equals("actionsFlag"))
			setActionsCompleted(dvgName);
		else
			throw new NodeServiceException("Unsupported attribute value passed to setCompleted() - " + attribute);
	}

	/**
	 * The match is exact and case-sensitive; a null message id gives false.
	 */
	public boolean isDBOutageEvent() {
		String msgId = getMessageId();
		if (msgId != null && msgId.equals("CJDB026E")){
			return true;
		}
		return false;
	}

	static Set<String> validXSDElementsList;
	static{
		// Built once at class load from SCCNotificationAttr.validXSDElements; repeated names
		// collapse into one entry.
		validXSDElementsList = new HashSet<String>();
		for(int d=0; d < SCCNotificationAttr.validXSDElements.length; d++) {
			validXSDElementsList.add(SCCNotificationAttr.validXSDElements[d]);
		}
	}	
	
	public static Comparator<String> XMLTAGCOMPARATOR = new XMLTagComparator();
	
	/**
	 * Public, static and mutable, so additions from anywhere affect every instance.
	 */
	public static Set<String> DVG_ELEMENTS = new HashSet<String>();

	static {
		DVG_ELEMENTS.add("hasComment");
		DVG_ELEMENTS.add("alert");
		DVG_ELEMENTS.add("activeAlert");
		DVG_ELEMENTS.add("eMailFlag");
		DVG_ELEMENTS.add("userOpFlag");
		DVG_ELEMENTS.add("trapFlag");
		DVG_ELEMENTS.add("actionsFlag");
		DVG_ELEMENTS.add("actionId");
		DVG_ELEMENTS.add("ruleId");
		DVG_ELEMENTS.add("ruleInstanceId");
		DVG_ELEMENTS.add("dvg");
		DVG_ELEMENTS.add("allDvg");
	}
	
	/**
	 * These are the same five names that setCompleted accepts.
	 */
	protected static Set<String> FLAG_ELEMENTS = new HashSet<String>();
	
	static {
		FLAG_ELEMENTS.add("eMailFlag");
		FLAG_ELEMENTS.add("userOpFlag");
		FLAG_ELEMENTS.add("trapFlag");
		FLAG_ELEMENTS.add("actionsFlag");
		FLAG_ELEMENTS.add("slaFlag");
	}

	public static Metrics metrics = new Metrics();
}
