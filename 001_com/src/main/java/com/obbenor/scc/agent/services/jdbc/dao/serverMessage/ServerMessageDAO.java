package com.obbenor.scc.agent.services.jdbc.dao.serverMessage;

/**
 * Data access object for ServerMessage.
 */
public interface ServerMessageDAO{

    /**
     * Reports whether the message id is recorded for the server type.
     */
    boolean messageExists(int serverType, String messageId);

}
