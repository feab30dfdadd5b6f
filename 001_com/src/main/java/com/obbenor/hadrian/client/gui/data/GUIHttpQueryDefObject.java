/*
 * Wraps a query definition for the GUI, copying its properties into attributes on init and
 * building a bean from them in getBean.
 */
package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.api.HttpQueryDef;
import com.obbenor.hadrian.api.QueryDef;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;

public class GUIHttpQueryDefObject extends GUIObject implements Constants {
	
	private QueryDef httpd;
	
	public GUIHttpQueryDefObject(String _id){
		super(null, "querydef", _id);
		init();
	}
	
	public GUIHttpQueryDefObject(QueryDef _httpd, String _id){
		super(null, "querydef", _id);	    	
		httpd = _httpd;
		init();
	}
	
	public void init(){
        if (httpd != null){
            GUIDataConverter.createMap(httpd, attributes);
        }
	}
	
	/**
	 * The result is always an HttpQueryDef, whatever QueryDef subtype was passed to the
	 * constructor.
	 */
	public Object getBean(){
        return GUIDataConverter.createBean(attributes, HttpQueryDef.class);
    }
}
