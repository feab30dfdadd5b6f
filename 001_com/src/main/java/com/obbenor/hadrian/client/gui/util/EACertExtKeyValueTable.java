/*
 * Shows a key/value table whose value column is edited through one shared text field. The table
 * keeps track of whether that field has focus. While the field has focus, moving the mouse does
 * not start an edit in another cell.
 */
package com.obbenor.hadrian.client.gui.util;

import com.obbenor.component.common.gui.util.KeyValueTable;
import com.obbenor.hadrian.client.gui.models.EACertExtPropKeyValueModel;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class EACertExtKeyValueTable extends KeyValueTable {

    public EACertExtKeyValueTable() {
    }

    public EACertExtKeyValueTable(List data) {
        super(data);
    }

    /**
     * Replaces the model with one built from data, sets 22-pixel rows and single-row selection,
     * and puts the text editor on column 1. When there are rows, row 0 is selected first; an empty
     * list leaves no selection.
     */
    public void init(List data) {
        TableModel model = new EACertExtPropKeyValueModel(data);
        setModel(model);
        setRowHeight(22);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        TableColumnModel colModel = getColumnModel();
        TableColumn column = colModel.getColumn(1);
        column.setCellEditor( new ValueCellEditor(this) );
        // if there is data force a selection 
        if(getRowCount() > 0)
            setRowSelectionInterval( 0, 0);
    }


    class MyMouseMotionListener extends MouseMotionAdapter {
        public void mouseMoved(MouseEvent e) {
            // Outside the rows, rowAtPoint gives -1, and JTable.editCellAt then returns false
            // without editing.
            int row = rowAtPoint(e.getPoint());
            int col = columnAtPoint(e.getPoint());
            //Ignore if there is focus in text area.
            if(!valueTextHasFocus){
                // Starts an edit on the cell under the pointer and sets mouseTableEdit, unless the
                // value field has focus, so typing is not cut off by hovering.
                editCellAt(row, col, e);
				mouseTableEdit = true;
            }
        }
    }

    //---------------------- inner class ValueCellEditor  --------------------
    class ValueCellEditor extends AbstractCellEditor implements TableCellEditor {

        /**
         * One field serves every edit in the column. Its focus listener keeps valueTextHasFocus
         * current for the mouse-motion listener.
         */
        JTextField text = new JTextField();
        
        public ValueCellEditor( final KeyValueTable table){
            // we use its focus listener to update table
            // states on focus changes.
            text.addFocusListener( new FocusAdapter(){
                public void focusGained(final FocusEvent e ) {
                    valueTextHasFocus = true;
                }
                
                public void focusLost(final FocusEvent e ) {
                    valueTextHasFocus = false;
                }
            });
        }

        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean isSelected,
                                                     int row, int column) {
            // Values in the edited column must be String or null; any other type throws
            // ClassCastException here.
            text.setText((String)value);
            return text;
        }

        public Object getCellEditorValue() {
            // The committed value is always the field's current text, as a String.
            return text.getText();
        }
        
    }

}
