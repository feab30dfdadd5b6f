package com.obbenor.scc.client.gui.renderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a cell's text wrapped over as many lines as its column width needs, and makes the row
 * as tall as its tallest wrapped cell, so long property values are read whole.
 */
public class PropertiesTableMultiRowTableRenderer extends JTextArea implements TableCellRenderer {

    public PropertiesTableMultiRowTableRenderer() {
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        setFont(table.getFont());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null);

        // The row takes the height of its tallest cell, measured with each column's width.
        int height = table.getRowHeight();
        for (int col = 0; col < table.getColumnCount(); col++) {
            setText(text(table.getValueAt(row, col)));
            setSize(table.getColumnModel().getColumn(col).getWidth(), Short.MAX_VALUE);
            height = Math.max(height, getPreferredSize().height);
        }
        if (table.getRowHeight(row) != height) {
            table.setRowHeight(row, height);
        }
        setText(text(value));
        setSize(table.getColumnModel().getColumn(column).getWidth(), height);
        return this;
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }
}
