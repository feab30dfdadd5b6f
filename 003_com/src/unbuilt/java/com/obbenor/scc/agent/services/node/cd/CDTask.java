package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.SignOnTask;
import com.obbenor.scc.agent.services.node.Task;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;

import javax.security.auth.login.FailedLoginException;

/**
 * Class for all C:D tasks
 */
public abstract class CDTask extends Task {

	/**
	 * Logger of the task, replaced by the node service's logger
	 */
	private Logger logger = Logger.Factory.getLogger(CDTask.class);

	/**
	 * Sleep interval used while waiting for the monitor rest time
	 */
	private static final long sleepInterval = 1000;

	/**
	 * Indicates the CommBuffer exception when receiving input from server.
	 */
	private static final String IOEXCEPTION_COMMBUFFER_RECEIVE = "IOException in CommunicationBuffer::Receive()";

	/**
	 * Do not shun server.
	 */
	private static final int DO_NOT_SHUN_SERVER = 0;

	/**
	 * Name of property that determines if connection to a C:D server is
	 * persistent or not.
	 */
	private static final String NON_PERSISTENT_CD_CONNECTION_PROPERTY = "NON_PERSISTENT_CD_CONNECTION";

	/**
	 * false by default, meaning a persistent connection.
	 */
	private static final boolean DEFAULT_NON_PERSISTENT_CD_CONNECTION = false;

	/**
	 * Constructor
	 * 
	 * @param nodeService
	 */
	public CDTask(NodeService nodeService) {
		super(nodeService);
		// Dereferences nodeService, so unlike Task a null node service throws here.
		logger = nodeService.getLogger();
	}

	/**
	 * Returns true if the non persistent connection to a C:D server property is
	 * set.
	 * 
	 * @return true if the property is set and false otherwise.
	 */
	public static boolean isNonPersistentCdConnection() {
		// Read on every call, so a change to the property takes effect at the next task run.
		boolean nonPersistenCdConnection = Util.getBooleanPropertyValue(
				NON_PERSISTENT_CD_CONNECTION_PROPERTY, DEFAULT_NON_PERSISTENT_CD_CONNECTION);
		return nonPersistenCdConnection;
	}

