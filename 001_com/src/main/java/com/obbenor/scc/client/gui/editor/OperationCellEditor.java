/*
 * Edits a parameter row's operation cell through a combo box, and when editing stops it clears the
 * row's value cell if the operation changed for certain tags. An item listener on the combo raises
 * opChanged. getTableCellEditorComponent resets that flag and records the row, and stopCellEditing
 * reads both, so an edit must begin through getTableCellEditorComponent for them to be current.
 */
package com.obbenor.scc.client.gui.editor;

import com.obbenor.scc.client.gui.models.ParamTableModel;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJParamTable;
import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class OperationCellEditor extends DefaultCellEditor implements TableCellEditor {
    protected ResourcesFactory rf = ResourcesFactory.getInstance();

    protected CCJParamTable table;

    protected ParamTableModel model;

    protected CCJComboBox combo;

    protected String operation = "";

    protected int row, col;

    protected boolean opChanged;

    public OperationCellEditor(CCJParamTable table, CCJComboBox combo) {
        super(combo);
        this.table = table;
        this.model = (ParamTableModel) table.getModel();
        this.combo = combo;

        combo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                opChanged = true;
            }
        });
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
        this.row = row;
        this.col = col;
        this.opChanged = false;

        return combo;
    }

    public boolean isCellEditable(EventObject anEvent) {
        return true;
    }

    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    public boolean stopCellEditing() {
        // The display label in column 0 is mapped to the model's tag name, falling back to the
        // label itself when the model returns null, and the tag type is looked up by that name.
        String labelName = this.table.getValueAt(this.row, 0).toString();
        String name = this.model.getName(labelName);

        if (name == null) {
            name = labelName;
        }

        int type = this.model.getTagType(name);
        String newOp = (String) this.model.getValueAt(this.row, 1);
        // A tag whose name contains "date" in any case, e.g. "StartDate", has its column 2 value
        // cleared whenever the operation changed, whatever its type.
        if (name != null && name.toLowerCase().indexOf("date") != -1 && opChanged) {
            this.model.setValueAt("", this.row, 2);

            this.model.fireTableRowsUpdated(this.row, this.row);

        } else {
            // for these tag types a changed operation invalidates the entered value
            if ((type == 7 || type == 3 || type == 4 || type == 14) && opChanged) {
                this.model.setValueAt("", this.row, 2);

                this.model.fireTableRowsUpdated(this.row, this.row);
            }
        }

        // For type 7 the combo's value is written to column 1 at once, before the superclass ends
        // the edit.
        if ((type == 7) && (editorComponent instanceof CCJComboBox)) {
            this.model.setValueAt(combo.getValue(), this.row, 1);
            this.model.fireTableRowsUpdated(this.row, this.row);
        }


        // Reset so that a later stop with no new selection does not clear the value again.
        this.opChanged = false;
        return super.stopCellEditing();
    }

    /**
     * Returns the combo's getValue() rather than the selected display item.
     */
    public Object getCellEditorValue() {
        if (editorComponent instanceof CCJComboBox) {
            return ((CCJComboBox) editorComponent).getValue();
        }

        return super.getCellEditorValue();
    }
}
