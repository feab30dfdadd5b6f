/*
 * Unix process statements page in which every label tag is a radio group: getValues reads each
 * selection into the values map, and setValues restores each selection and sets the page header
 * from the userid.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;

import java.util.Map;

public class FunctionalAuthUnixProcStmtsSubpanel extends SubPanel {
		
	private String[] colNames = rf.getStrings(getName() + ".controls");
	private String[] xmltags;		
	
	public FunctionalAuthUnixProcStmtsSubpanel(PanelManager manager) {
		super(manager, "unixprocstmts");	
		
		addXmltags = rf.getStrings(getName() + ".labels");
		
		// The same tag list serves as addXmltags and as the radio groups this page reads and
		// writes.
		xmltags = rf.getStrings(getName() + ".labels");
	}
	
	public void init() {
		super.init();
	}	
		
	public void getValues(Map values) 
	{		
		for (int i = 0; i < xmltags.length; i++)
		{			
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
