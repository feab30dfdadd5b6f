package com.obbenor.scc.agent.services.node;

import com.obbenor.component.common.logging.Logger;

/**
 * SCC Agent Task to change the number of simultaneous pollers by a delta.
 */
public class ChangeSimultaneousTasksTask extends Task {

    private Logger logger = Logger.Factory.getLogger(NodeService.class);
    private int delta;

    /**
     * delta stays 0 here, so perform changes no permits.
     */
    public ChangeSimultaneousTasksTask(NodeService nodeService) {
        super(nodeService);
        logger = nodeService.getLogger();

    }

    public ChangeSimultaneousTasksTask(int delta) {
        super(null);
        this.delta = delta;
    }

    @Override
    public void perform(NodeService nodeservice) {
        if (logger.isDebug()) {
            logger.debug("SCCAgent changing simultaneous pollers by " + delta);
        }
        // Each step acquires one permit from throttle and one from dbThrottle and blocks until
        // each is available. An interrupt stops the reduction with both throttles reduced equally,
        // so the reduction can end up smaller than asked, and the interrupt status is kept.
        if (delta < 0) {
            for (int i = 0; i < 0 - delta; i++) {
                try {
                    throttle.acquire();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
                try {
                    NodeService.dbThrottle.acquire();
                } catch (InterruptedException e) {
                    throttle.release();
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        } else {
            // A positive delta releases one permit on each throttle per step, raising both limits
            // equally.
            for (int i = 0; i < delta; i++) {
                throttle.release();
                NodeService.dbThrottle.release();
            }
        }
        if (logger.isDebug()) {
            logger.debug("SCCAgent changed simultaneous pollers by " + delta);
        }
    }
}
