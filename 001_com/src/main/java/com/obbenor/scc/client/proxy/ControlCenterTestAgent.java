/*
 * Stands in for the control center agent with canned, in-memory answers, so the client can run
 * without a live engine. Many calls return fixed values, null or nothing. A few keep state in
 * fields (users, roles, the static server group list, the last test nodes built) or in the
 * ControlCenterProxy singleton. Writes to SLA schedules, groups and wild card groups build a
 * pending list of XML strings in remoteObjects and start a SimulateRemoteResponse, which plays a
 * change event through the proxy after a wait of about two seconds; the matching get methods then
 * turn that pending XML into objects and clear it. logon must run first: it registers node service
 * class names, seeds a role and a user, replays the proxy's player when there is one, and starts a
 * FileWatcher that feeds XML event files to the proxy until logoff.
 */
package com.obbenor.scc.client.proxy;

import com.ibm.cc.model.NodeType;
import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.services.audit.AuditLog;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentNode;
import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.agent.services.node.license.License;
import com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTAgent;
import com.obbenor.scc.agent.services.pmslc.ProcessID;
import com.obbenor.scc.agent.services.report.ReportsOutputGenerator;
import com.obbenor.scc.agent.services.security.UserConnInfo;
import com.obbenor.component.common.gui.util.worker.SwingWorker;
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
import com.obbenor.scc.common.nodeconfig.JobSummary;
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.scc.common.nodeconfig.VersionID;
import com.obbenor.scc.sdk.ccapi.Rule;
import com.obbenor.security.ap.APKey;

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
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.ObjectName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
* Supports API operations for test purposes.  
*/
public class ControlCenterTestAgent implements IControlCenterAgent, Constants {

    /**
     * Type names indexed by numeric node type ID. getNodes(int, String) reads
     * nodeTypes[nodeTypeID], so 0 is CC, 1 is CD, 2 is CE and 3 is GIS, and any ID outside 0 to 3
     * throws ArrayIndexOutOfBoundsException. getNodeTypes returns a separate array with the same
     * four names in the same order, so the two must be changed together.
     */
    private static String[] nodeTypes = {"CC", "CD", "CE", "GIS"};
			
    // The default user role
	private static String DEFAULT_USER_ROLE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
			"<role>" +
			"   <id>superuser</id>" +
			"   <ver>1</ver>" +
			"   <desc>User role definition</desc>" +
			"   <actions>manage</actions><alerts>manage</alerts><dvgs>manage</dvgs><processes>manage</processes><reports>manage</reports>" +
			"   <roles>manage</roles><rules>manage</rules><servers>manage</servers><slcs>manage</slcs>" +
			"   <users>manage</users>" +
			"   <webAccess>manage</webAccess>" +
			"</role>";

	// The default role returned as the licensed role
	private static String DEFAULT_LICENSE_ROLE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
			"<role>" +
			"   <id>superuser</id>" +
			"   <ver>1</ver>" +
			"   <desc>User role definition</desc>" +
			"   <actions>manage</actions><alerts>manage</alerts><dvgs>manage</dvgs><processes>manage</processes><reports>manage</reports>" +
			"   <roles>manage</roles><rules>manage</rules><servers>manage</servers><slcs>manage</slcs>" +
			"   <users>manage</users>" +
			"   <webAccess>manage</webAccess>" +
			"</role>";
	
	/**
	 * Event XML that createSlaGroup, updateSlaGroup and deleteSlaGroup hand to
	 * SimulateRemoteResponse after they rebuild remoteObjects. It carries no group id, so it only
	 * signals that the group list changed. The wild card and schedule events below are used the
	 * same way by their own create, update and delete methods.
	 */
	private static String SLA_GROUP_CHANGED_EVENT = 
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
		"<event>" +
		"<dateTime>03/19/2003, 18:50:48</dateTime>" +
		"<eventId>345345</eventId>" +
		"<eventType>12</eventType>" +
		"<messageId>CSLC081I</messageId>" +
		"<shortText>CSLC081I SLA Group has been updated.</shortText>" +
		"</event>";

	/**
	 * Played by createSlaWildCardGroup, updateSlaWildCardGroup and deleteSlaWildCardGroup. The
	 * ordering event that follows is kept for the two move methods, so a reorder and a content
	 * change reach the proxy as different messages.
	 */
	private static String SLA_WILDCARD_GROUP_CHANGED_EVENT = 
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
		"<event>" +
		"<dateTime>03/19/2003, 18:50:48</dateTime>" +
		"<eventId>345346</eventId>" +
		"<eventType>12</eventType>" +
		"<messageId>CSLC087I</messageId>" +
		"<shortText>CSLC087I SLA Wild Card Group has been updated.</shortText>" +
		"</event>";

	/**
	 * Played only by moveUpSlaWildCardGroup and moveDownSlaWildCardGroup, after they swap two
	 * adjacent entries of remoteObjects.
	 */
	private static String SLA_WILDCARD_GROUP_ORDER_EVENT = 
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
		"<event>" +
		"<dateTime>03/19/2003, 18:50:48</dateTime>" +
		"<eventId>345347</eventId>" +
		"<eventType>12</eventType>" +
		"<messageId>CSLC089I</messageId>" +
		"<shortText>CSLC089I SLA Wild Card Group has changed ordering.</shortText>" +
		"</event>";

	/**
	 * Played by createSlaSchedule, updateSlaSchedule and deleteSlaSchedule. The two-argument
	 * deleteSlaSchedule plays it as well, because it delegates.
	 */
	private static String SLA_SCHEDULE_CHANGED_EVENT = 
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
		"<event>" +
		"<dateTime>03/19/2003, 18:50:48</dateTime>" +
		"<eventId>345349</eventId>" +
		"<eventType>12</eventType>" +
		"<messageId>CSLC084I</messageId>" +
		"<shortText>CSLC084I SLA Schedule has been updated.</shortText>" +
		"</event>";

	/**
	 * Sample time schedule whose id and name are both Schedule1. SLA_GROUP1_DEFINITION below
	 * refers to it by that id in its schedules element, so renaming one means renaming the other.
	 */
	private static String SLA_SCHEDULE1_DEFINITION = 
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
		"<timeSchedule>\n" +
		"<enabled>true</enabled>\n" +
		"<id>Schedule1</id>\n" +
		"<name>Schedule1</name>\n" +
		"<ner></ner>\n" +
		"<nsr>\n" +
		"<day>6</day>\n" +
		"<end>23:59</end>\n" +
		"<start>00:00</start>\n" +
		"</nsr>\n" +
		"</timeSchedule>";

	/**
	 * Sample SLA group bound to Schedule1 and to CDNODE1 and CDNODE2. Those are the ids
	 * createTestNodes produces for type CD, and the ones setNodeStatus reports as Running.
	 */
	private static String SLA_GROUP1_DEFINITION = 
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
		"<slaGroup>\n" +
		"<enabled>true</enabled>\n" +
		"<id>Group1</id>\n" +
		"<name>Group1</name>\n" +
		"<desc>Description here.</desc>\n" +
		"<fileNames>\n" +
		"<fileName>file001</fileName>\n" +
		"<fileName>file002</fileName>\n" +
		"</fileNames>\n" +
		"<nodes>\n" +
		"<node>CDNODE1</node>\n" +
		"<node>CDNODE2</node>\n" +
		"</nodes>\n" +
		"<schedules>\n" +
		"<schedule>Schedule1</schedule>\n" +
		"</schedules>\n" +
		"</slaGroup>";

	// Static variables
	private static String REMOVE_NODE1_EVENT =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
		"<event>" +
		"<eventId>1052169773078</eventId>" +
		"<eventType>12</eventType>" +
		"<nodeId>CCEngineService</nodeId>" +
		"<nodeType>0</nodeType>" +
		"<action>delete</action>" +
		"<dateTime>2003/05/05  21:22:53.078</dateTime>" +
	    "<messageId>CNCD033E</messageId>" +
	    "<objectId>CDNODE1</objectId>" +
	    "<objectType>Node</objectType>" +
	    "<shortText>CNCD033E Server Deleted,   Id: NODE1, by: admin</shortText>" +
		"</event>";

	/**
	 * The three delete events differ only in eventId, objectId and text. removeNode picks one of
	 * them by exact node id, so each objectId must match an id that createTestNodes gives for type
	 * CD.
	 */
	private static String REMOVE_NODE2_EVENT =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
		"<event>" +
		"<eventId>1052169773079</eventId>" +
		"<eventType>12</eventType>" +
		"<nodeId>CCEngineService</nodeId>" +
		"<nodeType>0</nodeType>" +
		"<action>delete</action>" +
		"<dateTime>2003/05/05  21:22:53.078</dateTime>" +
	    "<messageId>CNCD033E</messageId>" +
	    "<objectId>CDNODE2</objectId>" +
	    "<objectType>Node</objectType>" +
	    "<shortText>CNCD033E Server Deleted,   Id: NODE2, by: admin</shortText>" +
		"</event>";

	private static String REMOVE_NODE3_EVENT =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
		"<event>" +
		"<eventId>1052169773080</eventId>" +
		"<eventType>12</eventType>" +
		"<nodeId>CCEngineService</nodeId>" +
		"<nodeType>0</nodeType>" +
		"<action>delete</action>" +
		"<dateTime>2003/05/05  21:22:53.078</dateTime>" +
	    "<messageId>CNCD033E</messageId>" +
	    "<objectId>CDNODE3</objectId>" +
	    "<objectType>Node</objectType>" +
	    "<shortText>CNCD033E Server Deleted,   Id: NODE3, by: admin</shortText>" +
		"</event>";

	/**
	 * getStats returns these three records in the order 1, 2, 3 for any process and count. They
	 * are raw XML strings rather than parsed objects, so callers receive String elements. Their
	 * processId values 10, 20 and 30 match the process ids createTestNodes gives the CD test
	 * processes.
	 */
	private static String STATRECORD1 = 
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
		"<cdStatRecord>" + 
		"<processName>PROC01</processName>" +
		"<processId>10</processId>" +
		"<processQueue>EXEC</processQueue>" +
		"<LOG_DATE_TIME>2003/05/08  12:12:12</LOG_DATE_TIME>" +
	    "<messageId>CNCD033E</messageId>" +
	    "<shortText>CNCD033E Server Deleted,   Id: Server02, by: admin</shortText>" +
		"</cdStatRecord>";

	private static String STATRECORD2 = 
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
		"<cdStatRecord>" + 
		"<processName>PROC02</processName>" +
		"<processId>20</processId>" +
		"<processQueue>EXEC</processQueue>" +
		"<LOG_DATE_TIME>2003/05/08  12:30:00</LOG_DATE_TIME>" +
	    "<messageId>CNCD033E</messageId>" +
	    "<shortText>CNCD033E Server Deleted,   Id: Server02, by: admin</shortText>" +
		"</cdStatRecord>";

	private static String STATRECORD3 = 
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
		"<cdStatRecord>" + 
		"<processName>PROC03</processName>" +
		"<processId>30</processId>" +
		"<processQueue>EXEC</processQueue>" +
		"<LOG_DATE_TIME>2003/05/08  12:50:00</LOG_DATE_TIME>" +
	    "<messageId>CNCD033E</messageId>" +
	    "<shortText>CNCD033E Server Deleted,   Id: Server02, by: admin</shortText>" +
		"</cdStatRecord>";

	/**
	 * Sample service definitions for CDNODE1 to CDNODE3 that are identical except for serviceId.
	 * They fill NodeDefinitions in that order.
	 */
	private static String XML_NODE1_PROPERTIES =
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<service xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"C:\\My Documents\\Control Center\\Schemas\\Control Center schemas.xsd\">"
					+ "<serviceId>CDNODE1</serviceId>"
					+ "<serviceType>1</serviceType>"
					+ "<serviceClass>com.obbenor.scc.agent.services.cd.CDNodeService</serviceClass>"
					+ "<ver>1</ver>"
					+ "<desc>Sample definition</desc>"
					+ "<hostName>testhost.example</hostName>"
					+ "<gmtDelta>-6</gmtDelta>"
					+ "<apiPort>1363</apiPort>"
					+ "<dtfPort>1364</dtfPort>"
					+ "<userId>cduser</userId>"
					+ "<password>cduser</password>"
					+ "<pollingRate>60</pollingRate>"
					+ "</service>";

	private static String XML_NODE2_PROPERTIES =
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<service xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"C:\\My Documents\\Control Center\\Schemas\\Control Center schemas.xsd\">"
					+ "<serviceId>CDNODE2</serviceId>"
					+ "<serviceType>1</serviceType>"
					+ "<serviceClass>com.obbenor.scc.agent.services.cd.CDNodeService</serviceClass>"
					+ "<ver>1</ver>"
					+ "<desc>Sample definition</desc>"
					+ "<hostName>testhost.example</hostName>"
					+ "<gmtDelta>-6</gmtDelta>"
					+ "<apiPort>1363</apiPort>"
					+ "<dtfPort>1364</dtfPort>"
					+ "<userId>cduser</userId>"
					+ "<password>cduser</password>"
					+ "<pollingRate>60</pollingRate>"
					+ "</service>";

	private static String XML_NODE3_PROPERTIES =
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<service xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"C:\\My Documents\\Control Center\\Schemas\\Control Center schemas.xsd\">"
					+ "<serviceId>CDNODE3</serviceId>"
					+ "<serviceType>1</serviceType>"
					+ "<serviceClass>com.obbenor.scc.agent.services.cd.CDNodeService</serviceClass>"
					+ "<ver>1</ver>"
					+ "<desc>Sample definition</desc>"
					+ "<hostName>testhost.example</hostName>"
					+ "<gmtDelta>-6</gmtDelta>"
					+ "<apiPort>1363</apiPort>"
					+ "<dtfPort>1364</dtfPort>"
					+ "<userId>cduser</userId>"
					+ "<password>cduser</password>"
					+ "<pollingRate>60</pollingRate>"
					+ "</service>";

	/**
	 * GroupA lists all three CD test nodes and GroupB only the first two. The static block parses
	 * both into the shared groups list, and getGroup parses them again on every call, so an edit
	 * here changes both paths.
	 */
	private static String  XML_GROUPA =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
		+ "<group>"
		+ "<id>GroupA</id>"
		+ "<ver>1</ver>"
		+ "<serviceType>1</serviceType>"
		+ "<desc>This is a sample description</desc>"        
		+ "<nodes>"      
		+ "<node>CDNODE1</node>"
		+ "<node>CDNODE2</node>"
		+ "<node>CDNODE3</node>"
		+ "</nodes>"
		+ "</group>";

	private static String  XML_GROUPB =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
		+ "<group>"
		+ "<id>GroupB</id>"
		+ "<ver>1</ver>"
		+ "<serviceType>1</serviceType>"
		+ "<desc>This is a sample description</desc>"        
		+ "<nodes>"      
		+ "<node>CDNODE1</node>"
		+ "<node>CDNODE2</node>"
		+ "</nodes>"
		+ "</group>";

