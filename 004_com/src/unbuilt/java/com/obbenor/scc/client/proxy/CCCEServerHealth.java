/*
 * Tracks the daemon status of one node as CCObjects in an ordered list, built from CEDaemonStatus
 * beans. createDaemonOrderedList fetches the whole status map through ControlCenterProxy and
 * replaces the list, and the refresh methods update one entry in place by its key.
 * launchStatusRetreivalThread repeats the full rebuild in the background until daemons appear.
 * objectToMap turns each bean's readable properties into the attribute map that the CCObjects
 * carry.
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

public class CCCEServerHealth extends CCServerHealth {
	
    protected static final Logger logger =  Logger.Factory.getLogger(CCCEServerHealth.class);

	// DAEMON TAB STRUCTURES	
    protected CCOrderedList deamonList = new CCOrderedList("ceDaemonList");
	
    /**
     * Ten minutes in milliseconds; the polling loop stops once this much measured time has passed.
     */
    public static final int MAX_RETREIVAL_TIME = 10 * 60 * 1000; // 10 minute
    /**
     * Pause of ten seconds between polls while the daemon list is still empty.
     */
    public static final int WAIT_INTERVAL = 10000;
    
    /**
     * Constructor
     */
     public CCCEServerHealth(CCNode _parent, Map _values, CCOrderedList list) {
    	// The supplied list replaces the one built by the field initializer.
    	super(_parent, _values);
		deamonList = list;
	}

    /**
     * Constructor
     */
     public CCCEServerHealth(CCNode _parent, Map _values) {
    	super(_parent, _values);
    	
	}
    
    public synchronized void createDaemonOrderedList() {
    	try{	    		
    		List newList = new ArrayList();
    		// A null status map leaves newList empty, so the daemon list is cleared, and entries
    		// that are not CEDaemonStatus are skipped. On a CCException the error is logged and
    		// the old list stays as it was.
    		Map status = ControlCenterProxy.getInstance().getDaemonStatus(parent);
    		if(status != null) {
	    		Set daemons = status.keySet();
	    		Iterator iter = daemons.iterator();
	    		while(iter.hasNext()) {
	    			Object daemonName = iter.next();
	    			Object daemonStatus = status.get(daemonName);
	    			
	    			if(daemonStatus instanceof CEDaemonStatus) {
	    			
		    			CEDaemonStatus daemon = (CEDaemonStatus)daemonStatus;
		    			CCObject obj = createDaemonCCObject(daemon);
		    			
		    			newList.add(obj);
	    			}
	    		}
    		}
			deamonList.replaceList(newList);    		
    	} catch (CCException e) {
    		logger.error(e);
    	}
    }

	/**
	 * The object's id is the daemon key, the same key the refresh methods look up, and nodeAlias
	 * records the parent node's id.
	 */
	public CCObject createDaemonCCObject(CEDaemonStatus daemon) {
		Map daemonProps = CCCEServerHealth.objectToMap(daemon);
		CCObject obj = new CCObject(parent, daemonProps);
		obj.setId(daemon.getKey());
		obj.setType("cedaemon");
		obj.setAttribute("nodeAlias",parent.getId());
		return obj;
	}    

	/**
	 * Replaces an existing entry's attributes with props and sets id and type back afterwards, so
	 * props cannot change them; an unknown name does nothing. Unlike the other overload, this one
	 * is not synchronized and does not keep nodeAlias.
	 */
	public void refreshDaemonInOrderedList(String adapterName, Map props) {
       	CCObject obj = (CCObject)deamonList.get(adapterName);
    	if (obj != null) {
    		String id = obj.getId();
    		String type = obj.getType();
    		obj.replaceAttributes(props);
    		obj.setId(id);
    		obj.setType(type);
    		obj.changed();
    	}
	}
	
    /**
     * Updates the daemon with the same key in place, or adds it when it is not listed yet. A null
     * status does nothing. The nodeAlias value is kept across the refresh, since objectToMap
     * never supplies it.
     */
    public synchronized void refreshDaemonInOrderedList(CEDaemonStatus daemonStatus) {
    	if(daemonStatus != null) {
	       	CCObject obj = (CCObject)deamonList.get(daemonStatus.getKey());
	    	if (obj != null) {
		    	Map props = CCCEServerHealth.objectToMap(daemonStatus);
		    	String id = obj.getId();
	    		String type = obj.getType();
	    		String node = obj.getAttribute("nodeAlias");		    		
	    		
	    		obj.replaceAttributes(props);
	    		obj.setId(id);
	    		obj.setType(type);
	    		obj.setAttribute("nodeAlias",node);
	    		obj.changed();
	    	} else {
	    		obj = createDaemonCCObject(daemonStatus);
	    		deamonList.add(obj);
	    	}
    	}
	}	
	
    public CCOrderedList getDaemonList() {
		return deamonList;
	}
    
    public void refreshLists() {
	    	createDaemonOrderedList();
    }
    
    /**
     * If the node is not "Running", the lists are refreshed once on the calling thread. Otherwise
     * a thread rebuilds the list until it holds a daemon, the node stops running, or the measured
     * time, sleeps included, reaches ten minutes; with quick refreshes that is about 60 passes of
     * 10000 ms.
     */
    public void launchStatusRetreivalThread(final CCNode node) {
		Thread thread = new Thread() {
			public void run() {
				long numMilliSeconds = 0;
				
				while (node.getStatus().equals("Running") && numMilliSeconds < MAX_RETREIVAL_TIME) {
					long startTime = System.currentTimeMillis();
					
		    		((CCCEServerHealth)node.getServerHealth()).refreshLists();
		    		
		    		
		    		if(deamonList.getList().size() > 0) {
						//stop once the daemon list is filled in
						break;	
					} else {
						try {
							// An interrupt during the sleep is ignored, and polling continues.
							Thread.sleep(WAIT_INTERVAL);
						} catch (Exception ignore) {}
					}
					numMilliSeconds += System.currentTimeMillis() - startTime;
				}
			}
		};
		if (!node.getStatus().equals("Running")) {
    		((CCCEServerHealth)node.getServerHealth()).refreshLists();
		} else {
			thread.start();
		}
		
    }

	/**
	 * Null input gives an empty map. For each bean property, the first method named "get" or "is"
	 * plus the property name, ignoring case, is called with no arguments and its result is stored
	 * under the property name; for example, isRunning() yields key "running". A property that
	 * fails is logged and skipped.
	 */
	public static Map objectToMap(Object obj) {
		
        Map attributes = new HashMap();

		if (obj != null) {

			BeanInfo bean;
			try {
				bean = Introspector.getBeanInfo(obj.getClass());

				PropertyDescriptor[] properties = bean.getPropertyDescriptors();

				MethodDescriptor[] methods = bean.getMethodDescriptors();

				Method method = null;

				for (int i = 0; i < properties.length; ++i) {

					for (int j = 0; j < methods.length; ++j) {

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
					// Reset so that a property with no matching method does not reuse the previous
					// property's method.
					method = null;
				}

			} catch (Exception ex) {
				logger.error("Exception while converting object to Map1", ex);
			}	
		}
		// These keys are removed from every returned map, so they never reach the daemon object's
		// attributes.
		attributes.remove("class");
		attributes.remove("ccName");
		attributes.remove("node");
     	return attributes;

	}		
}
