/*
 * A background thread works through a BroadcastWorkQueue of node ids. For each node not yet
 * initialised, it asks the agent whether the node's service has started. If it has, the thread
 * loads the node's properties, marks the node initialised and repaints the visible server tree. If
 * not, the id goes back on the queue for a later pass. A status message is shown while a node
 * loads and cleared after each pass, and the loop runs until terminate sets the stop flag.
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
	 * volatile, so a terminate call from another thread is seen by the run loop.
	 */
	volatile boolean stop = false;

	private static ServerInfoTask getInstance() {
		task = new ServerInfoTask();
		return task;
	}

	/**
	 * Each call builds a new task, which starts its own thread from the constructor.
	 */
	public static ServerInfoTask getInstance(BroadcastWorkQueue queue) {
		return new ServerInfoTask(queue);
	}

	private ServerInfoTask() {

	}

	private ServerInfoTask(BroadcastWorkQueue queue) {
		this.queue = queue;
		execute();
	}

	public void run() {
		if (queue != null) {
			while (!stop) {
				Object o = queue.peek();
				if (o instanceof String) {
					String nodeId = (String) o;
					CCNode node = cc.getNode(nodeId);
					boolean started = false;
					if (!node.isInit()) {
						try {					
							// A result of 0 or more counts as started. Errors are logged and leave
							// the node unstarted for this pass.
							int j = ControlCenterProxy.getAgent().isNodeServiceStartedOrAll(node.getKey());
							if (j > -1) started = true;
						} catch (Exception e) {
						logger.error(e);
						}
					}
					if (started && !node.isInit()) {
						String msg = rf.getMessageString("msg.gettingServerMsg");
						msg = MessageFormat.format(msg,
								new Object[] { node.getId() });
						status.setAttribute("_ccMessage", msg);
						this.cc.loadNodeProperties(node);
						node.setInit(true);
						updateTree();
					} else
						if (!node.isInit())
							queue.add(o);
				}
				status.setAttribute("_ccMessage", "");
			}
		}
	}

	/**
	 * Interrupts the task last launched this way if it is still alive, then starts a replacement
	 * held in the static field.
	 */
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

	/**
	 * The repaint is posted to the Swing event thread. It targets the nodes tree when display
	 * index 0 is showing, and the groups tree otherwise.
	 */
	private void updateTree() 
	{
	      SwingUtilities.invokeLater(new Runnable() 
	      {
	        public void run()
	        {
	          if (ControlCenterMainApp.getMainApp().getCcPanel().getDisplayedTreeIndex() == 0)
	          {
	        	  ControlCenterMainApp.getMainApp().getCcPanel().getTreeNodes().repaint();
	          }
	          else
	          {
	        	  ControlCenterMainApp.getMainApp().getCcPanel().getTreeGroups().repaint();
	          }
	        }
	      });
	}

}
