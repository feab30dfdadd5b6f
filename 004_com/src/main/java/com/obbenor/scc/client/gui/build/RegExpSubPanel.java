/*
 * Edits one text field plus a checkbox that marks it as a regular expression, with the field names
 * derived from the panel name. Values move between the built components and the shared values map
 * in getValues and setValues, which both also store a display text. validate checks the expression
 * only when the checkbox is ticked, and the test button sends the current values through a dialog
 * and writes any result back.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.RegExpDialog;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;

/**
 * This SubPanel displays a regular expression and test dialog.
 */
public class RegExpSubPanel extends SubPanel {

	String editFieldName;
	String regExFieldName;
	String textFieldName;
	
	public RegExpSubPanel(PanelManager manager, String name) {
		super(manager, name);
		// Uses the part after the last dot, or the whole name when there is no dot: for
		// "filter.pattern" the index is 6, so the fields are "pattern", "patternRegex" and
		// "_patternText".
		int index = name.lastIndexOf(".");
		index = index == -1 ? 0 : index + 1;
		editFieldName = name.substring(index);
		regExFieldName = editFieldName + "Regex";
		textFieldName = "_" + editFieldName + "Text";
		addXmltags = new String[] { textFieldName };
	}
	
	@Override
	public void init() {
		Object		object = null;
		JButton     button = null;
	    
		this.panel = CCPanelBuilder.buildCustomPanel(name);
		object = panel.getComponentByName("test");
	    
		if (object instanceof JButton) {
			button = (JButton) object;      
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					onTest();
				}
			});
		}

		if (manager.isReadOnly())
			setReadOnly();
	}
	
	@Override
	public void getValues(Map values) {
		getComponentValue(regExFieldName, values);
		getComponentValue(editFieldName, values);
		
		// Set the expression/regexp flag.
		String text = (String) values.get(editFieldName);
		JCheckBox checkBox = (JCheckBox) getComponentByName(regExFieldName);
		// The display text comes from the map value just read, so "a.*" with the box ticked
		// becomes "a.* (Regular Expression)".
		String value = checkBox.isSelected() ? text + " (Regular Expression)" : text;
		values.put(textFieldName, value);
	}

	@Override
	public void setValues(Map values) {
		setComponentValue(regExFieldName, values);
		setComponentValue(editFieldName, values);

		// Set the expression/regexp flag.
		String text = (String) values.get(editFieldName);
		JCheckBox checkBox = (JCheckBox) getComponentByName(regExFieldName);
		String value = checkBox.isSelected() ? text + " (Regular Expression)" : text;
		values.put(textFieldName, value);
		
		// Set correct icon and label
		String managerName = manager.getName();
		String labelId = (String) values.get("id");
		String iconId = (String) values.get("_type");
		// Server managers label the panel by "serviceId" instead of "id".
		if (managerName.equals("addserver") || managerName.equals("updateServer"))
			labelId = (String) values.get("serviceId");
		setIconAndLabel(labelId, iconId);
	}

	@Override
	public void validate(Map values) throws CCException {
		JCheckBox checkBox = (JCheckBox) getComponentByName(regExFieldName);

		if (checkBox.isSelected()) {
			Validator validator = new Validator(values);

			validator.checkRegExp(editFieldName);
		}
	}

	public void onTest() {
		// Get the field names and their values
		Map values = manager.getValues();
		// Copies the components into the manager's map first so that the dialog starts from
		// unsaved edits.
		getValues(values);
		String regExpFlag = (String) values.get(regExFieldName);
		String regExp = (String) values.get(editFieldName);
		
		// Display the Regular Expression dialog.
		RegExpDialog dialog = new RegExpDialog(manager.getDialog(), "regExpTest");
		dialog.setLocationRelativeTo(manager.getDialog());
		dialog.pack();
		dialog.setResizable(false);
		dialog.setText(regExp);
		dialog.setSelected(regExpFlag.equals("true"));
		dialog.setVisible(true);

		// Update the field values if the dialog returned an expression.
		String expression = dialog.getExpression();
		
		// A null expression leaves the values and components untouched; otherwise setValues pushes
		// the dialog's text and flag back into the components and recomputes the display text.
		if (expression != null) {
			values.put(editFieldName, dialog.getText());
			values.put(regExFieldName, dialog.isSelected() ? "true" : "false");
			setValues(values);
		}
	}
}
