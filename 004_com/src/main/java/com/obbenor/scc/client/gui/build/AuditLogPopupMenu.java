package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.scc.client.gui.action.CopyCellAction;
import com.obbenor.scc.client.gui.action.ExportPDFAction;
import com.obbenor.scc.client.gui.action.PrintListAction;
import com.obbenor.scc.client.gui.util.CCJTable;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * This class provides a popup menu with components for printing a Audit Log.
 *
 */
class AuditLogPopupMenu extends JPopupMenu implements ActionConstants {
    CCJTable table;

    /**
     * Class constructor requiring the components.
     *
     * @param table    the CCJTable that contains the selected component.
     */
    public AuditLogPopupMenu(CCJTable table) {
        this.table = table;
        add(new JMenuItem (new CopyCellAction(table)));
        add(new JMenuItem (new ExportPDFAction(table)));
        add(new JMenuItem (new PrintListAction(table)));
    }

    /**
     * Displays the popup menu.
     *
     * @param comp    The component in which the menu is shown.
     * @param x       The horizontal (x) coordinate.
     * @param y       The vertical (y) coordinate.
     */
    public void showMenu(JComponent comp, int x, int y) {
        // Removing all items first keeps entries from piling up across shows. Each display gets
        // fresh actions bound to the table, in the same order the constructor uses.
        removeAll();
        add(new JMenuItem (new CopyCellAction(table)));
        add(new JMenuItem (new ExportPDFAction(table)));
        add(new JMenuItem (new PrintListAction(table)));
        show(comp, x, y);
    }
}
