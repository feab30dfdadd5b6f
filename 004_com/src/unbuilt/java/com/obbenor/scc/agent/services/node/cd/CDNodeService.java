/*
 * Runs one CD node for the agent. startService parses the configuration XML into the shared na
 * attributes and opens the cdNode connection. It also builds the static per-OS statistic record id
 * lists once per JVM and starts polling. startTasks then schedules recurring polling and license
 * tasks according to the agent's node limits. Node commands, license pushes and license refreshes
 * are each wrapped in a Command or Task, scheduled, and the caller waits on that object's monitor
 * until it is woken. Counters built from event type 2 notifications are merged per date key in an
 * instance map and written through a DAO, and an entry is kept until its write succeeds.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.Version;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.common.util.XPathHelper;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.cdStatistic.CDStatisticDAO;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.agent.services.node.NodeCounters;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.NodeServiceConstants;
import com.obbenor.scc.agent.services.node.Task;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.MessageUtil;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.nodeconfig.CRUDAbility;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.FailedLoginException;

import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Node service for CD nodes. Responsible for starting, stopping, pausing and
 * resuming its tasks and for running commands on the node.
 *
 */
public class CDNodeService extends NodeService implements CDNodeServiceMBean {

	/**
	 * REGEX1 and REGEX2 are used together with replaceAll to quote each comma-separated id, so
	 * "a,b" becomes "'a','b'".
	 */
	private static final String REGEX2 = "'$1'";
	private static final String REGEX1 = "([^,]+)";
	private static final String STOP_NODE_CALLED_OPTIONS = "stopNode called. options=";
	private static final String NEW_HIGH_WATER_MARK_FOR_STAT_RECORDS_RECEIVED_IN_ONE_CHUNK_ESTABLISHED 
		= "New high water mark for stat records received in one chunk established: ";
	private static final String UPDATE_REQUEST_FAILED_DUE_TO_EXCEPTION 
		= "Update request failed due to exception: ";
	/**
	 * Compared as a String against the node version, so the ordering is lexicographic rather than
	 * numeric.
	 */
	private static final String OS390_VERSION_THRESHOLD = "4800";
	private static final String UPDATE_MISSING_NODE_COUNTERS_COMPLETED = "updateMissingNodeCounters() completed";
	private static final String PROBLEM_TRYING_TO_UPDATE_NODE_COUNTERS_IN_FILE_COUNTS_TABLE 
		= "Problem trying to update node counters in FILE_COUNTS table";
	private static final String UPDATE_MISSING_NODE_COUNTERS_ENTERED = "updateMissingNodeCounters() entered";
	private static final String UNABLE_TO_UPDATE_NODE_COUNTERS_EXCEPTION = "Unable to update Node Counters. Exception : ";
	private static final String SELECT = "SELECT";
	private static final String GOING_TO_BE = ", going to be ";
	private static final String ADJUSTING_POLLRATE_WAS = "Adjusting pollrate.  Was ";
	private static final String DONT_OVERRIDE_POLLRATE = "DONT_OVERRIDE_POLLRATE";
	private static final String JAI_VERSION_IN_USE = "JAI version in use - ";
	private static final String EQUALS_SIGN = "=";
	private static final String AMPERSAND = "&";
	private static final String SLASH_PERIOD = "\\.";
	private static final String UNABLE_TO_GENERATE_URL_KEY = ": Unable to generate URL.  Key=";
	private static final String START_PAGE = "startPage";
	private static final String PROTOCOL = "protocol";
	private static final String PASSWORD = "password";
	private static final String USER_ID = "user_id";
	private static final String IP = "ip";
	private static final String PORT = "port";
	private static final String DIRECT_NODE = "direct_node";
	private static final String BLANK = " ";
	private static final String DEFAULTOS = "defaultos";
	private static final String SUBMIT = "Submit";
	private static final String SIGNON = "SIGNON";
	private static final String OPERATION = "operation";
	private static final String QUESTION_MARK = "?";
	/**
	 * Created in startService. Many getters below call it without a null check, so they need a
	 * successful start first.
	 */
	protected NodeConnection cdNode;
	private CDStatisticDAO cdStatRec;
	/**
	 * Largest chunk size seen so far. setMaxStatRecordsInOneChunk only ever raises it.
	 */
	private int maxStatRecordsInOneChunk = 0;
	/**
	 * Size in seconds of the statistics window. reduceStatsChunkInSeconds and
	 * increaseStatsChunkInSeconds move it between 1 and 86400.
	 */
	private long statsChunkInSeconds = 600; // 10 min.
	/**
	 * Keyed by the first seven characters of a notification's date-time string. Holds merged
	 * counters that have not yet been written by updateNodeCounters.
	 */
	private Map<String, NodeCounters> nodeCounters = new HashMap<String, NodeCounters>();
	/**
	 * These static id lists are shared by every instance and are filled once by
	 * initSelStatCommandStrings. Each NoStep variant leaves out records whose event type is 1 or
	 * 2.
	 */
	protected static String recordIdsUNIX = null;
	protected static String recordIdsUNIXNoStep = null;
	protected static String recordIdsWindows = null;
	protected static String recordIdsWindowsNoStep = null;
	protected static String recordIdsOS390 = null;
	protected static String recordIdsOS390NoStep = null;
	protected static String recordIdsTandem = null;
	protected static String recordIdsTandemNoStep = null;
	protected static String recordIdsOS400 = null;
	protected static String recordIdsOS400NoStep = null;
	/**
	 * Maps each record id to its event type string. processRecIds fills it for every OS list, and
	 * it is static, so all instances share it.
	 */
	protected static HashMap recIdToEventType = new HashMap();
	/**
	 * Entry 3, "SIGNON", is the one getAutoLoginUrl treats as needing no startPage parameter.
	 */
	private static String [] urlStartPageKeys = {"SELINIT", "SELAUTH", "SELNETM", "SIGNON"};
	
	private static String BROWSER_MAIN = "html/main.html";
	private static String BROWSER_AUTOLOGIN = "servlet/quickloginservlet";
	/**
	 * Evaluated when the class is loaded, so the SCC agent must already be available from
	 * SCCAgentContext at that point.
	 */
	private static final String CC_NAME = SCCAgentContext.getSCCAgent().getName();
	private static final String EPOCH_DATE = SCCNotification.getDateFormat().format(new Date(0L));
	/**
	 * Formatted once at class load, so this value keeps the load date for the life of the JVM.
	 */
	private static final String TODAYS_DATE = SCCNotification.getDateFormat().format(new Date());
	
	@Override
	public boolean isCanHaveFileAgents() {
		// CD servers always can have file agents.
		return true;
	}
	
	@Override
	public boolean isMonitorAssociatedFileAgents() {
        // CD servers optionally can monitor file agents
	    return na.isMonitorAssociatedFileAgents();
	}
	
                  @Override
                  public boolean isSupportsLicenseManagement() {
	    return na.isSupportsLicenseManagement();
	}

                  @Override
                  public Boolean isSupportsObjectManagement(int objectType){
                      // An unmanaged node reports false without building a CRUDAbility.
                      if(!isManaged()){
                          return false;
                      }
                      // getCRUDAbility applies its own status and limit checks, so a managed node
                      // can still report false here.
                      CRUDAbility ability = getCRUDAbility(objectType);
                      return ability.isSupported();
                  }

