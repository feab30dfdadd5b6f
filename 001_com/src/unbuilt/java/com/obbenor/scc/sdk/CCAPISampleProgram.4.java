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

/**
 This class performs some simple tests on the CCAPI. */

public class CCAPISampleProgram {

   
   /**
    * Counts every isEqual call, whether or not the pair matched, so it is not a count of passes.
    */
   static int totalEqualsTests = 0;
   /**
    * When false, the finally blocks skip deleteServer and the servers these tests create are left
    * in place.
    */
   static boolean doCleanup = true;

	/**
	 * Creates an MQMFT server with one connection, then changes one property at a time, calling
	 * doServerUpdateAndTest on the same object after each change. Any exception skips the "passed"
	 * line but still reaches the cleanup in finally.
	 */
	public static void MQMFTServerTest(CCProxy cc) throws Exception {
		System.out.println("MQMFTServerTest starting");
		// The millisecond suffix gives each run a fresh ID, so a server left over from an earlier
		// run does not collide with this one.
		String ID = "MQMFTServer " + System.currentTimeMillis();
		IBMMqConnection mqConnection = new IBMMqConnection("mqhost1.example", 5555, "ibmmqtopic", "ibmsubscriber",  "ibmchannel", "ibmqmgr");
		List<IBMMqConnection> list = new ArrayList<IBMMqConnection>();
		list.add(mqConnection);
		try {	
			MQMFTServer s = null;
			s = new MQMFTServer(ID, list);
			cc.createServer(s);
			
			s = (MQMFTServer) cc.getServer(ID);
			s.setHeartBeatInterval(3210);
			doServerUpdateAndTest(cc, ID, s);
			s.setApplyMetadataRules(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setContactComment("contactComment");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setContactEmail("dummy@mail.example");
			doServerUpdateAndTest(cc, ID, s);
			s.setContactName("contactName");
			doServerUpdateAndTest(cc, ID, s);
			s.setContactPhone("555-123-4567");
			doServerUpdateAndTest(cc, ID, s);
			s.setDescription("description");
			doServerUpdateAndTest(cc, ID, s);
			s.setIgnoreServerProvidedTZ(true);
			doServerUpdateAndTest(cc, ID, s);
			// Toggling true, false, then true again exercises both directions of the change, not
			// just a single set.
			s.setIgnoreServerProvidedTZ(false);
			doServerUpdateAndTest(cc, ID, s);
			s.setIgnoreServerProvidedTZ(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setMonitorRestTime(63);
			doServerUpdateAndTest(cc, ID, s);
			s.setMonitorRestTime(64);
			doServerUpdateAndTest(cc, ID, s);
			// First null, then an all-null 10-slot array, then slots filled one at a time. This
			// covers a missing array, an empty array and a partial array.
			s.setServerMetadata(null);
			doServerUpdateAndTest(cc, ID, s);
			// From here the same array is changed in place and passed to setServerMetadata again
			// after every assignment.
			String[] strings = new String[10];
			s.setServerMetadata(strings);
			doServerUpdateAndTest(cc, ID, s);
			
			strings[1] = "Howdy md2 at index 1";
			s.setServerMetadata(strings);
			doServerUpdateAndTest(cc, ID, s);			
		
			// Slots are filled from the ends toward the middle (1, 0, 9, 8, 2, 7, 3, 6, 4, 5), so
			// gaps sit at varying positions until all ten are set.
			strings[0] = "Howdy md1 at index 0";
			s.setServerMetadata(strings);
			doServerUpdateAndTest(cc, ID, s);
		
			strings[9] = "Howdy md10 at index 9";
			s.setServerMetadata(strings);
			doServerUpdateAndTest(cc, ID, s);
			
			// Index 1 already holds this exact value, so this step repeats the previous state
			// unchanged.
			strings[1] = "Howdy md2 at index 1";
			s.setServerMetadata(strings);
			doServerUpdateAndTest(cc, ID, s);
					
			strings[8] = "Howdy md9 at index 8";
			s.setServerMetadata(strings);
			doServerUpdateAndTest(cc, ID, s);
			
			strings[2] = "Howdy md3 at index 2";
			s.setServerMetadata(strings);
			doServerUpdateAndTest(cc, ID, s);
					
			strings[7] = "Howdy md8 at index 7";
			s.setServerMetadata(strings);
			doServerUpdateAndTest(cc, ID, s);
			
			strings[3] = "Howdy md4 at index 3";
			s.setServerMetadata(strings);
			doServerUpdateAndTest(cc, ID, s);
					
			strings[6] = "Howdy md7 at index 6";
			s.setServerMetadata(strings);
			doServerUpdateAndTest(cc, ID, s);
			
			strings[4] = "Howdy md5 at index 4";
			s.setServerMetadata(strings);
			doServerUpdateAndTest(cc, ID, s);
					
			strings[5] = "Howdy md6 at index 5";
			s.setServerMetadata(strings);
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("UTC");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTracingEnabled(true);
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTracingEnabled(false);
			doServerUpdateAndTest(cc, ID, s);			
		} finally {
			// Runs even if createServer threw, because no created flag guards it. It deletes by
			// the upper-cased form of ID.
			if (doCleanup) cc.deleteServer(ID.toUpperCase());
		}
			
		System.out.println("MQMFTServerTest passed!!!");
	}
	/**
	 * Same sequence as MQMFTServerTest, but the server is created with two connections that differ
	 * only in host and port.
	 */
	public static void MQMFTMultiServerTest(CCProxy cc) throws Exception {
		System.out.println("MQMFTMultiServerTest starting");
		String ID = "MQMFTServer " + System.currentTimeMillis();
		IBMMqConnection mqConnection = new IBMMqConnection("mqhost1.example", 5555, "ibmmqtopic", "ibmsubscriber",  "ibmchannel", "ibmqmgr");
		List<IBMMqConnection> list = new ArrayList<IBMMqConnection>();
		list.add(mqConnection);
		mqConnection = new IBMMqConnection("mqhost2.example", 4444, "ibmmqtopic", "ibmsubscriber",  "ibmchannel", "ibmqmgr");
		list.add(mqConnection);
		try {	
			MQMFTServer s = null;
			s = new MQMFTServer(ID, list);
			cc.createServer(s);
			
			s = (MQMFTServer) cc.getServer(ID);
			s.setHeartBeatInterval(3210);
			doServerUpdateAndTest(cc, ID, s);
			s.setApplyMetadataRules(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setContactComment("contactComment");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setContactEmail("dummy@mail.example");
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
			String[] strings = new String[10];
			s.setServerMetadata(strings);
			doServerUpdateAndTest(cc, ID, s);
			
			strings[1] = "Howdy md2 at index 1";
			s.setServerMetadata(strings);
			doServerUpdateAndTest(cc, ID, s);			
		
			strings[0] = "Howdy md1 at index 0";
			s.setServerMetadata(strings);
			doServerUpdateAndTest(cc, ID, s);
		
			strings[9] = "Howdy md10 at index 9";
			s.setServerMetadata(strings);
			doServerUpdateAndTest(cc, ID, s);
			
			strings[1] = "Howdy md2 at index 1";
			s.setServerMetadata(strings);
			doServerUpdateAndTest(cc, ID, s);
					
			strings[8] = "Howdy md9 at index 8";
			s.setServerMetadata(strings);
			doServerUpdateAndTest(cc, ID, s);
			
			strings[2] = "Howdy md3 at index 2";
			s.setServerMetadata(strings);
			doServerUpdateAndTest(cc, ID, s);
					
			strings[7] = "Howdy md8 at index 7";
			s.setServerMetadata(strings);
			doServerUpdateAndTest(cc, ID, s);
			
			strings[3] = "Howdy md4 at index 3";
			s.setServerMetadata(strings);
			doServerUpdateAndTest(cc, ID, s);
					
			strings[6] = "Howdy md7 at index 6";
			s.setServerMetadata(strings);
			doServerUpdateAndTest(cc, ID, s);
			
			strings[4] = "Howdy md5 at index 4";
			s.setServerMetadata(strings);
			doServerUpdateAndTest(cc, ID, s);
					
			strings[5] = "Howdy md6 at index 5";
			s.setServerMetadata(strings);
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("UTC");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTracingEnabled(true);
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTracingEnabled(false);
			doServerUpdateAndTest(cc, ID, s);			
		} finally {
			// Runs even if createServer threw. It deletes by the upper-cased form of ID.
			if (doCleanup) cc.deleteServer(ID.toUpperCase());
		}
			
		System.out.println("MQMFTMultiServerTest passed!!!");
	}


	/**
	 * This overwrites the password of every user, and of every Connect:Direct server that is a
	 * CDTcpIpServer. It changes existing data, not test objects.
	 */
	public static void passwordTest(CCProxy cc) throws Exception {
	   
	   // Do a smoke test
	   List<String> ids = cc.getUserIDs();
      for (String id : ids) {
         userPasswordTestHelper(cc, id);
      }
      
	   ids = cc.getServerIDs(  Server.ServerType.CONNECT_DIRECT  );
      for (String id : ids) {
         serverPasswordTestHelper(cc, id);
      }

	}
   
   /**
    * Servers of any other class are fetched but left unchanged. The password is encrypted with the
    * passphrase, then stored together with that same passphrase before the update.
    */
   public static void serverPasswordTestHelper(CCProxy cc, String id) throws Exception {
      
      Server server = cc.getServer(id);
      if( server instanceof CDTcpIpServer ) {
         CDTcpIpServer cd = (CDTcpIpServer) server;
         String pp = "this is my passphrase and I'll use it if I want to!";
         String ep = cd.getEncryptedPassword(pp);
         cd.setPassword(ep.toCharArray(), pp);
         cc.updateServer(cd);
         System.out.println("Server: " + cd.getID() + "  Encrypted password: |" + ep + "|");
         
         Server reloaded = cc.getServer(id);
         isEqual(cd, reloaded);
      }
      
   }

   /**
    * Every user gets a password derived from the same passphrase, followed by an update and a
    * reload comparison.
    */
   public static void userPasswordTestHelper(CCProxy cc, String id) throws Exception {
      
      User user = cc.getUser(id);
      String pp = "passwor";
      String ep = user.getEncryptedPassword(pp);
      user.setPassword(ep.toCharArray(), pp);
      cc.updateUser(user);
      System.out.println("User: " + user.getID() + "  Encrypted password: |" + ep + "|");
      
      User reloaded = cc.getUser(id);
      isEqual(user, reloaded);
   }

	public static void serverTest(CCProxy cc) throws Exception {
		for (Server.ServerType type : Server.ServerType.values()) {
		   List<String> ids = cc.getServerIDs( type  );
		   for (String id : ids) {
		      serverTestHelper(cc, id);
		   }
		}
	}
	
	/**
	 * Takes CCProxyTest, not CCProxy, and only reads: one getServer call per ID of every server
	 * type.
	 */
	public static void showServerStatuses(CCProxyTest cc) throws Exception {
		for (Server.ServerType type : Server.ServerType.values()) {
			List<String> ids = cc.getServerIDs( type  );
			for (String id : ids) {
				Server s = cc.getServer(id);
				System.out.println("The status of server " + id + " is " + s.getServerStatus());
			}
		}
	}

	public static void serverTestHelper(CCProxy cc, String id) throws Exception {
		System.out.println("serverTestHelper() id: " + id);
		Server server = cc.getServer(id);
      System.out.println(server);

      // The ID is upper-cased before the update, but the reload below still uses the original id.
      server.setID(id.toUpperCase());cc.updateServer(server);
      Server reloaded = cc.getServer(id);
      System.out.println(reloaded);
      isEqual(server, reloaded);
	}
   
   /**
    * A mismatch is only printed and never thrown, so callers carry on and still print "passed". o1
    * must not be null, because its equals is called.
    */
   public static void isEqual(Object o1, Object o2) throws Exception{
      totalEqualsTests++;
      if (o1.equals(o2)){
         System.out.println("Test worked");
      }
      else{
         System.out.println("CCAPISampleProgram.isEqual() is returning false!!!");
         System.out.println("o1: " + o1);
         System.out.println("o2: " + o2);
      }
   }

	/**
	 * The created flag makes cleanup run only if createServer returned normally.
	 */
	public static void B2BServerTest(CCProxy cc) throws Exception {
		System.out.println("B2BServerTest starting");
		String ID = "B2B " + System.currentTimeMillis();
		boolean created = false;
		try {
			List<B2BConnection> connections = new ArrayList<B2BConnection>();
			connections.add(new B2BConnection("b2bhost.example", 1234, 5678));
			B2BServer s = new B2BServer(ID, connections, "userID", "pw".toCharArray());
			// Upper-cased after s is built with the mixed-case ID, so getServer,
			// doServerUpdateAndTest and the delete all use the upper-case string.
			ID = ID.toUpperCase();
			cc.createServer(s);
			created = true;
			
			Server s2 = cc.getServer(ID);
			doEqualsTest(s2, s);
	
			List<B2BMonitoredQueueInfo> mqis = new ArrayList<B2BMonitoredQueueInfo>();
	
			// Null first, then an empty list, then the list is grown in place.
			// setMonitoredQueueInfo is not called again afterwards.
			s.setMonitoredQueueInfo(null);
			doServerUpdateAndTest(cc, ID, s);
	
			s.setMonitoredQueueInfo(mqis);
			doServerUpdateAndTest(cc, ID, s);
	
			// Queues Q0 to Q9 are added with values 10 to 19 and true. After a clear, the same ten
			// are added again with false.
			mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q0, 10, true));
			doServerUpdateAndTest(cc, ID, s);
	
			mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q1, 11, true));
			doServerUpdateAndTest(cc, ID, s);
	
			mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q2, 12, true));
			doServerUpdateAndTest(cc, ID, s);
	
			mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q3, 13, true));
			doServerUpdateAndTest(cc, ID, s);
	
			mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q4, 14, true));
			doServerUpdateAndTest(cc, ID, s);
	
			mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q5, 15, true));
			doServerUpdateAndTest(cc, ID, s);
	
			mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q6, 16, true));
			doServerUpdateAndTest(cc, ID, s);
	
			mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q7, 17, true));
			doServerUpdateAndTest(cc, ID, s);
	
			mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q8, 18, true));
			doServerUpdateAndTest(cc, ID, s);
	
			mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q9, 19, true));
			doServerUpdateAndTest(cc, ID, s);
	
			mqis.clear();
			doServerUpdateAndTest(cc, ID, s);
	
			mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q0, 10, false));
			doServerUpdateAndTest(cc, ID, s);
	
			mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q1, 11, false));
			doServerUpdateAndTest(cc, ID, s);
	
			mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q2, 12, false));
			doServerUpdateAndTest(cc, ID, s);
	
			mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q3, 13, false));
			doServerUpdateAndTest(cc, ID, s);
	
			mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q4, 14, false));
			doServerUpdateAndTest(cc, ID, s);
	
			mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q5, 15, false));
			doServerUpdateAndTest(cc, ID, s);
	
			mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q6, 16, false));
			doServerUpdateAndTest(cc, ID, s);
	
			mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q7, 17, false));
			doServerUpdateAndTest(cc, ID, s);
	
			mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q8, 18, false));
			doServerUpdateAndTest(cc, ID, s);
	
			mqis.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q9, 19, false));
			doServerUpdateAndTest(cc, ID, s);
	
			mqis.clear();
			doServerUpdateAndTest(cc, ID, s);
	
			// Same pattern as the queue list: null, then empty, then changed in place without
			// calling the setter again.
			List<ProcessDataInfo> pdis = new ArrayList<ProcessDataInfo>();
			
			s.setProcessDataInfoList(null);
			doServerUpdateAndTest(cc, ID, s);
	
			s.setProcessDataInfoList(pdis);
			doServerUpdateAndTest(cc, ID, s);
	
			pdis.add(new ProcessDataInfo("bpname1", "datapath1"));
			doServerUpdateAndTest(cc, ID, s);
	
			pdis.add(new ProcessDataInfo("bpname2", "datapath2"));
			doServerUpdateAndTest(cc, ID, s);
	
			pdis.clear();
			doServerUpdateAndTest(cc, ID, s);
	
			// connections was passed to the constructor and is changed here in place, giving a
			// second port pair on the same host.
			connections.add(new B2BConnection("b2bhost.example", 2345, 6789));
			doServerUpdateAndTest(cc, ID, s);
	
			s.setAdapterStatusMonitorRestTime(5);
			doServerUpdateAndTest(cc, ID, s);
	
			s.setAdapterStatusMonitorRestTime(59);
			doServerUpdateAndTest(cc, ID, s);
			
			s.setUserID("otherid");
			doServerUpdateAndTest(cc, ID, s);
	
			s.setPassword("otherpw".toCharArray());
			doServerUpdateAndTest(cc, ID, s);
	
			s.setLicenseExpiryWarning(27);
			doServerUpdateAndTest(cc, ID, s);
	
			s.setSkipProcessStepInfo(true);
			doServerUpdateAndTest(cc, ID, s);
	
			s.setSkipProcessStepInfo(false);
			doServerUpdateAndTest(cc, ID, s);
	
			s.setBatchEventQueueDepth(33);
			doServerUpdateAndTest(cc, ID, s);
	
			// Passing null means this setter takes a boxed type. The step covers clearing a value
			// that was set just before.
			s.setBatchEventQueueDepth(null);
			doServerUpdateAndTest(cc, ID, s);
	
			// The protocol list is set once, then every MonitoredProtocol is added one at a time,
			// then it is cleared and finally replaced by null.
			List<B2BServer.MonitoredProtocol> list = new ArrayList<B2BServer.MonitoredProtocol>();
			
			list.add(B2BServer.MonitoredProtocol.AS2);
			s.setMonitoredProtocols(list);
			doServerUpdateAndTest(cc, ID, s);
			
			list.add(B2BServer.MonitoredProtocol.CONNECT_DIRECT);
			doServerUpdateAndTest(cc, ID, s);
	
			list.add(B2BServer.MonitoredProtocol.FTP);
			doServerUpdateAndTest(cc, ID, s);
	
			list.add(B2BServer.MonitoredProtocol.HTTP);
			doServerUpdateAndTest(cc, ID, s);
	
			list.add(B2BServer.MonitoredProtocol.MAILBOX_SERVICE);
			doServerUpdateAndTest(cc, ID, s);
	
			list.add(B2BServer.MonitoredProtocol.MBI);
			doServerUpdateAndTest(cc, ID, s);
	
			list.add(B2BServer.MonitoredProtocol.O_FTP);
			doServerUpdateAndTest(cc, ID, s);
	
			list.add(B2BServer.MonitoredProtocol.S_FTP);
			doServerUpdateAndTest(cc, ID, s);
	
			list.add(B2BServer.MonitoredProtocol.SAP);
			doServerUpdateAndTest(cc, ID, s);
	
			list.add(B2BServer.MonitoredProtocol.SWIFT_NET);
			doServerUpdateAndTest(cc, ID, s);
	
			list.add(B2BServer.MonitoredProtocol.WEB_DAV);
			doServerUpdateAndTest(cc, ID, s);
	
			list.add(B2BServer.MonitoredProtocol.WMQ_FTE);
			doServerUpdateAndTest(cc, ID, s);
	
			list.clear();
			doServerUpdateAndTest(cc, ID, s);
	
			s.setMonitoredProtocols(null);
			doServerUpdateAndTest(cc, ID, s);
	
			s.setMonitorBPs(true);
			doServerUpdateAndTest(cc, ID, s);
	
			s.setMonitorBPs(false);
			doServerUpdateAndTest(cc, ID, s);
	
			s.setMonitorFileGateway(true);
			doServerUpdateAndTest(cc, ID, s);
	
			s.setMonitorFileGateway(false);
			doServerUpdateAndTest(cc, ID, s);
	
			s.setApplyMetadataRules(true);
			doServerUpdateAndTest(cc, ID, s);
	
			s.setApplyMetadataRules(false);
			doServerUpdateAndTest(cc, ID, s);
			
			s.setProtocol(B2BServer.Protocol.HTTP);
			doServerUpdateAndTest(cc, ID, s);
	
			s.setProtocol(B2BServer.Protocol.HTTPS);
			doServerUpdateAndTest(cc, ID, s);
	
			s.setProtocol(null);
			doServerUpdateAndTest(cc, ID, s);
	
			s.setExcludedBPs(null);
			doServerUpdateAndTest(cc, ID, s);
	
			// The exclusion list is changed in place after being set, then replaced by
			// DEFAULT_EXCLUDED_BPS after the empty case.
			List<String> exclusionList = new ArrayList<String>();
			s.setExcludedBPs(exclusionList);
			doServerUpdateAndTest(cc, ID, s);
	
			exclusionList.add("xyzzy");
			doServerUpdateAndTest(cc, ID, s);
	
			exclusionList.add("xyzzy2");
			doServerUpdateAndTest(cc, ID, s);
	
			exclusionList.clear();
			doServerUpdateAndTest(cc, ID, s);
	
			s.setExcludedBPs(B2BServer.DEFAULT_EXCLUDED_BPS);
			doServerUpdateAndTest(cc, ID, s);
		
			s.setIgnoreServerProvidedTZ(true);
			doServerUpdateAndTest(cc, ID, s);
	
			s.setIgnoreServerProvidedTZ(false);
			doServerUpdateAndTest(cc, ID, s);
	
			s.setMonitorRestTime(55);
			doServerUpdateAndTest(cc, ID, s);
	
			s.setConnectionTimeout(90);
			doServerUpdateAndTest(cc, ID, s);
			
		} finally {
			if (doCleanup && created) cc.deleteServer(ID.toUpperCase());
		}
			
		System.out.println("B2BServerTest passed!!!");
	}
	
}
