/*
 * Static helpers shared by the node configuration screens. Lookup tables loaded from the resource
 * bundle at class load turn numeric object types, operation types and job statuses into labels and
 * help keys. Other methods read the selected nodes out of a form values map (under "servers" or
 * "config_nodes"), derive their OS types, and fetch, wrap or build config objects by numeric type;
 * when a node's cached list must first be loaded from the engine, they block on a progress task.
 * Job helpers resubmit a past job or operation through the agent, help-text helpers compose
 * resource keys from OS, section and parameter name, and report helpers walk panel resource
 * definitions to build de-duplicated, platform-tagged parameter lists.
 */
package com.obbenor.scc.client.gui.node.config;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.common.util.AbstractGUITask;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.ConfigObjectVersionSelectionSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.util.ConfigObjectParameterListData;
import com.obbenor.scc.client.gui.reporting.CCReport;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.NodeConfigPicklistParms;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCAuth;
import com.obbenor.scc.client.proxy.CCCommPath;
import com.obbenor.scc.client.proxy.CCConfig;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCInitParmObject;
import com.obbenor.scc.client.proxy.CCInitParms;
import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.client.proxy.CCJobOperation;
import com.obbenor.scc.client.proxy.CCMode;
import com.obbenor.scc.client.proxy.CCNetmap;
import com.obbenor.scc.client.proxy.CCNetmapCommPath;
import com.obbenor.scc.client.proxy.CCNetmapMode;
import com.obbenor.scc.client.proxy.CCNetmapNode;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCNodeAuth;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSecurePlus;
import com.obbenor.scc.client.proxy.CCSecurePlusCipherSuite;
import com.obbenor.scc.client.proxy.CCSecurePlusCipherSuites;
import com.obbenor.scc.client.proxy.CCSecurePlusKeyCert;
import com.obbenor.scc.client.proxy.CCSecurePlusKeyCerts;
import com.obbenor.scc.client.proxy.CCSecurePlusNode;
import com.obbenor.scc.client.proxy.CCSecurePlusTrustedCert;
import com.obbenor.scc.client.proxy.CCSecurePlusTrustedCerts;
import com.obbenor.scc.client.proxy.CCUserProxies;
import com.obbenor.scc.client.proxy.CCUserProxy;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Initparms;
import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;
import com.obbenor.scc.common.nodeconfig.Parameter;
import com.obbenor.scc.common.nodeconfig.ParmDescription;
import com.obbenor.scc.common.nodeconfig.Version;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JTextField;

public class NodeConfigUtils {

    private static final Logger logger = Logger.Factory.getLogger(NodeConfigUtils.class);
    /**
     * Shared resource bundle. It must stay declared above every static field that uses it, because
     * static initializers run in textual order and later fields such as PASSWORD_MASK and
     * WIN_RESTART_PARMS read it while the class loads.
     */
    protected static ResourcesFactory rf = ResourcesFactory.getInstance();


    /**
     * Label table filled in the static block below. Keys are a prefix such as PREFIX_OP_TYPE
     * joined with either a numeric code written as a string or an operation or object name, so
     * "OPTYPE3" gives the update label; get returns null for any other key.
     */
    static HashMap configUtils = new HashMap();
    /**
     * Maps boxed Integer object type codes to object names for help lookup. Because the keys are
     * Integers, getConfigHelp finds nothing when passed a String such as "3".
     */
    static HashMap configHelpUtils = new HashMap();
    /**
     * Maps Integer codes to operation names for help lookup, again keyed by boxed Integers rather
     * than strings.
     */
    static HashMap configHelpOpUtils = new HashMap();
    /**
     * Read once at class load from the BrowserAgent system property, compared case-insensitively
     * with "true". When it is set, the engine-load helpers hide their progress display.
     */
    public static final boolean isBrowserAgent = System.getProperty("BrowserAgent", "false").equalsIgnoreCase("true") ? true
            : false;

    /**
     * Mode codes. Their values 0 to 4 are the same integers used as keys in configHelpOpUtils.
     */
    public static final int CREATE_MODE = 0;
    public static final int UPDATE_MODE = 1;
    public static final int DUPLICATE_MODE = 2;
    public static final int COPY_TO_MODE = 3;
    public static final int DELETE_MODE = 4;
    public static final int APPLY_TEMPLATE_MODE = 5;
    
    public static final String NETMAP_NODE_ERROR_TAG_PREFIX = "netmapNode_";
    public static final String NETMAP_COMMPATH_ERROR_TAG_PREFIX = "netmapCommPath_";
    public static final String NETMAP_MODE_ERROR_TAG_PREFIX = "netmapMode_";
    public static final String INITPARM_ERROR_TAG_PREFIX = "initParm_"; 
    
    public static final String PARM_FILE_OP = "_parmFileOp";
    
    public static final String ZOS_TCPAPI_IP_ADDRESS = "zos_tcpapi_ip_address";
    public static final String ZOS_TCPAPI_PORT = "zos_tcpapi_port";
    
    
    // constants for accessing configObject helpfile
    public static final String HELP_WIN = "win";
    public static final String HELP_UNIX = "unix";
    public static final String HELP_ZOS = "zos";
    /**
     * Separators for composing help keys in getHelpText, which joins OS, section, name and suffix
     * with PERIOD and wraps sections in the brackets.
     */
    public static final String PERIOD = ".";
    public static final String LEFT_BRACKET = "[";
    public static final String RIGHT_BRACKET = "]";
    /**
     * For zos, getHelpText cuts any section starting with [LOCAL or [GLOBAL back to these plain
     * bracketed names, so all variants of such a section share one help entry.
     */
    public static final String ZOS_LOCAL_SECTION = "LOCAL";
    public static final String ZOS_GLOBAL_SECTION = "GLOBAL";
    public static final String WIN_NONE_VALUE = "<None>";
          
    /*
     * keys for the selected OS type and the selected node template.
     */
    public static final String OS_TYPE = "_OS_TYPE";
    public static final String TEMPLATE_NAME = "_templateName";

    public static final String PASSWORD_MASK = rf.getString("passwordMask.label");
    /**
     * ASTRICK is the marker prefixed to the help text of parameters that need a restart, and to
     * the first version label built by getVersionIdAndLabel.
     */
    public static final String ASTRICK = rf.getString("astrick.label");
    
    /**
     * Shared date formatter that getVersionIdAndLabel uses to turn stored UTC added-times into the
     * user's short GUI format.
     */
    public static final DateTimePreference pref = DateTimePreference.getInstance();

    public static final String ALT_OBJECT_TYPE = "_objectType";

    /**
     * Prefixes for the configUtils keys; each is followed by a numeric code or a name to form the
     * full key.
     */
    public static final String PREFIX_OBJECT_TYPE = "OBJTYPE";
    public static final String PREFIX_OP_TYPE = "OPTYPE";
    public static final String PREFIX_OP_STATUS = "OPSTATUS";
    public static final String PREFIX_SINGLE_OBJECT_TYPE = "SINGLEOBJTYPE";
    
	/**
	 * Help suffix that getHelpText also treats as the signal to apply the restart marker.
	 */
	public static String PARM_DESC = "parmdesc";
	/**
	 * RESTART_SECTION and RESTART_KEY build the string matched against the restart lists, in the
	 * form "Section: [x] Key: y".
	 */
	public static String RESTART_SECTION = "Section: ";
	public static String RESTART_KEY = " Key: ";
	public static final String QUOTE = "\"";
	public static final String QUOTE_COMMA_QUOTE = QUOTE+","+QUOTE;
	/**
	 * Computed while the class loads by calling getRestartParms, which reads rf. The lists come
	 * from the win, unix and zos restart resources, and each is empty when its resource is absent.
	 */
	public static final List<String> WIN_RESTART_PARMS = NodeConfigUtils.getRestartParms("win");
	public static final List<String> UNIX_RESTART_PARMS = NodeConfigUtils.getRestartParms("unix");
	public static final List<String> ZOS_RESTART_PARMS = NodeConfigUtils.getRestartParms("zos");
	/**
	 * Joins platform names in the suffix that reportLabelsToParms appends to a report label.
	 */
	public static final String PLAT_SEPARATOR = ",";
	
    public static final String WIN_LABEL = NodeConfigUtils.rf.getString("windows.label");
    public static final String UNIX_LABEL = NodeConfigUtils.rf.getString("unix.label");
    public static final String ZOS_LABEL = NodeConfigUtils.rf.getString("zos.label");
    
    /**
     * getLimitedTitle cuts titles longer than this many characters and appends ELLIPSE.
     */
    public static final int TITLE_LENGTH_LIMIT = 50;
    public static final String ELLIPSE = NodeConfigUtils.rf.getString("ellipses.label");
    
    /**
     * Filled in the static block. CONFIG_OBJECT_TYPES copies NodeConfigConstants.OBJECT_NAMES in
     * order, and CONFIG_OBJECTS_WITH_NO_CRUD holds only the Integer 9; both are public and
     * mutable.
     */
    public static ArrayList CONFIG_OBJECT_TYPES;
    public static List CONFIG_OBJECTS_WITH_NO_CRUD;
    /**
     * Keys match the strings getOSTypes puts in its result, so those entries can be turned
     * straight into display labels.
     */
    public static Map<String,String> OS_TYPE_TO_LABEL;
    
    /**
     * Assigned in the second static block near the end of the class. populateReportData reads it,
     * and no earlier static initializer calls that method, so it is set before first use.
     */
    private static final Map<String, String> DATA_TO_IGNORE;
    

