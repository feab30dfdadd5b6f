/*
 * Builds and checks the parameter table of a rule dialog, a three-column JTable whose rows hold a
 * parameter name, an operation and a value. setValues picks a table model from the manager's name,
 * loads the "match" entry into it and then calls initTable, which installs an editor and a
 * renderer for each column. The editors must be created after the model is set, because they keep
 * a reference to it. getValues stops any edit in progress and writes the model's match string
 * back. validate applies row-count and visibility-group rules, runs validateRow on every row, and
 * then checks servers and visibility groups. The editors, renderers and hover handling share the
 * commentPopUp, valueTextHasFocus and idMap fields of the outer panel.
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
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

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
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * SubPanel registered under the name "parameters". The table is not created here; it is looked up
 * through getComponentByName("paramTable") as the component inside a CCScrollPane.
 */
public class Parameters2SubPanel extends SubPanel {
    private static final Logger logger = Logger.Factory.getLogger(ParametersSubPanel.class);
    /**
     * Characters refused anywhere in the value of a non-empty row by validateRow: backtick, double
     * quote, single quote, less-than and greater-than. Their order here fixes the order in which
     * offending characters are listed in the error.
     */
    public final static String INVALID_VALUE_CHARS = "`\"\'<>";

    /**
     * Set by setValues, or lazily by getValues, from the "paramTable" scroll pane. hover, validate
     * and getParamTable read it without a null check, so one of those two must have run first.
     */
    protected JTable paramTable;

    /**
     * Added to the table by initTable only while the table is enabled. Moving the mouse starts
     * editing the cell under the pointer, so editors appear without a click. The read-only check
     * is repeated on every move.
     */
    private final MouseMotionAdapter hoverListener = new MouseMotionAdapter() {
        public void mouseMoved(MouseEvent e) {
            if (!panel.isReadOnly()) {
                hover(e);
            }
        }
    };

    protected Parameters2SubPanel self;

    /**
     * Maps each event type id to its display text and is filled by the constructor.
     * ValueCellEditor and ValueCellRenderer use it to show event type cells (tag type 13) by name,
     * while the model keeps the ids.
     */
    HashMap idMap = new HashMap();
    /**
     * True while the value editor's text field has focus, kept by that field's focus listener.
     * hover checks it so that moving the mouse does not pull the editor away from a field being
     * typed into.
     */
    boolean valueTextHasFocus = false;

    /**
     * One popup shared by all three renderers and the editors. ValueCellRenderer creates it
     * through displayComment, and the editors and hover hide it whenever editing starts or the
     * mouse moves.
     */
    CCCommentPopUp commentPopUp = null;

    /**
     * Declares "_matchText" in addXmltags, the key that getValues writes beside "match". idMap is
     * built from two parallel resource lists, "eventType.ids" and "eventType.options", matched by
     * index. The loop starts at index 1, so the first entry of each list never enters idMap, and
     * the options list must be at least as long as the ids list.
     */
    public Parameters2SubPanel(PanelManager manager) {
        super(manager, "parameters");
        addXmltags = new String[] {"_matchText"};

        String[] eventOptions = rf.getStrings("eventType.options");
        String[] ids = rf.getStrings("eventType.ids");
        for (int i=1; i<ids.length; i++) {
            idMap.put(ids[i], eventOptions[i]);
        }
        self = this;
    }

    /**
     * Shows the label and icon named by the "id" and "_type" entries, then rebuilds the table from
     * the "match" entry. A CCException from any step is only logged at debug level, so the caller
     * sees no failure and the table stays as far as it got.
     */
    public void setValues(Map values) {
        String labelId = (String)values.get("id");
        String iconId = (String)values.get("_type");
        setIconAndLabel(labelId, iconId);

        try {
            String match = (String)values.get("match");

            CCScrollPane scroll = (CCScrollPane)getComponentByName("paramTable");
            paramTable = (JTable)scroll.getComp();

            AbstractRuleParamTableModel model;

            // The test ignores letter case, so any name containing "meta", such as "Meta", selects
            // the metadata model. A null name falls through to RuleParam2TableModel.
            if (null != manager.getName() && manager.getName().toLowerCase().indexOf("meta") >= 0) {
                model = new MetadataRuleParamTableModel(values);
            } else {
                model = new RuleParam2TableModel(values);
            }
            // The model must be on the table before initTable runs. initTable casts the table's
            // model to read its keywords, and the editors it creates keep a reference to that
            // model.
            paramTable.setModel(model);
            model.setData(match, values);

            initTable(paramTable);
        } catch (CCException ccex) {
            logger.debug("setValues() failure: ", ccex);
        }
    }


    /**
     * Action handler whose event source must be the parameter JTable itself. With no selected row,
     * getSelectedRow returns -1 and the range test leaves the model untouched.
     */
    public void onDelete(ActionEvent event) {
        JTable paramTable = (JTable)event.getSource();
        AbstractRuleParamTableModel model = (AbstractRuleParamTableModel)paramTable.getModel();
        int row = paramTable.getSelectedRow();
        if (row >= 0 && row < model.getRowCount()) {
            model.removeRow(row);
        }
    }

    /**
     * Also expects the JTable as the event source. Only the selection is cleared; any edit in
     * progress stays open.
     */
    public void onEscape(ActionEvent event) {
        JTable paramTable = (JTable)event.getSource();
        paramTable.clearSelection();
    }


