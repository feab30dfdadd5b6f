package com.ibm.cc.embedded;

import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.ibm.tenx.core.Context;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.event.EventUtil;
import com.obbenor.scc.agent.services.adapter.dao.TenxDAO;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for monitoring cluster events.
 * 
 */
public abstract class ClusterEventMonitor implements Runnable
{
	/**
	 * Not thread-safe lazy creation; the first caller on any thread builds the DAO.
	 */
	private static final Logger s_log = LogManager.getLogger(ClusterEventMonitor.class);
	private static ClusterEventMonitor s_instance;
	private List<Object> _listeners = new ArrayList<Object>();
	private Long _lastIdProcessed;
	private long _pollingInterval = 5000;
	private Thread _thread;
	private static Boolean s_allNodeServicesStarted;

	private static TenxDAO tenxDAO;
	private static TenxDAO getTenxDAO( ) {

		if ( tenxDAO == null ) {
			DaoFactory daoFactory = DaoFactory.getDefaultDaoFactory();
			tenxDAO = daoFactory.getTenxDAO();
		}
		return tenxDAO;
	}

	/**
	 * Constructs a new instance of this class.
	 */
	protected ClusterEventMonitor()
	{
		// Only one monitor may exist per JVM; a second construction throws, even from another
		// subclass.
		if (s_instance != null)
		{
			throw new BaseRuntimeException("ClusterEventMonitor has already been instantiated!");
		}

		try
		{
			// Starting point for polling: events already stored at construction time are not
			// delivered.
			_lastIdProcessed = getTenxDAO().getMaxClusterEventId();
		}
		catch (Exception e)
		{
			EventUtil.showError(s_log,
			        "Exception occurred ascertaining maximum cluster event ID value", e);
			throw new BaseRuntimeException(e);
		}

		// no historical retrieval: start after the newest existing event
		if (_lastIdProcessed == null)
		{
			// Reached when there are no stored events; polling then starts
			// from 0.
			_lastIdProcessed = 0L;
		}

		// Recorded only after a successful construction, so a throwing constructor leaves room for
		// another attempt.
		s_instance = this;
	}

	/**
	 * Start processing for this cluster event monitor.
	 */
	public synchronized void start()
	{
		// Calling start again is a no-op; the thread is created once.
		if (_thread == null)
		{
			_thread = new Thread(this);
			_thread.setName("ClusterEventMonitor");
			// Daemon, so the monitor alone does not keep the JVM running.
			_thread.setDaemon(true);
			_thread.start();
		}
	}

	/**
	 * Milliseconds slept before each poll (default 5000). Must not be negative, or Thread.sleep
	 * throws and ends the polling thread.
	 */
	public void setPollingInterval(long pollingInterval)
	{
		_pollingInterval = pollingInterval;
	}

	/**
	 * Adds a listener to the end of the list of listeners for this cluster
	 * event monitor. This is equivalent to {@link #addListener(Object, boolean)
	 * addListener(listener, false)}.
	 * 
	 * @param listener the listener to add.
	 */
	public synchronized void addListener(Object listener)
	{
		addListener(listener, false);
	}

	/**
	 * Adds a listener to the specified position in the list of listeners for
	 * this cluster event monitor.
	 * 
	 * @param listener the listener to add.
	 * @param notifyFirst if true, then this listener is notified before
	 *            listeners that were already in this object's list of
	 *            listeners.
	 */
	public synchronized void addListener(Object listener, boolean notifyFirst)
	{
		// Duplicates, by equals, are ignored, and their original position is kept.
		if (_listeners.contains(listener) == false)
		{
			// On an empty list, front and end are the same place, so appending is enough.
			if (notifyFirst && !_listeners.isEmpty())
			{
				_listeners.add(0, listener);
			}
			else
			{
				_listeners.add(listener);
			}
		}
	}

