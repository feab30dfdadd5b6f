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

/**
 * Test routines that create and update server groups, rules and DVGs through the CC proxy.
 */
public class CCAPIDaleTest
{
	/**
	 * When true, the tests that use try/finally delete the server group or DVG they created. Set
	 * it to false to leave them in place for inspection.
	 */
	static boolean doCleanup = true;

	/**
	 * This creates a server group with three servers under a timestamped ID, one of which contains
	 * a space.
	 */
	public static  void serverGroupTest3(CCProxy cc) throws Exception
	{
		System.out.println("serverGroupTest3 starting...");
		String ID = "Test "+System.currentTimeMillis();
		try
		{
			ServerGroup sg = new ServerGroup(ID);
			// Lowercasing happens after the group is built, so the group keeps the mixed-case ID.
			// Only the upper-cased form is used afterwards, e.g. "Test 123" becomes "TEST 123"
			// either way.
			ID = ID.toLowerCase();
			List<String>serversList = new ArrayList<String>();
			serversList.add("server2k45");
			serversList.add("adhoc");
			serversList.add("cx z");
			sg.setServersList(serversList);
			cc.createServerGroup(sg);
		}
		finally
		{
			// This runs even when the constructor or the create throws. An exception thrown by the
			// delete replaces any exception from the create.
			if (doCleanup)
				cc.deleteServerGroup(ID.toUpperCase());
		}
		System.out.println("serverGroupTest3 passed!!!!!!!!!!!");
	}
	public static  void serverGroupTest4(CCProxy cc) throws Exception
	{
		System.out.println("serverGroupTest4 starting...");
		String ID = "Test "+System.currentTimeMillis();

		// This deletes a fixed group name whether or not doCleanup is set, and it creates nothing
		// first.
		cc.deleteServerGroup("CD zOs");
		System.out.println("serverGroupTest4 passed!!!!!!!!!!!");
	}
    public static void doServerGroupUpdateAndTest(CCProxy cc, String ID, ServerGroup sg) throws Exception
    {
            cc.updateServerGroup(sg);
            // The re-read uses the upper-cased ID, as the delete in serverGroupTest3 does.
            ServerGroup sg2 = cc.getServerGroup(ID.toUpperCase());
            doEqualsTest(sg, sg2);
    }
    public static void serverGroupTestHelper(CCProxy cc, String id) throws Exception
    {
            ServerGroup sg1 = cc.getServerGroup(id);
    		// The first read uses the ID as given. The re-read after the update uses its
    		// upper-cased form.
    		id = id.toUpperCase();
            System.out.println(sg1);

     		System.out.println("serverGroupTestHelper initiating update...");
            // The object just read is sent back unchanged, so the re-read should match it.
            cc.updateServerGroup(sg1);
     		System.out.println("serverGroupTestHelper initiated update");
            ServerGroup sg2 = cc.getServerGroup(id);
            System.out.println(sg2);

            isEqual(sg1, sg2);
    }

	/**
	 * The rule name has no timestamp, so each run submits the same name. Nothing here deletes it
	 * afterwards.
	 */
	public static void createRuleTest( CCProxyTest cc ) throws Exception
	{
		RuleCriteria criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CCTR034E");

		Rule r = new Rule("testit w dvg b", criterion, "alert0");
		// The rule is marked built-in and tied to the DVG named "dvgb", which this method does not
		// create.
		r.setBuiltIn(true);

		r.setDvg("dvgb");

		System.out.println(r.toString());
		cc.createRule(r);

	}
	public static void createLTERule( CCProxyTest cc ) throws Exception
	{
		RuleCriteria criterion = new RuleCriteria();
		criterion.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.LESS_THAN_OR_EQUAL, 5);

		// The name ends in the current time in milliseconds, so two calls within the same
		// millisecond produce the same name.
		Rule r = new Rule("TestRule "+new java.util.Date().getTime(), criterion, "alert3");

