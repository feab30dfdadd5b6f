/*
 * Wraps a SecurePlusNode configuration as a client-side attribute object, and builds such
 * configurations back from form values. The constructor stores the ConfigObject and copies each of
 * its parameters into attributes. It then adds a derived nodeType of L, R or A, and makes A nodes
 * read-only. The static getConfigObject creates a new SecurePlusNode and fills it from a value
 * map, or from an existing object's attributes when one is given.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Parameter;
import com.obbenor.scc.common.nodeconfig.SecurePlusNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CCSecurePlusNode extends CCObject {

	/**
	 * Keys appended to the WINDOWS-valid parameter keys when a node other than A is built, so the
	 * update history values are carried along.
	 */
	public static final List<String> ADDITIONAL_PARMS = new ArrayList<String>();
	static {
		ADDITIONAL_PARMS.add("updateHistory1");
		ADDITIONAL_PARMS.add("updateHistory2");
		ADDITIONAL_PARMS.add("updateHistory3");
	}
	
	public CCSecurePlusNode(CCObject parent, ConfigObject config) {
		super(parent,new HashMap());
		// config must be set before init, which reads it.
		this.config = config;
		init();
	}

	void init() {
		setId(config.getID());
		List parms = config.getParms();
		for(Iterator iter=parms.iterator();iter.hasNext();) {
			Parameter p = (Parameter)iter.next();
			setAttribute(p.getName(), p.getValue());	
		}
		// Replaces any nodeType parameter copied above with the value derived from the config's
		// local and remote flags.
		setAttribute("nodeType", getNodeType());
		String nodeType = getAttribute("nodeType");
		if (nodeType!=null && nodeType.equals("A")) {
			this.setReadOnly(true);
		}
	}
	
	public String getNodeType() {
		SecurePlusNode sn = (SecurePlusNode)config;
		return sn.isLocalNode() ? "L" : sn.isRemoteNode() ? "R" : "A";
	}
	
	public static ConfigObject getConfigObject(Map values, CCObject obj, boolean isTemplate) {
		String id;
		
		if( obj != null) {
			id= obj.getAttribute("nodename");
		} else {
			id= (String) values.get("nodename");
		}
		
		ConfigObject co = new SecurePlusNode(id);
		String nodeType = (String) values.get("nodeType");
		co.addParm("nodeType",nodeType);
		// An A node carries only nodename and basename besides its type.
		if (nodeType != null && nodeType.equals("A")) {
			co.addParm("nodename",(String) values.get("nodename"));
			co.addParm("basename",(String) values.get("basename"));
		} else {
			List<String> list = co.getParmsValid("WINDOWS", 0);
			List<String> newList = new ArrayList<String>(list);
			newList.addAll(ADDITIONAL_PARMS);
			for (Iterator iter = newList.iterator(); iter.hasNext();) {
				String pKey = (String) iter.next();
				String value = "";
				Object o = values.get(pKey);
				// Array values are joined with commas, e.g. {"x","y"} gives "x,y"; a missing or
				// non-string value leaves the empty string.
				if (o instanceof String[]) {
					String[] ss = (String[])o;
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < ss.length; i++) {
						sb.append(ss[i]);
						if (i < (ss.length - 1))
							sb.append(",");
					}
					value = sb.toString();
					if( obj != null) {
						System.out.println("HEY ROBIN!!!!  CCSecurePlusNode.getConfigObject() found an array when looking at the value for pKey=" + pKey);
						System.out.println("  Was going to set value to: " + value + " but new code set it to this instead: " + obj.getAttribute(pKey));
					}					
				} else if (o instanceof String) {
					value = (String) values.get(pKey);
				}
				
				// With obj given, values is repointed to obj's attributes, so this key, later keys
				// and the basename below all read from obj rather than the passed map.
				if( obj != null) { 
					values = obj.getAttributes(); 
					value = (String) values.get(pKey);
				}
				
				co.addParm(pKey, value);
			}		
			if (isTemplate) {
				co.addParm("basename", (String) values.get("nodename"));
			}
		}
		return co;
	}

	public ConfigObject getConfig() {
		return config;
	}
	
	ConfigObject config;

}
