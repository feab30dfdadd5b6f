/*
 * Edits the settings of a connection node: provider, node type, host, port, user, password, topic,
 * client, channel and queue manager. All values live in the shared manager value map. For
 * cluster-connection panels, host and port pairs are also shown in an editable table backed by a
 * CCOrderedList. The panel converts between comma-separated "hostName"/"port" strings in the map
 * and table rows whenever values are loaded, read back or the node type changes. setValues fills
 * the widgets from the map, getValues reads them back and joins or splits rows by mqNodeType, and
 * validate checks the map. The test button builds node XML and runs testConnection on a new
 * thread, while nested renderers and an editor give the table move and delete buttons, red invalid
 * cells and red header asterisks.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.renderer.HeaderRenderer;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * init must run before setValues, because setValues uses the provider and node-type combos that
 * init looks up and stores.
 */
public class MQMFTConnectionSubPanel extends SubPanel {

	public static final String COMMA = ",";
	/**
	 * Used both as the component name of the scroll pane holding the address table and as the name
	 * of the ordered list behind it.
	 */
	public static final String ADDRESSES_PORTS = "_addressesAndPorts";
	public static final String MQMFT_CONNECTION = "mqmftConnection";
	/**
	 * Values of mqNodeType; with MQNODETYPE_NOTSINGLE the comma-separated host and port strings
	 * are edited as table rows instead of as single fields.
	 */
	public static final String MQNODETYPE_SINGLE = "single";
	public static final String MQNODETYPE_NOTSINGLE = "notsingle";
	
	/**
	 * Rows of the address table, each a CCObject with hostName, port and apiPort attributes. It
	 * stays null unless the panel name contains "mqmftClusterConnection" and the scroll pane
	 * exists, and then every row conversion method does nothing.
	 */
	private CCOrderedList orderedList;

	String name = MQMFT_CONNECTION;
	private CCJComboBox combo;
	private CCJComboBox comboNodeType;
	private ItemListener itemListener;
	private ItemListener itemListenerNodeType;
	private CCJTable table;
	/**
	 * Thread of the most recent connection test; each click of the test button replaces it with a
	 * new one.
	 */
	Thread run;

	/**
	 * addXmltags is assigned only when the panel name equals MQMFT_CONNECTION; for any other name
	 * it keeps what the superclass set.
	 */
	public MQMFTConnectionSubPanel(PanelManager m, String name) {
        super(m, name);
        this.name = name;
		if (name.equals(MQMFT_CONNECTION)) {
			addXmltags = new String[] {"_mqNodeType","provider", "hostName", "port", "userId", "password", "topic", "client", "channel", "queueManager"};
		}
	}

