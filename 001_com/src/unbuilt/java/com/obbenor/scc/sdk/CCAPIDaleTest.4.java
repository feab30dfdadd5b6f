package com.obbenor.scc.sdk;

import com.obbenor.scc.agent.services.node.gis.ProcessDataInfo;
import com.obbenor.scc.sdk.ccapi.B2BConnection;
import com.obbenor.scc.sdk.ccapi.B2BMonitoredQueueInfo;
import com.obbenor.scc.sdk.ccapi.B2BServer;
import com.obbenor.scc.sdk.ccapi.CDTcpIpServer;
import com.obbenor.scc.sdk.ccapi.IBMMqConnection;
import com.obbenor.scc.sdk.ccapi.MQMFTServer;
import com.obbenor.scc.sdk.ccapi.Server;
import com.obbenor.scc.sdk.ccapi.User;
import java.util.ArrayList;
import java.util.List;

// Server, user and password test routines that create, update and verify CC API objects.
public class CCAPIDaleTest {


  /**
   * Counts every isEqual call, whether or not the objects matched.
   */
  static int totalEqualsTests = 0;
  /**
   * When false, the servers these tests create are left in place after each run.
   */
  static boolean doCleanup = true;


  public static void MQMFTServerTest(CCProxy cc) throws Exception {
    System.out.println("MQMFTServerTest starting");
    // The millisecond suffix gives each run its own server ID, so a server left over from an
    // earlier run does not clash with createServer.
    String ID = "MQMFTServer " + System.currentTimeMillis();
    
    IBMMqConnection mqConnection = new IBMMqConnection(
      "mqhost.example", 5555, 
      "ibmmqtopic", "ibmsubscriber", 
      "ibmchannel",
      "ibmqmgr" 
    );
    List<IBMMqConnection> mqConnections = new ArrayList<IBMMqConnection>();
    mqConnections.add(mqConnection);
    
    
    try {
      MQMFTServer s = new MQMFTServer(ID, mqConnections);
      cc.createServer(s);
      // Replaces the local object with the one read back, so later changes start from the stored
      // state and not from the constructor's defaults.
      s = (MQMFTServer)cc.getServer(ID);
      
      s.setHeartBeatInterval(3210);
      // Each setter below is followed by its own update-and-test call, so a failure can be traced
      // to the most recent change.
      doServerUpdateAndTest(cc,ID,s);
      s.setApplyMetadataRules(true);
      doServerUpdateAndTest(cc,ID,s);
      s.setContactComment("contactComment");
      doServerUpdateAndTest(cc,ID,s);
      s.setContactEmail("contact@mail.example");
      doServerUpdateAndTest(cc,ID,s);
      s.setContactName("contactName");
      doServerUpdateAndTest(cc,ID,s);
      s.setContactPhone("555-123-4567");
      doServerUpdateAndTest(cc,ID,s);
      s.setDescription("description");
      doServerUpdateAndTest(cc,ID,s);
      s.setIgnoreServerProvidedTZ(true);
      doServerUpdateAndTest(cc,ID,s);
      // Going true, false, then true again exercises both directions of the flag.
      s.setIgnoreServerProvidedTZ(false);
      doServerUpdateAndTest(cc,ID,s);
      s.setIgnoreServerProvidedTZ(true);
      doServerUpdateAndTest(cc,ID,s);
      s.setMonitorRestTime(63);
      doServerUpdateAndTest(cc,ID,s);
      // A second, different value checks that an update which changes only a number is carried
      // through.
      s.setMonitorRestTime(64);
      doServerUpdateAndTest(cc,ID,s);
      
      // Null metadata is sent before any array, so the step from no metadata to an array is
      // covered.
      s.setServerMetadata(null);
      doServerUpdateAndTest(cc,ID,s);
      // All ten slots start out null, and they are filled out of order (1, 0, 9, 8, 2, 7, 3, 6, 4,
      // 5), so most updates send an array with nulls between filled slots.
      String[] metadata = new String[10];
      // The same array instance is passed again after each change.
      s.setServerMetadata(metadata);
      doServerUpdateAndTest(cc,ID,s);
      metadata[1] = "Howdy md2 at index 1";
      s.setServerMetadata(metadata);
      doServerUpdateAndTest(cc,ID,s);
      metadata[0] = "Howdy md1 at index 0";
      s.setServerMetadata(metadata);
      doServerUpdateAndTest(cc,ID,s);
      metadata[9] = "Howdy md10 at index 9";
      s.setServerMetadata(metadata);
      doServerUpdateAndTest(cc,ID,s);
      // Index 1 already holds this value, so this update leaves the metadata unchanged.
      metadata[1] = "Howdy md2 at index 1";
      s.setServerMetadata(metadata);
      doServerUpdateAndTest(cc,ID,s);
      metadata[8] = "Howdy md9 at index 8";
      s.setServerMetadata(metadata);
      doServerUpdateAndTest(cc,ID,s);
      metadata[2] = "Howdy md3 at index 2";
      s.setServerMetadata(metadata);
      doServerUpdateAndTest(cc,ID,s);
      metadata[7] = "Howdy md8 at index 7";
      s.setServerMetadata(metadata);
      doServerUpdateAndTest(cc,ID,s);
      metadata[3] = "Howdy md4 at index 3";
      s.setServerMetadata(metadata);
      doServerUpdateAndTest(cc,ID,s);
      metadata[6] = "Howdy md7 at index 6";
      s.setServerMetadata(metadata);
      doServerUpdateAndTest(cc,ID,s);
      metadata[4] = "Howdy md5 at index 4";
      s.setServerMetadata(metadata);
      doServerUpdateAndTest(cc,ID,s);
      metadata[5] = "Howdy md6 at index 5";
      s.setServerMetadata(metadata);
      doServerUpdateAndTest(cc,ID,s);
      
      s.setTimeZoneId("UTC");
      doServerUpdateAndTest(cc,ID,s);
      s.setTracingEnabled(true);
      doServerUpdateAndTest(cc,ID,s);
      s.setTracingEnabled(false);
      doServerUpdateAndTest(cc,ID,s);
      
    } finally {
      // Deletion uses the upper-cased ID, while the lookups above use ID as built.
      if (doCleanup) cc.deleteServer(ID.toUpperCase());
    }
    System.out.println("MQMFTServerTest passed!!!");
  }
  
