/*
 * Holds static lookup tables that subclass agents share, plus JMX object names built for each
 * instance. The tables translate node-type codes to short server-type names, server-type names
 * back to codes, node statuses to display strings, and restricted message ids to permissions.
 * Static initializers fill the tables at class load, and the static getters only read them
 * afterwards. Each getter does a plain HashMap get, so an unknown key yields null rather than an
 * exception.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.util.HashMap;
import java.util.Map;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public abstract class CommonAgent {

	/**
	 * Six retries at the 30000 ms period below span 180 seconds in all.
	 */
	public static final int HEART_BEAT_RETRIES = 6;
	public static final int HEART_BEAT_PERIOD = 30 * 1000; // 30 seconds
	public static final int JDMK_CACHE_SIZE = 50000;
	public static final int HTTP = 0;
	public static final int HTTPS = 1;

	/**
	 * Keys are type codes held as strings "0" through "8", and values are the short names from
	 * CommonConstants.
	 */
	static protected HashMap<String, String> nodeTypeNameLookup;
	static {
		nodeTypeNameLookup = new HashMap<String, String>();
		nodeTypeNameLookup.put("0", CommonConstants.CONTROL_CENTER);
		nodeTypeNameLookup.put("1", CommonConstants.CONNECT_DIRECT);
		nodeTypeNameLookup.put("2", CommonConstants.CONNECT_ENTERPRISE);
		nodeTypeNameLookup.put("3", CommonConstants.GIS);
		nodeTypeNameLookup.put("4", CommonConstants.FTP);
		nodeTypeNameLookup.put("5", CommonConstants.CONNECT_EXPRESS);
		nodeTypeNameLookup.put("6", CommonConstants.ADHOC);
		nodeTypeNameLookup.put("7", CommonConstants.MQMFT);
		nodeTypeNameLookup.put("8", CommonConstants.SSP);
	}

	static protected Map<String, String> serviceTypeLookup;
	static {
		serviceTypeLookup = new HashMap<String, String>();
		serviceTypeLookup.put("Control Center", "0");
		serviceTypeLookup.put("Connect:Direct", "1");
		serviceTypeLookup.put("Connect:Enterprise", "2");
		serviceTypeLookup.put("Gentran Integration Suite", "3");
		// Three different names all map to code "3", so a reverse lookup through
		// nodeTypeNameLookup always gives GIS for them.
		serviceTypeLookup.put("GIS", "3");
		serviceTypeLookup.put(CommonConstants.SI, "3");
		serviceTypeLookup.put("FTP", "4");
		serviceTypeLookup.put("Connect:Express", "5");
		// Round trip example: "QuickFile" gives "6", and getNodeTypeAbbr("6") then gives ADHOC.
		serviceTypeLookup.put("QuickFile", "6");
		// Runs after the fixed entries, mapping each catalog name to its array index as a string.
		// A catalog name equal to a key above replaces that key's code with the catalog index.
		for (int i = 0; i < NodeTypesCatalog.nodeTypes.length; ++i)
			serviceTypeLookup.put(NodeTypesCatalog.nodeTypes[i], Integer.toString(i));
	}

	/**
	 * Only the exact strings "0" to "8" match, so "9" or "01" returns null.
	 */
	public static String getNodeTypeAbbr(String nodeType) {
		return nodeTypeNameLookup.get(nodeType);
	}

	/**
	 * Matching is exact and case sensitive: "GIS" returns "3" but "gis" returns null.
	 */
	public static String getServiceType(String serverTypeName) {
		return serviceTypeLookup.get(serverTypeName);
	}

	public static final String STATUS_RUNNING = "Running";
	public static final String STATUS_STOPPED = "Stopped";
	public static final String STATUS_SHUNNED = "Shunned";
	public static final String STATUS_PAUSED = "Paused";

	static protected HashMap<NodeStatus, String> nodeStatusLookup;
	static {
		nodeStatusLookup = new HashMap<NodeStatus, String>();
		// READY and UP both display as Running, and DOWN and NEVER_CONTACTED both as Stopped. A
		// status not listed here returns null from getNodeStatus.
		nodeStatusLookup.put(NodeStatus.READY, STATUS_RUNNING);
		nodeStatusLookup.put(NodeStatus.UP, STATUS_RUNNING);
		nodeStatusLookup.put(NodeStatus.SHUNNED, STATUS_SHUNNED);
		nodeStatusLookup.put(NodeStatus.DOWN, STATUS_STOPPED);
		nodeStatusLookup.put(NodeStatus.NEVER_CONTACTED, STATUS_STOPPED);
		nodeStatusLookup.put(NodeStatus.PAUSED, STATUS_PAUSED);
	}

	public static String getNodeStatus(NodeStatus nodeStatus) {
		return nodeStatusLookup.get(nodeStatus);
	}

	// Maps restricted access message ids to the permission they require
	protected static HashMap<String, String> restrictedUserMsgLookUp;
	static {

		// Keys are message ids and values are the permission codes those messages need.
		restrictedUserMsgLookUp = new HashMap<String, String>();

		restrictedUserMsgLookUp.put("CNCD031E", "AS");
		restrictedUserMsgLookUp.put("CGRP012I", "AG");
		restrictedUserMsgLookUp.put("CROL017E", "AR");
		restrictedUserMsgLookUp.put("CUSR030E", "AU");
	}

	protected ObjectName sccMBean;
	protected ObjectName ruleMBean = null;
	protected ObjectName metadataRuleService = null;
	protected ObjectName jdbcMBean;
	protected ObjectName accessMBean;
	protected ObjectName slaMBean;
	protected ObjectName calendarMBean;
	protected ObjectName discMBean;
	protected ObjectName reportMBean;
	protected ObjectName scheduledReportService;
	protected ObjectName schedulerMBean;
	protected ObjectName licenseMBean;
	protected ObjectName fileAgentMBean;
	protected ObjectName emailService;
	protected ObjectName emailListService;
	protected ObjectName nodeConfigService;
	protected ObjectName auditLogService;
	protected ObjectName visibilityService;
	protected ObjectName osaServerService;
	protected ObjectName cognosReportServiceMBean;
	protected ObjectName restClientService;

	/**
	 * Builds every service name in domain:key=value form. If any one name is rejected, the checked
	 * exception is wrapped in a RuntimeException, so construction fails outright and subclass
	 * constructors need no throws clause.
	 */
	public CommonAgent() {
		try {
			sccMBean = new ObjectName("Agent:Name=CCEngineService,Type=0");
			ruleMBean = new ObjectName("System:Name=RuleService,Type=Rule");
			accessMBean = new ObjectName("System:Name=AccessControlService,Type=Security");
			slaMBean = new ObjectName("System:Name=SLAService,Type=SLA");
			jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
			discMBean = new ObjectName("System:Name=DiscoveryService,Type=Discovery");
			reportMBean = new ObjectName("System:Name=ReportService,Type=Report");
			schedulerMBean = new ObjectName("System:Name=SchedulerService,Type=Scheduler");
			calendarMBean = new ObjectName("System:Name=CalendarService,Type=Calendar");
			licenseMBean = new ObjectName("System:Name=LicenseService,Type=LicenseManagement");
			fileAgentMBean = new ObjectName("System:Name=FileAgentService,Type=FileAgent");
			metadataRuleService = new ObjectName("System:Name=MetadataService,Type=Metadata");
			emailService = new ObjectName("System:Name=EMailService,Type=Action");
			emailListService = new ObjectName("System:Name=EmailListService,Type=EmailList");
			scheduledReportService = new ObjectName("System:Name=ScheduledReportService,Type=ScheduledReport");
			nodeConfigService = new ObjectName("System:Name=NodeConfigService,Type=NodeConfig");
			visibilityService = new ObjectName("System:Name=VisibilityService,Type=Visibility");
			osaServerService = new ObjectName("System:Name=EventProcessorService,Type=EventProcessor");
			auditLogService = new ObjectName("System:Name=AuditLogService,Type=Audit");
			cognosReportServiceMBean = new ObjectName("System:Name=CognosReportService,Type=Cognos");
		} catch (MalformedObjectNameException e) {
			throw new RuntimeException(e);
		} catch (NullPointerException e) {
			throw new RuntimeException(e);
		}
	}
}
