/*
 * Runs an SNMP adaptor server for the agent and turns agent notifications into SNMP
 * variable-binding lists, with each field cut to a length set in configuration. A service
 * configuration XML is parsed into the ports, ACL entries, trap receivers and per-element length
 * limits. The ACL and trap entries are then written to a jdmk.acl file, whose path goes into the
 * jdmk.acl.file system property, and the adaptor server is created again on the configured ports.
 * startService, updateService and cluster configuration-change events all follow the same order:
 * parse, write the ACL file, restart. Only updateService saves the configuration back to disk,
 * with communities encrypted again. The server, ports, service id, configuration directory and
 * trap peer list are static and shared by every instance, while the ACL and trap lists and element
 * limits belong to the instance that parsed them.
 */
package com.obbenor.scc.agent.services.jmx;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.Files;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.common.util.XPathHelper;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.security.provider.SCIUtil;
import com.sun.management.comm.SnmpAdaptorServer;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpString;
import com.sun.management.snmp.SnmpVarBind;
import com.sun.management.snmp.SnmpVarBindList;
import com.sun.management.snmp.manager.SnmpParameters;
import com.sun.management.snmp.manager.SnmpPeer;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Wrapper for the <code>com.sun.management.comm.SnmpAdaptorServer </code>
 * class.
 * This wrapper is also responsible for mapping the XML configuration file to
 * ACLGroupEntries (access rights for external entities) to SNMP.<p>
 * The configuration XML file for the SnmpAdaptorServer Service looks like:
 * <pre>
 * &lt;service&gt;
 *      &lt;serviceId&gt;SnmpAdaptorWrapper&lt;/serviceId&gt;
 *      &lt;serviceClass&gt;com.obbenor.scc.agent.services.jmx.SnmpAdaptorWrapper&lt;/serviceClass&gt;
 *      &lt;snmpPort&gt;161&lt;/snmpPort&gt;
 *      &lt;trapPort&gt;162&lt;/trapPort&gt;
 *      &lt;aclEntry&gt;
 *              &lt;manager&gt;host1.example&lt;/manager&gt;
 *              &lt;community&gt;public&lt;/community&gt;
 *              &lt;access&gt;read-write&lt;/access&gt;
 *      &lt;/aclEntry&gt;
 *      &lt;trapEntry&gt;
 *              &lt;host&gt;host1.example&lt;/host&gt;
 *              &lt;community&gt;public&lt;/community&gt;
 *              &lt;trapPort&gt;662&lt;/trapPort&gt;
 *      &lt;/trapEntry&gt;
 *	&lt;bufferSize>1024&lt;/bufferSize>
 *	&lt;omitIfEmpty&gt;false&lt;/omitIfEmpty&gt;
 *      &lt;trapElements&gt;
 *          &lt;eventId&gt;all&lt;/eventId&gt;
 *          &lt;nodeId&gt;15&lt;/nodeId&gt;
 *          &lt;nodeType&gt;35&lt;/nodeType&gt;
 *          &lt;messageId&gt;25&lt;/messageId&gt;
 *          &lt;returnCode&gt;37&lt;/returnCode&gt;
 *          &lt;processId&gt;152&lt;/processId&gt;	
 *          &lt;processName&gt;143&lt;/processName&gt;
 *          &lt;stepName&gt;145&lt;/stepName&gt;
 *          &lt;submitterId&gt;37&lt;/submitterId&gt;
 *          &lt;remoteNode&gt;15&lt;/remoteNode&gt;
 *          &lt;shortText&gt;144&lt;/shortText&gt;
 *          &lt;fileSize&gt;88&lt;/fileSize&gt;
 *          &lt;percentComplete&gt;5&lt;/percentComplete&gt;
 *          &lt;dateTime&gt;38&lt;/dateTime&gt;
 *          &lt;ruleId&gt;12&lt;/ruleId&gt;
 *          &lt;actionId&gt;47&lt;/actionId&gt;
 *          &lt;origNode&gt;35&lt;/origNode&gt;
 *          &lt;sourceFile&gt;33&lt;/sourceFile&gt;
 *          &lt;destFile&gt;32&lt;/destFile&gt;
 *          &lt;fromNode&gt;67&lt;/fromNode&gt;
 *          &lt;userData1&gt;21&lt;/userData1&gt;
 *          &lt;userData2&gt;20&lt;/userData2&gt;
 *          &lt;userData3&gt;29&lt;/userData3&gt;
 *          &lt;userData4&gt;30&lt;/userData4&gt;
 *          &lt;slcId&gt;14&lt;/slcId&gt;
 *          &lt;bytesSent&gt;57&lt;/bytesSent&gt;
 *          &lt;bytesRead&gt;56&lt;/bytesRead&gt;
 *          &lt;processQueue&gt;154&lt;/processQueue&gt;
 *          &lt;isAlert&gt;63&lt;/isAlert&gt;
 *          &lt;ccName&gt;73&lt;/ccName&gt;
 *          &lt;ruleInstanceId&gt;77&lt;/ruleInstanceId&gt;
 *          &lt;slcInstanceId&gt;45&lt;/slcInstanceId&gt;
 *          &lt;slcSource1&gt;48&lt;/slcSource1&gt;
 *          &lt;slcSource2&gt;52&lt;/slcSource2&gt;
 *          &lt;slcSourceEventId&gt;57&lt;/slcSourceEventId&gt;
 *          &lt;SESSION.ADAPTER_TYPE&gt;43&lt;/SESSION.ADAPTER_TYPE&gt;
 *          &lt;SESSION.ADAPTER_NAME&gt;25&lt;/SESSION.ADAPTER_NAME&gt;
 *          &lt;daemonName&gt;65&lt;/daemonName&gt;
 *          &lt;daemonState&gt;63&lt;/daemonState&gt;
 *          &lt;userId&gt;77&lt;/userId&gt;
 *          &lt;certIssuer&gt;20&lt;/certIssuer&gt;
 *          &lt;certSubject&gt;54&lt;/certSubject&gt;
 *          &lt;cipherSuite&gt;54&lt;/cipherSuite&gt;
 *          &lt;secureEnabled&gt;21&lt;/secureEnabled&gt;
 *          &lt;secureProtocol&gt;49&lt;/secureProtocol&gt;
 *          &lt;eventType&gt;88&lt;/eventType&gt;
 *      &lt;/trapElements&gt;
 * &lt;/service&gt;
 *                                                  <p>
 * Encryption is enabled only while saving to xml file and not in case of plain XML.
 * startService and parseConfigParms can be called with plain or encrypted XML.
 *
 */
public class SnmpAdaptorWrapper extends AbstractServiceImpl implements SnmpAdaptorWrapperMBean, ConfigurationChangedListener {
    /**
     * The one adaptor server for the whole class, because the field is static. startSnmpAdaptor
     * stops any existing server before it puts a new one here, and stopService and
     * getSnmpAdaptorServer read it. It stays null until the first start, so stopService assumes
     * startService, updateService or a configuration-change event has already run.
     */
    private static SnmpAdaptorServer snmpAdaptorServer                      = null;
    /**
     * buildAclFile puts jdmk.acl in this directory. initService therefore has to run before any
     * start or update path writes the file. Otherwise the path is built from the text null, since
     * Java string concatenation turns a null reference into that text.
     */
    private static String       CONFIG_DIR                                  = null;  // set in initService
    /**
     * Set by initService. updateService writes the encrypted configuration to this path;
     * startService and configuration-change events do not.
     */
    private String              configFileAbsPath;
    /**
     * The configuration as it was last serialized by parseConfigParms. It includes any default
     * community text added during parsing, plus any communities decrypted in place when parsing
     * ran with encrypted set to true. getServiceConfiguration returns it unchanged, and
     * getEncryptedServiceConfiguration starts from it.
     */
    private String              configXML                                   = null;
    /**
     * Read from /service/serviceId by processConfigParms and shared by all instances. getServiceId
     * falls back to the text SnmpAdaptorWrapper while this is null.
     */
    private static  String       serviceId                                  = null;
    /**
     * The SNMP listening port and the trap port given to the server in startSnmpAdaptor. They are
     * filled only through setSNMPPort and setTrapPort, and processConfigParms calls those with the
     * configured value or with 161 and 162.
     */
    private static int          snmpPort                                    = 0;
    private static int          trapPort                                    = 0;
    /**
     * The trap receivers built by buildSnmpPeerList. Each parse replaces the list object instead
     * of clearing it, so a caller that kept the old reference from getSnmpTrapPeerList goes on
     * seeing the old peers.
     */
    private static ArrayList    snmpPeerList                                = new ArrayList();
    /**
     * AclEntry objects built by processAclEntryParms. The community here is already decrypted when
     * parsing ran with encrypted set to true. buildAclFile writes these as the acl block of
     * jdmk.acl.
     */
    private ArrayList           aclGroupList                            = null;
    /**
     * TrapEntry objects built by processTrapEntryParms. buildAclFile uses them for the trap block,
     * and buildSnmpPeerList uses them for the peer list. Each entry holds both the community as
     * read and a decrypted copy.
     */
    private ArrayList           trapGroupList                           = null;
    /**
     * Read from /service/bufferSize, default 1024, and passed to setBufferSize when the server is
     * created.
     */
    private int					trapBufferSize;
    /**
     * When true, appendVarBind drops an enabled element whose value is null or empty. When false,
     * such an element is still sent as an empty string.
     */
    private boolean				trapOmitIfEmpty;
    /**
     * Each trapElement field is the maximum number of characters sent for one notification field
     * in getSnmpVarBindList, and 0 or less leaves that field out. Until processTrapEntryParms
     * runs, every one of these ints is 0, so a list built before parsing carries no var binds at
     * all.
     */
    private int 				trapElementEventId;
    private int 				trapElementNodeId;
    private int 				trapElementNodeType;
    private int 				trapElementMessageId;
    private int 				trapElementReturnCode;
    private int 				trapElementProcessId;
    private int 				trapElementProcessName;
    private int 				trapElementStepName;
    private int 				trapElementSubmitterId;
    private int 				trapElementRemoteNode;
    private int 				trapElementShortText;
    private int 				trapElementFileSize;
    private int 				trapElementPercentComplete;
    private int 				trapElementDateTime;
    private int 				trapElementRuleId;
    private int 				trapElementActionId;
    private int 				trapElementOrigNode;
    /**
     * The explicit zero initializers match Java's default for the fields declared without one. In
     * both cases the value is replaced on every parse by the configured value or by its
     * DEFAULT_LEN constant.
     */
    private int 				trapElementSourceFile 					= 0;
    private int 				trapElementDestFile 					= 0;
    private int 				trapElementFromNode 					= 0;
    private int 				trapElementUserData1;
    private int 				trapElementUserData2 					= 0;
    private int 				trapElementUserData3 					= 0;
    private int 				trapElementUserData4 					= 0;
    private int 				trapElementSlcId 						= 0;
    private int 				trapElementBytesSent 					= 0;
    private int 				trapElementBytesRead 					= 0; 
    private int 				trapElementProcessQueue 				= 0; 
    private int 				trapElementIsAlert 						= 0; 
    private int 				trapElementCcName 						= 0; 
    private int 				trapElementRuleInstanceId 				= 0;
    private int 				trapElementSlcInstanceId 				= 0; 
    private int 				trapElementSlcSource1 					= 0; 
    private int 				trapElementSlcSource2 					= 0; 
    private int 				trapElementSlcSourceEventId 			= 0;
    private int 				trapElementAdapterType 					= 0; 
    private int 				trapElementAdapterName 					= 0; 
    private int 				trapElementDaemonName 					= 0; 
    private int 				trapElementDaemonState 					= 0; 
    private int 				trapElementUserId 						= 0; 
    private int 				trapElementCertIssuer 					= 0; 
    private int 				trapElementCertSubject 					= 0; 
    private int 				trapElementCipherSuite 					= 0; 
    private int 				trapElementSecureEnabled 				= 0; 
    private int 				trapElementSecureProtocol 				= 0; 
    private int 				trapElementEventType;
    private int 				trapElementNodeName						= 0;
    private int 				trapElementLocalNode					= 0; 
    private int 				trapElementBytesXferred					= 0; 
    private int 				trapElementRecordId						= 0;
    /**
     * The limit for the alert field looked up with the current dvg id. It is separate from
     * trapElementIsAlert, which limits the isAlert text, and each reads its own configuration
     * element.
     */
    private int 				trapElementAlert;
    private int 				trapElementSourceEventTime				= 0;
    
    //BSO-FG
    private int 				trapElementObjectType					= 0;
    private int 				trapElementObjectId						= 0;
    private int 				trapElementObjectVersion				= 0;
    private int 				trapElementActivityType					= 0;
    private int 				trapElementSuspended					= 0;
    private int 				trapElementTriggerMilestoneId			= 0;
    private int 				trapElementAction						= 0;
    
    private int 				trapElementDaemonHost					= 0;
    private int 				trapElementDaemonOriginator				= 0;
    private int 				trapElementDaemonPid					= 0;
    private int 				trapElementDaemonResource				= 0;
    private int 				trapElementDaemonSid					= 0;
    private int 				trapElementDaemonType					= 0;
    
    private int 				trapElementSessionAdapterName			= 0;
    private int 				trapElementSessionAdapterType			= 0;
    private int 				trapElementSessionProtocol				= 0;
    private int 				trapElementXferMessageName				= 0;
    private int 				trapElementXferDocName					= 0;
    private int					trapElementXferMboxPath					= 0;
    private int					trapElementDirection					= 0;
    
    private int 				trapElementServerData1					= 0;
    private int 				trapElementServerData2					= 0;
    private int 				trapElementServerData3					= 0;
    private int 				trapElementServerData4					= 0;
    private int 				trapElementServerData5					= 0;
    private int 				trapElementServerData6					= 0;
    private int 				trapElementServerData7					= 0;
    private int 				trapElementServerData8					= 0;
    private int 				trapElementServerData9					= 0;
    private int 				trapElementServerData10					= 0;
    
    private int 				trapElementFgActivityType				= 0;
    private int 				trapElementFgFileName					= 0;
    private int 				trapElementFgState						= 0;
    private int 				trapElementFgProdOrgKey					= 0;
    private int 				trapElementFgConsOrgKey					= 0;
    private int 				trapElementFgEventCode					= 0;
    private int 				trapElementFgDataFlowId					= 0;
    
    private int 				trapElementSiMsgId						= 0;
    
    private int 				trapElementZosJobname					= 0;
    private int 				trapElementZosJobid						= 0;
    
    private int 				trapElementQfFile						= 0;
    private int 				trapElementQfRecipientUserEmail			= 0;
    private int 				trapElementQfRecipientUserId			= 0;
    private int 				trapElementQfUserEmail					= 0;
    private int 				trapElementQfUserId						= 0;
    private int 				trapElementQfOperation					= 0;
    private int 				trapElementQfEventType					= 0;
    private int 				trapElementQfUserRegistered				= 0;
    
    private int 				trapElementSlcCorrelatorValue			= 0;
    /**
     * Limits for the SSP.engine, SSP.adapter and SSP.statusMessage notification attributes. Like
     * the other later-added fields they default to NONE, so the fields are left out unless
     * configuration gives a positive length.
     */
    private int 				trapElementEngine					= 0;
    private int 				trapElementAdapter					= 0;
    private int 				trapElementStatusMessage					= 0;
    /**
     * The default limit for elements sent without configuration. A value longer than 255
     * characters is cut to its first 255.
     */
    private static final int    ALL 										=255;
    /**
     * A limit of 0 fails the limit > 0 test in appendVarBind, so the element never reaches the
     * list, whatever omitIfEmpty says.
     */
    private static final int    NONE 										= 0;
    
