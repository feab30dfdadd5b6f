/*
 * Reads the "id" attribute of the object behind a table's selected row, asking the model for the
 * object at that row index. When no row is selected it shows an error dialog over the given
 * selection dialog and returns null.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.gui.build.VariableSelectionDialog;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.proxy.CCObject;

import javax.swing.JTable;

public class VariableSubstitutionUtils 
{
	public static final String beginVar = "&";
	public static final String endVar = ";";
	
	private VariableSubstitutionUtils()
	{
		
	}
		
	public static String getSelectedItem(JTable table, CCSortTableModel model, VariableSelectionDialog component)
	{
		String selectedItem = null;
		ResourcesFactory rf = ResourcesFactory.getInstance();
		
		int selectedRow = table.getSelectedRow();
		if(selectedRow != -1)
		{
			CCObject obj = model.getObject(selectedRow);
			// A selected row with no backing object also yields null, but no error dialog is
			// shown.
			if(obj != null)
			{
				selectedItem = obj.getAttribute("id");
			}
		}
		else //Error case
		{
			String msg = rf.getMessageString("msg.variableSelect.error.message");
			CCJOptionPane.showMessageDialog(component, msg, rf.getString("variableSelect.error.title"), CCJOptionPane.ERROR_MESSAGE);
		}
		
		return selectedItem;
		
	
	}
		
}
