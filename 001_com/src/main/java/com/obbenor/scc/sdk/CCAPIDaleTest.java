/*
 * Drives a remote management service through a proxy object to create, read back, update and
 * delete servers, server groups, users, roles, data visibility groups (DVGs), rules and node
 * configuration objects, printing progress to standard output. Most test methods follow one
 * pattern: build an object locally, send it with a create call, then change one property at a time
 * and pass the same object to doServerUpdateAndTest or a sibling helper, which saves it, fetches
 * it again by ID and compares the two copies. Identifiers are made unique by appending
 * System.currentTimeMillis(), and finally blocks delete what was created when the static doCleanup
 * flag is set. Node configuration work runs as asynchronous jobs, so callers start a job, poll it
 * with waitOnJob and only then judge it with checkJobResults. The static counter totalEqualsTests
 * is shared by isEqual and doEqualsTest and is printed by main.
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
import com.obbenor.scc.sdk.ccapi.Server;
import com.obbenor.scc.sdk.ccapi.ServerGroup;
import com.obbenor.scc.sdk.ccapi.StringOperator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import com.obbenor.scc.sdk.ccapi.Role;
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

// Server, user and password test routines that create, update and verify CC API objects.
/**
 * Test routines that create, update and check server and user objects
 * through a CCProxy, print progress messages, and clean up what they created.
 */
/**
 * This class contains convenience methods to help with unit testing the
 * Command Center API.
 */
/**
 * Test routines that create and update server groups, rules and DVGs through the CC proxy.
 */
public class CCAPIDaleTest
{


    /**
     * Incremented by both isEqual and doEqualsTest, once per comparison whatever its outcome.
     * Being static, it accumulates across every test method called in the same JVM until the
     * process exits, so main's final print reflects only the comparisons made in that one run.
     */
    static int totalEqualsTests = 0;



	
	// When true, tests delete the servers they create




    static boolean doCleanup = true;
    /**
     * An escaped XML data visibility group document with four visibility criteria. Each criterion
     * holds a quoted match expression over event fields, with the comparison signs written as &lt;
     * and &gt; so the XML stays well formed. The fourth criterion also narrows itself to two
     * listed nodes and one server group.
     */
    String dvgXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><dataVisibilityGroup><id>TestDVG2</id><desc></desc><visibilityCriteriaList><visibilityCriteria><id>Criteria1</id><match>\"/event[fromNode = 'P' and destFile != 'ddd' and contains(direction,'adsfasf') and regex(processName,'adsfasdf') and wildcard(localNode,'asdf') and nodeType = 1 and nodeType != 2 and nodeType &lt; 3 and nodeType &gt; 4]\"</match></visibilityCriteria><visibilityCriteria><id>Criteria2</id><match>\"/event[nodeType = 33]\"</match></visibilityCriteria><visibilityCriteria><id>Criteria3</id><match>\"/event[destFile = 'BLAH,BLAH' and direction = 'IN']\"</match></visibilityCriteria><visibilityCriteria><id>Criteria4</id><match>\"/event[nodeId = 'devbox win 46|lab hp nonstop|node_sol10x|node2k41' and destFile = 'try2']\"</match><nodes><node>node2k41</node><node>node2k42</node></nodes><serverGroups><serverGroup>Up</serverGroup></serverGroups></visibilityCriteria></visibilityCriteriaList></dataVisibilityGroup>";
    /**
     * An escaped XML rule document carrying an action ID, a description, an enabled flag, a match
     * expression, target nodes, a rule schedule, server groups, a priority and an effectiveMatch.
     * Inside effectiveMatch the less-than sign is escaped twice as &amp;lt;, so after one XML
     * parse that text is still the entity &lt; rather than a bare '<', while the plain match field
     * becomes '<' after one parse.
     */
    String metadataRuleXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rule><actionId>Test metadata action</actionId><desc>rule description</desc><enabled>true</enabled><id>test metadata rule</id><match>&quot;/event[activityType = &apos;asdf&apos; and bytesRead &lt; 5 and nodeId = &apos;node2k42&apos;]&quot;</match><nodes><node>devbox win 46</node><node>lab hp nonstop</node><node>node_sol10x</node><node>node2k41</node><node>node2k42</node><node>node2k44</node><node>node2k44dup</node></nodes><ruleSchedules><ruleSchedule>test metadata rule schedule</ruleSchedule></ruleSchedules><serverGroups><serverGroup>nevergroup</serverGroup><serverGroup>UNIX</serverGroup><serverGroup>Up</serverGroup><serverGroup>Windows</serverGroup></serverGroups><priority>1</priority><effectiveMatch>&quot;/event[activityType = &apos;asdf&apos; and bytesRead &amp;lt; 5 and nodeId = &apos;node2k42&apos; and  ( nodeId = &apos;node2k41&apos; or nodeId = &apos;node2k42&apos; or nodeId = &apos;node2k44&apos; or nodeId = &apos;node2k44dup&apos; or nodeId = &apos;node2k45&apos; or nodeId = &apos;node2k45 dupe&apos; or nodeId = &apos;lab galact&apos; or nodeId = &apos;labs sl1064&apos; or nodeId = &apos;labs sol10x&apos; or nodeId = &apos;never&apos; or nodeId = &apos;devbox win 46&apos; or nodeId = &apos;lab hp nonstop&apos; or nodeId = &apos;node_sol10x&apos; )  and  (  RuleSchedMgr:isTimeIncluded(&apos;test metadata rule schedule&apos;,  dateTime) ) ]&quot;</effectiveMatch></rule>";
    /**
     * A long literal of repeated text. UserParmValidationTest passes a string of the same form
     * inline to setClientIpAddress rather than referring to this constant.
     */
    static final String LONG_STRING = "lkajdf;lkjasd;flkja;lkfj;aldjf;lkjadsf;lkajdsf;lkjasd;flkjas;dflkja;sdlkfj;aldkfj;afj;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf";
    /**
     * Contains a '<' character, which has markup meaning in XML and must be escaped wherever this
     * text is written into an XML document.
     */
    static final String BAD_STRING = "bad char < ####";


    /**
     * Creates 200 TCP/IP servers in sequence, one proxy call each, all with the same address,
     * port, user and password and differing only by ID. An exception on any create stops the loop
     * and propagates, and the servers already created stay in place because nothing here removes
     * them.
     */
    public static void createCDServers( CCProxyTest cc ) throws Exception
    {
        int amount = 200;
        for ( int i = 0; i < amount; i++ )
        {
            // The %03d width zero-pads the index to three digits, so i = 7 gives "Server 007" and
            // i = 199 gives "Server 199"; the padding keeps the IDs in numeric order when sorted
            // as text, up to 999.
            String serverID = String.format( "Server %03d", i );
            CDTcpIpServer s = new CDTcpIpServer( serverID, "localhost", 4763, "tester", "<PASSWORD>".toCharArray() );
            System.out.println( "Creating server " + serverID );
            cc.createServer( s );
            System.out.println( "Created server " + serverID );
        } // for i
    } // createCDServers


    /**
     * Deletes only the first 25 of the IDs createCDServers makes, "Server 000" through "Server
     * 024", and leaves the other 175 in place. The format string must stay identical to the one in
     * createCDServers or the IDs no longer pair up.
     */
    public static void deleteCDServers( CCProxyTest cc ) throws Exception
    {
        int amount = 25;
        for ( int i = 0; i < amount; i++ )
        {
            // Same "Server %03d" pattern as the create loop, so i = 24 yields "Server 024", the
            // last ID removed.
            String serverID = String.format( "Server %03d", i );
            System.out.println( "Deleting server " + serverID );
            cc.deleteServer( serverID );
            System.out.println( "Deleted server " + serverID );
        } // for i
    } // deleteCDServers


    /**
     * Opens a proxy, prints the IDs of the CONNECT_DIRECT servers it can see, then prints the
     * comparison count and exits. No other test method is called from here.
     */
    public static void main( String[] args )
    {
        System.out.println( "Howdy folks!" );

        CCProxyTest cc = null;

        Set<Long> ids = new HashSet<>();
        List<String> ccRules = new ArrayList<>();

        try
        {
            String user = "admin";

            cc = new CCProxyTest( "admin", "admin".toCharArray(), "ccserver.example", 61010, false );
            cc = new CCProxyTest( "admin", "admin".toCharArray(), "127.0.0.1", 58080, false );

            // A single listing call serves as a connectivity check; any failure, including a
            // refused login, lands in the catch below.
            List<String> serverIDs = cc.getServerIDs( Server.ServerType.CONNECT_DIRECT );
            System.out.println( serverIDs );
        }
        catch ( Exception e )
        {
            // The banner lines fence the error output. The stack trace comes first, then
            // showException lists the message of each nested cause, so an error wrapped several
            // times is still readable.
            System.out.println( "=====================================================================================" );
            System.out.println( "Error occurred - " + e.getMessage() );
            e.printStackTrace();
            System.out.println( "-------------------------------------------------------------------------------------" );
            CCAPIDaleTest.showException( e );
            System.out.println( "=====================================================================================" );
        }
        finally
        {
            // Clearing the reference is the only release step taken for the proxy before exit.
            if ( cc != null )
            {
                cc = null;
            } // if
        } // try

        // main calls no comparison helper itself, so this prints 0 unless other tests ran earlier
        // in the same JVM.
        System.out.println( "Tests run: " + CCAPIDaleTest.totalEqualsTests );
        System.out.println( "That's all folks!!!!" );

        // Status 0 is returned on both the success and the error path, because the catch above
        // does not rethrow. System.exit also ends any non-daemon threads still running.
        System.exit( 0 );
    }


    /**
     * Prints the message of t and then of each cause in turn until getCause returns null. t must
     * be non-null on entry, since the do-while reads it before any test. Throwable.getCause
     * returns null for an exception that is its own cause, so that case ends the walk after one
     * step.
     */
    public static void showException( Throwable t )
    {
        do
        {
            // A null message prints as the word "null". Unlike showExceptionMessages, no banner
            // and no "Message:" prefix are added.
            System.out.println( t.getMessage() );
            t = t.getCause();
        }
        while ( t != null );
    }


    /**
     * Returns the newest stored version of one configuration object type on a server, creating a
     * version by synchronisation when none exists. The type is first checked against the server's
     * manageable types, so an unsupported type throws before any job starts.
     */
    private static Version getLatestVersion( ConfigServiceProxy configService, String serverID, int objectType ) throws Exception
    {
        // See if that object type can be managed
        boolean manageable = false;
        // The list is scanned linearly. An empty list leaves manageable false and leads to the
        // exception below.
        List<Integer> managedObjectTypes = configService.getManagementObjectTypes( serverID );
        for ( Integer type : managedObjectTypes )
        {
            // type is an Integer and objectType an int, so == unboxes type and compares the
            // numeric values rather than object references.
            if ( type == objectType )
            {
                manageable = true;
                break;
            }
        } // for

        // OBJECT_NAMES is indexed by objectType, so a type outside that array's range raises
        // ArrayIndexOutOfBoundsException while this message is built, instead of the intended
        // exception.
        if ( !manageable )
            throw new Exception( "Server " + serverID + " doesn't support management of the specified object type: " + objectType + " (" + NodeConfigConstants.OBJECT_NAMES[objectType] + ")" );


        // Grab the latest version (if one exists)
        Version v = configService.getVersion( serverID, objectType );

        // If no version exists, initiate a Synch operation to create one
        if ( v == null )
        {
            // synch returns a job handle without waiting; the version only exists after the job
            // finishes, which is why waitOnJob sits between this call and the second getVersion.
            // That second result is returned as it comes, null included.
            System.out.println( "No version exists, so about to initiate a synch operation to create one..." );
            JobID jobID = configService.synch( serverID, objectType );

            // Wait for the job to complete
            waitOnJob( configService, jobID );

            // Fetch the created version
            v = configService.getVersion( serverID, objectType );
        }

        return v;
    }


    /**
     * Turns a finished job into success or an exception: a missing job, an incomplete job, or a
     * return code above 4 each throw. Codes 0 through 4 pass, so a job ending with code 4 counts
     * as success here. It must run after waitOnJob, or a job still in progress throws the
     * incomplete error.
     */
    private static void checkJobResults( ConfigServiceProxy configService, JobID jobID ) throws Exception
    {
        // Check the job results, throwing an Exception if the job doesn't succeed
        Job job = configService.getJob( jobID );
        System.out.println( "checkJobResults found job: " + job );

        if ( job == null )
            throw new Exception( "Specified job not found.  JobID: " + jobID );

        // STATUS_NAMES is indexed by getStatus(), so the status must be a valid index for this
        // message to be built.
        if ( !job.isComplete() )
            throw new Exception( "Specified job is not complete.  Current status: " + NodeConfigConstants.STATUS_NAMES[job.getStatus()] );

        // The job's result lines are fetched only for a failing code. For a code of 8 with two
        // result lines, Arrays.toString joins them as "[first, second]" at the end of the
        // exception message.
        if ( job.getReturnCode() > 4 )
        {
            List<String> results = configService.getJobResults( jobID );
            throw new Exception( "Specified job did not complete successfully.  " + Arrays.toString( results.toArray() ) );
        }
    } // checkJobResults


    /**
     * Creates one configuration object on one server through a job, blocking until the job has
     * finished and been checked. A failure at any step reaches the caller as an exception.
     */
    private static void createConfigObject( ConfigServiceProxy configService, String serverID, ConfigObject configObject ) throws Exception
    {
        // The capability check uses isSupported(0); the exception thrown when it fails speaks of
        // creation.
        CRUDAbility crudAbility = configService.getCRUDAbility( serverID, configObject.getType() );
        if ( !crudAbility.isSupported( 0 ) )
            throw new Exception( "Server " + serverID + "does not support creation of " + NodeConfigConstants.OBJECT_NAMES[configObject.getType()] );

        // create takes lists of servers and objects, so the single server ID and object are
        // wrapped in one-element lists. The job is stamped with the current Date and a fixed name
        // and description.
        List<String> serverIDs = new ArrayList<>();
        serverIDs.add ( serverID );
        List<ConfigObject> configObjects = new ArrayList<>();
        configObjects.add( configObject );

        // Start the job
        JobID jobID = configService.create( serverIDs, configObjects, 0, false, new Date(), "job name", "job description" );

        // Wait for the job to complete
        CCAPIDaleTest.waitOnJob( configService, jobID );

        // Check the job results, throwing an Exception if the job doesn't succeed
        CCAPIDaleTest.checkJobResults( configService, jobID );
    }


    /**
     * Checks isSupported(3) for the object's type and then sends the update directly through
     * update(serverID, configObject, 2, true). Unlike createConfigObject, no job ID comes back
     * here, and nothing waits on or checks a job.
     */
    private static void updateConfigObject( ConfigServiceProxy configService, String serverID, ConfigObject configObject ) throws Exception
    {
        // Check to see if the managed system supports this operation on configuration objects of the specified type
        CRUDAbility crudAbility = configService.getCRUDAbility( serverID, configObject.getType() );
        if ( !crudAbility.isSupported( 3 ) )
            throw new Exception( "Server " + serverID + "does not support creation of " + NodeConfigConstants.OBJECT_NAMES[configObject.getType()] );

        // Update the object on the managed system
        configService.update( serverID, configObject, 2, true );
    }


    /**
     * Waits for the specified Job to complete, by querying its status every second, and checking to see if the job has completed.
     *
     * @param jobID
     */
    private static void waitOnJob( ConfigServiceProxy configService, JobID jobID )
    {
        // The loop sleeps before the first query, so even a job that is already finished costs at
        // least one second. It stops when the job is complete or when getJob returns null, and
        // callers then use checkJobResults to tell those two endings apart.
        try
        {
            Job job;

            do
            {
                // Polling runs once per second with no upper bound on the number of rounds.
                Thread.sleep( 1000 );
                job = configService.getJob( jobID );
            }
            while ( job != null && !job.isComplete() );
        }
        catch ( Exception e )
        {
            // Any exception, an interrupt during sleep included, is only printed; the method then
            // returns normally, and the caller's checkJobResults decides the outcome from the
            // job's current state.
            System.out.println( "Exception occurred while waiting on completion of JobID: " + jobID );
            e.printStackTrace();
        }
    }


