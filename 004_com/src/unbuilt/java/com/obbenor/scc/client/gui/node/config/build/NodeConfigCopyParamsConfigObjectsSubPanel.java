/*
 * Lists the config objects found on the servers chosen earlier in the wizard, with a checkbox
 * column for choosing which ones to copy. setValues loads each server's list for manageType and
 * counts how many servers each id appears on. It then builds one row per distinct id, sorts the
 * rows and installs a new table model with a checkbox renderer, a checkbox editor and a select-all
 * header. Checkbox state lives in each row's "selected" attribute, which the renderers, the editor
 * and getValues all read or write. getValues gathers the checked ids into "configIds", which
 * validate checks with checkRequiredList.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * This panel will display all available config objects found on the selected servers
 */
public class NodeConfigCopyParamsConfigObjectsSubPanel extends SubPanel {
	/**
	 * manageType comes from the manager's values and decides which list NodeConfigUtils loads and
	 * whether rows are keyed by id or by the "text" attribute.
	 */
	int manageType;
	String[] servers;
	CCNode node;
	/**
	 * Holds the current rows; the header renderer receives this same array so select-all can read
	 * and set every row.
	 */
	CCObject[] data;
	boolean isTemplate;

	public NodeConfigCopyParamsConfigObjectsSubPanel(PanelManager manager, boolean isTemplate) {
		super(manager, "config_objects");
		this.isTemplate = isTemplate;
		setIconAndLabel((String) manager.getValues().get("id"), null);
		// Registers "configIds" as the key this panel adds to the panel's XML output.
		this.addXmltags = new String[] { "configIds" };
	}

	public void init(){
		super.init();
		// The manager's "isTemplate" string, when present, overrides the flag given to the
		// constructor.
		String temp = (String)manager.values.get("isTemplate");
		if (temp != null)
			this.isTemplate = Boolean.parseBoolean(temp);
	}
	
	@Override
	public void getValues(Map values) {
		// If setValues has not run yet, "configIds" is not written at all.
		if (data != null) {
			ArrayList idList = new ArrayList();

			for (int i = 0; i < data.length; i++) {
				String sel = data[i].getAttribute("selected");
				if (sel != null && sel.equals("true")){
					idList.add(data[i].getId());
				}
			}
			values.put("configIds", idList);
		}
	}

	@Override
	public void setValues(Map values) {
		// servers comes from the values passed in, while manageType and "_obj" are read from the
		// manager's own values.
		this.servers = (String[]) values.get("servers");
		Object manageTypeObj = manager.values.get("manageType");
		if (manageTypeObj != null) {
			this.manageType = ((Integer)manageTypeObj).intValue(); //Integer type
		}
		
		CCObject selectedObj = (CCObject) manager.values.get("_obj");
		ArrayList config_objects = new ArrayList();

		if (this.servers != null) {
			for (int i = 0; i < servers.length; i++) {
				CCNode node = cc.getNode(this.servers[i]);
				CCOrderedList list = NodeConfigUtils.getConfigObjectsListBlockOnLoad(manageType, node, true);

				// A server that yields no list adds nothing to the rows.
				if (list != null)
					config_objects.addAll(list.getChildren());
			}
		}
		// count how many servers each config object id was found on
		HashMap map = new HashMap();
		Iterator iter = config_objects.iterator();

		while (iter.hasNext()) {
			CCObject obj = (CCObject) iter.next();
			String id = obj.getId();

			// For type 3 objects, rows are keyed and counted by their "text" attribute instead of
			// their id.
			if (manageType == 3){
				id = obj.getAttribute("text");
			}
			if (map.containsKey(id)) {
				int count = (Integer) map.get(id);
				count++;
				map.put(id, count);
			} else {
				map.put(id, 1);
			}
		}

		CCOrderedList main = new CCOrderedList("configobjects");
		Set keys = map.keySet();

		for (Iterator keysIter = keys.iterator(); keysIter.hasNext();) {
			String id = (String) keysIter.next();
			Map attribs = new HashMap();
			// The object the wizard was opened on is preselected, and for templates every row is
			// preselected.
			if (id.equals(selectedObj.getId()))
				attribs.put("selected", "true");
			attribs.put("id", id);
			if (this.isTemplate) 
				attribs.put("selected", "true");

			int count = (Integer) map.get(id);
			String _text = id;

			// For example, an id found on 2 of 3 servers shows as "A (found on 2/3 servers)",
			// while a count of 1 shows just the id.
			if (count > 1)
				_text = id + " (found on " + map.get(id) + "/" + servers.length + " servers)";
			attribs.put("_text", _text);
			CCObject obj = new CCObject(null, attribs);
			main.add(obj);
		}

		ArrayList mainList = main.getChildren();
		CCObject currentObj = null;
		for (Iterator mainIter = mainList.iterator(); mainIter.hasNext();) {
			CCObject child = (CCObject) mainIter.next();
			if (child.getId().equals(selectedObj.getId())) {
				currentObj = child;
				break;
			}
		}

		// keep the selected object out of the sort and put it back afterwards
		if (currentObj != null)
			main.remove(currentObj);
		main.sortBy(compareById);
		if (currentObj != null)
			main.add(currentObj);
		
		CCObject[] newData = (CCObject[]) main.getChildren().toArray(CCObject.EMPTY_OBJECT_ARRAY);

		// carry over the previous selection state
		if (data != null) {
			for (int i = 0; i < newData.length; i++) {
				CCObject co = newData[i];

				for (int j = 0; j < data.length; j++) {
					if (data[j].getId().equals(co.getId())) {
						co.setAttribute("selected", data[j].getAttribute("selected"));
					}
				}
			}
		}
		data = newData;
		Object tableObj = panel.getComponentByName("config_objects");

		if (tableObj instanceof CCScrollPane) {
			CCJTable table = (CCJTable) ((CCScrollPane) tableObj).getComp();
			// The model wraps the list main, not newData, and only the checkbox column is
			// editable.
			CCObjectTableModel model = new CCObjectTableModel("table.config_objects", main) {
				public boolean isCellEditable(int rowIndex, int columnIndex) {
					if (columnIndex != 0)
						return false;
					return true;
				}
			};

			table.setModel(model);
			table.getColumnModel().getColumn(0).setMaxWidth(25);
			table.getColumnModel().getColumn(0).setCellRenderer(new CheckBoxRenderer(table));
			table.getColumnModel().getColumn(0).setCellEditor(new CheckBoxEditor(new JCheckBox(), table));
			MouseListener[] headerListeners = table.getTableHeader().getMouseListeners();
			// Each header renderer adds itself as a header mouse listener; removing the earlier
			// ones first keeps one click from toggling the rows more than once.
			for (int i = 0; i < headerListeners.length; i++) {
				if (headerListeners[i] instanceof CheckBoxRenderer)
					table.getTableHeader().removeMouseListener(headerListeners[i]);
			}
			table.getColumnModel().getColumn(0).setHeaderRenderer(new CheckBoxRenderer(table, true, this.data));
		}
	}
	
	
	@Override
	public void validate(Map values) throws CCException {
		Validator v = new Validator(values);
		v.checkRequiredList("configIds");
	}

