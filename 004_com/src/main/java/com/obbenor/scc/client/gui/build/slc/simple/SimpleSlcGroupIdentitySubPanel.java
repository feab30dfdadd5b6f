/*
 * Handles the "identity" page of the SLC group wizard. It moves the id, desc, enabled and dvg
 * fields between the components and the wizard's shared values map, and passes its list model to
 * AddSimpleSlcGroupWizard.setListModel on every load and read. init keeps the summary button
 * enabled only while the id field has text, wires the DVG picker, and in a plain update locks the
 * id and records oldDvg. validate first copies the fields into the map. It then checks the id, its
 * uniqueness, unresolved placeholders, criteria, interest, timeframe, action and DVG, and throws a
 * CCException at the first failure. onSave hands the map to the manager unless "_readOnly" is
 * "true".
 */
package com.obbenor.scc.client.gui.build.slc.simple;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SimpleSlcGroupIdentitySubPanel extends SubPanel implements SimpleSlcGroupConstants {

    protected static transient ResourcesFactory rf = ResourcesFactory.getInstance();

    /**
     * The JList built in init displays this model. Its contents are whatever the wizard's
     * setListModel puts into it on each call.
     */
    DefaultListModel listModel = new DefaultListModel();

    /**
     * Set in init from the manager. The picker, the summary button, the update-mode setup and
     * onSave all use this cached map, so init must run before them.
     */
    Map values;

    public SimpleSlcGroupIdentitySubPanel(PanelManager manager) {
        super(manager, "identity");
    }

    public void init() {
        super.init();

        values = manager.getValues();

        // A map without "enabled" gets "true", so a new group starts enabled; an existing value is
        // kept.
        String enabled = (String) values.get("enabled");

        if (enabled == null) {
            values.put("enabled", "true");
        }

        ((AddSimpleSlcGroupWizard) manager).setListModel(values, listModel);

        // The title of the scroll pane's border comes from the "borderMessage" value. Only a JList
        // inside it gets the mouse handler, the shared model and the custom renderer.
        Object sentence = getComponentByName("sentence");

        if (sentence instanceof CCScrollPane) {
            String msg = (String) values.get("borderMessage");

            ((CCScrollPane) sentence).setBorder(BorderFactory.createTitledBorder(msg));

            Object comp = ((CCScrollPane) sentence).getComp();

            if (comp instanceof JList) {

                ((JList) comp).addMouseListener(new SimpleSlcGroupMouseAdapter((JList) comp, this));
                ((JList) comp).setModel(listModel);

                ListCellRenderer renderer = new SimpleSlcGroupCellRenderer();

                ((JList) comp).setCellRenderer(renderer);
            }
        }
        
        Object dvgButton = panel.getComponentByName("dvgButton");

        if (dvgButton instanceof JButton) {
            ((JButton) dvgButton).addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // The field is looked up on each click, and the picker gets the manager's
                    // current map.
                    Object dvgField = panel.getComponentByName("dvg");

                    if (dvgField instanceof JTextField) {
                        launchDVGPickList(manager.getValues(), (JTextField) dvgField);
                    }
                }
            });
        }

        Object summary = panel.getComponentByName("summaryButton");

        // The summary button starts disabled and is then toggled by the id field's document
        // listener below.
        if (summary instanceof JButton) {
            ((JButton) summary).setEnabled(false);
        }

        Object idTextField = panel.getComponentByName("id");

        if (idTextField instanceof JTextField) {
            ((JTextField) idTextField).getDocument().addDocumentListener(new DocumentListener() {

                @Override
                public void changedUpdate(DocumentEvent e) {}

                @Override
                public void insertUpdate(DocumentEvent e) {
                    Object summary = panel.getComponentByName("summaryButton");
                    // Any insert that leaves text enables the button; only a removal that empties
                    // the field disables it again.
                    if (summary instanceof JButton && e.getDocument().getLength() > 0) {
                        ((JButton) summary).setEnabled(true);
                    }
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    Object summary = panel.getComponentByName("summaryButton");
                    if (summary instanceof JButton && e.getDocument().getLength() == 0) {
                        ((JButton) summary).setEnabled(false);
                    }
                }
            });
        }

        if (summary instanceof JButton) {
            ((JButton) summary).addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    Object idTextField = panel.getComponentByName("id");

                    // The typed id is copied into values before the summary opens, so the summary
                    // sees it even before getValues runs. An empty field leaves any earlier id in
                    // place.
                    if (idTextField instanceof JTextField) {
                        String idText = ((JTextField) idTextField).getText();
                        if (idText != null && idText.length() > 0) {
                            values.put("id", idText);
                        }

                        launchSummary(manager.getValues());
                    }

                }
            });
        }

        // If in update mode and NOT duplicating, then disable the group name
        String update = (String) values.get("update");
        if (update != null && update.equals("true")) {
            String duplicate = (String) values.get("duplicate");
            if (duplicate == null || !duplicate.equals("true")) {

                // The id is locked only for an update that is not a duplicate. New groups and
                // duplicates keep it editable and go through the uniqueness checks in validate.
                Object id = panel.getComponentByName("id");

                if (id instanceof JTextField) {
                    ((JTextField) id).setEnabled(false);

                    // Remember the original dvg of the group
                    String oldDvg = (String) values.get("dvg");
                    // Keeps the group's DVG as loaded, or "<GLOBAL>" when it has none. The picker
                    // can later overwrite "dvg", but oldDvg keeps the loaded value.
                    if (oldDvg != null && !oldDvg.isEmpty()) {
                        values.put("oldDvg", oldDvg);
                    }
                    else {
                        values.put("oldDvg", "<GLOBAL>");
                    }
                }
            }
        }
    }

    public void setValues(Map values) {

        setComponentValue("id", values);
        setComponentValue("desc", values);
        setComponentValue("enabled", values);

        // Set the default DVG if it is not set and the user is dvg restricted
        String selectedDvg = (String) values.get("dvg");

        // A restricted user with no DVG chosen gets the first of their own DVG ids. For example,
        // ids {"A", "B"} set dvg to "A", while an empty array leaves it unset. This runs before
        // the dvg component is filled, so the field shows the default.
        if (selectedDvg == null || selectedDvg.length() == 0) {
            CCUser user = ControlCenterProxy.getInstance().getUser();
            if (user.isDvgRestricted()) {
                String[] userdvgs = user.getDataVisibilityGroupIds();
                if (userdvgs.length > 0) {
                    values.put("dvg", userdvgs[0]);
                }
            }
        }
        setComponentValue("dvg", values);

        ((AddSimpleSlcGroupWizard) manager).setListModel(values, listModel);
    }

    public void getValues(Map values) {

        // Copies the component values into the given map, then lets the wizard refresh the list
        // model from it.
        getComponentValue("id", values);
        getComponentValue("desc", values);
        getComponentValue("enabled", values);
        getComponentValue("dvg", values);

        ((AddSimpleSlcGroupWizard) manager).setListModel(values, listModel);
    }

    public void validate(Map values) throws CCException {

        // Pulls the current field text into the map first, so every check below sees what the user
        // typed.
        getValues(values);

        Validator validator = new Validator((HashMap) values);

        // Check ID
        String id = (String) values.get("id");
        // The id must be 1 to 41 characters long; for example, a 42-character id is rejected as
        // too long. Unlike the later checks, these two exceptions carry no tag name.
        if (id == null || id.length() < 1) {
            CCException ccex = new CCException("simpleSlcGroup.idRequired");
            throw ccex;
        }
        else if (id.length() > 41) {
            CCException ccex = new CCException("simpleSlcGroup.idTooLong");
            throw ccex;
        }

        String update = (String) values.get("update");
        String duplicate = (String) values.get("duplicate");
        // Check ID for duplicates
        if (!"true".equals(update) || "true".equals(duplicate)) {
            // Check Group IDs against duplications
            if (cc.getSlaGroup(id) != null) {
                CCException ccex = new CCException("msg.duplicateSlcGroupName", id);
                ccex.setTagName("id");
                throw ccex;
            }
            else if (cc.getSlaWildCardGroup(id) != null) {
                CCException ccex = new CCException("msg.duplicateSlcGroupName", id);
                ccex.setTagName("id");
                throw ccex;
            }
            else if (cc.getWorkflowSlcGroup(id) != null) {
                CCException ccex = new CCException("msg.duplicateSlcGroupName", id);
                ccex.setTagName("id");
                throw ccex;
            }
            // Check the rule IDs derived from the group ID
            else if (cc.getRule(id + "_CSLC034E") != null) {
                CCException ccex = new CCException("msg.duplicateRuleName", id);
                ccex.setTagName("id");
                throw ccex;
            }
            else if (cc.getRule(id + "_CSLC038E") != null) {
                CCException ccex = new CCException("msg.duplicateRuleName", id);
                ccex.setTagName("id");
                throw ccex;
            }
            else if (cc.getRule(id + "_CSLC044E") != null) {
                CCException ccex = new CCException("msg.duplicateRuleName", id);
                ccex.setTagName("id");
                throw ccex;
            }
            // Check Action IDs against duplications
            else if (cc.getAction(id) != null) {
                CCException ccex = new CCException("msg.duplicateActionName", id);
                ccex.setTagName("id");
                throw ccex;
            }
        }

        Object timeframe = values.get("timeframe");
        Object action = values.get("action");

        // A timeframe or action that still holds one of these quoted placeholder strings is
        // rejected as an unresolved default.
        if ("'existing schedule'".equals(timeframe) || "'new schedule'".equals(timeframe) || "'duration'".equals(timeframe)
                || "'existing action'".equals(action) || "'email address'".equals(action) || "'alert'".equals(action)) {
            CCException ccex = new CCException("simpleSlcGroup.defaultNotResolved", id);
            ccex.setTagName("id");
            throw ccex;
        }

        Object server = values.get("servers");
        Object serverGroup = values.get("serverGroup");
        Object processName = values.get("processName");
        Object destFile = values.get("destFile");
        Object submitter = values.get("submitter");
        Object remoteServer = values.get("remoteNode");

        if ("'server'".equals(server) || "'process name'".equals(processName) || "'submitter'".equals(submitter)
                || "'remote server'".equals(remoteServer) || "'server group'".equals(serverGroup)
                || "'destination file'".equals(destFile)) {
            CCException ccex = new CCException("simpleSlcGroup.defaultNotResolved", id);
            ccex.setTagName("id");
            throw ccex;
        }
        else if (server == null && serverGroup == null && processName == null && destFile == null && submitter == null
                && remoteServer == null) {
            CCException ccex = new CCException("simpleSlcGroup.criteriaRequired", id);
            ccex.setTagName("id");
            throw ccex;
        }
        else {
            String interest = (String) values.get("interest");

            if (interest == null) {
                CCException ccex = new CCException("simpleSlcGroup.interestRequired", id);
                ccex.setTagName("id");
                throw ccex;
            }
            else if (interest.contains("file") && destFile == null) { // File interest requires a destination file
                CCException ccex = new CCException("simpleSlcGroup.destfileRequired", id);
                ccex.setTagName("id");
                throw ccex;
            }
            else if (interest.contains("process") && destFile != null) { // Process interest rejects a destination file set by name
                String destFileComp = (String) values.get("destFileComp");
                if (destFileComp != null && destFileComp.equals("destFileNameCheckbox")) {
                    CCException ccex = new CCException("simpleSlcGroup.destfileNotAllowed", id);
                    ccex.setTagName("id");
                    throw ccex;
                }
            }
        }

        // The timeframe and action null checks come after the criteria and interest checks, so
        // those errors are reported first.
        if (timeframe == null) {
            CCException ccex = new CCException("simpleSlcGroup.timeframeRequired", id);
            ccex.setTagName("id");
            throw ccex;
        }

        if (action == null) {
            CCException ccex = new CCException("simpleSlcGroup.actionRequired", id);
            ccex.setTagName("id");
            throw ccex;
        }

        // Check DVG
        CCUser user = ControlCenterProxy.getInstance().getUser();

        // Only DVG-restricted users must have a DVG; other users may leave it empty.
        if (user.isDvgRestricted()) {
            String dvg = (String) values.get("dvg");

            if (dvg == null || dvg.length() == 0) {
                CCException ccex = new CCException("simpleSlcGroup.dvgRequired", id);
                ccex.setTagName("id");
                throw ccex;
            }
        }
    }

    private void launchSummary(Map map) {

        CCDialog dialog = manager.getDialog();
        try {
            // The summary is modal, so setVisible blocks until it closes. A CCException from its
            // constructor is shown in an error box instead.
            SimpleSlcGroupSummaryDialog summary = new SimpleSlcGroupSummaryDialog(dialog, map, manager);
            summary.setLocationRelativeTo(dialog);
            summary.setModal(true);
            summary.setVisible(true);
        }
        catch (CCException ccex) {
            ResourcesFactory resources = ResourcesFactory.getInstance();
            CCJOptionPane.showMessageDialog(dialog, ccex.getMessage(), ccex.getFullMsg(), resources.getString(this.getName()
                    + ".errorTitle"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void launchDVGPickList(Map map, JTextField dvgField) {

        String[] dvgArray = null;

        String dvg = (String) map.get("dvg");

        // The current DVG, if any, is passed as the single preselection; otherwise null is passed.
        if (dvg != null && dvg.length() > 0) {
            dvgArray = new String[1];
            dvgArray[0] = dvg;
        }

        SimpleSlcPicklistDialog dvgDialog = new SimpleSlcPicklistDialog(manager.getDialog(), dvgArray, "visibilityGroups");

        dvgDialog.setLocationRelativeTo(manager.getDialog());
        dvgDialog.setModal(true);
        dvgDialog.setVisible(true); // modal, so we know it is closed when we return from this method call

        if (dvgDialog.isOkPressed()) {
            List<String[]> dvgs = dvgDialog.getSelections();
            if (dvgs != null) {
                // Only the first selection is used. An empty entry means "None": the field is
                // cleared and "dvg" is removed from the map.
                String[] selectedDVG = dvgs.get(0); // get the one and only
                if (selectedDVG.length > 0) {
                    dvgField.setText(selectedDVG[0]);
                    values.put("dvg", selectedDVG[0]);
                }
                else {
                    dvgField.setText(null); // nothing selected == None, so clear the field and remove the dvg
                    values.remove("dvg");
                }
            }
        }
    }

    /**
     * Saves the group unless it is read-only.
     * 
     */
    public void onSave(ActionEvent e) {
        try {
            String isReadOnly = (String) values.get("_readOnly");

            // A read-only group returns without saving or any message.
            if (isReadOnly != null && isReadOnly.equals("true")) {
                return;
            }

            manager.doSave(values);
        }
        catch (CCException ccex) {
            manager.showErrorMessage(ccex);
        }
        catch (Throwable t) {
            // Any other failure is printed and wrapped in a CCException carrying its message, so
            // the manager reports it like a normal error.
            t.printStackTrace();
            manager.showErrorMessage(new CCException(t.getMessage()));
        }
    }

}
