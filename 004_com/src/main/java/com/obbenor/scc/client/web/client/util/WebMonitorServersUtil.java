/*
 * Counts how many registrations each server id currently has, per monitor type, in static maps
 * shared by every caller in the process. A register call adds one to a server's count. An
 * unregister call takes one off and drops the entry only when the count is already zero. The
 * isServerin checks report a server as monitored only while its count is above zero. For the
 * queued monitor, whole arrays of nodes and groups can be registered at once, and the ids in the
 * queued and completed maps can be read back as lists. A separate map keeps the last queue event
 * map stored for each server.
 */
package com.obbenor.scc.client.web.client.util;

import com.obbenor.scc.client.web.client.data.CCWGroup;
import com.obbenor.scc.client.web.client.data.CCWNode;
import com.obbenor.scc.client.web.client.data.CCWObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WebMonitorServersUtil {

	//set of servers currently being monitored, one map per monitor type
	//the key is the server id
	//the value is the number of registrations for that server
	private static Map queueActMonServers = new HashMap();
	private static Map completedActMonServers = new HashMap();
	private static Map activeAlertsMonServers = new HashMap();
	private static Map handledAlertsMonServers = new HashMap();
	private static Map gisAdapterMonServers = new HashMap();
	private static Map daemonMonServers = new HashMap();
	/**
	 * Only the queued and completed maps are exposed as id lists below; the others are reached
	 * only through their check, register and unregister methods.
	 */
	private static Map serverStatusMonServers = new HashMap();
	
	/**
	 * A null or blank id is never monitored. A missing entry, a non-Integer value or a count of
	 * zero also give false. The six checks that follow apply the same rules, each to its own map.
	 */
	public static boolean isServerinQueueActMonitor(String serviceName)
	{
		if ((serviceName == null)||(serviceName.trim().length() == 0))
			return false;
		Object o = queueActMonServers.get(serviceName);
		if (o == null)
			return false;
		else {
			if (o instanceof Integer)
				return (((Integer)o).intValue()>0);
			return false;
		}		
	}
	
	
	public static boolean isServerinCompletedActMonitor(String serviceName)
	{
		if ((serviceName == null)||(serviceName.trim().length() == 0))
			return false;
		Object o = completedActMonServers.get(serviceName);
		if (o == null)
			return false;
		else {
			if (o instanceof Integer)
				return (((Integer)o).intValue()>0);
			return false;
		}		
	}
	
	public static boolean isServerinActiveAlertsMonitor(String serviceName)
	{
		if ((serviceName == null)||(serviceName.trim().length() == 0))
			return false;
		Object o = activeAlertsMonServers.get(serviceName);
		if (o == null)
			return false;
		else {
			if (o instanceof Integer)
				return (((Integer)o).intValue()>0);
			return false;
		}		
	}
	
	public static boolean isServerinHandledAlertsMonitor(String serviceName)
	{
		if ((serviceName == null)||(serviceName.trim().length() == 0))
			return false;
		Object o = handledAlertsMonServers.get(serviceName);
		if (o == null)
			return false;
		else {
			if (o instanceof Integer)
				return (((Integer)o).intValue()>0);
			return false;
		}		
	}

	public static boolean isServerinGisAdapterMonitor(String serviceName)
	{
		if ((serviceName == null)||(serviceName.trim().length() == 0))
			return false;
		Object o = gisAdapterMonServers.get(serviceName);
		if (o == null)
			return false;
		else {
			if (o instanceof Integer)
				return (((Integer)o).intValue()>0);
			return false;
		}		
	}
	
	public static boolean isServerinDaemonMonitor(String serviceName)
	{
		if ((serviceName == null)||(serviceName.trim().length() == 0))
			return false;
		Object o = daemonMonServers.get(serviceName);
		if (o == null)
			return false;
		else {
			if (o instanceof Integer)
				return (((Integer)o).intValue()>0);
			return false;
		}		
	}
	
	public static boolean isServerinServerStatusMonitor(String serviceName)
    {
        if ((serviceName == null) || (serviceName.trim().length() == 0))
            return false;
        Object o = serverStatusMonServers.get(serviceName);
        if (o == null)
            return false;
        else
        {
            if (o instanceof Integer)
                return (((Integer) o).intValue() > 0);
            return false;
        }
    }
    	
	
    /**
     * Starts a new server at 1 and adds one to an existing Integer count; an entry whose value is
     * not an Integer is left as it is. A null id is not rejected here and is counted under the
     * null key, which the status check never reports as monitored.
     */
    public static void registerServerStatusMonitorServer(String serviceName)
    {
        if (serverStatusMonServers.containsKey(serviceName))
        { // increement number
            Object o = serverStatusMonServers.get(serviceName);
            if (o instanceof Integer)
            {
                int i = ((Integer) o).intValue();
                serverStatusMonServers.put(serviceName, new Integer(++i));
            }
        }
        else
            serverStatusMonServers.put(serviceName, new Integer(1));
    }
    
    /**
     * Example: after two registrations the count goes from 2 to 1 to 0 over two calls. The entry
     * then stays with 0, so the check returns false, and only a third call removes it. Ids that
     * were never registered are ignored.
     */
    public static void unRegisterServerStatusMonitorServer(String serviceName)
    {
        if (serverStatusMonServers.containsKey(serviceName))
        { // decreement number
            Object o = serverStatusMonServers.get(serviceName);
            if (o instanceof Integer)
            {
                int i = ((Integer) o).intValue();
                if (i > 0)
                {
                    serverStatusMonServers.put(serviceName, new Integer(--i));
                }
                else
                {
                    serverStatusMonServers.remove(serviceName);
                }
            }
        }
    }

	
	/**
	 * Same counting as the server status registration, applied to the queued-process map.
	 */
	public static void registerQueuedActMonitorServer(String serviceName)
	{
		if (queueActMonServers.containsKey(serviceName))
		{//increement number
			Object o = queueActMonServers.get(serviceName);
			if (o instanceof Integer)
			{
				int i = ((Integer)o).intValue();
				queueActMonServers.put(serviceName, new Integer(++i));
			}
		} else
			queueActMonServers.put(serviceName, new Integer(1));
			
	}
	
	/**
	 * A null array fails the instanceof test and registers nothing, and null elements are skipped
	 * the same way. Each node adds one to its id's count, and each group adds one for every node
	 * it returns. A node listed twice, or also found inside a listed group, is therefore counted
	 * twice.
	 */
	public static void registerQueuedActMonitorServers(CCWObject[] _dataObjs)
	{
		String serviceName = "";
		Object o = null;
		if (_dataObjs instanceof CCWObject[])
		{
			for (int i = 0; i < _dataObjs.length; i++)
			{ 
				if (_dataObjs[i] instanceof CCWNode)
				{
					CCWNode node = (CCWNode)_dataObjs[i];
					serviceName = node.getId();
					if (queueActMonServers.containsKey(serviceName))
					{//increement number
						o = queueActMonServers.get(serviceName);
						if (o instanceof Integer)
						{
							int j = ((Integer)o).intValue();
							queueActMonServers.put(serviceName, new Integer(++j));
						}
					} else
						queueActMonServers.put(serviceName, new Integer(1));
				
				} 
				
				// This is a separate if rather than an else, so every element is tested against
				// both types.
				if (_dataObjs[i] instanceof CCWGroup)
				{	
					CCWGroup group = ((CCWGroup)_dataObjs[i]);
					CCWNode [] nodes = group.getNodes();
					// A group whose node array is null adds nothing.
					if (nodes != null)
					{
						for (int j = 0 ; j < nodes.length; j++)
						{
							CCWNode node = nodes[j];
							serviceName = node.getId();
							if (queueActMonServers.containsKey(serviceName))
							{//increement number
								o = queueActMonServers.get(serviceName);
								if (o instanceof Integer)
								{
									int k = ((Integer)o).intValue();
									queueActMonServers.put(serviceName, new Integer(++k));
								}
							} else
								queueActMonServers.put(serviceName, new Integer(1));
						}
					}
				} 					
			}
		}
	}
	
	/**
	 * Lowers the count by one. A count already at zero removes the entry, so removal takes one
	 * more call than the number of registrations.
	 */
	public static void unRegisterQueuedActMonitorServer(String serviceName)
	{
		if (queueActMonServers.containsKey(serviceName))
		{//decreement number
			Object o = queueActMonServers.get(serviceName);
			if (o instanceof Integer)
			{
				int i = ((Integer)o).intValue();
				if (i > 0)
				{
					queueActMonServers.put(serviceName, new Integer(--i));
				} else
					queueActMonServers.remove(serviceName);
			}
		} 
	}
	
	/**
	 * Passing the same array that was registered takes each count back down, because the node and
	 * group walk is the same. An entry that reaches zero still stays until one more
	 * unregistration, and ids never registered are ignored.
	 */
	public static void unRegisterQueuedActMonitorServers(CCWObject[] _dataObjs)
	{
		String serviceName = "";
		Object o = null;
		if (_dataObjs instanceof CCWObject[])
		{		
			for (int i = 0; i < _dataObjs.length; i++)
			{ 
				if (_dataObjs[i] instanceof CCWNode)
				{
					CCWNode node = (CCWNode)_dataObjs[i];
					serviceName = node.getId();
					if (queueActMonServers.containsKey(serviceName))
					{//decreement number
						o = queueActMonServers.get(serviceName);
						if (o instanceof Integer)
						{
							int j = ((Integer)o).intValue();
							if (j > 0)
							{
								queueActMonServers.put(serviceName, new Integer(--j));
							} else
								queueActMonServers.remove(serviceName);
						}
					} 
				
				} 
				
				else if (_dataObjs[i] instanceof CCWGroup)
				{
					CCWGroup group = ((CCWGroup)_dataObjs[i]);
					CCWNode [] nodes = group.getNodes();
					if (nodes != null)
					{
						for (int j = 0 ; j < nodes.length; j++)
						{
							CCWNode node = nodes[j];
							serviceName = node.getId();
							if (queueActMonServers.containsKey(serviceName))
							{//decreement number
								o = queueActMonServers.get(serviceName);
								if (o instanceof Integer)
								{
									int k = ((Integer)o).intValue();
									if (k > 0)
									{
										queueActMonServers.put(serviceName, new Integer(--k));
									} else
										queueActMonServers.remove(serviceName);
								}
							} 
						}
					}
				}		
			}
		}
	}
	
	/**
	 * The completed, active alerts, handled alerts, GIS adapter and daemon pairs below follow the
	 * same increment and decrement rules, each on its own map.
	 */
	public static void registerCompletedActMonitorServer(String serviceName)
	{
		if (completedActMonServers.containsKey(serviceName))
		{//increement number
			Object o = completedActMonServers.get(serviceName);
			if (o instanceof Integer)
			{
				int i = ((Integer)o).intValue();
				completedActMonServers.put(serviceName, new Integer(++i));
			}
		} else
			completedActMonServers.put(serviceName, new Integer(1));
			
	}
	public static void unRegisterCompletedActMonitorServer(String serviceName)
	{
		if (completedActMonServers.containsKey(serviceName))
		{//decreement number
			Object o = completedActMonServers.get(serviceName);
			if (o instanceof Integer)
			{
				int i = ((Integer)o).intValue();
				if (i > 0)
				{
					completedActMonServers.put(serviceName, new Integer(--i));
				} else
					completedActMonServers.remove(serviceName);
			}
		} 
	}
	
	public static void registerActiveAlertsMonitorServer(String serviceName)
	{
		if (activeAlertsMonServers.containsKey(serviceName))
		{//increement number
			Object o = activeAlertsMonServers.get(serviceName);
			if (o instanceof Integer)
			{
				int i = ((Integer)o).intValue();
				activeAlertsMonServers.put(serviceName, new Integer(++i));
			}
		} else
			activeAlertsMonServers.put(serviceName, new Integer(1));
			
	}
	public static void unRegisterActiveAlertsMonitorServer(String serviceName)
	{
		if (activeAlertsMonServers.containsKey(serviceName))
		{//decreement number
			Object o = activeAlertsMonServers.get(serviceName);
			if (o instanceof Integer)
			{
				int i = ((Integer)o).intValue();
				if (i > 0)
				{
					activeAlertsMonServers.put(serviceName, new Integer(--i));
				} else
					activeAlertsMonServers.remove(serviceName);
			}
		} 
	}
	
	public static void registerHandledAlertsMonitorServer(String serviceName)
	{
		if (handledAlertsMonServers.containsKey(serviceName))
		{//increement number
			Object o = handledAlertsMonServers.get(serviceName);
			if (o instanceof Integer)
			{
				int i = ((Integer)o).intValue();
				handledAlertsMonServers.put(serviceName, new Integer(++i));
			}
		} else
			handledAlertsMonServers.put(serviceName, new Integer(1));
			
	}
	public static void unRegisterHandledAlertsMonitorServer(String serviceName)
	{
		if (handledAlertsMonServers.containsKey(serviceName))
		{//decreement number
			Object o = handledAlertsMonServers.get(serviceName);
			if (o instanceof Integer)
			{
				int i = ((Integer)o).intValue();
				if (i > 0)
				{
					handledAlertsMonServers.put(serviceName, new Integer(--i));
				} else
					handledAlertsMonServers.remove(serviceName);
			}
		} 
	}
	
	public static void registerGisAdapterMonitorServer(String serviceName)
	{
		if (gisAdapterMonServers.containsKey(serviceName))
		{//increement number
			Object o = gisAdapterMonServers.get(serviceName);		
			if (o instanceof Integer)
			{
				int i = ((Integer)o).intValue();
				gisAdapterMonServers.put(serviceName, new Integer(++i));
			}
		} else
			gisAdapterMonServers.put(serviceName, new Integer(1));
			
	}
	public static void unRegisterGisAdapterMonitorServer(String serviceName)
	{
		if (gisAdapterMonServers.containsKey(serviceName))
		{//decreement number
			Object o = gisAdapterMonServers.get(serviceName);
			if (o instanceof Integer)
			{
				int i = ((Integer)o).intValue();
				if (i > 0)
				{
					gisAdapterMonServers.put(serviceName, new Integer(--i));
				} else {
					gisAdapterMonServers.remove(serviceName);
				}
			}
		} 
	}
	
	public static void registerDaemonMonitorServer(String serviceName)
	{
		if (daemonMonServers.containsKey(serviceName))
		{//increement number
			Object o = daemonMonServers.get(serviceName);
			if (o instanceof Integer)
			{
				int i = ((Integer)o).intValue();
				daemonMonServers.put(serviceName, new Integer(++i));
			}
		} else
			daemonMonServers.put(serviceName, new Integer(1));
			
	}
	public static void unRegisterDaemonMonitorServer(String serviceName)
	{
		if (daemonMonServers.containsKey(serviceName))
		{//decreement number
			Object o = daemonMonServers.get(serviceName);
			if (o instanceof Integer)
			{
				int i = ((Integer)o).intValue();
				if (i > 0)
				{
					daemonMonServers.put(serviceName, new Integer(--i));
				} else
					daemonMonServers.remove(serviceName);
				
			}
		} 
	}
	/**
	 * Holds the last map stored for each server id; a later put replaces the earlier map rather
	 * than merging with it.
	 */
	private static Map queueEvents = new HashMap();
	public static void putQueueEvent(String serviceName, Map map)
	{
		queueEvents.put(serviceName, map);	
	}
	
	/**
	 * Returns null for an id with nothing stored. Callers get back a plain Object and must cast it
	 * themselves.
	 */
	public static Object getQueueEvent(String serviceName)
	{
		return queueEvents.get(serviceName);
	}

	/**
	 * Copies the key set at call time, so later registrations don't change the returned list. The
	 * list includes ids whose count has dropped to zero but not yet been removed, and its order
	 * follows the HashMap, not registration order.
	 */
	public static  ArrayList getQueueActMonServersId() {
		ArrayList toReturn = new ArrayList(queueActMonServers.keySet());
		return toReturn;
	}
	/**
	 * Same snapshot rules, applied to the completed-process map.
	 */
	public static ArrayList getCompActMonServersId() {
		ArrayList toReturn = new ArrayList(completedActMonServers.keySet());
		return toReturn;
	}
	
}
