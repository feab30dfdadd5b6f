/*
 * Static helpers behind the node-configuration screens, working mostly on a form's values map and
 * on node proxies fetched from ControlCenterProxy. The static initializer fills lookup tables of
 * localized labels, help keys and OS labels once, and the methods here only read them afterwards.
 * Selected servers and their OS types are read from the keys "servers", "config_nodes", "nodes"
 * and "serverGroups". Proxy objects are converted to and from ConfigObjects, and jobs are
 * resubmitted through the agent. Engine loads run as numbered GUI tasks that the caller polls
 * until done, and report parameter lists are built from resource-bundle panel definitions.
 */
package com.obbenor.scc.client.gui.node.config;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.security.ServerGroupMgr;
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
import com.obbenor.scc.client.proxy.CCSSPAcceptor;
import com.obbenor.scc.client.proxy.CCSSPAdapterCD;
import com.obbenor.scc.client.proxy.CCSSPAdapterFTP;
import com.obbenor.scc.client.proxy.CCSSPAdapterHTTP;
import com.obbenor.scc.client.proxy.CCSSPAdapterPESIT;
import com.obbenor.scc.client.proxy.CCSSPAdapterSFTP;
import com.obbenor.scc.client.proxy.CCSSPCMUser;
import com.obbenor.scc.client.proxy.CCSSPEAServer;
import com.obbenor.scc.client.proxy.CCSSPEngine;
import com.obbenor.scc.client.proxy.CCSSPKeyStore;
import com.obbenor.scc.client.proxy.CCSSPNetmapCD;
import com.obbenor.scc.client.proxy.CCSSPNetmapFTP;
import com.obbenor.scc.client.proxy.CCSSPNetmapHTTP;
import com.obbenor.scc.client.proxy.CCSSPNetmapPESIT;
import com.obbenor.scc.client.proxy.CCSSPNetmapSFTP;
import com.obbenor.scc.client.proxy.CCSSPPasswordPolicy;
import com.obbenor.scc.client.proxy.CCSSPPerimeterServer;
import com.obbenor.scc.client.proxy.CCSSPPolicyCD;
import com.obbenor.scc.client.proxy.CCSSPPolicyFTP;
import com.obbenor.scc.client.proxy.CCSSPPolicyHTTP;
import com.obbenor.scc.client.proxy.CCSSPPolicyPESIT;
import com.obbenor.scc.client.proxy.CCSSPPolicySFTP;
import com.obbenor.scc.client.proxy.CCSSPSso;
import com.obbenor.scc.client.proxy.CCSSPStepInjection;
import com.obbenor.scc.client.proxy.CCSSPSysGlobals;
import com.obbenor.scc.client.proxy.CCSSPSystemSSLInfo;
import com.obbenor.scc.client.proxy.CCSSPUserStore;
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
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Initparms;
import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.JobSummary;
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

/**
 * Every member is static. The tables below are keyed by string prefix plus code, or by autoboxed
 * int, so callers must pass a key of the matching type.
 */
public class NodeConfigUtils {

    private static final Logger logger = Logger.Factory.getLogger( NodeConfigUtils.class );

    /**
     * Static initializers run in textual order, and this field sits above every field that calls
     * rf.getString or getRestartParms. Moving it below them would leave it null when those
     * initializers run.
     */
    protected static ResourcesFactory rf = ResourcesFactory.getInstance();
    protected static final String DOUBLE_QUOTE = "\"";
    /**
     * Holds a double quote, a space and a double quote. replaceEmptyStringWithQuotedBlankData
     * stores its toString() in place of a blank directory or IP value.
     */
    protected static StringBuffer QUOTED_BLANK = new StringBuffer(DOUBLE_QUOTE).append(" ").append(DOUBLE_QUOTE);

	/**
	 * Keys are Strings of the form prefix + code, for example "OPTYPE3" or "OBJTYPE" plus an
	 * object-name constant. Values are localized labels read through get().
	 */
	static HashMap configUtils = new HashMap();
	/**
	 * Keys are autoboxed Integers, so a lookup through getConfigHelp or getConfigOpHelp with a
	 * String such as "3" returns null.
	 */
	static HashMap configHelpUtils = new HashMap();
	static HashMap configHelpOpUtils = new HashMap();

	
    /**
     * True only when the system property BrowserAgent equals "true", ignoring case; an absent
     * property counts as "false". Every task runner below ORs this into its hide-progress flag.
     */
    public static final boolean isBrowserAgent = System.getProperty("BrowserAgent","false").equalsIgnoreCase("true");
	
    /**
     * These mode codes are also the keys of configHelpOpUtils. Create (0), duplicate (2) and
     * copy-to (3) all map to the create operation's help, update (1) to update, and delete (4) to
     * delete.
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
    public static final String ZFBA = "zfba";
    public static final String CDFTP_PLUGIN = "cdftp_plugin";
    public static final String CDFTP_TEMPFILE = "cdftp_tempfile";
    public static final String COMPRESS_EXT = "compress_ext";
    public static final String COMPRESS_STD = "compress_std";
    public static final String COMPRESS_STD_PRIME = "compress_std_prime";
    
    public static final String HELP_WIN = "win";
    public static final String HELP_UNIX = "unix";
    public static final String HELP_ZOS = "zos";
    public static final String PERIOD = ".";
    public static final String LEFT_BRACKET = "[";
    public static final String RIGHT_BRACKET = "]";
    
    public static final String ZOS_LOCAL_SECTION = "LOCAL";
    public static final String ZOS_GLOBAL_SECTION = "GLOBAL";
    
    /**
     * getOSTypes treats OS types as help-style strings or upper-case names. This placeholder is
     * turned into "" by replaceNoneWithEmptyString and written back by replaceEmptyStringWithNone.
     */
    public static final String WIN_NONE_VALUE = "<None>";
    
    /**
     * This is the values-map key getOSTypes reads first for a known OS type, and it writes to it
     * for manageType 4. It differs from the plain "OS_TYPE" key, whose value is translated through
     * CCInitParms.HELP_TO_OSTYPE_MAP.
     */
    public static final String OS_TYPE = "_OS_TYPE";
    public static final String TEMPLATE_NAME = "_templateName";
    
    public static final String PASSWORD_MASK = rf.getString("passwordMask.label");
    
    public static final String ASTRICK = rf.getString("astrick.label");
    
    public static final DateTimePreference pref = DateTimePreference.getInstance();
 
    public static final String ALT_OBJECT_TYPE = "_objectType";
    public static final String PREFIX_OBJECT_TYPE = "OBJTYPE";
    public static final String PREFIX_OP_TYPE = "OPTYPE";
    public static final String PREFIX_OP_STATUS = "OPSTATUS";
    public static final String PREFIX_SINGLE_OBJECT_TYPE = "SINGLEOBJTYPE";
    /**
     * When this suffix is passed to getHelpText, the restart-parameter lists below are consulted,
     * and the result gets the ASTRICK prefix for parameters found in them.
     */
    public static String PARM_DESC = "parmdesc";
    /**
     * Together with RESTART_KEY, this builds strings of the form "Section: [name] Key: parm",
     * which getHelpText compares with the entries of the restart lists.
     */
    public static String RESTART_SECTION = "Section: ";
    public static String RESTART_KEY = " Key: ";
    public static final String QUOTE = "\"";
    public static final String QUOTE_COMMA_QUOTE = "\",\"";
    /**
     * Each list is loaded once, at class initialization, from the resource array
     * "<os>.initparms.restart.list". An empty list results when the resource is missing.
     */
    public static final List<String> WIN_RESTART_PARMS = getRestartParms(HELP_WIN);
    public static final List<String> UNIX_RESTART_PARMS = getRestartParms(HELP_UNIX);
    public static final List<String> ZOS_RESTART_PARMS = getRestartParms(NodeConfigUtils.HELP_ZOS);    
    
    public static final String PLAT_SEPARATOR = ",";
    public static final String WIN_LABEL = rf.getString("windows.label");
    public static final String UNIX_LABEL = rf.getString("unix.label");
    public static final String ZOS_LABEL = rf.getString("zos.label");    
    
    /**
     * getLimitedTitle cuts longer strings to this many characters and then appends ELLIPSE.
     */
    public static final int TITLE_LENGTH_LIMIT = 50;
    public static final String ELLIPSE = rf.getString("ellipses.label");

    /**
     * Filled in the static block with NodeConfigConstants.OBJECT_NAMES in array order, so the
     * index of a name is its position in that array.
     */
    public static ArrayList CONFIG_OBJECT_TYPES;
    public static List CONFIG_OBJECTS_WITH_NO_CRUD;
    public static Map<String, String> OS_TYPE_TO_LABEL;
    /**
     * Only the keys matter: populateReportData drops report rows whose label equals a key here.
     * The empty-string values are never read.
     */
    private static final Map<String, String> DATA_TO_IGNORE;
    
	static {
		
		// Each object type is registered under its numeric code here and, for three netmap types
		// further down, under its name constant as well. A caller holding either form of the code
		// finds the same label.
		configUtils.put(PREFIX_OBJECT_TYPE + "0",rf.getString("netmapnode.label"));
		configUtils.put(PREFIX_OBJECT_TYPE + "1",rf.getString("netmapmode.label"));
		configUtils.put(PREFIX_OBJECT_TYPE + "2",rf.getString("netmapcommpath.label"));
		configUtils.put(PREFIX_OBJECT_TYPE + "3",rf.getString("initparms.label"));
		configUtils.put(PREFIX_OBJECT_TYPE + "10",rf.getString("secureplusnode.label"));
		configUtils.put(PREFIX_OBJECT_TYPE + "9",rf.getString("securepluscipher.label"));
		configUtils.put(PREFIX_OBJECT_TYPE + "7",rf.getString("securepluskeycert.label"));
		configUtils.put(PREFIX_OBJECT_TYPE + "8",rf.getString("secureplustrustedcert.label"));
		configUtils.put(PREFIX_OBJECT_TYPE + "4",rf.getString("functionalAuths.label"));
		configUtils.put(PREFIX_OBJECT_TYPE + "5",rf.getString("userproxies.label"));		
		
		// Operation codes: 0 create, 1 delete, 2 refresh, 3 update, 4 revert, 5 connect, 6
		// disconnect, 7 to 9 the Secure+ parm-file operations, and 10 copy parameters. submitJob
		// relies on 0, 1, 3 and 10 meaning the same operations.
		configUtils.put(PREFIX_OP_TYPE + "2",rf.getString("configop_refresh.label"));
		configUtils.put(PREFIX_OP_TYPE + "0",rf.getString("configop_create.label"));
		configUtils.put(PREFIX_OP_TYPE + "3",rf.getString("configop_update.label"));
		configUtils.put(PREFIX_OP_TYPE + "1",rf.getString("configop_delete.label"));
		configUtils.put(PREFIX_OP_TYPE + "4",rf.getString("configop_revert.label"));
		configUtils.put(PREFIX_OP_TYPE + "5",rf.getString("configop_connect.label"));
		configUtils.put(PREFIX_OP_TYPE + "6",rf.getString("configop_disconnect.label"));
		configUtils.put(PREFIX_OP_TYPE + "7",rf.getString("configop_rekey_splus.label"));
		configUtils.put(PREFIX_OP_TYPE + "8",rf.getString("configop_synch_splus.label"));
		configUtils.put(PREFIX_OP_TYPE + "9",rf.getString("configop_validate_splus.label"));
		configUtils.put(PREFIX_OP_TYPE + "10",rf.getString("configop_copy_parms.label"));
		
		// Job status codes: 0 complete, 1 held, 2 cancelled, 3 scheduled and 4 running, looked up
		// as "OPSTATUS" plus the code.
		configUtils.put(PREFIX_OP_STATUS+"1",rf.getString("configjob_held.label"));
		configUtils.put(PREFIX_OP_STATUS+"4",rf.getString("configjob_running.label"));
		configUtils.put(PREFIX_OP_STATUS+"0",rf.getString("configjob_comp.label"));
		configUtils.put(PREFIX_OP_STATUS+"2",rf.getString("configjob_cancel.label"));
		configUtils.put(PREFIX_OP_STATUS+"3",rf.getString("configjob_schedule.label"));
		
		// These repeat the operation labels under the operation-name constants, so a job that
		// reports its operation by name resolves to the same label as one that reports it by
		// number.
		configUtils.put(PREFIX_OP_TYPE + NodeConfigConstants.OPERATIONNAME_REFRESH,rf.getString("configop_refresh.label"));
		configUtils.put(PREFIX_OP_TYPE + NodeConfigConstants.OPERATIONNAME_CREATE,rf.getString("configop_create.label"));
		configUtils.put(PREFIX_OP_TYPE + NodeConfigConstants.OPERATIONNAME_UPDATE,rf.getString("configop_update.label"));
		configUtils.put(PREFIX_OP_TYPE + NodeConfigConstants.OPERATIONNAME_DELETE,rf.getString("configop_delete.label"));
		configUtils.put(PREFIX_OP_TYPE + NodeConfigConstants.OPERATIONNAME_REVERT,rf.getString("configop_revert.label"));
		configUtils.put(PREFIX_OP_TYPE + NodeConfigConstants.OPERATIONNAME_CONNECT,rf.getString("configop_connect.label"));
		configUtils.put(PREFIX_OP_TYPE + NodeConfigConstants.OPERATIONNAME_DISCONNECT,rf.getString("configop_disconnect.label"));		
		configUtils.put(PREFIX_OP_TYPE + NodeConfigConstants.OPERATIONNAME_REKEY_SPLUS_PARMFILE,rf.getString("configop_rekey_splus.label"));
		configUtils.put(PREFIX_OP_TYPE + NodeConfigConstants.OPERATIONNAME_SYNCH_SPLUS_PARMFILE,rf.getString("configop_synch_splus.label"));
		configUtils.put(PREFIX_OP_TYPE + NodeConfigConstants.OPERATIONNAME_VALIDATE_SPLUS_PARMFILE,rf.getString("configop_validate_splus.label"));
		configUtils.put(PREFIX_OP_TYPE + NodeConfigConstants.OPERATIONNAME_COPY_OBJECT_PARMS,rf.getString("configop_copy_parms.label"));
		
		configUtils.put(PREFIX_OBJECT_TYPE + NodeConfigConstants.OBJECTNAME_NETMAPNODE,rf.getString("netmapnode.label"));
		configUtils.put(PREFIX_OBJECT_TYPE + NodeConfigConstants.OBJECTNAME_NETMAPMODE,rf.getString("netmapmode.label"));
		configUtils.put(PREFIX_OBJECT_TYPE + NodeConfigConstants.OBJECTNAME_COMMPATH,rf.getString("netmapcommpath.label"));		
		
		// Same codes as the OBJTYPE entries. Code 5 here uses the "userproxy.label" resource
		// instead of "userproxies.label".
		configUtils.put(PREFIX_SINGLE_OBJECT_TYPE + "0",rf.getString("netmapnode.label"));
		configUtils.put(PREFIX_SINGLE_OBJECT_TYPE + "1",rf.getString("netmapmode.label"));
		configUtils.put(PREFIX_SINGLE_OBJECT_TYPE + "2",rf.getString("netmapcommpath.label"));
		configUtils.put(PREFIX_SINGLE_OBJECT_TYPE + "3",rf.getString("initparms.label"));
		configUtils.put(PREFIX_SINGLE_OBJECT_TYPE + "10",rf.getString("secureplusnode.label"));
		configUtils.put(PREFIX_SINGLE_OBJECT_TYPE + "9",rf.getString("securepluscipher.label"));
		configUtils.put(PREFIX_SINGLE_OBJECT_TYPE + "7",rf.getString("securepluskeycert.label"));
		configUtils.put(PREFIX_SINGLE_OBJECT_TYPE + "8",rf.getString("secureplustrustedcert.label"));
		configUtils.put(PREFIX_SINGLE_OBJECT_TYPE + "4",rf.getString("functionalAuths.label"));
		configUtils.put(PREFIX_SINGLE_OBJECT_TYPE + "5",rf.getString("userproxy.label"));
        
        
        // Maps the numeric object code to its object-name constant, for building help lookups.
        // Codes 0 to 10 are all present, including 6, which has no OBJTYPE label above.
        configHelpUtils.put(0,NodeConfigConstants.OBJECTNAME_NETMAPNODE);
        configHelpUtils.put(1,NodeConfigConstants.OBJECTNAME_NETMAPMODE);
        configHelpUtils.put(2,NodeConfigConstants.OBJECTNAME_COMMPATH);
        configHelpUtils.put(3,NodeConfigConstants.OBJECTNAME_INITPARMS);
        configHelpUtils.put(4,NodeConfigConstants.OBJECTNAME_USERAUTH);
        configHelpUtils.put(5,NodeConfigConstants.OBJECTNAME_USERPROXY);
        configHelpUtils.put(6,NodeConfigConstants.OBJECTNAME_TRANSLATETABLE);
        configHelpUtils.put(7,NodeConfigConstants.OBJECTNAME_SECUREPLUS_KEYCERT);
        configHelpUtils.put(8,NodeConfigConstants.OBJECTNAME_SECUREPLUS_TRUSTEDCERT);
        configHelpUtils.put(9,NodeConfigConstants.OBJECTNAME_SECUREPLUS_CIPHER);
        configHelpUtils.put(10,NodeConfigConstants.OBJECTNAME_SECUREPLUS_NODE);
        
        configHelpOpUtils.put(0,NodeConfigConstants.OPERATIONNAME_CREATE);
        configHelpOpUtils.put(3,NodeConfigConstants.OPERATIONNAME_CREATE);
        configHelpOpUtils.put(2,NodeConfigConstants.OPERATIONNAME_CREATE);
        configHelpOpUtils.put(1,NodeConfigConstants.OPERATIONNAME_UPDATE);
        configHelpOpUtils.put(4,NodeConfigConstants.OPERATIONNAME_DELETE);
        configHelpOpUtils.put(10,NodeConfigConstants.OPERATIONNAME_COPY_OBJECT_PARMS);
        
		// Copies the constant array into a mutable ArrayList, so callers can use list operations
		// such as indexOf on it.
		CONFIG_OBJECT_TYPES = new ArrayList();
		String[] objectTypes = NodeConfigConstants.OBJECT_NAMES;
		for(int i = 0; i < objectTypes.length; i++){
			CONFIG_OBJECT_TYPES.add(objectTypes[i]);
		}
		
		CONFIG_OBJECTS_WITH_NO_CRUD = new ArrayList();
		
		// This adds an autoboxed Integer 9, the code the OBJTYPE table labels with the
		// cipher-suite resource. Membership tests must therefore pass an Integer, not a String.
		CONFIG_OBJECTS_WITH_NO_CRUD.add(9);
		
		OS_TYPE_TO_LABEL = new HashMap();
		

        // The keys match the strings getOSTypes puts into its result sets, so a set element can be
        // turned straight into a display label.
        OS_TYPE_TO_LABEL.put("WINDOWS",rf.getString("windows.label"));
        OS_TYPE_TO_LABEL.put("UNIX",rf.getString("unix.label"));
        OS_TYPE_TO_LABEL.put("ZOS",rf.getString("zos.label"));
        
        // labels skipped when building report data
        DATA_TO_IGNORE = new HashMap();
        DATA_TO_IGNORE.put( "_advancedButton.label", "" );
        DATA_TO_IGNORE.put( "_endOfGroups.label", "" );
	}
		
