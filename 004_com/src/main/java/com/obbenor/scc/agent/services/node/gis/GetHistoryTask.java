/*
 * Polls one kind of history through a handler that the subclass supplies, and moves its own
 * schedule between a catch-up mode and a normal mode. Each run calls getAndProcessHistory and then
 * compares the handler's two record counts with the node service's record limit. A batch that
 * reaches the limit means more history is waiting, and a shorter one means the reader has caught
 * up. A switch builds a successor with createGetHistoryTask(this), puts it on the timer from
 * getDataScheduler with no delay, and cancels this task. Catch-up runs every 1000 ms, and normal
 * mode uses the poll rate.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.NodeServiceException;

import java.util.Timer;

import javax.security.auth.login.FailedLoginException;

public abstract class GetHistoryTask  extends GISTask {
  
  protected static Logger logger;
  protected HistoryHandler historyHandler = null;
  /**
   * Starts false, so a new task polls in catch-up mode until one batch comes back under the limit.
   */
  private boolean caughtUp = false;
  
  protected abstract HistoryHandler createHistoryHandler(GISNodeService gisNodeService);
  protected abstract GetHistoryTask createGetHistoryTask(GetHistoryTask getHistoryTask);

  /**
   * Reads and processes the history from this kind of history's checkpoint, and keeps the new
   * checkpoint.
   */
  protected abstract void getAndProcessHistory(GISNodeService gis) throws NodeServiceException, FailedLoginException;

  /** The timer that this kind of history is polled on. */
  protected abstract Timer getDataScheduler(GISNodeService gis);
 
  public GetHistoryTask(GISNodeService nodeService) {    
    super(nodeService);
    this.historyHandler = createHistoryHandler(nodeService); 
  }
  
  public GetHistoryTask(GetHistoryTask other) {
    super(other.getNodeService());
    // Copies the mode and shares the same handler, so a rescheduled successor goes on from the
    // same state.
    this.caughtUp = other.caughtUp;   
    this.historyHandler = other.historyHandler;
  }

  protected void gisTask(GISNodeService gis) throws NodeServiceException,
      FailedLoginException {
    
    getAndProcessHistory(gis);
    if (gis.logMetrics) {
      if (null != historyHandler && historyHandler instanceof FgHistoryHandler) {
        logger.info("Record Count = " + historyHandler.getRecordCount()
                        + ", Original Record Count = " + historyHandler.getOriginalRecordCount()
                        + ", caughtUp = " + caughtUp);
      }
    }
 
    if (caughtUp) {
      // In normal mode a run that hits the limit exactly drops back to catch-up. For example, with
      // a limit of 500, a record count or an original count of 500 triggers the switch.
      if (historyHandler.getRecordCount() == gis.getRecordLimit() || historyHandler.getOriginalRecordCount() == gis.getRecordLimit()) {
        if (gis.logMetrics) {
          logger.info("Invoking transitionToCatchUpMode() ...1");
        }
        transitionToCatchUpMode(gis);
      }
    } else {
      // Both counts must be under the limit to leave catch-up. With a limit of 500, counts of 120
      // and 480 switch to normal mode, while 120 and 500 stay in catch-up.
      if (historyHandler.getRecordCount() < gis.getRecordLimit() && historyHandler.getOriginalRecordCount() < gis.getRecordLimit()) {
        if (gis.logMetrics) {
          logger.info("Invoking transitionToNonCatchUpMode()");
        }
        transitionToNonCatchUpMode(gis);
      }
    }
  }
  
  private void transitionToNonCatchUpMode(GISNodeService gis) {
    if(gis.logMetrics) {
      logger.info(gis.getNodeId() + ": transitioning to non catchup mode.");    
    }
    // Set before the successor is built, because the copy constructor reads caughtUp from this
    // task.
    caughtUp = true;
    GISTask task=createGetHistoryTask(this);
    gis.scheduleTask(getDataScheduler(gis), task, 0, gis.getPollRateInMillis());
    cancel(); 
  }

  private void transitionToCatchUpMode(GISNodeService gis) {
    if(gis.logMetrics) {
      logger.info(gis.getNodeId() + ": transitioning to catchup mode.");
    }
    caughtUp = false;
    GISTask task=createGetHistoryTask(this);
    // Catch-up uses a fixed period of 1000 ms instead of the poll rate, so backlogged history is
    // drained faster.
    gis.scheduleTask(getDataScheduler(gis), task, 0, 1000);
    cancel();
  }
}
