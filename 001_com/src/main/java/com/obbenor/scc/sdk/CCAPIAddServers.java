/*
 * Registers a fixed list of server definitions through a CCProxy, all from inside the constructor.
 * The constructor opens a proxy with the given credentials, then builds each definition and passes
 * it to createServer one at a time. If any createServer call throws, the exception leaves the
 * constructor and the definitions after it are never sent. main runs the constructor with fixed
 * connection values and exits.
 */
package com.obbenor.scc.sdk;

import com.obbenor.scc.sdk.ccapi.B2BConnection;
import com.obbenor.scc.sdk.ccapi.B2BServer;
import com.obbenor.scc.sdk.ccapi.CDTcpIpServer;
import com.obbenor.scc.sdk.ccapi.CEUnixServer;
import com.obbenor.scc.sdk.ccapi.CXMqServer;
import com.obbenor.scc.sdk.ccapi.IBMMqConnection;
import com.obbenor.scc.sdk.ccapi.MQMFTServer;
import com.obbenor.scc.sdk.ccapi.QuickFileMqConnection;
import com.obbenor.scc.sdk.ccapi.QuickFileServer;
import com.obbenor.scc.sdk.ccapi.Server;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Example usage of the SDK's {@link Server} create methods.
 * An instance is created from the {@code main} method.
 */
public class CCAPIAddServers {
	// Connection Parameters
	private String ccUserID;
	/**
	 * Stores the caller's array reference itself, so later changes the caller makes to that array
	 * are visible through this field.
	 */
	private char[] ccPassword;
	private String ccAddress;
	private int ccPort;

	// Conversation Management
	private CCProxy scc;
	private Properties properties;
	
	public CCAPIAddServers(String ccUserID, char[] ccPassword, String ccAddress, int ccPort) throws Exception {
		
		this.ccUserID = ccUserID;
		this.ccPassword = ccPassword;
		this.ccAddress = ccAddress;
		this.ccPort = ccPort;
		
		CCProxy scc = new CCProxy(ccUserID,  // USER ID
				                        ccPassword, // PASSWORD
				                        ccAddress,  // ADDRESS
				                        ccPort,     // PORT
				                        false);

		// Add Server definitions --------------------------------------------------------------------
		Server server;
		
		// Add CD TCP/IP server definitions
		server = new CDTcpIpServer("node2k41", "cd-host.example",
				                    1363, "cduser", "<password>".toCharArray());
		
		scc.createServer(server);
		// The one server variable is reused for every definition; createServer is called before
		// each reassignment, so each definition is sent once. These five share a host and differ
		// in node name and port.
		server = new CDTcpIpServer("node2k42", "cd-host.example",
                1563, "cduser", "<password>".toCharArray());
		scc.createServer(server);
		server = new CDTcpIpServer("node2k46", "cd-host.example",
                4663, "cduser", "<password>".toCharArray());
		scc.createServer(server);
		server = new CDTcpIpServer("Sol104000", "cd-host.example",
				                    4663, "cduser", "<password>".toCharArray());
		scc.createServer(server);
		server = new CDTcpIpServer("Sles104000", "cd-host.example",
                4663, "cduser", "<password>".toCharArray());
		scc.createServer(server);
		
		// Add CE Unix server definition
		server = new CEUnixServer("Sles10CE", "localhost", 1234, "qatest", "<password>".toCharArray());
		
		scc.createServer(server);
		
		// Add B2B Server definitions
	
		List<B2BConnection> b2bConnections = new ArrayList<B2BConnection>();
		B2BConnection bc1 = new B2BConnection ("b2b-host1.example", 21240, 21200);
		b2bConnections.add(bc1);
		server = new B2BServer("SI Server", b2bConnections, "admin", "password".toCharArray());
		
		scc.createServer(server);
		
		// Add B2B Server definition with multiple connections
		B2BConnection bc2 = new B2BConnection ("b2b-host2.example", 47740, 47700);
		B2BConnection bc3 = new B2BConnection ("b2b-host3.example", 47740, 47700);
		// The list is emptied and refilled for the second B2B server; the first definition was
		// already passed to createServer before this clear.
		b2bConnections.clear();
		b2bConnections.add(bc2); b2bConnections.add(bc3);
		server = new B2BServer("SI Second", b2bConnections, "admin", "password".toCharArray());
		
		scc.createServer(server);

		
		// Add QuickFile Server definition
		QuickFileMqConnection mqConnection = new QuickFileMqConnection("localhost", "demosubscriber 9-28", "password".toCharArray());
		server = new QuickFileServer("QF Server", mqConnection);
		
		scc.createServer(server);		
		
		// Add MQMFT Server definition
		List<IBMMqConnection> mqConnections = new ArrayList<IBMMqConnection>();
		// The connection is built from a host, a port and four name strings, then wrapped in a
		// one-element list for the server definition.
		IBMMqConnection mc = new IBMMqConnection("localhost", 1234, "topicName", "demosubscriber 9-28", "channelName",
				"queueMangerName");
		mqConnections.add(mc);
		server = new MQMFTServer("MQ Server", mqConnections);
		
		scc.createServer(server);
		
		// Add CX MQ server definition
		server = new CXMqServer("Rhel50CX", mqConnection);
		
		// The CX MQ definition reuses the same QuickFileMqConnection object that was built for the
		// QuickFile server above.
		scc.createServer(server);
	}
	
	public static void main(String[] args) throws Exception {
		// exit runs only after every definition has been sent; if the constructor throws, the
		// exception propagates from main and this call is skipped.
		new CCAPIAddServers("admin", "admin".toCharArray(), "ccenter.example", 58080);		
		System.exit(0);
	}	
}
