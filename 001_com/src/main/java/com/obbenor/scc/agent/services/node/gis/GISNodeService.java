/*
 * Monitors one remote server node by sending commands built by GetCommand through gisUtil and
 * reading the XML documents that come back, keeping node details, license, business process list,
 * adapter, perimeter and cluster status, and a queue of in-flight processes. startService parses
 * the configuration, builds the batch queue, process queue, BP tracker and the shared event-code
 * map, and then starts polling. startScheduler must create the three history timers before
 * startTasks schedules the periodic tasks and the single batch-broadcast thread on them. Every
 * remote call passes through getResults, which records the host and ports used for later login
 * URLs. stopTasks sets the stop flag first, because every loop and request checks that flag.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ServerComponent;
import com.ibm.msg.client.jms.JmsFactoryFactory;
import com.ibm.msg.client.jms.JmsTopicConnectionFactory;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.CCThreadFactory;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.server.ServerComponentManager;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.agent.services.node.Metrics;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.NodeServiceConstants;
import com.obbenor.scc.agent.services.node.ProcessInfo;
import com.obbenor.scc.agent.services.node.ProcessQueueData;
import com.obbenor.scc.agent.services.node.StatisticNotification;
import com.obbenor.scc.agent.services.node.StatusNotification;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.client.proxy.CCGISServerHealth;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.GISServerLicense;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.management.Notification;
import javax.security.auth.login.FailedLoginException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.tools.ant.filters.StringInputStream;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Per-node connection state (hosts used, the syncSoap flag), cached server data and the work
 * queues belong to each instance, while the event-code map and the SI_METRICS and SI_OPT flags are
 * static and shared by every instance in the JVM.
 */
public class GISNodeService extends NodeService implements GISNodeServiceMBean {
	// Setting the boolean to true will enable an async task to calculate rates and periodically
	// record non-zero metrics to a debug log
    private static final String SI_METRICS = "SI_METRICS";
    public static final String SI_SERVER_LICENSE = "SI_SERVER_LICENSE";
    /**
     * Read once when the class loads, from the SI_METRICS system property compared to "true"
     * without regard to case, so changing the property later has no effect. When true,
     * startService starts the statistics thread, and batch queueing, batch processing and request
     * timing write extra info-level lines.
     */
    protected static boolean logMetrics = false;
    static {
        if (System.getProperty(SI_METRICS) != null && System.getProperty(SI_METRICS).equalsIgnoreCase("true")) {
            logMetrics = true;
        }
    }
    
    private static final String SI_OPTIMIZED = "SI_OPT";
    /**
     * Read once at class load from the SI_OPT system property, compared to "true" without regard
     * to case; its only use here is as an argument to the BpTracker constructor in startService.
     */
    private static boolean isOptimized = false;
    static  {
        if (System.getProperty(SI_OPTIMIZED) != null && System.getProperty(SI_OPTIMIZED).equalsIgnoreCase("true")) {
            isOptimized = true;
        }
    }
    
    
    //cache size for file names cache, which is used to cache
    //  source & dest file names from b2bi adapter queries
    public static final String B2BI_FILE_NAME_CACHE_SIZE_PROPERTY = "B2BI_FILE_NAME_CACHE_SIZE";
    public static final int DEFAULT_B2BI_FILE_NAME_CACHE_SIZE = 300000;
    /**
     * Capacity for both file-name caches below, read through Util from the system property with
     * 300000 as the fallback; each instance's caches take whatever value the field holds when that
     * instance is constructed.
     */
    public static int B2BI_FILE_NAME_CACHE_SIZE =
            Util.getIntPropertyValue(B2BI_FILE_NAME_CACHE_SIZE_PROPERTY, DEFAULT_B2BI_FILE_NAME_CACHE_SIZE);

    
    BoundedHashMap<String, String> cachedSourceFileNames =
            new BoundedHashMap<String, String>(B2BI_FILE_NAME_CACHE_SIZE); //key is processId, value is name of source file
    BoundedHashMap<String, String> cachedDestFileNames =
            new BoundedHashMap<String, String>(B2BI_FILE_NAME_CACHE_SIZE); //key is processId, value is name of dest file
    
    public static final String SFG_HISTORY_V2_PROPERTY = "SFG_HISTORY_V2";
    public static final boolean DEFAULT_SFG_HISTORY_V2 = false;
    /**
     * When true, a resume that does not continue from where polling paused deletes the stored SFG
     * response data before polling starts again.
     */
    public static boolean SFG_HISTORY_V2 =
            Util.getBooleanPropertyValue(SFG_HISTORY_V2_PROPERTY, DEFAULT_SFG_HISTORY_V2);


    // Logger for metrics
    public static final Logger metricsLogger = Logger.Factory.getLogger("B2BiMetrics");
    /**
     * Created in startScheduler and cancelled in stopTasks; startTasks hands each timer exactly
     * one history task (AFT, BP or SFG), so each history stream has its own timer.
     */
    public Timer dataTaskSchedulerSfg = null;
    public Timer dataTaskSchedulerAft = null;
    public Timer dataTaskSchedulerBp = null;
    protected CheckPointGISAft checkPointAft = null;
    protected CheckPointGISBp checkPointBp = null;
    protected CheckPointGISSfg checkPointSfg = null;
    
    /**
     * One Metrics accumulator per history stream, returned by getMetricsSfg, getMetricsAft and
     * getMetricsBp; generateMetricsEvent reports one and then resets it, so each report covers
     * only the period since the previous report.
     */
    public Metrics sfgMetrics = new Metrics(); 
    public Metrics aftMetrics = new Metrics(); 
    public Metrics bpMetrics = new Metrics(); 
    public com.obbenor.component.common.util.Metrics jhMetrics = new com.obbenor.component.common.util.Metrics(); 
    
    /**
     * High-water mark of statistic records seen in one chunk; setMaxStatRecordsInOneChunk only
     * ever raises it, so it starts at 0 and never decreases for the life of the instance.
     */
    private int maxStatRecordsInOneChunk = 0;

    /**
     * Both flags are recomputed at every signOn by testAndSetFgEventTableAndOracleDB, which sets
     * each to false before probing, so a failed probe leaves them false rather than holding an
     * older result.
     */
    private boolean isOracleDB = false;
    private boolean isFgEventTable = false;
    
    /**
     * Start as "Unknown"; startService sets the name to the node id, and setInfo replaces OS type
     * and version with values from the server's info response. isCanMonitorFG depends on the
     * version text.
     */
    private String nodeName = "Unknown";
    private String nodeOSType = "Unknown";
    private String nodeVersion = "Unknown";
    
    //  used when doing auto-login to dashboard to specify destination host and port
    private String hostUsed = null;
    /**
     * Copied from each successful getResults call; getAutoLoginUrl and getConnectionParms build on
     * them, so before the first request succeeds they are still null and show up as the text
     * "null".
     */
    private String hostPortUsed = null;
    private String dashboardPortUsed = null;
    
    /**
     * Adapter status maps looked up by the key "targetenv.servicename", each value a map with keys
     * such as displayname, adapterstatus, targetenv, parent and servicename; setAdapterStatus
     * replaces the whole map rather than merging into it.
     */
    private Map adapterStatusMap = new HashMap();
    private Map adapterPerimeterServerMap = new HashMap();
    private Map perimeterServersMap = new HashMap();
    private List<ServerComponent> perimeterServerComponents = new ArrayList<>();
    /**
     * Cluster node name mapped to a "true" or "false" up flag; hasAgents, isAnyClusterNodeDown and
     * updateComponents read it, and setNodesDownInListNodeStatusMap overwrites every value with
     * "false".
     */
    private Map<String, String> listNodeStatusMap = new HashMap<String, String>();
    private GISUtil gisUtil = new GISUtil();

    private ProcessQueueData processQueueData;
    private BpTracker bpTracker;
    private BpList bpList;
    /**
     * Filled by setConsolidatedStatus and copied by getConsolidatedStatus, both while holding the
     * map's own monitor; getServerStatusDetails reads location and locations from it directly.
     */
    protected Map consolidatedStatus = new HashMap();
    
    // map of event codes and associated info for mapping and processing
    private static volatile Map<String, FgEventCodeInfo> eventCodeInfoMap = null;   //map of <String> event codes and their attributes

    /**
     * Bounded, fair queue sized from the batch event queue depth in startService; callers block in
     * put while it is full, and the one executor thread drains it.
     */
    private BlockingQueue<NotificationBatch> notificationBatches;
    
    protected ExecutorService executorService;
    
    /**
     * Milliseconds of the last adapter status refresh; 0 means it was never set, and the getter
     * then reports the current time instead.
     */
    private long lastAdapterRefreshDate;
    
    
    @Override
    public Date getLastPollDateTime() {
        // check all 3 types of checkpoints and return the newest
        // checkpoint as the more current

        Date temp = lastPollDateTime;
        
        // When no poll date is cached, each of the three checkpoint kinds is read fresh and the
        // newest wins, with a missing date counted as time 0. Example: AFT 100, BP 50, SFG 200
        // gives AFT > BP, then SFG beats AFT, so the SFG date is returned. With all three missing,
        // every comparison is false and the null SFG date is returned.
        if(temp == null) {
            
            Date lastAftPoll = (new CheckPointGISAft(this)).getLastPollDateTime();
            long lastAftPollTime = (lastAftPoll == null) ? 0 : lastAftPoll.getTime();
            Date lastBpPoll = (new CheckPointGISBp(this)).getLastPollDateTime();
            long lastBpPollTime = (lastBpPoll == null) ? 0 : lastBpPoll.getTime();
            Date lastSfgPoll = (new CheckPointGISSfg(this)).getLastPollDateTime();
            long lastSfgPollTime = (lastSfgPoll == null) ? 0 : lastSfgPoll.getTime();
            
            // Ties go to the later-checked kind: equal AFT and BP times take the else branch, and
            // a tie with SFG in either branch returns the SFG date.
            if (lastAftPollTime > lastBpPollTime) {
                temp = (lastAftPollTime > lastSfgPollTime) ? lastAftPoll : lastSfgPoll;
            } else {
                temp = (lastBpPollTime > lastSfgPollTime) ? lastBpPoll : lastSfgPoll;
            }
        }
        
        return temp;
    }
    
    @Override
    public void deleteCheckPointFile() {
        // delete the checkpoint files of all types
        
        //Delete the GIS ckpt file if existed     
        CheckPoint ckpt = new CheckPointGIS(this);
        // Four checkpoint kinds are deleted, including the plain CheckPointGIS, although
        // checkPointFileExists looks only at the AFT, BP and SFG kinds.
        ckpt.delete(this);
        
        ckpt = new CheckPointGISAft(this);
        ckpt.delete(this);
        ckpt = new CheckPointGISSfg(this);
        ckpt.delete(this);
        ckpt = new CheckPointGISBp(this);
        ckpt.delete(this);
    }
    
    public void generateMetricsEvent(String messageID, Metrics metrics) {
        // The ten message arguments are the metrics' averages and counters turned into strings by
        // concatenation. The notification is broadcast first, then the message text and the full
        // metrics dump go to the B2BiMetrics logger, and reset runs last so the logged figures are
        // exactly the ones reported.
        NodeNotification notif = new NodeNotification(this);
        notif.setEventType("5");
        EngineMessage message = new EngineMessage(messageID, 
            metrics.getAverageTimeToGetData()+"",
            metrics.getAverageNumberOfRecordsPerRequest()+"",
            metrics.getRecordsReceived()+"",
            metrics.getRequestsForData()+"",
            metrics.getRequestsForDataInCatchUpMode()+"",
            metrics.getAverageTimeToConvertDataIntoEventsPerRequest()+"",
            metrics.getAverageNumberOfEventsPerRequest()+"",
            metrics.getAverageTimeToLogEvents()+"",
            metrics.getAverageNumberOfEventsLogged()+"",
            metrics.getEventsCreated()+"");
        notif.setMsgId(message.getKey());
        notif.setShortText(message.getMessage());
        broadcast(notif);
        // also write the metrics to the metrics log
        metricsLogger.info(message.getMessage());
        metricsLogger.info(metrics.toString());
        metrics.reset();

    }

    
    public boolean isOracleDB() {
        return isOracleDB;
    }
    
