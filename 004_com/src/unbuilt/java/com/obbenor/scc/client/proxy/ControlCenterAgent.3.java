/*
 * Client-side proxy that turns node, process, discovery, access-control and group requests into
 * remote management-bean invocations, all routed through invokeMBeanMethod. Per-node calls look up
 * the node's ObjectName in nodeObjectNamesMap by node key, while cluster-wide, discovery and
 * access calls target the fixed sccMBean, discMBean, accessMBean and nodeConfigService names.
 * Results come back as untyped objects or XML strings and are checked with instanceof or parsed by
 * CCOrderedList.createObject into CCUser, CCRole and CCGroup objects. A static flag shared by
 * every instance short-circuits the node-started checks once any node reports that all services
 * are up.
 */
package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.common.DateTimePreference;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.management.NotificationListener;
import javax.management.ObjectName;

public class ControlCenterAgent implements IControlCenterAgent, NotificationListener, Constants, Serializable {

    /**
     * One logger shared by all instances; most remote failures in the node-message and node-config
     * readers are logged here rather than rethrown.
     */
    private final static Logger logger = Logger.Factory.getLogger(ControlCenterAgent.class);

    /**
     * Static, so one instance seeing a result of 1 from isStartedOrAll makes both started checks
     * return at once on every instance; nothing in this class sets it back to false.
     */
    private static boolean allNodeServicesStarted = false;

    /**
     * Maps a node key, as returned by CCNode.getKey(), to the ObjectName of that node's remote
     * service; a missing key means per-node calls either return quietly or throw
     * msg.nodeDoesNotExistOrNoAccess.
     */
    private HashMap nodeObjectNamesMap = new HashMap();

    /**
     * Target of the cluster-wide node operations: pause, resume and delete of node services.
     */
    private ObjectName sccMBean;

    /**
     * Target of every user, role and server-group call.
     */
    private ObjectName accessMBean;

    /**
     * Target of all node discovery and explorer-list calls.
     */
    private ObjectName discMBean;

    /**
     * Target of getNodeConfig, which passes it the node id rather than a per-node ObjectName.
     */
    private ObjectName nodeConfigService;

    /**
     * Filled by readGroups; each call appends to this same list, so groups added by earlier calls
     * stay in the returned array.
     */
    protected ArrayList groups = new ArrayList();

    /**
     * Nodes that readGroups places into its second group; null entries and a null array are both
     * skipped there.
     */
    private com.obbenor.scc.client.proxy.CCNode[] nodes = null;

    private ControlCenterProxy cc = null;

    private CCUser user = null;

    public void getNodeMessages(CCNode node, Map remoteResult) throws CCException {
        // Reads an already-fetched result map instead of making a remote call; only the "messages"
        // entry is used, and it must be a Message[] for anything to be set.
        Object remoteErrors = remoteResult.get("messages");

        if (remoteErrors instanceof Message[]) {
            Message[] messages = (Message[]) remoteErrors;
            if (messages != null) {
                try {
                    // Slots are positional: 0 is the general message, 1 the logon error, 2 the
                    // license error. Each becomes the formatted date, a newline, then the text; a
                    // null slot sets null. With a 2-element array, for example, the license error
                    // is left as it was.
                    if (messages.length > 0)
                        node.setMessage(messages[0] != null ? DateTimePreference.formatDatePreference(messages[0].getDate())
                            + "\n" + messages[0].getMessage() : null);
                    if (messages.length > 1)
                        node.setLogonError(messages[1] != null ? DateTimePreference.formatDatePreference(messages[1].getDate())
                            + "\n" + messages[1].getMessage() : null);
                    if (messages.length > 2)
                        node.setLicenseError(messages[2] != null ? DateTimePreference.formatDatePreference(messages[2].getDate())
                            + "\n" + messages[2].getMessage() : null);
                } catch (Throwable t) {
                    // Any failure while formatting or setting is logged and swallowed, so setters
                    // already applied before the failure keep their new values.
                    logger.error(t);
                }
            }
        } else if (remoteErrors == null) {
            logger.error("getNodeMessages() returned 'null'.");
        } else {
            logger.error("getNodeMessages() returned unexpected class type (expected Message[]). class="
                + remoteErrors.getClass().getName());
        }
    }