                  /**
                   * Returns a List of Integers. These are the object types being managed for this node.
                   * @return List of Integers
                   */
                  @Override
                  public List<Integer> getManagementObjectTypes() {
                      // The list stays empty when the node is unmanaged or the licensed OS type is
                      // not OS390, UNIX or WINDOWS. Otherwise types are appended in the order the
                      // checks below run.
                      List<Integer> managedObjectTypes = new ArrayList<Integer>();
                      if(isManaged()){
                          String osType = getNodeOSType();
                          if("OS390".equals(osType) || "UNIX".equals(osType) || "WINDOWS".equals(osType)){
                              // Type 3 is allowed on UNIX and WINDOWS, and on OS390 only when
                              // "4800".compareTo(version) is negative. For example "4900"
                              // qualifies, "4800" does not, and "10000" does not because '1' sorts
                              // before '4'.
                              if(!"OS390".equals(osType) || OS390_VERSION_THRESHOLD.compareTo(this.getNodeVersion()) < 0){
                                  // This is UNIX, or WINDOWS or
                                  // This is OS/390 with a version above 4800
                                  if(cdNode.isManageInitparm()){
                                      managedObjectTypes.add(3);
                                  } 
                              }
                              // The netmap and function-authority flags add types 0 and 4 for all
                              // three OS types, with no version check.
                              if(cdNode.isManageNetmap()){
                                  managedObjectTypes.add(0);
                              }
                              if(cdNode.isManageFuncAuth()){
                                  managedObjectTypes.add(4);
                              }
                              // With the netmap flag set, WINDOWS gets types 1 and 2 in addition
                              // to the type 0 added above.
                              if("WINDOWS".equals(osType)) {
                                  if (cdNode.isManageProxy()) {
                                      managedObjectTypes.add(5);
                                  }
                                  if (cdNode.isManageNetmap()) {
                                      managedObjectTypes.add(1);
                                      managedObjectTypes.add(2);
                                  }
                                  // The four secure-plus types need both a positive secure-plus
                                  // version in na and the manage flag. They are added as 9, 7, 10,
                                  // 8 on every OS type that allows them.
                                  if(na.getSecurePlusVersion() > 0) {
                                      if (cdNode.isManageSecurePlus()) {
                                          managedObjectTypes.add(9);
                                          managedObjectTypes.add(7);
                                          managedObjectTypes.add(10);
                                          managedObjectTypes.add(8);
                                      }
                                  }
                              }
                              // UNIX gets the proxy and secure-plus types but not the netmap
                              // extras 1 and 2.
                              if ("UNIX".equals(osType)) {
                                  if (cdNode.isManageProxy()) {
                                      managedObjectTypes.add(5);
                                  }
                                  if(na.getSecurePlusVersion() > 0) {
                                        if (cdNode.isManageSecurePlus()) {
                                           managedObjectTypes.add(9);
                                           managedObjectTypes.add(7);
                                           managedObjectTypes.add(10);
                                            managedObjectTypes.add(8);
                                        }
                                  }
                              }
                              // OS390 gets no proxy type. Its secure-plus check tests the flag and
                              // the version in a single condition.
                              if("OS390".equals(osType)) {
                                  if (cdNode.isManageSecurePlus() && na.getSecurePlusVersion() > 0) {
                                     managedObjectTypes.add(9);
                                     managedObjectTypes.add(7);
                                     managedObjectTypes.add(10);
                                      managedObjectTypes.add(8);
                                  }
                              }
                          } 
                      }
                      return managedObjectTypes;
                  }

                  /**
                   * Returns a CRUDAbility for the object type.
                   * @param objectType
                   * @return CRUDAbility
                   */
                  @Override
                  public CRUDAbility getCRUDAbility(int objectType) {
                      // The ability is returned with no setters called when the guard below fails
                      // or the object type matches no case.
                      CRUDAbility ability = new CRUDAbility();
                      // Abilities are granted only to a managed node that is neither SHUNNED nor
                      // NEVER_CONTACTED, and only while the agent's configuration node limit is at
                      // least 1.
                      if(isManaged() && !getNodeStatus().equals(NodeStatus.SHUNNED) && !getNodeStatus().equals(NodeStatus.NEVER_CONTACTED) &&
                              SCCAgentContext.getSCCAgent().getConfigurationNodeLimit() >= 1) {
                          // The type list is rebuilt on every call, so changes to the connection's
                          // manage flags or to the OS type show up at once.
                          List<Integer> managedObjectTypes = getManagementObjectTypes();
                          switch(objectType){
                              case 0:
                              case 1:
                              case 2:
                                  // Types 0, 1 and 2 share one rule. Each must be in the managed
                                  // list and the netmap flag must still be set, which grants full
                                  // create, read, update and delete.
                                  if(managedObjectTypes.contains(objectType) && cdNode.isManageNetmap()){
                                      ability.setSupportsCreate(true);
                                      ability.setSupportsRead(true);
                                      ability.setSupportsUpdate(true);
                                      ability.setSupportsDelete(true);
                                  } 
                                  break;
                              // Type 3 allows only read and update; create and delete stay unset.
                              case 3:
                                  if(managedObjectTypes.contains(objectType) && cdNode.isManageInitparm()){
                                      ability.setSupportsRead(true);
                                      ability.setSupportsUpdate(true);
                                  } 
                                  break;
                              case 4:	
                                  if(managedObjectTypes.contains(objectType) && cdNode.isManageFuncAuth()){
                                      ability.setSupportsCreate(true);
                                      ability.setSupportsRead(true);
                                      ability.setSupportsUpdate(true);
                                      ability.setSupportsDelete(true);
                                  } 
                                  break;
                              case 5:
                                  if(managedObjectTypes.contains(objectType) && cdNode.isManageProxy()){
                                      ability.setSupportsCreate(true);
                                      ability.setSupportsRead(true);
                                      ability.setSupportsUpdate(true);
                                      ability.setSupportsDelete(true);
                                  } 
                                  break;
                              // Type 6 depends only on list membership, with no connection flag
                              // checked.
                              case 6:
                                  if(managedObjectTypes.contains(objectType)){
                                      ability.setSupportsCreate(true);
                                      ability.setSupportsRead(true);
                                      ability.setSupportsUpdate(true);
                                      ability.setSupportsDelete(true);
                                  }
                                  break;
                              // Types 7 and 8 allow create, read and update but not delete. Type 9
                              // below is read only, and type 10 allows all four operations.
                              case 7:
                              case 8:
                                  if(managedObjectTypes.contains(objectType) && cdNode.isManageSecurePlus()){
                                      ability.setSupportsCreate(true);
                                      ability.setSupportsRead(true);
                                      ability.setSupportsUpdate(true);
                                  }
                                  break;
                              case 9:
                                  if(managedObjectTypes.contains(objectType) && cdNode.isManageSecurePlus()){
                                      ability.setSupportsRead(true);
                                  }
                                  break;
                              case 10:
                                  if(managedObjectTypes.contains(objectType) && cdNode.isManageSecurePlus()){
                                      ability.setSupportsCreate(true);
                                      ability.setSupportsRead(true);
                                      ability.setSupportsUpdate(true);
                                      ability.setSupportsDelete(true);
                                  }
                                  break;
                              default:
                                  break;
                          }
                      }
                      return ability;
                  }

                  @Override	
	public void pushLicense() throws NodeServiceException {
		// The acting user comes from the license service and is checked against this server
		// through the access control MBean before anything is scheduled.
		String userID = SCCAgentContext.getLicenseService().getCurrentUser();
		boolean isAllowed = SCCAgentContext.getAccessControlMBean().validServerForUser(this.getServiceId(), userID);
		if(!isAllowed){
			Message mesg = new EngineMessage("CCTR085E",this.getServiceId(),userID);
			throw new NodeServiceException(mesg);
		}
		Task licenseTask = new PushServerLicenseTask(this);
		performLicenseTask(userID, licenseTask);
	}

