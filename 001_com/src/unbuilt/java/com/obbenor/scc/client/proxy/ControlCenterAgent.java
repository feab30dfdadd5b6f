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

public class ControlCenterAgent extends CommonAgent implements IControlCenterAgent, NotificationListener, Constants, Serializable {

    private String userName =   System.getProperty("user.name");

    private HashMap publisherObjectNames = new HashMap();

    private HashMap nodeObjectNamesMap = new HashMap();
    private Hashtable activeProcessEventsMap = new Hashtable(50);

    private volatile GenericHttpConnectorClient connectorClient;
    private String host ;
    private String ip;
    private volatile GenericHttpConnectorAddress httpAddress;

    private String fileName;
    private String file;
    private File configFile; 


    protected ArrayList groups = new ArrayList();

    private CCNode[] nodes = null;
    private ControlCenterProxy cc = null;
    private CCUser user = null;
    private boolean saveRoamingProfile = false;

    private RuleMatchKeyInfo ruleMatchKeyInfo;
    private Properties ruleValidationInfo;

    protected ArrayList listeners = new ArrayList();
    private static final CCListener[] EMPTY_LISTENER_ARRAY = new CCListener[] {};
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    private final String CONNECTION_LOST_EVENT ="jdmk.connector.heartbeat.connection.terminated";


    private final String[] CONVERT_TAGNAMES = { "eventId", "enabled", "dateTime", "sourceEventTime", "slcSourceEventId", "slcInstanceId" };


    SlcEventComparator slcEventComparator = new SlcEventComparator();
    protected int eventHW;
    protected int maxEvents = 40000;
    protected BlockingQueue<Notification> generalQueue = new ArrayBlockingQueue<Notification>(maxEvents);
    protected ExecutorService executor = Executors.newFixedThreadPool(1, new CCThreadFactory("ControlCenterAgent-executor"));
    List temp = new ArrayList(); 

    private static List<ServerInfo> epServers= new ArrayList<ServerInfo>();

    private static ResourcesFactory rf = ResourcesFactory.getInstance();

    CCStatus status = CCStatus.getCCStatus();
 
    public static boolean serverRetrievalCompelete;
    private static int managedNodeLimit = -1;
    private static int configurationNodeLimit = -1;

    private int reportRecordLimit = 0;
    private int reportRecordReadLimit = 0;
    private boolean connectedToCEP = false;
    private boolean isAdminCenter = false ;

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
                String serviceType = (String) serviceTypeLookup.get(keys[i]);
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
        CCNode node = (CCNode)process.getNode();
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
		 object = (Object)invokeMBeanMethod(nodeService, "getStats",
                                            process.getProcessName(), process.getId(),
					    process.getRemoteNode(),
					    count);
	}
	else{             
         object = (Object)invokeMBeanMethod(nodeService, "getStats",
                                            process.getProcessName(), process.getId(), 
					    count);
	}
        stats = (ArrayList)object;
        return stats;
    }
}