    /**
     * Creates 26 servers, 26 server groups and 26 DVGs, then fetches and re-saves every group four
     * times, 104 get and update pairs in all. Each group lists all 26 servers and each DVG
     * criterion names every group and every server, so every saved group is referenced by all the
     * DVGs.
     */
    public static void serverGroupAndDvgUpdateTest( CCProxy cc ) throws Exception
    {
        System.out.println( "Starting r342818 test..." );

        // t is taken once, so all 78 objects share one suffix, and the finally block can rebuild
        // every ID from a letter plus t without keeping lists of its own.
        String t = System.currentTimeMillis() + "";
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        List<String> serversList = new ArrayList<>();
        List<String> serverGroupsList = new ArrayList<>();

        // Each flag turns true only after its whole loop completes; the cleanup below deletes a
        // phase's objects only when that phase's flag is set.
        boolean createdServers = false;
        boolean createdServerGroups = false;
        boolean createdDVGs = false;

        try
        {
            for ( int i = 0; i < letters.length(); i++ )
            {
                // substring(i, i + 1) takes one letter, so with i = 2 and a t of "123" the ID is
                // "C123".
                String id = letters.substring( i, i + 1 ) + t;

                CDTcpIpServer s = new CDTcpIpServer( id, "cdhost.example", 1363, "cduser", "<PASSWORD>".toCharArray() );
                cc.createServer( s );
                serversList.add( id );
            } // for i
            createdServers = true;
            System.out.println( "Test servers created..." );

            for ( int i = 0; i < letters.length(); i++ )
            {
                String id = letters.substring( i, i + 1 ) + t;

                ServerGroup sg = new ServerGroup( id );
                // The same serversList object goes to every group. It was filled by the loop above
                // before this one starts, so each group is given all 26 server IDs.
                sg.setServersList( serversList );
                cc.createServerGroup( sg );
                serverGroupsList.add( id );
            } // for i
            createdServerGroups = true;
            System.out.println( "Test server groups created..." );

            for ( int i = 0; i < letters.length(); i++ )
            {
                String letter = letters.substring( i, i + 1 );
                String id = letter + t;

                // Each DVG has one criterion matching SERVER_ID against the DVG's own ID and
                // listing every group and server. serverGroupsList is complete at this point
                // because the group loop has finished.
                DvgCriteria[] criteria = new DvgCriteria[1];
                DvgCriteria c1 = new DvgCriteria( "C1" );
                c1.addStringParameter( DvgStringKey.SERVER_ID, StringOperator.MATCHES, id );
                c1.setServerGroups( serverGroupsList );
                c1.setServers( serversList );
                criteria[0] = c1;

                Dvg dvg = new Dvg( id, criteria );

                cc.createDvg( dvg );
            } // for i
            createdDVGs = true;
            System.out.println( "Test DVGs created..." );

            // Four passes over all 26 groups. Each fetched group is saved back unchanged, so the
            // service receives repeated saves of identical content for groups that every DVG
            // refers to.
            for ( int j = 0; j < 4; j++ )
            {
                for ( int i = 0; i < letters.length(); i++ )
                {
                    String letter = letters.substring( i, i + 1 );
                    String id = letter + t;

                    // The group is fetched fresh on each pass, so each update sends the state the
                    // service currently holds rather than a copy kept from an earlier pass.
                    ServerGroup sg = cc.getServerGroup( id );
                    System.out.println( "Just retrieved Server Group: " + id );
                    cc.updateServerGroup( sg );
                    System.out.println( "Just updated Server Group: " + id );
                } // for i
            } // for j
        }
        catch ( Exception e )
        {
        }
        finally
        {
            // Cleanup runs DVGs first, then groups, then servers, the reverse of creation, so no
            // object is deleted while an object created after it still names it.
            if ( createdDVGs )
            {
                for ( int i = 0; i < letters.length(); i++ )
                {
                    cc.deleteDvg( letters.substring( i, i + 1 ) + t );
                } // for i
            } // if

            // Group IDs are rebuilt the same way they were created, one letter plus the shared t.
            if ( createdServerGroups )
            {
                for ( int i = 0; i < letters.length(); i++ )
                {
                    cc.deleteServerGroup( letters.substring( i, i + 1 ) + t );
                } // for i
            } // if

            // Servers go last because every group listed all of them.
            if ( createdServers )
            {
                for ( int i = 0; i < letters.length(); i++ )
                {
                    cc.deleteServer( letters.substring( i, i + 1 ) + t );
                } // for i
            } // if
        } // try

        System.out.println( "r342818 test complete" );
    } // serverGroupAndDvgUpdateTest

	/**
	 * Checks that a user whose role is limited to one server group sees and changes only what that
	 * group allows. The admin proxy cc sets up a server, two groups named id and id-2, a role
	 * copied from "superuser" but limited to group id, and a user in that role. A second proxy rc
	 * acts as that user. Each step expects either success or an exception; the wrong outcome sets
	 * testFailed and returns, and the finally block removes whatever the flags record and prints
	 * the verdict.
	 */
	public static void serverGroupRestrictedUserPermissionsTest(CCProxy cc) throws Exception {
		System.out.println("Starting serverGroupRestrictedUserPermissionsTest....");
		
		// Set by any failed expectation; read only in the finally block to choose the closing
		// message.
		boolean testFailed = false;
		
		// id is "temp" plus the current time and rid adds an "r" in front; both are upper-cased
		// for the deletes, so "temp123" is deleted as "TEMP123".
		String t = System.currentTimeMillis()+"";
		String id = "temp"+t;
		String rid = "r"+id;
		// The one-character password is shared by the restricted proxy and the user created below,
		// so rc's calls authenticate as that user.
		char[] pw = {'x'};
		// One flag per object kind decides which deletes the finally block performs; each flag is
		// set right after the matching create succeeds.
		boolean createdServer = false,
				 createdServerGroup = false,
				 createdRole = false,
				 createdUser = false,
				 createdRServer = false;

		// rc is given id and pw, the same ID and password given to the user created below, so its
		// calls act as that restricted user.
		CCProxy rc = new CCProxy(id, pw, "localhost", 58080, false);
		try {
			// An exception not handled by one of the specific steps lands in the catch at the end
			// of this block, which prints the cause chain; the outer finally still runs the
			// cleanup.
			try {
			CDTcpIpServer s = new CDTcpIpServer(id, "cdhost.example", 1363, "cduser", "CD_PASSWORD".toCharArray());
			cc.createServer(s);
			createdServer = true;
			List<String> serversList = new ArrayList<String>();
			serversList.add(id);
			ServerGroup sg = new ServerGroup(id);
			sg.setServersList(serversList);
			cc.createServerGroup(sg);
			
			// The same ServerGroup object is renamed and created again, so group id-2 holds the
			// same server list as group id.
			sg.setID(id+"-2");
			cc.createServerGroup(sg);
			// This flag covers both groups and is set only after the second create succeeds,
			// matching the two deletes it guards.
			createdServerGroup = true;

			// The role starts as a copy of "superuser", then gets the new ID, a server group list
			// holding only group id, and view-only DVG permission before being created under that
			// ID.
			Role r = cc.getRole("superuser");
			r.setID(id);
			List<String> serverGroupsList = new ArrayList<String>();
			serverGroupsList.add(id);
			r.setServerGroupsList(serverGroupsList);
			r.setDataVisibilityGroups(Role.NoneViewManagePermission.VIEW_ONLY);
			cc.createRole(r);
			createdRole = true;
			
			// The second argument is the role ID, so the new user is bound to the role just
			// created.
			User u = new User(id, id);
			u.setPassword(pw);
			cc.createUser(u);
			createdUser = true;
			
			
			// The first two calls use the admin proxy and only print, giving a baseline to compare
			// with the restricted user's lists.
			try {
				List<String> values = cc.getServerGroupIDs();
				System.out.println("Unrestricted user's server groups: "+values);
				
				values = cc.getServerIDs(Server.ServerType.CONNECT_DIRECT);
				System.out.println("Unrestricted user's servers: "+values);
	
				// The restricted user's group list is judged by two checks: it may hold at most
				// one entry, and it must contain id. Group id-2 or any other group appearing would
				// break the size check.
				values = rc.getServerGroupIDs();
				
				// A list of exactly one entry passes this check; the contains check below then
				// decides whether that entry is the right one.
				if (values.size()>1) {
					System.out.println("UhOh, restricted user got more server group IDs back than they were restricted to: "+values);
					testFailed = true;
					return;
				}
				
				if (!values.contains(id)) {
					System.out.println("UhOh, restricted user did not get server group IDs back they should have: "+values);
					testFailed = true;
					return;
				}
			
				System.out.println("Good, restricted user got appropriate list of server group IDs back.");
	
				// The restricted user must see at most one CONNECT_DIRECT server, and that server
				// must be the one placed in group id.
				values = rc.getServerIDs(Server.ServerType.CONNECT_DIRECT);
				
				if (values.size()>1) {
					System.out.println("UhOh, restricted user got more server IDs back than they were restricted to: "+values);
					testFailed = true;
					return;
				}
				
				System.out.println("Good, restricted user got appropriate number of server IDs back");
				
				// An empty list also fails here, since it cannot contain id.
				if (!values.contains(id)) {
					System.out.println("UhOh, restricted user got server ID back they were restricted from: "+values);
					testFailed = true;
					return;
				}
	
				System.out.println("Good, restricted user got the appropriate server IDs back");
				
				// Every other server type must come back empty, because group id holds only the
				// one CONNECT_DIRECT server.
				for (Server.ServerType type : Server.ServerType.values())
					if (!type.equals(Server.ServerType.CONNECT_DIRECT)) {
						values = rc.getServerIDs(type);
						
						if (values.size()>0) {
							System.out.println("UhOh, restricted user got more server IDs back than they were restricted to: "+values+"  type specified: "+type);
							testFailed = true;
							return;
						}
					}
				
				System.out.println("Great, restricted user got appropriate counts of servers back for non CD server types");
	
			} catch (Exception e) {
				System.out.println("UhOh, not sure why we got an exception just now!!!");
				showException(e);
				e.printStackTrace();
				testFailed = true;
				return;
			}
			
			// Creating a server without naming any group must be refused. Reaching the lines after
			// createServer means it was accepted, which fails the test.
			try {
				CDTcpIpServer rs = new CDTcpIpServer(rid, "cdhost.example", 1363, "cduser", "CD_PASSWORD".toCharArray());
				rc.createServer(rs);
				// Set even on the unexpected success path so the finally block deletes the stray
				// server.
				createdRServer = true;
				System.out.println("Dang, a restricted user was able to create a server without putting it in a server group");
				testFailed = true;
				return;
			} catch (Exception e1) {
				System.out.println("Good deal, a restricted user was not able to create a server group without putting it in a server group!!");
				showException(e1);
			}
			
			// Second case: group id-2 exists but is outside the role, so creation must again be
			// refused.
			try {
				CDTcpIpServer rs = new CDTcpIpServer(rid, "cdhost.example", 1363, "cduser", "CD_PASSWORD".toCharArray());
				List<String> l = new ArrayList<String>();
				l.add(id+"-2");
				rc.createServer(rs, l);
				createdRServer = true;
				System.out.println("Dang, a restricted user was able to create a server without putting it in a server group they're restricted to");
				testFailed = true;
				return;
			} catch (Exception e1) {
				System.out.println("Good deal, a restricted user was not able to create a server group without putting it in a server group they're restricted to!!");
				showException(e1);
			}
			
			// Third case: group id-3 does not exist yet, so creation must be refused.
			try {
				CDTcpIpServer rs = new CDTcpIpServer(rid, "cdhost.example", 1363, "cduser", "CD_PASSWORD".toCharArray());
				List<String> l = new ArrayList<String>();
				l.add(id+"-3");
				rc.createServer(rs, l);
				createdRServer = true;
				System.out.println("Dang, a restricted user was able to create a server without putting it in a valid server group");
				testFailed = true;
				return;
			} catch (Exception e1) {
				System.out.println("Good deal, a restricted user was not able to create a server group without putting it in a valid server group they're restricted to!!");
				showException(e1);
			}

			// Fourth case: group id is in the role, so creation must succeed. The same rid is used
			// in all four attempts because only this one is meant to create the server.
			try {
				CDTcpIpServer rs = new CDTcpIpServer(rid, "cdhost.example", 1363, "cduser", "CD_PASSWORD".toCharArray());
				List<String> l = new ArrayList<String>();
				l.add(id);
				rc.createServer(rs, l);
				createdRServer = true;
				System.out.println("Restricted user successfully created a server in a group they're restricted to");
			} catch (Exception e1) {
				System.out.println("Dang, a restricted user couldn't create a server even with putting it in a server group: ");
				testFailed = true;
				showException(e1);
				return;
			}

			// Ensure that this server actually got put in the server group they intended...
			sg = cc.getServerGroup(id);
			// The group is read back through cc, the admin proxy. A null server list and a list
			// without rid both count as failure.
			List<String> serverList = sg.getServersList();
			
			if (serverList==null) {
				System.out.println("Uh Oh, when server was added, it did not get added to the specified server group.");
				testFailed = true;
				return;
			}
			
			if (!serverList.contains(rid)) {
				System.out.println("Uh Oh, when server was added, it did not get added to the specified server group.  It did contain this: "+serverList.toString());
				testFailed = true;
				return;
			}
			System.out.println("Good deal, when the server was created, it was added to the specified server group");
			
			// Updating group id-2 through rc must be refused because the role does not include it;
			// the object itself is fetched through cc.
			try {
				sg = cc.getServerGroup(id+"-2");
				sg.setDescription("my description");
				rc.updateServerGroup(sg);
				System.out.println("Dang, a restricted user was able to update a server group they're not entitled to update!!!");
				testFailed = true;
				return;
			} catch (Exception e1) {
				System.out.println("Good deal, a restricted user was not able to update a server group they're not entitled to update!!");
				showException(e1);
			}
			
			// Updating group id through rc must succeed, as it is the one group the role grants.
			try {
				sg = cc.getServerGroup(id);
				sg.setDescription("my description");
				rc.updateServerGroup(sg);
				System.out.println("Good deal, a restricted user was able to update a server group they're entitled to update!!");
			} catch (Exception e1) {
				System.out.println("Dang, a restricted user was not able to update a server group they're entitled to update!!!");
				showException(e1);
				testFailed = true;
				return;
			}
			
			// The same update through cc confirms the admin path still works on the group rc just
			// changed.
			try {
				sg = cc.getServerGroup(id);
				sg.setDescription("my description");
				cc.updateServerGroup(sg);
				System.out.println("Good deal, an unrestricted user was able to update a server group they're entitled to update!!");
			} catch (Exception e1) {
				System.out.println("Dang, an unrestricted user was not able to update a server group they're entitled to update!!!");
				showException(e1);
				testFailed = true;
				return;
			}
			

			// The group named "All CD Servers" must not be updatable by rc; only the refusal is
			// checked, and its message is not printed.
			try {
				sg = cc.getServerGroup("All CD Servers");
				sg.setDescription("my description");
				rc.updateServerGroup(sg);
				System.out.println("Dang, a restricted user was able to update a system server group!!");
				testFailed = true;
				return;
			} catch (Exception e1) {
				System.out.println("Good, a restricted user was not able to update a system server group!!");
			}

			// rc must not be able to read that group at all; success here fails the test.
			try {
				sg = rc.getServerGroup("All CD Servers");
				System.out.println("Dang, an unrestricted user was able to get a system server group!");
				testFailed = true;
				return;
			} catch (Exception e1) {
				System.out.println("Good, an unrestricted user was not able to get a system server group!!");
			}
			

			// cc must be able to read the same group, showing the refusal above comes from the
			// restriction rather than from a missing group.
			try {
				sg = cc.getServerGroup("All CD Servers");
				System.out.println("Good, an unrestricted user was able to get a system server group!");
			} catch (Exception e1) {
				System.out.println("Dang, an unrestricted user was not able to get a system server group!!");
				showException(e1);
				testFailed = true;
				return;
			}

			// rc must be able to create a new, empty group named id-3.
			try {
				sg = new ServerGroup(id+"-3");
				rc.createServerGroup(sg);
				System.out.println("Good, a restricted user was able to create a server group!");
			} catch (Exception e1) {
				System.out.println("Dang, a rstricted user was not able to create a server group!!");
				showException(e1);
				testFailed = true;
				return;
			}
			
			// Creating a group as the restricted user is expected to add it to that user's role,
			// so the role is re-read through cc and its group list searched for id-3. This check
			// does not return on failure, so the delete checks below still run.
			r = cc.getRole(id);
			List<String> sgs = r.getServerGroupsList();
			if (sgs.contains(id+"-3"))
				System.out.println("Excellent, the restricted user's role contains the newly created server group");
			else {
				System.out.println("Uhoh, the restricted user's role does not contain the newly created server group: "+r);
				testFailed = true;
			}
			
			// Deleting id-3 through rc must be refused. The ID is upper-cased, so "temp123-3"
			// becomes "TEMP123-3", the same form the cleanup deletes use.
			try {
				rc.deleteServerGroup(id.toUpperCase()+"-3");
				System.out.println("Uhoh, the restricted user was allowed to delete the newly created server group.");
				testFailed = true;
			} catch (Exception e1) {
				System.out.println("Excellent, the restricted user can't delete the newly created server group: "+r);
			}
			
			// The group is removed from the role's list and the role saved before cc deletes the
			// group, so the role never names a group that no longer exists.
			try {
				sgs.remove(id+"-3");
				r.setServerGroupsList(sgs);
				cc.updateRole(r);
				
				cc.deleteServerGroup(id.toUpperCase()+"-3");
			} catch (Exception e1) {
				System.out.println("Uhoh, the unrestricted user wasn't allowed to delete the server group just created!!!");
				showException(e1);
				testFailed = true;
				return;
			}

			} catch (Exception e) {
				// Reached by exceptions from setup steps that have no catch of their own; only the
				// message chain is printed.
				showExceptionMessages(e);
			}
		}
		finally  {
			
			// Clean up
			if (createdUser)
				cc.deleteUser(id.toUpperCase());
			// Deletes run user, role, groups, servers, so each object goes before anything it
			// refers to: the user names the role, the role names group id, and the groups list the
			// servers.
			if (createdRole)
				cc.deleteRole(id.toUpperCase());
			// Both id and id-2 are deleted under the one flag, since that flag is set only after
			// both creates succeed.
			if (createdServerGroup) {
				cc.deleteServerGroup(id.toUpperCase());
				cc.deleteServerGroup(id.toUpperCase()+"-2");
			}
			if (createdServer)
				cc.deleteServer(id.toUpperCase());
			// rid is deleted only when one of the four create attempts succeeded.
			if (createdRServer)
				cc.deleteServer(rid.toUpperCase());
			rc = null;
			// testFailed is read after all deletes, so the verdict prints even if cleanup had
			// nothing to remove.
			if (testFailed)
				System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@ WARNING WILL ROBINSON serverGroupRestrictedUserPermissionTest failed!!!!!!");
			else {
				System.out.println("serverGroupRestrictedUserPermissionsTest completed successfully");
			}
		}

	}