		cc.createRule(r);
	}
	public static void createGTERule( CCProxyTest cc ) throws Exception
	{
		RuleCriteria criterion = new RuleCriteria();

		criterion.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.GREATER_THAN_OR_EQUAL, 5);

		Rule r = new Rule("TestRule "+new java.util.Date().getTime(), criterion, "alert3");

		cc.createRule(r);
	}
	/**
	 * This creates one rule per IntOperator, all comparing BYTES_READ with 5. That includes
	 * CONTAINS, REG_EX and WILD_CARD, which are applied here to an integer.
	 */
	public static void createRules( CCProxyTest cc ) throws Exception
	{
		RuleCriteria criterion = new RuleCriteria();
		criterion.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.GREATER_THAN, 5);

		Rule r = new Rule("TestRule GT "+new java.util.Date().getTime(), criterion, "alert3");

		cc.createRule(r);

		// A new RuleCriteria for each rule means each rule is built only from the condition added
		// just before it.
		criterion = new RuleCriteria();
		criterion.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.GREATER_THAN_OR_EQUAL, 5);

		r = new Rule("TestRule GTE "+new java.util.Date().getTime(), criterion, "alert3");

		cc.createRule(r);

		criterion = new RuleCriteria();
		criterion.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.LESS_THAN, 5);

		r = new Rule("TestRule LT "+new java.util.Date().getTime(), criterion, "alert3");

		cc.createRule(r);

		criterion = new RuleCriteria();
		criterion.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.LESS_THAN_OR_EQUAL, 5);

		r = new Rule("TestRule LTE "+new java.util.Date().getTime(), criterion, "alert3");

		cc.createRule(r);
		criterion = new RuleCriteria();
		criterion.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.CONTAINS, 5);

		// The operator suffixes (GT, GTE, LT, LTE, C, E, NE, R, WC) keep the nine names distinct
		// even when several rules get the same millisecond timestamp.
		r = new Rule("TestRule C"+new java.util.Date().getTime(), criterion, "alert3");

		cc.createRule(r);
		criterion = new RuleCriteria();
		criterion.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.EQUALS, 5);

		r = new Rule("TestRule E"+new java.util.Date().getTime(), criterion, "alert3");

		cc.createRule(r);
		criterion = new RuleCriteria();
		criterion.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.NOT_EQUAL_TO, 5);

		r = new Rule("TestRule NE"+new java.util.Date().getTime(), criterion, "alert3");

		cc.createRule(r);
		criterion = new RuleCriteria();
		criterion.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.REG_EX, 5);

		r = new Rule("TestRule R"+new java.util.Date().getTime(), criterion, "alert3");

		cc.createRule(r);
		criterion = new RuleCriteria();
		criterion.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.WILD_CARD, 5);

		r = new Rule("TestRule WC"+new java.util.Date().getTime(), criterion, "alert3");

		cc.createRule(r);

	}
	/**
	 * All conditions go into one RuleCriteria. The ten integer conditions on BYTES_READ use the
	 * values 0 to 9, with LESS_THAN_OR_EQUAL appearing twice (5 and 9). The five string conditions
	 * on ACTIVITY_TYPE use one StringOperator each.
	 */
	public static void createBigRule( CCProxyTest cc ) throws Exception
	{
		RuleCriteria criterion = new RuleCriteria();
		criterion.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.CONTAINS, 0);
		criterion.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.EQUALS, 1);
		criterion.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.GREATER_THAN, 2);
		criterion.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.GREATER_THAN_OR_EQUAL, 3);
		criterion.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.LESS_THAN, 4);
		criterion.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.LESS_THAN_OR_EQUAL, 5);
		criterion.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.NOT_EQUAL_TO, 6);
		criterion.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.REG_EX, 7);
		criterion.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.WILD_CARD, 8);
		criterion.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.LESS_THAN_OR_EQUAL, 9);
		criterion.addStringParameter(RuleStringKey.ACTIVITY_TYPE, StringOperator.CONTAINS, "contains");
		criterion.addStringParameter(RuleStringKey.ACTIVITY_TYPE, StringOperator.DOES_NOT_MATCH, "notmatches");
		criterion.addStringParameter(RuleStringKey.ACTIVITY_TYPE, StringOperator.MATCHES, "matches");
		criterion.addStringParameter(RuleStringKey.ACTIVITY_TYPE, StringOperator.REG_EX, "examplename");
		criterion.addStringParameter(RuleStringKey.ACTIVITY_TYPE, StringOperator.WILD_CARD, "wildcard*");

		String name = "TestRule "+new java.util.Date().getTime();
		Rule r = new Rule(name, criterion, "alert3");

		cc.createRule(r);

		// The generated name is printed because it is the only way to find this rule afterwards.
		// Nothing here deletes it.
		System.out.println("Created "+name);
	}
	public static void createSSPRules( CCProxyTest cc ) throws Exception
	{
		RuleCriteria criterion = new RuleCriteria();

		// Rule names in this method carry no timestamp, so every run submits the same 36 names.
		// The message IDs run from CSSP040I to CSSP085I with gaps: 058, 059, 078, 080, 081, 083
		// and 084 are not used.
		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP040I");

		Rule r = new Rule("SSP Engine created", criterion, "alert3");

		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP041I");
		r = new Rule("SSP Engine updated", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP042I");
		r = new Rule("SSP Engine deleted", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP043I");
		r = new Rule("SSP Adapter created", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP044I");
		r = new Rule("SSP Adapter updated", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP045I");
		r = new Rule("SSP Adapter deleted", criterion, "alert3");
		cc.createRule(r);


		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP046I");
		r = new Rule("SSP Netmap created", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP047I");
		r = new Rule("SSP Netmap updated", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP048I");
		r = new Rule("SSP Netmap deleted", criterion, "alert3");
		cc.createRule(r);


		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP049I");
		r = new Rule("SSP Policy created", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP050I");
		r = new Rule("SSP Policy updated", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP051I");
		r = new Rule("SSP Policy deleted", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP052I");
		r = new Rule("SSP EA Server created", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP053I");
		r = new Rule("SSP EA Server updated", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP054I");
		r = new Rule("SSP EA Server deleted", criterion, "alert3");
		cc.createRule(r);


		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP055I");
		r = new Rule("SSP Perimeter Server created", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP056I");
		r = new Rule("SSP Perimeter Server updated", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP057I");
		r = new Rule("SSP Perimeter Server deleted", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP060I");
		r = new Rule("SSP Step Injection created", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP061I");
		r = new Rule("SSP Step Injection updated", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP062I");
		r = new Rule("SSP Step Injection deleted", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP063I");
		r = new Rule("SSP Password Policy created", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP064I");
		r = new Rule("SSP Password Policy updated", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP065I");
		r = new Rule("SSP Password Policy deleted", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP066I");
		r = new Rule("SSP User Store created", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP067I");
		r = new Rule("SSP User Store updated", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP068I");
		r = new Rule("SSP User Store deleted", criterion, "alert3");
		cc.createRule(r);


		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP069I");
		r = new Rule("SSP Key Store created", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP070I");
		r = new Rule("SSP Key Store updated", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP071I");
		r = new Rule("SSP Key Store deleted", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP072I");
		r = new Rule("SSP SSO Configuration created", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP073I");
		r = new Rule("SSP SSO Configuration updated", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP074I");
		r = new Rule("SSP SSO Configuration deleted", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP075I");
		r = new Rule("SSP CM User created", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP076I");
		r = new Rule("SSP CM User updated", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP077I");
		r = new Rule("SSP CM User deleted", criterion, "alert3");
		cc.createRule(r);


		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP079I");
		r = new Rule("SSP System Globals updated", criterion, "alert3");
		cc.createRule(r);



		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP082I");
		r = new Rule("SSP Accepter updated", criterion, "alert3");
		cc.createRule(r);

		criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CSSP085I");
		// This name is also given to the CSSP079I rule, so two rules created here share it.
		r = new Rule("SSP System Globals updated", criterion, "alert3");
		cc.createRule(r);

	}

	public static void createDvgTest(CCProxy cc) throws Exception
	{
		String id = "New"+System.currentTimeMillis();
		try
		{
		    // criteria needs a name as does the Dvg
		    DvgCriteria criterion = new DvgCriteria("Criteria 1");
		    criterion.setDescription("Description");

		    // One condition per IntOperator on SERVER_TYPE, with the values 1 to 9.
		    criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.CONTAINS, 1);
		    criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.EQUALS, 2);
		    criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.GREATER_THAN, 3);
		    criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.LESS_THAN, 4);
		    criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.NOT_EQUAL_TO, 5);
		    criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.REG_EX, 6);
		    criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.WILD_CARD, 7);
		    criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.LESS_THAN_OR_EQUAL, 8);
		    criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.GREATER_THAN_OR_EQUAL, 9);

		    // DESTINATION_FILE gets one condition and SOURCE_FILE gets the other four.
		    criterion.addStringParameter(DvgStringKey.DESTINATION_FILE, StringOperator.CONTAINS, "1");
		    criterion.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.DOES_NOT_MATCH, "2");
		    criterion.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.MATCHES, "3");
		    criterion.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.REG_EX, "4");
		    criterion.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.WILD_CARD, "5");

		    // The DVG is built from an array that holds this single criteria.
		    DvgCriteria[] criteria = new DvgCriteria[1];
		    criteria[0] = criterion;
		    Dvg d = new Dvg(id, criteria);
			// As with the server group test, the Dvg keeps the mixed-case ID, and only the
			// upper-cased form is passed to the delete.
			id = id.toLowerCase();
		    d.setDescription("New description");

		    cc.createDvg(d);
		}
		finally
		{
			// This runs even if building the criteria or the create throws, so the delete may
			// target an ID that was never created.
			if (doCleanup)
				cc.deleteDvg(id.toUpperCase());
		}
	}
}