	@SuppressWarnings("serial")
	@Override
    public void init() {
		super.init();
		
		// The topic field is read-only because setValues always writes a fixed topic into it.
		Object obj = panel.getComponentByName("topic");
		if (obj instanceof JTextField) {
			JTextField jtf = (JTextField) obj;
			jtf.setEditable(false);
			jtf.setEnabled(false);
		}
		
		// The provider combo is locked against the user, but its listener still reacts to
		// selection events. setValues suppresses those events by removing the listener while it
		// sets the value.
		obj = panel.getComponentByName("provider");
		if (obj instanceof CCJComboBox) {
			combo = (CCJComboBox) obj;
			combo.setEditable(false);
			combo.setEnabled(false);
    		itemListener = new ItemListener(){
    			// Guard set while an event is being handled, so a nested SELECTED event raised
    			// from inside manager.onItemChanged is ignored; it is reset after every event.
    			boolean inItemListener = false;

    			@Override
    			public void itemStateChanged(ItemEvent e) {
    				if(!inItemListener){
    				    if(e.getStateChange()==ItemEvent.SELECTED){
    				    	inItemListener = true;
    						String value = combo.getValue();
    			            // The other widgets are read into the map first, without the provider,
    			            // so the newly selected provider is stored last and is not overwritten
    			            // before the manager is notified.
    			            getValues(manager.getValues(), false, false);
    			            manager.getValues().put("provider",value);
	        				manager.onItemChanged();
    				    }  
    				}
					inItemListener = false;
    				
				}
    			
    		};
    		combo.addItemListener(itemListener);
		}
		
		obj = panel.getComponentByName("mqNodeType");
		if (obj instanceof CCJComboBox) {
           comboNodeType = (CCJComboBox) obj;
    		itemListenerNodeType = new ItemListener(){

				// Same re-entry guard as for the provider combo, for node-type changes.
				boolean inItemListenerNodeType = false;

				@Override
    			public void itemStateChanged(ItemEvent e) {
    				if(!inItemListenerNodeType){
    				    if(e.getStateChange()==ItemEvent.SELECTED){
    				    	inItemListenerNodeType = true;
    						String value = comboNodeType.getValue();
    						
    						// Blocks a switch to single on a cluster panel with more than two
    						// rows, counting the trailing empty row: rows (a),(b),(empty) give
    						// size 3 and are blocked, while (a),(empty) give size 2 and are
    						// allowed. Returning early leaves the map untouched.
    						if (MQMFTConnectionSubPanel.this.getName().contains("mqmftClusterConnection") && value.equals(MQNODETYPE_SINGLE) && orderedList != null && orderedList.getList().size() > 2) {
    							// Warn that switching to single would drop rows and keep the non-single type
    							CCJOptionPane.showMessageDialog(manager, rf.getMessageString("msg.mqmftconnection.warning"), rf.getString("mqmftconnection.warning.label"), 2);
    							comboNodeType.setValue(MQNODETYPE_NOTSINGLE);
    							comboNodeType.setSelectedItem(MQNODETYPE_NOTSINGLE);
    							inItemListenerNodeType = false;
    							return;
    						}
    						
    			            // getValues runs without reading the node-type widget, so it converts
    			            // the rows using the old mqNodeType still in the map. translateValues
    			            // then converts to the new type before the new type is stored and the
    			            // manager is told.
    			            getValues(manager.getValues(), false, false);    			            
    			            translateValues(manager.getValues(), value);	
    			            manager.getValues().put("mqNodeType",value);
    			            manager.onItemChanged();
    				    }  
    				}
					inItemListenerNodeType = false;
    				
				}
    			
    		};
    		comboNodeType.addItemListener(itemListenerNodeType);
		}		
		
		// The table is set up only for cluster-connection panels; other panels leave table and
		// orderedList null.
		CCScrollPane scroll = (CCScrollPane) panel.getComponentByName(ADDRESSES_PORTS);
		if (scroll != null &&  this.getName().contains("mqmftClusterConnection")) {
			// This code is for MQMFTClusterConnection child of MQMFTCluster
			orderedList = new CCOrderedList(ADDRESSES_PORTS);
			table = (CCJTable) scroll.getComp();
			setupTable(scroll, table, orderedList);
			
		}

		// Values are read and validated on the event thread, and the node XML is built before the
		// worker starts. A validation failure shows the error and starts no thread.
		obj = panel.getComponentByName("testConnection");
		if (obj instanceof JButton){
			JButton b = (JButton) obj;
			b.addActionListener(new ActionListener () {
				public void actionPerformed(ActionEvent e) {
					try {
						getValues(manager.values);
						validate(manager.values);
						final String nodeXML = getNodeXML(manager.values);
						run = new Thread() {
							public void run(){
								try {
									// Runs on the worker thread because testConnection waits until
									// its progress task finishes.
									testConnection(nodeXML, rf.getString("explorer.test.title"));
								} catch (CCException ex) {
									CCJOptionPane.showMessageDialog(manager.dialog,
											rf.getMessageString(ex.getMessage()), ex.getFullMsg(),
											rf.getString("error.title"), 0);
								}    		
							}
						};	
						run.start();
					} catch (CCException ex) { 
						// Validation failed, so no test is run
						CCJOptionPane.showMessageDialog(manager.dialog,
								rf.getMessageString(ex.getMessage()), ex.getFullMsg(),
								rf.getString("error.title"), 0);
					}
				}});		
		}


	}

