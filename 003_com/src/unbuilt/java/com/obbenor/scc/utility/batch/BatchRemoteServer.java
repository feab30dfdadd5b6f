package com.obbenor.scc.utility.batch;

import com.obbenor.scc.Version;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.client.common.util.AOSLoginInformation;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.ClientContext;
import com.obbenor.scc.common.SCCOperationContext;
import com.obbenor.scc.common.util.ssl.HostnameVerifierFactory;
import com.obbenor.scc.common.util.ssl.HttpsHandlerFactory;
import com.sun.jdmk.OperationContext;
import com.sun.jdmk.comm.AuthInfo;
import com.sun.jdmk.comm.GenericHttpConnectorAddress;
import com.sun.jdmk.comm.HttpConnectorAddress;
import com.sun.jdmk.comm.HttpConnectorClient;
import com.sun.jdmk.comm.HttpsConnectorAddress;
import com.sun.jdmk.comm.HttpsConnectorClient;
import com.sun.jdmk.comm.RemoteMBeanServer;
import com.sun.jdmk.comm.UnauthorizedSecurityException;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.management.ObjectName;

/**
 ** <p>This class provides private implementation of a connection to JVM.</p>
 */
public class BatchRemoteServer 
{
  /**
   * When true, the user ID is printed on connect, except for the admin account.
   */
  private static boolean debug = false;
  /**
   * Generated access tokens are always issued for this account.
   */
  private static final String ADMIN_USER_ID = "admin";
  /**
   * Password marker: an admin context with exactly this password gets a generated token. The token
   * is then sent as this marker followed by the token text.
   */
  private static final String TOKEN_PLACEHOLDER = "==token==";

  
	/**
	 ** <p>makes a connection to agent JVM.</p>
	 * 
	 * @return a RemoteMBeanServer
	 */
	public static RemoteMBeanServer makeConnection(
		String hostName, int portNo, String userID, String password)
	{
		// Create an AuthInfo object to store the identity and credentials
		AuthInfo authInfo = new AuthInfo(userID.toLowerCase(), password);

		// Create a connector address using the host, port and authentication info
		GenericHttpConnectorAddress address = new HttpConnectorAddress(hostName, portNo, authInfo);

		// The AuthInfo above carries the lowercased user ID. makeGenericConnection lowercases it
		// again for the operation context.
		RemoteMBeanServer connectorClient = new HttpConnectorClient();

		// Connect
		return makeGenericConnection(userID, password, address, connectorClient);
	}
	
	/**
	 ** Makes a connection to agent JVM plus providing a client context
	 * @param hostName
	 * @param portNo
	 * @param userID
	 * @param password
	 * @param clientContext
	 * @return a RemoteMBeanServer
	 */
	public static RemoteMBeanServer makeConnection(
		String hostName, int portNo, String userID, String password, ClientContext clientContext)
	{
		// Create an AuthInfo object to store the identity and credentials
		AuthInfo authInfo = new AuthInfo(userID.toLowerCase(), password);

		// Create a connector address using the host, port and authentication info
		GenericHttpConnectorAddress address = new HttpConnectorAddress(hostName, portNo, authInfo);

		RemoteMBeanServer connectorClient = new HttpConnectorClient();

		// Connect
		return makeGenericConnection(userID, password, address, connectorClient, clientContext, null, null);
	}
	
	/**
	 ** Makes a connection to agent JVM plus providing more context like hostname and domain
	 * @param hostName
	 * @param portNo
	 * @param userID
	 * @param password
	 * @param domain
	 * @param userIpAddr
	 * @return a RemoteMBeanServer
	 */
	public static RemoteMBeanServer makeConnection(
		String hostName, int portNo, String userID, String password, String domain, String userIpAddr)
	{
		// Create an AuthInfo object to store the identity and credentials
		AuthInfo authInfo = new AuthInfo(userID.toLowerCase(), password);

		// Create a connector address using the host, port and authentication info
		GenericHttpConnectorAddress address = new HttpConnectorAddress(hostName, portNo, authInfo);

		RemoteMBeanServer connectorClient = new HttpConnectorClient();
		if (debug) {
		    if (!userID.equals(ADMIN_USER_ID)) {
		        System.out.println("1.BatchRemoteServer.makeConnection():" + userID);
		    }
		}

		// Connect
		return makeGenericConnection(userID, password, address, connectorClient, null, domain, userIpAddr);
	}
	
