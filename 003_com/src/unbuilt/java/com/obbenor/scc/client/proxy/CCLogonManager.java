/*
 * Drives a client logon and the loading that follows it. One lazily created manager runs logon,
 * which authenticates through the proxy's agent and then fills the proxy's typed groups, node
 * tree, roles and users in a fixed order while posting progress keys. It ends by starting
 * doBackgroundTasks. That thread, and the SwingWorker in serverInfoRetreivalTask, wait until the
 * main window is visible, then fetch more data and repaint the tree. The node count taken during
 * logon decides whether the tree is rendered and whether file agents are shown.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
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

import javax.management.ObjectName;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class CCLogonManager implements Constants {

    /**
     * Single shared instance, created on the first call of getLogonManager; volatile so the
     * double-checked creation there publishes a fully built object to other threads.
     */
    static volatile CCLogonManager logon;
    protected ResourcesFactory rf = ResourcesFactory.getInstance();
    /**
     * Monitor guarding the creation of logon.
     */
    static Object lock = new Object();
    private static final Logger logger = Logger.Factory.getLogger(CCLogonManager.class);
    /**
     * Shared status holder; its "_ccMessage" attribute carries the progress text during background
     * loading and is reset to an empty string when a phase ends.
     */
    CCStatus                   status  = CCStatus.getCCStatus();
    /**
     * Used as a set of node keys, with each key mapped to itself. The worker in
     * serverInfoRetreivalTask fills it, and entries are removed as services are found started or
     * reported through serviceStarted.
     */
    Map                        servicesNotInitialized = new HashMap();
    /**
     * Whether file agents are shown in the tree. If not enabled by the SHOW_FILE_AGENTS property, it is
     * enabled at logon when the number of visible tree nodes is less than or equal to 5000.
     */
    public static boolean SHOW_FILE_AGENTS = Util.getBooleanPropertyValue("SHOW_FILE_AGENTS", false);
    /**
     * Node count from the last logon; it is 0 until then, so isRenderTree returns true before any
     * logon.
     */
    private int                treeNodes     = 0;
    /**
     * Cache for getTreeNodeSizeLimit; null means the limit has not been read yet.
     */
    private Integer            treeNodeSizeLimit = null;

    protected CCLogonManager() {
    }

    public static CCLogonManager getLogonManager() {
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
     * Runs the whole logon sequence. A CCException from the agent logon or the authentication
     * check is logged and rethrown, so nothing after it runs. Later agent calls are not caught
     * here and end the logon part-way, with the proxy keeping whatever was set so far. mode is
     * passed to the agent unchanged; reconnect is not read.
     */
    public void logon(String userid, String password, String host, String port, int mode, boolean reconnect, ControlCenterProxy cc)
        throws CCException {

        CCUser ccUser = null;

        IControlCenterAgent agent = cc.getAgent();

        // Reused for every progress update: element 0 is a message key and element 1 a detail
        // string.
        String[] logonStatusMessage = { "msg.logon.empty", "" };

        try {
            ccUser = agent.logon(userid, password, host, port, mode);
            // The user is stored before the authentication check, so it stays set on the proxy
            // even when that check throws.
            cc.setUser(ccUser);

            if (agent.isExtendedAuthAllowed() == true) {
                logonStatusMessage[0] = "msg.logon.version";
            } else {
                // Thrown inside the try, so the CCLogonException handler below logs and rethrows
                // it.
                throw new CCLogonException("extended authentication check failed");
            }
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
            logger.error("Proxy: Logon Exception " + e.getMessage());
            throw e;
        }

        cc.setLogonStatusMessage(logonStatusMessage);
        
        // A failure to read the agent name is ignored and leaves the proxy's name unchanged.
        try {
            String ccName = cc.getSccAgentName();
            cc.setCcName(ccName);
        } catch (Exception e) {}

        HashMap timeZones = agent.getCCTimeZonesMap();

        // A null or empty map leaves the time zones that were set before in place.
        if (timeZones != null && timeZones.size() > 0) {
            CCTimeZones.setTimeZones(timeZones);
        }

        String[] nodeTypes = agent.getNodeTypes();
        String roleName = agent.getUserRoleName(userid);
        ccUser.setAttribute("roleId", roleName);

        // initialize group objects, potential there are node types with no nodes
        CCOrderedList typedGroups = cc.getTypedGroups();

        // Starts at index 1, so nodeTypes[0] never gets a group. For the other types a group is
        // created only when none exists, so a repeated logon adds none twice.
        for (int i = 1; i < nodeTypes.length; i++) {

            String nodeType = nodeTypes[i];
            CCGroup typedGroup = (CCGroup) typedGroups.get(nodeType);

            if (typedGroup == null) {
                typedGroup = new CCGroup(nodeType, cc.getLongTypeName(nodeType));
                typedGroups.add(typedGroup);
            }
        }

        /**
         * Get total number of visible tree nodes, counting stops once the tree node size limit is exceeded.
         */
        treeNodes = getNumberOfNodes(cc, nodeTypes);
        
        // If not already enabled, show file agents only when the total node count is small enough
        if (!SHOW_FILE_AGENTS) {
        	// This fixed 5000 is separate from getTreeNodeSizeLimit: 4800 nodes turns file agents
        	// on, while 5200 leaves the flag false. Once true, the static flag stays true for
        	// later logons.
        	SHOW_FILE_AGENTS = treeNodes <= 5000;
        }

        // Must follow the group loop above, because loadNodeNames looks groups up by node type and
        // initialises them.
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
        roleList.replaceList(agent.getRoleList());            // just get the list of all roles

        logger.info("ControlCenterProxy: Getting Users");
        logonStatusMessage[0] = "msg.logon.gettinguserlist";
        cc.setLogonStatusMessage(logonStatusMessage);

        CCOrderedList userList = cc.getUsers();        
        userList.replaceList(agent.getUserList());

        // Lower-cased id of the user returned by the agent, kept for the fallback search if the
        // exact lookup below misses.
        String ui = ccUser.getId().toLowerCase();

        // Replaces the agent's logon user with the matching entry of the freshly loaded user list.
        ccUser = (CCUser) userList.get(ccUser.getId());

        // Fall back to a case-insensitive match on the user id
        if (ccUser == null) {
            List l = userList.getList();

            Iterator li = l.iterator();

            while (li.hasNext()) {
                CCUser ccu = (CCUser) li.next();
                String un = ccu.getId().toLowerCase();

                // If nothing matches, ccUser stays null and the proxy's user is set to null below.
                if (ui.equalsIgnoreCase(ccu.getId())) {
                    ccUser = ccu;
                    break;
                }
            }
        }

        cc.setUser(ccUser);

        logonStatusMessage[0] = "msg.logon.gettingusergroups";
        cc.setLogonStatusMessage(logonStatusMessage);        
        // Server groups and node limits are refreshed only after the user is resolved. The search
        // lists are then rebuilt from the loaded lists, and the background thread starts last.
        cc.refreshServerGroups();
        cc.refreshManagedNodeLimit();
        cc.refreshConfigurationNodeLimit();

        CCOrderedListManager.getInstance().updateAllSearchLists();
        doBackgroundTasks();
    }

    /**
     * Loads the nodes visible to the current user, by name only, into the typed groups and the
     * initial tree. It then adds the OSA servers and loads all node properties. If the proxy has
     * no user, no role id is passed to the agent.
     */
    public void loadNodeNames(ControlCenterProxy cc, String[] nodeTypes) throws CCException {
        CCUser ccUser = cc.getUser();
        
        String[] logonStatusMessage = new String[2];
        logonStatusMessage[0] = "msg.logon.gettingservers";
        logonStatusMessage[1] = "";
        cc.setLogonStatusMessage(logonStatusMessage);
        
        IControlCenterAgent agent = cc.getAgent();

        CCOrderedListUniqueMap serverLicenseList = cc.getServerLicenseList();
        // Replaces the server license list and has the list manager refresh the ordered list
        // registered as "serverLicense" before any nodes are loaded.
        serverLicenseList.replaceList((ArrayList) agent.getServerLicenseList());
        CCOrderedListManager.getInstance().updateOrderedList("serverLicense");
        cc.addEngineListener();

        CCNode[] nodes = null;
        long startT = System.currentTimeMillis();
        
        // The loop index doubles as the type code sent to the agent. The group is chosen by the
        // type of the first returned node and must already exist, which logon's group loop
        // provides.
        for (int i = 1; i < nodeTypes.length; i++) {

            logonStatusMessage[1] = "Type " + i;
        	  
        	if (ccUser == null) {
                    nodes = agent.getNodesWithNamesOnly(i,null);
            } else {
                    nodes = agent.getNodesWithNamesOnly(i, ccUser.getRoleId());
            }

            if (nodes != null && nodes.length > 0) {
                CCGroup typedGroup = cc.getTypedGroup(nodes[0].getType());
                typedGroup.initNodes(nodes);
                // isRenderTree depends on the node count taken by getNumberOfNodes during logon.
                cc.addInitialNodes(nodes, isRenderTree());
            }
        }

        // Maps each type code to server names. Each name becomes a node service object name for
        // that type, and one fetch per type adds the returned nodes.
        Map<Integer, List<String>> osaServersByTypeCode = agent.getOsaServers();
        for (Integer type : osaServersByTypeCode.keySet()) {
            logonStatusMessage[1] = "Type " + type;

            ArrayList<ObjectName> objectNames = new ArrayList<ObjectName>();
            for (String serverName : osaServersByTypeCode.get(type)) {
                objectNames.add(cc.getNodeServiceObjectName(serverName, type.toString()));
            }

            try {
                nodes = agent.getNodes(type.toString(), objectNames);
                for (CCNode node : nodes) {
                    cc.addInitialNode(node, isRenderTree());
                }
            } catch (Exception e) {
                logger.error("Exception adding node", e);
            }
        }

        // The repaint is queued on the event thread before the node properties are loaded.
        updateTree();

        cc.loadAllNodeProperties();
    }

    /**
     * <p>
     * Runs in the background once the main window is visible. All nodes are first marked as not initialized.
     * </p>
     * <p>
     * For each node it asks the agent whether the node service is started; if so, the node properties are
     * loaded and the node is marked as initialized.
     * </p>
     * <p>
     * A status message is set while the nodes are processed.
     * </p>
     */
    public void serverInfoRetreivalTask() {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        final CCNode[] nodes = cc.getNodes();
        // Captures the node array at call time; nodes added later are not checked.
        SwingWorker worker = new SwingWorker<List<Object>, Object>() {
            protected List<Object> doInBackground() throws Exception {
                // Fixed two-second pause, then a one-second poll until the main window exists and
                // is visible. An interrupt during this first pause ends doInBackground with the
                // exception.
                Thread.currentThread().sleep(2000);
                // Wait until the main window is visible.
                while (ControlCenterMainApp.getMainApp() == null || !ControlCenterMainApp.getMainApp().isVisible()) {
                    try {
                        Thread.currentThread().sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Every node is marked first, so isServiceStarted returns false for each of them
                // until the check below clears the started ones.
                for (int i = 0; i < nodes.length; i++) {
                    CCNode node = nodes[i];
                    servicesNotInitialized.put(node.getKey(), node.getKey());
                }
                for (int i = 0; i < nodes.length; i++) {
                    CCNode node = nodes[i];
                    String msg = rf.getMessageString("msg.gettingServerMsg");
                    // Format the status message with node id and total nodes count.
                    msg = MessageFormat.format(msg, node.getId(), "" + (i + 1), "" + nodes.length);
                    status.setAttribute("_ccMessage", msg);
                    boolean started = false;
                    try {
                        // A return of 0 or more counts as started. A negative result or an
                        // exception leaves the node marked as not initialized.
                        int j = cc.getAgent().isNodeServiceStartedOrAll(node.getKey());
                        if (j > -1) {
                            started = true;
                        }
                    } catch (Exception ex) {
                        logger.error(ex);
                    }
                    if (started) {
                        cc.loadNodeProperties(node);
                        node.setInit(true);
                        servicesNotInitialized.remove(node.getKey());
                    }
                    // Queues a repaint after each node so progress shows as nodes are initialised.
                    update();
                }
                cc.refreshServerGroupsRunningNodesCount();
                // Extra repaint after the running counts are refreshed; it is skipped for a
                // browser agent.
                if (!cc.isBrowserAgent()){
                	update();
                }
                status.setAttribute("_ccMessage", "");
                return null;
            }

            // Repaints whichever tree is displayed, on the event thread: index 0 is the nodes
            // tree, any other index the groups tree.
            private void update() {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (ControlCenterMainApp.getMainApp().getCcPanel().getDisplayedTreeIndex() == 0) {
                            ControlCenterMainApp.getMainApp().getCcPanel().getTreeNodes().repaint();
                        } else {
                            ControlCenterMainApp.getMainApp().getCcPanel().getTreeGroups().repaint();
                        }
                    }
                });
            }

            @Override
            protected void process(List<Object> chunks) {
                super.process(chunks);
            }

            @Override
            protected void done() {
            }
        };
        worker.execute();
    }

    /**
     * Starts a normal-priority thread that waits for the visible main window. It then loads the
     * metadata field maps, FTP field properties, node service data and discovery lists, and starts
     * event processing, updating the status message between phases.
     */
    public void doBackgroundTasks() {
        final ControlCenterProxy cc = ControlCenterProxy.getInstance();
        Thread nodeThread = new Thread() {
            public void run() {
                try {
                    // Unlike the worker above, an interrupt here is ignored and the wait
                    // continues.
                    Thread.currentThread().sleep(2000);
                } catch (InterruptedException ex) {
                    // ignore
                }
                // Wait until the main window is visible.
                while (ControlCenterMainApp.getMainApp() == null || !ControlCenterMainApp.getMainApp().isVisible()) {
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                CCStatus status = CCStatus.getCCStatus();
                status.setAttribute("_ccMessage", rf.getMessageString("msg.logon.gettingserversalertsandevents"));
                IControlCenterAgent agent = cc.getAgent();
                CCMetadataFieldMap metadataFieldMap = agent.getMetadataFieldMap();
                // When the agent returns no map, a default built by the proxy is used; the server
                // map below follows the same rule.
                if (metadataFieldMap == null) {
                    metadataFieldMap = cc.buildDefaultMetadataFieldMap();
                }
                cc.setMetadataFieldMap(metadataFieldMap);
                CCServerMetadataFieldMap serverMetadataFieldMap = agent.getServerMetadataFieldMap();
                if (serverMetadataFieldMap == null) {
                    serverMetadataFieldMap = cc.buildDefaultServerMetadataFieldMap();
                }
                cc.setServerMetadataFieldMap(serverMetadataFieldMap);
                try {
                    Properties ftpFieldsProps = agent.getFTPFieldsProperties();
                    cc.setFtpFieldsProps(ftpFieldsProps);
                } catch (CCException e1) {
                    logger.error(e1);
                }

                logger.info("Logon: Getting Servers " + new Date());

                // Done once per session. The flag is set only after the node service data is
                // merged, the groups are refreshed and the group tree model is replaced, so a
                // failure leaves it unset and the next run repeats these steps.
                if (!GUIConnectionUtils.isEngineInitedAtLogonTime()) {
                    try {
                        ControlCenterProxy.getInstance().getNodeServiceData(false);// Node service data being merged onto
                                                                                   // inited server collection
                        ControlCenterProxy.getInstance().refreshServerGroups();
                        ControlCenterMainApp.getMainApp().getCcPanel().replaceGroupTreeModel();
                        GUIConnectionUtils.setEngineInitedAtLogonTime(true);
                    } catch (Exception ex) {
                        logger.error(ex);
                    }
                }

                logger.info("Logon: Finished Getting Servers " + new Date());

                ControlCenterProxy cc = ControlCenterProxy.getInstance();
                // Event processing starts only after the server data above has been loaded.
                ControlCenterProxy.getInstance().getAgent().startAllEventProcessing();

                status.setAttribute("_ccMessage", rf.getMessageString("msg.logon.gettingdiscoverydata"));

                // The returned lists are not used here.
                ControlCenterProxy.getInstance().getExplorerNodeList();
                ControlCenterProxy.getInstance().getDiscoveredNodeList();
                ControlCenterProxy.getInstance().getMyNodeList();
                logger.info("Logon: Finished Getting Discovery Data " + new Date());
                status.setAttribute("_ccMessage", "");
                ControlCenterMain.guiMemory();
            }
        };

        nodeThread.setPriority(Thread.NORM_PRIORITY);
        nodeThread.start();
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller affect isServiceStarted.
     */
    public Map getServicesNotInitialized() {
        return servicesNotInitialized;
    }

    /**
     * True for any key not currently marked, including keys never added, such as every key before
     * the worker has run.
     */
    public boolean isServiceStarted(String nodeKey) {
        return !servicesNotInitialized.containsKey(nodeKey);
    }

    /**
     * Clears the mark so isServiceStarted returns true for this node.
     */
    public void serviceStarted(String nodeKey) {
        servicesNotInitialized.remove(nodeKey);
    }

    /**
     * Does nothing when the main window or its panel is not built yet.
     */
    private void updateTree() {
        if (ControlCenterMainApp.getMainApp() != null && ControlCenterMainApp.getMainApp().getCcPanel() != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (ControlCenterMainApp.getMainApp().getCcPanel().getDisplayedTreeIndex() == 0) {
                        ControlCenterMainApp.getMainApp().getCcPanel().getTreeNodes().repaint();
                    } else {
                        ControlCenterMainApp.getMainApp().getCcPanel().getTreeGroups().repaint();
                    }

                }
            });
        }
    }

    /**
     * Adds up the names-only node counts for the user's role, type by type from index 1, and stops
     * after the first type that pushes the sum past the limit. With limit 5000 and counts 3000,
     * 2500 and 400, it returns 5500 without asking for the third type. Requires a user on the
     * proxy.
     */
    private int getNumberOfNodes(ControlCenterProxy cc, String[] nodeTypes) throws CCException {
        int nodeSize = 0;
        CCUser ccUser = cc.getUser();
        IControlCenterAgent agent = cc.getAgent();
        for (int ii = 1; ii < nodeTypes.length; ii++) {
            nodeSize += agent.getNodesWithNamesOnly(ii, ccUser.getRoleId()).length;
            if (nodeSize > getTreeNodeSizeLimit()) {
                break;
            }
        }
        return nodeSize;
    }

    /**
     * True when the logon count is within the limit. Counting stops only after the limit is
     * passed, so any exact total up to the limit still renders.
     */
    public boolean isRenderTree() {
        return treeNodes <= getTreeNodeSizeLimit();
    }

    /**
     * Get the tree node size limit from the system properties. Default to 5000 if TREE_NODE_SIZE_LIMIT is not specified in system.properties.
     * 
     * @return the tree node size limit
     */
    public int getTreeNodeSizeLimit() {
        // Read once and cached for the life of this manager. A non-numeric value makes
        // Integer.parseInt throw NumberFormatException, and the value is then not cached.
        if (this.treeNodeSizeLimit == null) {
            IControlCenterAgent agent = ControlCenterProxy.getInstance().getAgent();
            Properties prop = agent.getSystemProperties();
            if (prop == null) {
                this.treeNodeSizeLimit = 5000;
            } else {
                this.treeNodeSizeLimit = Integer.parseInt(prop.getProperty("TREE_NODE_SIZE_LIMIT", "5000"));
            }
        }
        return this.treeNodeSizeLimit;
    }
}
