/*
 * Builds the general page shared by the report schedule wizard and the properties dialog. init
 * locks the schedule type combo and caps the id and description fields. setValues fills the fields
 * from the value map, getValues copies them back along with the schedule type's display text, and
 * validate checks the id and description. The manager's name picks the mode: a name starting with
 * "reportSchedule" makes the id read-only, and exactly "addreportSchedule" adds a server lookup
 * that rejects an id already in use.
 */
package com.obbenor.scc.client.gui.reporting.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class ReportScheduleGeneralSubPanel extends SubPanel {
    public ReportScheduleGeneralSubPanel(PanelManager manager) {
        super(manager, "general");
        addXmltags = new String[] {
                "_scheduleTypeText",
                "id",
                "desc",
                "enabled",
        };
    }

    @Override
    public void init() {
        super.init();
        // The schedule type is shown but can be neither edited nor changed. The instanceof test
        // skips this when the component is absent or of another type.
        Object comp = getComponentByName("_scheduleType");
        if (comp instanceof CCJComboBox) {
            CCJComboBox combo = (CCJComboBox) comp;
            combo.setEditable(false);
            combo.setEnabled(false);
        }
        Object idComp = panel.getComponentByName("id");
        if (idComp instanceof JTextField) {
            // Installs a DocumentSizeFilter of 50 on the id field's document; the description
            // below gets one of 255.
            JTextField idField = (JTextField)idComp;
            ((AbstractDocument)idField.getDocument()).setDocumentFilter(new DocumentSizeFilter(50));
        }
        Object descComp = panel.getComponentByName("desc");
        if (descComp instanceof JTextField) {
            JTextField desc = (JTextField)descComp;
            ((AbstractDocument)desc.getDocument()).setDocumentFilter(new DocumentSizeFilter(255));
        }

    }

    public void setValues(Map values) {
        this.setComponentValue("id", values);
        this.setComponentValue("desc", values);
        this.setComponentValue("enabled", values);
        // ReportSchedulePropertiesManager is named "reportSchedule", so editing an existing
        // schedule locks its id, while the add wizard's "addreportSchedule" leaves it editable.
        // The cast assumes the id component is a JTextField.
        if (this.manager.getName().startsWith("reportSchedule")) {
            JTextField idField = (JTextField)this.getComponentByName("id");
            idField.setEditable(false);
        }

        String labelId = (String)values.get("id");
        String iconId = (String)values.get("_type");
        this.setIconAndLabel(labelId, iconId);
    }

    public void getValues(Map values) {
        this.getComponentValue("id", values);
        this.getComponentValue("desc", values);
        this.getComponentValue("enabled", values);
        Object comp = this.getComponentByName("_scheduleType");
        if (comp instanceof CCJComboBox) {
            CCJComboBox combobox = (CCJComboBox) comp;
            // The combo's selected item is stored as text under "_scheduleTypeText", a key also
            // listed in addXmltags. The cast assumes the combo holds strings.
            String value = ((String) combobox.getSelectedItem());
            values.put("_scheduleTypeText",  value);
        }
    }

    public void validate(Map values) throws CCException {
        // The cast throws ClassCastException unless the value map is a HashMap.
        Validator validator = new Validator((HashMap) values);
        validator.checkRequired("id");
        validator.checkName("id");
        String managerName = this.manager.getName();
        if (managerName.equals("addreportSchedule")) {
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            String id = manager.getValue("id");
            // The id is trimmed both for the lookup and for the message, so " abc " still collides
            // with an existing "abc". The exception carries the tag name "id".
            if (cc.getReportSchedule(id.trim()) != null) {
                CCException ccex = new CCException("msg.duplicateReportSchedule", id.trim());
                ccex.setTagName("id");
                throw ccex;
            }
        }
        validator.checkDescription("desc");
    }
}
