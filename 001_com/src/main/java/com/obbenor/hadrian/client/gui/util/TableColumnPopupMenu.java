/*
 * Builds the popup menu shown on a CJTable header. The menu has column actions from ActionFactory,
 * a separator, a "Select Layout" submenu with one item per saved column layout of the table, and
 * then the layout save and manage actions. Picking a submenu item applies that named layout to the
 * table.
 */
package com.obbenor.hadrian.client.gui.util;

import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.gui.util.UserProfile;
import com.obbenor.hadrian.client.gui.action.ActionConstants;
import com.obbenor.hadrian.client.gui.action.ActionFactory;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class TableColumnPopupMenu extends JPopupMenu implements ActionConstants{

	/**
	 * Create a popup menu for the column at col of table.
	 * @param table
	 * @param col
	 */
	public TableColumnPopupMenu(CJTable table, int col){
		ActionFactory factory = ActionFactory.getInstance();
		// The table and column are set on the shared factory before any of the add calls below.
		factory.setTable(table);
		factory.setColumn(col);
		factory.add(this,"tableHideColumn");
		factory.add(this,"tableManageColumns");
		this.addSeparator();
	    ResourcesFactory rf = ResourcesFactory.getInstance();
		ImageLoader loader = ImageLoader.getInstance();
		ImageIcon checkMark = loader.getImageIcon(rf.getString("enabledIcon"));
		ImageIcon blank = loader.getImageIcon(rf.getString("blankIcon"));
		JMenu submenu = new JMenu("Select Layout");
		String curLayout = table.getColumnLayoutName();
		// When no layouts are saved the loop adds nothing and the submenu is empty.
		String [] layouts = UserProfile.getColumnLayoutNames(table.getTableName());
		for (int i=0;i<layouts.length;i++) {
		    Action action = new SelectLayoutAction(layouts[i],table);
		    // The current layout gets the check mark icon; every other layout gets the blank icon.
		    action.putValue(Action.SMALL_ICON,layouts[i].equals(curLayout)?checkMark:blank);
		    JMenuItem item2 = new JMenuItem(action);
		    item2.setActionCommand(layouts[i]);
		    submenu.add(item2);
		}
		this.add(submenu);
		factory.add(this,"tableSaveLayout");
		factory.add(this,"tableManageLayouts");
		
	}
	
	public class SelectLayoutAction extends AbstractAction {
	    String name;
	    CJTable table;
	    public SelectLayoutAction (String name, CJTable table) {
	        super(name);
	        this.name = name;
	        this.table = table;
	        // True for any non-null table, because the parameter type is already CJTable.
	        this.setEnabled(table instanceof CJTable);
			
		}
	    public void actionPerformed(ActionEvent event) {
	        CJTable ccTable = table;
	        // Applies the saved layout by the name captured when the menu was built.
	        ccTable.setColumnLayout(name);
			return;
		}
		
	}
}
