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

    @Override
    String toString();
}
