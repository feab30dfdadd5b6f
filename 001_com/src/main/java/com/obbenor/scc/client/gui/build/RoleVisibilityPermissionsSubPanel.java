package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

/**
 * User Visibility Role Permissions subpanel for role property sheet
 */
public class RoleVisibilityPermissionsSubPanel extends SubPanel
{
	/**
	 * Only the server and DVG radio groups are handled here.
	 */
	String[] xmltags = {"servers", "dvgs"};

	/**
	 * Constructor for the panel
	 *
	 * @param manager PanelManager for this panel
	 */
	public RoleVisibilityPermissionsSubPanel(PanelManager manager)
	{
		super(manager, "visibilitypermissions", "role");
		addXmltags = new String[]{"_servers", "_dvgs"};
	}

	/**
	 * Initialization for the panel
	 */
	public void init()
	{
		super.init();
		// Same defaults as RolePermissionsSubPanel, so the values match whichever panel
		// initializes first. They are filled only when absent.
		String ar = (String)manager.values.get("autorefresh");
		if (ar == null) {
			manager.values.put("autorefresh", "arview");
		}

		String ct = (String)manager.values.get("consoleTimeout");
		if (ct == null) {
			manager.values.put("consoleTimeout", "usesysset");
		}

	}

	/**
	 * Validate routine for the panel; this panel performs no checks.
	 * @param values Map of values to validate
	 * @exception CCException Contains error message for validation failure
	 */
	public void validate(Map values) throws CCException
	{
	}

	/**
	 * Method to set the values into the panel
	 * @param values Current value to set
	 */
	public void setValues(Map values)
	{
		for (int i=0; i<xmltags.length; i++) {
			Object value = values.get(xmltags[i]);
			setRadioButton(xmltags[i], value);
		}
		String roleId = (String)values.get("roleId");
		setIconAndLabel(roleId, "");
	}

	/**
	 * Method to retrieve current values from the panel
	 * @param values Map of values to store
	 */
	public void getValues(Map values)
	{
		for (int i=0; i<xmltags.length; i++) {
			getRadioButton(xmltags[i], values);
		}
	}
}
