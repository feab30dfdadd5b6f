/*
 * Chooses the editor for a parameter row's operation cell by the tag type of the row's name. The
 * constructor reads the operation lists and their id lists from resources once, under keys
 * prefixed with the model's name. On each request to edit, selectEditorForRow looks up a cached
 * editor by operation plus name. When none is found, it builds a combo whose options and ids
 * depend on the tag type, presets it to the row's operation and wraps it in an
 * OperationCellEditor. Each built combo also appends a row to the model when the last row has any
 * content, keeping a free row to type into.
 */
package com.obbenor.scc.client.gui.editor;

import com.obbenor.scc.client.gui.models.ParamTableModel;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJParamTable;
import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.table.TableCellEditor;

public class OperationEachRowEditor extends EachRowEditor {
    protected ResourcesFactory rf = ResourcesFactory.getInstance();

    /**
     * The arrays loaded in the constructor stay null when the table's model is not a
     * ParamTableModel.
     */
    protected String intOperations[];

    protected String stringOperations[];

    protected String dateOperations[];

    protected String filterDateOperations[];

    protected String equalsOperations[];

    protected String equalsIds[];

    protected String matchesOperations[];

    protected String matchesIds[];

    protected String eventTypeReportOperations[];

    protected String eventTypeReportIds[];

    protected String stringids[];

    protected String string1ids[];

    protected String string1Operations[];

    protected String intIds[];

    protected String dateIds[];

    protected String enabledOperations[];

    protected String booleanIds[];

    protected String booleanOperations[];

    protected String comboIds[];

    protected String comboOperations[];

    protected String yesNoUnknownIds[];

    protected String yesNoUnknownOperations[];

    protected String barOperations[];

    protected String barIds[];

    protected String statusTextReportIds[];

    protected String statusTextReportOperations[];

    protected ParamTableModel model;

    public OperationEachRowEditor(CCJParamTable table) {
        super(table);

        if (table.getModel() instanceof ParamTableModel) {

            model = (ParamTableModel) table.getModel();

            String name = ((ParamTableModel) table.getModel()).getName();

            // Keys are the model name plus a suffix, e.g. a model named "search" reads
            // "search.param.int.operations".
            intOperations = rf.getStrings(name + ".param.int.operations");
            intIds = rf.getStrings(name + ".param.int.ids");

            stringOperations = rf.getStrings(name + ".param.string.operations");
            string1Operations = rf.getStrings(name + ".param.string1.operations");

            dateOperations = rf.getStrings(name + ".param.date.operations");
            filterDateOperations = rf.getStrings(name + ".param.filterdate.operations");
            dateIds = rf.getStrings(name + ".param.date.ids");

            equalsOperations = rf.getStrings(name + ".param.equals.operations");
            equalsIds = rf.getStrings(name + ".param.equals.ids");

            matchesOperations = rf.getStrings(name + ".param.matches.operations");
            matchesIds = rf.getStrings(name + ".param.matches.ids");

            eventTypeReportOperations = rf.getStrings(name + ".param.eventtypereports.operations");
            eventTypeReportIds = rf.getStrings(name + ".param.eventtypereports.ids");

            statusTextReportOperations = rf.getStrings(name + ".param.statustextreport.operations");
            statusTextReportIds = rf.getStrings(name + ".param.statustextreports.ids");

            stringids = rf.getStrings(name + ".param.string.ids");
            string1ids = rf.getStrings(name + ".param.string1.ids");


            booleanIds = rf.getStrings(model.getName() + ".param.boolean.ids");
            booleanOperations = rf.getStrings(model.getName() + ".param.boolean.operations");

            booleanIds = rf.getStrings(model.getName() + ".param.boolean.ids");
            booleanOperations = rf.getStrings(model.getName() + ".param.boolean.operations");

            comboIds = rf.getStrings(model.getName() + ".param.comboTags.ids");
            comboOperations = rf.getStrings(model.getName() + ".param.comboTags.operations");

            yesNoUnknownIds = rf.getStrings(model.getName() + ".param.yesNoUnknown.ids");
            yesNoUnknownOperations = rf.getStrings(model.getName() + ".param.yesNoUnknown.operations");

            barIds = rf.getStrings(model.getName() + ".param.bar.ids");
            barOperations = rf.getStrings(model.getName() + ".param.bar.operations");
        }
    }

    /**
     * The key joins operation then tag name, e.g. "=" and "Age" give "=Age", so every row with the
     * same tag and operation shares one editor. OperationCellEditor takes its row afresh on each
     * getTableCellEditorComponent call.
     */
    public void setEditorAt(String op, String key, TableCellEditor editor) {
        editors.put(op + key, editor);
    }

    /**
     * Always true; the call is used to select the row's editor before editing starts. Any event
     * that is not a KeyEvent is treated as a mouse event, and a null event means row 0.
     */
    @Override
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

