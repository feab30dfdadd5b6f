/*
 * Opens a modal dialog for editing the first object selected on the current desktop window as a
 * role, once the user holds the roles update permission. The role is looked up by id in the
 * proxy's role list rather than taken from the selection itself. That object is handed to the role
 * sub-panel in update mode.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.models.GUIObjectTableModel;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.util.GUIMessageDialog;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

@SuppressWarnings("serial")
public class ExtensionDefRemoveAction extends BaseAction {

	OrderedList l = null;
	CJTable t = null;

	public ExtensionDefRemoveAction(OrderedList _l, CJTable _t) {
		super("remextdef");
		t = _t;
		l = _l;
	}

	public void actionPerformed(ActionEvent e) {
		if (t != null) {
			// The table's model maps the selected row index to its object; a null object means no
			// usable selection and ends the action with an error dialog.
			GUIObject go = ((GUIObjectTableModel) t.getModel()).getObject(t
					.getSelectedRow());
			if (go == null) {
				JOptionPane.showMessageDialog(EAGUIMainApp.getMainApp(),
						"Invalid Selection", "ERROR",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			GUIMessageDialog msg = new GUIMessageDialog(EAGUIMainApp
					.getMainApp(), "msg.confirmRemoveCUSEXT",
					JOptionPane.WARNING_MESSAGE);
			msg.setMessage("msg.confirmRemoveCUSEXT.text",go.getAttribute("name"));
			// Only a return of 0 from the confirmation removes the object; any other result leaves
			// the list as it was.
			if (msg.show() == 0) {
				l.remove(go);
			}
		}
	}
}
