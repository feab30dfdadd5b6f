/*
 * Collects the high, medium, low and zero alert severity flags, and allows the zero option only
 * when the earlier alert type step stored deleted alerts as "true".
 */
package com.obbenor.scc.client.gui.build;

import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class ReportsAlertSeveritySubPanel extends SubPanel {
    public ReportsAlertSeveritySubPanel(PanelManager manager) {
        super(manager, "alertseverity");
        addXmltags = new String[] { "high", "medium", "low", "zero" };
    }

    public void setValues(Map values) {
        Object o = panel.getComponentByName("zero");
        if (o instanceof JComponent) {
            JCheckBox zero = (JCheckBox)o;
            // Otherwise zero is unchecked as well as disabled, so getValues records it as not
            // selected.
            if (manager.getValues().get("deletedalerts")!=null && manager.getValues().get("deletedalerts").equals("true"))
                zero.setEnabled(true);
            else {
                zero.setSelected(false);
                zero.setEnabled(false);
            }
        }
        // The step's label and icon come from the "id" and "_type" entries of the passed map.
        String id = (String) values.get("id");
        String icon = (String) values.get("_type");
        this.setIconAndLabel(id, icon);
    }

    public void getValues(Map values) {
        getComponentValue("high", values);
        getComponentValue("medium", values);
        getComponentValue("low", values);
        getComponentValue("zero", values);
    }
}
