package com.obbenor.scc.client.gui.renderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders an init parameter's value; a value too long for its column can be read whole in the
 * tool tip.
 */
public class InitParmValueTableViewRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        String text = value == null ? "" : value.toString();
        setToolTipText(text.length() > 0 ? text : null);
        return this;
    }
}