    /**
     * processConfigParms uses these two ports when the snmpPort or trapPort element gives no
     * integer, and logs a warning first. The trap port default also fills a trapEntry whose own
     * trapPort text is missing.
     */
    public		static final 	int 	DEFAULT_SNMP_PORT										= 161;
    public		static final 	int 	DEFAULT_TRAP_PORT										= 162;
    /**
     * processTrapEntryParms uses this when bufferSize is missing, blank or not an integer.
     */
    public		static final 	int 	DEFAULT_TRAP_BUFFER_SIZE								= 1024;
    /**
     * Used when the community element of an aclEntry or trapEntry has no text. The value is also
     * appended to the document, so the saved configuration then carries it in plain form until it
     * is encrypted again on save.
     */
    public		static final 	String 	DEFAULT_COMMUNITY										= "public";
    /**
     * The access level given to an AclEntry whose access element has no text. It ends up as the
     * access line in jdmk.acl.
     */
    public		static final	String	DEFAULT_ACCESS											= "read-write";
    /**
     * With false as the default, every enabled element appears in each var bind list even when the
     * notification has no value, as an empty string.
     */
    public		static final 	boolean DEFAULT_OMIT_IF_EMPTY									= false;
    /**
     * Default limits per element. ALL means the element is sent, up to 255 characters, without any
     * configuration, and NONE means it is sent only if the trapElements block gives it a positive
     * length. For example, eventId, nodeId and shortText are on by default, while sourceFile and
     * destFile are off.
     */
    public		static final 	int 	DEFAULT_LEN_EVENT_ID									= ALL;
    public		static final 	int 	DEFAULT_LEN_NODE_ID 									= ALL;
    public		static final 	int 	DEFAULT_LEN_NODE_TYPE 									= ALL;
    public		static final 	int 	DEFAULT_LEN_MESSAGE_ID 									= ALL;
    public		static final 	int 	DEFAULT_LEN_RETURN_CODE 								= ALL;
    public		static final 	int 	DEFAULT_LEN_PROCESS_ID 									= ALL;
    public		static final 	int 	DEFAULT_LEN_PROCESS_NAME 								= ALL;
    public		static final 	int 	DEFAULT_LEN_STEP_NAME 									= ALL;
    public		static final 	int 	DEFAULT_LEN_SUBMITTER_ID 								= ALL;
    public		static final 	int 	DEFAULT_LEN_REMOTE_NODE 								= ALL;
    public		static final 	int 	DEFAULT_LEN_SHORT_TEXT 									= ALL;
    public		static final 	int 	DEFAULT_LEN_FILE_SIZE 									= ALL;
    public		static final 	int 	DEFAULT_LEN_PERCENT_COMPLETE 							= ALL;
    public		static final 	int 	DEFAULT_LEN_DATE_TIME 									= ALL;
    public		static final 	int 	DEFAULT_LEN_RULE_ID 									= ALL;
    public		static final 	int 	DEFAULT_LEN_ACTION_ID 									= ALL;
    public		static final 	int 	DEFAULT_LEN_ORIG_NODE 									= ALL;
    /**
     * The file names, from node and most later fields default to NONE. A configuration such as
     * sourceFile set to 33 is needed to send at most 33 characters of them.
     */
    public		static final 	int 	DEFAULT_LEN_SOURCE_FILE 								= NONE;
    public		static final 	int 	DEFAULT_LEN_DEST_FILE 									= NONE;
    public		static final 	int 	DEFAULT_LEN_FROM_NODE 									= NONE;
    public		static final 	int 	DEFAULT_LEN_USER_DATA_1 								= ALL;
    public		static final 	int 	DEFAULT_LEN_USER_DATA_2 								= NONE;
    public		static final 	int 	DEFAULT_LEN_USER_DATA_3 								= NONE;
    public		static final 	int 	DEFAULT_LEN_USER_DATA_4 								= NONE;
    public		static final 	int 	DEFAULT_LEN_SLC_ID 										= NONE;
    public		static final 	int 	DEFAULT_LEN_BYTES_SENT 									= NONE;
    public		static final 	int 	DEFAULT_LEN_BYTES_READ 									= NONE;
    public		static final 	int 	DEFAULT_LEN_PROCESS_QUEUE 								= NONE;
    public		static final 	int 	DEFAULT_LEN_IS_ALERT 									= NONE;
    public		static final 	int 	DEFAULT_LEN_CC_NAME 									= NONE;
    public		static final 	int 	DEFAULT_LEN_RULE_INSTANCE_ID 							= NONE;
    public		static final 	int 	DEFAULT_LEN_SLC_INSTANCE_ID 							= NONE;
    public		static final 	int 	DEFAULT_LEN_SLC_SOURCE_1 								= NONE;
    public		static final 	int 	DEFAULT_LEN_SLC_SOURCE_2 								= NONE;
    public		static final 	int 	DEFAULT_LEN_SLC_SOURCE_EVENT_ID 						= NONE;
    public		static final 	int 	DEFAULT_LEN_ADAPTER_TYPE 								= NONE;
    public		static final 	int 	DEFAULT_LEN_ADAPTER_NAME 								= NONE;
    public		static final 	int 	DEFAULT_LEN_DAEMON_NAME 								= NONE;
    public		static final 	int 	DEFAULT_LEN_DAEMON_STATE 								= NONE;
    public		static final 	int 	DEFAULT_LEN_USER_ID 									= NONE;
    public		static final 	int 	DEFAULT_LEN_CERT_ISSUER 								= NONE;
    public		static final 	int 	DEFAULT_LEN_CERT_SUBJECT 								= NONE;
    public		static final 	int 	DEFAULT_LEN_CIPHER_SUITE 								= NONE;
    public		static final 	int 	DEFAULT_LEN_SECURE_ENABLED 								= NONE;
    public		static final 	int 	DEFAULT_LEN_SECURE_PROTOCOL								= NONE;
    /**
     * Event type and alert are two of the later fields that still default to ALL, so they appear
     * in every trap list unless configured to 0.
     */
    public		static final 	int 	DEFAULT_LEN_EVENT_TYPE									= ALL;
    public		static final 	int 	DEFAULT_LEN_NODE_NAME									= NONE;
    public		static final 	int 	DEFAULT_LEN_LOCAL_NODE									= NONE;
    public		static final 	int 	DEFAULT_LEN_BYTES_XFERRED								= NONE;
    public		static final 	int 	DEFAULT_LEN_RECORD_ID									= NONE;
    public		static final 	int 	DEFAULT_LEN_ALERT										= ALL;
    public		static final 	int 	DEFAULT_LEN_SOURCE_EVENT_TIME							= NONE;
    
    //BSO-FG
    public		static final 	int 	DEFAULT_LEN_OBJECT_TYPE									= NONE;
    public		static final 	int 	DEFAULT_LEN_OBJECT_ID									= NONE;
    public		static final 	int 	DEFAULT_LEN_OBJECT_VERSION								= NONE;
    public		static final 	int 	DEFAULT_LEN_ACTIVITY_TYPE								= NONE;
    public		static final 	int 	DEFAULT_LEN_SUSPENDED									= NONE;
    public		static final 	int 	DEFAULT_LEN_TRIGGER_MILESTONE_ID						= NONE;
    public		static final 	int 	DEFAULT_LEN_ACTION										= NONE;
    
    //DaemonData
    public		static final 	int 	DEFAULT_LEN_DAEMON_HOST									= NONE;
    public		static final 	int 	DEFAULT_LEN_DAEMON_ORIGINATOR							= NONE;
    public		static final 	int 	DEFAULT_LEN_DAEMON_PID									= NONE;
    public		static final 	int 	DEFAULT_LEN_DAEMON_RESOURCE								= NONE;
    public		static final 	int 	DEFAULT_LEN_DAEMON_SID									= NONE;
    public		static final 	int 	DEFAULT_LEN_DAEMON_TYPE									= NONE;
   
    //Session Data
    public		static final 	int 	DEFAULT_LEN_SESSION_ADAPTER_NAME						= NONE;
    public		static final 	int 	DEFAULT_LEN_SESSION_ADAPTER_TYPE						= NONE;
    public		static final 	int 	DEFAULT_LEN_SESSION_PROTOCOL							= NONE;
    public		static final 	int 	DEFAULT_LEN_XFER_MESSAGE_NAME							= NONE;
    public		static final 	int 	DEFAULT_LEN_XFER_DOC_NAME								= NONE;
    public		static final 	int 	DEFAULT_LEN_XFER_MBOX_PATH								= NONE;
    public		static final 	int 	DEFAULT_LEN_DIRECTION									= NONE;
    
    //Server Meta-Data
    public		static final 	int 	DEFAULT_LEN_SERVER_DATA_1								= NONE;
    public		static final 	int 	DEFAULT_LEN_SERVER_DATA_2								= NONE;
    public		static final 	int 	DEFAULT_LEN_SERVER_DATA_3								= NONE;
    public		static final 	int 	DEFAULT_LEN_SERVER_DATA_4								= NONE;
    public		static final 	int 	DEFAULT_LEN_SERVER_DATA_5								= NONE;
    public		static final 	int 	DEFAULT_LEN_SERVER_DATA_6								= NONE;
    public		static final 	int 	DEFAULT_LEN_SERVER_DATA_7								= NONE;
    public		static final 	int 	DEFAULT_LEN_SERVER_DATA_8								= NONE;
    public		static final 	int 	DEFAULT_LEN_SERVER_DATA_9								= NONE;
    public		static final 	int 	DEFAULT_LEN_SERVER_DATA_10								= NONE;
    
    //File Gateway
    public		static final 	int 	DEFAULT_LEN_FG_ACTIVITY_TYPE							= NONE;
    public		static final 	int 	DEFAULT_LEN_FG_FILE_NAME								= NONE;
    public		static final 	int 	DEFAULT_LEN_FG_STATE									= NONE;
    public		static final 	int 	DEFAULT_LEN_FG_PROD_ORG_KEY								= NONE;
    public		static final 	int 	DEFAULT_LEN_FG_CONS_ORG_KEY								= NONE;
    public		static final 	int 	DEFAULT_LEN_FG_EVENT_CODE								= NONE;
    public		static final 	int 	DEFAULT_LEN_FG_DATA_FLOW_ID								= NONE;
    
    //Seq File
    public		static final 	int 	DEFAULT_LEN_SI_MSG_ID									= NONE;
    
    //Transfer Monitor
    public		static final 	int 	DEFAULT_LEN_ZOS_JOBNAME									= NONE;
    public		static final 	int 	DEFAULT_LEN_ZOS_JOBID									= NONE;
    
    //Quick File
    public		static final 	int 	DEFAULT_LEN_QF_FILE										= NONE;
    public		static final 	int 	DEFAULT_LEN_QF_RECIPIENT_USER_EMAIL					= NONE;
    public		static final 	int 	DEFAULT_LEN_QF_RECIPIENT_USER_ID						= NONE;
    public		static final 	int 	DEFAULT_LEN_QF_USER_EMAIL								= NONE;
    public		static final 	int 	DEFAULT_LEN_QF_USER_ID									= NONE;
    public		static final 	int 	DEFAULT_LEN_QF_OPERATION								= NONE;
    public		static final 	int 	DEFAULT_LEN_QF_EVENT_TYPE								= NONE;
    public		static final 	int 	DEFAULT_LEN_QF_USER_REGISTERED							= NONE;
    
    //SLA
    public		static final 	int 	DEFAULT_LEN_SLC_CORRELATOR_VALUE						= NONE;
    
    //SSP
    public		static final 	int 	DEFAULT_LEN_ENGINE										= NONE;
    public		static final 	int 	DEFAULT_LEN_ADAPTER										= NONE;
    public		static final 	int 	DEFAULT_LEN_STATUS_MESSAGE								= NONE;
    
    
    /**
     * The system property buildAclFile sets to the canonical path of the written jdmk.acl file.
     */
    private static final String JDMK_ACL_FILE                   = "jdmk.acl.file";
    
    /**
     * Element names under service in the configuration XML. The X_ paths below are built from
     * them.
     */
    public static final  String SNMP_PORT                                       = "snmpPort";
    public static final  String TRAP_PORT                                       = "trapPort";
    public static final  String ACL_ENTRY                                       = "aclEntry";
    public static final  String TRAP_ENTRY                                      = "trapEntry";
    public static final  String BUFFER_SIZE										= "bufferSize";
    public static final  String OMIT_IF_EMPTY									= "omitIfEmpty";
    
