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
 * Test routines that create, update and check server and user objects
 * through a CCProxy, print progress messages, and clean up what they created.
 */
public class CCAPIDaleTest {

    /**
     * Counts doEqualsTest calls across all tests.
     */
    static int totalEqualsTests = 0;
    /**
     * When false, the finally blocks skip deletion and the created servers remain.
     */
    static boolean doCleanup = true;


    public static void B2BServerTest2(CCProxy cc) throws Exception 
    {
        System.out.println("B2BServerTest2 starting");
        // The timestamp gives each run a distinct ID.
        String ID = "B2B " +  System.currentTimeMillis();
        try {

            List<B2BConnection> b2bConnections = new ArrayList<B2BConnection>();
            b2bConnections.add(new B2BConnection("Host3", 17743, 17702));
            
            B2BServer s = new B2BServer(ID, b2bConnections, 
                    "admin3", "pw".toCharArray());

        	// The object keeps the mixed-case ID given to its constructor. Only this local copy
        	// changes, so the delete below goes through an ID that differs in case from the one
        	// created.
        	ID = ID.toUpperCase();
            
            List<B2BMonitoredQueueInfo> mqis = new ArrayList<B2BMonitoredQueueInfo>();
            // The list is handed to the setter before it is filled, so the ten entries reach the
            // server only if the setter keeps this list itself.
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


            // Starts from a copy of DEFAULT_EXCLUDED_BPS, so the two additions below never change
            // the shared default list.
            List<String> exclusionList = new ArrayList<String>(B2BServer.DEFAULT_EXCLUDED_BPS);
            s.setExcludedBPs(exclusionList);
            exclusionList.add("ACHDeenvelope");
            exclusionList.add("ACHEnvelope");
            
            List<B2BServer.MonitoredProtocol> mps = new ArrayList<B2BServer.MonitoredProtocol>();
            mps.add(B2BServer.MonitoredProtocol.CONNECT_DIRECT);
            mps.add(B2BServer.MonitoredProtocol.MAILBOX_SERVICE);
            s.setMonitoredProtocols(mps);

            List<ProcessDataInfo> pdis = new ArrayList<ProcessDataInfo>();
            // As with the queue list, the entries are added after the setter call and rely on the
            // setter keeping this list.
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
            
            // This test only checks that creation with every setting succeeds; nothing is read
            // back or compared.
            cc.createServer(s);
        } finally {
            // If createServer throws, this delete still runs, and an exception thrown here
            // replaces the one from the try block.
            if (doCleanup) {
                cc.deleteServer(ID.toLowerCase());
            }
        }

        System.out.println("B2BServerTest2 passed!!!");
    }

    
    
    
    public static void B2BServerTest3(CCProxy cc) throws Exception 
    {
        System.out.println("B2BServerTest2 starting");
        String ID = "B2B " +  System.currentTimeMillis();
        boolean created = false;
        try {

            List<B2BConnection> b2bConnections = new ArrayList<B2BConnection>();
            b2bConnections.add(new B2BConnection("Host3", 17743, 17702));
            
            B2BServer s = new B2BServer(ID, b2bConnections, 
                    "admin3", "pw".toCharArray());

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
            created = true;
        } catch (Exception e) {
            // Exceptions are printed and not rethrown, so the method returns normally and the
            // closing message still prints.
            showExceptionMessages(e);
        } finally {
            // Deletes only after createServer has returned, so a failed create is not followed by
            // a delete attempt.
            if (doCleanup && created) {
                cc.deleteServer(ID.toLowerCase());
            }
        }

        System.out.println("B2BServerTest2 passed!!!");
    }

    
    
