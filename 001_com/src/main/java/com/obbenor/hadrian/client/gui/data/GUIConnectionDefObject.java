/*
 * Wraps any kind of ConnectionDef so the GUI can edit it as an attribute map. init copies its
 * properties in through GUIDataConverter.createMap, and getBean turns the possibly edited map back
 * into a bean. The bean class is chosen from the runtime type of the wrapped definition, so one
 * wrapper serves LDAP, HTTP, web-services and FTP connections.
 */
package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.api.ConnectionDef;
import com.obbenor.hadrian.api.FtpConnectionDef;
import com.obbenor.hadrian.api.HttpConnectionDef;
import com.obbenor.hadrian.api.LdapConnectionDef;
import com.obbenor.hadrian.api.WebServicesConnectionDef;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;

public class GUIConnectionDefObject extends GUIObject implements Constants {
	private ConnectionDef conDef;

	public GUIConnectionDefObject (String _id){
    	super (null, "connectiondef", _id);
    	init();
    }

    public GUIConnectionDefObject (ConnectionDef _conDef, String _id){
    	super (null, "connectiondef", _id);
    	conDef = _conDef;
    	init();
    }	

    public void init(){
        if (conDef != null){
			GUIDataConverter.createMap(conDef, attributes);
        }
        setConDef(conDef);
    }

    public Object getBean(){
       // The checks run in this order and the first match wins: a wrapped HttpConnectionDef, for
       // example, yields createBean(attributes, HttpConnectionDef.class), while a null or other
       // definition falls through to the base ConnectionDef class.
       if (conDef instanceof LdapConnectionDef)
       		return GUIDataConverter.createBean(attributes, LdapConnectionDef.class);
       else if (conDef instanceof HttpConnectionDef)
       		return GUIDataConverter.createBean(attributes, HttpConnectionDef.class);
       else if (conDef instanceof WebServicesConnectionDef)
   		return GUIDataConverter.createBean(attributes, WebServicesConnectionDef.class);
       else if (conDef instanceof FtpConnectionDef)
       		return GUIDataConverter.createBean(attributes, FtpConnectionDef.class);
       else
    	   return GUIDataConverter.createBean(attributes, ConnectionDef.class);
    }

	public ConnectionDef getConDef () {
		return conDef;
	}
	/**
	 * Only stores the reference; attributes are not refilled from the new definition, though the
	 * stored type does steer the class getBean builds.
	 */
	public void setConDef (ConnectionDef conDef){
		this.conDef = conDef;
		if (conDef == null)
			return;
	}
}
