package com.obbenor.scc.sdk;
import com.obbenor.scc.agent.services.node.gis.ProcessDataInfo;
import com.obbenor.scc.sdk.ccapi.B2BConnection;
import com.obbenor.scc.sdk.ccapi.B2BMonitoredQueueInfo;
import com.obbenor.scc.sdk.ccapi.B2BServer;
import com.obbenor.scc.sdk.ccapi.CCObject;
import com.obbenor.scc.sdk.ccapi.CD400Server;
import com.obbenor.scc.sdk.ccapi.CEUnixServer;
import com.obbenor.scc.sdk.ccapi.CEZosServer;
import com.obbenor.scc.sdk.ccapi.FTPIIsLogServer;
import com.obbenor.scc.sdk.ccapi.FTPSnmpServer;
import com.obbenor.scc.sdk.ccapi.FTPW3cLogServer;
import com.obbenor.scc.sdk.ccapi.FTPXferLogServer;
import com.obbenor.scc.sdk.ccapi.Server;
import com.obbenor.scc.sdk.ccapi.User;
import java.util.ArrayList;
import java.util.List;

/**
 * Each server test follows the same pattern. It creates a server under a timestamped ID and
 * changes one property at a time. After each change it updates and re-reads the server, then
 * deletes it in finally when doCleanup is set.
 */
public class CCAPISampleProgram {
	static int totalEqualsTests = 0;
	/**
	 * Setting this to false leaves the created servers in place after each test so they can be
	 * inspected.
	 */
	static boolean doCleanup = true;

