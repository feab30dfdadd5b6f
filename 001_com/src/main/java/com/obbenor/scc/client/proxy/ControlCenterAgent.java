package com.obbenor.scc.client.proxy;

import com.ibm.cc.model.NodeType;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.OSTypes;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.CCThreadFactory;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.services.rule_v3.SCCNotificationFilterForRole;
import com.obbenor.scc.client.common.util.AOSLoginInformation;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.tools.HttpsConfig;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.CommonAgent;
import com.obbenor.scc.common.RuleMatchKeyInfo;
import com.obbenor.scc.common.SCCNotificationFilter;
import com.obbenor.scc.common.SCCOperationContext;
import com.obbenor.scc.common.SlcEventComparator;
import com.obbenor.scc.common.util.SystemUtil;
import com.sun.jdmk.comm.AuthInfo;
import com.sun.jdmk.comm.CommunicationException;
import com.sun.jdmk.comm.GenericHttpConnectorAddress;
import com.sun.jdmk.comm.GenericHttpConnectorClient;
import com.sun.jdmk.comm.HttpConnectorAddress;
import com.sun.jdmk.comm.HttpConnectorClient;
import com.sun.jdmk.comm.HttpsConnectorAddress;
import com.sun.jdmk.comm.HttpsConnectorClient;
import com.sun.jdmk.comm.UnauthorizedSecurityException;
import java.io.File;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import com.obbenor.scc.common.ConnectServerLicense;
import com.obbenor.scc.common.HighWaterMark;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.services.node.NodeStatus;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import javax.management.MalformedObjectNameException;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.gui.tools.Logon;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.sdk.ccapi.Rule;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import com.obbenor.component.common.util.XMLUtil;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import org.w3c.dom.Document;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;
import com.ibm.commerce.cache.OperationMetric;
import com.obbenor.scc.agent.CCMBeanServer;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.services.node.gis.BoundedHashMap;
import com.obbenor.component.common.util.ExceptionIterator;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.ClientMessage;
import java.net.ConnectException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import javax.management.RuntimeMBeanException;
import javax.management.RuntimeOperationsException;
import java.net.URL;
import com.obbenor.scc.agent.services.node.discovery.PairConnection;
import com.obbenor.scc.agent.services.node.license.License;
import java.util.Locale;
import com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTAgent;
import com.obbenor.scc.agent.services.security.UserConnInfo;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.VersionID;
import java.util.HashSet;
import com.obbenor.component.common.util.EventID;
import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigUtils;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchParms;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchResult;
import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.scc.common.nodeconfig.JobSummary;
import com.obbenor.component.slc.SlcConstants;
import com.obbenor.scc.agent.services.audit.AuditLog;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentNode;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentTracker;
import com.obbenor.scc.agent.services.node.cd.fileAgent.ServerTracker;
import com.obbenor.scc.agent.services.pmslc.ProcessID;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.report.ReportsOutputGenerator;
import java.lang.reflect.Method;

/**
 * Primitive arguments are wrapped in IntParamMarker or BooleanParamMarker rather than autoboxed,
 * so a wrapped int or boolean has a different element type from an Integer or Boolean passed as a
 * plain Object.
 */
/**
 * This is a client-side agent that forwards each call to a server MBean through invokeMBeanMethod.
 * The record limits and rule info are cached per instance, and the calendar and message lists are
 * cached in cc.
 */
/**
 * Client-side proxy that forwards each call to an operation on a remote MBean named by an
 * ObjectName, and converts the reply to the declared return type.
 */
/**
 * Client-side proxy: each method forwards to a remote MBean operation by name and casts the reply.
 * The logger is static, so it is not part of the serialized state.
 */
public class ControlCenterAgent extends CommonAgent implements IControlCenterAgent, NotificationListener, Constants, Serializable {

    private String userName =   System.getProperty("user.name");

  
    
   /**
    * Maps object-name strings to ObjectName. The rule-service methods read the RuleService entry,
    * which is null if it has not been stored.
    */

	// Maps object-name strings to ObjectName instances. The rule-service methods look up
	// "System:Name=RuleService,Type=Rule". If that key is absent, null is passed as the invocation
	// target.

    
	/**
	 * The key is the string form of a JMX ObjectName, such as "System:Name=RuleService,Type=Rule",
	 * and the value is the matching ObjectName.
	 */
    private HashMap publisherObjectNames = new HashMap();

  /**
   * Maps a node key to the node service ObjectName. Most writes upper-case the key, but
   * refreshServerLicense, getProcessHighWaterMark, resetProcessHighWaterMark and
   * getNodeServiceObjectName(String) look keys up exactly as given, so callers must pass the
   * stored form.
   */

	/**
	 * used to keep a mapping from nodeKey to the JMX ObjectName of its node service
	 */


	/**
	 * Maps a node key to the ObjectName of that node's service. It is read by the adapter status
	 * and configuration methods.
	 */

    /**
     * Maps a node key to the ObjectName of that node's service MBean. Every node method returns
     * null when the key has no entry.
     */

    /**
     * Maps a node key to the ObjectName of that node's service MBean. Lookups use node.getKey()
     * for general nodes and "MQMFT_" plus the upper-cased node ID for MQMFT nodes, so entries must
     * be stored under exactly those keys.
     */
	private HashMap nodeObjectNamesMap = new HashMap(); // map from ccnode key to object names registered in mbean server
    private Hashtable activeProcessEventsMap = new Hashtable(50);

    private volatile GenericHttpConnectorClient connectorClient;
    private String host ;
    private String ip;
    private volatile GenericHttpConnectorAddress httpAddress;

    private String fileName;
    private String file;
    private File configFile; 


    protected ArrayList groups = new ArrayList();

  /**
   * Replaced by every getNodes and getNodesWithNamesOnly call, which also return this same array,
   * so it only holds the latest result.
   */
    private CCNode[] nodes = null;
    private ControlCenterProxy cc = null;
    /**
     * The user associated with this agent.
     */
    private CCUser user = null;
    private boolean saveRoamingProfile = false;

    /**
     * used for validating rules
     */
    private RuleMatchKeyInfo ruleMatchKeyInfo;
    
    /**
     * used for validating rules
     */
    private Properties ruleValidationInfo;

	/**
	 * getListeners returns this list itself, so changes made by callers affect the agent.
	 */
    protected ArrayList listeners = new ArrayList();

	private static final CCListener[] EMPTY_LISTENER_ARRAY = {};
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    private final String CONNECTION_LOST_EVENT ="jdmk.connector.heartbeat.connection.terminated";


	/**
	 * These event_log values are turned into strings before the event is handed to the GUI; a null
	 * value stays null.
	 */
    private final String[] CONVERT_TAGNAMES = { "eventId", "enabled", "dateTime", "sourceEventTime", "slcSourceEventId", "slcInstanceId" };


    SlcEventComparator slcEventComparator = new SlcEventComparator();
    protected int eventHW;
	/**
	 * maxEvents must stay declared above generalQueue, because field initializers run in order;
	 * the queue's capacity is fixed here at 40000, and setting maxEvents later does not resize it.
	 */
    protected int maxEvents = 40000;
	protected BlockingQueue<Notification> generalQueue = new ArrayBlockingQueue(
			maxEvents);
    protected ExecutorService executor = Executors.newFixedThreadPool(1, new CCThreadFactory("ControlCenterAgent-executor"));
    List temp = new ArrayList(); 

    private static List<ServerInfo> epServers= new ArrayList<ServerInfo>();
	
	private static ResourcesFactory rf = ResourcesFactory.getInstance();  //used to get messages
	CCStatus status = CCStatus.getCCStatus();     //holds the connectivity message

	
	// Monitor State
	public static boolean serverRetrievalCompelete = false;
    private static int managedNodeLimit = -1;
    private static int configurationNodeLimit = -1;

    /**
     * Used to determine the limit for report records as a maximum value. If set to zero
     * then no limit has been retrieved.
     */
    private int reportRecordLimit = 0;
    /**
     * Limit used for reading report records. If set to zero then no limit has been retrieved.
     */
    private int reportRecordReadLimit = 0;
    private boolean connectedToCEP = false;
    private boolean isAdminCenter = false ;

	/**
	 * Static, so one node service reporting 1 from isStartedOrAll short-circuits both started
	 * checks for every agent instance. Nothing shown ever resets it to false.
	 */


    /**
     * Static, so it is shared by every instance in the JVM. Once it becomes true it stays true
     * here, and isAllNodeServicesStarted stops asking the remote side.
     */
    private static boolean allNodeServicesStarted = false;
    private static final String PLEASE_WAIT_UNTIL_ALL_THE_NODE_SERVICES_HAVE_STARTED = "Please wait until all the node services have started";

    private static final Logger logger = Logger.Factory.getLogger(ControlCenterAgent.class);
    private static final Logger eventLogger = Logger.Factory.getLogger("EventProcessing");
    private static boolean bTrace = false;

    private void debug(String msg) {
        if(logger.isDebug()) {
            logger.debug(msg);
        }
    }

    public ControlCenterAgent() {
        cc = ControlCenterProxy.getInstance();
        // The property is compared ignoring case. When it is absent, isAdminCenter stays false.
        if(System.getProperty("PRODUCT_CODE") != null )
        {
          if(System.getProperty("PRODUCT_CODE").equalsIgnoreCase("ac"))
          {
            isAdminCenter = true ;
          }
        }

        // If the local host cannot be resolved, the host name and IP are left unset and only a
        // stack trace is printed.
        try {
            InetAddress ia = InetAddress.getLocalHost();
            setHostName(ia.getCanonicalHostName());
            setIPAddress(ia.getHostAddress());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        //Run guiExecute on the executor thread
        Runnable generalTask = new Runnable() {
            public void run() {
                    guiExecute();
                }
            };
        executor.execute(generalTask);

    }

    public void startAllEventProcessing()
    {
       // This flag is static, so it applies to every agent in the JVM.
       serverRetrievalCompelete = true;
    }

    public String logon1(String userid, String pass, String host, String port, int mode) {
        return "";
    }

    public CCUser logon(String userid, String pass, String host, String port, int mode)
    throws CCLogonException , CCCommunicationException ,CCException {
        CCUser nuser = null;

        // This is checked only when assertions are enabled. Otherwise a null user id fails with a
        // NullPointerException at toLowerCase.
        assert userid != null && pass != null;

       String strMBeanServer = null ;
        
        // Only the connection uses the lowercased user id. The CCUser returned below keeps the
        // case as given.
        this.connect(userid.toLowerCase(), pass, host, port,mode);

        try {
            // This is a fixed 2000 ms pause between connecting and the first MBean calls. An
            // interrupt is swallowed and the thread's interrupt flag is not restored.
            Thread.sleep(2000);
        } catch (InterruptedException ex) {
           
        }

        try {

            publisherObjectNames.put("System:Name=RuleService,Type=Rule",ruleMBean);

        } catch (Exception ex) {
            // Any failure here terminates the whole JVM with status -1.
            logger.error(ex);
            System.exit(-1);
        }

        //Ask the server whether it is a CEP
        Object o = invokeMBeanMethod(sccMBean, "isCEP");
        // Any reply that is not a Boolean, including null, is treated as not a CEP.
        if ( o instanceof Boolean ) {
            connectedToCEP = ((Boolean)o).booleanValue();
        }else {
           connectedToCEP = false;
        }

        try {
            invokeMBeanMethod(sccMBean, "validateClientCount");
        }catch (CCException ex1) {
            //rebuild the message without its last line break
            String m = ex1.getMessage();
            // Only the last line break is removed, and the two halves are joined with no
            // separator. Example: "a\nb\nc" becomes "a\nbc". A message with no line break is
            // rethrown unchanged.
            int i = m.lastIndexOf("\n");
            if( i != -1 ) {
                String s1 = m.substring(0,i);
                String s2 = m.substring(i+1);
                throw CCException.create(s1+s2);
            }
            throw CCException.create(m);
        }
        
        // MODE defaults to PULL and is compared ignoring case. Any other value selects push mode.
        // startPullMode re-reads the same property, so both branches agree.
        String pushPull = System.getProperty("MODE", "PULL");        
        if (pushPull.equalsIgnoreCase("PULL"))   {
             if (logger.isDebug()) logger.debug("\n>>> Set notification forward mode to PULL.");
            startPullMode(1000);
        }
        else {
            if (logger.isDebug())logger.debug("\n>>> Set notification forward mode to PUSH.");
	//notification forwarding mode 0
	    connectorClient.setMode(0);
           
        }

        //add this agent as a heartbeat listener
        connectorClient.addHeartBeatNotificationListener(this, null, null);

        //Get the node class name lookup and add its entries under the mapped service types and type names
        try {
            
            //Filter on event type and alert level
            SCCNotificationFilter filter = new SCCNotificationFilter();
            String filerStr = "/event[ eventType  > '3' or  alert  > '0']";
            filter.setMatchExpression(filerStr);            
            
            Map nodeClassNameLookup = (Map) invokeMBeanMethod(sccMBean, "getNodeServicesTypes");
            // The keys are copied to an array first because the loop adds entries to the same map.
            // Iterating its live key set while adding could fail part way.
            String [] keys = (String[]) nodeClassNameLookup.keySet().toArray(EMPTY_STRING_ARRAY);
            for (int i=0; i<keys.length; i++) {
                // Keys with no serviceTypeLookup entry keep only their original mapping. Matched
                // keys are also stored under the mapped service type and, when it resolves, the
                // node type name.
                String serviceType = serviceTypeLookup.get(keys[i]);
                if (serviceType != null) {
                    String className = (String) nodeClassNameLookup.get(keys[i]);                    
                    nodeClassNameLookup.put(serviceType,className);
                    
                    String type = CCNode.getNodeTypeName(serviceType);                                        
                    if (type !=null) {
                        nodeClassNameLookup.put(type,className);
                    }                    
                }
            }                  
            // These fixed entries are put after the loop, so they replace any server-supplied or
            // derived entry with the same key.
            nodeClassNameLookup.put("CE_OS390", "com.obbenor.scc.agent.services.node.ce.os390.CE_OS390NodeService");
            nodeClassNameLookup.put("CE_UNIX", "com.obbenor.scc.agent.services.node.ce.unix.CEUnixNodeService");            
            nodeClassNameLookup.put("2_OS390", "com.obbenor.scc.agent.services.node.ce.os390.CE_OS390NodeService");
            nodeClassNameLookup.put("2_Unix", "com.obbenor.scc.agent.services.node.ce.unix.CEUnixNodeService");
            
            nodeClassNameLookup.put("1_OS400", "com.obbenor.scc.agent.services.node.cd.CDOS400NodeService");
            nodeClassNameLookup.put("CD_OS400", "com.obbenor.scc.agent.services.node.cd.CDOS400NodeService");
            nodeClassNameLookup.put("CD_SELECT", "com.obbenor.scc.agent.services.node.cd.select.CD_SelectNodeService");
            nodeClassNameLookup.put("SELECT", "com.obbenor.scc.agent.services.node.cd.select.CD_SelectNodeService");
            nodeClassNameLookup.put("GIS", "com.obbenor.scc.agent.services.node.gis.GISNodeService");
            nodeClassNameLookup.put("FTPSNMP", "com.obbenor.scc.agent.services.node.ftp.FtpNodeServiceSnmp");
            nodeClassNameLookup.put("FTPXFERLOG", "com.obbenor.scc.agent.services.node.ftp.FtpNodeServiceXferlog");        

            //Add in extra service types
            nodeClassNameLookup.put("CONNECT:EXPRESS", "com.obbenor.scc.agent.services.node.cx.CXNodeService");
          
            nodeClassNameLookup.put("CX_WINDOWS", "com.obbenor.scc.agent.services.node.cx.CXNodeService");
            
            nodeClassNameLookup.put("CX_UNIX", "com.obbenor.scc.agent.services.node.cx.CXNodeService");
            nodeClassNameLookup.put("CX_CX", "com.obbenor.scc.agent.services.node.cx.CXNodeService");
            nodeClassNameLookup.put("CX_ZOS", "com.obbenor.scc.agent.services.node.mq.cx.CxMQNodeService");
            nodeClassNameLookup.put("ADHOC", "com.obbenor.scc.agent.services.node.mq.adhoc.AdhocNodeService");
            nodeClassNameLookup.put("MQMFT", "com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTNodeService");
            nodeClassNameLookup.put("SSP", "com.obbenor.scc.agent.services.node.mq.ssp.SSPNodeService");
            //Set them into CCNode
           
            CCNode.setNodeClassNames(nodeClassNameLookup);

           // The queue built by the field initializer (capacity 40000) is replaced here. A failure
           // anywhere in this try, including a capacity below 1, leaves the previous queue and the
           // previous node class names in place, and logon still continues.
           maxEvents = getMaxEvents();
            logger.info ("CCA.logon() creating a generalQueue of size " + maxEvents);
            generalQueue = new ArrayBlockingQueue<Notification>(maxEvents);
        } catch (Exception ex) {            
            logger.error(ex);
        }
        
        nuser = new CCUser(userid, "");

        setEventProcessors();

        return nuser;
    }

    public void  getNotifications() throws CCException{
             connectorClient.getNotifications();
    }
    public void startPullMode(int interval) throws CCException  {
     // Mode 1 is pull with the given period, and mode 0 is push. When MODE is not PULL, the
     // interval is ignored.
     String pushPull = System.getProperty("MODE", "PULL");
      if (pushPull.equalsIgnoreCase("PULL"))   {
          if (logger.isDebug()) logger.debug("\n>>> Set notification forward mode to PULL.");
         connectorClient.setMode(1);
         connectorClient.setPeriod(interval);
      }else{
           if (logger.isDebug())logger.debug("\n>>> Set notification forward mode to PUSH.");
	//notification forwarding mode 0
	    connectorClient.setMode(0);
      }
    }
    public void addEngineListener() {
	SCCNotificationFilterForRole filter = new SCCNotificationFilterForRole("",true);
        //Make this GUI a recipient of notifications
        filter.setGUIID(ControlCenterMain.getMain().getGUIID());
        // Without a connector client or a rule MBean this is a silent no-op. The filter restricts
        // notifications to this GUI's id.
        if (connectorClient != null && ruleMBean != null) {
            try {
	        connectorClient.addNotificationListener (ruleMBean, this, filter, new Object());
            } catch (InstanceNotFoundException ex) {
                logger.error(ex);
            }
        }
    }

    public void removeEngineListener() {
        try {
	    if (connectorClient != null) 
                {connectorClient.removeNotificationListener(ruleMBean, this);}
        } catch (ListenerNotFoundException ex) {
            logger.error(ex);
        } catch (InstanceNotFoundException ex) {
            logger.error(ex);
        } catch (Exception ex) {
            logger.error(ex);
        }
    }

    public void addEngineListener(NotificationFilter filter) {
        if (connectorClient != null && ruleMBean != null) {
            try {
                // The add runs only if this removal succeeds. A ListenerNotFoundException from the
                // removal skips registration and is only logged.
                connectorClient.removeNotificationListener(ruleMBean, this);
                connectorClient.addNotificationListener (ruleMBean, this, null, null);
            } catch (ListenerNotFoundException ex) {
                logger.error(ex);
            } catch (InstanceNotFoundException ex) {
                logger.error(ex);
            } catch (Exception ex) {
                logger.error(ex);
            }
        }

        //Log system information only if the platform is windows

        try
        {
           // System information is sent only from Windows. Any Throwable, including errors, is
           // logged at info level and never reaches the caller.
           if(OSTypes.isWindows())
           {
              String systemInfo = SystemUtil.getSystemInfo();
              invokeMBeanMethod(sccMBean, "logGUISystemInfo", systemInfo);
           }
        }
        catch(Throwable t)
        {
            logger.info("Exception while trying to log system info. Msg:"+t.getMessage());
        }
    }

    public boolean versionCheck() throws CCException {
        Object engineVer = null;
        try {
            engineVer = connectorClient.getAttribute(sccMBean, "Version");
        } catch (ReflectionException ex) {
            logger.error(ex);
            return false;
        } catch (InstanceNotFoundException ex) {
            logger.error(ex);
            return false;
        } catch (AttributeNotFoundException ex) {
            logger.error(ex);
            return false;
        } catch (MBeanException ex) {
            logger.error(ex);
            return false;
        }
        String guiVersion = Version.getVersion();
        String guiBuildDate = Version.getFullVersion();
        logger.info("Engine Ver: " + engineVer + " Console Version " + guiBuildDate);
        // Only an exact string match with the GUI version passes. A null attribute yields false,
        // and the full build version is only logged.
        if(engineVer != null && engineVer.toString().equals(guiVersion))
        {
            return true ;
        }
        else 
        {
            return false;
        }
    }

    //Private method to connect to the server
    private final void connect(String userid, String pass, String host, String port, int mode)
    throws CCLogonException , CCCommunicationException{

        AuthInfo authInfo = new AuthInfo(userid, pass);
        String strMBeanServer = null ;

        	String myHostName ="";
		String myIp="";
		InetAddress myAddress = null;
		// If the local address cannot be resolved, myIp stays empty and the connector client is
		// built with "". The host name then holds the exception text.
		try{
			myAddress = InetAddress.getLocalHost();
			myHostName = myAddress.getHostName();
			myIp = myAddress.getHostAddress();
		}catch(Exception e){
			myHostName=e.toString();
		}

        //make sure its disconnected  before reconnecting
        if(connectorClient != null) {
            connectorClient.disconnect();
        }

        // Mode 1 selects HTTPS and needs a configuration file. Every other mode uses plain HTTP.
        if (mode == 1){
          if(!isHttpsConfigured()){
        			throw new CCLogonException("Client not configured for SSL");
		  }
          try
          {
                Properties props = System.getProperties();
                props.values();
                Object[] keys = props.keySet().toArray();
                // Properties are listed only at debug level. Keys containing "password" in any
                // case are logged with the value masked.
                for (int i=0; i< props.size();i++)
                {
                  if (logger.isDebug()) {
                      String key = String.valueOf(keys[i]);
                      //keep passwords out of the log
                      if (key.toLowerCase().contains("password")) logger.debug(key+" = ****");
                      else logger.debug(keys[i]+" = "+props.get(keys[i]));
                  }
                }
          }catch (Exception ex)
          {
          	throw new CCLogonException(ex.getMessage());
          }

         // A non-numeric port throws NumberFormatException here, outside the try. It therefore
         // propagates unchecked rather than as a CCLogonException.
         httpAddress = new HttpsConnectorAddress(host, Integer.parseInt(port), authInfo);
         connectorClient = new HttpsConnectorClient(myIp);
       

        } else {
             httpAddress = new HttpConnectorAddress(host, Integer.parseInt(port), authInfo);
             connectorClient = new HttpConnectorClient(myIp);
           
        }
        logger.info("Trying to connect...");
        try {
            // Operation context principal: the login principal followed by the
            // local host name, a copy of its second entry and the GUI version
            String[] principal0 = AOSLoginInformation.getInstance(ResourcesFactory.getInstance().getResources()).getPrincipal();
            // Example: with a two-entry login principal the array holds five slots, [p0, p1, local
            // host name, copy of p1, GUI version]. The host name is written before the copy is
            // taken, so with fewer than two login entries, slot 1 is no longer a login entry when
            // it is copied.
            String[] principal = new String[principal0.length + 3];
            for (int i=0; i< principal0.length; i++)
                principal[i] = principal0[i];
            principal[principal.length-3] = getHostName();
            principal[principal.length-2] = new String(principal[1]);
            String guiVersion = Version.getVersion();
            principal[principal.length-1] = guiVersion;
            SCCOperationContext oc = new SCCOperationContext(userid, pass, principal);
            connectorClient.setOperationContext(oc);

        strMBeanServer = connectorClient.connect(httpAddress);
        // A heartbeat period of 30000 ms with 6 retries allows about 30000 × 6 = 180000 ms of
        // silence before the connector gives up.
        connectorClient.setHeartBeatPeriod(30000);
        connectorClient.setHeartBeatRetries(6);
        connectorClient.setCacheSize(50000, true);
        connectorClient.setOverflowMode(10);
        
        logger.info("Connection Success..."+strMBeanServer);
        
        }
        catch(CommunicationException ex) {
            logger.error(ex);
            String msg = ex.getMessage();
            ex.getTargetException();
            // The user-facing key is always the unknown-host key, or its security variant for
            // HTTPS, whatever the actual cause. The connector's own text is kept only as the full
            // message.
            msg = "msg.unknownHostException";
            if (mode == 1 ) {
                msg = "msg.unknownHostAndSecurityException";
            }
            CCCommunicationException exc = new CCCommunicationException(msg);
            exc.setFullMsg(ex.getMessage());
            throw exc;
        } catch(UnauthorizedSecurityException ex) {
            logger.error(ex);
            CCLogonException lex = new CCLogonException("msg.unableToLoginException");
            lex.setFullMsg(ex.getMessage());
            throw lex;
        } catch(Throwable ex) {
            logger.error(ex);
           throw new CCLogonException(ex.getMessage());
        }
        
    }

    public boolean isHttpsConfigured() {
       
        try{
            // The user's home directory is checked first, then the file name relative to the
            // working directory.
            String fileWithFullPath = System.getProperty("user.home")+FileUtil.FILE_SEPARATOR+HttpsConfig.HTTPS_CONFIG_FILE_NAME;
            File httpsConfig = new File(fileWithFullPath);
            if(httpsConfig.exists()){
                return true;
            }else
            {
                
                httpsConfig = new File(HttpsConfig.HTTPS_CONFIG_FILE_NAME);
                return httpsConfig.exists() ;
            }
       }
       catch(Exception ex){
            ex.printStackTrace();
            return false;
       }
    }
    public void preLogoff() {
    	
        // This requires a connected client; a null connectorClient fails here. A removal failure
        // for one publisher is logged, and the loop goes on to the rest.
        connectorClient.removeHeartBeatNotificationListener(this); //remove listener here.
        int size = publisherObjectNames.size();
        Collection values = publisherObjectNames.values();
        Object[] valArray = values.toArray();
        for (int i=0; i<size; i++) {
            try {
                if(logger.isDebug()) logger.debug("Removing agent as listener");
                connectorClient.removeNotificationListener((ObjectName) valArray[i],this);
            } catch (InstanceNotFoundException ex) {
                logger.error(ex);
            } catch (ListenerNotFoundException ex) {
                logger.error(ex);
            }
        }
    }
    
    /**
     * This tolerates a null client, so it can run after a failed or skipped connect.
     */
    public void logoff() {
        user = null;
        nodeObjectNamesMap.clear();
        activeProcessEventsMap.clear();
        if(connectorClient != null)
        {
        connectorClient.disconnect();
        }
    }

    public String[] getNodeTypes() {
        return new String[] {"CC", "CD", "CE", "GIS", "FTP","CX", "ADHOC", "MQMFT", "SSP"};
    }

    
    public List<NodeType> getAllNodeTypes() throws CCException {
        return (List<NodeType>) invokeMBeanMethod(sccMBean, "getAllNodeTypes");
    }
    
    public NodeType getNodeTypeObject(String nodeName) throws CCException {        
        Object o = invokeMBeanMethod(osaServerService, "getNodeType", nodeName);
        NodeType nodeType = (NodeType)o;
        return nodeType;
    }
    
    public NodeType getNodeTypeObject(int nodeType) throws CCException {        
        Object o = invokeMBeanMethod(osaServerService, "getNodeType", nodeType);
        NodeType nodeTypeObj = (NodeType)o;
        return nodeTypeObj;
    }
    
    public String getNodeType(String nodeId) throws CCException {
        String nodeType ="";
        Object o = invokeMBeanMethod(sccMBean, "getNodeServiceObjectName", nodeId);
        // This returns "" when the server has no ObjectName for the node. It returns null when the
        // name has no Type key.
        if (o != null && o instanceof ObjectName) {
           ObjectName objectName = (ObjectName) o;
           nodeType = objectName.getKeyProperty("Type");
        }
        return nodeType;
    }    
       
    public Map<Integer, List<String>> getOsaServers() throws CCException {
        Object o = invokeMBeanMethod(osaServerService, "getOsaServers");
        return (Map<Integer, List<String>>) o;
    }

    public String[] getEventTypes() {
        return new String[] { "",
                              "processStepStart",
                              "processStepEnd",
                              "processStarted",
                              "processEnded",
                              "serverStatus",
                              "SLC",
                              "serverShutdownStarted",
                              "serverShutdown",
                              "processStatus",
                              "serverLicense",
                              "serverError",
                              "serverCommand",
                              "connectionStarted",
                              "connectionShutdownStarted",
                              "ccStatus" ,
                              "processInterrupted"
                            };
    }

    public ArrayList getStats(CCProcess process, int count) throws CCException {
        assert process != null;
        CCNode node = process.getNode();
        ArrayList stats = null;

        // An empty list is returned when the process has no node or the node has no registered
        // service name.
        if(node == null) {
            stats =new ArrayList();
            return stats; 
        }

        ObjectName nodeService =
            (ObjectName) nodeObjectNamesMap.get(node.getKey());

        if(nodeService == null)
        {
                stats =new ArrayList();
                return stats;
        }
        ControlCenterProxy.getInstance();
        Object object = null;
      // Only a type "2" service with a remote node gets the remote node as an extra argument.
      if ((nodeService.getKeyProperty("Type").equals("2") && (process.getRemoteNode() != null))){
		 object = invokeMBeanMethod(nodeService, "getStats",
                                            process.getProcessName(), process.getId(),
					    process.getRemoteNode(),
					    count);
	}
	else{             
         object = invokeMBeanMethod(nodeService, "getStats",
                                            process.getProcessName(), process.getId(), 
					    count);
	}
        stats = (ArrayList)object;
        return stats;
    }

	    
	/**
	 * Wrapper class to convert int types to Integer type
	 * for JMX invoke call
	 */
	/**
	   * Carries an int argument to invokeMBeanMethod as its own type rather than as a plain Integer.
	   */
	// Carries an int argument as an Integer inside a type of its own. The wildcard-group
	// moveUp/moveDown overloads wrap newPos and numTimes in it within an explicit Object[], while
	// the rule moveUp/moveDown pass num as a plain boxed int. Keep each call in its current form.
	/**
		 * Wrapper class used to let us figure out which 
		 * parameter to use to call the MBeans which take
		 * an integer parameter.  (we would normally use 
		 * int or Integer, but since we have overloaded 
		 * methods when these are used).
		 */
	// -------------------------------------------------------------------------------------------
	//	Inner Classes
	/**
		 * Marker wrappers let invoke send the primitive signature ("int") instead of the wrapper class
		 * name.
		 */
	// Holds an int argument for an MBean invocation
	/**
	     * Counterpart of BooleanParamMarker for int arguments. Callers pair it with
	     * int.class.getName() in the signature array, as in getAuditLog.
	     */
	/**
		 * Wraps an int argument for the MBean calls whose declared signature names the primitive int
		 * type, as in the report data calls below.
		 */
	public class IntParamMarker {
		/**
		 * This wraps an int so that it reaches invokeMBeanMethod as a single marker object, as in
		 * the limit arguments above.
		 */
        // Wraps an int argument so that it is passed to the remote MBean as an int parameter.
		Integer value;
		public IntParamMarker(int value) {
			this.value = new Integer(value);
		}
		
		public Integer getInteger() {
			return value;
		}
	}

    /**
    	 * Carries a boolean argument to invokeMBeanMethod as its own type rather than as a plain
    	 * Boolean.
    	 */
    /**
    	 * Holds a boolean argument for an MBean call. It is an inner class, so each instance also
    	 * refers to its enclosing agent.
    	 */
    /**
    	 * Wrapper class used to let us figure out which 
    	 * parameter to use to call the MBeans which take
    	 * an boolean parameter.
    	 */
    // Holds a boolean argument for an MBean invocation
    /**
         * Wraps a primitive boolean argument so it travels as a marker object rather than a bare
         * Boolean. Wherever it appears, the matching signature entry is boolean.class.getName(), not
         * Boolean's class name.
         */
    public class BooleanParamMarker {
        // Wraps a boolean argument so that it is passed to the remote MBean as a boolean parameter.
        Boolean value;

        public BooleanParamMarker(boolean value) {
            this.value = new Boolean(value);
        }

        public Boolean getBoolean() {
            return value;
        }
    }
  
  public ArrayList getProcessHistory(String sql, int max, String type, boolean useStagingDb)
    throws CCException
  {
  return (ArrayList) invokeMBeanMethod(sccMBean, "getProcessHistory",
          new Object[]{sql, new IntParamMarker(max), type, new BooleanParamMarker(useStagingDb)});
  }
  public ArrayList getCompletedProcessHistory(String sql, int max, String type, boolean useStagingDb)
	      throws CCException
  	{
	  return (ArrayList) invokeMBeanMethod(sccMBean, "getCompletedProcessHistory",
              new Object[]{sql, new IntParamMarker(max), new BooleanParamMarker(useStagingDb)});
  	}
  public Object getProcessQueue(CCNode node)
    throws CCException
  {
    ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(node.getKey());
    if (nodeService == null) {
      return null;
    }
    Object object = invokeMBeanMethod(nodeService, "getQueuedActivity");
    return object;
  }
  
  public Object getNodeProcessActivityStatus(CCNode node)
    throws CCException
  {
    ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(node.getKey());
    if (nodeService == null) {
      return null;
    }
    Object object = invokeMBeanMethod(nodeService, "getNodeProcessActivityStatus");
    return object;
  }
  
  public Map<String, Integer> getActiveProcessCountsAllServers()
    throws CCException
  {
    return (Map<String, Integer>) invokeMBeanMethod(sccMBean, "getActiveProcessCountsAllServers");
  }
  
  public Map<String, Integer> getQueuedProcessCountsAllServers()
    throws CCException
  {
    return (Map<String, Integer>) invokeMBeanMethod(sccMBean, "getQueuedProcessCountsAllServers");
  }
  
  public ArrayList getNodeEvents(CCNode node, int eventType, int count, String dvg)
    throws CCException
  {
    ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(node.getKey());
    if (nodeService == null) {
      return new ArrayList();
    }
    ControlCenterProxy.getInstance();
    Object object = null;
    // A blank or all-whitespace dvg counts as no dvg, so the no-argument remote call is used.
    if ((dvg != null) && (dvg.trim().equals(""))) {
      dvg = null;
    }
    if (dvg != null) {
      object = invokeMBeanMethod(nodeService, "getCompletedProcesses", dvg);
    } else {
      object = invokeMBeanMethod(nodeService, "getCompletedProcesses");
    }
    if ((object instanceof ArrayList))
    {
      ArrayList events = new ArrayList();
      ArrayList eventStrings = (ArrayList)object;
      for (int i = 0; i < eventStrings.size(); i++)
      {
        String xml = (String)eventStrings.get(i);
        HashMap event = XMLProcessor.process(xml);
        // Inserting at index 0 reverses the server order: strings a, b, c become events c, b, a.
        events.add(0, event);
      }
      return events;
    }
    // Any non-ArrayList result, including null, gives an empty list rather than null.
    return new ArrayList();
  }
  
  public Object getLastCompProcCacheUpdTime(CCNode node)
    throws CCException
  {
    ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(node.getKey());
    if (nodeService == null) {
      return null;
    }
    Object object = invokeMBeanMethod(nodeService, "getLastCompProcCacheUpdTime");
    return object;
  }
  
  public Object getLastQueuedActivityUpdTime(CCNode node)
    throws CCException
  {
    ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(node.getKey());
    if (nodeService == null) {
      return null;
    }
    Object object = invokeMBeanMethod(nodeService, "getLastQueuedActivityUpdTime");
    return object;
  }
  
  /**
   * Returns null when the remote call fails and an empty array when the reply is not a Map.
   */
  public CCNode[] getNodes(String roleId)
  {
    try
    {
      ArrayList nodesList = new ArrayList();
      // Passes this agent itself along with the role filter.
      Object nodesMap = invokeMBeanMethod(sccMBean, "getServersAndSetFilter", new Object[] { this, roleId, new BooleanParamMarker(true) });
      if ((nodesMap instanceof Map))
      {
        Map map = (Map)nodesMap;
        Set keys = map.keySet();
        Iterator ite = keys.iterator();
        while (ite.hasNext())
        {
          Object key = ite.next();
          String keyStr = key.toString();
          Object o = map.get(key);
          if ((o instanceof ArrayList))
          {
            // Map keys are looked up as strings in nodeTypeNameLookup to get the node type name.
            String nodeType = nodeTypeNameLookup.get(keyStr);
            // Each call replaces this.nodes, so afterwards the field holds only the last group
            // while the returned array holds every group.
            CCNode[] nodes = getNodes(nodeType, (ArrayList)o);
            for (int i = 0; i < nodes.length; i++) {
              nodesList.add(nodes[i]);
            }
          }
        }
      }
      return (CCNode[])nodesList.toArray(CCNode.EMPTY_NODE_ARRAY);
    }
    catch (MBeanException ex)
    {
      logger.error(ex);
    }
    catch (InstanceNotFoundException ex)
    {
      logger.error(ex);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      logger.error(ex);
    }
    return null;
  }
  
  /**
   * Returns null on any remote or ObjectName failure and an empty array when the server returns no
   * list.
   */
  public CCNode[] getNodes(int nodeTypeID, String roleId)
  {
    String nodeType = nodeTypeNameLookup.get(Integer.toString(nodeTypeID));
    if (logger.isDebug()) {
      logger.debug("Node type = " + nodeType);
    }
    // Checked only when assertions are enabled; otherwise a null type name is passed on.
    assert (nodeType != null);
    ArrayList list = null;
    ArrayList nodeObjectNames = new ArrayList();
    try
    {
      Object nodes = invokeMBeanMethod(sccMBean, "getAllNodeServiceObjectNames", new Object[] {
        new IntParamMarker(nodeTypeID), roleId
      });
      list = (ArrayList)nodes;
    }
    catch (CCException ex)
    {
      logger.error(ex);
      return null;
    }
    if (list == null) {
      return CCNode.EMPTY_NODE_ARRAY;
    }
    try
    {
      return getNodes(nodeType, list);
    }
    catch (MalformedObjectNameException ex)
    {
      return null;
    }
    catch (InstanceNotFoundException ex)
    {
      return null;
    }
    catch (MBeanException ex)
    {
      return null;
    }
    catch (CCException ex)
    {
      return null;
    }
  }
  
  /**
   * Builds nodes from the ObjectName Name property alone, with no per-node remote call.
   */
  public CCNode[] getNodesWithNamesOnly(int nodeTypeID, String roleId)
    throws CCException
  {
    String nodeType = nodeTypeNameLookup.get(Integer.toString(nodeTypeID));
    if (logger.isDebug()) {
      logger.debug("Node type = " + nodeType);
    }
    assert (nodeType != null);
    ArrayList list = null;
    ArrayList nodeObjectNames = new ArrayList();
    try
    {
      Object nodes = invokeMBeanMethod(sccMBean, "getAllNodeServiceObjectNames", new Object[] {
        new IntParamMarker(nodeTypeID), roleId
      });
      list = (ArrayList)nodes;
    }
    catch (CCException ex)
    {
      logger.error(ex);
      return null;
    }
    if (list == null) {
      return CCNode.EMPTY_NODE_ARRAY;
    }
    this.nodes = new CCNode[list.size()];
    int i = 0;
    try
    {
      for (; i < list.size(); i++)
      {
        ObjectName nodeObjectName = new ObjectName(list.get(i).toString());
        Hashtable tab = nodeObjectName.getKeyPropertyList();
        Object nodeid = tab.get("Name");
        if (nodeid == null)
        {
          if (logger.isDebug()) {
            logger.debug("ControlCenterAgent: Node identifier was null!!!");
          }
          // Map entries already added for earlier names stay in place even though the result is
          // empty.
          return CCNode.EMPTY_NODE_ARRAY;
        }
        if (logger.isDebug()) {
          logger.debug("Node " + i + " ID " + nodeid);
        }
        CCNode node = new CCNode(ControlCenterProxy.getInstance(), nodeType, nodeid.toString());
        if (nodeObjectName != null) {
          this.nodeObjectNamesMap.put(node.getKey(), nodeObjectName);
        }
        this.nodes[i] = node;
      }
    }
    catch (MalformedObjectNameException e)
    {
      // The partly filled array is returned, with null slots from the failing index on.
      logger.error(e);
    }
    return this.nodes;
  }
  
  /**
   * Fetches properties and status from each node service. Tolerates only the CCNS052E error, and
   * returns what was built so far if a CCException escapes.
   */
  public CCNode[] getNodes(String nodeType, ArrayList list)
    throws CCException, MBeanException, InstanceNotFoundException, MalformedObjectNameException
  {
    int size = list.size();
    this.nodes = new CCNode[size];
    nodeType = ControlCenterProxy.handleOsaServerTypes(nodeType);
    try
    {
      if (logger.isDebug()) {
        logger.debug("<<<<<<<<<< Start constructing nodes\n");
      }
      for (int i = 0; i < this.nodes.length; i++)
      {
        // Progress text such as "3/10" for node 3 of 10.
        this.cc.setLogonStatusMessage1(i + "/" + this.nodes.length);
        ObjectName nodeObjectName = new ObjectName(list.get(i).toString());
        String nodeObjectNodeName = nodeObjectName.getKeyProperty("Name");
        String nodeObjectNodeType = nodeObjectName.getKeyProperty("Type");
        CCNode node = null;
        try
        {
          Map map = (Map)invokeMBeanMethod(nodeObjectName, "getPropertiesAndNodeStatus", new Object[0]);
          Object nodeProps = map.get("properties");
          Object remoteStatus = map.get("nodeStatus");
          if (nodeProps == null)
          {
            if (logger.isDebug()) {
              logger.debug("ControlCenterAgent: Node identifier was null!!!");
            }
            // One node without properties makes the whole call return an empty array, even though
            // this.nodes keeps the earlier nodes.
            return CCNode.EMPTY_NODE_ARRAY;
          }
          HashMap attribs = XMLProcessor.process(nodeProps.toString());
          String prefix = XMLProcessor.getPrefix(attribs);
          HashMap data = XMLProcessor.removePrefix(prefix, attribs);
          String nodeid = (String)data.get("serviceId");
          // Falls back to the ObjectName Name property when the properties lack serviceId.
          if (nodeid == null) {
            nodeid = nodeObjectNodeName;
          }
          if (logger.isDebug()) {
            logger.debug("Node " + i + " ID " + nodeid);
          }
          node = new CCNode(ControlCenterProxy.getInstance(), nodeType, nodeid.toString());
          node.setAttributes(data);
          
          // Stays Stopped and uncontacted unless the server sends a NodeStatus.
          String status = "Stopped";
          if ((remoteStatus instanceof NodeStatus))
          {
            status = nodeStatusLookup.get(remoteStatus);
            assert (status != null) : "The server sent us an unrecogonized node status!!!";
            node.setContacted(remoteStatus != NodeStatus.NEVER_CONTACTED);
          }
          node.setStatus(status);
        }
        catch (Exception e)
        {
          // Only errors whose message contains CCNS052E get a placeholder node; all others are
          // thrown on. A CCException is then caught below, so the label reset at the end is
          // skipped.
          if ((e.getMessage() == null) || (!e.getMessage().contains("CCNS052E"))) {
            throw e;
          }
          // The ObjectName Type property must parse as an int inside the getNodeTypes() range;
          // otherwise the runtime exception leaves this method.
          node = new CCNode(ControlCenterProxy.getInstance(), getNodeTypes()[Integer.valueOf(nodeObjectNodeType).intValue()], nodeObjectNodeName);
          node.setStatus("Stopped");
          node.setContacted(false);
        }
        this.nodes[i] = node;
        if (nodeObjectName != null)
        {
          if (logger.isDebug()) {
            logger.debug("Adding nodeservice " + nodeObjectName + " in map for key " + node.getKey());
          }
          this.nodeObjectNamesMap.put(node.getKey(), nodeObjectName);
        }
      }
      this.cc.setLogonStatusMessage1("");
    }
    catch (CCException ex)
    {
      logger.error(ex);
    }
    return this.nodes;
  }
  
  /**
   * The value returned is always the empty string. The work done is the remote create and the map
   * entry under TYPE_ID.
   */
  public String createNode(String xml)
    throws CCException
  {
    Object node = null;
    Object nodeProps = "";
    


    String nodeId = (String)XMLProcessor.process(xml).get("service.serviceId");
    String nodeTypeId = (String)XMLProcessor.process(xml).get("service.serviceType");
    String nodeType = nodeTypeNameLookup.get(nodeTypeId);
        
    // Creation is refused until every node service has started.
    if (!isAllNodeServicesStarted()) {
      throw CCException.create("Please wait until all the node services have started");
    }
    Object o = invokeMBeanMethod(sccMBean, "createNodeService", xml);
    try
    {
      // If serviceType is not in nodeTypeNameLookup, this key starts with NULL_.
      String key = nodeType + "_" + nodeId;
      this.nodeObjectNamesMap.put(key.toUpperCase(), new ObjectName(o.toString()));
    }
    catch (MalformedObjectNameException ex)
    {
      throw CCException.create(ex.getMessage());
    }
    return nodeProps.toString();
  }
  
  /**
   * Stores the upper-cased key but returns it in its original case, e.g. type T and Name abc are
   * stored as T_ABC and returned as T_abc.
   */
  public String createNodeService(String objectName)
    throws CCException
  {
    String key = "";
    try
    {
      ObjectName nodeObjectName = new ObjectName(objectName);
      String nodeId = nodeObjectName.getKeyProperty("Name");
      String nodeTypeId = nodeObjectName.getKeyProperty("Type");
      String nodeType = nodeTypeNameLookup.get(nodeTypeId);
      // Unlike createNode, an unknown type id is used as is in the key.
      if (nodeType == null) {
        nodeType = nodeTypeId;
      }
      key = nodeType + "_" + nodeId;
      this.nodeObjectNamesMap.put(key.toUpperCase(), nodeObjectName);
      return key;
    }
    catch (MalformedObjectNameException ex)
    {
      throw CCException.create(ex.getMessage());
    }
  }
  
  public String updateNode(String xml)
    throws CCException
  {
    Object node = null;
    Object nodeProps = "";
    

    if (!isAllNodeServicesStarted()) {
      throw CCException.create("Please wait until all the node services have started");
    }
    invokeMBeanMethod(sccMBean, "updateNodeService", xml);
    return nodeProps.toString();
  }
  
  public ConnectServerLicense getCCLicense()
    throws CCException
  {
    ConnectServerLicense license = null;
    Object o = invokeMBeanMethod(sccMBean, "getCCLicense");
    if ((o != null) && ((o instanceof ConnectServerLicense))) {
      license = (ConnectServerLicense)o;
    }
    return license;
  }
  
  public String getLicenseGUIs()
    throws CCException
  {
    // A null or non-integer reply gives an empty string. Parsing normalises the text, e.g. "007"
    // becomes "7".
    Object o = invokeMBeanMethod(sccMBean, "getClientLimit");
    if (o != null) {
      try
      {
        int i = Integer.parseInt(o.toString());
        return "" + i;
      }
      catch (NumberFormatException ex)
      {
        return "";
      }
    }
    return "";
  }
  
  public String getActiveGUIs()
    throws CCException
  {
    // Same rules as getLicenseGUIs: null or non-integer replies give "".
    Object o = invokeMBeanMethod(sccMBean, "getActiveClientCount");
    if (o != null) {
      try
      {
        int i = Integer.parseInt(o.toString());
        return "" + i;
      }
      catch (NumberFormatException ex)
      {
        return "";
      }
    }
    return "";
  }
  
  public ServerLicense getServerLicense(String nodeKey)
    throws CCException
  {
    ServerLicense license = null;
    // Upper-cases the key, and makes no remote call when no service is mapped.
    ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(nodeKey.toUpperCase());
    Object o = nodeService != null ? invokeMBeanMethod(nodeService, "getServerLicense") : null;
    if ((o != null) && ((o instanceof ServerLicense))) {
      license = (ServerLicense)o;
    }
    return license;
  }
  
  public Map getServerLicenseAndProcessHighWaterMark(String nodeKey)
    throws CCException
  {
    ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(nodeKey.toUpperCase());
    Map map = nodeService != null ? (Map)invokeMBeanMethod(nodeService, "getServerLicenseAndProcessHighWaterMark") : null;
    return map;
  }
  
  public ServerLicense refreshServerLicense(String nodeKey)
    throws CCException
  {
    ServerLicense license = null;
    // The key is used exactly as given, with no upper-casing.
    if (this.nodeObjectNamesMap.get(nodeKey) != null)
    {
      Object o = invokeMBeanMethod((ObjectName)this.nodeObjectNamesMap.get(nodeKey), "refreshServerLicense");
      if ((o != null) && ((o instanceof ServerLicense))) {
        license = (ServerLicense)o;
      }
    }
    return license;
  }
  
  public HighWaterMark getProcessHighWaterMark(String nodeKey)
    throws CCException
  {
    HighWaterMark watermark = null;
    if (this.nodeObjectNamesMap.get(nodeKey) != null)
    {
      Object o = invokeMBeanMethod((ObjectName)this.nodeObjectNamesMap.get(nodeKey), "getProcessHighWaterMark");
      if ((o != null) && ((o instanceof HighWaterMark))) {
        watermark = (HighWaterMark)o;
      }
    }
    return watermark;
  }
  
  public void resetProcessHighWaterMark(String nodeKey)
    throws CCException
  {
    if (this.nodeObjectNamesMap.get(nodeKey) != null) {
      invokeMBeanMethod((ObjectName)this.nodeObjectNamesMap.get(nodeKey), "resetProcessHighWaterMark");
    }
  }
  
  public String getNodeProperties(String key)
    throws CCException
  {
    Object nodeProps = new String("");
    

    assert (key != null);
    ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(key.toUpperCase());
    if (nodeService == null) {
      // On a miss, tries to resolve and cache the service from the server.
      nodeService = getNodeServiceObjectName(key, nodeService);
    }
    if (nodeService != null) {
      nodeProps = (String)invokeMBeanMethod(nodeService, "getProperties", null);
    }
    // A null reply from the service becomes an empty string.
    if (nodeProps == null) {
      return "";
    }
    return nodeProps.toString();
  }
  
  public Date getLastPollDateTime(String key)
    throws CCException
  {
    Object lastPollDateTime = null;
    

    assert (key != null);
    ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(key.toUpperCase());
    if (nodeService == null) {
      nodeService = getNodeServiceObjectName(key, nodeService);
    }
    if (nodeService != null) {
      lastPollDateTime = invokeMBeanMethod(nodeService, "getLastPollDateTime");
    }
    // Any non-Date reply gives null.
    if ((lastPollDateTime != null) && ((lastPollDateTime instanceof Date))) {
      return (Date)lastPollDateTime;
    }
    return null;
  }
  
  public Date getDateTimeInLastRecordRetrieved(String key)
    throws CCException
  {
    Object savedDateTime = null;
    

    assert (key != null);
    ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(key.toUpperCase());
    if (nodeService == null) {
      nodeService = getNodeServiceObjectName(key, nodeService);
    }
    if (nodeService != null) {
      savedDateTime = invokeMBeanMethod(nodeService, "getDateTimeInLastRecordRetrieved");
    }
    if ((savedDateTime != null) && ((savedDateTime instanceof Date))) {
      return (Date)savedDateTime;
    }
    return null;
  }
  
  public ObjectName getNodeServiceObjectName(String key)
  {
    // Exact-case lookup, with no upper-casing and no remote resolution.
    if (this.nodeObjectNamesMap.containsKey(key)) {
      return (ObjectName)this.nodeObjectNamesMap.get(key);
    }
    return null;
  }
  
  /**
   * Adds a map entry only when serverExists returns Boolean true. Otherwise it returns the
   * nodeService argument unchanged, which callers pass as null.
   */
  private ObjectName getNodeServiceObjectName(String key, ObjectName nodeService)
    throws CCException
  {
    if (logger.isDebug()) {
      logger.debug("Creating Node Service for " + key);
    }
    // The node id follows the type prefix of the key and its underscore, e.g. GIS_NODE1 gives NODE1.
    String nodeId = key.substring(key.indexOf('_') + 1);
    


    // The type argument is always "1" here.
    Object o = invokeMBeanMethod(sccMBean, "getNodeServiceObjectName", nodeId, "1");
    Object serverExists = invokeMBeanMethod(sccMBean, "serverExists", nodeId);
    if ((serverExists instanceof Boolean))
    {
      boolean exists = ((Boolean)serverExists).booleanValue();
      if (exists) {
        try
        {
          this.nodeObjectNamesMap.put(key.toUpperCase(), new ObjectName(o.toString()));
          nodeService = (ObjectName)this.nodeObjectNamesMap.get(key.toUpperCase());
        }
        catch (MalformedObjectNameException ex)
        {
          throw CCException.create(ex.getMessage());
        }
      }
    }
    return nodeService;
  }
  
  public String getNodeProperties(String type, String id)
    throws CCException
  {
    // Keys take the form TYPE_ID in upper case, matching what getNodes and createNode store.
    String key = type + "_" + id;
    key = key.toUpperCase();
    Object nodeProps = new String("");
    

    assert (key != null);
    ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(key.toUpperCase());
    if (nodeService == null)
    {
      if (logger.isDebug()) {
        logger.debug("Creating Node Service for " + key);
      }
      ControlCenterProxy cc = this.cc;
      String longName = ControlCenterProxy.getLongTypeName(type);
      String no = serviceTypeLookup.get(longName);
      // With no service type number for this type, the ObjectName is built locally and cached
      // without checking that the server exists.
      if (no == null)
      {
        nodeService = ControlCenterProxy.getNodeServiceObjectName(id, type);
        this.nodeObjectNamesMap.put(key.toUpperCase(), nodeService);
      }
      else
      {
        Object o = invokeMBeanMethod(sccMBean, "getNodeServiceObjectName", id, no);
        try
        {
          Object serverExists = invokeMBeanMethod(sccMBean, "serverExists", id);
          if ((serverExists instanceof Boolean))
          {
            boolean exists = ((Boolean)serverExists).booleanValue();
            // Caches only when the server reports that the node exists; otherwise nodeService
            // stays null and "" is returned.
            if (exists)
            {
              this.nodeObjectNamesMap.put(key.toUpperCase(), new ObjectName(o.toString()));
              nodeService = (ObjectName)this.nodeObjectNamesMap.get(key.toUpperCase());
            }
          }
        }
        catch (MalformedObjectNameException ex)
        {
          throw CCException.create(ex.getMessage());
        }
      }
    }
    if (nodeService != null) {
      nodeProps = (String)invokeMBeanMethod(nodeService, "getProperties", null);
    }
    return nodeProps != null ? nodeProps.toString() : "";
  }

	/**
	 * Refreshes status, messages, management functions and license from one MBean call. A missing
	 * service marks the node Stopped. A null reply leaves every field as it was.
	 */
	public void setNodeStatus(CCNode node) throws CCException {
		assert node != null;

		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null)
		{
			node.setStatus("Stopped");
			return;
		}

		Map map = (Map)
				invokeMBeanMethod(nodeService,
						"getPropertiesNodeStatusLicenseAndProcessHighWaterMark",
						new Object[] {});

		// No map means the node service is most likely not started yet;
		// leave the node as it is.
		if (map == null)
		{
			if (logger.isDebug())
				logger.debug("ControlCenterAgent.setNodeStatus for " + node.getId()
						+ " returning because we think it isn't started yet, no map returned for "
						+ "getPropertiesNodestatusLicenseAndProcessHighWaterMark");

			return;
		}

		if (logger.isDebug())
			logger.debug("ControlCenterProxy.setNodeProperties() for " + node.getId()
					+ " got map returned for "
					+ "getPropertiesNodestatusLicenseAndProcessHighWaterMark");

		Object remoteStatus = map.get("nodeStatus");

		Object remoteErrors = map.get("messages");

		Object nodeConfig = map.get("nodeConfig");
		Object serverLicense = map.get("license");

		// Set node status:
		String status = "Stopped";
		// Status falls back to Stopped unless a NodeStatus arrives. The contacted flag is updated
		// only in that case, so the license check below may see a stale value.
		if (remoteStatus instanceof NodeStatus) {
			status = nodeStatusLookup.get(remoteStatus);
			node.setContacted(
					(remoteStatus != NodeStatus.NEVER_CONTACTED));
		}
		node.setStatus(status);

		// Set node messages:
		String noErrorMsg = null;
		String logonErrorMsg = null;
		String licenseErrorMsg = null;
		// Message slots are positional: 0 is the general message, 1 the logon error, 2 the license
		// error. A shorter array leaves the later fields untouched. A null entry clears its field.
		// Any throw while formatting is logged, and only the slots already set are kept.
		if (remoteErrors instanceof Message[])
		{
			Message[] messages = (Message[]) remoteErrors;
			if (messages != null) {
				try {
					if (messages.length > 0) {
						// Each field becomes the formatted date, a newline, then the message text.
						node.setMessage(messages[0]!=null?(DateTimePreference.formatDatePreference( messages[0].getDate() )+"\n"+messages[0].getMessage()):null);
					}
					if (messages.length > 1) {
						node.setLogonError(messages[1]!=null?(DateTimePreference.formatDatePreference( messages[1].getDate() )+"\n"+messages[1].getMessage()):null);
					}
					if (messages.length > 2) {
						node.setLicenseError(messages[2]!=null?(DateTimePreference.formatDatePreference( messages[2].getDate() )+"\n"+messages[2].getMessage()):null);
					}
				}
				catch (Throwable e) {
					logger.error(e);
				}
			}
		}
		else if (remoteErrors == null)
		{
			logger.error("getNodeMessages() returned 'null'.");
		}
		else
		{
			logger.error("getNodeMessages() returned unexpected class type "
					+ "(expected Message[]). class="
					+ remoteErrors.getClass().getName());
		}


		// Set node config:
		if (nodeConfig instanceof ArrayList){
			try{
				ArrayList<Integer> l = (ArrayList) nodeConfig;
				node.setManagementFunction(l);
			}catch(Throwable e){
				logger.error(e);
			}
		}

		// Set node license info:
		ServerLicense license=null;
		if (serverLicense!=null && serverLicense instanceof ServerLicense) license=(ServerLicense) serverLicense;
		// A GIS node gets no license unless the SI server license flag is set. Any other node
		// keeps the license only once it has been contacted. A value that is not a ServerLicense
		// counts as no license.
		if (node.getType().equals("GIS") && !Logon.getSiServerLicense()) node.setLicense(null);
		else
		{
			if (node.hasBeenContacted()) node.setLicense(license);
			else node.setLicense(null);
		}
	}

