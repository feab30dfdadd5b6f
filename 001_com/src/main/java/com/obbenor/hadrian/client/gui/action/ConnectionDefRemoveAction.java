/*
 * Deletes the connection definition selected in a table after the user confirms, running the
 * deletion as a progress-bar task. The confirmation message names the selected object's id. Only
 * on acceptance does the action package the object and its bean into a parameter map for
 * GUITaskManager.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.models.GUIObjectTableModel;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.data.GUIConnectionDefObject;
import com.obbenor.hadrian.client.gui.util.GUIMessageDialog;
import com.obbenor.hadrian.client.gui.util.worker.GUITaskManager;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JOptionPane;

public class ConnectionDefRemoveAction extends BaseAction {
	OrderedList l = null;
	CJTable t = null;

	/**
	 * Constructor
	 */
	public ConnectionDefRemoveAction(OrderedList _l, CJTable _t) {
		super("removeconn");
		t = _t;
		l = _l;
	}

	/**
	 * Starts the process of dealing with <code>Object</code>s of type
	 * ConnectionDef
	 * 
	 * @param e
	 *            Action Event
	 */
	public void actionPerformed(ActionEvent e) {

		if (t != null) {
			GUIObject go = ((GUIObjectTableModel) t.getModel())
					.getObject(t.getSelectedRow());
			// A null row object ends the action without showing the confirmation.
			if (go != null) {
				GUIMessageDialog msg = new GUIMessageDialog(EAGUIMainApp
						.getMainApp(), "msg.confirmRemoveCONNECT",
						JOptionPane.WARNING_MESSAGE);
				msg.setMessage("msg.confirmRemoveCONNECT.text", go.getId());
				int intOption = msg.show();
				// Only a result of 0 proceeds; any other result leaves the definition in place.
				if (intOption == 0) {
					// lo stays null for objects that are not a GUIConnectionDefObject, so the task
					// then gets a null "bean" alongside the GUI object.
					Object lo = null;
					
					if(go != null && go instanceof GUIConnectionDefObject) {
						lo = ((GUIConnectionDefObject) go).getBean();
					}
					
					// Created as a HashMap so the cast in the task call below succeeds.
					Map parameters = new HashMap();
					parameters.put("bean", lo);
					parameters.put("guiobject", go);
					GUITaskManager mgr = new GUITaskManager(0);
					// task 4 deletes the connection definition
					mgr.runProgressBarTask(EAGUIMainApp.getMainApp(),
							4,
						(HashMap) parameters, rf
								.getMessageString("msg.delete"));

				}
			}
		}
	}
}
