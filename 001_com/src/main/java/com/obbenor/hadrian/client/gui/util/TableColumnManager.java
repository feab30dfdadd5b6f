/*
 * Listens for mouse events on a table's header. A popup trigger opens a TableColumnPopupMenu for
 * the header column under the pointer, but only when the table is a CJTable. Two clicks less than
 * 300 ms apart call mouseDoubleClicked, which does nothing here and is left for subclasses to
 * override.
 */
package com.obbenor.hadrian.client.gui.util;

import com.obbenor.component.common.gui.util.CJTable;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

public class TableColumnManager implements MouseListener {
	long lastClickTime = 0;
	JTable table;

	/**
	 * Create the column manager for the given table.
	 * @param table
	 */
	public TableColumnManager(JTable table){
		this.table = table;
		JTableHeader header = table.getTableHeader();
		// The listener goes on the header, not the table body, so only header clicks reach it.
		header.addMouseListener(this);
	}
	/**
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
		// The time is taken from the clock at handling time, and the previous click may have been
		// any button. Clicks at 0, 200 and 350 ms give two double clicks, because each one resets
		// the timestamp.
		if (e.getButton() == MouseEvent.BUTTON1 && (System.currentTimeMillis() - lastClickTime) < 300) {
			mouseDoubleClicked(e);
			lastClickTime = System.currentTimeMillis();
		} else {
			lastClickTime = System.currentTimeMillis();
		}
		
	}

	/**
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		// Checked on both press and release because platforms differ in which event is the popup
		// trigger.
		if (e.isPopupTrigger()) 
			doPopupMenu(e);
	}

	/**
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) 
			doPopupMenu(e);
	}

	/**
	 * Show the column popup menu for the header column under the mouse.
	 */
	public void doPopupMenu(MouseEvent e) {
		JTableHeader header = table.getTableHeader();
		// columnAtPoint gives -1 when the point lies past the last column; that value goes to the
		// menu unchanged.
		int col = header.columnAtPoint(new Point(e.getX(), e.getY()));
		JPopupMenu popup = null;
		if (table instanceof CJTable){
			popup = new TableColumnPopupMenu((CJTable)table,col);
		}
		
		if (popup != null)
			popup.show(header,e.getX(),e.getY());
	}

	public void mouseDoubleClicked(MouseEvent e) {
	}
}
