package com.obbenor.component.common.gui.models;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table model whose columns the user may choose and lay out: it names its table and gives the
 * tags of all its columns, in the order of the model's columns.
 */
public interface CCUserPrefTable extends TableModel {
    String[] getColTags();

    String getTableName();

    void setTable(JTable table);
}
