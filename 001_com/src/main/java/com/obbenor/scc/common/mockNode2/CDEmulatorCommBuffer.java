package com.obbenor.scc.common.mockNode2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Provides ability to share, read, and write raw communication buffers.
 *
 */
 public class CDEmulatorCommBuffer {
  // These are the key word tokens used within the C:D Control.
  protected static final int HEADER_SIZE = 16;
  protected static final int HEADER_DATALENGTH_INDEX = 8;
  protected static final int HEADER_CONTROL_INDEX = 15;
  protected static final byte HEADER_CONTROL_FIC = 0x01;
  protected static final byte HEADER_CONTROL_LIC = 0x02;
  protected static final byte HEADER_CONTROL_PURGE = 0x04;
  protected static final byte HEADER_CONTROL_PURGEACK = 0x08;
  // The header for SSL sessions connections is a copy of the tcp header
  // but with TCP changed to SSL1
  protected static final byte SSLHEADER[] =
       { 83,
         83,
         76,
         49,
         0x00,
         0x02,
         0x00,
         0x10,
         0x00,
         0x00,
         0x00,
         0x00,
         0x00,
         0x00,
         0x00,
         0x03};
  // The header for TLS session connections is a copy of the tcp header
  // but with TCP changed to TLS1
  protected static final byte TLSHEADER[] =
       { 84,
         76,
         83,
         49,
         0x00,
         0x02,
         0x00,
         0x10,
         0x00,
         0x00,
         0x00,
         0x00,
         0x00,
         0x00,
         0x00,
         0x03};

  protected static final byte abHeader[] =
      { 84,
        67,
        80,
        50,
        0x00,
        0x02,
        0x00,
        0x10,
        0x00,
        0x00,
        0x00,
        0x00,
        0x00,
        0x00,
        0x00,
        0x03};

  protected final int XDR_PREFIX_SIZE = 24,
      XDR_LENGTH_INDEX = (HEADER_SIZE + XDR_PREFIX_SIZE) - 4;

  protected static byte abXDRPrefix[] =
      { 0x42,
        0x45,
        0x47,
        0x4E,
        0x63,
        0x68,
        0x72,
        0x34,
        0x4B,
        0x45,
        0x51,
        0x56,
        0x4B,
        0x53,
        0x54,
        0x52,
        0x73,
        0x74,
        0x72,
        0x00,
        0x00,
        0x00,
        0x00,
        0x00
      }; // NOTE: the value of the XDR entity length will
      // be stored at buffer index 36 thru 39, high byte first

  protected final int XDR_POSTFIX_SIZE = 8;
  protected static byte abXDRPostfix[] =
      {
      0x45,
      0x4E,
      0x44,
      0x00,
      0x76,
      0x6F,
      0x69,
      0x64};


  protected static byte PURGE_RESPONSE[] = { 84,
                                             67,
                                             80,
                                             50,
                                             0x00,
                                             0x02,
                                             0x00,
                                             0x10,
                                             0x00,
                                             0x00,
                                             0x00,
                                             0x00,
                                             0x00,
                                             0x00,
                                             0x00,
                                             0x0B
                                           };



    
  private byte 
  				abBuffer[];

    
  private int 
  				kqvSize,   
  				kqvStart,
            kqvEnd;

  private OutputStream
  				os;

  private InputStream			
  				is;
  
  private java.net.Socket 
  				socket = null;


  // Error messages
  
  public static String badHeader = "Invalid header received - something other than C:D Java API is trying to contact port";
  private static String socketAtEOF = "Socket at EOF"; 
  public static String socketClosed = "Socket closed"; 
  private static String secureSocketError = "Secure socket error ";
  private static String readFailed = "Read failed ";
  private static String socketWriteError = "Socket write error ";
  private static String errorReadingPurgeRequest = "Error reading purge request ";
  private static String errorOnWriteOfPurgeResponse = "Error on write of purge response ";
                                     
  
  /**
   * Constructor.
   *
   * @param sock the socket to read/write from/to
   */
  public CDEmulatorCommBuffer(java.net.Socket sock) {
    try {
      this.socket = sock;
      os = sock.getOutputStream();
      is = sock.getInputStream();    
    }
    catch (IOException ioe) {
  	  throwRuntimeException(ioe.getMessage());
  	}  	   
  }

  /**
   * Read a command from the buffer in C:D format.
   * @return The raw XML kqv coming in from the buffer.
   */
  public String readCommand() {
  	  	
  	
  	// allow time for expect to come in
  	try {
      Thread.sleep(CDEmulator.getMsDelay());
    }
    catch (InterruptedException e) {
      // ignore
    }  
  	

    byte header[] = new byte[HEADER_SIZE];
    try {
      if (readHeader(header) == -1) { // end of stream
        return throwRuntimeException(socketClosed);        
      }
      if ( (header[0] != 84) || (header[1] != 67) || (header[2] != 80)) {

      	if ( (header[0] != 83) || (header[1] != 83) || (header[2] != 76) ) {  // SSL?
            
	        if ((header[0] != 84) || (header[1] != 76) || (header[2] != 83)) { // TLS?
	        	return  (throwRuntimeException(badHeader));  
	        }         	
      	}      	
        // secure socket handling  
        try {
          SSLSocketFactory sslfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
          SSLSocket sslsocket = (SSLSocket) sslfactory.createSocket(socket,
                                          socket.getInetAddress().getHostAddress(),
                                          socket.getPort(), // socket=socket, host, port, true
                                          true);
                                      
          sslsocket.setUseClientMode(false); // server mode
          sslsocket.startHandshake();
          socket = sslsocket;
          os = sslsocket.getOutputStream();
          is = sslsocket.getInputStream();
          if (readHeader(header) == -1) { // end of stream
            return (throwRuntimeException(socketAtEOF));          }
          if ( (header[0] != 84) || (header[1] != 67) || (header[2] != 80)) {
            return (throwRuntimeException(badHeader));          } 
         }
         catch(Exception e) {
         	return (throwRuntimeException(secureSocketError + e.getMessage()));         	
        }       	
      }    
       
      // apparently valid header

      int dataLength = header[HEADER_DATALENGTH_INDEX + 3] & 0xFF;
      dataLength += (header[HEADER_DATALENGTH_INDEX + 2] << 8) & 0xFF00;
      dataLength += (header[HEADER_DATALENGTH_INDEX + 1] << 16) & 0xFF0000;
      dataLength += (header[HEADER_DATALENGTH_INDEX] << 24) & 0xFF000000;
      if (dataLength < 0 || dataLength > Integer.MAX_VALUE - HEADER_SIZE
          || (dataLength != 0 && dataLength < XDR_PREFIX_SIZE + XDR_POSTFIX_SIZE)) {
        return throwRuntimeException(badHeader);
      }
      abBuffer = new byte[HEADER_SIZE + dataLength];
      System.arraycopy(header, 0, abBuffer, 0, HEADER_SIZE);
      
      if (dataLength != 0) {
        for (int off = 0, n; off < dataLength; off += n) { // a read may return fewer bytes
          if ((n = is.read(abBuffer, HEADER_SIZE + off, dataLength - off)) == -1) {
            return throwRuntimeException(socketAtEOF);
          }
        }
        kqvSize = dataLength - (XDR_PREFIX_SIZE + XDR_POSTFIX_SIZE);
        int xdrLength = ((abBuffer[XDR_LENGTH_INDEX] & 0xFF) << 24) | ((abBuffer[XDR_LENGTH_INDEX + 1] & 0xFF) << 16)
            | ((abBuffer[XDR_LENGTH_INDEX + 2] & 0xFF) << 8) | (abBuffer[XDR_LENGTH_INDEX + 3] & 0xFF);
        if (xdrLength >= 0 && xdrLength <= kqvSize) { // the text without its padding
          kqvSize = xdrLength;
        }
        kqvStart = HEADER_SIZE + XDR_PREFIX_SIZE; // a position in abBuffer where kqv text starts
        kqvEnd = kqvStart + kqvSize;
        byte kqvs[] = new byte[kqvSize];
        System.arraycopy(abBuffer, kqvStart, kqvs, 0, kqvSize);

        return new String(kqvs);         
      }
      else {
        return "";
      }
    } 
    catch (IOException ioe) {
      return throwRuntimeException(readFailed + ioe.getMessage());
    }       
  }

  /**
   * Write out the given kqv to the socket.
   * @param kqv String The raw kqv to be returned.
   */
  public void write(String kqv) {
    setData(kqv);
    try {
      os.write(abBuffer);
    }
    catch (IOException ioe) {
      throwRuntimeException(socketWriteError + ioe.getMessage());
    }
  }


  /**
   * Reads a purge request header from the socket and answers it with a
   * purge response.
   */
  public void doPurgeReqResp() {
    byte header[] = new byte[HEADER_SIZE];
    try {
      if (readHeader(header) == -1) { // end of stream
        throwRuntimeException(socketAtEOF);
      }     
    }
    catch (IOException ioe) {      
      throwRuntimeException(errorReadingPurgeRequest + ioe.getMessage());
    }          
    
    try {
      os.write(PURGE_RESPONSE);
    }
    catch (IOException ioe) {
      throwRuntimeException(errorOnWriteOfPurgeResponse + ioe.getMessage()); // socket write error as well
    }    
         
  }

  // Private Methods

  private void setData(String strKqv) {
    byte kqvBytes[] = new byte[strKqv.length()];
    kqvBytes = strKqv.getBytes();
    //set total kqv size
    kqvSize = kqvBytes.length + (4 - (kqvBytes.length % 4));
    int dataLength = XDR_PREFIX_SIZE + kqvSize + XDR_POSTFIX_SIZE;
    abBuffer = new byte[HEADER_SIZE + dataLength];
    System.arraycopy(abHeader, 0, abBuffer, 0, HEADER_SIZE);
    System.arraycopy(abXDRPrefix, 0, abBuffer, HEADER_SIZE, XDR_PREFIX_SIZE);
    //set total data length ndx
    abBuffer[HEADER_DATALENGTH_INDEX] = (byte) ( (dataLength & 0xFF000000) >> 24);
    abBuffer[HEADER_DATALENGTH_INDEX + 1] = (byte) ( (dataLength & 0x00FF0000) >> 16);
    abBuffer[HEADER_DATALENGTH_INDEX + 2] = (byte) ( (dataLength & 0x0000FF00) >> 8);
    abBuffer[HEADER_DATALENGTH_INDEX + 3] = (byte) (dataLength & 0x000000FF);
    //set XDR length ndx
    int XDRLength = kqvBytes.length;
    abBuffer[XDR_LENGTH_INDEX] =     (byte) ( (XDRLength & 0xFF000000) >> 24);
    abBuffer[XDR_LENGTH_INDEX + 1] = (byte) ( (XDRLength & 0x00FF0000) >> 16);
    abBuffer[XDR_LENGTH_INDEX + 2] = (byte) ( (XDRLength & 0x0000FF00) >> 8);
    abBuffer[XDR_LENGTH_INDEX + 3] = (byte) (XDRLength & 0x000000FF);
    //set xdr entity ndx
    int KqvIndex = XDR_PREFIX_SIZE + HEADER_SIZE;
    System.arraycopy(kqvBytes, 0, abBuffer, KqvIndex, kqvBytes.length);

    int XdrPostfixIndex = KqvIndex + kqvSize;
    System.arraycopy(abXDRPostfix, 0, abBuffer, XdrPostfixIndex, XDR_POSTFIX_SIZE);
    kqvStart = KqvIndex;
    kqvEnd = kqvStart + kqvSize;
  }

  /**
   * Closes the socket.
   */
  public void close() {
  	try {
  		socket.close();    	
    }
    catch (IOException e) {   // ignore      
    }
  	socket = null;  	 
  }
  
  /**
   * Fills the whole header, looping over short reads. Returns -1 at end of stream.
   */
  private int readHeader(byte[] header) throws IOException {
    int off = 0;
    while (off < HEADER_SIZE) {
      int n = is.read(header, off, HEADER_SIZE - off);
      if (n == -1) {
        return -1;
      }
      off += n;
    }
    return off;
  }

  private String throwRuntimeException(String msg) {
  	try {
  		socket.close();    	
    }
    catch (IOException e) {   // ignore      
    }
  	throw new RuntimeException(msg);  	 
  }
}
