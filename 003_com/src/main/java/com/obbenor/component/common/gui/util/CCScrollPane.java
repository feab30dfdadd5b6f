/*
 * Wraps one component in a scroll pane and forwards text, caret and name calls to it when it is a
 * JTextArea or JEditorPane. setComp swaps the viewed component and carries a size over to a new
 * table.
 */
package com.obbenor.component.common.gui.util;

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

	/**
	 * Returns null when the wrapped component is neither a JTextArea nor a JEditorPane.
	 */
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
	 * newValue must be non-null when the view is a text component, since toString is called on it.
	 */
	public void setText(Object newValue) {
		if (comp instanceof JTextArea) {
			((JTextArea) comp).setText(newValue.toString());
		} else if (comp instanceof JEditorPane) {
			((JEditorPane) comp).setText(newValue.toString());
		}

	}

	/**
	 * Names the inner component as well, so lookups of the focused inner component, such as help
	 * keys, see the same name as the pane.
	 */
	public void setName(String name) {
		comp.setName(name);
		super.setName(name);
	}

	public JComponent getComp() {
		return comp;
	}

	/**
	 * A new table gets the old table's preferred viewport size, or the old component's preferred
	 * size if that was not a table, so the pane keeps its size.
	 */
	public void setComp(JComponent comp) {
		if (comp instanceof JTable) {
			Dimension d = this.comp.getPreferredSize();
			if(getComp() instanceof JTable) {
				d = ((JTable)getComp()).getPreferredScrollableViewportSize();
			}
			((JTable)comp).setPreferredScrollableViewportSize(d);
		}
		remove(getComp());
		getViewport().add(comp);
		this.comp = comp;
	}

	public void setCaretPosition(int pos) {
		if(comp instanceof JTextArea) {
			((JTextArea)comp).setCaretPosition(pos);
		}
		else if(comp instanceof JEditorPane) {
			((JEditorPane)comp).setCaretPosition(pos);
		}
		
	}
}
