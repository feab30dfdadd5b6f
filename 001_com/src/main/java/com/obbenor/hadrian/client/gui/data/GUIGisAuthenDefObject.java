/*
 * Adapts a GisAuthenDef to the GUI attribute map and back. init copies the definition's properties
 * through GUIDataConverter.createMap, then setGisAuthenDef wraps its assertion and LDAP query
 * definitions as child GUI objects in ordered lists under assertionDef and ldapquerydef. getBean
 * collects the beans of those children into assertionDefs and attributeQueryDefs and builds a new
 * GisAuthenDef from the whole map.
 */
package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.api.AssertionDef;
import com.obbenor.hadrian.api.GisAuthenDef;
import com.obbenor.hadrian.api.LdapQueryDef;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;

import java.util.ArrayList;
import java.util.List;

public class GUIGisAuthenDefObject extends GUIObject implements Constants {
	private GisAuthenDef gis;
	
	public GUIGisAuthenDefObject (String _id){
    	super (null, "gisauthdef", _id);
    	init();
    }

    public GUIGisAuthenDefObject (GisAuthenDef _gis, String _id){
    	super (null, "gisauthdef", _id);
    	gis = _gis;
    	init();
    }	

    public void init(){
        if (gis != null)
        	GUIDataConverter.createMap(gis, attributes);
        // Runs after createMap, so the wrapper lists are stored last and replace any value left
        // under the same keys.
        setGisAuthenDef (gis);
    }

    /**
     * Fresh empty lists are installed before the null check, so passing null clears both lists and
     * stores null; a non-null definition fills them with one child per AssertionDef or
     * LdapQueryDef, each named after its item.
     */
    public void setGisAuthenDef (GisAuthenDef gis){
    	GUIOrderedList assertList = new GUIOrderedList("assertionDef");
    	GUIOrderedList ldapList = new GUIOrderedList("ldapquerydef");
        attributes.put("assertionDef", assertList);
        attributes.put("ldapquerydef", ldapList);

		this.gis = gis;
		if (gis == null)
			return;
        // A null list counts as empty, and items of other types are skipped.
        List list = gis.getAssertionDefs() != null ? gis.getAssertionDefs() : new ArrayList();
        for(int i = 0; i < list.size(); i++) {
        	Object item = list.get(i);
        	if (item instanceof AssertionDef){
        		GUIAssertionDefObject asi = new GUIAssertionDefObject ((AssertionDef)item, ((AssertionDef)item).getName());
        		assertList.add(asi);
        	}
        }
        list = gis.getAttributeQueryDefs() != null ? gis.getAttributeQueryDefs() : new ArrayList();
        for(int i = 0; i < list.size(); i++) {
        	Object item = list.get(i);
        	if (item instanceof LdapQueryDef){
        		GUILdapQueryDefObject lqd = new GUILdapQueryDefObject ((LdapQueryDef)item, ((LdapQueryDef)item).getName());
        		ldapList.add(lqd);
        	}
        }
	}	

    /**
     * Children are read in list order, and a child whose bean is not of the expected type is left
     * out; both bean lists are written into attributes and remain there after the call.
     */
    public Object getBean(){
    	List beans = new ArrayList();
    	GUIOrderedList assertList = (GUIOrderedList) attributes.get("assertionDef");
    	if (assertList instanceof GUIOrderedList){
	        for (int i = 0; i < assertList.getChildren().size(); i++) {
	    			GUIAssertionDefObject element = (GUIAssertionDefObject)assertList.getChildren().get(i);
	    			Object assertBean = element.getBean();
	    			if (assertBean instanceof AssertionDef)
	    				beans.add(assertBean);
    	    }
    	}
    	attributes.put("assertionDefs", beans);
    	beans = new ArrayList();
    	GUIOrderedList ldapList = (GUIOrderedList)attributes.get("ldapquerydef");
    	if (ldapList instanceof GUIOrderedList){
	        for (int i = 0; i < ldapList.getChildren().size(); i++){
	    			GUILdapQueryDefObject element = (GUILdapQueryDefObject)ldapList.getChildren().get(i);
	    			Object ldapBean = element.getBean();
	    			if (ldapBean instanceof LdapQueryDef)
	    				beans.add(ldapBean);
    	    }
    	}
    	attributes.put("attributeQueryDefs", beans);
    	// Returns a new GisAuthenDef; the gis field is not reassigned.
    	return GUIDataConverter.createBean(attributes, GisAuthenDef.class);
    }
}
