/*
 * Edits a node-command action: a combo of target nodes, a combo of command templates and a text
 * area holding the command. init fills the node combo from the user's sorted "CD" server ids
 * behind a localized event-node entry, loads the templates map from numbered resource keys, and
 * wires the template combo and the insert button. setValues and getValues move the "node" and
 * "nodeCommand" entries between the value map and these components. validate acts only under the
 * "addAction" manager, where it removes empty action entries of every kind and rejects a map that
 * has none left.
 */
package com.obbenor.scc.client.gui.build.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.VariableSelectionDialog;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

public class NodeCommandSubPanel extends SubPanel {
    public NodeCommandSubPanel(PanelManager manager) {
        super(manager, "nodeCommand");
        // Value keys this sub panel contributes: the target node and the command text.
        addXmltags = new String[]{"node", "nodeCommand"};
    }

    public void init() {
        super.init();
        // Runs after super.init(), because the components are looked up by name from here on.
        JComboBox comboBox = (JComboBox) getComponentByName("node");
        CCUser user = ControlCenterProxy.getInstance().getUser();
        String[] nodeList = user.getServerIds("CD");
        Arrays.sort(nodeList);
        // Index 0 is kept free for the localized event-node entry, and the server ids shift up by
        // one; sorted ids {"b","a"} become {label, "a", "b"}.
        String[] allNodes = new String[nodeList.length + 1];
        System.arraycopy(nodeList, 0, allNodes, 1, nodeList.length);
        allNodes[0] = rf.getString("addAction.nodeCommand.eventNode");
        comboBox.setModel(new DefaultComboBoxModel(allNodes));

        comboBox = (JComboBox) getComponentByName("_template");
        String idPrefix = "addAction.nodeCommand.commandTemplate[";
        int i = 0;
        ArrayList texts = new ArrayList();
        // Templates are read from consecutive indices starting at 0 and stop at the first index
        // whose text or command is missing, so with [0] and [1] defined and [2] absent exactly two
        // templates load, and any keys after a gap are ignored.
        String text = rf.getStringOrNull(idPrefix + i + "].text");
        String command = rf.getStringOrNull(idPrefix + i + "].command");

        while (text != null && command != null) {
            texts.add(text);
            // A repeated text replaces the earlier command in the map, but the text still appears
            // twice in the combo.
            templates.put(text, command);
            i++;
            text = rf.getStringOrNull(idPrefix + i + "].text");
            command = rf.getStringOrNull(idPrefix + i + "].command");
        }
        comboBox.setModel(new DefaultComboBoxModel((String[]) texts.toArray(EMPTY_STRING_ARRAY)));
        // Picking a template replaces the whole content of the command area with that template's
        // command; a selection with no command in the map leaves the area unchanged.
        comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                CCScrollPane scroll = (CCScrollPane) getComponentByName("nodeCommand");
                JTextArea textComp = (JTextArea) scroll.getComp();
                JComboBox comboBox = (JComboBox) event.getSource();
                String template = (String) comboBox.getSelectedItem();
                String command = (String) templates.get(template);
                if (command != null) {
                    textComp.setText(command);
                }
            }
        });
        JButton button = null;
        // The insert button is wired only when the named component really is a JButton.
        Object obj = panel.getComponentByName("nodeCommandButton");
        if (obj instanceof JButton) {
            button = (JButton) obj;
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onInsert();
                }
            });
        }
    }

    /**
     * 
     * @see com.obbenor.scc.client.gui.build.SubPanel#setValues(java.util.Map)
     */
    public void setValues(Map values) {
        setComponentValue("node", values);
        setComponentValue("nodeCommand", values);
        // the template combo shows the template whose command is the stored one
        for (Object template : templates.keySet()) {
            if (templates.get(template).equals(values.get("nodeCommand"))) {
                ((JComboBox) getComponentByName("_template")).setSelectedItem(template);
            }
        }

        manager.getName();
        String id = (String) values.get("id");
        String type = (String) values.get("_type");
        setIconAndLabel(id, type);
    }

    /**
     * 
     * @see com.obbenor.scc.client.gui.build.SubPanel#getValues(java.util.Map)
     */
    public void getValues(Map values) {
        getComponentValue("node", values);
        getComponentValue("nodeCommand", values);
    }

    /**
     * 
     * @see com.obbenor.scc.client.gui.build.SubPanel#validate(java.util.Map)
     */
    public void validate(Map values) throws CCException {
        // The checks below run only for the "addAction" manager; under any other manager the map
        // passes through unchanged.
        String name = manager.getName();
        if (name.equals("addAction")) {
            boolean haveAction = false;
            // Each action kind is tested in turn: an empty or default value ("false", "-1", blank)
            // is removed from the map, and anything else marks that at least one action exists.
            String temp = (String) values.get("trap");
            if (temp == null || temp.equals("false")) {
                values.remove("trap");
            }
            else {
                haveAction = true;
            }
            temp = (String) values.get("alert");
            if (temp == null || temp.equals("-1")) {
                values.remove("alert");
            }
            else {
                haveAction = true;
            }

            temp = (String) values.get("email");
            if (temp == null || temp.equals("")) {
                values.remove("email");
            }
            else {
                haveAction = true;
            }

            // The email lists are read as one joined string, but only the "emailList" key is
            // removed when that string is empty.
            temp = CCObject.getAttributeArrayAsString(values, "emailLists", "emailList");
            if (temp == null || temp.equals("")) {
                values.remove("emailList");
            }
            else {
                haveAction = true;
            }

            temp = (String) values.get("operation");
            if (temp == null || temp.trim().equals("")) {
                values.remove("operation");
            }
            else {
                haveAction = true;
            }

            // A blank command also drops the node, so no node is stored without a command.
            temp = (String) values.get("nodeCommand");
            if (temp == null || temp.trim().equals("")) {
                values.remove("node");
                values.remove("nodeCommand");
            }
            else {
                haveAction = true;
            }
            // A node value starting with "<" is removed even when a command is present.
            temp = (String) values.get("node");
            if (temp != null && !temp.trim().equals("")) {
                if (temp.trim().startsWith("<"))
                    values.remove("node");
            }

            // The error is attached to the "email" tag, so it is reported there whichever action
            // kinds were left empty.
            if (!haveAction) {
                CCException ccex = new CCException("msg.noActionSpecified");
                ccex.setTagName("email");
                throw ccex;
            }

        }
    }

    /**
     * Maps each template's display text to its command; filled once in init and read by the combo
     * listener and setValues.
     */
    HashMap templates = new HashMap();

    /**
     * Opens the variable selection dialog and, if the user picks a variable, inserts it into the
     * command text at the selection start. For example, "run x" with the caret at 4 and "V" chosen
     * becomes "run Vx".
     */
    public void onInsert() {
        VariableSelectionDialog variableDialog = new VariableSelectionDialog(
                ControlCenterMainApp.getMainApp(),
                rf.getString("variableSelection.variables.title"));
        variableDialog.pack();
        variableDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        variableDialog.setVisible(true);

        // A null selection leaves the command text untouched.
        String selectedItem = variableDialog.getSelectedItem();
        if (selectedItem != null) {
            Object object = panel.getComponentByName("nodeCommand");
            if (object instanceof CCScrollPane) {
                object = ((CCScrollPane) object).getComp();
            }
            if (object instanceof JTextComponent) {
                JTextComponent field = (JTextComponent) object;
                String fieldText = field.getText();
                if (fieldText == null)
                    fieldText = "";
                String placeHolder = "";
                if (field.getText().length() > 0) {
                    placeHolder = "";
                }
                // Any selected text is not replaced; the variable goes in before it.
                int selectedIndex = field.getSelectionStart();
                field.setText(fieldText.substring(0, selectedIndex) + placeHolder
                        + selectedItem + placeHolder
                        + fieldText.substring(selectedIndex, fieldText.length()));
            }
        }
    }

}
