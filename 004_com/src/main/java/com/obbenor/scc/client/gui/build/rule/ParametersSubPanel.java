package com.obbenor.scc.client.gui.build.rule;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.rule.AbstractRuleParamTableModel;
import com.obbenor.scc.client.gui.rule.MetadataRuleParamTableModel;
import com.obbenor.scc.client.gui.rule.RuleParamTableModel;
import com.obbenor.scc.client.gui.util.CCJComboBoxWithTooltip;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.EventObject;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * 
 * Panel, with the rule parameters, for rule.
 * 
 */
public class ParametersSubPanel extends SubPanel {

	private static final Logger logger = Logger.Factory.getLogger(ParametersSubPanel.class);

	protected JTable paramTable;

	private final MouseMotionAdapter hoverListener = new MouseMotionAdapter() {
		@Override
		public void mouseMoved(MouseEvent e) {
			hover(e);
		}
	};

	/**
	 * The extra tag lists "_matchText", which getValues writes next to "match".
	 */
	public ParametersSubPanel(PanelManager manager) {
		super(manager, "parameters");
		addXmltags = new String[]{"_matchText"};
	}

	/**
	 * Builds a new model for every call, loads it, then rebuilds the editors. A CCException is
	 * only logged, so the table keeps whatever state it reached.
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
			// A manager name containing "meta" in any case selects the metadata model. A null name
			// selects the plain rule model.
			if (null != manager.getName() && (manager.getName().toLowerCase()).indexOf("meta") >= 0) {
				model = new MetadataRuleParamTableModel(values);
			} else {
				model = new RuleParamTableModel(values);
			}
			// The model is set before setData and initTable. setModel rebuilds the table columns,
			// which would drop any editors set earlier. initTable also reads label names and
			// keywords from this model.
			paramTable.setModel(model);
			model.setData(match, values);
			initTable(paramTable);
		} catch (com.obbenor.scc.client.proxy.CCException ccex) {
			logger.debug("setValues() failure: ", ccex);
		}
	}

	public void onDelete(ActionEvent event) {
		JTable paramTable = (JTable) event.getSource();
		AbstractRuleParamTableModel model = (AbstractRuleParamTableModel) paramTable.getModel();
		int row = paramTable.getSelectedRow();
		if (row >= 0 && row < model.getRowCount() - 1) // don't delete null row
			model.removeRow(row);
	}

	public void onEscape(ActionEvent event) {
		JTable paramTable = (JTable) event.getSource();
		paramTable.clearSelection();
	}

	/**
	 * Always works on the table held in the "paramTable" scroll pane, whichever table is passed
	 * in.
	 */
	public void initTable(JTable paramTable) {

		// Pull table resources.
		int rows = rf.getInt("rule.param.rows", 10);

		CCScrollPane scroll = (CCScrollPane) getComponentByName("paramTable");
		paramTable = (JTable) scroll.getComp();

		// Size the table.
		JTableHeader header = paramTable.getTableHeader();
		// Height fits a fixed number of rows plus the header. For example, 10 rows at 20 pixels
		// gives 200 plus the header height.
		paramTable.setRowHeight(20);
		Dimension dim = new Dimension(scroll.getWidth(), rows * paramTable.getRowHeight() + header.getHeight());
		// Minimum, preferred and maximum sizes are equal, so the layout cannot stretch or shrink
		// the table.
		scroll.setMinimumSize(dim);
		scroll.setPreferredSize(dim);
		scroll.setMaximumSize(dim);

		paramTable.setSurrendersFocusOnKeystroke(true); // this could adversely affect keystrokes in cell editors--editors with multiple values.

		// You have to disable column DnD, because the table will get all
		// the keyboard actions and then any keystrokes in the cell editors
		// will get screwed up.
		paramTable.getTableHeader().setReorderingAllowed(false);

		// No row selection.
		paramTable.setRowSelectionAllowed(false);


		// Define the cell editors.
		TableColumnModel colModel = paramTable.getColumnModel();
		TableColumn column;
		// Column 1: drop down of valid names.
		column = colModel.getColumn(0);
		AbstractRuleParamTableModel model = (AbstractRuleParamTableModel) paramTable.getModel();
		CCJComboBoxWithTooltip combo = new CCJComboBoxWithTooltip(model.getLabelNames(), model.getKeywords());
		column.setCellEditor(new NameCellEditor(paramTable, combo));

		// Column 2: operators. Set by name.
		column = colModel.getColumn(1);
		column.setCellEditor(new OperationCellEditor(paramTable));

		// Column 3: values. Set by name.
		column = colModel.getColumn(2);
		column.setCellEditor(new DefaultCellEditor(new JTextField()));
		column.setCellRenderer(new ValueCellRenderer(paramTable));

		paramTable.setEnabled(true);
		paramTable.setFocusable(true);

		// Mouse roll-over support so that tooltip flies.
		if (paramTable.isEnabled()) {
			paramTable.removeMouseMotionListener(hoverListener);
			paramTable.addMouseMotionListener(hoverListener);
		}
	}

