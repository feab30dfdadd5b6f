package com.cybetra.ceuadmin.security;

import com.certicom.net.ssl.SSLContext;
import com.certicom.net.ssl.SSLServerSocket;
import com.certicom.net.ssl.SSLServerSocketFactory;
import com.certicom.net.ssl.SSLSocket;
import com.certicom.net.ssl.SSLSocketFactory;
import com.cybetra.ceuadmin.servlet.AdminLogger;
import com.cybetra.ceuadmin.servlet.AdminServlet;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;

/**
 * 
 * This class is responsible for creating the SSL Context, setting the SSL version, loading
 * the certificates, setting ciphersuites etc.
 *
 */
public class SciSSLUtil
{

	private SSLContext context = null;
	private String[] cipherSuites = null;
	private SSLSocketFactory socketFactory =null;
	private SSLServerSocketFactory serverFactory =null;
	private  boolean clientAuth = false;


	private final String ENCODING= "ISO-8859-1";
	private int EBCDICSPACE = 64;
	private final char space = ' ';
	
	// Message prefixes for the logged SSL errors
	private static final String CREATE_SSL_SERVER_SOCKET_IOEXCEPTION =  "SciCCLUtil createSSLServerSocket received java.io.IOException: ";
	private static final String CREATE_SSL_SOCKET_IOEXCEPTION =  "SciCCLUtil createSSLSocket received java.io.IOException: ";
	private static final String CREATE_SSL_SOCKET_UNKNOWN_HOST_EXCEPTION = "SciCCLUtil createSSLSocket received java.net.UnknownHostException: ";
	private static final String SET_VERSION_ILLEGAL_ARGUMENT_EXCEPTION = "SciCCLUtil setVersion received java.lang.IllegalArgumentException: ";
	private static final String LOAD_KEYCERT_KEY_MANAGEMENT_EXCEPTION = "SciCCLUtil loadKeyCert received java.security.KeyManagementException: ";
	private static final String LOAD_KEYCERT_ARRAY_INDEX_OUT_OF_BOUNDS_EXCEPTION = "SciCCLUtil loadKeyCert received ArrayIndexOutOfBoundException: ";
	private static final String LOAD_TRUSTED_ROOT_KEY_MANAGEMENT_EXCEPTION =    "SciCCLUtil loadTrustedRoot received java.security.KeyManagementException: ";

	private static final int RSA_EXPORT_LENGTH = 512;

	static byte[] seed = generateSeed();

	public SciSSLUtil()
	{
		context = new SSLContext();	
		context.setX509BasicConstraintBug(true);
		socketFactory = context.getSocketFactory();
		serverFactory = context.getServerSocketFactory();
	}

	 /**
     * Creates a context without socket factories.
     *
     * @param out The log PrintStream (not used)
     */
    public SciSSLUtil( PrintStream out )
    {
        context = new SSLContext();

    }

	/**
     * Retrieve the context
     *
     * @return The current SSLContext
     */
    public SSLContext getSSLContext()
    {
        return context;
    }

	/**
     * Simple setVersion function which allows no passing of any parameter.
     *
     * @exception SciSSLException If the default version is rejected.
	 */
	public void setVersion() throws SciSSLException
	{
		setVersion (null);
	}

	private static byte[] generateSeed() {
		String ret = new String();
		ret = ret + "IDH"+System.identityHashCode(ret);
		Runtime rt = Runtime.getRuntime();
		ret = ret + "FM"+rt.freeMemory();
		ret = ret + "CT"+System.currentTimeMillis();
		Properties p = System.getProperties();
		for(Enumeration e = p.elements(); e.hasMoreElements();) {
			ret = ret + e.nextElement();
		}
		ret = ret + "VHC"+ret.hashCode();
		return ret.getBytes();
	}

   /**
     * Set Version, version String information.
     *
	 * @param version String to pass in a version, or null for the default
     * @exception SciSSLException If the <code>version</code> parameter is invalid.
     */
    public void setVersion (String version) throws SciSSLException
    {
        try
        {
			if (version == null)
			{
				context.setHelloProtocol ("TLS1/2HI");
			}
			else
			{
				context.setHelloProtocol( version );
			}
        }
        catch (IllegalArgumentException e)
        {
			logSSLError(SET_VERSION_ILLEGAL_ARGUMENT_EXCEPTION + e.getMessage());
			throw new SciSSLException(SET_VERSION_ILLEGAL_ARGUMENT_EXCEPTION + e.getMessage());
        }
    }

