/*
 * Builds the permissions page of the role property sheet. Each permission moves between a shared
 * value map and a radio-button group, except workspace, which is a group whose buttons each map to
 * their own "true"/"false" key. init writes the autorefresh and console-timeout defaults into the
 * manager's map before the page is shown. validate first requires most permissions to be set. It
 * then shows a calendar warning once, stored in the map as a marker, when rules or slcs access
 * would exist without calendar access. setValues and getValues walk the same tag list in the same
 * order.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.common.i18n.ClientMessage;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;

/**
 * Permissions subpanel for role property sheet
 */
public class RolePermissionsSubPanel extends SubPanel {
    /**
     * Keys copied between the map and the panel by setValues and getValues. An entry starting with
     * "workspace" goes to the workspace helpers instead of the single-value radio handling.
     */
    String[] xmltags = { "servers", "dvgs", "processes", "alerts", "calendars",
            "slcs", "rules", "actions", "emailLists", "users", "roles",
            "reports", "scheduledReportGroup", "systemSettings", "webAccess",
            "autorefresh", "consoleTimeout", "workspace" };
    /**
     * Kept so validate can read the manager's originalObject; when it is null the calendar warning
     * block is skipped entirely.
     */
    PanelManager callerManager = null;

    /**
     * Constructor for the panel
     *
     * @param manager
     *            PanelManager for this panel
     */
    public RolePermissionsSubPanel(PanelManager manager) {
        super(manager, "permissions", "role");
        // Unlike xmltags, workspace appears here as three separate underscore-prefixed entries.
        addXmltags = new String[] { "_servers", "_dvgs", "_processes",
                "_alerts", "_calendars", "_slcs", "_rules", "_actions",
                "_emailLists", "_users", "_roles", "_reports",
                "_scheduledReportGroup", "_systemSettings", "_webAccess",
                "_autorefresh", "_consoleTimeout", "_workspace_group",
                "_workspace_individual", "_workspace_administer" };
        callerManager = manager;
    }

