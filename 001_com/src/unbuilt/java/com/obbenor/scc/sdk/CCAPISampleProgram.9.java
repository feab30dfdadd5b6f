package com.obbenor.scc.sdk;

import com.obbenor.scc.sdk.ccapi.Dvg;
import com.obbenor.scc.sdk.ccapi.DvgCriteria;
import com.obbenor.scc.sdk.ccapi.DvgIntKey;
import com.obbenor.scc.sdk.ccapi.DvgStringKey;
import com.obbenor.scc.sdk.ccapi.IntOperator;
import com.obbenor.scc.sdk.ccapi.Rule;
import com.obbenor.scc.sdk.ccapi.RuleCriteria;
import com.obbenor.scc.sdk.ccapi.RuleIntKey;
import com.obbenor.scc.sdk.ccapi.RuleStringKey;
import com.obbenor.scc.sdk.ccapi.ServerGroup;
import com.obbenor.scc.sdk.ccapi.StringOperator;
import java.util.ArrayList;
import java.util.List;

/*
 * Sample routines that create, update and test server groups, rules and DVGs
 * through the CC API.
 */
public class CCAPISampleProgram {
  /** Deletes created objects if set to true */
  static boolean doCleanup = true;

  /**
   * Creates a server group named from the current time with three servers, then deletes it again
   * when doCleanup is set. The test passes if neither the create nor the delete throws.
   */
  public static void serverGroupTest3(CCProxy cc) throws Exception {
    System.out.println("serverGroupTest3 starting...");
    
    // The millisecond clock makes the name unique per run, for example "Test 1234". Two calls
    // within the same millisecond would build the same name.
    String ID = "Test "+System.currentTimeMillis();
    
    try {
      ServerGroup sg = new ServerGroup(ID);
      // Lower-casing here does not change the delete key, because the finally block upper-cases it
      // again. "Test 1234" is deleted as "TEST 1234" whether or not this line has run.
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
        // Deletion and lookup in this class always pass the upper-cased ID.
        cc.deleteServerGroup(ID.toUpperCase());
      }
    }
    System.out.println("serverGroupTest3 passed!!!!!!!!!!!");
  }
  
  /**
   * Creates nothing; it only deletes a server group with a fixed name, passed exactly as written.
   */
  public static void serverGroupTest4(CCProxy cc) throws Exception {
    System.out.println("serverGroupTest4 starting...");
    
    String ID = "Test "+System.currentTimeMillis();

    cc.deleteServerGroup("CD zOs");

    System.out.println("serverGroupTest4 passed!!!!!!!!!!!");
  }
  
  /**
   * Sends sg as an update, reads it back by the upper-cased ID and hands both to doEqualsTest. The
   * caller's ID may be in any case.
   */
  public static void doServerGroupUpdateAndTest(CCProxy cc, String ID,
      ServerGroup sg) throws Exception {
    cc.updateServerGroup(sg);
    ServerGroup sg2 = cc.getServerGroup(ID.toUpperCase());
    doEqualsTest(sg, sg2);
  }

  /**
   * Round trip on an existing group: read it, send it back unchanged as an update, read it again
   * and print both copies. The first read uses id as given; only the second uses the upper-cased
   * form.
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
   * Unlike the other rule creators, this rule has a fixed name, so every run creates a rule under
   * the same name. It is marked built-in and tied to the DVG named "dvgb".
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
   * The name carries only the millisecond time after "TestRule ". This call and createGTERule
   * produce the same name if both run within one millisecond.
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
   * Creates one rule per IntOperator, each testing BYTES_READ against 5. The operator tag in each
   * name keeps the names distinct even when all nine share one millisecond.
   */
  public static void createRules(CCProxyTest cc) throws Exception {
    RuleCriteria c = new RuleCriteria();
    Rule r;
    
    c.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.GREATER_THAN, 5);
    r = new Rule("TestRule GT "+new java.util.Date().getTime(), c, "alert3");
    cc.createRule(r);
    
    // A fresh RuleCriteria for each rule keeps earlier conditions out of the next rule, since c is
    // only reassigned and never cleared.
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
  /**
   * Puts every IntOperator and every StringOperator into one criteria, so the result is a single
   * rule with fifteen conditions.
   */
  public static void createBigRule(CCProxyTest cc) throws Exception {
    RuleCriteria c = new RuleCriteria();
    Rule r;
    
    // The post-increment gives each condition its own value in order: CONTAINS 0, EQUALS 1,
    // GREATER_THAN 2, and so on up to WILD_CARD 8. The second LESS_THAN_OR_EQUAL gets 9, so that
    // operator appears twice, with 5 and with 9.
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

    // There is one condition per StringOperator, all on ACTIVITY_TYPE.
    c.addStringParameter(RuleStringKey.ACTIVITY_TYPE, StringOperator.CONTAINS, "contains");
    c.addStringParameter(RuleStringKey.ACTIVITY_TYPE, StringOperator.DOES_NOT_MATCH, "notmatches");
    c.addStringParameter(RuleStringKey.ACTIVITY_TYPE, StringOperator.MATCHES, "matches");
    c.addStringParameter(RuleStringKey.ACTIVITY_TYPE, StringOperator.REG_EX, "regexvalue");
    c.addStringParameter(RuleStringKey.ACTIVITY_TYPE, StringOperator.WILD_CARD, "wildcard*");

    // The name is printed so the created rule can be found afterwards. It is not deleted here.
    String name =  "TestRule "+new java.util.Date().getTime();
    r = new Rule(name, c, "alert3");
    cc.createRule(r);
    System.out.println("Created "+name); 
  }
    /**
     * Creates one rule per message ID, each with its own criteria holding a single MATCHES
     * condition. All names are fixed, so each run creates the same set again, and nothing here
     * deletes them.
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
    r = new Rule("SSP System Globals updated", c, "alert3");
    cc.createRule(r);
  }

  /**
   * Builds a DVG holding one criteria with every int and string operator, creates it, and deletes
   * it when doCleanup is set.
   */
  public static void createDvgTest(CCProxy cc) throws Exception {
    // As in serverGroupTest3, the name is unique only per millisecond.
    String id = "New" + System.currentTimeMillis();

    try {

      DvgCriteria c = new DvgCriteria("Criteria 1");
      c.setDescription("Description");

      // Every IntOperator is used once on SERVER_TYPE, with the values 1 to 9 in order.
      c.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.CONTAINS, 1);
      c.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.EQUALS, 2);
      c.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.GREATER_THAN, 3);
      c.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.LESS_THAN, 4);
      c.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.NOT_EQUAL_TO, 5);
      c.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.REG_EX, 6);
      c.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.WILD_CARD, 7);
      c.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.LESS_THAN_OR_EQUAL, 8);
      c.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.GREATER_THAN_OR_EQUAL, 9);

      // DESTINATION_FILE takes only CONTAINS, and SOURCE_FILE takes the other four string
      // operators.
      c.addStringParameter(DvgStringKey.DESTINATION_FILE, StringOperator.CONTAINS, "1");
      c.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.DOES_NOT_MATCH, "2");
      c.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.MATCHES, "3");
      c.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.REG_EX, "4");
      c.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.WILD_CARD, "5");

      // Dvg takes an array of criteria. This one has exactly one element.
      DvgCriteria[] criteria = new DvgCriteria[1];
      criteria[0] = c;
      Dvg d = new Dvg(id, criteria);
      // As in serverGroupTest3, the finally block upper-cases id again, so "New1234" is deleted as
      // "NEW1234" either way.
      id = id.toLowerCase();
      d.setDescription("New description");

      cc.createDvg(d);
    } finally {
      if (doCleanup) {
        // This also runs when createDvg throws. An exception from the delete would then replace
        // the one from the create.
        cc.deleteDvg(id.toUpperCase());
      }
    }

  }
}
