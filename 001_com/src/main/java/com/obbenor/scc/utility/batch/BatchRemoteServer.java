/*
 * Opens authenticated remote MBean server connections over HTTP or HTTPS and checks them before
 * handing them back. Each public overload wraps the user ID (lowercased) and password in an
 * address, picks a matching connector client and passes both to makeGenericConnection. The
 * seven-argument helper builds an SCCOperationContext whose principal array is extended with the
 * caller's host, the domain and a version string. The three-argument helper attaches the context,
 * connects, and calls an access-control MBean operation, disconnecting and throwing unless it
 * returns true. getRemoteServer reads host, port, user and password from the console and always
 * takes the plain HTTP path.
 */
package com.obbenor.scc.utility.batch;

import com.obbenor.scc.Version;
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

public class BatchRemoteServer {
	//Make a remote http connection with the SCC AOS
	private static boolean debug = false;
	/**
	 * Plain HTTP with no client context, domain or host: the four-argument helper passes nulls, so
	 * the host becomes the local canonical host name and the domain comes from principal slot 1.
	 */
	public static RemoteMBeanServer makeConnection(String hostName, int portNo, String userID, String password){
		
		// The AuthInfo gets the lowercased ID, but the raw userID goes to the helper, which
		// lowercases it again for the operation context.
		AuthInfo authInfo = new AuthInfo(userID.toLowerCase(), password);		
	    GenericHttpConnectorAddress address = 	new HttpConnectorAddress ( hostName, portNo, authInfo );
	    RemoteMBeanServer connectorClient = new HttpConnectorClient();	
	    return makeGenericConnection(userID, password, address, connectorClient);		
	}
	
	// for setting the client context in operation context.
	public static RemoteMBeanServer makeConnection(String hostName, int portNo, String userID, String password, ClientContext clientContext){
		
		AuthInfo authInfo = new AuthInfo(userID.toLowerCase(), password);		
	    GenericHttpConnectorAddress address = 	new HttpConnectorAddress ( hostName, portNo, authInfo );
	    RemoteMBeanServer connectorClient = new HttpConnectorClient();	
	    return makeGenericConnection(userID, password, address, connectorClient, clientContext, null, null);		
	}
	
	// for setting domain & host in operation context.
	public static RemoteMBeanServer makeConnection(String hostName, int portNo, String userID, String password, String domain, String userIpAddr){
		
		AuthInfo authInfo = new AuthInfo(userID.toLowerCase(), password);		
	    GenericHttpConnectorAddress address = 	new HttpConnectorAddress ( hostName, portNo, authInfo );
	    RemoteMBeanServer connectorClient = new HttpConnectorClient();	
	    if (debug && !userID.equals("admin")) System.out.println("1.BatchRemoteServer.makeConnection():"+userID);
	    return makeGenericConnection(userID, password, address, connectorClient, null, domain, userIpAddr);		
	}
	
	
	// for setting the operation context.
	public static RemoteMBeanServer makeConnection(String hostName, int portNo, String userID, String password, String domain, String userIpAddr, OperationContext opCtxt){
		
		AuthInfo authInfo = new AuthInfo(userID.toLowerCase(), password);		
	    GenericHttpConnectorAddress address = 	new HttpConnectorAddress ( hostName, portNo, authInfo );
	    RemoteMBeanServer connectorClient = new HttpConnectorClient();	
	    if (debug && !userID.equals("admin")) System.out.println("2.BatchRemoteServer.makeConnection():"+userID);
	    // With a caller-supplied context, domain and userIpAddr are ignored and the context is
	    // sent unchanged; only the AuthInfo carries the given credentials.
	    if (opCtxt == null) {
	    	return makeGenericConnection(userID, password, address, connectorClient, null, domain, userIpAddr);
	    } else {
	    	return makeGenericConnection(address, connectorClient, opCtxt);
	    }
	}
	
	
	
	
	
