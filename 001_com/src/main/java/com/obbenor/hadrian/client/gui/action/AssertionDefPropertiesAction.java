/*
 * Opens a modal panel in update mode for the assertion definition currently selected in table t,
 * and passes it the list ol. Nothing is shown without a table or a selected object.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.models.GUIObjectTableModel;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.assertion.AssertionDefGeneralSubPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

public class AssertionDefPropertiesAction extends BaseAction {
	OrderedList ol;
	CJTable t;

	public AssertionDefPropertiesAction(OrderedList _ol,CJTable _t) {
		super("updateassert");
		t = _t;
		ol=_ol;
	}

	public void actionPerformed(ActionEvent e) {
        if (t != null) {
            GUIObjectTableModel m = (GUIObjectTableModel)t.getModel();
            // The row index comes from the table's selection and the object from its model. If no
            // object is returned, no dialog is opened.
            GUIObject go = m.getObject(t.getSelectedRow());
            if (go != null) {
                CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
                // Unlike the duplicate action, the object keeps its verStamp here and is passed as
                // is with the "update" mode.
                AssertionDefGeneralSubPanel p=new AssertionDefGeneralSubPanel(dialog,go,"update");
                dialog.getContentPane().add(p, BorderLayout.CENTER);
                dialog.setTitle(rf.getString("updateassert.title"));
                dialog.pack();
                dialog.setResizable(false);
                dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
                // Dialog and list are attached after layout and before the dialog becomes visible.
                p.setDialog(dialog);
                p.setList(ol);
                dialog.setVisible(true);
            }
        }
	}
}
