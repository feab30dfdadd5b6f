/*
 * Extends the table column popup menu with items for snapshot windows. The constructor first
 * points the shared ActionFactory at this table and column, because the actions it hands out work
 * on whatever was set last. When a snapshot window is active, it becomes the parent frame of the
 * manage-columns, manage-layouts and save-layout actions. The mode and display codes then decide
 * which extra item, if any, follows the separator.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.action.ActionFactory;
import com.obbenor.scc.client.gui.action.TableManageColumnsAction;
import com.obbenor.scc.client.gui.action.TableManageLayoutsAction;
import com.obbenor.scc.client.gui.action.TableSaveLayoutAction;

import javax.swing.JFrame;

/**
 * Handle right click on column
 * A popup menu comes up allowing
 * various column level actions to be performed.
 */
public class SnapshotTableColumnPopupMenu extends TableColumnPopupMenu
  implements ActionConstants {

  /**
   * Build the menu items for the given mode and display.
   */
  public SnapshotTableColumnPopupMenu
  (CCJTable table, int column, int mode, int display) {
    super(table, column);

    ActionFactory factory = ActionFactory.getInstance();

    factory.setTable(table);
    factory.setColumn(column);

    addSeparator();
    JFrame parentFrame = null;
    // getActiveSnapshotWindow may give null, in which case the three actions keep whatever parent
    // frame they already had.
    parentFrame = (JFrame) ((ControlCenterMainApp) ControlCenterMain.getMainApp()).getActiveSnapshotWindow();

    if(parentFrame != null) {
      TableManageColumnsAction act = (TableManageColumnsAction) factory.getAction("tableManageColumns");
      act.setParentFrame(parentFrame);
      TableManageLayoutsAction act1 = (TableManageLayoutsAction) factory.getAction("tableManageLayouts");
      act1.setParentFrame(parentFrame);
      TableSaveLayoutAction act2 = (TableSaveLayoutAction) factory.getAction("tableSaveLayout");
      act2.setParentFrame(parentFrame);
    }

    // Mode 1 (alert) with display 1 (snapshot) adds the alerts monitor snapshot item; mode 0 with
    // display 1 adds the process snapshot item instead.
    if(mode == 1 && display == 1) {
      factory.add(this, "alertsMonitorSnapshot");
    } else if(mode == 0 && display == 1) {
      factory.add(this, "processSnapshot");
    }

    // Display 0 adds only the close item, and display 2 adds nothing after the separator.
    if(display == 0)
      factory.add(this, "windowClose");
  }
}
