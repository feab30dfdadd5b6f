package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.logging.Logger;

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
        // useMQforSFG picks the MQ-based handler. Otherwise the plain FG handler is used.
        return nodeService.useMQforSFG ? new FgMqHistoryHandler(nodeService) : new FgHistoryHandler(nodeService);
    }

    @Override
    protected GetHistoryTask createGetHistoryTask(GetHistoryTask getHistoryTask)
    {
        // The copy keeps the FG subtype, so follow-up tasks use FG handlers.
        return new GetFgHistoryTask(getHistoryTask);
    }
}