    public static final  String IS_ALERT										= "isAlert";    
    public static final  String CC_NAME                                     	= "ccName"; 
    /**
     * Used twice: as the child name in the trapElements XPath and as the key passed to
     * notif.getString for the node name value.
     */
    public static final  String NODE_NAME                                       = "nodeName";
    public static final  String TRAP_ELEMENTS									= "trapElements";
    private static final String X_SERVICE 										= "/service/";
    /**
     * The trailing slash lets each element name be added directly. For example, eventId becomes
     * /service/trapElements/eventId.
     */
    private static final String X_TRAP_ELEMENTS									= "/service/" + TRAP_ELEMENTS + "/";
    /**
     * Absolute paths from the document root, read through the CachedXPathHelper made for the
     * parsed configuration.
     */
    private static final String X_SNMP_PORT 									= "/service/" + SNMP_PORT ;
    private static final String X_TRAP_PORT 									= "/service/" + TRAP_PORT;
    private static final String X_ACL_ENTRY 									= "/service/" + ACL_ENTRY;
    private static final String X_TRAP_ENTRY 									= "/service/" + TRAP_ENTRY;
    private static final String X_TRAP_BUFFER_SIZE								= "/service/" + BUFFER_SIZE;
    private static final String X_OMIT_IF_EMPTY									= "/service/" + OMIT_IF_EMPTY;
    /**
     * One path per trapElements child. getIntValue turns each into the character limit for the
     * matching OID, with that element's DEFAULT_LEN constant as the fallback.
     */
    private static final String X_TRAP_ELEMENT_EVENT_ID							= X_TRAP_ELEMENTS + "eventId";
    private static final String X_TRAP_ELEMENT_NODE_ID							= X_TRAP_ELEMENTS + "nodeId";
    private static final String X_TRAP_ELEMENT_NODE_TYPE						= X_TRAP_ELEMENTS + "nodeType";
    private static final String X_TRAP_ELEMENT_MESSAGE_ID						= X_TRAP_ELEMENTS + "messageId";
    private static final String X_TRAP_ELEMENT_RETURN_CODE						= X_TRAP_ELEMENTS + "returnCode";
    private static final String X_TRAP_ELEMENT_PROCESS_ID						= X_TRAP_ELEMENTS + "processId";
    private static final String X_TRAP_ELEMENT_PROCESS_NAME						= X_TRAP_ELEMENTS + "processName";
    private static final String X_TRAP_ELEMENT_STEP_NAME						= X_TRAP_ELEMENTS + "stepName";
    private static final String X_TRAP_ELEMENT_SUBMITTER_ID						= X_TRAP_ELEMENTS + "submitterId";
    private static final String X_TRAP_ELEMENT_REMOTE_NODE						= X_TRAP_ELEMENTS + "remoteNode";
    private static final String X_TRAP_ELEMENT_SHORT_TEXT						= X_TRAP_ELEMENTS + "shortText";
    private static final String X_TRAP_ELEMENT_FILE_SIZE						= X_TRAP_ELEMENTS + "fileSize";
    private static final String X_TRAP_ELEMENT_PERCENT_COMPLETE					= X_TRAP_ELEMENTS + "percentComplete";
    private static final String X_TRAP_ELEMENT_DATE_TIME						= X_TRAP_ELEMENTS + "dateTime";
    private static final String X_TRAP_ELEMENT_RULE_ID							= X_TRAP_ELEMENTS + "ruleId";
    private static final String X_TRAP_ELEMENT_ACTION_ID						= X_TRAP_ELEMENTS + "actionId";
    private static final String X_TRAP_ELEMENT_ORIG_NODE						= X_TRAP_ELEMENTS + "origNode";
    private static final String X_TRAP_ELEMENT_SOURCE_FILE						= X_TRAP_ELEMENTS + "sourceFile";
    private static final String X_TRAP_ELEMENT_DEST_FILE						= X_TRAP_ELEMENTS + "destFile";
    private static final String X_TRAP_ELEMENT_FROM_NODE						= X_TRAP_ELEMENTS + "fromNode";
    private static final String X_TRAP_ELEMENT_USER_DATA_1						= X_TRAP_ELEMENTS + "userData1";
    private static final String X_TRAP_ELEMENT_USER_DATA_2						= X_TRAP_ELEMENTS + "userData2";
    private static final String X_TRAP_ELEMENT_USER_DATA_3						= X_TRAP_ELEMENTS + "userData3";
    private static final String X_TRAP_ELEMENT_USER_DATA_4						= X_TRAP_ELEMENTS + "userData4";
    private static final String X_TRAP_ELEMENT_SLC_ID							= X_TRAP_ELEMENTS + "slcId";
    private static final String X_TRAP_ELEMENT_BYTES_SENT						= X_TRAP_ELEMENTS + "bytesSent";
    private static final String X_TRAP_ELEMENT_BYTES_READ						= X_TRAP_ELEMENTS + "bytesRead";
    private static final String X_TRAP_ELEMENT_PROCESS_QUEUE					= X_TRAP_ELEMENTS + "processQueue";
    private static final String X_TRAP_ELEMENT_IS_ALERT							= X_TRAP_ELEMENTS + "isAlert";
    private static final String X_TRAP_ELEMENT_CC_NAME							= X_TRAP_ELEMENTS + "ccName";
    private static final String X_TRAP_ELEMENT_RULE_INSTANCE_ID					= X_TRAP_ELEMENTS + "ruleInstanceId";
    private static final String X_TRAP_ELEMENT_SLC_INSTANCE_ID					= X_TRAP_ELEMENTS + "slcInstanceId";
    private static final String X_TRAP_ELEMENT_SLC_SOURCE_1						= X_TRAP_ELEMENTS + "slcSource1";
    private static final String X_TRAP_ELEMENT_SLC_SOURCE_2						= X_TRAP_ELEMENTS + "slcSource2";
    private static final String X_TRAP_ELEMENT_SLC_SOURCE_EVENT_ID				= X_TRAP_ELEMENTS + "slcSourceEventId";
    /**
     * This path and X_TRAP_ELEMENT_SESSION_ADAPTER_TYPE are the same string, so one
     * SESSION.ADAPTER_TYPE element sets both limits. The same holds for SESSION.ADAPTER_NAME and
     * the two adapter-name limits.
     */
    private static final String X_TRAP_ELEMENT_ADAPTER_TYPE						= X_TRAP_ELEMENTS + "SESSION.ADAPTER_TYPE";
    private static final String X_TRAP_ELEMENT_ADAPTER_NAME						= X_TRAP_ELEMENTS + "SESSION.ADAPTER_NAME";
    private static final String X_TRAP_ELEMENT_DAEMON_NAME						= X_TRAP_ELEMENTS + "daemonName";
    private static final String X_TRAP_ELEMENT_DAEMON_STATE						= X_TRAP_ELEMENTS + "daemonState";
    private static final String X_TRAP_ELEMENT_USER_ID							= X_TRAP_ELEMENTS + "userId";
    private static final String X_TRAP_ELEMENT_CERT_ISSUER						= X_TRAP_ELEMENTS + "certIssuer";
    private static final String X_TRAP_ELEMENT_CERT_SUBJECT						= X_TRAP_ELEMENTS + "certSubject";
    private static final String X_TRAP_ELEMENT_CIPHER_SUITE						= X_TRAP_ELEMENTS + "cipherSuite";
    private static final String X_TRAP_ELEMENT_SECURE_ENABLED					= X_TRAP_ELEMENTS + "secureEnabled";
    private static final String X_TRAP_ELEMENT_SECURE_PROTOCOL					= X_TRAP_ELEMENTS + "secureProtocol";
    private static final String X_TRAP_ELEMENT_EVENT_TYPE						= X_TRAP_ELEMENTS + "eventType";
    private static final String X_TRAP_ELEMENT_NODE_NAME						= X_TRAP_ELEMENTS + NODE_NAME;
    private static final String X_TRAP_ELEMENT_LOCAL_NODE						= X_TRAP_ELEMENTS + "localNode";
    private static final String X_TRAP_ELEMENT_BYTES_XFERRED					= X_TRAP_ELEMENTS + "bytesXferred";
    private static final String X_TRAP_ELEMENT_RECORD_ID						= X_TRAP_ELEMENTS + "recordId";
    private static final String X_TRAP_ELEMENT_ALERT							= X_TRAP_ELEMENTS + "alert";
    private static final String X_TRAP_ELEMENT_SOURCE_EVENT_TIME				= X_TRAP_ELEMENTS + "sourceEventTime";
    
    private static final String X_TRAP_ELEMENT_OBJECT_TYPE						= X_TRAP_ELEMENTS + "objectType";
    private static final String X_TRAP_ELEMENT_OBJECT_ID						= X_TRAP_ELEMENTS + "objectId";
    private static final String X_TRAP_ELEMENT_OBJECT_VERSION					= X_TRAP_ELEMENTS + "objectVersion";
    private static final String X_TRAP_ELEMENT_ACTIVITY_TYPE					= X_TRAP_ELEMENTS + "activityType";
    private static final String X_TRAP_ELEMENT_SUSPENDED						= X_TRAP_ELEMENTS + "suspended";
    private static final String X_TRAP_ELEMENT_TRIGGER_MILESTONE_ID				= X_TRAP_ELEMENTS + "triggerMilestoneId";
    private static final String X_TRAP_ELEMENT_ACTION							= X_TRAP_ELEMENTS + "action";
    
    private static final String X_TRAP_ELEMENT_DAEMON_HOST						= X_TRAP_ELEMENTS + "daemonHost";
    private static final String X_TRAP_ELEMENT_DAEMON_ORIGINATOR				= X_TRAP_ELEMENTS + "daemonOriginator";
    private static final String X_TRAP_ELEMENT_DAEMON_PID						= X_TRAP_ELEMENTS + "daemonPid";
    private static final String X_TRAP_ELEMENT_DAEMON_RESOURCE					= X_TRAP_ELEMENTS + "daemonResource";
    private static final String X_TRAP_ELEMENT_DAEMON_SID						= X_TRAP_ELEMENTS + "daemonSid";
    private static final String X_TRAP_ELEMENT_DAEMON_TYPE						= X_TRAP_ELEMENTS + "daemonType";
    
    /**
     * These session and transfer element names match the attribute keys that getSnmpVarBindList
     * passes to notif.getString, so a configuration element and the attribute it limits share one
     * name.
     */
    private static final String X_TRAP_ELEMENT_SESSION_ADAPTER_NAME				= X_TRAP_ELEMENTS + "SESSION.ADAPTER_NAME";
    private static final String X_TRAP_ELEMENT_SESSION_ADAPTER_TYPE				= X_TRAP_ELEMENTS + "SESSION.ADAPTER_TYPE";
    private static final String X_TRAP_ELEMENT_SESSION_PROTOCOL				=	X_TRAP_ELEMENTS + "SESSION.PROTOCOL";
    private static final String X_TRAP_ELEMENT_XFER_MESSAGE_NAME				=	X_TRAP_ELEMENTS + "XFER.MESSAGE_NAME";
    private static final String X_TRAP_ELEMENT_XFER_DOC_NAME					=	X_TRAP_ELEMENTS + "XFER.DOC_NAME";
    private static final String X_TRAP_ELEMENT_XFER_MBOX_PATH					= X_TRAP_ELEMENTS + "XFER.MBOX_PATH";
    private static final String X_TRAP_ELEMENT_DIRECTION						=	X_TRAP_ELEMENTS + "direction";
    
    private static final String X_TRAP_ELEMENT_SERVER_DATA_1					= 	X_TRAP_ELEMENTS + "serverMetaData1"; 
    private static final String X_TRAP_ELEMENT_SERVER_DATA_2					= 	X_TRAP_ELEMENTS + "serverMetaData2"; 
    private static final String X_TRAP_ELEMENT_SERVER_DATA_3					= 	X_TRAP_ELEMENTS + "serverMetaData3"; 
    private static final String X_TRAP_ELEMENT_SERVER_DATA_4					= 	X_TRAP_ELEMENTS + "serverMetaData4"; 
    private static final String X_TRAP_ELEMENT_SERVER_DATA_5					= 	X_TRAP_ELEMENTS + "serverMetaData5"; 
    private static final String X_TRAP_ELEMENT_SERVER_DATA_6					= 	X_TRAP_ELEMENTS + "serverMetaData6"; 
    private static final String X_TRAP_ELEMENT_SERVER_DATA_7					= 	X_TRAP_ELEMENTS + "serverMetaData7"; 
    private static final String X_TRAP_ELEMENT_SERVER_DATA_8					= 	X_TRAP_ELEMENTS + "serverMetaData8"; 
    private static final String X_TRAP_ELEMENT_SERVER_DATA_9					= 	X_TRAP_ELEMENTS + "serverMetaData9";
    private static final String X_TRAP_ELEMENT_SERVER_DATA_10					= 	X_TRAP_ELEMENTS + "serverMetaData10";
    
    private static final String X_TRAP_ELEMENT_FG_ACTIVITY_TYPE					=	X_TRAP_ELEMENTS + "fgActivityType";
    private static final String X_TRAP_ELEMENT_FG_FILE_NAME						=	X_TRAP_ELEMENTS + "FG.FILE_NAME";
    private static final String X_TRAP_ELEMENT_FG_STATE							=	X_TRAP_ELEMENTS + "FG.STATE";
    private static final String X_TRAP_ELEMENT_FG_PROD_ORG_KEY					=	X_TRAP_ELEMENTS + "FG.PROD_ORG_KEY";
    private static final String X_TRAP_ELEMENT_FG_CONS_ORG_KEY					=	X_TRAP_ELEMENTS + "FG.CONS_ORG_KEY";
    private static final String X_TRAP_ELEMENT_FG_EVENT_CODE					=	X_TRAP_ELEMENTS + "FG.EVENT_CODE";
    private static final String X_TRAP_ELEMENT_FG_DATA_FLOW_ID					=	X_TRAP_ELEMENTS + "FG.DATA_FLOW_ID";
    
    private static final String X_TRAP_ELEMENT_SI_MSG_ID						=	X_TRAP_ELEMENTS + "SI.MESSAGE_ID";
    
    private static final String X_TRAP_ELEMENT_ZOS_JOBNAME						=	X_TRAP_ELEMENTS + "SJOB";
    private static final String X_TRAP_ELEMENT_ZOS_JOBID						=	X_TRAP_ELEMENTS + "SJID";
    
    private static final String X_TRAP_ELEMENT_QF_FILE							=	X_TRAP_ELEMENTS + "QF.file";
    private static final String X_TRAP_ELEMENT_QF_RECIPIENT_USER_EMAIL			=	X_TRAP_ELEMENTS + "QF.recipient.userEmail";
    private static final String X_TRAP_ELEMENT_QF_RECIPIENT_USER_ID				=	X_TRAP_ELEMENTS + "QF.recipient.userId";
    private static final String X_TRAP_ELEMENT_QF_USER_EMAIL					=	X_TRAP_ELEMENTS + "QF.userEmail";
    private static final String X_TRAP_ELEMENT_QF_USER_ID						=	X_TRAP_ELEMENTS + "QF.userId";
    private static final String X_TRAP_ELEMENT_QF_OPERATION						=	X_TRAP_ELEMENTS + "QF.operation";
    private static final String X_TRAP_ELEMENT_QF_EVENT_TYPE					=	X_TRAP_ELEMENTS + "QF.eventType";
    private static final String X_TRAP_ELEMENT_QF_USER_REGISTERED				=	X_TRAP_ELEMENTS + "QF.userRegistered";
    
    private static final String X_TRAP_ELEMENT_SLC_CORRELATOR_VALUE     		= X_TRAP_ELEMENTS + "slcCorrelatorValue";
    private static final String X_TRAP_ELEMENT_ENGINE          		= X_TRAP_ELEMENTS + "SSP.engine";
    private static final String X_TRAP_ELEMENT_ADAPTER          		= X_TRAP_ELEMENTS + "SSP.adapter";
    private static final String X_TRAP_ELEMENT_STATUS_MESSAGE           = X_TRAP_ELEMENTS + "SSP.statusMessage";
    /**
     * Shared by all instances. It records missing or invalid configuration values and trap hosts
     * that cannot be resolved.
     */
    private static  Logger logger = Logger.Factory.getLogger(SnmpAdaptorWrapper.class.getSimpleName());
    
    /**
     * Each field OID is this prefix plus a distinct decimal suffix. For example, OID_NODE_ID is
     * the prefix followed by 2, and the trailing dot keeps the concatenation well formed.
     */
    public static final String OID_PREFIX 			= "1.3.6.1.4.1.1733.5.1.61.";
    public static final String OID_EVENT_ID			= OID_PREFIX + "1";
    public static final String OID_NODE_ID 			= OID_PREFIX + "2";
    public static final String OID_NODE_TYPE 		= OID_PREFIX + "3";
    public static final String OID_MSG_ID 			= OID_PREFIX + "4";
    public static final String OID_RET_CODE 		= OID_PREFIX + "5";
    public static final String OID_PROC_ID 			= OID_PREFIX + "6";
    public static final String OID_PROC_NAME 		= OID_PREFIX + "7";
    public static final String OID_STEP_NAME 		= OID_PREFIX + "8";
    public static final String OID_SUBMITER			= OID_PREFIX + "9";
    public static final String OID_REMOTE_NODE 		= OID_PREFIX + "10";
    public static final String OID_SHORT_MSG 		= OID_PREFIX + "11";
    public static final String OID_FILE_SIZE 		= OID_PREFIX + "12";
    public static final String OID_PERCENT 			= OID_PREFIX + "13";
    public static final String OID_DATE_TIME 		= OID_PREFIX + "14";
    public static final String OID_RULE_ID 			= OID_PREFIX + "15";
    public static final String OID_ACTION_ID 		= OID_PREFIX + "16";
    public static final String OID_ORIG_NODE 		= OID_PREFIX + "17";
    public static final String OID_SOURCE_FILE 		= OID_PREFIX + "18";
    public static final String OID_DEST_FILE 		= OID_PREFIX + "19";
    public static final String OID_FROM_NODE 		= OID_PREFIX + "20";
    public static final String OID_USER_DATA_1 		= OID_PREFIX + "21";
    public static final String OID_USER_DATA_2 		= OID_PREFIX + "22";
    public static final String OID_USER_DATA_3 		= OID_PREFIX + "23";
    public static final String OID_USER_DATA_4 		= OID_PREFIX + "24";
    public static final String OID_SLC_ID 			= OID_PREFIX + "25";
    public static final String OID_BYTES_SENT 		= OID_PREFIX + "26";
    public static final String OID_BYTES_READ 		= OID_PREFIX + "27";
    public static final String OID_PROCESS_QUEUE 	= OID_PREFIX + "28";
    public static final String OID_IS_ALERT 		= OID_PREFIX + "29";
    public static final String OID_CC_NAME 			= OID_PREFIX + "30";
    public static final String OID_RULE_INSTANCE_ID = OID_PREFIX + "31";
    public static final String OID_SLC_INSTANCE_ID 	= OID_PREFIX + "32";
    public static final String OID_SLC_SOURCE_1 	= OID_PREFIX + "33";
    public static final String OID_SLC_SOURCE_2 	= OID_PREFIX + "34";
    public static final String OID_SLC_SOURCE_EVENT_ID  = OID_PREFIX + "35";
    public static final String OID_ADAPTER_TYPE 	= OID_PREFIX + "36";
    public static final String OID_ADAPTER_NAME 	= OID_PREFIX + "37";
    public static final String OID_DAEMON_NAME 		= OID_PREFIX + "38";
    public static final String OID_DAEMON_STATE 	= OID_PREFIX + "39";
    public static final String OID_USER_ID 			= OID_PREFIX + "40";
    public static final String OID_CERT_ISSUER 		= OID_PREFIX + "41";
    public static final String OID_CERT_SUBJECT 	= OID_PREFIX + "42";
    public static final String OID_CIPHER_SUITE 	= OID_PREFIX + "43";
    public static final String OID_SECURE_ENABLED 	= OID_PREFIX + "44";
    public static final String OID_SECURE_PROTOCOL 	= OID_PREFIX + "45";
    public static final String OID_EVENT_TYPE 		= OID_PREFIX + "46";
    public static final String OID_NODE_NAME 		= OID_PREFIX + "47";
    public static final String OID_LOCAL_NODE 		= OID_PREFIX + "48";
    public static final String OID_BYTES_XFERRED 	= OID_PREFIX + "49";
    public static final String OID_RECORD_ID 		= OID_PREFIX + "50";
    public static final String OID_ALERT			= OID_PREFIX + "51";
    public static final String OID_SOURCE_EVENT_TIME = OID_PREFIX + "52";
    