	/**
	 * Runs a license task and waits for it, then stores the node's server
	 * license and initiates a node service update.
	 * 
	 * @param userID
	 *            ID of the current user
	 * @param licenseTask
	 *            The license task to execute
	 * @throws NodeServiceException
	 */
	private void performLicenseTask(String userID, Task licenseTask) throws NodeServiceException {
		// The lock on the task is taken before scheduling. A notification sent under the same
		// monitor therefore cannot arrive before wait starts and be lost.
		synchronized(licenseTask) {
			scheduleTask(licenseTask, 0);
			try {
				// There is no timeout, so the caller blocks until something wakes it on the task's
				// monitor.
				licenseTask.wait();
			} catch (InterruptedException ex) {
				// An interrupt records return code 8 and an error message as the last push result.
				// Execution then continues as if the task had finished.
				na.setLastLicensePushRC(8);
				na.setLastLicensePushResults(new EngineMessage("CCNS013E").getMessage());
			}
		}
		// The license is re-read from the connection and stored after the wait whatever the task's
		// outcome. The service update is then started for the same user.
		setServerLicense(this.cdNode.getServerLicense());
		this.initiateNodeServiceUpdate(userID);
	}
                 			
	void pushLicenseToServer() {		
		this.cdNode.pushServerLicense();
	}

                @Override
                public void validateLicense() throws NodeServiceException {
		String userID = SCCAgentContext.getLicenseService().getCurrentUser();
		Task licenseTask = new ValidateServerLicenseTask(this);
		performLicenseTask(userID, licenseTask);
    }

    void validateLicenseOnServer(){
		this.cdNode.validateServerLicense();
    }

                @Override
	public String [] getUrlKeys() {
		return urlStartPageKeys;
	}
	
                @Override
	public URL getUrl(String key, String hostName) {
		URL url = null;
		try {			
			// The key does not shape this URL; it is used only in the error log. The result is the
			// browser root plus the main page.
			StringBuffer urlSb = getUrlRootWithHost(hostName);
			urlSb.append(BROWSER_MAIN);				
			
			url = new URL(urlSb.toString());
		} catch (Exception ex) {
			// On any failure the error is logged and null is returned, so callers must handle a
			// null URL.
			logger.error(getNodeId() + UNABLE_TO_GENERATE_URL_KEY + key, ex);				
		}
		return url;
	}

                @Override	
	public URL getAutoLoginUrl(String key, String hostName) {
		URL url = null;
		try {	
			StringBuffer urlSb = getUrlRootWithHost(hostName);		
			// A null or empty key, or one without a period, gets the plain main page instead of an
			// auto-login URL.
			if ((key == null) || (key.length() <= 0) || (key.indexOf(".") < 0)) {
				urlSb.append(BROWSER_MAIN);				
			} else {				
				// The key is split on a literal period and the second part is used as the start
				// page. For example "X.SELNETM" yields startPage=SELNETM.
				String [] keyParts = key.split(SLASH_PERIOD);
				urlSb.append(BROWSER_AUTOLOGIN);
				urlSb.append(QUESTION_MARK);
				
				// addParm prefixes every pair with an ampersand, so the query reads
				// "?&operation=SIGNON&Submit=Submit&defaultos= ...". Values are appended as given,
				// with no encoding, and the node password is among them.
				addParm(urlSb, OPERATION, SIGNON);
				addParm(urlSb, SUBMIT, SUBMIT);
				addParm(urlSb, DEFAULTOS, BLANK);
				addParm(urlSb, DIRECT_NODE, getNodeName());
				addParm(urlSb, PORT, getApiPort());
				addParm(urlSb, IP, getHostName());
				addParm(urlSb, USER_ID, getUserId());
				addParm(urlSb, PASSWORD, new String(getPassword()));
				addParm(urlSb, PROTOCOL, getProtocol());
				
				// When the second key part is "SIGNON", no startPage parameter is added.
				if (!keyParts[1].equals(urlStartPageKeys[3])) {
					addParm(urlSb, START_PAGE, keyParts[1]);
				}				
			}
			
			url = new URL(urlSb.toString());
		} catch (Exception ex) {
			logger.error(getNodeId() + UNABLE_TO_GENERATE_URL_KEY + key, ex);				
		}
		return url;
	}	
	
	/**
	 * Appends a parameter key and value to the provided StringBuffer.
	 * @param buffer
	 * @param key
	 * @param value
	 */
	private void addParm(StringBuffer buffer, String key, String value) {
		// A pair is skipped when the key is null or empty or the value is null. An empty value is
		// still appended as "key=".
		if ((key != null) && (!key.equals("")) && (value != null)) {		
			buffer.append(AMPERSAND);
			buffer.append(key);
			buffer.append(EQUALS_SIGN);
			buffer.append(value);					
		}
	}
	
	/**
	 * Obtains the browser's root URL using the Host Name.
	 * @param hostName Host name of the agent.
	 * @return A StringBuffer with the URL root.
	 * @throws Exception Indicates a problem obtaining the browser URL.
	 */
	private StringBuffer getUrlRootWithHost(String hostName) throws Exception {
		StringBuffer urlRoot = new StringBuffer();			
		urlRoot.append(SCCAgentContext.getServletContainer().getCDBrowserUrlWithHost(hostName));
		// A slash is added only when the root is non-empty and lacks one, so the relative page
		// paths join correctly. A root ending in "cd" becomes "cd/".
		if (((urlRoot.length() != 0) && (urlRoot.charAt(urlRoot.length() - 1) != '/'))) {
			urlRoot.append('/');
		}
		return urlRoot;
	}

	protected CDStatisticDAO getCDStatRec() {
		return this.cdStatRec;
	}

	/**
	 * Optionally parse a String property from the config document, failing if
	 * not present and default not provided
	 * 
	 * @param xpathHelper
	 *            The CachedXPathHelper for the configuration document
	 * @param xml
	 *            The configuration XML
	 * @param key
	 *            The key to use for the property
	 * @param defaultValue
	 *            The default value if the property is not found
	 * @return
	 * @throws NodeServiceException
	 */
	protected String getStringValue(CachedXPathHelper xpathHelper, String xml, String key,
			String defaultValue) throws NodeServiceException {
		// The value is looked up through the helper. The xml argument is used only in the error
		// messages.
		String string = xpathHelper.getStringVal(key);
		if (string == null) {
			if (defaultValue == null) {
				throw new NodeServiceException(new EngineMessage("CNCD001E",
						key, xml));
			}
			return defaultValue;
		} else if (0 == string.trim().length()) {
			throw new NodeServiceException(new EngineMessage("CNCD003E",
					key, xml));
		}
		return string;
	}

	/**
	 * Optionally parse a boolean property from the config document, using
	 * the default if not present
	 * 
	 * @param xpathHelper
	 *            The CachedXPathHelper for the configuration document
	 * @param xml
	 *            The configuration XML
	 * @param key
	 *            The key to use for the property
	 * @param defaultValue
	 *            The default value if the property is not found
	 * @return
	 * @throws NodeServiceException
	 */
	protected boolean getBooleanValue(CachedXPathHelper xpathHelper, String xml, String key,
			boolean defaultValue) throws NodeServiceException {
		String string = xpathHelper.getStringVal(key);
		if (string == null) {
			return defaultValue;
		} else if (string.trim().length() == 0) {
			throw new NodeServiceException(new EngineMessage("CNCD003E",
					key, xml));
		}
		// Boolean.valueOf is true only for "true" in any letter case. "yes" gives false, and so
		// does " true", because the value is not trimmed here.
		return Boolean.valueOf(string).booleanValue();
	}

