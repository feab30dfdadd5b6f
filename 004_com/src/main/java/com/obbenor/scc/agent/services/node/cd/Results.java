package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.scc.common.NodeServiceException;

/**
 * A result item iterator.  Represents the result of running some CD command invocation.
 */
public interface Results {
    /**
     * @return true if more data
     */
    boolean hasNext();

    /**
     * @return the next item
     * @throws NodeServiceException for data exceptions
     */
    Object next() throws NodeServiceException;

    /**
     * Drain all data from this {@code Iterator<Object>}
     */
    void drain();

    /**
     * @return UTC differential in seconds.
     */
    int getTzdiSecs(); 
}
