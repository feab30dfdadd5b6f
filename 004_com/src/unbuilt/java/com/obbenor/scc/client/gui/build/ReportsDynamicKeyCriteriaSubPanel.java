/*
 * A sub-panel that edits a report's dynamic key filters in a parameter table, next to a maxrecords
 * limit. Each filter row is stored in the manager's shared values map under a key containing "-".
 * setReportCriteria builds a fresh table model from those entries, and getValues strips them
 * before reading the table back, so removed rows do not survive. The key column is edited through
 * ValueCellEditor, a button that opens a parameter selection dialog and writes the choice into
 * column 0. init must run before setValues, because setReportCriteria works on the paramTable that
 * init assigns.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.models.ParamTableModel;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJParamTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.NodeConfigParameterSelectionDialog;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * SubPanel holding the dynamic key filter table and the maxrecords field.
 */
public class ReportsDynamicKeyCriteriaSubPanel extends SubPanel{

    /**
     * Assigned in init from the table inside the "filter" scroll pane; setReportCriteria and the
     * remove-row handler both use it.
     */
    protected CCJParamTable paramTable;

    public ReportsDynamicKeyCriteriaSubPanel(PanelManager manager) {
        super(manager,"dynafilterpanel");

    }

    public void init() {
        super.init();

        //filter table
        setComponentValue("filter", manager.getValues());
        // The filter table sits inside a CCScrollPane, and getComp returns the wrapped table.
        CCScrollPane scroll = (CCScrollPane) panel.getComponentByName("filter");

        // This test is also false when no "filter" component exists, in which case the table is
        // left without its editor, renderer and model.
        if (scroll instanceof JScrollPane){
            ((CCJParamTable)scroll.getComp()).setDialog(this.manager.getDialog());
            paramTable = ((CCJParamTable)scroll.getComp());
            // Column 0, the key, gets the pick-list button editor and the error-colouring renderer
            // below. Both need the table, so it is assigned first.
            paramTable.setNameEditor(new ValueCellEditor(paramTable));
            paramTable.setNameRenderer(new ValueCellRenderer(paramTable));
            setReportCriteria();
        }

        JButton removeRowBtn = (JButton) panel.getComponentByName("_removerow");
        if (removeRowBtn instanceof JButton){
            removeRowBtn.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){

                    // Only a row with a cell under edit counts as chosen. -1 means nothing is
                    // being edited, which shows the "select a row" error instead.
                    int row = paramTable.getEditingRow();
                    
                    if (row != -1) {

                        // Commits the pending edit first, so the key, operator and value read next
                        // match what the user entered.
                        paramTable.getCellEditor(row,paramTable.getEditingColumn()).stopCellEditing();

                        Object key = paramTable.getValueAt(row, 0);
                        Object op = paramTable.getValueAt(row, 1);
                        Object value = paramTable.getValueAt(row, 2);

                        // Nulls become empty strings, so the message placeholders below never call
                        // toString on null.
                        if (key == null) key = "";
                        if (op == null) op = "";
                        if (value == null) value = "";


                        // A row with an empty key is ignored: no confirmation is shown and nothing
                        // is removed.
                        if (key != null && key.toString().length() > 0) {
                            String msg = rf.getString("deletingrow.msg");
                            // The localized message carries %key%, %operator% and %value%
                            // placeholders, which are filled from the row's three cells.
                            msg = msg.replace("%key%", key.toString());
                            msg = msg.replace("%operator%", op.toString());
                            msg = msg.replace("%value%", value.toString());

                            int retVal = CCJOptionPane.showConfirmDialog(manager.getDialog(), msg, rf.getString("removefiltercriteria.msg"), JOptionPane.OK_CANCEL_OPTION);
                            if (retVal == JOptionPane.OK_OPTION) {

                                // All three cells are cleared before any removal, so a row that is
                                // kept (the last one) still ends up blank.
                                paramTable.setValueAt(null,row,0);
                                paramTable.setValueAt(null,row,1);
                                paramTable.setValueAt(null,row,2);

                                ParamTableModel model = (ParamTableModel) paramTable.getModel();

                                // The last row is never removed, only emptied. For example, with 3
                                // rows, choosing row 0 or row 1 removes it, while choosing row 2
                                // only clears it.
                                if (row < model.getRowCount()-1 && model.getRowCount() > 1) {
                                    model.removeRow(row);
                                }

                            }
                        }
                    } else {
                        String msg = rf.getString("selectrowtoremove.msg");
                        CCJOptionPane.showMessageDialog(manager.getDialog(), msg, rf.getString("removefiltercriteriaerror.msg"), JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }
    }

    /**
     * Stale filter entries, which are the keys containing "-", are removed before the table writes
     * its current rows back. Otherwise rows deleted in the table would stay in the map.
     */
    public void getValues(Map values){
        // First need to remove all of the keys that have a "-" in them.  These are the Dynamic fields from the table model
        List keysToRemove = new ArrayList();
        Set keys = values.keySet();

        // Keys are collected in one pass and removed in a second, because removing through the map
        // while iterating its key set breaks the iterator of the standard maps.
        Iterator keyIterator = keys.iterator();
        while (keyIterator.hasNext()){
            Object key = keyIterator.next();
            if (key.toString().contains("-")){
                keysToRemove.add(key);
            }
        }
        
        Iterator keysToRemoveIterator = keysToRemove.iterator();
        while (keysToRemoveIterator.hasNext()){
            Object key = keysToRemoveIterator.next();
            values.remove(key);
        }
        
        // The table is read only after the old dash keys are gone, then maxrecords is read.
        getComponentValue("filter", values);

        getComponentValue("maxrecords", values);
    }

    @Override
    public void setValues(Map values) {

        // Rebuilds the table from the manager's values, not from the map passed in.
        setReportCriteria();

        // A missing or empty maxrecords falls back to 5000, the upper bound that validate accepts.
        if (values.get("maxrecords") != null && values.get("maxrecords").toString().length() != 0)
            setComponentValue("maxrecords", values);
        else
            setComponentValue("maxrecords", "5000");
        
        // The label uses the display name that ReportsGeneralSubPanel stores under
        // reporttypevalue.
        String id = (String) values.get("reporttypevalue");
        String icon = (String) values.get("_type");
        setIconAndLabel(id, icon);
    }

    public void validate(Map values) throws CCException{

        Validator val=new Validator(values);

        // maxrecords must be a number from 1 to 5000 inclusive.
        val.checkNumber("maxrecords", 1 , 5000);

    }

    /**
     * Shows the parameter selection dialog, seeded with the manager's values and the current cell
     * value and placed relative to the manager's dialog. The selection is read as soon as
     * setVisible returns.
     */
    public Object showPickList(Object currSels,String type){
        Object selObj = null;
        NodeConfigParameterSelectionDialog selDialog = new NodeConfigParameterSelectionDialog(ControlCenterMainApp.getMainApp(),manager.getValues(), currSels);
        selDialog.setLocationRelativeTo(getManager().getDialog());
        selDialog.pack();
        selDialog.setVisible(true);
        selObj = selDialog.getUserSelection();
        return selObj;
    }

    /**
     * The editor for the key column. The cell is shown as a button whose text is the cell value,
     * and clicking it opens the pick list. The edited cell is remembered in row and col so the
     * button callbacks know where to write.
     */
    public class ValueCellEditor extends AbstractCellEditor implements TableCellEditor {
        final CCJParamTable table;
        ParamTableModel model;
        JButton pickListButton = new JButton();
        JButton dateBttn = new JButton();
        JButton filterDateBttn = new JButton();
        CCJComboBox combo = new CCJComboBox();
        EditorDelegate delegate;
        String labelName;
        String tagName;
        /**
         * row and col are set on each call to getTableCellEditorComponent; the pick-list methods
         * and stopCellEditing read them.
         */
        int row;
        int col;
        boolean isSelected = true;

        public ValueCellEditor(CCJParamTable table) {
            this.table = table;
            this.model = (ParamTableModel) table.getModel();
            
            dateBttn.setHorizontalAlignment(SwingConstants.LEFT);
            filterDateBttn.setHorizontalAlignment(SwingConstants.LEFT);
            pickListButton.setHorizontalAlignment(SwingConstants.LEFT);

            // The result of the pick list goes straight into the model through
            // setSelectionFromPickList.
            pickListButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    //Launch the param picker
                    setSelectionFromPickList(showPickList(getCurrSelection(), "selectConfigParam"));

                }
            });
        }

