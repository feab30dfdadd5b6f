/*
 * Opens a layout management dialog, 350 by 250 pixels, for the CCJTable the action factory
 * currently points at, centred over the parent frame. canDoAction stores that table in a field,
 * and the parent frame falls back to the main application window when none was set.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.TableManageLayoutsDialog;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

public class TableManageLayoutsAction extends BaseAction
{
    public static final String[] EMPTY_STRING_ARRAY = new String[0];
    
    CCJTable table;

    public TableManageLayoutsAction() {
        super("tableManageLayouts");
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
        // Filled once and kept on the action, so later calls reuse the same parent.
        if( parentFrame == null )
            parentFrame = ControlCenterMain.getMainApp();
        TableManageLayoutsDialog dialog = new TableManageLayoutsDialog(parentFrame, table);
        dialog.setSize(350, 250);
        dialog.setLocationRelativeTo(parentFrame);
        dialog.setVisible(true);
    }
}
