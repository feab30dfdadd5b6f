package com.obbenor.scc.sdk;
import com.obbenor.scc.agent.services.node.gis.ProcessDataInfo;
import com.obbenor.scc.sdk.ccapi.B2BConnection;
import com.obbenor.scc.sdk.ccapi.B2BMonitoredQueueInfo;
import com.obbenor.scc.sdk.ccapi.B2BServer;
import com.obbenor.scc.sdk.ccapi.CD400Server;
import com.obbenor.scc.sdk.ccapi.CDMonitoredQueueInfo;
import com.obbenor.scc.sdk.ccapi.CDSelectServer;
import com.obbenor.scc.sdk.ccapi.CDTcpIpServer;
import com.obbenor.scc.sdk.ccapi.CEUnixServer;
import com.obbenor.scc.sdk.ccapi.CEZosServer;
import com.obbenor.scc.sdk.ccapi.FTPLogServer;
import com.obbenor.scc.sdk.ccapi.FTPSnmpServer;
import com.obbenor.scc.sdk.ccapi.FTPXferLogServer;
import com.obbenor.scc.sdk.ccapi.IntOperator;
import com.obbenor.scc.sdk.ccapi.MetadataRule;
import com.obbenor.scc.sdk.ccapi.MetadataRuleCriteria;
import com.obbenor.scc.sdk.ccapi.MetadataRuleIntKey;
import com.obbenor.scc.sdk.ccapi.MetadataRuleStringKey;
import com.obbenor.scc.sdk.ccapi.Role;
import com.obbenor.scc.sdk.ccapi.StringOperator;
import java.util.ArrayList;
import java.util.List;

/**
 * Manual checks for the ccapi classes. Each equality test builds two objects from the same literal
 * values and prints "they match" only when equals returns true, so a value set on just one side
 * prints "they don't match".
 */
public class CCAPIDaleTest {



