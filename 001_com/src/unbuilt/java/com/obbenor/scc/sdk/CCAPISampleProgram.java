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

public class CCAPISampleProgram {
  static int totalEqualsTests = 0;
  static boolean doCleanup = true;
  String dvgXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><dataVisibilityGroup><id>TestDVG2</id><desc></desc><visibilityCriteriaList><visibilityCriteria><id>Criteria1</id><match>\"/event[fromNode = 'P' and destFile != 'ddd' and contains(direction,'adsfasf') and regex(processName,'adsfasdf') and wildcard(localNode,'asdf') and nodeType = 1 and nodeType != 2 and nodeType &lt; 3 and nodeType &gt; 4]\"</match></visibilityCriteria><visibilityCriteria><id>Criteria2</id><match>\"/event[nodeType = 33]\"</match></visibilityCriteria><visibilityCriteria><id>Criteria3</id><match>\"/event[destFile = 'BLAH,BLAH' and direction = 'IN']\"</match></visibilityCriteria><visibilityCriteria><id>Criteria4</id><match>\"/event[nodeId = 'devnode win 46|qa hp nonstop|tester_sol10x|testnode2k41' and destFile = 'try2']\"</match><nodes><node>testnode2k41</node><node>testnode2k42</node></nodes><serverGroups><serverGroup>Up</serverGroup></serverGroups></visibilityCriteria></visibilityCriteriaList></dataVisibilityGroup>";
  String metadataRuleXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rule><actionId>Test metadata action</actionId><desc>rule description</desc><enabled>true</enabled><id>test metadata rule</id><match>&quot;/event[activityType = &apos;asdf&apos; and bytesRead &lt; 5 and nodeId = &apos;testnode2k42&apos;]&quot;</match><nodes><node>devnode win 46</node><node>qa hp nonstop</node><node>tester_sol10x</node><node>testnode2k41</node><node>testnode2k42</node><node>testnode2k44</node><node>testnode2k44dup</node></nodes><ruleSchedules><ruleSchedule>test metadata rule schedule</ruleSchedule></ruleSchedules><serverGroups><serverGroup>nevergroup</serverGroup><serverGroup>UNIX</serverGroup><serverGroup>Up</serverGroup><serverGroup>Windows</serverGroup></serverGroups><priority>1</priority><effectiveMatch>&quot;/event[activityType = &apos;asdf&apos; and bytesRead &amp;lt; 5 and nodeId = &apos;testnode2k42&apos; and  ( nodeId = &apos;testnode2k41&apos; or nodeId = &apos;testnode2k42&apos; or nodeId = &apos;testnode2k44&apos; or nodeId = &apos;testnode2k44dup&apos; or nodeId = &apos;testnode2k45&apos; or nodeId = &apos;testnode2k45 dupe&apos; or nodeId = &apos;demo galact&apos; or nodeId = &apos;demos sl1064&apos; or nodeId = &apos;demos sol10x&apos; or nodeId = &apos;never&apos; or nodeId = &apos;devnode win 46&apos; or nodeId = &apos;qa hp nonstop&apos; or nodeId = &apos;tester_sol10x&apos; )  and  (  RuleSchedMgr:isTimeIncluded(&apos;test metadata rule schedule&apos;,  dateTime) ) ]&quot;</effectiveMatch></rule>";
  static final String LONG_STRING = "lkajdf;lkjasd;flkja;lkfj;aldjf;lkjadsf;lkajdsf;lkjasd;flkjas;dflkja;sdlkfj;aldkfj;afj;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf";
  static final String BAD_STRING = "bad char < ####";

  public static void createCDServers(CCProxyTest cc, String name) throws Exception {
    createCDServers(cc, name, 100);
  }

