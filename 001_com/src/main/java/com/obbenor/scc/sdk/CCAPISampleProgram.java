/*
 * Drives a management server's configuration API through a proxy: it creates, reloads, updates and
 * deletes servers of many kinds, server groups, roles, users, data visibility groups (DVGs) and
 * rules, and it submits node configuration jobs. Many tests change one field and then call a
 * helper that writes the object, reads it back by ID and throws on a mismatch through
 * doEqualsTest. That helper, like isEqual, adds to the shared static totalEqualsTests. Node jobs
 * return a JobID. waitOnJob polls that ID once a second, and checkJobResults then rejects return
 * codes above 4. IDs carry the current millisecond time, and finally blocks delete the objects a
 * test created while doCleanup is set.
 */
package com.obbenor.scc.sdk;

import com.obbenor.scc.common.nodeconfig.CRUDAbility;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.ConfigServiceProxy;
import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.scc.sdk.ccapi.CDTcpIpServer;
import com.obbenor.scc.sdk.ccapi.Dvg;
import com.obbenor.scc.sdk.ccapi.DvgCriteria;
import com.obbenor.scc.sdk.ccapi.DvgStringKey;
import com.obbenor.scc.sdk.ccapi.ServerGroup;
import com.obbenor.scc.sdk.ccapi.StringOperator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import com.obbenor.scc.sdk.ccapi.Role;
import com.obbenor.scc.sdk.ccapi.Server;
import com.obbenor.scc.sdk.ccapi.User;
import com.obbenor.scc.common.nodeconfig.UserAuth;
import com.obbenor.scc.sdk.ccapi.CXMqServer;
import com.obbenor.scc.sdk.ccapi.CXTcpIpServer;
import com.obbenor.scc.sdk.ccapi.DvgIntKey;
import com.obbenor.scc.sdk.ccapi.IBMMqConnection;
import com.obbenor.scc.sdk.ccapi.IntOperator;
import com.obbenor.scc.sdk.ccapi.QuickFileMqConnection;
import com.obbenor.scc.sdk.ccapi.QuickFileServer;
import com.obbenor.scc.agent.services.node.gis.ProcessDataInfo;
import com.obbenor.scc.sdk.ccapi.B2BConnection;
import com.obbenor.scc.sdk.ccapi.B2BMonitoredQueueInfo;
import com.obbenor.scc.sdk.ccapi.B2BServer;
import com.obbenor.scc.sdk.ccapi.MQMFTServer;
import com.obbenor.scc.sdk.ccapi.CCObject;
import com.obbenor.scc.sdk.ccapi.CD400Server;
import com.obbenor.scc.sdk.ccapi.CEUnixServer;
import com.obbenor.scc.sdk.ccapi.CEZosServer;
import com.obbenor.scc.sdk.ccapi.FTPIIsLogServer;
import com.obbenor.scc.sdk.ccapi.FTPSnmpServer;
import com.obbenor.scc.sdk.ccapi.FTPW3cLogServer;
import com.obbenor.scc.sdk.ccapi.FTPXferLogServer;
import com.obbenor.scc.sdk.ccapi.CDSelectServer;
import com.obbenor.scc.sdk.ccapi.FTPXferLogServer.LogKeys;
import com.obbenor.scc.sdk.ccapi.CDMonitoredQueueInfo;
import com.obbenor.scc.sdk.ccapi.Rule;
import com.obbenor.scc.sdk.ccapi.RuleCriteria;
import com.obbenor.scc.sdk.ccapi.RuleIntKey;
import com.obbenor.scc.sdk.ccapi.RuleStringKey;
import com.obbenor.scc.sdk.ccapi.FTPLogServer;
import com.obbenor.scc.sdk.ccapi.MetadataRule;
import com.obbenor.scc.sdk.ccapi.MetadataRuleCriteria;
import com.obbenor.scc.sdk.ccapi.MetadataRuleIntKey;
import com.obbenor.scc.sdk.ccapi.MetadataRuleStringKey;
import com.obbenor.component.common.util.SCCBufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 This class performs some simple tests on the CCAPI. */
/*
 * Sample routines that create, update and test server groups, rules and DVGs
 * through the CC API.
 */
public class CCAPISampleProgram {
   
  /**
   * Shared count of the comparisons made by isEqual and doEqualsTest over the whole JVM run; main
   * prints it at the end. It is a plain static int with no synchronization, so the count is only
   * reliable when the tests run on one thread.
   */
  static int totalEqualsTests = 0;








  /** Deletes created objects if set to true */
  static boolean doCleanup = true;
  /**
   * XML form of a DVG with four criteria. The match text uses XPath-like predicates, and < and >
   * are written as &lt; and &gt; so the document stays well formed. The fourth criterion also
   * lists two nodes and one server group. This is an instance field, so the static methods here
   * can reach it only through an object of this class.
   */
  String dvgXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><dataVisibilityGroup><id>TestDVG2</id><desc></desc><visibilityCriteriaList><visibilityCriteria><id>Criteria1</id><match>\"/event[fromNode = 'P' and destFile != 'ddd' and contains(direction,'adsfasf') and regex(processName,'adsfasdf') and wildcard(localNode,'asdf') and nodeType = 1 and nodeType != 2 and nodeType &lt; 3 and nodeType &gt; 4]\"</match></visibilityCriteria><visibilityCriteria><id>Criteria2</id><match>\"/event[nodeType = 33]\"</match></visibilityCriteria><visibilityCriteria><id>Criteria3</id><match>\"/event[destFile = 'BLAH,BLAH' and direction = 'IN']\"</match></visibilityCriteria><visibilityCriteria><id>Criteria4</id><match>\"/event[nodeId = 'devnode win 46|qa hp nonstop|tester_sol10x|testnode2k41' and destFile = 'try2']\"</match><nodes><node>testnode2k41</node><node>testnode2k42</node></nodes><serverGroups><serverGroup>Up</serverGroup></serverGroups></visibilityCriteria></visibilityCriteriaList></dataVisibilityGroup>";
  /**
   * XML form of a metadata rule: its match, seven nodes, one schedule, four server groups and
   * priority 1. An effectiveMatch joins the match with an or-list of node IDs and a schedule test.
   * Quotes and apostrophes in element text are written as entities. Inside effectiveMatch the
   * less-than sign is escaped twice, as &amp;lt;, so one XML parse leaves the text &lt;.
   */
  String metadataRuleXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rule><actionId>Test metadata action</actionId><desc>rule description</desc><enabled>true</enabled><id>test metadata rule</id><match>&quot;/event[activityType = &apos;asdf&apos; and bytesRead &lt; 5 and nodeId = &apos;testnode2k42&apos;]&quot;</match><nodes><node>devnode win 46</node><node>qa hp nonstop</node><node>tester_sol10x</node><node>testnode2k41</node><node>testnode2k42</node><node>testnode2k44</node><node>testnode2k44dup</node></nodes><ruleSchedules><ruleSchedule>test metadata rule schedule</ruleSchedule></ruleSchedules><serverGroups><serverGroup>nevergroup</serverGroup><serverGroup>UNIX</serverGroup><serverGroup>Up</serverGroup><serverGroup>Windows</serverGroup></serverGroups><priority>1</priority><effectiveMatch>&quot;/event[activityType = &apos;asdf&apos; and bytesRead &amp;lt; 5 and nodeId = &apos;testnode2k42&apos; and  ( nodeId = &apos;testnode2k41&apos; or nodeId = &apos;testnode2k42&apos; or nodeId = &apos;testnode2k44&apos; or nodeId = &apos;testnode2k44dup&apos; or nodeId = &apos;testnode2k45&apos; or nodeId = &apos;testnode2k45 dupe&apos; or nodeId = &apos;demo galact&apos; or nodeId = &apos;demos sl1064&apos; or nodeId = &apos;demos sol10x&apos; or nodeId = &apos;never&apos; or nodeId = &apos;devnode win 46&apos; or nodeId = &apos;qa hp nonstop&apos; or nodeId = &apos;tester_sol10x&apos; )  and  (  RuleSchedMgr:isTimeIncluded(&apos;test metadata rule schedule&apos;,  dateTime) ) ]&quot;</effectiveMatch></rule>";
  /**
   * A long, fixed run of semicolon-separated filler text, far longer than a typical short field
   * value.
   */
  static final String LONG_STRING = "lkajdf;lkjasd;flkja;lkfj;aldjf;lkjadsf;lkajdsf;lkjasd;flkjas;dflkja;sdlkfj;aldkfj;afj;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf";
  /**
   * Holds a less-than sign, which has a special meaning in XML, followed by hash characters.
   */
  static final String BAD_STRING = "bad char < ####";

  /**
   * Delegates with a count of 100, so the IDs run from name 00000 to name 00099.
   */
  public static void createCDServers(CCProxyTest cc, String name) throws Exception {
    createCDServers(cc, name, 100);
  }

  /**
   * Creates count CDTcpIpServer entries that point at localhost port 4763, with one createServer
   * call per index. It times the construction and the create request separately. A failure on any
   * index stops the loop through the exception and leaves the servers already made in place.
   */
  public static void createCDServers(CCProxyTest cc, String name, int count) throws Exception {
	int amount = count;
	for (int i = 0; i < amount; i++) {
      // name becomes part of the format pattern, so it must not contain a percent sign. %05d pads
      // the index to five digits, so name test h with i = 7 gives test h 00007.
      String serverID = String.format(name + " %05d", i);
      // Only the constructor is timed here; the create request gets its own start time below, so
      // the two printed times are separate.
      long a = System.currentTimeMillis();
      CDTcpIpServer s = new CDTcpIpServer(serverID, "localhost", 4763, "testuser", "<password>".toCharArray());
      System.out.println("Constucting server " + serverID + "  Elapsed time: " + (System.currentTimeMillis() - a) + " ms");
      long startt = System.currentTimeMillis();
      System.out.println("Creating server " + serverID);
      cc.createServer(s);
      System.out.println("Created server " + serverID + "  Elapsed time: " + (System.currentTimeMillis() - startt) + " ms");
    }
  }

  /**
   * Deletes a fixed 25 servers, name 00000 through name 00024, using the same ID format as
   * createCDServers. Servers made with a larger count beyond index 24 are not touched. Any
   * exception from deleteServer ends the loop.
   */
  public static void deleteCDServers(CCProxyTest cc, String name) throws Exception {
    int amount = 25;
    for (int i = 0; i < amount; i++) {
      String serverID = String.format(name + " %05d", i);
      System.out.println("Deleting server " + serverID);
      cc.deleteServer(serverID);
      System.out.println("Deleted server " + serverID);
    }
  }

  public static void main(String[] args) {
    System.out.println("Howdy folks!");

    CCProxyTest cc = null;

      Set<String> desiredCriteria = new HashSet<String>();

      List<String> serverList = new ArrayList<String>();

    try {
        String user = "admin";
      // Logs in as admin to a proxy on the local host at port 48080, using the user name as the
      // password as well. The last flag is passed through as false.
      cc = new CCProxyTest(user, user.toCharArray(), "127.0.0.1", 48080, false);

      // Bulk-creates 1000 servers, test h 00000 through test h 00999. Nothing in main deletes
      // them, and deleteCDServers removes only the first 25.
      createCDServers(cc, "test h", 1000);
    } catch (Exception e) {
      System.out.println("=====================================================================================");
      // Prints the top-level message and stack trace; showException then repeats only the messages
      // of the whole cause chain.
      System.out.println("Error occurred - " + e.getMessage());
      e.printStackTrace();
      System.out.println("-------------------------------------------------------------------------------------");
      showException(e);
      System.out.println("=====================================================================================");
    } finally {
      if (cc != null) {
        cc = null;
      }
    }

    // Reports the comparison count built up by isEqual and doEqualsTest. With only the bulk
    // creation above having run, it stays 0.
    System.out.println("Tests run: " + totalEqualsTests);
    System.out.println("That's all folks!!!!");
    // Exits with status 0 even when the try block failed, and this also ends any threads the proxy
    // may have left running.
    System.exit(0);
  }

  /**
   * Walks the cause chain and prints one message per level. t must not be null, because the
   * do-while reads it before the first test. A chain three levels deep prints three lines; a level
   * with no message prints null.
   */
  public static void showException(Throwable t) {
    do {
      System.out.println(t.getMessage());
      t = t.getCause();
    } while (t != null);
  }

  /**
   * Returns the current version of one object type on one server. It first confirms that the
   * server lists the type as manageable, and it runs a sync to produce a version when none exists
   * yet.
   */
  private static Version getLatestVersion(ConfigServiceProxy configService, String serverID, int objectType) throws Exception {
    // Checks to make sure that version management is supported for the specified object type and then calls configService.getVersion.  If no version
    // exists, initiates a synch operation to get one, and waits for its completion.

    // First make sure that the specified type of object is supported.
    boolean manageable = false;
    // The server's managed types come back as boxed Integers. The comparison below unboxes each
    // one, so a null entry would throw NullPointerException.
    List<Integer> managedObjectTypes = configService.getManagementObjectTypes(serverID);
    for (Integer type : managedObjectTypes) {
      if (type == objectType) {
        manageable = true;
        break;
      }
    }

    // objectType also indexes OBJECT_NAMES while the message is built, so a value outside that
    // array throws ArrayIndexOutOfBoundsException instead of this Exception.
    if (!manageable) {
      throw new Exception("Server " + serverID + " doesn't support management of the specified object type: " + objectType + " (" + NodeConfigConstants.OBJECT_NAMES[objectType] + ")");
    }

    // If we're here, we can get the current version of this type of object.
    Version v = configService.getVersion(serverID, objectType);
    // A null version means none is recorded yet. synch starts a job, and waitOnJob blocks until
    // that job completes or disappears.
    if (v == null) {
      // We found no version, synch to get one
      System.out.println("No version exists, so about to initiate a synch operation to create one...");
      JobID jobID = configService.synch(serverID, objectType);
      waitOnJob(configService, jobID);

      // Reads the version again after the job. If the sync produced nothing this is still null,
      // and null is returned to the caller.
      v = configService.getVersion(serverID, objectType);
    }

    return v;
  }

  /**
   * Throws unless the job exists, is complete and has a return code of 4 or less. For example,
   * return code 4 passes, while 8 fails with the job's result lines in the message.
   */
  private static void checkJobResults(ConfigServiceProxy configService, JobID jobID) throws Exception {
    // Checks to make sure that the specified job completed successfully, throws an exception if it didn't

    Job job = configService.getJob(jobID);
    System.out.println("checkJobResults found job: " + job);
    // A null job is treated as an error here, not as a finished job.
    if (job == null) {
      throw new Exception("Specified job not found.  JobID: " + jobID);
    }

    // The status number indexes STATUS_NAMES for the message. Callers reach this point after
    // waitOnJob, which swallows exceptions, so an incomplete job here means the wait ended early.
    if (!job.isComplete()) {
      throw new Exception("Specified job is not complete.  Current status: " + NodeConfigConstants.STATUS_NAMES[job.getStatus()]);
    }

    // Return codes 0 through 4 count as success. Anything higher fetches the job's result lines
    // and puts them in the exception text.
    if (job.getReturnCode() > 4) {
      List<String> results = configService.getJobResults(jobID);
      throw new Exception("Specified job did not complete successfully.  " + Arrays.toString(results.toArray()));
    }

  }

  /**
   * Creates one configuration object on one server as a job, blocks until the job ends, and then
   * checks its outcome with checkJobResults.
   */
  private static void createConfigObject(ConfigServiceProxy configService, String serverID, ConfigObject configObject) throws Exception {
    // First get the CRUD Ability and make sure that the operation is supported for the specified object type
    CRUDAbility crudAbility = configService.getCRUDAbility(serverID, configObject.getType());
    // Capability 0 is the one this method checks before creating. A server that lacks it fails
    // fast, without a job being submitted.
    if (!crudAbility.isSupported(0)) {
      throw new Exception("Server " + serverID + "does not support creation of " + NodeConfigConstants.OBJECT_NAMES[configObject.getType()]);
    }

    List<String> serverIDs = new ArrayList<String>();
    serverIDs.add(serverID);
    List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
    configObjects.add(configObject);
    // One server and one object. The 0 and false arguments are passed as they stand, new Date()
    // supplies the current time, and the job name and description are fixed text.
    JobID jobID = configService.create(serverIDs, configObjects, 0, false, new Date(), "job name", "job description");

    // The order matters: results are checked only after the wait, because checkJobResults throws
    // for a job that has not yet completed.
    waitOnJob(configService, jobID);

    checkJobResults(configService, jobID);
  }