  /**
   * Creates five user authority objects on one server, deletes them, creates them again and
   * deletes them again, each through a job that is waited on and checked. The two deletes differ
   * only in one argument, 2 for the first and 1 for the second. CCProxy is accepted where
   * ConfigServiceProxy is expected, so the shared job helpers serve it directly.
   */
  public static void userAuthDeleteTest(CCProxy cc) throws Exception {
    System.out.println("Starting test rtc326186");

    // One timestamp for all five names, so a rerun does not collide with objects left by an
    // earlier run.
    String t = (System.currentTimeMillis() + "");
    List<ConfigObject> newUAs = new ArrayList<ConfigObject>();
    List<String> uaIDs = new ArrayList<String>();
    for (int i=0; i<5; i++) {
      // Names run from "user.0.<t>" to "user.4.<t>"; uaIDs keeps them for the deletes, which
      // address objects by name.
      String name = "user."+i+"."+t;
      uaIDs.add(name);
      // getInstance with type 4 must return a UserAuth for the cast to succeed; any other class
      // throws ClassCastException here.
      UserAuth ua = (UserAuth) ConfigObject.getInstance(name, 4);
      // Parameters are plain name and value strings: the userid equals the object name, and each
      // permission is set to "Y" or "N".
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
      // client_source_ip is the one parameter whose value is neither "Y" nor "N".
      ua.addParm("client_source_ip", "some.ip.source.address");
      newUAs.add(ua);
    }
    // cdnode45 is one of the servers initForTests creates when missing, so that setup must have
    // run against the same service.
    List<String> servers = new ArrayList<String>();
    servers.add("cdnode45");

    // This four-argument create returns a job ID; each create and delete below is followed by
    // waitOnJob and then checkJobResults, in that order.
    JobID jobID = cc.create(servers, newUAs, 0, false);
    System.out.println(new Date()+ "  Waiting on job to create user auth objects...");
    waitOnJob(cc, jobID);
    System.out.println(new Date()+ "  All done waiting on job");
    checkJobResults(cc, jobID);

    // delete takes the server list, the type code 4 used at creation, and the names collected in
    // uaIDs.
    jobID = cc.delete(servers, 4, uaIDs, 2, false);
    System.out.println(new Date()+ "  Waiting on job to delete user auth objects with disp match...");
    waitOnJob(cc, jobID);
    System.out.println(new Date()+ "  All done waiting on job");
    checkJobResults(cc, jobID);

    // The same list of objects is sent again for the second create, after the first delete job has
    // finished and been checked.
    jobID = cc.create(servers, newUAs, 0, false);
    System.out.println(new Date()+ "  Waiting on job to create user auth objects...");
    waitOnJob(cc, jobID);
    System.out.println(new Date()+ "  All done waiting on job");
    checkJobResults(cc, jobID);

    // Same server, type and names as the first delete; only the 1 in place of 2 differs.
    jobID = cc.delete(servers, 4, uaIDs, 1, false);
    System.out.println(new Date()+ "  Waiting on job to delete user auth objects with disp old...");
    waitOnJob(cc, jobID);
    System.out.println(new Date()+ "  All done waiting on job");
    checkJobResults(cc, jobID);


    System.out.println("test rtc326186 complete");
  }

  /**
   * Builds a type-10 configuration object named after the node and hands it to createConfigObject,
   * which checks capability, runs the job, waits and checks the outcome.
   */
  private static void createSecurePlusNode(ConfigServiceProxy configService, String serverID, String name) throws Exception {
    System.out.println("Attempting creation of secure plus node");
    // The object's name also fills the nodename and basename parameters.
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

    // Errors from the capability check or the job reach the caller unchanged.
    createConfigObject(configService, serverID, configObject);
  }

  /**
   * The show calls run first so the listing reflects state before any test changes it. Tests run
   * in sequence, and an exception thrown by one stops all later ones. initForTests and userAuthDeleteTest
   * are not part of this sequence.
   */
  public static void allTests(CCProxy cc) throws Exception {
    showAllDVGs(cc);
    showAllRoles(cc);
    showAllServerGroups(cc);
    showAllServers(cc);
    showAllUsers(cc);

    // passwordTest saves every user and CONNECT_DIRECT server with a password derived from its
    // encrypted form, so the tests after it work with those re-saved objects.
    passwordTest(cc);
    // Each first test of a pair round-trips every existing object unchanged; the pair's second
    // test creates a timestamped object and changes it field by field.
    serverGroupTest(cc);
    serverGroupTest2(cc);
    roleTest2(cc);
    roleTest(cc);
    userTest(cc);
    userTest2(cc);
    serverTest(cc);
    dvgTest(cc);
    dvgTest2(cc);
    // The per-type server tests follow; each creates its own timestamped server and deletes it
    // when doCleanup is set.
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
    // Runs last because it creates and deletes its own user, role, groups and servers and works
    // through a second login.
    serverGroupRestrictedUserPermissionsTest(cc);
  }

