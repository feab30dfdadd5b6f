/*
 * Table cell renderer that shows a display label in place of a parameter id. The constructor loads
 * parallel id and label arrays from the table's ResourcesFactory under keys built from the
 * ParamTableModel name. Rendering looks the cell value up among the ids and shows the label at the
 * same index, or else the value itself.
 */
package com.obbenor.scc.client.gui.renderer;

import com.obbenor.scc.client.gui.models.ParamTableModel;
import com.obbenor.scc.client.gui.util.CCJParamTable;
import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class NameCellRenderer extends DefaultTableCellRenderer 
{
	JTable table;

	ParamTableModel model;

	String[] ids;

	String[] labels;

	public NameCellRenderer(JTable table)
	{
		this.table = table;

		// ids and labels are loaded only for a CCJParamTable whose model is a ParamTableModel.
		if (table instanceof CCJParamTable)
		{
			if (table.getModel() instanceof ParamTableModel)
			{
				model = (ParamTableModel)table.getModel();

				ResourcesFactory rf = ((CCJParamTable)table).getResourcesFactory();

				ids = rf.getStrings(model.getName()+".param.labelNames.ids");
				labels = rf.getStrings(model.getName()+".param.labelNames");
			}
		}
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
 	{
 		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

		// Labels are matched by position, so labels needs an entry for every id. Example: with ids
		// {"a","b"}, labels {"Alpha","Beta"} and value "b", the first pass clears the text and the
		// second shows "Beta".
		for (int i=0; i < ids.length; i++)
		{
			if (value != null && value.toString().equals(ids[i]))
			{
				setText(labels[i]);
				return this;
			}

			else setText("");
		}

		// if we didnt find a match show the value ..

		if (value != null) setText(value.toString());

 		return this;
 	}
}
