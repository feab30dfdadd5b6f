package com.obbenor.scc.client.gui.models;

import javax.swing.table.TableModel;

/**
 * A table model whose columns are named by tags, so that a table can keep the user's column
 * layouts (which columns, in which order, how wide) in the user profile. getColTags gives every
 * column the model offers, indexed by model column.
 */
public interface CCUserPrefTable extends TableModel {

    String[] getColTags();
}
