/*
 * Disables the nodes selected in the discovery panel's node table, for admin users only, and only
 * while no discovery is initiated or running. canDoAction looks up the panel stored under "NDP" in
 * the main app attributes and keeps it in ndp. actionPerformed calls canDoAction first, so ndp is
 * set before it is read. Each selected node is disabled on the agent one at a time, and an agent
 * error shows an error dialog. The rows that succeeded are then handed to the panel to update its
 * discovery button.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.node.NodeDiscoveryPanel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCDiscoveryStatus;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNodeObject;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;

public class NodeDisableAction extends BaseAction {

  /**
   * Set by canDoAction; actionPerformed depends on that call having run first.
   */
  protected NodeDiscoveryPanel ndp;

  protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
  protected ResourcesFactory rf = ResourcesFactory.getInstance();
  protected CCDiscoveryStatus status = CCDiscoveryStatus.getInstance();

  public NodeDisableAction () {
    super("nodeDisable");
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
   * @see com.obbenor.scc.client.gui.action.BaseAction#canDoAction()
   */
  @Override
  public boolean canDoAction () {

    String disinitiated = status.getAttribute("disc_initiated");
    String disrunning = status.getAttribute("disc_running");

    // The discovery flags are strings, and only the exact value "true" blocks the action; a
    // missing flag counts as not set.
    if (disinitiated != null && disinitiated.equals("true")) { return false; }

    if (disrunning != null && disrunning.equals("true")) { return false; }

    boolean canDo = true;

    ndp = (NodeDiscoveryPanel) ControlCenterMainApp.getAttribute("NDP");
    JTable table = ndp.getNodeTable();

    CCObjectTableModel model = (CCObjectTableModel) table.getModel();

    // With no rows selected the loop does not run, and the action is allowed.
    int[] sels = table.getSelectedRows();

    // every selected node must currently be enabled
    for (int i = 0; i < sels.length; i++) {
      // One selected node that is already disabled is enough to refuse the whole action.
      CCObject object = model.getObject(sels[i]);
      if (!object.isEnabled()) {
        canDo = false;
        break;
      }
    }

    return canDo;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.obbenor.scc.client.gui.action.BaseAction#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed (ActionEvent e) {

    if (!isAllowed() || !canDoAction()) { return; }

    List objList;
    CCObjectTableModel model;
    JTable table;

    table = ndp.getNodeTable();

    if (table != null) { // just to make sure..

      model = (CCObjectTableModel) table.getModel();
      // Only rows the agent accepted are collected, so failed nodes are left out of the button
      // update.
      objList = new ArrayList();
      Node node;

      int[] sels = table.getSelectedRows();
      for (int i = 0; i < sels.length; i++) {

        node = ((CCNodeObject) model.getObject(sels[i])).getNode();

        try {
          cc.getAgent().setExplorerNodeEnabled(node.getId(), false);
          objList.add(model.getObject(sels[i]));
        } catch (CCException ex) {
          // A failing node does not stop the loop; the remaining selected rows are still processed
          // and each failure gets its own dialog.
          CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(), ex.getMessage(), ex.getFullMsg(), rf.getString("error.title"),
              JOptionPane.ERROR_MESSAGE);
        }

      }
      ndp.checkThenUpdateDiscoveryBttnStateIgnoreObjects(objList.toArray());
    }
  }

}
