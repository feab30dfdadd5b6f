/*
 * Opens the node discovery panel in a dialog centred on the main window, for admin users. The
 * dialog's dispose override removes the panel from the discovery status listeners, so a closed
 * dialog stops receiving status updates. The dialog is stored in the main app attributes under
 * "discovery" before it is shown. The enable action reads it from there to parent its progress
 * dialogs.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.node.NodeDiscoveryPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCDiscoveryStatus;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

public class NodeDiscoveryAction extends BaseAction {

  protected ResourcesFactory rf = ResourcesFactory.getInstance();

  public NodeDiscoveryAction () {
    super("nodeDiscovery");
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.obbenor.scc.client.gui.action.BaseAction#isAllowed()
   */
  @Override
  public boolean isAllowed () {
    return ControlCenterProxy.getInstance().getUser().isUserAdmin();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.obbenor.scc.client.gui.action.BaseAction#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed (ActionEvent e) {

    if (!isAllowed() || !canDoAction()) { return; }

    final NodeDiscoveryPanel p = new NodeDiscoveryPanel();

    final CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true) {

      @Override
      public void dispose () {
        // The listener is removed before the dialog is torn down, while the panel is still valid.
        CCDiscoveryStatus.getInstance().removeListener(p);
        super.dispose();
      }
    };

    p.setDialog(dialog);

    // A fixed size of 750 by 450 is set instead of packing the dialog to its content.
    dialog.setSize(new Dimension(750, 450));
    dialog.setTitle(rf.getString("discovery.title"));
    dialog.getContentPane().add(p, BorderLayout.CENTER);
    dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());

    ControlCenterMainApp mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();

    // Must happen before setVisible so that actions started from inside the dialog can find it.
    ControlCenterMainApp.setAttribute("discovery", dialog);

    dialog.setVisible(true);
  }

}
