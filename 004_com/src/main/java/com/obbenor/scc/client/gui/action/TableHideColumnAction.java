/*
 * Hides the column the action factory points at in its current table. canDoAction records the
 * table and the column index in fields that actionPerformed then uses.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.util.CCJTable;

import java.awt.event.ActionEvent;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableHideColumnAction extends BaseAction
{
    CCJTable table;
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
        if( target instanceof CCJTable )
            table = (CCJTable)target;
        else
            table = null;
        // Requires a CCJTable, a column index of 0 or more, and at least two columns, so the last
        // visible column is never hidden; a negative index disables the action.
        return ( (table != null) && (column >= 0) && (cols > 1) );
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if( !canDoAction() )
            return;
        TableColumnModel columnModel = table.getColumnModel();
        TableColumn tableColumn = columnModel.getColumn(column);
        table.removeColumn(tableColumn);
        table.invalidate();
        table.setColumnLayoutName("");
    }
}
