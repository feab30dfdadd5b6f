/*
 * Edits a GIS connection (host, web-service port, dashboard port, protocol, user and password) in
 * a sub panel whose node type combo switches between a single host and a list of hosts. In single
 * mode the fields hold plain values. In the other mode, for panels named for a cluster connection,
 * a table backed by a CCOrderedList holds one host and two ports per row. Switching forms joins
 * the rows into comma-separated strings in the values map or splits those strings back into rows.
 * Cell edits and the row buttons both work on that shared row list, which is kept with a single
 * blank row at its end for new entries.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.renderer.HeaderRenderer;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class GISConnectionSubPanel extends SubPanel {
	/**
	 * Name of the table's scroll pane component, also used as the name of the ordered list that
	 * holds the table rows.
	 */
	public static final String ADDRESSES_PORTS = "_addressesAndPorts";
	/**
	 * Values of gisNodeType; GISNODETYPE_NOTSINGLE selects the table form and any other non-null
	 * value is treated as single.
	 */
	public static final String GISNODETYPE_SINGLE = "single";
	public static final String GISNODETYPE_NOTSINGLE = "notsingle";

	/**
	 * Table rows, each a CCObject with hostName, port and dashboardPort attributes; null unless
	 * init finds the table in a cluster connection panel, and while null the join and split
	 * methods leave the map and table alone.
	 */
	private CCOrderedList orderedList;
	private CCJComboBox combo;
	/**
	 * Kept in a field so setValues can detach it while it sets the combo itself.
	 */
	private ItemListener itemListener;
	/**
	 * Null outside cluster connection panels; getValues checks for null before stopping an edit.
	 */
	private CCJTable table;

	public GISConnectionSubPanel(PanelManager manager, String name) {
		super(manager, name);
		addXmltags = new String[] {"_gisNodeType", "hostName", "_wsPort", "protocol",
				"dashboardPort", "userId", "password"};
		
	}

	public void init() {
		super.init();
		
		Object o = panel.getComponentByName("gisNodeType");
		if (o instanceof CCJComboBox) {
			combo = (CCJComboBox)o;
			itemListener = new ItemListener() {
				// Re-entry guard: while a selection is being handled, a nested event (such as one
				// raised by combo.setValue) only clears the flag and is otherwise ignored. Events
				// whose state is not 1 (ItemEvent.SELECTED) also just clear it.
				boolean inItemListener = false;

				public void itemStateChanged(ItemEvent e) {
					if (inItemListener || e.getStateChange() != 1) {
						inItemListener = false;
					} else {
						inItemListener = true;
						String value = combo.getValue();
						
						// Validation on cluster 
						if (getName().contains("gisClusterConnection") &&
							value.equals(GISNODETYPE_SINGLE) &&
							orderedList != null &&
							orderedList.getList().size() > 2) {
							// A cluster panel with more than two rows may not switch to single;
							// after the warning the combo is put back to notsingle, and the flag,
							// still set, makes the event that this raises be skipped.
							CCJOptionPane.showMessageDialog(manager, rf.getMessageString("msg.gisconnection.warning"), rf.getString("gisconnection.warning.label"), JOptionPane.WARNING_MESSAGE);
							combo.setValue(GISNODETYPE_NOTSINGLE);
							combo.setSelectedItem(GISNODETYPE_NOTSINGLE);
							inItemListener = false;
							return;
						}
						
						// Reading with the node type left out means the map still holds the
						// earlier type, so getValues joins or splits for that type.
						// translateValues then converts for the new type, and only after that is
						// the new type stored and the manager notified.
						getValues(manager.getValues(), false);
						translateValues(manager.getValues(), value);
						manager.getValues().put("gisNodeType", value);
						manager.onItemChanged();
						inItemListener = false;
					}
				}
			};

			combo.addItemListener(itemListener);
		}
		
		// The cast is unchecked, so the instanceof test only separates a found component from
		// null.
		CCScrollPane scroll = (CCScrollPane) panel.getComponentByName(ADDRESSES_PORTS);
		if (scroll instanceof JScrollPane && getName().contains("gisClusterConnection")) {
			orderedList = new CCOrderedList(ADDRESSES_PORTS);
			table = (CCJTable) scroll.getComp();
			setupTable(scroll, table, orderedList);
		}

	}
	
	/**
	 * Builds the rows from the manager's current values, then installs the editable model, the
	 * position comparator and the per-column renderers.
	 */
	private void setupTable(CCScrollPane scroll, CCJTable table, final CCOrderedList orderedList) {
		String tableName = "table.gisConnections";
		
		// don't want the ordered list to sort
		orderedList.setComparator(null);
		
		// break up hosts and ports into separate rows
		Map vals = manager.getValues();
		String hostName = (String) vals.get("hostName");
		String webPort = (String) vals.get("port");
		String dashPort = (String) vals.get("dashboardPort");
		
		// If any of the three values is missing or empty, the table starts with one blank row.
		// Otherwise there is one row per host, with ports matched by position and padded with "":
		// hostName "a,b", port "80" and dashboardPort "90,91" give rows (a,80,90) and (b,"",91).
		if(hostName == null || hostName.length() == 0 || webPort == null || webPort.length() == 0 || dashPort == null || dashPort.length() == 0) {
			// add one empty row
			CCObject newObj = getTableObject();
			orderedList.add(newObj);
		} else {
			String[] hostNames = hostName.split(COMMA);
			String[] webPorts = webPort.split(COMMA);
			String[] dashPorts = dashPort.split(COMMA);
			for(int i = 0; i < hostNames.length; i++) {		
				CCObject newObj = getTableObject();
				newObj.setAttribute("hostName", hostNames[i]);
				newObj.setAttribute("port", i < webPorts.length ? webPorts[i] : "");
				newObj.setAttribute("dashboardPort", i < dashPorts.length ? dashPorts[i] : "");
				orderedList.add(newObj);
			}
		}
		
		// Every cell is editable, the action column included, so clicks there reach the button
		// editor.
		CCSortTableModel model = new CCSortTableModel(tableName, orderedList) {
			public boolean isCellEditable(int row, int col) { return true; }
			
			// Writes the text into the attribute named by the column's tag and ignores null. After
			// a write, if the last row now holds text a blank row is appended, and manageRows then
			// trims surplus blank rows so that one remains.
			public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	            CCObject obj = (CCObject)orderedList.getList().get(rowIndex);
	            String attrName = getColTags()[columnIndex];
	            if(aValue != null) {
		            obj.setAttribute(attrName, aValue.toString());
		            if (shouldAddRow(orderedList)) {
		            	CCObject newObj = getTableObject();
		            	orderedList.add(newObj);
		            }
		            GISConnectionSubPanel.manageRows(orderedList);
	            }
	        }
		};
		
		// Orders rows by their current index in the list, so any sort the model does keeps list
		// order; two rows compare equal only when they sit at the same index.
		Comparator sorter = new Comparator() {
			public int compare(Object o1, Object o2) {
				int idx1 = orderedList.getList().indexOf(o1);
				int idx2 = orderedList.getList().indexOf(o2);
				if(idx1 > idx2) {
					return 1;
				} else if (idx1 == idx2) {
					return 0;
				}
				return -1;
			}
			// Identity equality, so this comparator equals only itself.
			public boolean equals(Object o) {
				return this == o;
			}
		};
		
		model.setComparator(sorter);

		
		table.setModel(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.getTableHeader().setReorderingAllowed(false);

        model.setSortable(false);
        model.setTable(table);
        
        
        scroll.setComp(table);
        TableColumnModel columnModel = table.getColumnModel();
        Enumeration cols = columnModel.getColumns();
        TableColumn column;
		int j = 0;
		while (cols.hasMoreElements()) {
			column = (TableColumn)cols.nextElement();
			String idName = (String)column.getIdentifier();
			// A column whose identifier contains "action" in any case gets the button renderer and
			// editor. Every other column is a data column with a red required marker in its header
			// and red text for invalid contents.
			if (idName.toLowerCase().contains("action")) {
				column.setCellRenderer(new ActionPanelCellRenderer(table, orderedList));
				column.setCellEditor(new ActionPanelCellEditor(table, orderedList));
				column.setPreferredWidth(70);
			} else {
				column.setHeaderRenderer(new RequiredFieldHeaderRenderer());
				column.setCellRenderer(new ConnectionValidatorCellRenderer());
				column.setPreferredWidth(163);
			}
		}

	}
	
    /**
     * Check for whether or not a new row needs to be inserted at the
     * end of the ordered list
     * @param orderedList
     * @return true if the last row holds any value
     */
    private static boolean shouldAddRow(CCOrderedList orderedList) {
    	// The flag is overwritten on each pass, so only the last row decides; an empty list gives
    	// false.
    	boolean add = false;

    	Iterator iterator = orderedList.getList().iterator();
    	while (iterator.hasNext()) {
    		CCObject obj = (CCObject) iterator.next();
    		String host = obj.getAttribute("hostName");
    		String webPort = obj.getAttribute("port");
    		String dashPort = obj.getAttribute("dashboardPort");
    		if (host != null && host.length() > 0 || webPort != null && webPort.length() > 0 || dashPort != null && dashPort.length() > 0) {
    			add = true;
    		} else {
    			add = false;
    		}
    	}
    	return add;
    }

    /**
     * Keep only the last of the empty rows in the ordered list, and
     * add an empty row when there is none
     * @param orderedList
     */
    private static void manageRows(CCOrderedList orderedList) {
    	List emptyRows = new ArrayList();

    	Iterator iterator = orderedList.getList().iterator();
    	while (iterator.hasNext()) {
    		CCObject obj = (CCObject) iterator.next();
    		String host = obj.getAttribute("hostName");
    		String webPort = obj.getAttribute("port");
    		String dashPort = obj.getAttribute("dashboardPort");
    		if (!(host != null && host.length() != 0 || webPort != null && webPort.length() != 0 || dashPort != null && dashPort.length() != 0)) {
    			emptyRows.add(obj);
    		}
    	}
    	
    	// For rows A, blank, B, blank, the first blank is removed, leaving A, B, blank.
    	int listSize = emptyRows.size();
    	// fix the case where multiple empty rows might exist
    	if (listSize > 1) {
    		for(int i = 0; i < emptyRows.size()-1; i++) {
    			CCObject object = (CCObject) emptyRows.get(i);
    			orderedList.remove(object);
    		}
    	}
    	
    	// The list can be empty here after clearData removed its only row; with no blank row left,
    	// one is appended so there is always a row to type into.
    	if (orderedList.getList().size() == 0 || listSize == 0) {
    		CCObject newObj = getTableObject();
            orderedList.add(newObj);
        }

    }
    
	/**
	 * A null type leaves the map and table untouched. notsingle splits the map's comma-separated
	 * values into table rows, and any other value joins the rows back into the map.
	 */
	public void translateValues(Map values, String newType) {
		if (newType != null) {
			if (newType.equals(GISNODETYPE_NOTSINGLE)) {
				moveValuesFromSingleToNonSingle(values);
			}
			else {
				moveValuesFromNonSingleToSingle(values);
			}
		}
	}

	private static CCObject getTableObject() {
		// Every row starts with three empty strings rather than nulls, which the blank-row tests
		// treat as empty.
		CCObject obj = new CCObject(null, new HashMap());
		obj.setAttribute("hostName", "");
		obj.setAttribute("port", "");
		obj.setAttribute("dashboardPort", "");
		return obj;
	}
	
	public void setValues(Map values) {
		setComponentValue("hostName", values);
		setComponentValue("port", values);
		setComponentValue("dashboardPort", values);
		setComponentValue("protocol", values);
		setComponentValue("userId", values);
		setComponentValue("password", values);
		// the setValue will trigger an itemStateChanged(), so disable the item listener
		combo.removeItemListener(itemListener);
		setComponentValue("gisNodeType", values);
		combo.addItemListener(itemListener);
		
		// Once the fields are loaded, a notsingle type rebuilds the table rows from the
		// comma-separated values just set.
		String gisNodeType = (String) values.get("gisNodeType");
		if (gisNodeType != null) {
			if (gisNodeType.equals(GISNODETYPE_NOTSINGLE)) {
				moveValuesFromSingleToNonSingle(values);
			}
			
		}
		
		String serviceId = (String) values.get("serviceId");
		String nodeType = (String) values.get("_type");
		setIconAndLabel(serviceId, nodeType);

	}

	public void getValues(Map values) {
		getValues(values, true);
	}

	public void getValues(Map values, boolean includeNodeType) {
		if(table != null && table.getEditingRow() > -1) {
			// fan out the stopCellEditing event, so the
			// value in the cell gets picked up
			table.getCellEditor(table.getEditingRow(), table.getEditingColumn()).stopCellEditing();
		}
		getComponentValue("hostName", values);
		// The web port is also copied to _wsPort, the key that validate checks.
		Object o = getComponentValue("port", values);
		values.put("_wsPort", (String)o);
		getComponentValue("dashboardPort", values);
		getComponentValue("protocol", values);
		getComponentValue("userId", values);
		getComponentValue("password", values);
		if (includeNodeType) {
			getComponentValue("gisNodeType", values);
		}

		// notsingle joins the table rows into hostName, port, _wsPort and dashboardPort, replacing
		// what was just read from the fields. Any other type rebuilds the table from the field
		// values. _gisNodeType gets the localized label of the type.
		String gisNodeType = (String) values.get("gisNodeType");
		if (gisNodeType != null) {
			if (gisNodeType.equals(GISNODETYPE_NOTSINGLE)) {
				moveValuesFromNonSingleToSingle(values);
				values.put("_gisNodeType", rf.getString("gisNodeType.notsingle.label"));
			} else {
				moveValuesFromSingleToNonSingle(values);
				values.put("_gisNodeType", rf.getString("gisNodeType.single.label"));
			}
		}
	}

	/**
	 * Joins the table rows into comma-separated hostName, port, _wsPort and dashboardPort values.
	 * A comma is written only when the next row has some value and a value came before, so blank
	 * rows drop out. For example, rows (h1,80,90), blank, (h2,81,91), blank give "h1,h2", "80,81"
	 * and "90,91".
	 * Without a table the map is left as is.
	 */
	private void moveValuesFromNonSingleToSingle(Map values) {
		StringBuilder hostSb = new StringBuilder();
		StringBuilder wsPortSb = new StringBuilder();
		StringBuilder dashPortSb = new StringBuilder();
		if (orderedList != null) {
			List list = orderedList.getList();
			for(int i=0; i < list.size(); i++) {
				CCObject obj = (CCObject)list.get(i);
				String host = obj.getAttribute("hostName");
				String port = obj.getAttribute("port");
				String dashPort = obj.getAttribute("dashboardPort");
				
				hostSb.append(host);
				wsPortSb.append(port);
				dashPortSb.append(dashPort);
				
				// look ahead to see if it's worth adding the comma
				if(i+1 < list.size()) {
					CCObject nextObj = (CCObject)list.get(i+1);
					host = nextObj.getAttribute("hostName");
					port = nextObj.getAttribute("port");
					dashPort = nextObj.getAttribute("dashboardPort");
					
					if((host != null && host.length() > 0 || port != null && port.length() > 0 || dashPort != null && dashPort.length() > 0)
							&& (hostSb.length() > 0 || wsPortSb.length() > 0 || dashPortSb.length() > 0)) {
						hostSb.append(COMMA);
						wsPortSb.append(COMMA);
						dashPortSb.append(COMMA);
					}
				}
			}
			// port and _wsPort receive the same joined text.
			values.put("hostName", hostSb.toString());
			values.put("port", wsPortSb.toString());
			values.put("_wsPort", wsPortSb.toString());
			values.put("dashboardPort", dashPortSb.toString());
		}
	}

	/**
	 * Empties the table and refills it from the map's comma-separated values, adding a blank row
	 * when none of the rebuilt rows is blank. For example hostName "h1,h2", port "80" and
	 * dashboardPort "90" give (h1,80,90), (h2,"",""), then a blank row. String.split drops
	 * trailing empty pieces, so "h1," yields only h1.
	 */
	private void moveValuesFromSingleToNonSingle(Map values) {
		if (orderedList != null) {
			orderedList.removeAllItems();
			
			String hostName = (String) values.get("hostName");
			String webPort = (String) values.get("port");
			String dashPort = (String) values.get("dashboardPort");

			if(hostName != null && webPort != null && dashPort != null) {
				String[] hostNames = hostName.split(COMMA);
				String[] webPorts = webPort.split(COMMA);
				String[] dashPorts = dashPort.split(COMMA);
				boolean containsOneEmptyValue = false;
				for(int i = 0; i < hostNames.length; i++) {		
					CCObject newObj = getTableObject();
					newObj.setAttribute("hostName", hostNames[i]);
					newObj.setAttribute("port", i < webPorts.length ? webPorts[i] : "");
					newObj.setAttribute("dashboardPort", i < dashPorts.length ? dashPorts[i] : "");
					
					if(!containsOneEmptyValue ) {
						// A row counts as blank when its host is empty and each port is either
						// missing or empty; once one is found, no extra blank row is appended. An
						// empty hostName splits to [""], so it produces exactly one blank row.
						containsOneEmptyValue = (hostNames[i].length() == 0) && (i >= webPorts.length || webPorts[i].length() == 0) && (i >= dashPorts.length || dashPorts[i].length() == 0);
					}

					orderedList.add(newObj);
				}
				if(!containsOneEmptyValue) {
					CCObject newObj = getTableObject();
					orderedList.add(newObj);
				}
			} else {	
				// If any of the three values is null, the table is reset to one blank row.
				CCObject newObj = getTableObject();				
				orderedList.add(newObj);
			}
		}
	}	

	public void validate(Map values) throws CCException {
		// Host messages use the gishostName name replacement; it is cleared before the port
		// checks.
		Validator validator = new Validator((HashMap)values);
		validator.setNameReplacement("gishostName");
		String gisNodeType = (String) values.get("gisNodeType");
		if (gisNodeType != null && gisNodeType.equals(GISNODETYPE_NOTSINGLE)) {
			// The required checks expect as many comma-separated entries as the longest of the
			// three fields has.
			int numRows = getNumRowsEntered(values);
			// check required fields
			validator.checkCommaSeparatedRequired("hostName", numRows);
			// check if each host is of a valid form
			validator.checkCommaSeparatedHostName("hostName");

			validator.clearNameReplacement();
			
			// check required fields
			validator.checkCommaSeparatedRequired("_wsPort", numRows);
			// check if each port is valid number
			validator.checkCommaSeparatedPorts("_wsPort");
			validator.checkCommaSeparatedPorts("dashboardPort");
		} else {
			// check required fields
			validator.checkRequired("hostName");
			// check if host is of a valid form
			validator.checkHostName("hostName");

			validator.clearNameReplacement();
			
			// check required fields
			validator.checkRequired("_wsPort");
			// check if port is valid number
			validator.checkPort("_wsPort");
			validator.checkPort("dashboardPort");
		}
		validator.checkRequired("userId");
		validator.checkUserName("userId");
		validator.checkRequired("password");

	}
	
    /**
     * Returns the largest piece count among hostName, port and dashboardPort, skipping nulls.
     * "h1,h2" and "80,81,82" give 3. An empty string still splits into one piece, so it counts as
     * 1.
     */
    private int getNumRowsEntered(Map vals) {
    	int numRows = 0;

		String hostName = (String) vals.get("hostName");
		String webPort = (String) vals.get("port");
		String dashPort = (String) vals.get("dashboardPort");
		
		if(hostName != null) {
			int hostRows = hostName.split(COMMA).length;
			if(hostRows > numRows) {
				numRows = hostRows;
			}
		}
		
		if(webPort != null) {
			int webRows = webPort.split(COMMA).length;
			if(webRows > numRows) {
				numRows = webRows;
			}
		}
		
		if (dashPort != null) {
			int dashRows = dashPort.split(COMMA).length;
			if(dashRows > numRows) {
				numRows = dashRows;
			}
		}
    	return numRows;
    }


	/**
	 * Draws the up, down and delete buttons in each action cell; the buttons here only show state,
	 * and clicks are handled by ActionPanelCellEditor.
	 */
	class ActionPanelCellRenderer extends JPanel implements TableCellRenderer
	{
		private CCOrderedList orderedList;
		private JButton up, down, close;
		JTable table;

		public ActionPanelCellRenderer(JTable table, CCOrderedList orderedList) {
			this.table = table;
			this.orderedList = orderedList;

			buildPanel();
		}

		private void buildPanel() {
			up = new JButton(im.getImageIcon(rf.getString("icon.sortAscending")));
			Dimension dim = up.getPreferredSize();
			// Buttons are shrunk from their preferred size: 40 by 30 becomes 16 by 18 with
			// BUTTON_SCALING 0.4 and the 0.6 height factor.
			dim.width = (int)(dim.width * BUTTON_SCALING);
			dim.height = (int)(dim.height * 0.6);
			up.setPreferredSize(dim);
			up.setToolTipText(rf.getString("moveRowUp.label"));
			
			down = new JButton(im.getImageIcon(rf.getString("icon.sortDescending")));
			down.setPreferredSize(dim);
			down.setToolTipText(rf.getString("moveRowDown.label"));
			
			close = new JButton(im.getImageIcon(rf.getString("icon.tableRowClose")));
			close.setPreferredSize(dim);
			close.setToolTipText(rf.getString("deleteRow.label"));

			setBackground(table.getBackground());
			setLayout(new FlowLayout(FlowLayout.CENTER, 2, 0));

			add(up);
			add(down);
			add(close);

		}
		
	    /**
	     * The first row cannot move up and the last row cannot move down; delete is enabled on
	     * every row.
	     */
	    private void setButtonStates(int row) {		
			up.setEnabled(true);
			down.setEnabled(true);
			close.setEnabled(true);
			
			if(row == 0) {
				up.setEnabled(false);
			}
			
			if(row == table.getRowCount()-1) {
				down.setEnabled(false);
			}

	    }

		// Implement the one method defined by TableCellRenderer.
	    public Component getTableCellRendererComponent(JTable table, Object value,
	    		boolean isSelected, boolean hasFocus, int row, int column) 
	    {
	    	setButtonStates(row);
	    	return this;
	    }

		public void mouseClicked(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {

		}

		public void mouseReleased(MouseEvent e) {
		}
	}
	
	/**
	 * The editor that actually acts on clicks in the action column. JTable passes the row into
	 * getTableCellEditorComponent, and the three buttons act on whichever row was passed last.
	 */
	class ActionPanelCellEditor extends JPanel implements TableCellEditor
	{
		private List editorListeners = new ArrayList();
		private JTable table;
		/**
		 * Set by getTableCellEditorComponent; the button listeners read row at click time.
		 */
		private int row, col;
		private CCOrderedList orderedList;
		private JButton up, down, close;

		public ActionPanelCellEditor(JTable table, CCOrderedList orderedList) {
			this.table = table;
			this.orderedList = orderedList;
			buildPanel();
		}

		private void buildPanel() {
			up = new JButton(im.getImageIcon(rf.getString("icon.sortAscending")));
			Dimension dim = up.getPreferredSize();
			dim.width = (int)(dim.width * BUTTON_SCALING);
			dim.height = (int)(dim.height * 0.6);
			up.setPreferredSize(dim);
			up.setToolTipText(rf.getString("moveRowUp.label"));
			
			down = new JButton(im.getImageIcon(rf.getString("icon.sortDescending")));
			down.setPreferredSize(dim);
			down.setToolTipText(rf.getString("moveRowDown.label"));
			
			close = new JButton(im.getImageIcon(rf.getString("icon.tableRowClose")));
			close.setPreferredSize(dim);
			close.setToolTipText(rf.getString("deleteRow.label"));
			
			up.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					moveRow(MOVE_UP, row);
				}
			});

			down.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					moveRow(MOVE_DOWN, row);
				}
			});

			close.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					clearData(row);
				}
			});
			
			setBackground(table.getBackground());
			setLayout(new FlowLayout(FlowLayout.CENTER, 2, 0));

			add(up);
			add(down);
			add(close);

		}
		
		private void moveRow(int moveType, int rowNum) {
			// The outer test screens the direction and the inner one bounds both indexes. With
			// three rows, down on row 2 gives newRowNum 3, which fails newRowNum < size, so
			// nothing moves.
			if((rowNum > 0 && moveType == MOVE_UP) || (rowNum < orderedList.getChildren().size() && moveType == MOVE_DOWN ) ) {
				
				int newRowNum = moveType == MOVE_UP ? rowNum-1 : rowNum+1;			
				List list = orderedList.getChildren();
				if(rowNum > -1 && newRowNum > -1 && rowNum < list.size() && newRowNum < list.size()) {

					// swap positions
					CCObject objToMove = (CCObject)list.get(rowNum);
					CCObject curObj = (CCObject)list.get(newRowNum);
					if(curObj != null && objToMove != null) {
						list.set(newRowNum, objToMove);
						list.set(rowNum, curObj);
						
						// reset the ordered list
						List newList = new ArrayList();
						for(int i = 0; i < list.size(); i++) {
							newList.add( (CCObject)list.get(i));
						}
						orderedList.removeAllItems();
						Iterator iterator = newList.iterator();
						while (iterator.hasNext()) {
							CCObject object = (CCObject) iterator.next();
							orderedList.add(object);
						}
					}
					
				}
			}
		}

		// Implement the one method defined by TableCellEditor.
	    public Component getTableCellEditorComponent(JTable table, Object value,
	    		boolean isSelected,
	    		int row, int col) 
	    {
	    	this.table = table;
	    	this.row = row;
	    	this.col = col;
	    	setButtonStates(row);
	    	return this;
	    }
	    
	    /**
	     * Removes the row and then lets manageRows restore one trailing blank row. Deleting the
	     * only row leaves an empty list, and manageRows adds a blank one.
	     */
	    private void clearData(int row) {
			List list = orderedList.getChildren();
			if(row < list.size()) {
				CCObject objToClear = (CCObject)list.get(row);
				orderedList.remove(objToClear);
				// The removed object's attributes are also cleared, so it no longer holds any host
				// or port text.
				objToClear.getAttributes().clear();
				manageRows(orderedList);
			}
	    }
	    
	    private void setButtonStates(int row) {		
			up.setEnabled(true);
			down.setEnabled(true);
			close.setEnabled(true);
			
			if(row == 0) {
				up.setEnabled(false);
			}
			
			if(row == table.getRowCount()-1) {
				down.setEnabled(false);
			}

	    }
	    
	    public boolean isCellEditable(EventObject anEvent) {
	    	return true;
	    }

	    public boolean shouldSelectCell(EventObject anEvent) {
	    	return true;
	    }

	    /**
	     * Nothing is buffered, so stopping always succeeds; it tells the listeners that editing
	     * stopped.
	     */
	    public boolean stopCellEditing() {
	    	Object[] ls = editorListeners.toArray();
	    	ChangeEvent ce = new ChangeEvent(this);
	    	for (int i = 0; i < ls.length; i++) {
	    		((CellEditorListener) ls[i]).editingStopped(ce);
	    	}
	    	return true;
	    }
	    
	    /**
	     * Buttons change the list directly, so there is no value to return; when JTable writes
	     * back this null after editing stops, the model's setValueAt ignores it.
	     */
	    public Object getCellEditorValue() {
	    	return null;
	    }
	    
	    public void addCellEditorListener(CellEditorListener l) {
	    	editorListeners.add(l);
	    }
	    
	    /**
	     * Does nothing, and listeners are not told.
	     */
	    public void cancelCellEditing() {
	    }
	    
	    public void removeCellEditorListener(CellEditorListener l) {
	    	editorListeners.remove(l);
	    }
	}
	
	
	/**
	 * Data cell renderer that turns text red when it fails the Validator check for its column; an
	 * exception from a check is what marks the value as invalid.
	 */
	class ConnectionValidatorCellRenderer extends DefaultTableCellRenderer {

		public Component getTableCellRendererComponent(
				JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int column) 
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
            if (isSelected) {
                setBackground(table.getSelectionBackground());
            }
            else {
                setBackground(table.getBackground());
            }

            TableColumn col = table.getColumnModel().getColumn(column);
            Object colId = col.getIdentifier();
            boolean isValueRed = false;
            // Port columns (identifier containing "port" in any case) are checked as ports, each
            // value on its own in a one-entry map. Every other column, and any null value, goes
            // through the host name check.
            if(value != null && colId != null && colId.toString().toLowerCase().contains("port")) {
            	// highlight the cell red if the contents are invalid
				try {
	            	Map vals = new HashMap();
	            	vals.put("port", value);
					Validator validator = new Validator((HashMap)vals);
					validator.checkPort("port");
				} catch (Exception e) {
					isValueRed = true;
				}
            } else {
            	// highlight the cell red if the contents are invalid
            	Map vals = new HashMap();
            	vals.put("hostName", value);
				Validator validator = new Validator((HashMap)vals);
				try {
					validator.checkHostName("hostName");
				} catch (Exception e) {
					isValueRed = true;
				}
            }
			
			if(isValueRed) {
				setForeground(Color.RED);
			} else {
				setForeground(table.getForeground()); 			
			}

			return this;
		}
	}
	
	/**
	 * Colours the last asterisk in a header red using HTML. "Host Name *" becomes Host Name
	 * followed by a red *, and any text after that asterisk is dropped. Headers without an
	 * asterisk are left as the superclass drew them.
	 */
	class RequiredFieldHeaderRenderer extends HeaderRenderer {
		
		public Component getTableCellRendererComponent(
				JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int column) 
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			if(value != null) {
				String val = value.toString();
				int indexOfAstrick = val.lastIndexOf("*");
				if(indexOfAstrick != -1) {
					setText("<html>" + val.substring(0, indexOfAstrick) + "<font color=\"red\">*</font></html>");
				} 
			}
			
			return this;
		}
	}
	
	/////////////////////////////////////////////////////////////////
	//                          Constants
	/////////////////////////////////////////////////////////////////
	public static final String COMMA = ",";

    /**
     * One loader shared by every instance, used for the action button icons.
     */
    protected static ImageLoader im = ImageLoader.getInstance();
	/**
	 * Width factor for the action buttons; their height is scaled separately by 0.6.
	 */
	protected static final double BUTTON_SCALING = 0.4;
	
    public static final int MOVE_UP = 0;  // move up in the order
    public static final int MOVE_DOWN = 1;  // move down in the order
    
}