  public static void MQMFTMultiServerTest(CCProxy cc) throws Exception {
    System.out.println("MQMFTMultiServerTest starting");
    String ID = "MQMFTServer " + System.currentTimeMillis();
    
    IBMMqConnection mqConnection = new IBMMqConnection(
      "mqhost.example", 5555, 
      "ibmmqtopic", "ibmsubscriber", 
      "ibmchannel",
      "ibmqmgr" 
    );
    List<IBMMqConnection> mqConnections = new ArrayList<IBMMqConnection>();
    mqConnections.add(mqConnection);

    // A second connection with a different host and port but the same topic, subscriber, channel
    // and queue manager gives the server two connections.
    mqConnection = new IBMMqConnection(
            "mqhost2.example", 4444, 
            "ibmmqtopic", "ibmsubscriber", 
            "ibmchannel",
            "ibmqmgr" 
          );
    mqConnections.add(mqConnection);
    
    
    try {
      MQMFTServer s = new MQMFTServer(ID, mqConnections);
      cc.createServer(s);
      s = (MQMFTServer)cc.getServer(ID);
      
      s.setHeartBeatInterval(3210);
      doServerUpdateAndTest(cc,ID,s);
      s.setApplyMetadataRules(true);
      doServerUpdateAndTest(cc,ID,s);
      s.setContactComment("contactComment");
      doServerUpdateAndTest(cc,ID,s);
      s.setContactEmail("contact@mail.example");
      doServerUpdateAndTest(cc,ID,s);
      s.setContactName("contactName");
      doServerUpdateAndTest(cc,ID,s);
      s.setContactPhone("555-123-4567");
      doServerUpdateAndTest(cc,ID,s);
      s.setDescription("description");
      doServerUpdateAndTest(cc,ID,s);
      s.setIgnoreServerProvidedTZ(true);
      doServerUpdateAndTest(cc,ID,s);
      s.setIgnoreServerProvidedTZ(false);
      doServerUpdateAndTest(cc,ID,s);
      s.setIgnoreServerProvidedTZ(true);
      doServerUpdateAndTest(cc,ID,s);
      s.setMonitorRestTime(63);
      doServerUpdateAndTest(cc,ID,s);
      s.setMonitorRestTime(64);
      doServerUpdateAndTest(cc,ID,s);
      
      s.setServerMetadata(null);
      doServerUpdateAndTest(cc,ID,s);
      String[] metadata = new String[10];
      s.setServerMetadata(metadata);
      doServerUpdateAndTest(cc,ID,s);
      metadata[1] = "Howdy md2 at index 1";
      s.setServerMetadata(metadata);
      doServerUpdateAndTest(cc,ID,s);
      metadata[0] = "Howdy md1 at index 0";
      s.setServerMetadata(metadata);
      doServerUpdateAndTest(cc,ID,s);
      metadata[9] = "Howdy md10 at index 9";
      s.setServerMetadata(metadata);
      doServerUpdateAndTest(cc,ID,s);
      metadata[1] = "Howdy md2 at index 1";
      s.setServerMetadata(metadata);
      doServerUpdateAndTest(cc,ID,s);
      metadata[8] = "Howdy md9 at index 8";
      s.setServerMetadata(metadata);
      doServerUpdateAndTest(cc,ID,s);
      metadata[2] = "Howdy md3 at index 2";
      s.setServerMetadata(metadata);
      doServerUpdateAndTest(cc,ID,s);
      metadata[7] = "Howdy md8 at index 7";
      s.setServerMetadata(metadata);
      doServerUpdateAndTest(cc,ID,s);
      metadata[3] = "Howdy md4 at index 3";
      s.setServerMetadata(metadata);
      doServerUpdateAndTest(cc,ID,s);
      metadata[6] = "Howdy md7 at index 6";
      s.setServerMetadata(metadata);
      doServerUpdateAndTest(cc,ID,s);
      metadata[4] = "Howdy md5 at index 4";
      s.setServerMetadata(metadata);
      doServerUpdateAndTest(cc,ID,s);
      metadata[5] = "Howdy md6 at index 5";
      s.setServerMetadata(metadata);
      doServerUpdateAndTest(cc,ID,s);
      
      s.setTimeZoneId("UTC");
      doServerUpdateAndTest(cc,ID,s);
      s.setTracingEnabled(true);
      doServerUpdateAndTest(cc,ID,s);
      s.setTracingEnabled(false);
      doServerUpdateAndTest(cc,ID,s);
      
    } finally {
      if (doCleanup) cc.deleteServer(ID.toUpperCase());
    }
    System.out.println("MQMFTMultiServerTest passed!!!");
  }
  
  
 
