package com.obbenor.hadrian.client.gui.build;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.build.SubPanel;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.models.GUIObjectTableModel;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.hadrian.api.FtpConnectionDef;
import com.obbenor.hadrian.api.HttpConnectionDef;
import com.obbenor.hadrian.api.LdapConnectionDef;
import com.obbenor.hadrian.api.WebServicesConnectionDef;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.action.AddConnectionDefAction;
import com.obbenor.hadrian.client.gui.action.ConnectionDefDuplicateAction;
import com.obbenor.hadrian.client.gui.action.ConnectionDefPropertiesAction;
import com.obbenor.hadrian.client.gui.action.ConnectionDefRemoveAction;
import com.obbenor.hadrian.client.gui.data.GUIConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUIFtpConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUIHttpConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUIOrderedList;
import com.obbenor.hadrian.client.gui.data.GUIWebServicesConnectionDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.util.ImageLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Sub panel listing the connection definitions held under "connectiondef" in the manager's values,
 * with buttons to add, edit, remove, duplicate and reorder them.
 */
public class ConnectionDefSubPanel extends SubPanel implements Constants{

	CJTable t;
	GUIObjectTableModel m;
	JButton r;
	JButton d;
	JButton cu;
	JButton mu;
	JButton md;
	
	/**
	 * conndef constructor
	 */
	public ConnectionDefSubPanel(PanelManager manager){
		super(manager,"connect");
		this.addXmltags=new String[]{"connectiondef"};
		this.enableFieldHelp = false;
	}
	/**
	 * when the subpanel is initialized, do special stuff
	 */
	public void init(){
		super.init();
		

		

	//make the add button add a connDef
		Object o = panel.getComponentByName("add");
		if (o instanceof JButton){
			Object lo = manager.values.get("connectiondef");
			// The add action is bound to the list object stored under "connectiondef", so the list
			// has to exist before the action is built. The other actions below look up the same
			// entry.
			if(lo == null)		manager.values.put("connectiondef", new GUIOrderedList("connectiondef"));
			((JButton)o).setAction(new AddConnectionDefAction((GUIOrderedList)manager.values.get("connectiondef")));
			((JButton)o).setToolTipText(rf.getString("create.label"));
		}
	
		//add the table 
		o = panel.getComponentByName("conntable");
		t = null;
		if(o instanceof CCScrollPane){
			//create the table and connect it to the data model
			t = (CJTable)((CCScrollPane)o).getComp();
			
			// Any value under "connectiondef" that is not a GUIOrderedList is replaced, not only
			// null, so the casts below hold. The table model and every button action then share
			// this one list instance.
			if( ! (manager.getValues().get("connectiondef") instanceof GUIOrderedList))
				manager.getValues().put("connectiondef", new GUIOrderedList("connectiondef"));
			
			// The model wraps the shared list, so the changes the actions make to that list are
			// the rows the table shows.
			m = new GUIObjectTableModel(
					t.getTableName(),	//name
					(GUIOrderedList)manager.getValues().get("connectiondef"));
			
			//put the name on the model
			m.setName(t.getName());
			t.setModel(m);
			t.setParentFrame(EAGUIMainApp.getMainApp());
			// The model keeps a reference back to its table, set after the table takes the model.
			m.setTable(t);
			t.addMouseListener(new MouseAdapter() {
	            public void mouseClicked(MouseEvent e) {	                
	                // A double click opens the properties dialog for the selected row.
	                if (e.getClickCount() == 2) {
	                	showConnectionProperties();
	                	
	                }
	            }
	        });
		}
		
		//associate the properties button with the properties action and set the tool tip
		o= panel.getComponentByName("prop");
		if(o instanceof JButton){
			r = (JButton)o;
			((JButton)o).setAction(
					new ConnectionDefPropertiesAction(	(GUIOrderedList)manager.values.get("connectiondef"), t));
			r.setToolTipText(rf.getString("properties.label"));
			
		}
		//associate the delete button with a remove and set the tool tip
		o= panel.getComponentByName("rem");
		if(o instanceof JButton){
			d = (JButton)o;
			((JButton)o).setAction(
					new ConnectionDefRemoveAction(	(GUIOrderedList)manager.values.get("connectiondef"), t));
			d.setToolTipText(rf.getString("delete.label"));
			
		}	
		//associate the duplicate button with a duplicate and set the tool tip
		o= panel.getComponentByName("dup");
		if(o instanceof JButton){
			cu = (JButton)o;
			((JButton)o).setAction(
					new ConnectionDefDuplicateAction(
							(GUIOrderedList)manager.values.get("connectiondef"), t));
			cu.setToolTipText(rf.getString("duplicate.label"));
			
		}
		
		//associate the move up button with a move and set the tool tip
		o= panel.getComponentByName("moveup");
		if(o instanceof JButton){
			mu = (JButton)o;
			mu.setToolTipText(rf.getString("moveup.label"));
			((JButton)o).setIcon(ImageLoader.getInstance().getImageIcon("move_up.gif"));
			((JButton)o).addActionListener(
		            new ActionListener() {
		                public void actionPerformed(ActionEvent e) {
		                	move(true);

		                }
		            }
			);			
		}
		
		//associate the move down button with a move and set the tool tip
		o= panel.getComponentByName("movedown");
		if(o instanceof JButton){
			md = (JButton)o;
			md.setToolTipText(rf.getString("movedown.label"));
			((JButton)o).setIcon(ImageLoader.getInstance().getImageIcon("move_down.gif"));
			((JButton)o).addActionListener(
		            new ActionListener() {
		                public void actionPerformed(ActionEvent e) {
		                	move(false);
		                }
		            }
			);			
		}
		
		//disable the buttons until something is on the table
		if(m.getObjects().length>0){ //selects the first row
			t.setRowSelectionInterval(0,0);
			r.setEnabled(true);
			d.setEnabled(true);
			cu.setEnabled(true);
			mu.setEnabled(true);
			md.setEnabled(true);
		}
		else { //disable buttons
			r.setEnabled(false);
			d.setEnabled(false);
			cu.setEnabled(false);
			mu.setEnabled(false);
			md.setEnabled(false);
		}
		
		//now have the table listen for table row selections
		t.getSelectionModel().addListSelectionListener(
			new ListSelectionListener(){
				public void valueChanged(ListSelectionEvent e){
					//enable the buttons only while a row is selected
					if(t.getSelectedRow()>-1 && t.getRowCount()>0){
						r.setEnabled(true);
						d.setEnabled(true);
						cu.setEnabled(true);
						mu.setEnabled(true);
						md.setEnabled(true);
					}
					else{
						r.setEnabled(false);
						d.setEnabled(false);
						cu.setEnabled(false);
						mu.setEnabled(false);
						md.setEnabled(false);
					}
				}
			}
		);
	}
	
