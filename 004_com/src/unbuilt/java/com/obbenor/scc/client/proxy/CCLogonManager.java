/*
 * Runs logon for the ControlCenterProxy through a lazily created singleton. logon() authenticates
 * through the agent, then fills the proxy's typed groups, node shells, roles, users and server
 * groups, publishing a progress key through setLogonStatusMessage at each stage. It ends by
 * starting doBackgroundTasks, whose thread waits for the main window to be visible before it loads
 * field maps, engine data and alerts. serverInfoRetreivalTask loads node properties on a
 * SwingWorker and tracks unstarted node services in servicesNotInitialized, which isServiceStarted
 * and serviceStarted read and change. Tree repaints are queued onto the Swing event thread.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.GUIConnectionUtils;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.CCTimeZones;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * This class is a reusable class to perform the logon tasks needed by 
 * ControlCenterProxy.
 */
public class CCLogonManager implements Constants {

    /**
     * Volatile, so the double-checked creation in getLogonManager hands other threads a fully
     * constructed instance.
     */
    static volatile CCLogonManager logon;

    protected ResourcesFactory rf = ResourcesFactory.getInstance();
    /**
     * Monitor used only while the singleton is first created.
     */
    static Object lock = new Object();
    private final static Logger logger = Logger.Factory
	    .getLogger(CCLogonManager.class);
    CCStatus status = CCStatus.getCCStatus();
	
    /**
     * Keys of nodes whose services have not been confirmed as started. The worker fills it with
     * every node and then removes each confirmed node, and serviceStarted removes keys from
     * outside the worker. A key that is absent counts as started.
     */
    Map servicesNotInitialized = new HashMap();

    /** 
     * Static accessor to fetch the singleton instance
     * 
     * @return the single instance of the manager
     */
    public static CCLogonManager getLogonManager() {
	// The unlocked test skips locking once the instance exists. The second test, made inside the
	// lock, stops two racing threads from each creating an instance.
	if (logon == null) {
	    synchronized (lock) {
		if (logon == null) {
		    logon = new CCLogonManager();
		}
	    }
	}
	return logon;
    }

    /** 
     * The sole constructor
     */
    protected CCLogonManager() {

    }