    /**
     * The argument is overwritten by the table found in the "paramTable" scroll pane, so that
     * table is always the one configured. The visible row count comes from the "rule.param.rows"
     * resource, or 10 when absent. setValues calls this every time, so each call installs fresh
     * editors and renderers bound to the current model.
     */
    public void initTable(JTable paramTable) {
        int rows = rf.getInt("rule.param.rows", 10);

        CCScrollPane scroll = (CCScrollPane)getComponentByName("paramTable");
        paramTable = (JTable)scroll.getComp();

        JTableHeader header = paramTable.getTableHeader();
        // The pane is pinned to a fixed height of rows times the row height plus the header. For
        // example, 10 rows of 25 pixels with a 24-pixel header give 274 pixels.
        paramTable.setRowHeight(25);
        Dimension dim = new Dimension(scroll.getWidth(), (rows*paramTable.getRowHeight())+header.getHeight());
        scroll.setMinimumSize(dim);
        scroll.setPreferredSize(dim);
        scroll.setMaximumSize(dim);

        // Typing while a cell is focused moves keyboard focus into the editor component. Column
        // reordering is turned off because every editor, renderer and validateRow addresses
        // columns by fixed index: 0 name, 1 operation, 2 value.
        paramTable.setSurrendersFocusOnKeystroke(true);
        paramTable.getTableHeader().setReorderingAllowed(false);
        paramTable.setRowSelectionAllowed(false);

        TableColumnModel colModel = paramTable.getColumnModel();
        TableColumn column = colModel.getColumn(0);

        AbstractRuleParamTableModel model = (AbstractRuleParamTableModel)paramTable.getModel();
        // The name combo holds five head entries followed by the keywords, with labels and ids
        // kept parallel by index. Index 0 switches to all keywords, indices 1 to 3 switch to
        // narrower keyword sets, index 4 is the separator entry, and a ">" prefix marks the active
        // set. The table starts on the set at index 1, whose list is getKeywords. For example, a
        // model with 3 keywords gives arrays of length 8, with the keywords at indices 5 to 7.
        String[] labels = new String[model.getLabelNames().length + 5];
        String[] keys = new String[model.getKeywords().length + 5];

        labels[0] = "[All]";
        labels[1] = ">[Typical only]";
        labels[2] = "[B2Bi only]";
        labels[3] = "[MQMFT only]";
        labels[4] = "SEPARATOR";

        keys[0] = "[All]";
        keys[1] = ">[Typical-only]";
        keys[2] = "[B2Bi-only]";
        keys[3] = "[MQMFT-only]";
        keys[4] = "SEPARATOR";

        for(int i=0; i<model.getKeywords().length; i++ ) {
            keys[i+5] = model.getKeywords()[i];
            labels[i+5] = model.getLabelNames()[i];
        }

        CCJComboBoxWithTooltip combo = new CCJComboBoxWithTooltip(labels, keys);

        // The name column gets a combo editor that can switch keyword sets and a renderer that
        // colors invalid rows.
        column.setCellEditor(new NameCellEditor(paramTable, combo));
        column.setCellRenderer(new NameCellRenderer(paramTable, scroll));

        // The operation and value editors change their choices or their component according to the
        // tag type of the name in column 0 of the edited row.
        column = colModel.getColumn(1);
        column.setCellEditor(new OperationCellEditor(paramTable));
        column.setCellRenderer(new OperationCellRenderer(paramTable, scroll));

        column = colModel.getColumn(2);
        column.setCellEditor(new ValueCellEditor(paramTable));
        column.setCellRenderer(new ValueCellRenderer(paramTable, scroll));

        // The table is enabled first and disabled afterwards for read-only panels, so state left
        // by an earlier call does not persist.
        paramTable.setEnabled(true);
        paramTable.setFocusable(true);

        if (panel.isReadOnly())
            paramTable.setEnabled(false);

        // Removing before adding leaves exactly one registration across repeated initTable calls.
        // A disabled table keeps any earlier registration, which hoverListener then ignores
        // through its read-only check.
        if (paramTable.isEnabled()) {
            paramTable.removeMouseMotionListener(hoverListener);
            paramTable.addMouseMotionListener(hoverListener);
        }
    }

    /**
     * Starts editing the cell under the mouse. It does nothing while the value text field has
     * focus, because editCellAt would stop that edit and move the editor elsewhere. Points outside
     * any cell give -1 and are ignored, and the comment popup is hidden on every move.
     */
    protected void hover(MouseEvent e) {
        if (!valueTextHasFocus) {
            int row = paramTable.rowAtPoint(e.getPoint());
            int col = paramTable.columnAtPoint(e.getPoint());
            if (row > -1 && col > -1) {
                paramTable.editCellAt(row, col);
            }
        }
        if(commentPopUp != null)
            commentPopUp.setVisible(false);
    }


