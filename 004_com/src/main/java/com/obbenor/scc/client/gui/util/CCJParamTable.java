/*
 * A three-column Swing table for editing criteria rows of label, operator and value, backed by a
 * ParamTableModel. setModel builds the name and operator editors and renderers, and initTable
 * installs them together with a value editor and renderer on columns 0 to 2. The value editor
 * picks a component for each row from the row's tag type and operator: a pick-list button, a date
 * button, a combo box or a text field. Pick lists and date pickers open modal dialogs and write
 * the result, joined with pipes, straight into column 2. getComponentValue and
 * getComponentKeyValue export the rows into a map keyed by name and operator, setComponentValue
 * rebuilds the table from such a map, and the validation methods throw CCException on bad input.
 * The value editor's text field and the hover listener share the valueTextHasFocus flag.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.FilterCriteriaDialog;
import com.obbenor.scc.client.gui.editor.NameEachRowEditor;
import com.obbenor.scc.client.gui.editor.OperationEachRowEditor;
import com.obbenor.scc.client.gui.models.ParamTableModel;
import com.obbenor.scc.client.gui.renderer.NameCellRenderer;
import com.obbenor.scc.client.gui.renderer.OperationCellRenderer;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Column 0 holds the criterion label, column 1 the operator and column 2 the value. Every method
 * that reads the model casts it to ParamTableModel, so any model given to this table must be one.
 */
public class CCJParamTable extends JTable {

	/**
	 * Source of labels, option lists, dialog titles and button texts; setResourcesFactory can
	 * replace it, but the id maps built by the constructors keep the entries they read earlier.
	 */
	protected ResourcesFactory rf = ResourcesFactory.getInstance();

	/**
	 * Selection taken from the pick-list panel when OK is pressed in the most recent pick-list
	 * dialog.
	 */
	protected Object[] servers;
	/**
	 * Set from the current selections for "historyStats" node pick lists, and from the panel when
	 * OK is pressed for "historyProcess".
	 */
	protected String serverType;
	/**
	 * Half-hour time labels built by the no-argument constructor; relTime and absTime are separate
	 * combo models over the same array.
	 */
	protected String[] timeArray;
	protected DefaultComboBoxModel relTime, absTime;
	protected String dateTime;
	protected JDialog dialog = null;
	protected boolean valueTextHasFocus = false;
	protected boolean mouseTableEdit = false;
	protected TableCellEditor nameEditor;
	protected OperationEachRowEditor opEditor;
	protected OperationCellRenderer opRenderer;
	protected DefaultTableCellRenderer nameRenderer;
	protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
	private MouseMotionListener mouseMotionListener;
	/**
	 * Optional map from "<name>.options" and "<name>.ids" to String arrays; the value editor
	 * checks it before the resources for tag types 5, 8 and 16.
	 */
	private Map dynamicOptions;
	/**
	 * Maps event-type id to display text; the value editor and renderer use it to show names in
	 * place of pipe-separated ids.
	 */
	HashMap idMap = new HashMap();
	/**
	 * Maps event-type combo ids to display text; the renderer uses it for tag types 13 and 14 when
	 * the operator does not contain "matches".
	 */
	HashMap comboIdMap = new HashMap();
	private static final String PROCESS_ID = "processId";
	/**
	 * Lookup keywords that validateCriteria exempts from the integer check, even when their tag
	 * type is 1.
	 */
	private static final List CRITERIA_INT_IGNORE_LIST = new ArrayList();

	static {
		CRITERIA_INT_IGNORE_LIST.add(PROCESS_ID);
	}

	/**
	 * Nodes and groups whose node ids fill the "nodes" pick list in showPickList; null or empty
	 * leaves the panel's own contents.
	 */
	CCObject[] parentObjects;

	/**
	 * Builds the time list and both event-type maps but sets no model, so a model has to be
	 * supplied through setModel and initTable before use.
	 */
	public CCJParamTable() {

		ArrayList timeValues = new ArrayList();
		StringBuffer buf = new StringBuffer();
		String zero = "00";
		String thirty = "30";
		// Each hour gives two labels and the hour is not zero-padded: i = 0 adds "0:00" and
		// "0:30", i = 9 adds "9:00" and "9:30".
		for (int i = 0; i < 24; i++) {
			buf.append(i);
			buf.append(":");
			buf.append(zero);
			timeValues.add(buf.toString());
			buf = new StringBuffer();
			buf.append(i);
			buf.append(":");
			buf.append(thirty);
			timeValues.add(buf.toString());
			// The last hour also gets "23:59", so the list holds 24 * 2 + 1 = 49 entries.
			if (i == 23) {
				buf = new StringBuffer();
				buf.append(i);
				buf.append(":");
				buf.append("59");
				timeValues.add(buf.toString());
			}
			buf = new StringBuffer();
		}

		timeArray = (String[]) timeValues.toArray(new String[0]);
		relTime = new DefaultComboBoxModel(timeArray);
		absTime = new DefaultComboBoxModel(timeArray);

		String[] options = rf.getStrings("eventType.options");
		String[] ids = rf.getStrings("eventType.ids");
		// Index 0 of each resource list is skipped, so only entries from index 1 on reach the map;
		// ids and options must line up by index.
		for (int i = 1; i < ids.length; i++) {
			idMap.put(ids[i], options[i]);
		}

		// The same pairing for the combo lists, which fills comboIdMap.
		String[] comboOptions = rf.getStrings("eventTypeCombo.options");
		String[] comboIds = rf.getStrings("eventTypeCombo.ids");
		for (int i = 1; i < comboIds.length; i++) {
			comboIdMap.put(comboIds[i], comboOptions[i]);
		}

	}

	/**
	 * Same as the two-argument form with no dynamic options, so option lists come from the
	 * resources only.
	 */
	public CCJParamTable(TableModel model) {

		this(model, null);

	}

	/**
	 * Fills idMap only; comboIdMap and the time lists are left empty on this path. dynamicOptions
	 * is stored first so the value editor can read it as soon as initTable installs it.
	 */
	public CCJParamTable(TableModel model, Map dynamicOptions) {

		this.dynamicOptions = dynamicOptions;

		String[] options = rf.getStrings("eventType.options");
		String[] ids = rf.getStrings("eventType.ids");
		for (int i = 1; i < ids.length; i++) {
			idMap.put(ids[i], options[i]);
		}

		// setModel must run before initTable, because initTable installs the editors and renderers
		// that setModel creates.
		setModel(model);
		initTable();

	}

