/*
 * Appends a new default extension definition to the held list each time the action fires, without
 * opening any dialog; the new object is flagged with "_custom" set to "true".
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.hadrian.api.ExtensionDef;
import com.obbenor.hadrian.client.gui.data.GUIExtensionDefObject;

import java.awt.event.ActionEvent;

public class ExtensionDefAddAction extends BaseAction {
	OrderedList l = null;
	CJTable t = null;

	/**
	 * Constructor
	 */
	public ExtensionDefAddAction(OrderedList _l, CJTable _t) {
		super("addextdef");
		t = _t;
		l = _l;
	}

	/**
	 * Starts the process of dealing with <code>Object</code>s of type
	 * ExtensionDef
	 * 
	 * @param e
	 *            Action Event
	 */
	public void actionPerformed(ActionEvent e) {

		// A fresh default ExtensionDef is made on every call, so firing twice adds two separate
		// entries.
		ExtensionDef def = ExtensionDef.makeDefaultInstance();
		GUIExtensionDefObject go = new GUIExtensionDefObject(def, "");
		go.setAttribute("_custom", "true");
		l.add(go);
	}
}
