package com.obbenor.scc.client.gui.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCStatus;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

/**
 * Utility class for GUI reconnect and engine initialization checks.
 */

public class GUIConnectionUtils implements Constants {
	private static final Logger   logger           = Logger.Factory.getLogger(GUIConnectionUtils.class);

	private static CCJPanel panel;

	public static final int WAIT_SECS = 5;

	private static ResourcesFactory rf = ResourcesFactory.getInstance();

	/**
	 * Guards against a second reconnect worker: set by the synchronized starter and cleared by the
	 * worker once its task ends.
	 */
	private static boolean runningReconnect = false;
	private static boolean runningInit = false;

	/**
	 * Set outside this class. When it is true after a task ends, the worker shows the reconnection
	 * dialog and then resets it.
	 */
	public static boolean loginError = false;

	/**
	 * Recorded when a reconnect or init-check worker starts, and shown in the engine init dialog.
	 */
	private static String disconnectTime;

	private static boolean engineInitedAtLogonTime = true;
	/**
	 * Replaced on every buildReconnectionDialog call and passed to cc.reconnect. It is null until
	 * the first dialog is built.
	 */
	private static EngineListTable epTable;  //need for stable retry table

	// Method to run reconnection GUI repeatedly
	public static synchronized void runReconnectGUI(final Component c){

		//if already running then return
		if (!getRunningReconnect()) 
		{
			//set flag to show thread has started
			setRunningReconnect(true);


			// The task runs on this thread. The synchronized method only guards the flag check and
			// set, so it returns right after start.
			Thread run = new Thread(){

				@Override
				public void run(){
					try
					{
						//record time of disconnect
						disconnectTime = CCFormatUtil.getAltPreferredDateTime(System.currentTimeMillis());

						// Run initial check
						Object o = null;
						ControlCenterProxy cc = ControlCenterProxy.getInstance();

						HashMap param = new HashMap();  //all the parameters needed by proxyloadstatetask

						param.put("guiReconnect","1");

						param.put("cancelandexit","1");

						cc.setLogonStatusTitle("msg.reconnect.connectionLost");

						//run the task here (task 12: auto reconnect)
						GUITaskManager taskManager = new GUITaskManager(0);

						o = taskManager.runProgressBarTask(c,12,param,
								rf.getMessageString("msg.reconnect.connectionLost"),"1");


						//wait until  common task is done or reconnect restarts engine checks
						while ((taskManager == null || !taskManager.getTask().done()) && (!getRunningInit())) {
							// The wait also ends once an engine init check is running (runningInit
							// is set by runEngineInitCheckGUI), so this worker stops polling then.
							try {
								sleep(1000);
							} catch ( Exception ex) {
							}
						}

						// Collect the task result if it finished.
						if (taskManager.getTask().done()) {
							// Only a finished task yields a result. If the loop ended because an
							// init check started, o keeps the value from runProgressBarTask.
							o = taskManager.getO();
						}

						//if intial check end then set flag to notify
						setRunningReconnect(false);

						//check login error flag

						if ( loginError == true  )
						{
							//call retry GUI here
							JDialog dialog = buildReconnectionDialog(c,null);
							// runningReconnect is already false here, so session checks resume and
							// a new reconnect can start while this dialog is open.
							dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
							dialog.setResizable(false);
							dialog.pack();
							// loginError is reset only after setVisible returns.
							dialog.setVisible(true);

							//reset loginError here
							loginError = false;

						}


					}
					catch (Exception ex)
					{
						// Clear the flag so that later calls can start a new reconnect.
						logger.error(ex);
						setRunningReconnect(false);
					}
				}
			};


			run.start();

		} //end of if engine not started


	} //end of method runReconnectGUI