        // The row is the selected row of the table that sent the key event.
        if (e != null) {
            row = ((CCJParamTable) e.getComponent()).getSelectedRow();
        }

        selectEditorForRow(row);
    }

    protected void selectEditorForRow(int row) {
        // Column 0 holds the tag name and column 1 the current operation.
        String key = table.getValueAt(row, 0).toString();
        String op = table.getValueAt(row, 1).toString();

        editor = (TableCellEditor) editors.get(op + key);


        if (editor == null && key != null) {
            // The type is looked up with the column 0 text as stored. In the choice below, types
            // 5, 16 and 17 use their own operations only when their ids arrays are non-empty, and
            // otherwise fall back to stringOperations. Type 8 takes booleanOperations, 1
            // intOperations, 2 dateOperations, 9 filterDateOperations and 11 string1Operations.
            // Any type not named gets stringOperations.
            int type = model.getTagType(key);

            // tag types 3, 4, 6, 7, 10, 15, 18, 19 and 20 only offer the equals operations
            String options[] = type == 8 ? booleanOperations :
                    type == 1 ? intOperations :
                            type == 2 ? dateOperations :
                                    type == 9 ? filterDateOperations :
                                            type == 5 && comboIds.length > 0 ? comboOperations :
                                                    type == 16 && yesNoUnknownIds.length > 0 ? yesNoUnknownOperations :
                                                            type == 3 ||
                                                                    type == 4 ||
                                                                    type == 15 ||
                                                                    type == 6 ||
                                                                    type == 7 ||
                                                                    type == 10 ||
                                                                    type == 18 ||
                                                                    type == 20 ||
                                                                    type == 19 ? equalsOperations :
                                                                    type == 17 && barOperations.length > 0 ? barOperations :
                                                                            type == 11 ? string1Operations :
                                                                                    stringOperations;

            if (type == 16 && yesNoUnknownIds.length > 0) {
                options = yesNoUnknownOperations;
            }

            // This model may be replaced below. Types 13, 14 and 21, and type 17 when barIds is
            // non-empty, swap in their own operations, because the choice above gives 13, 14 and
            // 21 only stringOperations.
            CCJComboBox c = new CCJComboBox();
            c.setModel(new DefaultComboBoxModel<>(options));
            String ids[];

            if (type == 3 ||
                    type == 4 ||
                    type == 15 ||
                    type == 6 ||
                    type == 7 ||
                    type == 10 ||
                    type == 18 ||
                    type == 19 ||
                    type == 20) {
                ids = equalsIds;
            } else if (type == 17 && barIds.length > 0) {
                ids = barIds;
                options = barOperations;
                c.setModel(new DefaultComboBoxModel<>(options));
            } else if (type == 13) {
                ids = matchesIds;
                options = matchesOperations;
                c.setModel(new DefaultComboBoxModel<>(options));
            } else if (type == 14) {
                ids = eventTypeReportIds;
                options = eventTypeReportOperations;
                c.setModel(new DefaultComboBoxModel<>(options));
            } else if (type == 21) {
                ids = statusTextReportIds;
                options = statusTextReportOperations;
                c.setModel(new DefaultComboBoxModel<>(options));
            } else {
                // The remaining types take the ids that match the options chosen above, except
                // that types 9 and 11, like any type not named, get stringids.
                ids = type == 1 ? intIds :
                        type == 2 ? dateIds :
                                type == 8 ? booleanIds :
                                        type == 5 && comboIds.length > 0 ? comboIds :
                                                type == 16 && yesNoUnknownIds.length > 0 ? yesNoUnknownIds :
                                                        stringids;
            }

            if (ids != null) {
                c.setIds(ids);
            }

            // Presets the combo to the row's current operation.
            if (op != null) {
                c.setValue(op);
            }

            // Runs on each combo action. If the model's last row has a non-blank name, operator or
            // value, a row is added. For example, a last row ("Age", "", "") adds one, while ("",
            // "", "") adds nothing, so this listener never appends after an already blank last
            // row.
            c.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (model != null) {
                        int lastRow = model.getRowCount() - 1;
                        List vector = model.getData();
                        String name = (String) ((List) vector.get(lastRow)).get(0);
                        String operator = (String) ((List) vector.get(lastRow)).get(1);
                        // The value cell goes through toString, so it may hold a non-String
                        // object.
                        String value = ((List) vector.get(lastRow)).get(2).toString();
                        if (!name.trim().equals("") || !operator.trim().equals("") || !value.trim().equals("")) {
                            model.addRow();
                        }
                    }
                }
            });

            editor = new OperationCellEditor((CCJParamTable) table, c);

            setEditorAt(op, key, editor);

        }
    }
}
