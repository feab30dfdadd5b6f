/*
 * Lets a user flag BPs of a node and give each one a data path in a sortable table inside a
 * dialog, then writes the result back into the managerValues map passed in. The constructor copies
 * the node's processDataInfo entries from that map, and build() turns the BP names into rows,
 * marks the listed exclusions and lays out the table and buttons. While the dialog is open, edits
 * go into the row objects and into bpDataINfoMap. Only OK folds them into nodeProcessDataInfoList
 * and puts that list, plus a comma-joined excludedBPs string, into managerValues. In black-list
 * mode the flag lives in the "monitored" attribute and in white-list mode in "notmonitored"; in
 * both modes the value "false" is what counts as flagged.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.common.util.GUITask;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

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
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class GISBPSelectionPanel extends CCJPanel implements Constants
{
	private final static String NOT_MONITORED = "notmonitored";
	protected ResourcesFactory rf = ResourcesFactory.getInstance();
	JDialog dialog;
	CCJSortableTable table;
	CCSortTableModel model;
	
	/**
	 * BP names now shown; setBps compares the new names against this array to find rows to drop.
	 */
	String[] bps;
	String[] exclusionBPs;
	boolean blackList;
	/**
	 * One row object per BP, looked up by BP name, holding the mode's flag attribute and any
	 * dataPath; the table model is built on this list.
	 */
	CCOrderedList bpOrderedList = new CCOrderedList("processDataInfo");
	/**
	 * Working list of the node's processDataInfo entries; managerValues receives it only when OK
	 * stores it back.
	 */
	CCOrderedList nodeProcessDataInfoList =  new CCOrderedList("processDataInfo");
	/**
	 * BP name to data path as edited; a null or blank value means the node entry is dropped on OK.
	 */
	Map bpDataINfoMap = new HashMap();
	CCNode node;
	Map managerValues;
	
	JLabel exclusionNumberLabel = new JLabel("exclusion");
	protected ControlCenterProxy cc = ControlCenterProxy.getInstance();

	/**
	 * Set by the value editor's focus listener; while true, the mouse-move listener starts no new
	 * edit, so moving the mouse does not pull editing away from a path being typed.
	 */
	boolean valueTextHasFocus = false;
	
	/**
	 * managerValues must not be null, since it is read here before being stored. A null bps
	 * becomes an empty array, but exclusionBPs is used as given and must not be null for build().
	 */
	GISBPSelectionPanel(CCDialog dialog, CCNode node, String[] bps, 
			String[] exclusionBPs, boolean blackList, Map managerValues)
	{
		this.dialog = dialog;
		this.bps = bps;
		if (this.bps == null){
			this.bps = new String[0];
		}
		this.exclusionBPs = exclusionBPs;
		this.blackList = blackList;
		this.node = node;
		
		// Each entry is rebuilt as a new CCObject from its cloned attributes with the
		// processDataInfo prefix; the list held in managerValues is not replaced until OK.
		CCOrderedList nodeDataList = (CCOrderedList)managerValues.get("_processDataInfo");
		if (nodeDataList != null) {
			ArrayList dataList = nodeDataList.getChildren();
			ArrayList l = new ArrayList();
			Iterator iter = dataList.iterator();
			while (iter.hasNext()) {
				CCObject ol = (CCObject)iter.next();
				CCObject no = new CCObject(null, ol.cloneAttributes());
				no.setPrefix("processDataInfo");
				l.add(no);
			}
			nodeProcessDataInfoList.replaceList(l);
		}
		this.managerValues = managerValues;
		build();
	}
	
	protected boolean isBlackList()
	{
		return blackList;
	}

	/**
	 * Fills the row list from bps, seeds data paths from the node's entries, marks exclusions,
	 * creates the model and table, then lays out the panel; it runs once, from the constructor.
	 */
	protected void build()
	{
		// Sorts in place the array the caller passed, unless it was null; the loop then walks from
		// the last name to the first.
		Arrays.sort(bps);
		for (int i=bps.length-1; i > -1; i--)
		{
			Map vals = new HashMap();
			vals.put("id", bps[i]);
			// A new row starts unflagged, with "true" in whichever attribute the mode uses.
			if (isBlackList()) {
				vals.put("monitored", "true");
			} else {
				vals.put("notmonitored", "true");
			}
			CCObject bpObj = new CCObject(null, vals);
			bpObj.setPrefix("processDataInfo");
			bpOrderedList.add(bpObj);
			// A BP that already has a processDataInfo entry shows its dataPath and starts in
			// bpDataINfoMap, so OK keeps the path even if the cell is never edited.
			if (nodeProcessDataInfoList != null) {
				CCObject ccProcessDataInfo = nodeProcessDataInfoList.get(bps[i]);
				if (ccProcessDataInfo != null) {
					bpObj.setAttribute("dataPath", ccProcessDataInfo.getAttribute("dataPath"));	
					bpDataINfoMap.put(bps[i], ccProcessDataInfo.getAttribute("dataPath"));
				}
			}
		}
		// Names in the exclusion list that match no row are skipped.
		for (int i=0; i < exclusionBPs.length; i++)
		{
			CCObject bpObj = bpOrderedList.get(exclusionBPs[i]);
			if (bpObj != null) {
				if (isBlackList()) {
					bpObj.setAttribute("monitored", "false");
				} else {
					bpObj.setAttribute("notmonitored", "false");
				}
			}
		}
		// Only the table name differs between the modes; both use the same model class and rows.
		if (isBlackList()) {
			model = new GISBPTableModel("table.bpList", bpOrderedList);
			table = new CCJSortableTable("table.bpList", model);
		} else {
			model = new GISBPTableModel("table.bpList.white", bpOrderedList);
			table = new CCJSortableTable("table.bpList.white", model);
		}
		model.setSortable(true);
		table.setRowHeight(20);
		
		// Column 2 holds the data path (see setValueAt); its editor is a plain text field whose
		// focus drives valueTextHasFocus.
		table.getColumnModel().getColumn(2).setCellEditor(new ValueCellEditor());
		// start editing the cell under the mouse unless the value field holds the focus
		table.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				int col = table.columnAtPoint(e.getPoint());
				if (!valueTextHasFocus && col > -1 && row > -1) {
					table.editCellAt(row, col, e);
				}
			}
		});
		table.packTable();
		
		setLayout(new BorderLayout(10,10));
		
		JPanel contentPanel = new JPanel(new BorderLayout(10,10));
		contentPanel.add(new JScrollPane(table), BorderLayout.CENTER);
		JButton ok = new JButton(rf.getString("button.ok"));
		Dimension dim = new Dimension(90, 26);
		ok.setMaximumSize(dim);
		ok.setPreferredSize(dim);
		ok.setMinimumSize(dim);
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (dialog != null) {
					// Any open edit is stopped first, so a path still in the text field goes
					// through setValueAt into bpDataINfoMap before the map is read below.
					if (table.getEditingRow() > -1 && table.getEditingColumn() > -1) {
						table.getCellEditor(table.getEditingRow(), table.getEditingColumn()).stopCellEditing();
					}
					// For each BP in the map, a non-blank path creates or updates the node entry,
					// with id and bpName both set to the BP name; a blank path removes any
					// existing entry.
					Set bps = bpDataINfoMap.keySet();
					Iterator iter = bps.iterator();
					while (iter.hasNext()) {
						String bp = (String)iter.next();
						String di = (String)bpDataINfoMap.get(bp);
						if (di != null && di.trim().length() > 0) {
							CCObject ccProcessDataInfo = nodeProcessDataInfoList.get(bp);
							if (ccProcessDataInfo == null) {
								Map vals = new HashMap();
								vals.put("id", bp);
								vals.put("bpName", bp);
								ccProcessDataInfo = new CCObject(null, vals);
								ccProcessDataInfo.setPrefix("processDataInfo");
								nodeProcessDataInfoList.add(ccProcessDataInfo);
							}
							ccProcessDataInfo.setAttribute("dataPath", di);
						} else {
							if (nodeProcessDataInfoList.get(bp) != null) {
								nodeProcessDataInfoList.remove(nodeProcessDataInfoList.get(bp));
							}
						}
					}
					// Second pass over the node entries: any entry whose id has no non-blank path
					// in the map is dropped, including entries for BPs not in this table. The ids
					// are collected first and removed in a separate loop.
					ArrayList bpObjs = nodeProcessDataInfoList.getChildren();
					ArrayList remove = new ArrayList();
					for (int i=0; i < bpObjs.size(); i++) {
						CCObject o = (CCObject)bpObjs.get(i);
						String id = o.getId();
						if (!bpDataINfoMap.containsKey(id) 
								|| bpDataINfoMap.get(id) == null 
								|| bpDataINfoMap.get(id).toString().trim().length() == 0) {
							remove.add(id);
						} 
					}
					Iterator iter1 = remove.iterator();
					while (iter1.hasNext()) {
						String id = (String)iter1.next();
						nodeProcessDataInfoList.remove(nodeProcessDataInfoList.get(id));
					}

					managerValues.put("_processDataInfo", nodeProcessDataInfoList);
					
					// Flagged rows are joined with commas in row-list order. For example, flags on
					// A and C give "A,C"; with no flags the stored value is an empty string.
					ArrayList<String> exclusions = new ArrayList<String>();
					StringBuffer sb = new StringBuffer();

					ArrayList l = bpOrderedList.getChildren();
					for (int i=0; i < l.size(); i++) {
						CCObject bp = bpOrderedList.get(i);
						String mon;
						if (isBlackList()) {
							mon = bp.getAttribute("monitored");
						} else {
							mon = bp.getAttribute("notmonitored");
						}
						if (mon != null && mon.equals("false")) {
							exclusions.add(bp.getId());
						}
					}
					for (int i=0; i < exclusions.size(); i++) {
						sb.append(exclusions.get(i));
						if (i < exclusions.size() - 1) {
							sb.append(",");
						}
					}
					managerValues.put("excludedBPs", sb.toString());
					dialog.dispose();
				}
			}
		});
		JButton cancel = new JButton(rf.getString("button.cancel"));
		cancel.setMaximumSize(dim);
		cancel.setPreferredSize(dim);
		cancel.setMinimumSize(dim);
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (dialog != null) {
					dialog.dispose();
				}
			}
		});
		
		JButton help = new JButton(rf.getString("button.help"));
		help.setMaximumSize(dim);
		help.setPreferredSize(dim);
		help.setMinimumSize(dim);
		help.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ControlCenterMainApp.getMainApp().displayHelp("gisSettings_table_bpList", e);
			}
		});
		
		JButton refresh = new JButton(rf.getString("button.refresh"));
		refresh.setMaximumSize(dim);
		refresh.setPreferredSize(dim);
		refresh.setMinimumSize(dim);
		
		JButton selectAll = new JButton("Select All");
		selectAll.setMaximumSize(dim);
		selectAll.setPreferredSize(dim);
		selectAll.setMinimumSize(dim);
		selectAll.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{

				// Unflags every row in the current mode, then refreshes the count label and
				// repaints the table.
				ArrayList l = bpOrderedList.getChildren();
				Iterator iter = l.iterator();
				while(iter.hasNext()) {
					CCObject bp = (CCObject)iter.next();
					if (isBlackList()) {
						bp.setAttribute("monitored", "true");
					} else {
						bp.setAttribute("notmonitored", "true");
					}
				}
				numberOfExcludedBPs();
				model.fireTableDataChanged();
			}
		});
		
		
		final JLabel l = new JLabel(rf.getString("refreshtime.label"));
		final JLabel t = new JLabel();
		// The last BP-list refresh time is shown only when the agent returns a positive Long;
		// otherwise the label stays empty, and a CCException is printed and ignored.
		try {
			Object bpt = cc.getAgent().getBpListLastRefreshDate(node);
			if (bpt instanceof Long && ((Long)bpt).longValue() > 0) {
				t.setText("" + new Date(((Long)bpt).longValue()));
			}
		} catch (CCException e1) {
			e1.printStackTrace();
		}
		// The node, this panel and the time label are passed in a map to a progress-bar task run
		// over the dialog.
		refresh.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				HashMap param = new HashMap();
				param.put("node", node);
				param.put("pl", GISBPSelectionPanel.this);
				param.put("t", t);
				String title = rf.getString("getBPList.title");
				GUITask task = new GUITask();
				GUITaskManager m = new GUITaskManager(0);
				m.runProgressBarTask(dialog, 20, param, title);
			}
		});
		
		JPanel bttnPanel = new JPanel();
		BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
		bttnPanel.setLayout(box);
		bttnPanel.add(Box.createHorizontalStrut(10));
		bttnPanel.add(selectAll);
		bttnPanel.add(Box.createHorizontalStrut(10));
		bttnPanel.add(refresh);
		bttnPanel.add(Box.createHorizontalGlue());
		bttnPanel.add(exclusionNumberLabel);
		bttnPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.black), BorderFactory.createEmptyBorder(0, 0, 10, 0)));
		contentPanel.add(bttnPanel, BorderLayout.SOUTH);
		JPanel mainBtnPanel = new JPanel();
		box = new BoxLayout(mainBtnPanel, BoxLayout.X_AXIS);
		mainBtnPanel.setLayout(box);
		mainBtnPanel.add(Box.createHorizontalStrut(10));
		mainBtnPanel.add(l);
		mainBtnPanel.add(Box.createHorizontalStrut(10));
		mainBtnPanel.add(t);
		mainBtnPanel.add(Box.createHorizontalGlue());
		mainBtnPanel.add(Box.createHorizontalStrut(50));
		mainBtnPanel.add(ok);
		mainBtnPanel.add(Box.createHorizontalStrut(10));
		mainBtnPanel.add(cancel);
		mainBtnPanel.add(Box.createHorizontalStrut(10));
		mainBtnPanel.add(help);
		mainBtnPanel.add(Box.createHorizontalStrut(10));
		mainBtnPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		

		// Called here so the label shows the starting count before the panel is shown.
		numberOfExcludedBPs();
		
		JPanel main = new JPanel(new BorderLayout());
		main.add(contentPanel, BorderLayout.CENTER);
		main.add(mainBtnPanel, BorderLayout.SOUTH);
		add(main, BorderLayout.CENTER);
		addFindPanel(table);
	}
	
	/**
	 * Column 0 shows as a Boolean check box and column 2 as the editable data path; every other
	 * column is read-only.
	 */
	class GISBPTableModel extends CCSortTableModel
	{
		public GISBPTableModel(String name)
		{
			super(name);
		}
		public GISBPTableModel(String name, CCOrderedList list)
		{
			super(name, list);
		}
		public Class getColumnClass(int col)
		{
			if (col==0)
				return Boolean.class;
			else
				return super.getColumnClass(col);
		}
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 0 || columnIndex == 2) {
				return true;
			}	
			return false;
		}
		/**
		 * Column 0 writes into the attribute named by getColTags. Setting "false" is first checked
		 * by validateExclusionList against the count taken before the change, and the value is
		 * dropped if refused; "true" is always accepted. Column 2 writes the text to the row and
		 * to bpDataINfoMap, so a cleared cell records an empty path. Each accepted flag change
		 * recounts to refresh the label.
		 */
		public void setValueAt(Object aValue,
                int rowIndex,
                int columnIndex)
		{
			CCObject o = getObject(rowIndex);
			if (o != null)
			{
				String attr = getColTags()[columnIndex];
				if (columnIndex == 0) {
					if (aValue.toString().equals("false")) {
						int currentNo = numberOfExcludedBPs();
						if (validateExclusionList(currentNo)) {
							o.setAttribute(attr, aValue.toString());
							numberOfExcludedBPs();
						}
					} else {
						o.setAttribute(attr, aValue.toString());
						numberOfExcludedBPs();
					}
				}
				if (columnIndex == 2) {
					o.setAttribute(attr, aValue.toString());
					String bp = o.getId();
					bpDataINfoMap.put(bp, aValue);
				}
			}
		}
	}
	
	
	
	/**
	 * One instance serves column 2 and remembers the row and column of the last cell handed to it;
	 * stopCellEditing uses the remembered row.
	 */
	class ValueCellEditor extends AbstractCellEditor implements TableCellEditor
	{
		JTextField text;
		int row;
		int col;

		public ValueCellEditor()
		{
			text = new JTextField();
			text.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					valueTextHasFocus = true;
				}
				public void focusLost(FocusEvent e) {
					valueTextHasFocus = false;
				}
			});
		}
		
		
		public Component getTableCellEditorComponent(JTable table, Object value,
		    boolean isSelected, int row, int col) {
			this.row = row;
			this.col = col;
		    text.setText((value != null) ? value.toString() : "");
		    return text;
		}

		public boolean isCellEditable(EventObject anEvent) {
		    return true;
		}

		public boolean shouldSelectCell(EventObject anEvent) { return true; }
		
		public Object getCellEditorValue() {
		    return text.getText();
		}
		/**
		 * Pushes the text into the model for the remembered row, always in column 2, and fires a
		 * row update; only then does the superclass stop notify the table's listeners.
		 */
		public boolean stopCellEditing() {
		    GISBPTableModel model = ((GISBPTableModel)table.getModel());
		    Object value = getCellEditorValue();
		    if (value != null) {
		    	model.setValueAt(value, row, 2);
		    	model.fireTableRowsUpdated(row, row);
		    }
		    boolean stopEdit = super.stopCellEditing();
		    return stopEdit;
		}
	}


	public String[] getBps() {
		return bps;
	}

	/**
	 * Replaces the shown BPs. It adds rows for new names and drops rows, edited paths and node
	 * entries for names no longer present. It then resets every flag and applies the new exclusion
	 * list. For example, old {A,B} with new {B,C} and exclusions {C} leaves rows B and C with only
	 * C flagged, and B keeps its path. The new names are not sorted.
	 */
	public void setBps(String[] bps, String[] exclusionList) {
		for (int i=bps.length-1; i > -1; i--) {
			if (bpOrderedList.get(bps[i]) == null) {
				Map vals = new HashMap();
				vals.put("id", bps[i]);
				if (isBlackList()) {
					vals.put("monitored", "true");
				} else {
					vals.put("notmonitored", "true");
				}
				CCObject bpObj = new CCObject(null, vals);
				bpOrderedList.add(bpObj);
			}
		}
		// An old name missing from the new array loses its row, its edited path and its node
		// entry.
		for (int i=0; i < this.bps.length; i++) {
			String bp = this.bps[i];
			boolean found = false;
			for (int j=0; j < bps.length; j++) {
				if (bp.equals(bps[j])) {
					found = true;
					break;
				}
			}
			if (found == false) {
				bpOrderedList.remove(bpOrderedList.get(bp));
				bpDataINfoMap.remove(bp);
				nodeProcessDataInfoList.remove(nodeProcessDataInfoList.get(bp));
			}
		}
		// reset every BP before the new exclusion list is applied
		ArrayList l2 = bpOrderedList.getChildren();
		for (int i=0; i < l2.size(); i++) {
			CCObject adpt = bpOrderedList.get(i);
			if (isBlackList()) {
				adpt.setAttribute("monitored", "true");
			} else {
				adpt.setAttribute("notmonitored", "true");
			}
		}
		setExclusionBPs(exclusionList);
		
		for (int i=0; i < exclusionBPs.length; i++) {
			CCObject adptObj = bpOrderedList.get(exclusionBPs[i]);
			if (adptObj != null) {
				if (isBlackList()) {
					adptObj.setAttribute("monitored", "false");
				} else {
					adptObj.setAttribute("notmonitored", "false");
				}
			}
		}
		this.bps = bps;
		model.fireTableDataChanged();
	}
	
	private void setExclusionBPs(String[] exclusionBPs) {
		this.exclusionBPs = exclusionBPs;
	}

	/**
	 * Shows an error, with the message chosen by mode, and refuses when size is above 254; for
	 * example, 254 passes and 255 fails. setValueAt passes the count taken before the new flag is
	 * set.
	 */
	protected boolean validateExclusionList(int size) {
		if (size > 254) {
			if (isBlackList()) {
				JOptionPane.showMessageDialog(dialog, rf.getMessageString("msg.excludedbps"), 
						rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(dialog, rf.getMessageString("msg.includedbps"), 
						rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Counts rows whose mode attribute is exactly "false" and writes that number into the label
	 * with the mode's message. It returns the same number; rows missing the attribute are not
	 * counted.
	 */
	private int numberOfExcludedBPs() {
		ArrayList<String> exclusions = new ArrayList<String>();
		ArrayList l = bpOrderedList.getChildren();
		for (int i=0; i < l.size(); i++) {
			CCObject bp = bpOrderedList.get(i);
			String mon;
			if (isBlackList()) {
				mon = bp.getAttribute("monitored");
			} else {
				mon = bp.getAttribute("notmonitored");
			}
			if (mon != null && mon.equals("false")) {
				exclusions.add(bp.getId());
			}
		}
		if (isBlackList()) {
			exclusionNumberLabel.setText(MessageFormat.format(rf.getMessageString("msgCurrentExcludedBPs"), exclusions.size() + ""));
		} else {
			exclusionNumberLabel.setText(MessageFormat.format(rf.getMessageString("msgCurrentIncludedBPs"), exclusions.size() + ""));
		}
		return exclusions.size();
	}
}
