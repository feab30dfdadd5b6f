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

public class CCAPIDaleTest {

  /**
   * When this is false, the servers created by the server tests are left in place after each test
   * so they can be inspected.
   */
  static boolean doCleanup = true;

  public static void rtc326186(CCProxy cc) throws Exception {
    System.out.println("Starting test rtc326186");

    // The millisecond suffix makes the user IDs unique per run, so a rerun never collides with
    // objects left by an earlier one.
    String t = (System.currentTimeMillis() + "");
    List<ConfigObject> newUAs = new ArrayList<ConfigObject>();
    List<String> uaIDs = new ArrayList<String>();
    for (int i=0; i<5; i++) {
      String name = "user."+i+"."+t;
      uaIDs.add(name);
      // The cast only succeeds if type code 4 yields a UserAuth. The delete calls below pass the
      // same 4 so they target these objects.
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
    List<String> servers = new ArrayList<String>();
    servers.add("cdnode45");

    // cdnode45 is created by initForTests, so that method must have run first. Each job is waited
    // on and checked before the next starts, because every step depends on the previous one having
    // finished.
    JobID jobID = cc.create(servers, newUAs, 0, false);
    System.out.println(new Date()+ "  Waiting on job to create user auth objects...");
    waitOnJob(cc, jobID);
    System.out.println(new Date()+ "  All done waiting on job");
    checkJobResults(cc, jobID);

    // The printed text labels disposition 2 as "disp match" and disposition 1 below as "disp old".
    // Both calls pass the same IDs.
    jobID = cc.delete(servers, 4, uaIDs, 2, false);
    System.out.println(new Date()+ "  Waiting on job to delete user auth objects with disp match...");
    waitOnJob(cc, jobID);
    System.out.println(new Date()+ "  All done waiting on job");
    checkJobResults(cc, jobID);

    // This recreates the same objects, since the delete above removed them. The second delete then
    // has something to act on, and the two disposition values are each tested against existing
    // objects.
    jobID = cc.create(servers, newUAs, 0, false);
    System.out.println(new Date()+ "  Waiting on job to create user auth objects...");
    waitOnJob(cc, jobID);
    System.out.println(new Date()+ "  All done waiting on job");
    checkJobResults(cc, jobID);

    jobID = cc.delete(servers, 4, uaIDs, 1, false);
    System.out.println(new Date()+ "  Waiting on job to delete user auth objects with disp old...");
    waitOnJob(cc, jobID);
    System.out.println(new Date()+ "  All done waiting on job");
    checkJobResults(cc, jobID);


    System.out.println("test rtc326186 complete");
  }

  private static void createSecurePlusNode(ConfigServiceProxy configService, String serverID, String name) throws Exception {
    System.out.println("Attempting creation of secure plus node");
    ConfigObject configObject = ConfigObject.getInstance(name, 10);
    // Most settings defer to the local node.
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

  /**
   * The show calls run first so the listing reflects state before any test changes it. Tests run
   * in sequence, and an exception thrown by one stops all later ones. initForTests and rtc326186
   * are not part of this sequence.
   */
  public static void allTests(CCProxy cc) throws Exception {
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

  // Creates the servers, DVG and server group the tests expect, where missing.
  public static void initForTests(CCProxy cc) throws Exception {

    // Each object is created only if its ID is absent, so this method can be run repeatedly. Only
    // Connect:Direct IDs are fetched, so a server of another type with the same ID would not be
    // seen.
    List<String> ids = cc.getServerIDs(Server.ServerType.CONNECT_DIRECT);
    if (!ids.contains("cdnode41")) {
      CDTcpIpServer s = new CDTcpIpServer("cdnode41", "cdhost.example", 1363, "cduser", "PASSWORD_PLACEHOLDER".toCharArray());
      // Monitoring is switched off for these servers.
      s.setMonitored(false);
      cc.createServer(s);
    }
    if (!ids.contains("cdnode42")) {
      CDTcpIpServer s = new CDTcpIpServer("cdnode42", "cdhost.example", 1563, "cduser", "PASSWORD_PLACEHOLDER".toCharArray());
      s.setMonitored(false);
      cc.createServer(s);
    }
    if (!ids.contains("cdnode44")) {
      CDTcpIpServer s = new CDTcpIpServer("cdnode44", "cdhost.example", 1463, "cduser", "PASSWORD_PLACEHOLDER".toCharArray());
      s.setMonitored(false);
      cc.createServer(s);
    }
    if (!ids.contains("cdnode45")) {
      CDTcpIpServer s = new CDTcpIpServer("cdnode45", "cdhost.example", 1663, "cduser", "PASSWORD_PLACEHOLDER".toCharArray());
      s.setMonitored(false);
      cc.createServer(s);
    }


    // ids is reused here for DVG IDs, replacing the server ID list.
    ids = cc.getDvgIDs();
    if (!ids.contains("TestDvg")) {
      DvgCriteria criterion = new DvgCriteria("Criteria 1");
      criterion.setDescription("Description");
      // The same key is given once with each operator. The values 1 to 9 only keep the parameters
      // distinct.
      criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.CONTAINS, 1);
      criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.EQUALS, 2);
      criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.GREATER_THAN, 3);
      criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.LESS_THAN, 4);
      criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.NOT_EQUAL_TO, 5);
      criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.REG_EX, 6);
      criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.WILD_CARD, 7);
      criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.GREATER_THAN_OR_EQUAL, 8);
      criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.LESS_THAN_OR_EQUAL, 9);

      // String operators are covered the same way, with distinct values "1" to "5".
      criterion.addStringParameter(DvgStringKey.DESTINATION_FILE, StringOperator.CONTAINS, "1");
      criterion.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.DOES_NOT_MATCH, "2");
      criterion.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.MATCHES, "3");
      criterion.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.REG_EX, "4");
      criterion.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.WILD_CARD, "5");
      // The DVG holds this single criterion.
      DvgCriteria[] criteria = new DvgCriteria[1];
      criteria[0] = criterion;

      Dvg d = new Dvg("TestDvg", criteria);
      d.setDescription("New description");
      cc.createDvg(d);
    }

    ids = cc.getServerGroupIDs();
    if (!ids.contains("nevergroup")) {
      ServerGroup sg = new ServerGroup("nevergroup");
      List<String> servers = new ArrayList<String>();
      // The group holds exactly this one server ID.
      servers.add("CD$4100");
      sg.setServersList(servers);
      cc.createServerGroup(sg);
    }
  }

  public static void CXMqTcpIpServerTest(CCProxy cc) throws Exception {
    System.out.println("CXMqTcpIpServerTest starting");
    // The ID contains a space and a timestamp, so each run creates a new server.
    String ID = "CXTcp "+System.currentTimeMillis();
    // The finally block deletes only if createServer returned, so a failed create does not trigger
    // a delete of a server that was never made.
    boolean created = false;
    try {
      CXTcpIpServer s = new CXTcpIpServer(ID, "cdhost.example", 1314, "userID", "pw".toCharArray());
      // The server object keeps the mixed-case ID, but every later lookup and the delete use the
      // upper-cased form.
      ID = ID.toUpperCase();
      cc.createServer(s);
      created = true;
      // This re-reads the server so each update starts from the stored state rather than the
      // locally built object.
      s = (CXTcpIpServer) cc.getServer(ID);

      s.setServerAddress("ccdev.example");
      // Exactly one property changes before each update-and-test call, so any mismatch points at
      // that setter.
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
      // Setting true, false, then true checks that both transitions are stored.
      s.setIgnoreServerProvidedTZ(true);
      doServerUpdateAndTest(cc, ID, s);
      s.setIgnoreServerProvidedTZ(false);
      doServerUpdateAndTest(cc, ID, s);
      s.setIgnoreServerProvidedTZ(true);
      doServerUpdateAndTest(cc, ID, s);
      // Two different values make both updates real changes.
      s.setMonitorRestTime(63);
      doServerUpdateAndTest(cc, ID, s);
      s.setMonitorRestTime(64);
      doServerUpdateAndTest(cc, ID, s);
      // Metadata goes from null, to ten empty slots, to slots filled one at a time from both ends.
      s.setServerMetadata(null);
      doServerUpdateAndTest(cc, ID, s);
      // The same array is mutated and passed again each time, so every update carries all slots
      // filled so far. Valid indexes are 0 to 9.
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

      // Index 1 is rewritten with its existing value, which tests an update that changes nothing.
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
    }
    catch(Exception e) {
      showExceptionMessages(e);
    }
    finally {
      if (doCleanup && created)
        cc.deleteServer(ID.toUpperCase());
    }
    System.out.println("CXMqTcpIpServerTest passed!!!");
  }

  /**
   * There is no catch here, so any failure leaves this method after the finally block and stops
   * the rest of allTests.
   */
  public static void CXMqServerTest(CCProxy cc) throws Exception {
    System.out.println("CXMqServerTest starting");
    String ID = "CXMqServer "+System.currentTimeMillis();
    IBMMqConnection mqConnection = new IBMMqConnection("ccdev.example", 5555, "ibmmqtopic", "ibmsubscriber", "ibmchannel", "ibmqmgr");
    try {
      CXMqServer s = new CXMqServer(ID, mqConnection);
      cc.createServer(s);
      // The lookup uses the ID as built, while the delete below upper-cases it.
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
    }
    finally {
      // This deletes whether or not createServer succeeded.
      if (doCleanup)
        cc.deleteServer(ID.toUpperCase());
    }
    System.out.println("CXMqServerTest passed!!!");
  }

  public static void QuickFileServerTest(CCProxy cc) throws Exception {
    System.out.println("QuickFileServerTest starting");
    String ID = "QuickFile "+System.currentTimeMillis();
    QuickFileMqConnection mqConnection = new QuickFileMqConnection("mqhost.example", "qftest12345", "pw".toCharArray());
    try {
      QuickFileServer s = new QuickFileServer(ID, mqConnection);
      // Unlike CXMqServerTest, the ID is upper-cased before the create, so the lookup and the
      // delete both use the upper-case form.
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
    }
    finally {
      if (doCleanup)
        cc.deleteServer(ID.toUpperCase());
    }
    System.out.println("QuickFileServerTest passed!!!");
  }

}