	@Override
	public void pause(Boolean user) {
                                      // Polling stops only after the base class has paused the
                                      // service.
                                      super.pause(user);

		pollingEnd();
	}

	@Override
	public void resume(Boolean fromWherePaused) {
                                      // Polling restarts only after the base class has resumed the
                                      // service.
                                      super.resume(fromWherePaused);

		pollingStart();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see NodeService#startService(String)
	 */
	@Override
	public void startService(String xml) throws Exception {
		// The base service starts first. The steps after it depend on this order: the DAO, then
		// na, then the queue list taken from na, tracing, the connection, the statistic id lists,
		// and finally polling.
		super.startService(xml);
		
			try {
			DaoFactory daoFactory = DaoFactory.getDefaultDaoFactory();		
			this.cdStatRec = daoFactory.getCDStatisticDAO(this);
			this.na = parseConfigXML(xml);
			this.queueLimitManager.setMonitoredQueueList(this.getMonitoredQueueList());
			
			// When cdNode has not been created yet, the null checks in initTracing skip the
			// connection trace setting and only the base tracing applies.
			initTracing();
				
			cdNode = getNodeConnection(this.na);
			initSelStatCommandStrings();
			
			logger.info(JAI_VERSION_IN_USE + Version.getBuildInfo());					

			pollingStart();
			
			} catch (Throwable e) {
			destroyService();
			throw new NodeServiceException(new EngineMessage("CNCD005E"),e);
									}
									}
									
	@Override
	protected void stopService() {
		// Polling ends before the base stop runs.
		pollingEnd();
		super.stopService();
	}

	@Override
	public boolean updateService(String xml) throws Exception {
		// The base update runs first and is not undone when this method later returns false.
		super.updateService(xml);

		// A SHUNNED node rejects every update.
		if (this.isNodeStatus(NodeStatus.SHUNNED)) {
			return false;
		}
		
		NodeAttributes updatedNodeAttrs = parseConfigXML(xml);
		// While paused, the field comparisons below are skipped and any new configuration is
		// accepted.
		boolean paused = (NodeStatus.PAUSED == this.getNodeStatus());

		// While not paused, a change to any of the fields below returns false and leaves na and
		// the connection untouched.
		if (!paused) {
			if (!na.getServiceId().equals(
					updatedNodeAttrs.getServiceId())) {
				return false;
			}
			if (!na.getServiceClass().equals(
					updatedNodeAttrs.getServiceClass())) {
				return false;
			}
			if (!na.getServiceType().equals(
					updatedNodeAttrs.getServiceType())) {
				return false;
			}
			if (!na.getHostName().equals(
					updatedNodeAttrs.getHostName())) {
				return false;
			}
			if (!na.getTimeZoneId().equals(
					updatedNodeAttrs.getTimeZoneId())) {
				return false;
			}
			if (na.isIgnoreServerProvidedTZ() != updatedNodeAttrs.isIgnoreServerProvidedTZ()) {
				return false;				
			}
			if (na.isSkipProcessStepInfo() != updatedNodeAttrs.isSkipProcessStepInfo()) {
				return false;				
			}
			if (na.getPollingRate() != updatedNodeAttrs
					.getPollingRate()) {
				return false;
			}
			if (!na.getApiPort().equals(
					updatedNodeAttrs.getApiPort())) {
				return false;
			}
			if (na.getLicenseExpiryWarning() != updatedNodeAttrs
					.getLicenseExpiryWarning()) {
				return false;
			}
			if (!na.getSourcePort().equals(
					updatedNodeAttrs.getSourcePort())) {
				return false;
			}
			if (!na.getProtocol().equals(
					updatedNodeAttrs.getProtocol())) {
				return false;
			}
			if (!na.getUserId().equals(
					updatedNodeAttrs.getUserId())) {
				return false;
			}
			// Passwords are compared first by length and then as Strings built from the char
			// arrays.
			if (na.getPassword().length != updatedNodeAttrs
					.getPassword().length) {
				return false;
			}
			String origPassword = new String(na.getPassword());
			String updatedPassword = new String(updatedNodeAttrs.getPassword());
			if (!origPassword.equals(updatedPassword)) {
				return false;
			}
			if (!na.getSynchObjectTime().equals(
					updatedNodeAttrs.getSynchObjectTime())) {
				return false;
			}
						if (na.isManaged() != updatedNodeAttrs.isManaged()) {
							return false;
						}
						if (na.isMonitored() != updatedNodeAttrs.isMonitored()) {
							return false;
						}

		}

                                      // carry over runtime values from the prior attributes
                                      updatedNodeAttrs.setSupportsLicenseManagement(na.isSupportsLicenseManagement());
                                      // Values learned from the server at runtime are copied from
                                      // the old attributes, so a configuration update does not
                                      // reset them.
                                      updatedNodeAttrs.setException(na.getException());
                                      updatedNodeAttrs.setReturnCode(na.getReturnCode());
                                      updatedNodeAttrs.setProcessHighWaterMark(na.getProcessHighWaterMark());
                                      updatedNodeAttrs.setServerLicense(na.getServerLicense());
                                      updatedNodeAttrs.setSecurePlusVersion(na.getSecurePlusVersion());
		
		// na is replaced only after the carry-over. The queue list, tracing and connection then
		// pick up the new attributes.
		this.na = updatedNodeAttrs;						
		this.queueLimitManager.setMonitoredQueueList(getMonitoredQueueList());

		initTracing();
		// The existing connection receives the new attributes; no new connection is created.
		cdNode.setNodeAttributes(this.na);
		
		return true;
	}


	/**
	 * Verifies the poll rate for this OS is reasonable.
	 * If not, change it to something reasonable, and print that it was overwritten.
	 *
	 * For Windows, a minimum poll rate of 5 seconds is enforced, unless the
	 * DONT_OVERRIDE_POLLRATE system property is set.
	 *
	 * @param nc The node connection object, which can provide information on what OS type it is licensed for
	 */
	protected void adjustPollRateIfNecessary(NodeConnection nc) {
		// Only the property's presence matters. Any value, even an empty one, turns off the
		// adjustment.
		String dontOverridePollRate = System.getProperty(DONT_OVERRIDE_POLLRATE);  // can use -DDONT_OVERRIDE_POLLRATE
		if (null==dontOverridePollRate) {
			try { // see if its running on Windows, and make sure it isn't sub 5 poll rate
				String osType = nc.getLicenseOSType();
				// Only a WINDOWS license with a rate below 5 is raised. A rate of 2 becomes 5,
				// while 5 or more, or any other OS type, is left unchanged.
				if ("WINDOWS".equals(osType) && na.getPollingRate()<5) { // raise poll rates below 5 to 5
					System.out.println(new StringBuilder().append(ADJUSTING_POLLRATE_WAS).append(na.getPollingRate())
							.append(GOING_TO_BE).append(5).toString());
					// The change is made in na, so a later updateService sees the raised rate when
					// it compares polling rates.
					na.setPollingRate(5);					
				}
			} catch (Exception e) { //if we can't read it, then do nothing
			}
		}
		// if not on Windows, then does nothing...
	}
	
	/**
	 * Returns a new node connection for the given attributes.
	 */
	protected NodeConnection getNodeConnection(NodeAttributes nodeAttr) {
		
		// Protected so a subclass can supply its own connection type. startService calls this with
		// the freshly parsed attributes.
		return new NodeConnection(nodeAttr);

	}
	
	/**
	 * Returns the current node connection.
	 */
	protected NodeConnection getNodeConnection() {
		
		return this.cdNode;

	}

	protected NodeAttributes parseConfigXML(String xml)
			throws AclException, IllegalArgumentException, NodeServiceException, SCCException {

		// The CDNodeAttributes constructor does the parsing, so its exceptions pass straight to
		// the caller.
		NodeAttributes nodeAttrs  = 
			new CDNodeAttributes(xml);
		
		return nodeAttrs;

	}

	/**
	 * Builds strings containing the statistics record ids for each of the
	 * supported OS types. Also records the event type of each record id.
	 * 
	 * @throws NodeServiceException
	 */
	private void initSelStatCommandStrings() throws NodeServiceException {
		try {
			// The id file is read only while recordIdsOS390 is still null. After that every
			// instance reuses the static lists.
			if (CDNodeService.recordIdsOS390 == null) {
				// Read statistic id file.
				String xml = getStatRecordIdFile(getConfigDir()
						+ NodeServiceConstants.FILE_SEP + "statRecordIds");
				// A document that does not parse gives null, and the service then fails with
				// CNCD006E naming the file path and its content.
				Document statRecordIds = XMLUtil.getDocument(xml);
				if (null == statRecordIds) {
					throw new NodeServiceException(new EngineMessage(
						"CNCD006E",
							getConfigDir() + NodeServiceConstants.FILE_SEP
									+ "statRecordIds", xml));
				}
				CachedXPathHelper xpathHelper = new CachedXPathHelper(
						statRecordIds);
				// Each OS query runs twice, once with noStep false for the full list and once with
				// true for the list without event types 1 and 2.
				CDNodeService.recordIdsOS390 = processRecIds(xpathHelper
						.getNodeList("/file/statRecord[(use) and (OS390)]",
								statRecordIds), false);
				CDNodeService.recordIdsOS390NoStep = processRecIds(xpathHelper
						.getNodeList("/file/statRecord[(use) and (OS390)]",
								statRecordIds), true);
				CDNodeService.recordIdsUNIX = processRecIds(
						xpathHelper.getNodeList("/file/statRecord[(use) and (UNIX)]",
								statRecordIds), false);
				CDNodeService.recordIdsUNIXNoStep = processRecIds(xpathHelper
						.getNodeList("/file/statRecord[(use) and (UNIX)]",
								statRecordIds), true);
				CDNodeService.recordIdsWindows = processRecIds(xpathHelper
						.getNodeList("/file/statRecord[(use) and (windows)]",
								statRecordIds), false);
				CDNodeService.recordIdsWindowsNoStep = processRecIds(xpathHelper
						.getNodeList("/file/statRecord[(use) and (windows)]",
								statRecordIds), true);
				CDNodeService.recordIdsTandem = processRecIds(xpathHelper
						.getNodeList("/file/statRecord[(use) and (Tandem)]",
								statRecordIds), false);
				CDNodeService.recordIdsTandemNoStep = processRecIds(xpathHelper
						.getNodeList("/file/statRecord[(use) and (Tandem)]",
								statRecordIds), true);
				CDNodeService.recordIdsOS400 = processRecIds(xpathHelper
						.getNodeList("/file/statRecord[(use) and (OS400)]",
								statRecordIds), false);
				CDNodeService.recordIdsOS400NoStep = processRecIds(xpathHelper
						.getNodeList("/file/statRecord[(use) and (OS400)]",
								statRecordIds), true);
				// Only the OS400 lists are rewritten with each id in single quotes, for example
				// "a,b" becomes "'a','b'".
				CDNodeService.recordIdsOS400 = CDNodeService.recordIdsOS400.replaceAll(REGEX1, REGEX2);
				CDNodeService.recordIdsOS400NoStep = CDNodeService.recordIdsOS400NoStep.replaceAll(REGEX1, REGEX2);
			}
		} catch (Exception e) {
			throw new NodeServiceException(new EngineMessage(
							"CNCD004E"), e);
		}
	}

	/**
	 * @see NodeService#startTasks()
	 */
                  @Override
                  public synchronized void startTasks() {
		
                      // With a positive managed node limit and monitoring on, four tasks are
                      // scheduled: missing counters once now, process selection at the poll rate,
                      // statistics every 1000 ms, and a license refresh first after one hour and
                      // then hourly.
                      super.startTasks();
                  
                      // Schedule the selstat task based on poll rate and license restriction
                      if (SCCAgentContext.getSCCAgent().getManagedNodeLimit() > 0 && isMonitored()) {
			// Immediately get missing counters from notifications
                          scheduleTask(getMissingNodeCountersTask(), 0);
			// Run select process at configured frequency
			scheduleTask(getSelectProcessTask(), 0, na.getPollRateMillis());
			// Get statistics every second
			scheduleTask(new SelectStatisticsTask(this), 0, 1000L);
			// Refresh the server license every hour
			scheduleTask(new SetServerLicenseTask(this), 3600000L, 3600000L);
                      } else if (SCCAgentContext.getSCCAgent().getConfigurationNodeLimit() > 0 && isManaged()) {
                          // A managed but unmonitored node, under a positive configuration limit,
                          // refreshes only its license, starting at once and repeating at the poll
                          // rate. Every other case refreshes the license every 60000 ms.
                          scheduleTask(new SetServerLicenseTask(this),0, na.getPollRateMillis());
                      }
                      else {
                          // Otherwise check the license info once every minute.
                          scheduleTask(new SetServerLicenseTask(this), 0, 60000L);
		}
	}


	 /**
	  * Protected factory, so a subclass can supply a different process task for startTasks.
	  */
	 protected SelectProcessTask getSelectProcessTask() {
		return new SelectProcessTask(this);
	}

	 /**
	  * Protected factory for the missing-counters task that startTasks runs once at start.
	  */
	 protected MissingNodeCountersTask getMissingNodeCountersTask() {
		return new MissingNodeCountersTask(this);
	}

	@Override
	public int getNodeType() {
		// createAndAddNodeCounter stores this value as the counter's server type, "1".
		return 1;
	}

	@Override
	public String getNodeName() {
		return this.cdNode.getNodeName();
	}

	@Override
	public String getHostName() {
		return na.getHostName();
	}

	public void setDescription(String description) {
		na.setDesc(description);
	}

	public void setContact(String contact) {
		na.setContact(contact);
	}

	@Override
	public String getNodeOSType() {
		// The OS type comes from the connection's license information, not from the configuration.
		return cdNode.getLicenseOSType();
	}

	public String getNodeVersion() {
		return cdNode.getNodeVersion();
	}

	@Override
	public String getApiPort() {
		return na.getApiPort();
	}

	public String getSourcePort() {
		return na.getSourcePort();
	}

	@Override
	public String getProtocol() {
		return na.getProtocol();
	}

	@Override
	public int getConnectionTimeout() {
		return na.getConnectionTimeout();
	}

	@Override
	public void setConnectionTimeout(int connectionTimeout) {
		na.setConnectionTimeout(connectionTimeout);
	}

	@Override
	public String getUserId() {
		return na.getUserId();
	}

	@Override
	public char[] getPassword() {
		return na.getPassword();
	}

	@Override
	public String getProperties() throws NodeServiceException {
		// Returns null before the service has started; after that the properties are built fresh
		// on each call.
		return this.isStarted() ? new CDNodeProperties(this).getProperties() : null;

	}

	/**
	 * Schedules a task that refreshes the server license from the node and
	 * waits up to 30 seconds for it.
	 * 
	 * @return The server license currently known for this node
	 */
	@Override
	public ServerLicense refreshServerLicense() {

		// A new task is made on each call and scheduled while its monitor is held, as in
		// performLicenseTask.
		Task licenseTask = new SetServerLicenseTask(this);
		synchronized (licenseTask) {

			this.scheduleTask(licenseTask, 0);
			try {
				// The wait is capped at 30000 ms. A timeout or an interrupt both fall through to
				// reading the stored license.
				licenseTask.wait(30000L);
			} catch (InterruptedException ex) {
				// return the license currently known
			}
		}
		// If the task has not finished in time, this may still be the license stored before the
		// refresh.
		ServerLicense license = getServerLicense();
		return license;
	}

	ServerLicense getServerLicenseFromServer() throws NodeServiceException {
		
		ServerLicense license = cdNode.getServerLicense();		
		return license;
		
	}

	
	

	@Override
	public int getMaxStatRecordsInOneChunk() {
		return maxStatRecordsInOneChunk;
	}	

	protected void setMaxStatRecordsInOneChunk(int value) {
		// Only a larger value replaces the mark, so equal or smaller chunk counts are ignored.
		if (value > maxStatRecordsInOneChunk) {
			//establish new high water mark
			maxStatRecordsInOneChunk = value;
			debugMessage(NEW_HIGH_WATER_MARK_FOR_STAT_RECORDS_RECEIVED_IN_ONE_CHUNK_ESTABLISHED
					+ maxStatRecordsInOneChunk);
		}
	}

		@Override
		public long getStatsChunkInSeconds() {
		return this.statsChunkInSeconds;
				}

	//throttle back: cap the chunk at 10 minutes, then halve it
	public void reduceStatsChunkInSeconds() {
		// Larger windows are first capped at 600 and then halved with rounding up. 86400 becomes
		// 300, 600 becomes 300, 3 becomes 2, and 1 stays 1, so the value never reaches 0.
		if (statsChunkInSeconds>600) {
			statsChunkInSeconds=600;
		}
		statsChunkInSeconds = (statsChunkInSeconds+1)/2;
	}	
	
	//allow the amount of data per loop to grow again: doubles the chunk size, up to one day
	public void increaseStatsChunkInSeconds() {
		// Values below 43200 double, so 600 becomes 1200 and 40000 becomes 80000. From 43200
		// upward the value jumps straight to 86400.
		statsChunkInSeconds = 
			(statsChunkInSeconds < 43200L) ?
					statsChunkInSeconds + statsChunkInSeconds :
						86400L;
	}	
	
	private void handleGetStatsException(Exception e) throws NodeServiceException {
		// Always throws after logging. Callers that reach the line after the call have therefore
		// succeeded.
		NodeServiceException nse = 
			new NodeServiceException(new EngineMessage(
					"CNCD038E", getNodeId()), e);
		logger.error(nse);
		throw nse;
	}

	@Override
	public List getStats(String pName, String pNumber, 
			int number) throws NodeServiceException {
		
		List stats = null;
		try {
			// On failure handleGetStatsException throws, so a null list is never returned from a
			// caught exception.
			stats = this.cdStatRec.getStats(pName, pNumber,number);
		} catch (Exception e) {
			handleGetStatsException(e);

		}
		return stats;
	}	

	@Override
	public List getStats(String pName, String pNumber, String rNode, 
				int number) throws NodeServiceException {
		
		// The remote node argument is ignored; the lookup goes by process name, process number and
		// count.
		return getStats(pName, pNumber, number);
	}

	@Override
	public List getStats(String pName, String pNumber, String fromTime, 
			String toTime) throws NodeServiceException {
		
		List stats = null;
		
	
		
		try {			
			stats = this.cdStatRec.getStats(pName, pNumber, fromTime, toTime);
		} catch (Exception e) {
			handleGetStatsException(e);

		}
		
		return stats;
	}
	
	@Override
	public void stopNode(String options) throws NodeServiceException {
		debugMessage(STOP_NODE_CALLED_OPTIONS + options);
		
		// The options string becomes the command text, and CNCD018E is the message key used for
		// failures.
		Command cdCommand = new Command(options, "CNCD018E");

		Task stopCommandTask = createStopCommandTask(cdCommand);
		// The lock on the command is held while scheduling, so its completion cannot be signalled
		// before the wait begins.
		synchronized (cdCommand) {
			scheduleTask(stopCommandTask, 0);
			try {
				// There is no timeout. An exception recorded on the command is rethrown, while an
				// interrupt is ignored and treated as done.
				cdCommand.wait();
				NodeServiceException nse = cdCommand.getException();
				if (null != nse) {
					throw nse;
				}
			} catch (InterruptedException ex) {
				// ignore interruption
			}
		}
		// The stop event is generated after the wait, including after an interrupt, but not when
		// the command recorded an exception.
		generateNodeCommandEvent(new EngineMessage("CNCD044E",
				getLoginID(), getNodeId()), null, getLoginID(), null);
	}
	
	protected CDTask createStopCommandTask(Command cdCommand) {

		return new DoStopCommandTask(this, cdCommand);
	}
	
	@Override
	public void deleteProcess(SCCNotification event, String options) throws NodeServiceException{
		
		StringBuffer cmd = new StringBuffer("delete process ");
		
		// For process name "P1" and id "42" the command becomes "delete process  pname=(P1)
		// pnumber=(42)". The double space comes from the detail string's own leading blank.
		cmd.append(buildCommandDetails(event));
		
		// doCDCommand waits, so a command failure propagates before any event is generated.
		doCDCommand(cmd.toString(), "CNCD015E");
		
		generateNodeCommandEvent(new EngineMessage("CNCD034E",
				event.getProcessName(), getLoginID()), event.getProcessId(),
				getLoginID(), event.getProcessName());
		
		
	}
	
	@Override
	public void changeProcess(SCCNotification event, String options) throws NodeServiceException{
		
		StringBuffer cmd = new StringBuffer("change process ");
		
		cmd.append(buildCommandDetails(event));
		
		// Only change appends the caller's options. Delete and suspend ignore them.
		if (null != options && 0 < options.length() ) {
			cmd.append(" ");
			cmd.append( options);
		}
		
		doCDCommand(cmd.toString(),  "CNCD016E");
		
		generateNodeCommandEvent(new EngineMessage("CNCD036E", 
				event.getProcessName(), getLoginID()),event.getProcessId(),
				getLoginID(), event.getProcessName());
		
	}
	
	@Override
	public void suspendProcess(SCCNotification event, String options) throws NodeServiceException{
		
		// Suspension is sent as a delete with hold=yes.
		StringBuffer cmd = new StringBuffer("delete process hold=yes ");
		
		cmd.append(buildCommandDetails(event));
		
		doCDCommand(cmd.toString(), "CNCD017E");
		
		generateNodeCommandEvent(new EngineMessage("CNCD035E", 
				event.getProcessName(), getLoginID()),event.getProcessId(), 
				getLoginID(), event.getProcessName());
		
		
	}
	
	protected List<Object> doCDCommand(String cmd, String msgKey)
		throws NodeServiceException {
		// The two-argument form always waits for the result.
		return doCDCommand(cmd, msgKey, true);
	}
	
	protected List<Object> doCDCommand(String cmd, String msgKey, boolean wait)
		throws NodeServiceException {
		
		// The empty list is what comes back when the caller does not wait, or when the wait is
		// interrupted.
		List<Object> results = new ArrayList<Object>();
		Command cdCommand = new Command(cmd, msgKey);
		Task cmdTask =  new DoCommandTask(this, cdCommand, wait);
		// Scheduling inside the lock on the command keeps the completion signal from arriving
		// before wait is called.
		synchronized (cdCommand) {
			this.scheduleTask(cmdTask, 0);
			if (wait) {
				try {
					cdCommand.wait();
					NodeServiceException nse = cdCommand.getException();
					if (null != nse) {
						throw nse;
					}
					// Results are read only after the wait and only when no exception was
					// recorded.
					results = cdCommand.getResults();
				} catch (InterruptedException ex) {
					// ignore interruption
				}
			}
		}	
		return results;
	}
	/**
	 * Based on the Record ids in <code>nodeList</code> build 
	 * up a comma separated list of ids, recording each id's event type.
	 * 
	 * @param nodeList
	 * @param noStep
	 *            True to skip records with event type 1 or 2
	 * 
	 * @return built up id list.
	 * @throws NodeServiceException
	 */
	private static String processRecIds(NodeList nodeList, boolean noStep)
			throws NodeServiceException {
		StringBuffer result = new StringBuffer("");
		if (null != nodeList) {
			for (int x = 0; x < nodeList.getLength(); x++) {
				String id = null;
				String eventType;
				try {
					// The XPath is relative to each statRecord, and item(0) takes its first id
					// child. A missing child or any other error fails with CNCD010E naming the
					// record's index.
					XObject xo = XPathHelper.executeXPath("id", 
							nodeList.item(x));
					Node n = xo.nodelist().item(0).getFirstChild();
					id = XMLUtil.getValue(n);
					xo = XPathHelper.executeXPath("eventType", 
							nodeList.item(x));
					n = xo.nodelist().item(0).getFirstChild();
					eventType = XMLUtil.getValue(n);
				} catch (Exception e) {
					throw new NodeServiceException(
							new EngineMessage("CNCD010E", x
									+ ""), e);
				}
				// A record whose id is null or blank is skipped silently. A record with an id but
				// an empty eventType fails with CNCD011E.
				if (id != null && 0 != id.trim().length()) {
					if (null == eventType || 0 == eventType.length() ) {
						throw new NodeServiceException(
								new EngineMessage("CNCD011E", id));
			}
					// For example, with records A of type 1 and B of type 5, the full list is
					// "A,B" and the noStep list is "B".
					if (noStep && (eventType.equals("2") || eventType.equals("1"))) {
						continue;
			}
					if (result.length() > 0) {
						result.append(",");
			}
					result.append(id);
					// Both passes and every OS list write to the same static map. An id listed
					// under several OS types keeps the type from the last list processed.
					recIdToEventType.put(id, eventType);
		}
			}
		}
		return result.toString();
	}

	/**
	 * Reads the statRecordIds file and returns it as a string. Fails if the
	 * file does not exist or is empty.
	 * 
	 * @param statRecordIdFileName
	 * 
	 * @return File contents as a string
	 * @throws NodeServiceException
	 */
	private String getStatRecordIdFile(String statRecordIdFileName)
			throws NodeServiceException {
		// if the file doesn't exist then throw an exception
		// otherwise read the file.
		StringBuffer xml = null;

		File statRecordIdFile = new File(statRecordIdFileName);
		// A missing file fails at once with CNCD007E, before any read is tried.
		if (!statRecordIdFile.exists()) {
			throw new NodeServiceException(new EngineMessage(
					"CNCD007E", statRecordIdFileName));
		}
		try {
			xml = FileUtil.readFile(statRecordIdFile);
		} catch (Exception e) {
			throw new NodeServiceException(new EngineMessage(
					"CNCD008E"), e);
		}
		// A file that reads as null or only whitespace is treated as an error, CCTR009E, rather
		// than as an empty id list.
		if (null == xml || "".equals(xml.toString().trim())) {
			throw new NodeServiceException(new EngineMessage(
					"CCTR009E", statRecordIdFileName));
		}
		return xml.toString();

	}
	
	protected String buildCommandDetails(SCCNotification event) {
		
		StringBuffer commandDetails = new  StringBuffer();
		
		
		String s = event.getProcessName();
		
		// Each part is added only when non-empty, with a leading blank. Name "P1" and id "42" give
		// " pname=(P1) pnumber=(42)", and empty values give "".
		if ( null != s && 0 < s.length()) {
			commandDetails.append(" pname=(");
			commandDetails.append(s);
			commandDetails.append(")");
		}
		s = event.getProcessId();
		if ( null != s && 0 < s.length()) {
			commandDetails.append(" pnumber=(");
			commandDetails.append(s);
			commandDetails.append(")");
		}
		
		return commandDetails .toString();
	}
	
	@Override
	public synchronized void signOn() throws FailedLoginException,
			NodeServiceException {
			// Sign-on is skipped for a node already READY, unless it is OS400, which signs on
			// every call. The method is synchronized, so concurrent calls run one at a time.
			if(!isNodeStatus(NodeStatus.READY) ||
				this.cdNode.isAnOS400()) {
					
		try {
			this.metrics.startSignOn();

			// When signOn returns false, the license and status steps are skipped and only the
			// metrics end is recorded.
			if (this.cdNode.signOn(true)) {
								
				adjustPollRateIfNecessary(this.cdNode);
				this.setSlotSize(this.cdNode.getActiveServers());
				ServerLicense license = cdNode.getServerLicense();
				na.setSupportsLicenseManagement(cdNode.isAPKeySetSupport());
				// The isManaged field is cleared for NONSTOP or SELECT license OS types, for OS400
				// nodes, and when the agent's configuration node limit is 0.
				if ( cdNode.getLicenseOSType().equals("NONSTOP") ||
						cdNode.getLicenseOSType().equals(SELECT) ||
						cdNode.isAnOS400() || SCCAgentContext.getSCCAgent().getConfigurationNodeLimit() == 0) {
					isManaged = false;
						}
				// The license is stored before the status check. A SHUNNED node then raises a
				// FailedLoginException, which the first handler below catches.
				setServerLicense(license);				
				if(this.getNodeStatus().equals(NodeStatus.SHUNNED)) {
					throw new FailedLoginException(MessageUtil
							.formatMessage("CCNS007E"));
				}
			}
			// Reached only when no exception was thrown, so failed sign-ons record no end time.
			this.metrics.endSignOn();
		} catch (FailedLoginException badLogin) {

			// When the message reports the maximum API connections, the node is set DOWN unless it
			// has never been contacted. Any other failed login shuns the node. Both cases rethrow.
			if (badLogin.getMessage().contains("Attempted to exceed maximum API connections")) {
				 // Server at max API connections. This is not a failed login, so the node is only marked down.
				if (!this.isNodeStatus(NodeStatus.NEVER_CONTACTED)) {
					this.setNodeStatus(NodeStatus.DOWN);
		}
			} else {
				// something bad in a request or credentials, so shunned
			setNodeStatus(NodeStatus.SHUNNED);
			}
			
			throw badLogin;

		} catch (NodeServiceException ne) {
			// NEVER_CONTACTED is kept so that a node that was never reached is not shown as DOWN.
			// The message is stored and the exception rethrown.
			if (!this.isNodeStatus(NodeStatus.NEVER_CONTACTED))
				this.setNodeStatus(NodeStatus.DOWN);
			this.setNodeMessage(ne.getMsg());
			throw ne;

		} catch (Exception e) {

			// Any other exception is logged and not rethrown, so the caller sees a normal return.
			logger.error(new EngineMessage("CNCD021E", getNodeId()), e);
		}
					
			}//end if

	} // end sign on

	
	
	
/**
	 * Determine if the connection supports limits.
	 * 
	 * @return True if limits are supported
	 */
	protected boolean isLimitSupported() {

		return this.cdNode.isLimitSupported();
	}

	/**
	 * Execute a node command
	 * 
	 * @param nodeCommand
	 *            The command to execute
	 * @param wait
	 *            True if method should wait for a result. False otherwise.
	 * @return The results of the command; empty if not waiting.
	 *  @throws NodeServiceException
	 */
	@Override
	public List<Object> executeNodeCommand(String nodeCommand, boolean wait)
		throws NodeServiceException {
		// Failures carry the CNCD057E message key. With wait false the returned list is empty.
		return doCDCommand(nodeCommand, "CNCD057E", wait);
	}

	/**
	 * Determine if the node is a Plex.
	 * 
	 * @return True if the node is a Plex
	 */
	protected boolean isPlex() {

		return this.cdNode.isPlex();
	}

	
	@Override
	public boolean isManaged() {
		// Before startService has set na, the node counts as managed.
		return na == null ? true : na.isManaged();
	}
	
	@Override
	public boolean isMonitored() {
		// Before startService has set na, the node counts as monitored.
		return na == null ? true : na.isMonitored();
	}
	
	@Override
	public void signOff() {
		metrics.startSignOff();
		// Sign-off tolerates a service that never created its connection; the metrics are recorded
		// either way.
		if (cdNode != null) {
			cdNode.signoff();
		}
		metrics.endSignOff();
	}	
	
	/**
	 * Initialize the tracing on the node connection
	 */
	@Override
	protected void initTracing() {
		super.initTracing();
		// The trace setting is applied only when the connection, its node and its connection info
		// all exist; otherwise only the base tracing changes.
		if (cdNode != null && cdNode.getNode() != null && cdNode.getNode().getConnectionInfo() != null) {
			if (isTracingEnabled()) {
				cdNode.getNode().getConnectionInfo().setTraceOn();
			}
			else {
				cdNode.getNode().getConnectionInfo().setTraceOff();
			}
			
		}
	}	

	void addNodeCounters(NodeCounters nc) {
		// Counters sharing a date key are merged. Sent, received and byte totals are summed, while
		// dateTime and seqNum take the newest added counter's values. Two counters of one file
		// each give filesSent 2.
		NodeCounters curNc = (NodeCounters)nodeCounters.get(nc.getDate());
		if (curNc == null) {
			curNc = nc;
			// The first counter for a date is stored as given, so later merges change that same
			// object.
			nodeCounters.put(curNc.getDate(), curNc);
		} else {			
			curNc.addFilesSent(nc.getFilesSent());
			curNc.addFilesReceived(nc.getFilesReceived());
			curNc.addFileBytes(nc.getFileBytes());
			curNc.addBytesXmit(nc.getBytesXmit());
			curNc.setDateTime(nc.getDateTime());
			curNc.setSeqNum(nc.getSeqNum());
		}
	}
	
	void updateNodeCounters() {
		if (nodeCounters.size() > 0) {
			List<String> updatedItems = new ArrayList<String>();
			// Keys are collected first and removed in a second loop, because removing from the map
			// while iterating its keySet would throw ConcurrentModificationException.
			Iterator<String> iterator = nodeCounters.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				NodeCounters nc = (NodeCounters)nodeCounters.get(key);
				try {
					DaoFactory.getDefaultDaoFactory().getNodeCountersDAO().update(nc);
					updatedItems.add(key);
				} catch (Throwable e) {
					logger.error(UNABLE_TO_UPDATE_NODE_COUNTERS_EXCEPTION
						+ e.getMessage());
					logger.error(e);
			}
			}
			Iterator<String> iterator1 = updatedItems.iterator();
			while (iterator1.hasNext()) {
				String key = iterator1.next();
				nodeCounters.remove(key);
		}
	}
	}	
	
