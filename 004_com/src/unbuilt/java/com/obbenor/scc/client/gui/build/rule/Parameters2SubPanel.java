/*
 * Edits a rule's match parameters as a three-column Swing table of name, operation and value, and
 * moves them to and from the rule's value map. setValues picks a metadata or regular table model
 * from the manager's name, fills it and calls initTable, which installs the column editors and
 * renderers plus a hover listener that starts editing whichever cell the mouse is over. getValues
 * commits any open edit and stores the model's match string and match text, and validate checks
 * row counts, visibility group and server or group requirements before checking each row. The
 * inner editors and renderers share the panel's idMap, the valueTextHasFocus flag and the single
 * commentPopUp reference, and the value editor also writes picked servers, groups and visibility
 * groups into the manager's values.
 */
package com.obbenor.scc.client.gui.build.rule;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.rule.AbstractRuleParam2TableModel;
import com.obbenor.scc.client.gui.rule.AbstractRuleParamTableModel;
import com.obbenor.scc.client.gui.rule.MetadataRuleParamTableModel;
import com.obbenor.scc.client.gui.rule.RuleParam2TableModel;
import com.obbenor.scc.client.gui.util.CCCommentPopUp;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJComboBoxWithTooltip;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.EditableHeader;
import com.obbenor.scc.client.gui.util.FilterPickListPanel;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.gui.util.ServersServerGroupsDialog;
import com.obbenor.scc.client.gui.util.TextFilterTablePanel;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Sub panel registered under the name parameters, whose table component is looked up by the name
 * paramTable.
 */
public class Parameters2SubPanel extends SubPanel {

    private static final Logger logger = Logger.Factory.getLogger(ParametersSubPanel.class);
    /**
     * Filled in from the paramTable scroll pane by setValues, initTable or getValues; hover and
     * validate read it directly and rely on one of those having run first.
     */
    protected JTable paramTable;

    /**
     * Kept as one instance so initTable can remove it before adding it, which leaves at most one
     * registration however often the table is reinitialised.
     */
    private final MouseMotionAdapter hoverListener = new MouseMotionAdapter() {

        @Override
        public void mouseMoved(MouseEvent e) {
            // Read-only state is checked on every move, not only when the listener is added, so a
            // panel made read only later stops opening editors on hover.
            if (panel.isReadOnly() != true) {
                hover(e);
            }
        }
    };

    protected Parameters2SubPanel panel$;
    /**
     * Maps event type ids to display labels; the value editor, setSelectionFromPickList and the
     * value renderer use it to show labels while the model keeps ids, and an id missing from the
     * map is appended as the text null.
     */
    HashMap idMap = new HashMap();
    /**
     * True while the value text field holds focus; hover then skips editCellAt so moving the mouse
     * does not pull the editor away from text being typed.
     */
    boolean valueTextHasFocus = false;

    /**
     * One popup reference shared by all three renderers; each displayComment replaces it, and
     * editors, hover and renderers hide it.
     */
    CCCommentPopUp commentPopUp;

    public Parameters2SubPanel(PanelManager manager) {
        super(manager, "parameters");
        // The same key that getValues fills with the model's match text.
        addXmltags = new String[] {"_matchText"};
        String[] sevs1 = rf.getStrings("eventType.options");
        String[] ids = rf.getStrings("eventType.ids");
        // Pairs the id and option arrays by index and starts at index 1, so entry 0 of each array
        // never enters the map; ids {a,b,c} with options {A,B,C} give b to B and c to C.
        for (int i = 1; i < ids.length; i++) {
            idMap.put(ids[i], sevs1[i]);
        }
        panel$ = this;
    }

    /**
     * Sets the header icon and label from the id and _type entries, then rebuilds the table from
     * the match entry of the same map.
     */
    public void setValues(Map values) {
        String labelId = (String) values.get("id");
        String iconId = (String) values.get("_type");
        setIconAndLabel(labelId, iconId);

        try {
            String match = (String) values.get("match");
            CCScrollPane scroll = (CCScrollPane) getComponentByName("paramTable");
            paramTable = (JTable) scroll.getComp();

            AbstractRuleParamTableModel model;
            // A manager name containing meta in any case selects the metadata model; a null name
            // or any other name selects RuleParam2TableModel.
            if (null != manager.getName() &&
                    manager.getName().toLowerCase().indexOf("meta") >= 0 ){
                model = new MetadataRuleParamTableModel(values);
            } else {
                model = new RuleParam2TableModel(values);
            }

            // The model is installed before initTable because setting a model on a JTable
            // recreates its columns by default, which would drop editors and renderers installed
            // earlier.
            paramTable.setModel(model);
            model.setData(match, values);
            initTable(paramTable);

        } catch (CCException ccex) {
            // A failure is only logged, so the table keeps the new model with whatever data it
            // received before the exception.
            logger.debug("setValues() failure: ", ccex);
        }

    }

    /**
     * Takes the table from the event source, so it acts on whichever table fired the action rather
     * than the paramTable field.
     */
    public void onDelete(ActionEvent event) {
        JTable paramTable = (JTable) event.getSource();
        AbstractRuleParamTableModel model =
                (AbstractRuleParamTableModel) paramTable.getModel();
        int row = paramTable.getSelectedRow();
        // Rows are removed only when one is selected and the index is below the row count.
        if (row >= 0 && row < model.getRowCount()) {
            model.removeRow(row);
        }
    }

    /**
     * Only clears the selection; an edit in progress is left open.
     */
    public void onEscape(ActionEvent event) {
        JTable paramTable = (JTable) event.getSource();
        paramTable.clearSelection();
    }

