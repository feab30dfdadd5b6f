package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.scc.common.ConfigServiceException;

/**
 * Sets the name and priority of the thread running the node config service.
 *
 */
public class StartupTask
    extends Task
{
    /**
     * Constructor.
     *
     * @param nodeConfigService The node config service that owns this task.
     */
    public StartupTask(NodeConfigService nodeConfigService)
    {
        super(nodeConfigService);
    }

    /**
     *
     * @see Task#perform()
     */
    @Override
    public void perform() throws ConfigServiceException
    {
        // The debug lines bracket the change so the name and priority before and after can be
        // compared.
        if(logger.isDebug())
        {
            logger.debug(Thread.currentThread().getName() + ": Priority: " + Thread.currentThread().getPriority() + " (start of StartupTask)");
        }

        //ensure priority/thread name is set
        Thread taskThread = Thread.currentThread();
        NodeConfigService nodeConfigService = getNodeConfigService();
        // With a null service this throws, and Task.run logs it. Under a java.util.Timer the name
        // and priority stay on that timer's single thread for later tasks.
        taskThread.setName(nodeConfigService.getServiceId());
        taskThread.setPriority(Thread.NORM_PRIORITY);

        if(logger.isDebug())
        {
            logger.debug(Thread.currentThread().getName() + ": Priority: " + Thread.currentThread().getPriority() + " (after StartupTask)");
        }
    }
}
