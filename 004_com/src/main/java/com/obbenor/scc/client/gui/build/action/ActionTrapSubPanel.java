/*
 * Page registered under "action.trap" whose setValues and getValues are empty, so it neither shows
 * nor collects any value.
 */
package com.obbenor.scc.client.gui.build.action;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;

import java.util.Map;

@SuppressWarnings("all")
public class ActionTrapSubPanel extends SubPanel {
  public ActionTrapSubPanel(PanelManager manager) {
    super(manager, "action.trap");
  }

  public void setValues(Map values) {
  }

  public void getValues(Map values) {
  }
}
