/*
 * Wraps a TamAuthenDef bean so the GUI can edit it. The bean's properties are copied into the
 * inherited attributes map, and its assertion and LDAP query definitions become child GUI objects
 * held in two ordered lists under "assertionDef" and "ldapquerydef". getBean reverses this: it
 * gathers each child's bean into "assertionDefs" and "attributeQueryDefs" and rebuilds a
 * TamAuthenDef from the map with GUIDataConverter.
 */
package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.api.AssertionDef;
import com.obbenor.hadrian.api.LdapQueryDef;
import com.obbenor.hadrian.api.TamAuthenDef;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;

import java.util.ArrayList;
import java.util.List;

public class GUITamAuthenDefObject extends GUIObject implements Constants {

	  private TamAuthenDef tam;
	   
	  /**
	   * Constructor without a bean
	   */
	   
	  public GUITamAuthenDefObject(String _id){
	    super(null, "tamauthdef", _id);       
	    init();
	  }
	  
	   

	  /**
	   * Constructor that takes the bean
	   */
	   
	  public GUITamAuthenDefObject(TamAuthenDef _tam, String _id) {
	    super(null, "tamauthdef", _id); 
	    // Assigned before init so createMap sees the bean; the id-only constructor leaves tam
	    // null, so its map holds only the two empty child lists.
	    this.tam = _tam;
	    init();
	  }
	   
	   

	  //initialize the attributes map
	  public void init(){

	    if(tam != null)
	        GUIDataConverter.createMap(tam, attributes);

	    //add the assertion and ldap query lists to the map
	    setTamAuthenDef(tam);
	  }
	  /**
	   * Fresh empty lists replace any earlier children before the null check, so passing null
	   * clears both lists and the bean reference but keeps the other attribute entries.
	   */
	  public void setTamAuthenDef(TamAuthenDef tam){
	    GUIOrderedList assertList = new GUIOrderedList("assertionDef");
	    GUIOrderedList ldapList = new GUIOrderedList("ldapquerydef");
	    attributes.put("assertionDef", assertList);
	    attributes.put("ldapquerydef", ldapList);

	    this.tam = tam;
	    if (tam==null) return;

	    // A null list counts as empty, items of other types are skipped, and each child gets its
	    // definition's name as its id.
	    List l = tam.getAssertionDefs() != null ? tam.getAssertionDefs() : new ArrayList();
	    for(int i=0;i< l.size(); i++) {
	      Object item = l.get(i);
	      if(item instanceof AssertionDef){
	        GUIAssertionDefObject asi = new GUIAssertionDefObject((AssertionDef)item,((AssertionDef)item).getName());
	        assertList.add(asi);
	      }
	    }

	    l = tam.getAttributeQueryDefs() != null ? tam.getAttributeQueryDefs() : new ArrayList();
	    for(int i=0;i< l.size(); i++) {
	      Object item = l.get(i);
	      if(item instanceof LdapQueryDef){
	        GUILdapQueryDefObject lqd = new GUILdapQueryDefObject((LdapQueryDef)item,((LdapQueryDef)item).getName());
	        ldapList.add(lqd);
	      }
	    }
	  }
	   
	  /**
	   * Return the TamAuthenDef bean built from the current attribute map
	   * and child GUI objects.
	   */
	  public Object getBean() {

	       
	      //build the assertionDefs list
	      List l = new ArrayList();
	      // If the key is missing, the null cast passes and the instanceof test fails, so the list
	      // stays empty.
	      GUIOrderedList assertList = (GUIOrderedList) attributes.get("assertionDef");
	      if(assertList instanceof GUIOrderedList){   
	        for(int i=0; i < assertList.getChildren().size(); i++){
	          // Children are cast to the assertion wrapper type, and a child whose getBean does
	          // not return an AssertionDef is dropped.
	          GUIAssertionDefObject element = (GUIAssertionDefObject) assertList.getChildren().get(i);
	          Object o = element.getBean();
	          if(o instanceof AssertionDef) 
	            l.add(o);
	        }
	      }
	      
	      // createMap fills this key from the wrapped bean; overwriting it means the new bean
	      // receives the definitions as edited through the child objects.
	      attributes.put("assertionDefs", l);

	      //build the attributeQueryDefs list
	      l = new ArrayList();
	      GUIOrderedList ldapList = (GUIOrderedList) attributes.get("ldapquerydef");
	      if(ldapList instanceof GUIOrderedList) {   
	        for(int i=0; i < ldapList.getChildren().size(); i++){
	          GUILdapQueryDefObject element = (GUILdapQueryDefObject) ldapList.getChildren().get(i);
	          Object bean = element.getBean();
	          if(bean instanceof LdapQueryDef)
	            l.add(bean);
	        }
	       
	      }
	      attributes.put("attributeQueryDefs", l);

	      //now convert my attributes to a TamAuthenDef bean
	      return GUIDataConverter.createBean(attributes, TamAuthenDef.class);
	      
	  }
}
