/*
 * Getters for one event attribute row, tied to its route event by key.
 */
package com.obbenor.scc.agent.services.node.gis;

public interface FgEventAttrRecord extends FgRecord {

    public String getRouteEventKey();

    public Integer getOrdinal();

    public String getName();

    public String getValue();
}