	/**
	 * Notifies listeners of a configuration changed event.
	 * 
	 * @param e the cluster event.
	 */
	public void fireConfigurationChanged(ClusterEvent e)
	{
		// Only configuration-changed and run-report dispatch set up the Tenx runtime; teardown
		// runs even if a listener throws.
		Tenx.setUp();
		try {
			for (Object l : getListeners())
			{
				if (l instanceof ConfigurationChangedListener)
				{
					try
					{
						((ConfigurationChangedListener)l).onConfigurationChanged(e);
					}
					catch (Throwable t)
					{
						// Each listener's failure is logged and the remaining listeners are still
						// notified.
						final String msg = "Exception occurred processing " + "configuration changed event " + e + " in " + l.getClass().getName();
						s_log.error(msg, t);
					}
				}
			}
		}
		finally {
			Tenx.tearDown();			
		}
	}

	/**
	 * Notifies listeners of a server reassigned event.
	 * 
	 * @param e the cluster event.
	 */
	public void fireServerReassigned(ClusterEvent e)
	{
		for (Object l : getListeners())
		{
			if (l instanceof ServerReassignedListener)
			{
				try
				{
					((ServerReassignedListener)l).onServerReassigned(e);
				}
				catch (Throwable t)
				{
					final String msg = "Exception occurred processing " + "server reassigned event " + e + " in " + l.getClass().getName();
					s_log.error(msg, t);
				}
			}
		}
	}

	/**
	 * Notifies listeners of a monitoring paused event.
	 * 
	 * @param e the cluster event.
	 */
	public void fireMonitoringPaused(ClusterEvent e)
	{
		for (Object l : getListeners())
		{
			if (l instanceof MonitoringPausedListener)
			{
				try
				{
					((MonitoringPausedListener)l).onMonitoringPaused(e);
				}
				catch (Throwable t)
				{
					final String msg = "Exception occurred processing " + "monitoring paused event " + e + " in " + l.getClass().getName();
					s_log.error(msg, t);
				}
			}
		}
	}

	/**
	 * Notifies listeners of a monitoring resumed event.
	 * 
	 * @param e the cluster event.
	 */
	public void fireMonitoringResumed(ClusterEvent e)
	{
		for (Object l : getListeners())
		{
			if (l instanceof MonitoringResumedListener)
			{
				try
				{
					// True only when the "fromPausePoint" data reads "true", ignoring case. A
					// missing value gives false.
					boolean fromPausePoint = (e.getData("fromPausePoint") != null && e.getData(
					        "fromPausePoint").toString().equalsIgnoreCase("true"));

					((MonitoringResumedListener)l).onMonitoringResumed(e, fromPausePoint);
				}
				catch (Throwable t)
				{
					final String msg = "Exception occurred processing " + "monitoring resumed event " + e + " in " + l.getClass().getName();
					s_log.error(msg, t);
				}
			}
		}
	}

