package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.XMLProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the main wizard, it is a SubPanelManager, which manages the wizard
 * and creates the wizard subpanels.
 * 
 */
public class AddRoleWizard extends WizardPanelManager {

	protected int GENERAL = 0;

	protected int PERMISSIONS = 1;

	protected int VISIBILITY = 2;

	protected int CONFIG_PERMISSIONS = 3;

	protected int GROUPS = 4;

	protected int CONFIRM = 5;

	protected int FINISH = 6;

	protected SubPanel allPanels[];

	public String id;

	/**
	 * constructor
	 * 
	 * @param dialog
	 *            the parent dialog
	 */
	public AddRoleWizard(CCDialog dialog) {
		super("addrole", dialog);
	}

	/**
	 * Starts the wizard with the given attributes as its values.
	 */
	public AddRoleWizard(CCDialog dialog, Map attribs) {
		super("addrole", dialog, attribs);
	}

	/**
	 * saves a Role
	 * 
	 * @param values -
	 *            the wizard values.
	 * @throws CCException on error
	 */
	@SuppressWarnings("unchecked")
	public void doSave(Map values) throws CCException {
		// Cleared first so id stays null if createRole throws; it is set only after the agent
		// accepts the role.
		id = null;
		// Built only to read the role id afterwards; the XML sent to the agent comes from
		// CCRole.createRole(values).
		CCRole role = new CCRole((HashMap) values);
		XMLProcessor.dump((HashMap) values);
		ControlCenterProxy.getInstance();
		
		ControlCenterProxy.getAgent().createRole(
				CCRole.createRole(values).getXMLString());
		
		id = role.getId();
	}

	/**
	 * create the wizard subpanels
	 * 
	 */
	protected void createSubPanels() {
		addSubPanel(new RoleGeneralSubPanel(this));
		addSubPanel(new RoleServersSubPanel(this));
		addSubPanel(new RolePermissionsSubPanel(this));
		addSubPanel(new RoleConfigPermissionsSubPanel(this));

		addSubPanel(new ConfirmSubPanel(this));
		addSubPanel(new FinishSubPanel(this));

		// Snapshot of the subpanels in the order added above.
		allPanels = getSubPanels();

	}

}
