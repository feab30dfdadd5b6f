/*
 * Binds the id and desc fields of a message list editor to a value map, caps their lengths, and
 * validates them. init runs the base initialization and then installs length filters on the two
 * text fields. setValues fills the fields from the map, locks the id when the manager name starts
 * with "update", and sets the header icon and label. getValues copies the field contents back into
 * the map. validate requires a well-formed id and, only when the manager is "addMessageList",
 * rejects an id the control center proxy already returns a list for, before checking the
 * description.
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

/**
 * Sub Panel for the general properties of a message list.
 */
public class MessageListGeneralSubPanel extends SubPanel {

    public MessageListGeneralSubPanel(PanelManager aManager) {
        super(aManager, "general");

        // The two map keys this panel reads and writes, matching the component names used in every
        // method below.
        addXmltags = new String[] { "id", "desc" }; //$NON-NLS-1$
    }

    /**
     * @see com.obbenor.scc.client.gui.build.SubPanel#init()
     */
    @Override
    public void init() {
        super.init();

        // The instanceof test skips the filter when no text field named "id" exists; the cast
        // assumes the field keeps an AbstractDocument, and the filter caps the id at 50
        // characters.
        Object on = panel.getComponentByName("id"); //$NON-NLS-1$
        if (on instanceof JTextField) {
            JTextField idField = (JTextField) on;
            ((AbstractDocument) idField.getDocument()).setDocumentFilter(new DocumentSizeFilter(50));
        }

        // Same pattern for the description, capped at 255 characters.
        Object od = panel.getComponentByName("desc"); //$NON-NLS-1$
        if (od instanceof JTextField) {
            JTextField desc = (JTextField) od;
            ((AbstractDocument) desc.getDocument()).setDocumentFilter(new DocumentSizeFilter(255));
        }
    }

    /**
     * @see com.obbenor.scc.client.gui.build.SubPanel#setValues(java.util.Map)
     */
    @Override
    public void setValues(Map values) {

        setComponentValue("id", values); //$NON-NLS-1$
        setComponentValue("desc", values);  //$NON-NLS-1$

        // For a manager such as MessageListPropertiesManager, whose name is "updateMessageList",
        // the id field is made read-only; the cast assumes "id" is a JTextField.
        if (manager.getName().startsWith("update")) { //$NON-NLS-1$
            JTextField text = (JTextField) getComponentByName("id"); //$NON-NLS-1$
            text.setEditable(false);
        }

        // The header label comes from the id and the icon from the "_type" entry.
        String labelId = (String) values.get("id"); //$NON-NLS-1$
        String iconId = (String) values.get("_type"); //$NON-NLS-1$

        setIconAndLabel(labelId, iconId);
    }

    /**
     * @see com.obbenor.scc.client.gui.build.SubPanel#getValues(java.util.Map)
     */
    @Override
    public void getValues(Map values) {

        getComponentValue("id", values); //$NON-NLS-1$
        getComponentValue("desc", values); //$NON-NLS-1$
    }

    /**
     * @see com.obbenor.scc.client.gui.build.SubPanel#validate(java.util.Map)
     */
    @Override
    public void validate(Map values) throws CCException {

        // The cast means callers must pass a HashMap; any other Map implementation throws
        // ClassCastException here.
        Validator validator = new Validator((HashMap)values);

        validator.checkRequired("id"); //$NON-NLS-1$
        validator.checkName("id"); //$NON-NLS-1$

        String managerName = manager.getName();
        // The duplicate check runs only when adding; the id is read from the manager rather than
        // from values, and the thrown exception is tagged with "id".
        if( managerName.equals("addMessageList")) { //$NON-NLS-1$
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            String messageListId = manager.getValue("id"); //$NON-NLS-1$
            if( null != cc.getMessageList(messageListId) ) {
                CCException ccex = new CCException("msg.duplicateMessageListName", messageListId); //$NON-NLS-1$
                ccex.setTagName("id"); //$NON-NLS-1$
                throw ccex;
            }
        }

        //Common-Description
        validator.checkDescription("desc"); //$NON-NLS-1$
    }
}
