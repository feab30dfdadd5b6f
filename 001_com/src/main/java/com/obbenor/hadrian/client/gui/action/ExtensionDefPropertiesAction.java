/*
 * Validates the extension definition selected in a table and lets the user edit its key/value
 * properties in an EACertExtKeyValueTableDialog. Any cell edit in progress is committed first, and
 * then name and oid must be non-blank. The stored Properties are turned into sorted two-element
 * rows for the dialog. After the dialog closes, the rows are turned back into a new Properties
 * object that replaces the "properties" attribute. A selection that is not an extension definition
 * shows an error instead.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.models.GUIObjectTableModel;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.data.GUIExtensionDefObject;
import com.obbenor.hadrian.client.gui.util.EACertExtKeyValueTableDialog;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.JOptionPane;

public class ExtensionDefPropertiesAction extends BaseAction {
	OrderedList l = null;
	CJTable t = null;
	String type = null;

	/**
	 * Constructor
	 */
	public ExtensionDefPropertiesAction(OrderedList _l, CJTable _t, String type) {
		super("updateextdef");
		t = _t;
		l = _l;
		this.type = type;
	}

	/**
	 * Starts the process of dealing with <code>Object</code>s of type
	 * ExtensionDef
	 * 
	 * @param e
	 *            Action Event
	 */
	public void actionPerformed(ActionEvent e) {

		if (t != null) {
			CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
			// Stopping the editor writes a half-typed cell into the model, so the name and oid
			// checks below see what the user just entered.
			if(t.getCellEditor() != null) {
				t.getCellEditor().stopCellEditing();
			}
			GUIObject go = ((GUIObjectTableModel) t.getModel())
					.getObject(t.getSelectedRow());

			if (go instanceof GUIExtensionDefObject) {
				// Blank or whitespace-only values fail. Name is checked before oid, so when both
				// are empty only the name error is shown.
				if (go.getAttribute("name")==null || go.getAttribute("name").trim().length() == 0) {
					GUIException ex = new GUIException(
							"msg.RequiredField", rf
									.getMessageString("tagName.name"));
					ex.setTagName("name");
					JOptionPane.showMessageDialog(dialog,
						ex.getMessage(),
						rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (go.getAttribute("oid") == null || go.getAttribute("oid").trim().length() == 0) {
					GUIException ex = new GUIException(
							"msg.RequiredField", rf
									.getMessageString("tagName.oid"));
					ex.setTagName("oid");
					JOptionPane.showMessageDialog(dialog,
						ex.getMessage(),
						rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				List data = new ArrayList();
				Properties p = (Properties)((GUIExtensionDefObject) go)
				.getAttributes().get("properties");
				// Copying into a TreeMap orders the rows by key; properties {b=2, a=1} become rows
				// [a, 1] then [b, 2]. With no stored properties the dialog starts with no rows.
				TreeMap m = (p == null) ? null : new TreeMap(p);
				if (m != null) {
					Iterator iter = m.keySet().iterator();
					while (iter.hasNext()) {
						Object element = iter.next();
						List row = new ArrayList();
						row.add(element);
						row.add(m.get(element));
						data.add(row);
					}
				}
				EACertExtKeyValueTableDialog d = new EACertExtKeyValueTableDialog(
						EAGUIMainApp.getMainApp(), true, go,type);
				d.setData(data);
				d.setTitle(rf.getString("properties.label"));
				d.init();
				d.pack();
				d.setLocationRelativeTo(EAGUIMainApp.getMainApp());
				d.setVisible(true);
				List extdata = d.getData();
				Properties ep = new Properties();
				// Only rows with exactly two entries are kept, as key then value, and a later row
				// with the same key overwrites an earlier one. A null key or value makes
				// Properties.put throw NullPointerException. The rebuilt Properties replaces the
				// attribute whatever the dialog returned.
				for (int i = 0; i < extdata.size(); i++) {
					Object o = extdata.get(i);
					if (o instanceof List) {
						if (((List) o).size() == 2) {
					List row = (List) o;
					ep.put(row.get(0), row.get(1));
						}
					}
				}
				((GUIExtensionDefObject) go).getAttributes().put("properties", ep);

			} else {
				// Also reached when the model returns null for the selected row, since instanceof
				// is false for null.
				JOptionPane.showMessageDialog(EAGUIMainApp.getMainApp(),
						"Invalid Selection", "ERROR", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
