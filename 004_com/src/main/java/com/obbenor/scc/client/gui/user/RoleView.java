/*
 * Builds a read-only panel, hosted in a caller's dialog, that shows one role's permissions grouped
 * into seven categories. The constructor prebuilds every category panel of disabled checkboxes,
 * each ticked from the role's canView or canManage answer for a category key, then assembles the
 * layout. A list on the left picks the category, and its selection listener swaps the matching
 * prebuilt panel into the center slot of permCenterPanel. The button row closes the dialog or
 * opens help for the topic id given at construction. Checkbox states are read once, so later
 * changes to the role are not shown until a new view is built.
 */
package com.obbenor.scc.client.gui.user;

import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.LayoutAssistant;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RoleView extends JPanel implements Constants, ActionConstants {
    private ResourcesFactory rf = ResourcesFactory.getInstance();
    protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
    protected JDialog dialog;
    /**
     * Category list; its selected index, 0 to 6, decides which of the seven category panels sits
     * in permCenterPanel's center.
     */
    protected JList roleList;
    protected CCRole role;
    /**
     * Holds the list's scroll pane at child index 0 and the shown category panel at index 1; the
     * list listener relies on that order.
     */
    protected JPanel permCenterPanel;
    /**
     * Prebuilt category panels, all created in the constructor; only one is attached to
     * permCenterPanel at a time.
     */
    protected JPanel serverPanel, processesPanel, actionsPanel, rulesPanel, slasPanel, usersPanel, rolesPanel;
    protected JPanel bttnPanel;
    /**
     * Help topic passed to the main app's help display when Help is pressed.
     */
    private String helpTopicId;

    /**
     * Order matters: every category panel and bttnPanel must exist before setupMainPanel places
     * serverPanel and the buttons, and setBttnPanel needs a non-null dialog because it sets the
     * default button on the dialog's root pane. The role must also be non-null, as every setup
     * step queries it.
     */
    public RoleView(JDialog _dialog, CCRole _role, String helpTopicId ) {
        this.helpTopicId= helpTopicId;
        dialog = _dialog;
        role = _role;
        setupList();
        setupServerPanel();
        setupProcessesPanel();
        setupActionsPanel();
        setupRulesPanel();
        setupSlaPanel();
        setupUserPanel();
        setupRolePanel();

        setBttnPanel();

        // Runs last, so permCenterPanel only exists after the list listener is attached; setupList
        // explains why no selection event reaches the listener before then.
        setupMainPanel();
    }

    /**
     * Lays out the whole view with a BorderLayout: the role name row to the north, the permission
     * area in the center, 10-pixel-wide empty fillers west and east, and the button row to the
     * south, padded by 17 pixels above and 10 below.
     */
    protected final void setupMainPanel() {
        JPanel titlePanel = new JPanel();
        LayoutAssistant la = new LayoutAssistant(titlePanel, 1, 1, true);
        la.layoutSetup();

        Insets ins = new Insets(10, 10, 5, 0);
        la.layoutFillerGap(ins);
        // Shows the label next to the role's id, the only place the role name appears in this
        // view.
        la.layoutComponent(new CCJLabel(rf.getString("roleview.title.rolename")), new CCJLabel(role.getId()));
        permCenterPanel = new JPanel(new BorderLayout());
        // Adding the scroll pane first gives it child index 0 and leaves serverPanel at index 1,
        // the index the list listener removes and refills; serverPanel matches the list's initial
        // selection of row 0.
        permCenterPanel.add(new JScrollPane(roleList), BorderLayout.WEST);
        permCenterPanel.add(serverPanel, BorderLayout.CENTER);
        permCenterPanel.setBorder(new TitledBorder(new LineBorder(new Color(0x999999)), 
        rf.getString("roleview.title.permissions")));

        setLayout(new BorderLayout());
        add(titlePanel, BorderLayout.NORTH);
        add(permCenterPanel, BorderLayout.CENTER);

        JPanel west = new JPanel();
        // A zero preferred height lets BorderLayout stretch the filler vertically, so only its
        // 10-pixel width acts as a side margin.
        west.setPreferredSize(new Dimension(10, 0));
        JPanel east = new JPanel();
        east.setPreferredSize(new Dimension(10, 0));

        add(west, BorderLayout.WEST);
        add(east, BorderLayout.EAST);

        JPanel mBttnPanel = new JPanel(new BorderLayout());

        JPanel bttnFiller = new JPanel();
        bttnFiller.setPreferredSize(new Dimension(0, 17));

        JPanel sBttnFiller = new JPanel();
        sBttnFiller.setPreferredSize(new Dimension(0, 10));

        mBttnPanel.add(bttnFiller, BorderLayout.NORTH);
        mBttnPanel.add(bttnPanel, BorderLayout.CENTER);
        mBttnPanel.add(sBttnFiller, BorderLayout.SOUTH);

        add(mBttnPanel, BorderLayout.SOUTH);
    }

    /**
     * Builds the right-aligned Close and Help row into bttnPanel; it runs from the constructor
     * before setupMainPanel, which places bttnPanel.
     */
    public void setBttnPanel() {
        bttnPanel = new JPanel();
        JButton close = new JButton(rf.getString("button.close"));
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Disposing the dialog closes the whole view; nothing needs saving because every
                // checkbox is disabled.
                dialog.dispose();
            }
        });

        JButton help = new JButton(rf.getString("button.help"));
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Passes the stored topic id and the click event to the application's help
                // display.
                ControlCenterMainApp.getMainApp().displayHelp(helpTopicId, e);
            }
        });

        // Make Help & Close the same size
        help.setPreferredSize(close.getPreferredSize());

        // Making Close the root pane's default button lets Enter close the dialog; this needs
        // dialog to be non-null when the view is built.
        SwingUtilities.getRootPane(dialog).setDefaultButton(close);

        BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
        bttnPanel.setLayout(box);

        // The leading glue takes all spare width, pushing both buttons to the right edge with a
        // 4-pixel gap between them and a 10-pixel right margin.
        bttnPanel.add(Box.createHorizontalGlue());
        bttnPanel.add(close);
        bttnPanel.add(Box.createHorizontalStrut(4));
        bttnPanel.add(help);
        bttnPanel.add(Box.createHorizontalStrut(10));
    }

    /**
     * Creates the category list from resource strings with single selection and attaches the
     * listener that swaps the center panel.
     */
    final protected void setupList() {
        roleList = new JList<>(rf.getStrings("roleview.label.list"));
        roleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Row 0 is selected before the listener is added, so this does not fire valueChanged while
        // permCenterPanel is still null.
        roleList.setSelectedIndex(0);
        roleList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // getSelectedIndex returns -1 when nothing is selected, which falls through to the
                // default branch and shows the server panel.
                int row = roleList.getSelectedIndex();
                // Index 1 is always the shown category panel, since the scroll pane holds index 0;
                // removing it first keeps exactly one panel in the center region.
                permCenterPanel.remove(1);

                // Rows 0 to 6 map to servers, processes, actions, rules, SLAs, users and roles;
                // any other index, such as -1 or an extra entry from the resource strings, shows
                // the server panel. Example: clicking the fourth entry gives row 3 and shows
                // rulesPanel.
                switch (row) {
                    case 0:
                        // Adding at index 1 with no constraint puts the panel in BorderLayout's
                        // center region, which BorderLayout uses when a component is added without
                        // a constraint.
                        permCenterPanel.add(serverPanel, 1);
                        break;
                    case 1:
                        permCenterPanel.add(processesPanel, 1);
                        break;
                    case 2:
                        permCenterPanel.add(actionsPanel, 1);
                        break;
                    case 3:
                        permCenterPanel.add(rulesPanel, 1);
                        break;
                    case 4:
                        permCenterPanel.add(slasPanel, 1);
                        break;
                    case 5:
                        permCenterPanel.add(usersPanel, 1);
                        break;
                    case 6:
                        permCenterPanel.add(rolesPanel, 1);
                        break;
                    default:
                        permCenterPanel.add(serverPanel, 1);
                }

                // validate lays out the changed children again and repaint redraws the area;
                // without them the previous panel would stay on screen until the next resize.
                permCenterPanel.validate();
                permCenterPanel.repaint();
            }
        });
    }

    /**
     * Builds the server category: an All box above six indented boxes for view, edit, add, remove,
     * start and stop.
     */
    final protected void setupServerPanel() {
        serverPanel = new JPanel();
        LayoutAssistant la = new LayoutAssistant(serverPanel, 1, 7, true);
        la.layoutSetup();

        JCheckBox all = new JCheckBox(rf.getString("roleview.permission.all"), false);
        all.setEnabled(false);
        la.layoutSingleComponent(all);
        la.layoutNewLine();

        la.layoutLeftFillerGap(20);
        // View reflects canView on servers, while the next five boxes all read canManage on
        // servers, so they are always ticked or cleared together.
        JCheckBox view = new JCheckBox(rf.getString("roleview.permission.view"), 
        role.canView("servers"));
        view.setEnabled(false);
        la.layoutSingleComponent(view);
        la.layoutNewLine();

        JCheckBox edit = new JCheckBox(rf.getString("roleview.permission.edit"), 
        role.canManage("servers"));
        edit.setEnabled(false);
        la.layoutSingleComponent(edit);
        la.layoutNewLine();

        JCheckBox add = new JCheckBox(rf.getString("roleview.permission.add"), 
        role.canManage("servers"));
        add.setEnabled(false);
        la.layoutSingleComponent(add);
        la.layoutNewLine();

        JCheckBox remove = new JCheckBox(rf.getString("roleview.permission.remove"), 
        role.canManage("servers"));
        remove.setEnabled(false);
        la.layoutSingleComponent(remove);
        la.layoutNewLine();

        JCheckBox start = new JCheckBox(rf.getString("roleview.permission.start"), 
        role.canManage("servers"));
        start.setEnabled(false);
        la.layoutSingleComponent(start);
        la.layoutNewLine();

        JCheckBox stop = new JCheckBox(rf.getString("roleview.permission.stop"), 
        role.canManage("servers"));
        stop.setEnabled(false);
        la.layoutSingleComponent(stop);

        // All is derived, not queried: it is ticked only when every box below it is ticked, which
        // here means the role can both view and manage servers. Example: canView true and
        // canManage false leaves All cleared.
        if (view.isSelected() && edit.isSelected() && add.isSelected() && remove.isSelected() && start.isSelected() && stop.isSelected())
            all.setSelected(true);

        serverPanel.setBorder(new TitledBorder(new MatteBorder(0, 0, 0, 0, Color.black), 
        rf.getString("roleview.title.serverpermissions")));
    }

    /**
     * Builds the processes category with delete, suspend and release boxes, all three reading
     * canManage on processes; there is no view box here.
     */
    final protected void setupProcessesPanel() {
        processesPanel = new JPanel();
        LayoutAssistant la = new LayoutAssistant(processesPanel, 1, 4, true);
        la.layoutSetup();

        JCheckBox all = new JCheckBox(rf.getString("roleview.permission.all"), false);
        all.setEnabled(false);
        la.layoutSingleComponent(all);
        la.layoutNewLine();

        la.layoutLeftFillerGap(20);
        JCheckBox delete = new JCheckBox(rf.getString("roleview.permission.delete"), 
        role.canManage("processes"));
        delete.setEnabled(false);
        la.layoutSingleComponent(delete);
        la.layoutNewLine();

        JCheckBox suspend = new JCheckBox(rf.getString("roleview.permission.suspend"), 
        role.canManage("processes"));
        suspend.setEnabled(false);
        la.layoutSingleComponent(suspend);
        la.layoutNewLine();

        // Only the last row gets this Insets, whose bottom value of 80 is larger than the 60 used
        // in the five-row panels.
        la.layoutFillerGap(new Insets(3, 20, 80, 3));
        JCheckBox release = new JCheckBox(rf.getString("roleview.permission.release"), 
        role.canManage("processes"));
        release.setEnabled(false);
        la.layoutSingleComponent(release);

        // Since all three boxes share one answer, All ends up equal to canManage on processes.
        if (delete.isSelected() && suspend.isSelected() && release.isSelected())
            all.setSelected(true);

        processesPanel.setBorder(new TitledBorder(new MatteBorder(0, 0, 0, 0, Color.black), 
        rf.getString("roleview.title.processpermissions")));
    }

    /**
     * Builds the actions category from the rules key: view reads canView on rules, edit and add go
     * through getActionUpdateAllowed and getActionCreateAllowed, and remove reads canManage on
     * rules.
     */
    final protected void setupActionsPanel() {
        actionsPanel = new JPanel();
        LayoutAssistant la = new LayoutAssistant(actionsPanel, 1, 5, true);
        la.layoutSetup();

        JCheckBox all = new JCheckBox(rf.getString("roleview.permission.all"), false);
        all.setEnabled(false);
        la.layoutSingleComponent(all);
        la.layoutNewLine();

        la.layoutLeftFillerGap(20);
        JCheckBox view = new JCheckBox(rf.getString("roleview.permission.view"), role.canView("rules"));
        view.setEnabled(false);
        la.layoutSingleComponent(view);
        la.layoutNewLine();

        // Both helper methods return canManage on rules, so edit, add and remove always match each
        // other here and in rulesPanel.
        JCheckBox edit = new JCheckBox(rf.getString("roleview.permission.edit"), getActionUpdateAllowed());
        edit.setEnabled(false);
        la.layoutSingleComponent(edit);
        la.layoutNewLine();

        JCheckBox add = new JCheckBox(rf.getString("roleview.permission.add"), getActionCreateAllowed());
        add.setEnabled(false);
        la.layoutSingleComponent(add);
        la.layoutNewLine();

        la.layoutFillerGap(new Insets(3, 20, 60, 3));
        JCheckBox remove = new JCheckBox(rf.getString("roleview.permission.remove"), role.canManage("rules"));
        remove.setEnabled(false);
        la.layoutSingleComponent(remove);

        // All is ticked only when view, edit, add and remove are all ticked, that is, when the
        // role can both view and manage rules.
        if (view.isSelected() && edit.isSelected() && add.isSelected() && remove.isSelected())
            all.setSelected(true);

        actionsPanel.setBorder(new TitledBorder(new MatteBorder(0, 0, 0, 0, Color.black), 
        rf.getString("roleview.title.actionpermissions")));

    }

    /**
     * Builds the rules category, with view from canView on rules and edit, add and remove from
     * canManage on rules, so it shows the same ticks as actionsPanel.
     */
    final protected void setupRulesPanel() {
        rulesPanel = new JPanel();
        LayoutAssistant la = new LayoutAssistant(rulesPanel, 1, 5, true);
        la.layoutSetup();

        JCheckBox all = new JCheckBox(rf.getString("roleview.permission.all"), false);
        all.setEnabled(false);
        la.layoutSingleComponent(all);
        la.layoutNewLine();

        la.layoutLeftFillerGap(20);
        JCheckBox view = new JCheckBox(rf.getString("roleview.permission.view"), role.canView("rules"));
        view.setEnabled(false);
        la.layoutSingleComponent(view);
        la.layoutNewLine();

        JCheckBox edit = new JCheckBox(rf.getString("roleview.permission.edit"), role.canManage("rules"));
        edit.setEnabled(false);
        la.layoutSingleComponent(edit);
        la.layoutNewLine();

        JCheckBox add = new JCheckBox(rf.getString("roleview.permission.add"), role.canManage("rules"));
        add.setEnabled(false);
        la.layoutSingleComponent(add);
        la.layoutNewLine();

        la.layoutFillerGap(new Insets(3, 20, 60, 3));
        JCheckBox remove = new JCheckBox(rf.getString("roleview.permission.remove"), role.canManage("rules"));
        remove.setEnabled(false);
        la.layoutSingleComponent(remove);

        if (view.isSelected() && edit.isSelected() && add.isSelected() && remove.isSelected())
            all.setSelected(true);

        rulesPanel.setBorder(new TitledBorder(new MatteBorder(0, 0, 0, 0, Color.black), 
        rf.getString("roleview.title.rulepermissions")));
    }

    /**
     * Builds the SLA category from the key slcs, with view from canView and the other three boxes
     * from canManage.
     */
    final protected void setupSlaPanel() {
        slasPanel = new JPanel();
        LayoutAssistant la = new LayoutAssistant(slasPanel, 1, 5, true);
        la.layoutSetup();

        JCheckBox all = new JCheckBox(rf.getString("roleview.permission.all"), false);
        all.setEnabled(false);
        la.layoutSingleComponent(all);
        la.layoutNewLine();

        la.layoutLeftFillerGap(20);
        JCheckBox view = new JCheckBox(rf.getString("roleview.permission.view"), role.canView("slcs"));
        view.setEnabled(false);
        la.layoutSingleComponent(view);
        la.layoutNewLine();

        JCheckBox edit = new JCheckBox(rf.getString("roleview.permission.edit"), role.canManage("slcs"));
        edit.setEnabled(false);
        la.layoutSingleComponent(edit);
        la.layoutNewLine();

        JCheckBox add = new JCheckBox(rf.getString("roleview.permission.add"), role.canManage("slcs"));
        add.setEnabled(false);
        la.layoutSingleComponent(add);
        la.layoutNewLine();

        la.layoutFillerGap(new Insets(3, 20, 60, 3));
        JCheckBox remove = new JCheckBox(rf.getString("roleview.permission.remove"), role.canManage("slcs"));
        remove.setEnabled(false);
        la.layoutSingleComponent(remove);

        if (view.isSelected() && edit.isSelected() && add.isSelected() && remove.isSelected())
            all.setSelected(true);

        slasPanel.setBorder(new TitledBorder(new MatteBorder(0, 0, 0, 0, Color.black), 
        rf.getString("roleview.title.slapermissions")));
    }

    /**
     * Builds the users category from the users key, with view from canView and edit, add and
     * remove from canManage.
     */
    final protected void setupUserPanel() {
        usersPanel = new JPanel();
        LayoutAssistant la = new LayoutAssistant(usersPanel, 1, 5, true);
        la.layoutSetup();

        JCheckBox all = new JCheckBox(rf.getString("roleview.permission.all"), false);
        all.setEnabled(false);
        la.layoutSingleComponent(all);
        la.layoutNewLine();

        la.layoutLeftFillerGap(20);
        JCheckBox view = new JCheckBox(rf.getString("roleview.permission.view"), role.canView("users"));
        view.setEnabled(false);
        la.layoutSingleComponent(view);
        la.layoutNewLine();

        JCheckBox edit = new JCheckBox(rf.getString("roleview.permission.edit"), role.canManage("users"));
        edit.setEnabled(false);
        la.layoutSingleComponent(edit);
        la.layoutNewLine();

        JCheckBox add = new JCheckBox(rf.getString("roleview.permission.add"), role.canManage("users"));
        add.setEnabled(false);
        la.layoutSingleComponent(add);
        la.layoutNewLine();

        la.layoutFillerGap(new Insets(3, 20, 60, 3));
        JCheckBox remove = new JCheckBox(rf.getString("roleview.permission.remove"), role.canManage("users"));
        remove.setEnabled(false);
        la.layoutSingleComponent(remove);

        if (view.isSelected() && edit.isSelected() && add.isSelected() && remove.isSelected())
            all.setSelected(true);

        usersPanel.setBorder(new TitledBorder(new MatteBorder(0, 0, 0, 0, Color.black), 
        rf.getString("roleview.title.userpermissions")));
    }

    /**
     * Builds the roles category; it queries the same users key as setupUserPanel, so its boxes
     * always show the same ticks as the users panel and only its title differs.
     */
    final protected void setupRolePanel() {
        rolesPanel = new JPanel();
        LayoutAssistant la = new LayoutAssistant(rolesPanel, 1, 5, true);
        la.layoutSetup();

        JCheckBox all = new JCheckBox(rf.getString("roleview.permission.all"), false);
        all.setEnabled(false);
        la.layoutSingleComponent(all);
        la.layoutNewLine();

        la.layoutLeftFillerGap(20);
        JCheckBox view = new JCheckBox(rf.getString("roleview.permission.view"), role.canView("users"));
        view.setEnabled(false);
        la.layoutSingleComponent(view);
        la.layoutNewLine();

        JCheckBox edit = new JCheckBox(rf.getString("roleview.permission.edit"), role.canManage("users"));
        edit.setEnabled(false);
        la.layoutSingleComponent(edit);
        la.layoutNewLine();

        JCheckBox add = new JCheckBox(rf.getString("roleview.permission.add"), role.canManage("users"));
        add.setEnabled(false);
        la.layoutSingleComponent(add);
        la.layoutNewLine();

        la.layoutFillerGap(new Insets(3, 20, 60, 3));
        JCheckBox remove = new JCheckBox(rf.getString("roleview.permission.remove"), role.canManage("users"));
        remove.setEnabled(false);
        la.layoutSingleComponent(remove);

        if (view.isSelected() && edit.isSelected() && add.isSelected() && remove.isSelected())
            all.setSelected(true);

        rolesPanel.setBorder(new TitledBorder(new MatteBorder(0, 0, 0, 0, Color.black), 
        rf.getString("roleview.title.rolepermissions")));
    }

    /**
     * This is a convenience method for when there is an action has a create
     * message to look at.
     * 
     * @return TRUE if allowed, FALSE if not.
     */
    public boolean getActionCreateAllowed() {
        // Gives the same answer as canManage on rules, so it always equals getActionUpdateAllowed.
        return role.canManage("rules");
    }

    /**
     * This is a convenience method for when there is an action has a update
     * message to look at.
     * 
     * @return TRUE if allowed, FALSE if not.
     */
    public boolean getActionUpdateAllowed() {
        // Feeds the edit box of the actions panel; no action-specific key is consulted, only the
        // rules key.
        return role.canManage("rules");
    }
}
