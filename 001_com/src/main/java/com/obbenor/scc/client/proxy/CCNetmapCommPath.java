/*
 * Converts between a netmap mode-independent communication path's configuration and a client-side
 * object with attributes. The constructor copies each config parameter into an attribute and
 * splits an "address;port" ip_address into two attributes. The static getConfigObject builds a new
 * NetmapCommpath from a form's value map or from an existing object's attributes. When the
 * existing object is itself a commpath, parameters outside the valid Windows set are carried over
 * from its stored config.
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
 * It's the commpath associated with a remote node(netmap).
 *
 */
public class CCNetmapCommPath extends CCObject {

	ConfigObject config;

	public CCNetmapCommPath(CCObject parent, ConfigObject config) {
		super(parent, new HashMap());
		this.config = config;
		// init must run first: it fills the attributes, and setId then takes the id from the
		// config.
		init();
		setId(config.getID());
	}

	void init() {
		Parameter p;
		Iterator iter;
		List parms = config.getParms();
		iter = parms.iterator();
		while (iter.hasNext()) {
			p = (Parameter) iter.next();
			setAttribute(p.getName(), p.getValue());
		}
		
		// ip_address may hold "address;port"
		String ipAddress = getAttribute("ip_address");
		if (ipAddress != null) {
			String ipAndPort[] = ipAddress.split(";");
			// For example, "hostA;1364" gives ip_address "hostA" and port "1364"; a value with no
			// ";" or with two or more is left as it is.
			if (ipAndPort.length == 2) {
				setAttribute("ip_address", ipAndPort[0]);
				setAttribute("port", ipAndPort[1]);
			}
		}
	}

	public static ConfigObject getConfigObject(Map values, CCObject obj) {
        // Any non-null _isTemplate entry counts as a template, so the values map is used even when
        // obj is given.
        boolean isTemplate = values.get("_isTemplate") != null;
		String id;
		if (obj != null)
			id = obj.getAttribute("name");
		else
			id = (String) values.get("name");
		ConfigObject commpath = new NetmapCommpath(id);

		// The HashSet drops duplicate names, so parameters are added in hash order rather than
		// list order.
		HashSet set = new HashSet();
		List<String> parms = commpath.getParmsValid("WINDOWS", 0);
		set.addAll(parms);
		
		Iterator iter = set.iterator();

		while (iter.hasNext()) {
			String pKey = (String) iter.next();
			String value = "";
			Object o = values.get(pKey);
			if (o instanceof String[]) {
				// array values (e.g. ip_address split in two) are joined into one comma separated value
				String ss[] = (String [])o;
				StringBuffer sb = new StringBuffer();
				for(int i = 0;i < ss.length;i++){
					sb.append(ss[i]);
					if(i < ss.length - 1) sb.append(",");
				}
				value = sb.toString();
				if(obj != null){
					System.out.println("HEY SAM!!!!  CCNetmapCommPath.getConfigObject() found an array when looking at the value for pKey="+pKey);
					System.out.println("  Was going to set value to: "+value+" but new code set it to this instead: "+obj.getAttribute(pKey));
				}
            }
			else if (o instanceof String) {
				value = (String) values.get(pKey);
			}
			if (obj != null && !isTemplate) {
				// From here on, values points at the object's attributes, so later passes read
				// from there as well. A key the object lacks gives a null value.
				values = obj.getAttributes();
				value = (String) values.get(pKey);
			}
			commpath.addParm(pKey, value);
		}
		
		// if editing the com path, check for scc parms and include the rest with them
		if (obj instanceof CCNetmapCommPath) {
			CCNetmapCommPath commPathObj = (CCNetmapCommPath) obj;
			ConfigObject co = commPathObj.getConfig();
			if (co != null) {
				List<Parameter> parmsList = co.getParms();
				
				// we already have the SCC ones, go find the rest
				List<String> parmNames = new ArrayList<>();
				Iterator iter1 = parmsList.iterator();
				while (iter1.hasNext()) {
					Parameter e = (Parameter) iter1.next();
					if (!parmNames.contains(e.getName()))
						parmNames.add(e.getName());
				}
				// Only names that were not already added in the loop above remain.
				parmNames.removeAll(set);
				
				// add the rest to this config
				Iterator iter2 = parmNames.iterator();
				while (iter2.hasNext()) {
					Object key = iter2.next();
					// Every parameter under that name is copied, so repeated entries are all kept.
					List<Parameter> p = co.getParms(key.toString());
					Iterator iterator = p.iterator();
					while (iterator.hasNext()) {
						Parameter e = (Parameter) iterator.next();
						commpath.addParm(e);
					}
				}
			}
		}
		
		return commpath;
	}

        public ConfigObject getConfig() {
            return config;
        }
}
