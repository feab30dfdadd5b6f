/*
 * Pulls a batch of unprocessed events, hands it to the event processor service, deletes it, and
 * then picks its own polling rate. Each instance runs on one schedule: every CATCH_UP_FREQUENCY in
 * catch-up mode, otherwise every configured history check frequency. When the batch size calls for
 * the other mode, the task schedules a new instance in that mode and cancels itself, so only the
 * replacement keeps polling.
 */
package com.obbenor.scc.agent.services.node.osa;

import com.ibm.cc.event.Event;
import com.ibm.profiler.task.MeasuredTimerTask;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.event.UnprocessedEventService;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;

import java.util.List;

public class GetHistoryTask extends MeasuredTimerTask
{
	private static final Logger logger = Logger.Factory.getLogger( "EventProcessorService" );

	private EventProcessorService epService;
	/**
	 * Records which schedule this instance was put on. It only decides whether a switch is needed,
	 * not how often the task runs.
	 */
	private boolean catchupMode = true;
	/**
	 * Period used for both the first delay and the interval when scheduling a catch-up instance.
	 */
	public static long CATCH_UP_FREQUENCY = 100;

	public GetHistoryTask(EventProcessorService epService, boolean catchupMode)
	{
		this.epService = epService;
		this.catchupMode = catchupMode;
	}

	public void runMeasured()
	{
		try
		{
			getAndProcessHistory();
		}
		catch ( Throwable t )
		{
			RecoverableDAO.showError( logger, "Exception occurred in GetHistoryTask.getAndProcessHistory()", t );
		}
	}

	private void getAndProcessHistory() throws Throwable
	{
		if( EventProcessorService.logger.isDebug() )
			EventProcessorService.debug(">>> EventProcessorService.getHistoryTask() running...  catchupMode = " + catchupMode);

		EventProcessorService.activatePendingReassignments();

		// Retrieve and process the next batch of unprocessed events
		List<Event> events = UnprocessedEventService.getInstance().getEvents( epService.getEventsToProcessAtOnce() );

		epService.processHistory(events);

		// Deletion happens only after processHistory returns. If processing throws, the events
		// stay queued and are read again on a later run.
		UnprocessedEventService.getInstance().deleteEvents(events);

		EventProcessorService.activatePendingReassignments();

		// a batch that is at least 90% full means processing is behind, so switch to "catch-up mode"
		int catchUpLimit = epService.getEventsToProcessAtOnce() * 90/100;
		if( events.size() < catchUpLimit ) {
			if( catchupMode ) transitionToNonCatchUpMode();
		} else {
			if( !catchupMode ) transitionToCatchUpMode();
		}

		if( EventProcessorService.logger.isDebug() )
			EventProcessorService.debug("<<< EventProcessorService.getHistoryTask() done");
	}

	private void transitionToNonCatchUpMode() 
	{
		EventProcessorService.debug( "EventProcessorService transitioning to non catchup mode.  History check frequency to be set to: " + epService.getHistoryCheckFrequency() );

		// reschedule with the configured history check frequency
		epService.scheduleTask( new GetHistoryTask( epService, false ), epService.getHistoryCheckFrequency(), epService.getHistoryCheckFrequency() );

		// The replacement is already scheduled, so cancelling only stops later runs of this
		// instance; the current run still finishes.
		this.cancel(); 
	}

	private void transitionToCatchUpMode()
	{
		EventProcessorService.debug( "EventProcessorService transitioning to catchup mode." );

		// reschedule with the short catch-up frequency
		epService.scheduleTask( new GetHistoryTask( epService, true ), CATCH_UP_FREQUENCY, CATCH_UP_FREQUENCY );

		this.cancel(); 
	}

}
