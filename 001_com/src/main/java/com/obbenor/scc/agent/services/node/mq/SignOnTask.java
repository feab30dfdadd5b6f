package com.obbenor.scc.agent.services.node.mq;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.Task;

import java.util.HashSet;
import java.util.Set;

/**
 * Task that signs-on and signs off. To be used when a sign-on fails.
 */
public class SignOnTask extends Task {

    private Logger logger;
    /**
     * Kept per task instance, so each distinct message is logged once while retries continue.
     */
    private Set<String> errors = new HashSet<String>();

    public SignOnTask(NodeService nodeService) {
        super(nodeService);
        this.logger = nodeService.getLogger();
    }

    public void perform(NodeService nodeService) {
        try {
            nodeService.signOn();
            // clear any errors seen regarding sign-on, in case this particular service works
            errors.clear();
            // Signs off before startTasks, because the started tasks sign on for themselves.
            nodeService.signOff();
            nodeService.startTasks();
            // Stops this task's repeating schedule once the service has started again.
            cancel(); // cancel schedule for the service, as it is working now
        } catch (Exception ex) {
            // A null message is also recorded, since HashSet accepts null.
            String error = ex.getMessage();
            // avoid filling up the log
            if (!errors.contains(error)) {
                errors.add(error); // save the error for future comparisons
                logger.error(ex.getMessage());
            }
        }
    }

}
