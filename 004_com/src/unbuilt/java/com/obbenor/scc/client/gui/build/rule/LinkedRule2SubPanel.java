package com.obbenor.scc.client.gui.build.rule;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.rule.AbstractRuleParam2TableModel;
import com.obbenor.scc.client.gui.util.CCCrudComboBox;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCAction;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 
 * Panel for entering Linked Rule parameters: the enabled flag, the match text, the resolution action, the
 * non-resolution action and the timeout.
 * 
 * The match text parameters are edited in a separate modal Parameters dialog. Changes made there are written back to
 * the linked rule attributes only when "OK" is pressed; "Cancel" discards them.
 * 
 * 
 */
public class LinkedRule2SubPanel extends SubPanel {
    /**
     * Created on first use and then reused. It is separate from the wizard's own Parameters panel,
     * so the two never share component values.
     */
    private Parameters2SubPanel paramSubPanel;
    /**
     * This map object itself is stored in the wizard values under "_linkedRule", so edits to it
     * show there with no further put.
     */
    private Map linkedRuleAttribs = new HashMap();

    public LinkedRule2SubPanel(PanelManager manager) {
        super(manager, "linkedRule");
        linkedRuleAttribs.put("_linkedRule", "");
        // The top-level values use underscore keys. The linked rule attributes use "enabled",
        // "resolutionActionId", "nonResolutionActionId" and "resolutionTimeout".
        this.addXmltags = new String[] { "_enabled", "_fullMatchText", "_resolutionActionId", "_nonResolutionActionId",
                "_timeout", };
    }

