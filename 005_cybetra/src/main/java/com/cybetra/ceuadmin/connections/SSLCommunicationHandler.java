package com.cybetra.ceuadmin.connections;

import com.certicom.net.ssl.SSLSocket;
import com.cybetra.ceuadmin.beans.SysInfoBean;
import com.cybetra.ceuadmin.security.SciSSLException;
import com.cybetra.ceuadmin.security.SciSSLUtil;
import com.cybetra.ceuadmin.servlet.AdminLogger;
import com.cybetra.ceuadmin.servlet.AdminServlet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/*****************************************************************************************
 * The SSLCommunicationHandler is responsible for sending and receiving messages
 * over a daemon socket, optionally secured with SSL.
 ****************************************************************************************/

public class SSLCommunicationHandler extends CommunicationHandler
implements CommunicationAttributes
{
  private static final String DAEMON_SUCCESSFUL_RESPONSE = "0100";

  private static final int POSITIVE_PRELIMINARY    = 1;
  private static final int POSITIVE_COMPLETION     = 2;
  private static final int POSITIVE_INTERMEDIATE   = 3;
  private static final int TRANSIENT_NEGATIVE      = 4;
  private static final int PERMANENT_NEGATIVE      = 5;


  private String serverInitialResponseMessage = null;
  private String  host = "";
  private int     port = 10021;
  private int     DEFAULT_PORT = 10059;
  private int     timeout = 0;
  private int     command_code = 0;

  private String userID       = "anonymous";
  private String NOSSL        = "NO-SSL";
  private String password     = "";

  private transient Socket    daemonSocket = null;
  private transient SSLSocket daemonSSLSocket = null;

  private transient BufferedInputStream   daemonIn = null;
  private transient BufferedInputStream   daemonSSLIn = null;
  private transient BufferedOutputStream  daemonOut = null;
  private transient BufferedOutputStream  daemonSSLOut = null;

  private transient PortFinder port_finder = null;
  private transient boolean connected = false;

  private int bufferSize = 4096;

  //ssl parameters
  private String cipher_strength = null;
  private String root_cert_file = null;
  private String keycert_file   = null;
  private String ssl_passphrase = null;
  private String ssl_version    = null;
  private boolean security      = false;

  private static final String STRONG_CIPHER = "strong";
  private static final String ALL_CIPHER = "all";
  private static final String WEAK_CIPHER = "weak";

  private boolean security_active = false;

  private transient SciSSLUtil sslUtil = null;


/*=================================================================
 * Constructors
 *=================================================================*/

/*=================================================================
* Constructor without arguments
*=================================================================*/

  public SSLCommunicationHandler()
  {
  }


/*=================================================================
* Constructor taking a host and port; the arguments are not used.
*
* @param host The host name
* @param port The port number
*=================================================================*/

  public SSLCommunicationHandler(String host, String port)
  {
  }


/*=================================================================
 * Set and Get operations used by the client
 *=================================================================*/


/*=================================================================
 * Set the buffer size
 *
 * @param bufferSize The buffer size
 *=================================================================*/

  public void setBufferSize(int bufferSize)
  {
    if(this.bufferSize != bufferSize)
      this.bufferSize = bufferSize;
  }


/*=================================================================
* Get the buffer size
*
* @return int The buffer size
*=================================================================*/

  public int getBufferSize()
  {
    return(bufferSize);
  }


/*=================================================================
 * Sets the timeout used when receiving from the daemon socket.
 *
 * @param timeout int, The time to timeout in milliseconds.
 * @throws SocketException If the socket is closed or
 * there is an error in the underlying protocol.
 *=================================================================*/

  public synchronized void setTimeout(int timeout)
  throws SocketException
  {
    if(this.timeout != timeout)
    {
      this.timeout = timeout;
      if(daemonSocket != null)
        daemonSocket.setSoTimeout(timeout);
    }
  }


/*=================================================================
* Get the value of timeout when a receive has been attempted.
*
* @return int , The time in milliseconds or 0 if there is no timeout set
*=================================================================*/

  public int getTimeout()
  {
    return(timeout);
  }


/*=================================================================
* Set the host name where the server is located
*
* @param host The host name
*=================================================================*/

  public void setHost(String host)
  {
    if(!host.equals(this.host))
      this.host = host;
  }


/*=================================================================
* Set the port number where the server is listening for requests
*
* @param port The listening port number
*=================================================================*/

  public void setPort(int port)
  {
    if(port != this.port)
    {
      this.port = port;
    }
  }


/*=================================================================
* Get the host name
*
* @return String host The host name
*=================================================================*/

  public String getHost()
  {
    return(host);
  }


/*=================================================================
* Get the port number
*
* @return int The port number
*=================================================================*/

  public int getPort()
  {
    return(port);
  }


/*=================================================================
* Set the server initial response message
*
* @param serverInitialResponseMessage The initial response message
*=================================================================*/

  private void setServerInitialResponseMessage(String serverInitialResponseMessage)
  {
    this.serverInitialResponseMessage = serverInitialResponseMessage;
  }


/*=================================================================
* Get the server initial response message
*
* @return initial server response message, read into a SysInfoBean
*=================================================================*/

  public SysInfoBean getServerInitialResponseMessage()
  {
    SysInfoBean bean = new SysInfoBean();
    bean.XMLToBean(serverInitialResponseMessage);
    return(bean);
  }


/*=================================================================
* Sets the user for a Login operation
*
* @param userID the user that is attempting Login
*=================================================================*/

  public void setUser(String userID)
  {
    if(!userID.equals(this.userID))
      this.userID = userID;
  }


/*=================================================================
 * Gets the user that is Logged onto the server
 *
 * @return The user requesting Login.
 *=================================================================*/

   public String getUserID()
   {
      return(userID);
   }


/*=================================================================
 * Sets the password for a Login operation
 *
 * @param password The password supplied to login
 *=================================================================*/

   public  void setPassword(String password)
   {
      if(!password.equals(this.password))
         this.password = password;
   }


/*=================================================================
 * Gets the password provided to login with the server
 *
 * @return The password provided for login.
 *=================================================================*/

   public  String getPassword()
   {
      return(password);
   }


/*=================================================================
 * Sets the PortFinder object associated with this instance.
 *
 * @param port_finder The port finder.
 *=================================================================*/

  public void setPortFinder(PortFinder port_finder)
  {
    this.port_finder = port_finder;
  }


/*=================================================================
 * Returns the current PortFinder object associated
 * with this instance.
 *
 * @return A PortFinder object associated with this instance.
 *=================================================================*/

  public  PortFinder getPortFinder()
  {
    return(port_finder);
  }


  ///////////////////////////////////////////
  //
  // Public methods regarding Connections
  //
  ///////////////////////////////////////////

/*=================================================================
 * The connect method attempts to make a connection to
 * the specified host.
 *
 * @throws UnknownHostException, If the IP of the host could not be
 *                               determined.
 * @throws IOException, If an I/O error occurs.
 *=================================================================*/

  public synchronized void connect()
  throws UnknownHostException, IOException
  {
    connect(host, port);
  }


/*=================================================================
 * The connect method attempts to make a connection to
 * the host specified.
 *
 * @param host The host name to which the connection is made.
 * @throws UnknownHostException, If the IP of the host could not be
 *                               determined.
 * @throws IOException, If an I/O error occurs while creating the
 *                      Socket.
 *=================================================================*/

  public synchronized void connect(String host)
  throws UnknownHostException, IOException
  {
    if(isConnected())
      disconnect();
    setHost(host);
    connect(host, port);
  }


/*=================================================================
 * The connect method attempts to make a connection to
 * the specified host and port.
 *
 * @param host The host name to which the connection is made.
 * @param port The port to which the connection is made.
 * @throws UnknownHostException, If the IP of the host could not be
 *                               determined.
 * @throws IOException, If an I/O error occurs while creating the
 *                      Socket.
 *=================================================================*/

  public synchronized void connect( String host, int port )
  throws UnknownHostException, IOException
  {
    if(isConnected())
    {
      try
      {
        disconnect();
      }
      catch(IOException ioe)
      {
        daemonSocket = null;
      }
    }

    setHost(host);
    setPort(port);


    daemonSocket = new Socket(host, port);
    if(timeout > 0)
      daemonSocket.setSoTimeout(timeout);
    daemonIn = new BufferedInputStream(daemonSocket.getInputStream());
    daemonOut= new BufferedOutputStream(daemonSocket.getOutputStream());
    connected = true;

    // check if ssl is required.
    if(getSecurity() == true)
    {
      if(!startSSL_connection())
      {
        disconnect();
        throw new IOException("SSL FAILED");
      }
    }
    else
    {
      sendDaemonRequest(NOSSL); //request for no-ssl if required to be no-ssl
      serverInitialResponseMessage = getDaemonResponse();
    }

    // the requests of the parent class (sent as bytes, batch extracts) go over the same streams
    super.daemonIn = isSecurityActive() ? daemonSSLIn : daemonIn;
    super.daemonOut = isSecurityActive() ? daemonSSLOut : daemonOut;

  }

  // use for the ssl connection startup.
  private void startSSL()
  throws SciSSLException, IOException
  {
    String reply = null;

    sslUtil = new SciSSLUtil();

    String cipher = getCipherStrength();

    if((cipher == null) || (cipher.length() <= 0) || (cipher.compareToIgnoreCase(STRONG_CIPHER) == 0))
    {
       sslUtil.setStrongCipherSuite();
    }
    else if((cipher.compareToIgnoreCase(WEAK_CIPHER) == 0))
    {
      sslUtil.setExportCipherSuite();
    }
    else if(cipher.compareToIgnoreCase(ALL_CIPHER) == 0)
    {
      sslUtil.setAllCipherSuite();
    }

    sslUtil.setVersion(getSSLVersion());
    sslUtil.seedRandom();

    if((getKeyCert() != null) && (getKeyCert().length() > 0))
       sslUtil.loadKeyCert(getKeyCert(), getPassphrase());

    sslUtil.loadTrustedRoot(getRootFile());

    daemonSSLSocket = sslUtil.createFtpSecureCommandSocket(daemonSocket, getHost(), getPort());
    if(timeout > 0)
      daemonSSLSocket.setSoTimeout(timeout);

    daemonSSLIn = new BufferedInputStream(daemonSSLSocket.getInputStream());
    daemonSSLOut = new BufferedOutputStream(daemonSSLSocket.getOutputStream());

    this.setSecurityActive(true);

    sendDaemonRequest("PBSZ 0");
    reply = getDaemonResponse();
    processSSLCommandReply(reply);

    sendDaemonRequest("PROT P");
    reply = getDaemonResponse();
    processSSLCommandReply(reply);

    serverInitialResponseMessage = getDaemonResponse();
  }


  // start the ssl connection.
  public boolean startSSL_connection()
  {
    String reply = null;

    try
    {
      sendDaemonRequest("AUTH TLS-P");
      reply = getDaemonResponse();
      processSSLCommandReply(reply);
      ssl_version = "TLS1/2HI";
    }
    catch(Exception ex)
    {
      try
      {
        sendDaemonRequest("AUTH SSL");
        reply = getDaemonResponse();
        processSSLCommandReply(reply);
        ssl_version = "TLS1/2HI";
      }
      catch(Exception ex2)
      {
        logSSLError("520", ex2.getMessage());
        this.setSecurityActive(false);
      }
    }

    if(command_code == 234)
    {
      // sending the secure commands.
      try
      {
        startSSL();
        this.setSecurityActive(true);
      }
      catch(SciSSLException sse)
      {
        logSSLError("520", sse.getMessage());
        this.setSecurityActive(false);
      }
      catch(IOException ioe)
      {
        logSSLError("520", ioe.getMessage());
        this.setSecurityActive(false);
      }
      catch(Exception ex)
      {
        logSSLError("520", ex.getMessage());
        this.setSecurityActive(false);
      }
    }
    else
      this.setSecurityActive(false);

    return (this.isSecurityActive());
  }

  /*=================================================================
   * The sendDaemonRequest sends a request over the Daemon Channel
   *
   * @param xmlRequest The XML request
   * @throws IOException, If an I/O error occurs
   *=================================================================*/

  private synchronized void sendDaemonRequest(String xmlRequest)
  throws IOException
  {
    if(xmlRequest == null)
      return;

    if((getSecurity() == true) && (isSecurityActive() == true))
    {
       writer(daemonSSLOut, xmlRequest);
    }
    else
    {
       writer(daemonOut, xmlRequest);
    }
  }

  /*=================================================================
   * The getDaemonResponse gets the response.
   * If there is no response from
   * the server within the specified timeout, an InterruptedIOException
   * is thrown. Only one invocation is made for any thread.
   *
   * @return The XML response received.
   * @throws InterruptedIOException, If interrupted before completing the action.
   * @throws IOException, If an I/O error occurs.
   *=================================================================*/

  private synchronized String getDaemonResponse()
  throws IOException
  {
    String xmlResponse = null;

    if((getSecurity() == true) && (isSecurityActive() == true))
    {
      xmlResponse = reader(daemonSSLIn);
    }
    else
    {
       xmlResponse = reader(daemonIn);
    }

    return xmlResponse;
  }


  /*=================================================================
   * The sendDaemonXMLRequest sends a request over the Daemon Channel
   * and gets the response. If there is no response from
   * the server within the specified timeout, an InterruptedIOException
   * is thrown. Only one invocation is made for any thread.
   *
   * @param xmlRequest The XML request
   * @throws InterruptedIOException, If interrupted before completing the action.
   * @throws IOException, If an I/O error occurs.
   *=================================================================*/

  private synchronized String sendDaemonXMLRequest(String xmlRequest)
  throws IOException
  {
    String xmlResponse = null;

    if(isConnected())
    {
      if((getSecurity() == true) && (isSecurityActive() == true))
      {
        writer(daemonSSLOut, xmlRequest);
      }
      else
      {
         writer(daemonOut, xmlRequest);
      }


      xmlResponse = getDaemonResponse();
    }

    return(xmlResponse);
  }


  /*=================================================================
   * The sendXMLRequest sends a request over the Daemon Channel to
   * the daemon and gets the response. If there is no response from
   * the daemon within the specified timeout, an InterruptedIOException
   * is thrown. Only one invocation is made for any thread.
   *
   * @param xmlRequest The XML request
   * @throws InterruptedIOException, If interrupted before completing the action.
   * @throws IOException, If an I/O error occurs.
   *=================================================================*/

  public synchronized String sendXMLRequest(String xmlRequest)
  throws IOException
  {
    String xmlResponse = null;

    if(xmlRequest == null)
      return(null);

    xmlResponse = sendDaemonXMLRequest(xmlRequest);
    return(xmlResponse);
  }


  /*=================================================================
   * Writes a string into an output stream.
   *
   * @param bos The BufferedOutputStream
   * @param request The information to write
   * @throws IOException, If an I/O error occurs.
   *=================================================================*/

  private void writer(BufferedOutputStream bos, String request)
  throws IOException
  {
    byte[] lrequest = request.getBytes("8859_1");
    byte[] sizeBuff = new byte[4];
    int    size = lrequest.length;

    writeInt(size, sizeBuff, 0);

    bos.write(sizeBuff, 0, 4);
    bos.write(lrequest, 0, size);

    bos.flush();
  }


  /*=================================================================
   * Reads a string from an input stream.
   *
   * @param bis The BufferedInputStream
   * @return String The response
   * @throws IOException, If an I/O error occurs.
   *=================================================================*/

  private String reader(BufferedInputStream bis)
  throws IOException
  {
    String xmlResponse = null;
    byte[] sizeBuff = new byte[4];

    int count = 0;
    int c;

    //first get the response size.
    while( count < 4 )
    {
      c = bis.read();

      if( c == -1 )
        break;
      else
        sizeBuff[count++] = (byte)c;
    }

    if(count == 4)
    {
      int len = readInt(sizeBuff, 0);

      byte[] response = new byte[len];

      count = 0;

      //now get the response.
      while( count < len )
      {
        c = bis.read();

        if( c == -1 )
          break;
        else
          response[count++] = (byte)c;
      }

      if(count == len )
        xmlResponse = new String(response, "8859_1");
    }

    return(xmlResponse);
  }


  /*=================================================================
   * Write an integer into the intBuff variable at offset position.
   *
   * @param datum The integer
   * @param intBuff The buffer to contain the integer
   * @param offset The position from which to write the integer.
   *=================================================================*/

  private void writeInt(int datum, byte[] intBuff, int offset)
  {
    intBuff[offset]     = (byte)(datum >> 24);
    intBuff[offset + 1] = (byte)(datum >> 16);
    intBuff[offset + 2] = (byte)(datum >> 8);
    intBuff[offset + 3] = (byte)(datum);
  }


  /*=================================================================
   * Read an integer from the intBuff variable at offset position.
   *
   * @param intBuff The buffer containing the integer.
   * @param offset The position from which to retrieve the integer.
   * @return int The integer.
   *=================================================================*/

  private int readInt(byte[] intBuff, int offset)
  {
    int intValue = 0;

    intValue = ( intBuff[offset]   << 24) |
               ((intBuff[offset+1] & 0xff) << 16) |
               ((intBuff[offset+2] & 0xff) <<  8) |
               ( intBuff[offset+3] & 0xff);

    return(intValue);
  }


  /*=================================================================
   * Checks if there is connection to the host.
   *
   * @return true if there is a connection, otherwise false.
   *=================================================================*/

  public boolean isConnected()
  {
    return(connected);
  }


  /*=================================================================
   * Disconnect from the host and close the daemon streams
   * and sockets associated with this instance.
   *
   * @throws IOException, If an I/O error.
   *=================================================================*/

  public synchronized void disconnect()
  throws IOException
  {
    setSecurityActive(false);

    if(daemonSSLIn != null)
    {
      daemonSSLIn.close();
      daemonSSLIn = null;
    }

    if(daemonSSLOut != null)
    {
      daemonSSLOut.close();
      daemonSSLOut = null;
    }

    if(daemonSSLSocket != null)
    {
      daemonSSLSocket.close();
      daemonSSLSocket = null;
    }

    if(daemonIn != null)
    {
      daemonIn.close();
      daemonIn = null;
    }

    if(daemonOut != null)
    {
      daemonOut.close();
      daemonOut = null;
    }

    if(daemonSocket != null)
    {
      daemonSocket.close();
      daemonSocket = null;
    }

    connected = false;
  }

/*********** SSL command reply processor **************************************/

  /**
   * This method processes the return code from a command. If the return code
   * indicates an error, an IOException is thrown. This exception contains an
   * appropriate error message.
   */
  private void processSSLCommandReply(String reply)
  throws IOException
  {

    command_code = 0;
    StringBuffer sb = new StringBuffer();

    if(reply != null)
    {
      // a reply starting with a three-digit code and a space carries the code
      if((reply.length() > 3) &&
         Character.isDigit(reply.charAt(0)) &&
         Character.isDigit(reply.charAt(1)) &&
         Character.isDigit(reply.charAt(2)) &&
         (reply.charAt(3) == ' '))
      {
        command_code = Integer.parseInt(reply.substring(0,3));
        sb.append(reply.substring(4));
      }
      else
      {
        sb.append(reply); sb.append("\n");
      }

      if(command_code/100 != POSITIVE_COMPLETION)
      {
        AdminLogger.log(sb.toString(), 0);
        throw new IOException(sb.toString());
      }
    }
    else
    {
      disconnect();
      AdminLogger.log("daemon channel is gone", 0);
      throw new IOException("SSL FAILED");
    }
  }

  // it logs the error.
  private void logSSLError(String errorCode, String errorMessage)
  {
    String str = null;

    str = AdminServlet.getBundleMessage(errorCode);

    if(str == null)
      str = errorCode;

    if(errorMessage == null)
      errorMessage = "";

    AdminLogger.log(str + " : " + errorMessage, 0);

  }

  public void setCipherStrength(String cipher_strength)
  {
    this.cipher_strength = cipher_strength;
  }

  public void setRootFile(String root_cert_file)
  {
    this.root_cert_file = root_cert_file;
  }

  public void setKeyCert(String keycert_file)
  {
    this.keycert_file = keycert_file;
  }

  public void setPassphrase(String ssl_passphrase)
  {
    this.ssl_passphrase = ssl_passphrase;
  }

  public void setSecurity(boolean security)
  {
    this.security = security;
  }

  public String getCipherStrength()
  {
    return (cipher_strength);
  }

  public String getRootFile()
  {
    return (root_cert_file);
  }

  public String getKeyCert()
  {
    return (keycert_file);
  }

  public String getPassphrase()
  {
    return (ssl_passphrase);
  }

  public boolean getSecurity()
  {
    return(this.security);
  }

  public void setSecurityActive(boolean security_active)
  {
     this.security_active = security_active;
  }

  public boolean isSecurityActive()
  {
    return(this.security_active);
  }

  public String getSSLVersion()
  {
    return(ssl_version);
  }

  SciSSLUtil getSciSSLUtil()
  {
    return(sslUtil);
  }
}
