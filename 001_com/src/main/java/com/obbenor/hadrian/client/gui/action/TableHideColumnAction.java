/*
 * Hides the column picked in the table that ActionFactory currently tracks. canDoAction reads the
 * target table and column from ActionFactory and stores them in fields; actionPerformed calls it
 * again before acting, so the fields match the current target rather than a past one.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.util.CJTable;

import java.awt.event.ActionEvent;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Hide the selected column
 *
 */
public class TableHideColumnAction extends BaseAction {

	CJTable table;
	int column = -1;

	public TableHideColumnAction() {
		super("tableHideColumn");
	}

	@Override
	public boolean canDoAction() {
		ActionFactory factory = ActionFactory.getInstance();
		JTable target = factory.getTable();
		int cols = target.getColumnCount();
		column = factory.getColumn();
		if (target instanceof CJTable)
		{
			table = (CJTable) target;
		}
		else
		{
			table = null;
		}
		// A CJTable, a non-negative column index and at least two columns are all required, so the
		// last visible column can never be hidden.
		return table != null && column >= 0 && cols > 1;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (!this.canDoAction()) return;

		TableColumnModel columnModel = table.getColumnModel();
		// column is an index into the view's column model, as reported by ActionFactory.
		TableColumn tableColumn = columnModel.getColumn(column);
		table.removeColumn(tableColumn);
		table.invalidate();
		// The name is cleared because the remaining columns no longer match any named layout.
		table.setColumnLayoutName("");

	}

}