    public boolean isFgEventTable() {
        return isFgEventTable;
    }
    
    /**
     * Returns null both before the map is built and for a code absent from it, so a caller cannot
     * tell those two cases apart.
     */
    protected static FgEventCodeInfo getEventCodeInfo(String code) {

        if (eventCodeInfoMap == null) {
            return null;
        }
        return(eventCodeInfoMap.get(code));
    }
    
    /**
     * syncSoap starts true, is passed into every gisUtil request, and is replaced with the value
     * the result reports; testAndSetFgEventTableAndOracleDB sets it back to true at the end of
     * each signOn. The lock guards only the write made after a request.
     */
    private Object syncSoapLock = new Object();
    private volatile boolean syncSoap = true;


    @Override
    public ProcessQueueData getProcessQueueData() {
        return processQueueData;
    }
    @Override
    public void clearProcessQueueData (String name, String id, String origNode , boolean completed) {
        // When the queue holds no entry for this name, id and origin node, nothing at all is
        // emitted, so clearing an already cleared process produces no events.
        ProcessInfo procInfo = (ProcessInfo)processQueueData.remove(name,id,origNode, NodeTypesCatalog.GIS_STR);
        
        if (procInfo != null) {
            EngineMessage message = new EngineMessage("CGIS016I", name, id, getLoginID(), Boolean.toString(completed));
            
            if (completed) {
                // generate a monitored event as the forced clear counts as a completion
                NodeNotification notification = new StatisticNotification(this, "4", name, //WFD_ID 
                                       id,         //PROCESS ID 
                                       "CGIS016I", // MESSAGE ID, 
                                       message.getMessage(), // SHORT TEXT
                                       "0");// DET REC ID
                notification.setOrigNode(origNode);
                notification.setLocalNode(procInfo.getLocalNode());
                notification.setRemoteNode(procInfo.getRemoteNode());
                notification.setSubmitterId(procInfo.getSubmitter());
   
                doEventPreProcessing(notification);
                
                if (logger.isDebug()) {
                    logger.debug("Attempting to log notification: "+notification);
                }
              // The statistic event is broadcast only after logEventToDB succeeds, so a forced
              // completion that could not be stored is not sent to listeners; the node command
              // event below is generated either way.
              if (logEventToDB(logger, notification)) {
                 logger.debug("  logged successfully so broadcasting it");
                 
                 broadcast(notification);
              } else {
                  logger.debug("  log failed, so NOT broadcasting it");
              }
            }
            
            // generate a vanilla Node Command event with command and remain schedulable attributes
            generateNodeCommandEvent(message, id, getLoginID(), name);
            
        }
    }
    
    @Override
    public int getNodeType() {
        // The same constant is turned into a string for checkpoint existence checks and for the
        // node type of adapter command events.
        return 3;
    }
    
    public boolean isMonitorBPs() {
        return  na.isMonitorBPs();
    }
    
    @Override
    public boolean isBlackList() {
        return  na.isBlackList();
    }

    public boolean isMonitorFG() {
        return  na.isMonitorFG();
    }
    
    @Override
    public boolean isCanMonitorFG() {
        // Case-insensitive substring test on the version text set by setInfo, so it stays false
        // while the version is still "Unknown" and for any server whose version text lacks
        // "filegateway".
        return nodeVersion.toLowerCase().contains("filegateway");
    }

    public boolean isMonitorAdapters() {
        return  na.isMonitorAdapters();
    }

    @Override
    public String getHostName() {
        return  na.getHostName();
    }

    public int getBatchEventQueueDepth() {
        return na.getBatchEventQueueDepth();
    }
    
    @Override
    public String getProtocol() {
        return na.getProtocol();
    }
    
    @Override
    public String getProtocolList() {
        return na.getProtocolList();
    }
    
    @Override
    public String getPort() {
        return na.getGisPort();
    }
    
    public String getDashboardPort() {
        return na.getDashBoardPort();
    }

    @Override
    public String getNodeName() {
        return nodeName;
    }
    
