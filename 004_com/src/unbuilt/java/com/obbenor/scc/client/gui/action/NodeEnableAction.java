/*
 * Re-enables the nodes selected in the discovery panel's node table for admin users. It works only
 * while no discovery is initiated or running, and only when every selected node is disabled.
 * actionPerformed starts a background thread that handles the rows in order. Each node runs as a
 * progress-bar task through a GUITaskManager, and the thread polls once a second until that task
 * is done. A result that is not a Node counts as a failure and asks the user to edit the node and
 * retry, skip it, skip all later failures or stop. As in the disable action, canDoAction must run
 * first to set ndp.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.node.NodeDiscoveryPanel;
import com.obbenor.scc.client.gui.node.NodePropertiesPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCDiscoveryStatus;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNodeObject;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JTable;

public class NodeEnableAction extends BaseAction {

  protected NodeDiscoveryPanel ndp;

  protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
  protected ResourcesFactory rf = ResourcesFactory.getInstance();
  protected CCDiscoveryStatus status = CCDiscoveryStatus.getInstance();

  /**
   * Worker started by actionPerformed; each call creates and starts a new one.
   */
  protected Thread run;

  Object o;
  /**
   * Replaced for every row, so getTask() in the worker always refers to the current node's task.
   */
  GUITaskManager taskManager;

  public NodeEnableAction () {
    super("nodeEnable");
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

    String disinitiated = (String) status.getAttribute("disc_initiated");
    String disrunning = (String) status.getAttribute("disc_running");

    if (disinitiated != null && disinitiated.equals("true")) { return false; }

    if (disrunning != null && disrunning.equals("true")) { return false; }

    boolean canDo = true;

    ndp = (NodeDiscoveryPanel) ControlCenterMainApp.getAttribute("NDP");
    JTable table = ndp.getNodeTable();

    CCObjectTableModel model = (CCObjectTableModel) table.getModel();

    // An empty selection passes the check, and the worker then has no rows to process.
    int[] sels = table.getSelectedRows();

    // every selected node must currently be disabled
    for (int i = 0; i < sels.length; i++) {
      CCObject object = model.getObject(sels[i]);
      if (object.isEnabled()) {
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

    // The work runs off the event thread, so the one-second polling below does not block the
    // interface while a task runs.
    run = new Thread() {

      @Override
      public void run () {

        CCObjectTableModel model;
        JTable table;

        table = ndp.getNodeTable();

        if (table != null) { // just to make sure..

          model = (CCObjectTableModel) table.getModel();
          Node node;

          // Selected rows are read once when the thread starts, so later selection changes do not
          // affect this pass.
          int[] sels = table.getSelectedRows();
          // newNode and newNodeRow keep the node edited in the properties dialog and its loop
          // index. skipAll turns true once the user chooses to skip all further failures.
          Node newNode = null;
          int newNodeRow = -1;
          boolean skipAll = false;
          HashMap param;
          for (int i = 0; i < sels.length; i++) {
            // Rows with no object in the model are passed over without a prompt.
            if (model.getObject(sels[i]) != null) {
              node = ((CCNodeObject) model.getObject(sels[i])).getNode();

              try {
                param = new HashMap();
                param.put("node", node);
                // cI and l carry the 1-based position and the total count, so for the second of
                // three rows they are "2" and "3".
                param.put("cI", "" + (i + 1));
                param.put("l", "" + sels.length);
                taskManager = new GUITaskManager(0);
                ControlCenterMainApp mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
                Object d = ControlCenterMainApp.getAttribute("discovery");
                // The progress dialog is parented on the stored discovery dialog when there is
                // one, otherwise on the main window.
                if (d instanceof JDialog) {
                  o = taskManager.runProgressBarTask(((JDialog) d), 4, param, rf
                      .getString("explorer.enable.title"));
                } else {
                  o = taskManager.runProgressBarTask(ControlCenterMain.getMainApp(), 4, param, rf
                      .getString("explorer.enable.title"));
                }
                // wait for the task to complete
                while (taskManager == null || !taskManager.getTask().done()) {

                  try {
                    // Polls once a second; an interrupt or other exception is ignored and polling
                    // goes on.
                    Thread.sleep(1000);
                  } catch (Exception ex) { // just to capture weird exceptions
                  }
                }

                // get the task status
                if (taskManager.getTask().done()) {
                  o = taskManager.getO();
                }
                // A result that is not a Node is turned into a CCException, so it takes the same
                // failure path as an agent error.
                if (!(o instanceof Node)) { throw CCException.create(""); }
                // On success the run-discovery button is enabled and the panel is told that an
                // enable took place.
                ndp.setRunDiscoveryBttnState(true);
                ndp.setAfterEnable(true);
              } catch (CCException ex) {
                // Once skip all was chosen, later failures are passed over without prompting.
                if (skipAll) {
                  continue;
                } else {
                  // The prompt names the node by its service id, or by its host name when the id
                  // is null or empty.
                  String serviceId = node.getServiceId() != null && node.getServiceId().length() > 0 ? node.getServiceId() : node.getHostName();
                  int show;
                  CCMessageDialog msg = new CCMessageDialog(ControlCenterMain.getMainApp(), "msg.reconfigureExplorerNode", 0);
                  msg.setMessage("msg.reconfigureExplorerNode.text", serviceId);
                  show = msg.show();
                  // Choice 0 opens the properties editor, 1 skips this node, 2 skips this and
                  // every later failure, and 3 ends the whole worker thread.
                  if (show == 0) {

                    final CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);

                    NodePropertiesPanel panel;
                    // newNode is shown instead of the failing node only when it was set for this
                    // same row.
                    if (newNode != null && newNodeRow == i) {
                      panel = new NodePropertiesPanel(newNode, dialog);
                    } else {
                      panel = new NodePropertiesPanel(node, dialog);
                    }

                    dialog.getContentPane().add(panel.getPanel(), BorderLayout.CENTER);
                    dialog.setTitle(rf.getString("explorer.node.title"));
                    dialog.pack();

                    dialog.setResizable(false);
                    dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());

                    dialog.setVisible(true);
                    Node oldNode = node;
                    // The edited node is kept with its row index. If this row fails again, the
                    // next properties dialog opens on it instead of on the model's node.
                    newNode = panel.getServerInfo().getNode();
                    newNodeRow = i;
                    // retry the same node unless the dialog was closed
                    if (!panel.getClosePressed())
                      i--;
                  } else if (show == 1) {
                    continue;
                  } else if (show == 2) {
                    skipAll = true;
                  } else if (show == 3) {
                    return;
                  }
                }
              }
            }
          }
        }
      }
    };
    // actionPerformed returns at once; results show up through the progress dialogs and the panel
    // updates.
    run.start();
  }

}
