package com.obbenor.scc.client.gui.models;

/**
 * A table model that a sortable table can sort by clicking a column header. Column indexes are
 * model indexes.
 */
public interface SortTableModel {

    boolean isSortable();

    boolean isColumnSortable(int column);

    void sortColumn(int column, boolean ascending);
}