	/**
	 * Builds the rows from the map's comma-separated hostName and port, then installs a model that
	 * writes edits back into the row objects, plus per-column renderers and an editor. Example:
	 * hostName "h1,h2" and port "1414" give rows (h1,1414) and (h2,""); this branch adds no
	 * trailing empty row.
	 */
	private void setupTable(final CCScrollPane scroll,
			final CCJTable table, final CCOrderedList orderedList) {
		String tableName = "table.mqmftConnections";
		orderedList.setComparator(null);
		
		Map vals = manager.getValues();
		String hostName = (String) vals.get("hostName");
		String webPort = (String) vals.get("port");
		// If either string is null or empty, the table starts with one empty row and the other
		// string is ignored.
		if (hostName == null || hostName.length() == 0 || webPort == null || webPort.length() == 0) {
			// Always add an empty item row
			CCObject newObj = getTableObject();		
			orderedList.add(newObj);			
		} else {
			String[] hostNames = hostName.split(COMMA);
			String[] webPorts = webPort.split(COMMA);					
			for (int i = 0; i < hostNames.length; i++) {
				CCObject newObj = getTableObject();				
				newObj.setAttribute("hostName", hostNames[i]);
				// A port list shorter than the host list is padded with empty ports.
				newObj.setAttribute("port", (i < webPorts.length) ? webPorts[i] : "");
				orderedList.add(newObj);
			}
		}
		
		// Custom sorted table
		CCSortTableModel model = new CCSortTableModel(tableName, orderedList) {
			@Override
			public boolean isCellEditable(int row, int col) {
				return true;
			}

			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
				CCObject obj = (CCObject) orderedList.getList().get(rowIndex);
				String attrName = getColTags()[columnIndex];
				if (aValue != null) {
					obj.setAttribute(attrName, aValue.toString());
					
					// Add a row if last row entered has text in it
					if (shouldAddRow(orderedList)) {
						CCObject newObj = getTableObject();
						orderedList.add(newObj);						
					}			
					
					manageRows(orderedList);
				}
			}
		};
		// Orders rows by their current position in the ordered list, so the model keeps list
		// order. An object not in the list has index -1 and sorts first.
		model.setComparator(new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				int idx1 = orderedList.getList().indexOf(o1);
				int idx2 = orderedList.getList().indexOf(o2);
				if (idx1 > idx2) {
					return 1;
				} else if (idx1 == idx2) {
					return 0;
				} else {
					return -1;
				}
			}
			@Override
			public boolean equals(Object arg) {
				return this == arg;
			}
		});

		// Add data to table
		table.setModel(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getTableHeader().setReorderingAllowed(false);

		// Sorting is turned off, so the row order is only changed by the move buttons.
		model.setSortable(false);
		model.setTable(table);
		
		// Setup table
		scroll.setComp(table);
		TableColumnModel columnModel = table.getColumnModel();
		Enumeration cols = columnModel.getColumns();
		while (cols.hasMoreElements()) {
			TableColumn column = (TableColumn) cols.nextElement();			
			String idName = (String) column.getIdentifier();
			// Column identifiers choose the setup: the action column gets the button renderer and
			// editor, the "hostname*" column is 400 wide, and every other column is 173 wide with
			// validation colouring.
			if (idName.toLowerCase().contains("action")) {
				column.setCellRenderer(new ActionPanelCellRenderer(table, orderedList));
				column.setCellEditor(new ActionPanelCellEditor(table, orderedList));
				column.setPreferredWidth(70);
			} else if (idName.toLowerCase().contains("hostname*")) {
				column.setHeaderRenderer(new RequiredFieldHeaderRenderer()); // add red * to required columns
				column.setCellRenderer(new ConnectionValidatorCellRenderer()); // highlight invalid cells
				column.setPreferredWidth(400);
			} else {
				column.setHeaderRenderer(new RequiredFieldHeaderRenderer()); // add red * to required columns
				column.setCellRenderer(new ConnectionValidatorCellRenderer()); // highlight invalid cells
				column.setPreferredWidth(173);
			}
		}
	}

	/**
	 * The flag is overwritten on each row, so only the last row decides. The result is true when
	 * that row has a non-empty host or port, and false for an empty list.
	 */
	private static boolean shouldAddRow(CCOrderedList orderedList) {		
		Iterator iterator = orderedList.getList().iterator();
		boolean add = false;
		while (iterator.hasNext()) {
			CCObject obj = (CCObject) iterator.next();
			String host = obj.getAttribute("hostName");
			String webPort = obj.getAttribute("port");
			if ((host != null && host.length() > 0) || (webPort != null && webPort.length() > 0)) {
				add = true;
			} else {
				add =  false;
			}
		}
		return add;
	}

	/**
	 * Keeps exactly one trailing empty row. Rows whose host and port are both null or empty are
	 * collected, all but the last of them are removed, and an empty row is appended if none
	 * existed or the list became empty. Example: (a),(e1),(b),(e2) becomes (a),(b),(e2), and
	 * (a),(b) becomes (a),(b),(empty).
	 */
	private static void manageRows(CCOrderedList orderedList) {
		List emptyRows = new ArrayList();
		Iterator iterator = orderedList.getList().iterator();
		while (iterator.hasNext()) {
			CCObject obj = (CCObject) iterator.next();		
			String host = obj.getAttribute("hostName");
			String webPort = obj.getAttribute("port");
			if ((host == null || host.length() == 0) && (webPort == null || webPort.length() == 0)) {
				emptyRows.add(obj);
			}
		}		
		
		int listSize = emptyRows.size();
		// listSize is taken before removal, so the loop bound and the later check both use the
		// original count of empty rows.
		if (listSize > 1) {
			// Remove all empty rows except the last one
			for (int i = 0; i < emptyRows.size() - 1; i++) {
				CCObject object = (CCObject) emptyRows.get(i);				
				orderedList.remove(object);
			}		
		} 
		
		if (orderedList.getList().size() == 0 || listSize == 0) {
			// Add row if no rows left or no empty rows so that last row always reserved for empty values
			orderedList.add(getTableObject());
		}
	}

	@Override
	public void setValues(Map values) {
		// The listener is removed while the value is set so that loading the map does not fire
		// onItemChanged.
		combo.removeItemListener(itemListener);
		setComponentValue("provider", values);
		combo.addItemListener(itemListener);
		
		comboNodeType.removeItemListener(itemListenerNodeType);
		setComponentValue("mqNodeType", values);
		comboNodeType.addItemListener(itemListenerNodeType);
		
		String mqNodeType = (String) values.get("mqNodeType");
		
		setComponentValue("hostName", values);
		// The map's apiPort is copied into port before the port widget is set, so the widget shows
		// apiPort; getValues copies it back the other way.
		Object apiPort = values.get("apiPort");
		values.put("port", apiPort);
		setComponentValue("port", values);

		setComponentValue("apiPort", values);
		setComponentValue("userId", values);
		setComponentValue("password", values);
		// The topic is always forced to this fixed value, and the map itself is changed as well as
		// the widget.
		values.put("topic", "SYSTEM.FTE/#");
		setComponentValue("topic", values);
		setComponentValue("client", values);
		setComponentValue("channel", values);
		setComponentValue("queueManager", values);
		
		// Fill the address table from the comma-separated values
		if (mqNodeType != null && mqNodeType.equals(MQNODETYPE_NOTSINGLE)) {
			moveValuesFromSingleToNonSingle(values);
		}
		
		String serviceId = (String) values.get("serviceId");
    	String nodeType = (String) values.get("_type");
        setIconAndLabel(serviceId, nodeType);
	}

	@Override
	public void getValues(Map values) {
		getValues(values, true, true);
	}
	
	public void getValues(Map values, boolean includeJmsProvider, boolean includeNodeType){
		// Commits a cell edit still in progress so typed text reaches the row objects before they
		// are joined into strings.
		if (table != null && table.getEditingRow() > -1) {
			table.getCellEditor(table.getEditingRow(), table.getEditingColumn()).stopCellEditing();
		}
		if (includeJmsProvider) {
			getComponentValue("provider", values);
		}
		getComponentValue("hostName", values);
		// Whatever getComponentValue returns for port is mirrored into apiPort, matching the copy
		// made in setValues.
		Object apiPort = getComponentValue("port", values);
		values.put("apiPort", apiPort);
		getComponentValue("userId", values);
		getComponentValue("password", values);
		getComponentValue("password", values);
		getComponentValue("topic", values);
		getComponentValue("client", values);
		getComponentValue("channel", values);
		getComponentValue("queueManager", values);
		if (includeNodeType) {
			getComponentValue("mqNodeType", values);
		}
		
		// For notsingle, the table rows overwrite the hostName, port and apiPort just read from
		// the widgets. For any other non-null type, the strings are split into rows. _mqNodeType
		// receives a display label, and a null type skips all of this.
		String mqNodeType = (String) values.get("mqNodeType");
		if (mqNodeType != null) {
			if (mqNodeType.equals(MQNODETYPE_NOTSINGLE)) {
				moveValuesFromNonSingleToSingle(values);	
				values.put("_mqNodeType", rf.getString("mqNodeType.notsingle.label"));
			} else {
				moveValuesFromSingleToNonSingle(values);
				values.put("_mqNodeType", rf.getString("mqNodeType.single.label"));
			}									
		}
	}

	@Override
	public void validate(Map values) throws CCException {
		Validator validator = new Validator(values);
		validator.checkRequired("provider");
		
		String mqNodeType = (String) values.get("mqNodeType");
		if (mqNodeType != null && mqNodeType.equals(MQNODETYPE_NOTSINGLE)) {
			// Comma-separated host names and ports
			int numRows = getNumRowsEntered(values);
			validator.checkCommaSeparatedRequired("hostName", numRows, "mqmftHostName");
			validator.checkCommaSeparatedHostName("hostName");	
			validator.clearNameReplacement();

			validator.checkCommaSeparatedRequired("port", numRows, "mqmftPort");
			validator.checkCommaSeparatedPorts("port", "mqmftPort");
		} else {
			validator.checkRequired("hostName", "mqmftHostName"); // Make sure it's not null but replace the name in exception
			validator.checkHostName("hostName");	
			validator.clearNameReplacement();
			validator.checkRequired("port", "mqmftPort");
			validator.checkPort("port", "mqmftPort");
		}

		validator.checkUserName("userId");
		validator.checkRequired("userId");
		validator.checkRequired("password");
		validator.checkRequired("topic");
		validator.checkTopicName("topic");
		validator.checkRequired("client");
		validator.checkString255("client");
		validator.checkRequired("channel");
		validator.checkString255("channel");
		validator.checkRequired("queueManager");
		validator.checkString255("queueManager");
	}
	
	/**
	 * Returns the entry count of the longer of the host and port lists, or 0 when both are null.
	 * String.split drops trailing empty entries and returns one entry for an empty string: "a,b,c"
	 * with "1,2" gives 3, "a,b," gives 2, and "" gives 1.
	 */
	private int getNumRowsEntered(Map vals) {
		int numRows = 0;
		String hostName = (String) vals.get("hostName");
		String webPort = (String) vals.get("port");
		if (hostName != null) {
			String[] hostNames = hostName.split(COMMA);
			int hostRows = hostNames.length;
			if (hostRows > numRows) {
				numRows = hostRows;
			}
		}
		
		if (webPort != null) {
			String[] webPorts = webPort.split(COMMA);
			int webRows = webPorts.length;
			if (webRows > numRows) {
				numRows = webRows;
			}
		}
		return numRows;
	}	

	/**
	 * getValues runs first, so the map passed in is refreshed and converted before the node is
	 * created from it.
	 */
	public String getNodeXML(Map values){
		CCNode ccnode = null;
		getValues(values, true, true);
		ccnode = CCNode.createNode(values);		
		return  ccnode.getXMLString(ccnode);
	}	
	
	/**
	 * A null type changes nothing; notsingle splits the strings into rows, and any other value
	 * joins the rows into strings.
	 */
	public void translateValues(Map values, String newType) {
		if (newType != null) {
			if (newType.equals(MQNODETYPE_NOTSINGLE)) {
				moveValuesFromSingleToNonSingle(values);	
			} else {
				moveValuesFromNonSingleToSingle(values);
			}									
		}		
	}

	/**
	 * Joins the rows into comma-separated hostName, port and apiPort. A comma follows a row only
	 * when the next row has a host or port. Example: (h1,1),(h2,2),("","") gives "h1,h2" and
	 * "1,2", while (h1,1),("",""),(h3,3) gives "h1,,h3" and "1,,3". Nothing is written when the
	 * ordered list is null.
	 */
	private void moveValuesFromNonSingleToSingle(Map values) {
		StringBuilder hostSb = new StringBuilder();
		StringBuilder wsPortSb = new StringBuilder();
		if (orderedList != null) {
			List list = orderedList.getList();
			for (int i = 0; i < list.size(); i++) {
				CCObject obj = (CCObject) list.get(i);
				String host = obj.getAttribute("hostName");
				String port = obj.getAttribute("port");
				hostSb.append(host);
				wsPortSb.append(port);
				if (i + 1 < list.size()) {
					// Look at the next row; extra rows with no values are ignored
					CCObject nextObj = (CCObject) list.get(i + 1);
					host = nextObj.getAttribute("hostName");
					port = nextObj.getAttribute("port");
					if ((host != null && host.length() > 0) || (port != null && port.length() > 0)) {
						// Only add a comma when the next row has a value, so no added commas after last item
						hostSb.append(COMMA);
						wsPortSb.append(COMMA);
					} 					
				} 
			}			        
	        values.put("hostName", hostSb.toString());
	        values.put("port", wsPortSb.toString());
			values.put("apiPort", wsPortSb.toString());
		}
	}

	/**
	 * Replaces all rows from the map strings. A null host or port gives one empty row. Otherwise
	 * there is one row per host entry with padded ports, plus a trailing empty row unless some row
	 * is already fully empty. Example: "h1,h2" with "1" gives (h1,1),(h2,""),("",""), and "" with
	 * "" gives just one empty row.
	 */
	private void moveValuesFromSingleToNonSingle(Map values) {
		if (orderedList != null) {
			orderedList.removeAllItems();
			String hostName = (String) values.get("hostName");
			String webPort = (String) values.get("port");			
			if (hostName == null || webPort == null) {
				// Always add an empty item row
				orderedList.add(getTableObject());
			} else {
				String[] hostNames = hostName.split(COMMA);
				String[] webPorts = webPort.split(COMMA);
				boolean containsOneEmptyValue = false;
				for (int i = 0; i < hostNames.length; i++) {
					CCObject newObj = getTableObject();				
					newObj.setAttribute("hostName", hostNames[i]);
					newObj.setAttribute("port", (i < webPorts.length) ? webPorts[i] : "");
					newObj.setAttribute("apiPort", (i < webPorts.length) ? webPorts[i] : "");					
					if (!containsOneEmptyValue) {
						containsOneEmptyValue = (hostNames[i].length() == 0 && (i >= webPorts.length || webPorts[i].length() == 0));
					}
					orderedList.add(newObj);
				}
				if (!containsOneEmptyValue) {
					// Always add an empty item row
					orderedList.add(getTableObject());
				}				
			}
		}
	}
	
	/**
	 * New rows start with all three attributes set to empty strings, so the emptiness checks in
	 * this class see "" rather than null.
	 */
	private static CCObject getTableObject() {
		CCObject obj = new CCObject(null, new HashMap());
		obj.setAttribute("hostName", "");
		obj.setAttribute("port", "");			
		obj.setAttribute("apiPort", "");			
		return obj;
	}
	
    /**
     * Starts a progress-bar task with the node XML and polls its done flag every 100 ms,
     * continuing after an interruption. An Exception result sets the failure text on the
     * connResult label and is rethrown as a CCException with its message. Any other non-null
     * result sets the success text, and a null result or a missing label leaves the label
     * unchanged.
     */
    public void testConnection(String nodeXML, String title) throws CCException {
        HashMap param = new HashMap();
        param.put("nodeXML", nodeXML);
        param.put("_titleDesc", title);
        param.put("mqmftType", "MQ");
        
        GUITaskManager taskManager = new GUITaskManager(0);
        Object result = taskManager.runProgressBarTask(manager.dialog, 45,
            param, title);

        while(!taskManager.getTask().done()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } 
        }
        
        if(taskManager.getTask().done()) {
            result = taskManager.getO();
            Object label = panel.getComponentByName("connResult");
            if(result != null && label instanceof JLabel) {
                if(result instanceof Exception) {
                    ((JLabel)label).setText(rf.getMessageString("msg.nodeDiscovery.conn.failure"));
                    throw CCException.create(((Exception)result).getMessage());
                }
                else ((JLabel)label).setText(rf.getMessageString("msg.nodeDiscovery.conn.success"));
            }
        }        
    }	
	
	/**
	 * Shared loader for the row button icons.
	 */
	protected static ImageLoader im = ImageLoader.getInstance();
	
	/**
	 * Width factor for the row buttons; the height uses 0.6, so a preferred size of 50x30 becomes
	 * 20x18.
	 */
	protected static final double BUTTON_SCALING = .4; 	
	/**
	 * Direction codes passed to moveRow.
	 */
	public static final int MOVE_UP = 0;
	public static final int MOVE_DOWN = 1;
	
	/**
	 * Only draws the three row buttons; clicks reach the ActionPanelCellEditor installed on the
	 * same column.
	 */
	class ActionPanelCellRenderer extends JPanel implements TableCellRenderer {

		private CCOrderedList orderedList;		
	    private JButton up;
	    private JButton down;
	    private JButton close;
	    
		JTable table;

		public ActionPanelCellRenderer(JTable table, CCOrderedList orderedList) {
			this.table = table;
			this.orderedList = orderedList;
			buildPanel();
		}

		private void buildPanel() {
			up = new JButton(im.getImageIcon(rf.getString("icon.sortAscending")));
			// All three buttons share this size, which is derived from the up button's preferred
			// size.
			Dimension dim = up.getPreferredSize();
	    	dim.width = (int) (dim.width * BUTTON_SCALING);
	    	dim.height = (int) (dim.height * 0.6);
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
	     * Up is disabled on the first row and down on the last, so a single-row table has both
	     * disabled; close stays enabled on every row.
	     */
	    private void setButtonStates(int row) {
	    	up.setEnabled(true);
	    	down.setEnabled(true);
	    	close.setEnabled(true);

	    	// Disable corresponding buttons if first or last row
	    	if (row == 0) {
	    		up.setEnabled(false);
	    	}
	    		
	    	if (row == table.getRowCount() - 1) {
	    		down.setEnabled(false);
	    	}
	    }
	    
		/**
		 * The same panel instance is returned for every cell, and only its button states change
		 * per row.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			setButtonStates(row) ;   	    	    	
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
	 * Stores the row at edit start so the button listeners act on that row. The editor notifies
	 * listeners only when editing stops and never returns a value.
	 */
	class ActionPanelCellEditor extends JPanel implements TableCellEditor {
		/**
		 * Listeners registered by the table; stopCellEditing is the only method that notifies
		 * them.
		 */
		private List editorListeners = new ArrayList();
		private JTable table;		
		/**
		 * Set each time editing starts; the button listeners read it when clicked, so they act on
		 * the row being edited.
		 */
		private int row;
		private int col;
		private CCOrderedList orderedList;		
	    private JButton up;
	    private JButton down;
	    private JButton close;

		public ActionPanelCellEditor(JTable table, CCOrderedList orderedList) {
			this.table = table;
			this.orderedList = orderedList;
			buildPanel();
		}
		
		private void buildPanel() {			
			up = new JButton(im.getImageIcon(rf.getString("icon.sortAscending")));
			Dimension dim = up.getPreferredSize();
	    	dim.width = (int) (dim.width * BUTTON_SCALING);
	    	dim.height = (int) (dim.height * 0.6);
	    	up.setPreferredSize(dim);						
			up.setToolTipText(rf.getString("moveRowUp.label"));
			
			down = new JButton(im.getImageIcon(rf.getString("icon.sortDescending")));
			down.setPreferredSize(dim);						
			down.setToolTipText(rf.getString("moveRowDown.label"));	

			close = new JButton(im.getImageIcon(rf.getString("icon.tableRowClose")));
			close.setPreferredSize(dim);						
			close.setToolTipText(rf.getString("deleteRow.label"));	
			
			up.addActionListener(new ActionListener() {
				@Override
	            public void actionPerformed(ActionEvent e) {
					moveRow(MOVE_UP, row);
	            }
	        });
			down.addActionListener(new ActionListener() {
				@Override
	            public void actionPerformed(ActionEvent e) {
					moveRow(MOVE_DOWN, row);
	            }
	        });			
			close.addActionListener(new ActionListener() {
				@Override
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
		
		/**
		 * Swaps the row with its neighbour, then refills the ordered list in the new order.
		 * Example: rows A,B,C with MOVE_DOWN on row 0 become B,A,C.
		 */
		private void moveRow(int moveType, int rowNum) {
			int newRowNum;
			if (rowNum <=0 && moveType == MOVE_UP || 
					rowNum >= orderedList.getChildren().size() && moveType == MOVE_DOWN) {
				return;
			}
			
			newRowNum = (moveType == MOVE_UP) ? rowNum - 1 : rowNum + 1;			
			List list = orderedList.getChildren();			

			// Also catches MOVE_DOWN on the last row, where rowNum is size-1 and newRowNum would
			// equal size.
			if (rowNum <= -1 || newRowNum <= -1 || rowNum >= list.size() || newRowNum >= list.size()) {
				return;
			}
			
			// Swap row with one it should be above or below
			CCObject objToMove = (CCObject) list.get(rowNum);					
			CCObject curObj = (CCObject) list.get(newRowNum);
			
			if (curObj == null || objToMove == null) {
				return;
			}
			
			list.set(newRowNum, objToMove);
			list.set(rowNum, curObj);			
			
			// Copy the rows before rebuilding the ordered list from them
			List newList = new ArrayList();
			for (int i = 0; i < list.size(); i ++) {
				newList.add(list.get(i));
			}
			
			// Add everything back in the ordered list
			orderedList.removeAllItems();
			Iterator iterator = newList.iterator();
			while (iterator.hasNext()) {
				CCObject object = (CCObject) iterator.next();
				orderedList.add(object);			
			}			
		}
		
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col)  {
			this.table = table;
			this.row = row;
			this.col = col;
			setButtonStates(row) ;   	    	    	
			return this;
		}
		
		/**
		 * Removes the row and clears its attributes, then manageRows restores one trailing empty
		 * row. Example: deleting the empty row of (A),(empty) leaves (A), and manageRows appends a
		 * new empty row. A row index beyond the list is ignored.
		 */
		private void clearData(int row) {
			List list = orderedList.getChildren();
			if (row < list.size()) {
				CCObject objToClear = (CCObject) list.get(row);
				orderedList.remove(objToClear);
				objToClear.getAttributes().clear();
				manageRows(orderedList);
			}
		}		
		
	    private void setButtonStates(int row) {
	    	up.setEnabled(true);
	    	down.setEnabled(true);
	    	close.setEnabled(true);

	    	// Disable corresponding buttons if first or last row
	    	if (row == 0) {
	    		up.setEnabled(false);
	    	}
	    		
	    	if (row == table.getRowCount() - 1) {
	    		down.setEnabled(false);
	    	}
	    }		
		
		@Override
		public boolean isCellEditable(EventObject anEvent) {
			return true;
		}

		@Override
		public boolean shouldSelectCell(EventObject anEvent) {
			return true;
		}

		@Override
		public boolean stopCellEditing() {
			// Listeners are notified from a copied array so a listener may remove itself during
			// notification. The method always reports success.
			Object[] ls = editorListeners.toArray();
			ChangeEvent ce = new ChangeEvent(this);
			for (int i = 0; i < ls.length; i++) {
				((CellEditorListener) ls[i]).editingStopped(ce);
			}
			return true;
		}

		@Override
		public void cancelCellEditing() {
		}

		@Override
		public Object getCellEditorValue() {
			// When editing stops, the table passes this null to setValueAt, which the model
			// ignores, so the action column never changes row data.
			return null;
		}

		@Override
		public void addCellEditorListener(CellEditorListener l) {			
			editorListeners.add(l);
		}

		@Override
		public void removeCellEditorListener(CellEditorListener l) {			
			editorListeners.remove(l);
		}
	}	
	
	// Highlight invalid table cells in red
	class ConnectionValidatorCellRenderer extends DefaultTableCellRenderer {

		/**
		 * Background and foreground are reset on every call because the renderer component is
		 * reused across cells. A column whose identifier contains "port" gets a port check, and
		 * any other column gets a host-name check. Any exception from the check turns the text
		 * red.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}
						
			TableColumn col = table.getColumnModel().getColumn(column);
			Object colId = col.getIdentifier();
			boolean isValueRed = false;
			if (value != null && colId != null && colId.toString().toLowerCase().contains("port")) { 
				try {
					Map vals = new HashMap();
					vals.put("port", value);
					Validator validator = new Validator(vals);						
					validator.checkPort("port");
				} catch (Exception e) {
					// Highlight cells red if has invalid characters
					isValueRed = true;
				}								
			} else {
				Map vals = new HashMap();
				vals.put("hostName", value);
				Validator validator = new Validator(vals);						
				try {
					validator.checkHostName("hostName");
				} catch (Exception e) {
					// Highlight cells red if has invalid characters
					isValueRed = true;
				}								
			}
			
			if (isValueRed) {
				setForeground(Color.RED);
			} else {
				setForeground(table.getForeground());
			}
			
			return this;
		}
	}	
	
	class RequiredFieldHeaderRenderer extends HeaderRenderer {
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (value != null) {
				String val = value.toString();
				int indexOfAstrick = val.lastIndexOf("*");
				if (indexOfAstrick != -1) {
					setText("<html>" + val.substring(0, indexOfAstrick) + "<font color=\"red\">*</font></html>");
				}
			}
			
			return this;
		}
	}	
}
