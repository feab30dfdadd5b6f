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
import com.obbenor.scc.sdk.ccapi.FTPXferLogServer.LogKeys;
import com.obbenor.scc.sdk.ccapi.IBMMqConnection;
import com.obbenor.scc.sdk.ccapi.Server;
import com.obbenor.scc.sdk.ccapi.ServerGroup;
import java.util.ArrayList;
import java.util.List;

public class CCAPISampleProgram {

	/**
	 * Set to false to leave created servers and groups in place for inspection after a run.
	 */
	static boolean doCleanup = true;
	
	public static void CDSelectServerTest(CCProxy cc) throws Exception {
		System.out.println("CDSelectServerTest starting");
		// The timestamp makes the ID unique per run, so leftovers from an earlier run with
		// doCleanup off do not collide.
		String ID = "CDSelect " + System.currentTimeMillis();		
		try {
			CDSelectServer s = new CDSelectServer(ID,"testhost.example",58888);
			// The ID is lowercased for getServer and uppercased for deleteServer. Both reach the
			// created server only if the proxy matches IDs without regard to case.
			ID = ID.toLowerCase();
			cc.createServer(s);
			
			// This compares the object as built locally with the one read back after create.
			Server s2 = cc.getServer(ID); // check equality of create vs get
			doEqualsTest(s,s2);
				
			// Each setter is followed by its own update and check, so a mismatch is tied to the
			// one field just changed.
			s.setApplyMetadataRules(true);
			doServerUpdateAndTest(cc,ID,s);
						
			s.setServerAddress("devhost.example");
			doServerUpdateAndTest(cc,ID,s);
						
			s.setSnmpListenerPort(6666);
			doServerUpdateAndTest(cc,ID,s);
						
			s.setHeartBeatInterval(777);
			doServerUpdateAndTest(cc,ID,s);

			// The flag is set to true and then back to false, so that both transitions are stored.
			s.setIgnoreServerProvidedTZ(true);
			doServerUpdateAndTest(cc,ID,s);
			
			s.setIgnoreServerProvidedTZ(false);
			doServerUpdateAndTest(cc,ID,s);
						
			s.setLicenseExpiryWarning(25);
			doServerUpdateAndTest(cc,ID,s);			
		} finally {
			// This runs even when createServer failed, so it may try to delete a server that was
			// never created. An exception thrown here replaces any exception from the try block.
			if (doCleanup) cc.deleteServer(ID.toUpperCase());
		}
		System.out.println("CDSelectServerTest passed!!!");	
	}
	

	public static void CDTcpIpServerTest2(CCProxy cc) throws Exception {
		// This needs an existing server with this ID, and the cast fails if that server is not a
		// CDTcpIpServer.
		CDTcpIpServer s = (CDTcpIpServer)cc.getServer("testserver44");
		
		s.setSynchObjectTime("NEVER");
		cc.updateServer(s);
		
		Server s2 = cc.getServer("testserver44");
		
		showServer(s2);

	}
	