	public static RemoteMBeanServer makeSecureConnection(String hostName, int portNo, String userID, String password){
		return makeSecureConnection(hostName, portNo, userID, password, null);
	}
	public static RemoteMBeanServer makeSecureConnection(String hostName, int portNo, String userID, String password, ClientContext clientContext){
		
		AuthInfo authInfo = new AuthInfo(userID.toLowerCase(), password );
	    GenericHttpConnectorAddress address = new HttpsConnectorAddress ( hostName, portNo, authInfo );

	    RemoteMBeanServer connectorClient = new HttpsConnectorClient ( );
	    
	    // The HTTPS handler and hostname verifier are installed here because connect() is only
	    // called later inside makeGenericConnection.
	    HttpsHandlerFactory.installHttpsHandler();
	    HostnameVerifierFactory.install();
	    
	    return makeGenericConnection(userID, password, address, connectorClient, clientContext, null, null);		
	}
	
	// for setting domain & host in operation context.
	public static RemoteMBeanServer makeSecureConnection(String hostName, int portNo, String userID, String password, String domain, String userIpAddr){
		
		AuthInfo authInfo = new AuthInfo(userID.toLowerCase(), password );
	    GenericHttpConnectorAddress address = new HttpsConnectorAddress ( hostName, portNo, authInfo );

	    RemoteMBeanServer connectorClient = new HttpsConnectorClient ( );
	    
	    HttpsHandlerFactory.installHttpsHandler();
	    HostnameVerifierFactory.install();
	    
	    return makeGenericConnection(userID, password, address, connectorClient, null, domain, userIpAddr);		
	}

	// for setting the operation context, or else domain & user-ip-address
	public static RemoteMBeanServer makeSecureConnection(String hostName, int portNo, String userID, String password, String domain, String userIpAddr, OperationContext opCtxt){
		
		AuthInfo authInfo = new AuthInfo(userID.toLowerCase(), password );
	    GenericHttpConnectorAddress address = new HttpsConnectorAddress ( hostName, portNo, authInfo );

	    RemoteMBeanServer connectorClient = new HttpsConnectorClient ( );
	    
	    HttpsHandlerFactory.installHttpsHandler();
	    HostnameVerifierFactory.install();
	    
	    if (debug && !userID.equals("admin")) System.out.println("2.BatchRemoteServer.makeConnection():"+userID);
	    // Same choice as the HTTP variant: a given context replaces the principal array built from
	    // domain and userIpAddr.
	    if (opCtxt == null) {
	    	return makeGenericConnection(userID, password, address, connectorClient, null, domain, userIpAddr);
	    } else {
	    	return makeGenericConnection(address, connectorClient, opCtxt);
	    }
	}
		
	
	private static RemoteMBeanServer makeGenericConnection(String userID, String password,
			GenericHttpConnectorAddress address, RemoteMBeanServer connectorClient) {
		return makeGenericConnection(userID, password,address, connectorClient, null, null, null);
		
	}

	private static RemoteMBeanServer makeGenericConnection(String userID, String password,
			GenericHttpConnectorAddress address, RemoteMBeanServer connectorClient,
			ClientContext clientContext, String domain, String userIpAddr) {
		String[] principal = null;
		if (debug && !userID.equals("admin")) System.out.println(userID);
		try {
			// Any Throwable from the login lookup, including an Error, falls back to four empty
			// strings.
			principal = AOSLoginInformation.getInstance(ResourcesFactory.getInstance().getResources()).getPrincipal();
		} catch(Throwable t) {
			principal = new String [] {"", "", "", ""}; 
		}
		// A String[] variable fails this test only when it is null, so a null principal also gets
		// the four-empty-string fallback.
		if (!(principal instanceof String[])) {
			principal = new String [] {"", "", "", ""};
		}
		// the last three slots carry the user host, the domain and the version
		String[] principal1 = new String[principal.length+3];
		for (int i=0;i<principal.length;i++){
			principal1[i] = principal[i];
		}
		try {
			// If the local host cannot be resolved, the stack trace is printed and the host slot
			// stays null.
			principal1[principal1.length-3] = userIpAddr == null ? InetAddress.getLocalHost().getCanonicalHostName() : userIpAddr;
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}
		// Without an explicit domain, the copy of principal slot 1 is used; with the fallback
		// array that is an empty string.
		principal1[principal1.length-2] = domain == null ? new String(principal1[1]) : domain; //remote domain name

		// This system property, when set, replaces the local Version.getVersion() value in the
		// version slot.
		String remoteCCVersion = System.getProperty("EXPORT_SOURCE_ICC_VERSION");
		if (remoteCCVersion !=null) {
			principal1[principal1.length-1] = remoteCCVersion;
		} else {
			principal1[principal1.length-1] = Version.getVersion();
		}
		SCCOperationContext opc = new SCCOperationContext( userID.toLowerCase(), password, principal1, clientContext );
		connectorClient = makeGenericConnection(address, connectorClient, opc);
		return connectorClient;
	
	}

