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
 * Static sample methods. Each equality test builds two servers from the same arguments and setters
 * and prints whether equals reports a match. The create tests need a CCProxy and send their
 * objects through it.
 */
public class CCAPISampleProgram {

    /**
     * Builds a metadata rule and only prints it. Nothing is sent to a server, since no proxy is
     * passed in.
     */
    public static void createMetadataRuleTest() throws Exception {

        // Give the new metadata rule a unique id, based on the current time.

        String id = "New" + System.currentTimeMillis();

        MetadataRuleCriteria criterion = new MetadataRuleCriteria();
        // Every call adds another entry under the same key, one per IntOperator. The values run
        // from 1 to 9 so each entry can be told apart when the rule is shown.
        criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.CONTAINS, 1);
        criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.EQUALS, 2);
        criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.GREATER_THAN, 3);
        criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.LESS_THAN, 4);
        criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.NOT_EQUAL_TO, 5);
        criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.REG_EX, 6);
        criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.WILD_CARD, 7);
        criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.GREATER_THAN_OR_EQUAL, 8);
        criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.LESS_THAN_OR_EQUAL, 9);

        // This adds one DESTINATION_FILE entry and four SOURCE_FILE entries, with values "1" to
        // "5", one per StringOperator used.
        criterion.addStringParameter(MetadataRuleStringKey.DESTINATION_FILE, StringOperator.CONTAINS, "1");
        criterion.addStringParameter(MetadataRuleStringKey.SOURCE_FILE, StringOperator.DOES_NOT_MATCH, "2");
        criterion.addStringParameter(MetadataRuleStringKey.SOURCE_FILE, StringOperator.MATCHES, "3");
        criterion.addStringParameter(MetadataRuleStringKey.SOURCE_FILE, StringOperator.REG_EX, "4");
        criterion.addStringParameter(MetadataRuleStringKey.SOURCE_FILE, StringOperator.WILD_CARD, "5");

        MetadataRule mdrule = new MetadataRule(id, criterion, "action identifier");

        // Strings are immutable, so this changes only the local variable. mdrule keeps the
        // mixed-case id it was built with, and id is not read again.
        id = id.toLowerCase();
        mdrule.setDescription("New description");

        showMetadataRule(mdrule);
    }


    // This method illustrates how to test the equality of two servers. It builds two CDTcpIpServer instances,
    // configures each server identically, and then tests for equality.

    public static void cdTcpServerEqualityTest() {
        // Each toCharArray call returns a new array, so s1 and s2 hold distinct password arrays
        // with equal contents. The servers match only if equals compares the characters rather
        // than the array references.
        CDTcpIpServer s1 = new CDTcpIpServer("iD1", "serverAdd", 3, "userid1", "pasword".toCharArray());
        CDTcpIpServer s2 = new CDTcpIpServer("iD1", "serverAdd", 3, "userid1", "pasword".toCharArray());
        s1.setApplyMetadataRules(true);
        s2.setApplyMetadataRules(true);
        // Both certificate expiries are null, so the comparison has to handle null on both sides.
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

        // create the monitored Q info lists
        List<CDMonitoredQueueInfo> mqiList1 = new ArrayList<CDMonitoredQueueInfo>();
        // Each list is handed to its server before it is filled. The entries added below reach the
        // equality check only if the setter keeps this list rather than a copy.
        s1.setMonitoredQueueInfo(mqiList1);
        List<CDMonitoredQueueInfo> mqiList2 = new ArrayList<CDMonitoredQueueInfo>();
        s2.setMonitoredQueueInfo(mqiList2);

        // add a new monitored q info to the two lists we just created
        CDMonitoredQueueInfo mqi1 = new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD, 4, false);
        CDMonitoredQueueInfo mqi2 = new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD, 4, false);
        mqiList1.add(mqi1);
        mqiList2.add(mqi2);

        mqiList1.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD, 3, true));
        mqiList2.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD, 3, true));

        s1.setMonitorRestTime(4);
        s2.setMonitorRestTime(4);
        s1.setProtocol(CDTcpIpServer.Protocol.SSL);
        s2.setProtocol(CDTcpIpServer.Protocol.SSL);
        // These are two separate arrays with the same elements. As with the passwords, a match
        // depends on equals comparing contents.
        s1.setServerMetadata(new String[]{"x", "y"});
        s2.setServerMetadata(new String[]{"x", "y"});
        s1.setSkipProcessStepInfo(true);
        s2.setSkipProcessStepInfo(true);
        // The source port is given as a "low-high" range string, here 0 to 1.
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

        // The result is only printed; neither outcome throws or returns a value.
        if (s1.equals(s2)) {
            System.out.println("they match");
        } else {
            System.out.println("they don't match");
        }
    }


    // This example cdSelectEqualityTest is about CDSelectServer, and illustrates a field-for-field equality test. It
    // creates two server instances, configures each of them identically, and then tests for equality.

    public static void cdSelectEqualityTest() {
        CDSelectServer s1 = new CDSelectServer("iD1", "serverAdd", 1234);
        CDSelectServer s2 = new CDSelectServer("iD1", "serverAdd", 1234);
        // This replaces the address passed to the constructor, on both servers, so the two stay
        // identical.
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
        if (s1.equals(s2))
            System.out.println("they match");
        else
            System.out.println("they don't match");
    }


    /**
    * This example cd400EqualityTest is about CD400Server, and illustrates a field-for-field equality test.
    *
    * It creates two server instances, configures each of them identically, and then tests for equality.
     */
    public static void cd400EqualityTest() {
        CD400Server s1 = new CD400Server("iD1", "serveraddr", "libname", "userid", "pw".toCharArray());
        CD400Server s2 = new CD400Server("iD1", "serveraddr", "libname", "userid", "pw".toCharArray());
        s1.setOs400Library("libname2");
        s2.setOs400Library("libname2");
        if (s1.equals(s2))
            System.out.println("they match");
        else
            System.out.println("they don't match");
    }


    // This example ceZosEqualityTest is about CEZosServer, and illustrates a field-for-field equality test. It creates
    // two server instances, configures each of them identically, and then tests for equality.

    public static void ceZosEqualityTest() {
        System.out.println("Running the ceZosEqualityTest...");
        CEZosServer s1 = new CEZosServer("iD1", "serveraddr", 32000);
        CEZosServer s2 = new CEZosServer("iD1", "serveraddr", 32000);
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
        if (s1.equals(s2))
            System.out.println("they match");
        else
            System.out.println("they don't match");
    }


    /**
     * This method illustrates b2bServerEqualityTest, a field-for-field equality test.
     * <p>
     * It creates two identical instances and compares them. Alternatively, see cdTcpServerEqualityTest.
     */
    public static void b2bServerEqualityTest() {
        System.out.println("Running the b2bServerEqualityTest...");

        // Both connections use the same address; only the port numbers differ, 1111/11110 against
        // 2222/22220.
        B2BConnection b2bConn1 = new B2BConnection("wsaddr", 1111, 11110);
        B2BConnection b2bConn2 = new B2BConnection("wsaddr", 2222, 22220);


        // Unlike the other lists here, both connection lists hold the same two B2BConnection
        // instances, in the same order.
        List<B2BConnection> b2bConnList1 = new ArrayList<B2BConnection>();
        b2bConnList1.add(b2bConn1);
        b2bConnList1.add(b2bConn2);
        List<B2BConnection> b2bConnList2 = new ArrayList<B2BConnection>();
        b2bConnList2.add(b2bConn1);
        b2bConnList2.add(b2bConn2);

        B2BServer s1 = new B2BServer("iD1", b2bConnList1, "uid", "pw".toCharArray());
        B2BServer s2 = new B2BServer("iD1", b2bConnList2, "uid", "pw".toCharArray());

        // These are separate lists holding the same enum constants in the same order.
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

        // One list object is given to both servers, so their excluded entries are equal by
        // reference as well as by value.
        List<String> exclusionList = new ArrayList<String>();
        exclusionList.add("xyzzy");
        s1.setExcludedBPs(exclusionList);
        s2.setExcludedBPs(exclusionList);

        // These are separate lists of new ProcessDataInfo objects with equal names and paths, in
        // the same order.
        List<ProcessDataInfo> pdl1 = new ArrayList<ProcessDataInfo>();
        pdl1.add(new ProcessDataInfo("bpname1", "datapath1"));
        pdl1.add(new ProcessDataInfo("bpname2", "datapath2"));
        s1.setProcessDataInfoList(pdl1);

        List<ProcessDataInfo> pdl2 = new ArrayList<ProcessDataInfo>();
        pdl2.add(new ProcessDataInfo("bpname1", "datapath1"));
        pdl2.add(new ProcessDataInfo("bpname2", "datapath2"));
        s2.setProcessDataInfoList(pdl2);

        s1.setMonitorRestTime(12345);
        s2.setMonitorRestTime(12345);
        s1.setBatchEventQueueDepth(356);
        s2.setBatchEventQueueDepth(356);
        s1.setUserID("myid");
        s2.setUserID("myid");
        // This replaces the password passed to the constructor. Each call builds its own array, as
        // in cdTcpServerEqualityTest.
        s1.setPassword("pppppp".toCharArray());
        s2.setPassword("pppppp".toCharArray());

        List<B2BMonitoredQueueInfo> mqis1 = new ArrayList<B2BMonitoredQueueInfo>();
        List<B2BMonitoredQueueInfo> mqis2 = new ArrayList<B2BMonitoredQueueInfo>();
        // Both queue lists carry the same four entries in the same order. The first two differ
        // only in the boolean flag, and Q0 appears three times.
        mqis1.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q0, 77, true));
        mqis1.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q0, 77, false));
        mqis1.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q0, 78, false));
        mqis1.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q2, 28, true));

        mqis2.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q0, 77, true));
        mqis2.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q0, 77, false));
        mqis2.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q0, 78, false));
        mqis2.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q2, 28, true));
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
        if (s1.equals(s2))
            System.out.println("they match");
        else
            System.out.println("they don't match");
    }


    /**
    * This method illustrates ftpSnmpEqualityTest, a field-for-field equality test. It builds two identical instances,
    * and then tests the instances for equality (the server instances are identically configured).
     */
    public static void ftpSnmpEqualityTest() {
        System.out.println("Running the ftpSnmpEqualityTest...");
        FTPSnmpServer s1 = new FTPSnmpServer("iD1", "La", 666, 777);
        FTPSnmpServer s2 = new FTPSnmpServer("iD1", "La", 666, 777);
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
        if (s1.equals(s2))
            System.out.println("they match");
        else
            System.out.println("they don't match");
    }


    /**
    * This method illustrates ftpXferLogEqualityTest, a field-for-field equality test. It builds two identical
    * FTPXferLogServer instances, and then tests the instances for equality (they are identically configured).
     */
    public static void ftpXferLogEqualityTest() {
        System.out.println("Running the ftpLogEqualityTest...");
        // The variables are typed FTPLogServer, so only setters declared there can be called.
        // equals still runs on the FTPXferLogServer instances.
        FTPLogServer s1 = new FTPXferLogServer("iD1", "saddr", 1234, "agentaddr", 4321, "filename");
        FTPLogServer s2 = new FTPXferLogServer("iD1", "saddr", 1234, "agentaddr", 4321, "filename");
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

        if (s1.equals(s2))
            System.out.println("they match");
        else
            System.out.println("they don't match");
    }


    /**
    * This method illustrates ceUnixEqualityTest, a field-for-field equality test.
    * It builds two Unix server instances, sets the user id, password, and other values,
    * and then tests for equality.
     */
    public static void ceUnixEqualityTest() {
        System.out.println("Running ceUnixEqualityTest test...");
        CEUnixServer s1 = new CEUnixServer("iD1", "serveraddr", 1234, "userID", "pw".toCharArray());
        CEUnixServer s2 = new CEUnixServer("iD1", "serveraddr", 1234, "userID", "pw".toCharArray());
        s1.setServerAddress("otheraddr");
        s2.setServerAddress("otheraddr");
        s1.setApiPort(2222);
        s2.setApiPort(2222);
        s1.setSourcePort("1025-2025");
        s2.setSourcePort("1025-2025");
        // The same list object is passed to both servers, as with the B2B exclusion list.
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

        if (s1.equals(s2))
            System.out.println("they match");
        else
            System.out.println("they don't match");
    }


    // This routine illustrates how to build a role and create it. The method is given the CC proxy as an argument,
    // shows the role, creates it through the proxy, fetches it by the lower case form of its id, and shows the
    // role again.

    /**
     *
     * @param cc CommandCenter proxy
     * @throws Exception ...
     */
    public static void createRoleTest(CCProxy cc) throws Exception {
        // The id comes from the clock in milliseconds, so two calls within the same millisecond
        // produce the same id.
        String roleID = "New" + System.currentTimeMillis();
        Role r = new Role(roleID);

        // This changes only the local variable. r keeps the mixed-case id it was built with, while
        // the lookup below uses the lower-cased form.
        roleID = roleID.toLowerCase();

        r.setServersAndServerGroups(Role.NoneViewManagePermission.MANAGE);
        r.setDataVisibilityGroups(Role.NoneViewManagePermission.MANAGE);

        List<String> serverGroupsList = new ArrayList<String>();
        serverGroupsList.add("nevergroup");
        r.setServerGroupsList(serverGroupsList);

        showRole(r);

        cc.createRole(r);
        // The value returned here is not kept, so the next showRole prints the same local instance
        // r that was shown before the create call.
        cc.getRole(roleID);
        showRole(r);
    }


    /**
     * This method illustrates creating a server. The method takes a command center proxy as an argument.
     * It configures two identical CDTcpIpServer instances and creates the first one through the proxy.
     *
     * @param cc CC proxy
     * @throws Exception ...
     */
    public static void createServerTest(CCProxy cc) throws Exception {

        // These are the same settings as cdTcpServerEqualityTest, except that no source port is
        // set here.
        CDTcpIpServer s1 = new CDTcpIpServer("iD1", "serverAdd", 3, "userid1", "pasword".toCharArray());
        CDTcpIpServer s2 = new CDTcpIpServer("iD1", "serverAdd", 3, "userid1", "pasword".toCharArray());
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

        // create the monitored Q info lists
        List<CDMonitoredQueueInfo> mqiList1 = new ArrayList<CDMonitoredQueueInfo>();
        s1.setMonitoredQueueInfo(mqiList1);
        List<CDMonitoredQueueInfo> mqiList2 = new ArrayList<CDMonitoredQueueInfo>();
        s2.setMonitoredQueueInfo(mqiList2);

        // add a new queue info to two identically configured lists, as shown
        CDMonitoredQueueInfo mqi1 = new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD, 4, false);
        CDMonitoredQueueInfo mqi2 = new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD, 4, false);
        mqiList1.add(mqi1);
        mqiList2.add(mqi2);

        mqiList1.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD, 3, true));
        mqiList2.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD, 3, true));

        s1.setMonitorRestTime(4);
        s2.setMonitorRestTime(4);
        s1.setProtocol(CDTcpIpServer.Protocol.SSL);
        s2.setProtocol(CDTcpIpServer.Protocol.SSL);
        s1.setServerMetadata(new String[]{"x", "y"});
        s2.setServerMetadata(new String[]{"x", "y"});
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

        // Only s1 is sent through the proxy. s2 is built with identical settings but is not passed
        // on.
        cc.createServer(s1);
    }
}
