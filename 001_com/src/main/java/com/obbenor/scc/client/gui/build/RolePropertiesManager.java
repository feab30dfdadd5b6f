package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.XMLProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * This class extends the PropertiesPanelManager class using the object CCRole.
 */
public class RolePropertiesManager extends PropertiesPanelManager
{
	protected SubPanel[] allPanels;
	/**
	 * Positions in allPanels, which follow the addSubPanel order in createSubPanels: 1 is the
	 * servers panel, 2 permissions, 3 config permissions. Reordering those calls changes what each
	 * index picks.
	 */
	protected static int GENERAL             = 0;
	protected static int PERMISSIONS         = 1;
	protected static int CONFIG_PERMISSIONS  = 2;
	protected static int GROUPS              = 3;
	protected static int CONFIRM             = 4;
	/**
	 * Constructor used in creating or updating a Role by invoking the super constructor
	 * of the parent and setting the original object.
	 * @param dialog   container dialog
	 * @param obj      CCRole being edited
	 */
	public RolePropertiesManager(CCDialog dialog, CCRole obj)
	{
		// obj must not be null; its attributes seed the manager's values map.
		super("roleproperties", dialog, obj.getAttributes() );
		// store original object
		originalObject = obj;
	}

	/**
	 * Create subpanels
	 */
	protected void createSubPanels()
	{
		addSubPanel(new RoleGeneralSubPanel(this));
		addSubPanel(new RoleServersSubPanel(this));
		addSubPanel(new RolePermissionsSubPanel(this));
		addSubPanel(new RoleConfigPermissionsSubPanel(this));
		addSubPanel(new ConfirmSubPanel(this));
		// Snapshot every panel first, then rebuild the visible list through
		// setRestrictedSubPanels.
		allPanels = getSubPanels();
		removeAllSubPanels();
		setRestrictedSubPanels();
	}

	/**
	 *  Add the restricted set of subpanels
	 */
	public void setRestrictedSubPanels()
	{
		addSubPanel(allPanels[GENERAL]);
		addSubPanel(allPanels[PERMISSIONS]);
		addSubPanel(allPanels[CONFIG_PERMISSIONS]);
		addSubPanel(allPanels[GROUPS]);
		addSubPanel(allPanels[CONFIRM]);
	}

	/**
	 * Saves Role to server.
	 * @param values Map of values
	 * @throws CCException if problem saving object
	 */
	public void doSave(Map values) throws CCException
	{
		// Any value under "_nosave" skips the whole save, including the server update.
		String noSave = (String)values.get("_nosave");
		if (noSave == null) {
			new CCRole( (HashMap) values);
			XMLProcessor.dump((HashMap) values);
			ControlCenterProxy cc = ControlCenterProxy.getInstance();
			// The role is rebuilt from values and sent to the agent as XML.
			cc.getAgent().updateRole(CCRole.createRole(values).getXMLString());
		}
	}
}
