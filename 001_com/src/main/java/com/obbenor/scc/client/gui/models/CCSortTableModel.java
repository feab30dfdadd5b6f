package com.obbenor.scc.client.gui.models;

import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;

/**
 * Table model over the console's objects that a CCJSortableTable sorts by clicking a column
 * header. Rows are sorted by the text of the clicked column's attribute; a comparator set by the
 * caller sorts them in its own way until a header is clicked.
 */
public class CCSortTableModel extends CCObjectTableModel implements SortTableModel {

    protected boolean sortable = true;

    public CCSortTableModel(String tableName) {
        super(tableName);
    }

    public CCSortTableModel(String tableName, CCOrderedList orderedList) {
        super(tableName, orderedList);
    }

    public boolean isSortable() {
        return sortable;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    /**
     * Every column that has a tag can be sorted.
     */
    public boolean isColumnSortable(int column) {
        return column >= 0 && column < colTags.length;
    }

    /**
     * Sorts the rows by the attribute of the given model column, ascending or descending.
     */
    public void sortColumn(int column, boolean ascending) {
        if (!sortable || !isColumnSortable(column))
            return;
        String tag = colTags[column];
        setComparator(ascending ? CCObject.getStringComparator(tag) : CCObject.getStringDescComparator(tag));
    }
}
