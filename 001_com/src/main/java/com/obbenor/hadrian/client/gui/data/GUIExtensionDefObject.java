/*
 * Wraps one extension definition for the GUI, copying its properties into attributes on init and
 * building a fresh ExtensionDef from them in getBean. When the class loads, it also publishes the
 * names and OIDs of the extensions returned by ExtensionDef.makeSupportedExtensions.
 */
package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.api.ExtensionDef;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;

import java.util.List;

public class GUIExtensionDefObject extends GUIObject implements Constants {	
	ExtensionDef def;

	public static String[] supExtNames;

	public static String[] supExtOids;
	
	static {
		List exts = ExtensionDef.makeSupportedExtensions();
		if (exts != null){
			// supExtNames and supExtOids are parallel arrays, so index i of each describes the
			// same supported extension; if the supported list is null, both arrays stay null.
			supExtNames = new String [exts.size()];
			supExtOids = new String [exts.size()];
			for (int i = 0; i < exts.size(); i++) {
				supExtNames[i] = ((ExtensionDef)exts.get(i)).getName();
				supExtOids[i] = ((ExtensionDef)exts.get(i)).getOid();
			}
		}
	}
	public GUIExtensionDefObject(GUIObject parent, String _id){
		super(null, "extensiondef", _id);
	}

	public GUIExtensionDefObject (ExtensionDef _def, String _id){
    	super (null, "extensiondef", _id);
    	def = _def;
    	init();
    }	

	public void init(){
        if (def != null){
			GUIDataConverter.createMap(def, attributes);
        }
    }

    /**
     * Builds a new ExtensionDef from attributes; the def field is not changed.
     */
    public Object getBean(){
       return GUIDataConverter.createBean(attributes, ExtensionDef.class);
    }	

    public ExtensionDef getDef () {
		return def;
	}

	public void setDef (ExtensionDef def){
		this.def = def;
	}
}
