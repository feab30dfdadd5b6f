/*
 * Listens for mouse clicks on a JTable's header and registers itself there in the constructor. A
 * popup trigger opens a column popup menu for the column under the pointer, but only when the
 * table is a CCJTable. The trigger is checked on both press and release, because platforms differ
 * in which event carries it. Left clicks that follow the previous click within 300 ms go to an
 * empty double-click hook.
 */
package com.obbenor.scc.client.gui.util;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

public class TableColumnManager implements MouseListener {
	/**
	 * Time in milliseconds of the last click of any button; it starts at zero, so the first click
	 * never counts as a double click.
	 */
	long lastClickTime = 0;
	JTable table;

	public TableColumnManager(JTable table) {
		this.table=table;
		JTableHeader header = table.getTableHeader();
		header.addMouseListener(this);
	}
	public void mouseClicked(MouseEvent e) {
		// Two left clicks less than 300 ms apart count as a double click. For example, clicks at
		// 1000 and 1250 ms dispatch it. The time is updated either way, so a third quick click
		// counts again.
		if (e.getButton() == MouseEvent.BUTTON1
				&& System.currentTimeMillis() - lastClickTime < 300) {
			mouseDoubleClicked(e);
			lastClickTime = System.currentTimeMillis();
			return;
		}
		lastClickTime = System.currentTimeMillis();
	}
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger())
			doPopupMenu(e);
	}

	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger())
			doPopupMenu(e);
	}

	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void doPopupMenu(MouseEvent e) {
		JTableHeader header = table.getTableHeader();
		// columnAtPoint gives -1 when the point is past the last column, and that value is passed
		// to the popup unchanged.
		int col=header.columnAtPoint(new Point(e.getX(),e.getY()));
		
		JPopupMenu popup=null;
		if(table instanceof CCJTable) {
			popup = new TableColumnPopupMenu((CCJTable)table,col);
		}
		if (popup != null)
			popup.show(header, e.getX(), e.getY());
	}
	public void mouseDoubleClicked(MouseEvent e){}
}
