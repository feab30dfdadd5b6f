/*
 * Column manager for snapshot tables that opens a SnapshotTableColumnPopupMenu over the table
 * header. It passes on the mode and display fixed at construction, so the popup can choose its
 * extra menu items.
 */
package com.obbenor.scc.client.gui.util;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.table.JTableHeader;

public class SnapshotTableColumnManager extends TableColumnManager
  implements MouseListener {

  /**
   * Snapshot modes.
   */
  public static final int MODE_PROCESS_SNAPSHOT = 0;
  /**
   * The popup menu tests the literal values 0 and 1 rather than these names, so changing these
   * values changes which items appear.
   */
  public static final int MODE_ALERT_SNAPSHOT = 1;

  /**
   * Which menu items to display.
   */
  public static final int DISPLAY_ALL_MENU_ITEMS = 0;     // All.
  public static final int DISPLAY_SNAPSHOT_MENU_ITEMS = 1;  // Snapshot.
  public static final int DISPLAY_NOSNAPSHOT_MENU_ITEMS = 2;  // No snapshot.

  private int mode;
  private int display;
  /**
   * Set mode, display.
   */
  public SnapshotTableColumnManager
  (CCJTable table, int mode, int display) {
    super(table);

    this.mode = mode;

    this.display = display;
  }

  /**
   * Display popup menu.
   */
  public void doPopupMenu(MouseEvent e) {
    JTableHeader header = table.getTableHeader();

    // columnAtPoint gives -1 when the click is not over a column, and that value goes to the popup
    // unchanged.
    int col = header.columnAtPoint(new Point(e.getX(), e.getY()));
    JPopupMenu popup = new SnapshotTableColumnPopupMenu
      ((CCJTable) table, col, mode, display);

    popup.show(header, e.getX(), e.getY());
  }
}
