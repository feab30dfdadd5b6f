/*
 * Forwards each call on the control center interface to a managed bean, named by a JMX ObjectName,
 * and turns the reply into the declared return type. Most methods pick a target name such as
 * sccMBean, nodeConfigService, auditLogService, reportMBean, fileAgentMBean, visibilityService or
 * slaMBean. They then call invokeMBeanMethod, or invokeMBeanMethodWithClassNames with a type-name
 * array that runs parallel to the arguments. Primitive arguments are often wrapped in the inner
 * marker classes before they are sent. Node-specific calls first look up the node's ObjectName in
 * nodeObjectNamesMap. Many getters replace a null reply with a fixed default such as 0, true,
 * "NEVER" or an empty string.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcConstants;
import com.obbenor.scc.agent.services.audit.AuditLog;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentNode;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentTracker;
import com.obbenor.scc.agent.services.node.cd.fileAgent.ServerTracker;
import com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTAgent;
import com.obbenor.scc.agent.services.pmslc.ProcessID;
import com.obbenor.scc.common.CommonAgent;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.VersionID;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationListener;
import javax.management.ObjectName;

public class ControlCenterAgent extends CommonAgent implements IControlCenterAgent, NotificationListener, Constants,
    Serializable
{
    private static final Logger logger = Logger.Factory.getLogger( ControlCenterAgent.class );
    /**
     * Maps a node key string to the ObjectName of that node's service bean. It is a raw map, so
     * every read casts the value to ObjectName. Keys are node.getKey() values, or "MQMFT_" plus an
     * upper-cased node id for MQMFT lookups.
     */
    private HashMap nodeObjectNamesMap = new HashMap<>();

    /**
     * Holds a boolean as a Boolean object. In the calls below it sits at the position where the
     * type-name array lists boolean.class.getName(), so the two arrays stay aligned.
     */
    public class BooleanParamMarker {
        Boolean value;
        public BooleanParamMarker( boolean value ) {
            this.value = new Boolean( value );
        }
        public Boolean getBoolean() {
            return value;
        }
    }

    /**
     * Holds an int as an Integer object. In calls it pairs with int.class.getName() in the
     * type-name array, or is sent alone where no type names are given.
     */
    public class IntParamMarker {
        Integer value;
        public IntParamMarker( int value ) {
            this.value = new Integer( value );
        }
        public Integer getInteger() {
            return value;
        }
    }

    /**
     * Carries a TimeZone and reports "java.util.TimeZone" through getClassName. Only
     * getFGReportData uses it, because that call sends no separate type-name array.
     */
    public class TimeZoneParamMarker {
        TimeZone value;
        public TimeZoneParamMarker( TimeZone value ) {
            this.value = value;
        }
        public TimeZone getTimeZone() {
            return value;
        }
        public String getClassName() {
            return TimeZone.class.getName();
        }
    }


    /**
     * Asks the JDBC service bean whether the database is case sensitive. It returns false if the
     * object name cannot be built, if the call throws CCException (the stack trace is printed and
     * execution continues), or if the reply is null. Otherwise it parses the reply's string form
     * with Boolean.valueOf, which ignores case: "TRUE" gives true, while "yes" or "1" gives false.
     */
    @Override
    public boolean isDBCaseSensitive() {
        boolean dbCaseSensitive = false;
        ObjectName jdbcMBean = null;
        Object b = null;
        try {
            jdbcMBean = new ObjectName( "System:Name=JDBCService,Type=JDBC" );
        } catch( MalformedObjectNameException ex ) {
            logger.error( ex );
            return false;
        }
        try {
            b = invokeMBeanMethod( jdbcMBean, "isCaseSensitive" );
        } catch( CCException e ) {
            e.printStackTrace();
        }
        if( b != null ) {
            String bStr = b.toString();
            dbCaseSensitive = Boolean.valueOf( bStr ).booleanValue();
        }

        return dbCaseSensitive;
    }

    /**
     * Sends a rekey request for the server's parameter file to nodeConfigService and casts the
     * reply to JobID; a reply of another type raises ClassCastException. The hold flag goes in a
     * BooleanParamMarker, and the type-name array lists the primitive boolean at the same index.
     */
    @Override
    public JobID rekeySecurePlusParmFile( String serverID,
                                          String seedValue,
                                          boolean hold ) throws CCException {
        Object o = invokeMBeanMethodWithClassNames(
            nodeConfigService,
            "rekeySecurePlusParmFile",

            new Object[] { serverID, seedValue, new BooleanParamMarker( hold ) },

            new String[] { String.class.getName(),
                           String.class.getName(),
                           boolean.class.getName() } );
        return ( JobID ) o;
    }

    /**
     * Same as the three-argument rekey, with a schedule time appended. Each new argument must be
     * added at the same index in both the argument array and the type-name array.
     */
    @Override
    public JobID rekeySecurePlusParmFile( String serverID,
                                          String seedValue,
                                          boolean hold,
                                          Date time ) throws CCException {
        Object o = invokeMBeanMethodWithClassNames(
            nodeConfigService,
            "rekeySecurePlusParmFile",

            new Object[] { serverID, seedValue, new BooleanParamMarker( hold ), time },

            new String[] { String.class.getName(),
                           String.class.getName(),
                           boolean.class.getName(),
                           Date.class.getName() } );
        return ( JobID ) o;
    }

    /**
     * Adds a job name and description after the time, giving six arguments and six type names in
     * matching order.
     */
    @Override
    public JobID rekeySecurePlusParmFile( String serverID,
                                          String seedValue,
                                          boolean hold,
                                          Date time,
                                          String jobName,
                                          String jobDescription) throws CCException {
        Object o = invokeMBeanMethodWithClassNames(
            nodeConfigService,
            "rekeySecurePlusParmFile",

            new Object[] { serverID, seedValue, new BooleanParamMarker( hold ), time, jobName, jobDescription },

            new String[] { String.class.getName(),
                           String.class.getName(),
                           boolean.class.getName(),
                           Date.class.getName(),
                           String.class.getName(),
                           String.class.getName() } );
        return ( JobID ) o;
    }

    /**
     * Asks nodeConfigService to validate the server's parameter file and returns the JobID it
     * replies with. The hold flag is wrapped in a marker and typed as primitive boolean.
     */
    @Override
    public JobID validateSecurePlusParmFile( String serverID,
                                             boolean hold ) throws CCException {
        Object o = invokeMBeanMethodWithClassNames(
            nodeConfigService,
            "validateSecurePlusParmFile",
            new Object[] { serverID, new BooleanParamMarker( hold ) },
            new String[] { String.class.getName(),
                           boolean.class.getName() } );
        return ( JobID ) o;
    }

    /**
     * Validation overload with a schedule time; the Date sits third in both arrays.
     */
    @Override
    public JobID validateSecurePlusParmFile( String serverID,
                                             boolean hold,
                                             Date time ) throws CCException {
        Object o = invokeMBeanMethodWithClassNames(
            nodeConfigService,
            "validateSecurePlusParmFile",
            new Object[] { serverID, new BooleanParamMarker( hold ), time },
            new String[] { String.class.getName(),
                           boolean.class.getName(),
                           Date.class.getName() } );
        return ( JobID ) o;
    }

    /**
     * Validation overload adding job name and description. The argument array and the type-name
     * array must stay the same length and order, here five each.
     */
    @Override
    public JobID validateSecurePlusParmFile( String serverID,
                                             boolean hold,
                                             Date time,
                                             String jobName,
                                             String jobDescription) throws CCException {
        Object o = invokeMBeanMethodWithClassNames(
            nodeConfigService,
            "validateSecurePlusParmFile",
            new Object[] { serverID, new BooleanParamMarker( hold ), time, jobName, jobDescription },
            new String[] { String.class.getName(),
                boolean.class.getName(),
                Date.class.getName(),
                String.class.getName(),
                String.class.getName() } );
        return ( JobID ) o;
    }


    /**
     * Requests a sync of the server's parameter file to the listed node ids. The list is sent as
     * is and typed as java.util.List, so its elements are not checked here.
     */
    @Override
    public JobID synchSecurePlusParmFile( String serverID,
                                          List<String> nodeIDs,
                                          boolean hold ) throws CCException {
        Object o = invokeMBeanMethodWithClassNames(
            nodeConfigService,
            "synchSecurePlusParmFile",
            new Object[] { serverID, nodeIDs, new BooleanParamMarker( hold ) },
            new String[] { String.class.getName(),
                           List.class.getName(),
                           boolean.class.getName() } );
        return ( JobID ) o;
    }

    /**
     * Sync overload with a schedule time after the hold flag.
     */
    @Override
    public JobID synchSecurePlusParmFile( String serverID,
                                          List<String> nodeIDs,
                                          boolean hold,
                                          Date time ) throws CCException {
        Object o = invokeMBeanMethodWithClassNames(
            nodeConfigService,
            "synchSecurePlusParmFile",
            new Object[] { serverID, nodeIDs, new BooleanParamMarker( hold ), time },
            new String[] { String.class.getName(),
                           List.class.getName(),
                           boolean.class.getName(),
                           Date.class.getName() } );
        return ( JobID ) o;
    }

    /**
     * Sync overload that also names and describes the job; the two arrays hold six entries in the
     * same order.
     */
    @Override
    public JobID synchSecurePlusParmFile( String serverID,
                                          List<String> nodeIDs,
                                          boolean hold,
                                          Date time,
                                          String jobName,
                                          String jobDescription) throws CCException {
        Object o = invokeMBeanMethodWithClassNames(
            nodeConfigService,
            "synchSecurePlusParmFile",
            new Object[] { serverID, nodeIDs, new BooleanParamMarker( hold ), time, jobName, jobDescription },
            new String[] { String.class.getName(),
                           List.class.getName(),
                           boolean.class.getName(),
                           Date.class.getName(),
                           String.class.getName(),
                           String.class.getName() } );
        return ( JobID ) o;
    }



    /**
     * Reads the configuration node limit from sccMBean. A CCException from the call is caught
     * here, and it, like a null reply, yields 0, so the caller sees 0 in both cases.
     */
    @Override
    public int getConfigurationNodeLimit() throws CCException {
        int configurationNodeLimit = 0;
        try {
            Integer configInt = (Integer) invokeMBeanMethod( sccMBean, "getConfigurationNodeLimit" );
            if( configInt != null ) {
                configurationNodeLimit = configInt.intValue();
            } else {
                configurationNodeLimit = 0;
            }
        } catch( CCException ex ) {
            configurationNodeLimit = 0;
        }
        return configurationNodeLimit;
    }

    /**
     * Same pattern as getConfigurationNodeLimit: a null reply or a caught CCException gives 0.
     */
    @Override
    public int getManagedNodeLimit() throws CCException {
        int managedNodeLimit = 0;
        try {
            Integer manInt = (Integer) invokeMBeanMethod( sccMBean, "getManagedNodeLimit" );
            if( manInt != null ) {
                managedNodeLimit = manInt.intValue();
            } else {
                managedNodeLimit = 0;
            }
        } catch( CCException ex ) {
            managedNodeLimit = 0;
        }
        return managedNodeLimit;
    }

    /**
     * Unlike the two limit getters, a CCException from this call propagates to the caller; only a
     * null reply is mapped to 0.
     */
    @Override
    public int getMinVersionAge() throws CCException {
        Integer minVersionAge = ( Integer ) invokeMBeanMethod( sccMBean, "getMinVersionAge" );
        if( minVersionAge != null ) {
            return minVersionAge.intValue();
        }
        return 0;
    }

    /**
     * A null reply means no sync time is set, and the string "NEVER" is returned in its place.
     */
    @Override
    public String getSynchObjectTime() throws CCException {
        String objectTime = ( String ) invokeMBeanMethod( sccMBean, "getSynchObjectTime" );
        if( objectTime != null ) {
            return objectTime;
        }
        return "NEVER";
    }

    /**
     * Returns 0 when the bean replies null; a CCException propagates.
     */
    @Override
    public int getVersionCount() throws CCException {
        Integer versionCount = ( Integer )invokeMBeanMethod( sccMBean, "getVersionCount" );
        if( versionCount != null ) {
            return versionCount.intValue();
        }
        return 0;
    }

    /**
     * Returns 0 when the bean replies null; a CCException propagates.
     */
    @Override
    public int getCertificateExpiry() throws CCException {
        Integer expiry = ( Integer )invokeMBeanMethod( sccMBean, "getCertificateExpiry" );
        if( expiry != null ) {
            return expiry.intValue();
        }
        return 0;
    }

    @Override
    public void setMinVersionAge( int minVersionAge ) throws CCException {
        invokeMBeanMethod( sccMBean, "setMinVersionAge", minVersionAge );
    }

    @Override
    public void setSynchObjectTime( String synchObjectTime ) throws CCException {
        invokeMBeanMethod( sccMBean, "setSynchObjectTime", synchObjectTime );
    }

    @Override
    public void setVersionCount( int versionCount ) throws CCException {
        invokeMBeanMethod( sccMBean, "setVersionCount", versionCount );
    }

    @Override
    public void setCertificateExpiry( int expiry ) throws CCException {
        invokeMBeanMethod( sccMBean, "setCertificateExpiry", expiry );
    }

    /**
     * The flag is wrapped in a BooleanParamMarker here, while the int setters above pass their
     * value directly.
     */
    @Override
    public void setDontPopulateStats( boolean dontPopulateStats ) throws CCException {
        invokeMBeanMethod( sccMBean, "setDontPopulateStatsTable", new BooleanParamMarker( dontPopulateStats ) );
    }

    /**
     * Reads the flag through the bean's "isDontPopulateStatsTable" operation, while the setter
     * calls "setDontPopulateStatsTable". A null reply gives true, so the default is not to
     * populate the stats table.
     */
    @Override
    public boolean getDontPopulateStatsTable() throws CCException {
        Boolean dontPopulateStatsTable = ( Boolean ) invokeMBeanMethod( sccMBean, "isDontPopulateStatsTable" );
        if( dontPopulateStatsTable != null ) {
            return dontPopulateStatsTable.booleanValue();
        }
        return true;
    }

    /**
     * Queries auditLogService with the search parameters and a row limit, typed as List and int.
     * The raw List reply is cast unchecked to List<AuditLog>, so an element of another type only
     * fails when it is read as AuditLog.
     */
    @Override
    public List<AuditLog> getAuditLog( List searchParms, int rowLimit ) throws CCException {
        Object o = invokeMBeanMethodWithClassNames(
            auditLogService,
            "getAuditLog",
            new Object[] { searchParms, new IntParamMarker( rowLimit ) },
            new String[] { List.class.getName(), int.class.getName() } );
        return ( List ) o;
    }

    /**
     * Sends five arguments with five matching type names. Only rowLimit is wrapped in a marker;
     * the time zone is passed directly and typed as java.util.TimeZone. The reply is cast to
     * String.
     */
    @Override
    public String getAuditLogReportData(
         List searchParms,
         int rowLimit,
         TimeZone timeZone,
         List compareFields,
         List orderFields ) throws CCException {
        Object o = invokeMBeanMethodWithClassNames(
            auditLogService,
            "getAuditLogReportData",
            new Object[] { searchParms, new IntParamMarker( rowLimit ), timeZone, compareFields, orderFields },
            new String[] { List.class.getName(), int.class.getName(), TimeZone.class.getName(), List.class.getName(), List.class.getName() } );
        return ( String ) o;
    }

    /**
     * Asks reportMBean for configuration-object report data, with the row limit in an
     * IntParamMarker typed as int; the reply is cast to String.
     */
    @Override
    public String getConfigObjectReportData( Map parms, int rowLimit, TimeZone timeZone ) throws CCException {
        Object o = invokeMBeanMethodWithClassNames(
            reportMBean,
            "getConfigObjectReportData",
            new Object[] { parms, new IntParamMarker( rowLimit ), timeZone },
            new String[] { Map.class.getName(), int.class.getName(), TimeZone.class.getName() } );
        return ( String ) o;
    }

    /**
     * Maps an object-kind prefix to the matching lookup and returns its result. Matching uses
     * equals, so it is case sensitive: "report" calls getReport(id), but "Report" matches nothing.
     * A null prefix or id, or a prefix that matches nothing, returns an empty string instead of
     * throwing.
     */
    @Override
    public Object getObjectDef( String prefix, String id ) throws CCException {
        if( prefix == null || id == null ) {
            return "";
        }
        // All lookups here use the global visibility group. slaGroup, slaWCGroup and
        // workflowSlcGroup share one lookup.
        if( prefix.equals( "rule" ) ) {
            return getRule( id, SlcConstants.GLOBAL_VISIBILITY_GROUP );
        }
        if( prefix.equals( "metadataRule" ) ) {
            return getMetadataRule( id );
        }
        if( prefix.equals( "slaGroup" ) ) {
            return getSlcGroup( id, SlcConstants.GLOBAL_VISIBILITY_GROUP );
        }
        if( prefix.equals( "slaWCGroup" ) ) {
            return getSlcGroup( id, SlcConstants.GLOBAL_VISIBILITY_GROUP );
        }
        if( prefix.equals( "workflowSlcGroup" ) ) {
            return getSlcGroup( id, SlcConstants.GLOBAL_VISIBILITY_GROUP );
        }
        if( prefix.equals( "action" ) ) {
            return getAction( id );
        }
        if( prefix.equals( "metadataAction" ) ) {
            return getMetadataAction( id );
        }
        if( prefix.equals( "slaSchedule" ) ) {
            return getSlaSchedule( id );
        }
        if( prefix.equals( "ruleSchedule" ) ) {
            return getRuleScheduleDef( id );
        }
        if( prefix.equals( "report" ) ) {
            return getReport( id );
        }
        if( prefix.equals( "dataVisibilityGroup" ) ) {
            return getDvg( id );
        }
        return "";
    }

    /**
     * Same dispatch as the two-argument form, but the caller's visibility group replaces the
     * global one for the rule and group prefixes. Other prefixes ignore dvg, and a null dvg is
     * passed on unchanged.
     */
    @Override
    public Object getObjectDef( String prefix, String id, String dvg ) throws CCException {
        if( prefix == null || id == null ) {
            return "";
        }
        if( prefix.equals( "rule" ) ) {
            return getRule( id, dvg );
        }
        if( prefix.equals( "metadataRule" ) ) {
            return getMetadataRule( id );
        }
        if( prefix.equals( "slaGroup" ) ) {
            return getSlcGroup( id, dvg );
        }
        if( prefix.equals( "slaWCGroup" ) ) {
            return getSlcGroup( id, dvg );
        }
        if( prefix.equals( "workflowSlcGroup" ) ) {
            return getSlcGroup( id, dvg );
        }
        if( prefix.equals( "action" ) ) {
            return getAction( id );
        }
        if( prefix.equals( "metadataAction" ) ) {
            return getMetadataAction( id );
        }
        if( prefix.equals( "slaSchedule" ) ) {
            return getSlaSchedule( id );
        }
        if( prefix.equals( "ruleSchedule" ) ) {
            return getRuleScheduleDef( id );
        }
        if( prefix.equals( "report" ) ) {
            return getReport( id );
        }
        if( prefix.equals( "dataVisibilityGroup" ) ) {
            return getDvg( id );
        }
        return "";
    }

    /**
     * Uses plain invokeMBeanMethod with no type-name array. The limit and time zone therefore
     * travel inside marker objects, and TimeZoneParamMarker reports its class name itself. The
     * seven arguments go to the bean's "getFileGatewayReport" operation in this order, and the
     * reply is cast to String.
     */
    @Override
    public String getFGReportData( String query,
                                   int limit,
                                   TimeZone timeZone,
                                   List orderFields,
                                   List sortDirection,
                                   String repType,
                                   ArrayList filterList ) throws CCException {

        return ( String ) invokeMBeanMethod( reportMBean,
                                             "getFileGatewayReport",
                                             new Object[] { query,
                                                            new IntParamMarker( limit ),
                                                            new TimeZoneParamMarker( timeZone ),
                                                            orderFields,
                                                            sortDirection,
                                                            repType,
                                                            filterList } );
    }

    /**
     * Finds the node's service bean by node key. If there is none, it logs at debug level and
     * throws CCException with the message key and the node id (not the key). Otherwise it sends
     * the process id and name and returns the reply as a raw Map.
     */
    @Override
    public Map restartProcessSimple( CCNode node, CCProcess process ) throws CCException {
        ObjectName nodeService = ( ObjectName ) nodeObjectNamesMap.get( node.getKey() );
        if( nodeService == null ) {
            if( logger.isDebug() ) {
                logger.debug( "Node service is null for " + node.getKey() );
            }
            throw new CCException( "msg.nodeDoesNotExistOrNoAccess", node.getId() );
        }

        Object m = invokeMBeanMethod( nodeService, "issueBpRestartSimple",
                                      new Object[] { process.getId(), process.getProcessName() } );
        return ( Map ) m;
    }

    /**
     * Same lookup and failure handling as restartProcessSimple, but calls "issueBpRestartResume".
     */
    @Override
    public Map restartProcessResume( CCNode node, CCProcess process ) throws CCException {
        ObjectName nodeService = ( ObjectName ) nodeObjectNamesMap.get( node.getKey() );
        if( nodeService == null ) {
            if( logger.isDebug() ) {
                logger.debug( "Node service is null for " + node.getKey() );
            }
            throw new CCException( "msg.nodeDoesNotExistOrNoAccess", node.getId() );
        }

        Object m = invokeMBeanMethod( nodeService, "issueBpRestartResume",
                                      new Object[] { process.getId(), process.getProcessName() } );
        return ( Map ) m;
    }

    /**
     * Fetches the file agent service configuration from sccMBean as an XML string. A null reply
     * leaves the empty string, which is still parsed. The parsed attribute map is passed through
     * removePrefix with "service" before building the CCService. A CCException from parsing is
     * logged and rethrown.
     */
    @Override
    public CCService getFileAgentService() throws CCException {
        String fileAgentStr = "";
        Object o = invokeMBeanMethod( sccMBean, "getServiceConfiguration", "System:Name=FileAgentService,Type=FileAgent" );
        if( o != null ) {
            fileAgentStr = o.toString();
        }
        CCService fileAgentService = null;
        try {
            HashMap attribs = XMLProcessor.process( fileAgentStr );
            attribs = XMLProcessor.removePrefix( "service", attribs );
            fileAgentService = new CCService( attribs );
        } catch( CCException ex ) {
            logger.error( ex );
            throw ex;
        }
        return fileAgentService;
    }

    /**
     * Casts the reply to String; a non-string reply raises ClassCastException, while null passes
     * through.
     */
    @Override
    public String getFileAgentSnmpListenerAddress() throws CCException {
        Object o = invokeMBeanMethod( fileAgentMBean, "getSnmpListenerAddress" );
        return ( String ) o;
    }

    /**
     * The instanceof check covers both null and non-Integer replies, and both give port 0.
     */
    @Override
    public int getFileAgentSnmpListenerPort() throws CCException {
        int port = 0;
        Object o = invokeMBeanMethod( fileAgentMBean, "getSnmpListenerPort" );
        if( o instanceof Integer ) {
            port = ( ( Integer ) o ).intValue();
        }
        return port;
    }

    /**
     * Returns 0 when the reply is null or not an Integer.
     */
    @Override
    public int getFileAgentNoProcSubmittedWarningTime() throws CCException {
        int time = 0;
        Object o = invokeMBeanMethod( fileAgentMBean, "getNoProcSubmittedWarningTime" );
        if( o instanceof Integer ) {
            time = ( ( Integer ) o ).intValue();
        }
        return time;
    }

    @Override
    public String getFileAgentServiceStatusMessage() throws CCException {
        Object o = invokeMBeanMethod( fileAgentMBean, "getFileAgentServiceStatusMessage" );
        return ( String ) o;
    }

    /**
     * The address is passed directly, while the port and warning-time setters wrap their int in an
     * IntParamMarker inside an Object array.
     */
    @Override
    public void setFileAgentSnmpListenerAddress( String address ) throws CCException {
        invokeMBeanMethod( fileAgentMBean, "setSnmpListenerAddress", address );
    }

    @Override
    public void setFileAgentSnmpListenerPort( int port ) throws CCException {
        invokeMBeanMethod( fileAgentMBean, "setSnmpListenerPort", new Object[] { new IntParamMarker( port ) } );
    }

    @Override
    public void setFileAgentNoProcSubmittedWarningTime( int time ) throws CCException {
        invokeMBeanMethod( fileAgentMBean, "setNoProcSubmittedWarningTime", new Object[] { new IntParamMarker( time ) } );
    }

    /**
     * Fetches the whole ServerTracker from the bean and does the per-node lookup locally. It
     * returns null when the reply is not a ServerTracker or no tracker exists for nodeId;
     * otherwise it returns the node collection typed as Object.
     */
    @Override
    public Object getFileAgentNodes( String nodeId ) throws CCException {
        Object serverTracker = invokeMBeanMethod( fileAgentMBean, "getServerTracker" );
        if( serverTracker instanceof ServerTracker ){
            FileAgentTracker fileAgentTracker = ( ( ServerTracker ) serverTracker ).getFileAgentTracker( nodeId );
            if( fileAgentTracker != null ) {
                Collection<FileAgentNode> fileAgentNodes = fileAgentTracker.getFileAgentNodes();
                return fileAgentNodes;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Same two-step lookup as getFileAgentNodes, narrowed to one named agent. Null is returned at
     * either missing step, or when the tracker itself has no agent by that name.
     */
    @Override
    public FileAgentNode getFileAgentNode( String nodeId, String fileAgentName ) throws CCException {
        Object serverTracker = invokeMBeanMethod( fileAgentMBean, "getServerTracker" );
        if( serverTracker instanceof ServerTracker ){
            FileAgentTracker fileAgentTracker = ( ( ServerTracker ) serverTracker ).getFileAgentTracker( nodeId );
            if( fileAgentTracker != null ) {
                FileAgentNode fileAgentNode = fileAgentTracker.getFileAgentNode( fileAgentName );
                return fileAgentNode;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The removal runs on the bean. A reply that is not a FileAgentNode, including null, is
     * returned as null rather than raising an error.
     */
    @Override
    public FileAgentNode removeFileAgentNode( String nodeID, String fileAgentName ) throws CCException {
        Object fileAgentNode = invokeMBeanMethod( fileAgentMBean, "removeFileAgentNode", nodeID, fileAgentName );
        if( fileAgentNode instanceof FileAgentNode ) {
            return ( FileAgentNode )fileAgentNode;
        } else {
            return null;
        }
    }

    /**
     * Builds the map key from the id, for example "node1" gives "MQMFT_NODE1". A null nodeID
     * throws NullPointerException before the lookup. It returns null when no service is registered
     * or the reply is not an MQMFTAgent.
     */
    @Override
    public MQMFTAgent removeMQMFTAgentNode( String nodeID, String mqmftAgentName ) throws CCException {
        ObjectName nodeService = ( ObjectName ) nodeObjectNamesMap.get( "MQMFT_" + nodeID.toUpperCase() );
        if( nodeService == null ) {
            return null;
        }
        Object mqmftAgent = invokeMBeanMethod( nodeService, "removeMQMFTAgent", mqmftAgentName );
        if( mqmftAgent instanceof MQMFTAgent ) {
            return ( MQMFTAgent )mqmftAgent;
        } else {
            return null;
        }

    }

    /**
     * The assert runs only when assertions are enabled. The definition comes back in its string
     * form, and a null reply gives an empty string.
     */
    @Override
    public String getDvg( String id ) throws CCException {

        assert id != null;
        Object o = invokeMBeanMethod( visibilityService, "getDvgDef", id );
        if( o != null ) {
            return o.toString();
        }
        return "";
    }

    /**
     * Serialises the group to XML once, sends that XML to the visibility service, then stores the
     * same string back on the group with setXml. It always returns an empty string.
     */
    @Override
    public String createDvg( CCDvg dvg ) throws CCException {

        String dvgStr = dvg.getXMLString();
        if( logger.isDebug() ) {
            logger.debug( "Trying to create data visibility group:\n" + dvgStr );
        }
        invokeMBeanMethod( visibilityService, "createDataVisibilityGroup", new Object[] { dvgStr } );

        dvg.setXml( dvgStr );
        return "";
    }

    /**
     * Sends the group's current XML as the single argument; nothing is returned or stored back.
     */
    @Override
    public void updateDvg( CCDvg dvg ) throws CCException {

        String dvgStr = dvg.getXMLString();
        if( logger.isDebug() ) {
            logger.debug( "Trying to save data visibility group:\n" + dvgStr );
        }
        invokeMBeanMethod( visibilityService, "updateDataVisibilityGroup", new Object[] { dvgStr } );
    }

    @Override
    public void deleteDvg( String dvgId ) throws CCException {

        if( logger.isDebug() ) {
            logger.debug( "Trying to delete data visibility group:" + dvgId );
        }
        invokeMBeanMethod( visibilityService, "deleteDataVisibilityGroup", dvgId );
    }

    @Override
    public void printSLCDebugInfo( String slcID, Date startRange, Date endRange, ProcessID[] processIDs ) throws CCException {
        invokeMBeanMethod( slaMBean, "printSlcDebugInfo", new Object[]{ slcID, startRange, endRange, processIDs } );
    }

    /**
     * Returns null when no service is registered under the node's key. The command is sent with a
     * true flag in a BooleanParamMarker. Any Throwable from the call, including CCException, is
     * rethrown wrapped in a RuntimeException, so callers do not receive a CCException from this
     * path.
     */
    @Override
    public List executeNodeCommand( CCNode node, String command ) throws CCException {
        assert node != null;
        ObjectName nodeService = ( ObjectName ) nodeObjectNamesMap.get( node.getKey() );
        if( nodeService == null ) {
            return null;
        }
        List result = null;
        try {
            result = ( List ) invokeMBeanMethod( nodeService, "executeNodeCommand", new Object[] { command, new BooleanParamMarker( true ) } );
        } catch ( Throwable e1 ) {
            throw new RuntimeException(e1);
        }
        return result;
    }

    /**
     * Sends the server id and object type, the type wrapped in an IntParamMarker. The raw Map
     * reply is cast unchecked to Map<VersionID,String>, so wrong key or value types only fail when
     * an entry is read.
     */
    @Override
    public Map<VersionID,String> getVersionIdsAndAddedTimes( String serverID, int objectType )
    throws CCException {
        Object o = invokeMBeanMethod( nodeConfigService, "getVersionIdsAndAddedTimes",
                                      new Object[] { serverID, new IntParamMarker( objectType ) } );
        return ( Map ) o;
    }

}
