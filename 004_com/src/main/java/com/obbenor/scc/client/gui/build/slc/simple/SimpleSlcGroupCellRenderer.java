/*
 * Draws each list entry as HTML from a two-element array of prefix and user text, showing the text
 * as an anchor unless the prefix is "If".
 */
package com.obbenor.scc.client.gui.build.slc.simple;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Custom cell renderer.
 *
 */
public class SimpleSlcGroupCellRenderer extends JEditorPane implements ListCellRenderer, SimpleSlcGroupConstants
{
    /**
     * Get the list cell renderer component.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        Color color = null;                
        String prefix = null;
        String userValue = null;
        
        // Example: {"Then", "send mail"} renders "Then " followed by an anchor around "send mail",
        // while {"If", "x"} renders plain "If x". Non-array values render as a space and an empty
        // anchor.
        if (value instanceof Object[])
        {
            Object[] values = (Object[])value;
            prefix = (String)values[0];
            userValue = (String)values[1];
        }
        else
        {
            prefix = "";
            userValue = "";
        }

        if (!isSelected)
            this.setForeground(color);
        
        this.setEditorKit(new HTMLEditorKit());
		putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        if(prefix.equals("If")) {
            this.setText(prefix + " " + userValue);
        }else {
            this.setText(prefix + " " + new StringBuilder().append("<a href='").append("http://foo.com/").append("'>").append(userValue).append("</a>").toString());
        }
        // The same pane is returned for every cell.
        return this;
    }
}
