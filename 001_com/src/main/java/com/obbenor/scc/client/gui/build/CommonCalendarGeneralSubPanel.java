/*
 * Edits a calendar's id and description. init caps their lengths, setValues fills them and makes
 * the id read-only when the manager's name starts with "update", and getValues copies them back.
 * validate requires a well-formed id and a valid description. Only for managers whose name starts
 * with "add", it also rejects an id that the control center proxy already has or that the agent
 * reports in its database.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class CommonCalendarGeneralSubPanel extends SubPanel {

    public CommonCalendarGeneralSubPanel(PanelManager manager) {
        super(manager, "general");
        addXmltags = new String[] { "id", "desc" };
    }

    @Override
    public void setValues(Map values) {
        setComponentValue("id", values);
        setComponentValue("desc", values);

        // Only "add" managers check the id for duplicates, so update managers get a read-only id
        // field.
        String managerName = manager.getName();
        if (managerName.startsWith("update")) {
            JTextField textfield = (JTextField) this.getComponentByName("id");
            textfield.setEditable(false);
        }

        String id = (String) values.get("id");
        setIconAndLabel(id, "");
    }

    @Override
    public void getValues(Map values) {
        getComponentValue("id", values);
        getComponentValue("desc", values);
    }

    @Override
    public void init() {
        super.init();
        // The id field gets a DocumentSizeFilter of 50 and the description a DocumentSizeFilter of
        // 255.
        Object on = getComponentByName("id");

        if (on instanceof JTextField) {
            JTextField name = (JTextField) on;
            ((AbstractDocument)name.getDocument()).setDocumentFilter(new DocumentSizeFilter(50));
        }

        Object od = panel.getComponentByName("desc");
        if (od instanceof JTextField) {
            JTextField desc = (JTextField) od;
            ((AbstractDocument)desc.getDocument()).setDocumentFilter(new DocumentSizeFilter(255));
        }
    }

    @Override
    public void validate(Map values) throws CCException {
        Validator validator = new Validator((HashMap) values);
        validator.checkRequired("id");
        validator.checkName("id");
        
        CCException ccex;
        
        ControlCenterProxy cc = ControlCenterProxy.getInstance();

        String managerName = manager.getName();
        if (managerName.startsWith("add")) {
            // The id is trimmed before both lookups, so surrounding spaces cannot hide a
            // duplicate. Each error is tagged with "id" to point at that field.
            String id = manager.getValue("id");
            if (cc.getCalendar(id.trim()) != null) {
                ccex = new CCException("msg.duplicateCalendarName", id.trim());
                ccex.setTagName("id");
                throw ccex;
            }

            // This part of duplicate calendar name check only for add (update does not allow edit of names)
            if (ControlCenterProxy.getAgent().isCalendarInDB(id.trim())) {
                ccex = new CCException("msg.duplicateCalendarNameInNWC", id.trim());
                ccex.setTagName("id");
                throw ccex;
            }
        }

        validator.checkDescription("desc");
    }
}
