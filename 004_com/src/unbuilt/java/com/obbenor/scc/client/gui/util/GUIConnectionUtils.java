/*
 * Recovers the client after a lost engine connection and runs the follow-up engine-initialization
 * check. runReconnectGUI and runEngineInitCheckGUI each start at most one background thread,
 * guarded by the static flags runningReconnect and runningInit. Each thread runs a progress-bar
 * task through GUITaskManager and polls it once a second until it is done; the reconnect loop also
 * stops as soon as an init check is running. reConnectGUI logs off and on again as the same user,
 * then starts either the init check or doBackgroundTasks, which loads server, node,
 * completed-activity and alert data on its own thread. When the public loginError flag is true
 * after a task ends, the thread shows the dialog from buildReconnectionDialog and then resets the
 * flag.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.process.ProcessViewer;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCStatus;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * GUIConnectionUtils
 */
public class GUIConnectionUtils implements Constants 
{
	private static final Logger logger = Logger.Factory.getLogger(GUIConnectionUtils.class);

	/** JPanel */
	private static CCJPanel panel;

	/** Number of seconds to wait */
	public static final int WAIT_SECS = 5;

	/**
	 * Supplies every message and button string used by the threads and the dialogs.
	 */
	private static ResourcesFactory rf = ResourcesFactory.getInstance();

	/**
	 * True while a reconnect thread is active. The thread clears it when its task ends or fails,
	 * which allows a new reconnect to start.
	 */
	private static boolean runningReconnect = false;

	/**
	 * True while an init-check thread is active. The reconnect thread polls it so it can stop
	 * waiting once an init check has taken over.
	 */
	private static boolean runningInit = false;

	/** login error */
	public static boolean loginError = false;

	/** Disconnect Time */
	private static String disconnectTime;

	/**
	 * Starts true. When it is false, doBackgroundTasks first loads node service data and server
	 * groups, then sets it back to true.
	 */
	private static boolean engineInitedAtLogonTime = true;
	
	/** Constructor 
	 * 
	 */
    public GUIConnectionUtils()
    {    	
    }
    
    /**
     * runReconnectGUI
     *
     */
	@SuppressWarnings("serial")
	public static synchronized void runReconnectGUI(final java.awt.Component c) 
	{
    	
    	// The check and the set both run under the class lock, because this method is static
    	// synchronized. Concurrent calls therefore start only one thread until that thread clears
    	// the flag.
    	if (!getRunningReconnect()) 
    	{
        	setRunningReconnect(true);
        	
        	Thread run = new Thread() 
        	{
        		@Override
    			public void run() 
        		{	        		
		        	try 
		    		{	        		
		        		// Stored statically so the dialog builders can show the time in their
		        		// first label.
		        		disconnectTime = CCFormatUtil.getAltPreferredDateTime(System.currentTimeMillis());
		        		
		    			ControlCenterProxy cc = ControlCenterProxy.getInstance();
		    			
		    			HashMap param = new HashMap();
		    			
		    			// Both flags are set to "1" in the task parameters.
		    			param.put("guiReconnect","1");				
		    	        param.put("cancelandexit","1");
		    	        
		    	        cc.setLogonStatusTitle("msg.reconnect.connectionLost");
		    					    						    	        
		    	        GUITaskManager taskManager = new GUITaskManager(0);
		    			// The loop below waits on the task's done() state instead of relying on
		    			// this returned result.
		    			Object result = taskManager.runProgressBarTask(c, 12, param, rf.getMessageString("msg.reconnect.connectionLost"), "1");
		    				    			    	        
		    			// Wait until the logon task is done or an engine init check has taken over
		    			while (true)		    			
		    			{	
		    				// Check that the taskManager is still present
		    				if (taskManager != null)
		    				{
		    					// and the task is done								
		    					if (taskManager.getTask().done())
		    					{
		    						break;
		    					}
		    				}
		    				
		    				// Check if the guiInit linked to this has already started
		    				// If it has then we will exit this guiReconnect thread
		    				if (getRunningInit())
		    				{
		    					break;
		    				}					
		    				
		    				// Polls once a second; an interrupted sleep is ignored and the loop
		    				// just continues.
		    				try{sleep(1000);}catch( Exception ex ){}
		    			}				
	    		    				
		    			// If the loop ended because an init check started, the task may not be
		    			// done, and result keeps the value from runProgressBarTask.
		    			if (taskManager.getTask().done())
		    			{
		    				result = taskManager.getO();
		    			}
		    			 
		    			// Cleared before any dialog is shown, so another runReconnectGUI call can
		    			// start a new thread while the dialog is open.
		    			setRunningReconnect(false);  	
		    			
		    			if (loginError)
						{
		    				// A null progress bar gives the dialog the invalid-logon text and the
		    				// go-to-login button.
		    				JDialog dialog = GUIConnectionUtils.buildReconnectionDialog(c,null);
		    				dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
		    				dialog.setResizable(false);
		    				dialog.pack();
		    				dialog.setVisible(true);
		    				
		    				// Reset so that the next task's outcome is judged on its own.
		    				loginError = false;
						}
		        	}
		        	catch( Exception ex )
		        	{
		        		// The flag is cleared on failure too; otherwise no later reconnect could
		        		// start.
		        		logger.error(ex);
		        		setRunningReconnect(false);
		        	}
        		}
        	};
					    			
	        run.start();
    	}
    }

