package com.obbenor.component.common.gui.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A two column table of keys and values. Its data is a list of rows, each a list of the key and
 * the value; rows can be added and removed.
 */
public class KeyValueTable extends JTable {
    /** True while the value editor has the focus. */
    protected boolean valueTextHasFocus = false;
    /** True when an edit was started by the mouse. */
    protected boolean mouseTableEdit = false;

    public KeyValueTable() {
        this(new ArrayList());
    }

    public KeyValueTable(List data) {
        init(data);
    }

    public void init(List data) {
        setModel(new KeyValueModel(data));
        setRowHeight(22);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (getRowCount() > 0) {
            setRowSelectionInterval(0, 0);
        }
    }

    private List getRows() {
        TableModel model = getModel();
        if (model instanceof KeyValueModel) {
            return ((KeyValueModel) model).rows;
        }
        ArrayList rows = new ArrayList();
        for (int i = 0; i < model.getRowCount(); i++) {
            ArrayList row = new ArrayList();
            row.add(model.getValueAt(i, 0));
            row.add(model.getValueAt(i, 1));
            rows.add(row);
        }
        return rows;
    }

    /**
     * Adds an empty row at the end and selects it.
     */
    public void addRow() {
        List rows = getRows();
        ArrayList row = new ArrayList();
        row.add("");
        row.add("");
        rows.add(row);
        ((AbstractTableModel) getModel()).fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
        setRowSelectionInterval(rows.size() - 1, rows.size() - 1);
    }

    /**
     * Removes the selected row.
     */
    public void removeRow() {
        int row = getSelectedRow();
        if (row < 0) {
            return;
        }
        if (getCellEditor() != null) {
            getCellEditor().cancelCellEditing();
        }
        getRows().remove(row);
        ((AbstractTableModel) getModel()).fireTableRowsDeleted(row, row);
        if (getRowCount() > 0) {
            int next = Math.min(row, getRowCount() - 1);
            setRowSelectionInterval(next, next);
        }
    }

    /**
     * The rows, each a list of the key and the value.
     */
    public List getValue() {
        return getRows();
    }

    /**
     * The model of the keys (column 0) and values (column 1), both editable.
     */
    public static class KeyValueModel extends AbstractTableModel {
        protected final List rows;

        public KeyValueModel(List rows) {
            this.rows = (rows != null) ? rows : new ArrayList();
        }

        public Object getValue() {
            return rows;
        }

        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return ResourcesFactory.getInstance().getString((column == 0) ? "keyvalue.key" : "keyvalue.value");
        }

        public Object getValueAt(int row, int column) {
            List r = (List) rows.get(row);
            return (column < r.size()) ? r.get(column) : null;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return true;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            List r = (List) rows.get(row);
            while (r.size() <= column) {
                r.add("");
            }
            r.set(column, value);
            fireTableCellUpdated(row, column);
        }
    }
}
