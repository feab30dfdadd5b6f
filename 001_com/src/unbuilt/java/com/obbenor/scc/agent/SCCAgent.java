package com.obbenor.scc.agent;
import com.ibm.cc.embedded.ClusterEventMonitor;
import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.ServerReassignedListener;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.ConfigJob;
import com.ibm.cc.model.ConfigObject;
import com.ibm.cc.model.DiscoveryNode;
import com.ibm.cc.model.Files;
import com.ibm.cc.model.MetaDataLabel;
import com.ibm.cc.model.PairConn;
import com.ibm.cc.model.Server;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.node.ChangeSimultaneousTasksTask;
import com.obbenor.scc.agent.services.node.Task;
import com.obbenor.scc.agent.services.node.cd.CDMessages;
import com.obbenor.scc.agent.services.pmslc.SCCEventBroadcaster;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.i18n.EngineMessage;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import javax.management.MBeanServer;
import javax.management.ObjectName;

public class SCCAgent extends AbstractServiceImpl
		implements SCCAgentMBean, NodeServiceMonitor, ConfigurationChangedListener, ServerReassignedListener {

	/**
	 * This field is static but is assigned by the constructor.
	 */
	public static int timeBetweenCacheUpdates;
	private Map<String, Map<String, String>> healthStatusCache;

	/** The logger name. */
	public static String loggerName = "SCCAgent";
	/** The logger. */
	protected static Logger logger = Logger.Factory.getLogger(SCCAgent.loggerName);
	/** The purge logger. */
	protected static final Logger purgeLogger = Logger.Factory.getLogger("PurgeService");
	/** The Constant LAUNCH_MODE. */
	public static final String LAUNCH_MODE = "LAUNCH_MODE";

	/** Copyright notice. */
	public static String copyRight = "(c)Copyright Example Corp. 2001, 2017. ";
	public static String copyRight2 = "US Government Users Restricted Rights - Use, duplication or disclosure ";
	public static String copyRight3 = "restricted by GSA ADP Schedule Contract with Example Corp.";
	protected static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");

	/** The Constant MBEAN_SERVER. */
	public static final MBeanServer MBEAN_SERVER = new CCMBeanServer();

	/** The agent. */
	protected static SCCAgent agent = null;

	/** The license. */
	protected static License license = null;

	protected static boolean allNodeServicesStarted = false;

	/** The service controller. */
	protected static ServiceController serviceController;

	/** The node service controller. */
	public static NodeServiceController nodeServiceController;

	/** The shutdown listener. */
	protected static Shutdown shutdownListener;

	/** The scc agent id. */
	protected static String sccAgentID = null;

	/** The scc agent service object name. */
	protected static ObjectName sccAgentServiceObjectName = null;

	/** The scc agent service id. */
	protected static String sccAgentServiceID = null;

	/** The scc agent service name. */
	public static String sccAgentServiceName = null;

	protected ConfigMgr configMgr;

	/**
	 * Used to track whether or not the Web Services layer has been initialized
	 */
	protected boolean isWebInitialized = false;

	/** The simultaneous pollers. */
	protected static int simultaneousPollers;

	/** The record limit. */
	protected static int recordLimit;

	/** The SI record limit. */
	protected static int siRecordLimit;

	/** The batch insert limit. */
	protected static int batchInsertLimit = 100;

	/** Whether the stats table is not populated. */
	protected static boolean dontPopulateStatsTable;

	/** The maximum file agent activity. */
	protected static int maxFileAgentActivity = 100;

	/** The maximum process queue event size. */
	protected static int maxProcessQueueEventSize = 250;

	/** The maximum number of open alerts. */
	protected static int maxOpenAlerts = 1000;

	/** The maximum number of deleted alerts. */
	protected static int maxDeletedAlerts = 1000;

	/** The maximum number of events. */
	protected static int maxEvents = 40000;

	/** The batch event queue depth. */
	private static int batchEventQueueDepth = 50;
	protected static boolean initializeCachesAtStartup = true;

	/** The event batch size. */
	private static int eventBatchSize = 100;

	/** The active alerts threshold. */
	private static int maxActiveAlertsThreshold = 100000;

	/** Number of days of completed data to load from the database. */
	protected static int completedCacheDaysFromDB = 0;

	/** The completed transfer limit. */
	protected static int completedXferLimit = 1000;

	public static enum FilesType {
		JMX, SYSTEM, NODE, DVG, SERVERGROUP, METADATA_ACTION, METADATA_RULE, MESSAGE_LIST, SLC, REPORTS_GROUP, REPORTS_SCH, REPORTS_CRITERIA, SERVICE
	}

	/** Maps a configuration file path to its type, or null when none matches. */
	public static FilesType getFilesType(String filePath) {
		// The first match wins, and each test is a plain substring test. A path containing both
		// "nodes" and "services" is NODE. Any path containing "jmx" anywhere is JMX unless it also
		// contains "nodes". A null path throws NullPointerException.
		if (filePath.contains("nodes"))
			return FilesType.NODE;
		if (filePath.contains("jmx"))
			return FilesType.JMX;
		if (filePath.contains("system"))
			return FilesType.SYSTEM;
		if (filePath.contains("dataVisibilityGroups"))
			return FilesType.DVG;
		if (filePath.contains("servergroups"))
			return FilesType.SERVERGROUP;
		if (filePath.contains("metadataActions"))
			return FilesType.METADATA_ACTION;
		if (filePath.contains("metadataRules"))
			return FilesType.METADATA_RULE;
		if (filePath.contains("messageLists"))
			return FilesType.MESSAGE_LIST;
		if (filePath.contains("slcs/groups"))
			return FilesType.SLC;
		if (filePath.contains("reports/groups"))
			return FilesType.REPORTS_GROUP;
		if (filePath.contains("reports/schedules"))
			return FilesType.REPORTS_SCH;
		if (filePath.contains("reports/criteria"))
			return FilesType.REPORTS_CRITERIA;
		if (filePath.contains("services"))
			return FilesType.SERVICE;
		return null;
	}

	Map adapterTypeInfo = new HashMap();
	Map adapterTypeProtocolLookupMap = new HashMap();

	/** The CD messages. */
	protected static CDMessages cdMessages;

	/** The agent time zone id. */
	protected static String agentTimeZoneId = CCTimeZones.getDefault().getID();

	/** The agent time zone. */
	protected static TimeZone agentTimeZone = CCTimeZones.getDefault();

	protected static String configuredTimeZoneId = CCTimeZones.getDefault().getID();

	/** The min version age. */
	protected static int minVersionAge = 10;

	/** The version count. */
	protected static int versionCount = 3;

	/** The synch object time. */
	protected static String synchObjectTime = "NEVER";

	protected static int certificateExpiry = 60;

	/** The node check monitor rate. */
	protected static int nodeCheckMonitorRate = 30;

	/** The node check rest time multiplier. */
	protected static int nodeCheckRestTimeMultiplier = 2;

	/** The node check monitor fudge factor. */
	protected static int nodeCheckMonitorFudgeFactor = 30;
	/**
	 * This set is static, so it is shared by every use of the class.
	 */
	private static final Set<String> eventAttributeNames = new HashSet<String>();

    protected static SCCEventBroadcaster eventBroadCaster;
    
	protected static boolean shuttingDown;

	private DBCountsThread prodDBCountsThread1;
	private DBCountsThread stagingDBCountsThread1;
	private DBCountsThread prodDBCountsThread2;
	private DBCountsThread stagingDBCountsThread2;
	private DBCountsThread prodDBCountsThread3;
	private DBCountsThread stagingDBCountsThread3;
	private DBCountsThread prodDBCountsThread4;
	private DBCountsThread stagingDBCountsThread4;
	private DBCountsThread prodDBCountsThread5;
	private DBCountsThread stagingDBCountsThread5;
	private DBCountsThread prodDBCountsThread6;
	private DBCountsThread stagingDBCountsThread6;
	private DBCountsThread prodDBCountsThread7;
	private DBCountsThread stagingDBCountsThread7;
	private DBCountsThread prodDBCountsThread8;
	private DBCountsThread stagingDBCountsThread8;
	private DBCountsThread prodDBCountsThread9;
	private DBCountsThread stagingDBCountsThread9;

	protected static EngineInfo engineInfo;

	public static boolean isNonEntityClusterEvent(ClusterEvent e) {
		// The definitions are compared by reference, so only the shared DEFINITION instances
		// match.
		if (e.getChangedEntityDefinition() == MetaDataLabel.DEFINITION)
			return true;
		if (e.getChangedEntityDefinition() == ConfigJob.DEFINITION)
			return true;
		if (e.getChangedEntityDefinition() == ConfigObject.DEFINITION)
			return true;
		if (e.getChangedEntityDefinition() == DiscoveryNode.DEFINITION)
			return true;
		if (e.getChangedEntityDefinition() == PairConn.DEFINITION)
			return true;
		return false;
	}

	public static boolean isFilesClusterEvent(ClusterEvent e) {
		return (e.getChangedEntityDefinition() == Files.DEFINITION);
	}



	/**
	 * Only one agent may exist. A second construction throws SCCException once the static agent
	 * field is set. The interval property is read first, so a second construction still overwrites
	 * it.
	 */
	public SCCAgent() throws SCCException {
		super();
		// The dashboard refresh interval is in milliseconds, 5000 by default. A missing or
		// unparsable value falls back to 5000. Negative or zero values are not rejected.
		String wait = System.getProperty("refreshDashboardCache", Integer.toString(5000));
		try {
			timeBetweenCacheUpdates = Integer.parseInt(wait);
		} catch (Exception ex) {
			timeBetweenCacheUpdates = 5000;
		}
		logger.info("Dashboard cache data refresh interval (System property 'refreshDashboardCache') set to "
				+ timeBetweenCacheUpdates + " milliseconds");
		healthStatusCache = new HashMap<>();

		// This JMX system property lets MBeanServer.invoke call getter methods of standard MBeans,
		// not only operations.
		System.setProperty("jmx.invoke.getters", "true");
		SCCAgentContext.setSCCAgent(this);
		SCCAgentContext.setMBeanServer(MBEAN_SERVER);
		if (agent == null) {
			agent = this;
			configMgr = ConfigMgr.getInstance();
			configMgr.setupStandardOut();
			cdMessages = new CDMessages("1");
			ClusterEventMonitor monitor = EngineClusterEventMonitor.getInstance();
			// This agent is registered before the monitor starts, so it can receive the first
			// events. The config manager is added only after start().
			monitor.addListener(this);
			monitor.start();
			monitor.addListener(configMgr);

		} else
			throw new SCCException("Only one instance is allowed");

	}

	public static SCCAgent getInstance() {
		return agent;
	}

	@Override
	public String getVersion() {
		return Version.getVersion();
	}

	@Override
	public String getFullVersion() {
		return Version.getFullVersion();
	}

	@Override
	public int getUtcDelta() {
		// This is the offset in milliseconds at the current instant, so it includes daylight
		// saving when that is in effect.
		return agentTimeZone.getOffset(System.currentTimeMillis());
	}

	public TimeZone getTimeZone() {
		return agentTimeZone;
	}

	@Override
	public Date getCurrentEngineTime() {
		return new Date();
	}

	@Override
	public int getManagedNodeLimit() {
		// With no license, both node limits report 10.
		return (license != null ? license.getNodeLimit() : 10);
	}

	@Override
	public int getManagedNodeCount() {
		return nodeServiceController.getManagedNodeCount();
	}

	@Override
	public int getConfigurationNodeLimit() {
		return (license != null ? license.getConfigurationNodeLimit() : 10);
	}

	@Override
	public int getConfigurationNodeCount() {
		// Unlike the limit getters, this method and the slot methods below have no null check. The
		// license must be set before they are called.
		return license.getConfigurationNodeCount();
	}

	@Override
	public Map getServerSlots() {

		return license.getServerSlots();
	}

	@Override
	public Map getConfigurationSlots() {
		return license.getConfigurationSlots();
	}

	@Override
	public boolean isAdvancedLicense() {
		if (license != null)
			return license.isAdvanced();
		else
			return false;
	}

	@Override
	public boolean isFilesBasedLicense() {
		return (license == null ? false : license.isFilesBasedLicense());

	}

	public Slot getSlot(ServerLicense serverLicense, int nodeType, String osType, int size) {
		return license.getSlot(serverLicense, nodeType, osType, size);
	}

	public Slot getConfigurationSlot() {
		return license.getConfigurationSlot();
	}

	@Override
	public void initService(String instanceName, String description) {

	}

	@Override
	public boolean isStarted() {
		if (getState() != 3)
			return false;
		else
			return true;
	}

	@Override
	public String getServiceId() {
		return sccAgentServiceID;
	}

	@Override
	public String getName() {
		// The name is looked up lazily and cached once it is found. While the property is absent,
		// every call retries the lookup and returns "CCenter".
		if (sccAgentServiceName == null) {
			sccAgentServiceName = InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME);
		}
		return sccAgentServiceName == null ? "CCenter" : sccAgentServiceName;
	}

	@Override
	public int getSimultaneousTasks() {
		return simultaneousPollers;
	}

    /**
     * A Timer runs all its tasks one after another on one thread. This constructor makes that
     * thread non-daemon.
     */
    protected Timer taskScheduler = new Timer("EngineTaskScheduler");
	@Override
	public void setSimultaneousTasks(int newSimultaneousPollers) throws SCCException {
		if (newSimultaneousPollers <= 0) {
			EngineMessage msg = new EngineMessage("CCTR053E");
			throw new SCCException(msg);
		}
		// The config file is written before any in-memory state changes. If the write throws, the
		// pollers, the rule pool and the JDBC pools keep their old sizes.
		String agentConfigXML = getConfigFile();
		String updatedConfigXML = XMLUtil.changeElement(agentConfigXML, "simultaneousCdPollers",
				Integer.toString(newSimultaneousPollers));

		EngineMessage msg = new EngineMessage("CCTR052I", getLoginID(), Integer.toString(newSimultaneousPollers));
		setConfigFile(msg, agentConfigXML, updatedConfigXML);
		// The delta must be taken before simultaneousPollers is overwritten. For example, going
		// from 10 to 15 schedules a task with +5, and going from 15 to 10 schedules one with -5.
		int simultaneousPollersDelta = newSimultaneousPollers - simultaneousPollers;
		Task task = new ChangeSimultaneousTasksTask(simultaneousPollersDelta);
		// The delay is zero, so the task runs as soon as the single timer thread is free. It can
		// still run after this method returns.
		taskScheduler.schedule(task, 0);

		simultaneousPollers = newSimultaneousPollers;
		
        logger.info("Updating Rule Session Pool Size based on Simultanoues Tasks");
    	if(SCCAgentContext.getRuleService()!=null)
    		SCCAgentContext.getRuleService().setRuleSessionPoolSize();
		if(SCCAgentContext.getJDBCService()!=null)
			SCCAgentContext.getJDBCService().adjustPoolSizes(newSimultaneousPollers);
		logger.info(msg);
		broadcast(12, msg);

	}

	@Override
	public int getMinVersionAge() {
		return minVersionAge;
	}

	@Override
	public int getVersionCount() {
		return versionCount;
	}

	@Override
	public int getCertificateExpiry() {
		return certificateExpiry;
	}

	@Override
	public String getSynchObjectTime() {
		return synchObjectTime;
	}

	@Override
	public void setMinVersionAge(int age) throws SCCException {
		// Zero is rejected here, while setCertificateExpiry accepts zero.
		if (age <= 0) {
			EngineMessage msg = new EngineMessage("CCTR102E");
			throw new SCCException(msg);
		}
		String agentConfigXML = getConfigFile();
		String updatedConfigXML = XMLUtil.changeElement(agentConfigXML, "minVersionAge", Integer.toString(age));

		EngineMessage msg = new EngineMessage("CCTR103I", getLoginID(), Integer.toString(age));
		setConfigFile(msg, agentConfigXML, updatedConfigXML);
		minVersionAge = age;
		logger.info(msg);
		broadcast(12, msg);

	}

	@Override
	public void setCertificateExpiry(int age) throws SCCException {
		if (age < 0) {
			EngineMessage msg = new EngineMessage("CCTR114E");
			throw new SCCException(msg);
		}
		String agentConfigXML = getConfigFile();
		String updatedConfigXML = XMLUtil.changeElement(agentConfigXML, "certificateExpiry", Integer.toString(age));

		EngineMessage msg = new EngineMessage("CCTR131I", getLoginID(), Integer.toString(age));
		setConfigFile(msg, agentConfigXML, updatedConfigXML);
		certificateExpiry = age;
		logger.info(msg);
		broadcast(12, msg);

	}

	@Override
	public void setSynchObjectTime(String time) throws SCCException {
		if (!validSynchObjectTime(time)) {
			EngineMessage msg = new EngineMessage("CCTR104E", time);
			throw new SCCException(msg);
		}
		String agentConfigXML = getConfigFile();
		String updatedConfigXML = XMLUtil.changeElement(agentConfigXML, "synchObjectTime", time);

		EngineMessage msg = new EngineMessage("CCTR105I", getLoginID(), time);
		setConfigFile(msg, agentConfigXML, updatedConfigXML);
		synchObjectTime = time;
		// After the new time is persisted, every node service of type 1 has its synch task reset
		// so that it takes the new schedule.
		ArrayList al = getAllNodeServiceNames(1);
		for(int i=0 ; i < al.size() ; i++) {
			resetSynchTime((String)al.get(i), "1");
		}
		logger.info(msg);
		broadcast(12, msg);

	}

	/**
	 * Resets the synch task of the given node service.
	 *
	 * @param nodeId
	 * @param type
	 * @throws SCCException
	 */
	public void resetSynchTime(String nodeId, String type) throws SCCException {
	   // This does nothing while the node service controller is absent.
	   if (nodeServiceController != null) {

		   ObjectName serviceObjectName = NodeServiceController.buildServiceObjectName (getNodeServicesDomainName(), nodeId, type);
		   try {
			   NodeServiceController.server.invoke(serviceObjectName, "resetSynchTask", null, null);
		   }catch (Exception e) {
			   String msg = e.getMessage();
			   // An error whose message contains CCNS052E is swallowed. Any other failure,
			   // including one with a null message, is wrapped and rethrown.
			   if (msg != null && msg.contains("CCNS052E")) {
				   // CCNS052E is ignored
			   } else {
				   throw new SCCException(e);
			   }
		   }
	   }
    }


	public static boolean validSynchObjectTime(String time) {
		if (time == null) {
			return false;
		}
		// The check ignores case and outer whitespace. For example, " never " and "System" are
		// both accepted.
		String value = time.toUpperCase().trim();
		if ("NEVER".equals(value)) {
			return true;
		} else if ("SYSTEM".equals(value)) {
			return true;
		} else {
			// need to validate hh:mm format
			String values[] = value.split(":");
			if (values.length == 2) {
				try {
					// Integer.valueOf accepts unpadded and signed digits. "7:5", "+7:05" and
					// "-0:00" all pass. Inner spaces such as "7 :05" fail to parse and return
					// false.
					if (validHour(values[0]) && validMinute(values[1])) {
						return true;
					} else {
						return false;
					}
				} catch (Exception e) {
					return false;
				}
			} else {
				return false;
			}
		}
	}

	private static boolean validHour(String hr) {
		// A non-numeric hour throws NumberFormatException; validSynchObjectTime catches it.
		int i = Integer.valueOf(hr);
		if (i >= 0 && i <= 23)
			return true;
		else
			return false;
	}

	private static boolean validMinute(String min) {
		int i = Integer.valueOf(min);
		if (i >= 0 && i <= 59)
			return true;
		else
			return false;
	}


	@Override
	public void setShuttingDown(boolean shut) {
		shuttingDown = shut;
	}

	@Override
	public boolean isShuttingDown() {
		return shuttingDown;
	}

	@Override
	public void setVersionCount(int count) throws SCCException {
		if (count <= 0) {
			EngineMessage msg = new EngineMessage("CCTR106E");
			throw new SCCException(msg);
		}
		String agentConfigXML = getConfigFile();
		String updatedConfigXML = XMLUtil.changeElement(agentConfigXML, "versionCount", Integer.toString(count));

		EngineMessage msg = new EngineMessage("CCTR107I", getLoginID(), Integer.toString(count));
		setConfigFile(msg, agentConfigXML, updatedConfigXML);
		versionCount = count;
		logger.info(msg);
		broadcast(12, msg);
	}

	   /**
	    * Set flag to not populate the statistics table in the database
	    * @param val true/false  - true - don't populate table table , false - populate table table
	    * @throws SCCException
	    */
	   @Override
	   public void setDontPopulateStatsTable(boolean val) throws SCCException {
		   // Any boolean is accepted, so no validation step is needed. The value is stored in the
		   // XML as "true" or "false".
		   String agentConfigXML = getConfigFile();
		   String updatedConfigXML = XMLUtil.changeElement(agentConfigXML, "dontPopulateStatsTable", "" + val);

		   EngineMessage msg = new EngineMessage("CCTR108I", getLoginID(), "" + val);
		   setConfigFile(msg, agentConfigXML, updatedConfigXML);
		   dontPopulateStatsTable = val;
		   logger.info(msg);
		   broadcast(12, msg);
	   }

	private static final String UP;
	private static final String PAUSED;
	private static final String NEVER_CONTACTED;
	private static final String DOWN;
	private static final String SHUNNED;
	public static final String BP_BLACK_LIST_PROPERTY = "BP_BLACK_LIST";

	public static final boolean DEFAULT_BP_BLACK_LIST = true;

	public static boolean BP_BLACK_LIST;


	private static final int MAX_SERVER_DATA_TO_RETURN = 25;

	public static boolean configFolderBackupDone;
	private static final String BLANK_REPLACEMENT = "_._BlAnK_._";


	private static final String SERVER_REASSIGNMENT_TREADS_PROPERTY = "SERVER_REASSIGNMENT_TREADS";
	private static final int DEFAULT_SERVER_REASSIGNMENT_TREADS;
	private static int SERVER_REASSIGNMENT_TREADS;

	private static final String SERVER_REASSIGNMENT_QUEUE_SIZE_PROPERTY = "SERVER_REASSIGNMENT_QUEUE_SIZE";
	private static final int DEFAULT_SERVER_REASSIGNMENT_QUEUE_SIZE = 2000;
	private static int SERVER_REASSIGNMENT_QUEUE_SIZE;

	public static final String MULTI_THREAD_SERVER_REASIGNMENT_PROPERTY = "MULTI_THREAD_SERVER_REASIGNMENT";

	public static final boolean DEFAULT_MULTI_THREAD_SERVER_REASIGNMENT = true;

	private static boolean MULTI_THREAD_SERVER_REASIGNMENT;

	/**
	 * These capacities come from SERVER_REASSIGNMENT_QUEUE_SIZE when the agent is constructed, so
	 * that static must be at least 1 by then, or ArrayBlockingQueue throws
	 * IllegalArgumentException. The true flag makes blocked producers and consumers proceed in
	 * FIFO order.
	 */
	private BlockingQueue<Server> serversReassignedToStop = new ArrayBlockingQueue<>(SERVER_REASSIGNMENT_QUEUE_SIZE,
			true);
	private BlockingQueue<Server> serversReassignedToStart = new ArrayBlockingQueue<>(SERVER_REASSIGNMENT_QUEUE_SIZE,
			true);
	private BlockingQueue<Server> serversReassigned = new ArrayBlockingQueue<>(SERVER_REASSIGNMENT_QUEUE_SIZE, true);

	private ExecutorService stopServersExecutorService;
	private ExecutorService startServersExecutorService;
	private ExecutorService reassignedServersExecutorService;
	private Map<Integer, Object> serverStatusById = new HashMap<>();

}