	/**
	 ** Makes a connection to agent JVM plus providing more context like hostname and domain
	 * @param hostName
	 * @param portNo
	 * @param userID
	 * @param password
	 * @param domain
	 * @param userIpAddr
	 * @param opCtxt
	 * @return a RemoteMBeanServer
	 */
	public static RemoteMBeanServer makeConnection(
		String hostName, int portNo, String userID, String password, String domain, String userIpAddr, OperationContext opCtxt)
	{
		// Create an AuthInfo object to store the identity and credentials
		AuthInfo authInfo = new AuthInfo(userID.toLowerCase(), password);

		// Create a connector address using the host, port and authentication info
		GenericHttpConnectorAddress address = new HttpConnectorAddress(hostName, portNo, authInfo);

		RemoteMBeanServer connectorClient = new HttpConnectorClient();
		if (debug) {
		    if (!userID.equals(ADMIN_USER_ID)) {
		        System.out.println("2.BatchRemoteServer.makeConnection():" + userID);
		    }
		}

		// Connect
		if (opCtxt == null) {
		    return makeGenericConnection(userID, password, address, connectorClient, null, domain, userIpAddr);
		}
		else {
		    // When a context is supplied, userID, password, domain and userIpAddr are not used to
		    // build it; only the AuthInfo on the address still carries the credentials.
		    return makeGenericConnection(address, connectorClient, opCtxt);
		}
	}

	/**
	 ** <p>makes a secure connection to agent JVM.</p>
	 * 
	 * @return a RemoteMBeanServer
	 */
	public static RemoteMBeanServer makeSecureConnection(
		String hostName, int portNo, String userID, String password)
	{
		return makeSecureConnection(hostName, portNo, userID, password, null);
	}
	
	/**
	 ** <p>makes a secure connection to agent JVM, plus additional context info.</p>
	 * 
	 * @return a RemoteMBeanServer
	 */
	public static RemoteMBeanServer makeSecureConnection(
		String hostName, int portNo, String userID, String password, ClientContext clientContext)
	{
		// Create an AuthInfo object to store the identity and credentials
		AuthInfo authInfo = new AuthInfo(userID.toLowerCase(), password);

		// Create a connector address using the host, port and authentication info
		GenericHttpConnectorAddress address = new HttpsConnectorAddress(hostName, portNo, authInfo);

		RemoteMBeanServer connectorClient = new HttpsConnectorClient();
		// Both installs run on every secure connect, before connect() is called. The other secure
		// overloads keep this same order.
		HttpsHandlerFactory.installHttpsHandler(); // 1st

		HostnameVerifierFactory.install(); // 2nd

		// Connect
		return makeGenericConnection(userID, password, address, connectorClient, clientContext, null, null);
	}
	
	/**
	 ** <p>makes a secure connection to agent JVM.</p>
	 * 
	 * @return a RemoteMBeanServer
	 */
	public static RemoteMBeanServer makeSecureConnection(
		String hostName, int portNo, String userID, String password, String domain, String userIpAddr)
	{
		// Create an AuthInfo object to store the identity and credentials
		AuthInfo authInfo = new AuthInfo(userID.toLowerCase(), password);

		// Create a connector address using the host, port and authentication info
		GenericHttpConnectorAddress address = new HttpsConnectorAddress(hostName, portNo, authInfo);

		RemoteMBeanServer connectorClient = new HttpsConnectorClient();
		HttpsHandlerFactory.installHttpsHandler();

		HostnameVerifierFactory.install();

		// Connect
		return makeGenericConnection(userID, password, address, connectorClient, null, domain, userIpAddr);
	}