	/**
     * Create the SSLSocket for an FTP command connection, checking the
     * server certificate of the given host.
     *
     * @param s A socket to use for creating the SSLSocket
     * @exception SciSSLException
     */
	public SSLSocket createFtpSecureCommandSocket( Socket s, String host, int port)  throws SciSSLException
	{
		SSLSocket secureCommandSocket = null;

		// Call Truster
		setTruster(host);

		// createSSLSocket
		secureCommandSocket = createSSLSocket(s, host, port);

		// Get Ciphersuites
		secureCommandSocket.setEnabledCipherSuites(getCipherSuites());
		return  secureCommandSocket;
	}

	/**
     * Create the SSLSocket for an FTP data connection.
     *
     * @param socket A socket to use for creating the SSLSocket
     * @exception SciSSLException
     */
	public SSLSocket createFtpSecureDataSocket( Socket socket )  throws SciSSLException
	{
		SSLSocket secureDataSocket = null;
		int port = socket.getPort();
		InetAddress iAddr = socket.getInetAddress();
		String host = iAddr.getHostName();

		// createSSLSocket
		secureDataSocket = createSSLSocket(socket, host, port);

		// Get Ciphersuites
		secureDataSocket.setEnabledCipherSuites(getCipherSuites());
		return  secureDataSocket;
	}

	/**    
     * Creates a generic SSLSocket and sets the ciphesuites 
     * 
     * @param s 
     * @param host The hostname to connect to
     * @param port The port to connect to
     * @return The secure socket
     */
    public SSLSocket createSecureSocket(Socket s, String host, int port)
        throws SciSSLException
    {
        SSLSocket secureSocket = null;

        // createSSLSocket
        secureSocket = createSSLSocket(s, host, port);

        // Get Ciphersuites
        secureSocket.setEnabledCipherSuites(getCipherSuites());

        return secureSocket;
    }

	/**
     * Create the SSLSocket
     *
     * @param s A socket to use for creating the SSLSocket
     * @param host The hostname to connect to
     * @param port The port to connect to
     * @return The secure socket
     * @exception SciSSLException
	 */
	 protected SSLSocket createSSLSocket(Socket s, String host, int port) throws SciSSLException
	 {
		/* Parameters for creating the Secure Socket
		   @param socket A socket to use for creating the SSLSocket.
		   @param host The hostname to connect to.
		   @param port The port to connect to.
		   @param autoclose If true, automatically close the wrapped socket (socket).
		 	 */ 
		 SSLSocket socket = null;
		 boolean autoClose = true;
		 AdminLogger.log("createSSLSocket: Socket: " + s + " host: " + host  + " port: " + port, 0);
		 try {
		 	socket = socketFactory.createSocket( s, host, port, autoClose);
   		 }
		 catch (UnknownHostException une) {
			 logSSLError(CREATE_SSL_SOCKET_UNKNOWN_HOST_EXCEPTION + une.getMessage());
			 throw new SciSSLException(CREATE_SSL_SOCKET_UNKNOWN_HOST_EXCEPTION + une.getMessage());
		 }catch (IOException ioe) { 
			 logSSLError(CREATE_SSL_SOCKET_IOEXCEPTION + ioe.getMessage());
			 throw new SciSSLException(CREATE_SSL_SOCKET_IOEXCEPTION + ioe.getMessage());
	     } catch( Exception ex )
        	{
			 logSSLError(CREATE_SSL_SOCKET_IOEXCEPTION + ex.getMessage());
			 throw new SciSSLException(CREATE_SSL_SOCKET_IOEXCEPTION + ex.getMessage());
	      } 
       return socket;
	 }

	/**
     * Creates a secure SSL Server Socket given a listening port.
     * 
     * Sets the cipher suites and whether client authentication is needed.
     * 
     * @param port
     *            The listening port for this server
     * @param backlog
     *            The depth of the socket backlog
     * @return The secure server socket
     * @exception SciSSLException
     */
    public SSLServerSocket createSecureSSLServerSocket(int port, int backlog)
        throws SciSSLException
    {
        AdminLogger.log(
            "createSecureSSLServerSocket:  port: "
                + port
                + " backlog: "
                + backlog,
            0);

        SSLServerSocket secureServer = null;

        secureServer = createSSLServerSocket(port,backlog);

        // Set the cipher suites
        secureServer.setEnabledCipherSuites(  getCipherSuites());

		secureServer.setNeedClientAuth(  getClientAuth());

        return secureServer;
    }

    /**
     * Creates a SSL Server Socket given a listening port.
     * 
     * @param port
     *            The listening port for this server
     * @param backlog
     *            The depth of the socket backlog
     * @return The secure server socket
     * @exception SciSSLException
     */
    protected SSLServerSocket createSSLServerSocket(int port, int backlog)
        throws SciSSLException
    {
        AdminLogger.log(
            "createSSLServerSocket port: " + port + " backlog: " + backlog,
            0);
        SSLServerSocket serverSocket = null;
        try
        {
            serverSocket = serverFactory.createServerSocket(port, backlog);
        }
        catch (IOException e)
        {     
			logSSLError(CREATE_SSL_SERVER_SOCKET_IOEXCEPTION + e.getMessage());
			throw new SciSSLException(CREATE_SSL_SERVER_SOCKET_IOEXCEPTION + e.getMessage());	
		}
        return serverSocket;
    }


