package com.obbenor.scc.sdk;
import com.obbenor.scc.sdk.ccapi.CDMonitoredQueueInfo;
import com.obbenor.scc.sdk.ccapi.CDSelectServer;
import com.obbenor.scc.sdk.ccapi.CDTcpIpServer;
import com.obbenor.scc.sdk.ccapi.CEUnixServer;
import com.obbenor.scc.sdk.ccapi.Dvg;
import com.obbenor.scc.sdk.ccapi.DvgCriteria;
import com.obbenor.scc.sdk.ccapi.DvgIntKey;
import com.obbenor.scc.sdk.ccapi.DvgStringKey;
import com.obbenor.scc.sdk.ccapi.IntOperator;
import com.obbenor.scc.sdk.ccapi.QuickFileMqConnection;
import com.obbenor.scc.sdk.ccapi.QuickFileServer;
import com.obbenor.scc.sdk.ccapi.Server;
import com.obbenor.scc.sdk.ccapi.StringOperator;
import com.obbenor.scc.sdk.ccapi.User;
import java.util.ArrayList;
import java.util.List;

/**
 * Exercises the proxy's create, read, update and delete calls for servers, users and DVGs against
 * a live back end; each method takes an already connected CCProxy.
 */
public class CCAPIDaleTest {

    /**
     * Set to false to leave the test objects on the server after a run for inspection; every
     * delete in a finally block is gated on it.
     */
    static boolean doCleanup = true;

    /**
     * Builds and creates a CEUnixServer only; there is no read-back or update, so this checks that
     * the constructor and createServer accept these arguments.
     */
    public static void CEUnixServerParmValidationTest(CCProxy cc) throws Exception {
        System.out.println("CEUnixServerParmValidationTest starting");
        // The millisecond suffix keeps IDs distinct across runs, so a record left behind with
        // doCleanup off does not block the next create.
        String ID = "CEUnix "+System.currentTimeMillis();
        boolean created = false;
        try {
            CEUnixServer s = new CEUnixServer(ID,"testhost2010.example",1234,"uid","pw".toCharArray());
            // Only the local copy is lowercased; the server object keeps the mixed-case ID it was
            // built with, and the delete below uses the uppercase form, so the cleanup depends on
            // IDs matching regardless of case.
            ID = ID.toLowerCase();
            List<CDMonitoredQueueInfo> mql = new ArrayList<CDMonitoredQueueInfo>();
            cc.createServer(s);
            created=true;
        } catch(Exception e) {
            // Exceptions are printed and not rethrown, so the method returns normally and prints
            // the "passed" line even when creation was rejected.
            showExceptionMessages(e);
        } finally {
            // created stays false if the constructor or createServer throws, so no delete is sent
            // for a server that was never stored.
            if(doCleanup && created) cc.deleteServer(ID.toUpperCase());
        }
        System.out.println("CEUnixServerParmValidationTest passed!!!");
    }


    /**
     * Same create-only pattern as the CEUnix test, for a CD Select server with no credentials.
     */
    public static void CDSelectServerParmValidationTest(CCProxy cc) throws Exception {
        System.out.println("CDSelectServerParmValidationTest starting");
        String ID = "CD Select "+System.currentTimeMillis();
        boolean created = false;
        try {
            CDSelectServer s = new CDSelectServer(ID,"testhost2010.example",58888);
            ID = ID.toLowerCase();
            cc.createServer(s);
            created=true;
        } catch(Exception e) {
            showExceptionMessages(e);
        } finally {
            if(doCleanup && created) cc.deleteServer(ID.toUpperCase());
        }
        System.out.println("CDSelectServerParmValidationTest passed!!!");
    }

    /**
     * The MQ connection is built outside the try, so an exception from its constructor is not
     * caught here and skips the "passed" line.
     */
    public static void QuickFileServerParmValidationTest(CCProxy cc) throws Exception {
        System.out.println("QuickFileServerParmValidationTest starting");
        String ID = "QuickFile "+System.currentTimeMillis();
        boolean created = false;
        QuickFileMqConnection mqConnection = new QuickFileMqConnection("mqhost10.example","queuetest12345","pw".toCharArray());
        try {
            QuickFileServer s = new QuickFileServer(ID,mqConnection);
            ID = ID.toLowerCase();
            s.setMqConnection(mqConnection);
            cc.createServer(s);
            created=true;
        } catch(Exception e) {
            showExceptionMessages(e);
        } finally {
            if(doCleanup && created) cc.deleteServer(ID.toUpperCase());
        }
        System.out.println("QuickFileServerParmValidationTest passed!!!");
    }


