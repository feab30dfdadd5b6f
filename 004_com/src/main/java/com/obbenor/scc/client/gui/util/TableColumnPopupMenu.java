/*
 * Builds the header popup menu for one column of a CCJTable. It first sets the table and column on
 * the shared ActionFactory, then adds hide, manage and fit column entries. A "Select Layout"
 * submenu lists the table's saved column layouts from UserProfile and marks the current one with a
 * check icon. Save and manage layout entries follow the submenu.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.scc.client.gui.action.ActionFactory;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class TableColumnPopupMenu extends JPopupMenu implements ActionConstants {
	  
	public TableColumnPopupMenu(CCJTable table,int column){
		ActionFactory factory = ActionFactory.getInstance();
		// The factory is a singleton, so the table and column set here replace those of any
		// earlier menu.
		factory.setTable(table);
		factory.setColumn(column);
		factory.add(this, "tableHideColumn");
		factory.add(this, "tableManageColumns");
		factory.add(this, "tableFitColumns");
		this.addSeparator();
		// Create submenu with list of column layouts
		ResourcesFactory rf = ResourcesFactory.getInstance();
		ImageLoader loader = ImageLoader.getInstance();
		ImageIcon checkMark = loader.getImageIcon(rf.getString("enabledIcon"));
		ImageIcon blank = loader.getImageIcon(rf.getString("blankIcon"));
		JMenu submenu = new JMenu("Select Layout");
        String curLayout = table.getColumnLayoutName();
        String [] layouts = UserProfile.getColumnLayoutNames (table.getName());
        for (int i = 0; i < layouts.length; i ++) {
            Action action = new SelectLayoutAction (layouts [i],table);
            // Layouts other than the current one get the blank icon rather than none; only an
            // exact name match with getColumnLayoutName gets the check mark.
            action.putValue (Action.SMALL_ICON, layouts [i].equals (curLayout) ? checkMark : blank);
            JMenuItem item = new JMenuItem (action);
            item.setActionCommand(layouts [i]);
            submenu.add(item);
        }
        
		this.add(submenu);
		factory.add(this, "tableSaveLayout");
		factory.add(this, "tableManageLayouts");
	}
	
	/**
	 * Menu action that switches its table to the layout whose name it carries and also uses as its
	 * label.
	 */
	public class SelectLayoutAction extends AbstractAction {
		String name;
		CCJTable table;
		public SelectLayoutAction (String name,CCJTable table)
		{
		    super (name);
			this.name=name;
			this.table=table;
			this.setEnabled(table instanceof CCJTable);
		}

		public void actionPerformed (ActionEvent event)
		{
			CCJTable cctable=table;
			cctable.setColumnLayout (name);
		}
	}

}
