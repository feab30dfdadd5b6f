/*
 * Table header that paints with HeaderRenderer. While column reordering is allowed, it creates a
 * TableColumnManager for a CCJTable and registers itself as a component listener on the table.
 * setTable and setReorderingAllowed can each create the manager, and turning reordering off drops
 * it and unregisters the listener. Moving a column to a different position clears the table's
 * column layout name. The four component callbacks only log at trace level.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.renderer.HeaderRenderer;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class CCJTableHeader extends JTableHeader implements ComponentListener {

    private static final Logger logger = Logger.Factory.getLogger(CCJTableHeader.class);

    protected JTable cctable = null;
    
    protected TableColumnManager columnManager = null;

    public CCJTableHeader() {
        super();
    }

    public void setTable(JTable table) {
        super.setTable(table);
        // A null table fails this test, so setTable(null) leaves cctable and the manager as they
        // were.
        if (table instanceof JTable) {
        	cctable = table;
            setName(table.getName());
            setColumnModel(table.getColumnModel());
            if (getReorderingAllowed()) {
				if (cctable instanceof CCJTable) {
					columnManager = new TableColumnManager((CCJTable) cctable);
				}
				cctable.addComponentListener(this);
            }
        }
    }

	public void setReorderingAllowed(boolean reorderAllowed) {
		super.setReorderingAllowed(reorderAllowed);
		// The manager is the marker for "set up", so enabling again does nothing once a manager
		// exists.
		if (reorderAllowed && columnManager == null) {
			if (cctable instanceof CCJTable) {
				columnManager = new TableColumnManager((CCJTable) cctable);
			}
			cctable.addComponentListener(this);
		}
		if (reorderAllowed == false && columnManager != null) {
			cctable.removeComponentListener(this);
			columnManager = null;
		}
	}

	@Override
    protected TableCellRenderer createDefaultRenderer() {
        return new HeaderRenderer();
    }

    public void columnMoved(TableColumnModelEvent e) {
        int fromColumn = e.getFromIndex();
        int toColumn = e.getToIndex();
        // Move events where source and target are equal do not clear the layout name; only a real
        // position change does.
        if (fromColumn != toColumn && cctable instanceof CCJTable) {
        	((CCJTable) cctable).setColumnLayoutName("");
        }
        super.columnMoved(e);
    }

    public void columnMarginChanged(ChangeEvent e) {
        super.columnMarginChanged(e);
    }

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

	/**
	 * Replaces the manager without adding or removing the component listener.
	 */
	public void setTableColumnManager(TableColumnManager columnManager) {
		this.columnManager = columnManager;
	}
}