	/**
	 * Each model change builds new name and operator editors and renderers bound to this table;
	 * they take effect on columns only after initTable runs.
	 */
	public void setModel(TableModel model) {

		TableModel tm = getModel();
		super.setModel(model);

		nameEditor = new NameEachRowEditor(this);
		nameRenderer = new NameCellRenderer(this);
		opEditor = new OperationEachRowEditor(this);
		opRenderer = new OperationCellRenderer(this);

	}

	/**
	 * Swaps the model but keeps the current editor and renderer objects, which stay on the columns
	 * until initTable runs again.
	 */
	public void setModelNoRendererUpdate(TableModel model) {

		TableModel tm = getModel();
		super.setModel(model);

	}

	/**
	 * Expects the model to have at least three columns and to be a ParamTableModel; otherwise
	 * getColumn or the cast fails.
	 */
	public void initTable() {

		setRowHeight(25);
		// Lets a keystroke move focus into the editor component, so typing goes straight into the
		// value text field.
		setSurrendersFocusOnKeystroke(true);
		getTableHeader().setReorderingAllowed(false);
		// Cell selection, not row selection, so a single criterion cell can be edited on its own.
		setRowSelectionAllowed(false);
		setCellSelectionEnabled(true);

		TableColumnModel colModel = getColumnModel();
		TableColumn column = colModel.getColumn(0);
		ParamTableModel model = (ParamTableModel) getModel();
		CCJComboBox combo = new CCJComboBox(model.getLabelNames());
		column.setCellEditor(nameEditor);
		column.setCellRenderer(nameRenderer);

		column = colModel.getColumn(1);
		column.setCellEditor(opEditor);
		column.setCellRenderer(opRenderer);

		column = colModel.getColumn(2);
		// A new value editor on each call; it keeps the model that is current now for its
		// pick-list button's tag-type lookup.
		column.setCellEditor(new ValueCellEditor(this));
		column.setCellRenderer(new ValueCellRenderer(this));

		// The hover listener is added only if the table is enabled when this runs. Each call
		// replaces the one the field held before.
		if (this.isEnabled()) {
			removeMouseMotionListener();
			mouseMotionListener = new MyMouseMotionListener();
			addMouseMotionListener(mouseMotionListener);
		}

	}

	public MouseMotionListener getMouseMotionListener() {
		return mouseMotionListener;
	}

	public void removeMouseMotionListener() {
		if (mouseMotionListener != null) {
			this.removeMouseMotionListener(mouseMotionListener);
		}
	}

	/**
	 * Starts editing whichever cell is under the pointer, so hovering over a row shows its live
	 * editor (button, combo or text field) without a click.
	 */
	class MyMouseMotionListener extends MouseMotionAdapter {

		public void mouseMoved(MouseEvent e) {
			// Outside the rows these return -1, and JTable's editCellAt then returns false without
			// starting an edit.
			int row = rowAtPoint(e.getPoint());
			int col = columnAtPoint(e.getPoint());

			// Skipped while the value text field has focus, so moving the mouse does not pull the
			// editor away from text being typed.
			if (!valueTextHasFocus) {
				editCellAt(row, col, e);
				mouseTableEdit = true;
			}

		}

	}

