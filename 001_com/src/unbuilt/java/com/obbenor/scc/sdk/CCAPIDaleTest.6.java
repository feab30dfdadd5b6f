package com.obbenor.scc.sdk;

import com.obbenor.scc.sdk.ccapi.B2BConnection;
import com.obbenor.scc.sdk.ccapi.B2BServer;
import com.obbenor.scc.sdk.ccapi.CD400Server;
import com.obbenor.scc.sdk.ccapi.CDSelectServer;
import com.obbenor.scc.sdk.ccapi.CDTcpIpServer;
import com.obbenor.scc.sdk.ccapi.CEZosServer;
import com.obbenor.scc.sdk.ccapi.CXMqServer;
import com.obbenor.scc.sdk.ccapi.FTPSnmpServer;
import com.obbenor.scc.sdk.ccapi.FTPXferLogServer;
import com.obbenor.scc.sdk.ccapi.IBMMqConnection;
import com.obbenor.scc.sdk.ccapi.Server;
import com.obbenor.scc.sdk.ccapi.ServerGroup;
import java.util.ArrayList;
import java.util.List;

/**
 * Tests against a live CCProxy. Each test builds a unique ID from a type prefix and the current
 * time in milliseconds, so repeated runs do not collide.
 */
public class CCAPIDaleTest {
	
	// When true, tests delete the servers they create
	static boolean doCleanup = true;

	/**
	 * Creates a server, checks it reads back equal, then changes one setting at a time. Each
	 * change is sent through doServerUpdateAndTest before the next one.
	 */
	public static void CDSelectServerTest(CCProxy cc) throws Exception {
		System.out.println("CDSelectServerTest starting");
		String ID = "CDSelect " + System.currentTimeMillis();
		
		try {
			CDSelectServer s = new CDSelectServer(ID, "testhost1.example", 58888);
			// The server keeps the mixed-case ID it was built with. Lookups here use the
			// lower-case form and deletes the upper-case form, so every test in this class relies
			// on server IDs matching regardless of case.
			ID = ID.toLowerCase();
			
			cc.createServer(s);
			
			Server s2 = cc.getServer(ID);
			
			// Compares the locally built server with the copy read back after creation.
			doEqualsTest(s, s2);
			
			s.setApplyMetadataRules(true);
			doServerUpdateAndTest(cc, ID, s);
			
			s.setServerAddress("devhost.example");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setSnmpListenerPort(6666);
			doServerUpdateAndTest(cc, ID, s);
			
			s.setHeartBeatInterval(777);
			doServerUpdateAndTest(cc, ID, s);
			
			// Set to true and then back to false, so both directions of the change are sent and
			// checked.
			s.setIgnoreServerProvidedTZ(true);
			doServerUpdateAndTest(cc, ID, s);

			s.setIgnoreServerProvidedTZ(false);
			doServerUpdateAndTest(cc, ID, s);
			
			s.setLicenseExpiryWarning(25);
			doServerUpdateAndTest(cc, ID, s);
			
		}
		finally {
			// Runs even when an earlier step threw, so a half-finished run still removes its
			// server.
			if (doCleanup) cc.deleteServer(ID.toUpperCase());
		}
		
		System.out.println("CDSelectServerTest passed!!!");
	}
	

	public static void CDTcpIpServerTest2(CCProxy cc) throws Exception{
		
		// Needs an existing server with this ID. The cast fails if that server is not a
		// CDTcpIpServer. Nothing here is created or deleted.
		CDTcpIpServer s = (CDTcpIpServer) cc.getServer("testhost2.example");
		s.setSynchObjectTime("NEVER");
		cc.updateServer(s);
		Server s2 = cc.getServer("testhost2.example");
		showServer(s2);
	}


