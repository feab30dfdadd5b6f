package com.obbenor.scc.client.proxy;

import com.obbenor.scc.agent.services.audit.AuditLog;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentNode;
import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.agent.services.node.license.License;
import com.obbenor.scc.agent.services.pmslc.ProcessID;
import com.obbenor.scc.agent.services.security.UserConnInfo;
import com.obbenor.scc.client.common.util.SwingWorker;
import com.obbenor.scc.client.gui.util.MonitorServersUtil;
import com.obbenor.scc.common.ConnectServerLicense;
import com.obbenor.scc.common.HighWaterMark;
import com.obbenor.scc.common.RuleMatchKeyInfo;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchParms;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchResult;
import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.scc.common.nodeconfig.VersionID;
import com.obbenor.security.ap.APKey;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.ObjectName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Methods that read proxy state call ControlCenterProxy.getInstance() when they run, so they see
 * whatever the singleton holds at that moment, including any state that logon restored from a
 * recorded player.
 */
public class ControlCenterTestAgent implements IControlCenterAgent, Constants {

	/**
	 * Indexed by node type id in getNodes(int, String): 0 gives "CC", 1 "CD", 2 "CE" and 3 "GIS".
	 * Any other id throws ArrayIndexOutOfBoundsException before the proxy is consulted.
	 * getNodeTypes builds a new array with the same values instead of returning this one, so
	 * callers cannot change it.
	 */
	private static String[] nodeTypes = { "CC", "CD", "CE", "GIS" };

	/**
	 * logon parses this into the CCRole it adds to roles, and getUserRole returns the raw string.
	 * Its id matches the "superuser" roleId that logon sets on the user and that getUserRoleName
	 * returns, and each listed area is set to manage.
	 */
	private static String DEFAULT_USER_ROLE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<role> "
			+ "  <id>superuser</id> " + "  <ver>1</ver> " + "  <desc>User role definition</desc> "
			+ "  <actions>manage</actions>" + "<alerts>manage</alerts>" + "<dvgs>manage</dvgs>"
			+ "<processes>manage</processes>" + "<reports>manage</reports> "
			+ "  <roles>manage</roles>" + "<rules>manage</rules>" + "<servers>manage</servers>" + "<slcs>manage</slcs> "
			+ "  <users>manage</users> " + "  <webAccess>manage</webAccess>" + "</role>";

	/**
	 * Same content as the user role, but getLicensedRole parses it again on every call, so each
	 * call returns a separate CCRole object.
	 */
	private static String DEFAULT_LICENSE_ROLE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<role> "
			+ "  <id>superuser</id> " + "  <ver>1</ver> " + "  <desc>User role definition</desc> "
			+ "  <actions>manage</actions>" + "<alerts>manage</alerts>" + "<dvgs>manage</dvgs>"
			+ "<processes>manage</processes>" + "<reports>manage</reports> "
			+ "  <roles>manage</roles>" + "<rules>manage</rules>" + "<servers>manage</servers>" + "<slcs>manage</slcs> "
			+ "  <users>manage</users> " + "  <webAccess>manage</webAccess>" + "</role>";

	/**
	 * Replayed after SLA group creation, update or deletion. Each SLA event template has its own
	 * eventId but a fixed dateTime, so every replay of one template carries identical values.
	 */
	private static String SLA_GROUP_CHANGED_EVENT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<event><dateTime>03/19/2003, 18:50:48</dateTime><eventId>345345</eventId>"
			+ "<eventType>12</eventType><messageId>CSLC081I</messageId>"
			+ "<shortText>CSLC081I SLA Group has been updated.</shortText></event>";

	/**
	 * Replayed after a wildcard group is created, updated or deleted. Reordering uses the separate
	 * template below.
	 */
	private static String SLA_WILDCARD_GROUP_CHANGED_EVENT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<event><dateTime>03/19/2003, 18:50:48</dateTime><eventId>345346</eventId>"
			+ "<eventType>12</eventType><messageId>CSLC087I</messageId>"
			+ "<shortText>CSLC087I SLA Wild Card Group has been updated.</shortText></event>";

	/**
	 * Replayed only by the two-argument-free moveUpSlaWildCardGroup and moveDownSlaWildCardGroup
	 * after they swap buffer entries.
	 */
	private static String SLA_WILDCARD_GROUP_ORDER_EVENT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<event><dateTime>03/19/2003, 18:50:48</dateTime><eventId>345347</eventId>"
			+ "<eventType>12</eventType><messageId>CSLC089I</messageId>"
			+ "<shortText>CSLC089I SLA Wild Card Group has changed ordering.</shortText></event>";

	/**
	 * Replayed after an SLA schedule is created, updated or deleted.
	 */
	private static String SLA_SCHEDULE_CHANGED_EVENT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<event><dateTime>03/19/2003, 18:50:48</dateTime><eventId>345349</eventId>"
			+ "<eventType>12</eventType><messageId>CSLC084I</messageId>"
			+ "<shortText>CSLC084I SLA Schedule has been updated.</shortText></event>";

	/**
	 * Sample schedule definition: enabled, id and name both Schedule1, an empty ner element and
	 * one nsr range on day 6 from 00:00 to 23:59.
	 */
	private static String SLA_SCHEDULE1_DEFINITION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<timeSchedule>\n" + "<enabled>true</enabled>\n" + "<id>Schedule1</id>\n" + "<name>Schedule1</name>\n"
			+ "<ner></ner>\n" + "<nsr>\n" + "<day>6</day>\n" + "<end>23:59</end>\n" + "<start>00:00</start>\n"
			+ "</nsr>\n" + "</timeSchedule>";

	/**
	 * Sample SLA group definition whose schedules element names Schedule1, the id used in the
	 * schedule definition above, and whose node list holds two of the CD node ids that
	 * createTestNodes produces.
	 */
	private static String SLA_GROUP1_DEFINITION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + "<slaGroup>\n"
			+ "<enabled>true</enabled>\n" + "<id>Group1</id>\n" + "<name>Group1</name>\n" + "<desc>Description here.</desc>\n"
			+ "<fileNames>\n" + "<fileName>file001</fileName>\n" + "<fileName>file002</fileName>\n" + "</fileNames>\n"
			+ "<nodes>\n" + "<node>CDNODE1</node>\n" + "<node>CDNODE2</node>\n" + "</nodes>\n" + "<schedules>\n"
			+ "<schedule>Schedule1</schedule>\n" + "</schedules>\n" + "</slaGroup>";

	/**
	 * removeNode replays one of these three delete events; the objectId element carries the same
	 * node id that removeNode matched on, and the three differ only in eventId and that id.
	 */
	private static String REMOVE_NODE1_EVENT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<event><eventId>1052169773078</eventId>" + "<eventType>12</eventType>"
			+ "<nodeId>CCEngineService</nodeId>" + "<nodeType>0</nodeType>"
			+ "<action>delete</action>" + "<dateTime>2003/05/05  21:22:53.078</dateTime>"
			+ "<messageId>CNCD033E</messageId>" + "<objectId>CDNODE1</objectId>"
			+ "<objectType>Node</objectType>"
			+ "<shortText>CNCD033E Server Deleted,   Id: NODE1, by: admin</shortText></event>";

	private static String REMOVE_NODE2_EVENT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<event><eventId>1052169773079</eventId>" + "<eventType>12</eventType>"
			+ "<nodeId>CCEngineService</nodeId>" + "<nodeType>0</nodeType>"
			+ "<action>delete</action>" + "<dateTime>2003/05/05  21:22:53.078</dateTime>"
			+ "<messageId>CNCD033E</messageId>" + "<objectId>CDNODE2</objectId>"
			+ "<objectType>Node</objectType>"
			+ "<shortText>CNCD033E Server Deleted,   Id: NODE2, by: admin</shortText></event>";

	private static String REMOVE_NODE3_EVENT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<event><eventId>1052169773080</eventId>" + "<eventType>12</eventType>"
			+ "<nodeId>CCEngineService</nodeId>" + "<nodeType>0</nodeType>"
			+ "<action>delete</action>" + "<dateTime>2003/05/05  21:22:53.078</dateTime>"
			+ "<messageId>CNCD033E</messageId>" + "<objectId>CDNODE3</objectId>"
			+ "<objectType>Node</objectType>"
			+ "<shortText>CNCD033E Server Deleted,   Id: NODE3, by: admin</shortText></event>";

	/**
	 * getStats returns the three stat records in this order. Their processId values 10, 20 and 30
	 * match the ids createTestNodes gives to the three CD processes.
	 */
	private static String STATRECORD1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<cdStatRecord>"
			+ "<processName>PROC01</processName>" + "<processId>10</processId>"
			+ "<processQueue>EXEC</processQueue>" + "<LOG_DATE_TIME>2003/05/08  12:12:12</LOG_DATE_TIME>"
			+ "<messageId>CNCD033E</messageId>"
			+ "<shortText>CNCD033E Server Deleted,   Id: Server02, by: admin</shortText></cdStatRecord>";

	private static String STATRECORD2 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<cdStatRecord>"
			+ "<processName>PROC02</processName>" + "<processId>20</processId>"
			+ "<processQueue>EXEC</processQueue>" + "<LOG_DATE_TIME>2003/05/08  12:30:00</LOG_DATE_TIME>"
			+ "<messageId>CNCD033E</messageId>"
			+ "<shortText>CNCD033E Server Deleted,   Id: Server02, by: admin</shortText></cdStatRecord>";

	private static String STATRECORD3 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<cdStatRecord>"
			+ "<processName>PROC03</processName>" + "<processId>30</processId>"
			+ "<processQueue>EXEC</processQueue>" + "<LOG_DATE_TIME>2003/05/08  12:50:00</LOG_DATE_TIME>"
			+ "<messageId>CNCD033E</messageId>"
			+ "<shortText>CNCD033E Server Deleted,   Id: Server02, by: admin</shortText></cdStatRecord>";

	/**
	 * The three node definitions differ only in serviceId; NodeDefinitions holds them in order
	 * node 1, 2, 3.
	 */
	private static String XML_NODE1_PROPERTIES = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<service xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"C:"
			+ "\\My Documents\\Control Center\\Schemas\\Control Center schemas.xsd\"><serviceId>CDNODE1"
			+ "</serviceId><serviceType>1</serviceType><serviceClass>com.obbenor"
			+ ".scc.agent.services.cd.CDNodeService</serviceClass><ver>1</ver><desc>Sample "
			+ "definition</desc><hostName>cdhost.example</hostName><gmtDelta>-6</gmtDelta><apiPort>1363</apiPort><dtfPort>1364"
			+ "</dtfPort><userId>cduser</userId><password>cduser</password><pollingRate>60</pollingRate></service>";

	private static String XML_NODE2_PROPERTIES = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<service xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"C:"
			+ "\\My Documents\\Control Center\\Schemas\\Control Center schemas.xsd\"><serviceId>CDNODE2"
			+ "</serviceId><serviceType>1</serviceType><serviceClass>com.obbenor"
			+ ".scc.agent.services.cd.CDNodeService</serviceClass><ver>1</ver><desc>Sample "
			+ "definition</desc><hostName>cdhost.example</hostName><gmtDelta>-6</gmtDelta><apiPort>1363</apiPort><dtfPort>1364"
			+ "</dtfPort><userId>cduser</userId><password>cduser</password><pollingRate>60</pollingRate></service>";

	private static String XML_NODE3_PROPERTIES = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<service xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"C:"
			+ "\\My Documents\\Control Center\\Schemas\\Control Center schemas.xsd\"><serviceId>CDNODE3"
			+ "</serviceId><serviceType>1</serviceType><serviceClass>com.obbenor"
			+ ".scc.agent.services.cd.CDNodeService</serviceClass><ver>1</ver><desc>Sample "
			+ "definition</desc><hostName>cdhost.example</hostName><gmtDelta>-6</gmtDelta><apiPort>1363</apiPort><dtfPort>1364"
			+ "</dtfPort><userId>cduser</userId><password>cduser</password><pollingRate>60</pollingRate></service>";

	/**
	 * Parsed into the static groups list when the class loads, and parsed again by getGroup on
	 * each request, so getGroup hands out a new object rather than the instance stored in groups.
	 */
	private static String XML_GROUPA = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<group>" + "<id>GroupA</id>"
			+ "<ver>1</ver>" + "<serviceType>1</serviceType>" + "<desc>This is a sample description</desc>"
			+ "<nodes>" + "<node>CDNODE1</node>" + "<node>CDNODE2</node>"
			+ "<node>CDNODE3</node>" + "</nodes>" + "</group>";

