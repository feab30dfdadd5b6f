/*
 * Clears the value of the init parameter in the selected table row, inside an editor that shares a
 * state map. The constructor fixes the table, model, OS type and shared map. canDoAction uses the
 * row's attributes, the OS type and the map's _crudMode entry to decide whether the value may be
 * cleared. actionPerformed checks again, writes the blank value into the row object, rebuilds the
 * full text through NodeConfigUtils and repaints the table.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.node.config.util.InitParmsTableViewTableModel;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.InitparmValidator;
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;

import java.awt.event.ActionEvent;
import java.util.Map;

/**
 *  This class reacts to a request to remove the value of the selected Initparm 
 * 
 **/

public class RemoveInitParmsValueAction extends BaseAction {

	private CCJTable table;
	private InitParmsTableViewTableModel model;
	private String osType;
	private Map map;

	public RemoveInitParmsValueAction(CCJTable table, InitParmsTableViewTableModel model, String osType, Map map) {
		super("removeInitparmsValue");
		this.table = table;
		this.model = model;
		this.osType = osType;
		this.map = map;
	}

	/**
	 *  Returns true if the current user is an administrator
	 * 
	 **/

	public boolean isAllowed() {
		ControlCenterProxy proxy = ControlCenterProxy.getInstance();
		return proxy.getUser().isUserAdmin();
	}

	public boolean canDoAction() {
		CCObject obj = model.getObject(table.getSelectedRow());
		// A missing or non-Integer _crudMode entry counts as mode 0.
		Object mode = map.get("_crudMode");
		int crudMode = 0;
		if (mode instanceof Integer) {
			crudMode = ((Integer)mode).intValue();
		}
		new InitparmValidator();

		// Clearing is refused when there is no row object, when parmType is 2, or when the name is
		// in DO_NOT_ALLOW_UPDATE_INITPARMS. It is also refused for unix or win when that OS's
		// validator says the value cannot be blank. Any other OS type faces only the first three
		// tests.
		if (obj != null && obj.getIntAttribute("parmType") != 2 && !NodeConfigConstants.DO_NOT_ALLOW_UPDATE_INITPARMS.contains(obj.getAttribute("name"))
				&& (!osType.equals("unix") || InitparmValidator.canUnixValueBeBlank(obj.getAttribute("name")))
				&& (!osType.equals("win") || InitparmValidator.canWindowsValueBeBlank(obj.getAttribute("name")))) {
		} else {
			return false;
		}

        // A parameter that passes every test above is still refused when the map holds mode 3.
        if (crudMode == 3) {
            return false;
        }

        return true;
    }


    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction())
            return;

        CCObject obj = model.getObject(table.getSelectedRow());
        // Windows gets the literal <None> as its cleared value; every other OS type gets an empty
        // string.
        String value = "";
        
        if(osType.equals("win"))
        	value = "<None>";
        
        obj.setAttribute("value", value);
        // The full text is rebuilt from the map after the row object changes and before the table
        // repaints, so the repaint shows the new value.
        NodeConfigUtils.setFullText(map,osType);
        table.repaint();
    }
}
