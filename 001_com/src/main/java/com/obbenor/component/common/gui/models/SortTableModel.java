package com.obbenor.component.common.gui.models;

import javax.swing.table.TableModel;

/**
 * A table model that sorts its rows by a column when the user clicks the column's header.
 */
public interface SortTableModel extends TableModel {
    /** True when the rows may be sorted at all. */
    boolean isSortable();

    /** True when the rows may be sorted by that column of the model. */
    boolean isColumnSortable(int column);

    /** Sorts the rows by that column of the model. */
    void sortColumn(int column, boolean ascending);
}