	/**
	 * Returns the label for a prefixed key such as PREFIX_OP_STATUS + "0", or null for an unknown
	 * key.
	 */
	public static Object get(Object key) {
		return configUtils.get(key);
	}
	
	public static Object getConfigHelp(Object key) {
		return configHelpUtils.get(key);
	}
	
	public static Object getConfigOpHelp(Object key) {
		return configHelpOpUtils.get(key);
	}    
    
	/**
	 * The queued-jobs list is searched first, by the JobID's string form. Only when the job is not
	 * found there is the completed-jobs list used, and the viewer is opened in completed mode.
	 */
	public static void launchJobViewer(JobID jobId) {
		ControlCenterProxy cc = ControlCenterProxy.getInstance();

		CCObject job = cc.getConfigQueuedJobsList().get(jobId.toString());

		if (job != null) {
			ControlCenterMainApp.getMainApp().showConfigJobViewer(
					NodeConfigJobViewer.QUEUED_JOB_TYPE, job);
		} else {
			job = cc.getConfigCompJobsList().get(jobId.toString());
			ControlCenterMainApp.getMainApp().showConfigJobViewer(
					NodeConfigJobViewer.COMP_JOB_TYPE, job);
		}
	}
	
	/**
	 * Resubmits one operation of an old job for the single node and object named in ccObj's
	 * attributes. It reuses the old job's disposition, operation type, name and description, is
	 * never held, and is scheduled for now. It returns null when the object id is missing, the
	 * object cannot be found or the operation type is not 0, 1, 3 or 10.
	 */
	public static JobID submitJob(CCObject ccObj, CCJob oldJob) throws CCException  {
		JobID newJobId = null;
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		String objectId = ccObj.getAttribute("objectId");
		ccObj.getAttribute("action");
		String nodeId = ccObj.getAttribute("nodeId");
		if (objectId != null) {
			// The full ConfigObject is fetched from the agent's copy of the job, because ccObj
			// itself carries only ids.
			ConfigObject configObject = getConfigObjectFromJobOperation(ccObj);	
			if (configObject != null) {
				boolean hold = false;
				int disp = oldJob.getJob().getDisposition();
				int opType = oldJob.getJob().getOperationType();				
				String jobname = oldJob.getJob().getName();
				String jobdescription = oldJob.getJob().getDescription();
				
				// Exactly one target server, the node recorded on the job operation, even if the
				// old job ran on several.
				List<String> servers = new ArrayList<String>();
				servers.add(nodeId);
				
				if (opType == 0) {
					newJobId = ControlCenterProxy.getAgent().create(servers,
			                 configObject,
			                 disp,
			                 hold,
			                 new Date(),
			                 jobname,
			                 jobdescription);		
				} else if (opType == 3) {
					newJobId = ControlCenterProxy.getAgent().update(servers,
									  configObject,
								disp,
								hold,
								new Date(),
								jobname,
								jobdescription);										
				} else if (opType == 1) {
					// Delete is sent by object type plus a list of ids rather than with the object
					// itself. Here the list holds only this operation's object id.
					ArrayList configObjectIds = new ArrayList();
					configObjectIds.add(objectId);		
					newJobId = ControlCenterProxy.getAgent().delete (servers,
							configObject.getType(), 
							configObjectIds, 
							disp, 
							hold,
							new Date(),
							jobname,
							jobdescription);					
				} else if (opType == 10) {
					ArrayList configObjectIds = new ArrayList();
					configObjectIds.add(objectId);		
					// Copy-parameters sends the object id as the source list and the fetched
					// ConfigObject as the parameter template.
					newJobId = ControlCenterProxy.getAgent().copyObjectParms(servers, configObjectIds, configObject, disp, hold,new Date(),  jobname, jobdescription);
				}				
			}
		}		
		return newJobId;
	}	
	
	/**
	 * Returns null unless obj is a CCJobOperation whose "objectId" matches the ID of one of the
	 * objects in the agent's copy of the job. The first matching object is returned.
	 */
	public static ConfigObject getConfigObjectFromJobOperation(CCObject obj) {
		ConfigObject confObj = null;		
		if (obj instanceof CCJobOperation) {
		    ControlCenterProxy cc = ControlCenterProxy.getInstance();
		    String objectId = obj.getAttribute("objectId");
		    String nodeId = obj.getAttribute("nodeId");            
		    if (objectId != null) {
		    	//1. get job
		    	CCJob job = ((CCJobOperation)obj).getJob();		    	
		    	Job j = null;
		    	try {
		    		// The job is read fresh from the agent by its JobID. Any CCException yields
		    		// null instead of propagating.
		    		j = ControlCenterProxy.getAgent().getJob(job.getJob().getJobID());
		    	}catch(CCException e2) {
		    		return null;
		    	}
		    	//2. get objects List
		    	List<ConfigObject> configObjects = j.getObjects();
		    	for (Iterator i = configObjects.iterator();i.hasNext();) {
		    		ConfigObject configObject= (ConfigObject)i.next();
		    		//3. match id
		    		if (configObject.getID().equals(objectId)) {
		    			 confObj = configObject;
		    			 //4. get node
		    			 cc.getNode(nodeId);
		    			 break;
		    		}
		    	}							
			}
		}
		return confObj;
	}
	
	/**
	 * Resubmits a whole job to all of its original servers with the same disposition, name and
	 * description, unheld and dated now. It returns null when the job has no object ids, the agent
	 * returns no objects, or the operation type is not 0, 1, 3 or 10.
	 */
	public static JobID submitJob(CCJob ccJob) throws CCException  {
		JobSummary job = ccJob.getJob();
		JobID newJobId = null;		
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		
		List<String> objectIds = job.getObjectIDs();
		int op = job.getOperationType();
		List<String> serverIds = job.getServerIDs();		
		if (objectIds != null) {		
			List<ConfigObject> configObjects = getConfigObjectsFromJobn(ccJob);	
			if (configObjects!= null && configObjects.size()>0) {
				boolean hold =false;
				int disp = ccJob.getJob().getDisposition();	
				String jobname = ccJob.getJob().getName();
				String jobdescription = ccJob.getJob().getDescription();
				// Create and update send only the first ConfigObject of the job, even when the job
				// holds several.
				if (op == 0) {
					newJobId = ControlCenterProxy.getAgent().create(serverIds,							 
							configObjects.get(0),	
							disp,	
							hold,
							new Date(),
							jobname,
							jobdescription);		
				} else if (op == 3) {
					newJobId = ControlCenterProxy.getAgent().update(serverIds,
									configObjects.get(0),
									disp,
									hold,
									new Date(),
									jobname,
									jobdescription);										
				} else if (op == 1) {
					// Delete gathers the IDs of every object returned by the agent and uses the
					// first object's type for all of them.
					ArrayList configObjectIds = new ArrayList();
					Iterator iter = configObjects.iterator();
					while(iter.hasNext()) {
						ConfigObject co = (ConfigObject)(iter.next());
						configObjectIds.add(co.getID());
					}
					newJobId = ControlCenterProxy.getAgent().delete (serverIds,
							configObjects.get(0).getType(), 
							configObjectIds, 
							disp, 
							hold,
							new Date(),
							jobname,
							jobdescription);					
				} else if (op == 10) {
					// Copy-parameters passes the job summary's own object-id list, not IDs re-read
					// from the objects, with the first object as template.
					newJobId = ControlCenterProxy.getAgent().copyObjectParms(serverIds, objectIds, configObjects.get(0), disp, hold,new Date(),  jobname, jobdescription);					
				}				
			}
		}		
		return newJobId;
	}	
	
	/**
	 * Reads the full job from the agent; unlike getConfigObjectFromJobOperation, a CCException
	 * propagates to the caller.
	 */
	public static List<ConfigObject> getConfigObjectsFromJobn(CCJob ccJob) throws CCException {
		// get the job
		Job job = ControlCenterProxy.getAgent().getJob(ccJob.getJob().getJobID());   
		// get the config objects
		return job.getObjects();
	}
			
	/**
	 * A missing "faspSupported" entry parses as false, because Boolean.parseBoolean returns false
	 * for null. Only "true", in any case, gives true.
	 */
	public static boolean isFaspSupported(Map values) {
		boolean faspSupported = Boolean.parseBoolean((String)values.get("faspSupported"));
		return faspSupported;			
	}	
	
	/**
	 * True only when the selection includes a UNIX node and the "name" value is exactly
	 * "local.node"; Windows and z/OS selections always give false.
	 */
	public static boolean isLocalNode(Map values) {	
		return isNodeType("local.node",values,"UNIX");		
	}	
	
	public static boolean  isDefaultNode(Map values) {	
		return isNodeType("tcp.ip.default",values,"UNIX");	
	}		
	
	/**
	 * The OS check comes first, so a matching name on a non-UNIX selection still gives false. A
	 * missing "name" also gives false.
	 */
	private static boolean isNodeType(String type,Map values,String nodeOSType) {
		boolean isNodeType = false;
		Set osTypes = getOSTypes(values);
		if (osTypes.contains(nodeOSType)) {
			String name = (String) values.get("name");
			if (name != null) {
				isNodeType = name.equals(type);
			}	
		}		
		return isNodeType; 
	}
	