  // Creates the servers, DVG and server group the tests expect, where missing.
  public static void initForTests(CCProxy cc) throws Exception {

    // The ID list is read once and each server is created only when its ID is absent, so running
    // this twice makes no duplicates. The four servers differ only in ID and port.
    List<String> ids = cc.getServerIDs(Server.ServerType.CONNECT_DIRECT);
    if (!ids.contains("cdnode41")) {
      CDTcpIpServer s = new CDTcpIpServer("cdnode41", "cdhost.example", 1363, "cduser", "PASSWORD_PLACEHOLDER".toCharArray());
      // Each server is marked unmonitored before creation.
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


    // ids is reused for the DVG list. List.contains compares strings exactly, so an existing
    // "TESTDVG" would not match "TestDvg" and a create would be attempted.
    ids = cc.getDvgIDs();
    if (!ids.contains("TestDvg")) {
      // The criterion carries one SERVER_TYPE test for each of nine IntOperator constants, with
      // values 1 to 9, so a single object exercises all nine.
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

      // Five string tests follow, one for each of five StringOperator constants, with values "1"
      // to "5".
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

    // nevergroup holds one server ID, "CD$4100", that none of the servers above carries.
    // roleTest2, serverGroupTest2 and dvgTest2 put "nevergroup" into their lists.
    ids = cc.getServerGroupIDs();
    if (!ids.contains("nevergroup")) {
      ServerGroup sg = new ServerGroup("nevergroup");
      List<String> servers = new ArrayList<String>();
      // The list is built fresh for this group alone.
      servers.add("CD$4100");
      sg.setServersList(servers);
      cc.createServerGroup(sg);
    }
  }

  /**
   * Creates a CX TCP/IP server, then changes one property at a time and calls
   * doServerUpdateAndTest after each, which saves, re-reads by ID and compares. Exceptions are
   * printed by showExceptionMessages rather than thrown, and the server is deleted only if its
   * create succeeded.
   */
  public static void CXMqTcpIpServerTest(CCProxy cc) throws Exception {
    System.out.println("CXMqTcpIpServerTest starting");
    // The timestamp keeps the ID unique across runs; the space in it is kept.
    String ID = "CXTcp "+System.currentTimeMillis();
    boolean created = false;
    try {
      CXTcpIpServer s = new CXTcpIpServer(ID, "cdhost.example", 1314, "userID", "pw".toCharArray());
      // ID is upper-cased after the object was built with the mixed-case name, so every later
      // fetch uses "CXTCP <time>" while the object itself carries "CXTcp <time>".
      ID = ID.toUpperCase();
      cc.createServer(s);
      created = true;
      // The local object is replaced by the stored copy, so every later compare starts from what
      // the service returned.
      s = (CXTcpIpServer) cc.getServer(ID);

      s.setServerAddress("ccdev.example");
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
      // true, false, true checks that both directions of the boolean change are saved and read
      // back.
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
      // Metadata goes from null to a ten-slot array of nulls. Slots are then filled out of order
      // (1, 0, 9, then 1 again with the same text, then 8, 2, 7, 3, 6, 4, 5), so after the last
      // step all ten are set.
      s.setServerMetadata(null);
      doServerUpdateAndTest(cc, ID, s);
      String[] metadata = new String[10];
      s.setServerMetadata(metadata);
      doServerUpdateAndTest(cc, ID, s);

      // The same array object is passed each time, so each call carries every value set so far.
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

      // Time zone and tracing come last; tracing is switched on and then off.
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
      // ID was upper-cased before the create, so toUpperCase here changes nothing.
      if (doCleanup && created)
        cc.deleteServer(ID.toUpperCase());
    }
    System.out.println("CXMqTcpIpServerTest passed!!!");
  }

  /**
   * Same field-by-field pattern as the CX TCP/IP test, but the server is built on an MQ connection
   * object rather than on an address and port. ID keeps its mixed case for fetches, while the
   * finally block deletes the upper-case form. There is no created flag: the delete is attempted
   * whenever doCleanup is set, even when the create has thrown.
   */
  public static void CXMqServerTest(CCProxy cc) throws Exception {
    System.out.println("CXMqServerTest starting");
    String ID = "CXMqServer "+System.currentTimeMillis();
    // The connection is built outside the try, so an exception from its constructor skips the
    // finally block.
    IBMMqConnection mqConnection = new IBMMqConnection("ccdev.example", 5555, "ibmmqtopic", "ibmsubscriber", "ibmchannel", "ibmqmgr");
    try {
      CXMqServer s = new CXMqServer(ID, mqConnection);
      cc.createServer(s);
      // From here on the local object is the stored copy.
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
      // Runs after an exception as well, and the delete's own exception, if any, replaces the one
      // already in flight.
      if (doCleanup)
        cc.deleteServer(ID.toUpperCase());
    }
    System.out.println("CXMqServerTest passed!!!");
  }

  /**
   * Same pattern over a QuickFile server built on its own MQ connection type. ID is upper-cased
   * right after construction, as in the CX TCP/IP test, so every later fetch uses the upper-case
   * form.
   */
  public static void QuickFileServerTest(CCProxy cc) throws Exception {
    System.out.println("QuickFileServerTest starting");
    String ID = "QuickFile "+System.currentTimeMillis();
    QuickFileMqConnection mqConnection = new QuickFileMqConnection("mqhost.example", "qftest12345", "pw".toCharArray());
    try {
      QuickFileServer s = new QuickFileServer(ID, mqConnection);
      // Upper-casing before the create means the finally block's toUpperCase changes nothing.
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


  /**
   * Same pattern for an MQMFTServer, which takes a list of MQ connections; here the list has one
   * entry.
   */
  public static void MQMFTServerTest(CCProxy cc) throws Exception {
    System.out.println("MQMFTServerTest starting");
    String ID = "MQMFTServer " + System.currentTimeMillis();
    
    IBMMqConnection mqConnection = new IBMMqConnection(
      "mqhost.example", 5555, 
      "ibmmqtopic", "ibmsubscriber", 
      "ibmchannel",
      "ibmqmgr" 
    );
    // The list, not a single connection, goes to the constructor.
    List<IBMMqConnection> mqConnections = new ArrayList<IBMMqConnection>();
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
    System.out.println("MQMFTServerTest passed!!!");
  }
  
  /**
   * Repeats MQMFTServerTest with two connections on different hosts and ports, so the round trip
   * covers a list longer than one.
   */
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

    // mqConnection is reassigned after the first add, so the list keeps the first object and gains
    // a second, separate one.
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
  
  
 
  /**
   * For every user ID and every CONNECT_DIRECT server ID the proxy returns, re-saves the password
   * through its encrypted form and compares the stored object with the local one. Users run first,
   * and an exception on any ID stops everything after it.
   */
  public static void passwordTest(CCProxy cc) throws Exception {
    List<String> ids = cc.getUserIDs();
    // Each helper fetches the object itself, so only IDs are held in the lists.
    for (String id : ids) userPasswordTestHelper(cc, id);
    ids = cc.getServerIDs(Server.ServerType.CONNECT_DIRECT);
    for (String id : ids) serverPasswordTestHelper(cc, id);
  }


  /**
   * Only CDTcpIpServer instances are changed; a server of any other class returned for the ID is
   * left alone.
   */
  public static void serverPasswordTestHelper(CCProxy cc, String id) throws Exception {
    Server o = cc.getServer(id);
    if (o instanceof CDTcpIpServer) {
      CDTcpIpServer cd = (CDTcpIpServer)o;
      String pp = "this is my passphrase and I'll use it if I want to!";
      // The text returned by getEncryptedPassword(pp) is passed to setPassword together with pp,
      // the same passphrase used to produce it.
      String ep = cd.getEncryptedPassword(pp);
      cd.setPassword(ep.toCharArray(), pp);
      cc.updateServer(cd);
      // The value is printed between bars so leading or trailing spaces are visible.
      System.out.println("Server: " + cd.getID() + "  Encrypted password: |" + ep + "|");
      Server o2 = cc.getServer(id);
      isEqual(cd, o2);
    }
  }
  
  
  /**
   * Same steps as the server helper but for a user, with the passphrase "passwor". Every user ID
   * is processed, with no type filter.
   */
  public static void userPasswordTestHelper(CCProxy cc, String id) throws Exception {
    User o = cc.getUser(id);
    String pp = "passwor";
    // getEncryptedPassword and setPassword use the same passphrase pp.
    String ep = o.getEncryptedPassword(pp);
    o.setPassword(ep.toCharArray(), pp);
    cc.updateUser(o);
    System.out.println("User: " + o.getID() + "  Encrypted password: |" + ep + "|");
    User o2 = cc.getUser(id);
    isEqual(o,o2);       
  }
  
  
  /**
   * Round-trips every server of every ServerType: IDs are listed per type and each goes through
   * serverTestHelper. An ID listed under more than one type is processed once per listing.
   */
  public static void serverTest(CCProxy cc) throws Exception {
    for (Server.ServerType type : Server.ServerType.values()) {
      List<String> ids = cc.getServerIDs(type);
      for (String id : ids) serverTestHelper(cc, id);
    }
  }
  
  
  /**
   * Fetches a server, upper-cases the ID on the object, saves it, fetches again by the original ID
   * and compares with isEqual. For "node1" the object is saved as "NODE1" and read back as
   * "node1", so the compare passes only if the service treats both forms as one server and equals
   * agrees after the round trip.
   */
  public static void serverTestHelper(CCProxy cc, String id) throws Exception {
    System.out.println("serverTestHelper() id: " + id);
    Server o1 = cc.getServer(id);
    System.out.println(o1);
    // Only the object's ID changes; every other field is saved as it was fetched.
    o1.setID(id.toUpperCase());
    cc.updateServer(o1);
    Server o2 = cc.getServer(id);
    System.out.println(o2);
    isEqual(o1,o2);
  }



  /**
   * Counts the comparison and calls o1.equals(o2). o1 must be non-null or a NullPointerException
   * is thrown, while a null o2 simply prints the mismatch lines. A mismatch is printed, not
   * thrown, so the caller carries on.
   */
  public static void isEqual(Object o1, Object o2) throws Exception {
    totalEqualsTests++;
    // The result depends entirely on the runtime class's equals method.
    if (o1.equals(o2)) {
      System.out.println("Test worked");
    } else {
      System.out.println("CCAPISampleProgram.isEqual() is returning false!!!");
      System.out.println("o1: " + o1);
      System.out.println("o2: " + o2);
    }
  }

  
/**
 * Walks a B2BServer through many list and scalar changes, saving and comparing after each.
 * Monitored queues, process data, connections, protocols and excluded processes are each handed to
 * the server once and then edited in place, with an update after every edit.
 */
public static void B2BServerTest(CCProxy cc) throws Exception {
  System.out.println("B2BServerTest starting");
  String ID = "B2B " + System.currentTimeMillis();
  boolean created = false;
  try {
    List<B2BConnection> b2bConnections = new ArrayList<B2BConnection>();
    // The connection list holds one entry for now; a second is added later in the test.
    b2bConnections.add(new B2BConnection("b2bhost.example", 1234, 5678));
    B2BServer s = new B2BServer(ID, b2bConnections, "userID", "pw".toCharArray());
    // ID is upper-cased after the object is built, so fetches use the upper-case form.
    ID = ID.toUpperCase();
    cc.createServer(s);
    created = true;
    Server s2 = cc.getServer(ID);
    // The arguments are (fetched, local) here; doEqualsTest calls equals on its second argument,
    // so this evaluates local.equals(fetched).
    doEqualsTest(s2, s);

    List<B2BMonitoredQueueInfo> mqis = new ArrayList<B2BMonitoredQueueInfo>();
    // The queue list goes null, then empty, then gains one entry per update from Q0 to Q9 with
    // thresholds 10 to 19 and the flag true.
    s.setMonitoredQueueInfo(null);
    doServerUpdateAndTest(cc,ID,s);
    s.setMonitoredQueueInfo(mqis);
    doServerUpdateAndTest(cc,ID,s);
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
    
    // Clearing and refilling with the flag false checks that each entry's boolean is saved, not
    // only the number of entries.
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
    
    
    // Process data goes null, empty, one entry, two entries, then empty again.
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
    
    // A second connection is added to the list given to the constructor, then the server is saved
    // and compared.
    b2bConnections.add(new B2BConnection("b2bhost.example", 2345, 6789));
    doServerUpdateAndTest(cc,ID,s);

    // Adapter status monitor rest time takes 5 and then 59.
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
    // setBatchEventQueueDepth accepts null as well as 33, so its parameter is a reference type;
    // null is saved and compared like any other value.
    s.setBatchEventQueueDepth(null);
    doServerUpdateAndTest(cc,ID,s);
    
    // Twelve protocols are added one per update, then the list is cleared, then the setter is
    // given null.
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
    // Empty list and null are sent as two separate states.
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
    // Protocol goes HTTP, HTTPS, then null.
    s.setProtocol(null);
    doServerUpdateAndTest(cc,ID,s);

    s.setExcludedBPs(null);
    doServerUpdateAndTest(cc,ID,s);
    // The exclusion list goes null, empty, one name, two names, empty, then the default set.
    List<String> exclusionList = new ArrayList<String>();
    s.setExcludedBPs(exclusionList);
    doServerUpdateAndTest(cc,ID,s);
    exclusionList.add("xyzzy");
    doServerUpdateAndTest(cc,ID,s);
    exclusionList.add("xyzzy2");
    doServerUpdateAndTest(cc,ID,s);
    exclusionList.clear();
    doServerUpdateAndTest(cc,ID,s);
    // Passes the shared constant itself, not a copy; B2BServerTest2 copies it before adding
    // entries.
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
    // The delete runs only when the create succeeded, and after any exception as well.
    if (doCleanup && created) cc.deleteServer(ID.toUpperCase());
  }
  System.out.println("B2BServerTest passed!!!");
}


    /**
     * Builds a fully configured B2BServer locally and creates it in a single call, with no
     * read-back or compare. All lists are filled before createServer, so the one create carries
     * all of them.
     */
    public static void B2BServerTest2(CCProxy cc) throws Exception 
    {
        System.out.println("B2BServerTest2 starting");
        String ID = "B2B " +  System.currentTimeMillis();
        try {

            List<B2BConnection> b2bConnections = new ArrayList<B2BConnection>();
            b2bConnections.add(new B2BConnection("Host3", 17743, 17702));
            
            B2BServer s = new B2BServer(ID, b2bConnections, 
                    "admin3", "pw".toCharArray());

        	// ID is upper-cased for the record, while the finally block deletes by the lower-case
        	// form.
        	ID = ID.toUpperCase();
            
            // Ten queues Q0 to Q9 with thresholds 100 to 109; only Q9 has the flag false.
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


            // The exclusion list is a copy of DEFAULT_EXCLUDED_BPS, so adding two names here
            // leaves the shared constant unchanged.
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
            
            // The only service call in the try; no created flag guards the delete below.
            cc.createServer(s);
        } finally {
            if (doCleanup) {
                cc.deleteServer(ID.toLowerCase());
            }
        }

        System.out.println("B2BServerTest2 passed!!!");
    }

    
    
    
    /**
     * Creates a B2BServer with scalar settings only and no lists. An exception is printed rather
     * than thrown, and the delete runs only after a successful create.
     */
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
            // Monitor rest time 90000 and connection timeout 600 are much larger than the values
            // used in B2BServerTest.
            s.setMonitorRestTime(90000);
            s.setConnectionTimeout(600);
            
            cc.createServer(s);
            created = true;
        } catch (Exception e) {
            showExceptionMessages(e);
        } finally {
            if (doCleanup && created) {
                cc.deleteServer(ID.toLowerCase());
            }
        }

        System.out.println("B2BServerTest2 passed!!!");
    }

    
    
    /**
     * Creates an FTP SNMP server, compares the stored copy with the local one, then changes the
     * address, ports, source port range, listener settings and time-zone flag one at a time,
     * saving and comparing after each.
     */
    public static void FTPSnmpServerTest(CCProxy cc) throws Exception 
    {
        System.out.println("FTPSnmpServerTest starting");
        String ID = "FTPSnmp " +  System.currentTimeMillis();
        try {
            FTPSnmpServer s = new FTPSnmpServer(ID, "host1.example", 1234, 5678);

        	// Fetches use the lower-case ID and the finally block deletes the upper-case one.
        	ID = ID.toLowerCase();
            
            cc.createServer(s);
            Server s2 = cc.getServer(ID);
            doEqualsTest(s2, s);
            
            s.setApplyMetadataRules(true);
            doServerUpdateAndTest(cc, ID, s);
            s.setServerAddress("host2.example");
            doServerUpdateAndTest(cc, ID, s);
            s.setApiPort(2234);
            doServerUpdateAndTest(cc, ID, s);
            // The source port is a string holding a range, "1024-2024", rather than a single
            // number.
            s.setSourcePort("1024-2024");
            doServerUpdateAndTest(cc, ID, s);
            s.setSnmpListenerAddress("host2.example");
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
            
        } finally {
            if (doCleanup) {
                cc.deleteServer(ID.toUpperCase());
            }
        }

        System.out.println("FTPSnmpServerTest passed!!!");
    }
    
    

    /**
     * Prints the default log key layout, creates the server, then replaces the local object with
     * the stored copy, so from there on s and s2 are the same object. A nine-key layout is then
     * set and each later property change is saved and compared.
     */
    public static void FTPXferLogServerTest(CCProxy cc) throws Exception 
    {
        System.out.println("FTPXferLogServerTest starting");
        String ID = "FTPXferLog " + System.currentTimeMillis();
        try {
	            FTPXferLogServer s = new FTPXferLogServer(
	                    ID, "host1.example", 5555, "host2.example", 1234, "filename");
	        
	        	ID = ID.toLowerCase();
	        	
	        	// Shows the layout the constructor sets before anything is sent.
	        	System.out.println("Log file record layout: " + s.getLogKeys());
	        	
	            cc.createServer(s);
	            Server s2 = cc.getServer(ID);
	            // After this cast s refers to the object returned by getServer.
	            s  = (FTPXferLogServer)s2;
	        	System.out.println(s.getLogKeys());
	            doEqualsTest(s2, s);
	            
	            // The new nine-key list replaces the layout printed above; it is sent together
	            // with applyMetadataRules in the next update.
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
    
    

    /**
     * Same pattern as the transfer log test without a log key layout: create, take the stored
     * copy, then change address, ports, log file and timings one by one.
     */
    public static void FTPW3cLogServerTest(CCProxy cc) throws Exception 
    {
        System.out.println("FTPW3cLogServerTest starting");
        String ID = "FTPW3cLog " + System.currentTimeMillis();
        try {
	            FTPW3cLogServer s = new FTPW3cLogServer(ID, "host1.example", 5555, "host2.example", 1234, "filename");
	        
	            ID = ID.toLowerCase();
	        	
	            cc.createServer(s);
	            Server s2 = cc.getServer(ID);
	            // From here s and s2 refer to the same object.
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
    
    

    /**
     * Same pattern as the transfer log test with eleven log keys, from TIME to C_IP.
     */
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
	            
                
	            // Keys are listed in the order they are added, with TIME first and DATE fourth.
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
    
    

    /**
     * Builds a server and sets a ten-key layout, but sends nothing to the service, so any
     * validation here comes from setLogKeys itself. created stays false, so the finally block
     * deletes nothing.
     */
    public static void FTPIIsLogServerParmValidationTest(CCProxy cc) throws Exception 
    {
        System.out.println("FTPIIsLogServerParmValidationTest starting");
        String ID = "FTPIIsLog " + System.currentTimeMillis();
        boolean created = false;
        try {
	            FTPIIsLogServer s = new FTPIIsLogServer(ID, "host1.example", 5555, "host2.example", 1234, "filename");
	            
	            ID = ID.toLowerCase();
	            
	            // Compared with the eleven-key list in FTPIIsLogServerTest, this one omits C_IP
	            // and moves TIME and DATE to the end.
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
	            

	        } finally {
	            // With no catch in this method, an exception from setLogKeys passes through this
	            // finally and out to the caller.
	            if (doCleanup && created) {
	                cc.deleteServer(ID.toUpperCase());
	            }
	        }

        System.out.println("FTPIIsLogServerParmValidationTest passed!!!");
    }
    
    

    /**
     * Creates a CE z/OS server, compares the stored copy, then changes address, listener,
     * heartbeat, time-zone flag and license warning one at a time. Exceptions are printed, and the
     * delete runs only after a successful create.
     */
    public static void CEZosServerTest(CCProxy cc) throws Exception 
    {
        System.out.println("CEZosServerTest starting");
        String ID = "CEzOS " + System.currentTimeMillis();
        boolean created = false;
        try {
            CEZosServer s = new CEZosServer(ID, "host1.example", 1111);

            // The constructor received the mixed-case ID; every fetch below uses the lower-case
            // form.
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

            // Heartbeat interval 99 and license expiry warning 22 are the only numeric settings
            // changed.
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
     * Counts the comparison and evaluates s.equals(s2) on the second argument; s must be non-null.
     * Most helpers pass the local object first, while B2BServerTest and the FTP and CE tests pass
     * the fetched one first.
     */
    public static void doEqualsTest(CCObject s2, CCObject s) throws Exception 
    {
        totalEqualsTests++;
        if (!s.equals(s2)) {
        }
        // One dot per comparison, printed with print so a series of updates shows as a single line
        // of dots.
        System.out.print(".");
    }

   
    
    
    /**
     * Creates a CE UNIX server and changes address, port, source range, account list, credentials,
     * rest time and license warning one at a time, saving and comparing after each. Exceptions are
     * printed, and the delete runs only after a successful create.
     */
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
            
            // An empty list and then null are sent as separate states.
            s.setAccountList(new ArrayList<String>());
            doServerUpdateAndTest(cc, ID, s);
            s.setAccountList(null);
            doServerUpdateAndTest(cc, ID, s);
            
            
            // Three accounts are set and then replaced by null, so both the filled and the cleared
            // state are round-tripped.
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
     * Same walk over the cause chain as showException, framed by banner lines and with each line
     * prefixed "Message: ". A null message prints as "Message: null", and t must be non-null on
     * entry.
     */
    public static void showExceptionMessages(Throwable t) 
    {
        System.out.println("===================================================================================");
        // getCause returns null at the end of the chain, which stops the loop.
        do {
            String msg = t.getMessage();
            System.out.println("Message: " + msg);
            t = t.getCause();
        } while (t != null);
        System.out.println("===================================================================================");
        
    }

    /**
     * The shared save-and-check step: update s, fetch by ID, compare with s as the first argument.
     * ID must be a form the service resolves; callers pass upper- or lower-case IDs.
     */
    public static void doServerUpdateAndTest(CCProxy cc, String ID, Server s)
            throws Exception {
        // s is the same object the caller keeps changing, so each call sends every change made so
        // far, not only the latest.
        cc.updateServer(s);
        Server s2 = cc.getServer(ID);
        doEqualsTest(s, s2);
    }

    /**
     * Creates an OS/400 server and changes address, library, time-zone flag and license warning
     * one at a time. There is no created flag, so the delete is attempted whenever doCleanup is
     * set.
     */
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
    
    

    /**
     * Creates a user "user<time>", then renames the same object to "USER<time>" and tries to
     * create it again; the second create is expected to fail because the two IDs differ only in
     * case. The exception caught is printed with getLocalizedMessage.
     */
    public static void caseTest(CCProxy cc) throws Exception 
    {
        System.out.println("caseTest starting");

        try {
        	
        	long time = System.currentTimeMillis();
        	User u = new User("user" + time, "superuser");
        	u.setPassword("pw".toCharArray());
        	cc.createUser(u);
        	System.out.println("Just created User with ID: " + u.getID());
        	// Only the ID and description change; role and password stay as they were for the
        	// first create.
        	u.setID("USER" + time);
        	u.setDescription("Just set id to USER from user");
        	System.out.println("About to create User with ID: " + u.getID());
        	// The exception thrown right after createUser is caught by this same catch.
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

	/**
	 * Creates a CD Select server, compares the stored copy, then changes address, listener port,
	 * heartbeat, time-zone flag and license warning one at a time.
	 */
	public static void CDSelectServerTest(CCProxy cc) throws Exception {
		System.out.println("CDSelectServerTest starting");
		String ID = "CDSelect " + System.currentTimeMillis();
		
		try {
			CDSelectServer s = new CDSelectServer(ID, "testhost1.example", 58888);
			ID = ID.toLowerCase();
			
			cc.createServer(s);
			
			Server s2 = cc.getServer(ID);
			
			doEqualsTest(s, s2);
			
			s.setApplyMetadataRules(true);
			doServerUpdateAndTest(cc, ID, s);
			
			s.setServerAddress("devhost.example");
			doServerUpdateAndTest(cc, ID, s);
			
			// Only the listener port is changed, not the listener address.
			s.setSnmpListenerPort(6666);
			doServerUpdateAndTest(cc, ID, s);
			
			s.setHeartBeatInterval(777);
			doServerUpdateAndTest(cc, ID, s);
			
			s.setIgnoreServerProvidedTZ(true);
			doServerUpdateAndTest(cc, ID, s);

			s.setIgnoreServerProvidedTZ(false);
			doServerUpdateAndTest(cc, ID, s);
			
			s.setLicenseExpiryWarning(25);
			doServerUpdateAndTest(cc, ID, s);
			
		}
		finally {
			if (doCleanup) cc.deleteServer(ID.toUpperCase());
		}
		
		System.out.println("CDSelectServerTest passed!!!");
	}
	

	/**
	 * Works on an existing server with a fixed ID: sets the synch object time to "NEVER", saves,
	 * and prints the stored copy with showServer. There is no compare and no cleanup.
	 */
	public static void CDTcpIpServerTest2(CCProxy cc) throws Exception{
		
		CDTcpIpServer s = (CDTcpIpServer) cc.getServer("testhost2.example");
		s.setSynchObjectTime("NEVER");
		cc.updateServer(s);
		Server s2 = cc.getServer("testhost2.example");
		showServer(s2);
	}


	/**
	 * Creates a server with ignoreServerProvidedTZ set and cycles its time zone ID through a long
	 * list of names, saving and comparing after each. Some names recur (UTC, Canada/Saskatchewan,
	 * America/Buenos_Aires), so the same value is also set after different ones.
	 */
	public static void CDTcpIpServerTest3(CCProxy cc) throws Exception{
		System.out.println("CDTcpIpServerTest3 starting");
		String ID = "CDTcpIp " + System.currentTimeMillis();
		
		try {
			CDTcpIpServer s = new CDTcpIpServer(ID, "testhost1.example", 1363, "cduser", "PLACEHOLDER_PASSWORD".toCharArray());
			ID = ID.toLowerCase();
			s.setIgnoreServerProvidedTZ(true);
			cc.createServer(s);
			s = (CDTcpIpServer) cc.getServer(ID);
			
			s.setTimeZoneId("UTC");
			doServerUpdateAndTest(cc, ID, s);
			
			// In the tz database's Etc zones the sign is inverted, so "Etc/GMT+12" is twelve hours
			// behind UTC and "Etc/GMT-13" thirteen hours ahead; the list runs from the far west
			// eastward.
			s.setTimeZoneId("Etc/GMT+12");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Pacific/Midway");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("US/Hawaii");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("US/Alaska");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("US/Pacific");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("US/Arizona");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("US/Mountain");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Mexico_City");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Etc/GMT+6");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Canada/Saskatchewan");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Chicago");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Bogota");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Canada/Saskatchewan");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Rio_Branco");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Canada/Saskatchewan");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Caracas");
			doServerUpdateAndTest(cc, ID, s);
			
			// Short IDs such as "EST", "IST" and "GMT" are mixed in with region names, so the
			// stored string must come back exactly as set whichever form is used.
			s.setTimeZoneId("EST");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("US/East-Indiana");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Santiago");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Boa_Vista");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Fortaleza");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Godthab");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Canada/Atlantic");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Buenos_Aires");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Brazil/East");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Buenos_Aires");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Sao_Paulo");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Canada/Newfoundland");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Etc/GMT+2");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("America/Noronha");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Atlantic/Cape_Verde");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Atlantic/Azores");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("UTC");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Dublin");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("GMT");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Africa/Casablanca");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/London");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Brussels");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Rome");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Amsterdam");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Paris");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Africa/Lagos");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Sarajevo");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Prague");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Warsaw");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Belgrade");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Jerusalem");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Bucharest");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Helsinki");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Athens");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Africa/Harare");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Africa/Cairo");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Africa/Nairobi");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Kuwait");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Baghdad");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Europe/Moscow");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Tehran");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Muscat");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Baku");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Kabul");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Karachi");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Yekaterinburg");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("IST");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Katmandu");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Novosibirsk");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Dhaka");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Rangoon");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Bangkok");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Krasnoyarsk");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Taipei");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Hong_Kong");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Australia/Perth");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Irkutsk");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Singapore");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Yakutsk");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Tokyo");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Seoul");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Australia/Darwin");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Vladivostok");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Australia/Brisbane");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Pacific/Guam");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Australia/Adelaide");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Australia/Hobart");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Asia/Magadan");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Australia/Sydney");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Pacific/Fiji");
			doServerUpdateAndTest(cc, ID, s);
			
			s.setTimeZoneId("Etc/GMT-13");
			doServerUpdateAndTest(cc, ID, s);

			s.setTimeZoneId("Pacific/Auckland");
			doServerUpdateAndTest(cc, ID, s);
		}
		finally {
			if (doCleanup) cc.deleteServer(ID.toUpperCase());
		}
		System.out.println("CDTcpIpServerTest3 passed!!!");
	}
	
	/**
	 * A one-step version of CDTcpIpServerTest3 with a single zone, "Etc/GMT+6".
	 */
	public static void CDTcpIpServerTest4(CCProxy cc) throws Exception{
		System.out.println("CDTcpIpServerTest4 starting");
		String ID = "CDTcpIp " + System.currentTimeMillis();
		
		try {
			CDTcpIpServer s = new CDTcpIpServer(ID, "testhost1.example", 1363, "cduser", "PLACEHOLDER_PASSWORD".toCharArray());
			ID = ID.toLowerCase();
			s.setIgnoreServerProvidedTZ(true);
			cc.createServer(s);
			s = (CDTcpIpServer) cc.getServer(ID);
			
			s.setTimeZoneId("Etc/GMT+6");
			doServerUpdateAndTest(cc, ID, s);
		}
		finally {
			if (doCleanup) cc.deleteServer(ID.toUpperCase());
		}
		System.out.println("CDTcpIpServerTest4 passed!!!");
	}
	
	/**
	 * Creates a server whose password and contact email both contain characters that XML must
	 * escape, '<', '>' and '&'. No finally block is present, so the server stays on the service
	 * after the run.
	 */
	public static void CDTcpIpServerTest5(CCProxy cc) throws Exception{
		System.out.println("CDTcpIpServerTest5 starting");
		String ID = "CDTcpIp " + System.currentTimeMillis();
		
			CDTcpIpServer s = new CDTcpIpServer(ID, "testhost1.example", 1363, "cduser", "<><".toCharArray());
			ID = ID.toLowerCase();
			
			// Slot 0 holds "0" and the other nine slots hold empty strings rather than nulls.
			String[] serverMetadata = new String[] {"0", "", "", "", "", "", "", "", "", ""};
			s.setServerMetadata(serverMetadata);
			
			// The '&' in the address is one of the characters XML requires to be written as an
			// entity.
			s.setContactEmail("test&user@mail.example");
			
			cc.createServer(s);
		
		System.out.println("CDTcpIpServerTest5 passed!!!");
	}

	/**
	 * Deletes an ID that is not expected to exist. If deleteServer throws, the exception
	 * propagates and the pass message is not printed.
	 */
	public static void CDTcpIpServerTest6(CCProxy cc) throws Exception{
		System.out.println("CDTcpIpServerTest6 starting");
		String ID = "CDTcpIp " + System.currentTimeMillis();
		
		cc.deleteServer("NO SUCH SERVER");
		
		System.out.println("CDTcpIpServerTest6 passed!!!");
	}

	/**
	 * Sets the password to null after construction and tries to create. A rejection is printed,
	 * and created guards the delete.
	 */
	public static void CDTcpIpServerParmValidationTest(CCProxy cc) throws Exception{
		System.out.println("CDTcpIpServerParmValidationTest starting");
		String ID = "CDTcpIp " + System.currentTimeMillis();
		boolean created = false;
		
		try {
			CDTcpIpServer s = new CDTcpIpServer(ID, "testhost1.example", 1363, "cduser", "PLACEHOLDER_PASSWORD".toCharArray());
			ID = ID.toLowerCase();
			// The constructor received a password, so only the setter supplies the null.
			s.setPassword(null);
			
			cc.createServer(s);
			created = true;
		}
		catch (Exception e) {
			showExceptionMessages(e);
		}
		finally {
			if (doCleanup && created) cc.deleteServer(ID.toUpperCase());
		}
		
		System.out.println("CDTcpIpServerParmValidationTest passed!!!");
	}

	/**
	 * One list object holding "ok one" serves as both the server list and the nested group list,
	 * so the group names a server and a group with the same name.
	 */
	public static void ServerGroupParmValidationTest(CCProxy cc) throws Exception{
		System.out.println("ServerGroupParmValidationTest starting");
		String ID = "Sg " + System.currentTimeMillis();
		boolean created = false;
		
		try {
			ServerGroup sg = new ServerGroup(ID);
			ID = ID.toLowerCase();
			
			List<String> names = new ArrayList<String>();
			names.add("ok one");
			// Both setters receive the same list instance.
			sg.setServersList(names);
			sg.setServerGroupsList(names);
			cc.createServerGroup(sg);
			created = true;
		}
		catch (Exception e) {
			showExceptionMessages(e);
		}
		finally {
			if (doCleanup && created) cc.deleteServerGroup(ID.toUpperCase());
		}
		
		System.out.println("ServerGroupParmValidationTest passed!!!");
	}

	/**
	 * Builds a B2BServer with adapter status monitor rest time 61, just above the 59 used in
	 * B2BServerTest, and a password containing '<' and '>'. It prints the object, then passes its
	 * toString text to Server.getInstance; the service is never called.
	 */
	public static void B2BServerParmValidationTest(CCProxy cc) throws Exception{
		System.out.println("B2BServerParmValidationTest starting");
		String ID = "B2b " + System.currentTimeMillis();
		boolean created = false;
		
		try {
			List<B2BConnection> b2bConnections = new ArrayList<B2BConnection>();
			b2bConnections.add(new B2BConnection("testhost1.example", 1234, 5678));
			B2BServer s = new B2BServer(ID, 
					b2bConnections, 
					"userID", "pw<>".toCharArray());
			ID = ID.toLowerCase();
			// The getter's value is printed next, showing what the setter kept.
			s.setAdapterStatusMonitorRestTime(61);
			
			System.out.println(s);
			System.out.println("Adapter status monitor rest time: " + s.getAdapterStatusMonitorRestTime());
			// The result of getInstance is discarded; only an exception from it would show.
			Server.getInstance(s.toString());
		}
		catch (Exception e) {
			showExceptionMessages(e);
		}
		finally {
			if (doCleanup && created) cc.deleteServer(ID.toUpperCase());
		}
		
		System.out.println("B2BServerParmValidationTest passed!!!");
	}

	/**
	 * Plain create of an FTP SNMP server, with exceptions printed and the delete guarded by
	 * created.
	 */
	public static void FtpSnmpServerParmValidationTest(CCProxy cc) throws Exception{
		System.out.println("FtpSnmpServerParmValidationTest starting");
		String ID = "FTPSnmp " + System.currentTimeMillis();
		boolean created = false;
		
		try {
			FTPSnmpServer s = new FTPSnmpServer(ID, "testhost1.example", 1234, 5678);
			ID = ID.toLowerCase();
			
			cc.createServer(s);
			created = true;
		}
		catch (Exception e) {
			showExceptionMessages(e);
		}
		finally {
			if (doCleanup && created) cc.deleteServer(ID.toUpperCase());
		}
		
		System.out.println("FtpSnmpServerParmValidationTest passed!!!");
	}

	/**
	 * Sets an eight-key layout, the nine keys of FTPXferLogServerTest without ACCESS_MODE, on a
	 * local object only.
	 */
	public static void FtpXferLogServerParmValidationTest(CCProxy cc) throws Exception{
		System.out.println("FtpXferLogServerParmValidationTest starting");
		String ID = "FTPLog " + System.currentTimeMillis();
		boolean created = false;
		
		try {
			FTPXferLogServer s = new FTPXferLogServer (ID, 
					"testhost1.example", 5555, "devhost.example", 1234, "filename");
			ID = ID.toLowerCase();
			
			// No createServer call follows, so created stays false and nothing is deleted.
			List<FTPXferLogServer.LogKeys> logKeys = new ArrayList<FTPXferLogServer.LogKeys>();
            logKeys.add(FTPXferLogServer.LogKeys.CURRENT_TIME);
            logKeys.add(FTPXferLogServer.LogKeys.TRANSFER_TIME);
            logKeys.add(FTPXferLogServer.LogKeys.FILE_SIZE);
            logKeys.add(FTPXferLogServer.LogKeys.SERVICE_NAME);
            logKeys.add(FTPXferLogServer.LogKeys.FILE_NAME);
            logKeys.add(FTPXferLogServer.LogKeys.DIRECTION);
            logKeys.add(FTPXferLogServer.LogKeys.USER_NAME);
            logKeys.add(FTPXferLogServer.LogKeys.COMPLETION_STATUS);
            
            s.setLogKeys(logKeys);
		}
		catch (Exception e) {
			showExceptionMessages(e);
		}
		finally {
			if (doCleanup && created) cc.deleteServer(ID.toUpperCase());
		}
		
		System.out.println("FtpXferLogServerParmValidationTest passed!!!");
	}


	/**
	 * Sets passwords of 63, 64 and 65 characters in turn on the MQ connection, so setPassword is
	 * driven across the 64-character mark. The server is never created.
	 */
	public static void CxMqServerParmValidationTest(CCProxy cc) throws Exception{
		System.out.println("CxMqServerParmValidationTest starting");
		String ID = "CxMq " + System.currentTimeMillis();
		boolean created = false;
		
		IBMMqConnection mqConnection = 
			new IBMMqConnection("devhost.example", 5555, "ibmmqtopic",
				"ibmsubscriber", "ibmchannel", "ibmqmgr");
			
			try {
				CXMqServer s = new CXMqServer(ID, mqConnection);
				ID = ID.toLowerCase();
				
				// The three strings grow by one digit each: 60 digits in six groups of ten plus
				// "123", then "1234", then "12345".
				mqConnection.setPassword("123456789012345678901234567890123456789012345678901234567890123".toCharArray());
				mqConnection.setPassword("1234567890123456789012345678901234567890123456789012345678901234".toCharArray());
				mqConnection.setPassword("12345678901234567890123456789012345678901234567890123456789012345".toCharArray());
			}
			catch (Exception e) {
				showExceptionMessages(e);
			}
			finally {
				if (doCleanup && created) cc.deleteServer(ID.toUpperCase());
			}
		
		System.out.println("CxMqServerParmValidationTest passed!!!");
	}

	/**
	 * Plain create of an OS/400 server with exceptions printed; delete only after a successful
	 * create.
	 */
	public static void CD400ServerParmValidationTest(CCProxy cc) throws Exception{
		System.out.println("CD400ServerParmValidationTest starting");
		String ID = "Cd400 " + System.currentTimeMillis();
		boolean created = false;
		
		try {
			CD400Server s = new CD400Server(ID, "testhost1.example", "libname", "uid", "pw".toCharArray());
			ID = ID.toLowerCase();
			
			cc.createServer(s);
			created = true;
		}
		catch (Exception e) {
			showExceptionMessages(e);
		}
		finally {
			if (doCleanup && created) cc.deleteServer(ID.toUpperCase());
		}
		
		System.out.println("CD400ServerParmValidationTest passed!!!");
	}
	

	/**
	 * Plain create of a CE z/OS server on port 2000 with exceptions printed; delete only after a
	 * successful create.
	 */
	public static void CEzosServerParmValidationTest(CCProxy cc) throws Exception{
		System.out.println("CEzosServerParmValidationTest starting");
		String ID = "CEzos " + System.currentTimeMillis();
		boolean created = false;
		
		try {
			CEZosServer s = new CEZosServer(ID, "testhost1.example", 2000);
			ID = ID.toLowerCase();
			
			cc.createServer(s);
			created = true;
		}
		catch (Exception e) {
			showExceptionMessages(e);
		}
		finally {
			if (doCleanup && created) cc.deleteServer(ID.toUpperCase());
		}
		
		System.out.println("CEzosServerParmValidationTest passed!!!");
	}

    /**
     * Plain create of a CE UNIX server with exceptions printed; delete only after a successful
     * create.
     */
    public static void CEUnixServerParmValidationTest(CCProxy cc) throws Exception {
        System.out.println("CEUnixServerParmValidationTest starting");
        String ID = "CEUnix "+System.currentTimeMillis();
        boolean created = false;
        try {
            CEUnixServer s = new CEUnixServer(ID,"testhost2010.example",1234,"uid","pw".toCharArray());
            ID = ID.toLowerCase();
            List<CDMonitoredQueueInfo> mql = new ArrayList<CDMonitoredQueueInfo>();
            cc.createServer(s);
            created=true;
        } catch(Exception e) {
            showExceptionMessages(e);
        } finally {
            if(doCleanup && created) cc.deleteServer(ID.toUpperCase());
        }
        System.out.println("CEUnixServerParmValidationTest passed!!!");
    }


    /**
     * Plain create of a CD Select server; its ID contains two spaces, one inside "CD Select" and
     * one before the time.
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
     * Plain create of a QuickFile server with exceptions printed; delete only after a successful
     * create.
     */
    public static void QuickFileServerParmValidationTest(CCProxy cc) throws Exception {
        System.out.println("QuickFileServerParmValidationTest starting");
        String ID = "QuickFile "+System.currentTimeMillis();
        boolean created = false;
        QuickFileMqConnection mqConnection = new QuickFileMqConnection("mqhost10.example","queuetest12345","pw".toCharArray());
        try {
            QuickFileServer s = new QuickFileServer(ID,mqConnection);
            ID = ID.toLowerCase();
            // The connection passed here is the same object the constructor received.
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
     * The longest single-server run: creates a CDTcpIpServer, takes the stored copy, then changes
     * nearly every settable field in turn, saving and comparing after each. There is no catch, so
     * the first exception ends the test after the finally block's delete.
     */
    public static void CDTcpIpServerTest(CCProxy cc ) throws Exception {
        System.out.println("CDTcpIpServerTest starting");
        String ID = "CDTcpIp "+System.currentTimeMillis();
        try {
            CDTcpIpServer s = new CDTcpIpServer(ID,"testhost2010.example",1363,"cduser","PASSWORD_PLACEHOLDER".toCharArray());
            ID = ID.toLowerCase();
            cc.createServer(s);
            s = (CDTcpIpServer) cc.getServer(ID);
            s.setApplyMetadataRules(true);
            doServerUpdateAndTest(cc,ID,s);
            // Certificate expiry goes null and then 4; showServer prints a null expiry as
            // "SYSTEM".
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
            s.setMonitoredQueueInfo(null);
            doServerUpdateAndTest(cc,ID,s);
            // The queue list goes null, then empty, then gains entries one update at a time.
            List<CDMonitoredQueueInfo> mqiList = new ArrayList<CDMonitoredQueueInfo>();
            s.setMonitoredQueueInfo(mqiList);
            doServerUpdateAndTest(cc,ID,s);
            CDMonitoredQueueInfo mqi1 = new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.WAIT,4,true);
            mqiList.add(mqi1);
            doServerUpdateAndTest(cc,ID,s);
            mqiList.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD,3,true));
            doServerUpdateAndTest(cc,ID,s);
            mqiList.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.TIMER,2,true));
            doServerUpdateAndTest(cc,ID,s);
            // WAIT appears twice with different thresholds, so the round trip has to keep both
            // entries rather than merge them by queue.
            mqiList.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.WAIT,1,true));
            doServerUpdateAndTest(cc,ID,s);
            mqiList.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.EXEC,4,true));
            doServerUpdateAndTest(cc,ID,s);
            mqiList.clear();
            doServerUpdateAndTest(cc,ID,s);
            // After clearing, entries come back with the flag false and new thresholds, WAIT then
            // EXEC, TIMER, HOLD.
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
            // Protocol goes SSL, TCPIP, then TLS.
            s.setProtocol(CDTcpIpServer.Protocol.SSL);
            doServerUpdateAndTest(cc,ID,s);
            s.setProtocol(CDTcpIpServer.Protocol.TCPIP);
            doServerUpdateAndTest(cc,ID,s);
            s.setProtocol(CDTcpIpServer.Protocol.TLS);
            doServerUpdateAndTest(cc,ID,s);
            s.setServerMetadata(null);
            doServerUpdateAndTest(cc,ID,s);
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
            // Source port goes null, then the empty string, then a range, so null and "" are sent
            // as separate states.
            s.setSourcePort(null);
            doServerUpdateAndTest(cc,ID,s);
            System.out.println("setting source port to empty string");
            s.setSourcePort("");
            doServerUpdateAndTest(cc,ID,s);
            System.out.println("setting source port to range");
            s.setSourcePort("1025-2025");
            doServerUpdateAndTest(cc,ID,s);
            System.out.println("setting synchobject time to time");
            // Synch object time takes a clock time, null, "NEVER" and "SYSTEM" in turn.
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
            // Version count goes null, 7, then 76.
            s.setVersionCount(null);
            doServerUpdateAndTest(cc,ID,s);
            s.setVersionCount(7);
            doServerUpdateAndTest(cc,ID,s);
            s.setVersionCount(76);
            doServerUpdateAndTest(cc,ID,s);
        } finally {
            if(doCleanup) cc.deleteServer(ID.toUpperCase());
        }
        System.out.println("CDTcpIpServerTest passed!!!");
    }

    /**
     * Round-trips every user through userTestHelper; an exception on any ID stops the loop.
     */
    public static void userTest(CCProxy cc) throws Exception {
        System.out.println("userTest starting...");
        List<String> ids = cc.getUserIDs();
        for(String id : ids) userTestHelper(cc,id);
    }

    /**
     * Fetches user "dummy", changes only the case of its ID to "DUmmy" and saves, printing the
     * user before and after the change. There is no compare.
     */
    public static void userTest3(CCProxy cc) throws Exception {
        System.out.println("userTest3 starting...");
        User u = cc.getUser("dummy");
        showUser(u);
        // Only the case differs from the fetched ID.
        u.setID("DUmmy");
        showUser(u);
        cc.updateUser(u);
        System.out.println("userTest3 complete!");
    }

    /**
     * Creates a user with role "superuser", then changes one field at a time with a save and
     * compare after each. The delete is guarded by createdUser.
     */
    public static void userTest2(CCProxy cc) throws Exception {
        System.out.println("userTest2 starting...");
        String ID = "xyzzy"+System.currentTimeMillis();
        boolean createdUser = false;
        try {
            User u = new User(ID,"superuser");
            // Fetches and updates use the lower-case ID; the delete uses the upper-case one.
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
            // The password is cleared before external authentication is switched on, and set again
            // before it is switched off, so the flag and the password change together in each
            // saved state.
            u.setPassword(null);
            u.setExternalAuth(true);
            doUserUpdateAndTest(cc,ID,u);
            u.setExternalAuth(false);
            u.setPassword("pw".toCharArray());
            doUserUpdateAndTest(cc,ID,u);
            // The role changes last, from "superuser" to "user".
            u.setRoleID("user");
            doUserUpdateAndTest(cc,ID,u);
        } finally {
            if(doCleanup && createdUser) cc.deleteUser(ID.toUpperCase());
        }
        System.out.println("userTest2 passed!!!!");
    }

    /**
     * Same save, fetch and compare steps as doServerUpdateAndTest, for users.
     */
    public static void doUserUpdateAndTest(CCProxy cc, String ID,User u) throws Exception {
        cc.updateUser(u);
        User u2 = cc.getUser(ID);
        doEqualsTest(u,u2);
    }

    /**
     * Fetches a user by its listed ID, saves it unchanged, fetches again by the upper-cased ID and
     * compares with isEqual.
     */
    public static void userTestHelper(CCProxy cc,String id) throws Exception {
        User u1 = cc.getUser(id);
        // The first fetch used the ID as listed; only the re-read uses the upper-case form.
        id = id.toUpperCase();
        System.out.println(u1);
        cc.updateUser(u1);
        User u2 = cc.getUser(id);
        System.out.println(u2);
        isEqual(u1,u2);
    }

    /**
     * Round-trips every DVG through dvgTestHelper.
     */
    public static void dvgTest(CCProxy cc) throws Exception {
        System.out.println("dvgTest starting...");
        List<String> ids = cc.getDvgIDs();
        for(String id : ids) dvgTestHelper(cc,id);
    }

    /**
     * Grows one criterion step by step, saving and comparing after every change: one SERVER_TYPE
     * test at creation and eight more, then one string test for each of 20 DvgStringKey constants,
     * then server groups and servers lists through null, empty, one entry, empty and two entries.
     * c1 is edited in place after it has been put in the array handed to the Dvg.
     */
    public static void dvgTest2(CCProxy cc) throws Exception {
        System.out.println("dvgTest2 starting...");
        String ID = "xyzzy"+System.currentTimeMillis();
        try {
            DvgCriteria[] criteria = new DvgCriteria[1];
            DvgCriteria c1 = new DvgCriteria("C1");
            // getServerType() supplies the int value stored for the CONNECT_DIRECT type.
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.EQUALS, Server.ServerType.CONNECT_DIRECT.getServerType());
            criteria[0]=c1;
            Dvg d = new Dvg(ID,criteria);
            cc.createDvg(d);
            Dvg d2 = cc.getDvg(ID);
            doEqualsTest(d, d2);
            d.setDescription("desc");
            doDvgUpdateAndTest(cc,ID,d);
            // Each added test goes on the same criterion, so the saved criterion grows by one
            // condition per update.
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
            // String tests use MATCHES for most keys; CONTAINS, DOES_NOT_MATCH, REG_EX and
            // WILD_CARD each appear once near the start.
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
            // The server group list goes null, empty, "nevergroup", empty, then "nevergroup" plus
            // "Up".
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

            // The server list follows the same null, empty, one entry, empty, two entries
            // sequence.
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
            // Deleted with the ID exactly as built, which is already lower-case.
            if(doCleanup) cc.deleteDvg(ID);
        }
        System.out.println("dvgTest2 passed!!!!");
    }
    
    /**
     * Adds REG_EX and WILD_CARD int tests to a criterion after the Dvg is built, then creates it;
     * there is no read-back or compare.
     */
    public static void dvgTest3(CCProxy cc) throws Exception
    {
    	System.out.println("dvgTest3 starting...");
    	
    	String ID = "Xyzzy" + System.currentTimeMillis();
    	
    	try
    	{
    		DvgCriteria[] criteria = new DvgCriteria[1];
    		
    		DvgCriteria c1 = new DvgCriteria("C1");
    		c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.EQUALS, Server.ServerType.CONNECT_DIRECT.getServerType());
    		
    		criteria[0] = c1;
    		
    		Dvg d = new Dvg(ID, criteria);
    		
    		// ID is lower-cased after the Dvg took the mixed-case form; the delete upper-cases it.
    		ID = ID.toLowerCase();
    		
    		// The two extra tests are added after the criterion was placed in the Dvg's array.
    		c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.REG_EX, 2);
    		c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.WILD_CARD, 3);
    		
    		cc.createDvg(d);
    	}
    	finally
    	{
    		if (doCleanup) cc.deleteDvg(ID.toUpperCase());
    	}
    	
    	System.out.println("dvgTest3 passed!!!!");
    }
    
    
    /**
     * Creates a DVG whose single criterion is named with the DVG's own mixed-case ID, while the
     * DVG uses the lower-case form. Exceptions are printed, and the delete runs only after a
     * successful create.
     */
    public static void DvgParmValidationTest(CCProxy cc) throws Exception
    {
    	System.out.println("DvgParmValidationTest starting");
    	
    	boolean created = false;
    	
    	String ID = "xYzzy" + System.currentTimeMillis();
    	
    	try 
    	{
    		DvgCriteria[] criteria = new DvgCriteria[1];
    		
    		// The criterion takes the ID before it is lower-cased.
    		DvgCriteria c1 = new DvgCriteria(ID);
    		ID = ID.toLowerCase();
    		c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.EQUALS, Server.ServerType.CONNECT_DIRECT.getServerType());
    		
    		List<String> names = new ArrayList<String>();
    		names.add(ID);
    		
    		
    		criteria[0] = c1;
    		
    		Dvg d = new Dvg(ID, criteria);
    		
    		cc.createDvg(d);
    		created = true;
    	}
    	catch (Exception e)
    	{
    		showExceptionMessages(e);
    	}
    	finally
    	{
    		if (doCleanup && created) cc.deleteDvg(ID.toUpperCase());
    	}
    	
    	System.out.println("DvgParmValidationTest passed!!!");
    }
    
    /**
     * Creates a role with an empty DVG list; exceptions are printed, and the delete runs only
     * after a successful create.
     */
    public static void RoleParmValidationTest(CCProxy cc) throws Exception
    {
    	System.out.println("RoleParmValidationTest starting");
    	
    	boolean created = false;
    	String ID = "Role " +System.currentTimeMillis();
    	
    	try 
    	{
    		Role r = new Role(ID);
    		ID = ID.toLowerCase();
    		
    		List<String> dvgs = new ArrayList<String>();
    	
    		// An empty list, not null, is sent.
    		r.setDVGs(dvgs);
    		cc.createRole(r);
    		created = true;

    	}
    	catch (Exception e)
    	{
    		showExceptionMessages(e);
    	}
    	finally
    	{
    		if (doCleanup && created) cc.deleteRole(ID.toUpperCase());
    	}
    	
    	System.out.println("RoleParmValidationTest passed!!!");
    }
    
    /**
     * Builds a user locally with an overlong client address; no service call is made, so created
     * stays false and nothing is deleted.
     */
    public static void UserParmValidationTest(CCProxy cc) throws Exception
    {
    	System.out.println("UserParmValidationTest starting");
    	
    	boolean created = false;
    	String ID = "User " + System.currentTimeMillis();
    	
    	try 
    	{
    		User u = new User(ID, "superuser");
    		ID = ID.toLowerCase();
    		
    		// deliberately overlong, invalid value to exercise parameter validation
    		u.setClientIpAddress("lkajdf;lkjasd;flkja;lkfj;aldjf;lkjadsf;lkajdsf;lkjasd;flkjas;dflkja;sdlkfj;aldkfj;afj;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf");
    		// If the address setter throws, the password setter is not reached and the catch
    		// prints the cause chain.
    		u.setPassword("pw".toCharArray());
    	}
    	catch (Exception e)
    	{
    		showExceptionMessages(e);
    	}
    	finally
    	{
    		if (doCleanup && created) cc.deleteUser(ID.toUpperCase());
    	}
    	
    	System.out.println("UserParmValidationTest passed!!!");
    }
    
    /**
     * Re-reads with the lower-cased ID whatever case the caller passes, so "XyZ1" and "xyz1" both
     * fetch "xyz1".
     */
    public static void doDvgUpdateAndTest(CCProxy cc, String ID, Dvg d) throws Exception
    {
        cc.updateDvg(d);
        // The lower-case read is the only form used for DVG re-reads here.
        Dvg d2 = cc.getDvg(ID.toLowerCase());
        doEqualsTest(d, d2);
    }
    
    /**
     * Sets the DVG's own ID to upper case, saves, then reads by the original ID and compares with
     * isEqual; the compare passes only if both forms name the same DVG.
     */
    public static void dvgTestHelper(CCProxy cc, String id) throws Exception
    {
        Dvg d1 = cc.getDvg(id);
        System.out.println(d1);
        // Only the ID's case changes before the save.
        d1.setID(id.toUpperCase());
        cc.updateDvg(d1);
        Dvg d2 = cc.getDvg(id);
        System.out.println(d2);
        isEqual(d1, d2);
    }

    
    /**
     * Round-trips every role through roleTestHelper.
     */
    public static void roleTest(CCProxy cc) throws Exception
    {
        System.out.println("roleTest starting...");
        List<String> ids = cc.getRoleIDs();
        for (String id : ids)
        {
            roleTestHelper(cc, id);
        }
    }
    
    /**
     * Creates a role and steps each permission through its values, saving and comparing after
     * each. Most use NONE, VIEW_ONLY and MANAGE; templates have two values, workspace four,
     * console refresh three and web access two.
     */
    public static void roleTest2(CCProxy cc) throws Exception
    {
    	System.out.println("roleTest2 starting...");
        
        String roleID = "New" + System.currentTimeMillis();
        try
        {
            Role r = new Role(roleID);
            // The role was built with the mixed-case ID; fetches here use lower case and
            // doRoleUpdateAndTest re-reads in upper case.
            roleID = roleID.toLowerCase();
            cc.createRole(r);
            
            Role r2 = cc.getRole(roleID);
            
            doEqualsTest(r, r2);
            
			// The server group list goes null, empty, "nevergroup", then empty again.
			List<String> serverGroupsList = null;
			r.setServerGroupsList(serverGroupsList);
			doRoleUpdateAndTest(cc, roleID, r);
			
			serverGroupsList = new ArrayList<String>();
			r.setServerGroupsList(serverGroupsList);
			doRoleUpdateAndTest(cc, roleID, r);

			serverGroupsList.add("nevergroup");
			r.setServerGroupsList(serverGroupsList);
			doRoleUpdateAndTest(cc, roleID, r);

			serverGroupsList.clear();
			r.setServerGroupsList(serverGroupsList);
			doRoleUpdateAndTest(cc, roleID, r);
		
			// The DVG list follows the same null, empty, one entry, empty sequence with "TestDVG".
			List<String> DvgList = null;
            r.setDVGs(DvgList);
            doRoleUpdateAndTest(cc, roleID, r);
          
            DvgList = new ArrayList<String>();
            r.setDVGs(DvgList);
            doRoleUpdateAndTest(cc, roleID, r);

            DvgList.add("TestDVG");
            r.setDVGs(DvgList);
            doRoleUpdateAndTest(cc, roleID, r);
			
            DvgList.clear();
            r.setDVGs(DvgList);
            doRoleUpdateAndTest(cc, roleID, r);
     
            
            // Each permission ends on MANAGE before the next permission starts.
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
            
            
            // Rules and schedules are cycled a second time with the same three values.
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
            
        
            // Web access takes its two values, AUTO_LOGIN then PROMPT.
            r.setwebAccess(Role.PromptAutoLoginPermission.AUTO_LOGIN);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setwebAccess(Role.PromptAutoLoginPermission.PROMPT);
            doRoleUpdateAndTest(cc, roleID, r);
        
            
            // Console refresh ends on USE_SYSTEM_SETTING.
            r.setConsoleAutoRefresh(Role.ManualSystemSettingManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setConsoleAutoRefresh(Role.ManualSystemSettingManagePermission.NONE_MANUAL);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setConsoleAutoRefresh(Role.ManualSystemSettingManagePermission.USE_SYSTEM_SETTING);
            doRoleUpdateAndTest(cc, roleID, r);
    
 
            // Templates use a type with no NONE value, so only VIEW_ONLY and MANAGE are set.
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
          
            
            // Workspace permission steps through NONE, PERSONAL, GROUP and ADMINISTER.
            r.setWorkspacePermission(Role.WorkspacePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setWorkspacePermission(Role.WorkspacePermission.PERSONAL);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setWorkspacePermission(Role.WorkspacePermission.GROUP);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setWorkspacePermission(Role.WorkspacePermission.ADMINISTER);
            doRoleUpdateAndTest(cc, roleID, r);
        }
        finally
        {
            // The delete uses the upper-case form of the lower-cased ID.
            if (doCleanup) cc.deleteRole(roleID.toUpperCase());
        }
        System.out.println("roleTest2 passed!!!!");
    }
    
    /**
     * Same save, fetch and compare steps as doServerUpdateAndTest, re-reading the role by its
     * upper-cased ID.
     */
    public static void doRoleUpdateAndTest(CCProxy cc, String roleID, Role r) throws Exception
    {
        cc.updateRole(r);
        Role r2 = cc.getRole(roleID.toUpperCase());
        doEqualsTest(r, r2);
    }
    
    /**
     * Fetches a role by its listed ID, saves it unchanged, fetches again by the upper-cased ID and
     * compares with isEqual.
     */
    public static void roleTestHelper(CCProxy cc, String id) throws Exception
    {
        Role r1 = cc.getRole(id);
        id = id.toUpperCase();
        System.out.println(r1);
        cc.updateRole(r1);
        Role r2 = cc.getRole(id);
        System.out.println(r2);
        isEqual(r1, r2);
    }
    
    /**
     * Round-trips every server group through serverGroupTestHelper.
     */
    public static void serverGroupTest(CCProxy cc) throws Exception
    {
        System.out.println("serverGroupTest starting...");
        List<String> ids = cc.getServerGroupIDs();
        for (String id : ids)
        {
            serverGroupTestHelper(cc, id);
        }    
    }
    
	/**
	 * Creates an empty server group and changes its description, nested group list and server list
	 * one at a time, saving and comparing after each.
	 */
	public static void serverGroupTest2(CCProxy cc) throws Exception
    {
        System.out.println("serverGroupTest2 starting...");
        
        String ID = "Test " + System.currentTimeMillis();
        try
        {
            ServerGroup sg = new ServerGroup(ID);
            ID = ID.toLowerCase();
            cc.createServerGroup(sg);
            
            ServerGroup sg2 = cc.getServerGroup(ID);
            doEqualsTest(sg, sg2);
            
            sg.setDescription("desc");
            doServerGroupUpdateAndTest(cc, ID, sg);

            // The nested group list goes null, empty, "nevergroup", then empty.
            sg.setServerGroupsList(null);
            doServerGroupUpdateAndTest(cc, ID, sg);

            List<String> sgList = new ArrayList<String>();
            sg.setServerGroupsList(sgList);
            doServerGroupUpdateAndTest(cc, ID, sg);

            sgList.add("nevergroup");
            sg.setServerGroupsList(sgList);
            doServerGroupUpdateAndTest(cc, ID, sg);
            
            sgList.clear();
            sg.setServerGroupsList(sgList);
            doServerGroupUpdateAndTest(cc, ID, sg);
            
            // The server list follows the same sequence with "testserver1".
            sg.setServersList(null);
            doServerGroupUpdateAndTest(cc, ID, sg);

            List<String> sList = new ArrayList<String>();
            sg.setServersList(sList);
            doServerGroupUpdateAndTest(cc, ID, sg);
            
            sList.add("testserver1");
            sg.setServersList(sList);
            doServerGroupUpdateAndTest(cc, ID, sg);
            
            sList.clear();
            sg.setServersList(sList);
            doServerGroupUpdateAndTest(cc, ID, sg);
        }
        finally
        {
            if (doCleanup)cc.deleteServerGroup(ID.toUpperCase());
        }
        System.out.println("serverGroupTest2 passed!!!!!!!!!!!");
    }

	/**
	 * Creates a group listing three server IDs that this method does not create, then deletes the
	 * group when doCleanup is set; there is no compare.
	 */
	public static  void serverGroupTest3(CCProxy cc) throws Exception
	{
		System.out.println("serverGroupTest3 starting...");
		String ID = "Test "+System.currentTimeMillis();
		try
		{
			ServerGroup sg = new ServerGroup(ID);
			ID = ID.toLowerCase();
			// The group keeps the mixed-case ID and the delete uses upper case.
			List<String>serversList = new ArrayList<String>();
			serversList.add("server2k45");
			serversList.add("adhoc");
			serversList.add("cx z");
			sg.setServersList(serversList);
			cc.createServerGroup(sg);
		}
		finally
		{
			if (doCleanup)
				cc.deleteServerGroup(ID.toUpperCase());
		}
		System.out.println("serverGroupTest3 passed!!!!!!!!!!!");
	}
	/**
	 * Deletes a group by a fixed ID; an exception propagates and skips the pass message.
	 */
	public static  void serverGroupTest4(CCProxy cc) throws Exception
	{
		System.out.println("serverGroupTest4 starting...");
		String ID = "Test "+System.currentTimeMillis();

		// The ID is used exactly as written, with no case change.
		cc.deleteServerGroup("CD zOs");
		System.out.println("serverGroupTest4 passed!!!!!!!!!!!");
	}
    /**
     * Same save, fetch and compare steps as doServerUpdateAndTest, re-reading the group by its
     * upper-cased ID.
     */
    public static void doServerGroupUpdateAndTest(CCProxy cc, String ID, ServerGroup sg) throws Exception
    {
            cc.updateServerGroup(sg);
            ServerGroup sg2 = cc.getServerGroup(ID.toUpperCase());
            doEqualsTest(sg, sg2);
    }
    /**
     * Fetches a group by its listed ID, saves it unchanged, fetches again by the upper-cased ID
     * and compares with isEqual, printing both copies and a line before and after the update.
     */
    public static void serverGroupTestHelper(CCProxy cc, String id) throws Exception
    {
            ServerGroup sg1 = cc.getServerGroup(id);
    		// The first fetch used the listed form; only the re-read uses upper case.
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
	 * Builds a rule matching one message ID, marks it built-in, ties it to DVG "dvgb", prints it
	 * and creates it. There is no read-back or cleanup.
	 */
	public static void createRuleTest( CCProxyTest cc ) throws Exception
	{
		RuleCriteria criterion = new RuleCriteria();

		criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, "CCTR034E");

		Rule r = new Rule("testit w dvg b", criterion, "alert0");
		// The built-in flag is set locally before the create.
		r.setBuiltIn(true);

		r.setDvg("dvgb");

		System.out.println(r.toString());
		cc.createRule(r);

	}
	/**
	 * Creates one rule with a BYTES_READ less-than-or-equal test against 5.
	 */
	public static void createLTERule( CCProxyTest cc ) throws Exception
	{
		RuleCriteria criterion = new RuleCriteria();
		criterion.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.LESS_THAN_OR_EQUAL, 5);

		// The ID suffix is the current time in milliseconds from Date.getTime(), the same value
		// System.currentTimeMillis() gives.
		Rule r = new Rule("TestRule "+new java.util.Date().getTime(), criterion, "alert3");

		cc.createRule(r);
	}
	/**
	 * Creates one rule with a BYTES_READ greater-than-or-equal test against 5.
	 */
	public static void createGTERule( CCProxyTest cc ) throws Exception
	{
		RuleCriteria criterion = new RuleCriteria();

		criterion.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.GREATER_THAN_OR_EQUAL, 5);

		Rule r = new Rule("TestRule "+new java.util.Date().getTime(), criterion, "alert3");

		cc.createRule(r);
	}
	/**
	 * Creates nine rules, one per IntOperator, each testing BYTES_READ against 5 and pointing at
	 * action "alert3".
	 */
	public static void createRules( CCProxyTest cc ) throws Exception
	{
		RuleCriteria criterion = new RuleCriteria();
		criterion.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.GREATER_THAN, 5);

		// Each ID carries a different tag ("GT ", "GTE ", "LT ", "LTE ", "C", "E", "NE", "R",
		// "WC") before the millisecond count, so two rules made in the same millisecond still get
		// distinct IDs.
		Rule r = new Rule("TestRule GT "+new java.util.Date().getTime(), criterion, "alert3");

		cc.createRule(r);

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
	 * Puts ten int tests and five string tests on one criterion and creates a single rule from it,
	 * printing the ID once created.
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
		// BYTES_READ gets a second less-than-or-equal test, with 9, after the one with 5.
		criterion.addIntParameter(RuleIntKey.BYTES_READ, IntOperator.LESS_THAN_OR_EQUAL, 9);
		criterion.addStringParameter(RuleStringKey.ACTIVITY_TYPE, StringOperator.CONTAINS, "contains");
		criterion.addStringParameter(RuleStringKey.ACTIVITY_TYPE, StringOperator.DOES_NOT_MATCH, "notmatches");
		criterion.addStringParameter(RuleStringKey.ACTIVITY_TYPE, StringOperator.MATCHES, "matches");
		criterion.addStringParameter(RuleStringKey.ACTIVITY_TYPE, StringOperator.REG_EX, "examplename");
		criterion.addStringParameter(RuleStringKey.ACTIVITY_TYPE, StringOperator.WILD_CARD, "wildcard*");

		String name = "TestRule "+new java.util.Date().getTime();
		Rule r = new Rule(name, criterion, "alert3");

		cc.createRule(r);

		System.out.println("Created "+name);
	}
	/**
	 * Creates one rule per message ID, each matching MESSAGE_ID exactly and pointing at action
	 * "alert3". The rule IDs are fixed text with no timestamp.
	 */
	public static void createSSPRules( CCProxyTest cc ) throws Exception
	{
		RuleCriteria criterion = new RuleCriteria();

		// A fresh RuleCriteria is made for each rule, so each rule matches exactly one message ID.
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
		r = new Rule("SSP System Globals updated", criterion, "alert3");
		cc.createRule(r);

	}

	/**
	 * Creates a DVG with one criterion carrying nine int tests and five string tests, then deletes
	 * it in the finally block when doCleanup is set.
	 */
	public static void createDvgTest(CCProxy cc) throws Exception
	{
		String id = "New"+System.currentTimeMillis();
		try
		{
		    // criteria needs a name as does the Dvg
		    DvgCriteria criterion = new DvgCriteria("Criteria 1");
		    criterion.setDescription("Description");

		    criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.CONTAINS, 1);
		    criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.EQUALS, 2);
		    criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.GREATER_THAN, 3);
		    criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.LESS_THAN, 4);
		    criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.NOT_EQUAL_TO, 5);
		    criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.REG_EX, 6);
		    criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.WILD_CARD, 7);
		    criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.LESS_THAN_OR_EQUAL, 8);
		    criterion.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.GREATER_THAN_OR_EQUAL, 9);

		    criterion.addStringParameter(DvgStringKey.DESTINATION_FILE, StringOperator.CONTAINS, "1");
		    criterion.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.DOES_NOT_MATCH, "2");
		    criterion.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.MATCHES, "3");
		    criterion.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.REG_EX, "4");
		    criterion.addStringParameter(DvgStringKey.SOURCE_FILE, StringOperator.WILD_CARD, "5");

		    DvgCriteria[] criteria = new DvgCriteria[1];
		    criteria[0] = criterion;
		    Dvg d = new Dvg(id, criteria);
			// ID is lower-cased after the Dvg took the mixed-case form; the delete upper-cases it.
			id = id.toLowerCase();
		    d.setDescription("New description");

		    cc.createDvg(d);
		}
		finally
		{
			if (doCleanup)
				cc.deleteDvg(id.toUpperCase());
		}
	}



	/**
	 * Builds a metadata rule locally with nine int and five string tests and prints it. No proxy
	 * is involved, so it runs without a service.
	 */
	public static void createMetadataRuleTest() throws Exception {

		// create a metadata rule and test all different operators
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

		// The rule takes the mixed-case ID; lower-casing afterwards does not change the rule.
		MetadataRule mdrule = new MetadataRule(id,criterion,"action identifier");
		id = id.toLowerCase();
		mdrule.setDescription("New description");

		showMetadataRule(mdrule);

	}


	/**
	 * Builds two servers from identical constructor arguments and identical setter calls and
	 * prints whether equals holds. Their queue lists and metadata arrays are separate objects with
	 * equal contents, so a match needs equals to compare contents rather than references.
	 */
	public static void cdTcpServerEqualityTest() {
		CDTcpIpServer s1 = new CDTcpIpServer("iD1", "serverAdd", 3, "userid1", "pasword".toCharArray());
		CDTcpIpServer s2 = new CDTcpIpServer("iD1", "serverAdd", 3, "userid1", "pasword".toCharArray());

		/**** Common to all servers (APIServer)  ****/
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
		// Each server gets its own list, attached first and filled afterwards with equal entries.
		List<CDMonitoredQueueInfo> mqiList1 = new ArrayList<CDMonitoredQueueInfo>();
		s1.setMonitoredQueueInfo(mqiList1);
		List<CDMonitoredQueueInfo> mqiList2 = new ArrayList<CDMonitoredQueueInfo>();
		s2.setMonitoredQueueInfo(mqiList2);
		CDMonitoredQueueInfo mqi1 = new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD,4,false);
		CDMonitoredQueueInfo mqi2 = new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD,4,false);
		mqiList1.add(mqi1);
		mqiList2.add(mqi2);
		mqiList1.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD,3,true));
		mqiList2.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD,3,true));
		s1.setMonitorRestTime(4);
		s2.setMonitorRestTime(4);
		s1.setProtocol(CDTcpIpServer.Protocol.SSL);
		s2.setProtocol(CDTcpIpServer.Protocol.SSL);
		// Two separate arrays with the same two strings.
		s1.setServerMetadata(new String[]{"x","y"});
		s2.setServerMetadata(new String[]{"x","y"});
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


		// Only the message differs between the outcomes; nothing is counted or thrown.
		if(s1.equals(s2)) {

			System.out.println("they match");

		} else {
			System.out.println("they don't match");
		}


	}

	/**
	 * Builds two identical CD Select servers and prints whether equals holds.
	 */
	public static void cdSelectEqualityTest() {
		CDSelectServer s1 = new CDSelectServer("iD1", "serverAdd", 1234);
		CDSelectServer s2 = new CDSelectServer("iD1", "serverAdd", 1234);

		/**** Others ****/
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

		if(s1.equals(s2)) {

			System.out.println("they match");

		} else {
			System.out.println("they don't match");
		}
	}


	/**
	 * Builds two identical OS/400 servers with the same library change and prints whether equals
	 * holds.
	 */
	public static void cd400EqualityTest() {
		CD400Server s1 = new CD400Server("iD1", "serveraddr", "libname", "userid", "pw".toCharArray());
		CD400Server s2 = new CD400Server("iD1", "serveraddr", "libname", "userid", "pw".toCharArray());

		s1.setOs400Library("libname2");
		s2.setOs400Library("libname2");
		if(s1.equals(s2)) {

			System.out.println("they match");

		} else {
			System.out.println("they don't match");
		}

	}


	/**
	 * Builds two identical CE z/OS servers and prints whether equals holds.
	 */
	public static void ceZosEqualityTest() {

		System.out.println("Running the ceZosEqualityTest...");

		CEZosServer s1 = new CEZosServer("iD1", "serveraddr", 32000);
		CEZosServer s2 = new CEZosServer("iD1", "serveraddr", 32000);

		/**** Others ****/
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

		if(s1.equals(s2)) {

			System.out.println("they match");

		} else {
			System.out.println("they don't match");
		}


	}


	/**
	 * Builds two identical B2BServers and prints whether equals holds. The connection lists are
	 * different objects holding the same two B2BConnection instances, the exclusion list is one
	 * shared object, and the queue and process data lists hold equal but distinct entries.
	 */
	public static void b2bServerEqualityTest() {

		System.out.println("Running the b2bServerEqualityTest...");

		B2BConnection b2bConn1 = new B2BConnection("wsaddr", 1111, 11110);
		B2BConnection b2bConn2 = new B2BConnection("wsaddr", 2222, 22220);
		List<B2BConnection> b2bConnList1 = new ArrayList<B2BConnection>();
		b2bConnList1.add(b2bConn1);
		b2bConnList1.add(b2bConn2);
		// Same connection objects in a second list, so only the list instance differs.
		List<B2BConnection> b2bConnList2 = new ArrayList<B2BConnection>();
		b2bConnList2.add(b2bConn1);
		b2bConnList2.add(b2bConn2);
		B2BServer s1 = new B2BServer("iD1", b2bConnList1, "uid", "pw".toCharArray());
		B2BServer s2 = new B2BServer("iD1", b2bConnList2, "uid", "pw".toCharArray());

		/**** Others ****/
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

		// One list shared by both servers, so this field cannot differ between them.
		List<String> exclusionList = new ArrayList<String>();
		exclusionList.add("xyzzy");
		s1.setExcludedBPs(exclusionList);
		s2.setExcludedBPs(exclusionList);
		List<ProcessDataInfo> pdl1 = new ArrayList<ProcessDataInfo>();
		pdl1.add(new ProcessDataInfo("bpname1","datapath1"));
		pdl1.add(new ProcessDataInfo("bpname2","datapath2"));
		s1.setProcessDataInfoList(pdl1);
		List<ProcessDataInfo> pdl2 = new ArrayList<ProcessDataInfo>();
		pdl2.add(new ProcessDataInfo("bpname1","datapath1"));
		pdl2.add(new ProcessDataInfo("bpname2","datapath2"));
		s2.setProcessDataInfoList(pdl2);
		s1.setMonitorRestTime(12345);
		s2.setMonitorRestTime(12345);
		s1.setBatchEventQueueDepth(356);
		s2.setBatchEventQueueDepth(356);
		s1.setUserID("myid");
		s2.setUserID("myid");
		s1.setPassword("pppppp".toCharArray());
		s2.setPassword("pppppp".toCharArray());

		// Q0 appears three times, twice with threshold 77 and different flags, so equal lists need
		// the same entries in the same order.
		List<B2BMonitoredQueueInfo> mqis1 = new ArrayList<B2BMonitoredQueueInfo>();
		List<B2BMonitoredQueueInfo> mqis2 = new ArrayList<B2BMonitoredQueueInfo>();
		mqis1.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q0,77,true));
		mqis1.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q0,77,false));
		mqis1.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q0,78,false));
		mqis1.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q2,28,true));

		mqis2.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q0,77,true));
		mqis2.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q0,77,false));
		mqis2.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q0,78,false));
		mqis2.add(new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.Q2,28,true));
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

		if(s1.equals(s2)) {

			System.out.println("they match");

		} else {
			System.out.println("they don't match");
		}


	}




	/**
	 * Builds two identical FTP SNMP servers and prints whether equals holds.
	 */
	public static void ftpSnmpEqualityTest() {
		System.out.println("Running the ftpSnmpEqualityTest...");
		FTPSnmpServer s1 = new FTPSnmpServer("iD1", "La", 666, 777);
		FTPSnmpServer s2 = new FTPSnmpServer("iD1", "La", 666, 777);

		/**** Others ****/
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

		if(s1.equals(s2)) {

			System.out.println("they match");

		} else {
			System.out.println("they don't match");
		}


	}


	/**
	 * Builds two identical transfer log servers and prints whether equals holds.
	 */
	public static void ftpXferLogEqualityTest() {

		System.out.println("Running the ftpLogEqualityTest...");

		// Declared as FTPLogServer, so only setters of that type are called below.
		FTPLogServer s1 = new FTPXferLogServer("iD1", "saddr", 1234, "agentaddr", 4321, "filename");
		FTPLogServer s2 = new FTPXferLogServer("iD1", "saddr", 1234, "agentaddr", 4321, "filename");

		/**** Others ****/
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

		if(s1.equals(s2)) {

			System.out.println("they match");

		} else {
			System.out.println("they don't match");
		}

	}

	/**
	 * Builds two identical CE UNIX servers and prints whether equals holds.
	 */
	public static void ceUnixEqualityTest() {


		System.out.println("Running ceUnixEqualityTest test...");

		CEUnixServer s1 = new CEUnixServer("iD1", "serveraddr", 1234, "userID","pw".toCharArray());
		CEUnixServer s2 = new CEUnixServer("iD1", "serveraddr", 1234, "userID","pw".toCharArray());


		/**** Others ****/
		s1.setServerAddress("otheraddr");
		s2.setServerAddress("otheraddr");
		s1.setApiPort(2222);
		s2.setApiPort(2222);
		s1.setSourcePort("1025-2025");
		s2.setSourcePort("1025-2025");
		// One account list shared by both servers.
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

		if(s1.equals(s2)) {

			System.out.println("they match");

		} else {
			System.out.println("they don't match");
		}


	}



	/**
	 * Prints the local role, creates it, reads it back, then prints the local role again. There is
	 * no cleanup.
	 */
	public static void createRoleTest(CCProxy cc) throws Exception {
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

		// The fetched role is discarded, so the second showRole prints the local object.
		cc.getRole(roleID);

		showRole(r);


	}


	/**
	 * Builds two identical servers but creates only s1, under the fixed ID "iD1".
	 */
	public static void createServerTest(CCProxy cc) throws Exception {

		CDTcpIpServer s1 = new CDTcpIpServer("iD1", "serverAdd", 3, "userid1", "pasword".toCharArray());
		CDTcpIpServer s2 = new CDTcpIpServer("iD1", "serverAdd", 3, "userid1", "pasword".toCharArray());

		/**** Common to all servers (APIServer)  ****/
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
		List<CDMonitoredQueueInfo> mqiList1 = new ArrayList<CDMonitoredQueueInfo>();
		s1.setMonitoredQueueInfo(mqiList1);
		List<CDMonitoredQueueInfo> mqiList2 = new ArrayList<CDMonitoredQueueInfo>();
		s2.setMonitoredQueueInfo(mqiList2);
		CDMonitoredQueueInfo mqi1 = new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD,4,false);
		CDMonitoredQueueInfo mqi2 = new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD,4,false);
		mqiList1.add(mqi1);
		mqiList2.add(mqi2);
		mqiList1.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD,3,true));
		mqiList2.add(new CDMonitoredQueueInfo(CDMonitoredQueueInfo.Queue.HOLD,3,true));
		s1.setMonitorRestTime(4);
		s2.setMonitorRestTime(4);
		s1.setProtocol(CDTcpIpServer.Protocol.SSL);
		s2.setProtocol(CDTcpIpServer.Protocol.SSL);
		s1.setServerMetadata(new String[]{"x","y"});
		s2.setServerMetadata(new String[]{"x","y"});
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
	 * Creates a user with the fixed ID "constUser4" and role "user", then fetches and prints it.
	 * There is no cleanup.
	 */
	public static void createUserTest(final CCProxy cc) throws Exception {
		String userId="constUser4";
		System.out.println();
		System.out.println("Creating new user: "+userId);
		System.out.println();
		String description="This is a user";
		String password="password";
		String roleID="user";
		boolean externalAuth=false;
		String clientDomainId="domain";
		String clientHostName="host";
		String clientIpAddress="203.0.113.44";
		User user=new User(userId,roleID);
		user.setDescription(description);
		user.setPassword(password.toCharArray());
		user.setExternalAuth(externalAuth);
		user.setClientDomainId(clientDomainId);
		user.setClientHostName(clientHostName);
		user.setClientIpAddress(clientIpAddress);
		cc.createUser(user);
		final User u=cc.getUser(userId);
		showUser(u);
	}
	
	/**
	 * Both roles get "y" then "x", but r1's list is filled after it has been passed to the setter
	 * and r2's before, so the printed result also shows whether r1 sees items added later.
	 */
	public static void roleEqualityTest() {
		final String id="New"+System.currentTimeMillis();
		final Role r1=new Role("id2");
		final List<String> sg1 =  new ArrayList<String>();
		// Attached while still empty; the two adds follow.
		r1.setServerGroupsList(sg1);
		sg1.add("y");
		sg1.add("x");
		
		final Role r2=new Role("id2");
		final List<String> sg2 =  new ArrayList<String>();
		sg2.add("y");
		sg2.add("x");
		r2.setServerGroupsList(sg2);
		
		if(r1.equals(r2)){
			System.out.println("they match");
		}else {
			System.out.println("they don't match");
		}
	}
	
	/**
	 * Builds two server groups and prints whether equals holds; s1 uses one list for both its
	 * group and server fields, and s2 uses its own single list for both.
	 */
	public static void serverGroupEqualityTest() {
		final ServerGroup s1=new ServerGroup("iD1");
		final ServerGroup s2=new ServerGroup("iD1");
		List<String> sl1 =  new ArrayList<String>();
		sl1.add("asdf");
		s1.setDescription("descr");
		s1.setServerGroupsList(sl1);
		// The same list instance serves both fields of s1.
		s1.setServersList(sl1);
		
		List<String> sl2 =  new ArrayList<String>();
		sl2.add("asdf");
		s2.setServerGroupsList(sl2);
		s2.setServersList(sl2);
		s2.setDescription("descr");
		
		if(s1.equals(s2)){
			System.out.println("they match");
		}else {
			System.out.println("they don't match");
		}
	}
	
	/**
	 * Builds two users with identical settings and prints whether equals holds.
	 */
	public static void userEqualityTest() {
		final User u1=new User("iD1","r2");
		final User u2=new User("iD1","r2");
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
		
		if(u1.equals(u2)){
			System.out.println("they match");
		}else {
			System.out.println("they don't match");
		}
	}

	/**
	 * Builds two DVGs from separate but equal criteria and prints whether equals holds.
	 */
	public static void dvgEqualityTest() {
		final DvgCriteria c1=new DvgCriteria("c1");
		c1.addIntParameter(DvgIntKey.SERVER_TYPE,IntOperator.EQUALS,6);
		c1.addStringParameter(DvgStringKey.FG_ACTIVITY, StringOperator.CONTAINS,"asdf");
		final DvgCriteria[] c1Array=new DvgCriteria[1];
		c1Array[0]=c1;
		final Dvg d1=new Dvg("d1", c1Array);
		
		final DvgCriteria c2=new DvgCriteria("c1");
		c2.addIntParameter(DvgIntKey.SERVER_TYPE,IntOperator.EQUALS,6);
		c2.addStringParameter(DvgStringKey.FG_ACTIVITY, StringOperator.CONTAINS,"asdf");
		final DvgCriteria[] c2Array=new DvgCriteria[1];
		c2Array[0]=c2;
		final Dvg d2=new Dvg("d1", c2Array);
		if(d1.equals(d2)){
			System.out.println("they match");
		}else {
			System.out.println("they don't match");
		}
	}

	/**
	 * Builds two metadata rules from separate but equal criteria and schedule lists, prints the
	 * first, and prints whether equals holds.
	 */
	public static void metadataRuleEqualityTest() {
		final MetadataRuleCriteria c1=new MetadataRuleCriteria();
		c1.addIntParameter(MetadataRuleIntKey.SERVER_TYPE,IntOperator.EQUALS,6);
		c1.addStringParameter(MetadataRuleStringKey.DAEMON_HOST, StringOperator.CONTAINS,"y");
		final MetadataRule md1=new MetadataRule("mD2",c1,"a2");
		md1.setDescription("desc");
		md1.setPriority(1);
		md1.setEnabled(false);
		final List<String> scheds1=new ArrayList<String>();
		scheds1.add("s1");
		scheds1.add("s2");
		md1.setRuleSchedules(scheds1);
		showMetadataRule(md1);
		
		final MetadataRuleCriteria c2=new MetadataRuleCriteria();
		c2.addIntParameter(MetadataRuleIntKey.SERVER_TYPE,IntOperator.EQUALS,6);
		c2.addStringParameter(MetadataRuleStringKey.DAEMON_HOST, StringOperator.CONTAINS,"y");
		final MetadataRule md2=new MetadataRule("mD2",c2,"a2");
		md2.setDescription("desc");
		md2.setPriority(1);
		md2.setEnabled(false);
		final List<String> scheds2=new ArrayList<String>();
		scheds2.add("s1");
		scheds2.add("s2");
		md2.setRuleSchedules(scheds2);

		if(md1.equals(md2)){
			System.out.println("they match");
		}else {
			System.out.println("they don't match");
		}
	}
	

	/**
	 * One reader wraps System.in for all pressReturn calls, created when the class is initialised,
	 * so buffered input is not split between several readers.
	 */
	static SCCBufferedReader reader = new SCCBufferedReader(new InputStreamReader(System.in));
	/**
	 * Prints a prompt and waits for one line of input. A null message prints "continue".
	 */
	public static void pressReturn(final String message) {
		System.out.println();
		System.out.println("Press enter to "+(message==null?"continue":message));
		try {
			// The line read is discarded; an IOException is ignored and the method returns as if
			// enter had been pressed.
			reader.readLine();
		} catch (final IOException e) {
		}
	}

	/**
	 * Delegates with null, which shows "Press enter to continue".
	 */
	public static void pressReturn() {
		pressReturn(null);
	}

	/**
	 * Lists user IDs, then fetches and prints each user, one proxy call per ID.
	 */
	public static void showAllUsers(final CCProxy cc) throws Exception {
		System.out.println("#####################################################################################");
		final List<String> ids = cc.getUserIDs();
		System.out.println("Current User identifiers: " + ids);
		for( final String i: ids)
		{
			final User user = cc.getUser(i);
			showUser(user);
		}
		System.out.println("#####################################################################################");
	}

	/**
	 * Prints one user as labelled lines between banners.
	 */
	public static void showUser(final User user) {
		System.out.println("=====================================================================================");
		// %1$35s right-aligns the label in 35 columns, so "Role ID", seven characters, gets 28
		// spaces before it; each line also ends with a space before the newline.
		System.out.printf("%1$35s: %2$s \n",  "User ID", user.getID());
		System.out.printf("%1$35s: %2$s \n",  "Host Name", user.getClientHostName());
		System.out.printf("%1$35s: %2$s \n",  "Windows Domain", user.getClientDomainId());
		System.out.printf("%1$35s: %2$s \n",  "TCP/IP Address", user.getClientIpAddress());
		System.out.printf("%1$35s: %2$s \n",  "External Authentication", user.isExternalAuth());
		System.out.printf("%1$35s: %2$s \n",  "Description", user.getDescription());
		System.out.printf("%1$35s: %2$s \n",  "Role ID", user.getRoleID());
		System.out.println("=====================================================================================");
	}
	
	/**
	 * Lists server group IDs, then fetches and prints each group.
	 */
	public static void showAllServerGroups(final CCProxy cc) throws Exception {
		System.out.println("#####################################################################################");
		final List<String> ids = cc.getServerGroupIDs();
		System.out.println("Current Server group identifiers: " + ids);
		for( final String i: ids)
		{
			final ServerGroup serverGroup = cc.getServerGroup(i);
			showServerGroup(serverGroup);
		}
		System.out.println("#####################################################################################");
	}

	/**
	 * Prints a group's name, description and both lists.
	 */
	public static void showServerGroup(final ServerGroup serverGroup) {
		System.out.println("=====================================================================================");
		System.out.printf("%1$35s: %2$s \n",  "Server Group name", serverGroup.getID());
		System.out.printf("%1$35s: %2$s \n",  "Description", serverGroup.getDescription());
		System.out.printf("%1$35s: %2$s \n",  "Server Groups", serverGroup.getServerGroupsList());
		System.out.printf("%1$35s: %2$s \n",  "Servers", serverGroup.getServersList());
		System.out.println("=====================================================================================");
	}
	
	/**
	 * Lists DVG IDs, then fetches and prints each DVG.
	 */
	public static void showAllDVGs(final CCProxy cc) throws Exception {
		System.out.println("#####################################################################################");
		final List<String> ids = cc.getDvgIDs();
		System.out.println("Current DVG identifiers: " + ids);
		for( final String i: ids)
		{
			final Dvg dvg = cc.getDvg(i);
			showDVG(dvg);
		}
		System.out.println("#####################################################################################");
	}

	/**
	 * Prints the DVG's own toString, then labelled fields, then one line per criterion.
	 */
	public static void showDVG(final Dvg dvg) {
		System.out.println("=====================================================================================");
		System.out.println(dvg);
		System.out.println("-------------------------------------------------------------------------------------");
		// Labels are right-aligned in 15 columns here, narrower than the 35 used for users and
		// roles.
		System.out.printf("%1$15s: %2$s \n",  "DVG ID", dvg.getID());
		System.out.printf("%1$15s: %2$s \n",  "Description", dvg.getDescription());
		final DvgCriteria[] criteria = dvg.getCriteria();
		// A null criteria array skips the criterion lines.
		if (criteria != null)
		{
			for (final DvgCriteria criterion:criteria)
			{
				System.out.printf("%1$15s: %2$s \n", "Criterion", criterion);
			}

		}
		
		System.out.println("=====================================================================================");
	}
	
	/**
	 * Lists role IDs, then fetches and prints each role.
	 */
	public static void showAllRoles(final CCProxy cc) throws Exception {
		System.out.println("#####################################################################################");
		final List<String> ids = cc.getRoleIDs();
		System.out.println("Current Role identifiers: " + ids);
		for( final String r: ids)
		{
			final Role role = cc.getRole(r);
			showRole(role);
		}
		System.out.println("#####################################################################################");
	}

	/**
	 * Prints the role's name, description, both selected lists and each permission setting, one
	 * per line.
	 */
	public static void showRole(final Role role) {
		System.out.println("=====================================================================================");
		System.out.printf("%1$35s: %2$s \n",  "Role name", role.getID());
		System.out.printf("%1$35s: %2$s \n",  "Description", role.getDescription());
		
		System.out.printf("%1$35s: %2$s \n",  "Selected Server Groups", role.getServerGroupsList());
		System.out.printf("%1$35s: %2$s \n",  "Selected Data Visibility Groups", role.getDVGsList());
		System.out.printf("%1$35s: %2$s \n",  "Servers/Groups", role.getServersAndServerGroups());
		System.out.printf("%1$35s: %2$s \n",  "Data Visibility Groups", role.getDataVisibilityGroups());
		System.out.printf("%1$35s: %2$s \n",  "Processes", role.getProcesses());
		System.out.printf("%1$35s: %2$s \n",  "Alerts", role.getAlerts());
		System.out.printf("%1$35s: %2$s \n",  "Calendars", role.getCalendars());
		System.out.printf("%1$35s: %2$s \n",  "SLCs/Schedules", role.getSLCsAndSchedules());
		System.out.printf("%1$35s: %2$s \n",  "Rules/Schedules", role.getRulesAndSchedules());
		System.out.printf("%1$35s: %2$s \n",  "Actions", role.getActions());
		System.out.printf("%1$35s: %2$s \n",  "Email Lists", role.getEmailLists());
		System.out.printf("%1$35s: %2$s \n",  "Users", role.getUsers());
		System.out.printf("%1$35s: %2$s \n",  "Roles", role.getRoles());
		System.out.printf("%1$35s: %2$s \n",  "Reports", role.getReports());
		System.out.printf("%1$35s: %2$s \n",  "Automated Reports", role.getAutomatedReports());
		System.out.printf("%1$35s: %2$s \n",  "System Settings", role.getSystemSettings());
		System.out.printf("%1$35s: %2$s \n",  "Web Access", role.getWebAccess());
		System.out.printf("%1$35s: %2$s \n",  "Console Auto Refresh", role.getConsoleAutoRefresh());
		System.out.printf("%1$35s: %2$s \n",  "Templates", role.getTemplates());
		System.out.printf("%1$35s: %2$s \n",  "Netmap Entries", role.getNetmapEntries());
		System.out.printf("%1$35s: %2$s \n",  "Initialization Parameters", role.getInitializationParameters());
		System.out.printf("%1$35s: %2$s \n",  "User Proxies", role.getUserProxies());
		System.out.printf("%1$35s: %2$s \n",  "Functional Authorities", role.getFunctionalAuthorities());
		System.out.printf("%1$35s: %2$s \n",  "Secure Plus Entries", role.getSecurePlusEntries());
		System.out.println("=====================================================================================");
	}
	
	/**
	 * Gathers IDs from every ServerType into one set, then fetches and prints each server once.
	 */
	public static void showAllServers(final CCProxy cc) throws Exception {
		System.out.println("#####################################################################################");
		// A HashSet removes an ID listed under several types, but it has no defined order, so the
		// print order can differ between runs.
		final Set<String> ids = new HashSet<String>();
		for (final Server.ServerType type:Server.ServerType.values())
		{
			final List<String> l = cc.getServerIDs(type);
			System.out.println("Type "+type+": " + l);
			ids.addAll(l);
		}

		System.out.println("Current server identifiers: " + ids);
		// One getServer call per distinct ID.
		for( final String i: ids)
		{
			final Server server = cc.getServer(i);
			showServer(server);
		}
		System.out.println("#####################################################################################");
	}
	
	/**
	 * Fetches one server by ID and prints it with the other showServer overload.
	 */
	public static void showServer(final CCProxy cc, final String serverID) throws Exception {
		final Server server=cc.getServer(serverID);
		showServer(server);
	}

	/**
	 * Prints fields every server has, then type-specific fields for CDTcpIpServer and B2BServer
	 * objects.
	 */
	public static void showServer(final Server server) {
		// The banner starts with a form feed character, \f.
		System.out.println("\f=====================================================================================");
		System.out.println(server);
		System.out.println("\f");
		System.out.printf("%1$40s: %2$s \n",  "Server Type", server.getServerType());
		System.out.printf("%1$40s: %2$s \n",  "Server ID", server.getID());
		System.out.printf("%1$40s: %2$s \n",  "Server name", server.getServerName());
		System.out.printf("%1$40s: %2$s \n",  "Description", server.getDescription());
		System.out.printf("%1$40s: %2$s \n",  "Server Status", server.getServerStatus());
		System.out.printf("%1$40s: %2$s \n",  "System Messages: ", Arrays.toString(server.getMsgs()));
		System.out.printf("%1$40s: %2$s \n",  "Contact name", server.getContactName());
		System.out.printf("%1$40s: %2$s \n",  "Contact phone", server.getContactPhone());
		System.out.printf("%1$40s: %2$s \n",  "Contact Email", server.getContactEmail());
		System.out.printf("%1$40s: %2$s \n",  "Contact Comment", server.getContactComment());
		System.out.printf("%1$40s: %2$s \n",  "Time Zone Identifier", server.getTimeZoneId());
		System.out.printf("%1$40s: %2$s \n",  "Server Metadata", Arrays.toString(server.getServerMetadata()));
		System.out.printf("%1$40s: %2$s \n",  "UTC Delta", server.getUtcDelta());
		System.out.printf("%1$40s: %2$s \n",  "Max Completed Processes To Cache", server.getMaxFileAgentActivityToCache());
		System.out.printf("%1$40s: %2$s \n",  "Tracing Enabled", server.isTracingEnabled());
		System.out.printf("%1$40s: %2$s \n",  "Apply Metadata Rules", server.isApplyMetadataRules());
		
		// The long block below applies only to CDTcpIpServer objects and their subclasses.
		if (server instanceof CDTcpIpServer) {
			final CDTcpIpServer cd = (CDTcpIpServer) server;
			System.out.printf("%1$40s: %2$s \n",  "OS Type", cd.getOsType());
			System.out.printf("%1$40s: %2$s \n",  "System Version", cd.getSystemVersion());
			System.out.printf("%1$40s: %2$s \n",  "Secure Plus Version", cd.getSecurePlusVersion());
			System.out.printf("%1$40s: %2$s \n",  "Host Name", cd.getServerAddress());
			System.out.printf("%1$40s: %2$s \n",  "API Port", cd.getApiPort());
			System.out.printf("%1$40s: %2$s \n",  "Source Port", cd.getSourcePort());
			System.out.printf("%1$40s: %2$s \n",  "Connection Protocol", cd.getProtocol());
			System.out.printf("%1$40s: %2$s \n",  "User ID", cd.getUserID());
			System.out.printf("%1$40s: %2$s \n",  "Monitored", cd.isMonitored());
			System.out.printf("%1$40s: %2$s \n",  "Skip Process Step Information", cd.isSkipProcessStepInfo());
			System.out.printf("%1$40s: %2$s \n",  "Allow Configuration Management", cd.isManaged());
			System.out.printf("%1$40s: %2$s \n", "May have associated File Agents", cd.isCanHaveFileAgents());
			System.out.printf("%1$40s: %2$s \n", "Monitor Associated File Agents", cd.isMonitorAssociatedFileAgents());
			System.out.printf("%1$40s: %2$s \n", "Monitor Rest Time", cd.getMonitorRestTime());
			System.out.printf("%1$40s: %2$s \n", "Ignore Server Provided Time Zone", cd.isIgnoreServerProvidedTZ());
			System.out.printf("%1$40s: %2$s \n", "Last Poll Date Time", cd.getLastPollDateTime());
			// A null certificate expiry prints as "SYSTEM" rather than "null".
			System.out.printf("%1$40s: %2$s \n", "Certificate Expiry", cd.getCertificateExpiry()==null?"SYSTEM":cd.getCertificateExpiry());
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
			
			// Checked only inside the CDTcpIpServer branch, so the library line prints only for a
			// CD400Server that is also a CDTcpIpServer.
			if (server instanceof CD400Server) {
				final CD400Server c400 = (CD400Server) server;
				System.out.printf("%1$40s: %2$s \n",  "OS400 Library", c400.getOs400Library());
			}
		}
		// Checked separately, so a B2BServer prints its queue information here.
		if (server instanceof B2BServer) {
			final B2BServer gis = (B2BServer) server;

			System.out.printf("%1$40s: %2$s \n",  "Monitored Queue Information: ", gis.getMonitoredQueueInfo());
		}
		System.out.println("=====================================================================================");
	}

	/**
	 * Prints a metadata rule's toString, then its ID, description, action, schedules, priority,
	 * criteria and enabled flag as labelled lines.
	 */
	public static void showMetadataRule(final MetadataRule rule) {
		System.out.println("=====================================================================================");
		System.out.println(rule);
		System.out.println("-------------------------------------------------------------------------------------");
		System.out.printf("%1$15s: %2$s \n",  "Metadata ID", rule.getID());
		System.out.printf("%1$15s: %2$s \n",  "Description", rule.getDescription());
		System.out.printf("%1$15s: %2$s \n",  "Action ID", rule.getActionID());
		System.out.printf("%1$15s: %2$s \n",  "Rule Schedules", rule.getRuleSchedules());
		System.out.printf("%1$15s: %2$s \n",  "Priority", rule.getPriority());
		// The criteria are printed through their own toString on a single line.
		final MetadataRuleCriteria criteria = rule.getCriteria();
		System.out.printf("%1$15s: %2$s \n",  "Criterion", criteria);
		
		System.out.printf("%1$15s: %2$s \n",  "Enabled", rule.isEnabled());
		System.out.println("=====================================================================================");
	}
}
