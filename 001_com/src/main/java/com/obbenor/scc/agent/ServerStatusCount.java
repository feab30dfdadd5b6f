package com.obbenor.scc.agent;

import java.io.Serializable;

/**
 * How many monitored servers are in one node status (up, paused, never contacted, down, shunned).
 */
public class ServerStatusCount implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final int count;

    public ServerStatusCount(String status, int count) {
        this.id = status;
        this.count = count;
    }

    /** The status. */
    public String getId() {
        return id;
    }

    public int getCount() {
        return count;
    }
}