	/**
	 * Same pattern as runReconnectGUI, using task 23. It adds "engineInit" and "cancelandexit" to
	 * the caller's map, so param must be mutable and the caller sees these keys.
	 */
	public static synchronized void runEngineInitCheckGUI(final Component c, final HashMap param){

		//if already running then return
		if (!getRunningInit()) 
		{
			//set flag to show thread has started
			setRunningInit(true);


			Thread run = new Thread(){

				@Override
				public void run(){
					try
					{
						//record time of disconnect
						disconnectTime = CCFormatUtil.getAltPreferredDateTime(System.currentTimeMillis());

						// Run initial check
						Object o = null;
						ControlCenterProxy cc = ControlCenterProxy.getInstance();

						param.put("engineInit","1");

						param.put("cancelandexit","1");

						cc.setLogonStatusTitle("msg.initcheck.attempt");

						//run the task here (task 23: auto engine init check)
						GUITaskManager taskManager = new GUITaskManager(0);

						o = taskManager.runProgressBarTask(c,23,param,
								rf.getMessageString("msg.initcheck.attempt"),"1");


						//wait until common task is done
						while ((taskManager == null || !taskManager.getTask().done()) ) {
							try {
								// Unlike the reconnect worker, this wait ends only when the task
								// is done.
								sleep(1000);
							} catch ( Exception ex) {
							}
						}

						// Collect the task result if it finished.
						if (taskManager.getTask().done()) {
							o = taskManager.getO();
						}

						//if intial check end then set flag to notify
						setRunningInit(false);

						//check login error flag

						if ( loginError == true  )
						{
							//call retry GUI here
							JDialog dialog = buildReconnectionDialog(c,null);
							dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
							dialog.setResizable(false);
							dialog.pack();
							dialog.setVisible(true);

							//reset loginError here
							loginError = false;

						}


					}
					catch (Exception e)
					{
						logger.error(e);
						setRunningInit(false);
					}
				}
			};


			run.start();

		} //end of if engine not started


	} //end of method runEngineInitGUI

	/**
	 * Logs off, then reconnects the same user with the current event processors and the retry
	 * table. It then re-registers the session and restarts engine checks and auto refresh.
	 * Exceptions from logoff, reconnect or the agent propagate.
	 */
	public static void reConnectGUI() throws Exception
	{
		final ControlCenterProxy cc = ControlCenterProxy.getInstance();
		// Read before logoffWithUser so the same user id is used to reconnect.
		String userId = cc.getUser().getUserId();

		cc.logoffWithUser();

		CCUser user;

		ControlCenterMain.getMainApp().repaint();

		if ( ControlCenterProxy.quickLogon) {
			// Cleared so that doBackgroundTasks starts its node thread instead of skipping it.
			ControlCenterProxy.quickLogon = false;
		}

		// pass the current event processors and the retry table to reconnect
		List<ServerInfo> result = ControlCenterProxy.getAgent().getEventProcessors();

		// epTable is null if no reconnection dialog has been built yet.
		user = cc.reconnect(userId,result,epTable);

		ControlCenterMainApp.getMainApp().setSystemWillExit(false);

		// Clear out the status bar msg
		CCStatus status = CCStatus.getCCStatus();
		status.setAttribute("_ccMessage", "");

		ControlCenterMain.getMain().setUser(user);
		ControlCenterMain.getMain().getCc();

		// track number of active client sessions
		IControlCenterAgent agent = ControlCenterProxy.getAgent();
		String sessionId = ControlCenterMain.getMain().getSessionId();
		// true records this session as logged in again.
		agent.updateLoginUserNumber(userId, sessionId, true);

		//setup autorefresh tab checks here
		((ControlCenterMainApp) ControlCenterMain.getMainApp()).getCcPanel().adjustmentValueChanged(null);


		//need to run engine init check here
		if (!(cc.isEngineInitialized())) {
			//run outside of EDT here.....
			Component main = ControlCenterMainApp.getMainApp();
			HashMap param = new HashMap();
			// The init check runs on its own thread, and doBackgroundTasks is not called on this
			// branch.
			runEngineInitCheckGUI(main, param);
		} else {
			doBackgroundTasks();
		} //end of engineInitialized
		

		//setup autorefresh tab checks here
		((ControlCenterMainApp) ControlCenterMain.getMainApp()).getCcPanel().adjustmentValueChanged(null);


		// start auto refresh system setting thread here
		if (!ControlCenterProxy.getInstance().getUser().autoRefreshCanManage()) {
			// Started only when the user cannot manage auto refresh.
			if (ControlCenterMain.getMain() != null) {
				ControlCenterMain.getMain().startAutoRefreshSystemSetting();
			}
		}

		if ( ControlCenterMain.getMain() != null )
			ControlCenterMain.getMain().startAutoRefresh();

	} //end of reconnectGUI

	
	/**
	 * The work runs on a new thread, so callers return before servers, nodes or event processing
	 * are loaded.
	 */
	public static void doBackgroundTasks() {
		//following is logic from connectStateTask


		ControlCenterProxy.getInstance();

		Thread nodeThread = new Thread() {
			@Override
			public void run() {

				CCStatus status = CCStatus.getCCStatus();
				status.setAttribute("_ccMessage", rf
						.getMessageString("msg.logon.gettingserversalertsandevents"));
				logger.info("Logon: Getting Servers");

				// load server data if the engine was not initialized at logon
				if (isEngineInitedAtLogonTime() == false) {
					try {
						ControlCenterProxy.getInstance().getNodeServiceData(false); 
						ControlCenterProxy.getInstance().refreshServerGroups();
						// Set only after both loads succeed. On failure it stays false, so the
						// next call loads again.
						setEngineInitedAtLogonTime(true);
					} catch (Exception e) {
						logger.error(e);
					} // end of catch
				}

				ControlCenterProxy.getInstance().getNodeData();

				// Start all registered processors
				ControlCenterProxy.getInstance();
				final IControlCenterAgent agent = ControlCenterProxy.getAgent();
				// Runs after the node data is loaded.
				agent.startAllEventProcessing();

			}
		};

		nodeThread.setPriority(Thread.NORM_PRIORITY);

		// the node thread is skipped during quick logon, unless this is a reconnect
		if ( ! ControlCenterProxy.quickLogon || ControlCenterProxy.isReconnect) {
			// Reset before starting, so a later quick logon that is not a reconnect skips the node
			// thread.
			ControlCenterProxy.isReconnect = false;
			nodeThread.start();
		}




	}