	/**
     * runEngineInitCheckGUI
     *
     */
	@SuppressWarnings("serial")
	public static synchronized void runEngineInitCheckGUI(final java.awt.Component c, final HashMap param) 
	{
    	// Uses the same guard as runReconnectGUI, but on runningInit. Setting this flag is also
    	// what ends the reconnect thread's wait loop.
    	if (!getRunningInit()) 
    	{
    		setRunningInit(true);
    		
    		Thread run = new Thread() 
    		{
    			@Override
    			public void run() 
    			{
		        	try 
		    		{	        		
		        		disconnectTime = CCFormatUtil.getAltPreferredDateTime(System.currentTimeMillis());
		        		
		    			ControlCenterProxy cc = ControlCenterProxy.getInstance();
		    					    			    				
		    			// Writes into the caller's map; reConnectGUI passes a fresh HashMap each
		    			// time.
		    			param.put("engineInit", "1");    
		    			
		    			param.put("cancelandexit","1");
		    	        
		    	        cc.setLogonStatusTitle("msg.initcheck.attempt");
		    					    						    	        
		    	        GUITaskManager taskManager = new GUITaskManager(0);
		    			Object result = taskManager.runProgressBarTask(c, 23, param, rf.getMessageString("msg.initcheck.attempt"), "1");    	            	           
		    			
		    			// Unlike the reconnect loop, this loop ends only when the task is done.
		    			while (true)
		    			{	
		    				if (taskManager.getTask().done())
		    				{
		    					break;
		    				}
		    		                
		    				try{sleep(1000);}catch( Exception ex ){}
		    			}
	    				
		    			if (taskManager.getTask().done())
		    			{
		    				result = taskManager.getO();
		    			}
		    			 
		    			// Cleared before the dialog so that a new init check can be started.
		    			setRunningInit(false);  	
		    			
		    			if (loginError)
						{
		    				JDialog dialog = GUIConnectionUtils.buildReconnectionDialog(c,null);
		    				dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
		    				dialog.setResizable(false);
		    				dialog.pack();
		    				dialog.setVisible(true);
		    				
		    				loginError = false;
						}
		        	}
		        	catch( Exception ex )
		        	{
		        		logger.error(ex);
		        		// Cleared on failure as well, so a later init check is not blocked.
		        		setRunningInit(false);
		        	}
    			}
        	};
					    			
	        run.start();    	
    	}
    }
	 
	/**
	 * reConnectGUI
	 *
	 * @throws Exception
	 */
	public static void reConnectGUI() throws Exception
	{
		// The user id is read before logoff so that the new logon uses the same user.
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		String userId = cc.getUser().getUserId();
		cc.logoffWithUser();
		ControlCenterMain.getMainApp().repaint();
		
		CCUser user = cc.logon(userId, true);
		
		ControlCenterMainApp.getMainApp().setSystemWillExit(false);
		CCStatus status = CCStatus.getCCStatus();
		// Clears the status message left over from the previous session.
		status.setAttribute("_ccMessage", "");
		
		ControlCenterMain.getMain().setUser(user);
		((ControlCenterMainApp)ControlCenterMain.getMainApp()).getCcPanel().adjustmentValueChanged(null);
		
		// An uninitialized engine starts the init-check thread; otherwise the data loads start
		// right away.
		if (!cc.isEngineInitialized())
		{
			runEngineInitCheckGUI(ControlCenterMainApp.getMainApp(), new HashMap());
		}
		else
		{
			doBackgroundTasks();
		}
		
		((ControlCenterMainApp)ControlCenterMain.getMainApp()).getCcPanel().adjustmentValueChanged(null);
		
		// The system-setting auto refresh starts only for users whose autoRefreshCanManage() is
		// false. The regular auto refresh starts whenever a main instance exists.
		if(!ControlCenterProxy.getInstance().getUser().autoRefreshCanManage())
		{
			if(ControlCenterMain.getMain() != null)
			{
				ControlCenterMain.getMain().startAutoRefreshSystemSetting();
			}
		}
		if(ControlCenterMain.getMain() != null)
		{
			ControlCenterMain.getMain().startAutoRefresh();
		}
	}

