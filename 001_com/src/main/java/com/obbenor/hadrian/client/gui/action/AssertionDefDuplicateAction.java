/*
 * Duplicates the assertion definition selected in table t. It opens the general assertion panel in
 * copy mode on that object, with the list ol attached. The object's verStamp attribute is removed
 * while the dialog is open and put back afterwards, so the panel sees the object without it.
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

public class AssertionDefDuplicateAction extends BaseAction {
	OrderedList ol;
	CJTable t;

	public AssertionDefDuplicateAction(OrderedList _ol,CJTable _t) {
		super("dupassert");
		t = _t;
		ol=_ol;
	}

	public void actionPerformed(ActionEvent e) {
        // With no table, the action does nothing.
        if (t != null) {
            GUIObjectTableModel m = (GUIObjectTableModel)t.getModel();
            // If the model returns no object for the selected row, nothing happens.
            GUIObject go = m.getObject(t.getSelectedRow());
            if (go != null) {
            	// The stamp is saved before removal so it can be restored after the dialog closes.
            	String verStamp = go.getAttribute("verStamp");
            	go.removeAttribute("verStamp");
                CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
                AssertionDefGeneralSubPanel p=new AssertionDefGeneralSubPanel(dialog,go,"copy");
                dialog.getContentPane().add(p, BorderLayout.CENTER);
                dialog.setTitle(rf.getString("addassert.title"));
                dialog.pack();
                dialog.setResizable(false);
                dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
        		// The panel gets its dialog and list only after layout, just before the dialog is
        		// shown.
        		p.setDialog(dialog);
                p.setList(ol);
                dialog.setVisible(true);
                // The stamp is restored only if one existed, so an object without a verStamp does
                // not gain one.
                if (verStamp != null) {
                    go.setAttribute("verStamp", verStamp);
                }
            }
        }
	}
}
