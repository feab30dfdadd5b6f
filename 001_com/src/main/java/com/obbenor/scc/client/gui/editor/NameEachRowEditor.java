/*
 * Chooses the editor for a parameter row's name cell. On each request to edit, the row comes from
 * the key or mouse event, and an editor is looked up in the inherited editors cache by row number
 * plus the row's operation text. Only when none is cached is a new one built: a tooltip combo that
 * lists the model's label names, is given the ids read in the constructor, and is preset to the
 * row's current name.
 */
package com.obbenor.scc.client.gui.editor;

import com.obbenor.scc.client.gui.models.ParamTableModel;
import com.obbenor.scc.client.gui.util.CCHelpUtil;
import com.obbenor.scc.client.gui.util.CCJComboBoxWithTooltip;
import com.obbenor.scc.client.gui.util.CCJParamTable;
import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.table.TableCellEditor;

public class NameEachRowEditor extends EachRowEditor {
    /**
     * Read once in the constructor from the resource key "<model name>.param.labelNames.ids". It
     * stays null when the table's model is not a ParamTableModel, and the combos then get no ids.
     */
    protected String ids[] = null;

    protected ParamTableModel model;

    public NameEachRowEditor(CCJParamTable table) {
        super(table);

        if (table instanceof CCJParamTable) {
            if (table.getModel() instanceof ParamTableModel) {

                ResourcesFactory rf = table.getResourcesFactory();

                model = (ParamTableModel) table.getModel();

                String name = ((ParamTableModel) table.getModel()).getName();

                ids= rf.getStrings(name+".param.labelNames.ids");

            }
        }
    }

    public void setEditorAt(int row, String key, TableCellEditor editor) {
        editors.put(row + key, editor);
    }

    /**
     * Always answers true; the call is used to select the row's editor before editing starts. Any
     * event that is not a KeyEvent, including null, takes the mouse branch, and a null event
     * selects row 0.
     */
    public boolean isCellEditable(EventObject anEvent) {
        if (anEvent instanceof KeyEvent) {
            selectEditor((KeyEvent) anEvent);
        } else {
            selectEditor((MouseEvent) anEvent);
        }

        return true;
    }

    protected void selectEditor(MouseEvent e) {
        int row = 0;

        if (e != null) {
            row = table.rowAtPoint(e.getPoint());
        }

        selectEditorForRow(row);
    }

    protected void selectEditor(KeyEvent e) {
        int row = 0;

        if (e != null) {
            row = ((CCJParamTable) e.getComponent()).getSelectedRow();
        }

        selectEditorForRow(row);
    }

    protected void selectEditorForRow(int row) {
        String key = (String) table.getValueAt(row, 0);
        String op = (String) table.getValueAt(row, 1);

        // The cache key joins row number and operation, e.g. row 2 with operation "=" gives "2=",
        // so changing a row's operation makes the next edit build a fresh editor.
        editor = (TableCellEditor) editors.get(row + op);

        // When column 0 is null nothing is built and the editor is left null.
        if (editor == null && key != null) {
            String toolTipIds[] = CCHelpUtil.getTooltipIds(model.getName(), model.getKeywords());

            CCJComboBoxWithTooltip c = new CCJComboBoxWithTooltip(model.getLabelNames(), toolTipIds);
            if(ids != null)
                c.setIds(ids);

            if (key != null)
                c.setValue(key);

            editor = new NameCellEditor((CCJParamTable) table, c);

            setEditorAt(row, op, editor);
        }
    }
}
