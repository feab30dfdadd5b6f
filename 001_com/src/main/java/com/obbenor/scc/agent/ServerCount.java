package com.obbenor.scc.agent;

import java.io.Serializable;

/**
 * A count for one monitored server, such as its completed processes in error. Sorting puts the
 * highest counts first, so the top servers lead a sorted list.
 */
public class ServerCount implements Serializable, Comparable<ServerCount> {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final int count;

    public ServerCount(String id, int count) {
        this.id = id;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int compareTo(ServerCount other) {
        return Integer.compare(other.count, count);
    }
}
