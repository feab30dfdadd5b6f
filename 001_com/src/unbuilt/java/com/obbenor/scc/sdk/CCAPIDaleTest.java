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

public class CCAPIDaleTest
{
    static int totalEqualsTests = 0;
    static boolean doCleanup = true;
    String dvgXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><dataVisibilityGroup><id>TestDVG2</id><desc></desc><visibilityCriteriaList><visibilityCriteria><id>Criteria1</id><match>\"/event[fromNode = 'P' and destFile != 'ddd' and contains(direction,'adsfasf') and regex(processName,'adsfasdf') and wildcard(localNode,'asdf') and nodeType = 1 and nodeType != 2 and nodeType &lt; 3 and nodeType &gt; 4]\"</match></visibilityCriteria><visibilityCriteria><id>Criteria2</id><match>\"/event[nodeType = 33]\"</match></visibilityCriteria><visibilityCriteria><id>Criteria3</id><match>\"/event[destFile = 'BLAH,BLAH' and direction = 'IN']\"</match></visibilityCriteria><visibilityCriteria><id>Criteria4</id><match>\"/event[nodeId = 'devbox win 46|lab hp nonstop|node_sol10x|node2k41' and destFile = 'try2']\"</match><nodes><node>node2k41</node><node>node2k42</node></nodes><serverGroups><serverGroup>Up</serverGroup></serverGroups></visibilityCriteria></visibilityCriteriaList></dataVisibilityGroup>";
    String metadataRuleXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rule><actionId>Test metadata action</actionId><desc>rule description</desc><enabled>true</enabled><id>test metadata rule</id><match>&quot;/event[activityType = &apos;asdf&apos; and bytesRead &lt; 5 and nodeId = &apos;node2k42&apos;]&quot;</match><nodes><node>devbox win 46</node><node>lab hp nonstop</node><node>node_sol10x</node><node>node2k41</node><node>node2k42</node><node>node2k44</node><node>node2k44dup</node></nodes><ruleSchedules><ruleSchedule>test metadata rule schedule</ruleSchedule></ruleSchedules><serverGroups><serverGroup>nevergroup</serverGroup><serverGroup>UNIX</serverGroup><serverGroup>Up</serverGroup><serverGroup>Windows</serverGroup></serverGroups><priority>1</priority><effectiveMatch>&quot;/event[activityType = &apos;asdf&apos; and bytesRead &amp;lt; 5 and nodeId = &apos;node2k42&apos; and  ( nodeId = &apos;node2k41&apos; or nodeId = &apos;node2k42&apos; or nodeId = &apos;node2k44&apos; or nodeId = &apos;node2k44dup&apos; or nodeId = &apos;node2k45&apos; or nodeId = &apos;node2k45 dupe&apos; or nodeId = &apos;lab galact&apos; or nodeId = &apos;labs sl1064&apos; or nodeId = &apos;labs sol10x&apos; or nodeId = &apos;never&apos; or nodeId = &apos;devbox win 46&apos; or nodeId = &apos;lab hp nonstop&apos; or nodeId = &apos;node_sol10x&apos; )  and  (  RuleSchedMgr:isTimeIncluded(&apos;test metadata rule schedule&apos;,  dateTime) ) ]&quot;</effectiveMatch></rule>";
    static final String LONG_STRING = "lkajdf;lkjasd;flkja;lkfj;aldjf;lkjadsf;lkajdsf;lkjasd;flkjas;dflkja;sdlkfj;aldkfj;afj;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf";
    static final String BAD_STRING = "bad char < ####";


    public static void createCDServers( CCProxyTest cc ) throws Exception
    {
        int amount = 200;
        for ( int i = 0; i < amount; i++ )
        {
            // IDs are zero-padded to three digits: "Server 000" through "Server 199".
            String serverID = String.format( "Server %03d", i );
            CDTcpIpServer s = new CDTcpIpServer( serverID, "localhost", 4763, "tester", "<PASSWORD>".toCharArray() );
            System.out.println( "Creating server " + serverID );
            cc.createServer( s );
            System.out.println( "Created server " + serverID );
        } // for i
    } // createCDServers


