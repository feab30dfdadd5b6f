/*
 * List and combo renderer that indents plain string items by two spaces and draws a horizontal
 * separator for any item whose trimmed text is "SEPARATOR". It also sets a help tooltip, looked up
 * through CCHelpUtil, from tooltipIds at the row's index.
 */
package com.obbenor.scc.client.gui.util;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

class CCListCellRenderer extends BasicComboBoxRenderer implements ListCellRenderer<Object> {
    static final String SEPARATOR = "SEPARATOR";

    JSeparator separator;
    private String[] tooltipIds;

    public CCListCellRenderer(String[] tooltipIds) {

        this.tooltipIds = tooltipIds;
        separator = new JSeparator(SwingConstants.HORIZONTAL);
        separator.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value instanceof String) {
            // Strings containing ">" are left without the indent.
            if (value.toString().indexOf(">") == -1) {
                value = "  " + value;
            }           
        }

        Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // Trimming removes the added indent, so "SEPARATOR" still matches after it has been
        // indented.
        String str = (value == null) ? "" : value.toString().trim();
        if (SEPARATOR.equals(str)) {
            return separator;
        }

        // Index -1 is the closed combo display and gets no tooltip. The tooltip is set on the
        // whole list, so each row rendered with a non-empty tip replaces the previous one, and
        // rows past the array keep whatever was set before.
        if (index > -1 && tooltipIds.length > index) {
            String tooltip = CCHelpUtil.getToolTipText(tooltipIds[index]);
            if (tooltip != null && tooltip.length() > 0) {
                list.setToolTipText("<html>" + tooltip + "</html>");
            }
        }
        return comp;
    }
}