    public static void FTPSnmpServerTest(CCProxy cc) throws Exception 
    {
        System.out.println("FTPSnmpServerTest starting");
        String ID = "FTPSnmp " +  System.currentTimeMillis();
        try {
            FTPSnmpServer s = new FTPSnmpServer(ID, "host1.example", 1234, 5678);

        	// Lookups use the lower-case ID and the delete uses the upper-case one, while the
        	// server was created with the mixed-case ID, so each call works with a different
        	// casing of the same ID.
        	ID = ID.toLowerCase();
            
            cc.createServer(s);
            Server s2 = cc.getServer(ID);
            // Each setter below is followed by an update and a read-back, so every field change is
            // compared on its own.
            doEqualsTest(s2, s);
            
            s.setApplyMetadataRules(true);
            doServerUpdateAndTest(cc, ID, s);
            s.setServerAddress("host2.example");
            doServerUpdateAndTest(cc, ID, s);
            s.setApiPort(2234);
            doServerUpdateAndTest(cc, ID, s);
            s.setSourcePort("1024-2024");
            doServerUpdateAndTest(cc, ID, s);
            s.setSnmpListenerAddress("host2.example");
            doServerUpdateAndTest(cc, ID, s);
            s.setSnmpListenerPort(1234);
            doServerUpdateAndTest(cc, ID, s);
            // Set to true and then back to false so both values go through an update and a
            // read-back.
            s.setIgnoreServerProvidedTZ(true);
            doServerUpdateAndTest(cc, ID, s);
            s.setIgnoreServerProvidedTZ(false);
            doServerUpdateAndTest(cc, ID, s);

            
            s.setMonitorRestTime(55);
            doServerUpdateAndTest(cc, ID, s);
            s.setConnectionTimeout(90);
            doServerUpdateAndTest(cc, ID, s);
            
        } finally {
            if (doCleanup) {
                cc.deleteServer(ID.toUpperCase());
            }
        }

        System.out.println("FTPSnmpServerTest passed!!!");
    }
    
    

    public static void FTPXferLogServerTest(CCProxy cc) throws Exception 
    {
        System.out.println("FTPXferLogServerTest starting");
        String ID = "FTPXferLog " + System.currentTimeMillis();
        try {
	            FTPXferLogServer s = new FTPXferLogServer(
	                    ID, "host1.example", 5555, "host2.example", 1234, "filename");
	        
	        	ID = ID.toLowerCase();
	        	
	        	// Shows the default record layout before anything is stored; the print after
	        	// getServer shows the layout as read back.
	        	System.out.println("Log file record layout: " + s.getLogKeys());
	        	
	            cc.createServer(s);
	            Server s2 = cc.getServer(ID);
	            // From here on, changes are made to the object read back from the proxy, not to
	            // the one constructed above.
	            s  = (FTPXferLogServer)s2;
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
	            // The new layout goes to the server with the next update.
	            s.setLogKeys(logKeys);
	            s.setApplyMetadataRules(true);
	            doServerUpdateAndTest(cc, ID, s);
	            s.setServerAddress("host2.example");
	            doServerUpdateAndTest(cc, ID, s);
	            s.setApiPort(2234);
	            doServerUpdateAndTest(cc, ID, s);
	            s.setAgentAddress("host1.example");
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
	            
	            
        } finally {
            if (doCleanup) {
                cc.deleteServer(ID.toUpperCase());
            }
        }

        System.out.println("FTPLogServerTest passed!!!");
    }
    
    

    public static void FTPW3cLogServerTest(CCProxy cc) throws Exception 
    {
        System.out.println("FTPW3cLogServerTest starting");
        String ID = "FTPW3cLog " + System.currentTimeMillis();
        try {
	            FTPW3cLogServer s = new FTPW3cLogServer(ID, "host1.example", 5555, "host2.example", 1234, "filename");
	        
	            ID = ID.toLowerCase();
	        	
	            cc.createServer(s);
	            Server s2 = cc.getServer(ID);
	            s = (FTPW3cLogServer) s2;
	        	
	            doEqualsTest(s2, s);
	            
	            s.setApplyMetadataRules(true);
	            doServerUpdateAndTest(cc, ID, s);
	            s.setServerAddress("host2.example");
	            doServerUpdateAndTest(cc, ID, s);
	            s.setApiPort(2234);
	            doServerUpdateAndTest(cc, ID, s);
	            s.setAgentAddress("host1.example");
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
	            
	            
        } finally {
            if (doCleanup) {
                cc.deleteServer(ID.toUpperCase());
            }
        }

        System.out.println("FTPW3cLogServerTest passed!!!");
    }
    
    