	/**
	 ** <p>makes a secure connection to agent JVM.</p>
	 * 
	 * @return a RemoteMBeanServer
	 */
	public static RemoteMBeanServer makeSecureConnection(
		String hostName, int portNo, String userID, String password, String domain, String userIpAddr, OperationContext opCtxt)
	{
		// Create an AuthInfo object to store the identity and credentials
		AuthInfo authInfo = new AuthInfo(userID.toLowerCase(), password);

		// Create a connector address using the host, port and authentication info
		GenericHttpConnectorAddress address = new HttpsConnectorAddress(hostName, portNo, authInfo);

		RemoteMBeanServer connectorClient = new HttpsConnectorClient();
		HttpsHandlerFactory.installHttpsHandler();

		HostnameVerifierFactory.install();
		if (debug) {
		    if (!userID.equals(ADMIN_USER_ID)) {
		        System.out.println("2.BatchRemoteServer.makeConnection():" + userID);
		    }
		}

		// Connect
		if (opCtxt == null) {
		    return makeGenericConnection(userID, password, address, connectorClient, null, domain, userIpAddr);
		}
		else {
		    return makeGenericConnection(address, connectorClient, opCtxt);
		}
	}

	private static RemoteMBeanServer makeGenericConnection(
		String userID, String password, GenericHttpConnectorAddress address,
		RemoteMBeanServer connectorClient)
	{
	    return makeGenericConnection(userID, password, address, connectorClient, null, null, null);
	}

	/**
	 * Builds the principal sent with the connection: the login principal followed by host or IP,
	 * domain and product version. For example, principal {a,b,c,d} with a null domain gives
	 * {a,b,c,d,host,b,version}.
	 */
	private static RemoteMBeanServer makeGenericConnection(
		String userID, String password, GenericHttpConnectorAddress address,
		RemoteMBeanServer connectorClient, ClientContext clientContext, String domain, String userIpAddr)
		{
		String[] principal =
			null;
		
		// create an operation context

		if (debug) {
		    if (!userID.equals(ADMIN_USER_ID)) {
		        System.out.println(userID);
		    }
		}
		try {
			principal = AOSLoginInformation.getInstance(ResourcesFactory.
					   getInstance().getResources()).getPrincipal();
		} catch (Throwable t) {
			// Any failure while reading the login information falls back to four blank entries, so
			// the array keeps its usual shape.
			principal = new String[]{"", "", "", ""};
		}
		// Also covers a null principal, since instanceof is false for null.
		if (!(principal instanceof String[]))
			principal = new String[]{"", "", "", ""};
		
		// originally length is four starting with index 0.
		// need to add three more columns for: hostname, domain and SCC version
		String [] fullPrincipal = new String[principal.length+3];
		for (int i= 0; i < principal.length; ++i) 
		    fullPrincipal[i] = principal[i];
		try {
		    // If the local host name cannot be resolved, this slot stays null and the connection
		    // still proceeds.
		    fullPrincipal[fullPrincipal.length-3] = 
		        (userIpAddr == null) ? InetAddress.getLocalHost().getCanonicalHostName() : userIpAddr;
		} catch (UnknownHostException e) {
		    e.printStackTrace();
		}
		// A null domain copies principal entry 1, so the principal must have at least two entries
		// here.
		fullPrincipal[fullPrincipal.length-2] = (domain == null) ? new String(fullPrincipal[1]) : domain;
		fullPrincipal[fullPrincipal.length-1] = Version.getVersion();
		
		OperationContext opc = new SCCOperationContext(userID.toLowerCase(), password, fullPrincipal, clientContext);
		connectorClient = makeGenericConnection(address, connectorClient, opc);
		return connectorClient;
		
 	}

