package com.obbenor.hadrian.common.net;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import javax.net.SocketFactory;

/**
 * Produces the client and server sockets of a connection, plain or secure.
 */
public interface ConnectionFactory {

    /** Defaults used where the system globals give no value; 0 leaves the platform default or no timeout. */
    String DEFAULT_LISTENBACKLOG_VAL = "0";
    String DEFAULT_SERVERTIMEOUT_VAL = "0";
    String DEFAULT_CONNECTTIMEOUT_VAL = "0";
    String DEFAULT_CLIENTRTIMEOUT_VAL = "0";

    void init(Properties initProps) throws ConnectionException;

    Socket getClientSocket() throws ConnectionException;

    Socket getClientSocket(String host, int port) throws ConnectionException;

    ServerSocket getServerSocket() throws ConnectionException;

    ServerSocket getServerSocket(int port) throws ConnectionException;

    ServerSocket getServerSocket(int port, int timeout) throws ConnectionException;

    ServerSocket getServerSocket(String ip, int port, int timeout) throws ConnectionException;

    boolean isSecure();

    SocketFactory getSocketFactory();

    Properties getProperties();
}
