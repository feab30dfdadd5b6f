/*
 * Opens a CCDialog holding an AssertionDefGeneralSubPanel in "create" mode, titled from the
 * addassert.title resource, not resizable and centred on the main window.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.assertion.AssertionDefGeneralSubPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

public class AddAssertionDefAction extends BaseAction {
	OrderedList ol;

	public AddAssertionDefAction(OrderedList _ol) {
		super(ActionConstants.ACTION_ADD_ASSERTIONDEFS);
		ol = _ol;
	}

	public void actionPerformed(ActionEvent ae) {
		CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
		AssertionDefGeneralSubPanel pa = new AssertionDefGeneralSubPanel(dialog, "create");
		dialog.getContentPane().add(pa, BorderLayout.CENTER);
		dialog.setTitle(rf.getString("addassert.title"));
		dialog.pack();
		dialog.setResizable(false);
		dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
		
		// Done before setVisible, so the panel has its dialog and the OrderedList passed to the
		// constructor while the user works in it.
		pa.setDialog(dialog);
		pa.setList(ol);
		
		dialog.setVisible(true);
	}
}