	/**
	 * Puts the cell under the mouse into editing so its editor component, with its tooltip, is
	 * shown. Off the rows the row index is -1, and editCellAt then does nothing.
	 */
	protected void hover(MouseEvent e) {
		int row = paramTable.rowAtPoint(e.getPoint());
		int col = paramTable.columnAtPoint(e.getPoint());
		paramTable.editCellAt(row, col);
	}

	// The name (label+value) column editor.
	public class NameCellEditor extends DefaultCellEditor implements TableCellEditor {

		JTable table;
		int row, col; // The row, column that triggered this.
		String labelName;

		public NameCellEditor(JTable table, JComboBox combo) {
			super(combo);
			this.table = table;
		}

		// The value parameter is the old name (label+value) in the row.
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
			this.table = table;
			this.row = row;
			this.col = col;
			this.labelName = (String) table.getValueAt(row, col);
			return super.getTableCellEditorComponent(table, value, isSelected, row, col);
		} // getTableCellEditorComponent

		@Override
		public boolean isCellEditable(EventObject anEvent) {
			return true;
		}

		@Override
		public boolean shouldSelectCell(EventObject anEvent) {
			return true;
		}


		// Check for type change and act accordingly.
		public boolean stopCellEditing() {
			AbstractRuleParamTableModel model = (AbstractRuleParamTableModel) table.getModel();
			String newLabelName = (String) this.getCellEditorValue();

			// Type changed on drop down.
			if (labelName!=null && !labelName.equals(newLabelName)) {
				if ((model.getTagType(labelName) != model.getTagType(newLabelName))) {
					model.setValueAt("", row, 1);
					model.setValueAt("", row, 2);
					model.fireTableRowsUpdated(row, row); // so that the rest of the screen gets redrawn.
				}
			}

			// We want to remove the row if it is not the last row.
			boolean stopEdit = super.stopCellEditing();
			String name = (String) this.getCellEditorValue();
			if (row < model.getRowCount() - 1) {
				if (name.trim().equals("")) {
					model.removeRow(row);
				}
			}
			return stopEdit;
		} // stopCellEditing()
	} // NameCellEditor



	// The operation (equals, greater, etc.) column editor.
	public class OperationCellEditor extends DefaultCellEditor implements TableCellEditor {

		JTable table;
		String[] intOperations;
		String[] stringOperations;

		/**
		 * Operation lists come from comma-separated strings, so "a,b" gives two entries.
		 */
		public OperationCellEditor(JTable table) {
			super(new JComboBox());
			this.table = table;
			String intOps = cc.getRuleMatchKeyInfo().getMatchIntOperations();
			intOperations = intOps.split(",");
			String stringOps = cc.getRuleMatchKeyInfo().getMatchStringOperations();
			stringOperations = stringOps.split(",");

			Object editorValue = getComponent();
			if (editorValue instanceof JComboBox) { // so that we add a row if needed.
				JComboBox combo = (JComboBox) editorValue;
				// The model is captured when the editor is built. initTable builds a new editor
				// after every setModel, so this is the current model.
				final TableModel model = table.getModel();
				combo.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (model instanceof AbstractRuleParamTableModel) {
							// The model is an AbstractRuleParamTableModel but can be a MetadataRuleParamTableModel.
							AbstractRuleParamTableModel abTableModel = (AbstractRuleParamTableModel) model;
							int lastRow = abTableModel.getRowCount() - 1;
							// A row is appended only when the last row is not empty and
							// isNonEmptyNameInRow is false for it.
							if ((!abTableModel.isEmptyRow(lastRow)) && (!abTableModel.isNonEmptyNameInRow(lastRow))) { // only add row if name, value not set.
								abTableModel.addRow();
							}
						}
					}
				});
			} // if editor is JComboBox.
		}

		/**
		 * The option list is rebuilt at every edit start from the tag type of the name in column
		 * 0. Type 1 gets the integer operations; any other type gets the string operations.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
			// Get current name and type.
			String labelName = (String) table.getValueAt(row, 0);
			AbstractRuleParamTableModel model = (AbstractRuleParamTableModel) table.getModel();
			int type = model.getTagType(labelName);
			String[] options = (type == 1) ? intOperations : stringOperations;

			// Get editor, set value list.
			JComboBox combo = (JComboBox) editorComponent;
			combo.setModel(new DefaultComboBoxModel<String>(options));

			return super.getTableCellEditorComponent(table, value, isSelected, row, col);
		} // getTableCellEditorComponent

		@Override
		public boolean isCellEditable(EventObject anEvent) {
			return true;
		}

		@Override
		public boolean shouldSelectCell(EventObject anEvent) {
			return true;
		}
	} // OperationCellEditor



	// The value column renderer. Here we have to set the tooltip and error trapping.
	public class ValueCellRenderer extends DefaultTableCellRenderer {
		JTable table;
		Color normal, error;

		public ValueCellRenderer(JTable table) {
			this.table = table;
			normal = table.getForeground();
			error = Color.RED;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			try {
				comp.setForeground(normal);
				if (comp instanceof JComponent) {
					((JComponent) comp).setToolTipText(null); // We always null message. Set to get > 1 tool tip.
				}

				AbstractRuleParamTableModel model = (AbstractRuleParamTableModel) table.getModel();
				// Always reads column 2; this renderer is only installed on the value column.
				String cellValue = (String) model.getValueAt(row, 2);
				cellValue = cellValue.trim();

				// Blank value cell. You can't make the determination of error.
				if (cellValue.equals("")) { // If blank just display
					return comp; // That's all.
				}

				// If returnCode do things differently.
				String name = (String) model.getValueAt(row, 0);
				// For returnCode, a non-integer is marked only when the operation code is above 2.
				// For other type 1 names, a parse failure throws and is shown in red with its
				// message.
				if (model.getName(name).equals("returnCode")) {
					// Check that returnCode is numeric.
					boolean validInt = false;
					try {
						Integer.parseInt(cellValue);
						validInt = true;
					} catch (NumberFormatException ex) { ; }

					if (!validInt) { // Value is not an integer, so perhaps operation shouldn't be > less than.
						String op = (String) model.getValueAt(row, 1);
						if (model.getOperation(op) > 2) {
							comp.setForeground(error);
							if (comp instanceof JComponent) {
								((JComponent) comp).setToolTipText("");
							}
						}
					}
				} else { // normal test
					int type = model.getTagType(name);
					if (type == 1) {
						validNumber(name, cellValue);
					}
				}
			} catch (com.obbenor.scc.client.proxy.CCException ccex) {
				comp.setForeground(error);
				if (comp instanceof JComponent) {
					((JComponent) comp).setToolTipText(ccex.getMessage());
				}
			}
			return comp;
		} // getTableCellRendererComponent
	} // ValueCellRenderer

	/**
	 * An edit in progress must be committed before the match string is read. editCellAt stops the
	 * current editor first, even when row + 1 is past the last row.
	 */
	public void getValues(Map values) {
		// The match property has to be set by the last cell editing.
		// First, trigger a stopCellEditing.
		try {
			if (paramTable == null) {
				CCScrollPane scroll = (CCScrollPane) getComponentByName("paramTable");
				paramTable = (JTable) scroll.getComp();
			}
			int row = paramTable.getEditingRow();
			int col = paramTable.getEditingColumn();

			Object oModel = paramTable.getModel();
			if (oModel instanceof AbstractRuleParamTableModel) {
				AbstractRuleParamTableModel model = (AbstractRuleParamTableModel) oModel;
				// If row is -1, no current edit.
				if (row >= 0 && row < model.getRowCount()) { // If we are in a valid cell.
					// An editing column outside 0 to 2 falls back to column 0.
					if (col < 0 || col > 2) { // Nix edit.
						col = 0;
					}
					paramTable.editCellAt(row + 1, col);
				}

				String match = model.getMatchString();
				logger.debug("Match String: " + match);
				values.put("match", match);
				values.put("_matchText", model.getMatchText());
			}
		} catch (Exception ex) {
			// Any failure is only logged; "match" and "_matchText" are then left unchanged.
			logger.debug("getMatchString() failed: ", ex);
		}
	}

	public void validate(Map values) throws CCException {
		// Declared outside the try so the failing row is known in the catch.
		int row = 0;
		try {
			// Because you can't toss an exception on a stop edit, rows are validated here.
			AbstractRuleParamTableModel model = (AbstractRuleParamTableModel) paramTable.getModel();
			int rows = model.getRowCount();
			for (row = 0; row < rows; ++row) {
				validateRow(model, row);
			}
		} catch (CCException ccex) {
			// Opens the value cell of the failing row and selects its text, then rethrows so the
			// caller still sees the error.
			paramTable.editCellAt(row, 2);
			Component comp = paramTable.getEditorComponent();
			if (comp instanceof JTextField) {
				comp.requestFocus();
				((JTextField) comp).selectAll();
			}
			throw ccex;
		}
	}

	protected void validateRow(AbstractRuleParamTableModel model, int row) throws CCException {

		// Empty rows are skipped, so the trailing entry row never fails.
		if (model.isEmptyRow(row)) {
			return;
		}

		// Get the three columns.
		String cellValue = (String) model.getValueAt(row, 2);
		String name = (String) model.getValueAt(row, 0);
		int type = model.getTagType(name);

		// If returnCode do things differently.
		if (model.getName(name).equals("returnCode")) {
			// Check that returnCode is numeric.
			boolean validInt = false;
			try {
				Integer.parseInt(cellValue);
				validInt = true;
			} catch (NumberFormatException ex) { ; }

			// Value is not an integer, so perhaps operation shouldn't be > less than.
			if (!validInt) {
				String op = (String) model.getValueAt(row, 1);
				if (model.getOperation(op) > 2) {
					throw new CCException("msg.InvalidReturnCode", name);
				}
			}
		} else if (type == 1) {
			validNumber(name, cellValue);
		}

		// Check the operation column.
		String op = (String) model.getValueAt(row, 1);
		if (op == null || op.trim().length() == 0) {
			throw new CCException("msg.InvalidReturnCode", name);
		}

	} // validateRow()

	/**
	 * Surrounding spaces are ignored, so " 42 " gives 42. Any failure, including null input,
	 * throws msg.InvalidNumberString with the name.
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

	public JTable getParamTable() {
		return paramTable;
	}
}
