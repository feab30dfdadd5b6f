package com.obbenor.scc.utility.eventcounter;

/**
 * One row of the event counter's node file: the node's address, port and sign-on.
 */
class ConnInfo {

    String node;
    String port;
    String userid;
    String password;

    public void setNode(String node) {
        this.node = node;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
