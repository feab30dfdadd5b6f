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
import com.obbenor.scc.common.i18n.EngineMessage;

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
	protected Thread run;
	Object o;
	GUITaskManager taskManager;

	public NodeEnableAction() {
		super("nodeEnable");
	}

	public boolean isAllowed() {
		return ControlCenterProxy.getInstance().getUser().isUserAdmin();
	}

	/**
	 * Enabling needs both discovery flags to be unset or not "true", and no selected row may
	 * already be enabled. An empty selection passes.
	 */
	public boolean canDoAction() {

		// nothing can be enabled while discovery is initiated or running;
		// otherwise none of the selected nodes may already be enabled.
		String disinitiated = status.getAttribute("disc_initiated");
		String disrunning = status.getAttribute("disc_running");
		if (disinitiated != null && disinitiated.equals("true"))
			return false; // don't allow any more nodes to be enabled
						  // disc in progress
		if (disrunning != null && disrunning.equals("true"))
			return false; // don't allow any more nodes to be enabled
						  // disc in progress
		boolean canDo = true;

		// The panel registered under "NDP" is kept in ndp for the worker thread below.
		ndp = (NodeDiscoveryPanel) ControlCenterMainApp
				.getAttribute("NDP");
		JTable table = ndp.getNodeTable();
		CCObjectTableModel model = (CCObjectTableModel) table.getModel();
		int[] sels = table.getSelectedRows();
		for (int i = 0; i < sels.length; i++) {
			CCObject object = model.getObject(sels[i]);
			// make sure all servers are not already enabled
			if (object.isEnabled()) {
				canDo = false;
				break;
			}
		}

		return canDo;
	}

	public void actionPerformed(ActionEvent e) {
		if (!isAllowed() || !canDoAction())
			return;

		// The work runs on its own thread because it polls with one-second sleeps and waits on a
		// dialog after each failed row.
		run = new Thread() {
			public void run() {
				JTable table = ndp.getNodeTable();
				if (table != null) {
					CCObjectTableModel model = (CCObjectTableModel) table
							.getModel();
					int[] sels = table.getSelectedRows();
					boolean skipAll = false;
					Node newNode = null;
					int newNodeRow = -1;
					for (int i = 0; i < sels.length; i++) {
						if (model.getObject(sels[i]) != null) {
							// here we are checking to see if the domain node being
							// enabled is in an error state and if yes
							// then allow the user to edit the node data.
							Node node = ((CCNodeObject) model.getObject(sels[i]))
									.getNode();
							try {
								HashMap param = new HashMap();
								// send the node and log count
								param.put("node", node);
								param.put("cI", "" + (i+1));
								param.put("l", "" + (sels.length));
								// A fresh task manager is created for every selected row.
								taskManager = new GUITaskManager(0);
								ControlCenterMainApp mainApp =(ControlCenterMainApp) ControlCenterMain.getMainApp();
								Object d = mainApp.getAttribute("discovery");
								// The progress bar is parented to the discovery dialog when one is
								// registered, and to the main window otherwise.
								if(d instanceof JDialog) {
									o = taskManager.runProgressBarTask( (JDialog)d, 
											4, 
											param, rf.getString("explorer.enable.title") );
								}else{
									o = taskManager.runProgressBarTask( ControlCenterMain.getMainApp(), 
											4, 
											param, rf.getString("explorer.enable.title") );
								}
								// Polls once a second until the task reports done. Interruptions
								// are ignored.
								while (taskManager == null || !taskManager.getTask().done()) {
									try {
										run.sleep(1000);
									} catch (Exception e) { }
								};
								
								if (taskManager.getTask().done()) {
									o = taskManager.getO();
								}
								
								// Any result that is not a Node counts as failure and is routed to
								// the error prompt through CCException.
								if (!(o instanceof Node)) {
									throw CCException.create("");
								}
								ndp.setRunDiscoveryBttnState(true);
								ndp.setAfterEnable(true);
							} catch (CCException ex) {
								// Once the user has chosen to skip all, later failures are passed
								// over without a prompt.
								if (!skipAll) {
									String serviceId = (node.getServiceId() != null && node.getServiceId().length() > 0) ? node.getServiceId() : node.getHostName();
									CCMessageDialog msg = new CCMessageDialog(
											ControlCenterMain.getMainApp(),
											"msg.reconfigureExplorerNode",
											0);
									Node errorNode = ((CCNodeObject)model.getObject(sels[i])).getNode();
									// If the node has no message yet, it is re-read up to two more
									// times, one second apart, so a reason that arrives late can
									// still be shown.
									if (errorNode !=null && errorNode.getMessage() == null) {
										for (int j = 0; j < 2; j++) {
											try {
												run.sleep(1000);
												errorNode = ((CCNodeObject)model.getObject(sels[i])).getNode();
												if (errorNode !=null && errorNode.getMessage() != null)
													break;
											} catch (Exception e) { }
										}
									}
									// This generic reason is used when the node never supplies a
									// message.
									String reason = rf.getMessageString("msg.explorerUnknownNodeError.text");
									EngineMessage nodeMsg = null;
									if (errorNode != null) {
										nodeMsg = errorNode.getMessage();
										if (nodeMsg != null)
										    reason = nodeMsg.toString();
									}
									msg.setMessage("msg.reconfigureExplorerNode.text", serviceId, reason);
									int show = msg.show();
									// Choice 0 opens the editor, 2 suppresses all later prompts,
									// and 3 ends the whole run. Any other choice moves on to the
									// next row.
									if (show == 0) {

										NodePropertiesPanel panel = null;
										CCDialog dialog = new CCDialog(
												ControlCenterMain.getMainApp(), true);
										// After an edit, newNode holds that row's edited node, so
										// a later edit of the same row starts from it rather than
										// from the table's node.
										if (newNode != null && newNodeRow == i)
											panel = new NodePropertiesPanel(newNode, dialog);
										else
											panel = new NodePropertiesPanel(node, dialog);
										dialog.getContentPane().add(panel.getPanel(),BorderLayout.CENTER);
										dialog.setTitle(rf.getString("explorer.node.title"));
										dialog.pack();
										dialog.setResizable(false);
										dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
										dialog.setVisible(true);
										
										// even if the user does not save the changes, keep the
										// edited node so the next attempt uses the current ep info.
										Node oldNode = node;
										newNode = panel.getServerInfo().getNode();
										newNodeRow = i;
										// Unless the dialog was closed, the same row is tried
										// again on the next pass.
										if (! panel.getClosePressed())
											i--;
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
		run.start();
	}
}