	// close the current application and restart the logon
	public static void launchGuiLogon()
	{
		ControlCenterMainApp mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
		// Closes all frames and the main app, then reruns main in this JVM to show the logon
		// again.
		ControlCenterMainApp.closeAllFrames();
		((ControlCenterMainApp) ControlCenterMain.getMainApp()).dispose();


		ControlCenterMain.main(null);


	}


	public static JDialog buildReconnectionDialog(Component c, final JProgressBar pb)
	{
		JDialog dialog;

		// The parent must be a JFrame or a JDialog. Any other Component fails the cast.
		if (c instanceof JFrame)
		{
			dialog = new CCDialog((JFrame) c, true);
		} else {
			dialog = new CCDialog((JDialog) c, true);
		}

		dialog.setTitle(rf.getMessageString("msg.reconnect.connectionLost"));

		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dialog.dispose();
				// Closing the window exits the JVM with status -1.
				System.exit(-1);
			} });

		final CCJPanel panel = new CCJPanel();

		final JLabel attemptLabel;

		final double p = TableLayout.PREFERRED;
		final double f = TableLayout.FILL;
		// Odd indices are content cells and even ones are 10-pixel gaps. Columns 1, 3 and 5 hold
		// the buttons. Rows 1, 3, 5 and 7 hold the table, the label, the progress bar and the
		// buttons.
		double[] cols = { 10, p, 10, p, 10, p, 10 };
		double[] rows = { 10, p, 10, p, 10, p, 10, p, 10 };

		//add table here with correct size
		final ControlCenterProxy cproxy = ControlCenterProxy.getInstance();
		final IControlCenterAgent agent = cproxy.getAgent();
		List<ServerInfo> eventProcessors = agent.getEventProcessors();

		// Sorts the list returned by the agent in place.
		Collections.sort(eventProcessors, new ServerComparator());
		ArrayList<String> epTitles = new ArrayList<String>();
		epTitles.add(rf.getString("engineName"));
		epTitles.add(rf.getString("hostName"));
		epTitles.add(rf.getString("port"));
		epTitles.add(rf.getString("secureHost"));
		epTitles.add(rf.getString("securePort"));

		// Five columns, in epTitles order. A null port or secure port becomes an empty string. For
		// example, 3 engines give a 3x5 array.
		String[][] epData = new String[eventProcessors.size()][5];
		for (int row = 0; row < eventProcessors.size(); row++) {
			ServerInfo ep = eventProcessors.get(row);
			epData[row][0] = ep.getName();
			epData[row][1] = ep.getHostName();
			epData[row][2] = "";
			if (ep.getPort() != null) {
				epData[row][2] = ep.getPort().toString();
			}

			epData[row][3] = ep.getSecureHostName();
			epData[row][4] = "";
			if (ep.getSecurePort() != null) {
				epData[row][4] = ep.getSecurePort().toString();
			}
		}

		epTable = new EngineListTable(epData, epTitles.toArray());
		epTable.setTableHeight(eventProcessors.size());

		JScrollPane connPanel = new JScrollPane(epTable);

		//need to use different messages here for autoreconnect

		attemptLabel = new JLabel(
				(pb !=null)? rf.getMessageString("msg.reconnect.attempt") :
					rf.getMessageString("msg.logon.guiReconnect.invalid") );


		// Added only when pb is null, which is also when the label shows the invalid-login
		// message.
		JButton loginBtn = new JButton(rf.getString("button.gotologin"));
		loginBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				//moved op to static method
				GUIConnectionUtils.launchGuiLogon();


			}
		}
		);

		JButton cancelBtn = new JButton(rf.getString("button.cancelExit") );
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				//just exit
				try {
					ControlCenterProxy cc = ControlCenterProxy.getInstance();
					// A failed logoff is ignored so the exit always happens.
					cc.logoffWithUser();
				} catch (Exception ex) {
					// do nothing just exit cleanly
				}
				dialog.dispose();
				System.exit(-1);
			}
		}
		);

		//set help button operation here
		JButton helpBtn = new JButton(rf.getString("button.help") );
		helpBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ControlCenterMainApp.getMainApp().displayHelp("guireconnect", e);
			}
		}
		);

		TableLayout tableLayout = new TableLayout();
		tableLayout.setColumn(cols);
		tableLayout.setRow(rows);
		panel.setLayout(tableLayout);

		// "1,1,5,1" spans columns 1 to 5 of row 1.
		panel.add(connPanel, "1,1,5,1");

		panel.add(attemptLabel, "1,3,5,3");


		if (pb !=null){
			panel.add(pb, "1,5,5,5");
		}

		//add buttons here
		if (pb == null){
			panel.add(loginBtn, "1,7");
		}

		panel.add(cancelBtn, "3,7");
		panel.add(helpBtn, "5,7");

		dialog.getContentPane().add(panel, BorderLayout.CENTER);

		return dialog;
	}

	/**
	 * Same layout as buildReconnectionDialog, with the disconnect time in place of the engine
	 * table. The parent is always the main app.
	 */
	public static JDialog buildEngineInitDialog(JProgressBar pb)
	{
		JDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);

		dialog.setTitle(rf.getMessageString("msg.initcheck.attempt"));

		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dialog.dispose();
				System.exit(-1);
			} });

		final CCJPanel panel = new CCJPanel();

		final JLabel connLabel;
		final JLabel attemptLabel;

		final double p = TableLayout.PREFERRED;
		final double f = TableLayout.FILL;
		double[] cols = { 10, p, 10, p, 10, p, 10 };
		double[] rows = { 10, p, 10, p, 10, p, 10, p, 10 };

		connLabel = new JLabel(rf.getMessageString("msg.initcheck.connected") + " " + disconnectTime);

		//need to use different messages here for autoinit
		attemptLabel = new JLabel(
				(pb !=null)? rf.getMessageString("msg.initcheck.waiting") :
					rf.getMessageString("msg.logon.guiReconnect.invalid") );


		JButton loginBtn = new JButton(rf.getString("button.gotologin"));
		loginBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GUIConnectionUtils.launchGuiLogon();



			}
		}
		);

		JButton cancelBtn = new JButton(rf.getString("button.cancelExit") );
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				//just exit
				try {
					ControlCenterProxy cc = ControlCenterProxy.getInstance();
					cc.logoffWithUser();
				} catch (Exception ex) {
					// do nothing just exit cleanly
				}
				dialog.dispose();
				System.exit(-1);
			}
		}
		);

		//set help button operation here
		JButton helpBtn = new JButton(rf.getString("button.help") );
		helpBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ControlCenterMainApp.getMainApp().displayHelp("engineinit", e);
			}
		}
		);

		TableLayout tableLayout = new TableLayout();
		tableLayout.setColumn(cols);
		tableLayout.setRow(rows);
		panel.setLayout(tableLayout);

		panel.add(connLabel, "1,1,5,1");

		panel.add(attemptLabel, "1,3,5,3");


		if (pb !=null){
			panel.add(pb, "1,5,5,5");
		}

		//add buttons here
		if ( pb == null)
			panel.add(loginBtn, "1,7");

		panel.add(cancelBtn, "3,7");
		panel.add(helpBtn, "5,7");

		dialog.getContentPane().add(panel, BorderLayout.CENTER);

		return dialog;
	}

	//running flag set/get
	public static void setRunningReconnect(boolean running)
	{
		runningReconnect = running;
	}

	//running flag set/get
	public static boolean getRunningReconnect()
	{
		return runningReconnect;
	}

	//running flag set/get
	public static void setRunningInit(boolean running)
	{
		runningInit = running;
	}

	//running flag set/get
	public static boolean getRunningInit()
	{
		return runningInit;
	}

	public static boolean isEngineInitedAtLogonTime() {
		return engineInitedAtLogonTime;
	}

	public synchronized static void setEngineInitedAtLogonTime(boolean engineInitedAtLogon) {
		engineInitedAtLogonTime = engineInitedAtLogon;
	}
}
