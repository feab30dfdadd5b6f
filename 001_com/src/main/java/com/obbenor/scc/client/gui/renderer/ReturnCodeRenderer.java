/*
 * Colours a return-code table cell by severity. Null, empty or zero codes get a plain font on
 * white. Other values are parsed from the text before the first space and shown on yellow, orange
 * or red, and out-of-range codes also get a hexadecimal form built by getToHex, getHex and
 * getHexC.
 */
package com.obbenor.scc.client.gui.renderer;

import com.obbenor.scc.client.common.constants.GUIConstants;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class ReturnCodeRenderer extends DefaultTableCellRenderer
  implements CCRenderer
{
  private static String ZERO = "0";

  private static Color myRed = new Color(255, 102, 102);
  private static Color myOrange = new Color(255, 153, 51);
  private static Color myYellow = new Color(255, 255, 153);
  Border cellFocusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    if (isSelected)
      setBackground(table.getSelectionBackground());
    else {
      setBackground(table.getBackground());
    }
    if (hasFocus)
      setBorder(this.cellFocusBorder);
    else {
      setBorder(null);
    }
    // Zero is matched only on the text "0", so "0 text" goes on to the parse below and ends up
    // yellow.
    if ((value == null) || (value.equals("")) || (value.toString().equals(ZERO)))
    {
      setFont(GUIConstants.LABEL_FONT_RC0);
      setValue(value);
      setForeground(Color.black);
      if (isSelected)
      {
        setBackground(table.getSelectionBackground());
        setForeground(Color.white);
      }
      else {
        setBackground(Color.white);
      }
    }
    else
    {
      setFont(GUIConstants.LABEL_FONT_RC);
      setForeground(Color.black);
      setValue(value);
      String v = value.toString();
      int ii = v.indexOf(" ");
      if (ii > -1) v = v.substring(0, ii);
      try
      {
        int i = Integer.parseInt(v.toString());
        // Codes 0 to 4 are yellow, 5 to 8 orange and all others red; a code below 0 or above 4095
        // also gets its hex form appended, e.g. 4096 shows as "4096 (X'00001000')".
        if ((i < 0) || (i > 8))
        {
          setBackground(myRed);
          if ((i < 0) || (i > 4095)) setValue(i + " (" + getToHex(i) + ")");
        }
        else {
          if (i < 5) setBackground(myYellow); else
            setBackground(myOrange);
        }
      }
      catch (Exception localException)
      {
        // Text that is not an integer, such as "ABC", is shown on red.
        setBackground(myRed);
      }
    }
    return this;
  }

  String getToHex(int i)
  {
    String res = "X'";
    for (int y = 0; y < 4; y++) {
      // Shifting left by 8*y and then unsigned right by 24 isolates byte y, counting from the most
      // significant, so -1 gives FF four times.
      int x = i << 8 * y >>> 24;
      res = res + getHex(x);
    }
    res = res + "'";
    return res;
  }

  String getHex(int x)
  {
    int l = x / 16;
    int r = x % 16;
    return getHexC(l) + getHexC(r);
  }

  String getHexC(int lr)
  {
    switch (lr)
    {
    case 10:
      return "A";
    case 11:
      return "B";
    case 12:
      return "C";
    case 13:
      return "D";
    case 14:
      return "E";
    case 15:
      return "F";
    }
    return lr + "";
  }
}
