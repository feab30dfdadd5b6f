/*
 * Role listing window on top of the shared ListingFilterView. It adds create, remove, duplicate,
 * view/edit and help buttons, and opens role properties on Enter or a left double-click. Creating,
 * duplicating and viewing go through RoleCRUDLauncher. Removal is refused while other users
 * reference the role; otherwise it asks for confirmation and deletes the role through the agent.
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

public class RoleListingFilterView extends ListingFilterView implements Constants {

    RoleListingFilterView thisObj;

    /**
     * Fills in the role-specific settings of the shared listing: permission name, table name,
     * selection error message, criteria type, help id and object name.
     */
    public RoleListingFilterView(String title, CCOrderedList objects, CCSearch search) {
        super(title, objects, search, "rolelisting");
        role = "roles";
        tableName = "table.manageroles";
        errorMsgString = rf.getMessageString("rolelisting.selection.error");
        criteriaType = "roleFilter";
        helpId = "rolelisting";
        objectName = "Roles";

        initView(); //this needs to be the last line.
    }


    /**
     * Extending method to add functionality to the button panel for launching role properties, duplicating roles,
     * and removing roles.
     */
    protected void setupObjectBttnPanel() {

        super.setupObjectBttnPanel();

        // Only create follows the createRole flag here; view/edit, duplicate and remove start
        // disabled.
        create.setEnabled(createRole);
        create.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each handler builds a fresh CCDialog owned by this view's dialog and passes it
                // to RoleCRUDLauncher.
                CCDialog roleDialog = new CCDialog(dialog, true);
                RoleCRUDLauncher.launchRoleAddWizard(roleDialog);
            }
        });

        viewEdit.setEnabled(false);
        viewEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A null selection does nothing; read-only is set from the roles permission here
                // and again inside launchRolePropertiesManager.
                CCRole role = (CCRole) getSelectedObject();
                if (role == null)
                    return;
                CCDialog roleDialog = new CCDialog(dialog, true);
                if (role != null && (role instanceof CCRole)) {
                    role.setReadOnly(!cc.getUser().canManage("roles"));

                    RoleCRUDLauncher.launchRolePropertiesManager(roleDialog, role);
                }
            }
        });

        duplicate.setEnabled(false);
        duplicate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CCRole role = (CCRole) getSelectedObject();
                if (role == null)
                    return;
                CCDialog roleDialog = new CCDialog(dialog, true);
                RoleCRUDLauncher.launchRoleAddWizard(roleDialog, role);

            }
        });

        remove.setEnabled(false);
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CCDialog roleDialog = new CCDialog(dialog, true);
                CCRole role = (CCRole) getSelectedObject();
                if (role == null)
                    return;
                // A referenced-users string longer than one character blocks removal and reports
                // the role id with that list; shorter strings count as no references.
                String refUsers = role.getReferencedUsers();

                if (refUsers.length() > 1) {
                    CCMessageDialog msg = new CCMessageDialog(dialog, "msg.referencedRoleError", JOptionPane.ERROR_MESSAGE);
                    msg.setMessage("msg.referencedRoleError.text", role.getId(), refUsers);
                    msg.show();
                    return;
                }
                if (role != null && role instanceof CCRole) {
                    CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmRemoveRole", JOptionPane.WARNING_MESSAGE);
                    msg.setMessage("msg.confirmRemoveRole.text", role.toString());
                    // The role is deleted only on YES; an agent CCException is shown with its
                    // message and full text under the error title.
                    int result = msg.show();
                    if (result == JOptionPane.YES_OPTION) {
                        try {
                            ControlCenterProxy.getAgent().deleteRole(role.getId());
                        } catch (CCException ex) {
                            CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), ex.getMessage(),
                                    ex.getFullMsg(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
        });

        help.setEnabled(true);

        // Replaces the button panel with one right-aligned row at the bottom, in the order create,
        // remove, duplicate, view/edit, help.
        objectBttnPanel = new JPanel(new java.awt.BorderLayout());
        JPanel horizontalBttnPanel = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        horizontalBttnPanel.add(create);
        horizontalBttnPanel.add(remove);
        horizontalBttnPanel.add(duplicate);
        horizontalBttnPanel.add(viewEdit);
        horizontalBttnPanel.add(help);
        objectBttnPanel.add(horizontalBttnPanel, BorderLayout.SOUTH);
    }

    /**
     * Extending method to add the role properties launch by key press to the table.
     */
    public void launchPropertiesPanel(ActionEvent e, String errorMsg) {
        // Keyboard launch uses the current table selection; with no selected row, errorMsg is
        // shown as both message and detail.
        int actionRow = objectTable.getSelectedRow();
        if (actionRow > -1) {
            CCRole role = (CCRole) getSelectedObject();
            if (role == null)
                return;
            CCDialog roleDialog = new CCDialog(dialog, true);
            if (role != null && (role instanceof CCRole)) {
                role.setReadOnly(!cc.getUser().canManage("roles"));
                RoleCRUDLauncher.launchRolePropertiesManager(roleDialog, role);
            }
        } else {
            CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), errorMsg, errorMsg, rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
        }
    }


    /**
     * Extending method to add the role properties launcher on double click to the table.
     */
    public void launchPropertiesPanel(MouseEvent e, String errorMsg) {
        // The row under the pointer is selected for any mouse button, so a right click also moves
        // the selection, but only a left double-click opens the properties.
        int rowNum = objectTable.rowAtPoint(new Point(e.getX(), e.getY()));
        // A point outside every row gives a negative index and leaves the selection unchanged.
        if ((rowNum >= 0) && (rowNum < objectTable.getRowCount())) {
            objectTable.setRowSelectionInterval(rowNum, rowNum);
        }
        if (e.getButton() != MouseEvent.BUTTON1)
            return;
        if (e.getClickCount() == 2) {
            int objectRow = objectTable.getSelectedRow();
            if (objectRow > -1) {
                CCRole role = (CCRole) getSelectedObject();
                if (role == null)
                    return;
                CCDialog roleDialog = new CCDialog(dialog, true);
                if (role != null && (role instanceof CCRole)) {
                    role.setReadOnly(!cc.getUser().canManage("roles"));
                    RoleCRUDLauncher.launchRolePropertiesManager(roleDialog, role);
                }
            } else {
                CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), errorMsg, errorMsg, rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