	/**
	 * The event text keeps its {0} and {1} placeholders. createGroup passes the string on
	 * unchanged, so no group id or user name is filled in by this class.
	 */
	private static String NEW_GROUP_EVENT =
    	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
    	"<event>" +
    	"<dateTime>03/19/2003, 18:50:48</dateTime>" +
    	"<eventId>345399</eventId>" +
    	"<eventType>12</eventType>" +
    	"<messageId>CGRP012I</messageId>" +
    	"<shortText>CGRP012I New Server Group Created,  Id: {0}, by: {1}</shortText>" +
    	"</event>";           

	/**
	 * As with NEW_GROUP_EVENT, updateGroup plays this string with its placeholders left as they
	 * are.
	 */
	private static String GROUP_UPDATED_EVENT =
    	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
    	"<event>" +
    	"<dateTime>03/19/2003, 18:50:48</dateTime>" +
    	"<eventId>345410</eventId>" +
    	"<eventType>12</eventType>" +
    	"<messageId>CGRP013I</messageId>" +
    	"<shortText>CGRP013E Server Group Updated,  Id: {0}, by: {1}</shortText>" +
    	"</event>";           

	/**
	 * deleteGroup plays this after its removal loop, whether or not any group matched the id.
	 */
	private static String GROUP_DELETED_EVENT =
    	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
    	"<event>" +
    	"<dateTime>03/19/2003, 18:50:48</dateTime>" +
    	"<eventId>345415</eventId>" +
    	"<eventType>12</eventType>" +
    	"<messageId>CGRP014I</messageId>" +
    	"<shortText>CGRP014E Server Group Deleted,  Id: {0}, by: {1}</shortText>" +
    	"</event>";           
    
	/**
	 * Static, so every ControlCenterTestAgent in the JVM shares one group list. The static block
	 * seeds GroupA and GroupB; createGroup appends, deleteGroup removes by id, updateGroup
	 * replaces by key and readGroups appends three more. getGroupList hands out this same list
	 * object, so a caller that changes it changes the agent's state.
	 */
	private static ArrayList groups = new ArrayList();
	/**
	 * Starts empty and nothing in this class adds to it; getPairConnections returns the list
	 * itself.
	 */
	private List pairConns = new ArrayList();
	
		// Static block executed at startup
		static {
			// Create server groups
			try {
				// Parses each group XML into a group object when the class loads. Any exception is
				// swallowed, so a parse failure leaves the list with fewer entries and prints no
				// error.
				groups.add (CCOrderedList.createObject ("group", XML_GROUPA));
				groups.add (CCOrderedList.createObject ("group", XML_GROUPB));
			}  catch (Exception e) {}
		}

	// Members
	protected ArrayList remoteObjects = new ArrayList();
	/**
	 * Picks where getNodes(int, String) gets its nodes. While this is true and the proxy has no
	 * player, it returns fresh canned nodes from createTestNodes. The no-argument
	 * addEngineListener sets it to false, after which nodes come from the proxy's children, and
	 * every logon sets it back to true.
	 */
	protected boolean loggingOn = true;
	/**
	 * Filled by logon, which appends one CCUser on each call, so repeated logons leave several
	 * entries. getUserList returns this list itself rather than a copy.
	 */
	protected ArrayList users = new ArrayList();
	/**
	 * Gets one superuser role per logon whose role parse succeeds, so it grows with repeated
	 * logons as well. getRoleList returns the list itself.
	 */
	protected ArrayList roles = new ArrayList();
	
	/**
	 * The last array built by createTestNodes, or null before that has run. readGroups puts these
	 * nodes into MyGroup2, so that group's members depend on which node type was requested last.
	 */
	private CCNode[] nodes = null;
	
	/**
	 * Set from ControlCenterProxy.getInstance() in the constructor. createTestNodes passes it to
	 * each CCNode and the FileWatcher notifies it. Several methods fetch the instance again into a
	 * local variable of the same name, which hides this field inside them.
	 */
	private ControlCenterProxy cc = null;	// Global control center instance
	/**
	 * The CCUser made by the last logon; logoff sets it back to null.
	 */
	private CCUser user = null;	// CCUser instance
	/**
	 * Set by logoff and cleared by logon. After a logoff, the watcher loop ends after its
	 * current pass.
	 */
	private volatile boolean bShutdown = false;
	
	/**
	 * Set by logon. It is replaced only when it is null or the earlier thread is no longer alive.
	 */
	private FileWatcher watcher = null; // Thread watching the input directory for files

	private int NodeDefinitionsIndex = 0;
/**
 * The three sample node XML strings, in the order CDNODE1, CDNODE2, CDNODE3.
 */
private String[] NodeDefinitions = new String[] {
	XML_NODE1_PROPERTIES,
	XML_NODE2_PROPERTIES,
	XML_NODE3_PROPERTIES
};
	

/**
* Default constructor
*/
public ControlCenterTestAgent() {
	// Captures the proxy singleton into the cc field, which createTestNodes and the FileWatcher
	// use later.
	cc = ControlCenterProxy.getInstance();
}
/**
 * Returns an empty string for any input and changes no state, unlike logon.
 */
public String logon1(String userid, String password, String host,
		String port, int mode) {
	return "";
}

/**
 * Verifies the given credentials.
 */
public CCUser logon (String userid, String password, String host, String port, int mode) 
 throws CCLogonException {
 	// Both values must be non-null. The assert runs only when assertions are enabled; without it a
 	// null userid fails later at trim with a NullPointerException. The password is never compared
 	// with anything, so any non-null password is accepted for every userid except the single one
 	// rejected below.
 	assert (userid != null && password != null);
 	
 	// Map node types to their node service classes
 	HashMap nodeClassNameLookup = new HashMap();
 	// Keys are node type names in two spellings, such as CE_OS390 and 2_OS390, that map to the
 	// same service class, so either spelling finds the same class. The map is rebuilt and handed
 	// to CCNode on every logon.
 	nodeClassNameLookup.put ("CE_OS390",  "com.obbenor.scc.agent.services.node.ce.os390.CE_OS390NodeService");
 	nodeClassNameLookup.put ("CE_UNIX", "com.obbenor.scc.agent.services.node.ce.unix.CE_UnixNodeService");
 	nodeClassNameLookup.put ("2_OS390",  "com.obbenor.scc.agent.services.node.ce.os390.CE_OS390NodeService");
 	nodeClassNameLookup.put ("2_Unix", "com.obbenor.scc.agent.services.node.ce.unix.CE_UnixNodeService");
 	nodeClassNameLookup.put ("GIS",  "com.obbenor.scc.agent.services.node.gis.GISNodeService");
 	nodeClassNameLookup.put ("3",  "com.obbenor.scc.agent.services.node.gis.GISNodeService");

 	CCNode.setNodeClassNames (nodeClassNameLookup);
 	
 	// Returns to canned-node mode on every logon, undoing an earlier call to addEngineListener.
 	loggingOn = true;
 
 	// Only this one userid is refused, compared after trimming and ignoring case. The exception is
 	// thrown before roles and users are touched, but after the class name map and loggingOn have
 	// already been set.
 	if (userid.trim().equalsIgnoreCase ("hacker")) 
 		throw new CCLogonException ("Logon failed. Invalid userid or password.");
 	
 	// Create the default roles
 	try {
		// Parses the default role XML into a map, strips the role prefix from its keys and builds
		// a CCRole from the result. Any failure is swallowed, so logon still succeeds and roles
		// simply gets no new entry.
		HashMap userRole = XMLProcessor.process (DEFAULT_USER_ROLE);
		userRole = XMLProcessor.removePrefix ("role", userRole);
		CCRole role = (CCRole) CCOrderedList.createObject ("role", userRole, null);
		roles.add (role);
 	} catch (Exception e) {}
 
 	// Add superuser	
	user = new CCUser (userid, "User");
	// Binds the new user to the superuser role id, the same id found in DEFAULT_USER_ROLE and
	// returned by getUserRoleName.
	user.setAttribute ("roleId", "superuser");
	users.add (user);
	
	// Enable player mode
	try {
	 	// This local hides the cc field for the rest of the try block.
	 	ControlCenterProxy cc = ControlCenterProxy.getInstance();
	 	
		// When the proxy has no player, nothing in this block runs, and the watcher started below
		// is the only event source that logon sets up.
		EventRecorder player = ControlCenterProxy.getPlayer();
		if (player != null) {
			
			// Register all servers with the activity monitors
			cc.setState (player.getState());
			// setState runs before getNodes, so the nodes registered are the ones the proxy holds
			// after taking the player's state. Each node is registered with both the completed and
			// the queued activity monitors before play starts. The local nodes array hides the
			// field of the same name, which stays unchanged.
			CCNode[] nodes = cc.getNodes();
			for (int i=0; i < nodes.length; i++) {
				MonitorServersUtil.registerCompletedActMonitorServer (nodes[i].getId());
				MonitorServersUtil.registerQueuedActMonitorServer (nodes[i].getId());
			}
				
			// Any exception from the replay, including one from a monitor registration, is
			// swallowed, so logon still returns the user.
			player.play();
		}
	} catch (Exception e) {}
	
	// Start the input directory watching thread, unless one from an earlier logon still runs, so
	// only one polls the directory. It stops when logoff sets bShutdown.
	bShutdown = false;
	// Example: a logoff followed quickly by a new logon finds the old watcher still alive, perhaps
	// in its sleep. Because bShutdown was just cleared, that thread goes on polling and no second
	// thread is started.
	if (watcher == null || !watcher.isAlive()) {
		// The directory is a fixed Windows-style path; no argument or setting changes it.
		watcher = new FileWatcher("C:\\input");
		watcher.start();
	}
	
	return user;
}

/**
 * Always reports the client and engine versions as compatible.
 */
public boolean versionCheck() throws CCException {
	return true;
}

public void reConnect(String userId, String password, String host, String port) throws CCLogonException, CCCommunicationException
{
}

/**
 * Adds a listening for events. 
 */
public void addEngineListener() {loggingOn = false;}



/**
 * Adds an event listener for callback notification.
 */
public void addEngineListener (NotificationFilter filter) {}


/**
 * The event and pull-mode calls here do nothing, so no events are fetched and no pull time is
 * scheduled.
 */
public void getNotifications () throws CCException {}

/**
 * Sets to pull mode and sets the next time to pull data.
 */
public void startPullMode (int interval) throws CCException {}


/**
 * Returns a list of node types.  A node type
 * is a grouping of all nodes sharing the same service or service class.
 */
public String[] getNodeTypes() {if (loggingOn) {};
	// Builds a new array on each call, so callers may change it without affecting getNodes, which
	// reads the separate static nodeTypes array.
	return new String[] {"CC", "CD", "CE", "GIS"};
}


/**
 * Returns the presentation name for the given service class.
 */
public String getNodeType(String nodeId ) throws CCException { return null;}

/**
 * Returns a list of text names which represent the various event
 * types available.
 */
public String[] getEventTypes() {
	// The first entry is an empty string, so the named event types start at index 1, with
	// processStepStart, and run through processInterrupted.
	return new String[] {
		"",
		"processStepStart",
		"processStepEnd",
		"processStarted",
		"processEnded",
		"serverStatus",
		"SLC",
		"serverShutdownStarted",
		"serverShutdown",
		"processStatus",
		"serverLicense",
		"serverError",
		"serverCommand",
		"connectionStarted",
		"connectionShutdownStarted",
		"ccStatus",
		"processQueue",
		"processInterrupted"
	};
}


/**
 * Returns a list of events for the given node and event type.
 */
public ArrayList getNodeEvents (CCNode node, int eventType, int count, String dvg) 
 throws CCException {return new ArrayList();}


/**
 * These process activity getters return null for every node, so callers must treat null as no
 * data.
 */
public Object getProcessQueue(CCNode node)
	throws CCException
{
	return null;
}


public Object getNodeProcessActivityStatus(CCNode node)
	throws CCException
{
	return null;
}


public Object getLastCompProcCacheUpdTime(CCNode node)
	throws CCException
{
	return null;
}


public Object getLastQueuedActivityUpdTime(CCNode node)
	throws CCException
{
	return null;
}

/**
 * Returns a list of recent CC process objects based upon
 * the given SQL query.
 */
public ArrayList getProcessHistory (String sql, int max, String type, boolean useStagingDb) 
 throws CCException {return null;}


/**
 * Returns a list of completed process history CC objects based upon
 * the given SQL query.
 */
public ArrayList getCompletedProcessHistory (String sql, int max, String type, boolean useStagingDb) 
 throws CCException {return null;}


/**
 * Returns timestamp and statistics for the
 * given process.
 */
public ArrayList getStats (CCProcess process, int count
	) 
	throws CCException {
	
	// Ignores both the process and the count: the list always holds STATRECORD1, STATRECORD2 and
	// STATRECORD3, even when count is 0.
	ArrayList list = new ArrayList();
	list.add (STATRECORD1);
	list.add (STATRECORD2);
	list.add (STATRECORD3);
	return list;
}



/**
 * This role-only overload returns null rather than an empty array; only the overload that also
 * takes a type ID returns nodes.
 */
public CCNode[] getNodes(String roleId)
throws CCException
{
	return null;
}


/**
 * Returns an array of hosts for the given node type.
 */
public CCNode[] getNodes (int nodeTypeID, String roleId) {
	// Maps the numeric ID to a type name. Example: nodeTypeID 2 gives CE, so the canned path
	// returns CENODE1 to CENODE3, and the proxy path keeps only the children whose getType()
	// equals CE. The roleId plays no part in either path.
	String nodeType = nodeTypes[nodeTypeID];
	ControlCenterProxy cc = ControlCenterProxy.getInstance();
	EventRecorder player = ControlCenterProxy.getPlayer();
	
	// Canned nodes are used only while loggingOn is true and there is no player; a player forces
	// the proxy path even before addEngineListener is called. Each canned call builds new objects
	// and replaces the nodes field.
	if (loggingOn && player == null) return createTestNodes (nodeType);

	

	ArrayList nodes = new ArrayList();
	// Every child of the proxy is cast to CCNode, so the proxy's children must all be nodes.
	// Children whose type is null are skipped, and an empty result comes back as a zero-length
	// array rather than null.
	CCObject [] allNodes = (CCObject []) cc.getChildren().toArray(CCObject.EMPTY_OBJECT_ARRAY);
	
	for (int i=0; i<allNodes.length; i++) {
		CCNode node = (CCNode) allNodes[i];
		String type = node.getType();
		if (type != null && type.equals (nodeType)) {
			nodes.add (node);
		}
	}

	return (CCNode[]) nodes.toArray (CCNode.EMPTY_NODE_ARRAY);
}


