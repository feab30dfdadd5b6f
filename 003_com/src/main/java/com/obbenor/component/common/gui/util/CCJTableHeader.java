/*
 * Provides a table header that uses a custom header renderer, takes its name from its table, and,
 * while column reordering is allowed, keeps a column manager for the table and listens to the
 * table's component events. Moving a column to a different index clears the table's named column
 * layout, and any width change saves the layout under the current layout name.
 */
package com.obbenor.component.common.gui.util;

import com.obbenor.component.common.gui.renderer.HeaderRenderer;
import com.obbenor.hadrian.client.gui.util.TableColumnManager;
import com.obbenor.component.common.logging.Logger;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class CCJTableHeader extends JTableHeader implements ComponentListener, TableColumnModelListener {

	private static final Logger logger = Logger.Factory.getLogger(CCJTableHeader.class);
	
	protected JTable cctable = null;
	protected TableColumnManager columnManager = null;

	/**
	 * Precondition: the table must be a CJTable, since its table name is read through an
	 * unconditional cast; the column manager and component listener are added only while
	 * reordering is allowed.
	 */
	public void setTable(JTable table) {
		super.setTable(table);
		assert(table != null);
		assert(table instanceof JTable);

		cctable = table;
		if (table != null) {
			setName(((CJTable) table).getTableName());
			setColumnModel(table.getColumnModel());
			if (getReorderingAllowed()) {
				if (cctable instanceof CJTable) {
					columnManager = new TableColumnManager((CJTable) cctable);
				}
				cctable.addComponentListener(this);
			}
		}
	}

	/**
	 * Turning reordering on creates the manager only if none exists; turning it off removes the
	 * listener and drops the manager.
	 */
	public void setReorderingAllowed(boolean reorderAllowed) {
		super.setReorderingAllowed(reorderAllowed);
		if (reorderAllowed && columnManager == null) {
			if (cctable instanceof CJTable) {
				columnManager = new TableColumnManager((CJTable) cctable);
			}
			cctable.addComponentListener(this);
		}
		if (!reorderAllowed && columnManager != null) {
			cctable.removeComponentListener(this);
			columnManager = null;
		}
	}

	/**
	 * Called by JTableHeader to build its default renderer, so every header cell uses
	 * HeaderRenderer.
	 */
	protected TableCellRenderer createDefaultRenderer() {
		return new HeaderRenderer();
	}

	public void columnMoved(TableColumnModelEvent e) {
		int fromColumn = e.getFromIndex();
		int toColumn = e.getToIndex();

		// A real move means the columns no longer match any saved named layout, so the layout name
		// is reset to empty.
		if (fromColumn != toColumn && cctable instanceof CJTable) {
			((CJTable) cctable).setColumnLayoutName("");
		}

		super.columnMoved(e);
	}

	public void columnMarginChanged(ChangeEvent e) {

		// Width changes are persisted under whatever layout name is current, including the empty
		// name after a move.
		if (cctable != null) {
			((CJTable)cctable).saveColumnLayout(((CJTable)cctable).getColumnLayoutName());
		}
		
		super.columnMarginChanged(e);
	}

	/**
	 * The component callbacks only write trace messages.
	 */
	public void componentHidden(ComponentEvent event) {
		logger.trace("Table column hidden. " + event);
	}

	public void componentMoved(ComponentEvent event) {
		logger.trace("Table columns moved. " + event);
	}

	public void componentResized(ComponentEvent event) {
		logger.trace("Table column resized. " + event);


	}

	public void componentShown(ComponentEvent event) {
		logger.trace("Table column shown. " + event);
	}

	public void setTableColumnManager(TableColumnManager manager) {
		this.columnManager = manager;
	}


}
