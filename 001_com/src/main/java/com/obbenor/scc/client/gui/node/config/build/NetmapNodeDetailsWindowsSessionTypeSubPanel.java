/*
 * Session-type step for a Windows netmap node, where only the combo listener does real work. When
 * one of seven listed protocol combinations is picked, it stores the choice in the manager's
 * values, notifies the manager, and copies the saved UDT33 address and port back into their live
 * keys. getValues and setValues do nothing, and validate only requires that "sessiontype" be set.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;

public class NetmapNodeDetailsWindowsSessionTypeSubPanel extends SubPanel {

  public NetmapNodeDetailsWindowsSessionTypeSubPanel(PanelManager manager) {
    super(manager, "nodedetails_win_sessiontype");
  }

  @Override
  public void init() {
    super.init();
    // set up combo box listeners
    Object o;
    o = panel.getComponentByName("sessiontype");
    if (o instanceof JComboBox) {
      final JComboBox box = (JComboBox) o;
      // Any choice outside the seven listed combinations, including null, is ignored and nothing
      // is stored.
      box.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          String sel = (String) box.getSelectedItem();
          if (sel != null
              && (sel.equals("TCP/IP") || sel.equals("APPC") || sel.equals("UDT33") || sel.equals("APPC and TCP/IP") || sel.equals("APPC and UDT33")
                  || sel.equals("TCP/IP and UDT33") || sel.equals("APPC and TCP/IP and UDT33"))) {

            manager.values.put("sessiontype", sel);
            manager.onItemChanged();
            // These copies happen after onItemChanged, so that call still sees the earlier
            // udt33_address and udt33_port values.
            manager.values.put("udt33_address", manager.values.get("_udt33_address"));
            manager.values.put("udt33_port", manager.values.get("_udt33_port"));

          }
        }
      });
    }
  }

  @Override
  public String getTitle() {
    return "   " + super.getTitle();
  }

  @Override
  public void getValues(Map values) {

  }

  @Override
  public void setValues(Map values) {

  }

  @Override
  public void validate(Map values) throws CCException {
    Validator validator = new Validator((HashMap) values);
    validator.checkRequired("sessiontype");
  }
}
