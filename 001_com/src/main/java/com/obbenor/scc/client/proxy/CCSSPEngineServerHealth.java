/*
 * Keeps a node's engine list and adapter list current by polling ControlCenterProxy.
 * launchStatusRetreivalThread starts one daemon poller per instance that calls refreshLists each
 * minute; later calls refresh inline instead. The engine list is rebuilt into the parent's node
 * list only when isDifferent finds a change from the cached parent status and engine statuses. The
 * adapter list is replaced on every call, with each adapter map normalised by
 * setupAdapterPropsMap. Both builders are synchronized on this instance, so the poller and inline
 * refreshes do not interleave.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.ceDaemonProcessing.CEDaemonStatus;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CCSSPEngineServerHealth extends CCServerHealth 
{
	protected static final Logger logger = Logger.Factory.getLogger(CCSSPEngineServerHealth.class);
	/**
	 * 1 * 60 * 1000 = 60000 ms between polls.
	 */
	public static final int WAIT_INTERVAL = 1*60*1000; //1 minutes
	/**
	 * oldStatus and oldNodes hold the last state isDifferent saw. firstTime forces the first
	 * comparison to report a change, which also keeps oldNodes.size() from being reached while
	 * oldNodes is still null.
	 */
	private String oldStatus = "";
	private Map oldNodes = null;
	private boolean firstTime = true;
	/**
	 * Once set, later launch calls refresh on the calling thread instead of starting another
	 * poller.
	 */
	private  boolean threadStarted = false;
	/**
	 * The three-argument constructor replaces this default list with the caller's list.
	 */
	protected CCOrderedList adapterList = new CCOrderedList("sspAdapterList");
    public final static Map ADAPTER_STATUS_MAP = new HashMap();
	/**
	 * Only "RUNNING" maps to "true"; ERROR, STOPPED and WARNING map to "false". Any other status,
	 * including null, has no entry, so get returns null.
	 */
	public final static Map ACTIVE_STATUS_MAP = new HashMap();
	 
    static {
        ACTIVE_STATUS_MAP.put("ERROR", "false");
        ACTIVE_STATUS_MAP.put("STOPPED", "false");
        ACTIVE_STATUS_MAP.put("RUNNING","true");
        ACTIVE_STATUS_MAP.put("WARNING", "false");
    }
    
	/**
	 * Creates the server health
	 * @param _parent Reference to the parent node
	 * @param _values Reference to the values map
	 */
	public CCSSPEngineServerHealth( CCNode _parent, Map _values) 
	{
		super( _parent, _values );
	}

	public CCSSPEngineServerHealth( CCNode _parent, Map _values, CCOrderedList list) 
	{
		super( _parent, _values );
		adapterList = list;
	}

	
	public void launchStatusRetreivalThread(final CCNode node) 
	{
		// Launches a new thread to refresh the engine and adapter lists every minute
		if (threadStarted == false) {
			// Each cycle re-reads node.getServerHealth() and casts it, so that object must be a
			// CCSSPEngineServerHealth. The first refresh happens before the first sleep.
			Thread thread = new Thread(){
				public void run(){
					while (true) {
						 long start = System.currentTimeMillis();
						 ((CCSSPEngineServerHealth) node.getServerHealth()).refreshLists();
						 
						 // An interrupted sleep ends the loop, so the thread exits.
						 try {
		                    Thread.sleep(WAIT_INTERVAL);
		                } catch (InterruptedException e) {
		                    return;
		                }
					}
				}
			};
			thread.setName("SSPEngineHealthChecker_for_" + node.getId());
			// Daemon, so this endless loop does not keep the JVM running.
			thread.setDaemon(true);
			thread.start();
			threadStarted = true;
		} else {
			refreshLists();
		}
	}
	
	public void refreshLists() {
		createEngineOrderedList();
		createAdapterOrderedList();
	}
	
	/*
	 * This will compare current statuses with saved statuses and return false
	 * if there are no differences, and true if there are differences.
	 */
	private boolean isDifferent(Map cNodes, String parentStatus) 
	{
		// If this is first time then cache current state and return true
		if (firstTime) {
			firstTime = false;
			saveStatus(cNodes, parentStatus);
			return true;
		}
		
		// If parents status has changed then cache current state and return true
		if (!oldStatus.equals(parentStatus)) {
			saveStatus(cNodes, parentStatus);
			return true;
		}
		
		// If the number of nodes has changed then cache and return true
		if (oldNodes.size() != cNodes.size()) {
			saveStatus(cNodes, parentStatus);
			return true;
		}
		
		// If any of nodes names are not the same then cache and return true
		Set newKeys = cNodes.keySet();
		Set oldKeys = oldNodes.keySet();
		Iterator iter = newKeys.iterator();
		while (iter.hasNext()) {
			Object k = iter.next();
			if (!oldKeys.contains(k)) {
				saveStatus(cNodes, parentStatus);
				return true;
			}
		}
		
		// If any of the nodes status are different then cache and return true
		iter = newKeys.iterator();
		while (iter.hasNext()) {
			Object k = iter.next();
			String st = (String) cNodes.get(k);
			String stO = (String) oldNodes.get(k);
			// Null-aware comparison. For example, old "RUNNING" against new null counts as
			// different, while null against null does not.
			if (st == null ? stO != null : !st.equals(stO)) {
				saveStatus(cNodes, parentStatus);
				return true;
			}
		}
		
		return false;
	}
	
	private void saveStatus(Map cNodes, String parentStatus) 
	{
		// Keeps the caller's map and string themselves, not copies.
		oldNodes = cNodes;
		oldStatus = parentStatus;
	}
	
	
	public synchronized void createEngineOrderedList() 
	{
		try {
		Map engines = null;
		// A failed fetch becomes an empty map. If the previous set was non-empty, the size check
		// then reports a change and the node list is cleared.
		try {
			engines = ControlCenterProxy.getInstance().getListSSPEnginesStatusMap(parent);
		} catch (Exception e) {
			engines = new HashMap<String,String>();
		}
		if (engines != null) {
			boolean dif = isDifferent(engines, parent.getStatus());
			if (dif) {
				ArrayList l = new ArrayList();
				Set keys = engines.keySet();	 
				Iterator iter = keys.iterator();
	 
				while(iter.hasNext()) {
					String name = (String)iter.next();
					// Built without a parent, unlike createEngineCCObject, and tagged with "node"
					// rather than "nodeAlias".
					CCObject node = new CCObject(null, new HashMap());
					node.setType("sspengine");
					node.setAttribute("node", parent.getId());
					node.setId(name);
					String status = (String)engines.get(name);
					node.setStatus(status);
					// A paused parent gives every engine the paused icon, and any other
					// non-Running parent gives not-contacted. Under a Running parent the engine
					// status decides, ignoring case: RUNNING is up, *UNKNOWN is not-contacted, and
					// anything else is down with its status overwritten to "false". For example,
					// "STOPPED" ends as a down icon with status "false".
					if (parent.getStatus().equals("Paused")) {
						node.setAttribute("iconKey", "icon.fa_node_paused");
					} else if (!parent.getStatus().equals("Running")) {
						node.setAttribute("iconKey", "icon.gis_cluster_node_not_contacted");
					} else {
						if (status != null && status.equalsIgnoreCase("RUNNING")) {
							node.setAttribute("iconKey", "icon.gis_cluster_node_up");
						} else if (status != null && status.equalsIgnoreCase("*UNKNOWN")) {
							node.setAttribute("iconKey", "icon.gis_cluster_node_not_contacted");
						} else {
							node.setAttribute("iconKey", "icon.gis_cluster_node_down");
							node.setStatus("false");
						}
					}
					l.add(node);
				}
				CCOrderedList nodes = parent.getNodes();
				// The comparator is set before replaceList, and both the list and the parent are
				// then marked changed for listeners.
				nodes.setComparator(compareById);
				nodes.replaceList(l);
				nodes.changed();
				parent.changed();
			}
		}	
		}catch (Exception e) {
			String msg = e.getMessage();
			// Messages containing "CCNS052E" are logged as warnings without the stack; everything
			// else is logged as an error with the exception.
			if ((msg != null) && (msg.contains("CCNS052E"))) {
				logger.warn(msg);
			} else {
				logger.error(e);
			}
		}
	}
	
	/**
	 * Copies the daemon's bean properties through objectToMap, takes the id from getKey, and
	 * records the parent id as "nodeAlias".
	 */
	public CCObject createEngineCCObject(CEDaemonStatus daemon) { 
		Map daemonProps =  objectToMap(daemon);
		CCObject obj = new CCObject(parent, daemonProps);
		obj.setId(daemon.getKey());
		obj.setType("sspengine");
		obj.setAttribute("nodeAlias", parent.getId());
		return obj;
	}

	
	
	
	/**
	 * There is no change detection here. If parent is null or the proxy returns null, the list is
	 * replaced with an empty one. Only CCException is caught; other exceptions reach the caller.
	 */
	public synchronized void createAdapterOrderedList() {
	       try {
	           List newList = new ArrayList();
	           Map status = null;
	           if (parent != null) {
	               Map adapterMap = ControlCenterProxy.getInstance().getSSPAdapterStatuses(parent);
	               if (adapterMap != null) {
	                   // Copies only the outer map. The per-adapter maps inside are the same
	                   // objects, and setupAdapterPropsMap changes them in place.
	                   status = new HashMap(adapterMap);
	               }
	           }

	           if (status != null) {
	               Set adapters = status.keySet();
	               Iterator iter = adapters.iterator();
	               while(iter.hasNext()) {
	                   Object adapterName = iter.next();
	                   Object adapterProps = status.get(adapterName);
	                   // Entries whose value is not a Map are skipped.
	                   if (adapterProps instanceof Map) {
	                       Map adapterMap = (Map)adapterProps;
	                       setupAdapterPropsMap(adapterMap);
                           CCObject obj = new CCObject(parent, adapterMap);
                           obj.setId(adapterName.toString());
                           obj.setType("sspadapter");
                           // parent is non-null here, because status stays null unless parent was
                           // non-null.
                           obj.setAttribute("node", parent.getId());
                           newList.add(obj);
	                   }	                   
	               }
	           } 
	           adapterList.replaceList(newList);
	       } catch (CCException e) {
            String msg = e.getMessage();
            if ((msg != null) && (msg.contains("CCNS052E"))) {
                logger.warn(msg);
            } else {
                logger.error(e);
            }
	       }
	   }
	
	   /**
	    * replaceAttributes would lose id, type and "node", so they are saved and put back. props
	    * is normalised even when no adapter with that name is in the list, in which case nothing
	    * else happens.
	    */
	   public void refreshAdapterInOrderedList(String adapterName, Map props) {
	       setupAdapterPropsMap(props);
	       CCObject obj = adapterList.get(adapterName);
	       if (obj != null) {
	           String id = obj.getId();
	           String type = obj.getType();
	           String node = obj.getAttribute("node");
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
	    * For "WARNING": enabled and enabledIcon become "false" and _adapterstatus becomes
	    * "WARNING". With no status, enabled and enabledIcon are put as null and _adapterstatus is
	    * not set.
	    */
	   public void setupAdapterPropsMap(Map map) {
	       if ( map != null) {
	           Object adapterStatus = map.get("status");
	           map.put("enabled", ACTIVE_STATUS_MAP.get(adapterStatus));
	           map.put("enabledIcon", ACTIVE_STATUS_MAP.get(adapterStatus));
	           if (adapterStatus != null) {
	               map.put("_adapterstatus", adapterStatus);
	           } 
	       }
	   }

	   
	   /**
	    * For each bean property, takes the first method named "get" or "is" plus the property
	    * name, ignoring case, and invokes it with no arguments. For example, property "key"
	    * matches getKey. A throwing getter is logged and that property is skipped. A null obj
	    * gives an empty map.
	    */
	   public static Map objectToMap(Object obj) {
			Map attributes = new HashMap();
			if (obj != null) {
				try {
					BeanInfo bean = Introspector.getBeanInfo(obj.getClass());
					PropertyDescriptor[] properties = bean.getPropertyDescriptors();
					MethodDescriptor[] methods      = bean.getMethodDescriptors();
					Method method = null;

					for (int i = 0; i < properties.length; i++) {
						for (int j = 0; j < methods.length; j++) {
							if (methods[j].getName().equalsIgnoreCase("get" + properties[i].getName())) {
								method = methods[j].getMethod();
								break;
							} else if (methods[j].getName().equalsIgnoreCase("is" + properties[i].getName())) {
								method = methods[j].getMethod();
								break;
							}
						}

						try {
							if (method != null) {
								attributes.put(properties[i].getName(), method.invoke(obj, (Object[]) null));
							}
						} catch (Exception e) {
							logger.error("Exception while converting object to Map", e);
						}
						// Reset so a property with no matching getter does not reuse the previous
						// property's method.
						method= null;
					}
				} catch (Exception ex) {
					logger.error("Exception while converting object to Map1", ex);
				}
			}
			// The "class" entry comes from getClass. It is dropped along with "ccName" and "node".
			attributes.remove("class");
			attributes.remove("ccName");
            attributes.remove("node");
			return attributes;
		}
	

}
