/*
 * Removes a Kerberos realm row chosen in a table from an OrderedList and rebuilds an optional
 * combo box of realm names to match. The list, table and combo box come from the caller and are
 * shared with it, so a removal here changes what the caller sees. actionPerformed refuses to
 * remove the last remaining realm and shows a warning instead; resetComboBox runs only after a
 * confirmed removal.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.models.GUIObjectTableModel;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.hadrian.api.RealmInfo;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.data.GUIKerberosRealmDefObject;
import com.obbenor.hadrian.client.gui.util.GUIMessageDialog;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

public class RemoveKerberosRealmDefAction extends BaseAction {
	
	OrderedList list;
	CJTable table;
	/**
	 * Typed as Object; resetComboBox acts on it only when it is a JComboBox, and otherwise skips
	 * the combo update.
	 */
	Object cbox;
	
	public RemoveKerberosRealmDefAction(OrderedList _list, CJTable _table, Object _cbox) {
		super("removekbr");
		this.table  = _table;
		this.list   = _list;
		this.cbox   = _cbox;
	}
	
	void resetComboBox() {
        if (cbox != null && cbox instanceof JComboBox) { 
			JComboBox jcb = (JComboBox) cbox;
			jcb.removeAllItems();
			// A blank first entry is added before the names, so the box offers an empty choice
			// even when no realms remain.
			jcb.addItem("");
			if (list != null && list.getObjectArray().length > 0) {
				GUIObject[] realms = list.getObjectArray();
				
				// Sorting by GUIObject id sets the order in which the realm names are added to the
				// box.
				Arrays.sort(realms, GUIObject.compareById);
				
				for (int i = 0; i < realms.length; i++) {
					GUIKerberosRealmDefObject realm = (GUIKerberosRealmDefObject) realms[i];
					RealmInfo ri = (RealmInfo) realm.getBean();
					if (ri instanceof RealmInfo) {
						jcb.addItem(ri.getName());
					}
				}
			}
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		if (table != null) {
			// The selected row is looked up through the table's model, which must be a
			// GUIObjectTableModel; a null result ends the action without a message.
			GUIObject go = ((GUIObjectTableModel)table.getModel()).getObject(table.getSelectedRow());
			GUIMessageDialog msg = null;
			if (go != null) {
				// A list size of one or less means the selected realm is the only one left, so
				// removal is refused with the cantRemoveRealm warning.
				if (list.getList().size() > 1) {
					msg = new GUIMessageDialog( 
							EAGUIMainApp.getMainApp(), 
							"msg.confirmRemoveRealm",
							JOptionPane.WARNING_MESSAGE);
					msg.setMessage("msg.confirmRemoveRealm.text", go.getId());
					if (msg.show() == 0) {
						list.remove(go);
						resetComboBox();
					}
				}
				else {
					msg = new GUIMessageDialog( 
							EAGUIMainApp.getMainApp(), 
							"msg.cantRemoveRealm",
							JOptionPane.WARNING_MESSAGE);
					msg.setMessage("msg.cantRemoveRealm.text", go.getId());
					msg.show();
				}
			}
		}
	}
	
}