	/**
	 * Creates test objects for a given node type.
	 */
	public CCNode[] createTestNodes(String nodeType)
	{
		// Replaces the nodes field on every call, so readGroups sees the latest set. Ids are the
		// type name plus NODE1 to NODE3; for CD that gives CDNODE1 to CDNODE3, the ids that
		// setNodeStatus and removeNode test for.
		nodes = new CCNode[3];

		// Creat node objects
		nodes[0] = new CCNode (cc, nodeType, nodeType + "NODE1");
		// All three nodes get the same host, ports, login and a polling rate of 8, each stored as
		// a plain string attribute.
		nodes[0].attributes.put ("hostName", "testhost.example");
		nodes[0].attributes.put ("apiPort", "1363");
		nodes[0].attributes.put ("dtfPort", "1364");
		nodes[0].attributes.put ("userId", "testuser");
		nodes[0].attributes.put ("password", "secret");
		nodes[0].attributes.put ("pollingRate", "8");


		nodes[1] = new CCNode (cc, nodeType, nodeType + "NODE2");
		nodes[1].attributes.put ("hostName", "testhost.example");
		nodes[1].attributes.put ("apiPort", "1363");
		nodes[1].attributes.put ("dtfPort", "1364");
		nodes[1].attributes.put ("userId", "testuser");
		nodes[1].attributes.put ("password", "secret");
		nodes[1].attributes.put ("pollingRate", "8");


		nodes[2] = new CCNode (cc, nodeType, nodeType + "NODE3");
		nodes[2].attributes.put ("hostName", "testhost.example");
		nodes[2].attributes.put ("apiPort", "1363");
		nodes[2].attributes.put ("dtfPort", "1364");
		nodes[2].attributes.put ("userId", "testuser");
		nodes[2].attributes.put ("password", "secret");
		nodes[2].attributes.put ("pollingRate", "8");



		// Create child process objects
		if (nodeType.equals ("CD")) {
			// Only CD nodes get child processes, and all three are attached to the first node. The
			// second process has no fileSize, and the third has neither stepName nor fileSize, so
			// code that reads them must allow for a missing key.
			CCProcess process = new CCProcess (nodes[0], "10");
			process.attributes.put ("processName", "PROC001");
			process.attributes.put ("nodeId", nodes[0].getId());
			process.attributes.put ("nodeType", nodeType);
			process.attributes.put ("stepName", "");
			process.attributes.put ("priority", "1");
			process.attributes.put ("class", "5");
			process.attributes.put ("fileSize", "");
			nodes[0].add (process);

			process = new CCProcess (nodes[0], "20");
			process.attributes.put ("processName", "PROC002");
			process.attributes.put ("nodeId", nodes[0].getId());
			process.attributes.put ("nodeType", nodeType);
			process.attributes.put ("stepName", "STEP02");
			process.attributes.put ("priority", "2");
			process.attributes.put ("class", "3");
			nodes[0].add (process);

			process = new CCProcess (nodes[0], "30");
			process.attributes.put ("processName", "PROC003");
			process.attributes.put ("nodeId", nodes[0].getId());
			process.attributes.put ("nodeType", nodeType);
			process.attributes.put ("priority", "1");
			process.attributes.put ("class", "5");
			nodes[0].add (process);

		}

		// Returns the same array that is now held in the nodes field, so a caller that changes an
		// element also changes what readGroups will use.
		return nodes;
	}


	/**
	 * Creates specs for the node service object.
	 */
	public String createNode (String xml)
	throws CCException
	{
		// Parses the XML into a map and hands it straight to the proxy. The result is the map's
		// toString, not the XML and not a node id. updateNode takes exactly the same steps, so the
		// proxy receives both calls in the same form.
		HashMap nodeProps = XMLProcessor.process (xml);
		ControlCenterProxy.getInstance().notifyAgent (nodeProps);
		return nodeProps.toString();
	}


	/**
	 * Creates specs for the object.
	 */
	public String createNodeService (String objectName)
	throws CCException
	{
		
		// Returns an empty string for any object name.
		return "";  
	}

	
    /**
     * Update specs for the node service.
     */
    public String updateNode (String xml) throws CCException {

		HashMap nodeProps = XMLProcessor.process (xml);
		ControlCenterProxy.getInstance().notifyAgent (nodeProps);
		return nodeProps.toString();
    }
    
	
	/**
	 * Returns CC product license details.
	 */
	public ConnectServerLicense getCCLicense( ) throws CCException {return null;}
	
	
	/**
	 * Returns CC GUI Lincenses
	 * 
	 */
	public String getLicenseGUIs() throws CCException {return "";}
	
	/**
	 * Returns Active CC GUIs (Login Users)
	 */
	public String getActiveGUIs() throws CCException {return "";}
	
	
	
	
    /**
     * Returns license information for the given server ID.
     */
    public ServerLicense getServerLicense (String nodeKey)
    	throws CCException {return null;}

    /**
     * Returns refreshed license information for the given server ID.
     */
    public ServerLicense refreshServerLicense (String nodeKey)
    	throws CCException {return null;}

    /**
     * Returns high water mark information for the given server ID or key.
     */
    public HighWaterMark getProcessHighWaterMark (String nodeKey)
    	throws CCException {return null;}

    /**
     * Resets the high water mark information for the given server ID or key.
     */
    public void resetProcessHighWaterMark (String nodeKey)
    	throws CCException {}


		
    /**
     * Returns specs for the given node service ID.
     */

    public String getNodeProperties (String type, String id) throws CCException {

    	// Returns null when the proxy has no node with that type and id. Otherwise the node's
    	// current attribute map is rebuilt as XML under a node root element.
    	String props = null;
    	ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCNode node = cc.getNode (type, id);
		if (node != null) props = XMLProcessor.buildXML ("node", node.getAttributes());
		return props;
    }

	/**
	  * Returns specs for the given node service ID.
	  */
	public String getNodeProperties (String key) {return "";}




	/**
	 * Sets the status on the node.
	*/
	public void setNodeStatus (CCNode node ) throws CCException {
	
		// Chooses a status purely from the id. CDNODE1, CDNODE2, CENODE1 and CENODE2 become
		// Running; every other id, including CDNODE3 and all CC and GIS nodes, becomes Stopped.
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		String status = "Stopped";

		// temp hack
		if (node.getId().equals ("CDNODE1")) status = "Running";
		if (node.getId().equals ("CDNODE2")) status = "Running";

		if (node.getId().equals ("CENODE1")) status = "Running";
		if (node.getId().equals ("CENODE2")) status = "Running";

		node.setStatus (status);
	}
	
	/**
	 * Moves a node only from Stopped to Running; the mode is ignored and any other status is left
	 * as it is. The status is compared by calling equals on it, so the node must already have a
	 * status.
	 */
	public void startNode(CCNode node, String mode) throws CCException
	{
	
	String status = node.getStatus();
	if (status.equals ("Stopped")) node.setStatus ("Running");
	}
	
	/**
	 * Moves a node only from Running to Stopped; a null status is tolerated and left alone.
	 */
	public void stopNode(CCNode node, String mode) throws CCException
	{
	String status = node.getStatus();
	if (status != null) if (status.equals ("Running")) node.setStatus ("Stopped");
	}

	/**
	 * Pause and resume do nothing to any node, so node statuses change only through setNodeStatus,
	 * startNode and stopNode.
	 */
	public void pauseNodeService(CCNode[] node) throws CCException
	{

	}

	public void resumeNodeService(CCNode[] node, boolean[] fromWherePaused) throws CCException
	{
	
	}

	public void removeNode(CCNode node) throws CCException
	{
  		// A delete event fires only when the id is exactly CDNODE1, CDNODE2 or CDNODE3. Any other
  		// id returns with no event and nothing removed.
  		String nodeId = node.getId();
  		// The handler is created only for its side effect: the String constructor starts the
  		// worker, which plays the chosen delete event after the delay.
  		SimulateRemoteResponse handler = null;
  		if (nodeId.equals ("CDNODE1")) handler = new SimulateRemoteResponse (REMOVE_NODE1_EVENT);
  		if (nodeId.equals ("CDNODE2")) handler = new SimulateRemoteResponse (REMOVE_NODE2_EVENT);
  		if (nodeId.equals ("CDNODE3")) handler = new SimulateRemoteResponse (REMOVE_NODE3_EVENT);
	}

	/**
	 * Does nothing to the node; only removeNode fires a delete event.
	 */
	public void removeNodeService(CCNode node)
	{
	
	}



	/**
	 * Interrupts the process.
	 */
	 
	public void deleteProcess (CCNode node, CCProcess process, String options) throws CCException {
	}

	/**
	 * Change, delete and clear leave the process untouched; only suspendProcess and releaseProcess
	 * change a process status.
	 */
	public void changeProcess (CCNode node, CCProcess process, String options) throws CCException {
	}


	/**
	 * Running becomes Held, and any other status, including null, is left as it is, so suspending
	 * an already held process does nothing.
	 */
	public void suspendProcess(CCNode node, CCProcess process, String options) throws CCException
	{
		String status = process.getStatus();
		if (status != null) if (status.equals ("Running")) process.setStatus ("Held");
	}

	/**
	 * The inverse of suspendProcess: Held becomes Running and everything else is unchanged.
	 * Example: suspending and then releasing a Running process leaves it Running.
	 */
	public void releaseProcess(CCNode node, CCProcess process, String options) throws CCException
	{
		String status = process.getStatus();
		if (status != null) if (status.equals ("Held")) process.setStatus ("Running");
	}

	public void clearProcess(CCNode node, CCProcess process, boolean completed) throws CCException
	{
	}



    /**
     * Returns a list of all of the currently discovered CD/Connect Ex Nodes
     */
    public Object addToExplorerList(Node testNode) throws CCException
    {
        // The discovery methods from here on return null or do nothing, so no node is found,
        // tested or counted, and callers must accept null wherever they expect a list or a count.
        return null;
    }

    /**
     * Test node connection
     */
    public Node testNodeConnection(Node testNode) throws CCException
    {
        return null;
    }

    /**
     * Test node connection
     */
    public Object testNodeConnection(String serviceClass, String hostName) throws CCException
    {
        return null;
    }

    /**
     * Update nodelist
     */
    public Object updateNodelist(Long nodeId, Node testNode) throws CCException
    {
        return null;
    }

    /**
     * Get existing node
     */
    public Object getExistingNode(Long nodeId) throws CCException
    {
        return null;
    }

	/**
	 * Set Explorer node enabled flag.
	 */
	public Object setExplorerNodeEnabled(Long nodeId, boolean enabled) throws CCException
    {
        return null;
    }

    /**
     * Remove Discovery Node
     */
    public Object deleteFromExplorerList(Long nodeId) throws CCException
    {
        return null;
    }

    /**
     * Remove Discovery Node
     */
    public Object deleteFromDiscoveredList(Long nodeId) throws CCException
    {
        return null;
    }

    /**
     * Returns a list of all nodes ready for testing
     */
    public Object getExplorerList() throws CCException
    {
        return null;
    }

    /**
     * Returns a list of all nodes ready for testing
     */
    public Object getDiscoveredList(boolean onlySuggested) throws CCException
    {
        return null;
    }

	/**
	 * Checks if discovery is still in progress.
	 */
    public Object isDiscoveryInProgress() throws CCException {return null;	}

    /**
     * Initiates the connection to the selected nodes.
     */
    public void initiateDiscovery(Date startDate, Date endDate) throws CCException
    {
    }

    /**
     * Get number of nodes to be explored
     */
    public Object getNumberOfNodesToTest() throws CCException
    {
        return null;
    }

    /**
     * Get number of explored nodes
     */
    public Object getNumberOfNodesTested() throws CCException
    {
        return null;
    }

    /**
     * Get number of nodes to be explored
     */
    public Object getNumberOfNodesToExplore() throws CCException
    {
        return null;
    }

    /**
     * Get number of explored nodes
     */
    public Object getNumberOfNodesExplored() throws CCException
    {
        return null;
    }

    /*
    * Redo discovery for this node, get ConnectDirect and Gateway partners.
    */
	public Object getPartners(Long nodeId) throws CCException
	{
	        return null;
	}
    

    /**
     * Cancels discovery in progress.
     */
    public void cancelDiscovery() throws CCException
    {
    }

    /**
     * Sets the ignored flag of a partner.
     */
    public void setIgnored(Long partnerId, boolean ignored) throws CCException
    {
    }

    /**
     * Get time of last discovery attempt
     */
    public Object getLastDiscoveryAttempt() throws CCException
    {
        return null;
    }

	/**
	 * Disconnects from the server.
	 */
  	public void logoff() {bShutdown = true; this.user = null;}
    
 		
		// Testing ...
		public CCGroup[] readGroups(CCUser user) throws CCException {
			// Each call appends three new groups to the shared static list, so after two calls
			// getGroupList holds the seeded groups plus six more. MyGroup2 gets every node from
			// the last createTestNodes call, or none when that has not run; MyGroup1 and MyGroup3
			// stay empty.
			CCGroup group = new CCGroup ("MyGroup1");
			groups.add(group);

			group = new CCGroup ("MyGroup2");
			for (int i=0; nodes != null && i < nodes.length; i++) group.addNode(nodes[i]);
			groups.add(group);
			
			group = new CCGroup ("MyGroup3");
			groups.add (group);
		
			// Converts the whole static list, so GroupA, GroupB and any group added by createGroup
			// are returned as well; an element that is not a CCGroup would make toArray throw
			// ArrayStoreException.
			return (CCGroup[]) groups.toArray (CCGroup.EMPTY_GROUP_ARRAY);
		}

		/**
		 * Accepts the groups and stores nothing. The parameter hides the static list of the same
		 * name inside this method.
		 */
		public void writeGroups(CCUser user, CCGroup [] groups) throws CCException {}
  
    /**
    * Return the user role name.
    */
    public String getUserRoleName (String user)
     throws CCException {

     	// Every user maps to the superuser role, matching the roleId that logon sets.
     	return "superuser";
     }
	


  /**
   * Return the user role as an XML string.
   */
    public String getUserRole (String user)
     throws CCException {

     // Returns the raw XML, the same text logon parses into a CCRole, whatever user name is given.
     return DEFAULT_USER_ROLE;
     }


	/**
	 * Builds a new CCRole from DEFAULT_LICENSE_ROLE on every call and does not add it to roles.
	 * Unlike in logon, parse errors are not caught here and reach the caller.
	 */
	public CCRole getLicensedRole() throws CCException {
		// Create license role
    	HashMap attribs = XMLProcessor.process (DEFAULT_LICENSE_ROLE);
 		attribs = XMLProcessor.removePrefix ("role", attribs);
 		CCRole role = (CCRole) CCOrderedList.createObject ("role", attribs, null);

		return role;
	}
     
	/**
	* Returns the user list.
	*/
	public ArrayList getUserList() throws CCException {return users;}