    public void getNodeMessages(CCNode node) throws CCException {

        assert node != null;
        // The node key, not the node id, selects the remote service; a node without a mapping is
        // left unchanged with no log entry.
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null)
            return;

        String noErrorMsg = null;
        String logonErrorMsg = null;
        String licenseErrorMsg = null;
        Object remoteErrors = null;

        try {
            // A failed invocation is logged and leaves remoteErrors null, which then also logs the
            // "returned 'null'" message below.
            remoteErrors = invokeMBeanMethod(nodeService, "getNodeMessages");
        } catch (Throwable t1) {
            logger.error(t1);
        }

        if (remoteErrors instanceof Message[]) {
            Message[] messages = (Message[]) remoteErrors;
            if (messages != null) {
                try {
                    // Same slot mapping as the map-based overload: index 0 message, 1 logon error,
                    // 2 license error, each as date, newline, text.
                    if (messages.length > 0)
                        node.setMessage(messages[0] != null ? DateTimePreference.formatDatePreference(messages[0].getDate())
                            + "\n" + messages[0].getMessage() : null);
                    if (messages.length > 1)
                        node.setLogonError(messages[1] != null ? DateTimePreference.formatDatePreference(messages[1].getDate())
                            + "\n" + messages[1].getMessage() : null);
                    if (messages.length > 2)
                        node.setLicenseError(messages[2] != null ? DateTimePreference.formatDatePreference(messages[2].getDate())
                            + "\n" + messages[2].getMessage() : null);
                } catch (Throwable t) {
                    logger.error(t);
                }
            }
        } else if (remoteErrors == null) {
            logger.error("getNodeMessages() returned 'null'.");
        } else {
            logger.error("getNodeMessages() returned unexpected class type (expected Message[]). class="
                + remoteErrors.getClass().getName());
        }

    }

    public void getNodeConfig(CCNode node) throws CCException {
        assert node != null;
        try {
            // Asks the shared config service for the node's management object types by node id; a
            // non-ArrayList result fails the cast and, like any remote error, is only logged,
            // leaving the node's management functions unchanged.
            ArrayList l = (ArrayList) invokeMBeanMethod(nodeConfigService, "getManagementObjectTypes", node.getId());
            node.setManagementFunction(l);
        } catch (Throwable t) {
            logger.error(t);
        }
    }

    public void getNodeConfig(CCNode node, Map remoteResult) throws CCException {
        // Uses the "nodeConfig" entry of an already-fetched result; anything other than an
        // ArrayList, including null, is logged and the node is not touched.
        Object o = remoteResult.get("nodeConfig");
        if (o instanceof ArrayList) {
            ArrayList l = (ArrayList) o;
            node.setManagementFunction(l);
        } else {
            logger.error("Bad node config data");
        }
    }

    /**
     * Returns 1 at once if the shared flag is set, otherwise the remote Integer, or -1 when the
     * node string has no mapping or the result is not an Integer. Unlike the CCNode methods, the
     * argument is used directly as the map key.
     */
    public int isNodeServiceStartedOrAll(String node) throws CCException {
        if (allNodeServicesStarted) {
            return 1;
        }
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node);
        Object i = null;
        if (nodeService != null)
            i = invokeMBeanMethod(nodeService, "isStartedOrAll");

        if (i instanceof Integer) {
            int j = ((Integer) i).intValue();
            // Example: a remote 0 is returned as 0 and the flag stays false, while a remote 1 is
            // returned and sets the flag for all later calls on any instance.
            if (j == 1) {
                // If the response is 1 (ALL STARTED) we don't have to keep testing for the NODE.
                allNodeServicesStarted = true;
            }
            return j;
        } else {
            return -1;
        }
    }

    public boolean isNodeServiceStarted(String node) throws CCException {

        if (allNodeServicesStarted) {
            return true;
        }

        // With no mapping, or with any non-Boolean result, this reports false rather than
        // throwing.
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node);
        Object b = null;
        if (nodeService != null)
            b = invokeMBeanMethod(nodeService, "isStarted");

        if (b instanceof Boolean) {
            return ((Boolean) b).booleanValue();
        } else {
            return false;
        }
    }

    public void startNode(CCNode node, String mode) throws CCException {
    }

    public void stopNode(CCNode node, String mode) throws CCException {
        // Unlike the read methods, a missing mapping here is an error: it throws CCException
        // carrying the message key and the node id.
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            logger.debug("Node service is null for " + node.getKey());
            throw new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId());
        }
        invokeMBeanMethod(nodeService, "stopNode", mode);
    }

    public void pauseNodeService(CCNode[] nodes) throws CCException {
        // Builds parallel arrays so index i of ids and types describes the same node; for nodes A
        // and B this sends ids [idA, idB] and types [typeA, typeB] in one call.
        String[] ids = new String[nodes.length];
        String[] types = new String[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            ids[i] = nodes[i].getId();
            types[i] = nodes[i].getTypeNumber();
        }

        invokeMBeanMethod(sccMBean, "pauseNodeService", ids, types);
    }

    /**
     * fromWherePaused must have at least nodes.length entries, paired with nodes by index; extra
     * entries are dropped when copied into b.
     */
    public void resumeNodeService(CCNode[] nodes, boolean[] fromWherePaused) throws CCException {
        String[] ids = new String[nodes.length];
        String[] types = new String[nodes.length];
        boolean[] b = new boolean[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            ids[i] = nodes[i].getId();
            types[i] = nodes[i].getTypeNumber();
            b[i] = fromWherePaused[i];
        }

        invokeMBeanMethod(sccMBean, "resumeNodeService", new Object[] {
            ids, types, b
        });
    }

    public void removeNode(CCNode node) throws CCException {
        String id = node.getId();
        String type = node.getTypeNumber();
        // The remote delete runs first; if it throws, the local mapping is kept, so the node's
        // service is still reachable from this proxy.
        invokeMBeanMethod(sccMBean, "deleteNodeService", id, type);
        removeNodeService(node);
    }

    public void removeNodeService(CCNode node) {

        // Removes only the local mapping; later per-node calls for this key either return quietly
        // or throw msg.nodeDoesNotExistOrNoAccess.
        nodeObjectNamesMap.remove(node.getKey());
    }

    public void deleteProcess(CCNode node, CCProcess process, String options) throws CCException {
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            logger.debug("Node service is null for " + node.getKey());
            throw new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId());
        }
        // Sends the process's attribute set and an empty string as the two arguments.
        invokeMBeanMethod(nodeService, "deleteProcess", process.getAttributes(), (new String()));
    }

    public void changeProcess(CCNode node, CCProcess process, String options) throws CCException {
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            logger.error("Node service is null for " + node.getKey());
            throw new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId());
        }
        // Forwards the caller's options string with the process attributes; releaseProcess relies
        // on this to send its fixed option.
        invokeMBeanMethod(nodeService, "changeProcess", process.getAttributes(), options);
    }

    public void suspendProcess(CCNode node, CCProcess process, String options) throws CCException {
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            logger.error("Node service is null for " + node.getKey());
            throw new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId());
        }
        // Like deleteProcess, sends an empty string in place of the options argument.
        invokeMBeanMethod(nodeService, "suspendProcess", process.getAttributes(), (new String()));
    }

    public void releaseProcess(CCNode node, CCProcess process, String options) throws CCException {
        // Releasing is expressed as a change with the fixed option "hold=no"; the options argument
        // passed in is not used.
        changeProcess(node, process, "hold=no");
    }

    public void clearProcess(CCNode node, CCProcess process, boolean waitForLock) throws CCException {
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            logger.debug("Node service is null for " + node.getKey());
            throw new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId());
        }
        // Arguments go in a fixed order: process name, process id, the process's origNode
        // attribute, then waitForLock wrapped in a BooleanParamMarker.
        invokeMBeanMethod(
            nodeService,
            "clearProcessQueueData",
            new Object[] {
                    process.getProcessName(), process.getId(), process.getAttribute("origNode"),
                    new BooleanParamMarker(waitForLock) });
    }

    public Node testNodeConnection(Node node) throws CCException {
        // Returns whatever the discovery bean sends back, cast to Node; a non-Node result would
        // fail the cast with ClassCastException.
        Object o = invokeMBeanMethod(discMBean, "testConnection", node);
        return (Node) o;
    }

    public Object addToExplorerList(Node node) throws CCException {
        Object o = invokeMBeanMethod(discMBean, "addToExplorerList", node);
        return o;
    }

    public Object updateNodelist(Long id, Node node) throws CCException {
        // The id and node travel together in one Object[] argument list in that order.
        Object o = invokeMBeanMethod(discMBean, "updateList", new Object[] {
            id, node
        });
        return o;
    }

    public Object getExistingNode(Long id) throws CCException {
        Object o = invokeMBeanMethod(discMBean, "getExistingNode", new Object[] {
            id
        });
        return o;
    }

    public Object setExplorerNodeEnabled(Long id, boolean enable) throws CCException {
        // The flag is wrapped in a BooleanParamMarker, as elsewhere in this class when a boolean
        // goes into an Object[] argument list.
        Object o = invokeMBeanMethod(discMBean, "setEnabled", new Object[] {
            id, new BooleanParamMarker(enable)
        });
        return o;
    }

    public Object deleteFromExplorerList(Long id) throws CCException {
        Object o = invokeMBeanMethod(discMBean, "deleteFromExplorerList", new Object[] {
            id
        });
        return o;
    }

    public Object deleteFromDiscoveredList(Long id) throws CCException {
        Object o = invokeMBeanMethod(discMBean, "deleteFromDiscoveredList", new Object[] {
            id
        });
        return o;
    }

    public Object getExplorerList() throws CCException {
        // Any result other than a Node[] produces an empty list rather than an error; each node is
        // wrapped in a CCNodeObject in the order received.
        Object o = invokeMBeanMethod(discMBean, "getExplorerList");
        ArrayList list = new ArrayList();
        if (o instanceof Node[]) {
            Node[] nodes = (Node[]) o;
            for (int i = 0; i < nodes.length; i++) {
                list.add(new CCNodeObject(nodes[i]));
            }
        }
        return list;
    }

    public Object getDiscoveredList(boolean ignored) throws CCException {
        Object o = invokeMBeanMethod(discMBean, "getDiscoveredList");
        ArrayList list = new ArrayList();
        if (o instanceof Node[]) {
            Node[] nodes = (Node[]) o;
            for (int i = 0; i < nodes.length; i++) {
                // Keeps only nodes whose ignored flag equals the argument: passing false returns
                // the nodes still in play, passing true returns the ignored ones.
                if (ignored == nodes[i].isIgnored()) {
                    list.add(new CCNodeObject(nodes[i]));
                }
            }
        }
        return list;
    }

    public Object isDiscoveryInProgress() throws CCException {
        return invokeMBeanMethod(discMBean, "isDiscoveryInProgress");
    }

    public void initiateDiscovery(Date fromDate, Date toDate) throws CCException {
        // Either date is passed through as given, so null values reach the remote side unchanged.
        invokeMBeanMethod(discMBean, "initiateDiscovery", new Object[] {
            fromDate, toDate
        });
    }

    public Object getNumberOfNodesToTest() throws CCException {
        return invokeMBeanMethod(discMBean, "getNumberOfNodesToTest");
    }

    public Object getNumberOfNodesTested() throws CCException {
        return invokeMBeanMethod(discMBean, "getNumberOfNodesTested");
    }

    public Object getNumberOfNodesToExplore() throws CCException {
        return invokeMBeanMethod(discMBean, "getNumberOfNodesToExplore");
    }

    public Object getNumberOfNodesExplored() throws CCException {
        return invokeMBeanMethod(discMBean, "getNumberOfNodesExplored");
    }

    public Object getPartners(Long id) throws CCException {
        return invokeMBeanMethod(discMBean, "getPartners", new Object[] {
            id
        });
    }

    public void cancelDiscovery() throws CCException {
        invokeMBeanMethod(discMBean, "cancelDiscovery");
    }

    public void setIgnored(Long id, boolean ignored) throws CCException {
        // Boolean wrapped the same way as in setExplorerNodeEnabled so both travel in an Object[]
        // argument list.
        invokeMBeanMethod(discMBean, "setIgnored", new Object[] {
            id, new BooleanParamMarker(ignored)
        });
    }

    public Object getLastDiscoveryAttempt() throws CCException {
        return invokeMBeanMethod(discMBean, "getLastDiscoveryAttempt");
    }

    public CCGroup[] readGroups(CCUser user) throws CCException {

        // The three group names are fixed here and nothing is read remotely; only the second group
        // gets members, taken from the nodes field.
        CCGroup group = new CCGroup("MyGroup1");
        groups.add(group);

        group = new CCGroup("MyGroup2");
        for (int i = 0; nodes != null && i < nodes.length; i++) {
            if (nodes[i] != null) {
                group.addNode(nodes[i]);
            }
        }
        groups.add(group);

        group = new CCGroup("MyGroup3");
        groups.add(group);

        // The empty array constant only supplies the element type; toArray allocates a CCGroup
        // array sized to the list.
        return (CCGroup[]) groups.toArray(CCGroup.EMPTY_GROUP_ARRAY);
    }

    public void writeGroups(CCUser user, CCGroup[] groups) throws CCException {

    }

    public String getUserRoleName(String userId) throws CCException {
        // Returns the remote role name's string form, or null when the access bean returns nothing
        // for this user.
        Object userRoleName = invokeMBeanMethod(accessMBean, "getRoleForUser", userId);
        if (userRoleName != null) {
            return userRoleName.toString();
        }
        return null;
    }

    public String getUserRole(String userId) throws CCException {
        Object userRoleName = invokeMBeanMethod(accessMBean, "getRoleForUser", userId);
        if (userRoleName == null) {
            return null;
        }
        // Two round trips: the role name found for the user is used to fetch the role itself.
        Object userRole = invokeMBeanMethod(accessMBean, "getRole", userRoleName.toString());
        return userRole.toString();
    }

    public CCRole getLicensedRole() throws CCException {
        Object licenseRole = invokeMBeanMethod(accessMBean, "getLicensedRole");
        // The remote result must be a String; it is parsed as a "role" XML document and cast to
        // CCRole.
        CCObject object = CCOrderedList.createObject("role", (String) licenseRole);
        return (CCRole) object;
    }

    public ArrayList getUserList() throws CCException {
        ArrayList list = new ArrayList();
        // A null list from the remote side is treated as empty, so the method returns an empty
        // list rather than failing.
        ArrayList userList = (ArrayList) invokeMBeanMethod(accessMBean, "getUserList");
        if (userList == null) {
            userList = new ArrayList();
        }
        for (int i = 0; i < userList.size(); i++) {
            String xml = (String) userList.get(i);
            // Each entry is an XML string parsed as a "user"; entries that parse to null are
            // dropped without logging.
            CCObject object = CCOrderedList.createObject("user", xml);
            if (object != null) {
                if (object instanceof com.obbenor.scc.client.proxy.CCUser) {
                    com.obbenor.scc.client.proxy.CCUser user = (com.obbenor.scc.client.proxy.CCUser) object;
                    user.validate();
                    // The current user's role is read from the ControlCenterProxy singleton; a
                    // user is kept only when that role is a superset of theirs, so users with a
                    // null role or a wider role are filtered out.
                    CCRole currentRole = ControlCenterProxy.getInstance().getUser().getRole();
                    CCRole role = user.getRole();
                    if (role != null && currentRole.isSuperSetOf(role)) {
                        list.add(user);
                    }

                } else {
                    // Objects of another type are logged and skipped; processing continues with
                    // the next entry.
                    logger.error("ControlCenterAgent: Invalid XML type during rule processing. class'" + object.getClass()
                        + "'");
                }
            }
        }

        return list;
    }

    public String createGroup(String xml) throws CCException {
        return (String) invokeMBeanMethod(accessMBean, "createServerGroup", xml);
    }

    public void deleteGroup(String groupId) throws CCException {
        invokeMBeanMethod(accessMBean, "deleteServerGroup", groupId);
    }

    public CCGroup getGroup(String groupId) throws CCException {
        Object xml = invokeMBeanMethod(accessMBean, "getServerGroup", groupId);
        // The remote XML is parsed as a "group" and cast to CCGroup.
        CCObject object = CCOrderedList.createObject("group", xml.toString());
        return (CCGroup) object;

    }

    public ArrayList getGroupList(String roleId) throws CCException {
        ArrayList list = new ArrayList();
        // Server groups are fetched for one role id; a null result is handled as an empty list.
        ArrayList groupList = (ArrayList) invokeMBeanMethod(accessMBean, "getServerGroupsForRole", roleId);
        if (groupList == null) {
            groupList = new ArrayList();
        }
        for (int i = 0; i < groupList.size(); i++) {
            String xml = (String) groupList.get(i);
            CCObject object = CCOrderedList.createObject("group", xml);
            if (object != null) {
                if (object instanceof com.obbenor.scc.client.proxy.CCGroup) {
                    com.obbenor.scc.client.proxy.CCGroup group = (com.obbenor.scc.client.proxy.CCGroup) object;
                    group.validate();
                    list.add(group);
                } else {
                    logger.error("ControlCenterAgent: Invalid XML type during group processing. class'"
                        + object.getClass() + "'");
                }
            }
        }

        // Iterates over a snapshot array, so groups that getSubGroups appends to list are not
        // visited again at top level; they are linked and recursed into there instead.
        CCGroup[] groups = (CCGroup[]) list.toArray(CCGroup.EMPTY_GROUP_ARRAY);
        for (int i = 0; i < groups.length; i++) {
            getSubGroups(groups[i], list);
        }
        return list;
    }

    /**
     * Links each group named in this group's serverGroups attribute as a subgroup. A group already
     * in groupList is reused by id and not walked again here. Otherwise it is fetched and appended,
     * so later lookups find it, and then recursed into.
     */
    protected void getSubGroups(CCGroup group, ArrayList groupList) {
        // The id lookup is built once from groupList at entry, so it reflects the list as it stood
        // when this call began.
        HashMap groupsMap = new HashMap();
        Iterator iter = groupList.iterator();
        while (iter.hasNext()) {
            CCGroup e = (CCGroup) iter.next();
            groupsMap.put(e.getId(), e);
        }

        try {
            // Subgroup ids come from the nested serverGroup elements under this group's
            // serverGroups attribute.
            String groups[] = CCObject.getAttributeArray(group.getAttributes(), "serverGroups",
                "serverGroup");
            for (int j = 0; j < groups.length; j++) {
                CCGroup subGroup = (CCGroup) groupsMap.get(groups[j]);
                if (subGroup != null) {
                    group.addGroup(subGroup);
                } else {// Go get the group
                    subGroup = getGroup(groups[j]);
                    if (subGroup != null) {
                        if (((CCGroup) groupsMap.get(groups[j])) == null) {
                            groupList.add(subGroup);
                        }
                        group.addGroup(subGroup);
                        getSubGroups(subGroup, groupList);
                    }
                }
            }
        } catch (CCException e) {
            // A CCException, such as from getGroup, is printed and ends processing of this group's
            // remaining subgroup ids; the caller sees no error.
            e.printStackTrace();
        }
    }

    public void updateGroup(String xml) throws CCException {
        invokeMBeanMethod(accessMBean, "updateServerGroup", xml);
    }

    public String createUser(String user) throws CCException {
        Object o = null;
        try {
            // The text is encoded to UTF-8 bytes and decoded back before sending; Java requires
            // every platform to support UTF-8.
            o = invokeMBeanMethod(accessMBean, "createUser", new String(user.getBytes("UTF-8"), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            logger.error(e);
        }
        // Returns the string form of the remote result, or null when nothing came back or encoding
        // failed.
        if (o != null) {
            return o.toString();
        } else {
            return null;
        }
    }

    public String createRole(String role) throws CCException {
        // Returns the remote result as a string, or null when the access bean returns nothing.
        Object o = invokeMBeanMethod(accessMBean, "createRole", role);
        if (o != null) {
            return o.toString();
        } else {
            return null;
        }
    }

    public String updateRole(String role) throws CCException {
        // Same null handling as createRole.
        Object o = invokeMBeanMethod(accessMBean, "updateRole", role);
        if (o != null) {
            return o.toString();
        } else {
            return null;
        }
    }

    public void deleteRole(String roleId) throws CCException {
        invokeMBeanMethod(accessMBean, "deleteRole", roleId);
    }

    public void updateUser(String user) throws CCException {
        invokeMBeanMethod(accessMBean, "updateUser", user);
    }

    public void changePassword(String password) throws CCException {
        assert (password != null);
        // The broadcast below only runs if this remote update did not throw.
        invokeMBeanMethod(accessMBean, "updateUserPassword", password);
        // Listeners are told about the change through a CCEvent with no source object and code
        // 100.
        broadcast(new CCEvent(null, 100));
    }

    public void deleteUser(String userId) throws CCException {
        invokeMBeanMethod(accessMBean, "deleteUser", userId);
    }

    public ArrayList getRoleList() throws CCException {
        ArrayList list = new ArrayList();
        // Role XML strings are parsed the same way as users; a null remote list yields an empty
        // result.
        ArrayList roleList = (ArrayList) invokeMBeanMethod(accessMBean, "getRoleList");
        if (roleList == null) {
            roleList = new ArrayList();
        }
        for (int i = 0; i < roleList.size(); i++) {
            String xml = (String) roleList.get(i);
            CCObject object = CCOrderedList.createObject("role", xml);
            if (object != null) {
                if (object instanceof com.obbenor.scc.client.proxy.CCRole) {
                    com.obbenor.scc.client.proxy.CCRole user = (com.obbenor.scc.client.proxy.CCRole) object;
                    // Each parsed role is validated before being added; entries that parse to null
                    // are skipped silently.
                    user.validate();
                    list.add(user);
                } else {
                    logger.error("ControlCenterAgent: Invalid XML type during role processing. class'"
                        + object.getClass() + "'");
                }
            }
        }

        return list;
    }

    public ArrayList getAlertsList(int maxCount, boolean showClosed, String usrid) throws CCException {
        // Resolves the user by id through the ControlCenterProxy singleton and delegates to the
        // overload taking a CCUser.
        CCUser usr = ControlCenterProxy.getInstance().getUser(usrid);
        ArrayList list = getAlertsList(maxCount, showClosed, usr);
        logger.debug("Alert list size:" + list.size());
        return list;
    }

    public ArrayList getAlertsList(int maxCount, boolean showClosed) throws CCException {
        // Same as the id-based overload but for the proxy's current user.
        CCUser usr = ControlCenterProxy.getInstance().getUser();
        ArrayList list = getAlertsList(maxCount, showClosed, usr);
        logger.debug("Alert list size:" + list.size());
        return list;
    }

    /**
     * Wraps a boolean argument passed in MBean invocations.
     */
    public class BooleanParamMarker {
        /**
         * Holds the wrapped value; getBoolean returns this same object, never a copy.
         */
        Boolean value;

        public BooleanParamMarker(boolean b) {
            value = new Boolean(b);
        }

        public Boolean getBoolean() {
            return value;
        }
    }

}
