package com.ibm.admincenter.deployment.entity;

/**
 * Connection details for one server. Ports and serverID are boxed Longs and are null until set, so
 * unboxing an unset value throws.
 */
public class CCServer {

    /**
     * Ports are held as Long, so any range check on them must be done by the caller.
     */
    private Long agentPort;
    private Long apiPort;
    private String ipAddress;
    private String serverName;
    private Long serverID;

    /**
     * @return the serverID
     */
    public Long getServerID() {
        return serverID;
    }

    /**
     * @param serverID the serverID to set
     */
    public void setServerID(Long serverID) {
        this.serverID = serverID;
    }

    /**
     * @return the agentPort
     */
    public Long getAgentPort() {
        return agentPort;
    }

    /**
     * @param agentPort the agentPort to set
     */
    public void setAgentPort(Long agentPort) {
        this.agentPort = agentPort;
    }

    /**
     * @return the apiPort
     */
    public Long getApiPort() {
        return apiPort;
    }

    /**
     * @param apiPort the apiPort to set
     */
    public void setApiPort(Long apiPort) {
        this.apiPort = apiPort;
    }

    /**
     * @return the ipAddress
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * @param ipAddress the ipAddress to set
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * @return the serverName
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * @param serverName the serverName to set
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        // Output is labelled ACServerDetails rather than with this class's name, so search logs
        // for that label.
        return "ACServerDetails [agentPort=" + agentPort + ", apiPort="
                + apiPort + ", ipAddress=" + ipAddress + ", serverName="
                + serverName + ", serverID=" + serverID + "]";
    }
}