    /**
     * Creates a server group.
     */
    public String createGroup (String xml) throws CCException {
    	// Appends the parsed group without checking for an existing id, so creating GroupA twice
    	// leaves two GroupA entries, and deleteGroup would then remove both. The XML passed in is
    	// returned unchanged.
    	groups.add (CCOrderedList.createObject ("group", xml));
    	new SimulateRemoteResponse (NEW_GROUP_EVENT);
    	return xml;
    }

    /**
     * Deletes a server group.
     */
    public void deleteGroup (String groupId) throws CCException {
    	// Walks the list by index, and after a removal i is stepped back so the element that slid
    	// into slot i is checked as well. Example: for [GroupA, GroupA, GroupB] and the id GroupA,
    	// i=0 removes the first entry, i becomes -1 and then 0, the second GroupA is removed, and
    	// GroupB is checked and kept.
    	for (int i=0; i<groups.size(); i++) {
    		CCGroup group = (CCGroup) groups.get(i);
    		if (group.getId().equals (groupId)) groups.remove (i--);
    	}
    	new SimulateRemoteResponse (GROUP_DELETED_EVENT);
    }

    /**
     * Returns the given sample server group.
     */
    public CCGroup getGroup (String groupId) throws CCException {
    	// Ignores the groups list and parses a fresh copy of the matching sample XML, so changes
    	// made by updateGroup or deleteGroup do not show here. Any id other than GroupA or GroupB,
    	// compared case-sensitively, returns null.
    	CCGroup group = null;
    	if (groupId.equals ("GroupA")) group = (CCGroup) CCOrderedList.createObject ("group", XML_GROUPA);
    	if (groupId.equals ("GroupB")) group = (CCGroup) CCOrderedList.createObject ("group", XML_GROUPB);
    	return group;
    }

    /**
     * Returns the server group list.
     */
    public ArrayList getGroupList (String roleId) throws CCException {return groups;}

    /**
     * Updates a server group.
     */
    public void updateGroup (String xml) throws CCException {
    	// Every entry whose key equals the new group's key is replaced, so duplicates left by
    	// createGroup are all updated. When nothing matches, the list is unchanged and the event
    	// is still played.
    	CCGroup newGroup = (CCGroup) CCOrderedList.createObject ("group", xml);
    	for (int i=0; i<groups.size(); i++) {
    		CCGroup group = (CCGroup) groups.get(i);
    		if (newGroup.getKey().equals (group.getKey())) groups.set (i, newGroup);
    	}
    	new SimulateRemoteResponse (GROUP_UPDATED_EVENT);
    }
   
    /**
     * Creates a new user.
     */
    public String createUser (String user) throws CCException {return null;}
    
    /**
     * Creates a new role.
     */
    public String createRole (String role) throws CCException {return null;}
    
  /**
   * Update role specs for the node service.
   */
   public String updateRole (String role) throws CCException {return null;}
    
    /**
     * Deletes a role.
     */
    public void deleteRole (String roleId) throws CCException {}
   
    /**
     * Updates a user.
     */
    public void updateUser (String user) throws CCException {}
    
    /**
     * Changes a user password.
     */
    public void changePassword (String password) throws CCException {}
    
    /**
     * Deletes a user.
     */
    public void deleteUser (String userId) throws CCException {}
    
   /**
   * Returns the role list.
   */
    public ArrayList getRoleList() throws CCException {return roles;}
  
  /**
   *  Returns a list of the specified type of alerts 
	*/        
    public ArrayList getAlertsList(int count, boolean handled) 
        throws CCException {return new ArrayList();}
 
  /**
   *  Returns a list of the specified type of alerts 
   *  for the DVG specified by the user name 
   */        
    public ArrayList getAlertsList(int count, boolean handled, String userName) 
        throws CCException {return new ArrayList();}
   
  /**
   * Delete the specified alert
   */        
  public void deleteAlert(String eventId, String description) {
   }
   
	/**
	* Returns the rules list.
	*/
    public ArrayList getRulesList() {
    	
    	// Testing ...
    	ArrayList list = new ArrayList();
    	
		// Builds two fresh rules on each call, Rule A with priority 1 and action01, and Rule B
		// with priority 2 and action02, so changes made to the returned objects are not kept. Both
		// match expressions require eventType 9.
		HashMap attribs = new HashMap();
		attribs.put ("id", "Rule A");
		attribs.put ("_type", "RU");
		attribs.put ("desc", "Description text goes here.");
		attribs.put ("enabled", "true");
		attribs.put ("priority", "1");
		attribs.put ("actionId", "action01");
		attribs.put ("match", "/event[eventType='9' and contains(messageId,'LCCC') and processName='proc001']");
    	CCRule rule = new CCRule (attribs);
    	list.add(rule);

		attribs = new HashMap();
		attribs.put ("id", "Rule B");
		attribs.put ("_type", "RU");
		attribs.put ("desc", "Description text goes here.");
		attribs.put ("enabled", "true");
		attribs.put ("priority", "2");
		attribs.put ("actionId", "action02");
		attribs.put ("match", "/event[nodeId='taos2'and nodeType='1'and messageId='LCCC010I' and processName='Send' and eventType='9']");
    	rule = new CCRule (attribs);
    	list.add(rule);

    	
        return list;
    }
    

	/**
	 * Returns the same two rules as getRulesList, rebuilt on each call; dvgName is not used to
	 * filter them.
	 */
	public ArrayList getRulesList(String dvgName) {

		// Testing ...
        ArrayList rules = new ArrayList();

		HashMap attribs = new HashMap();
		attribs.put ("id", "Rule A");
		attribs.put ("_type", "RU");
		attribs.put ("desc", "Description text goes here.");
		attribs.put ("enabled", "true");
		attribs.put ("priority", "1");
		attribs.put ("actionId", "action01");
		attribs.put ("match", "/event[eventType='9' and contains(messageId,'LCCC') and processName='proc001']");
        CCRule rule = new CCRule (attribs);
        rules.add(rule);

		attribs = new HashMap();
		attribs.put ("id", "Rule B");
		attribs.put ("_type", "RU");
		attribs.put ("desc", "Description text goes here.");
		attribs.put ("enabled", "true");
		attribs.put ("priority", "2");
		attribs.put ("actionId", "action02");
		attribs.put ("match", "/event[nodeId='taos2'and nodeType='1'and messageId='LCCC010I' and processName='Send' and eventType='9']");
        rule = new CCRule (attribs);
        rules.add(rule);
        
        return rules;
	}

    /**
     * Creates a rule.
     * Returns the ruleId of the newly added rule.
     */
    public String createRule(Rule rule) throws CCException {
      
    	// Returns the fixed id RULE002 for any rule and stores nothing, so the rule never appears
    	// in getRulesList. The CCRule overload below returns RULE001 instead.
    	return "RULE002";
	}

   /**
     * Creates a rule.
     * Returns the ruleId of the newly added rule.
     */
    public String createRule(CCRule rule) throws CCException {
      
    	return "RULE001";
	}

     /**
     * Updates a rule.
     * @param rule Rule to update
     */
    public void updateRule(CCRule rule) throws CCException {}

     /**
     * Deletes a rule.
     * @param ruleId unique ID of rule
     */
   public void deleteRule(String ruleId) throws CCException {}

    /**
     * The rule delete and move overloads do nothing, so getRulesList keeps returning Rule A ahead
     * of Rule B.
     */
    public void deleteRule(String ruleId, String dvg) throws CCException 
    {}
 
	
	public void deleteRule(String ruleId, String dvg, boolean recursive) throws CCException{}

	public void moveUp(String ruleId) throws CCException{}    

	public void moveUp(String ruleId, String dvg) throws CCException{}    

	public void moveDown(String ruleId) throws CCException{}    

	public void moveDown(String ruleId, String dvg) throws CCException{}    
 
 
	
    /**
     * remoteObjects is the pending list of XML strings left by the last SLA write. This method
     * turns it into slaSchedule objects and then replaces it with an empty list, so a second call
     * before another write returns an empty result. All SLA getters share the one field, so
     * whichever getter runs first takes what any write left.
     */
    public ArrayList getSlaSchedules() throws CCException {
    	ArrayList temp = CCOrderedList.createObjects ("slaSchedule", remoteObjects);
    	remoteObjects = new ArrayList();
    	return temp;
    }
  
	/**
	 * Returns null for every locale.
	 */
	public Properties getEventMatchProperties(Locale locale) throws CCException {
		return null;
	}
	
    /**
     * Follows the same take-and-clear pattern as getSlaSchedules, but builds slaGroup objects from
     * the pending XML.
     */
    public ArrayList getSlaGroups() throws CCException {
    	ArrayList temp = CCOrderedList.createObjects ("slaGroup", remoteObjects);
    	remoteObjects = new ArrayList();
    	return temp;
    }
 
    
    /**
     * dvgName is ignored; this takes from the same shared pending list as the overload above.
     */
    public ArrayList getSlaGroups(String dvgName) throws CCException {
    	ArrayList temp = CCOrderedList.createObjects ("slaGroup", remoteObjects);
    	remoteObjects = new ArrayList();
    	return temp;
    }
    
    /**
     * Builds slaWCGroup objects from the pending list and then clears it, as the other SLA getters
     * do.
     */
    public ArrayList getSlaWildCardGroups() throws CCException {
    	ArrayList temp = CCOrderedList.createObjects ("slaWCGroup", remoteObjects);
    	remoteObjects = new ArrayList();
    	return temp;
    }
  
    public ArrayList getSlaWildCardGroups(String dvgName) throws CCException {
    	ArrayList temp = CCOrderedList.createObjects ("slaWCGroup", remoteObjects);
    	remoteObjects = new ArrayList();
    	return temp;
    }

    /**
     * Adds the calendar straight to the proxy's ordered list. Unlike the schedule and group
     * writes, it plays no event and leaves remoteObjects alone, and getSlaCalendarsList reads
     * remoteObjects instead, so a calendar added here does not show up there.
     */
    public  void createSlaCalendar (CCSlaCalendar slaCalendar) throws CCException {
    	assert (slaCalendar != null);
    	ControlCenterProxy cc = ControlCenterProxy.getInstance();
    	CCOrderedList list = cc.getSlaCalendarsList();
    	list.add (slaCalendar);
    }
    
    public void updateSlaCalendar (CCSlaCalendar slaCalendar) throws CCException {
    	assert (slaCalendar != null);
    	ControlCenterProxy cc = ControlCenterProxy.getInstance();
    	CCOrderedList list = cc.getSlaCalendarsList();
    	// Looks up the stored calendar by the new one's id. The list entry itself is not replaced:
    	// the stored calendar receives the new attributes and then broadcasts OBJECT_CHANGED from
    	// itself.
    	CCSlaCalendar oldCalendar = (CCSlaCalendar) list.get (slaCalendar.getId());
    	oldCalendar.replaceAttributes (slaCalendar.getAttributes());
    	oldCalendar.broadcast (new CCEvent(oldCalendar, CCEvent.OBJECT_CHANGED));
    }
    
    /**
     * Looks up the calendar object by id and then removes that object; no event is played.
     */
    public void deleteSlaCalendar (String calendarId) throws CCException {
    	assert (calendarId !=null);
    	ControlCenterProxy cc = ControlCenterProxy.getInstance();
    	CCOrderedList list = cc.getSlaCalendarsList();
    	CCSlaCalendar calendar = (CCSlaCalendar) list.get (calendarId);
    	list.remove (calendar);
    }
    
    /**
     * Builds slaCalendar objects from the shared pending list and clears it; the calendar writes
     * above never fill that list.
     */
    public ArrayList getSlaCalendarsList() throws CCException {
     	ArrayList temp = CCOrderedList.createObjects ("slaCalendar", remoteObjects);
    	remoteObjects = new ArrayList();
    	return temp;
    }

    /**
     * Steps shared by the SLA writes: copy the proxy's current list as XML into remoteObjects,
     * apply the change to that copy, then start SimulateRemoteResponse so the change event plays
     * after the delay. The proxy's own list is not changed here.
     */
    public String createSlaSchedule (CCSlaSchedule slaSchedule) throws CCException {
    	// Build the schedule XML
    	String xml = slaSchedule != null ? slaSchedule.getXMLString() : "<null>";
    	System.out.println ("Agent: createSlaSchedule()\n" + xml);

    	// Update remote list
    	ControlCenterProxy cc = ControlCenterProxy.getInstance();
    	// Replaces any pending list with a fresh snapshot, so an earlier write that no getter has
    	// taken yet is overwritten. The new schedule is appended and so comes last.
    	remoteObjects = getXMLStrings (cc.getSlaSchedulesList().getList());
    	remoteObjects.add (slaSchedule.getXMLString());

    	// Fire remote event
    	new SimulateRemoteResponse (SLA_SCHEDULE_CHANGED_EVENT);
    	// Returns the schedule's name attribute, not its id.
    	return slaSchedule != null ? slaSchedule.getAttribute ("name") : "";
    }
   
    public void updateSlaSchedule (CCSlaSchedule slaSchedule) throws CCException {
      	// Build the schedule XML
    	String xml = slaSchedule != null ? slaSchedule.getXMLString() : "<null>";
    	System.out.println ("Agent: updateSlaSchedule()\n" + xml);

    	// Update remote list
    	ControlCenterProxy cc = ControlCenterProxy.getInstance();
    	// The index is found in the proxy's object list and applied to the XML copy, which
    	// getXMLStrings builds in the same order. Example: for [S1, S2, S3], updating S2 finds
    	// index 1; the copy becomes [S1, S3] and then [S1, S3, S2'], so an updated schedule moves
    	// to the end. An id that is not found removes nothing, and the new XML is still appended.
    	ArrayList list = cc.getSlaSchedulesList().getList();
    	remoteObjects = getXMLStrings(list);
    	
    	// Remove old schedule object
    	int index = -1;
    	// The index == -1 condition stops the loop at the first match.
    	for (int i=0; i<list.size() && index == -1; i++) {
    		CCSlaSchedule test = (CCSlaSchedule) list.get(i);
    		if (test.getId().equals (slaSchedule.getId())) index = i;
    	}
    	if (index >= 0) remoteObjects.remove (index);
    	
    	// Add changed schedule objects to list
    	remoteObjects.add (slaSchedule.getXMLString());
    	
    	// Fire remote event
    	new SimulateRemoteResponse (SLA_SCHEDULE_CHANGED_EVENT);
    }
   
    public void deleteSlaSchedule (String scheduleId) throws CCException {

      	// Build the schedule XML
    	CCSlaSchedule slaSchedule = ControlCenterProxy.getInstance().getSlaSchedule(scheduleId);
    	String xml = slaSchedule != null ? slaSchedule.getXMLString() : "<null>";
    	System.out.println ("Agent: deleteSlaSchedule()\n" + xml);

    	// Update remote list
    	ControlCenterProxy cc = ControlCenterProxy.getInstance();
    	remoteObjects = getXMLStrings(cc.getSlaSchedulesList().getList());
    	// getIndex reads the position from the proxy list again. An unknown id gives -1, so
    	// nothing is removed, yet the change event still plays.
    	int index = cc.getSlaSchedulesList().getIndex(scheduleId);
    	if (index >= 0) remoteObjects.remove (index);
    	
    	// Fire remote event
    	new SimulateRemoteResponse (SLA_SCHEDULE_CHANGED_EVENT);
    }
    
  
    /**
     * anySla is ignored; both forms behave the same.
     */
    public void deleteSlaSchedule(String slaScheduleId, boolean anySla) throws CCException 
	{
		deleteSlaSchedule(slaScheduleId);
	}


