/*
 * Wraps a daemon-status request for a CE UNIX node service as a CETask. The constructor casts the
 * service to CEUnixNodeService and builds one CEUnixDaemonStatus for the given daemon string. When
 * ceTask runs, it has that object fetch and process the status using the service's current
 * checkpoint. Any failure is logged at debug level and rethrown as a NodeServiceException.
 */
package com.obbenor.scc.agent.services.node.ce.unix;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.ce.CECheckPoint;
import com.obbenor.scc.agent.services.node.ce.CETask;
import com.obbenor.scc.common.NodeServiceException;

public class CEUnixDaemonStatusTask extends CETask {

    private Logger logger = Logger.Factory.getLogger(CEUnixDaemonStatusTask.class);

    CEUnixNodeService ce = null;

    // TODO make sure daemon values are valid
    private String daemon = "";

    private CEUnixDaemonStatus ceDaemonStatus = null;

    private CECheckPoint checkPoint = null;

    /**
     * @param nodeService the CE UNIX node service the task runs for.
     * @param daemon the daemon(s) to request status for.
     */
    public CEUnixDaemonStatusTask(NodeService nodeService, String daemon) {
        super(nodeService);
        // The cast throws ClassCastException if the service is not a CEUnixNodeService.
        ce = (CEUnixNodeService) nodeService;
        this.daemon = daemon;
        ceDaemonStatus = new CEUnixDaemonStatus(ce, daemon);
        // Replaces the class-level logger with the node service's logger, so task messages go to
        // that node's log.
        logger = nodeService.getLogger();
    }

    /**
     * Copy constructor.
     * 
     * @param other - the CEUnixDaemonStatusTask used to instantiate a new instance.
     */
    public CEUnixDaemonStatusTask(CEUnixDaemonStatusTask other) {
        super(other.getNodeService());
        daemon = other.getDaemon();
        // The copy shares the original's CEUnixDaemonStatus instance rather than building a new
        // one.
        ceDaemonStatus = other.getCmuSess();
        ce = (CEUnixNodeService) other.getNodeService();
    }

    /**
     * @see com.obbenor.scc.agent.services.node.ce.CETask#ceTask(com.obbenor.scc.agent.services.node.NodeService)
     */
    @Override
    public void ceTask(NodeService nodeService) throws NodeServiceException {

        logger.debug("CEUnixDaemonStatus: Request for daemon(s) " + daemon + " called.");
        try {
            // The checkpoint is read from the service each time the task runs.
            ceDaemonStatus.doGetCEDaemonStatus(ce.getCheckPoint());
        } catch (Exception ex) {
            logger.debug("CEUnixDaemonStatus: Problem getting CE Daemon Status", ex);
            // Only the message is carried over, not the exception itself, so the stack trace
            // appears only in the debug log above.
            throw new NodeServiceException(ex.getMessage());

        }
    }

    public String getDaemon() {
        return daemon;
    }

    public CEUnixDaemonStatus getCmuSess() {
        return ceDaemonStatus;
    }
}