    protected void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }
    
    @Override
    public String getNodeOSType() {
        return nodeOSType;
    }
    
    protected void setNodeOSType(String nodeOSType) {
        this.nodeOSType = nodeOSType;
    }
    
    @Override
    public String getNodeVersion() {
        return nodeVersion;
    }
    
    protected void setNodeVersion(String nodeVersion) {
        this.nodeVersion = nodeVersion;
    }
    
    public String getUserId() {
        return na.getUserId();
    }
    
    public char[] getPassword() {
        return na.getPassword();
    }
    
    @Override
    public URL getAutoLoginUrl(String key, String hostName) {
        URL url = null;
        String encodedEncrypted = null;
        try {
            //if the key is monitorFG, generate the URL for FileGateway only when
            //   the monitorFG flag in na says the FileGateway UI should be shown
            if (key != null && key.equals("monitorFG")) {
                if (na.isMonitorFG()) {
                    url = new URL((getProtocol().equalsIgnoreCase("https") ? "https" : "http")
                            + "://"
                            + hostUsed +  //specifies destination host as used in last successful GIS request
                            ":"
                            + dashboardPortUsed +
                            "/filegateway");
                } 
                return url;
            } 
            SCCAgentContext.getServletContainer().getBaseUrlWithHost(hostName);
            // Every other key, null included, gets the /dashboard/portal URL built from the same
            // host and dashboard port; any exception, such as a malformed URL, is logged and null
            // is returned.
            StringBuffer urlSb = new StringBuffer();
            urlSb.append((getProtocol().equalsIgnoreCase("https") ? "https" : "http")
                    + "://"
                    + hostUsed +  //specifies destination host as used in last successful GIS request
                    ":"
                    + dashboardPortUsed +
                    "/dashboard/portal");
            url = new URL(urlSb.toString());
        } catch (Exception ex) {
            logger.error(getNodeId()+": Unable to generate URL.  Key="+key,ex);
        }
        return url;
    }


    
    @Override
    public String getConnectionParms() {
        // Comma-joined host, port and dashboard port from the last successful request, for example
        // "h,5080,9080"; each part reads "null" before any request has succeeded.
        return hostUsed + "," + hostPortUsed + "," + dashboardPortUsed;
    }
    
    

    @Override
    public String getProperties() throws NodeServiceException {
        return (new GISNodeProperties(this)).getProperties();
    }
    
    protected void getBpListFromServer() throws FailedLoginException, NodeServiceException {
        // Builds a fresh BpList from the server's BpName records and swaps it in with one
        // assignment, so readers of getBpList see either the old or the new list; a failed request
        // throws before the swap and leaves the old list in place.
        String bpListRequest = GetCommand.getListBPNamesCommand();
        Document results = getResults(bpListRequest);
        List bpNameRecordsList = RecordBuilder.buildList("BpName", results);
        
        BpList newBpList = new BpList();
        
        for (int i = 0; i < bpNameRecordsList.size(); i++) {
            BpNameRecord bpNameRecord = (BpNameRecord)bpNameRecordsList.get(i);
            BpInfo bpInfo = new BpInfo(bpNameRecord.getBpId(), bpNameRecord.getBpName());
            bpInfo.setBpType(bpNameRecord.getBpType());
            newBpList.addBpInfo(bpInfo);
        }
        
        setBpList(newBpList);
    }
    
    private void setBpList(BpList bpList) {
        this.bpList = bpList;
    }
    
    @Override
    public String[] getBpListNamesFromServer() 
    	throws FailedLoginException, NodeServiceException {
    	
    	getBpListFromServer();
    	
    	return getBpListNames();
    }
    
    @Override
    public BpList getBpList() {
        return bpList;
    }

    @Override
    public String[] getBpListNames() {
        // Null means no list has been loaded yet; names come out in the order getBpInfos returns
        // them.
        BpList bpl = getBpList();
        
        if(bpl == null)
        	return null;
        
        BpInfo[] bi = bpl.getBpInfos();
        String s[] = new String[bi.length];
        
        for(int i = 0; i < bi.length; i++) {
        	s[i] = bi[i].getBpName();
        }
        
        return s;
    }

    @Override
    public long getBpListLastRefreshDate() {
        BpList bpl = getBpList();
        // Without a list it reports the current time, so callers see a current date rather than 0.
        if (bpl == null)  return System.currentTimeMillis();
        return getBpList().getLastRefreshDate();
    }
    
    @Override
    public String getBpExclusionList() {
        return na.getBpsExcluded();
    }


    
    protected void getAdapterListFromServer() throws SCCException {

        // need to invoke the GetStatusTask to get the latest adapter list
        // and status of each adapter.
        // Will schedule the task to occur as soon as possible.
        // Then the calling code can invoke calls to get adapter list information
        
        scheduleTask(new GetStatusTask(this), 0L);
    }
    
    @Override
    public ArrayList getAdapterListNamesFromServer() throws SCCException {

        getAdapterListFromServer();
        
        return getAdapterListNames();
    }
    
    @Override
    public ArrayList getAdapterListNames() {

        // Each non-null status entry becomes a small map: id is the display name, adapterState is
        // the status translated through CCGISServerHealth.ADAPTER_STATUS_MAP, plus adapterEnv and
        // adapterType. A null or empty status map yields an empty list, never null.
        Map adapters = getAdapterStatus();
        ArrayList al = new ArrayList();
        
        if(adapters == null || adapters.size() <= 0)
        	return al;
        
        Set asi = adapters.keySet();
        Iterator iter = asi.iterator();
        while (iter.hasNext()) {
            Object element = iter.next();
            Map om = (Map)adapters.get(element);
            if(om != null) {
            	HashMap hm = new HashMap();
            	hm.put("id", (String)om.get("displayname"));
            	hm.put("adapterState", CCGISServerHealth.ADAPTER_STATUS_MAP.get((String)om.get("adapterstatus")));
            	hm.put("adapterEnv", (String)om.get("targetenv"));
            	hm.put("adapterType", (String)om.get("parent"));
            	al.add(hm);
            }
        }

        // now let's sort it by id
        if(al.size() > 0)
        	Collections.sort(al,
	    		new Comparator<HashMap>() {
	        		@Override
	        		public int compare(HashMap a1, HashMap a2) {
	        			String id1 = (String)a1.get("id");
	        			String id2 = (String)a2.get("id");
	        			return id1.compareTo( id2 );
	        		}
	        	}	
        	);
        
        return al;
    }
    
    @Override
    public String getAdapterExclusionList() {
        return na.getAdaptersExcluded();
    }
    
    @Override
    public long getAdapterStatusMapLastRefreshDate() {
        if (lastAdapterRefreshDate == 0) {
            return System.currentTimeMillis();
        }
        return lastAdapterRefreshDate;
    }
    
    protected void setAdapterStatusMapLastRefreshDate(long lastAdapterRefreshDate){
        this.lastAdapterRefreshDate = lastAdapterRefreshDate;
    }

    @Override
    public List<ProcessDataInfo> getProcessDataInfoList() {
        return ((GISNodeAttributes)na).getProcessDataInfoList();
    }
    
    @Override
    public ServerLicense refreshServerLicense() {
        // Any failure in setInfo is logged and swallowed, so the license returned is whatever was
        // stored last, possibly from an earlier refresh.
        try {
            setInfo();
        } catch (Exception e) {
            logger.error("Exception occurred attempting to refreshServerLicense",e);
        }
        ServerLicense license = getServerLicense();
        return license;
    }
    
    protected synchronized void setInfo() 
    								throws NodeServiceException, FailedLoginException {
    	
        // The stop flag is checked before each remote stage, so a shutdown cuts the sequence off
        // between requests instead of waiting for all of them.
        if(isStopTasksRequested())
        	return;
        
    	Document results = getInfo();

        String resultsString;
        try {
            // The info document is serialized once because the time zone lookup below reads the
            // string form, and the license stores it as its environment.
            resultsString = XMLUtil.documentToString(results);
        } catch (IOException e) {
            EngineMessage em = new EngineMessage("CGIS022E");
            setNodeMessage(em);
            throw new NodeServiceException(em, e);
        }
        
        CachedXPathHelper xpathHelper = new CachedXPathHelper(results);
        setNodeOSType(xpathHelper.getStringVal("/info/osType"));
        
        //try SI_VERSION first and if empty, then start assembling something from other fields
        String version = xpathHelper.getStringVal("/info/SI_VERSION");
        // Only an empty SI_VERSION triggers assembly. Example: PRODUCT_LABEL A and B, one
        // LIC_PROD_VER 1.0 and no BUILD_NUMBER give "A, 1.0; B". Labels drive the loop, so
        // versions or build numbers beyond the label count are dropped, and no labels leave an
        // empty version.
        if (version == null || version.trim().length() == 0) {

            // if the SI_VERSION was empty, then pull the other stuff and concatenate it
            String[] productLabel = xpathHelper.getStringArray("/info/PRODUCT_LABEL");
            String[] licensedProductVersion = xpathHelper.getStringArray("/info/LIC_PROD_VER");
            String[] buildNumber = xpathHelper.getStringArray("/info/BUILD_NUMBER");
            version = "";
            for (int i=0; i < productLabel.length; i++) {
                if ( i != 0 ) {
                    version = version + "; ";
                }
                version = version + productLabel[i];
                if ( i < licensedProductVersion.length ) {
                    version = version + ", " + licensedProductVersion[i];
                }
                if ( i < buildNumber.length ) {
                    version = version + ", " + buildNumber[i];
                }
            }
        }
        
        setNodeVersion(version);
        
        // Stores the OS type and version in the node service table under this service's name, so
        // they are persisted, not only held in memory.
        NodeServiceTableAdapter.getInstance().setOSAndVersion(getName(), getNodeOSType(), getNodeVersion());

        // The server's time zone is applied only when the node is not set to ignore it; the zone
        // comes from the user.timezone element, and the separate offset, when present, is saved
        // through setUtcDeltaSecs.
        if ( ! na.isIgnoreServerProvidedTZ() ) {
            String serverTime = null;
            TimeZone tz = null;
            Integer offsetSeconds = xpathHelper.getInteger("/info/timezoneOffset");
            
            serverTime = XMLUtil.extractElement("user.timezone", resultsString);
            tz = CCTimeZones.getTimeZoneByID(serverTime);
            na.setServerProvidedTimeZone(tz); // updates offsets for runtime use and saves it
            
            if ( offsetSeconds != null ) {
            	// save time zone offset
            	setUtcDeltaSecs(offsetSeconds);
            }
        }
        
        if(isStopTasksRequested())
        	return;
        
        // Setting the SI_SERVER_LICENSE system property to "false" (trimmed, any case) skips the
        // license request and stores an empty GISServerLicense; any other value, or none, issues
        // the request. Both paths set a slot size of 1.
        if (System.getProperty(SI_SERVER_LICENSE, "true").trim().equalsIgnoreCase("false")) {
            ServerLicense license = new GISServerLicense();
            setSlotSize(1);
            setServerLicense(license);
        } else {
            //Issue GIS license command to obtain license info from server to represent it key value pair in GISServerLicense
            String licenseRequest = GetCommand.getLicenseCommand();
            Document licenseResults = getResults(licenseRequest);

            String licenseResultsString;
            try {
                licenseResultsString = XMLUtil.documentToString(licenseResults);
            } catch (IOException e) {
                EngineMessage em = new EngineMessage("CGIS022E");
                setNodeMessage(em);
                throw new NodeServiceException(em, e);
            }
            ServerLicense license = new GISServerLicense();
            // The raw key is the serialized license response together with the OS type, and the
            // environment is the info document string that getServerSystemProps later searches.
            license.setRawKey(licenseResultsString, getNodeOSType());
            license.setEnvironment(resultsString);
            setSlotSize(1);
            setServerLicense(license);
        }

        if(isStopTasksRequested())
        	return;
        
        // The business process list is refreshed last, so it is skipped whenever stop was
        // requested after the license stage.
        getBpListFromServer();
        
    }
    
    protected synchronized Document getInfo() 
    								throws NodeServiceException, FailedLoginException {
    	
        Document results = null;
        String infoRequest = GetCommand.getInfoCommand();
        // Any failure of the info request, a login failure included, is replaced by a small
        // document whose SI_VERSION is "unknown", so setInfo goes on and records "unknown" as the
        // version instead of throwing.
        try {
            results = getResults(infoRequest);
        } catch (Exception e) {
        	// fall back to a placeholder info document instead of failing
        	String temp =
        		"<info><SI_VERSION>unknown</SI_VERSION><environment>unknown</environment></info>";
        	try {
        		results = XMLUtil.getDocument(temp);
        	} catch(ComponentException ce) {
        		;
        	}
        }
        return results;
    }
    
    protected synchronized void setConsolidatedStatus() 
		throws NodeServiceException, FailedLoginException {
		
		String req = GetCommand.getConsolidatedStatusCommand();
		// The request runs outside the map lock; only the map updates hold consolidatedStatus, so
		// getConsolidatedStatus is not blocked for the length of the network call.
		Document results = getResults(req);

		CachedXPathHelper xpathHelper = new CachedXPathHelper(results);

		synchronized(consolidatedStatus) {
			
			consolidatedStatus.put("node", getNodeId());
			
			String loc = xpathHelper.getStringVal("SystemStatus/AppServer/location");
			
			// The fallback runs only for an empty or blank node name; since startService sets the
			// name to the node id, the XPath branch is the usual one. The fallback extracts node
			// and location elements from the serialized response by name and stores locations only
			// when at least one node was found.
			if(nodeName == null || nodeName.trim().length() == 0) {
				logger.info("Didn't get the nodename from consolidatedstatus response " +
					"the original way...");
				String resp = null;
				
				try {
					resp = XMLUtil.documentToString(results);
				} catch (IOException e) {
					
					logger.warn("Error creating String out of document returned for consolidated status request: "+
						e.getMessage());
					resp = e.getMessage();
				} 
					
				List<String> nodeNames = XMLUtil.extractElements("node", resp);
				List<String> locs = XMLUtil.extractElements("location", resp);
				
				if(nodeNames.size() > 0) {
					consolidatedStatus.put("nodes", nodeNames);
					if(locs.size() > 0) {
						consolidatedStatus.put("location", locs.get(0));
						consolidatedStatus.put("locations", locs);
					}
				}
			}
			else {
				consolidatedStatus.put("location", loc);
            
				// nodes and locations each hold every AppServer value the XPath query returns,
				// while location holds the single string value read above.
				List<String> nodeNames = 
					xpathHelper.getListStringValues("SystemStatus/AppServer/node");
				List<String> locs = 
					xpathHelper.getListStringValues("SystemStatus/AppServer/location");
				// In a GIS cluster, each clustered node can be in a different location - this
				// attribute holds the list of locations for the GIS cluster
				consolidatedStatus.put("nodes", nodeNames);
				consolidatedStatus.put("locations", locs);
			}
		}
	}

    @Override
    protected boolean isEventProcessEnded(StatisticNotification event) {
        int eventType = event.getEventType();
        String wfName = event.getString("WFD_NAME");
        return isEventProcessEnded(eventType,wfName);
    }
    
    @Override
    protected boolean isEventProcessEnded(String event) {
        // The event is XML text; its eventType element must be present and numeric, otherwise
        // Integer.parseInt throws NumberFormatException to the caller.
        String eventType = XMLUtil.extractElement("eventType", event);
        int eventTypeInt = Integer.parseInt(eventType);
        String wfName = XMLUtil.extractElement("WFD_NAME", event);
        return isEventProcessEnded(eventTypeInt,wfName);
    }
    
    private boolean isEventProcessEnded(int eventType, String wfName) {
        
        // Traced: type 4 has ended; any type other than 4 or 14 has not; type 14 has ended when BP
        // monitoring is off or the workflow name is null or empty, and otherwise only when
        // isWorkflowMonitored reports it unmonitored, so monitored BPs stay queued.
        if (eventType == 4) { // Adapter processing completed
            return true;
        } 
        
        if (eventType != 14) { // not a BP event
            return false;
        } 
        
        if (!isMonitorBPs()) { // BPs not being monitored
            return true;
        }
        
        boolean associatedWithWorkflow = wfName != null && wfName.length()>0;
        
        if (!associatedWithWorkflow) { //no associated workflow
            return true;
        }
        
        // if a BP completed and it should be monitored, keep completed event in the queue to track its progress
        
        return !isWorkflowMonitored(wfName);
    }
    
    public boolean isWorkflowMonitored(String wfName) {
        // Monitored means the name equals one in the current BP list and is not in the
        // comma-separated exclusion list. Names are compared exactly, without trimming, so "A, X"
        // excludes "A" and " X" but not "X". Before the BP list is loaded nothing counts as
        // monitored.
        String[] bpNames = getBpListNames();
        if (bpNames != null) {
            for (String bpName : bpNames) {
                if (wfName.equals(bpName)) {
                    // if configuration excludes this BP specifically then it should not be monitored
                    String wfNameExclusionList = getBpExclusionList();
                    if (wfNameExclusionList != null && wfNameExclusionList.length()>0) {
                        final String[] namesToExclude = wfNameExclusionList.split(",");
                        for (String nameToExclude : namesToExclude) {
                            if (wfName.equals(nameToExclude)) {
                                return false;
                            }
                        }
                    }
                    //BP name was found and was not in the exclusion list
                    return true;
                } 
            }
        }
        
        // BP not found in current BP List, return false
        return false; // not a monitored BP
    }
    
    @Override
    public List<Object> executeNodeCommand(String nodeCommand, boolean wait) throws NodeServiceException {
        // Node commands are not supported for this node type; every call throws
        // NodeServiceException.
        throw new NodeServiceException(new EngineMessage("CGIS024E"));
    }
    
    /**
     * Not supported for GIS nodes; always throws.
     * @param options
     * @throws NodeServiceException
     */
	@Override
	public void stopNode (String options) throws NodeServiceException {
        throw new NodeServiceException(new EngineMessage("CGIS024E"));
    }
	
	/**
	 * Not supported for GIS nodes; always throws.
	 * @param event
	 * @param options
	 * @throws NodeServiceException
	 */
	@Override
	public void deleteProcess(SCCNotification event, String options) throws NodeServiceException {
        throw new NodeServiceException(new EngineMessage("CGIS024E"));
	}
	
    /**
     * Not implemented for GIS
     * 
     * @param event
     * @param options
     * @throws NodeServiceException
     */
	@Override
	public void changeProcess(SCCNotification event, String options) throws NodeServiceException {
	     throw new NodeServiceException(new EngineMessage("CGIS024E"));
	}
	

    /**
     * Not implemented for GIS
     * 
     * @param event
     * @param options
     * @param userId
     * @throws NodeServiceException
     */
	@Override
	public void changeProcess(SCCNotification event, String options, String userId) throws NodeServiceException {
	     throw new NodeServiceException(new EngineMessage("CGIS024E"));
	}

    /**
     * Not supported for GIS nodes; always throws.
     * @param event
     * @param options
     * @throws NodeServiceException
     */
	@Override
	public void suspendProcess(SCCNotification event, String options) throws NodeServiceException {
        throw new NodeServiceException(new EngineMessage("CGIS024E"));
    }

	@Override
	public void changeAdapterStatus(ServerComponent adapter, Boolean start) 
					throws NodeServiceException {
		
		// Turns the component into the attribute map the map-based overload expects, with node set
		// to this service's node id and parent taken from the component subtype.
		HashMap<String, String> attributes = new HashMap<String, String>();
		
		attributes.put("targetenv", adapter.getEnvironment());
		attributes.put("servicename", adapter.getServiceName());
		attributes.put("node", getNodeId());
		attributes.put("parent", adapter.getSubtype());
		
		changeAdapterStatus(attributes, start);
	}
	
	@Override
	public void changeAdapterStatus(HashMap attributes, Boolean start) 
					throws NodeServiceException {
		 
		// before attempting, let's make sure the adapter exists
		Map m = getAdapterStatus((String)attributes.get("targetenv")+"."+
			(String)attributes.get("servicename"));
		
		if(m == null) {
			logger.warn("Not changing status of adapter with attributes: "+
				attributes+" as it does not exist as far as we know.");
			return;
		}
		
		String server = (String)attributes.get("node");
        String id = (String)attributes.get("servicename"); // the servicename attribute contains the adapter id
        String adapterType = (String)attributes.get("parent");
        String action = start ? "startAdapter" : "stopAdapter";
        String msgId = start ? "CGIS083I" : "CGIS084I";
        
        EngineMessage msg = new EngineMessage(msgId, getLoginID(), id, server);
        
        // The audit event is broadcast before any task is scheduled, so it is emitted even if
        // scheduling then fails.
        generateNodeAdapterCommandEvent(msg, id, adapterType, action);
        
		try {
			// check if we are trying to change the status of all instances of the adapter
			if("all".equals((String)attributes.get("targetenv"))) {
				List<String> nodes = (List<String>)getConsolidatedStatus().get("nodes");
				for(String node : nodes) {
					attributes.put("targetenv", node);
					scheduleTask(new ChangeAdapterStatusTask(this, attributes, start), 0L);
				}
			} else {
				// just do one
				scheduleTask(new ChangeAdapterStatusTask(this, attributes, start), 0L);
			}

			// also refresh the status poll as soon as possible to pick up the change
			scheduleTask(new GetStatusTask(this), 0L);
		} catch (Exception e) {
			logger.warn("ScheduleTask for ChangeAdapterStatusTask("+attributes+", "+start+")) failed.  "+e.getMessage());
		}
	}
	
	protected synchronized void startAdapter(Map attributes) 
					throws NodeServiceException {
		
		// Failures, login failure included, are logged as warnings and not rethrown, so the caller
		// cannot tell whether the adapter started.
		String infoRequest = GetCommand.getAdapterStartCommand(
			(String)attributes.get("targetenv"), 
			(String)attributes.get("servicename"));
        
        Document results = null;
        try {
            results = getResults(infoRequest);
        } catch (Exception e) {
        	logger.warn("Exception performing startAdapter with attributes: "+attributes
        		+"  Exception: "+e.getMessage());
        }
	}
	
	protected synchronized void stopAdapter(Map attributes) 
					throws NodeServiceException {
		
		// As with startAdapter, failures are logged and not rethrown, so the caller cannot tell
		// whether the adapter stopped.
		String infoRequest = GetCommand.getAdapterStopCommand(
			(String)attributes.get("targetenv"), 
			(String)attributes.get("servicename"));
        
        Document results = null;
        try {
            results = getResults(infoRequest);
        } catch (Exception e) {
        	logger.warn("Exception performing stopAdapter with attributes: "+attributes
        		+"  Exception: "+e.getMessage());
        }
	}
	
    /**
     * Issue an auditable event for the adapter command that's been requested
     * @param msg
     * @param adapterID
     * @param adapterType
     * @param action
     */
    public void generateNodeAdapterCommandEvent(EngineMessage msg, String adapterID, String adapterType, String action) {

            // The event is only broadcast, not stored through logEventToDB; it carries the login
            // id, the adapter id as both object id and adapter name, and the start or stop action.
            NodeNotification nodeNotif = new NodeNotification(this);
            nodeNotif.setEventType("12");
            nodeNotif.setMsgId(msg.getKey());
            nodeNotif.setShortText(msg.getMessage());
            nodeNotif.setSubmitterId(getLoginID());
            nodeNotif.setObjectType("B2Bi Adapter");
            nodeNotif.setObjectId(adapterID);
            nodeNotif.setAdapterName(adapterID);
            nodeNotif.setAdapterType(adapterType);
            nodeNotif.setAction(action);
            nodeNotif.setNodeId(getNodeId());
            nodeNotif.setNodeType(getNodeType()+"");
            broadcast(nodeNotif);
    }

	@Override
	public void signOn() throws NodeServiceException, FailedLoginException {
		// Runs only when the node is not already READY. The order is consolidated status, then
		// info, license and BP list, then the database and version probes; the finally makes sure
		// endSignOn always follows startSignOn, even when a request throws.
		if (!isNodeStatus(NodeStatus.READY)) {
		    try{
        		metrics.startSignOn();
        		setConsolidatedStatus();
	            setInfo();
	            testAndSetFgEventTableAndOracleDB();
			} finally {
				metrics.endSignOn();
			}
		}
	}

	@Override
	public void signOff() {
		// Only sign-off timing is recorded; no request is sent to the server.
		metrics.startSignOff();
		// for now we don't do anything
		metrics.endSignOff();
	}
	
	@Override
	public int getMaxStatRecordsInOneChunk() {
        return maxStatRecordsInOneChunk;
    }
	
	  protected void setMaxStatRecordsInOneChunk(int value) {
	        if(value > maxStatRecordsInOneChunk) {
	            maxStatRecordsInOneChunk = value;
	            debugMessage("New high water mark for stat records received in one chunk established: " +
	                maxStatRecordsInOneChunk);
	        }
	    }

    @Override
    public List getStats(String pName, String pNumber, int number) throws NodeServiceException {
        // Statistics come from the local lookup DAO keyed by this node's id, not from the server;
        // the overload below ignores remoteNode and delegates here.
        List stats = lookupDao.getStats(getNodeId(), pName, pNumber, number);

        return stats;
    }
    @Override
    public List getStats(String pName, String pNumber, String remoteNode, int number) throws NodeServiceException {
        return getStats(pName, pNumber, number);
    }

    
    @Override
    public void pause(Boolean user) {
        // The base class pauses first, then polling stops, so no new poll starts once the node is
        // paused.
        super.pause(user);
        pollingEnd();
    }

    @Override
    public void resume(Boolean fromWherePaused) {
        super.resume(fromWherePaused);
        // The stored SFG responses are purged before polling starts, so the first new poll cannot
        // pick up data saved before the pause.
        if (SFG_HISTORY_V2 && !fromWherePaused) {
            // only clear out old history if resuming from NOW, not FROM_WHERE_PAUSED
            if (logger.isDebug()) {
                logger.debug("Resuming from now so initiating purge of any previously stored SFG response data");
            }
            SfgResponse.deleteResponse(this);
        }
        pollingStart();
    }

    @Override
    public void startService(String xml) throws Exception {
        
        super.startService(xml);
        
        // The statistics thread starts only when metrics logging is on and it has not already
        // started, before the configuration is even parsed.
        if (logMetrics && !dbStats.isStarted()) {
            dbStatsThread.start();
        }
        
        try {
            na = parseConfigXML(xml);
            setNodeName(getNodeId());
            // The queue is sized from the configured depth once here; updateService rejects a
            // depth change while not paused and never rebuilds this queue.
            notificationBatches = new ArrayBlockingQueue<NotificationBatch>(na.getBatchEventQueueDepth(), true);
            queueLimitManager.setMonitoredQueueList(getMonitoredQueueList());
            initTracing();
            processQueueData = new ProcessQueueData (getNodeId(), getNodeType(), getMaxProcessQueueEventSize(),logger);
            bpTracker = new BpTracker (logger, getRecordLimit(), isOptimized);

            // the nodes that start side by side build the shared map, and take its file, one at a time
            synchronized (GISNodeService.class) {
                initFileGatewayEventCodeMap();
            }
            // Polling starts last, after the process queue, BP tracker and event code map all
            // exist.
            pollingStart();

            if (logMetrics) {
                perfMetrics.setNodeName(getNodeId());
            }   

            if ( AccessControl.getInstance() != null && serviceType != null ) {
                AccessControl.getInstance().updateSystemServerGroup(serviceType);
            }
            
        } catch (Throwable e) {
            // Any failure, errors included, tears the service down and is rethrown wrapped, so a
            // half-started node is not left running.
            destroyService();
            throw new NodeServiceException(new EngineMessage("CGIS005E"), e);
        }
    }
    
    private void testAndSetFgEventTableAndOracleDB() {

        logger.info("TestAndSetFgEventTableAndOracleDB is going to try a some commands to determine if SI uses an Oracle DB "+
            "and the File Gateway version/release");
        
        // Check the database pool statistics; an active oraclePool entry means SI uses an Oracle DB
        try {
            isOracleDB = false;
            
            // issue the command to get the list of database pools
            String cmd = GetCommand.getTestForOracleCommand();
            Document resultSetDoc = getResults(cmd);
            
            String result = XMLUtil.documentToString(resultSetDoc);
            // Only the text from the oraclePool name to the next </ENTRY> is examined. Example: an
            // entry with <SIZE>5</SIZE> and <REQUESTS>12</REQUESTS> sets the flag, while one
            // containing <SIZE>0</SIZE> or <REQUESTS>0</REQUESTS> leaves it false.
            if (result != null && result.contains("<NAME>oraclePool</NAME>")) {
                int textIndexBeg = result.indexOf("<NAME>oraclePool</NAME>");
                int textIndexEnd = result.indexOf("</ENTRY>", textIndexBeg);
                String oraclePoolEntry;
                //  an oraclePool entry with a size of 0 or no requests means there is no Oracle pool in use
                if (textIndexBeg != -1 && textIndexEnd != -1) {
                    oraclePoolEntry = result.substring(textIndexBeg, textIndexEnd);
                    if (!oraclePoolEntry.contains("<SIZE>0</SIZE>") &&
                        !oraclePoolEntry.contains("<REQUESTS>0</REQUESTS>")) {
                        isOracleDB = true;
                    }
                }
            }
 
        } catch (Exception e) {
            isOracleDB = false;
            logger.warn("Exception occurred while testing for SI DB type, using POOLSTATISTICS opsCommand.  Msg: "+
                    e.getMessage());
        }
        
        
        // Check the File Gateway version; versions after 2.1 use FG_EVENT as their table
        try {
            
            isFgEventTable = false;
            String cmd = GetCommand.getTestForNewVersionCommand();
            
            Document resultSetDoc = getResults(cmd);
            
            String result = XMLUtil.documentToString(resultSetDoc);
            if (result != null && result.contains("<PRODUCT_LABEL>FileGateway")) {
                int textIndexBeg = result.indexOf("<LIC_PROD_VER>");
                int textIndexEnd = result.indexOf("</LIC_PROD_VER>", textIndexBeg);
                String versionInfo;
                //  if the begin index and end index of the search of LIC_PROD_VER value are in range (!== -1)
                //  extract the version and release digits and see how they compare
                if (textIndexBeg != -1 && textIndexEnd != -1) {
                    // The value begins 14 characters after the start of "<LIC_PROD_VER>", the
                    // length of that tag; its first character is read as the version and its third
                    // as the release. Example: "6.1.0" gives 6 and 1 and sets the flag, "2.1.0"
                    // leaves it false, and "2.2.0" sets it. Text that does not parse goes to the
                    // catch and leaves it false.
                    versionInfo = result.substring(textIndexBeg+14, textIndexEnd);
                    String verString = versionInfo.substring(0, 1);
                    String relString = versionInfo.substring(2, 3);
                    int verInt = Integer.parseInt(verString);
                    int relInt = Integer.parseInt(relString);
                    
                    if (verInt > 2 || (verInt == 2 && relInt > 1)) {
                        isFgEventTable = true;   
                    }
                }
            }

        } catch (Exception e) {
            isFgEventTable = false;
            logger.warn("Exception occurred while testing for FileGateway version.  Msg: "+
                           e.getMessage());
        }
        // The probes finish by setting syncSoap back to true, so the next request is made with
        // that value whatever the probes reported.
        syncSoap = true;
        logger.info("TestAndSetFgEventTableAndOracleDB for "+getNodeId()+
            "  isOracleDB: "+isOracleDB+
            "  isFgEventTable: "+isFgEventTable);
    }
    @Override
    protected void stopService() {
        // Polling stops before the statistics thread is told to stop and before the base class
        // stops; the thread is flagged whenever metrics are on or it is still alive.
        pollingEnd();
        if (logMetrics || dbStatsThread.isAlive()) {
            dbStats.setStopped(true);
        }
        super.stopService();
    }

    private void initFileGatewayEventCodeMap() throws NodeServiceException {
        // -- skip if the map has already been built
        if ( eventCodeInfoMap == null ) {
            // obtain the contents of the fgEventCodes.xml file
            String xml = null;
            
            // try to get fgEventCodes file from the database
            
            xml = FilesTableAdapter.getInstance().findContentByPathAndName(getConfigDir(), "fgEventCodes");
            if (null == xml) {
                // attempt to read xml from config file
                xml = getEventCodeFile(getConfigDir() + NodeServiceConstants.FILE_SEP + "fgEventCodes");
                if (null != xml) {
                    // cache the xml into the database
                    CCFile configFile = new CCFileImpl(getConfigDir(), "fgEventCodes", xml);
                    try {
                        FilesTableAdapter.getInstance().create(configFile);
                    } catch (SCCException e) {
                        throw new NodeServiceException(new EngineMessage("CGIS040E", getConfigDir() + NodeServiceConstants.FILE_SEP + "fgEventCodes", xml), e);
                    }
                }
            }
            
            // need to do this even if its not in the directory
            AbstractEntityTableAdapter.moveToImported( new File(getConfigDir() + NodeServiceConstants.FILE_SEP + "fgEventCodes"));
            
            Document eventCodes = null;
            
            try {
                eventCodes = XMLUtil.getDocument(xml);
            } catch (ComponentException e) {
                // Unparseable content fails the start with a message carrying the path and the XML
                // text.
                throw new NodeServiceException(new EngineMessage("CGIS040E", getConfigDir() + NodeServiceConstants.FILE_SEP + "fgEventCodes", xml), e);
            }
            
            Map<String, FgEventCodeInfo> newEventCodeInfoMap = new HashMap<String, FgEventCodeInfo>();
            
            CachedXPathHelper xpathHelper = new CachedXPathHelper(eventCodes);
            // Each /file/eventCode is read from its simple child elements: error and xfer become
            // true only for "true" in any case, while eventType must be present and numeric or
            // NumberFormatException aborts the start. The first msgElements child, when present,
            // adds its own name/value pairs, and a repeated id replaces the earlier entry.
            NodeList nodeList = xpathHelper.getNodeList("/file/eventCode", eventCodes);
            
            if (nodeList != null) {
                // for each event code node
                for (int idx=0; idx<nodeList.getLength(); idx++) {
                    Node node = nodeList.item(idx);
                    
                    // create a map of all the simple name/value pairs
                    Map<String, String> elementValues = new HashMap<String, String>(3);
                    XMLUtil.initElementValueMap(node, elementValues);  // remaining children are ignored cause only looking for simple element values
                    
                    // retrieve out of the map the event code's attributes and note their types
                    String eventCode = elementValues.get("id");
                    Boolean error = new Boolean(elementValues.get("error"));
                    Boolean xfer = new Boolean(elementValues.get("xfer"));
                    Integer eventType = new Integer(elementValues.get("eventType"));
                    
                    // now get any optional msgElements from this event code
                    NodeList messageElementNodes = xpathHelper.getNodeList("msgElements", node);
                    Map<String, String> msgElements = new HashMap<String, String>(5);
                    
                    if (messageElementNodes.getLength() > 0 ) {
                        XMLUtil.initElementValueMap(messageElementNodes.item(0), msgElements);  //simple mappings ignoring children
                    }
                    
                    FgEventCodeInfo code = new FgEventCodeInfo(eventCode, eventType, error, msgElements, xfer);
                    newEventCodeInfoMap.put(eventCode, code);
                }
            }
            // The field is assigned only after the whole map is built, so a failure part way
            // leaves it null and the next start tries again.
            eventCodeInfoMap = newEventCodeInfoMap;
        }
    }


    private String getEventCodeFile(String eventCodeFileName) throws NodeServiceException {
        StringBuffer xml = null;
        File statRecordIdFile = new File(eventCodeFileName);
        // Three failures are told apart by message id: a missing file, a read error, and content
        // that is empty after trimming.
        if (!statRecordIdFile.exists()) {
            throw new NodeServiceException(new EngineMessage("CNCD007E", eventCodeFileName));
        }
        try {
            xml = FileUtil.readFile(statRecordIdFile);
        } catch (Exception e) {
            throw new NodeServiceException(new EngineMessage("CNCD008E"), e);
        }
        if (null == xml || xml.toString().trim().equals("")) {
            throw new NodeServiceException(new EngineMessage("CCTR009E", eventCodeFileName));
        } else {
            return xml.toString();
        }
    }

    
    @Override
    public boolean updateService(String xml) throws Exception {
        super.updateService(xml);
        // A shunned node refuses every update, after the base class has already processed it.
        if(isNodeStatus(NodeStatus.SHUNNED))
        	return false;
        NodeAttributes updatedNodeAttrs = null;
        updatedNodeAttrs = parseConfigXML(xml);
        boolean paused = NodeStatus.PAUSED == getNodeStatus();            
 
        // While not paused, any difference in service id, class or type, queue depth, time zone
        // settings, polling rates, host, API port, user or password rejects the whole update with
        // false and keeps the current attributes. The password is compared first by length, then
        // by content.
        if ( ! paused) { //when not paused, connection and polling attributes must not change
            if ( ! na.getServiceId().equals(updatedNodeAttrs.getServiceId()))
                return false;
            
            if ( ! na.getServiceClass().equals(updatedNodeAttrs.getServiceClass()))
                return false;
            
            if ( ! na.getServiceType().equals(updatedNodeAttrs.getServiceType()))
                return false;
            
            if (na.getBatchEventQueueDepth() != updatedNodeAttrs.getBatchEventQueueDepth())
                return  false;

            if ( ! na.getTimeZoneId().equals(updatedNodeAttrs.getTimeZoneId()))
                return false;

            if (na.isIgnoreServerProvidedTZ() != updatedNodeAttrs.isIgnoreServerProvidedTZ())
                return false;
            if (na.getPollingRate() != updatedNodeAttrs.getPollingRate())
                return false;
            if (na.getStatusPollingRate() != updatedNodeAttrs.getStatusPollingRate())
                return false;
            if ( ! na.getHostName().equals(updatedNodeAttrs.getHostName()))
                return false;
            if ( ! na.getApiPort().equals(updatedNodeAttrs.getApiPort()))
                return false;
            if ( ! na.getUserId().equals(updatedNodeAttrs.getUserId()))
                return false;
            if (na.getPassword().length != updatedNodeAttrs.getPassword().length)
                return false;
            String origPassword = new String(na.getPassword());
            String updatedPassword = new String(updatedNodeAttrs.getPassword());
            if ( ! origPassword.equals(updatedPassword)) 
            		return false;
        } 
        // State not carried in the configuration XML is copied from the current attributes, so
        // swapping them loses no license, error, return code or high-water mark.
        updatedNodeAttrs.setSupportsLicenseManagement(na.isSupportsLicenseManagement());
        updatedNodeAttrs.setException(na.getException());
        updatedNodeAttrs.setReturnCode(na.getReturnCode());
        updatedNodeAttrs.setProcessHighWaterMark(na.getProcessHighWaterMark());
        updatedNodeAttrs.setServerLicense(na.getServerLicense());
        // compare exclusion list and if different update the excluded adapter components
        String newExclusionList = updatedNodeAttrs.getAdaptersExcluded();
        // Both lists are normalized to null by empty(). Example: current "A" and new "N O N E"
        // give "A" versus null, which differ, so excluded components are updated with null; two
        // null lists make no call. A failed update is logged and the new attributes are still
        // applied.
        if (empty(newExclusionList)) {
            newExclusionList = null;
        }
        String curExclusionList = na.getAdaptersExcluded();
        if (empty(curExclusionList)) {
            curExclusionList = null;            
        }
        if ((curExclusionList == null && newExclusionList != null) || (curExclusionList != null && !curExclusionList.equals(newExclusionList))) {
            try {
                ServerComponentManager.getInstance().updateExcludedComponentsByDisplayName( getServerId(), com.ibm.cc.model.generated.ServerComponent.Type.ADAPTER, newExclusionList);   
            } catch (Exception e) {
                logger.error("Unable to update excluded components",e);
            }
        }
        // The new attributes take effect only here, after every check, followed by the monitored
        // queue list and tracing being refreshed from them.
        na = updatedNodeAttrs;
        queueLimitManager.setMonitoredQueueList(getMonitoredQueueList());
        initTracing();
        return true;
    }
    
    private static boolean empty(String list) {
        // The text "N O N E" counts as no list, just like null and blank text.
        if ("N O N E".equals(list)) return true;
        if (null == list) return true;
        if (list.trim().length() == 0) return true;
        return false;
    }

    @Override
    public synchronized void startScheduler() {
        // Fresh timers are created each time because a cancelled java.util.Timer cannot schedule
        // new tasks; they must exist before startTasks schedules on them.
        dataTaskSchedulerAft = new Timer("AftDataTaskTimer");
        dataTaskSchedulerSfg = new Timer("SfgDataTaskTimer");
        dataTaskSchedulerBp = new Timer("BPDataTaskTimer");
        super.startScheduler();
    }
    @Override
    public synchronized void startTasks() {
        super.startTasks();
        // One worker thread runs processNotificationBatches until a stop is requested, so batches
        // are broadcast strictly in queue order.
        executorService = Executors.newFixedThreadPool(1, new CCThreadFactory("GISNodeSvc") );
        Runnable notificationBatchProcessingTask = new Runnable() {
            @Override
            public void run() {
                processNotificationBatches();
            }
        };
        
        executorService.execute(notificationBatchProcessingTask);
        // Status polling starts at once and repeats at the status poll rate; the three history
        // tasks start at once on their own timers with a period of 20, while the process queue
        // task first runs after one full poll interval.
        scheduleTask(new GetStatusTask(this), 0L, na.getStatusPollRateMillis());
        scheduleTask(dataTaskSchedulerAft, new GetAftHistoryTask(this), 0L, 20L);
        scheduleTask(dataTaskSchedulerBp, new GetBpHistoryTask(this), 0L, 20L);
        scheduleTask(dataTaskSchedulerSfg, new GetFgHistoryTask(this), 0L, 20L);
        scheduleTask(new ProcessQueueTask(this), na.getPollRateMillis(), na.getPollRateMillis());
        
        scheduleTask(new SetInfoTask(this), 3600000L, 3600000L); //1 hour
        
        // Example: at 10:37:12.500 the calendar moves to 11:37:12.500 and is cut to 11:00:00.000,
        // so the metrics task first runs at the next top of the hour and hourly after that.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR_OF_DAY, 1);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        scheduleTask(new MetricsTask(this), cal.getTime(), 3600000L); //top of every hour
    }

    @Override
    protected boolean checkPointFileExists() {
        CheckPointGISAft ckptAft = new CheckPointGISAft(this);
        CheckPointGISBp ckptBp = new CheckPointGISBp(this);
        CheckPointGISSfg ckptSfg = new CheckPointGISSfg(this);
        // True when any one of the AFT, BP or SFG checkpoints exists for this node type and id;
        // the plain CheckPointGIS kind is not consulted.
        boolean value = ckptAft.exists(""+getNodeType(), getNodeId()) ||
            ckptBp.exists(""+getNodeType(), getNodeId()) ||
            ckptSfg.exists(""+getNodeType(), getNodeId());
        
        return value;
    }
    
    @Override
    public void stopTasks() {
        // Need to set this property or the process polling queue will never stop;
        // the polling loop checks it instead of using a mutex
        stopTasks = true;
        // Cancellation holds the same monitor as startScheduler and startTasks, so the timers
        // cannot be cancelled halfway through being created or scheduled.
        synchronized (this) {
            if (dataTaskSchedulerSfg != null) {
                dataTaskSchedulerSfg.cancel();
            }
            if (dataTaskSchedulerAft != null) {
                dataTaskSchedulerAft.cancel();
            }
            if (dataTaskSchedulerBp != null) {
                dataTaskSchedulerBp.cancel();
            }
        }

        // The executor is stopped and cleared before the base class stops its own tasks.
        if (executorService != null) {
            stopExecutor();
            executorService = null;
        }
        super.stopTasks();
    }

    private void stopExecutor() {
        synchronized (this) {
            // Waits up to 4 seconds, then interrupts and waits up to 60 more; because the worker
            // polls with a 2-second timeout and checks the stop flag, it normally ends within the
            // first wait.
            executorService.shutdown(); // Disable new tasks from being submitted
            try {
              // Wait a while for existing tasks to terminate
              if (!executorService.awaitTermination(4, TimeUnit.SECONDS)) {
                executorService.shutdownNow(); // Cancel currently executing tasks
                // Wait a while for tasks to respond to being cancelled
                if (!executorService.awaitTermination(60, TimeUnit.SECONDS)) {
                    logger.warn("ExecutorService did not terminate");
                }
              }
            } catch (InterruptedException ie) {
              // (Re-)Cancel if current thread also interrupted
              executorService.shutdownNow();
              // Preserve interrupt status
              Thread.currentThread().interrupt();
            }
        }
    }

    
    public void queueEventsForBroadcastAndProcessing(List<SCCNotification> notifs) {
        
        NotificationBatch batch = new NotificationBatch(logger, notifs);
        
        try {
            if (logMetrics) {
                synchronized(notificationBatches) {
                    logger.info("Current notificationBatches queue size before adding another batch: " + notificationBatches.size() + ", " + batch);            
                }
            }
            // put blocks while the queue is at its configured depth, holding up the calling thread
            // until the worker catches up; an interrupt during the wait drops this batch without
            // any log entry.
            notificationBatches.put(batch);
            if (logMetrics) {
                synchronized(notificationBatches) {
                    logger.info("Current notificationBatches queue size after adding another batch: " + notificationBatches.size() + ", " + batch);            
                }
            }
        } catch (InterruptedException e) {
            // ignore exception and move on
        }
    }
    
    protected void processNotificationBatches() {
        
        while (!isStopTasksRequested()) {
            try {
                // The 2-second poll timeout limits how long the loop takes to notice a stop;
                // batches still queued at that point are never broadcast.
                NotificationBatch batch = notificationBatches.poll(2, TimeUnit.SECONDS);
                if (batch != null) {
                    processNotificationBatch(batch);
                }
            } catch (InterruptedException  e) {
                // ignore it
            }
        }
    }

    private void processNotificationBatch(NotificationBatch batch) {

        // Every notification in a batch must be a NodeNotification or the cast below throws;
        // timings are recorded only when metrics logging is on.
        List<SCCNotification> notifs = batch.getNotifs();
            
        long startTime = System.currentTimeMillis();
            
        if (logMetrics) {
            logger.info("processNotificationBatch() about to process " + batch);
        }
        
        //do Event post processing
        for ( SCCNotification notif : notifs ) {
            notif.setLogCompleted(); //assume logging has happened in single DAO call
            notif.setIsNeeded(true);
            broadcast((NodeNotification)notif);
        }
            
        if (logMetrics) {
            long value = System.currentTimeMillis() - startTime;
            logger.info(value + " ms to process " + batch);
            
            perfMetrics.setTimetoBroadcastEvents(value);
            perfMetrics.setTotalRecordsinBatch(notifs.size());
            perfMetrics.setTotalBroadcastEvents(notifs.size());
        }
    }
    
    private NodeAttributes parseConfigXML(String xml) throws AclException,
        IllegalArgumentException, NodeServiceException,
        SCCException {
        
        // Each call builds a new GISNodeAttributes from the XML; updateService compares the result
        // against the current attributes before adopting it.
        NodeAttributes nodeAttrs = new GISNodeAttributes(xml);
        return nodeAttrs;
    }
    
    protected Document getResults (String request) 
        throws NodeServiceException,
            FailedLoginException
    {
        // Returns null instead of sending once stop is requested, so callers that use the document
        // need to check for null.
        if (isStopTasksRequested()) {
            logger.info("Stop requested.  Not performing request: "+request);
            return null;
        }
        
        long startTime = System.currentTimeMillis();
        GISResults results = null;
        
        try {
            results = gisUtil.getResults(this, request, getProtocol(), 
                getHostName(), getPort(), getDashboardPort(), getUserId(), getPassword(),
                getConnectionTimeout(), syncSoap);
            // The syncSoap flag, host and ports are recorded only on success; when gisUtil throws,
            // the previous values remain.
            synchronized(syncSoapLock) {
                syncSoap = results.isSyncSoap();
            }
            hostUsed = results.getHost();
            hostPortUsed = results.getPort();
            dashboardPortUsed = results.getDashboard();
            return results.getDocument();
        } finally {
            // The finally writes the timing line and the document dump on both success and
            // failure; a failure while serializing is logged and does not replace the result or
            // the original exception.
            if (logMetrics || logger.isDebug()) {
                long value = System.currentTimeMillis() - startTime;
                logger.info(value + " ms to perform and extractFirstAttachment for "+request+", "+
                    ((results == null) ? " results=null" : " host:port="+results.getHost()+":"+results.getPort()));
            }
            
            try {
                if (results != null) {
                    logger.debug(XMLUtil.documentToString(results.getDocument()));
                } else {
                    logger.debug("Results are null");
                }
            } catch (Throwable t) {
                logger.error("Exception converting results document back to String",  t);
            }    
           
        }  
    }
    
    /**
     * Selects how getTopicConnection builds its factory and how getTopic names the topic.
     */
    public enum MQ {IBM,ActiveMQ}

    /**
     * Defaults connect to ActiveMQ at localhost:61616 on topic Stuff-for-SCC with client id
     * sccuser and no credentials.
     */
    public boolean useMQforSFG = false;
    private MQ mqType = MQ.ActiveMQ;
    private String host = "localhost";
    private int port = 61616;
    private String topicName = "Stuff-for-SCC";
    private String clientID = "sccuser";
    private String channel = null;
    private String queueManager = null;
    private String mqUserID = null;
    private String mqUserPassword = null;
    protected List<Map<String,String>> getResultsMQ(Date startPoint, int recordLimit) {
        List<Map<String,String>> results = new ArrayList<Map<String,String>>();

        TopicConnection topicConnection = null;
        TopicSession topicSession = null;

        try {
            // Create connection
            topicConnection = getTopicConnection();
            // non-transacted session, acknowledge mode 1
            topicSession = topicConnection.createTopicSession(false, 1);
            // Get Topic ready to use
            Topic myTopic = getTopic(topicSession);
            // Create a durable Subscriber
            TopicSubscriber topicSubscriber = topicSession.createDurableSubscriber(myTopic, clientID);
            // Start listening
            topicConnection.start();
            
            Message message = null;
            long startPointMillis = startPoint.getTime();
            int recordsReceived = 0;
            
            // Example with recordLimit 2 and a start point of 1000: messages stamped 900, 1500 and
            // 1600 see 900 discarded without counting, 1500 and 1600 kept, and the loop stops
            // after the second kept record even if more are waiting. It also ends as soon as a
            // receive with a 1 ms wait returns null.
            do {
                // receive may return null if no messages get sent so use a short timeout and loop until find nothing or hit our record limit
                message = topicSubscriber.receive(1L);
                if (message != null) {
                    if (message instanceof MapMessage) {
                        MapMessage mapMessage = (MapMessage)message;
                        String timeStamp = mapMessage.getString("timeStamp");
                        if (timeStamp != null) {
                            try {
                                long timeStampLong = Long.valueOf(timeStamp);
                                // if timeStamp on record is >= start point then process it, otherwise it is too old and thrown away
                                if (timeStampLong >= startPointMillis) {

                                    recordsReceived++;  //increment counter of records received so we know when to bail
                                    
                                    // Process the Message
                                    Map<String,String> messageContents = new HashMap<String,String>();
                                    Enumeration<String> e = mapMessage.getMapNames();  
                                    while (e.hasMoreElements()) {  
                                        String name = e.nextElement();  
                                        messageContents.put(name, mapMessage.getString(name));
                                    }
                                    results.add(messageContents);
                                }
                            } catch (Exception e) {
                                // timeStamp wasn't a number or couldn't be parsed so just discard it
                                logger.error("Message received didn't include a long timeStamp value.  "+getMessage(mapMessage));
                            }
                        } else {
                            // timeStamp not present, so just discard it
                            logger.error("Message received didn't include a timeStamp value.  "+getMessage(mapMessage));
                        }
                    } else {
                        // not a MapMessage, not sure what to do about that
                        logger.error("Message received that wasn't a MapMessage, but rather a "+message.getClass().getName());
                    }
                }
            } while (message != null && recordsReceived < recordLimit && !isStopTasksRequested());

        } catch ( Exception e) {
            // Any failure is logged and the records gathered so far are returned; the finally
            // closes the session, then stops and closes the connection.
            logger.error("Problem detected in getResultsMQ() - "+e.getMessage(),e);
        } finally {
            if ( topicSession != null ) {
                try {
                    topicSession.close();
                } catch (JMSException e) {
                    logger.error("Problem detected in getResultsMQ() trying to close session - "+e.getMessage(),e);
                }
            }
            if ( topicConnection != null ) {
                try {
                    topicConnection.stop();
                    topicConnection.close();
                } catch (JMSException e) {
                    logger.error("Problem detected in getResultsMQ() trying to close connection - "+e.getMessage(),e);
                }
            }
        }
        return results;
    }

    protected Topic getTopic(TopicSession topicSession) throws JMSException {
        Topic myTopic = topicSession.createTopic(MQ.IBM.equals(mqType) ? "topic://"+topicName : topicName);
        return myTopic;
    }

    protected TopicConnection getTopicConnection() throws JMSException {
        
        TopicConnectionFactory topicConnectionFactory = null;
        
        // handles both IBM MQ and ActiveMQ connections with different behaviors
        switch (mqType) {
        case IBM:
            JmsFactoryFactory ff = JmsFactoryFactory.getInstance("com.ibm.msg.client.wmq");
            topicConnectionFactory = ff.createTopicConnectionFactory();
            
            ((JmsTopicConnectionFactory)topicConnectionFactory).setStringProperty("XMSC_WMQ_HOST_NAME", host);
            ((JmsTopicConnectionFactory)topicConnectionFactory).setIntProperty("XMSC_WMQ_PORT", port);
            ((JmsTopicConnectionFactory)topicConnectionFactory).setStringProperty("XMSC_WMQ_CHANNEL", channel);
            ((JmsTopicConnectionFactory)topicConnectionFactory).setIntProperty("XMSC_WMQ_CONNECTION_MODE", 1);
            ((JmsTopicConnectionFactory)topicConnectionFactory).setStringProperty("XMSC_WMQ_QUEUE_MANAGER", queueManager);
            break;
        case ActiveMQ:
            topicConnectionFactory = new ActiveMQConnectionFactory("tcp://"+host+":"+port);
            break;
        }
        
        TopicConnection topicConnection;
        if (mqUserID == null) {
            topicConnection = topicConnectionFactory.createTopicConnection();
        } else {
            topicConnection = topicConnectionFactory.createTopicConnection(mqUserID, mqUserPassword);
        }
        topicConnection.setClientID(clientID);
        
        return topicConnection;
    }

    /**
     * Element names shared by both adapter-configuration readers; the streaming reader uses them
     * as switch labels, so they must stay compile-time constants.
     */
    private static final String SERVICE_ID = "SERVICE_ID";
    private static final String SERVICE_NAME = "SERVICE_NAME";
    private static final String PARM_VERSION = "PARM_VERSION";
    private static final String NAME = "NAME";
    private static final String VALUE = "VALUE";

    // formats the map message contents for logging
    private String getMessage(MapMessage mapMessage) {
        // Example output for two entries: "Message contents: [[a=1][b=2]]"; a failure while
        // reading is appended to the text instead of thrown.
        StringBuilder sb = new StringBuilder("Message contents: [");
        try {
            Enumeration<String> e = mapMessage.getMapNames();  
            while (e.hasMoreElements()) {  
                String name = e.nextElement();  
                sb.append("["+name + "=" + mapMessage.getString(name)+"]");
            }
        } catch (JMSException e) {
            sb.append("Exception occurred retrieving message contents - "+e.getMessage());
        }
        sb.append("]");
        return sb.toString();
    }

    @Override
    public Map getAdapterStatus() {
        return adapterStatusMap;
    }
    
    @Override
    public void setAdapterStatus(Map m) {
        adapterStatusMap = m;
    }
	
    @Override
    public Map getAdapterStatusWithExclusion() {
        // For a DOWN, PAUSED, NEVER_CONTACTED or SHUNNED node the stored status map itself is
        // replaced by an empty one and returned, so later callers see no adapters either.
        // Otherwise a copy is filtered, leaving the stored map with its excluded adapters.
        if( (null != this.getNodeStatus() & (null != this.getAdapterStatus())) && 
        		(this.getNodeStatus().equals(NodeStatus.DOWN) ||
        		this.getNodeStatus().equals(NodeStatus.PAUSED) || 
        		this.getNodeStatus().equals(NodeStatus.NEVER_CONTACTED) || 
        		this.getNodeStatus().equals(NodeStatus.SHUNNED))){
            adapterStatusMap = new HashMap();
            return this.adapterStatusMap;
        }
    	else {
	        Map m = new HashMap(getAdapterStatus());
	        
	    	return removeExcludedAdapters(m);
    	}
    }

    public Map removeExcludedAdapters(Map statusMap) {
		// Changes and returns the map passed in. For each exclusion name, split on commas without
		// trimming, entries whose displayname equals it give the key "targetenv.servicename" to
		// remove; for example a match with targetenv n1 and servicename s1 removes "n1.s1". Keys
		// are collected first and removed afterwards, because removing during the iteration would
		// throw ConcurrentModificationException.
		Map excludekeys = new HashMap();
		String el = getAdapterExclusionList();
		
		if(el != null) {
			String excludeList[] = el.toString().split(",");
			if(excludeList != null && excludeList.length > 0) {
				if(statusMap != null && statusMap.size() > 0)
					for(int i = 0; i < excludeList.length; i++){
						Set asi = statusMap.keySet();
						Iterator iter = asi.iterator();
						while (iter.hasNext()) {
							Object element = iter.next();
							
							Map om = (Map)statusMap.get(element);
							if(om != null){
								String dname = (String)om.get("displayname");
								if(dname.equals(excludeList[i])){
									String delKey = (String)om.get("targetenv")+"."+
										(String)om.get("servicename");
									excludekeys.put(delKey, delKey);
								}
							}
						}
					}
			}   	
		}

		if(excludekeys != null && excludekeys.size() > 0) {
			String keys[] = (String[])excludekeys.keySet().toArray(new String[0]);
			for(int i = 0; i < keys.length; i++)
				statusMap.remove(keys[i]);
		}
		return statusMap;
	}

    @Override
    public Map getAdapterStatus(String adapterDefName) {
        // Returns null for a key not seen in the last status poll; changeAdapterStatus relies on
        // that to skip unknown adapters.
        return (Map)adapterStatusMap.get(adapterDefName);
    }
    
	public Map getAdapterPerimeterServerMap() {
		return adapterPerimeterServerMap;
	}
	
	public void setAdapterPerimeterServerMap(Map adapterPerimeterServerMap) {
		this.adapterPerimeterServerMap = adapterPerimeterServerMap;
	}
	
	@Override
	public Map getPerimeterServersMap() {
        // Same status rule as getAdapterStatusWithExclusion: in a down, paused, never contacted or
        // shunned state the stored map is replaced by an empty one, which requires both the node
        // status and the adapter status map to be non-null.
        if( (null != this.getNodeStatus() & (null != this.getAdapterStatus())) && 
        		(this.getNodeStatus().equals(NodeStatus.DOWN) ||
        		this.getNodeStatus().equals(NodeStatus.PAUSED) || 
        		this.getNodeStatus().equals(NodeStatus.NEVER_CONTACTED) || 
        		this.getNodeStatus().equals(NodeStatus.SHUNNED))){
        	this.perimeterServersMap = new HashMap();
        }
		return perimeterServersMap;
	}
	
	public void setPerimeterServersMap(Map perimeterServersMap, List<ServerComponent> perimeterServerComponents) {
		// Both values are stored and the components are pushed to ServerComponentManager in the
		// same call, so the manager always receives the list just stored.
		this.perimeterServersMap = perimeterServersMap;
		this.perimeterServerComponents = perimeterServerComponents;
		ServerComponentManager.getInstance().refreshComponentStatus(getServerId(), com.ibm.cc.model.generated.ServerComponent.Type.PERIMETER_SERVER, perimeterServerComponents);
	}
	
	
	public Map getConsolidatedStatus() {
		
		Map returnData;
		synchronized(consolidatedStatus) {
			// Returns a shallow copy made under the lock; list values such as nodes and locations
			// are the same objects as in the stored map.
			returnData = new HashMap(consolidatedStatus);
		}
		return returnData;
	}

	public void setListNodeStatusMap(Map<String, String> listNodeStatusMap) {
		this.listNodeStatusMap = listNodeStatusMap;
		// The map is replaced wholesale, and the components are refreshed from it right away.
		updateComponents();
	}

	private void updateComponents() {
		Map<String, String> nodeStatusMap = getListNodeStatusMap();
		// An empty map skips the refresh, leaving whatever node components were pushed before.
		// Each entry becomes a NODE component that is ACTIVE for "true" in any case and DOWN
		// otherwise; the finally makes sure tearDown follows setUp.
		if (!nodeStatusMap.isEmpty()) {
			Tenx.setUp();
			try {
				List<ServerComponent> serverComponents = new ArrayList<ServerComponent>();
				for (String nodeName : nodeStatusMap.keySet()) {
					ServerComponent sc = ServerComponent.newInstance();
					sc.setType(com.ibm.cc.model.generated.ServerComponent.Type.NODE);
					sc.setName(nodeName);
					sc.setDisplayName(nodeName);
					sc.setStatus(nodeStatusMap.get(nodeName).equalsIgnoreCase("true")?com.ibm.cc.model.generated.ServerComponent.Status.ACTIVE:com.ibm.cc.model.generated.ServerComponent.Status.DOWN);
					sc.setShared(false);
					sc.setExcluded(false);
					serverComponents.add(sc);
				}
				ServerComponentManager.getInstance().refreshComponentStatus(getServerId(), com.ibm.cc.model.generated.ServerComponent.Type.NODE, serverComponents);
			} finally {
				Tenx.tearDown();
			}
		}
	}
	
	public void setNodesDownInListNodeStatusMap() {
		if (listNodeStatusMap != null) {
			Set<String> nodeNames = listNodeStatusMap.keySet();
			Iterator<String> iter = nodeNames.iterator();
			while (iter.hasNext()) {
				String nodeName = iter.next();
				// Values are overwritten in place, without adding or removing nodes, and the
				// components are refreshed afterwards.
				listNodeStatusMap.put(nodeName, Boolean.toString(false));
			}
		}
		updateComponents();
	}

	@Override
	public Map<String, String> getListNodeStatusMap() {
		return listNodeStatusMap;
	}
	
	@Override
	public boolean hasAgents() {
		// True as soon as at least one cluster node is known, whatever its state.
		if (listNodeStatusMap.isEmpty()) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean hasDownAgents() {
		return isAnyClusterNodeDown();
	}
	
	@Override
	public boolean isAnyClusterNodeDown() {
		boolean anyClusterNodeDown = false;
		if (listNodeStatusMap != null) {
			Set<String> nodeNames = listNodeStatusMap.keySet();
			Iterator<String> iter = nodeNames.iterator();
			while (iter.hasNext()) {
				String nodeName = iter.next();
				String value = listNodeStatusMap.get(nodeName);
				// Only the exact lowercase text "false" counts as down here, whereas
				// updateComponents treats anything other than "true" as DOWN; "FALSE", for
				// example, is DOWN there but not down here.
				if (value != null && value.equals("false")) {
					anyClusterNodeDown = true;
				}
			}
		}
		
		return anyClusterNodeDown;
	}
	
	@Override
	public Map getAdapterConfiguration(String serviceName) {
		
		Map m = new HashMap();
		
		try {
			// The node prefix is stripped before the request, so "NODE01.MyAdapter" asks for
			// MyAdapter. The result maps each PARM_VERSION to SERVICE_ID from that version's first
			// row plus each NAME to its VALUE; login and service failures are logged and an empty
			// or partial map is returned.
			String req = GetCommand.getServicePropertiesCommand(
				removeNodeNameFromServiceName(serviceName));
			Document results = getResults(req);
			
			if(results != null) {
				CachedXPathHelper xpath = new CachedXPathHelper(results);
				
				NodeList l = xpath.getNodeList("/rows/row", results);
				for (int j = 0; j < l.getLength(); j++) {
					Node node = l.item(j);
					CachedXPathHelper cxh = new CachedXPathHelper(node);
					String version = cxh.getStringVal(PARM_VERSION);
					if(!m.containsKey(version)) {
						Map vm = new HashMap();
						vm.put(SERVICE_ID,
							cxh.getStringVal(SERVICE_ID));
						m.put(version, vm);
					}
					Map vm = (Map)(m.get(version));
					vm.put(cxh.getStringVal(NAME),
						cxh.getStringVal(VALUE));
				}
			}
		} catch (FailedLoginException e) {
			logger.error(e);
		} catch (NodeServiceException e) {
			logger.error(e);
		}
		return m;
	}

    /**
     * 
     * The result document from the getServicePropertiesCommand command
     * is expected to look something like
<rows>
<row>
<SERVICE_ID>dummy</SERVICE_ID>
<SERVICE_NAME>blah.sfgtest</SERVICE_NAME>
<PARM_VERSION>AS2Parameters</PARM_VERSION>
<PARM_NAME>properties_name_for_configuration_parameters</PARM_NAME>
<PARM_VALUE>Identifier</PARM_VALUE>
<NAME>propertyName</NAME>
<VALUE>propertyValue</VALUE>
</row>
<row>
<SERVICE_ID>dummy</SERVICE_ID>
<SERVICE_NAME>blah.sfgtest</SERVICE_NAME>
<PARM_VERSION>AS2Parameters</PARM_VERSION>
<PARM_NAME>properties_name_for_configuration_parameters</PARM_NAME>
<PARM_VALUE>Identifier</PARM_VALUE>
<NAME>anotherPropertyName</NAME>
<VALUE>anotherPropertyValue</VALUE>
</row>
</rows>
     * 
     * @return a Map<String, Map<String, Map<String, String>>> as follows:
     * Map<SERVICE_NAME, Map<PARM_VERSION, Map<NAME, VALUE>>>
     */
    public Map<String, Map<String, Map<String, String>>> getAdapterConfiguration() {
        
        Map<String, Map<String, Map<String, String>>> adapters =
            new HashMap<String, Map<String, Map<String,String>>>();
        
        try {
            String req = GetCommand.getServicePropertiesCommand();
            Document results = getResults(req);
            String r = (results == null) ? null : XMLUtil.getDocumentString(results);

            if (results != null) {
                CachedXPathHelper xpath = new CachedXPathHelper(results);
                
                NodeList l = xpath.getNodeList("/rows/row", results);
                for (int j = 0; j < l.getLength(); j++) {
                    Node node = l.item(j);
                    CachedXPathHelper cxh = new CachedXPathHelper(node);
                    String serviceID = cxh.getStringVal(SERVICE_ID);
                    String serviceName = cxh.getStringVal(SERVICE_NAME);
                    String parmVersion = cxh.getStringVal(PARM_VERSION);
                    String name = cxh.getStringVal(NAME);
                    String value = cxh.getStringVal(VALUE);
                    
                    // Rows are grouped by service name, then by parameter version; SERVICE_ID is
                    // rewritten on every row, so the last row of a service and version sets it.
                    Map<String, Map<String, String>> versions = adapters.get(serviceName);
                    if (versions == null) {
                        versions = new HashMap<String, Map<String, String>>();
                        adapters.put(serviceName, versions);
                    }
                    Map<String, String> version = versions.get(parmVersion);
                    if (version == null) {
                        version = new HashMap<String, String>();
                        versions.put(parmVersion, version);
                    }
                    version.put(SERVICE_ID, serviceID);
                    version.put(name, value);
                }
            }
        } catch (Exception e) {
            // FailedLoginException and NodeServiceException  or anything else
            logger.error(e);
        }
        return adapters;
    }

    /**
     * Builds the same structure as getAdapterConfiguration, but reads the
     * result with a streaming (StAX) reader instead of XPath queries on the DOM.
     * 
     * @return a Map<String, Map<String, Map<String, String>>> as follows:
     * Map<SERVICE_NAME, Map<PARM_VERSION, Map<NAME, VALUE>>>
	*/
    public Map<String, Map<String, Map<String, String>>> getAdapterConfigurationNew() {
        Map<String, Map<String, Map<String, String>>> adapters = new HashMap<>();

        try {
            String req = GetCommand.getServicePropertiesCommand();
            Document results = getResults(req);
            String r = (results == null) ? null : XMLUtil.getDocumentString(results);
            if (results != null) {
                XMLInputFactory inputFactory = XMLInputFactory.newInstance();
                // External entities are turned off before the reader is created, so entity
                // references in the response are not fetched.
                inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
                InputStream in = new StringInputStream(r);
                XMLStreamReader streamReader = inputFactory.createXMLStreamReader(in);
                
                // The two nextTag calls place the reader on the first row, which the loop then
                // counts. The five values are not cleared between rows, so a row missing an
                // element reuses the previous row's value.
                streamReader.nextTag(); // <rows>
                streamReader.nextTag(); // first <row>
                String serviceID = null;
                String serviceName = null;
                String parmVersion = null;
                String name = null;
                String value = null;
                int rows = 0;
                
                while (streamReader.hasNext()) {
                    if (streamReader.isStartElement()) {
                        String localName = streamReader.getLocalName();
                        switch (localName) {
                            case SERVICE_ID:
                              serviceID = streamReader.getElementText();
                              break;
                            case SERVICE_NAME:
                              serviceName = streamReader.getElementText();
                              break;
                            case PARM_VERSION:
                              parmVersion = streamReader.getElementText();
                              break;
                            case NAME:
                              name = streamReader.getElementText();
                              break;
                            case VALUE:
                              value = streamReader.getElementText();
                              break;
                            case "row": 
                              rows++;
                              break;
                        }
                    } else if (streamReader.isEndElement()) {
                        String localName = streamReader.getLocalName();
                        // Each closing row tag files the values gathered so far exactly as the DOM
                        // version does, so both readers produce the same structure for well-formed
                        // rows.
                        if (localName.equals("row")) {
                            Map<String, Map<String, String>> versions = adapters.get(serviceName);
                            if (versions == null) {
                              versions = new HashMap<>();
                              adapters.put(serviceName, versions);
                            }
                            Map<String, String> version = versions.get(parmVersion);
                            if (version == null) {
                              version = new HashMap<>();
                              versions.put(parmVersion, version);
                            }
                            version.put(SERVICE_ID, serviceID);
                            version.put(name, value);
                        }
                    }
                    streamReader.next();
                }
             }
          } catch (Exception e) {
              // FailedLoginException and NodeServiceException  or anything else
              logger.error(e);
          }
        return adapters;
    }
      
    private String removeNodeNameFromServiceName(String serviceName) {
		// e.g., NODE01.MyAdapter
        // we want to remove the "NODE01." part
    	int index = serviceName.indexOf(".");
    	// Only the text up to the first dot is removed, so "A.B.C" becomes "B.C"; without a dot
    	// indexOf gives -1 and the whole name is returned.
    	return serviceName.substring(index + 1);
    }
	 
	@Override
	public int getPollRateStatus() {
		return na.getStatusPollingRate();
	}
	
    @Override
    public int getConnectionTimeout() {
        return na.getConnectionTimeout();
    }
    
	public String getGISNodeType() {
		return na.getGISNodeType();
	}
	
	public void saveBpIdNameMapping(String id, String name) {
	    bpTracker.saveBpIdNameMapping(id, name);
	}
	public String getBpName(String id) {
	    // The lookup passes the agent's name and this service's id along with the process id to
	    // the tracker.
	    return (bpTracker.getBpName(SCCAgentContext.getSCCAgent().getName(), getServiceId(), id));
	}
	
	public boolean isBpInError(String id) {
	    return(bpTracker.isBpInError(id));
	}
    public void saveBpStepResults(String id, boolean isInError) {
        bpTracker.saveBpStepResults(id, isInError);
    }
    
    @Override
    public Map getBpIdMapping() {
        return bpTracker.getBpIdMapping();
    }
    
    @Override
    public int getMaxBpIdMapSize() {
        return bpTracker.getMaxBpIdMapSize();
    }
    
    @Override
    protected void doHandleNotification(Notification event) {
		
        // Events loaded from the database stop here and skip the base class handling as well.
        if (event instanceof SCCNotification && ((SCCNotification)event).isFromDB()) {
            return; // no need to process further
        }
        
        super.doHandleNotification(event);
        
        if (event instanceof GISStatisticNotification) {
            
            GISStatisticNotification notif = (GISStatisticNotification)event;
            
            int eventType = notif.getEventType();
            
            if (eventType == 3 
              ||eventType == 14 
              ||eventType == 4) {
                
                // only want to process for BP, AFT Queue, and AFT Process Completed
                
                String id = getProcessId(notif.getProcessName(), notif.getProcessId(), notif.getOrigNode(), notif, NodeTypesCatalog.GIS_STR);
                
                // create a procInfo out of this notification to store in the processQueueData if indicated
                
                ProcessInfo procInfo = new ProcessInfoGis(notif);
                
                // process the event types that matter to this task.
                
                switch (eventType) {
                    
                    case 3 : // GIS Aft Queue
                        // Once a process is recorded as ended, a late queue event for it no longer
                        // re-adds it to the queue.
                        if (!isProcessCompleted(id)) {
                            // only add/update procInfo if this process hasn't indicated completed
                            processQueueData.update( procInfo);
                        }
                        break;
                        
                    case 4 : // AFT process completed, remove procInfo

                        processQueueData.remove(procInfo);
                        
                        addToProcessesThatEnded(id);
                        
                        break;

                    case 14: // BP Event
                        if (isEventProcessEnded(notif)) {
                            // remove procInfo
                            processQueueData.remove(procInfo);
                            addToProcessesThatEnded(id);
                        }
                        break;
                }
            }
        } 
        if (event instanceof StatusNotification) {
            StatusNotification notif = (StatusNotification)event;
            // A status notification with this message id replaces the process queue with an empty
            // one, dropping every tracked process.
            if ("CCTR034E".equals(notif.getMessageId())) {
                processQueueData = new ProcessQueueData (getNodeId(), getNodeType(), getMaxProcessQueueEventSize(),logger);
            }
        }

    }

    Object processesThatEndedLock = new Object();
    /**
     * Holds at most 2000 ended process ids with null values, since only key presence matters;
     * every access synchronizes on the map itself.
     */
    BoundedHashMap<String,String> processesThatEnded = new BoundedHashMap<String,String>(2000);

    @Override
    public boolean isProcessCompleted(String key) {
    	synchronized(processesThatEnded) {
    		return processesThatEnded.containsKey(key);
    	}
    }
    
    private void addToProcessesThatEnded(String key) {
    	synchronized(processesThatEnded) {
            processesThatEnded.put(key, null);
    	}
    }

    @Override
    public Map issueBpRestartResume(String workflowId, String processName) throws FailedLoginException, NodeServiceException {

        Map map = new HashMap();
        String errorCode = null;
        String message = null;
        String isError = null;

        String req = GetCommand.issueBpRestartResume(workflowId);

        Document results = getResults(req);
        if (results != null) {

        	CachedXPathHelper xpath = new CachedXPathHelper(results);
            errorCode = xpath.getStringVal("/rows/errorResponse/errorCode");
        	// That error code is replaced by a localized message with isError "true"; otherwise
        	// errorCode, message and isError come from the response element. When stop was
        	// requested the document is null and the map comes back empty.
        	if (errorCode != null && errorCode.equals("CCGIS099")) {
        	    EngineMessage em = new EngineMessage("CGIS026E");
        		message = em.getMessage();
        		isError = "true";
        	} else {
                errorCode = xpath.getStringVal("/response/errorCode");
                message = xpath.getStringVal("/response/message");
                isError = xpath.getStringVal("/response/isError");
            }
            map.put("errorCode", errorCode);
            map.put("message", message);
            map.put("isError", isError);
        }
        
        //Add Event for restart BP by option Restart/Resume
        generateNodeCommandEvent(new EngineMessage("CGIS021I",workflowId,processName, getLoginID()), workflowId, getLoginID(), processName);

        return map;
    }

    @Override
    public Map issueBpRestartSimple(String workflowId, String processName) throws FailedLoginException, NodeServiceException {
        Map map = new HashMap();
        String errorCode = null;
        String message = null;
        String isError = null;
        String newWorkflowId = null;

        String req = GetCommand.issueBpRestartSimple(workflowId);

        
        Document results = getResults(req);
        if (results != null) {
            CachedXPathHelper xpath = new CachedXPathHelper(results);
            errorCode = xpath.getStringVal("/rows/errorResponse/errorCode");
            // Same handling as the resume variant, plus newWorkflowId, which is read only from a
            // normal response and is null for the replaced error.
            if (errorCode != null && errorCode.equals("CCGIS099")) {
                EngineMessage em = new EngineMessage("CGIS026E");
                message = em.getMessage();
                isError = "true";
            } else {
                errorCode = xpath.getStringVal("/response/errorCode");
                message = xpath.getStringVal("/response/message");
                isError = xpath.getStringVal("/response/isError");
                newWorkflowId = xpath.getStringVal("/response/newWorkflowId");
            }
            map.put("errorCode", errorCode);
            map.put("message", message);
            map.put("isError", isError);
            map.put("newWorkflowId", newWorkflowId);
        }
        
        //Add Event for restart BP by option Restart/Simple
        generateNodeCommandEvent(new EngineMessage("CGIS020I",workflowId,processName, getLoginID()), workflowId, getLoginID(), processName);
        return map;
    }
    
    @Override
    public Map getServerStatusDetails() {
        Map details = super.getServerStatusDetails();
        // The extra keys are added only once the service has started; booleans are stored as
        // strings, and locations is the list's toString, for example "[east, west]".
        if (isStarted()) {
            details.put("systemOSAndVersion", getNodeOSType()+" "+getNodeVersion());
            details.put("systemVersion", getNodeVersion());
            details.put("notManaged", !isManaged()+"");
            details.put("managed", isManaged()+"");
            details.put("monitored", isMonitored()+"");
            details.put("securePlusVersionText", na.getSecurePlusVersionText());
            details.put("location", consolidatedStatus.get("location"));
            Object locations = consolidatedStatus.get("locations");
            if ( locations != null ) {
            	details.put("locations", locations.toString());
            }
        }
        return details;
    }
    
    @Override
    public String getServerSystemProps() {
        String systemProps = null;
        if (isStarted() && getServerLicense() != null ) {
            String env = getServerLicense().getEnvironment();
            // Example: an environment containing <systemProperties>x</systemProperties> returns
            // that same element, rebuilt around the extracted text. Null when not started, without
            // a license, or when the element is absent.
            if ( env != null && env.contains("systemProperties") ) {
                systemProps = XMLUtil.extractElement("systemProperties", env);
                if ( systemProps != null ) {
                    systemProps = "<systemProperties>"+systemProps+"</"+"systemProperties"+">";
                }
            }
        }
        return systemProps;
    }
    
	@Override
	public Metrics getMetricsBp() {
		return bpMetrics;
	}
	
    @Override
    public Metrics getMetricsSfg() {
        return sfgMetrics;
    }

    @Override
    public Metrics getMetricsAft() {
        return aftMetrics;
    }

	/**
	 * Copy of the adapter components pushed most recently to ServerComponentManager.
	 */
	List<ServerComponent> adapterStatusComponents;
	
	public void setAdapterStatusComponents(Collection<ServerComponent> values) {
		// The collection is copied before being stored and pushed, so later changes to the
		// caller's collection do not reach this list.
		adapterStatusComponents = new ArrayList<>(values);
		ServerComponentManager.getInstance().refreshComponentStatus(this.getServerId(), com.ibm.cc.model.generated.ServerComponent.Type.ADAPTER, adapterStatusComponents);
	}
}