    /**
     * logon
     * 
     * @param userid
     * @param password
     * @param host
     * @param port
     * @param mode
     * @param reconnect
     * @param cc
     * @throws CCException
     */
    public void logon(String userid, String password, String host, String port,
	    int mode, boolean reconnect, ControlCenterProxy cc)
	    throws CCException {
	CCUser ccUser = null;

	IControlCenterAgent agent = ControlCenterProxy.getAgent();

	// Slot 0 holds a message resource key that is replaced as each stage begins, and slot 1 stays
	// empty. This same array object is passed to setLogonStatusMessage again and again.
	String[] logonStatusMessage = new String[] { "msg.logon.empty", "" };

	try {
	    ccUser = agent.logon(userid, password, host, port, mode);

	    // The user is set before the extended-auth check, and the CCLogonException thrown by that
	    // check is caught by the first handler below, which logs it and rethrows it.
	    cc.setUser(ccUser);
	    if (!agent.isExtendedAuthAllowed()) {
		// Don't proceed from here
		throw new CCLogonException(
			"extended authentication check failed");
	    }
	    logonStatusMessage[0] = "msg.logon.version";

	} catch (CCLogonException ex) {
	    logonStatusMessage[0] = "msg.logon.empty";
	    logger.error("Proxy: Logon Exception");
	    throw ex;
	} catch (CCCommunicationException ex) {
	    logonStatusMessage[0] = "msg.logon.empty";
	    logger.error("Proxy: Logon Exception");
	    throw ex;
	} catch (CCException e) {
	    logonStatusMessage[0] = "msg.logon.empty";
	    logger.error("Proxy: Logon Exception" + e.getMessage());
	    throw e;
	}
	cc.setLogonStatusMessage(logonStatusMessage);

	// A failure to read the agent name is swallowed, so logon continues without setting the name.
	try {
	    String ccName = cc.getSccAgentName();
	    cc.setCcName(ccName);
	} catch (Exception ignore) {
	}

	HashMap timeZones = agent.getCCTimeZonesMap();

	// Time zones are replaced only when the agent returns a non-empty map; a null or empty result
	// leaves CCTimeZones as it was.
	if (timeZones != null && timeZones.size() > 0) {
	    CCTimeZones.setTimeZones(timeZones);
	}

	String[] nodeTypes = agent.getNodeTypes();

	String roleName = agent.getUserRoleName(userid);
	ccUser.setAttribute("roleId", roleName);

	CCOrderedList typedGroups = cc.getTypedGroups();

	// loadNodeNames skips the same index, so both loops cover the same types. A type that already
	// has a group in typedGroups is not added twice.
	for (int i = 1; i < nodeTypes.length; i++) { // first entry is skipped
	    String nodeType = nodeTypes[i];
	    CCGroup typedGroup = (CCGroup) typedGroups.get(nodeType);
	    if (typedGroup == null) {
		typedGroup = new CCGroup(nodeType, cc
			.getLongTypeName(nodeType));
		typedGroups.add(typedGroup);
	    }
	}

	// Must come after the group creation above, because loadNodeNames looks up the typed group for
	// each node type it receives.
	loadNodeNames(cc, nodeTypes);

	logger.info("ControlCenterProxy: Getting Roles");
	logonStatusMessage[0] = "msg.logon.gettinguserrole";

	cc.setLogonStatusMessage(logonStatusMessage);

	logger.info("ControlCenterProxy: Getting License Role");
	CCRole licensedRole = agent.getLicensedRole();
	cc.setLicensedRole(licensedRole);

	logger.info("ControlCenterProxy: Getting Roles");
	logonStatusMessage[0] = "msg.logon.gettingroles";

	cc.setLogonStatusMessage(logonStatusMessage);
        CCOrderedList roleList = cc.getRolesList();
	roleList.replaceList(agent.getRoleList());
	

	// Get the current users

	logger.info("ControlCenterProxy: Getting Users");
	logonStatusMessage[0] = "msg.logon.gettinguserlist";

	cc.setLogonStatusMessage(logonStatusMessage);

	CCOrderedList userList = cc.getUsers();
	userList.replaceList(agent.getUserList());

	// make sure this is in the above list and is the same object
	String ui = ccUser.getId().toLowerCase();
	// Replaces the logon user with the instance held in the freshly loaded list, so both refer to
	// one object. If the exact id is missing, the loop below retries with a case-insensitive
	// comparison, for example "Admin" matching "admin".
	ccUser = (CCUser) userList.get(ccUser.getId());

	if (ccUser == null) {
	    List users = userList.getList();
	    Iterator userItr = users.iterator();

	    while (userItr.hasNext()) {
		CCUser item = (CCUser) userItr.next();
		String idTemp = item.getId().toLowerCase();

		if (ui.equalsIgnoreCase(item.getId())) {
		    ccUser = item;
		    break;
		}
	    }
	}

	// Receives null when neither the exact nor the case-insensitive lookup found the user.
	cc.setUser(ccUser);

	logonStatusMessage[0] = "msg.logon.gettingusergroups";
	cc.setLogonStatusMessage(logonStatusMessage);

	// Server groups and node limits are refreshed after the user is settled, and every search list
	// is rebuilt before background loading begins.
	cc.refreshServerGroups();
	cc.refreshManagedNodeLimit();
	cc.refreshConfigurationNodeLimit();

	// add all initial objects to their corresponding ordered lists
	CCOrderedListManager.getInstance().updateAllSearchLists();

	// Returns while the thread started here is still loading.
	doBackgroundTasks();
    }

    /** 
     * This method loads a shell of each node that contains only the node name.
     * 
     * @param cc Reference to ControlCenterProxy object
     * @throws CCException
     */
    public void loadNodeNames(ControlCenterProxy cc, String[] nodeTypes)
	    throws CCException {

	CCUser ccUser = cc.getUser();

	// Get the current servers
	String[] logonStatusMessage = new String[2];
	logonStatusMessage[0] = "msg.logon.gettingservers";
	logonStatusMessage[1] = "";
	cc.setLogonStatusMessage(logonStatusMessage);

	IControlCenterAgent agent = ControlCenterProxy.getAgent();

	// The license list and its search list are updated before any node shells are requested.
	CCOrderedListUniqueMap serverLicenseList = cc.getServerLicenseList();
	serverLicenseList
		.replaceList((ArrayList) agent.getServerLicenseList());

	CCOrderedListManager.getInstance().updateOrderedList("serverLicense");

	// subscribe the Control Center proxy to engine updates
	cc.addEngineListener();

	CCNode[] nodes = null;
	long stime = System.currentTimeMillis();

	// The loop index is sent to the agent as the node type number, starting at 1 as in logon. A
	// null user sends a null role id, and otherwise the user's role id is sent.
	for (int i = 1; i < nodeTypes.length; i++) {

	    if (ccUser == null) {
		nodes = agent.getNodesWithNamesOnly(i, null);
	    } else {
		nodes = agent.getNodesWithNamesOnly(i, ccUser.getRoleId());
	    }

	    CCGroup typedGroup;

	    // The group is chosen from the first node's type and receives the whole array, so each
	    // call relies on all returned nodes sharing one type; null entries are not added to the
	    // proxy.
	    if (nodes != null && nodes.length > 0) {
		typedGroup = cc.getTypedGroup(nodes[0].getType());
		typedGroup.initNodes(nodes);
	    }

	    for (int j = 0; nodes != null && j < nodes.length; j++) {
		if (nodes[j] != null)
		    cc.addInitialNode(nodes[j]);
	    }
	}

	// Repaints once after all types are loaded; nothing happens if the main window or its panel
	// does not exist yet.
	updateTree();
    }