	private static String XML_GROUPB = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<group>" + "<id>GroupB</id>"
			+ "<ver>1</ver>" + "<serviceType>1</serviceType>" + "<desc>This is a sample description</desc>"
			+ "<nodes>" + "<node>CDNODE1</node>" + "<node>CDNODE2</node>" + "</nodes>" + "</group>";

	/**
	 * The {0} and {1} placeholders in shortText are not filled in here; the string is replayed
	 * exactly as written.
	 */
	private static String NEW_GROUP_EVENT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<event><dateTime>03/19/2003, 18:50:48</dateTime><eventId>345399</eventId>"
			+ "<eventType>12</eventType><messageId>CGRP012I</messageId>"
			+ "<shortText>CGRP012I New Server Group Created,  Id: {0}, by: {1}</shortText></event>";

	/**
	 * Replayed by updateGroup whether or not an existing group matched.
	 */
	private static String GROUP_UPDATED_EVENT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<event><dateTime>03/19/2003, 18:50:48</dateTime><eventId>345410</eventId>"
			+ "<eventType>12</eventType><messageId>CGRP013I</messageId>"
			+ "<shortText>CGRP013E Server Group Updated,  Id: {0}, by: {1}</shortText></event>";

	/**
	 * Replayed by deleteGroup whether or not any group was removed.
	 */
	private static String GROUP_DELETED_EVENT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<event><dateTime>03/19/2003, 18:50:48</dateTime><eventId>345415</eventId>"
			+ "<eventType>12</eventType><messageId>CGRP014I</messageId>"
			+ "<shortText>CGRP014E Server Group Deleted,  Id: {0}, by: {1}</shortText></event>";

	/**
	 * Static, so every instance shares it and it outlives logoff. It starts with GroupA and
	 * GroupB, grows by three entries on each readGroups call, and getGroupList returns this list
	 * itself, so callers see and can change the live contents.
	 */
	private static ArrayList groups = new ArrayList();

	static {
		// Both groups are added inside one try, so if GroupA fails to parse GroupB is never tried
		// and the list starts empty; if only GroupB fails it starts with one entry. The failure is
		// swallowed and class loading continues.
		try {
			groups.add(CCOrderedList.createObject("group", XML_GROUPA));
			groups.add(CCOrderedList.createObject("group", XML_GROUPB));
		} catch (Exception ex) {
		}
	}

	/**
	 * Returned as is by getPairConnections; nothing here adds to it, so callers get the same empty
	 * list each time.
	 */
	private List pairConns = new ArrayList();
	/**
	 * Buffer of XML strings standing in for what a server would hold. SLA mutators replace it with
	 * the XML of the proxy's current list plus the change, and each getSla getter converts it to
	 * objects and resets it to a new empty list. All getters share this one buffer, so only the
	 * first getter called after a change sees the staged strings.
	 */
	protected ArrayList remoteObjects;
	/**
	 * Set true by the constructor and by logon, cleared by addEngineListener(). getNodes(int,
	 * String) serves generated test nodes only while this is true and no recorded player exists.
	 */
	protected boolean loggingOn;
	/**
	 * Every logon appends a new CCUser, so repeated logons leave several entries, even for the
	 * same userid; getUserList returns this list directly.
	 */
	protected ArrayList users;
	/**
	 * Every successful role parse in logon appends another CCRole, so entries repeat across
	 * logons; getRoleList returns this list directly.
	 */
	protected ArrayList roles;

	/**
	 * The array most recently built by createTestNodes, or null before the first call. readGroups
	 * adds these nodes to MyGroup2, so which nodes appear there depends on the last node type
	 * generated.
	 */
	private CCNode nodes[];
	/**
	 * Bound to the proxy singleton in the constructor and read by createTestNodes and by the
	 * FileWatcher thread when it forwards events.
	 */
	private ControlCenterProxy cc;
	private CCUser user;
	/**
	 * Written by logon and logoff on the caller's thread and read by the FileWatcher loop on its
	 * own thread; volatile makes the write visible to that loop without locking.
	 */
	private volatile boolean bShutdown;
	/**
	 * Holds the thread started by logon; logon checks isAlive so a watcher still finishing its
	 * last pass is reused rather than duplicated.
	 */
	private FileWatcher watcher;

	private int NodeDefinitionsIndex;

	private String[] NodeDefinitions = { XML_NODE1_PROPERTIES, XML_NODE2_PROPERTIES, XML_NODE3_PROPERTIES };

	/**
	 * All fields are assigned explicitly; cc is first set to null and then bound to the proxy
	 * singleton as the last step.
	 */
	public ControlCenterTestAgent() {
		remoteObjects = new ArrayList();
		loggingOn = true;
		users = new ArrayList();
		roles = new ArrayList();
		nodes = null;
		cc = null;
		user = null;
		bShutdown = false;
		watcher = null;
		NodeDefinitionsIndex = 0;
		cc = ControlCenterProxy.getInstance();
	}

	/**
	 * Ignores every argument and returns an empty string.
	 */
	public String logon1(String userid, String password, String host, String port, int mode) {
		return "";
	}

	/**
	 * Only one userid makes logon fail; host, port and mode are ignored, and password is checked
	 * only by the assertion. Steps run in order: register node service class names, reject the one
	 * userid, add the default role, create the user, restore recorded state if a player exists,
	 * then start the file watcher.
	 */
	public CCUser logon(String userid, String password, String host, String port, int mode)
			throws CCLogonException {
		// The assertion runs only when assertions are enabled; without it a null userid fails
		// later at trim() with NullPointerException instead.
		assert userid != null && password != null;
		// Each service class name is registered under two keys, such as "CE_UNIX" and "2_Unix", so
		// either key form finds the same class name.
		java.util.HashMap nodeClassNameLookup = new java.util.HashMap();
		nodeClassNameLookup.put("CE_OS390",
				"com.obbenor.scc.agent.services.node.ce.os390.CE_OS390NodeService");
		nodeClassNameLookup.put("CE_UNIX", "com.obbenor.scc.agent.services.node.ce.unix.CE_UnixNodeService");
		nodeClassNameLookup.put("2_OS390",
				"com.obbenor.scc.agent.services.node.ce.os390.CE_OS390NodeService");
		nodeClassNameLookup.put("2_Unix", "com.obbenor.scc.agent.services.node.ce.unix.CE_UnixNodeService");
		nodeClassNameLookup.put("GIS", "com.obbenor.scc.agent.services.node.gis.GISNodeService");
		nodeClassNameLookup.put("3", "com.obbenor.scc.agent.services.node.gis.GISNodeService");
		// The lookup is handed to CCNode before any node is built in this call, so nodes created
		// during state restore already see it.
		CCNode.setNodeClassNames(nodeClassNameLookup);
		loggingOn = true;
		// The userid is trimmed and compared ignoring case, so " HACKER " is refused as well. This
		// is the only place logon throws CCLogonException.
		if (userid.trim().equalsIgnoreCase("hacker"))
			throw new CCLogonException("Logon failed. Invalid userid or password.");
		// A parse failure is swallowed: roles stays unchanged but the user below still gets roleId
		// "superuser", so the role id may name a role that was never added.
		try {
			HashMap userRole = XMLProcessor.process(DEFAULT_USER_ROLE);
			userRole = XMLProcessor.removePrefix("role", userRole);
			CCRole role = (CCRole) CCOrderedList.createObject("role", userRole, null);
			roles.add(role);
		} catch (Exception ex) {
		}

		user = new CCUser(userid, "User");
		user.setAttribute("roleId", "superuser");
		users.add(user);
		// Runs only when the proxy has a recorded player. Its state is loaded first, then every
		// node is registered for completed and queued activity monitoring, and only then does
		// play() start, so each node is registered before playback begins. Any exception skips the
		// rest silently.
		try {
			ControlCenterProxy cc = ControlCenterProxy.getInstance();
			EventRecorder player = ControlCenterProxy.getPlayer();
			if (player != null) {
				cc.setState(player.getState());
				// This local array shadows the nodes field; the field keeps whatever
				// createTestNodes last stored.
				CCNode[] nodes = cc.getNodes();
				for (int i = 0; i < nodes.length; i++) {
					MonitorServersUtil.registerCompletedActMonitorServer(nodes[i].getId());
					MonitorServersUtil.registerQueuedActMonitorServer(nodes[i].getId());
				}

				player.play();
			}
		} catch (Exception ex) {
		}

		// The watcher reads a fixed directory, created if missing, and runs until logoff. A watcher
		// still running from an earlier logon is kept, so only one polls the directory.
		bShutdown = false;
		if (watcher == null || !watcher.isAlive()) {
			watcher = new FileWatcher("C:\\input");
			watcher.start();
		}
		// Returns the same object kept in the user field and appended to users.
		return user;
	}

	/**
	 * Always reports a compatible version without checking anything.
	 */
	public boolean versionCheck() throws CCException {
		return true;
	}

	public void reConnect(String userId, String password, String host, String port)
			throws CCLogonException, CCCommunicationException {
	}

	/**
	 * Clearing loggingOn switches getNodes(int, String) from generated test nodes to the proxy's
	 * own children on later calls.
	 */
	public void addEngineListener() {
		loggingOn = false;
	}

	public void addEngineListener(NotificationFilter filter) {
	}

	public void getNotifications() throws CCException {
	}

	public void startPullMode(int interval) throws CCException {
	}

	/**
	 * The if has an empty body and no effect. A new array is returned on each call, in the same
	 * order as nodeTypes.
	 */
	public String[] getNodeTypes() {
		if (loggingOn)
			;
		return (new String[] { "CC", "CD", "CE", "GIS" });
	}

	public String getNodeType(String nodeId) throws CCException {
		return null;
	}

	/**
	 * Returns a new 18-element array on each call; the first element is an empty string and the
	 * rest are event type names.
	 */
	public String[] getEventTypes() {
		return (new String[] { "", "processStepStart", "processStepEnd", "processStarted", "processEnded",
				"serverStatus", "SLC", "serverShutdownStarted", "serverShutdown", "processStatus", "serverLicense",
				"serverError", "serverCommand", "connectionStarted", "connectionShutdownStarted", "ccStatus",
				"processQueue", "processInterrupted" });
	}

	/**
	 * Returns a new empty list; node, type, count and dvg are ignored.
	 */
	public ArrayList getNodeEvents(CCNode node, int eventType, int count, String dvg) throws CCException {
		return new ArrayList();
	}

	public Object getProcessQueue(CCNode node) throws CCException {
		return null;
	}

	public Object getNodeProcessActivityStatus(CCNode node) throws CCException {
		return null;
	}

	public Object getLastCompProcCacheUpdTime(CCNode node) throws CCException {
		return null;
	}

	public Object getLastQueuedActivityUpdTime(CCNode node) throws CCException {
		return null;
	}

	public ArrayList getProcessHistory(String sql, int max, String type,
			boolean useStagingDb) throws CCException {
		return null;
	}

	public ArrayList getCompletedProcessHistory(String sql, int max, String type,
			boolean useStagingDb) throws CCException {
		return null;
	}

	/**
	 * Returns the same three XML strings on every call, so the result has three entries whatever
	 * process or count is passed, including a count of zero.
	 */
	public ArrayList getStats(CCProcess process, int count) throws CCException {
		ArrayList list = new ArrayList();
		list.add(STATRECORD1);
		list.add(STATRECORD2);
		list.add(STATRECORD3);
		return list;
	}

	public CCNode[] getNodes(String roleId) throws CCException {
		return null;
	}

