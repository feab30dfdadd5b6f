/*
 * Table that sorts when a column header is clicked. A HeaderMouseAdapter on the header ignores
 * drags and right or popup clicks, and asks a SortTableModel to sort the clicked column.
 * sortedColumnIndex stores the view index of the sorted column, or -1 for none, and
 * sortedColumnAscending stores its direction. columnMoved shifts that view index when columns are
 * reordered, so it keeps pointing at the same column.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.gui.models.CCUserPrefTable;
import com.obbenor.scc.client.gui.models.SortTableModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class CCJSortableTable extends CCJTable {
    protected int sortedColumnIndex;
    protected boolean sortedColumnAscending;

    public CCJSortableTable(String _tableName, CCUserPrefTable model) {
        super(_tableName, model);
        // -1 means no column is sorted, and sorting starts ascending.
        sortedColumnIndex = -1;
        sortedColumnAscending = true;
        initSortHeader();
    }

    public CCJSortableTable(String _tableName) {
        super(_tableName);
        sortedColumnIndex = -1;
        sortedColumnAscending = true;
        initSortHeader();
    }

    protected void initSortHeader() {
        JTableHeader header = getTableHeader();
        HeaderMouseAdapter mouselistener = new HeaderMouseAdapter();
        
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
        // Example: with column 2 sorted, moving column 1 to 4 shifts it down to 1, and moving
        // column 4 to 1 shifts it up to 3. Moving the sorted column itself sets the index to the
        // target.
        if (sortedColumnIndex == -1 || from == to)
            return;
        if (sortedColumnIndex == from)
            sortedColumnIndex = to;
        else if (from < to && sortedColumnIndex > from && sortedColumnIndex <= to)
            sortedColumnIndex--;
        else if (from > to && sortedColumnIndex >= to && sortedColumnIndex < from)
            sortedColumnIndex++;
    }

    /**
     * <P>
     * The mouse listener for clicking on different table headers
     * </P>
     */
    class HeaderMouseAdapter extends MouseAdapter implements MouseMotionListener {
        /**
         * Cleared on press and set on drag, so releasing after a column reorder or resize does not
         * sort.
         */
        boolean mouseDragged = false;

        public void mouseDragged(MouseEvent e) {
            mouseDragged = true;
        }

        public void mouseMoved(MouseEvent e) {
            // Currently not implemented
        }

        public void mousePressed(MouseEvent e) {
        	mouseDragged = false;
        }

        public void mouseReleased(MouseEvent event) {
            /* get the column the mouse was over */
            if (mouseDragged || event.isPopupTrigger() || SwingUtilities.isRightMouseButton(event))
            	return;         

            TableColumnModel colModel = getColumnModel();
            // Maps the x position to a view column; it is -1 when the click falls past the last
            // column.
            int index = colModel.getColumnIndexAtX(event.getX());
            if (index == -1)
                return;
            // The model sorts by model index, while sortedColumnIndex keeps the view index that
            // columnMoved adjusts.
            int modelIndex = colModel.getColumn(index).getModelIndex();
            if (modelIndex == -1)
                return;

            TableModel model = getModel();
            if (model instanceof SortTableModel) {
                SortTableModel sortModel = (SortTableModel) model;
                if (sortModel.isSortable() && sortModel.isColumnSortable(modelIndex)) {
                    // Clicking the sorted column again flips the direction. A new column keeps the
                    // current direction: after descending on column 0, a click on column 3 also
                    // sorts descending.
                    if (sortedColumnIndex == index)
                        sortedColumnAscending = !sortedColumnAscending;
                    sortedColumnIndex = index;
                    sortModel.sortColumn(modelIndex, sortedColumnAscending);
                } else {
                    // A click on a column that cannot be sorted only clears the marker and leaves
                    // the current row order as it is. Models that are not a SortTableModel leave
                    // both fields untouched.
                    sortedColumnIndex = -1;
                }
            }
        }
    }

}
