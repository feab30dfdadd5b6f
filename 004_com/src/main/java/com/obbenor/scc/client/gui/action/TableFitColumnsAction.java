/*
 * Resizes the columns of the table the action factory currently points at, acting only when that
 * table is a CCJTable. canDoAction stores the table in a field that actionPerformed then packs.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.util.CCJTable;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

public class TableFitColumnsAction extends BaseAction
{
    public static final String[] EMPTY_STRING_ARRAY = new String[0];
    
    CCJTable table;

    public TableFitColumnsAction() {
        super("tableFitColumns");
    }

    @Override
    public boolean canDoAction() {
        ActionFactory factory = ActionFactory.getInstance();
        JTable target = factory.getTable();
        if( target instanceof CCJTable )
            table = (CCJTable)target;
        else
            table = null;
        return (table != null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if( !canDoAction() )
            return;
        if( table != null )
            table.packTable();
    }
}
