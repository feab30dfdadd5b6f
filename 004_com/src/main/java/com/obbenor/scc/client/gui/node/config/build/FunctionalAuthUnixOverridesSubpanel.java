/*
 * Unix overrides page in which each label tag is a radio group; getValues copies each selection
 * into the map, and setValues restores each selection and sets the page header from the userid.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;

import java.util.Map;

public class FunctionalAuthUnixOverridesSubpanel extends SubPanel {
		
	private String[] xmltags;		
	
	public FunctionalAuthUnixOverridesSubpanel(PanelManager manager) {
		super(manager, "unixoverrides");	
		addXmltags = rf.getStrings(getName() + ".labels");
		// The same tag list serves as addXmltags and as the radio groups read and written by this
		// page.
		xmltags = rf.getStrings(getName() + ".labels");
	}	
	
	public void init() {
		super.init();
	}	
	
	public void getValues(Map values) 
	{
		for (int i = 0; i < xmltags.length; i++){
			getRadioButton(xmltags[i], values);
		}		
	}

	public void setValues(Map values) 
	{
		for (int i = 0; i < xmltags.length; i++) 
		{			
			Object value = values.get(xmltags[i]);			
			setRadioButton(xmltags[i], value);
		}	
		
		setIconAndLabel((String)values.get("userid"), null);
	}	    
}
