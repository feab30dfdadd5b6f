package com.ibm.admincenter.deployment.entity;

import com.ibm.cc.model.Server;

/**
 * A CC_SERVER row as the deployment and agent calls use it: the server with the address and port
 * of its agent, its API port and its Connect:Direct installation path. The server id and name are
 * the row's own (getServerID is getId, getServerName is getName).
 */
public class ServerWrapper extends Server {

    private String ipAddress;
    private Integer agentPort;
    private Integer apiPort;
    private String cdInstallationPath;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public Integer getAgentPort() {
        return agentPort;
    }

    public void setAgentPort(Integer agentPort) {
        this.agentPort = agentPort;
    }

    public Integer getApiPort() {
        return apiPort;
    }

    public void setApiPort(Integer apiPort) {
        this.apiPort = apiPort;
    }

    public void setCdInstallationPath(String cdInstallationPath) {
        this.cdInstallationPath = cdInstallationPath;
    }

    public Long getServerID() {
        return getId();
    }

    public void setServerID(Long serverID) {
        setId(serverID);
    }

    public String getServerName() {
        return getName();
    }

    public void setServerName(String serverName) {
        setName(serverName);
    }
}
