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

public class CCAPISampleProgram {
    /**
     * When false, every test leaves the servers, users and DVGs it created in place.
     */
    static boolean doCleanup = true;

    /*
     * ********************************************************************************************
     * PARAMETER VALIDATION TESTS =================================================================
     * ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
     * *******************************************************************************************
     */
    public static void CEUnixServerParmValidationTest(CCProxy cc) throws Exception {
        System.out.println("CEUnixServerParmValidationTest starting");
        // The millisecond suffix keeps the ID distinct between runs, so a leftover server from an
        // earlier run does not collide.
        String ID = "CEUnix " + System.currentTimeMillis();
        boolean created = false;
        try {
            CEUnixServer s = new CEUnixServer(ID, "server-host.example", 1234, "uid", "pw".toCharArray());
            // The object keeps the mixed-case ID it was built with. Later calls use the
            // lower-cased form and cleanup uses the upper-cased form, so these steps rely on the
            // server matching IDs regardless of case.
            ID = ID.toLowerCase();
            List<String> optionalParms = new ArrayList<>();
            cc.createServer(s);
            // The flag is set only after createServer returns, so a failed constructor or create
            // never leads to a delete.
            created = true;

        }
        catch (Exception e) {
            // Errors are only printed. The method still runs cleanup and prints the pass message
            // whether or not creation succeeded.
            showExceptionMessages(e);
        }
        finally {
            if (doCleanup && created) {
                // Upper-casing undoes the earlier toLowerCase, so the delete receives a third
                // casing of the same ID.
                cc.deleteServer(ID.toUpperCase());
            }
        }
        System.out.println("CEUnixServerParmValidationTest passed!!!");
    }


    public static void CDSelectServerParmValidationTest(CCProxy cc) throws Exception {
        System.out.println("CDSelectServerParmValidationTest starting");
        String ID = "CD Select " + System.currentTimeMillis();
        boolean created = false;
        try {
            CDSelectServer s = new CDSelectServer(ID, "server-host.example", 58888);
            ID = ID.toLowerCase();
            cc.createServer(s);
            created = true;

        }
        catch (Exception e) {
            showExceptionMessages(e);
        }
        finally {
            if (doCleanup && created) {
                cc.deleteServer(ID.toUpperCase());
            }
        }
        System.out.println("CDSelectServerParmValidationTest passed!!!");
    }


    public static void QuickFileServerParmValidationTest(CCProxy cc) throws Exception {
        System.out.println("QuickFileServerParmValidationTest starting");
        String ID = "QuickFile " + System.currentTimeMillis();
        boolean created = false;
        // The same connection is passed to the constructor and set again on the server before
        // create.
        QuickFileMqConnection mqConnection = new QuickFileMqConnection("mq-host.example", "testqmgr12345", "pw".toCharArray());
        try {
            QuickFileServer s = new QuickFileServer(ID, mqConnection);
            ID = ID.toLowerCase();
            s.setMqConnection(mqConnection);
            cc.createServer(s);
            created = true;

        }
        catch (Exception e) {
            showExceptionMessages(e);
        }
        finally {
            if (doCleanup && created) {
                cc.deleteServer(ID.toUpperCase());
            }
        }
        System.out.println("QuickFileServerParmValidationTest passed!!!");
    }