    /**
     * Initialization for the panel
     */
    public void init() {
        super.init();
        // Defaults are written straight into the manager's shared map and only when the key is
        // absent, so a role that already has a value keeps it.
        String ar = (String) manager.values.get("autorefresh");
        if (ar == null) {
            manager.values.put("autorefresh", "arview");
        }

        String ct = (String) manager.values.get("consoleTimeout");
        if (ct == null) {
            manager.values.put("consoleTimeout", "usesysset");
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
        // The cast means the map passed in must be a HashMap, or a ClassCastException is thrown
        // here.
        Validator validator = new Validator((HashMap) values);
        /*
         * The following checks ensure that a permission has been set for the
         * object
         */
        validator.checkRequired("servers");
        validator.checkRequired("dvgs");
        validator.checkOnlyUnrestrictedCanManageDvg("dvgs");
        validator.checkRequired("processes");
        validator.checkRequired("alerts");
        validator.checkRequired("calendars");
        validator.checkRequired("slcs");
        validator.checkRequired("rules");
        validator.checkRequired("actions");
        validator.checkRequired("users");
        validator.checkRequired("roles");
        validator.checkRequired("reports");
        validator.checkRequired("systemSettings");
        validator.checkRequired("webAccess");
        // Of the keys in xmltags, emailLists, scheduledReportGroup, autorefresh and workspace are
        // not checked for presence.
        validator.checkRequired("consoleTimeout");
        // The CCRole built from the current values supplies the new calendars, rules and slcs
        // settings compared below.
        CCRole newRole = new CCRole(values);
        if (callerManager != null) {
            String newCalendarVal = newRole.getAttribute("calendars");
            String newRuleScheduleVal = newRole.getAttribute("rules");
            String newSLCScheduleVal = newRole.getAttribute("slcs");
            // New role: warn when rules or slcs is "view" or "manage" while calendars is "none".
            // For example, rules=view, slcs=none, calendars=none warns.
            if (callerManager.originalObject == null
                    && values.get("_calWarningAlreadyShown") == null) {
                if ((newRuleScheduleVal.equals("view")
                        || newRuleScheduleVal.equals("manage")
                        || newSLCScheduleVal.equals("view") || newSLCScheduleVal
                        .equals("manage"))
                        && newCalendarVal.equals("none")) {
                    // The marker is stored in the values map before the dialog, so later validate
                    // calls on the same map skip both branches.
                    values.put("_calWarningAlreadyShown", "true");
                    showWarningMessage("msg.scheduleCalendarNotAvailable.title",
                            "msg.scheduleCalendarNotAvailable.text");
                }
            } else if (callerManager.originalObject != null
                    && values.get("_calWarningAlreadyShown") == null) {
                // Edited role: the same test, plus the original calendars value must not be
                // "none". So original=view, new=none with slcs=manage warns, but a role that
                // already had calendars=none does not.
                String origCalendarVal = ((CCRole) callerManager.originalObject)
                        .getAttribute("calendars");
                if ((newRuleScheduleVal.equals("view")
                        || newRuleScheduleVal.equals("manage")
                        || newSLCScheduleVal.equals("view") || newSLCScheduleVal
                        .equals("manage"))
                        && newCalendarVal.equals("none")
                        && !origCalendarVal.equals("none")) {
                    values.put("_calWarningAlreadyShown", "true");
                    showWarningMessage("msg.scheduleCalendarNotAvailable.title",
                            "msg.scheduleCalendarNotAvailable.text");
                }
            }
        }
        // Runs for new and edited roles alike, and also when callerManager is null.
        validator.checkWorkspaceAndReportCombo();
    }

    /**
     * Method to set the values into the panel
     *
     * @param values
     *            Current value to set
     */
    public void setValues(Map values) {
        for (int i = 0; i < xmltags.length; i++) {
            Object value = values.get(xmltags[i]);
            // The workspace group ignores value and reads one key per button from the map instead.
            if (xmltags[i].startsWith("workspace")) {
                setWorkspacePermValue(xmltags[i], values);
            } else {
                setRadioButton(xmltags[i], value);
            }
        }
        // The role id read from the map is passed to setIconAndLabel with an empty second
        // argument.
        String roleId = (String) values.get("roleId");
        setIconAndLabel(roleId, "");
    }

    /**
     * Method to set the values into the workspace panel
     *
     * @param values
     *            Current value to set
     */
    private void setWorkspacePermValue(String xmltag, Map values) {
        // Buttons whose name contains "none" are remembered as the fallback. Each other button is
        // selected if the map holds "true" under its name, and the loop stops at the first match.
        // For example, "false" for the first such button and "true" for the second selects the
        // second.
        Object radioGroup = panel.getComponentByName(xmltag);
        boolean setSelected = false;
        AbstractButton buttonWSNone = null;
        if (radioGroup != null && radioGroup instanceof ButtonGroup) {
            Enumeration buttons = ((ButtonGroup) radioGroup).getElements();
            while (buttons.hasMoreElements()) {
                AbstractButton button = (AbstractButton) buttons.nextElement();
                String bName = button.getName();
                if (bName.contains("none")) {
                    buttonWSNone = button;
                    continue;
                } else {
                    String val = (String) values.get(bName);
                    if (val != null && val.equals("true")) {
                        button.setSelected(true);
                        setSelected = true;
                        break;
                    }
                }
            }
            // With no "true" key found, the "none" button is selected instead.
            if (!setSelected)
                buttonWSNone.setSelected(true);
        }
    }

    /**
     * Method to retrieve current values from the panel
     *
     * @param values
     *            Map of values to store
     */
    public void getValues(Map values) {
        // Same order and same workspace split as setValues, so each tag read there is written back
        // here.
        for (int i = 0; i < xmltags.length; i++) {
            if (xmltags[i].startsWith("workspace"))
                getWorkspacePermValues(xmltags[i], values);
            else
                getRadioButton(xmltags[i], values);
        }

    }

    /**
     * Method to retrieve current values from the panel
     *
     * @param values
     *            Map of values to store
     */
    private void getWorkspacePermValues(String xmltag, Map values) {
        // Every button except "none" gets "true" or "false" under its name, plus localized text
        // under "_" + name. Choosing "none" therefore writes every other button as "false".
        Object radioGroup = panel.getComponentByName(xmltag);
        if (radioGroup != null && radioGroup instanceof ButtonGroup) {
            Enumeration buttons = ((ButtonGroup) radioGroup).getElements();
            while (buttons.hasMoreElements()) {

                AbstractButton button = (AbstractButton) buttons.nextElement();
                String name = button.getName();
                if (name.contains("none"))
                    continue;
                if (button.isSelected()) {
                    values.put(name, "true");
                    values.put("_" + name, rf.getString("true"));
                } else {

                    values.put(name, "false");
                    values.put("_" + name, rf.getString("false"));

                }
            }
        }
    }

    /**
     * Method to show a warning dialog for the panel
     *
     * @param titleKey
     *            - title key to get from the properties file.
     * @param key
     *            - message key to get from the properties file.
     */
    public void showWarningMessage(String titleKey, String key) {
        // The title comes from ResourcesFactory and the body from a ClientMessage built on the
        // key. The dialog is shown over the main application window as a warning.
        ResourcesFactory rf = ResourcesFactory.getInstance();
        String title = rf.getString(titleKey);
        ClientMessage msg = new ClientMessage(key);
        CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(),
                msg.getMessage(), title, JOptionPane.WARNING_MESSAGE);
    }
}
