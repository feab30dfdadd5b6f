/*
 * Column pick-list dialog placed at 100,100. Its doAction refuses a null or empty selection by
 * throwing GUIException with the message key "msg.columnNameRequired".
 */
package com.obbenor.hadrian.client.gui.util;

import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.PickListDialog;

import java.awt.Frame;

public class TableColumnPickListDialog extends PickListDialog {
	public TableColumnPickListDialog(Frame owner, String [] choices, String options){
		super(owner,"selectColumns", choices, options);
		this.setLocation(100,100);
	}
	/**
	 * @see com.obbenor.component.common.gui.util.PickListDialog#doAction()
	 */
	@Override
	public void doAction() throws GUIException {
		String options = getSelectedOptions();
		if (options == null || options.equals("")){
			throw new GUIException("msg.columnNameRequired");
		}
	}

	
}
