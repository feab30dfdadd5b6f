/*
 * Supplies the OS/400 variant of the stop task: getStopCommand turns the requested stop mode into
 * an SBMJOB command that submits ENDCD under the node's user id. executeStopCommand runs that
 * command through CDOS400NodeService.executeStop, and the messages it returns are only written to
 * the debug log.
 */
package com.obbenor.scc.agent.services.node.cd.os400;

import com.ibm.as400.access.AS400Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.cd.CDNodeService;
import com.obbenor.scc.agent.services.node.cd.CDOS400NodeService;
import com.obbenor.scc.agent.services.node.cd.Command;
import com.obbenor.scc.agent.services.node.cd.DoStopCommandTask;

/**
 * Runs shutdown command on CD server on remote machine.
 */
public class DoStopCommandTask400 extends DoStopCommandTask {
    private Logger logger = Logger.Factory.getLogger(DoStopCommandTask400.class);

    public DoStopCommandTask400(CDNodeService nodeService, Command cmd) {
        super(nodeService, cmd);
        // Replaces the class logger with the node service's logger, so this task's output goes to
        // that node's log.
        logger = nodeService.getLogger();
    }

    @Override
    protected void executeStopCommand(CDNodeService cd, String command, String guiUser) throws Exception {
        // The cast requires the node service to be a CDOS400NodeService; any other type fails here
        // with ClassCastException.
        AS400Message[] messages = ((CDOS400NodeService) cd).executeStop(command);
        if (logger.isDebug()) {
            logger.debug(cd.getNodeId() + ": doStopCommand performed command.");
        }
        if (messages.length > 0) {
            StringBuffer msgs = new StringBuffer();
            for (int i = 0; i < messages.length; i++) {
                msgs.append(messages[i].getText());
                msgs.append("\n");
            }
            if (logger.isDebug()) {
                logger.debug("Message returned for doStopCommand: " + msgs.toString());
            }
        }

    }

    @Override
    protected String getStopCommand(CDNodeService cd, Command cmd) {
        String option400;
        // Only the first letter counts, compared case-insensitively: "quiesce" gives CNTRLD,
        // "step" gives STEP, and anything else, including an empty command, gives IMMED.
        if (cmd.getCommand().toLowerCase().startsWith("q")) {
            option400 = "CNTRLD";
        } else if (cmd.getCommand().toLowerCase().startsWith("s")) {
            option400 = "STEP";
        } else {
            option400 = "IMMED";
        }

        return "SBMJOB CMD(ENDCD LIBRARY(*PRDLIB) OPTION(*" + option400
                + ")) JOB(ENDCD) JOBD(CDJOBD) JOBQ(CDJOBQ) USER(" + cd.getUserId() + ")";
    }
}
