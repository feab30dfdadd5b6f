/*
 * Shows and edits the ordered list of assertion definitions kept under "assertionDef" in the
 * attribute map of the authentication definition stored in manager.values under "authtypedef".
 * init finds that map and makes sure it holds a GUIOrderedList. It then hands that one list
 * instance to the add, properties, remove and duplicate actions and to the GUIObjectTableModel
 * behind the "asserttable" table, and also stores it in manager.values. Table selection decides
 * which buttons are enabled, a double-click opens showAssertProperties, and the move buttons
 * reorder rows through move. setValues only sets the icon and label, while getValues and validate
 * leave the map alone.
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
import com.obbenor.hadrian.client.gui.action.AddAssertionDefAction;
import com.obbenor.hadrian.client.gui.action.AssertionDefDuplicateAction;
import com.obbenor.hadrian.client.gui.action.AssertionDefPropertiesAction;
import com.obbenor.hadrian.client.gui.action.AssertionDefRemoveAction;
import com.obbenor.hadrian.client.gui.assertion.AssertionDefGeneralSubPanel;
import com.obbenor.hadrian.client.gui.build.EASubPanel;
import com.obbenor.hadrian.client.gui.data.GUIAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUIGisAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUIJaasAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUIOrderedList;
import com.obbenor.hadrian.client.gui.data.GUISeaAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUISshKeyAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUITamAuthenDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.util.ImageLoader;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AuthenDefAttrAssertionsDefSubPanel extends EASubPanel implements Constants
{
    /**
     * Set by init from the scroll pane named "asserttable"; it stays null when that component is
     * not a CCScrollPane.
     */
    CJTable table;
    GUIObjectTableModel model;
    JButton propertiesButton;
    JButton removeButton;
    JButton duplicateButton;
    /**
     * Unlike the other buttons, these get a plain listener that calls move instead of an action
     * object.
     */
    JButton moveUpButton, moveDownButton;

    public AuthenDefAttrAssertionsDefSubPanel(PanelManager pm)
	{
		super(pm, "assert");
		addXmltags = new String[] { "assertionDef" };
		enableFieldHelp = false;
	}

    public void init()
    {
		super.init();

		Map attrs = null;
		// Each branch calls getAttributes on its own type; if the value is null or matches none of
		// the types, attrs stays null and the later attrs.get call throws a NullPointerException.
		Object temp = manager.values.get("authtypedef");
		if (temp instanceof GUISshKeyAuthenDefObject) {
			attrs = ((GUISshKeyAuthenDefObject)temp).getAttributes();
		} else if (temp instanceof GUILdapAuthenDefObject) {
			attrs = ((GUILdapAuthenDefObject)temp).getAttributes();
		} else if (temp instanceof GUIJaasAuthenDefObject) {
			attrs = ((GUIJaasAuthenDefObject)temp).getAttributes();
		} else if (temp instanceof GUITamAuthenDefObject) {
			attrs = ((GUITamAuthenDefObject)temp).getAttributes();
		} else if (temp instanceof GUIGisAuthenDefObject) {
			attrs = ((GUIGisAuthenDefObject)temp).getAttributes();
		} else if (temp instanceof GUISeaAuthenDefObject) {
			attrs = ((GUISeaAuthenDefObject)temp).getAttributes();
		} else if (temp != null && temp instanceof GUIAuthenDefObject) {
			attrs = ((GUIAuthenDefObject)temp).getAttributes();
		}

		// The add action is wired only when the component named "add" is a JButton.
		Object tempObj = panel.getComponentByName("add");
		if (tempObj instanceof JButton)
		{
			Object list = attrs.get("assertionDef");
			// Created here if absent or not a GUIOrderedList, so the add action and the table model
			// below get the same list instance.
			if (!(list instanceof GUIOrderedList)) attrs.put("assertionDef", new GUIOrderedList("assertionDef"));	// initialize if list doesn't exist
		    ((JButton) tempObj).setAction(new AddAssertionDefAction((GUIOrderedList)attrs.get("assertionDef")));
		    ((JButton) tempObj).setToolTipText(rf.getString("create.label"));
		}
		// Puts the same list into the shared values under "assertionDef", whether or not the add
		// button was found.
		manager.values.put("assertionDef", attrs.get("assertionDef"));
	
		tempObj = panel.getComponentByName("asserttable");
		table = null;
		if (tempObj instanceof CCScrollPane)
		{
			// The scroll pane's component is cast to CJTable, so any other component type throws a
			// ClassCastException here.
			table = (CJTable)((CCScrollPane)tempObj).getComp();

			// Repeats the list check so the model gets a list even when no add button was found.
			if (!(attrs.get("assertionDef") instanceof GUIOrderedList))
				attrs.put("assertionDef", new GUIOrderedList("assertionDef"));

			// The model wraps the list itself, so rows added, removed or reordered in it show up
			// in the table.
			model = new GUIObjectTableModel(table.getTableName(), (GUIOrderedList)attrs.get("assertionDef"));
			model.setName(table.getName());
			table.setModel(model);
			table.setParentFrame(EAGUIMainApp.getMainApp());
			model.setTable(table);

			// Only a click count of exactly 2 opens the properties dialog; single clicks just
			// change the selection.
			table.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e)
				{
					if (e.getClickCount() == 2)
						showAssertProperties();
				}
			});
		}
		tempObj = panel.getComponentByName("prop");
		if (tempObj instanceof JButton)
		{
			propertiesButton = (JButton)tempObj;
		    ((JButton) tempObj).setAction(new AssertionDefPropertiesAction((GUIOrderedList)attrs.get("assertionDef"), table));
		    propertiesButton.setToolTipText(rf.getString("properties.label"));
		}
		tempObj = panel.getComponentByName("rem");
		if (tempObj instanceof JButton)
		{
			removeButton = (JButton)tempObj;
		    ((JButton) tempObj).setAction(new AssertionDefRemoveAction((GUIOrderedList)attrs.get("assertionDef"), table));
		    removeButton.setToolTipText(rf.getString("delete.label"));
		}
		tempObj = panel.getComponentByName("dup");
		if (tempObj instanceof JButton)
		{
			duplicateButton = (JButton)tempObj;
		    ((JButton) tempObj).setAction(new AssertionDefDuplicateAction((GUIOrderedList)attrs.get("assertionDef"), table));
		    duplicateButton.setToolTipText(rf.getString("duplicate.label"));
		}

		tempObj = panel.getComponentByName("moveup");
	    if (tempObj instanceof JButton) 
	    {
	    	moveUpButton = (JButton)tempObj;
	    	moveUpButton.setToolTipText(rf.getString("moveup.label"));
	    	// reset with image
	    	((JButton) tempObj).setIcon(ImageLoader.getInstance().getImageIcon("move_up.gif"));
	    	((JButton) tempObj).addActionListener(new ActionListener() {
	    		public void actionPerformed(ActionEvent e) {
					move(true);
	            }});
	    }
	
	    tempObj = panel.getComponentByName("movedown");
	    if (tempObj instanceof JButton) 
	    {
	    	moveDownButton = (JButton)tempObj;
	    	moveDownButton.setToolTipText(rf.getString("movedown.label"));
			// reset with image
			((JButton) tempObj).setIcon(ImageLoader.getInstance().getImageIcon("move_down.gif"));
			((JButton) tempObj).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					move(false);
	            }});
	    }
	
		// With a non-empty list, row 0 is preselected so that all five buttons start enabled, e.g.
		// three assertions give selection 0 and enabled buttons, while an empty list disables them
		// all.
		if (model != null && model.getObjects() != null && model.getObjects().length > 0)
		{
			table.setRowSelectionInterval(0,0);
			propertiesButton.setEnabled(true);
			removeButton.setEnabled(true);
			duplicateButton.setEnabled(true);
			moveUpButton.setEnabled(true);
			moveDownButton.setEnabled(true);
		}
		else
		{
			propertiesButton.setEnabled(false);
			removeButton.setEnabled(false);
			duplicateButton.setEnabled(false);
			moveUpButton.setEnabled(false);
			moveDownButton.setEnabled(false);
		}

		// Keeps the buttons in step with the selection: getSelectedRow returns -1 when nothing is
		// selected, which disables all five, so move is never triggered without a selected row.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent arg0)
			{
				if(table.getSelectedRow()>-1 && table.getRowCount()>0)
				{
					propertiesButton.setEnabled(true);
					removeButton.setEnabled(true);
					duplicateButton.setEnabled(true);
					moveUpButton.setEnabled(true);
					moveDownButton.setEnabled(true);
				}
				else
				{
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
     * Fetches the table again by component name rather than using the field, and delegates the
     * reorder to the model; up is true for the move-up button and false for move-down.
     */
    protected void move(boolean up)
    {
		Map attrs = null;
		Object temp = manager.values.get("authtypedef");
		if (temp instanceof GUISshKeyAuthenDefObject) {
			attrs = ((GUISshKeyAuthenDefObject)temp).getAttributes();
		} else if (temp instanceof GUILdapAuthenDefObject) {
			attrs = ((GUILdapAuthenDefObject)temp).getAttributes();
		} else if (temp instanceof GUIJaasAuthenDefObject) {
			attrs = ((GUIJaasAuthenDefObject)temp).getAttributes();
		} else if (temp instanceof GUITamAuthenDefObject) {
			attrs = ((GUITamAuthenDefObject)temp).getAttributes();
		} else if (temp instanceof GUIGisAuthenDefObject) {
			attrs = ((GUIGisAuthenDefObject)temp).getAttributes();
		} else if (temp instanceof GUISeaAuthenDefObject) {
			attrs = ((GUISeaAuthenDefObject)temp).getAttributes();
		} else if (temp != null && temp instanceof GUIAuthenDefObject) {
			attrs = ((GUIAuthenDefObject)temp).getAttributes();
		}

		OrderedList list = (GUIOrderedList)attrs.get("assertionDef");

	    Object tempObj = panel.getComponentByName("asserttable");
	    // This local table shadows the field of the same name.
	    CJTable table = null;
	    if (tempObj instanceof CCScrollPane)
	    {
		    table = (CJTable)((CCScrollPane)tempObj).getComp();

			GUIObjectTableModel model = (GUIObjectTableModel)table.getModel();
			// Passes the selected row index; the model decides how a move past the first or last
			// row is handled.
			model.moveRow(up, table.getSelectedRow());
	    }
    }

    /**
     * Opens a dialog on the object in the selected row; it is reached through a double-click on
     * the table.
     */
    public void showAssertProperties()
    {
		Map attrs = null;
		Object temp = manager.values.get("authtypedef");
		if (temp instanceof GUISshKeyAuthenDefObject) {
			attrs = ((GUISshKeyAuthenDefObject)temp).getAttributes();
		} else if (temp instanceof GUILdapAuthenDefObject) {
			attrs = ((GUILdapAuthenDefObject)temp).getAttributes();
		} else if (temp instanceof GUIJaasAuthenDefObject) {
			attrs = ((GUIJaasAuthenDefObject)temp).getAttributes();
		} else if (temp instanceof GUITamAuthenDefObject) {
			attrs = ((GUITamAuthenDefObject)temp).getAttributes();
		} else if (temp instanceof GUIGisAuthenDefObject) {
			attrs = ((GUIGisAuthenDefObject)temp).getAttributes();
		} else if (temp instanceof GUISeaAuthenDefObject) {
			attrs = ((GUISeaAuthenDefObject)temp).getAttributes();
		} else if (temp != null && temp instanceof GUIAuthenDefObject) {
			attrs = ((GUIAuthenDefObject)temp).getAttributes();
		}

	    Object tempObj = panel.getComponentByName("asserttable");
	    CJTable table = null;
	    if (tempObj instanceof CCScrollPane)
	    {
	        table = (CJTable)((CCScrollPane)tempObj).getComp();
			// When getObject returns null for the selected row, no dialog is shown.
			GUIObject selected = ((GUIObjectTableModel)table.getModel()).getObject(table.getSelectedRow());
			if (selected != null)
			{
	    		CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
				// The edit panel is built in "update" mode for the selected object; this local
				// panel shadows the inherited panel field.
				AssertionDefGeneralSubPanel panel = new AssertionDefGeneralSubPanel(dialog, selected, "update");
				
				dialog.getContentPane().add(panel, BorderLayout.CENTER);
				dialog.setTitle(rf.getString("updateassert.title"));
				
				// pack runs before setLocationRelativeTo so the dialog is positioned using its
				// final size.
				dialog.pack();
				dialog.setResizable(false);
				dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
				panel.setDialog(dialog);
				// The list is given to the edit panel before the dialog is shown, so it is already
				// in place when the dialog opens.
				panel.setList((GUIOrderedList)attrs.get("assertionDef"));
				dialog.setVisible(true);			
			}
	    }
    }

	public void setValues(Map values)
	{
		// The "id" entry is cast to String, so a value of any other type throws a
		// ClassCastException.
		String label = (String)values.get("id");
		setIconAndLabel(label, "assert");
	}

	public void getValues(Map values)
	{
	}

	public void validate(Map values) throws GUIException
	{
	}

	public String getHelpId()
	{
		// Fixed help topic id returned for this panel.
		return "AttribAssertList";
	}
}
