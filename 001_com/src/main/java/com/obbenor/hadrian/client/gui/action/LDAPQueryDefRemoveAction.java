/*
 * Deletes the LDAP query definition in the selected table row from the ordered list, once the user
 * confirms a warning dialog that shows its id.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.models.GUIObjectTableModel;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.util.GUIMessageDialog;

import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;

@SuppressWarnings("serial")
public class LDAPQueryDefRemoveAction extends BaseAction {

    OrderedList l = null;
    CJTable t = null;

    public LDAPQueryDefRemoveAction(OrderedList _l, CJTable _t) {
        super("removeldapqd");
        t=_t;
        l=_l;
    }

    public void actionPerformed(ActionEvent e) {
        //		get the selected row
        if( t != null){
            // With no table, or a null object for the selected row, the list stays unchanged and
            // no message appears.
            GUIObject go=((GUIObjectTableModel)t.getModel()).getObject(t.getSelectedRow());
            if( go != null ) {
                GUIMessageDialog msg =
                    new GUIMessageDialog(EAGUIMainApp.getMainApp(), "msg.confirmRemoveLDAP",
                                         JOptionPane.WARNING_MESSAGE);
                msg.setMessage("msg.confirmRemoveLDAP.text", go.getId());
                // Only a return of 0 from the confirmation removes the object; any other result
                // keeps it.
                if (msg.show() == 0) {
                    l.remove(go);
                }
            }
        }
    }
}