         public Object getCurrSelection(){
            ParamTableModel model = (ParamTableModel) table.getModel();
            // Reads from the column being edited, while setSelectionFromPickList and
            // stopCellEditing both write to column 0.
            Object value = model.getValueAt(row, col);
            return value;
        }

        public void setSelectionFromPickList(Object obj){
            ParamTableModel model = (ParamTableModel) table.getModel();

            // A null selection leaves both the cell and the button text unchanged.
            if (null != obj){
                model.setValueAt(obj, row, 0);
                pickListButton.setText(obj.toString());
                model.fireTableRowsUpdated(row,row);
            }
        }

        //
        // Implementing the CellEditor Interface
        //
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
            this.row = row;
            this.col = col;
            this.isSelected = isSelected;

            if ( value != null) {
                pickListButton.setText(value.toString());
            } else {
                // Clears text left from the previously edited row, so an empty cell shows a blank
                // button.
                pickListButton.setText(null);
            }

            return pickListButton;
        }

        public Object getCellEditorValue() {
            // The committed value is the button's text, so the model ends up with a String even if
            // the pick list returned another kind of object.
            return pickListButton.getText();
        }

        public boolean stopCellEditing() {

            ParamTableModel model = (ParamTableModel) table.getModel();

            Object value = getCellEditorValue();

            // A null text, as for a blank cell that was never picked, skips the write and leaves
            // the model as it was.
            if(value != null){

                // Always column 0, whatever column is being edited.
                model.setValueAt(value, row, 0);
                model.fireTableRowsUpdated(row,row);
            }
            // The parent implementation notifies the editor listeners, which lets the table drop
            // the editor component.
            boolean stopEdit = super.stopCellEditing();

            return stopEdit;
        }

        public boolean isCellEditable(EventObject anEvent) {
            return true;
        }

        public boolean shouldSelectCell(EventObject anEvent) {
            return true;
        }
        //
        // End Implementation
        //
    }

    /**
     * Holds a value and stops the owning editor whenever an action or item event arrives. Every
     * other method accepts without conditions.
     */
    protected class EditorDelegate implements ActionListener, ItemListener, Serializable {
        AbstractCellEditor editor;
        protected Object value;

        public EditorDelegate(AbstractCellEditor editor) {
            this.editor = editor;
        }

        public Object getCellEditorValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public boolean isCellEditable(EventObject anEvent) {
            return true;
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

        public void cancelCellEditing() {}

        public void actionPerformed(ActionEvent e) {
            editor.stopCellEditing();
        }

        public void itemStateChanged(ItemEvent e) {
            editor.stopCellEditing();
        }
    }

    /**
     * Renders a cell in the table's normal foreground colour with no tooltip. If the check against
     * the row's value column throws, the cell turns red and the exception message becomes its
     * tooltip.
     */
    public class ValueCellRenderer extends DefaultTableCellRenderer {


        JTable table;
        Color normal;
        Color error;


        public ValueCellRenderer(JTable table) {
            this.table = table;
            // The normal colour is captured once, when the renderer is constructed.
            normal = table.getForeground();
            error = Color.RED;
        }

        // Implement the one method defined by TableCellRenderer.
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

            try {
                // Colour and tooltip are reset on every call, because the default renderer reuses
                // one component for all cells.
                comp.setForeground(normal);



                if (comp instanceof JComponent) {
                    ((JComponent)comp).setToolTipText(null);
                }

                // Reads column 2, the value, of the same row rather than the cell being rendered.
                ParamTableModel model = (ParamTableModel) table.getModel();

                String cellValue;
                if (model.getValueAt(row, 2) == null) {
                    cellValue = "";
                }else{
                    cellValue = model.getValueAt(row,2).toString();
                }

                cellValue = cellValue.trim();
            if (!cellValue.equals("")){
                
            }
            } catch(Exception ccex) {
                comp.setForeground(error);
                if (comp instanceof JComponent) {
                    ((JComponent)comp).setToolTipText(ccex.getMessage());
                }

            }
            return comp;
        }
    }
    
    /**
     * Builds a new model for the current reporttype from every manager value whose key contains
     * "-", in the key set's iteration order. For example, two entries under keys containing "-"
     * become two table rows.
     */
    private void setReportCriteria(){
        String reportType = (String)manager.getValues().get("reporttype");
        ParamTableModel model = new ParamTableModel(rf,reportType,new ArrayList());
        Set keys = manager.getValues().keySet();
        Iterator keyIterator = keys.iterator();
        List data = new ArrayList();
        while (keyIterator.hasNext()){
            String key = (String) keyIterator.next();
            if (key.toString().contains("-")){
                data.add(manager.getValues().get(key));
            }
        }
        model.setData(data);
        // The new model replaces the old one each time this runs, and the table is then
        // reinitialized.
        paramTable.setModelNoRendererUpdate(model);
        paramTable.initTable();
    }
}
