/*
 * Saves the current table's column layout under a name the user enters, then switches the table to
 * that saved layout. The table is resolved by canDoAction from ActionFactory and kept only when it
 * is a CJTable. TableLayoutNameDialog opens with the current layout name filled in, and its result
 * is read after setVisible returns.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.util.TableLayoutNameDialog;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

/**
 * Save the current column layout with the specified name
 *
 */
public class TableSaveLayoutAction extends BaseAction {

	CJTable table;

	public TableSaveLayoutAction() {
		super("tableSaveLayout");
	}

	@Override
	public boolean canDoAction() {
		ActionFactory factory = ActionFactory.getInstance();
		JTable target = factory.getTable();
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
		TableLayoutNameDialog dialog = new TableLayoutNameDialog(parentFrame, "layoutSaveDialog",
				table.getColumnLayoutName(), table);
		dialog.setSize(350, 120);
		dialog.setLocationRelativeTo(parentFrame);
		dialog.setVisible(true);

		String layoutName = dialog.getLayoutName();
		// An empty name skips both the save and the switch.
		if (!layoutName.equals(""))
		{
			// Saving comes before setColumnLayout(layoutName), so a layout exists under that name
			// when the table switches to it.
			table.saveColumnLayout(layoutName);
			table.setColumnLayout(layoutName);
		}
	}

}
