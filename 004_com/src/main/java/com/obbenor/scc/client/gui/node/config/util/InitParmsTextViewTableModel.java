/*
 * Presents the parms' attribute list as one editable column, turning each attribute into text
 * according to its parm type.
 */
package com.obbenor.scc.client.gui.node.config.util;

import com.obbenor.scc.client.proxy.CCInitParmObject;
import com.obbenor.scc.client.proxy.CCInitParms;

import javax.swing.table.AbstractTableModel;

public class InitParmsTextViewTableModel extends AbstractTableModel {
  CCInitParms parms;

  public InitParmsTextViewTableModel(CCInitParms parms) {
    this.parms = parms;
  }

  public boolean isCellEditable(int row, int col) {
    return true;
  }

  public int getColumnCount() {
    return 1;
  }

  public int getRowCount() {
    return parms.getAttributes().size();
  }

  public Object getValueAt(int rowIndex, int columnIndex) {

    // Attributes are fetched with a one-based index, so row 0 reads attribute 1.
    CCInitParmObject parm = (CCInitParmObject) parms.getAttributes().get(
        rowIndex + 1);

    if (parm != null) {
      int type = parm.getParmType();
      if (type == 1) {
        return parm.getName();
      }else if (type == 2) {
        return parm.getName();
      }else if (type == 3) {
        // Type 3 entries show as empty strings, while an unknown type or a missing attribute
        // yields null.
        return "";
      }else if (type == 0) {
        return parm.getName() + "=" + parm.getValue();
      }
    }
    return null;
  }
}
