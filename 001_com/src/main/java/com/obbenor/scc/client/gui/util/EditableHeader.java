package com.obbenor.scc.client.gui.util;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table header whose cells can be edited, for example to choose what a column shows or to type a
 * filter. Building it turns every column of the model into an EditableHeaderTableColumn; a click
 * on a header cell starts that column's header editor in place, and the edited value becomes the
 * column's header value.
 */
public class EditableHeader extends JTableHeader implements CellEditorListener {

    protected int editingColumn = -1;
    protected TableCellEditor cellEditor;
    protected Component editorComp;

    public EditableHeader(TableColumnModel columnModel) {
        super(columnModel);
        setReorderingAllowed(false);
        recreateTableColumns(columnModel);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int index = columnAtPoint(e.getPoint());
                if (index != -1)
                    editCellAt(index, e);
            }
        });
    }

    protected void recreateTableColumns(TableColumnModel columnModel) {
        List<TableColumn> columns = new ArrayList<TableColumn>();
        for (int i = 0; i < columnModel.getColumnCount(); i++)
            columns.add(columnModel.getColumn(i));
        for (TableColumn column : columns)
            columnModel.removeColumn(column);
        for (TableColumn column : columns) {
            if (column instanceof EditableHeaderTableColumn) {
                columnModel.addColumn(column);
            } else {
                EditableHeaderTableColumn newColumn = new EditableHeaderTableColumn();
                newColumn.copyValues(column);
                columnModel.addColumn(newColumn);
            }
        }
    }

    public boolean editCellAt(int index, EventObject e) {
        if (cellEditor != null && !cellEditor.stopCellEditing())
            return false;
        if (!isCellEditable(index))
            return false;
        TableCellEditor editor = getCellEditor(index);
        if (editor == null || !editor.isCellEditable(e))
            return false;
        editorComp = prepareEditor(editor, index);
        editorComp.setBounds(getHeaderRect(index));
        add(editorComp);
        editorComp.validate();
        cellEditor = editor;
        editingColumn = index;
        editor.addCellEditorListener(this);
        editorComp.requestFocusInWindow();
        repaint();
        return true;
    }

    public boolean isCellEditable(int index) {
        if (getReorderingAllowed())
            return false;
        TableColumn column = columnModel.getColumn(index);
        return column instanceof EditableHeaderTableColumn && ((EditableHeaderTableColumn) column).isHeaderEditable();
    }

    public TableCellEditor getCellEditor(int index) {
        TableColumn column = columnModel.getColumn(index);
        return (column instanceof EditableHeaderTableColumn) ? ((EditableHeaderTableColumn) column).getHeaderEditor() : null;
    }

    public Component prepareEditor(TableCellEditor editor, int index) {
        Object value = columnModel.getColumn(index).getHeaderValue();
        return editor.getTableCellEditorComponent(getTable(), value, true, -1, index);
    }

    public TableCellEditor getCellEditor() {
        return cellEditor;
    }

    public boolean isEditing() {
        return cellEditor != null;
    }

    public int getEditingColumn() {
        return editingColumn;
    }

    public void removeEditor() {
        if (cellEditor != null) {
            cellEditor.removeCellEditorListener(this);
            if (editorComp != null)
                remove(editorComp);
            repaint(getHeaderRect(editingColumn));
        }
        cellEditor = null;
        editorComp = null;
        editingColumn = -1;
    }

    /**
     * The value of a finished edit becomes the column's header value.
     */
    public void editingStopped(ChangeEvent e) {
        if (cellEditor != null && editingColumn >= 0 && editingColumn < columnModel.getColumnCount())
            columnModel.getColumn(editingColumn).setHeaderValue(cellEditor.getCellEditorValue());
        removeEditor();
    }

    public void editingCanceled(ChangeEvent e) {
        removeEditor();
    }

    /**
     * A column resize ends the edit, so the editor never lies over the wrong cell.
     */
    @Override
    public void columnMarginChanged(ChangeEvent e) {
        if (isEditing())
            cellEditor.stopCellEditing();
        super.columnMarginChanged(e);
    }
}
