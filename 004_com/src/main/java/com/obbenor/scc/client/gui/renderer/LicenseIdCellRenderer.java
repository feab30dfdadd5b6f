package com.obbenor.scc.client.gui.renderer;

import com.obbenor.scc.client.gui.util.CCJSortableLicenseTable;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a license id cell as the button that its editor shows, labelled with the license id.
 */
public class LicenseIdCellRenderer extends JButton implements TableCellRenderer {

    protected CCJSortableLicenseTable table;

    public LicenseIdCellRenderer(CCJSortableLicenseTable table) {
        this.table = table;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        setText(value != null ? value.toString() : "");
        return this;
    }
}