	/**
	 * Notifies listeners of a run report event.
	 * 
	 * @param e the cluster event.
	 */
	public void fireRunReport(ClusterEvent e)
	{
		Tenx.setUp();
		try {
			for (Object l : getListeners())
			{
				if (l instanceof RunReportListener)
				{
					try
					{
						((RunReportListener)l).onRunReport(e);
					}
					catch (Throwable t)
					{
						final String msg = "Exception occurred processing " + "run report event " + e + " in " + l.getClass().getName();
						s_log.error(msg, t);
					}
				}
			}
		}
		finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Notifies listeners of a component start requested event.
	 * 
	 * @param e the cluster event.
	 */
	public void fireComponentStartRequested(ClusterEvent e)
	{
		for (Object l : getListeners())
		{
			if (l instanceof ComponentCommandListener)
			{
				try
				{
					((ComponentCommandListener)l).onStartRequested(e);
				}
				catch (Throwable t)
				{
					final String msg = "Exception occurred processing " + "component start requested event " + e + " in " + l.getClass().getName();
					s_log.error(msg, t);
				}
			}
		}
	}

	/**
	 * Notifies listeners of a component stop requested event.
	 * 
	 * @param e the cluster event.
	 */
	public void fireComponentStopRequested(ClusterEvent e)
	{
		for (Object l : getListeners())
		{
			if (l instanceof ComponentCommandListener)
			{
				try
				{
					((ComponentCommandListener)l).onStopRequested(e);
				}
				catch (Throwable t)
				{
					final String msg = "Exception occurred processing " + "component stop requested event " + e + " in " + l.getClass().getName();
					s_log.error(msg, t);
				}
			}
		}
	}

	/**
	 * Notifies listeners of a process suspend requested event.
	 * 
	 * @param e the cluster event.
	 */
	public void fireProcessSuspendRequested(ClusterEvent e)
	{
		for (Object l : getListeners())
		{
			if (l instanceof ProcessCommandListener)
			{
				try
				{
					((ProcessCommandListener)l).onSuspendRequested(e);
				}
				catch (Throwable t)
				{
					final String msg = "Exception occurred processing " + "process suspended requested event " + e + " in " + l.getClass().getName();
					s_log.error(msg, t);
				}
			}
		}
	}

	/**
	 * Notifies listeners of a process release requested event.
	 * 
	 * @param e the cluster event.
	 */
	public void fireProcessReleaseRequested(ClusterEvent e)
	{
		for (Object l : getListeners())
		{
			if (l instanceof ProcessCommandListener)
			{
				try
				{
					((ProcessCommandListener)l).onReleaseRequested(e);
				}
				catch (Throwable t)
				{
					final String msg = "Exception occurred processing " + "process release requested event " + e + " in " + l.getClass().getName();
					s_log.error(msg, t);
				}
			}
		}
	}

	/**
	 * Notifies listeners of a process delete requested event.
	 * 
	 * @param e the cluster event.
	 */
	public void fireProcessDeleteRequested(ClusterEvent e)
	{
		for (Object l : getListeners())
		{
			if (l instanceof ProcessCommandListener)
			{
				try
				{
					((ProcessCommandListener)l).onDeleteRequested(e);
				}
				catch (Throwable t)
				{
					final String msg = "Exception occurred processing " + "process delete requested event " + e + " in " + l.getClass().getName();
					s_log.error(msg, t);
				}
			}
		}
	}

	/**
	 * Notifies listeners of a process complete requested event.
	 * 
	 * @param e the cluster event.
	 */
	public void fireProcessCompleteRequested(ClusterEvent e)
	{
		for (Object l : getListeners())
		{
			if (l instanceof ProcessCommandListener)
			{
				try
				{
					((ProcessCommandListener)l).onCompleteRequested(e);
				}
				catch (Throwable t)
				{
					final String msg = "Exception occurred processing " + "process complete requested event " + e + " in " + l.getClass().getName();
					s_log.error(msg, t);
				}
			}
		}
	}

	/**
	 * This will get added listeners.
	 * 
	 * @return a copy of the added listeners.
	 */
	private synchronized List<Object> getListeners()
	{
		// Iterating a copy means listeners can be added during dispatch, and the lock is not held
		// while listeners run.
		return new ArrayList<>(_listeners);
	}

	public void run() {
		// With no agent instance, the engine counts as running and polling continues.
		while (isEngineShuttingDown() == false)
		{
			try
			{
				// Sleeps before the first poll, so the first events are seen one interval after
				// start.
				Thread.sleep(_pollingInterval);
			}
			catch (InterruptedException e)
			{
				// An interrupt ends the polling thread.
				throw new BaseRuntimeException(e);
			}

			// repeat the shutdown check after sleeping
			if ((SCCAgent.getInstance() != null) && SCCAgent.getInstance().isShuttingDown())
			{
				break;
			}

			// wait until the services have started
			if (allNodeServicesStarted() && newEventsExist())
			{
				try
				{
			        // Fetches events after the last processed ID. On failure, the outer catch logs
			        // it and the next poll retries from the same ID.
			        List<ClusterEvent> events = getTenxDAO().getNewClusterEvents(_lastIdProcessed);
			        for (int i = 0; i < events.size(); i++)
			        {
				        ClusterEvent e = events.get(i);

						//
						// we should be running as a control center user, establish the user
						//
				        ControlCenterUser userThatTriggeredTheEvent = e.getCreatedBy();
				        // Runs outside the per-event try. A failure here abandons the rest of this
				        // batch, but those events are fetched again next poll because the ID was
				        // not advanced.
				        Context.currentContext().setUser(userThatTriggeredTheEvent);
				        // The subclass hook runs after the context user is set.
				        establishCurrentUser(e.getCreatedBy());
						
						// Must be paired with clearCurrent in the finally block so the next event
						// never sees a stale current event.
						ClusterEvent.setCurrent(e);
						try
						{
					        switch (e.getTypeEnum())
					        {
						        case COMPLETE_PROCESS:
					        		fireProcessCompleteRequested(e);
					        		break;
					        		
					        	case CONFIGURATION_CHANGED:
									fireConfigurationChanged(e);
									break;
										        	
							    case DELETE_PROCESS:
							    	fireProcessDeleteRequested(e);
							    	break;
								   
						        case MONITORING_PAUSED:
							    	fireMonitoringPaused(e);
							    	break;
							    	
						        case MONITORING_RESUMED:
							    	fireMonitoringResumed(e);
							    	break;
							    	
						        case RELEASE_PROCESS:
						        	fireProcessReleaseRequested(e);
						        	break;
						        	
						        case SERVER_REASSIGNED:
						        	fireServerReassigned(e);
						        	break;
						        	
						        case RUN_REPORT:
						        	fireRunReport(e);
						        	break;
						        	
						        case START_COMPONENT:
						        	fireComponentStartRequested(e);
						        	break;
						         
						        case STOP_COMPONENT:
						        	fireComponentStopRequested(e);
						        	break;
							         
						        case SUSPEND_PROCESS:
						        	fireProcessSuspendRequested(e);
						        	break;
									   
								// Unhandled types are still marked processed below, so they are
								// not fetched again.
								default:
									// falls right through without action
						    }
						
						    // Advanced only after dispatch returns. A throwing event is skipped if
						    // a later one in the batch succeeds, and retried otherwise.
						    _lastIdProcessed = new Long(e.getId().longValue());
			            	// Drops the batch's reference to the handled event.
			            	events.set(i, null);
						}
						catch (Throwable t)
						{
							final String msg = "Exception occurred processing " + e;
							s_log.error(msg, t);
						}
						finally
						{
							ClusterEvent.clearCurrent();
						}
			        }
				}
				catch (Throwable t)
				{
					// in this case we don't want to kill processing for the
					// monitor. just log the exception and continue
					EventUtil.showError(s_log, "Exception occurred in Cluster event monitor but we're going to continue.", t);
				}
			}
		}
	}

	/**
	 * Checks if we're in the process of shutting the engine down.
	 * 
	 * @return true or false.
	 */
	private boolean isEngineShuttingDown()
	{
		SCCAgent sccEngine = SCCAgent.getInstance();
		return ((sccEngine != null) && sccEngine.isShuttingDown());
	}

	public static void setAllNodeServicesStarted(boolean allNodeServicesStarted)
	{
		s_allNodeServicesStarted = allNodeServicesStarted;
	}

	private boolean allNodeServicesStarted() {

		// An explicit setting overrides the agent's own answer.
		if (s_allNodeServicesStarted != null) {
			return s_allNodeServicesStarted.booleanValue();
		}

		SCCAgent sccEngine = SCCAgent.getInstance();
		boolean allNodeServicesStarted = (sccEngine != null) && sccEngine.isAllNodeServicesStarted();
		
		return allNodeServicesStarted;
	}
	
	
	/**
	 * This method will ascertain whether new cluster events exist.  If any exist, this method
	 * will return true.  If any do not exist, or an exception occurs attempting to enumerate the events, 
	 * this method will return false.
	 * 
	 * @return true or false.
	 */
	private boolean newEventsExist()
	{
		boolean newEvents = false;

        try
        {
            // Errors are logged and count as "no new events", so this cycle is skipped and retried
            // after the next sleep.
            newEvents = getTenxDAO().isNewClusterEvents(_lastIdProcessed);
        }
        catch (Exception e)
        {
            EventUtil.showError(s_log, "Exception occurred ascertaining whether or not new cluster " +
                "events exist", e);
        }
		
		return newEvents;
	}

	/**
	 * We should be running as a control center user, establish the user.  The client will need
	 * to plug in the user establishment logic.
	 */
	protected abstract void establishCurrentUser(ControlCenterUser userThatTriggeredTheEvent);

}
