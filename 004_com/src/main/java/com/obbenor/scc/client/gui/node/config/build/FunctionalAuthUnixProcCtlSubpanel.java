/*
 * Unix process control page: it holds a set of radio options plus a copy_ulimit setting split
 * across a radio group and two text fields, size and unit. getValues combines size and unit into a
 * single copy_ulimit value, or takes the radio choice when no size is given; setValues splits a
 * stored value back into those fields. For example, "10M" is shown as size "10" with unit "M",
 * while "y" or "n" just select the radio.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;

import java.util.Enumeration;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

public class FunctionalAuthUnixProcCtlSubpanel extends SubPanel {
		
	private String[] xmlRadiotags;
	private String[] xmltags;	
	
	public FunctionalAuthUnixProcCtlSubpanel(PanelManager manager) {
		super(manager, "unixprocctl");			
		addXmltags = rf.getStrings(getName() + ".labels");
		// Text fields whose values are combined into copy_ulimit, not stored as separate settings.
		xmltags = new String[] {"copy_ulimit_size","copy_ulimit_unit"};
		xmlRadiotags = new String[] {"change", "delete", "flushpr", "selpr", "selstat", "submit", "view_process"};
	}	
	
	public void init() {
		super.init();
	}	
		
	@SuppressWarnings("unchecked")
	public void getValues(Map values) {
				
		for (String col : xmltags) 
		{			
			// the copy_ulimit size and unit come from the text fields
			getComponentValue(col, values);							
		}
						
		for(int i = 0 ; i < (xmlRadiotags.length); i++)
		{
			String tag = xmlRadiotags[i];			
			getRadioButton(xmlRadiotags[i], values);			
		}
		
		// Runs before the combining step below: choosing the "no" button clears size and unit, so
		// that step falls back to the radio value.
		Object radioGroup = panel.getComponentByName("copy_ulimit");
		if ( radioGroup != null && (radioGroup instanceof ButtonGroup) )
		{
				AbstractButton selButton = null;
				for( @SuppressWarnings("rawtypes")
					Enumeration buttons = ((ButtonGroup)radioGroup).getElements(); buttons.hasMoreElements(); ) 
				{
				    AbstractButton button = (AbstractButton) buttons.nextElement();
				    if (button.isSelected()) {
				        selButton = button;
				        break;
				    }
				}
				
				if ( selButton != null)
				{
					String name = selButton.getName(); 
					if ( name.equals("copy_ulimit_n") )
					{
						//clear the text fields.
						values.put("copy_ulimit_size", null);
						values.put("copy_ulimit_unit", null);
						values.put("copy_ulimit","n");
					}
				}
		}
		
		//copy_ulimit
		String limit_size = (String) values.get("copy_ulimit_size");
		String limit_unit = (String) values.get("copy_ulimit_unit");
		// For example, size "10" and unit "M" give copy_ulimit "10M"; a blank or whitespace-only
		// size uses the radio group instead.
		if ( limit_size != null && limit_size.trim().length() > 0 )
		{
			values.put("copy_ulimit",limit_size + limit_unit);
		}
		else
		{
			getRadioButton("copy_ulimit", values);		
		}
	}		

	public void setValues(Map values) 
	{
		for (String col : xmltags) {
			setComponentValueNullSafe(col, values);				
		}
		
		for(int i = 0 ; i < (xmlRadiotags.length); i++)
		{
			Object value = values.get(xmlRadiotags[i]);			
			setRadioButton(xmlRadiotags[i], value);
		}
		
		Object copyUlimit = values.get("copy_ulimit");
		// "y" and "n" are plain radio choices; any other string is treated as a size followed by a
		// one-character unit.
		if ( copyUlimit != null && (copyUlimit.equals("y")||copyUlimit.equals("n")))
		{
			setRadioButton("copy_ulimit", copyUlimit.toString());
		}
		else if ( copyUlimit != null && copyUlimit instanceof String )
		{
			setRadioButton("copy_ulimit", "y");
			String ul = (String) copyUlimit ;
			int len = ul.length();
			// An empty string selects "y" but leaves the size and unit fields untouched.
			if ( len > 0 )
			{
				// last character is the unit, the rest is the size
				String unit = ul.substring((len - 1));
				String size = ul.substring(0, len - 1);
				setComponentValue("copy_ulimit", "y");
				setComponentValue("copy_ulimit_size", size);
				setComponentValue("copy_ulimit_unit", unit);
			}
		}
		setIconAndLabel((String)values.get("userid"), null);
	}	    
}