  /**
   * Updates one configuration object after checking capability 3. Unlike createConfigObject, it
   * neither waits on a job nor checks one.
   */
  private static void updateConfigObject(ConfigServiceProxy configService, String serverID, ConfigObject configObject) throws Exception {
    // First get the CRUD Ability and make sure that the operation is supported for the specified object type
    CRUDAbility crudAbility = configService.getCRUDAbility(serverID, configObject.getType());
    if (!crudAbility.isSupported(3)) {
      throw new Exception("Server " + serverID + "does not support creation of " + NodeConfigConstants.OBJECT_NAMES[configObject.getType()]);
    }

    // The 2 and true arguments are passed as they stand, and whatever update returns is not kept.
    configService.update(serverID, configObject, 2, true);
  }

  /**
   * Polls once per second, sleeping before the first check, until the job reports complete or
   * getJob returns null. There is no time limit. Any exception, including an interrupt during the
   * sleep, ends the wait and is printed rather than thrown, so only checkJobResults can tell the
   * caller whether the job finished.
   */
  private static void waitOnJob(ConfigServiceProxy configService, JobID jobID) {
    // Periodically check status until job is complete
    try {
      Job job;
      do {
        Thread.sleep(1000);
        job = configService.getJob(jobID);
      } while (job != null && !job.isComplete());
    }
    catch (Exception e) {
      System.out.println("Exception occurred while waiting on completion of JobID: " + jobID);
      e.printStackTrace();
    }
  }

  /**
   * Creates 26 CONNECT_DIRECT servers, then 26 server groups that each hold all of them, then 26
   * DVGs that each name every group and server. It then fetches and rewrites each group four
   * times. Every ID is one letter followed by the same millisecond timestamp.
   */
  public static void serverGroupAndDvgUpdateTest(CCProxy cc) throws Exception {
    System.out.println("Starting r342818 test...");
    // One timestamp serves the whole run, so with t = 1000 the IDs run from A1000 to Z1000.
    String t = System.currentTimeMillis() + "";
    String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    List<String> serversList = new ArrayList<String>();
    List<String> serverGroupsList = new ArrayList<String>();
    List<String> dvgsList = new ArrayList<String>();
    boolean createdServers = false;
    boolean createdServerGroups = false;
    boolean createdDVGs = false;
    try {
      for (int i = 0; i < letters.length(); i++) {
        // substring(i, i+1) takes the single letter at position i.
        String id = letters.substring(i, i+1) + t;
        CDTcpIpServer s = new CDTcpIpServer(id, "testhost.example", 1363, "cduser", "<password>".toCharArray());
        cc.createServer(s);
        serversList.add(id);
      }
      // Each flag is set only after its whole loop succeeds. The lists record every object created
      // so far, and cleanup below deletes from them.
      createdServers = true;
      System.out.println("Test servers created...");
      for (int i = 0; i < letters.length(); i++) {
        String id = letters.substring(i, i+1) + t;
        ServerGroup sg = new ServerGroup(id);
        // Every group gets the full list of servers created so far, which at this point is all 26.
        sg.setServersList(serversList);
        cc.createServerGroup(sg);
        serverGroupsList.add(id);
      }
      createdServerGroups = true;
      System.out.println("Test server groups created...");
      for (int i = 0; i < letters.length(); i++) {
        String letter = letters.substring(i, i+1);
        String id = letter + t;
        DvgCriteria[] criteria = new DvgCriteria[1];
        DvgCriteria c1 = new DvgCriteria("C1");
        // Each DVG matches on its own ID as a server ID, while its groups list and servers list
        // name everything created above.
        c1.addStringParameter(DvgStringKey.SERVER_ID, StringOperator.MATCHES, id);
        c1.setServerGroups(serverGroupsList);
        c1.setServers(serversList);
        criteria[0] = c1;
        Dvg dvg = new Dvg(id, criteria);
        cc.createDvg(dvg);
        dvgsList.add(id);
      }
      createdDVGs = true;
      System.out.println("Test DVGs created...");
      // Four passes over all 26 groups give 104 get-then-update round trips. Each group is
      // rewritten unchanged four times while the DVGs still reference it.
      for (int j = 0; j < 4; j++) {
        for (int i = 0; i < letters.length(); i++) {
          String letter = letters.substring(i, i+1);
          String id = letter + t;
          ServerGroup sg = cc.getServerGroup(id);
          System.out.println("Just retrieved Server Group: " + id);
          cc.updateServerGroup(sg);
          System.out.println("Just updated Server Group: " + id);
        }
      }
    } catch (Exception e) {
      // failures are shown and passed on; whatever was created is removed below
      showExceptionMessages(e);
      // Rethrown after printing, so the caller still sees the failure once the finally block has
      // cleaned up.
      throw e;
    } finally {
      // Deletes in reverse dependency order. DVGs, which name groups and servers, go first; then
      // the groups, which name servers; then the servers. An exception from any delete skips the
      // rest and replaces any exception already in flight.
      if (!dvgsList.isEmpty()) {
        for (int i = 0; i < dvgsList.size(); i++) {
          cc.deleteDvg(dvgsList.get(i));
        }
      }
      if (!serverGroupsList.isEmpty()) {
        for (int i = 0; i < serverGroupsList.size(); i++) {
          cc.deleteServerGroup(serverGroupsList.get(i));
        }
      }
      if (!serversList.isEmpty()) {
        for (int i = 0; i < serversList.size(); i++) {
          cc.deleteServer(serversList.get(i));
        }
      }
    }
    System.out.println("r342818 test complete");
  }

	/**
	 * Checks that a user whose role is limited to one server group sees and changes only what that
	 * group allows. It does this through a second proxy, rc, logged in as that user. Each failed
	 * check sets testFailed and returns early; the finally block then deletes whatever the created
	 * flags mark and prints the verdict.
	 */
	public static void serverGroupRestrictedUserPermissionsTest(CCProxy cc) throws Exception {
	    System.out.println("Starting serverGroupRestrictedUserPermissionsTest....");
	      boolean testFailed = false;
	      String t = System.currentTimeMillis()+"";
	      String id="temp"+t;
	      String rid="r"+id;
	      char[] pw="x".toCharArray();
	      boolean createdServer=false;
	      boolean createdServerGroup=false;
	      boolean createdRole=false;
	      boolean createdUser=false;
	      boolean createdRServer = false;
	      // rc is built before its user exists, and it is only called after createUser below. It
	      // connects to localhost port 58080, whatever host cc uses.
	      CCProxy rc = new CCProxy(id,pw,"localhost",58080,false);
	      try {
	         CDTcpIpServer s = new CDTcpIpServer(id,"cdserver.example",1363,"cduser","PASSWORD_PLACEHOLDER".toCharArray());
	         cc.createServer(s);
	         createdServer=true;
	         List<String> serversList = new ArrayList<String>();
	         serversList.add(id);
	         ServerGroup sg = new ServerGroup(id);
	         sg.setServersList(serversList);
	         cc.createServerGroup(sg);
	         // The same object is renamed and created again, which gives a second group, id-2,
	         // holding the same server. The restricted role will include only the first group.
	         sg.setID(id+"-2");
	         cc.createServerGroup(sg);
	         createdServerGroup=true;
	         // Starts from the superuser role's settings, renames the copy to id, limits it to
	         // group id and gives it view-only DVG permission.
	         Role r = cc.getRole("superuser");
	         r.setID(id);
	         List<String> serverGroupsList = new ArrayList<String>();
	         serverGroupsList.add(id);
	         r.setServerGroupsList(serverGroupsList);
	         r.setDataVisibilityGroups(Role.NoneViewManagePermission.VIEW_ONLY);
	         cc.createRole(r);
	         createdRole=true;
	         // The user ID and the role ID are both id, which links the new user to the new role.
	         User u = new User(id,id);
	         u.setPassword(pw);
	         cc.createUser(u);
	         createdUser=true;
	         try {
	            List<String> values;
	            values=cc.getServerGroupIDs();
	            System.out.println("Unrestricted user's server groups: "+values);
	            values=cc.getServerIDs(Server.ServerType.CONNECT_DIRECT);
	            System.out.println("Unrestricted user's servers: "+values);
	            values=rc.getServerGroupIDs();
	            // The restricted user must see exactly one group. A list with more than one group,
	            // or a list without id, counts as a failure.
	            if (values.size()>1) {
	               System.out.println("UhOh, restricted user got more server group IDs back than they were restricted to: "+values);
	               testFailed=true;
	               return;
	            } else if (!values.contains(id)){
	               System.out.println("UhOh, restricted user did not get server group IDs back they should have: "+values);
	               testFailed=true;
	               return;
	            } else {
	               System.out.println("Good, restricted user got appropriate list of server group IDs back.");
	            }   
	            // The same limit for CONNECT_DIRECT servers: at most one ID, and that ID must be
	            // id.
	            values=rc.getServerIDs(Server.ServerType.CONNECT_DIRECT);
	            if (values.size()>1) {
	               System.out.println("UhOh, restricted user got more server IDs back than they were restricted to: "+values);
	               testFailed=true;
	               return;
	            } else {
	               System.out.println("Good, restricted user got appropriate number of server IDs back");
	            }
	            if (!values.contains(id)){
	               System.out.println("UhOh, restricted user got server ID back they were restricted from: "+values);
	               testFailed=true;
	               return;
	            } else {
	               System.out.println("Good, restricted user got the appropriate server IDs back");
	            }

	            // Every other server type must return no IDs for the restricted user, because its
	            // only group holds one CONNECT_DIRECT server.
	            for (Server.ServerType type : Server.ServerType.values()) {
	              if (!type.equals(Server.ServerType.CONNECT_DIRECT)) {
	                 values=rc.getServerIDs(type);
	                 if (values.size()>0) {
	                    System.out.println("UhOh, restricted user got more server IDs back than they were restricted to: "+values+"  type specified: "+type);
	                    testFailed=true;
	                    return;
	                 } 
	               }
	            }
	            System.out.println("Great, restricted user got appropriate counts of servers back for non CD server types");
	         } catch (Exception e) {
	            System.out.println("UhOh, not sure why we got an exception just now!!!");
	            showException(e);
	            e.printStackTrace();
	            testFailed=true;
	            // A return from inside the outer try still runs the finally block, so cleanup and
	            // the verdict happen on every early exit.
	            return;
	         }
           // Four create attempts follow: with no group, with group id-2 outside the role, with a
           // group id-3 that does not exist, and finally with group id. Only the last should
           // succeed. Any earlier attempt that succeeds sets createdRServer, so cleanup removes
           // rid.
           try {
              CDTcpIpServer rs = new CDTcpIpServer(rid,"cdserver.example",1363,"cduser","PASSWORD_PLACEHOLDER".toCharArray());
              rc.createServer(rs);
              createdRServer=true;
              System.out.println("Dang, a restricted user was able to create a server without putting it in a server group");
              testFailed=true;
              return;
           } catch (Exception e) {
              System.out.println("Good deal, a restricted user was not able to create a server group without putting it in a server group!!");
              showException(e);
           }
              
           try {
              CDTcpIpServer rs = new CDTcpIpServer(rid,"cdserver.example",1363,"cduser","PASSWORD_PLACEHOLDER".toCharArray());
              List<String> l = new ArrayList<String>();
              l.add(id+"-2");
              rc.createServer(rs,l);
              createdRServer=true;
              System.out.println("Dang, a restricted user was able to create a server without putting it in a server group they're restricted to");
              testFailed=true;
              return;
           } catch (Exception e) {
              System.out.println("Good deal, a restricted user was not able to create a server group without putting it in a server group they're restricted to!!");
              showException(e);
           }
              
           try {
              CDTcpIpServer rs = new CDTcpIpServer(rid,"cdserver.example",1363,"cduser","PASSWORD_PLACEHOLDER".toCharArray());
              List<String> l = new ArrayList<String>();
              l.add(id+"-3");
              rc.createServer(rs,l);
              createdRServer=true;
              System.out.println("Dang, a restricted user was able to create a server without putting it in a valid server group");
              testFailed=true;
              return;
           } catch (Exception e) {
              System.out.println("Good deal, a restricted user was not able to create a server group without putting it in a valid server group they're restricted to!!");
              showException(e);
           }
              
           try {
              CDTcpIpServer rs = new CDTcpIpServer(rid,"cdserver.example",1363,"cduser","PASSWORD_PLACEHOLDER".toCharArray());
              List<String> l = new ArrayList<String>();
              l.add(id);
              rc.createServer(rs,l);
              createdRServer=true;
              System.out.println("Restricted user successfully created a server in a group they're restricted to");
           } catch (Exception e) {
              System.out.println("Dang, a restricted user couldn't create a server even with putting it in a server group: ");
              testFailed=true;
              showException(e);
              return;
           }
           // Reads the group through cc, the unrestricted proxy, to confirm that server rid was
           // added to the group named in the create call.
           sg = cc.getServerGroup(id);
           List<String> serverList=sg.getServersList();
           // A null list and a list without rid are both failures, and they are reported
           // separately.
           if (serverList==null) {
              System.out.println("Uh Oh, when server was added, it did not get added to the specified server group.");                
              testFailed=true;
              return;
           } else if (!serverList.contains(rid)) {
              System.out.println("Uh Oh, when server was added, it did not get added to the specified server group.  It did contain this: "+serverList.toString());
              testFailed=true;
              return;
           } else {
              System.out.println("Good deal, when the server was created, it was added to the specified server group");
           }
           try {
              // The group is fetched with cc and written with rc, so the update request alone
              // decides whether the restricted user passes this check.
              sg=cc.getServerGroup(id+"-2");
              sg.setDescription("my description");
              rc.updateServerGroup(sg);
              System.out.println("Dang, a restricted user was able to update a server group they're not entitled to update!!!");
              testFailed=true;
              return;
           } catch (Exception e) {
              System.out.println("Good deal, a restricted user was not able to update a server group they're not entitled to update!!");
              showException(e);
           }
           try {
              sg=cc.getServerGroup(id);
              sg.setDescription("my description");
              rc.updateServerGroup(sg);
              System.out.println("Good deal, a restricted user was able to update a server group they're entitled to update!!");
           } catch (Exception e) {
              System.out.println("Dang, a restricted user was not able to update a server group they're entitled to update!!!");
              showException(e);
              testFailed=true;
              return;
           }
           // The same change made through cc must succeed.
           try {
              sg=cc.getServerGroup(id);
              sg.setDescription("my description");
              cc.updateServerGroup(sg);
              System.out.println("Good deal, an unrestricted user was able to update a server group they're entitled to update!!");
           } catch (Exception e) {
              System.out.println("Dang, an unrestricted user was not able to update a server group they're entitled to update!!!");
              showException(e);
              testFailed=true;
              return;
           }
           try {
              // All CD Servers is a group that the server provides. The restricted user must
              // neither update nor read it, while cc must be able to read it.
              sg=cc.getServerGroup("All CD Servers");
              sg.setDescription("my description");
              rc.updateServerGroup(sg);
              System.out.println("Dang, a restricted user was able to update a system server group!!"); 
              testFailed=true;
              return;
           } catch (Exception e) {
              System.out.println("Good, a restricted user was not able to update a system server group!!");
           }
           try {
              sg=rc.getServerGroup("All CD Servers");
              System.out.println("Dang, an unrestricted user was able to get a system server group!");
              testFailed=true;
              return;
           } catch (Exception e) {
              System.out.println("Good, an unrestricted user was not able to get a system server group!!");
           }
           try {
              sg=cc.getServerGroup("All CD Servers");
              System.out.println("Good, an unrestricted user was able to get a system server group!");
           } catch (Exception e) {
              System.out.println("Dang, an unrestricted user was not able to get a system server group!!");
              showException(e);
              testFailed=true;
              return;
           }
           try {
              // A restricted user may create a new group, and the checks below expect the server
              // to add it to that user's role.
              sg = new ServerGroup(id+"-3");
              rc.createServerGroup(sg);
              System.out.println("Good, a restricted user was able to create a server group!");
           } catch (Exception e) {
              System.out.println("Dang, a rstricted user was not able to create a server group!!");
              showException(e);
              testFailed=true;
              return;
           }
           // Reloads the role through cc to see the change the server made on rc's behalf.
           r = cc.getRole(id);
           List<String> sgs = r.getServerGroupsList();
           if (sgs.contains(id+"-3")) {
              System.out.println("Excellent, the restricted user's role contains the newly created server group");
           } else {
              System.out.println("Uhoh, the restricted user's role does not contain the newly created server group: "+r);
              testFailed=true;
           }
           try {
              // The ID is upper-cased here, as in the cleanup calls. The restricted user should be
              // refused the delete even for a group it created; a refusal is the pass case, so the
              // catch leaves testFailed alone.
              rc.deleteServerGroup(id.toUpperCase()+"-3");
              System.out.println("Uhoh, the restricted user was allowed to delete the newly created server group.");
              testFailed=true;
           } catch (Exception e) {
              System.out.println("Excellent, the restricted user can't delete the newly created server group: "+r);
           }
           try {
              // Removes id-3 from the role first and then deletes the group through cc, so the
              // role no longer names the group by the time it is deleted.
              sgs.remove(id+"-3");
              r.setServerGroupsList(sgs);
              cc.updateRole(r);
              cc.deleteServerGroup(id.toUpperCase()+"-3");
           } catch (Exception e) {
              System.out.println("Uhoh, the unrestricted user wasn't allowed to delete the server group just created!!!");
              showException(e);
              testFailed=true;
              return;
           }
        } catch (Exception e) {
           showExceptionMessages(e);
           testFailed=true;
        } finally {
           // Deletes in reverse creation order: user, role, both groups, then the servers. Each
           // delete is gated by its own flag, so a partial setup is undone only as far as it got.
           // An exception thrown here replaces the test's outcome.
           if (createdUser) cc.deleteUser(id.toUpperCase());
           if (createdRole) cc.deleteRole(id.toUpperCase());
           if (createdServerGroup) {
              cc.deleteServerGroup(id.toUpperCase());
              cc.deleteServerGroup(id.toUpperCase()+"-2");
           }
           if (createdServer) cc.deleteServer(id.toUpperCase());
           if (createdRServer) cc.deleteServer(rid.toUpperCase());
           rc=null;
           // The verdict prints on every path out of the method, including the early returns.
           if (testFailed) {
              System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@ WARNING WILL ROBINSON serverGroupRestrictedUserPermissionTest failed!!!!!!");
           } else {
              System.out.println("serverGroupRestrictedUserPermissionsTest completed successfully");
           }
        }
  }

