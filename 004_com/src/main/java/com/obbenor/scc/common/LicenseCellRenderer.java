package com.obbenor.scc.common;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows one line of the license agreement. The agreement is read, not chosen from, so no line is
 * shown selected, and an empty line keeps a line's height so the paragraphs stay apart.
 */
class LicenseCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		String line = value == null ? "" : value.toString();
		return super.getListCellRendererComponent(list, line.length() == 0 ? " " : line, index, false, false);
	}
}
