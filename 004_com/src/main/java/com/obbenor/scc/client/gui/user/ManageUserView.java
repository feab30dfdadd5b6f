/*
 * Builds the panel of a user management dialog, with a role list, a user list filtered by the
 * chosen role, add, remove and properties buttons for both, and a close and help button row. Roles
 * and users are copied from the proxy into rList and uList, and populateUserRoleMap groups the
 * users by role id. The two selection listeners refill the user list and turn buttons on or off
 * from the current user's rights. The listeners keep that state in selUser, viewRole and viewUser,
 * which the buttons and double clicks then read. A change event from the proxy's roles list
 * reaches eventNotify, which reloads the users from the agent through refreshUserList.
 */
package com.obbenor.scc.client.gui.user;

import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.build.AddRoleWizard;
import com.obbenor.scc.client.gui.build.RolePropertiesManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.LayoutAssistant;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCEvent;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCListener;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A CCListener so that role list changes call eventNotify, and a MouseListener on both lists so
 * that a double click can open the role or user properties.
 */
public class ManageUserView extends JPanel implements Constants, ActionConstants,
        CCListener, MouseListener {

    protected JDialog dialog;

    protected JPanel userPanel;

    protected JPanel userDetailsPanel;

    protected CCJLabel userNameLabel;

    protected CCJLabel passwordLabel;

    protected CCJLabel roleLabel;

    protected CCJLabel descLabel;

    protected JTextArea name;

    protected JButton edit;

    protected JButton remove;

    protected JButton roleDetails;

    protected JButton addRole;

    protected JButton removeRole;

    protected JList roleList;

    protected JList userList;

    /**
     * Roles copied from the proxy, with the localized "all" text inserted at index 0, so it holds
     * one String followed by CCRole objects.
     */
    protected ArrayList rList;

    /**
     * Every user from the proxy; shown whole when the "all" entry is selected and grouped by role
     * in roleUserMap.
     */
    protected ArrayList uList;

    /**
     * Set by the role selection listener when the current user may open the selected role;
     * mouseClicked checks it before a double click opens the role.
     */
    protected boolean viewRole;

    /**
     * Set by the user selection listener when the current user may edit the selected user;
     * mouseClicked checks it before a double click opens the user.
     */
    protected boolean viewUser;

    /**
     * Maps a role id to an ArrayList of the CCUser objects holding that role; rebuilt by
     * populateUserRoleMap whenever rList or uList is reloaded.
     */
    protected HashMap roleUserMap;

    protected Object selRole;

    /**
     * The user selected in userList, or null; a role change resets it, and the remove button,
     * viewUserDetails and eventNotify all read it.
     */
    protected Object selUser;

    protected JPanel bttnPanel;
    private ResourcesFactory rf = ResourcesFactory.getInstance();
    private ImageLoader im = ImageLoader.getInstance();
    protected ControlCenterProxy cc = ControlCenterProxy.getInstance();

    /**
     * The order matters: setupList creates the lists that setupMainPanel lays out, and
     * setupMainPanel creates the buttons that the selection listeners enable. Selecting index 0,
     * the "all" entry, at the end fires the role listener once both exist, so the user list starts
     * with every user.
     */
    public ManageUserView(JDialog _dialog) {
        dialog = _dialog;
        setupList();
        setupMainPanel();
        roleList.setSelectedIndex(0);

    }
    /**
     * Topic passed to the main application's help display; it is set back to "userrolelisting"
     * each time a child dialog returns from setVisible.
     */
    private String  helpTopicId = null;
    private void setHelpTopicId(String id){
        helpTopicId = id;
    }

    private String getHelpTopicId(){
        return helpTopicId;
    }

    /**
     * Builds the role and user lists and wires their selection handling.
     */
    protected final void setupList() {

        // Registers this view on the proxy's roles list so its events reach eventNotify.
        cc.getRolesList().addListener(this);
        // ArrayList.clone is a shallow copy, so inserting the "all" entry leaves the proxy's list
        // unchanged while the CCRole objects stay shared.
        rList = (ArrayList) cc.getRolesList().getChildren().clone();
        rList.add(0, rf.getString("manageuser.role.all"));
        uList = (ArrayList) cc.getUsers().getChildren().clone();
        roleList = new JList(rList.toArray());
        roleList.setName("role");
        roleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        userList = new JList();
        userList.setName("user");
        userList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        roleUserMap = new HashMap();
        populateUserRoleMap();
        roleList.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        // selUser is cleared because the user list is about to change, and edit
                        // and remove stay off until a new user is picked.
                        Object selValue = roleList.getSelectedValue();
                        selUser = null;
                        if (selValue != null) {
                            edit.setEnabled(false);
                            remove.setEnabled(false);
                            clearUserDetailsPanel();
                            if (selValue instanceof CCRole) {
                                String roleId = ((CCRole) selValue).getId();
                                Object selUserList = roleUserMap.get(roleId);
                                if (selUserList != null) {
                                    userList.setListData(((ArrayList) selUserList).toArray());
                                }
                                // A role can be opened or removed when the current user may view
                                // roles, the role is not the user's own, and the user's role is a
                                // superset of it. For example, someone holding role A, a superset
                                // of B, can open B but not A. A user admin passes the next branch
                                // for any role.
                                if ((cc.getUser().canView("roles"))
                                        && (!((cc.getUser()).getRoleId().equals(((CCRole) selValue).getId())))
                                        && (((cc.getRole(cc.getUser().getRoleId()))
                                                .isSuperSetOf((CCRole) selValue)))) {
                                    roleDetails.setEnabled(true);
                                    removeRole.setEnabled(true);
                                    viewRole = true;
                                } else if ((cc.getUser().isUserAdmin())) {
                                    roleDetails.setEnabled(true);
                                    removeRole.setEnabled(true);
                                    viewRole = true;
                                } else {
                                    roleDetails.setEnabled(false);
                                    removeRole.setEnabled(false);
                                    viewRole = false;
                                }
                                
                            } else {
                                // The only non-role entry is the localized "all" text inserted at
                                // index 0, so it is matched against that same resource string.
                                if (selValue.toString().equalsIgnoreCase(
                                        rf.getString("manageuser.role.all"))) {
                                    userList.setListData(uList.toArray());
                                }
                                
                                // The "all" entry is not a role, so it cannot be opened or
                                // removed.
                                removeRole.setEnabled(false);
                                roleDetails.setEnabled(false);
                            }
                        }
                    }
                });
        roleList.addMouseListener(this);

        userList.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        selUser = userList.getSelectedValue();
                        // Editing needs "users" manage rights and a role that is a superset of the
                        // selected user's role. A user admin passes for any selected user.
                        if ((selUser != null)
                                && (cc.getUser().canManage("users"))
                                && ((cc.getRole(cc.getUser().getRoleId()))
                                        .isSuperSetOf(cc
                                        .getRole(((CCUser) selUser).getRoleId())))) {
                            edit.setEnabled(true);
                            remove.setEnabled(true);
                            viewUser = true;
                        } else if ((selUser != null) && (cc.getUser().isUserAdmin())) {
                            edit.setEnabled(true);
                            remove.setEnabled(true);
                            viewUser = true;
                        } else {
                            edit.setEnabled(false);
                            remove.setEnabled(false);
                            viewUser = false;
                        }
                        // The instanceof test also fails for null, so clearing the selection
                        // through setListData never passes a null user to
                        // populateUserDetailsPanel.
                        if (selUser instanceof CCUser) {
                            populateUserDetailsPanel((CCUser) selUser);
                        }
                    }
                });
        userList.addMouseListener(this);
    }

    /**
     * Selects the clicked entry and opens its details on a left double click.
     *
     * @param e
     */
    public void mouseClicked(MouseEvent e) {

        // The clicked row is selected first, which fires the selection listeners, so viewRole and
        // viewUser reflect that row before the double click is checked.
        JList source = (JList) e.getSource();
        int index = source.locationToIndex(e.getPoint());
        source.setSelectedIndex(index);

        if (SwingUtilities.isLeftMouseButton(e)) {
            // The lists are told apart by the names that setupList gave them, "role" and "user".
            if ((source.getName().equals("role")) && (e.getClickCount() == 2)
                    && viewRole) {
                viewRole();
            } else if ((source.getName().equals("user"))
                    && (e.getClickCount() == 2) && viewUser) {
                viewUserDetails();
            }
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    /**
     * Refreshes the user list for a user list change event
     */
    public final void refreshUserList(CCUser sUser) {
        ArrayList newList = null;
        try {
            newList = cc.getAgent().getUserList();
            cc.getUsers().replaceList(newList);
        } catch (CCException ex) {
            return;
        }
        rList = (ArrayList) cc.getRolesList().getChildren().clone();
        rList.add(0, rf.getString("manageuser.role.all"));
        uList = (ArrayList) cc.getUsers().getChildren().clone();
        populateUserRoleMap();
        // The selection is saved before setListData, because replacing the list data clears the
        // selection.
        Object selValue = roleList.getSelectedValue();

        roleList.setListData(rList.toArray());
        // setSelectedValue matches by equals and fires the role listener again, which resets
        // selUser; the block below then fills the user list.
        roleList.setSelectedValue(selValue, true);
        if (selValue instanceof CCRole) {
            String roleId = ((CCRole) selValue).getId();
            Object selUserList = roleUserMap.get(roleId);
            if (selUserList != null) {
                userList.setListData(((ArrayList) selUserList).toArray());
            } else {
                // A role that no user holds shows an empty user list rather than the previous
                // role's users.
                userList.setListData(new Object[0]);
            }
        } else if (selValue != null) {
            if (selValue.toString().equalsIgnoreCase(
                    rf.getString("manageuser.role.all"))) {
                userList.setListData(uList.toArray());
            }
        }

        userList.validate();
        userList.repaint();

        // A selected index of -1 means sUser is not in the refreshed list, for example after the
        // user was deleted, so the details are cleared.
        if (sUser != null) {
            userList.setSelectedValue(sUser, true);
            if (userList.getSelectedIndex() != -1) {
                populateUserDetailsPanel(sUser);
            } else {
                clearUserDetailsPanel();
            }
        } else {
            clearUserDetailsPanel();
        }
    }

    /**
     * Creates the main panel
     */
    protected final void setupMainPanel() {

        userPanel = new JPanel(new GridLayout(1, 3));
        this.setHelpTopicId("userrolelisting");
        JPanel rolePanel = new JPanel(new BorderLayout(5, 5));
        rolePanel.add(new JScrollPane(roleList), BorderLayout.CENTER);
        JPanel roleBttnPanel = new JPanel();
        BoxLayout roleBttnBox = new BoxLayout(roleBttnPanel, BoxLayout.X_AXIS);
        roleBttnPanel.setLayout(roleBttnBox);
        roleDetails = new JButton(im.getImageIcon(rf.getString("icon.properties")));
        roleDetails.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                viewRole();
            }
        });

        addRole = new JButton(im.getImageIcon(rf.getString("icon.add")));
        addRole.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                CCDialog roleDialog = new CCDialog(dialog, true);
                AddRoleWizard arw = new AddRoleWizard(roleDialog);
                roleDialog.setLocationRelativeTo(dialog);
                roleDialog.setVisible(true);
            }
        });
        // Rights are read once at build time, so a later change of rights does not update this
        // button.
        addRole.setEnabled(cc.getUser().canManage("roles"));
        removeRole = new JButton(im.getImageIcon(rf.getString("icon.remove")));
        removeRole.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                removeRole();
            }
        });
        // Both role buttons start off; the role selection listener turns them on when the rights
        // checks pass.
        removeRole.setEnabled(false);
        roleDetails.setEnabled(false);
        roleBttnPanel.add(Box.createHorizontalGlue());
        roleBttnPanel.add(addRole);
        roleBttnPanel.add(removeRole);
        roleBttnPanel.add(roleDetails);
        rolePanel.add(roleBttnPanel, BorderLayout.SOUTH);
        rolePanel.add(new CCJLabel(rf.getString("manageusers.label.roles")),
                BorderLayout.NORTH);

        JPanel userListPanel = new JPanel(new BorderLayout(5, 5));
        userListPanel.add(new JScrollPane(userList), BorderLayout.CENTER);

        JPanel userBttnPanel = new JPanel();
        BoxLayout userBttnBox = new BoxLayout(userBttnPanel, BoxLayout.X_AXIS);
        userBttnPanel.setLayout(userBttnBox);

        JButton add = new JButton(im.getImageIcon(rf.getString("icon.add")));
        add.setEnabled(cc.getUser().canManage("users"));
        add.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                CCDialog addDialog = new CCDialog(dialog, true);
                UserView userView = new UserView(addDialog, null,
                        ManageUserView.this, "adduser");
                // Preselects the chosen role in the new user's role box; when the "all" entry is
                // selected, that String is passed as well.
                if (roleList.getSelectedValue() != null) {
                    userView.getRole().setSelectedItem(roleList.getSelectedValue());
                }
                addDialog.setContentPane(userView);
                addDialog.setTitle(rf.getString("manageuser.title.adduser"));
                addDialog.pack();
                addDialog.setResizable(false);
                addDialog.setLocationRelativeTo(dialog);
                addDialog.setVisible(true);
                setHelpTopicId("userrolelisting");
            }
        });
        userBttnPanel.add(Box.createHorizontalGlue());
        userBttnPanel.add(add);
        userBttnPanel.add(Box.createHorizontalStrut(4));

        remove = new JButton(im.getImageIcon(rf.getString("icon.remove")));
        // selUser is still null while the panel is built, so the button always starts disabled and
        // the user listener turns it on.
        remove.setEnabled(cc.getUser().canManage("users") && selUser != null);
        remove.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The remove button is enabled only while selUser is set, but the check here is
                // kept before the cast to CCUser.
                if (selUser != null) {
                    CCMessageDialog msg = new CCMessageDialog(dialog,
                            "msg.confirmRemoveUser", 2);
                    msg.setMessage("msg.confirmRemoveUser.text",
                            selUser.toString());
                    if (msg.show() == JOptionPane.OK_OPTION) {
                        try {
                            cc.getAgent().deleteUser(((CCUser) selUser).getId());
                        } catch (CCException ex) {
                            CCJOptionPane.showMessageDialog(dialog,
                                    ex.getMessage(), ex.getFullMsg(),
                                    rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                        }
                        // Runs whether or not the delete threw, so the lists are reloaded and the
                        // details cleared either way.
                        refreshUserList(null);
                        setHelpTopicId("userrolelisting");
                    } else {
                        setHelpTopicId("userrolelisting");
                    }
                }
            }
        });
        userBttnPanel.add(remove);

        edit = new JButton(im.getImageIcon(rf.getString("icon.properties")));
        edit.setEnabled(false);
        edit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                viewUserDetails();
            }
        });
        userBttnPanel.add(edit);
        userListPanel.add(userBttnPanel, BorderLayout.SOUTH);
        userListPanel.add(new CCJLabel(rf.getString("manageusers.label.user")),
                BorderLayout.NORTH);

        JPanel detailsPanel = new JPanel(new BorderLayout(5, 5));
        userDetailsPanel = new JPanel();
        userNameLabel = new CCJLabel();
        passwordLabel = new CCJLabel();
        roleLabel = new CCJLabel();
        descLabel = new CCJLabel();
        name = new JTextArea();
        name.setWrapStyleWord(true);
        name.setLineWrap(true);
        name.setEditable(false);
        name.setColumns(3);
        name.setBackground(userDetailsPanel.getBackground());

        LayoutAssistant la = new LayoutAssistant(userDetailsPanel, 1, 3, true);
        la.layoutSetup();
        la.layoutComponent(new CCJLabel(rf.getString("manageusers.label1.userid")),
                userNameLabel);
        la.layoutNewLine();
        la.layoutComponent(new CCJLabel(rf.getString("manageusers.label1.role")),
                roleLabel);
        la.layoutNewLine();
        la.setAnchor(18);
        la.layoutSingleComponent(new CCJLabel(
                rf.getString("manageusers.label.description")));
        la.layoutSingleComponent(name, true, 0);

        userPanel.add(rolePanel);
        userPanel.add(userListPanel);

        // Must run before bttnPanel is added to mBttnPanel below.
        setBttnPanel();
        setLayout(new BorderLayout(0, 0));
        add(userPanel, BorderLayout.CENTER);
        JPanel mBttnPanel = new JPanel(new BorderLayout(0, 0));
        mBttnPanel.add(bttnPanel, BorderLayout.CENTER);
        JPanel south = new JPanel();
        // Empty panels with preferred sizes act as margins: BorderLayout uses their height on the
        // north and south sides and their width on the east and west sides. This gives 5 pixels
        // above the lists, 10 at each side, and 17 above and 10 below the button row.
        south.setPreferredSize(new Dimension(0, 10));
        JPanel north = new JPanel();
        north.setPreferredSize(new Dimension(0, 17));
        mBttnPanel.add(north, BorderLayout.NORTH);
        mBttnPanel.add(south, BorderLayout.SOUTH);
        add(mBttnPanel, BorderLayout.SOUTH);
        JPanel west = new JPanel();
        JPanel east = new JPanel();
        west.setPreferredSize(new Dimension(10, 0));
        east.setPreferredSize(new Dimension(10, 0));
        add(west, BorderLayout.WEST);
        add(east, BorderLayout.EAST);
        JPanel mNorth = new JPanel();
        mNorth.setPreferredSize(new Dimension(0, 5));
        add(mNorth, BorderLayout.NORTH);
    }

    /**
     * Builds the panel with the close and help buttons.
     */
    public void setBttnPanel() {
        bttnPanel = new JPanel();
        JButton ok = new JButton(rf.getString("button.ok"));
        ok.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        JButton close = new JButton(rf.getString("button.close"));
        close.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        JButton help = new JButton(rf.getString("button.help"));
        help.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // The topic is read when the button is clicked, so it reflects the latest
                // setHelpTopicId call.
                ControlCenterMainApp.getMainApp().displayHelp(getHelpTopicId(), e);
            }
        });
        help.setPreferredSize(close.getPreferredSize());
        // Makes Enter act as the close button, which disposes the dialog; dialog must already be
        // inside a root pane.
        SwingUtilities.getRootPane(dialog).setDefaultButton(close);
        BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
        bttnPanel.setLayout(box);
        bttnPanel.add(Box.createHorizontalGlue());
        bttnPanel.add(close);
        bttnPanel.add(Box.createHorizontalStrut(4));
        bttnPanel.add(help);
        bttnPanel.add(Box.createHorizontalStrut(10));
    }

    /**
     * Maps each role id to the users that have that role.
     */
    protected final void populateUserRoleMap() {

        // Each CCRole in rList gets an entry holding the users whose "roleId" attribute equals the
        // role id, ignoring case; the "all" String is skipped. Roles no one holds get an empty
        // list. For roles admin and ops and users a (admin), b (ADMIN) and c (ops), the map
        // becomes admin to [a, b] and ops to [c]. The work is roles times users.
        roleUserMap.clear();
        int roleSize = rList.size();
        int userSize = uList.size();

        for (int i = 0; i < roleSize; i++) {

            Object roleVal = rList.get(i);
            if (roleVal instanceof CCRole) {
                String roleId = ((CCRole) roleVal).getId();
                ArrayList temp = new ArrayList();
                for (int j = 0; j < userSize; j++) {
                    // Every element of uList is cast to CCUser. A null roleId attribute makes
                    // equalsIgnoreCase return false, so that user lands in no role.
                    String userRoleId = ((CCUser) uList.get(j)).getAttribute("roleId");
                    if (roleId.equalsIgnoreCase(userRoleId)) {
                        temp.add((CCUser) uList.get(j));
                    }
                }
                roleUserMap.put(roleId, temp);
            }
        }
    }

    /**
     *
     * @param pUser
     */
    protected final void populateUserDetailsPanel(CCUser pUser) {
        // Fills the labels straight from the user's attributes; clearUserDetailsPanel undoes this.
        userNameLabel.setText(pUser.getAttribute("id"));
        passwordLabel.setText(pUser.getAttribute("password"));
        roleLabel.setText(pUser.getAttribute("roleId"));
        name.setText(pUser.getAttribute("name"));
    }

    /**
     * Opens the properties of the selected role.
     */
    private void viewRole() {
        // The CCRole in rList is the proxy's own object, so setReadOnly marks the shared role
        // read-only whenever the current user cannot manage roles.
        CCDialog roleDialog = new CCDialog(dialog, true);
        Object role = roleList.getSelectedValue();
        if ((role != null) && (role instanceof CCRole)) {
            ((CCRole) role).setReadOnly(!cc.getUser().canManage("roles"));
            RolePropertiesManager propmgr = new RolePropertiesManager(roleDialog, (CCRole) role);
            roleDialog.setLocationRelativeTo(dialog);
            roleDialog.setVisible(true);
        }
    }

    /**
     * Deletes the selected role after confirmation.
     */
    private void removeRole() {
        CCDialog roleDialog = new CCDialog(dialog, true);
        Object role = roleList.getSelectedValue();
        // The instanceof test also rejects null and the "all" String.
        if ((role != null) && (role instanceof CCRole)) {
            
            CCMessageDialog msg = new CCMessageDialog(dialog,
                    "msg.confirmRemoveRole", 2);
            msg.setMessage("msg.confirmRemoveRole.text", role.toString());
            // This method does not reload the lists itself after a delete; any update has to come
            // through eventNotify.
            if (msg.show() == JOptionPane.OK_OPTION) {
                try {
                    cc.getAgent().deleteRole(((CCRole) role).getId());
                } catch (CCException ex) {
                    // Errors show the short and the full message of the exception under the
                    // localized error title.
                    CCJOptionPane.showMessageDialog(dialog, ex.getMessage(),
                            ex.getFullMsg(), rf.getString("error.title"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }

    }

    /**
     * Opens the properties of the selected user.
     */
    private void viewUserDetails() {
        // selUser is cast unchecked; the callers, the edit button and a double click gated by
        // viewUser, run only after the user listener has set it to a CCUser.
        CCDialog editDialog = new CCDialog(dialog, true);
        editDialog.setContentPane(new UserView(editDialog, (CCUser) selUser,
                this, "userproperties"));
        editDialog.setTitle(rf.getString("manageuser.title.edituser"));
        editDialog.pack();
        editDialog.setResizable(false);
        editDialog.setLocationRelativeTo(dialog);
        editDialog.setVisible(true);
        setHelpTopicId("userrolelisting");
    }

    /**
     * Clears the user details panel
     */
    protected void clearUserDetailsPanel() {
        // Empties the same labels and text area that populateUserDetailsPanel fills.
        userNameLabel.setText("");
        passwordLabel.setText("");
        roleLabel.setText("");
        name.setText("");
    }

    /*
     * CCListener interface method
     */
    public void eventNotify(CCEvent event) {
        //refresh the user list in response to an event
        refreshUserList((CCUser)selUser);
    }
}
