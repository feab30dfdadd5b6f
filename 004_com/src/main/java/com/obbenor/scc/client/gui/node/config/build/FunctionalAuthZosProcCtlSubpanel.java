/*
 * Maps radio buttons, one per tag listed under the resource key "zosprocctl.labels", to and from a
 * shared values map. getValues writes each button's state into the map under its tag, and
 * setValues reads the tags back into the buttons and then sets the panel's icon label.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;

import java.util.Map;

public class FunctionalAuthZosProcCtlSubpanel extends SubPanel {
	
	/**
	 * Tags read in the constructor; both value methods loop over them in this order.
	 */
	private String[] xmltags;
	
	public FunctionalAuthZosProcCtlSubpanel(PanelManager manager) {
		super (manager, "zosprocctl");
		addXmltags = rf.getStrings(getName() + ".labels");
		xmltags = rf.getStrings(getName() + ".labels");
	}
	
	public void init() {
		super.init();
	}
	
	public void getValues(Map values) {
		for (int i = 0; i < xmltags.length; i++) {
			getRadioButton(xmltags[i], values);
		}
	}
	
	public void setValues(Map values) {
		for (int i = 0; i < xmltags.length; i++) {
			Object value = values.get(xmltags[i]);
			setRadioButton(xmltags[i], value);
		}
		
		String nodeId = (String) values.get("nodeid");
		
		/* Set the icon and label */
		
		if (nodeId != null && nodeId.length() > 0) {
			setIconAndLabel((String) values.get("nodeid") + 			
					"," + (String) values.get("userid"), null);
		} else {
			setIconAndLabel((String) values.get("userid"), null);
		}
		
	}
	

}