	public static Set<String> getOSTypes(Map values) {
		return getOSTypes(values,-1);
	}
	
	/**
	 * Returns the set of OS names ("WINDOWS", "UNIX", "ZOS", and possibly others from the OS-type
	 * keys). Explicit servers are preferred, then server groups, then a stored OS type. manageType
	 * -1 means none given; 4 records the first server's OS in the values map, and 1 or 2 default
	 * to WINDOWS when nothing else is known.
	 */
	public static Set<String> getOSTypes(Map values,int manageType) {

		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		String val = null;
		Set osTypes = new HashSet();
		// "servers" takes precedence. "config_nodes" is consulted only when "servers" is absent,
		// and a single String there is wrapped into a one-element array.
		Object o = values.get("servers");

		if (o == null) {
			o = values.get("config_nodes");

			if ((o != null) && (o instanceof String)) {
				o = new String[] { (String) o };
			}
		}
		
		if (o instanceof String[]) {
			String[] servers = (String[]) o;			


			// An empty server array falls back to the selected groups, adding the OS of every node
			// in each group that can be found. The OS-type keys in the else branch below are read
			// afterwards as well.
			if (servers.length == 0) {
				String[] groups = CCObject.getAttributeArray(values, "serverGroups",
						"serverGroup");

				if (groups != null) {
					for (int i = 0; i < groups.length; ++i) {
						CCGroup group = cc.getGroup(groups[i]);

						if (group != null) {
							CCNode[] nodes = group.getNodes();

							for (int i1 = 0; i1 < nodes.length; ++i1) {
								CCNode node = nodes[i1];
								if ((node != null) && (node.isWindows())) {
									osTypes.add("WINDOWS");
								}
								if ((node != null) && (node.isUnix())) {
									osTypes.add("UNIX");
								}
								if ((node != null) && (node.isZos())) {
									osTypes.add("ZOS");
								}
							}
						}
					}

				}

			}
			
			// Example: servers ["a","b"], where a is UNIX and b is Windows, gives {UNIX, WINDOWS}.
			// A node that matches several flags leaves typ at the last one tested.
			if (servers.length > 0) {
				String typ = "";
				for (int i = 0; i < servers.length; i++) {
					CCNode node = cc.getNode(servers[i]);
					
					if ((node != null) && (node.isWindows())) {
						osTypes.add("WINDOWS");
						typ = "WINDOWS";
					}
					if ((node != null) && (node.isUnix())) {
						osTypes.add("UNIX");
						typ = "UNIX";
					}
					if ((node != null) && (node.isZos())) {
						osTypes.add("ZOS");
						typ = "ZOS";
					}
					
					// Only the first server counts for manageType 4. If that node is not found or
					// matches no flag, "" is stored under OS_TYPE.
					if (i == 0) {
						
						if (4 == manageType) {
							
							values.put(OS_TYPE, typ);
						}


					}
				}
			} else {
				// Reached only for an empty server array. The "_OS_TYPE" value is added as is; the
				// plain "OS_TYPE" value is used only when "_OS_TYPE" is absent, and it is
				// translated through HELP_TO_OSTYPE_MAP first.
				val = (String) values.get(OS_TYPE);

				if (val != null) {
					osTypes.add(val);
				}

				if (val == null) {
					val = (String) values.get("OS_TYPE");

					if (val != null) {
						osTypes
								.add(CCInitParms.HELP_TO_OSTYPE_MAP.get(val));
					}
				}

			}

		} else {
			
			// No server array at all, so only the stored OS-type keys can give the OS, with the
			// same precedence as above.
			val = (String) values.get(OS_TYPE);

			if (val != null) {
				osTypes.add(val);
			}

			if (val == null) {
				val = (String) values.get("OS_TYPE");

				if (val != null) {
					osTypes.add(CCInitParms.HELP_TO_OSTYPE_MAP.get(val));
				}
			}
			
			// With no OS type stored and manageType 1 or 2, WINDOWS is assumed. Other manageTypes,
			// and -1, return an empty set.
			if ((val == null) && (manageType !=-1)) {
				if ((manageType == 2) || 
						(manageType == 1)){
					osTypes.add("WINDOWS"); //default
				}
			}
		}

		// A set holding "OS390" also gets "ZOS", so callers testing contains("ZOS") match either
		// spelling.
		if (osTypes.contains("OS390")) {
			osTypes.add("ZOS");
		}

		return osTypes;
		
	}

