/*
 * Edits a table of match criteria, where each row holds a name, an operation and a value, and
 * turns it into the match and _matchText entries of a values map. setValues loads a
 * DvgCriteriaParamTableModel from the map and calls initTable, which installs the three editor and
 * renderer pairs defined here. getValues commits any open edit and reads the match string back,
 * and validate checks every row plus the node or group rule before the values are used. Editors
 * open on mouse hover, so hover, the editors and the renderers share the paramTable field, the
 * valueTextHasFocus flag and the p field. The value editor opens modal pickers and a message
 * lookup dialog, and it writes the picks back into the model and into the manager's values map.
 */
package com.obbenor.scc.client.gui.build.dvg;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.rule.AbstractRuleParam2TableModel;
import com.obbenor.scc.client.gui.rule.AbstractRuleParamTableModel;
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
 * The panel is registered under the name parametersAndConfirm. The table lives inside the
 * CCScrollPane component named paramTable, which several methods look up again instead of relying
 * on the field.
 */
public class ParametersAndConfirmSubPanel extends SubPanel {
	
	private final static Logger logger = Logger.Factory.getLogger(ParametersAndConfirmSubPanel.class);
	
	/**
	 * Set by setValues, or by getValues when still unset. validate does nothing while it is null.
	 */
	protected JTable paramTable;
	protected ParametersAndConfirmSubPanel panel$;
	/**
	 * Maps an event type id to its display name. It is filled once in the constructor and used to
	 * show event type values by name on the editor's button and in the value renderer.
	 */
	HashMap idMap = new HashMap();
	/**
	 * True while the value text field has focus. While it is true, hover leaves the current editor
	 * alone, so moving the mouse does not cut off typing.
	 */
	boolean valueTextHasFocus = false;
	CCCommentPopUp p;


	public ParametersAndConfirmSubPanel(PanelManager manager) {
		super(manager, "parametersAndConfirm");
		// Lists _matchText, the key that getValues stores next to match.
		addXmltags = new String[] {
			"_matchText"
		};
		String severities[] = rf.getStrings("eventType.options");
		String ids[] = rf.getStrings("eventType.ids");
		// Ids and options pair up by index starting at 1, so entry 0 of both lists is skipped, and
		// the options list must be at least as long as the ids list.
		for(int i=1; i<ids.length; i++){
			idMap.put(ids[i], severities[i]);
		}
		this.panel$ = this;
	}

	public void setValues(Map values) {
		String id = (String) values.get("id");
		String type = (String) values.get("_type");
		setIconAndLabel(id, type);
		try {
			String match = (String) values.get("match");
			CCScrollPane scroll = (CCScrollPane) getComponentByName("paramTable");
			if(scroll!=null){
				paramTable = (JTable) scroll.getComp();
				// A fresh model is built on every call, so rows held in the previous model are
				// dropped. initTable then reinstalls the editors and renderers, which hold on to
				// the table and, for the value editor, the model.
				AbstractRuleParamTableModel model = new DvgCriteriaParamTableModel(values);
				paramTable.setModel(model);
				// The match string is loaded only after the model is on the table. A CCException
				// from here is logged at debug level and not rethrown, so the caller sees no
				// failure.
				model.setData(match, values);
				initTable(paramTable);
			}
		} catch (CCException ccex) {
			logger.debug("setValues() failure: ", ccex);
		}
	}

	/**
	 * Removes the selected row when one is selected and its index is below the row count.
	 */
	public void onDelete(ActionEvent event) {
		// The event source must be the JTable itself; any other source type causes a
		// ClassCastException on this cast.
		JTable paramTable = (JTable)event.getSource();
		AbstractRuleParamTableModel model = (AbstractRuleParamTableModel)paramTable.getModel();
		int row = paramTable.getSelectedRow();
		if (row >= 0 && row < model.getRowCount()) {
			model.removeRow(row);
		}
	}
	
	/**
	 * Only the selection is cleared; an editor that is open stays open.
	 */
	public void onEscape(ActionEvent event) {
		JTable paramTable = (JTable)event.getSource();
		paramTable.clearSelection();
	}