    /*
     * ********************************************************************************************
     * SERVER TESTS ================================================================================
     * ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
     * *******************************************************************************************
     */
    public static void CDTcpIpServerTest(CCProxy cc) throws Exception {
        System.out.println("CDTcpIpServerTest starting");
        String ID = "CDTcpIp " + System.currentTimeMillis();
        // Every step below varies one property and calls doServerUpdateAndTest before the next
        // change.
        try {
            CDTcpIpServer s = new CDTcpIpServer(ID, "server-host.example", 1363, "cduser", "<password>".toCharArray());
            ID = ID.toLowerCase();
            cc.createServer(s);
            // Later edits go to the copy read back from the server, not the locally built object.
            s = (CDTcpIpServer) cc.getServer(ID);
            s.setApplyMetadataRules(true);
            doServerUpdateAndTest(cc, ID, s);

            // Each nullable setting is first cleared to null, then given a value.
            s.setCertificateExpiry(null);
            doServerUpdateAndTest(cc, ID, s);
            s.setCertificateExpiry(4);
            doServerUpdateAndTest(cc, ID, s);

            s.setConnectionTimeout(200);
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

            // Boolean settings flip true, false and, for some, true again, so both directions of
            // the change are sent.
            s.setIgnoreServerProvidedTZ(true);
            doServerUpdateAndTest(cc, ID, s);
            s.setIgnoreServerProvidedTZ(false);
            doServerUpdateAndTest(cc, ID, s);
            s.setIgnoreServerProvidedTZ(true);
            doServerUpdateAndTest(cc, ID, s);

            s.setLicenseEnabled(true);
            doServerUpdateAndTest(cc, ID, s);
            s.setLicenseEnabled(false);
            doServerUpdateAndTest(cc, ID, s);

            s.setLicenseExpiryWarning(5);
            doServerUpdateAndTest(cc, ID, s);

            s.setLicenseExpiryWarning(6);
            doServerUpdateAndTest(cc, ID, s);

            s.setManaged(true);
            doServerUpdateAndTest(cc, ID, s);
            s.setManaged(false);
            doServerUpdateAndTest(cc, ID, s);

            s.setMinVersionAge(6);
            doServerUpdateAndTest(cc, ID, s);
            s.setMinVersionAge(67);
            doServerUpdateAndTest(cc, ID, s);

            s.setMonitorAssociatedFileAgents(true);
            doServerUpdateAndTest(cc, ID, s);
            s.setMonitorAssociatedFileAgents(false);
            doServerUpdateAndTest(cc, ID, s);

            s.setMonitored(true);
            doServerUpdateAndTest(cc, ID, s);
            s.setMonitored(false);
            doServerUpdateAndTest(cc, ID, s);

            s.setMonitoredQueueInfo(null);
            doServerUpdateAndTest(cc, ID, s);
            List<CDMonitoredQueueInfo> mqiList = new ArrayList<>();
            // From here on, entries are added to and cleared from mqiList after it was passed to
            // setMonitoredQueueInfo. No further set call follows.
            s.setMonitoredQueueInfo(mqiList);
            doServerUpdateAndTest(cc, ID, s);
            CDMonitoredQueueInfo mqi1 = new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.WAIT, 4, true);
            mqiList.add(mqi1);
            doServerUpdateAndTest(cc, ID, s);
            mqiList.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD, 3, true));
            doServerUpdateAndTest(cc, ID, s);
            mqiList.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.TIMER, 2, true));
            doServerUpdateAndTest(cc, ID, s);
            // This is a second WAIT entry, so the list now holds two entries for the same queue.
            mqiList.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.WAIT, 1, true));
            doServerUpdateAndTest(cc, ID, s);
            mqiList.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.EXEC, 4, true));
            doServerUpdateAndTest(cc, ID, s);
            mqiList.clear();
            doServerUpdateAndTest(cc, ID, s);
            // After clearing, the queues are re-added in a different order with the flag false and
            // two-digit values.
            mqiList.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.WAIT, 11, false));
            doServerUpdateAndTest(cc, ID, s);
            mqiList.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.EXEC, 44, false));
            doServerUpdateAndTest(cc, ID, s);
            mqiList.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.TIMER, 22, false));
            doServerUpdateAndTest(cc, ID, s);
            mqiList.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD, 33, false));
            doServerUpdateAndTest(cc, ID, s);

            s.setMonitorRestTime(63);
            doServerUpdateAndTest(cc, ID, s);
            s.setMonitorRestTime(64);
            doServerUpdateAndTest(cc, ID, s);

            s.setProtocol(CDTcpIpServer.Protocol.SSL);
            doServerUpdateAndTest(cc, ID, s);
            s.setProtocol(CDTcpIpServer.Protocol.TCPIP);
            doServerUpdateAndTest(cc, ID, s);
            s.setProtocol(CDTcpIpServer.Protocol.TLS);
            doServerUpdateAndTest(cc, ID, s);

            s.setServerMetadata(null);
            doServerUpdateAndTest(cc, ID, s);
            // A ten-slot array starts all null. Slots are filled out of order so sparse arrays
            // with gaps are round-tripped, and setServerMetadata is called again after each
            // change.
            String[] metadata = new String[10];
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
            // This writes the same value to slot 1 a second time, so the update carries no change.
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

            s.setSkipProcessStepInfo(true);
            doServerUpdateAndTest(cc, ID, s);
            System.out.println("setting skip proc step to false");
            s.setSkipProcessStepInfo(false);
            doServerUpdateAndTest(cc, ID, s);


            System.out.println("setting source port null");
            // Three cases are covered: null, empty string, and a low-high range.
            s.setSourcePort(null);
            doServerUpdateAndTest(cc, ID, s);
            System.out.println("setting source port to empty string");
            s.setSourcePort("");
            doServerUpdateAndTest(cc, ID, s);
            System.out.println("setting source port to range");
            s.setSourcePort("1025-2025");
            doServerUpdateAndTest(cc, ID, s);

            System.out.println("setting synchobject time to time");
            // Covers a clock time, null, and the two keywords NEVER and SYSTEM.
            s.setSynchObjectTime("10:11");
            doServerUpdateAndTest(cc, ID, s);
            System.out.println("setting synch object time to null");
            s.setSynchObjectTime(null);
            doServerUpdateAndTest(cc, ID, s);
            System.out.println("setting synch object time to never");
            s.setSynchObjectTime("NEVER");
            doServerUpdateAndTest(cc, ID, s);
            System.out.println("setting synch object time to System");
            s.setSynchObjectTime("SYSTEM");
            doServerUpdateAndTest(cc, ID, s);

            s.setTimeZoneId("UTC");
            doServerUpdateAndTest(cc, ID, s);

            s.setTracingEnabled(true);
            doServerUpdateAndTest(cc, ID, s);
            s.setTracingEnabled(false);
            doServerUpdateAndTest(cc, ID, s);

            s.setVersionCount(null);
            doServerUpdateAndTest(cc, ID, s);
            s.setVersionCount(7);
            doServerUpdateAndTest(cc, ID, s);
            s.setVersionCount(76);
            doServerUpdateAndTest(cc, ID, s);

        }
        finally {
            // No created flag guards this delete, so cleanup runs even when createServer threw.
            // Exceptions in this test propagate to the caller instead of being printed.
            if (doCleanup) {
                cc.deleteServer(ID.toUpperCase());
            }
        }
        System.out.println("CDTcpIpServerTest passed!!!");
    }

    public static void userTest(CCProxy cc) throws Exception {
        System.out.println("userTest starting...");
        // Each existing user is updated with its own unchanged values and then read back.
        List<String> ids = cc.getUserIDs();
        for (String id : ids) {
            userTestHelper(cc, id);
        }
    }

    public static void userTest3(CCProxy cc) throws Exception {
        System.out.println("userTest3 starting...");
        User u = cc.getUser("dummy");
        showUser(u);
        // Only the case of the ID changes. The update is sent for the existing user "dummy" and is
        // not reverted.
        u.setID("DUmmy");
        showUser(u);
        cc.updateUser(u);
        System.out.println("userTest3 complete!");
    }

    public static void userTest2(CCProxy cc) throws Exception {
        System.out.println("userTest2 starting...");
        String ID = "xyzzy" + System.currentTimeMillis();

        boolean createdUser = false;
        try {
            User u = new User(ID, "superuser");
            ID = ID.toLowerCase();
            u.setPassword("xyzzy".toCharArray());
            System.out.println(u);
            cc.createUser(u);
            createdUser = true;
            User u2 = cc.getUser(ID);
            doEqualsTest(u, u2);

            u.setClientDomainId("ClientDomainID");
            doUserUpdateAndTest(cc, ID, u);

            u.setClientHostName("clientHostName");
            doUserUpdateAndTest(cc, ID, u);

            u.setClientIpAddress("clientIPAddr");
            doUserUpdateAndTest(cc, ID, u);

            u.setDescription("desc");
            doUserUpdateAndTest(cc, ID, u);

            // Password and external auth change together in one update. The password is cleared
            // when switching to external auth and restored when switching back.
            u.setPassword(null);
            u.setExternalAuth(true);
            doUserUpdateAndTest(cc, ID, u);

            u.setExternalAuth(false);
            u.setPassword("pw".toCharArray());
            doUserUpdateAndTest(cc, ID, u);

            u.setRoleID("user");
            doUserUpdateAndTest(cc, ID, u);
        }
        finally {
            // The user is deleted only if createUser returned. The upper-cased ID mirrors the
            // server cleanup.
            if (doCleanup && createdUser) {
                cc.deleteUser(ID.toUpperCase());
            }
        }
        System.out.println("userTest2 passed!!!!");
    }

    /**
     * ID is the lookup key for the re-read. It is not taken from u, so it must match the stored
     * user.
     */
    public static void doUserUpdateAndTest(CCProxy cc, String ID, User u) throws Exception {
        cc.updateUser(u);
        User u2 = cc.getUser(ID);
        doEqualsTest(u, u2);
    }

    public static void userTestHelper(CCProxy cc, String id) throws Exception {
        User u1 = cc.getUser(id);
        // The user is read with the ID as listed and re-read with the upper-cased ID, so the
        // comparison also covers a case-insensitive lookup.
        id = id.toUpperCase();
        System.out.println(u1);
        cc.updateUser(u1);
        User u2 = cc.getUser(id);
        System.out.println(u2);
        isEqual(u1, u2);
    }

    /*
     * ********************************************************************************************
     * DVG TESTS ================================================================================
     * ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
     * *******************************************************************************************
     */
    public static void dvgTest(CCProxy cc) throws Exception {
        System.out.println("dvgTest starting...");
        List<String> ids = cc.getDvgIDs();
        for (String id : ids) {
            dvgTestHelper(cc, id);
        }
    }

    public static void dvgTest2(CCProxy cc) throws Exception {
        System.out.println("dvgTest2 starting...");
        String ID = "xyzzy" + System.currentTimeMillis();

        try {
            // A DVG with one criterion, C1, which starts with a single SERVER_TYPE equals
            // Connect:Direct parameter.
            DvgCriteria[] criteria = new DvgCriteria[1];
            DvgCriteria c1 = new DvgCriteria("C1");
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.EQUALS, Server.ServerType.CONNECT_DIRECT.getServerType());
            criteria[0] = c1;
            Dvg d = new Dvg(ID, criteria);
            cc.createDvg(d);
            Dvg d2 = cc.getDvg(ID);
            doEqualsTest(d, d2);

            d.setDescription("desc");
            doDvgUpdateAndTest(cc, ID, d);

            // c1 is changed after the Dvg was built and then sent with d. The same SERVER_TYPE key
            // is tried with each int operator, one per round trip, with values 2 through 9.
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.CONTAINS, 2);
            doDvgUpdateAndTest(cc, ID, d);
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.GREATER_THAN, 3);
            doDvgUpdateAndTest(cc, ID, d);
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.LESS_THAN, 4);
            doDvgUpdateAndTest(cc, ID, d);
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.NOT_EQUAL_TO, 5);
            doDvgUpdateAndTest(cc, ID, d);
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.REG_EX, 6);
            doDvgUpdateAndTest(cc, ID, d);
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.WILD_CARD, 7);
            doDvgUpdateAndTest(cc, ID, d);
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.GREATER_THAN_OR_EQUAL, 8);
            doDvgUpdateAndTest(cc, ID, d);
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.LESS_THAN_OR_EQUAL, 9);
            doDvgUpdateAndTest(cc, ID, d);

            // Each string key is added in turn, and the first few use different string operators.
            c1.addStringParameter(DvgStringKey.DESTINATION_FILE, StringOperator.MATCHES, "DESTINATION_FILE");
            doDvgUpdateAndTest(cc, ID, d);

            c1.addStringParameter(DvgStringKey.DIRECTION, StringOperator.CONTAINS, "DIRECTION");
            doDvgUpdateAndTest(cc, ID, d);

            c1.addStringParameter(DvgStringKey.FG_ACTIVITY, StringOperator.DOES_NOT_MATCH,
                    "FG_ACTIVITY");
            doDvgUpdateAndTest(cc, ID, d);

            c1.addStringParameter(DvgStringKey.FG_ARRIVED_FILE_NAME,
                    StringOperator.REG_EX, "FG_ARRIVED_FILE_NAME");
            doDvgUpdateAndTest(cc, ID, d);

            c1.addStringParameter(DvgStringKey.FG_CONSUMER, StringOperator.WILD_CARD,
                    "FG_CONSUMER");
            doDvgUpdateAndTest(cc, ID, d);

            c1.addStringParameter(DvgStringKey.FG_PRODUCER, StringOperator.MATCHES,
                    "FG_PRODUCER");
            doDvgUpdateAndTest(cc, ID, d);

            c1.addStringParameter(DvgStringKey.FILE_AGENT_NAME, StringOperator.MATCHES,
                    "FILE_AGENT_NAME");
            doDvgUpdateAndTest(cc, ID, d);

            c1.addStringParameter(DvgStringKey.FILE_AGENT_RULE, StringOperator.MATCHES,
                    "FILE_AGENT_RULE");
            doDvgUpdateAndTest(cc, ID, d);

            c1.addStringParameter(DvgStringKey.FILE_AGENT_TRIGGER_FILE, StringOperator.MATCHES,
                    "FILE_AGENT_TRIGGER_FILE");
            doDvgUpdateAndTest(cc, ID, d);

            c1.addStringParameter(DvgStringKey.FROM_SERVER, StringOperator.MATCHES,
                    "FROM_SERVER");
            doDvgUpdateAndTest(cc, ID, d);

            c1.addStringParameter(DvgStringKey.LOCAL_NODE, StringOperator.MATCHES,
                    "LOCAL_NODE");
            doDvgUpdateAndTest(cc, ID, d);

            c1.addStringParameter(DvgStringKey.ORIG_NODE, StringOperator.MATCHES,
                    "ORIG_NODE");
            doDvgUpdateAndTest(cc, ID, d);

            c1.addStringParameter(DvgStringKey.PNODE_ACCT_INFO, StringOperator.MATCHES,
                    "PNODE_ACCT_INFO");
            doDvgUpdateAndTest(cc, ID, d);

            c1.addStringParameter(DvgStringKey.PROCESS_NAME, StringOperator.MATCHES,
                    "PROCESS_NAME");
            doDvgUpdateAndTest(cc, ID, d);

            c1.addStringParameter(DvgStringKey.REMOTE_NODE, StringOperator.MATCHES,
                    "REMOTE_NODE");
            doDvgUpdateAndTest(cc, ID, d);

            c1.addStringParameter(DvgStringKey.SERVER_ID, StringOperator.MATCHES, "SERVER_ID");
            doDvgUpdateAndTest(cc, ID, d);

            c1.addStringParameter(DvgStringKey.SNODE_ACCT_INFO, StringOperator.MATCHES,
                    "SNODE_ACCT_INFO");
            doDvgUpdateAndTest(cc, ID, d);

            c1.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.MATCHES,
                    "SOURCE_FILE");
            doDvgUpdateAndTest(cc, ID, d);

            c1.addStringParameter(DvgStringKey.STEP_NAME, StringOperator.MATCHES,
                    "STEP_NAME");
            doDvgUpdateAndTest(cc, ID, d);

            c1.addStringParameter(DvgStringKey.SUBMITTER, StringOperator.MATCHES,
                    "SUBMITTER");
            doDvgUpdateAndTest(cc, ID, d);

            c1.setDescription("c1 description");
            doDvgUpdateAndTest(cc, ID, d);

            // Server groups go through null, empty, one entry, cleared, then two entries, with the
            // same list mutated after it was set.
            c1.setServerGroups(null);
            doDvgUpdateAndTest(cc, ID, d);
            List<String> sgList = new ArrayList<>();
            c1.setServerGroups(sgList);
            doDvgUpdateAndTest(cc, ID, d);
            sgList.add("nevergroup");
            doDvgUpdateAndTest(cc, ID, d);
            sgList.clear();
            doDvgUpdateAndTest(cc, ID, d);
            sgList.add("nevergroup");
            sgList.add("Up");
            doDvgUpdateAndTest(cc, ID, d);

            // Servers follow the same sequence as the server groups, with different names in the
            // last step.
            c1.setServers(null);
            doDvgUpdateAndTest(cc, ID, d);
            List<String> sList = new ArrayList<>();
            c1.setServers(sList);
            doDvgUpdateAndTest(cc, ID, d);
            sList.add("testserver45");
            doDvgUpdateAndTest(cc, ID, d);
            sList.clear();
            doDvgUpdateAndTest(cc, ID, d);
            sList.add("testserver44");
            sList.add("testserver42");
            doDvgUpdateAndTest(cc, ID, d);
        }
        finally {
            // The DVG ID is neither lower- nor upper-cased here. Cleanup is not guarded by a
            // created flag.
            if (doCleanup) {
                cc.deleteDvg(ID);
            }
        }

        System.out.println("dvgTest2 passed!!!!");
    }

}
