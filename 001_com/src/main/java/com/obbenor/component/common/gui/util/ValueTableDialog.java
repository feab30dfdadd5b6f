package com.obbenor.component.common.gui.util;

import java.awt.Dialog;
import java.util.List;

/**
 * A dialog that edits a one-column table of values. Its data is a list of rows, each a list
 * whose first element is the value; otherwise it works as KeyValueTableDialog.
 */
public class ValueTableDialog extends KeyValueTableDialog {

    public ValueTableDialog(Dialog owner, boolean modal) {
        super(owner, modal);
    }

    @Override
    protected KeyValueTable createTable(List rows) {
        KeyValueTable table = new KeyValueTable(rows);
        table.setModel(new KeyValueTable.KeyValueModel(rows) {
            @Override
            public int getColumnCount() {
                return 1;
            }

            @Override
            public String getColumnName(int column) {
                return ResourcesFactory.getInstance().getString("keyvalue.value");
            }
        });
        return table;
    }
}