    public static void deleteCDServers( CCProxyTest cc ) throws Exception
    {
        // Only the first 25 IDs ("Server 000" to "Server 024") are deleted, out of the 200 that
        // createCDServers makes.
        int amount = 25;
        for ( int i = 0; i < amount; i++ )
        {
            String serverID = String.format( "Server %03d", i );
            System.out.println( "Deleting server " + serverID );
            cc.deleteServer( serverID );
            System.out.println( "Deleted server " + serverID );
        } // for i
    } // deleteCDServers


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

            List<String> serverIDs = cc.getServerIDs( Server.ServerType.CONNECT_DIRECT );
            System.out.println( serverIDs );
        }
        catch ( Exception e )
        {
            System.out.println( "=====================================================================================" );
            System.out.println( "Error occurred - " + e.getMessage() );
            e.printStackTrace();
            System.out.println( "-------------------------------------------------------------------------------------" );
            CCAPIDaleTest.showException( e );
            System.out.println( "=====================================================================================" );
        }
        finally
        {
            if ( cc != null )
            {
                cc = null;
            } // if
        } // try

        System.out.println( "Tests run: " + CCAPIDaleTest.totalEqualsTests );
        System.out.println( "That's all folks!!!!" );

        // The catch block does not rethrow, so the process exits with status 0 even after an
        // error.
        System.exit( 0 );
    }


    /**
     * Prints the message of t and then of each cause in turn, outermost first. t must not be null,
     * because it is dereferenced before the loop test.
     */
    public static void showException( Throwable t )
    {
        do
        {
            System.out.println( t.getMessage() );
            t = t.getCause();
        }
        while ( t != null );
    }


    private static Version getLatestVersion( ConfigServiceProxy configService, String serverID, int objectType ) throws Exception
    {
        // See if that object type can be managed
        boolean manageable = false;
        List<Integer> managedObjectTypes = configService.getManagementObjectTypes( serverID );
        for ( Integer type : managedObjectTypes )
        {
            // The Integer from the list is unboxed before comparing, so this compares values
            // rather than references; a null entry in the list would throw NullPointerException
            // here.
            if ( type == objectType )
            {
                manageable = true;
                break;
            }
        } // for

        // objectType also indexes OBJECT_NAMES while the message is built, so it must be a valid
        // index into that array.
        if ( !manageable )
            throw new Exception( "Server " + serverID + " doesn't support management of the specified object type: " + objectType + " (" + NodeConfigConstants.OBJECT_NAMES[objectType] + ")" );


        // Grab the latest version (if one exists)
        Version v = configService.getVersion( serverID, objectType );

        // If no version exists, initiate a Synch operation to create one
        if ( v == null )
        {
            System.out.println( "No version exists, so about to initiate a synch operation to create one..." );
            // The synch runs only when no version exists yet. Its job is waited on before the
            // version is fetched again.
            JobID jobID = configService.synch( serverID, objectType );

            // Wait for the job to complete
            waitOnJob( configService, jobID );

            // Fetch the created version
            v = configService.getVersion( serverID, objectType );
        }

        // If the synch job finishes without producing a version, the second fetch can still return
        // null, and that null is returned.
        return v;
    }


    private static void checkJobResults( ConfigServiceProxy configService, JobID jobID ) throws Exception
    {
        // Check the job results, throwing an Exception if the job doesn't succeed
        Job job = configService.getJob( jobID );
        System.out.println( "checkJobResults found job: " + job );

        if ( job == null )
            throw new Exception( "Specified job not found.  JobID: " + jobID );

        // The status indexes STATUS_NAMES, so the status must be a valid index into that array.
        if ( !job.isComplete() )
            throw new Exception( "Specified job is not complete.  Current status: " + NodeConfigConstants.STATUS_NAMES[job.getStatus()] );

        // Return codes up to 4 count as success, so a job ending with 4 passes and one ending with
        // 8 throws with the job's result lines.
        if ( job.getReturnCode() > 4 )
        {
            List<String> results = configService.getJobResults( jobID );
            throw new Exception( "Specified job did not complete successfully.  " + Arrays.toString( results.toArray() ) );
        }
    } // checkJobResults


    private static void createConfigObject( ConfigServiceProxy configService, String serverID, ConfigObject configObject ) throws Exception
    {
        CRUDAbility crudAbility = configService.getCRUDAbility( serverID, configObject.getType() );
        // Support is checked before any job is started, so an unsupported type fails without
        // submitting a job.
        if ( !crudAbility.isSupported( 0 ) )
            throw new Exception( "Server " + serverID + "does not support creation of " + NodeConfigConstants.OBJECT_NAMES[configObject.getType()] );

        // The service takes lists of servers and objects, so this single pair is wrapped in
        // one-element lists. The job is waited on before its results are checked, because
        // checkJobResults throws for a job that is not yet complete.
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
        // Exceptions are printed and not rethrown, so callers carry on; in createConfigObject,
        // checkJobResults then reports an unfinished or missing job.
        try
        {
            Job job;

            // The loop ends when the job is complete or when getJob returns null for the ID. It
            // has no time limit, so a job that never completes keeps this polling once a second.
            do
            {
                // The sleep comes before the first poll, so every call waits at least one second,
                // even for a job that has already finished.
                Thread.sleep( 1000 );
                job = configService.getJob( jobID );
            }
            while ( job != null && !job.isComplete() );
        }
        catch ( Exception e )
        {
            System.out.println( "Exception occurred while waiting on completion of JobID: " + jobID );
            e.printStackTrace();
        }
    }


    public static void r342818( CCProxy cc ) throws Exception
    {
        System.out.println( "Starting r342818 test..." );

        // The millisecond timestamp suffix keeps IDs from one run apart from those of earlier
        // runs.
        String t = System.currentTimeMillis() + "";
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        List<String> serversList = new ArrayList<>();
        List<String> serverGroupsList = new ArrayList<>();

        // These flags record which creation phases finished, so finally deletes only the kinds of
        // object that were created.
        boolean createdServers = false;
        boolean createdServerGroups = false;
        boolean createdDVGs = false;

        try
        {
            for ( int i = 0; i < letters.length(); i++ )
            {
                // Each ID is one letter followed by the timestamp digits, giving 26 distinct IDs
                // such as "A" plus the digits.
                String id = letters.substring( i, i + 1 ) + t;

                CDTcpIpServer s = new CDTcpIpServer( id, "cdhost.example", 1363, "cduser", "<PASSWORD>".toCharArray() );
                cc.createServer( s );
                serversList.add( id );
            } // for i
            // The flag is set only after all 26 creates succeed, and the matching cleanup in
            // finally deletes all 26 IDs only when the flag is set.
            createdServers = true;
            System.out.println( "Test servers created..." );

            for ( int i = 0; i < letters.length(); i++ )
            {
                String id = letters.substring( i, i + 1 ) + t;

                ServerGroup sg = new ServerGroup( id );
                // Every group gets the full list of 26 servers.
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

                DvgCriteria[] criteria = new DvgCriteria[1];
                DvgCriteria c1 = new DvgCriteria( "C1" );
                c1.addStringParameter( DvgStringKey.SERVER_ID, StringOperator.MATCHES, id );
                // Every criterion refers to all 26 groups and all 26 servers, and matches only its
                // own ID.
                c1.setServerGroups( serverGroupsList );
                c1.setServers( serversList );
                criteria[0] = c1;

                Dvg dvg = new Dvg( id, criteria );

                cc.createDvg( dvg );
            } // for i
            createdDVGs = true;
            System.out.println( "Test DVGs created..." );

            // Each of the 26 groups is fetched and written back unchanged 4 times, which makes 104
            // get/update pairs.
            for ( int j = 0; j < 4; j++ )
            {
                for ( int i = 0; i < letters.length(); i++ )
                {
                    String letter = letters.substring( i, i + 1 );
                    String id = letter + t;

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
            // Deletion runs in reverse creation order (DVGs, then server groups, then servers), so
            // no object is deleted while a created object still lists it.
            if ( createdDVGs )
            {
                for ( int i = 0; i < letters.length(); i++ )
                {
                    cc.deleteDvg( letters.substring( i, i + 1 ) + t );
                } // for i
            } // if

            if ( createdServerGroups )
            {
                for ( int i = 0; i < letters.length(); i++ )
                {
                    cc.deleteServerGroup( letters.substring( i, i + 1 ) + t );
                } // for i
            } // if

            if ( createdServers )
            {
                for ( int i = 0; i < letters.length(); i++ )
                {
                    cc.deleteServer( letters.substring( i, i + 1 ) + t );
                } // for i
            } // if
        } // try

        System.out.println( "r342818 test complete" );
    } // r342818
}