    //BSO-FG
    public static final String OID_OBJECT_TYPE 				= OID_PREFIX + "53";
    public static final String OID_OBJECT_ID 				= OID_PREFIX + "54";
    public static final String OID_OBJECT_VERSION 			= OID_PREFIX + "55";
    public static final String OID_ACTIVITY_TYPE 			= OID_PREFIX + "56";
    public static final String OID_SUSPENDED				= OID_PREFIX + "57";
    public static final String OID_TRIGGER_MILESTONE_ID		= OID_PREFIX + "58";
    public static final String OID_ACTION 					= OID_PREFIX + "59";
    
    //DaemonData
    public static final String OID_DAEMON_HOST 				= OID_PREFIX + "60";
    public static final String OID_DAEMON_ORIGINATOR 		= OID_PREFIX + "61";
    public static final String OID_DAEMON_PID 				= OID_PREFIX + "62";
    public static final String OID_DAEMON_RESOURCE 			= OID_PREFIX + "63";
    public static final String OID_DAEMON_SID 				= OID_PREFIX + "64";
    public static final String OID_DAEMON_TYPE 				= OID_PREFIX + "65";
    
    //Session
    public static final String OID_SESSION_ADAPTER_NAME		= OID_PREFIX + "66";
    public static final String OID_SESSION_ADAPTER_TYPE 	= OID_PREFIX + "67";
    public static final String OID_SESSION_PROTOCOL			= OID_PREFIX + "68";
    public static final String OID_XFER_MESSAGE_NAME		= OID_PREFIX + "69";
    public static final String OID_XFER_DOC_NAME 			= OID_PREFIX + "70";
    public static final String OID_XFER_MBOX_PATH 			= OID_PREFIX + "71";
    public static final String OID_DIRECTION 				= OID_PREFIX + "72";
    
    //Server Meta-Data
    public static final String OID_SERVER_DATA_1 			= OID_PREFIX + "73";
    public static final String OID_SERVER_DATA_2 			= OID_PREFIX + "74";
    public static final String OID_SERVER_DATA_3 			= OID_PREFIX + "75";
    public static final String OID_SERVER_DATA_4 			= OID_PREFIX + "76";
    public static final String OID_SERVER_DATA_5 			= OID_PREFIX + "77";
    public static final String OID_SERVER_DATA_6 			= OID_PREFIX + "78";
    public static final String OID_SERVER_DATA_7 			= OID_PREFIX + "79";
    public static final String OID_SERVER_DATA_8 			= OID_PREFIX + "80";
    public static final String OID_SERVER_DATA_9 			= OID_PREFIX + "81";
    public static final String OID_SERVER_DATA_10 			= OID_PREFIX + "82";
    
    //File Gateway
    public static final String OID_FG_ACTIVITY_TYPE			= OID_PREFIX + "83";
    public static final String OID_FG_FILE_NAME				= OID_PREFIX + "84";
    public static final String OID_FG_STATE					= OID_PREFIX + "85";
    public static final String OID_FG_PROD_ORG_KEY			= OID_PREFIX + "86";
    public static final String OID_FG_CONS_ORG_KEY			= OID_PREFIX + "87";
    public static final String OID_FG_EVENT_CODE			= OID_PREFIX + "88";
    public static final String OID_FG_DATA_FLOW_ID			= OID_PREFIX + "89";
    
    //Seq File
    public static final String OID_SI_MSG_ID				= OID_PREFIX + "90";
    
    //Quick File
    public static final String OID_QF_FILE									= OID_PREFIX + "91";
    public static final String OID_QF_RECIPIENT_USER_EMAIL					= OID_PREFIX + "92";
    public static final String OID_QF_RECIPIENT_USER_ID						= OID_PREFIX + "93";
    public static final String OID_QF_USER_EMAIL							= OID_PREFIX + "94";
    public static final String OID_QF_USER_ID								= OID_PREFIX + "95";
    public static final String OID_QF_OPERATION								= OID_PREFIX + "96";
    public static final String OID_QF_EVENT_TYPE							= OID_PREFIX + "97";
    public static final String OID_QF_USER_REGISTERED						= OID_PREFIX + "98";
    
    //SLA
    public static final String OID_SLC_CORRELATOR_VALUE     				= OID_PREFIX + "99";
    
    //Transfer Monitor
    public static final String OID_ZOS_JOBNAME								= OID_PREFIX + "100";
    public static final String OID_ZOS_JOBID								= OID_PREFIX + "101";
    
    //SSP
    public static final String OID_ENGINE      				                = OID_PREFIX + "102";
    public static final String OID_ADAPTER          			            = OID_PREFIX + "103";
    public static final String OID_STATUS_MESSAGE                           = OID_PREFIX + "104";
    
    
    /**
     * SnmpOid objects are built once when the class loads and reused by every var bind that
     * getSnmpVarBindList adds.
     */
    public static final SnmpOid SNMP_OID_EVENT_ID 			= new SnmpOid(OID_EVENT_ID);
    public static final SnmpOid SNMP_OID_NODE_ID 			= new SnmpOid(OID_NODE_ID);
    public static final SnmpOid SNMP_OID_NODE_TYPE 			= new SnmpOid(OID_NODE_TYPE);
    public static final SnmpOid SNMP_OID_MSG_ID 			= new SnmpOid(OID_MSG_ID);
    public static final SnmpOid SNMP_OID_RET_CODE 			= new SnmpOid(OID_RET_CODE);
    public static final SnmpOid SNMP_OID_PROC_ID 			= new SnmpOid(OID_PROC_ID);
    public static final SnmpOid SNMP_OID_PROC_NAME 			= new SnmpOid(OID_PROC_NAME);
    public static final SnmpOid SNMP_OID_STEP_NAME 			= new SnmpOid(OID_STEP_NAME);
    public static final SnmpOid SNMP_OID_SUBMITER			= new SnmpOid(OID_SUBMITER);
    public static final SnmpOid SNMP_OID_REMOTE_NODE 		= new SnmpOid(OID_REMOTE_NODE);
    public static final SnmpOid SNMP_OID_SHORT_MSG 			= new SnmpOid(OID_SHORT_MSG);
    public static final SnmpOid SNMP_OID_FILE_SIZE 			= new SnmpOid(OID_FILE_SIZE);
    public static final SnmpOid SNMP_OID_PERCENT 			= new SnmpOid(OID_PERCENT);
    public static final SnmpOid SNMP_OID_DATE_TIME 			= new SnmpOid(OID_DATE_TIME);
    public static final SnmpOid SNMP_OID_RULE_ID 			= new SnmpOid(OID_RULE_ID);
    public static final SnmpOid SNMP_OID_ACTION_ID 			= new SnmpOid(OID_ACTION_ID);
    public static final SnmpOid SNMP_OID_ORIG_NODE 			= new SnmpOid(OID_ORIG_NODE);
    public static final SnmpOid SNMP_OID_SOURCE_FILE 		= new SnmpOid(OID_SOURCE_FILE);
    public static final SnmpOid SNMP_OID_DEST_FILE 			= new SnmpOid(OID_DEST_FILE);
    public static final SnmpOid SNMP_OID_FROM_NODE 			= new SnmpOid(OID_FROM_NODE);
    public static final SnmpOid SNMP_OID_USER_DATA_1 		= new SnmpOid(OID_USER_DATA_1);
    public static final SnmpOid SNMP_OID_USER_DATA_2 		= new SnmpOid(OID_USER_DATA_2);
    public static final SnmpOid SNMP_OID_USER_DATA_3 		= new SnmpOid(OID_USER_DATA_3);
    public static final SnmpOid SNMP_OID_USER_DATA_4 		= new SnmpOid(OID_USER_DATA_4);
    public static final SnmpOid SNMP_OID_SLC_ID 			= new SnmpOid(OID_SLC_ID);
    public static final SnmpOid SNMP_OID_BYTES_SENT 		= new SnmpOid(OID_BYTES_SENT);
    public static final SnmpOid SNMP_OID_BYTES_READ 		= new SnmpOid(OID_BYTES_READ);
    public static final SnmpOid SNMP_OID_PROCESS_QUEUE 		= new SnmpOid(OID_PROCESS_QUEUE);
    public static final SnmpOid SNMP_OID_IS_ALERT 			= new SnmpOid(OID_IS_ALERT);
    public static final SnmpOid SNMP_OID_CC_NAME 			= new SnmpOid(OID_CC_NAME);
    public static final SnmpOid SNMP_OID_RULE_INSTANCE_ID 	= new SnmpOid(OID_RULE_INSTANCE_ID);
    public static final SnmpOid SNMP_OID_SLC_INSTANCE_ID 	= new SnmpOid(OID_SLC_INSTANCE_ID);
    public static final SnmpOid SNMP_OID_SLC_SOURCE_1 		= new SnmpOid(OID_SLC_SOURCE_1);
    public static final SnmpOid SNMP_OID_SLC_SOURCE_2 		= new SnmpOid(OID_SLC_SOURCE_2);
    public static final SnmpOid SNMP_OID_SLC_SOURCE_EVENT_ID= new SnmpOid(OID_SLC_SOURCE_EVENT_ID);
    public static final SnmpOid SNMP_OID_ADAPTER_TYPE 		= new SnmpOid(OID_ADAPTER_TYPE);
    public static final SnmpOid SNMP_OID_ADAPTER_NAME 		= new SnmpOid(OID_ADAPTER_NAME);
    public static final SnmpOid SNMP_OID_DAEMON_NAME 		= new SnmpOid(OID_DAEMON_NAME);
    public static final SnmpOid SNMP_OID_DAEMON_STATE 		= new SnmpOid(OID_DAEMON_STATE);
    public static final SnmpOid SNMP_OID_USER_ID 			= new SnmpOid(OID_USER_ID);
    public static final SnmpOid SNMP_OID_CERT_ISSUER 		= new SnmpOid(OID_CERT_ISSUER);
    public static final SnmpOid SNMP_OID_CERT_SUBJECT 		= new SnmpOid(OID_CERT_SUBJECT);
    public static final SnmpOid SNMP_OID_CIPHER_SUITE 		= new SnmpOid(OID_CIPHER_SUITE);
    public static final SnmpOid SNMP_OID_SECURE_ENABLED 	= new SnmpOid(OID_SECURE_ENABLED);
    public static final SnmpOid SNMP_OID_SECURE_PROTOCOL 	= new SnmpOid(OID_SECURE_PROTOCOL);
    public static final SnmpOid SNMP_OID_EVENT_TYPE 		= new SnmpOid(OID_EVENT_TYPE);
    public static final SnmpOid SNMP_OID_NODE_NAME 			= new SnmpOid(OID_NODE_NAME);
    public static final SnmpOid SNMP_OID_LOCAL_NODE 		= new SnmpOid(OID_LOCAL_NODE);
    public static final SnmpOid SNMP_OID_BYTES_XFERRED 		= new SnmpOid(OID_BYTES_XFERRED);
    public static final SnmpOid SNMP_OID_RECORD_ID 			= new SnmpOid(OID_RECORD_ID);
    public static final SnmpOid SNMP_OID_ALERT 				= new SnmpOid(OID_ALERT);
    public static final SnmpOid SNMP_OID_SOURCE_EVENT_TIME	= new SnmpOid(OID_SOURCE_EVENT_TIME);
    
    //BSO-FG
    public static final SnmpOid SNMP_OID_OBJECT_TYPE 			= new SnmpOid(OID_OBJECT_TYPE);
    public static final SnmpOid SNMP_OID_OBJECT_ID 				= new SnmpOid(OID_OBJECT_ID);
    public static final SnmpOid SNMP_OID_OBJECT_VERSION 		= new SnmpOid(OID_OBJECT_VERSION);
    public static final SnmpOid SNMP_OID_ACTIVITY_TYPE 			= new SnmpOid(OID_ACTIVITY_TYPE);
    public static final SnmpOid SNMP_OID_SUSPENDED				= new SnmpOid(OID_SUSPENDED);
    public static final SnmpOid SNMP_OID_TRIGGER_MILESTONE_ID	= new SnmpOid(OID_TRIGGER_MILESTONE_ID);
    public static final SnmpOid SNMP_OID_ACTION 				= new SnmpOid(OID_ACTION);
    
    //DaemonData
    public static final SnmpOid SNMP_OID_DAEMON_HOST 			= new SnmpOid(OID_DAEMON_HOST);
    public static final SnmpOid SNMP_OID_DAEMON_ORIGINATOR 		= new SnmpOid(OID_DAEMON_ORIGINATOR);
    public static final SnmpOid SNMP_OID_DAEMON_PID 			= new SnmpOid(OID_DAEMON_PID);
    public static final SnmpOid SNMP_OID_DAEMON_RESOURCE 		= new SnmpOid(OID_DAEMON_RESOURCE);
    public static final SnmpOid SNMP_OID_DAEMON_SID 			= new SnmpOid(OID_DAEMON_SID);
    public static final SnmpOid SNMP_OID_DAEMON_TYPE 			= new SnmpOid(OID_DAEMON_TYPE);
    
    //Session
    public static final SnmpOid SNMP_OID_SESSION_ADAPTER_NAME 		= new SnmpOid(OID_SESSION_ADAPTER_NAME);
    public static final SnmpOid SNMP_OID_SESSION_ADAPTER_TYPE 		= new SnmpOid(OID_SESSION_ADAPTER_TYPE);
    public static final SnmpOid SNMP_OID_SESSION_PROTOCOL			= new SnmpOid(OID_SESSION_PROTOCOL);
    public static final SnmpOid SNMP_OID_XFER_MESSAGE_NAME			= new SnmpOid(OID_XFER_MESSAGE_NAME);
    public static final SnmpOid SNMP_OID_XFER_DOC_NAME				= new SnmpOid(OID_XFER_DOC_NAME);
    public static final SnmpOid SNMP_OID_XFER_MBOX_PATH				= new SnmpOid(OID_XFER_MBOX_PATH);
    public static final SnmpOid SNMP_OID_DIRECTION					= new SnmpOid(OID_DIRECTION);
    
