/*
 * Edits which server groups and data visibility groups restrict a role, using two filter pick
 * lists filled from the current user's group ids. setValues records whether the role started with
 * any group of either kind. getValues uses that record to ask for confirmation before all
 * restrictions are dropped, and if the user declines, this panel leaves the map's previous groups
 * in place. validate accepts any values.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.util.FilterPickListPanel;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

public class RoleServersSubPanel extends SubPanel {
	protected boolean originalDvgRestricted = false;
	protected boolean originalServerRestricted = false;
	
	public RoleServersSubPanel(PanelManager manager) {
		super(manager, "servers");
		// Groups are stored under indexed keys such as serverGroups.serverGroup[0], and setValues
		// tests the [0] key to see whether a list has any entry.
		addXmltags = new String[] { "serverGroups.serverGroup", "visibilityGroups.visibilityGroup"};
	}

	public void init() {
		super.init();
		FilterPickListPanel filterPanel = (FilterPickListPanel) panel.getComponentByName("serverGroups");
		if (filterPanel != null) {
			// The pick lists offer only the groups the logged-in user has, and the visibility list
			// allows several selections.
			Object[] groupElems = cc.getUser().getServerGroupIds(true);
			filterPanel.setFlistElements(groupElems);
			filterPanel.reInitFList(groupElems);
		}
		FilterPickListPanel filter2Panel = (FilterPickListPanel) panel.getComponentByName("visibilityGroups");
		if (filter2Panel != null) {
			Object[] dvgElems = cc.getUser().getDataVisibilityGroupIds();
			filter2Panel.setSingleSelectOnly(false);
			filter2Panel.setFlistElements(dvgElems);
			filter2Panel.reInitFList(dvgElems);
		}
	}

	public void validate(Map values) throws CCException {
	}

	public void setValues(Map values) {
		setComponentValue("serverGroups", "serverGroup", values);
		setComponentValue("visibilityGroups", "visibilityGroup", values);

		// remember whether the role was server/dvg restricted before
		if ((String) values.get("serverGroups.serverGroup[0]")!=null)
			originalServerRestricted = true;
	
		if ((String) values.get("visibilityGroups.visibilityGroup[0]")!=null)
			originalDvgRestricted = true;

		
		String roleId = (String) values.get("roleId");
		setIconAndLabel(roleId, "");
	}

	public void getValues(Map values) {
		// find out if there are any server/dvg groups selected here
		boolean resServer = isThereComponentValue("serverGroups");
		boolean resDvg = isThereComponentValue("visibilityGroups");

		// confirm before removing all restrictions from a previously restricted role
		if (manager.getCurrentSubPanel().getName().equals("roleproperties.servers")
				&& (originalDvgRestricted || originalServerRestricted)
					&& !resDvg && !resServer)
		{
			// The dialog is shown only when this is the current panel, the role had a server or
			// visibility group before, and neither list now has a selection. Only response 0 reads
			// the lists into values; any other answer leaves the values untouched by this panel.
			CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmRoleRestrictionChange", 2);
			msg.setMessage("msg.confirmRoleRestrictionChange.text");
			int responses = msg.show();
			if (responses == 0) {
				getComponentValue("serverGroups", "serverGroup", values);
				getComponentValue("visibilityGroups", "visibilityGroup", values);
			}
		} else {
			getComponentValue("serverGroups", "serverGroup", values);
			getComponentValue("visibilityGroups", "visibilityGroup", values);
		}	
	}

}