	/**
	 * doBackgroundTasks
	 *
	 */
	public static void doBackgroundTasks()
	{
		ControlCenterProxy ccProxy = ControlCenterProxy.getInstance();
		// The thread updates the status message at each stage and clears it at the end. Its steps
		// run in order: servers when needed, nodes, completed activities, event processing, then
		// alerts.
		Thread nodeThread = new Thread() 
        {
        	@Override
			public void run() 
        	{
        		CCStatus status = CCStatus.getCCStatus();        	
        		status.setAttribute("_ccMessage", rf.getMessageString("msg.logon.gettingserversalertsandevents"));
        		
        		logger.info("Logon: Getting Servers");
        		
        		// Server data is loaded here only when the engine was not initialized at logon.
        		if(!GUIConnectionUtils.isEngineInitedAtLogonTime())
                {
	        		try
	        		{
	        			ControlCenterProxy.getInstance().getNodeServiceData(false);
	        			
	        			ControlCenterProxy.getInstance().refreshServerGroups();
	        			
	        			// Reached only if both loads succeed; a failure leaves the flag false, so
	        			// the next run tries again.
	        			GUIConnectionUtils.setEngineInitedAtLogonTime(true);
	        		}
	        		catch( Exception ex )
	        		{
	        			logger.error(ex);	        			
	        		}
                }
	        	
	            ControlCenterProxy.getInstance().getNodeData();
        		
	            logger.info("Logon: Refreshing completed activity monitors");
	            
	            // get recent history for completed activities
	            status.setAttribute("_ccMessage", rf.getMessageString("msg.logon.refreshingcompletedactivitymonitors"));				
	            // Runs before startAllEventProcessing, so replayed completed events are delivered
	            // before live event processing begins.
	            updateCompletedActivityMonitors();				    		    			
	    		
	    		// start the event processing
	            ControlCenterProxy.getInstance().getAgent().startAllEventProcessing();
            	    			    			
	    		// get list of Alerts
	            status.setAttribute("_ccMessage", rf.getMessageString("msg.logon.gettingalertsandevents"));
	            logger.info("Logon: Getting Alerts");
	    		ControlCenterProxy.getInstance().getAlertData();
	    		logger.info("Logon: Finished Getting Alerts");
	    		
	    		status.setAttribute("_ccMessage", "");
        	}				    	
        };        
                
        nodeThread.setPriority(Thread.NORM_PRIORITY);
        
        // When quickLogon is true the thread is never started and none of these loads run.
        if (!ccProxy.quickLogon) 
        {
        	nodeThread.start();
        }
                        		        		
	}

	
	/**
	 * launchGuiLogon
	 * 
	 *
	 */
	public static void launchGuiLogon()
	{
		ControlCenterMainApp mainApp = (ControlCenterMainApp)ControlCenterMain.getMainApp();
		// Closes all frames and disposes the main window, then restarts the client through
		// main(null).
		ControlCenterMainApp.closeAllFrames();
		((ControlCenterMainApp)ControlCenterMain.getMainApp()).dispose();
		ControlCenterMain.main(null);		
	}
		