    /**
     * Writes the model's match string to "match" and its match text to "_matchText". Any exception
     * is logged at debug level and not rethrown, so entries not yet written keep their old values.
     */
    public void getValues(Map values) {
        try {
            // Fetches the table lazily when getValues runs before setValues.
            if (paramTable == null) {
                CCScrollPane scroll = (CCScrollPane)getComponentByName("paramTable");
                paramTable = (JTable)scroll.getComp();
            }

            int row = paramTable.getEditingRow();
            int col = paramTable.getEditingColumn();

            Object oModel = paramTable.getModel();

            if (oModel instanceof AbstractRuleParamTableModel) {
                AbstractRuleParam2TableModel model = (AbstractRuleParam2TableModel) oModel;

                // An edit in progress is committed first. JTable.editCellAt stops the current
                // editor before it checks the target cell, so asking for the next row pushes the
                // pending value into the model. On the last row the target is out of range and no
                // new editor opens, but the stop still happens. A column outside 0 to 2 falls back
                // to 0.
                if (row >= 0 && row < model.getRowCount()) {
                    if (col < 0 || col > 2)
                        col = 0;
                    paramTable.editCellAt(row+1, col);
                }

                // getMatchString receives the whole values map, and its result replaces "match".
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
     * Checks run in a fixed order, and the first failure is thrown as a CCException whose tag name
     * points at the field to highlight. The order is row count, then rules for add and update
     * dialogs, then every row through validateRow, then server and visibility group coverage. row
     * records which row validateRow was checking, so the handler can open that row's value editor.
     */
    public void validate(Map values) throws CCException {
        int row = 0;

        try {
            AbstractRuleParam2TableModel model = (AbstractRuleParam2TableModel)paramTable.getModel();
            int rows = model.getRowCount();

            // A table with no rows, or with a single empty row, counts as a missing parameters
            // field.
            if (rows == 0) {
                CCException ex = new CCException("msg.RequiredField",
                        rf.getMessageString("tagName.parameters"));
                ex.setTagName("parameters");
                throw ex;
            } else if (rows == 1 && model.isEmptyRow(0)){
                CCException ex = new CCException("msg.RequiredField",
                        rf.getMessageString("tagName.parameters"));
                ex.setTagName("parameters");
                throw ex;
            }

            CCUser user = ControlCenterProxy.getInstance().getUser();
            // These checks apply only to managers named "addRule" or "updateRule", in any letter
            // case.
            if (manager.getName().equalsIgnoreCase("addRule") || manager.getName().equalsIgnoreCase("updateRule")) {
                boolean hasDvgCrit = false;
                boolean hasEmptyRow = false;

                // One pass flags whether any row is a visibility group criterion and whether any
                // row is empty.
                for(int i=0; i<rows; i++) {
                    if (model.isDvgCriteriaRow(i)){
                        hasDvgCrit = true;
                    }
                    if (model.isEmptyRow(i)){
                        hasEmptyRow = true;
                    }
                }

                // A lone visibility group row, or one next to an empty row, is not enough; another
                // criterion is required. For example, rows {visibility group, empty} fail here,
                // while three rows such as {visibility group, Event Type, empty} go on to the next
                // check.
                if (rows == 1 && hasDvgCrit == true){
                    CCException ex = new CCException("msg.OneOtherThanDvgRequiredField",
                            rf.getMessageString("tagName.parameters"));
                    ex.setTagName("parameters");
                    throw ex;
                }

                if (rows == 2 && hasDvgCrit == true && hasEmptyRow == true){
                    CCException ex = new CCException("msg.OneOtherThanDvgRequiredField",
                            rf.getMessageString("tagName.parameters"));
                    ex.setTagName("parameters");
                    throw ex;
                }

                // A user restricted to visibility groups must include a visibility group
                // criterion. This error points at the visibility group field instead of the table.
                if (user.isDvgRestricted() && hasDvgCrit == false) {
                    CCException ex = new CCException("msg.VisibilityGroupRequired");
                    ex.setTagName("visibilityGroups.visibilityGroup");
                    throw ex;
                }

                // Any row that the model reports as invalid blocks saving with the general message
                // asking for validation errors to be corrected.
                if (model.isRowsValid() == false) {
                    CCException ex = new CCException("msg.CorrectValidationErrors",
                            rf.getMessageString("tagName.parameters"));
                    ex.setTagName("parameters");
                    throw ex;
                }
            }

            // When validateRow throws, row stays at the failing index. After a clean pass it
            // equals the row count, which the handler cannot open.
            for (row = 0; row < rows; row++) {
                validateRow(model, row);
            }

            boolean bMissingRequired = false;
            boolean bMissingDvgRequired = false;

            // These lists are read from the values map passed in. ValueCellEditor writes the same
            // attribute names into manager.values when its pickers are used.
            String[] groupIds = CCObject.getAttributeArray(values, "serverGroups", "serverGroup");
            String[] visibilityGroupIds = CCObject.getAttributeArray(values, "visibilityGroups", "visibilityGroup");
            String[] nodeIds = CCObject.getAttributeArray(values, "nodes", "node");


            // A restricted user needs at least one server group or node. With both empty, the
            // error targets the nodes field.
            if ((groupIds.length == 0) && (nodeIds.length == 0) && user.isRestricted())
                bMissingRequired = true;

            // For add and update managers, a user restricted to visibility groups also needs a
            // stored visibility group. The earlier check tests for a criterion row, while this one
            // tests the attribute in the values map.
            if ((visibilityGroupIds.length == 0) && (manager.getName().equalsIgnoreCase("addRule") || manager.getName().equalsIgnoreCase("updateRule")) && user.isDvgRestricted())
                bMissingDvgRequired = true;

            if (bMissingRequired){
                CCException ex = new CCException("msg.GroupOrNodeRequiredNew");
                ex.setTagName("nodes.node");
                throw ex;
            }

            if (bMissingDvgRequired) {
                CCException ex = new CCException("msg.VisibilityGroupRequired");
                ex.setTagName("visibilityGroups.visibilityGroup");
                throw ex;
            }

        } catch (CCException ccex) {
            // On any CCException, the value editor of row is opened, and if it is a text field it
            // is focused with its text selected; the exception is then rethrown. When the failure
            // came after the row loop, row equals the row count, editCellAt returns false and
            // nothing is focused. Failures before the loop open row 0.
            paramTable.editCellAt(row, 2);

            Component comp = paramTable.getEditorComponent();
            if (comp instanceof JTextField) {
                comp.requestFocus();
                ((JTextField)comp).selectAll();
            }
            throw ccex;
        }
    }

    /**
     * Checks one row and throws a CCException that names the parameter on the first problem; empty
     * rows are skipped. getOperation maps the operation text to a code that the tests below
     * compare. Under code 4 the value is compiled as a regular expression.
     */
    protected void validateRow(AbstractRuleParamTableModel model,
                               int row) throws CCException {
        if (model.isEmptyRow(row)) {
            return;
        }

        String cellValue = (String)model.getValueAt(row, 2);
        String name = (String)model.getValueAt(row, 0);
        String op = (String)model.getValueAt(row, 1);

        int op_int = model.getOperation(op);

        // A vertical bar is the separator of multi-value cells written by the pickers. A value may
        // contain one only for the two picker names listed here or under operation code 4. For
        // example, "a|b" fails for any other name under any other operation.
        if (!name.equals("Servers and Server Groups") && !name.equals("Event Type") && (op_int != 4) && cellValue.indexOf("|") > -1) {
            throw new CCException("msg.InvalidVBarCharacters", name);
        }

        int type = model.getTagType(name);

        // For the parameter whose internal name is "returnCode", a value that is not an int is
        // rejected only when the operation code is above 2; codes up to 2 accept any text.
        // Integer.parseInt allows no surrounding spaces, so " 5" counts as not an int.
        if (model.getName(name).equals("returnCode")) {
            boolean validInt = false;

            try {
                Integer.parseInt(cellValue);
                validInt = true;
            } catch (NumberFormatException e) {
            }
            if (!validInt && model.getOperation(op) > 2) {
                throw new CCException("msg.InvalidReturnCode", name);
            }
        } else if (type == 1 && op != null &&
                !op.equalsIgnoreCase("Wildcard") && !op.equalsIgnoreCase("Reg ex")) {
            // Other type 1 parameters must parse as a long unless the operation is "Wildcard" or
            // "Reg ex", in any letter case, since those operations take pattern text.
            validNumber(name, cellValue);
        }
        // A null or blank operation is refused, reusing the return-code message key.
        if (op == null || op.trim().length() == 0) {
            throw new CCException("msg.InvalidReturnCode", name);
        } else {
            // Compiling serves only as a syntax check. The pattern is discarded, and the exception
            // message is passed on in the error.
            if (4 == op_int) {
                try {
                    Pattern p = Pattern.compile(cellValue);
                } catch (PatternSyntaxException ex) {
                    throw new CCException("msg.InvalidRegularExpression", ex.getMessage());
                }
            }

            // Every forbidden character present is collected in the order of INVALID_VALUE_CHARS,
            // so one error lists them all. For example, the value a<b"c yields a double quote
            // followed by a less-than sign, because the double quote comes first in the constant.
            StringBuffer sb = new StringBuffer();
            for (int i=0; i<INVALID_VALUE_CHARS.length(); i++) {
                char c = INVALID_VALUE_CHARS.charAt(i);
                if (cellValue != null && cellValue.indexOf(c) > -1) {
                    sb.append(c);
                }
            }
            if (sb.length() > 0) {
                throw new CCException("msg.InvalidCharacters", name, sb.toString());
            }
        }
    }

    /**
     * Accepts any text that Long.parseLong takes after trimming, such as " 42 " or "-7". "4.2", an
     * empty string and values beyond the long range fail. Any exception, including the one thrown
     * by trim on a null input, becomes InvalidNumberString. ValueCellRenderer also calls this to
     * paint bad numbers red.
     */
    protected void validNumber(String name, String input) throws CCException {
        try {
            Long.parseLong(input.trim());
        } catch (Exception ex) {
            throw new CCException("msg.InvalidNumberString", name);
        }
    }

    /**
     * Combo editor for the name column. Selecting one of the first five entries does not choose a
     * parameter; it swaps the combo's list to another keyword set and reselects the row's name.
     * row and col are set each time editing starts and are read by the listener and by
     * stopCellEditing.
     */
    public class NameCellEditor extends DefaultCellEditor implements javax.swing.table.TableCellEditor {
        JTable table;
        int row, col;
        String labelName;
        JComboBox combo;
        /**
         * Cleared while the listener rebuilds the combo. setModel and setSelectedItem fire further
         * action events that would otherwise re-enter the listener.
         */
        boolean action = true;
        /**
         * Set to true while the full keyword list is showing and to false for the narrower lists.
         */
        boolean allMode = false;


        public NameCellEditor(JTable _table, JComboBox _combo) {
            super(_combo);
            combo = _combo;
            table = _table;

            combo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ie) {
                    if (!action) {
                        return;
                    }
                    int i = combo.getSelectedIndex();
                    // This local labelName holds the name currently stored for the edited row. It
                    // is read before the list changes so that it can be restored afterwards.
                    String labelName = (String)table.getValueAt(row, 0);

                    // Indices above 4 are ordinary keywords and need no handling here, and -1
                    // means nothing is selected.
                    if(i < 0 || i > 4) {
                        return;
                    }

                    action = false;

                    AbstractRuleParamTableModel model = (AbstractRuleParamTableModel)table.getModel();

                    // Only these two model types offer keyword subsets. For any other model the
                    // list stays as it is, and only the reselection below runs.
                    if(model instanceof RuleParam2TableModel || model instanceof MetadataRuleParamTableModel) {
                        AbstractRuleParam2TableModel rm = (AbstractRuleParam2TableModel) model;

                        // Each branch builds the same five-entry head, moves the ">" marker to the
                        // chosen entry and appends that set's keywords. It then installs the
                        // labels as the new combo model and the keys as its ids.
                        if (i == 0){
                            String[] labels = new String[rm.getAllLabelNames().length + 5];
                            String[] keys = new String[rm.getAllKeywords().length + 5];

                            labels[0] = ">[All]";
                            labels[1] = "[Typical only]";
                            labels[2] = "[B2Bi only]";
                            labels[3] = "[MQMFT only]";
                            labels[4] = "SEPARATOR";

                            keys[0] = ">[All]";
                            keys[1] = "[Typical-only]";
                            keys[2] = "[B2Bi-only]";
                            keys[3] = "[MQMFT-only]";
                            keys[4] = "SEPARATOR";

                            for(int j=0; j<rm.getAllKeywords().length; j++ ) {
                                keys[j+5] = rm.getAllKeywords()[j];
                                labels[j+5] = rm.getAllLabelNames()[j];
                            }

                            DefaultComboBoxModel cmodel = new DefaultComboBoxModel(labels);
                            combo.setModel(cmodel);

                            ((CCJComboBoxWithTooltip)combo).setIds(keys);
                            allMode = true;
                        }

                        if (i == 1) {
                            String[] labels = new String[rm.getLabelNames().length + 5];
                            String[] keys = new String[rm.getKeywords().length + 5];

                            labels[0] = "[All]";
                            labels[1] = ">[Typical only]";
                            labels[2] = "[B2Bi only]";
                            labels[3] = "[MQMFT only]";
                            labels[4] = "SEPARATOR";

                            keys[0] = "[All]";
                            keys[1] = ">[Typical-only]";
                            keys[2] = "[B2Bi-only]";
                            keys[3] = "[MQMFT-only]";
                            keys[4] = "SEPARATOR";

                            for(int j=0; j<rm.getKeywords().length; j++ ) {
                                keys[j+5] = rm.getKeywords()[j];
                                labels[j+5] = rm.getLabelNames()[j];
                            }

                            DefaultComboBoxModel cmodel = new DefaultComboBoxModel(labels);
                            combo.setModel(cmodel);

                            ((CCJComboBoxWithTooltip)combo).setIds(keys);
                            allMode = false;
                        }
                        if (i == 2) {
                            String[] labels = new String[rm.getB2BiLabelNames().length + 5];
                            String[] keys = new String[rm.getB2BiKeywords().length + 5];

                            labels[0] = "[All]";
                            labels[1] = "[Typical only]";
                            labels[2] = ">[B2Bi only]";
                            labels[3] = "[MQMFT only]";
                            labels[4] = "SEPARATOR";

                            keys[0] = "[All]";
                            keys[1] = "[Typical-only]";
                            keys[2] = ">[B2Bi-only]";
                            keys[3] = "[MQMFT-only]";
                            keys[4] = "SEPARATOR";

                            for(int j=0; j<rm.getB2BiKeywords().length; j++ ) {
                                keys[j+5] = rm.getB2BiKeywords()[j];
                                labels[j+5] = rm.getB2BiLabelNames()[j];
                            }

                            DefaultComboBoxModel cmodel = new DefaultComboBoxModel(labels);
                            combo.setModel(cmodel);

                            ((CCJComboBoxWithTooltip)combo).setIds(keys);
                            allMode = false;
                        }
                        if (i == 3) {
                            String[] labels = new String[rm.getMQMFTLabelNames().length + 5];
                            String[] keys = new String[rm.getMQMFTKeywords().length + 5];

                            labels[0] = "[All]";
                            labels[1] = "[Typical only]";
                            labels[2] = "[B2Bi only]";
                            labels[3] = ">[MQMFT only]";
                            labels[4] = "SEPARATOR";

                            keys[0] = "[All]";
                            keys[1] = "[Typical-only]";
                            keys[2] = "[B2Bi-only]";
                            keys[3] = ">[MQMFT-only]";
                            keys[4] = "SEPARATOR";

                            for(int j=0; j<rm.getMQMFTKeywords().length; j++ ) {
                                keys[j+5] = rm.getMQMFTKeywords()[j];
                                labels[j+5] = rm.getMQMFTLabelNames()[j];
                            }

                            DefaultComboBoxModel cmodel = new DefaultComboBoxModel(labels);
                            combo.setModel(cmodel);

                            ((CCJComboBoxWithTooltip)combo).setIds(keys);
                            allMode = false;
                        }
                    }

                    // Restores the row's name in the rebuilt list. When the name is missing there,
                    // the selection stays on a head entry (index 0 after a new model, 4 after the
                    // separator) and index 5, the first keyword, is chosen instead. For example,
                    // switching to a narrower set that lacks the row's name selects that set's
                    // first keyword.
                    combo.setSelectedItem(labelName);
                    i = combo.getSelectedIndex();
                    if (i < 5)
                        combo.setSelectedIndex(5);
                    action = true;
                }
            });
        }

        /**
         * Remembers the cell for the listener and for stopCellEditing, hides the popup, and keeps
         * the cell's current name in labelName so stopCellEditing can compare against it.
         */
        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int row,
                                                     int col) {
            this.table = table;
            this.row = row;
            this.col = col;

            if(commentPopUp != null)
                commentPopUp.setVisible(false);

            labelName = (String)table.getValueAt(row, col);
            AbstractRuleParamTableModel model =
                    (AbstractRuleParamTableModel)table.getModel();

            String name = model.getName(labelName);

            combo.setSelectedItem(labelName);
            
            // If the stored name is not in the list now shown, selecting index 0 fires the
            // listener, which switches to the full keyword list and selects the name there; the
            // name is then selected once more. Empty names, as on a new row, skip this step.
            if(labelName != null && labelName.length() > 0 && (combo.getSelectedIndex() < 5 ||  combo.getSelectedItem().equals(labelName) == false) ) {
                combo.setSelectedIndex(0);
                combo.setSelectedItem(labelName);
            }

            // DefaultCellEditor's delegate then sets the combo to the cell value.
            return super.getTableCellEditorComponent(table, value, isSelected, row, col);

        }