    /**
     * Works on the table inside the paramTable scroll pane, which it looks up again, and must run
     * after the model is set because it reads that model's keywords and labels.
     */
    public void initTable(JTable paramTable) {

        // Set the height of the table
        int rows = rf.getInt("rule.param.rows", 10);
        CCScrollPane scroll = (CCScrollPane) getComponentByName("paramTable");
        paramTable = (JTable) scroll.getComp();
        JTableHeader header = paramTable.getTableHeader();
        // Height is row count times the row height plus the header. Example: 10 rows of 25 px
        // with a 20 px header gives 270 px. Setting min, preferred and max to this size fixes
        // the scroll pane.
        paramTable.setRowHeight(25);
        Dimension dim = new Dimension(scroll.getWidth(), rows * paramTable.getRowHeight() + header.getHeight());
        scroll.setMinimumSize(dim);
        scroll.setPreferredSize(dim);
        scroll.setMaximumSize(dim);

        // Lets a key typed in a cell reach the editor component, such as the combo box or text
        // field, instead of staying with the table.
        paramTable.setSurrendersFocusOnKeystroke(true);
        paramTable.getTableHeader().setReorderingAllowed(false);
        // Rows are not selectable as a whole, so clicks and hovers act on single cells through the
        // editors.
        paramTable.setRowSelectionAllowed(false);

        TableColumnModel colModel = paramTable.getColumnModel();

        TableColumn column = colModel.getColumn(0);
        AbstractRuleParamTableModel model =
                (AbstractRuleParamTableModel) paramTable.getModel();
        // Both arrays have three header slots before the model's entries, so keyword k sits at
        // index k + 3; a model with 2 keywords gives 5 entries with keyword 0 at index 3. The >
        // prefix marks which list is loaded, and the typical list is loaded first.
        String[] labels = new String[model.getLabelNames().length+3]; // Label text
        String[] keys = new String[model.getKeywords().length+3];       // Corresponding internal keyword

        labels[0] = "[All]";
        labels[1] = ">[Typical only]";
        labels[2] = "SEPARATOR";

        keys[0] = "[All]";
        keys[1] = ">[Typical-only]";
        keys[2] = "SEPARATOR";

        for (int i = 0; i < model.getKeywords().length; i++) {
            keys[i + 3] = model.getKeywords()[i];
            labels[i + 3] = model.getLabelNames()[i];
        }
        // Labels and ids are passed as parallel arrays, so the combo can map a shown label to its
        // keyword by index.
        JComboBox combo = new CCJComboBoxWithTooltip(labels, keys);
        // The editor keeps this combo and swaps its list between the typical and full keyword sets
        // when a header entry is chosen.
        column.setCellEditor(new NameCellEditor(paramTable, combo));
        column.setCellRenderer(new NameCellRenderer(paramTable, scroll)); // NameCellRenderer

        // Initialize Operations column
        column = colModel.getColumn(1);
        column.setCellEditor(new OperationCellEditor(paramTable));
        column.setCellRenderer(new OperationCellRenderer(paramTable, scroll)); // OperationCellRenderer

        // Initialize Value column
        column = colModel.getColumn(2);
        column.setCellEditor(new ValueCellEditor(paramTable));
        column.setCellRenderer(new ValueCellRenderer(paramTable, scroll)); // ValueCellRenderer

        paramTable.setEnabled(true);
        paramTable.setFocusable(true);

        // A read-only panel disables the table, which also keeps the hover listener from being
        // added below.
        if (panel.isReadOnly() == true) {
            paramTable.setEnabled(false);
        }

        // add mouse motion adapter here for popup
        if (paramTable.isEnabled() == true) {
            // Removing first keeps a second initTable call from registering the same listener
            // twice.
            paramTable.removeMouseMotionListener(hoverListener);
            paramTable.addMouseMotionListener(hoverListener);
        }
    }

    /**
     * Starts editing the cell under the pointer so its combo, button or text field is live without
     * a click; rowAtPoint and columnAtPoint return -1 outside the cells, which skips the edit. Any
     * comment popup is hidden on every move, whether or not editing starts.
     */
    protected void hover(MouseEvent e) {
        if (!valueTextHasFocus) {
            int row = paramTable.rowAtPoint(e.getPoint());
            int col = paramTable.columnAtPoint(e.getPoint());
            if((row > -1) && (col > -1)) {
                paramTable.editCellAt(row, col);
            }
        }
        if(commentPopUp != null) {
            commentPopUp.setVisible(false);
        }

    }

    /**
     * Writes match and _matchText into the map; on any exception only a log entry is made and the
     * map keeps its earlier entries.
     */
    public void getValues(Map values) {

        try {
            // getValues may be called before setValues has found the table, so the lookup is
            // repeated here.
            if (paramTable == null) {
                CCScrollPane scroll = (CCScrollPane) getComponentByName("paramTable");
                paramTable = (JTable) scroll.getComp();
            }
            int row = paramTable.getEditingRow();
            int col = paramTable.getEditingColumn();
            Object oModel = paramTable.getModel();
            if (oModel instanceof AbstractRuleParamTableModel) {
                AbstractRuleParam2TableModel model = (AbstractRuleParam2TableModel) oModel;
                // Calling editCellAt first stops the active cell editor, which commits the typed
                // value to the model before the match string is built; the target cell itself may
                // not exist, and the column is clamped into 0 to 2 first.
                if (row >= 0 && row < model.getRowCount()) {
                    if (col < 0 || col > 2) {
                        col = 0;
                    }
                    paramTable.editCellAt(row + 1, col);
                }
                // The match string is built from the model's rows together with the values map,
                // and the match text is stored next to it for the _matchText key.
                String match = model.getMatchString(values);
                logger.debug("Match String: " + match);
                values.put("match", match);
                values.put("_matchText", model.getMatchText());
            }

        } catch (Exception ex) {
            logger.debug("getMatchString() failed: ", ex);
        }
    }

    /**
     * Checks run in a fixed order and the first failure is thrown: no rows or only one empty row,
     * visibility group rules for addRule and updateRule, each row, then servers or groups for
     * restricted users, then visibility groups.
     */
    public void validate(Map values) throws CCException {

        // Declared outside the try so the catch can move the editor to the failing row; checks
        // before the row loop leave it at 0, and checks after the loop leave it equal to the row
        // count.
        int row = 0;
        try {
            AbstractRuleParamTableModel model =
                    (AbstractRuleParamTableModel) paramTable.getModel();
            int rows = model.getRowCount();

            if (rows == 0) {
                CCException ex = new CCException("msg.RequiredField", rf.getMessageString("tagName.parameters"));
                ex.setTagName("parameters");
                throw ex;
            }

            // A table holding one blank row counts as having no parameters.
            if(rows == 1 && model.isEmptyRow(0)) {
                CCException ex = new CCException("msg.RequiredField", rf.getMessageString("tagName.parameters"));
                ex.setTagName("parameters");
                throw ex;
            }

            CCUser user = ControlCenterProxy.getInstance().getUser();
            // The visibility group rules apply only when the manager is named addRule or
            // updateRule, ignoring case.
            if (manager.getName().equalsIgnoreCase("addRule") || manager.getName().equalsIgnoreCase("updateRule")) {
                boolean hasDvgCrit = false;
                boolean hasEmptyRow = false;
                // One pass records whether any row is a visibility group criterion and whether any
                // row is empty.
                for(int i = 0; i < rows; i++)
                {
                    if(model.isDvgCriteriaRow(i))
                        hasDvgCrit = true;
                    if(model.isEmptyRow(i))
                        hasEmptyRow = true;
                }

                // A rule whose only row is a visibility group criterion has no other condition, so
                // it is rejected.
                if(rows == 1 && hasDvgCrit)
                {
                    CCException ex = new CCException("msg.OneOtherThanDvgRequiredField", rf.getMessageString("tagName.parameters"));
                    ex.setTagName("parameters");
                    throw ex;
                }
                // Two rows of which one is a visibility group criterion and one is empty also
                // leave no other condition; for example a criterion row plus the blank entry row
                // is rejected.
                if(rows == 2 && hasDvgCrit && hasEmptyRow)
                {
                    CCException ex = new CCException("msg.OneOtherThanDvgRequiredField", rf.getMessageString("tagName.parameters"));
                    ex.setTagName("parameters");
                    throw ex;
                }
                // A user restricted to visibility groups must have a visibility group criterion
                // row.
                if(user.isDvgRestricted() && !hasDvgCrit)
                {
                    CCException ex = new CCException("msg.VisibilityGroupRequired");
                    ex.setTagName("visibilityGroups.visibilityGroup");
                    throw ex;
                }
            }

            // Stops at the first row that fails, leaving row at that index for the catch block.
            for (row = 0; row < rows; row++) {
                validateRow(model, row);
            }

            boolean bMissingRequired = false;
            boolean bMissingDvgRequired = false;
            // Group, visibility group and node lists are read from the values map, where the value
            // editor's pickers store them.
            String[] groupIds = CCObject.getAttributeArray(values, "serverGroups", "serverGroup");
            String[] visibilityGroupIds = CCObject.getAttributeArray(values, "visibilityGroups", "visibilityGroup");
            String[] nodeIds = CCObject.getAttributeArray(values, "nodes", "node");

            // A restricted user needs at least one server group or node; this is checked and
            // thrown before the visibility group check.
            if (groupIds.length == 0 && nodeIds.length == 0 && user.isRestricted()) {
                bMissingRequired = true;
            }
            if(visibilityGroupIds.length == 0 && (manager.getName().equalsIgnoreCase("addRule") || manager .getName().equalsIgnoreCase("updateRule")) && user.isDvgRestricted())
            {
                bMissingDvgRequired = true;
            }

            if (bMissingRequired) {
                CCException ex = new CCException("msg.GroupOrNodeRequiredNew");
                ex.setTagName("nodes.node");
                throw ex;
            }

            if(bMissingDvgRequired)
            {
                CCException ex = new CCException("msg.VisibilityGroupRequired");
                ex.setTagName("visibilityGroups.visibilityGroup");
                throw ex;
            }
        } catch (CCException ccex) {
            // Opens the value column of the failing row and, when its editor is a text field,
            // focuses it and selects its text; when row equals the row count, editCellAt stops the
            // current edit and opens nothing.
            paramTable.editCellAt(row, 2);
            Component comp = paramTable.getEditorComponent();
            if (comp instanceof JTextField) {
                comp.requestFocus();
                ((JTextField) comp).selectAll();
            }
            throw ccex;
        }

    }