	/**
	 * Maps the id to a type name, then either generates three fresh test nodes or filters the
	 * proxy's children by that type. For example id 1 with loggingOn true and no player returns
	 * CDNODE1 to CDNODE3 with three processes on the first; with a player present it returns every
	 * proxy child whose type equals "CD".
	 */
	public CCNode[] getNodes(int nodeTypeID, String roleId) {
		String nodeType = nodeTypes[nodeTypeID];
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		EventRecorder player = ControlCenterProxy.getPlayer();
		// Both conditions are needed for test nodes: once a recorded player exists, nodes come
		// from the restored proxy state even while loggingOn is true.
		if (loggingOn && player == null)
			return createTestNodes(nodeType);
		ArrayList nodes = new ArrayList();
		// Each child is cast to CCNode in the loop, so a child of another CCObject type would
		// throw ClassCastException.
		CCObject[] allNodes = (CCObject[]) (CCObject[]) cc.getChildren().toArray(CCObject.EMPTY_OBJECT_ARRAY);
		for (int i = 0; i < allNodes.length; i++) {
			CCNode node = (CCNode) allNodes[i];
			String type = node.getType();
			// Children with a null type are skipped rather than compared; when nothing matches, an
			// empty array is returned, never null.
			if (type != null && type.equals(nodeType))
				nodes.add(node);
		}

		return (CCNode[]) (CCNode[]) nodes.toArray(CCNode.EMPTY_NODE_ARRAY);
	}

	/**
	 * Replaces the nodes field with three new nodes whose ids are the type plus NODE1 to NODE3,
	 * e.g. "CE" gives CENODE1, CENODE2 and CENODE3. All three get the same connection attributes,
	 * and only the CD type also gets processes.
	 */
	public CCNode[] createTestNodes(String nodeType) {
		nodes = new CCNode[3];
		nodes[0] = new CCNode(cc, nodeType, nodeType + "NODE1");
		nodes[0].attributes.put("hostName", "cdhost.example");
		nodes[0].attributes.put("apiPort", "1363");
		nodes[0].attributes.put("dtfPort", "1364");
		nodes[0].attributes.put("userId", "testuser");
		nodes[0].attributes.put("password", "secret");
		nodes[0].attributes.put("pollingRate", "8");
		nodes[1] = new CCNode(cc, nodeType, nodeType + "NODE2");
		nodes[1].attributes.put("hostName", "cdhost.example");
		nodes[1].attributes.put("apiPort", "1363");
		nodes[1].attributes.put("dtfPort", "1364");
		nodes[1].attributes.put("userId", "testuser");
		nodes[1].attributes.put("password", "secret");
		nodes[1].attributes.put("pollingRate", "8");
		nodes[2] = new CCNode(cc, nodeType, nodeType + "NODE3");
		nodes[2].attributes.put("hostName", "cdhost.example");
		nodes[2].attributes.put("apiPort", "1363");
		nodes[2].attributes.put("dtfPort", "1364");
		nodes[2].attributes.put("userId", "testuser");
		nodes[2].attributes.put("password", "secret");
		nodes[2].attributes.put("pollingRate", "8");
		// For CD the three processes, ids 10, 20 and 30, all go on the first node; the third sets
		// no stepName and only the first sets fileSize, so callers must allow those attributes to
		// be absent.
		if (nodeType.equals("CD")) {
			CCProcess process = new CCProcess(nodes[0], "10");
			process.attributes.put("processName", "PROC001");
			process.attributes.put("nodeId", nodes[0].getId());
			process.attributes.put("nodeType", nodeType);
			process.attributes.put("stepName", "");
			process.attributes.put("priority", "1");
			process.attributes.put("class", "5");
			process.attributes.put("fileSize", "");
			nodes[0].add(process);
			process = new CCProcess(nodes[0], "20");
			process.attributes.put("processName", "PROC002");
			process.attributes.put("nodeId", nodes[0].getId());
			process.attributes.put("nodeType", nodeType);
			process.attributes.put("stepName", "STEP02");
			process.attributes.put("priority", "2");
			process.attributes.put("class", "3");
			nodes[0].add(process);
			process = new CCProcess(nodes[0], "30");
			process.attributes.put("processName", "PROC003");
			process.attributes.put("nodeId", nodes[0].getId());
			process.attributes.put("nodeType", nodeType);
			process.attributes.put("priority", "1");
			process.attributes.put("class", "5");
			nodes[0].add(process);
		}
		return nodes;
	}

	/**
	 * Parses the XML into a map and feeds it to notifyAgent as if the server had reported it. The
	 * return value is the map's toString(), not the XML or a node id; a parse exception propagates
	 * to the caller.
	 */
	public String createNode(String xml) throws CCException {
		HashMap nodeProps = XMLProcessor.process(xml);
		ControlCenterProxy.getInstance().notifyAgent(nodeProps);
		return nodeProps.toString();
	}

	public String createNodeService(String objectName) throws CCException {
		return "";
	}

	/**
	 * Same steps as createNode: the parsed map goes to notifyAgent and its toString() is returned,
	 * with no lookup of an existing node.
	 */
	public String updateNode(String xml) throws CCException {
		HashMap nodeProps = XMLProcessor.process(xml);
		ControlCenterProxy.getInstance().notifyAgent(nodeProps);
		return nodeProps.toString();
	}

	public ConnectServerLicense getCCLicense() throws CCException {
		return null;
	}

	public String getLicenseGUIs() throws CCException {
		return "";
	}

	public String getActiveGUIs() throws CCException {
		return "";
	}

	public ServerLicense getServerLicense(String nodeKey) throws CCException {
		return null;
	}

	public ServerLicense refreshServerLicense(String nodeKey) throws CCException {
		return null;
	}

	public HighWaterMark getProcessHighWaterMark(String nodeKey) throws CCException {
		return null;
	}

	public void resetProcessHighWaterMark(String nodeKey) throws CCException {
	}

	/**
	 * Returns null when the proxy has no node for that type and id; otherwise it builds XML with a
	 * "node" root from the node's current attribute map.
	 */
	public String getNodeProperties(String type, String id) throws CCException {
		String props = null;
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCNode node = cc.getNode(type, id);
		if (node != null)
			props = XMLProcessor.buildXML("node", node.getAttributes());
		return props;
	}

	/**
	 * Ignores the key and returns an empty string.
	 */
	public String getNodeProperties(String key) {
		return "";
	}

	/**
	 * Status depends only on the id: CDNODE1, CDNODE2, CENODE1 and CENODE2 become Running, and any
	 * other id, CDNODE3 included, becomes Stopped. The getInstance() result is discarded.
	 */
	public void setNodeStatus(CCNode node) throws CCException {
		ControlCenterProxy.getInstance();
		String status = "Stopped";
		if (node.getId().equals("CDNODE1") || node.getId().equals("CDNODE2"))
			status = "Running";
		if (node.getId().equals("CENODE1") || node.getId().equals("CENODE2"))
			status = "Running";
		node.setStatus(status);
	}

	/**
	 * Only Stopped changes, to Running; any other status is left alone. The status is not
	 * null-checked, so a node without one throws NullPointerException here, unlike stopNode.
	 */
	public void startNode(CCNode node, String mode) throws CCException {
		String status = node.getStatus();
		if (status.equals("Stopped"))
			node.setStatus("Running");
	}

	/**
	 * Only Running changes, to Stopped; a null or other status is left alone, and mode is ignored.
	 */
	public void stopNode(CCNode node, String mode) throws CCException {
		String status = node.getStatus();
		if (status != null && status.equals("Running"))
			node.setStatus("Stopped");
	}

	public void pauseNodeService(CCNode node[]) throws CCException {
	}

	public void resumeNodeService(CCNode node[], boolean fromWherePaused[]) throws CCException {
	}

	/**
	 * Only ids "CDNODE1" to "CDNODE3" trigger a delete event. Constructing the handler starts it, so
	 * the event plays about two seconds later even though the reference is not used.
	 */
	public void removeNode(CCNode node) throws CCException {
		String nodeId = node.getId();
		SimulateRemoteResponse handler = null;
		if (nodeId.equals("CDNODE1"))
			handler = new SimulateRemoteResponse(REMOVE_NODE1_EVENT);
		if (nodeId.equals("CDNODE2"))
			handler = new SimulateRemoteResponse(REMOVE_NODE2_EVENT);
		if (nodeId.equals("CDNODE3"))
			handler = new SimulateRemoteResponse(REMOVE_NODE3_EVENT);
	}

	public void removeNodeService(CCNode node) {
	}

	public void deleteProcess(CCNode node, CCProcess process, String disposition) throws CCException {
	}

	public void changeProcess(CCNode node, CCProcess process, String attributes) throws CCException {
	}

	/**
	 * Only Running becomes Held; a null or other status, and the disposition, are ignored.
	 */
	public void suspendProcess(CCNode node, CCProcess process, String disposition) throws CCException {
		String status = process.getStatus();
		if (status != null && status.equals("Running"))
			process.setStatus("Held");
	}

	/**
	 * Reverses suspendProcess: only Held becomes Running, and other statuses are left unchanged.
	 */
	public void releaseProcess(CCNode node, CCProcess process, String disposition) throws CCException {
		String status = process.getStatus();
		if (status != null && status.equals("Held"))
			process.setStatus("Running");
	}

	public void clearProcess(CCNode node, CCProcess process, boolean completed) throws CCException {
	}

	public Object addToExplorerList(Node node) throws CCException {
		return null;
	}

	public Node testNodeConnection(Node node) throws CCException {
		return null;
	}

	public Object updateNodelist(Long NodeId, Node node) throws CCException {
		return null;
	}

	public Object getExistingNode(Long NodeId) throws CCException {
		return null;
	}

	public Object setExplorerNodeEnabled(Long NodeId, boolean enabled) throws CCException {
		return null;
	}

	public Object deleteFromExplorerList(Long NodeId) throws CCException {
		return null;
	}

	public Object deleteFromDiscoveredList(Long NodeId) throws CCException {
		return null;
	}

	public Object getExplorerList() throws CCException {
		return null;
	}

	public Object getDiscoveredList(boolean onlyQualified) throws CCException {
		return null;
	}

	public Object isDiscoveryInProgress() throws CCException {
		return null;
	}

	public void initiateDiscovery(Date beginDate, Date endDate) throws CCException {
	}

	public Object getNumberOfNodesToTest() throws CCException {
		return null;
	}

	public Object getNumberOfNodesTested() throws CCException {
		return null;
	}

	public Object getNumberOfNodesToExplore() throws CCException {
		return null;
	}

	public Object getNumberOfNodesExplored() throws CCException {
		return null;
	}

	public Object getPartners(Long discoveredNodeId) throws CCException {
		return null;
	}

	public void cancelDiscovery() throws CCException {
	}

	public void setIgnored(Long discoveredNodeId, boolean ignored) throws CCException {
	}

	public Object getLastDiscoveryAttempt() throws CCException {
		return null;
	}

	/**
	 * Setting bShutdown lets the FileWatcher leave its loop after its current pass and sleep, so
	 * it can run for about two more seconds. Users, roles, groups and the buffer are kept.
	 */
	public void logoff() {
		bShutdown = true;
		user = null;
	}

	/**
	 * Each call appends three new groups to the shared static list and returns the whole list, so
	 * results grow: with both sample groups loaded, the first call returns 5 groups and the second
	 * returns 8. MyGroup2 receives the nodes from the last createTestNodes call, or none if it was
	 * never called.
	 */
	public CCGroup[] readGroups(CCUser user) throws CCException {
		CCGroup group = new CCGroup("MyGroup1");
		groups.add(group);
		group = new CCGroup("MyGroup2");
		for (int i = 0; nodes != null && i < nodes.length; i++)
			group.addNode(nodes[i]);

		groups.add(group);
		group = new CCGroup("MyGroup3");
		groups.add(group);
		// The cast requires every element in groups to be a CCGroup, including those added by
		// createGroup and updateGroup.
		return (CCGroup[]) (CCGroup[]) groups.toArray(CCGroup.EMPTY_GROUP_ARRAY);
	}

	public void writeGroups(CCUser user, CCGroup groups[]) throws CCException {
	}

	/**
	 * Returns the same role id for any user, matching the id in DEFAULT_USER_ROLE.
	 */
	public String getUserRoleName(String user) throws CCException {
		return "superuser";
	}

	public String getUserRole(String user) throws CCException {
		return DEFAULT_USER_ROLE;
	}

	/**
	 * Uses the same parse, prefix removal and object creation as logon, but any failure propagates
	 * to the caller here instead of being swallowed.
	 */
	public CCRole getLicensedRole() throws CCException {
		HashMap attribs = XMLProcessor.process(DEFAULT_LICENSE_ROLE);
		attribs = XMLProcessor.removePrefix("role", attribs);
		CCRole role = (CCRole) CCOrderedList.createObject("role", attribs, null);
		return role;
	}

