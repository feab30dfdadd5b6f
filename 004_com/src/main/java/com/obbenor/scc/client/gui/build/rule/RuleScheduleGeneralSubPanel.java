/*
 * Edits the general fields of a rule schedule (id, description, enabled flag and a read-only
 * schedule type) by moving them between the shared values map and the Swing components. init locks
 * the type combo and sets up length filters, setValues fills the fields and the panel label,
 * getValues copies them back, and validate checks them before a save.
 */
package com.obbenor.scc.client.gui.build.rule;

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

public class RuleScheduleGeneralSubPanel extends SubPanel {


    public RuleScheduleGeneralSubPanel(PanelManager manager) {
        super(manager, "general");
        // These keys match the entries that setValues and getValues handle; "_scheduleTypeText" is
        // written only by getValues, from the combo.
        addXmltags = new String[]{"_scheduleTypeText", "id", "desc", "enabled"};
    }

    public void init() {
        super.init();
        Object comp = this.getComponentByName("_scheduleType");
        if (comp instanceof CCJComboBox) {
            CCJComboBox combo = (CCJComboBox) comp;
            // The schedule type is shown but cannot be changed, because the combo is neither
            // editable nor enabled.
            combo.setEditable(false);
            combo.setEnabled(false);
        }

        Object idComp = this.panel.getComponentByName("id");
        if (idComp instanceof JTextField) {
            // Document filters of 50 and 255 are installed on id and desc; the cast requires the
            // field's document to be an AbstractDocument.
            JTextField name = (JTextField) idComp;
            ((AbstractDocument) name.getDocument()).setDocumentFilter(new DocumentSizeFilter(50));
        }

        Object descComp = this.panel.getComponentByName("desc");
        if (descComp instanceof JTextField) {
            JTextField desc = (JTextField) descComp;
            ((AbstractDocument) desc.getDocument()).setDocumentFilter(new DocumentSizeFilter(255));
        }
    }

    public void setValues(Map values) {
        setComponentValue("id", values);
        setComponentValue("desc", values);
        setComponentValue("enabled", values);
        // Update managers such as "updateRuleSchedule" lock the id, which names the schedule being
        // changed.
        if (manager.getName().startsWith("update")) {
            JTextField text = (JTextField) getComponentByName("id");
            text.setEditable(false);
        }


        String labelId = (String) values.get("id");
        String iconId = (String) values.get("_type");
        setIconAndLabel(labelId, iconId);
    }

    public void getValues(Map values) {
        getComponentValue("id", values);
        getComponentValue("desc", values);
        getComponentValue("enabled", values);

        Object comp = this.getComponentByName("_scheduleType");
        if (comp instanceof CCJComboBox) {
            CCJComboBox combobox = (CCJComboBox) comp;
            String value = (String) combobox.getSelectedItem();
            // The selected type text goes under "_scheduleTypeText"; an empty selection stores
            // null.
            values.put("_scheduleTypeText", value);
        }
    }

    public void validate(Map values) throws CCException {
        // Validate parms
        Validator validator = new Validator((HashMap) values);
        validator.checkRequired("id");

        validator.checkName("id");
        String managerName = manager.getName();
        // Only when adding is the id taken from the manager and looked up through the proxy; an
        // existing schedule raises msg.duplicateRuleScheduleName tied to the "id" field.
        if (managerName.equals("addRuleSchedule")) {
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            String ruleScheduleId = manager.getValue("id");
            if (cc.getRuleSchedule(ruleScheduleId) != null) {
                CCException ccex = new CCException("msg.duplicateRuleScheduleName", ruleScheduleId);
                ccex.setTagName("id");
                throw ccex;
            }
        }
        validator.checkDescription("desc");
    }

}
