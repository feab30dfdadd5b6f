/*
 * Edits one value together with a checkbox that marks it as a regular expression, taking the field
 * names from the last dotted segment of the panel name. getValues and setValues keep a display
 * text under "_<field>Text", with " (Regular Expression)" appended when the box is ticked.
 * validate checks the regex syntax only when the box is ticked, and applies a length limit chosen
 * by the panel name suffix. The Test button opens RegExpDialog on the current values; when the
 * dialog returns an expression, the text and flag are written back and shown again through
 * setValues.
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.scc.client.gui.build.CCPanelBuilder;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.RegExpDialog;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;

/**
 *  Sub panel editing a value that may be a regular expression.
 */
public class RegExpSubPanel extends SubPanel {

	String editFieldName;
	String regExFieldName;
	String textFieldName;

	public RegExpSubPanel(PanelManager aManager, String aName) {

		super(aManager, aName);

		// For a name such as "server.node", the last dot is at index 6, so the fields become
		// "node", "nodeRegex" and "_nodeText"; with no dot, -1 maps to 0 and the whole name is
		// used.
		int index = aName.lastIndexOf("."); //$NON-NLS-1$
		index = (index == -1) ? 0 : index + 1;

		editFieldName = aName.substring(index);
		regExFieldName = editFieldName + "Regex"; //$NON-NLS-1$
		textFieldName = "_" + editFieldName + "Text"; //$NON-NLS-1$ //$NON-NLS-2$

		// Only the derived display text is listed as this panel's tag.
		addXmltags = new String[] { textFieldName };
	}

	/**
	 * @see com.obbenor.scc.client.gui.build.SubPanel#init()
	 */
	@Override
	public void init() {

		Object object = null;
		JButton button = null;

		// The panel is built directly from the name instead of through super.init.
		panel = CCPanelBuilder.buildCustomPanel(name);

		object = panel.getComponentByName("test"); //$NON-NLS-1$
		if (object instanceof JButton) {
			button = (JButton) object;
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onTest();
				}
			});
		}

		if (manager.isReadOnly()) {
			setReadOnly();
		}
	}

	/**
	 * @see com.obbenor.scc.client.gui.build.SubPanel#getValues(java.util.Map)
	 */
	@Override
	public void getValues(Map values) {

		getComponentValue(regExFieldName, values);
		getComponentValue(editFieldName, values);

		// For example, text "abc.*" with the box ticked gives "abc.* (Regular Expression)".
		String text = (String) values.get(editFieldName);
		JCheckBox checkBox = (JCheckBox) getComponentByName(regExFieldName);
		String value = checkBox.isSelected() ? text + " (Regular Expression)" //$NON-NLS-1$
				: text;

		values.put(textFieldName, value);
	}

	/**
	 * @see com.obbenor.scc.client.gui.build.SubPanel#setValues(java.util.Map)
	 */
	@Override
	public void setValues(Map values) {

		setComponentValue(regExFieldName, values);
		setComponentValue(editFieldName, values);

		// Runs after the components are filled, so the checkbox state used here reflects the map.
		String text = (String) values.get(editFieldName);
		JCheckBox checkBox = (JCheckBox) getComponentByName(regExFieldName);
		String value = checkBox.isSelected() ? text + " (Regular Expression)" //$NON-NLS-1$
				: text;

		values.put(textFieldName, value);

		String managerName = manager.getName();

		String labelId = (String) values.get("id"); //$NON-NLS-1$
		String iconId = (String) values.get("_type"); //$NON-NLS-1$

		// The server add and update managers label the panel with "serviceId" instead of "id".
		if (managerName.equals("addserver") || managerName.equals("updateServer")) { //$NON-NLS-1$
			labelId = (String) values.get("serviceId"); //$NON-NLS-1$
		}

		setIconAndLabel(labelId, iconId);
	}

	/**
	 * Validate the edit field for errors.
	 * 
	 * @see com.obbenor.scc.client.gui.build.SubPanel#validate(java.util.Map)
	 */
	@Override
	public void validate(Map values) throws CCException {

		JCheckBox checkBox = (JCheckBox) getComponentByName(regExFieldName);

		Validator validator = new Validator(values);

		// Validate regexp value
		if (checkBox.isSelected()) {
			validator.checkRegExp(editFieldName);
		}

		// Names ending in "submitter" or "remoteNode" are limited to 255 characters and those
		// ending in "process" to 100; other names get no length check here.
		if (name != null) {
			if (name.endsWith("submitter")  //$NON-NLS-1$
			|| name.endsWith("remoteNode")) {  //$NON-NLS-1$
				validator.checkString(editFieldName, 255);
			} else if (name.endsWith("process")) {  //$NON-NLS-1$
				validator.checkString(editFieldName, 100);
			}
		}

	}

	/**
	 * Invoked by the Test pushbutton.
	 * 
	 * Displays the RegExpDialog and takes over the text and regular
	 * expression flag when the dialog returns an expression.
	 */
	public void onTest() {

		Map values = manager.getValues();
		
		// The manager's map is refreshed from this panel's components before the dialog is opened.
		getValues(values);

		String regExpFlag = (String) values.get(regExFieldName);
		String regExp     = (String) values.get(editFieldName);

		RegExpDialog dialog = new RegExpDialog(manager.getDialog(), "regExpTest"); //$NON-NLS-1$
		dialog.setLocationRelativeTo(manager.getDialog());
		dialog.pack();
		dialog.setResizable(false);
		dialog.setText(regExp);
		// The flag is compared as the string "true", the same form that is written back below.
		dialog.setSelected(regExpFlag.equals("true")); //$NON-NLS-1$
		dialog.setVisible(true);

		String expression = dialog.getExpression();
		// A null expression leaves the map and the components unchanged.
		if (expression != null) {
			values.put(editFieldName, dialog.getText());
			values.put(regExFieldName, dialog.isSelected() ? "true" : "false");  //$NON-NLS-1$  //$NON-NLS-2$

			// Repopulates the components and recomputes the display text from the dialog's
			// results.
			setValues(values);
		}
		
	}
}