	/**
	 * Same slot layout as in setNodeStatus, read from a map the caller has already fetched. The
	 * map must be non-null.
	 */
	public void getNodeMessages(CCNode node,Map map) throws CCException {
		Object remoteErrors = map.get("messages");
		if (remoteErrors instanceof Message[])
		{
			Message[] messages = (Message[]) remoteErrors;
			if (messages != null) {
				try {
					if (messages.length > 0) {
						node.setMessage(messages[0]!=null?(DateTimePreference.formatDatePreference( messages[0].getDate() )+"\n"+messages[0].getMessage()):null);
					}
					if (messages.length > 1) {
						node.setLogonError(messages[1]!=null?(DateTimePreference.formatDatePreference( messages[1].getDate() )+"\n"+messages[1].getMessage()):null);
					}
					if (messages.length > 2) {
						node.setLicenseError(messages[2]!=null?(DateTimePreference.formatDatePreference( messages[2].getDate() )+"\n"+messages[2].getMessage()):null);
					}
				}
				catch (Throwable e) {
					logger.error(e);
				}
			}
		}
		else if (remoteErrors == null)
		{
			logger.error("getNodeMessages() returned 'null'.");
		}
		else
		{
			logger.error("getNodeMessages() returned unexpected class type "
					+ "(expected Message[]). class="
					+ remoteErrors.getClass().getName());
		}
	}

	/**
	 * Fetches messages straight from the node service. If the key has no registered service,
	 * nothing is logged and the node is unchanged.
	 */
	public void getNodeMessages(CCNode node) throws CCException {
		assert node != null;

		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null)
		{
			return;
		}
		String noErrorMsg = null;
		String logonErrorMsg = null;
		String licenseErrorMsg = null;

