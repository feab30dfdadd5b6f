/*
 * Drives the report-criteria step: a parameter table of search criteria and a maximum-records
 * field, both backed by the manager's value map. Criteria rows live in that map under keys
 * containing '-'. init reads the server's record limit, installs a custom editor and renderer on
 * the table and fills it through setReportCriteria. setValues rebuilds the table and fills the
 * limit field; getValues removes every '-' key before the table and the limit are read back into
 * the map. Key cells are edited through a button that opens a parameter selection dialog, and the
 * remove-row button asks for confirmation before it clears and deletes a row.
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
import com.obbenor.scc.client.proxy.ControlCenterProxy;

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
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * <p>
 * Title: ReportsDynamicKeyCriteriaSubPanel
 * </p>
 * 
 * <p>
 * Description: This is the sub panel for specifying the report search criteria
 * for Dynamic keys.
 * </p>
 */
@SuppressWarnings({ "rawtypes", "unchecked", "unused", "serial" })
public class ReportsDynamicKeyCriteriaSubPanel extends SubPanel {

	protected CCJParamTable paramTable;

	// Used as is when the agent call fails; it is both the upper bound checked by validate and the
	// text shown when no maxrecords value is stored.
	private int reportRecordLimit = 5000;

	public ReportsDynamicKeyCriteriaSubPanel(PanelManager manager) {
		super(manager, "dynafilterpanel");
	}

