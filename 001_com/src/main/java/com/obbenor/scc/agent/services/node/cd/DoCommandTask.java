/*
 * Runs one user command against a node and hands the outcome back through the shared Command
 * object. Under certificate authentication with a named UI user, the command runs on a separate
 * connection signed on as that user and signed off afterwards; otherwise it uses the node
 * service's own connection. Each result is added to the Command, and a failure is stored on it as
 * a NodeServiceException. The finally block always notifies on the Command so a thread waiting on
 * it can resume, and in wait mode it then schedules a SelectProcessTask with a delay of 500.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.ConnectionException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import javax.security.auth.login.FailedLoginException;

public class DoCommandTask extends CDTask {

    private Logger logger = Logger.Factory.getLogger(DoCommandTask.class);
    private Logger xLogger = Logger.Factory.getLogger("NodeServiceLogger");
    private boolean wait; // wait for the command to complete
    private Command cdCommand;
    private String uiUser; // UI user.  Only used if / when node configured
                            // for Cert Auth

    public DoCommandTask(CDNodeService nodeService, Command cmd, boolean wait, String uiUser) {
        super(nodeService);
        this.cdCommand = cmd;
        this.wait = wait;
        this.uiUser = uiUser;
        logger = nodeService.getLogger();
        xLogger = Logger.Factory.getLogger("NodeServiceLogger");
    }
    
    @Override
    protected void cdTask(CDNodeService cd) throws NodeServiceException {
        doCDCommand(cd);       
    }
    
    /*
     * Runs the command and stores its results on cdCommand, then notifies
     * on cdCommand once the command is done being processed.
     */
    private void doCDCommand(CDNodeService cd) throws NodeServiceException {
        if (logger.isDebug())
            logger.debug(cd.getNodeId() + ": DoCommandTask.doCDCommand - " + cdCommand.getCommand());
        
        if (xLogger.isDebug())
            xLogger.debug(cd.getNodeId() + ": DoCommandTask.doCDCommand - " + cdCommand.getCommand());
        
        // Non-null only when a separate per-user connection is opened; the finally block signs it
        // off, even when signOn itself failed.
        NodeConnection nc = null;
        
        try {
            Results results = null;

            /*
             * Check if need User ID / Password auth or Cert auth.
             * With Certificate Auth, a UI user gets its own
             * server connection.  With User ID / Password Auth,
             * the existing node service connection is used.
             */
            if (cd.configuredForCertAuth()) {
                
                if (uiUser == null) {
                    if (xLogger.isDebug()) {
                        xLogger.debug(cd.getNodeId() + ": DoCommandTask.doCDCommand - "
                                + cdCommand.getCommand() + " will use existing node "
                                + "service connection with Certificate Authentication");
                    }
                    
                    // With no UI user, certificate authentication takes the same connection path
                    // as User ID / Password auth.
                    results = new JaiResults(cd, cdCommand.getCommand());
                } else {
                    if (xLogger.isDebug()) {
                        xLogger.debug(cd.getNodeId() + ": DoCommandTask.doCDCommand - "
                            + cdCommand.getCommand() + " will use new node "
                                + "service connection with Certificate Authentication");
                    }
                    
                    // The new attributes object built from the node's XML gets the UI user's id;
                    // setUserId is called on it, not on cd.getNA().
                    CDNodeAttributes na = new CDNodeAttributes(cd.getNA().getXml());
                    na.setUserId(uiUser);
                    nc = new NodeConnection(na);
                    nc.signOn(true);
                    
                    results = new JaiResults(nc, cdCommand.getCommand());
                }
            } else { // User ID / Password auth.
                if (xLogger.isDebug()) {
                    xLogger.debug(cd.getNodeId() + ": DoCommandTask.doCDCommand - "
                        + cdCommand.getCommand() + " will use existing node "
                            + "service connection with User ID / Password Authentication");
                }
                
                results = new JaiResults(cd, cdCommand.getCommand());
                
            }
            
            if (logger.isDebug())
                logger.debug(cd.getNodeId() + ": DoCommandTask.doCDCommand performed command - " + cdCommand.getCommand());
            if (xLogger.isDebug())
                xLogger.debug(cd.getNodeId() + ": DoCommandTask.doCDCommand performed command - " + cdCommand.getCommand());

            // Results are appended in the order JaiResults yields them. A failure part-way through
            // leaves the earlier results on cdCommand alongside the exception.
            while (results.hasNext()) {
                if (xLogger.isDebug())
                    xLogger.debug(cd.getNodeId() + ": DoCommandTask.doCDCommand saved the results for command - " + cdCommand.getCommand());

                cdCommand.addResult(results.next());
            }

            // Success is logged as CRUL099I only for callers that are not waiting.
            if (wait == false) {
                logger.info(new EngineMessage("CRUL099I", cd.getName(), cdCommand.getCommand()));
            }

        } catch (Exception e) {
            EngineMessage msg = new EngineMessage(cdCommand.getMsgKey(), cd.getNodeId(),
                    cdCommand.getCommand(), Util.extractExceptionText(e));
            NodeServiceException nse = new NodeServiceException(msg);

            // Pass the exception back to the calling thread.
            cdCommand.setException(nse);

            // A caller that isn't waiting gets CRUL098E with the stack trace and then falls
            // through to the msg log below. A waiting caller has connection and login failures
            // rethrown after the finally block runs; other failures are only logged.
            if (wait == false) {
                logger.error(new EngineMessage("CRUL098E"), e);
            } else {
                if (e instanceof ConnectionException) {
                    if (logger.isDebug())
                        logger.debug(cd.getNodeId() + ": DoCommandTask.doCDCommand Connection exception received while issuing user command - " + cdCommand.getCommand());
                    if (xLogger.isDebug())
                        xLogger.debug(cd.getNodeId() + ": DoCommandTask.doCDCommand Connection exception received while issuing user command - " + cdCommand.getCommand());
                    
                    throw nse;
                } else if (e instanceof FailedLoginException) {
                    if (logger.isDebug())
                        logger.debug(new EngineMessage("CCTR035E") + Constants.LINE_SEP  + Thread.currentThread().getName() + " - " + e.getMessage());
                    if (xLogger.isDebug())
                        xLogger.debug(new EngineMessage("CCTR035E") + Constants.LINE_SEP  + Thread.currentThread().getName() + " - " + e.getMessage());
                    
                    throw nse;
                }
            }

            logger.error(msg);

        } finally {
            if (logger.isDebug())
                logger.debug(cd.getNodeId() + ": doCDCommand about to notify on cdCommand object");
            
            if (xLogger.isDebug())
                xLogger.debug(cd.getNodeId() + ": doCDCommand about to notify on cdCommand object");
            
            // Sign-off comes before the notify, so the per-user connection is already closed when
            // the caller resumes.
            if (nc != null) {
                nc.signoff();
            }

            // notify wakes a single thread waiting on cdCommand's monitor, and it runs on both
            // success and failure.
            synchronized (cdCommand) {
                cdCommand.notify();
            }
            if (logger.isDebug())
                logger.debug(cd.getNodeId() + ": DoCommandTask.doCDCommand did notify on cdCommand object");
            if (xLogger.isDebug())
                xLogger.debug(cd.getNodeId() + ": DoCommandTask.doCDCommand did notify on cdCommand object");
            // Runs even while a connection or login exception is being rethrown, so a waited
            // command is always followed by a scheduled SelectProcessTask.
            if (wait) {
                cd.scheduleTask(new SelectProcessTask(cd), 500);
            }
        }
    }    
}