  public static void createCDServers(CCProxyTest cc, String name, int count) throws Exception {
	int amount = count;
	for (int i = 0; i < amount; i++) {
      // name is part of the format pattern, so it must not contain '%'. Example: name "test h" and
      // i = 7 give "test h 00007".
      String serverID = String.format(name + " %05d", i);
      // This timer covers only the CDTcpIpServer constructor. The round trip of createServer is
      // timed separately below.
      long a = System.currentTimeMillis();
      CDTcpIpServer s = new CDTcpIpServer(serverID, "localhost", 4763, "testuser", "<password>".toCharArray());
      System.out.println("Constucting server " + serverID + "  Elapsed time: " + (System.currentTimeMillis() - a) + " ms");
      long startt = System.currentTimeMillis();
      System.out.println("Creating server " + serverID);
      cc.createServer(s);
      System.out.println("Created server " + serverID + "  Elapsed time: " + (System.currentTimeMillis() - startt) + " ms");
    }
  }

  public static void deleteCDServers(CCProxyTest cc, String name) throws Exception {
    // Only indices 0 to 24 are deleted, whatever count was used to create them. Servers "name
    // 00025" and up are left in place, including most of the 1000 that main creates.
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
      // The password is the user name's characters.
      cc = new CCProxyTest(user, user.toCharArray(), "127.0.0.1", 48080, false);

      createCDServers(cc, "test h", 1000);
    } catch (Exception e) {
      System.out.println("=====================================================================================");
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

    System.out.println("Tests run: " + totalEqualsTests);
    System.out.println("That's all folks!!!!");
    // Exit status is always 0, even when the try block failed.
    System.exit(0);
  }

  /**
   * t must not be null, because the loop reads it before testing. Prints the message of t and of
   * each cause in turn.
   */
  public static void showException(Throwable t) {
    do {
      System.out.println(t.getMessage());
      t = t.getCause();
    } while (t != null);
  }

  private static Version getLatestVersion(ConfigServiceProxy configService, String serverID, int objectType) throws Exception {
    // Checks to make sure that version management is supported for the specified object type and then calls configService.getVersion.  If no version
    // exists, initiates a synch operation to get one, and waits for its completion.

    // First make sure that the specified type of object is supported.
    boolean manageable = false;
    List<Integer> managedObjectTypes = configService.getManagementObjectTypes(serverID);
    for (Integer type : managedObjectTypes) {
      // Unboxes the Integer, so values are compared, not references. A null entry in the list
      // throws NullPointerException.
      if (type == objectType) {
        manageable = true;
        break;
      }
    }

    if (!manageable) {
      // objectType must be a valid index into OBJECT_NAMES, or building the message throws
      // ArrayIndexOutOfBoundsException.
      throw new Exception("Server " + serverID + " doesn't support management of the specified object type: " + objectType + " (" + NodeConfigConstants.OBJECT_NAMES[objectType] + ")");
    }

    // If we're here, we can get the current version of this type of object.
    Version v = configService.getVersion(serverID, objectType);
    if (v == null) {
      // We found no version, synch to get one
      System.out.println("No version exists, so about to initiate a synch operation to create one...");
      JobID jobID = configService.synch(serverID, objectType);
      waitOnJob(configService, jobID);

      // waitOnJob can return without the job completing, so this may still be null. Callers must
      // handle a null Version.
      v = configService.getVersion(serverID, objectType);
    }

    return v;
  }

  private static void checkJobResults(ConfigServiceProxy configService, JobID jobID) throws Exception {
    // Checks to make sure that the specified job completed successfully, throws an exception if it didn't

    Job job = configService.getJob(jobID);
    System.out.println("checkJobResults found job: " + job);
    if (job == null) {
      throw new Exception("Specified job not found.  JobID: " + jobID);
    }

    if (!job.isComplete()) {
      // The status must be a valid index into STATUS_NAMES, or this throws
      // ArrayIndexOutOfBoundsException instead of the message.
      throw new Exception("Specified job is not complete.  Current status: " + NodeConfigConstants.STATUS_NAMES[job.getStatus()]);
    }

    // Return codes 0 through 4 count as success. Example: 4 passes, 8 throws with the job's result
    // lines.
    if (job.getReturnCode() > 4) {
      List<String> results = configService.getJobResults(jobID);
      throw new Exception("Specified job did not complete successfully.  " + Arrays.toString(results.toArray()));
    }

  }