    static {    
        
        
        // Numeric keys are string codes, so PREFIX_OBJECT_TYPE + "0" is the key "OBJTYPE0". Code 6
        // has no object label here, although configHelpUtils maps it.
        configUtils.put(PREFIX_OBJECT_TYPE + "0", rf.getString("netmapnode.label"));
        configUtils.put(PREFIX_OBJECT_TYPE + "1", rf.getString("netmapmode.label"));
        configUtils.put(PREFIX_OBJECT_TYPE + "2", rf.getString("netmapcommpath.label"));
        configUtils.put(PREFIX_OBJECT_TYPE + "3", rf.getString("initparms.label"));
        
        configUtils.put(PREFIX_OBJECT_TYPE + "10", rf.getString("secureplusnode.label"));
        configUtils.put(PREFIX_OBJECT_TYPE + "9", rf.getString("securepluscipher.label"));
        configUtils.put(PREFIX_OBJECT_TYPE + "7", rf.getString("securepluskeycert.label"));
        configUtils.put(PREFIX_OBJECT_TYPE + "8", rf.getString("secureplustrustedcert.label"));
        
        configUtils.put(PREFIX_OBJECT_TYPE + "4", rf.getString("functionalAuths.label"));
        configUtils.put(PREFIX_OBJECT_TYPE + "5", rf.getString("userproxies.label"));
        
        // Operation codes include 0 create, 1 delete, 2 refresh and 3 update. Both submitJob
        // overloads use the same 0, 3, 1 and 10 values to choose which agent call to make.
        configUtils.put(PREFIX_OP_TYPE + "2", rf.getString("configop_refresh.label"));
        configUtils.put(PREFIX_OP_TYPE + "0", rf.getString("configop_create.label"));
        configUtils.put(PREFIX_OP_TYPE + "3", rf.getString("configop_update.label"));
        configUtils.put(PREFIX_OP_TYPE + "1", rf.getString("configop_delete.label"));
        configUtils.put(PREFIX_OP_TYPE + "4", rf.getString("configop_revert.label"));
        configUtils.put(PREFIX_OP_TYPE + "5", rf.getString("configop_connect.label"));
        configUtils.put(PREFIX_OP_TYPE + "6", rf.getString("configop_disconnect.label"));
        configUtils.put(PREFIX_OP_TYPE + "7", rf.getString("configop_rekey_splus.label"));
        configUtils.put(PREFIX_OP_TYPE + "8", rf.getString("configop_synch_splus.label"));
        configUtils.put(PREFIX_OP_TYPE + "9", rf.getString("configop_validate_splus.label"));
        configUtils.put(PREFIX_OP_TYPE + "10", rf.getString("configop_copy_parms.label"));
        
        configUtils.put(PREFIX_OP_STATUS + "1", rf.getString("configjob_held.label"));
        configUtils.put(PREFIX_OP_STATUS + "4", rf.getString("configjob_running.label"));
        configUtils.put(PREFIX_OP_STATUS + "0", rf.getString("configjob_comp.label"));
        configUtils.put(PREFIX_OP_STATUS + "2", rf.getString("configjob_cancel.label"));
        configUtils.put(PREFIX_OP_STATUS + "3", rf.getString("configjob_schedule.label"));
        
        // the same labels keyed by the operation and object names
        configUtils.put(PREFIX_OP_TYPE + NodeConfigConstants.OPERATIONNAME_REFRESH, rf.getString("configop_refresh.label"));
        configUtils.put(PREFIX_OP_TYPE + NodeConfigConstants.OPERATIONNAME_CREATE, rf.getString("configop_create.label"));
        configUtils.put(PREFIX_OP_TYPE + NodeConfigConstants.OPERATIONNAME_UPDATE, rf.getString("configop_update.label"));
        configUtils.put(PREFIX_OP_TYPE + NodeConfigConstants.OPERATIONNAME_DELETE, rf.getString("configop_delete.label"));
        configUtils.put(PREFIX_OP_TYPE + NodeConfigConstants.OPERATIONNAME_REVERT, rf.getString("configop_revert.label"));
        configUtils.put(PREFIX_OP_TYPE + NodeConfigConstants.OPERATIONNAME_CONNECT, rf.getString("configop_connect.label"));
        configUtils.put(PREFIX_OP_TYPE + NodeConfigConstants.OPERATIONNAME_DISCONNECT, rf.getString("configop_disconnect.label"));
        configUtils.put(PREFIX_OP_TYPE + NodeConfigConstants.OPERATIONNAME_REKEY_SPLUS_PARMFILE, rf.getString("configop_rekey_splus.label"));
        configUtils.put(PREFIX_OP_TYPE + NodeConfigConstants.OPERATIONNAME_SYNCH_SPLUS_PARMFILE, rf.getString("configop_synch_splus.label"));
        configUtils.put(PREFIX_OP_TYPE + NodeConfigConstants.OPERATIONNAME_VALIDATE_SPLUS_PARMFILE, rf.getString("configop_validate_splus.label"));
        configUtils.put(PREFIX_OP_TYPE + NodeConfigConstants.OPERATIONNAME_COPY_OBJECT_PARMS, rf.getString("configop_copy_parms.label"));
        
        // Only the three netmap object names get name-keyed labels; the other objects can be
        // looked up by numeric code only.
        configUtils.put(PREFIX_OBJECT_TYPE + NodeConfigConstants.OBJECTNAME_NETMAPNODE, rf.getString("netmapnode.label"));
        configUtils.put(PREFIX_OBJECT_TYPE + NodeConfigConstants.OBJECTNAME_NETMAPMODE, rf.getString("netmapmode.label"));
        configUtils.put(PREFIX_OBJECT_TYPE + NodeConfigConstants.OBJECTNAME_COMMPATH, rf.getString("netmapcommpath.label"));
        
        // labels for single object types
        configUtils.put(PREFIX_SINGLE_OBJECT_TYPE + "0", rf.getString("netmapnode.label"));
        configUtils.put(PREFIX_SINGLE_OBJECT_TYPE + "1", rf.getString("netmapmode.label"));
        configUtils.put(PREFIX_SINGLE_OBJECT_TYPE + "2", rf.getString("netmapcommpath.label"));
        configUtils.put(PREFIX_SINGLE_OBJECT_TYPE + "3", rf.getString("initparms.label"));
        
        configUtils.put(PREFIX_SINGLE_OBJECT_TYPE + "10", rf.getString("secureplusnode.label"));
        configUtils.put(PREFIX_SINGLE_OBJECT_TYPE + "9", rf.getString("securepluscipher.label"));
        configUtils.put(PREFIX_SINGLE_OBJECT_TYPE + "7", rf.getString("securepluskeycert.label"));
        configUtils.put(PREFIX_SINGLE_OBJECT_TYPE + "8", rf.getString("secureplustrustedcert.label"));
        
        configUtils.put(PREFIX_SINGLE_OBJECT_TYPE + "4", rf.getString("functionalAuths.label"));
        // Unlike the PREFIX_OBJECT_TYPE entry for code 5, this one uses the singular userproxy
        // label; every other single-object label equals its plural counterpart.
        configUtils.put(PREFIX_SINGLE_OBJECT_TYPE + "5", rf.getString("userproxy.label"));
        
        
        configHelpUtils.put(0, NodeConfigConstants.OBJECTNAME_NETMAPNODE);
        configHelpUtils.put(1, NodeConfigConstants.OBJECTNAME_NETMAPMODE);
        configHelpUtils.put(2, NodeConfigConstants.OBJECTNAME_COMMPATH);
        configHelpUtils.put(3, NodeConfigConstants.OBJECTNAME_INITPARMS);
        configHelpUtils.put(4, NodeConfigConstants.OBJECTNAME_USERAUTH);
        configHelpUtils.put(5, NodeConfigConstants.OBJECTNAME_USERPROXY);
        configHelpUtils.put(6, NodeConfigConstants.OBJECTNAME_TRANSLATETABLE);      
        configHelpUtils.put(7, NodeConfigConstants.OBJECTNAME_SECUREPLUS_KEYCERT);
        configHelpUtils.put(8, NodeConfigConstants.OBJECTNAME_SECUREPLUS_TRUSTEDCERT);
        configHelpUtils.put(9, NodeConfigConstants.OBJECTNAME_SECUREPLUS_CIPHER);
        configHelpUtils.put(10, NodeConfigConstants.OBJECTNAME_SECUREPLUS_NODE);
        
        // Codes 0, 3 and 2 all resolve to the create operation name, so they share its help.
        configHelpOpUtils.put(0, NodeConfigConstants.OPERATIONNAME_CREATE);
        configHelpOpUtils.put(3, NodeConfigConstants.OPERATIONNAME_CREATE);
        configHelpOpUtils.put(2, NodeConfigConstants.OPERATIONNAME_CREATE);
        configHelpOpUtils.put(1, NodeConfigConstants.OPERATIONNAME_UPDATE);
        configHelpOpUtils.put(4, NodeConfigConstants.OPERATIONNAME_DELETE);
        configHelpOpUtils.put(10, NodeConfigConstants.OPERATIONNAME_COPY_OBJECT_PARMS);
        
        /*
         * list of config object types, copied from NodeConfigConstants.
         */
        CONFIG_OBJECT_TYPES = new ArrayList();
        String[] objectTypes = NodeConfigConstants.OBJECT_NAMES;
        for (int i = 0; i < objectTypes.length; i++) {
            CONFIG_OBJECT_TYPES.add(objectTypes[i]);
        }
        
        CONFIG_OBJECTS_WITH_NO_CRUD = new ArrayList();
        CONFIG_OBJECTS_WITH_NO_CRUD.add(Integer.valueOf(9));
        
        
        OS_TYPE_TO_LABEL = new HashMap<String, String>();
        OS_TYPE_TO_LABEL.put("WINDOWS", NodeConfigUtils.rf.getString("windows.label"));
        OS_TYPE_TO_LABEL.put("UNIX", NodeConfigUtils.rf.getString("unix.label"));
        OS_TYPE_TO_LABEL.put("ZOS", NodeConfigUtils.rf.getString("zos.label"));
    }
   
    /**
     * Returns the label for a composed key such as PREFIX_OP_STATUS + "1", or null when no such
     * key was loaded.
     */
    public static Object get(Object key) {
        return configUtils.get(key);
    }

    /**
     * Returns the object name for an Integer type code, or null for any other key.
     */
    public static Object getConfigHelp(Object key) {
        return configHelpUtils.get(key);
    }

    public static Object getConfigOpHelp(Object key) {
        return configHelpOpUtils.get(key);
    }
    
    /**
     * Looks for the job first in the queued-jobs list, keyed by the JobID's string form, and only
     * when it is absent there falls back to the completed and running list. The viewer type passed
     * along tells the dialog which list the job came from.
     */
    public static void launchJobViewer(JobID jobId){
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        
        //look for in queued 
        CCObject job = (CCObject)cc.getConfigQueuedJobsList().get(jobId.toString());
        
        if (job != null) {
            //setup and show dialog
            ControlCenterMainApp.getMainApp();
            ControlCenterMainApp.showConfigJobViewer(NodeConfigJobViewer.QUEUED_JOB_TYPE, job);
        }
        else {
            //look for in completed and running
            job = (CCObject)cc.getConfigCompJobsList().get(jobId.toString());
            ControlCenterMainApp.getMainApp();
            ControlCenterMainApp.showConfigJobViewer(NodeConfigJobViewer.COMP_JOB_TYPE, job);
        }
    }
 
