/*
 * Edits an OS-command action whose only value is the "operation" text. init wires a button that
 * opens the variable selection dialog, and onInsert splices the chosen variable into the operation
 * field at the selection start. setValues and getValues move the "operation" entry between the
 * value map and the field, and validate accepts any input.
 */
package com.obbenor.scc.client.gui.build.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.VariableSelectionDialog;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.text.JTextComponent;

public class OSCommandSubPanel extends SubPanel {
    public OSCommandSubPanel(PanelManager manager) {
        super(manager, "osCommand");
        // The only value key this sub panel contributes.
        addXmltags = new String[]{"operation"};
    }

    public void init() {
        super.init();
        JButton button = null;
        // The insert button is wired only when the named component really is a JButton.
        Object obj = panel.getComponentByName("operationButton");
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
        setComponentValue("operation", values);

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
        // Copies just the "operation" entry into the map; the icon and label values used by
        // setValues are not written back.
        getComponentValue("operation", values);
    }

    /**
     * 
     * @see com.obbenor.scc.client.gui.build.SubPanel#validate(java.util.Map)
     */
    public void validate(Map values) throws CCException {
    }

    /**
     * Inserts the chosen variable at the selection start of the operation field, unwrapping a
     * CCScrollPane first; for example, "ls x" with the caret at 3 and "V" chosen becomes "ls Vx".
     * Nothing changes when the dialog returns no selection or the component is not a text
     * component.
     */
    public void onInsert() {
        VariableSelectionDialog variableDialog = new VariableSelectionDialog(
                ControlCenterMainApp.getMainApp(),
                rf.getString("variableSelection.variables.title"));
        variableDialog.pack();
        variableDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        variableDialog.setVisible(true);

        String selectedItem = variableDialog.getSelectedItem();
        if (selectedItem != null) {
            Object object = panel.getComponentByName("operation");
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
                // Any selected text is kept; the variable goes in before it.
                int selectedIndex = field.getSelectionStart();
                field.setText(fieldText.substring(0, selectedIndex) + placeHolder
                        + selectedItem + placeHolder
                        + fieldText.substring(selectedIndex, fieldText.length()));
            }
        }
    }

}
