/*
 * When fired, shows the help topic given by the home id of the main object's help set, through its
 * help manager.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.hadrian.client.gui.EAGUIMain;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class HelpAction extends BaseAction {

	public HelpAction() {
		super("helpea");
	}

	public void actionPerformed(ActionEvent e) {
		EAGUIMain.getMain().helpManager.showTopic(EAGUIMain.getMain().mainOracleHS.getHomeID());
	}
}