    /**
     * This is the background task for loading node properties
     */
    public void serverInfoRetreivalTask() {
	final ControlCenterProxy cc = ControlCenterProxy.getInstance();

	// The node array is captured now, so nodes added after this call are not handled by this
	// worker.
	final CCNode[] nodes = cc.getNodes();

	SwingWorker worker = new SwingWorker<List<Object>, Object>() {
	    @Override
	    protected List<Object> doInBackground() throws Exception {

		// wait for main frame to start
		Thread.currentThread().sleep(2000);
		// After a 2-second pause, polls once a second until the main window exists and is visible.
		while (ControlCenterMainApp.getMainApp() == null
			|| !ControlCenterMainApp.getMainApp().isVisible())
		    try {
			Thread.currentThread().sleep(1000);
		    } catch (InterruptedException e) {

			e.printStackTrace();

		    }

		// Marks every node as not initialized first, so isServiceStarted reports false for each
		// node until the loop below confirms it.
		for (int i = 0; i < nodes.length; i++) { // iterates on the servers
		    CCNode node = nodes[i];

		    servicesNotInitialized.put(node.getKey(), node.getKey());

		}

		for (int i = 0; i < nodes.length; i++) { // iterates on the servers
		    CCNode node = nodes[i];

		    // The progress text gets the node id, its 1-based position and the total; for example,
		    // the third of five nodes gives the id, "3" and "5".
		    String msg = rf.getMessageString("msg.gettingServerMsg");
		    msg = MessageFormat.format(msg, node.getId(), ""
			    + (i + 1), "" + nodes.length);
		    status.setAttribute("_ccMessage", msg);

		    boolean started = false;

		    try {
			// call only for the engines started or all started
			// some engine may not get started, so we don't need to call any services for that engine
			int attemptNo = cc.getAgent().isNodeServiceStartedOrAll(
				node.getKey());
			// An attempt number of 0 or more counts as started. A result of -1, or an exception,
			// leaves the node in servicesNotInitialized and skips loading its properties.
			if (attemptNo > -1) {
			    started = true;
			}

		    } catch (Exception e1) {
			logger.error(e1);
		    }
		    if (started) {

			cc.loadNodeProperties(node);
			node.setInit(true);
			servicesNotInitialized.remove(node.getKey());

		    }

		    // Repaints after each node, whether or not its properties were loaded.
		    update();

		}

		// Running-node counts are recomputed once after all nodes are processed. The tree is then
		// repainted again, except under the browser agent.
		cc.refreshServerGroupsRunningNodesCount();
		// fire again to update again
		if (!ControlCenterProxy.isBrowserAgent())
		    update();

		status.setAttribute("_ccMessage", "");

		return null;
	    }

	    // Called on the worker thread, but only queues the repaint onto the event thread. Tree
	    // index 0 repaints the nodes tree, and any other index repaints the groups tree.
	    private void update() {
		// update the table if it is visible.
		Runnable refresh = new Runnable() {
		    public void run() {
			if (ControlCenterMainApp.getMainApp().getCcPanel()
				.getDisplayedTreeIndex() == 0)
			    ControlCenterMainApp.getMainApp().getCcPanel()
				    .getTreeNodes().repaint();
			else
			    ControlCenterMainApp.getMainApp().getCcPanel()
				    .getTreeGroups().repaint();
		    }
		};

		SwingUtilities.invokeLater(refresh);
	    }

	    @Override
	    protected void process(List<Object> chunks) {
		super.process(chunks);
	    }

	    @Override
	    protected void done() {

	    }
	};
	// Returns at once while the worker keeps running.
	worker.execute();

    }