    //Server Meta-Data
    public static final SnmpOid SNMP_OID_SERVER_DATA_1  			= new SnmpOid(OID_SERVER_DATA_1); 
    public static final SnmpOid SNMP_OID_SERVER_DATA_2    			= new SnmpOid(OID_SERVER_DATA_2); 
    public static final SnmpOid SNMP_OID_SERVER_DATA_3  			= new SnmpOid(OID_SERVER_DATA_3); 
    public static final SnmpOid SNMP_OID_SERVER_DATA_4  			= new SnmpOid(OID_SERVER_DATA_4); 
    public static final SnmpOid SNMP_OID_SERVER_DATA_5  			= new SnmpOid(OID_SERVER_DATA_5); 
    public static final SnmpOid SNMP_OID_SERVER_DATA_6  			= new SnmpOid(OID_SERVER_DATA_6); 
    public static final SnmpOid SNMP_OID_SERVER_DATA_7  			= new SnmpOid(OID_SERVER_DATA_7); 
    public static final SnmpOid SNMP_OID_SERVER_DATA_8    			= new SnmpOid(OID_SERVER_DATA_8); 
    public static final SnmpOid SNMP_OID_SERVER_DATA_9    			= new SnmpOid(OID_SERVER_DATA_9);
    public static final SnmpOid SNMP_OID_SERVER_DATA_10   			= new SnmpOid(OID_SERVER_DATA_10);
    
    //File Gateway
    public static final SnmpOid SNMP_OID_FG_ACTIVITY_TYPE			= new SnmpOid(OID_FG_ACTIVITY_TYPE);
    public static final SnmpOid SNMP_OID_FG_FILE_NAME				= new SnmpOid(OID_FG_FILE_NAME);
    public static final SnmpOid SNMP_OID_FG_STATE					= new SnmpOid(OID_FG_STATE);
    public static final SnmpOid SNMP_OID_FG_PROD_ORG_KEY			= new SnmpOid(OID_FG_PROD_ORG_KEY);
    public static final SnmpOid SNMP_OID_FG_CONS_ORG_KEY			= new SnmpOid(OID_FG_CONS_ORG_KEY);
    public static final SnmpOid SNMP_OID_FG_EVENT_CODE				= new SnmpOid(OID_FG_EVENT_CODE);
    public static final SnmpOid SNMP_OID_FG_DATA_FLOW_ID			= new SnmpOid(OID_FG_DATA_FLOW_ID);
    
    //Seq File
    public static final SnmpOid SNMP_OID_SI_MSG_ID					= new SnmpOid(OID_SI_MSG_ID);
    
    //Transfer Monitor
    public static final SnmpOid SNMP_OID_ZOS_JOBNAME				= new SnmpOid(OID_ZOS_JOBNAME);
    public static final SnmpOid SNMP_OID_ZOS_JOBID					= new SnmpOid(OID_ZOS_JOBID);
    
    //Quick File
    public static final SnmpOid SNMP_OID_QF_FILE							= new SnmpOid(OID_QF_FILE);
    public static final SnmpOid SNMP_OID_QF_RECIPIENT_USER_EMAIL			= new SnmpOid(OID_QF_RECIPIENT_USER_EMAIL);
    public static final SnmpOid SNMP_OID_QF_RECIPIENT_USER_ID				= new SnmpOid(OID_QF_RECIPIENT_USER_ID);
    public static final SnmpOid SNMP_OID_QF_USER_EMAIL						= new SnmpOid(OID_QF_USER_EMAIL);
    public static final SnmpOid SNMP_OID_QF_USER_ID							= new SnmpOid(OID_QF_USER_ID);
    public static final SnmpOid SNMP_OID_QF_OPERATION						= new SnmpOid(OID_QF_OPERATION);
    public static final SnmpOid SNMP_OID_QF_EVENT_TYPE						= new SnmpOid(OID_QF_EVENT_TYPE);
    public static final SnmpOid SNMP_OID_QF_USER_REGISTERED					= new SnmpOid(OID_QF_USER_REGISTERED);
    
    //SLA
    public static final SnmpOid SNMP_OID_SLC_CORRELATOR_VALUE     			= new SnmpOid(OID_SLC_CORRELATOR_VALUE);
    
    //SSP
    public static final SnmpOid SNMP_OID_ENGINE    = new SnmpOid(OID_ENGINE);
    public static final SnmpOid SNMP_OID_ADAPTER               = new SnmpOid(OID_ADAPTER);
    public static final SnmpOid SNMP_OID_STATUS_MESSAGE       = new SnmpOid(OID_STATUS_MESSAGE);

