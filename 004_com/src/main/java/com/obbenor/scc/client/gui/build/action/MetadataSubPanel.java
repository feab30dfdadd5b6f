/*
 * Edits the four user-data values of a metadata action and labels them with titles from the shared
 * metadata field map. init sets the labels and registers the panel as a field-map listener, so
 * eventNotify can refresh them when the map changes. init also wires four insert buttons that put
 * a chosen variable into the matching field. validate first requires at least one non-blank value,
 * then checks each value against a 255-character limit through the Validator, naming it by its
 * title.
 */
package com.obbenor.scc.client.gui.build.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.VariableSelectionDialog;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCEvent;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCListener;
import com.obbenor.scc.client.proxy.CCMetadataFieldMap;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/**
 * Metadata sub-panel for metadata management actions
 */
public class MetadataSubPanel extends SubPanel implements CCListener {
    /**
     * Fetched when the panel is constructed, so the proxy instance must already be available; it
     * supplies the userDataNTitle attributes.
     */
    CCMetadataFieldMap fieldMap = ControlCenterProxy.getInstance().getMetadataFieldMap();

    public MetadataSubPanel(PanelManager manager) {
        super(manager,"metadata");
        // Tags this panel contributes, matching the four keys read and written below.
        addXmltags = new String[]{"userData1", "userData2", "userData3", "userData4"};
    }

    /**
     * Initialize the panel.
     */
    public void init() {
        super.init();
        setMetadataFieldMapTitles();
        fieldMap.addListener(this);
        // Buttons are named _userDataButton1 to _userDataButton4; buttonVal is a final copy of i,
        // so each listener inserts into its own field.
        for (int i = 1; i < 5; i++) {
            final int buttonVal = i;
            JButton button = null;
            Object object = panel.getComponentByName("_userDataButton" + buttonVal);
            if (object instanceof JButton) {
                button = (JButton) object;
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        onInsert(buttonVal);
                    }
                });
            }
        }
    }

    public void getValues(Map values) {

        // Only the four user-data keys are copied; the superclass versions of getValues and
        // setValues are not called here.
        getComponentValue("userData1", values);
        getComponentValue("userData2", values);
        getComponentValue("userData3", values);
        getComponentValue("userData4", values);
    }

    public void setValues(Map values) {
        setComponentValue("userData1", values);
        setComponentValue("userData2", values);
        setComponentValue("userData3", values);
        setComponentValue("userData4", values);
    }

    /**
     * Verify the user input.
     */
    public void validate(Map values) throws CCException {
        //  Require at least one of the user data values to be set.
        String userData = (String) values.get("userData1");
        // Any one non-blank value passes the check; a value counts as blank when it is empty after
        // trimming.
        boolean valueFound = false;
        if (null != userData && !userData.trim().equals("")) {
            valueFound = true;
        }
        userData = (String) values.get("userData2");
        if (null != userData && !userData.trim().equals("")) {
            valueFound = true;
        }
        userData = (String) values.get("userData3");
        if (null != userData && !userData.trim().equals("")) {
            valueFound = true;
        }
        userData = (String) values.get("userData4");
        if (null != userData && !userData.trim().equals("")) {
            valueFound = true;
        }
        if (!valueFound) {
            // The error is tagged with userData1, so the first field is the one reported.
            CCException ccex = new CCException("msg.noUserDataSpecified");
            ccex.setTagName("userData1");
            throw ccex;
        }
        
        // Runs only after the presence check passes, then checks each of the four values on its
        // own.
        validateUserDataValues(values);
    }

    private void setMetadataFieldMapTitles() {
        // Each label is the field-map title, followed by the resource text in parentheses with its
        // last character dropped, then a colon. Example: title "Region" and resource text "Custom
        // 1:" give "Region(Custom 1):"; without resource text the label is "Region:".
        for (int i = 1; i <= 4; i++) {
            String label = "userData" + i + "Label";

            Object obj = getComponentByName(label);
            if (obj instanceof JLabel) {
                String defaultLabel = rf.getStringOrNull(getName() + ".controls." + label + ".text");
                String newLabel = null != defaultLabel ? defaultLabel.intern() : null;
                if (null != defaultLabel) {
                    defaultLabel = defaultLabel.substring(0, defaultLabel.length()-1);
                }
                newLabel = fieldMap.getAttribute("userData" + i + "Title");
                if (null != defaultLabel && defaultLabel.length() > 0) {
                    newLabel += "(" + defaultLabel + ")";
                }
                ((JLabel)obj).setText(newLabel + ":");
                ((JLabel)obj).repaint();
            }
        }
    }


    private void validateUserDataValues(Map values) throws CCException {
        Validator validator = new Validator(values);
        for (int i = 1; i <= 4; i++) {
            String label = fieldMap.getAttribute("userData" + i + "Title");
            String attr = "userData" + i;
            String userData = (String) values.get(attr);
            // The field-map title is passed as the name for messages, with a limit of 255.
            validator.checkUserDataString(label, userData, 255);
        }
    }

    /**
     * The target field is found by name from the button number, so button N edits userDataN.
     */
    public void onInsert(int userDataButton) {
        VariableSelectionDialog variableDialog = new VariableSelectionDialog(ControlCenterMainApp.getMainApp(), rf.getString("variableSelection.variables.title"));
        variableDialog.pack();
        variableDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        variableDialog.setVisible(true);

        String selectedItem = variableDialog.getSelectedItem();
        if (selectedItem != null) {
            Object object = getComponentByName("userData" + userDataButton);

            if (object instanceof JTextComponent) {
                JTextComponent field = (JTextComponent)object;
                // if cursor is within existing text, then insert the string
                // where the cursor is.
                String fieldText = field.getText();
                if (fieldText == null) {
                    fieldText = "";
                }
                String placeHolder = "";
                if (field.getText().length() > 0) {
                    placeHolder = "";
                }

                // Inserts at the selection start and keeps any selected text after the variable; a
                // null dialog selection leaves the field untouched.
                int selectedIndex = field.getSelectionStart();
                field.setText(
                    fieldText.substring(0, selectedIndex) + placeHolder + selectedItem + placeHolder + fieldText.substring(selectedIndex, fieldText.length()));
            }
        }
    }

    public void eventNotify(CCEvent event) {
        // Only events of type 1 whose source is a CCMetadataFieldMap refresh the labels; other
        // events are ignored.
        if (event.getType() == 1 && event.getSource() instanceof CCMetadataFieldMap) {
            setMetadataFieldMapTitles();
        }
    }
}