	/**
	 * Opens a pick-list dialog seeded with currSels and returns the panel's selection after
	 * setVisible returns. Cancel and closing the window first reset the panel to currSels, so
	 * those paths give back the selection passed in.
	 */
	public Object[] showPickList(Object[] currSels, String type) {

		final JDialog dialog = new CCDialog(this.dialog, true);
		final Object[] currentSel = currSels;
		JPanel main = new JPanel();
		final double PREFERRED_SIZE = TableLayout.PREFERRED;
		final double FILL_SIZE = TableLayout.FILL;
		double[] rows = { 10, FILL_SIZE, 17 };
		double[] cols = { 10, FILL_SIZE, 10 };
		double[][] sizes = { cols, rows };
		main.setLayout(new TableLayout(sizes));
		final PickListPanel panel;

		// The panel is chosen from the model name before the type: "historyProcess" and
		// "historyStats" node lists get a server-type panel, and names starting with CD, CE, GIS
		// or SFG, or FTP, in any case, get a panel tagged with that product.
		if (((ParamTableModel) getModel()).getName().equals("historyProcess")) {
			panel = new ServerTypePickListPanel();
			((ServerTypePickListPanel) panel).setServerType("ANY");

		} else if ((((ParamTableModel) getModel()).getName().contains("historyStats"))
				&& type.equals("nodes")) {
			panel = new ServerTypePickListPanel();
			// The server type is derived from the current selections and stored in the field, so
			// getServerType reflects it even if the dialog is cancelled.
			serverType = FilterCriteriaDialog.getPickListType(currSels);
			((ServerTypePickListPanel) panel).setServerType(serverType);

		} else if ((((ParamTableModel) getModel()).getName().toUpperCase()).startsWith("CD")) {

			panel = new PickListPanel(type, "CD");

		} else if ((((ParamTableModel) getModel()).getName().toUpperCase()).startsWith("CE")) {

			panel = new PickListPanel(type, "CE");

		} else if ((((ParamTableModel) getModel()).getName().toUpperCase()).startsWith("GIS")
				|| (((ParamTableModel) getModel()).getName().toUpperCase()).startsWith("SFG")) {

			panel = new PickListPanel(type, "GIS");

		} else if ((((ParamTableModel) getModel()).getName().toUpperCase()).startsWith("FTP")) {

			panel = new PickListPanel(type, "FTP");

		} else if (type != null && type.equals("eventtypes")) {
			panel = new FilterPickListPanel(type);
		} else {
			panel = new PickListPanel(type);
		}

		// For node pick lists, the panel is filled from the parent objects rather than left with
		// its default contents.
		if ((type == "nodes") && parentObjects != null && parentObjects.length > 0 && parentObjects instanceof CCObject[]) {

			// Sorted ignoring case, so ids that differ only in case collapse to one entry, and the
			// list comes out in alphabetical order.
			TreeMap ids = new TreeMap(ComparatorFactory.getStringIgnoreCaseComparator());
			for (int i = 0; i < parentObjects.length; i++) {

				// Groups add all of their nodes and single nodes add themselves; other object
				// types add nothing.
				if (parentObjects[i] instanceof CCGroup) {

					CCGroup grp = (CCGroup) parentObjects[i];
					CCNode[] nodes = grp.getNodes();
					for (int j = 0; j < nodes.length; j++) {

						ids.put(nodes[j].getId(), nodes[j].getId());

					}

				} else if (parentObjects[i] instanceof CCNode) {

					ids.put(((CCNode) parentObjects[i]).getId(), ((CCNode) parentObjects[i]).getId());

				}

			}

			// If no node id was found the panel keeps whatever it had, rather than showing an
			// empty list.
			if (ids != null && ids.size() > 0) {

				panel.populatePanel((String[]) ids.keySet().toArray(new String[0]));

			}

		}

		// Marks the existing selection in the panel; with null nothing is pre-selected.
		if (currSels != null) {
			panel.setUserSelection(currSels);
		}
		JPanel bttnPanel = new JPanel();
		final JButton ok = new JButton(rf.getString("button.ok"));
		final JButton cancel = new JButton(rf.getString("button.cancel"));
		final JButton help = new JButton(rf.getString("button.help"));

		// Stores the selection in the servers field and closes the dialog; the return value still
		// comes from the panel after setVisible returns.
		ok.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				servers = panel.getUserSelection();
				if (((ParamTableModel) getModel()).getName().equals("historyProcess")) {
					serverType = ((ServerTypePickListPanel) panel).getServerType();
				}
				if (dialog != null) {
					dialog.dispose();
				}
			}

		});

		// Restores the original selection before closing, so the method returns what the caller
		// passed in.
		cancel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (dialog != null) {
					panel.setUserSelection(currentSel);
					dialog.dispose();
				}
			}

		});
		
		help.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				ControlCenterMainApp.getMainApp().displayHelp("serverselection",e);
				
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
		// pack resizes the dialog to its preferred size, so the fixed 490 by 300 size is applied
		// again right after it.
		dialog.setSize(new Dimension(490, 300));
		dialog.setLocationRelativeTo(this.dialog);
		// The title follows the pick-list type, and any other type, nodes included, uses the
		// server-selection title.
		String title = "";
		if (type == "alerts"){
			title = rf.getString("severitysel.title");
		}else if (type == "auditLogObjectTypes"){
			title = rf.getString("auditlogobjecttype.title");
		}else if (type == "eventtypes"){
			title = rf.getString("eventtypesel.title");
		}else if (type == "visibilityGroups"){
			title = rf.getString("visibilitysel.title");
		}else{
			title = rf.getString("serversel.title");
		}
		dialog.setTitle(title);
		dialog.setResizable(true);
		// Closing with the window control behaves like Cancel and restores the original selection.
		dialog.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				panel.setUserSelection(currentSel);
			}

		});
		dialog.pack();
		dialog.setSize(new Dimension(490, 300));
		dialog.setVisible(true);

		return panel.getUserSelection();

	}

	/**
	 * Opens a date and time picker seeded with currentSel; type is "range" or "single" as chosen
	 * by the value editor. The result is read from the panel after the dialog closes.
	 */
	public String showDateSelection(String currentSel, String type) {

		final CCDialog dialog = new CCDialog(this.dialog, true);
		final DateTimeSelectionPanel main = new DateTimeSelectionPanel(dialog, type);
		main.setDateTime(currentSel);
		dialog.getContentPane().add(main, BorderLayout.CENTER);
		dialog.pack();
		dialog.setLocationRelativeTo(this.dialog);
		dialog.setTitle(rf.getString("datesel.title"));
		dialog.setResizable(false);
		dialog.setVisible(true);

		return main.getCurrentSel();

	}

	/**
	 * Same flow as showDateSelection, but with the filter variant of the date panel.
	 */
	public String showFilterDateSelection(String currentSel, String type) {

		CCDialog dialog = new CCDialog(this.dialog, true);
		FilterDateTimeSelectionPanel main = new FilterDateTimeSelectionPanel(dialog, type);
		main.setDateTime(currentSel);
		dialog.getContentPane().add(main, BorderLayout.CENTER);
		dialog.pack();
		dialog.setLocationRelativeTo(this.dialog);
		dialog.setTitle(rf.getString("datesel.title"));
		dialog.setResizable(false);
		dialog.setVisible(true);

		return main.getCurrentSel();

	}

	/**
	 * Trims and parses input as an int, for example " 42 " gives 42. Any failure, including null
	 * input, becomes a CCException carrying the message key and name.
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
	 * Splits input on the regex delim and parses each trimmed piece. With "\\|", "1| 2|3" gives
	 * [1, 2, 3] and "1|2|" gives [1, 2], because split drops trailing empty strings, but "1||2"
	 * fails on its empty middle piece.
	 */
	protected int[] validNumberWithDelim(String name, String input, String delim) throws CCException {

		String[] delimValues = input.trim().split(delim);
		int[] values = new int[delimValues.length];
		for (int i = 0; i < delimValues.length; i++) {

			try {
				values[i] = Integer.valueOf(delimValues[i].trim()).intValue();
			} catch (Exception ex) {
				throw new CCException("msg.InvalidNumberString", name);
			}

		}
		return values;

	}

	/**
	 * Characters rejected in value cells: backtick, double quote, single quote and both
	 * parentheses.
	 */
	public final static String INVALID_VALUE_CHARS = "`\"'()";

	/**
	 * Collects every character of string found in charsNotAllowed, in order and with repeats:
	 * "a'b'(" collects "''(". If any were found, throws one CCException naming key and the
	 * collected characters.
	 */
	public void checkInvalidChars(String key, String string, String charsNotAllowed) throws CCException {

		StringBuffer invalidChars = new StringBuffer();
		for (int i = 0; i < string.length(); i++) {
			if (charsNotAllowed.indexOf(string.substring(i, i + 1)) >= 0) {
				invalidChars.append(string.substring(i, i + 1));
			}
		}
		if (invalidChars.length() > 0) {
			throw new CCException("msg.InvalidCharacters", key, invalidChars.toString());
		}

	}

	/**
	 * Checks each row with a label and an operator: tag type 1 values must parse as a single int,
	 * and every value is checked for the rejected characters. The first failure is thrown, and the
	 * values map is not read.
	 */
	public void validateComp(Map values) throws CCException {

		ParamTableModel model = (ParamTableModel) getModel();
		List data = ((ParamTableModel) getModel()).getData();
		int size = data.size();
		for (int i = 0; i < size; i++) {
			if (((List) data.get(i)).get(0) == null || ((List) data.get(i)).get(0).toString().trim().equals("")
					|| ((List) data.get(i)).get(1) == null || ((List) data.get(i)).get(1).toString().trim().equals("")) {

				continue;

			}
			String key = ((List) data.get(i)).get(0).toString();

			String value = ((List) data.get(i)).get(2).toString();
			int tagType = model.getTagType(key);
			if (tagType == 1) {
				int num = validNumber(key, value);
			}
			checkInvalidChars(key, value, INVALID_VALUE_CHARS);

		}

	}

	/**
	 * Writes the table's rows into values. List entries whose key contains a keyword of the model
	 * are removed first, so rows deleted from the table do not linger, then each complete row is
	 * put back under the key "<name>-<operator>".
	 */
	public void getComponentValue(Map values) {

		ParamTableModel model = (ParamTableModel) getModel();

		int row = getEditingRow();
		int col = getEditingColumn();
		if (row >= 0 && row < model.getRowCount()) {
			if (col < 0 || col > 2) {
				col = 0;
			}
			// editCellAt on another cell makes JTable stop the current editor first, so a value
			// still being edited is committed to the model before the rows are read.
			editCellAt(row + 1, col);

		}

		String keywords[] = model.getKeywords();
		ArrayList removeKeys = new ArrayList();

		Set keys = values.keySet();
		Iterator keyIterator = keys.iterator();
		while (keyIterator.hasNext()) {
			Object key = keyIterator.next();
			for (int i = 0; i < keywords.length; i++) {
				String keyword = null;
				keyword = keywords[i];
				// Keywords of one character or fewer are ignored, since a match that short would
				// hit most keys; only List entries are removed, so scalar entries such as
				// "reporttype" survive.
				if (keywords[i].length() > 1 && key.toString().indexOf(keyword) != -1) {
					if (values.get(key) instanceof List) {
						removeKeys.add(key);
					}
				}
			}

		}

		// Removal happens after the scan, because removing during iteration over the key set would
		// break the iterator.
		for (int i = 0; i < removeKeys.size(); i++) {
			values.remove(removeKeys.get(i));
		}

		List data = ((ParamTableModel) getModel()).getData();
		int size = data.size();

		for (int i = 0; i < size; i++) {
			List row2 = (List) data.get(i);
			// Rows with an empty label, operator or value, or without exactly three cells, are
			// left out of the map.
			if (row2.get(0) == null || row2.get(0).toString().trim().equals("") || row2.get(1) == null
					|| row2.get(1).toString().trim().equals("") || row2.size() != 3 || row2.get(2) == null
					|| row2.get(2).toString().trim().equals("")) {
				continue;
			}

			String reportType = (String) values.get("reporttype");

			// The model's tag name is used as the key when it has one; otherwise the label text is
			// used.
			String name = model.getName(row2.get(0).toString());
			if (name == null) {
				name = row2.get(0).toString();
			}
			// node config parameters are keyed by their own id
			if(row2.get(0) instanceof NodeConfigPicklistParms) {
				name = ((NodeConfigPicklistParms)row2.get(0)).getId();
			}
			// For example, tag name "server" with operator "Equals" gives the key "server-Equals".
			// Two rows with the same key keep only the later one, and the stored value is the
			// model's own row list.
			values.put(name+"-"+row2.get(1).toString(), row2);

		}

	}

	/**
	 * Same export as getComponentValue, but each stored row is a copy whose first cell holds the
	 * tag name instead of the label.
	 */
	public void getComponentKeyValue(Map values) {

		ParamTableModel model = (ParamTableModel) getModel();
		
		int row = getEditingRow();
		int col = getEditingColumn();
		if (row >= 0 && row < model.getRowCount()) {
			if (col < 0 || col > 2) {
				col = 0;
			}
			editCellAt(row + 1, col);

		}

		String keywords[] = model.getKeywords();
		ArrayList removeKeys = new ArrayList();

		Set keys = values.keySet();
		Iterator keyIterator = keys.iterator();
		while (keyIterator.hasNext()) {
			Object key = keyIterator.next();
			for (int i = 0; i < keywords.length; i++) {
				String keyword = null;
				keyword = keywords[i];
				if (keywords[i].length() > 1 && key.toString().indexOf(keyword) != -1) {
					if (values.get(key) instanceof List) {
						removeKeys.add(key);
					}
				}
			}

		}

		for (int i = 0; i < removeKeys.size(); i++) {
			values.remove(removeKeys.get(i));
		}

		List data = ((ParamTableModel) getModel()).getData();
		int size = data.size();

		for (int i = 0; i < size; i++) {
			
			if (((List) data.get(i)).get(0) == null || ((List) data.get(i)).get(0).toString().trim().equals("")
					|| ((List) data.get(i)).get(1) == null || ((List) data.get(i)).get(1).toString().trim().equals("")
					|| ((List) data.get(i)).size() != 3 || ((List) data.get(i)).get(2) == null || ((List) data.get(i)).get(2).toString().trim().equals("")) {
				
				continue;

			}


			List row2 = (ArrayList) data.get(i);
			ArrayList keyList = new ArrayList(row2);
			// The copy is changed, so the model's own row keeps its label.
			keyList.set(0, model.getName(((List) data.get(i)).get(0).toString()));

			String keyString = model.getName(((List) data.get(i)).get(0).toString());
			String key = keyString + "-" + ((List) data.get(i)).get(1).toString();
			// For "nodeId" rows the first row with a given key is kept and later duplicates are
			// dropped; for every other name the last row wins.
			if (keyString.equalsIgnoreCase("nodeId")) {
				Object existing = values.get(key);
				if (existing == null) {
					values.put(key, keyList);
				}
			} else {
				values.put(key, keyList);
			}

		}

	}

	/**
	 * Rebuilds the table from a map written by getComponentValue: a new model for the report type
	 * in values["reporttype"] receives each List entry whose key contains one of its keywords,
	 * then setModel and initTable install it. Row order follows the map's iteration order.
	 */
	public void setComponentValue(Map values) {

		ArrayList data = new ArrayList();

		String reportType = (String) values.get("reporttype");

		ParamTableModel model = new ParamTableModel(rf, reportType, new ArrayList());
		String keywords[] = model.getKeywords();

		Set keys = values.keySet();
		Iterator keyIterator = keys.iterator();
		while (keyIterator.hasNext()) {
			Object key = keyIterator.next();
			for (int i = 0; i < keywords.length; i++) {
				String keyword = null;
				keyword = keywords[i];
				// Keywords of one character or fewer are skipped, as in the export methods.
				if (keywords[i].length() > 1 && key.toString().indexOf(keyword) != -1) {
					Object val = values.get(key);
					if (val != null) {
						if (val instanceof List) {
							CCUser user = cc.getUser();
							String haveNodeIds[] = user.getServerIds();
							String haveGroupIds[] = user.getServerGroupIds();							
							// For a restricted user and an enabled table, server selections are
							// cut down to the ids the user may see; a disabled table shows the
							// stored values unfiltered.
							if (user.isRestricted() && this.isEnabled()) {
	
								// Keys that also contain "groups" are checked against the user's
								// group ids; other server keys are checked against node ids.
								if (key.toString().indexOf("servers") != -1) {
									if (key.toString().indexOf("groups") != -1) {
										haveNodeIds = haveGroupIds;
									}
									// For example, a stored value "n1|n2|n3" for a user with n1
									// and n3 becomes "n1|n3". The row list is changed in place, so
									// the caller's map sees the filtered value too.
									String neededIds[] = ((List) val).get(2).toString().split("\\|");
									List list = new ArrayList();
									for (int i2 = 0; i2 < neededIds.length; i2++) {
										list.add(neededIds[i2]);
									}
									
									for (int i2 = 0; i2 < neededIds.length; i2++) {
										String nodeId = neededIds[i2];
										boolean hasNode = false;
										for (int j = 0; j < haveNodeIds.length; j++) {
											if (haveNodeIds[j].equals(nodeId)) {
												hasNode = true;
												break;
											}
										}
										if (!hasNode) {
											list.remove(nodeId);
										}
									}
	
									neededIds = (String[]) list.toArray(new String[0]);
									StringBuffer buf = new StringBuffer();
									for (int i2 = 0; i2 < neededIds.length; i2++) {
										buf.append(neededIds[i2]);
										if(i2 < neededIds.length -1)
											buf.append("|");
									}
									((List) val).set(2, buf.toString());
								}
	
							}
	
							data.add(val);
							// Stops at the first matching keyword, so each map entry becomes at
							// most one row even when it matches several keywords.
							break;
						}

					}
				}
			}

		}

		// Replaces the model entirely; rows already in the table are dropped.
		model.setData(data);
		setModel(model);
		initTable();

	}

	/**
	 * Editor for column 2. On each edit it records row and column and returns a component chosen
	 * by the row's tag type and operator; pick-list and date buttons write their results into the
	 * model directly, and stopCellEditing stores the editor value in column 2.
	 */
	public class ValueCellEditor extends AbstractCellEditor implements TableCellEditor {

		final CCJParamTable table;
		/**
		 * Captured at construction; the pick-list button listener uses it to find the tag type,
		 * while the other methods read the table's current model.
		 */
		ParamTableModel model;

		JButton pickListButton = new JButton();
		JButton dateBttn = new JButton();
		JButton filterDateBttn = new JButton();
		final CCJComboBox combo = new CCJComboBox();
		/**
		 * Listener attached to the shared combo; it is replaced each time a combo is built, so
		 * only one is attached at a time.
		 */
		EditorDelegate delegate;
		JTextField text = new JTextField();

		String labelName;
		String tagName;
		int row, col;
		boolean isSelected = true;

		public ValueCellEditor(CCJParamTable table) {
			this.table = table;
			model = (ParamTableModel) table.getModel();
			dateBttn.setHorizontalAlignment(SwingConstants.LEFT);
			filterDateBttn.setHorizontalAlignment(SwingConstants.LEFT);
			pickListButton.setHorizontalAlignment(SwingConstants.LEFT);

			pickListButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					// The button's name was set to the row's tag name in
					// getTableCellEditorComponent, which is how the listener finds the row's tag
					// type.
					final String name = pickListButton.getName();
					int type = model.getTagType(name);
					if (type == 3) {
						setSelectionFromPickList(showPickList(getCurrServerSelection(), "nodes"), type);
					} else if (type == 4) {
						setSelectionFromPickList(showPickList(getCurrServerSelection(), "serverGroups"), type);
					} else if (type == 15 || type == 17) {
						setSelectionFromPickList(showPickList(getCurrServerSelection(), "visibilityGroups"), type);
					} else if (type == 7) {
						// Picks the pick-list type for tag type 7 from the row's tag and operator,
						// starting from "expnodes" if either is missing.
						String ptype = "expnodes";
						ParamTableModel model = (ParamTableModel) table.getModel();
						Object keyw = model.getValueAt(row, 0);
						Object op = model.getValueAt(row, 1);
						if (keyw != null && op != null) {
							String tag = model.getName(keyw.toString());
							if (tag == null) {
								tag = keyw.toString();
							}
							String value = op.toString();
							ptype = value;

							// "explorer" in the tag or the operator, in any case, gives
							// "expnodes", and "discovered" gives "discnodes". Otherwise the tag
							// decides, for example tag "name" with operator "Equals" gives
							// "expnamenodes", and an unlisted tag leaves the operator text as the
							// type.
							if (!tag.toLowerCase().equals("explorer") && !ptype.toLowerCase().equals("explorer")) {
								if (!tag.toLowerCase().equals("discovered") && !ptype.toLowerCase().equals("discovered")) {
									if (tag.equals("all")) {
										ptype = "alldiscnodes";
									} else if (tag.equals("name")) {
										ptype = "expnamenodes";
									} else if (tag.equals("expNodeName")) {
										ptype = "expnodenamenodes";
									} else if (tag.equals("discNodeName")) {
										ptype = "discnodenamenodes";
									}
								} else {
									ptype = "discnodes";
								}
							} else {
								ptype = "expnodes";
							}
						}
						setSelectionFromPickList(showPickList(getCurrServerSelection(), ptype), type);
					} else if (type == 6) {
						setSelectionFromPickList(showPickList(getCurrServerSelection(), "alerts"), type);
					} else if (type == 10) {
						setSelectionFromPickList(showPickList(getCurrServerSelection(), "auditLogObjectTypes"), type);
					} else if (type == 12) {
						setSelectionFromPickList(showPickList(getCurrServerSelection(), "selectConfigParam"), type);
					} else if (type == 13 || type == 14) {
						setSelectionFromPickList(showPickList(getCurrServerSelection(), "eventtypes"), type);
					}

				}

			});

			// Operator "Equals" opens the picker in range mode; any other operator opens it in
			// single mode, and a row with no operator opens nothing.
			dateBttn.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					final ParamTableModel model = (ParamTableModel) table.getModel();
					Object o = model.getValueAt(row, 1);
					if (o != null) {
						String type = "";
						if (o.toString().equals("Equals")) {
							type = "range";
						} else {
							type = "single";
						}
						String dateTime = showDateSelection(getDateTimeSelection(), type);
						setDateTimeSelection(dateTime);
					}
				}

			});

			filterDateBttn.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					final ParamTableModel model = (ParamTableModel) table.getModel();
					Object o = model.getValueAt(row, 1);
					if (o != null) {
						String type = "";
						if (o.toString().equals("Equals")) {
							type = "range";
						} else {
							type = "single";
						}
						String dateTime = showFilterDateSelection(getDateTimeSelection(), type);
						setFilterDateTimeSelection(dateTime);
					}
				}

			});

			// Keeps valueTextHasFocus in step with the text field, so the hover listener does not
			// start a new edit while the user types.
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
		 * Reads the cell at the row and column recorded by the last getTableCellEditorComponent
		 * call, which for this editor is column 2.
		 */
		public String getDateTimeSelection() {
			ParamTableModel model = (ParamTableModel) table.getModel();
			Object value = model.getValueAt(row, col);
			return (String) value;
		}

		/**
		 * Writes to the model straight away and fires a row update, so the new date shows even
		 * before editing stops.
		 */
		public void setDateTimeSelection(String sel) {
			ParamTableModel model = (ParamTableModel) table.getModel();
			model.setValueAt(sel, row, 2);
			dateBttn.setText(sel);
			model.fireTableRowsUpdated(row, row);
		}

		public void setFilterDateTimeSelection(String sel) {
			ParamTableModel model = (ParamTableModel) table.getModel();
			model.setValueAt(sel, row, 2);
			filterDateBttn.setText(sel);
			model.fireTableRowsUpdated(row, row);
		}

		/**
		 * Splits the current value on pipes into the pick list's starting selection; null or blank
		 * gives an empty array.
		 */
		public Object[] getCurrServerSelection() {
			Object[] sels = new String[0];

			ParamTableModel model = (ParamTableModel) table.getModel();
			Object value = model.getValueAt(row, col);
			if (value != null && !value.toString().trim().equals("")) {
				sels = value.toString().split("\\|");
			}

			return sels;
		}

		/**
		 * Joins the picked items with pipes, for example ["a", "b"] gives "a|b", stores that in
		 * column 2 and shows it on the button. A null result leaves the cell and button as they
		 * were.
		 */
		public void setSelectionFromPickList(Object[] servers, int type) {

			ParamTableModel model = (ParamTableModel) table.getModel();
			StringBuffer value = new StringBuffer();
			if (servers != null) {
				for (int i = 0; i < servers.length; i++) {
					value.append(servers[i].toString());
					if (i < servers.length - 1) {
						value.append("|");
					}
				}

				StringBuffer bttnValue = new StringBuffer(value.toString());

				// For tag types 13 and 14 the button shows display names from idMap, while the
				// model keeps the ids; an id missing from idMap appears as "null".
				if (type == 13 || type == 14) {

					bttnValue = new StringBuffer();
					for (int i = 0; i < servers.length; i++) {
						bttnValue.append(idMap.get(servers[i].toString()));
						if (i < servers.length - 1) {
							bttnValue.append("|");
						}
					}

				}

				model.setValueAt(value.toString(), row, 2);
				pickListButton.setText(bttnValue.toString());
				model.fireTableRowsUpdated(row, row);
			}

		}

		/**
		 * Records row, column and selection state for the listeners and getCellEditorValue, then
		 * returns the component for this row; the same button, combo and text field objects are
		 * reused for every row.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {

			this.row = row;
			this.col = col;
			this.isSelected = isSelected;

			Object nameCell = table.getValueAt(row, 0);
			labelName = nameCell != null ? nameCell.toString() : null;

			ParamTableModel model = (ParamTableModel) table.getModel();

			tagName = model.getName(labelName);

			int type = model.getTagType(labelName);

			// For these tag types, a null operator or one containing "equals" or "matches" gives
			// the pick-list button; any other operator gives free text.
			if (type == 3 || type == 4 || type == 15 || type == 17 || type == 6 || type == 13 || type == 10) {
				String op = (String) model.getValueAt(row, 1);
				if (op == null || op.toLowerCase().indexOf("equals") != -1 || op.toLowerCase().indexOf("matches") != -1) {
					pickListButton.setName(tagName);
					if (value != null) {
						pickListButton.setText(value.toString());
						// Tag type 13 shows display names from idMap in place of the stored
						// pipe-separated ids.
						if (type == 13) {
							if (value != null && value.toString().length() > 0) {

								StringBuffer value1 = new StringBuffer("");
								String sels[] = value.toString().split("\\|");
								for (int i = 0; i < sels.length; i++) {
									value1.append(idMap.get(sels[i].toString()));
									if (i < sels.length - 1) {
										value1.append("|");
									}
								}
								pickListButton.setText(value1.toString());

							}
						}
					}
					return pickListButton;
				} else {
					text.setText((String) value);
					return text;
				}
			}

			// Tag type 14 uses the pick list only for "matches"; other operators get a combo of
			// fixed choices, and a null operator falls through to the plain text field.
			if (type == 14) {
				String op = (String) model.getValueAt(row, 1);
				if (op != null && op.toLowerCase().indexOf("matches") != -1) {
					pickListButton.setName(tagName);
					if (value != null) {
						pickListButton.setText(value.toString());
						if (type == 14) {
							if (value != null && value.toString().length() > 0) {

								StringBuffer value1 = new StringBuffer("");
								String sels[] = value.toString().split("\\|");
								for (int i = 0; i < sels.length; i++) {
									value1.append(idMap.get(sels[i].toString()));
									if (i < sels.length - 1) {
										value1.append("|");
									}
								}
								pickListButton.setText(value1.toString());

							}
						}
					}
					return pickListButton;
				} else {

					if (op != null) {
						String[] values = null;
						String[] ids = null;
						
						// Options come from "<tag>Combo.options" and "<tag>Combo.ids", and fall
						// back to "<tag>.options" and "<tag>.ids" when the combo list is missing
						// or empty.
						values = rf.getStrings(model.getName(labelName) + "Combo.options");
						ids = rf.getStrings(model.getName(labelName) + "Combo.ids");
						if(values == null || values.length == 0){
							values = rf.getStrings(tagName + ".options");
							ids = rf.getStrings(tagName + ".ids");
						}
						Object[] items = null;
						items = new ListItem[values.length];
						// With ids, each item pairs an id with its label; without ids the plain
						// option strings become the items.
						if (ids != null && ids.length > 0) {
							for (int i = 0; i < values.length; i++) {
								items[i] = new ListItem(ids[i], values[i]);
							}
							combo.setIds(ids);
						} else {
							items = values;
						}
						// The old delegate is removed before a new one is made, so one combo
						// change does not stop editing once per earlier edit.
						if (delegate != null) {
							combo.removeActionListener(delegate);
						}
						combo.setModel(new DefaultComboBoxModel(items));
						combo.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);

						// The delegate reads and sets the combo directly and stops editing when an
						// item is chosen, except that mouse drags do not select the cell.
						delegate = new EditorDelegate(this) {

							public void setValue(Object value) {
								combo.setSelectedItem(value);
							}

							public Object getCellEditorValue() {
								return combo.getSelectedItem();
							}

							public boolean shouldSelectCell(EventObject anEvent) {
								if (anEvent instanceof MouseEvent) {
									MouseEvent e = (MouseEvent) anEvent;
									return e.getID() != MouseEvent.MOUSE_DRAGGED;
								}
								return true;
							}

							// For an editable combo, typed text is committed as the selected item
							// before editing stops.
							public boolean stopCellEditing() {
								if (combo.isEditable()) {
									combo.actionPerformed(new ActionEvent(this, 0, ""));
								}
								return super.stopCellEditing();
							}

						};

						combo.addActionListener(delegate);
						if (value != null) {
							combo.setValue(value.toString());
						}
						return combo;
					}
				}
			}

			// Tag type 7 uses the pick list for operators containing "equals" or equal to
			// "explorer" or "discovered"; a null operator falls through to the chain below and
			// ends in the text field.
			if (type == 7) {
				String op = (String) model.getValueAt(row, 1);
				if (op != null) {
					if (op.toLowerCase().indexOf("equals") != -1 || op.toLowerCase().equals("explorer") || op.toLowerCase().equals("discovered")) {
						pickListButton.setName(tagName != null ? tagName : labelName);
						if (value != null) {
							pickListButton.setText(value.toString());
						} else {
							pickListButton.setText(null);
						}
						return pickListButton;
					} else {
						text.setText((String) value);
						return text;
					}
				}
			}

			// Date, config-parameter pick-list and filter-date rows show their current value as
			// button text; pressing the button opens the matching dialog.
			if (type == 2) {
				if (value != null) {
					dateBttn.setText(value.toString());
				} else {
					dateBttn.setText(null);
				}
				return dateBttn;
			} else if (type == 12) {
				pickListButton.setName(tagName != null ? tagName : labelName);
				if (value != null) {
					pickListButton.setText(value.toString());
				} else {
					pickListButton.setText(null);
				}
				return pickListButton;
			} else if (type == 9) {
				if (value != null) {
					filterDateBttn.setText(value.toString());
				} else {
					filterDateBttn.setText(null);
				}
				return filterDateBttn;
			} else if (type == 5 || type == 8 || type == 16) {

				String[] values = null;
				String[] ids = null;

				// Dynamic options take priority; the resources are used when no dynamic ".options"
				// array is present for the tag name.
				if (dynamicOptions != null) {
					values = (String[]) dynamicOptions.get(model.getName(labelName) + ".options");
					ids = (String[]) dynamicOptions.get(model.getName(labelName) + ".ids");
				}
				if (values == null) {
					values = rf.getStrings(model.getName(labelName) + ".options");
					ids = rf.getStrings(model.getName(labelName) + ".ids");
				}
				Object[] items = null;
				items = new ListItem[values.length];
				if (ids != null && ids.length > 0) {
					for (int i = 0; i < values.length; i++) {
						items[i] = new ListItem(ids[i], values[i]);
					}
					combo.setIds(ids);
				} else {
					items = values;
				}
				if (delegate != null) {
					combo.removeActionListener(delegate);
				}
				combo.setModel(new DefaultComboBoxModel(items));
				combo.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);

				delegate = new EditorDelegate(this) {

					public void setValue(Object value) {
						combo.setSelectedItem(value);
					}

					public Object getCellEditorValue() {
						return combo.getSelectedItem();
					}

					public boolean shouldSelectCell(EventObject anEvent) {
						if (anEvent instanceof MouseEvent) {
							MouseEvent e = (MouseEvent) anEvent;
							return e.getID() != MouseEvent.MOUSE_DRAGGED;
						}
						return true;
					}

					public boolean stopCellEditing() {
						if (combo.isEditable()) {
							combo.actionPerformed(new ActionEvent(this, 0, ""));
						}
						return super.stopCellEditing();
					}

				};
				// The delegate is attached only after the initial value is set, so setting it
				// cannot trigger the delegate's stop-editing call.
				combo.setValue(value);
				combo.addActionListener(delegate);
				return combo;
			} else {

				text.setText((String) value);
				return text;

			}

		}

		/**
		 * Returns the value for the component that getTableCellEditorComponent chose, following
		 * the same tag type and operator branches. Pick-list rows that write to the model directly
		 * return the model's current cell.
		 */
		public Object getCellEditorValue() {

			ParamTableModel model = (ParamTableModel) table.getModel();
			int type = model.getTagType(labelName);

			if (type == 3 || type == 4 || type == 15 || type == 17 || type == 6 || type == 13 || type == 10) {
				String op = (String) model.getValueAt(row, 1);
				if (op == null || op.toLowerCase().indexOf("equals") != -1 || op.toLowerCase().indexOf("matches") != -1) {
					Object value = model.getValueAt(row, col);
					return value;
				} else {
					return text.getText();
				}
			}

			// For tag type 14 a "matches" operator returns the stored ids; any other operator,
			// null included, returns the combo's value.
			if (type == 14) {
				String op = (String) model.getValueAt(row, 1);
				String comboVal = combo.getValue();
				if (op != null && op.toLowerCase().indexOf("matches") != -1) {
					Object value = model.getValueAt(row, col);
					return value;
				} else {
					return comboVal;
				}
			}

			// Tag type 7 pick-list rows return the button text, which setSelectionFromPickList
			// left as the joined ids; a row with no operator returns an empty string.
			if (type == 7) {
				String op = (String) model.getValueAt(row, 1);
				if (op != null) {
					if (op.toLowerCase().indexOf("equals") != -1 || op.toLowerCase().equals("explorer")
							|| op.toLowerCase().equals("discovered")) {
						return pickListButton.getText();
					} else {
						return text.getText();
					}
				} else {
					return "";
				}
			}

			if (type == 2) {
				return dateBttn.getText();
			} else if (type == 9) {
				return filterDateBttn.getText();
			} else if (type == 5 || type == 8 || type == 16) {
				// The combo's selected item: a ListItem when the option list had ids, otherwise
				// the option string.
				return delegate.getCellEditorValue();
			} else if (type == 12) {
				return pickListButton.getText();
			} else if (type == 13) {

				String op = (String) model.getValueAt(row, 1);
				if (op != null && op.toLowerCase().indexOf("matches") != -1) {
					Object value = model.getValueAt(row, col);
					return value;
				} else {
					Object value = model.getValueAt(row, col);
					return value;
				}

			} else {

				return text.getText();

			}

		}

		/**
		 * Stores the editor value in column 2 and refreshes the row before the normal stop;
		 * JTable's own handling of the stop then writes getCellEditorValue to the cell again. A
		 * null value leaves the cell as it was.
		 */
		public boolean stopCellEditing() {
			ParamTableModel model = (ParamTableModel) table.getModel();
			Object value = this.getCellEditorValue();

			if (value != null) {

				model.setValueAt(value, row, 2);
				model.fireTableRowsUpdated(row, row);
			}

			boolean stopEdit = super.stopCellEditing();

			return stopEdit;

		}

		public boolean isCellEditable(EventObject anEvent) {
			return true;
		}

		public boolean shouldSelectCell(EventObject anEvent) {
			return true;
		}

	}

	/**
	 * Base listener for the combo editors: any action or item event stops editing on the owning
	 * cell editor, so choosing a combo entry commits it at once.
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

		public void cancelCellEditing() {
		}

		public void actionPerformed(ActionEvent e) {
			editor.stopCellEditing();
		}

		public void itemStateChanged(ItemEvent e) {
			editor.stopCellEditing();

		}
	}

	/**
	 * Renderer for column 2. It shows event-type ids as display names and paints the value red,
	 * with the error text as tooltip, when it fails the integer or character checks.
	 */
	public class ValueCellRenderer extends DefaultTableCellRenderer {

		JTable table;
		Color normal;
		Color error;

		public ValueCellRenderer(JTable table) {

			this.table = table;
			normal = table.getForeground();
			error = Color.RED;

		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			try {
				// The renderer component is reused for every cell, so colour and tooltip are reset
				// before each cell is checked.
				comp.setForeground(normal);
				if (comp instanceof JComponent) {
					((JComponent) comp).setToolTipText(null);
				}

				ParamTableModel model = (ParamTableModel) table.getModel();
				String cellValue = null;
				if (model.getValueAt(row, 2) == null) {
					cellValue = "";
				} else {
					cellValue = model.getValueAt(row, 2).toString();
				}
				cellValue = cellValue.trim();
				// Blank values are shown as they are and are never flagged.
				if (cellValue.equals("")) {
					return comp;
				}

				Object nameObj = model.getValueAt(row, 0);
				String name = null;
				if (nameObj != null) {
					name = nameObj.toString();
				}

				int type = model.getTagType(name);
				if (type == 1) {
					// For tag type 1 an invalid number throws before the text is changed, so the
					// raw value is shown in red.
					int[] intvalues = validNumberWithDelim(name, cellValue, "\\|");
				}
				StringBuffer bttnValue = new StringBuffer(value.toString());

				if (type == 13 || type == 14) {

					bttnValue = new StringBuffer();
					if (value.toString().length() > 0) {
						Object op = model.getValueAt(row, 1);
						// "matches" values are mapped through idMap and other operators through
						// comboIdMap; for example ids "a|b" show as the two mapped names joined
						// with a pipe.
						if (op != null && op.toString().toLowerCase().contains("matches")) {
							String sels[] = value.toString().split("\\|");
							for (int i = 0; i < sels.length; i++) {
								bttnValue.append(idMap.get(sels[i].toString()));
								if (i < sels.length - 1) {
									bttnValue.append("|");
								}
							}
						} else {
							String sels[] = value.toString().split("\\|");
							for (int i = 0; i < sels.length; i++) {
								bttnValue.append(comboIdMap.get(sels[i].toString()));
								if (i < sels.length - 1) {
									bttnValue.append("|");
								}
							}
						}

					}

				}
				((JLabel) comp).setText(bttnValue.toString());
				// Checked last, so a value with rejected characters is shown with its mapped text
				// but in red.
				checkInvalidChars(name, cellValue, INVALID_VALUE_CHARS);
			} catch (CCException ccex) {

				comp.setForeground(error);
				if (comp instanceof JComponent) {
					((JComponent) comp).setToolTipText(ccex.getMessage());
				}
			}

			return comp;

		}
	}

	/**
	 * Checks only non-blank values of tag type 1, which must be pipe-separated ints, skipping rows
	 * whose lookup keyword is in the ignore list; the first failure is thrown as a CCException.
	 */
	public void validateCriteria() throws CCException {
		ParamTableModel model = (ParamTableModel) getModel();
		String[] keywords = model.getKeywords();
		Map lookupKeywordMap = model.getLookupKeyword();
		for (int i = 0; i < model.getRowCount(); i++) {
			if (model.getValueAt(i, 2) == null) {
			} else {
				String cellValue = model.getValueAt(i, 2).toString();

				cellValue = cellValue.trim();
				if (cellValue.equals("")) {
				} else {

					// Column 0 is cast to String here, so labels stored as other objects would
					// fail this cast.
					String name = (String) model.getValueAt(i, 0);

					int type = model.getTagType(name);
					if (type == 1 && !(CRITERIA_INT_IGNORE_LIST.contains(lookupKeywordMap.get(name)))) {
						int[] intvalues = validNumberWithDelim(name, cellValue, "\\|");
					}
				}

			}

		}

	}

	/**
	 * Affects later lookups only; idMap and comboIdMap keep the entries read by the constructor.
	 */
	public void setResourcesFactory(ResourcesFactory rf) {
		this.rf = rf;
	}

	public ResourcesFactory getResourcesFactory() {
		return rf;
	}

	public Map getDynamicOptions() {
		return dynamicOptions;
	}

	/**
	 * Read each time a tag type 5, 8 or 16 combo is built, so a change shows on the next edit.
	 */
	public void setDynamicOptions(Map dynamicOptions) {
		this.dynamicOptions = dynamicOptions;
	}

	public TableCellEditor getNameEditor() {
		return nameEditor;
	}

	public void setNameEditor(TableCellEditor nameEditor) {
		this.nameEditor = nameEditor;
	}

	public DefaultTableCellRenderer getNameRenderer() {
		return nameRenderer;
	}

	public void setNameRenderer(DefaultTableCellRenderer nameRenderer) {
		this.nameRenderer = nameRenderer;
	}

	public JDialog getDialog() {
		return dialog;
	}

	/**
	 * Owner and position anchor for the pick-list and date dialogs this table opens.
	 */
	public void setDialog(JDialog dialog) {
		this.dialog = dialog;
	}

	public String getServerType() {
		return serverType;
	}

	public void setServerType(String serverType) {
		this.serverType = serverType;
	}

	public CCObject[] getParentObjects() {
		return parentObjects;
	}

	/**
	 * Used the next time a "nodes" pick list is opened.
	 */
	public void setParentObjects(CCObject[] parentObjects) {
		this.parentObjects = parentObjects;
	}

}
