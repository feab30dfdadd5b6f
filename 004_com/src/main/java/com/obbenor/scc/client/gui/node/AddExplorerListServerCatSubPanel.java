/*
 * Wizard step where the server category is chosen with a radio group. The group is found under its
 * tag name, and each button is named "<tag>_<value>". setValues selects the button that matches
 * the map's value, getValues writes the selected button's value back into the map, and validate
 * requires that a category is present.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

public class AddExplorerListServerCatSubPanel extends SubPanel {
	
	String[] localXmltags = null;
	
	public AddExplorerListServerCatSubPanel(PanelManager manager) {
		super(manager, "server_category");
		// The only tag handled is "cattype"; both setValues and getValues loop over this array.
		localXmltags = new String[]{"cattype"};
	}
	
	public void validate(Map values) throws CCException {
		Validator validator = new Validator((HashMap)values);
		validator.checkRequired("cattype");
	}
	
	/**
	 * values must be non-null; a tag missing from the map arrives as null, which selects the first
	 * named button.
	 */
	public void setValues(Map values) {
		for (int i = 0; i < localXmltags.length; i++) {
			Object value = values.get(localXmltags[i]);
			setRadioButton(localXmltags[i], value);
		}
	}
	
	public void getValues(Map values) {
		for (int i = 0; i < localXmltags.length; i++) {
			getRadioButton(localXmltags[i], values);
		}
	}
	
	protected void getRadioButton(String xmltag, Map values) {
		AbstractButton selButton = null;
		Object radioGroup = panel.getComponentByName(xmltag);
		if (radioGroup != null) {
			if (radioGroup instanceof ButtonGroup) {
				Enumeration buttons = ((ButtonGroup)radioGroup).getElements();
				while (buttons.hasMoreElements()) {
					AbstractButton button = (AbstractButton)buttons.nextElement();
					if (button.isSelected()) {
						selButton = button;
						break;
					}
				}
				if (selButton != null) {
					String name = selButton.getName();
					// The value is everything after the first underscore, so "cattype_manserver"
					// gives "manserver". A name without an underscore gives -1 + 1 = 0, so the
					// whole name is used.
					int ind = name.indexOf("_");
					String value = name.substring(ind + 1);
					values.put(xmltag, value);
				}
			}
		}
	}
	
	protected void setRadioButton(String xmltag, Object value) {
		String bName = null;
		String matchXml = null;
		Object radioGroup = panel.getComponentByName(xmltag);
		if (radioGroup != null) {
			if (radioGroup instanceof ButtonGroup) {
				Enumeration buttons = ((ButtonGroup)radioGroup).getElements();
				while (buttons.hasMoreElements()) {
					AbstractButton button = (AbstractButton)buttons.nextElement();
					bName = button.getName();
					if (bName != null) {
						// Because the loop stops at the first button that has a name, a null value
						// selects the first named button in the group's order.
						if (value == null) {
							button.setSelected(true);
							break;
						} else {
							matchXml = xmltag + "_" + value;
							if (bName.equals(matchXml)) {
								button.setSelected(true);
								break;
							}
						}
					}
				}
			}
		}
	}
}