	/**
	 * Serves both as the cell renderer, showing a row's "selected" attribute, and as the header
	 * renderer, showing whether all rows are checked.
	 */
	class CheckBoxRenderer extends DefaultTableCellRenderer implements MouseListener {
		JCheckBox checkBox = new JCheckBox();
		boolean headerRend = false;
		CCObject data[];
		JTable table;

		public CheckBoxRenderer(JTable table) {
			checkBox.setHorizontalAlignment(JLabel.CENTER);
		}

		public CheckBoxRenderer(JTable table, boolean headerRend, CCObject[] data) {
			this.headerRend = headerRend;
			this.data = data;
			this.table = table;
			JTableHeader header = table.getTableHeader();

			checkBox.setOpaque(true);
			checkBox.setHorizontalAlignment(JLabel.CENTER);
			checkBox.setBackground(header.getBackground());
			header.addMouseListener(this);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			String selection = "";
			CCObject obj = ((CCObjectTableModel) table.getModel()).getObject(row);

			if (headerRend) {
				selection = value.toString();
			} else {
				selection = obj.getAttribute("selected");
			}
			if (selection == null || selection.length() == 0)
				selection = "false";
			
			if (selection != null) {
				if (headerRend) {
					boolean allChecked = true;

					// The header box is checked only if every row's "selected" parses as true; an
					// empty data array leaves it checked.
					for (int i = 0; i < data.length; i++) {
						String sel = data[i].getAttribute("selected");
						if (sel == null)
							sel = "";
						if (sel != null && !Boolean.parseBoolean(sel)) {
							allChecked = false;
							break;
						}
					}
					checkBox.setSelected(allChecked);
				} else {
					boolean b = Boolean.parseBoolean(selection.toString());
					checkBox.setSelected(b);
				}
			}
			return checkBox;
		}

		public void mouseClicked(MouseEvent e) {
			// A click anywhere on the header flips the box and writes that state to all rows, then
			// repaints both the table and the header.
			checkBox.setSelected(!checkBox.isSelected());
			
			boolean b = checkBox.isSelected();
			for( int i = 0; i < data.length; i++){
				data[i].setAttribute("selected", ""+b);	
			}
			table.repaint();
			table.getTableHeader().repaint();
		}

		public void mouseEntered(MouseEvent e) {}

		public void mouseExited(MouseEvent e) {}

		public void mousePressed(MouseEvent e) {}

		public void mouseReleased(MouseEvent e) {}

	}

	/**
	 * Compares the second id to the first, ignoring case, so rows sort in descending order, e.g.
	 * "b", "A", "c" becomes c, b, A.
	 */
	public static Comparator compareById = new Comparator() {
		public int compare(Object o1, Object o2) {
			String s1 = o1 instanceof CCObject ? ((CCObject) o1).getId() : o1.toString();
			String s2 = o2 instanceof CCObject ? ((CCObject) o2).getId() : o2.toString();

			return (s2.compareToIgnoreCase(s1));
		}
		public boolean equals(Object o) {
			return this == o;
		}
	};

	/**
	 * Writes each edited checkbox value back onto the row's CCObject so getValues and the header
	 * renderer see it.
	 */
	class CheckBoxEditor extends DefaultCellEditor {
		JCheckBox checkBox = new JCheckBox();
		CCJTable table;

		public CheckBoxEditor(JCheckBox checkBox, CCJTable table) {
			super(checkBox);
			this.checkBox = checkBox;
			this.table = table;
			checkBox.setHorizontalAlignment(JLabel.CENTER);
		}

		public boolean stopCellEditing() {
			return super.stopCellEditing();
		}

		public Object getCellEditorValue() {
			Object val = super.getCellEditorValue();
			// The table's selected row is taken as the row being edited.
			CCObject sel = ((CCObjectTableModel) table.getModel()).getObject(table.getSelectedRow());

			sel.setAttribute("selected", val.toString());
			table.repaint();
			table.getTableHeader().repaint();
			return val;
		}
	}
}
