/*
 * Hosts the property dialog for an existing netmap mode, with a details step followed by a summary
 * step, working on the object's attribute map. On save, a non-template mode opens a job-submission
 * dialog. A template is instead turned into a config object and sent directly to the agent as a
 * template update.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.node.config.util.NodeConfigSubmitJobDialog;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNetmapMode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.ConfigObject;

import java.util.HashMap;
import java.util.Map;

public class NetmapModePropertiesManager extends NodeConfigPropertiesManager
{
  private static final ResourcesFactory rf = ResourcesFactory.getInstance();

  private CCObject ccObj;

  public NetmapModePropertiesManager(CCDialog dialog, CCObject ccObj)
  {
    super("netmapmode", dialog, ccObj.getAttributes(),1);
    // ccObj is kept so that doSave can build the template config object from it.
    this.ccObj = ccObj;
    setTitle(rf.getString("modeproperties.title"));
  }

  protected void createSubPanels()
  {
    addSubPanel(new NetmapModeDetailsSubPanel(this));
    addSubPanel(new ConfirmSubPanel(this, rf.getString("summary.title")));
  }

  public void doSave(Map values) throws CCException
  {
    boolean isTemplate = getValues().get("_isTemplate") != null;
    if (!isTemplate)
    {
      // Non-template modes are submitted as a node job
      NodeConfigSubmitJobDialog jobDialog = new NodeConfigSubmitJobDialog(this);
      jobDialog.setTitle(getTitle());
      jobDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
      jobDialog.pack();
      jobDialog.setVisible(true);
    }
    else
    {
      // The template path uses the values map passed in, combined with ccObj, and submits no job.
      ConfigObject co = CCNetmapMode.getConfigObject((HashMap) values,ccObj);
      ControlCenterProxy.getAgent().updateTemplate(co);
    }
  }

}