	/** 
	 * buildReconnectionDialog
	 * 
	 */
	@SuppressWarnings("serial")
	public static JDialog buildReconnectionDialog(Component c, JProgressBar progressBar) 
	{
		// Precondition: c must be a JFrame or a JDialog, because any other Component is cast to
		// JDialog.
		JDialog dialog = null;
		
		if(c instanceof JFrame)
		{
			dialog = new CCDialog((JFrame)c, true);
		}
		else
		{
			dialog = new CCDialog((JDialog)c, true);
		}
		
		final JDialog dlg = dialog;
		
		dialog.setTitle(rf.getMessageString("msg.reconnect.connectionLost"));
		// Closing the window exits the JVM with status -1.
		dialog.addWindowListener(new WindowAdapter() 
		{
            @Override
			public void windowClosing(WindowEvent e) 
            {
            	dlg.dispose();
            	System.exit(-1);            	            	
            }
		});
		
		// The static panel field is replaced on every build and is shared with
		// buildEngineInitDialog.
		panel = new CCJPanel();
		
		double P = TableLayout.PREFERRED;
		double F = TableLayout.FILL;
		
		// Gives 10-pixel gaps around preferred-size cells. Rows 1, 3, 5 and 7 hold the two labels,
		// the progress bar and the buttons, and columns 1, 3 and 5 hold the three buttons.
		double[] cols	= {10,P,10,P,10,P,10};
		double[] rows	= {10,P,10,P,10,P,10,P,10};
		
		JLabel connLabel = new JLabel(rf.getMessageString("msg.reconnect.engineLost") + " " + disconnectTime);
		
		// With a progress bar the label shows the attempt message; without one it shows the
		// invalid-logon message.
		JLabel attemptLabel = new JLabel((progressBar != null) ? rf.getMessageString("msg.reconnect.attempt") : rf.getMessageString("msg.logon.guiReconnect.invalid"));
		
		JButton loginBtn = new JButton(rf.getString("button.gotologin"));
		loginBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				launchGuiLogon();
			}
		});

		JButton cancelBtn = new JButton(rf.getString("button.cancelExit"));
		cancelBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				try
				{
					ControlCenterProxy cc = ControlCenterProxy.getInstance();
					// A failed logoff is ignored so that the dialog still closes and the JVM still
					// exits.
					cc.logoffWithUser();
				}
				catch( Exception ignore ){}
				
				dlg.dispose();
				System.exit(-1);
			}
		});

		JButton helpBtn = new JButton(rf.getString("button.help"));
		helpBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				ControlCenterMainApp.getMainApp().displayHelp("guireconnect",ev);
			}
		});
		
		TableLayout tableLayout = new TableLayout();
		
		tableLayout.setColumn(cols);
		tableLayout.setRow(rows);
		
		panel.setLayout(tableLayout);
		
		// A constraint such as "1,1,5,1" spans columns 1 through 5 of row 1.
		panel.add(connLabel,"1,1,5,1");
		panel.add(attemptLabel,"1,3,5,3");
		
		// The progress bar and the login button never appear together: with a bar, row 5 shows it;
		// without one, the login button fills row 7, column 1.
		if(progressBar != null)
		{
			panel.add(progressBar,"1,5,5,5");
		}
		
		if(progressBar == null)
		{
			panel.add(loginBtn,"1,7");
		}
		
		panel.add(cancelBtn,"3,7");
		panel.add(helpBtn,"5,7");
		
		dialog.getContentPane().add(panel, BorderLayout.CENTER);
		
		return dialog;
	}
    
	/** 
	 * buildEngineInitDialog
	 * 
	 */
	@SuppressWarnings("serial")
	public static JDialog buildEngineInitDialog(JProgressBar progressBar) 
	{
		// Always owned by the main application window, unlike the reconnection dialog, which takes
		// its owner as a parameter.
		JDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
		
		final JDialog dlg = dialog;
		
		dialog.setTitle(rf.getMessageString("msg.initcheck.attempt"));
		dialog.addWindowListener(new WindowAdapter() 
		{
            @Override
			public void windowClosing(WindowEvent e) 
            {
            	dlg.dispose();
            	// As in the reconnection dialog, closing this window ends the JVM with status -1.
            	System.exit(-1);            	            	
            }
		});
		
		panel = new CCJPanel();
		
		double P = TableLayout.PREFERRED;
		double F = TableLayout.FILL;
		
		double[] cols	= {10,P,10,P,10,P,10};
		double[] rows	= {10,P,10,P,10,P,10,P,10};
		
		// Shows disconnectTime, which the init-check thread sets when it starts.
		JLabel connLabel = new JLabel(rf.getMessageString("msg.initcheck.connected") + " " + disconnectTime);
		
		// The progress-bar rule is the same as in buildReconnectionDialog, but with the init-check
		// waiting text.
		JLabel attemptLabel = new JLabel((progressBar != null) ? rf.getMessageString("msg.initcheck.waiting") : rf.getMessageString("msg.logon.guiReconnect.invalid"));
		
		JButton loginBtn = new JButton(rf.getString("button.gotologin"));
		loginBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				launchGuiLogon();
			}
		});

		JButton cancelBtn = new JButton(rf.getString("button.cancelExit"));
		cancelBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				try
				{
					ControlCenterProxy cc = ControlCenterProxy.getInstance();
					cc.logoffWithUser();
				}
				catch( Exception ignore ){}
				
				dlg.dispose();
				System.exit(-1);
			}
		});

		JButton helpBtn = new JButton(rf.getString("button.help"));
		helpBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				// Opens the "engineinit" help topic, where the reconnection dialog uses
				// "guireconnect".
				ControlCenterMainApp.getMainApp().displayHelp("engineinit",ev);
			}
		});
		
		TableLayout tableLayout = new TableLayout();
		
		tableLayout.setColumn(cols);
		tableLayout.setRow(rows);
		
		panel.setLayout(tableLayout);
		
		panel.add(connLabel,"1,1,5,1");
		panel.add(attemptLabel,"1,3,5,3");
		
		if(progressBar != null)
		{
			panel.add(progressBar,"1,5,5,5");
		}
		
		if(progressBar == null)
		{
			panel.add(loginBtn,"1,7");
		}
		
		panel.add(cancelBtn,"3,7");
		panel.add(helpBtn,"5,7");
		
		dialog.getContentPane().add(panel, BorderLayout.CENTER);
		
		return dialog;
	}
    
	/**
	 * setRunningReconnect
	 *
	 * @param boolean
	 */
	public static void setRunningReconnect(boolean runningReconnect) 
	{
		GUIConnectionUtils.runningReconnect = runningReconnect;
	}
	
	/**
	 * getRunningReconnect
	 *
	 * @return boolean
	 */
	public static boolean getRunningReconnect()
	{
		return GUIConnectionUtils.runningReconnect;
	}

	/**
	 * setRunningInit
	 *
	 * @param boolean
	 */
	public static void setRunningInit(boolean runningInit) 
	{
		GUIConnectionUtils.runningInit = runningInit;
	}
	
	/**
	 * getRunningInit
	 *
	 * @return boolean
	 */
	public static boolean getRunningInit()
	{
		return GUIConnectionUtils.runningInit;
	}
	    
	/**
	 * updateCompletedActivityMonitors
	 * 
	 */
	private static void updateCompletedActivityMonitors()
	{
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		// Only nodes for which isServerinCompletedActMonitor is true have their past events
		// fetched.
		CCNode[] nodes = ControlCenterProxy.getInstance().getNodes();        
        boolean inMonitor = false;
        
        // now add any completed activities from any node watched        
        for (int i = 0; i < nodes.length; i++)
        {
        	// This same test gates the fetch for every data visibility group below.
        	inMonitor = MonitorServersUtil.isServerinCompletedActMonitor(nodes[i].getId());
        	
        	if (inMonitor)
        	{        	
		        // look for completed activities in any data visibilty group the user has, not just the one
		        // that the gui might be logged on with first
		        String[] dvgs = cc.getUser().getDataVisibilityGroupIds();
		        
		        if (dvgs != null)
		        {                
		            for (int k = 0; k < dvgs.length; k++)
		            {
		                ArrayList events = new ArrayList();
		                
		                try
				        {
		                	// Process-ended events are fetched separately for each data visibility
		                	// group of the user.
		                	events = ControlCenterProxy.getAgent().getNodeEvents(nodes[i],ProcessViewer.PROCESS_ENDED_EVENT,100,dvgs[k]);
		                	
		                	logger.debug(nodes[i].getId() + " events retreived " + new Date());	
		                	
		                	HashMap attribs;
		                		                	
		                	// reverse order so that we list event in fifo order from events collection
		                    for (int j = events.size()-1; j > -1; j--) 
		                    {
		                        attribs = (HashMap)events.get(j);
		                        
		                        // Each event has its alert removed and is marked as an old event
		                        // before it is sent to notifyAgent.
		                        attribs.remove("event.alert");
		                        attribs.put("event._oldEvent", "true");
		                         
		                        cc.notifyAgent(attribs);
		                    }
				        }
				        catch (CCException cce)
				        {
				        	// A failure for one group is logged, and the remaining groups and
				        	// nodes still run.
				        	logger.error(cce);				        	
				        }		                
		            }
		        } 
        	} 
        }
	}

	public static boolean isEngineInitedAtLogonTime() 
	{
		return engineInitedAtLogonTime;
	}

	/**
	 * The setter is synchronized but the getter is not, so a reader does not take the class lock.
	 */
	public synchronized static void setEngineInitedAtLogonTime(boolean engineInitedAtLogonTime) 
	{
		GUIConnectionUtils.engineInitedAtLogonTime = engineInitedAtLogonTime;
	}
}
