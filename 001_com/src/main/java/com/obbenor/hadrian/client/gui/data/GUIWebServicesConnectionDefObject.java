package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.api.WebServicesConnectionDef;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;

/**
 * Wraps a WebServicesConnectionDef as a GUI object of type "wscondef". Edits live in the
 * attributes map, and getBean builds a new bean from that map.
 */
public class GUIWebServicesConnectionDefObject extends GUIObject implements Constants {

	  private WebServicesConnectionDef conDef;

	  /**
	   * Constructor without a bean
	   */

	  public GUIWebServicesConnectionDefObject(String _id) {
	    super(null, "wscondef", _id);

	    init();
	  }


	  /**
	   * Constructor that takes the bean
	   */

	  public GUIWebServicesConnectionDefObject(WebServicesConnectionDef _conDef, String _id) {
	    super(null, "wscondef", _id);
	    this.conDef = _conDef;
	    init();
	  }
	  


	  //initialize the attributes map
	  public void init()    {
	    // Without a bean, the map stays as the superclass created it.
	    if(conDef != null)
	      GUIDataConverter.createMap(conDef, attributes);

	    setConDef(conDef);
	  }
	  
	  /**
	   * Return the WebServicesConnectionDef bean built from the current attribute map.
	   */
	  public Object getBean() {
	     
	    //now convert my attributes to a WebServicesConnectionDef bean
	    return GUIDataConverter.createBean(attributes, WebServicesConnectionDef.class);
	  }




	  /**
	   * @return Returns the connection definition.
	   */
	  public WebServicesConnectionDef getConDef() {
	      // Returns the bean given at construction or set later. It does not reflect edits made in
	      // the map; getBean does.
	      return conDef;
	  }
	  /**
	   * @param conDef The connection definition to set.
	   */
	  public void setConDef(WebServicesConnectionDef conDef) {
	      // Only stores the reference. The attributes map is not refreshed.
	      this.conDef = conDef;

	      if (conDef == null) return;

	      
	  }
	  
}
