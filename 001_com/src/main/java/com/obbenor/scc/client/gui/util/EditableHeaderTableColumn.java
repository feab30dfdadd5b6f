package com.obbenor.scc.client.gui.util;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Table column whose header can be edited in an EditableHeader with its own header editor.
 */
public class EditableHeaderTableColumn extends TableColumn {

    protected TableCellEditor headerEditor;
    protected boolean headerEditable = true;

    public EditableHeaderTableColumn() {
        super();
    }

    public EditableHeaderTableColumn(int modelIndex) {
        super(modelIndex);
    }

    public void setHeaderEditor(TableCellEditor headerEditor) {
        this.headerEditor = headerEditor;
    }

    public TableCellEditor getHeaderEditor() {
        return headerEditor;
    }

    public void setHeaderEditable(boolean headerEditable) {
        this.headerEditable = headerEditable;
    }

    public boolean isHeaderEditable() {
        return headerEditable;
    }

    /**
     * Takes over the settings of a plain column that this column replaces.
     */
    public void copyValues(TableColumn base) {
        modelIndex = base.getModelIndex();
        identifier = base.getIdentifier();
        width = base.getWidth();
        minWidth = base.getMinWidth();
        setPreferredWidth(base.getPreferredWidth());
        maxWidth = base.getMaxWidth();
        headerRenderer = base.getHeaderRenderer();
        headerValue = base.getHeaderValue();
        cellRenderer = base.getCellRenderer();
        cellEditor = base.getCellEditor();
        isResizable = base.getResizable();
    }
}
