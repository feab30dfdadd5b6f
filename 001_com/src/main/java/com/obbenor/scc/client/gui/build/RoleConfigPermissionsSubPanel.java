/*
 * Shows six role configuration permissions as radio-button groups and requires every one of them
 * to be answered. init seeds defaults for autorefresh and consoleTimeout in the manager's shared
 * values map.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.HashMap;
import java.util.Map;

/**
 * @see SubPanel
 */
public class RoleConfigPermissionsSubPanel extends SubPanel {

  /**
   * Tags read and written through the radio buttons; addXmltags holds the same names with an
   * underscore prefix.
   */
  String xmltags[] = new String[] { "templates", "netmap", "initparms", "userproxy", "functionalauth", "secureplus" };

  public RoleConfigPermissionsSubPanel(PanelManager manager) {
    super(manager, "configpermissions", "role");

    addXmltags = new String[] { "_templates", "_netmap", "_initparms", "_userproxy", "_functionalauth", "_secureplus" };
  }

  public void init() {
    super.init();

    String ar = (String)manager.values.get("autorefresh");
    if (ar == null) {
      manager.values.put("autorefresh", "arview");
    }

    String ct = (String)manager.values.get("consoleTimeout");
    if (ct == null) {
      manager.values.put("consoleTimeout", "usesysset");
    }
  }

  public void validate(Map values) throws CCException {
    // The cast requires the values map to be a HashMap.
    Validator validator = new Validator((HashMap)values);
    validator.checkRequired("templates");
    validator.checkRequired("netmap");
    validator.checkRequired("initparms");
    validator.checkRequired("userproxy");
    validator.checkRequired("functionalauth");
    validator.checkRequired("secureplus");
  }

  public void setValues(Map values) {
    for (int i=0; i<xmltags.length; i++) {
      Object value = values.get(xmltags[i]);
      setRadioButton(xmltags[i], value);
    }
    String roleId = (String) values.get("roleId");
    setIconAndLabel(roleId, "");
  }

  public void getValues(Map values) {
    for (int i=0; i<xmltags.length; i++) {
      getRadioButton(xmltags[i], values);
    }
  }
}