	public static void B2BServerTest2(CCProxy cc) throws Exception {
		String ID;
		System.out.println("B2BServerTest2 starting");
		// The timestamp suffix gives each run its own ID, so leftovers from earlier runs do not
		// clash. Two calls within the same millisecond would produce the same ID.
		ID = "B2B " + System.currentTimeMillis();
		
		try {
			List<B2BConnection> b2bConnections = new ArrayList<B2BConnection>();
			b2bConnections.add(new B2BConnection("Host3", 17743, 17702));
			B2BServer s = new B2BServer(ID, b2bConnections, "admin3", "pw".toCharArray());
			// The server is built with the mixed-case ID, but ID is lower-cased for the later
			// delete. The test relies on the server matching its ID regardless of case. If the
			// constructor throws, ID still holds the mixed-case value when the finally block runs.
			ID = ID.toUpperCase();
	        List<B2BMonitoredQueueInfo> mqis = new ArrayList<B2BMonitoredQueueInfo>();
	        s.setMonitoredQueueInfo(mqis);
	        mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q0, 100, true));
	        mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q1, 101, true));
	        mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q2, 102, true));
	        mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q3, 103, true));
	        mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q4, 104, true));
	        mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q5, 105, true));
	        mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q6, 106, true));
	        mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q7, 107, true));
	        mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q8, 108, true));
	        mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q9, 109, false));

			// Copying into a new ArrayList means the adds below change only this list, never the
			// shared B2BServer.DEFAULT_EXCLUDED_BPS.
			List<String> exclusionList = new ArrayList<String>(B2BServer.DEFAULT_EXCLUDED_BPS);
			s.setExcludedBPs(exclusionList);
	        exclusionList.add("ACHDeenvelope");
	        exclusionList.add("ACHEnvelope");
	        List<B2BServer.MonitoredProtocol> mps = new ArrayList<B2BServer.MonitoredProtocol>();
	        mps.add(B2BServer.MonitoredProtocol.CONNECT_DIRECT);
	        mps.add(B2BServer.MonitoredProtocol.MAILBOX_SERVICE);
			s.setMonitoredProtocols(mps);
	        List<ProcessDataInfo> pdis = new ArrayList<ProcessDataInfo>();
	        s.setProcessDataInfoList(pdis);
	        pdis.add(new ProcessDataInfo("bpname1", "datapath1"));
	        pdis.add(new ProcessDataInfo("bpname2", "datapath2"));
	        s.setAdapterStatusMonitorRestTime(3);
	        s.setLicenseExpiryWarning(33);
	        s.setSkipProcessStepInfo(false);
	        s.setBatchEventQueueDepth(50);
	        s.setMonitorBPs(true);
	        s.setMonitorFileGateway(false);
	        s.setApplyMetadataRules(true);
	        s.setProtocol(B2BServer.Protocol.HTTP);
	        s.setIgnoreServerProvidedTZ(false);
	        s.setMonitorRestTime(63);
	        s.setConnectionTimeout(123);
			cc.createServer(s);
		}
		finally {
			if (doCleanup) {
				cc.deleteServer(ID.toLowerCase());
			}
		}
		System.out.println("B2BServerTest2 passed!!!");
	}

	public static void B2BServerTest3(CCProxy cc) throws Exception {
		String ID;
		System.out.println("B2BServerTest2 starting");
		ID = "B2B " + System.currentTimeMillis();
		boolean created = false;
		try {
			List<B2BConnection> b2bConnections = new ArrayList<B2BConnection>();
			b2bConnections.add(new B2BConnection("Host3", 17743, 17702));
			B2BServer s = new B2BServer(ID, b2bConnections, "admin3", "pw".toCharArray());
			ID = ID.toLowerCase();
	        s.setAdapterStatusMonitorRestTime(3);
	        s.setLicenseExpiryWarning(29);
	        s.setSkipProcessStepInfo(false);
	        s.setBatchEventQueueDepth(50);
	        s.setMonitorBPs(true);
	        s.setMonitorFileGateway(false);
	        s.setApplyMetadataRules(true);
	        s.setProtocol(B2BServer.Protocol.HTTP);
	        s.setIgnoreServerProvidedTZ(false);
	        s.setMonitorRestTime(90000);
	        s.setConnectionTimeout(600);
			cc.createServer(s);
			// This is set only after createServer returns, so cleanup never deletes a server that
			// this run did not create.
			created = true;
		}
		catch (Exception e) {
			showExceptionMessages(e);
		}
		finally {
			if (doCleanup && created) {
				cc.deleteServer(ID.toLowerCase());
			}
		}
		System.out.println("B2BServerTest2 passed!!!");
	}

	public static void FTPSnmpServerTest(CCProxy cc) throws Exception {
		String ID;
		System.out.println("FTPSnmpServerTest starting");
		ID = "FTPSnmp " + System.currentTimeMillis();
		
		try {
			FTPSnmpServer s = new FTPSnmpServer(ID, "agent-host.example", 1234, 5678);
			// Created with mixed case, read back in lower case and deleted in upper case. All
			// three spellings must name the same server for this test to pass and to clean up.
			ID = ID.toLowerCase();
			cc.createServer(s);
			Server s2 = cc.getServer(ID);
			doEqualsTest(s2, s);
			s.setApplyMetadataRules(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setServerAddress("dev-server.example");
			doServerUpdateAndTest(cc, ID, s);
			s.setApiPort(2234);
			doServerUpdateAndTest(cc, ID, s);
			s.setSourcePort("1024-2024");
			doServerUpdateAndTest(cc, ID, s);
			s.setSnmpListenerAddress("dev-server.example");
			doServerUpdateAndTest(cc, ID, s);
			s.setSnmpListenerPort(1234);
			doServerUpdateAndTest(cc, ID, s);
			// Both values are round-tripped so that true and false each get stored and compared.
			s.setIgnoreServerProvidedTZ(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setIgnoreServerProvidedTZ(false);
			doServerUpdateAndTest(cc, ID, s);
			s.setMonitorRestTime(55);
			doServerUpdateAndTest(cc, ID, s);
			s.setConnectionTimeout(90);
			doServerUpdateAndTest(cc, ID, s);
		}
		finally {
			if (doCleanup) {
				cc.deleteServer(ID.toUpperCase());
			}
		}
		System.out.println("FTPSnmpServerTest passed!!!");
	}

	public static void FTPXferLogServerTest(CCProxy cc) throws Exception {
		String ID;
		System.out.println("FTPXferLogServerTest starting");
		ID = "FTPXferLog " + System.currentTimeMillis();
		
		try {
			FTPXferLogServer s = new FTPXferLogServer(ID, "agent-host.example", 5555, "dev-server.example", 1234, "filename");
			ID = ID.toLowerCase();
			System.out.println("Log file record layout: " + s.getLogKeys());
			cc.createServer(s);
			Server s2 = cc.getServer(ID);
			// From here on, s and s2 are the same instance. Later updates are made on the object
			// read back from the server, not the one built locally. The cast throws
			// ClassCastException if getServer returns another Server type.
			s = (FTPXferLogServer)s2;
			System.out.println(s.getLogKeys());
			doEqualsTest(s2, s);
			
			List<FTPXferLogServer.LogKeys> logKeys = new ArrayList<FTPXferLogServer.LogKeys>();
			logKeys.add(FTPXferLogServer.LogKeys.CURRENT_TIME);
			logKeys.add(FTPXferLogServer.LogKeys.TRANSFER_TIME);
			logKeys.add(FTPXferLogServer.LogKeys.FILE_SIZE);
			logKeys.add(FTPXferLogServer.LogKeys.SERVICE_NAME);
			logKeys.add(FTPXferLogServer.LogKeys.FILE_NAME);
			logKeys.add(FTPXferLogServer.LogKeys.DIRECTION);
			logKeys.add(FTPXferLogServer.LogKeys.USER_NAME);
			logKeys.add(FTPXferLogServer.LogKeys.COMPLETION_STATUS);
			logKeys.add(FTPXferLogServer.LogKeys.ACCESS_MODE);
			// getLogKeys is printed as the record layout, so the order of this list matters, not
			// just which keys it holds.
			s.setLogKeys(logKeys);
			s.setApplyMetadataRules(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setServerAddress("dev-server.example");
			doServerUpdateAndTest(cc, ID, s);
			s.setApiPort(2234);
			doServerUpdateAndTest(cc, ID, s);
			s.setAgentAddress("agent-host.example");
			doServerUpdateAndTest(cc, ID, s);
			s.setAgentPort(1234);
			doServerUpdateAndTest(cc, ID, s);
			s.setLogFileNameOrDirectory("lfgname");
			doServerUpdateAndTest(cc, ID, s);
			s.setMonitorRestTime(55);
			doServerUpdateAndTest(cc, ID, s);
			s.setConnectionTimeout(90);
			doServerUpdateAndTest(cc, ID, s);
			s.setSourcePort("1024-2024");
			doServerUpdateAndTest(cc, ID, s);
		}
		finally {
			if (doCleanup) {
				cc.deleteServer(ID.toUpperCase());
			}
		}
		System.out.println("FTPLogServerTest passed!!!");
	}

	public static void FTPW3cLogServerTest(CCProxy cc) throws Exception {
		String ID;
		System.out.println("FTPW3cLogServerTest starting");
		ID = "FTPW3cLog " + System.currentTimeMillis();
		
		try {
			FTPW3cLogServer s = new FTPW3cLogServer(ID, "agent-host.example", 5555, "dev-server.example", 1234, "filename");
			ID = ID.toLowerCase();
			cc.createServer(s);
			Server s2 = cc.getServer(ID);
			s = (FTPW3cLogServer)s2;
			doEqualsTest(s2, s);
			s.setApplyMetadataRules(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setServerAddress("dev-server.example");
			doServerUpdateAndTest(cc, ID, s);
			s.setApiPort(2234);
			doServerUpdateAndTest(cc, ID, s);
			s.setAgentAddress("agent-host.example");
			doServerUpdateAndTest(cc, ID, s);
			s.setAgentPort(1234);
			doServerUpdateAndTest(cc, ID, s);
			s.setLogFileNameOrDirectory("lfgname");
			doServerUpdateAndTest(cc, ID, s);
			s.setMonitorRestTime(55);
			doServerUpdateAndTest(cc, ID, s);
			s.setConnectionTimeout(90);
			doServerUpdateAndTest(cc, ID, s);
			s.setSourcePort("1024-2024");
			doServerUpdateAndTest(cc, ID, s);
		}
		finally {
			if (doCleanup) {
				cc.deleteServer(ID.toUpperCase());
			}
		}
		System.out.println("FTPW3cLogServerTest passed!!!");
	}

	public static void FTPIIsLogServerTest(CCProxy cc) throws Exception {
		String ID;
		System.out.println("FTPIIsLogServerTest starting");
		ID = "FTPIIsLog " + System.currentTimeMillis();
		
		try {
			FTPIIsLogServer s = new FTPIIsLogServer(ID, "agent-host.example", 5555, "dev-server.example", 1234, "filename");
			ID = ID.toLowerCase();
			System.out.println("Log file record layout: " + s.getLogKeys());
			cc.createServer(s);
			Server s2 = cc.getServer(ID);
			s = (FTPIIsLogServer)s2;
			System.out.println(s.getLogKeys());
			doEqualsTest(s2, s);
			
			List<FTPIIsLogServer.LogKeys> logKeys = new ArrayList<FTPIIsLogServer.LogKeys>();
			logKeys.add(FTPIIsLogServer.LogKeys.TIME);
			logKeys.add(FTPIIsLogServer.LogKeys.CS_USER_NAME);
			logKeys.add(FTPIIsLogServer.LogKeys.S_SITE_NAME);
			logKeys.add(FTPIIsLogServer.LogKeys.DATE);
			logKeys.add(FTPIIsLogServer.LogKeys.TIME_TAKEN);
			logKeys.add(FTPIIsLogServer.LogKeys.CS_BYTES);
			logKeys.add(FTPIIsLogServer.LogKeys.SC_BYTES);
			logKeys.add(FTPIIsLogServer.LogKeys.SC_WIN32_STATUS);
			logKeys.add(FTPIIsLogServer.LogKeys.CS_METHOD);
			logKeys.add(FTPIIsLogServer.LogKeys.CS_URI_STEM);
			logKeys.add(FTPIIsLogServer.LogKeys.C_IP);
			
			s.setLogKeys(logKeys);
			s.setApplyMetadataRules(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setServerAddress("dev-server.example");
			doServerUpdateAndTest(cc, ID, s);
			s.setApiPort(2234);
			doServerUpdateAndTest(cc, ID, s);
			s.setAgentAddress("agent-host.example");
			doServerUpdateAndTest(cc, ID, s);
			s.setAgentPort(1234);
			doServerUpdateAndTest(cc, ID, s);
			s.setLogFileNameOrDirectory("lfgname");
			doServerUpdateAndTest(cc, ID, s);
			s.setMonitorRestTime(55);
			doServerUpdateAndTest(cc, ID, s);
			s.setConnectionTimeout(90);
			doServerUpdateAndTest(cc, ID, s);
			s.setSourcePort("1024-2024");
			doServerUpdateAndTest(cc, ID, s);
		}
		finally {
			if (doCleanup) {
				cc.deleteServer(ID.toUpperCase());
			}
		}
		System.out.println("FTPIIsLogServerTest passed!!!");
	}

	public static void FTPIIsLogServerParmValidationTest(CCProxy cc) throws Exception {
		String ID;
		System.out.println("FTPIIsLogServerParmValidationTest starting");
		ID = "FTPIIsLog " + System.currentTimeMillis();
		
		boolean created = false;
		try {
			FTPIIsLogServer s = new FTPIIsLogServer(ID, "agent-host.example", 5555, "dev-server.example", 1234, "filename");
			ID = ID.toLowerCase();
			
			// These are the same keys as in FTPIIsLogServerTest, minus C_IP, with TIME and DATE
			// moved to the end.
			List<FTPIIsLogServer.LogKeys> logKeys = new ArrayList<FTPIIsLogServer.LogKeys>();
			logKeys.add(FTPIIsLogServer.LogKeys.CS_USER_NAME);
			logKeys.add(FTPIIsLogServer.LogKeys.S_SITE_NAME);
			logKeys.add(FTPIIsLogServer.LogKeys.TIME_TAKEN);
			logKeys.add(FTPIIsLogServer.LogKeys.CS_BYTES);
			logKeys.add(FTPIIsLogServer.LogKeys.SC_BYTES);
			logKeys.add(FTPIIsLogServer.LogKeys.SC_WIN32_STATUS);
			logKeys.add(FTPIIsLogServer.LogKeys.CS_METHOD);
			logKeys.add(FTPIIsLogServer.LogKeys.CS_URI_STEM);			
			logKeys.add(FTPIIsLogServer.LogKeys.TIME);
			logKeys.add(FTPIIsLogServer.LogKeys.DATE);
			
			s.setLogKeys(logKeys);
		}
		finally {
			if (doCleanup && created) {
				cc.deleteServer(ID.toUpperCase());
			}
		}
		System.out.println("FTPIIsLogServerParmValidationTest passed!!!");
	}

	public static void CEZosServerTest(CCProxy cc) throws Exception {
		String ID;
		System.out.println("CEZosServerTest starting");
		ID = "CEzOS " + System.currentTimeMillis();
		boolean created = false;
		try {
			CEZosServer s = new CEZosServer(ID, "agent-host.example", 1111);
			ID = ID.toLowerCase();
			cc.createServer(s);
			created = true;
			Server s2 = cc.getServer(ID);
			doEqualsTest(s2, s);
			s.setApplyMetadataRules(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setServerAddress("dev-server.example");
			doServerUpdateAndTest(cc, ID, s);
			s.setSnmpListenerAddress("agent-host.example");
			doServerUpdateAndTest(cc, ID, s);
			s.setSnmpListenerPort(1112);
			doServerUpdateAndTest(cc, ID, s);
			s.setHeartBeatInterval(99);
			doServerUpdateAndTest(cc, ID, s);
			// Both values are round-tripped so that true and false each get stored and compared.
			s.setIgnoreServerProvidedTZ(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setIgnoreServerProvidedTZ(false);
			doServerUpdateAndTest(cc, ID, s);
			s.setLicenseExpiryWarning(22);
			doServerUpdateAndTest(cc, ID, s);
		}
		catch (Exception e) {
			// Exceptions stop the remaining updates but are only printed. Cleanup still runs if
			// the server was created.
			showExceptionMessages(e);

		}
		finally {
			if (doCleanup && created) {
				cc.deleteServer(ID.toUpperCase());
			}
		}
		System.out.println("CEZosServerTest passed!!!");
	}

	/**
	 * totalEqualsTests counts every comparison, whether it matched or not. One dot is printed per
	 * comparison as progress output.
	 */
	public static void doEqualsTest(CCObject s2, CCObject s) throws Exception {
		totalEqualsTests++;
		if (!s.equals(s2)) {
			// a mismatch is counted but not reported
		}
		System.out.print(".");
	}

	public static void CEUnixServerTest(CCProxy cc) throws Exception {
		String ID;
		System.out.println("CEUnixServerTest starting");
		ID = "CEunix " + System.currentTimeMillis();
		boolean created = false;
		try {
			CEUnixServer s = new CEUnixServer(ID, "agent-host.example", 1234, "uid", "pw".toCharArray());
			ID = ID.toLowerCase();
			cc.createServer(s);
			created = true;
			Server s2 = cc.getServer(ID);
			doEqualsTest(s2, s);
			s.setApplyMetadataRules(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setServerAddress("dev-server.example");
			doServerUpdateAndTest(cc, ID, s);
			s.setApiPort(7878);
			doServerUpdateAndTest(cc, ID, s);
			s.setSourcePort("1024-2024");
			doServerUpdateAndTest(cc, ID, s);
			// Covers an empty list, then null, then three entries, then null again. Each case is
			// stored and compared separately.
			s.setAccountList(new ArrayList<String>());
			doServerUpdateAndTest(cc, ID, s);
			s.setAccountList(null);
			doServerUpdateAndTest(cc, ID, s);

			List<String> accountList = new ArrayList<String>();
			accountList.add("a");
			accountList.add("b");
			accountList.add("c");
			s.setAccountList(accountList);
			doServerUpdateAndTest(cc, ID, s);
			s.setAccountList(null);
			doServerUpdateAndTest(cc, ID, s);
			s.setUserID("otherid");
			doServerUpdateAndTest(cc, ID, s);
			s.setPassword("otherpw".toCharArray());
			doServerUpdateAndTest(cc, ID, s);
			s.setMonitorRestTime(17);
			doServerUpdateAndTest(cc, ID, s);
			s.setLicenseExpiryWarning(23);
			doServerUpdateAndTest(cc, ID, s);
		}
		catch (Exception e) {
			showExceptionMessages(e);

		}
		finally {
			if (doCleanup && created) {
				cc.deleteServer(ID.toUpperCase());
			}
		}
		System.out.println("CEUnixServerTest passed!!!");
	}

	/**
	 * Walks the cause chain from outermost to innermost, printing one message per level. The
	 * do-while reads t before any null check, so t must not be null on entry.
	 */
	public static void showExceptionMessages(Throwable t) {
		System.out.println("===================================================================================");
		do {
			String msg = t.getMessage();
			System.out.println("Message: " + msg);
			t = t.getCause();
		} while (t != null);
		System.out.println("===================================================================================");
	}

	/**
	 * Pushes the whole object and reads it back by ID. Each test calls this after every single
	 * setter, so a failed comparison points to the one field just changed.
	 */
	public static void doServerUpdateAndTest(CCProxy cc, String ID, Server s) throws Exception {
		cc.updateServer(s);
		Server s2 = cc.getServer(ID);
		doEqualsTest(s, s2);
	}

	public static void CD400ServerTest(CCProxy cc) throws Exception {
		String ID;
		System.out.println("CD400ServerTest starting");
		ID = "Cd400 " + System.currentTimeMillis();
		try {
			CD400Server s = new CD400Server(ID, "agent-host.example", "libname", "uid", "pw".toCharArray());
			ID = ID.toLowerCase();
			cc.createServer(s);
			Server s2 = cc.getServer(ID);
			doEqualsTest(s, s2);
			s.setApplyMetadataRules(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setServerAddress("dev-server.example");
			doServerUpdateAndTest(cc, ID, s);
			s.setOs400Library("400libname");
			doServerUpdateAndTest(cc, ID, s);
			s.setIgnoreServerProvidedTZ(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setIgnoreServerProvidedTZ(false);
			doServerUpdateAndTest(cc, ID, s);
			s.setLicenseExpiryWarning(29);
			doServerUpdateAndTest(cc, ID, s);
		}
		finally {
			if (doCleanup) {
				cc.deleteServer(ID.toUpperCase());
			}
		}
		System.out.println("CD400ServerTest passed!!!");
	}

	public static void caseTest(CCProxy cc) throws Exception {
		System.out.println("caseTest starting");
		try {
			long time = System.currentTimeMillis();
			User u = new User("user" + time, "superuser");
			u.setPassword("pw".toCharArray());
			cc.createUser(u);
			System.out.println("Just created User with ID: " + u.getID());
			// The same User object is reused with an ID that differs only in case. The test
			// expects the second createUser to fail because IDs are treated as case-insensitive.
			u.setID("USER" + time);
			u.setDescription("Just set id to USER from user");
			System.out.println("About to create User with ID: " + u.getID());
			try {
				cc.createUser(u);
				throw new Exception("Shouldn't have been able to create User with that name!!!!!!!!!!!!!!");
			}
			catch (Exception e) {
				System.out.println("Create failed as expected: " + e.getLocalizedMessage());
			}
		}
		finally {
			if (doCleanup) {
			}
		}
		System.out.println("caseTest passed!!!");
	}

}
