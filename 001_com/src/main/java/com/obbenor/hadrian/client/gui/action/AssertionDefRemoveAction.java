/*
 * Removes the assertion definition selected in table t from the list ol after the user confirms a
 * warning that names the definition's id.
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

public class AssertionDefRemoveAction extends BaseAction {
	OrderedList ol;
	CJTable t;

	public AssertionDefRemoveAction(OrderedList _ol,CJTable _t) {
		super("removeassert");
		t = _t;
		ol=_ol;
	}

	public void actionPerformed(ActionEvent e) {
        if (t != null) {
            GUIObjectTableModel m = (GUIObjectTableModel)t.getModel();
            // Without a table or a selected object, no confirmation dialog appears.
            GUIObject go = m.getObject(t.getSelectedRow());
            if (go != null) {
        		GUIMessageDialog msg = new GUIMessageDialog(EAGUIMainApp.getMainApp(),"msg.confirmRemoveASSERT", JOptionPane.WARNING_MESSAGE);
        		msg.setMessage("msg.confirmRemoveASSERT.text",go.getId());
        		// A return of 0 from show() counts as confirmation; any other result leaves ol
        		// unchanged.
        		if (msg.show() == 0) {
                	ol.remove(go);
        		}
            }
        }
	}
}
