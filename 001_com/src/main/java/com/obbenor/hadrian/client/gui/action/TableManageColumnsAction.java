/*
 * Lets the user pick and order a table's visible columns in a pick-list dialog, then applies and
 * saves the result as an unnamed layout. actionPerformed turns the table's comma-separated column
 * tags into display names through HeaderRenderer and offers every column the CCUserPrefTable model
 * knows. The chosen names are mapped back to tags through a name-to-tag map, and the layout is
 * replaced and saved only when the chosen tags differ.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.models.CCUserPrefTable;
import com.obbenor.component.common.gui.renderer.HeaderRenderer;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.util.TableColumnPickListDialog;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.JTable;

/**
 * Allow adding/removal of columns and changing order
 * This results in a saved custom layout
 *
 */
public class TableManageColumnsAction extends BaseAction {

	CJTable table;

	public TableManageColumnsAction() {
		super("tableManageColumns");
	}

	@Override
	public boolean canDoAction() {
		ActionFactory factory = ActionFactory.getInstance();
		JTable target = factory.getTable();
		table = null;
		if (target instanceof CJTable)
		{
			table = (CJTable) target;
		}
		return table != null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (!this.canDoAction()) return;

		CCUserPrefTable model = null;
		if (table.getModel() instanceof CCUserPrefTable)
		{
			model = (CCUserPrefTable) table.getModel();
		}
		if (model == null) return;


		// create list of currently-shown columns, displayed names using ,
		String[] colTags = table.getColTags().split(",");
		// Each current tag becomes its header display name, joined by commas in the same order, so
		// the dialog opens with the shown columns preselected.
		StringBuffer choosen = new StringBuffer();
		for (int i=0;i<colTags.length;i++)
		{
			if (i>0) choosen.append(",");
			String colName = HeaderRenderer.getColName(table.getTableName(), colTags[i]);
			choosen.append(colName);
		}



		// all possible columns
		HashMap lookupTagName = new HashMap();

		String[] allColTags = model.getColTags();
		String[] allColNames = new String[allColTags.length];
		for (int i=0;i<allColTags.length;i++)
		{
			allColNames[i] = HeaderRenderer.getColName(table.getTableName(), allColTags[i]);
			// Display names are the keys, so two tags sharing a display name collapse to the tag
			// added last.
			lookupTagName.put(allColNames[i],allColTags[i]);
		}


		String[] curColTags = allColTags; // what we started with!

		// --show dialog!

		if (parentFrame==null) parentFrame = EAGUIMainApp.getMainApp();

		String[] chosenCols = new String[0];
		if (table.getColTags()!=null)
			chosenCols = table.getColTags().split(",");

		TableColumnPickListDialog dialog = new TableColumnPickListDialog(parentFrame, allColNames, choosen.toString());
		dialog.setLocationRelativeTo(parentFrame);
		dialog.setVisible(true);

		String selected = dialog.getSelectedOptions();

		// A null or empty selection leaves the table unchanged.
		if (selected==null || selected.equals(""))
			return;  // nothing selected - ignore

		String[] options = selected.split(",");
		colTags = new String[options.length]; // lookup tags in order
		// changed is set by any length difference, or by a mismatch at any position against either
		// curColTags or the table's current tags; for example, current "a,b" with the choice "b,a"
		// differs at index 0.
		boolean changed = colTags.length != curColTags.length;
		if (chosenCols.length != curColTags.length) changed = true;
		for (int i=0;i<options.length;i++)
		{
			colTags[i] = (String) lookupTagName.get(options[i]);
			if (i<curColTags.length)
			{
				if (!curColTags[i].equals(colTags[i]))
					changed = true;
			}
			else changed = true;
			if (chosenCols.length>i && !colTags[i].equals(chosenCols[i]))
				changed = true;
		}
		// update the table to the new columns
		if (changed)
		{
			// The new tags are applied, the layout is marked unnamed, and it is saved under the
			// empty name, so the choice persists as the custom layout.
			table.setColumnLayout(colTags, null);
			table.setColumnLayoutName("");
			table.saveColumnLayout("");
		}
	}

}
