/*
 * Runs one command on a node connection as soon as it is constructed and exposes the returned
 * records as a Results cursor. The constructor copies the host, port, user and service id from the
 * node attributes so that every error message can name them. hasNext, next and drain then delegate
 * to the enumeration that execute returned. Failures from execute or from fetching a record become
 * engine messages with code CNCD058E.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.ConnectionException;
import com.obbenor.cd.sdk.MediatorEnum;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.common.NodeServiceConnectionException;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

public class JaiResults implements Results{

    private Logger logger = Logger.Factory.getLogger(JaiResults.class);
    private Logger serviceLogger = Logger.Factory.getLogger("NodeServiceLogger");

    private NodeConnection nc = null;
    private MediatorEnum mediatorEnum = null;
    private String command = null;
    
    private String hostName;
    private String apiPort;
    private String userId;
    private String nodeId;        
    
    /**
     * The delegated constructor runs the command first, so any logging or exception handling
     * during execution uses the class-level logger; the service's logger only replaces it
     * afterwards.
     */
    public JaiResults(CDNodeService cd, String command)throws NodeServiceException, NodeServiceConnectionException {
        this(cd.getNodeConnection(), command);
        logger = cd.getLogger();
        serviceLogger = Logger.Factory.getLogger("NodeServiceLogger");
    }
    public JaiResults(NodeConnection nc, String command) throws NodeServiceException, NodeServiceConnectionException {
        this.nc = nc;
        this.command = command;
        NodeAttributes nodeAttrs = nc.getNodeAttributes();
        
        hostName = nodeAttrs.getHostName();
        apiPort = nodeAttrs.getApiPort();
        userId = nodeAttrs.getUserId();
        nodeId = nodeAttrs.getServiceId();      
        if (nodeAttrs.configuredForCertAuth()) {
            serviceLogger.debug(nodeId + ": JaiResults node configured for Certificate Authentication is executing command: " + command);
        } else {
            serviceLogger.debug(nodeId + ": JaiResults node configured for User id / Password Authentication is executing command: " + command);
        }
        // handleException always throws, so a constructed instance always holds the enumeration
        // from a successful execute.
        try {
            this.mediatorEnum = nc.execute(command);
        } catch (Exception e) {
            handleException(e);
        }
    }
    /**
     * A ConnectionException becomes a NodeServiceConnectionException so callers can tell a lost
     * connection apart; any other exception becomes a NodeServiceException with the same message.
     */
    private void handleException(Exception e) throws NodeServiceException, NodeServiceConnectionException {
        EngineMessage msg = new EngineMessage("CNCD058E", command, hostName, apiPort, userId, nodeId, Util.extractExceptionText(e));
        if (e instanceof ConnectionException) {
            if (logger.isDebug())logger.debug(nodeId + ": Connection exception received while doing " + command);
            throw new NodeServiceConnectionException(msg);
        } else {
            throw new NodeServiceException(msg);
        }
    }
    @Override
    public boolean hasNext() {
        return this.mediatorEnum.hasNext();
    }

    @Override
    public Object next() throws NodeServiceException {
        try {
            return this.mediatorEnum.getNextElement();
        } catch (MsgException e) {
            EngineMessage msg = new EngineMessage("CNCD058E", command, hostName, apiPort, userId, nodeId, Util.extractExceptionText(e));
            throw new NodeServiceException(msg);
        }
    }

    @Override
    public void drain() {
        this.mediatorEnum.empty();
    }

    @Override
    public int getTzdiSecs() {
    	// SelectProcessTask stores this value as the node service's UTC delta.
    	return nc.getUtcDeltaSecs();
    }
}
