/*
 * Extends the table with a record of which view column is sorted and in which direction. A mouse
 * listener on the header sorts on a plain left click and ignores drags, popup triggers and right
 * clicks. columnMoved shifts the recorded index so that it keeps pointing at the same column after
 * a reorder.
 */
package com.obbenor.component.common.gui.util;

import com.obbenor.component.common.gui.models.CCUserPrefTable;
import com.obbenor.component.common.gui.models.SortTableModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class CJSortableTable extends CJTable {
	/**
	 * View index of the sorted column, or -1 when nothing is sorted.
	 */
	protected int sortedColumnIndex = -1;
	protected boolean sortedColumnAscending = true;

	public CJSortableTable(String _tableName, CCUserPrefTable model) {
		super(_tableName, model);
		initSortHeader();
	}

	public CJSortableTable(String _tableName) {
		super(_tableName);
		initSortHeader();
	}

	protected void initSortHeader() {
		JTableHeader header = getTableHeader();

		//add sort only indicator listener for all tables.
		final HeaderMouseAdapter mouselistener = new HeaderMouseAdapter();

		header.addMouseListener(mouselistener);
		header.addMouseMotionListener(mouselistener);

	}

	public int getSortedColumnIndex() {
		return sortedColumnIndex;
	}

	public boolean isSortedColumnAscending() {
		return sortedColumnAscending;
	}

	public void setSortedColumnIndex(int sortedColumnIndex) {
		this.sortedColumnIndex = sortedColumnIndex;
	}

	public void setSortedColumnAscending(boolean sortedColumnAscending) {
		this.sortedColumnAscending = sortedColumnAscending;
	}

	public void columnMoved(TableColumnModelEvent e) {
		super.columnMoved(e);
		int from = e.getFromIndex();
		int to = e.getToIndex();
		if (sortedColumnIndex == -1 || from == to)
			return;
		// Example: with column 2 sorted, moving column 0 to 3 shifts it down to 1; moving column 4
		// to 1 shifts it up to 3; moving column 2 itself records the target index.
		if (sortedColumnIndex == from)
			sortedColumnIndex = to;
		else if (from < to && sortedColumnIndex > from && sortedColumnIndex <= to)
			sortedColumnIndex--;
		else if (from > to && sortedColumnIndex >= to && sortedColumnIndex < from)
			sortedColumnIndex++;
	}

	/**
	 * This class is designed to handle short clicks, not click-slide-click
	 */
	class HeaderMouseAdapter extends MouseAdapter implements MouseMotionListener {
		/**
		 * Reset on each press and set by any drag, so a release after dragging, such as a column
		 * move or resize, does not sort.
		 */
		boolean mouseDragged = false;

		public void mouseDragged(MouseEvent e) {
			mouseDragged = true;
		}

		public void mouseMoved(MouseEvent e) {
		}



		public void mousePressed(MouseEvent e) {
			mouseDragged = false;
		}

		public void mouseReleased(MouseEvent event) {

			if ( ! mouseDragged && ! event.isPopupTrigger()
				  && ! SwingUtilities.isRightMouseButton(event)) {
				TableColumnModel colModel = getColumnModel();
				// Returns -1 when the click lies beyond the last column.
				int index = colModel.getColumnIndexAtX(event.getX());

				if (index == -1)
					return;
				int modelIndex = colModel.getColumn(index).getModelIndex();
				if (modelIndex == -1)
					return;

				TableModel model = getModel();

				// Models that are not a SortTableModel are left untouched and the recorded state
				// does not change.
				if (model instanceof SortTableModel) {
					SortTableModel sortModel = (SortTableModel) model;

					if (sortModel.isSortable() && sortModel.isColumnSortable(modelIndex)) {
						// Clicking the same view column again flips the direction. A different
						// column keeps the current direction. The index follows its column when
						// columns are reordered.
						if (sortedColumnIndex == index) {
							sortedColumnAscending = !sortedColumnAscending;
						}

						sortedColumnIndex = index;

						// The model is sorted by model index while the table records the view
						// index, so a reordered column still sorts the right data.
						sortModel.sortColumn(modelIndex, sortedColumnAscending);
					}
					else { //set column to unsorted state upon sorting an unsortable column.
						// Clicking an unsortable column clears the record, so the next click on a
						// sortable column keeps the last direction.
						sortedColumnIndex = -1;
					}
				}
			}
		}
	}

}
