/*
 * Context menu for a snapshot table. The shared factory supplies the named actions, then a PDF
 * export item bound to the given table is appended last, below the close-window entry.
 */
package com.obbenor.scc.client.gui.process;

import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.scc.client.gui.action.ActionFactory;
import com.obbenor.scc.client.gui.action.ExportPDFAction;
import com.obbenor.scc.client.gui.util.CCJTable;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ProcessSnapshotPopupMenu extends JPopupMenu implements ActionConstants {
	CCJTable table;
	  
	  /**
	   * Action names in display order; the empty strings split them into groups.
	   */
	  private static final String[] PROCESS_MENUITEMS = { "snapshotHistoryProcess",
	                                                        "processSnapshotProperties",
	                                                        "",
	                                                        "copyCell",
	                                                        "",
	                                                        "windowClose"
	                                                      };


	  public ProcessSnapshotPopupMenu(CCJTable table) {
	    
	    ActionFactory factory = ActionFactory.getInstance();
	    factory.buildMenu(this, PROCESS_MENUITEMS);
	    // This export action is built from the constructor's table rather than looked up by name,
	    // so it exports that table's rows.
	    this.add(new JMenuItem(new ExportPDFAction(table)));
	    
	  }
	}
