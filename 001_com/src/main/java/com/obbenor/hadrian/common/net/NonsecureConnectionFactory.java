package com.obbenor.hadrian.common.net;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.api.SysGlobalsDef;
import com.obbenor.hadrian.common.system.RegistryLocator;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.channels.ServerSocketChannel;
import java.util.Properties;

import javax.net.SocketFactory;

/**
 * ConnectionFactory implementation that produces plain, non-encrypted Socket and
 * ServerSocket objects
 * 
 */
public class NonsecureConnectionFactory implements ConnectionFactory {
    private static Logger log = Logger.Factory.getLogger(NonsecureConnectionFactory.class);

    private SocketFactory sf;

    protected Properties props;

    // connection settings
    protected int serverport;

    protected int servertimeout;

    protected int connecttimeout;

    protected int clientRtimeout;
    
    protected int listenBacklog;
    
    protected String bindAddr;

    /**
     * null means only the system-wide defaults apply.
     */
    public NonsecureConnectionFactory() throws ConnectionException {
        this(null);
    }

    /**
     * Create a connection factory with defaults, can be customized with properties.
     * 
     * Server properties:
     * SERVERTIMEOUT = accept timeout for server connections
     * LISTENBACKLOG = listen backlog of server sockets, used when greater than 0
     * Client properties:
     * CONNECTTIMEOUT = connect timeout
     * BINDADDRESS = ip address used to bind the client socket to before connecting
     * to the remote host. This calls bind(InetSocketAddress) prior to calling
     * connect() on the socket.
     * CLIENTRTIMEOUT = SO_TIMEOUT on all client sockets
     * 
     * @param props the properties overriding the defaults; may be null
     */
    public NonsecureConnectionFactory(Properties props) throws ConnectionException {
        init(props);
    }
    
    public void init(Properties initProps) throws ConnectionException {
        
        if (initProps == null) {
            props = getDefaultProperties();
        }
        else {
            // Defaults are chained as fallbacks. putAll copies only initProps' own entries, not
            // any defaults chained inside it.
            props = new Properties(getDefaultProperties());
            props.putAll(initProps);
            
            String jetty_server = initProps.getProperty("JETTY_SERVER");

            if ( jetty_server != null && jetty_server.length() > 0) {
                // With JETTY_SERVER set, the caller's own Properties object is used and written
                // to. Wherever a system or default value exists, it overwrites the caller's four
                // timeout and backlog keys, and SECURE_CONNECTION ends up as "y".
                props = initProps;
                getDefaultProperties(props);
                props.put("SECURE_CONNECTION", "y");
            }       
        }

        try {
            // Each value must parse as an int. A missing or non-numeric value throws, which
            // surfaces as ConnectionException.
            servertimeout = Integer.parseInt(props.getProperty("SERVERTIMEOUT"));
            connecttimeout = Integer.parseInt(props.getProperty("CONNECTTIMEOUT"));
            clientRtimeout = Integer.parseInt(props.getProperty("CLIENTRTIMEOUT"));
            listenBacklog = Integer.parseInt(props.getProperty("LISTENBACKLOG"));
            bindAddr = props.getProperty("BINDADDRESS");

            initServer();
            initClient();
        } catch (Exception e) {
            log.trace(e);
            throw new ConnectionException(e);
        }
    }

    private void initServer() throws ConnectionException {
    }

    private void initClient() throws ConnectionException {
        // The platform default factory gives plain, unencrypted sockets.
        sf = SocketFactory.getDefault();
    }

    Properties getDefaultProperties() {
        return getDefaultProperties(new Properties());
    }

    public static Properties getDefaultProperties(Properties props) {
        
        // With no sysGlobals registered, the SysGlobalsDef defaults are used instead.
        SysGlobalsDef sysGlobals = (SysGlobalsDef) RegistryLocator.getRegistry().get("sysGlobals");
        if (sysGlobals == null) {
            sysGlobals = new SysGlobalsDef(); // apply defaults from SysGlobalsDef
        }
        
        // Always "n" here. Only the JETTY_SERVER path in init() changes it.
        props.put("SECURE_CONNECTION", "n");
        
        setProperty(props, "LISTENBACKLOG", sysGlobals.getListenBacklog(), DEFAULT_LISTENBACKLOG_VAL);
        setProperty(props, "SERVERTIMEOUT", sysGlobals.getAcceptTimeout(), DEFAULT_SERVERTIMEOUT_VAL);
        setProperty(props, "CONNECTTIMEOUT", sysGlobals.getConnectTimeout(), DEFAULT_CONNECTTIMEOUT_VAL);
        setProperty(props, "CLIENTRTIMEOUT", sysGlobals.getClientReadTimeout(), DEFAULT_CLIENTRTIMEOUT_VAL);
            
        return props;
    }
    
   
    private static void setProperty(Properties props, String name, Object sysValue, String def) {
        // A system value beats the DEFAULT_* constant. When both are null, the key is left unset
        // and init() then fails to parse it.
        if (sysValue != null) {
            props.setProperty(name, sysValue.toString());
        }
        else if (def != null) {
            props.setProperty(name, def);            
        }
    }


    protected void setSocketProperties(Socket socket) 
            throws IOException, SocketException {
        
        setSocketProperties(socket, null);
    }
    