	public void init() {

		super.init();

		try {
			// A CCException here is swallowed, so the limit stays at 5000.
			reportRecordLimit = ControlCenterProxy.getAgent()
					.getReportRecordLimit();
		} catch (CCException e1) {
		}

		CCScrollPane scroll = null;

		setComponentValue("filter", manager.getValues());
		scroll = (CCScrollPane) panel.getComponentByName("filter");
		// The editor, renderer and initial fill are installed only when a scroll pane is found
		// under "filter"; otherwise paramTable stays null.
		if (scroll instanceof JScrollPane) {
			((CCJParamTable) scroll.getComp()).setDialog(manager.getDialog());
			paramTable = (CCJParamTable) scroll.getComp();
			paramTable.setNameEditor(new ValueCellEditor(paramTable));
			paramTable.setNameRenderer(new ValueCellRenderer(paramTable));
			setReportCriteria();
		}

		// remove row button
		JButton removeRowBtn = (JButton) panel.getComponentByName("_removerow");
		if (removeRowBtn instanceof JButton) {

			removeRowBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					// Only the row currently being edited counts as selected; with no such row the
					// error dialog in the else branch is shown instead.
					int row = paramTable.getEditingRow();
					if (row != -1) {
						// Stop editing before reading the row values
						paramTable.getCellEditor(row,
								paramTable.getEditingColumn())
								.stopCellEditing();

						Object key = paramTable.getValueAt(row, 0);
						Object op = paramTable.getValueAt(row, 1);
						Object value = paramTable.getValueAt(row, 2);

						// Nulls become empty strings so that toString can be called on each one
						// when the message placeholders are filled.
						if (key == null) {
							key = "";
						}
						if (op == null) {
							op = "";
						}
						if (value == null) {
							value = "";
						}

						// A row with an empty key is neither confirmed nor changed, so clicking
						// remove on a blank row does nothing.
						if (key != null && key.toString().length() > 0) {
							String msg = rf.getString("deletingrow.msg");
							msg = msg.replace("%key%", key.toString());
							msg = msg.replace("%operator%", op.toString());
							msg = msg.replace("%value%", value.toString());

							int retVal = CCJOptionPane.showConfirmDialog(
									manager.getDialog(), msg,
									rf.getString("removefiltercriteria.msg"),
									JOptionPane.OK_CANCEL_OPTION);

							if (retVal == JOptionPane.OK_OPTION) {
								paramTable.setValueAt(null, row, 0);
								paramTable.setValueAt(null, row, 1);
								paramTable.setValueAt(null, row, 2);
								ParamTableModel model = (ParamTableModel) paramTable
										.getModel();
								// The last row is only cleared, never removed, and neither is a
								// lone row, so the table always keeps one row. Example: with 3
								// rows, row 0 or 1 is removed, while row 2 is just blanked.
								if (row < (model.getRowCount() - 1)
										&& model.getRowCount() > 1) {
									model.removeRow(row);
								}
							}
						}
					} else {
						String msg = rf.getString("selectrowtoremove.msg");
						CCJOptionPane
								.showMessageDialog(
										manager.getDialog(),
										msg,
										rf.getString("removefiltercriteriaerror.msg"),
										JOptionPane.ERROR_MESSAGE);
					}
				}
			});
		}

	}

	// Clearing the old '-' entries first means rows deleted in the table do not survive. Example:
	// a map holding "reporttype" and "a-1" loses "a-1", then the table writes back only the rows
	// it still holds.
	public void getValues(Map values) {

		// drop the previously stored criteria entries (keys containing '-')
		List<Object> keysToRemove = new ArrayList<Object>();

		Set<?> keys = values.keySet();
		Iterator<?> iterator = keys.iterator();
		while (iterator.hasNext()) {
			Object key = iterator.next();
			if (key.toString().contains("-")) {
				keysToRemove.add(key);
			}
		}

		Iterator<?> iterator1 = keysToRemove.iterator();
		while (iterator1.hasNext()) {
			Object object = iterator1.next();
			values.remove(object);
		}

		getComponentValue("filter", values);

		getComponentValue("maxrecords", values);
	}

	public void setValues(Map values) {

		setReportCriteria();

		// A missing or empty maxrecords falls back to the limit as text, for example "5000".
		if (values.get("maxrecords") != null
				&& values.get("maxrecords").toString().length() != 0) {
			setComponentValue("maxrecords", values);
		} else {
			setComponentValue("maxrecords", "" + reportRecordLimit);

		}

		String id = (String) values.get("reporttypevalue");
		String icon = (String) values.get("_type");

		setIconAndLabel(id, icon);
	}

	public void validate(Map values) throws CCException {
		Validator val = new Validator(values);

		// The limit read in init is the upper bound, so a server limit lower than the stored value
		// makes an earlier value fail here.
		val.checkNumber("maxrecords", 1, reportRecordLimit);
	}

	// Edits the key column through a button showing the cell text; clicking it opens the pick
	// list. The row and col fields are set by getTableCellEditorComponent and read later by the
	// button listener and stopCellEditing.
	public class ValueCellEditor extends javax.swing.AbstractCellEditor
			implements TableCellEditor {

		final CCJParamTable table;
		ParamTableModel model;

		JButton pickListButton = new JButton();
		JButton dateBttn = new JButton();
		JButton filterDateBttn = new JButton();
		CCJComboBox combo = new CCJComboBox();

		// Delegate
		EditorDelegate delegate;
		String labelName;
		String tagName;
		int row;
		int col;
		boolean isSelected = true;

		public ValueCellEditor(CCJParamTable table) {

			this.table = table;
			this.model = (ParamTableModel) table.getModel();

			dateBttn.setHorizontalAlignment(JButton.LEFT);
			filterDateBttn.setHorizontalAlignment(JButton.LEFT);
			pickListButton.setHorizontalAlignment(JButton.LEFT);
			pickListButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The value at the edited cell is passed as the current selection; if the
					// dialog returns null, setSelectionFromPickList leaves the cell unchanged.
					setSelectionFromPickList(showPickList(getCurrSelection(),
							"selectConfigParam"));
				}
			});
		}

		public Object getCurrSelection() {
			ParamTableModel model = (ParamTableModel) table.getModel();
			Object value = model.getValueAt(row, col);
			return value;
		}

		public void setSelectionFromPickList(Object obj) {

			ParamTableModel model = (ParamTableModel) table.getModel();
			if (obj != null) {
				// The choice always goes to column 0 of the edited row, whatever column is being
				// edited.
				model.setValueAt(obj, row, 0);
				pickListButton.setText(obj.toString());
				model.fireTableRowsUpdated(row, row);
			}
		}

		// Implementing a cell editor
		public java.awt.Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int col) {

			this.row = row;
			this.col = col;

			this.isSelected = isSelected;
			if (value != null) {
				pickListButton.setText(value.toString());
			} else {
				pickListButton.setText(null);
			}

			// Component to be returned
			java.awt.Component comp = pickListButton;

			return comp;
		}

		// Implementing cell editor
		public Object getCellEditorValue() {
			// The value is the button text, so the editor yields a String or null, not the object
			// chosen in the dialog.
			return pickListButton.getText();
		}

		public boolean stopCellEditing() {

			ParamTableModel model = (ParamTableModel) table.getModel();

			Object value = getCellEditorValue();
			// When the button text is null nothing is written back, but editing still ends through
			// super.stopCellEditing.
			if (value != null) {
				model.setValueAt(value, row, 0);
				model.fireTableRowsUpdated(row, row);
			}

			boolean stopEdit = super.stopCellEditing();

			return stopEdit;
		}

		public boolean isCellEditable(java.util.EventObject anEvent) {
			return true;
		}

		public boolean shouldSelectCell(java.util.EventObject anEvent) {
			return true;
		}

	}

	// Holds a value and ends editing on its owning editor whenever it receives an action or item
	// event.
	protected class EditorDelegate implements ActionListener, ItemListener,
			Serializable {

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

		public void cancelCellEditing() {
		}

		public void actionPerformed(ActionEvent e) {
			editor.stopCellEditing();
		}

		public void itemStateChanged(ItemEvent e) {
			editor.stopCellEditing();
		}
	}

	// Draws cells in the normal colour, or in red with the exception message as tooltip if reading
	// the row's column 2 throws.
	public class ValueCellRenderer extends DefaultTableCellRenderer {

		JTable table;
		Color normal;
		Color error;

		public ValueCellRenderer(JTable table) {
			this.table = table;
			normal = table.getForeground();
			error = Color.RED;
		}

		public java.awt.Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {
			java.awt.Component comp = super.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, col);
			try {
				// The renderer reuses one component for all cells, so colour and tooltip are reset
				// on every call; otherwise a red cell would tint the cells drawn after it.
				comp.setForeground(normal); // Default behaviour
				if (comp instanceof JComponent) {
					((JComponent) comp).setToolTipText(null);
				}

				ParamTableModel model = (ParamTableModel) table.getModel();
				String cellValue;

				if (model.getValueAt(row, 2) == null) {
					cellValue = "";
				} else {
					cellValue = model.getValueAt(row, 2).toString();
				}

				cellValue = cellValue.trim();
			} catch (Exception ccex) {
				comp.setForeground(error);
				if (comp instanceof JComponent) {
					((JComponent) comp).setToolTipText(ccex.getMessage());
				}
			}
			return comp;
		}

	}

	// Builds a fresh model for the current report type. Its rows are the values of every manager
	// key containing '-', in key-set iteration order. initTable runs after the model swap so the
	// table is set up for the new model.
	private void setReportCriteria() {

		String reportType = (String) manager.getValues().get("reporttype");
		
		ParamTableModel model = new ParamTableModel(rf, reportType,
				new ArrayList());

		// set the data
		Set keys = manager.getValues().keySet();
		Iterator keyit = keys.iterator();
		List data = new ArrayList();
		while (keyit.hasNext()) {

			String key = (String) keyit.next();

			if (key.toString().contains("-")) {

				data.add(manager.getValues().get(key));
			}
		}
		model.setData(data);
		paramTable.setModelNoRendererUpdate(model);
		paramTable.initTable();
	}

	// The selection is read after setVisible returns, so the result is whatever the dialog reports
	// then, possibly null.
	public Object showPickList(Object currSels, String type) {

		NodeConfigParameterSelectionDialog selDialog = new NodeConfigParameterSelectionDialog(
				ControlCenterMainApp.getMainApp(), manager.getValues(),
				currSels);
		selDialog.setLocationRelativeTo(getManager().getDialog());
		selDialog.pack();
		selDialog.setVisible(true);

		Object selObj = selDialog.getUserSelection();

		return selObj;
	}
}
