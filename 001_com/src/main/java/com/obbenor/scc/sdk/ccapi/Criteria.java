package com.obbenor.scc.sdk.ccapi;

import java.util.List;

/**
 * Criteria that can also be narrowed by server IDs and server group names.
 */
public interface Criteria extends LinkedCriteria {

    List<String> getServers();

    void setServers(List<String> servers);

    List<String> getServerGroups();

    void setServerGroups(List<String> serverGroups);

    /**
     * Criteria that keep a description (those of a data visibility group) store it; the others
     * have none to keep.
     */
    default void setDescription(String description) {
    }

    @Override
    String toString();
}
