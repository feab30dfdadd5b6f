package com.obbenor.hadrian.common.net;

import com.obbenor.hadrian.api.AuthInfo;

/**
 * Where and how a client connects: host, port, SSL settings (none for a plain connection) and
 * the credentials to authenticate with (none to skip authentication).
 */
public class ConnectParams {
    private String host;
    private int port;
    private SslInfo sslInfo;
    private AuthInfo ai;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public SslInfo getSslInfo() {
        return sslInfo;
    }

    public void setSslInfo(SslInfo sslInfo) {
        this.sslInfo = sslInfo;
    }

    public AuthInfo getAi() {
        return ai;
    }

    public void setAi(AuthInfo ai) {
        this.ai = ai;
    }
}
