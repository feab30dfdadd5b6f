/*
 * Holds an HttpConnectionDef for the GUI: init copies its properties into attributes through
 * GUIDataConverter.createMap, and getBean builds a new HttpConnectionDef from the current map.
 */
package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.api.HttpConnectionDef;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;

public class GUIHttpConnectionDefObject extends GUIObject implements Constants {
	private HttpConnectionDef conDef;

	public GUIHttpConnectionDefObject (String _id){
    	super (null, "httpcondef", _id);
    	init();
    }

    public GUIHttpConnectionDefObject (HttpConnectionDef _conDef, String _id){
    	super (null, "httpcondef", _id);
    	conDef = _conDef;
    	init();
    }	

    /**
     * With no definition the map is not filled, so getBean builds from whatever attributes already
     * hold.
     */
    public void init(){
        if (conDef != null){
			GUIDataConverter.createMap(conDef, attributes);
        }
        setConDef(conDef);
    }

    public Object getBean(){
       return GUIDataConverter.createBean(attributes, HttpConnectionDef.class);
    }	

	public HttpConnectionDef getConDef () {
		return conDef;
	}
	/**
	 * Only replaces the reference; attributes are not refreshed from the new definition.
	 */
	public void setConDef (HttpConnectionDef conDef){
		this.conDef = conDef;
		if (conDef == null)
			return;
	}
}
