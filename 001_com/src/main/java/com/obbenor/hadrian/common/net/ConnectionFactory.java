package com.obbenor.hadrian.common.net;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import javax.net.SocketFactory;

/**
 * Produces the client and server sockets of a connection, plain or secure.
 */
public interface ConnectionFactory {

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
