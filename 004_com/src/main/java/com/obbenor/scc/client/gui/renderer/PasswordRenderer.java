package com.obbenor.scc.client.gui.renderer;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a secret cell (such as an SNMP community) as one '*' per character, so its text is never
 * drawn. An empty value stays empty.
 */
public class PasswordRenderer extends DefaultTableCellRenderer {

    protected void setValue(Object value) {
        String text = value == null ? "" : value.toString();
        StringBuffer mask = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            mask.append('*');
        }
        setText(mask.toString());
    }
}
