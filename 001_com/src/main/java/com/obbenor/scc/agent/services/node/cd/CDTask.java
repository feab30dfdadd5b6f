package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.SignOnTask;
import com.obbenor.scc.agent.services.node.Task;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;

import javax.security.auth.login.FailedLoginException;

/**
 * Base for tasks run against a C:D node. perform handles sign-on, locking and failure handling,
 * and subclasses supply only cdTask.
 */
abstract public class CDTask extends Task
{
	private Logger logger = Logger.Factory.getLogger(CDTask.class);
	private static final long sleepInterval = 1000L;
	private static final String IOEXCEPTION_COMMBUFFER_RECEIVE = "IOException in CommunicationBuffer::Receive()";
	private static final int DO_NOT_SHUN_SERVER = 0;

	public CDTask(NodeService nodeService)
	{
		super(nodeService);
		// Replaces the class logger so that messages go to the node service's own logger.
		logger = nodeService.getLogger();
	}

	/**
	 * Signs on to the node and runs the task. On sign-on failure the scheduled tasks are stopped and a sign-on
	 * retry is scheduled at the poll rate; on task failure the node status is updated and the node is signed off.
	 * 
	 * @param mbean
	 */
	@Override
	public void perform(NodeService mbean)
	{
		CDNodeService nodeService = (CDNodeService) mbean;
		// Sign-on, the task and its failure handling run one at a time for each node service.
		synchronized (nodeService)
		// Prevent concurrent access to the node service
		{

			try
			{
				nodeService.signOn();
			} catch (FailedLoginException ex)
			{
				// login fail to C:D 
				logger.error(new EngineMessage("CCTR035E") + Constants.LINE_SEP + Thread.currentThread().getName() + " - " + ex.getMessage());
				// When a stop was requested, no retry is scheduled.
				if (nodeService.isStopTasksRequested())
				{
					return;
				}
				nodeService.stopTasks();
				waitMonitorRestTime(nodeService);
				// Only a failed login checks for a shunned node. The generic failure path below
				// always reschedules.
				if (nodeService.getNodeStatus().equals(NodeStatus.SHUNNED)) // Do not start when node is shunned
				{
					return;
				}
				nodeService.startScheduler();

				Task signOnTask = new SignOnTask(nodeService);
				// Both the first delay and the repeat period are the poll rate.
				nodeService.scheduleTask(signOnTask, nodeService.getPollRateInMillis(), nodeService.getPollRateInMillis()); // retry at the monitor rate
				return;
			} catch (Exception ex)
			{
				logger.error(ex.getMessage());
				if (nodeService.isStopTasksRequested())
				{
					return;
				}
				nodeService.stopTasks();
				waitMonitorRestTime(nodeService);
				nodeService.startScheduler();
				Task signOnTask = new SignOnTask(nodeService);
				nodeService.scheduleTask(signOnTask, nodeService.getPollRateInMillis(), nodeService.getPollRateInMillis()); // retry at the monitor rate
				return;
			}
			try
			{
				cdTask(nodeService);
				// Success resets the count, so only consecutive receive failures lead to a pause.
				nodeService.reInitExceptionCount();
			} catch (Exception ex)
			{
				if (!SCCAgent.getInstance().isShuttingDown())
				{
					logger.error(new EngineMessage("CNCD049E", nodeService.getNodeId()), ex);
				}

				// Leave the status alone for nodes never contacted or already shunned
				if ((!nodeService.isNodeStatus(NodeStatus.NEVER_CONTACTED)) && (!nodeService.isNodeStatus(NodeStatus.SHUNNED)))
				{

					// A KQV parse error shuns the node at once.
					if ((ex != null) && (ex.getMessage() != null)
							&& (ex.getMessage().contains("KQVString.parse() detected data problem at location ")))
					{
						nodeService.setNodeStatus(NodeStatus.SHUNNED);
					} else
					{
						/*
						 * Repeated receive failures from C:D are counted; once the user defined
						 * limit is reached the count is reset and the server is paused.
						 */
						if ((ex != null) && (ex.getMessage() != null) && (ex.getMessage().contains(IOEXCEPTION_COMMBUFFER_RECEIVE))
								&& (nodeService.getUserDefinedExCountBeforeShun() != DO_NOT_SHUN_SERVER))
						{
							// With a limit of 3, the first three failures mark the node DOWN and
							// raise the count to 3. The fourth failure resets the count and pauses
							// the node. A limit of 0 disables counting, so the node is just marked
							// DOWN.
							if (nodeService.getExceptionCount() < nodeService.getUserDefinedExCountBeforeShun())
							{
								nodeService.increaseExceptionCount();
								nodeService.setNodeStatus(NodeStatus.DOWN);
							} else
							{
								nodeService.reInitExceptionCount();
								nodeService.pause(false);
								logger.error("C:D error message received too many times from " + nodeService.getNodeName()
										+ ", pause the server. Detailed error message: " + ex.getMessage());
							}
						} else
						{
							nodeService.setNodeStatus(NodeStatus.DOWN);
						}
					}
				}
				// Runs after every task failure, including for nodes that are never-contacted or
				// shunned.
				nodeService.signOff();
				waitMonitorRestTime(nodeService);
			}
		}
	}

	private void waitMonitorRestTime(CDNodeService nodeService)
	{
		try
		{
			// The loop sleeps up to counter+1 seconds, so a 10000 ms poll rate gives 11 one-second
			// sleeps. The counter is capped at 30, giving at most 31 sleeps. A rate under 1000 ms
			// gives one sleep. The wait ends early once the scheduler is null, after at least one
			// sleep, and an interrupt ends it quietly.
			long counter = nodeService.getPollRateInMillis() / sleepInterval;
			if (counter > 30)
			{
				counter = 30;
			}
			int i = 0;
			do // quick exit when the task scheduler is gone
			{
				Thread.sleep(sleepInterval);
				i++;

			} while (i <= counter && !nodeService.istaskSchedulerNull());
		} catch (InterruptedException ex)
		{
			// Do nothing
		}
	}

	protected abstract void cdTask(CDNodeService nodeService) throws NodeServiceException;

}
