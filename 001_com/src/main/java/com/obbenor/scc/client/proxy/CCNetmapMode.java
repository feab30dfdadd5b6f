/*
 * Converts between a netmap mode configuration and a client-side object with attributes. The
 * constructor copies each config parameter into an attribute and splits an "address;port"
 * ip_address into ip_address and port. The static getConfigObject goes the other way: it builds a
 * NetmapMode from the valid Windows parameter names. It takes each value from the value map, or
 * from the existing object's attributes unless the map marks a template.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.NetmapMode;
import com.obbenor.scc.common.nodeconfig.Parameter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CCNetmapMode extends CCObject {

	ConfigObject config;
	public static final String APPC = "APPC";

	public CCNetmapMode(CCObject parent, ConfigObject config) {
		super(parent, new HashMap());
		this.config = config;
		init();
		// init must run before setId, since setId reads the config's id.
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
			if (ipAndPort.length == 2) {
				setAttribute("ip_address", ipAndPort[0]);
				setAttribute("port", ipAndPort[1]);
			}
		}
	}

	public static ConfigObject getConfigObject(Map values, CCObject obj) {
        // Any non-null _isTemplate entry makes the values map win over the object's attributes.
        boolean isTemplate = values.get("_isTemplate") != null;
		String id;
		if (obj != null)
			id = obj.getAttribute("name");
		else
			id = (String) values.get("name");
		ConfigObject mode = new NetmapMode(id);

		List<String> parms = mode.getParmsValid("WINDOWS", 0);
		// Parameters are added in the order getParmsValid returns them.
		Iterator iter = parms.iterator();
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
					System.out.println("HEY SAM!!!!  CCNetmapMode.getConfigObject() found an array when looking at the value for pKey="+pKey);
					System.out.println("  Was going to set value to: "+value+" but new code set it to this instead: "+obj.getAttribute(pKey));
				}
            }
			else if (o instanceof String) {
				value = (String) values.get(pKey);
			}
			if (obj != null && !isTemplate) {
				// Values is reassigned here, so the following passes read the object's attributes
				// too; a missing key gives null.
				values = obj.getAttributes();
				value = (String) values.get(pKey);
			}
			mode.addParm(pKey, value);
		}

		return mode;
	}

        public ConfigObject getConfig() {
            return config;
        }
}
