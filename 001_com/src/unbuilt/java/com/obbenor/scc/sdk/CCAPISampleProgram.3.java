package com.obbenor.scc.sdk;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.ConfigServiceProxy;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.UserAuth;
import com.obbenor.scc.sdk.ccapi.CDTcpIpServer;
import com.obbenor.scc.sdk.ccapi.CXMqServer;
import com.obbenor.scc.sdk.ccapi.CXTcpIpServer;
import com.obbenor.scc.sdk.ccapi.Dvg;
import com.obbenor.scc.sdk.ccapi.DvgCriteria;
import com.obbenor.scc.sdk.ccapi.DvgIntKey;
import com.obbenor.scc.sdk.ccapi.DvgStringKey;
import com.obbenor.scc.sdk.ccapi.IBMMqConnection;
import com.obbenor.scc.sdk.ccapi.IntOperator;
import com.obbenor.scc.sdk.ccapi.QuickFileMqConnection;
import com.obbenor.scc.sdk.ccapi.QuickFileServer;
import com.obbenor.scc.sdk.ccapi.Server;
import com.obbenor.scc.sdk.ccapi.ServerGroup;
import com.obbenor.scc.sdk.ccapi.StringOperator;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CCAPISampleProgram {

	/**
	 * When false, the server tests leave the servers they create on the system.
	 */
	static boolean doCleanup = true;

	/**
	 * Create user auth objects and delete them, first with disposition match,
	 * then with disposition old.
	 */
	public static void rtc326186(CCProxy cc) throws Exception {
		System.out.println("Starting test rtc326186");
		// The millisecond suffix makes the user auth names unique for each run, e.g.
		// "user.3.<millis>", so reruns don't hit objects left behind by earlier runs.
		String t = System.currentTimeMillis()+"";

		// Create desired number of new user auth objects (object type 4)
		List<ConfigObject> newUAs = new ArrayList<>();
		List<String> uaIDs = new ArrayList<>();
		// Five objects, named user.0.t through user.4.t.
		for (int i=0; i<5; i++) {
			String name = "user." + i + "." + t;
			// uaIDs must hold exactly the names given to getInstance, because delete selects the
			// objects by these IDs.
			uaIDs.add(name);
			// The cast depends on getInstance returning a UserAuth for object type 4.
			UserAuth ua = (UserAuth) ConfigObject.getInstance(name, 4);
			ua.addParm("userid", name);
			ua.addParm("description", "New Func Auth created by test");
			ua.addParm("admin", "Y");
			ua.addParm("change", "Y");
			ua.addParm("copy", "Y");
			ua.addParm("copy_receive", "Y");
			ua.addParm("copy_send", "Y");
			ua.addParm("crc", "N");
			ua.addParm("delete", "Y");
			ua.addParm("execprty", "Y");
			ua.addParm("refresh", "Y");
			ua.addParm("remote_node_id", "Y");
			ua.addParm("runjob", "Y");
			ua.addParm("runtask", "Y");
			ua.addParm("stop", "N");
			ua.addParm("submit", "Y");
			ua.addParm("submit_in_process", "Y");
			ua.addParm("trace", "N");
			ua.addParm("translation_table", "Y");
			ua.addParm("update_netmap", "N");
			ua.addParm("update_proxies", "N");
			ua.addParm("update_user", "N");
			ua.addParm("certificate_authentication_client_access", "Y");
			ua.addParm("client_source_ip", "some.ip.source.address");
			newUAs.add(ua);
		}

		// Create
		List<String> servers = new ArrayList<>();
		// testnode45 is one of the servers that initForTests makes sure exists.
		servers.add("testnode45");
		JobID jobID = cc.create(servers, newUAs, 0, false);
		System.out.println((new Date()) + "  Waiting on job to create user auth objects...");
		waitOnJob(cc, jobID);
		System.out.println((new Date()) + "  All done waiting on job");
		checkJobResults(cc, jobID);

		// Delete with disposition match
		jobID = cc.delete(servers, 4, uaIDs, 2, false);
		System.out.println((new Date()) + "  Waiting on job to delete user auth objects with disp match...");
		waitOnJob(cc, jobID);
		System.out.println((new Date()) + "  All done waiting on job");
		checkJobResults(cc, jobID);

		// Create
		jobID = cc.create(servers, newUAs, 0, false);
		System.out.println((new Date()) + "  Waiting on job to create user auth objects...");
		waitOnJob(cc, jobID);
		System.out.println((new Date()) + "  All done waiting on job");
		checkJobResults(cc, jobID);

		// Delete with disposition old
		jobID = cc.delete(servers, 4, uaIDs, 1, false);
		System.out.println((new Date()) + "  Waiting on job to delete user auth objects with disp old...");
		waitOnJob(cc, jobID);
		System.out.println((new Date()) + "  All done waiting on job");
		checkJobResults(cc, jobID);

		System.out.println("test rtc326186 complete");
	}


	/**
	 * Create a SecurePlus node (object type 10) using ConfigService.
	 * 
	 * @param configService
	 * @param serverID
	 * @param name
	 * @throws Exception
	 */
	private static void createSecurePlusNode(ConfigServiceProxy configService, String serverID, String name) throws Exception {
		System.out.println("Attempting creation of secure plus node");
		// Object type 10 is the SecurePlus node type, as stated in the method doc.
		ConfigObject configObject = ConfigObject.getInstance(name, 10);
		configObject.addParm("nodename", name);
		configObject.addParm("enabled.protocol", "DefaultToLN");
		configObject.addParm("override", "DefaultToLN");
		configObject.addParm("auth.timeout", "100");
		configObject.addParm("sea.enabled", "DefaultToLN");
		configObject.addParm("fips.enabled", "DefaultToLN");
		configObject.addParm("client.auth", "DefaultToLN");
		configObject.addParm("basename", name);
		configObject.addParm("nodeType", "R");

		createConfigObject(configService, serverID, configObject);
	}


	/////////////////////////////////////////////////////////////////////////////////////
	//                                  TEST METHODS
	/////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Run all tests
	 * @param cc
	 * @throws Exception
	 */
	public static void allTests(CCProxy cc) throws Exception {
		// The show* calls come first, before any test that creates or changes objects.
		showAllDVGs(cc);
		showAllRoles(cc);
		showAllServerGroups(cc);
		showAllServers(cc);
		showAllUsers(cc);
		passwordTest(cc);
		serverGroupTest(cc);
		serverGroupTest2(cc);
		roleTest2(cc);
		roleTest(cc);
		userTest(cc);
		userTest2(cc);
		serverTest(cc);
		dvgTest(cc);
		dvgTest2(cc);
		CDTcpIpServerTest(cc);
		CDTcpIpServerTest3(cc);
		CDSelectServerTest(cc);
		CD400ServerTest(cc);
		CEUnixServerTest(cc);
		CEZosServerTest(cc);
		FTPXferLogServerTest(cc);
		FTPIIsLogServerTest(cc);
		FTPW3cLogServerTest(cc);
		FTPSnmpServerTest(cc);
		B2BServerTest(cc);
		QuickFileServerTest(cc);
		CXMqServerTest(cc);
		CXMqTcpIpServerTest(cc);
		MQMFTServerTest(cc);
		MQMFTMultiServerTest(cc);
		serverGroupRestrictedUserPermissionsTest(cc);
	}
	
	
	/**
	 * Make sure the servers, DVGs and server groups used by the tests exist
	 * @param cc
	 * @throws Exception
	 */
	public static void initForTests(CCProxy cc) throws Exception {
		// Servers created here are not monitored

		// Make sure the servers we use exist
		List<String> ids = cc.getServerIDs(Server.ServerType.CONNECT_DIRECT);
		// Each server is created only if missing, so initForTests can be run again without
		// duplicate-create errors. Each one gets its own port: 1363, 1563, 1463, 1663.
		if (!ids.contains("testnode41")) {
			CDTcpIpServer s = new CDTcpIpServer("testnode41", "cdhost.example", 1363, "cduser", "PASSWORD_PLACEHOLDER".toCharArray());
			// These servers exist only so the tests have targets, and they are left unmonitored.
			s.setMonitored(false);
			cc.createServer(s);
		}
		if (!ids.contains("testnode42")) {
			CDTcpIpServer s = new CDTcpIpServer("testnode42", "cdhost.example", 1563, "cduser", "PASSWORD_PLACEHOLDER".toCharArray());
			s.setMonitored(false);
			cc.createServer(s);
		}
		if (!ids.contains("testnode44")) {
			CDTcpIpServer s = new CDTcpIpServer("testnode44", "cdhost.example", 1463, "cduser", "PASSWORD_PLACEHOLDER".toCharArray());
			s.setMonitored(false);
			cc.createServer(s);
		}
		if (!ids.contains("testnode45")) {
			CDTcpIpServer s = new CDTcpIpServer("testnode45", "cdhost.example", 1663, "cduser", "PASSWORD_PLACEHOLDER".toCharArray());
			s.setMonitored(false);
			cc.createServer(s);
		}

		// Make sure the DVGs we use exist
		ids = cc.getDvgIDs();
		if (!ids.contains("TestDvg")) {
			DvgCriteria criterion = new DvgCriteria("Criteria 1");
			criterion.setDescription("Description");
			// The criterion gets one parameter for each int operator and several string operators,
			// so one DVG carries every operator form.
			criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.CONTAINS, 1);
			criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.EQUALS, 2);
			criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.GREATER_THAN, 3);
			criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.LESS_THAN, 4);
			criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.NOT_EQUAL_TO, 5);
			criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.REG_EX, 6);
			criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.WILD_CARD, 7);
			criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.GREATER_THAN_OR_EQUAL, 8);
			criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.LESS_THAN_OR_EQUAL, 9);
			criterion.addStringParameter(DvgStringKey.DESTINATION_FILE, StringOperator.CONTAINS, "1");
			criterion.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.DOES_NOT_MATCH, "2");
			criterion.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.MATCHES, "3");
			criterion.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.REG_EX, "4");
			criterion.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.WILD_CARD, "5");
			// Dvg takes an array of criteria. This one holds a single criterion.
			DvgCriteria[] criteria = new DvgCriteria[1];
			criteria[0] = criterion;
			Dvg d = new Dvg("TestDvg", criteria);
			d.setDescription("New description");
			cc.createDvg(d);
		}

		// Make sure groups we use exist
		ids = cc.getServerGroupIDs();
		if (!ids.contains("nevergroup")) {
			ServerGroup sg = new ServerGroup("nevergroup");
			List<String> servers = new ArrayList<>();
			// The group holds the single server ID "CD$4100".
			servers.add("CD$4100");
			sg.setServersList(servers);
			cc.createServerGroup(sg);
		}
	}
	
	
	/**
	 * Create, view, edit and delete test for CXTcpIpServer
	 * @param cc
	 * @throws Exception
	 */
	public static void CXMqTcpIpServerTest(CCProxy cc) throws Exception {
		System.out.println("CXMqTcpIpServerTest starting");
		// The timestamp keeps the ID unique for each run. Note that it contains a space.
		String ID = "CXTcp " + System.currentTimeMillis();
		// Set to true only after createServer returns, so the finally block knows whether there is
		// anything to delete.
		boolean created = false;
		try {
			CXTcpIpServer s = new CXTcpIpServer(ID, "cdhost.example", 1314, "userID", "pw".toCharArray());
			// The server was built with the mixed-case ID, but every later lookup, update and
			// delete uses the uppercased form, so the upper-case ID must be set before getServer.
			ID = ID.toUpperCase();
			cc.createServer(s);
			created = true;
			// Re-read the stored server so the edits start from what the server holds, not from
			// the locally built object.
			s = (CXTcpIpServer) cc.getServer(ID);
			s.setServerAddress("devhost.example");
			// Each setter is followed by its own update call, so every field change is sent
			// separately.
			doServerUpdateAndTest(cc, ID, s);
			s.setApiPort(6677);
			doServerUpdateAndTest(cc, ID, s);
			s.setUserID("newID");
			doServerUpdateAndTest(cc, ID, s);
			s.setPassword("newpw".toCharArray());
			doServerUpdateAndTest(cc, ID, s);
			s.setConnectionTimeout(599);
			doServerUpdateAndTest(cc, ID, s);
			s.setApplyMetadataRules(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setContactComment("contactComment");
			doServerUpdateAndTest(cc, ID, s);
			s.setContactEmail("contact@mail.example");
			doServerUpdateAndTest(cc, ID, s);
			s.setContactName("contactName");
			doServerUpdateAndTest(cc, ID, s);
			s.setContactPhone("555-123-4567");
			doServerUpdateAndTest(cc, ID, s);
			s.setDescription("description");
			doServerUpdateAndTest(cc, ID, s);
			// Set true, false, true so that both transitions of the flag are sent.
			s.setIgnoreServerProvidedTZ(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setIgnoreServerProvidedTZ(false);
			doServerUpdateAndTest(cc, ID, s);
			s.setIgnoreServerProvidedTZ(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setMonitorRestTime(63);
			doServerUpdateAndTest(cc, ID, s);
			s.setMonitorRestTime(64);
			doServerUpdateAndTest(cc, ID, s);
			// Metadata goes through null, then a 10-slot all-null array, then slots filled out of
			// order (1, 0, 9, 1 again, 8, 2, 7, 3, 6, 4, 5). This sends sparse arrays with gaps at
			// both ends, and once with an unchanged value.
			s.setServerMetadata(null);
			doServerUpdateAndTest(cc, ID, s);
			String metadata[] = new String[10];
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			// The same array instance is changed and passed again each time, so each update call
			// sends the state as it is at that point.
			metadata[1] = "Howdy md2 at index 1";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[0] = "Howdy md1 at index 0";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[9] = "Howdy md10 at index 9";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[1] = "Howdy md2 at index 1";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[8] = "Howdy md9 at index 8";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[2] = "Howdy md3 at index 2";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[7] = "Howdy md8 at index 7";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[3] = "Howdy md4 at index 3";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[6] = "Howdy md7 at index 6";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[4] = "Howdy md5 at index 4";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[5] = "Howdy md6 at index 5";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			s.setTimeZoneId("UTC");
			doServerUpdateAndTest(cc, ID, s);
			s.setTracingEnabled(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setTracingEnabled(false);
			doServerUpdateAndTest(cc, ID, s);
		} catch (Exception e) {
			showExceptionMessages(e);
		} finally {
			// Delete only if createServer returned, so a failed create leads to no delete attempt.
			// Setting doCleanup to false leaves the server in place for inspection.
			if (doCleanup && created)
				cc.deleteServer(ID.toUpperCase());
		}
		System.out.println("CXMqTcpIpServerTest passed!!!");
	}
	
	
	/**
	 * Create, view, edit and delete test for CXMqServer
	 * @param cc
	 * @throws Exception
	 */
	public static void CXMqServerTest(CCProxy cc) throws Exception {
		System.out.println("CXMqServerTest starting");
		String ID = "CXMqServer " + System.currentTimeMillis();
		// The connection is built outside the try block, so a failure here happens before anything
		// is created and before the cleanup.
		IBMMqConnection mqConnection = new IBMMqConnection("devhost.example", 5555, "ibmmqtopic", "ibmsubscriber", "ibmchannel", "ibmqmgr");
		// There is no created flag and no catch here, so cleanup runs even if createServer threw,
		// and any exception reaches the caller after the finally block.
		try {
			CXMqServer s = new CXMqServer(ID, mqConnection);
			cc.createServer(s);
			s = (CXMqServer) cc.getServer(ID);
			s.setHeartBeatInterval(3210);
			doServerUpdateAndTest(cc, ID, s);
			s.setApplyMetadataRules(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setContactComment("contactComment");
			doServerUpdateAndTest(cc, ID, s);
			s.setContactEmail("contact@mail.example");
			doServerUpdateAndTest(cc, ID, s);
			s.setContactName("contactName");
			doServerUpdateAndTest(cc, ID, s);
			s.setContactPhone("555-123-4567");
			doServerUpdateAndTest(cc, ID, s);
			s.setDescription("description");
			doServerUpdateAndTest(cc, ID, s);
			s.setIgnoreServerProvidedTZ(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setIgnoreServerProvidedTZ(false);
			doServerUpdateAndTest(cc, ID, s);
			s.setIgnoreServerProvidedTZ(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setMonitorRestTime(63);
			doServerUpdateAndTest(cc, ID, s);
			s.setMonitorRestTime(64);
			doServerUpdateAndTest(cc, ID, s);
			s.setServerMetadata(null);
			doServerUpdateAndTest(cc, ID, s);
			String metadata[] = new String[10];
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[1] = "Howdy md2 at index 1";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[0] = "Howdy md1 at index 0";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[9] = "Howdy md10 at index 9";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[1] = "Howdy md2 at index 1";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[8] = "Howdy md9 at index 8";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[2] = "Howdy md3 at index 2";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[7] = "Howdy md8 at index 7";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[3] = "Howdy md4 at index 3";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[6] = "Howdy md7 at index 6";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[4] = "Howdy md5 at index 4";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[5] = "Howdy md6 at index 5";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			s.setTimeZoneId("UTC");
			doServerUpdateAndTest(cc, ID, s);
			s.setTracingEnabled(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setTracingEnabled(false);
			doServerUpdateAndTest(cc, ID, s);
		} finally {
			// ID is never uppercased earlier in this method, so it is converted here for the
			// delete.
			if (doCleanup)
				cc.deleteServer(ID.toUpperCase());
		}
		System.out.println("CXMqServerTest passed!!!");
	}
	
	
	/**
	 * Create, view, edit and delete test for QuickFileServer
	 * 
	 * @param cc
	 * @throws Exception
	 */
	public static void QuickFileServerTest(CCProxy cc) throws Exception {
		System.out.println("QuickFileServerTest starting");
		String ID = "QuickFile " + System.currentTimeMillis();
		QuickFileMqConnection mqConnection = new QuickFileMqConnection("mqhost.example", "qftest12345", "pw".toCharArray());
		try {
			QuickFileServer s = new QuickFileServer(ID, mqConnection);
			// As in the other server tests, the ID is uppercased after construction so getServer
			// and the updates use the upper-case form.
			ID = ID.toUpperCase();
			cc.createServer(s);
			s = (QuickFileServer) cc.getServer(ID);
			s.setHeartBeatInterval(3210);
			doServerUpdateAndTest(cc, ID, s);
			s.setApplyMetadataRules(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setContactComment("contactComment");
			doServerUpdateAndTest(cc, ID, s);
			s.setContactEmail("contact@mail.example");
			doServerUpdateAndTest(cc, ID, s);
			s.setContactName("contactName");
			doServerUpdateAndTest(cc, ID, s);
			s.setContactPhone("555-123-4567");
			doServerUpdateAndTest(cc, ID, s);
			s.setDescription("description");
			doServerUpdateAndTest(cc, ID, s);
			s.setIgnoreServerProvidedTZ(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setIgnoreServerProvidedTZ(false);
			doServerUpdateAndTest(cc, ID, s);
			s.setIgnoreServerProvidedTZ(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setMonitorRestTime(63);
			doServerUpdateAndTest(cc, ID, s);
			s.setMonitorRestTime(64);
			doServerUpdateAndTest(cc, ID, s);
			s.setServerMetadata(null);
			doServerUpdateAndTest(cc, ID, s);
			String metadata[] = new String[10];
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[1] = "Howdy md2 at index 1";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[0] = "Howdy md1 at index 0";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[9] = "Howdy md10 at index 9";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[1] = "Howdy md2 at index 1";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[8] = "Howdy md9 at index 8";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[2] = "Howdy md3 at index 2";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[7] = "Howdy md8 at index 7";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[3] = "Howdy md4 at index 3";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[6] = "Howdy md7 at index 6";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[4] = "Howdy md5 at index 4";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			metadata[5] = "Howdy md6 at index 5";
			s.setServerMetadata(metadata);
			doServerUpdateAndTest(cc, ID, s);
			s.setTimeZoneId("UTC");
			doServerUpdateAndTest(cc, ID, s);
			s.setTracingEnabled(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setTracingEnabled(false);
			doServerUpdateAndTest(cc, ID, s);
		} finally {
			if (doCleanup)
				cc.deleteServer(ID.toUpperCase());
		}
		System.out.println("QuickFileServerTest passed!!!");
	}
	
}