	public static void CDTcpIpServerTest3(CCProxy cc) throws Exception {
		System.out.println("CDTcpIpServerTest3 starting");
		String ID = "CDTcpIp " + System.currentTimeMillis();		
		try {
			CDTcpIpServer s = new CDTcpIpServer(ID,"testhost.example",1363,"cduser","PASSWORD_PLACEHOLDER".toCharArray());
			ID = ID.toLowerCase();
			s.setIgnoreServerProvidedTZ(true);
			cc.createServer(s);
			// The test re-reads the server, so later updates start from the stored copy rather
			// than the local one.
			s = (CDTcpIpServer)cc.getServer(ID);
			
			s.setTimeZoneId("UTC"); // UTC +0
			doServerUpdateAndTest(cc,ID,s);
		
			// Each zone is applied and checked on its own, so a failure points to the one zone ID
			// that did not survive the round trip. Half-hour and quarter-hour offsets such as
			// Tehran, Kabul, IST and Katmandu are included along with whole-hour zones.
			s.setTimeZoneId("Etc/GMT+12"); doServerUpdateAndTest(cc,ID,s); // UTC -12
			s.setTimeZoneId("Pacific/Midway"); doServerUpdateAndTest(cc,ID,s); // UTC -11
			s.setTimeZoneId("US/Hawaii"); doServerUpdateAndTest(cc,ID,s); // UTC -10 
			s.setTimeZoneId("US/Alaska"); doServerUpdateAndTest(cc,ID,s); // UTC -9 
			s.setTimeZoneId("US/Pacific"); doServerUpdateAndTest(cc,ID,s); // UTC -8
			s.setTimeZoneId("US/Arizona"); doServerUpdateAndTest(cc,ID,s); // MST
			s.setTimeZoneId("US/Mountain"); doServerUpdateAndTest(cc,ID,s); // UTC -7
			s.setTimeZoneId("America/Mexico_City"); doServerUpdateAndTest(cc,ID,s); // UTC -6
			s.setTimeZoneId("Etc/GMT+6"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("Canada/Saskatchewan"); doServerUpdateAndTest(cc,ID,s); //CST
			s.setTimeZoneId("America/Chicago"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("America/Bogota"); doServerUpdateAndTest(cc,ID,s);
			// Canada/Saskatchewan is set again between other zones so that each update changes the
			// value rather than storing the same ID twice.
			s.setTimeZoneId("Canada/Saskatchewan"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("America/Rio_Branco"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("Canada/Saskatchewan"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("America/Caracas"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("EST"); doServerUpdateAndTest(cc,ID,s); // UTC -5 
			
			s.setTimeZoneId("US/East-Indiana"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("America/Santiago"); doServerUpdateAndTest(cc,ID,s); // UTC -4
			s.setTimeZoneId("America/Boa_Vista"); doServerUpdateAndTest(cc,ID,s); // UTC -4
			s.setTimeZoneId("America/Fortaleza"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("America/Godthab"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("Canada/Atlantic"); doServerUpdateAndTest(cc,ID,s); // UTC -4
			s.setTimeZoneId("America/Buenos_Aires"); doServerUpdateAndTest(cc,ID,s); // UTC -3
			
			s.setTimeZoneId("Brazil/East"); doServerUpdateAndTest(cc,ID,s); // BRT
			s.setTimeZoneId("America/Sao_Paulo"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("Canada/Newfoundland"); doServerUpdateAndTest(cc,ID,s); // UTC-3:30
			s.setTimeZoneId("Etc/GMT+2"); doServerUpdateAndTest(cc,ID,s); // UTC-2
			
			
			s.setTimeZoneId("America/Noronha"); doServerUpdateAndTest(cc,ID,s); // UTC -2
			
			s.setTimeZoneId("Atlantic/Cape_Verde"); doServerUpdateAndTest(cc,ID,s); // UTC -1
			s.setTimeZoneId("Atlantic/Azores"); doServerUpdateAndTest(cc,ID,s);
		
			s.setTimeZoneId("UTC"); doServerUpdateAndTest(cc,ID,s); // UTC +0
			s.setTimeZoneId("Europe/Dublin"); doServerUpdateAndTest(cc,ID,s); // UTC +0
			s.setTimeZoneId("GMT"); doServerUpdateAndTest(cc,ID,s); // UTC +0   GMT
			s.setTimeZoneId("Africa/Casablanca"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("Europe/London"); doServerUpdateAndTest(cc,ID,s); // UTC+0
			
			s.setTimeZoneId("Europe/Brussels"); doServerUpdateAndTest(cc,ID,s); // CET UTC+1
			s.setTimeZoneId("Europe/Rome"); doServerUpdateAndTest(cc,ID,s); // UTC+1
			s.setTimeZoneId("Europe/Amsterdam"); doServerUpdateAndTest(cc,ID,s); // UTC+1
			s.setTimeZoneId("Europe/Paris"); doServerUpdateAndTest(cc,ID,s); // UTC +1
			s.setTimeZoneId("Africa/Lagos"); doServerUpdateAndTest(cc,ID,s); // UTC +1
			s.setTimeZoneId("Europe/Sarajevo"); doServerUpdateAndTest(cc,ID,s); // UTC+1
			
			s.setTimeZoneId("Europe/Prague"); doServerUpdateAndTest(cc,ID,s); // UTC +1
			s.setTimeZoneId("Europe/Warsaw"); doServerUpdateAndTest(cc,ID,s); // UTC +1
			s.setTimeZoneId("Europe/Belgrade"); doServerUpdateAndTest(cc,ID,s); // UTC+1
			s.setTimeZoneId("Asia/Jerusalem"); doServerUpdateAndTest(cc,ID,s); // UTC +2
			s.setTimeZoneId("Europe/Bucharest"); doServerUpdateAndTest(cc,ID,s); // UTC +2
			s.setTimeZoneId("Europe/Helsinki"); doServerUpdateAndTest(cc,ID,s); // UTC+2
			s.setTimeZoneId("Europe/Athens"); doServerUpdateAndTest(cc,ID,s); // UTC+2
			s.setTimeZoneId("Africa/Harare"); doServerUpdateAndTest(cc,ID,s); // UTC +2
			s.setTimeZoneId("Africa/Cairo"); doServerUpdateAndTest(cc,ID,s); // UTC+2
			
			s.setTimeZoneId("Africa/Nairobi"); doServerUpdateAndTest(cc,ID,s); // UTC +3
			s.setTimeZoneId("Asia/Kuwait"); doServerUpdateAndTest(cc,ID,s); // UTC +3
			s.setTimeZoneId("Asia/Baghdad"); doServerUpdateAndTest(cc,ID,s); // UTC +3
			s.setTimeZoneId("Europe/Moscow"); doServerUpdateAndTest(cc,ID,s); // UTC +3 (no daylight savings time)
			
			s.setTimeZoneId("Asia/Tehran"); doServerUpdateAndTest(cc,ID,s); // UTC +3:30  (half hour timezones)
		
			s.setTimeZoneId("Asia/Muscat"); doServerUpdateAndTest(cc,ID,s); // UTC +4 
			s.setTimeZoneId("Asia/Baku"); doServerUpdateAndTest(cc,ID,s); // UTC+4 (no daylight savings time)
			
			s.setTimeZoneId("Asia/Kabul"); doServerUpdateAndTest(cc,ID,s); // UTC +4:30
		
			s.setTimeZoneId("Asia/Karachi"); doServerUpdateAndTest(cc,ID,s); // UTC +5
			s.setTimeZoneId("Asia/Yekaterinburg"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("IST"); doServerUpdateAndTest(cc,ID,s); // UTC + 5:30
		
			s.setTimeZoneId("Asia/Katmandu"); doServerUpdateAndTest(cc,ID,s); // UTC +5:45  (quarter hour timezones)
		
			
			s.setTimeZoneId("Asia/Novosibirsk"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("Asia/Dhaka"); doServerUpdateAndTest(cc,ID,s); // UTC + 6
			
			// Continue East of Grenwich
			s.setTimeZoneId("Asia/Rangoon"); doServerUpdateAndTest(cc,ID,s); // UTC 6:30  (half hour timezones
			s.setTimeZoneId("Asia/Bangkok"); doServerUpdateAndTest(cc,ID,s); // UTC + 7
			s.setTimeZoneId("Asia/Krasnoyarsk"); doServerUpdateAndTest(cc,ID,s); // UTC + 7	
			s.setTimeZoneId("Asia/Taipei"); doServerUpdateAndTest(cc,ID,s); // UTC + 8	
			s.setTimeZoneId("Asia/Hong_Kong"); doServerUpdateAndTest(cc,ID,s); // UTC + 8
			s.setTimeZoneId("Australia/Perth"); doServerUpdateAndTest(cc,ID,s); // UTC + 8	
			s.setTimeZoneId("Asia/Irkutsk"); doServerUpdateAndTest(cc,ID,s); // UTC + 8	
		
			
			s.setTimeZoneId("Asia/Singapore"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("Asia/Yakutsk"); doServerUpdateAndTest(cc,ID,s); // UTC + 9
		
			
			s.setTimeZoneId("Asia/Tokyo"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("Asia/Seoul"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("Australia/Darwin"); doServerUpdateAndTest(cc,ID,s); // UTC + 9:30

			s.setTimeZoneId("Asia/Vladivostok"); doServerUpdateAndTest(cc,ID,s); // UTC + 10
			s.setTimeZoneId("Australia/Brisbane"); doServerUpdateAndTest(cc,ID,s); // UTC + 10
			s.setTimeZoneId("Pacific/Guam"); doServerUpdateAndTest(cc,ID,s);
			
			s.setTimeZoneId("Australia/Adelaide"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("Australia/Hobart"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("Asia/Magadan"); doServerUpdateAndTest(cc,ID,s); // UTC +11
			
			s.setTimeZoneId("Australia/Sydney"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("Pacific/Fiji"); doServerUpdateAndTest(cc,ID,s); // UTC + 12
			s.setTimeZoneId("Etc/GMT-13"); doServerUpdateAndTest(cc,ID,s); // UTC + 13	
			s.setTimeZoneId("Pacific/Auckland"); doServerUpdateAndTest(cc,ID,s);

		} finally {
			if (doCleanup) cc.deleteServer(ID.toUpperCase());
		}

		System.out.println("CDTcpIpServerTest3 passed!!!");
	}
	
	public static void CDTcpIpServerTest4(CCProxy cc) throws Exception {
		System.out.println("CDTcpIpServerTest4 starting");
		String ID = "CDTcpIp " + System.currentTimeMillis();		
		try {
			CDTcpIpServer s = new CDTcpIpServer(ID,"testhost.example",1363,"cduser","PASSWORD_PLACEHOLDER".toCharArray());
			ID = ID.toLowerCase();
			s.setIgnoreServerProvidedTZ(true);
			cc.createServer(s);
			s = (CDTcpIpServer)cc.getServer(ID);
			
			// Etc/GMT zone IDs use the inverted POSIX sign, so "Etc/GMT+6" is UTC-6 and
			// "Etc/GMT-13" is UTC+13.
			s.setTimeZoneId("Etc/GMT+6"); doServerUpdateAndTest(cc,ID,s); // UTC -6			
	
		} finally {
			if (doCleanup) cc.deleteServer(ID.toUpperCase());
		}

		System.out.println("CDTcpIpServerTest4 passed!!!");
	}
	
	public static void CDTcpIpServerTest5(CCProxy cc) throws Exception {
		System.out.println("CDTcpIpServerTest5 starting");
		String ID = "CDTcpIp " + System.currentTimeMillis();
		// The '<' and '>' in the password, and the '&' in the email below, are kept so these
		// characters pass through create.
		CDTcpIpServer s = new CDTcpIpServer(ID,"testhost.example",1363,"cduser","<><".toCharArray());
		ID = ID.toLowerCase();
		
		// The trailing comma is allowed in a Java array initializer, so this array has ten
		// entries: "0" followed by nine empty strings.
		String[] serverMetadata = {"0","","","","","","","","","",};
		s.setServerMetadata(serverMetadata);
		
		s.setContactEmail("test&user@mail.example");
	
		// This test has no try/finally, so the server created here is not deleted by this method.
		cc.createServer(s);

		System.out.println("CDTcpIpServerTest5 passed!!!");
	}
	
	public static void CDTcpIpServerTest6(CCProxy cc) throws Exception {
		System.out.println("CDTcpIpServerTest6 starting");
		String ID = "CDTcpIp " + System.currentTimeMillis();
		// The test passes only if deleting an ID that does not exist returns without throwing.
		cc.deleteServer("NO SUCH SERVER"); // deletes a server that does not exist
		System.out.println("CDTcpIpServerTest6 passed!!!");
	}

	public static void CDTcpIpServerParmValidationTest(CCProxy cc) throws Exception {
		System.out.println("CDTcpIpServerParmValidationTest starting");
		String ID = "CDTcpIp " + System.currentTimeMillis();
		// Guards the delete so that it only runs for a server that createServer actually accepted.
		boolean created = false;
		try {
			CDTcpIpServer s = new CDTcpIpServer(ID,"testhost.example",1363,"cduser","PASSWORD_PLACEHOLDER".toCharArray());
			ID = ID.toLowerCase();
			// A null password is sent to createServer to see how it is rejected.
			s.setPassword(null);
			cc.createServer(s);
			created = true;
		} catch (Exception e) {
			// Validation errors are caught and printed rather than rethrown, so "passed" is
			// printed whether or not the input was rejected.
			showExceptionMessages(e);
		} finally {
			if (doCleanup) {
				if (created) cc.deleteServer(ID.toUpperCase());
			} 
		}
		System.out.println("CDTcpIpServerParmValidationTest passed!!!");
	}
	
	public static void ServerGroupParmValidationTest(CCProxy cc) throws Exception {
		System.out.println("ServerGroupParmValidationTest starting");
		String ID = "Sg " + System.currentTimeMillis();
		boolean created = false;
		try {
			ServerGroup sg = new ServerGroup(ID);
			ID = ID.toLowerCase();
			
			List<String> names = new ArrayList<String>();
			names.add("ok one");
					
			// The same name list is used for both servers and server groups, so one name appears
			// in both roles.
			sg.setServersList(names); // server list and server group
			sg.setServerGroupsList(names);
			
			cc.createServerGroup(sg);
			created = true;
		} catch (Exception e) {
			showExceptionMessages(e);
		} finally {
			if (doCleanup) {
				if (created) cc.deleteServerGroup(ID.toUpperCase());
			} 
		}
		System.out.println("ServerGroupParmValidationTest passed!!!");
	}
	
	public static void B2BServerParmValidationTest(CCProxy cc) throws Exception {
		System.out.println("B2BServerParmValidationTest starting");
		String ID = "B2b " + System.currentTimeMillis();
		boolean created = false;
		try {
			List<B2BConnection> b2bConnections = new ArrayList<B2BConnection>();
			b2bConnections.add(new B2BConnection("testhost.example",1234,5678));
			
			B2BServer s = new B2BServer(ID,b2bConnections,"userID","pw<>".toCharArray());
			ID = ID.toLowerCase();
			s.setAdapterStatusMonitorRestTime(61);
			System.out.println(s);
			System.out.println("Adapter status monitor rest time: " + s.getAdapterStatusMonitorRestTime());
			// The server's string form is fed back to Server.getInstance. The result is discarded,
			// so only an exception from that call is observable.
			Server.getInstance(s.toString());
			
		} catch (Exception e) {
			showExceptionMessages(e);
		} finally {
			if (doCleanup) {
				if (created) cc.deleteServer(ID.toUpperCase());
			} 
		}
		System.out.println("B2BServerParmValidationTest passed!!!");
	}
	
	public static void FtpSnmpServerParmValidationTest(CCProxy cc) throws Exception {
		System.out.println("FtpSnmpServerParmValidationTest starting");
		String ID = "FTPSnmp " + System.currentTimeMillis();
		boolean created = false;
		try {
			FTPSnmpServer s = new FTPSnmpServer(ID,"testhost.example",1234,5678);
			ID = ID.toLowerCase();
			cc.createServer(s);
			created = true;
		} catch (Exception e) {
			showExceptionMessages(e);
		} finally {
			if (doCleanup) {
				if (created) cc.deleteServer(ID.toUpperCase());
			} 
		}
		System.out.println("FtpSnmpServerParmValidationTest passed!!!");
	}
	
	public static void FtpXferLogServerParmValidationTest(CCProxy cc) throws Exception {
		System.out.println("FtpXferLogServerParmValidationTest starting");
		String ID = "FTPLog " + System.currentTimeMillis();
		boolean created = false;
		try {
			// Only the log keys are set here. No server is created, so the cleanup in finally
			// never deletes anything.
			FTPXferLogServer s = new FTPXferLogServer(ID,"testhost.example",5555,"devhost.example",1234,"filename");
			ID = ID.toLowerCase();
			
			List<LogKeys> logKeys = new ArrayList<LogKeys>();
			logKeys.add(LogKeys.CURRENT_TIME);
			logKeys.add(LogKeys.TRANSFER_TIME);
			logKeys.add(LogKeys.FILE_SIZE);
			logKeys.add(LogKeys.SERVICE_NAME);
			logKeys.add(LogKeys.FILE_NAME);
			logKeys.add(LogKeys.DIRECTION);
			logKeys.add(LogKeys.USER_NAME);
			logKeys.add(LogKeys.COMPLETION_STATUS);
			
			s.setLogKeys(logKeys);
		} catch (Exception e) {
			showExceptionMessages(e);
		} finally {
			if (doCleanup) {
				if (created) cc.deleteServer(ID.toUpperCase());
			} 
		}
		System.out.println("FtpXferLogServerParmValidationTest passed!!!");
	}

	public static void CxMqServerParmValidationTest(CCProxy cc) throws Exception {
		System.out.println("CxMqServerParmValidationTest starting");
		String ID = "CxMq " + System.currentTimeMillis();
		boolean created = false;
		IBMMqConnection mqConnection = new IBMMqConnection("devhost.example",5555,"ibmmqtopic","ibmsubscriber","ibmchannel","ibmqmgr");
		try {
			CXMqServer s = new CXMqServer(ID,mqConnection);
			ID = ID.toLowerCase();
			
			// The three passwords are 63, 64 and 65 characters long, to probe a length limit near
			// 64. If one setter throws, the longer ones after it are never tried.
			mqConnection.setPassword("123456789012345678901234567890123456789012345678901234567890123".toCharArray());
			mqConnection.setPassword("1234567890123456789012345678901234567890123456789012345678901234".toCharArray());
			mqConnection.setPassword("12345678901234567890123456789012345678901234567890123456789012345".toCharArray());
		} catch (Exception e) {
			showExceptionMessages(e);
		} finally {
			if (doCleanup) {
				if (created) cc.deleteServer(ID.toUpperCase());
			} 
		}
		System.out.println("CxMqServerParmValidationTest passed!!!");
	}
	
	public static void CD400ServerParmValidationTest(CCProxy cc) throws Exception {
		System.out.println("CD400ServerParmValidationTest starting");
		String ID = "Cd400 " + System.currentTimeMillis();
		boolean created = false;
		try {
			CD400Server s = new CD400Server(ID,"testhost.example","libname","uid","pw".toCharArray());
			ID = ID.toLowerCase();
			cc.createServer(s);
			created = true;
		} catch (Exception e) {
			showExceptionMessages(e);
		} finally {
			if (doCleanup) {
				if (created) cc.deleteServer(ID.toUpperCase());
			} 
		}
		System.out.println("CD400ServerParmValidationTest passed!!!");
	}
	
	
	public static void CEzosServerParmValidationTest(CCProxy cc) throws Exception {
		System.out.println("CEzosServerParmValidationTest starting");
		String ID = "CEzos " + System.currentTimeMillis();
		boolean created = false;
		try {
			CEZosServer s = new CEZosServer(ID,"testhost.example",2000);
			ID = ID.toLowerCase();
			cc.createServer(s);
			created = true;
		} catch (Exception e) {
			showExceptionMessages(e);
		} finally {
			if (doCleanup) {
				if (created) cc.deleteServer(ID.toUpperCase());
			} 
		}
		System.out.println("CEzosServerParmValidationTest passed!!!");
	}

}