    /**
     * Resubmits the single config object named by a job operation's objectId to that operation's
     * nodeId, reusing the old job's disposition, operation type, name and description; hold is
     * always false and the schedule time is now. Operation types 0, 3, 1 and 10 map to create,
     * update, delete by id and copy parms. Any other type, an absent objectId, or an object not
     * found in the job returns null.
     */
    public static JobID submitJob(CCObject ccObj, CCJob oldJob) throws CCException {
        JobID newJobId = null;
        ControlCenterProxy.getInstance();

        String objectId = (String)ccObj.getAttribute("objectId");
        ccObj.getAttribute("action");
        String nodeId = (String)ccObj.getAttribute("nodeId");
        
        if (objectId != null) {
            //take the object from the job operation and resubmit
            ConfigObject configObject = NodeConfigUtils.getConfigObjectFromJobOperation(ccObj);
            if (configObject != null) {
                boolean hold = false; 
                int disp = oldJob.getJob().getDisposition();
                int opType = oldJob.getJob().getOperationType();
                String jobname = oldJob.getJob().getName();
                String jobdescription = oldJob.getJob().getDescription();
                //submit
                List<String> servers = new ArrayList<String>();
                servers.add(nodeId);
                
                if (opType == 0) {
                    newJobId = ControlCenterProxy.getAgent().create(servers, configObject, disp, hold, new Date(), jobname, jobdescription);   
                }   
                else if (opType == 3) {
                    newJobId = ControlCenterProxy.getAgent().update(servers, configObject, disp, hold, new Date(), jobname, jobdescription); 
                }
                else if (opType == 1) {
                    // Delete takes object IDs rather than the object itself, so a one-element ID
                    // list is built from the operation's objectId, and the type comes from the
                    // found object.
                    ArrayList configObjectIds = new ArrayList();
                    configObjectIds.add(objectId);
                    newJobId = ControlCenterProxy.getAgent().delete(servers, configObject.getType(), configObjectIds, disp, hold, new Date(), jobname, jobdescription); 
                }
                else if (opType == 10) {
                    ArrayList configObjectIds = new ArrayList();
                    configObjectIds.add(objectId);
                    newJobId = ControlCenterProxy.getAgent().copyObjectParms(servers, configObjectIds, configObject, disp, hold, new Date(), jobname, jobdescription );
                }
            }
        }
        return newJobId;
    }
    
    /**
     * Returns the first object in the operation's parent job whose getID equals the operation's
     * objectId attribute. Returns null for anything that is not a CCJobOperation, for an absent
     * objectId, or when nothing matches. Every object in the job needs a non-null ID because
     * equals is called on it.
     */
    public static ConfigObject getConfigObjectFromJobOperation(CCObject obj) {
        
        ConfigObject confObj = null;
        if (obj instanceof CCJobOperation) {
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            String objectId = (String)obj.getAttribute("objectId");
            String nodeId = (String)obj.getAttribute("nodeId");
            
            if (objectId != null) {
                CCJob job = ((CCJobOperation)obj).getJob();
                List<ConfigObject> configObjects = job.getJob().getObjects();
                Iterator iterator = configObjects.iterator();
                ConfigObject configObject;
                while (iterator.hasNext()) {
                    configObject = (ConfigObject) iterator.next();
                    if (configObject.getID().equals(objectId)) {
                        cc.getNode(nodeId);
                        confObj = configObject;
                        return confObj;
                    }
                }
            }
        }
        return confObj;
    }
    
    /**
     * Resubmits a whole job to the job's own server IDs. Create and update send only the first
     * object of the job; delete sends the IDs of every object, with the type taken from the first;
     * copy parms sends the job's object ID list together with the first object. Returns null when
     * the job has no object IDs, no objects, or an operation type other than 0, 3, 1 and 10.
     */
    public static JobID submitJob(CCJob ccJob) throws CCException {
        Job job = ccJob.getJob();
        JobID newJobId = null;
        
        ControlCenterProxy.getInstance();
        List<String> objectIds = job.getObjectIDs();
        int op = job.getOperationType();
        List<String> serverIds = job.getServerIDs();
        
        if (objectIds != null) {
            //take the objects from the job and resubmit
            List<ConfigObject> configObjects = NodeConfigUtils.getConfigObjectsFromJobn(ccJob);
            // Every branch reads entry 0, so at least one object is needed even for delete and
            // copy parms.
            if (configObjects != null && configObjects.size() > 0) {
                boolean hold = false; 
                int disp = ccJob.getJob().getDisposition();
                String jobname = ccJob.getJob().getName();
                String jobdescription = ccJob.getJob().getDescription(); 
                //submit 
                if (op == 0) {
                    newJobId = ControlCenterProxy.getAgent().create(serverIds, configObjects.get(0), disp, hold, new Date(), jobname, jobdescription);   
                }   
                else if (op == 3) {
                    newJobId = ControlCenterProxy.getAgent().update(serverIds, configObjects.get(0), disp, hold, new Date(), jobname, jobdescription); 
                }
                else if (op == 1) {
                    ArrayList configObjectIds = new ArrayList();
                    Iterator iter = configObjects.iterator();
                    while (iter.hasNext()) {
                        ConfigObject co = (ConfigObject)iter.next();
                        configObjectIds.add(co.getID());
                    }
                    newJobId = ControlCenterProxy.getAgent().delete(serverIds, configObjects.get(0).getType(), configObjectIds, disp, hold, new Date(), jobname, jobdescription); 
                }
                else if (op == 10) {
                    newJobId = ControlCenterProxy.getAgent().copyObjectParms(serverIds, objectIds, configObjects.get(0), disp, hold, new Date(), jobname, jobdescription);
                }               
            }
        }
        return newJobId;
    }
    
    public static List<ConfigObject> getConfigObjectsFromJobn(CCJob ccJob) {
        return ccJob.getJob().getObjects();
    }

    /**
     * true if a UNIX node is named local.node
     */
    public static boolean isLocalNode(Map values) {
        // The name is read from the "name" entry and the OS types from getOSTypes on the same map,
        // so with several servers selected a single UNIX node among them is enough.
        return isNodeType("local.node", values, "UNIX"); 
    }

    /**
     * true if a UNIX node is named tcp.ip.default
     */
    public static boolean isDefaultNode(Map values) {
        return isNodeType("tcp.ip.default", values, "UNIX"); 
    }

    private static boolean isNodeType(String type, Map values, String nodeOSType)
    {
        boolean isNodeType = false;
        Set osTypes = getOSTypes(values); 
        if(osTypes.contains(nodeOSType)) {
            String name = (String)values.get("name");
            if (name != null) {
                isNodeType = name.equals(type);             
            }
        }
        return isNodeType;
    }
    /**
     * Passing -1 turns off the manageType fallback at the end of getOSTypes.
     */
    public static Set<String> getOSTypes(Map values) {
    	return getOSTypes(values, -1);
    }
    /**
     * Resolves the OS types of a form's target. Servers come from "servers", otherwise from
     * "config_nodes", where a single String is wrapped into a one-element array. With a non-empty
     * array, each known node adds WINDOWS, UNIX or ZOS and unknown IDs are skipped. Otherwise the
     * "_OS_TYPE" value is used as it is, or, when that is absent, "OS_TYPE" is mapped through
     * CCInitParms.HELP_TO_OSTYPE_MAP.
     */
    public static Set<String> getOSTypes(Map values, int manageType) {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCNode node;
        Set osTypes = new HashSet();
        Object o;
        o = values.get("servers");
        if (o == null) {
            o = values.get("config_nodes");
            if (o instanceof String) {
            	o = new String[] {(String) o};
            }
        }
        if (o instanceof String[]) {
            String[] servers = (String[]) o;
            if (servers.length > 0) {
              for (int i = 0; i < servers.length; i++)
              {
                node = cc.getNode(servers[i]);
                if ( (node!=null) && node.isWindows())
                  osTypes.add("WINDOWS");
                if ( (node!=null) && node.isUnix())
                  osTypes.add("UNIX");
                if ( (node!=null) && node.isZos())
                	osTypes.add("ZOS");
              } 
            } else {
            	// An empty server array falls back to the explicit OS keys just as the non-array
            	// branch does, but without the manageType default.
            	String val = (String) values.get("_OS_TYPE");
            	if (val != null) {
            		osTypes.add(val);
            	}
            	if (val == null) {
            		val = (String) values.get("OS_TYPE");
            		if (val != null) {
            			osTypes.add(CCInitParms.HELP_TO_OSTYPE_MAP.get(val));
            		}
            	}
            }
        } else {
        	String val = (String) values.get("_OS_TYPE");
        	if (val != null) {
        		osTypes.add(val);
        	}
        	if (val == null) {
        		val = (String) values.get("OS_TYPE");
        		if (val != null) {
        			osTypes.add(CCInitParms.HELP_TO_OSTYPE_MAP.get(val));
        		}
        	}
        	// Only when no server array was found and neither OS key is set: manage types 1 and 2
        	// default to WINDOWS, and any other type leaves the set empty.
        	if (val == null && manageType != -1) {
        		if (manageType == 2 || manageType == 1) {
        			osTypes.add("WINDOWS");
        		}
        	}
        }
        return osTypes;
    }


    /**
     * Uses the same "servers" then "config_nodes" lookup as getOSTypes. Returns an empty string,
     * never null, when nothing is selected or the array is empty.
     */
    public static String getFristSelectedServer(Map values) {
        String firstServer = "";
        ControlCenterProxy.getInstance();
        Object o;
        o = values.get("servers");
        if (o == null) {
            o = values.get("config_nodes");
            if (o instanceof String) {
            	o = new String[] {(String) o};
            }
        }
        if (o instanceof String[]) {
            String[] servers = (String[]) o;
            if (servers.length > 0) {
            	firstServer = servers[0];
            } 
        }
        return firstServer;
    }
    
