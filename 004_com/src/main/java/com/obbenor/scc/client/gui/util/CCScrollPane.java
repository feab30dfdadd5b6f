/*
 * Scroll pane that keeps a handle on its view component. Text, caret and name calls go to that
 * component when it is a JTextArea or JEditorPane; for other components the text and caret calls
 * do nothing, and getText returns null. setComp swaps the view and passes the old viewport size on
 * to a new JTable.
 */
package com.obbenor.scc.client.gui.util;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

public class CCScrollPane extends JScrollPane {

    JComponent comp;

    public CCScrollPane(JComponent _comp) {
        super(_comp);
        this.comp = _comp;
    }

    public String getText() {
        String s = null;
        if (comp instanceof JTextArea) {
            s = ((JTextArea) comp).getText();
        } else if (comp instanceof JEditorPane) {
            s = ((JEditorPane) comp).getText();
        }
        return s;
    }

    /**
     * For the two text component types, newValue must not be null, because its toString result
     * becomes the text.
     */
    public void setText(Object newValue) {
        if (comp instanceof JTextArea) {
            ((JTextArea) comp).setText(newValue.toString());
        } else if (comp instanceof JEditorPane) {
            ((JEditorPane) comp).setText(newValue.toString());
        }
    }

    /**
     * The name is set on both the pane and the view, so a lookup by name finds either.
     */
    public void setName(String name) {
        comp.setName(name);
        super.setName(name);
    }

    public JComponent getComp() {
        return comp;
    }

    public void setComp(JComponent _comp) {
        if (_comp instanceof JTable) {
            // A new table takes the old table's viewport size, or the old component's preferred
            // size when the old view was not a table.
            Dimension d = comp.getPreferredSize();
            if(getComp() instanceof JTable)
            {
                d = ((JTable)getComp()).getPreferredScrollableViewportSize();
            }
            ((JTable)_comp).setPreferredScrollableViewportSize(d);
        }
        remove(getComp());
        // A viewport holds a single view, so adding the new component replaces the old one shown.
        getViewport().add(_comp);
        this.comp = _comp;
    }

    public void setCaretPosition(int pos) {
        if (comp instanceof JTextArea) {
            ((JTextArea) comp).setCaretPosition(pos);
        } else if (comp instanceof JEditorPane) {
            ((JEditorPane) comp).setCaretPosition(pos);
        }
    }

}
