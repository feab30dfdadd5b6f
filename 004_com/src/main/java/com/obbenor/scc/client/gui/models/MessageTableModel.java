package com.obbenor.scc.client.gui.models;

import com.obbenor.scc.client.proxy.CCOrderedList;

/**
 * Rows of the messages table of a message list, one per message id of the list. Column 0 is the
 * tick box that picks a message: it is the only editable cell, and its value is kept as an
 * attribute of the row's message under the column's tag. Columns come from the resource key
 * "table.messages.columns".
 */
public class MessageTableModel extends CCObjectTableModel {

    public MessageTableModel(CCOrderedList messagesList) {
        super("table.messages", messagesList);
    }

    public boolean isCellEditable(int row, int col) {
        return col == 0;
    }

    public void setValueAt(Object value, int row, int col) {
        objects[row].getAttributes().put(colTags[col], value);
        fireTableCellUpdated(row, col);
    }
}
