/*
 * Shows and collects the alert severity chosen in the "alert" combo box. Both setValues and
 * getValues also store the selected item's text under "_alertSeverityText", which is empty when
 * the combo is absent.
 */
package com.obbenor.scc.client.gui.build.action;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;

import java.util.Map;

import javax.swing.JComboBox;

public class AlertSeveritySubPanel extends SubPanel {

  public AlertSeveritySubPanel(PanelManager manager) {
    super(manager, "alert");
    addXmltags = new String[] { "_alertSeverityText" };
  }

  public void setValues(Map values) {
    setComponentValue("alert", values);

    JComboBox combo = (JComboBox) getComponentByName("alert");
    // Read after setComponentValue, so the text matches the severity just loaded.
    String value = combo != null ? (String) combo.getSelectedItem() : "";
    values.put("_alertSeverityText", value);

    // The returned name is unused.
    manager.getName();
    String labelId = (String)values.get("id");
    String iconId = (String)values.get("_type");
    setIconAndLabel(labelId, iconId);

  }

  public void getValues(Map values) {
    getComponentValue("alert", values);

    JComboBox combo = (JComboBox) getComponentByName("alert");
    String value = combo != null ? (String) combo.getSelectedItem() : "";
    // This recomputes the text so it follows the user's latest choice.
    values.put("_alertSeverityText", value);
  }
}