    /**
     * Sets up the listeners and fills the action combo boxes.
     */
    public void init() {
        super.init();

        // Update the panel components whenever the check box changes.
        final JCheckBox checkBox = (JCheckBox) panel.getComponentByName("_enabled");
        checkBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                setPanelItems(checkBox);
            }
        });

        // Set up listener for the "Parameter" button, for when the button is clicked.
        JButton paramButton = (JButton) panel.getComponentByName("_paramButton");
        paramButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                paramButtonAction();
            }
        });

        // Collect the ids of the actions with permission to sub objects, sorted by id.
        CCObject[] actions = cc.getActionsList().getObjectArray();
        List keepActs = new ArrayList();
        // Only actions with permission to sub objects are offered. Both combo boxes get the same
        // sorted id array.
        for (int i = 0; i < actions.length; i++) {
            if (actions[i].hasPermissionToSubObjects())
                keepActs.add(actions[i].getId());
        }
        String[] actionIds = (String[]) keepActs.toArray(new String[0]);
        Arrays.sort(actionIds, CCObject.compareById);

        CCCrudComboBox resolutionAction = (CCCrudComboBox) panel.getComponentByName("_resolutionActionId");
        // The model and the ids are set from the same array so they stay in step.
        resolutionAction.setModel(new DefaultComboBoxModel(actionIds));
        resolutionAction.setIds(actionIds);
        CCCrudComboBox nonResolutionAction = (CCCrudComboBox) panel.getComponentByName("_nonResolutionActionId");
        nonResolutionAction.setModel(new DefaultComboBoxModel(actionIds));
        nonResolutionAction.setIds(actionIds);
    }

    /**
     * Takes the linked rule attributes from the incoming values Map, or stores the current ones there, and shows them
     * in the panel.
     */
    public void setValues(Map values) {
        Object o = values.get("_linkedRule");
        // Afterwards the values map and linkedRuleAttribs refer to the same map object.
        if (o instanceof Map)
            linkedRuleAttribs = (Map) o;
        else {
            values.put("_linkedRule", linkedRuleAttribs); // Value was probably not there!
        }
        String labelId = (String) values.get("id");
        String iconId = (String) values.get("_type");
        setIconAndLabel(labelId, iconId);
        String enabled = (String) linkedRuleAttribs.get("enabled");
        String resolutionActionId = (String) linkedRuleAttribs.get("resolutionActionId");
        String nonResolutionActionId = (String) linkedRuleAttribs.get("nonResolutionActionId");
        String timeout = (String) linkedRuleAttribs.get("resolutionTimeout");
        
        // A stored action that is unknown or lacks permission is not in the list built by init.
        // The combo is narrowed to that single id so the saved value can still be shown, and the
        // other actions are no longer offered in it.
        if (resolutionActionId != null && resolutionActionId.length() > 0) {
            CCAction resAction = cc.getAction(resolutionActionId);
            if (resAction == null || !resAction.hasPermissionToSubObjects()) {
                CCCrudComboBox resolutionAction = (CCCrudComboBox) panel.getComponentByName("_resolutionActionId");
                resolutionAction.setModel(new DefaultComboBoxModel(new String[] { resolutionActionId }));
                resolutionAction.setIds(new String[] { resolutionActionId });
            }
        }

        if (nonResolutionActionId != null && nonResolutionActionId.length() > 0) {
            CCAction nonResAction = cc.getAction(nonResolutionActionId);
            if (nonResAction == null || !nonResAction.hasPermissionToSubObjects()) {
                CCCrudComboBox nonResolutionAction = (CCCrudComboBox) panel.getComponentByName("_nonResolutionActionId");
                nonResolutionAction.setModel(new DefaultComboBoxModel(new String[] { nonResolutionActionId }));
                nonResolutionAction.setIds(new String[] { nonResolutionActionId });
            }
        }

        // The components are filled before setPanelItems so the read-only state follows the loaded
        // enabled value.
        setComponentValue("_enabled", enabled);
        setComponentValue("_resolutionActionId", resolutionActionId);
        setComponentValue("_nonResolutionActionId", nonResolutionActionId);
        setComponentValue("_timeout", timeout);
        // An ItemListener fires only when the state changes, so this direct call also covers a
        // check box whose value did not change.
        setPanelItems((JCheckBox) panel.getComponentByName("_enabled"));

        // Keep linked rule parameters in a distinct panel. Components set and get will be different
        // from those used for the main Parameters panel.
        if (paramSubPanel == null)
            paramSubPanel = new Parameters2SubPanel(manager);
        // Reloaded each time, so the dialog and the match text always reflect the current
        // attributes.
        paramSubPanel.setValues(linkedRuleAttribs);

        // If reading the match text from the table model fails, the exception is ignored and
        // "label.notSpecified" is kept.
        String matchText = rf.getString("label.notSpecified");
        try {
            matchText = ((AbstractRuleParam2TableModel) paramSubPanel.getParamTable().getModel()).getMatchText();
        } catch (Exception ignore) {
        }
        values.put("_fullMatchText", matchText);
        setParamLabelText(matchText);
    }

    public void getValues(Map values) {

        Object o = values.get("_linkedRule");
        if (o instanceof Map)
            linkedRuleAttribs = (Map) o;
        else {
            values.put("_linkedRule", linkedRuleAttribs); // Value was probably not there!
        }
        String enabled = (String) getComponentValue("_enabled", linkedRuleAttribs);
        String resolutionActionId = (String) getComponentValue("_resolutionActionId", linkedRuleAttribs);
        String nonResolutionActionId = (String) getComponentValue("_nonResolutionActionId", linkedRuleAttribs);
        String timeout = (String) getComponentValue("_timeout", linkedRuleAttribs);

        // Assign values to the linked rule attributes and the top-level map.
        linkedRuleAttribs.put("enabled", enabled);
        linkedRuleAttribs.put("resolutionActionId", resolutionActionId);
        linkedRuleAttribs.put("nonResolutionActionId", nonResolutionActionId);
        linkedRuleAttribs.put("resolutionTimeout", timeout);
        values.put("_enabled", enabled);
        values.put("_resolutionActionId", resolutionActionId);
        values.put("_nonResolutionActionId", nonResolutionActionId);
        values.put("_timeout", timeout);

    }

    public void validate(Map values) throws CCException {
        String enabled = (String) getComponentValue("_enabled");
    }

    /**
     * Updates the panel components based on whether or not the "linked rule" check box is selected.
     * 
     * @param checkBox the "enabled" check box.
     */
    private void setPanelItems(JCheckBox checkBox) {
        // In a read-only wizard the panel state is left unchanged.
        if (!manager.isReadOnly()) {
            panel.setReadOnly(checkBox.isSelected());
            // Re-enabled after setReadOnly so the check box itself can always be toggled.
            checkBox.setEnabled(true);

            // If selected, update the CRUD buttons for Resolution Action and Non-Resolution Action.
            if (checkBox.isSelected()) {
                CCCrudComboBox resComboBox = (CCCrudComboBox) panel.getComponentByName("_resolutionActionId");
                CCCrudComboBox nonresComboBox = (CCCrudComboBox) panel.getComponentByName("_nonResolutionActionId");
                resComboBox.setCrudButtonState();
                nonresComboBox.setCrudButtonState();
            }

        }

    }

    /**
     * Open a modal dialog. Reset the MatchText field if values were updated and saved.
     */
    private void paramButtonAction() {
        if (paramSubPanel == null)
            paramSubPanel = new Parameters2SubPanel(manager);
        // Reloading here drops edits from an earlier opening that ended with Cancel.
        paramSubPanel.setValues(linkedRuleAttribs);

        final CCDialog dialog = new CCDialog(ControlCenterMainApp.getMainApp());
        // Being modal, setVisible blocks until one of the buttons disposes the dialog.
        dialog.setModal(true);
        dialog.setTitle(paramSubPanel.getTitle());
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(paramSubPanel.getPanel(), BorderLayout.CENTER);
        panel.add(buildButtonPanel(dialog), BorderLayout.SOUTH);
        dialog.getContentPane().add(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(panel.getParent());

        // Called after pack, so the dialog always opens at 450 by 250 whatever size pack computed.
        dialog.setSize(450, 250);
        dialog.setVisible(true);
    }

    /**
     * Create the row of buttons to put along the bottom of the modal dialog.
     * 
     * @return JPanel.
     */
    private JPanel buildButtonPanel(final CCDialog dialog) {

        JButton ok = new JButton(rf.getString("button.ok"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // This writes into linkedRuleAttribs, which is already stored under "_linkedRule",
                // so the wizard values see the change. _matchText may be null, and
                // setParamLabelText handles that.
                paramSubPanel.getValues(linkedRuleAttribs);
                String matchText = (String) linkedRuleAttribs.get("_matchText");
                manager.getValues().put("_fullMatchText", matchText);
                setParamLabelText(matchText);
                dialog.dispose();
            }
        });

        JButton cancel = new JButton(rf.getString("button.cancel"));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // The sub panel is not read on Cancel, so the attributes keep their earlier
                // values.
                dialog.dispose();
            }
        });

        JButton help = new JButton(rf.getString("button.help"));
        help.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                ControlCenterMainApp.getMainApp().displayHelp("linkedRuleParam", e);
            }
        });

        JPanel bttnPanel = new JPanel();
        BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
        bttnPanel.setLayout(box);
        bttnPanel.add(Box.createHorizontalGlue());
        bttnPanel.add(ok);
        bttnPanel.add(Box.createHorizontalStrut(10));
        bttnPanel.add(cancel);
        bttnPanel.add(Box.createHorizontalStrut(10));
        bttnPanel.add(help);
        bttnPanel.add(Box.createHorizontalStrut(10));

        return bttnPanel;
    }

    /**
     * Set the text for the MatchText label component.
     * 
     * @param matchText
     */
    private void setParamLabelText(String matchText) {
        JLabel paramLabel = (JLabel) panel.getComponentByName("_paramLabel");
        // A null value shows "label.noneSpecified", a different key from the one setValues falls
        // back to.
        matchText = matchText != null? matchText: rf.getString("label.noneSpecified");

        // Set the text. If > 50 characters, truncate and finish with "..."
        paramLabel.setToolTipText(matchText);
        // The tooltip keeps the full text. For example, a 60-character text shows as its first 47
        // characters plus "...", 50 in all.
        if (matchText.length() > 50) {
            matchText = matchText.substring(0, 47) + "...";
        }
        paramLabel.setText(matchText);
    }
}
