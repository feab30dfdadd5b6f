/*
 * Sortable table model over an ordered list of initialization parameters that keeps only
 * parameters of type 0 or 2. Cells are editable only in the "tableCheckBox" column of the attached
 * JTable and only when they are non-null, so nothing is editable until setTable is called. Edits
 * are written into the row object's attributes under the column tag before the superclass records
 * them. getColumnClass derives each column's class from its tag, falling back to the class of the
 * first row's value.
 */
package com.obbenor.scc.client.gui.node.config.util;

import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.proxy.CCInitParmObject;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class InitParmsTableViewTableModel extends CCSortTableModel {
    JTable table;

    public InitParmsTableViewTableModel(String tableName, CCOrderedList list) {
        super(tableName, list);
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        boolean retVal = false;
        if (this.table != null) {
            TableColumnModel colModel = this.table.getColumnModel();
            if (colModel != null) {
                try {
                    // JTable's getColumnIndex throws IllegalArgumentException when no column has
                    // this identifier; the catch then leaves the cell read-only.
                    int colIndex = colModel.getColumnIndex("tableCheckBox");
                    if (col == colIndex && super.getValueAt(row, col) != null) {
                        retVal = true;
                    }
                } catch (Exception e) {}
            }
        }

        return retVal;
    }

    @Override
    public boolean shouldAdd(CCObject object) {
        boolean shouldAdd = false;
        if (object instanceof CCInitParmObject) {
            CCInitParmObject parm = (CCInitParmObject)object;
            int type = parm.getParmType();
            parm.getName();
            shouldAdd = type == 2 || type == 0;
        }

        return shouldAdd;
    }

    public JTable getTable() {
        return this.table;
    }

    @Override
    public void setTable(JTable table) {
        this.table = table;
    }

    @Override
    public void setValueAt(Object aValue, int row, int col) {
        // The edit is stored in the row object's attributes under the column's tag before the
        // superclass records it.
        this.objects[row].getAttributes().put(this.colTags[col], aValue);
        super.setValueAt(aValue, row, col);
    }

    @Override
    public Class getColumnClass(int col) {
        Class colClass = String.class;

        try {
            if (col < 0 || col >= this.colTags.length) {
                return colClass;
            }

            String colTag = this.colTagsUpper[col];
            // Tags ending in ICON, and the ENABLED, FROMNETMAP and FROMSTATS tags, render as
            // icons; a tag such as "PARMNUM" gives Integer; otherwise the class of row 0's value
            // is used, String when that value is null or an exception is caught.
            if (!colTag.endsWith("ICON") && !colTag.equalsIgnoreCase("ENABLED") && !colTag.equalsIgnoreCase("FROMNETMAP") && !colTag.equalsIgnoreCase("FROMSTATS")) {
                if (colTag.endsWith("NUM")) {
                    colClass = Integer.class;
                } else {
                    Object object = this.getValueAt(0, col);
                    colClass = object != null ? object.getClass() : String.class;
                }
            } else {
                colClass = Icon.class;
            }
        } catch (Exception e) {
        }

        return colClass;
    }
}
