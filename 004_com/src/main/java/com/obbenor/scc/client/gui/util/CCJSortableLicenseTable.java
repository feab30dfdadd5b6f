/*
 * Sortable table whose "_licenseId" column gets its own cell editor and renderer. Each setModel
 * call builds a fresh LicenseIdCellEditor, with a button bound to ChangeLicenseIdVersionAction,
 * and a fresh LicenseIdCellRenderer. initTable then looks the column up by identifier and attaches
 * those instances, so it must run after the model is set to pick them up. Both constructors fetch
 * the ControlCenterProxy instance, clear the focus and edit flags, and call initTable. When the
 * table is enabled, initTable also adds a mouse-motion listener, which callers can fetch or
 * remove.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.gui.action.ChangeLicenseIdVersionAction;
import com.obbenor.scc.client.gui.editor.LicenseIdCellEditor;
import com.obbenor.scc.client.gui.models.CCUserPrefTable;
import com.obbenor.scc.client.gui.renderer.LicenseIdCellRenderer;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class CCJSortableLicenseTable extends CCJSortableTable {
    protected LicenseIdCellEditor licenseIdEditor;

    protected LicenseIdCellRenderer licenseIdRenderer;

    protected ControlCenterProxy cc;

    private MouseMotionListener mouseMotionListener;

    /**
     * Both flags start false in each constructor; nothing else in this class sets them.
     */
    protected boolean valueTextHasFocus;
    protected boolean mouseTableEdit;

    public CCJSortableLicenseTable(String _tableName, CCUserPrefTable model) {
        super(_tableName, model);

        cc = ControlCenterProxy.getInstance();
        valueTextHasFocus = false;
        mouseTableEdit = false;
        initTable();
    }

    public CCJSortableLicenseTable(String _tableName) {
        super(_tableName);

        cc = ControlCenterProxy.getInstance();
        valueTextHasFocus = false;
        mouseTableEdit = false;
        initTable();
    }

    @Override
    public void setModel(TableModel model) {
        super.setModel(model);
        // A new button and editor are made on every model change, so any editor reference held
        // from before points at the old model's editor.
        JButton button = new JButton(new ChangeLicenseIdVersionAction());
        licenseIdEditor = new LicenseIdCellEditor(this, button);
        licenseIdRenderer = new LicenseIdCellRenderer(this);
    }

    public void initTable() {
        setRowHeight(25);
        setSurrendersFocusOnKeystroke(true);
        setRowSelectionAllowed(true);

        TableColumnModel colModel = getColumnModel();
        // The column is found by its identifier rather than by position, so it is found even after
        // the user has dragged it elsewhere.
        int colIndex = colModel.getColumnIndex("_licenseId");
        if (colIndex != -1) {
            TableColumn column = colModel.getColumn(colIndex);
            if (column != null && column.getIdentifier().equals("_licenseId")) {
                column.setCellEditor(licenseIdEditor);
                column.setCellRenderer(licenseIdRenderer);
            }
        }
        // Each call on an enabled table adds a new listener and overwrites the field, so
        // removeMouseMotionListener removes only the most recent one.
        if (this.isEnabled()) {
            mouseMotionListener = new MyMouseMotionListener();
            addMouseMotionListener(mouseMotionListener);
        }
    }

    public MouseMotionListener getMouseMotionListener() {
        return mouseMotionListener;
    }

    /**
     * Does nothing when the table was disabled during initTable, because no listener was created
     * then.
     */
    public void removeMouseMotionListener() {
        if (mouseMotionListener != null)
            removeMouseMotionListener(mouseMotionListener);
    }

    public LicenseIdCellEditor getLicenseIdEditor() {
        return licenseIdEditor;
    }

    public LicenseIdCellRenderer getLicenseIdRenderer() {
        return licenseIdRenderer;
    }

    class MyMouseMotionListener extends MouseMotionAdapter {
        public void mouseMoved(MouseEvent e) {
            int r, c;
            r = rowAtPoint(e.getPoint());
            c = columnAtPoint(e.getPoint());
        }
    }

    /**
     * Holds the value for a wrapped AbstractCellEditor. It reports cells as not editable, yet
     * accepts every select, start and stop request, and cancel does nothing.
     */
    protected class EditorDelegate implements ActionListener, ItemListener, Serializable {
        AbstractCellEditor editor;

        protected Object value;

        public EditorDelegate(AbstractCellEditor ed) {
            editor = ed;
        }

        public Object getCellEditorValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public boolean isCellEditable(EventObject anEvent) {
            return false;
        }

        public boolean shouldSelectCell(EventObject anEvent) {
            return true;
        }

        public boolean startCellEditing(EventObject anEvent) {
            return true;
        }

        public boolean stopCellEditing() {
            return true;
        }

        public void cancelCellEditing() {
        }

        /**
         * A button press or an item change ends the edit at once through the wrapped editor's
         * stopCellEditing.
         */
        public void actionPerformed(ActionEvent e) {
            editor.stopCellEditing();
        }

        public void itemStateChanged(ItemEvent e) {
            editor.stopCellEditing();
        }
    }

}
