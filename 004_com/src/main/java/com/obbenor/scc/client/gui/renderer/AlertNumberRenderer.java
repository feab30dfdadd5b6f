package com.obbenor.scc.client.gui.renderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the number of alerts of one severity (H, M or L) in the health monitor. A count other
 * than zero is shown on the severity's colour: red for high, orange for medium, yellow for low.
 */
public class AlertNumberRenderer extends DefaultTableCellRenderer {

    private static Color myRed = new Color(255, 102, 102);
    private static Color myOrange = new Color(255, 153, 51);
    private static Color myYellow = new Color(255, 255, 153);

    private final Color color;

    public AlertNumberRenderer(String severity) {
        if ("H".equals(severity)) {
            color = myRed;
        } else if ("M".equals(severity)) {
            color = myOrange;
        } else {
            color = myYellow;
        }
        setHorizontalAlignment(JLabel.RIGHT);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        boolean none = value == null || value.toString().trim().equals("") || value.toString().trim().equals("0");
        if (!isSelected) {
            setBackground(none ? table.getBackground() : color);
            setForeground(table.getForeground());
        }
        return this;
    }
}
