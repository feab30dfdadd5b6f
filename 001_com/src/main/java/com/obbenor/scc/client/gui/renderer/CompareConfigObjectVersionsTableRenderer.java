package com.obbenor.scc.client.gui.renderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import com.obbenor.scc.client.gui.node.config.util.CompareConfigObjectVersionsTableModel;

/**
 * Renders the two version columns of the config version comparison; an entry that differs
 * between the versions, or stands in only one of them, is drawn in red.
 */
public class CompareConfigObjectVersionsTableRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (!isSelected) {
            boolean diff = table.getModel() instanceof CompareConfigObjectVersionsTableModel
                    && ((CompareConfigObjectVersionsTableModel) table.getModel()).isDiff(table.convertRowIndexToModel(row));
            setForeground(diff ? Color.red : table.getForeground());
        }
        return this;
    }
}
