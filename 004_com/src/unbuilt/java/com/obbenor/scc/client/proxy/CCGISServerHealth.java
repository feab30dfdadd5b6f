/*
 * Builds and refreshes the health views of a GIS node from status maps fetched through
 * ControlCenterProxy: adapter and perimeter-service lists, plus cluster-node entries placed into
 * the parent node's own list. Each create method builds a fresh list of CCObjects, swaps it in
 * with replaceList, and logs any CCException instead of passing it on. setupAdapterPropsMap turns
 * raw codes into display strings before adapter objects are built or refreshed. The two launch
 * methods poll these builders on a background thread while the node reports "Running". Polling
 * stops once results appear or about ten minutes have passed; a node that is not running gets one
 * synchronous refresh instead.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.util.GUIConnectionUtils;
import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CCGISServerHealth extends CCServerHealth {

    protected static final Logger logger = Logger.Factory.getLogger(CCGISServerHealth.class);

    /**
     * Holds the adapter CCObjects; the three-argument constructor replaces this default with a
     * list supplied by the caller.
     */
    protected CCOrderedList adapterList = new CCOrderedList("adapterList");

    protected CCOrderedList perimeterServerList = new CCOrderedList("perimeterList");

    private static final ResourcesFactory rf = ResourcesFactory.getInstance();
    private static final String ENABLED_STR = rf.getString("enabled");
    private static final String STOPPED_STR = rf.getString("stopped");

    /**
     * Lookups in these maps match only String keys, such as "0" to "6" for adapter codes and
     * "true" or "false" for perimeter state; any other key returns null.
     */
    public static final Map ADAPTER_STATUS_MAP = new HashMap();
    public static final Map ACTIVE_STATUS_MAP = new HashMap();
    public static final Map PERIMETER_STATUS_MAP = new HashMap();

    /**
     * Both values are milliseconds; the polling threads compare their accumulated elapsed time,
     * sleeps included, against the first.
     */
    public static final int MAX_RETREIVAL_TIME = 600000;  //10 minutes
    public static final int WAIT_INTERVAL = 10000;  //10 seconds

    static {
        PERIMETER_STATUS_MAP.put("true", rf.getString("connected")); // CONNECTED
        PERIMETER_STATUS_MAP.put("false", rf.getString("disconnected")); // DISCONNECTED
        ADAPTER_STATUS_MAP.put("0", rf.getString("running"));
        ADAPTER_STATUS_MAP.put("1", rf.getString("stopped"));
        ADAPTER_STATUS_MAP.put("2", rf.getString("shuttingdown"));
        ADAPTER_STATUS_MAP.put("3", rf.getString("startingup"));
        ADAPTER_STATUS_MAP.put("4", rf.getString("shutdown"));
        ADAPTER_STATUS_MAP.put("5", rf.getString("couldntstart"));
        ADAPTER_STATUS_MAP.put("6", rf.getString("couldntstop"));

        ACTIVE_STATUS_MAP.put("0", "false");
        ACTIVE_STATUS_MAP.put("1", "true");
    }


    /**
     * Uses the given list as adapterList, so later createAdapterOrderedList calls fill that
     * caller-owned list through replaceList.
     */
    public CCGISServerHealth(CCNode _parent, Map _values, CCOrderedList list) {
        super(_parent, _values);
        this.adapterList = list;
    }

    public CCGISServerHealth(CCNode _parent, Map _values) {
        super(_parent, _values);
    }


    /*
     *  create the ordered list of Adapter CCObjects
     */
    public synchronized void createAdapterOrderedList() {

        try {
            // A complete new list is swapped in at the end instead of editing adapterList item by
            // item.
            List newList = new ArrayList();
            Map status = null;
            // The proxy result is copied before iterating; the copy is shallow, so the inner
            // adapter maps changed below are the proxy's own map objects.
            if (parent != null && ControlCenterProxy.getInstance().getAdapterStatus(parent) != null)
                status = new HashMap(ControlCenterProxy.getInstance().getAdapterStatus(parent));

            if (status != null) {
                Set adapters = status.keySet();
                for (Iterator iter = adapters.iterator(); iter.hasNext(); ) {
                    Object adapterName = iter.next();
                    Object adapterProps = status.get(adapterName);
                    // Entries whose value is not a Map are skipped silently.
                    if (adapterProps instanceof Map) {
                        Map adapterMap = (Map)adapterProps;

                        setupAdapterPropsMap(adapterMap);

                        CCObject obj = new CCObject(parent, adapterMap);
                        obj.setId(((String)adapterName.toString()));
                        obj.setType("gisadapter");
                        // parent is non-null here, because status stays null unless the parent
                        // check passed.
                        obj.setAttribute("node", parent.getId());
                        newList.add(obj);
                    }
                }
            }

            // When no status was found, the adapter list is replaced with an empty one.
            adapterList.replaceList(newList);
        } catch (CCException e) {
            logger.error(e);
        }
    }

    /**
     * Updates one existing adapter entry in place; an adapterName that is not in the list is
     * ignored.
     */
    public void refreshAdapterInOrderedList(String adapterName, Map props) {
        setupAdapterPropsMap(props);
        CCObject obj = (CCObject)adapterList.get(adapterName);
        if (obj != null) {
            // The id, type and node attributes are saved first and restored after
            // replaceAttributes, so the object keeps its identity even though props lacks these
            // keys.
            String id = obj.getId();
            String type = obj.getType();
            String node = (String)obj.getAttribute("node");
            obj.replaceAttributes(props);
            obj.setId(id);
            obj.setType(type);
            obj.setAttribute("node", node);
            obj.changed();
        }
    }

    public CCOrderedList getAdapterList() {
        return adapterList;
    }

    /**
     * Rewrites the map in place: "activestatus" "1" gives "enabled" "true", and adapter code "0"
     * gives the running label under "_adapterstatus" while "adapterstatus" keeps the raw code.
     * Unknown codes map to null. "perimeterstate" is overwritten with its own translation, so a
     * second call on the same map looks up a display string and stores null.
     */
    public void setupAdapterPropsMap(Map map) {
        if (map != null) {
            Object adapterStatus;
            adapterStatus = map.get("adapterstatus");

            map.put("enabled", ACTIVE_STATUS_MAP.get(map.get("activestatus")));
            map.put("perimeterstate", PERIMETER_STATUS_MAP.get(map.get("perimeterstate")));
            if (adapterStatus != null) {
                map.put("_adapterstatus", ADAPTER_STATUS_MAP.get(adapterStatus));
            }
        }
    }

    public synchronized void createPerimeterServiceOrderedList() {
        try {
            List newList = new ArrayList();
            Map status = null;
            status = ControlCenterProxy.getInstance().getPerimeterServiceStatus(parent);

            if (status != null) {
                Set services = status.keySet();
                for (Iterator iter = services.iterator(); iter.hasNext(); ) {
                    Object serviceName = iter.next();
                    Object serviceProps = status.get(serviceName);
                    if (serviceProps instanceof Map) {
                        Map adapterMap = (Map)serviceProps;
                        // The psnode value is needed both as a filter and as the first part of the
                        // object id.
                        Object psNode = adapterMap.get("psnode");
                        // only create a CCObject if psNode is also non-null
                        if (psNode != null) {
                            CCObject obj = new CCObject(parent, adapterMap);
                            // Example: psnode "ps1" and service "svcA" give the id "ps1|svcA", so
                            // the same service name on different nodes stays distinct.
                            obj.setId((adapterMap.get("psnode") + "|" + serviceName.toString()));
                            obj.setType("perimeterservice");
                            newList.add(obj);
                        }
                    }
                }
            }

            perimeterServerList.replaceList(newList);
        } catch (CCException e) {
            logger.error(e);
        }
    }

    public synchronized void createClusterNodesMap() {
        try {

            Map clusterNodes = ControlCenterProxy.getInstance().getListNodeStatusMap(this.parent);
            if (clusterNodes != null) {
                // This local parent hides the field; it is the CCNode whose nodes list gets
                // replaced below.
                CCNode parent = (CCNode)getParent();
                ArrayList l = new ArrayList();
                CCObject node;
                Set keys = clusterNodes.keySet();
                for (Iterator iter = keys.iterator(); iter.hasNext(); ) {
                    String name = (String)iter.next();
                    node = new CCObject(null, new HashMap());
                    node.setId(name);
                    // Values in the status map are cast to String, so another value type causes a
                    // ClassCastException.
                    String status = (String)clusterNodes.get(name);
                    node.setStatus(status);

                    // A parent that is not "Running" marks every node not contacted; otherwise
                    // "true" or "false" (any case) picks up or down, and any other status leaves
                    // no iconKey.
                    if (!parent.getStatus().equals("Running"))
                        node.setAttribute("iconKey", "icon.gis_cluster_node_not_contacted");
                    else if (status != null && status.equalsIgnoreCase("true"))
                        node.setAttribute("iconKey", "icon.gis_cluster_node_up");
                    else if (status != null && status.equalsIgnoreCase("false"))
                        node.setAttribute("iconKey", "icon.gis_cluster_node_down");

                    l.add(node);
                }
                // Replaces the parent's node list as a whole with the entries built above.
                CCOrderedList nodes = parent.getNodes();
                nodes.replaceList(l);
            }
        } catch (CCException e) {
            logger.error(e);
        }
    }

    /**
     * Adapters are rebuilt before perimeter services; each call holds this object's lock
     * separately.
     */
    public void refreshLists() {
        createAdapterOrderedList();
        createPerimeterServiceOrderedList();
    }

    public CCOrderedList getPerimeterServerList() {
        return perimeterServerList;
    }

    public void setPerimeterServerList(CCOrderedList perimeterServerList) {
        this.perimeterServerList = perimeterServerList;
    }

    /*
       *This method launches the retrieval of the Status for gis service adapters. It will
      *loop for enough time to get the actual status of the node
      */
    public void launchStatusRetreivalThread(final CCNode node) {
        // Created on every call but started only when the node is running.
        Thread thread = new Thread() {
            public void run() {
                long startTime;
                long numMilliSeconds = 0;
                // The node status is read again on each pass, so the loop ends as soon as the node
                // leaves "Running".
                while (node.getStatus().equals("Running")) {
                    if (GUIConnectionUtils.getRunningReconnect()) {
                        // stop while a reconnect is running
                        break;
                    }
                    else if (numMilliSeconds < MAX_RETREIVAL_TIME) {
                        startTime = System.currentTimeMillis();
                        // only check until the status is started
                        ((CCGISServerHealth)node.getServerHealth()).refreshLists();
                        // Polling ends once this instance's adapter list holds at least one entry.
                        if (CCGISServerHealth.this.adapterList.getList().size() > 0) {
                            break;
                        }
                        try {
                            // An interruption during the sleep is swallowed and polling carries
                            // on.
                            sleep(WAIT_INTERVAL);
                        } catch (Exception ignore) {
                        }
                        // Each pass takes at least WAIT_INTERVAL, so about 60 passes of 10000 ms
                        // reach 600000 and end the loop.
                        numMilliSeconds += System.currentTimeMillis() - startTime;
                    }
                    else {
                        break;
                    }
                }
            }
        };
        if (!node.getStatus().equals("Running")) {
            // if the node is not running, refresh lists only once
            ((CCGISServerHealth)node.getServerHealth()).refreshLists();
        }
        else {
            thread.start();
        }
    }

    /*
    *This method launches the retrieval of the cluster node status every 10 seconds. It will
    *loop for enough time to get the actual status of the cluster node
    */
    public void launchClusterNodesThread(final CCNode node) {
        Thread thread = new Thread() {
            public void run() {
                // The list reference is taken once, before the loop, and checked on each pass.
                CCOrderedList l = node.getNodes();
                long startTime;
                long numMilliSeconds = 0;
                while (node.getStatus().equals("Running")) {
                    if (numMilliSeconds < MAX_RETREIVAL_TIME) {
                        startTime = System.currentTimeMillis();
                        ((CCGISServerHealth)node.getServerHealth()).createClusterNodesMap();
                        // After the first non-empty result, an event is broadcast on the node and
                        // polling stops.
                        if (l.getList().size() > 0) {
                            node.broadcast(new CCEvent(node, 1));
                            break;
                        }
                        try {
                            sleep(WAIT_INTERVAL);
                        } catch (Exception ignore) {
                        }
                        // Elapsed time includes the sleep, as in launchStatusRetreivalThread,
                        // which caps this loop at about ten minutes as well.
                        numMilliSeconds += System.currentTimeMillis() - startTime;
                    }
                    else {
                        break;
                    }
                }
            }
        };
        // In this case the adapter and perimeter lists and the cluster nodes are refreshed once.
        if (!node.getStatus().equals("Running")) {
            // if the node is not running, refresh lists only once
            ((CCGISServerHealth)node.getServerHealth()).refreshLists();
            ((CCGISServerHealth)node.getServerHealth()).createClusterNodesMap();
        }
        else {
            // Only the running case polls in the background; adapter and perimeter lists are not
            // refreshed by this thread.
            thread.start();
        }
    }

}