	private static RemoteMBeanServer makeGenericConnection(GenericHttpConnectorAddress address, RemoteMBeanServer connectorClient, OperationContext opc) {
		BatchUtil.p("\tBatchRemoteServer Attempt connection with TYPE\t= "+address.getConnectorType());
		BatchUtil.p("\tBatchRemoteServer Attempt connection with PORT\t= "+address.getPort());
		BatchUtil.p("\tBatchRemoteServer Attempt connection with HOST\t= "+address.getHost());
	    // The context is set before connect() so that it is already attached when the connection
	    // is opened.
	    connectorClient.setOperationContext ( opc );
	    // Exceptions thrown by connect() are outside the try block below, so they reach the caller
	    // with no disconnect.
	    connectorClient.connect( address );
	    
	    String msg = null;
	    boolean ok = false;
	    try {
			ObjectName accessMBean = new ObjectName("System:Name=AccessControlService,Type=Security");		
			// Success needs this no-argument operation to return Boolean true. A null result or a
			// non-Boolean result fails the unboxing or the cast, and the caught exception leaves
			// ok false.
			Object o = connectorClient.invoke(accessMBean, "isExtendedAuthAllowedNoLockCheck", new Object[0], new String[0]);
			ok = ((Boolean) o).booleanValue();
	    } catch (Exception e) {
	    	msg = e.getMessage();
	    } finally {
			// On any failure the client is disconnected first. A message containing "Version check
			// failed" is passed through as is; every other failure, including a plain false
			// result, becomes the generic credentials message.
			if (!ok) {
				connectorClient.disconnect();
				if (msg != null && msg.indexOf("Version check failed") >= 0) {
					throw new UnauthorizedSecurityException(msg);
				}
				throw new UnauthorizedSecurityException("Invalid User ID and/or Password");
			}
	    }
		BatchUtil.p("\tBatchRemoteServer Connection succeeded with TYPE\t= "+address.getConnectorType());
		BatchUtil.p("\tBatchRemoteServer Connection succeeded with PORT\t= "+address.getPort());
		BatchUtil.p("\tBatchRemoteServer Connection succeeded with HOST\t= "+address.getHost());
		return connectorClient;
	}

	
	/**
	 * Interactive entry point: prompts on the console and returns a verified plain HTTP
	 * connection.
	 */
	public static    RemoteMBeanServer getRemoteServer() {

		String userID = null;
		String password = null;
		String hostName = null;
		String port = null;
		int portNo=0;

		//prompt the user for server name
		BatchUtil.p("Please provide the following parms ...");
		BatchUtil.prompt("Hostname ---> ");
		hostName = BatchUtil.readString();
		// An empty host name skips all other prompts and uses localhost:58080 with admin/admin.
		if (hostName.length()==0){
			hostName = "localhost";
			port = "58080";
			portNo = 58080;
			userID="admin";
			password="admin";
		} else {

			BatchUtil.prompt("Port # -----> ");
			port = BatchUtil.readString();
			// An empty port falls back to 58080; any non-numeric entry, such as "80a", aborts with
			// a RuntimeException.
			if (port.length() == 0) {
				port = "58080";
			}
			try {
				portNo = Integer.parseInt(port);
			} catch (Exception e) {
				throw new RuntimeException("Invalid port #");
			}
			
			BatchUtil.prompt("User ID ----> ");
			userID = BatchUtil.readString();

			// An empty user ID also falls back to "admin", but the password is still prompted for.
			if( userID.length() == 0 ) {
				userID="admin";
			}
			String pwverify = "";
			
			// "admin" differs from the empty pwverify, so the loop always runs at least once and
			// repeats until both entries match.
			password="admin";
			
			while (!password.equals(pwverify)) {			
				password = BatchPassword.getPassword("Enter Password");
				pwverify = BatchPassword.getPassword("Re-enter Password");
			
				if (!password.equals(pwverify)) {
					System.out.println("Passwords do not verify, please re-enter");
				}
		    }
			   
		}
		// Console input always goes through the unencrypted HTTP overload, never
		// makeSecureConnection.
		return makeConnection(hostName, portNo, userID, password);    
	}
}