  public static void passwordTest(CCProxy cc) throws Exception {
    // Sets a password on every user and every Connect:Direct server that the proxy lists, so
    // stored objects are changed, not just read.
    List<String> ids = cc.getUserIDs();
    for (String id : ids) userPasswordTestHelper(cc, id);
    ids = cc.getServerIDs(Server.ServerType.CONNECT_DIRECT);
    for (String id : ids) serverPasswordTestHelper(cc, id);
  }


  public static void serverPasswordTestHelper(CCProxy cc, String id) throws Exception {
    Server o = cc.getServer(id);
    // Only CDTcpIpServer instances are changed; any other server returned for the type is skipped.
    if (o instanceof CDTcpIpServer) {
      CDTcpIpServer cd = (CDTcpIpServer)o;
      String pp = "this is my passphrase and I'll use it if I want to!";
      // The value stored is the passphrase encrypted by this object, and it is set together with
      // that same passphrase.
      String ep = cd.getEncryptedPassword(pp);
      cd.setPassword(ep.toCharArray(), pp);
      cc.updateServer(cd);
      System.out.println("Server: " + cd.getID() + "  Encrypted password: |" + ep + "|");
      Server o2 = cc.getServer(id);
      isEqual(cd, o2);
    }
  }
  
  
  public static void userPasswordTestHelper(CCProxy cc, String id) throws Exception {
    User o = cc.getUser(id);
    // Users get a different passphrase from servers.
    String pp = "passwor";
    String ep = o.getEncryptedPassword(pp);
    o.setPassword(ep.toCharArray(), pp);
    cc.updateUser(o);
    System.out.println("User: " + o.getID() + "  Encrypted password: |" + ep + "|");
    User o2 = cc.getUser(id);
    isEqual(o,o2);       
  }
  
  
  public static void serverTest(CCProxy cc) throws Exception {
    // Visits every server of every type, so each existing server is rewritten once.
    for (Server.ServerType type : Server.ServerType.values()) {
      List<String> ids = cc.getServerIDs(type);
      for (String id : ids) serverTestHelper(cc, id);
    }
  }
  
  
  public static void serverTestHelper(CCProxy cc, String id) throws Exception {
    System.out.println("serverTestHelper() id: " + id);
    Server o1 = cc.getServer(id);
    System.out.println(o1);
    // The update carries the upper-cased ID, but the read-back uses id as listed, so the two
    // objects compare equal only if both forms resolve to the same server.
    o1.setID(id.toUpperCase());
    cc.updateServer(o1);
    Server o2 = cc.getServer(id);
    System.out.println(o2);
    isEqual(o1,o2);
  }