    /**
     * Starts a normal-priority thread that waits, as the worker does, for the visible main window.
     * It then loads the metadata field maps (falling back to proxy-built defaults when the agent
     * returns null), FTP properties, engine data, event processing and alerts, in that order, and
     * sets the status message for each stage.
     */
    public void doBackgroundTasks() {
	final ControlCenterProxy cc = ControlCenterProxy.getInstance();
	// Start the thread that loads metadata, servers, alerts and events in the background.
	Thread nodeThread = new Thread() {
	    public void run() {

		try {
		    // make sure wait until user views trees
		    Thread.currentThread().sleep(2000);
		} catch (InterruptedException e1) {
		    // ignore interrupt
		}

		while (ControlCenterMainApp.getMainApp() == null
			|| !ControlCenterMainApp.getMainApp().isVisible())
		    // wait for main applet ready and visible before start to load all properties to avoid popping up exception too early
		    try {
			sleep(1000);
		    } catch (InterruptedException e) {

			e.printStackTrace();

		    }

		CCStatus status = CCStatus.getCCStatus();
		status.setAttribute("_ccMessage", rf
			.getMessageString("msg.logon.gettingserversalertsandevents"));

		IControlCenterAgent agent = ControlCenterProxy.getAgent();

		CCMetadataFieldMap metadataFieldMap = agent
			.getMetadataFieldMap();
		if (metadataFieldMap == null)
		    metadataFieldMap = cc.buildDefaultMetadataFieldMap();

		ControlCenterProxy.setMetadataFieldMap(metadataFieldMap);

		CCServerMetadataFieldMap serverMetadataFieldMap = agent
			.getServerMetadataFieldMap();
		if (serverMetadataFieldMap == null)
		    serverMetadataFieldMap = cc
			    .buildDefaultServerMetadataFieldMap();

		ControlCenterProxy
			.setServerMetadataFieldMap(serverMetadataFieldMap);
		// FTP field properties are optional here: a CCException is logged and loading continues.
		try {
		    Properties ftpFieldsProps = agent.getFTPFieldsProperties();
		    cc.setFtpFieldsProps(ftpFieldsProps);
		} catch (CCException e1) {
		    logger.error(e1);
		}
		logger.info("Logon: Getting Servers " + new Date());

		// A shared flag limits this block to one run. The flag is set only after node service
		// data, server groups and the group tree model have all loaded, so any failure is logged
		// and leaves the flag unset.
		if (!GUIConnectionUtils.isEngineInitedAtLogonTime()) {
		    try {
			// only need run once at logon time
			ControlCenterProxy.getInstance().getNodeServiceData(false);
			ControlCenterProxy.getInstance().refreshServerGroups();

			ControlCenterMainApp.getMainApp().getCcPanel()
				.replaceGroupTreeModel();
			GUIConnectionUtils.setEngineInitedAtLogonTime(true);
		    } catch (Exception e) {
			// log the exception and continue

			logger.error(e);
		    }
		}
		logger.info("Logon: Finished Getting Servers " + new Date());
		// Event processing starts after the server step has been attempted, whether or not it
		// succeeded, and before alerts are fetched.
		ControlCenterProxy.getInstance().getAgent()
			.startAllEventProcessing();
		status.setAttribute("_ccMessage", rf
			.getMessageString("msg.logon.gettingalertsandevents"));

		logger.info("Logon: Getting Alerts " + new Date());
		ControlCenterProxy.getInstance().getAlertData();
		logger.info("Logon: Finished Getting Alerts " + new Date());

		status.setAttribute("_ccMessage", "");

		ControlCenterMain.guiMemory();
	    }
	};
	nodeThread.setPriority(Thread.NORM_PRIORITY);
	nodeThread.start();

    }

    /**
     * Returns the live map itself, so callers see, and can change, the state the worker uses.
     */
    public Map getServicesNotInitialized() {
	return servicesNotInitialized;
    }
    
    /**
     * True for any key absent from the map, including every node before serverInfoRetreivalTask
     * has run.
     */
    public boolean isServiceStarted(String nodeKey) {
	return !servicesNotInitialized.containsKey(nodeKey);
    }

    /**
     * Marks a node as started from outside the worker; removing a key that is not present changes
     * nothing.
     */
    public void serviceStarted(String nodeKey) {
	 servicesNotInitialized.remove(nodeKey);
    }

    /**
     * Makes the same tree choice as the worker's update(), but does nothing when the main window
     * or its panel is missing.
     */
    private void updateTree() {
	if (ControlCenterMainApp.getMainApp() != null
		&& ControlCenterMainApp.getMainApp().getCcPanel() != null) {
	    Runnable refresh = new Runnable() {
		public void run() {
		    if (ControlCenterMainApp.getMainApp().getCcPanel()
			    .getDisplayedTreeIndex() == 0)
			ControlCenterMainApp.getMainApp().getCcPanel()
				.getTreeNodes().repaint();
		    else
			ControlCenterMainApp.getMainApp().getCcPanel()
				.getTreeGroups().repaint();
		}
	    };

	    SwingUtilities.invokeLater(refresh);
	}
	
    }

}
