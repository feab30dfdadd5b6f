/*
 * Stops a node's server by building a stop command string and running it, then hands any failure
 * back through the Command and wakes the thread waiting on it. getStopCommand shapes the text from
 * the node's OS type and plex setting. executeStopCommand runs it on the service's own connection
 * or, under certificate authentication with a UI user, on a separate connection for that user, and
 * drains the results without keeping them. The node service is always signed off before the
 * notify.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.Version;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.NodeServiceConnectionException;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

/** 
 * Issues the stop command for a node.
 */
public class DoStopCommandTask extends CDTask {

    private Logger logger = Logger.Factory.getLogger(DoStopCommandTask.class);
    private Logger xLogger = Logger.Factory.getLogger("NodeServiceLogger");
    private Command cdCommand;
    protected static Version JAI_VERSION = new Version();
    private String userId; // UI user.  Only used if / when node configured
    						// for Cert Auth

    public DoStopCommandTask(CDNodeService nodeService, Command cmd) {
    	// A null user id means that under certificate authentication the existing connection is
    	// used.
    	this(nodeService, cmd, null);
    }
       
    public DoStopCommandTask(CDNodeService nodeService, Command cmd, String userId) {
        super(nodeService);
        this.cdCommand = cmd;
        this.userId = userId;
        logger = nodeService.getLogger();
        xLogger = Logger.Factory.getLogger("NodeServiceLogger");
    }

    @Override
    protected void cdTask(CDNodeService cd) throws NodeServiceException {
        doStopCommand(cd, cdCommand);
    }

    /*
     * Issue the stop command, then sign off and notify on the command object.
     */
    private void doStopCommand(CDNodeService cd, Command nodeCommand) throws NodeServiceException {
        String command = getStopCommand(cd, nodeCommand);
                
        if (logger.isDebug()) {
            logger.debug(cd.getNodeId() + ": DoStopCommandTask.doStopCommand - Command = " + command + " For UI user=" + userId);
        }
            
        try {
            executeStopCommand(cd, command, userId);
        } catch (Exception e) {
            // Failures whose message contains "Connection Exception" are not stored on the
            // command, so the caller sees no exception; every other failure becomes a
            // NodeServiceException on it. Nothing is rethrown, so cdTask returns normally either
            // way.
            if (e.getMessage() == null || !e.getMessage().contains("Connection Exception")) {
                NodeServiceException nse = new NodeServiceException(
                        new EngineMessage(nodeCommand.getMsgKey(), cd.getNodeId(), command, Util.extractExceptionText(e)));

                // Pass the exception back to the calling thread.
                nodeCommand.setException(nse);
            }
        } finally {  	
            // Runs on success and failure alike, ending the node service's session after every
            // stop attempt and before the waiting thread is woken.
            cd.signOff();
            
            if (logger.isDebug()) {
                logger.debug(cd.getNodeId() + ": DoStopCommandTask.doStopCommand about to notify.");
            }
                
            synchronized (nodeCommand) {
                nodeCommand.notify();
            }

            if (logger.isDebug()) {
                logger.debug(cd.getNodeId() + ": DoStopCommandTask.doStopCommand did notify on cdCommand object");
            }
        }
    }
    
    /*
      * Execute the stop server command
      */
    protected void executeStopCommand(CDNodeService cd, String command, String guiUser) throws Exception {
        // Set only on the certificate-auth per-user path, and signed off in the finally block
        // whether or not signOn succeeded.
        NodeConnection nc = null;
        try {
            Results results = null;
    		
            /*
             * Check if need User ID / Password auth or Cert auth.
             * With Certificate Auth, a GUI user gets its own
             * server connection.  With User ID / Password Auth,
             * the existing connection is used.
             */        	
            if (cd.configuredForCertAuth()) {
            	if (guiUser == null) {
                	if (xLogger.isDebug()) {
                        xLogger.debug(cd.getNodeId() + ": DoStopCommandTask.doStopCommand - "
                                + command 
                                + " will use existing connection using the CD server user ID " 
                                + cd.getNA().getUserId()
                                + " since the GUI user ID is null.");
                	}
            		results = new JaiResults(cd, command);
            	} else {
            		if (xLogger.isDebug()) {
                        xLogger.debug(cd.getNodeId() + ": DoStopCommandTask.doStopCommand - "
                                + command 
                                + " will get a new Certificate Authentication connection "
                                + "using GUI user ID " + guiUser);
                	}
                
            		// setUserId is applied to this new attributes object built from the node's
            		// XML, not to cd.getNA().
            		CDNodeAttributes na = new CDNodeAttributes(cd.getNA().getXml());
            		na.setUserId(guiUser);
            		nc = new NodeConnection(na);
            		nc.signOn(true);
            		results = new JaiResults(nc, command);
            	}
            } else { // User ID / Password auth.
            	if (xLogger.isDebug()) {
                    xLogger.debug(cd.getNodeId() + ": DoStopCommantTask.doStopCommand - "
                            + command 
                            + " will use existing User ID / Password authenticated "
                            + "connection using the CD server user ID "
                            + cd.getNA().getUserId());
                }
            	
                results = new JaiResults(cd, command);
            }

            if (logger.isDebug())
                logger.debug(cd.getNodeId() + ": DoStopCommantTask.doStopCommand performed command.");
            if (xLogger.isDebug())
                xLogger.debug(cd.getNodeId() + ": DoStopCommantTask.doStopCommand performed command.");

            // Results are read only to consume them; none are kept.
            while (results.hasNext()) {
                if (xLogger.isDebug())
                    xLogger.debug(cd.getNodeId() + ": DoStopCommantTask.doStopCDCommand saved the results for command - " + command);

                results.next();
            }
        } catch (NodeServiceConnectionException ne) {
                // We suppress the connection exception
        	// any other exceptions are rethrown
        } finally {
            if (nc != null) {
                nc.signoff();
            }
        }
    }

    /**
     * An OS390 plex node with command text immediate gives native command data="STOP CD IMMEDIATE
     * CDPLEX". Another OS with force gives stop FORCE, and a null command text leaves just stop
     * followed by a space.
     */
    protected String getStopCommand(CDNodeService cd, Command cmd) {
        StringBuffer command;

        if(cd.getNodeOSType().equals("OS390"))
            command = new StringBuffer("native command data=\"STOP CD ");
        else
            command = new StringBuffer("stop ");
        
        // Only the command's own text is upper-cased; the prefix stays as written.
        if (null != cmd.getCommand()) {
            command.append(cmd.getCommand().toUpperCase());
        }
        
        // The closing quote pairs with the one opened in the OS390 prefix, and CDPLEX goes inside
        // the quotes only for plex nodes.
        if(cd.getNodeOSType().equals("OS390")) {
            if(cd.isPlex())
                command.append(" CDPLEX");
            command.append("\"");
        }
        
        return command.toString();
    }
}
