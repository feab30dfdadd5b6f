/*
 * Builds the general page for scheduled reports. setValues fills id, description and enabled flag
 * and caps the description with a DocumentSizeFilter of 255; getValues copies the three values
 * back, and validate checks the id and description. A manager name starting with "scheduledReport"
 * makes the id read-only. The name "addscheduledReport" adds a lookup that rejects an id already
 * in the scheduled report list.
 */
package com.obbenor.scc.client.gui.reporting.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.Map;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class ScheduledReportGeneralSubPanel extends SubPanel {

    public ScheduledReportGeneralSubPanel(PanelManager manager) {
        super(manager, "general");
        addXmltags = new String[] { "id", "desc", "enabled" };
    }

    public void setValues(Map values) {
        this.setComponentValue("id", values);
        this.setComponentValue("desc", values);
        this.setComponentValue("enabled", values);
        // If we are editing then name is read-only
        String managerName = this.manager.getName();
        if (managerName.startsWith("scheduledReport")) {
            JTextField textfield = (JTextField)this.getComponentByName("id");
            textfield.setEditable(false);
        }

        // The filter is installed on every setValues call. setDocumentFilter replaces any filter
        // set before, so repeated calls do not stack.
        Object descComp = panel.getComponentByName("desc");
        if (descComp instanceof JTextField) {
            JTextField desc = (JTextField)descComp;
            ((AbstractDocument)desc.getDocument()).setDocumentFilter(new DocumentSizeFilter(255));
        }

        String labelId = (String)values.get("id");
        String iconId = (String)values.get("_type");
        this.setIconAndLabel(labelId, iconId);
    }

    public void getValues(Map values) {
        this.getComponentValue("id", values);
        this.getComponentValue("desc", values);
        this.getComponentValue("enabled", values);

    }

    public void validate(Map values) throws CCException {
        Validator v = new Validator(values);
        v.checkRequired("id");
        v.checkName("id");
        String managerName = this.manager.getName();
        if (managerName.equals("addscheduledReport")) {
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            String id = manager.getValue("id");
            // The trimmed id is the key into getScheduledReportList, so surrounding spaces cannot
            // hide a duplicate. The exception carries the tag name "id".
            if (cc.getScheduledReportList().get(id.trim()) != null) {
                CCException ccex = new CCException("msg.duplicateScheduledReport", id.trim());
                ccex.setTagName("id");
                throw ccex;
            }
        }
        v.checkDescription("desc");
    }
}
