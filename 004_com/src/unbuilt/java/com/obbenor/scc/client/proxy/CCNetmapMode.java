/*
 * Wraps a netmap mode configuration as a client object, and builds a new NetmapMode from edited
 * values. The constructor copies the config's parameters into attributes, splits an "ip;port"
 * address, then takes the config's ID; getConfigObject fills only the WINDOWS-valid keys.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.NetmapMode;
import com.obbenor.scc.common.nodeconfig.Parameter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Client-side wrapper for Netmap Mode
 *
 */
public class CCNetmapMode extends CCObject {
	public static final String APPC = "APPC"; 
	/**
	 * Configuration this wrapper was built from; init copies its parameters.
	 */
	ConfigObject config;

	public CCNetmapMode(CCObject parent, ConfigObject config) {
		super(parent, new HashMap());
		this.config = config;
		init();
		this.setId(config.getID());
	}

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

	public static ConfigObject getConfigObject(Map values, CCObject obj) {
		String id = null;
		if (obj != null)
			id = (String) obj.getAttribute("name");
		else
			id = (String) values.get("name");
		NetmapMode mode = new NetmapMode(id);

		// Only these keys are written; old parameters outside this list are not carried over.
		List<String> parms = mode.getParmsValid("WINDOWS", 0);
		// add all the keys that are relevant for this netmap object
		for (Iterator iter = parms.iterator(); iter.hasNext();) {
			String pKey = (String) iter.next();
			String value = "";
			Object o = values.get(pKey);
			// Array values are joined with commas, e.g. {"a","b"} gives "a,b".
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
					System.out.println("HEY SAM!!!!  CCNetmapMode.getConfigObject() found an array when looking at the value for pKey="+pKey);
					System.out.println("  Was going to set value to: "+value+ " but new code set it to this instead: " +obj.getAttribute(pKey));
				}
			} else if (o instanceof String)
				value = (String) values.get(pKey);
			// The object's attributes replace values for this key and every later one; a missing
			// attribute gives null.
			if (obj != null) {
				values = obj.getAttributes();
				value = (String) values.get(pKey);
			}
			mode.addParm(pKey, value);
		}
		return mode;
	}

	public ConfigObject getConfig() {
		return this.config;
	}
}
