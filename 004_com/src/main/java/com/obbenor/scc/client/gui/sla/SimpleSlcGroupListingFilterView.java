/*
 * Lists simple SLC groups for one data visibility group in a table. A combo box picks that group,
 * where GLOBAL means groups with no visibility group, and buttons create, view or edit, duplicate,
 * remove and reorder the groups. refreshList runs the search and keeps only the groups whose
 * visibility group matches the combo's choice; the combo is built from the user's visibility group
 * ids and rebuilt when the DVG list sends an event of type 1, 2 or 3. Create, properties and
 * duplicate each open an AddSimpleSlcGroupWizard on an attribute map holding the group under
 * WORKFLOW_SLC_GROUP, existing groups being cloned through their XML first, and then switch the
 * combo to the wizard's visibility group. Managing requires all four of slcs, rules, calendars and
 * actions, and buildFilterPanel must run before refreshList, which reads the panel it builds.
 */
package com.obbenor.scc.client.gui.sla;

import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.slc.simple.AddSimpleSlcGroupWizard;
import com.obbenor.scc.client.gui.build.slc.simple.SimpleSlcGroupConstants;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCEvent;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.CCWorkflowSlcGroup;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.i18n.ClientMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class SimpleSlcGroupListingFilterView extends ListingFilterView implements Constants {

    /* This button is used to move the selected SLC group to a new location */
    protected JButton moveBtn;

    /* This panel is used to add the position text field and move button */
    protected JPanel movePanel;

    /* This text field is used to enter the new position of the SLC group */
    protected JTextField positionTextField;

    /**
     * Caption placed beside the visibility group combo; assigned in buildFilterPanel, which puts
     * it in the CENTER of dvgFilterPanel.
     */
    protected CCJLabel title1;

    /**
     * Last visibility group read from the combo by refreshList; eventNotify uses it to restore the
     * selection after rebuilding the combo model, and a null value leaves the search results
     * unfiltered.
     */
    protected String selectedSLCSet;

    /**
     * Wrapper built by buildFilterPanel around the inherited filter panel plus the combo;
     * refreshList finds the combo by scanning this panel's children.
     */
    protected JPanel dvgFilterPanel;

    /**
     * Combo of visibility group ids; selecting an item triggers refreshList, and getSelectedSlcSet
     * reads it directly, so it must be built first.
     */
    CCJComboBox dvgset;

    /**
     * DVG list this view listens to; registered in buildFilterPanel, unregistered and cleared in
     * dispose.
     */
    CCOrderedList dvgList;

    /**
     * Creates listing filter view
     * 
     * @param title
     * @param objects
     * @param search
     */
    public SimpleSlcGroupListingFilterView(String title, CCOrderedList objects, CCSearch search) {

        // The superclass gets the listing key first; the fields set below give this listing its
        // role, table, error text, criteria type, help id and name.
        super(title, objects, search, "workflowSlcGroupListing");

        role = "slcs";
        tableName = "table.simpleSlcGroup";
        errorMsgString = rf.getMessageString("workflowSlcGroupListing.selection.error");
        criteriaType = "simpleSlcGroupFilter";
        helpId = "SLAlisting";
        objectName = "Simple SLC Groups";
        // Rows are ordered by each group's integer "priority" attribute.
        modelComparator = com.obbenor.scc.client.proxy.CCObject.getIntegerComparator("priority");

        // refreshList comes last because it depends on the panels and table that initView sets up.
        initView();
        ((CCSortTableModel) model).setSortable(false);
        refreshList();
    }

    /**
     * Recomputes the buttons from the current user and selection: create and remove need all four
     * manage rights, view needs view rights on the selected object, and duplicate needs manage
     * rights on that object as well as on rules, calendars and actions.
     */
    public void enableButtons() {

        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCUser user = cc.getUser();
        CCObject obj = getSelectedObject();

        boolean canManage = user.canManage("slcs") && user.canManage("rules") && user.canManage("calendars")
                && user.canManage("actions");

        /*
		 * Allow create of SLA group definition regardless of selection (single,
		 * multiple selection of the table or all of the objects are selected)
		 */
        this.create.setEnabled(canManage);

        this.viewEdit.setEnabled(user.canView("slcs", obj));
        this.duplicate.setEnabled((user.canManage("slcs", obj)) && user.canManage("rules") && user.canManage("calendars")
                && user.canManage("actions"));
        this.remove.setEnabled((canManage));

        // Every call hides and disables the move field and button, whatever the selection.
        this.moveBtn.setVisible(false);
        this.moveBtn.setEnabled(false);
        this.positionTextField.setVisible(false);
        this.positionTextField.setEnabled(false);
    }

    /**
     * True only when the user can manage slcs, rules, calendars and actions; a missing right in
     * any one gives false.
     */
    public boolean getUpdateAllowed() {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCUser user = cc.getUser();

        // Check for SLC, rule, calendar and action permissions.
        boolean canManage = user.canManage("slcs") && user.canManage("rules") && user.canManage("calendars")
                && user.canManage("actions");
        return canManage;
    }

    /**
     * setupMovePanel runs first because movePanel is added to objectBttnPanel at the end of this
     * method; setupTablePanel runs before the superclass setup, which may rely on
     * objectTablePanel.
     */
    protected void setupObjectBttnPanel() {

        setupMovePanel();
        setupTablePanel();
        super.setupObjectBttnPanel();

        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCUser user = cc.getUser();

        // Check for SLC, rule, calendar and action permissions.
        boolean canManage = user.canManage("slcs") && user.canManage("rules") && user.canManage("calendars")
                && user.canManage("actions");

        create.setEnabled(canManage);
        create.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onSimpleSlcGroupCreate(e);
            }
        });

        // View, duplicate and remove start disabled until enableButtons sees a selection.
        viewEdit.setEnabled(false);
        viewEdit.setPreferredSize(dim);
        viewEdit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onSimpleSlcProperties(e);
            }
        });

        duplicate.setEnabled(false);
        duplicate.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onSimpleSlcDuplicate(e);
            }
        });

        remove.setEnabled(false);
        remove.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onSimpleSlcRemove(e);
            }
        });

        help.setEnabled(true);
        help.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                ControlCenterMainApp.getMainApp().displayHelp("SimpleSlcListing", e);

            }
        });
        // Replaces any button panel built by the superclass: the action buttons sit on the right
        // and the hidden move panel on the left.
        objectBttnPanel = new JPanel(new BorderLayout());
        JPanel horizontalBttnPanel = new JPanel();
        BoxLayout bttnpanelLayout = new BoxLayout(horizontalBttnPanel, BoxLayout.X_AXIS);
        horizontalBttnPanel.add(create);
        horizontalBttnPanel.add(remove);
        horizontalBttnPanel.add(duplicate);
        horizontalBttnPanel.add(viewEdit);
        horizontalBttnPanel.add(help);
        objectBttnPanel.add(horizontalBttnPanel, BorderLayout.EAST);
        objectBttnPanel.add(movePanel, BorderLayout.WEST);
        movePanel.setVisible(false);

    }

    public void onClose(ActionEvent e) {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        // Stops listening to the SLA wildcard group list before the window is disposed.
        cc.getSlaWildCardGroupsList().removeListener(this);
        dispose();
    }

    public void onHelp(ActionEvent e) {
        ControlCenterMainApp.getMainApp().displayHelp("SimpleSlcListing", e);
    }

    /**
     * Opens the wizard to create a new SLC group.
     * 
     * @param e the event instance.
     */
    public void onSimpleSlcGroupCreate(ActionEvent e) {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCUser user = cc.getUser();
        String[] groupIds = user.getGroupIds();
        String[] servers = user.getServerIds();
        // Restricted users who belong to no group and no server cannot create a group, so an error
        // is shown and no wizard opens.
        if (user.isRestricted() && groupIds.length == 0 && servers.length == 0) {
            this.showErrorMessage("addSimpleSlcGroup.errorTitle", "msg.nogroupsorserversforwfgroup");
            return;
        }

        CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
        HashMap attribs = new HashMap();
        // The new group is built around the same map that then stores the group itself under
        // WORKFLOW_SLC_GROUP, so the wizard reaches the group through its attribute map.
        CCWorkflowSlcGroup newWF = new CCWorkflowSlcGroup(attribs);

        attribs.put("WORKFLOW_SLC_GROUP", newWF);

        AddSimpleSlcGroupWizard wizard = new AddSimpleSlcGroupWizard(dialog, attribs);
        dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        dialog.pack();
        dialog.setVisible(true);
        // Runs after setVisible returns, so the combo follows the visibility group the wizard
        // reports for the group it worked on.
        resetSlcSet(wizard);
        validate();
        repaint();
    }

    /**
     * Switches the list to the visibility group of the object a wizard saved, treating null as
     * GLOBAL. With the combo on GLOBAL and the wizard reporting DVG1, the combo moves to DVG1 and
     * the list refreshes; with the combo on GLOBAL and a null report, nothing changes.
     */
    private void resetSlcSet(PanelManager wizard) {
        String slcSet = getSelectedSlcSet();
        String createdSlcDvg = wizard.getObjectDvg() == null ? "GLOBAL" : wizard.getObjectDvg();
        if (slcSet != null && (createdSlcDvg != null) && !(slcSet.equals(createdSlcDvg))) {
            setSelectedSlcSet(createdSlcDvg);
        }
    }

    /**
     * Reads the title from the resource bundle by titleKey and the body as a ClientMessage built
     * from key, then shows both in an error dialog over the main window.
     */
    public void showErrorMessage(String titleKey, String key) {
        // Show error message and return.
        ResourcesFactory rf = ResourcesFactory.getInstance();
        String title = rf.getString(titleKey);
        ClientMessage msg = new ClientMessage(key);
        CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), msg.getMessage(), title,
                JOptionPane.ERROR_MESSAGE);
        return;
    }

    /**
     * Action performed when Properties button is clicked.
     * 
     * @param e the event instance.
     */
    public void onSimpleSlcProperties(ActionEvent e) {

        // Does nothing without a selection.
        CCWorkflowSlcGroup obj = (CCWorkflowSlcGroup) getSelectedObject();
        if (obj == null) {
            return;
        }
        // Edits go to an XML clone, so the listed object is left untouched while the wizard is
        // open.
        CCWorkflowSlcGroup clonedObject = cloneCCWorkflowSlcGroup(obj);
        if (null == clonedObject) {
            return;
        }
        CCUser user = ControlCenterProxy.getInstance().getUser();
        boolean canManage = user.canManage("slcs") && user.canManage("rules") && user.canManage("calendars")
                && user.canManage("actions");
        // Read-only unless the user holds all four manage rights and has permission on every
        // sub-object of the group.
        clonedObject.setReadOnly((!canManage) || !clonedObject.hasPermissionToSubObjects());

        CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
        clonedObject.getAttributes().put("WORKFLOW_SLC_GROUP", clonedObject);
        // Marks the attribute map so the wizard treats this as an update of an existing group.
        clonedObject.setAttribute("update", "true");
        AddSimpleSlcGroupWizard manager = new AddSimpleSlcGroupWizard(dialog, clonedObject.getAttributes());
        dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        dialog.pack();
        dialog.setVisible(true);
        resetSlcSet(manager);
        validate();
        repaint();
    }

    /**
     * Copies a group by writing it to XML and parsing that into a new workflowSlcGroup object; a
     * CCException from parsing is wrapped in an unchecked RuntimeException.
     */
    public static CCWorkflowSlcGroup cloneCCWorkflowSlcGroup(CCWorkflowSlcGroup obj) throws RuntimeException {
        String xmlDef = obj.getXml();
        CCWorkflowSlcGroup clonedObject = null;
        try {
            clonedObject = (CCWorkflowSlcGroup) CCOrderedList.createObject("workflowSlcGroup", xmlDef);
        }
        catch (CCException ex) {
            throw new RuntimeException(ex);
        }
        return clonedObject;
    }

    /**
     * Duplicate SLC group.
     * 
     * @param e the event instance.
     */
    public void onSimpleSlcDuplicate(ActionEvent e) {

        CCWorkflowSlcGroup obj = (CCWorkflowSlcGroup) getSelectedObject();
        if (obj == null) {
            return;
        }

        CCWorkflowSlcGroup clonedObject = cloneCCWorkflowSlcGroup(obj);
        if (null == clonedObject) {
            return;
        }

        // A duplicate is always editable; sub-objects the user may not see are stripped below
        // before the wizard receives the map.
        clonedObject.setReadOnly(false);
        clonedObject.getAttributes().put("WORKFLOW_SLC_GROUP", clonedObject);
        clonedObject.setAttribute("update", "true");
        // Both update and duplicate are set, which lets the wizard tell a copy apart from a plain
        // edit.
        clonedObject.setAttribute("duplicate", "true");
        CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
        clonedObject.removeNonPermissibleSubObjects();
        AddSimpleSlcGroupWizard wizard = new AddSimpleSlcGroupWizard(dialog, clonedObject.getAttributes());
        dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        dialog.pack();
        dialog.setVisible(true);
        resetSlcSet(wizard);
        validate();
        repaint();
    }

    /**
     * Delete SLC group.
     * 
     * @param e the event instance.
     */
    public void onSimpleSlcRemove(ActionEvent e) {

        // Deletes the selected group after a permission check and a confirmation, then deletes the
        // schedule, calendar, rules and action stored under the group's id.
        CCWorkflowSlcGroup obj = (CCWorkflowSlcGroup) getSelectedObject();
        if (obj == null) {
            return;
        }

        CCUser user = ControlCenterProxy.getInstance().getUser();
        boolean canManage = user.canManage("slcs") && user.canManage("rules") && user.canManage("calendars")
                && user.canManage("actions");
        // Users lacking any of the four manage rights get an error naming the group, and nothing
        // is deleted.
        if (!canManage) {
            CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(),
                    "simpleSlcGroup.removeSimpleSlcGroupNotAuthorized", JOptionPane.ERROR_MESSAGE);
            msg.setMessage("simpleSlcGroup.removeSimpleSlcGroupNotAuthorized.text", obj.getName());
            msg.show();
            return;
        }

        // Message confirmation panel.
        String slcId = obj.getId();
        String dvg = obj.getVisibilityGroup();
        CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(),
                "simpleSlcGroup.confirmRemoveSimpleSlcGroup", JOptionPane.WARNING_MESSAGE);
        msg.setMessage("simpleSlcGroup.confirmRemoveSimpleSlcGroup.text", obj.getName());

        int option = msg.show();

        // If the selected option is YES the delete else return without any action
        if (option == 0) {
            try {
                ControlCenterProxy.getInstance();
                // Groups with a visibility group are deleted by name within it; groups without one
                // use the call that takes only the name.
                if (dvg != null) {
                    ControlCenterProxy.getAgent().deleteWorkflowSlcGroup(obj.getName(), dvg, true);
                }
                else {
                    ControlCenterProxy.getAgent().deleteWorkflowSlcGroup(obj.getName(), true);
                }
                enableButtons();
            }
            catch (CCException ex) {
                // Some error occurred during remove, show a warning message.
                CCMessageDialog errorMsg = new CCMessageDialog(ControlCenterMainApp.getMainApp(),
                        "simpleSlcGroup.confirmRemoveSimpleSlcGroupError", JOptionPane.ERROR_MESSAGE);
                errorMsg.setMessage(ex.getMessage());
                errorMsg.show();
                // A failed group delete returns here, so the cleanup steps are skipped.
                return;
            }
            // Cleanup of the group's own schedule, calendar, rules and action runs only after
            // deleting the group succeeded. Each one has its own try, so a failure in one does not
            // stop the others.
            try {
                // Remove the schedule of the SLC group, if any
                if (cc.getSlaSchedule(slcId) != null) {
                    ControlCenterProxy.getAgent().deleteSlaSchedule(slcId, true);
                }
            }
            catch (CCException e1) {
                // ignored
            }

            try {
                if (cc.getCalendar(slcId) != null) {
                    // remove the calendar
                    ControlCenterProxy.getAgent().deleteCalendar(slcId, true);
                }
            }
            catch (CCException ex1) {
                // ignored
            }
            // Remove the rules created for the SLC group.
            for (int i = 0; i < SimpleSlcGroupConstants.RULE_MESSAGES.length; i++) {
                try {
                    // Each rule name is the group id, an underscore and one RULE_MESSAGES entry;
                    // id G1 and entry M give G1_M, deleted within the group's visibility group.
                    if (cc.getRule(slcId + "_" + SimpleSlcGroupConstants.RULE_MESSAGES[i]) != null) {
                        ControlCenterProxy.getAgent().deleteRule(
                                slcId + "_" + SimpleSlcGroupConstants.RULE_MESSAGES[i], dvg, true);
                    }
                }
                catch (CCException ex) {
                    // ignored
                }
            }
            try {
                if (cc.getAction(slcId) != null) {
                    ControlCenterProxy.getAgent().deleteAction(slcId, true);
                }
            }
            catch (CCException ex) {
                // ignored

            }
            obj = null;
            validate();
            // Re-runs the search so the deleted group leaves the table.
            refreshList();
            repaint();
        }
    }

    /**
     * Setup the move panel. This includes the text field and move button.
     */
    public void setupMovePanel() {

        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCUser user = cc.getUser();

        // Holds the label, the target position field and the move button; setupObjectBttnPanel
        // places it and keeps it hidden.
        movePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));

        JLabel moveLbl = new JLabel(rf.getString("ruleListing.label.move"));
        moveLbl.setAlignmentX(Component.LEFT_ALIGNMENT);

        // The position is entered 1-based and defaults to 1; of the two preferred sizes set, the
        // later 50 by 25 is the one kept.
        positionTextField = new JTextField("1", 2);
        positionTextField.setPreferredSize(new Dimension(65, 25));
        positionTextField.setMinimumSize(new Dimension(50, 25));
        positionTextField.setPreferredSize(new Dimension(50, 25));
        positionTextField.setMaximumSize(new Dimension(50, 25));
        positionTextField.setEnabled(false);

        moveBtn = new javax.swing.JButton(rf.getString("rulesListing.bttnLabel.move"));
        moveBtn.setEnabled(false);
        moveBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                try {
                    // Converts the 1-based entry to a row index; entering 1 gives index 0.
                    int moveTo = Integer.parseInt(positionTextField.getText()) - 1;

                    // Only 0 through rowCount - 1 is accepted; with 5 rows, an entry of 6 gives
                    // index 5 and is refused.
                    if (moveTo > (objectTable.getRowCount() - 1) || moveTo < 0) {

                        CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf
                                .getMessageString("msg.moveTo.invalidRange"), rf.getString("error.title"),
                                JOptionPane.ERROR_MESSAGE);

                        return;
                    }

                    int rowPos = objectTable.getSelectedRow();
                    // The second value is the distance from the selected row to the target: with
                    // row 4 selected and an entry of 2, newPos is 1 and move is 3.
                    moveWorkflowSlcGroup(moveTo, rowPos - moveTo);
                }
                catch (Exception ex) {
                    CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf
                            .getMessageString("msg.moveTo.invalidRange"), rf.getString("error.title"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        movePanel.add(Box.createHorizontalStrut(5));
        movePanel.add(moveLbl, null);
        movePanel.add(positionTextField, null);
        movePanel.add(Box.createHorizontalStrut(2));
        moveBtn.setAlignmentX(Component.LEFT_ALIGNMENT);
        movePanel.add(moveBtn);
        movePanel.add(Box.createHorizontalStrut(4));
    }

    /**
     * Move the selected SLC group to the location specified in the text field.
     */
    protected void moveWorkflowSlcGroup(int newPos, int move) {

        Cursor oldCursor = getCursor();
        Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
        CCWorkflowSlcGroup obj = null;

        obj = (CCWorkflowSlcGroup) getSelectedObject();

        if (obj != null) {
            ControlCenterProxy.getInstance();
            String groupName = obj.getName();
            String dvg = obj.getVisibilityGroup();

            HashMap params = new HashMap();
            params.put("id", groupName);
            params.put("newPos", new Integer(newPos));
            params.put("move", new Integer(move));
            params.put("dvg", dvg);

            GUITaskManager man = new GUITaskManager(500);
            man.runProgressBarTask(ControlCenterMainApp.getMainApp(), 33, params, "slcMove");
            // Buttons are recomputed once the task call returns.
            enableButtons();
        }
    }

    /**
     * Builds the table area: a two-line title above the object table in a scroll pane.
     */
    protected final void setupTablePanel() {
        // This local label is separate from the title1 field, which buildFilterPanel sets.
        CCJLabel title1 = new CCJLabel(rf.getString("ruleslisting.label.title1"));

        CCJLabel title2 = new CCJLabel(rf.getString("ruleslisting.label.title2"));

        JPanel titlePanel = new JPanel(new GridLayout(2, 0));

        titlePanel.add(title1);
        titlePanel.add(title2);
        JPanel mainTitlePanel = new JPanel();
        mainTitlePanel.setLayout(new BorderLayout());

        JPanel north = new JPanel();
        JPanel south = new JPanel();
        JPanel titleWest = new JPanel();
        titleWest.setPreferredSize(new Dimension(10, 10));

        north.setPreferredSize(new Dimension(0, 10));
        south.setPreferredSize(new Dimension(0, 10));

        mainTitlePanel.add(titlePanel, BorderLayout.CENTER);
        mainTitlePanel.add(north, BorderLayout.NORTH);
        mainTitlePanel.add(titleWest, BorderLayout.WEST);

        objectTablePanel = new JPanel(new BorderLayout(10, 10));
        // With auto-resize off, columns keep their widths and the horizontal scroll bar appears
        // once they exceed the viewport.
        objectTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        JScrollPane tableScroll = new JScrollPane(objectTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        objectTablePanel.add(tableScroll, BorderLayout.CENTER);

        objectTablePanel.add(mainTitlePanel, BorderLayout.NORTH);

    }

    /**
     * Builds a read-only clone when the user lacks manage rights, yet the dialog actually shown
     * comes from onSimpleSlcProperties; this method always returns null, so callers get no
     * manager.
     */
    public PropertiesPanelManager createPropertiesManager(CCDialog ccdialog, Map attributes) {
        CCWorkflowSlcGroup workflowSlcGroup = (CCWorkflowSlcGroup) getSelectedObject();
        CCUser user = ControlCenterProxy.getInstance().getUser();
        boolean canManage = user.canManage("slcs") && user.canManage("rules") && user.canManage("calendars")
                && user.canManage("actions");

        CCWorkflowSlcGroup clonedWorkflowSlcGroup = cloneCCWorkflowSlcGroup(workflowSlcGroup);
        clonedWorkflowSlcGroup.setReadOnly(!canManage);
        Map clonedAttributes = clonedWorkflowSlcGroup.getAttributes();
        clonedAttributes.put("WORKFLOW_SLC_GROUP", clonedWorkflowSlcGroup);
        AddSimpleSlcGroupWizard wizard = new AddSimpleSlcGroupWizard(ccdialog, clonedWorkflowSlcGroup.getAttributes());

        onSimpleSlcProperties(null);

        return null;

    }

    public void buildFilterPanel() {
        // The superclass builds filterPanel first; the code below wraps it together with the
        // visibility group combo.
        super.buildFilterPanel();
        title1 = new CCJLabel(" " + rf.getString("slalisting.label.combotitle") + "\n");
        JPanel titlePanel = new JPanel(new GridLayout(1, 0, 5, 5));

        titlePanel.add(title1);

        titlePanel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        JPanel east = new JPanel();
        east.setPreferredSize(new Dimension(500, 5));
        JPanel west = new JPanel();
        west.setPreferredSize(new Dimension(150, 5));

        JComponent comp = null;
        comp = new com.obbenor.scc.client.gui.util.CCJComboBox();
        comp.setName("visTypeRadio");
        comp.setEnabled(true);
        comp.setPreferredSize(new Dimension(265, 25));
        comp.setAlignmentX(Component.LEFT_ALIGNMENT);
        dvgset = (CCJComboBox) comp;

        // Any newly selected visibility group re-runs refreshList; deselection events are ignored.
        dvgset.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    refreshList();
                }
            }

        });
        dvgList = ControlCenterProxy.getInstance().getDvgsList();
        dvgList.addListener(this);

        // Unrestricted users with ids A and B get GLOBAL, A, B; DVG-restricted users get only A,
        // B; users with no ids get just GLOBAL.
        String userdvgs[] = this.cc.getUser().getDataVisibilityGroupIds();

        String listdvgs[] = null;
        if (userdvgs.length > 0) {
            if (!this.cc.getUser().isDvgRestricted()) {
                listdvgs = new String[userdvgs.length + 1];
                listdvgs[0] = "GLOBAL";
                for (int i = 0; i < userdvgs.length; i++) {
                    listdvgs[i + 1] = userdvgs[i];
                }
            }
            else {
                listdvgs = new String[userdvgs.length];
                listdvgs = userdvgs;
            }
        }
        else {
            listdvgs = new String[1];
            listdvgs[0] = "GLOBAL";

        }
        DefaultComboBoxModel cmodel = new DefaultComboBoxModel(listdvgs);
        dvgset.setModel(cmodel);
        dvgset.setSelectedIndex(0);
        dvgset.setIds(listdvgs);

        // Starts from the first entry, which is GLOBAL unless the user is DVG-restricted.
        selectedSLCSet = (String) dvgset.getSelectedItem();

        dvgFilterPanel = new JPanel(new BorderLayout(10, 0));
        dvgFilterPanel.add(title1, BorderLayout.CENTER);
        dvgFilterPanel.add(filterPanel, BorderLayout.NORTH);
        dvgFilterPanel.add(east, BorderLayout.EAST);
        dvgFilterPanel.add(west, BorderLayout.WEST);
        // BorderLayout keeps one component per region, so this later add puts the combo in the
        // EAST slot where east was added.
        dvgFilterPanel.add(dvgset, BorderLayout.EAST);

        // The inherited field now points at the wrapper, which holds the original filter panel at
        // NORTH.
        filterPanel = dvgFilterPanel;
    }

    protected void refreshList() {
        // The search result first replaces the whole list; when a visibility group is selected and
        // the result is not empty, it is replaced again by the matching subset below.
        java.util.List test = search.executeSearch();
        objects.replaceList(test);

        Component[] compList = dvgFilterPanel.getComponents();
        DefaultComboBoxModel cmodel = null;
        CCJComboBox combo;
        for (int idx = 0; idx < compList.length; idx++) {
            // The selection is read from the first combo found in dvgFilterPanel, which is dvgset.
            if ((compList[idx] != null) && (compList[idx] instanceof CCJComboBox)) {
                combo = (CCJComboBox) compList[idx];
                selectedSLCSet = (String) combo.getSelectedItem();
                break;
            }
        }

        if (selectedSLCSet != null) {
            CCObject[] expList = null;

            java.util.List slc = new ArrayList();

            expList = objects.getObjectArray();
            for (int i = 0; i < expList.length; i++) {
                CCWorkflowSlcGroup expSlc = (CCWorkflowSlcGroup) expList[i];
                String dvg = expSlc.getVisibilityGroup();

                // GLOBAL, in any letter case, keeps only groups without a visibility group; any
                // other choice keeps groups whose visibility group matches ignoring case. With
                // groups in null, A, a and B, choosing A keeps A and a, and choosing GLOBAL keeps
                // only the null one.
                if (selectedSLCSet.equalsIgnoreCase("global")) {
                    if (dvg == null) {
                        slc.add(expList[i]);
                    }
                }
                else {
                    if (dvg != null && (dvg.equalsIgnoreCase(selectedSLCSet))) {
                        slc.add(expList[i]);
                    }
                }
            }
            // An empty search result skips this step, so the list stays empty and the list's SLC
            // set is not updated.
            if (expList.length > 0) {
                objects.setSlcSet(selectedSLCSet);
                objects.replaceList(slc);
            }
        }

    }

    /**
     * Rebuilds the combo's entries when the DVG list reports an event of type 1, 2 or 3, using the
     * same rules as buildFilterPanel; other sources and types are ignored.
     */
    public void eventNotify(CCEvent event) {

        {
            if ((event.getSource() == dvgList)
                    && ((event.getType() == 1) || (event.getType() == 2) || (event.getType() == 3))) {

                // Events arriving before buildFilterPanel has created the combo are ignored.
                if (dvgset == null) {
                    return;
                }

                String userdvgs[] = this.cc.getUser().getDataVisibilityGroupIds();

                String listdvgs[] = null;
                if (userdvgs.length > 0) {
                    if (!this.cc.getUser().isDvgRestricted()) {
                        listdvgs = new String[userdvgs.length + 1];
                        listdvgs[0] = "GLOBAL";
                        for (int i = 0; i < userdvgs.length; i++) {
                            listdvgs[i + 1] = userdvgs[i];
                        }
                    }
                    else {
                        listdvgs = new String[userdvgs.length];
                        listdvgs = userdvgs;
                    }
                }
                else {
                    listdvgs = new String[1];
                    listdvgs[0] = "GLOBAL";

                }
                DefaultComboBoxModel cmodel = new DefaultComboBoxModel(listdvgs);
                dvgset.setModel(cmodel);
                dvgset.setIds(listdvgs);

                // Restores the visibility group last read by refreshList so the rebuilt model
                // keeps the user's choice.
                if (selectedSLCSet != null) {
                    dvgset.setValue(selectedSLCSet);
                }
            }
        }

    }

    /**
     * Returns the combo's current item; dvgset must already exist.
     */
    public String getSelectedSlcSet() {
        return (String) (dvgset.getSelectedItem());
    }

    /**
     * Selects a visibility group in the combo and refreshes the list; null or blank becomes
     * GLOBAL, and nothing happens before the combo exists.
     */
    private void setSelectedSlcSet(String slcSet) {
        if (dvgset != null) {
            if (slcSet == null || (slcSet != null && slcSet.trim().equals(""))) {
                slcSet = "GLOBAL";
            }
            // Only the literal compared here is skipped; any other value is selected and the list
            // re-filtered.
            if (!"????".equals(slcSet)) {
                dvgset.setSelectedItem(slcSet);
                refreshList();
            }
        }
    }

    /**
     * Unregisters from the DVG list and clears the reference after the superclass dispose, so
     * calling it again skips the removal.
     */
    public void dispose() {
        super.dispose();
        if (dvgList != null) {
            dvgList.removeListener(this);
            dvgList = null;

        }
    }
}
