/*
 * Holds an FtpConnectionDef for the GUI: init copies its properties into attributes through
 * GUIDataConverter.createMap, and getBean builds a new FtpConnectionDef from the current map.
 */
package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.api.FtpConnectionDef;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;

public class GUIFtpConnectionDefObject extends GUIObject implements Constants {
	private FtpConnectionDef conDef;

	public GUIFtpConnectionDefObject (String _id){
    	super (null, "ftpcondef", _id);
    	init();
    }

    public GUIFtpConnectionDefObject (FtpConnectionDef _conDef, String _id){
    	super (null, "ftpcondef", _id);
    	conDef = _conDef;
    	init();
    }	

    /**
     * With no definition, attributes are not filled from one, so getBean builds from whatever the
     * map already holds.
     */
    public void init(){
        if (conDef != null){
			GUIDataConverter.createMap(conDef, attributes);
        }
        setConDef(conDef);
    }

    public Object getBean(){
       return GUIDataConverter.createBean(attributes, FtpConnectionDef.class);
    }

	public FtpConnectionDef getConDef () {
		return conDef;
	}
	/**
	 * Only replaces the reference; the attributes copied by init keep their values.
	 */
	public void setConDef (FtpConnectionDef conDef){
		this.conDef = conDef;
		if (conDef == null)
			return;
	}
}