    /**
     * Takes the same snapshot, append and event steps as createSlaSchedule, applied to SLA groups,
     * and returns the group's name attribute.
     */
    public String createSlaGroup (CCSlaGroup slaGroup) throws CCException {
    	// Build the group XML
    	String xml = slaGroup != null ? slaGroup.getXMLString() : "<null>";
    	System.out.println ("Agent: createSlaGroup()\n" + xml);

    	// Update remote list
    	ControlCenterProxy cc = ControlCenterProxy.getInstance();
    	remoteObjects = getXMLStrings (cc.getSlaGroupsList().getList());
    	remoteObjects.add (slaGroup.getXMLString());

    	// Fire remote event
    	new SimulateRemoteResponse (SLA_GROUP_CHANGED_EVENT);
    	return slaGroup != null ? slaGroup.getAttribute ("name") : ""; 
    }
   
    /**
     * As in updateSlaSchedule, the old XML is removed at the index found in the proxy list and the
     * new XML is appended, so an updated group moves to the end of the pending list.
     */
    public void updateSlaGroup (CCSlaGroup slaGroup) throws CCException {
      	// Build the group XML
    	String xml = slaGroup != null ? slaGroup.getXMLString() : "<null>";
    	System.out.println ("Agent: updateSlaGroup()\n" + xml);

    	// Update remote list
    	ControlCenterProxy cc = ControlCenterProxy.getInstance();
    	ArrayList list = cc.getSlaGroupsList().getList();
    	remoteObjects = getXMLStrings(list);
    	
    	// Remove old group object
    	int index = -1;
    	for (int i=0; i<list.size() && index == -1; i++) {
    		CCSlaGroup test = (CCSlaGroup) list.get(i);
    		if (test.getId().equals (slaGroup.getId())) index = i;
    	}
    	if (index >= 0) remoteObjects.remove (index);
    	
    	// Add changed group objects to list
    	remoteObjects.add (slaGroup.getXMLString());
    	
    	// Fire remote event
    	new SimulateRemoteResponse (SLA_GROUP_CHANGED_EVENT);
    }
    
    
    /**
     * This dvgName overload does nothing, plays no event and leaves remoteObjects as it is; only
     * the one-argument form removes a group.
     */
    public void deleteSlaGroup (String groupId, String dvgName) throws CCException {}
    
    public void deleteSlaGroup (String groupId) throws CCException  {
      	// Build the group XML
    	CCSlaGroup slaGroup = ControlCenterProxy.getInstance().getSlaGroup (groupId);
    	String xml = slaGroup != null ? slaGroup.getXMLString() : "<null>";
    	System.out.println ("Agent: deleteSlaGroup()\n" + xml);

    	// Update remote list
    	ControlCenterProxy cc = ControlCenterProxy.getInstance();
    	remoteObjects = getXMLStrings(cc.getSlaGroupsList().getList());
    	// The position comes from the proxy's group list. When it is -1, nothing is removed but
    	// the change event still plays.
    	int index = cc.getSlaGroupsList().getIndex(groupId);
    	if (index >= 0) remoteObjects.remove (index);
    	
    	// Fire remote event
    	new SimulateRemoteResponse (SLA_GROUP_CHANGED_EVENT);
    }

     public String createSlaWildCardGroup (CCSlaWildCardGroup slaWildCardGroup) throws CCException {
		 // Build the group XML
		 String xml = slaWildCardGroup != null ? slaWildCardGroup.getXMLString() : "<null>";
		 System.out.println ("Agent: createSlaWildCardGroup()\n" + xml);
    
		 // Update remote list
		 ControlCenterProxy cc = ControlCenterProxy.getInstance();
		 // Same steps for wild card groups, with the current list read through
		 // getSlaWildCardGroups().
		 remoteObjects = getXMLStrings (cc.getSlaWildCardGroups().getList());
		 remoteObjects.add (slaWildCardGroup.getXMLString());
    
		 // Fire remote event
		 new SimulateRemoteResponse (SLA_WILDCARD_GROUP_CHANGED_EVENT);
    	return slaWildCardGroup != null ? slaWildCardGroup.getAttribute ("name") : ""; 
     }
    
     public void updateSlaWildCardGroup (CCSlaWildCardGroup slaWildCardGroup) throws CCException {
		//  Build the group XML
    	String xml = slaWildCardGroup != null ? slaWildCardGroup.getXMLString() : "<null>";
    	System.out.println ("Agent: updateSlaWildCardGroup()\n" + xml);

    	//  Update remote list
    	ControlCenterProxy cc = ControlCenterProxy.getInstance();
    	// As in updateSlaGroup, an updated wild card group leaves its old slot and is appended at
    	// the end of the pending list.
    	ArrayList list = cc.getSlaWildCardGroups().getList();
    	remoteObjects = getXMLStrings(list);
    	
		//  Remove old group object
		int index = -1;
		for (int i=0; i<list.size() && index == -1; i++) {
			CCSlaWildCardGroup test = (CCSlaWildCardGroup) list.get(i);
			if (test.getId().equals (slaWildCardGroup.getId())) index = i;
		}
		if (index >= 0) remoteObjects.remove (index);
    	
		//  Add changed group objects to list
		remoteObjects.add (slaWildCardGroup.getXMLString());
    	
		//  Fire remote event
		new SimulateRemoteResponse (SLA_WILDCARD_GROUP_CHANGED_EVENT);
     }
    
    
     /**
      * This dvgName overload does nothing and plays no event.
      */
     public void deleteSlaWildCardGroup (String groupId, String dvgName) throws CCException  {}
      
     public void deleteSlaWildCardGroup (String groupId) throws CCException {
    	 //  Build the group XML
		 CCSlaWildCardGroup slaWildCardGroup = ControlCenterProxy.getInstance().getSlaWildCardGroup (groupId);
		 String xml = slaWildCardGroup != null ? slaWildCardGroup.getXMLString() : "<null>";
		 System.out.println ("Agent: deleteSlaWildCardGroup()\n" + xml);

		 //  Update remote list
		 ControlCenterProxy cc = ControlCenterProxy.getInstance();
		 remoteObjects = getXMLStrings(cc.getSlaWildCardGroups().getList());
		 int index = cc.getSlaWildCardGroups().getIndex(groupId);
		 if (index >= 0) remoteObjects.remove (index);
    	
		 //  Fire remote event
		 new SimulateRemoteResponse (SLA_WILDCARD_GROUP_CHANGED_EVENT);
     }
     
     /**
      * The dvg overloads of both move methods do nothing and play no event.
      */
     public void moveUpSlaWildCardGroup(String ruleId, String dvg) throws CCException 
     {}
     
     /**
      * Example: with wild card groups [A, B, C], moving C up finds index 2, swaps XML entries 2
      * and 1 and leaves [A, C, B] pending before the order event plays. An unknown id fails first
      * with msg.invalidGroup.
      */
     public void moveUpSlaWildCardGroup (String groupId) throws CCException {
		 System.out.println ("Agent: moveUpSlaWildCardGroup() " + groupId);

		 ControlCenterProxy cc = ControlCenterProxy.getInstance();
     	
		 CCSlaWildCardGroup group = cc.getSlaWildCardGroup (groupId);
		 if (group == null) throw new CCException ("msg.invalidGroup");
		 
		 // Fail if group cannot be moved up in the list
		 CCOrderedList orderedList = cc.getSlaWildCardGroupsList();
		 ArrayList list = orderedList.getList();
		 // indexOf compares with equals, so the group fetched by id must equal its own entry in
		 // the ordered list; otherwise the result is -1.
		 int index = list.indexOf (group);
		 
		 // Index 0, the first group, cannot move up, and -1 means the group is not in the list;
		 // both fail with msg.cannotMoveUp before remoteObjects is touched.
		 if (index <= 0 || index >= list.size()) throw new CCException ("msg.cannotMoveUp");
		 // The index comes from getSlaWildCardGroupsList(), while the XML copy comes from
		 // getSlaWildCardGroups(); the swap relies on both listing the groups in the same order.
		 remoteObjects = getXMLStrings (cc.getSlaWildCardGroups().getList());
		 String temp = (String) remoteObjects.get (index);
		 remoteObjects.set (index, remoteObjects.get (index-1));
		 remoteObjects.set (index-1, temp);
		 new SimulateRemoteResponse (SLA_WILDCARD_GROUP_ORDER_EVENT);
    }
   
    public void moveDownSlaWildCardGroup(String ruleId, String dvg) throws CCException 
    { }
    
    /**
     * Example: with [A, B, C], moving A down swaps entries 0 and 1 and leaves [B, A, C] pending.
     * An unknown id fails first with msg.invalidGroup.
     */
    public void moveDownSlaWildCardGroup (String groupId) throws CCException {
		System.out.println ("Agent: moveDownSlaWildCardGroup() " + groupId);

		ControlCenterProxy cc = ControlCenterProxy.getInstance();
     	
		CCSlaWildCardGroup group = cc.getSlaWildCardGroup (groupId);
		if (group == null) throw new CCException ("msg.invalidGroup");
		
		// Fail if group cannot be moved down in the list
		CCOrderedList orderedList = cc.getSlaWildCardGroupsList();
		ArrayList list = orderedList.getList();
		int index = list.indexOf (group);
		
		// The last group, for example C at index 2 when size - 1 is 2, cannot move down, and
		// neither can a group that is not in the list; both fail with msg.cannotMoveDown.
		if (index < 0 || index >= list.size()-1) throw new CCException ("msg.cannotMoveDown");
		remoteObjects = getXMLStrings (cc.getSlaWildCardGroups().getList());
		String temp = (String) remoteObjects.get (index);
		remoteObjects.set (index, remoteObjects.get (index+1));
		remoteObjects.set (index+1, temp);
		new SimulateRemoteResponse (SLA_WILDCARD_GROUP_ORDER_EVENT);
    }
 
  
	/**
	* SLA methods
	*/
   public String createSla (CCSla sla) throws CCException {return "SLA01";}

   /**
    * createSla always returns SLA01, while update and delete store nothing.
    */
   public void updateSla (CCSla sla) throws CCException {} 
   
   public void deleteSla (String slaId) throws CCException {}
   
   /**
    * Returns a new empty list on each call, so actions created below never appear in it;
    * createAction always answers ACTION001.
    */
   public ArrayList getActionsList()
   {
        return new ArrayList();
   }

    /**
      * Create a new action
      */
    public String createAction(CCAction action) throws CCException
    {
    	return "ACTION001";
    }


    /**
     * Update action
     */
    public void updateAction(CCAction action) throws CCException
    {
    }

    /**
     * Delete a action.
     */
    public void deleteAction(String id) throws CCException
    {
    }

	/**
	 * Delete a action.
	 */
	public void deleteAction(String actionId, boolean anyAction) throws CCException  {}

   /**
    * Rule schedules follow the same pattern: an empty list here and the fixed id RULE_SCHED_001
    * from createRuleSchedule.
    */
   public ArrayList getRuleSchedulesList()
   {
        return new ArrayList();
   }

    /**
      * Create a new rule schedule
      */
    public String createRuleSchedule(CCRuleSchedule cc) throws CCException
    {
    	return "RULE_SCHED_001";
    }

    /**
     * Update rule schedule
     */
    public void updateRuleSchedule(CCRuleSchedule cc) throws CCException
    {
    }

    /**
     * Delete a rule schedule.
     */
    public void deleteRuleSchedule(String id) throws CCException
    {
  	}


    /**
    * Get Scheduled Reports List.
    */
    public ArrayList getScheduledReportsList() throws CCException {return null;}
        
    /** 
     * Create Scheduled Reports.
     */
    public String createScheduledReport(CCScheduledReport srep) throws CCException {return null;}
    
    /** 
     * Update Scheduled  Reports.
     */
    public void updateScheduledReport(CCScheduledReport srep) throws CCException {}

    /** 
     * Delete Scheduled Reports.
     */
    public void deleteScheduledReport(String id) throws CCException {}
    
    /**
    * Get Report Schedules List.
    */
    public ArrayList getReportSchedulesList() throws CCException {return null;}
        
    /** 
     * Create Report Schedule.
     */
    public String createReportSchedule(CCReportSchedule rep) throws CCException {return null;}
    
    /** 
     * Update Report Schedule.
     */
    public void updateReportSchedule(CCReportSchedule rep) throws CCException {}

    /** 
     * Delete Report Schedule.
     */
    public void deleteReportSchedule(String id) throws CCException {}

    /** 
     * Create report.
     */
    public void createReport (CCReportObject rep, String reportType) throws CCException {}
 
    /** 
     * Update report.
     */
    public void updateReport (CCReportObject rep, String reportType) throws CCException {}
 
    /** 
     * Delete report.
     */
    public void deleteReport (CCReportObject rep) throws CCException {}
 
    /** 
     * Get reports.
     */
    public ArrayList getReports () throws CCException {return null;}


    /**
    * Add an email List.
    */
    public void createEmailList(CCEmailList emailList) throws CCException {}

    /**
    * Update an email List.
    */
    public void updateEmailList(CCEmailList emailList) throws CCException {}

    /**
    * Delete an email List.
    */
    public void deleteEmailList(CCEmailList emailList) throws CCException {}

    /**
    * Get list of Email Lists.
    */
    public ArrayList getEmailList() throws CCException {return null;}



	/**
	 * The service, configuration and database getters below return null or false, so callers get
	 * no service object and no working database test.
	 */
	public CCService getJDBCService() throws CCException {
		return null;
	}
	
	
	public boolean testDBConnection(String nodeKey) throws CCException {
		return false;
	}
	
	
	public ArrayList getSNMPService() throws CCException {return null;}	
	
    /**
    * Get Email Service.
    */
    public CCService getEmailService()throws CCException {return null;}

    /**
    *  Get the system properties values for 
    *  SEAS service acessed by the engine
    */
    public CCService getSeasService() throws CCException {return null;}

    /**
    *  Get the system properties values for 
    *  rule service acessed by the engine
    */
    public CCService getRuleServiceConf() throws CCException {return null;}

    /**
    *  Get the system properties values for 
    *  HTTP configuration.
    */
    public CCService getHttpConf() throws CCException {return null;}

   /**
    *  Get the system properties values for 
    *  HTTPS configuration.
    */
    public CCService getHttpsConf() throws CCException {return null;}

    /**
     * HTTPS is always reported as not configured.
     */
    public boolean isHttpsConfigured() {return false;}