    /**
     * Keeps, in input order, each node whose OS is in the requested set; a node matching several
     * flags is added once. A null node list gives an empty list, but each element is dereferenced,
     * so elements must not be null.
     */
    public static List getNodesByOsType(List<CCNode> nodes, Set osTypes) {
        List newNodes = new ArrayList();
        if (nodes != null) {
            boolean win = osTypes.contains("WINDOWS");
            boolean unix = osTypes.contains("UNIX");
            boolean zos = osTypes.contains("ZOS");
            
            for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
                CCNode node = (CCNode) iterator.next();
                if ((node.isWindows() && win) ||
                		(node.isUnix() && unix) ||
                		(node.isZos() && zos)) {
                    newNodes.add(node);
                }
            }
        }
        return newNodes;
    }
    
    /**
     * Resolves the selected server IDs with the same lookup as getOSTypes and adds each getNode
     * result without a null check, one entry per ID, duplicates included.
     */
    public static List<CCNode> getCCNodes(Map values){
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCNode node;
        List<CCNode> nodes = new ArrayList<CCNode>();
        
        Object o;
        o = values.get("servers");
        if (o == null) {
            o = values.get("config_nodes");
            if (o instanceof String) {
            	o = new String[] {(String) o};
            }
        }
        if (o instanceof String[]) {
            String[] servers = (String[]) o;
            for (int i = 0; i < servers.length; i++)
              {
                node = cc.getNode(servers[i]);
                nodes.add(node);
              } 
        }
        return nodes;
    }

	/**
	 * The four public help getters differ only in the key suffix passed to getHelpText; only the
	 * PARM_DESC suffix also gets the restart marker.
	 */
	public static String getFormatHelpText(CCObject obj, String osType) {
		return getHelpText(obj, osType, "format");
	}
	
	public static String getDefaultHelpText(CCObject obj, String osType) {
		return getHelpText(obj, osType, "default");
	}
	
	public static String getDescHelpText(CCObject obj, String osType) {
		return getHelpText(obj, osType, "desc");
	}
	
	public static String getParmDescHelpText(CCObject obj, String osType) {
		return getHelpText(obj, osType, PARM_DESC);
	}
	
	/**
	 * Builds a help key of the form osType.section.name.suffix and turns every space into an
	 * underscore. For win, a section "Local Node" without brackets becomes "[Local Node]", so
	 * parameter "max age" gives "win.[Local_Node].max_age.desc". A null obj returns null, and
	 * osType must not be null.
	 */
	private static String getHelpText(CCObject obj, String osType, String suffix) {
		if (obj != null) {
			String name = (String)obj.getAttribute("name"); 
			String section = (String)obj.getAttribute("section");
			if (osType.equals(HELP_ZOS)) {
				if (section != null) {
					if (section.startsWith(LEFT_BRACKET+ZOS_LOCAL_SECTION)) {
						section = LEFT_BRACKET+ZOS_LOCAL_SECTION+RIGHT_BRACKET;
					} else if (section.startsWith(LEFT_BRACKET+ZOS_GLOBAL_SECTION)) {
						section = LEFT_BRACKET+ZOS_GLOBAL_SECTION+RIGHT_BRACKET;
					}
				}
			} else {
				if (section != null && !section.contains(LEFT_BRACKET)) {
					section = LEFT_BRACKET+section+RIGHT_BRACKET;
				}
			}
			
			StringBuilder sb = new StringBuilder();
			sb.append(osType);
			sb.append(PERIOD);
			sb.append(section);
			sb.append(PERIOD);
			sb.append(name);
			sb.append(PERIOD);
			sb.append(suffix);
			String val = sb.toString().replace(' ', '_');
			
			// A lookup that returns the key itself, or an empty string, counts as absent, and the
			// parameter name is shown instead.
			String res = rf.getHelpString(val);
			if (res.equals(val) || res.length() == 0) {
				res = name;
			}
            // correct for carriage return in html
            res = res.replace("<br>", "\n");
            // parameters that need a restart are marked with the asterisk
        	if (PARM_DESC.equals(suffix)) {
            	List <String>restartParms = null;
        		// Any osType other than win or unix, not only zos, selects the zos restart list.
        		if (osType.equals(HELP_WIN)) {
        			restartParms = WIN_RESTART_PARMS;
        		} else if (osType.equals(HELP_UNIX)) {
        			restartParms = UNIX_RESTART_PARMS;
        		} else {
        			restartParms = ZOS_RESTART_PARMS;
        		}

        		// The restart key uses the section as normalized above, with its spaces kept,
        		// unlike the help key, so list entries must be written in that same form.
        		StringBuilder sbAlt = new StringBuilder();
                sbAlt.append(RESTART_SECTION);
                sbAlt.append(section);
                sbAlt.append(RESTART_KEY);
                sbAlt.append(name);
        		if (restartParms.contains(sbAlt.toString())) {
        			res = ASTRICK + res;
        		}
        	}
			return res;
		}
		return null;
	}
	
    /**
     * Only parameters of type 0 go through the initparms validator; every other type is accepted
     * unchecked.
     */
    public static boolean validateParm(CCInitParms parms, Parameter parm) {
        if (parm.getType() == 0) {
            return parms.validateValue(parm);
        }
        return true;
    }
	
	/**
	 * Linear scan for an exact section and name match among CCInitParmObject entries; other
	 * entries are skipped, and -1 means not found. section and name must not be null.
	 */
	public static int indexOfParmInList(List list, String section, String name) {
		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			Object object = (Object)list.get(i);
			if (object instanceof CCInitParmObject) {
				CCInitParmObject ccObj = (CCInitParmObject)object;
				String objName = ccObj.getName();
				String objSection = ccObj.getSection();
				if (section.equals(objSection) && name.equals(objName)) {
					index = i;
					return index;
				}
			}
		}
		return index;
	}
	
	/*
	 * returns the full name of the first section, from afterIndex on, that starts with
	 * the given section name without its brackets (e.g. LOCAL(x) for [LOCAL]) and holds
	 * the named parameter
	 */
	public static String nameOfSectionOfParmInZosList(List list, String section, String name, int afterIndex) {
		// section must include both brackets, since one character is dropped from each end:
		// "[LOCAL]" becomes "LOCAL" and matches any section starting with it. A string shorter
		// than two characters makes substring throw. Returns null when no entry at or after
		// afterIndex matches.
		String actualSectionName = null;
		
		//strip the brackets
		section = section.substring(1, (section.length() - 1));
		
		//start search from the index passed in
		for (int i = afterIndex; i < list.size(); i++) {
			Object object = (Object)list.get(i);
			if (object instanceof CCInitParmObject) {
				CCInitParmObject ccObj = (CCInitParmObject)object;
				String objName = ccObj.getName();
				String objSection = ccObj.getSection();
				if (objSection.startsWith(section) && name.equals(objName)) {
					actualSectionName = objSection;
					return actualSectionName;
				}
			}
		}
		
		return actualSectionName;
	}
	
	/**
	 * Matches only entries whose parm type is 2, and compares the given section with the entry's
	 * name rather than with its section; returns the first such index or -1.
	 */
	public static int indexOfSectionInList(List list, String section){
		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			Object object = (Object)list.get(i);
			if (object instanceof CCInitParmObject) {
				CCInitParmObject ccObj = (CCInitParmObject)object;
				String objName = ccObj.getName();
				int type = ccObj.getParmType();
				if (type == 2 && section.equals(objName)) {
					index = i;
					return index;
				}
			}
		}
		return index;	
	}
	
	/**
	 * Scans from the end for the last entry whose "section" attribute equals the new parameter's
	 * section and inserts right after it, so the parameter lands at the bottom of that section. If
	 * no entry has that section, the list is returned unchanged and the parameter is not added.
	 * The list passed in is modified and returned.
	 */
	public static List addParmToList(List list, CCInitParmObject ccParmObj){
        String sectionName = ccParmObj.getSection();
        
		// get bottom of section
        // add to bottom of section
        int i=list.size()-1;
        while (i >=0) {
            CCObject obj = (CCObject)list.get(i);
            String section = (String)obj.getAttribute("section"); 
            if (section != null && section.equals(sectionName)) {
                //add
                list.add(i+1, ccParmObj);
                break;
            }
            else {
                i--;
            }
        }
        return list;
	}
	
	/**
	 * Collects, in order, the entries whose "tableCheckBox" attribute prints as "true", so both a
	 * Boolean and the string work; entries without the attribute are skipped.
	 */
	public static List getSelectedParms(List list) {
		List parms = new ArrayList();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			CCObject ccObject = (CCObject) iterator.next();
			Object checkBox = ccObject.getAttributes().get("tableCheckBox");
			if (checkBox != null) {
				if (checkBox.toString().equals("true")) {
					parms.add(ccObject);
				}
			}
		}
		return parms;
	}

	/**
	 * Reparses the edited full text into a fresh CCInitParms whose parent is the node of ccobject,
	 * or null when ccobject is null. Its parameter list then replaces the contents of the
	 * CCOrderedList stored under "_PARMS_LIST" in values, keeping the same list object, and the
	 * entry for currentParm is looked up in the refreshed list. Returns null when values holds no
	 * such list or no entry matches.
	 */
	public static CCInitParmObject getParmObject(CCInitParms ccobject, HashMap values, String text, Parameter currentParm, String currentSection){
        Initparms initparms = new Initparms(new StringBuffer(text));
        CCInitParms ccinitparms = new CCInitParms(ccobject != null ? (CCNode)ccobject.getParent() : null, (Version)null);
        ccinitparms.init(initparms);
		//find the object in the orderedlist to return 
        Object lo = values.get("_PARMS_LIST");
        if (lo instanceof CCOrderedList) {
            CCOrderedList co = (CCOrderedList)lo;
            
            CCOrderedList newlist = (CCOrderedList)ccinitparms.getAttributes().get((Object)"_PARMS_LIST");
            // Copies each entry's "_newParm" flag over from the old list by id before the old
            // contents are replaced, so parameters added in this session stay marked after the
            // reparse.
            for (Iterator iterator = newlist.getList().iterator(); iterator.hasNext();) {
				CCObject newCCObj = (CCObject) iterator.next();
				CCObject oldCCObj = co.get(newCCObj.getId());
				if (oldCCObj != null) {
					newCCObj.setAttribute("_newParm", oldCCObj.getAttribute("_newParm"));
				}
			}
            
            co.replaceList(newlist.getChildren());
        
            ArrayList children = co.getChildren();
            String parmName = currentParm.getName();
            // Colons are removed from the name before comparing, and the entry's section only has
            // to be contained in currentSection.
            parmName = parmName.replace(":", "");
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                CCInitParmObject o = (CCInitParmObject)iter.next();
                String objName= o.getName();
                String section = (String)o.getAttribute("section");
                if (parmName != null && objName != null && section != null && parmName.equals(objName) && currentSection.contains(section)) {
                    //same parameters
                    return o;
                }
            }
        }
        return null;
	}
	
    /**
     * Rebuilds the initparms text from the current "_PARMS_LIST" entries of map and stores it
     * under "fulltext", the key getConfigObject reads for type 3. osType is mapped to a server OS
     * type through CCInitParms.HELP_TO_OSTYPE_MAP before the sections are adjusted and the text is
     * generated. The map must hold a CCOrderedList under "_PARMS_LIST"; entries that are not
     * parameters are skipped.
     */
    public static void setFullText(Map map, String osType) {
        List<Parameter> parmsList = new ArrayList<Parameter>();
        
        CCOrderedList list = (CCOrderedList)map.get("_PARMS_LIST");
        for (int i = 0; i < list.getList().size(); i++) {
            CCObject val = (CCObject)list.get(i);
            if (val instanceof CCInitParmObject) {
                CCInitParmObject parmObj = (CCInitParmObject) val;
                parmsList.add(parmObj.getParameter());
            }
        }
        
        String serverOsType = CCInitParms.HELP_TO_OSTYPE_MAP.get(osType);
        parmsList = Initparms.fixUpSection(parmsList, serverOsType);
        
        String fullText = Initparms.getText(serverOsType, parmsList);
        map.put("fulltext", fullText);
    }
    /**
     * Returns a two-element list: an array of version IDs and a parallel array of labels, both in
     * reverse list order. For entries [a, b, c] the IDs are [c, b, a], and the label of c gets the
     * ASTRICK prefix. Labels are the added times converted to the preferred short format, or the
     * raw value when conversion fails. An empty list first triggers a blocking engine load and is
     * then read again; a null list gives two empty arrays.
     */
    public static List getVersionIdAndLabel(CCOrderedList ccList, CCNode selNode, int manageType) {
        List versionIdAndLabel = new ArrayList();
        if (ccList != null && ccList.getList().size() == 0) {
            NodeConfigUtils.getConfigObjectsFromEngine(selNode, manageType);
        }
            
        if (ccList != null) {
            List list = ccList.getList();
            
            String[] versionIds = new String[list.size()];
            String[] versionLabels = new String[list.size()];
            
            for (int i = list.size()-1, j = 0; i >= 0; i--, j++) {
                Object ccObj = list.get(i);
                // An entry that is not a CCConfig leaves null in both arrays at its slot.
                if (ccObj instanceof CCConfig) {
                    CCConfig ccConfig = (CCConfig)ccObj;
                    ccConfig.getConfigVersion();
                    versionIds[j] = ccConfig.getId();
                		
                    String addedTime = ccConfig.getAddedTime();
                    try {
                        addedTime = pref.utc2PrefGUIShortFormat(addedTime);           
                    } catch (Exception ignore) {
                    }
                    
                    if (j==0) {
                        addedTime = NodeConfigUtils.ASTRICK+addedTime;
                    }
                    versionLabels[j] = addedTime;
                    
                }
            }
            
            versionIdAndLabel.add(versionIds);
            versionIdAndLabel.add(versionLabels);
        }
        else {
            versionIdAndLabel.add(new String[0]);
            versionIdAndLabel.add(new String[0]);
        }   
        
        return versionIdAndLabel;   
    }
    
    /**
     * Wraps a raw config object in the proxy class for its type, with no parent; any type not
     * listed, such as 6, returns null.
     */
    public static CCObject getConfigObject(ConfigObject co) {
        CCObject object = null;
        int type = co.getType();
        if (type == 0) {
            object = new CCNetmapNode(null,co);
        } else if (type == 1) {
            object = new CCNetmapMode(null,co);
        } else if (type == 2) {
            object = new CCNetmapCommPath(null,co);
        } else if (type == 3) {
            object = new CCInitParms(null,co);
        } else if (type == 10) { 
            object = new CCSecurePlusNode(null,co);
        } else if (type == 7) { 
            object = new CCSecurePlusKeyCert(null,co);
        } else if (type == 8) { 
            object = new CCSecurePlusTrustedCert(null,co);
        } else if (type == 9) { 
            object = new CCSecurePlusCipherSuite(null,co);
        } else if (type == 4) { 
            object = new CCNodeAuth(null,co);
        } else if (type == 5) { 
            object = new CCUserProxies(null,co);
        }
        return object;
    }
    /**
     * Builds a config object of the given type from form values. Most types need values to be a
     * HashMap because of the casts; types 10 and 3 accept any Map. Type 3 is parsed from the
     * "fulltext" entry that setFullText writes and gives null when that entry is absent; an
     * unlisted type also gives null.
     */
    public static ConfigObject getConfigObject(int type, Map values, CCObject obj) {
        ConfigObject co = null;
        if (type == 7) {
            co = CCSecurePlusKeyCert.getConfigObject((HashMap)values,obj);
        } else if (type == 8) {
            co = CCSecurePlusTrustedCert.getConfigObject((HashMap)values,obj);
        } else if (type == 10) {
            co = CCSecurePlusNode.getConfigObject((Map)values,obj,false);
        } else if (type == 5) {
            co = CCUserProxies.getConfigObject((HashMap)values,obj);
        } else if (type == 4) {
            co = CCNodeAuth.getConfigObject((HashMap)values,obj,false);
        } else if (type == 0) {
            co = CCNetmapNode.getConfigObject((HashMap)values,obj,false);
        } else if (type == 1) {
            co = CCNetmapMode.getConfigObject((HashMap)values,obj);
        } else if (type == 2) {
            co = CCNetmapCommPath.getConfigObject((HashMap)values,obj);
        } else if (type == 3) {
            String fulltext = (String) values.get("fulltext");
            if (fulltext != null) {
                co = new Initparms(new StringBuffer(fulltext));
            } 
        }
        return co;
    }

    /**
     * Same dispatch as the overload above, except that type 0 also passes the target servers to
     * CCNetmapNode.
     */
    public static ConfigObject getConfigObject(int type, Map values, String[] servers, CCObject obj) {
        ConfigObject co = null;
        if (type == 7) {
            co = CCSecurePlusKeyCert.getConfigObject((HashMap)values,obj);
        } else if (type == 8) {
            co = CCSecurePlusTrustedCert.getConfigObject((HashMap)values,obj);
        } else if (type == 10) {
            co = CCSecurePlusNode.getConfigObject((Map)values,obj,false);
        } else if (type == 5) {
            co = CCUserProxies.getConfigObject((HashMap)values,obj);
        } else if (type == 4) {
            co = CCNodeAuth.getConfigObject((HashMap)values,obj,false);
        } else if (type == 0) {
            co = CCNetmapNode.getConfigObject((HashMap)values,obj,servers,false);
        } else if (type == 1) {
            co = CCNetmapMode.getConfigObject((HashMap)values,obj);
        } else if (type == 2) {
            co = CCNetmapCommPath.getConfigObject((HashMap)values,obj);
        } else if (type == 3) {
            String fulltext = (String) values.get("fulltext");
            if (fulltext != null) {
                co = new Initparms(new StringBuffer(fulltext));
            } 
        }
        return co;
    }
    /**
     * Returns the node's cached list for the type without loading anything, and null for a null
     * node or an unlisted type. Type 3 instead builds a new one-element list around the node's
     * initparm object on each call.
     */
    public static CCOrderedList getConfigObjectsList(int manageType, CCNode node) {            
        if (node != null) {
            if (manageType == 0) {
                return ((CCNode)node).getNetmap().getNetmapNodes();
            } else if (manageType == 1) {
                return ((CCNode)node).getNetmap_mode().getNodeModes();
            } else if (manageType == 2) {
                return ((CCNode)node).getNetmap_commpath().getNodeCommpaths(); 
    
            } else if (manageType == 10) {
                return ((CCNode)node).getSecurePlus().getSecurePlusNodes();
            } else if (manageType == 4) {
                return ((CCNode)node).getAuth().getAuthorities();
            } else if (manageType == 5) {
                return ((CCNode)node).getUserProxies().getUserProxies();
                
            } else if (manageType == 9) {
                return ((CCNode)node).getSecurePlusCipherSuites().getCipherSuites();
            } else if (manageType == 7) {
                return ((CCNode)node).getSecurePlusKeyCerts().getKeyCerts();
            } else if (manageType == 8) {
                return ((CCNode)node).getSecurePlusTrustedCerts().getTrustedCerts();
            } else if (manageType == 3) {
                CCOrderedList orderedList = new CCOrderedList("initparms");
                orderedList.add(((CCNode)node).getInitparm());
                return orderedList;
            } else {
                return null;
            }
        }
        return null;
    }
    
    /**
     * Like getConfigObjectsList, but obj is already the container for the type and is cast to
     * match, so an object of the wrong class throws ClassCastException; for type 3, obj itself is
     * wrapped in a new list.
     */
    public static CCOrderedList getCCConfigList(int manageType, CCObject obj) {            
        if (obj != null) {
            if (manageType == 0) {
                return ((CCNetmap)obj).getNetmapNodes();
            } else if (manageType == 1) {
                return ((CCMode)obj).getNodeModes();
            } else if (manageType == 2) {
                return ((CCCommPath)obj).getNodeCommpaths(); 
    
            } else if (manageType == 10) {
                return ((CCSecurePlus)obj).getSecurePlusNodes();
            } else if (manageType == 4) {
                return ((CCAuth)obj).getAuthorities();
            } else if (manageType == 5) {
                return ((CCUserProxy)obj).getUserProxies();
                
            } else if (manageType == 9) {
                return ((CCSecurePlusCipherSuites)obj).getCipherSuites();
            } else if (manageType == 7) {
                return ((CCSecurePlusKeyCerts)obj).getKeyCerts();
            } else if (manageType == 8) {
                return ((CCSecurePlusTrustedCerts)obj).getTrustedCerts();
            } else if (manageType == 3) {
                CCOrderedList orderedList = new CCOrderedList("initparms");
                orderedList.add(obj);
                return orderedList;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * When loadOnDemand is set and the list is absent or empty, blocks on an engine load and then
     * returns the reference fetched before the load. A null list stays null, and new entries
     * appear only if the load fills that same list object.
     */
    public static CCOrderedList getConfigObjectsList(int manageType, CCNode node, boolean loadOnDemand) {
    	CCOrderedList list = getConfigObjectsList(manageType, node);
    	if (loadOnDemand && (list == null || list.getList().size() == 0)) {
            getConfigObjectsFromEngine(node, manageType);
    	}
    	return list;
    }

    /**
     * Blocks until the load task finishes, always with delay on and with progress hidden only for
     * the browser agent; the result is the same as getConfigObjectsList with loadOnDemand.
     */
    public static CCOrderedList getConfigObjectsListBlockOnLoad(int manageType, CCNode node, boolean loadOnDemand) {
        CCOrderedList list = getConfigObjectsList(manageType, node);
        if (loadOnDemand && (list == null || list.getList().size() == 0)) {
        	HashMap parameters = new HashMap();
        	parameters.put("node", node);
        	parameters.put("type", manageType);
        	parameters.put("delay", "true");
        	GUITaskManager guiTaskmanager = new GUITaskManager(100);
        	guiTaskmanager.setHideProgress(isBrowserAgent);
        	guiTaskmanager.runProgressBarTask(null, 
        			26,
        			parameters,
        			rf.getString("pleaseWait.title"));
        				
        	AbstractGUITask task = guiTaskmanager.getTask();
        	while ( ! task.done() ) {
        		try {
        			Thread.currentThread().sleep(1000);
        		} catch (InterruptedException e) {
        			logger.error("problem running config objects task block on load", e);
        		}
        	}	
        	return list;
        }
        return list;
    }

    public static PropertiesPanelManager getEmptyPropertiesPanelManager(String panelName, CCDialog parent, Map vals, int type) {
        PropertiesPanelManager manager = new PropertiesPanelManager(panelName, parent,vals, type) {
           

            @Override
            protected void createSubPanels() {
                FinishSubPanel sub = new FinishSubPanel(this);
                addSubPanel(sub);
            }

            @Override
            public void doSave(Map valuesMap) throws CCException {
            	// not implemented
            }

            @Override
            public SubPanel getCurrentSubPanel() {
                return getSubPanel(0);
            }

        };
        return manager;
    }
    
    /**
     * Swaps the named combo box for a new empty text field in the same TableLayout cell and under
     * the same name; the constraints are rebuilt as "col1,row1,col2,row2", for example "1,2,1,2".
     * Does nothing when no component has that name. The combo's parent must be a CCJPanel using
     * TableLayout, or the casts fail.
     */
    public static void replaceComboWithTextField(CCJPanel panel, String compName) {
        JTextField textField = new JTextField();
        CCJComboBox combo = (CCJComboBox)panel.getComponentByName(compName);
        if (combo != null) {
            CCJPanel comboPanel = (CCJPanel)combo.getParent();
            TableLayoutConstraints tlsc = ((TableLayout)comboPanel.getLayout()).getConstraints(combo);
            String constraints = tlsc.col1 + "," + tlsc.row1 + "," + tlsc.col2 + "," + tlsc.row2;
            comboPanel.removeComponentByName(compName);
            comboPanel.add(textField, constraints,compName);
        }
    }

    /**
     * Default load: delay on, progress shown unless running as the browser agent.
     */
    public static void getConfigObjectsFromEngine(CCNode node, int objType) {
    	getConfigObjectsFromEngine(node, objType, true, false);    	
    }

    /**
     * Starts the engine-load progress task for the node and type, then blocks the calling thread
     * until it completes. The parameters map carries "node", "type" and, when delay is set,
     * "delay" as "true". hideProgress can only add to the browser-agent hiding; it cannot force
     * progress on.
     */
    public static void getConfigObjectsFromEngine(CCNode node, int objType, boolean delay, boolean hideProgress) {
    	HashMap parameters = new HashMap();
    	parameters.put("node", node);
    	parameters.put("type", objType);
    	if (delay) {
    		parameters.put("delay", "true");
    	}
    	GUITaskManager guiTaskmanager = new GUITaskManager(100);
    	guiTaskmanager.setHideProgress(isBrowserAgent || hideProgress);
    	guiTaskmanager.runProgressBarTask(null, 
    			26,
    			parameters,
    			rf.getString("pleaseWait.title"));
    				
    	AbstractGUITask task = guiTaskmanager.getTask();
    	// Polls once per second until the task reports done. An interrupt is logged and the loop
    	// keeps waiting, so the call returns only when the task has finished.
    	while ( ! task.done() ) {
    		try {
    			Thread.currentThread().sleep(1000);
    		} catch (InterruptedException e) {
    			logger.error("problem running config objects task", e);
    		}
    	}
    }

    /**
     * Unlike the other server lookups, a single String is wrapped whichever key it came from, and
     * null, not an empty array, is returned when neither key holds a String or a String array.
     */
    public static String[] getAllSelectedServerIds(Map values) {
    	String[] servers = null;
        Object o;
        o = values.get("servers");
        if (o == null) {
        	o = values.get("config_nodes");
        }
        if (o instanceof String) {
        	servers = new String[] {(String) o};
        } else if (o instanceof String[]) {
        	servers = (String[]) o;
        }
    	return servers;
    }

    /**
     * Reads the osType + ".initparms.restart.list" resource. When it is present the result is a
     * fixed-size list backed by the resource array; otherwise it is an empty ArrayList.
     */
    public static List<String> getRestartParms(String osType){
        List<String> restartParms = new ArrayList <String>();
        
        String[] restartList = rf.getStrings(osType + ".initparms.restart.list");
        if(restartList != null) {
            restartParms = Arrays.asList(restartList);
        }
        return restartParms;
    }
	
	
	/**
	 * Gathers IDs from the "nodes"/"node" and "serverGroups"/"serverGroup" attributes of values,
	 * keeping only the nodes the proxy reports as valid for objectType. Direct IDs are added as
	 * given, group members only when not already present, and the result is sorted as strings, so
	 * input order is lost.
	 */
	public static List<String> getSelectedServers(int objectType, Map values) {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCNode node;
        CCGroup group;
        List<String> servers = new ArrayList<String>();
        
        //returns selected associated servers
        String[] serverGroupIds =  CCObject.getAttributeArray(values, "serverGroups", "serverGroup");
        String[] serverIds = CCObject.getAttributeArray(values, "nodes", "node"); 
        
        List serversThatSupportObjectType = cc.getValidNodesForConfigType(objectType);
        for (int i = 0; i < serverIds.length; i++)
        {
          node = cc.getNode(serverIds[i]);
          if (serversThatSupportObjectType.contains(node))
            servers.add(serverIds[i]);
        } 
        for (int i = 0; i < serverGroupIds.length; i++)
        {
          group = cc.getGroup(serverGroupIds[i]);
          if (group != null)
          {
            CCNode[] nodes = group.getNodes();
            for (int j = 0; j < nodes.length; j++)
            {
              // The contains check means a node selected both directly and through a group appears
              // once.
              if ( (!servers.contains(nodes[j].getId())) && serversThatSupportObjectType.contains(nodes[j]))
                servers.add(nodes[j].getId());
            } 
          }
        } 
        Collections.sort(servers);
        return servers;
	}

    /**
     * Finds the report's object type by mapping "reporttype" through
     * CCReport.REPORT_TYPE_TO_OBJECT_TYPE and taking that name's index in OBJECT_NAME_TO_TYPE, so
     * an unknown name gives -1. Gathers the valid selected servers the same way as
     * getSelectedServers, without sorting, and records which platforms they cover in parmMap under
     * "isWin", "isUnix", "isZos" and "numPlatforms".
     */
    public static ArrayList<ConfigObjectParameterListData> getAllReportParams(Map values, Map parmMap) {
		ArrayList<ConfigObjectParameterListData> dataList = new ArrayList<ConfigObjectParameterListData>();
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCNode node;
        CCGroup group;
        
		List<String> servers = new ArrayList<String>();
        
        String reporttype = (String)values.get("reporttype");
        String repType = CCReport.REPORT_TYPE_TO_OBJECT_TYPE.get(reporttype);
        int objectType = ConfigObjectVersionSelectionSubPanel.OBJECT_NAME_TO_TYPE.indexOf(repType);
        
        //returns selected associated servers
        String[] serverGroupIds =  CCObject.getAttributeArray(values, "serverGroups", "serverGroup");
        String[] serverIds = CCObject.getAttributeArray(values, "nodes", "node"); 
        
        List serversThatSupportObjectType = cc.getValidNodesForConfigType(objectType);
        for (int i = 0; i < serverIds.length; i++)
        {
          node = cc.getNode(serverIds[i]);
          if (serversThatSupportObjectType.contains(node))
            servers.add(serverIds[i]);
        } 
        for (int i = 0; i < serverGroupIds.length; i++)
        {
          group = cc.getGroup(serverGroupIds[i]);
          if (group != null)
          {
            CCNode[] nodes = group.getNodes();
            for (int j = 0; j < nodes.length; j++)
            {
              if ( (!servers.contains(nodes[j].getId())) && serversThatSupportObjectType.contains(nodes[j]))
                servers.add(nodes[j].getId());
            } 
          }
        } 
        boolean isWin = false;
        boolean isUnix = false;
        boolean isZos = false;
        // The loop stops early once all three platforms have been seen; unknown node IDs are
        // skipped.
        for (Iterator iterator = servers.iterator(); iterator.hasNext() && (!isWin || !isUnix || !isZos);) {
			String serverId = (String) iterator.next();
			node = cc.getNode(serverId);
			if (node != null) {
				if (!isWin) {
					isWin = node.isWindows();
				}
				if (!isUnix) {
					isUnix = node.isUnix();
				}
				if (!isZos) {
					isZos = node.isZos();
				}
			}
		}
        // One Windows and two UNIX servers give numPlatforms 2, the value reportLabelsToParms
        // compares against to decide whether a label needs a platform suffix.
        int numPlatforms = 0;
        if (isWin) { numPlatforms++;}
        if (isUnix) { numPlatforms++;}
        if (isZos) { numPlatforms++;}
        
        parmMap.put("isWin", isWin);
        parmMap.put("isUnix", isUnix);
        parmMap.put("isZos", isZos);
        parmMap.put("numPlatforms", numPlatforms);
        
		dataList = new ArrayList<ConfigObjectParameterListData>();
		Map<String, String> uniqueCheckMap = new HashMap<String,String>();
		
		
		// Fields are gathered for all three platforms whatever servers were found; the detected
		// platforms reach the caller only through parmMap.
		getFields(objectType, 
				true, 
				true, 
				true, 
				dataList, 
				uniqueCheckMap);

		return dataList;
	}

	/**
	 * Appends report rows for a config type to dataList: one populateReportData call per panel
	 * resource prefix, or one row per initparm description for type 3. uniqueCheckMap is shared by
	 * every panel, so a label already recorded, even for another platform, is not added again and
	 * keeps the first platform it was seen with.
	 */
	public static void getFields(int manageType, 
			boolean win, 
			boolean unix, 
			boolean zos,
			ArrayList<ConfigObjectParameterListData> dataList,
			Map<String, String> uniqueCheckMap) {
		
		if(manageType == 0){
			
			if (win) {
				// Recording "Session Type" in advance makes populateReportData treat that label as
				// already seen, so it is left out of the win and unix rows.
				uniqueCheckMap.put("Session Type", "Session Type");
                populateReportData("addnetmapnode.basicdetails", dataList, uniqueCheckMap, "win");
                populateReportData("addnetmapnode.nodedetails_win_tcpip", dataList, uniqueCheckMap, "win");
                populateReportData("addnetmapnode.nodedetails_win_appc", dataList, uniqueCheckMap, "win");
                populateReportData("addnetmapnode.nodedetails_wintcpip_adv", dataList, uniqueCheckMap, "win");
                populateReportData("addnetmapnode.nodedetails_winappc_adv", dataList, uniqueCheckMap, "win");
			}
			if (unix) {
				uniqueCheckMap.put("Session Type", "Session Type");
                populateReportData("addnetmapnode.basicdetails", dataList, uniqueCheckMap, "unix");
                populateReportData("addnetmapnode.unixnodedetails_tcp", dataList, uniqueCheckMap, "unix");
                populateReportData("addnetmapnode.unixnodedetails_lu62", dataList, uniqueCheckMap, "unix");
                populateReportData("addnetmapnode.unixlocalnodedetails", dataList, uniqueCheckMap, "unix");
                populateReportData("addnetmapnode.unixadvnodedetails_tcp", dataList, uniqueCheckMap, "unix");
                populateReportData("addnetmapnode.unixadvnodedetails_lu62", dataList, uniqueCheckMap, "unix");
                populateReportData("addnetmapnode.unixadvlocalnodedetails", dataList, uniqueCheckMap, "unix");
			}
			if (zos) {
				//session type is ignored for unique check for zos
				uniqueCheckMap.remove("Session Type");
                // With zos selected, Session Type is listed once, under zos: with win and zos both
                // on, it appears only tagged zos.
                populateReportData("addnetmapnode.basicdetails", dataList, uniqueCheckMap, "zos");
                populateReportData("addnetmapnode.zosnodedetails_tcp", dataList, uniqueCheckMap, "zos");
                populateReportData("addnetmapnode.zosnodedetails_snuf", dataList, uniqueCheckMap, "zos");
                populateReportData("addnetmapnode.zosnodedetails_sna", dataList, uniqueCheckMap, "zos");
                populateReportData("addnetmapnode.zosnodedetails_lu62", dataList, uniqueCheckMap, "zos");
                populateReportData("addnetmapnode.zosnodedetails_ctca", dataList, uniqueCheckMap, "zos");
                populateReportData("addnetmapnode.zosadvnodedetails_tcp", dataList, uniqueCheckMap, "zos");
                populateReportData("addnetmapnode.zosadvnodedetails_sna", dataList, uniqueCheckMap, "zos");
                populateReportData("addnetmapnode.zosadvnodedetails_lu62", dataList, uniqueCheckMap, "zos");
                populateReportData("addnetmapnode.zosadvnodedetails_ctca", dataList, uniqueCheckMap, "zos");
			}
        } else if (manageType == 1) {
            populateReportData("netmapmode.details", dataList, uniqueCheckMap, null);
        } else if (manageType == 2) {
            populateReportData("addnetmapcommpath.commpathdetails", dataList, uniqueCheckMap, null);
            
        } else if (manageType == 3) {
        	//handle different for report where we need all the parms
            if (win) {
            	// Init parm rows bypass uniqueCheckMap, so a parameter present on several
            	// platforms gets one row per platform; the zos descriptions are requested under
            	// the name OS390.
            	List<ParmDescription> allParms = Initparms.getAllParmDescriptions("WINDOWS");
            	addInitParmsToDataList(dataList, allParms, "win");
            }
            if (unix) {
            	List<ParmDescription> allParms = Initparms.getAllParmDescriptions("UNIX");
            	addInitParmsToDataList(dataList, allParms, "unix");
            }
            if (zos) {
            	List<ParmDescription> allParms = Initparms.getAllParmDescriptions("OS390");
            	addInitParmsToDataList(dataList, allParms, "zos");
            }
        } else if (manageType == 10) {
            populateReportData("addsecureplusnode.details", dataList, uniqueCheckMap, null);
            populateReportData("addsecureplusnode.details_adv", dataList, uniqueCheckMap, null);
            
        } else if (manageType == 7) {
            populateReportData("securepluskeycert.details", dataList, uniqueCheckMap, null);
            
        } else if (manageType == 8) {
            populateReportData("secureplustrustedcert.details", dataList, uniqueCheckMap, null);
            
        } else if (manageType == 9) {
            populateReportData("securepluscipher.details", dataList, uniqueCheckMap, null);
            
        } else if (manageType == 5) {
        	if (win) {
                populateReportData("adduserproxy.win_details", dataList, uniqueCheckMap, "win");
                populateReportData("adduserproxy.win_processperm", dataList, uniqueCheckMap, "win");
        	}
        	if (unix) {
                populateReportData("adduserproxy.unix_details", dataList, uniqueCheckMap, "unix");
                populateReportData("adduserproxy.unix_processperm", dataList, uniqueCheckMap, "unix");
        	}
        	//directory restrictions carry no platform
            populateReportData("adduserproxy.dirrestrict", dataList, uniqueCheckMap, null);
            
        } else if (manageType == 4) {
        	if (win) {
        		populateReportData("addfunctionalauth.wingendetails", dataList, uniqueCheckMap, "win");
        		populateReportData("addfunctionalauth.winprocctl", dataList, uniqueCheckMap, "win");
        		populateReportData("addfunctionalauth.winprocstmts", dataList, uniqueCheckMap, "win");
        		populateReportData("addfunctionalauth.winserverctl", dataList, uniqueCheckMap, "win");
        		populateReportData("addfunctionalauth.winconfig", dataList, uniqueCheckMap, "win");
        		populateReportData("addfunctionalauth.winoverrides", dataList, uniqueCheckMap, "win");
        		populateReportData("addfunctionalauth.windirectory", dataList, uniqueCheckMap, "win");
        	}
        	if (unix) {
        		populateReportData("addfunctionalauth.unixgendetails", dataList, uniqueCheckMap, "unix");
        		populateReportData("addfunctionalauth.unixprocctl", dataList, uniqueCheckMap, "unix");
        		populateReportData("addfunctionalauth.unixprocstmts", dataList, uniqueCheckMap, "unix");
        		populateReportData("addfunctionalauth.unixserverctl", dataList, uniqueCheckMap, "unix");
        		populateReportData("addfunctionalauth.unixconfig", dataList, uniqueCheckMap, "unix");
        		populateReportData("addfunctionalauth.unixoverrides", dataList, uniqueCheckMap, "unix");
        		populateReportData("addfunctionalauth.unixdirectory", dataList, uniqueCheckMap, "unix");
        	}
        	if (zos) {
        		populateReportData("addfunctionalauth.zosgendetails", dataList, uniqueCheckMap, "zos");
        		populateReportData("addfunctionalauth.zosprocctl", dataList, uniqueCheckMap, "zos");
        		populateReportData("addfunctionalauth.zosprocstmts", dataList, uniqueCheckMap, "zos");
        		populateReportData("addfunctionalauth.zosserverctl", dataList, uniqueCheckMap, "zos");
        		populateReportData("addfunctionalauth.zosconfig", dataList, uniqueCheckMap, "zos");
        	}
        }
	}

	/**
	 * A description without a section name becomes a type 1 row, the type populateReportData uses
	 * for section headings, so getReportLabelsToPlatforms skips it. The parameter name serves as
	 * both key and label.
	 */
	private static void addInitParmsToDataList(
			ArrayList<ConfigObjectParameterListData> dataList,
			List<ParmDescription> allParms, 
			String platform) {
        //one entry per parm description
		for (Iterator iterator = allParms.iterator(); iterator.hasNext();) {
			ParmDescription parmDescription = (ParmDescription) iterator.next();
			ConfigObjectParameterListData data = new ConfigObjectParameterListData();
			data.setType(parmDescription.getSectionName() == null ? 1 : 0);
			data.setKey(parmDescription.getParmName());
			data.setLabel(parmDescription.getParmName());
			data.setPlatform(platform);
			dataList.add(data);
		}
	}

	/**
	 * Reads the panel's ".controls" list, or ".rows" when that is absent or empty, and appends a
	 * type 1 heading row for the panel title followed by a type 0 row per control, each tagged
	 * with platform. Titles and labels both go through uniqueCheckMap, so each is added at most
	 * once across calls. Nothing is added when neither list exists.
	 */
	public static void populateReportData(String panel, ArrayList<ConfigObjectParameterListData> dataList, Map<String, String> uniqueCheckMap, String platform) {
		String[] controls  = rf.getStrings(panel + ".controls");
		if (controls == null || controls.length == 0) {
            controls = rf.getStrings(panel + ".rows");
		}
		if (controls != null) {
			ConfigObjectParameterListData data;
			ConfigObjectParameterListData section;
			String label;
			String title = rf.getString(panel + ".title");
			// A title containing a dash keeps only the text starting two characters after it, so
			// "Add Node - Basic Details" becomes "Basic Details".
			if (title.indexOf("-") > -1) {
				title = title.substring(title.indexOf("-")+2);
			}
			if (!uniqueCheckMap.containsKey(title)){
				section = new ConfigObjectParameterListData();
				section.setLabel(title);
				section.setType(1);
				dataList.add(section);
				uniqueCheckMap.put(title, title);
			}
			for (int i = 0; i < controls.length; i++) {
				boolean ignore = false;
				String key = controls[i];
				String controlType = rf.getString(panel + ".controls." + key + ".type");
				// Buttons and plain labels hold no value and produce no row.
				if (controlType != null && (controlType.contains("button") || controlType.contains("label"))) {
					ignore = true;
				}
				// Radio buttons are reported by their group name, so a group of several radios
				// yields one row.
				if (controlType != null && controlType.contains("radio")) {
					String group = rf.getStringOrNull(panel + ".controls." + key + ".group");
					if (group != null) {
						key = group;
					}
				}
				if (!ignore) {
					label = removeAsterisk(rf.getStringOrNull(panel + ".labels." + key + ".text"));
					// The underscore is added after the panel label lookup, so it affects only the
					// fallback label resource and the stored key.
					if (key.equals("mode_transport")) {
						key = "_" + key;
					}
					if (label == null || label.trim().length() == 0) {
						label = removeAsterisk(rf.getString(key + ".label"));
					} 
					if (!uniqueCheckMap.containsKey(label)) {
						data = new ConfigObjectParameterListData();
						data.setKey(key);
						data.setLabel(removeAsterisk(label));
						data.setType(0);
						data.setPlatform(platform);
						// Labels listed in DATA_TO_IGNORE are still recorded as seen below, so
						// they stay out of later panels too.
						if (!DATA_TO_IGNORE.containsKey(data.getLabel())) {
							dataList.add(data);
						} 
						uniqueCheckMap.put(label, label);
					}
				}
			}
		}
	}

    /**
     * Strips one trailing marker: "Name:" and "Name:*" both become "Name", and "Port*" becomes
     * "Port"; null is returned unchanged.
     */
    private static String removeAsterisk(String label) {
        if (label != null && label.endsWith(":")) {
            label = label.substring(0,label.length()-1);
        } else if (label != null && label.endsWith(":*")) {
            label = label.substring(0,label.length()-2);
        } else if (label != null && label.endsWith("*")) {
            label = label.substring(0, label.length()-1);
        }
        return label;
    }
	
	static {
		DATA_TO_IGNORE = new HashMap();
		DATA_TO_IGNORE.put("_advancedButton.label", "");
	}

	/**
	 * Groups the type 0 rows by label in a TreeMap, so labels come out in natural string order,
	 * each with the distinct platforms it was seen with. A row with a null platform still creates
	 * its label, possibly with an empty list.
	 */
	public static Map<String, List<String>> getReportLabelsToPlatforms( List parms) {
    	Map<String, List<String>> labelsToPlatforms = new TreeMap<String, List<String>>();
    	List<String> platforms;
		for (Iterator iterator = parms.iterator(); iterator.hasNext();) {
			ConfigObjectParameterListData data = (ConfigObjectParameterListData) iterator.next();
			if (data.getType() != 1) {
				String label = data.getLabel();
				String platform = data.getPlatform();
				platforms = labelsToPlatforms.get(label);
				if (platforms == null) {
					platforms = new ArrayList<String>();
					labelsToPlatforms.put(label, platforms);
				}
				if (platform != null && !platforms.contains(platform)) {
					platforms.add(platform);
				}
			}
		}
		return labelsToPlatforms;
	}

	/**
	 * Turns the grouped labels into picklist entries in label order. A label whose platform count
	 * differs from numPlatforms gets a suffix of its sorted, upper-cased platforms: platforms
	 * [zos] with numPlatforms 2 give "Port (ZOS)". A label with no platforms, or with exactly
	 * numPlatforms of them, is left as it is. The sort is done in place on the lists held by the
	 * grouping map.
	 */
	public static List reportLabelsToParms(ArrayList<ConfigObjectParameterListData> parms, int numPlatforms) {
		List labelsList = new ArrayList();
		String label;
		List<String> platforms;
		Map<String, List<String>> labelsToPlatforms = getReportLabelsToPlatforms(parms);
		for (Iterator iterator = labelsToPlatforms.keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			platforms = labelsToPlatforms.get(key);
			Collections.sort(platforms);
			label = key;
			if (platforms.size() > 0) {
				if (platforms.size() != numPlatforms) { // add platforms to label
					// e.g. Label (UNIX,WIN)
					StringBuilder sb = new StringBuilder(label);
					sb.append(" (");
					for (Iterator iterator2 = platforms.iterator(); iterator2.hasNext();) {
						String platform = (String) iterator2.next();
						sb.append(platform.toUpperCase());
						if (iterator2.hasNext()) {
							sb.append(PLAT_SEPARATOR);	
						}
					}
					sb.append(")");
					label = sb.toString();
				}
			}
            NodeConfigPicklistParms parm = new NodeConfigPicklistParms(key, label, platforms);
            labelsList.add(parm);
		}
		return labelsList;
	}
      
	
	// comm paths found by name on every selected config-managed, unpaused Windows node
	public static CCNetmapCommPath [] getCommPaths(String[] servers){
		 // Keeps those comm paths of the first eligible node whose names occur on every other
		 // eligible node, in the first node's order; nodes that are not Windows, config-managed
		 // and unpaused are skipped. For example, names [p1, p2, p3], then [p2, p3], then [p3]
		 // leave [null, null, p3], and the first node's p3 is returned.
		 boolean first = true;
		 List <CCNetmapCommPath > l  = new ArrayList<CCNetmapCommPath>();
		 List lNames= new ArrayList();
		 List llNames = new ArrayList();
		 CCNetmapCommPath [] commpaths;
		 for (int i = 0; i<servers.length; i++){
		     CCNode node = ControlCenterProxy.getInstance().getNode(servers[i]);
		     if (!(node != null && node.isWindows() && node.isConfigManaged() && !node.isPaused())) {
		         continue;
		     }
		     
		     // An eligible node without a comm-path container clears the result and stops the
		     // scan, so the method returns an empty array.
		     if (node == null||node.getNetmap_commpath() == null) {
		         l = new ArrayList();
		         
		         break;
		     } else {
		         //returns an array
		         commpaths = (CCNetmapCommPath[]) node.getNetmap_commpath().getNodeCommpaths().getChildren().toArray(new CCNetmapCommPath[0]); 
		         // An empty cached list triggers one synchronous population for type 2 and a
		         // reread. A failed load is ignored and the node counts as having no comm paths,
		         // which empties the result.
		         if (commpaths.length == 0) {
		         //load if not found
                    
                    try {
                        ControlCenterProxy.getInstance().populateManagementObjects(node, 2);
                        commpaths = (CCNetmapCommPath[]) node.getNetmap_commpath().getNodeCommpaths().getChildren().toArray(new CCNetmapCommPath[0]);
                    } catch (CCException ignored) {
                       }
		         }
		         if (first){
		             first = false;
		             // Arrays.asList gives a fixed-size list, which allows the marking with null
		             // below but not removal; lNames keeps the names at the same indexes.
		             l = Arrays.asList(commpaths);
		             lNames = new ArrayList();
		             for (int jj = 0; jj< l.size(); jj++){
                         lNames.add(commpaths[jj].getAttribute("name"));
                     }
		         } else {
		             llNames = new ArrayList();
		             for (int jj = 0; jj<commpaths.length; jj++){
		                 llNames.add(commpaths[jj].getAttribute("name"));
		             }
	                      
	                 // Marks with null every surviving entry whose name is absent on this node;
	                 // names are compared with equals.
	                 for (int j =0;j< l.size(); j++) {
	                     if (!llNames.contains(lNames.get(j))) {
	                         l.set(j, null);
	                         }
	                 }
		         }
		     }
		     
		 }	
		 // Compacts the list into an array and drops the null marks; with no eligible node the
		 // list is empty, and so is the array.
		 int kk = 0;
		 
		 for (int j=0; j< l.size();j++){
		       if (l.get(j)== null) {
		       kk++;
		   }
		 }
		 commpaths= new CCNetmapCommPath[l.size()-kk];
		 kk = 0;
		 for (int j=0; j< l.size(); j++){
		       if (l.get(j)!= null) {
		       commpaths[kk] = l.get(j);
		       kk++;
		   }
		 
		 }
		 
		 return commpaths;
	} 
	
	// modes found by name on every selected config-managed, unpaused Windows node
	public static CCNetmapMode [] getModes(String[] servers){
	    // Same intersection as getCommPaths, applied to netmap modes, with population for type 1:
	    // the modes of the first eligible node whose names occur on every other eligible Windows,
	    // config-managed, unpaused node.
	    List <CCNetmapMode> l  = new ArrayList<CCNetmapMode>();
	     boolean first = true;
	     List lNames = new ArrayList();
	     List llNames = new ArrayList();
         CCNetmapMode [] modes;
	     for (int i = 0; i<servers.length; i++){
	     CCNode node = ControlCenterProxy.getInstance().getNode(servers[i]);
	     if (!(node != null && node.isWindows() && node.isConfigManaged() && !node.isPaused())) {
	         continue;
	     }
	    // As in getCommPaths, an eligible node without a mode container yields an empty array.
	    if (node == null||node.getNetmap_mode() == null) {
	     l = new ArrayList();
	     break;
	    } else {
	         modes = (CCNetmapMode[]) node.getNetmap_mode().getNodeModes().getChildren().toArray(new CCNetmapMode[0]);
	         if (modes.length == 0) {
	                      
	                 try {
	                     ControlCenterProxy.getInstance().populateManagementObjects(node, 1);
	                     modes = (CCNetmapMode[]) node.getNetmap_mode().getNodeModes().getChildren().toArray(new CCNetmapMode[0]);
	                 } catch (CCException ignored) {}
	                 
	          }
	           
	        if (first){
	            first = false;
	       
                l =  Arrays.asList(modes);
                lNames = new ArrayList();
	            for (int jj = 0; jj< l.size(); jj++){
	               lNames.add(modes[jj].getAttribute("name"));
                }
	         } else {
	             llNames = new ArrayList();
                 for (int jj = 0; jj<modes.length; jj++){
	                 llNames.add(modes[jj].getAttribute("name"));
	             }
	                      
	             for (int j =0;j< l.size(); j++) {
	                 if (!llNames.contains(lNames.get(j))) {
	                   l.set(j, null);
                   }
	             }
            }
         }
	   
	 }
	 int kk = 0;
	 for (int j=0; j< l.size();j++){
	       if (l.get(j)== null) {
	       kk++;
	   }
	 }
	 modes= new CCNetmapMode [l.size()-kk];
	 kk = 0;
	 for (int j=0; j< l.size(); j++){
	       if (l.get(j)!= null) {
	       modes[kk] = l.get(j);
	       kk++;
	   }
	 }
	 
	 return modes;      
	} 
	
	/**
	 * Concatenates two server ID arrays in order and keeps duplicates, so ["a"] and ["b", "c"]
	 * give ["a", "b", "c"]. A null so1 returns so as passed, and any argument that is not a String
	 * array adds nothing.
	 */
	public static String[] combineServers(Object so, Object so1) {
	    String[] soS = new String[0];
	    String[] so1S = new String[0];
	    
	    List<String> l = new ArrayList<String>();
	    if (so instanceof String[]) {
	      soS = (String[]) so;
	    }
	    if (so1 instanceof String[]) {
	      so1S = (String[]) so1;
	    }
	    
	    if (so1 == null) {
	        return (String[])so;
	    }
	    
	    for (int i = 0; i< soS.length; i++) {
	        l.add(soS[i]);
	    }	    
	    
	    for (int i = 0; i< so1S.length; i++) {
	        l.add(so1S[i]);
	    }

	    
	    // When so1 adds no IDs the list fits in soS, so toArray fills and returns the very array
	    // passed as so rather than a new one.
	    return l.toArray(soS);
	}

	/**
	 * A 60-character title becomes its first 50 characters plus ELLIPSE; a title of 50 characters
	 * or fewer, or null, is returned unchanged.
	 */
	public static String getLimitedTitle(String str){
        if (str != null && str.length() > TITLE_LENGTH_LIMIT) {
        	str = str.substring(0, TITLE_LENGTH_LIMIT) + ELLIPSE;
        }
        return str;
	}
}
