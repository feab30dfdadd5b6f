package com.obbenor.scc.client.gui.editor;

import java.awt.Component;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * A column editor that hands each edit to a per-row editor. Subclasses pick that editor in
 * isCellEditable, caching the ones they build in editors; a row with no editor of its own is
 * edited with a plain text field.
 */
public abstract class EachRowEditor implements TableCellEditor {

    protected JTable table;

    protected Map editors = new HashMap();

    /**
     * The editor of the row being edited.
     */
    protected TableCellEditor editor;

    protected TableCellEditor defaultEditor = new DefaultCellEditor(new JTextField());

    public EachRowEditor(JTable table) {
        this.table = table;
    }

    public abstract boolean isCellEditable(EventObject anEvent);

    protected TableCellEditor current() {
        return editor != null ? editor : defaultEditor;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        return current().getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    public Object getCellEditorValue() {
        return current().getCellEditorValue();
    }

    public boolean shouldSelectCell(EventObject anEvent) {
        return current().shouldSelectCell(anEvent);
    }

    public boolean stopCellEditing() {
        return current().stopCellEditing();
    }

    public void cancelCellEditing() {
        current().cancelCellEditing();
    }

    /**
     * JTable listens to the editor it asked for, so listeners go to the current row's editor.
     */
    public void addCellEditorListener(CellEditorListener l) {
        current().addCellEditorListener(l);
    }

    public void removeCellEditorListener(CellEditorListener l) {
        current().removeCellEditorListener(l);
    }
}