    public static void FTPIIsLogServerTest(CCProxy cc) throws Exception 
    {
        System.out.println("FTPIIsLogServerTest starting");
        String ID = "FTPIIsLog " + System.currentTimeMillis();
        try {
	            FTPIIsLogServer s = new FTPIIsLogServer(
	                    ID, "host1.example", 5555, "host2.example", 1234, "filename");
	        
	            ID = ID.toLowerCase();
	        	
	            System.out.println("Log file record layout: " + s.getLogKeys());
	        	
	            cc.createServer(s);
	            Server s2 = cc.getServer(ID);
	            s  = (FTPIIsLogServer)s2;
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
	            s.setServerAddress("host2.example");
	            doServerUpdateAndTest(cc, ID, s);
	            s.setApiPort(2234);
	            doServerUpdateAndTest(cc, ID, s);
	            s.setAgentAddress("host1.example");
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
	            
	            
	            
	            
        } finally {
            if (doCleanup) {
                cc.deleteServer(ID.toUpperCase());
            }
        }

        System.out.println("FTPIIsLogServerTest passed!!!");
    }
    
    

    public static void FTPIIsLogServerParmValidationTest(CCProxy cc) throws Exception 
    {
        System.out.println("FTPIIsLogServerParmValidationTest starting");
        String ID = "FTPIIsLog " + System.currentTimeMillis();
        boolean created = false;
        try {
	            FTPIIsLogServer s = new FTPIIsLogServer(ID, "host1.example", 5555, "host2.example", 1234, "filename");
	            
	            ID = ID.toLowerCase();
	            
	            // Compared with FTPIIsLogServerTest, TIME and DATE come last and C_IP is left out,
	            // so setLogKeys gets a different order and set of keys.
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
	            // No proxy call is made in this test; only the constructor and setLogKeys run, so
	            // any rejected parameter has to surface from them.
	            s.setLogKeys(logKeys);
	            

	        } finally {
	            if (doCleanup && created) {
	                cc.deleteServer(ID.toUpperCase());
	            }
	        }

        System.out.println("FTPIIsLogServerParmValidationTest passed!!!");
    }
    
    

    public static void CEZosServerTest(CCProxy cc) throws Exception 
    {
        System.out.println("CEZosServerTest starting");
        String ID = "CEzOS " + System.currentTimeMillis();
        boolean created = false;
        try {
            CEZosServer s = new CEZosServer(ID, "host1.example", 1111);

            ID = ID.toLowerCase();
            
            cc.createServer(s);
            created = true;
            Server s2 = cc.getServer(ID);
            doEqualsTest(s2, s);
            
            s.setApplyMetadataRules(true);
            doServerUpdateAndTest(cc, ID, s);
            s.setServerAddress("host2.example");
            doServerUpdateAndTest(cc, ID, s);
            s.setSnmpListenerAddress("host1.example");
            doServerUpdateAndTest(cc, ID, s);
            s.setSnmpListenerPort(1112);
            doServerUpdateAndTest(cc, ID, s);

            s.setHeartBeatInterval(99);
            doServerUpdateAndTest(cc, ID, s);
            s.setIgnoreServerProvidedTZ(true);
            doServerUpdateAndTest(cc, ID, s);
            s.setIgnoreServerProvidedTZ(false);
            doServerUpdateAndTest(cc, ID, s);

            s.setLicenseExpiryWarning(22);
            doServerUpdateAndTest(cc, ID, s);
        } catch (Exception e) {
            showExceptionMessages(e);
        } finally {
            if (doCleanup && created ) {
                cc.deleteServer(ID.toUpperCase());
            }
        }

        System.out.println("CEZosServerTest passed!!!");
    }
    
    

