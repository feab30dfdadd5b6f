package com.obbenor.scc.client.gui.action;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Copies the selected cell of a table to the system clipboard. Without a column selection the
 * whole selected row is copied, its cells separated by tabs. The shared instance of the action
 * factory works on the table whose popup menu it was chosen from.
 */
public class CopyCellAction extends BaseAction {

    private JTable table;

    public CopyCellAction() {
        super("copyCell");
    }

    public CopyCellAction(JTable table) {
        this();
        this.table = table;
    }

    /**
     * The table given to the action, else the one the factory was set to, else the table that
     * invoked the popup menu holding the chosen item.
     */
    static JTable findTable(JTable table, ActionEvent e) {
        if (table != null) {
            return table;
        }
        if (ActionFactory.getInstance().getTable() != null) {
            return ActionFactory.getInstance().getTable();
        }
        if (e != null && e.getSource() instanceof Component) {
            Component parent = ((Component) e.getSource()).getParent();
            if (parent instanceof JPopupMenu && ((JPopupMenu) parent).getInvoker() instanceof JTable) {
                return (JTable) ((JPopupMenu) parent).getInvoker();
            }
        }
        return null;
    }

    public boolean canDoAction() {
        JTable target = findTable(table, null);
        return target == null || target.getSelectedRow() >= 0;
    }

    public void actionPerformed(ActionEvent e) {
        JTable target = findTable(table, e);
        if (target == null || target.getSelectedRow() < 0) {
            return;
        }
        int row = target.getSelectedRow();
        int column = target.getSelectedColumn();
        if (table == null && target == ActionFactory.getInstance().getTable() && ActionFactory.getInstance().getColumn() >= 0) {
            column = ActionFactory.getInstance().getColumn();
        }
        StringBuffer text = new StringBuffer();
        if (column >= 0) {
            text.append(cellText(target, row, column));
        } else {
            for (int col = 0; col < target.getColumnCount(); col++) {
                if (col > 0) {
                    text.append('\t');
                }
                text.append(cellText(target, row, col));
            }
        }
        StringSelection selection = new StringSelection(text.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }

    /** The shown value of a cell; empty for none and for icons. */
    static String cellText(JTable table, int row, int column) {
        Object value = table.getValueAt(row, column);
        return (value == null || value instanceof javax.swing.Icon) ? "" : value.toString();
    }
}