    /**
     * Checks one row and throws a CCException naming the field at the first problem; empty rows
     * pass.
     */
    protected void validateRow(AbstractRuleParamTableModel model, int row) throws CCException {

        if (model.isEmptyRow(row)) return;

        String cellValue = (String) model.getValueAt(row, 2);
        String name = (String) model.getValueAt(row, 0);
        String op = (String) model.getValueAt(row, 1);
        int op_int = model.getOperation(op);

        // The value editor joins multi-value selections with |, so other free-text values may not
        // contain it unless the operation code is 4.
        if (!name.equals("Servers and Server Groups") &&
                !name.equals("Event Type") &&
                op_int != 4) {
            if (cellValue.indexOf("|") > -1) {
                throw new CCException("msg.InvalidVBarCharacters", name);
            }
        }

        int type = model.getTagType(name);

        // A non-integer return code is rejected only when the operation code is above 2; for
        // example abc passes with code 1 and fails with code 3.
        if (model.getName(name).equals("returnCode")) {
            boolean validInt = false;

            try {
                Integer.parseInt(cellValue);
                validInt = true;
            } catch (NumberFormatException ex){}

            if (!validInt && model.getOperation(op) > 2) {
                throw new CCException("msg.InvalidReturnCode", name);
            }
        } else if (type == 1) {
                    validNumber(name, cellValue);
        }
        // A missing or blank operation is rejected after the value checks, using the same message
        // key as the return code error.
        if (op == null || op.trim().length() == 0) {
                    throw new CCException("msg.InvalidReturnCode", name);
        }
    }

    /**
     * Trims and parses the input, turning any exception, a null input included, into a CCException
     * naming the field; " 42 " returns 42 and 4.2 throws.
     */
    protected int validNumber(String name, String input) throws CCException {

        int value = -1;

        try {
            input = input.trim();
            value = Integer.valueOf(input).intValue();

        } catch (Exception ex) {

            throw new CCException("msg.InvalidNumberString", name);
        }

        return value;
    }

    /**
     * Combo editor for the name column whose first three entries switch the list between the full
     * keyword set and the typical set instead of naming a parameter.
     */
    public class NameCellEditor extends DefaultCellEditor implements TableCellEditor {

        JTable table;
        /**
         * Row and column of the cell being edited, recorded in getTableCellEditorComponent and
         * read by the action listener and stopCellEditing.
         */
        int row, col;
        String labelName;
        JComboBox combo;
        /**
         * Cleared while the listener itself changes the combo's model and selection, since
         * setSelectedItem fires further action events that would otherwise rerun this handler.
         */
        boolean action = true;
        boolean allMode = false;

