package com.obbenor.scc.agent.services.jdbc.dao;

/**
 * A stored value that an operation cannot turn back into its object.
 */
public class PersistenceException extends Exception {

    private static final long serialVersionUID = 1L;

    public PersistenceException(Throwable cause) {
        super(cause);
    }
}
