/*
 * Emulates file agents by sending SNMP v2 traps, on behalf of the servers of node type key 1, to
 * the controller's host and trap port. main builds a JDBC connection manager from the arguments,
 * fills the static settings, starts the local SNMP adaptor, looks up the controller and wires the
 * static peer, then starts the thread. run loops forever: it sends heartbeat traps for every
 * server and agent index each interval. It also sends submit traps whenever the day of year
 * changes, including the first pass, then sleeps for the rest of the interval. The adaptor, peer
 * and settings are static and are shared with the thread once main has set them.
 */
package com.obbenor.scc.common.mockNode2;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Server;
import com.ibm.saas.db.jdbc.SimpleConnectionManager;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.component.common.EventList;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.node.STERLING_MIB2OidTable;
import com.sun.management.comm.SnmpAdaptorServer;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpOidRecord;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpString;
import com.sun.management.snmp.SnmpTimeticks;
import com.sun.management.snmp.SnmpVarBind;
import com.sun.management.snmp.SnmpVarBindList;
import com.sun.management.snmp.manager.SnmpParameters;
import com.sun.management.snmp.manager.SnmpPeer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * This emulator is intended to mock File Agent snmp traps. Just run it.
 * Optionally, you can specify a trap port, heart beat scan rate,
 * submits per day, and number of file agents per server.
 */
public class FAEmulator extends Thread {

	/**
	 * Used only to send traps; startSnmpAdaptor configures and starts it before any trap goes out.
	 */
	private static SnmpAdaptorServer snmpAdaptorServer = new SnmpAdaptorServer();
	private static String ccHost = "localhost";
	/**
	 * main overwrites these defaults before the thread starts, and resets fileTransfersPerDay to 1
	 * rather than 10.
	 */
	private static int ccTrapPort = 1163;
	private static int scanInterval = 1; // 1 minutes
	private static int fileTransfersPerDay = 10;
	private static int fileAgentsPerServer = 1;
	private static final STERLING_MIB2OidTable oidTable = new STERLING_MIB2OidTable();
	/**
	 * Assigned once in main before the thread starts; every trap goes to this peer.
	 */
	private static SnmpPeer snmpPeer;
	private static final String HEART_BEAT_TRAP_RECID = "STATUS";
	private static final String SUBMIT_TRAP_RECID = "SUBMIT";
	private static final String FILEAGENT_OS_AND_TYPE = "FILEAGENT";
	private static final String TRAP_TIME_UTC_OFFSET = "0";

