package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.NodeServiceException;

import java.util.Timer;

import javax.security.auth.login.FailedLoginException;

public class GetFgHistoryTask extends GetHistoryTask
{
    /**
     * This assigns the logger field, which is not declared in this class, when the class loads.
     */
    static
    {
        logger = Logger.Factory.getLogger(GetFgHistoryTask.class);
    }

    public GetFgHistoryTask(GISNodeService nodeService)
    {
        super(nodeService);
    }

    public GetFgHistoryTask(GetHistoryTask other)
    {
        super(other);
    }

    @Override
    protected HistoryHandler createHistoryHandler(GISNodeService nodeService)
    {
        // Creating a handler also replaces the SFG checkpoint, so reading restarts from a fresh
        // checkpoint. useMQforSFG picks the MQ-based handler. Otherwise the plain FG handler is used.
        nodeService.checkPointSfg = new CheckPointGISSfg(nodeService);
        return nodeService.useMQforSFG ? new FgMqHistoryHandler(nodeService) : new FgHistoryHandler(nodeService);
    }

    @Override
    protected GetHistoryTask createGetHistoryTask(GetHistoryTask getHistoryTask)
    {
        // The copy keeps the FG subtype, so follow-up tasks use FG handlers.
        return new GetFgHistoryTask(getHistoryTask);
    }

    /**
     * Reads and processes SFG history starting at the SFG checkpoint, then stores the new
     * checkpoint. A null result keeps the old one.
     */
    @Override
    protected void getAndProcessHistory(GISNodeService gis) throws NodeServiceException, FailedLoginException
    {
        if (GISNodeService.logMetrics)
            logger.info("Initiating historyHandler.getAndProcessHistory()  checkPoint=" + gis.checkPointSfg + "  recordLimit=" + gis.getRecordLimit());
        CheckPointGISSfg newCheckPoint = (CheckPointGISSfg) historyHandler.getAndProcessHistory(gis.checkPointSfg, gis.getRecordLimit());
        if (GISNodeService.logMetrics) {
            logger.info("Returned from historyHandler.getAndProcessHistory()  historyHandler.getRecordCount()="
                        + historyHandler.getRecordCount() + "  newCheckPoint=" + newCheckPoint);
            gis.perfMetrics.increment();
        }
        if (newCheckPoint != null)
            gis.checkPointSfg = newCheckPoint;
    }

    /**
     * SFG history runs on its own timer.
     */
    @Override
    protected Timer getDataScheduler(GISNodeService gis)
    {
        return gis.dataTaskSchedulerSfg;
    }
}
