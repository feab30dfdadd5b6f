package com.cybetra.ceuadmin.connections;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * The PortFinder class is a generic class that acts as
 * a factory for Sockets or ServerSockets.
 *
 */

public class PortFinder
implements CommunicationAttributes
{
  private PortRangeHeader port_range_header;
  private String host;
  private int port;
  private int socketType;


/**
 * Constructor without arguments. The port
 * header is set to NULL, the host to "localhost" and the
 * socketType to CLIENT.
 */

  public PortFinder()
  {
    this(null);
  }


/**
 * Constructor Of the Port Finder
 *
 * @param port_range_header The PortRangeHeader Reference
 */

  public PortFinder(PortRangeHeader port_range_header)
  {
    setPortRangeHeader(port_range_header);
    setHost("localhost");
    setSocketType(SOCKET_CLIENT_TYPE);
  }


/**
 * Set the Port Range Header
 *
 * @param port_range_header  The Port range header
 */

  public void setPortRangeHeader(PortRangeHeader port_range_header)
  {
    this.port_range_header = port_range_header;
  }


/**
 * Get the Port Range Header
 *
 * @return PortRange Header
 */

  public PortRangeHeader getPortRangeHeader()
  {
    return (port_range_header);
  }


/**
 * Set the Host value
 *
 * @param host The Hostname string
 */

  public void setHost(String host)
  {
    this.host = host;
  }

/**
 * Get the Host value
 *
 * @return The Hostname string
 */

  public String getHost()
  {
    return (host);
  }


/**
 * Get the Port value
 *
 * @return The Port number
 */

  public int getPort()
  {
    return (port);
  }


/**
 * Set the Port value
 *
 * @param port The Port number
 */

  public void setPort(int port)
  {
    this.port = port;
  }


/**
 * Set the socket type
 *
 * @param socketType Socket type set to CLIENT or SERVER
 */

  public void setSocketType(int socketType)
  {
    this.socketType = socketType;
  }


/**
 * Get the socket type
 *
 * @return int Socket type CLIENT or SERVER
 */

  public int getSocketType()
  {
    return (socketType);
  }


/**
 * Gets the socket given a port range
 *
 * @param socketType The socketType either CLIENT or SERVER
 * @return An object encapsulating the socket
 * @throws IOException If an I/O error occurs
 */

  public Object getSocket(int socketType)
  throws IOException
  {
    return (getSocket(host, socketType));
  }


/**
 * Gets the socket given the target host and
 * a port range
 *
 * @param host The target host
 * @param socketType The socketType either CLIENT or SERVER
 * @return Object An object encapsulating the socket
 * @throws IOException If an I/O error occurs
 */

  public Object getSocket(String host, int socketType)
  throws IOException
  {
    setHost(host);
    setSocketType(socketType);

    PortRangeHeader port_header = null;
    PortRangeInfo current_range = null;
    PortRangeInfo tempRange = null;

    port_header = getPortRangeHeader();
    Object tempSocket = null;

    current_range = (PortRangeInfo)port_header.getPortCurrentRange();
    tempRange = current_range;

    while(current_range != null)
    {
      tempSocket = getSocketFromRange(current_range);
      if(tempSocket != null)
      {
        port_header.setPortCurrentRange(current_range);
        return(tempSocket);
      }

      current_range = (PortRangeInfo)current_range.getPortNextRange();

      if(current_range == null)
        current_range = (PortRangeInfo)port_header.getPortFirstRange();

      if (current_range == tempRange)
        break;
    }
    throw new IOException("No available port found in the specified port ranges.");
  }


  private Object getSocketFromRange(PortRangeInfo range)
  throws IOException
  {
    Object    tempSocket = null;
    boolean   socketFound = false;

    int retry = getPortRangeHeader().getPortRetryLimit();
    int delay = getPortRangeHeader().getPortRetryDelay();
    int last_success = range.getPortLastSuccess();
    int high_bound = range.getPortHighBound();
    int retry_count = 0;

    for(int li = (last_success+1); li <= high_bound; li++)
    {
      retry_count = 0;
      do{
        try{
          if(getSocketType() == SOCKET_CLIENT_TYPE)
            tempSocket = (Object)new Socket(host, port, InetAddress.getLocalHost(), li);
          else
            tempSocket = new ServerSocket(li);
          socketFound = true;
          range.setPortLastSuccess(li);
          if(li >= high_bound)
            range.setPortLastSuccess(range.getPortLowBound() - 1);
        }
        catch (UnknownHostException uhe)
        {
          range.setPortLastSuccess(range.getPortLowBound() - 1);
          throw new IOException(uhe.getMessage());
        }
        catch (SecurityException sex)
        {
          range.setPortLastSuccess(range.getPortLowBound() - 1);
          throw new IOException(sex.getMessage());
        }
        catch (IOException ioe) { range.setPortLastSuccess(range.getPortLowBound() - 1); }
        if(socketFound == true)
          break;
        try{ Thread.currentThread().sleep(delay);}
        catch(InterruptedException iex)
        {
          Thread.currentThread().interrupt();
          throw new InterruptedIOException(iex.getMessage());
        }
      }while (++retry_count < retry);
      if(socketFound == true)
        return(tempSocket);
    }

    return(tempSocket);
  }

}