	public void initTable(JTable paramTable) {
		// The height fits the configured row count (default 10) of 25-pixel rows plus the header.
		// For example, 10 rows at 25 pixels with a 20-pixel header give 270.
		int rows = rf.getInt("criteria.param.rows", 10);
		CCScrollPane scroll = (CCScrollPane) getComponentByName("paramTable");
		// The argument is replaced by the table from the paramTable scroll pane, so the editors
		// and renderers installed below always target that table.
		paramTable = (JTable) scroll.getComp();
		JTableHeader header = paramTable.getTableHeader();
		paramTable.setRowHeight(25);
		Dimension dim = new Dimension(scroll.getWidth(), rows * paramTable.getRowHeight() + header.getHeight());
		scroll.setMinimumSize(dim);
		scroll.setPreferredSize(dim);
		scroll.setMaximumSize(dim);
		// When a keystroke starts editing, focus moves into the editor component, so typing goes
		// straight into the combo or the text field.
		paramTable.setSurrendersFocusOnKeystroke(true);
		paramTable.getTableHeader().setReorderingAllowed(false);
		paramTable.setRowSelectionAllowed(false);
		TableColumnModel colModel = paramTable.getColumnModel();
		TableColumn column = colModel.getColumn(0);
		
		AbstractRuleParamTableModel model = (AbstractRuleParamTableModel)paramTable.getModel();
		
		// The name combo lists three header entries ahead of the model's keywords: [All] to switch
		// to every keyword, [Typical only] to switch back, and a separator. The leading > marks
		// the list that is currently loaded. For example, 5 keywords give 8 entries, with the
		// first keyword at index 3.
		String labels[] = new String[model.getLabelNames().length + 3];
		String keywords[] = new String[model.getKeywords().length + 3];
		labels[0] = "[All]";
		labels[1] = ">[Typical only]";
		labels[2] = "SEPARATOR";
		keywords[0] = "[All]";
		keywords[1] = ">[Typical-only]";
		keywords[2] = "SEPARATOR";
		for(int i=0 ; i<model.getKeywords().length; i++) {
			keywords[i+3] = model.getKeywords()[i];
			labels[i+3] = model.getLabelNames()[i];
		}
		// Labels are displayed and keywords are passed alongside in the same order, so index i of
		// one belongs to index i of the other.
		JComboBox combo = new CCJComboBoxWithTooltip(labels, keywords);
		
		column.setCellEditor(new NameCellEditor(paramTable, combo));
		column.setCellRenderer(new NameCellRenderer(paramTable, scroll));
		
		column = colModel.getColumn(1);
		column.setCellEditor(new OperationCellEditor(paramTable));
		column.setCellRenderer(new OperationCellRenderer(paramTable, scroll));

		column = colModel.getColumn(2);
		column.setCellEditor(new ValueCellEditor(paramTable));
		column.setCellRenderer(new ValueCellRenderer(paramTable, scroll));
		paramTable.setEnabled(true);
		paramTable.setFocusable(true);
		// A read-only panel gets a disabled table and therefore no hover listener. The listener
		// also rechecks read-only on each move, so a later switch to read-only stops hover
		// editing.
		if ( panel.isReadOnly() ) {
			paramTable.setEnabled(false);
		}
		if ( paramTable.isEnabled() ) {
			paramTable.addMouseMotionListener(new MouseMotionAdapter() {
				public void mouseMoved(MouseEvent e) {
					if ( ! panel.isReadOnly() ) {
						hover(e);
					}
				}
			});
		}
	}
	
	/**
	 * Starts editing whatever cell is under the mouse, which is how editors appear without a
	 * click. Outside the cells, rowAtPoint or columnAtPoint return -1 and nothing is edited. Any p
	 * that is showing is hidden on every move, even while the text field keeps focus.
	 */
	protected void hover(MouseEvent e) {
		if(!valueTextHasFocus) {
			int row = paramTable.rowAtPoint(e.getPoint());
			int col = paramTable.columnAtPoint(e.getPoint());
			if(row>-1 && col>-1) {
				paramTable.editCellAt(row, col);
			}
		}
		if (p != null ) {
			p.setVisible(false);
		}
	}
	
