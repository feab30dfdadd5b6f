/*
 * Adapts a CertValidationDef to the generic GUIObject attribute map and back again. On
 * construction, init copies the definition's plain properties into attributes through
 * GUIDataConverter.createMap. It also wraps each LDAP query, assertion and extension definition in
 * its own GUI object, inside ordered lists stored under ldapquerydef, assertionDef and
 * extensiondef. getBean reverses this: it takes the bean of each child wrapper, puts the collected
 * beans under attributeQueryDefs, assertionDefs and certExtensionDefs, and has
 * GUIDataConverter.createBean build a new CertValidationDef from the map.
 */
package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.api.AssertionDef;
import com.obbenor.hadrian.api.CertValidationDef;
import com.obbenor.hadrian.api.ExtensionDef;
import com.obbenor.hadrian.api.LdapQueryDef;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class GUICertValidationDefObject extends GUIObject implements Constants {
	/**
	 * Definition being edited; it is null when the object is built from an id alone, and then init
	 * only installs three empty lists.
	 */
	private CertValidationDef cvd;

	public GUICertValidationDefObject (String _id){
    	super (null, "certvaldef", _id);
    	init();
    }

    public GUICertValidationDefObject (CertValidationDef _cvd, String _id){
    	super (null, "certvaldef", _id);
    	cvd = _cvd;
    	init();
    }	

    public void init(){
    	GUIOrderedList ldapList = new GUIOrderedList("ldapquerydef");
    	GUIOrderedList extdefList = new GUIOrderedList("extensiondef");
    	GUIOrderedList assertList = new GUIOrderedList("assertionDef");
        if (cvd != null){
            GUIDataConverter.createMap(cvd, attributes);
            // A null list from the definition is treated as empty, and entries that are not
            // LdapQueryDef instances are dropped; each kept query becomes a child wrapper whose id
            // is the query's name.
            List list = cvd.getAttributeQueryDefs() != null ? cvd.getAttributeQueryDefs() : new ArrayList();
            for(int i = 0; i < list.size(); i++) {
            	Object item = list.get(i);
            	if (item instanceof LdapQueryDef){
            		GUILdapQueryDefObject lqd = new GUILdapQueryDefObject ((LdapQueryDef)item, ((LdapQueryDef)item).getName());
            		ldapList.add(lqd);
            	}
            }
            // Assertions follow the same rule: a list holding two AssertionDef entries and one
            // other object yields two GUIAssertionDefObject children.
            list = cvd.getAssertionDefs() != null ? cvd.getAssertionDefs() : new ArrayList();
	        for(int i = 0; i < list.size(); i++) {
	        	Object item = list.get(i);
	        	if (item instanceof AssertionDef){
	        		GUIAssertionDefObject asi = new GUIAssertionDefObject ((AssertionDef)item, ((AssertionDef)item).getName());
	        		assertList.add(asi);
	        	}
	        }            
            List extList = cvd.getCertExtensionDefs() != null ? cvd.getCertExtensionDefs() : new ArrayList();
            for(int i = 0; i < extList.size(); i++) {
            	Object item = extList.get(i);
            	if (item instanceof ExtensionDef){
            		GUIExtensionDefObject ed = new GUIExtensionDefObject ((ExtensionDef)item, ((ExtensionDef)item).getName());
            		extdefList.add(ed);
            	}
            }
        }
        // The lists are stored even when cvd is null, so getBean can find them under these keys.
        attributes.put("ldapquerydef", ldapList);
        attributes.put("extensiondef", extdefList);
        attributes.put("assertionDef", assertList);
    }

    /**
     * Child beans are rebuilt in list order, so edits and reordering made through the ordered
     * lists are what end up in the new definition; a child whose bean is not of the expected type
     * is left out.
     */
    public Object getBean(){
    	List beans = new ArrayList();
    	GUIOrderedList ldapList = (GUIOrderedList)attributes.get("ldapquerydef");
    	if (ldapList instanceof GUIOrderedList){
	        for (int i = 0; i < ldapList.getChildren().size(); i++){
    			GUILdapQueryDefObject element = (GUILdapQueryDefObject)ldapList.getChildren().get(i);
    			Object ldapBean = element.getBean();
    			if (ldapBean instanceof LdapQueryDef)
    				beans.add(ldapBean);
	        }
    	}
    	// The collected beans are written into attributes and stay there after this call, next to
    	// the GUI lists.
    	attributes.put("attributeQueryDefs", beans);
    	beans = new ArrayList();
    	GUIOrderedList assertList = (GUIOrderedList)attributes.get("assertionDef");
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
    	GUIOrderedList extdefList = (GUIOrderedList)attributes.get("extensiondef");
    	if (extdefList instanceof GUIOrderedList){
    		for (Iterator iter = extdefList.getChildren().iterator(); iter.hasNext();){
    			GUIExtensionDefObject element = (GUIExtensionDefObject)iter.next();
    			Object extBean = element.getBean();
    			if (extBean instanceof ExtensionDef){
    				// boolean property values are stored in lower case
    				Properties p = ((ExtensionDef)extBean).getProperties();
    				Set keys = p.keySet();
    				for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
						Object key = iterator.next();
						if (p.get(key) != null){
							Object val = p.get(key);
							// Only String values spelled true or false in any case are rewritten,
							// so TRUE becomes true while Yes or a Boolean object is left alone;
							// put only replaces the value of a key already present, so the key set
							// being iterated keeps its size.
							if (val instanceof String && (val.toString().equalsIgnoreCase("true") || val.toString().equalsIgnoreCase("false"))){
								val = val.toString().toLowerCase();
								p.put(key, val);
							}
								
						}
					}
    				beans.add(extBean);
    			}
    		}
    	}
    	attributes.put("certExtensionDefs", beans);
       // The result is a new CertValidationDef built from attributes; the cvd field is not
       // reassigned.
       return GUIDataConverter.createBean(attributes, CertValidationDef.class);
    }

	public CertValidationDef getCvd () {
		return cvd;
	}
	/**
	 * Replaces the wrapped definition and rebuilds only the LDAP query and extension lists from
	 * it; the assertion list and the other attributes keep their current values. cvd is
	 * dereferenced without a check, so a null argument throws NullPointerException.
	 */
	public void setCvd (CertValidationDef cvd){
		this.cvd = cvd;
		GUIOrderedList ldapList = new GUIOrderedList("ldapquerydef");
        List list = cvd.getAttributeQueryDefs() != null ? cvd.getAttributeQueryDefs() : new ArrayList();
    	for(int i = 0; i < list.size(); i++){
    		Object item = list.get(i);
        	if (item instanceof LdapQueryDef){
        		GUILdapQueryDefObject lqd = new GUILdapQueryDefObject ((LdapQueryDef)item, ((LdapQueryDef)item).getName());
        		ldapList.add(lqd);
        	}
        }
        attributes.put("ldapquerydef", ldapList);        
        GUIOrderedList extdefList = new GUIOrderedList("extensiondef");
        List extList = cvd.getCertExtensionDefs() != null ? cvd.getCertExtensionDefs() : new ArrayList();
	    for(int i = 0; i < extList.size(); i++){
		  	Object extItem = extList.get(i);
			if (extItem instanceof ExtensionDef){
		  		GUIExtensionDefObject ed = new GUIExtensionDefObject ((ExtensionDef)extItem, ((ExtensionDef)extItem).getName());
		  		extdefList.add(ed);
			}
		}		
	    attributes.put("extensiondef", extdefList);        
	}
}