    /**
    * Update service properties.
    */
    public void updateService ( String serviceName, String props) throws CCException {}
    
    /**
    * Stores the user profile and syncs with file.  The file is used by the browser.
    */
    public void storeUserProfile (Properties userProfile) throws CCException {}
    
    /** 
    * Turn debug trace on/off.
    */
    public void setTrace(boolean on) {}
        
	/**
	 * Shuts down the agent
	 */
	public void shutDownAgent() throws CCException {}
    
	/**
	 * Invalidates the Session and Shuts down the agent
	 */
	public void invalidateSessionAndShutDownAgent(String loginId, String sessionId)
	throws CCException
	{
	
	}
	    
    /**
     * Add a listener for Agent event callbacks.
     */
    public void addListener (CCListener listener) {}
    
    /**
    * Remove a listener for Agent event callbacks.
    */
    public void removeListener (CCListener listener) {}
    
	/**
	* Returns a list of XML strings for the given CCObject list.
	*/
	protected ArrayList getXMLStrings (ArrayList list) {
		// A null list gives null rather than an empty list. Null elements are skipped, so the
		// result can be shorter than the input: [A, null, B] becomes the XML of A and B at indexes
		// 0 and 1, which shifts any later index taken from the input list.
		if (list == null) return null;
		ArrayList xmlList = new ArrayList();
		
		for (int i=0; i<list.size(); i++) {
			CCObject object = (CCObject) list.get(i);
			if (object != null) xmlList.add (object.getXMLString());
		}
		
		return xmlList;
	}
	
	
	/**
	 * Thread watching the input directory for unprocessed events.
	 */
	public class FileWatcher extends Thread {

		/**
		 * The directory to poll, fixed when the thread is constructed.
		 */
		String dirName;

		public FileWatcher (String dirName) {this.dirName = dirName;}


			/**
			 * Each pass lists the .xml files, sends each file's parsed content to the proxy,
			 * renames the file and then sleeps. bShutdown is checked only at the top of a pass, so
			 * a logoff takes effect only after the current pass and its sleep have finished.
			 */
			public void run() {
		
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating (false);
		
			DocumentBuilder builder = null;

			while (!bShutdown)
				try {
					
					// The builder is created on the first pass and kept for later passes.
					if (builder == null) builder = factory.newDocumentBuilder();

					File dir = new File (dirName);

		            // mkdir creates only the last directory level, not missing parent directories.
		            if (!dir.exists()) {
		                dir.mkdir();
		            }
		         	
		            // listFiles gives no guaranteed order, so events spread over several files can
		            // reach the proxy in any order.
		            File[] files = dir.listFiles (new FilenameFilter() {
		                
		            public boolean accept(File dir, String name) {
		                    
		                    // Only names ending in .xml are picked up. Renamed files end in .done
		                    // or .doneN, so a renamed file is never read twice.
		                    return name.endsWith(".xml");    
		                }
		            });

					// Process each XML file
					for (int i=0; i<files.length; i++) {
						File file = files[i];
						System.out.println ("Processing event file." + " filename='" + file.getName() + "'");
						// If parsing or notifying throws, the error is printed and the file is
						// renamed like any other.
						try {
							// Each file is parsed into one map and passed to the proxy, the same
							// path createNode and updateNode use for XML strings.
							HashMap map = XMLProcessor.process(files[i]);
							cc.notifyAgent(map);
						} catch (Exception ex) {
							System.out.println (getClass() + ": " + ex.getMessage());
							ex.printStackTrace();
						}

						// Rename the file
                        int cnt = 1;
						// A file that cannot be renamed to name.done tries name.done1, name.done2
						// and so on. For example, a second event.xml becomes event.xml.done1 when
						// event.xml.done already exists. Probing stops when a rename fails although
						// the name is free.
						String newFileName = files[i].getName() + ".done";
						boolean renamed = files[i].renameTo (new File (dir.getPath(), newFileName));
						while (! renamed && new File (dir.getPath(), newFileName).exists()) {
							newFileName = files[i].getName() + ".done" + String.valueOf (cnt++);
							renamed = files[i].renameTo (new File (dir.getPath(), newFileName));
						}
					} // each file
					Thread.currentThread();
					// Waits 2000 ms between passes, the same wait SimulateRemoteResponse uses. An
					// interrupt lands in the catch below, and the loop goes on.
					Thread.sleep (1000 * 2 );
				} catch (Exception ex) {
					// Catching here keeps the thread alive after any failure in a pass. A failure
					// skips the rest of that pass, including the sleep, and the loop goes straight
					// to its next test of bShutdown.
					System.out.println (getClass() + ": " + ex.getMessage());
					ex.printStackTrace();
				}
			}
	}



	/**
	 * Delayed event playback for the write methods: doWork waits, and finished hands the stored
	 * event strings to the proxy's playEvents.
	 */
	public class SimulateRemoteResponse extends SwingWorker {

		/**
		 * The event XML strings to play, in order.
		 */
		ArrayList objects;

		/**
		 * Wraps a single event and starts the worker at once, so constructing one is enough to
		 * schedule playback, and callers keep no reference.
		 */
		public SimulateRemoteResponse (String event) {
			objects = new ArrayList();
			objects.add (event);
			start();
		}


		/**
		 * clone makes a shallow copy, so later adds or removes on the caller's list do not change
		 * what is played. This constructor does not call start.
		 */
		public SimulateRemoteResponse (ArrayList objects) {
			// Make a copy so changes to the array list do not affect this thread
			this.objects = (ArrayList) objects.clone();
		}


		/**
		* Waits and returns.
		*/
		public void doWork() {
			// Sleeps 2000 ms; an interrupt ends the wait early and is swallowed.
			try {
				Thread.currentThread().sleep (1000 * 2);
			} catch (Exception e) {}
		}


		/**
		* After some delay, play the queued XML events.
		*/
		public void finished () {
			try {		
				ControlCenterProxy cc = ControlCenterProxy.getInstance();
				// Errors from playing the events are printed and dropped, so the write method that
				// created this worker never learns of them.
				cc.playEvents (objects);
			} catch (Exception ex) {
	    		System.out.println (ex.getClass() + ": " + ex.getMessage());
	    		ex.printStackTrace();
			}
		}
	}
/**
 * Returns the ID of the JVM's default time zone.
 */
public String getTimeZone() 
{
	return TimeZone.getDefault().getID();
}
/**
 * Returns the same fixed CSV row for any query, limit and zone.
 */
public String query2csv(String query,int limit, TimeZone preferredTZ) {
	return "1,2,3,4,5";
}
/**
 * Returns a row of empty fields; getUserReport below does the same with fewer commas.
 */
public String getLicenseReport(){
	
	return ",,,,,,,,";
	
}

/**
 * The netmap, connection and topology report queries all return an empty string for any node list.
 */
public String query2csvgetConnectionsSummaryReport(List cdNodes) throws CCException {
	return "";
}


public String query2csvgetInactiveNetmapEntriesReport(List cdNodes,
		Date lastRef) throws CCException {
	return "";
}


public String query2csvgetMissingNetmapEntriesReport(List cdNodes)
		throws CCException {
	return "";
}


public String query2csvgetNetworkTopologyReport(List cdNodes)
		throws CCException {
	return "";
}

/**
 * Returns sample system properties.
 */
public Properties getSystemProperties() {
	// Holds one sample entry, key1 mapped to value1, in a new object on each call.
	Properties p = new Properties();
	p.put("key1", "value1");
	return p;
}
public String getUserReport(String tz){
	return ",,,";
}

/**
 * The high water mark report calls return null or do nothing, so a caller polling
 * isHighWaterMarkReportInProgress gets null rather than a Boolean and must handle that.
 */
public Object startHighWatermarkReport(List cdNodes, Date startDate, Date endDate, int stagingDbMaxDays, long maxMSPerProcess, String html) throws CCException { return null; }

public Object getHighWaterMarkReportResults() throws CCException { return null; }

public Object isHighWaterMarkReportInProgress() throws CCException { return null; }

public Object getHighWaterMarkReportStart() throws CCException { return null; }

public Object getHighWaterMarkReportEnd() throws CCException { return null; }

public Object getHighWaterMarkReportInitiationTime() throws CCException { return null; }

public void stopHighWaterMarkReport() throws CCException { }

public void clearHighWaterMarkReportResults() throws CCException { }

public Object getHighWaterMarkReportCompletionTime() throws CCException { return null; }

public Object getHighWaterMarkReportMaxProcDuration() throws CCException { return null; }

public Object getHighWaterMarkReportException() throws CCException { return null; }

public String getSlcSummaryReport(String locale) {
	return new String();
}

public String getCDBrowserUrl(){
	return "";
}

/**
 * Both arguments are asserted non-null; hostName is not used, and the same fixed URL is returned
 * for every node and key.
 */
public URL getUrl(CCNode node, String key, String hostName) throws CCException{
	assert (node != null);
	assert (key != null);
	
	URL url = null;
	try{
		url = new URL("http://www.yahoo.com");
	}catch (Exception e) {
			
	}

	return url;
}


/**
 * Like getUrl, returns one fixed URL for any node and key once the asserts pass. The
 * three-argument overload further down returns null instead.
 */
public URL getAutoLoginUrl(CCNode node, String key) throws CCException{
		assert (node != null);
	assert (key != null);
	
	URL url = null;
	try{
		url = new URL("http://www.google.com");
	}catch (Exception e) {
			
	}

	return url;
	
}

public Properties loadUserProfile (String userId) throws CCException{
	return null;
}

public void storeUserProfile(String userId, Properties props) throws CCException{

}

/**
 * Reports zero sessions for every user, and updateLoginUserNumber keeps no count.
 */
public int getNumberOfUsersLoggedInByUser(String userId){
	return 0;
}

public void updateLoginUserNumber(String userId,String sessionId, boolean onLogin) throws CCException{
	
}

public boolean getSaveRoamingProfile(){
	return false;
}

public void setSaveRoamingProfile(boolean valueToSet){

}

/**
 * Extended authentication is always allowed.
 */
public boolean isExtendedAuthAllowed(){
	return true;
}

public void updatePurgeDbDays(int numberOfDays) {
}

/**
 * Calendars: an empty list here, and create, update and delete do nothing.
 */
public ArrayList getCalendarsList() throws CCException {
	return new ArrayList();
}

public void createCalendar(CCCalendar cc) throws CCException {
}

public void updateCalendar(CCCalendar cc) throws CCException {
}

public void deleteCalendar(String id) throws CCException {
}

public void deleteCalendar(String id, boolean anyCalendar) throws CCException {
}

public URL getAutoLoginUrl(CCNode node, String key, String hostName) {
	return null;
}


public RuleMatchKeyInfo getRuleMatchKeyInfo() {
	return null;
}


public void guiExecute(Notification notif, Object handback) {
	
}


public void updatePurgeDbDays(int days, String time) {
}


public void deleteBatchAlerts(String []eventIds,String dvgName,String description) {
}


public CCService getSchedulerService() {
	
	return null;
}


public void updateDbPurgeJob(int days, int interval, int rowLimit) {
	
}


/**
 * Message lists and the workflow SLC group methods that follow return null or an empty string and
 * keep nothing.
 */
public ArrayList getMessageListsList() throws CCException 
{
	return null;
}


public String createMessageList(CCMessageList messageList) throws CCException 
{
	return null;
}


public void updateMessageList(CCMessageList messageList) throws CCException 
{
	
}


public void deleteMessageList(String messageListID) throws CCException 
{
	
}


public ArrayList getFireOnceMessageList() 
{
	return null;
}


public ArrayList getJeopardyMessageList() 
{
	return null;
}

public ArrayList getWorkflowSlcGroupsList()
{
	return null;
}

public ArrayList getWorkflowSlcGroupsList(String dvg)
{
	return null;
}

public String createWorkflowSlcGroup(CCWorkflowSlcGroup workflowSlcGroup)
{
	return "";
}

public String getSlcGroup(String workflowSlcGroupID)
	throws CCException
{
	return null;
}

public String getSlcGroup(String workflowSlcGroupID, String dataVisibilityGroup)
throws CCException
	{
		return null;
	}

public void updateWorkflowSlcGroup(CCWorkflowSlcGroup workflowSlcGroup)
{
	
}


public void deleteWorkflowSlcGroup(String workflowSlcGroupID, String dataVisibilityGroup)
{
	
}

public void deleteWorkflowSlcGroup(String workflowSlcGroupID)
{
	
}

public void deleteWorkflowSlcGroup(String workflowSlcGroupID, String dvg, boolean anyWorkFlowSlcGroup) throws CCException
{
	
}

public void deleteWorkflowSlcGroup(String workflowSlcGroupID, boolean anyWorkFlowSlcGroup) throws CCException
{
}

/**
 * Returns the pairConns list itself, which stays empty unless a caller adds to it.
 */
public Object getPairConnections() {
	return this.pairConns;
}

public void storeUserProfile(String userName, Properties userProps, boolean sendEvent) {
	
}

/**
 * The license methods here return null, zero or nothing; getLicenseList returns null rather than
 * an empty array.
 */
public int getVersionsOfLicensesToKeep() {
	
	return 0;
}


public void updateLicenseService(String xml) {
	
}


public CCService getLicenseService() {
	
	return null;
}


public com.obbenor.scc.agent.services.node.license.ServerLicense putLicense(String id,
		com.obbenor.scc.agent.services.node.license.ServerLicense license)
{
	return null;
}


public String[] getLicenseList()
{
	return null;
}


public License[] getLicenses(String licenseId)
{
	return null;
}


public License getLicense(String licenseId, Date date)
{
	return null;
}


public List getServerLicenseList()
{
	return null;
}


public License[] getLicenses()
{
	return null;
}


public int getLicensesVersions(String licenseId)
{
	return 0;
}

/**
 * Metadata actions come back as an empty list, while getMetadataRulesList below returns null, so
 * the two need different empty checks.
 */
public ArrayList getMetadataActionsList() throws CCException 
{
	return new ArrayList();
}


public String createMetadataAction(CCMetadataAction action) throws CCException 
{
	return null;
}


public void updateMetadataAction(CCMetadataAction action) throws CCException 
{
	
}


public void deleteMetadataAction(String actionID) throws CCException 
{
	
}


public ArrayList getMetadataRulesList() throws CCException 
{
	return null;
}


public String createMetadataRule(CCMetadataRule rule) throws CCException 
{
	return null;
}


public void updateMetadataRule(CCMetadataRule rule) throws CCException 
{
	
}


public void deleteMetadataRule(String id) throws CCException 
{
	
}


public void moveMetadataRuleUp(String ruleId) throws CCException 
{
	
}


public void moveMetadataRuleDown(String key) throws CCException{
	
}


public CCMetadataFieldMap getMetadataFieldMap()
{
	
	return null;
}


public void initatePush()
{
	
}


public void removeLicense(String id, String version)
{
	
}


public void updateMetadataFieldMap(String xml)
	throws CCException
{
	
}


/**
 * Push progress reports zero done and zero to do, and isPushInProgress returns null.
 */
public int getNumberDone()
{
	
	return 0;
}


public int getNumberToDo()
{
	
	return 0;
}


public void cancelPush()
	throws CCException
{
	
}


public Object isPushInProgress()
	throws CCException
{
	
	return null;
}


public String[] getServersWithLicenseReference(String licenseId) {
	return null;
}


public Properties getSubstitutionVariables() {
	return null;
}


public Properties getCorrelatorVariables() {
	return null;
}


public void sendEmail(String smtp, String smtpPort, String user, String password,
		String to, String from, String subject, String message)
	throws CCException
{
	
}


/**
 * Limits such as the maximum completed processes and events read as zero.
 */
public int getMaxCompletedProcess()
{
	return 0;
}


public int getMaxEvents()
{
	return 0;
}


public void startAllEventProcessing()
{
	
}


public void removeEngineListener()
{
	
}


public List getListeners()
{
	return null;
}


public void moveUp(String ruleID, int num)
	throws CCException
{
	
}


public void moveUp(String ruleID, int num, String dvg) throws CCException
{
	
}


public void moveDown(String ruleID, int num)
	throws CCException
{
	
}


public void moveDown(String ruleID, int num, String dvg) throws CCException
{
	
}


public void moveMetadataRuleUp(String ruleId, int num) 
	throws CCException
{
	
}


public void moveMetadataRuleDown(String ruleId, int num)
	throws CCException
{
	
}


public Map getServerLicenseAndProcessHighWaterMark(String id)
{
	return null;
}


public void setMaxAlerts(int numAlerts) throws CCException
{
	
}


public void setSimultaneousTasks(int numPollers) throws CCException
{
	
}


public int getSimultaneousTasks() throws CCException
{
	return 0;
}


public ArrayList getAlertComments(long eventId, String dvgName) throws CCException
{
	return null;
}


public void addAlertComment(long eventId, String comment, String dvgName) throws CCException
{
}


public String getSccAgentName() throws CCException
{
	return null;
}

public int getMaxOpenAlerts() throws CCException{
	return 0;	
}

public int getMaxDeletedAlerts() throws CCException{
	return 0;	
}


/**
 * Adapter, daemon and GIS status calls return null for every node.
 */
public Map getAdapterStatus(CCNode node)
	throws CCException
{
	
	return null;
}

public Map getAdapterStatus(CCNode node, String adapterTypeToGetStatusFor)
	throws CCException
{
	
	return null;
}

public Map getAdapterStatusWithExclusion(CCNode node)
	throws CCException
{
	
	return null;
}

public Map getGISConf()
	throws CCException
	{
		
		return null;
	}

public Map getPerimeterServiceStatus(CCNode node)
	throws CCException
{

	return null;
}

public Map getSSPAdapterStatusWithExclusion(CCNode node)
	throws CCException
{

	return null;
}


public Map<String, String> getListNodeStatusMap(CCNode node) throws CCException
{
	return null;
}


public Map getAdapterConfiguration(CCNode node, String type) throws CCException
{
    return null;
}


public Object getGISBusProcesses(CCNode node) throws CCException
{

	return null;
}

public Object refreshGISBusProcesses(CCNode node) throws CCException
{

	return null;
}

public Object getGISAdapters(CCNode node) throws CCException
{

	return null;
}

public Object refreshGISAdapters(CCNode node) throws CCException
{

	return null;
}

public Object getBpListLastRefreshDate(CCNode node) throws CCException
{

	return null;
}

public Object getBpExclusionList(CCNode node) throws CCException
{

	return null;
}

public Object getAdapterListLastRefreshDate(CCNode node) throws CCException
{

	return null;
}

public Object getAdapterExclusionList(CCNode node) throws CCException
{
    
	return null;
}