	/**
	 * Uses the same "servers" / "config_nodes" precedence as getOSTypes. It returns "" rather than
	 * null when nothing is selected or the value is not a String array.
	 */
	public static String getFristSelectedServer(Map values) {

			String firstServer = "";
			ControlCenterProxy cc = ControlCenterProxy.getInstance();
			Set osTypes = new HashSet();
			Object o = values.get("servers");

			if (o == null) {
				o = values.get("config_nodes");

				if ((o != null) && (o instanceof String)) {
					o = new String[] { (String) o };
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
	 * Keeps, in input order, each node whose OS flag is in osTypes; a node matching several flags
	 * is added once. A null list gives an empty list.
	 */
	public static List getNodesByOsType(List<CCNode> nodes, Set osTypes) {
		List newNodes = new ArrayList();
		if  (nodes != null) {
			boolean win = osTypes.contains("WINDOWS");
			boolean unix = osTypes.contains("UNIX");
			boolean zos = osTypes.contains("ZOS");

			for (Iterator iter = nodes.iterator();iter.hasNext();) {
				CCNode node = (CCNode)iter.next();
				if ((node.isWindows() && win) ||
					(node.isUnix() && unix)||
					(node.isZos() && zos)) {
					newNodes.add(node);
				}
			}
		}	
		return newNodes;
	}

	/**
	 * Only the exact string "true" selects level-4 nodes. Null or any other value selects the
	 * nodes that are not level-4 enabled.
	 */
	public static List getNodesBasedOnSecurePlusVersion(List<CCNode> nodes, String securePlusEnabledV4) {
		List newNodes = new ArrayList();
		boolean isSecurePlusEnabledV4 = false;
		if(securePlusEnabledV4 !=null) {
			isSecurePlusEnabledV4 = securePlusEnabledV4.equals("true"); 
		}
		if  (nodes != null) {
			for (Iterator iter = nodes.iterator(); iter.hasNext();) {
				CCNode node = (CCNode) iter.next();
				if (node.isSecurePlusEnabledLevel4() == isSecurePlusEnabledV4) {
					newNodes.add(node);
				}
			}
		}
		return newNodes;
	}
	
	/**
	 * Returns one entry per selected server id, in selection order, holding whatever cc.getNode
	 * returns for that id. Ids come from "servers" or else "config_nodes".
	 */
	public static List<CCNode> getCCNodes(Map values) {
		ControlCenterProxy cc = ControlCenterProxy.getInstance();		
		List<CCNode> nodes = new ArrayList<CCNode>();
		Object o = values.get("servers");
		if (o == null) {
			o = values.get("config_nodes");

			if ((o != null) && (o instanceof String)) {
				o = new String[] { (String) o };
			}
		}

		if (o instanceof String[]) {
			String[] servers = (String[]) o;
			for (int i = 0; i < servers.length; i++) {
				CCNode node = cc.getNode(servers[i]);
				nodes.add(node);
			}
		}

		return nodes;
	}			

	/**
	 * These four wrappers differ only in the suffix that getHelpText appends to the resource key.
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
	 * Builds the help key osType.section.name.suffix and replaces every space with "_". Example:
	 * "win", section "local", name "max pnode" and suffix "desc" give
	 * "win.[local].max_pnode.desc". If the lookup returns the key itself or "", the parameter name
	 * is shown instead. A null obj returns null.
	 */
	private static String getHelpText(CCObject obj, String osType,
			String suffix) {

		if (obj != null) {
			String name = obj.getAttribute("name");
			String section = obj.getAttribute("section");

			// z/OS sections that begin with "[LOCAL" or "[GLOBAL" collapse to "[LOCAL]" or
			// "[GLOBAL]", so every local or global subsection shares one help entry.
			if (osType.equals("zos")) {
				if (section != null) {
					if (section.startsWith(LEFT_BRACKET + ZOS_LOCAL_SECTION)) {
						section = LEFT_BRACKET + ZOS_LOCAL_SECTION + RIGHT_BRACKET;
					} else if (section.startsWith(LEFT_BRACKET + ZOS_GLOBAL_SECTION)) {
						section = LEFT_BRACKET + ZOS_GLOBAL_SECTION + RIGHT_BRACKET;
					}
				}				
			} else {
				// Other platforms get brackets added when the section has none. A null section
				// stays null and appears as "null" in the key.
				if ((section != null) && (!section.contains(LEFT_BRACKET))) {
					section = LEFT_BRACKET + section + RIGHT_BRACKET;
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

			String res = rf.getHelpString(val);

			if ((res.equals(val)) || res.length() == 0) {
				res = name;
			}

			// Help resources mark line breaks with "<br>", which becomes a newline for plain-text
			// display.
			res = res.replace("<br>", "\n");
			
			if (PARM_DESC.equals(suffix)) {
				
				List<String> restartParms = null;
				
				// Any osType other than "win" or "unix" uses the z/OS restart list.
				if (osType.equals(HELP_WIN)) {
					restartParms = WIN_RESTART_PARMS;
				} else if (osType.equals(HELP_UNIX)) {
					restartParms = UNIX_RESTART_PARMS;
				} else {
					restartParms = ZOS_RESTART_PARMS;
				}
				
				// The restart entry is built from the section after bracket normalization but from
				// the name before spaces were replaced. The list entries must therefore use real
				// spaces, as in "Section: [local] Key: max pnode".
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
	 * Only parameters of type 0 are checked against the init-parms rules; every other type passes.
	 */
	public static boolean validateParm(CCInitParms parms, Parameter parm) {
		if (parm.getType() == 0) {
			return parms.validateValue(parm);
		}
		return true;
	}

	/**
	 * Returns the index of the first CCInitParmObject whose section and name both match exactly,
	 * or -1. Other element types are skipped. The section argument must not be null.
	 */
	public static int indexOfParmInList(List list, String section, String name) {
		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			Object object = list.get(i);

			if (object instanceof CCInitParmObject) {
				CCInitParmObject ccObj = (CCInitParmObject) object;
				String objName = ccObj.getName();
				String objSection = ccObj.getSection();
				if (section.equals(objSection) && name.equals(objName)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Searches from afterIndex on for a parameter with this name whose section starts with the
	 * bracket-less form of section, and returns that entry's real section name, or null.
	 */
	public static String nameOfSectionOfParmInZosList(List list, String section, String name, int afterIndex) {
		String actualSectionName = null;
		// Drops the first and last characters, so "[LOCAL]" becomes "LOCAL". A section shorter
		// than two characters makes substring throw.
		section = section.substring(1,section.length()-1);
		for (int i = afterIndex; i < list.size(); i++) {
			
			Object object = list.get(i);

			if (object instanceof CCInitParmObject) {
				CCInitParmObject ccObj = (CCInitParmObject) object;
				String objName = ccObj.getName();
				String objSection = ccObj.getSection();
				if (objSection.startsWith(section) && name.equals(objName)) {
					actualSectionName = objSection;
					break;
				}
			}
		}
		return actualSectionName;
	}
	
	/**
	 * Finds the first row of parameter type 2 whose name equals section, and returns its index or
	 * -1.
	 */
	public static int indexOfSectionInList(List list, String section) {
		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			Object object = list.get(i);

			if (object instanceof CCInitParmObject) {
				CCInitParmObject ccObj = (CCInitParmObject) object;
				String objName = ccObj.getName();
				int type = ccObj.getParmType();
				if (type == 2
						&& section.equals(objName)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Inserts ccParmObj right after the last element already in its section, scanning backwards.
	 * If no element has that section, the list is left unchanged. The same list is mutated and
	 * returned.
	 */
	public static List addParmToList(List list, CCInitParmObject ccParmObj) {

		String sectionName = ccParmObj.getSection();
		for (int i = list.size() - 1; i >= 0; --i) {
			CCObject obj = (CCObject) list.get(i);
			String section = obj.getAttribute("section");
			if ((section != null) && (section.equals(sectionName))) {
				list.add(i + 1, ccParmObj);
				break;
			}

		}

		return list;
	}

	/**
	 * Returns, in list order, the objects whose "tableCheckBox" attribute prints as "true"; the
	 * list's elements must all be CCObjects.
	 */
	public static List getSelectedParms(List list) {
		List parms = new ArrayList();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			CCObject ccObject = (CCObject) iterator.next();
			Object checkBox = ccObject.getAttributes().get("tableCheckBox");
			if (checkBox != null && checkBox.toString().equals("true")) {
				parms.add(ccObject);
			}
		}

		return parms;
	}

	/**
	 * Re-parses the edited text into fresh parameter objects, swaps them into the ordered list
	 * stored under "_PARMS_LIST", and returns the new object for the parameter being edited. It
	 * returns null when values holds no CCOrderedList or no entry matches.
	 */
	public static CCInitParmObject getParmObject(CCInitParms ccobject,
			HashMap values, String text, Parameter currentParm,
			String currentSection) {

		// Parses the text into an Initparms and wraps it in a CCInitParms parented to the same
		// node as ccobject, or to null when ccobject is null.
		Initparms initparms = new Initparms(new StringBuffer(text));
		CCInitParms ccinitparms = new CCInitParms(ccobject != null ? (CCNode) ccobject.getParent() : null, (Version)null);
		ccinitparms.init(initparms);
		Object lo = values.get("_PARMS_LIST");

		if (lo instanceof CCOrderedList) {
			CCOrderedList co = (CCOrderedList) lo;

			CCOrderedList newlist = (CCOrderedList) ccinitparms
					.getAttributes().get("_PARMS_LIST");
			
			// The "_newParm" marker of each old entry is copied to the new entry with the same id.
			// Without this, parameters added in this session would lose that marker on every
			// re-parse.
			for (Iterator iterator = newlist.getList().iterator(); iterator
					.hasNext();) {
				CCObject newCCObj = (CCObject) iterator.next();
				CCObject oldCCObj = co.get(newCCObj.getId());
				if (oldCCObj != null) {
					newCCObj.setAttribute("_newParm", oldCCObj
							.getAttribute("_newParm"));
				}
			}

			// The existing list object is refilled in place, so any view holding a reference to it
			// sees the new children.
			co.replaceList(newlist.getChildren());

			ArrayList children = co.getChildren();
			// find the parameter matching the current name and section
			String parmName = currentParm.getName();
			// Colons are removed from the edited parameter's name before comparing, so "name:"
			// matches an entry named "name".
			parmName = parmName.replace(":", "");

			for (Iterator iter = children.iterator(); iter.hasNext();) {
				CCInitParmObject o = (CCInitParmObject) iter.next();
				String objName = o.getName();
				String section = o.getAttribute("section");
				// The section test is a substring test, so an entry whose section is "local"
				// matches a currentSection of "[local]".
				if (parmName != null && objName != null && section != null
						&& parmName.equals(objName)
						&& currentSection.contains(section)) {

					return o;
				}
			}

		}

		return null;

	}
	
	/**
	 * Regenerates the whole init-parms text from the parameters in "_PARMS_LIST", in list order,
	 * and stores it under "fulltext". That is the value getConfigObject reads for INITPARMS.
	 */
	public static void setFullText(Map map, String osType) {

		List<Parameter> parmsList = new ArrayList<Parameter>();
		CCOrderedList list = (CCOrderedList) map.get("_PARMS_LIST");

		for (int i = 0; i < list.getList().size(); i++) {
			CCObject val = list.get(i);
			if (val instanceof CCInitParmObject) {
				CCInitParmObject parmObj = (CCInitParmObject) val;

				parmsList.add(parmObj.getParameter());
			}
		}

		// osType is a help-style key, mapped here to the server OS name that Initparms expects for
		// fixing sections and for writing the text.
		String serverOsType = CCInitParms.HELP_TO_OSTYPE_MAP.get(osType);
		parmsList = Initparms.fixUpSection(parmsList, serverOsType);
		String fullText = Initparms.getText(serverOsType, parmsList);

		map.put("fulltext", fullText);
	}
	
	/**
	 * Returns a two-element list: an id array and a label array, newest version first. An empty
	 * ccList first triggers a blocking engine load; the arrays are then sized from the same list.
	 * A null ccList gives two empty arrays.
	 */
	public static List getVersionIdAndLabel(CCOrderedList ccList, CCNode selNode, int manageType) {		
		
		List versionIdAndLabel = new ArrayList();
		
		if(ccList != null && ccList.getList().size() == 0) {
			getConfigObjectsAndVersionsFromEngine(selNode, manageType);
		}
		if (ccList != null) {
			List list = ccList.getList();
			String[] versionIds = new String[list.size()];
			String[] versionLabels = new String[list.size()];
			// The list is walked from its end, so list [A,B,C] fills ids [C,B,A]. Elements that
			// are not CCConfig leave null slots at their positions.
			for (int i = list.size()-1, j=0; i >= 0; i--, j++) {
				Object ccObj = list.get(i);
				if (ccObj instanceof CCConfig) {
					CCConfig ccConfig = (CCConfig) ccObj;
					ccConfig.getConfigVersion();
					versionIds[j] = ccConfig.getId();
					String addedTime = ccConfig.getAddedTime();
					try {
						// When the timestamp cannot be converted to the preferred format, the raw
						// added-time string is kept as the label.
						addedTime = pref.utc2PrefGUIShortFormat(addedTime);
					} catch (Exception e) {

					}
					// Slot 0, the last list element, gets the ASTRICK prefix, marking the newest
					// version in the picker.
					if (j == 0)
						addedTime = ASTRICK + addedTime;
					versionLabels[j] = addedTime;
				}
			}
			versionIdAndLabel.add(versionIds);
			versionIdAndLabel.add(versionLabels);
		} else {
			versionIdAndLabel.add(new String[0]);
			versionIdAndLabel.add(new String[0]);
		}

		return versionIdAndLabel;
	}
	
	/**
	 * Wraps an agent ConfigObject in the matching proxy class with a null parent. Any type not
	 * listed returns null.
	 */
	public static CCObject getConfigObject(ConfigObject co) {

		CCObject object = null;
		int type = co.getType();

		if (type == NodeConfigConstants.NETMAP_NODE) {
			object = new CCNetmapNode(null, co);
		} else if (type == NodeConfigConstants.NETMAP_MODE) {
			object = new CCNetmapMode(null, co);
		} else if (type == NodeConfigConstants.NETMAP_COMMPATH) {
			object = new CCNetmapCommPath(null, co);
		} else if (type == NodeConfigConstants.INITPARMS) {
			object = new CCInitParms(null, co);
		} else if (type == NodeConfigConstants.SECURE_PLUS_NODE) {
			object = new CCSecurePlusNode(null, co);
		} else if (type == NodeConfigConstants.SECURE_PLUS_KEYCERT) {
			object = new CCSecurePlusKeyCert(null, co);
		} else if (type == NodeConfigConstants.SECURE_PLUS_TRUSTEDCERT) {
			object = new CCSecurePlusTrustedCert(null, co);
		} else if (type == NodeConfigConstants.SECURE_PLUS_CIPHER) {
			object = new CCSecurePlusCipherSuite(null, co);
		} else if (type == NodeConfigConstants.USER_AUTH) {
			object = new CCNodeAuth(null, co);
		} else if (type == NodeConfigConstants.USER_PROXY) {
			object = new CCUserProxies(null, co);
		}
		else if (type == NodeConfigConstants.SSP_ENGINE) {
			object = new CCSSPEngine(null, co);
		}		
		else if (type == NodeConfigConstants.SSP_ADAPTER_CD) {
			object = new CCSSPAdapterCD(null, co);
		}				
		else if (type == NodeConfigConstants.SSP_ADAPTER_HTTP) {
			object = new CCSSPAdapterHTTP(null, co);
		}				
		else if (type == NodeConfigConstants.SSP_ADAPTER_FTP) {
			object = new CCSSPAdapterFTP(null, co);
		}	
		else if (type == NodeConfigConstants.SSP_ADAPTER_SFTP) {
			object = new CCSSPAdapterSFTP(null, co);
		}						
		else if (type == NodeConfigConstants.SSP_ADAPTER_PESIT) {
			object = new CCSSPAdapterPESIT(null, co);
		}											
		else if (type == NodeConfigConstants.SSP_POLICY_CD) {
			object = new CCSSPPolicyCD(null, co);
		}				
		else if (type == NodeConfigConstants.SSP_POLICY_HTTP) {
			object = new CCSSPPolicyHTTP(null, co);
		}				
		else if (type == NodeConfigConstants.SSP_POLICY_FTP) {
			object = new CCSSPPolicyFTP(null, co);
		}	
		else if (type == NodeConfigConstants.SSP_POLICY_SFTP) {
			object = new CCSSPPolicySFTP(null, co);
		}						
		else if (type == NodeConfigConstants.SSP_POLICY_PESIT) {
			object = new CCSSPPolicyPESIT(null, co);
		}	
		else if (type == NodeConfigConstants.SSP_NETMAP_CD) {
			object = new CCSSPNetmapCD(null, co);
		}		
		else if (type == NodeConfigConstants.SSP_NETMAP_HTTP) {
			object = new CCSSPNetmapHTTP(null, co);
		}		
		else if (type == NodeConfigConstants.SSP_NETMAP_FTP) {
			object = new CCSSPNetmapFTP(null, co);
		}			
		else if (type == NodeConfigConstants.SSP_NETMAP_SFTP) {
			object = new CCSSPNetmapSFTP(null, co);
		}					
		else if (type == NodeConfigConstants.SSP_NETMAP_PESIT) {
			object = new CCSSPNetmapPESIT(null, co);
		}	
		else if (type == NodeConfigConstants.SSP_EA_SERVER) {
			object = new CCSSPEAServer(null, co);
		}
		else if (type == NodeConfigConstants.SSP_PERIMETER_SERVER) {
			object = new CCSSPPerimeterServer(null, co);
		}		
		else if (type == NodeConfigConstants.SSP_STEP_INJECTION) {
			object = new CCSSPStepInjection(null, co);
		}		
		else if (type == NodeConfigConstants.SSP_PASSWORD_POLICY) {
			object = new CCSSPPasswordPolicy(null, co);
		}		
		else if (type == NodeConfigConstants.SSP_USER_STORE) {
			object = new CCSSPUserStore(null, co);
		}		
		else if (type == NodeConfigConstants.SSP_KEY_STORE) {
			object = new CCSSPKeyStore(null, co);
		}		
		else if (type == NodeConfigConstants.SSP_SSO_CONFIG) {
			object = new CCSSPSso(null, co);
		}		
		else if (type == NodeConfigConstants.SSP_CM_USER) {
			object = new CCSSPCMUser(null, co);
		}		
		else if (type == NodeConfigConstants.SSP_SYS_GLOBALS) {
			object = new CCSSPSysGlobals(null, co);
		}			
		else if (type == NodeConfigConstants.SSP_ACCEPTER) {
			object = new CCSSPAcceptor(null, co);
		}		
		else if (type == NodeConfigConstants.SSP_SYSTEM_SSL_INFO) {
			object = new CCSSPSystemSSLInfo(null, co);
		}												
		
		return object;
	}


	/**
	 * Builds a ConfigObject from form values for saving. Most types cast values to HashMap, so
	 * another Map implementation fails there. INITPARMS uses the "fulltext" written by setFullText
	 * and gives null when it is absent. Unlisted types return null.
	 */
	public static ConfigObject getConfigObject(int type, Map values,
			CCObject obj) {
		ConfigObject co = null;
		if (type == NodeConfigConstants.SECURE_PLUS_KEYCERT) {
			co = CCSecurePlusKeyCert
					.getConfigObject((HashMap) values, obj);
		} else if (type == NodeConfigConstants.SECURE_PLUS_TRUSTEDCERT) {
			co = CCSecurePlusTrustedCert.getConfigObject(
					(HashMap) values, obj);
		} else if (type == NodeConfigConstants.SECURE_PLUS_NODE) {
			co = CCSecurePlusNode.getConfigObject(
					values, obj, false);
		} else if (type == NodeConfigConstants.USER_PROXY) {
			co = CCUserProxies.getConfigObject((HashMap) values,
					obj);
		} else if (type == NodeConfigConstants.USER_AUTH) {
			co = CCNodeAuth.getConfigObject((HashMap) values,
					obj, false);
		} else if (type == NodeConfigConstants.NETMAP_NODE) {
			co = CCNetmapNode.getConfigObject(
					(HashMap) values, obj, false);
		} else if (type == NodeConfigConstants.NETMAP_MODE) {
			co = CCNetmapMode.getConfigObject((HashMap) values,
					obj);
		} else if (type == NodeConfigConstants.NETMAP_COMMPATH) {
			co = CCNetmapCommPath.getConfigObject(
					(HashMap) values, obj);
		} else if (type == NodeConfigConstants.INITPARMS) {
			String fulltext = (String) values.get("fulltext");
			if (fulltext != null) {
				co = new Initparms(new StringBuffer(fulltext));
			}
		} 

		return co;
	}
	
	/**
	 * Same as the three-argument form, except that the selected servers are also passed when
	 * building a netmap node.
	 */
	public static ConfigObject getConfigObject(int type, Map values,
			String[] servers,CCObject obj) {
		ConfigObject co = null;
		if (type == NodeConfigConstants.SECURE_PLUS_KEYCERT) {
			co = CCSecurePlusKeyCert
					.getConfigObject((HashMap) values, obj);
		} else if (type == NodeConfigConstants.SECURE_PLUS_TRUSTEDCERT) {
			co = CCSecurePlusTrustedCert.getConfigObject(
					(HashMap) values, obj);
		} else if (type == NodeConfigConstants.SECURE_PLUS_NODE) {
			co = CCSecurePlusNode.getConfigObject(
					values, obj, false);
		} else if (type == NodeConfigConstants.USER_PROXY) {
			co = CCUserProxies.getConfigObject((HashMap) values,
					obj);
		} else if (type == NodeConfigConstants.USER_AUTH) {
			co = CCNodeAuth.getConfigObject((HashMap) values,
					obj, false);
		} else if (type == NodeConfigConstants.NETMAP_NODE) {
			co = CCNetmapNode.getConfigObject(
					(HashMap) values, obj, servers, false);
		} else if (type == NodeConfigConstants.NETMAP_MODE) {
			co = CCNetmapMode.getConfigObject((HashMap) values,
					obj);
		} else if (type == NodeConfigConstants.NETMAP_COMMPATH) {
			co = CCNetmapCommPath.getConfigObject(
					(HashMap) values, obj);
		} else if (type == NodeConfigConstants.INITPARMS) {
			String fulltext = (String) values.get("fulltext");
			if (fulltext != null) {
				co = new Initparms(new StringBuffer(fulltext));
			}
		} 
		return co;
	}
	
	/**
	 * Returns the ordered list the node already holds for the type, through the node's chained
	 * getters. INITPARMS wraps the node's single init-parms object in a new list named
	 * "initparms". A null node or unlisted type gives null.
	 */
	public static CCOrderedList getConfigObjectsList(int manageType,
			CCNode node) {
		if (node != null) {
			if (manageType == NodeConfigConstants.NETMAP_NODE) {
				return node.getNetmap().getNetmapNodes();
			} else if (manageType == NodeConfigConstants.NETMAP_MODE) {
				return node.getNetmap_mode().getNodeModes();
			} else if (manageType == NodeConfigConstants.NETMAP_COMMPATH) {
				return node.getNetmap_commpath().getNodeCommpaths();
			} else if (manageType == NodeConfigConstants.SECURE_PLUS_NODE) {
				return node.getSecurePlus().getSecurePlusNodes();
			} else if (manageType == NodeConfigConstants.USER_AUTH) {
				return node.getAuth().getAuthorities();
			} else if (manageType == NodeConfigConstants.USER_PROXY) {
				return node.getUserProxies().getUserProxies();
			} else if (manageType == NodeConfigConstants.SECURE_PLUS_CIPHER) {
				return node.getSecurePlusCipherSuites().getCipherSuites();
			} else if (manageType == NodeConfigConstants.SECURE_PLUS_KEYCERT) {
				return node.getSecurePlusKeyCerts().getKeyCerts();
			} else if (manageType == NodeConfigConstants.SECURE_PLUS_TRUSTEDCERT) {
				return node.getSecurePlusTrustedCerts().getTrustedCerts();
			} else if (manageType == NodeConfigConstants.INITPARMS) {
				CCOrderedList orderedList = new CCOrderedList(
						"initparms");
				orderedList.add(node.getInitparm());
				return orderedList;
			}
		}
		return null;		
	}

	/**
	 * Sets the node's holder for the given type to null.
	 */
	public static void setConfigObjectsList(int manageType, CCNode node) {

		if (node != null) {

			if (manageType == NodeConfigConstants.NETMAP_NODE) {
				node.setNetmap(null);
			} else if (manageType == NodeConfigConstants.NETMAP_MODE) {
				node.setNetmap_mode(null);
			} else if (manageType == NodeConfigConstants.NETMAP_COMMPATH) {
				node.setNetmap_commpath(null);
			} else if (manageType == NodeConfigConstants.SECURE_PLUS_NODE) {
				node.setSecurePlus(null);
			} else if (manageType == NodeConfigConstants.USER_AUTH) {
				node.setAuth(null);
			} else if (manageType == NodeConfigConstants.USER_PROXY) {
				node.setUserProxies(null);
			} else if (manageType == NodeConfigConstants.SECURE_PLUS_CIPHER) {
				node.setSecurePlusCipherSuites(null);
			} else if (manageType == NodeConfigConstants.SECURE_PLUS_KEYCERT) {
				node.setSecurePlusKeyCerts((CCSecurePlusKeyCerts) null);
			} else if (manageType == NodeConfigConstants.SECURE_PLUS_TRUSTEDCERT) {
				node.setSecurePlusKeyCerts((CCSecurePlusTrustedCerts) null);
			} else if (manageType == NodeConfigConstants.INITPARMS) {
				node.setInitparm(null);
			}
		}

	}

	/**
	 * Same type-to-list mapping as getConfigObjectsList, but starting from an already fetched
	 * holder object, which is cast to the class matching manageType.
	 */
	public static CCOrderedList getCCConfigList(int manageType, CCObject obj) {

		if (obj != null) {

			if (manageType == NodeConfigConstants.NETMAP_NODE) {
				return ((CCNetmap) obj).getNetmapNodes();
			} else if (manageType == NodeConfigConstants.NETMAP_MODE) {
				return ((CCMode) obj).getNodeModes();
			} else if (manageType == NodeConfigConstants.NETMAP_COMMPATH) {
				return ((CCCommPath) obj).getNodeCommpaths();
			} else if (manageType == NodeConfigConstants.SECURE_PLUS_NODE) {
				return ((CCSecurePlus) obj).getSecurePlusNodes();
			} else if (manageType == NodeConfigConstants.USER_AUTH) {
				return ((CCAuth) obj).getAuthorities();
			} else if (manageType == NodeConfigConstants.USER_PROXY) {
				return ((CCUserProxy) obj).getUserProxies();
			} else if (manageType == NodeConfigConstants.SECURE_PLUS_CIPHER) {
				return ((CCSecurePlusCipherSuites) obj)
						.getCipherSuites();
			} else if (manageType == NodeConfigConstants.SECURE_PLUS_KEYCERT) {
				return ((CCSecurePlusKeyCerts) obj).getKeyCerts();
			} else if (manageType == NodeConfigConstants.SECURE_PLUS_TRUSTEDCERT) {
				return ((CCSecurePlusTrustedCerts) obj).getTrustedCerts();
			} else if (manageType == NodeConfigConstants.INITPARMS) {
				CCOrderedList orderedList = new CCOrderedList(
						"initparms");
				orderedList.add(obj);
				return orderedList;
			}
		}
		return null;
	}
	
	/**
	 * The list reference is taken before the engine load runs. When loadOnDemand is true the
	 * caller gets that earlier reference, and the load itself blocks until task 38 finishes or is
	 * cancelled.
	 */
	public static CCOrderedList getConfigObjectsList(int manageType,
			CCNode node, boolean loadOnDemand) {
		
		CCOrderedList list = getConfigObjectsList(manageType, node);
		
		if (loadOnDemand) {
			getConfigObjectsFromEngine(node,manageType);		
		}

		return list;		
	}

	/**
	 * Returns at once when the node's list already has children. Otherwise, with loadOnDemand, it
	 * runs task 38 with the delay flag and blocks until the task ends. The node's holder for the
	 * type is then set to null, and the reference taken before the load is returned.
	 */
	public static CCOrderedList getConfigObjectsListBlockOnLoad(int manageType,
			CCNode node, boolean loadOnDemand) {
		CCOrderedList list = getConfigObjectsList(manageType, node);
		
		if (list.getChildren().size() != 0) {
			return list;
		}	
		
		if (loadOnDemand) {
			HashMap parameters = new HashMap();
			parameters.put("node", node);
			parameters.put("type", manageType);		
			parameters.put("delay","true");
			// Task 38 is the same one getConfigObjectsFromEngine runs. In browser-agent mode the
			// progress dialog is hidden.
			GUITaskManager guiTaskmanager = new GUITaskManager(100);
			guiTaskmanager.setHideProgress(isBrowserAgent);
			
			guiTaskmanager.runProgressBarTask(null,
	    		38, parameters,
	    		rf.getString("pleaseWait.title"));
			AbstractGUITask task = guiTaskmanager.getTask();
			// Polls once a second on the calling thread. A cancel ends the wait early, and an
			// interrupt is logged without ending the loop.
			while (!task.done()) {
				if (task.getTaskCanceled() == true) {
	    	        break;
				}
				try {
					Thread.currentThread().sleep(1000);
				} catch (InterruptedException e) {
					logger.error("problem running config objects task block on load", e);
				}
			}	
			setConfigObjectsList(manageType, node);
			return list;
		}

		return list;		
	}	
	
	/**
	 * The manager has a single finish sub-panel, always reports sub-panel 0 as current, and saves
	 * nothing, so finishing changes no data.
	 */
	public static PropertiesPanelManager getEmptyPropertiesPanelManager(String panelName,
			CCDialog parent, Map vals, int type) {
		PropertiesPanelManager manager = new PropertiesPanelManager(panelName, parent, vals, type) {
			protected void createSubPanels() {
				addSubPanel(new FinishSubPanel(this));
			}

			public void doSave(Map values) throws CCException {
			}

			public SubPanel getCurrentSubPanel() {
				return getSubPanel(0);
			} 
		};
		return manager;
	}	
	
	/**
	 * Swaps the named combo box for an empty text field in the same TableLayout cell of the
	 * combo's parent. Nothing happens when no component has that name; the parent must be a
	 * CCJPanel using TableLayout.
	 */
	public static void replaceComboWithTextField(CCJPanel panel, String compName) {
		JTextField textField = new JTextField();
		CCJComboBox combo = (CCJComboBox) panel.getComponentByName(compName);
		if (combo != null) {
			CCJPanel comboPanel = (CCJPanel) combo.getParent();
			TableLayoutConstraints tlsc = ((TableLayout) comboPanel.getLayout())
					.getConstraints(combo);
			// The constraint string "col1,row1,col2,row2" reproduces the combo's exact cell span
			// for the replacement.
			String constraints = tlsc.col1 + "," + tlsc.row1 + "," + tlsc.col2
					+ "," + tlsc.row2;
			comboPanel.removeComponentByName(compName);
			comboPanel.add(textField, constraints, compName);
		}
	}
	
	/**
	 * Report variant: delayed, hides progress, and passes displayErrorMessage=false so load errors
	 * are not shown.
	 */
	public static void getConfigObjectsAndVersionsFromEngineForReports(CCNode node, int objType) {
		getConfigObjectsAndVersionsFromEngine( node, objType, true, true, false);
	}
	
	/**
	 * Default call: delayed, progress shown unless in browser-agent mode, and errors displayed.
	 */
	public static void getConfigObjectsAndVersionsFromEngine(CCNode node, int objType) {

		NodeConfigUtils.getConfigObjectsAndVersionsFromEngine( node, objType, true, false );
	}
	
	/**
	 * Runs task 26 (load objects and versions) and blocks, polling once a second until it is done
	 * or cancelled. displayErrorMessage is always true in this overload.
	 */
	public static void getConfigObjectsAndVersionsFromEngine(CCNode node, int objType, 
			boolean delay, boolean hideProgress) {

		HashMap parameters = new HashMap();
		parameters.put("node", node);
		parameters.put("type", objType);
		parameters.put("displayErrorMessage",true);
		if (delay) {
			parameters.put("delay","true");
		}
		GUITaskManager guiTaskmanager = new GUITaskManager(100);
		guiTaskmanager.setHideProgress(isBrowserAgent || hideProgress);
	
		guiTaskmanager.runProgressBarTask(null,
			26, parameters,
			rf.getString("pleaseWait.title"));
		AbstractGUITask task = guiTaskmanager.getTask();
		while (!task.done()) {
			if (task.getTaskCanceled() == true) {
    	        break;
			}
			try {
				Thread.currentThread().sleep(1000);
			} catch (InterruptedException e) {
				logger.error("problem running config objects task", e);
			}
		}	
	}	
	
	/**
	 * Same as the four-argument form, except that the caller decides whether the task displays
	 * load errors.
	 */
	public static void getConfigObjectsAndVersionsFromEngine(CCNode node, int objType, 
			boolean delay, boolean displayErrorMessage, boolean hideProgress) {

		HashMap parameters = new HashMap();
		parameters.put("node", node);
		parameters.put("type", objType);
		parameters.put("displayErrorMessage",displayErrorMessage);
		if (delay) {
			parameters.put("delay","true");
		}
		GUITaskManager guiTaskmanager = new GUITaskManager(100);
		guiTaskmanager.setHideProgress(isBrowserAgent || hideProgress);
	
		guiTaskmanager.runProgressBarTask(null,
			26, parameters,
			rf.getString("pleaseWait.title"));
		AbstractGUITask task = guiTaskmanager.getTask();
		while (!task.done()) {
			if (task.getTaskCanceled() == true) {
    	        break;
			}
			try {
				Thread.currentThread().sleep(1000);
			} catch (InterruptedException e) {
				logger.error("problem running config objects task", e);
			}
		}	
	}
	
	/**
	 * Applies replaceNoneWithEmptyString to the attribute map of every CCObject child, so forms
	 * show blanks instead of the placeholder.
	 */
	public static void replace(CCOrderedList list) {
		if (list != null && list.getChildren() != null) {
			Object obj;
            for (Iterator iter = list.getChildren().iterator(); iter.hasNext();) {
            	obj = iter.next();
                if (obj instanceof CCObject) {
                	Map values = ((CCObject)obj).getAttributes();
                	replaceNoneWithEmptyString(values);
                }
            }
		}		
	}

	/**
	 * Nine fields are checked: contact_name, contact_phone, description, the four dir_ fields,
	 * client_source_ip and node_description. Each exact "<None>" value becomes "", other values
	 * are untouched, and a null map is ignored.
	 */
	private static void replaceNoneWithEmptyString(Map values) {
		if (values != null) {
            
			String contactName = (String) values.get("contact_name");
			if (contactName != null && contactName.equals(WIN_NONE_VALUE)) {
				values.put("contact_name", "");
			}
			
            String contactPhone = (String) values.get("contact_phone");
            if (contactPhone != null && contactPhone.equals(WIN_NONE_VALUE)) {
                values.put("contact_phone", "");
            }

            String desc = (String) values.get("description");
            if (desc != null && desc.equals(WIN_NONE_VALUE)) {
                values.put("description", "");
            }

            String dirDownload = (String) values.get("dir_download");
            if (dirDownload != null && dirDownload.equals(WIN_NONE_VALUE)) {
                values.put("dir_download", "");
            }

            String dirProgram = (String) values.get("dir_program");
            if (dirProgram != null && dirProgram.equals(WIN_NONE_VALUE)) {
                values.put("dir_program", "");
            }

            String dirProcess = (String) values.get("dir_process");
            if (dirProcess != null && dirProcess.equals(WIN_NONE_VALUE)) {
                values.put("dir_process", "");
            }
            
            String dirUpload = (String) values.get("dir_upload");
            if (dirUpload != null && dirUpload.equals(WIN_NONE_VALUE)) {
                values.put("dir_upload", "");
            }

            String clientSourceIP = (String) values.get("client_source_ip");
            if (clientSourceIP != null && clientSourceIP.equals(WIN_NONE_VALUE)) {
                values.put("client_source_ip", "");
            }
            
            String nodeDesc = (String) values.get("node_description");
            if (nodeDesc != null && nodeDesc.equals(WIN_NONE_VALUE)) {
                values.put("node_description", "");
            }

		}
		
	}
	
	/**
	 * The reverse of replaceNoneWithEmptyString, for the same nine fields. A field becomes
	 * "<None>" only when it had a non-empty previous value and is now blank after trim. So "C:\in"
	 * cleared to "  " becomes "<None>", while a field that was never set stays blank. A null
	 * prevValues changes nothing.
	 */
	public static void replaceEmptyStringWithNone(Map prevValues,Map currValues) {    
		if (prevValues != null) {
			String prevContactName = (String) prevValues.get("contact_name");
			String currContactName = (String) currValues.get("contact_name");
			if (prevContactName != null && !prevContactName.equals("") && currContactName!= null && (currContactName.trim().equals(""))) {
				currValues.put("contact_name", WIN_NONE_VALUE);
			}
			
            String prevContactPhone = (String) prevValues.get("contact_phone");
            String currContactPhone = (String) currValues.get("contact_phone");
			if (prevContactPhone != null && !prevContactPhone.equals("") && currContactPhone!= null && (currContactPhone.trim().equals(""))) {
                currValues.put("contact_phone", WIN_NONE_VALUE);
            }
			
            String prevDesc = (String) prevValues.get("description");
            String currDesc = (String) currValues.get("description");
			if (prevDesc != null && !prevDesc.equals("") && currDesc!= null && (currDesc.trim().equals(""))) {
                currValues.put("description", WIN_NONE_VALUE);
            }

            String prevdirDownload = (String) prevValues.get("dir_download");
            String currdirDownload = (String) currValues.get("dir_download");
			if (prevdirDownload != null && !prevdirDownload.equals("") && currdirDownload!= null && (currdirDownload.trim().equals(""))) {
                currValues.put("dir_download", WIN_NONE_VALUE);
            }

            String prevdirProgram = (String) prevValues.get("dir_program");
            String currdirProgram = (String) currValues.get("dir_program");
			if (prevdirProgram != null && !prevdirProgram.equals("") && currdirProgram!= null && (currdirProgram.trim().equals(""))) {
                currValues.put("dir_program", WIN_NONE_VALUE);
            }

            String prevdirProcess = (String) prevValues.get("dir_process");
            String currdirProcess= (String) currValues.get("dir_process");
			if (prevdirProcess != null && !prevdirProcess.equals("") && currdirProcess!= null && (currdirProcess.trim().equals(""))) {
                currValues.put("dir_process", WIN_NONE_VALUE);
            }
            
            String prevdirUpload = (String) prevValues.get("dir_upload");
            String currdirUpload = (String) currValues.get("dir_upload");
			if (prevdirUpload != null && !prevdirUpload.equals("") && currdirUpload!= null && (currdirUpload.trim().equals(""))) {
                currValues.put("dir_upload", WIN_NONE_VALUE);
            }

            String prevClientSourceIP = (String) prevValues.get("client_source_ip");
            String currClientSourceIP = (String) currValues.get("client_source_ip");
			if (prevClientSourceIP != null && !prevClientSourceIP.equals("") && currClientSourceIP!= null && (currClientSourceIP.trim().equals(""))) {
                currValues.put("client_source_ip", WIN_NONE_VALUE);
            }
            
            String prevnodeDesc = (String) prevValues.get("node_description");
            String currnodeDesc = (String) currValues.get("node_description");
			if (prevnodeDesc != null && !prevnodeDesc.equals("") && currnodeDesc!= null && (currnodeDesc.trim().equals(""))) {
				currValues.put("node_description", WIN_NONE_VALUE);
            }
            
		}
		
	}	
	
	/**
	 * Same rule as replaceEmptyStringWithNone, but only for the four dir_ fields and
	 * client_source_ip. A cleared value becomes a quoted single space instead of the placeholder.
	 */
	public static void replaceEmptyStringWithQuotedBlankData(Map prevValues,Map currValues) {    
		if (prevValues != null) {

            String prevdirDownload = (String) prevValues.get("dir_download");
            String currdirDownload = (String) currValues.get("dir_download");
			if (prevdirDownload != null && !prevdirDownload.equals("") && currdirDownload!= null && (currdirDownload.trim().equals(""))) {
                currValues.put("dir_download",QUOTED_BLANK.toString());
            }

            String prevdirProgram = (String) prevValues.get("dir_program");
            String currdirProgram = (String) currValues.get("dir_program");
			if (prevdirProgram != null && !prevdirProgram.equals("") && currdirProgram!= null && (currdirProgram.trim().equals(""))) {
                currValues.put("dir_program",QUOTED_BLANK.toString());
            }

            String prevdirProcess = (String) prevValues.get("dir_process");
            String currdirProcess= (String) currValues.get("dir_process");
			if (prevdirProcess != null && !prevdirProcess.equals("") && currdirProcess!= null && (currdirProcess.trim().equals(""))) {
                currValues.put("dir_process",QUOTED_BLANK.toString());
            }
            
            String prevdirUpload = (String) prevValues.get("dir_upload");
            String currdirUpload = (String) currValues.get("dir_upload");
			if (prevdirUpload != null && !prevdirUpload.equals("") && currdirUpload!= null && (currdirUpload.trim().equals(""))) {
                currValues.put("dir_upload",QUOTED_BLANK.toString());
            }

            String prevClientIP = (String) prevValues.get("client_source_ip");
            String currClientIP = (String) currValues.get("client_source_ip");
			if (prevClientIP != null && !prevClientIP.equals("") && currClientIP!= null && (currClientIP.trim().equals(""))) {
                currValues.put("client_source_ip",QUOTED_BLANK.toString());
            }
		}
	}		
	
	/**
	 * Delayed load with the progress dialog shown unless in browser-agent mode.
	 */
	public static void getConfigObjectsFromEngine(CCNode node, int objType) {
		NodeConfigUtils.getConfigObjectsFromEngine(node, objType, true, false);
	}
	
	/**
	 * Runs task 38 (load config objects only, without versions) and blocks, polling once a second
	 * until it is done or cancelled.
	 */
	public static void getConfigObjectsFromEngine(CCNode node,int objType,boolean delay, boolean hideProgress) {
	
		HashMap parameters = new HashMap();
		parameters.put("node", node);
		parameters.put("type", objType);
		if (delay) {
			parameters.put("delay","true");
		}
		GUITaskManager guiTaskmanager = new GUITaskManager(100);
		guiTaskmanager.setHideProgress(isBrowserAgent || hideProgress);
		guiTaskmanager.runProgressBarTask(null,
				38, parameters,
				rf.getString("pleaseWait.title"));
		AbstractGUITask task = guiTaskmanager.getTask();
		while (!task.done()) {
			if (task.getTaskCanceled() == true) {
	            break;
			}
			try {
				Thread.currentThread().sleep(1000);
			} catch (InterruptedException e) {
				logger.error("problem running config objects task", e);
			}
		}	
	}	
	
	public static CCConfig getNodeConfigObjects(CCNode node, int objType, CCConfig config) {
		return getNodeConfigObjects(node, objType, config,false);
	}
	
	/**
	 * Runs task 39 for one CCConfig and blocks until the task ends. The result is read back from
	 * the "config" entry of the same parameters map, so the input config comes back if the task
	 * did not replace it.
	 */
	public static CCConfig getNodeConfigObjects(CCNode node, int objType, CCConfig config, boolean hideProgress) {
		
		HashMap parameters = new HashMap();
		parameters.put("node", node);
		parameters.put("type", objType);
		parameters.put("config",config);
		GUITaskManager guiTaskmanager = new GUITaskManager(100);
		guiTaskmanager.setHideProgress(isBrowserAgent || hideProgress);
		guiTaskmanager.runProgressBarTask(null,
				39, parameters,
				rf.getString("pleaseWait.title"));
		AbstractGUITask task = guiTaskmanager.getTask();
		while (!task.done()) {
			if (task.getTaskCanceled() == true) {
	            break;
			}
			try {
				Thread.currentThread().sleep(1000);
			} catch (InterruptedException e) {
				logger.error("problem running config objects task", e);
			}
		}	
		CCConfig configRetrieved = (CCConfig) parameters.get("config");
	
		return configRetrieved;
	}
	/**
	 * Runs task 42 to refresh the node's configuration, always with the progress dialog shown,
	 * even in browser-agent mode.
	 */
	public static void refreshNodeConfiguration(CCNode node, int type) {
		
		HashMap parameters = new HashMap();
		parameters.put("node", node);
		parameters.put("type", type);

		GUITaskManager guiTaskmanager = new GUITaskManager(100);
		guiTaskmanager.setHideProgress(false);

		guiTaskmanager.runProgressBarTask(null,
				42, parameters,
				rf.getString("pleaseWait.title"));
		AbstractGUITask task = guiTaskmanager.getTask();
		while (!task.done()) {
			if (task.getTaskCanceled() == true) {
	            break;
			}
			try {
				Thread.currentThread().sleep(1000);
			} catch (InterruptedException e) {
				logger.error("problem running config objects task", e);
			}
		}	
	
}	
	
	/**
	 * Runs task 41 over the given server ids and returns the id map read back from the "map"
	 * parameter. That entry is null unless the task stores it.
	 */
	public static Map<String,List<String>> getConfigObjectsIDs(List<String> servers,int type) {
		
		HashMap parameters = new HashMap();
		parameters.put("list", servers);
		parameters.put("type", type);
		GUITaskManager guiTaskmanager = new GUITaskManager(100);
		guiTaskmanager.setHideProgress(false);
		guiTaskmanager.runProgressBarTask(null,
				41, parameters,
				rf.getString("pleaseWait.title"));
		AbstractGUITask task = guiTaskmanager.getTask();
		while (!task.done()) {
			if (task.getTaskCanceled() == true) {
	            break;
			}
			try {
				Thread.currentThread().sleep(1000);
			} catch (InterruptedException e) {
				logger.error("problem running config objects task", e);
			}
		}
		Map<String,List<String>> ids = (Map<String,List<String>>)parameters.get("map");
		return ids;
	}
	
	/**
	 * Runs task 40 for a list of configs and returns whatever list is under "list" afterwards.
	 * That is the input list unless the task replaced it.
	 */
	public static List<CCConfig> getNodeConfigObjectsForaList( CCNode node, 
			int objType, List<CCConfig> l,boolean hideProgress) {
		
		HashMap parameters = new HashMap();
		parameters.put("node", node);
		parameters.put("type", objType);
		parameters.put("list",l);
		GUITaskManager guiTaskmanager = new GUITaskManager(100);
		guiTaskmanager.setHideProgress(isBrowserAgent || hideProgress);
		guiTaskmanager.runProgressBarTask(null,
				40, parameters,
				rf.getString("pleaseWait.title"));
		AbstractGUITask task = guiTaskmanager.getTask();
		while (!task.done()) {
			if (task.getTaskCanceled() == true) {
	            break;
			}
			try {
				Thread.currentThread().sleep(1000);
			} catch (InterruptedException e) {
				logger.error("problem running config objects task", e);
			}
		}	
		List<CCConfig> configObjectsList = (List<CCConfig>) parameters.get("list");
	
		return configObjectsList;
	}	

	/**
	 * Unlike the other readers here, a single String under "servers" is also accepted. The result
	 * is null, not an empty array, when neither key holds a String or String array.
	 */
	public static String[] getAllSelectedServerIds(Map values) {
		String[] servers = null;
		Object o = values.get("servers");
		
		if (o == null) {
			o = values.get("config_nodes");
		}

		if (o instanceof String) {
			servers = new String[] { (String) o };
		} else if (o instanceof String[]) {
			servers = (String[]) o;
		}
		
		return servers;
	}
	
	/**
	 * A missing resource leaves an empty ArrayList. A found one is returned as an Arrays.asList
	 * view, which cannot grow or shrink.
	 */
	public static List<String> getRestartParms(String osType) {
		List<String> restartParms = new ArrayList<String>();		
		String[] restartList = rf.getStrings(osType + ".initparms.restart.list");			
		if (restartList != null) {
			restartParms = Arrays.asList(restartList);
		}		
		return restartParms;
	}
	
	public static List<String> getSelectedServers(int objectType, Map values) {
		return getSelectedServers(objectType,values,false);
	}	
	
	/**
	 * Returns the sorted, duplicate-free ids of selected nodes and nodes of selected groups that
	 * support objectType. When engineReport is set, each group is rebuilt from ServerGroupMgr XML
	 * instead of the proxy cache.
	 */
	public static List<String> getSelectedServers(int objectType, Map values, boolean engineReport) {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
		List<String> servers = new ArrayList<String>();
        
        String[] serverGroupIds = CCObject.getAttributeArray(values, "serverGroups", "serverGroup");
        String[] serverIds = CCObject.getAttributeArray(values, "nodes", "node");    
        
        
        List serversThatSupportObjectType = cc.getValidNodesForConfigType( objectType );
        
        // one or more servers selected
        for( int i = 0; i < serverIds.length; i++ ) {
        	// Directly selected ids are kept only if their node is in the list of nodes valid for
        	// this object type; these ids are not checked against each other for duplicates.
        	CCNode node = cc.getNode( serverIds[i] );
        	if (serversThatSupportObjectType.contains( node ) ) {
           		servers.add( serverIds[i] );
           		logger.debug("NodeConfigUtils server " + serverIds[i] + " does support object type " + objectType );
           	} else {
           		logger.debug("NodeConfigUtils server " + serverIds[i] + " does NOT support object type " + objectType );
           	}
        }
        
        // one or more server groups selected
        for( int i = 0; i < serverGroupIds.length; i++ ) {
            CCGroup group = null;
            // A group whose XML cannot be read or converted is logged and skipped, and the
            // remaining groups are still processed.
            if ( engineReport ) {
                try {
                    String groupxml = ServerGroupMgr.getInstance().getServerGroup(serverGroupIds[i]);
                    group = (CCGroup) CCOrderedList.createObject("group", groupxml);
                } catch (AclException | CCException e) {
                    logger.error("Error trying to convert server group xml to CCGroup object: " + e.getMessage(), e);
                }
            } else {
                group = cc.getGroup( serverGroupIds[i] );
            }
            if ( group != null ) {
            	logger.debug("NodeConfigUtils checking servers in server group " + group.getId() );
                CCNode[] nodes = group.getNodes();
                for( int j = 0; j < nodes.length; j++ ) {
                    // Group members already collected, whether selected directly or found in an
                    // earlier group, are not added again.
                    if (!servers.contains( nodes[j].getId() ) ) {
                       	if (serversThatSupportObjectType.contains( nodes[j] ) ) {
	                		servers.add( nodes[j].getId() );
	                		logger.debug("NodeConfigUtils Server " + nodes[j].getId() + " from group " + group.getId() + " does support object type " + objectType );
	                	} else {
	                		logger.debug("NodeConfigUtils server " + nodes[j].getId() + " from group " + group.getId() + " does NOT support object type " + objectType );
	                	}
                    } else {
                    	logger.debug("NodeConfigUtils server " + nodes[j].getId() + " from group " + group.getId() + " is already in list" );
                    }
                }
            }
        }
        // Natural String order, so ids come back alphabetically regardless of selection order.
        Collections.sort(servers);
        return servers;
	}	
	
	/**
	 * Collects the report's target servers the same way getSelectedServers does, without sorting.
	 * It records in parmMap which platforms occur and how many, and returns the report rows for
	 * the object type.
	 */
	public static ArrayList<ConfigObjectParameterListData> getAllReportParams(Map values, Map parmMap) {
		ArrayList<ConfigObjectParameterListData> dataList = new ArrayList<ConfigObjectParameterListData>();
		
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		
		String reporttype = (String) values.get("reporttype");
		String repType = CCReport.REPORT_TYPE_TO_OBJECT_TYPE.get(reporttype);
		// The report type maps to an object name, and that name's position in OBJECT_NAME_TO_TYPE
		// is used as the object type code. An unknown name gives -1.
		int objectType = ConfigObjectVersionSelectionSubPanel.OBJECT_NAME_TO_TYPE.indexOf(repType);
		
		List<String> servers = new ArrayList<String>();
		
        String[] serverGroupIds = CCObject.getAttributeArray(values, "serverGroups", "serverGroup");
        String[] serverIds = CCObject.getAttributeArray(values, "nodes", "node");    
        
        List serversThatSupportObjectType = cc.getValidNodesForConfigType( objectType );
        
        // one or more servers selected
        for( int i = 0; i < serverIds.length; i++ ) {
        	CCNode node = cc.getNode( serverIds[i] );
        	if (serversThatSupportObjectType.contains( node ) ) {
           		servers.add( serverIds[i] );
           	}
        }
        
        // one or more server groups selected
        for( int i = 0; i < serverGroupIds.length; i++ ) {
            CCGroup group = cc.getGroup( serverGroupIds[i] );
            if ( group != null ) {
                CCNode[] nodes = group.getNodes();
                for( int j = 0; j < nodes.length; j++ ) {
                    if (!servers.contains( nodes[j].getId() ) ) {
                       	if (serversThatSupportObjectType.contains( nodes[j] ) ) {
	                		servers.add( nodes[j].getId() );
	                	}
                    }
                }
            }
        }
		
        boolean isWin = false;
        boolean isUnix = false;
        boolean isZos = false;
        
        // Stops early once all three platforms have been seen. A node with none of the flags
        // leaves them unchanged.
        for ( Iterator iterator = servers.iterator(); iterator.hasNext(); ) {
        	if ( isWin && isUnix && isZos ) {
        		break;
        	} else {
        		String serverId = (String) iterator.next();
        		CCNode node = cc.getNode(serverId);
        		if ( node != null ) {
        			if ( !isWin ) {
        				isWin = node.isWindows();
        			}
        			if ( !isUnix ) {
        				isUnix = node.isUnix();
        			}
        			if ( !isZos ) {
        				isZos = node.isZos();
        			}
        		}
        	}
        }
        
        int numPlatforms = 0;
        
        if (isWin) { numPlatforms++; }
        if (isUnix) { numPlatforms++; }
        if (isZos) { numPlatforms++; }
        
        // numPlatforms is the count of true flags; for example, Windows plus UNIX gives 2.
        // reportLabelsToParms later compares against it to decide whether to tag labels with
        // platforms.
        parmMap.put("isWin", isWin );
        parmMap.put("isUnix", isUnix );
        parmMap.put("isZos", isZos );
        parmMap.put("numPlatforms", numPlatforms );
        
        Map<String,String> uniqueCheckMap = new HashMap<String, String>();
        // Rows for all three platforms are gathered here regardless of the flags just computed,
        // and a fresh duplicate-check map is used.
        NodeConfigUtils.getFields(objectType, true, true, true, dataList, uniqueCheckMap);
		
		return dataList;
		
	}
	
	/**
	 * Appends report rows for manageType to dataList, one group of resource-panel rows per enabled
	 * platform, with uniqueCheckMap shared across calls to suppress repeated labels and section
	 * titles. Types with no branch add nothing.
	 */
	public static void getFields(int manageType,boolean win,boolean unix,boolean zos,ArrayList<ConfigObjectParameterListData> dataList, Map<String,String> uniqueCheckMap)
	  {
		  if (manageType == NodeConfigConstants.NETMAP_NODE){
		        if (win) {
		            // Pre-marking "Session Type" for this platform makes populateReportData skip
		            // any row with that label for Windows and UNIX nodes.
		            uniqueCheckMap.put("Session Type" + "_" + HELP_WIN, "Session Type");
		            populateReportData("addnetmapnode.basicdetails",dataList, uniqueCheckMap, HELP_WIN);
		            populateReportData("addnetmapnode.nodedetails_win_tcpip",dataList, uniqueCheckMap, HELP_WIN);
		            populateReportData("addnetmapnode.nodedetails_win_tcpip_fasp",dataList, uniqueCheckMap, HELP_WIN);
		            populateReportData("addnetmapnode.nodedetails_win_appc",dataList, uniqueCheckMap, HELP_WIN);
		            populateReportData("addnetmapnode.nodedetails_wintcpip_adv",dataList, uniqueCheckMap, HELP_WIN);
		            populateReportData("addnetmapnode.nodedetails_winappc_adv",dataList, uniqueCheckMap, HELP_WIN);
		        }  
		        if (unix) {
		            uniqueCheckMap.put("Session Type" + "_" + HELP_UNIX, "Session Type");
		            populateReportData("addnetmapnode.basicdetails",dataList, uniqueCheckMap, HELP_UNIX);
		            populateReportData("addnetmapnode.unixnodedetails_tcp",dataList, uniqueCheckMap, HELP_UNIX);
		            populateReportData("addnetmapnode.unixnodedetails_tcp_fasp",dataList, uniqueCheckMap, HELP_UNIX);
		            populateReportData("addnetmapnode.unixnodedetails_lu62",dataList, uniqueCheckMap, HELP_UNIX);
		            populateReportData("addnetmapnode.unixlocalnodedetails",dataList, uniqueCheckMap, HELP_UNIX);
		            populateReportData("addnetmapnode.unixlocalnodedetails_fasp",dataList, uniqueCheckMap, HELP_UNIX);
		            populateReportData("addnetmapnode.unixadvnodedetails_tcp",dataList, uniqueCheckMap, HELP_UNIX);
		            populateReportData("addnetmapnode.unixadvnodedetails_lu62",dataList, uniqueCheckMap, HELP_UNIX);
		            populateReportData("addnetmapnode.unixadvlocalnodedetails",dataList, uniqueCheckMap, HELP_UNIX);
		        }  
		        if (zos) {
		            // For z/OS the marker is removed instead, so a "Session Type" row can appear
		            // for z/OS.
		            uniqueCheckMap.remove("Session Type" + "_" + HELP_ZOS);
		            populateReportData("addnetmapnode.basicdetails",dataList,uniqueCheckMap, HELP_ZOS);
		            populateReportData("addnetmapnode.zosnodedetails_tcp",dataList,uniqueCheckMap, HELP_ZOS);
		            populateReportData("addnetmapnode.zosnodedetails_tcp_fasp",dataList,uniqueCheckMap, HELP_ZOS);
		            populateReportData("addnetmapnode.zosnodedetails_snuf",dataList,uniqueCheckMap, HELP_ZOS);
		            populateReportData("addnetmapnode.zosnodedetails_sna",dataList,uniqueCheckMap, HELP_ZOS);
		            populateReportData("addnetmapnode.zosnodedetails_lu62",dataList,uniqueCheckMap, HELP_ZOS);
		            populateReportData("addnetmapnode.zosnodedetails_ctca",dataList,uniqueCheckMap, HELP_ZOS);
		            populateReportData("addnetmapnode.zosadvnodedetails_tcp",dataList,uniqueCheckMap, HELP_ZOS);
		            populateReportData("addnetmapnode.zosadvnodedetails_sna",dataList,uniqueCheckMap, HELP_ZOS);
		            populateReportData("addnetmapnode.zosadvnodedetails_lu62",dataList,uniqueCheckMap, HELP_ZOS);
		            populateReportData("addnetmapnode.zosadvnodedetails_ctca",dataList,uniqueCheckMap, HELP_ZOS);
		        }             
		  }
		  else if (manageType == NodeConfigConstants.NETMAP_MODE){
			  // Platform-neutral types pass a null platform, so their duplicate keys end in
			  // "_null" and their rows carry no platform.
			  populateReportData("netmapmode.details",dataList, uniqueCheckMap, null);
		  }
		  else if (manageType == NodeConfigConstants.NETMAP_COMMPATH){
			  populateReportData("addnetmapcommpath.commpathdetails",dataList, uniqueCheckMap, null);
		  }
		  else if (manageType == NodeConfigConstants.INITPARMS){

			  if (win) {
				  // Init-parms rows come from the parameter descriptions rather than the panel
				  // resources, and they bypass uniqueCheckMap, so no init-parm row is skipped as a
				  // duplicate. z/OS uses the "OS390" name.
				  List<ParmDescription> allParms = Initparms.getAllParmDescriptions("WINDOWS");
				  addInitParmsToDataList(dataList,allParms,HELP_WIN);
			  }
			  if (unix) {
				  List<ParmDescription> allParms = Initparms.getAllParmDescriptions("UNIX");
				  addInitParmsToDataList(dataList,allParms,HELP_UNIX);
			  }
			  if (zos) {
				  List<ParmDescription> allParms = Initparms.getAllParmDescriptions("OS390");
				  addInitParmsToDataList(dataList,allParms,HELP_ZOS);	
			  }
		  }  
		  else if (manageType == NodeConfigConstants.SECURE_PLUS_NODE){
			  populateReportData("addsecureplusnode.details",dataList, uniqueCheckMap, null);
			  populateReportData("addsecureplusnode.details_adv",dataList, uniqueCheckMap, null);
		  }  
		  else if (manageType == NodeConfigConstants.SECURE_PLUS_KEYCERT){
			  populateReportData("securepluskeycert.details",dataList, uniqueCheckMap, null);
		  }  
		  else if (manageType == NodeConfigConstants.SECURE_PLUS_TRUSTEDCERT){
			  populateReportData("secureplustrustedcert.details",dataList, uniqueCheckMap, null);
		  }  
		  else if (manageType == NodeConfigConstants.SECURE_PLUS_CIPHER){
			  populateReportData("securepluscipher.details",dataList, uniqueCheckMap, null);
		  }  		  
		  else if (manageType == NodeConfigConstants.USER_PROXY){
			  if (win) {
				  populateReportData("adduserproxy.win_details",dataList, uniqueCheckMap, HELP_WIN);
				  populateReportData("adduserproxy.win_processperm",dataList, uniqueCheckMap, HELP_WIN);
			  }
			  if (unix) {
				  populateReportData("adduserproxy.unix_details",dataList, uniqueCheckMap, HELP_UNIX);
				  populateReportData("adduserproxy.unix_processperm",dataList, uniqueCheckMap, HELP_UNIX);
			  }
			  // The directory-restriction panel is added once with no platform, even when neither
			  // Windows nor UNIX is selected.
			  populateReportData("adduserproxy.dirrestrict",dataList, uniqueCheckMap, null);
		  }  
		  else if (manageType == NodeConfigConstants.USER_AUTH){
			  if (win) {
				  populateReportData("addfunctionalauth.wingendetails",dataList, uniqueCheckMap, HELP_WIN);
				  populateReportData("addfunctionalauth.winprocctl",dataList, uniqueCheckMap, HELP_WIN);
				  populateReportData("addfunctionalauth.winprocstmts",dataList, uniqueCheckMap, HELP_WIN);
				  populateReportData("addfunctionalauth.winserverctl",dataList, uniqueCheckMap, HELP_WIN);
				  populateReportData("addfunctionalauth.winconfig",dataList, uniqueCheckMap, HELP_WIN);
				  populateReportData("addfunctionalauth.winoverrides",dataList, uniqueCheckMap, HELP_WIN);
				  populateReportData("addfunctionalauth.windirectory",dataList, uniqueCheckMap, HELP_WIN);
				  populateReportData("addfunctionalauth.wincertauth",dataList, uniqueCheckMap, HELP_WIN);
			  }
			  if (unix) {
				  populateReportData("addfunctionalauth.unixgendetails",dataList, uniqueCheckMap, HELP_UNIX);
				  populateReportData("addfunctionalauth.unixprocctl",dataList, uniqueCheckMap, HELP_UNIX);
				  populateReportData("addfunctionalauth.unixprocstmts",dataList, uniqueCheckMap, HELP_UNIX);
				  populateReportData("addfunctionalauth.unixserverctl",dataList, uniqueCheckMap, HELP_UNIX);
				  populateReportData("addfunctionalauth.unixconfig",dataList, uniqueCheckMap, HELP_UNIX);
				  populateReportData("addfunctionalauth.unixoverrides",dataList, uniqueCheckMap, HELP_UNIX);
				  populateReportData("addfunctionalauth.unixdirectory",dataList, uniqueCheckMap, HELP_UNIX);
				  populateReportData("addfunctionalauth.unixcertauth",dataList, uniqueCheckMap, HELP_UNIX);
			  }
			  if (zos) {
				  populateReportData("addfunctionalauth.zosgendetails",dataList, uniqueCheckMap, HELP_ZOS);
				  populateReportData("addfunctionalauth.zosprocctl",dataList, uniqueCheckMap, HELP_ZOS);
				  populateReportData("addfunctionalauth.zosprocstmts",dataList, uniqueCheckMap, HELP_ZOS);
				  populateReportData("addfunctionalauth.zosserverctl",dataList, uniqueCheckMap, HELP_ZOS);
				  populateReportData("addfunctionalauth.zosconfig",dataList, uniqueCheckMap, HELP_ZOS);
			  }
		  }

	  }
	
	/**
	 * Adds one row per description, with key and label both set to the parameter name and the
	 * given platform.
	 */
	private static void addInitParmsToDataList(ArrayList<ConfigObjectParameterListData> dataList,List<ParmDescription> allParms,String platform) {
        // entries without a section name are marked as sections
        Iterator iterator = allParms.iterator();
        while(iterator.hasNext()) {
            ParmDescription parmDescription = (ParmDescription)iterator.next();
            ConfigObjectParameterListData data = new ConfigObjectParameterListData();
            // Type 1 marks a section header (no section name), type 0 an ordinary parameter.
            // getReportLabelsToPlatforms skips type 1.
            data.setType(parmDescription.getSectionName() == null ? 1 : 0);
            data.setKey(parmDescription.getParmName());
            data.setLabel(parmDescription.getParmName());
            data.setPlatform(platform);
            dataList.add(data);
        }		
	}
	
	  /**
	   * Reads the panel's control list from the resource bundle and appends a section row for the
	   * panel title plus one row per data control. Both are de-duplicated on "label_platform"
	   * through uniqueCheckMap.
	   */
	  public static void populateReportData(String panel, ArrayList<ConfigObjectParameterListData> dataList, Map<String,String> uniqueCheckMap, String platform) {
		  
		  // Panels define either ".controls" or ".rows". The second is used only when the first is
		  // missing or empty, and a panel with neither adds nothing.
		  String[] controls = rf.getStrings(panel+".controls");
		  //list rows
		  if (controls ==null || controls.length == 0) {
			  controls = rf.getStrings(panel+".rows");
		  }
		  if (controls !=null) {
			  String title= rf.getString(panel+".title");
			  // The title is cut after the first "-" plus one more character, so "Netmap Node -
			  // Details" becomes "Details".
			  if (title.indexOf("-") > -1) {
				  title = title.substring(title.indexOf("-")+ 2);
			  }
			  if (!uniqueCheckMap.containsKey(title + "_" + platform)) {
				  ConfigObjectParameterListData section = new ConfigObjectParameterListData();
				  section.setLabel(title);
				  section.setType(1);
				  section.setPlatform(platform);
				  dataList.add(section);
				  uniqueCheckMap.put(title + "_" + platform, title);
			  }
			  for (int i = 0; i < controls.length; i++) {	  
				  String key = controls[i];
				  String controlType = rf.getString(panel + ".controls." + key +".type");
				  boolean ignore = false;
				  // Buttons and labels carry no data, so they produce no row.
				  if (controlType != null && (controlType.contains("button") || controlType.contains("label"))) {
					  ignore = true;
				  }
				  // Radio buttons are reported under their group name when one is defined, so a
				  // group of buttons becomes a single row.
				  if (controlType != null && controlType.contains("radio")) {
						String group = rf.getStringOrNull(panel + ".controls." + key +".group");
						if (group != null) {
							key = group;
						}
				  }
				  if (!ignore) {
						  // A label from the panel resource is preferred. Otherwise "<key>.label"
						  // is used; for the "mode_transport" key that becomes
						  // "_mode_transport.label", because the underscore is added before that
						  // fallback lookup.
						  String label = removeAsterisk(rf.getStringOrNull(panel + ".labels." + key +".text"));
						  if (key.equals("mode_transport")) {
							  key = "_" + key;
						  }						  
						  if (label == null || label.trim().length() == 0) {
							  label = removeAsterisk(rf.getString(key + ".label"));
						  }	
						  
						  //remove duplicate from dataList
						  if (!uniqueCheckMap.containsKey(label + "_" + platform)) {
							  // Each row stores the key used for the label lookup, with trailing
							  // colon or asterisk markers stripped from the label.
							  ConfigObjectParameterListData data = new ConfigObjectParameterListData();
							  data.setKey(key);
							  data.setLabel(removeAsterisk(label));
							  data.setType(0);
							  data.setPlatform(platform);
							  // Ignored labels are still recorded in uniqueCheckMap below, so a
							  // later identical label for the same platform is also skipped.
							  if ( !DATA_TO_IGNORE.containsKey( data.getLabel() ) ) {
								  dataList.add(data);
							  }
							  uniqueCheckMap.put(label + "_" + platform, label);
						  }					  
				  
				  }
				
		  }
		  }
	   }
	  
	  /**
	   * Strips one trailing marker: "Port:" or "Port:*" becomes "Port", and "Port*" becomes
	   * "Port". null is returned unchanged.
	   */
	  private static String removeAsterisk(String label) {
		  if (label != null) {
			  // remove trailing ":", ":*" or "*"
			    if (label.endsWith(":")) {
			    	// ":" is tested first. ":*" ends in "*", not ":", so it reaches the second
			    	// branch, which removes both characters.
			    	label = label.substring(0,label.length()-1);
			    } else if (label.endsWith(":*")) {
			    	label = label.substring(0,label.length()-2);
			    } else if (label.endsWith("*")) {
			    	label = label.substring(0,label.length()-1);
			    }
		  }
		    
		    return label;
	  }
	
	  /**
	   * Groups non-section rows by label into a TreeMap, so labels come back in sorted order. Each
	   * label keeps its distinct non-null platforms in first-seen order.
	   */
	  public static Map<String, List<String>> getReportLabelsToPlatforms(List parms) {
		    
	        Map<String, List<String>> labelsToPlatforms = new TreeMap<String, List<String>>();
	        String label;
	        String platform;
	        List<String> platforms;
	        
	        for ( Iterator iterator = parms.iterator(); iterator.hasNext(); ) {
	            ConfigObjectParameterListData data = (ConfigObjectParameterListData) iterator.next();
	            
	            if (data.getType() != 1) { // not a section
	                label = data.getLabel();
	                platform = data.getPlatform();
                    platforms = labelsToPlatforms.get(label);
                    if ( platforms == null ) {
                        platforms = new ArrayList<String>();
                        labelsToPlatforms.put(label, platforms);
                    }
                    // Rows without a platform still create the label entry but add no platform, so
                    // such a label may map to an empty list.
                    if ((platform != null) && (!(platforms.contains(platform)))) {
                        platforms.add(platform);
                    }
	            }
	        }
	        
	        return labelsToPlatforms;
	    }	  
	  
	  /**
	   * Turns report rows into picklist entries, one per distinct label in sorted order. A label
	   * appears on only some of the numPlatforms platforms gets a platform suffix, and the entry's
	   * key comes from the rows.
	   */
	  public static List reportLabelsToParms(ArrayList<ConfigObjectParameterListData> parms, int numPlatforms) {
		    
	        String label;
	        String key;
	        List labelsList = new ArrayList();
	        Map<String, String> labelKeyMap = new HashMap<String, String>();
	        
	        for ( Iterator iterator = parms.iterator(); iterator.hasNext(); ) {
	            ConfigObjectParameterListData data = (ConfigObjectParameterListData) iterator.next();
	            
	            // When several rows share a label, the key of the last one wins.
	            if ( data.getKey() != null ) {
	                labelKeyMap.put( data.getLabel(), data.getKey() );
	            }
	        }
	        
	        Map<String, List<String>> labelsToPlatforms = getReportLabelsToPlatforms(parms);
	        
	        for ( Iterator iterator = labelsToPlatforms.keySet().iterator(); iterator.hasNext(); ) {
	            String index = (String) iterator.next();
	            // sort platforms
	            List<String> platforms = labelsToPlatforms.get(index);
	            Collections.sort(platforms);
	            label = index;
	            // Example: numPlatforms 3 and platforms [win, unix] sort to [unix, win] and give
	            // "Port (UNIX,WIN)". A label present on every platform, or on none, stays bare.
	            if ( (platforms.size() > 0) && (platforms.size() != numPlatforms) ) {
	                StringBuilder sb = new StringBuilder(label);
	                sb.append(" (");
	                
	                for ( Iterator iterator2 = platforms.iterator(); iterator2.hasNext(); ) {
	                	String platform = (String) iterator2.next();
	                		sb.append(platform.toUpperCase());
	                	
	                    if ( iterator2.hasNext() ) {
	                    	sb.append(PLAT_SEPARATOR);
	                    }
	                }
	                sb.append(")");
	                label = sb.toString();
	            }
	            // Rows without a key, such as section rows, fall back to using the label as the
	            // key.
	            key = labelKeyMap.get(index);
	            if ( key == null ) {
	                key = index;
	            }
	            NodeConfigPicklistParms parm = new NodeConfigPicklistParms(key,label, platforms);
	            labelsList.add(parm);
	        }
	        
	        return labelsList;
	    }

	  /**
	   * Returns the comm paths whose names exist on every selected Windows node that is
	   * config-managed and not paused, using the objects of the first such node. Other nodes are
	   * ignored, and one qualifying node without a comm-path holder makes the result empty.
	   */
	  public static CCNetmapCommPath[] getCommPaths(String[] servers) {
		  List<CCNetmapCommPath> l = new ArrayList<CCNetmapCommPath>();
		  List lNames = new ArrayList();
		  List llNames = new ArrayList();
		  boolean first = true;
		  for (int i = 0; i < servers.length; i++) {
		  CCNode node = ControlCenterProxy.getInstance().getNode(servers[i]);						
			if ((node != null) 
					&& (node.isWindows() && node.isConfigManaged() && !node.isPaused())) {
				if ((node != null) && (node.getNetmap_commpath()!=null)) {							
					CCNetmapCommPath[] commpaths1 = (CCNetmapCommPath[])(node.getNetmap_commpath().getNodeCommpaths().getChildren()).toArray(new CCNetmapCommPath[0]);

					// An empty list prompts one population attempt for type 2. If that throws, the
					// empty result is kept.
					if (commpaths1.length == 0) {							
						try {
							ControlCenterProxy.getInstance().populateManagementObjects(node, 2);
							commpaths1 = (CCNetmapCommPath[])(node.getNetmap_commpath().getNodeCommpaths().getChildren()).toArray(new CCNetmapCommPath[0]);
						} catch (CCException e) {

						}							
					}
					
					 
					 // The first qualifying node sets the candidate list and a parallel list of
					 // names; later nodes can only remove candidates.
					 if (first) {
						 first = false;						 
						 l = Arrays.asList(commpaths1);	
						 lNames = new ArrayList();
						 for (int j = 0 ; j < l.size(); j++) {
							 lNames.add(commpaths1[j].getAttribute("name")); 
						 }
						
					 } else {						 
						 llNames = new ArrayList();
						 for (int jj = 0 ; jj < commpaths1.length; jj++) {
							 llNames.add(commpaths1[jj].getAttribute("name")); 
						 }
						 // Example: first node [A,B,C], next node [B,C,D]. A is not on the second
						 // node, so its slot is set to null, while slot indexes stay aligned with
						 // lNames.
						 for (int j = 0 ; j < l.size(); j++) {							
							 if ( (!llNames.contains(lNames.get(j)))) {							 
								 //remove
								 l.set(j,null);
							 }
						 }
					 }
				} else {
					// The empty list replaces all candidates and the loop ends, so later servers
					// are not examined.
					l = new ArrayList<CCNetmapCommPath>();	
					break;					
				}
			}
		  }
		  
		  // The null slots are counted first so the array can be sized exactly, and then the
		  // remaining entries are copied in order.
		  int kk = 0;
		  for (int j = 0 ; j < l.size(); j++) {
				if (l.get(j) == null) {
					 kk++;
				}
		  }
		  
		  CCNetmapCommPath[] commpaths = new CCNetmapCommPath[l.size()-kk];		  
		  kk = 0;
		  for (int j = 0 ; j < l.size(); j++) {
			  if (l.get(j) != null) {
				  commpaths[kk] = l.get(j);
				  kk++;
			  }
		  }
		  
		  return commpaths;
	  }
	  
	  /**
	   * Same intersection as getCommPaths, applied to netmap modes, with population type 1 when a
	   * node's list is empty.
	   */
	  public static CCNetmapMode[] getModes(String[] servers) {
		  List<CCNetmapMode> l = new ArrayList<CCNetmapMode>();
		  List lNames = new ArrayList();
		  List llNames = new ArrayList();
		  boolean first = true;		  
		  for (int i = 0; i < servers.length; i++) {
		  CCNode node = ControlCenterProxy.getInstance().getNode(servers[i]);						
			if ((node != null) && (node.isWindows() && node.isConfigManaged() && !node.isPaused())	) {							
				if ((node != null) && node.getNetmap_mode()!= null) {							
					CCNetmapMode[] modes1 = (CCNetmapMode[])(node.getNetmap_mode().getNodeModes().getChildren()).toArray(new CCNetmapMode[0]);							
					if (modes1.length == 0) {							
						try {
							ControlCenterProxy.getInstance().populateManagementObjects(node, 1);
							modes1 = (CCNetmapMode[])(node.getNetmap_mode().getNodeModes().getChildren()).toArray(new CCNetmapMode[0]);
						} catch (CCException e) {

						}							
					}
					 if (first) {
						 first = false;						 
						 l = Arrays.asList(modes1);	
						 lNames = new ArrayList();
						 for (int j = 0 ; j < l.size(); j++) {
							 lNames.add(modes1[j].getAttribute("name")); 
						 }
						
					 } else {
						 llNames = new ArrayList();
						 for (int jj = 0 ; jj < modes1.length; jj++) {
							 llNames.add(modes1[jj].getAttribute("name")); 
						 }						 
						 for (int j = 0 ; j < l.size(); j++) {							
							 if ((!llNames.contains(lNames.get(j)))) {
								 //remove
								 l.set(j,null);
							 }
						 }
					 }
				} else {
					l = new ArrayList<CCNetmapMode>();	
					break;						
				}
			}
		  }	
		  
		  int kk = 0;
		  for (int j = 0 ; j < l.size(); j++) {
				if (l.get(j) == null) {
					 kk++;
				}
		  }
		  
		  CCNetmapMode[] modes = new CCNetmapMode[l.size()-kk];		  
		  kk = 0;
		  for (int j = 0 ; j < l.size(); j++) {
			  if (l.get(j) != null) {
				  modes[kk] = l.get(j);
				  kk++;
			  }
		  }
		  
		  
		  return modes;
	  }	
	  /**
	   * Concatenates two server-id arrays, treating anything that is not a String array as empty.
	   * A null second argument returns the first argument as is.
	   */
	  public static String[] combineServers(Object so, Object so1) {
		  String[] soS = new String[0];
		  String[] so1S = new String[0];
		  List<String> l = new ArrayList<String>();
		  if (so instanceof String[]) {
			  soS = (String[])so;
		  }
		  if (so1 instanceof String[]) {
			  so1S = (String[])so1;
		  }
		  if (so1 == null)
			  return (String[])so;
		  
		  for (int i =0; i < soS.length;i++) {
			  l.add(soS[i]);
		  }
		  for (int i =0; i < so1S.length;i++) {
			  l.add(so1S[i]);
		  }		
		  
		  // toArray(soS) reuses soS when it is large enough. If so1 is an empty array, the
		  // returned array is the first argument itself, rewritten with the same values.
		  return l.toArray(soS);
		  
	  }
	  
	  /**
	   * Example: a 60-character title keeps its first 50 characters and gets ELLIPSE appended;
	   * null and short titles are returned unchanged.
	   */
	  public static String getLimitedTitle(String str) {
		  if (str!= null && str.length() > TITLE_LENGTH_LIMIT) {
			  str = str.substring(0,TITLE_LENGTH_LIMIT) + ELLIPSE;
		  }
		  return str;
	  }

	  /**
	   * Calls setConfigVersionsList(-1) on every node the proxy knows.
	   */
	  public static void resetNodeConfigObjects() {
		  CCNode [] ccnl = ControlCenterProxy.getInstance().getNodes();
		for(CCNode ccn: ccnl) {
			ccn.setConfigVersionsList(-1);
		}
	  }
}