	public ArrayList getUserList() throws CCException {
		return users;
	}

	/**
	 * Adds the parsed group to the shared list, schedules the new-group event and returns the
	 * input XML unchanged rather than a generated id.
	 */
	public String createGroup(String xml) throws CCException {
		groups.add(CCOrderedList.createObject("group", xml));
		new SimulateRemoteResponse(NEW_GROUP_EVENT);
		return xml;
	}

	/**
	 * The i-- after a removal makes the loop check again the element that slid into the freed
	 * slot. For [A, X, X] with id X: removing at index 1 sets i to 0, the increment returns to 1,
	 * and the second X, now at index 1, is removed too. Every matching group is removed and the
	 * event is sent even when none matched.
	 */
	public void deleteGroup(String groupId) throws CCException {
		for (int i = 0; i < groups.size(); i++) {
			CCGroup group = (CCGroup) groups.get(i);
			if (group.getId().equals(groupId))
				groups.remove(i--);
		}

		new SimulateRemoteResponse(GROUP_DELETED_EVENT);
	}

	/**
	 * Only GroupA and GroupB are known; any other id returns null, and each call parses a new
	 * object.
	 */
	public CCGroup getGroup(String groupId) throws CCException {
		CCGroup group = null;
		if (groupId.equals("GroupA"))
			group = (CCGroup) CCOrderedList.createObject("group", XML_GROUPA);
		if (groupId.equals("GroupB"))
			group = (CCGroup) CCOrderedList.createObject("group", XML_GROUPB);
		return group;
	}

	/**
	 * roleType is ignored and the static list itself is returned, so changes the caller makes
	 * affect later calls.
	 */
	public ArrayList getGroupList(String roleType) throws CCException {
		return groups;
	}

	/**
	 * Every entry whose key equals the parsed group's key is replaced in place. An unknown key
	 * adds nothing, yet the update event is still sent.
	 */
	public void updateGroup(String xml) throws CCException {
		CCGroup newGroup = (CCGroup) CCOrderedList.createObject("group", xml);
		for (int i = 0; i < groups.size(); i++) {
			CCGroup group = (CCGroup) groups.get(i);
			if (newGroup.getKey().equals(group.getKey()))
				groups.set(i, newGroup);
		}

		new SimulateRemoteResponse(GROUP_UPDATED_EVENT);
	}

	public String createUser(String xml) throws CCException {
		return null;
	}

	public String createRole(String xml) throws CCException {
		return null;
	}

	public String updateRole(String xml) throws CCException {
		return null;
	}

	public void deleteRole(String roleId) throws CCException {
	}

	public void updateUser(String xml) throws CCException {
	}

	public void changePassword(String xml) throws CCException {
	}

	public void deleteUser(String userId) throws CCException {
	}

	public ArrayList getRoleList() throws CCException {
		return roles;
	}

	public ArrayList getAlertsList(int maxEntries, boolean ackFilter) throws CCException {
		return new ArrayList();
	}

	public ArrayList getAlertsList(int maxEntries, boolean ackFilter, String dvgId) throws CCException {
		return new ArrayList();
	}

	public void deleteAlert(String eventId, String strDataSourceURL) {
	}

	/**
	 * Builds two new CCRule objects on each call, Rule A with priority 1 and Rule B with priority
	 * 2; each match value is an event expression that rule matching can test.
	 */
	public ArrayList getRulesList() {
		ArrayList list = new ArrayList();
		HashMap attribs = new HashMap();
		attribs.put("id", "Rule A");
		attribs.put("_type", "RU");
		attribs.put("desc", "Description text goes here.");
		attribs.put("enabled", "true");
		attribs.put("priority", "1");
		attribs.put("actionId", "action01");
		attribs.put("match", "/event[eventType='9' and contains(messageId,'LCCC') and processName='proc001']");
		CCRule rule = new CCRule(attribs);
		list.add(rule);
		attribs = new HashMap();
		attribs.put("id", "Rule B");
		attribs.put("_type", "RU");
		attribs.put("desc", "Description text goes here.");
		attribs.put("enabled", "true");
		attribs.put("priority", "2");
		attribs.put("actionId", "action02");
		attribs.put("match",
				"/event[nodeId='taos2'and nodeType='1'and messageId='LCCC010I' and processName='Send' and eventType='9']");
		rule = new CCRule(attribs);
		list.add(rule);
		return list;
	}

	/**
	 * Same two rules as getRulesList(); dvgId is ignored.
	 */
	public ArrayList getRulesList(String dvgId) {
		ArrayList list = new ArrayList();
		HashMap attribs = new HashMap();
		attribs.put("id", "Rule A");
		attribs.put("_type", "RU");
		attribs.put("desc", "Description text goes here.");
		attribs.put("enabled", "true");
		attribs.put("priority", "1");
		attribs.put("actionId", "action01");
		attribs.put("match", "/event[eventType='9' and contains(messageId,'LCCC') and processName='proc001']");
		CCRule rule = new CCRule(attribs);
		list.add(rule);
		attribs = new HashMap();
		attribs.put("id", "Rule B");
		attribs.put("_type", "RU");
		attribs.put("desc", "Description text goes here.");
		attribs.put("enabled", "true");
		attribs.put("priority", "2");
		attribs.put("actionId", "action02");
		attribs.put("match",
				"/event[nodeId='taos2'and nodeType='1'and messageId='LCCC010I' and processName='Send' and eventType='9']");
		rule = new CCRule(attribs);
		list.add(rule);
		return list;
	}

	/**
	 * Returns the same id for every rule and stores nothing.
	 */
	public String createRule(CCRule rule) throws CCException {
		return "RULE001";
	}

	public void updateRule(CCRule rule) throws CCException {
	}

	public void deleteRule(String ruleId) throws CCException {
	}

	public void deleteRule(String ruleId, String dvgId) throws CCException {
	}

	public void deleteRule(String ruleId, String dvgId, boolean global) throws CCException {
	}

	public void moveUp(String ruleId) throws CCException {
	}

	public void moveUp(String ruleId, String dvgId) throws CCException {
	}

	public void moveDown(String ruleId) throws CCException {
	}

	public void moveDown(String ruleId, String dvgId) throws CCException {
	}

	/**
	 * Converts each buffered XML string into a "slaSchedule" object and then drops the buffer, so
	 * a second call without another change returns an empty list.
	 */
	public ArrayList getSlaSchedules() throws CCException {
		ArrayList temp = CCOrderedList.createObjects("slaSchedule", remoteObjects);
		remoteObjects = new ArrayList();
		return temp;
	}

	public java.util.Properties getEventMatchProperties(Locale locale)
			throws CCException {
		return (null);
	}

	/**
	 * Same read-and-clear as getSlaSchedules but builds "slaGroup" objects from the shared buffer.
	 */
	public ArrayList getSlaGroups() throws CCException {
		ArrayList temp = CCOrderedList.createObjects("slaGroup", remoteObjects);
		remoteObjects = new ArrayList();
		return temp;
	}

	/**
	 * dvg is ignored; the result matches getSlaGroups() and clears the same buffer.
	 */
	public ArrayList getSlaGroups(String dvg) throws CCException {
		ArrayList temp = CCOrderedList.createObjects("slaGroup", remoteObjects);
		remoteObjects = new ArrayList();
		return temp;
	}	
	
	/**
	 * Builds "slaWCGroup" objects from the shared buffer and clears it.
	 */
	public ArrayList getSlaWildCardGroups() throws CCException {
		ArrayList temp = CCOrderedList.createObjects("slaWCGroup", remoteObjects);
		remoteObjects = new ArrayList();
		return temp;
	}
	
	public ArrayList getSlaWildCardGroups(String dvg) throws CCException {
		ArrayList temp = CCOrderedList.createObjects("slaWCGroup", remoteObjects);
		remoteObjects = new ArrayList();
		return temp;
	}
	
	/**
	 * Unlike the other SLA types, calendars go straight into the proxy's calendar list; no event
	 * is scheduled and the buffer is left alone.
	 */
	public void createSlaCalendar(CCSlaCalendar slaCalendar) throws CCException {
		assert slaCalendar != null;
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCOrderedList list = cc.getSlaCalendarsList();
		list.add(slaCalendar);
	}
	
	/**
	 * Finds the stored calendar by the argument's id, replaces its attributes in place and
	 * broadcasts a type-1 CCEvent from that stored object. An id not in the list yields null and a
	 * NullPointerException.
	 */
	public void updateSlaCalendar(CCSlaCalendar slaCalendar) throws CCException {
		assert slaCalendar != null;
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCOrderedList list = cc.getSlaCalendarsList();
		CCSlaCalendar oldCalendar = (CCSlaCalendar) list.get(slaCalendar.getId());
		oldCalendar.replaceAttributes(slaCalendar.getAttributes());
		oldCalendar.broadcast(new CCEvent(oldCalendar, 1));
	}
	
	/**
	 * Looks the calendar up by id and removes that object from the proxy's list; no event is
	 * scheduled.
	 */
	public void deleteSlaCalendar(String id) throws CCException {
		assert id != null;
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCOrderedList list = cc.getSlaCalendarsList();
		CCSlaCalendar calendar = (CCSlaCalendar) list.get(id);
		list.remove(calendar);
	}
	
	/**
	 * Builds "slaCalendar" objects from the shared buffer and clears it, although calendar changes
	 * above do not write to that buffer.
	 */
	public ArrayList getSlaCalendarsList() throws CCException {
		ArrayList temp = CCOrderedList.createObjects("slaCalendar", remoteObjects);
		remoteObjects = new ArrayList();
		return temp;
	}
	
	/**
	 * Stages the proxy's current schedules plus the new one: with [S1, S2] in the proxy the buffer
	 * becomes [S1, S2, new]. The null guard covers only the printout and the return value; the
	 * append still calls getXMLString on the argument.
	 */
	public String createSlaSchedule(CCSlaSchedule slaSchedule) throws CCException {
		String xml = slaSchedule != null ? slaSchedule.getXMLString() : "<null>";
		System.out.println("Agent: createSlaSchedule()\n" + xml);
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		remoteObjects = getXMLStrings(cc.getSlaSchedulesList().getList());
		remoteObjects.add(slaSchedule.getXMLString());
		new SimulateRemoteResponse(SLA_SCHEDULE_CHANGED_EVENT);
		return (slaSchedule != null ? slaSchedule.getAttribute("name") : "");
	}

	/**
	 * The first proxy entry with the same id is removed from the buffer and the new XML is
	 * appended, so the updated schedule moves to the end: [S1, S2, S3] updating S1 gives [S2, S3,
	 * S1']. With no match the XML is simply appended, as in create. The index is taken from the
	 * proxy list but applied to the buffer, so they line up only while getXMLStrings skips no null
	 * entries.
	 */
	public void updateSlaSchedule(CCSlaSchedule slaSchedule) throws CCException {
		String xml = slaSchedule != null ? slaSchedule.getXMLString() : "<null>";
		System.out.println("Agent: updateSlaSchedule()\n" + xml);
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		ArrayList list = cc.getSlaSchedulesList().getList();
		remoteObjects = getXMLStrings(list);
		int index = -1;
		for (int i = 0; i < list.size() && index == -1; i++) {
			CCSlaSchedule test = (CCSlaSchedule) list.get(i);
			if (test.getId().equals(slaSchedule.getId()))
				index = i;
		}

		if (index >= 0)
			remoteObjects.remove(index);
		remoteObjects.add(slaSchedule.getXMLString());
		new SimulateRemoteResponse(SLA_SCHEDULE_CHANGED_EVENT);
	}

	/**
	 * The index comes from the proxy list's getIndex for this id; when it is negative nothing is
	 * removed, but the change event is still scheduled.
	 */
	public void deleteSlaSchedule(String groupId) throws CCException {
		CCSlaSchedule slaSchedule = ControlCenterProxy.getInstance().getSlaSchedule(groupId);
		String xml = slaSchedule != null ? slaSchedule.getXMLString() : "<null>";
		System.out.println("Agent: deleteSlaSchedule()\n" + xml);
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		remoteObjects = getXMLStrings(cc.getSlaSchedulesList().getList());
		int index = cc.getSlaSchedulesList().getIndex(groupId);
		if (index >= 0)
			remoteObjects.remove(index);
		new SimulateRemoteResponse(SLA_SCHEDULE_CHANGED_EVENT);
	}

