/*
 * Builds the client-side lists for a GIS server node: adapters and perimeter services into this
 * object's own ordered lists, and cluster nodes into the parent node's child list. Raw values from
 * ControlCenterProxy are translated through the static lookup maps into display strings or flags
 * before the CCObjects are built. Each build method replaces its target list wholesale, and the
 * three builders are synchronized on this instance, so concurrent refreshes run one after another.
 * The launch methods either refresh once on the caller's thread or, while the node is Running,
 * poll in a background thread until data arrives or the retrieval limit passes.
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

	protected static final Logger logger =
		Logger.Factory.getLogger(CCGISServerHealth.class);

	protected CCOrderedList adapterList = new CCOrderedList("adapterList");
	protected CCOrderedList perimeterServerList = new CCOrderedList("perimeterList");
	private final static ResourcesFactory rf = ResourcesFactory.getInstance();
	private final static String ENABLED_STR = rf.getString("enabled");
	private final static String STOPPED_STR = rf.getString("stopped");
	/**
	 * Lookup tables filled by the static block below; a key not present yields null, which is then
	 * stored as the attribute value.
	 */
	public final static Map ADAPTER_STATUS_MAP = new HashMap();
	public final static Map ACTIVE_STATUS_MAP = new HashMap();
	public final static Map PERIMETER_STATUS_MAP = new HashMap();

	public static final int MAX_RETREIVAL_TIME = 10*60*1000; // 10 mins
	public static final int WAIT_INTERVAL = 10000; // 10 seconds
	
	static {
		PERIMETER_STATUS_MAP.put("true", rf.getString("connected"));
		PERIMETER_STATUS_MAP.put("false", rf.getString("disconnected"));
		ADAPTER_STATUS_MAP.put("0", rf.getString("running"));
		ADAPTER_STATUS_MAP.put("1", rf.getString("stopped"));
		// Some more status values from the server ...
		ADAPTER_STATUS_MAP.put("2", rf.getString("shuttingdown"));
		ADAPTER_STATUS_MAP.put("3", rf.getString("startingup"));
		ADAPTER_STATUS_MAP.put("4", rf.getString("shutdown"));
		ADAPTER_STATUS_MAP.put("5", rf.getString("couldntstart"));
		ADAPTER_STATUS_MAP.put("6", rf.getString("couldntstop"));
		
		ACTIVE_STATUS_MAP.put("0", "false");
		ACTIVE_STATUS_MAP.put("1", "true");
	}

	/**
	 * The given list replaces the default adapterList, so later rebuilds write into the caller's
	 * list through replaceList.
	 */
	public CCGISServerHealth(CCNode _parent, Map _values, CCOrderedList list)
	{
		super(_parent, _values);
		adapterList = list;
	}

	public CCGISServerHealth(CCNode _parent, Map _values)
	{
		super(_parent, _values);
	}

	/**
	 * If parent is null or the server returns no map, status stays null and adapterList is
	 * replaced with an empty list; a CCException leaves the existing list untouched. Entries whose
	 * value is not a Map are skipped.
	 */
	public synchronized void createAdapterOrderedList()
	{
		try {
			List newList = new ArrayList();
			Map status = null;
			if(parent != null){
				Map adapterMap = ControlCenterProxy.getInstance().getAdapterStatusWithExclusion(parent);
				if(adapterMap != null){
					// The server map is copied before it is iterated.
					status = new HashMap(adapterMap);
				}
			}

			if (status != null) {
				Set adapters = status.keySet();
				Iterator iter = adapters.iterator();
				while(iter.hasNext()) {
					Object adapterName = iter.next();
					Object adapterProps = status.get(adapterName);
					if (adapterProps instanceof Map) {
						Map adapterMap = (Map)adapterProps;
						setupAdapterPropsMap(adapterMap);
						CCObject obj = 
							new CCObject(parent, adapterMap);
						obj.setId(adapterName.toString());
						obj.setType("gisadapter");
						obj.setAttribute("node", parent.getId());
						newList.add(obj);
					}
				}
			}
			adapterList.replaceList(newList);
		} catch(CCException e) {
			logger.error(e);
		}
	}

	/**
	 * Does nothing to the list when adapterName is not present, though props has already been
	 * translated in place.
	 */
	public void refreshAdapterInOrderedList(String adapterName, Map props)
	{
		// Replace the attributes in place, keeping the id, type and node
		// of the existing adapter object.
		setupAdapterPropsMap(props);
		CCObject obj = adapterList.get(adapterName);

		if(obj != null){
			// The id, type and node are read before replaceAttributes and set back afterwards, so
			// a props map lacking them does not strip them from the existing object.
			String id = obj.getId();
			String type = obj.getType();
			String node = obj.getAttribute("node");

			obj.replaceAttributes(props);

			obj.setId(id);
			obj.setType(type);
			obj.setAttribute("node",node);
			obj.changed();
		}
	}

	public CCOrderedList getAdapterList() { return adapterList; }

	/**
	 * Rewrites the map in place. For example, activestatus "1" adds enabled "true", and
	 * perimeterstate "false" is overwritten with the localized disconnected text. The translated
	 * adapter status goes under "_adapterstatus", so the raw adapterstatus code is kept.
	 */
	public void setupAdapterPropsMap(Map map){
		if(map != null){
			Object adapterStatus = map.get("adapterstatus");
			map.put("enabled", ACTIVE_STATUS_MAP.get(map.get("activestatus")));
			map.put("perimeterstate", PERIMETER_STATUS_MAP.get(map.get("perimeterstate")));
			if(adapterStatus != null){	
				map.put("_adapterstatus", ADAPTER_STATUS_MAP.get(adapterStatus));
			}
		}
	}

	public synchronized void createPerimeterServiceOrderedList()
	{
		try {
			List newList = new ArrayList();
			Map status = ControlCenterProxy.getInstance().getPerimeterServiceStatus(parent);

			if (status != null) {
				Set services = status.keySet();
				Iterator iter = services.iterator();
				while(iter.hasNext()) {
					Object serviceName = iter.next();
					Object serviceProps = status.get(serviceName);
					if (serviceProps instanceof Map) {
						Map adapterMap = (Map)serviceProps;
						// Services without a psnode entry are left out.
						Object psNode = adapterMap.get("psnode");
						if(psNode != null){
							CCObject obj = 
								new CCObject(parent, adapterMap);
							// For example, psnode "ps1" and service "ftp" give the id "ps1|ftp".
							obj.setId(adapterMap.get("psnode") + "|" + serviceName.toString());
							obj.setType("perimeterservice");
							newList.add(obj);
						}
					}
				}
			}
			perimeterServerList.replaceList(newList);
		} catch(CCException e) {
			logger.error(e);
		}		
	}

	public synchronized void createClusterNodesMap() {
		try {
			Map clusterNodes = ControlCenterProxy.getInstance().getListNodeStatusMap(this.parent);

			// A null map leaves the parent's existing node list unchanged.
			if (clusterNodes != null) {
				CCNode parent = (CCNode)getParent(); // the node whose cluster node list is replaced
				ArrayList l = new ArrayList();

				Set keys =  clusterNodes.keySet();
				Iterator iter = keys.iterator();
				while(iter.hasNext()) {
					String name = (String) iter.next();
					CCObject node =  new CCObject(null, new HashMap());
					node.setId(name);

					// Values are cast to String, so a non-String key or value throws
					// ClassCastException.
					String status = (String) clusterNodes.get(name);
					node.setStatus(status);
					// Set the iconKey based on the status

					if (parent.getStatus().equals("Running") == false) {
						// When the parent is not Running, every cluster node gets this icon
						// whatever its status; while Running, a status other than true or false
						// gets no iconKey.
						node.setAttribute("iconKey", "icon.gis_cluster_node_not_contacted");
					} else {
						// Status will only be "true / false" and not "UP / DOWN"
						if (status != null && status.equalsIgnoreCase("true")) {
							node.setAttribute("iconKey", "icon.gis_cluster_node_up");
						} else if (status != null && status.equalsIgnoreCase("false")) {
							node.setAttribute("iconKey", "icon.gis_cluster_node_down");
						}

					}
					// Add the cluster node to the list
					l.add(node);
				}
				
				CCOrderedList nodes = parent.getNodes();
				nodes.replaceList(l);
				
			}
		} catch (CCException e) {
			logger.error(e);
		}
	}
	
	/**
	 * Cluster nodes are not rebuilt here; launchClusterNodesThread calls createClusterNodesMap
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

	public void launchStatusRetreivalThread(final CCNode node) {
		
		Thread thread = new Thread() {
			public void run(){
				
				long numMilliSeconds = 0;
				// Elapsed time includes both the refresh call and the sleep, so with a quick
				// refresh and an empty list each round adds about 10 seconds, giving about 60
				// rounds before the 10-minute limit.
				while (node.getStatus().equals("Running") && (numMilliSeconds < MAX_RETREIVAL_TIME)) {

					// Stops polling at once while a GUI reconnect is running.
					if (GUIConnectionUtils.getRunningReconnect()) {
						return;
					}

					// add a timestamp so we don't wait for too long, beyond the max retrieval period
					long startTime = System.currentTimeMillis();
					((CCGISServerHealth)node.getServerHealth()).refreshLists();

					// The loop ends at the first refresh that leaves this object's adapterList
					// non-empty.
					if (adapterList.getList().size() > 0) {
						break;
					} else {
						try {
							Thread.sleep(WAIT_INTERVAL);
						} catch (Exception e) {}
					}

					numMilliSeconds += System.currentTimeMillis() - startTime;

				}
			}
		};
		if (node.getStatus().equals("Running") == false) {
			((CCGISServerHealth)node.getServerHealth()).refreshLists();
		} else {
			thread.start();
		}

	}

	public void launchClusterNodesThread(final CCNode node) {


		Thread thread = new Thread(){
			public void run() {

				long numMilliSeconds = 0;
				// The node's list is fetched once, before polling, and that same list is checked
				// after each rebuild.
				CCOrderedList l = node.getNodes();
				while (node.getStatus().equals("Running") && (numMilliSeconds < MAX_RETREIVAL_TIME)) {
					// add a timestamp so we don't wait for too long, beyond the max retrieval period
					long startTime = System.currentTimeMillis();
					((CCGISServerHealth)node.getServerHealth()).createClusterNodesMap();

					if (l.getList().size() > 0) {
						// Listeners are notified only when nodes were found; a timeout or a status
						// change ends the thread with no event.
						node.broadcast(new CCEvent(node, CCEvent.OBJECT_CHANGED));
						break;
					} else {
						try{
							Thread.sleep(WAIT_INTERVAL);
						} catch (Exception e) {}
					}

					numMilliSeconds += System.currentTimeMillis() - startTime;

				}
			}
		};
		// When the node is not Running, the adapter and perimeter lists and the cluster nodes are
		// refreshed once on the caller's thread.
		if ((node.getStatus().equals("Running") == false)) {
			((CCGISServerHealth)node.getServerHealth()).refreshLists();
			((CCGISServerHealth)node.getServerHealth()).createClusterNodesMap();
		} else {
			thread.start();
		}
	}


	/**
	 * Only the exact string "1" counts as active; null and any other value give false.
	 */
	public static boolean isActiveAdapterStatus(String status){
		return (status != null && status.equals("1"));
	}

}