	public String query2csv(String query, ArrayList list, int limit, TimeZone preferredTZ)
	{
		return null;
	}









	public Map getDaemonStatus(CCNode node)
		throws CCException
	{
		
		return null;
	}













	public URL getEngineLogUrl(String hostName)
		throws CCException
	{
		
		return null;
	}







	/**
	 * Always reports the engine as initialized.
	 */
	public boolean isEngineInitialized() throws CCException
	{
		return true;
	}


	public String query2csv(String query,int limit, TimeZone preferredTZ, List colSortFields,List orderField) {
		return null;
	}
	public String query2csv(String query, ArrayList dateTimeFields,int limit, TimeZone preferredTZ, List colSortFields,List orderField) {
		return null;
	}


	public CCService getJDBCStagingService() throws CCException {
		return null;
	}


	public CCService getJDBCStagingConfigFile() throws CCException {
		return null;
	}


	/**
	 * The staging database and both purge jobs are reported as disabled and not running.
	 */
	public boolean isStagingDbEnabled() throws CCException {
		return false;
	}


	public boolean isProductionPurgeJobRunning() throws CCException {
		return false;
	}


	public boolean isStagingPurgeJobRunning() throws CCException {
		return false;
	}


	public void addAlertComment(long eventId, String comment, String id,
			String dvgName) throws CCException {
		
		
	}


	public void deleteBatchAlerts(String[] eventIds, String dvg,
			String description, String userId) throws CCException
	{
		
		
	}


	public String getEngineMemory() throws CCException {
		return null;
	}


//----------------------- webclient stuff
	
	public void incrementWebClientCount(String wrapperCookie,String clientIP, UserConnInfo  info) throws CCException
	{
		
	}
	public void decrementWebClientCount(String sessionId) throws CCException
	   {
	   		
	   }
		public void validateClientCount()throws CCException
		{
			
		}

		public Date getLastPollDateTime(String processName) throws CCException {
			return null;
		}


		public Date getDateTimeInLastRecordRetrieved(String processName)
				throws CCException {
			return null;
		}


		/**
		 * Checks that the given text parses as a license key.
		 */
		public void validateLicenseKey(String keyStr) throws CCException {
			// Splits the text into lines and builds an APKey from them. The key object is
			// discarded, so the call only checks that construction succeeds.
			try	{
				SCCBufferedReader br =
			        new SCCBufferedReader(new StringReader(keyStr));
				
				Vector v = new Vector();
				String line = null;
			    // readLine drops the line terminators; an empty string gives no lines and
			    // therefore an empty array.
			    while ((line=br.readLine())!=null)
			    	v.add(line);

			    new APKey((String [])v.toArray(new String[v.size()]));

			} catch(Exception e){
				// Any failure, whether in reading or in key construction, becomes a CCException
				// with the message test and the original exception as its cause.
				CCException r2 = new CCException("test", e);
				throw r2;
			}
			
		}


		public String query2csv(String fieldData) {
			return null;
		}


		public HashMap getCCTimeZonesMap() throws CCException {
			return null;
		}


		public void logSLCMonitorsTable() throws CCException {
			
		}


		public Map getPurgeStatisticsMap(boolean production) throws CCException {
			return null;
		}


		public Map getDatabaseStatistics(boolean production) throws CCException {
			return null;
		}


		public boolean areMoreAlerts(String dvgName) throws CCException {
			return false;
		}


	/**
	 * Configuration objects, jobs, versions and templates from here on return null or do nothing;
	 * getCompletedJobs and getQueuedJobs return null rather than empty lists.
	 */
	public List<ConfigObject> getConfigObjects(String serverID, int objectType) throws CCException  {
		return null;
	}

	public JobID synch(String nodeKey, int objectType) throws CCException{
	    return null;
	}
	
	public Version getVersion(String objectID, int objectType){
	    return null;
	}
	
	public JobID create(List<String> servers, ConfigObject newObject, int disposition, boolean remote) throws CCException{
	    
	    return null;
	}
	
	public JobID create(List<String> servers, ConfigObject newObject, int disposition, boolean remote, Date schedule) throws CCException{
	    return null;
	}
	
	public JobID update(List<String> servers, ConfigObject objectToUpdate, int disposition, boolean remote) throws CCException{
	    return null;
	}
	
	public JobID update(List<String> servers, ConfigObject objectToUpdate, int disposition, boolean remote, Date schedule) throws CCException{
	    return null;
	}
	public JobID delete(List<String> servers, int objectType, List<String> objectsToDelete, int disposition, boolean remote) throws CCException{
	    return null;
	}
	public JobID delete(List<String> servers, int objectType, List<String> objectsToDelete, int disposition, boolean remote, Date schedule) throws CCException{
	    return null;
	}
	
	public Date getLastSynch(String serverID, int type) throws CCException{
	    return null;
	}

	 public List<Job> getCompletedJobs(){
		 return null;
	 }
	 
	 public List<Job> getQueuedJobs(){
		 return null;
	 } 
	 
	 public List getJobResults(JobID key) throws CCException {
	     return null;
	 }
	 
	 public Job getJob(JobID key) throws CCException {
		 return null;
	 }

		public JobSummary getJobSummary(JobID key) throws CCException{
			return null;
		}
	 
	 public void cancelJob(JobID key)throws CCException {}
	
	 public void releaseJob(JobID key)throws CCException {}
	 
	 public void updateJob(Job job)throws CCException {}
	 
	 public void holdJob(JobSummary jobSummary)throws CCException {}
	 

	 public void createTemplate(ConfigObject template) throws CCException {}

	 public void deleteTemplate(String nodeName, int nodeType) throws CCException {}

	 public ArrayList getNetmapCommPathTemplateList() throws CCException {return null;}

	 public ArrayList getNetmapModeTemplateList() throws CCException {return null;}

	 public ArrayList getNetmapNodeTemplateList() throws CCException {return null;}

	 public void updateTemplate(ConfigObject template) throws CCException {}


	 public List getInitParmTemplateList() throws CCException {return null;}

	public JobID 	copyObjectParms(	List<String>  destinationServerIDs, List<String> sourceServerIDs, ConfigObject sourceObject, int disposition, boolean update) throws CCException 

					
					{
	    return null;
	}

	public JobID 	copyObjectParms(	HashMap objectIDsAndVersions, int disposition, boolean update) throws CCException 

	{
	    return null;
	}


	public Version getVersion(VersionID versionID) throws CCException {
		 
	 return null;
	 }
	public List<VersionID> getVersions(String serverID, int objectType) throws CCException {
		 
	 return null;
	 }
	public void 	deleteVersion(VersionID versionID)  throws CCException 
	{
		return;
	}

	public void 	deleteVersions(List<VersionID> versionIDs) throws CCException 
	{
		return;
	}

		 public JobID  makeVersionCurrent(VersionID versionID, int disposition,boolean b) throws CCException
		 {
			 return null;
		 }


		/**
		 * Email license settings read as null or zero.
		 */
		public int getEmailLicenseFrequency() throws CCException {
			return 0;
		}

		public String getEmailLicenseHost() throws CCException {
			return null;
		}

		public int getEmailLicensePort() throws CCException {
			return 0;
		}

		public String getEmailLicenseProtocol() throws CCException {
			return null;
		}

		public String getEmailLicensePwd() throws CCException {
			return null;
		}

		public String getEmailLicenseUser() throws CCException {
			return null;
		}

		public void testLicenseEmailParameters(String host, String port, String user, String pwd, String protocol, String message) throws CCException {
			
		}


		public List<ConfigObjectSearchResult> searchConfigObjects(ConfigObjectSearchParms searchParms) throws CCException {
			return null;
		}


		public List getSecurePlusCipherSuiteTemplateList() throws CCException {
	
			return null;
		}

		public boolean isDBCaseSensitive(){
			return false;
		}


	public CCServerMetadataFieldMap getServerMetadataFieldMap() {
		return null;
	}

	public void updateServerMetadataFieldMap(String xml) throws CCException {

	}

	public JobID  rekeySecurePlusParmFile(String serverID,  String seedValue, boolean remote ) throws CCException{
		return null;
	}
	
	public JobID rekeySecurePlusParmFile(String serverID, String seedValue, boolean remote, Date schedule) throws CCException {
		return null;
	}
	
	public JobID  validateSecurePlusParmFile(String serverID, boolean remote) throws CCException{
		
		return null;
	}

	public JobID  validateSecurePlusParmFile(String serverID, boolean remote,Date schedule) throws CCException{
		
		return null;
	}
	
	public JobID  synchSecurePlusParmFile( String serverID, List<String> nodeIDs, boolean remote) throws CCException {
		
		return null;
	}

	public JobID  synchSecurePlusParmFile( String serverID, List<String> nodeIDs, boolean remote, Date schedule ) throws CCException {
		
		return null;
	}



	public List getUserProxyTemplateList() throws CCException {

		return null;
	}


	/**
	 * Both node limits report zero.
	 */
	public int getConfigurationNodeLimit() throws CCException {

		return 0;
	}


	public int getManagedNodeLimit() throws CCException {
		return 0;
	}

	public  List  getSecurePlusNodeTemplateList() throws CCException {

		return null;
	}

    public JobID update(List<String> servers, List<ConfigObject>  objectToUpdate, int disposition, boolean remote) throws CCException{
	    return null;
	}
	
    public JobID update(List<String> servers, List<ConfigObject>  objectToUpdate, int disposition, boolean remote, Date schedule) throws CCException{
	    return null;
	}

	public int getMinVersionAge() throws CCException {
		return 0;
	}


	public String getSynchObjectTime() throws CCException {
		return null;
	}


	public int getVersionCount() throws CCException {
		return 0;
	}


	public void setMinVersionAge(int newMinVersionAge) throws CCException {
	}


	public void setSynchObjectTime(String newSynchObjectTime) throws CCException {
	}


	public void setVersionCount(int newVersionCount) throws CCException {
	}


	public List<AuditLog> getAuditLog(List searchParms, int rowLimit)
			throws CCException {
		return null;
	}


	public List getFunctionalAuthTemplateList() throws CCException {
		return null;
	}


	public String getAuditLogReportData(List searchParms, int rowLimit,
			TimeZone timeZone, List colSortFields,List orderField) throws CCException {
		return null;
	}


	public boolean isFilesBasedLicense() throws CCException {
		return false;
	}


	public String getConfigObjectReportData(Map parms, int rowLimit,
			TimeZone timeZone) throws CCException {
		return null;
	}


	public CCNode[] getNodesWithNamesOnly(int nodeTypeIndex, String roleId)
			throws CCException {
		return null;
	}


	public Object invokeMBeanMethod(ObjectName mBeanObjectName,
			String methodName, Object[] parameters) throws CCException {
		return null;
	}


	public ObjectName getNodeServiceObjectName(String name) {
		return null;
	}


	public boolean isNodeServiceStarted(String nodeName) throws CCException {
		return false;
	}


	public void getNodeConfig(CCNode node) throws CCException {
		
	}


	public void getNodeConfig(CCNode node, Map nodeResp) throws CCException {
		
	}


	public void getNodeMessages(CCNode node) throws CCException {
		
	}


