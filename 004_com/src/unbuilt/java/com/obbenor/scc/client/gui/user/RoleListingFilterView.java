/*
 * Role listing screen: a filterable table of roles that configures the inherited listing view with
 * role-specific keys, then wires the create, remove, duplicate, view/edit and help buttons. Each
 * action that works on an existing role first reads the selected row through getSelectedObject and
 * silently returns when that yields null. Both view/edit and the launchPropertiesPanel overloads
 * open the same properties manager, read-only when the current user cannot manage "roles". Removal
 * is refused for roles still referenced by users; otherwise it asks for confirmation before
 * calling deleteRole on the proxy agent.
 */
package com.obbenor.scc.client.gui.user;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class RoleListingFilterView extends ListingFilterView implements
		Constants {

	RoleListingFilterView thisObj;

	public RoleListingFilterView(String title, CCOrderedList objects,
			CCSearch search) {
		super(title, objects, search, "rolelisting");
		this.role = "roles";
		tableName = "table.manageroles";
		errorMsgString = rf.getMessageString("rolelisting.selection.error");
		criteriaType = "roleFilter";
		helpId = "rolelisting";
		objectName = "Roles";
		// Called only after the role-specific fields above are assigned, so anything initView
		// reads from them is already set for roles.
		initView();
	}

	@Override
	protected void setupObjectBttnPanel() {
		// The inherited setup runs before the role-specific enabling and listeners below are
		// applied to the buttons.
		super.setupObjectBttnPanel();
		// Create is enabled from the createRole flag, while the selection-based buttons below
		// start disabled.
		create.setEnabled(createRole);
		create.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CCDialog roleDialog = new CCDialog(dialog, true);
				RoleCRUDLauncher.launchRoleAddWizard(roleDialog);
			}
		});

		viewEdit.setEnabled(false);
		viewEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CCRole role = (CCRole) getSelectedObject();
				if (role == null) {
					return;
				}

				CCDialog roleDialog = new CCDialog(dialog, true);
				if (role != null && role instanceof CCRole) {
					// The role becomes read-only when the current user lacks the manage right on
					// "roles", so the same manager serves viewing and editing.
					role.setReadOnly(!cc.getUser().canManage("roles"));

					RoleCRUDLauncher.launchRolePropertiesManager(roleDialog,
							role);
				}
			}
		});

		duplicate.setEnabled(false);
		duplicate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CCRole role = (CCRole) getSelectedObject();
				if (role == null) {
					return;
				}

				CCDialog roleDialog = new CCDialog(dialog, true);
				// Passes the selected role to the add wizard, unlike create, which opens the
				// wizard with no source role.
				RoleCRUDLauncher.launchRoleAddWizard(roleDialog, role);
			}
		});

		remove.setEnabled(false);
		remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new CCDialog(dialog, true);
				CCRole role = (CCRole) getSelectedObject();
				if (role == null) {
					return;
				}
				// Only a value longer than one character counts as referencing users, so an empty
				// or single-character string lets removal continue to the confirmation.
				String refUsers = role.getReferencedUsers();

				// a role still assigned to users cannot be removed
				if (refUsers.length() > 1) {
					CCMessageDialog msg = new CCMessageDialog(dialog,
							"msg.referencedRoleError",
							JOptionPane.ERROR_MESSAGE);
					msg.setMessage("msg.referencedRoleError.text", role.getId(),
							refUsers);
					msg.show();
					return;
				}

				if (role != null && role instanceof CCRole) {

					CCMessageDialog msg = new CCMessageDialog(
							ControlCenterMainApp.getMainApp(),
							"msg.confirmRemoveRole",
							2);
					msg.setMessage("msg.confirmRemoveRole.text", role
							.toString());
					// Only a YES answer deletes the role; any other answer leaves it untouched.
					if (msg.show() == JOptionPane.YES_OPTION) {
						try {
							ControlCenterProxy.getAgent().deleteRole(role.getId());
						} catch (CCException ex) {
							// A failed delete is reported with both the short and the full
							// exception message.
							CCJOptionPane.showMessageDialog(
									ControlCenterMainApp.getMainApp(),
									ex.getMessage(), ex.getFullMsg(),
									rf.getString("error.title"),
									JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
		});

		help.setEnabled(true);
		help.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ControlCenterMainApp.getMainApp().displayHelp("userrolelisting",
						e);
			}
		});
		// Replaces the panel with a right-aligned row at the bottom, in the order create, remove,
		// duplicate, view/edit, help.
		objectBttnPanel = new JPanel(new BorderLayout());
		JPanel horizontalBttnPanel = new JPanel(
				new FlowLayout(FlowLayout.RIGHT));
		horizontalBttnPanel.add(create);
		horizontalBttnPanel.add(remove);
		horizontalBttnPanel.add(duplicate);
		horizontalBttnPanel.add(viewEdit);
		horizontalBttnPanel.add(help);
		objectBttnPanel.add(horizontalBttnPanel, BorderLayout.SOUTH);
	}

	@Override
	public void launchPropertiesPanel(ActionEvent e, String errorMsg) {
		final int actionRow = objectTable.getSelectedRow();

		// With no selected row (-1), errorMsg is shown both as the message and as its detail.
		if (actionRow > -1) {
			CCRole role = (CCRole) getSelectedObject();
			if (role == null) {
				return;
			}

			CCDialog roleDialog = new CCDialog(dialog, true);
			if (role != null && role instanceof CCRole) {
				role.setReadOnly(!cc.getUser().canManage("roles"));

				RoleCRUDLauncher.launchRolePropertiesManager(roleDialog, role);
			}

		} else {
			CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(),
					errorMsg, errorMsg, rf.getString("error.title"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public void launchPropertiesPanel(MouseEvent e, String errorMsg) {
		// The row under the pointer is selected for any mouse button, so a right click on row 3
		// selects row 3 and then returns below.
		int rowNum = objectTable.rowAtPoint(new Point(e.getX(),
				e.getY()));
		if (rowNum >= 0 && rowNum < objectTable.getRowCount()) {
			objectTable.setRowSelectionInterval(rowNum, rowNum);
		}

		if (e.getButton() != MouseEvent.BUTTON1) {
			return;
		}

		// Only a left-button double click opens the properties manager.
		if (e.getClickCount() == 2) {

			final int objectRow = objectTable.getSelectedRow();

			// A click outside every row leaves the selection unchanged, so an earlier selection
			// may still be opened here; -1 shows the error.
			if (objectRow > -1) {
				CCRole role = (CCRole) getSelectedObject();
				if (role == null) {
					return;
				}

				CCDialog roleDialog = new CCDialog(dialog, true);
				if (role != null && role instanceof CCRole) {
					role.setReadOnly(!cc.getUser().canManage("roles"));

					RoleCRUDLauncher.launchRolePropertiesManager(roleDialog,
							role);
				}

			} else {
				CCJOptionPane.showMessageDialog(ControlCenterMainApp
						.getMainApp(), errorMsg, errorMsg, rf
						.getString("error.title"), JOptionPane.ERROR_MESSAGE);
			}

		}
	}
}