        /**
         * Every event starts editing, including the null event of a plain editCellAt call from
         * hover.
         */
        public boolean isCellEditable(EventObject anEvent) {
            return true;
        }

        public boolean shouldSelectCell(EventObject anEvent) {
            return true;
        }

        /**
         * Returns the display label, not the keyword id, so the table stores labels and the model
         * resolves them through getName and getTagType.
         */
        public Object getCellEditorValue() {
            return combo.getSelectedItem();
        }

        /**
         * When the name changes to one of a different tag type, the operation and value are
         * cleared because they belong to another kind of parameter; a change within the same type
         * keeps them. For example, switching from an integer parameter (type 1) to a string one
         * empties columns 1 and 2.
         */
        public boolean stopCellEditing() {
            AbstractRuleParamTableModel model =
                    (AbstractRuleParamTableModel)table.getModel();

            String newLabelName = (String) getCellEditorValue();

            if (labelName != null && !labelName.equals(newLabelName)) {
                if (model.getTagType(labelName) != model.getTagType(newLabelName)) {
                    model.setValueAt("", row, 1);
                    model.setValueAt("", row, 2);
                    model.fireTableRowsUpdated(row, row);
                }
            }

            boolean stopEdit = super.stopCellEditing();

            String name = (String) getCellEditorValue();
            // Choosing a blank name removes the row unless it is the last one, so the table always
            // keeps its final row. If the removed row held a servers and server groups parameter
            // (type 4, taken from the old name), the node and server group lists in manager.values
            // are removed too, because the value editor stores them there.
            if (row < model.getRowCount()-1 && name.trim().equals("") ) {
                model.removeRow(row);

                int type = model.getTagType(labelName);

                // servers and server groups
                if (type == 4) {
                    CCObject.removeAttributeArray(manager.values, "serverGroups", "serverGroup");
                    CCObject.removeAttributeArray(manager.values, "nodes", "node");
                }
            }
            return stopEdit;
        }
    }

    /**
     * Combo editor for the operation column, whose choices depend on the row's tag type. Each list
     * is read once at construction from a comma-separated string of the rule match key info, so
     * the string "a,b" yields the two choices a and b.
     */
    public class OperationCellEditor extends DefaultCellEditor implements javax.swing.table.TableCellEditor {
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

            // A manager whose values hold a "_linkedRule" entry that is not a Map uses the
            // linked-rule event type operations instead.
            if(manager.values.containsKey("_linkedRule") && !(manager.values.get("_linkedRule") instanceof Map)) {
                eventTypeOps =  cc.getRuleMatchKeyInfo().getLinkedRuleMatchEventTypeOperations();
                eventTypeOperations = eventTypeOps.split(",");
            }

            Object editorValue = getComponent();
            if (editorValue instanceof JComboBox) {
                JComboBox combo = (JComboBox)editorValue;
                final TableModel model = table.getModel();
                // Each operation choice checks only the model's last row, whichever row is being
                // edited. It appends a row when that row is not empty and isNonEmptyNameInRow
                // returns false for it. The model is captured at construction, which matches the
                // table because initTable builds new editors after each setModel.
                combo.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e){
                        if (model instanceof AbstractRuleParamTableModel) {
                            AbstractRuleParamTableModel abTableModel = (AbstractRuleParamTableModel)model;
                            int lastRow = abTableModel.getRowCount() - 1;
                            if (!abTableModel.isEmptyRow(lastRow) && !abTableModel.isNonEmptyNameInRow(lastRow)) {
                                abTableModel.addRow();
                            }
                        }
                    }
                });
            }
        }

        /**
         * Replaces the combo's list on every edit, so the choices always follow the name currently
         * in column 0. super then selects the cell's current operation in that list, and all types
         * without their own list get the string operations.
         */
        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int row,
                                                     int col) {
            String labelName = (String)table.getValueAt(row, 0);
            AbstractRuleParamTableModel model =
                    (AbstractRuleParamTableModel)table.getModel();

            int type = model.getTagType(labelName);

            if(commentPopUp != null)
                commentPopUp.setVisible(false);

            // 1 = integer, 3 = server, 13 = event type, 15 = visibility group, 4 = servers and server groups
            String[] options = (type == 1) ? intOperations :
                    (type == 3) ? serverOperations :
                            (type == 13) ? eventTypeOperations :
                                    (type == 15) ? visibilityGroupOperations :
                                            (type == 4) ? serverGroupOperations :
                                                    stringOperations;

            JComboBox combo = (JComboBox)editorComponent;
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
     * Value column editor that returns one of three components. Message id parameters get a text
     * field with a "..." lookup button. Node (3), servers and server groups (4), event type (13)
     * and visibility group (15) parameters can get a button that opens a picker. All other cases
     * get the plain text field. Pickers write straight into the model, and for some types into
     * manager.values; getCellEditorValue then reads back the matching source.
     */
    public class ValueCellEditor extends AbstractCellEditor implements javax.swing.table.TableCellEditor {
        JTable table;
        AbstractRuleParamTableModel  model;

        JButton button = new JButton();
        JTextField text = new JTextField();
        String operation=null;
        JComboBox combo = new JComboBox();

        /**
         * Cell and tag type of the current edit. getTableCellEditorComponent sets them, and the
         * button actions and getCellEditorValue read them.
         */
        int row, col, type;

        /**
         * Result of the last showPickList call. It stays null unless that picker's OK button
         * stored a selection.
         */
        protected Object[] servers;
        protected String serverType;
        protected JButton messageIdLookUp = new JButton("...");
        /**
         * Message lookup rows, built on the first lookup and reused, together with msgPanel, by
         * every later one.
         */
        List msgs = new ArrayList();
        TextFilterTablePanel msgPanel;

        public ValueCellEditor(JTable table) {
            this.table = table;
            if (table != null) {
                model = (AbstractRuleParamTableModel)table.getModel();

                // Acts on the tag type recorded for the edited cell. Types 3 and 13 only update
                // the cell. Type 15 also stores the first chosen group as the only visibility
                // group in manager.values. Type 4 stores nodes and server groups there and writes
                // a formatted summary into the cell.
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (type == 3) {
                            setSelectionFromPickList(showPickList(getCurrPickListSelection(), type, "nodes1"), type);
                        }
                        if (type == 15) {
                            Object[] sels = showPickList(getCurrPickListSelection(), type, "visibilityGroups");
                            if (sels != null && sels.length > 0) {
                                String dvg = (String)sels[0];
                                String[] dvgs = new String[] {dvg};

                                setSelectionFromPickList(sels, type);
                                CCObject.setAttributeArray(manager.values, "visibilityGroups", "visibilityGroup", dvgs);
                            }
                        }
                        // The servers dialog is seeded from manager.values, not from the cell
                        // text. A cancelled dialog returns null and leaves both manager.values and
                        // the cell unchanged.
                        if (type == 4) {
                            List<String[]> sels = showServersGroupsPickList(getCurrServersPickListSelection(),
                                                                        getCurrServerGroupsPickListSelection());
                            if (sels != null) {
                                String[] servers = sels.get(0);
                                String[] groups = sels.get(1);

                                CCObject.setAttributeArray(manager.values, "nodes", "node", servers);
                                CCObject.setAttributeArray(manager.values, "serverGroups", "serverGroup", groups);
                                setSelectionFromServersAndGroups(servers, groups);
                            }
                        }
                        if (type == 13) {
                            setSelectionFromPickList(showPickList(getCurrPickListSelection(), type, "eventtypes"), type);
                        }
                    }
                });

                // Opens a modal lookup of message ids. Choosing Insert fills or extends the value
                // text field.
                messageIdLookUp.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        ControlCenterProxy cc = ControlCenterProxy.getInstance();
                        PropertyResourceBundle messages = cc.getMessageLookUp();
                        final JDialog dialog = new JDialog(manager.getDialog(), true);
                        // The list is built only once, from the message lookup bundle. It leaves
                        // out keys containing ".CATEGORY" or ".SERVERTYPE", entries with an empty
                        // description, and entries whose description equals the key ignoring case
                        // and outer spaces.
                        if (msgs.size() == 0) {
                            Set keys = messages.keySet();
                            Iterator iter = keys.iterator();
                            while (iter.hasNext()) {
                                String key = (String)iter.next();
                                if (key != null && !key.contains(".CATEGORY") && !key.contains(".SERVERTYPE")) {
                                    String desc = messages.getString(key);
                                    if (desc != null && desc.length() > 0 && !key.trim().equalsIgnoreCase(desc.trim())) {
                                        Map attribs = new HashMap();
                                        attribs.put("id", key);
                                        attribs.put("desc", desc);
                                        msgs.add(new CCObject(null, attribs));
                                    }
                                }
                            }
                            msgPanel = new TextFilterTablePanel(msgs);
                        }
                        // The cached panel is added to each new dialog. AWT moves a component to
                        // its latest parent, so one panel serves every lookup.
                        dialog.getContentPane().add(msgPanel, BorderLayout.CENTER);
                        JPanel bttns = new JPanel();
                        JButton insert = new JButton(rf.getString("button.insert"));


                        insert.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                // With an empty field, or an operation containing "equals",
                                // "matches" or "doesn't match", the selected id replaces the text;
                                // otherwise it is appended after "|". For example, the text "A1"
                                // under an operation without those words becomes "A1|B2" when B2
                                // is chosen. Nothing changes when no row is selected.
                                String s = text.getText();
                                boolean equalsOp = false;
                                if ((operation != null && (
                                    	operation.toLowerCase().indexOf("equals") >= 0
                                        || operation.toLowerCase().indexOf("matches") >= 0
                                        || operation.toLowerCase().indexOf("doesn't match") >= 0))) {
                                    equalsOp = true;
                                }
                                if (msgPanel.getSelection() != null) {
                                    if (s == null || s.trim().length() == 0 || equalsOp) {
                                        s = msgPanel.getSelection()[0];
                                    } else {
                                        s += "|"+msgPanel.getSelection()[0];
                                    }
                                    text.setText(s);
                                }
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
                        dialog.setSize(700,400);
                        dialog.setLocationRelativeTo(manager.getDialog());
                        dialog.setTitle("IBM Control Center Message Lookup");
                        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                        dialog.requestFocus();

                        // simulate a click on the filter header once the dialog is shown
                        final TextFilterTablePanel msgPanelRef = msgPanel;
                        // The runnable is queued before setVisible, which blocks while the modal
                        // dialog is open. The event queue keeps running under the dialog, so the
                        // press and release reach the header while it is displayed.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                int x = 2, y = 36;
                                Component c = msgPanelRef.getEditableHeader().getComponentAt(x, y);
                                if (c instanceof EditableHeader) {
                                    MouseEvent mouseDown = new MouseEvent(msgPanelRef.getEditableHeader(),
                                                                          MouseEvent.MOUSE_PRESSED,
                                                                          System.currentTimeMillis(), 0, x, y, 1,
                                                                          false, MouseEvent.BUTTON1);
                                    MouseEvent mouseUp = new MouseEvent(msgPanelRef.getEditableHeader(),
                                                                        MouseEvent.MOUSE_RELEASED,
                                                                        System.currentTimeMillis(), 0, x, y, 1,
                                                                        false, MouseEvent.BUTTON1);
                                    msgPanelRef.getEditableHeader().dispatchEvent(mouseDown);
                                    msgPanelRef.getEditableHeader().dispatchEvent(mouseUp);
                                }
                            }
                        });
                        dialog.setVisible(true);
                    }
                });
            }

            // Tracks the focus of the shared text field for hover. The listener is attached even
            // when the editor has no table.
            text.addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    valueTextHasFocus = true;
                }

                public void focusLost(FocusEvent e) {
                    valueTextHasFocus = false;
                }
            });
        }

        /**
         * Shows a modal picker and returns the chosen ids, or null when the user cancels or closes
         * it. tagType sets the selection rules and decides which getter OK uses, while type names
         * the picker contents and picks the title. A tagType other than 3, 15 or 13 never stores a
         * selection, so even OK returns null.
         */
        public Object[] showPickList(Object[] currSels, int tagType, String type) {
            servers = null;
            JDialog dialog = new CCDialog(manager.getDialog(), true);

            JPanel main = new JPanel();
            // f is TableLayout's fill size. The layout is a 10-pixel top margin, a filling row and
            // a 17-pixel bottom row, with 10-pixel side columns, and the picker goes in the
            // filling cell 1,1.
            double p =-2;
            double f =-1;
            double [] rows   = {10, f, 17};
            double [] cols    = {10, f, 10};
            double[][] sizes     = {cols, rows};
            main.setLayout(new TableLayout(sizes));

            PickListPanel panel = new FilterPickListPanel(type);

            // Node parameters use single selection together with setChooseOneItem. Visibility
            // groups use single selection only, and event types keep multiple selection.
            if (tagType == 3) {
                panel.setSingleSelectOnly(true);
                panel.setChooseOneItem(true);
            }

            if (tagType == 15) {
                panel.setSingleSelectOnly(true);
            }

            // The ids already in the cell pre-select the list.
            if (currSels != null) {
                panel.setUserSelection(currSels);
            }

            JPanel bttnPanel = new JPanel();
            JButton ok = new JButton(rf.getString("button.ok"));
            JButton cancel = new JButton(rf.getString("button.cancel"));
            JButton help = new JButton(rf.getString("button.help"));

            ok.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (tagType == 3) {
                        servers = panel.getUserSelection();
                    } else if (tagType == 15) {
                        servers = panel.getUserSelection();
                    } else if (tagType == 13) {
                        // Event types are read through the model's values with the
                        // "eventTypes"/"eventType" attribute pair rather than with the plain
                        // selection.
                        servers = panel.getUserSelection("eventTypes", "eventType", model.getValues());
                    }

                    if (dialog != null) dialog.dispose();
                }
            });

            cancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (dialog != null) dialog.dispose();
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
            // Event type and visibility group pickers have their own titles, and every other type
            // uses the server title.
            if (type == "eventtypes") {
                title = rf.getString("eventtypesel.title");
            } else if (type == "visibilityGroups") {
                title = rf.getString("visibilitysel.title");
            } else {
                title = rf.getString("serversel.title");
            }

            dialog.setTitle(title);
            dialog.setResizable(true);
            // pack runs before the fixed size is applied again, so the dialog opens at 490 by 300
            // whatever its packed size.
            dialog.pack();
            dialog.setSize(new Dimension(490, 300));
            dialog.setVisible(true);

            // The servers field is cleared on entry and set only by OK, so cancel returns null.
            return servers;
        }


        /**
         * Opens the combined servers and server groups dialog, seeded with the current lists. Both
         * arguments are cast to String[], which the getters below provide. On OK the list holds
         * the chosen servers at index 0 and the groups at index 1, as the button action reads
         * them; otherwise the result is null.
         */
        public List<String[]> showServersGroupsPickList(Object[] servers, Object[] groups) {
            ServersServerGroupsDialog comboDialog = new ServersServerGroupsDialog(manager.getDialog(),
                                            (String[])servers, (String[])groups);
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
         * Uses the same dialog and the same result convention as showServersGroupsPickList.
         */
        public List<String[]> showVisibilityGroupsPickList(Object[] servers, Object[] groups) {
            ServersServerGroupsDialog comboDialog = new ServersServerGroupsDialog(manager.getDialog(),
                                            (String[])servers, (String[])groups);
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
         * Splits the current cell on "|", escaped because split takes a regular expression; a null
         * or blank cell gives an empty array. For example, "a|b" yields {"a","b"}. It uses the row
         * and col of the last getTableCellEditorComponent call.
         */
        public Object[] getCurrPickListSelection() {
            Object[] sels = new String[0];
            AbstractRuleParamTableModel model =
                    (AbstractRuleParamTableModel)table.getModel();

            Object value = model.getValueAt(row, col);
            if (value != null && !value.toString().trim().equals("")) {
                sels = value.toString().split("\\|");
            }

            return sels;
        }

        /**
         * Node ids come from manager.values because a type 4 cell holds only the formatted summary
         * built by setSelectionFromServersAndGroups.
         */
        public Object[] getCurrServersPickListSelection() {
            String[] servers = CCObject.getAttributeArray(manager.values, "nodes", "node");
            return servers;
        }

        public Object[] getCurrServerGroupsPickListSelection() {
            String[] groups = CCObject.getAttributeArray(manager.values, "serverGroups", "serverGroup");
            return groups;
        }

        /**
         * Returns the visibility group ids stored in manager.values.
         */
        public Object[] getCurrVisibilityGroupsPickListSelection() {
            String[] dvgs = CCObject.getAttributeArray(manager.values, "visibilityGroups", "visibilityGroup");
            return dvgs;
        }


        /**
         * Writes the joined ids into the value column of the edited row and puts them on the
         * button as well. Type 13 marks event types.
         */
        public void setSelectionFromPickList(Object[] servers, int type) {
            AbstractRuleParamTableModel model =
                    (AbstractRuleParamTableModel)table.getModel();
            StringBuffer value = new StringBuffer();

            // A null selection (the picker was cancelled) leaves the cell untouched. Otherwise
            // the ids are joined with "|". For example, {"x","y"} is stored as "x|y".
            if (servers != null) {
                for (int i=0; i<servers.length; i++) {
                    value.append(servers[i].toString());
                    if (i<servers.length-1) {
                        value.append("|");
                    }
                }

                StringBuffer bttnValue = new StringBuffer(value.toString());
                // event types are shown by their display names
                if (type == 13) {
                    // Each id is looked up in idMap. StringBuffer.append writes an id with no
                    // entry as the text null.
                    bttnValue = new StringBuffer();
                    for (int i=0; i<servers.length; i++) {
                        bttnValue.append(idMap.get(servers[i].toString()));
                        if (i<servers.length-1) {
                            bttnValue.append("|");
                        }
                    }

                }

                // The model keeps the ids while the button shows names, which is why
                // getCellEditorValue reads type 13 values from the model.
                model.setValueAt(value.toString(), row, 2);
                button.setText(bttnValue.toString());
                model.fireTableRowsUpdated(row, row);
            }
        }

        /**
         * Formats the two lists as "( servers ) ( groups )", each joined with "|". For example,
         * servers {"n1","n2"} and groups {"g1"} give "( n1|n2 ) ( g1 )", and servers {} with
         * groups {"g1"} give "(  ) ( g1 )". A null list leaves out its part.
         */
        public void setSelectionFromServersAndGroups(Object[] servers, Object[] groups) {
            AbstractRuleParamTableModel model =
                    (AbstractRuleParamTableModel)table.getModel();
            StringBuffer value = new StringBuffer();

            if (servers != null) {
                value.append("( ");
                for (int i=0; i<servers.length; i++) {
                    value.append(servers[i].toString());
                    if (i<servers.length-1) {
                        value.append("|");
                    }
                }
                value.append(" ) ");
            }
            if (groups != null) {
                value.append("( ");
                for (int i=0; i<groups.length; i++) {
                    value.append(groups[i].toString());
                    if (i<groups.length-1) {
                        value.append("|");
                    }
                }
                value.append(" )");
            }

            // Two empty lists produce an empty cell instead of "(  ) (  )".
            if (servers!=null && servers.length==0 && groups!=null && groups.length==0) {
                value = new StringBuffer("");
            }

            StringBuffer bttnValue = new StringBuffer(value.toString());

            model.setValueAt(value.toString(), row, 2);
            button.setText(bttnValue.toString());
            model.fireTableRowsUpdated(row, row);
        }

        /**
         * Records the cell and its tag type and caches the operation for the lookup's insert
         * action. An operation that is non-null and contains neither "equals" nor "matches" gets a
         * free text field, even for picker types. With no model, the plain text field is returned.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

            this.row = row;
            this.col = column;

            if(commentPopUp != null)
                commentPopUp.setVisible(false);

            if (model != null) {
                String key = (String)table.getValueAt(row, 0);
                type = model.getTagType(key);

                String op = (String)model.getValueAt(row,1);
                operation = op;

                if ((op != null) && (op.toLowerCase().indexOf("equals") == -1) && (op.toLowerCase().indexOf("matches") == -1)){
                    text.setText((String)value);
                    // Message id parameters, keyed by "messageId" or "Message Id", get the text
                    // field with the "..." lookup button on its right. The panel is sized to the
                    // column's maximum width and 15 pixels high.
                    if (key != null && (key.equals("messageId") || key.equals("Message Id"))) {
                        TableColumn tc = table.getColumnModel().getColumn(col);
                        JPanel p = new JPanel(new BorderLayout());
                        p.add(text, BorderLayout.CENTER);
                        p.add(messageIdLookUp, BorderLayout.EAST);
                        messageIdLookUp.setPreferredSize(new Dimension(35, 15));
                        p.setPreferredSize(new Dimension(tc.getMaxWidth(), 15));
                        return p;
                    }
                    return text;
                }

                // Otherwise the four picker types get the button, and all other types get the text
                // field.
                JComponent comp = (type == 3) ? button :
                                  (type == 4) ? button :
                                  (type == 15) ? button :
                                  (type == 13) ? button : text;

                if (comp instanceof JButton) {
                    ((JButton)comp).setText((String)value);
                    // Event type buttons show display names, so "a|b" becomes the idMap entries
                    // for a and b joined with "|".
                    if (type == 13 && value != null && value.toString().length() > 0) {
                        StringBuffer value1 = new StringBuffer("");
                        String[] sels = value.toString().split("\\|");
                        for (int i=0; i<sels.length; i++) {
                            value1.append(idMap.get(sels[i].toString()));
                            if (i<sels.length-1) {
                                value1.append("|");
                            }
                        }
                        ((JButton)comp).setText(value1.toString());
                    }
                    return comp;
                } else if (comp instanceof JTextField) {
                    ((JTextField)comp).setText((String)value);
                    if (key != null && (key.equals("messageId") || key.equals("Message Id"))) {
                        TableColumn tc = table.getColumnModel().getColumn(col);
                        JPanel p = new JPanel(new BorderLayout());
                        p.add(comp, BorderLayout.CENTER);
                        p.add(messageIdLookUp, BorderLayout.EAST);
                        messageIdLookUp.setPreferredSize(new Dimension(35, 15));
                        p.setPreferredSize(new Dimension(tc.getMaxWidth(), 15));
                        return p;
                    }
                    return comp;
                }
            }

            return text;
        }

        /**
         * Chooses the source by the same rule as getTableCellEditorComponent, reading the
         * operation fresh from the model. Event type cells return the model value, which holds the
         * ids the picker stored, because their button shows names. Other button cells return the
         * button text, and text cells return the field text.
         */
        public Object getCellEditorValue() {
            String key = (String)table.getValueAt(row, 0);
            int type = model.getTagType(key);
            JComponent comp = text;

            String op = (String)model.getValueAt(row,1);
            operation = op;

            // The picker button's value is used when the operation is null or contains "equals" or
            // "matches", the cases in which the editor shows it. Any other operation returns the text.
            if ((op == null) || (op.toLowerCase().indexOf("equals") != -1 || op.toLowerCase().indexOf("matches") != -1)) {
                comp = (type == 3) ? button :
                       (type == 4) ? button :
                       (type == 15) ? button :
                       (type == 13) ? button : text;
            }

            if (comp instanceof JButton) {
                if (type == 13) {
                    Object value = model.getValueAt(row, col);
                    return value;
                } else {
                    return ((JButton)comp).getText();
                }
            } else if (comp  instanceof JTextField) {
                return ((JTextField)comp).getText();
            } else {
                return "";
            }
        }
    }

    /**
     * Paints the name cell red, with the model's message as tooltip, when getInvalidRowsMap holds
     * the row, and restores the table's foreground otherwise. The reset matters because
     * DefaultTableCellRenderer reuses one component for every cell.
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

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row, int col) {

            Component comp = super.getTableCellRendererComponent(table,
                    value, isSelected, hasFocus, row, col);

            AbstractRuleParam2TableModel model = (AbstractRuleParam2TableModel) table.getModel();

            Map<Integer, String> m = model.getInvalidRowsMap();

            if (m.containsKey(row)) {
                comp.setForeground(error);
                ((JComponent)comp).setToolTipText(m.get(row));
                if (commentPopUp != null && !commentPopUp.isVisible()) {
                }
            } else {
                comp.setForeground(normal);
                ((JComponent)comp).setToolTipText(null);
            }

            // An empty invalid-row map hides the shared popup, so it disappears once every row is
            // valid.
            if (m.size() == 0 && commentPopUp != null){
                commentPopUp.setVisible(false);
            }

            return comp;
        }

        /**
         * Builds a new popup and shows it at x equal to the scroll pane's width and 15 pixels down
         * per row, for example 45 for row 3. It is shown only while both the table and the panel
         * are visible.
         */
        private void displayComment(int row, String msg) {
            commentPopUp = new CCCommentPopUp(msg, scroll);
            if (table.isVisible() && panel.isVisible()) {
                commentPopUp.show(table, scroll.getWidth(), row*15);
                table.grabFocus();
            }
        }

    }

    /**
     * Applies the same marking and popup hiding as NameCellRenderer to the operation column.
     */
    public class  OperationCellRenderer extends DefaultTableCellRenderer {
        JTable table;
        Color normal, error;
        JScrollPane scroll;

        public OperationCellRenderer(JTable table, JScrollPane scroll) {
            this.table = table;
            this.scroll = scroll;
            normal = table.getForeground();
            error = Color.RED;
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row, int col) {

            Component comp = super.getTableCellRendererComponent(table,
                    value, isSelected, hasFocus, row, col);

            AbstractRuleParam2TableModel model = (AbstractRuleParam2TableModel) table.getModel();
            Map<Integer, String> m = model.getInvalidRowsMap();

            if (m.containsKey(row)) {
                comp.setForeground(error);
                ((JComponent)comp).setToolTipText(m.get(row));
                if (commentPopUp != null && !commentPopUp.isVisible()) {
                }
            } else {
                comp.setForeground(normal);
                ((JComponent)comp).setToolTipText(null);
            }
            if (m.size() == 0 && commentPopUp != null)
                commentPopUp.setVisible(false);
            return comp;
        }

        private void displayComment(int row, String msg) {
            commentPopUp = new CCCommentPopUp(msg, scroll);
            if (table.isVisible() && panel.isVisible()) {
                commentPopUp.show(table, scroll.getWidth(), row*15);
                table.grabFocus();
            }
        }

    }

    /**
     * Renders the value column and re-checks it while painting. Each call starts from the normal
     * color with no tooltip and returns early for blank values. It then applies the return code
     * and number checks, the event type names and finally the model's invalid-row state.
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

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row, int col) {
            Component comp = super.getTableCellRendererComponent(table,
                    value, isSelected, hasFocus, row, col);

            try {
               comp.setForeground(normal);
                if (comp instanceof JComponent) {
                    ((JComponent)comp).setToolTipText(null);
                }
                AbstractRuleParam2TableModel model = (AbstractRuleParam2TableModel) table.getModel();
                String cellValue = (String)model.getValueAt(row, 2);

                // Blank values are left unmarked, even for rows the model lists as invalid.
                cellValue = cellValue.trim();
                if (cellValue.equals("")) {
                    return comp;
                }

                String name = (String)model.getValueAt(row, 0);
                int type = model.getTagType(name);

                if (model.getName(name) != null && model.getName(name).equals("returnCode")) {
                    boolean validInt = false;

                    try {
                        Integer.parseInt(cellValue);
                        validInt = true;
                    } catch (NumberFormatException e) {
                    }
                    // A non-int return code under an operation code above 2 turns red with an
                    // empty tooltip, the same rule that validateRow applies.
                    if (!validInt) {
                        String op = (String)model.getValueAt(row, 1);
                        if (model.getOperation(op) > 2) {
                            comp.setForeground(error);
                            if (comp instanceof JComponent) {
                                ((JComponent)comp).setToolTipText("");
                            }
                        }
                    }
                } else if (type == 1) {
                    String op = (String)model.getValueAt(row, 1);
                    if (!op.equalsIgnoreCase("Wildcard") && !op.equalsIgnoreCase("Reg ex")) {
                      // A failing number check throws here, and the catch below paints the cell
                      // red with the exception message as tooltip, skipping the remaining steps.
                      validNumber(name, cellValue);
                    }
                }

                // Event type cells show the idMap names of their "|"-separated ids through the
                // JLabel that DefaultTableCellRenderer returns.
                if (type == 13 && value != null) {
                    StringBuffer value1 = new StringBuffer();
                    String[] sels = value.toString().split("\\|");
                    for (int i=0; i<sels.length; i++) {
                       value1.append(idMap.get(sels[i].toString()));
                       if (i<sels.length-1) {
                          value1.append("|");
                       }
                    }

                    ((JLabel)comp).setText(value1.toString());
                }

                Map<Integer, String> m = model.getInvalidRowsMap();

                // For a row in the invalid map, the popup is recreated through displayComment when
                // none exists or the current one is hidden.
                if (m.containsKey(row)) {
                    comp.setForeground(error);
                    ((JComponent)comp).setToolTipText(m.get(row));
                    if (commentPopUp == null || !commentPopUp.isVisible()) {
                        displayComment(row, m.get(row));
                    }
                } else {
                    comp.setForeground(normal);
                    ((JComponent)comp).setToolTipText(null);
                }

                if (m.size() == 0 && commentPopUp != null)
                    commentPopUp.setVisible(false);

                return comp;
            } catch (CCException ccex) {
                comp.setForeground(error);
                if (comp instanceof JComponent) {
                    ((JComponent)comp).setToolTipText(ccex.getMessage());
                }
                return comp;
            }
        }

        /**
         * Unlike the other renderers' helper, this one shows the popup only when the table also
         * has focus. The field is replaced even when nothing is shown.
         */
        private void displayComment(int row, String msg) {
            commentPopUp = new CCCommentPopUp(msg, scroll);
            if (table.isVisible() && panel.isVisible() && table.hasFocus()) {
                commentPopUp.show(table, scroll.getWidth(), row*15);
                table.grabFocus();
            }
        }

    }

    /**
     * Returns the table found by setValues or getValues, or null before either of them has run.
     */
    public JTable getParamTable() {
        return paramTable;
    }
}