  private static void createConfigObject(ConfigServiceProxy configService, String serverID, ConfigObject configObject) throws Exception {
    // First get the CRUD Ability and make sure that the operation is supported for the specified object type
    CRUDAbility crudAbility = configService.getCRUDAbility(serverID, configObject.getType());
    if (!crudAbility.isSupported(0)) {
      throw new Exception("Server " + serverID + "does not support creation of " + NodeConfigConstants.OBJECT_NAMES[configObject.getType()]);
    }

    List<String> serverIDs = new ArrayList<String>();
    serverIDs.add(serverID);
    List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
    configObjects.add(configObject);
    JobID jobID = configService.create(serverIDs, configObjects, 0, false, new Date(), "job name", "job description");

    // Wait first, because checkJobResults throws for any job that is not yet complete.
    waitOnJob(configService, jobID);

    checkJobResults(configService, jobID);
  }

  private static void updateConfigObject(ConfigServiceProxy configService, String serverID, ConfigObject configObject) throws Exception {
    // First get the CRUD Ability and make sure that the operation is supported for the specified object type
    CRUDAbility crudAbility = configService.getCRUDAbility(serverID, configObject.getType());
    if (!crudAbility.isSupported(3)) {
      throw new Exception("Server " + serverID + "does not support creation of " + NodeConfigConstants.OBJECT_NAMES[configObject.getType()]);
    }

    // Unlike create, this returns without waiting on or checking any job.
    configService.update(serverID, configObject, 2, true);
  }

  /**
   * Sleeps before the first poll, so every wait takes at least one second. There is no timeout, so
   * a job that never completes blocks forever. Polling stops early if the job is not found.
   * Exceptions are printed and swallowed, so callers may go on before the job is done.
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
   * Creates 26 servers, 26 server groups and 26 DVGs. Each id is one letter plus the current
   * millis as text, so ids from separate runs do not collide. Every group lists all 26 servers,
   * and every DVG names all groups and servers. Each group is then fetched and updated in four
   * passes.
   */
  public static void r342818(CCProxy cc) throws Exception {
    System.out.println("Starting r342818 test...");
    String t = System.currentTimeMillis() + "";
    String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    List<String> serversList = new ArrayList<String>();
    List<String> serverGroupsList = new ArrayList<String>();
    boolean createdServers = false;
    boolean createdServerGroups = false;
    boolean createdDVGs = false;
    try {
      for (int i = 0; i < letters.length(); i++) {
        String id = letters.substring(i, i+1) + t;
        CDTcpIpServer s = new CDTcpIpServer(id, "testhost.example", 1363, "cduser", "<password>".toCharArray());
        cc.createServer(s);
        serversList.add(id);
      }
      // Each flag is set only after its whole loop succeeds. If a loop fails partway, the objects
      // it already created are not deleted below.
      createdServers = true;
      System.out.println("Test servers created...");
      for (int i = 0; i < letters.length(); i++) {
        String id = letters.substring(i, i+1) + t;
        ServerGroup sg = new ServerGroup(id);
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
        c1.addStringParameter(DvgStringKey.SERVER_ID, StringOperator.MATCHES, id);
        c1.setServerGroups(serverGroupsList);
        c1.setServers(serversList);
        criteria[0] = c1;
        Dvg dvg = new Dvg(id, criteria);
        cc.createDvg(dvg);
      }
      createdDVGs = true;
      System.out.println("Test DVGs created...");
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
      // failures are ignored; whatever was created is removed below
    } finally {
      if (createdDVGs) {
        for (int i = 0; i < letters.length(); i++) {
          cc.deleteDvg(letters.substring(i, i+1)+t);
        }
      }
      if (createdServerGroups) {
        for (int i = 0; i < letters.length(); i++) {
          cc.deleteServerGroup(letters.substring(i, i+1)+t);
        }
      }
      if (createdServers) {
        for (int i = 0; i < letters.length(); i++) {
          cc.deleteServer(letters.substring(i, i+1)+t);
        }
      }
    }
    System.out.println("r342818 test complete");
  }
}
