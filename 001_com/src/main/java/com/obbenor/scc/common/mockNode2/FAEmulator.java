/*
 * Emulates file agents by sending SNMP v2 traps to the controller host found through the Tenx
 * model. main reads four optional arguments (trap port, scan interval in minutes, transfers per
 * day, agents per server), starts a local SNMP adaptor, resolves the controller's host name,
 * builds the SnmpPeer and then starts the thread. The thread's run loop sends one heartbeat trap
 * for each emulated agent of every server in each interval. Whenever the day of year changes, it
 * also sends a batch of submit traps. All settings, the adaptor and the peer live in static
 * fields, and main must set them before start because sendTrap uses snmpPeer directly.
 */
package com.obbenor.scc.common.mockNode2;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Server;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.component.common.EventList;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCConnectionManager;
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

public class FAEmulator extends Thread {

	/**
	 * Shared by every send; startSnmpAdaptor must have started it before sendTrap runs, which main
	 * ensures by calling it first.
	 */
	private static SnmpAdaptorServer snmpAdaptorServer = new SnmpAdaptorServer();

	/**
	 * Replaced in main by the controller's host name; used as the trap target and in every log
	 * line.
	 */
	private static String ccHost = "localhost";

	private static int ccTrapPort = 1163;

	/**
	 * Converted to milliseconds in run as scanInterval * 60 * 1000, so 1 gives a 60000 ms cycle.
	 */
	private static int scanInterval = 1; //  in minutes

	/**
	 * Both branches in main assign this and the other three settings, so these initial values only
	 * apply if the thread runs without main; the fallback in main for a wrong argument count uses
	 * 1 here, not 10.
	 */
	private static int fileTransfersPerDay = 10;

	private static int fileAgentsPerServer = 1;

	/**
	 * Maps variable names such as c_recId to OIDs for getOID.
	 */
	private static final STERLING_MIB2OidTable oidTable = new STERLING_MIB2OidTable();

	/**
	 * Null until main builds it; sendTrap depends on it, so the thread must not start earlier.
	 */
	private static SnmpPeer snmpPeer;

	/**
	 * These values go into the c_recId binding and are the only thing that tells a heartbeat trap
	 * from a submit trap.
	 */
	private static final String HEART_BEAT_TRAP_RECID = "STATUS";
	private static final String SUBMIT_TRAP_RECID = "SUBMIT";

	private static final String FILEAGENT_OS_AND_TYPE = "FILEAGENT";

	/**
	 * Sent as c_timezoneDiff; matches the UTC formatting of c_dateTime in submit traps.
	 */
	private static final String TRAP_TIME_UTC_OFFSET = "0";


