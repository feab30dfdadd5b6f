package com.obbenor.scc.client.gui.renderer;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer of every column of the explorer node table: icon values (state, return code, the
 * enabled and source flags) are shown centred as icons, all other values as text.
 */
public class ExplorerTableRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        super.getTableCellRendererComponent(table, value instanceof Icon ? null : value, isSelected, hasFocus, row, column);
        if (value instanceof Icon) {
            setIcon((Icon) value);
            setHorizontalAlignment(JLabel.CENTER);
        } else {
            setIcon(null);
            setHorizontalAlignment(JLabel.LEADING);
        }
        return this;
    }
}
