package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.util.FilterPickListPanel;
import com.obbenor.scc.client.proxy.CCException;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Servers subpanel for role property sheet
 */
public class RoleServersSubPanel extends SubPanel {

	/**
	 * Set only by setValues when the loaded role had at least one server group or DVG. Nothing
	 * shown resets them to false; getValues uses them to ask before both lists are emptied.
	 */
	protected boolean originalDvgRestricted = false;
	protected boolean originalServerRestricted = false;

	/**
	 * Constructor for the panel
	 *
	 * @param manager
	 *            PanelManager for this panel
	 */
	public RoleServersSubPanel(PanelManager manager) {
		super(manager, "servers");
		// Set the additional xml tags required to be checked
		addXmltags = new String[] { "serverGroups.serverGroup",
				"visibilityGroups.visibilityGroup" };
	}

	/**
	 * Initialization for the panel
	 */
	public void init() {
		super.init();
		FilterPickListPanel filterPanel = (FilterPickListPanel) panel
				.getComponentByName("serverGroups");
		if (filterPanel != null) {
			Object[] groupElems = cc.getUser().getServerGroupIds(true);
			filterPanel.setFlistElements(groupElems);
			filterPanel.reInitFList(groupElems);
		}
		FilterPickListPanel filter2Panel = (FilterPickListPanel) panel
				.getComponentByName("visibilityGroups");
		if (filter2Panel != null) {
			Object[] dvgElems = cc.getUser().getDataVisibilityGroupIds();
			// Visibility groups allow choosing several entries.
			filter2Panel.setSingleSelectOnly(false);
			filter2Panel.setFlistElements(dvgElems);
			filter2Panel.reInitFList(dvgElems);
		}
	}

	/**
	 * Validate routine for the panel
	 *
	 * @param values
	 *            Map of values to validate
	 * @exception CCException
	 *                Contains error message for validation failure
	 */
	public void validate(Map values) throws CCException {
		// Reads through a copy, so the caller's map gets no new keys from this check.
		Map valuesClone = new HashMap(values);

		Object o = getComponentValue("visibilityGroups", valuesClone);
		if (o != null) {
			if (o instanceof String[]) {
				String[] s = (String[]) o;
				// At most 1000 DVGs are accepted, and 1001 fails. The error is tied to the
				// dataVisibilityGroup tag.
				if (s.length > 1000) {
					CCException ccex = new CCException(
							"msg.tooManyDVGsSpecified");
					ccex.setTagName("dataVisibilityGroup");
					throw ccex;
				}
			}
		}
	}

	/**
	 * Method to set the values into the panel
	 *
	 * @param values
	 *            Current value to set
	 */
	public void setValues(Map values) {
		setComponentValue("serverGroups", "serverGroup", values);
		setComponentValue("visibilityGroups", "visibilityGroup", values);
		// An element at index 0 means the stored list had at least one entry.
		if ((String) values.get("serverGroups.serverGroup[0]") != null)
			originalServerRestricted = true;
		if ((String) values.get("visibilityGroups.visibilityGroup[0]") != null)
			originalDvgRestricted = true;
		String roleId = (String) values.get("roleId");
		setIconAndLabel(roleId, "");
	}

	/**
	 * Method to retrieve current values from the panel
	 *
	 * @param values
	 *            Map of values to store
	 */
	public void getValues(Map values) {
		boolean resServer = isThereComponentValue("serverGroups");
		boolean resDvg = isThereComponentValue("visibilityGroups");
		// Ask only while the servers panel is current, the role was restricted before, and both
		// lists are now empty.
		if (manager.getCurrentSubPanel().getName().equals(
				"roleproperties.servers")
				&& (originalDvgRestricted || originalServerRestricted)
				&& !resDvg && !resServer) {
			CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp
					.getMainApp(), "msg.confirmRoleRestrictionChange",
					2);
			msg.setMessage("msg.confirmRoleRestrictionChange.text");
			// If the user declines, nothing is written for either list.
			if (msg.show() == JOptionPane.YES_OPTION) {
				getComponentValue("serverGroups", "serverGroup", values);
				getComponentValue("visibilityGroups", "visibilityGroup", values);
			}
		} else {
			getComponentValue("serverGroups", "serverGroup", values);
			getComponentValue("visibilityGroups", "visibilityGroup", values);
		}
	}
}