    /**
     * Round-trips each CDTcpIpServer setter through the server after every single change, so a
     * failing comparison points at the field just set.
     */
    public static void CDTcpIpServerTest(CCProxy cc ) throws Exception {
        System.out.println("CDTcpIpServerTest starting");
        String ID = "CDTcpIp "+System.currentTimeMillis();
        try {
            CDTcpIpServer s = new CDTcpIpServer(ID,"testhost2010.example",1363,"cduser","PASSWORD_PLACEHOLDER".toCharArray());
            ID = ID.toLowerCase();
            cc.createServer(s);
            // Read back with the lowercased ID; all later updates run on the stored copy rather
            // than on the object that was created.
            s = (CDTcpIpServer) cc.getServer(ID);
            s.setApplyMetadataRules(true);
            doServerUpdateAndTest(cc,ID,s);
            // certificateExpiry takes a boxed Integer, so null is sent here before a real value to
            // cover the unset case.
            s.setCertificateExpiry(null);
            doServerUpdateAndTest(cc,ID,s);
            s.setCertificateExpiry(4);
            doServerUpdateAndTest(cc,ID,s);
            s.setConnectionTimeout(200);
            doServerUpdateAndTest(cc,ID,s);
            s.setContactComment("contactComment");
            doServerUpdateAndTest(cc,ID,s);
            s.setContactEmail("dummy@contact.example");
            doServerUpdateAndTest(cc,ID,s);
            s.setContactName("contactName");
            doServerUpdateAndTest(cc,ID,s);
            s.setContactPhone("555-123-4567");
            doServerUpdateAndTest(cc,ID,s);
            s.setDescription("description");
            doServerUpdateAndTest(cc,ID,s);
            // Boolean fields are flipped true, false, true, so both transitions are sent at least
            // once.
            s.setIgnoreServerProvidedTZ(true);
            doServerUpdateAndTest(cc,ID,s);
            s.setIgnoreServerProvidedTZ(false);
            doServerUpdateAndTest(cc,ID,s);
            s.setIgnoreServerProvidedTZ(true);
            doServerUpdateAndTest(cc,ID,s);
            s.setLicenseEnabled(true);
            doServerUpdateAndTest(cc,ID,s);
            s.setLicenseEnabled(false);
            doServerUpdateAndTest(cc,ID,s);
            s.setLicenseExpiryWarning(5);
            doServerUpdateAndTest(cc,ID,s);
            s.setLicenseExpiryWarning(6);
            doServerUpdateAndTest(cc,ID,s);
            s.setManaged(true);
            doServerUpdateAndTest(cc,ID,s);
            s.setManaged(false);
            doServerUpdateAndTest(cc,ID,s);
            s.setMinVersionAge(6);
            doServerUpdateAndTest(cc,ID,s);
            s.setMinVersionAge(67);
            doServerUpdateAndTest(cc,ID,s);
            s.setMonitorAssociatedFileAgents(true);
            doServerUpdateAndTest(cc,ID,s);
            s.setMonitorAssociatedFileAgents(false);
            doServerUpdateAndTest(cc,ID,s);
            s.setMonitored(true);
            doServerUpdateAndTest(cc,ID,s);
            s.setMonitored(false);
            doServerUpdateAndTest(cc,ID,s);
            // Null, then an empty list, then a growing list, are distinct states the round trip
            // has to preserve.
            s.setMonitoredQueueInfo(null);
            doServerUpdateAndTest(cc,ID,s);
            List<CDMonitoredQueueInfo> mqiList = new ArrayList<CDMonitoredQueueInfo>();
            // mqiList is changed in place after this call; each later update sends whatever s
            // holds at that point.
            s.setMonitoredQueueInfo(mqiList);
            doServerUpdateAndTest(cc,ID,s);
            CDMonitoredQueueInfo mqi1 = new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.WAIT,4,true);
            mqiList.add(mqi1);
            doServerUpdateAndTest(cc,ID,s);
            mqiList.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD,3,true));
            doServerUpdateAndTest(cc,ID,s);
            mqiList.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.TIMER,2,true));
            doServerUpdateAndTest(cc,ID,s);
            // WAIT is added a second time, with a different value than the first (4 here, 1 now),
            // so this covers a duplicate queue type in one list.
            mqiList.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.WAIT,1,true));
            doServerUpdateAndTest(cc,ID,s);
            mqiList.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.EXEC,4,true));
            doServerUpdateAndTest(cc,ID,s);
            // Clearing and refilling with the flag set to false covers all four queues with the
            // opposite boolean to the first batch.
            mqiList.clear();
            doServerUpdateAndTest(cc,ID,s);
            mqiList.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.WAIT,11,false));
            doServerUpdateAndTest(cc,ID,s);
            mqiList.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.EXEC,44,false));
            doServerUpdateAndTest(cc,ID,s);
            mqiList.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.TIMER,22,false));
            doServerUpdateAndTest(cc,ID,s);
            mqiList.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD,33,false));
            doServerUpdateAndTest(cc,ID,s);
            s.setMonitorRestTime(63);
            doServerUpdateAndTest(cc,ID,s);
            s.setMonitorRestTime(64);
            doServerUpdateAndTest(cc,ID,s);
            s.setProtocol(CDTcpIpServer.Protocol.SSL);
            doServerUpdateAndTest(cc,ID,s);
            s.setProtocol(CDTcpIpServer.Protocol.TCPIP);
            doServerUpdateAndTest(cc,ID,s);
            s.setProtocol(CDTcpIpServer.Protocol.TLS);
            doServerUpdateAndTest(cc,ID,s);
            s.setServerMetadata(null);
            doServerUpdateAndTest(cc,ID,s);
            // A ten-slot array of all nulls is sent first; slots are then filled from both ends
            // toward the middle, and the same array is re-set after each change.
            String[] metadata = new String[10];
            s.setServerMetadata(metadata);
            doServerUpdateAndTest(cc,ID,s);
            metadata[1]="Howdy md2 at index 1";
            s.setServerMetadata(metadata);
            doServerUpdateAndTest(cc,ID,s);
            metadata[0]="Howdy md1 at index 0";
            s.setServerMetadata(metadata);
            doServerUpdateAndTest(cc,ID,s);
            metadata[9]="Howdy md10 at index 9";
            s.setServerMetadata(metadata);
            doServerUpdateAndTest(cc,ID,s);
            // Index 1 already holds this exact string, so this update sends no change and checks
            // that an unchanged value survives the round trip.
            metadata[1]="Howdy md2 at index 1";
            s.setServerMetadata(metadata);
            doServerUpdateAndTest(cc,ID,s);
            metadata[8]="Howdy md9 at index 8";
            s.setServerMetadata(metadata);
            doServerUpdateAndTest(cc,ID,s);
            metadata[2]="Howdy md3 at index 2";
            s.setServerMetadata(metadata);
            doServerUpdateAndTest(cc,ID,s);
            metadata[7]="Howdy md8 at index 7";
            s.setServerMetadata(metadata);
            doServerUpdateAndTest(cc,ID,s);
            metadata[3]="Howdy md4 at index 3";
            s.setServerMetadata(metadata);
            doServerUpdateAndTest(cc,ID,s);
            metadata[6]="Howdy md7 at index 6";
            s.setServerMetadata(metadata);
            doServerUpdateAndTest(cc,ID,s);
            metadata[4]="Howdy md5 at index 4";
            s.setServerMetadata(metadata);
            doServerUpdateAndTest(cc,ID,s);
            metadata[5]="Howdy md6 at index 5";
            s.setServerMetadata(metadata);
            doServerUpdateAndTest(cc,ID,s);
            s.setSkipProcessStepInfo(true);
            doServerUpdateAndTest(cc,ID,s);
            System.out.println("setting skip proc step to false");
            s.setSkipProcessStepInfo(false);
            doServerUpdateAndTest(cc,ID,s);
            System.out.println("setting source port null");
            // Source port goes null, then empty string, then a range "1025-2025", three forms that
            // must each read back unchanged.
            s.setSourcePort(null);
            doServerUpdateAndTest(cc,ID,s);
            System.out.println("setting source port to empty string");
            s.setSourcePort("");
            doServerUpdateAndTest(cc,ID,s);
            System.out.println("setting source port to range");
            s.setSourcePort("1025-2025");
            doServerUpdateAndTest(cc,ID,s);
            System.out.println("setting synchobject time to time");
            // Synch object time is tried as a clock value, null, and the two keywords NEVER and
            // SYSTEM.
            s.setSynchObjectTime("10:11");
            doServerUpdateAndTest(cc,ID,s);
            System.out.println("setting synch object time to null");
            s.setSynchObjectTime(null);
            doServerUpdateAndTest(cc,ID,s);
            System.out.println("setting synch object time to never");
            s.setSynchObjectTime("NEVER");
            doServerUpdateAndTest(cc,ID,s);
            System.out.println("setting synch object time to System");
            s.setSynchObjectTime("SYSTEM");
            doServerUpdateAndTest(cc,ID,s);
            s.setTimeZoneId("UTC");
            doServerUpdateAndTest(cc,ID,s);
            s.setTracingEnabled(true);
            doServerUpdateAndTest(cc,ID,s);
            s.setTracingEnabled(false);
            doServerUpdateAndTest(cc,ID,s);
            s.setVersionCount(null);
            doServerUpdateAndTest(cc,ID,s);
            s.setVersionCount(7);
            doServerUpdateAndTest(cc,ID,s);
            s.setVersionCount(76);
            doServerUpdateAndTest(cc,ID,s);
        } finally {
            // Runs even if createServer threw, because there is no created flag in this method.
            if(doCleanup) cc.deleteServer(ID.toUpperCase());
        }
        System.out.println("CDTcpIpServerTest passed!!!");
    }

    /**
     * Reads every existing user, writes it back unchanged and compares, so it touches real
     * accounts, not test ones.
     */
    public static void userTest(CCProxy cc) throws Exception {
        System.out.println("userTest starting...");
        List<String> ids = cc.getUserIDs();
        for(String id : ids) userTestHelper(cc,id);
    }

    /**
     * Changes only the letter case of an existing user's ID ("dummy" to "DUmmy") and sends the
     * update.
     */
    public static void userTest3(CCProxy cc) throws Exception {
        System.out.println("userTest3 starting...");
        User u = cc.getUser("dummy");
        showUser(u);
        u.setID("DUmmy");
        showUser(u);
        cc.updateUser(u);
        System.out.println("userTest3 complete!");
    }

    /**
     * Creates a throwaway user, checks that the stored copy equals the local one, then round-trips
     * each setter.
     */
    public static void userTest2(CCProxy cc) throws Exception {
        System.out.println("userTest2 starting...");
        String ID = "xyzzy"+System.currentTimeMillis();
        boolean createdUser = false;
        try {
            User u = new User(ID,"superuser");
            // Lowercased after construction, so the User keeps the mixed-case ID while reads use
            // lowercase and the delete uses uppercase.
            ID = ID.toLowerCase();
            u.setPassword("xyzzy".toCharArray());
            System.out.println(u);
            cc.createUser(u);
            createdUser = true;
            User u2 = cc.getUser(ID);
            doEqualsTest(u, u2);
            u.setClientDomainId("ClientDomainID");
            doUserUpdateAndTest(cc,ID,u);
            u.setClientHostName("clientHostName");
            doUserUpdateAndTest(cc,ID,u);
            u.setClientIpAddress("clientIPAddr");
            doUserUpdateAndTest(cc,ID,u);
            u.setDescription("desc");
            doUserUpdateAndTest(cc,ID,u);
            // The password is cleared while external auth is on and a new one is set when it is
            // turned off, so each update sends the two fields together.
            u.setPassword(null);
            u.setExternalAuth(true);
            doUserUpdateAndTest(cc,ID,u);
            u.setExternalAuth(false);
            u.setPassword("pw".toCharArray());
            doUserUpdateAndTest(cc,ID,u);
            u.setRoleID("user");
            doUserUpdateAndTest(cc,ID,u);
        } finally {
            if(doCleanup && createdUser) cc.deleteUser(ID.toUpperCase());
        }
        System.out.println("userTest2 passed!!!!");
    }

    /**
     * Update, refetch by ID, and compare; the refetch uses the caller's ID string, not the one
     * inside u.
     */
    public static void doUserUpdateAndTest(CCProxy cc, String ID,User u) throws Exception {
        cc.updateUser(u);
        User u2 = cc.getUser(ID);
        doEqualsTest(u,u2);
    }

    /**
     * The first read uses the ID exactly as listed and the refetch uses it uppercased, so equality
     * also depends on ID lookup ignoring case.
     */
    public static void userTestHelper(CCProxy cc,String id) throws Exception {
        User u1 = cc.getUser(id);
        id = id.toUpperCase();
        System.out.println(u1);
        cc.updateUser(u1);
        User u2 = cc.getUser(id);
        System.out.println(u2);
        isEqual(u1,u2);
    }

    /**
     * Like userTest, rewrites every existing DVG unchanged.
     */
    public static void dvgTest(CCProxy cc) throws Exception {
        System.out.println("dvgTest starting...");
        List<String> ids = cc.getDvgIDs();
        for(String id : ids) dvgTestHelper(cc,id);
    }

    /**
     * Unlike the server and user tests, the ID is never case-changed and the delete runs even if
     * createDvg failed.
     */
    public static void dvgTest2(CCProxy cc) throws Exception {
        System.out.println("dvgTest2 starting...");
        String ID = "xyzzy"+System.currentTimeMillis();
        try {
            // One criteria entry; c1 is changed in place after the Dvg is built, and each update
            // sends d as it stands.
            DvgCriteria[] criteria = new DvgCriteria[1];
            DvgCriteria c1 = new DvgCriteria("C1");
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.EQUALS, Server.ServerType.CONNECT_DIRECT.getServerType());
            criteria[0]=c1;
            Dvg d = new Dvg(ID,criteria);
            cc.createDvg(d);
            Dvg d2 = cc.getDvg(ID);
            doEqualsTest(d, d2);
            d.setDescription("desc");
            doDvgUpdateAndTest(cc,ID,d);
            // SERVER_TYPE is added again with each operator, so one key accumulates many
            // parameters, one per IntOperator.
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.CONTAINS, 2);
            doDvgUpdateAndTest(cc,ID,d);
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.GREATER_THAN, 3);
            doDvgUpdateAndTest(cc,ID,d);
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.LESS_THAN, 4);
            doDvgUpdateAndTest(cc,ID,d);
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.NOT_EQUAL_TO, 5);
            doDvgUpdateAndTest(cc,ID,d);
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.REG_EX, 6);
            doDvgUpdateAndTest(cc,ID,d);
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.WILD_CARD, 7);
            doDvgUpdateAndTest(cc,ID,d);
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.GREATER_THAN_OR_EQUAL, 8);
            doDvgUpdateAndTest(cc,ID,d);
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.LESS_THAN_OR_EQUAL, 9);
            doDvgUpdateAndTest(cc,ID,d);
            c1.addStringParameter(DvgStringKey.DESTINATION_FILE, StringOperator.MATCHES, "DESTINATION_FILE");
            doDvgUpdateAndTest(cc,ID,d);
            c1.addStringParameter(DvgStringKey.DIRECTION, StringOperator.CONTAINS, "DIRECTION");
            doDvgUpdateAndTest(cc,ID,d);
            c1.addStringParameter(DvgStringKey.FG_ACTIVITY, StringOperator.DOES_NOT_MATCH, "FG_ACTIVITY");
            doDvgUpdateAndTest(cc,ID,d);
            c1.addStringParameter(DvgStringKey.FG_ARRIVED_FILE_NAME, StringOperator.REG_EX, "FG_ARRIVED_FILE_NAME");
            doDvgUpdateAndTest(cc,ID,d);
            c1.addStringParameter(DvgStringKey.FG_CONSUMER, StringOperator.WILD_CARD, "FG_CONSUMER");
            doDvgUpdateAndTest(cc,ID,d);
            c1.addStringParameter(DvgStringKey.FG_PRODUCER, StringOperator.MATCHES, "FG_PRODUCER");
            doDvgUpdateAndTest(cc,ID,d);
            c1.addStringParameter(DvgStringKey.FILE_AGENT_NAME, StringOperator.MATCHES, "FILE_AGENT_NAME");
            doDvgUpdateAndTest(cc,ID,d);
            c1.addStringParameter(DvgStringKey.FILE_AGENT_RULE, StringOperator.MATCHES, "FILE_AGENT_RULE");
            doDvgUpdateAndTest(cc,ID,d);
            c1.addStringParameter(DvgStringKey.FILE_AGENT_TRIGGER_FILE, StringOperator.MATCHES, "FILE_AGENT_TRIGGER_FILE");
            doDvgUpdateAndTest(cc,ID,d);
            c1.addStringParameter(DvgStringKey.FROM_SERVER, StringOperator.MATCHES, "FROM_SERVER");
            doDvgUpdateAndTest(cc,ID,d);
            c1.addStringParameter(DvgStringKey.LOCAL_NODE, StringOperator.MATCHES, "LOCAL_NODE");
            doDvgUpdateAndTest(cc,ID,d);
            c1.addStringParameter(DvgStringKey.ORIG_NODE, StringOperator.MATCHES, "ORIG_NODE");
            doDvgUpdateAndTest(cc,ID,d);
            c1.addStringParameter(DvgStringKey.PNODE_ACCT_INFO, StringOperator.MATCHES, "PNODE_ACCT_INFO");
            doDvgUpdateAndTest(cc,ID,d);
            c1.addStringParameter(DvgStringKey.PROCESS_NAME, StringOperator.MATCHES, "PROCESS_NAME");
            doDvgUpdateAndTest(cc,ID,d);
            c1.addStringParameter(DvgStringKey.REMOTE_NODE, StringOperator.MATCHES, "REMOTE_NODE");
            doDvgUpdateAndTest(cc,ID,d);
            c1.addStringParameter(DvgStringKey.SERVER_ID, StringOperator.MATCHES, "SERVER_ID");
            doDvgUpdateAndTest(cc,ID,d);
            c1.addStringParameter(DvgStringKey.SNODE_ACCT_INFO, StringOperator.MATCHES, "SNODE_ACCT_INFO");
            doDvgUpdateAndTest(cc,ID,d);
            c1.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.MATCHES, "SOURCE_FILE");
            doDvgUpdateAndTest(cc,ID,d);
            c1.addStringParameter(DvgStringKey.STEP_NAME, StringOperator.MATCHES, "STEP_NAME");
            doDvgUpdateAndTest(cc,ID,d);
            c1.addStringParameter(DvgStringKey.SUBMITTER, StringOperator.MATCHES, "SUBMITTER");
            doDvgUpdateAndTest(cc,ID,d);
            c1.setDescription("c1 description");
            doDvgUpdateAndTest(cc,ID,d);
            // Server groups and servers each go through null, empty, one entry, cleared, then two
            // entries.
            c1.setServerGroups(null);
            doDvgUpdateAndTest(cc,ID,d);
            List<String> sgList = new ArrayList<String>();
            c1.setServerGroups(sgList);
            doDvgUpdateAndTest(cc,ID,d);
            sgList.add("nevergroup");
            doDvgUpdateAndTest(cc,ID,d);
            sgList.clear();
            doDvgUpdateAndTest(cc,ID,d);
            sgList.add("nevergroup");
            sgList.add("Up");
            doDvgUpdateAndTest(cc,ID,d);

            c1.setServers(null);
            doDvgUpdateAndTest(cc,ID,d);
            List<String> sList = new ArrayList<String>();
            c1.setServers(sList);
            doDvgUpdateAndTest(cc,ID,d);
            sList.add("testserver2k45");
            doDvgUpdateAndTest(cc,ID,d);
            sList.clear();
            doDvgUpdateAndTest(cc,ID,d);
            sList.add("testserver2k44");
            sList.add("testserver2k42");
            doDvgUpdateAndTest(cc,ID,d);

        } finally {
            if(doCleanup) cc.deleteDvg(ID);
        }
        System.out.println("dvgTest2 passed!!!!");
    }
}
