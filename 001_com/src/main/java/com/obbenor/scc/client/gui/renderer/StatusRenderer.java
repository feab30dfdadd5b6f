/*
 * Colours the status cells of a CCJTable by the column's tag name. Two static maps, filled once in
 * the static block, turn the displayed status text into a background colour: one for adapter
 * status columns and one for perimeter state. Values with no colour, and values in other columns,
 * get the selection background or white.
 */
package com.obbenor.scc.client.gui.renderer;

import com.obbenor.scc.client.common.constants.GUIConstants;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class StatusRenderer extends DefaultTableCellRenderer
  implements CCRenderer
{
  private static Color myRed = new Color(255, 102, 102);
  private static Color myBlack = new Color(0, 0, 0);
  private static Color myYellow = new Color(255, 255, 153);
  private static Color myGreen = new Color(0, 232, 0);
  private static Color sspError = new Color(255, 131, 0);
  private static Color sspWarn = new Color(253, 184, 19);
  private static Color sspDown = new Color(255, 71, 0);

  Border cellFocusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");
  private static final ResourcesFactory rf = ResourcesFactory.getInstance();

  /**
   * Keys are the texts ResourcesFactory returns for each status word, so they match the displayed
   * value rather than the word itself; if two words resolve to the same text, the later put wins.
   */
  public static final Map STATUS_COLOR_MAP = new HashMap();

  public static final Map PERMIMETER_STATUS_COLOR_MAP = new HashMap();

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    if (isSelected)
      setBackground(table.getSelectionBackground());
    else {
      setBackground(table.getBackground());
    }
    // Tables that are not a CCJTable get only the selection or table background set above.
    if ((table instanceof CCJTable))
    {
      String colTag = ((CCJTable)table).getColumnTagName(column);
      if (value != null)
      {
        setFont(GUIConstants.LABEL_FONT);
        setValue(value);
        String v = value.toString();
        Color color = null;

        // Both adapter column tags share one map; any other tag leaves color null.
        if ((colTag.equals("_adapterstatus")) || (colTag.equals("adapterState"))) {
          color = (Color)STATUS_COLOR_MAP.get(v);
        } else if (colTag.equals("perimeterstate")) {
          color = (Color)PERMIMETER_STATUS_COLOR_MAP.get(v);
        }

        if (color != null)
          setBackground(color);
        else if (isSelected)
          setBackground(table.getSelectionBackground());
        else
          setBackground(Color.white);
      }
      else {
        // A null value is drawn in black on the selection background or white, whatever the
        // column.
        setFont(GUIConstants.LABEL_FONT);
        setValue(value);
        setForeground(Color.black);
        if (isSelected)
        {
          setBackground(table.getSelectionBackground());
        }
        else
        {
          setBackground(Color.white);
        }

      }

    }

    return this;
  }

  /**
   * Runs after the static fields above it, so rf and both maps already exist when it fills them.
   */
  static
  {
    STATUS_COLOR_MAP.put(rf.getString("startingup"), myGreen);
    STATUS_COLOR_MAP.put(rf.getString("shuttingdown"), myYellow);
    STATUS_COLOR_MAP.put(rf.getString("shutdown"), myRed);
    STATUS_COLOR_MAP.put(rf.getString("stopped"), myRed);
    STATUS_COLOR_MAP.put(rf.getString("STOPPED"), sspDown);
    STATUS_COLOR_MAP.put(rf.getString("ERROR"), sspError);
    STATUS_COLOR_MAP.put(rf.getString("WARNING"), sspWarn);
    STATUS_COLOR_MAP.put(rf.getString("couldntstart"), myRed);
    STATUS_COLOR_MAP.put(rf.getString("couldntstop"), myRed);
    PERMIMETER_STATUS_COLOR_MAP.put(rf.getString("disconnected"), myRed);
  }
}