	public void getValues(Map values) {
		try {
			// If the table was never set up, the field is filled from the scroll pane first.
			if ( paramTable == null ) {
				CCScrollPane scroll = (CCScrollPane) getComponentByName("paramTable");
				paramTable = (JTable) scroll.getComp();    				
			}
			int row = paramTable.getEditingRow();
			int col = paramTable.getEditingColumn();
			Object oModel =  paramTable.getModel();				
			if ( oModel instanceof AbstractRuleParamTableModel) {
				AbstractRuleParam2TableModel model = (AbstractRuleParam2TableModel)oModel;
				// Calling editCellAt on another cell first stops the open editor, which commits
				// its value to the model before the match string is built. A column outside 0 to 2
				// is replaced by 0.
				if ( row >= 0 && row < model.getRowCount() ) {
					if ( col < 0 || col > 2 ) col = 0;
					paramTable.editCellAt(row + 1, col);
				}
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
	 * Rejects a table with no rows or with a single empty row, then checks each row in order and
	 * stops at the first failure. A restricted user must also have at least one server group or
	 * node in values; an unrestricted user may have neither.
	 */
	public void validate(Map values) throws CCException
	{
		if ( paramTable == null ) return;
		// Declared outside the loop so the catch block can open the editor on the row that failed.
		// Errors raised before the loop leave it at 0.
		int row = 0;
		try {
			AbstractRuleParamTableModel model = (AbstractRuleParamTableModel)paramTable.getModel();
			int rows = model.getRowCount();
			if ( rows == 0 ) {
				CCException ex = new CCException("msg.RequiredField", rf.getMessageString("tagName.parameters"));
				ex.setTagName("parameters");
				throw ex;
			} else if ( rows == 1 && model.isEmptyRow(0) ) {
				CCException ex = new CCException("msg.RequiredField", rf.getMessageString("tagName.parameters"));
				ex.setTagName("parameters");
				throw ex;
			}
			for ( row = 0; row < rows; row++ ) {
				validateRow(model, row);
			}
			boolean bMissingRequired = false;
        	// The user is read from the proxy singleton each time validation runs.
        	CCUser user = ControlCenterProxy.getInstance().getUser();
        	String groupIds[] = CCObject.getAttributeArray(values, "serverGroups", "serverGroup");
        	String nodeIds[] = CCObject.getAttributeArray(values, "nodes", "node");
        	if ( groupIds.length == 0 && nodeIds.length == 0) {
        		if ( user.isRestricted() ) {
        			bMissingRequired = true;
        		}
        	}
			if (bMissingRequired) {
				CCException ex = new CCException("msg.GroupOrNodeRequiredNew");
				ex.setTagName("nodes.node");
				throw ex;
			}
		} catch (CCException ccex) {
			// Puts the editor on the value column of that row and selects its text so the user can
			// retype at once. The exception is then rethrown unchanged.
			paramTable.editCellAt(row,2);
			Component comp = paramTable.getEditorComponent();
			if (comp instanceof JTextField) {
				comp.requestFocus();
				((JTextField)comp).selectAll();
			}
			throw ccex;
		}
	}

	/**
	 * Empty rows pass here; validate separately refuses a table whose only row is empty. A
	 * non-empty row needs a name, an operation and a value that are not blank. A returnCode value
	 * that is not an integer is refused only when getOperation returns more than 2. For example,
	 * "abc" with an operation coded 3 throws msg.InvalidReturnCode, while with code 1 it passes.
	 * Other names of tag type 1 must parse as integers.
	 */
	protected void validateRow(AbstractRuleParamTableModel model, int row ) throws CCException {
		if ( model.isEmptyRow(row) ) {
			return;
		}
		String cellValue = (String)model.getValueAt(row, 2);
		String name = (String)model.getValueAt(row, 0);
		String oper = (String)model.getValueAt(row, 1);
		if (name == null || name.trim().equals("")) {
			throw new CCException("msg.InvalidCriteriaKeyOperatorValue");
		}
		if (oper == null || oper.trim().equals("")) {
			throw new CCException("msg.InvalidCriteriaKeyOperatorValue");
		}
		if ( cellValue == null || cellValue.trim().equals("")) {
			throw new CCException("msg.InvalidCriteriaKeyOperatorValue");
		}
		
		//valid value
		int type = model.getTagType(name);
		if ( model.getName(name).equals("returnCode") ) {
			boolean validInt = false;
			try {
				Integer.parseInt(cellValue);
				validInt = true;
			} catch (NumberFormatException ex) {
			}
			if (!validInt ) {
				String op = (String)model.getValueAt(row, 1);
				if ( model.getOperation(op) > 2 ) {
					throw new CCException("msg.InvalidReturnCode", name);
				}
			}
		} else if ( type == 1 ) { //int
			validNumber(name, cellValue);
		}

		String op = (String)model.getValueAt(row, 1);
		if (op == null || op.trim().length() == 0) {
			throw new CCException("msg.InvalidReturnCode", name);
		}
	}


    /**
     * Trims the input and parses it as a decimal int. " 42 " gives 42, while "4.2", an empty
     * string or a value beyond the int range throw msg.InvalidNumberString naming the field. The
     * callers here use it only for the exception and ignore the result.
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
	 * Edits column 0 with the shared combo and swaps its list between the typical keywords and all
	 * keywords. The action flag blocks the combo listener while the listener changes the model and
	 * selection itself, because those calls fire action events again. allMode records which list
	 * is loaded.
	 */
	public class NameCellEditor extends DefaultCellEditor implements TableCellEditor {
		JTable table;
		int row, col;
		String labelName;
		JComboBox combo;
		boolean action = true;
		boolean allMode = false;
		
		public NameCellEditor(JTable _table, JComboBox _combo) {
			super(_combo);
			combo = _combo;
			this.table = _table;
			combo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ie) {
					// Only the three header entries trigger any work. Picking a real keyword does
					// nothing here; that value is taken later by getCellEditorValue.
					if (action) {
						int i = combo.getSelectedIndex();
						// The label now in the table row is read before the list changes, so it
						// can be reselected in the new list.
						String labelName = (String) table.getValueAt(row, 0);
						if (i == 0 || i==1 || i==2) {
							action = false;
							AbstractRuleParamTableModel model = (AbstractRuleParamTableModel)table.getModel();
							if(model instanceof DvgCriteriaParamTableModel) {
								AbstractRuleParam2TableModel rm = (AbstractRuleParam2TableModel) model;
								// Index 0 loads every keyword with > moved onto [All], and index 1
								// reloads the typical keywords with > on [Typical only]. Index 2,
								// the separator, keeps the list and only reselects the label.
								if(i==0){
									String labelsAll[] = new String[rm.getAllLabelNames().length + 3];
									String keywordsAll[] = new String[rm.getAllKeywords().length + 3];
									labelsAll[0] = ">[All]";
									labelsAll[1] = "[Typical only]";
									labelsAll[2] = "SEPARATOR";
									keywordsAll[0] = ">[All]";
									keywordsAll[1] = "[Typical-only]";
									keywordsAll[2] = "SEPARATOR";
									for(int j=0 ; j<rm.getAllKeywords().length; j++) {
										keywordsAll[j+3] = rm.getAllKeywords()[j];
										labelsAll[j+3] = rm.getAllLabelNames()[j];
									}
									DefaultComboBoxModel cmodel = new DefaultComboBoxModel(labelsAll);
									combo.setModel(cmodel);
									((CCJComboBoxWithTooltip)combo).setIds(keywordsAll);
									allMode = true;
								}
								if(i==1) {
									String labels[] = new String[rm.getLabelNames().length + 3];
									String keywords[] = new String[rm.getKeywords().length + 3];
									labels[0] = "[All]";
									labels[1] = ">[Typical only]";
									labels[2] = "SEPARATOR";
									keywords[0] = "[All]";
									keywords[1] = ">[Typical-only]";
									keywords[2] = "SEPARATOR";
									for(int j=0 ; j<rm.getKeywords().length; j++) {
										keywords[j+3] = rm.getKeywords()[j];
										labels[j+3] = rm.getLabelNames()[j];
									}
									DefaultComboBoxModel cmodel = new DefaultComboBoxModel(labels);
									combo.setModel(cmodel);
									((CCJComboBoxWithTooltip)combo).setIds(keywords);
									allMode = false;
								}
							}
			    			// Reselects the old label. If the selection ends on a header entry,
			    			// for example because the label is not in the new list and the new
			    			// model starts at index 0, the first keyword at index 3 is chosen
			    			// instead.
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
	     * Records the row and column for the listener and for stopCellEditing, hides any p that is
	     * showing, and selects the cell's label. If the label sits at index 3 or earlier, or was
	     * not found, index 0 is selected. That runs the listener, which loads the full list, and
	     * then the label is selected again from there.
	     */
	    public Component getTableCellEditorComponent(JTable _table, Object value, boolean isSelected, int _row, int _col) {
	    	table = _table;
			row = _row;
			col = _col;
			if ( p != null) {
				p.setVisible(false);
			}
			labelName = (String)table.getValueAt(row,col);
			AbstractRuleParamTableModel model = (AbstractRuleParamTableModel)table.getModel();
			model.getName(labelName);
			combo.setSelectedItem(labelName);
			if (labelName !=null && labelName.length() > 0 ) {
				if (combo.getSelectedIndex() < 4 || ! combo.getSelectedItem().equals(labelName)) {
					combo.setSelectedIndex(0);
					combo.setSelectedItem(labelName);
				}
			}
			return super.getTableCellEditorComponent(table, value, isSelected, row, col);
	    }

	    /**
	     * Any event starts editing, including the editCellAt calls made from hover and getValues.
	     */
	    public boolean isCellEditable(EventObject anEvent) {
			return true;
		}

		public boolean shouldSelectCell(EventObject anEvent) {
			return true;
		}

		public Object getCellEditorValue() {
			return combo.getSelectedItem();
		}
		
	    /**
	     * When the name changes to one of a different tag type, the operation and value are
	     * cleared, because each tag type has its own operation list. After the commit, a blank
	     * name on any row except the last removes that row. If the removed row's old name had tag
	     * type 4, the server groups and nodes in manager.values are removed as well.
	     */
	    public boolean stopCellEditing() {
			AbstractRuleParamTableModel model = (AbstractRuleParamTableModel)table.getModel();
			String newLabelName = (String)getCellEditorValue();
			if (labelName !=null && ! labelName.equals(newLabelName)) {
				if (model.getTagType(labelName) != model.getTagType(newLabelName)) {
					model.setValueAt("", row,1);
					model.setValueAt("", row,2);
					model.fireTableRowsUpdated(row, row);
				}
			}
			boolean stopEdit = super.stopCellEditing();
			String name = (String)getCellEditorValue();
			// The last row is exempt, so a blank trailing row stays available for new input.
			if ( row < model.getRowCount() - 1 && name.trim().equals("") ) {
				model.removeRow(row);
				int type = model.getTagType(labelName);
				if ( type == 4 ) { //server groups
					CCObject.removeAttributeArray(manager.values, "serverGroups", "serverGroup");
					CCObject.removeAttributeArray(manager.values, "nodes", "node");
				}
			}
			return stopEdit;
		}
	}
	
	/**
	 * Edits column 1 with a combo whose options depend on the row's tag type. The five option
	 * lists are split from comma-separated strings once, when initTable builds the editor.
	 */
	public class OperationCellEditor extends DefaultCellEditor implements TableCellEditor {
		String[] intOperations;
		String[] serverOperations;
		String[] serverGroupOperations;
		String[] eventTypeOperations;
		String[] stringOperations;
		JTable table;
		
		public OperationCellEditor(JTable table) {
			super(new JComboBox());
			this.table = table;
			
			String ops = cc.getRuleMatchKeyInfo().getMatchIntOperations();
			intOperations = ops.split(",");
			
			ops = cc.getRuleMatchKeyInfo().getMatchStringOperations();
			stringOperations = ops.split(",");
			
			ops = cc.getRuleMatchKeyInfo().getMatchServerOperations();
			serverOperations = ops.split(",");
			
			ops = cc.getRuleMatchKeyInfo().getMatchServerGroupOperations();
			serverGroupOperations = ops.split(",");
			
			ops = cc.getRuleMatchKeyInfo().getMatchEventTypeOperations();
			eventTypeOperations = ops.split(",");
			// When values holds _linkedRule and its value is not a Map, event types use the
			// linked-rule operation list instead.
			if (manager.values.containsKey("_linkedRule")) {
				if (!(manager.values.get("_linkedRule") instanceof Map)) {
					ops = cc.getRuleMatchKeyInfo().getLinkedRuleMatchEventTypeOperations();
					eventTypeOperations = ops.split(",");
				}
			}
			Object editorValue = getComponent();
			if ( editorValue instanceof JComboBox ) {
				final JComboBox combo = (JComboBox)editorValue;    			
				final TableModel model = table.getModel();
				// Choosing an operation may append a new row. This happens when the last row is
				// not empty and isNonEmptyNameInRow returns false for it.
				combo.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (model instanceof AbstractRuleParamTableModel) {
							AbstractRuleParamTableModel abTableModel = (AbstractRuleParamTableModel)model;
							int lastRow = abTableModel.getRowCount() - 1;
							if ( ! abTableModel.isEmptyRow(lastRow) && ! abTableModel.isNonEmptyNameInRow(lastRow) ) {
								abTableModel.addRow();
							}
						}
					}
				});
			}
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
			// The name in column 0 selects the option list. The combo model is replaced on each
			// edit, so the combo never keeps options from another row.
			String labelName = (String)table.getValueAt(row,0);
			AbstractRuleParamTableModel model = (AbstractRuleParamTableModel)table.getModel();
			int type = model.getTagType(labelName);

			if ( p != null) {
				p.setVisible(false);
			}

			// tag types: 1 int, 3 servers, 13 event types, 4 server groups
			String[] options = type == 1 ? intOperations :
								type == 3 ? serverOperations : 
								type == 13 ? eventTypeOperations:
								type == 4 ? serverGroupOperations: stringOperations;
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
	 * Edits column 2 with one of three components chosen per cell: a text field; a button that
	 * opens a picker for types 3, 4 and 13; or, for the message id key, the text field with a
	 * lookup button beside it. row, col, type and operation are set in getTableCellEditorComponent
	 * and read by the button listeners and getCellEditorValue, so they always refer to the cell
	 * opened last.
	 */
	public class ValueCellEditor extends AbstractCellEditor implements TableCellEditor {
		JTable table;
		AbstractRuleParamTableModel model;
		JButton button = new JButton();
		JTextField text = new JTextField();
		String operation = null;
		JComboBox combo = new JComboBox();
	    int row;
	    int col;
	    int type;
	    /**
	     * Result slot for showPickList. The OK listener writes it and showPickList returns it.
	     */
	    protected Object[] servers;
	    protected String serverType;
	    protected JButton messageIdLookUp = new JButton("..."); //$NON-NLS-1$
	    /**
	     * Built from the message lookup bundle on first use and then kept, together with msgPanel,
	     * for later lookups through this editor.
	     */
	    List msgs = new ArrayList();
	    TextFilterTablePanel msgPanel;
	    
		public ValueCellEditor(JTable table) {
			this.table = table;
			if ( table != null ) {
				model = (AbstractRuleParamTableModel)table.getModel();
                button.addActionListener(new ActionListener() {
        			public void actionPerformed(ActionEvent e) {
        				// Each type opens its own picker. A cancelled picker returns null, which
        				// leaves the cell unchanged.
        				if (type == 3) { //servers
        					setSelectionFromPickList(showPickList(getCurrPickListSelection(), type, "nodes1"), type);
        				}
        				if (type == 4) { //groups
        					// Type 4 edits servers and groups together. On OK, both arrays go into
        					// manager.values under nodes and serverGroups, and the cell gets the
        					// combined text.
        					List<String[]> sels = showServersGroupsPickList( getCurrServersPickListSelection(), getCurrServerGroupsPickListSelection());
        					if(sels!=null){
        						String[] servers = sels.get(0);
        						String[] groups = sels.get(1);
        						CCObject.setAttributeArray(manager.values, "nodes", "node", servers);
            					CCObject.setAttributeArray(manager.values, "serverGroups", "serverGroup", groups);
            					setSelectionFromServersAndGroups(servers, groups);		
        					}
        				}
        				if(type == 13) { //event types
        			    	setSelectionFromPickList(showPickList(getCurrPickListSelection(), type, "eventtypes"), type);
        				}
        			}                           			 
                });
                
                messageIdLookUp.addActionListener(new ActionListener() {
        			public void actionPerformed(ActionEvent e) {
        				final ControlCenterProxy cc = ControlCenterProxy.getInstance();
        				PropertyResourceBundle messages = cc.getMessageLookUp();
        				final JDialog dialog = new JDialog(manager.getDialog(), true);
        				// Lists only the message entries whose description differs from the key,
        				// ignoring case and outer spaces.
        				if(msgs.size()==0) {
        			        Set keys = messages.keySet();
        			        Iterator iter = keys.iterator();
        			        while(iter.hasNext()) {
        			        	String key = (String)iter.next();
        			        	String desc = messages.getString(key);
        			        	if (key != null && desc != null && !key.trim().equalsIgnoreCase(desc.trim())) {
        			        		Map attribs = new HashMap();
        			        		attribs.put("id", key); //$NON-NLS-1$
        			        		attribs.put("desc", desc); //$NON-NLS-1$
        			        		msgs.add(new CCObject(null, attribs));
        			        	}
        			        }
        					msgPanel = new TextFilterTablePanel(msgs);
        				}
        				// The same msgPanel instance is placed into each new lookup dialog.
        				dialog.getContentPane().add(msgPanel, BorderLayout.CENTER);
        				JPanel bttns = new JPanel();
        				JButton insert = new JButton(rf.getString("button.insert")); //$NON-NLS-1$
        				insert.addActionListener(new ActionListener() {
        					public void actionPerformed(ActionEvent e) {
        						// The pick goes into the text field only, not the model; it
        						// reaches the model when the editor's value is committed.
        						// Operations without equals, matches or doesn't match collect
        						// several ids joined by |, so text A with selection B becomes A|B.
        						// For those three operations, or when the text is blank, the
        						// selection replaces the text.
        						String s = text.getText();
        						boolean equalsOp = false;
        						if (operation != null && (operation.toLowerCase().indexOf("equals") >= 0 //$NON-NLS-1$
        								|| operation.toLowerCase().indexOf("matches") >= 0 //$NON-NLS-1$
        								|| operation.toLowerCase().indexOf("doesn't match") >= 0)) { //$NON-NLS-1$
        							equalsOp = true;
        						}
        						if (msgPanel.getSelection() != null) {
        							if (s != null && s.trim().length() > 0 && !equalsOp) {
        								s = s + "|" + msgPanel.getSelection()[0]; //$NON-NLS-1$
        							} else {
        								s = msgPanel.getSelection()[0];
        							}
        							text.setText(s);
        						}
        						// The dialog closes whether or not a row was selected.
        						dialog.dispose();
        					}
        				});
        				JButton close = new JButton(rf.getString("button.close")); //$NON-NLS-1$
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
        				dialog.setTitle("Control Center Message Lookup"); //$NON-NLS-1$
        				dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        				dialog.requestFocus();
        				final TextFilterTablePanel msgPanelRef = msgPanel;
        				// Queued before the modal setVisible call blocks, so it runs from the
        				// dialog's event loop once the dialog is shown. The press and release are
        				// sent only if the component at that point of the header is an
        				// EditableHeader.
        				SwingUtilities.invokeLater(new Runnable() {
    				        public void run() {
    				        	int x = 2;
    				        	int y = 36; 
    				        	Component c = msgPanelRef.getEditableHeader().getComponentAt(x,y);
    				        	if(c instanceof EditableHeader) {
    				        		MouseEvent mouseDown = new MouseEvent(msgPanelRef.getEditableHeader(),
    				        			                                  MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 
    				        			                                  0, x, y, 1, false, MouseEvent.BUTTON1);
    				        		MouseEvent mouseUp = new MouseEvent(msgPanelRef.getEditableHeader(),
                                                                        MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 
                                                                        0, x, y, 1, false, MouseEvent.BUTTON1);
    				        		msgPanelRef.getEditableHeader().dispatchEvent(mouseDown);
    				        		msgPanelRef.getEditableHeader().dispatchEvent(mouseUp); 
    				        	}
    				        }
    				    });
        				dialog.setVisible(true);
        			}
        		});         
			}
			// Tracks focus for hover, which must not move the editor away while the user types.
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
	     * The dialog is modal, so this blocks until it closes. Only OK updates the servers field,
	     * and the method returns that field. After Cancel it therefore returns null.
	     */
	    public Object[] showPickList(Object[] currSels, int tagType, String type) {
	    	// Cleared first, so a result from an earlier pick is never returned after Cancel.
	    	servers = null;
	    	final JDialog dialog = new CCDialog(manager.getDialog(), true);
	    	JPanel main = new JPanel();
	    	double FILL_SIZE = TableLayout.FILL;
	    	double PREFERRED_SIZE = TableLayout.PREFERRED;
	    	double rows[] = { 10, FILL_SIZE, 17 };
	    	double cols[] = { 10, FILL_SIZE, 10 };
	    	double sizes[][] = { cols, rows };
	    	main.setLayout(new TableLayout(sizes));
	    	final PickListPanel panel = new FilterPickListPanel(type);
	    	// servers allow only a single selection
	    	if (tagType == 3){
	    		panel.setSingleSelectOnly(true);
	    	}
	    	
			// Entries already in the cell start out selected.
			if (currSels != null) {
				panel.setUserSelection(currSels);
			}
			JPanel bttnPanel = new JPanel();
			JButton ok = new JButton(rf.getString("button.ok")); //$NON-NLS-1$
			JButton cancel = new JButton(rf.getString("button.cancel")); //$NON-NLS-1$
			JButton help = new JButton(rf.getString("button.help")); //$NON-NLS-1$
			ok.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Only types 3 and 13 set a result, so for any other tag type OK returns null,
					// just as Cancel does. Event types are read with the model's values passed in.
					if (tagType == 3){ //servers
						servers = panel.getUserSelection(); 
					} else if(tagType == 13){ //event types
						servers = panel.getUserSelection("eventTypes", "eventType", model.getValues());
					}
					if (dialog != null) dialog.dispose();
				}
			});
			cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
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
			
			String title="";
			if(type=="eventtypes"){
				title = rf.getString("eventtypesel.title");
			} else {
				title = rf.getString("serversel.title");
			}
			
			dialog.setTitle(title);
			dialog.setResizable(true);
			// pack sizes the dialog to its content, then the fixed 490 by 300 size is set again,
			// so the dialog opens at that size.
			dialog.pack();
			dialog.setSize(new Dimension(490, 300));
			// Blocks until the dialog closes, by which point the OK listener has set servers, if
			// OK was pressed.
			dialog.setVisible(true);
			return servers;
	    }
	    
	    /**
	     * Returns the two arrays only when OK was pressed, servers first and groups second;
	     * otherwise it returns null.
	     */
	    public List<String[]> showServersGroupsPickList(Object[] servers, Object[] groups) {
	    	ServersServerGroupsDialog comboDialog = new ServersServerGroupsDialog(manager.getDialog(), (String[])servers, (String[])groups);
	    	comboDialog.setLocationRelativeTo(manager.getDialog());
	    	comboDialog.setModal(true);
	    	comboDialog.setVisible(true);
	    	if( comboDialog.isOkPressed()){
	    		return comboDialog.getSelections();
	    	} else {
	    		return null;
	    	}
	    }
	    
	    
	    /**
	     * Splits the current cell text on |. "a|b" gives [a, b], and null or blank text gives an
	     * empty array, so the picker opens with nothing selected.
	     */
	    public Object[] getCurrPickListSelection() {
	    	Object[] sels = new String[0];
	    	AbstractRuleParamTableModel model = (AbstractRuleParamTableModel)table.getModel();
	    	Object value = model.getValueAt(row, col);
	    	if (value !=null && !value.toString().trim().equals("")) { //$NON-NLS-1$
	    		sels = value.toString().split("\\|"); //$NON-NLS-1$
	    	}
	    	return sels;
	    }
	    
	    /**
	     * Reads the same nodes entry in manager.values that the type 4 button writes.
	     */
	    public Object[] getCurrServersPickListSelection(){
	    	String[] servers = CCObject.getAttributeArray(manager.values, "nodes", "node");
	    	return servers;
	    }
	    
	    public Object[] getCurrServerGroupsPickListSelection(){
	    	String[] groups = CCObject.getAttributeArray(manager.values, "serverGroups", "serverGroup");
	    	return groups;
	    }
	    
	    /**
	     * Joins the picks with | into column 2 and shows them on the button. Event type picks are
	     * stored as ids but shown by their idMap names, so [e1, e2] stores e1|e2 and shows the two
	     * names. A null selection changes nothing.
	     */
	    public void setSelectionFromPickList(Object[] servers, int type) {
	    	AbstractRuleParamTableModel model = (AbstractRuleParamTableModel)table.getModel();
			StringBuffer value = new StringBuffer();
			if (servers != null) {
			    for (int i=0; i < servers.length; i++) {
			        value.append(servers[i].toString());
			        if (i <servers.length -1 ) {
			        	value.append("|"); //$NON-NLS-1$
			        }
			    }
			    StringBuffer bttnValue = new StringBuffer(value.toString());
                if(type==13){ //event types are shown by their names
                	bttnValue = new StringBuffer();
                	for (int i=0; i < servers.length; i++) {
    			        bttnValue.append(idMap.get(servers[i].toString()));
    			        if (i <servers.length -1 ) {
    			        	bttnValue.append("|"); //$NON-NLS-1$
    			        }
    			    }
                }
			    model.setValueAt(value.toString(), row, 2);
			    button.setText(bttnValue.toString());                
			    model.fireTableRowsUpdated(row, row);
			}			
	    }
	    
	    /**
	     * Stores servers and groups as two bracketed | lists: servers [a, b] with groups [g] give
	     * "( a|b ) ( g )". A null array leaves out its part. The model value and the button text
	     * are the same string.
	     */
	    public void setSelectionFromServersAndGroups(Object[] servers, Object[] groups){
	    	AbstractRuleParamTableModel model = (AbstractRuleParamTableModel)table.getModel();
			StringBuffer value = new StringBuffer();
			if (servers != null) {
				value.append( "( " );
			    for (int i=0; i < servers.length; i++) {
			        value.append(servers[i].toString());
			        if (i <servers.length-1 ) {
			        	value.append("|"); //$NON-NLS-1$
			        }
			    }
			    value.append( " ) " );
			}
			if (groups != null) {
				value.append( "( " );
			    for (int i=0; i < groups.length; i++) {
			        value.append(groups[i].toString());
			        if (i <groups.length-1 ) {
			        	value.append("|"); //$NON-NLS-1$
			        }
			    }
			    value.append( " )" );
			}
			if(servers!=null && servers.length==0 && groups!=null && groups.length==0){ //nothing selected: show an empty value instead of " ( ) ( ) "
				value = new StringBuffer("");
			}
			StringBuffer bttnValue = new StringBuffer(value.toString());
			model.setValueAt(value.toString(), row, 2);
			button.setText(bttnValue.toString());                
			model.fireTableRowsUpdated(row, row);	    	
	    }

		/**
		 * An operation that contains neither equals nor matches always gets the text field, even
		 * for picker types. Otherwise, including a null operation, types 3, 4 and 13 get the
		 * button and the rest get the text field. The message id key gets a panel holding the text
		 * field and the lookup button, sized to the column's maximum width.
		 */
		public Component getTableCellEditorComponent(
				JTable table, Object value, boolean isSelected, 
				int row, int column) {
			this.row =row;
			this.col = column;
			if ( p != null ) {
				p.setVisible(false);
			}
			if ( model != null ) {
				String key = (String)table.getValueAt(row, 0);	
				type = model.getTagType(key);
				String op = (String)model.getValueAt(row, 1);
				operation = op; 
				if (op != null && op.toLowerCase().indexOf("equals") == -1 //$NON-NLS-1$
						&& op.toLowerCase().indexOf("matches") == -1 ){ //$NON-NLS-1$
					text.setText((String)value);
					if (key != null && (key.equals("messageId") || key.equals("Message Id"))) { //$NON-NLS-1$ //$NON-NLS-2$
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
				JComponent comp = (type == 3 ||
						           type == 4 ||
						           type == 13) ? button : text;
				if (comp instanceof JButton) {
					((JButton)comp).setText((String)value);
					// Event type values hold ids joined by |, so the button shows their idMap
					// names instead.
					if(type==13) {
						if(value !=null && value.toString().length()>0){
					       StringBuffer value1 = new StringBuffer("");
					       String[] sels = value.toString().split("\\|"); //$NON-NLS-1$
			               for (int i=0; i < sels.length; i++) {
			                  value1.append(idMap.get(sels[i].toString()));
			                  if (i <sels.length -1 ) {
			        	         value1.append("|"); //$NON-NLS-1$
			                  }
			               }
                           ((JButton)comp).setText(value1.toString());
						}
					}
					return comp;
				} else if (comp instanceof JTextField) {
					((JTextField)comp).setText((String)value);
					if (key != null && (key.equals("messageId") || key.equals("Message Id"))) { //$NON-NLS-1$ //$NON-NLS-2$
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
			// Reached only when model is null, that is, for an editor built without a table.
			return text;
		}

		public Object getCellEditorValue() {
			String key = (String)table.getValueAt(row, 0);        				
			int type = model.getTagType(key);
			JComponent comp = text;
			String op = (String)model.getValueAt(row, 1);
			operation = op;
			// The button is read for a null operation or one containing "equals" or "matches", as the
			// editor shows it; for any other operation the text field's text is returned.
			if (op == null || (op.toLowerCase().indexOf("equals") != -1 || op.toLowerCase().indexOf("matches") != -1)) { //$NON-NLS-1$ //$NON-NLS-2$
				comp = (type == 3 || 
						type == 4 ||
						type == 13) ? button : text;
			}
			// For type 13 the model value is returned rather than the button text, because the
			// button shows names while the cell keeps ids. For types 3 and 4, the button text is
			// the value the pickers stored.
			if (comp instanceof JButton) {
				if(type==13){
					Object value = model.getValueAt(row, col);
					return value;
				}else{
					return ((JButton)comp).getText();
				}
			} else if (comp instanceof JTextField) {
				return ((JTextField)comp).getText();
			}
			return ""; //$NON-NLS-1$
		}        

		
	}
	
	/**
	 * Colours the name red, with the model's message as tooltip, for rows found in
	 * getInvalidRowsMap, and restores the table's foreground otherwise. When the map is empty, any
	 * p that is showing is hidden.
	 */
	public class NameCellRenderer extends DefaultTableCellRenderer {
		JTable table;
		Color normal, error;
		JScrollPane scroll;
		public NameCellRenderer(JTable table, JScrollPane scroll) {
			super();
			this.table = table;
			this.scroll = scroll;
			normal = table.getForeground();
			error = Color.RED;
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			AbstractRuleParam2TableModel model = (AbstractRuleParam2TableModel)table.getModel();
			Map<Integer, String> m = model.getInvalidRowsMap();
			
			if ( m.containsKey(Integer.valueOf(row)) ) {
				comp.setForeground(error);
				((JComponent)comp).setToolTipText(m.get(Integer.valueOf(row)));
				if ( p != null && p.isVisible() ) return comp;
			} else {
				comp.setForeground(normal);
				((JComponent)comp).setToolTipText(null);
			}
			if ( m.size() == 0 ) {
				if ( p != null ) {
					p.setVisible(false);
				}
			}
			return comp;
		}
		private void displayComment(int row, String msg) {
			p = new CCCommentPopUp(msg, scroll);
			if ( table.isVisible() && panel.isVisible() ) {
				p.show(table, scroll.getWidth(), row * 15);
				table.grabFocus();
			}
		}
	}
	
	/**
	 * Works like the name renderer, but an invalid row also shows its message through
	 * displayComment, unless a p is already visible, so a visible one is not replaced.
	 */
	public class OperationCellRenderer extends DefaultTableCellRenderer {
		JTable table;
		Color normal, error;
		JScrollPane scroll;
		public OperationCellRenderer(JTable table, JScrollPane scroll) {
			super();
			this.table = table;
			this.scroll = scroll;
			normal = table.getForeground();
			error = Color.RED;
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			AbstractRuleParam2TableModel model = (AbstractRuleParam2TableModel)table.getModel();
			Map<Integer, String> m = model.getInvalidRowsMap();

			if ( m.containsKey(Integer.valueOf(row)) ) {
				comp.setForeground(error);
				((JComponent)comp).setToolTipText(m.get(Integer.valueOf(row)));
				if ( p != null && p.isVisible() ) return comp;
				displayComment(row, m.get(Integer.valueOf(row)));
			} else {
				comp.setForeground(normal);
				((JComponent)comp).setToolTipText(null);
			}
			if ( m.size() == 0 ) {
				if ( p != null ) {
					p.setVisible(false);
				}
			}
			
			return comp;
		}
		/**
		 * Replaces p with a new CCCommentPopUp and passes the table, the scroll pane width and row
		 * times 15, so row 3 gets 45. It is shown only while both the table and the panel are
		 * visible.
		 */
		private void displayComment(int row, String msg) {
			p = new CCCommentPopUp(msg, scroll);
			if ( table.isVisible() && panel.isVisible() ) {
				p.show(table, scroll.getWidth(), row * 15);
				table.grabFocus();
			}
		}
	}

	/**
	 * Starts each cell in the normal colour, then checks the value. A non-integer returnCode under
	 * an operation coded above 2 turns red, and a type 1 value that fails validNumber turns red
	 * with the exception message as tooltip. Blank values return before any check, including the
	 * invalid rows map.
	 */
	public class ValueCellRenderer extends DefaultTableCellRenderer {
		JTable table;
		Color normal, error;
		JScrollPane scroll;

		public ValueCellRenderer(JTable table, JScrollPane scroll) {
			super();
			this.table = table;
			this.scroll = scroll;
			normal = table.getForeground();
			error = Color.RED;
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			try {
				comp.setForeground(normal);
				if ( comp instanceof JComponent ) ((JComponent)comp).setToolTipText(null);
				AbstractRuleParam2TableModel model = (AbstractRuleParam2TableModel)table.getModel();
				String cellValue = (String)model.getValueAt(row, 2);
				cellValue = cellValue.trim();
				if (cellValue.equals("")) {
					return comp;
				}
				String name = (String)model.getValueAt(row, 0);
				int type = model.getTagType(name);
				if ( model.getName(name) != null && model.getName(name).equals("returnCode") ) {
					boolean validInt = false;
					try {
						Integer.parseInt(cellValue);
						validInt = true;
					} catch (NumberFormatException ex) {
					}
					if (!validInt ) {
						String op = (String)model.getValueAt(row, 1);
						if ( model.getOperation(op) > 2 ) {
							comp.setForeground(error);
							if ( comp instanceof JComponent ) {
								((JComponent)comp).setToolTipText("");
							}
						}
					}    		
				} else if ( type == 1 ) { //int
					validNumber(name, cellValue);
				}
				
				// Shows event type ids by name, as the editor's button does.
				if(type==13 && value != null) { //event types are shown by their names
			       StringBuffer value1 = new StringBuffer();
			       String[] sels = value.toString().split("\\|"); //$NON-NLS-1$
	               for (int i=0; i < sels.length; i++) {
	                  value1.append(idMap.get(sels[i].toString()));
	                  if (i <sels.length -1 ) {
	        	         value1.append("|"); //$NON-NLS-1$
	                  }
	               }
	               ((JLabel)comp).setText(value1.toString());
				}
			
				Map<Integer, String> m = model.getInvalidRowsMap();
				if ( m.containsKey(Integer.valueOf(row)) ) {
					comp.setForeground(error);
					((JComponent)comp).setToolTipText(m.get(Integer.valueOf(row)));
					if ( p != null && p.isVisible() ) return comp;
					displayComment(row, m.get(Integer.valueOf(row)));
				} else {
					comp.setForeground(normal);
					((JComponent)comp).setToolTipText(null);
				}
				if ( m.size() == 0 ) {
					if ( p != null ) {
						p.setVisible(false);
					}
				}
			} catch (CCException ccex) {
				comp.setForeground(error);
				if ( comp instanceof JComponent ) ((JComponent)comp).setToolTipText(ccex.getMessage());
			}
			return comp;
		}
		/**
		 * Unlike the operation renderer, this one shows p only when the table also has focus; p is
		 * still replaced when it is not shown.
		 */
		private void displayComment(int row, String msg) {
			p = new CCCommentPopUp(msg, scroll);
			if ( table.isVisible() && panel.isVisible() && table.hasFocus() ) {
				p.show(table, scroll.getWidth(), row * 15);
				table.grabFocus();
			}
		}
	}
	
	/**
	 * Null until setValues or getValues has found the table.
	 */
	public JTable getParamTable() {
		return paramTable;
	}
	

}
