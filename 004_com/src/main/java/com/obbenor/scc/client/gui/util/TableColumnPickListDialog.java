/*
 * Column pick-list dialog placed at (100,100). doAction refuses a null or empty selection by
 * throwing a "msg.columnNameRequired" CCException.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.proxy.CCException;

import java.awt.Frame;

public class TableColumnPickListDialog extends PickListDialog {
    public TableColumnPickListDialog (Frame owner, String [] choices, String choosen)
    {
        super (owner, "selectColumns", choices, choosen);
        setLocation(100, 100);
    }
      public void doAction() throws CCException
    {
        String options = getSelectedOptions ();
        if (options == null || options.equals (""))
            throw new CCException ("msg.columnNameRequired");
    }
}
