/*
 * Lets the GUI edit a HaasRoleDef as a plain attribute map: init copies the role's properties in
 * through GUIDataConverter.createMap, and getBean builds a new HaasRoleDef from the map.
 */
package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.api.HaasRoleDef;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;

public class GUIHaasRoleDefObject extends GUIObject implements Constants {

	private HaasRoleDef role;

	public GUIHaasRoleDefObject (String id){
    	super (null, "haasRoleDef", id);
    	init();
    }

    public GUIHaasRoleDefObject (HaasRoleDef role, String id){
    	super (null, "haasRoleDef", id);
    	this.role = role;
    	init();
    }	

    /**
     * Without a role the map is not filled.
     */
    public void init(){
        if (role != null)
        	GUIDataConverter.createMap(role, attributes);
    }

    public Object getBean(){
        return GUIDataConverter.createBean(attributes, HaasRoleDef.class);
    }

	public HaasRoleDef getHaasRoleDef () {
		return role;
	}
	
	/**
	 * Only replaces the reference; the attributes copied by init are not refreshed.
	 */
	public void setHaasRoleDef (HaasRoleDef role){
		this.role = role;
	}
	
}