	private static RemoteMBeanServer makeGenericConnection(
		GenericHttpConnectorAddress address, RemoteMBeanServer connectorClient,
		OperationContext opc)
	{
	    BatchUtil.p("\tBatchRemoteServer Attempt connection with TYPE	= " +
                address.getConnectorType());
        BatchUtil.p("\tBatchRemoteServer Attempt connection with PORT	= " +
                address.getPort());
        BatchUtil.p("\tBatchRemoteServer Attempt connection with HOST	= " +
                address.getHost());

        // The context must be an SCCOperationContext or null; any other OperationContext type
        // fails this cast.
        SCCOperationContext icc_con = (SCCOperationContext) opc;
        String token = null;
        // An admin context holding only the marker password is replaced by one carrying a freshly
        // generated token. The replacement drops the principal and client context.
        if (icc_con != null && 
            icc_con.getUser().equals(ADMIN_USER_ID) &&
            icc_con.getPw() != null &&
            icc_con.getPw().equals(TOKEN_PLACEHOLDER)) // this is for batch program validating token
        {
            token = SCCAgentContext.getAccessControlMBean().generateToken(ADMIN_USER_ID);
            icc_con = new SCCOperationContext(ADMIN_USER_ID, TOKEN_PLACEHOLDER + token, null);        
        }
        // A null context means an internal batch caller. It also connects as admin with a
        // generated token.
        if (icc_con == null) // this is for batch program internal use
        {
            token = SCCAgentContext.getAccessControlMBean().generateToken(ADMIN_USER_ID);
            icc_con = new SCCOperationContext(ADMIN_USER_ID, TOKEN_PLACEHOLDER + token, null);
        }
		connectorClient.setOperationContext(icc_con);
		
		boolean ok = false;
		String msg = null;
		try {
		    connectorClient.connect(address);
		} catch (Exception ex) {
		    // On every failure path, a token generated above is passed to verifyToken before
		    // leaving. On success it is only cleared.
		    if (token != null) {
		        SCCAgentContext.getAccessControlMBean().verifyToken(token);
		        token = null;
		    }
		    throw ex;
		}
		try {
		    ObjectName accessMBean = new ObjectName("System:Name=AccessControlService,Type=Security");

		    // If the result is null, unboxing it throws and is handled like a failed call, leaving
		    // ok false.
		    Object o = connectorClient.invoke(accessMBean, "isExtendedAuthAllowedNoLockCheck", new Object[0], new String[0]);
		    ok = (Boolean)o;
		    BatchUtil.p("\tBatchRemoteServer returned "
		                                   + ok + " from authentication call for "
		                                   + icc_con.getUser());
		    token = null;
		 }    
		catch (Exception e) {
		    if (token != null) {
		        SCCAgentContext.getAccessControlMBean().verifyToken(token);
		        token = null;
		    }
		    msg = e.getMessage();
		    BatchUtil.p("\tBatchRemoteServer failed authentication call for "
                    + icc_con.getUser() + " Error: "
                    + msg);
		} finally {
		    // Throws whenever ok is false, whether the call failed or returned false. The
		    // underlying error message is only logged.
		    if (!ok) {
		        connectorClient.disconnect();
		        throw new UnauthorizedSecurityException("Invalid User ID and/or Password");
		    }
		}
		
			BatchUtil.p("\tBatchRemoteServer Connection returning with TYPE= " +
                    address.getConnectorType() + ", PORT= " +
                    address.getPort() + ", HOST= " +
                    address.getHost());
			return connectorClient;
	}
	
	/**
	 ** <p>solicits inputs to discern DOA connection req.</p>
	 * 
	 * @return a RemoteMBeanServer
	 */
	public static RemoteMBeanServer getRemoteServer()
	{
		// An empty host name connects to localhost:58080 as admin/admin without further prompts.
		// Otherwise an empty port defaults to 58080, and an empty user ID defaults to admin.
		String userID = null;
		String password = null;

		/* 
			parm inputs -- requested from user ...
		*/
		String hostName = null;
		String port = null;
		int portNo=0;
		
		BatchUtil.p("Please provide the following parms ...");
		BatchUtil.prompt("Hostname ---> ");
		hostName = BatchUtil.readString();
		if (hostName.length() == 0) {
			hostName = "localhost";
			port = "58080";
			portNo = 58080;
			userID = "admin";	
			password = "admin";
		}
		else {
			
			BatchUtil.prompt("Port # -----> ");
			port = BatchUtil.readString();
			if (port.length() == 0) 
				port = "58080";
		
			try {  
				portNo = Integer.parseInt(port);
			} catch(Exception e) {
				// The original parse exception is not kept as the cause.
				throw new RuntimeException("Invalid port #");
			}
			BatchUtil.prompt("User ID ----> ");
			userID = BatchUtil.readString();
			if (userID.length() == 0) 
				userID = "admin";	
			
			String pwverify = "";
			// "admin" never equals the initial empty pwverify, so the loop runs at least once. It
			// repeats until both entries match.
			password = "admin";
			while (!password.equals(pwverify)) {
				password = BatchPassword.getPassword("Enter Password");
				
				pwverify = BatchPassword.getPassword("Re-enter Password");
				if (!password.equals(pwverify))
					System.out.println("Passwords do not verify, please re-enter");		
			}			
		}
		
		// This path always uses plain HTTP, never makeSecureConnection.
		return BatchRemoteServer.makeConnection(hostName, portNo, userID, password);
	}
}