	/** 
     * Returns the array of SSL Cipher Suites that will be used
     * when establishing an SSL connection with the partner.
     *
     * @return The ciphersuites to be enabled
     */
    public String[] getCipherSuites()
    {
       return cipherSuites;
    }

        
    /**
     * Sets the cipher suite - mixed Strength. 
     */

    public void setAllCipherSuite()
    {
		cipherSuites =  new String[] {  "TLS_RSA_WITH_RC4_128_SHA",
						     	     	"TLS_RSA_WITH_3DES_EDE_CBC_SHA",
					      	 			"TLS_RSA_WITH_RC4_128_MD5",
								  		"TLS_RSA_WITH_DES_CBC_SHA",
								    "TLS_RSA_EXPORT_WITH_RC4_40_MD5",
									"TLS_RSA_EXPORT_WITH_DES40_CBC_SHA"};
	}

   /**
     * Sets the cipher suite - strong. 
     */

    public void setStrongCipherSuite()
    {       
		cipherSuites = new String[] {  "TLS_RSA_WITH_3DES_EDE_CBC_SHA",
									   "TLS_RSA_WITH_RC4_128_SHA",
					          	       "TLS_RSA_WITH_RC4_128_MD5",
							  		   "TLS_RSA_WITH_DES_CBC_SHA"};
    }

   /**
     * Sets the cipher suite - Export 
     */

    public void setExportCipherSuite()
    {       
		cipherSuites =  new String[] {     
								"TLS_RSA_EXPORT_WITH_RC4_40_MD5",
								"TLS_RSA_EXPORT_WITH_DES40_CBC_SHA"};
				    
    }

    /**
     * Sets a default SecureRandom as the random number generator of the context.
     */
    public void seedRandom()
    {
        context.setRNG (new SecureRandom());
    }

	/**
     * Loads a key and a certificate from a file.
     *
     * @param keyCertFile The name of the file containing the key and certificate.
     * @exception SciSSLException
     */
    public void loadKeyCert( String keyCertFile, String passphrase ) throws SciSSLException
    {
		try
		{
			FileInputStream fis = new FileInputStream( keyCertFile );
			try { this.loadKeyCert( fis, passphrase ); } finally { fis.close(); }
		}
		catch( FileNotFoundException fnf )
		{
			logSSLError("518", fnf.getMessage());
			throw new SciSSLException(fnf.getMessage());	
		}

		catch( IOException ioe )
		{
			logSSLError("518", ioe.getMessage());
			throw new SciSSLException(ioe.getMessage());	
		}

		catch( Exception ex )
		{
			logSSLError("518", ex.getMessage());
			throw new SciSSLException(ex.getMessage());	
		}
	}

    /**
     * Loads a key and a certificate from a stream.
     *
     * @param is The input stream with the PEM key and certificate.
     * @param passphrase The password for the PEM file and key.
     * @exception SciSSLException
     */
    public void loadKeyCert(InputStream is, String passphrase) throws SciSSLException
    {
		try
		{
			
			char[] password = null;

			byte[] in = new byte[is.available()];
			is.read(in);
 			final String os_name = System.getProperty("os.name");
			InputStreamReader isr = new InputStreamReader(is);
			String enc = isr.getEncoding();
			AdminLogger.log  ("default_encoding:     = "+ enc, 0);        
			AdminLogger.log  ("os.name:              = "+ os_name, 0);        
				if (enc.equalsIgnoreCase("Cp1047") || enc.equalsIgnoreCase("Cp1046"))
			{			
			 // Get the ISO-8859-1 bytes for the string
			 AdminLogger.log ("Ebcdic Environment detected: ",0);
		  	 password = new String(passphrase.getBytes(this.ENCODING)).toCharArray()	;
			 AdminLogger.log  ("After conversion of passphrase ",0);	
			}
			else 
			{
			 AdminLogger.log ("No Conversion took place", 0);
		  	 password = passphrase.toCharArray()	;
			}

			context.loadLocalIdentity( new ByteArrayInputStream(in),password);
			X509Certificate[] o = context.getAuthChain("RSA",0);

			if (o != null) {
				// add an RSA Export key
				KeyPair kp = context.generateRSAExportKey (RSA_EXPORT_LENGTH, new SecureRandom ()); 
				context.addRSAExportKey(kp);
  			    AdminLogger.log  ("certificateInfo: " +o[0], 0);
			}
		}

	catch( ArrayIndexOutOfBoundsException aiobe ) {
			logSSLError("518", aiobe.getMessage());
			throw new SciSSLException(LOAD_KEYCERT_ARRAY_INDEX_OUT_OF_BOUNDS_EXCEPTION + aiobe.getMessage());	
		}

	catch( FileNotFoundException fnf )
		{
        	logSSLError("518", fnf.getMessage());
			throw new SciSSLException(fnf.getMessage());	
		}
	catch( IOException ioe )
		{
        	logSSLError("518", ioe.getMessage());
			throw new SciSSLException(ioe.getMessage());	
		}

		catch( Exception ex )
		{
        	logSSLError("518", ex.getMessage());
			ex.printStackTrace();
			throw new SciSSLException(ex.getMessage());	
		}
	}

