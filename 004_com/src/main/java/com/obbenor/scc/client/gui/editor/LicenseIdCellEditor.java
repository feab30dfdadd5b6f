package com.obbenor.scc.client.gui.editor;

import com.obbenor.scc.client.gui.util.CCJSortableLicenseTable;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Editor of a license table's license id column: the cell becomes the given button, labelled
 * with the license id, whose action works on the edited license. The id itself is not changed.
 */
public class LicenseIdCellEditor extends AbstractCellEditor implements TableCellEditor {

    protected CCJSortableLicenseTable table;

    protected JButton button;

    protected Object value;

    public LicenseIdCellEditor(CCJSortableLicenseTable table, JButton button) {
        this.table = table;
        this.button = button;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.value = value;
        button.setText(value != null ? value.toString() : "");
        return button;
    }

    public Object getCellEditorValue() {
        return value;
    }
}