		Object remoteErrors = null;
		// A failed remote call is only logged. It then falls through as a null reply and is logged
		// a second time as null.
		try {
			remoteErrors = invokeMBeanMethod(nodeService,
					"getNodeMessages");
		} catch (Throwable e1) {
			logger.error(e1);
		}
		if (remoteErrors instanceof Message[])
		{
			Message[] messages = (Message[]) remoteErrors;
			if (messages != null) {
				try {
					if (messages.length > 0) {
						node.setMessage(messages[0]!=null?(DateTimePreference.formatDatePreference( messages[0].getDate() )+"\n"+messages[0].getMessage()):null);
					}
					if (messages.length > 1) {
						node.setLogonError(messages[1]!=null?(DateTimePreference.formatDatePreference( messages[1].getDate() )+"\n"+messages[1].getMessage()):null);
					}
					if (messages.length > 2) {
						node.setLicenseError(messages[2]!=null?(DateTimePreference.formatDatePreference( messages[2].getDate() )+"\n"+messages[2].getMessage()):null);
					}
				}
				catch (Throwable e) {
					logger.error(e);
				}
			}
		}
		else if (remoteErrors == null)
		{
			logger.error("getNodeMessages() returned 'null'.");
		}
		else
		{
			logger.error("getNodeMessages() returned unexpected class type "
					+ "(expected Message[]). class="
					+ remoteErrors.getClass().getName());
		}

	}

	/**
	 * Asks the shared config service by node id rather than the per-node service. Failures are
	 * logged and never rethrown.
	 */
	public void getNodeConfig(CCNode node) throws CCException {
		assert node != null;

		try {
			ArrayList<Integer> l = (ArrayList) invokeMBeanMethod(nodeConfigService,
					"getManagementObjectTypes", node.getId());
			node.setManagementFunction(l);
		}
		catch(Throwable e) {
			logger.error(e);
		}
	}
	/**
	 * Same data as the nodeConfig entry handled in setNodeStatus, but anything other than an
	 * ArrayList is logged here.
	 */
	public void getNodeConfig(CCNode node,Map results) throws CCException {
		Object o = results.get("nodeConfig");
		if (o instanceof ArrayList)
		{
			ArrayList<Integer> l = (ArrayList) o;
			node.setManagementFunction(l);
		}
		else
		{
			logger.error("Bad node config data");
		}
	}
	/**
	 * Returns 1 once all node services are started. Returns -1 when the key has no registered
	 * service or the reply is not an Integer. Any other Integer is passed through unchanged.
	 */
	public int isNodeServiceStartedOrAll(String node) throws CCException
	{
		if (allNodeServicesStarted)
		{
			return 1;
		}

		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node);
		Object i = null;
		if (nodeService != null)
			i = invokeMBeanMethod(nodeService, "isStartedOrAll");
		if (i instanceof Integer)
		{
			int j = ((Integer)i).intValue();
			// Only a reply of exactly 1 latches the shared flag. Other values are rechecked on the
			// next call.
			if (j == 1) allNodeServicesStarted = true;
			return j;
		}
		return -1;
	}

	/**
	 * A missing service or a non-Boolean reply counts as not started.
	 */
	public boolean isNodeServiceStarted(String node) throws CCException
	{
		if (allNodeServicesStarted)
		{
			return true;
		}

		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node);
		Object b = null;
		if (nodeService != null)
			b = invokeMBeanMethod(nodeService, "isStarted");
		if (b instanceof Boolean)
			return ((Boolean)b).booleanValue();
		return false;
	}

	public void startNode(CCNode node, String mode) throws CCException
	{
	}


	public void stopNode(CCNode node, String mode) throws CCException
	{
		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());

		if (nodeService==null){
			if (logger.isDebug()) logger.debug("Node service is null for " + node.getKey());
			throw new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId());
		}

		invokeMBeanMethod(nodeService, "stopNode", mode);

	}


	/**
	 * ids and types are parallel arrays indexed like nodes. Every element must be non-null.
	 */
	public void pauseNodeService(CCNode[] nodes) throws CCException
	{
		String[] ids = new String[nodes.length];
		String[] types = new String[nodes.length];

		for (int i = 0; i < nodes.length; i++)
		{
			ids[i] = nodes[i].getId();
			types[i] = nodes[i].getTypeNumber();
		}

		invokeMBeanMethod(sccMBean,
				"pauseNodeService", ids, types);
	}

	/**
	 * fromWherePaused must have at least nodes.length entries. Extra entries are ignored.
	 */
	public void resumeNodeService(CCNode[] nodes, boolean[] fromWherePaused) throws CCException
	{
		String[] ids = new String[nodes.length];
		String[] types = new String[nodes.length];
		boolean[] b = new boolean[nodes.length];

		for (int i = 0; i < nodes.length; i++)
		{
			ids[i] = nodes[i].getId();
			types[i] = nodes[i].getTypeNumber();
			b[i] = fromWherePaused[i];
		}

		invokeMBeanMethod(sccMBean,
				"resumeNodeService", new Object[] {ids, types, b});
	}

	public void removeNode(CCNode node) throws CCException
	{
		String id = node.getId();
		String type = node.getTypeNumber();

		// Deleting a node is refused until every node service has started.
		if (!isAllNodeServicesStarted())
		{
			throw CCException.create("Please wait until all the node "
					+ "services have started");
		}

        // The server-side delete runs first. If it throws, the local mapping stays, so the node's
        // service can still be looked up.
        invokeMBeanMethod(sccMBean,
                "deleteNodeService", id, type);
		removeNodeService(node);
	}

	public void removeNodeService(CCNode node)
	{
		nodeObjectNamesMap.remove(node.getKey());
	}

	public void deleteProcess(CCNode node, CCProcess process, String options) throws CCException
	{
		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());
		if (nodeService==null){
			if (logger.isDebug()) logger.debug("Node service is null for " + node.getKey());
			throw new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId());
		}
		invokeMBeanMethod(nodeService, "deleteProcess", process.getAttributes(), new String());
	}
	public void changeProcess(CCNode node, CCProcess process, String options) throws CCException
    {
        ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null)
        {
            logger.error("Node service is null for " + node.getKey());
            throw new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId());
        }
        invokeMBeanMethod(nodeService, "changeProcess", process.getAttributes(), options);
    }
	public void suspendProcess(CCNode node, CCProcess process, String options) throws CCException
    {
        ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());

        if (nodeService == null) {
        	logger.error("Node service is null for " + node.getKey());
        	throw new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId());
        }

        invokeMBeanMethod(nodeService, "suspendProcess", process.getAttributes(), new String());
	}
	/**
	 * A release is a change that sets hold=no. The options argument is not used.
	 */
	public void releaseProcess(CCNode node, CCProcess process, String options) throws CCException {
		changeProcess(node, process, "hold=no");
	}

	public void clearProcess(CCNode node, CCProcess process, boolean completed) throws CCException
	{
		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());

		if (nodeService==null){
			if (logger.isDebug()) logger.debug("Node service is null for " + node.getKey());
			throw new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId());
		}

		// The flag is wrapped in BooleanParamMarker, as in setEnabled and setIgnored.
		// changeAdapterStatus passes a plain Boolean instead, so keep each call's form as it is.
		invokeMBeanMethod(nodeService, "clearProcessQueueData", new Object[] {
				process.getProcessName (), 	process.getId (),
				process.getAttribute ("origNode"),	new BooleanParamMarker(completed)
				});
	}

	public void changeAdapterStatus(String node, Map attributes, boolean start) throws CCException {
		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node);
		if (nodeService==null){
			logger.error("Node service is null for " + node);
			throw new CCException("msg.nodeDoesNotExistOrNoAccess", node);
		}
		invokeMBeanMethod(nodeService, "changeAdapterStatus", new Object[] {attributes, Boolean.valueOf(start)});
	}

    public Node testNodeConnection(Node node) throws CCException {
        Object o = invokeMBeanMethod(discMBean,
                "testConnection", node);
	return (Node)o;
    }

    public Object testNodeConnection(String xml, String cxType) throws CCException {

        // Any cxType other than exactly "CX" is tested as an MQ connection. A null cxType throws.
        if (cxType.equals("CX")) {
        	Object o = invokeMBeanMethod(sccMBean,
                "testCXConnection", xml);
        	return o;
        } else {
        	Object o = invokeMBeanMethod(sccMBean,
        			"testMQConnection", xml);
        	return o;
        }
    }

    public Object addToExplorerList(Node node) throws CCException {
        Object o = invokeMBeanMethod(discMBean,
                "addToExplorerList", node);
	return o;
    }

    public Object updateNodelist(Long id,Node node) throws CCException {
        Object o = invokeMBeanMethod(discMBean,
                "updateList",new Object[]{id, node});
	return o;
    }

    public Object getExistingNode(Long id) throws CCException
    {
        Object o = invokeMBeanMethod(discMBean,
                "getExistingNode",new Object[]{id});
	return o;
    }

    public Object setExplorerNodeEnabled(Long id, boolean enabled) throws CCException
    {
        Object o = invokeMBeanMethod(discMBean,
                "setEnabled",new Object[]{id, new BooleanParamMarker(enabled)});
	return o;
    }

    public Object deleteFromExplorerList(Long id) throws CCException {
        Object o = invokeMBeanMethod(discMBean,
                "deleteFromExplorerList",new Object[]{id});
	return o;
    }

    public Object deleteFromDiscoveredList(Long id) throws CCException {
        Object o = invokeMBeanMethod(discMBean,
                "deleteFromDiscoveredList",new Object[]{id});
	return o;
    }

    public Object getExplorerList() throws CCException {
        Object o = invokeMBeanMethod(discMBean,
                "getExplorerList");
        ArrayList list = new ArrayList();
        // A null or non-array reply yields an empty list rather than null.
        if (o instanceof Node[])
        {
            Node[] nodes = (Node[])o;
            for (int i = 0; i < nodes.length; i++)
            {
                list.add(new CCNodeObject(nodes[i]));
            }

        }
	return list;
    }

    public Object getDiscoveredList(boolean ignored) throws CCException {
        Object o = invokeMBeanMethod(discMBean,
                "getDiscoveredList");
        ArrayList list = new ArrayList();
        if (o instanceof Node[])
        {
            Node[] nodes = (Node[])o;
            for (int i = 0; i < nodes.length; i++)
            {
                // true returns only ignored nodes, false only the ones not ignored.
                if (ignored == nodes[i].isIgnored())
                    list.add(new CCNodeObject(nodes[i]));
            }

        }
        return list;
    }

    public Object isDiscoveryInProgress() throws CCException {
        return invokeMBeanMethod(discMBean,
                "isDiscoveryInProgress");
    }

    public void initiateDiscovery(Date start, Date end) throws CCException
    {
        invokeMBeanMethod(discMBean,
                "initiateDiscovery", new Object[] {start, end});
    }

    public Object getNumberOfNodesToTest() throws CCException {
        return invokeMBeanMethod(discMBean,
                "getNumberOfNodesToTest");
    }
    public Object getNumberOfNodesTested() throws CCException {
        return invokeMBeanMethod(discMBean,
                "getNumberOfNodesTested");
    }
    public Object getNumberOfNodesToExplore() throws CCException {
        return invokeMBeanMethod(discMBean,
                "getNumberOfNodesToExplore");
    }
    public Object getNumberOfNodesExplored() throws CCException {
        return invokeMBeanMethod(discMBean,
                "getNumberOfNodesExplored");
    }

    public Object getPartners(Long id) throws CCException {
        return invokeMBeanMethod(discMBean,
                "getPartners", new Object[] {id});
    }

    public void cancelDiscovery() throws CCException {
        invokeMBeanMethod(discMBean,
                "cancelDiscovery");
    }

    public void setIgnored(Long id, boolean ignored) throws CCException {
        invokeMBeanMethod(discMBean,
                "setIgnored", new Object[]{id, new BooleanParamMarker(ignored)});
    }

    public Object getLastDiscoveryAttempt() throws CCException {
        return invokeMBeanMethod(discMBean,
                "getLastDiscoveryAttempt");
    }

	/**
	 * The groups list is never cleared, so each call appends three more groups and returns
	 * everything accumulated. Only MyGroup2 receives nodes: the non-null entries of nodes, or none
	 * when nodes is null.
	 */
	public CCGroup[] readGroups(CCUser user) throws CCException
	{
		CCGroup group = new CCGroup("MyGroup1");

		groups.add(group);

		group = new CCGroup("MyGroup2");

		// put all known nodes into this group
		for (int i = 0; nodes != null && i < nodes.length; i++)
		{
			if (nodes[i] != null) group.addNode(nodes[i]);
		}

		// add the group to the group list
		groups.add(group);

		// and another group
		group = new CCGroup("MyGroup3");
		groups.add(group);

		return (CCGroup[]) groups.toArray (CCGroup.EMPTY_GROUP_ARRAY);
	}

	public void writeGroups(CCUser user, CCGroup[] groups) throws CCException
	{
	}

	/**
	 * A null reply is returned as null instead of the text "null".
	 */
	public String getUserRoleName(String userId) throws CCException
	{
		Object userRoleName = invokeMBeanMethod(accessMBean, "getRoleForUser",
				userId);
		if (userRoleName != null)
			return userRoleName.toString();
		return null;
	}

	/**
	 * Makes two calls: role name, then role. A user without a role gives null.
	 */
	public String getUserRole(String userId) throws CCException
	{
		Object userRoleName = invokeMBeanMethod(accessMBean, "getRoleForUser",
				userId);
		if (userRoleName == null)
			return null;
		Object userRole = invokeMBeanMethod(accessMBean, "getRole",
				userRoleName.toString());
		return userRole.toString();
	}

	public CCRole getLicensedRole() throws CCException
	{
		Object licenseRole = invokeMBeanMethod(accessMBean, "getLicensedRole");
		CCObject object = CCOrderedList.createObject("role", (String) licenseRole);
		return (CCRole)object;
	}

	public ArrayList getUserList() throws CCException
	{
		ArrayList list = new ArrayList();
		ArrayList userList = (ArrayList)invokeMBeanMethod(accessMBean,
				"getUserList");

		// A null reply is treated as no users.
		if(userList == null) userList = new ArrayList();

		for (int i = 0; i < userList.size(); i++)
		{
			String xml = (String)userList.get(i);
			CCObject object = CCOrderedList.createObject("user", xml);

			if (object != null)
			{
				if (object instanceof CCUser)
				{
					CCUser user = (CCUser) object;
					// Validated before its role is read for the filter.
					user.validate();
					CCRole currentRole = cc.getUser().getRole();
					CCRole role = user.getRole();
					// Users with no role, or a role outside the current user's role, are left out.
					// Entries that parse to null are skipped without logging.
					if (role != null && currentRole.isSuperSetOf(role))
					{
						list.add(user);
					}
				}
				else
				{
					logger.error("ControlCenterAgent: Invalid XML type during rule processing. class'" + object.getClass() + "'");
				}
			}
		}

		return list;
	}


	/**
	 * Group changes wait for every node service to start, as removeNode does.
	 */
	public String createGroup(String xml) throws CCException
	{
		if (!isAllNodeServicesStarted())
		{
			throw CCException.create("Please wait until all the node "
					+ "services have started");
		}
		return (String)invokeMBeanMethod(accessMBean, "createServerGroup", xml);
	}

	public void deleteGroup(String groupId) throws CCException
	{
		if (!isAllNodeServicesStarted())
		{
			throw CCException.create("Please wait until all the node "
					+ "services have started");
		}
		invokeMBeanMethod(accessMBean, "deleteServerGroup", groupId);
	}

	/**
	 * A null reply from getServerGroup throws NullPointerException before parsing.
	 */
	public CCGroup getGroup(String groupId) throws CCException
	{
		Object xml = invokeMBeanMethod(accessMBean, "getServerGroup", groupId);
		CCObject object = CCOrderedList.createObject("group", xml.toString());

		return (CCGroup)object;
	}

	/**
	 * Wrapper class used to let us figure out which 
	 * parameter to use to call the MBeans which take
	 * an long parameter.
	 */
	/**
	     * An inner class that holds one boxed long, used to send alert ids to the rule service.
	     */
	public class LongParamMarker {
		Long value;
		public LongParamMarker(long value) {
			this.value = new Long(value);
		}
		public Long getLong() {
			return value;
		}
	}

    public ArrayList getGroupList(String userId) throws CCException {
        ArrayList list = new ArrayList();
        ArrayList groupList = (ArrayList) invokeMBeanMethod(accessMBean, "getServerGroupsForRole", userId);
        if (groupList == null) {
            groupList = new ArrayList();
        }
        for (int i = 0; i < groupList.size(); i++) {
            String xml = (String) groupList.get(i);
            CCObject object = CCOrderedList.createObject("group", xml);
            // A null from createObject is skipped without logging. Non-group XML is logged and
            // skipped.
            if (object != null) {
                if (object instanceof CCGroup) {
                    CCGroup group = (CCGroup) object;
                    // The group with this id is left out of the result, whatever its case.
                    if (!group.getId().equalsIgnoreCase("ZZZZJAVA_CONSOLE_REDIRECT")) {
                        group.validate();
                        list.add(group);
                    }
                } else {
                    logger.error("ControlCenterAgent: Invalid XML type during group processing. class'"
                            + object.getClass() + "'");
                }
            }
        }

        // The array is a snapshot of the top-level groups, because getSubGroups appends fetched
        // subgroups to list while this loop runs.
        CCGroup[] grps = (CCGroup[]) list.toArray(CCGroup.EMPTY_GROUP_ARRAY);
        for (int i = 0; i < grps.length; i++) {
            getSubGroups(grps[i], list);
        }
        return list;
    }

    protected void getSubGroups(CCGroup group, ArrayList all) {
        // The id map is rebuilt from all on every recursive call, so groups appended by earlier
        // calls are found here.
        HashMap groupsMap = new HashMap();
        Iterator iter = all.iterator();
        while (iter.hasNext()) {
            CCGroup e = (CCGroup) iter.next();
            groupsMap.put(e.getId(), e);
        }

        try {
            String[] grps = CCObject.getAttributeArray(group.getAttributes(), "serverGroups", "serverGroup");
            for (int j = 0; j < grps.length; j++) {
                CCGroup subGroup = (CCGroup) groupsMap.get(grps[j]);
                if (subGroup != null) {
                    group.addGroup(subGroup);
                } else {
                    // Ids not yet known are fetched one at a time and appended to all, so a later
                    // reference reuses the same instance.
                    subGroup = getGroup(grps[j]);
                    if (subGroup != null) {
                        if ((CCGroup) groupsMap.get(grps[j]) == null) {
                            all.add(subGroup);
                        }
                        group.addGroup(subGroup);
                        getSubGroups(subGroup, all);
                    }
                }
            }
        } catch (CCException e) {
            e.printStackTrace();
        }

    }

    public void updateGroup(String xml) throws CCException {

        // Updates are refused until every node service reports started.
        if (!isAllNodeServicesStarted())
            throw CCException.create("Please wait until all the node services have started");

        invokeMBeanMethod(accessMBean, "updateServerGroup", xml);

    }

    public String createUser(String userInput) throws CCException {

        Object o = null;
        try {
            // UTF-8 is always supported by the Java platform, so the catch branch should not run.
            // If it did, o would stay null and null would be returned.
            o = invokeMBeanMethod(accessMBean, "createUser", (new String(userInput.getBytes("UTF-8"), "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            logger.error(e);
        }

        if (o != null) {
            return o.toString();
        }
        return null;
    }

    public String createRole(String role) throws CCException {
        Object o = invokeMBeanMethod(accessMBean, "createRole", role);
        if (o != null) {
            return o.toString();
        }
        return null;
    }

    public String updateRole(String role) throws CCException {
        Object o = invokeMBeanMethod(accessMBean, "updateRole", role);
        if (o != null) {
            return o.toString();
        }
        return null;
    }

    public void deleteRole(String role) throws CCException {
        invokeMBeanMethod(accessMBean, "deleteRole", role);
    }

    public void updateUser(String xml) throws CCException {
        invokeMBeanMethod(accessMBean, "updateUser", xml);
    }

    public void changePassword(String userXML) throws CCException {
        assert userXML != null;

        invokeMBeanMethod(accessMBean, "updateUserPassword", userXML);
        // The event is broadcast only after the MBean call returns, because a CCException skips
        // it.
        broadcast(new CCEvent(null, CCEvent.UNAUTHORIZED));
    }

    public void deleteUser(String xml) throws CCException {
        invokeMBeanMethod(accessMBean, "deleteUser", xml);
    }

    public ArrayList getRoleList() throws CCException {
        ArrayList list = new ArrayList();
        // Role XML is parsed like group XML, with no id filtering or subgroup expansion.
        ArrayList userList = (ArrayList) invokeMBeanMethod(accessMBean, "getRoleList");
        if (userList == null) {
            userList = new ArrayList();
        }
        for (int i = 0; i < userList.size(); i++) {
            String xml = (String) userList.get(i);
            CCObject object = CCOrderedList.createObject("role", xml);
            if (object != null) {
                if (object instanceof CCRole) {
                    CCRole user = (CCRole) object;
                    user.validate();
                    list.add(user);
                } else {
                    logger.error("ControlCenterAgent: Invalid XML type during role processing. class'"
                            + object.getClass() + "'");
                }
            }
        }
        return list;
    }

    /**
     * Retrieves up to the given number of active or handled alerts visible to the given user.
     * @throws CCException
     */
    public ArrayList getAlertsList(int count, boolean handled, String userId) throws CCException {
       // Resolves the user by id. The overload below uses the current proxy user.
       CCUser usr = ControlCenterProxy.getInstance().getUser(userId);
       ArrayList list = getAlertsList(count, handled, usr);
       if (logger.isDebug()) logger.debug("Alert list size:" +list.size());
        return list;
    }
    
    public ArrayList getAlertsList(int count, boolean handled) throws CCException {
        CCUser usr = ControlCenterProxy.getInstance().getUser();
        ArrayList list = getAlertsList(count, handled, usr);
        if (logger.isDebug()) logger.debug("Alert list size:" +list.size());
        return list;
    }
    
    private ArrayList getAlertsList(int count, boolean handled, CCUser user) throws CCException {
      logger.info("ControlCenterAgent.getAlertsList() entered with count=" +count+"  handled=" +handled+"  user=" +user);

      ArrayList finalAlertsList = new ArrayList();
      try {
        // tempDvgs decides which dvgs are queried, and isRestricted decides whether events are
        // filtered by nodeId.
        String[] tempDvgs = user.getDataVisibilityGroupIds();
        boolean isDvgRestricted = user.isDvgRestricted();
        boolean isRestricted = user.isRestricted();
                
        String[] tempServers = null;
        List servers = new ArrayList();
        if ( isRestricted ) {
          tempServers = user.getServerIds();
          for ( int i=0; i <tempServers.length; i++ ) {
            servers.add (tempServers[i] );
          }
        }
        
        // build dvgs array; when not dvg restricted, null is added at index 0
        String[] dvgs = null;
        // A null dvgs leaves the loop below unrun, so the result is empty. For example, tempDvgs
        // {"A","B"} with no dvg restriction gives {null,"A","B"}, three fetches per call.
        if (tempDvgs != null) {
          if (!isDvgRestricted) {
            dvgs = new String[tempDvgs.length + 1];
            dvgs[0] = null;                   // add null as first element
            for (int ii = 0; ii < tempDvgs.length; ii++) {
              dvgs[ii + 1] = tempDvgs[ii];
            }
          } else {
            dvgs = tempDvgs;
          }
        }
        
        ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
        // The list is declared outside the dvg loop and reassigned on each fetch.
        ArrayList alertsXMLList = null;

        if (dvgs != null) {
                      
          for (int m = 0; m < dvgs.length; m++) {
            if (user != null && user.canView("alerts")){              
              logger.info("ControlCenterAgent: Getting Alerts for dvg " + dvgs[m] + "... " + new Date());
        
              if (handled) {
                
                // The null dvg slot selects the MBean overload without a dvg argument.
                if (dvgs[m] == null) {
                  alertsXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getDeletedAlerts",  count );
                } else {
                  alertsXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getDeletedAlerts", count, dvgs[m] );
                }
                
              if (eventLogger.isDebug()) {
                if (alertsXMLList != null && alertsXMLList.size() > 0) {
                  eventLogger.debug("CC Agent getDeletedAlerts for dvg " + dvgs[m] + " got "+alertsXMLList.size()+" alerts");
                } else {
                  eventLogger.debug("CC Agent getDeletedAlerts for dvg " + dvgs[m] + " got no alerts");
                }
              }                  
              
              logger.info("CC Agent: Finished getting handled Alerts for dvg  " + dvgs[m] + "... " + new Date());
            } else {              
              if (dvgs[m] == null) {
                alertsXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getAlerts", count);
              } else {
                alertsXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getAlerts", count, dvgs[m]);
              }
              
              if (eventLogger.isDebug()) {
                if (alertsXMLList != null && alertsXMLList.size() > 0) {
                  eventLogger.debug("CC Agent getAlerts for dvg " + dvgs[m] + " got "+alertsXMLList.size()+" alerts");
                } else {
                  eventLogger.debug("CC Agent getAlerts for dvg " + dvgs[m] + " got no alerts");
                }
              }                
              logger.info("CC Agent: Finished getting active Alerts for dvg  " + dvgs[m] + "... " + new Date());
            }
          } else {
              if (logger.isDebug()) {
                logger.debug("User is not authorized to get alerts.");
              }
          }

          if (alertsXMLList == null) {
            alertsXMLList = new ArrayList();
          }
          
          logger.info("CC Agent: Alerts list size for dvg " + dvgs[m] + " is " + alertsXMLList.size());
          
          int ignoredAlertCount = 0;
          for (int i = 0; i < alertsXMLList.size(); i++) {
            String xml = (String) alertsXMLList.get(i);
            HashMap attribs = XMLProcessor.process(xml);
            attribs = XMLProcessor.removePrefix("event", attribs);
            ControlCenterProxy.getInstance().translateValues("event", attribs);
            HashMap multiRemoteEvent = attribs;  
           
            if (eventLogger.isDebug()) {
              eventLogger.debug("CCA getAlertList original event: " + multiRemoteEvent);
            }

            ArrayList rmtEventList = ControlCenterProxy.getInstance().generateSeparateEvents(multiRemoteEvent);  
            
            
            for (int ii = 0; ii < rmtEventList.size(); ii++) {
              HashMap remoteEvent = (HashMap) rmtEventList.get(ii);
              
              boolean dvgMatch = false;
              String rmtEvtDvg = (String) remoteEvent.get("dvg");
              if (rmtEvtDvg == null) {
                rmtEvtDvg = "";
              }
              rmtEvtDvg = rmtEvtDvg.trim();
              // The null slot matches only events whose dvg is missing or blank after trimming.
              // Otherwise the match is exact and case-sensitive, so an event returned for dvg "A"
              // but tagged "a" is dropped.
              String cacheDvg = (dvgs[m] == null) ? "" : dvgs[m];
              if (rmtEvtDvg.equals(cacheDvg)) {
                dvgMatch = true;                
              }
              
              if (dvgMatch) {
                // Restricted users see only events whose nodeId is in their server list.
                // Unrestricted users leave servers empty and skip this test.
                if ( isRestricted ) {
                  String serv = (String) remoteEvent.get("nodeId");
                  if ( !servers.contains( serv) ) {
                    continue;
                  }
                }
                
                String eventType = (String) remoteEvent.get("eventType");
                if (remoteEvent.containsKey("alert")) {
                  // active alerts accept levels 1 to 3, handled alerts also accept 0
                  Object alert = remoteEvent.get("alert");
                  // An "alert" key whose value is null drops the event. An event with no "alert"
                  // key at all bypasses the level check and is kept.
                  if ( alert == null) {
                    continue;                     
                  } 
                  boolean validAlert = false;
                  // Levels are compared as exact strings of toString(), so "01" or " 1" is
                  // rejected.
                  String alertStr = alert.toString();
                  if (!handled) {
                    if ( alertStr.equals("1")  ) {
                      validAlert = true;
                    } else if ( alertStr.equals("2")) {
                      validAlert = true;
                    } else if (alertStr.equals("3")) {
                      validAlert = true;
                    }
                  } else {
                    if ( alertStr.equals("1")  ) {
                      validAlert = true;
                    } else if ( alertStr.equals("2")) {
                      validAlert = true;
                    } else if (alertStr.equals("3") ) {
                      validAlert = true;                      
                    } else if ( alertStr.equals("0") ) {
                      validAlert = true;
                    }
                  }
                  if (!validAlert) {
                    continue;
                  }
                } 

                // This marker is set before the event is wrapped or merged, so handled alerts
                // carry it whether they are added or replace an existing entry.
                if (handled) {
                  remoteEvent.put("_alertDeleted", "Y");
                }
                                
                
                String ruleInstanceId = (String) remoteEvent.get("ruleInstanceId");
                // Type "6" events are deduplicated by slcInstanceId plus dvg, both compared
                // case-insensitively. A type "6" event with an empty slcInstanceId is never added.
                if (eventType.trim().equalsIgnoreCase("6")) {
                  String slaInstanceId = remoteEvent.get("slcInstanceId") != null ? remoteEvent.get("slcInstanceId").toString() : "";
                  String slaDvg = remoteEvent.get("dvg") != null ? remoteEvent.get("dvg").toString() : "";
                  String sourceEventTime = remoteEvent.get("sourceEventTime") != null ? remoteEvent.get("sourceEventTime").toString() : "";
                  ArrayList currentAlertsList = finalAlertsList;
                  int alertSize = finalAlertsList.size();
                  if (slaInstanceId.length() > 0) {
                    boolean slaAlertFound = false;                
                    // Only the first existing alert with the same instance and dvg is considered,
                    // because the loop breaks after it.
                    for (int j = 0;  j < alertSize; j++) {
                      CCAlert a = (CCAlert) currentAlertsList.get(j);
                      String aSlaInstanceId = a.getSLAInstanceId();
                      String aSourceEventTime = a.getSourceEventTime();
                      String aDvg = a.getDvg() == null ? "" : a.getDvg();
                      if (aSlaInstanceId != null && aSlaInstanceId.equalsIgnoreCase(slaInstanceId) && aDvg.equalsIgnoreCase(slaDvg)) {
                        slaAlertFound = true;                      
                        try {
                          // A positive result from compareSLCAlerts makes the new event replace
                          // the existing alert's attributes. With zero or less, it replaces them
                          // only when both carry the same ruleInstanceId.
                          int compare = compareSLCAlerts( a.getAttributes(), remoteEvent );
                          if (compare > 0) {
                            slaAlertFound = true;
                            // the new event is more recent so replace the alert in the list
                            a.setAttributes(remoteEvent);
                          } else {
                            String rid = a.getAttribute("ruleInstanceId");
                            // if the new event has a ruleInstanceId attribute and it matches the existing alert, then don't ignore the alert
                            if (ruleInstanceId != null && ruleInstanceId.equals(rid)) {
                              System.out.println("setting attributes");
                              slaAlertFound = true;
                              a.setAttributes(remoteEvent);
                            }
                          }
                        } catch (Exception ex) {
                          logger.error(ex); 
                        }
                        break;
                      }
                    }
                    if (!slaAlertFound) {
                      finalAlertsList.add( new CCAlert(remoteEvent));
                    }
                  }
                } else {                                  
                  // Every other event type is merged by ruleInstanceId in checkAndModifyAlert, and
                  // it is appended only when that reports no existing alert.
                  boolean alertAlreadyExists = ControlCenterProxy.checkAndModifyAlert(finalAlertsList, remoteEvent, ruleInstanceId);
                  if (!alertAlreadyExists) {
                    finalAlertsList.add(new CCAlert(remoteEvent));
                  }
                }
              }
            }
          }
        }
        }
        return finalAlertsList;
      } catch (CCException ex) {
        throw ex;
      } catch (Exception ex) {
         CCException ccex = CCException.create(ex.getClass() + ": " + ex.getMessage());
         throw ccex;
      }
    }
    
    /**
     * Flips the sign of slcEventComparator.compare(oldA, newA) and clamps it to -1, 0 or 1. A
     * comparator result of 5 returns -1, and -2 returns 1.
     */
    private int compareSLCAlerts(Map oldA, Map newA) {
      int inverseResult = slcEventComparator.compare(oldA, newA);
      if (inverseResult > 0) {
        return -1;
      } else if (inverseResult < 0) {
        return 1;
      }
      return 0;
    }

    public void deleteAlert(String alertId, String userDesc) throws CCException {
        ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
        if (logger.isDebug()) {
            logger.debug("Deleting alert " + alertId);
        }
        // alertId must parse as a long, or a NumberFormatException escapes instead of a
        // CCException. The id is sent wrapped in LongParamMarker, and the second argument is
        // always null.
        invokeMBeanMethodWithClassNames(ruleService, "deleteAlert", new Object[] { new LongParamMarker(Long.parseLong(alertId)), null, userDesc },
                new String[] { Long.TYPE.getName(), String.class.getName(), String.class.getName() });
    }

    public void deleteBatchAlerts(String[] alertIds, String dvg, String userDesc) throws CCException {
        ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
        if (logger.isDebug()) {
            logger.debug("Deleting alerts");
        }
        // A blank dvg is treated like null, which selects the three-argument overload. The same
        // rule is applied to dvg in the rule methods below.
        if (dvg != null && dvg.trim().equals("")) {
            dvg = null;
        }
        if (dvg == null) {
            invokeMBeanMethod(ruleService, "deleteBatchAlert", new Object[] { alertIds, userDesc });
        } else {
            invokeMBeanMethod(ruleService, "deleteBatchAlert", new Object[] { alertIds, dvg, userDesc });
        }
    }


    public void deleteBatchAlerts(String[] alertIds, String dvg, String userDesc, String extendedAttribs) throws CCException {
        ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
        if (logger.isDebug()) {
            logger.debug("Deleting alerts");
        }
        String dummy = "";
        if (dvg != null && dvg.trim().equals("")) {
            dvg = null;
        }
        if (dvg == null) {
            // Without a dvg this still sends four arguments, with an empty string first and the
            // ids second. The ids therefore sit in a different position than in the dvg form.
            invokeMBeanMethod(ruleService, "deleteBatchAlert", new Object[] { dummy, alertIds, userDesc, extendedAttribs });
        } else {
            invokeMBeanMethod(ruleService, "deleteBatchAlert", new Object[] { alertIds, dvg, userDesc, extendedAttribs });
        }
    }

    public ArrayList getRulesList(String dvgName) throws CCException {
        ArrayList list = new ArrayList();
        ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
        ArrayList rulesXMLList = null;

        if (dvgName != null && dvgName.trim().equals("")) {
            dvgName = null;
        }
        if (dvgName != null) {
            rulesXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getRuleList", dvgName);
        } else {
            rulesXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getRuleList");
        }
        if (rulesXMLList == null) {
            rulesXMLList = new ArrayList();
        }
        for (int i = 0; i < rulesXMLList.size(); i++) {
            // Shows progress as "i/size", for example "3/10" while parsing the fourth of ten
            // rules. The message is cleared after the loop.
            cc.setLogonStatusMessage1(i + "/" + rulesXMLList.size());
            String xml = (String) rulesXMLList.get(i);
            CCObject object = CCOrderedList.createObject("rule", xml);
            if (object != null) {
                if (object instanceof CCRule) {
                    CCRule rule = (CCRule) object;
                    rule.validate();
                    list.add(rule);
                } else {
                    logger.error("ControlCenterAgent: Invalid XML type during rule processing. class'"
                            + object.getClass() + "'");
                }
            }

        }

        cc.setLogonStatusMessage1("");
        // The result is re-sorted by rule priority, so the MBean's order is not kept.
        CCOrderedList ccol = new CCOrderedList("rule");
        ccol.addAll(list);
        ccol.sortRuleByPriority();
        list = ccol.getList();

        return list;
    }

    public String createRule(Rule theRule) throws CCException {

        ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
        String ruleStr = theRule.toString();

        if (logger.isDebug()) {
            logger.debug("Trying to create rule:\n" + theRule.getID());
        }

        // The MBean result is not used; callers always receive an empty string.
        invokeMBeanMethod(ruleService, "createRule", ruleStr);

        return "";

    }

    public String createRule(CCRule theRule) throws CCException {

        ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
        String ruleStr = theRule.getXMLString();

        if (logger.isDebug()) {
            logger.debug("Trying to create rule:\n" + theRule.getId());
        }

        // As with the Rule overload, the MBean result is ignored and an empty string is returned.
        invokeMBeanMethod(ruleService, "createRule", ruleStr);

        return "";

    }

    public void updateRule(CCRule theRule) throws CCException {

        ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
        String ruleStr = theRule.getXMLString();

        if (logger.isDebug()) {
            logger.debug("Trying to save rule:\n" + ruleStr);
        }

        invokeMBeanMethod(ruleService, "updateRule", ruleStr);

    }
    
    public void deleteRule(String ruleId, String dvg) throws CCException {
      // Delegates with strict set to false.
      deleteRule (ruleId, dvg , false);
    }
    
    public void deleteRule(String ruleId, String dvg, boolean strict) throws CCException {
      
      ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
        
      if (logger.isDebug()) {
        logger.debug("Trying to delete rule:" + ruleId + " with dvg:" + dvg);
      }
      
      if (dvg != null && dvg.trim().equals("")) {
        dvg = null;
      }
      
        if (dvg != null) {
            // strict is passed through in both forms, after the dvg when one is given.
            invokeMBeanMethod(ruleService, "deleteRule", ruleId, dvg, strict);
        } else {
            invokeMBeanMethod(ruleService, "deleteRule", ruleId, strict);
        }
    }

    public String getRule(String ruleId, String dvg) throws CCException {

        assert ruleId != null;

        ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
        
        Object o = null;

        if (dvg != null && dvg.trim().equals(""))
            dvg = null;

        if (dvg != null) {
            o = invokeMBeanMethod(ruleService, "getRule", ruleId, dvg);
        } else {
            o = invokeMBeanMethod(ruleService, "getRule", ruleId);
        }

        if (o != null) {
            return o.toString();
        }
        // A null MBean result becomes an empty string here, whereas the user and role methods
        // return null.
        return "";
    }

    public void moveUp(String ruleId, String dvg) throws CCException {

        ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
        if (logger.isDebug()) {
            logger.debug("Trying to moveup rule:\n" + ruleId);
        }
        if (dvg != null && dvg.trim().equals("")) {
            dvg = null;
        }

        if (dvg != null) {
            invokeMBeanMethod(ruleService, "moveUp", ruleId, dvg);
        } else {
            invokeMBeanMethod(ruleService, "moveUp", ruleId);
        }

    }
	
	public void moveDown(String ruleId, String dvg) throws CCException 
	{
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");

		if (logger.isDebug())
			logger.debug("Trying to movedown rule:\n" + ruleId);

        // A whitespace-only dvg is treated as absent. The call then goes to the overload without a
        // dvg, so a dvg of "  " behaves like null.
        if (dvg != null && dvg.trim().equals("")){
        	dvg = null;
        }

        if (dvg != null){
                invokeMBeanMethod(ruleService, "moveDown", ruleId, dvg);
        } else {
                invokeMBeanMethod(ruleService, "moveDown", ruleId);
        }
		
	}
	
	public void moveUp(String ruleId, int num, String dvg) throws CCException 
	{
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");

		if (logger.isDebug())
			logger.debug("Trying to moveup rule:\n" + ruleId + " " + num + " positions.");

        if (dvg != null && dvg.trim().equals("")){
                dvg = null;
        }

        if (dvg != null){
                // num is passed as a plain boxed int, not as an IntParamMarker.
                invokeMBeanMethod(ruleService, "moveUp", ruleId, num, dvg);
        } else {
                invokeMBeanMethod(ruleService, "moveUp", ruleId, num);
        }
		
	}

	public void moveDown(String ruleId, int num, String dvg) throws CCException 
	{
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");

		if (logger.isDebug())
			logger.debug("Trying to movedown rule:\n" + ruleId + " " + num + " positions.");

        if (dvg != null && dvg.trim().equals("")){
                dvg = null;
        }

        if (dvg != null){
                invokeMBeanMethod(ruleService, "moveDown", ruleId, num, dvg);
        } else {
                invokeMBeanMethod(ruleService, "moveDown", ruleId, num);
        }
		
	}	
	// utc usage

	public int getUtcDelta()
	{
		// Any failure gives 0, the same value as a genuine zero offset. A non-numeric reply is
		// logged. Other exceptions, including a null reply failing at toString, are swallowed
		// without a trace. For example, a reply of "-5" yields -5.
		Object utcDelta = null;
		try {
			utcDelta = invokeMBeanMethod(sccMBean, "getUtcDelta");
			if (logger.isDebug())
				logger.debug(" Agent UTC: " + utcDelta.toString());
			return Integer.parseInt (utcDelta.toString());
		}
		catch (NumberFormatException ex){
			logger.error(ex);
		}
		catch (Exception exc) {
		}
			
		return 0;
	}

	// SLA forward methods

	public ArrayList getSlaSchedules() throws CCException
	{
		// The " " argument is sent on every SLA list call. Removing it changes the argument count
		// passed to invokeMBeanMethod. Asserts only run with -ea; without them, a non-ArrayList
		// reply fails as a ClassCastException at the cast.
		Object object = invokeMBeanMethod(slaMBean, "getSLASchedules", " ");
		assert (object instanceof ArrayList);
		return CCOrderedList.createObjects("slaSchedule", (ArrayList) object);
	}

	public String getSlaSchedule(String id) throws CCException 
	{
		assert (id != null);
				
		// A null reply becomes "", so callers cannot tell a missing schedule from an empty one.
		Object o = invokeMBeanMethod(slaMBean, "getSLASchedule", id);
		if(o!=null){
			return  o.toString();
		}
		return "";
	}

	public void createSlaCalendar(CCSlaCalendar slaCalendar) throws CCException
	{
		// This throws an unchecked exception, not the declared CCException, so callers catching
		// CCException will not catch it.
		throw (new RuntimeException("Not supported anymore..."));
	}

	public void updateSlaCalendar(CCSlaCalendar slaCalendar) throws CCException 
	{
		throw (new RuntimeException("Not supported anymore..."));
	}

	public void deleteSlaCalendar(String calendarId) throws CCException 
	{
		throw (new RuntimeException("Not supported anymore..."));
	}

	public ArrayList getSlaCalendarsList() throws CCException
	{
		throw (new RuntimeException("Not supported anymore..."));
	}

	public ArrayList getSlaGroups(String dvg) throws CCException
	{
	    Object object = null;
		if (dvg != null && dvg.trim().equals("")){
			dvg = null;
		}  
		if (dvg != null){
			object = invokeMBeanMethod(slaMBean, "getSLAGroups", dvg, " ");
		} else {
			object = invokeMBeanMethod(slaMBean, "getSLAGroups", " "); 
		}
		assert (object instanceof ArrayList) ;
		return CCOrderedList.createObjects("slaGroup", (ArrayList) object);
	}

	public String createSlaSchedule(CCSlaSchedule slaSchedule) throws CCException 
	{
		assert (slaSchedule != null);

		invokeMBeanMethod(slaMBean, "createSLASchedule", slaSchedule.getXMLString());

		// The name comes from the argument, not from the server reply. createSlaWildCardGroup, by
		// contrast, returns the reply string.
		return slaSchedule.getName();
	}

	public void updateSlaSchedule(CCSlaSchedule slaSchedule) throws CCException 
	{
		assert (slaSchedule != null);
		
		invokeMBeanMethod(slaMBean, "updateSLASchedule", slaSchedule.getXMLString());

	}

	public void deleteSlaSchedule(String scheduleId) throws CCException 
	{
		// The single-argument delete always sends false for anySlaSchedule.
		deleteSlaSchedule(scheduleId, false);
	}

	public void deleteSlaSchedule(String scheduleId, boolean anySlaSchedule) throws CCException 
	{
		assert (scheduleId != null);
		
		invokeMBeanMethod(slaMBean, "deleteSLASchedule", scheduleId, anySlaSchedule);
	}
	
	public String createSlaGroup(CCSlaGroup slaGroup) throws CCException 
	{
		assert (slaGroup != null);
		invokeMBeanMethod(slaMBean, "createSLAGroup", slaGroup.getXMLString());

		return slaGroup.getName();
	}

	public void updateSlaGroup(CCSlaGroup slaGroup) throws CCException 
	{	
		assert (slaGroup != null);
		invokeMBeanMethod(slaMBean, "updateSLAGroup", slaGroup.getXMLString());
	}

	public void deleteSlaGroup(String groupId, String dvg) throws CCException 
	{
		assert (groupId != null);
		// Unlike the list calls, dvg is passed as given, blank or null. There is no fallback to
		// the one-argument overload.
		invokeMBeanMethod(slaMBean, "deleteSLAGroup", groupId, dvg);
	}

	public void deleteSlaGroup(String groupId) throws CCException 
	{
		assert (groupId != null);
		invokeMBeanMethod(slaMBean, "deleteSLAGroup", groupId);
	}

	public ArrayList getSlaWildCardGroups(String dvg) throws CCException
	{
	    Object object = null;
	    if(dvg != null && dvg.trim().equals("")){
	    	dvg = null;
	    }
		if(dvg != null){
			object = invokeMBeanMethod(slaMBean, "getSLAWCGroups", dvg, " ");
		} else {
			object = invokeMBeanMethod(slaMBean, "getSLAWCGroups", " ");
		}
		assert (object instanceof ArrayList) ;
		return CCOrderedList.createObjects("slaWCGroup", (ArrayList) object);
	}

	public String createSlaWildCardGroup(CCSlaWildCardGroup slaWildCardGroup) throws CCException 
	{
		assert (slaWildCardGroup != null);
		// The reply is expected to be the new group's identifier as a String. If it is not and
		// asserts are off, the cast throws.
		Object object = invokeMBeanMethod(slaMBean, "createSLAWCGroup", slaWildCardGroup.getXMLString());
		assert (object instanceof String) ;
		return (String) object;		
	}

	public void updateSlaWildCardGroup(CCSlaWildCardGroup slaWildCardGroup) throws CCException 
	{
		assert (slaWildCardGroup != null);
		invokeMBeanMethod(slaMBean, "updateSLAWCGroup", slaWildCardGroup.getXMLString());		
	}

	public void deleteSlaWildCardGroup(String groupId, String dvg) throws CCException 
	{
		assert (groupId != null);
		invokeMBeanMethod(slaMBean, "deleteSLAWCGroup", groupId, dvg);
	}

	public void deleteSlaWildCardGroup(String groupId) throws CCException 
	{
		assert (groupId != null);
		invokeMBeanMethod(slaMBean, "deleteSLAWCGroup", groupId);
	}

	public void moveUpSlaWildCardGroup(String groupId, String dvg) throws CCException 
	{
		invokeMBeanMethod(slaMBean, "moveUp", groupId, dvg);
	}

	public void moveUpSlaWildCardGroup(String groupId) throws CCException 
	{
		invokeMBeanMethod(slaMBean, "moveUp", groupId);
	}

	public void moveDownSlaWildCardGroup(String groupId, String dvg) throws CCException 
	{
		invokeMBeanMethod(slaMBean, "moveDown", groupId, dvg);
	}

	public void moveDownSlaWildCardGroup(String groupId) throws CCException 
	{
		invokeMBeanMethod(slaMBean, "moveDown", groupId);
	}
	
	public void moveUpSlaWildCardGroup(String groupId, int newPos, int numTimes, String dvg) throws CCException 
	{
		// The dvg is forwarded as given, without blank-to-null normalization.
		invokeMBeanMethod(slaMBean, "moveUp", new Object[] { groupId, new IntParamMarker(newPos), 
                                                                     new IntParamMarker(numTimes), dvg });
	}
	
	public void moveToTopSlaWildCardGroup(String groupId, String dvg) throws CCException 
	{
		invokeMBeanMethod(slaMBean, "moveToTop", new Object[] { groupId, dvg});
	}
	

	public void moveToTopSlaWildCardGroup(String groupId) throws CCException 
	{
		invokeMBeanMethod(slaMBean, "moveToTop", new Object[] { groupId});
	}

	public void moveUpSlaWildCardGroup(String groupId, int newPos, int numTimes) throws CCException 
	{
		invokeMBeanMethod(slaMBean, "moveUp", new Object[] { groupId, new IntParamMarker(newPos), 
                                                                     new IntParamMarker(numTimes) });
	}
		
	public void moveDownSlaWildCardGroup(String groupId, int newPos, int numTimes, String dvg) throws CCException 
	{
		invokeMBeanMethod(slaMBean, "moveDown", new Object[] { groupId, new IntParamMarker(newPos), 
                                                                      new IntParamMarker(numTimes), dvg });
	}
		
	public void moveDownSlaWildCardGroup(String groupId, int newPos, int numTimes) throws CCException 
	{
		invokeMBeanMethod(slaMBean, "moveDown", new Object[] { groupId, new IntParamMarker(newPos), 
                                                                     new IntParamMarker(numTimes) });
	}
	

	// Action forward methods 
	
	public ArrayList getActionsList() throws CCException
	{
		ArrayList list = new ArrayList();
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");

		ArrayList actionsXMLList = 
			(ArrayList) invokeMBeanMethod(ruleService, "getActionList");

		// A null reply is treated as an empty list. Entries that parse to null are skipped
		// silently. Entries of the wrong type are logged and skipped. Each kept entry is validated
		// before it is added.
		if (actionsXMLList == null)
			actionsXMLList = new ArrayList();

		for (int i = 0; i < actionsXMLList.size(); i++) {
			String xml = (String) actionsXMLList.get(i);
			CCObject object = CCOrderedList.createObject("action", xml);
			if (object != null) {
				if (object instanceof CCAction)
				{
					CCAction action = (CCAction) object;
					action.validate();
					list.add(action);
				}
				else
					logger.error("ControlCenterAgent: Invalid XML type during Action processing. class'" + object.getClass() + "'");
			}
		}	
		return list;
	}
	
	public String createAction(CCAction action) throws CCException
	{
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		String actionStr = action.getXMLString();

		if (logger.isDebug())
			logger.debug("Trying to create action:\n" + actionStr);

		invokeMBeanMethod(ruleService, "createAction", actionStr);

		// This always returns an empty string; no identifier comes back from the server.
		return "";
	}
	
	public void updateAction(CCAction action) throws CCException
	{
		
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		
		String actionStr = action.getXMLString();

		if (logger.isDebug())
			logger.debug("Trying to save action:\n" + actionStr);
		
		invokeMBeanMethod(ruleService, "updateAction", actionStr);
		
	}	

	public void deleteAction(String actionID) throws CCException
	{
		// The single-argument delete always sends false for anyAction.
		deleteAction(actionID, false);
	}
	
	public void deleteAction(String actionID, boolean anyAction) throws CCException
	{
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		
		if (logger.isDebug())
			logger.debug("Trying to delete action:" + actionID);
		
		invokeMBeanMethod(ruleService, "deleteAction", actionID, anyAction);
	}
	
	public String getAction(String id) throws CCException
	{
		assert (id != null);
				
		ObjectName ruleService = (ObjectName)  publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		Object o = invokeMBeanMethod(ruleService, "getAction", id);
		if(o!=null){
			return  o.toString();
		}
		return "";
	}
// report forwards	
	
	public void createReport(CCReportObject rep, String id) throws CCException
	{
		// This removes the attribute from the caller's object before serializing, so it is never
		// sent and is also gone from rep afterwards.
		rep.removeAttribute("_selectConfigParam");
		String xml = CCObject.getXMLFromBean(rep.getBean());
		invokeMBeanMethod(reportMBean, "createReport", new Object[]{id,xml});
	}

	public void updateReport(CCReportObject rep, String id) throws CCException
	{
		rep.removeAttribute("_selectConfigParam");
		String xml = CCObject.getXMLFromBean(rep.getBean());
		invokeMBeanMethod(reportMBean, "updateReport", new Object[]{id,xml});
	}

	public void deleteReport(CCReportObject rep) throws CCException
	{
		CCObject.getXMLFromBean(rep.getBean());
		invokeMBeanMethod(reportMBean, "deleteReport", rep.getId());
	}

	
	public ArrayList getReports() throws CCException
	{
				
		Object o = invokeMBeanMethod(reportMBean, "getReports");
		ArrayList list = new ArrayList();
		//reporttype IDs of removed reports
		List<String> removedReportIds = null; 
		// Any reply that is not a String[] yields an empty list. Entries that do not parse to a
		// CCReportBean are dropped silently.
		if(o instanceof String[]){
			String[] reps = (String[]) o;
			removedReportIds = Arrays.asList(rf.getStrings("reporttype.removed.reports"));
			for(int i=0; i<reps.length;i++){
				String rep = reps[i];
				Object ro = CCObject.getBeanFromXML(rep);
				if(ro instanceof CCReportBean){
					//skip reports whose reporttype is in the removed list
					CCReportBean rb = (CCReportBean)ro;
					// Reports whose reporttype appears in the resource list
					// "reporttype.removed.reports" are hidden. A bean without a reporttype
					// attribute is kept unless that list contains null.
					if(!removedReportIds.contains((String)rb.getAttribute("reporttype"))){
						list.add(new CCReportObject((CCReportBean)ro));
					}
				}
			}
		}
		return list;
	}

	
	public String getReport(String id) throws CCException
	{
		Object o = invokeMBeanMethod(reportMBean, "getReport", id);
		new ArrayList();
		// Any reply that is not a String yields "".
		if(o instanceof String){
			return  o.toString();
		}
		return "";
	}
	
	
	// rule schedules

	public ArrayList getRuleSchedulesList() throws CCException 
	{
		ArrayList list = new ArrayList();
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");

		ArrayList ruleScheduleXMLList = 
			(ArrayList) invokeMBeanMethod(ruleService, "getRuleScheduleList");

		if (ruleScheduleXMLList == null)
			ruleScheduleXMLList = new ArrayList();

		for (int i = 0; i < ruleScheduleXMLList.size(); i++) {
			// The progress text is zero-based and counts items started. Three entries show 0/3,
			// 1/3 and 2/3, then the text is cleared. cc starts out null and is dereferenced here
			// and after the loop, so it must be set before any list method that reports progress
			// runs, even when the list is empty.
			cc.setLogonStatusMessage1(i + "/" + ruleScheduleXMLList.size());
			String xml = (String) ruleScheduleXMLList.get(i);
			CCObject object = CCOrderedList.createObject("ruleSchedule", xml);
			if (object != null) {
				if (object instanceof CCRuleSchedule)
				{
					CCRuleSchedule ruleSchedule = (CCRuleSchedule) object;
					ruleSchedule.validate();
					list.add(ruleSchedule);
				}
				else 
					logger.error("ControlCenterAgent: Invalid XML type during Rule Schedule processing. class'" + object.getClass() + "'");
			}
		}	
		cc.setLogonStatusMessage1("");
		return list;
	}	

	
	public String createRuleSchedule(CCRuleSchedule ruleSchedule) throws CCException
	{
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		String ruleSchedStr = ruleSchedule.getXMLString();

		if (logger.isDebug())
			logger.debug("Trying to create rule schedule:\n" + ruleSchedStr);

		invokeMBeanMethod(ruleService, "createRuleSchedule", ruleSchedStr);

		return "";
	}
	
	
	public void updateRuleSchedule(CCRuleSchedule ruleSchedule) throws CCException
	{
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule"); 
		String ruleSchedStr = ruleSchedule.getXMLString();

		if (logger.isDebug()) 
			logger.debug("Trying to save rule schedule:\n" + ruleSchedStr);

		invokeMBeanMethod(ruleService, "updateRuleSchedule", ruleSchedStr);
	}	
	
	
	public void deleteRuleSchedule(String ruleScheduleID) throws CCException
	{
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		if (logger.isDebug()) 
			logger.debug("Trying to delete rule schdedule:" + ruleScheduleID);

		invokeMBeanMethod(ruleService, "deleteRuleSchedule", ruleScheduleID);

	}
	
	public String getRuleScheduleDef(String id) throws CCException
	{
		assert (id != null);
				
		ObjectName ruleService = (ObjectName)  publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		Object o = invokeMBeanMethod(ruleService, "getRuleScheduleDef", id);
		if(o!=null){
			return  o.toString();
		}
		return "";
	}
	
	// scheduled report	
	
	public ArrayList getScheduledReportsList() throws CCException
	{
		ArrayList list = new ArrayList();

		ArrayList scheduleReportsXMLList =
			(ArrayList) invokeMBeanMethod(scheduledReportService, "getScheduledReports");

		if (scheduleReportsXMLList == null)
			scheduleReportsXMLList = new ArrayList();

		for (int i = 0; i < scheduleReportsXMLList.size(); i++) {
			cc.setLogonStatusMessage1(i + "/" + scheduleReportsXMLList.size());
			String xml = (String) scheduleReportsXMLList.get(i);
			CCObject object = CCOrderedList.createObject("scheduledReportGroup", xml);
			if (object != null) {
				if (object instanceof CCScheduledReport)
				{
					CCScheduledReport scheduledReport = (CCScheduledReport) object;
					scheduledReport.validate();
					list.add(scheduledReport);
				}
				else
					logger.error("ControlCenterAgent: Invalid XML type during Automated Report processing. class'" + object.getClass() + "'");
			}
		}
		cc.setLogonStatusMessage1("");
		return list;
	}
	

	public String createScheduledReport(CCScheduledReport scheduledReport) throws CCException
	{
		String scheduledReportStr = scheduledReport.getXMLString();

		if (logger.isDebug())
			logger.debug("Trying to create scheduled report:\n" + scheduledReportStr);

		invokeMBeanMethod(scheduledReportService, "createScheduledReport", new Object[] {scheduledReportStr} );
		
		// After the server change succeeds, the report-schedule list held by cc is refetched and
		// replaced so the client view matches the server. If the invoke throws, the refresh is
		// skipped. Note that this refreshes report schedules, not scheduled reports.
		CCOrderedList reportScheduleList = cc.getReportSchedulesList();	
		reportScheduleList.replaceList(getReportSchedulesList());
		
		return "";
	}

	public void updateScheduledReport(CCScheduledReport scheduledReport) throws CCException
	{

		String scheduledReportStr = scheduledReport.getXMLString();

		if (logger.isDebug())
			logger.debug("Trying to save scheduled report:\n" + scheduledReportStr);

		invokeMBeanMethod(scheduledReportService, "updateScheduledReport", new Object[] {scheduledReportStr} );
		
		CCOrderedList reportScheduleList = cc.getReportSchedulesList();	
		reportScheduleList.replaceList(getReportSchedulesList());
		
		
	}

	public void deleteScheduledReport(String scheduledReportID) throws CCException
	{
		if (logger.isDebug())
			logger.debug("Trying to delete schdeduled report:" + scheduledReportID);

		invokeMBeanMethod(scheduledReportService, "deleteScheduledReport", scheduledReportID);

		CCOrderedList reportScheduleList = cc.getReportSchedulesList();	
		reportScheduleList.replaceList(getReportSchedulesList());
		
	}	
	
	// report schedules

	public ArrayList getReportSchedulesList() throws CCException 
	{
		ArrayList list = new ArrayList();

		ArrayList reportScheduleXMLList = 
			(ArrayList) invokeMBeanMethod(scheduledReportService, "getReportSchedules");

		if (reportScheduleXMLList == null)
			reportScheduleXMLList = new ArrayList();

		for (int i = 0; i < reportScheduleXMLList.size(); i++) {
			cc.setLogonStatusMessage1(i + "/" + reportScheduleXMLList.size());
			String xml = (String) reportScheduleXMLList.get(i);
			CCObject object = CCOrderedList.createObject("reportSchedule", xml);
			if (object != null) {
				if (object instanceof CCReportSchedule)
				{
					CCReportSchedule reportSchedule = (CCReportSchedule) object;
					reportSchedule.validate();
					list.add(reportSchedule);
				}
				else
					logger.error("ControlCenterAgent: Invalid XML type during Report Schedule processing. class'" + object.getClass() + "'");
			}
		}
		cc.setLogonStatusMessage1("");
		return list;
	}
	

	public String createReportSchedule(CCReportSchedule reportSchedule) throws CCException
	{

		String reportScheduleStr = reportSchedule.getXMLString();

		if (logger.isDebug())
			logger.debug("Trying to create rule schedule:\n" + reportScheduleStr);

		invokeMBeanMethod(scheduledReportService, "createReportSchedule", new Object[] {reportScheduleStr});
		CCOrderedList reportScheduleList = cc.getReportSchedulesList();	
		reportScheduleList.replaceList(getReportSchedulesList());
		
		return "";
	}
	
	
	@Override
	public void updateReportSchedule(CCReportSchedule reportSchedule) throws CCException {
		String reportSchedStr = reportSchedule.getXMLString();
		
		if (logger.isDebug()) logger.debug("Trying to save report schedule:\n" + reportSchedStr);
		invokeMBeanMethod(scheduledReportService, "updateReportSchedule", new Object[]{reportSchedStr});
		// The cached list in the proxy is replaced by a fresh server query instead of being
		// patched locally, so it matches what the server holds after the change. The cost is a
		// second round trip.
		CCOrderedList reportScheduleList = cc.getReportSchedulesList();
		reportScheduleList.replaceList(getReportSchedulesList());
	}
	
	@Override
	public void deleteReportSchedule(String reportScheduleID) throws CCException {
		if (logger.isDebug()) logger.debug("Trying to delete report schdedule:" + reportScheduleID);
		invokeMBeanMethod(scheduledReportService, "deleteReportSchedule", reportScheduleID);
		CCOrderedList reportScheduleList = cc.getReportSchedulesList();
		reportScheduleList.replaceList(getReportSchedulesList());
	}
	
	@Override
	public void createEmailList(CCEmailList emailList) throws CCException {
		String emailListStr = emailList.getXMLString();
		if (logger.isDebug()) logger.debug("Trying to create email list:\n" + emailList.getId());
		invokeMBeanMethod(emailListService,"createEmailList", emailListStr);
		CCOrderedList list = cc.getEmailList();
		list.replaceList(getEmailList());
	}

	@Override
	public void updateEmailList(CCEmailList emailList) throws CCException {
		String emailListStr = emailList.getXMLString();
		if (logger.isDebug()) logger.debug("Trying to update email list:\n" + emailList.getId());
		invokeMBeanMethod(emailListService,"updateEmailList", emailListStr);
		CCOrderedList list = cc.getEmailList();
		list.replaceList(getEmailList());
	}

	@Override
	public void deleteEmailList(CCEmailList emailList) throws CCException {
		String id = emailList.getId();
		if (logger.isDebug()) logger.debug("Trying to delete email list:\n" + emailList.getId());
		invokeMBeanMethod(emailListService,"deleteEmailList", id);
		CCOrderedList list = cc.getEmailList();
		list.replaceList(getEmailList());
	}

	@Override
	public ArrayList getEmailList() throws CCException {
		ArrayList list = new ArrayList();
		Object o = invokeMBeanMethod(emailListService,"getEmailLists");
		// A null or non-ArrayList result gives an empty list, and elements that are not Strings
		// are skipped. The local cc below hides the proxy field.
		if (o instanceof ArrayList) {
			ArrayList l = (ArrayList) o;
			for (int i = 0; i < l.size(); i++) {
				Object elo = l.get(i);
				if (elo instanceof String) {
					String s = elo.toString();
					CCObject cc = CCOrderedList.createObject("emailList", s);
					list.add(cc);
				}
			}
		}
		return list;
	}

	@Override
	public ArrayList getDataVisibilityGroupsList() throws CCException {
		ArrayList list = new ArrayList();
	    // A null result is treated as no groups; a result of any other non-list type fails the
	    // cast. Each element must be an XML String.
	    ArrayList dvgXMLList = (ArrayList) invokeMBeanMethod(visibilityService, "getDataVisibilityGroups");
		if (dvgXMLList == null) dvgXMLList = new ArrayList();
		for (int i = 0; i < dvgXMLList.size(); i++)
		{
			// Progress reads "0/3", "1/3", "2/3" for three groups and is cleared after the loop.
			// An exception from validate leaves the loop early with the message still set.
			cc.setLogonStatusMessage1(i + "/" + dvgXMLList.size());
			String xml = (String) dvgXMLList.get(i);
			CCObject object = CCOrderedList.createObject("dataVisibilityGroup", xml);
	        if (object != null)
	        {
	            if (object instanceof CCDvg)
	            {
	                CCDvg dvg = (CCDvg) object;
	                // Only objects of type CCDvg are validated and returned; other object types
	                // are logged and dropped, and null is dropped silently.
	                dvg.validate();
	                list.add(dvg);
	            }
	            else
	                logger.error("ControlCenterAgent: Invalid XML type during Data Visibility Group processing. class'" + object.getClass() + "'");
	        }
		}
		cc.setLogonStatusMessage1("");
		return (list);
	}

	
/* Services related op. get/create or update Service   */	
	
	@Override
	public CCService getJDBCService() throws CCException {
		HashMap attribs;
		String jdbcStr = "";
		
		// A null configuration is parsed as an empty string instead of returning null, unlike the
		// staging getters below. A CCException from parsing is logged and null returned.
		Object o = invokeMBeanMethod(sccMBean,"getServiceConfiguration", "System:Name=JDBCService,Type=JDBC");
		if (o != null)
			jdbcStr = o.toString();

		CCService jdbc = null;
		try {
			attribs = XMLProcessor.process(jdbcStr);
			attribs = XMLProcessor.removePrefix("service", attribs);
			jdbc = new CCService(attribs);
		}
		catch (CCException ex) {
			logger.error(ex);
		}

		return jdbc;
	}
	
	@Override
	public CCService getJDBCStagingService() throws CCException {
		String jdbcStr = "";
		// Returns null when the MBean returns null; parse errors are logged and also give null.
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "System:Name=JDBCStagingService,Type=JDBC");
		if (o != null) {
			jdbcStr = o.toString();
			CCService jdbc = null;
			try {
				HashMap attribs = XMLProcessor.process(jdbcStr);
				attribs = XMLProcessor.removePrefix("service",attribs);
				jdbc = new CCService(attribs);
			} catch (CCException ex) {
				logger.error(ex);
			}
			return jdbc;
		}
		return null;
	}
	
	public CCService getJDBCStagingConfiguration() throws CCException {
		String jdbcStr = "";
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "System:Name=JDBCStagingService,Type=JDBC");
		if (o != null) {
			jdbcStr = o.toString();
			CCService jdbc = null;
			try {
				HashMap attribs = XMLProcessor.process(jdbcStr);
				attribs = XMLProcessor.removePrefix("service", attribs);
				jdbc = new CCService(attribs);
			} catch (CCException ex) {
				logger.error(ex);
			}
			return jdbc;
		}
		return null;
	}
	
	@Override
	public CCService getJDBCStagingConfigFile() throws CCException {
		String jdbcStr = "";
		Object o = invokeMBeanMethod(jdbcMBean, "getJdbcStagingConfiguration");
		if (o != null) {
			jdbcStr = o.toString();
			CCService jdbc = null;
			try {
				HashMap attribs = XMLProcessor.process(jdbcStr);
				attribs = XMLProcessor.removePrefix("service", attribs);
				jdbc = new CCService(attribs);
			} catch (CCException ex) {
				logger.error(ex);
			}
			return jdbc;
		}
		return null;
	}
	
	@Override
	public CCService getSchedulerService() throws CCException {
		String schedStr = "";
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "System:Name=SchedulerService,Type=Scheduler");
		if (o != null) {
			schedStr = o.toString();
		}
		CCService sched = null;
		try {
			HashMap attribs = XMLProcessor.process(schedStr);
			attribs = XMLProcessor.removePrefix("service",attribs);
			sched = new CCService(attribs);
		} catch (CCException ex) {
			logger.error(ex);
		}

		return sched;
	}
	
	
	@Override
	public boolean testDBConnection(String jdbc) throws CCException {
		ObjectName jdbcMBean = null;
		try {
			// This local hides the jdbcMBean used by getJDBCStagingConfigFile, so the test always
			// targets the JDBCService MBean.
			jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
		} catch (MalformedObjectNameException ex) {
			logger.error(ex);
			return false;
		}
		Object b = invokeMBeanMethod(jdbcMBean, "testConnection", new Object[] {jdbc});
		if (b != null) {
			String bStr = b.toString();
			// The result counts as true only when its string form equals "true", ignoring case;
			// anything else, and a null result, gives false.
			return new Boolean(bStr).booleanValue();
		}
		return false;
	}
	
	@Override
	public ArrayList getSNMPService() throws CCException {
		String snmp = "";
		ArrayList list = new ArrayList();
		ArrayList returnList = new ArrayList();
		
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "JMX:Name=SNMPAdaptorWrapper,Type=SNMPAdaptor");
		
		if (o != null) {
			snmp = o.toString();
		}
		try {
			Document snmpDoc = XMLUtil.getDocument(snmp);
            org.w3c.dom.Node root = snmpDoc.getDocumentElement();
            int whattoshow = -1;
            NodeFilter nodefilter = null;
            boolean expandreferences = false;
            
            DocumentTraversal traversal = (DocumentTraversal)snmpDoc;
            TreeWalker walker = 
            traversal.createTreeWalker(root,
                    whattoshow,
                    nodefilter,
                    expandreferences);
            
            org.w3c.dom.Node thisNode = null;
            
            // The walker is built with whatToShow -1 (every bit set, same as NodeFilter.SHOW_ALL)
            // and no filter, so it visits text and whitespace nodes as well as elements. Each
            // "trapEntry" element is read as up to three following elements. The first two slots
            // accept host, community or trapPort in any order; the third slot accepts only
            // trapPort. For example,
            // <trapEntry><host>h</host><community>c</community><trapPort>162</trapPort></trapEntry>
            // yields host=h, community=c, trapPort=162.
            for (thisNode = walker.nextNode(); thisNode != null; thisNode = walker.nextNode()) {
            	if (thisNode.getNodeName().equalsIgnoreCase("trapEntry")) {
            		
            		HashMap trapAttribs = new HashMap();
            		// Each value is taken from the node right after the element, which is its text
            		// child. The while loops skip whitespace text between elements. If the walker
            		// runs out before an element is found, nextNode is null and the exception is
            		// absorbed by the catch below.
            		org.w3c.dom.Node nextNode = walker.nextNode();
            		while (nextNode.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE)
            			nextNode = walker.nextNode();
            		if (nextNode.getNodeName().equalsIgnoreCase("host")) {
            			nextNode = walker.nextNode();
            			trapAttribs.put("host", nextNode.getNodeValue());
            		}
                	else if (nextNode.getNodeName().equalsIgnoreCase("community")) {
            			nextNode = walker.nextNode();
            			trapAttribs.put("community", nextNode.getNodeValue());
                	}
                	else if (nextNode.getNodeName().equalsIgnoreCase("trapPort")) {
                		nextNode = walker.nextNode();
                		trapAttribs.put("trapPort", nextNode.getNodeValue());
                	}
                	while (nextNode.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE)
            			nextNode = walker.nextNode();
                	if (nextNode.getNodeName().equalsIgnoreCase("community")) {
            			nextNode = walker.nextNode();
            			trapAttribs.put("community", nextNode.getNodeValue());
                	}
            		else if (nextNode.getNodeName().equalsIgnoreCase("trapPort")) {
                    	nextNode = walker.nextNode();
                    	trapAttribs.put("trapPort", nextNode.getNodeValue());
                	}
            		else if (nextNode.getNodeName().equalsIgnoreCase("host")) {
            			nextNode = walker.nextNode();
            			trapAttribs.put("host", nextNode.getNodeValue());
            		}
                	while (nextNode.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE)
            			nextNode = walker.nextNode();
                	if (nextNode.getNodeName().equalsIgnoreCase("trapPort")) {
                    	nextNode = walker.nextNode();
                    	trapAttribs.put("trapPort", nextNode.getNodeValue());
                	}
                	
                	CCTrap trap = new CCTrap(trapAttribs);
            		list.add(trap);
            		
            	}
            }
			// The result always has either two entries or none. Index 0 holds the raw SNMP
			// configuration XML and index 1 holds the list of CCTrap. Any exception while parsing
			// leaves it empty, so callers need to check the size before indexing.
			returnList.add(snmp);
			returnList.add(list);
		}
		catch (Exception e) {
		}
		return returnList;
	}
	
	@Override
	public CCService getEmailService() throws CCException {
		HashMap attribs;
		String emailStr = "";
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "System:Name=EMailService,Type=Action");
		
		emailStr = o.toString();
		CCService email = null;
		try {
			attribs = XMLProcessor.process(emailStr);
			attribs = XMLProcessor.removePrefix("service", attribs);
			email = new CCService(attribs);
		}
		catch (CCException ex) {
			logger.error(ex);
		}
		return email;
	}
	
	@Override
	public CCService getSeasService() throws CCException {
		HashMap attribs;
		String seasStr = "";
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "System:Name=SeasService,Type=SEAS");
		
		seasStr = o.toString();
		
		CCService seas = null;
		try {
			attribs = XMLProcessor.process(seasStr);
			attribs = XMLProcessor.removePrefix("service", attribs);
			seas = new CCService(attribs);
		}
		catch (CCException ex) {
			logger.error(ex);
		}
		return seas;
	}
	
	@Override
	public CCService getRuleServiceConf() throws CCException {
		HashMap attribs;
		String ruleConfStr = "";
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "System:Name=RuleService,Type=Rule");
		
		ruleConfStr = o.toString();
		
		CCService ruleConf = null;
		try {
			attribs = XMLProcessor.process(ruleConfStr);
			attribs = XMLProcessor.removePrefix("service", attribs);
			ruleConf = new CCService(attribs);
		}
		catch (CCException ex) {
			logger.error(ex);
		}
		return ruleConf;
	}
	
	@Override
	public CCService getHttpConf() throws CCException {
		HashMap attribs;
		String httpConfStr = "";
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "JMX:Name=HTTP Connector Wrapper,Type=HTTPConnector");
		
		httpConfStr  = o.toString();
		
		CCService httpConf = null;
		try {
			attribs = XMLProcessor.process(httpConfStr);
			attribs = XMLProcessor.removePrefix("service", attribs);
			httpConf = new CCService(attribs);
		}
		catch (CCException ex) {
			logger.error(ex);
		}
		return httpConf;
	}

	@Override
	public CCService getHttpsConf() throws CCException {
		HashMap attribs;
		String httpConfStr = "";
		CCService httpConf = null;
		Object o1 = invokeMBeanMethod(sccMBean, "isHttpsConfigured");
		// The secure connector configuration is fetched only when isHttpsConfigured returns
		// Boolean true; in every other case the method returns null.
		if (o1 instanceof Boolean && ((Boolean)o1).booleanValue() == true) {
			Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "JMX:Name=HTTP Secure Connector Wrapper,Type=HTTPSecureConnector");
			httpConfStr  = o.toString();
			try {
				attribs = XMLProcessor.process(httpConfStr);
				attribs = XMLProcessor.removePrefix("service", attribs);
				httpConf = new CCService(attribs);
			}
			catch (CCException ex) {
				logger.error(ex);
			}
		}
		return httpConf;
	}

	
	@Override
	public final void updateService(String serviceName, String conf) throws CCException {
		Object o = null;
		if (logger.isDebug())
			logger.debug("Trying to update service: " + conf);		
		o = invokeMBeanMethod(sccMBean, "updateService", serviceName, conf);
		if (o != null && logger.isDebug()) logger.debug("Setting saved " + o.toString());
	}
	
	@Override
	public void shutDownAgent() throws CCException{
		invokeMBeanMethod(sccMBean, "shutdownAgent");
	}

	@Override
	public  void invalidateSessionAndShutDownAgent(String userId, String sessionId) throws CCException {
		invokeMBeanMethod(sccMBean, "invalidateSessionAndShutdownAgent", userId, sessionId);
	}
	
	
	/**
	 * Method accepts properties of user profile and writes them to a properties file
	 * For every User, a file will be created. If the file is not available, os will
	 * create the file and write the properties to the file. At every subsequent save,
	 * the information will be overwritten.
	 * 
	 * @param userProfile		  Properties of user profile with all parameters
	 * @throws CCException			Wrapper of an Exception Object
	 */
	@Override
	public void storeUserProfile(Properties userProfile) throws CCException {
		// The file is named after the OS user, e.g. "u1.profile", not after the server login.
		String profileName = userName + ".profile";
		File upFile = null;
		boolean userDirFile = true;

		try {
			// Lookup order: an existing profile in user.home wins. Otherwise the profile is
			// written in the working directory, falling back to user.home when that file cannot be
			// created or is not writable. userDirFile is true only while the working-directory
			// file is in use, so the fallback on open failure happens at most once.
			if(isUserHomeFileExists(profileName)){
				upFile = getUserHomeFile(profileName, upFile);
				userDirFile = false;
			}else{
				
				upFile = new File(profileName);
				logger.info("Profile file Name :"+
						upFile.getCanonicalPath());
				
				if(! upFile.exists()){
					try{
						upFile.createNewFile();
					}catch(Throwable e){
						logger.warn("Unable to create file :"+
								upFile.getCanonicalPath());
						userDirFile = false;
						upFile = getUserHomeFile(profileName, upFile);
					}
				}else if(!upFile.canWrite()){ // file exists but is not writable
					userDirFile= false;
					upFile = getUserHomeFile(profileName, upFile);
				}
			}
				
			if (userProfile!=null){				
				// get an OS File
				FileOutputStream fos =null;
				try{
					fos = new FileOutputStream(upFile);
				}catch(Throwable t){
					logger.warn(t);
					if(userDirFile){
						upFile = getUserHomeFile(profileName, upFile);
						logger.info("New Profile file name is "+
								upFile.getCanonicalPath());
						fos = new FileOutputStream(upFile);
					}
				}
				
				// wrap the output stream with a buffered output stream. 
				if(fos != null){
					BufferedOutputStream bos = new BufferedOutputStream(fos);
					try {
					// Only host, port, username and https are persisted, whatever else userProfile
					// holds. Properties rejects null values, so each of these four keys has to be
					// present. Otherwise the NullPointerException goes to the outer catch and the
					// roaming save below is skipped.
					Properties local = new Properties();
					local.put("host", userProfile.get("host"));
					local.put("port", userProfile.get("port"));
					local.put("username", userProfile.get("username"));
					local.put("https",  userProfile.get("https"));
					
					// write the file
					local.store(bos,"New Properties");
					} finally {
						// close the streams. 
						bos.close();
					}
				}else{
					logger.warn("Profile file "+upFile.getCanonicalPath()+" cannot be created...");
				}
				
			}
			String userId = userName;
			// The roaming copy goes through the two-argument overload under the server user id
			// when a user is logged in, and under the OS user name otherwise.
			if (saveRoamingProfile){
				if(cc.getUser()!= null)
					userId = cc.getUser().getId();
				
				storeUserProfile(userId,userProfile);
			}
			
		}catch(Throwable ex){
			// Every Throwable is caught here, so this method never throws to its caller despite
			// its signature.
			ex.printStackTrace();
			logger.error(ex);
		}
		
	}
	
	
	private boolean isUserHomeFileExists(String profileName){
		boolean userHomeFileExists = false;
		// Same path as getUserHomeFile builds; the two have to stay in step or the existing-file
		// check looks in a different place.
		String fileWithFullPath = 
			System.getProperty("user.home") + FileUtil.FILE_SEPARATOR + profileName;
		File upFile = new File(fileWithFullPath);
		userHomeFileExists = upFile.exists();	
		
		return userHomeFileExists;
	}

	/*
	 * PRE: upFile should be NULL otherwise the refrence would be lost
	 */
	private File getUserHomeFile(String profileName, File upFile)
			throws IOException {
		
		// Path is user.home plus the platform separator plus the profile name, e.g. "/home/u1" +
		// "/" + "u1.profile". The incoming upFile is always replaced. An IOException from
		// createNewFile propagates to the caller.
		String fileWithFullPath = 
			System.getProperty("user.home") + FileUtil.FILE_SEPARATOR + profileName;
		logger.warn("New file name :"+fileWithFullPath);
		upFile = new File(fileWithFullPath);
		if(!upFile.exists()) 
			upFile.createNewFile();
		
		return upFile;
	}
	
	@Override
	public String getUserPreferredTimeZoneId(String userName) throws CCException {
		// Unlike the other calls, this one checks sccMBean first and reports a null MBean as a
		// CCException.
		if (sccMBean != null) {
			return (String) invokeMBeanMethod(sccMBean, "getUserPreferredTimeZoneId", userName);
		} else {
			throw new CCException("sccMBean is null");
		}
	}
	
	/** to handle methods that accept 2 params -- integer and a string.
	 * Since it makes things tricky on the agent side, we make use of wrapper 
	 * class so that we can determine the type. */
	public Object invokeMBeanMethod(ObjectName bean, String name, int intArg,
			String stringArg) throws CCException {
		Object[] params = new Object[2];
		// Position in the array is the position in the MBean operation's signature. Only int, long
		// and boolean values are wrapped in markers; strings are passed as they are.
		params[0] = new IntParamMarker(intArg);
		params[1] = stringArg;
		return invokeMBeanMethod(bean, name, params);
	}
	
	/** to handle methods that accept 2 params -- a string and an integer.
	 * Since it makes things tricky on the agent side, we make use of wrapper 
	 * class so that we can determine the type.*/
	public Object invokeMBeanMethod(ObjectName bean, String name, String stringArg, 
			int intArg) throws CCException {
		Object[] params = new Object[2];
		params[0] = stringArg;
		params[1] = new IntParamMarker(intArg);
		return invokeMBeanMethod(bean, name, params);
	}
	
	public Object invokeMBeanMethod(ObjectName bean, String name, String firstStringArg, 
			int intArg, String secondStringArg) throws CCException {
		Object[] params = new Object[3];
		params[0] = firstStringArg;
		params[1] = new IntParamMarker(intArg);
		params[2] = secondStringArg;
		return invokeMBeanMethod(bean, name, params);
	}
	
	public Object invokeMBeanMethod(ObjectName bean, String name, 
			String stringArg, int intArg, boolean boolArg) throws CCException {
		Object[] params = new Object[3];
		params[0] = stringArg;
		params[1] = new IntParamMarker(intArg);
		params[2] = new BooleanParamMarker(boolArg);
		return invokeMBeanMethod(bean, name, params);
	}
	
	/** to handle methods that accept a single integer param. */
	public Object invokeMBeanMethod(ObjectName bean, String name, int intArg) 
			throws CCException {
		Object[] params = new Object[1];
		params[0] = new IntParamMarker(intArg);
		return invokeMBeanMethod(bean, name, params);
	}
	
	public Object invokeMBeanMethod(ObjectName bean, String name, int firstIntArg, int secondIntArg) 
			throws CCException {
		Object[] params = new Object[2];
		params[0] = new IntParamMarker(firstIntArg);
		params[1] = new IntParamMarker(secondIntArg);
		return invokeMBeanMethod(bean, name, params);
	}
	
	public Object invokeMBeanMethod(ObjectName bean, String name, int firstIntArg, int secondIntArg, int thirdIntArg) 
			throws CCException {
		Object[] params = new Object[3];
		params[0] = new IntParamMarker(firstIntArg);
		params[1] = new IntParamMarker(secondIntArg);
		params[2] = new IntParamMarker(thirdIntArg);
		return invokeMBeanMethod(bean, name, params);
	}
	
	/** to handle methods that accept a single long param. */
	public Object invokeMBeanMethod(ObjectName bean, String name, long longArg) 
			throws CCException {
		Object[] params = new Object[1];
		params[0] = new LongParamMarker(longArg);
		return invokeMBeanMethod(bean, name, params);
	}
	
	public Object invokeMBeanMethod(ObjectName bean, String name, long longArg, String stringArg)
			throws CCException {
		Object[] params = new Object[2];
		params[0] = new LongParamMarker(longArg);
		params[1] = stringArg;
		return invokeMBeanMethod(bean, name, params);
	}
	
	public Object invokeMBeanMethod(ObjectName bean, String name, long longArg, 
			String firstStringArg, String secondStringArg)
			throws CCException {
		Object[] params = new Object[3];
		params[0] = new LongParamMarker(longArg);
		params[1] = firstStringArg;
		params[2] = secondStringArg;
		return invokeMBeanMethod(bean, name, params);
	}
	
	public Object invokeMBeanMethod(ObjectName bean, String name, long longArg, 
			String firstStringArg, String secondStringArg, String thirdStringArg)
			throws CCException {
		Object[] params = new Object[4];
		params[0] = new LongParamMarker(longArg);
		params[1] = firstStringArg;
		params[2] = secondStringArg;
		params[3] = thirdStringArg;
		return invokeMBeanMethod(bean, name, params);
	}
	
	/** to handle methods that take no params. */
	public Object invokeMBeanMethod(ObjectName bean, String name) 
			throws CCException {
		// The cast routes null to the array overload, meaning an operation with no parameters.
		// Through the Object overload below, null would instead become one null argument.
		return invokeMBeanMethod(bean,name,(Object[])null);
	}
	
	/**
	 * Whatever the static type of objArg, it becomes exactly one parameter; an array passed here
	 * is not spread into several parameters.
	 */
	public Object invokeMBeanMethod(ObjectName bean, String name, Object objArg) throws CCException {
		Object[] params = new Object[1];
		params[0] = objArg;
		return invokeMBeanMethod(bean,name,params);
	}
	
	public Object invokeMBeanMethod( 
							final ObjectName bean, 
							final String name, 
							Object param1,
							Object param2 ) throws CCException {
		final Object[] params = new Object[2];
		params[0] = param1;
		params[1] = param2;
		return invokeMBeanMethod( bean, name, params );
	}
	
	public Object invokeMBeanMethod( 
			final ObjectName bean, 
			final String name, 
			Object param1,
			boolean param2 ) throws CCException {
		final Object[] params = new Object[2];
		params[0] = param1;
		params[1] = new BooleanParamMarker( param2 );
		return invokeMBeanMethod( bean, name, params );
	}
	
	public Object invokeMBeanMethod( 
			final ObjectName bean, 
			final String name, 
			Object param1,
			Object param2,
			boolean param3 ) throws CCException {
		final Object[] params = new Object[3];
		params[0] = param1;
		params[1] = param2;
		params[2] = new BooleanParamMarker( param3 );
		return invokeMBeanMethod( bean, name, params );
	}
	
	public Object invokeMBeanMethod( 
			final ObjectName bean, 
			final String name,
			Object param1,
			Object param2,
			int param3 ) throws CCException {
		final Object[] params = new Object[3];
		params[0] = param1;
		params[1] = param2;
		params[2] = new IntParamMarker( param3 );
		return invokeMBeanMethod( bean, name, params );
	}
	
	public Object invokeMBeanMethod( 
			final ObjectName bean, 
			final String name,
			Object param1,
			Object param2,
			Object param3,
			int param4 ) throws CCException {
		final Object[] params = new Object[4];
		params[0] = param1;
		params[1] = param2;
		params[2] = param3;
		params[3] = new IntParamMarker( param4 );
		return invokeMBeanMethod( bean, name, params );
	}
	
	
	/**
	 * True for node service requests whose "Type" key is not one of
	 * NodeTypesCatalog.LEGACY_NODE_TYPES.
	 */
	private static boolean isOsaServerServiceRequest(ObjectName name) {
		boolean result = false;

		if (!CCMBeanServer.isNodeServiceRequest(name)) {
			result = false;
		} else {
			String nodeType = name.getKeyProperty("Type");
			result = !NodeTypesCatalog.LEGACY_NODE_TYPES.contains(nodeType);
		}
		return result;
	}

	/**
	 * True for node service requests whose "Type" is one of the legacy types. Only these go
	 * through the node service cache.
	 */
	private static boolean isLegacyNodeServiceRequest(ObjectName name) {
		boolean result = false;

		if (!CCMBeanServer.isNodeServiceRequest(name)) {
			result = false;
		} else {
			result = !isOsaServerServiceRequest(name);
		}
		return result;
	}

	/**
	 * Is the agent service a File Agent Service ?
	 * 
	 */
	public static boolean isFileAgentServiceRequest(ObjectName name) {
		// A canonical name lists keys in lexical order, so "Name" comes before "Type" however the
		// ObjectName was built. A key that sorts before "Name" would make this prefix fail to
		// match.
		return name.getCanonicalName().startsWith("System:Name=FileAgentService,Type=FileAgent");
	}
	
	/**
	 * Is the agent service a Node Config Service ?
	 * 
	 */
	public static boolean isNodeConfigServiceRequest(ObjectName name) {
		return name.getCanonicalName().startsWith("System:Name=NodeConfigService,Type=NodeConfig");
	}
	
	/**
	 * Is the agent service a Rule Service ?
	 * 
	 */
	public static boolean isRuleServiceRequest(ObjectName name) {
		return name.getCanonicalName().startsWith("System:Name=RuleService,Type=Rule");
	}

	private static String MONITORED_SERVERS_PROPERTY = "MONITORED_SERVERS";
	private static int MONITORED_SERVERS_DEFAULT = 3500;
	private static int MONITORED_SERVERS =
		Util.getIntPropertyValue(MONITORED_SERVERS_PROPERTY, MONITORED_SERVERS_DEFAULT);
	
	private static int CACHED_VALUE_EXPIRY_TIME_DEFAULT;
	private static String CACHED_VALUE_EXPIRY_TIME_PROPERTY;
	private static int CACHED_VALUE_EXPIRY_TIME;

	private static int FA_CACHED_VALUE_EXPIRY_TIME_DEFAULT;
	private static String FA_CACHED_VALUE_EXPIRY_TIME_PROPERTY;
	private static int FA_CACHED_VALUE_EXPIRY_TIME;
	
	
	/**
	 * This Agent caches certain service values rather then simply forwarding on the method invocation. 
	 * These sets hold the method names whose results can be cached.
	 * 
	 */
	private static Set<String> nodeServiceCacheableValues;
	private static Set<String> fileAgentServiceCacheableValues;
	private static Set<String> nodeServiceMethodNames;
	private static Set<String> batchableStatusMethods;
	
	/**
	 *   Caches keyed by node name, operation name or server ID. */
	private Map<String,NodeServiceCache> nodeServiceCache 			= new BoundedHashMap<String,NodeServiceCache>(3);
	/**
	 * Field initializers read static fields when each instance is created, so
	 * fileAgentServiceCacheableValues and MONITORED_SERVERS must be set before the first
	 * constructor call.
	 */
	private Map<String,CachedValue> fileAgentServiceCache 			= new BoundedHashMap<String,CachedValue>(fileAgentServiceCacheableValues.size());
	
	private Map<String,CachedValue> nodeConfigServiceCache 			= new BoundedHashMap<String,CachedValue>(MONITORED_SERVERS);
	private Map<String,CachedValue> ruleServiceCache 				= new BoundedHashMap<String,CachedValue>(MONITORED_SERVERS);
	
	/**
	 * A null result is cached as this marker, so a cache hit on null can be told apart from a
	 * missing entry. Every read path checks for it.
	 */
	private static final String NULL_VALUE = "'~[NULLNULLNULL]'"; // String value representation of null;
	
	
	private Object invokeNodeConfigServiceMethod(
			OperationMetric 	metric,
			final ObjectName 	name, 
			final String 		operationName, 
			final Object[] 		params, 
			final String[] 		signature,
			final String 		user,
			final long 			parentId ) throws CCException {
		
		Object value;

		if ("getManagementObjectTypes".equals(operationName)) {
			if (metric != null) {
				metric.setOperationCacheEnabled(true);
			}
			// The cache is keyed by server ID (params[0]). On a miss, one call fetches every
			// server and refreshes all of their entries. If the requested server is absent from
			// the batch, null is returned and nothing is cached for it.
			CachedValue cachedValue = nodeConfigServiceCache.get(params[0]);

			if (cachedValue == null || cachedValue.isOutDated() ) {
				// Fetch the values of all servers in one call and cache each of them
				@SuppressWarnings("unchecked")
				Map<String,Boolean> data = (Map<String, Boolean>) invokeMBeanMethodOriginal(
							  name, 
							  "getManagementObjectTypesAllServers",
							  null);
				// not found, or outdated, so get it
				value = null;
				
 				if ( data != null ){
					for ( String serverID:  data.keySet() ){
						Object o = data.get( serverID );
						// Uses the default CACHED_VALUE_EXPIRY_TIME.
						nodeConfigServiceCache.put(serverID, new CachedValue(o == null? NULL_VALUE : o));
						if ( serverID.equals( params[0]) )
							value = o;
					}
 				}
			}
			else {
				if( metric != null )
					metric.setResultFetchedFromCache(true);
				value = cachedValue.getValue();
				if( NULL_VALUE.equals(value) )
					value = null;
			}
		} else {
			value = invokeMBeanMethodOriginal(name, operationName, params);
		}
		return value;
	}

	private Object invokeRuleServiceMethod(
			OperationMetric 	metric,
			final ObjectName 	name, 
			final String 		operationName, 
			final Object[] 		params, 
			final String[] 		signature,
			final String 		user,
			final long 			parentId ) throws CCException {
		Object value;

		if ("hasActiveAlerts".equals(operationName)) {
			if (metric != null) {
				metric.setOperationCacheEnabled(true);
			}
			// Same scheme as getManagementObjectTypes: keyed by params[0], refilled for all
			// servers by a single hasActiveAlertsAllServers call.
			CachedValue cachedValue = ruleServiceCache.get(params[0]);
			if ( cachedValue == null ){
				// not found at all
				if ( logger.isDebug() )	debug("ruleServiceCache had no cached value for " + operationName);
			}
			else if ( cachedValue.isOutDated() ){
				// is outdated
				if ( logger.isDebug() )	 debug("ruleServiceCache had OUTDATED cached value for " + operationName);
			}
			
			if (cachedValue == null || cachedValue.isOutDated() ) {
				// Fetch the values of all servers in one call and cache each of them
				long startt = System.currentTimeMillis();

				@SuppressWarnings("unchecked")
				final Map<String,Boolean> data = (Map<String, Boolean>) invokeMBeanMethodOriginal(
			  name, "hasActiveAlertsAllServers",    // Batch method for all servers
			  null);

				if (logger.isDebug()) {
					final String sb = "time to perform " + "hasActiveAlertsAllServers" + " was "+
							(System.currentTimeMillis()-startt)+" ms";
					debug(sb);
				}
				
				value = null;
				
				if ( data != null ){
					for ( String serverID: data.keySet() ){
						Object o = data.get( serverID );
						ruleServiceCache.put(serverID, new CachedValue(o == null? NULL_VALUE : o));
						if (serverID.equals(params[0]))
							value = o;
					}
				}
				if (logger.isDebug()) {
					final String sb = "ruleServiceCache" + " cacheSize = "+ ruleServiceCache.size();
					debug(sb);
				}
			}
			else {
				if( metric != null )
					metric.setResultFetchedFromCache(true);
				value = cachedValue.getValue();
				if (logger.isDebug()) {
					final String sb = "ruleServiceCache HAD cached value for " + operationName +" cacheSize = "+ ruleServiceCache.size();
					debug(sb);
				}
				if( NULL_VALUE.equals(value) )
					value = null;
			}
		} else {
			value = invokeMBeanMethodOriginal(name, operationName, params);
		}
		return value;
	}
	
	private Object invokeFileAgentServiceMethod(
			OperationMetric 	metric,
			final ObjectName 	name, 
			final String 		operationName, 
			final Object[] 		params, 
			final String[] 		signature,
			final String 		user,
			final long 			parentId ) throws CCException {
		Object value;

		if (fileAgentServiceCacheableValues.contains(operationName)) {
			if ( metric != null )
				metric.setOperationCacheEnabled(true);
			
			// Keyed by operation name only, so calls that differ only in params share one entry
			// until it expires.
			CachedValue cachedValue = fileAgentServiceCache.get(operationName);
			if ( cachedValue == null ){
				// not found at all
				if ( logger.isDebug() )	debug("fileAgentServiceCache had no cached value for " + operationName);
			}
			else if ( cachedValue.isOutDated() ){
				// is outdated
				if ( logger.isDebug() )	 debug("fileAgentServiceCache had OUTDATED cached value for " + operationName);
			}
				
			if (cachedValue == null || cachedValue.isOutDated() ) {
				// not found, or outdated, so get it
				value = invokeMBeanMethodOriginal(name, operationName, params);
				// File agent entries use FA_CACHED_VALUE_EXPIRY_TIME instead of the default
				// expiry.
				fileAgentServiceCache.put(operationName, new CachedValue(value==null? NULL_VALUE : value, 
																		 FA_CACHED_VALUE_EXPIRY_TIME));
				if (logger.isDebug()) {
					final String sb = "fileAgentServiceCache" + " cacheSize = "+ fileAgentServiceCache.size();
					debug(sb);
				}
			}
			else {
				if( metric != null )
					metric.setResultFetchedFromCache(true);
				
				if (logger.isDebug()) {
					final String sb = "fileAgentServiceCache HAD cached value for " + operationName +" cacheSize = "+ fileAgentServiceCache.size();
					debug(sb);
				}
				
				value = cachedValue.getValue();
				if( NULL_VALUE.equals(value) )
					value = null;
			}	
		}
		else {
			value = invokeMBeanMethodOriginal(name, operationName, params);
		}
		return value;
	}
	
	
	private Object invokeNodeServiceMethod(
			OperationMetric 	metric,
			final ObjectName 	name, 
			final String 		operationName, 
			final Object[] 		params, 
			final String[] 		signature,
			final String 		user,
			final long 			parentId ) throws CCException {
		Object value;

		if ( nodeServiceCacheableValues.contains(operationName) ) {
			if (metric != null) {
				metric.setOperationCacheEnabled(true);
			}
			// There is one NodeServiceCache per node name, the ObjectName's "Name" key.
			String nodeName = name.getKeyProperty("Name");
			NodeServiceCache nsp;
			
			// Retrieve NodeService Proxy from cache or create...
			synchronized(nodeServiceCache) {
				nsp = nodeServiceCache.get(nodeName);

				if (nsp == null) {
					nsp = new NodeServiceCache( name );
					nodeServiceCache.put(nodeName, nsp);
				}
			}
			
			value = nsp.getValue(operationName);
			// Null here means the value is absent or expired. A cached null comes back as
			// NULL_VALUE.
			if (value == null) {
				// value was not cached.
				if ("getNodeStatus".equals(operationName)) {
					 
					// GET ALL SERVERS STATUS
					@SuppressWarnings("unchecked")
					Map<String,NodeStatus> nodeStatusAllServers = 
							(Map<String,NodeStatus>) invokeMBeanMethodWithClassNames(
								sccMBean, "getNodeStatusAllServers", new Object[] {}, 
								new String[] {});
					
					// One call to sccMBean returns the status of every server. Each status is
					// stored under its server ID, so later getNodeStatus calls for other nodes are
					// hits until they expire. New entries are created with this request's
					// ObjectName.
					synchronized(nodeServiceCache) {
					for ( String serverID: nodeStatusAllServers.keySet() ){
				
						nsp = nodeServiceCache.get(serverID);

						if (nsp == null) {
							nsp = new NodeServiceCache( name );
							nodeServiceCache.put(serverID, nsp);
						}
						
						nsp.saveValue(operationName, nodeStatusAllServers.get(serverID));
					}
					}
					

					value = nodeStatusAllServers.get( nodeName );

				
				} else {
					// One getStatusBatch call fills every batchable method for this node, not just
					// operationName.
					if (batchableStatusMethods.contains(operationName)) {
						/*
						 * Not cached, but it is a batchable service operation. Let's 
						 * invoke the getStatusBatch and then puts the individual 
						 * status in the cache.
						 */
						@SuppressWarnings("unchecked")
						Map<String,Object> statusBatch = (Map<String,Object>) 
							invokeMBeanMethodWithClassNames(name, "getStatusBatch", new Object[] { batchableStatusMethods }, new String[] { Set.class.getName() });
						for (String methodName:statusBatch.keySet()) {
							nsp.saveValue(
								methodName,
								statusBatch.get(methodName)==null? NULL_VALUE : statusBatch.get(methodName)
							);
						}
					} else {
						// Use the original value, and cache it.
						value = invokeMBeanMethodOriginal(name, operationName, params);
						nsp.saveValue(operationName, (value == null? NULL_VALUE : value));
					}
					// The value is reread from the cache so that both branches above return
					// whatever was stored, with the null marker turned back into null.
					value = nsp.getValue(operationName);
					if( NULL_VALUE.equals(value) )
						value = null;
				}
			} else {
				if ( metric!=null )
					metric.setResultFetchedFromCache(true);
				if( NULL_VALUE.equals(value) ) 
					value = null;
			}
		} else {
			// Value was not cacheable so just invoke the original method.
			value = invokeMBeanMethodOriginal(name, operationName, params);
		}
		return value;
	}
	
	
	/**
	 * Cache Value Object
	 * - a Cached Object and a time since created
	 * - provides a way to know if the value is "outdated" 
	 *
	 */
	class CachedValue {
		private Object 	value;
		private long 	currentTimeMillis;
		private long    outDatedDuration;
		
		CachedValue(Object value) { 
			this( value, CACHED_VALUE_EXPIRY_TIME);
		}
		
		CachedValue(Object value, int outDated ) { 
			this.value          = value; 
			this.currentTimeMillis = System.currentTimeMillis(); 
			this.outDatedDuration  = outDated;
		}
	
		public Object  getValue() {return value; }
		public long getCurrentTimeMillis() { return currentTimeMillis; }
		/**
		 * Values are in milliseconds and the test is strictly greater. With a 5000 ms duration and
		 * creation at t=1000, the value is fresh through t=6000 and outdated from t=6001.
		 */
		public boolean isOutDated() { 
			return System.currentTimeMillis() - currentTimeMillis > outDatedDuration;
		}
		
	}
	

	
	/**
	 * Represents a cache of Server Service values
	 *
	 */
	class NodeServiceCache {
		ObjectName objectName;
		NodeServiceCache( ObjectName objectName ){
			this.objectName = objectName;			
		}	
	
		Map<String,CachedValue> cachedValueMap = new HashMap<String,CachedValue>();
		
		/**
		 * Returns null both for a missing entry and for an expired one. Expired entries stay in
		 * the map until they are overwritten.
		 */
		synchronized Object getValue( String name ){
			CachedValue cachedValue = cachedValueMap.get(name );
			if ( cachedValue != null && !cachedValue.isOutDated() )
				return  cachedValue.value;
			return null;
		}

		synchronized void saveValue( String name, Object value ){
			// Always uses the default CACHED_VALUE_EXPIRY_TIME, whatever the operation.
			CachedValue cachedValue = new CachedValue( value );
			cachedValueMap.put(name, cachedValue);
		}
	}

	
	
	/**
	 * Invoke the method on the MXBean
	 */
	@Override
	public Object invokeMBeanMethod (final ObjectName bean, final String name, final Object[] params) 
	throws CCException {
		Object value = null;
		
		if ( logger.isDebug() )
			debug( "CCA.invokeMBeanMethod for bean = "+ bean + "  name = "+name + "  params = "+ params );	
		
		long startt = System.currentTimeMillis();
		
		try {
	
			
			// Order matters. Legacy node services are checked first, and file agent requests are
			// cached only when isAdminCenter is false. Any other bean is forwarded unchanged.
			if (isLegacyNodeServiceRequest(bean)) {
				// Dispatched calls pass a null metric, so the metric flags inside the handlers are
				// not set on this path.
				value = invokeNodeServiceMethod(null, bean, name, params, 
					   	null, null, 0);
			} else if (!isAdminCenter && isFileAgentServiceRequest(bean)) {		
				value = invokeFileAgentServiceMethod(null, bean, name,  params, 
					   	null, null, 0);
			} else if ( isNodeConfigServiceRequest(bean) ){
				value = invokeNodeConfigServiceMethod(null, bean, name, params, 
					   	null, null, 0);
			} else if ( isRuleServiceRequest(bean) ) {
				value = invokeRuleServiceMethod(null, bean, name, params, 
				   	null, null, 0);
			} else {
				value = invokeMBeanMethodOriginal(bean, name, params);
			}
		}
		finally {
			// Runs in finally, so the elapsed time is logged even when the call throws.
			if ( logger.isDebug() )
				debug("CCA.invokeMBeanMethod took "+ 
					  (System.currentTimeMillis() - startt) + " ms for bean = "+ bean + 
					  "  name = "+name +
					  "  params = "+ params );
		}	
		

		return value;
	}

	/**
		 * getClassName reports java.util.TimeZone even when the wrapped value is null or a TimeZone
		 * subclass.
		 */
	/**
	     * Carries a TimeZone together with its class name, so the argument's type can be supplied when
	     * no separate signature array is passed, as in getFGReportData.
	     */
	public class TimeZoneParamMarker {
		TimeZone value;

		public TimeZoneParamMarker(TimeZone value) {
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
		 * getClassName always reports java.util.List, whatever the runtime class of the value. An
		 * ArrayList, or a null list, reports the same type name.
		 */
	public class ListParamMarker {
		List value;

		public ListParamMarker(List value) {
			this.value = value;
		}

		public List getList() {
			return value;
		}

		public String getClassName() {
			return List.class.getName();
		}
	}

	public Object invokeMBeanMethodOriginal(ObjectName bean, String name,
			Object[] params) throws CCException {
		assert bean != null;
		assert name != null && !name.equals("");
		assert connectorClient != null;

		Object object = null;
		if (bean.toString().toLowerCase().contains("fileagent")) {
			int i = 2;
		}

		if (params == null) {
			params = new Object[0];
		}

		try {
			Object[] objects = new Object[params.length];
			String[] types = new String[params.length];

			// Translate parameter types from source format to JMX format
			for (int i = 0; i < params.length; i++) {
				// A null element throws NullPointerException here. It is caught below and rethrown
				// as CCException.
				String className = params[i].getClass().getName();

				if (params[i] instanceof com.obbenor.scc.common.SCCNotification) {
				objects[i] = params[i];
				types[i] = com.obbenor.scc.common.SCCNotification.class
						.getName();
				} else if (params[i] instanceof IntParamMarker) {
					objects[i] = ((IntParamMarker) params[i]).getInteger();
					types[i] = Integer.TYPE.getName();
				} else if (params[i] instanceof LongParamMarker) {
					objects[i] = ((LongParamMarker) params[i]).getLong();
					types[i] = Long.TYPE.getName();
				} else if (params[i] instanceof BooleanParamMarker) {
					objects[i] = ((BooleanParamMarker) params[i]).getBoolean();
					types[i] = Boolean.TYPE.getName();
				} else if (params[i] instanceof TimeZoneParamMarker) {
					objects[i] = ((TimeZoneParamMarker) params[i]).getTimeZone();
					types[i] = ((TimeZoneParamMarker) params[i]).getClassName();
				} else if (params[i] instanceof ListParamMarker) {
					objects[i] = ((ListParamMarker) params[i]).getList();
					types[i] = ((ListParamMarker) params[i]).getClassName();
				} else {
					objects[i] = params[i];
					types[i] = className;
				}
			}

			StringBuffer callInfo = new StringBuffer();
			callInfo.append(name);
			callInfo.append("(");
			for (int i = 0; i < objects.length; i++) {
				if (objects[i] == null) {
					callInfo.append("null");
				} else {
					String parmString = XMLProcessor
							.hidePassword(objects[i].toString());
					callInfo.append(parmString);
				}

				if (i + 1 < objects.length) {
					callInfo.append(",");
				}
			}
			callInfo.append(")");

			if (logger.isDebug()) {
				logger.debug("ControlCenterAgent: Invoking '" + bean.toString()
						+ "' MBean method. " + callInfo.toString());
			}

			// For OSA server service requests, the arguments are replaced by the bean's "Name" key
			// property and the call is sent to osaServerService under the same method name. The
			// debug line above still shows the original call.
			if(isOsaServerServiceRequest(bean))
			{
				objects = new Object[1];
				types = new String[1];

				objects[0] = bean.getKeyProperty("Name");
				types[0] = String.class.getName();
				bean = osaServerService;
			}			
				
			object = connectorClient.invoke(bean, name, objects, types); 

			
			// Any successful reply clears the shown connectivity message.
			status.setAttribute("_ccMessage", "");  // if we get a valid request response, clear the connectivity control message
			
			return object;
		} catch (Exception ex) {
			String msg = ex.getMessage();

			if (ex instanceof InstanceNotFoundException) {
				msg = new ClientMessage("msg.serviceNotFound", ex
						.getMessage()).getMessage();
			}
			// Later checks overwrite msg. For an SCCException target, a non-empty root-cause
			// message replaces the target's message, so target "A" with root "B" gives "B". An
			// empty root message gives "A" followed by a newline.
			if (ex instanceof MBeanException) {

				MBeanException mbex = (MBeanException) ex;
				if (mbex.getTargetException() instanceof SCCException) {
					msg = ((SCCException) mbex.getTargetException())
							.getMessage();
					Throwable t = ExceptionIterator.getRootCause(ex);
					String msg1 = t.getMessage();
					if (msg == null) {
						msg = "";
					}
					if (msg1 == null) {
						msg1 = "";
					}
					if (!msg1.equals("")) // if there is a root cause message, show
											// that
						msg = msg1;
					if (!msg.equals(msg1))
						msg = msg + "\n" + msg1;
				} else if (mbex.getTargetException() instanceof Exception) {
					msg = mbex.getTargetException().getMessage();
					Throwable t = com.obbenor.component.common.util.ExceptionIterator
							.getRootCause(ex);
					String msg1 = t.getMessage();
					if (msg == null) {
						msg = "";
					}
					if (msg1 == null) {
						msg1 = "";
					}
					if (!msg.equals(msg1))
						msg = msg + "\n" + msg1;
				}
			}

			if (ex instanceof RuntimeMBeanException) {
				RuntimeMBeanException rmbex = (RuntimeMBeanException) ex;
				msg = rmbex.getTargetException().getMessage();
				Throwable t = ExceptionIterator.getRootCause(ex);
				String msg1 = t.getMessage();
				if (msg == null) {
					msg = "";
				}
				if (msg1 == null) {
					msg1 = "";
				}
				if (!msg.equals(msg1))
					msg = msg + "\n" + msg1;
			}

			if (ex instanceof RuntimeOperationsException) {
				RuntimeOperationsException roex = (RuntimeOperationsException) ex;
				msg = roex.getTargetException().getMessage();
			}
			// A CommunicationException whose message mentions "SOAP" is not treated as a lost
			// connection.
			if (ex instanceof CommunicationException
					&& (ex.getMessage() == null || ex.getMessage().indexOf("SOAP") == -1)) {
			
				logger.info("connection lost1:"+ex.getMessage());
				msg = rf.getMessageString("msg.communicationerror");
				status.setAttribute("_ccMessage", rf.getMessageString("connection.error"));
				// Listeners get event 98 for a lost connection.
				broadcast(new CCEvent(null, CCEvent.COMMUNICATION_ERROR));
			}

			if (ex instanceof UnauthorizedSecurityException)
				; // ignored
			if (ex instanceof ConnectException) {
				logger.info("connection lost2:"+ex.getMessage());
				msg = rf.getMessageString("msg.communicationerror");
				status.setAttribute("_ccMessage", rf.getMessageString("connection.error"));
				broadcast(new CCEvent(null, CCEvent.COMMUNICATION_ERROR));
			}

			// The error is logged only when neither the exception message nor the built message
			// contains CSEC001E or CCNS052E.
			String exMsg = ex.getMessage();
			// skip logging if the message already includes the CSEC001E
			// or CCNS052E text
			if (((exMsg == null) || ((!exMsg.contains("CSEC001E")) && (!exMsg
					.contains("CCNS052E")))))
				if (((msg == null) || ((!msg.contains("CSEC001E")) && (!msg
						.contains("CCNS052E"))))) {
				logger.error(ex);
			}

			// Messages over 200 characters are rebuilt in 200-character slices, and the first
			// space after each slice becomes a newline. For example, 450 characters gives slices
			// at 0 and 200, with 50 left over. Any text from "<?xml version" onward is then cut
			// off, but only for messages this long.
			if (msg != null && msg.length() > 200) {
				String x = "";
				while (msg.length() > 200) {
					x = x + msg.substring(0, 200);
					msg = msg.substring(200);

					msg = msg.replaceFirst(" ", "\n");
				}
				msg = x + msg;
				int index = msg.indexOf("<?xml version");
				if (index > 0)
					msg = msg.substring(0, index);
			}

			// For CCException the full message comes from the exception. For an SCCException
			// target it is the target's own message, not the root cause.
			String fullMsg = msg;
			if (ex instanceof CCException) {
				fullMsg = ((CCException) ex).getFullMsg();
			}
			if (ex instanceof MBeanException) {
				if (((MBeanException) ex).getTargetException() instanceof SCCException) {
					fullMsg = ((SCCException) ((MBeanException) ex)
							.getTargetException()).getMessage();
				}
			}

			throw CCException.create(msg, fullMsg);
		} catch (Throwable th) {
			String msg = th.getMessage();
			if (msg == null || msg.equals(""))
				msg = "Remote server error.";
			
			throw CCException.create(msg);
		}

	}

	/**
	 * Here the caller supplies the JMX type names, which must match the unwrapped arguments one
	 * for one. A null argument throws NullPointerException at getClass, outside any catch.
	 */
	public Object invokeMBeanMethodWithClassNames(ObjectName bean, String name,
			Object[] params, String[] types) throws CCException {
		assert bean != null;
		assert name != null && !name.equals("");
		assert connectorClient != null;

		Object object = null;

		if (params == null) {
			params = new Object[0];
		}

		Object[] objects = new Object[params.length]; 

		// Translate parameter types from source format to JMX format
		for (int i = 0; i < params.length; i++) {
			Object parm = params[i];
			if (parm == null) {
				int i1 = 1;
			}

			if (params[i] instanceof com.obbenor.scc.common.SCCNotification) {
				objects[i] = params[i];
			} else if (params[i] instanceof IntParamMarker) {
				objects[i] = ((IntParamMarker) params[i]).getInteger();

			} else if (params[i] instanceof LongParamMarker) {
				objects[i] = ((LongParamMarker) params[i]).getLong();

			} else if (params[i] instanceof BooleanParamMarker) {
				objects[i] = ((BooleanParamMarker) params[i]).getBoolean();

			} else if (params[i] instanceof TimeZoneParamMarker) {
				objects[i] = ((TimeZoneParamMarker) params[i]).getTimeZone();

			} else if (params[i] instanceof ListParamMarker) {
				objects[i] = ((ListParamMarker) params[i]).getList();
			} else {
				objects[i] = params[i];

			}

		}

		if (logger.isDebug()) {
			StringBuffer callInfo = new StringBuffer();
			callInfo.append(name);
			callInfo.append("(");
			for (int i = 0; i < objects.length; i++) {
				if (objects[i] == null) {
					callInfo.append("null");
				} else {
					String parmString = XMLProcessor
							.hidePassword(objects[i].toString());
					callInfo.append(parmString);
				}

				if (i + 1 < objects.length) {
					callInfo.append(",");
				}
			}
			callInfo.append(")");

			if (logger.isDebug()) {
				logger.debug("ControlCenterAgent: Invoking '" + bean.toString()
						+ "' MBean method. " + callInfo.toString());
			}
		}
		// The call runs on a separate thread, and its result or exception is read after join.
		object = invokeMBeanMethodWithRetries(connectorClient, bean, name,
				objects, types);

		return object;
	}

	public Object invokeMBeanMethodWithRetries(
			GenericHttpConnectorClient connectorClient, ObjectName bean,
			String name, Object[] objects, String[] types) throws CCException {
		ControlCenterAgentRemoteOpWithRetryTask t = new ControlCenterAgentRemoteOpWithRetryTask(
				connectorClient, bean, name, objects, types);
		Thread r = new Thread(t);
		r.start();
		try {
			r.join();
		} catch (Exception e) {

		}
		Object o = t.getResult();
		Exception e = t.getEx();
		if (e != null) {
			String fullMsg = null;
			if (e instanceof CCException)
				fullMsg = ((CCException) e).getFullMsg();
			// fullMsg stays null unless the task failed with a CCException.
			throw CCException.create(e.getMessage(), fullMsg);
		}

		return o;
	}

	@Override
	public void setTrace(boolean bTrace) {
		// bTrace is static, so the setting is shared by all instances, and only an actual change
		// is logged.
		if (ControlCenterAgent.bTrace != bTrace) {
			ControlCenterAgent.bTrace = bTrace;
			logger.debug("ControlCenterProxy: "
					+ ((ControlCenterAgent.bTrace) ? "Tracing turned on."
							: "Tracing turned off."));
		}
	}

	private int hourOfDay = 0;
	private int maxDepthThisHour = 0;
	
	@Override
	public void handleNotification(Notification notif, Object handback) {
		if (eventLogger.isDebug())
			eventLogger.debug("CCA handleNotification Raw Notif ==>" + notif);

		if (!shouldItQueued(notif)) {
			if (logger.isDebug())
				debug("CCA: handleNotification() not queuing " + notif);
			return;
		}
		
		// Let's report the queue depth (and how many events the GUI is currently "behind") this hour
		Calendar cal = Calendar.getInstance();
		int currentHour = cal.get(Calendar.HOUR_OF_DAY);
		// hourOfDay starts at 0, so the first event logs the hourly summary unless it arrives
		// during hour 0.
		if (currentHour != hourOfDay) {
			// This is the first message of a new hour, report max depth over past hour
			hourOfDay = currentHour;
			logger.info("CCA General event queue depth: "+ generalQueue.size() + "  Max depth this hour: " + maxDepthThisHour);
			maxDepthThisHour = 0;   // Set it back to 0, so we can start looking for the max depth just during this hour
		}
		
		int size = generalQueue.size();
		if (logger.isDebug())
			debug(">>> CCA handleNotification (" + size + "): " + notif);
		if (size > maxDepthThisHour)
			maxDepthThisHour = size;
		
		// A new high is logged only when the depth beats the last mark by more than 100. Starting
		// from 0, it logs at 101, then at 202 or more.
		if (size > (eventHW + 100)) {
			eventHW = size;
			logger.info("GUI unprocessed event queue depth reached a new high of "
					+ eventHW + " on " + new Date());
		}

		// At capacity, the session is logged off and every queued event is dropped before
		// listeners get event 101. Otherwise put blocks only if another thread filled the queue
		// after the size check.
		if (size >= maxEvents) {
			preLogoff();
			generalQueue.clear();
			logoff();
			broadcast(new CCEvent(null, CCEvent.GUI_RESOURCE_ERROR));
		} else {
			try {
				generalQueue.put(notif);
			} catch (InterruptedException e) {
			}
		}
	}
	
	/**
	 * Only SCCNotifications are queued. Alerts always pass, and other events pass unless they are
	 * process, SLC or scheduler related. Other notification types, such as connector heartbeats,
	 * never reach the queue.
	 */
	private boolean shouldItQueued(Notification notification) {
		boolean weCare = false;
		if(notification instanceof SCCNotification) {
			SCCNotification notif = (SCCNotification)notification;
			weCare = isAlertRelated(notif)||
					 (!isProcessRelatedEvent(notif) && !isSlcRelatedEvent(notif) && !isSchedulerRelated(notif));
		}
		return weCare;
	}
	
	
	private static boolean isSchedulerRelated(SCCNotification notif){	
		String msgId = notif.getMessageId();
		boolean schedulerRelated = (msgId != null) && msgId.startsWith("CSCH");		
		return schedulerRelated;		
	}
	
	private static boolean isAlertRelated(SCCNotification sccNotif) {
		if("CRUL050E".equals(sccNotif.getMessageId()))
			return true;
		
		if(sccNotif.isAlert())
			return true;
		
		// getDvgValues must not return null; an empty list means no per-DVG alert check.
		List<String> dvgValues = sccNotif.getDvgValues();
		for(String dvgName : dvgValues)
			if(sccNotif.isAlert(dvgName))
				return true;
	
		return false;
    }
	
	public static boolean isProcessRelatedEvent(SCCNotification notif) {		
		int eventType = notif.getEventType();
		if(eventType == 3 || 
		   eventType == 4 || 
		   eventType == 1 ||
		   eventType == 2 || 
		   eventType == 9 || 
		   eventType == 13 || 
		   eventType == 14 || 
		   eventType == 17 || 
		   eventType == 16) { 
			return true;
		}
		
		String nodeType = notif.getNodeType();
		// Event type 12 from a node type other than "0" counts as process related, unless its
		// message ID starts with "CCFG".
		if (!"0".equals(nodeType) && eventType == 12){
			String msgId = notif.getMessageId();
			boolean configRelated = (msgId != null) && msgId.startsWith("CCFG");		
			return !configRelated;		
		}			
		
		return false;		
	}
	
	public static boolean isSlcRelatedEvent(SCCNotification notif) {		
		int eventType = notif.getEventType();
 		if(eventType == 6
 			|| eventType == 66) {
 			return true;
 		}		
		return false;
	}
	
	/**
	 * This loop never returns and ignores interrupts, so it needs a thread of its own. The
	 * 2-second poll just re-checks an empty queue.
	 */
	public void guiExecute() {
		 while(true) {
					try {
						Notification notif = generalQueue.poll(2, TimeUnit.SECONDS);
						if(notif != null) {
							guiExecute(notif, null);
						}
					} catch(InterruptedException e) {
						;
					}
		 }
  }
		
		@Override
		public void guiExecute(Notification notif, Object handback) {
		long startt = System.currentTimeMillis();
		if (logger.isDebug())
			debug(">>> CCA.guiExecute notif: " + notif);
		

	
		try {

			// Event handling holds the proxy's lock, so it never overlaps other work that takes
			// the same lock. cc must be set before events arrive.
			synchronized (cc.getLock()) {

				long startTime = System.currentTimeMillis();
				if (logger.isDebug()) {
					logger
							.debug("---------------------------------------------- Start Time: "
									+ startTime + " ----");
					logger.debug("Received event, id "
							+ notif.getSequenceNumber() + " source "
							+ notif.getSource());
				}
				System.out.flush();
				if (notif instanceof SCCNotification) {

					try {
						Map eventAttribs = ((SCCNotification) notif)
								.getAttributes();
						SCCNotification sccNotif = (SCCNotification) notif;
						// DVG merge: for "dvg" the first character of the combined values is
						// dropped. For other keys the single attribute (null taken as "") is
						// prefixed, so "x" and "yz" give "xyz".
						if (sccNotif.getDvgValues().size() > 0) {

							for (String key : SCCNotification.DVG_ELEMENTS) {
								if (key.equals("dvg")) {// strip the first char
														// if dvg
									eventAttribs.put(key, sccNotif
											.getAttributes(key).substring(1));

								} else {

									eventAttribs
											.put(
													key,
													(sccNotif
															.getAttribute(key) == null ? ""
															: sccNotif
																	.getAttribute(key))
															+ sccNotif
																	.getAttributes(key));

								}
							}

						}

						if (eventLogger.isDebug())
							eventLogger
									.debug("CCA guiExecute Notif After attrib adjustment==>"
											+ sccNotif.toString());

						assert eventAttribs != null : "handleNotification: No Event HashMap found";

						// Remove unauthorized events.
						String eventType = (String) eventAttribs
								.get("eventType");

						// The event is recorded before the restricted-user filter and before the
						// tag conversion, so record sees every event with its original value
						// types.
						ControlCenterProxy.record(eventAttribs);

						CCUser user = cc.getUser();
						// Restricted users get type "12" events listed in restrictedUserMsgLookUp
						// only with the matching view right: "users" for CUSR and "roles" for
						// CROL. All other listed IDs are dropped. A dropped event skips
						// notifyAgent and the timing sample.
						if (user != null && user.isRestricted()
								&& eventType != null && eventType.equals("12")) {

							String msgId = (String) eventAttribs
									.get("messageId");
							if (restrictedUserMsgLookUp
									.containsKey(msgId)) {
								if (msgId.startsWith("CUSR")) {
									if (!user.canView("users"))
										return;
								} else if (msgId.startsWith("CROL")) {
									if (!user.canView("roles"))
										return;
								} else
									return;
							}

						}

						// convert the event_log integer tags to string type
						// when passed to GUI
						for (int i = 0; i < CONVERT_TAGNAMES.length; i++) {
							String key = CONVERT_TAGNAMES[i];
							if (eventAttribs.containsKey(key)) {
								Object value = eventAttribs.get(key);
								eventAttribs.put(key, (value != null) ? value
										.toString() : null);
							}
						}

						cc.notifyAgent("event", eventAttribs);

					} catch (Exception ex) {
						ex.printStackTrace();
						logger.error("ControlCenterAgent: Error Processing Event.", ex);
					}

					long endTime = System.currentTimeMillis();
					if (logger.isDebug()) {
						traceMessage("End Time: " + endTime + " ("
								+ (endTime - startTime) + " ms)");
					}
					// Each processed event adds its duration. At 10000 samples the total is logged
					// and the list is cleared.
					temp.add(new Long(endTime - startTime));
					int s = temp.size();
					if(s == 10000){
						long n=0;
						for (int i=0; i < s; i++){
							Long l = (Long) temp.get(i);
							n += l.longValue();
						}
						logger.info("Current event processing time for last 10000 events= " + n);
						temp.clear();
					}
				} else {
					logger.info("Notification is of type "+notif.getClass().getName());
					logger.info("Event xml is "+ notif.getMessage());
					logger.info("Notification type " + notif.getMessage());
					// A terminated heartbeat connection is reported to listeners as event 99.
					if (notif.getType().equals("jdmk.connector.heartbeat.connection.terminated")) {
						logger.info("connection lost3:"+notif);
						broadcast(new CCEvent(null, CCEvent.CONNECTION_LOST));
					}
				}
			}
		} finally {
			if (logger.isDebug())
				debug("<<< CCA.guiExecute exited in synchronized block "  + " duration = " + (System.currentTimeMillis() - startt) + " ms " + " : " 
						+ notif);
		}
	}

	@Override
	public void addListener(CCListener listener) {
		assert listener != null;

		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	@Override
	public void removeListener(CCListener listener) {
		assert listener != null;

		synchronized (listeners) {
			listeners.remove(listener);
			// The list is never left empty: removing the last listener puts the main application back.
			if (listeners.size() == 0)
				listeners.add(ControlCenterMain.getMainApp());
		}
	}

	protected void broadcast(CCEvent event) {
		assert event != null;

		// Broadcasting iterates over a snapshot, so a listener that adds or removes listeners
		// during eventNotify does not disturb the loop.
		CCListener[] curListeners;
		synchronized (listeners) {
			curListeners = (CCListener[]) listeners.toArray(EMPTY_LISTENER_ARRAY);
		}
		for (int i = 0; i < curListeners.length; i++) {
					curListeners[i].eventNotify(event);
		}
	}

	protected void traceMessage(String message) {
		if (logger.isDebug() && (message != null)) {
			logger.debug("ControlCenterAgent: " + message);
		}
	}

	/**
	 * Any failure to read the server time zone falls back to "UTC".
	 */
	@Override
	public String getTimeZone(){
		try {
			return (String) invokeMBeanMethod(sccMBean, "getTimeZoneId");
		} catch (CCException ex) {
			return "UTC";
		}
	}

    
	/**
	 * On any failure this returns the input query string unchanged instead of CSV, so callers must
	 * be able to tell the two apart. The int, TimeZone and List arguments travel wrapped in param
	 * markers.
	 */
	@Override
	public String query2csv(String query, int limit, TimeZone preferredTZ) {
		ObjectName jdbcMBean;
		try {
			jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
		} catch (MalformedObjectNameException ex) {
			logger.error(ex);
			return query;
		}
		try {
			Object b = invokeMBeanMethod(jdbcMBean, "query2csv", new Object[] {query, new IntParamMarker(limit), new TimeZoneParamMarker(preferredTZ)});
			return b.toString();
		} catch(Exception ex) {
			logger.error("ControlCenterAgent: Error getting CSV.",ex);
			return query;
		}
	}

	@Override
	public String query2csv(String query, int limit, TimeZone preferredTZ, List sortFields, List orderFields) {
		ObjectName jdbcMBean;
		try {
			jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
		} catch (MalformedObjectNameException ex) {
			logger.error(ex);
			return query;
		}
		try {
			Object b = invokeMBeanMethod(jdbcMBean, "query2csv", new Object[] {query, new IntParamMarker(limit), new TimeZoneParamMarker(preferredTZ), new ListParamMarker(sortFields), new ListParamMarker(orderFields)});
			return b.toString();
		} catch(Exception ex) {
			logger.error("ControlCenterAgent: Error getting CSV.",ex);
			return query;
		}
	}
	
	@Override
	public String query2csvForAlerts(String query, int limit, TimeZone preferredTZ, List sortFields, List orderFields) {
		ObjectName jdbcMBean;
		try {
			jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
		} catch (MalformedObjectNameException ex) {
			logger.error(ex);
			return query;
		}
		try {
			Object b = invokeMBeanMethod(jdbcMBean, "query2csvForAlerts", new Object[] {query, new IntParamMarker(limit), new TimeZoneParamMarker(preferredTZ), new ListParamMarker(sortFields), new ListParamMarker(orderFields)});
			return b.toString();
		} catch(Exception ex) {
			logger.error("ControlCenterAgent: Error getting CSV.",ex);
			return query;
		}
	}

	
	@Override
	public String query2csv(String query,ArrayList list, int limit,TimeZone preferredTZ, List compareFields,List orderFields) {
		ObjectName jdbcMBean;
		try {
			jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
		} catch (MalformedObjectNameException ex) {
			logger.error(ex);
			return query;
		}
		try {
			Object b = invokeMBeanMethod(jdbcMBean, "query2csv", new Object[] {query,list, new IntParamMarker(limit), new TimeZoneParamMarker(preferredTZ), new ListParamMarker(compareFields), new ListParamMarker(orderFields)});
			return b.toString();
		} catch(Exception ex) {
			logger.error("ControlCenterAgent: Error getting CSV.",ex);
			return query;
		}
	}

    @Override
    public String query2csvgetConnectionsSummaryReport(List ids) throws CCException {
        // The ids list goes to the server as a single argument, and the result is cast straight to
        // String.
        return (String) invokeMBeanMethod(discMBean, "getConnectionsSummaryReport", ids);
    }

    @Override
    public String query2csvgetInactiveNetmapEntriesReport(List ids, Date activeSince) throws CCException {
        return (String) invokeMBeanMethod(discMBean, "getInactiveNetmapEntriesReport", new Object[]{ids, activeSince});
    }

    @Override
    public String query2csvgetMissingNetmapEntriesReport(List ids) throws CCException {
        return (String) invokeMBeanMethod(discMBean, "getMissingNetmapEntriesReport", ids);
    }

    @Override
    public String query2csvgetNetworkTopologyReport(List ids) throws CCException {
        return (String) invokeMBeanMethod(discMBean, "getNetworkTopologyDetailedReport", ids);
    }

    /**
     * get the system properties and return a Properties object; an empty one if the call fails
     */

    @Override
    public Properties getSystemProperties() {
        try {
            // Any CCException from the server yields an empty Properties instead of an exception,
            // so callers cannot tell a failure from an empty result.
            return (Properties) invokeMBeanMethod(sccMBean, "getSystemProperties");
        } catch (CCException ex) {
            return new Properties();
        }
    }
    
    @Override
    public Object startHighWatermarkReport(List servers, Date start, Date end, int limit, long maxProcDuration, String reportName ) throws CCException {
        try {
            // A null reportName is sent as "". Every failure, whatever its cause, is rethrown as a
            // CCException with a fixed message.
            Object b = invokeMBeanMethod(reportMBean, "doHighWaterMarkReport", new Object[] {servers, start,end, new IntParamMarker(limit), new LongParamMarker(maxProcDuration),reportName==null?"":reportName});
            return b;
        } catch(Exception ex) {
            ex.printStackTrace();
            logger.error("ControlCenterAgent: Error starting HighWatermark Report.",ex);
            throw CCException.create("Error starting HighWatermark Report") ;
        }
    }

	@Override
	public Object getHighWaterMarkReportResults() throws CCException {
		try {
			Object b = invokeMBeanMethod(reportMBean, "getHighWaterMarkReportResults");
			return b;
		} catch(Exception ex) {
			ex.printStackTrace();
			logger.error("ControlCenterAgent: Error getting HighWatermark Report results.",ex);
			throw CCException.create("Error getting HighWatermark Report results") ;
		}
	}

    @Override
    public Object isHighWaterMarkReportInProgress() throws CCException {
        try {
            Object b = invokeMBeanMethod(reportMBean, "isHighWaterMarkReportInProgress");
            return b;
        } catch(Exception ex) {
            logger.error("ControlCenterAgent: Error getting HighWatermark Report isHighWaterMarkReportInProgress.",ex);
            throw CCException.create("Error getting HighWatermark Report isHighWaterMarkReportInProgress") ;
        }
    }

    @Override
    public Object getHighWaterMarkReportStart() throws CCException {
        try {
            Object b = invokeMBeanMethod(reportMBean, "getHighWaterMarkReportStart");
            return b;
        } catch(Exception ex) {
            logger.error("ControlCenterAgent: Error getting HighWatermark Report getHighWaterMarkReportStart.",ex);
            throw CCException.create("Error getting HighWatermark Report getHighWaterMarkReportStart") ;
        }
    }

    @Override
    public int getReportRecordLimit() throws CCException {
        // The limit is fetched once and cached. Zero means "not fetched yet", so a server answer
        // of 0 or null leaves the cache at 0 and every later call asks the server again. An answer
        // of 5000 is cached, and later calls make no JMX call.
        if (reportRecordLimit != 0) return reportRecordLimit;
        try {
            Integer rLimit = (Integer) invokeMBeanMethod(reportMBean, "getReportRecordLimit");
            if (rLimit != null)
                reportRecordLimit = rLimit.intValue();
            return reportRecordLimit;
        } catch(Exception ex) {
            logger.error("ControlCenterAgent: Error getting report record limit.",ex);
            throw CCException.create("Error getting report record limit") ;
        }
    }

    @Override
    public int getReportRecordReadLimit() throws CCException {
        // This uses the same zero-sentinel caching as getReportRecordLimit. A read limit of 0 or
        // null is never cached, so each call goes back to the server.
        if (reportRecordReadLimit != 0) return reportRecordReadLimit;
        try {
            Integer rLimit = (Integer) invokeMBeanMethod(reportMBean, "getReportRecordReadLimit");
            if (rLimit != null)
                reportRecordReadLimit = rLimit.intValue();
            return reportRecordReadLimit;
        } catch(Exception ex) {
            logger.error("ControlCenterAgent: Error getting report record read limit.",ex);
            throw CCException.create("Error getting report record read limit") ;
        }
    }

	@Override
	public Object getHighWaterMarkReportEnd() throws CCException {
		try {
			Object b = invokeMBeanMethod(reportMBean, "getHighWaterMarkReportEnd");
			return b;
		} catch(Exception ex) {
			logger.error("ControlCenterAgent: Error getting HighWatermark Report getHighWaterMarkReportEnd.",ex);
			throw CCException.create("Error getting HighWatermark Report getHighWaterMarkReportEnd") ;
		}
	}

    @Override
    public Object getHighWaterMarkReportInitiationTime() throws CCException {
        try {
            Object b = invokeMBeanMethod(reportMBean, "getHighWaterMarkReportInitiationTime");
            return b;
        } catch(Exception ex) {
            logger.error("ControlCenterAgent: Error getting HighWatermark Report getHighWaterMarkReportInitiationTime.",ex);
            throw CCException.create("Error getting HighWatermark Report getHighWaterMarkReportInitiationTime") ;
        }
    }

	@Override
	public void stopHighWaterMarkReport() throws CCException {
		try {
			invokeMBeanMethod(reportMBean, "stopHighWaterMarkReport");
			return;
		} catch(Exception ex) {
			logger.error("ControlCenterAgent: Error getting HighWatermark Report stopHighWaterMarkReport.",ex);
			throw CCException.create("Error getting HighWatermark Report stopHighWaterMarkReport") ;
		}
	}

    @Override
    public void clearHighWaterMarkReportResults() throws CCException {
        try {
            invokeMBeanMethod(reportMBean, "clearHighWaterMarkReportResults");
            return;
        } catch(Exception ex) {
            logger.error("ControlCenterAgent: Error getting HighWatermark Report clearHighWaterMarkReportResults.",ex);
            throw CCException.create("Error getting HighWatermark Report clearHighWaterMarkReportResults") ;
        }
    }
    
    @Override
    public Object getHighWaterMarkReportCompletionTime() throws CCException {
        try {
            Object b = invokeMBeanMethod(reportMBean, "getHighWaterMarkReportCompletionTime");
            return b;
        } catch(Exception ex) {
            logger.error("ControlCenterAgent: Error getting HighWatermark Report getHighWaterMarkReportCompletionTime.",ex);
            throw CCException.create("Error getting HighWatermark Report getHighWaterMarkReportCompletionTime") ;
        }
    }        

    @Override
    public Object getHighWaterMarkReportMaxProcDuration() throws CCException {
        try {
            Object b = invokeMBeanMethod(reportMBean, "getHighWaterMarkReportMaxProcDuration");
            return b;
        } catch(Exception ex) {
            logger.error("ControlCenterAgent: Error getting HighWatermark Report getHighWaterMarkReportMaxProcDuration.",ex);
            throw CCException.create("Error getting HighWatermark Report getHighWaterMarkReportMaxProcDuration") ;
        }
    }

    @Override
    public Object getHighWaterMarkReportException() throws CCException {
        try {
            Object b = invokeMBeanMethod(reportMBean, "getHighWaterMarkReportException");
            return b;
        } catch(Exception ex) {
            logger.error("ControlCenterAgent: Error getting HighWatermark Report getHighWaterMarkReportException.",ex);
            throw CCException.create("Error getting HighWatermark Report getHighWaterMarkReportException") ;
        }
    }

    
    /**
     * Unlike the query2csv methods, the license, SLC summary and user reports return null on any
     * failure.
     */
    @Override
    public String getLicenseReport() {
		ObjectName aclMBean;
		try {
			aclMBean = new ObjectName("Agent:Name=CCEngineService,Type=0");
		} catch (MalformedObjectNameException ex) {
			logger.error(ex);
			return null;
		}
		try {
			Object b = invokeMBeanMethod(aclMBean, "getLicenseReport");
			return b.toString();
		} catch(Exception ex) {
			logger.error("ControlCenterAgent: Error getting CSV for License Report.",ex);
			return null;
		}
	}
	@Override
	public String getSlcSummaryReport(String userId) {
		ObjectName aclMBean;
		try {
			aclMBean = new ObjectName("Agent:Name=CCEngineService,Type=0");
		} catch (MalformedObjectNameException ex) {
			logger.error(ex);
			return null;
		}
		try {
			Object b = invokeMBeanMethod(aclMBean, "getSlcSummaryReport", userId);
			return b.toString();
		} catch(Exception ex) {
			logger.error("ControlCenterAgent: Error getting CSV for SLC Datavision Summary Report.",ex);
			return null;
		}
	}
    
    
    @Override
    public String getUserReport(String tz) {
		ObjectName aclMBean;
		try {
			aclMBean = new ObjectName("System:Name=AccessControlService,Type=Security");
		} catch (MalformedObjectNameException ex) {
			logger.error(ex);
			return null;
		}
		try {
			Object b = invokeMBeanMethod(aclMBean, "getUserReport", tz);
			return b.toString();
		} catch(Exception ex) {
			logger.error("ControlCenterAgent: Error getting CSV.",ex);
			return null;
		}
	}

	/**
	 * Gets the CDBrowser URL.
	 * @return String
	 */
	@Override
	public String getCDBrowserUrl() {
        String uri = "";
        try {
            ObjectName jettyMBean = new ObjectName("JMX:Name=Web App Server Service,Type=ServletContainer");
            uri = (String) invokeMBeanMethod(jettyMBean, "getCDBrowserUrl");
			if ( ! uri.startsWith("http") ) {
				uri = "http://" + uri;
			}
		} catch(Exception ex) {
            logger.warn("CDBrowser service is unavailable.",ex);
        }
		return uri;
	}
    
	@Override
	public URL getUrl(CCNode node, String key, String hostName) throws CCException {
        assert node != null;
		assert key != null;
		// Only nodes with an entry in nodeObjectNamesMap can be asked. For an unknown node key
		// this returns null without a remote call. The asserts take effect only when assertions
		// are enabled.
		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) return null;
		return (URL) invokeMBeanMethod(nodeService, "getUrl", key, hostName);
	}
    
    @Override
    public URL getAutoLoginUrl(CCNode node,String key, String hostName) throws CCException {
        assert node != null;
        assert key != null;
        ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) return null;
        return (URL) invokeMBeanMethod(nodeService, "getAutoLoginUrl", key, hostName);
    }

	@Override
	public URL getEngineLogUrl(String hostName) throws CCException {
        ObjectName engine = null ;
        try {
            engine = new ObjectName("Agent:Name=CCEngineService,Type=0");
        } catch (MalformedObjectNameException e) {
            e.printStackTrace();
        }
		// engine is null only when the ObjectName could not be built. In that case null is
		// returned after the stack trace is printed.
		if (engine == null) return null;
		return (URL) invokeMBeanMethod(engine, "getEngineLogUrl", hostName);
	}
    
    
    @Override
    public Properties loadUserProfile(String userName) throws CCException {
    	// When sccMBean is null, loadUserProfile returns null and both storeUserProfile variants
    	// do nothing, without any error.
    	if (sccMBean != null) {
    	    Object[] params = {userName};

            return (Properties)invokeMBeanMethod(sccMBean, "loadUserProfile", params);
    	}
    	return null;
    }
    
    @Override
    public void storeUserProfile(String userName, Properties userProps) throws CCException {
    	if (sccMBean != null) {
    		Object[] params = {userName, userProps};

        	invokeMBeanMethod(sccMBean, "storeUserProfile", params);
    	}
    }

    @Override
    public void storeUserProfile(String userName, Properties userProps, boolean sendEvent) throws CCException {
        if (sccMBean != null) {
            Object[] params = {userName, userProps, new BooleanParamMarker(sendEvent)};
            
            invokeMBeanMethod(sccMBean, "storeUserProfile", params);
        }
    }

    
    
	@Override
	public int getNumberOfUsersLoggedInByUser(String userName) throws CCException {
		// The count stays 0 when ruleMBean is null or the server returns null.
		int numUsers = 0;
		if (ruleMBean != null) {
    		Object[] params = {userName};
			Integer nUsers = (Integer) invokeMBeanMethod(ruleMBean, "getNumberOfUsersLoggedInByUser", params);
			if (nUsers != null) {
				numUsers = nUsers.intValue();
			}
		}
		return numUsers;
	}


	@Override
	public void updateLoginUserNumber(String loginId, String sessionId, boolean incremental) throws CCException{

		if (ruleMBean != null) {
			invokeMBeanMethod(ruleMBean, "updateLoginUserNumber", loginId, sessionId, incremental);
		}
	}
	
	
	@Override
	public boolean checkLoginSessionValid(String loginId, String sessionId) throws CCException {
		if (ruleMBean != null) {
			Boolean v = (Boolean) invokeMBeanMethod(ruleMBean, "isLoginSessionValid", loginId, sessionId);
			if ( v != null && ! v.booleanValue() ) {
				// 110: the user session is no longer valid
				broadcast(new CCEvent(null, CCEvent.SESSION_INVALID));
			}
		}
		// The result is always true, even when the server reports the session invalid. Invalidity
		// is signalled only by broadcasting event 110, and a null answer or a missing ruleMBean
		// counts as valid.
		return true;
	}

    @Override
    public boolean getSaveRoamingProfile(){
        return saveRoamingProfile;
    }
    @Override
    public void setSaveRoamingProfile(boolean saveRoamingProfile){
        this.saveRoamingProfile = saveRoamingProfile;
    }
 
    @Override
    public boolean isExtendedAuthAllowed() throws CCException{
        boolean ok = false;
        try {
            if( null != accessMBean ) {
                // A null Boolean from the server fails on unboxing. The second catch turns that
                // into a CCException, so callers never see a NullPointerException.
                ok = ((Boolean)invokeMBeanMethod(accessMBean, "isExtendedAuthAllowed"));
            }
            return ok;
        }
        catch( CCException e ) // messages CSEC001E and CCNS052E are rethrown without logging
        {
            String exMsg = e.getMessage();
            // A CCException with a null message is always logged. Only messages containing
            // CSEC001E or CCNS052E skip logging, and both kinds of exception are rethrown.
            if( exMsg == null
                || (!exMsg.contains("CSEC001E")
                    && !exMsg.contains("CCNS052E")) )
            {
                logger.error( e );
            }
            throw e;
        }
        catch( Exception e )
        {
            logger.error( e );
            throw CCException.create(e.getMessage());
        }
    }
    
	/**
	 * Creates the given calendar and refreshes the cached calendar list
	 * 
	 * @param calendar
	 *            The calendar to create
	 * @throws CCException
	 */
	@Override
	public void createCalendar(CCCalendar calendar) throws CCException {
		assert calendar != null;

		invokeMBeanMethod(calendarMBean, "createCalendar", calendar.getXMLString());

		// The calendar is created on the server first, and only then is the cached list replaced
		// with a fresh fetch. Reversing these steps would leave the new calendar out of the cache.
		CCOrderedList calendarList = cc.getCalendarsList();

		calendarList.replaceList(getCalendarsList());
    }
    

	/**
	 * Update the calendar
	 * 
	 * @param calendar
	 *            Calendar object with the re-populated attributes
	 * @throws CCException
	 */
	@Override
	public void updateCalendar(CCCalendar calendar) throws CCException {
		// Unlike createCalendar, this does not refresh the cached calendar list in cc.
		assert calendar != null;

		invokeMBeanMethod(calendarMBean, "updateCalendar", calendar.getXMLString());
    	
	}


	
	/**
	 * Delete the calendar with the given ID
	 * @param calendarId
	 *            The calendar ID
	 * @throws CCException
	 */
    
	@Override
	public void deleteCalendar(String calendarId) throws CCException {
        // The single-argument form always passes anyCalendar as false.
        deleteCalendar(calendarId, false);
	}

    @Override
    public void deleteCalendar(String calendarId, boolean anyCalendar) throws CCException {
        assert calendarId != null;
        invokeMBeanMethod(calendarMBean, "deleteCalendar", calendarId, anyCalendar);
    }



	/**
	 * Returns the list of all calendar objects that defined in system
	 * 
	 * @return ArrayList List of calendar objects
	 * @throws CCException
	 */
	@Override
	public ArrayList getCalendarsList() throws CCException {
		Object object = invokeMBeanMethod(calendarMBean, "getCalendars", " ");
		assert object instanceof Collection;

		// createObjects takes an ArrayList. An ArrayList result is passed through as is, and any
		// other Collection is copied into a new ArrayList.
		object = (object instanceof ArrayList) ? object : new ArrayList((Collection)object);
        return CCOrderedList.createObjects("calendar", (ArrayList) object);
    }

    @Override
    public RuleMatchKeyInfo getRuleMatchKeyInfo() throws CCException {
    	// The rule-match info is fetched lazily and kept for the life of this agent. A null answer
    	// is not cached, so the next call asks the server again.
    	if (null == ruleMatchKeyInfo) {
    		ObjectName ruleService = (ObjectName)publisherObjectNames.get("System:Name=RuleService,Type=Rule");   		
        	ruleMatchKeyInfo = (RuleMatchKeyInfo) invokeMBeanMethod(ruleService, "getRuleMatchKeyInfo");
    	}    	
        return ruleMatchKeyInfo;
    }
    
    @Override
    public Properties getRuleValidationInfo() throws CCException {
        // This has the same lazy caching as getRuleMatchKeyInfo. If the rule service has no entry
        // in publisherObjectNames, null is returned without a remote call and nothing is cached.
        if (null == ruleValidationInfo) {
       	
            ObjectName ruleService = (ObjectName)publisherObjectNames.get("System:Name=RuleService,Type=Rule");
            if (ruleService == null ) return null;
           	ruleValidationInfo = (Properties) invokeMBeanMethod(ruleService, "getRuleValidationInfo");
        }    	
        return ruleValidationInfo;
    }

	/**
	 * Returns the default fire-once messages
	 * 
	 * @throws CCException
	 */
	@Override
	public ArrayList getFireOnceMessageList() throws CCException {
		Object object = invokeMBeanMethod(slaMBean, "getDefaultFireOnceMessages", " ");
		// The assert takes effect only with assertions enabled. Without them, a non-ArrayList
		// result fails with ClassCastException at the cast below.
		assert object instanceof ArrayList;
		
        if(logger.isDebug()) {
			logger.debug("Fireonce Messages :" + object);
        }
        
        return CCOrderedList.createObjects("fireOnceMessage", (ArrayList) object);

	}
	
	
	/**
	 * Returns the default jeopardy messages
	 * <p>
	 * @throws CCException
	 */

	@Override
	public ArrayList getJeopardyMessageList() throws CCException {

		Object object = invokeMBeanMethod(slaMBean, "getDefaultJeopardyMessages", " ");
		assert object instanceof ArrayList;

        return CCOrderedList.createObjects("jeopardyMessage", (ArrayList) object);
    }
    
    
	@Override
	public ArrayList getMessageListsList() throws CCException {
		Object object = invokeMBeanMethod(slaMBean, "getMessageLists", "");
		assert object instanceof ArrayList;

        return CCOrderedList.createObjects("messageList", (ArrayList) object);
    }
    
    
    
	@Override
	public String createMessageList(CCMessageList messageList) throws CCException {
		assert messageList != null;

		invokeMBeanMethod(slaMBean, "createMessageList", messageList.getXMLString());

        // The server create comes first and the cached message lists are then reloaded. The
        // returned name comes from the local object, not from the server.
        CCOrderedList groupsList = cc.getMessageListsList();

        groupsList.replaceList(getMessageListsList());

        return messageList.getName();
    }

	@Override
	public void updateMessageList(CCMessageList messageList) throws CCException{
		// The assert runs only with assertions enabled. Without them, a null list fails at
		// getXMLString before any remote call.
		assert messageList != null;
		// The MBean is updated first and the list held by cc is replaced afterwards. If the call
		// throws, the copy in cc is left as it was. cc must be non-null here, or the change is
		// applied remotely and then a NullPointerException follows.
		invokeMBeanMethod(slaMBean, "updateMessageList", messageList.getXMLString());

		CCOrderedList messageListsList = cc.getMessageListsList();
		messageListsList.replaceList(getMessageListsList());
	}

	@Override
	public void deleteMessageList(String messageListID) throws CCException{
		assert messageListID != null;
		invokeMBeanMethod(slaMBean, "deleteMessageList", messageListID);
		CCOrderedList messageListsList = cc.getMessageListsList();
		messageListsList.replaceList(getMessageListsList());
	}

	@Override
	public String createWorkflowSlcGroup(CCWorkflowSlcGroup workflowSlcGroup) throws CCException {
		assert workflowSlcGroup != null;
		String xml = CCWorkflowSlcUtil.buildXML(workflowSlcGroup);

		invokeMBeanMethod(slaMBean, "createSLAWFGroup", xml);
		// The returned value is the name of the group passed in, not anything the MBean returned.
		return workflowSlcGroup.getName();
	}
	/*-------------------
	 * W O R K F L O W  S L C  G R O U P  M E T H O D S
	 *-------------------*/
	/**
	 * @param id - required
	 * @param dvg - can be null
	 * @return String
	 */
	@Override
	public String getSlcGroup(String id, String dvg) throws CCException{
		assert id != null;
		Object o = null;
		// A blank or whitespace-only dvg is treated as null, so "  " selects the one-argument
		// getSLAGroup call.
		if(dvg != null && dvg.trim().equals("")) dvg = null;
		if (dvg != null)
			o = invokeMBeanMethod(slaMBean, "getSLAGroup", id, dvg);
		else
			o = invokeMBeanMethod(slaMBean, "getSLAGroup", id);
		if (o != null)
			return o.toString();
		// A null result becomes an empty string, so callers never receive null.
		return "";
	}

	/**
	 * @param workflowSlcGroupID - required
	 * @param dvg - can be null
	 */
	@Override
	public void deleteWorkflowSlcGroup(String workflowSlcGroupID, String dvg) throws CCException {
			// Delegates with anyWorkFlowSlcGroup set to false.
			deleteWorkflowSlcGroup(workflowSlcGroupID, dvg, false);
	}

	@Override
	public void deleteWorkflowSlcGroup(String workflowSlcGroupID) throws CCException {
		deleteWorkflowSlcGroup(workflowSlcGroupID, false);
	}

	/**
	 * @param workflowSlcGroupID - required
	 * @param dvg - can be null
	 * @param anyWorkFlowSlcGroup
	 */
	@Override
	public void deleteWorkflowSlcGroup(String workflowSlcGroupID, String dvg, boolean anyWorkFlowSlcGroup) throws CCException {
		assert workflowSlcGroupID != null;
		// dvg is passed as given, null or blank included. Unlike getSlcGroup, nothing is
		// normalised and no overload is chosen.
		invokeMBeanMethod(slaMBean, "deleteSLAWFGroup", workflowSlcGroupID, dvg, anyWorkFlowSlcGroup);
	}
	/**
	 * @param workflowSlcGroupID - required
	 * @param anyWorkFlowSlcGroup
	 */
	@Override
	public void deleteWorkflowSlcGroup(String workflowSlcGroupID, boolean anyWorkFlowSlcGroup) throws CCException {
		assert workflowSlcGroupID != null;
		invokeMBeanMethod(slaMBean, "deleteSLAWFGroup", workflowSlcGroupID, anyWorkFlowSlcGroup);
	}

	@Override
	public ArrayList getWorkflowSlcGroupsList(String dvg) throws CCException {
		Object object = null;
		if(dvg != null && dvg.trim().equals("")) dvg = null;
		// The trailing empty-string argument is sent in both forms. When present, dvg goes before
		// it.
		if (dvg != null)
			object = invokeMBeanMethod(slaMBean, "getSLAWFGroups", dvg, "");
		else
			object = invokeMBeanMethod(slaMBean, "getSLAWFGroups", "");

		// This check runs only with assertions enabled. Otherwise the cast below reports a
		// mismatch.
		assert object instanceof ArrayList;
		// The cast is inside the try, so a result that is not an ArrayList becomes a
		// ClassCastException and is rethrown as a CCException carrying only its message.
		try{
			return CCOrderedList.createObjects("workflowSlcGroup", (ArrayList)object);
		} catch(CCException ex){
			logger.error(ex);
			ex.printStackTrace();
			throw ex;
		} catch(Throwable t){
			logger.error(t);
			t.printStackTrace();
			throw new CCException(t.getMessage());
		}
	}

	@Override
	public void updateWorkflowSlcGroup(CCWorkflowSlcGroup workflowSlcGroup) throws CCException {
		assert workflowSlcGroup != null;
		String xml = CCWorkflowSlcUtil.buildXML(workflowSlcGroup);

		invokeMBeanMethod(slaMBean, "updateSLAWFGroup", xml);
	}

	@Override
	public Properties getEventMatchProperties(Locale locale) throws CCException{
		Properties result = (Properties)invokeMBeanMethod(slaMBean, "getEventMatchProperties", locale);
		return result;
	}

	/**
	 * Returns a Properties with all the fields for all the FTP XML types
	 */
	@Override
	public Properties getFTPFieldsProperties() throws CCException {
		Properties result = (Properties)invokeMBeanMethod(sccMBean, "getFtpFields");
		return result;
	}

	@Override
	public Object getPairConnections() throws CCException {
		Object o = invokeMBeanMethod(discMBean, "getPairConnections");
		List list = new ArrayList();
		// Returns a List with at most one element, the whole CCPairConnection array, not one entry
		// per connection. A null or non-array result gives an empty list. An empty array gives a
		// list holding one empty array.
		if(o instanceof PairConnection[]){
			PairConnection[] pairConns = (PairConnection[])o;
			CCPairConnection[] ccPairConns = new CCPairConnection[pairConns.length];
			for(int i=0;i<pairConns.length;i++){
				ccPairConns[i]= new CCPairConnection(pairConns[i]);
			}
			list.add(ccPairConns);
		}
		return list;
	}
	/**
	 * This returns the metadata field map object
	 * @return CCMetadataFieldMap metadata field map or null if there is an error
	 */
	@Override
	public CCMetadataFieldMap getMetadataFieldMap() {
    CCMetadataFieldMap  fieldMap = null;
    
    // A null result, a non-String result and a CCException all end in null. The exception is
    // logged, not propagated.
    try {
      Object xml = invokeMBeanMethod(metadataRuleService, "getMetadataFieldMap");
      if (null == xml){
        fieldMap = null;
      }
      else if (xml instanceof String){
        fieldMap = (CCMetadataFieldMap)CCOrderedList.createObject("metadataFieldMap", (String)xml);
      }
    }
    catch (CCException ex){
      logger.error("Error while retrieving metadata field map", ex);
    }
    
		return fieldMap;
	}

  /**
   * This returns the server metadata field map object
   * @return CCServerMetadataFieldMap server metadata field map or null if there is an error
   */
	@Override
	public CCServerMetadataFieldMap getServerMetadataFieldMap() {
    CCServerMetadataFieldMap  fieldMap = null;
    
    try {
      // With isAdminCenter set, no remote call is made and null is always returned.
      if (!isAdminCenter){ // not fetched for the AdminCenter
        Object  xml = invokeMBeanMethod(metadataRuleService, "getServerMetadataFieldMap");
        if (null == xml){
          fieldMap = null;
        }
        else if (xml instanceof String){
          fieldMap = (CCServerMetadataFieldMap)CCOrderedList.createObject("serverMetadataFieldMap", (String)xml);
        }
      }
    }
    catch (CCException ex){
      logger.error("Error while retrieving server metadata field map", ex);
    }
    
    return  fieldMap;
	}

  @Override
  public void updateMetadataFieldMap(String xml) throws CCException {
    CCMetadataFieldMap fieldMap = null;
    
    // A CCException is logged and then rethrown to the caller.
    try {
      invokeMBeanMethod(metadataRuleService, "updateMetadataFieldMap", xml);
    }
    catch (CCException ex){
      logger.error("Error while retrieving metadata field map", ex);
      throw ex;
    }
  }

  @Override
  public void updateServerMetadataFieldMap(String xml) throws CCException {
    CCServerMetadataFieldMap fieldMap = null;
    
    // As in updateMetadataFieldMap, a CCException is logged and then rethrown.
    try {
      invokeMBeanMethod(metadataRuleService, "updateServerMetadataFieldMap", xml);
    }
    catch (CCException ex){
      logger.error("Error while updating server metadata field map", ex);
      throw ex;
    }
  }

  @Override
  public ArrayList getMetadataActionsList() throws CCException {
  	Object object = invokeMBeanMethod(metadataRuleService, "getActionList");
  	// Without assertions enabled, a non-ArrayList result surfaces as a ClassCastException at the
  	// cast.
  	assert object instanceof ArrayList;
  	ArrayList metadataActions = CCOrderedList.createObjects("metadataAction", (ArrayList)object);
  	return metadataActions;
  }
  
  @Override
  public String createMetadataAction(CCMetadataAction metadataAction) throws CCException {
    String actionStr = metadataAction.getXMLString();
    // The debug check keeps the XML from being concatenated into a message when debug logging is
    // off.
    if (logger.isDebug()) logger.debug("Trying to meta data create action:\n" + actionStr);
    invokeMBeanMethod(metadataRuleService, "createAction", actionStr);
    // Always returns an empty string, whatever identifier the MBean may have assigned.
    return "";
  }

  @Override
  public void updateMetadataAction(CCMetadataAction metadataAction) throws CCException {
    String actionStr = metadataAction.getXMLString();
    if (logger.isDebug()) logger.debug("Trying to update an meta data  action:\n" + actionStr);
    invokeMBeanMethod(metadataRuleService, "updateAction", actionStr);
  	}

  @Override
  public void deleteMetadataAction(String metadataActionId) throws CCException {
  	if (logger.isDebug()) logger.debug("Trying to delete meta data action:" + metadataActionId);
    invokeMBeanMethod(metadataRuleService, "deleteAction", metadataActionId);
  }

  public String getMetadataAction (String id) throws CCException {
    assert id != null;
    Object o = invokeMBeanMethod(metadataRuleService, "getAction", id);
    // A null result becomes an empty string rather than null.
    if (o != null)
      return o.toString();
    return "";
  }

  /**
   * This returns a list of metadata rules.
   * @return ArrayList A List of CCMetadataRule objects
   */
  @Override
  public ArrayList getMetadataRulesList() throws CCException {
    Object object = invokeMBeanMethod(metadataRuleService, "getRuleList");
    // Without assertions enabled, a non-ArrayList result surfaces as a ClassCastException at the
    // cast.
    assert object instanceof ArrayList;
    // The rules are wrapped so they can be sorted by priority. The order in which the MBean
    // returned them is not kept.
    CCOrderedList ccol = new CCOrderedList("rule");
    ccol.addAll(CCOrderedList.createObjects("metadataRule", (ArrayList)object));
    ccol.sortRuleByPriority();
    return ccol.getList();
  }

  /**
   * This creates a metadata rule
   * @param metadataRule the metadata rule to add
   * @return returns an empty string 
   */
  @Override
  public String createMetadataRule(CCMetadataRule metadataRule) throws CCException {
    String ruleStr = metadataRule.getXMLString();
    if (logger.isDebug()) logger.debug("Trying to meta data create rule:\n" + ruleStr);
    invokeMBeanMethod(metadataRuleService, "createRule", ruleStr);
    // Always returns an empty string, as createMetadataAction does.
    return "";
  }

  /**
   * This updates a meta data rule
   * @param metadataRule the metadata rule to be updated
   */
  @Override
  public void updateMetadataRule(CCMetadataRule metadataRule) throws CCException {
    String ruleStr = metadataRule.getXMLString();
    if (logger.isDebug()) logger.debug("Trying to update an meta data  rule:\n" + ruleStr);
    invokeMBeanMethod(metadataRuleService, "updateRule", ruleStr);
  }

  /**
   * This deletes a metadata rule
   * @param metadataRuleId the identifier for the rule to be deleted
   */
  @Override
  public void deleteMetadataRule(String metadataRuleId) throws CCException {
  	if (logger.isDebug()) logger.debug("Trying to delete meta data rule:" + metadataRuleId);
    invokeMBeanMethod(metadataRuleService, "deleteRule", metadataRuleId);
  }

  /**
   * This returns an xml string representation for the metadata rule
   * @param id the identifier for the metadata rule
   * @return String the metadata rule xml string
   */
  public String getMetadataRule(String id) throws CCException {
    assert id != null;
    Object o = invokeMBeanMethod(metadataRuleService, "getRule", id);
    // A null result becomes an empty string rather than null.
    if (o != null)
      return o.toString();
    return "";
  }

  /**
   * This moves metadata rule up that is specified by the ruleId
   * @param ruleId the rule identifier
   */
  @Override
  public void moveMetadataRuleUp(String ruleId) throws CCException {
    if (logger.isDebug()) logger.debug("Trying to moveup META DATA rule:\n" + ruleId);
    invokeMBeanMethod(metadataRuleService, "moveUp", ruleId);
  }

  /**
   * This moves metadata rule down that is specified by the ruleId
   * @param ruleId the rule identifier
   */
  @Override
  public void moveMetadataRuleDown(String ruleId) throws CCException {
    if (logger.isDebug()) logger.debug("Trying to movedown  META DATA  rule:\n" + ruleId);
    invokeMBeanMethod(metadataRuleService, "moveDown", ruleId);
  }

  /**
   * This moves a metadata rule up by num positions that is specified by the ruleId
   * @param ruleId the rule identifier
   * @param num the number of positions
   */
  @Override
  public void moveMetadataRuleUp(String ruleId, int num) throws CCException {
    if (logger.isDebug()) logger.debug("Trying to moveup META DATA rule:\n" + ruleId + " " + num + " positions.");
    invokeMBeanMethod(metadataRuleService, "moveUp", ruleId, num);
  }

  /**
   * This moves a metadata rule down by num positions that is specified by the ruleId
   * @param ruleId the rule identifier
   * @param num the number of positions
   */
  @Override
  public void moveMetadataRuleDown(String ruleId, int num) throws CCException {
    if (logger.isDebug()) logger.debug("Trying to movedown META DATA rule:\n" + ruleId + " " + num + " positions.");
    invokeMBeanMethod(metadataRuleService, "moveDown", ruleId, num);
  }

  /**
   * This sends the updated service to the node for further processing
   * @param xml the updated service xml
   * @throws CCException if the call to the license service fails
   */
  @Override
  public void updateLicenseService(String xml) throws CCException {
  	Object o = null;
    if (logger.isDebug()) logger.debug("Trying to update license service");
  	o = invokeMBeanMethod(licenseMBean, "updateService", xml);

    // The result is logged only when debug is on and the call returned something.
    if (logger.isDebug() && o != null) logger.debug("Setting saved " + o.toString());
  }

  /**
   * This returns the license service
   * @return CCService the license service
   * @throws CCException if the service configuration cannot be read
   */
  @Override
  public CCService getLicenseService() throws CCException {
    String licenseStr = "";
  	// If the call returns null, the empty licenseStr is still parsed. A parse CCException is
  	// logged and null is returned.
  	Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "System:Name=LicenseService,Type=LicenseManagement");
    if (o != null)
      licenseStr = o.toString();
    CCService licenseService = null;
    try {
      HashMap attribs = XMLProcessor.process(licenseStr);
      attribs = XMLProcessor.removePrefix("service", attribs);
      licenseService  = new CCService(attribs);
    }
    catch (CCException ex){
      logger.error(ex);
    }
    return licenseService;
  }

  @Override
  public int getVersionsOfLicensesToKeep() throws CCException {
  	// Any result that is not an Integer, null included, gives 0.
  	int licenseServiceHistory = 0;
    Object o = invokeMBeanMethod(licenseMBean, "getVersionsOfLicensesToKeep");
    if (o instanceof Integer){
      licenseServiceHistory = ((Integer)o).intValue();
    }
    return licenseServiceHistory;
  }

  @Override
  public com.obbenor.scc.agent.services.node.license.ServerLicense putLicense(String id,
      com.obbenor.scc.agent.services.node.license.ServerLicense license) throws CCException {
    // The arguments are packed into one Object[] in the order the putLicense operation takes them.
    Object[] objs = new Object[] { id, license };
    Object o = invokeMBeanMethod(licenseMBean, "putLicense", objs);
    return (com.obbenor.scc.agent.services.node.license.ServerLicense)o;
  }
  @Override
  public String[] getLicenseList() throws CCException {
    Object o = invokeMBeanMethod(licenseMBean, "getLicenseList");
    return (String[])o;
  }
  @Override
  public License[] getLicenses(String licenseId) throws CCException {
    Object[] objs = new Object[] { licenseId };
    Object o = invokeMBeanMethod(licenseMBean, "getLicenses", objs);
    return (License[]) o;
    }
  @Override
  public License[] getLicenses() throws CCException {
            Object o = invokeMBeanMethod(licenseMBean, "getLicenses");
            return (License[]) o;
        }
  @Override
  public License getLicense(String licenseId, Date date) throws CCException {
    Object[] objs = new Object[] { licenseId, date };
    Object o = invokeMBeanMethod(licenseMBean, "getLicense", objs);
    return (License)o;
  }
  @Override
  public int getLicensesVersions(String licenseId) throws CCException {
    Object[] objs = new Object[] { licenseId };
    Integer o = (Integer)invokeMBeanMethod(licenseMBean, "getLicensesVersions", objs);
    // A null result gives 0 here and in the other Integer getters of this agent.
    return o != null ? o.intValue() : 0;
  }

  @Override
  public void initatePush() throws CCException {
    invokeMBeanMethod(licenseMBean, "initatePush");
  }

  @Override
  public void removeLicense(String id, String version) throws CCException {
    Object[] objs = new Object[] { id, version };
    invokeMBeanMethod(licenseMBean, "removeLicense", objs);
  }
  
  @Override
  public int getNumberDone() throws CCException {
  	Integer o = (Integer)invokeMBeanMethod(licenseMBean, "getNumberDone");
  	return o != null ? o.intValue() : 0;
  }
  
  @Override
  public int getNumberToDo() throws CCException {
  	Integer o = (Integer)invokeMBeanMethod(licenseMBean, "getNumberToDo");
  	return o != null ? o.intValue() : 0;
  }

  @Override
  public void cancelPush() throws CCException {
	  // The result of cancelWorkInProgress is not used.
	  Integer o = (Integer)invokeMBeanMethod(licenseMBean, "cancelWorkInProgress");
  }
  
  @Override
  public Object isPushInProgress() throws CCException {
  	return invokeMBeanMethod(licenseMBean, "isWorkInProgress");
  }
  
	@Override
	public List getServerLicenseList() throws CCException{
		List list = new ArrayList();
		// Every License returned is cast to ServerLicense, so the array must be non-null and hold
		// only that type. Otherwise a NullPointerException or ClassCastException is thrown.
		License[] licenses = getLicenses();
		for(int i=0;i<licenses.length;i++){
			list.add(new CCServerLicense((com.obbenor.scc.agent.services.node.license.ServerLicense)licenses[i]));
		}	    
		return list;
	}

	@Override
	public String[] getServersWithLicenseReference(String id) throws CCException {
		Object[] objs = new Object[] { id };
		return (String[])invokeMBeanMethod(licenseMBean, "getServersWithLicenseReference", objs);
	}
	
	@Override
	public Properties getSubstitutionVariables() throws CCException{
		return (Properties)invokeMBeanMethod(ruleMBean, "getSubstitutionVariables");
	}
	
	@Override
	public Properties getCorrelatorVariables() throws CCException{
		return (Properties)invokeMBeanMethod(ruleMBean, "getCorrelatorVariables");
	}
	
	@Override
	public void sendEmail(String smtp, String smtpPort, String user, String password, String to, String from, String subject, String message) throws CCException{
		Object[] objs = new Object[] { smtp, smtpPort, user, password, to, from, subject, message};		
		invokeMBeanMethod(sccMBean, "sendEmail", objs);
	}

	
	@Override
	public int getMaxCompletedProcess() {
		try{
			// Falls back to 100 when the MBean returns null or the call throws. This method never
			// throws.
			Integer compInt = (Integer)invokeMBeanMethod(sccMBean, "getMaxCompletedProcess");
			if(compInt == null) return 100;
			return compInt.intValue();
		}catch(CCException ex){
			return 100;
		}
	}

	@Override
	public int getMaxEvents() {
		try{
			// Falls back to 40000 on a null result or a CCException.
			Integer eventInt = (Integer)invokeMBeanMethod(sccMBean, "getMaxEvents");
			if(eventInt == null) return 40000;
			return eventInt.intValue();
		}catch(CCException ex){
			return 40000;
		}
	}

	@Override
	public List getListeners(){
		return listeners;
	}

	public String getHostName(){
		return host;
	}
	public String getIPAddress(){
		return ip;
	}
	public void setHostName(String host){
		this.host = host;
	}
	public void setIPAddress(String ip){
		this.ip = ip;

	}

	@Override
	public void setMaxAlerts(int count) throws CCException {
		invokeMBeanMethod(sccMBean, "setMaxAlerts", count);
	}
	
	@Override
	public void setSimultaneousTasks(int numPollers) throws CCException{
		invokeMBeanMethod(sccMBean, "setSimultaneousTasks", numPollers);
	}
	
	@Override
	public int getSimultaneousTasks() throws CCException{
		// A null result gives 0.
		Integer simTasks = (Integer)invokeMBeanMethod(sccMBean, "getSimultaneousTasks");
		if(simTasks != null)
			return simTasks.intValue();
		return 0;
	}
	
	@Override
	public ArrayList getAlertComments(long eventId, String dvg) throws CCException {

		// A blank dvg is treated as null, which selects the call without dvg. eventId is always
		// the first argument.
		if (dvg != null && dvg.trim().equals("")) dvg = null;

		if (dvg == null)
			return (ArrayList)invokeMBeanMethod(ruleMBean, "getAlertComments", eventId);
		else
			return (ArrayList)invokeMBeanMethod(ruleMBean, "getAlertComments", eventId, dvg);

	}

	@Override
	public void addAlertComment(long eventId, String text, String dvg) throws CCException {

		// Same blank-to-null rule as getAlertComments.
		if (dvg != null && dvg.trim().equals("")) dvg = null;

		if (dvg == null)
			invokeMBeanMethod(ruleMBean, "addAlertComment", eventId, text);
		else
			invokeMBeanMethod(ruleMBean, "addAlertCommentXXX", eventId, dvg, text);

	}

	@Override
	public void addAlertComment(long eventId, String text, String userId, String dvg) throws CCException {

		// With a dvg, it goes between eventId and text. Without one, only eventId, text and userId
		// are sent.
		if (dvg != null && dvg.trim().equals("")) dvg = null;

		if (dvg == null)
			invokeMBeanMethod(ruleMBean, "addAlertComment", eventId, text, userId);
		else
			invokeMBeanMethod(ruleMBean, "addAlertComment", eventId, dvg, text, userId);

	}

	@Override
	public String getSccAgentName() throws CCException {
		return (String)invokeMBeanMethod(sccMBean, "getName");
	}
	
	@Override
	public int getMaxOpenAlerts() throws CCException {
		Integer size = (Integer)invokeMBeanMethod(ruleMBean, "getMaxOpenAlerts");
		if(size != null)
			return size.intValue();
		return 0;
	}

	@Override
	public int getMaxDeletedAlerts() throws CCException {
		Integer size = (Integer)invokeMBeanMethod(ruleMBean, "getMaxDeletedAlerts");
		if(size != null)
			return size.intValue();
		return 0;
	}
	
	@Override
	public Map getAdapterStatus(CCNode node) throws CCException { 
		assert node != null;
		// The node's own service is found by node key. A node with no entry returns null without
		// any remote call.
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) {
			return null;
		}
	
		Object remoteAdapterStatus = invokeMBeanMethod(nodeService, "getAdapterStatus");
        // A null or non-Map result also gives null, so an unknown node and a missing status look
        // the same to the caller.
        if (remoteAdapterStatus instanceof Map)
        	return (Map) remoteAdapterStatus;
        else
        	return null;
	}

	@Override
	public Map getAdapterStatus(CCNode node, String adapterName) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) {
			return null;
		}
	
		Object remoteAdapterStatus = invokeMBeanMethod(nodeService, "getAdapterStatus", adapterName);
        if (remoteAdapterStatus instanceof Map)
        	return (Map) remoteAdapterStatus;
        else
        	return null;
	}
	
	@Override
	public Map getAdapterStatusWithExclusion(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) {
			return null;
		}
	
		Object remoteAdapterStatus = invokeMBeanMethod(nodeService, "getAdapterStatusWithExclusion");
        if (remoteAdapterStatus instanceof Map)
        	return (Map) remoteAdapterStatus;
        else
        	return null;
	}
	
	@Override
	public Map getAdapterConfiguration(CCNode node, String serviceName) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) {
			return null;
		}
		
		Object remoteAdapterStatus = invokeMBeanMethod(nodeService, "getAdapterConfiguration", serviceName);
		if (remoteAdapterStatus instanceof Map)
			return (Map) remoteAdapterStatus;
		else
			return null;
	}


    /**
     * @return GIS adapter type configuration Map
     *
     * @throws CCException
     */
    @Override
    public Map getGISConf() throws CCException {
        return (Map) invokeMBeanMethod(sccMBean, "getAdapterTypeInfo");
    }

    /**
     * Perimeter Server Status Map
     * @param node
     * @return Map, or null if the node service is unknown
     * @throws CCException
     */
    @Override
    public Map getPerimeterServiceStatus(CCNode node) throws CCException {
        // The assertion runs only when assertions are enabled. Without them, a null node fails
        // with NullPointerException at getKey.
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        // An unknown node yields null, and so does a reply that is not a Map, so callers cannot
        // tell the two cases apart.
        if (nodeService == null) {
            return null;
        }
        Object remotePermServiceStatus = invokeMBeanMethod(nodeService, "getPerimeterServersMap");
        if (remotePermServiceStatus instanceof Map) {
            return (Map) remotePermServiceStatus;
        }
        return null;
    }

    /**
      * @param node
      * @return adapter status Map that leaves out adapters excluded from monitoring
      * @throws CCException
      */
    @Override
    public Map getSSPAdapterStatusWithExclusion(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object remoteAdapterStatus = invokeMBeanMethod(nodeService, "getSSPAdapterStatusWithExclusion");
        if (remoteAdapterStatus instanceof Map) {
            return (Map) remoteAdapterStatus;
        }
        return null;
    }

    @Override
    public Object getGISBusProcesses(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        // The reply is returned without a type check, unlike the Map-returning methods.
        Object busprocs = invokeMBeanMethod(nodeService, "getBpListNames");
        return busprocs;
    }

    @Override
    public Object refreshGISBusProcesses(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object busprocs = invokeMBeanMethod(nodeService, "getBpListNamesFromServer");
        return busprocs;
    }

    @Override
    public Object getBpListLastRefreshDate (CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object d = invokeMBeanMethod(nodeService, "getBpListLastRefreshDate");
        return d;
    }

    @Override
    public Object getBpExclusionList(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object busprocs = invokeMBeanMethod(nodeService, "getBpExclusionList");
        return busprocs;
    }


    @Override
    public Object getGISAdapters(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object adapters = invokeMBeanMethod(nodeService, "getAdapterListNames");
        return adapters;
    }

    @Override
    public Object refreshGISAdapters(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object adapters = invokeMBeanMethod(nodeService, "getAdapterListNamesFromServer");
        return adapters;
    }

    @Override
    public Object getAdapterListLastRefreshDate(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object d = invokeMBeanMethod(nodeService, "getAdapterStatusMapLastRefreshDate");
        return d;
    }


    @Override
    public Object getAdapterExclusionList(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object busprocs = invokeMBeanMethod(nodeService, "getAdapterExclusionList");
        return busprocs;
    }

    /**
     * Returns Map of status information for known Engine Nodes
     *
     * @return Map of Maps
     */
    @Override
    public Map getDaemonStatus(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object remoteDaemonStatus = invokeMBeanMethod(nodeService, "getCEDaemonStatusMap");
        if (remoteDaemonStatus instanceof Map) {
            return (Map) remoteDaemonStatus;
        }
        return null;
    }

    /**
     * Returns the status Map of all the list nodes managed by this agent
     * SterlingFileGateway. A Map is returned of List Node Name to Status
     *
     * @param node
     * @return Map
     * @throws CCException
     */
    @Override
    public Map<String, String> getListNodeStatusMap(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object listNodeStatusMap = invokeMBeanMethod(nodeService, "getListNodeStatusMap");
        if (listNodeStatusMap instanceof Map) {
            return (Map) listNodeStatusMap;
        }
        return null;
    }

    /**
     * Returns the status Map of all MQMFT Agents managed by this agent
     * SterlingFileGateway. A Map is returned of MQMFTAgentName to Status
     *
     * @param node
     * @return Map
     * @throws CCException
     */
    @Override
    public Map<String, String> getListMQMFTAgentsStatusMap(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object listMQMFTAgentsStatusMap = invokeMBeanMethod(nodeService, "getListMQMFTAgentsStatusMap");
        if (listMQMFTAgentsStatusMap instanceof Map) {
            return (Map) listMQMFTAgentsStatusMap;
        }
        return null;
    }

    /**
     * Returns a MQMFTAgent object with information about the agent with the
     * specified name, looked up through the node service of the given node.
     *
     * @param node CC Node ID to get MQMFT asset for
     * @param agentName asset to get
     * @return MQMFTAgent object with information about the agent, or null
     * @throws CCException
     *
     */
    @Override
    public MQMFTAgent getMQMFTAgentProperties(String node, String agentName) throws CCException {
        assert node != null;
        // The key is built from the plain node name, not from a CCNode key. For node "qm1" the
        // lookup key is "MQMFT_QM1". toUpperCase uses the default locale.
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get("MQMFT_" + node.toUpperCase());
        if (nodeService == null) {
            return null;
        }
        // Any reply that is not an MQMFTAgent, including null, yields null.
        Object mqmftAgent = invokeMBeanMethod(nodeService, "getMQMFTAgent", agentName);
        if (mqmftAgent instanceof MQMFTAgent) {
            return (MQMFTAgent) mqmftAgent;
        }
        return null;
    }

    /**
     * Returns the status Map of sspEngines managed by SSPAdapter
     * SterlingFileGateway. A Map is returned of engineName to Status
     *
     * @param node
     * @return Map
     * @throws CCException
     */
    @Override
    public Map<String, String> getListSSPEnginesStatusMap(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object listSSPEnginesStatusMap = invokeMBeanMethod(nodeService, "getListSSPEnginesStatusMap");
        if (listSSPEnginesStatusMap instanceof Map) {
            return (Map) listSSPEnginesStatusMap;
        }
        return null;
    }

    /**
     * Returns the status Map of all sspEngines with their deployed child sspAdapters
     * SterlingFileGateway Map<String engineName, Map<String sspAdapterName ,String sspAdapterStatus>>
     *
     * @param nodeId
     * @return Map
     * @throws CCException
     */
    @Override
    public Map<String, Map<String, String>> getSSPEngineStatuses(String nodeId) throws CCException {
        assert nodeId != null;
        // nodeId is used as the map key unchanged, so it must match the stored key exactly.
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(nodeId);
        if (nodeService == null) {
            return null;
        }
        Object sspEnginesStatuses = invokeMBeanMethod(nodeService, "getEngineStatuses");
        if (sspEnginesStatuses instanceof Map) {
            return (Map) sspEnginesStatuses;
        }
        return null;
    }

    /**
     * Returns the status Map of all sspAdapters with their child sspEngines
     * SterlingFileGateway Map<String adapterName, Map<String sspEngineName ,String sspEngineStatus>>
     *
     * @param node
     * @return Map
     * @throws CCException
     */
    @Override
    public Map<String, Map<String, String>> getSSPAdapterStatuses(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            return null;
        }
        Object sspAdapterStatuses = invokeMBeanMethod(nodeService, "getAdapterStatuses");
        if (sspAdapterStatuses instanceof Map) {
            return (Map) sspAdapterStatuses;
        }
        return null;
    }

    /**
     * Determine if the product is running on a file-based license.
     * @return File-based license or not
     * @throws CCException
     */
    @Override
    public boolean isFilesBasedLicense() throws CCException {
        boolean filesBasedLicense = false;
        // Without a scc MBean this reports false instead of asking the remote side. The other
        // is... checks follow the same pattern.
        if (sccMBean != null) {
            filesBasedLicense = ((Boolean) invokeMBeanMethod(sccMBean, "isFilesBasedLicense")).booleanValue();
        }
        return filesBasedLicense;
    }

    /**
     * Check to see if the Production Engine service is initialized
     * @return true if initialized, false if not
     * @throws CCException
     */
    @Override
    public boolean isEngineInitialized() throws CCException {
        boolean inited = false;
        if (sccMBean != null) {
         inited = ((Boolean) invokeMBeanMethod(sccMBean, "isStarted")).booleanValue();
        }
        return inited;
    }

    @Override
    public boolean isAllNodeServicesStarted() throws CCException {
        // Only a true result is cached; a false one is queried again on every call.
        if (allNodeServicesStarted) {
            return true;
        }
        boolean started = false;
        if (sccMBean != null) {
         started = ((Boolean) invokeMBeanMethod(sccMBean, "isAllNodeServicesStarted")).booleanValue();
        }
        // Written to a static field, so a true result is seen by every instance.
        allNodeServicesStarted = started;
        return started;
    }

    /**
     * Names of nodes whose EP is inactive, refreshed by isEpActiveForNodeService at most once
     * every 30 seconds.
     */
    private Set<String> nodesWhoseEpIsInactive = new HashSet<String>();
    /**
     * Zero makes the first call always refresh, because the current time minus 0 is far above 30
     * 000 ms.
     */
    private long nodesWhoseEpIsInactiveLastUpdateTime = 0;

    /**
     * @param nodeName
     * @return true if ep is Active for the given nodeName.
     */
    @Override
    public boolean isEpActiveForNodeService(String nodeName) {
        final long timeSinceUpdate = System.currentTimeMillis() - nodesWhoseEpIsInactiveLastUpdateTime;
        // 30 * 1000 = 30 000 ms. If the set was refreshed at t, a call at t+20 s reuses it and a
        // call at t+31 s queries again.
        if (timeSinceUpdate > 30 * 1000) {
            nodesWhoseEpIsInactive = getNodesWhoseEpIsInactive();
            // The timestamp advances even when the fetch failed. The previous set is then used,
            // and the next attempt waits another 30 seconds.
            nodesWhoseEpIsInactiveLastUpdateTime = System.currentTimeMillis();
        }
        // A node missing from the set, including one never reported, counts as active.
        return !nodesWhoseEpIsInactive.contains(nodeName);
    }

    /**
     * Updates the field itself and returns it. On error, or without a scc MBean, the previous set
     * comes back unchanged.
     */
    private Set<String> getNodesWhoseEpIsInactive() {
        if (sccMBean != null) {
            try {
                nodesWhoseEpIsInactive = (Set<String>) invokeMBeanMethod(sccMBean, "getNodesWhoseEpIsInactive");
            } catch (CCException e) {
                // ignore (retry later)
                logger.error("Unable to update nodesWhoseEpIsInactive set", e);
            }
        }
        return nodesWhoseEpIsInactive;
    }

    /**
     * Get the statistics of the engine memory usage
     *
     * @return Engine memory statistics
     * @throws CCException
     */
    @Override
    public String getEngineMemory() throws CCException {
        return (String) invokeMBeanMethod(sccMBean, "getMemory");
    }
    /**
     * Indicates to UI whether or not to show the Staging DB panels
     * @return boolean Is the System configured and licensed to use staging and production DB
     */
    @Override
    public boolean isStagingDbEnabled() throws CCException {
        boolean stagingDbEnabled = false;
        if (sccMBean != null) {
         stagingDbEnabled = ((Boolean) invokeMBeanMethod(sccMBean, "isStagingDbEnabled")).booleanValue();
        }
        return stagingDbEnabled;
    }

    /**
     * Indicates to UI that full Production DB Purge Job is currently running
     * @return boolean full Production db purge is running
     */
    @Override
    public boolean isProductionPurgeJobRunning() throws CCException {
        boolean purgeJobRunning = false;
        if (schedulerMBean != null) {
            purgeJobRunning = ((Boolean) invokeMBeanMethod(schedulerMBean, "isProductionPurgeJobRunning")).booleanValue();
        }
        return purgeJobRunning;
    }

    /**
     * Indicates to UI to disable "Purge Now" if production DB not partitioned
     * @return boolean full Production DB is partitioned
     */
    @Override
    public boolean isProductionPartitioned() throws CCException {
        boolean productionPartitioned = false;
        if (schedulerMBean != null) {
            productionPartitioned = ((Boolean) invokeMBeanMethod(schedulerMBean, "isProductionPartitioned")).booleanValue();
        }
        return productionPartitioned;
    }

    /**
     * Indicates to UI that full Staging DB Purge Job is currently running
     * @return boolean full Staging db purge is running
     */
    @Override
    public boolean isStagingPurgeJobRunning() throws CCException {
        boolean purgeJobRunning = false;
        if (schedulerMBean != null) {
            purgeJobRunning = ((Boolean) invokeMBeanMethod(schedulerMBean, "isStagingPurgeJobRunning")).booleanValue();
        }
        return purgeJobRunning;
    }


    @Override
    public void incrementWebClientCount(String loginId, String sessionId, UserConnInfo userConnInfo)
    throws CCException
    {
        // Looked up by the JMX object name string; if nothing is registered under it, ruleService
        // is null.
        ObjectName ruleService = (ObjectName) publisherObjectNames
            .get("System:Name=RuleService,Type=Rule");
        invokeMBeanMethod(ruleService, "incrementWebClientCount", new Object[] { loginId, sessionId, userConnInfo });
    }

    @Override
    public void decrementWebClientCount(String sessionId) throws CCException
    {
        ObjectName ruleService = (ObjectName) publisherObjectNames
            .get("System:Name=RuleService,Type=Rule");
        // The operation name is sent exactly as written, and the remote MBean matches on this
        // string.
        invokeMBeanMethod(ruleService, "deccrementWebClientCount",
                          new Object[] { sessionId });
    }

    // Intentionally does nothing.
    @Override
    public void validateClientCount() throws CCException {
    }

    @Override
    public void validateLicenseKey(String key) throws CCException {
        if (sccMBean != null) {
           invokeMBeanMethod(sccMBean, "validateLicenseKey", key);
       }
    }

    /**
     * Returns a String that contains the results of a query, in CSV ( comma
     * separated values ) format.
     *
     * @param query
     *            The query to generate CSV for.
     * @return A String containing the CSV info, or the query itself on error.
     */
    @Override
    public String query2csv(String query)
    {
        ObjectName jdbcMBean;
        try {
            jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
        } catch (MalformedObjectNameException ex) {
            logger.error(ex);
            // On failure the input query comes back in place of CSV.
            return query;
        }
        try {
            Object b = invokeMBeanMethod(jdbcMBean, "query2csv", new Object[] { query });
            // A null reply throws here and is caught below, which also falls back to returning the
            // query.
            return b.toString();
        } catch (Exception ex) {
            logger.error("ControlCenterAgent: Error getting CSV.", ex);
        }
        return query;
    }

    @Override
    public HashMap getCCTimeZonesMap() throws CCException {
        // The cast requires the reply to be a HashMap; any other Map type fails with
        // ClassCastException.
        HashMap o = (HashMap) invokeMBeanMethod(sccMBean, "getCCTimeZones");
        return o;
    }

    @Override
    public void logSLCMonitorsTable() throws CCException {
        invokeMBeanMethod(slaMBean, "logSlcMonitorTable");
    }

    @Override
    public Map getPurgeStatisticsMap(boolean useProdStats) throws CCException
    {
        // BooleanParamMarker makes the remote operation match a primitive boolean parameter. The
        // reply must be a HashMap.
        return
            (HashMap)invokeMBeanMethod(schedulerMBean,
                                       "getPurgeStatisticsMap",
                                       new Object[]{new BooleanParamMarker(useProdStats)});
    }

    @Override
    public Map getDatabaseStatistics(boolean useProdDb) throws CCException
    {
        return
            (HashMap)invokeMBeanMethod(sccMBean,
                                       "getDatabaseStatistics",
                                       new Object[]{new BooleanParamMarker(useProdDb)});
    }

    @Override
    public boolean areMoreAlerts(String dvg) throws CCException {
        // A blank or whitespace-only dvg, such as "  ", is treated as absent, and the no-argument
        // operation is called.
        if (dvg != null && dvg.trim().equals("")) {
            dvg = null;
        }
        Object o = null;
        if (dvg == null)
            o = invokeMBeanMethod(ruleMBean, "areMoreAlerts");
        else
            o = invokeMBeanMethod(ruleMBean, "areMoreAlerts", dvg);
        // Any reply that is not a Boolean, including null, reports no more alerts.
        if (o instanceof Boolean)
            return ((Boolean)o).booleanValue();
        return false;
    }

    @Override
    public boolean isConnectedToCEP() {
            return connectedToCEP;
    }



    @Override
    public List<ConfigObject> getConfigObjects(String serverID, int objectType)
    throws CCException
    {
        // IntParamMarker makes the remote getConfigObjects match a primitive int parameter.
        Object o =
            invokeMBeanMethod(nodeConfigService,
                              "getConfigObjects",
                              new Object[] {
                                  serverID, new IntParamMarker(objectType) });

        // Unchecked cast: elements are not verified here, so a wrong element type only surfaces
        // when the caller reads them.
        return (List<ConfigObject>)o;
    }

    @Override
    public List <String> getConfigObjectsIDs(String serverID, int objectType)
    throws CCException
    {
        final Object result = invokeMBeanMethod(nodeConfigService, "getConfigObjectsIDs", serverID, objectType);

        return (List <String>)result;
    }

    @Override
    public JobID synch(String serverID, int objectType) throws CCException {

        Object o =
            invokeMBeanMethod(nodeConfigService, "synch",
                              new Object[] {
                                  serverID, new IntParamMarker(objectType) });

        return (JobID)o;
    }

    @Override
    public Map <String, List<String>> getConfigObjectsIDs(List<String> serverIDs, int objectType)
    throws CCException {

        // The signature is spelled out so the remote operation is matched on java.util.List and
        // int, whatever the runtime class of serverIDs is. Each name lines up by position with the
        // argument above it.
        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService,
                                            "getConfigObjectsIDs",
                              new Object[] {
                                  serverIDs,
                                  new IntParamMarker(objectType) },
              new String [] {
                  java.util.List.class.getName(),
                  "int"
              });

        return (Map <String, List<String>>)o;
    }

    @Override
    public com.obbenor.scc.common.nodeconfig.Version getVersion(String serverID, int objectType)
    throws CCException
    {

        Object o =
            invokeMBeanMethod(nodeConfigService, "getVersion",
                              new Object[] {
                                  serverID, new IntParamMarker(objectType) });

        return (com.obbenor.scc.common.nodeconfig.Version)o;
    }
    /**
     * Same remote operation name as the overload above; the remote side selects it by the single
     * VersionID argument.
     */
    @Override
    public com.obbenor.scc.common.nodeconfig.Version getVersion(VersionID versionID)
    throws CCException
    {

        final Object o =
            invokeMBeanMethod(nodeConfigService, "getVersion",
                                                new Object[] { versionID });

        return (com.obbenor.scc.common.nodeconfig.Version)o;
    }

    @Override
    public List<VersionID> getVersions(String serverID, int objectType)
    throws CCException
    {

        Object o =
            invokeMBeanMethod(nodeConfigService, "getVersions",
                              new Object[] { serverID, new IntParamMarker(objectType) });

        return (List<VersionID>)o;
    }

    @Override
    public List getConfigObjectVersionCountsandOldestVersionDate(String serverID, int objectType)
        throws CCException {

        Object o =
            invokeMBeanMethod(nodeConfigService, "getConfigObjectVersionCountsandOldestVersionDate",
                              new Object[] {
                                  serverID, new IntParamMarker(objectType) });

        return (List)o;
    }

    @Override
    public JobID create(List<String> serverIDs,
                            ConfigObject configObject,
                            int disposition, boolean hold)
        throws CCException {

        // Signature entries must keep the same order and count as the arguments. "int" and
        // "boolean" name the primitive types that the markers stand for.
        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService,
                                            "create",
                                            new Object[] {
                                                serverIDs,
                                                configObject,
                                                            new IntParamMarker(disposition),
                                                                    new BooleanParamMarker(hold) },
                                                                      new String [] {
                                                                          java.util.List.class.getName(),
                                                                          com.obbenor.scc.common.nodeconfig.ConfigObject.class.getName(),
                                                                          "int", "boolean"
                                                                      });

        return (JobID)o;

    }

    @Override
    public JobID create(List<String> serverIDs,
                              ConfigObject configObject,
                              int disposition, boolean hold, Date time)
        throws CCException
    {

        // time fills the fifth position and is typed as java.util.Date.
        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService,
                                            "create",
                              new Object[] {
                                  serverIDs,
                                  configObject,
                                              new IntParamMarker(disposition),
                                                      new BooleanParamMarker(hold),
                                                              time },
                                new String [] {
                                    java.util.List.class.getName(),
                                    com.obbenor.scc.common.nodeconfig.ConfigObject.class.getName(),
                                    "int", "boolean", Date.class.getName()
                                });

        return (JobID)o;

    }

    @Override
    public JobID create(List<String> serverIDs,
                            List<ConfigObject> configObjects,
                            int disposition, boolean hold, Date time)
        throws CCException
    {

        // The second signature entry is java.util.List rather than ConfigObject, and that is what
        // selects the list form of the remote "create".
        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService,
                                            "create",
                              new Object[] {
                                  serverIDs,
                                  configObjects,
                                              new IntParamMarker(disposition),
                                                      new BooleanParamMarker(hold),
                                                              time },
                                new String [] {
                                    java.util.List.class.getName(),
                                    java.util.List.class.getName(),
                                    "int", "boolean", Date.class.getName()
                                });

        return (JobID)o;

    }

    @Override
    public JobID create(List<String> serverIDs,
                            ConfigObject configObject,
                            int disposition, boolean hold, Date time,
                            String jobName, String jobDescription)
        throws CCException
    {

        // jobName and jobDescription follow time and are both typed as String.
        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService,
                                            "create",
                              new Object[] {
                                  serverIDs,
                                  configObject,
                                              new IntParamMarker(disposition),
                                                      new BooleanParamMarker(hold),
                                                              time, jobName, jobDescription },
                                new String [] {
                                    java.util.List.class.getName(),
                                    com.obbenor.scc.common.nodeconfig.ConfigObject.class.getName(),
                                    "int", "boolean", Date.class.getName(),
                                    String.class.getName(), String.class.getName()
                                });

        return (JobID)o;

    }

    @Override
    public JobID create(List<String> serverIDs,
                            List<ConfigObject> configObjects,
                            int disposition, boolean hold, Date time,
                            String jobName, String jobDescription)
        throws CCException
    {

        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService,
                                            "create",
                              new Object[] {
                                  serverIDs,
                                  configObjects,
                                              new IntParamMarker(disposition),
                                                      new BooleanParamMarker(hold),
                                                              time, jobName, jobDescription },
                                new String [] {
                                    java.util.List.class.getName(),
                                    java.util.List.class.getName(),
                                    "int", "boolean", Date.class.getName(),
                                    String.class.getName(), String.class.getName()
                                });

        return (JobID)o;

    }

    @Override
    public JobID update(List<String> serverIDs,
                            ConfigObject configObject,
                            int disposition, boolean hold)
        throws CCException
    {

        // Same argument and signature layout as the matching create overload, sent to the "update"
        // operation instead.
        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService,
                                            "update",
                                            new Object[] {
                                              serverIDs,
                                              configObject,
                                                          new IntParamMarker(disposition),
                                                                  new BooleanParamMarker(hold) },
                                                    new String[] {
                                                        java.util.List.class.getName(),
                                     com.obbenor.scc.common.nodeconfig.ConfigObject.class.getName(),
                                                        "int", "boolean"
                                                    });

        return (JobID)o;

    }

    @Override
    public JobID update(List<String> serverIDs,
                            List<ConfigObject> configObjects,
                            int disposition, boolean hold)
        throws CCException
    {

        // List form of update, selected remotely by java.util.List in the second position.
        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService,
                                            "update",
                                            new Object[] {
                                              serverIDs,
                                              configObjects,
                                                          new IntParamMarker(disposition),
                                                                  new BooleanParamMarker(hold) },
                                                    new String[] {
                                                        java.util.List.class.getName(),
                                                        java.util.List.class.getName(),
                                                        "int", "boolean"
                                                    });

        return (JobID)o;

    }

    @Override
    public JobID update(List<String> serverIDs,
                              ConfigObject configObject,
                              int disposition, boolean hold, Date time)
        throws CCException
    {

        // ConfigObject.class.getName() gives the same fully qualified name as the spelled-out form
        // in the other overloads.
        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService,
                                            "update",
                                            new Object[] {
                                              serverIDs,
                                              configObject,
                                                          new IntParamMarker(disposition),
                                                                  new BooleanParamMarker(hold),
                                                                          time },
                                                    new String[] {
                                                        java.util.List.class.getName(),
                                                        ConfigObject.class.getName(),
                                                        "int", "boolean", Date.class.getName()
                                                    });

        return (JobID)o;

    }

  @Override
  public JobID update(List<String> serverIDs, ConfigObject configObject, int disposition, boolean hold, Date time,
      String jobName, String jobDescription) throws CCException {
    // The signature array names primitive int and boolean while the argument array carries marker
    // objects in those slots, so the two arrays must stay the same length and in the same order.
    // Adding or moving a parameter means editing both arrays together.
    Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "update",
        new Object[] {serverIDs, configObject, new IntParamMarker(disposition), new BooleanParamMarker(hold),
            time, jobName, jobDescription},
        new String[] {List.class.getName(), ConfigObject.class.getName(), int.class.getName(),
            boolean.class.getName(), Date.class.getName(), String.class.getName(), String.class.getName()});
    return (JobID) o;
  }

  @Override
  public JobID update(List<String> serverIDs, List<ConfigObject> configObjects, int disposition, boolean hold,
      Date time) throws CCException {
    Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "update",
        new Object[] {serverIDs, configObjects, new IntParamMarker(disposition), new BooleanParamMarker(hold),
            time},
        new String[] {List.class.getName(), List.class.getName(), int.class.getName(), boolean.class.getName(),
            Date.class.getName()});
    return (JobID) o;
  }

  @Override
  public JobID delete(List<String> serverIDs, int objectType, List<String> ids, int disposition, boolean hold)
      throws CCException {
    Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "delete",
        new Object[] {serverIDs, new IntParamMarker(objectType), ids, new IntParamMarker(disposition),
            new BooleanParamMarker(hold)},
        new String[] {List.class.getName(), int.class.getName(), List.class.getName(), int.class.getName(),
            boolean.class.getName()});
    return (JobID) o;
  }

  @Override
  public JobID delete(List<String> serverIDs, int objectType, List<String> ids, int disposition, boolean hold,
      Date time) throws CCException {
    Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "delete",
        new Object[] {serverIDs, new IntParamMarker(objectType), ids, new IntParamMarker(disposition),
            new BooleanParamMarker(hold), time},
        new String[] {List.class.getName(), int.class.getName(), List.class.getName(), int.class.getName(),
            boolean.class.getName(), Date.class.getName()});
    return (JobID) o;
  }

  @Override
  public JobID delete(List<String> serverIDs, int objectType, List<String> ids, int disposition, boolean hold,
      Date time, String jobName, String jobDescription) throws CCException {
    Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "delete",
        new Object[] {serverIDs, new IntParamMarker(objectType), ids, new IntParamMarker(disposition),
            new BooleanParamMarker(hold), time, jobName, jobDescription},
        new String[] {List.class.getName(), int.class.getName(), List.class.getName(), int.class.getName(),
            boolean.class.getName(), Date.class.getName(), String.class.getName(), String.class.getName()});
    return (JobID) o;
  }

  public JobID copyObjectParms(List<String> serverIDs, List<String> objectIDs, ConfigObject configObject,
      int disposition, boolean hold) throws CCException {
    Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "copyObjectParms",
        new Object[] {serverIDs, objectIDs, configObject, new IntParamMarker(disposition),
            new BooleanParamMarker(hold)},
        new String[] {List.class.getName(), List.class.getName(), ConfigObject.class.getName(),
            int.class.getName(), boolean.class.getName()});
    return (JobID) o;
  }

  @Override
  public JobID copyObjectParms(List<String> serverIDs, List<String> objectIDs, ConfigObject configObject,
      int disposition, boolean hold, Date time, String jobname, String jobdescription) throws CCException {
    Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "copyObjectParms",
        new Object[] {serverIDs, objectIDs, configObject, new IntParamMarker(disposition),
            new BooleanParamMarker(hold), time, jobname, jobdescription},
        new String[] {List.class.getName(), List.class.getName(), ConfigObject.class.getName(),
            int.class.getName(), boolean.class.getName(), Date.class.getName(), String.class.getName(),
            String.class.getName()});
    return (JobID) o;
  }

  @Override
  public JobID copyObjectParms(HashMap updateMap, int disposition, boolean hold, Date time, String jobName,
      String jobDescription) throws CCException {
    // The signature names Map, not HashMap, so the call is matched against the remote method
    // declared with a Map parameter, even though callers pass a HashMap.
    Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "copyObjectParms",
        new Object[] {updateMap, new IntParamMarker(disposition), new BooleanParamMarker(hold), time, jobName,
            jobDescription},
        new String[] {Map.class.getName(), int.class.getName(), boolean.class.getName(), Date.class.getName(),
            String.class.getName(), String.class.getName()});
    return (JobID) o;
  }

  @Override
  public JobID copyObjectParms(HashMap updateMap, int disposition, boolean hold, Date time, String jobName,
      String jobDescription, boolean isTemplate) throws CCException {
    Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "copyObjectParms",
        new Object[] {updateMap, new IntParamMarker(disposition), new BooleanParamMarker(hold), time, jobName,
            jobDescription, isTemplate},
        new String[] {Map.class.getName(), int.class.getName(), boolean.class.getName(), Date.class.getName(),
            String.class.getName(), String.class.getName(), boolean.class.getName()});
    return (JobID) o;
  }

  @Override
  public JobID copyObjectParms(HashMap updateMap, int disposition, boolean hold) throws CCException {
    Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "copyObjectParms",
        new Object[] {updateMap, new IntParamMarker(disposition), new BooleanParamMarker(hold)},
        new String[] {Map.class.getName(), int.class.getName(), boolean.class.getName()});
    return (JobID) o;
  }

  @Override
  public Date getLastSynch(String serverID, int type) throws CCException {
    Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "getLastSynch",
        new Object[] {serverID, new IntParamMarker(type)},
        new String[] {String.class.getName(), int.class.getName()});
    return (Date) o;
  }

  @Override
  public void deleteVersion(VersionID versionID) throws CCException {
    invokeMBeanMethodWithClassNames(nodeConfigService, "deleteVersion", new Object[] {versionID},
        new String[] {VersionID.class.getName()});
  }

  @Override
  public void deleteVersions(List<VersionID> versions) throws CCException {
    invokeMBeanMethodWithClassNames(nodeConfigService, "deleteVersions", new Object[] {versions}, new String[] {List.class.getName()});
  }

  @Override
  public JobID makeVersionCurrent(VersionID versionID, int disposition, boolean hold) throws CCException {
    Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "makeVersionCurrent",
        new Object[] {versionID, new IntParamMarker(disposition), new BooleanParamMarker(hold)},
        new String[] {VersionID.class.getName(), int.class.getName(), boolean.class.getName()});
    return (JobID) o;
  }

  /**
   * Builds the completed-job list with the caller's filter. A null or non-List result yields an
   * empty list rather than null. Every element must be a JobSummary, or the cast throws
   * ClassCastException. Each one is wrapped in a CCJob.
   */
  @Override
  public List getCompletedJobs(ArrayList filter) throws CCException {
    Object o = null;
    o = invokeMBeanMethod(nodeConfigService, "getCompletedJobSummaries", filter);

    ArrayList ccjobs = new ArrayList();
    if (o instanceof List) {
      List jobs = (List) o;
      Iterator iter = jobs.iterator();
      while (iter.hasNext()) {
        JobSummary job = (JobSummary) iter.next();
        CCJob ccJob = new CCJob(job);
        ccjobs.add(ccJob);
  
      }
    }
    return ccjobs;
  }

  /**
   * Same as the filtered overload but without a filter: a null or non-List result gives an empty
   * list, and elements are wrapped as CCJob.
   */
  @Override
  public List getCompletedJobs() throws CCException {
    Object o = null;
    o = invokeMBeanMethod(nodeConfigService, "getCompletedJobSummaries");

    ArrayList ccjobs = new ArrayList();
    if (o instanceof List) {
      List jobs = (List) o;
      Iterator iter = jobs.iterator();
      while (iter.hasNext()) {
        JobSummary job = (JobSummary) iter.next();
        CCJob ccJob = new CCJob(job);
        ccjobs.add(ccJob);
  
      }
    }
    return ccjobs;
  }

  /**
   * Queued-job counterpart of getCompletedJobs(filter). It follows the same empty-list and
   * JobSummary rules.
   */
  @Override
  public List getQueuedJobs(ArrayList filter) throws CCException {
    Object o = null;
    o = invokeMBeanMethod(nodeConfigService, "getQueuedJobSummaries", filter);

    ArrayList ccjobs = new ArrayList();
    if (o instanceof List) {
      List jobs = (List) o;
      Iterator iter = jobs.iterator();
      while (iter.hasNext()) {
        JobSummary job = (JobSummary) iter.next();
        CCJob ccJob = new CCJob(job);
        ccjobs.add(ccJob);
  
      }
    }
    return ccjobs;
  }

  /**
   * Unfiltered queued-job list, with the same empty-list and JobSummary rules.
   */
  @Override
  public List getQueuedJobs() throws CCException {
    Object o = null;
    o = invokeMBeanMethod(nodeConfigService, "getQueuedJobSummaries");

    ArrayList ccjobs = new ArrayList();
    if (o instanceof List) {
      List jobs = (List) o;
      Iterator iter = jobs.iterator();
      while (iter.hasNext()) {
        JobSummary job = (JobSummary) iter.next();
        CCJob ccJob = new CCJob(job);
        ccjobs.add(ccJob);
  
      }
    }
    return ccjobs;
  }


  @Override
  public List getJobResults(JobID jobID) throws CCException {
    Object o = null;
    o = invokeMBeanMethod(nodeConfigService, "getJobResults", jobID);

    ArrayList results = new ArrayList();
    if (o instanceof List) {
      List jobs = (List) o;
      Iterator iter = jobs.iterator();
      while (iter.hasNext()) {
        String result = (String) iter.next();
        // Each result entry must be a String, or the cast throws ClassCastException. It is parsed
        // into a "jobOperation" object from its "event" content.
        CCObject jobOper = CCOrderedList.createObject("jobOperation", result, "event");
        String nodeId = jobOper.getAttribute("nodeId");
        // Entries with a null or empty nodeId are dropped, so the returned list can be shorter
        // than the remote result.
        if(nodeId != null && nodeId.length() > 0){
          results.add(jobOper);
        }
      }
    }
    return results;
  }

  /**
   * Returns null when the remote result is null or not a Job. Callers must check for null.
   */
  @Override
  public Job getJob(JobID jobID) throws CCException {
    Object o = null;
    o = invokeMBeanMethod(nodeConfigService, "getJob", jobID);

    if (o instanceof Job) {
      Job job = (Job) o;
      return job;
    }
    return null;
  }

  /**
   * Returns null when the remote result is null or not a JobSummary.
   */
  @Override
  public JobSummary getJobSummary(JobID jobID) throws CCException {
    Object o = null;
    o = invokeMBeanMethod(nodeConfigService, "getJobSummary", jobID);

    if (o instanceof JobSummary) {
      JobSummary job = (JobSummary) o;
      return job;
    }
    return  null;
  }

  @Override
  public void cancelJob(JobID jobID) throws CCException {
    invokeMBeanMethod(nodeConfigService, "cancelJob", jobID);

  }

  @Override
  public void releaseJob(JobID jobID) throws CCException {
    invokeMBeanMethod(nodeConfigService, "releaseJob", jobID);
  }

  @Override
  public void updateJob(Job job) throws CCException {
    invokeMBeanMethodWithClassNames(nodeConfigService, "updateJob", new Object[] { job },
        new String[] { Job.class.getName() });
  }

  /**
   * job must not be null. Only its JobID is sent.
   */
  @Override
  public void holdJob(JobSummary job) throws CCException  {
    invokeMBeanMethod(nodeConfigService, "holdJob", job.getJobID());
  }


  @Override
  public void createTemplate(ConfigObject template) throws CCException {
    invokeMBeanMethodWithClassNames(nodeConfigService, "createTemplate", new Object[] { template },
      new String[] { ConfigObject.class.getName() });


  }


  @Override
  public void deleteTemplate(String templateId, int type) throws CCException {
    // Uses invokeMBeanMethod without a signature array. The marker still stands in for the int
    // type.
    invokeMBeanMethod(nodeConfigService, "deleteTemplate", templateId, new IntParamMarker(type));
  }

  @Override
  public void updateTemplate(ConfigObject template) throws CCException {
    invokeMBeanMethodWithClassNames(nodeConfigService, "updateTemplate", new Object[] { template },
      new String[] { ConfigObject.class.getName() });
  }


  @Override
  public List getNetmapCommPathTemplateList() throws CCException {
    ArrayList list = new ArrayList();

    List commPathList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
             new Object[]{new IntParamMarker(2)});
    if (commPathList == null) {
                  commPathList = new ArrayList();
    }
    for (int i = 0; i < commPathList.size(); i++) {
                  ConfigObject configObject = (ConfigObject) commPathList.get(i);


                  CCObject object = new CCNetmapCommPath(null, configObject);
                  object.setAttribute("_isTemplate", "true");
                  if (object != null) {
                                list.add(object);
                  } else {
                    logger.error("ControlCenterAgent: Unable to get CCNetmapCommPath for ConfigObject " +
                      configObject.toString());
                  }
    }
    return list;
  }

  @Override
  public List getNetmapModeTemplateList() throws CCException {
    ArrayList list = new ArrayList();

    List netmapModeList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
             new Object[]{new IntParamMarker(1)});
    if (netmapModeList == null) {
                  netmapModeList = new ArrayList();
    }
    for (int i = 0; i < netmapModeList.size(); i++) {
                  ConfigObject configObject = (ConfigObject) netmapModeList.get(i);

                  CCObject object = new CCNetmapMode(null, configObject);
                  object.setAttribute("_isTemplate", "true");
                  if (object != null) {
                                list.add(object);
                  } else {
                    logger.error("ControlCenterAgent: Unable to get CCNetmapMode for ConfigObject " +
                      configObject.toString());
                  }
    }
    return list;
  }

  @Override
  public List getNetmapNodeTemplateList() throws CCException {
    ArrayList list = new ArrayList();

    List netmapNodeList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
             new Object[]{new IntParamMarker(0)});
    if (netmapNodeList == null) {
                  netmapNodeList = new ArrayList();
    }
    for (int i = 0; i < netmapNodeList.size(); i++) {
                  ConfigObject configObject = (ConfigObject) netmapNodeList.get(i);

                  CCObject object = new CCNetmapNode(null, configObject);
                  object.setAttribute("_isTemplate", "true");
                  if (object != null) {
                                list.add(object);
                  } else {
                    logger.error("ControlCenterAgent: Unable to get CCNetmapNode for ConfigObject " +
                      configObject.toString());
                  }
    }
    return list;
  }

  @Override
  public List getInitParmTemplateList() throws CCException {
    ArrayList list = new ArrayList();

    List initParmsList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
             new Object[]{new IntParamMarker(3)});
    if (initParmsList == null) {
                  initParmsList = new ArrayList();
    }
    for (int i = 0; i < initParmsList.size(); i++) {
                  ConfigObject configObject = (ConfigObject) initParmsList.get(i);

                  CCObject object = new CCInitParms(null, configObject);
                  object.setAttribute("_isTemplate", "true");
                  if (object != null) {
                                list.add(object);
                  } else {
                    logger.error("ControlCenterAgent: Unable to get CCInitParms Templates " +
                      configObject.toString());
                  }
    }
    return list;
  }

  @Override
  public List getUserProxyTemplateList() throws CCException {
    ArrayList list = new ArrayList();

    List userProxyList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
            new Object[]{new IntParamMarker(5)});
    if (userProxyList == null) {
                  userProxyList = new ArrayList();
    }

                  for (int i = 0; i < userProxyList.size(); i++) {
                                ConfigObject configObject = (ConfigObject) userProxyList.get(i);

                                CCUserProxies object = new CCUserProxies(null, configObject);
                                object.setAttribute("_isTemplate", "true");
                                object.setupOsType();
                                if (object != null) {
                                  list.add(object);
                                } else {
                    logger.error("ControlCenterAgent: Unable to get CCUserProxies for ConfigObject " +
                      configObject.toString());
                  }
                  }
    return list;
  }

  @Override
  public List getFunctionalAuthTemplateList()throws CCException {
    ArrayList list = new ArrayList();

    List userProxyList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
    		new Object[]{new IntParamMarker(4)});
    if (userProxyList == null) {
                  userProxyList = new ArrayList();
    }

	for (int i = 0; i < userProxyList.size(); i++) {
		ConfigObject configObject = (ConfigObject) userProxyList.get(i);
	
	    CCNodeAuth object = new CCNodeAuth(null, configObject);
	    object.setAttribute("_isTemplate", "true");
	    object.setupOsType();
	    
	    if (object != null) {
	      list.add(object);
	    } else {
	      logger.error("ControlCenterAgent: Unable to get CCUserProxies for ConfigObject " +
	      configObject.toString());
	    }
	}
    return list;
  }

  @Override
  public List getSecurePlusNodeTemplateList() throws CCException {
          ArrayList list = new ArrayList();
          List securePlusNodeTemplateList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
                 new Object[]{new IntParamMarker(10)});
          if (securePlusNodeTemplateList == null) {
                          securePlusNodeTemplateList = new ArrayList();
                  }

          for (int i = 0; i < securePlusNodeTemplateList.size(); i++) {
                  ConfigObject configObject = (ConfigObject) securePlusNodeTemplateList.get(i);
                  CCObject object = new CCSecurePlusNode(null, configObject);
                  object.setAttribute("_isTemplate", "true");
                  if (object != null) {
                          list.add(object);
                  } else {
            logger.error("ControlCenterAgent: Unable to get CCUserProxies for ConfigObject " +
              configObject.toString());
          }
          }

          return list;

  }

  /**
   * Returns 0 when the remote value is null or not an Integer, so 0 cannot be told apart from a
   * missing value.
   */
  @Override
  public int getEmailLicenseFrequency() throws CCException {
    int frequency = 0;
    Object o = invokeMBeanMethod(licenseMBean, "getEmailLicenseFrequency");
    if (o instanceof Integer) {
      frequency = ((Integer) o).intValue();
    }
    return frequency;

  }

  @Override
  public String getEmailLicenseHost() throws CCException {
    return (String) invokeMBeanMethod(licenseMBean, "getEmailLicenseHost");
  }

  /**
   * Returns 0 when the remote value is null or not an Integer.
   */
  @Override
  public int getEmailLicensePort() throws CCException {
    int port = 0;
    Object o = invokeMBeanMethod(licenseMBean, "getEmailLicensePort");
    if (o instanceof Integer) {
      port = ((Integer) o).intValue();
    }
    return port;
  }

  @Override
  public String getEmailLicenseProtocol() throws CCException {
    return (String) invokeMBeanMethod(licenseMBean, "getEmailLicenseProtocol");
  }

  @Override
  public String getEmailLicensePwd() throws CCException {
    return (String) invokeMBeanMethod(licenseMBean, "getEmailLicensePwd");
  }

  @Override
  public String getEmailLicenseUser() throws CCException {
    return (String) invokeMBeanMethod(licenseMBean, "getEmailLicenseUser");
  }
  @Override
  public String getSMTPFromAddr() throws CCException {
        return (String) invokeMBeanMethod(emailService, "getSMTPFromAddr");

  }

  @Override
  public void testLicenseEmailParameters( String host, String port,
          String user, String password, String protocol,
          String message) throws CCException {
        Object objs[] = new Object[] {host, port, user, password, protocol, message};
    invokeMBeanMethod(sccMBean, "testLicenseEmailParameters", objs);
  }

  @Override
  public List<ConfigObjectSearchResult> searchConfigObjects(ConfigObjectSearchParms searchParms) throws CCException {
    // A null search result is treated as empty, so the method never returns null. Every element
    // must be a ConfigObjectSearchResult.
    ArrayList list = new ArrayList();

    List searchResult = (List) invokeMBeanMethod(nodeConfigService, "searchConfigObjects",
             new Object[]{searchParms});
    if (searchResult == null) {
                  searchResult = new ArrayList();
    }

                  for (int i = 0; i < searchResult.size(); i++) {
                    ConfigObjectSearchResult cosr = (ConfigObjectSearchResult) searchResult.get(i);
                                
                                Map atts = new HashMap();
                                // Every row gets a fresh id from EventID on each call, so ids are
                                // not stable across repeated searches of the same data. The
                                // empty-string concatenation stores it as a String.
                                atts.put("id","" + EventID.getNextID());
                                
                                atts.put("objectTypeDesc", NodeConfigUtils.getObjectType(cosr.getObjectType()));
                                atts.put("objectType", cosr.getObjectType());
                                atts.put("objectId", cosr.getObjectID());
                                atts.put("parameter", cosr.getParmName());
                                atts.put("value", cosr.getParmValue());
                                // The template flag is stored twice: as a display label here and
                                // as a Boolean under "isTemplate" below.
                                atts.put("objectKind", cosr.isTemplate()?"Template":"Versioned");
                                atts.put("isTemplate", cosr.isTemplate());
                                atts.put("nodeId", cosr.getNodeId());
                                
                                DateTimePreference pref = DateTimePreference.getInstance();
                                // addedTime is converted from UTC to the user's preferred display
                                // format only when present. A conversion failure is printed and
                                // leaves addedTime unset, but the row is still added.
                                if(cosr.getAddedTime()!=null){
                                            try{
                                            atts.put("addedTime", pref.utc2PrefGUIFormat(cosr.getAddedTime()));
                                            }catch(Exception e){
                                              e.printStackTrace();
                                            }
                                }
                                
                                // versionId is taken from getConfigId, not from getObjectID, which
                                // is already stored as objectId.
                                atts.put("versionId", cosr.getConfigId());

                                CCSearchResult rs = new CCSearchResult(atts);
                                
                                list.add(rs);
                            

                  }
    return list;
  }  


    @Override
    public boolean isDBCaseSensitive() {
        boolean dbCaseSensitive = false;
        ObjectName jdbcMBean = null;
        Object b = null;
        try {
            jdbcMBean = new ObjectName( "System:Name=JDBCService,Type=JDBC" );
        } catch( MalformedObjectNameException ex ) {
            logger.error( ex );
            // A malformed name makes the method report case-insensitive rather than fail.
            return false;
        }
        try {
            b = invokeMBeanMethod( jdbcMBean, "isCaseSensitive" );
        } catch( CCException e ) {
            e.printStackTrace();
        }
        if( b != null ) {
            // Only a string equal to "true", ignoring case, gives true. For example, "TRUE" gives
            // true, while "yes" or "1" give false.
            String bStr = b.toString();
            dbCaseSensitive = Boolean.valueOf( bStr ).booleanValue();
        }

        return dbCaseSensitive;
    }

    @Override
    public JobID rekeySecurePlusParmFile( String serverID,
                                          String seedValue,
                                          boolean hold ) throws CCException {
        // The value array and the class-name array are matched by position. Adding, removing or
        // reordering a parameter means changing both arrays the same way, or the remote
        // operation's signature will not match.
        Object o = invokeMBeanMethodWithClassNames(
            nodeConfigService,
            "rekeySecurePlusParmFile",

            new Object[] { serverID, seedValue, new BooleanParamMarker( hold ) },

            new String[] { String.class.getName(),
                           String.class.getName(),
                           boolean.class.getName() } );
        return ( JobID ) o;
    }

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

    @Override
    public int getMinVersionAge() throws CCException {
        // Unlike the node-limit getters, a CCException here propagates to the caller. Only a null
        // result becomes 0.
        Integer minVersionAge = ( Integer ) invokeMBeanMethod( sccMBean, "getMinVersionAge" );
        if( minVersionAge != null ) {
            return minVersionAge.intValue();
        }
        return 0;
    }

    @Override
    public String getSynchObjectTime() throws CCException {
        String objectTime = ( String ) invokeMBeanMethod( sccMBean, "getSynchObjectTime" );
        if( objectTime != null ) {
            return objectTime;
        }
        // A null time is reported as the literal "NEVER", which callers may compare against.
        return "NEVER";
    }

    @Override
    public int getVersionCount() throws CCException {
        Integer versionCount = ( Integer )invokeMBeanMethod( sccMBean, "getVersionCount" );
        if( versionCount != null ) {
            return versionCount.intValue();
        }
        return 0;
    }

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

    @Override
    public void setDontPopulateStats( boolean dontPopulateStats ) throws CCException {
        invokeMBeanMethod( sccMBean, "setDontPopulateStatsTable", new BooleanParamMarker( dontPopulateStats ) );
    }

    @Override
    public boolean getDontPopulateStatsTable() throws CCException {
        // The remote getter is named isDontPopulateStatsTable, while the setter calls
        // setDontPopulateStatsTable.
        Boolean dontPopulateStatsTable = ( Boolean ) invokeMBeanMethod( sccMBean, "isDontPopulateStatsTable" );
        if( dontPopulateStatsTable != null ) {
            return dontPopulateStatsTable.booleanValue();
        }
        // With no value reported, the method answers true, meaning stats are not populated.
        return true;
    }

    @Override
    public List<AuditLog> getAuditLog( List searchParms, int rowLimit ) throws CCException {
        Object o = invokeMBeanMethodWithClassNames(
            auditLogService,
            "getAuditLog",
            new Object[] { searchParms, new IntParamMarker( rowLimit ) },
            new String[] { List.class.getName(), int.class.getName() } );
        // The returned object is cast without a check, and a null result passes through as null.
        return ( List ) o;
    }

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

    @Override
    public String getConfigObjectReportData( Map parms, int rowLimit, TimeZone timeZone ) throws CCException {
        Object o = invokeMBeanMethodWithClassNames(
            reportMBean,
            "getConfigObjectReportData",
            new Object[] { parms, new IntParamMarker( rowLimit ), timeZone },
            new String[] { Map.class.getName(), int.class.getName(), TimeZone.class.getName() } );
        return ( String ) o;
    }

    @Override
    public Object getObjectDef( String prefix, String id ) throws CCException {
        // A null prefix or id, or an unrecognized prefix, gives an empty string rather than an
        // exception. Callers must check the result's type or emptiness.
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

    @Override
    public Object getObjectDef( String prefix, String id, String dvg ) throws CCException {
        if( prefix == null || id == null ) {
            return "";
        }
        // Only rule and the SLC group prefixes use the given dvg. Every other prefix resolves
        // exactly as in the two-argument overload.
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

    @Override
    public String getFGReportData( String query,
                                   int limit,
                                   TimeZone timeZone,
                                   List orderFields,
                                   List sortDirection,
                                   String repType,
                                   ArrayList filterList ) throws CCException {

        // Unlike getAuditLogReportData, no class-name array is passed here. The int and TimeZone
        // arguments are therefore wrapped in markers, while the lists and strings go as they are.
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

    @Override
    public Map restartProcessSimple( CCNode node, CCProcess process ) throws CCException {
        ObjectName nodeService = ( ObjectName ) nodeObjectNamesMap.get( node.getKey() );
        if( nodeService == null ) {
            if( logger.isDebug() ) {
                logger.debug( "Node service is null for " + node.getKey() );
            }
            // The error carries node.getId(), while the lookup and the debug message use
            // node.getKey().
            throw new CCException( "msg.nodeDoesNotExistOrNoAccess", node.getId() );
        }

        // The process is identified to the node by both its ID and its name, in that order.
        Object m = invokeMBeanMethod( nodeService, "issueBpRestartSimple",
                                      new Object[] { process.getId(), process.getProcessName() } );
        return ( Map ) m;
    }

    @Override
    public Map restartProcessResume( CCNode node, CCProcess process ) throws CCException {
        ObjectName nodeService = ( ObjectName ) nodeObjectNamesMap.get( node.getKey() );
        if( nodeService == null ) {
            if( logger.isDebug() ) {
                logger.debug( "Node service is null for " + node.getKey() );
            }
            throw new CCException( "msg.nodeDoesNotExistOrNoAccess", node.getId() );
        }

        // Same lookup and failure rule as restartProcessSimple; only the remote operation differs.
        Object m = invokeMBeanMethod( nodeService, "issueBpRestartResume",
                                      new Object[] { process.getId(), process.getProcessName() } );
        return ( Map ) m;
    }

    @Override
    public CCService getFileAgentService() throws CCException {
        // Starts empty so that a null configuration is still handed to the parser as "".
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

    @Override
    public String getFileAgentSnmpListenerAddress() throws CCException {
        Object o = invokeMBeanMethod( fileAgentMBean, "getSnmpListenerAddress" );
        return ( String ) o;
    }

    @Override
    public int getFileAgentSnmpListenerPort() throws CCException {
        int port = 0;
        Object o = invokeMBeanMethod( fileAgentMBean, "getSnmpListenerPort" );
        // A null or non-Integer result gives port 0.
        if( o instanceof Integer ) {
            port = ( ( Integer ) o ).intValue();
        }
        return port;
    }

    @Override
    public int getFileAgentNoProcSubmittedWarningTime() throws CCException {
        int time = 0;
        Object o = invokeMBeanMethod( fileAgentMBean, "getNoProcSubmittedWarningTime" );
        // A null or non-Integer result gives 0.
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

    @Override
    public Object getFileAgentNodes( String nodeId ) throws CCException {
        // Returns null both when the tracker is not a ServerTracker and when it has no entry for
        // nodeId. Otherwise the tracker's own collection is returned as given.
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

    @Override
    public FileAgentNode getFileAgentNode( String nodeId, String fileAgentName ) throws CCException {
        // Same null rules as getFileAgentNodes. A missing agent name is left to
        // FileAgentTracker.getFileAgentNode.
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

    @Override
    public FileAgentNode removeFileAgentNode( String nodeID, String fileAgentName ) throws CCException {
        Object fileAgentNode = invokeMBeanMethod( fileAgentMBean, "removeFileAgentNode", nodeID, fileAgentName );
        // Any result that is not a FileAgentNode, including null, becomes null.
        if( fileAgentNode instanceof FileAgentNode ) {
            return ( FileAgentNode )fileAgentNode;
        } else {
            return null;
        }
    }

    @Override
    public MQMFTAgent removeMQMFTAgentNode( String nodeID, String mqmftAgentName ) throws CCException {
        // The key is built as "MQMFT_" plus the upper-cased node ID, so "node1" looks up
        // "MQMFT_NODE1". A null nodeID throws NullPointerException here, and the upper-casing
        // follows the default locale.
        ObjectName nodeService = ( ObjectName ) nodeObjectNamesMap.get( "MQMFT_" + nodeID.toUpperCase() );
        if( nodeService == null ) {
            // An unknown MQMFT node gives null, not the CCException that restartProcessSimple
            // throws for a missing node.
            return null;
        }
        Object mqmftAgent = invokeMBeanMethod( nodeService, "removeMQMFTAgent", mqmftAgentName );
        if( mqmftAgent instanceof MQMFTAgent ) {
            return ( MQMFTAgent )mqmftAgent;
        } else {
            return null;
        }

    }

    @Override
    public String getDvg( String id ) throws CCException {

        // This check runs only when assertions are enabled. Otherwise a null id reaches the MBean
        // call.
        assert id != null;
        Object o = invokeMBeanMethod( visibilityService, "getDvgDef", id );
        if( o != null ) {
            return o.toString();
        }
        // A missing definition gives an empty string, not null.
        return "";
    }

    @Override
    public String createDvg( CCDvg dvg ) throws CCException {

        // The XML is rendered once, and that same string is both sent and stored back on dvg.
        String dvgStr = dvg.getXMLString();
        if( logger.isDebug() ) {
            logger.debug( "Trying to create data visibility group:\n" + dvgStr );
        }
        invokeMBeanMethod( visibilityService, "createDataVisibilityGroup", new Object[] { dvgStr } );

        // The MBean result is not used, and the method always returns an empty string.
        dvg.setXml( dvgStr );
        return "";
    }

    @Override
    public void updateDvg( CCDvg dvg ) throws CCException {

        String dvgStr = dvg.getXMLString();
        if( logger.isDebug() ) {
            logger.debug( "Trying to save data visibility group:\n" + dvgStr );
        }
        // Sent as the whole XML definition built from dvg, in the same form used for creation.
        invokeMBeanMethod( visibilityService, "updateDataVisibilityGroup", new Object[] { dvgStr } );
    }

    @Override
    public void deleteDvg( String dvgId ) throws CCException {

        if( logger.isDebug() ) {
            logger.debug( "Trying to delete data visibility group:" + dvgId );
        }
        // Only the ID is sent. No definition is read or checked locally first.
        invokeMBeanMethod( visibilityService, "deleteDataVisibilityGroup", dvgId );
    }

    @Override
    public void printSLCDebugInfo( String slcID, Date startRange, Date endRange, ProcessID[] processIDs ) throws CCException {
        // The four arguments go in a fixed order: SLC ID, start of range, end of range, process
        // IDs.
        invokeMBeanMethod( slaMBean, "printSlcDebugInfo", new Object[]{ slcID, startRange, endRange, processIDs } );
    }

    @Override
    public List executeNodeCommand( CCNode node, String command ) throws CCException {
        assert node != null;
        ObjectName nodeService = ( ObjectName ) nodeObjectNamesMap.get( node.getKey() );
        if( nodeService == null ) {
            // Returns null, not an empty list, when no service is registered for the node.
            return null;
        }
        List result = null;
        try {
            // The command is always sent with the flag set to true.
            result = ( List ) invokeMBeanMethod( nodeService, "executeNodeCommand", new Object[] { command, new BooleanParamMarker( true ) } );
        } catch ( Throwable e1 ) {
            throw new RuntimeException(e1);
        }
        return result;
    }

    @Override
    public Map<VersionID,String> getVersionIdsAndAddedTimes( String serverID, int objectType )
    throws CCException {
        // objectType is wrapped as an int marker. The result is cast unchecked, so a non-Map reply
        // fails with ClassCastException.
        Object o = invokeMBeanMethod( nodeConfigService, "getVersionIdsAndAddedTimes",
                                      new Object[] { serverID, new IntParamMarker( objectType ) } );
        return ( Map ) o;
    }

	/**
	 * Never throws. When the engine time is null or the call fails, the local clock's time is
	 * returned instead, and only a warning is logged.
	 */
	@Override
	public Date getCurrentEngineTime() {
		try {
			Date currentEngineTime = (Date) invokeMBeanMethod(
					this.sccMBean, "getCurrentEngineTime");
			if (currentEngineTime != null) {
				return currentEngineTime;
			}
			logger.warn("Unable to get engine time");
			return new Date();
		} catch (CCException ex) {
			logger.warn("Unable to get engine time", ex);
		}
		return new Date();
	}

	@Override
	public List getServersForRole(String roleID) throws CCException {
		List servers = (List) invokeMBeanMethod(this.accessMBean,
				"getServersForRole", roleID);
		return servers;
	}

	@Override
	public List getServersForUser() throws CCException {
		List servers = (List) invokeMBeanMethod(this.sccMBean, "getServerIDs");
		return servers;
	}

	@Override
	public List getAllServersForUser() throws CCException {
		List servers = (List) invokeMBeanMethod(this.sccMBean,
				"getAllServerIDs");
		return servers;
	}

	@Override
	public Set<String> getSystemServerGroupIDs() throws CCException {
		Set<String> systemServerGroupIDs = (Set) invokeMBeanMethod(
				this.accessMBean, "getSystemServerGroupIDs");
		return systemServerGroupIDs;
	}

	@Override
	public String executeCognosReport(String id, String sql, String specFile, String reportCriteria)
			throws CCException {
		return (String) invokeMBeanMethod(this.cognosReportServiceMBean,
				"executeCognosReport", new Object[] { id, sql, specFile,
						reportCriteria });
	}

	@Override
	public String executeCognosReport(String id, String sql, String specFile,
			HashMap reportParameters) throws CCException {
		return (String) invokeMBeanMethod(this.cognosReportServiceMBean,
				"executeCognosReport", new Object[] { id, sql, specFile,
						reportParameters });
	}

	/**
	 * The class names are given explicitly so that the signature lists the primitive boolean for
	 * sendEmail, while the argument array can only carry it boxed.
	 */
	@Override
	public String executeCognosReport(String id, String sql, String specFile,
			HashMap reportParameters, ReportsOutputGenerator rog, boolean sendEmail) throws CCException {
		return (String) invokeMBeanMethodWithClassNames(
				this.cognosReportServiceMBean, "executeCognosReport",
				new Object[] { id, sql, specFile, reportParameters, rog, sendEmail },
				new String[] { String.class.getName(),
						String.class.getName(), String.class.getName(),
						HashMap.class.getName(), ReportsOutputGenerator.class.getName(), boolean.class.getName() });
	}

	@Override
	public String executeNonDBbasedCognosReport(String tableName, String args)
			throws CCException {
		return (String) invokeMBeanMethod(this.cognosReportServiceMBean,
				"executeNonDBbasedCognosReport", new Object[] { tableName,
						args });
	}

	@Override
	public String executeNonDBbasedCognosReport(String tableName, String args, HashMap values)
			throws CCException {
		return (String) invokeMBeanMethod(this.cognosReportServiceMBean,
				"executeNonDBbasedCognosReport", new Object[] { tableName,
						args, values });
	}

	/**
	 * The remote operation name is getCognosConnectionURLv11, not the name of this method.
	 */
	@Override
	public String getCognosConnectionURL(String timeZoneID)
			throws CCException {
		return (String) invokeMBeanMethod(this.cognosReportServiceMBean,
				"getCognosConnectionURLv11", new Object[] { timeZoneID });
	}
	
			  @Override
		  public String getCognosWelcomePageURL(String timeZoneID) throws CCException {
			    return (String)invokeMBeanMethod(this.cognosReportServiceMBean, 
			      "getCognosWelcomePageURL", new Object[] { timeZoneID });
			  }
			
			  @Override
			  public String getCognosReportStudioURL(String timeZoneID) throws CCException {
			    return (String)invokeMBeanMethod(this.cognosReportServiceMBean, 
			      "getCognosReportStudioURL", new Object[] { timeZoneID });
			  }
			
			  @Override
			  public String getCognosWorkspaceURL(String timeZoneID) throws CCException {
			    return (String)invokeMBeanMethod(this.cognosReportServiceMBean, 
			      "getCognosWorkspaceURL", new Object[] { timeZoneID });
			  }
	
	@Override
	public Boolean isReportDeleted(String reportName)
			throws CCException {
		return (Boolean) invokeMBeanMethod(this.cognosReportServiceMBean,
				"isReportDeleted", new Object[] { reportName });
	}

	@Override
	public void addCognosReport(String id, String sql, String specFile,
			HashMap reportParameters) throws CCException {
		invokeMBeanMethod(this.cognosReportServiceMBean, "addCognosReport",
				new Object[] { id, sql, specFile, reportParameters });
	}

	@Override
	public boolean isCognosReportServiceStarted()
			throws CCException {
		return ((Boolean) invokeMBeanMethod(this.cognosReportServiceMBean,
				"isStarted")).booleanValue();
	}

	@Override
	public String getDatabaseType()
			throws CCException {
		return (String) invokeMBeanMethod(this.cognosReportServiceMBean,
				"getDatabaseType");
	}

	/**
	 * The row limit travels as an IntParamMarker, and the signature declares it as a primitive
	 * int.
	 */
	@Override
	public String getConfigObjectVersionsReportData(Map values,int rowLimit, TimeZone timeZone)
			throws CCException {
		Object o = invokeMBeanMethodWithClassNames(this.reportMBean,
				"getConfigObjectVersionsReportData", new Object[] { values,
						new IntParamMarker(rowLimit), timeZone },
				new String[] { Map.class.getName(),
						Integer.TYPE.getName(),
						TimeZone.class.getName() });
		return (String) o;
	}

	@Override
	public String getConfigChangesAuditReportData(Map values,int rowLimit, TimeZone timeZone)
			throws CCException {
		Object o = invokeMBeanMethodWithClassNames(this.reportMBean,
				"getConfigChangesAuditReportData", new Object[] { values,
						new IntParamMarker(rowLimit), timeZone },
				new String[] { Map.class.getName(),
						Integer.TYPE.getName(),
						TimeZone.class.getName() });
		return (String) o;
	}

	@Override
	public List<String> getSecurePlusNodeIDs(String serverID)
			throws CCException {
		Object o = invokeMBeanMethodWithClassNames(this.nodeConfigService,
				"getSecurePlusNodeIDs", new Object[] { serverID },
				new String[] { String.class.getName() });
		return (List) o;
	}

	@Override
	public boolean isStagingOverriden()
			throws CCException {
		return ((Boolean) invokeMBeanMethod(this.cognosReportServiceMBean,
				"isStagingOverriden")).booleanValue();
	}

	/**
	 * Returns 0 when the remote value is null or does not parse as an int. A remote failure is
	 * rethrown with its last line break removed.
	 */
	@Override
	public int getConsoleTimeoutInterval(String userID)
			throws CCException {
		int consoleTimeout = 0;
		Object[] params = new Object[1];
		params[0] = userID;
		try {
			Object o = invokeMBeanMethod(this.accessMBean,
					"getConsoleTimeoutInterval", params);
			if (o == null) {
				return consoleTimeout;
			}
			String str_consoleTimeout = o.toString();
			try {
				consoleTimeout = Integer.parseInt(str_consoleTimeout);
			} catch (NumberFormatException ex) {
			}
		} catch (CCException ex1) {
			// The message loses only its last line break; the text on both sides is joined as is.
			// For example, "a\nb\nc" becomes "a\nbc". A message with no line break is rethrown
			// unchanged as a new CCException.
			String m = ex1.getMessage();
			int i = m.lastIndexOf("\n");
			if (i != -1) {
				String s1 = m.substring(0, i);
				String s2 = m.substring(i + 1);
				throw CCException.create(s1 + s2);
			}
			throw CCException.create(m);
		}
		return consoleTimeout;
	}

	/**
	 * Follows the same rules as getConsoleTimeoutInterval: 0 on a null or unparsable value, and
	 * the last line break is removed from failure messages.
	 */
	@Override
	public int getConsoleTimeoutWarningInterval(String userID)
			throws CCException {
		int consoleTimeoutWarning = 0;
		Object[] params = new Object[1];
		params[0] = userID;
		try {
			Object o = invokeMBeanMethod(this.accessMBean,
					"getConsoleTimeoutWarningInterval", params);
			if (o == null) {
				return consoleTimeoutWarning;
			}
			String str_consoleTimeoutWarning = o.toString();
			try {
				consoleTimeoutWarning = Integer
						.parseInt(str_consoleTimeoutWarning);
			} catch (NumberFormatException ex) {
			}
		} catch (CCException ex1) {
			String m = ex1.getMessage();
			int i = m.lastIndexOf("\n");
			if (i != -1) {
				String s1 = m.substring(0, i);
				String s2 = m.substring(i + 1);
				throw CCException.create(s1 + s2);
			}
			throw CCException.create(m);
		}
		return consoleTimeoutWarning;
	}

	@Override
	public String executeNonDBbasedCognosReport(String reportType,
			List<List<String>> reportData) throws CCException {
		return (String) invokeMBeanMethod(this.cognosReportServiceMBean,
				"executeNonDBbasedCognosReport", new Object[] { reportType,
						reportData });
	}

	/**
	 * objectType must not be null, because it is unboxed before being wrapped.
	 */
	@Override
	public List getConfigObjectVersionCountsandCurrentVersionDate(
			String server, Integer objectType, String startDate, String endDate)
			throws CCException {
		Object o = invokeMBeanMethod(this.nodeConfigService,
				"getConfigObjectVersionCountsandCurrentVersionDate",
				new Object[] { server, new IntParamMarker(objectType.intValue()),
						startDate, endDate });
		return (List) o;
	}

	/**
	 * The ...InDB checks throw instead of guessing when their MBean is missing.
	 */
	@Override
	public boolean isRuleInDB(String ruleId) throws CCException {
		if (this.ruleMBean != null) {
			return ((Boolean) invokeMBeanMethod(this.ruleMBean, "isRuleInDB",
					ruleId)).booleanValue();
		}
		throw new CCException("ruleMBean is null!");
	}

	@Override
	public boolean isSimpleSlcInDB(String simpleSlcId)
			throws CCException {
		if (this.slaMBean != null) {
			return ((Boolean) invokeMBeanMethod(this.slaMBean,
					"isSimpleSlcInDB", simpleSlcId)).booleanValue();
		}
		throw new CCException("slaMBean is null!");
	}

	@Override
	public boolean isActionInDB(String actionId) throws CCException {
		if (this.ruleMBean != null) {
			return ((Boolean) invokeMBeanMethod(this.ruleMBean,
					"isActionInDB", actionId)).booleanValue();
		}
		throw new CCException("ruleMBean is null!");
	}

	@Override
	public boolean isEmailListInDB(String emailListId) throws CCException {
		if (this.emailListService != null) {
			return ((Boolean) invokeMBeanMethod(this.emailListService,
					"isEmailListInDB", emailListId)).booleanValue();
		}
		throw new CCException("emailListService is null!");
	}

	@Override
	public boolean isRuleScheduleInDB(String ruleScheduleId)
			throws CCException {
		if (this.ruleMBean != null) {
			return ((Boolean) invokeMBeanMethod(this.ruleMBean,
					"isRuleScheduleInDB", ruleScheduleId)).booleanValue();
		}
		throw new CCException("ruleMBean is null!");
	}

	@Override
	public boolean isCalendarInDB(String calendarId) throws CCException {
		if (this.calendarMBean != null) {
			return ((Boolean) invokeMBeanMethod(this.calendarMBean,
					"isCalendarInDB", calendarId)).booleanValue();
		}
		throw new CCException("calendarMBean is null!");
	}
	
	@Override
	public String getLinktoWebClient(String shortDestUrl) throws CCException {
		if (accessMBean != null) {
			return (String)invokeMBeanMethod(accessMBean, 
					"getLinktoWebClient", shortDestUrl);
		}
		else {
			throw new CCException("accessMBean is null");
		}
	}
	
	@Override
	public void setEventProcessors() throws CCException{
		try {
			// If the call fails, the error is swallowed and epServers keeps its previous contents.
			// Because the field is static, every ControlCenterAgent instance sees the same list.
			epServers = (List) invokeMBeanMethod(sccMBean, "getEventProcessors");
		} catch (CCException e) {
		}
	}
	
	/**
	 * Returns the shared static list itself and never calls the MBean. The list is empty until
	 * setEventProcessors succeeds.
	 */
	@Override
	public List<ServerInfo>  getEventProcessors(){
		return epServers;
	}

	/**
	 * The three arguments are passed together as one String array.
	 */
	@Override
	public String getLinktoWebClientWithFilter(String shortDestUrl, String key,
			String protocol) throws CCException {
		if (accessMBean != null) {
			return (String) invokeMBeanMethod(accessMBean, "getLinktoWebClientWithFilter", new String[] { shortDestUrl, key,
					protocol});
		}
		
		else {
			throw new CCException("accessMBean is null");
		}
	}

	/**
	 * Caches one hasActiveAlerts answer together with the time it was fetched, so repeated checks
	 * for the same node avoid a remote call.
	 */
	class ActiveAlerts {
		private boolean activeAlerts;
		private long currentTimeMillis;

		ActiveAlerts(boolean activeAlerts) {
			this.activeAlerts = activeAlerts;
			this.currentTimeMillis = System.currentTimeMillis();
		}

		public boolean hasActiveAlerts() {
			return activeAlerts;
		}

		public long getCurrentTimeMillis() {
			return currentTimeMillis;
		}

		/**
		 * The answer becomes stale once strictly more than 30000 ms have passed since it was
		 * created.
		 */
		public boolean isOutDated() {
			return (System.currentTimeMillis() - currentTimeMillis) > 30000;
		}
	}

	/**
	 * Instance initializers run only after the static block below, so this bound always sees
	 * MONITORED_SERVERS after a non-positive setting has been replaced by the default of 3500.
	 */
	private Map<String, ActiveAlerts> activeAlerts = new BoundedHashMap<String, ActiveAlerts>(MONITORED_SERVERS);

	static {
		// A non-positive setting is logged and replaced with the default. The two expiry settings
		// below are handled the same way.
		if (MONITORED_SERVERS <= 0) {
			logger.error("Value specified for " + MONITORED_SERVERS_PROPERTY + " must be greater than zero.  Value found: " + MONITORED_SERVERS);

			MONITORED_SERVERS = MONITORED_SERVERS_DEFAULT;
			logger.info("Value for " + MONITORED_SERVERS_PROPERTY + " set to " + MONITORED_SERVERS);
		}

		// The default expiry comes from CCMBeanServer, so the agent and the server share one
		// default unless a property overrides it.
		CACHED_VALUE_EXPIRY_TIME_DEFAULT = CCMBeanServer.CACHED_VALUE_EXPIRY_DEFAULT;

		CACHED_VALUE_EXPIRY_TIME_PROPERTY = "CACHED_VALUE_EXPIRY_TIME";
		CACHED_VALUE_EXPIRY_TIME = Util.getIntPropertyValue(CACHED_VALUE_EXPIRY_TIME_PROPERTY, CACHED_VALUE_EXPIRY_TIME_DEFAULT);

		if (CACHED_VALUE_EXPIRY_TIME <= 0) {
			logger.error("Value specified for " + CACHED_VALUE_EXPIRY_TIME_PROPERTY + " must be greater than zero.  Value found: " + CACHED_VALUE_EXPIRY_TIME);

			CACHED_VALUE_EXPIRY_TIME = CACHED_VALUE_EXPIRY_TIME_DEFAULT;
			logger.info("Value for " + CACHED_VALUE_EXPIRY_TIME_PROPERTY + " set to " + CACHED_VALUE_EXPIRY_TIME);
		}

		// The file agent expiry has its own fixed default of 60000.
		FA_CACHED_VALUE_EXPIRY_TIME_DEFAULT = 60000;

		FA_CACHED_VALUE_EXPIRY_TIME_PROPERTY = "FA_CACHED_VALUE_EXPIRY_TIME";
		FA_CACHED_VALUE_EXPIRY_TIME = Util.getIntPropertyValue(FA_CACHED_VALUE_EXPIRY_TIME_PROPERTY, FA_CACHED_VALUE_EXPIRY_TIME_DEFAULT);

		if (FA_CACHED_VALUE_EXPIRY_TIME <= 0) {
			logger.error("Value specified for " + FA_CACHED_VALUE_EXPIRY_TIME_PROPERTY + " must be greater than zero.  Value found: " + FA_CACHED_VALUE_EXPIRY_TIME);

			FA_CACHED_VALUE_EXPIRY_TIME = FA_CACHED_VALUE_EXPIRY_TIME_DEFAULT;
			logger.info("Value for " + FA_CACHED_VALUE_EXPIRY_TIME_PROPERTY + " set to " + FA_CACHED_VALUE_EXPIRY_TIME);
		}

		nodeServiceCacheableValues = new HashSet<String>();
		nodeServiceCacheableValues.add("isStartedOrAll");
		nodeServiceCacheableValues.add("isMonitorAssociatedFileAgents");
		nodeServiceCacheableValues.add("isMetadataProcessingEnabled");
		nodeServiceCacheableValues.add("getServerMetaDataArray");
		nodeServiceCacheableValues.add("getNodeStatus");
		nodeServiceCacheableValues.add("getNodeMessages");
		nodeServiceCacheableValues.add("getManagementObjectTypes");
		nodeServiceCacheableValues.add("getProperties");
		nodeServiceCacheableValues.add("getPropertiesAndNodeStatus");
		nodeServiceCacheableValues.add("getServerLicense");
		nodeServiceCacheableValues.add("getPropertiesNodeStatusLicenseAndProcessHighWaterMark");
		nodeServiceCacheableValues.add("getDateTimeInLastRecordRetrieved");
		nodeServiceCacheableValues.add("getLastPollDateTime");
		nodeServiceCacheableValues.add("getServerLicenseAndProcessHighWaterMark");
		nodeServiceCacheableValues.add("getServiceDef");
		nodeServiceCacheableValues.add("getApiPort");
		nodeServiceCacheableValues.add("getHostName");
		nodeServiceCacheableValues.add("isCanHaveFileAgents");
		nodeServiceCacheableValues.add("getMaxFileAgentActivityToCache");
		nodeServiceCacheableValues.add("getProcessHighWaterMark");

		fileAgentServiceCacheableValues = new HashSet<String>();
		fileAgentServiceCacheableValues.add("getServerTracker");
		fileAgentServiceCacheableValues.add("getFileAgentListUpdated");
		fileAgentServiceCacheableValues.add("getFileAgentServiceStatusMessage");
		fileAgentServiceCacheableValues.add("getSnmpListenerAddress");

		nodeServiceMethodNames = new HashSet<String>();

		for (Method method : NodeService.class.getMethods()) {
			nodeServiceMethodNames.add(method.getName());
		}

		// These are the cacheable node values whose names NodeService really exposes as public
		// methods, including inherited ones. A name in the cacheable list that NodeService lacks
		// is left out here.
		batchableStatusMethods = new HashSet<String>();

		// cacheable node values that NodeService actually provides
		for (String method : nodeServiceCacheableValues) {
			if (nodeServiceMethodNames.contains(method)) {
				batchableStatusMethods.add(method);
			}
		}
	}

	@Override
	public boolean hasActiveAlerts(String nodeName) throws CCException {
		if (nodeName == null) {
			nodeName = "";
		}

		// A null node name was turned into "" above, so null and "" share one cache entry.
		ActiveAlerts activeAlertsForNode = activeAlerts.get(nodeName);

		// The rule service is queried only when there is no cached answer or it is more than 30
		// seconds old. If the call throws, the cache is left untouched and the exception
		// propagates.
		if (activeAlertsForNode == null || activeAlertsForNode.isOutDated()) {
			ObjectName ruleService = (ObjectName)publisherObjectNames.get("System:Name=RuleService,Type=Rule");

			// A null reply, such as a server missing from the batch answer, counts as no active alerts.
			activeAlertsForNode = new ActiveAlerts(Boolean.TRUE.equals(invokeMBeanMethod(ruleService, "hasActiveAlerts", nodeName)));
			activeAlerts.put(nodeName, activeAlertsForNode);
		}

		return activeAlertsForNode.hasActiveAlerts();
	}

	/**
	 * Defaults to true when ruleMBean is absent or the call returns null. A remote failure still
	 * propagates.
	 */
	@Override
	public boolean isMultipleLoginEnabled() throws CCException {
		if (this.ruleMBean != null) {
			Boolean v = (Boolean) invokeMBeanMethod(this.ruleMBean,
					"isMultipleLoginEnabled");
			if (v != null) {
				return v.booleanValue();
			}
		}

		return true;
	}

	/**
	 * Failures to add the node are passed on to the caller. addNode below behaves the same way.
	 */
	@Override
	public void addChild(CCNode node) throws CCException {
		invokeMBeanMethod(this.sccMBean, "addChild", node);
	}
	@Override
	public void addNode(CCNode node3) throws CCException {
		invokeMBeanMethod(this.sccMBean, "addNode", node3);
	}
}
