/*
 * Handles status events by copying their attributes onto the proxy singleton, reloading the
 * activity settings and, when a main window exists, restarting its automatic refresh of system
 * settings.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.client.gui.ControlCenterMain;

import java.util.Map;

public class ControlCenterStatusEventHandler extends AbstractEventHandler
{
  public ControlCenterStatusEventHandler()
  {
    super("ccStatus");
  }

  @Override
  public void process(Map attribs)
  throws CCException
  {
    assert (attribs != null);

    ControlCenterProxy cc = ControlCenterProxy.getInstance();
    cc.setAttributes(attribs);

    CCActivitySetting.getCCActivitySetting();
    CCActivitySetting.refreshCCActivitySetting();

    // No main window instance may exist, in which case only the proxy and settings are updated.
    if (ControlCenterMain.getMain() != null)
    	ControlCenterMain.getMain().startAutoRefreshSystemSetting();
  }
}
