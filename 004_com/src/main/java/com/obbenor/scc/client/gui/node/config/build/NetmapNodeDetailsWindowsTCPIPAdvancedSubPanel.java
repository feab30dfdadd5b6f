/*
 * Swing sub-panel for the advanced TCP/IP settings of a Windows netmap node. The constructor uses
 * the resource-supplied row names as this panel's XML tags. setValues refills the appc_mode combo
 * from the first suitable server and then loads each row into its component, getValues copies the
 * rows back, and validate checks required fields and ranges. Entries marked with a non-null
 * _isTemplate value have their required elements disabled and skip the required checks.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNetmapMode;
import com.obbenor.scc.client.proxy.CCNode;

import java.util.ArrayList;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class NetmapNodeDetailsWindowsTCPIPAdvancedSubPanel extends SubPanel
{
  /**
   * Field initializers run after the superclass constructor and before the rest of this
   * constructor body; the names listed here are the component names read by getValues and written
   * by setValues.
   */
  private String[] colNames = this.rf.getStrings(getName() + ".rows");

  public NetmapNodeDetailsWindowsTCPIPAdvancedSubPanel(PanelManager manager)
  {
    super(manager, "nodedetails_wintcpip_adv");
    this.addXmltags = this.colNames;

    if (manager.getValues().get("_isTemplate") != null) {
      disableRequiredElements(null);
    }
  }

  @Override
  public void getValues(Map values)
  {
    for (String col : this.colNames) {
      getComponentValue(col, values);
    }
  }

  @Override
  public void setValues(Map values)
  {
    Object component = this.panel.getComponentByName("appc_mode");
    if ((component instanceof JComboBox)) {
      Object serversValue = this.manager.values.get("servers");
      // The combo is refreshed only when servers is a non-empty String[]; otherwise it keeps the
      // model it already had.
      if (((serversValue instanceof String[])) && (((String[])serversValue).length > 0)) {
        String[] servers = (String[])serversValue;
        for (int i = 0; i < servers.length; i++) {
          CCNode node = this.cc.getNode(servers[i]);
          if ((node != null) &&
            (node.isWindows())) {
            node.getId();
            if (node.getNetmap_mode() != null)
            {
              CCNetmapMode[] modes = (CCNetmapMode[])node.getNetmap_mode().getNodeModes().getChildren().toArray(new CCNetmapMode[0]);

              ArrayList<String> modeList = new ArrayList();
              // The leading empty entry lets the user leave the APPC mode unselected.
              modeList.add("");
              for (int j = 0; j < modes.length; j++) {
                CCNetmapMode mode = modes[j];
                String protocol = mode.getAttribute("protocol");
                if ((protocol != null) && (protocol.equals("APPC"))) {
                  modeList.add(modes[j].getAttribute("name"));
                }
              }
              DefaultComboBoxModel model = new DefaultComboBoxModel(modeList.toArray(new String[0]));
              ((JComboBox)component).setModel(model);
              // Only the first Windows node with a non-null netmap mode list supplies the choices,
              // and any later servers are not examined.
              break;
            }
          }
        }
      }
    }
    // Values are applied after the combo model is replaced, so a stored appc_mode can be selected
    // from the new entries.
    for (String col : this.colNames) {
      setComponentValueNullSafe(col, values);
    }

    setIconAndLabel((String)values.get("name"), null);
  }

  @Override
  public void validate(Map values) throws CCException
  {
    Validator validator = new Validator(values);

    if (values.get("_isTemplate") == null)
    {
      validator.checkRequired("class");
      validator.checkRequired("stretry_attempts");
      validator.checkRequired("ltretry_attempts");
    }

    // The range and format checks below run for templates as well; only the required checks above
    // are skipped for them.
    validator.checkNumber("class", 0, 510);

    validator.checkNumber("stretry_attempts", 0, 255);
    validator.checkTimeInterval("stretry_interval");

    validator.checkNumber("ltretry_attempts", 0, 255);
    validator.checkTimeInterval("ltretry_interval");

    validator.checkString("partner_lu", 8);
  }
}