	@Override
	public void run() {

		Calendar cal = Calendar.getInstance();
		// Starting at -1, which matches no real day (1 to 366), makes the first pass send the
		// day's submit traps.
		int dayOfYear = -1;
		int currentDayOfYear = cal.get(Calendar.DAY_OF_YEAR);
		// Fetched once, so servers added later are not picked up.
		List<Server> servers = getCDServers();
		while (true) {
			long startt = System.currentTimeMillis();
			for (Server server : servers) {
				try {
					// A failure is caught per server, so other servers still get their traps, but
					// the remaining agent indexes of the failing server are skipped for this pass.
					sendHeartbeatTrap(server, fileAgentsPerServer);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			long timeToSendHBtraps = System.currentTimeMillis() - startt;
			// Restarting the timer measures submit-trap time separately from heartbeat time.
			startt = System.currentTimeMillis();
			System.out.println(new Date() + " Time to send " + servers.size() * fileAgentsPerServer + " heart beat traps = "
					+ timeToSendHBtraps + " ms");
			cal.setTimeInMillis(System.currentTimeMillis());
			currentDayOfYear = cal.get(Calendar.DAY_OF_YEAR);
			// The check uses the default time zone's day, so submit traps go out once after each
			// local midnight.
			if (dayOfYear != currentDayOfYear) {
				dayOfYear = currentDayOfYear;
				for (Server server : servers) {

					try {
						// Example: 3 transfers per day and 2 agents give 6 submit traps per server
						// per day; an exception skips the rest for that server.
						for (int i = 0; i < fileTransfersPerDay; i++)
							sendProcSubmitTrap(server, fileAgentsPerServer);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			long timeToSendSubmitTraps = System.currentTimeMillis() - startt;
			try {
				// Example: an interval of 1 gives 60000 ms; if sending took 1500 + 500 ms, it
				// sleeps 58000 ms, and a slow pass is clamped to 0, not negative.
				Thread.sleep(Math.max(0, scanInterval * 60 * 1000 - timeToSendHBtraps - timeToSendSubmitTraps));
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt ends the whole process, not just this loop.
				System.exit(0);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		// Called only for its side effects; its result is not kept.
		JDBCServiceUtil.getInstance();

		// The first six arguments are required; arguments 7 to 10 are optional and default below.
		if (args.length < 6) {
			System.out
					.println("Usage: Database type- MSSQL or ORACLE, dbhost address, dbhost port, MSSQL db name or oracle SID, db logon id, db logon pw, FAEmulator trap port, scan rate in minutes, transfers per day, file agents per server");
			System.exit(999);
		}
		String DBDriver = "";
		String DBhttp = "";
		if (args[0].equalsIgnoreCase("MSSQL")) {
			DBDriver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
			DBhttp = "jdbc:sqlserver://" + args[1] + ":" + args[2] + ";Databasename=" + args[3];
		} else if (args[0].equalsIgnoreCase("ORACLE")) {
			DBDriver = "oracle.jdbc.driver.OracleDriver";
			// Thin-driver form host:port:SID, with args[3] used as the SID.
			DBhttp = "jdbc:oracle:thin:@" + args[1] + ":" + args[2] + ":" + args[3];
		} else {
			System.out.println("Database type must be MSSQL or ORACLE.");
			System.exit(999);
		}

		SimpleConnectionManager scm = new SimpleConnectionManager(DBDriver, DBhttp, args[4], args[5], 20, Integer.MAX_VALUE);
		ccTrapPort = 1163;
		scanInterval = 1;
		fileTransfersPerDay = 1;
		fileAgentsPerServer = 1;
		if (args.length > 6)
			ccTrapPort = getInt("ccTrapPort", args[6]);
		if (args.length > 7)
			scanInterval = getInt("scanInterval", args[7]);
		if (args.length > 8)
			fileTransfersPerDay = getInt("fileTransfersPerDay", args[8]);
		if (args.length > 9)
			fileAgentsPerServer = getInt("fileAgentsPerServer", args[9]);

		// Set before the server and controller lookups below.
		TenxRuntime.setConnectionManager(scm);

		startSnmpAdaptor();

		// The result is discarded; run fetches the list again.
		getCDServers();
		Server controller = getController();

		// Traps are addressed to the controller's host name, not to the database host.
		ccHost = controller.getHostName();
		System.out.println("FAEmulator running with:");
		System.out.println("ccHost = " + ccHost);
		System.out.println("ccTrapPort = " + ccTrapPort);
		System.out.println("scanInterval = " + scanInterval);
		System.out.println("fileTransfersPerDay = " + fileTransfersPerDay);
		System.out.println("fileAgentsPerServer = " + fileAgentsPerServer);

		// Stored in the static field because sendTrap reads snmpPeer; the read community is
		// "public" with protocol version value 1.
		SnmpPeer peer = snmpPeer = new SnmpPeer(ccHost, ccTrapPort);
		SnmpParameters parms = new SnmpParameters();
		parms.setRdCommunity("public");
		parms.setProtocolVersion(1);
		peer.setParams(parms);

		FAEmulator faEmulator = new FAEmulator();
		// main returns after this; the non-daemon thread keeps the process running.
		faEmulator.start();
		System.out.println("And away we go!!!! (Kill this process to stop traps from being sent)");
	}

	/**
	 * This is the unique identifier for a file agent: hostAddress;apiPort.
	 */
	private static String getFileAgentID(String hostName, String apiPort) throws UnknownHostException {
		String id = null;
		InetAddress inetAddress = InetAddress.getByName(hostName);
		id = new StringBuilder(inetAddress.getHostAddress()).append(";").append(apiPort).toString();

		return id;
	}

	/**
	 * This is the unique identifier for a file agent: hostAddress;apiPort.
	 */
	private static String getFileAgentID(Server server) throws UnknownHostException {
		String serverProperties = server.getProperties();
		// The extracted value is discarded.
		XMLUtil.extractElement("id", serverProperties);
		// Host name and API port come from elements of the server's properties XML.
		String hostName = XMLUtil.extractElement("hostName", serverProperties);
		String apiPort = XMLUtil.extractElement("apiPort", serverProperties);
		String fileAgentID = getFileAgentID(hostName, apiPort);

		return fileAgentID;
	}

	/**
	 * This looks up an obj id given a variable name.
	 */
	private static String getOID(String field) throws SnmpStatusException {
		// The name must be one the table knows, such as "c_recId".
		SnmpOidRecord oidRecord = oidTable.resolveVarName(field);
		return oidRecord.getOid();
	}

	/**
	 * Builds the five bindings that every trap carries. The local node is the server name plus the
	 * agent index, e.g. "NodeA" and 1 give "NodeA1", so emulated agents differ while sharing one
	 * submit-node ID.
	 */
	private static SnmpVarBindList getInitialVarBindList(String recordID, Server server, int fileAgent) throws IllegalArgumentException,
			SnmpStatusException, UnknownHostException {
		String fileAgentID = getFileAgentID(server);
		SnmpVarBindList vbl = new SnmpVarBindList();
		vbl.addVarBind(new SnmpVarBind(new SnmpOid(getOID("c_recId")), new SnmpString(recordID)));
		vbl.addVarBind(new SnmpVarBind(new SnmpOid(getOID("c_connectType")), new SnmpString(FILEAGENT_OS_AND_TYPE)));
		vbl.addVarBind(new SnmpVarBind(new SnmpOid(getOID("c_localNode")), new SnmpString(server.getName() + fileAgent)));
		vbl.addVarBind(new SnmpVarBind(new SnmpOid(getOID("c_submitNode")), new SnmpString(fileAgentID))); // Submit Node
		vbl.addVarBind(new SnmpVarBind(new SnmpOid(getOID("c_timezoneDiff")), new SnmpString(TRAP_TIME_UTC_OFFSET)));// UTC offset.
		return vbl;
	}

	private static SnmpVarBindList getHeartBeatVarBindList(Server server, int fileAgent) throws UnknownHostException, IllegalArgumentException,
			SnmpStatusException {
		// A heartbeat carries only the common bindings, with record ID "STATUS".
		SnmpVarBindList vbl = getInitialVarBindList(HEART_BEAT_TRAP_RECID, server, fileAgent);
		return vbl;
	}

	private static SnmpVarBindList getProcSubmitVarBindList(Server server, Date submitTime, int fileAgent) throws UnknownHostException,
			IllegalArgumentException, SnmpStatusException {
		// The pattern yields an 8-digit date, a space, then hours, minutes, seconds and
		// milliseconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmssSSS");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC")); // Trap times are sent in UTC
		SnmpVarBindList vbl = getInitialVarBindList(SUBMIT_TRAP_RECID, server, fileAgent);
		// The time, return code 0 and fixed placeholder names are appended after the common
		// bindings.
		vbl.addVarBind(new SnmpVarBind(new SnmpOid(getOID("c_dateTime")), new SnmpString(sdf.format(submitTime))));
		vbl.addVarBind(new SnmpVarBind(new SnmpOid(getOID("c_returnCode")), new SnmpString("0")));
		vbl.addVarBind(new SnmpVarBind(new SnmpOid(getOID("c_srcFile")), new SnmpString("triggerFileName")));
		vbl.addVarBind(new SnmpVarBind(new SnmpOid(getOID("c_procName")), new SnmpString("procName")));
		vbl.addVarBind(new SnmpVarBind(new SnmpOid(getOID("c_stepName")), new SnmpString("ruleName")));
		vbl.addVarBind(new SnmpVarBind(new SnmpOid(getOID("c_pnode")), new SnmpString(server.getName())));
		vbl.addVarBind(new SnmpVarBind(new SnmpOid(getOID("c_procId")), new SnmpString("procNumber")));
		return vbl;
	}

	private static void sendHeartbeatTrap(Server fromServer, int fileAgents) throws IllegalArgumentException, SnmpStatusException, IOException {
		// Sends one trap per index from 0 to fileAgents-1; zero or a negative count sends nothing.
		for (int i = 0; i < fileAgents; i++) {
			// The agent ID is resolved again for each log line.
			System.out.println(new Date() + " Thread " + Thread.currentThread().getName() + " sending heart beat trap on behalf of server "
					+ fromServer.getName() + "(" + getFileAgentID(fromServer) + ") to " + ccHost + ":" + ccTrapPort);
			SnmpVarBindList varBindList = getHeartBeatVarBindList(fromServer, i);
			sendTrap(varBindList);
		}
	}

	private static void sendProcSubmitTrap(Server fromServer, int fileAgents) throws IllegalArgumentException, SnmpStatusException, IOException {
		for (int i = 0; i < fileAgents; i++) {
			System.out.println(new Date() + " Thread " + Thread.currentThread().getName() + " sending process submit trap on behalf of server "
					+ fromServer.getName() + "(" + getFileAgentID(fromServer) + ") to " + ccHost + ":" + ccTrapPort);
			// Each trap is stamped with the time it is built.
			SnmpVarBindList varBindList = getProcSubmitVarBindList(fromServer, new Date(), i);
			sendTrap(varBindList);
		}
	}

	/**
	 * Sends for agent index 0 only.
	 */
	private static void sendHeartbeatTrap(Server fromServer) throws IllegalArgumentException, SnmpStatusException, IOException {
		sendHeartbeatTrap(fromServer, 1);
	}

	/**
	 * Sends for agent index 0 only.
	 */
	private static void sendProcSubmitTrap(Server fromServer) throws IllegalArgumentException, SnmpStatusException, IOException {
		sendProcSubmitTrap(fromServer, 1);
	}

	private static void sendTrap(SnmpVarBindList varBindList) throws IllegalArgumentException, SnmpStatusException, IOException {
		// Sends a v2 trap whose trap OID is EventList's OID for event 5, with an uptime of 1 tick.
		snmpAdaptorServer.snmpV2Trap(snmpPeer, new SnmpOid(EventList.getOidForEvent(5)), varBindList,
				new SnmpTimeticks(1));
	}

	private static int getInt(String name, String value) {
		try {
			// Throws NumberFormatException for non-numeric text or null.
			int intValue = Integer.valueOf(value);
			return intValue;
		} catch (Exception e) {
			System.out.println("Problem processing value for " + name + ".  " + e.getMessage());
			// Only unchecked exceptions can reach here, so the rethrow needs no throws clause.
			throw e;
		}
	}

	private static List<Server> getCDServers() {
		// setUp and tearDown bracket the lookup; the finally block tears down on failure too.
		Tenx.setUp();
		try {
			NodeType nt = NodeType.findByKey(1);
			List<Server> servers = Server.getServers(nt);
			return servers;
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			throw e;
		} finally {
			Tenx.tearDown();
		}
	}

	private static Server getController() {
		Tenx.setUp();
		try {
			// Wrapped in setUp and tearDown like the server lookup.
			Server server = Server.getController();
			return server;
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			throw e;
		} finally {
			Tenx.tearDown();
		}
	}

	private static void startSnmpAdaptor() {
		snmpAdaptorServer.setPort(0);
		snmpAdaptorServer.setTrapPort(new Integer(0));
		// Settings are applied before start, which must run before sendTrap is used.
		snmpAdaptorServer.setBufferSize(new Integer(2048));
		snmpAdaptorServer.start();
	}
}