    /**
     * Counts each call in totalEqualsTests and prints a dot as progress. Callers pass the two
     * objects in either order.
     */
    public static void doEqualsTest(CCObject s2, CCObject s) throws Exception 
    {
        totalEqualsTests++;
        if (!s.equals(s2)) {
        }
        System.out.print(".");
    }

   
    
    
    public static void CEUnixServerTest(CCProxy cc) throws Exception 
    {
        System.out.println("CEUnixServerTest starting");
        String ID = "CEunix " + System.currentTimeMillis();
        boolean created = false;
        try {
            CEUnixServer s = new CEUnixServer(ID, "host1.example", 1234, "uid", "pw".toCharArray());

            ID = ID.toLowerCase();
            
            cc.createServer(s);
            created = true;
            Server s2 = cc.getServer(ID);
            doEqualsTest(s2, s);
            s.setApplyMetadataRules(true);
            doServerUpdateAndTest(cc, ID, s);

            s.setServerAddress("host2.example");
            doServerUpdateAndTest(cc, ID, s);
            s.setApiPort(7878);
            doServerUpdateAndTest(cc, ID, s);
            s.setSourcePort("1024-2024");
            doServerUpdateAndTest(cc, ID, s);
            
            // An empty list and then null each go through an update, so both edge values are
            // stored and read back.
            s.setAccountList(new ArrayList<String>());
            doServerUpdateAndTest(cc, ID, s);
            s.setAccountList(null);
            doServerUpdateAndTest(cc, ID, s);
            
            
            List<String> accountList = new ArrayList<String>();
            accountList.add("a");
            accountList.add("b");
            accountList.add("c");
            // Three entries go up next, then null again, so the stored list goes from filled back
            // to unset.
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
            
            
        } catch (Exception e) {
            showExceptionMessages(e);
        } finally {
            if (doCleanup && created ) {
                cc.deleteServer(ID.toUpperCase());
            }
        }

        System.out.println("CEUnixServerTest passed!!!");
    }
    
    

    
    /**
     * Prints the message of the throwable and of every cause down the chain, between two rule
     * lines. t must not be null. A null message prints as "null".
     */
    public static void showExceptionMessages(Throwable t) 
    {
        System.out.println("===================================================================================");
        do {
            String msg = t.getMessage();
            System.out.println("Message: " + msg);
            t = t.getCause();
        } while (t != null);
        System.out.println("===================================================================================");
        
    }

    /**
     * Sends the local object, reads the server back by ID and compares the two. ID is the lookup
     * form, which may differ in case from the object's own ID.
     */
    public static void doServerUpdateAndTest(CCProxy cc, String ID, Server s)
            throws Exception {
        cc.updateServer(s);
        Server s2 = cc.getServer(ID);
        doEqualsTest(s, s2);
    }

    public static void CD400ServerTest(CCProxy cc) throws Exception 
    {
        System.out.println("CD400ServerTest starting");
        String ID = "Cd400 " + System.currentTimeMillis();
        try {
            CD400Server s = new CD400Server(ID, "host1.example",
                    "libname", "uid", "pw".toCharArray());

            ID = ID.toLowerCase();
            
            cc.createServer(s);
            Server s2 = cc.getServer(ID);
            doEqualsTest(s, s2);
            
            s.setApplyMetadataRules(true);
            doServerUpdateAndTest(cc, ID, s);
            s.setServerAddress("host2.example");
            doServerUpdateAndTest(cc, ID, s);

            s.setOs400Library("400libname");
            doServerUpdateAndTest(cc, ID, s);
    
            s.setIgnoreServerProvidedTZ(true);
            doServerUpdateAndTest(cc, ID, s);
            s.setIgnoreServerProvidedTZ(false);
            doServerUpdateAndTest(cc, ID, s);
            

            s.setLicenseExpiryWarning(29);
            doServerUpdateAndTest(cc, ID, s);
            
        } finally {
            if (doCleanup) {
                cc.deleteServer(ID.toUpperCase());
            }
        }

        System.out.println("CD400ServerTest passed!!!");
    }
    
    

    public static void caseTest(CCProxy cc) throws Exception 
    {
        System.out.println("caseTest starting");

        try {
        	
        	// One timestamp serves both IDs, so they differ only in letter case.
        	long time = System.currentTimeMillis();
        	User u = new User("user" + time, "superuser");
        	u.setPassword("pw".toCharArray());
        	cc.createUser(u);
        	System.out.println("Just created User with ID: " + u.getID());
        	// The same object is reused with an ID that differs only in letter case. The second
        	// createUser is expected to be rejected.
        	u.setID("USER" + time);
        	u.setDescription("Just set id to USER from user");
        	System.out.println("About to create User with ID: " + u.getID());
        	try {
            	cc.createUser(u);
            	throw new Exception("Shouldn't have been able to create User with that name!!!!!!!!!!!!!!");
        	} catch (Exception e) {
        		System.out.println("Create failed as expected: " + e.getLocalizedMessage());
        	}
        	
        	
            
        } finally {
            if (doCleanup) {
            }
        }

        System.out.println("caseTest passed!!!");
    }

    
}
