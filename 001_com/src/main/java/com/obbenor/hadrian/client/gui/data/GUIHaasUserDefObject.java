/*
 * Lets the GUI edit a HaasUserDef as an attribute map: init fills attributes from the definition
 * through GUIDataConverter.createMap, and getBean builds a new HaasUserDef from the current map.
 */
package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.api.HaasUserDef;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;

public class GUIHaasUserDefObject extends GUIObject implements Constants {
	private HaasUserDef hud;

	public GUIHaasUserDefObject (String id){
    	super (null, "haasUserDef", id);
    	init();
    }

    public GUIHaasUserDefObject (HaasUserDef hud, String id){
    	super (null, "haasUserDef", id);
    	this.hud = hud;
    	init();
    }	

    public void init(){
        if (hud != null)
        	GUIDataConverter.createMap(hud, attributes);
    }

    public Object getBean(){
        return GUIDataConverter.createBean(attributes, HaasUserDef.class);
    }

	public HaasUserDef getHaasUserDef () {
		return hud;
	}
	
	/**
	 * Only replaces the reference; attributes keep the values copied by init.
	 */
	public void setHaasUserDef (HaasUserDef hud){
		this.hud = hud;
	}
	
}
