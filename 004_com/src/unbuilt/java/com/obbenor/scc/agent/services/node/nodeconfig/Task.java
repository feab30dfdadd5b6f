package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.TimerTask;

/**
 * Base class for the timer tasks of the node config service.  Failures of
 * a task are logged.
 *
 */
public abstract class Task
    extends TimerTask
{
    /** Logger */
    protected Logger logger = Logger.Factory.getLogger("NodeConfigService");

    /** The node config service that created this task */
    private NodeConfigService nodeConfigService;

    /**
     * Constructor.
     *
     * @param nodeConfigService The service that created this task.
     */
    public Task(NodeConfigService nodeConfigService)
    {
        this.nodeConfigService = nodeConfigService;

        // The default logger stays in use when no service is given, so a task can always log.
        if(nodeConfigService != null)
        {
            logger = nodeConfigService.getLogger();
        }
    }

    /**
     * @see java.util.TimerTask#run()
     */
    @Override
    public void run()
    {
        try
        {
            // Throwable, including Error, is caught so a failing perform never escapes run; an
            // exception escaping a java.util.Timer task would cancel that timer's thread.
            perform();
        }
        catch(Throwable t)
        {
            //nothing to do really but to log this as nothing will notice the failure...
            EngineMessage msg = new EngineMessage("CCFG004E");
    		logger.error(msg, t);
        }
    }

    /**
     * Subclasses need to implement this instead of run().
     *
     * @throws Throwable Any failure, which is logged by run().
     */
    public abstract void perform() throws Throwable;

    /**
     * @return the nodeConfigService
     */
    public NodeConfigService getNodeConfigService()
    {
        return nodeConfigService;
    }
}
