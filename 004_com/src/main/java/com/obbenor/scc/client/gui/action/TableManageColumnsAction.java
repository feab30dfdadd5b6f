/*
 * Lets the user pick which columns the current table shows and in what order. The table must be a
 * CCJTable whose model is a CCUserPrefTable. The table's column tags give the current choice and
 * the model's tags give all choices, both shown through their display names. The dialog returns
 * names joined by "|", which a name-to-tag map turns back into tags. These are applied and saved
 * under an empty layout name, but only when they differ from before.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.models.CCUserPrefTable;
import com.obbenor.scc.client.gui.renderer.HeaderRenderer;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.TableColumnPickListDialog;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.JTable;

public class TableManageColumnsAction extends BaseAction {
	CCJTable table;

	public TableManageColumnsAction() {
		super("tableManageColumns");
	}

	public boolean canDoAction() {
		ActionFactory factory = ActionFactory.getInstance();
		JTable target = factory.getTable();
		if (target instanceof CCJTable)
			table = (CCJTable) target;
		else
			table = null;
		return (table != null);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (!canDoAction())
			return;

		CCUserPrefTable model = null;
		if (table.getModel() instanceof CCUserPrefTable) {
			model = (CCUserPrefTable) table.getModel();
		}
		if (model == null) {
			return;
		}

		// Tags may be separated by "|" or ","; for example "a|b,c" gives three tags.
		String[] colTags = table.getColTags().split("\\||,"); //$NON-NLS-1$
		table.getColumnModel();
		// get chosen columns
		StringBuffer choosen = new StringBuffer();
		for (int i = 0; i < colTags.length; i++) {
			if (i > 0)
				choosen.append("|"); //$NON-NLS-1$
			String colName = HeaderRenderer.getColName(table.getName(),
					colTags[i]);
			choosen.append(colName);
		}

		// get all columns
		HashMap lookupTagName = new HashMap();
		String[] allColTags = model.getColTags();
		String[] allColNames = new String[allColTags.length];
		for (int i = 0; i < allColTags.length; i++) {
			allColNames[i] = HeaderRenderer.getColName(table.getName(),
					allColTags[i]);
			// Display names are the keys, so when two tags share a name only the last tag is kept.
			lookupTagName.put(allColNames[i], allColTags[i]);
		}
		String[] curColTags = allColTags;

		// launch dialog
		if (parentFrame == null) {
			parentFrame = ControlCenterMain.getMainApp();
		}
		String[] chosenCols = new String[0];
		if (table.getColTags() != null) {
			chosenCols = table.getColTags().split("\\||,"); //$NON-NLS-1$
		}

		TableColumnPickListDialog dialog = new TableColumnPickListDialog(
				parentFrame, allColNames, choosen.toString());
		dialog.setLocationRelativeTo(parentFrame);
		dialog.setVisible(true);

		// if dialog canceled
		String string = dialog.getSelectedOptions();
		if (string == null || string.equals(""))
			return;

		// rebuild column layout
		String[] options = string.split("\\|"); //$NON-NLS-1$
		colTags = new String[options.length];
		// The layout counts as changed when the count or any position differs from the model's
		// full tag list or from the table's current tags. For example, picking 3 of 5 columns
		// always counts as a change, because 3 differs from 5.
		boolean changed = (colTags.length != curColTags.length);
		if (chosenCols.length != curColTags.length)
			changed = true;
		for (int i = 0; i < options.length; i++) {
			colTags[i] = (String) lookupTagName.get(options[i]);
			if (i >= curColTags.length || !curColTags[i].equals(colTags[i])
					|| (chosenCols.length > i && !colTags[i].equals(chosenCols[i]))) {
				changed = true;
			}
		}
		if (changed) {
			table.setColumnLayout(colTags, null);
			table.setColumnLayoutName("");
			table.saveColumnLayout("");
		}
	}
}
