package com.obbenor.scc.client.gui.editor;

import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJParamTable;

import javax.swing.DefaultCellEditor;

/**
 * Editor for the name column of a parameter table: the row's name is picked from the combo of
 * label names.
 */
public class NameCellEditor extends DefaultCellEditor {

    protected CCJParamTable table;

    public NameCellEditor(CCJParamTable table, CCJComboBox combo) {
        super(combo);
        this.table = table;
    }
}
