/*
 * Opens the layout management dialog for the table that ActionFactory currently targets.
 * canDoAction resolves that table and keeps it only when it is a CJTable. actionPerformed runs it
 * again so an earlier target is not used, falls back to the main application window when no parent
 * frame is set, and passes the table to TableManageLayoutsDialog at a fixed size of 350 by 250.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.util.TableManageLayoutsDialog;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

/**
 * Shows the dialog for managing the custom layouts of a table
 *
 */
public class TableManageLayoutsAction extends BaseAction {
	public static final String[] EMPTY_STRING_ARRAY = new String[0];

	CJTable table;

	public TableManageLayoutsAction() {
		super("tableManageLayouts");
	}

	@Override
	public boolean canDoAction() {
		ActionFactory factory = ActionFactory.getInstance();
		JTable target = factory.getTable();
		// Resetting to null first means a target that is not a CJTable leaves no table behind from
		// an earlier call.
		table = null;
		if (target instanceof CJTable)
		{
			table = (CJTable) target;
		}
		return table != null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (!this.canDoAction()) return;
		if (parentFrame==null) parentFrame = EAGUIMainApp.getMainApp();
		// - pass table to this dialog
		TableManageLayoutsDialog dialog = new TableManageLayoutsDialog(parentFrame, table);
		dialog.setSize(350, 250);
		dialog.setLocationRelativeTo(parentFrame);
		dialog.setVisible(true);

	}

}