	/**
	 * Steps the time zone ID through a long list, sending and checking one update per value.
	 */
	public static void CDTcpIpServerTest3(CCProxy cc) throws Exception{
		System.out.println("CDTcpIpServerTest3 starting");
		String ID = "CDTcpIp " + System.currentTimeMillis();
		
		try {
			CDTcpIpServer s = new CDTcpIpServer(ID, "testhost1.example", 1363, "cduser", "PLACEHOLDER_PASSWORD".toCharArray());
			ID = ID.toLowerCase();
			// Set before creation, so the stored server starts with this flag on, before any time
			// zone is assigned.
			s.setIgnoreServerProvidedTZ(true);
			cc.createServer(s);
			// Continue from the copy the server returned, so each update starts from its stored
			// state rather than the local object.
			s = (CDTcpIpServer) cc.getServer(ID);
			
			s.setTimeZoneId("UTC");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Etc/GMT+12");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Pacific/Midway");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("US/Hawaii");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("US/Alaska");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("US/Pacific");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("US/Arizona");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("US/Mountain");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Mexico_City");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Etc/GMT+6");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Canada/Saskatchewan");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Chicago");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Bogota");
			doServerUpdateAndTest(cc, ID, s);
			
			// Some zones recur, so the same value is also set coming from a different previous
			// zone.
			s.setTimeZoneId("Canada/Saskatchewan");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Rio_Branco");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Canada/Saskatchewan");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Caracas");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("EST");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("US/East-Indiana");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Santiago");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Boa_Vista");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Fortaleza");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Godthab");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Canada/Atlantic");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Buenos_Aires");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Brazil/East");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Buenos_Aires");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Sao_Paulo");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Canada/Newfoundland");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Etc/GMT+2");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Noronha");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Atlantic/Cape_Verde");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Atlantic/Azores");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("UTC");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Dublin");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("GMT");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Africa/Casablanca");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/London");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Brussels");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Rome");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Amsterdam");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Paris");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Africa/Lagos");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Sarajevo");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Prague");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Warsaw");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Belgrade");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Jerusalem");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Bucharest");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Helsinki");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Athens");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Africa/Harare");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Africa/Cairo");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Africa/Nairobi");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Kuwait");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Baghdad");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Moscow");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Tehran");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Muscat");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Baku");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Kabul");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Karachi");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Yekaterinburg");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("IST");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Katmandu");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Novosibirsk");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Dhaka");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Rangoon");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Bangkok");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Krasnoyarsk");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Taipei");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Hong_Kong");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Australia/Perth");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Irkutsk");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Singapore");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Yakutsk");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Tokyo");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Seoul");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Australia/Darwin");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Vladivostok");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Australia/Brisbane");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Pacific/Guam");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Australia/Adelaide");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Australia/Hobart");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Magadan");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Australia/Sydney");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Pacific/Fiji");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Etc/GMT-13");
			doServerUpdateAndTest(cc, ID, s);

			s.setTimeZoneId("Pacific/Auckland");
			doServerUpdateAndTest(cc, ID, s);
		}
		finally {
			if (doCleanup) cc.deleteServer(ID.toUpperCase());
		}
		System.out.println("CDTcpIpServerTest3 passed!!!");
	}
	
	/**
	 * Single-zone case of the sequence in CDTcpIpServerTest3.
	 */
	public static void CDTcpIpServerTest4(CCProxy cc) throws Exception{
		System.out.println("CDTcpIpServerTest4 starting");
		String ID = "CDTcpIp " + System.currentTimeMillis();
		
		try {
			CDTcpIpServer s = new CDTcpIpServer(ID, "testhost1.example", 1363, "cduser", "PLACEHOLDER_PASSWORD".toCharArray());
			ID = ID.toLowerCase();
			s.setIgnoreServerProvidedTZ(true);
			cc.createServer(s);
			s = (CDTcpIpServer) cc.getServer(ID);
			
			s.setTimeZoneId("Etc/GMT+6");
			doServerUpdateAndTest(cc, ID, s);
		}
		finally {
			if (doCleanup) cc.deleteServer(ID.toUpperCase());
		}
		System.out.println("CDTcpIpServerTest4 passed!!!");
	}
	
	public static void CDTcpIpServerTest5(CCProxy cc) throws Exception{
		System.out.println("CDTcpIpServerTest5 starting");
		String ID = "CDTcpIp " + System.currentTimeMillis();
		
			// The password holds < and >, and the e-mail address holds &. Nothing deletes this
			// server afterwards, so each run leaves one behind.
			CDTcpIpServer s = new CDTcpIpServer(ID, "testhost1.example", 1363, "cduser", "<><".toCharArray());
			ID = ID.toLowerCase();
			
			// Ten entries: "0" first, the rest empty.
			String[] serverMetadata = new String[] {"0", "", "", "", "", "", "", "", "", ""};
			s.setServerMetadata(serverMetadata);
			
			s.setContactEmail("test&user@mail.example");
			
			cc.createServer(s);
		
		System.out.println("CDTcpIpServerTest5 passed!!!");
	}

	public static void CDTcpIpServerTest6(CCProxy cc) throws Exception{
		System.out.println("CDTcpIpServerTest6 starting");
		// ID is built but never used in this test.
		String ID = "CDTcpIp " + System.currentTimeMillis();
		
		// No try block, so this test passes only if deleting an unknown ID returns without
		// throwing.
		cc.deleteServer("NO SUCH SERVER");
		
		System.out.println("CDTcpIpServerTest6 passed!!!");
	}

	/**
	 * The ParmValidation tests catch every exception and print its messages instead of failing.
	 * Any outcome is reported as passed, so results must be read from the output.
	 */
	public static void CDTcpIpServerParmValidationTest(CCProxy cc) throws Exception{
		System.out.println("CDTcpIpServerParmValidationTest starting");
		String ID = "CDTcpIp " + System.currentTimeMillis();
		boolean created = false;
		
		try {
			CDTcpIpServer s = new CDTcpIpServer(ID, "testhost1.example", 1363, "cduser", "PLACEHOLDER_PASSWORD".toCharArray());
			ID = ID.toLowerCase();
			// Clearing the password after construction sends a null password to createServer.
			s.setPassword(null);
			
			cc.createServer(s);
			created = true;
		}
		catch (Exception e) {
			showExceptionMessages(e);
		}
		finally {
			// Delete only when createServer returned. A rejected create leaves nothing to remove,
			// and the catch turns the rejection into printed messages, so this test reports passed
			// either way.
			if (doCleanup && created) cc.deleteServer(ID.toUpperCase());
		}
		
		System.out.println("CDTcpIpServerParmValidationTest passed!!!");
	}

	public static void ServerGroupParmValidationTest(CCProxy cc) throws Exception{
		System.out.println("ServerGroupParmValidationTest starting");
		String ID = "Sg " + System.currentTimeMillis();
		boolean created = false;
		
		try {
			ServerGroup sg = new ServerGroup(ID);
			ID = ID.toLowerCase();
			
			List<String> names = new ArrayList<String>();
			names.add("ok one");
			// The same one-name list is given both as member servers and as member groups.
			sg.setServersList(names);
			sg.setServerGroupsList(names);
			cc.createServerGroup(sg);
			created = true;
		}
		catch (Exception e) {
			showExceptionMessages(e);
		}
		finally {
			if (doCleanup && created) cc.deleteServerGroup(ID.toUpperCase());
		}
		
		System.out.println("ServerGroupParmValidationTest passed!!!");
	}

	public static void B2BServerParmValidationTest(CCProxy cc) throws Exception{
		System.out.println("B2BServerParmValidationTest starting");
		String ID = "B2b " + System.currentTimeMillis();
		boolean created = false;
		
		try {
			List<B2BConnection> b2bConnections = new ArrayList<B2BConnection>();
			b2bConnections.add(new B2BConnection("testhost1.example", 1234, 5678));
			B2BServer s = new B2BServer(ID, 
					b2bConnections, 
					"userID", "pw<>".toCharArray());
			ID = ID.toLowerCase();
			s.setAdapterStatusMonitorRestTime(61);
			
			// No server is created in this test, so created stays false and the finally block
			// never deletes.
			System.out.println(s);
			System.out.println("Adapter status monitor rest time: " + s.getAdapterStatusMonitorRestTime());
			// Feeds the string form back through getInstance and discards the result, so only an
			// exception from parsing shows up.
			Server.getInstance(s.toString());
		}
		catch (Exception e) {
			showExceptionMessages(e);
		}
		finally {
			if (doCleanup && created) cc.deleteServer(ID.toUpperCase());
		}
		
		System.out.println("B2BServerParmValidationTest passed!!!");
	}

	public static void FtpSnmpServerParmValidationTest(CCProxy cc) throws Exception{
		System.out.println("FtpSnmpServerParmValidationTest starting");
		String ID = "FTPSnmp " + System.currentTimeMillis();
		boolean created = false;
		
		try {
			FTPSnmpServer s = new FTPSnmpServer(ID, "testhost1.example", 1234, 5678);
			ID = ID.toLowerCase();
			
			cc.createServer(s);
			created = true;
		}
		catch (Exception e) {
			showExceptionMessages(e);
		}
		finally {
			if (doCleanup && created) cc.deleteServer(ID.toUpperCase());
		}
		
		System.out.println("FtpSnmpServerParmValidationTest passed!!!");
	}

	public static void FtpXferLogServerParmValidationTest(CCProxy cc) throws Exception{
		System.out.println("FtpXferLogServerParmValidationTest starting");
		String ID = "FTPLog " + System.currentTimeMillis();
		boolean created = false;
		
		try {
			// createServer is never called here, so only the constructor and setLogKeys can throw.
			FTPXferLogServer s = new FTPXferLogServer (ID, 
					"testhost1.example", 5555, "devhost.example", 1234, "filename");
			ID = ID.toLowerCase();
			
			List<FTPXferLogServer.LogKeys> logKeys = new ArrayList<FTPXferLogServer.LogKeys>();
            logKeys.add(FTPXferLogServer.LogKeys.CURRENT_TIME);
            logKeys.add(FTPXferLogServer.LogKeys.TRANSFER_TIME);
            logKeys.add(FTPXferLogServer.LogKeys.FILE_SIZE);
            logKeys.add(FTPXferLogServer.LogKeys.SERVICE_NAME);
            logKeys.add(FTPXferLogServer.LogKeys.FILE_NAME);
            logKeys.add(FTPXferLogServer.LogKeys.DIRECTION);
            logKeys.add(FTPXferLogServer.LogKeys.USER_NAME);
            logKeys.add(FTPXferLogServer.LogKeys.COMPLETION_STATUS);
            
            s.setLogKeys(logKeys);
		}
		catch (Exception e) {
			showExceptionMessages(e);
		}
		finally {
			if (doCleanup && created) cc.deleteServer(ID.toUpperCase());
		}
		
		System.out.println("FtpXferLogServerParmValidationTest passed!!!");
	}


	public static void CxMqServerParmValidationTest(CCProxy cc) throws Exception{
		System.out.println("CxMqServerParmValidationTest starting");
		String ID = "CxMq " + System.currentTimeMillis();
		boolean created = false;
		
		IBMMqConnection mqConnection = 
			new IBMMqConnection("devhost.example", 5555, "ibmmqtopic",
				"ibmsubscriber", "ibmchannel", "ibmqmgr");
			
			try {
				CXMqServer s = new CXMqServer(ID, mqConnection);
				ID = ID.toLowerCase();
				
				// These passwords are 63, 64 and 65 characters long, so they step across 64
				// characters. The first call that throws skips the remaining ones and goes to the
				// catch.
				mqConnection.setPassword("123456789012345678901234567890123456789012345678901234567890123".toCharArray());
				mqConnection.setPassword("1234567890123456789012345678901234567890123456789012345678901234".toCharArray());
				mqConnection.setPassword("12345678901234567890123456789012345678901234567890123456789012345".toCharArray());
			}
			catch (Exception e) {
				showExceptionMessages(e);
			}
			finally {
				if (doCleanup && created) cc.deleteServer(ID.toUpperCase());
			}
		
		System.out.println("CxMqServerParmValidationTest passed!!!");
	}

	public static void CD400ServerParmValidationTest(CCProxy cc) throws Exception{
		System.out.println("CD400ServerParmValidationTest starting");
		String ID = "Cd400 " + System.currentTimeMillis();
		boolean created = false;
		
		try {
			CD400Server s = new CD400Server(ID, "testhost1.example", "libname", "uid", "pw".toCharArray());
			ID = ID.toLowerCase();
			
			cc.createServer(s);
			created = true;
		}
		catch (Exception e) {
			showExceptionMessages(e);
		}
		finally {
			if (doCleanup && created) cc.deleteServer(ID.toUpperCase());
		}
		
		System.out.println("CD400ServerParmValidationTest passed!!!");
	}
	

	public static void CEzosServerParmValidationTest(CCProxy cc) throws Exception{
		System.out.println("CEzosServerParmValidationTest starting");
		String ID = "CEzos " + System.currentTimeMillis();
		boolean created = false;
		
		try {
			CEZosServer s = new CEZosServer(ID, "testhost1.example", 2000);
			ID = ID.toLowerCase();
			
			cc.createServer(s);
			created = true;
		}
		catch (Exception e) {
			showExceptionMessages(e);
		}
		finally {
			if (doCleanup && created) cc.deleteServer(ID.toUpperCase());
		}
		
		System.out.println("CEzosServerParmValidationTest passed!!!");
	}
}
