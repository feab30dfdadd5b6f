/*
 * Wraps a SecurePlusTrustedCert configuration as a client-side attribute object, and builds one
 * from a value map. The constructor copies every config parameter into attributes before setting
 * the id from the config. getConfigObject fills each certificate parameter key from the map, or
 * from an existing object's attributes when one is given.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Parameter;
import com.obbenor.scc.common.nodeconfig.SecurePlusTrustedCert;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CCSecurePlusTrustedCert extends CCObject {

	
	public CCSecurePlusTrustedCert( CCObject parent, ConfigObject config) {
		super(parent,new HashMap());
		this.config = config;
		init();
		setId(config.getID());
	}

	void init() {
				
		List parms = config.getParms();
		for(Iterator iter=parms.iterator();iter.hasNext();) {
			Parameter p = (Parameter)iter.next();
			setAttribute(p.getName(), p.getValue());	
		}
	}
	
	
	public ConfigObject getConfig() {
		return config;
	}

	
	public static ConfigObject getConfigObject(Map values, CCObject obj) {
		String id; 
		
		if( obj != null) {
			id= obj.getAttribute("trusted.cert.label");
		} else {
			id= (String) values.get("trusted.cert.label");
		}
				
		// The label, taken from obj when present, becomes the new certificate's id.
		SecurePlusTrustedCert trustedCert = (SecurePlusTrustedCert)ConfigObject.getInstance(id,8);
		
		List parms = trustedCert.getCertParms();
		for (Iterator iter = parms.iterator(); iter.hasNext();) {			
			String pKey = (String) iter.next();
			String value = "";
			Object o = values.get(pKey);
			// Arrays are joined with commas, e.g. {"a","b"} gives "a,b"; absent keys become the
			// empty string.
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
					System.out.println("HEY ROBIN!!!!  CCSecurePlusTrustedCert.getConfigObject() found an array when looking at the value for pKey=" + pKey);
					System.out.println("  Was going to set value to: " + value + " but new code set it to this instead: " + obj.getAttribute(pKey));
				}					
			} else if (o instanceof String) {
				value = (String) values.get(pKey);
			}
			
			// From here on values is obj's attribute map, so obj's value, possibly null, replaces
			// the one read above for each key.
			if( obj != null) { 
				values = obj.getAttributes(); 
				value =  (String) values.get(pKey);
			}
			
			trustedCert.addParm(pKey, value);
		}		
		
		return trustedCert;
	}
	
	ConfigObject config;

}
