/*
 * Plain mutable holder for one LISTEN record: dtf address, dtf port and a TCP transport flag, with
 * toString for logging. No validation is done; fields stay null or false until set.
 */
package com.obbenor.scc.agent.services.node.discovery;

//================================================================================
// LISTEN record
//================================================================================

class RnodeListenRecord
{
    /**
     * False until setTransportTcp is called.
     */
    private boolean transportTcp;

    private String dtfAddr;

    private String dtfPort;

    public String toString()
    {
        // Prints null fields as "null" rather than skipping them.
        return (new StringBuilder())
            .append("dtfAdddress = ").append(dtfAddr)
            .append(", dtfPort = ").append(dtfPort)
            .append(", transportTcp = ").append(transportTcp)
            .toString();
    }

    public boolean isTransportTcp()
    {
        return transportTcp;
    }

    public void setTransportTcp(boolean value)
    {
        transportTcp = value;
    }

    public void setDtfAddr(String dtfAddr)
    {
        this.dtfAddr = dtfAddr;
    }

    public String getDtfAddr()
    {
        return dtfAddr;
    }

    public void setDtfPort(String dtfPort)
    {
        this.dtfPort = dtfPort;
    }

    public String getDtfPort()
    {
        return dtfPort;
    }
}