        public NameCellEditor(JTable _table, JComboBox _combo) {
            super(_combo);
            combo = _combo;
            table = _table;
            combo.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ie) {
                    // Handles only the header entries at index 0 to 2; picking a real keyword does
                    // nothing here.
                    if (action) {
                        int i = combo.getSelectedIndex();
                        // The current cell label is read before the list is swapped so it can be
                        // reselected in the new list.
                        String labelName = (String) table.getValueAt(row, 0);
                        if (i == 0 || i == 1 || i == 2) {
                            action = false;
                            AbstractRuleParamTableModel model =
                                    (AbstractRuleParamTableModel) table.getModel();
                            if (model instanceof RuleParam2TableModel || model instanceof MetadataRuleParamTableModel) {
                                AbstractRuleParam2TableModel rm = (AbstractRuleParam2TableModel) model;
                                // Index 0 loads the full keyword set, with the > marker moved to
                                // the All entry.
                                if (i == 0) {
                                    String[] labels = new String[rm.getAllLabelNames().length+3]; // Label text
                                    String[] keys = new String[rm.getAllKeywords().length+3];       // Corresponding internal keyword
                                    labels[0] = ">[All]";
                                    labels[1] = "[Typical only]";
                                    labels[2] = "SEPARATOR";
                                    keys[0] = ">[All]";
                                    keys[1] = "[Typical-only]";
                                    keys[2] = "SEPARATOR";
                                    for (int j = 0; j < rm.getAllKeywords().length; j++) {
                                        keys[j + 3] = rm.getAllKeywords()[j];
                                        labels[j + 3] = rm.getAllLabelNames()[j];
                                    }
                                    DefaultComboBoxModel cmodel = new DefaultComboBoxModel(labels);
                                    combo.setModel(cmodel);
                                    ((CCJComboBoxWithTooltip)combo).setIds(keys);
                                    allMode = true;
                                }
                                // Index 1 loads the typical set again, with the > marker on the
                                // Typical entry; index 2 reloads nothing and only reselects.
                                if (i == 1) {
                                    String[] labels = new String[rm.getLabelNames().length+3]; // Label text
                                    String[] keys = new String[rm.getKeywords().length+3];       // Corresponding internal keyword
                                    labels[0] = "[All]";
                                    labels[1] = ">[Typical only]";
                                    labels[2] = "SEPARATOR";
                                    keys[0] = "[All]";
                                    keys[1] = ">[Typical-only]";
                                    keys[2] = "SEPARATOR";
                                    for (int j = 0; j < rm.getKeywords().length; j++) {
                                        keys[j + 3] = rm.getKeywords()[j];
                                        labels[j + 3] = rm.getLabelNames()[j];
                                    }
                                    DefaultComboBoxModel cmodel = new DefaultComboBoxModel(labels);
                                    combo.setModel(cmodel);
                                    ((CCJComboBoxWithTooltip)combo).setIds(keys);
                                    allMode = false;
                                }
                            }
                            
                            // A new combo model starts with index 0 selected and setSelectedItem
                            // ignores a label that is not in the list, so a label absent from the
                            // new list leaves a header selected and index 3, the first keyword, is
                            // chosen instead.
                            combo.setSelectedItem(labelName);
                            i = combo.getSelectedIndex();
                            if (i < 3) {
                                combo.setSelectedIndex(3);
                            }
                            action = true;
                        }
                    }
                }
            });
        }

        /**
         * Records row and column before changing the selection, because the action listener reads
         * the label of that row.
         */
        public java.awt.Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, int row, int col) {
            this.table = table;
            this.row = row;
            this.col = col;
            
            if (commentPopUp != null) {
                commentPopUp.setVisible(false);
            }
            labelName = (String) table.getValueAt(row, col);
            AbstractRuleParamTableModel model =
                    (AbstractRuleParamTableModel) table.getModel();
            model.getName(labelName);
            // Selecting index 0 fires the listener, which loads the full list and reselects the
            // label; this happens for any non-empty label that is not found in the loaded list or
            // lands among its first four entries.
            combo.setSelectedItem(labelName);
            if (labelName != null) {
                if ((labelName.length() > 0) &&
                        ((combo.getSelectedIndex()< 4) ||
                         !(combo.getSelectedItem().equals(labelName)))) {
                    combo.setSelectedIndex(0);
                    combo.setSelectedItem(labelName);
                }
            }
            return super.getTableCellEditorComponent(table, value, isSelected, row, col);
        }

        /**
         * Every event may start editing, so the hover listener's editCellAt opens the combo
         * without a click.
         */
        public boolean isCellEditable(EventObject anEvent) {
            return true;
        }

        public boolean shouldSelectCell(EventObject anEvent) {
            return true;
        }

        /**
         * Returns the shown label, not its keyword, so the model's name column holds labels.
         */
        public Object getCellEditorValue() {
            return combo.getSelectedItem();
        }

        /**
         * When the new name has a different tag type from the old one, the operation and value of
         * that row are cleared, since options and value formats depend on the type.
         */
        public boolean stopCellEditing() {

            AbstractRuleParamTableModel model =
                    (AbstractRuleParamTableModel) table.getModel();
            String newLabelName = (String) getCellEditorValue();
            if (labelName != null &&
                !labelName.equals(newLabelName)) {
                int t1 = model.getTagType(labelName);
                int t2 = model.getTagType(newLabelName);
                if (t1 != t2) {
                    model.setValueAt("", row, 1);
                    model.setValueAt("", row, 2);
                    model.fireTableRowsUpdated(row, row);
                }

            }

            // The row is removed only after the edit is stopped, so the stopped value is not
            // written into a row that no longer exists.
            boolean stopEdit = super.stopCellEditing();
            String name = (String) getCellEditorValue();
            // A name cleared on any row but the last removes that row; the last row is kept as the
            // blank entry row.
            if (row < model.getRowCount() - 1 && name.trim().equals("")) {
                model.removeRow(row);
                // The type is taken from the old label, and a removed type 4 row also clears the
                // nodes and serverGroups lists its value editor stored in the manager's values.
                int type = model.getTagType(labelName);
                if (type == 4) {
                    CCObject.removeAttributeArray(manager.values, "serverGroups", "serverGroup");
                    CCObject.removeAttributeArray(manager.values, "nodes", "node");
                }
            }
            return stopEdit;
        }

    }

    /**
     * Combo editor for the operation column whose option list is chosen from the row's tag type
     * each time editing starts.
     */
    public class OperationCellEditor extends DefaultCellEditor implements TableCellEditor {

        JTable table;
        String[] intOperations;
        String[] serverOperations;
        String[] serverGroupOperations;
        String[] eventTypeOperations;
        String[] stringOperations;
        String[] visibilityGroupOperations;

        public OperationCellEditor(JTable table) {
            super(new JComboBox());
            this.table = table;

            // Each option list arrives as one comma-separated string and is split once here, so a
            // change to the lists needs a new editor.
            String intOps = cc.getRuleMatchKeyInfo().getMatchIntOperations();
            intOperations = intOps.split(",");
            String stringOps = cc.getRuleMatchKeyInfo().getMatchStringOperations();
            stringOperations = stringOps.split(",");
            String serverOps = cc.getRuleMatchKeyInfo().getMatchServerOperations();
            serverOperations = serverOps.split(",");
            String serverGroupOps = cc.getRuleMatchKeyInfo().getMatchServerGroupOperations();
            serverGroupOperations = serverGroupOps.split(",");
            String visibilityGroupOps = cc.getRuleMatchKeyInfo().getMatchVisibilityGroupOperations();
            visibilityGroupOperations = visibilityGroupOps.split(",");
            String eventTypeOps = cc.getRuleMatchKeyInfo().getMatchEventTypeOperations();
            eventTypeOperations = eventTypeOps.split(",");
            // Linked rules
            if(manager.values.containsKey("_linkedRule") && !(manager.values.get("_linkedRule") instanceof Map))
            {
                eventTypeOps = cc.getRuleMatchKeyInfo().getLinkedRuleMatchEventTypeOperations();
                eventTypeOperations = eventTypeOps.split(",");
            }
            Object editorValue = getComponent();
            if (editorValue instanceof JComboBox) {
                JComboBox combo = (JComboBox) editorValue;
                TableModel model = table.getModel();
                // The table model is captured when the editor is built, and any chosen operation
                // may append a new row to it.
                combo.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        if (model instanceof AbstractRuleParamTableModel) {
                            AbstractRuleParamTableModel abTableModel = (AbstractRuleParamTableModel) model;
                            int lastRow = abTableModel.getRowCount() - 1;
                            // Add a new row only in case the cell editor is not having a new default row that is empty
                            if (!(abTableModel.isEmptyRow(lastRow)) && !(abTableModel.isNonEmptyNameInRow(lastRow)))
                                abTableModel.addRow();
                        }
                    }
                });
            }
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int col) {

            String labelName = (String) table.getValueAt(row, 0);
            AbstractRuleParamTableModel model =
                    (AbstractRuleParamTableModel) table.getModel();
            int type = model.getTagType(labelName);

            if (commentPopUp != null) {
                commentPopUp.setVisible(false);
            }
            // Type 1 gets the integer operations, 3 the server ones, 13 the event type ones, 15
            // the visibility group ones, 4 the server group ones, and any other type the string
            // ones.
            String[] options = type == 1 ? intOperations :
                    type == 3 ? serverOperations :
                    type == 13 ? eventTypeOperations : 
                    type == 15 ? visibilityGroupOperations : 
                    type == 4 ? serverGroupOperations : stringOperations;

            JComboBox combo = (JComboBox) editorComponent;
            // The combo model is replaced on each edit, so a current value not in the new list
            // leaves the first option selected.
            combo.setModel(new DefaultComboBoxModel(options));
            return super.getTableCellEditorComponent(table, value, isSelected, row, col);
        }

        public boolean isCellEditable(EventObject anEvent) {
            return true;
        }

        public boolean shouldSelectCell(EventObject anEvent) {
            return true;
        }
    }

    /**
     * Value column editor that shows a picker button for tag types 3, 4, 13 and 15 under equals or
     * matches operations, and otherwise a text field, with a message lookup button added for the
     * message id parameter.
     */
    public class ValueCellEditor extends AbstractCellEditor implements TableCellEditor {

        JTable table;
        AbstractRuleParamTableModel model;
        JButton button = new JButton();
        JTextField text = new JTextField();
        /**
         * Operation of the row being edited, kept so the message lookup's insert button can decide
         * between replacing and appending.
         */
        String operation = null;
        JComboBox combo = new JComboBox();
        int row, col, type;
        /**
         * Result of the latest showPickList, reset on entry and set only by its OK button.
         */
        protected Object[] servers;
        protected String serverType;
        protected JButton messageIdLookUp = new JButton("...");
        /**
         * Message entries built on the first lookup and reused, together with msgPanel, by later
         * lookups.
         */
        List msgs = new ArrayList();
        TextFilterTablePanel msgPanel;

        public ValueCellEditor(JTable table) {
            this.table = table;
            if (table != null) {
                model = (AbstractRuleParamTableModel) table.getModel();
                button.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        // Each picker type opens its own dialog seeded with the current selection;
                        // a cancelled dialog returns null and leaves the cell unchanged.
                        if (type == 3) {
                             setSelectionFromPickList(showPickList(getCurrPickListSelection(),
                                    type, "nodes1"), type);
                        }
                        // Visibility groups are picked single-select, and the first selection is
                        // also stored as the only entry of the visibilityGroups list in the
                        // manager's values.
                        if (type == 15) {
                            Object[] sels = showPickList(getCurrPickListSelection(),
                                    type, "visibilityGroups");
                            if(sels != null && sels.length > 0)
                            {
                                String dvg = (String)sels[0];
                                String[] dvgs = { dvg };
                                setSelectionFromPickList(sels, type);
                                CCObject.setAttributeArray(manager.values, "visibilityGroups", "visibilityGroup", dvgs);
                            }
                            
                        }
                        // The combined dialog returns servers at index 0 and groups at index 1;
                        // both go into the manager's values and into the cell text.
                        if (type == 4) {
                            List<String[]> sels = showServersGroupsPickList(getCurrServersPickListSelection(), getCurrServerGroupsPickListSelection());
                            if (sels != null){
                                String[] servers = sels.get(0);
                                String[] groups = sels.get(1);
                                CCObject.setAttributeArray(manager.values, "nodes", "node", servers);
                                CCObject.setAttributeArray(manager.values, "serverGroups", "serverGroup", groups);
                                setSelectionFromServersAndGroups(servers, groups);
                            }
                        }
                        if (type == 13) {
                             setSelectionFromPickList(showPickList(getCurrPickListSelection(),
                                        type, "eventtypes"), type);
                        }
                    }
                });
                // Opens a modal dialog listing the message lookup bundle so a message id can be
                // inserted into the value text field.
                messageIdLookUp.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        ControlCenterProxy cc = ControlCenterProxy.getInstance();
                        PropertyResourceBundle messages = cc.getMessageLookUp();
                        final JDialog dialog = new JDialog(manager.getDialog(), true);
                        // The bundle is read only while the cache is empty, so later lookups show
                        // the same entries without rereading it.
                        if (msgs.size() == 0) {
                            Set keys = messages.keySet();
                            Iterator iter = keys.iterator();
                            while (iter.hasNext()) {
                                String key = (String) iter.next();
                                String desc = messages.getString(key);
                                // skip entries whose description is the same as the key
                                if (key != null && desc != null && !key.trim().equalsIgnoreCase(desc.trim())) {
                                    Map attribs = new HashMap();
                                    attribs.put("id", key);
                                    attribs.put("desc", desc);
                                    msgs.add(new CCObject(null, attribs));
                                }
                            }
                            msgPanel = new TextFilterTablePanel(msgs);
                        }
                        dialog.getContentPane().add(msgPanel, BorderLayout.CENTER);
                        JPanel bttns = new JPanel();
                        JButton insert = new JButton(rf.getString("button.insert"));
                        insert.addActionListener(new ActionListener() {

                            public void actionPerformed(ActionEvent e) {
                                // For operations containing equals, matches or doesn't match the
                                // selection replaces the text; otherwise it is appended after |,
                                // so A1 with selection B2 becomes A1|B2, and an empty field just
                                // gets B2.
                                String s = text.getText();
                                boolean equalsOp = false;
                                if (operation != null) {
                                    if ((operation.toLowerCase().indexOf("equals") >= 0) ||
                                        (operation.toLowerCase().indexOf("matches") >= 0)  ||
                                        (operation.toLowerCase().indexOf("doesn't match") >= 0) ) {
                                        equalsOp = true;
                                    }
                                }
                                if (msgPanel.getSelection() != null) {
                                    if (s != null && s.trim().length() > 0 && !equalsOp) {
                                        s = s + '|' + msgPanel.getSelection()[0];
                                    } else {
                                        s = msgPanel.getSelection()[0];
                                    }
                                    text.setText(s);
                                }
                                // The dialog closes whether or not an entry was selected.
                                dialog.dispose();
                            }
                        });
                        JButton close = new JButton(rf.getString("button.close"));
                        close.addActionListener(new ActionListener() {

                            public void actionPerformed(ActionEvent e) {
                                dialog.dispose();
                            }
                        });
                        BoxLayout bl = new BoxLayout(bttns, BoxLayout.X_AXIS);
                        bttns.setLayout(bl);
                        bttns.add(Box.createHorizontalGlue());
                        bttns.add(insert);
                        bttns.add(Box.createHorizontalStrut(10));
                        bttns.add(close);
                        bttns.add(Box.createHorizontalStrut(10));
                        dialog.getContentPane().add(bttns, BorderLayout.SOUTH);
                        dialog.setSize(700, 400);
                        dialog.setLocationRelativeTo(manager.getDialog());
                        dialog.setTitle("IBM Sterling Control Center Message Lookup");
                        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                        dialog.requestFocus();
                        // Simulate a mouse click on the editable header once the dialog is shown
                        final TextFilterTablePanel msgPanel$ = msgPanel;
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                int x = 2;
                                int y = 36;
                                Component c = msgPanel$.getEditableHeader().getComponentAt(x, y);
                                if (c instanceof EditableHeader) {
                                    MouseEvent mouseDown = new MouseEvent(msgPanel$.getEditableHeader(), MouseEvent.MOUSE_PRESSED,System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1);
                                    MouseEvent mouseUp = new MouseEvent(msgPanel$.getEditableHeader(), MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1);
                                    msgPanel$.getEditableHeader().dispatchEvent(mouseDown);
                                    msgPanel$.getEditableHeader().dispatchEvent(mouseUp);
                                }
                            }
                        });
                        dialog.setVisible(true);
                    }
                });

            }
            // Keeps the panel's valueTextHasFocus flag in step with the text field so hover does
            // not restart editing while the user types.
            text.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    valueTextHasFocus = true;
                }

                @Override
                public void focusLost(FocusEvent e) {
                    valueTextHasFocus = false;
                }
            });
        }

        /**
         * Shows a modal pick list of the given kind and returns the OK selection, or null when the
         * dialog is cancelled or closed, because servers is cleared on entry.
         */
        public Object[] showPickList(final Object[] currSels, final int tagType, final String type) {
            final JDialog dialog = new CCDialog(manager.getDialog(), true);
            servers = null;
            JPanel main = new JPanel();
            double p = TableLayout.PREFERRED;
            double f = TableLayout.FILL;
            // Ten pixel margins surround one cell that fills the dialog, where the pick list panel
            // is placed at 1,1.
            double[] rows = new double[]{10, f, 17};
            double[] cols = new double[]{10, f, 10};
            double[][] sizes = new double[][]{cols, rows};
            main.setLayout(new TableLayout(sizes));
            PickListPanel panel = new FilterPickListPanel(type);
            // Type 3 allows one item only and type 15 single selection; other types keep the panel
            // defaults.
            if (tagType == 3) {
                panel.setSingleSelectOnly(true);
                panel.setChooseOneItem(true);
            }
            if (tagType == 15) {
                panel.setSingleSelectOnly(true);
            }
            if (currSels != null) {
                panel.setUserSelection(currSels);
            }
            JPanel bttnPanel = new JPanel();
            JButton ok = new JButton(rf.getString("button.ok"));
            JButton cancel = new JButton(rf.getString("button.cancel"));
            JButton help = new JButton(rf.getString("button.help"));
            ok.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Types 3 and 15 return the plain selection, type 13 reads it under the
                    // eventTypes and eventType keys with the model's values, and any other type
                    // leaves the result null.
                    if (tagType == 3) {
                        servers = panel.getUserSelection();
                    } else if (tagType == 15) {
                        servers = panel.getUserSelection();
                    } else if (tagType == 13) {
                        servers = panel.getUserSelection("eventTypes", "eventType", model.getValues());
                    }

                    if (dialog != null) {
                        dialog.dispose();
                    }
                }
            });
            cancel.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    if (dialog != null) {
                        dialog.dispose();
                    }
                }
            });
            BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
            bttnPanel.setLayout(box);
            bttnPanel.add(Box.createHorizontalGlue());
            bttnPanel.add(ok);
            bttnPanel.add(Box.createHorizontalStrut(10));
            bttnPanel.add(cancel);
            bttnPanel.add(Box.createHorizontalStrut(10));
            bttnPanel.add(help);
            bttnPanel.add(Box.createHorizontalStrut(10));

            main.add(panel, "1,1");
            dialog.getContentPane().add(main, BorderLayout.CENTER);
            dialog.getContentPane().add(bttnPanel, BorderLayout.SOUTH);
            dialog.setSize(new Dimension(490, 300));
            dialog.setLocationRelativeTo(manager.getDialog());
            String title = "";
            if (type == "eventtypes") {
                title = rf.getString("eventtypesel.title");
            } else if (type == "visibilityGroups") {
                title = rf.getString("visibilitysel.title");
            } else {
                title = rf.getString("serversel.title");
            }
            dialog.setTitle(title);
            dialog.setResizable(true);
            // pack sizes the dialog to its content, and the size is set again afterwards so the
            // dialog still opens at 490 by 300.
            dialog.pack();
            dialog.setSize(new Dimension(490, 300));
            dialog.setVisible(true);
            // servers is cleared on entry and set only by the OK handler. The dialog is modal, so
            // this line runs after it is closed.
            return servers;
        }

        /**
         * Seeds the combined dialog with the current servers and groups and returns its two
         * selection arrays only when OK was pressed, else null; the arguments must be String
         * arrays because of the casts.
         */
        public List<String[]> showServersGroupsPickList(final Object[] servers, final Object[] groups) {
            ServersServerGroupsDialog comboDialog = new ServersServerGroupsDialog(
                    manager.getDialog(), (String[])servers, (String[]) groups);
            comboDialog.setLocationRelativeTo(manager.getDialog());
            comboDialog.setModal(true);
            comboDialog.setVisible(true);
            if (comboDialog.isOkPressed()) {
                return comboDialog.getSelections();
            } else {
                return null;
            }
        }

         /**
          * Runs the same combined servers and groups dialog and returns its selections on OK, else
          * null.
          */
         public List<String[]> showVisibilityGroupsPickList(final Object[] servers, final Object[] groups) {
            ServersServerGroupsDialog comboDialog = new ServersServerGroupsDialog(
                    manager.getDialog(), (String[])servers, (String[]) groups);
            comboDialog.setLocationRelativeTo(manager.getDialog());
            comboDialog.setModal(true);
            comboDialog.setVisible(true);
            if (comboDialog.isOkPressed()) {
                return comboDialog.getSelections();
            } else {
                return null;
            }
        }

        /**
         * Splits the edited cell's value on |, so s1|s2 gives [s1, s2]; a null or blank value
         * gives an empty array.
         */
        public Object[] getCurrPickListSelection() {
            Object[] sels = new String[0];
            AbstractRuleParamTableModel model =
                    (AbstractRuleParamTableModel) table.getModel();
            Object value = model.getValueAt(row, col);
            if (value != null && !value.toString().trim().equals("")) {
                sels = value.toString().split("\\|");
            }
            return sels;
        }

        /**
         * The server picker is seeded from the nodes list in the manager's values, not from the
         * cell text.
         */
        public Object[] getCurrServersPickListSelection() {
            String[] servers = CCObject.getAttributeArray(manager.values, "nodes", "node");
            return servers;
        }

        public Object[] getCurrServerGroupsPickListSelection() {
            String[] groups = CCObject.getAttributeArray(manager.values, "serverGroups", "serverGroup");
            return groups;
        }

        public Object[] getCurrVisibilityGroupsPickListSelection() {
            String[] dvgs = CCObject.getAttributeArray(manager.values, "visibilityGroups", "visibilityGroup");
            return dvgs;
        }

        /**
         * Joins the selection with | into the value column and the button; for type 13 the model
         * keeps ids while the button shows labels from idMap. Ids [x, y] store x|y; a null
         * selection changes nothing and an empty one stores an empty string.
         */
        public void setSelectionFromPickList(Object[] servers, int type) {
            AbstractRuleParamTableModel model =
                    (AbstractRuleParamTableModel) table.getModel();
            StringBuffer value = new StringBuffer();
            if (servers != null) {
                for (int i = 0; i < servers.length; i++) {
                    value.append(servers[i].toString());
                    if (i < servers.length - 1) {
                        value.append("|");
                    }
                }
                StringBuffer bttnValue = new StringBuffer(value.toString());
                if (type == 13) {
                    bttnValue = new StringBuffer();
                    for (int i = 0; i < servers.length; i++) {
                        bttnValue.append(idMap.get(servers[i].toString()));
                        if (i < servers.length - 1) {
                            bttnValue.append("|");
                        }
                    }
                }
                model.setValueAt(value.toString(), row, 2);
                button.setText(bttnValue.toString());
                model.fireTableRowsUpdated(row, row);
            }

        }

        /**
         * Stores servers and groups as two bracketed lists; servers [a, b] with groups [g] give (
         * a|b ) ( g ), and when both arrays are empty the value is cleared.
         */
        public void setSelectionFromServersAndGroups(Object[] servers, Object[] groups) {
            AbstractRuleParamTableModel model =
                    (AbstractRuleParamTableModel) table.getModel();
            StringBuffer value = new StringBuffer();
            if (servers != null ) {
                value.append("( ");
                for (int i = 0; i < servers.length; i++) {
                    value.append(servers[i].toString());
                    if (i < servers.length - 1) {
                        value.append("|");
                    }
                }
                value.append(" ) ");
            }
            if (groups != null ) {
                value.append("( ");
                for (int i = 0; i < groups.length; i++) {
                    value.append(groups[i].toString());
                    if (i < groups.length - 1) {
                        value.append("|");
                    }
                }
                value.append(" )");
            }
            if ((servers != null && servers.length == 0) &&
                (groups != null && groups.length == 0)) { // nothing selected clears the value
                value = new StringBuffer("");
            }
            StringBuffer bttnValue = new StringBuffer(value.toString());
            model.setValueAt(value.toString(), row, 2);
            button.setText(bttnValue.toString());
            model.fireTableRowsUpdated(row, row);
        }

        /**
         * Records row and column for the pick list helpers and chooses the component from the
         * row's tag type and operation.
         */
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row,
                int column) {
            this.row = row;
            this.col = column;
            if (commentPopUp != null) {
                commentPopUp.setVisible(false);
            }
            if (model != null) {
                String key = (String) table.getValueAt(row, 0);
                type = model.getTagType(key);

                String op = (String) model.getValueAt(row, 1);
                operation = op;
                // A null operation or one containing equals or matches shows the picker button for
                // types 3, 4, 13 and 15; doesn't match lacks matches, so it gets the text field.
                if (op == null || (op.toLowerCase().indexOf("equals") != -1 ||
                        op.toLowerCase().indexOf("matches") != -1)) {
                    JComponent comp = type == 3 ? button :
                                      type == 4 ? button :
                                      type == 15 ? button :
                                      type == 13 ? button :
                                      text;

                    if (comp instanceof JButton) {
                        ((JButton) comp).setText((String) value);
                        // Event type values hold ids, which are shown on the button as labels
                        // through idMap.
                        if (type == 13) {
                            if (value != null && value.toString().length() > 0) {
                                StringBuffer value1 = new StringBuffer("");
                                String[] sels = value.toString().split("\\|");
                                for (int i = 0; i < sels.length; i++) {
                                    value1.append(idMap.get(sels[i].toString()));
                                    if (i < sels.length - 1) {
                                        value1.append("|");
                                    }
                                }
                                ((JButton) comp).setText(value1.toString());
                            }
                        }
                    } else if (comp instanceof JTextField) {
                        ((JTextField) comp).setText((String) value);
                        // Message id rows wrap the text field in a panel with the lookup button at
                        // its east side.
                        if (key != null && (key.equals("messageId") || key.equals("Message Id"))) {
                            TableColumn tc = table.getColumnModel().getColumn(col);
                            JPanel p = new JPanel(new BorderLayout());
                            p.add(comp, BorderLayout.CENTER);
                            p.add(messageIdLookUp, BorderLayout.EAST);
                            //setup a Preferred size so that the TextField does not replace the button
                            messageIdLookUp.setPreferredSize(new Dimension(35,15));
                            //setup a Preferred size so that the table does not get resized
                            p.setPreferredSize(new Dimension(tc.getMaxWidth(),15));
                            return p;
                        } else {
                            return comp;
                        }
                    }
                    return comp;
                } else {
                    // Every other operation edits the value as free text, still with the lookup
                    // button for message id rows.
                    text.setText((String) value);
                    if (key != null && (key.equals("messageId") || key.equals("Message Id"))) {
                        TableColumn tc = table.getColumnModel().getColumn(col);
                        JPanel p = new JPanel(new BorderLayout());
                        p.add(text, BorderLayout.CENTER);
                        p.add(messageIdLookUp, BorderLayout.EAST);
                        //setup a Preferred size so that the TextField does not replace the button
                        messageIdLookUp.setPreferredSize(new Dimension(35,15));
                        //setup a Preferred size so that the table does not get resized
                        p.setPreferredSize(new Dimension(tc.getMaxWidth(),15));
                        return p;
                    } else {
                        return text;
                    }
                }
            } else {
                return text;
            }
        }

        @Override
        public Object getCellEditorValue() {
            String key = (String) table.getValueAt(row, 0);
            int type = model.getTagType(key);
            JComponent comp = text;

            String op = (String) model.getValueAt(row, 1);
            operation = op;
            // The button is read under the same conditions that getTableCellEditorComponent shows
            // it. For every other operation the text field is read.
            if (op == null || op.toLowerCase().indexOf("equals") != -1 ||
                    op.toLowerCase().indexOf("matches") != -1) {
                comp = type == 3 ? button :
                       type == 4 ? button :
                       type == 15 ? button :
                       type == 13 ? button :
                        text;
            }
            if (comp instanceof JButton) {
                  // Type 13 returns the model's stored ids instead of the button text, so the
                  // labels shown on the button are never written back into the model.
                  if (type == 13) {
                      Object value = model.getValueAt(row, col);
                      return value;
                  }
                return ((JButton) comp).getText();
            } else if (comp instanceof JTextField) {
                return ((JTextField) comp).getText();
            }
            return "";
        }
    }

    /**
     * Paints a name cell red with the model's message as tooltip when its row is in the invalid
     * rows map, and hides the shared popup once that map is empty.
     */
    public class NameCellRenderer extends DefaultTableCellRenderer {

        JTable table;
        Color normal, error;
        JScrollPane scroll;

        public NameCellRenderer(JTable table, JScrollPane scroll) {
            this.table = table;
            this.scroll = scroll;
            normal = table.getForeground();
            error = Color.RED;
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus,
                int row, int col) {
            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

            AbstractRuleParam2TableModel model =
                    (AbstractRuleParam2TableModel) table.getModel();
           
            Map<Integer, String> m = model.getInvalidRowsMap();
            if (m.containsKey(row)) {
                comp.setForeground(error);
                ((JComponent) comp).setToolTipText(m.get(row));

                if (commentPopUp != null) {
                    if (!commentPopUp.isVisible()) {
                    }
                }
            } else {
                comp.setForeground(normal);
                ((JComponent) comp).setToolTipText(null);
            }

            if (m.size() == 0 && commentPopUp != null) {
                commentPopUp.setVisible(false);
            }

            return comp;
        }

        private void displayComment(int row, String msg) {

            commentPopUp = new CCCommentPopUp(msg, scroll);
            if (table.isVisible() && panel.isVisible()) {
                commentPopUp.show(table, scroll.getWidth(), row * 15);
                table.grabFocus();
            }
        }

    }

    /**
     * Paints operation cells like the name renderer and also opens the shared comment popup for an
     * invalid row.
     */
    public class OperationCellRenderer extends DefaultTableCellRenderer {

        JTable table;
        Color normal, error;
        JScrollPane scroll;

        public OperationCellRenderer(JTable table, JScrollPane scroll) {
            this.table = table;
            this.scroll = scroll;
            normal = table.getForeground();
            error = Color.RED;
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus,
                int row, int col) {
            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

            AbstractRuleParam2TableModel model =
                    (AbstractRuleParam2TableModel) table.getModel();
           
            Map<Integer, String> m = model.getInvalidRowsMap();
            if (m.containsKey(row)) {
                comp.setForeground(error);
                ((JComponent) comp).setToolTipText(m.get(row));

                // important to only display comment popup when previous popup
                // is not visible.  otherwise, we will have stacking effect
                if (commentPopUp == null || !commentPopUp.isVisible()) {
                    displayComment(row, m.get(row));
                }
            } else {
                comp.setForeground(normal);
                ((JComponent) comp).setToolTipText(null);
            }

            if (m.size() == 0 && commentPopUp != null) {
                commentPopUp.setVisible(false);
            }

            return comp;
        }

        /**
         * Creates a new popup and stores it in the shared field; it is shown at the scroll pane's
         * right edge, 15 pixels per row down, only while table and panel are visible, and focus is
         * then returned to the table.
         */
        private void displayComment(int row, String msg) {

            commentPopUp = new CCCommentPopUp(msg, scroll);
            if (table.isVisible() && panel.isVisible()) {
                commentPopUp.show(table, scroll.getWidth(), row * 15);
                table.grabFocus();
            }
        }

    }

    /**
     * Paints value cells, marking bad return codes, non-numeric type 1 values and rows in the
     * invalid rows map, and shows event type ids as labels.
     */
    public class ValueCellRenderer extends DefaultTableCellRenderer {

        JTable table;
        Color normal, error;
        JScrollPane scroll;

        public ValueCellRenderer(JTable table, JScrollPane scroll) {
            this.table = table;
            this.scroll = scroll;
            normal = table.getForeground();
            error = Color.RED;
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus,
                int row, int col) {
            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

            // Invalid values are shown in the error color with the message as tooltip
            try {
                // The renderer component is reused for every cell, so colour and tooltip are reset
                // before this cell is checked.
                comp.setForeground(normal);
                if (comp instanceof JComponent) {
                    ((JComponent) comp).setToolTipText(null);
                }
                AbstractRuleParam2TableModel model =
                        (AbstractRuleParam2TableModel) table.getModel();
                String cellValue = (String) model.getValueAt(row, 2);
                cellValue = cellValue.trim();
                // A blank value returns before the invalid rows map is checked, so such a row
                // keeps the normal colour here.
                if (cellValue.equals("")) {
                    return comp;
                }
                String name = (String) model.getValueAt(row, 0);
                int type = model.getTagType(name);
                if (model.getName(name) != null &&
                    model.getName(name).equals("returnCode")) {
                    boolean validInt = false;
                    try {
                        Integer.parseInt(cellValue);
                        validInt = true;
                    } catch (NumberFormatException ex) {
                    }
                    if (!validInt) {
                        String op = (String) model.getValueAt(row, 1);
                        // A non-integer return code is marked red only for operation codes above
                        // 2, the same rule validateRow enforces.
                        if (model.getOperation(op) > 2) {
                            comp.setForeground(error);
                            if (comp instanceof JComponent) {
                                ((JComponent) comp).setToolTipText("");
                            }
                        }
                    }
                } else if (type == 1) {
                    // A failed number parse throws into the catch below, which paints the cell red
                    // with the exception message.
                    validNumber(name, cellValue);
                }
                if (type == 13) {
                    if (value != null) {
                        StringBuffer value1 = new StringBuffer();
                        String[] sels = value.toString().split("\\|");
                        for (int i = 0; i < sels.length; i++) {
                            value1.append(idMap.get(sels[i].toString()));
                            if (i < sels.length - 1) {
                                value1.append("|");
                            }
                        }
                        ((JLabel) comp).setText(value1.toString());
                    }
                }

                Map<Integer, String> m = model.getInvalidRowsMap();
                if (m.containsKey(row)) {
                    comp.setForeground(error);
                    ((JComponent) comp).setToolTipText(m.get(row));

                    // important to only display comment popup when previous popup
                    // is not visible.  otherwise, we will have stacking effect
                    if (commentPopUp == null || !commentPopUp.isVisible()) {
                        displayComment(row, m.get(row));
                    }
                } else {
                    comp.setForeground(normal);
                    ((JComponent) comp).setToolTipText(null);
                }

                if (m.size() == 0 && commentPopUp != null) {
                    commentPopUp.setVisible(false);
                }

                return comp;
            } catch (CCException ccex) {
                // A CCException from validNumber skips the invalid rows check and any popup.
                comp.setForeground(error);
                if (comp instanceof JComponent) {
                    ((JComponent) comp).setToolTipText(ccex.getMessage());
                }
                return comp;
            }
        }

        private void displayComment(int row, String msg) {

            commentPopUp = new CCCommentPopUp(msg, scroll);
            // This renderer's popup also requires the table to have focus before it is shown.
            if (table.isVisible() && panel.isVisible() && table.hasFocus()) {
                commentPopUp.show(table, scroll.getWidth(), row * 15);
                table.grabFocus();
            }
        }

    }

    /**
     * Returns the table field, which stays null until setValues, initTable or getValues has looked
     * it up.
     */
    public JTable getParamTable() {
        return paramTable;
    }

}
