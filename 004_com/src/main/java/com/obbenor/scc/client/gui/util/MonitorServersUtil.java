/*
 * Keeps process-wide reference counts of the server ids watched by three activity monitors:
 * queued, completed, and completed file agent. It also keeps the last queue event per server and
 * the set of servers currently in view. Each count lives in a static map from server id to an
 * Integer. Register calls raise it, unregister calls lower it, and the isServerin checks treat a
 * count above zero as watched. The CCObject[] variants expand a CCGroup into its nodes.
 * rebuildServersInView replaces the in-view map and list from a node array and queues ids that
 * newly entered the view.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class MonitorServersUtil {
	
	//Map<String, Integer>
	private static Map queueActMonServers = new HashMap();
	/**
	 * Same id-to-count scheme as the queued map, changed only by the completed register and
	 * unregister methods.
	 */
	private static Map completedActMonServers = new HashMap();
	/**
	 * Same id-to-count scheme again, changed only by the completed file agent register and
	 * unregister methods.
	 */
	private static Map completedFileAgentActMonServers = new HashMap();
	
	//Map < serverId, Map<key, value > >
	private static Map queueEvents = new HashMap();
	
	///////////////////////////////////////////////////////
	//in view
	private static Map serversInViewMap = new HashMap();
	/**
	 * Ids from the node array last passed to rebuildServersInView, in that array's order; each
	 * rebuild clears and refills it.
	 */
	private static ArrayList serversInViewList = new ArrayList();
	
	/**
	 * Ids that appeared in a rebuild without being in the previous view. They stay queued across
	 * rebuilds until a later node array no longer contains them.
	 */
	private static ArrayList serversInViewWorkQueue = new ArrayList();
	private static int serverTab = 0;
	private static int groupTab = 1;
	
	
	//////////////////QUEUE ACTIVITY MONITOR/////////////////
	public static boolean isServerinQueueActMonitor(String serverId){
	     if(serverId==null || serverId.trim().length() == 0 )return false;
	     // A null or blank id is never watched. An absent key or a non-Integer value also yields
	     // false.
	     Object o = queueActMonServers.get(serverId);
	     if(o instanceof Integer){
	         int count = ((Integer)o).intValue();
	         // An unregister can leave a key stored at 0, and that still counts as not watched
	         // here.
	         if(count>0)
	             return true;
	         else
	             return false;
	     }else{
	         return false;
	     }
	}

	//////////////////COMPLETED ACTIVITY MONITOR/////////////////
	//completed act mon servers
	public static boolean isServerinCompletedActMonitor(String serverId){
	     if(serverId==null || serverId.trim().length() == 0 )return false;
	     Object o = completedActMonServers.get(serverId);
	     if(o instanceof Integer){
	         int count = ((Integer)o).intValue();
	         if(count>0)
	             return true;
	         else
	             return false;
	     }else{
	         return false;
	     }
	}
	 
	public static boolean isServerinCompletedFileAgentActMonitor(String serverId){
	     if(serverId==null || serverId.trim().length() == 0 )return false;
	     Object o = completedFileAgentActMonServers.get(serverId);
	     if(o instanceof Integer){
	         int count = ((Integer)o).intValue();
	         if(count>0)
	             return true;
	         else
	             return false;
	     }else{
	         return false;
	     }
	}
	
	////////////////////////////////////////////////////////////
	
	public static void registerQueuedActMonitorServer(String serverId){        
	     // An absent id starts at 1 and a present one goes up by one, so 1 becomes 2. A present
	     // key whose value is not an Integer is left untouched. A null id is stored as a key,
	     // since HashMap allows it.
	     if(queueActMonServers.containsKey(serverId)){
	         Object o = queueActMonServers.get(serverId);
	         if(o instanceof Integer){
	             int count = ((Integer)o).intValue()+1;
	             queueActMonServers.put(serverId, new Integer(count));
	         }
	     }else{
	             queueActMonServers.put(serverId, new Integer(1));
	    }
	}
	
	public static void registerQueuedActMonitorServers(CCObject[] objects){
		
		// The instanceof test is false for a null array, so null is ignored. Null elements fail
		// both element tests and are skipped.
		if(objects instanceof CCObject[]){
			for(int i=0; i<objects.length; i++){
				CCNode parent;
				
				if(objects[i]instanceof CCNode){
					parent = (CCNode) objects[i];
					String serverId = parent.getId();
					if(queueActMonServers.containsKey(serverId)){
				         Object o = queueActMonServers.get(serverId);
				         if(o instanceof Integer){
				             int count = ((Integer)o).intValue()+1;
				             queueActMonServers.put(serverId, new Integer(count));
				         }
				     }else{
				             queueActMonServers.put(serverId, new Integer(1));
				    }
				}
				// Each node of a group is counted. A server listed alone and also in a group, or
				// in two groups, gains one count per occurrence.
				if(objects[i]instanceof CCGroup){
					CCGroup group = (CCGroup)objects[i];
					CCNode children[] = group.getNodes();
					for(int j=0; j<children.length; j++){
						parent = children[j];
						String serverId = parent.getId();
						if(queueActMonServers.containsKey(serverId)){
					         Object o = queueActMonServers.get(serverId);
					         if(o instanceof Integer){
					             int count = ((Integer)o).intValue()+1;
					             queueActMonServers.put(serverId, new Integer(count));
					         }
					     }else{
					             queueActMonServers.put(serverId, new Integer(1));
					    }
						
					}
					
				}
			}
		}             
	}
	
	public static void unRegisterQueuedActMonitorServer(String serverId){
	     // The count drops only while it is above zero, so 1 becomes 0 and the key stays. The key
	     // is removed only by a call made when it is already 0. For example, after two registers,
	     // three unregisters go 2, 1, 0, then remove. Ids never registered are ignored.
	     if(queueActMonServers.containsKey(serverId)){
	         Object o = queueActMonServers.get(serverId);
	         if(o instanceof Integer){
	             int count = ((Integer)o).intValue();
	             if(count>0){
	                 queueActMonServers.put(serverId, new Integer(count-1));
	             }else{
	                 queueActMonServers.remove(serverId);
	             } 
	         }
	     }    
	}

	public static void unRegisterQueuedActMonitorServers(CCObject[] objects){
		
		// Mirrors registerQueuedActMonitorServers with the decrement rule of
		// unRegisterQueuedActMonitorServer. A null array is skipped.
		if(objects instanceof CCObject[]){
			
			for(int i=0; i<objects.length; i++){
				
				CCNode parent;
				
				if(objects[i]instanceof CCNode){
					parent = (CCNode) objects[i];
					String serverId = parent.getId();
					if(queueActMonServers.containsKey(serverId)){
				         Object o = queueActMonServers.get(serverId);
				         if(o instanceof Integer){
				             int count = ((Integer)o).intValue();
				             if(count>0){
				                 queueActMonServers.put(serverId, new Integer(count-1));
				             }else{
				                 queueActMonServers.remove(serverId);
				             } 
				         }
				     	
					}
					
				} else if(objects[i]instanceof CCGroup){
					CCGroup group = (CCGroup)objects[i];
					CCNode children[] = group.getNodes();
					for(int j=0; j<children.length; j++){
						parent = children[j];
						String serverId = parent.getId();
						if(queueActMonServers.containsKey(serverId)){
					         Object o = queueActMonServers.get(serverId);
					         if(o instanceof Integer){
					             int count = ((Integer)o).intValue();
					             if(count>0){
					                 queueActMonServers.put(serverId, new Integer(count-1));
					             }else{
					                 queueActMonServers.remove(serverId);
					             } 
					         }
					     }
						
					}
					
				}
			}
			
		}
	}
	
	/**
	 * Same increment rule as registerQueuedActMonitorServer, applied to the completed-monitor map.
	 */
	public static void registerCompletedActMonitorServer(String serverId){
	     if(completedActMonServers.containsKey(serverId)){
	         Object o = completedActMonServers.get(serverId);
	         if(o instanceof Integer){
	             int count = ((Integer)o).intValue()+1;
	             completedActMonServers.put(serverId, new Integer(count));
	         }
	     }else{
	         completedActMonServers.put(serverId, new Integer(1));
	    } 
	}
	
	public static void registerCompletedFileAgentActMonitorServer(String serverId){
	     if(completedFileAgentActMonServers.containsKey(serverId)){
	         Object o = completedFileAgentActMonServers.get(serverId);
	         if(o instanceof Integer){
	             int count = ((Integer)o).intValue()+1;
	             completedFileAgentActMonServers.put(serverId, new Integer(count));
	         }
	     }else{
	         completedFileAgentActMonServers.put(serverId, new Integer(1));
	    } 
	}
	
	/**
	 * Same rule as the queued unregister: a key goes 1 to 0 and is kept, and is removed only on
	 * the next call.
	 */
	public static void unRegisterCompletedActMonitorServer(String serverId){
	     if(completedActMonServers.containsKey(serverId)){
	         Object o = completedActMonServers.get(serverId);
	         if(o instanceof Integer){
	             int count = ((Integer)o).intValue();
	             if(count>0){
	                 completedActMonServers.put(serverId, new Integer(count-1));
	             }else{
	                 completedActMonServers.remove(serverId);
	             } 
	         }
	     }  
	}
	
	public static void unRegisterCompletedFileAgentActMonitorServer(String serverId){
	     if(completedFileAgentActMonServers.containsKey(serverId)){
	         Object o = completedFileAgentActMonServers.get(serverId);
	         if(o instanceof Integer){
	             int count = ((Integer)o).intValue();
	             if(count>0){
	                 completedFileAgentActMonServers.put(serverId, new Integer(count-1));
	             }else{
	                 completedFileAgentActMonServers.remove(serverId);
	             } 
	         }
	     }  
	}
	
	/**
	 * Only the latest event per server is kept. A later put for the same id replaces it.
	 */
	public static void putQueueEvent(String serverId, Map event){
		queueEvents.put(serverId, event);
	}
	
	/**
	 * Returns null for an id that was never put.
	 */
	public static Object getQueueEvent(String serverId){
		return queueEvents.get(serverId);
	}
	
	/**
	 * Returns a copy of the keys, so later register calls do not change it. Ids whose count has
	 * dropped to 0 are still listed until their key is removed.
	 */
	public static Collection getQueueActMonServersId(){
		Collection c = new ArrayList(queueActMonServers.keySet());
		return c;
	}
	public static Collection getCompActMonServersId(){
		Collection c = new ArrayList(completedActMonServers.keySet());
		return c;
	}
	public static Collection getCompFileAgentActMonServersId(){
		Collection c = new ArrayList(completedFileAgentActMonServers.keySet());
		return c;
	}
	
	/**
	 * Expects a non-null array whose nodes all have non-null ids, since each id is dereferenced.
	 * It drops queued ids missing from the new array, then queues new ids, then replaces the
	 * in-view map and list.
	 */
	public static void rebuildServersInView(CCNode node[]) {
		// First remove non matching/or no longer visible serverIds from serversInViewWorkQueue(ArrayList)
		ArrayList removeList = new ArrayList();
		for (int i=0; i<serversInViewWorkQueue.size(); ++i){
			String nodeId = (String) serversInViewWorkQueue.get(i);
			boolean found = false;
			for(int j=0; j<node.length; ++j){
				if (node[j].getId().equals(nodeId)){
					found = true;
					break;
				}
			}
			// Removals are collected and done after the scan. Removing by index inside this loop
			// would skip the element after each removed one.
			if (!found){
				removeList.add(nodeId);
			}
		}
		// Now actually remove them
		for(int i=0; i<removeList.size(); ++i){
			String r = (String) removeList.get(i);
			serversInViewWorkQueue.remove(r);
		}
		
		// Next add new nodes to serversInViewWorkQueue, but lets avoid duplicates
		for(int i=(node.length-1); i>-1; --i){
			if (!serversInViewWorkQueue.contains(node[i].getId())){
				if(!serversInViewMap.containsKey(node[i].getId()))
					serversInViewWorkQueue.add(node[i].getId());
			}
		}
		// Rebuild the list and map of serversInViewMap;
		serversInViewMap.clear();
		serversInViewList.clear();
		for(int i=0; i<node.length; ++i){
			// Each id maps to itself as a String. The Integer checks in isServerinView and
			// registerServerInView do not count these entries.
			serversInViewMap.put(node[i].getId(), node[i].getId());
			serversInViewList.add(node[i].getId());
		}

	}
	/**
	 * An id registered here is treated as already in view by the next rebuildServersInView, so it
	 * is not added to the work queue.
	 */
	public static void registerServerInView(String serverId) {
	     if(serversInViewMap.containsKey(serverId)){
	         Object o = serversInViewMap.get(serverId);
	         if(o instanceof Integer){
	             int count = ((Integer)o).intValue()+1;
	             serversInViewMap.put(serverId, new Integer(count));
	         }
	     }else{
	         serversInViewMap.put(serverId, new Integer(1));
	    } 
	}
	/**
	 * Same 1 to 0, then remove, rule as the other unregister methods. An entry holding a String is
	 * left as it is.
	 */
	public static void unRegisterServerInView(String serverId) {
	     if(serversInViewMap.containsKey(serverId)){
	         Object o = serversInViewMap.get(serverId);
	         if(o instanceof Integer){
	             int count = ((Integer)o).intValue();
	             if(count>0){
	                 serversInViewMap.put(serverId, new Integer(count-1));
	             }else{
	                 serversInViewMap.remove(serverId);
	             } 
	         }
	     }
	}
	public static boolean isServerinView(String serverId) {
	     if(serverId==null || serverId.trim().length() == 0 )return false;
	     Object o = serversInViewMap.get(serverId);
	     if(o instanceof Integer){
	         int count = ((Integer)o).intValue();
	         if(count>0)
	             return true;
	         else
	             return false;
	     }else{
	         return false;
	     }
	}

}