	void updateMissingNodeCounters() {
		logger.debug(UPDATE_MISSING_NODE_COUNTERS_ENTERED);
		try {
			// Get last known (youngest) Node Counter for node (if there is one)
			NodeCounters youngestNc = DaoFactory.getDefaultDaoFactory().getNodeCountersDAO().getCurrentFileCountsForNode(getNodeId());
			// Get file count events starting from the youngest Node Counter,
			// or from today's date if there is none
			String dateTime = youngestNc != null ? youngestNc.getDateTime() : SCCNotification.getDateFormat().format(new Date());
			long seqNum = youngestNc != null ? youngestNc.getSeqNum() : 0L;
			List notifs = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO().retrieveFileCountEvents(this, CC_NAME, dateTime, seqNum);
			Iterator it = notifs.iterator();
			while (it.hasNext()) {
				NodeNotification notif = (NodeNotification)it.next();
				// Each notification is filtered and merged into the map. One database write per
				// date key then follows.
				createAndAddNodeCounter(notif, this, logger);			
			}
			updateNodeCounters();
		} catch (Exception e) {
			// Any failure in the lookup or in writing is logged, and the method still returns
			// normally.
			logger.error(PROBLEM_TRYING_TO_UPDATE_NODE_COUNTERS_IN_FILE_COUNTS_TABLE, e);
		}
		logger.debug(UPDATE_MISSING_NODE_COUNTERS_COMPLETED);
	}
	