	/**
	 * Moves the selected row one place up (true) or down (false) in the table model. The table is
	 * looked up again by component name here.
	 */
	protected void move(boolean up){
		//get the connectiondef object		
		OrderedList l = (GUIOrderedList)manager.getValues().get("connectiondef");
		//get the table component and move the selected row
		Object o = panel.getComponentByName("conntable");
		CJTable t = null;
		if(o instanceof CCScrollPane){
			t = (CJTable)((CCScrollPane)o).getComp();
			GUIObjectTableModel model = (GUIObjectTableModel)t.getModel();
		      // The move buttons are enabled only while a row is selected, so the index passed
		      // here is normally at least 0.
		      model.moveRow(up, t.getSelectedRow());
		}
	}
	
	/**
	 * Opens the properties dialog for the selected table row. Nothing happens when no object is
	 * found for that row or the table component is missing.
	 */
	public void showConnectionProperties(){
		Object o = panel.getComponentByName("conntable");
		CJTable t = null;
		if(o instanceof CCScrollPane){
			t = (CJTable)((CCScrollPane)o).getComp();
			GUIObject go = ((GUIObjectTableModel)t.getModel()).getObject(
					t.getSelectedRow());
			if (go != null) {

				HashMap map = go.getAttributes();
				String conType="";
				// A connection def is wrapped by the type-specific GUI object for its bean. That
				// wrapper is stored under "connectiondef" and under the type key (ldapcondef,
				// httpcondef, wscondef or ftpcondef) in the attribute map given to the dialog.
				if(go instanceof GUIConnectionDefObject) {
					//check the impl type
					GUIObject go2 = null;
					GUIConnectionDefObject gco = (GUIConnectionDefObject) go;
					Object goBean = gco.getBean();
					if (goBean instanceof LdapConnectionDef) {
						go2 = new GUILdapConnectionDefObject( (LdapConnectionDef) goBean,
								"");
						conType = "ldapcondef";
					}
					else if (goBean instanceof HttpConnectionDef) {
						go2 = new GUIHttpConnectionDefObject( (HttpConnectionDef) goBean,
								"");
						conType = "httpcondef";
					}
					else if (goBean instanceof WebServicesConnectionDef) {
						go2 = new GUIWebServicesConnectionDefObject( (WebServicesConnectionDef) goBean,
								"");
						conType = "wscondef";
					}
					else if (goBean instanceof FtpConnectionDef) {
						go2 = new GUIFtpConnectionDefObject( (FtpConnectionDef) goBean,
								"");
						conType = "ftpcondef";
					}

					map.put("connectiondef", go2);
					map.put(conType, go2);
				}
				else {
					//add the object with the key connectiondef
					map.put("connectiondef", go);
					// Other objects are stored under "ldapcondef" as well as "connectiondef".
					map.put("ldapcondef", go);
				}
				//create a new dialog and open up the configuration wizard
				CCDialog dialog = new CCDialog(manager.getDialog(), true);
				ConnectionDefProperties p=new ConnectionDefProperties(dialog,
				map, (GUIOrderedList)manager.getValues().get("connectiondef"));
				// The dialog is placed against the manager's dialog before it is shown.
				dialog.setLocationRelativeTo(manager.getDialog());
				dialog.setVisible(true);
			}
		}
		
	}

	/**
	 * set the values for the conn def panel
	 */
	public void setValues(Map values) {
		//set the connection panel to have the right settings
		String labelId = (String)values.get("id");
		// Only the icon and label change here. The rows come from the shared list, not from this
		// map.
		setIconAndLabel(labelId,"crt");
	}

	/**
	 * get the values for the connection def
	 */
	public void getValues(Map values) {
	}

	/**
	 * validate the def panel stuff
	 */
	public void validate(Map values) throws GUIException {
	}

	/**
	 * get the help id for the connection def
	 */
	public String getHelpId() {
		return "SysSet_SWCon";
	}

}
