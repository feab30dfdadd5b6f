package com.obbenor.scc.client.gui.renderer;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a check box for a cell holding a Boolean or the text "true"/"false", and an empty cell for
 * a null value (such cells cannot be edited either).
 */
public class TableCheckBoxRenderer extends JCheckBox implements TableCellRenderer {

    private final DefaultTableCellRenderer empty = new DefaultTableCellRenderer();

    public TableCheckBoxRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        if (value == null) {
            return empty.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
        }
        setSelected(Boolean.parseBoolean(value.toString()));
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        return this;
    }
}