	/**
	 * Create user auth objects and delete them, first with disposition match,
	 * then with disposition old.
	 */
	public static void userAuthDeleteTest(CCProxy cc) throws Exception {
		// cc is passed to waitOnJob and checkJobResults, which take a ConfigServiceProxy, so a
		// CCProxy must be usable as one. All the node configuration calls below go through that
		// same proxy.
		System.out.println("Starting test rtc326186");
		String t = System.currentTimeMillis()+"";

		// Create desired number of new user auth objects (object type 4)
		List<ConfigObject> newUAs = new ArrayList<>();
		List<String> uaIDs = new ArrayList<>();
		// Five user authorizations, user.0.t through user.4.t, all with the same parameter set.
		// Each name is also its own userid parameter.
		for (int i=0; i<5; i++) {
			String name = "user." + i + "." + t;
			uaIDs.add(name);
			// Type 4 must make getInstance return a UserAuth, because of the cast; any other class
			// fails here with ClassCastException.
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
		// Every job targets the single node testnode45, which initForTests creates if it is
		// missing.
		servers.add("testnode45");
		// The 0 and false arguments are passed as they stand. create returns a job ID, so the wait
		// and the check follow.
		JobID jobID = cc.create(servers, newUAs, 0, false);
		System.out.println((new Date()) + "  Waiting on job to create user auth objects...");
		waitOnJob(cc, jobID);
		System.out.println((new Date()) + "  All done waiting on job");
		// Each job is checked before the next one starts, so a failed create stops the test before
		// any delete runs.
		checkJobResults(cc, jobID);

		// Delete with disposition match
		jobID = cc.delete(servers, 4, uaIDs, 2, false);
		System.out.println((new Date()) + "  Waiting on job to delete user auth objects with disp match...");
		waitOnJob(cc, jobID);
		System.out.println((new Date()) + "  All done waiting on job");
		// The delete above used disposition 2. The objects are then created again, so the delete
		// with disposition 1 below has the same five to remove.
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
		// Builds a type 10 object whose parameters mostly take the value DefaultToLN. It then
		// hands the object to createConfigObject, which checks the capability, waits on the job
		// and checks the result.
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
		// Runs the tests in a fixed order: read-only listings first, then the round-trip tests,
		// ending with the restricted-user test. The first exception that escapes a test stops the
		// rest. initForTests is not called here, so any fixed objects the tests expect must
		// already exist.
		showAllDVGs(cc);
		showAllRoles(cc);
		showAllServerGroups(cc);
		showAllServers(cc);
		showAllUsers(cc);
		// passwordTest writes back every user and every CONNECT_DIRECT server, so it changes
		// stored objects that this run did not create.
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
		// Each fixed server is created only when absent, so a second run creates nothing new. The
		// four differ only in name and port: 1363, 1563, 1463 and 1663.
		if (!ids.contains("testnode41")) {
			CDTcpIpServer s = new CDTcpIpServer("testnode41", "cdhost.example", 1363, "cduser", "PASSWORD_PLACEHOLDER".toCharArray());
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
		// TestDvg gets one criterion with one integer condition per IntOperator plus five string
		// conditions, the same set createDvgTest builds.
		if (!ids.contains("TestDvg")) {
			DvgCriteria criterion = new DvgCriteria("Criteria 1");
			criterion.setDescription("Description");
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
			DvgCriteria[] criteria = new DvgCriteria[1];
			criteria[0] = criterion;
			Dvg d = new Dvg("TestDvg", criteria);
			d.setDescription("New description");
			cc.createDvg(d);
		}

		// Make sure groups we use exist
		ids = cc.getServerGroupIDs();
		// Only the presence of nevergroup is checked, not its contents. When it is missing, it is
		// created holding the single server ID CD$4100.
		if (!ids.contains("nevergroup")) {
			ServerGroup sg = new ServerGroup("nevergroup");
			List<String> servers = new ArrayList<>();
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
		// The timestamp makes the ID unique per run. The ID is upper-cased after construction, so
		// the object keeps its mixed-case ID while every later lookup and the cleanup use the
		// upper-case form.
		String ID = "CXTcp " + System.currentTimeMillis();
		boolean created = false;
		try {
			CXTcpIpServer s = new CXTcpIpServer(ID, "cdhost.example", 1314, "userID", "pw".toCharArray());
			ID = ID.toUpperCase();
			cc.createServer(s);
			// Set only after a successful create, so the finally block never tries to delete a
			// server that was never made.
			created = true;
			// Replaces the local object with the stored one, so later comparisons start from what
			// the server actually saved.
			s = (CXTcpIpServer) cc.getServer(ID);
			s.setServerAddress("devhost.example");
			// Every setter is followed by a write, a reload and a field-by-field comparison. The
			// first mismatch throws and skips the remaining steps.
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
			// Toggling true, false and then true covers both transitions of the flag.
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
			// Metadata is tried as null, then as ten null slots, then filled one slot at a time in
			// the order 1, 0, 9, 1, 8, 2, 7, 3, 6, 4, 5 until all ten hold text. Slot 1 is written
			// twice with the same value, which gives one step where nothing changes.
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
		} catch (Exception e) {
			// The catch prints and does not rethrow, so the passed line below prints even after a
			// failure.
			showExceptionMessages(e);
		} finally {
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
		// Unlike the TCP/IP variant, this test has no created flag and no catch. Cleanup runs
		// whenever doCleanup is set, and an exception from that delete replaces any exception from
		// the test body.
		String ID = "CXMqServer " + System.currentTimeMillis();
		// One connection object supplies the host, port, topic, subscriber, channel and queue
		// manager names, and the server is built from it.
		IBMMqConnection mqConnection = new IBMMqConnection("devhost.example", 5555, "ibmmqtopic", "ibmsubscriber", "ibmchannel", "ibmqmgr");
		try {
			CXMqServer s = new CXMqServer(ID, mqConnection);
			cc.createServer(s);
			// The ID keeps its original mixed case here, while the cleanup upper-cases it.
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
		// A connection built from a host, a name and a password, shared by the server below.
		QuickFileMqConnection mqConnection = new QuickFileMqConnection("mqhost.example", "qftest12345", "pw".toCharArray());
		try {
			QuickFileServer s = new QuickFileServer(ID, mqConnection);
			// Upper-cased before the create, so create sends the original ID while get, the update
			// checks and the cleanup use the upper-case one.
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

	public static void MQMFTServerTest(CCProxy cc) throws Exception {
		System.out.println("MQMFTServerTest starting");
		String ID = "MQMFTServer " + System.currentTimeMillis();
		// A list with one connection; MQMFTMultiServerTest below runs the same steps with two.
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
			// The same slot-filling sequence as in CXMqTcpIpServerTest, ending with all ten slots
			// set.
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
			if (doCleanup) cc.deleteServer(ID.toUpperCase());
		}
			
		System.out.println("MQMFTServerTest passed!!!");
	}
	public static void MQMFTMultiServerTest(CCProxy cc) throws Exception {
		System.out.println("MQMFTMultiServerTest starting");
		// Uses the same ID prefix as MQMFTServerTest; the millisecond timestamp keeps the two IDs
		// apart when the tests run in different milliseconds.
		String ID = "MQMFTServer " + System.currentTimeMillis();
		IBMMqConnection mqConnection = new IBMMqConnection("mqhost1.example", 5555, "ibmmqtopic", "ibmsubscriber",  "ibmchannel", "ibmqmgr");
		List<IBMMqConnection> list = new ArrayList<IBMMqConnection>();
		list.add(mqConnection);
		// The variable is reused for the second connection. The list already holds the first
		// object, so both connections, on ports 5555 and 4444, go to the server.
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
			if (doCleanup) cc.deleteServer(ID.toUpperCase());
		}
			
		System.out.println("MQMFTMultiServerTest passed!!!");
	}


	/**
	 * Rewrites the password of every user and then of every CONNECT_DIRECT server, comparing each
	 * reloaded object with what was written.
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
    * Applies only to CDTcpIpServer instances; any other server listed as CONNECT_DIRECT is skipped
    * without output.
    */
   public static void serverPasswordTestHelper(CCProxy cc, String id) throws Exception {
      
      Server server = cc.getServer(id);
      if( server instanceof CDTcpIpServer ) {
         CDTcpIpServer cd = (CDTcpIpServer) server;
         String pp = "this is my passphrase and I'll use it if I want to!";
         // The current password, encrypted under pp, is fed back through setPassword with the same
         // passphrase, then written and reloaded.
         String ep = cd.getEncryptedPassword(pp);
         cd.setPassword(ep.toCharArray(), pp);
         cc.updateServer(cd);
         System.out.println("Server: " + cd.getID() + "  Encrypted password: |" + ep + "|");
         
         Server reloaded = cc.getServer(id);
         // isEqual only prints on a mismatch, so this check never stops the run.
         isEqual(cd, reloaded);
      }
      
   }

   /**
    * The same round trip for a user, with a shorter passphrase.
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

	/**
	 * Visits every server of every type through serverTestHelper; an ID listed under more than one
	 * type is visited once per listing.
	 */
	public static void serverTest(CCProxy cc) throws Exception {
		for (Server.ServerType type : Server.ServerType.values()) {
		   List<String> ids = cc.getServerIDs( type  );
		   for (String id : ids) {
		      serverTestHelper(cc, id);
		   }
		}
	}
	
	/**
	 * Prints the reported status of every server of every type. It takes a CCProxyTest, the proxy
	 * type that main builds.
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

	/**
	 * Writes a server back with its ID upper-cased, reloads it by the ID as listed, and compares
	 * the two with isEqual, which reports but never throws.
	 */
	public static void serverTestHelper(CCProxy cc, String id) throws Exception {
		System.out.println("serverTestHelper() id: " + id);
		Server server = cc.getServer(id);
      System.out.println(server);

      // Two statements share this line: the ID change, then the update.
      server.setID(id.toUpperCase());cc.updateServer(server);
      Server reloaded = cc.getServer(id);
      System.out.println(reloaded);
      isEqual(server, reloaded);
	}
   
   /**
    * Counts the comparison and prints whether o1.equals(o2) held. Unlike doEqualsTest, it never
    * throws on a mismatch. o1 must not be null.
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
	 * Creates a B2B server and takes every setter through update, reload and compare, covering
	 * nulls, empty lists and lists that grow.
	 */
	public static void B2BServerTest(CCProxy cc) throws Exception {
		System.out.println("B2BServerTest starting");
		String ID = "B2B " + System.currentTimeMillis();
		boolean created = false;
		try {
			List<B2BConnection> connections = new ArrayList<B2BConnection>();
			connections.add(new B2BConnection("b2bhost.example", 1234, 5678));
			B2BServer s = new B2BServer(ID, connections, "userID", "pw".toCharArray());
			ID = ID.toUpperCase();
			cc.createServer(s);
			created = true;
			
			Server s2 = cc.getServer(ID);
			// Compares the stored server with the freshly built one before any update.
			doEqualsTest(s2, s);
	
			// From here on, several lists are changed after being passed to a setter, without the
			// setter being called again. Those changes reach the next update only if the server
			// keeps the list itself rather than a copy.
			List<B2BMonitoredQueueInfo> mqis = new ArrayList<B2BMonitoredQueueInfo>();
	
			// The queue list goes null, then empty, then Q0 to Q9 with thresholds 10 to 19 and the
			// flag true, then cleared, then the same ten entries with the flag false.
			s.setMonitoredQueueInfo(null);
			doServerUpdateAndTest(cc, ID, s);
	
			s.setMonitoredQueueInfo(mqis);
			doServerUpdateAndTest(cc, ID, s);
	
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
	
			// The process data entries follow the same path: null, empty, one entry, two entries,
			// cleared.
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
	
			// connections is the list passed to the constructor, so adding a second connection
			// after creation relies on the same shared-list behaviour.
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
	
			// setBatchEventQueueDepth takes an object, so null is accepted here as a separate case
			// from a number.
			s.setBatchEventQueueDepth(null);
			doServerUpdateAndTest(cc, ID, s);
	
			// The protocol list grows one value at a time until it holds twelve, is then cleared,
			// and finally the setter gets null.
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
	
			List<String> exclusionList = new ArrayList<String>();
			s.setExcludedBPs(exclusionList);
			doServerUpdateAndTest(cc, ID, s);
	
			exclusionList.add("xyzzy");
			doServerUpdateAndTest(cc, ID, s);
	
			exclusionList.add("xyzzy2");
			doServerUpdateAndTest(cc, ID, s);
	
			exclusionList.clear();
			doServerUpdateAndTest(cc, ID, s);
	
			// DEFAULT_EXCLUDED_BPS itself is passed over. Nothing after this line changes that
			// list, so the shared default stays as it was.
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

	/**
	 * Builds a fully configured B2B server and creates it in one call, so all the settings travel
	 * in the create request instead of in updates. There is no reload or comparison.
	 */
	public static void B2BServerTest2(CCProxy cc) throws Exception {
		String ID;
		System.out.println("B2BServerTest2 starting");
		ID = "B2B " + System.currentTimeMillis();
		
		try {
			List<B2BConnection> b2bConnections = new ArrayList<B2BConnection>();
			b2bConnections.add(new B2BConnection("Host3", 17743, 17702));
			B2BServer s = new B2BServer(ID, b2bConnections, "admin3", "pw".toCharArray());
			ID = ID.toUpperCase();
	        // mqis is attached before it is filled, so its ten entries reach the create request
	        // only if the server keeps the list itself.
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

			// Copies the default exclusions before adding two more, so DEFAULT_EXCLUDED_BPS itself
			// is never changed.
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
				// Cleanup uses the lower-case ID, while the create used the original mixed-case
				// one.
				cc.deleteServer(ID.toLowerCase());
			}
		}
		System.out.println("B2BServerTest2 passed!!!");
	}

	/**
	 * Creates a B2B server with a monitor rest time of 90000 and a connection timeout of 600. The
	 * catch prints any error instead of failing, and cleanup runs only if the create succeeded.
	 */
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

	/**
	 * An FTP SNMP server round trip: one create with a reload comparison, then one update, reload
	 * and compare per setter.
	 */
	public static void FTPSnmpServerTest(CCProxy cc) throws Exception {
		String ID;
		System.out.println("FTPSnmpServerTest starting");
		ID = "FTPSnmp " + System.currentTimeMillis();
		
		try {
			FTPSnmpServer s = new FTPSnmpServer(ID, "agent-host.example", 1234, 5678);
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
			// There is no created flag, so the delete runs even when the create failed.
			if (doCleanup) {
				cc.deleteServer(ID.toUpperCase());
			}
		}
		System.out.println("FTPSnmpServerTest passed!!!");
	}

	/**
	 * An FTP transfer-log server round trip, which also replaces the record layout with an
	 * explicit nine-field list.
	 */
	public static void FTPXferLogServerTest(CCProxy cc) throws Exception {
		String ID;
		System.out.println("FTPXferLogServerTest starting");
		ID = "FTPXferLog " + System.currentTimeMillis();
		
		try {
			FTPXferLogServer s = new FTPXferLogServer(ID, "agent-host.example", 5555, "dev-server.example", 1234, "filename");
			ID = ID.toLowerCase();
			// Prints the default record layout that the constructor chose, and prints it again
			// after the reload below, so the two can be compared by eye.
			System.out.println("Log file record layout: " + s.getLogKeys());
			cc.createServer(s);
			Server s2 = cc.getServer(ID);
			// From here on, s is the reloaded object, so the setters below start from the stored
			// state.
			s = (FTPXferLogServer)s2;
			System.out.println(s.getLogKeys());
			doEqualsTest(s2, s);
			
			// These nine record fields, in this order, become the layout that the next update
			// writes.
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

	/**
	 * The same sequence as FTPXferLogServerTest, without a record layout step.
	 */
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

	/**
	 * The same sequence as the transfer-log test, with an eleven-field log layout.
	 */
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

	/**
	 * Builds a server and sets a ten-field layout with TIME and DATE last, but never creates it.
	 * created stays false, so nothing is deleted. There is no catch, so any exception from
	 * setLogKeys leaves the method.
	 */
	public static void FTPIIsLogServerParmValidationTest(CCProxy cc) throws Exception {
		String ID;
		System.out.println("FTPIIsLogServerParmValidationTest starting");
		ID = "FTPIIsLog " + System.currentTimeMillis();
		
		boolean created = false;
		try {
			FTPIIsLogServer s = new FTPIIsLogServer(ID, "agent-host.example", 5555, "dev-server.example", 1234, "filename");
			ID = ID.toLowerCase();
			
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

	/**
	 * A CEZosServer round trip. Errors are printed by the catch rather than thrown, and cleanup
	 * runs only if the create succeeded.
	 */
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
			s.setIgnoreServerProvidedTZ(true);
			doServerUpdateAndTest(cc, ID, s);
			s.setIgnoreServerProvidedTZ(false);
			doServerUpdateAndTest(cc, ID, s);
			s.setLicenseExpiryWarning(22);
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
		System.out.println("CEZosServerTest passed!!!");
	}

	/**
	 * totalEqualsTests counts every comparison, whether it matched or not. One dot is printed per
	 * matching comparison as progress output; a mismatch throws.
	 */
	public static void doEqualsTest(CCObject s2, CCObject s) throws Exception {
		totalEqualsTests++;
		// Equality is decided by the second argument's equals method, so the argument order each
		// caller chooses selects whose equals runs. A null second argument throws
		// NullPointerException.
		if (!s.equals(s2)) {
			throw new Exception("Objects differ: " + s + "  vs  " + s2);
		}
		System.out.print(".");
	}

	/**
	 * A CEUnixServer round trip. The account list goes empty, null, three entries and null again,
	 * and each state is written and compared.
	 */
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
	 * The same cause-chain walk as showException, printed between banner lines with a Message:
	 * prefix. t must not be null.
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
	 * Writes s, reloads it by ID, and throws if the reload differs from s in any field that equals
	 * compares. Every server round trip above depends on this helper.
	 */
	public static void doServerUpdateAndTest(CCProxy cc, String ID, Server s) throws Exception {
		cc.updateServer(s);
		Server s2 = cc.getServer(ID);
		doEqualsTest(s, s2);
	}

	/**
	 * A CD400Server round trip with no created flag, so the cleanup delete runs even if the create
	 * failed.
	 */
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

	/**
	 * Creates user plus a timestamp, then tries to create USER plus the same timestamp from the
	 * same object. The test passes only if the second create, which differs only in letter case,
	 * is refused.
	 */
	public static void caseTest(CCProxy cc) throws Exception {
		System.out.println("caseTest starting");
		try {
			long time = System.currentTimeMillis();
			User u = new User("user" + time, "superuser");
			u.setPassword("pw".toCharArray());
			cc.createUser(u);
			System.out.println("Just created User with ID: " + u.getID());
			u.setID("USER" + time);
			u.setDescription("Just set id to USER from user");
			System.out.println("About to create User with ID: " + u.getID());
			boolean secondCreated = false;
			try {
				cc.createUser(u);
				secondCreated = true;
			}
			catch (Exception e) {
				System.out.println("Create failed as expected: " + e.getLocalizedMessage());
			}
			// secondCreated is set only when the create returns normally, so a refused create
			// leaves it false and the test passes.
			if (secondCreated) {
				throw new Exception("Shouldn't have been able to create User with that name!!!!!!!!!!!!!!");
			}
		}
		finally {
			if (doCleanup) {
			}
		}
		System.out.println("caseTest passed!!!");
	}
	
	/**
	 * A CDSelectServer round trip: one create with a comparison, then one update, reload and
	 * compare per setter.
	 */
	public static void CDSelectServerTest(CCProxy cc) throws Exception {
		System.out.println("CDSelectServerTest starting");
		String ID = "CDSelect " + System.currentTimeMillis();		
		try {
			CDSelectServer s = new CDSelectServer(ID,"testhost.example",58888);
			ID = ID.toLowerCase();
			cc.createServer(s);
			
			Server s2 = cc.getServer(ID); // check equality of create vs get
			doEqualsTest(s,s2);
				
			s.setApplyMetadataRules(true);
			doServerUpdateAndTest(cc,ID,s);
						
			s.setServerAddress("devhost.example");
			doServerUpdateAndTest(cc,ID,s);
						
			s.setSnmpListenerPort(6666);
			doServerUpdateAndTest(cc,ID,s);
						
			s.setHeartBeatInterval(777);
			doServerUpdateAndTest(cc,ID,s);

			s.setIgnoreServerProvidedTZ(true);
			doServerUpdateAndTest(cc,ID,s);
			
			s.setIgnoreServerProvidedTZ(false);
			doServerUpdateAndTest(cc,ID,s);
						
			s.setLicenseExpiryWarning(25);
			doServerUpdateAndTest(cc,ID,s);			
		} finally {
			if (doCleanup) cc.deleteServer(ID.toUpperCase());
		}
		System.out.println("CDSelectServerTest passed!!!");	
	}
	

	/**
	 * Works on an existing server named testserver44. It sets that server's object sync time to
	 * NEVER and prints the reloaded result; nothing is compared or restored.
	 */
	public static void CDTcpIpServerTest2(CCProxy cc) throws Exception {
		CDTcpIpServer s = (CDTcpIpServer)cc.getServer("testserver44");
		
		s.setSynchObjectTime("NEVER");
		cc.updateServer(s);
		
		Server s2 = cc.getServer("testserver44");
		
		showServer(s2);

	}
	
	/**
	 * Moves the server through a long list of time zone IDs, writing, reloading and comparing
	 * after each one, so every ID must survive the round trip unchanged.
	 */
	public static void CDTcpIpServerTest3(CCProxy cc) throws Exception {
		System.out.println("CDTcpIpServerTest3 starting");
		String ID = "CDTcpIp " + System.currentTimeMillis();		
		try {
			CDTcpIpServer s = new CDTcpIpServer(ID,"testhost.example",1363,"cduser","PASSWORD_PLACEHOLDER".toCharArray());
			ID = ID.toLowerCase();
			// Set on the new object before the create, so the stored server starts with this flag
			// on.
			s.setIgnoreServerProvidedTZ(true);
			cc.createServer(s);
			s = (CDTcpIpServer)cc.getServer(ID);
			
			s.setTimeZoneId("UTC"); // UTC +0
			doServerUpdateAndTest(cc,ID,s);
		
			// Each line sets a zone, then writes and checks it. Some IDs appear more than once,
			// such as Canada/Saskatchewan three times and UTC twice.
			s.setTimeZoneId("Etc/GMT+12"); doServerUpdateAndTest(cc,ID,s); // UTC -12
			s.setTimeZoneId("Pacific/Midway"); doServerUpdateAndTest(cc,ID,s); // UTC -11
			s.setTimeZoneId("US/Hawaii"); doServerUpdateAndTest(cc,ID,s); // UTC -10 
			s.setTimeZoneId("US/Alaska"); doServerUpdateAndTest(cc,ID,s); // UTC -9 
			s.setTimeZoneId("US/Pacific"); doServerUpdateAndTest(cc,ID,s); // UTC -8
			s.setTimeZoneId("US/Arizona"); doServerUpdateAndTest(cc,ID,s); // MST
			s.setTimeZoneId("US/Mountain"); doServerUpdateAndTest(cc,ID,s); // UTC -7
			s.setTimeZoneId("America/Mexico_City"); doServerUpdateAndTest(cc,ID,s); // UTC -6
			s.setTimeZoneId("Etc/GMT+6"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("Canada/Saskatchewan"); doServerUpdateAndTest(cc,ID,s); //CST
			s.setTimeZoneId("America/Chicago"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("America/Bogota"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("Canada/Saskatchewan"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("America/Rio_Branco"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("Canada/Saskatchewan"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("America/Caracas"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("EST"); doServerUpdateAndTest(cc,ID,s); // UTC -5 
			
			s.setTimeZoneId("US/East-Indiana"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("America/Santiago"); doServerUpdateAndTest(cc,ID,s); // UTC -4
			s.setTimeZoneId("America/Boa_Vista"); doServerUpdateAndTest(cc,ID,s); // UTC -4
			s.setTimeZoneId("America/Fortaleza"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("America/Godthab"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("Canada/Atlantic"); doServerUpdateAndTest(cc,ID,s); // UTC -4
			s.setTimeZoneId("America/Buenos_Aires"); doServerUpdateAndTest(cc,ID,s); // UTC -3
			
			s.setTimeZoneId("Brazil/East"); doServerUpdateAndTest(cc,ID,s); // BRT
			s.setTimeZoneId("America/Sao_Paulo"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("Canada/Newfoundland"); doServerUpdateAndTest(cc,ID,s); // UTC-3:30
			s.setTimeZoneId("Etc/GMT+2"); doServerUpdateAndTest(cc,ID,s); // UTC-2
			
			
			s.setTimeZoneId("America/Noronha"); doServerUpdateAndTest(cc,ID,s); // UTC -2
			
			s.setTimeZoneId("Atlantic/Cape_Verde"); doServerUpdateAndTest(cc,ID,s); // UTC -1
			s.setTimeZoneId("Atlantic/Azores"); doServerUpdateAndTest(cc,ID,s);
		
			s.setTimeZoneId("UTC"); doServerUpdateAndTest(cc,ID,s); // UTC +0
			s.setTimeZoneId("Europe/Dublin"); doServerUpdateAndTest(cc,ID,s); // UTC +0
			s.setTimeZoneId("GMT"); doServerUpdateAndTest(cc,ID,s); // UTC +0   GMT
			s.setTimeZoneId("Africa/Casablanca"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("Europe/London"); doServerUpdateAndTest(cc,ID,s); // UTC+0
			
			s.setTimeZoneId("Europe/Brussels"); doServerUpdateAndTest(cc,ID,s); // CET UTC+1
			s.setTimeZoneId("Europe/Rome"); doServerUpdateAndTest(cc,ID,s); // UTC+1
			s.setTimeZoneId("Europe/Amsterdam"); doServerUpdateAndTest(cc,ID,s); // UTC+1
			s.setTimeZoneId("Europe/Paris"); doServerUpdateAndTest(cc,ID,s); // UTC +1
			s.setTimeZoneId("Africa/Lagos"); doServerUpdateAndTest(cc,ID,s); // UTC +1
			s.setTimeZoneId("Europe/Sarajevo"); doServerUpdateAndTest(cc,ID,s); // UTC+1
			
			s.setTimeZoneId("Europe/Prague"); doServerUpdateAndTest(cc,ID,s); // UTC +1
			s.setTimeZoneId("Europe/Warsaw"); doServerUpdateAndTest(cc,ID,s); // UTC +1
			s.setTimeZoneId("Europe/Belgrade"); doServerUpdateAndTest(cc,ID,s); // UTC+1
			s.setTimeZoneId("Asia/Jerusalem"); doServerUpdateAndTest(cc,ID,s); // UTC +2
			s.setTimeZoneId("Europe/Bucharest"); doServerUpdateAndTest(cc,ID,s); // UTC +2
			s.setTimeZoneId("Europe/Helsinki"); doServerUpdateAndTest(cc,ID,s); // UTC+2
			s.setTimeZoneId("Europe/Athens"); doServerUpdateAndTest(cc,ID,s); // UTC+2
			s.setTimeZoneId("Africa/Harare"); doServerUpdateAndTest(cc,ID,s); // UTC +2
			s.setTimeZoneId("Africa/Cairo"); doServerUpdateAndTest(cc,ID,s); // UTC+2
			
			s.setTimeZoneId("Africa/Nairobi"); doServerUpdateAndTest(cc,ID,s); // UTC +3
			s.setTimeZoneId("Asia/Kuwait"); doServerUpdateAndTest(cc,ID,s); // UTC +3
			s.setTimeZoneId("Asia/Baghdad"); doServerUpdateAndTest(cc,ID,s); // UTC +3
			s.setTimeZoneId("Europe/Moscow"); doServerUpdateAndTest(cc,ID,s); // UTC +3 (no daylight savings time)
			
			s.setTimeZoneId("Asia/Tehran"); doServerUpdateAndTest(cc,ID,s); // UTC +3:30  (half hour timezones)
		
			s.setTimeZoneId("Asia/Muscat"); doServerUpdateAndTest(cc,ID,s); // UTC +4 
			s.setTimeZoneId("Asia/Baku"); doServerUpdateAndTest(cc,ID,s); // UTC+4 (no daylight savings time)
			
			s.setTimeZoneId("Asia/Kabul"); doServerUpdateAndTest(cc,ID,s); // UTC +4:30
		
			s.setTimeZoneId("Asia/Karachi"); doServerUpdateAndTest(cc,ID,s); // UTC +5
			s.setTimeZoneId("Asia/Yekaterinburg"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("IST"); doServerUpdateAndTest(cc,ID,s); // UTC + 5:30
		
			s.setTimeZoneId("Asia/Katmandu"); doServerUpdateAndTest(cc,ID,s); // UTC +5:45  (quarter hour timezones)
		
			
			s.setTimeZoneId("Asia/Novosibirsk"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("Asia/Dhaka"); doServerUpdateAndTest(cc,ID,s); // UTC + 6
			
			// Continue East of Grenwich
			s.setTimeZoneId("Asia/Rangoon"); doServerUpdateAndTest(cc,ID,s); // UTC 6:30  (half hour timezones
			s.setTimeZoneId("Asia/Bangkok"); doServerUpdateAndTest(cc,ID,s); // UTC + 7
			s.setTimeZoneId("Asia/Krasnoyarsk"); doServerUpdateAndTest(cc,ID,s); // UTC + 7	
			s.setTimeZoneId("Asia/Taipei"); doServerUpdateAndTest(cc,ID,s); // UTC + 8	
			s.setTimeZoneId("Asia/Hong_Kong"); doServerUpdateAndTest(cc,ID,s); // UTC + 8
			s.setTimeZoneId("Australia/Perth"); doServerUpdateAndTest(cc,ID,s); // UTC + 8	
			s.setTimeZoneId("Asia/Irkutsk"); doServerUpdateAndTest(cc,ID,s); // UTC + 8	
		
			
			s.setTimeZoneId("Asia/Singapore"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("Asia/Yakutsk"); doServerUpdateAndTest(cc,ID,s); // UTC + 9
		
			
			s.setTimeZoneId("Asia/Tokyo"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("Asia/Seoul"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("Australia/Darwin"); doServerUpdateAndTest(cc,ID,s); // UTC + 9:30

			s.setTimeZoneId("Asia/Vladivostok"); doServerUpdateAndTest(cc,ID,s); // UTC + 10
			s.setTimeZoneId("Australia/Brisbane"); doServerUpdateAndTest(cc,ID,s); // UTC + 10
			s.setTimeZoneId("Pacific/Guam"); doServerUpdateAndTest(cc,ID,s);
			
			s.setTimeZoneId("Australia/Adelaide"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("Australia/Hobart"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("Asia/Magadan"); doServerUpdateAndTest(cc,ID,s); // UTC +11
			
			s.setTimeZoneId("Australia/Sydney"); doServerUpdateAndTest(cc,ID,s);
			s.setTimeZoneId("Pacific/Fiji"); doServerUpdateAndTest(cc,ID,s); // UTC + 12
			s.setTimeZoneId("Etc/GMT-13"); doServerUpdateAndTest(cc,ID,s); // UTC + 13	
			s.setTimeZoneId("Pacific/Auckland"); doServerUpdateAndTest(cc,ID,s);

		} finally {
			if (doCleanup) cc.deleteServer(ID.toUpperCase());
		}

		System.out.println("CDTcpIpServerTest3 passed!!!");
	}
	
	/**
	 * A single-zone version of the previous test, using Etc/GMT+6.
	 */
	public static void CDTcpIpServerTest4(CCProxy cc) throws Exception {
		System.out.println("CDTcpIpServerTest4 starting");
		String ID = "CDTcpIp " + System.currentTimeMillis();		
		try {
			CDTcpIpServer s = new CDTcpIpServer(ID,"testhost.example",1363,"cduser","PASSWORD_PLACEHOLDER".toCharArray());
			ID = ID.toLowerCase();
			s.setIgnoreServerProvidedTZ(true);
			cc.createServer(s);
			s = (CDTcpIpServer)cc.getServer(ID);
			
			s.setTimeZoneId("Etc/GMT+6"); doServerUpdateAndTest(cc,ID,s); // UTC -6			
	
		} finally {
			if (doCleanup) cc.deleteServer(ID.toUpperCase());
		}

		System.out.println("CDTcpIpServerTest4 passed!!!");
	}
	
	/**
	 * Creates a server whose password holds the characters < and >, with a contact email that
	 * contains &. There is no reload or cleanup.
	 */
	public static void CDTcpIpServerTest5(CCProxy cc) throws Exception {
		System.out.println("CDTcpIpServerTest5 starting");
		String ID = "CDTcpIp " + System.currentTimeMillis();
		CDTcpIpServer s = new CDTcpIpServer(ID,"testhost.example",1363,"cduser","<><".toCharArray());
		ID = ID.toLowerCase();
		
		// Ten metadata slots: the first holds 0 and the other nine are empty strings. The trailing
		// comma adds no element.
		String[] serverMetadata = {"0","","","","","","","","","",};
		s.setServerMetadata(serverMetadata);
		
		s.setContactEmail("test&user@mail.example");
	
		cc.createServer(s);

		System.out.println("CDTcpIpServerTest5 passed!!!");
	}
	
	/**
	 * Deletes an ID that the other tests never create. The test passes only if deleteServer
	 * returns normally for it.
	 */
	public static void CDTcpIpServerTest6(CCProxy cc) throws Exception {
		System.out.println("CDTcpIpServerTest6 starting");
		String ID = "CDTcpIp " + System.currentTimeMillis();
		cc.deleteServer("NO SUCH SERVER"); // deletes a server that does not exist
		System.out.println("CDTcpIpServerTest6 passed!!!");
	}

	/**
	 * Clears the password before the create. A refused create is printed by the catch, and cleanup
	 * runs only if the create succeeded.
	 */
	public static void CDTcpIpServerParmValidationTest(CCProxy cc) throws Exception {
		System.out.println("CDTcpIpServerParmValidationTest starting");
		String ID = "CDTcpIp " + System.currentTimeMillis();
		boolean created = false;
		try {
			CDTcpIpServer s = new CDTcpIpServer(ID,"testhost.example",1363,"cduser","PASSWORD_PLACEHOLDER".toCharArray());
			ID = ID.toLowerCase();
			s.setPassword(null);
			cc.createServer(s);
			created = true;
		} catch (Exception e) {
			showExceptionMessages(e);
		} finally {
			if (doCleanup) {
				if (created) cc.deleteServer(ID.toUpperCase());
			} 
		}
		System.out.println("CDTcpIpServerParmValidationTest passed!!!");
	}
	
	/**
	 * The same one-name list serves as both the servers list and the server groups list.
	 */
	public static void ServerGroupParmValidationTest(CCProxy cc) throws Exception {
		System.out.println("ServerGroupParmValidationTest starting");
		String ID = "Sg " + System.currentTimeMillis();
		boolean created = false;
		try {
			ServerGroup sg = new ServerGroup(ID);
			ID = ID.toLowerCase();
			
			List<String> names = new ArrayList<String>();
			names.add("ok one");
					
			sg.setServersList(names); // server list and server group
			sg.setServerGroupsList(names);
			
			cc.createServerGroup(sg);
			created = true;
		} catch (Exception e) {
			showExceptionMessages(e);
		} finally {
			if (doCleanup) {
				if (created) cc.deleteServerGroup(ID.toUpperCase());
			} 
		}
		System.out.println("ServerGroupParmValidationTest passed!!!");
	}
	
	/**
	 * Never creates a server. It sets an adapter rest time of 61, prints the object, and parses
	 * its string form back with Server.getInstance. Any exception along the way is printed.
	 */
	public static void B2BServerParmValidationTest(CCProxy cc) throws Exception {
		System.out.println("B2BServerParmValidationTest starting");
		String ID = "B2b " + System.currentTimeMillis();
		boolean created = false;
		try {
			List<B2BConnection> b2bConnections = new ArrayList<B2BConnection>();
			b2bConnections.add(new B2BConnection("testhost.example",1234,5678));
			
			B2BServer s = new B2BServer(ID,b2bConnections,"userID","pw<>".toCharArray());
			ID = ID.toLowerCase();
			s.setAdapterStatusMonitorRestTime(61);
			System.out.println(s);
			System.out.println("Adapter status monitor rest time: " + s.getAdapterStatusMonitorRestTime());
			// The result is not kept; the only thing observed is whether the parse throws.
			Server.getInstance(s.toString());
			
		} catch (Exception e) {
			showExceptionMessages(e);
		} finally {
			if (doCleanup) {
				if (created) cc.deleteServer(ID.toUpperCase());
			} 
		}
		System.out.println("B2BServerParmValidationTest passed!!!");
	}
	
	/**
	 * Only the create call is exercised, and a refusal is printed.
	 */
	public static void FtpSnmpServerParmValidationTest(CCProxy cc) throws Exception {
		System.out.println("FtpSnmpServerParmValidationTest starting");
		String ID = "FTPSnmp " + System.currentTimeMillis();
		boolean created = false;
		try {
			FTPSnmpServer s = new FTPSnmpServer(ID,"testhost.example",1234,5678);
			ID = ID.toLowerCase();
			cc.createServer(s);
			created = true;
		} catch (Exception e) {
			showExceptionMessages(e);
		} finally {
			if (doCleanup) {
				if (created) cc.deleteServer(ID.toUpperCase());
			} 
		}
		System.out.println("FtpSnmpServerParmValidationTest passed!!!");
	}
	
	/**
	 * Sets an eight-field layout, which is the nine fields of FTPXferLogServerTest without
	 * ACCESS_MODE. No server is created.
	 */
	public static void FtpXferLogServerParmValidationTest(CCProxy cc) throws Exception {
		System.out.println("FtpXferLogServerParmValidationTest starting");
		String ID = "FTPLog " + System.currentTimeMillis();
		boolean created = false;
		try {
			FTPXferLogServer s = new FTPXferLogServer(ID,"testhost.example",5555,"devhost.example",1234,"filename");
			ID = ID.toLowerCase();
			
			List<LogKeys> logKeys = new ArrayList<LogKeys>();
			logKeys.add(LogKeys.CURRENT_TIME);
			logKeys.add(LogKeys.TRANSFER_TIME);
			logKeys.add(LogKeys.FILE_SIZE);
			logKeys.add(LogKeys.SERVICE_NAME);
			logKeys.add(LogKeys.FILE_NAME);
			logKeys.add(LogKeys.DIRECTION);
			logKeys.add(LogKeys.USER_NAME);
			logKeys.add(LogKeys.COMPLETION_STATUS);
			
			s.setLogKeys(logKeys);
		} catch (Exception e) {
			showExceptionMessages(e);
		} finally {
			if (doCleanup) {
				if (created) cc.deleteServer(ID.toUpperCase());
			} 
		}
		System.out.println("FtpXferLogServerParmValidationTest passed!!!");
	}

	/**
	 * Sets passwords of 63, 64 and 65 characters on the connection in turn. The first setter that
	 * throws ends the sequence and its message is printed. No server is created.
	 */
	public static void CxMqServerParmValidationTest(CCProxy cc) throws Exception {
		System.out.println("CxMqServerParmValidationTest starting");
		String ID = "CxMq " + System.currentTimeMillis();
		boolean created = false;
		IBMMqConnection mqConnection = new IBMMqConnection("devhost.example",5555,"ibmmqtopic","ibmsubscriber","ibmchannel","ibmqmgr");
		try {
			CXMqServer s = new CXMqServer(ID,mqConnection);
			ID = ID.toLowerCase();
			
			// Six groups of 1234567890 make 60 characters, and the extra 123 makes 63; each of the
			// next two passwords adds one character.
			mqConnection.setPassword("123456789012345678901234567890123456789012345678901234567890123".toCharArray());
			mqConnection.setPassword("1234567890123456789012345678901234567890123456789012345678901234".toCharArray());
			mqConnection.setPassword("12345678901234567890123456789012345678901234567890123456789012345".toCharArray());
		} catch (Exception e) {
			showExceptionMessages(e);
		} finally {
			if (doCleanup) {
				if (created) cc.deleteServer(ID.toUpperCase());
			} 
		}
		System.out.println("CxMqServerParmValidationTest passed!!!");
	}
	
	/**
	 * Only the create is exercised; a refusal is printed, and a created server is deleted.
	 */
	public static void CD400ServerParmValidationTest(CCProxy cc) throws Exception {
		System.out.println("CD400ServerParmValidationTest starting");
		String ID = "Cd400 " + System.currentTimeMillis();
		boolean created = false;
		try {
			CD400Server s = new CD400Server(ID,"testhost.example","libname","uid","pw".toCharArray());
			ID = ID.toLowerCase();
			cc.createServer(s);
			created = true;
		} catch (Exception e) {
			showExceptionMessages(e);
		} finally {
			if (doCleanup) {
				if (created) cc.deleteServer(ID.toUpperCase());
			} 
		}
		System.out.println("CD400ServerParmValidationTest passed!!!");
	}
	
	
	/**
	 * Only the create is exercised; a refusal is printed, and a created server is deleted.
	 */
	public static void CEzosServerParmValidationTest(CCProxy cc) throws Exception {
		System.out.println("CEzosServerParmValidationTest starting");
		String ID = "CEzos " + System.currentTimeMillis();
		boolean created = false;
		try {
			CEZosServer s = new CEZosServer(ID,"testhost.example",2000);
			ID = ID.toLowerCase();
			cc.createServer(s);
			created = true;
		} catch (Exception e) {
			showExceptionMessages(e);
		} finally {
			if (doCleanup) {
				if (created) cc.deleteServer(ID.toUpperCase());
			} 
		}
		System.out.println("CEzosServerParmValidationTest passed!!!");
	}

    /*
     * ********************************************************************************************
     * PARAMETER VALIDATION TESTS =================================================================
     * ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
     * *******************************************************************************************
     */
    public static void CEUnixServerParmValidationTest(CCProxy cc) throws Exception {
        System.out.println("CEUnixServerParmValidationTest starting");
        String ID = "CEUnix " + System.currentTimeMillis();
        boolean created = false;
        try {
            CEUnixServer s = new CEUnixServer(ID, "server-host.example", 1234, "uid", "pw".toCharArray());
            ID = ID.toLowerCase();
            List<String> optionalParms = new ArrayList<>();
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


    /**
     * Sets the same connection again after construction, then creates the server.
     */
    public static void QuickFileServerParmValidationTest(CCProxy cc) throws Exception {
        System.out.println("QuickFileServerParmValidationTest starting");
        String ID = "QuickFile " + System.currentTimeMillis();
        boolean created = false;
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
        // The broadest server round trip: every setter of CDTcpIpServer, including null and
        // boundary cases, goes through update, reload and compare.
        System.out.println("CDTcpIpServerTest starting");
        String ID = "CDTcpIp " + System.currentTimeMillis();
        try {
            CDTcpIpServer s = new CDTcpIpServer(ID, "server-host.example", 1363, "cduser", "<password>".toCharArray());
            ID = ID.toLowerCase();
            cc.createServer(s);
            s = (CDTcpIpServer) cc.getServer(ID);
            s.setApplyMetadataRules(true);
            doServerUpdateAndTest(cc, ID, s);

            // null and a number are separate states here; showServer prints a null expiry as
            // SYSTEM.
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
            // The queue entries grow to five, with WAIT listed twice at thresholds 4 and 1, so the
            // round trip must keep two entries for the same queue. The list is then cleared and
            // refilled with the flag false.
            List<CDMonitoredQueueInfo> mqiList = new ArrayList<>();
            s.setMonitoredQueueInfo(mqiList);
            doServerUpdateAndTest(cc, ID, s);
            CDMonitoredQueueInfo mqi1 = new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.WAIT, 4, true);
            mqiList.add(mqi1);
            doServerUpdateAndTest(cc, ID, s);
            mqiList.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD, 3, true));
            doServerUpdateAndTest(cc, ID, s);
            mqiList.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.TIMER, 2, true));
            doServerUpdateAndTest(cc, ID, s);
            mqiList.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.WAIT, 1, true));
            doServerUpdateAndTest(cc, ID, s);
            mqiList.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.EXEC, 4, true));
            doServerUpdateAndTest(cc, ID, s);
            mqiList.clear();
            doServerUpdateAndTest(cc, ID, s);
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

            // Each protocol value is written once.
            s.setProtocol(CDTcpIpServer.Protocol.SSL);
            doServerUpdateAndTest(cc, ID, s);
            s.setProtocol(CDTcpIpServer.Protocol.TCPIP);
            doServerUpdateAndTest(cc, ID, s);
            s.setProtocol(CDTcpIpServer.Protocol.TLS);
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

            s.setSkipProcessStepInfo(true);
            doServerUpdateAndTest(cc, ID, s);
            System.out.println("setting skip proc step to false");
            s.setSkipProcessStepInfo(false);
            doServerUpdateAndTest(cc, ID, s);


            // The source port goes null, then an empty string, then a range: three separate states
            // that must each survive the reload.
            System.out.println("setting source port null");
            s.setSourcePort(null);
            doServerUpdateAndTest(cc, ID, s);
            System.out.println("setting source port to empty string");
            s.setSourcePort("");
            doServerUpdateAndTest(cc, ID, s);
            System.out.println("setting source port to range");
            s.setSourcePort("1025-2025");
            doServerUpdateAndTest(cc, ID, s);

            // The sync time takes a clock time, then null, then the two keywords NEVER and SYSTEM.
            System.out.println("setting synchobject time to time");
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

            // The version count accepts null as well as numbers.
            s.setVersionCount(null);
            doServerUpdateAndTest(cc, ID, s);
            s.setVersionCount(7);
            doServerUpdateAndTest(cc, ID, s);
            s.setVersionCount(76);
            doServerUpdateAndTest(cc, ID, s);

        }
        finally {
            if (doCleanup) {
                cc.deleteServer(ID.toUpperCase());
            }
        }
        System.out.println("CDTcpIpServerTest passed!!!");
    }

    /**
     * Writes every existing user back unchanged through userTestHelper.
     */
    public static void userTest(CCProxy cc) throws Exception {
        System.out.println("userTest starting...");
        List<String> ids = cc.getUserIDs();
        for (String id : ids) {
            userTestHelper(cc, id);
        }
    }

    /**
     * Changes the ID of the existing user dummy to DUmmy, which differs only in case, and updates
     * it. Nothing is checked.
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
     * A user round trip on a new user, changing one field per update and comparing after each
     * write.
     */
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

            // The password is cleared when external authentication is turned on and set again when
            // it is turned off, so each update carries a matching pair.
            u.setPassword(null);
            u.setExternalAuth(true);
            doUserUpdateAndTest(cc, ID, u);

            u.setExternalAuth(false);
            u.setPassword("pw".toCharArray());
            doUserUpdateAndTest(cc, ID, u);

            // Switches the role to user as the last step.
            u.setRoleID("user");
            doUserUpdateAndTest(cc, ID, u);
        }
        finally {
            if (doCleanup && createdUser) {
                cc.deleteUser(ID.toUpperCase());
            }
        }
        System.out.println("userTest2 passed!!!!");
    }

    /**
     * The same write, reload and compare as doServerUpdateAndTest, for users.
     */
    public static void doUserUpdateAndTest(CCProxy cc, String ID, User u) throws Exception {
        cc.updateUser(u);
        User u2 = cc.getUser(ID);
        doEqualsTest(u, u2);
    }

    /**
     * Reloads by the upper-cased ID after writing the user back unchanged; the comparison only
     * prints.
     */
    public static void userTestHelper(CCProxy cc, String id) throws Exception {
        User u1 = cc.getUser(id);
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

    /**
     * Builds a DVG with one criterion, c1, then keeps adding conditions, a description, groups and
     * servers to c1, rewriting the DVG after each step. The changes go to c1 and not to d, so they
     * reach the update only if d holds c1 itself rather than a copy.
     */
    public static void dvgTest2(CCProxy cc) throws Exception {
        System.out.println("dvgTest2 starting...");
        String ID = "xyzzy" + System.currentTimeMillis();

        try {
            DvgCriteria[] criteria = new DvgCriteria[1];
            DvgCriteria c1 = new DvgCriteria("C1");
            // getServerType() supplies the integer code for CONNECT_DIRECT.
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.EQUALS, Server.ServerType.CONNECT_DIRECT.getServerType());
            criteria[0] = c1;
            Dvg d = new Dvg(ID, criteria);
            cc.createDvg(d);
            Dvg d2 = cc.getDvg(ID);
            doEqualsTest(d, d2);

            d.setDescription("desc");
            doDvgUpdateAndTest(cc, ID, d);

            // One integer condition per remaining operator, with the values 2 through 9.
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

            // Then one string condition per DvgStringKey used here, each with the key's own name
            // as its value.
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

            // The groups go null, empty, nevergroup, empty, then nevergroup plus Up. The servers
            // follow the same pattern.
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
            if (doCleanup) {
                // Deleted by the original ID, with no case change.
                cc.deleteDvg(ID);
            }
        }

        System.out.println("dvgTest2 passed!!!!");
    }

    /***
     * Test that creates a data visibility group whose criteria gets more parameters after construction
     * @param cc cc instance
     * @throws Exception
     */
    public static void dvgTest3(CCProxy cc) throws Exception {
        System.out.println("dvgTest3 starting...");
        String ID = "Xyzzy" + System.currentTimeMillis();
        try {
            DvgCriteria c1 = new DvgCriteria("C1");
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.EQUALS, Server.ServerType.CONNECT_DIRECT.getServerType());
            DvgCriteria[] criteria = {c1};
            Dvg d = new Dvg(ID, criteria);
            ID = ID.toLowerCase();
            // Two more conditions are added after the Dvg is built but before it is created.
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.REG_EX, 2);
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.WILD_CARD, 3);
            cc.createDvg(d);

        } finally {
            if (doCleanup) {
                cc.deleteDvg(ID.toUpperCase());
            }

        }
        System.out.println("dvgTest3 passed!!!!");

    }

    /***
     * Validates that the create validates input parameters.
     * @param cc  cc instance
     * @throws Exception
     */
    public static void DvgParmValidationTest(CCProxy cc) throws Exception {
        System.out.println("DvgParmValidationTest starting");
        boolean created = false;
        String ID = "xYzzy" + System.currentTimeMillis();
        try {
            // The criterion is named after the DVG ID. The ID is lower-cased before the Dvg is
            // built, so the DVG gets the lower-case form.
            DvgCriteria c1 = new DvgCriteria(ID);
            ID = ID.toLowerCase();
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.EQUALS, Server.ServerType.CONNECT_DIRECT.getServerType());
            List<String> names = new ArrayList<>();
            names.add(ID);
            DvgCriteria[] criteria = {c1};
            Dvg d = new Dvg(ID, criteria);
            
            cc.createDvg(d);
            created = true;
        } catch (Exception e) {
            showExceptionMessages(e);
        } finally {
            if (doCleanup && created) {
                cc.deleteDvg(ID.toUpperCase());
            }
        }
        System.out.println("DvgParmValidationTest passed!!!");
    }

    /** Validates that the role create validates input parameters.
     * @param cc  cc instance
     * @throws Exception
     */
    public static void RoleParmValidationTest(CCProxy cc) throws Exception {
        
        System.out.println("RoleParmValidationTest starting");
        boolean created = false;

        String ID = "Role " + System.currentTimeMillis();
        try {
            Role r = new Role(ID);
            ID = ID.toLowerCase();
            List<String> dvgs = new ArrayList<>();
            // An empty DVG list is the case under test; a refusal from createRole is printed.
            r.setDVGs(dvgs);
            cc.createRole(r);
            created = true;
        } catch (Exception e) {
            showExceptionMessages(e);
        } finally {
            if (doCleanup && created) {
                cc.deleteRole(ID.toUpperCase());
            }
        }
        System.out.println("RoleParmValidationTest passed!!!");
    }

    /** Sets an overlong client IP address on a user.
     * @param cc  cc instance
     * @throws Exception
     */
    public static void UserParmValidationTest(CCProxy cc) throws Exception {
        System.out.println("UserParmValidationTest starting");
        boolean created = false;

        String ID = "User " + System.currentTimeMillis();
        try {
            User u = new User(ID, "superuser");
            ID = ID.toLowerCase();
            // Sets a very long client address and a password but never creates the user. created
            // stays false, so nothing is deleted.
            u.setClientIpAddress("lkajdf;lkjasd;flkja;lkfj;aldjf;lkjadsf;lkajdsf;lkjasd;flkjas;dflkja;sdlkfj;aldkfj;afj;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf");

            u.setPassword("pw".toCharArray());
            
        } catch (Exception e) {
            showExceptionMessages(e);
        } finally {
            if (doCleanup && created) {
                cc.deleteUser(ID.toUpperCase());
            }
        }
        System.out.println("UserParmValidationTest passed!!!");
    }

    /**
     * Reloads by the lower-case ID, unlike the server group and role helpers, which use upper
     * case.
     */
    public static void doDvgUpdateAndTest(CCProxy cc, String ID, Dvg d) throws Exception {

        cc.updateDvg(d);
        Dvg d2 = cc.getDvg(ID.toLowerCase());
        doEqualsTest(d, d2);

    }

    /**
     * Writes the DVG back with its ID upper-cased, reloads it by the listed ID, and compares with
     * isEqual, which never throws.
     */
    public static void dvgTestHelper(CCProxy cc, String id) throws Exception {
        Dvg d1 = cc.getDvg(id);
        System.out.println(d1);
        d1.setID(id.toUpperCase());
        cc.updateDvg(d1);
        Dvg d2 = cc.getDvg(id);
        System.out.println(d2);
        isEqual(d1, d2);
    }

    /**
     * @param cc  cc instance
     */
    public static void roleTest(CCProxy cc) throws Exception {
        System.out.println("roleTest starting...");
        List<String> ids = cc.getRoleIDs();
        for (String id : ids) {
            roleTestHelper(cc, id);
        }

    }

    /***
     * test modifying all fields of a role, then validating the results
     * @param cc  cc instance
     * @throws Exception
     */
    public static void roleTest2(CCProxy cc) throws Exception {
        // Starts from a new role and moves each permission through its values in turn, with a
        // write, reload and compare after each step.
        System.out.println("roleTest2 starting...");
        String roleID = "New" + System.currentTimeMillis();

        try {
            Role r = new Role(roleID);
            roleID = roleID.toLowerCase();
            cc.createRole(r);
            Role r2 = cc.getRole(roleID);
            doEqualsTest(r, r2);
            // The server group list goes null, empty, nevergroup, then empty. The DVG list does
            // the same with TestDVG.
            List<String> serverGroupsList = null;
            r.setServerGroupsList(serverGroupsList);
            doRoleUpdateAndTest(cc, roleID, r);

            serverGroupsList = new ArrayList<>();
            r.setServerGroupsList(serverGroupsList);
            doRoleUpdateAndTest(cc, roleID, r);

            serverGroupsList.add("nevergroup");
            r.setServerGroupsList(serverGroupsList);
            doRoleUpdateAndTest(cc, roleID, r);

            serverGroupsList.clear();
            r.setServerGroupsList(serverGroupsList);
            doRoleUpdateAndTest(cc, roleID, r);

            List<String> DvgList = null;
            r.setDVGs(DvgList);
            doRoleUpdateAndTest(cc, roleID, r);

            DvgList = new ArrayList<>();
            r.setDVGs(DvgList);
            doRoleUpdateAndTest(cc, roleID, r);

            DvgList.add("TestDVG");
            r.setDVGs(DvgList);
            doRoleUpdateAndTest(cc, roleID, r);

            DvgList.clear();
            r.setDVGs(DvgList);
            doRoleUpdateAndTest(cc, roleID, r);

            // Each three-level permission takes NONE, VIEW_ONLY and MANAGE in turn.
            r.setServersAndServerGroups(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setServersAndServerGroups(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setServersAndServerGroups(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setDataVisibilityGroups(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setDataVisibilityGroups(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setDataVisibilityGroups(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setProcesses(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setProcesses(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setProcesses(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setAlerts(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setAlerts(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setAlerts(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setCalendars(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setCalendars(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setCalendars(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setSLCsAndSchedules(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setSLCsAndSchedules(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setSLCsAndSchedules(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setRulesAndSchedules(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setRulesAndSchedules(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setRulesAndSchedules(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);

            // Rules and schedules go through the three values a second time.
            r.setRulesAndSchedules(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setRulesAndSchedules(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setRulesAndSchedules(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setActions(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setActions(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setActions(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setEmailLists(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setEmailLists(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setEmailLists(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setUsers(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setUsers(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setUsers(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setRoles(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setRoles(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setRoles(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setReports(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setReports(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setReports(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setAutomatedReports(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setAutomatedReports(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setAutomatedReports(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setSystemSettings(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setSystemSettings(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setSystemSettings(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);

            // A few permissions use their own enums: web access, console auto refresh, templates
            // and workspace.
            r.setwebAccess(Role.PromptAutoLoginPermission.AUTO_LOGIN);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setwebAccess(Role.PromptAutoLoginPermission.PROMPT);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setConsoleAutoRefresh(Role.ManualSystemSettingManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setConsoleAutoRefresh(Role.ManualSystemSettingManagePermission.NONE_MANUAL);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setConsoleAutoRefresh(Role.ManualSystemSettingManagePermission.USE_SYSTEM_SETTING);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setTemplates(Role.ViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setTemplates(Role.ViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setNetmapEntries(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setNetmapEntries(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setNetmapEntries(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setInitializationParameters(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setInitializationParameters(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setInitializationParameters(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setUserProxies(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setUserProxies(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setUserProxies(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setFunctionalAuthorities(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setFunctionalAuthorities(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setFunctionalAuthorities(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setSecurePlusEntries(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setSecurePlusEntries(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setSecurePlusEntries(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setWorkspacePermission(Role.WorkspacePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setWorkspacePermission(Role.WorkspacePermission.PERSONAL);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setWorkspacePermission(Role.WorkspacePermission.GROUP);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setWorkspacePermission(Role.WorkspacePermission.ADMINISTER);
            doRoleUpdateAndTest(cc, roleID, r);

        } finally {
            if (doCleanup) {
                cc.deleteRole(roleID.toUpperCase());
            }
        }
        System.out.println("roleTest2 passed!!!!");

    }

    /**
     * Writes the role and reloads it by the upper-cased ID before comparing, throwing on any
     * difference.
     */
    public static void doRoleUpdateAndTest(CCProxy cc, String roleID, Role r) throws Exception {
        cc.updateRole(r);
        Role r2 = cc.getRole(roleID.toUpperCase());
        doEqualsTest(r, r2);
    }

    /**
     * Writes the role back unchanged, reloads it by the upper-cased ID, and reports the comparison
     * without throwing.
     */
    public static void roleTestHelper(CCProxy cc, String id) throws Exception {
        Role r1 = cc.getRole(id);
        id = id.toUpperCase();
        System.out.println(r1);
        cc.updateRole(r1);
        Role r2 = cc.getRole(id);
        System.out.println(r2);
        isEqual(r1, r2);
    }

    /**
     * Writes every existing server group back unchanged through serverGroupTestHelper.
     */
    public static void serverGroupTest(CCProxy cc) throws Exception {
        System.out.println("serverGroupTest starting...");
        List<String> ids = cc.getServerGroupIDs();
        for (String id : ids) {
            serverGroupTestHelper(cc, id);
        }

    }

    /***
     * Test server group create, delete and specific field modification.
     * @param cc  cc instance
     * @throws Exception
     */
    public static void serverGroupTest2(CCProxy cc) throws Exception {
        // A server group round trip covering the description and the null, empty and one-entry
        // states of both lists.
        System.out.println("serverGroupTest2 starting...");
        String ID = "Test " + System.currentTimeMillis();

        try {
            ServerGroup sg = new ServerGroup(ID);
            ID = ID.toLowerCase();
            cc.createServerGroup(sg);
            ServerGroup sg2 = cc.getServerGroup(ID);
            doEqualsTest(sg, sg2);
            sg.setDescription("desc");
            doServerGroupUpdateAndTest(cc, ID, sg);
            sg.setServerGroupsList(null);
            doServerGroupUpdateAndTest(cc, ID, sg);
            List<String> sgList = new ArrayList<>();
            sg.setServerGroupsList(sgList);
            doServerGroupUpdateAndTest(cc, ID, sg);
            sgList.add("nevergroup");
            sg.setServerGroupsList(sgList);
            doServerGroupUpdateAndTest(cc, ID, sg);
            sgList.clear();
            sg.setServerGroupsList(sgList);
            doServerGroupUpdateAndTest(cc, ID, sg);
            sg.setServersList(null);
            doServerGroupUpdateAndTest(cc, ID, sg);
            List<String> sList = new ArrayList<>();
            sg.setServersList(sList);
            doServerGroupUpdateAndTest(cc, ID, sg);
            // The server list entry here is the plain name testhost.example.
            sList.add("testhost.example");
            sg.setServersList(sList);
            doServerGroupUpdateAndTest(cc, ID, sg);
            sList.clear();
            sg.setServersList(sList);
            doServerGroupUpdateAndTest(cc, ID, sg);
        } finally {
            if (doCleanup) {
                cc.deleteServerGroup(ID.toUpperCase());
            }
        }
        System.out.println("serverGroupTest2 passed!!!!!!!!!!!");

    }

  /**
   * Creates a group that names three servers and deletes it in the finally block, with no reload
   * or comparison.
   */
  public static void serverGroupTest3(CCProxy cc) throws Exception {
    System.out.println("serverGroupTest3 starting...");
    
    String ID = "Test "+System.currentTimeMillis();
    
    try {
      ServerGroup sg = new ServerGroup(ID);
      ID = ID.toLowerCase();
      List<String> serversList;
      
      serversList = new ArrayList<String>();
      
      serversList.add("testnode1");
      serversList.add("adhoc");
      serversList.add("cx z");
      sg.setServersList(serversList);
      
      cc.createServerGroup(sg);
    } finally {
      if (doCleanup) {
        cc.deleteServerGroup(ID.toUpperCase());
      }
    }
    System.out.println("serverGroupTest3 passed!!!!!!!!!!!");
  }
  
  /**
   * Deletes an existing group named CD zOs; it creates nothing.
   */
  public static void serverGroupTest4(CCProxy cc) throws Exception {
    System.out.println("serverGroupTest4 starting...");
    
    String ID = "Test "+System.currentTimeMillis();

    cc.deleteServerGroup("CD zOs");

    System.out.println("serverGroupTest4 passed!!!!!!!!!!!");
  }
  
  /**
   * Writes the group and reloads it by the upper-cased ID, throwing on any difference.
   */
  public static void doServerGroupUpdateAndTest(CCProxy cc, String ID,
      ServerGroup sg) throws Exception {
    cc.updateServerGroup(sg);
    ServerGroup sg2 = cc.getServerGroup(ID.toUpperCase());
    doEqualsTest(sg, sg2);
  }

  /**
   * Writes the group back unchanged, reloads it by the upper-cased ID, and reports the comparison
   * without throwing.
   */
  public static void serverGroupTestHelper(CCProxy cc, String id) throws Exception {
    ServerGroup sg1 = cc.getServerGroup(id);
    id = id.toUpperCase();
    System.out.println(sg1);

    System.out.println("serverGroupTestHelper initiating update...");
    cc.updateServerGroup(sg1);
    System.out.println("serverGroupTestHelper initiated update");
    
    
    ServerGroup sg2 = cc.getServerGroup(id);
    System.out.println(sg2);
    
    isEqual(sg1, sg2);
  }

  /**
   * Creates a built-in rule with ID testit w dvg b that matches message ID CCTR034E, is tied to
   * DVG dvgb and uses action alert0. The rule is printed first and is not deleted.
   */
  public static void createRuleTest(CCProxyTest cc) throws Exception {
    RuleCriteria c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CCTR034E");
    Rule r = new Rule("testit w dvg b", c, "alert0");
    r.setBuiltIn(true);
    
    r.setDvg("dvgb");
    System.out.println(r.toString());
    
    cc.createRule(r);
  }

  /**
   * The rule ID is TestRule plus the millisecond time, so two calls within the same millisecond
   * would produce the same ID.
   */
  public static void createLTERule(CCProxyTest cc) throws Exception {
    RuleCriteria c = new RuleCriteria();
    c.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.LESS_THAN_OR_EQUAL, 5);
    Rule r = new Rule("TestRule "+new java.util.Date().getTime(), c, "alert3");
    
    cc.createRule(r);
  }

  public static void createGTERule(CCProxyTest cc) throws Exception {
    RuleCriteria c = new RuleCriteria();
    c.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.GREATER_THAN_OR_EQUAL, 5);
    Rule r = new Rule("TestRule "+new java.util.Date().getTime(), c, "alert3");
    
    cc.createRule(r);
  }

  /**
   * Creates nine rules on BYTES_READ with the value 5, one per operator. Each name has its own
   * prefix, such as TestRule GT or TestRule NE, so names made in the same millisecond still
   * differ.
   */
  public static void createRules(CCProxyTest cc) throws Exception {
    RuleCriteria c = new RuleCriteria();
    Rule r;
    
    c.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.GREATER_THAN, 5);
    r = new Rule("TestRule GT "+new java.util.Date().getTime(), c, "alert3");
    cc.createRule(r);
    
    c = new RuleCriteria();
    c.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.GREATER_THAN_OR_EQUAL, 5);
    r = new Rule("TestRule GTE "+new java.util.Date().getTime(), c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.LESS_THAN, 5);
    r = new Rule("TestRule LT "+new java.util.Date().getTime(), c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.LESS_THAN_OR_EQUAL, 5);
    r = new Rule("TestRule LTE "+new java.util.Date().getTime(), c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.CONTAINS, 5);
    r = new Rule("TestRule C"+new java.util.Date().getTime(), c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.EQUALS, 5);
    r = new Rule("TestRule E"+new java.util.Date().getTime(), c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.NOT_EQUAL_TO, 5);
    r = new Rule("TestRule NE"+new java.util.Date().getTime(), c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.REG_EX, 5);
    r = new Rule("TestRule R"+new java.util.Date().getTime(), c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.WILD_CARD, 5);
    r = new Rule("TestRule WC"+new java.util.Date().getTime(), c, "alert3");
    cc.createRule(r);
  }
  public static void createBigRule(CCProxyTest cc) throws Exception {
    RuleCriteria c = new RuleCriteria();
    Rule r;
    
    // j++ hands out 0, then 1, and so on, so the ten integer conditions get the values 0 through
    // 9.
    int j = 0;
    c.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.CONTAINS, j++);
    c.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.EQUALS, j++);
    c.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.GREATER_THAN, j++);
    c.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.GREATER_THAN_OR_EQUAL, j++);
    c.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.LESS_THAN, j++);
    c.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.LESS_THAN_OR_EQUAL, j++);
    c.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.NOT_EQUAL_TO, j++);
    c.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.REG_EX, j++);
    c.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.WILD_CARD, j++);
    c.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.LESS_THAN_OR_EQUAL, j++);

    // Five string conditions on ACTIVITY_TYPE, one per string operator.
    c.addStringParameter(RuleStringKey.ACTIVITY_TYPE, StringOperator.CONTAINS, "contains");
    c.addStringParameter(RuleStringKey.ACTIVITY_TYPE, StringOperator.DOES_NOT_MATCH, "notmatches");
    c.addStringParameter(RuleStringKey.ACTIVITY_TYPE, StringOperator.MATCHES, "matches");
    c.addStringParameter(RuleStringKey.ACTIVITY_TYPE, StringOperator.REG_EX, "regexvalue");
    c.addStringParameter(RuleStringKey.ACTIVITY_TYPE, StringOperator.WILD_CARD, "wildcard*");

    String name =  "TestRule "+new java.util.Date().getTime();
    r = new Rule(name, c, "alert3");
    cc.createRule(r);
    System.out.println("Created "+name); 
  }
    /**
     * Creates 39 rules, each matching one message ID between CSSP040I and CSSP085I, all using
     * action alert3. The names carry no timestamp, so a second run reuses the same IDs.
     */
    public static void createSSPRules(CCProxyTest cc) throws Exception{
    RuleCriteria c = new RuleCriteria();
    Rule r;

    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP040I");
    r = new Rule("SSP Engine created", c, "alert3");
    cc.createRule(r);
    
    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP041I");
    r = new Rule("SSP Engine updated", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP042I");
    r = new Rule("SSP Engine deleted", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP043I");
    r = new Rule("SSP Adapter created", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP044I");
    r = new Rule("SSP Adapter updated", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP045I");
    r = new Rule("SSP Adapter deleted", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP046I");
    r = new Rule("SSP Netmap created", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP047I");
    r = new Rule("SSP Netmap updated", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP048I");
    r = new Rule("SSP Netmap deleted", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP049I");
    r = new Rule("SSP Policy created", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP050I");
    r = new Rule("SSP Policy updated", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP051I");
    r = new Rule("SSP Policy deleted", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP052I");
    r = new Rule("SSP EA Server created", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP053I");
    r = new Rule("SSP EA Server updated", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP054I");
    r = new Rule("SSP EA Server deleted", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP055I");
    r = new Rule("SSP Perimeter Server created", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP056I");
    r = new Rule("SSP Perimeter Server updated", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP057I");
    r = new Rule("SSP Perimeter Server deleted", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP060I");
    r = new Rule("SSP Step Injection created", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP061I");
    r = new Rule("SSP Step Injection updated", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP062I");
    r = new Rule("SSP Step Injection deleted", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP063I");
    r = new Rule("SSP Password Policy created", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP064I");
    r = new Rule("SSP Password Policy updated", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP065I");
    r = new Rule("SSP Password Policy deleted", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP066I");
    r = new Rule("SSP User Store created", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP067I");
    r = new Rule("SSP User Store updated", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP068I");
    r = new Rule("SSP User Store deleted", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP069I");
    r = new Rule("SSP Key Store created", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP070I");
    r = new Rule("SSP Key Store updated", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP071I");
    r = new Rule("SSP Key Store deleted", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP072I");
    r = new Rule("SSP SSO Configuration created", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP073I");
    r = new Rule("SSP SSO Configuration updated", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP074I");
    r = new Rule("SSP SSO Configuration deleted", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP075I");
    r = new Rule("SSP CM User created", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP076I");
    r = new Rule("SSP CM User updated", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP077I");
    r = new Rule("SSP CM User deleted", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP079I");
    r = new Rule("SSP System Globals updated", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP082I");
    r = new Rule("SSP Accepter updated", c, "alert3");
    cc.createRule(r);

    c = new RuleCriteria();
    c.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP085I");
    r = new Rule("SSP System Globals updated (CSSP085I)", c, "alert3");
    cc.createRule(r);
  }

  /**
   * Builds the same kind of criterion as TestDvg in initForTests, under a timestamped ID; here the
   * operators for the values 8 and 9 are swapped.
   */
  public static void createDvgTest(CCProxy cc) throws Exception {
    String id = "New" + System.currentTimeMillis();

    try {

      DvgCriteria c = new DvgCriteria("Criteria 1");
      c.setDescription("Description");

      c.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.CONTAINS, 1);
      c.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.EQUALS, 2);
      c.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.GREATER_THAN, 3);
      c.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.LESS_THAN, 4);
      c.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.NOT_EQUAL_TO, 5);
      c.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.REG_EX, 6);
      c.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.WILD_CARD, 7);
      c.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.LESS_THAN_OR_EQUAL, 8);
      c.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.GREATER_THAN_OR_EQUAL, 9);

      c.addStringParameter(DvgStringKey.DESTINATION_FILE, StringOperator.CONTAINS, "1");
      c.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.DOES_NOT_MATCH, "2");
      c.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.MATCHES, "3");
      c.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.REG_EX, "4");
      c.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.WILD_CARD, "5");

      DvgCriteria[] criteria = new DvgCriteria[1];
      criteria[0] = c;
      Dvg d = new Dvg(id, criteria);
      id = id.toLowerCase();
      d.setDescription("New description");

      cc.createDvg(d);
    } finally {
      if (doCleanup) {
        // The lower-cased ID is upper-cased again for the delete.
        cc.deleteDvg(id.toUpperCase());
      }
    }

  }

    /**
     * Builds and prints a metadata rule locally. No proxy is involved and nothing is sent to a
     * server.
     */
    public static void createMetadataRuleTest() throws Exception {

        // Give the new metadata rule a unique id, based on the current time.

        String id = "New" + System.currentTimeMillis();

        MetadataRuleCriteria criterion = new MetadataRuleCriteria();
        criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.CONTAINS, 1);
        criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.EQUALS, 2);
        criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.GREATER_THAN, 3);
        criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.LESS_THAN, 4);
        criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.NOT_EQUAL_TO, 5);
        criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.REG_EX, 6);
        criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.WILD_CARD, 7);
        criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.GREATER_THAN_OR_EQUAL, 8);
        criterion.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.LESS_THAN_OR_EQUAL, 9);

        criterion.addStringParameter(MetadataRuleStringKey.DESTINATION_FILE, StringOperator.CONTAINS, "1");
        criterion.addStringParameter(MetadataRuleStringKey.SOURCE_FILE, StringOperator.DOES_NOT_MATCH, "2");
        criterion.addStringParameter(MetadataRuleStringKey.SOURCE_FILE, StringOperator.MATCHES, "3");
        criterion.addStringParameter(MetadataRuleStringKey.SOURCE_FILE, StringOperator.REG_EX, "4");
        criterion.addStringParameter(MetadataRuleStringKey.SOURCE_FILE, StringOperator.WILD_CARD, "5");

        MetadataRule mdrule = new MetadataRule(id, criterion, "action identifier");

        id = id.toLowerCase();
        mdrule.setDescription("New description");

        showMetadataRule(mdrule);
    }


    // This method illustrates how to test the equality of two servers. It builds two CDTcpIpServer instances,
    // configures each server identically, and then tests for equality.

    public static void cdTcpServerEqualityTest() {
        // Two servers are built and configured separately, with their own lists and arrays, so
        // equals must compare contents and not references.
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
        // Each server gets its own list, attached before entries are added.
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
        s1.setServerMetadata(new String[]{"x", "y"});
        s2.setServerMetadata(new String[]{"x", "y"});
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

        if (s1.equals(s2)) {
            System.out.println("they match");
        } else {
            System.out.println("they don't match");
        }
    }


    // This example cdSelectEqualityTest is about CDSelectServer, and illustrates a field-for-field equality test. It
    // creates two server instances, configures each of them identically, and then tests for equality.

    public static void cdSelectEqualityTest() {
        // Two CDSelectServer objects built and set identically, then compared locally with equals.
        CDSelectServer s1 = new CDSelectServer("iD1", "serverAdd", 1234);
        CDSelectServer s2 = new CDSelectServer("iD1", "serverAdd", 1234);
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
        // Two CD400Server objects built and set identically, then compared locally with equals.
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
        // Two CEZosServer objects built and set identically, then compared locally with equals.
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

        // Both connection lists hold the same two connection objects, so this test does not check
        // connection equality on separate instances.
        B2BConnection b2bConn1 = new B2BConnection("wsaddr", 1111, 11110);
        B2BConnection b2bConn2 = new B2BConnection("wsaddr", 2222, 22220);


        List<B2BConnection> b2bConnList1 = new ArrayList<B2BConnection>();
        b2bConnList1.add(b2bConn1);
        b2bConnList1.add(b2bConn2);
        List<B2BConnection> b2bConnList2 = new ArrayList<B2BConnection>();
        b2bConnList2.add(b2bConn1);
        b2bConnList2.add(b2bConn2);

        B2BServer s1 = new B2BServer("iD1", b2bConnList1, "uid", "pw".toCharArray());
        B2BServer s2 = new B2BServer("iD1", b2bConnList2, "uid", "pw".toCharArray());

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

        // The same exclusion list object is given to both servers.
        List<String> exclusionList = new ArrayList<String>();
        exclusionList.add("xyzzy");
        s1.setExcludedBPs(exclusionList);
        s2.setExcludedBPs(exclusionList);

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
        s1.setPassword("pppppp".toCharArray());
        s2.setPassword("pppppp".toCharArray());

        List<B2BMonitoredQueueInfo> mqis1 = new ArrayList<B2BMonitoredQueueInfo>();
        List<B2BMonitoredQueueInfo> mqis2 = new ArrayList<B2BMonitoredQueueInfo>();
        // Queue Q0 appears three times with different values, and both lists get the same entries
        // in the same order.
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
        // Two FTPSnmpServer objects built and set identically, then compared locally with equals.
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
        // Both are declared as FTPLogServer, so only the setters available on that type are used
        // here.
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
        // One account list object is shared by both servers.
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
        // The ID is New plus a timestamp, lower-cased after the role is built for use in the
        // lookup.
        String roleID = "New" + System.currentTimeMillis();
        Role r = new Role(roleID);

        roleID = roleID.toLowerCase();

        r.setServersAndServerGroups(Role.NoneViewManagePermission.MANAGE);
        r.setDataVisibilityGroups(Role.NoneViewManagePermission.MANAGE);

        List<String> serverGroupsList = new ArrayList<String>();
        serverGroupsList.add("nevergroup");
        r.setServerGroupsList(serverGroupsList);

        showRole(r);

        cc.createRole(r);
        // The fetched role is discarded, so showRole below prints the local object again.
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

        // s2 is configured identically but never sent. Only s1 is created, and it is not deleted
        // afterwards.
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

        cc.createServer(s1);
    }

	/**
	 * One reader over standard input, created when the class loads and shared by every pressReturn
	 * call.
	 */
	static SCCBufferedReader reader = new SCCBufferedReader(new InputStreamReader(System.in));

	/**
	 * Press return, and wait for response.
	 * 
	 * @param task If not null, is used at "press enter to <i>task</i>" else uses "press enter to continue"
	 */
	public static void pressReturn(String task) {
		System.out.println();
		System.out.println("Press enter to " + (task == null ? "continue" : task));
		try {
			// The line read is discarded. An IOException is ignored, so the method simply returns.
			reader.readLine(); // Wait here
		} catch (IOException ignore) {
		}

	}

	/**
	 * Prompts with the default wording, press enter to continue.
	 */
	public static void pressReturn() {
		pressReturn(null);
	}

	/**
	 * Lists every user ID, then fetches and prints each user in turn.
	 */
	static public void showAllUsers(CCProxy cc) throws Exception {
		System.out.println("#####################################################################################");
		List<String> ids = cc.getUserIDs();
		System.out.println("Current User identifiers: " + ids);

		for (String i : ids) {
			User user = cc.getUser(i);
			showUser(user);
		}
		System.out.println("#####################################################################################");
	}
	static public void showUser(User user) {
		System.out.println("=====================================================================================");
		// %1$35s right-aligns the label in 35 columns, so the 7-character label User ID prints
		// after 28 spaces.
		System.out.printf("%1$35s: %2$s \n", "User ID", user.getID());
		System.out.printf("%1$35s: %2$s \n", "Host Name", user.getClientHostName());
		System.out.printf("%1$35s: %2$s \n", "Windows Domain", user.getClientDomainId());
		System.out.printf("%1$35s: %2$s \n", "TCP/IP Address", user.getClientIpAddress());
		System.out.printf("%1$35s: %2$s \n", "External Authentication", user.isExternalAuth());
		System.out.printf("%1$35s: %2$s \n", "Description", user.getDescription());
		System.out.printf("%1$35s: %2$s \n", "Role ID", user.getRoleID());
		System.out.println("=====================================================================================");
	}

	/**
	 * Lists every server group ID, then fetches and prints each group in turn.
	 */
	static public void showAllServerGroups(CCProxy cc) throws Exception {
		System.out.println("#####################################################################################");
		List<String> ids = cc.getServerGroupIDs();
		System.out.println("Current Server group identifiers: " + ids);

		for (String i : ids) {
			ServerGroup serverGroup = cc.getServerGroup(i);
			showServerGroup(serverGroup);
		}
		System.out.println("#####################################################################################");
	}
	static public void showServerGroup(ServerGroup serverGroup) {
		System.out.println("=====================================================================================");
		System.out.printf("%1$35s: %2$s \n", "Server Group name", serverGroup.getID());
		System.out.printf("%1$35s: %2$s \n", "Description", serverGroup.getDescription());
		System.out.printf("%1$35s: %2$s \n", "Server Groups", serverGroup.getServerGroupsList());
		System.out.printf("%1$35s: %2$s \n", "Servers", serverGroup.getServersList());
		System.out.println("=====================================================================================");
	}

	/**
	 * Lists every DVG ID through a CCProxy, then fetches and prints each DVG.
	 */
	static public void showAllDVGs(CCProxy cc) throws Exception {
		System.out.println("#####################################################################################");
		List<String> ids = cc.getDvgIDs();
		System.out.println("Current DVG identifiers: " + ids);

		for (String i : ids) {
			Dvg dvg = cc.getDvg(i);
			showDVG(dvg);
		}
		System.out.println("#####################################################################################");
	}

	/**
	 * An overload for the CCProxyTest type, with the same steps as the one above.
	 */
	static public void showAllDVGs(CCProxyTest cc) throws Exception {
		System.out.println("#####################################################################################");
		List<String> ids = cc.getDvgIDs();
		System.out.println("Current DVG identifiers: " + ids);

		for (String i : ids) {
			Dvg dvg = cc.getDvg(i);
			showDVG(dvg);
		}
		System.out.println("#####################################################################################");
	}

	/** Show DVG name, description and criteria */
	static public void showDVG(Dvg dvg) {
		System.out.println("=====================================================================================");
		System.out.println(dvg);
		System.out.println("-------------------------------------------------------------------------------------");
		System.out.printf("%1$15s: %2$s \n", "DVG ID", dvg.getID());
		System.out.printf("%1$15s: %2$s \n", "Description", dvg.getDescription());
		DvgCriteria[] criteria = dvg.getCriteria();
		// A DVG without criteria prints no criterion lines instead of failing.
		if (criteria != null) {
			for (DvgCriteria criterion : criteria) {
				System.out.printf("%1$15s: %2$s \n", "Criterion", criterion);
			}
		}
		System.out.println("=====================================================================================");
	}

	/**
	 * Lists every role ID, then fetches and prints each role in turn.
	 */
	static public void showAllRoles(CCProxy cc) throws Exception {
		System.out.println("#####################################################################################");
		List<String> ids = cc.getRoleIDs(); // Get the list of role IDs
		System.out.println("Current Role identifiers: " + ids);

		for (String r : ids) {
			Role role = cc.getRole(r);
			showRole(role);
		}
		System.out.println("#####################################################################################");
	}
	static public void showRole(Role role) {
		System.out.println("=====================================================================================");
		System.out.printf("%1$35s: %2$s \n", "Role name", role.getID());
		System.out.printf("%1$35s: %2$s \n", "Description", role.getDescription());
		System.out.printf("%1$35s: %2$s \n", "Selected Server Groups", role.getServerGroupsList());
		System.out.printf("%1$35s: %2$s \n", "Selected Data Visibility Groups", role.getDVGsList());
		System.out.printf("%1$35s: %2$s \n", "Servers/Groups", role.getServersAndServerGroups());
		System.out.printf("%1$35s: %2$s \n", "Data Visibility Groups", role.getDataVisibilityGroups());
		System.out.printf("%1$35s: %2$s \n", "Processes", role.getProcesses());

		System.out.printf("%1$35s: %2$s \n", "Alerts", role.getAlerts());
		System.out.printf("%1$35s: %2$s \n", "Calendars", role.getCalendars());
		System.out.printf("%1$35s: %2$s \n", "SLCs/Schedules", role.getSLCsAndSchedules());
		System.out.printf("%1$35s: %2$s \n", "Rules/Schedules", role.getRulesAndSchedules());
		System.out.printf("%1$35s: %2$s \n", "Actions", role.getActions());
		System.out.printf("%1$35s: %2$s \n", "Email Lists", role.getEmailLists());
		System.out.printf("%1$35s: %2$s \n", "Users", role.getUsers());
		System.out.printf("%1$35s: %2$s \n", "Roles", role.getRoles());
		System.out.printf("%1$35s: %2$s \n", "Reports", role.getReports());
		System.out.printf("%1$35s: %2$s \n", "Automated Reports", role.getAutomatedReports());
		System.out.printf("%1$35s: %2$s \n", "System Settings", role.getSystemSettings());
		System.out.printf("%1$35s: %2$s \n", "Web Access", role.getWebAccess());
		System.out.printf("%1$35s: %2$s \n", "Console Auto Refresh", role.getConsoleAutoRefresh());
		System.out.printf("%1$35s: %2$s \n", "Templates", role.getTemplates());
		System.out.printf("%1$35s: %2$s \n", "Netmap Entries", role.getNetmapEntries());
		System.out.printf("%1$35s: %2$s \n", "Initialization Parameters", role.getInitializationParameters());
		System.out.printf("%1$35s: %2$s \n", "User Proxies", role.getUserProxies());
		System.out.printf("%1$35s: %2$s \n", "Functional Authorities", role.getFunctionalAuthorities());
		System.out.printf("%1$35s: %2$s \n", "Secure Plus Entries", role.getSecurePlusEntries());

		System.out.println("=====================================================================================");		
	}	
	static public void showAllServers(CCProxy cc) throws Exception {
		System.out.println("#####################################################################################");
		// A set merges IDs listed under several types, so each server is shown once.
		Set<String> ids = new HashSet<String>();
		for (Server.ServerType type : Server.ServerType.values()) { // Collect the server IDs of every server type
			List<String> l = cc.getServerIDs(type);
			System.out.println("Type " + type + ": " + l);
			ids.addAll(l);
		}
		System.out.println("Current server identifiers: " + ids);

		for (String i : ids) {
			Server server = cc.getServer(i);
			showServer(server);
		}
		System.out.println("#####################################################################################");
	}
	static public void showServer(CCProxy cc, String serverID) throws Exception {
		Server server = cc.getServer(serverID);
		showServer(server);
	}
	static public void showServer(Server server) {
		// Form feed characters start a new page on output that honours them.
		System.out.println("\f=====================================================================================");
		System.out.println(server);

		System.out.println("\f");
		System.out.printf("%1$40s: %2$s \n", "Server Type", server.getServerType());
		System.out.printf("%1$40s: %2$s \n", "Server ID", server.getID());
		System.out.printf("%1$40s: %2$s \n", "Server name", server.getServerName());
		System.out.printf("%1$40s: %2$s \n", "Description", server.getDescription());
		System.out.printf("%1$40s: %2$s \n", "Server Status", server.getServerStatus());
		System.out.printf("%1$40s: %2$s \n", "System Messages: ", Arrays.toString(server.getMsgs()));
		System.out.printf("%1$40s: %2$s \n", "Contact name", server.getContactName());
		System.out.printf("%1$40s: %2$s \n", "Contact phone", server.getContactPhone());
		System.out.printf("%1$40s: %2$s \n", "Contact Email", server.getContactEmail());
		System.out.printf("%1$40s: %2$s \n", "Contact Comment", server.getContactComment());
		System.out.printf("%1$40s: %2$s \n", "Time Zone Identifier", server.getTimeZoneId());
		System.out.printf("%1$40s: %2$s \n", "Server Metadata", Arrays.toString(server.getServerMetadata()));
		System.out.printf("%1$40s: %2$s \n", "UTC Delta", server.getUtcDelta());
		System.out.printf("%1$40s: %2$s \n", "Max Completed Processes To Cache", server.getMaxFileAgentActivityToCache());
		System.out.printf("%1$40s: %2$s \n", "Tracing Enabled", server.isTracingEnabled());
		System.out.printf("%1$40s: %2$s \n", "Apply Metadata Rules", server.isApplyMetadataRules());

		// The CDTcpIpServer-specific fields follow; other types print only the common block.
		if (server instanceof CDTcpIpServer) {
			CDTcpIpServer cd = (CDTcpIpServer) server;
			System.out.printf("%1$40s: %2$s \n", "OS Type", cd.getOsType());
			System.out.printf("%1$40s: %2$s \n", "System Version", cd.getSystemVersion());
			System.out.printf("%1$40s: %2$s \n", "Secure Plus Version", cd.getSecurePlusVersion());
			System.out.printf("%1$40s: %2$s \n", "Host Name", cd.getServerAddress());
			System.out.printf("%1$40s: %2$s \n", "API Port", cd.getApiPort());
			System.out.printf("%1$40s: %2$s \n", "Source Port", cd.getSourcePort());
			System.out.printf("%1$40s: %2$s \n", "Connection Protocol", cd.getProtocol());			
			System.out.printf("%1$40s: %2$s \n", "User ID", cd.getUserID());

			System.out.printf("%1$40s: %2$s \n", "Monitored", cd.isMonitored());
			System.out.printf("%1$40s: %2$s \n", "Skip Process Step Information", cd.isSkipProcessStepInfo());
			System.out.printf("%1$40s: %2$s \n", "Allow Configuration Management", cd.isManaged());
			System.out.printf("%1$40s: %2$s \n", "May have associated File Agents", cd.isCanHaveFileAgents());
			System.out.printf("%1$40s: %2$s \n", "Monitor Associated File Agents", cd.isMonitorAssociatedFileAgents());
			System.out.printf("%1$40s: %2$s \n", "Monitor Rest Time", cd.getMonitorRestTime());
			System.out.printf("%1$40s: %2$s \n", "Ignore Server Provided Time Zone", cd.isIgnoreServerProvidedTZ());
			System.out.printf("%1$40s: %2$s \n", "Last Poll Date Time", cd.getLastPollDateTime());
			// A null certificate expiry prints as SYSTEM.
			System.out.printf("%1$40s: %2$s \n", "Certificate Expiry", (cd.getCertificateExpiry()==null)?"SYSTEM":cd.getCertificateExpiry());
			System.out.printf("%1$40s: %2$s \n", "Connection Timeout", cd.getConnectionTimeout());
			System.out.printf("%1$40s: %2$s \n", "License Expiry Warning", cd.getLicenseExpiryWarning());
			System.out.printf("%1$40s: %2$s \n", "Monitored Queue Information: ", cd.getMonitoredQueueInfo());
			System.out.printf("%1$40s: %2$s \n", "Supports License Management", cd.isSupportsLicenseManagement());
			System.out.printf("%1$40s: %2$s \n", "License ID", cd.getLicenseId());
			System.out.printf("%1$40s: %2$s \n", "Last License ID Successfully Pushed", cd.getLastLicenseIdSuccessfullyPushed());
			System.out.printf("%1$40s: %2$s \n", "Last License Push Attempt", cd.getLastLicensePushAttempt());
			System.out.printf("%1$40s: %2$s \n", "Last License Push Return Code", cd.getLastLicensePushRC());
			System.out.printf("%1$40s: %2$s \n", "Last License Push Results", cd.getLastLicensePushResults());
			System.out.printf("%1$40s: %2$s \n", "Last License Successful Push", cd.getLastLicenseSuccessfulPush());
			System.out.printf("%1$40s: %2$s \n", "Last License Validate Attempt", cd.getLastLicenseValidateAttempt());
			System.out.printf("%1$40s: %2$s \n", "Last License Validate Return Code", cd.getLastLicenseValidateRC());
			System.out.printf("%1$40s: %2$s \n", "Last License Validate Results", cd.getLastLicenseValidateResults());			
			System.out.printf("%1$40s: %2$s \n", "Last License Version Successfully Pushed", cd.getLastLicenseVersionSuccessfullyPushed());
			System.out.printf("%1$40s: %2$s \n", "License Version", cd.getLicenseVersion());
			System.out.printf("%1$40s: %2$s \n", "Version Count", cd.getVersionCount());						
			System.out.printf("%1$40s: %2$s \n", "Minimum Version Age", cd.getMinVersionAge());
			System.out.printf("%1$40s: %2$s \n", "Synch Object Time", cd.getSynchObjectTime());			
			System.out.printf("%1$40s: %2$s \n", "License Enabled", cd.isLicenseEnabled());
			System.out.printf("%1$40s: %2$s \n", "Secure Plus Enabled", cd.isSecurePlusEnabled());
			
			// Nested inside the CDTcpIpServer branch, so it runs only for objects that are also
			// CD400Server instances.
			if (server instanceof CD400Server) {
				CD400Server c400 = (CD400Server) server;
				System.out.printf("%1$40s: %2$s \n", "OS400 Library", c400.getOs400Library());
			}
		}

		// Beyond the common fields, B2B servers print only their monitored queue list.
		if (server instanceof B2BServer) {
			B2BServer gis = (B2BServer) server;
			System.out.printf("%1$40s: %2$s \n", "Monitored Queue Information: ", gis.getMonitoredQueueInfo());
		}

		System.out.println("=====================================================================================");		
	}

	/**
	 * Prints the rule's string form, then its ID, description, action, schedules, priority,
	 * criteria and enabled flag.
	 */
	static public void showMetadataRule(MetadataRule rule) {
		System.out.println("=====================================================================================");
		System.out.println(rule);
		System.out.println("-------------------------------------------------------------------------------------");
		System.out.printf("%1$15s: %2$s \n", "Metadata ID", rule.getID());
		System.out.printf("%1$15s: %2$s \n", "Description", rule.getDescription());
		System.out.printf("%1$15s: %2$s \n", "Action ID", rule.getActionID());
		System.out.printf("%1$15s: %2$s \n", "Rule Schedules", rule.getRuleSchedules());
		System.out.printf("%1$15s: %2$s \n", "Priority", rule.getPriority());
		MetadataRuleCriteria criteria = rule.getCriteria();
		System.out.printf("%1$15s: %2$s \n", "Criterion", criteria);

		System.out.printf("%1$15s: %2$s \n", "Enabled", rule.isEnabled());
		System.out.println("=====================================================================================");
	}

	static public void createUserTest(CCProxy cc) throws Exception {
		// Uses the fixed ID constUser4, so a second run tries to create the same user again.
		String userId = "constUser4";
		System.out.println();
		System.out.println("Creating new user: " + userId);
		System.out.println();

		String description = "This is a user";
		String password = "password";
		String roleID = "user";
		boolean externalAuth = false;
		String clientDomainId = "domain";
		String clientHostName = "host";
		String clientIpAddress = "203.0.113.44";

		User user = new User(userId, roleID);
		user.setDescription(description);
		user.setPassword(password.toCharArray());
		user.setExternalAuth(externalAuth);
		user.setClientDomainId(clientDomainId);
		user.setClientHostName(clientHostName);
		user.setClientIpAddress(clientIpAddress);
		cc.createUser(user);

		User u = cc.getUser(userId);
		showUser(u);
	}

	static public void roleEqualityTest() {
		String id = "New" + System.currentTimeMillis();

		Role r1 = new Role("id2");
		List<String> sg1 = new ArrayList<String>();
		// r1 gets its list before the entries are added and r2 after, so the two compare equal
		// only if r1 keeps the list it was given rather than a copy.
		r1.setServerGroupsList(sg1);
		sg1.add("y");
		sg1.add("x");

		Role r2 = new Role("id2");
		List<String> sg2 = new ArrayList<String>();
		sg2.add("y");
		sg2.add("x");
		r2.setServerGroupsList(sg2);

		if (r1.equals(r2))
			System.out.println("they match");
		else
			System.out.println("they don't match");
	}

	static public void serverGroupEqualityTest() {

		ServerGroup s1 = new ServerGroup("iD1");
		ServerGroup s2 = new ServerGroup("iD1");

		List<String> sl1 = new ArrayList<String>();
		sl1.add("asdf");

		s1.setDescription("descr");
		// s1 uses one list for both its groups and its servers; s2 uses a different list with the
		// same single entry.
		s1.setServerGroupsList(sl1);
		s1.setServersList(sl1);

		List<String> sl2 = new ArrayList<String>();
		sl2.add("asdf");
		s2.setServerGroupsList(sl2);
		s2.setServersList(sl2);

		s2.setDescription("descr");
		
		if (s1.equals(s2)) {
			System.out.println("they match");
		} else
			System.out.println("they don't match");
	}

	static public void userEqualityTest() {
		// Two users set field by field to the same values, then compared locally with equals.
		User u1 = new User("iD1", "r2");
		User u2 = new User("iD1", "r2");

		u1.setDescription("d1");
		u2.setDescription("d1");

		u1.setClientDomainId("y");
		u2.setClientDomainId("y");

		u1.setClientHostName("i");
		u2.setClientHostName("i");

		u1.setClientIpAddress("s");
		u2.setClientIpAddress("s");

		u1.setPassword("adff".toCharArray());
		u2.setPassword("adff".toCharArray());

		u1.setRoleID("xyzzzy");
		u2.setRoleID("xyzzzy");

		u1.setExternalAuth(true);
		u2.setExternalAuth(true);
		if (u1.equals(u2)) {
			System.out.println("they match");
		} else
			System.out.println("they don't match");
	}

	static public void dvgEqualityTest() {
		// Two DVGs built from separate but identical criteria, then compared locally with equals.
		DvgCriteria c1 = new DvgCriteria("c1");
		c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.EQUALS, 6);
		c1.addStringParameter(DvgStringKey.FG_ACTIVITY, StringOperator.CONTAINS, "asdf");
		DvgCriteria[] c1Array = new DvgCriteria[1];
		c1Array[0] = c1;
		Dvg d1 = new Dvg("d1",c1Array);		
		
		DvgCriteria c2 = new DvgCriteria("c1");
		c2.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.EQUALS, 6);
		c2.addStringParameter(DvgStringKey.FG_ACTIVITY, StringOperator.CONTAINS, "asdf");
		DvgCriteria[] c2Array = new DvgCriteria[1];
		c2Array[0] = c2;
		Dvg d2 = new Dvg("d1",c2Array);

		if (d1.equals(d2)) {
			System.out.println("they match");
		} else
			System.out.println("they don't match");
	}

	static public void metadataRuleEqualityTest() {
		MetadataRuleCriteria c1 = new MetadataRuleCriteria();
		c1.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.EQUALS, 6);
		c1.addStringParameter(MetadataRuleStringKey.DAEMON_HOST, StringOperator.CONTAINS, "y");
		MetadataRule md1 = new MetadataRule("mD2",c1,"a2");
		md1.setDescription("desc");

		md1.setPriority(1);
		md1.setEnabled(false);
		List<String> scheds1 = new ArrayList<String>();
		scheds1.add("s1");scheds1.add("s2");
		md1.setRuleSchedules(scheds1);

		// md1 is printed before md2 is built; the two are then compared locally with equals.
		showMetadataRule(md1);
		
		MetadataRuleCriteria c2 = new MetadataRuleCriteria();
		c2.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.EQUALS, 6);
		c2.addStringParameter(MetadataRuleStringKey.DAEMON_HOST, StringOperator.CONTAINS, "y");
		MetadataRule md2 = new MetadataRule("mD2",c2,"a2");
		
		md2.setDescription("desc");
		md2.setPriority(1);
		md2.setEnabled(false);
		List<String> scheds2 = new ArrayList<String>();
		scheds2.add("s1");scheds2.add("s2");
		md2.setRuleSchedules(scheds2);

		if (md1.equals(md2)) {
			System.out.println("they match");
		} else
			System.out.println("they don't match");
	}
}