	/**
	 * Builds a rule with every IntOperator and StringOperator and prints it. Nothing is sent to a
	 * server, so the rule is never checked by anything beyond its own classes.
	 */
	public static void createMetadataRuleTest() throws Exception {

		// create a metadata rule and test all different operators
		String id = "New" + System.currentTimeMillis();
		MetadataRuleCriteria criterion = new MetadataRuleCriteria();
		// All nine int parameters use SERVER_TYPE with distinct values 1 to 9. This keeps each
		// operator's entry apart if the criteria print or key their parameters by value.
		criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.CONTAINS, 1);
		criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.EQUALS, 2);
		criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.GREATER_THAN, 3);
		criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.LESS_THAN, 4);
		criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.NOT_EQUAL_TO, 5);
		criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.REG_EX, 6);
		criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.WILD_CARD, 7);
		criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.GREATER_THAN_OR_EQUAL, 8);
		criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.LESS_THAN_OR_EQUAL, 9);

		// Only CONTAINS uses DESTINATION_FILE. The other string operators all share SOURCE_FILE,
		// each with its own value.
		criterion.addStringParameter(MetadataRuleStringKey.DESTINATION_FILE, StringOperator.CONTAINS, "1");
		criterion.addStringParameter(MetadataRuleStringKey.SOURCE_FILE, StringOperator.DOES_NOT_MATCH, "2");
		criterion.addStringParameter(MetadataRuleStringKey.SOURCE_FILE, StringOperator.MATCHES, "3");
		criterion.addStringParameter(MetadataRuleStringKey.SOURCE_FILE, StringOperator.REG_EX, "4");
		criterion.addStringParameter(MetadataRuleStringKey.SOURCE_FILE, StringOperator.WILD_CARD, "5");

		// The rule is built with the mixed-case id. The lowercasing below happens afterwards, so
		// it does not change the id the rule holds.
		MetadataRule mdrule = new MetadataRule(id,criterion,"action identifier");
		id = id.toLowerCase();
		mdrule.setDescription("New description");

		showMetadataRule(mdrule);

	}


	/**
	 * Every setter is called with the same value on both servers, so the printed result shows what
	 * equals compares across these fields.
	 */
	public static void cdTcpServerEqualityTest() {
		// Each server gets its own char array from toCharArray, so a match cannot come from both
		// sharing one password array.
		CDTcpIpServer s1 = new CDTcpIpServer("iD1", "serverAdd", 3, "userid1", "pasword".toCharArray());
		CDTcpIpServer s2 = new CDTcpIpServer("iD1", "serverAdd", 3, "userid1", "pasword".toCharArray());

		/**** Common to all servers (APIServer)  ****/
		s1.setApplyMetadataRules(true);
		s2.setApplyMetadataRules(true);
		s1.setCertificateExpiry(null);
		s2.setCertificateExpiry(null);
		s1.setConnectionTimeout(4);
		s2.setConnectionTimeout(4);
		s1.setContactComment("contact comment");
		s2.setContactComment("contact comment");
		s1.setContactEmail("cemail@com");
		s2.setContactEmail("cemail@com");
		s1.setContactName("cname");
		s2.setContactName("cname");
		s1.setContactPhone("cphone");
		s2.setContactPhone("cphone");
		s1.setDescription("descr");
		s2.setDescription("descr");
		s1.setIgnoreServerProvidedTZ(true);
		s2.setIgnoreServerProvidedTZ(true);
		s1.setLicenseEnabled(true);
		s2.setLicenseEnabled(true);
		s1.setManaged(false);
		s2.setManaged(false);
		s1.setMaxFileAgentActivityToCache(13);
		s2.setMaxFileAgentActivityToCache(13);
		s1.setMinVersionAge(15);
		s2.setMinVersionAge(15);
		s1.setMonitorAssociatedFileAgents(false);
		s2.setMonitorAssociatedFileAgents(false);
		s1.setMonitored(false);
		s2.setMonitored(false);
		// The lists are filled only after they are handed to the setters. The queue entries
		// therefore reach the servers only if the setter keeps the list it was given.
		List<CDMonitoredQueueInfo> mqiList1 = new ArrayList<CDMonitoredQueueInfo>();
		s1.setMonitoredQueueInfo(mqiList1);
		List<CDMonitoredQueueInfo> mqiList2 = new ArrayList<CDMonitoredQueueInfo>();
		s2.setMonitoredQueueInfo(mqiList2);
		// These are distinct but equal-valued instances. A match needs CDMonitoredQueueInfo
		// equality by value, not by identity.
		CDMonitoredQueueInfo mqi1 = new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD,4,false);
		CDMonitoredQueueInfo mqi2 = new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD,4,false);
		mqiList1.add(mqi1);
		mqiList2.add(mqi2);
		mqiList1.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD,3,true));
		mqiList2.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD,3,true));
		s1.setMonitorRestTime(4);
		s2.setMonitorRestTime(4);
		s1.setProtocol(CDTcpIpServer.Protocol.SSL);
		s2.setProtocol(CDTcpIpServer.Protocol.SSL);
		// Java arrays compare by identity, so these separate arrays match only if the server
		// compares their contents.
		s1.setServerMetadata(new String[]{"x","y"});
		s2.setServerMetadata(new String[]{"x","y"});
		s1.setSkipProcessStepInfo(true);
		s2.setSkipProcessStepInfo(true);
		s1.setSourcePort("0-1");
		s2.setSourcePort("0-1");
		s1.setSynchObjectTime("00:12");
		s2.setSynchObjectTime("00:12");
		s1.setTimeZoneId("id");
		s2.setTimeZoneId("id");
		s1.setTracingEnabled(true);
		s2.setTracingEnabled(true);
		s1.setVersionCount(1);
		s2.setVersionCount(1);


		if(s1.equals(s2)) {

			System.out.println("they match");

		} else {
			System.out.println("they don't match");
		}


	}

	/**
	 * The address passed to the constructor is replaced by "other" below. Equality therefore sees
	 * only the later value.
	 */
	public static void cdSelectEqualityTest() {
		CDSelectServer s1 = new CDSelectServer("iD1", "serverAdd", 1234);
		CDSelectServer s2 = new CDSelectServer("iD1", "serverAdd", 1234);

		/**** Others ****/
		s1.setServerAddress("other");
		s2.setServerAddress("other");
		s1.setSnmpListenerAddress("snmplisteneraddr");
		s2.setSnmpListenerAddress("snmplisteneraddr");
		s1.setSnmpListenerPort(777);
		s2.setSnmpListenerPort(777);
		s1.setHeartBeatInterval(99);
		s2.setHeartBeatInterval(99);
		s1.setIgnoreServerProvidedTZ(true);
		s2.setIgnoreServerProvidedTZ(true);

		if(s1.equals(s2)) {

			System.out.println("they match");

		} else {
			System.out.println("they don't match");
		}
	}


	/**
	 * The library name given to the constructor is replaced by "libname2" on both servers before
	 * the comparison.
	 */
	public static void cd400EqualityTest() {
		CD400Server s1 = new CD400Server("iD1", "serveraddr", "libname", "userid", "pw".toCharArray());
		CD400Server s2 = new CD400Server("iD1", "serveraddr", "libname", "userid", "pw".toCharArray());

		s1.setOs400Library("libname2");
		s2.setOs400Library("libname2");
		if(s1.equals(s2)) {

			System.out.println("they match");

		} else {
			System.out.println("they don't match");
		}

	}


	/**
	 * The constructor address is replaced by "sadr1". The other setters add values the constructor
	 * does not take.
	 */
	public static void ceZosEqualityTest() {

		System.out.println("Running the ceZosEqualityTest...");

		CEZosServer s1 = new CEZosServer("iD1", "serveraddr", 32000);
		CEZosServer s2 = new CEZosServer("iD1", "serveraddr", 32000);

		/**** Others ****/
		s1.setServerAddress("sadr1");
		s2.setServerAddress("sadr1");
		s1.setSnmpListenerAddress("snmpla");
		s2.setSnmpListenerAddress("snmpla");
		s1.setSnmpListenerPort(6666);
		s2.setSnmpListenerPort(6666);
		s1.setHeartBeatInterval(1234);
		s2.setHeartBeatInterval(1234);
		s1.setIgnoreServerProvidedTZ(true);
		s2.setIgnoreServerProvidedTZ(true);
		s1.setLicenseExpiryWarning(5555);
		s2.setLicenseExpiryWarning(5555);

		if(s1.equals(s2)) {

			System.out.println("they match");

		} else {
			System.out.println("they don't match");
		}


	}


	public static void b2bServerEqualityTest() {

		System.out.println("Running the b2bServerEqualityTest...");

		// The two connections share an address and differ only in their ports.
		B2BConnection b2bConn1 = new B2BConnection("wsaddr", 1111, 11110);
		B2BConnection b2bConn2 = new B2BConnection("wsaddr", 2222, 22220);
		// Both lists hold the same two connection instances, so the lists are equal even if
		// B2BConnection compares by identity.
		List<B2BConnection> b2bConnList1 = new ArrayList<B2BConnection>();
		b2bConnList1.add(b2bConn1);
		b2bConnList1.add(b2bConn2);
		List<B2BConnection> b2bConnList2 = new ArrayList<B2BConnection>();
		b2bConnList2.add(b2bConn1);
		b2bConnList2.add(b2bConn2);
		B2BServer s1 = new B2BServer("iD1", b2bConnList1, "uid", "pw".toCharArray());
		B2BServer s2 = new B2BServer("iD1", b2bConnList2, "uid", "pw".toCharArray());

		/**** Others ****/
		List<B2BServer.MonitoredProtocol> mps1 = new ArrayList<B2BServer.MonitoredProtocol>();
		mps1.add(B2BServer.MonitoredProtocol.AS2);
		mps1.add(B2BServer.MonitoredProtocol.CONNECT_DIRECT);
		List<B2BServer.MonitoredProtocol> mps2 = new ArrayList<B2BServer.MonitoredProtocol>();
		mps2.add(B2BServer.MonitoredProtocol.AS2);
		mps2.add(B2BServer.MonitoredProtocol.CONNECT_DIRECT);
		s1.setMonitoredProtocols(mps1);
		s2.setMonitoredProtocols(mps2);
		s1.setMonitorBPs(true);
		s2.setMonitorBPs(true);
		s1.setMonitorFileGateway(true);
		s2.setMonitorFileGateway(true);
		s1.setProtocol(B2BServer.Protocol.HTTPS);
		s2.setProtocol(B2BServer.Protocol.HTTPS);

		// The same exclusion list instance goes to both servers, so this field cannot cause a
		// mismatch.
		List<String> exclusionList = new ArrayList<String>();
		exclusionList.add("xyzzy");
		s1.setExcludedBPs(exclusionList);
		s2.setExcludedBPs(exclusionList);
		// ProcessDataInfo entries are separate instances per server, so a match needs value
		// equality for them.
		List<ProcessDataInfo> pdl1 = new ArrayList<ProcessDataInfo>();
		pdl1.add(new ProcessDataInfo("bpname1","datapath1"));
		pdl1.add(new ProcessDataInfo("bpname2","datapath2"));
		s1.setProcessDataInfoList(pdl1);
		List<ProcessDataInfo> pdl2 = new ArrayList<ProcessDataInfo>();
		pdl2.add(new ProcessDataInfo("bpname1","datapath1"));
		pdl2.add(new ProcessDataInfo("bpname2","datapath2"));
		s2.setProcessDataInfoList(pdl2);
		s1.setMonitorRestTime(12345);
		s2.setMonitorRestTime(12345);
		s1.setBatchEventQueueDepth(356);
		s2.setBatchEventQueueDepth(356);
		s1.setUserID("myid");
		s2.setUserID("myid");
		s1.setPassword("pppppp".toCharArray());
		s2.setPassword("pppppp".toCharArray());

		List<B2BMonitoredQueueInfo> mqis1 = new ArrayList<B2BMonitoredQueueInfo>();
		List<B2BMonitoredQueueInfo> mqis2 = new ArrayList<B2BMonitoredQueueInfo>();
		// Two Q0 entries with 77 differ only in their flag. A match needs equality and any
		// duplicate handling to keep both.
		mqis1.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q0,77,true));
		mqis1.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q0,77,false));
		mqis1.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q0,78,false));
		mqis1.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q2,28,true));

		mqis2.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q0,77,true));
		mqis2.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q0,77,false));
		mqis2.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q0,78,false));
		mqis2.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q2,28,true));
		s1.setMonitoredQueueInfo(mqis1);
		s2.setMonitoredQueueInfo(mqis2);
		s1.setSkipProcessStepInfo(true);
		s2.setSkipProcessStepInfo(true);
		s1.setIgnoreServerProvidedTZ(true);
		s2.setIgnoreServerProvidedTZ(true);
		s1.setConnectionTimeout(99998);
		s2.setConnectionTimeout(99998);
		s1.setLicenseExpiryWarning(987);
		s2.setLicenseExpiryWarning(987);

		if(s1.equals(s2)) {

			System.out.println("they match");

		} else {
			System.out.println("they don't match");
		}


	}




	public static void ftpSnmpEqualityTest() {
		System.out.println("Running the ftpSnmpEqualityTest...");
		FTPSnmpServer s1 = new FTPSnmpServer("iD1", "La", 666, 777);
		FTPSnmpServer s2 = new FTPSnmpServer("iD1", "La", 666, 777);

		/**** Others ****/
		s1.setServerAddress("sa1");
		s2.setServerAddress("sa1");
		s1.setApiPort(88);
		s2.setApiPort(88);
		s1.setSourcePort("1111-2222");
		s2.setSourcePort("1111-2222");
		s1.setSnmpListenerAddress("la1");
		s2.setSnmpListenerAddress("la1");
		s1.setIgnoreServerProvidedTZ(true);
		s2.setIgnoreServerProvidedTZ(true);
		s1.setMonitorRestTime(55);
		s2.setMonitorRestTime(55);
		s1.setConnectionTimeout(77);
		s2.setConnectionTimeout(77);

		if(s1.equals(s2)) {

			System.out.println("they match");

		} else {
			System.out.println("they don't match");
		}


	}


	/**
	 * Both servers are declared as FTPLogServer but built as FTPXferLogServer. equals is therefore
	 * chosen by the runtime type.
	 */
	public static void ftpXferLogEqualityTest() {

		System.out.println("Running the ftpLogEqualityTest...");

		FTPLogServer s1 = new FTPXferLogServer("iD1", "saddr", 1234, "agentaddr", 4321, "filename");
		FTPLogServer s2 = new FTPXferLogServer("iD1", "saddr", 1234, "agentaddr", 4321, "filename");

		/**** Others ****/
		s1.setServerAddress("saddr1");
		s2.setServerAddress("saddr1");
		s1.setApiPort(6666);
		s2.setApiPort(6666);
		s1.setAgentAddress("agaddr2");
		s2.setAgentAddress("agaddr2");
		s1.setAgentPort(7777);
		s2.setAgentPort(7777);
		s1.setLogFileNameOrDirectory("lfdir");
		s2.setLogFileNameOrDirectory("lfdir");
		s1.setMonitorRestTime(6);
		s2.setMonitorRestTime(6);
		s1.setConnectionTimeout(7);
		s2.setConnectionTimeout(7);
		s1.setSourcePort("1026-1028");
		s2.setSourcePort("1026-1028");

		if(s1.equals(s2)) {

			System.out.println("they match");

		} else {
			System.out.println("they don't match");
		}

	}

	public static void ceUnixEqualityTest() {


		System.out.println("Running ceUnixEqualityTest test...");

		CEUnixServer s1 = new CEUnixServer("iD1", "serveraddr", 1234, "userID","pw".toCharArray());
		CEUnixServer s2 = new CEUnixServer("iD1", "serveraddr", 1234, "userID","pw".toCharArray());


		/**** Others ****/
		s1.setServerAddress("otheraddr");
		s2.setServerAddress("otheraddr");
		s1.setApiPort(2222);
		s2.setApiPort(2222);
		s1.setSourcePort("1025-2025");
		s2.setSourcePort("1025-2025");
		// One account list instance is shared by both servers, just as the exclusion list is
		// shared in the B2B test.
		List<String> accountList = new ArrayList<String>();
		accountList.add("a");
		accountList.add("b");
		s1.setAccountList(accountList);
		s2.setAccountList(accountList);

		s1.setUserID("uid");
		s2.setUserID("uid");
		s1.setPassword("ppppw".toCharArray());
		s2.setPassword("ppppw".toCharArray());
		s1.setMonitorRestTime(12345);
		s2.setMonitorRestTime(12345);
		s1.setLicenseExpiryWarning(66);
		s2.setLicenseExpiryWarning(66);

		if(s1.equals(s2)) {

			System.out.println("they match");

		} else {
			System.out.println("they don't match");
		}


	}



	/**
	 * Creates a role on the server behind cc. Failures from createRole or getRole propagate to the
	 * caller.
	 */
	public static void createRoleTest(CCProxy cc) throws Exception {
		// The timestamp suffix gives each run a new role id.
		String roleID = "New" + System.currentTimeMillis();
		Role r = new Role(roleID);
		// The lowercasing happens after the Role is built. The role is created under the
		// mixed-case id, and getRole is asked for the lower-case form.
		roleID = roleID.toLowerCase();
		r.setServersAndServerGroups(Role.NoneViewManagePermission.MANAGE);
		r.setDataVisibilityGroups(Role.NoneViewManagePermission.MANAGE);
		List<String> serverGroupsList = new ArrayList<String>();
		serverGroupsList.add("nevergroup");
		r.setServerGroupsList(serverGroupsList);

		showRole(r);

		// The role is created with MANAGE on both permission settings and with the single group
		// "nevergroup".
		cc.createRole(r);

		cc.getRole(roleID);

		showRole(r);


	}


	/**
	 * Builds two CD TCP/IP servers with identical settings and passes only s1 to createServer. The
	 * fixed id "iD1" is reused on every run.
	 */
	public static void createServerTest(CCProxy cc) throws Exception {

		CDTcpIpServer s1 = new CDTcpIpServer("iD1", "serverAdd", 3, "userid1", "pasword".toCharArray());
		CDTcpIpServer s2 = new CDTcpIpServer("iD1", "serverAdd", 3, "userid1", "pasword".toCharArray());

		/**** Common to all servers (APIServer)  ****/
		s1.setApplyMetadataRules(true);
		s2.setApplyMetadataRules(true);
		s1.setCertificateExpiry(null);
		s2.setCertificateExpiry(null);
		s1.setConnectionTimeout(4);
		s2.setConnectionTimeout(4);
		s1.setContactComment("contact comment");
		s2.setContactComment("contact comment");
		s1.setContactEmail("cemail@com");
		s2.setContactEmail("cemail@com");
		s1.setContactName("cname");
		s2.setContactName("cname");
		s1.setContactPhone("cphone");
		s2.setContactPhone("cphone");
		s1.setDescription("descr");
		s2.setDescription("descr");
		s1.setIgnoreServerProvidedTZ(true);
		s2.setIgnoreServerProvidedTZ(true);
		s1.setLicenseEnabled(true);
		s2.setLicenseEnabled(true);
		s1.setManaged(false);
		s2.setManaged(false);
		s1.setMaxFileAgentActivityToCache(13);
		s2.setMaxFileAgentActivityToCache(13);
		s1.setMinVersionAge(15);
		s2.setMinVersionAge(15);
		s1.setMonitorAssociatedFileAgents(false);
		s2.setMonitorAssociatedFileAgents(false);
		s1.setMonitored(false);
		s2.setMonitored(false);
		List<CDMonitoredQueueInfo> mqiList1 = new ArrayList<CDMonitoredQueueInfo>();
		s1.setMonitoredQueueInfo(mqiList1);
		List<CDMonitoredQueueInfo> mqiList2 = new ArrayList<CDMonitoredQueueInfo>();
		s2.setMonitoredQueueInfo(mqiList2);
		CDMonitoredQueueInfo mqi1 = new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD,4,false);
		CDMonitoredQueueInfo mqi2 = new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD,4,false);
		mqiList1.add(mqi1);
		mqiList2.add(mqi2);
		mqiList1.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD,3,true));
		mqiList2.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD,3,true));
		s1.setMonitorRestTime(4);
		s2.setMonitorRestTime(4);
		s1.setProtocol(CDTcpIpServer.Protocol.SSL);
		s2.setProtocol(CDTcpIpServer.Protocol.SSL);
		s1.setServerMetadata(new String[]{"x","y"});
		s2.setServerMetadata(new String[]{"x","y"});
		s1.setSkipProcessStepInfo(true);
		s2.setSkipProcessStepInfo(true);
		s1.setSynchObjectTime("00:12");
		s2.setSynchObjectTime("00:12");
		s1.setTimeZoneId("id");
		s2.setTimeZoneId("id");
		s1.setTracingEnabled(true);
		s2.setTracingEnabled(true);
		s1.setVersionCount(1);
		s2.setVersionCount(1);

		cc.createServer(s1);

	}



}