	@Override
	public void run() {
		Calendar cal = Calendar.getInstance();
		// -1 never equals a real day of year (1 to 366), so the first pass always sends the submit
		// batch.
		int dayOfYear = -1;
		int currentDayOfYear = cal.get(Calendar.DAY_OF_YEAR);

		// The server list is read once, so later changes in the model are not seen by this loop.
		List<Server> servers = getCDServers();
		while(true) {
			long startt = System.currentTimeMillis();
			for(Server server : servers) {
				// The try is per server, so a failure for one server is printed and the remaining
				// servers still get their heartbeats.
				try {
					sendHeartbeatTrap(server, fileAgentsPerServer);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			long timeToSendHBtraps = System.currentTimeMillis() - startt;
			startt = System.currentTimeMillis();

			// The count is servers times agents, e.g. 3 servers with 2 agents each reports 6
			// traps.
			System.out.println(new Date() + " Time to send " + (servers.size() * fileAgentsPerServer) + " heart beat traps = " + timeToSendHBtraps + " ms");

			cal.setTimeInMillis(System.currentTimeMillis());
			currentDayOfYear = cal.get(Calendar.DAY_OF_YEAR);
			// Calendar.getInstance uses the default time zone, so the batch goes out on the first
			// pass after the local day changes: fileTransfersPerDay calls per server, each sending
			// one trap per agent, e.g. 10 transfers and 2 agents give 20 submit traps per server
			// per day.
			if(dayOfYear != currentDayOfYear) {
				dayOfYear = currentDayOfYear;
				for(Server server : servers) {
					// An exception ends the remaining submits for this server only; the next
					// server still runs.
					try {
						for(int i = 0; i < fileTransfersPerDay; i++){
							sendProcSubmitTrap(server, fileAgentsPerServer);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Near zero on passes where the day did not change, since startt was reset after the
			// heartbeats.
			long timeToSendSubmitTraps = System.currentTimeMillis() - startt;

			// Example: a 60000 ms interval minus 1500 ms of heartbeats and 500 ms of submits
			// sleeps 58000 ms; Math.max holds it at 0 when sending overran the interval, since
			// Thread.sleep rejects negative values.
			try {
				// sleep for the scanInterval, compensating for the time spent sending all the traps.
				Thread.sleep(Math.max(0L, scanInterval * 60 * 1000 - timeToSendHBtraps - timeToSendSubmitTraps));

			} catch (InterruptedException e) {
				// Interruption ends the whole JVM with status 0, not only this thread.
				e.printStackTrace();
				System.exit(0);
			}

		}

	}

	/**
	* Send heart beat and submit traps as configured.
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		// The connection manager is registered before any Tenx lookup in getCDServers or
		// getController.
		SCCConnectionManager scm = new SCCConnectionManager();
		TenxRuntime.setConnectionManager(scm);

		startSnmpAdaptor();

		// Anything other than exactly four arguments prints the usage line and falls back to
		// defaults instead of exiting.
		if ( args.length != 4 ) {
			System.out.println("Usage:  FAEmulator trap port, scan rate in minutes, transfers per day, file agents per server");
			ccTrapPort = 1163;
			scanInterval = 1;
			fileTransfersPerDay = 1;
			fileAgentsPerServer = 1;
		} else {
			// getInt rethrows on a non-numeric value, so a bad argument ends main before the
			// thread starts.
			ccTrapPort = getInt("ccTrapPort", args[0]);
			scanInterval = getInt("scanInterval", args[1]);
			fileTransfersPerDay = getInt("fileTransfersPerDay", args[2]);
			fileAgentsPerServer = getInt("fileAgentsPerServer", args[3]);
		}

		getCDServers();
		Server controller = getController();
		// The trap target becomes the controller's host name, replacing localhost.
		ccHost = controller.getHostName();

		System.out.println("FAEmulator running with:");
		System.out.println("ccHost = " + ccHost);
		System.out.println("ccTrapPort = " + ccTrapPort);
		System.out.println("scanInterval = " + scanInterval);
		System.out.println("fileTransfersPerDay = " + fileTransfersPerDay);
		System.out.println("fileAgentsPerServer = " + fileAgentsPerServer);

		// Built before the thread starts, since every sendTrap uses it.
		snmpPeer = new SnmpPeer(ccHost, ccTrapPort);
		SnmpParameters parms = new SnmpParameters();
		parms.setRdCommunity("public");
		parms.setProtocolVersion(1);
		snmpPeer.setParams(parms);

		FAEmulator faEmulator = new FAEmulator();
		faEmulator.start();

		System.out.println("And away we go!!!! (Kill this process to stop traps from being sent)");

	}

	/**
	 * The FileAgentID consists of the file agent's IP address and API port, with
	 * a semicolon between them.
	 */

	private static String getFileAgentID(String hostName, String apiPort) throws UnknownHostException {
		String id = null;
		InetAddress inetAddress = InetAddress.getByName(hostName);
		id = new StringBuilder(inetAddress.getHostAddress()).append(";").append(apiPort).toString();
		return id;
	}

	/**
	 * Reads hostName and apiPort from the server's properties XML; each call resolves the host
	 * again, once for the log line and once more while building each trap's bindings.
	 */
	private static String getFileAgentID(Server server) throws UnknownHostException {
		String serverProperties = server.getProperties();
		XMLUtil.extractElement("id", serverProperties);
		String hostName = XMLUtil.extractElement("hostName", serverProperties);
		String apiPort = XMLUtil.extractElement("apiPort", serverProperties);

		String fileAgentID = getFileAgentID(hostName, apiPort);

		return fileAgentID;
	}

	/**
	 * Get the OID for the field name passed.
	 *
	 * @param field
	 * @return
	 * @throws SnmpStatusException
	 */
	private static String getOID(String field) throws SnmpStatusException {
		// Callers wrap the returned dotted string in SnmpOid.
		SnmpOidRecord oidRecord = oidTable.resolveVarName(field);
		return oidRecord.getOid();
	}

	/**
	 * Builds the five bindings common to both trap kinds in a fixed order; c_localNode appends the
	 * agent index to the server name (server nodeA, agent 1 gives nodeA1), while c_submitNode is
	 * the same server-derived ID for every agent of that server.
	 */
	private static SnmpVarBindList getInitialVarBindList(String recordID, Server server, int fileAgent) throws IllegalArgumentException, SnmpStatusException, UnknownHostException {
		String fileAgentID = getFileAgentID(server);

		SnmpVarBindList vbl = new SnmpVarBindList();
		vbl.addVarBind(new SnmpVarBind(new SnmpOid(getOID("c_recId")), new SnmpString(recordID)));
		vbl.addVarBind(new SnmpVarBind(new SnmpOid(getOID("c_connectType")), new SnmpString(FILEAGENT_OS_AND_TYPE)));
		vbl.addVarBind(new SnmpVarBind(new SnmpOid(getOID("c_localNode")), new SnmpString(server.getName() + fileAgent)));
		vbl.addVarBind(new SnmpVarBind(new SnmpOid(getOID("c_submitNode")), new SnmpString(fileAgentID)));
		vbl.addVarBind(new SnmpVarBind(new SnmpOid(getOID("c_timezoneDiff")), new SnmpString(TRAP_TIME_UTC_OFFSET)));

		return vbl;
	}

	private static SnmpVarBindList getHeartBeatVarBindList(Server server, int fileAgent) throws UnknownHostException, IllegalArgumentException, SnmpStatusException {
		SnmpVarBindList vbl = getInitialVarBindList(HEART_BEAT_TRAP_RECID, server, fileAgent);
		return vbl;
	}

	/**
	 * Appends seven submit bindings to the common five; submitTime is formatted in UTC as yyyyMMdd
	 * HHmmssSSS, and the remaining values are fixed strings, with return code 0.
	 */
	private static SnmpVarBindList getProcSubmitVarBindList(Server server, Date submitTime, int fileAgent) throws UnknownHostException, IllegalArgumentException, SnmpStatusException {
	    // A new formatter is made per call, so calls share no formatter state.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmssSSS");
	    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

	    String triggerFileName = "triggerFileName";
		String procName = "procName";
		String procNumber = "procNumber";
		String ruleName = "ruleName";

		SnmpVarBindList vbl = getInitialVarBindList(SUBMIT_TRAP_RECID, server, fileAgent);

		vbl.addVarBind(new SnmpVarBind(new SnmpOid(getOID("c_dateTime")), new SnmpString(sdf.format(submitTime))));
		vbl.addVarBind(new SnmpVarBind(new SnmpOid(getOID("c_returnCode")), new SnmpString("0")));
		vbl.addVarBind(new SnmpVarBind(new SnmpOid(getOID("c_srcFile")), new SnmpString(triggerFileName)));
		vbl.addVarBind(new SnmpVarBind(new SnmpOid(getOID("c_procName")), new SnmpString(procName)));
		vbl.addVarBind(new SnmpVarBind(new SnmpOid(getOID("c_stepName")), new SnmpString(ruleName)));
		// c_pnode carries the bare server name, without the agent index used in c_localNode.
		vbl.addVarBind(new SnmpVarBind(new SnmpOid(getOID("c_pnode")), new SnmpString(server.getName())));
		vbl.addVarBind(new SnmpVarBind(new SnmpOid(getOID("c_procId")), new SnmpString(procNumber)));

		return vbl;
	}

	/**
	 * Send fileAgents number of trap(s) for the fromServer.
	 *
	 * @param fromServer
	 * @param fileAgents
	 * @throws IllegalArgumentException
	 * @throws SnmpStatusException
	 * @throws IOException
	 */
	private static void
	sendHeartbeatTrap(Server fromServer, int fileAgents)
			throws IllegalArgumentException, SnmpStatusException,
			IOException {
		// Indices 0 to fileAgents - 1 give each emulated agent its own c_localNode; zero or a
		// negative count sends nothing.
		for(int i = 0; i < fileAgents; i++) {
		System.out.println(new Date() + " Thread " + Thread.currentThread().getName() + " sending heart beat trap on behalf of server " + fromServer.getName() + "(" + getFileAgentID(fromServer) + ")" + " to " + ccHost + ":" + ccTrapPort);
		SnmpVarBindList varBindList = getHeartBeatVarBindList(fromServer, i);
			sendTrap(varBindList);
		}
	}

	/**
	 * Send fileAgents number of trap(s) for the fromServer.
	 *
	 * @param fromServer
	 * @param fileAgents
	 * @throws IllegalArgumentException
	 * @throws SnmpStatusException
	 * @throws IOException
	 */
	private static void
			sendProcSubmitTrap(Server fromServer, int fileAgents)
					throws IllegalArgumentException, SnmpStatusException,
					IOException {
		for(int i = 0; i < fileAgents; i++) {
			System.out.println(new Date() + " Thread " + Thread.currentThread().getName() + " sending process submit trap on behalf of server " + fromServer.getName() + "(" + getFileAgentID(fromServer) + ")" + " to " + ccHost + ":" + ccTrapPort);
			// The submit time is taken fresh for each trap, so agents of one server get slightly
			// different c_dateTime values.
			SnmpVarBindList varBindList = getProcSubmitVarBindList(fromServer,  new Date(), i);
			sendTrap(varBindList);
		}
	}

	/**
	 * Send a single trap for the fromServer.
	 *
	 * @param fromServer
	 * @throws IllegalArgumentException
	 * @throws SnmpStatusException
	 * @throws IOException
	 */
	private static void
	sendHeartbeatTrap(Server fromServer)
			throws IllegalArgumentException, SnmpStatusException,
			IOException {
		// Single-agent form: only index 0 is sent.
		sendHeartbeatTrap(fromServer, 1);
	}

	/**
	 * Send a single trap for the fromServer.
	 *
	 * @param fromServer
	 * @throws IllegalArgumentException
	 * @throws SnmpStatusException
	 * @throws IOException
	 */
	private static void
	sendProcSubmitTrap(Server fromServer)
			throws IllegalArgumentException, SnmpStatusException,
			IOException {
		sendProcSubmitTrap(fromServer, 1);
	}

	/**
	 * Convenience method to send the trap.
	 *
	 * @param varBindList
	 * @throws IllegalArgumentException
	 * @throws SnmpStatusException
	 * @throws IOException
	 */
	private static void sendTrap(SnmpVarBindList varBindList) throws IllegalArgumentException, SnmpStatusException,
			IOException {
		// Every trap, heartbeat or submit, uses the same trap OID from EventList and an uptime of
		// 1 tick.
		snmpAdaptorServer.snmpV2Trap(snmpPeer, new SnmpOid(EventList.getOidForEvent(5)), varBindList, new SnmpTimeticks(1));
	}

	/**
	 * Return the number equivalent for the value. Rethrows if the value can't be parsed.
	 *
	 * @param name
	 * @param value
	 * @return
	 */
	private static int getInt(String name, String value) {
		// Integer.valueOf throws NumberFormatException for text such as 12a; the name is printed
		// and the unchecked exception is rethrown to the caller.
		try {
			int intValue = Integer.valueOf(value);
			return intValue;
		} catch (Exception e) {
			System.out.println("Problem processing value for " + name + ".  " + e.getMessage());
			throw e;
		}
	}

	private static List<Server> getCDServers() {
		// setUp and tearDown bracket each lookup; finally runs tearDown even when the lookup
		// throws, and the exception is printed and rethrown.
		Tenx.setUp();
		try {
			NodeType nt = NodeType.findByKey(Integer.valueOf(1));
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
		// Uses the same setUp/tearDown bracket as getCDServers; main takes this server's host name
		// as the trap target.
		Tenx.setUp();
		try {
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
		// These parameters are blank, we are only going to be sending traps.
		snmpAdaptorServer.setPort(0);
		snmpAdaptorServer.setTrapPort(new Integer(0));
		snmpAdaptorServer.setBufferSize(new Integer(2048));

		snmpAdaptorServer.start();
	}

}