    /**
     * Builds the var bind list for one notification, one appendVarBind call per field, in OID
     * suffix order from 1 to 104. Each call pairs the field's OID and text value with the limit
     * that the last parse stored in the instance. So the result depends on which configuration was
     * parsed most recently, and the same notification can yield a different list after an update.
     */
    public SnmpVarBindList getSnmpVarBindList(SCCNotification notif) {
    	SnmpVarBindList varBindList = new SnmpVarBindList();
    	// The current dvg id selects the rule id, action id, rule instance id, isAlert and alert
    	// values below. Those lookups take it as an argument, while the other getters do not.
    	String dvgID = notif.getCurrentDvg();
    	// Appending an empty string turns the id into text for SnmpString.
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_EVENT_ID, notif.getID()+"", trapElementEventId, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_NODE_ID, notif.getNodeID(), trapElementNodeId, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_NODE_TYPE, notif.getNodeType(), trapElementNodeType, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_MSG_ID, notif.getMessageId(), trapElementMessageId, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_RET_CODE, notif.getConditionCode(), trapElementReturnCode, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_PROC_ID, notif.getProcessId(), trapElementProcessId, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_PROC_NAME, notif.getProcessName(), trapElementProcessName, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_STEP_NAME, notif.getStepName(), trapElementStepName, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SUBMITER, notif.getSubmitter(), trapElementSubmitterId, trapOmitIfEmpty); 
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_REMOTE_NODE, notif.getRemoteNode(), trapElementRemoteNode, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SHORT_MSG, notif.getShortTxt(), trapElementShortText, trapOmitIfEmpty);
    	// File size and percent complete are checked for null first, so a missing value stays
    	// null. With omitIfEmpty set it is then dropped, and otherwise it is sent as an empty
    	// string.
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_FILE_SIZE, notif.getFileSize() == null ? null : notif.getFileSize() + "", trapElementFileSize, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_PERCENT,notif.getPercentComplete() == null ? null : notif.getPercentComplete() + "", trapElementPercentComplete, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_DATE_TIME, notif.getDateTimeAsString(), trapElementDateTime, trapOmitIfEmpty);
    	// Rule and action ids are looked up for the current dvg id, so the same notification can
    	// give different values for different dvgs.
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_RULE_ID, notif.getRuleId(dvgID), trapElementRuleId, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_ACTION_ID, notif.getActionID(dvgID), trapElementActionId, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_ORIG_NODE, notif.getOrigNode(), trapElementOrigNode, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SOURCE_FILE, notif.getSourceFile(), trapElementSourceFile, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_DEST_FILE, notif.getDestFile(), trapElementDestFile, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_FROM_NODE, notif.getFromNode(), trapElementFromNode, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_USER_DATA_1, notif.getUserData1(), trapElementUserData1, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_USER_DATA_2, notif.getUserData2(), trapElementUserData2, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_USER_DATA_3, notif.getUserData3(), trapElementUserData3, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_USER_DATA_4, notif.getUserData4(), trapElementUserData4, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SLC_ID, notif.getSlaId(), trapElementSlcId, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_BYTES_SENT, notif.getBytesSent(), trapElementBytesSent, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_BYTES_READ, notif.getBytesRead(), trapElementBytesRead, trapOmitIfEmpty); 
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_PROCESS_QUEUE, notif.getProcessQueue(), trapElementProcessQueue, trapOmitIfEmpty); 
    	// The result of isAlert for the current dvg is turned into text by appending an empty
    	// string, so this element is sent whenever its limit is positive.
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_IS_ALERT, notif.isAlert(dvgID)+"", trapElementIsAlert, trapOmitIfEmpty); 
    	// The control center name comes from a static accessor on SCCNotification, not from this
    	// notification.
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_CC_NAME, SCCNotification.getControlCenterName(), trapElementCcName, trapOmitIfEmpty); 
    	// The rule instance id is looked up twice, once for the null test and once for the value,
    	// so that null stays null rather than being turned into text.
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_RULE_INSTANCE_ID, (notif.getRuleInstanceId(dvgID) == null ? null : notif.getRuleInstanceId(dvgID)+""),  trapElementRuleInstanceId, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SLC_INSTANCE_ID, notif.getSlaInstanceId(), trapElementSlcInstanceId, trapOmitIfEmpty); 
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SLC_SOURCE_1, notif.getSlaSource1(), trapElementSlcSource1, trapOmitIfEmpty); 
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SLC_SOURCE_2, notif.getSlaSource2(), trapElementSlcSource2, trapOmitIfEmpty); 
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SLC_SOURCE_EVENT_ID, notif.getSlaSourceEventId(), trapElementSlcSourceEventId, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_ADAPTER_TYPE, notif.getAdapterType(), trapElementAdapterType, trapOmitIfEmpty); 
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_ADAPTER_NAME, notif.getAdapterName(), trapElementAdapterName, trapOmitIfEmpty); 
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_DAEMON_NAME, notif.getDaemonName(), trapElementDaemonName, trapOmitIfEmpty); 
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_DAEMON_STATE, notif.getDaemonState(), trapElementDaemonState, trapOmitIfEmpty); 
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_USER_ID, notif.getUserID(), trapElementUserId, trapOmitIfEmpty); 
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_CERT_ISSUER, notif.getCertIssuer(), trapElementCertIssuer, trapOmitIfEmpty); 
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_CERT_SUBJECT, notif.getCertSubject(), trapElementCertSubject, trapOmitIfEmpty); 
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_CIPHER_SUITE, notif.getCipherSuite(), trapElementCipherSuite, trapOmitIfEmpty); 
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SECURE_ENABLED, notif.getSecureEnabled(), trapElementSecureEnabled, trapOmitIfEmpty); 
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SECURE_PROTOCOL, notif.getSecureProtocol(), trapElementSecureProtocol, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_EVENT_TYPE, notif.getEventType()+"", trapElementEventType, trapOmitIfEmpty); 
    	// From here on, many values are read by key through getString. The keys are written the
    	// same way as the trapElements names that limit them, such as localNode or recordId.
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_NODE_NAME, notif.getString(SnmpAdaptorWrapper.NODE_NAME), trapElementNodeName, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_LOCAL_NODE, notif.getString("localNode"), trapElementLocalNode, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_BYTES_XFERRED, notif.getString("bytesXferred"), trapElementBytesXferred, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_RECORD_ID, notif.getString("recordId"), trapElementRecordId, trapOmitIfEmpty);
    	// Unlike the other getString calls, alert passes the dvg id as a second argument.
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_ALERT, notif.getString("alert", dvgID), trapElementAlert, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SOURCE_EVENT_TIME, notif.getSourceEventTime(), trapElementSourceEventTime, trapOmitIfEmpty);
    	
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_OBJECT_TYPE, notif.getString("objectType"), trapElementObjectType, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_OBJECT_ID, notif.getObjectId(), trapElementObjectId, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_OBJECT_VERSION, notif.getObjectVersion(), trapElementObjectVersion, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_ACTIVITY_TYPE, notif.getString("activityType"), trapElementActivityType, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SUSPENDED, notif.getString("suspended"), trapElementSuspended, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_TRIGGER_MILESTONE_ID, notif.getString("triggerMilestoneId"), trapElementTriggerMilestoneId, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_ACTION, notif.getString("action"), trapElementAction, trapOmitIfEmpty);
    	
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_DAEMON_HOST, notif.getString("daemonHost"), trapElementDaemonHost, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_DAEMON_ORIGINATOR, notif.getString("daemonOriginator"), trapElementDaemonOriginator, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_DAEMON_PID, notif.getString("daemonPid"), trapElementDaemonPid, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_DAEMON_RESOURCE, notif.getString("daemonResource"), trapElementDaemonResource, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_DAEMON_SID, notif.getString("daemonSid"), trapElementDaemonSid, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_DAEMON_TYPE, notif.getString("daemonType"), trapElementDaemonType, trapOmitIfEmpty);
    	
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SESSION_ADAPTER_NAME, notif.getString("SESSION.ADAPTER_NAME"), trapElementSessionAdapterName, trapOmitIfEmpty);
    	// The SESSION.ADAPTER_TYPE attribute is limited by the same configuration element as the
    	// adapterType getter at OID suffix 36, because both limit fields read one XPath.
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SESSION_ADAPTER_TYPE, notif.getString("SESSION.ADAPTER_TYPE"), trapElementSessionAdapterType, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SESSION_PROTOCOL, notif.getString("SESSION.PROTOCOL"), trapElementSessionProtocol, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_XFER_MESSAGE_NAME, notif.getString("XFER.MESSAGE_NAME"), trapElementXferMessageName, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_XFER_DOC_NAME, notif.getString("XFER.DOC_NAME"), trapElementXferDocName, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_XFER_MBOX_PATH, notif.getString("XFER.MBOX_PATH"), trapElementXferMboxPath, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_DIRECTION, notif.getDirection(), trapElementDirection, trapOmitIfEmpty);
    	
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SERVER_DATA_1, notif.getServerData1(), trapElementServerData1, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SERVER_DATA_2, notif.getServerData2(), trapElementServerData2, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SERVER_DATA_3, notif.getServerData3(), trapElementServerData3, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SERVER_DATA_4, notif.getServerData4(), trapElementServerData4, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SERVER_DATA_5, notif.getServerData5(), trapElementServerData5, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SERVER_DATA_6, notif.getServerData6(), trapElementServerData6, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SERVER_DATA_7, notif.getServerData7(), trapElementServerData7, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SERVER_DATA_8, notif.getServerData8(), trapElementServerData8, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SERVER_DATA_9, notif.getServerData9(), trapElementServerData9, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SERVER_DATA_10, notif.getServerData10(), trapElementServerData10, trapOmitIfEmpty);
    	
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_FG_ACTIVITY_TYPE, notif.getFgActivityType(), trapElementFgActivityType, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_FG_FILE_NAME, notif.getFgFileName(), trapElementFgFileName, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_FG_STATE, notif.getFgState(), trapElementFgState, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_FG_PROD_ORG_KEY, notif.getFgProdOrgKey(), trapElementFgProdOrgKey, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_FG_CONS_ORG_KEY, notif.getFgConsOrgKey(), trapElementFgConsOrgKey, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_FG_EVENT_CODE, notif.getFgEventCode(), trapElementFgEventCode, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_FG_DATA_FLOW_ID, notif.getFgDataFlowId(), trapElementFgDataFlowId, trapOmitIfEmpty);
    	
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SI_MSG_ID, notif.getSiMsgId(), trapElementSiMsgId, trapOmitIfEmpty);
    	
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_ZOS_JOBNAME, notif.getZosJobname(), trapElementZosJobname, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_ZOS_JOBID, notif.getZosJobid(), trapElementZosJobid, trapOmitIfEmpty);
    	
    	// Quick File, SLA correlator and SSP values are read as raw attributes and cast to String.
    	// An attribute stored as another type would therefore fail the cast here, and the whole
    	// list build would fail with it.
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_QF_FILE, (String)notif.getAttribute("QF.file"), trapElementQfFile, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_QF_RECIPIENT_USER_EMAIL, (String)notif.getAttribute("QF.recipient.userEmail"), trapElementQfRecipientUserEmail, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_QF_RECIPIENT_USER_ID, (String)notif.getAttribute("QF.recipient.userId"), trapElementQfRecipientUserId, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_QF_USER_EMAIL, (String)notif.getAttribute("QF.userEmail"), trapElementQfUserEmail, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_QF_USER_ID, (String)notif.getAttribute("QF.userId"), trapElementQfUserId, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_QF_OPERATION, (String)notif.getAttribute("QF.operation"), trapElementQfOperation, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_QF_EVENT_TYPE, (String)notif.getAttribute("QF.eventType"), trapElementQfEventType, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_QF_USER_REGISTERED, (String)notif.getAttribute("QF.userRegistered"), trapElementQfUserRegistered, trapOmitIfEmpty);

    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_SLC_CORRELATOR_VALUE, (String)notif.getAttribute("slcCorrelatorValue"), trapElementSlcCorrelatorValue, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_ENGINE, (String)notif.getAttribute("SSP.engine"), trapElementEngine, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_ADAPTER, (String)notif.getAttribute("SSP.adapter"), trapElementAdapter, trapOmitIfEmpty);
    	appendVarBind(varBindList, SnmpAdaptorWrapper.SNMP_OID_STATUS_MESSAGE, (String)notif.getAttribute("SSP.statusMessage"), trapElementStatusMessage, trapOmitIfEmpty);
    	// The list keeps insertion order, so receivers get the var binds in the same order as the
    	// OID suffixes, with disabled or omitted elements left out.
    	return varBindList;
    }
    
    /**
     * Adds at most one var bind. The value is cut to limit characters, and a null value becomes an
     * empty string when it is sent.
     */
    private void appendVarBind(SnmpVarBindList list, SnmpOid oid, String value, int limit, boolean omitIfEmpty){
    	// The element is skipped when limit is 0 or less, or when omitIfEmpty is set and the value
    	// is null or empty. For example, limit 255 with a null value and omitIfEmpty false still
    	// adds an empty string.
    	if(limit > 0 && !(omitIfEmpty && (value == null || value.length() <= 0))){
    		// The limit is lowered to the value's length so that substring does not run past the
    		// end. For example, limit 255 with ABC sends ABC, and limit 2 with ABCDE sends AB.
    		if(value != null && limit > value.length())
    			limit = value.length();
    		// A null value never reaches substring because the ternary substitutes an empty string
    		// first.
    		list.addVarBind(new SnmpVarBind(oid, new SnmpString(value == null ? "" : value.substring(0, limit))));
    	}
    }
    
    @Override
	public void initService(String configDir, String configFile) throws Exception {
    	// The directory goes into a static field, so the last instance to initialize decides where
    	// jdmk.acl is written for all instances.
    	SnmpAdaptorWrapper.CONFIG_DIR = configDir;
    	configFileAbsPath	 = configFile;
    	// Registers for cluster configuration events, so onConfigurationChanged can reparse and
    	// restart when the snmpAdaptorWrapper.xml file is updated elsewhere.
    	EngineClusterEventMonitor.getInstance().addListener(this);
	}

	@Override
	public void startService(String serviceDef) throws Exception {
    	// Parses with encrypted set to true so that encrypted communities are decrypted before
    	// use. The steps must run in this order: parse fills the lists, ports and limits,
    	// buildAclFile writes jdmk.acl and sets the system property, and only then is the server
    	// created.
    	this.parseConfigParms(serviceDef, true);
        this.buildAclFile(this.aclGroupList, this.trapGroupList);
        this.startSnmpAdaptor();
        // Registers this instance with the agent context only after the server has started, so
        // other components see a running adaptor through it.
        SCCAgentContext.setSnmpAdaptorWrapper(this);
	}
	
	@Override
	public void stopService() {
		// Stops the shared static server without clearing the field. A later startSnmpAdaptor
		// calls stop on it again before replacing it.
		SnmpAdaptorWrapper.snmpAdaptorServer.stop();
	}

	@Override
	public void destroyService() {
	}


	@Override
	public String getServiceConfiguration() {
		// Returns the last parsed XML, in which communities were decrypted in place whenever the
		// parse ran with encrypted set to true.
		return this.configXML;
	}
	
	private String getEncryptedServiceConfiguration() throws Exception {
		// A separate document is parsed from configXML, so encrypting nodes here leaves the
		// in-memory clear-text configuration unchanged.
		Document configuration				= XMLUtil.getDocument(this.configXML);
        CachedXPathHelper xpathHelper		= new CachedXPathHelper(configuration);

        // Encrypt Community under aclEntry
        encryptAclEntryParms(xpathHelper, configuration);

        // Encrypt Community under trapEntry
        encryptTrapEntryParms(xpathHelper, configuration);
        
        // The serialized result holds encoded encrypted communities under every aclEntry and
        // trapEntry. updateService writes that to disk.
        return XMLUtil.documentToString(configuration);
	}
	
	private void encryptAclEntryParms(CachedXPathHelper xpathHelper, Document configuration) throws Exception {
		// ACL and trap communities are handled by the same routine, with only the parent path
		// different.
		encryptNodes(xpathHelper, configuration, SnmpAdaptorWrapper.X_ACL_ENTRY, "community");
	}

	private void encryptTrapEntryParms(CachedXPathHelper xpathHelper, Document configuration) throws Exception {
		encryptNodes(xpathHelper, configuration, SnmpAdaptorWrapper.X_TRAP_ENTRY, "community");
	}
	
	/**
	 * For each element matching the path, the first subElement's first child text is encrypted,
	 * encoded with SCIUtil.encode and written back into the same text node. If a matched entry has
	 * no such child or no text, the lookup fails and the exception passes to the caller.
	 */
	private void encryptNodes(CachedXPathHelper xpathHelper, Document configuration, String element, String subElement) throws Exception {
		XObject list		= xpathHelper.executeXPath(element, configuration);
        NodeList nodeList	= list.nodelist();
        Node node = null;
        for (int x = 0; x < nodeList.getLength(); x++) {
            node = nodeList.item(x);

        	// The sub-element path is relative, so it is evaluated against the current entry node
        	// rather than against the whole document.
        	XObject subXObject = XPathHelper.executeXPath(subElement, node);
        	NodeList subNodeList = subXObject.nodelist();
        	Node subNode = subNodeList.item(0).getFirstChild();
            String value = XMLUtil.getValue(subNode);
        	// getBytes without a charset uses the platform default encoding, so the encrypted
        	// bytes depend on that encoding for non-ASCII communities.
        	byte [] encryptedValue = PasswordHelper.encryptPassword(value.getBytes());
        	String encodedEncryptedValue = SCIUtil.encode(encryptedValue);
        	
        	subNode.setNodeValue(encodedEncryptedValue);
        }
	}
	
    @Override
	public void updateService(String configXml) throws ServiceConfigurationException {
    	// Parses with encrypted set to false, so communities are used as they arrive and are not
    	// decrypted. A ServiceConfigurationException from parsing is thrown directly, while later
    	// failures are wrapped below.
    	this.parseConfigParms(configXml, false);
    	try {
	    	// Rewrites jdmk.acl and then restarts the server. startSnmpAdaptor stops the running
	    	// server first, so a new port or ACL set takes effect right away.
	    	this.buildAclFile(this.aclGroupList, this.trapGroupList);
	    	this.startSnmpAdaptor();
	    	
	    	// Only this path writes the configuration file. It saves a copy with communities
	    	// encrypted, while configXML keeps them readable.
	    	this.save(this.configFileAbsPath, this.getEncryptedServiceConfiguration());
	    } catch (Exception e) {
	    	throw new ServiceConfigurationException(e);
	    }
	}
    
    /**
     * Gets the name of the Service
     */
    @Override
	public String getName() {
        return this.getServiceId();
    }

    /**
     * Gets the id of the service for this instance
     */
    @Override
	public String getServiceId() {
        // Falls back to the class name until a configuration with a serviceId has been parsed.
        // Because the field is static, the last parsed id applies to every instance.
        return ((SnmpAdaptorWrapper.serviceId == null) ? "SnmpAdaptorWrapper" : SnmpAdaptorWrapper.serviceId);
    }
    
    /**
     * Returns true if the service has been started
     */
    @Override
	public boolean isStarted() {
        // Compares the inherited service state with 3.
        return (this.getState() == 3);
    }
    
    /**
     * Sets the SNMP port for SnmpAdaptorServer
     */
    @Override
	public void setSNMPPort(int snmpPort) {
        // The static port is read only when startSnmpAdaptor next creates a server, so setting it
        // alone does not move a running adaptor.
        SnmpAdaptorWrapper.snmpPort = snmpPort;
    }

    /**
     * Sets the Trap port for SnmpAdaptorServer
     */
    @Override
	public void setTrapPort(int port) {
        SnmpAdaptorWrapper.trapPort = port;
    }
    
    /**
     * Adds an ACL entry to the SnmpAdaptorServer
     */
    @Override
	public void addAclGroupEntry(String manager, String community, String access)  {
    }

    /**
     * Removes an ACL entry from the SnmpAdaptorServer
     */
    @Override
	public void removeAclGroupEntry(String community, String access, String manager) {
    }

    /**
     * Updates an ACL entry from the SnmpAdaptorServer
     */
    @Override
	public void updateAclGroupEntry(String manager, String newCommunity, String newAccess, String oldCommunity, String oldAccess) {
    }
    
    /**
     * Adds an Trap entry to the SnmpAdaptorServer
     */
    @Override
	public void addTrapGroupEntry(String host, String trapCommunity, int trapPortValue) {
    }
    
    /**
     * Provides a way to retrieve the SnmpAdaptorServer object
     */
    @Override
	public SnmpAdaptorServer getSnmpAdaptorServer() {
        // Returns the shared server, which is null before the first start and a new object after
        // each restart.
        return SnmpAdaptorWrapper.snmpAdaptorServer;
    }

    /**
     * Provides a way to retrieve the list of SnmpPeer objects
     */
    public ArrayList getSnmpTrapPeerList() {
        // Returns the current static list. A later parse replaces the list object, as described at
        // the field.
        return SnmpAdaptorWrapper.snmpPeerList;
    }
    
    /**
     * Provides a way to retrieve the AclGroupList object
     */
    public ArrayList getAclGroupList() {
        return this.aclGroupList;
    }
    
    /**
     * Provides a way to retrieve the TrapGroupList object
     */
    public ArrayList getTrapGroupList() {
        return this.trapGroupList;
    }

    /**
     * Configure the SnmpAdaptorServer service with the service configuration xml.
     * 
     * @param serviceDef
     * @throws ServiceConfigurationException
     */
    public String parseConfigParms(String serviceDef, boolean encrypted) throws ServiceConfigurationException {
    	// Parses the XML and fills ports, service id, ACL list, trap list, buffer size, omit flag
    	// and element limits. It then builds the peer list, and stores and returns the XML as
    	// changed by parsing. Any Throwable, including a missing child element found during
    	// lookup, comes out as ServiceConfigurationException, and fields set before the failure
    	// keep their new values.
    	String returnVal = null;
    	
    	try {
    		// save cfg xml in a member for future retrieval
    		Document configuration		= XMLUtil.getDocument(serviceDef);
            CachedXPathHelper xpathHelper		= new CachedXPathHelper(configuration);

            // Ports and service id come first. The ACL and trap lists follow, and the peer list is
            // built last because it reads trapGroupList.
            this.processConfigParms(xpathHelper);

            this.processAclEntryParms(xpathHelper, configuration, encrypted);
        
            this.processTrapEntryParms(xpathHelper, configuration, encrypted);
            
            // Build Snmp Peer List
            this.buildSnmpPeerList(this.trapGroupList);
            
            // Serializing after processing captures the default community, port and version text
            // that was appended to the document, and any communities decrypted in place.
            returnVal = XMLUtil.documentToString(configuration);
            this.configXML = returnVal;
        } catch (Throwable e) {
            // Catching Throwable also wraps runtime failures such as a null node from a missing
            // manager or community element.
            throw new ServiceConfigurationException(e);
        }
        
        return returnVal;
    }
    
	private final void processConfigParms(CachedXPathHelper xpathHelper) throws Exception {

		// The service id is read before the port warnings so that those messages can include it.
		SnmpAdaptorWrapper.serviceId		= xpathHelper.getStringVal("/service/serviceId");
		
		// Get SNMP port
        Integer snmpPortInteger				= xpathHelper.getInteger(SnmpAdaptorWrapper.X_SNMP_PORT);
        
        // A missing or non-integer port leaves the Integer null. The warning carries the default
        // 161, which is then applied.
        if (null == snmpPortInteger) {
			logger.warn( new EngineMessage("CSNM001E", DEFAULT_SNMP_PORT+"", SnmpAdaptorWrapper.serviceId));
            
            // if SNMP port not set, just set it to default 161
            setSNMPPort(SnmpAdaptorWrapper.DEFAULT_SNMP_PORT);
        } else {
            // The Integer is auto-unboxed for the int setter, which is safe here because the null
            // case was handled above.
            setSNMPPort(snmpPortInteger);
        }
        
        // Get Trap port
        Integer trapPortInteger				= xpathHelper.getInteger(SnmpAdaptorWrapper.X_TRAP_PORT);
        // The trap port follows the same rule, with 162 as the fallback.
        if (null == trapPortInteger) {
        	logger.warn( new EngineMessage("CSNM002E", DEFAULT_TRAP_PORT+"", SnmpAdaptorWrapper.serviceId));
            
            // if Trap port not set, just set it to default 162
            setTrapPort(SnmpAdaptorWrapper.DEFAULT_TRAP_PORT);
        } else {
            setTrapPort(trapPortInteger);
        }
	}

	private final void processAclEntryParms(CachedXPathHelper xpathHelper, Document configuration, boolean encrypted) throws Exception {
		// A new list on every parse, so entries from earlier configurations never carry over.
		this.aclGroupList				= new ArrayList();
        // Every aclEntry child of service is visited in document order, and jdmk.acl lists them in
        // that same order.
        XObject list					= XPathHelper.executeXPath(SnmpAdaptorWrapper.X_ACL_ENTRY, configuration);
        NodeList aclEntryNodeList		= list.nodelist();
        Node aclEntryNode = null;
        for (int x = 0; x < aclEntryNodeList.getLength(); x++) {
            aclEntryNode = aclEntryNodeList.item(x);
            XObject mgrXObject			= XPathHelper.executeXPath("manager", aclEntryNode);
            NodeList mgrNodeList		= mgrXObject.nodelist();
            // The first manager element's first child is taken as its text. An aclEntry with no
            // manager element makes item(0) null, and the exception ends the whole parse.
            Node mgrNode = mgrNodeList.item(0).getFirstChild();
            String mgrVal = XMLUtil.getValue(mgrNode);
            // An entry whose manager text reads as null is skipped entirely, so it adds nothing to
            // the ACL file.
            if (null != mgrVal) {
            	XObject comXObject		= XPathHelper.executeXPath("community", aclEntryNode);
                NodeList comNodeList	= comXObject.nodelist();
                Node comNode = comNodeList.item(0).getFirstChild();
                String comVal = XMLUtil.getValue(comNode);
                // A missing community text becomes public. The text is also appended to the
                // community element, so the serialized configuration shows it.
                if (null == comVal) {
                    comVal				= SnmpAdaptorWrapper.DEFAULT_COMMUNITY;
                    
                    // append the new community string/value to XML and XML object representation
                    Text text			= configuration.createTextNode(comVal);
                    // The text node is appended to the existing community element, so the element
                    // must already be present.
                    comNodeList.item(0).appendChild(text);
                }
                
                // If enabled, check for encryption and decrypt on startup
                if(encrypted && !PasswordHelper.isClearText(comVal)){
                	
                	// The first child is looked up again because the default-text branch above may
                	// just have created it, and the old comNode reference would then be null.
                	comNode = comNodeList.item(0).getFirstChild();
                	// The decrypted value replaces the node text and comVal, so the AclEntry,
                	// jdmk.acl and configXML all hold the decrypted community.
                	comVal = new String(PasswordHelper.decryptPassword(comVal, false));
                	comNode.setNodeValue(comVal);
                }
                
                XObject accessXObject	= XPathHelper.executeXPath("access", aclEntryNode);
                NodeList accessNodeList	= accessXObject.nodelist();
                Node accessNode = accessNodeList.item(0).getFirstChild();
                String accessVal = XMLUtil.getValue(accessNode);
                // When the access text is missing, read-write is used for the AclEntry, and
                // jdmk.acl grants that access to the manager.
                if (null == accessVal) {
                    accessVal			= SnmpAdaptorWrapper.DEFAULT_ACCESS;
                    
                    // build a new access element holding the default value
                    Element element		= configuration.createElement("access");
                    Text text			= configuration.createTextNode(accessVal);
                    element.appendChild(text);
                }
                // The entry is stored with the manager text, the possibly decrypted community and
                // the access level. buildAclFile reads them back through the getters in that form.
                this.aclGroupList.add(new AclEntry(mgrVal, comVal, accessVal));
            }
        }
	}
	
	private final void processTrapEntryParms(CachedXPathHelper xpathHelper, Document configuration, boolean encrypted) throws Exception {
		// The trap list is replaced on each parse. The buffer size, omit flag and every element
		// limit are read at the end of this method, even when there are no trapEntry elements.
		this.trapGroupList					= new ArrayList();
        XObject trapEntryXObject			= XPathHelper.executeXPath(SnmpAdaptorWrapper.X_TRAP_ENTRY, configuration);
        NodeList trapEntryNodeList			= trapEntryXObject.nodelist();
        Node trapEntryNode = null;
        for (int x = 0; x < trapEntryNodeList.getLength(); x++) {
            trapEntryNode = trapEntryNodeList.item(x);
            XObject hostXObject				= XPathHelper.executeXPath("host", trapEntryNode);
            NodeList hostNodeList			= hostXObject.nodelist();
            // As with managers, a trapEntry without a host element fails here and ends the parse.
            Node hostNode = hostNodeList.item(0).getFirstChild();
            String hostVal					= XMLUtil.getValue(hostNode);
            // Entries whose host text reads as null are skipped, and so add neither a trap line
            // nor a peer.
            if (null != hostVal) {
            	XObject comXObject			= XPathHelper.executeXPath("community", trapEntryNode);
            	NodeList comNodeList		= comXObject.nodelist();
            	Node comNode = comNodeList.item(0).getFirstChild();
                String comVal				= XMLUtil.getValue(comNode);
                // This value starts as the raw community text, so in a clear-text config both
                // values match. It changes only when the community is decrypted below. When the
                // community element is empty both become "public".
                String decrytedCommunityVal	= XMLUtil.getValue(comNode);
                
                // The default community is applied to both copies, so a missing community gives
                // public both in jdmk.acl and on the peer.
                if (null == comVal) {
                    comVal					= SnmpAdaptorWrapper.DEFAULT_COMMUNITY;
                    decrytedCommunityVal	= comVal;
                    
                    // append the new community string/value to XML and XML object representation
                    Text text				= configuration.createTextNode(comVal);
                    comNodeList.item(0).appendChild(text);
                }
                
                // If enabled, check for encryption and decrypt on startup. copy the decrypted value into the default version for use
                if(encrypted && !PasswordHelper.isClearText(comVal)){
                	// The text node is fetched again because the default branch above may have
                	// just added it.
                	comNode = comNodeList.item(0).getFirstChild();
                	// Only the decrypted copy changes, while comVal keeps the encrypted text that
                	// was read. The decrypted text is also written into the document.
                	decrytedCommunityVal = new String(PasswordHelper.decryptPassword(comVal, false));
                	comNode.setNodeValue(decrytedCommunityVal);
                }
                
                XObject portXObject			= XPathHelper.executeXPath("trapPort", trapEntryNode);
                NodeList portNodeList		= portXObject.nodelist();
                Node portNode = portNodeList.item(0).getFirstChild();
                // The integer is read before the null-text test. When the text is missing, the
                // value is replaced with the default 162 and that text is appended to the element.
                int portVal					= XMLUtil.getIntValue(portNode);
                if (null == XMLUtil.getValue(portNode)) {
                    portVal					= SnmpAdaptorWrapper.DEFAULT_TRAP_PORT;
                    // Append new trap port string/value to XML and XML object representation
                    Text text				= configuration.createTextNode(portVal + "");
                    portNodeList.item(0).appendChild(text);
                }
                
                // SNMP version 2 is assumed when the optional snmpVersion element is missing, so
                // entries without it behave as version 2.
                int snmpVersionVal			= 2;
                XObject snmpVersionXObject	= XPathHelper.executeXPath("snmpVersion", trapEntryNode);
                if(snmpVersionXObject != null){
                  NodeList snmpVersionNodeList= snmpVersionXObject.nodelist();
                  // Unlike host, community and trapPort, the version element may be left out;
                  // item(0) is checked before it is used.
                  if(snmpVersionNodeList.item(0) != null){
                      Node snmpVersionNode		= snmpVersionNodeList.item(0).getFirstChild();
                      snmpVersionVal			= XMLUtil.getIntValue(snmpVersionNode);
                      // Missing text, 0 or less, or 4 and above are all treated as 2, and a text
                      // node holding 2 is appended to the element. For example, version 7 is
                      // treated as 2.
                      if (null == XMLUtil.getValue(snmpVersionNode) || snmpVersionVal <=0 || snmpVersionVal >= 4) {
                          snmpVersionVal		= 2;
                          // Append new snmp version string/value to XML and XML object representation
                          Text text			= configuration.createTextNode(snmpVersionVal + "");
                          snmpVersionNodeList.item(0).appendChild(text);
                      }
                  }
                }  
                // configured version 1 maps to protocol value 0, anything else to 1
                byte snmpVersion = 1;
            	// Only a configured value of 1 gives protocol byte 0. Versions 2 and 3 both give
            	// byte 1.
            	if (snmpVersionVal == 1){
            		snmpVersion = 0;
            	} else {
            		snmpVersion = 1;
            	}
                
                // Both the community as read and the decrypted copy are stored. buildAclFile
                // writes and buildSnmpPeerList sends the decrypted copy.
                TrapEntry trapEntry		= new TrapEntry(hostVal, comVal, portVal, decrytedCommunityVal, snmpVersion);
                // Entries are kept in document order, which sets the order of trap lines in
                // jdmk.acl and of peers in the peer list.
                this.trapGroupList.add(trapEntry);
            }
        }
        // Apply rules specific to trap elements
        this.trapBufferSize = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_BUFFER_SIZE, SnmpAdaptorWrapper.DEFAULT_TRAP_BUFFER_SIZE);
        this.trapOmitIfEmpty = this.getBooleanValue(xpathHelper, SnmpAdaptorWrapper.X_OMIT_IF_EMPTY, SnmpAdaptorWrapper.DEFAULT_OMIT_IF_EMPTY);
        
        // Each limit is taken from its trapElements child or from its DEFAULT_LEN constant. For
        // example, eventId set to all is not an integer, so it logs a warning and keeps 255. A
        // missing nodeId also keeps 255, while a missing sourceFile keeps 0.
        this.trapElementEventId = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_EVENT_ID, SnmpAdaptorWrapper.DEFAULT_LEN_EVENT_ID);
        this.trapElementNodeId = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_NODE_ID, SnmpAdaptorWrapper.DEFAULT_LEN_NODE_ID);
        this.trapElementNodeType = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_NODE_TYPE, SnmpAdaptorWrapper.DEFAULT_LEN_NODE_TYPE);
        this.trapElementMessageId = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_MESSAGE_ID, SnmpAdaptorWrapper.DEFAULT_LEN_MESSAGE_ID);
        this.trapElementReturnCode = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_RETURN_CODE, SnmpAdaptorWrapper.DEFAULT_LEN_RETURN_CODE);
        this.trapElementProcessId = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_PROCESS_ID, SnmpAdaptorWrapper.DEFAULT_LEN_PROCESS_ID);
        this.trapElementProcessName = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_PROCESS_NAME, SnmpAdaptorWrapper.DEFAULT_LEN_PROCESS_NAME);
        this.trapElementStepName = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_STEP_NAME, SnmpAdaptorWrapper.DEFAULT_LEN_STEP_NAME);
        this.trapElementSubmitterId = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SUBMITTER_ID, SnmpAdaptorWrapper.DEFAULT_LEN_SUBMITTER_ID);
        this.trapElementRemoteNode = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_REMOTE_NODE, SnmpAdaptorWrapper.DEFAULT_LEN_REMOTE_NODE);
        this.trapElementShortText = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SHORT_TEXT, SnmpAdaptorWrapper.DEFAULT_LEN_SHORT_TEXT);
        this.trapElementFileSize = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_FILE_SIZE, SnmpAdaptorWrapper.DEFAULT_LEN_FILE_SIZE);
        this.trapElementPercentComplete = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_PERCENT_COMPLETE, SnmpAdaptorWrapper.DEFAULT_LEN_PERCENT_COMPLETE);
        this.trapElementDateTime = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_DATE_TIME, SnmpAdaptorWrapper.DEFAULT_LEN_DATE_TIME);
        this.trapElementRuleId = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_RULE_ID, SnmpAdaptorWrapper.DEFAULT_LEN_RULE_ID);
        this.trapElementActionId = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_ACTION_ID, SnmpAdaptorWrapper.DEFAULT_LEN_ACTION_ID);
        this.trapElementOrigNode = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_ORIG_NODE, SnmpAdaptorWrapper.DEFAULT_LEN_ORIG_NODE);
        this.trapElementSourceFile = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SOURCE_FILE, SnmpAdaptorWrapper.DEFAULT_LEN_SOURCE_FILE);
        this.trapElementDestFile = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_DEST_FILE, SnmpAdaptorWrapper.DEFAULT_LEN_DEST_FILE);
        this.trapElementFromNode = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_FROM_NODE, SnmpAdaptorWrapper.DEFAULT_LEN_FROM_NODE);
        // userData1 defaults to ALL, unlike userData2 to 4, so only the first user data field is
        // sent without configuration.
        this.trapElementUserData1 = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_USER_DATA_1, SnmpAdaptorWrapper.DEFAULT_LEN_USER_DATA_1);
        this.trapElementUserData2 = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_USER_DATA_2, SnmpAdaptorWrapper.DEFAULT_LEN_USER_DATA_2);
        this.trapElementUserData3 = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_USER_DATA_3, SnmpAdaptorWrapper.DEFAULT_LEN_USER_DATA_3);
        this.trapElementUserData4 = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_USER_DATA_4, SnmpAdaptorWrapper.DEFAULT_LEN_USER_DATA_4);
        this.trapElementSlcId = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SLC_ID, SnmpAdaptorWrapper.DEFAULT_LEN_SLC_ID);
        this.trapElementBytesSent = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_BYTES_SENT, SnmpAdaptorWrapper.DEFAULT_LEN_BYTES_SENT);
        this.trapElementBytesRead = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_BYTES_READ, SnmpAdaptorWrapper.DEFAULT_LEN_BYTES_READ);
        this.trapElementProcessQueue = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_PROCESS_QUEUE, SnmpAdaptorWrapper.DEFAULT_LEN_PROCESS_QUEUE);
        this.trapElementIsAlert = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_IS_ALERT, SnmpAdaptorWrapper.DEFAULT_LEN_IS_ALERT);
        this.trapElementCcName = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_CC_NAME, SnmpAdaptorWrapper.DEFAULT_LEN_CC_NAME);
        this.trapElementRuleInstanceId = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_RULE_INSTANCE_ID, SnmpAdaptorWrapper.DEFAULT_LEN_RULE_INSTANCE_ID);
        this.trapElementSlcInstanceId = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SLC_INSTANCE_ID, SnmpAdaptorWrapper.DEFAULT_LEN_SLC_INSTANCE_ID);
        this.trapElementSlcSource1 = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SLC_SOURCE_1, SnmpAdaptorWrapper.DEFAULT_LEN_SLC_SOURCE_1);
        this.trapElementSlcSource2 = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SLC_SOURCE_2, SnmpAdaptorWrapper.DEFAULT_LEN_SLC_SOURCE_2);
        this.trapElementSlcSourceEventId = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SLC_SOURCE_EVENT_ID, SnmpAdaptorWrapper.DEFAULT_LEN_SLC_SOURCE_EVENT_ID);
        // The adapter type and adapter name limits read the same paths as the session adapter
        // limits further down, so each pair always gets one value.
        this.trapElementAdapterType = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_ADAPTER_TYPE, SnmpAdaptorWrapper.DEFAULT_LEN_ADAPTER_TYPE);
        this.trapElementAdapterName = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_ADAPTER_NAME, SnmpAdaptorWrapper.DEFAULT_LEN_ADAPTER_NAME);
        this.trapElementDaemonName = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_DAEMON_NAME, SnmpAdaptorWrapper.DEFAULT_LEN_DAEMON_NAME);
        this.trapElementDaemonState = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_DAEMON_STATE, SnmpAdaptorWrapper.DEFAULT_LEN_DAEMON_STATE);
        this.trapElementUserId = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_USER_ID, SnmpAdaptorWrapper.DEFAULT_LEN_USER_ID);
        this.trapElementCertIssuer = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_CERT_ISSUER, SnmpAdaptorWrapper.DEFAULT_LEN_CERT_ISSUER);
        this.trapElementCertSubject = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_CERT_SUBJECT, SnmpAdaptorWrapper.DEFAULT_LEN_CERT_SUBJECT);
        this.trapElementCipherSuite = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_CIPHER_SUITE, SnmpAdaptorWrapper.DEFAULT_LEN_CIPHER_SUITE);
        this.trapElementSecureEnabled = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SECURE_ENABLED, SnmpAdaptorWrapper.DEFAULT_LEN_SECURE_ENABLED);
        this.trapElementSecureProtocol = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SECURE_PROTOCOL, SnmpAdaptorWrapper.DEFAULT_LEN_SECURE_PROTOCOL);
        this.trapElementEventType = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_EVENT_TYPE, SnmpAdaptorWrapper.DEFAULT_LEN_EVENT_TYPE);
        this.trapElementNodeName = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_NODE_NAME, SnmpAdaptorWrapper.DEFAULT_LEN_NODE_NAME);
        this.trapElementLocalNode = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_LOCAL_NODE, SnmpAdaptorWrapper.DEFAULT_LEN_LOCAL_NODE);
        this.trapElementBytesXferred = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_BYTES_XFERRED, SnmpAdaptorWrapper.DEFAULT_LEN_BYTES_XFERRED);
        this.trapElementRecordId = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_RECORD_ID, SnmpAdaptorWrapper.DEFAULT_LEN_RECORD_ID);
        this.trapElementAlert = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_ALERT, SnmpAdaptorWrapper.DEFAULT_LEN_ALERT);
        this.trapElementSourceEventTime = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SOURCE_EVENT_TIME, SnmpAdaptorWrapper.DEFAULT_LEN_SOURCE_EVENT_TIME);
        
        this.trapElementObjectType = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_OBJECT_TYPE, SnmpAdaptorWrapper.DEFAULT_LEN_OBJECT_TYPE);
        this.trapElementObjectId = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_OBJECT_ID, SnmpAdaptorWrapper.DEFAULT_LEN_OBJECT_ID);
        this.trapElementObjectVersion = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_OBJECT_VERSION, SnmpAdaptorWrapper.DEFAULT_LEN_OBJECT_VERSION);
        this.trapElementActivityType = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_ACTIVITY_TYPE, SnmpAdaptorWrapper.DEFAULT_LEN_ACTIVITY_TYPE);
        this.trapElementSuspended = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SUSPENDED, SnmpAdaptorWrapper.DEFAULT_LEN_SUSPENDED);
        this.trapElementTriggerMilestoneId = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_TRIGGER_MILESTONE_ID, SnmpAdaptorWrapper.DEFAULT_LEN_TRIGGER_MILESTONE_ID);
        this.trapElementAction = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_ACTION, SnmpAdaptorWrapper.DEFAULT_LEN_ACTION);
        
        this.trapElementDaemonHost = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_DAEMON_HOST, SnmpAdaptorWrapper.DEFAULT_LEN_DAEMON_HOST);
        this.trapElementDaemonOriginator = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_DAEMON_ORIGINATOR, SnmpAdaptorWrapper.DEFAULT_LEN_DAEMON_ORIGINATOR);
        this.trapElementDaemonPid = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_DAEMON_PID, SnmpAdaptorWrapper.DEFAULT_LEN_DAEMON_PID);
        this.trapElementDaemonResource = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_DAEMON_RESOURCE, SnmpAdaptorWrapper.DEFAULT_LEN_DAEMON_RESOURCE);
        this.trapElementDaemonSid = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_DAEMON_SID, SnmpAdaptorWrapper.DEFAULT_LEN_DAEMON_SID);
        this.trapElementDaemonType = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_DAEMON_TYPE, SnmpAdaptorWrapper.DEFAULT_LEN_DAEMON_TYPE);
        
        // Session, transfer and direction limits default to 0, so these fields appear only when
        // configured.
        this.trapElementSessionAdapterName = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SESSION_ADAPTER_NAME, SnmpAdaptorWrapper.DEFAULT_LEN_SESSION_ADAPTER_NAME);
        this.trapElementSessionAdapterType = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SESSION_ADAPTER_TYPE, SnmpAdaptorWrapper.DEFAULT_LEN_SESSION_ADAPTER_TYPE);
        this.trapElementSessionProtocol = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SESSION_PROTOCOL, SnmpAdaptorWrapper.DEFAULT_LEN_SESSION_PROTOCOL);
        this.trapElementXferMessageName = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_XFER_MESSAGE_NAME, SnmpAdaptorWrapper.DEFAULT_LEN_XFER_MESSAGE_NAME);
        this.trapElementXferDocName = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_XFER_DOC_NAME, SnmpAdaptorWrapper.DEFAULT_LEN_XFER_DOC_NAME);
        this.trapElementXferMboxPath = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_XFER_MBOX_PATH, SnmpAdaptorWrapper.DEFAULT_LEN_XFER_MBOX_PATH);
        this.trapElementDirection = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_DIRECTION, SnmpAdaptorWrapper.DEFAULT_LEN_DIRECTION);
        
        this.trapElementServerData1 = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SERVER_DATA_1, SnmpAdaptorWrapper.DEFAULT_LEN_SERVER_DATA_1);
        this.trapElementServerData2 = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SERVER_DATA_2, SnmpAdaptorWrapper.DEFAULT_LEN_SERVER_DATA_2);
        this.trapElementServerData3 = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SERVER_DATA_3, SnmpAdaptorWrapper.DEFAULT_LEN_SERVER_DATA_3);
        this.trapElementServerData4 = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SERVER_DATA_4, SnmpAdaptorWrapper.DEFAULT_LEN_SERVER_DATA_4);
        this.trapElementServerData5 = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SERVER_DATA_5, SnmpAdaptorWrapper.DEFAULT_LEN_SERVER_DATA_5);
        this.trapElementServerData6 = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SERVER_DATA_6, SnmpAdaptorWrapper.DEFAULT_LEN_SERVER_DATA_6);
        this.trapElementServerData7 = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SERVER_DATA_7, SnmpAdaptorWrapper.DEFAULT_LEN_SERVER_DATA_7);
        this.trapElementServerData8 = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SERVER_DATA_8, SnmpAdaptorWrapper.DEFAULT_LEN_SERVER_DATA_8);
        this.trapElementServerData9 = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SERVER_DATA_9, SnmpAdaptorWrapper.DEFAULT_LEN_SERVER_DATA_9);
        this.trapElementServerData10 = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SERVER_DATA_10, SnmpAdaptorWrapper.DEFAULT_LEN_SERVER_DATA_10);

        this.trapElementFgActivityType = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_FG_ACTIVITY_TYPE, SnmpAdaptorWrapper.DEFAULT_LEN_FG_ACTIVITY_TYPE);
        this.trapElementFgFileName = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_FG_FILE_NAME, SnmpAdaptorWrapper.DEFAULT_LEN_FG_FILE_NAME);
        this.trapElementFgState = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_FG_STATE, SnmpAdaptorWrapper.DEFAULT_LEN_FG_STATE);
        this.trapElementFgProdOrgKey = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_FG_PROD_ORG_KEY, SnmpAdaptorWrapper.DEFAULT_LEN_FG_PROD_ORG_KEY);
        this.trapElementFgConsOrgKey = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_FG_CONS_ORG_KEY, SnmpAdaptorWrapper.DEFAULT_LEN_FG_CONS_ORG_KEY);
        this.trapElementFgEventCode = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_FG_EVENT_CODE, SnmpAdaptorWrapper.DEFAULT_LEN_FG_EVENT_CODE);
        this.trapElementFgDataFlowId = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_FG_DATA_FLOW_ID, SnmpAdaptorWrapper.DEFAULT_LEN_FG_DATA_FLOW_ID);

        this.trapElementSiMsgId = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SI_MSG_ID, SnmpAdaptorWrapper.DEFAULT_LEN_SI_MSG_ID);
        
        this.trapElementZosJobname = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_ZOS_JOBNAME, SnmpAdaptorWrapper.DEFAULT_LEN_ZOS_JOBNAME);
        this.trapElementZosJobid = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_ZOS_JOBID, SnmpAdaptorWrapper.DEFAULT_LEN_ZOS_JOBID);
        
        this.trapElementQfFile = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_QF_FILE, SnmpAdaptorWrapper.DEFAULT_LEN_QF_FILE);
        this.trapElementQfRecipientUserEmail = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_QF_RECIPIENT_USER_EMAIL, SnmpAdaptorWrapper.DEFAULT_LEN_QF_RECIPIENT_USER_EMAIL);
        this.trapElementQfRecipientUserId = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_QF_RECIPIENT_USER_ID, SnmpAdaptorWrapper.DEFAULT_LEN_QF_RECIPIENT_USER_ID);
        this.trapElementQfUserEmail = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_QF_USER_EMAIL, SnmpAdaptorWrapper.DEFAULT_LEN_QF_USER_EMAIL);
        this.trapElementQfUserId = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_QF_USER_ID, SnmpAdaptorWrapper.DEFAULT_LEN_QF_USER_ID);
        this.trapElementQfOperation = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_QF_OPERATION, SnmpAdaptorWrapper.DEFAULT_LEN_QF_OPERATION);
        this.trapElementQfEventType = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_QF_EVENT_TYPE, SnmpAdaptorWrapper.DEFAULT_LEN_QF_EVENT_TYPE);
        this.trapElementQfUserRegistered = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_QF_USER_REGISTERED, SnmpAdaptorWrapper.DEFAULT_LEN_QF_USER_REGISTERED);

        this.trapElementSlcCorrelatorValue = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_SLC_CORRELATOR_VALUE, SnmpAdaptorWrapper.DEFAULT_LEN_SLC_CORRELATOR_VALUE);
        this.trapElementEngine = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_ENGINE, SnmpAdaptorWrapper.DEFAULT_LEN_ENGINE);
        this.trapElementAdapter = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_ADAPTER, SnmpAdaptorWrapper.DEFAULT_LEN_ADAPTER);
        // The last limit read. After this every trapElement field holds a value from this parse,
        // so getSnmpVarBindList reflects the new configuration at once.
        this.trapElementStatusMessage = this.getIntValue(xpathHelper, SnmpAdaptorWrapper.X_TRAP_ELEMENT_STATUS_MESSAGE, SnmpAdaptorWrapper.DEFAULT_LEN_STATUS_MESSAGE);
        
	}
	
	/**
	 * Returns the configured integer. A missing, blank or unparseable value logs a warning with
	 * the key and default, then returns the default.
	 */
	private int getIntValue(CachedXPathHelper xpathHelper, String key, int defaultValue){
		
		int returnValue = defaultValue;
		String string = xpathHelper.getStringVal(key);
		// Blank text is caught here, so only non-blank text is ever parsed.
		if(string == null || string.trim().length() == 0){
			logger.warn( new EngineMessage("CSNM004E", key, defaultValue + ""));
			
		}else{
        
			try{
				// The untrimmed string is parsed, so text with spaces around it, such as a space
				// then 12, fails parseInt and falls back to the default.
				returnValue = Integer.parseInt(string);
			}catch(NumberFormatException nfe){
				logger.warn( new EngineMessage("CSNM005E", key, defaultValue + ""));
				returnValue = defaultValue;
			}
		}
		return returnValue;
	}
	

	/**
	 * A missing or blank value keeps the default. Otherwise Boolean.valueOf decides: true in any
	 * letter case gives true, and any other text, such as yes, gives false.
	 */
	protected boolean getBooleanValue(CachedXPathHelper xpathHelper, String key, boolean defaultValue){
		String string = xpathHelper.getStringVal(key);
		if(string != null && string.trim().length() != 0){
			return Boolean.valueOf(string).booleanValue();
		}
		return defaultValue;
	}
    
    /**
     * Build ACL and TRAP configuration file (jdmk.acl - jdmk acl file).
     * @param AclGroupList
     * @param TrapGroupList
     * @throws Exception
     */
    private final void buildAclFile(ArrayList AclGroupList, ArrayList TrapGroupList) throws Exception {
        // Writes the ACL and trap blocks in the text format of a JDMK acl file and points the
        // jdmk.acl.file system property at it. Callers run this before startSnmpAdaptor, so the
        // new server is created after the file and property are up to date.
        StringBuffer    acl = new StringBuffer();
        // ACL Configuration for JDMK
        acl.append("acl = {" + Constants.LINE_SEP);
        // One braced group is written per AclEntry, holding its community, access and manager. An
        // empty list gives an acl block with no groups.
        for (int i = 0; i < AclGroupList.size(); i++) {
            AclEntry aclEntry = (AclEntry) AclGroupList.get(i);
            acl.append("  {").append(Constants.LINE_SEP);
            // The community is written as stored, so encrypted input parsed with encrypted set to
            // true appears here already decrypted.
            acl.append("  communities = ").append(aclEntry.getCommunity()).append(Constants.LINE_SEP);
            acl.append("  access      = ").append(aclEntry.getAccess()).append(Constants.LINE_SEP);
            acl.append("  managers    = ").append(aclEntry.getManager()).append(Constants.LINE_SEP);
            acl.append("  }").append(Constants.LINE_SEP);
        }
        // Closes the acl block before the trap block starts.
        acl.append("}").append(Constants.LINE_SEP);
        
        // Trap Configuration for JDMK
        acl.append("trap = { ").append(Constants.LINE_SEP);
        // One group per TrapEntry, holding the decrypted community and the host.
        for (int i = 0; i < TrapGroupList.size(); i++) {
            TrapEntry trapEntry = (TrapEntry) TrapGroupList.get(i);
            acl.append("  {").append(Constants.LINE_SEP);
            // The community written here is the decrypted copy, the same one used for SnmpPeer.
            acl.append("  trap-community = " + trapEntry.getDecryptedCommunity()).append(Constants.LINE_SEP);
            acl.append("  hosts = " + trapEntry.getHost()).append(Constants.LINE_SEP);
            acl.append("  }").append(Constants.LINE_SEP);
        }
        acl.append("}").append(Constants.LINE_SEP);
        
        // The file is always named jdmk.acl in CONFIG_DIR, so each call overwrites the previous
        // one rather than adding a new file.
        File    jdmkAclFile = new File(CONFIG_DIR + File.separator + "jdmk.acl");
        // The old file is deleted first, so writeToFile starts from an empty file.
        if (jdmkAclFile.exists())
            jdmkAclFile.delete();
        FileUtil.writeToFile(jdmkAclFile, acl.toString());
        // The canonical path is stored, so the property names the file without relative segments.
        System.setProperty(JDMK_ACL_FILE, jdmkAclFile.getCanonicalPath());
    }

    /**
     * Build List of Peers representing all Trap Receivers
     * @param TrapGroupList
     */
    private final void buildSnmpPeerList(ArrayList TrapGroupList) {
        // A new static list is built on each call, replacing the peers from earlier configurations
        // for every instance.
        SnmpAdaptorWrapper.snmpPeerList = new ArrayList();
        for (int i = 0; i < TrapGroupList.size(); i++) {
            TrapEntry trapEntry = (TrapEntry) TrapGroupList.get(i); 
            try {
                // Creating the peer resolves the host. When that throws UnknownHostException, the
                // entry is logged and skipped, and the remaining entries are still processed.
                SnmpPeer snmpPeer = new SnmpPeer(trapEntry.getHost(), trapEntry.getPort());
                SnmpAdaptorWrapper.snmpPeerList.add(snmpPeer);
                SnmpParameters parms = new SnmpParameters();
                // The read community on each peer is the decrypted copy, the same value written as
                // trap-community in jdmk.acl.
                parms.setRdCommunity(trapEntry.getDecryptedCommunity());
                // Uses the protocol byte worked out in processTrapEntryParms, 0 for configured
                // version 1 and 1 otherwise.
                parms.setProtocolVersion(trapEntry.getSnmpVersion());
                snmpPeer.setParams(parms);
            } catch (UnknownHostException uhe) {
            	// The error is logged with the host text. The peer is never added, because its
            	// constructor failed.
            	logger.error( new EngineMessage("CSNM003E", trapEntry.getHost()), uhe);
            }
        }
	}

	/**
    * Starts SnmpAdaptorServer on ports previously read from config file.
    */
   private final void startSnmpAdaptor() {
       // Any running server is stopped before a new one is created, because the static field can
       // hold only one. Without this the old server would keep running unreferenced.
       if (SnmpAdaptorWrapper.snmpAdaptorServer != null)
           SnmpAdaptorWrapper.snmpAdaptorServer.stop();
       try {

           // A new server object is built on every start, so settings from earlier configurations
           // never carry over.
           SnmpAdaptorWrapper.snmpAdaptorServer = new SnmpAdaptorServer();

       } catch (Exception e) {

           // On constructor failure a hint about host name and address is printed to standard
           // output, and the exception is then thrown again.
           System.out.println("----------------------------------------------------------");
           System.out.println("This server may not have proper Hostname/IP Address...");
           System.out.println("----------------------------------------------------------");

           throw e;
       }

       // Ports come from the static fields set during the last parse, and the buffer size from
       // this instance.
       SnmpAdaptorWrapper.snmpAdaptorServer.setPort(SnmpAdaptorWrapper.snmpPort);
       SnmpAdaptorWrapper.snmpAdaptorServer.setTrapPort(new Integer(SnmpAdaptorWrapper.trapPort));
       SnmpAdaptorWrapper.snmpAdaptorServer.setBufferSize(new Integer(this.trapBufferSize));
       // The server is started last, after every setting is in place.
       SnmpAdaptorWrapper.snmpAdaptorServer.start();
   }

   

	@Override
	public void onConfigurationChanged(ClusterEvent e) {
		// Only update events for Files entities are handled. Other cluster events and creations
		// are ignored.
		if (SCCAgent.isFilesClusterEvent(e) && e.isUpdate()) {
			Files file = (Files)e.getChangedEntity();
			// A missing entity or an unrecognized file type returns quietly without logging.
			if(file == null)
				return;
			SCCAgent.FilesType fileType = SCCAgent.getFilesType(file.getFilePath());
			if(fileType == null)
				return;
			try {
				if (fileType.equals(SCCAgent.FilesType.JMX)) {
					// Reacts only to the JMX file named snmpAdaptorWrapper.xml, so other JMX files
					// do not restart the adaptor.
					if(file.getFileName().equals("snmpAdaptorWrapper.xml")) {
						String configXML = file.getContent();
						// Parses with encrypted set to true and then runs the same ACL-file and
						// restart steps as startService. This path neither saves the configuration
						// nor registers the instance with SCCAgentContext.
						this.parseConfigParms(configXML, true);
						this.buildAclFile(this.aclGroupList, this.trapGroupList);
						this.startSnmpAdaptor();
					}
				}
			} catch (Exception e1) {
				// Any failure is logged and not rethrown. The listener caller never sees it, and
				// the parsed fields may hold a partly applied configuration.
				logger.error( e1);
			}
		}
	}
}