	/**
     * Loads a certificate that contains a trusted root from a given file.
     *
     * @param filename The name of the file containing the PEM encoded certificate.
     * @exception SciSSLException
     */
    public void loadTrustedRoot( String filename ) throws SciSSLException
    {
		try
		{
			FileInputStream fis = new FileInputStream( filename );
			try { this.loadTrustedRoot( fis ); } finally { fis.close(); }
		}

		catch( FileNotFoundException fnf )
		{
			 logSSLError("519", fnf.getMessage());
			 throw new SciSSLException(LOAD_TRUSTED_ROOT_KEY_MANAGEMENT_EXCEPTION + fnf.getMessage());	
		}
		catch( IOException ioe )
		{
			 logSSLError("519", ioe.getMessage());
			 throw new SciSSLException(LOAD_TRUSTED_ROOT_KEY_MANAGEMENT_EXCEPTION + ioe.getMessage());	
		}
		catch( Exception ex )
		{
			 logSSLError("519", ex.getMessage());
			 throw new SciSSLException(LOAD_TRUSTED_ROOT_KEY_MANAGEMENT_EXCEPTION + ex.getMessage());	
		}
    }

    /**
     * Loads the trusted certificates from a stream.
     *
     * @param is The input stream with the PEM encoded certificate.
     * @exception SciSSLException
     */
    public void loadTrustedRoot(InputStream is) throws SciSSLException
    {
        try
        {
            byte[] in = new byte[is.available()];
            is.read(in);

            context.loadTrustedCertificates(new ByteArrayInputStream(in));
        }
        catch (ArrayIndexOutOfBoundsException aiobe)
        {
            logSSLError("519", aiobe.getMessage());
            throw new SciSSLException(
                LOAD_KEYCERT_ARRAY_INDEX_OUT_OF_BOUNDS_EXCEPTION
                    + aiobe.getMessage());
        }
        catch (IOException ioe)
        {
            logSSLError("519", ioe.getMessage());
            throw new SciSSLException(
                LOAD_KEYCERT_ARRAY_INDEX_OUT_OF_BOUNDS_EXCEPTION
                    + ioe.getMessage());
        }
        catch (Exception ex)
        {
            logSSLError("519", ex.getMessage());
            throw new SciSSLException(
                LOAD_KEYCERT_ARRAY_INDEX_OUT_OF_BOUNDS_EXCEPTION
                    + ex.getMessage());
        }
    }

	/** 
     * Method used to set the Information for the
     * SSL Client Authentication - used by servers.
     */
	 public void setClientAuth(boolean clientAuth)
	{
		this.clientAuth = clientAuth;
	}

	/** 
     * Method used to get the Information for the
     * SSL Client Authentication - used by servers.
     */
	 public boolean getClientAuth()
	{
		 return(clientAuth);
	}

	/** 
     * Method used to set the certificate check
     * for the given host - used by clients.
     */
	public void setTruster(String hostname )
	{
		DNameAndDateCheck d= new DNameAndDateCheck(  hostname);
		context.setTrustManager(d);
	}

	/** 
     * Method which will log the SSL Errors
     */
	private void logSSLError(String errorCode, String errorMessage)
	{
		String str = null;
		str = AdminServlet.getBundleMessage(errorCode);
		if (str == null)
			str = errorCode;

		if (errorMessage == null)
			errorMessage = "";

		AdminLogger.log(str + " : " + errorMessage, 0);
	}

	private void logSSLError(String errorMessage)
	{
		if (errorMessage == null)
			errorMessage = "SSL Error has occured";

		AdminLogger.log(errorMessage, 0);
	}
	/**
     * Explicit call to clean up this entitys data.
     */
	public void
	cleanup ()
	{
	    context = null;	  
	    socketFactory = null;
	    serverFactory = null;
	}
	/*
	 * @return Ciphersuites and the current context
	 */
	public String toString() {
		String s=null;
		s=" SciSSLUtil: CipherSuites: ";
		s=s+Arrays.toString(getCipherSuites());
		if( context!=null )
		{
			s=s+" SSL Context: ";
			s=s+context.toString();
		}
		return s;
	}
}
