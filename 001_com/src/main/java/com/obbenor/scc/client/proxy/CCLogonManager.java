/*
 * Runs the client logon sequence, then fills the shared ControlCenterProxy once the user is
 * authenticated. logon authenticates through the agent and then loads time zones, typed groups,
 * node names, roles, users and server groups in order. It updates the status message shown to the
 * user at each stage and finally starts doBackgroundTasks. Two background jobs, a thread in
 * doBackgroundTasks and a SwingWorker in serverInfoRetreivalTask, wait until the main window is
 * visible before they fetch metadata, events, discovery data and per-node properties.
 * servicesNotInitialized is shared between the worker and callers of isServiceStarted, and tree
 * repaints are posted to the Swing event thread.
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
import java.util.Collections;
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
     * Single shared instance; volatile so the double-checked lock in getLogonManager publishes it
     * fully built.
     */
    static volatile CCLogonManager logon;
    
    protected ResourcesFactory rf = ResourcesFactory.getInstance();
    
    static Object lock = new Object ();
    
    private static final Logger logger = Logger.Factory.getLogger(CCLogonManager.class);
    
    CCStatus status = CCStatus.getCCStatus();
    
    /**
     * Keys of nodes whose service has not yet been found started. The map is synchronized because
     * the background worker writes it while other threads read it.
     */
    Map servicesNotInitialized = Collections.synchronizedMap(new HashMap());
	
    protected CCLogonManager() {
    }
    
    public static CCLogonManager getLogonManager() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from creating two instances.
        if (logon == null){
            synchronized(lock) {
                if (logon == null)
                    logon = new CCLogonManager();
            }
        }
        return logon;
    }
    
    public void logon(String userid, String password, String host, String port, int mode, boolean reconnect, ControlCenterProxy cc) throws CCException {
        CCUser ccUser = null;
        IControlCenterAgent agent = ControlCenterProxy.getAgent();
        // Reused status array: index 0 holds a resource key that changes per stage and is passed
        // to cc again, and index 1 stays empty.
        String[] logonStatusMessage = {"msg.logon.empty",""};
        try
        {
            ccUser = agent.logon(userid, password, host, port, mode);
            cc.setUser(ccUser);
            // Thrown inside the try, so it goes through the CCLogonException handler below, which
            // logs and rethrows it.
            if(!agent.isExtendedAuthAllowed()) {
                throw new CCLogonException("extended authentication check failed");
            }
            logonStatusMessage[0] = "msg.logon.version";
           
        }
        catch (CCLogonException ex)
        {
            // Each handler resets the status key and rethrows the same exception, so logon stops
            // and the caller sees the original failure.
            logonStatusMessage[0] = "msg.logon.empty";
            logger.error("Proxy: Logon Exception");
            throw ex;
        }
        catch (CCCommunicationException ex)
        {
            logonStatusMessage[0] = "msg.logon.empty";
            logger.error("Proxy: Logon Exception");
            throw ex;
        }
        catch (CCException e)
        {
            logonStatusMessage[0] = "msg.logon.empty";
            logger.error("Proxy: Logon Exception " + e.getMessage());
            throw e;
        }
        cc.setLogonStatusMessage(logonStatusMessage);
        // A failure to read the agent name is ignored: the CC name is not set and logon goes on.
        try {
            String ccName = cc.getSccAgentName();
            cc.setCcName(ccName);
        } catch (Exception e) {
            
        }
        
        HashMap timeZones = agent.getCCTimeZonesMap();
        // Time zones are replaced only when the agent returns a non-empty map.
        if(timeZones!=null && timeZones.size()>0)CCTimeZones.setTimeZones(timeZones);
        String[] nodeTypes = agent.getNodeTypes();
        String roleName = agent.getUserRoleName(userid);
        ccUser.setAttribute("roleId", roleName);
        
        CCOrderedList typedGroups = cc.getTypedGroups();
        // Starts at index 1, so the first node type gets no typed group; groups that already exist
        // are kept rather than recreated.
        for(int i = 1; i < nodeTypes.length; i++)
        {
            String nodeType = nodeTypes[i];
            CCGroup typedGroup = (CCGroup)typedGroups.get(nodeType);
            if(typedGroup == null)
            {
                typedGroup = new CCGroup(nodeType, ControlCenterProxy.getLongTypeName(nodeType));
                typedGroups.add(typedGroup);
            }
        }
        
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
        
        logger.info("ControlCenterProxy: Getting Users");
        logonStatusMessage[0] = "msg.logon.gettinguserlist";
        cc.setLogonStatusMessage(logonStatusMessage);
        CCOrderedList userList = cc.getUsers();
        userList.replaceList(agent.getUserList());
        // Lowercased id of the logged-on user, used by the case-insensitive fallback below.
        String ui = ccUser.getId().toLowerCase();
        // Swaps in the user object from the fresh list; if neither the exact nor the
        // case-insensitive match succeeds, null is set as the user.
        ccUser = (CCUser)userList.get(ccUser.getId());
        if(ccUser == null) {
            // fall back to a case-insensitive match on the user id
            List l = userList.getList();
            Iterator iterator = l.iterator();
            while(iterator.hasNext()) {
                CCUser ccu = (CCUser)iterator.next();
                String ui2 = ccu.getId().toLowerCase();
                if(ui.equalsIgnoreCase(ccu.getId())) {
                    ccUser = ccu;
                    break;
                }
            }
        }
        cc.setUser(ccUser);
        
        logonStatusMessage[0] = "msg.logon.gettingusergroups";
        cc.setLogonStatusMessage(logonStatusMessage);
        // The remaining refreshes run in order, then background loading starts on its own thread,
        // so logon returns before metadata and discovery data arrive.
        cc.refreshServerGroups();
        
        cc.refreshManagedNodeLimit();
        
        cc.refreshConfigurationNodeLimit();
        
        CCOrderedListManager.getInstance().updateAllSearchLists();
        doBackgroundTasks();
    }
    
    /**
     * Loads the server licenses and the node names of every node type into the proxy.
     * @param cc
     * @param nodeTypes
     * @throws CCException
     */
    public void loadNodeNames(ControlCenterProxy cc, String[] nodeTypes) throws CCException {
        
        // Read before loading; when no user is set the agent is asked for nodes with a null role.
        CCUser ccUser = cc.getUser();
        String[] logonStatusMessage = new String[2];
        logonStatusMessage[0] = "msg.logon.gettingservers";
        logonStatusMessage[1] = "";
        cc.setLogonStatusMessage(logonStatusMessage);
        IControlCenterAgent agent = ControlCenterProxy.getAgent();
        CCOrderedListUniqueMap serverLicenseList = cc.getServerLicenseList();
        // Licenses are replaced and the serverLicense ordered list updated before any node is
        // loaded.
        serverLicenseList.replaceList((ArrayList) agent.getServerLicenseList());
        CCOrderedListManager.getInstance().updateOrderedList("serverLicense");
        cc.addEngineListener();
        CCNode[] nodes = null;
        long tValid = System.currentTimeMillis();
        // The loop index doubles as the node type code passed to the agent, starting at 1 as in
        // logon.
        for (int i = 1; i < nodeTypes.length; i++) {
            if (ccUser == null) {
                nodes = agent.getNodesWithNamesOnly(i, null);
            } else {
                nodes = agent.getNodesWithNamesOnly(i, ccUser.getRoleId());
            }
            if(nodes != null && nodes.length > 0) {
                // The group is chosen from the first node's type and given the whole array; null
                // entries are then skipped when nodes are added one by one.
                CCGroup typedGroup = cc.getTypedGroup(nodes[0].getType());
                typedGroup.initNodes(nodes);
            }
            // The null test in the loop condition ends the loop at once when the agent returned no
            // array.
            for(int j = 0; nodes!=null && j < nodes.length; j++)
            {
                if (nodes[j] == null)
                    continue;
                cc.addInitialNode(nodes[j]);
            }
        }
        // For each OSA type code, one node service ObjectName is built per server name and the
        // nodes are fetched together.
        Map<Integer, List<String>> osaServersByTypeCode = agent.getOsaServers();
        Iterator<Integer> keys = osaServersByTypeCode.keySet().iterator();
        while (keys.hasNext()) {
            Integer type = keys.next();
            ArrayList<javax.management.ObjectName> objectNames = new ArrayList<javax.management.ObjectName>();
            Iterator<String> servers = osaServersByTypeCode.get(type).iterator();
            while (servers.hasNext()) {
                String serverName = servers.next();
                objectNames.add(ControlCenterProxy.getNodeServiceObjectName(serverName, type.toString()));
            }
            try {
                nodes = agent.getNodes(type.toString(), objectNames); 
                for (CCNode node :nodes) {
                    cc.addInitialNode(node);
                }
            } catch (Exception e) {
                // A failure for one type code is logged, and the other type codes still load.
                logger.error("Exception adding node", e);
            }
        }
        // Repaint once all nodes are added.
        updateTree();
    }
    
    /**
     * Loads the properties of every node whose service is started, in the background.
     */
    public void serverInfoRetreivalTask() {
        final ControlCenterProxy cc = ControlCenterProxy.getInstance();
        // Node array taken at call time; nodes added later are not checked by this run.
        final CCNode[] nodes = cc.getNodes();
        
        
        SwingWorker worker = new SwingWorker () {

            protected Object doInBackground() throws Exception {

                // Waits 2 seconds, then polls once a second until the main window exists and is
                // visible; an interrupt during this first sleep ends the task.
                Thread.currentThread().sleep(2000);
                while(ControlCenterMainApp.getMainApp() == null || !ControlCenterMainApp.getMainApp().isVisible()) {
                    try {
                        Thread.currentThread().sleep(1000);
                    } catch(InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Every node is marked not initialized before any check, so isServiceStarted
                // returns false for each node until its own check succeeds.
                for(int i = 0; i < nodes.length;i++) {
                    CCNode node = nodes[i];
                    servicesNotInitialized.put(node.getKey(), node.getKey());
                }
                for(int i = 0; i < nodes.length;i++) {
                    CCNode node = nodes[i];
                    String msg = rf.getMessageString("msg.gettingServerMsg");
                    // Progress text gets the node id, its 1-based position and the total, e.g. i =
                    // 2 of 10 nodes gives 3 and 10.
                    msg = MessageFormat.format(msg, new Object[] {node.getId(),"" +(i+1),""+nodes.length});
                    status.setAttribute("_ccMessage", msg);
                    boolean started = false;
                    
                    try {
                        // Any result above -1 counts as started. An exception is logged and
                        // treated as not started, so the node stays in servicesNotInitialized.
                        int j = ControlCenterProxy.getAgent().isNodeServiceStartedOrAll(node.getKey());
                        
                        if(j>-1)started = true;
                    }catch(Exception e) {
                        logger.error(e);
                    }
                    if(started) {
                        cc.loadNodeProperties(node);
                        node.setInit(true);
                        servicesNotInitialized.remove(node.getKey());
                    }
                    // Repaint after every node so progress shows as it goes.
                    update();
                }
                cc.refreshServerGroupsRunningNodesCount();
                // The final repaint is skipped for the browser agent.
                if(!ControlCenterProxy.isBrowserAgent())update();
                status.setAttribute("_ccMessage", "");
                return null;
            }
            
            // Repaints the shown tree on the event thread: the nodes tree for index 0, the groups
            // tree otherwise. The main app and its panel must exist by then.
            private void update() {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if(ControlCenterMainApp.getMainApp().getCcPanel().getDisplayedTreeIndex() == 0)
                            ControlCenterMainApp.getMainApp().getCcPanel().getTreeNodes().repaint();
                        else
                            ControlCenterMainApp.getMainApp().getCcPanel().getTreeGroups().repaint();
                    }
                });
                
            }
            protected void process(List chunks) {
                super.process(chunks);
            }
            // No completion handling; the result and any exception from doInBackground are not
            // read.
            protected void done() {
            }
        }
        ;
        
        worker.execute();
    }
    
    
     /**
      * Starts a thread that waits for the visible main window, then loads metadata field maps, FTP
      * field properties and node service data. It then starts event processing and requests the
      * discovery lists, reporting each stage through the status message.
      */
     public void doBackgroundTasks() {
            final ControlCenterProxy cc = ControlCenterProxy.getInstance();
            Thread nodeThread = new Thread() {
            public void run() {
                try {
                    // An interrupt during the initial 2-second wait is ignored.
                    Thread.currentThread().sleep(2000);
                } catch(InterruptedException e) {
                }
                
                while(ControlCenterMainApp.getMainApp() == null || !ControlCenterMainApp.getMainApp().isVisible()) {
                    try {
                        sleep(1000);
                    } catch(InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                
                CCStatus status = CCStatus.getCCStatus();
                status.setAttribute("_ccMessage", rf.getMessageString("msg.logon.gettingserversalertsandevents"));
                
                IControlCenterAgent agent = ControlCenterProxy.getAgent();
                
                CCMetadataFieldMap metadataFieldMap = agent.getMetadataFieldMap();
                
                // Default maps built by the proxy are used when the agent returns null.
                if (metadataFieldMap == null)
                    metadataFieldMap = cc.buildDefaultMetadataFieldMap();
                
                ControlCenterProxy.setMetadataFieldMap(metadataFieldMap);
                
                CCServerMetadataFieldMap serverMetadataFieldMap = agent.getServerMetadataFieldMap();
                
                if (serverMetadataFieldMap == null)
                    serverMetadataFieldMap = cc.buildDefaultServerMetadataFieldMap();
                
                ControlCenterProxy.setServerMetadataFieldMap(serverMetadataFieldMap);
                
                // FTP field errors are logged so the later steps still run.
                try {
                    Properties ftpFieldsProps = agent.getFTPFieldsProperties();
                    cc.setFtpFieldsProps(ftpFieldsProps);
                } catch(CCException e) {
                    logger.error(e);
                }
                
                logger.info("Logon: Getting Servers "+new Date());
                
                // Node service data and the group tree load only while the flag is false. The flag
                // is set only after all three calls succeed, so a failure leaves it false.
                if (!GUIConnectionUtils.isEngineInitedAtLogonTime())
                {
                    try {
                        ControlCenterProxy.getInstance().getNodeServiceData(false);
                        ControlCenterProxy.getInstance().refreshServerGroups();
                        ControlCenterMainApp.getMainApp().getCcPanel().replaceGroupTreeModel();	                    
                        
                        GUIConnectionUtils.setEngineInitedAtLogonTime(true);
                    } catch (Exception e) {
                    	logger.error(e);
                    }
                }
                
                logger.info("Logon: Finished Getting Servers "+new Date());
                 
                 ControlCenterProxy.getInstance();
                 // Event processing starts after server data and before the discovery lists are
                 // requested.
                 ControlCenterProxy.getAgent().startAllEventProcessing();
                 
                status.setAttribute("_ccMessage", rf.getMessageString("msg.logon.gettingdiscoverydata"));
                
                ControlCenterProxy.getInstance().getExplorerNodeList();
                ControlCenterProxy.getInstance().getDiscoveredNodeList();
                ControlCenterProxy.getInstance().getMyNodeList();
                logger.info("Logon: Finished Getting Discovery Data "+new Date());
                status.setAttribute("_ccMessage","");
                
                ControlCenterMain.guiMemory();
            }
        };
        
        nodeThread.setPriority(Thread.NORM_PRIORITY);
        nodeThread.start();
    }

    /**
     * Returns the live synchronized map, not a copy.
     */
    public Map getServicesNotInitialized() {
        return servicesNotInitialized;
    }
    
    /**
     * True for any key not in the map, including nodes never marked and every node before the
     * worker has marked them.
     */
    public boolean isServiceStarted(String nodeKey) {
        return !servicesNotInitialized.containsKey(nodeKey);
        
    }
    public void serviceStarted(String nodeKey) {
        servicesNotInitialized.remove(nodeKey);
    }
    
    private void updateTree() {
        if (ControlCenterMainApp.getMainApp() == null || ControlCenterMainApp.getMainApp().getCcPanel() == null)
            return;  // nothing to repaint while the main app or its panel is not available
        // Same tree choice as the worker's update: the nodes tree at index 0, the groups tree
        // otherwise.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if(ControlCenterMainApp.getMainApp().getCcPanel().getDisplayedTreeIndex() == 0)
                    ControlCenterMainApp.getMainApp().getCcPanel().getTreeNodes().repaint();
                else
                    ControlCenterMainApp.getMainApp().getCcPanel().getTreeGroups().repaint();
            }
        });
    }

}