  /**
   * o1 must not be null. A mismatch is only printed and nothing is thrown, so callers keep running
   * after a failed comparison.
   */
  public static void isEqual(Object o1, Object o2) throws Exception {
    totalEqualsTests++;
    if (o1.equals(o2)) {
      System.out.println("Test worked");
    } else {
      System.out.println("CCAPISampleProgram.isEqual() is returning false!!!");
      System.out.println("o1: " + o1);
      System.out.println("o2: " + o2);
    }
  }

  
public static void B2BServerTest(CCProxy cc) throws Exception {
  System.out.println("B2BServerTest starting");
  String ID = "B2B " + System.currentTimeMillis();
  // Set only once createServer returns, so the finally block does not try to delete a server that
  // was never created.
  boolean created = false;
  try {
    List<B2BConnection> b2bConnections = new ArrayList<B2BConnection>();
    b2bConnections.add(new B2BConnection("b2bhost.example", 1234, 5678));
    B2BServer s = new B2BServer(ID, b2bConnections, "userID", "pw".toCharArray());
    // The server object was built with the mixed-case ID; from here on, every lookup uses the
    // upper-cased form.
    ID = ID.toUpperCase();
    cc.createServer(s);
    created = true;
    Server s2 = cc.getServer(ID);
    doEqualsTest(s2, s);

    // The add and clear calls below change this list after it was handed to s, without calling the
    // setter again.
    List<B2BMonitoredQueueInfo> mqis = new ArrayList<B2BMonitoredQueueInfo>();
    // Null is sent first, then an empty list, so both the absent and the empty forms are covered.
    s.setMonitoredQueueInfo(null);
    doServerUpdateAndTest(cc,ID,s);
    s.setMonitoredQueueInfo(mqis);
    doServerUpdateAndTest(cc,ID,s);
    // Queues Q0 to Q9 are added one at a time with values 10 to 19, first with true and later with
    // false after a clear.
    mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q0, 10, true));
    doServerUpdateAndTest(cc,ID,s);
    mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q1, 11, true));
    doServerUpdateAndTest(cc,ID,s);
    mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q2, 12, true));
    doServerUpdateAndTest(cc,ID,s);
    mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q3, 13, true));
    doServerUpdateAndTest(cc,ID,s);
    mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q4, 14, true));
    doServerUpdateAndTest(cc,ID,s);
    mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q5, 15, true));
    doServerUpdateAndTest(cc,ID,s);
    mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q6, 16, true));
    doServerUpdateAndTest(cc,ID,s);
    mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q7, 17, true));
    doServerUpdateAndTest(cc,ID,s);
    mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q8, 18, true));
    doServerUpdateAndTest(cc,ID,s);
    mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q9, 19, true));
    doServerUpdateAndTest(cc,ID,s);
    
    // Clearing sends an empty list, which is distinct from the null sent at the start.
    mqis.clear();
    doServerUpdateAndTest(cc,ID,s);
    
    mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q0, 10, false));
    doServerUpdateAndTest(cc,ID,s);
    mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q1, 11, false));
    doServerUpdateAndTest(cc,ID,s);
    mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q2, 12, false));
    doServerUpdateAndTest(cc,ID,s);
    mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q3, 13, false));
    doServerUpdateAndTest(cc,ID,s);
    mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q4, 14, false));
    doServerUpdateAndTest(cc,ID,s);
    mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q5, 15, false));
    doServerUpdateAndTest(cc,ID,s);
    mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q6, 16, false));
    doServerUpdateAndTest(cc,ID,s);
    mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q7, 17, false));
    doServerUpdateAndTest(cc,ID,s);
    mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q8, 18, false));
    doServerUpdateAndTest(cc,ID,s);
    mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q9, 19, false));
    doServerUpdateAndTest(cc,ID,s);
    
    mqis.clear();
    doServerUpdateAndTest(cc,ID,s);
    
    
    List<ProcessDataInfo> pdis = new ArrayList<ProcessDataInfo>();
    s.setProcessDataInfoList(null);
    doServerUpdateAndTest(cc,ID,s);
    s.setProcessDataInfoList(pdis);
    doServerUpdateAndTest(cc,ID,s);
    pdis.add(new ProcessDataInfo("bpname1", "datapath1"));
    doServerUpdateAndTest(cc,ID,s);
    pdis.add(new ProcessDataInfo("bpname2", "datapath2"));
    doServerUpdateAndTest(cc,ID,s);
    pdis.clear();
    doServerUpdateAndTest(cc,ID,s);
    
    // Changes the connection list that was passed to the constructor, so the server now has two
    // connections on the same host with different ports.
    b2bConnections.add(new B2BConnection("b2bhost.example", 2345, 6789));
    doServerUpdateAndTest(cc,ID,s);

    // Two different values, 5 and 59, so the second update changes an existing setting.
    s.setAdapterStatusMonitorRestTime(5);
    doServerUpdateAndTest(cc,ID,s);
    s.setAdapterStatusMonitorRestTime(59);
    doServerUpdateAndTest(cc,ID,s);
    
    s.setUserID("otherid");
    doServerUpdateAndTest(cc,ID,s);
    s.setPassword("otherpw".toCharArray());
    doServerUpdateAndTest(cc,ID,s);

    s.setLicenseExpiryWarning(27);
    doServerUpdateAndTest(cc,ID,s);

    s.setSkipProcessStepInfo(true);
    doServerUpdateAndTest(cc,ID,s);
    s.setSkipProcessStepInfo(false);
    doServerUpdateAndTest(cc,ID,s);
    
    s.setBatchEventQueueDepth(33);
    doServerUpdateAndTest(cc,ID,s);
    // The queue depth accepts null, which moves it from set back to unset.
    s.setBatchEventQueueDepth(null);
    doServerUpdateAndTest(cc,ID,s);
    
    // Protocols are added one per update until all twelve listed here are present; the list is
    // then cleared and set to null.
    List<B2BServer.MonitoredProtocol> mps = new ArrayList<B2BServer.MonitoredProtocol>();
    mps.add(B2BServer.MonitoredProtocol.AS2);
    s.setMonitoredProtocols(mps);
    doServerUpdateAndTest(cc,ID,s);
    mps.add(B2BServer.MonitoredProtocol.CONNECT_DIRECT);
    doServerUpdateAndTest(cc,ID,s);
    mps.add(B2BServer.MonitoredProtocol.FTP);
    doServerUpdateAndTest(cc,ID,s);
    mps.add(B2BServer.MonitoredProtocol.HTTP);
    doServerUpdateAndTest(cc,ID,s);
    mps.add(B2BServer.MonitoredProtocol.MAILBOX_SERVICE);
    doServerUpdateAndTest(cc,ID,s);
    mps.add(B2BServer.MonitoredProtocol.MBI);
    doServerUpdateAndTest(cc,ID,s);
    mps.add(B2BServer.MonitoredProtocol.O_FTP);
    doServerUpdateAndTest(cc,ID,s);
    mps.add(B2BServer.MonitoredProtocol.S_FTP);
    doServerUpdateAndTest(cc,ID,s);
    mps.add(B2BServer.MonitoredProtocol.SAP);
    doServerUpdateAndTest(cc,ID,s);
    mps.add(B2BServer.MonitoredProtocol.SWIFT_NET);
    doServerUpdateAndTest(cc,ID,s);
    mps.add(B2BServer.MonitoredProtocol.WEB_DAV);
    doServerUpdateAndTest(cc,ID,s);
    mps.add(B2BServer.MonitoredProtocol.WMQ_FTE);
    doServerUpdateAndTest(cc,ID,s);
    mps.clear();
    doServerUpdateAndTest(cc,ID,s);
    s.setMonitoredProtocols(null);
    doServerUpdateAndTest(cc,ID,s);
    
    s.setMonitorBPs(true);
    doServerUpdateAndTest(cc,ID,s);
    s.setMonitorBPs(false);
    doServerUpdateAndTest(cc,ID,s);
    s.setMonitorFileGateway(true);
    doServerUpdateAndTest(cc,ID,s);
    s.setMonitorFileGateway(false);
    doServerUpdateAndTest(cc,ID,s);

    s.setApplyMetadataRules(true);
    doServerUpdateAndTest(cc,ID,s);
    s.setApplyMetadataRules(false);
    doServerUpdateAndTest(cc,ID,s);
    
    s.setProtocol(B2BServer.Protocol.HTTP);
    doServerUpdateAndTest(cc,ID,s);
    s.setProtocol(B2BServer.Protocol.HTTPS);
    doServerUpdateAndTest(cc,ID,s);
    // Null protocol follows both real values, which covers clearing a set protocol.
    s.setProtocol(null);
    doServerUpdateAndTest(cc,ID,s);

    s.setExcludedBPs(null);
    doServerUpdateAndTest(cc,ID,s);
    List<String> exclusionList = new ArrayList<String>();
    s.setExcludedBPs(exclusionList);
    doServerUpdateAndTest(cc,ID,s);
    exclusionList.add("xyzzy");
    doServerUpdateAndTest(cc,ID,s);
    exclusionList.add("xyzzy2");
    doServerUpdateAndTest(cc,ID,s);
    exclusionList.clear();
    doServerUpdateAndTest(cc,ID,s);
    // Ends the exclusion checks by restoring the class's default exclusion list.
    s.setExcludedBPs(B2BServer.DEFAULT_EXCLUDED_BPS);
    doServerUpdateAndTest(cc,ID,s);
    
    s.setIgnoreServerProvidedTZ(true);
    doServerUpdateAndTest(cc,ID,s);
    s.setIgnoreServerProvidedTZ(false);
    doServerUpdateAndTest(cc,ID,s);
    
    s.setMonitorRestTime(55);
    doServerUpdateAndTest(cc,ID,s);
    s.setConnectionTimeout(90);
    doServerUpdateAndTest(cc,ID,s);
  } finally {
    // Requires both the cleanup switch and a successful create before deleting.
    if (doCleanup && created) cc.deleteServer(ID.toUpperCase());
  }
  System.out.println("B2BServerTest passed!!!");
}
  
}