	public void getNodeMessages(CCNode node, Map nodeResp) throws CCException {
		
	}


	public void setDontPopulateStats(boolean mode) throws CCException {
		
	}


	public boolean getDontPopulateStatsTable() throws CCException {
		return false;
	}


	public Properties getFTPFieldsProperties() throws CCException {
		return null;
	}




	public Object getObjectDef(String objDefId, String nodeType)
			throws CCException {
		return null;
	}


	public Object getObjectDef(String objDefId, String nodeType, String id)
			throws CCException {
		return null;
	}


	public void moveDownSlaWildCardGroup(String groupId, int newPos,
			int numTimes, String dvg) throws CCException {
		
	}


	public void moveDownSlaWildCardGroup(String groupId, int newPos,
			int numTimes) throws CCException {
		
	}


	public void moveUpSlaWildCardGroup(String groupId, int newPos,
			int numTimes, String dvg) throws CCException {
		
	}


	public void moveUpSlaWildCardGroup(String groupId, int newPos,
			int numTimes) throws CCException {
		
	}

	 public void moveToTopSlaWildCardGroup(String name, String path) throws CCException {
		
	}

	 public void moveToTopSlaWildCardGroup(String name) throws CCException {
		
	    }

	public String getFGReportData(String query,int limit, TimeZone preferredTZ,List sortFields, List sortDirection, String fgReportSpec)
			throws CCException {
		return null;
	}


	public boolean isAllNodeServicesStarted() throws CCException
	{
		return false;
	}


	/**
	 * Returns -1 for every node name.
	 */
	public int isNodeServiceStartedOrAll(String nodeName) throws CCException {
		return -1;
	}


	public Properties getRuleValidationInfo() throws CCException {
		return null;
	}


	public Map restartProcessSimple(CCNode node, CCProcess process)
			throws CCException {
		return null;
	}


	public Map restartProcessResume(CCNode node, CCProcess process)
			throws CCException {
		return null;
	}


	public boolean isProductionPartitioned() throws CCException {
		return false;
	}


	public CCService getFileAgentService() throws CCException {
		return null;
	}


	public String getFileAgentSnmpListenerAddress() throws CCException {
		return null;
	}


	public int getFileAgentSnmpListenerPort() throws CCException {
		return 0;
	}


	public int getFileAgentNoProcSubmittedWarningTime() throws CCException {
		return 0;
	}


	public String getFileAgentServiceStatusMessage() throws CCException {
		return null;
	}


	public void setFileAgentSnmpListenerAddress(String host) throws CCException {
		
	}


	public void setFileAgentSnmpListenerPort(int port) throws CCException {
		
	}


	public void setFileAgentNoProcSubmittedWarningTime(int interval)
			throws CCException {
		
	}


	public Object getFileAgentNodes(String pairName) throws CCException {
		return null;
	}


	public FileAgentNode removeFileAgentNode(String nodeId, String agentName)
			throws CCException {
		return null;
	}


	public FileAgentNode getFileAgentNode(String nodeId, String agentName)
			throws CCException {
		return null;
	}


	public int getCertificateExpiry() throws CCException {
		return 0;
	}


	public void setCertificateExpiry(int certificateExpiryNotificationInterval)
			throws CCException {
		
	}


	public String getDvg(String id) throws CCException {
		return null;
	}


	public String createDvg(CCDvg dvg) throws CCException {
		return null;
	}


	public void updateDvg(CCDvg dvg) throws CCException {
		
	}


	public void deleteDvg(String dvgId) throws CCException {
		
	}


	public ArrayList getDataVisibilityGroupsList() throws CCException {
		return null;
	}


	public void printSLCDebugInfo(String slcKey, Date startDate, Date endDate,
			ProcessID[] processIds) throws CCException {
		
	}


	public List executeNodeCommand(CCNode node, String command)
			throws CCException {
		return null;
	}


	public String getSMTPFromAddr() throws CCException {
		return null;
	}


	public JobID create(List<String> servers, ConfigObject configObject,
			int disposition, boolean saveNewVersion, Date schedule, String name,
			String description) throws CCException {
		return null;
	}


	public JobID update(List<String> servers, ConfigObject configObject,
			int disposition, boolean saveNewVersion, Date schedule, String name,
			String description) throws CCException {
		return null;
	}


	public JobID delete(List<String> servers, int objectType, List<String> objectCriteria,
			int disposition, boolean saveNewVersion, Date schedule,
			String name, String description) throws CCException {
		return null;
	}


	public JobID rekeySecurePlusParmFile(String serverID, String seedValue,
			boolean hold, Date rekeyDate, String name, String description)
			throws CCException {
		return null;
	}


	public JobID validateSecurePlusParmFile(String serverID, boolean hold,
			Date time, String jobName, String jobDescription) throws CCException {
		return null;
	}


	public JobID synchSecurePlusParmFile(String serverID, List<String> nodeIDs,
			boolean hold, Date scheduledTime, String jobName,
			String jobDescription) throws CCException {
		return null;
	}


	public JobID copyObjectParms(HashMap objectIDsAndVersions, int destination,
			boolean correlator, Date effectiveDate, String name,
			String description) throws CCException {
		return null;
	}


	public JobID copyObjectParms(List<String> destinationServerIDs,
			List<String> sourceServerIDs, ConfigObject sourceObject, int target,
			boolean sourceFromDb, Date effectiveDate, String name,
			String description) throws CCException {
		return null;
	}


	public Map<VersionID, String> getVersionIdsAndAddedTimes(String objectID, int objectType) {
		return null;
	}


	public Date getCurrentEngineTime() {
		return null;
	}


	public List<String> getConfigObjectsIDs(String serverId, int objectType) throws CCException {
		return null;
	}


	public Map<String, List<String>> getConfigObjectsIDs(List<String> serverIds, int objectType) throws CCException {
		return null;
	}

	@Override
	public int getReportRecordLimit() throws CCException {
		return 0;
	}

	@Override
	public int getReportRecordReadLimit() throws CCException {
		return 0;
	}

	@Override
	public String getFGReportData(String query, int limit, TimeZone timeZone,
			List orderFields, List sortDirection, String repType, ArrayList filterList) throws CCException {
	
	return null;
	}

	@Override
	public String executeCognosReport(String id, String sql, String spec, String repCrit)
			throws CCException {
		
		return null;
	}

	@Override
	public String executeCognosReport(String id, String sql, String spec,
			HashMap values) throws CCException {
		
		return null;
	}

	@Override
	public String executeCognosReport(String id, String sql, String spec,
			HashMap values, ReportsOutputGenerator rog, boolean sendEmail) throws CCException {
	
		return null;
	}

	@Override
	public String executeNonDBbasedCognosReport(String tableName, String args)
			throws CCException {
	
	return null;
	}

	@Override
	public String executeNonDBbasedCognosReport(String tableName, String args,
			HashMap values) throws CCException {
		
		return null;
	}
	
	public String executeNonDBbasedCognosReport(String id, String tableName, String args, HashMap values) 
			throws CCException {
		
		return null;
	}

	public String getCognosConnectionURL(TimeZone tz) throws CCException {
		
		return null;
	}

	@Override
	public List getServersForRole(String id) throws CCException{

		return null;
	}

	public JobID create(List<String> servers, List<ConfigObject> configObjects, int disposition,
			boolean saveNewVersion, Date schedule, String name,
			String description)
	throws CCException
	{
		return null;
	}


	public JobID create(List<String> servers, List<ConfigObject> configObjects, int disposition,
			boolean saveNewVersion, Date schedule)
	throws CCException
	{
		return null;
	}

	public Boolean isReportDeleted(String id) throws CCException
	{

		return null;
	}

	@Override
	public void addCognosReport(String id, String folderName, String xml, HashMap map) throws CCException
	{		
	}

	@Override
	public boolean isCognosReportServiceStarted() throws CCException 
	{		
		return false;
	}

	public String getDatabaseType(){
		return  null;
	}

    public Set<String> getSystemServerGroupIDs() throws CCException {
		return null;
	}

	public String getConfigObjectVersionsReportData(Map parms, int rowLimit, TimeZone timeZone) throws CCException 
	{
		return null;
		}

	public List getConfigObjectVersionCountsandOldestVersionDate(String serverId, int objectType) throws CCException 
	{
		return null;
	}

	public List getQueuedJobs(ArrayList filterFields) throws CCException 
	{
		
		return null;
	}
	
	@Override
	public List getCompletedJobs(ArrayList filterFields) throws CCException 
	{
		
		return null;
	}

	@Override
	public JobID 	copyObjectParms(	HashMap objectIDsAndVersions, int disposition, boolean update, Date effectiveDate, String name, String description, boolean isCorrelator ) throws CCException
	{
		return null;
	}
	
	public void preLogoff() {
		
	}
	
	public List<String> getSecurePlusNodeIDs(String serverID) throws CCException {
		
		return null;
	}

	public boolean isStagingOverriden() throws CCException {

		return false;
	}

	public String getCognosConnectionURL(String timeZoneID) throws CCException
	{

		return null;
	}
	
	public String getCognosWelcomePageURL(String timeZoneID) throws CCException
	{

		return null;
	}
	
	public Map<String, String>getListMQMFTAgentsStatusMap(CCNode node) throws CCException {
		
		return null;
	}
	
	public MQMFTAgent getMQMFTAgentProperties(
			String id, String key) throws CCException
	{
		
		return null;
	}

	
	public MQMFTAgent removeMQMFTAgentNode(
			String agent, String queueManager) throws CCException
	{
	
			return null;
	}

	@Override
	public int getConsoleTimeoutInterval(String userName) throws CCException
	{
		 return 0;
	}

	@Override
	public int getConsoleTimeoutWarningInterval(String userName)
			throws CCException {
		return 0;
	}

	@Override
	public String executeNonDBbasedCognosReport(String reportName, List<List<String>> value) throws CCException
	{
		return null;
	}

	@Override
	public void changeAdapterStatus(String nodeName, Map adapter, boolean b) throws CCException
	{
		
	}

	/**
	 * Unlike the surrounding methods that return null, this throws UnsupportedOperationException,
	 * an unchecked exception outside CCException, so callers that catch only CCException will not
	 * catch it.
	 */
	public String getConfigChangesAuditReportData(Map values, int rowLimitation,TimeZone timeZone) throws CCException{
		throw new UnsupportedOperationException();
	}

	/**
	 * Also throws UnsupportedOperationException rather than returning a value.
	 */
	public List getConfigObjectVersionCountsandCurrentVersionDate(String serverId, Integer objectType,
																						String startDate,String endDate) throws CCException {
		throw new UnsupportedOperationException();
	}


	@Override
	public String getCognosReportStudioURL(String timeZoneID) throws CCException
	{

		return null;
	}
	
	@Override
	public String getCognosWorkspaceURL(String timeZoneID) throws CCException
	{

		return null;
	}

	public Map<String, String> getListSSPEnginesStatusMap(CCNode node) throws CCException {
		return null;
	}
	
	public Map <String, Map <String, String>> getSSPEngineStatuses(String id) throws CCException {
		return null;
	}
	
	public Map<String, Map<String, String>>  getSSPAdapterStatuses(CCNode node)throws CCException
	{
		return null;
	}

	public List getServersForUser() throws CCException {
		return null;
	}


	public boolean isRuleInDB (String ruleId)  throws CCException  {
		
		return false;
	}

	public boolean isSimpleSlcInDB (String simpleSlcId)  throws CCException 
	{
		return false;
	}

	public boolean isActionInDB (String actionId)  throws CCException 
	{
		return false;
	}

	public boolean isEmailListInDB (String emailListId)  throws CCException 
	{
		return false;
	}

	public boolean isRuleScheduleInDB (String ruleScheduleId)  throws CCException 

	{
		return false;
	}


	public boolean isCalendarInDB (String calendarId)  throws CCException 
	{
		return false;
	}

	public String getLinktoWebClient(String shortDestUrl)  throws CCException {
		
		return null;
	}


	@Override
	public boolean isEpActiveForNodeService(String nodeService) {
		return false;
	}
	
	/**
	 * Delegates to a new ControlCenterAgent on each call; nothing is stored in this class.
	 */
	public void setEventProcessors() throws CCException
	{
		ControlCenterAgent cca = new ControlCenterAgent();
		cca.setEventProcessors();
	}
	
	/**
	 * Also creates its own ControlCenterAgent, so it reads the event processors through a
	 * different instance from the one setEventProcessors used.
	 */
	public List <ServerInfo> getEventProcessors(){
		
		ControlCenterAgent cca = new ControlCenterAgent();
		return cca.getEventProcessors();
	} 

	public String query2csvForAlerts(String query, int limit, TimeZone preferredTZ,List sortFields, List orderFields) {
		
		return null;
	}

	@Override
	public String getLinktoWebClientWithFilter(String shortDestUrl, String key, String protocol) throws CCException {
		return null;
	}

	@Override
	public boolean hasActiveAlerts(String nodeName) {
		return false;
	}
	@Override
	public CCNode[] getNodes(String nodeTypeID, ArrayList allAttributes) throws CCException, MBeanException, InstanceNotFoundException, MalformedObjectNameException {
		return null;
	}
	
	/**
	 * Returns a new empty map rather than null, so callers can iterate over it directly.
	 */
	@Override
	public Map<Integer, List<String>> getOsaServers() throws CCException {
		return new HashMap<Integer, List<String>>();
	}

@Override
	public List<NodeType> getAllNodeTypes() throws CCException {
		return null;
	}

	@Override
	public NodeType getNodeTypeObject(String nodeType) throws CCException {
		return null;
	}

	@Override
	public NodeType getNodeTypeObject(int nodeTypeID) throws CCException {
		return null;
	}

	/**
	 * Every session check passes, whatever the cookie or session id, and the method below always
	 * allows multiple logins.
	 */
	@Override
	public boolean checkLoginSessionValid(String cookieValue, String sessionId) throws CCException
	{
		return true;
	}
	
	@Override
	public boolean isMultipleLoginEnabled() throws CCException
	{
		return true;
	}

	@Override
	public String getReport(String args) throws CCException
	{
		return null;
	}

	@Override
	public String getUserPreferredTimeZoneId(String userName) throws CCException
	{
		return null;
	}

	public Map<String, Integer> getActiveProcessCountsAllServers()throws CCException {
		return null;
	}


	public List getAllServersForUser() throws CCException {
	return null;
	}

	public Map<String, Integer> getQueuedProcessCountsAllServers()throws CCException {
	return null;
	}

	/**
	 * Neither addChild nor addNode adds anything, so nodes reach the proxy only by other routes,
	 * such as notifyAgent or a player's state.
	 */
	@Override
	public void addChild(CCNode node)
	{
		
	}

	@Override
	public void addNode(CCNode node) throws CCException
	{
		
	}

	/**
	 * Always reports no connection.
	 */
	@Override
	public boolean isConnectedToCEP()
	{
		return false;
	}
}
