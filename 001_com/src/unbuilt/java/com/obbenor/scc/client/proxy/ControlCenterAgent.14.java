/*
 * Client-side proxy that forwards each call to a remote MBean operation by name, through the
 * inherited invokeMBeanMethod and invokeMBeanMethodWithClassNames helpers, and casts the returned
 * Object to the interface's type. Calls are routed to whichever MBean reference owns the
 * operation: engine and server lists, access and console settings, report execution and report
 * URLs, rule/SLA/calendar/email-list lookups and node configuration. Two pieces of state sit on
 * top of the plain forwarding. One is a bounded per-node cache of active-alert answers that
 * expires entries after 30 seconds. The other is a static event-processor list that stays as it is
 * until setEventProcessors fills it. A static initializer reads and validates size and expiry
 * properties when the class loads and builds the sets of cacheable and batchable method names.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.CCMBeanServer;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.gis.BoundedHashMap;
import com.obbenor.scc.agent.services.report.ReportsOutputGenerator;
import com.obbenor.scc.common.CommonAgent;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import javax.management.NotificationListener;
import javax.management.ObjectName;

public class ControlCenterAgent extends CommonAgent implements IControlCenterAgent, NotificationListener, Constants,
		Serializable {
	/**
	 * Wraps an int argument so a reflective call can carry it as an object; where a signature
	 * array is passed, the matching slot is given the primitive int type name.
	 */
	public class IntParamMarker {
		Integer value;

		public IntParamMarker(int value) {
			// Boxes once at construction; getInteger hands back this same Integer each time.
			this.value = new Integer(value);
		}

		public Integer getInteger() {
			return this.value;
		}
	}

	@Override
	public Date getCurrentEngineTime() {
		try {
			// Never throws: both a null reply and a CCException fall back to the local clock's
			// current time, so callers cannot tell engine time from local time.
			Date currentEngineTime = (Date) invokeMBeanMethod(
					this.sccMBean, "getCurrentEngineTime");
			if (currentEngineTime != null) {
				return currentEngineTime;
			}
			logger.warn("Unable to get engine time");
			return new Date();
		} catch (CCException ex) {
			logger.warn("Unable to get engine time", ex);
		}
		return new Date();
	}

	@Override
	public List getServersForRole(String roleID) throws CCException {
		// Server lists come from two MBeans: role-based lookups go to accessMBean, while the
		// per-user lists go to sccMBean under different operation names.
		List servers = (List) invokeMBeanMethod(this.accessMBean,
				"getServersForRole", roleID);
		return servers;
	}

	@Override
	public List getServersForUser() throws CCException {
		List servers = (List) invokeMBeanMethod(this.sccMBean, "getServerIDs");
		return servers;
	}

	@Override
	public List getAllServersForUser() throws CCException {
		List servers = (List) invokeMBeanMethod(this.sccMBean,
				"getAllServerIDs");
		return servers;
	}

	@Override
	public Set<String> getSystemServerGroupIDs() throws CCException {
		// Unchecked cast of a raw Set; element types are not verified here, so a non-String
		// element only fails where a caller reads it.
		Set<String> systemServerGroupIDs = (Set) invokeMBeanMethod(
				this.accessMBean, "getSystemServerGroupIDs");
		return systemServerGroupIDs;
	}

	@Override
	public String executeCognosReport(String id, String sql, String specFile, String reportCriteria)
			throws CCException {
		// Passes a plain Object array with no signature, so the remote side must tell this
		// overload apart from the HashMap one by the runtime type of the fourth argument.
		return (String) invokeMBeanMethod(this.cognosReportServiceMBean,
				"executeCognosReport", new Object[] { id, sql, specFile,
						reportCriteria });
	}

	@Override
	public String executeCognosReport(String id, String sql, String specFile,
			HashMap reportParameters) throws CCException {
		return (String) invokeMBeanMethod(this.cognosReportServiceMBean,
				"executeCognosReport", new Object[] { id, sql, specFile,
						reportParameters });
	}

	@Override
	public String executeCognosReport(String id, String sql, String specFile,
			HashMap reportParameters, ReportsOutputGenerator rog, boolean sendEmail) throws CCException {
		// An explicit signature is given here; sendEmail is autoboxed into the argument array, but
		// its slot is named with the primitive boolean type so the primitive-parameter operation
		// is matched.
		return (String) invokeMBeanMethodWithClassNames(
				this.cognosReportServiceMBean, "executeCognosReport",
				new Object[] { id, sql, specFile, reportParameters, rog, sendEmail },
				new String[] { String.class.getName(),
						String.class.getName(), String.class.getName(),
						HashMap.class.getName(), ReportsOutputGenerator.class.getName(), boolean.class.getName() });
	}

	@Override
	public String executeNonDBbasedCognosReport(String tableName, String args)
			throws CCException {
		return (String) invokeMBeanMethod(this.cognosReportServiceMBean,
				"executeNonDBbasedCognosReport", new Object[] { tableName,
						args });
	}

	@Override
	public String executeNonDBbasedCognosReport(String tableName, String args, HashMap values)
			throws CCException {
		return (String) invokeMBeanMethod(this.cognosReportServiceMBean,
				"executeNonDBbasedCognosReport", new Object[] { tableName,
						args, values });
	}

	@Override
	public String getCognosConnectionURL(String timeZoneID)
			throws CCException {
		// The remote operation name is not the same as this method's name, so renaming either side
		// requires updating this string.
		return (String) invokeMBeanMethod(this.cognosReportServiceMBean,
				"getCognosConnectionURLv11", new Object[] { timeZoneID });
	}
	
			  @Override
		  public String getCognosWelcomePageURL(String timeZoneID) throws CCException {
			    return (String)invokeMBeanMethod(this.cognosReportServiceMBean, 
			      "getCognosWelcomePageURL", new Object[] { timeZoneID });
			  }
			
			  @Override
			  public String getCognosReportStudioURL(String timeZoneID) throws CCException {
			    return (String)invokeMBeanMethod(this.cognosReportServiceMBean, 
			      "getCognosReportStudioURL", new Object[] { timeZoneID });
			  }
			
			  @Override
			  public String getCognosWorkspaceURL(String timeZoneID) throws CCException {
			    return (String)invokeMBeanMethod(this.cognosReportServiceMBean, 
			      "getCognosWorkspaceURL", new Object[] { timeZoneID });
			  }
	
	@Override
	public Boolean isReportDeleted(String reportName)
			throws CCException {
		return (Boolean) invokeMBeanMethod(this.cognosReportServiceMBean,
				"isReportDeleted", new Object[] { reportName });
	}

	@Override
	public void addCognosReport(String id, String sql, String specFile,
			HashMap reportParameters) throws CCException {
		invokeMBeanMethod(this.cognosReportServiceMBean, "addCognosReport",
				new Object[] { id, sql, specFile, reportParameters });
	}

	@Override
	public boolean isCognosReportServiceStarted()
			throws CCException {
		// The Boolean reply is unboxed; the result is true only when the service answers
		// Boolean.TRUE.
		return ((Boolean) invokeMBeanMethod(this.cognosReportServiceMBean,
				"isStarted")).booleanValue();
	}

	@Override
	public String getDatabaseType()
			throws CCException {
		return (String) invokeMBeanMethod(this.cognosReportServiceMBean,
				"getDatabaseType");
	}

	@Override
	public String getConfigObjectVersionsReportData(Map values,int rowLimit, TimeZone timeZone)
			throws CCException {
		// rowLimit travels inside an IntParamMarker while the signature names the primitive int
		// type, so the remote operation is matched on its int parameter rather than an Integer
		// one.
		Object o = invokeMBeanMethodWithClassNames(this.reportMBean,
				"getConfigObjectVersionsReportData", new Object[] { values,
						new IntParamMarker(rowLimit), timeZone },
				new String[] { Map.class.getName(),
						Integer.TYPE.getName(),
						TimeZone.class.getName() });
		return (String) o;
	}

	@Override
	public String getConfigChangesAuditReportData(Map values,int rowLimit, TimeZone timeZone)
			throws CCException {
		Object o = invokeMBeanMethodWithClassNames(this.reportMBean,
				"getConfigChangesAuditReportData", new Object[] { values,
						new IntParamMarker(rowLimit), timeZone },
				new String[] { Map.class.getName(),
						Integer.TYPE.getName(),
						TimeZone.class.getName() });
		return (String) o;
	}

	@Override
	public List<String> getSecurePlusNodeIDs(String serverID)
			throws CCException {
		// A one-entry signature array pins the operation to its single String parameter.
		Object o = invokeMBeanMethodWithClassNames(this.nodeConfigService,
				"getSecurePlusNodeIDs", new Object[] { serverID },
				new String[] { String.class.getName() });
		return (List) o;
	}

	@Override
	public boolean isStagingOverriden()
			throws CCException {
		return ((Boolean) invokeMBeanMethod(this.cognosReportServiceMBean,
				"isStagingOverriden")).booleanValue();
	}

	@Override
	public int getConsoleTimeoutInterval(String userID)
			throws CCException {
		// Zero is the result whenever no usable value comes back.
		int consoleTimeout = 0;
		Object[] params = new Object[1];
		params[0] = userID;
		try {
			Object o = invokeMBeanMethod(this.accessMBean,
					"getConsoleTimeoutInterval", params);
			// A null reply returns 0 without attempting to parse.
			if (o == null) {
				return consoleTimeout;
			}
			String str_consoleTimeout = o.toString();
			// A numeric string such as "15" gives 15; a non-numeric reply such as "abc" throws
			// NumberFormatException, which is swallowed, leaving the result at 0.
			try {
				consoleTimeout = Integer.parseInt(str_consoleTimeout);
			} catch (NumberFormatException ex) {
			}
		} catch (CCException ex1) {
			// Only the last newline in the message is removed before rethrowing, e.g. "a\nb\nc"
			// becomes "a\nbc"; a message without a newline is rethrown unchanged through
			// CCException.create.
			String m = ex1.getMessage();
			int i = m.lastIndexOf("\n");
			if (i != -1) {
				String s1 = m.substring(0, i);
				String s2 = m.substring(i + 1);
				throw CCException.create(s1 + s2);
			}
			throw CCException.create(m);
		}
		return consoleTimeout;
	}

	@Override
	public int getConsoleTimeoutWarningInterval(String userID)
			throws CCException {
		// Same flow as getConsoleTimeoutInterval: null or unparsable replies give 0, and a failure
		// is rethrown with its last newline removed.
		int consoleTimeoutWarning = 0;
		Object[] params = new Object[1];
		params[0] = userID;
		try {
			Object o = invokeMBeanMethod(this.accessMBean,
					"getConsoleTimeoutWarningInterval", params);
			if (o == null) {
				return consoleTimeoutWarning;
			}
			String str_consoleTimeoutWarning = o.toString();
			try {
				consoleTimeoutWarning = Integer
						.parseInt(str_consoleTimeoutWarning);
			} catch (NumberFormatException ex) {
			}
		} catch (CCException ex1) {
			String m = ex1.getMessage();
			int i = m.lastIndexOf("\n");
			if (i != -1) {
				String s1 = m.substring(0, i);
				String s2 = m.substring(i + 1);
				throw CCException.create(s1 + s2);
			}
			throw CCException.create(m);
		}
		return consoleTimeoutWarning;
	}

	@Override
	public String executeNonDBbasedCognosReport(String reportType,
			List<List<String>> reportData) throws CCException {
		return (String) invokeMBeanMethod(this.cognosReportServiceMBean,
				"executeNonDBbasedCognosReport", new Object[] { reportType,
						reportData });
	}

	@Override
	public List getConfigObjectVersionCountsandCurrentVersionDate(
			String server, Integer objectType, String startDate, String endDate)
			throws CCException {
		// Unlike the report-data calls, no signature array is supplied here even though objectType
		// is wrapped in an IntParamMarker.
		Object o = invokeMBeanMethod(this.nodeConfigService,
				"getConfigObjectVersionCountsandCurrentVersionDate",
				new Object[] { server, new IntParamMarker(objectType.intValue()),
						startDate, endDate });
		return (List) o;
	}

	@Override
	public boolean isRuleInDB(String ruleId) throws CCException {
		// Each of these existence checks first requires its MBean reference to be set and throws
		// CCException naming the missing reference otherwise; when it is set, the Boolean reply is
		// unboxed.
		if (this.ruleMBean != null) {
			return ((Boolean) invokeMBeanMethod(this.ruleMBean, "isRuleInDB",
					ruleId)).booleanValue();
		}
		throw new CCException("ruleMBean is null!");
	}

	@Override
	public boolean isSimpleSlcInDB(String simpleSlcId)
			throws CCException {
		if (this.slaMBean != null) {
			return ((Boolean) invokeMBeanMethod(this.slaMBean,
					"isSimpleSlcInDB", simpleSlcId)).booleanValue();
		}
		throw new CCException("slaMBean is null!");
	}

	@Override
	public boolean isActionInDB(String actionId) throws CCException {
		if (this.ruleMBean != null) {
			return ((Boolean) invokeMBeanMethod(this.ruleMBean,
					"isActionInDB", actionId)).booleanValue();
		}
		throw new CCException("ruleMBean is null!");
	}

	@Override
	public boolean isEmailListInDB(String emailListId) throws CCException {
		// Email lists are checked through emailListService rather than ruleMBean.
		if (this.emailListService != null) {
			return ((Boolean) invokeMBeanMethod(this.emailListService,
					"isEmailListInDB", emailListId)).booleanValue();
		}
		throw new CCException("emailListService is null!");
	}

	@Override
	public boolean isRuleScheduleInDB(String ruleScheduleId)
			throws CCException {
		if (this.ruleMBean != null) {
			return ((Boolean) invokeMBeanMethod(this.ruleMBean,
					"isRuleScheduleInDB", ruleScheduleId)).booleanValue();
		}
		throw new CCException("ruleMBean is null!");
	}

	@Override
	public boolean isCalendarInDB(String calendarId) throws CCException {
		if (this.calendarMBean != null) {
			return ((Boolean) invokeMBeanMethod(this.calendarMBean,
					"isCalendarInDB", calendarId)).booleanValue();
		}
		throw new CCException("calendarMBean is null!");
	}
	
	@Override
	public String getLinktoWebClient(String shortDestUrl) throws CCException {
		// Throws instead of returning null when accessMBean has not been set.
		if (accessMBean != null) {
			return (String)invokeMBeanMethod(accessMBean, 
					"getLinktoWebClient", shortDestUrl);
		}
		else {
			throw new CCException("accessMBean is null");
		}
	}
	
	@Override
	public void setEventProcessors() throws CCException{
		try {
			// A CCException is swallowed, so the static list keeps whatever it held before, which
			// is an empty list until a call succeeds.
			epServers = (List) invokeMBeanMethod(sccMBean, "getEventProcessors");
		} catch (CCException e) {
		}
	}
	
	@Override
	public List<ServerInfo>  getEventProcessors(){
		// Returns the shared static list itself, not a copy; it reflects the last successful
		// setEventProcessors from any instance.
		return epServers;
	}

	@Override
	public String getLinktoWebClientWithFilter(String shortDestUrl, String key,
			String protocol) throws CCException {
		if (accessMBean != null) {
			// The three strings are passed as a String array in the position where the argument
			// array goes.
			return (String) invokeMBeanMethod(accessMBean, "getLinktoWebClientWithFilter", new String[] { shortDestUrl, key,
					protocol});
		}
		
		else {
			throw new CCException("accessMBean is null");
		}
	}

	private static final Logger logger = Logger.Factory
			.getLogger(ControlCenterAgent.class);
	/**
	 * Maps an MBean name string to its ObjectName; hasActiveAlerts reads the rule service's
	 * ObjectName from here.
	 */
	private HashMap publisherObjectNames = new HashMap();

	/**
	 * Static, so every instance shares one event-processor list.
	 */
	private static List<ServerInfo> epServers = new ArrayList<ServerInfo>();

	/**
	 * Snapshot of one node's active-alert answer, stamped with the time it was created so the
	 * cache can tell when to ask again.
	 */
	class ActiveAlerts {
		private boolean activeAlerts;
		private long currentTimeMillis;

		ActiveAlerts(boolean activeAlerts) {
			this.activeAlerts = activeAlerts;
			this.currentTimeMillis = System.currentTimeMillis();
		}

		public boolean hasActiveAlerts() {
			return activeAlerts;
		}

		public long getCurrentTimeMillis() {
			return currentTimeMillis;
		}

		public boolean isOutDated() {
			// Stale once more than 30000 ms have passed: an entry made at time t is still fresh at
			// t+30000 and outdated at t+30001.
			return (System.currentTimeMillis() - currentTimeMillis) > 30000;
		}
	}

	/**
	 * The cache is bounded by MONITORED_SERVERS; as an instance field it is created after the
	 * static block has already replaced any non-positive property value with the default.
	 */
	private Map<String, ActiveAlerts> activeAlerts = new BoundedHashMap<String, ActiveAlerts>(MONITORED_SERVERS);

	private static String MONITORED_SERVERS_PROPERTY = "MONITORED_SERVERS";
	private static int MONITORED_SERVERS_DEFAULT = 3500;
	/**
	 * Read once when the class loads, so changing the property later has no effect on instances
	 * created afterwards.
	 */
	private static int MONITORED_SERVERS =
		Util.getIntPropertyValue(MONITORED_SERVERS_PROPERTY, MONITORED_SERVERS_DEFAULT);

	private static int CACHED_VALUE_EXPIRY_TIME_DEFAULT;

	private static String CACHED_VALUE_EXPIRY_TIME_PROPERTY;
	private static int CACHED_VALUE_EXPIRY_TIME;

	private static int FA_CACHED_VALUE_EXPIRY_TIME_DEFAULT;
	private static String FA_CACHED_VALUE_EXPIRY_TIME_PROPERTY;
	private static int FA_CACHED_VALUE_EXPIRY_TIME;

	private static Set<String> nodeServiceCacheableValues;
	private static Set<String> fileAgentServiceCacheableValues;
	private static Set<String> nodeServiceMethodNames;
	private static Set<String> batchableStatusMethods;

	public static boolean serverRetrievalCompelete = false;

	static {
		// Non-positive values are rejected with an error log, e.g. MONITORED_SERVERS=-5 is
		// replaced by 3500.
		if (MONITORED_SERVERS <= 0) {
			logger.error("Value specified for " + MONITORED_SERVERS_PROPERTY + " must be greater than zero.  Value found: " + MONITORED_SERVERS);

			MONITORED_SERVERS = MONITORED_SERVERS_DEFAULT;
			logger.info("Value for " + MONITORED_SERVERS_PROPERTY + " set to " + MONITORED_SERVERS);
		}

		// The general expiry default is taken from CCMBeanServer, so it follows whatever that
		// class defines; the same non-positive fallback applies.
		CACHED_VALUE_EXPIRY_TIME_DEFAULT = CCMBeanServer.CACHED_VALUE_EXPIRY_DEFAULT;

		CACHED_VALUE_EXPIRY_TIME_PROPERTY = "CACHED_VALUE_EXPIRY_TIME";
		CACHED_VALUE_EXPIRY_TIME = Util.getIntPropertyValue(CACHED_VALUE_EXPIRY_TIME_PROPERTY, CACHED_VALUE_EXPIRY_TIME_DEFAULT);

		if (CACHED_VALUE_EXPIRY_TIME <= 0) {
			logger.error("Value specified for " + CACHED_VALUE_EXPIRY_TIME_PROPERTY + " must be greater than zero.  Value found: " + CACHED_VALUE_EXPIRY_TIME);

			CACHED_VALUE_EXPIRY_TIME = CACHED_VALUE_EXPIRY_TIME_DEFAULT;
			logger.info("Value for " + CACHED_VALUE_EXPIRY_TIME_PROPERTY + " set to " + CACHED_VALUE_EXPIRY_TIME);
		}

		// The file-agent expiry has its own fixed default of 60000 and its own property, validated
		// the same way.
		FA_CACHED_VALUE_EXPIRY_TIME_DEFAULT = 60000;

		FA_CACHED_VALUE_EXPIRY_TIME_PROPERTY = "FA_CACHED_VALUE_EXPIRY_TIME";
		FA_CACHED_VALUE_EXPIRY_TIME = Util.getIntPropertyValue(FA_CACHED_VALUE_EXPIRY_TIME_PROPERTY, FA_CACHED_VALUE_EXPIRY_TIME_DEFAULT);

		if (FA_CACHED_VALUE_EXPIRY_TIME <= 0) {
			logger.error("Value specified for " + FA_CACHED_VALUE_EXPIRY_TIME_PROPERTY + " must be greater than zero.  Value found: " + FA_CACHED_VALUE_EXPIRY_TIME);

			FA_CACHED_VALUE_EXPIRY_TIME = FA_CACHED_VALUE_EXPIRY_TIME_DEFAULT;
			logger.info("Value for " + FA_CACHED_VALUE_EXPIRY_TIME_PROPERTY + " set to " + FA_CACHED_VALUE_EXPIRY_TIME);
		}

		// Names of node-service operations whose results are treated as cacheable.
		nodeServiceCacheableValues = new HashSet<String>();
		nodeServiceCacheableValues.add("isStartedOrAll");
		nodeServiceCacheableValues.add("isMonitorAssociatedFileAgents");
		nodeServiceCacheableValues.add("isMetadataProcessingEnabled");
		nodeServiceCacheableValues.add("getServerMetaDataArray");
		nodeServiceCacheableValues.add("getNodeStatus");
		nodeServiceCacheableValues.add("getNodeMessages");
		nodeServiceCacheableValues.add("getManagementObjectTypes");
		nodeServiceCacheableValues.add("getProperties");
		nodeServiceCacheableValues.add("getPropertiesAndNodeStatus");
		nodeServiceCacheableValues.add("getServerLicense");
		nodeServiceCacheableValues.add("getPropertiesNodeStatusLicenseAndProcessHighWaterMark");
		nodeServiceCacheableValues.add("getDateTimeInLastRecordRetrieved");
		nodeServiceCacheableValues.add("getLastPollDateTime");
		nodeServiceCacheableValues.add("getServerLicenseAndProcessHighWaterMark");
		nodeServiceCacheableValues.add("getServiceDef");
		nodeServiceCacheableValues.add("getApiPort");
		nodeServiceCacheableValues.add("getHostName");
		nodeServiceCacheableValues.add("isCanHaveFileAgents");
		nodeServiceCacheableValues.add("getMaxFileAgentActivityToCache");
		nodeServiceCacheableValues.add("getProcessHighWaterMark");

		fileAgentServiceCacheableValues = new HashSet<String>();
		fileAgentServiceCacheableValues.add("getServerTracker");
		fileAgentServiceCacheableValues.add("getFileAgentListUpdated");
		fileAgentServiceCacheableValues.add("getFileAgentServiceStatusMessage");
		fileAgentServiceCacheableValues.add("getSnmpListenerAddress");

		nodeServiceMethodNames = new HashSet<String>();

		// getMethods includes inherited public methods, so the name set covers every public
		// operation reachable on NodeService, with overloads collapsing to one name.
		for (Method method : NodeService.class.getMethods()) {
			nodeServiceMethodNames.add(method.getName());
		}

		// Batchable methods are the intersection of the two sets: a cacheable name that
		// NodeService has no public method for is left out.
		batchableStatusMethods = new HashSet<String>();

		// cacheable node values that NodeService actually provides
		for (String method : nodeServiceCacheableValues) {
			if (nodeServiceMethodNames.contains(method)) {
				batchableStatusMethods.add(method);
			}
		}
	}

	@Override
	public boolean hasActiveAlerts(String nodeName) throws CCException {
		// A null node name is cached and queried under the empty string, so null and "" share one
		// entry.
		if (nodeName == null) {
			nodeName = "";
		}

		ActiveAlerts activeAlertsForNode = activeAlerts.get(nodeName);

		// The rule service is queried only on a cache miss or when the stored answer is older than
		// 30 seconds; otherwise the cached answer is returned without a remote call.
		if (activeAlertsForNode == null || activeAlertsForNode.isOutDated()) {
			ObjectName ruleService = (ObjectName)publisherObjectNames.get("System:Name=RuleService,Type=Rule");

			// The reply is cast to Boolean and unboxed into a new timestamped entry that replaces
			// any stale one.
			activeAlertsForNode = new ActiveAlerts((Boolean)invokeMBeanMethod(ruleService, "hasActiveAlerts", nodeName));
			activeAlerts.put(nodeName, activeAlertsForNode);
		}

		return activeAlertsForNode.hasActiveAlerts();
	}

	@Override
	public boolean isMultipleLoginEnabled() throws CCException {
		// Defaults to true when ruleMBean is unset or the reply is null; only an explicit Boolean
		// from the rule MBean can turn this off.
		if (this.ruleMBean != null) {
			Boolean v = (Boolean) invokeMBeanMethod(this.ruleMBean,
					"isMultipleLoginEnabled");
			if (v != null) {
				return v.booleanValue();
			}
		}

		return true;
	}

	/**
	 * Failures to add the node are passed on to the caller. addNode below behaves the same way.
	 */
	@Override
	public void addChild(CCNode node) throws CCException {
		invokeMBeanMethod(this.sccMBean, "addChild", node);
	}
	@Override
	public void addNode(CCNode node3) throws CCException {
		invokeMBeanMethod(this.sccMBean, "addNode", node3);
	}

}