	public static void createAndAddNodeCounter(NodeNotification notif, CDNodeService cd, Logger logger) {
		// Only event type 2 notifications that name a source or destination file are counted.
		if (notif.getEventType() == 2
			&& ((notif.getSourceFile() != null && notif.getSourceFile().length() > 0)
			|| (notif.getDestFile() != null && notif.getDestFile().length() > 0)))
		{
			try {
				Long bytesXmit = new Long(0);
				// A missing sent-byte count is treated as 0, which the next check then skips.
				if (notif.getBytesSent() != null) {
					bytesXmit = Long.parseLong(notif.getBytesSent());
				}
				
				if (bytesXmit > 0) {
					NodeCounters nc = new NodeCounters();
					nc.setCCName(CC_NAME);
					nc.setServerID(cd.getNodeId());
					nc.setServerType(String.valueOf(cd.getNodeType()));
					nc.setBytesXmit(bytesXmit);
					// The read byte count is parsed without a null check. A parse failure falls
					// into the Throwable handler below and drops this notification only.
					nc.setFileBytes(Long.parseLong(notif.getBytesRead()));
					// notif.getFromNode() contains Node Id of Node that sent the file
					if (notif.getLocalNode().equals(notif.getFromNode())) {
						nc.setFilesSent(1L);
						nc.setFilesReceived(0L);
					} else {
						nc.setFilesReceived(1L);
						nc.setFilesSent(0L);
					}
					// The first seven characters of the date-time string form the grouping key in
					// the nodeCounters map.
					nc.setDate(notif.getDateTimeAsString().substring(0,7));
					nc.setDateTime(notif.getDateTimeAsString());
					nc.setSeqNum(notif.getStatSequenceNumber());
		
					cd.addNodeCounters(nc);
				}
			} catch (Throwable e) {
				logger.error(UNABLE_TO_UPDATE_NODE_COUNTERS_EXCEPTION
					+ e.getMessage());
				logger.error(e);
			}
		}
	}	
}
