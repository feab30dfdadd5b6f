/*
 * Shows the query definitions kept under "ldapquerydef" in the attributes of the authentication
 * definition stored in manager.values as "authtypedef", and wires create, properties, remove,
 * duplicate and move buttons to that list. init resolves the list, puts it back into
 * manager.values, builds a table model over it and hands the same list to each button action. A
 * selection listener then keeps the row buttons enabled only while a row is selected. move and
 * showQueryProperties resolve the authentication definition again on each call and act on the
 * table's selected row.
 */
package com.obbenor.hadrian.client.gui.auth;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.models.GUIObjectTableModel;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.action.AddLDAPQueryDefAction;
import com.obbenor.hadrian.client.gui.action.LDAPQueryDefDuplicateAction;
import com.obbenor.hadrian.client.gui.action.LDAPQueryDefPropertiesAction;
import com.obbenor.hadrian.client.gui.action.LDAPQueryDefRemoveAction;
import com.obbenor.hadrian.client.gui.build.EASubPanel;
import com.obbenor.hadrian.client.gui.data.GUIAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUIGisAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUIJaasAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapBindDefObject;
import com.obbenor.hadrian.client.gui.data.GUIOrderedList;
import com.obbenor.hadrian.client.gui.data.GUISeaAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUISshKeyAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUITamAuthenDefObject;
import com.obbenor.hadrian.client.gui.ldap.LDAPQueryDefProperties;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.util.ImageLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AuthAttrQueryDefSubPanel extends EASubPanel implements Constants {	

	/**
	 * Table inside the "attrtable" scroll pane; init sets it, and the selection listener and
	 * double-click handler read it.
	 */
	CJTable table;
	/**
	 * Model built over the attribute list in init; init reads it afterwards to decide the initial
	 * button state.
	 */
	GUIObjectTableModel tableModel;
	/**
	 * Row-level buttons that init enables only when a row is selected; init assumes all five exist
	 * in the panel.
	 */
	JButton propertiesButton, removeButton, duplicateButton, moveUpButton, moveDownButton;
	
	/**
	 * Passes "attrqd" to the base sub-panel and lists "ldapquerydef" in addXmltags.
	 */
	public AuthAttrQueryDefSubPanel(PanelManager manager) {
		super(manager, "attrqd");
		addXmltags = new String[] {"ldapquerydef"};
	}

	/**
	 * Must run after the base init, which builds the components that getComponentByName looks up
	 * here.
	 */
	public void init() {
		super.init();	
		
		Map attribs = null;
		GUIOrderedList orderedList = null;
		// The authentication definition is shared through manager.values; each branch below reads
		// its attribute map and the query list inside it.
		Object authDef  = manager.values.get("authtypedef");
		if (authDef != null && authDef instanceof GUISshKeyAuthenDefObject) {
			attribs = ((GUISshKeyAuthenDefObject) authDef).getAttributes();
			orderedList = (GUIOrderedList) attribs.get("ldapquerydef");
		} else if (authDef != null && authDef instanceof GUILdapAuthenDefObject) {
			attribs = ((GUILdapAuthenDefObject)authDef).getAttributes();
			orderedList = (GUIOrderedList)attribs.get("ldapquerydef");
		} else if (authDef != null && authDef instanceof GUITamAuthenDefObject) {
			attribs = ((GUITamAuthenDefObject)authDef).getAttributes();
			orderedList = (GUIOrderedList)attribs.get("ldapquerydef");
		} else if (authDef != null && authDef instanceof GUIGisAuthenDefObject) {
			attribs = ((GUIGisAuthenDefObject)authDef).getAttributes();
			orderedList = (GUIOrderedList)attribs.get("ldapquerydef");
		} else if (authDef != null && authDef instanceof GUIJaasAuthenDefObject) {
			attribs = ((GUIJaasAuthenDefObject)authDef).getAttributes();
			orderedList = (GUIOrderedList)attribs.get("ldapquerydef");
		} else if (authDef != null && authDef instanceof GUISeaAuthenDefObject) {
			attribs = ((GUISeaAuthenDefObject)authDef).getAttributes();
			orderedList = (GUIOrderedList)attribs.get("ldapquerydef");
		} else if (authDef != null && authDef instanceof GUIAuthenDefObject){
			attribs = ((GUIAuthenDefObject)authDef).getAttributes();
			orderedList = (GUIOrderedList)attribs.get("ldapquerydef");
		}

		// Publishes the list, which may still be null at this point, under the same key in the
		// shared values.
		manager.values.put("ldapquerydef", orderedList);

		//	create	
		Object component = panel.getComponentByName("add");
		if (component instanceof JButton) {
			// With no list yet, an empty one is stored in the definition's attributes and
			// republished, so the add action always gets a non-null list.
			if (orderedList == null) {
				attribs.put("ldapquerydef", new GUIOrderedList("ldapquerydef"));
				manager.values.put("ldapquerydef", attribs.get("ldapquerydef"));
			}
			((JButton)component).setAction( new AddLDAPQueryDefAction((GUIOrderedList) attribs.get("ldapquerydef"), authDef) );
			((JButton)component).setToolTipText(rf.getString("create.label"));
		}

		//table
		component = panel.getComponentByName("attrtable");
		table = null;
		if (component instanceof CCScrollPane) {
			table = (CJTable)((CCScrollPane)component).getComp();
	        // Second guard for panels that have a table: any value under the key that is not a
	        // GUIOrderedList, including null, is replaced by an empty one. This replacement is
	        // stored only in attribs, not in manager.values.
	        if (!(attribs.get("ldapquerydef") instanceof GUIOrderedList)) {
				attribs.put("ldapquerydef", new GUIOrderedList("ldapquerydef"));	        	
	        }
	        // The model and the button actions below all read the list from attribs under the same
	        // key, so they are given the same list instance.
	        tableModel = new GUIObjectTableModel(table.getTableName(), (GUIOrderedList)attribs.get("ldapquerydef") );
	        tableModel.setName(table.getName());
	        table.setModel(tableModel);
	        table.setParentFrame(EAGUIMainApp.getMainApp());
	        tableModel.setTable(table);
	        
	        table.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// A double click opens the properties dialog for the selected row, the same
					// work as the properties button.
					if (e.getClickCount() == 2 ) {
						showQueryProperties();
					}
				}
	        });
	        
		}
		
		//properties
		component = panel.getComponentByName("prop");
		if (component instanceof JButton) { 
			propertiesButton = (JButton)component;
			((JButton)component).setAction( new LDAPQueryDefPropertiesAction((GUIOrderedList) attribs.get("ldapquerydef"), table, authDef) );
			propertiesButton.setToolTipText(rf.getString("properties.label"));
		}
		//delete
		component = panel.getComponentByName("rem");
		if (component instanceof JButton) {
			removeButton = (JButton)component;
			((JButton)component).setAction( new LDAPQueryDefRemoveAction((GUIOrderedList) attribs.get("ldapquerydef"), table) );
			removeButton.setToolTipText(rf.getString("delete.label"));
		}
		//Duplicate
		component = panel.getComponentByName("dup");
		if (component instanceof JButton) {
			duplicateButton = (JButton)component;
			((JButton)component).setAction( new LDAPQueryDefDuplicateAction((GUIOrderedList) attribs.get("ldapquerydef"), table, authDef) );
			duplicateButton.setToolTipText(rf.getString("duplicate.label"));
		}
		
	    //moveup button
		component = panel.getComponentByName("moveup");
		// The move buttons use plain listeners with an icon instead of an Action, and both call
		// move with the direction.
		if (component instanceof JButton) {
			moveUpButton = (JButton)component;
			moveUpButton.setToolTipText(rf.getString("moveup.label"));
			((JButton)component).setIcon(ImageLoader.getInstance().getImageIcon("move_up.gif"));
			((JButton)component).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					move(true);
				}
			});
		}
		//movedown button
		component = panel.getComponentByName("movedown");
		if (component instanceof JButton) {
			moveDownButton = (JButton)component;
			moveDownButton.setToolTipText(rf.getString("movedown.label"));
			((JButton)component).setIcon(ImageLoader.getInstance().getImageIcon("move_down.gif"));
			((JButton)component).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					move(false);
				}
			});
		}
		
		// Starts with the first row selected when the list has entries, so the row buttons can be
		// used at once. This assumes the table was found, since tableModel is otherwise null here.
		if (tableModel.getObjects().length > 0) {
			table.setRowSelectionInterval(0, 0);
			propertiesButton.setEnabled(true);
			removeButton.setEnabled(true);
			duplicateButton.setEnabled(true);
			moveUpButton.setEnabled(true);
			moveDownButton.setEnabled(true);
		} else {
			propertiesButton.setEnabled(false);
			removeButton.setEnabled(false);
			duplicateButton.setEnabled(false);
			moveUpButton.setEnabled(false);
			moveDownButton.setEnabled(false);
		}
		
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() { 
	        public void valueChanged(ListSelectionEvent e) { 
	        	// getSelectedRow returns -1 when nothing is selected, and removing the last row
	        	// leaves the row count at 0. Either case disables every row button.
	        	if (table.getSelectedRow() > -1 && table.getRowCount() > 0) {
	    			propertiesButton.setEnabled(true);
	    			removeButton.setEnabled(true);
	    			duplicateButton.setEnabled(true);
	    			moveUpButton.setEnabled(true);
	    			moveDownButton.setEnabled(true);	        			
	        	} else {
	    			propertiesButton.setEnabled(false);
	    			removeButton.setEnabled(false);
	    			duplicateButton.setEnabled(false);
	    			moveUpButton.setEnabled(false);
	    			moveDownButton.setEnabled(false);	        		
	        	}
	      } 
	    });
	}

	/**
	 * Moves the selected row up when up is true, down otherwise. The reordering itself happens in
	 * GUIObjectTableModel.moveRow.
	 */
	protected void move(boolean up) {
	 	Map attribs = null;
		GUIOrderedList orderedList = null;
		Object authDef  = manager.values.get("authtypedef");
		if (authDef != null && authDef instanceof GUISshKeyAuthenDefObject) {
			attribs = ((GUISshKeyAuthenDefObject) authDef).getAttributes();
			orderedList = (GUIOrderedList) attribs.get("ldapquerydef");
		} else if (authDef != null && authDef instanceof GUILdapAuthenDefObject) {
			attribs = ((GUILdapAuthenDefObject)authDef).getAttributes();
			orderedList = (GUIOrderedList)attribs.get("ldapquerydef");
		} else if (authDef != null && authDef instanceof GUITamAuthenDefObject) {
			attribs = ((GUITamAuthenDefObject)authDef).getAttributes();
			orderedList = (GUIOrderedList)attribs.get("ldapquerydef");
		} else if (authDef != null && authDef instanceof GUIGisAuthenDefObject) {
			attribs = ((GUIGisAuthenDefObject)authDef).getAttributes();
			orderedList = (GUIOrderedList)attribs.get("ldapquerydef");
		} else if (authDef != null && authDef instanceof GUIJaasAuthenDefObject) {
			attribs = ((GUIJaasAuthenDefObject)authDef).getAttributes();
			orderedList = (GUIOrderedList)attribs.get("ldapquerydef");
		} else if (authDef != null && authDef instanceof GUISeaAuthenDefObject) {
			attribs = ((GUISeaAuthenDefObject)authDef).getAttributes();
			orderedList = (GUIOrderedList)attribs.get("ldapquerydef");
		} else if (authDef != null && authDef instanceof GUIAuthenDefObject){
			attribs = ((GUIAuthenDefObject)authDef).getAttributes();
			orderedList = (GUIOrderedList)attribs.get("ldapquerydef");
		}
        OrderedList list = (GUIOrderedList)attribs.get("ldapquerydef");
        Object component = panel.getComponentByName("attrtable");
		CJTable table = null;
		if (component instanceof CCScrollPane) {
			table = (CJTable)((CCScrollPane)component).getComp();
			GUIObjectTableModel model = (GUIObjectTableModel) table.getModel();
			// Passes the selected row index, which is -1 with no selection; the selection listener
			// disables both move buttons in that state.
			model.moveRow(up, table.getSelectedRow());
		}
	}

	/**
	 * Opens the properties dialog for the selected query definition, working on that object's own
	 * attribute map rather than a copy made here.
	 */
	public void showQueryProperties() {
		Map attribs = null;
		GUIOrderedList orderedList = null;
		Object authDef  = manager.values.get("authtypedef");		
        if (authDef != null && authDef instanceof GUISshKeyAuthenDefObject) {
			attribs = ((GUISshKeyAuthenDefObject) authDef).getAttributes();
			orderedList = (GUIOrderedList) attribs.get("ldapquerydef");
		} else if (authDef != null && authDef instanceof GUILdapAuthenDefObject) {
			attribs = ((GUILdapAuthenDefObject)authDef).getAttributes();
			orderedList = (GUIOrderedList)attribs.get("ldapquerydef");
		} else if (authDef != null && authDef instanceof GUITamAuthenDefObject) {
			attribs = ((GUITamAuthenDefObject)authDef).getAttributes();
			orderedList = (GUIOrderedList)attribs.get("ldapquerydef");
		} else if (authDef != null && authDef instanceof GUIGisAuthenDefObject) {
			attribs = ((GUIGisAuthenDefObject)authDef).getAttributes();
			orderedList = (GUIOrderedList)attribs.get("ldapquerydef");
		} else if (authDef != null && authDef instanceof GUIJaasAuthenDefObject) {
			attribs = ((GUIJaasAuthenDefObject)authDef).getAttributes();
			orderedList = (GUIOrderedList)attribs.get("ldapquerydef");
		} else if (authDef != null && authDef instanceof GUISeaAuthenDefObject) {
			attribs = ((GUISeaAuthenDefObject)authDef).getAttributes();
			orderedList = (GUIOrderedList)attribs.get("ldapquerydef");
		} else if (authDef != null && authDef instanceof GUIAuthenDefObject){
			attribs = ((GUIAuthenDefObject)authDef).getAttributes();
			orderedList = (GUIOrderedList)attribs.get("ldapquerydef");
		}
		Object component = panel.getComponentByName("attrtable");
		CJTable table = null;
		if (component instanceof CCScrollPane) {
			table = (CJTable)((CCScrollPane)component).getComp();
			GUIObjectTableModel tableModel = (GUIObjectTableModel)table.getModel();
			// The null check skips the dialog when the model returns no object for the selected
			// index.
			GUIObject object = tableModel.getObject(table.getSelectedRow());
			if (object != null) {
				Map objectAttribs = object.getAttributes();
				// Marks the object's attributes with the key "authentication" before the dialog
				// sees them; the map is the object's own, so the entry stays after the dialog
				// closes.
				objectAttribs.put("authentication", "authentication");
				Map bindMap = null;
				// When the definition also holds an LDAP bind definition, its port and host are
				// copied into the object's attributes as "_authPort" and "_authHost". Without one,
				// those keys are left as they were.
				Object ldapBindDef = attribs.get("ldapbinddef");
				if (ldapBindDef != null && ldapBindDef instanceof GUILdapBindDefObject) {
					bindMap = ((GUILdapBindDefObject)ldapBindDef).getAttributes();
					objectAttribs.put("_authPort", bindMap.get("port"));
					objectAttribs.put("_authHost", bindMap.get("host"));
				}
				// The dialog is owned by the manager's dialog and positioned over it.
				CCDialog dialog = new CCDialog(manager.getDialog(), true);
				// The properties editor gets the object's attribute map and the whole query list;
				// the new instance is not kept here.
				new LDAPQueryDefProperties(dialog, objectAttribs, (GUIOrderedList)attribs.get("ldapquerydef"));
				dialog.setLocationRelativeTo(manager.getDialog());
				dialog.setVisible(true);
			}
		}
	}

	/**
	 * Help topic id for this panel.
	 */
	public String getHelpId() {
		return "AttribQueryList";
	}
	
    /**
     * Only "id" is read from the values, as the label id, and it is paired with the "ldap" icon.
     */
    public void setValues(Map values)  {
    	String labelId = (String)values.get("id");
    	setIconAndLabel(labelId, "ldap");
    }

    /**
     * Puts nothing into the map; the query definitions stay in the list held in the authentication
     * definition's attributes.
     */
    public void getValues(Map values) {
    }
  
    /**
     * Performs no checks and so never throws GUIException.
     */
    public void validate(Map values) throws GUIException {
    }	
    
}
