/*
 * Wraps a netmap communication path configuration as a client object, and builds a new
 * configuration from edited values. The constructor copies each parameter of the given
 * ConfigObject into the attribute map, splits a combined "ip;port" address, then takes the
 * config's ID. getConfigObject works the other way: it creates a NetmapCommpath named after the
 * object or map, fills in the keys valid for WINDOWS, and for an existing path copies over the old
 * config's other parameters.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.NetmapCommpath;
import com.obbenor.scc.common.nodeconfig.Parameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Client-side wrapper for Netmap Communication Path
 *
 */
public class CCNetmapCommPath extends CCObject {
	/**
	 * Source configuration; init reads it, and getConfigObject reads it back to carry over
	 * parameters outside the valid set.
	 */
	ConfigObject config;

	/**
	 * Creates the wrapper from the given configuration
	 * 
	 * @param parent
	 * @param config
	 */
	public CCNetmapCommPath(CCObject parent, ConfigObject config) {
		super(parent, new HashMap());
		// Assigned before init, because init reads the parameters from it.
		this.config = config;
		init();
		this.setId(config.getID());
	}

	/**
	 * Copies the configuration parameters into the attributes
	 */
	void init() {
		List<Parameter> parms = config.getParms();
		for (Iterator iter = parms.iterator(); iter.hasNext();) {
			Parameter p = (Parameter) iter.next();
			this.setAttribute(p.getName(), p.getValue());
		}
		String ipAddress = getAttribute("ip_address");
		if (ipAddress != null) {
			String[] ipAndPort = ipAddress.split(";");
			if (ipAndPort.length == 2) {
				setAttribute("ip_address", ipAndPort[0]);
				setAttribute("port", ipAndPort[1]);
			}
		}
	}

	/**
	 * Return the CCObject's configured CCConfigObject
	 * 
	 * @param values
	 *            Map of attributes and values holding configuration settings
	 * @param obj
	 *            CCObject reference
	 * @return
	 */
	public static ConfigObject getConfigObject(Map values, CCObject obj) {
		String id = null;
		// An existing object's "name" attribute wins over the map entry, so the new config keeps
		// that object's identity.
		if (obj != null)
			id = (String) obj.getAttribute("name");
		else
			id = (String) values.get("name");
		ConfigObject commpath = new NetmapCommpath(id);

		HashSet set = new HashSet();
		// Putting the keys in a set drops duplicates, and the set is used again later to work out
		// which old parameters were not written.
		List<String> parms = commpath.getParmsValid("WINDOWS", 0);
		set.addAll(parms);
		// add all the keys that are relevant for this netmap object
		for (Iterator iter = set.iterator(); iter.hasNext();) {
			String pKey = (String) iter.next();
			String value = "";
			Object o = values.get(pKey);
			// Multi-valued form entries are joined with commas, e.g. {"a","b"} becomes "a,b".
			if (o instanceof String[]) {
				String[] ss = (String[]) o;
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < ss.length; i++) {
					sb.append(ss[i]);
					if (i < ss.length - 1)
						sb.append(",");
				}
				value = sb.toString();
				if (obj != null) {
					System.out.println("HEY SAM!!!!  CCNetmapCommPath.getConfigObject() found an array when looking at the value for pKey="+pKey);
					System.out.println("  Was going to set value to: "+value+ " but new code set it to this instead: " +obj.getAttribute(pKey));
				}
			} else if (o instanceof String)
				value = (String) values.get(pKey);
			// With an object given, values is replaced by its attributes, so this key and every
			// later one are read from the object; a missing attribute yields a null value.
			if (obj != null) {
				values = obj.getAttributes();
				value = (String) values.get(pKey);
			}
			commpath.addParm(pKey, value);
		}

		// carry over the existing parameters that are not in the valid set
		if (obj instanceof CCNetmapCommPath){
			CCNetmapCommPath commPathObj = (CCNetmapCommPath)obj;
			ConfigObject co = commPathObj.getConfig();
			if (co != null){
				List<Parameter> parmsList = co.getParms();
				List<String> parmNames = new ArrayList<String>();
				for (Iterator iter = parmsList.iterator(); iter.hasNext();) {
					Parameter e = (Parameter) iter.next();
					if (!parmNames.contains(e.getName()))
						parmNames.add(e.getName());
				}
				
				// Leaves only the old names that the loop above did not write, so no key is added
				// twice.
				parmNames.removeAll(set);
			
				for (Iterator iter = parmNames.iterator();iter.hasNext();){
					Object key = iter.next();
					// Every parameter stored under the name is copied, so repeated entries keep
					// their count and order.
					List<Parameter> p = co.getParms(key.toString());
					
					for (Iterator iterator = p.iterator();iterator.hasNext();){
						Parameter e = (Parameter)iterator.next();
						commpath.addParm(e);
					}
				}
			}
		}
		
		
		return commpath;
	}

	public ConfigObject getConfig() {
		return this.config;
	}
}
