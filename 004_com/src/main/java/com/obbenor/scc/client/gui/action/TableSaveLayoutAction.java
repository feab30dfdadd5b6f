/*
 * Asks the user for a layout name and saves the current column arrangement of the factory's
 * CCJTable under it. The name field starts with the table's current layout name. canDoAction
 * stores the target table, and the parent frame defaults to the main application window.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.TableLayoutNameDialog;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

public class TableSaveLayoutAction extends BaseAction
{
    CCJTable table;

    public TableSaveLayoutAction() {
        super("tableSaveLayout");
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
        if( parentFrame == null )
            parentFrame = ControlCenterMain.getMainApp();
        TableLayoutNameDialog dialog = new TableLayoutNameDialog(parentFrame, "layoutSaveDialog", table.getColumnLayoutName(), table);
        dialog.setSize(350, 120);
        dialog.setLocationRelativeTo(parentFrame);
        dialog.setVisible(true);
        String layoutName = dialog.getLayoutName();
        // An empty name ends without saving; otherwise the layout is saved first and then selected
        // by name on the table.
        if( !layoutName.equals("") ) {
            table.saveColumnLayout(layoutName);
            table.setColumnLayout(layoutName);
        }
    }
}
