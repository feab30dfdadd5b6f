package com.cybetra.ceuadmin.connections;

/**
 * CommunicationAttributes defines all the constants used by
 * the Communication package.
 *
 */

public interface CommunicationAttributes
{
  /**
   * The <code>SOCKET_SERVER_TYPE</code> defines the socket
   * object is to be a serversocket.
   *
   */

  int SOCKET_SERVER_TYPE  = 1;

  /**
   * The <code>SOCKET_CLIENT_TYPE</code> defines the socket
   * object is to be a socket.
   *
   */

  int SOCKET_CLIENT_TYPE  = 2;

}
