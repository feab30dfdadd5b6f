/*
 * Background thread that, every 50 ms, looks at the next node id on a BroadcastWorkQueue and loads
 * that node's configuration once its node service is reported started. Nodes not yet started are
 * put back on the queue for a later pass, and each loaded node triggers a repaint of the visible
 * tree on the Swing event thread. The loop runs until terminate sets the stop flag.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.text.MessageFormat;

import javax.swing.SwingUtilities;

public class ServerInfoTask extends Thread implements Constants {

	ControlCenterProxy cc = ControlCenterProxy.getInstance();
	CCStatus status = CCStatus.getCCStatus();
	protected ResourcesFactory rf = ResourcesFactory.getInstance();
	private static final Logger logger = Logger.Factory.getLogger(ServerInfoTask.class);
	static Object lock = new Object();
	static ServerInfoTask task;
	
	BroadcastWorkQueue queue = null;
	/**
	 * Volatile, so a terminate call from another thread is seen by the loop, which exits after
	 * finishing its current pass.
	 */
	volatile boolean stop = false;
	
	private static ServerInfoTask getInstance() {
		task = new ServerInfoTask();
		return task;
	}

	public static ServerInfoTask getInstance(BroadcastWorkQueue queue) {
		return new ServerInfoTask(queue);
	}
	
	private ServerInfoTask() {}
	private ServerInfoTask(BroadcastWorkQueue queue) {
		this.queue = queue;
		// The queue constructor starts the thread itself, so callers of getInstance(queue) must
		// not call start again; a second start throws.
		execute();
	}
	
	@Override
	public void run() {
		if (queue != null) {
			while(!stop) {

				try {
					Thread.sleep(50);
				} catch (InterruptedException ex) {
				}
				Object o = queue.peek();
				if (o instanceof String) {
					String nodeId = (String)o;
					CCNode node = this.cc.getNode(nodeId);
					boolean started = false;
					
					if (!node.isInit()) {
						try {
							int j = ControlCenterProxy.getAgent().isNodeServiceStartedOrAll(node.getKey());
							// Any non-negative result counts as started; -1 or an exception leaves
							// the node to be retried. Errors carrying CCNS052E are logged only as
							// warnings.
							if (j > -1)
								started = true;
						} catch (Exception ex) {
							String msg = ex.getMessage();
							if (msg != null && msg.contains("CCNS052E")) {
								logger.warn(msg);
							} else {
								logger.error(ex);
							}
						}
					}								
					
					if (started && !node.isInit()) {
						String msg = rf.getMessageString("msg.gettingServerMsg");
						msg = MessageFormat.format(msg, node.getId());			
						status.setAttribute("_ccMessage", msg);

						// Get configuration data for the nodes
						cc.loadNodeProperties(node);
						node.setInit(true);

						updateTree();
						
					} else if (!node.isInit()) {
						queue.add(o);
					}
				}
				// Clears the status message on every pass, including right after a load.
				status.setAttribute("_ccMessage", "");
			}
		}
	}

	public static void launch() {
		if (task != null && task.isAlive()) {
			task.interrupt();
		}
		getInstance().start();
	}
	
	protected void execute() {
		start();
	}

	public void terminate() {
		stop = true;
	}

	private void updateTree () {
		SwingUtilities.invokeLater(new Runnable() {
		    @Override
			public void run() {
				// index 0 is the node tree
				if (ControlCenterMainApp.getMainApp().getCcPanel().getDisplayedTreeIndex() == 0) {
					ControlCenterMainApp.getMainApp().getCcPanel().getTreeNodes().repaint();
				}  else {
					ControlCenterMainApp.getMainApp().getCcPanel().getTreeGroups().repaint();				
				}		    	
		    }
		}); 
		
	}
	
}
