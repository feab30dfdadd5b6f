/*
 * Base client proxy that mirrors a ConfigObject. The constructor copies each configuration
 * parameter into an attribute, then takes the config's ID as its own id. Subclasses share getId to
 * name new config objects.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Parameter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CCSSPObject extends CCObject {

	private static final long serialVersionUID = 9052340596011602457L;
	
	ConfigObject config;

	public CCSSPObject (CCObject parent, ConfigObject config) {
		super(parent, new HashMap());
		this.config = config;
		// init reads this.config, so the field has to be assigned first; a null config or a null
		// parameter list fails here.
		init();
		setId(config.getID());					
	}
	
	

	void init() {

		List <Parameter>parms = config.getParms();

		Iterator iter = parms.iterator();
		while (iter.hasNext()) {
			Parameter p = (Parameter) iter.next();
			setAttribute(p.getName(), p.getValue());
		}
	}
	
	
	public ConfigObject getConfig() {
		return config;
	}
	
	
	/**
	 * obj's name attribute is used whenever obj is non-null, even if that name is null.
	 */
	protected static String getId (Map values, CCObject obj) {
		String id;
		if (obj != null)
			id =  obj.getAttribute("name");
		else 
			id = (String)values.get("name");
		
		return id ;
	}

}