	@Override
	public void perform(NodeService mbean) {
		// The service must be a CDNodeService. Otherwise the cast throws, and Task.run logs the
		// error.
		CDNodeService nodeService = (CDNodeService) mbean;

		// Holds the node service lock for sign-on, work and sign-off. C:D tasks for one node
		// therefore never interleave on its connection.
		synchronized (nodeService) {

			try {
				nodeService.signOn();
			} catch (FailedLoginException ex) {
				logger.error(new EngineMessage("CCTR035E") + Constants.LINE_SEP
						+ Thread.currentThread().getName() + " - "
						+ ex.getMessage());

				// Tasks are only stopped and rescheduled if no stop is already under way, so a
				// requested stop is not undone.
				if (!nodeService.isStopTasksRequested()) {
					nodeService.stopTasks();
					waitMonitorRestTime(nodeService);		            
		            /*
					 * Start the scheduler though defunct tasks are removed
					 * because the signontask looks at the canceled state if it
					 * needs to perform a simple rescheduling activity and not
					 * simply continue.
					 */
		           if (nodeService.getNodeStatus().equals(NodeStatus.SHUNNED) == false) {
		                nodeService.startScheduler();

						// Because we don't know the state of the node poll, SignOn later
						Task signOnTask = new SignOnTask(nodeService);

						// SignOnTask runs at the node's poll rate
						nodeService.scheduleTask(signOnTask, nodeService.getPollRateInMillis(), nodeService
								.getPollRateInMillis());
		            }
				}
				
				// Returns without running cdTask, since there is no signed-on connection.
				return;
			} catch (Exception ex) {
				logger.error(ex.getMessage());
				
				if (!nodeService.isStopTasksRequested()) {
					nodeService.stopTasks();
					waitMonitorRestTime(nodeService);		            

					/*
					 * Start the scheduler though defunct tasks are removed
					 * because the signontask looks at the canceled state if it
					 * needs to perform a simple rescheduling activity and not
					 * simply continue.
					 */
					nodeService.startScheduler();

					// Because we don't know the state of the node poll, SignOn later
					Task signOnTask = new SignOnTask(nodeService);

					// SignOnTask runs at the node's poll rate
					nodeService.scheduleTask(signOnTask, nodeService.getPollRateInMillis(), nodeService
							.getPollRateInMillis());
				}
				
				return;
			}

			try {
				// Perform the C:D specific work
				cdTask(nodeService);
				
				// Resetting after a good run means only consecutive receive failures count toward
				// the shun limit.
				nodeService.reInitExceptionCount();
				
				// The following code is for non persistent connection to a C:D server.
				if (isNonPersistentCdConnection()) {
					// Non-persistent mode: disconnect after each successful run; the next run
					// signs on again.
					nodeService.signOff();
				}
				
			} catch (Exception ex) {
				if (SCCAgent.getInstance().isShuttingDown())
					return;

				logger.error(new EngineMessage("CNCD049E", nodeService.getNodeId()),
						ex);

				// We perform the signoff here because we know the node monitor
				// is no longer working at this point

				if (!nodeService.isNodeStatus(NodeStatus.NEVER_CONTACTED)
						&& !nodeService.isNodeStatus(NodeStatus.SHUNNED)) {
					/*
					 * A data problem reported by the server shuns the node. A
					 * receive error only shuns (pauses) the node after the
					 * user defined number of occurrences; otherwise the node
					 * is set DOWN.
					 */
					if (ex != null && ex.getMessage() != null && ex.getMessage().contains("KQVString.parse() detected data problem at location ")) {
							// A data problem reported by the server shuns the node at once, with
							// no counting.
							nodeService.setNodeStatus(NodeStatus.SHUNNED);
						
					} else if (ex != null && ex.getMessage() != null && ex.getMessage().contains(IOEXCEPTION_COMMBUFFER_RECEIVE) 
							&& nodeService.getUserDefinedExCountBeforeShun() != DO_NOT_SHUN_SERVER) {
							// check for shun.
                        if(nodeService.getExceptionCount() < nodeService.getUserDefinedExCountBeforeShun()){
							nodeService.increaseExceptionCount();

							// only change status DOWN instead of SHUNNED with this error.
							nodeService.setNodeStatus(NodeStatus.DOWN);
                        }else{
                        	nodeService.reInitExceptionCount();
							nodeService.pause(false);
							logger.error("C:D error message received too many times from " + nodeService.getNodeName() + ", pause the server." + 
								" Detailed error message: " + ex.getMessage());
						}
					} else {
						nodeService.setNodeStatus(NodeStatus.DOWN);
					}
				}

				// Sign-off happens after every failure, whatever status was set, so the next run
				// starts with a fresh sign-on.
				CDNodeService cdService = (CDNodeService) nodeService;
				cdService.signOff();
				waitMonitorRestTime(nodeService);
			}
		}
	}

	/**
	 * Waits for the node's poll rate, capped to 30 seconds, or until the task
	 * scheduler of the node service is gone.
	 * @param nodeService
	 */
	private void waitMonitorRestTime(CDNodeService nodeService) {
		try {
			// Counter is the poll rate in whole seconds, capped at 30. The do-while sleeps up to
			// counter + 1 times. For example, 10000 ms gives up to 11 s, 500 ms gives one 1 s
			// sleep, and the cap gives up to 31 s.
			long counter = nodeService.getPollRateInMillis() / sleepInterval;
			if(counter > 30){
				//Cap resting time to 30 seconds
				counter = 30;
			}
			int i = 0;
			do {
				Thread.sleep(sleepInterval);
				// The scheduler is checked after each sleep, so the wait ends within a second of
				// the scheduler going away. An interrupt also ends the wait early.
				i++;
			} while (i <= counter && nodeService.istaskSchedulerNull() == false);
		} catch (InterruptedException e1) {

		}
	}
	
	/**
	 * Called inside the node service lock after a successful sign-on. A thrown exception sets the
	 * node status, signs off and waits the rest time.
	 */
	protected abstract void cdTask(CDNodeService cdService) throws NodeServiceException;

}
