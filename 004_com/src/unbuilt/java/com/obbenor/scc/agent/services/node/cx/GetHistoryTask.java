package com.obbenor.scc.agent.services.node.cx;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.common.NodeServiceException;

/**
 * Manages the checking for new history and adds it into the Event List
 * 
 */
public class GetHistoryTask extends CXTask {

	protected Logger logger = Logger.Factory.getLogger(GetHistoryTask.class);

	private HistoryHandler	historyHandler	= null;

	private boolean			caughtUp		= false;

	public GetHistoryTask(CXNodeService nodeService) {
		super(nodeService);
		// Each new task built from a node service replaces that service's checkpoint with a fresh
		// one.
		nodeService.checkPoint = new CheckPoint(nodeService);
		this.historyHandler = new HistoryHandlerImpl(nodeService);
	}

	/**
	 * Instantiates a new execute task, used to schedule a new instance of the
	 * task when mode transition occurs
	 * 
	 * @param other
	 *            the other
	 */
	public GetHistoryTask(GetHistoryTask other) {
		// The copy shares the handler and mode flag, so state survives the rescheduling.
		super(other.getNodeService());
		caughtUp = other.caughtUp;
		historyHandler = other.historyHandler;
	}

	@Override
	protected void cxTask(CXNodeService nodeService) throws NodeServiceException {
		if (logger.isDebug()) {
			logger.debug("Initiating historyHandler.getAndProcessHistory()  checkPoint="+nodeService.checkPoint+"  recordLimit="+nodeService.getRecordLimit());
		}
		CheckPoint newCheckPoint = historyHandler.getAndProcessHistory(nodeService.checkPoint, nodeService.getRecordLimit());
		if (logger.isDebug()) {
			logger.debug("Returned from historyHandler.getAndProcessHistory()  historyHandler.getRecordCount()="+historyHandler.getRecordCount()+"  newCheckPoint="+newCheckPoint);
		}
		// A null result keeps the previous checkpoint, so the next poll retries from the same
		// point.
		if (newCheckPoint != null) {
			nodeService.checkPoint = newCheckPoint;
		}


		// caughtUp means normal polling at the configured rate. A batch that fills recordLimit
		// switches to catch-up mode; a short batch while catching up switches back.
		if (caughtUp) {
			// a full batch means history is backing up again, so poll without waiting
			if (historyHandler.getRecordCount() == nodeService.getRecordLimit()) {
				if (logger.isDebug()) logger.debug("Invoking transitionToCatchUpMode()");
				transitionToCatchUpMode(nodeService);
			}
		}
		else {
			if (historyHandler.getRecordCount() < nodeService.getRecordLimit()) {
				if (logger.isDebug()) logger.debug("Invoking transitionToNonCatchUpMode()");
				transitionToNonCatchUpMode(nodeService);
			}
		}
	
	}

	/**
	 * Transition to non catch up mode.
	 */
	private void transitionToNonCatchUpMode(CXNodeService nodeService) {
		logger.info(nodeService.getNodeId() + ": transitioning to non catchup mode.");
		// The flag is set before copying so the new task starts in the new mode.
		caughtUp = true;
		CXTask task = new GetHistoryTask(this);
		nodeService.scheduleTask(task, 0L, nodeService.getPollRateInMillis());
		// the newly scheduled task replaces this one
		cancel();
	}

	/**
	 * Transition to catch up mode.
	 */
	private void transitionToCatchUpMode(CXNodeService nodeService) {
		logger.info(nodeService.getNodeId() + ": transitioning to catchup mode.");
		caughtUp = false;

		CXTask task = new GetHistoryTask(this);
		// Catch-up mode polls every second, starting at once.
		nodeService.scheduleTask(task, 0L, 1000L);
		// the newly scheduled task replaces this one
		cancel();
	}

}