	/**
	 * The global flag is ignored; the call goes to the one-argument form.
	 */
	@Override
	public void deleteSlaSchedule(String groupId, boolean global) throws CCException {
		
		deleteSlaSchedule(groupId);
		
	}
	
	/**
	 * Same staging as createSlaSchedule, applied to the proxy's SLA group list and answered with
	 * the group-changed event.
	 */
	public String createSlaGroup(CCSlaGroup slaGroup) throws CCException {
		String xml = slaGroup != null ? slaGroup.getXMLString() : "<null>";
		System.out.println("Agent: createSlaGroup()\n" + xml);
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		remoteObjects = getXMLStrings(cc.getSlaGroupsList().getList());
		remoteObjects.add(slaGroup.getXMLString());
		new SimulateRemoteResponse(SLA_GROUP_CHANGED_EVENT);
		return (slaGroup != null ? slaGroup.getAttribute("name") : "");
	}

	/**
	 * Same rule as updateSlaSchedule: the matching entry is removed and the new XML appended, so
	 * an updated group moves to the end of the buffer.
	 */
	public void updateSlaGroup(CCSlaGroup slaGroup) throws CCException {
		String xml = slaGroup != null ? slaGroup.getXMLString() : "<null>";
		System.out.println("Agent: updateSlaGroup()\n" + xml);
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		ArrayList list = cc.getSlaGroupsList().getList();
		remoteObjects = getXMLStrings(list);
		int index = -1;
		for (int i = 0; i < list.size() && index == -1; i++) {
			CCSlaGroup test = (CCSlaGroup) list.get(i);
			if (test.getId().equals(slaGroup.getId()))
				index = i;
		}

		if (index >= 0)
			remoteObjects.remove(index);
		remoteObjects.add(slaGroup.getXMLString());
		new SimulateRemoteResponse(SLA_GROUP_CHANGED_EVENT);
	}

	
	/**
	 * Does nothing for the dvg-specific variant: no buffer change and no event.
	 */
	public void deleteSlaGroup(String groupId, String dvgId) throws CCException {
	
	}

	
	/**
	 * Removes the entry at the proxy list's index for this id, if there is one, and always
	 * schedules the group-changed event.
	 */
	public void deleteSlaGroup(String groupId) throws CCException {
		CCSlaGroup slaGroup = ControlCenterProxy.getInstance().getSlaGroup(groupId);
		String xml = slaGroup != null ? slaGroup.getXMLString() : "<null>";
		System.out.println("Agent: deleteSlaGroup()\n" + xml);
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		remoteObjects = getXMLStrings(cc.getSlaGroupsList().getList());
		int index = cc.getSlaGroupsList().getIndex(groupId);
		if (index >= 0)
			remoteObjects.remove(index);
		new SimulateRemoteResponse(SLA_GROUP_CHANGED_EVENT);
	}
	
	/**
	 * Stages the proxy's wildcard groups plus the new one and schedules the wildcard-changed
	 * event.
	 */
	public String createSlaWildCardGroup(CCSlaWildCardGroup slaWildCardGroup) throws CCException {
		String xml = slaWildCardGroup != null ? slaWildCardGroup.getXMLString() : "<null>";
		System.out.println("Agent: createSlaWildCardGroup()\n" + xml);
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		remoteObjects = getXMLStrings(cc.getSlaWildCardGroups().getList());
		remoteObjects.add(slaWildCardGroup.getXMLString());
		new SimulateRemoteResponse(SLA_WILDCARD_GROUP_CHANGED_EVENT);
		return (slaWildCardGroup != null ? slaWildCardGroup.getAttribute("name") : "");
	}
	
	/**
	 * Same remove-then-append rule as the other updates, so an updated wildcard group moves to the
	 * end of the buffer.
	 */
	public void updateSlaWildCardGroup(CCSlaWildCardGroup slaWildCardGroup) throws CCException {
		String xml = slaWildCardGroup != null ? slaWildCardGroup.getXMLString() : "<null>";
		System.out.println("Agent: updateSlaWildCardGroup()\n" + xml);
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		ArrayList list = cc.getSlaWildCardGroups().getList();
		remoteObjects = getXMLStrings(list);
		int index = -1;
		for (int i = 0; i < list.size() && index == -1; i++) {
			CCSlaWildCardGroup test = (CCSlaWildCardGroup) list.get(i);
			if (test.getId().equals(slaWildCardGroup.getId()))
				index = i;
		}

		if (index >= 0)
			remoteObjects.remove(index);
		remoteObjects.add(slaWildCardGroup.getXMLString());
		new SimulateRemoteResponse(SLA_WILDCARD_GROUP_CHANGED_EVENT);
	}

	/**
	 * Does nothing: no buffer change and no event.
	 */
	public void deleteSlaWildCardGroup(String groupId, String dvgId) throws CCException {
	
	}
	
	/**
	 * Removes the entry at the proxy list's index for this id, if any, and always schedules the
	 * wildcard-changed event.
	 */
	public void deleteSlaWildCardGroup(String groupId) throws CCException {
		CCSlaWildCardGroup slaWildCardGroup = ControlCenterProxy.getInstance().getSlaWildCardGroup(groupId);
		String xml = slaWildCardGroup != null ? slaWildCardGroup.getXMLString() : "<null>";
		System.out.println("Agent: deleteSlaWildCardGroup()\n" + xml);
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		remoteObjects = getXMLStrings(cc.getSlaWildCardGroups().getList());
		int index = cc.getSlaWildCardGroups().getIndex(groupId);
		if (index >= 0)
			remoteObjects.remove(index);
		new SimulateRemoteResponse(SLA_WILDCARD_GROUP_CHANGED_EVENT);
	}

	/**
	 * Does nothing for the dvg-specific variant.
	 */
	public void moveUpSlaWildCardGroup(String groupId, String dvgId) throws CCException {
	
	}

	/**
	 * Swaps the group with its predecessor in the buffer. For [W1, W2, W3] moving W3, which is at
	 * index 2, gives [W1, W3, W2]. The position comes from getSlaWildCardGroupsList while the
	 * buffer is built from getSlaWildCardGroups, so both must list the groups in the same order.
	 */
	public void moveUpSlaWildCardGroup(String groupId) throws CCException {
		System.out.println("Agent: moveUpSlaWildCardGroup() " + groupId);
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCSlaWildCardGroup group = cc.getSlaWildCardGroup(groupId);
		if (group == null)
			throw new CCException("msg.invalidGroup");
		CCOrderedList orderedList = cc.getSlaWildCardGroupsList();
		ArrayList list = orderedList.getList();
		int index = list.indexOf(group);
		// indexOf returns -1 when the group is not in the list and 0 when it is already first;
		// both are caught by index <= 0 and rejected with the same message.
		if (index <= 0 || index >= list.size())
			throw new CCException("msg.cannotMoveUp");
		remoteObjects = getXMLStrings(cc.getSlaWildCardGroups().getList());
		String temp = (String) remoteObjects.get(index);
		remoteObjects.set(index, remoteObjects.get(index - 1));
		remoteObjects.set(index - 1, temp);
		new SimulateRemoteResponse(SLA_WILDCARD_GROUP_ORDER_EVENT);
	}
	
	/**
	 * Does nothing for the dvg-specific variant.
	 */
	public void moveDownSlaWildCardGroup(String groupId, String dvgId) throws CCException {
	
	}

	/**
	 * Mirror of moveUp: it swaps with the next entry and rejects the last position and a missing
	 * group. For [W1, W2, W3] moving W1 gives [W2, W1, W3]; moving W3, at index 2 = size - 1,
	 * throws.
	 */
	@Override
	public void moveDownSlaWildCardGroup(String groupId) throws CCException {
		System.out.println("Agent: moveDownSlaWildCardGroup() " + groupId);
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCSlaWildCardGroup group = cc.getSlaWildCardGroup(groupId);
		if (group == null)
			throw new CCException("msg.invalidGroup");
		CCOrderedList orderedList = cc.getSlaWildCardGroupsList();
		ArrayList list = orderedList.getList();
		int index = list.indexOf(group);
		if (index < 0 || index >= list.size() - 1)
			throw new CCException("msg.cannotMoveDown");
		remoteObjects = getXMLStrings(cc.getSlaWildCardGroups().getList());
		String temp = (String) remoteObjects.get(index);
		remoteObjects.set(index, remoteObjects.get(index + 1));
		remoteObjects.set(index + 1, temp);
		new SimulateRemoteResponse(SLA_WILDCARD_GROUP_ORDER_EVENT);
	}

	/**
	 * Returns a fixed id and stores nothing; updateSla and deleteSla do nothing.
	 */
	public String createSla(CCSla rule) throws CCException {
		return "SLA01";
	}

	public void updateSla(CCSla rule) throws CCException {
	}

	public void deleteSla(String ruleId) throws CCException {
	}

	/**
	 * Returns a new empty list on each call.
	 */
	public ArrayList getActionsList() {
		return new ArrayList();
	}

	/**
	 * Returns a fixed id and stores nothing.
	 */
	public String createAction(CCAction action) throws CCException {
		return "ACTION001";
	}

	public void updateAction(CCAction action) throws CCException {
	}

	public void deleteAction(String actionId) throws CCException {
	}

	public void deleteAction(String actionId, boolean global) throws CCException {
	}

	/**
	 * Returns a new empty list on each call, and createRuleSchedule below returns a fixed id.
	 */
	public ArrayList getRuleSchedulesList() {
		return new ArrayList();
	}

	public String createRuleSchedule(CCRuleSchedule ruleSched) throws CCException {
		return "RULE_SCHED_001";
	}

	public void updateRuleSchedule(CCRuleSchedule ruleSched) throws CCException {
	}

	public void deleteRuleSchedule(String ruleSchedId) throws CCException {
	}

	/**
	 * Report, email and service getters from here on return null or false and their setters do
	 * nothing.
	 */
	public ArrayList getScheduledReportsList() throws CCException {
		return null;
	}

	public String createScheduledReport(CCScheduledReport schedRep) throws CCException {
		return null;
	}

	public void updateScheduledReport(CCScheduledReport schedRep) throws CCException {
	}

	public void deleteScheduledReport(String schedRepID) throws CCException {
	}

	public ArrayList getReportSchedulesList() throws CCException {
		return null;
	}

	public String createReportSchedule(CCReportSchedule schedRepSched) throws CCException {
		return null;
	}

	public void updateReportSchedule(CCReportSchedule schedRepSched) throws CCException {
	}

	public void deleteReportSchedule(String schedRepSchedID) throws CCException {
	}

	public void createReport(CCReportObject rep, String xml) throws CCException {
	}

	public void updateReport(CCReportObject rep, String xml) throws CCException {
	}

	public void deleteReport(CCReportObject rep) throws CCException {
	}

	public ArrayList getReports() throws CCException {
		return null;
	}

	public void createEmailList(CCEmailList list) throws CCException {
	}

	public void updateEmailList(CCEmailList list) throws CCException {
	}

	public void deleteEmailList(CCEmailList list) throws CCException {
	}

	public ArrayList getEmailList() throws CCException {
		return null;
	}

	public CCService getJDBCService() throws CCException {
		return null;
	}

	public boolean testDBConnection(String paramList) throws CCException {
		return false;
	}

	public ArrayList getSNMPService() throws CCException {
		return null;
	}

	public CCService getEmailService() throws CCException {
		return null;
	}

	public CCService getRuleServiceConf() throws CCException {
		return null;
	}

	public CCService getHttpConf() throws CCException {
		return null;
	}

	public CCService getHttpsConf() throws CCException {
		return null;
	}

	public boolean isHttpsConfigured() {
		return false;
	}

	public void updateService(String serviceName, String paramList) throws CCException {
	}

	public void storeUserProfile(Properties profile) throws CCException {
	}

	public void setTrace(boolean traceOn) {
	}

	public void shutDownAgent() throws CCException {
	}

	public void addListener(CCListener listener) {
	}

	public void removeListener(CCListener listener) {
	}

	/**
	 * Returns null for a null list; otherwise it returns a new list with one XML string per
	 * non-null element, in order, so null elements shorten the result and shift later indexes.
	 * Each element must be a CCObject or the cast throws.
	 */
	protected ArrayList getXMLStrings(ArrayList list) {
		if (list == null)
			return null;
		ArrayList xmlList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			CCObject object = (CCObject) list.get(i);
			if (object != null)
				xmlList.add(object.getXMLString());
		}