    /**
     * Sets the socket options: SO_TIMEOUT = clientRTimeout
     * It also binds the socket to the interface if bindAddr is specified
     * @param socket the socket to configure
     * @param localAddr the local address to bind to; if null, bindAddr is used when set
     * @throws IOException
     * @throws SocketException
     */
    protected void setSocketProperties(Socket socket, InetSocketAddress localAddr) 
            throws IOException, SocketException {

        // Read timeout in milliseconds, where 0 waits forever. It is applied even to an already
        // bound socket.
        socket.setSoTimeout(clientRtimeout); // SO_TIMEOUT
        
        // Binding a socket that is already bound would throw, so such a socket keeps its address.
        if (socket.isBound()) {
            return;
        }
        
        // bind it to the interface
        if (localAddr == null && bindAddr != null && bindAddr.length() > 0) {
            // bind it to the interface ip with an ephemeral port (port 0)
            localAddr = new InetSocketAddress(bindAddr, 0);
        }
        
        if (localAddr != null) {
            
            log.trace("Binding client socket to " + localAddr);
            // Must happen before connect(), which would otherwise bind to any local address.
            socket.bind(localAddr);
            log.debug("Client socket bound to " 
                    + socket.getLocalAddress() + ":" + socket.getLocalPort());
        }
        
    }
    
    /**
     * Create a non-connected client socket
     * 
     * @return the socket
     * @throws ConnectionException
     */
    public Socket getClientSocket() 
            throws ConnectionException {
        try {
            // Created unconnected so that connect() can take a timeout.
            Socket socket = sf.createSocket();
            setSocketProperties(socket);
            return socket;
        } catch (Exception e) {
            log.trace("Connection failed -- " + e.getMessage());
            throw new ConnectionException(e);
        }
    }

    public Socket getClientSocket(String host, int port) 
            throws ConnectionException {
        try {
            Socket socket = getClientSocket();
            log.debug("Socket connecting to " + host + ":" + port 
                    + ", timeout=" + connecttimeout);

            InetSocketAddress endpoint = new InetSocketAddress(host, port);
            // Connect timeout in milliseconds; 0 waits forever.
            socket.connect(endpoint, connecttimeout);
            return socket;
        } catch (Exception e) {
            log.trace("Connection failed -- " + e.getMessage());
            throw new ConnectionException(e);
        }
    }

    /**
     * Create an unbound server socket using default timeout
     * @return the server socket
     * @throws ConnectionException
     */
    public ServerSocket getServerSocket() 
            throws ConnectionException {
        // Returned unbound; the caller binds it.
        return getServerSocketWorker(servertimeout);
    }
    
    /**
     * Create a server socket using default timeout and using the specified port
     * 
     * @param port the server listen port
     * @return the server socket
     * @throws ConnectionException
     */
    public ServerSocket getServerSocket(int port) 
            throws ConnectionException {
        return getServerSocket(null, port, servertimeout);
    }

    /**
     * Create a server socket with the specified port and timeout
     * 
     * @param port the server listening port
     * @param timeout the accept timeout
     * @return the server socket
     * @throws ConnectionException
     */
    public ServerSocket getServerSocket(int port, int timeout) 
            throws ConnectionException {
        return getServerSocket(null, port, timeout);
    }

    /**
     * Create a server socket with the specified timeout and port
     * 
     * @param ip the address to bind to; all addresses if null or empty
     * @param port the server listening port
     * @param timeout the accept timeout
     * @return the server socket
     * @throws ConnectionException
     */
    public ServerSocket getServerSocket(String ip, int port, int timeout) 
            throws ConnectionException {
        ServerSocket ss = getServerSocketWorker(timeout);
        
        try {
            InetSocketAddress addr;
            // A null or empty ip binds to all local addresses.
            if (ip == null || ip.length() == 0) {
                addr = new InetSocketAddress(port);
            }
            else {
                addr = new InetSocketAddress(ip, port);                
            }
            // A backlog of 0 or less leaves the platform default.
            if (listenBacklog > 0) {
                ss.bind(addr, listenBacklog);
            }
            else {
                ss.bind(addr);
            }
        } 
        catch (Throwable e) {
            log.trace("Connection failed -- " + e.getMessage());
            try {
                ss.close();
            } catch (IOException ce) {
                log.trace(ce);
            }
            throw new ConnectionException(e);
        }

        return ss; 
    }
    
    
    protected ServerSocket getServerSocketWorker(int timeout) 
            throws ConnectionException {
        try {
            // Backed by a channel so it can be registered with a selector. While non-blocking,
            // calling accept() on the returned ServerSocket throws IllegalBlockingModeException,
            // so callers accept through its channel.
            ServerSocketChannel serverChannel = ServerSocketChannel.open();
            serverChannel.configureBlocking(false);
            ServerSocket ss = serverChannel.socket();
            ss.setSoTimeout(timeout);
            // Set before bind so that a port still in TIME_WAIT can be bound again.
            ss.setReuseAddress(true);
            
            return ss;
        }
        catch (Exception e) {
            log.trace("Connection failed -- " + e.getMessage());
            throw new ConnectionException(e);
        }
    }

    public boolean isSecure() {
        return false;
    }

    public SocketFactory getSocketFactory() {
        return sf;
    }

    public Properties getProperties() {
        return props;
    }
}