		return xmlList;
	}

	/**
	 * Inner thread class; it reads the enclosing agent's bShutdown flag and forwards events
	 * through its cc proxy reference.
	 */
	public class FileWatcher extends Thread {

		public FileWatcher(String dir) {
			dirName = dir;
		}

		/**
		 * Loops until bShutdown is set. Each pass ensures the directory exists, handles every .xml
		 * file in it and then sleeps two seconds.
		 */
		public void run() {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			DocumentBuilder builder = null;
			while (!bShutdown)
				try {
					// The builder is created once and kept across passes; if creation fails, the
					// next pass tries again.
					if (builder == null)
						builder = factory.newDocumentBuilder();
					// The directory is checked on every pass, so deleting it while the watcher
					// runs just makes the next pass recreate it; mkdir creates only the last path
					// level.
					File dir = new File(dirName);
					if (!dir.exists())
						dir.mkdir();
					File files[] = dir.listFiles(new FilenameFilter() {

						// The suffix test is case-sensitive, so a name ending in ".XML" is never
						// picked up.
						public boolean accept(File dir, String name) {
							return name.endsWith(".xml");
						}

					});
					// Files are handled in whatever order listFiles returns them, which the File
					// API does not define, so events in separate files have no guaranteed delivery
					// order.
					for (int i = 0; i < files.length; i++) {
						System.out.println("Processing event file. filename='" + files[i].getName() + "'");
						// A failure on one file is printed and the loop moves on; the file is
						// still renamed below, so a file that fails is not retried on later
						// passes.
						try {
							HashMap event = XMLProcessor.process(files[i]);
							cc.notifyAgent(event);
						} catch (Exception ex) {
							System.out.println(getClass() + ": " + ex.getMessage());
							ex.printStackTrace();
						}
						// rename the processed file, adding a counter until the new name is free
						int cnt = 1;
						// The rename probes free names in turn: "a.xml" becomes "a.xml.done", or
						// "a.xml.done1" if that exists, then "a.xml.done2", and so on. The counter
						// is post-incremented, so the first retry uses suffix 1. A renamed file no
						// longer ends in ".xml", so the filter skips it on later passes and each
						// renamed event file is delivered only once. Probing stops when a rename
						// fails although the name is free.
						for (String newFileName = files[i].getName() + ".done"; !files[i]
								.renameTo(new File(dir.getPath(), newFileName)); newFileName = files[i].getName()
										+ ".done" + String.valueOf(cnt++))
							if (!new File(dir.getPath(), newFileName).exists())
								break;
					}

					// The two-second pause sets both the polling interval and how long logoff can
					// wait before the loop sees bShutdown.
					sleep(2000L);
				} catch (Exception ex) {
					System.out.println(getClass() + ": " + ex.getMessage());
					ex.printStackTrace();
				}
		}

		String dirName;
	}

	/**
	 * Replays event XML through the proxy after a delay, imitating an asynchronous answer from the
	 * server side.
	 */
	public class SimulateRemoteResponse extends SwingWorker {

		/**
		 * Wraps the single XML string in a one-element list and calls start() itself, so
		 * constructing it is enough to schedule the replay.
		 */
		public SimulateRemoteResponse(String xml) {
			objects = new ArrayList();
			objects.add(xml);
			start();
		}

		/**
		 * Takes a shallow clone, so adding or removing items in the caller's list later does not
		 * change what is replayed. This constructor does not call start(); the caller must.
		 */
		public SimulateRemoteResponse(ArrayList objectList) {
			objects = (ArrayList) objectList.clone();
		}

		/**
		 * Only waits two seconds; an interruption ends the wait early and is ignored.
		 */
		public void doWork() {
			try {
				Thread.currentThread();
				Thread.sleep(2000L);
			} catch (Exception ex) {
			}
		}

		/**
		 * Hands the list to the proxy's playEvents; any exception is printed and not passed on.
		 */
		public void finished() {
			try {
				ControlCenterProxy cc = ControlCenterProxy.getInstance();
				cc.playEvents((ArrayList) objects);
			} catch (Exception ex) {
				System.out.println(ex.getClass() + ": " + ex.getMessage());
				ex.printStackTrace();
			}
		}

		ArrayList objects;
	}

	/**
	 * Reports the JVM's default time zone ID, such as "UTC", not a server's zone.
	 */
	@Override
	public String getTimeZone() {
		return (TimeZone.getDefault().getID());
	}

	/**
	 * Returns the same five-field line for any query, time format or zone.
	 */
	@Override
	public String query2csv(String queryType, int serverTimeFormat, TimeZone tz) {

		return "1,2,3,4,5";

	}
	
	@Override
	public String query2csvgetConnectionsSummaryReport(java.util.List processTypes)	throws com.obbenor.scc.client.proxy.CCException {
		return "";
	}

	@Override
	public String query2csvgetInactiveNetmapEntriesReport(java.util.List processTypes, Date activeSinceDate)	throws com.obbenor.scc.client.proxy.CCException {
		return "";
	}

	@Override
	public String query2csvgetMissingNetmapEntriesReport(java.util.List processTypes)	throws com.obbenor.scc.client.proxy.CCException {
		return "";
	}

	@Override
	public String query2csvgetNetworkTopologyReport(java.util.List processTypes)throws com.obbenor.scc.client.proxy.CCException {
		return "";
	}

	/**
	 * Returns a new Properties object with a single entry on each call, so changes by the caller
	 * do not carry over.
	 */
	@Override
	public Properties getSystemProperties() {
		Properties  p = new Properties();
		p.put("key1", "value1");
		return p;
	}

	/**
	 * Three commas give four empty fields, whatever format is requested.
	 */
	@Override
	public String getUserReport(String formatOverride) {
		return ",,,";
	}

	@Override
	public Object startHighWatermarkReport(java.util.List nodeList, java.util.Date startDate, java.util.Date endDate, int numRows, long maxLength, java.lang.String operateByHost) throws CCException {
		return null;
	}

	@Override
	public Object getHighWaterMarkReportResults() throws CCException {
		return null;
	}

	@Override
	public Object isHighWaterMarkReportInProgress() throws CCException {
		return null;
	}

	@Override
	public Object getHighWaterMarkReportStart() throws CCException {
		return null;
	}

	@Override
	public Object getHighWaterMarkReportEnd() throws CCException {
		return null;
	}

	@Override
	public Object getHighWaterMarkReportInitiationTime() throws CCException {
		return null;
	}

	@Override
	public void stopHighWaterMarkReport() throws CCException {
	}

	@Override
	public void clearHighWaterMarkReportResults() throws CCException {
	}

	@Override
	public Object getHighWaterMarkReportCompletionTime() throws CCException {
		return null;
	}

	@Override
	public Object getHighWaterMarkReportMaxProcDuration() throws CCException {
		return null;
	}

	@Override
	public Object getHighWaterMarkReportException() throws CCException {
		return null;
	}

	public String getSlcSummaryReport() {
		return new String();
	}

	/**
	 * Eight commas give nine empty fields.
	 */
	@Override
	public String getLicenseReport() {
		return ",,,,,,,,";
	}

	@Override
	public String getCDBrowserUrl() {
		return "";
	}

	/**
	 * hostName is ignored and the same fixed URL is built on every call; a malformed-URL exception
	 * would be swallowed and leave the result null.
	 */
	@Override
	public URL getUrl(CCNode node, String protocol, String hostName)
			throws CCException {
		assert( node != null );
		assert( protocol != null );
		URL url = null;
		try {
			url = new URL( "http://www.yahoo.com" );
		}
		catch( Exception ex ) {}
		return( url );		
	}

	/**
	 * Like getUrl, it returns a fixed URL regardless of node and protocol, or null if building it
	 * fails.
	 */
	public URL getAutoLoginUrl(CCNode node, String protocol)
			throws CCException {
		assert( node != null );
		assert( protocol != null );
		URL url = null;
		try {
			url = new URL( "http://www.google.com" );
		}
		catch( Exception ex ) {}
		return( url );		
	}

	@Override
	public Properties loadUserProfile(String a_UserName) throws CCException {
		return null;
	}

	@Override
	public void storeUserProfile(String a_UserName, Properties a_UserProps) throws CCException {
	}

	/**
	 * Always reports zero sessions for any user name.
	 */
	@Override
	public int getNumberOfUsersLoggedInByUser(String a_UserName) {
		return 0;
	}

	@Override
	public boolean getSaveRoamingProfile(){
		return false;
	}

	@Override
	public void setSaveRoamingProfile(boolean a_SaveRoamingProfile) {
	}

	/**
	 * Always reports extended authentication as allowed.
	 */
	@Override
	public boolean isExtendedAuthAllowed() {
		return true;
	}

	public void updatePurgeDbDays(int numDays){
		
	}

	@Override
	public ArrayList getCalendarsList() throws CCException
	{
		return new ArrayList();
	}

	@Override
	public void createCalendar(CCCalendar cal) throws CCException
	{
		
	}

	@Override
	public void updateCalendar(CCCalendar cal) throws CCException
	{
		
	}

	@Override
	public void deleteCalendar(String id) throws CCException
	{
		
	}

	@Override
	public void deleteCalendar(String id, boolean global) throws CCException
	{
		
	}

	@Override
	public URL getAutoLoginUrl(CCNode node, String protocol, String baseUrl) {
		return null;
	}


	@Override
	public RuleMatchKeyInfo getRuleMatchKeyInfo() {
		return null;
	}

	@Override
	public void guiExecute(Notification notif, Object handback) {
	}

	public void updatePurgeDbDays(int numDays, String time) {
	}

	@Override
	public void deleteBatchAlerts(String[] eventIds, String datasourceURL, String selectFilter){
	}

	@Override
	public CCService getSchedulerService() {
		return null;  
	}

	public void updateDbPurgeJob(int jobInterval, int rowLimit,int maxTimeForDeletes) {
	}

	
	public ArrayList getMessageListsList() throws CCException {
		return null;
	}

	@Override
	public String createMessageList(CCMessageList theSLCList) throws CCException {
		return null;
	}

	@Override
	public void updateMessageList(CCMessageList theSLCList) throws CCException {
		
	}

	@Override
	public void deleteMessageList(String slcListID) throws CCException {
		
	}

	public ArrayList getFireOnceMessageList() {
		return null;
	}

	@Override
	public ArrayList getJeopardyMessageList() {
		return null;
	}

	public ArrayList getWorkflowSlcGroupsList() {
		return null;
	}

	@Override
	public ArrayList getWorkflowSlcGroupsList(String dvId) {
		return null;
	}
		
	@Override
	public String createWorkflowSlcGroup(CCWorkflowSlcGroup workflowSlcGroup) {
		return "";
	}

	public String getSlcGroup(String workflowSlcGroupID) throws CCException {
		return null;
	}

	@Override
	public String getSlcGroup(String workflowSlcGroupID, String serverId)	throws CCException {
		return null;
	}
	
	@Override
	public void updateWorkflowSlcGroup(CCWorkflowSlcGroup workflowSlcGroup) {
	}

	@Override
	public void deleteWorkflowSlcGroup(String workflowSlcGroupID, String dvId) {
	}

	@Override
	public void deleteWorkflowSlcGroup(String workflowSlcGroupID) {
	}

	@Override
	public void deleteWorkflowSlcGroup(String workflowSlcGroupID, String dvId,boolean global) throws CCException {
	}

	@Override
	public void deleteWorkflowSlcGroup(String workflowSlcGroupID, boolean global)
			throws CCException {
	}

	/**
	 * Returns the live pairConns list, which stays empty.
	 */
	@Override
	public Object getPairConnections() {
		return(this.pairConns);
	}

	public void storeUserProfile(String userName, Properties userProps,boolean sendEvent) { 	
	}

	
	/**
	 * License, metadata and push methods from here on return null, zero or empty values and
	 * perform no work.
	 */
	public int getVersionsOfLicensesToKeep() {
			return 0;
		}

	public void updateLicenseService(String serviceConf) {
		
	}

	public CCService getLicenseService() {
		return null;
	}

	@Override
	public com.obbenor.scc.agent.services.node.license.ServerLicense putLicense(String id,
			com.obbenor.scc.agent.services.node.license.ServerLicense license) {
		return null;
	}

	@Override
	public String[] getLicenseList() {
		return null;
	}

	@Override
	public License[] getLicenses(String licenseId) {
		return null;
	}

	@Override
	public License getLicense(String idString, Date aDate) {
		return null;
	}

	@Override
	public java.util.List getServerLicenseList() {
		return null;
	}

	@Override
	public License[] getLicenses() {
		return null;
	}

	@Override
	public int getLicensesVersions(String licenseId) {
		return 0;
	}

	@Override
	public ArrayList getMetadataActionsList() throws CCException {

		// A new empty list is returned on each call, unlike getMetadataRulesList, which returns
		// null.
		return new ArrayList();

	}

	@Override
	public String createMetadataAction(CCMetadataAction metaDataAction)
			throws CCException {

		return null;
	}

	@Override
	public void updateMetadataAction(CCMetadataAction metaDataAction)
			throws CCException {

	}

	@Override
	public void deleteMetadataAction(String metaDataActionId)
			throws CCException {

	}

	@Override
	public ArrayList getMetadataRulesList() throws CCException {
		return null;
	}

	@Override
	public String createMetadataRule(CCMetadataRule metaDataRule)
			throws CCException {
		return null;
	}

	@Override
	public void updateMetadataRule(CCMetadataRule metaDataRule)
			throws CCException {
	}

	@Override
	public void deleteMetadataRule(String metaDataRuleId) throws CCException {

	}

	@Override
	public void moveMetadataRuleUp(String metaDataRuleId) throws CCException {

	}

	@Override
	public void moveMetadataRuleDown(String metaDataRuleId) throws CCException {

	}

	@Override
	public CCMetadataFieldMap getMetadataFieldMap() {
		return null;
	}

	@Override
	public void initatePush() {
		
	}

	@Override
	public void removeLicense(String id, String version) {
		
	}

	@Override
	public void updateMetadataFieldMap(String metaDataFieldMapXML) throws CCException {
		
	}

	@Override
	public int getNumberDone() {
		return 0;
	}

	@Override
	public int getNumberToDo() {
		return 0;
	}

	@Override
	public void cancelPush() throws CCException {
		
	}

	@Override
	public Object isPushInProgress() throws CCException {
		return null;
	}

	@Override
	public String[] getServersWithLicenseReference(String id) {
		return null;
	}

	@Override
	public Properties getSubstitutionVariables() {
		return null;
	}

	@Override
	public void sendEmail(String smtp, String smtpPort, String user, String password,
			String to, String from, String subject, String message)
			throws CCException {
		
	}

	/**
	 * The limit getters here return zero, not a configured value.
	 */
	@Override
	public int getMaxCompletedProcess() {		
		return 0;
	}

	@Override
	public int getMaxEvents() {
		return 0;
	}

	@Override
	public void startAllEventProcessing() {
		
	}

	@Override
	public void removeEngineListener() {
		
	}

	@Override
	public List getListeners() {
		return null;
	}
	
	public void moveUp(String ruleId, int priority) throws CCException {
	}

	@Override
	public void moveUp(String ruleId, int priority, String dvId) throws CCException {
	}

	public void moveDown(String ruleId, int priority) throws CCException {
	}

	@Override
	public void moveDown(String ruleId, int priority, String dvId) throws CCException {
	}
	
	@Override
	public void moveMetadataRuleUp(String metaDataRuleId, int num) throws CCException {

	}

	@Override
	public void moveMetadataRuleDown(String metaDataRuleId, int num) throws CCException {

	}
	
	@Override
	public Map getServerLicenseAndProcessHighWaterMark(String nodeKey) {
		return null;
	}

	@Override
	public void setMaxAlerts(int noOfAlerts) throws CCException {
	}
	
	@Override
	public void setSimultaneousTasks(int numTasks) throws CCException {
	}	
	
	@Override
	public int getSimultaneousTasks() throws CCException {
		return 0;
	}

	@Override
	public java.util.ArrayList getAlertComments(long eventID, java.lang.String datasourceURL) throws com.obbenor.scc.client.proxy.CCException {
		return null;
	}

	@Override
	public void addAlertComment(long eventID, java.lang.String comment, java.lang.String datasourceURL) throws com.obbenor.scc.client.proxy.CCException {

	}

	@Override
	public java.lang.String getSccAgentName() throws com.obbenor.scc.client.proxy.CCException {
		return null;
	}

	@Override
	public int getMaxOpenAlerts() throws com.obbenor.scc.client.proxy.CCException {
		return 0;
	}

	@Override
	public int getMaxDeletedAlerts() throws com.obbenor.scc.client.proxy.CCException {
		return 0;
	}

	@Override
	public Map getAdapterStatus(CCNode node) throws CCException {
		return null;
	}

	@Override
	public Map getAdapterStatus(CCNode node, String adapterName) throws CCException {
		return null;
	}

	@Override
	public Map getGISConf() throws CCException {
		return null;
	}

	@Override
	public Map getPerimeterServiceStatus(CCNode node) throws CCException {
		return null;
	}

	/**
	 * Node status, adapter and GIS lookups in this area all return null.
	 */
	@Override
	public Map<String, String> getListNodeStatusMap(CCNode node) throws CCException {
		return null;
	}

	@Override
	public Map getAdapterConfiguration(CCNode node, String serviceName)throws CCException {
		return null;
	}

	@Override
	public Object getGISBusProcesses(CCNode node) throws CCException {
		return null;
	}

	@Override
	public Object refreshGISBusProcesses(CCNode node) throws CCException {
		return null;
	}

	@Override
	public Object getBpListLastRefreshDate(CCNode node) throws CCException {
		return null;
	}

	@Override
	public Object getBpExclusionList(CCNode node) throws CCException {
		return null;
	}

	public String query2csv(String queryType, ArrayList listDefinition,
			int serverTimeFormat, TimeZone tz) {
		return null;
	}

	@Override
	public Map getDaemonStatus(CCNode node) throws CCException {
		return null;
	}

	@Override
	public URL getEngineLogUrl(String hostName) throws CCException {
		return null;
	}

	@Override
	public boolean isEngineInitialized() throws CCException {
		return false;
	}

	@Override
	public String query2csv(String queryType, int serverTimeFormat,
			TimeZone tz, List sortFields, List orderFields) {
		return null;
	}

	@Override
	public String query2csv(String queryType, ArrayList listDefinition,
			int serverTimeFormat, TimeZone tz, List compareFields, List orderFields) {
		return null;
	}

	@Override
	public CCService getJDBCStagingService() throws CCException {
		return null;
	}

	@Override
	public CCService getJDBCStagingConfigFile() throws CCException {
		return null;
	}

	@Override
	public boolean isStagingDbEnabled() throws CCException {
		return false;
	}

	@Override
	public boolean isProductionPurgeJobRunning() throws CCException {
		return false;
	}

	@Override
	public boolean isStagingPurgeJobRunning() throws CCException {
		return false;
	}

	@Override
	public void addAlertComment(long eventId, String text, String userId,
			String dvg) throws CCException {
		
	}

	@Override
	public void deleteBatchAlerts(String[] eventIds, String dvg,
			String description, String userId) throws CCException {
	}

	@Override
	public String getEngineMemory() throws CCException {
		return null;
	}

	@Override
	public void incrementWebClientCount(String userId, String connectionId,
			UserConnInfo uconnInfo) throws CCException {
	}

	@Override
	public void decrementWebClientCount(String connectionId) throws CCException {
	}

	@Override
	public void validateClientCount() throws CCException {
	}

	@Override
	public Date getLastPollDateTime(String nodeKey) throws CCException {
		return null;
	}

	@Override
	public Date getDateTimeInLastRecordRetrieved(String nodeKey)
			throws CCException {
		return null;
	}

	/**
	 * Splits the key into lines and lets the APKey constructor validate them; returning normally
	 * means the key was accepted. BufferedReader breaks lines at \n, \r and \r\n and drops a final
	 * line ending, so "A\nB\r\nC\n" yields ["A", "B", "C"]. Any exception, including a
	 * NullPointerException for a null key, is wrapped in a CCException whose message is "test".
	 */
	@Override
	public void validateLicenseKey(String key) throws CCException {
		try {
			BufferedReader br = new BufferedReader(new StringReader(key));
			Vector v = new Vector();
			String line = null;
			while ((line = br.readLine()) != null)
				v.add(line);
			new APKey((String[]) v.toArray(new String[v.size()]));
		} catch (Exception e) {
			throw new CCException("test", e);
		}
	}

	@Override
	public String query2csv(String query) {
		return null;
	}

	@Override
	public HashMap getCCTimeZonesMap() throws CCException {
		return null;
	}

	@Override
	public void logSLCMonitorsTable() throws CCException {
	}

	@Override
	public Map getPurgeStatisticsMap(boolean prod) throws CCException {
		return null;
	}

	@Override
	public Map getDatabaseStatistics(boolean prod) throws CCException {
		return null;
	}

	@Override
	public boolean areMoreAlerts(String dvg) throws CCException {
		return false;
	}

	/**
	 * Configuration object queries and jobs from here on return null, so callers get no objects,
	 * versions or JobID and nothing is scheduled.
	 */
	@Override
	public List<ConfigObject> getConfigObjects(String serverID, int objectType)
			throws CCException {
		return null;
	}

	@Override
	public Date getLastSynch(String serverID, int objectType)throws CCException {
		return null;
	}

	@Override
	public JobID synch(String serverID, int objectType) throws CCException {
		return null;
	}

	@Override
	public Version getVersion(String serverID, int objectType) {
		return null;
	}

	@Override
	public JobID create(List<String> serverIDs, ConfigObject configObject,int disposition, boolean hold) throws CCException {
		return null;
	}

	@Override
	public JobID create(List<String> serverIDs, ConfigObject configObject,
			int disposition, boolean hold, Date startDate) throws CCException {
		return null;
	}

	@Override
	public JobID update(List<String> serverIDs, ConfigObject configObject,int disposition, boolean hold) throws CCException {
		return null;
	}

	@Override
	public JobID update(List<String> serverIDs, ConfigObject configObject,int disposition, boolean hold, Date startDate) throws CCException {
		return null;
	}

	/**
	 * Neither delete variant schedules anything; both return null whatever servers or space ids
	 * are passed.
	 */
	@Override
	public JobID delete(List<String> serverIDs, int objectType,List<String> spaceIDs, int disposition, boolean hold) throws CCException{
		return null;
	}

	@Override
	public JobID delete(List<String> serverIDs, int objectType,List<String> spaceIDs, int disposition, boolean hold, Date startDate) throws CCException{
		return null;
	}

	@Override
	public void cancelJob(JobID jobID) throws CCException {
		
	}

	/**
	 * Both job-list getters return null rather than an empty list.
	 */
	@Override
	public List<Job> getCompletedJobs() {
		return null;
	}

	@Override
	public List<Job> getQueuedJobs() {
		return null;
	}

	@Override
	public CCJob getJob(JobID jobID) throws CCException {
		return null;
	}

	@Override
	public List getJobResults(JobID jobID) throws CCException {
		return null;
	}

	@Override
	public void releaseJob(JobID jobID) throws CCException {
		
	}

	@Override
	public void updateJob(Job j) throws CCException {
		
	}

	@Override
	public void holdJob(Job j) throws CCException {
		
	}

	@Override
	public void createTemplate(ConfigObject template) throws CCException {
		
	}

	@Override
	public void deleteTemplate(String templateId, int type) throws CCException {
		
	}

	@Override
	public ArrayList getNetmapCommPathTemplateList() throws CCException {
	
		return null;
	}

	@Override
	public ArrayList getNetmapModeTemplateList() throws CCException {
		
		return null;
	}

	@Override
	public ArrayList getNetmapNodeTemplateList() throws CCException {
		
		return null;
	}

	@Override
	public void updateTemplate(ConfigObject template) throws CCException {
		
	}

	@Override
	public List getInitParmTemplateList() throws CCException {
	
		return null;
	}

	/**
	 * Copying object parameters returns null and changes nothing, in every overload.
	 */
	public JobID copyObjectParms(List<String> serverIDs, List<String> objectIDs,
			ConfigObject configObject, int disposition, boolean hold) throws CCException {
		
		return null;
	}

	@Override
	public JobID copyObjectParms(HashMap updateMap, int disposition, boolean hold)
			throws CCException {
		return null;
	}

	@Override
	public Version getVersion(VersionID versionID) throws CCException {
		return null;
	}

	@Override
	public List<VersionID> getVersions(String serverID, int objectType) throws CCException {
	
		return null;
	}

	@Override
	public void deleteVersion(VersionID versionID) throws CCException {
	}

	@Override
	public void deleteVersions(List<VersionID> versions) throws CCException {
		
	}

	@Override
	public JobID makeVersionCurrent(VersionID versionID, int disposition, boolean hold)
			throws CCException {
		
		return null;
	}

	@Override
	public int getEmailLicenseFrequency() throws CCException {
		return 0;
	}

	@Override
	public String getEmailLicenseHost() throws CCException {
		return null;
	}

	@Override
	public int getEmailLicensePort() throws CCException {
		return 0;
	}

	@Override
	public String getEmailLicenseProtocol() throws CCException {
		return null;
	}

	@Override
	public String getEmailLicensePwd() throws CCException {
		return null;
	}

	@Override
	public String getEmailLicenseUser() throws CCException {
		return null;
	}

	@Override
	public void testLicenseEmailParameters(String host, String port,
			String user, String password, String protocol, String message)
			throws CCException {
		
	}

	@Override
	public List<ConfigObjectSearchResult> searchConfigObjects(
			ConfigObjectSearchParms searchParms) throws CCException {
		return null;
	}

	public List getSecurePlusCipherSuiteTemplateList() throws CCException {
		return null;
	}

	@Override
	public boolean isDBCaseSensitive() {
		return false;
	}

	@Override
	public CCServerMetadataFieldMap getServerMetadataFieldMap() {
		return null;
	}

	@Override
	public void updateServerMetadataFieldMap(String xml) throws CCException {
		
	}

	/**
	 * The rekey, validate and synch variants for the parameter file all return null without
	 * building a job.
	 */
	@Override
	public JobID rekeySecurePlusParmFile(String serverID, String seedValue, boolean hold)
			throws CCException {
		return null;
	}

	@Override
	public JobID rekeySecurePlusParmFile(String serverID, String serviceName,
			boolean release, Date startDate) throws CCException {
		return null;
	}

	@Override
	public JobID validateSecurePlusParmFile(String serverID, boolean hold)
			throws CCException {
		return null;
	}

	@Override
	public JobID validateSecurePlusParmFile(String serverID, boolean hold,
			Date startDate) throws CCException {
		return null;
	}

	@Override
	public JobID synchSecurePlusParmFile(String serverID, List<String> nodeIDs,
			boolean hold) throws CCException {
		return null;
	}

	@Override
	public JobID synchSecurePlusParmFile(String serverID, List<String> nodeIDs,
			boolean hold, Date startDate) throws CCException {
		return null;
	}

	@Override
	public List getUserProxyTemplateList() throws CCException {
		return null;
	}


	/**
	 * Both node limits read as zero.
	 */
	@Override
	public int getConfigurationNodeLimit() throws CCException {
		return 0;
	}

	@Override
	public int getManagedNodeLimit() throws CCException {
		return 0;
	}

	@Override
	public List getSecurePlusNodeTemplateList() throws CCException {
		return null;
	}

	@Override
	public JobID update(List<String> serverIDs, List<ConfigObject> configObjects, int disposition,
			boolean hold) throws CCException {
		return null;
	}

	@Override
	public JobID update(List<String> serverIDs, List<ConfigObject> configObjects, int disposition,
			boolean hold, Date time) throws CCException {
		return null;
	}

	@Override
	public int getMinVersionAge() throws CCException {
		return 0;
	}

	@Override
	public String getSynchObjectTime() throws CCException {
		return null;
	}

	@Override
	public int getVersionCount() throws CCException {
		return 0;
	}

	@Override
	public void setMinVersionAge(int minVersionAge) throws CCException {
		
	}

	@Override
	public void setSynchObjectTime(String synchObjectTime) throws CCException {
		
	}

	@Override
	public void setVersionCount(int versionCount) throws CCException {
		
	}

	/**
	 * Audit log queries return null instead of an empty list.
	 */
	@Override
	public List<AuditLog> getAuditLog(List searchParms, int rowLimit) throws CCException {
		
		return null;
	}

	@Override
	public List getFunctionalAuthTemplateList() throws CCException {
		return null;
	}

	@Override
	public String getAuditLogReportData(List searchParms, int rowLimit, TimeZone timeZone,
			List compareFields, List orderFields) throws CCException {
		return null;
	}

	@Override
	public boolean isFilesBasedLicense() throws CCException {
		return false;
	}

	@Override
	public String getConfigObjectReportData(Map parms, int rowLimit, TimeZone timeZone)
			throws CCException {
		return null;
	}

	@Override
	public CCNode[] getNodesWithNamesOnly(int typeID, String roleId)
			throws CCException {
		return null;
	}

	@Override
	public Object invokeMBeanMethod(ObjectName bean, String name, Object[] params)
			throws CCException {
		return null;
	}

	@Override
	public ObjectName getNodeServiceObjectName(String key) {
		return null;
	}

	@Override
	public boolean isNodeServiceStarted(String node) throws CCException {
		return false;
	}

	@Override
	public void getNodeConfig(CCNode node) throws CCException {
		
	}

	@Override
	public void getNodeConfig(CCNode node, Map results) throws CCException {
		
	}

	@Override
	public void getNodeMessages(CCNode node) throws CCException {
		
	}

	@Override
	public void getNodeMessages(CCNode node, Map response) throws CCException {

		
	}

	@Override
	public void setDontPopulateStats(boolean dontPopulateStats) throws CCException {
		
	}

	@Override
	public boolean getDontPopulateStatsTable() throws CCException {
		return false;
	}
	@Override
	public Properties getFTPFieldsProperties() throws CCException {
		return null;
	}
	
	@Override
	public Object getObjectDef(String prefix, String id) throws CCException {
		return null;
	}

	@Override
	public Object getObjectDef(String prefix, String id, String dvg) throws CCException {
		return null;
	}

	@Override
	public void moveDownSlaWildCardGroup(String groupId, int qualifier,int index, String dvgId) throws CCException {
	}

	@Override
	public void moveDownSlaWildCardGroup(String groupId, int qualifier,
			int index) throws CCException {
	}

	@Override
	public void moveUpSlaWildCardGroup(String groupId, int monitorId, int priority,String dvId) throws CCException {
		
	}

	@Override
	public void moveUpSlaWildCardGroup(String groupId, int monitorId, int priority) throws CCException {
	}

	@Override
	public void moveToTopSlaWildCardGroup(String groupId, String dvId) throws CCException {
	}

	@Override
	public void moveToTopSlaWildCardGroup(String groupId) throws CCException {
	}

	@Override
	public String getFGReportData(String query, int limit, TimeZone timeZone, List orderFields,
			List sortDirection, String repType, ArrayList filterList) throws CCException {
		return null;
	}

	@Override
	public boolean isAllNodeServicesStarted() throws CCException {
		return false;
	}

	/**
	 * Returns -1 for any node, a value different from the false returned by isNodeServiceStarted.
	 */
	@Override
	public int isNodeServiceStartedOrAll(String node) throws CCException {
		return -1;
	}

	@Override
	public Properties getRuleValidationInfo() throws CCException {
		return null;
	}

	/**
	 * Both restart variants return null and leave the process unchanged.
	 */
	@Override
	public Map restartProcessSimple(CCNode node, CCProcess process)
			throws CCException {
		return null;
	}

	@Override
	public Map restartProcessResume(CCNode node, CCProcess process)
			throws CCException {
		return null;
	}

	@Override
	public boolean isProductionPartitioned() throws CCException {
		return false;
	}

	@Override
	public CCService getFileAgentService() throws CCException {
		return null;
	}

	@Override
	public String getFileAgentSnmpListenerAddress() throws CCException {
		return null;
	}

	/**
	 * The file agent getters return zero or null and the setters store nothing.
	 */
	@Override
	public int getFileAgentSnmpListenerPort() throws CCException {
		return 0;
	}

	@Override
	public int getFileAgentNoProcSubmittedWarningTime() throws CCException {
		return 0;
	}

	@Override
	public String getFileAgentServiceStatusMessage() throws CCException {
		return null;
	}

	@Override
	public void setFileAgentSnmpListenerAddress(String address)
			throws CCException {
		
	}

	@Override
	public void setFileAgentSnmpListenerPort(int port) throws CCException {
		
	}

	@Override
	public void setFileAgentNoProcSubmittedWarningTime(int time)
			throws CCException {
		
	}

	@Override
	public Object getFileAgentNodes(String nodeId) throws CCException {
		return null;
	}

	@Override
	public FileAgentNode removeFileAgentNode(String nodeID, String fileAgentName)
			throws CCException {
		return null;
	}

	@Override
	public FileAgentNode getFileAgentNode(String nodeId, String fileAgentName)
			throws CCException {
		return null;
	}

	@Override
	public int getCertificateExpiry() throws CCException {
		return 0;
	}

	@Override
	public void setCertificateExpiry(int expiry) throws CCException {
		
	}

	/**
	 * The dvg methods neither store nor return anything; the getters return null.
	 */
	@Override
	public String getDvg(String id) throws CCException {
		return null;
	}

	@Override
	public String createDvg(CCDvg dvg) throws CCException {
		return null;
	}

	@Override
	public void updateDvg(CCDvg dvg) throws CCException {
		
	}

	@Override
	public void deleteDvg(String dvgId) throws CCException {
		
	}

	@Override
	public ArrayList getDataVisibilityGroupsList() throws CCException {
		return null;
	}

	@Override
	public void printSLCDebugInfo(String slcID, Date startRange, Date endRange,
			ProcessID[] processIDs) throws CCException {
		
	}

	@Override
	public List executeNodeCommand(CCNode node, String command) throws CCException {
		return null;
	}

	@Override
	public String getSMTPFromAddr() throws CCException {
		return null;
	}

	@Override
	public CCService getSeasService() throws CCException {
		return null;
	}
	
	/**
	 * The job-name and description overloads behave like the shorter ones: nothing is scheduled
	 * and null is returned.
	 */
	@Override
	public JobID create(List<String> serverIDs, ConfigObject obj, 
			int disposition, boolean hold, Date startDate, String jobName, 
			String jobDesc) throws CCException {
				
		return null;
	}
	
	@Override
	public JobID update(List<String> serverIDs, ConfigObject obj, 
			int disposition, boolean hold, Date startDate, String jobName, 
			String jobDesc) throws CCException {
	   
		return null;
	}
	
	@Override
	public JobID delete(List<String> serverIDs, int objectType, 
			List<String> spaceIDs, int disposition, boolean hold, 
			Date startDate, String jobName, String jobDesc) throws CCException {
		
		return null;
	}
	
	@Override
	public JobID copyObjectParms(List<String> serverIDs, List<String> objectIDs,
			ConfigObject obj, int disposition, boolean hold, Date startDate, 
			String jobName, String jobDesc) throws CCException {
		
		return null;
	}
	
	@Override
	public JobID copyObjectParms(HashMap templateMap, int disposition, 
			boolean hold, Date startDate, String jobName, 
			String jobDesc) throws CCException {
		
		return null;
	}
	
	@Override
	public JobID rekeySecurePlusParmFile(String serverID, String keyValue, 
			boolean hold, Date startDate, String jobName, String jobDesc) 
			throws CCException {
		
		return null;
	}
	
	@Override
	public JobID validateSecurePlusParmFile(String serverID, boolean hold, 
			Date startDate, String jobName, String jobDesc) 
			throws CCException {
		
		return null;
	}
	
	@Override
	public JobID synchSecurePlusParmFile(String serverID, List<String> nodeList, 
			boolean hold, Date startDate, String jobName, String jobDesc) 
			throws CCException {
		
		return null;
	}	
	
	/**
	 * The list-based create variants return null as well, with no job created.
	 */
	@Override
	public JobID create(List<String> serverIDs, List<ConfigObject> objList,
			int disposition, boolean hold, Date startDate) throws CCException {
		
		return null;
	}	
	
	@Override
	public JobID create(List<String> serverIDs, List<ConfigObject> objList,
			int disposition, boolean hold, Date startDate, String jobName, String jobDesc) 
			throws CCException {
		
		return null;
	}

}
