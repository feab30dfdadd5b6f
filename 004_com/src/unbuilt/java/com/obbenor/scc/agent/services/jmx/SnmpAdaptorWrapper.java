/*
 * Runs an SNMP adaptor as an agent service and turns agent notifications into SNMP variable
 * bindings for traps. A service definition in XML is parsed into ports, ACL entries, trap entries
 * and a character limit for each of 90 trap elements. From these the service writes a jdmk.acl
 * file, sets a JVM property to its path, builds SnmpPeer objects for the trap hosts and starts a
 * new SnmpAdaptorServer. initService must run first, because it supplies the directory for the ACL
 * file. startService or updateService then run parse, ACL file and adaptor start in that order,
 * and updateService also saves a copy with encrypted communities.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.common.util.XPathHelper;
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

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Serves both as the agent service and as its MBean, so the JMX-facing setters and getters work on
 * the same static ports and peer list that the lifecycle methods use.
 */
public class SnmpAdaptorWrapper extends AbstractServiceImpl implements SnmpAdaptorWrapperMBean {
	/**
	 * These statics are shared by every instance. The last instance to parse or start sets the
	 * ports, service id, peer list, config directory and server for all of them.
	 */
	private static SnmpAdaptorServer snmpAdaptorServer;
	/**
	 * Holds a directory path, not a file; buildAclFile appends the separator and "jdmk.acl" to it.
	 */
	private static String CONFIG_DIR = null;
	/**
	 * Per instance, unlike the statics above, and read only by updateService as the destination of
	 * the saved configuration.
	 */
	private String configFileAbsPath;
	/**
	 * Stays null until a parse succeeds. After a parse it holds the document with defaults filled
	 * in, which is what getServiceConfiguration returns and what getEncryptedServiceConfiguration
	 * re-parses.
	 */
	private String configXML = null;
	/**
	 * Read from /service/serviceId on each parse and passed into the port warnings, so those
	 * messages show null when the element is absent.
	 */
	private static String serviceId = null;
	/**
	 * Written by setSNMPPort, which processConfigParms calls on every parse, and read only when
	 * startSnmpAdaptor builds a server.
	 */
	private static int snmpPort = 0;
	/**
	 * Written by setTrapPort and handed to the server as an Integer in startSnmpAdaptor.
	 */
	private static int trapPort = 0;
	/**
	 * Holds SnmpPeer objects. It starts as an empty list, so getSnmpTrapPeerList returns an empty
	 * list rather than null before the first parse.
	 */
	private static ArrayList snmpPeerList = new ArrayList();

	/**
	 * Rebuilt on every parse. getAclGroupList returns this live list.
	 */
	private ArrayList aclGroupList;
	/**
	 * Holds TrapEntry objects in document order. The same list feeds the trap block of the ACL
	 * file and buildSnmpPeerList, and it is null until the first parse.
	 */
	private ArrayList trapGroupList;
	/**
	 * Passed to the adaptor's setBufferSize, and 1024 when not configured.
	 */
	private int trapBufferSize;
	/**
	 * When true, null or empty values are left out of traps. It defaults to false.
	 */
	private boolean trapOmitIfEmpty;
	/**
	 * Each trapElement field is the most characters sent for one OID. These fields are Java zeroes
	 * until the first parse, so getSnmpVarBindList returns an empty list before then.
	 */
	private int trapElementEventId;
	private int trapElementNodeId;
	private int trapElementNodeType;
	private int trapElementMessageId;
	private int trapElementReturnCode;
	private int trapElementProcessId;
	private int trapElementProcessName;
	private int trapElementStepName;
	private int trapElementSubmitterId;
	private int trapElementRemoteNode;
	private int trapElementShortText;
	private int trapElementFileSize;
	private int trapElementPercentComplete;
	private int trapElementDateTime;
	private int trapElementRuleId;
	private int trapElementActionId;
	private int trapElementOrigNode;
	private int trapElementSourceFile;
	private int trapElementDestFile;
	private int trapElementFromNode;
	private int trapElementUserData1;
	private int trapElementUserData2;
	private int trapElementUserData3;
	private int trapElementUserData4;
	private int trapElementSlcId;
	private int trapElementBytesSent;
	private int trapElementBytesRead;
	private int trapElementProcessQueue;
	private int trapElementIsAlert;
	private int trapElementCcName;
	private int trapElementRuleInstanceId;
	private int trapElementSlcInstanceId;
	private int trapElementSlcSource1;
	private int trapElementSlcSource2;
	private int trapElementSlcSourceEventId;
	private int trapElementAdapterType;
	private int trapElementAdapterName;
	private int trapElementDaemonName;
	private int trapElementDaemonState;
	private int trapElementUserId;
	private int trapElementCertIssuer;
	private int trapElementCertSubject;
	private int trapElementCipherSuite;
	private int trapElementSecureEnabled;
	private int trapElementSecureProtocol;
	private int trapElementEventType;
	private int trapElementNodeName;
	private int trapElementLocalNode;
	private int trapElementBytesXferred;
	private int trapElementRecordId;
	private int trapElementAlert;
	private int trapElementSourceEventTime;
	private int trapElementObjectType;
	private int trapElementObjectId;
	private int trapElementObjectVersion;
	private int trapElementActivityType;
	private int trapElementSuspended;
	private int trapElementTriggerMilestoneId;
	private int trapElementAction;
	private int trapElementDaemonHost;
	private int trapElementDaemonOriginator;
	private int trapElementDaemonPid;
	private int trapElementDaemonResource;
	private int trapElementDaemonSid;
	private int trapElementDaemonType;
	private int trapElementSessionAdapterName;
	private int trapElementSessionAdapterType;
	private int trapElementSessionProtocol;
	private int trapElementXferMessageName;
	private int trapElementXferDocName;
	private int trapElementXferMboxPath;
	private int trapElementDirection;
	private int trapElementServerData1;
	private int trapElementServerData2;
	private int trapElementServerData3;
	private int trapElementServerData4;
	private int trapElementServerData5;
	private int trapElementServerData6;
	private int trapElementServerData7;
	private int trapElementServerData8;
	private int trapElementServerData9;
	private int trapElementServerData10;
	private int trapElementFgActivityType;
	private int trapElementFgFileName;
	private int trapElementFgState;
	private int trapElementFgProdOrgKey;
	private int trapElementFgConsOrgKey;
	private int trapElementFgEventCode;
	private int trapElementFgDataFlowId;
	private int trapElementSiMsgId;

	private static final int ALL = 255;
	/**
	 * NONE as a length makes appendVarBind leave that element out of every trap.
	 */
	private static final int NONE = 0;

	/**
	 * Used when the snmpPort lookup returns null; a warning is logged first.
	 */
	public static final int DEFAULT_SNMP_PORT = 161;
	/**
	 * Serves two cases: the service-wide trap port when /service/trapPort is missing, and the port
	 * of any trapEntry whose trapPort text is empty.
	 */
	public static final int DEFAULT_TRAP_PORT = 162;
	/**
	 * Used when bufferSize is missing, blank or not an integer.
	 */
	public static final int DEFAULT_TRAP_BUFFER_SIZE = 1024;
	/**
	 * Substituted for an empty community in both aclEntry and trapEntry parsing, and the
	 * substitute is written into the parsed document too.
	 */
	public static final String DEFAULT_COMMUNITY = "public";
	/**
	 * Written into the ACL file's access line when an aclEntry has no access text.
	 */
	public static final String DEFAULT_ACCESS = "read-write";
	public static final boolean DEFAULT_OMIT_IF_EMPTY = false;
	/**
	 * Lengths set to 255 are sent by default. Those set to NONE stay off until a positive length
	 * is configured under /service/trapElements.
	 */
	public static final int DEFAULT_LEN_EVENT_ID = 255;
	public static final int DEFAULT_LEN_NODE_ID = 255;
	public static final int DEFAULT_LEN_NODE_TYPE = 255;
	public static final int DEFAULT_LEN_MESSAGE_ID = 255;
	public static final int DEFAULT_LEN_RETURN_CODE = 255;
	public static final int DEFAULT_LEN_PROCESS_ID = 255;
	public static final int DEFAULT_LEN_PROCESS_NAME = 255;
	public static final int DEFAULT_LEN_STEP_NAME = 255;
	public static final int DEFAULT_LEN_SUBMITTER_ID = 255;
	public static final int DEFAULT_LEN_REMOTE_NODE = 255;
	public static final int DEFAULT_LEN_SHORT_TEXT = 255;
	public static final int DEFAULT_LEN_FILE_SIZE = 255;
	public static final int DEFAULT_LEN_PERCENT_COMPLETE = 255;
	public static final int DEFAULT_LEN_DATE_TIME = 255;
	public static final int DEFAULT_LEN_RULE_ID = 255;
	public static final int DEFAULT_LEN_ACTION_ID = 255;
	public static final int DEFAULT_LEN_ORIG_NODE = 255;
	public static final int DEFAULT_LEN_SOURCE_FILE = NONE;
	public static final int DEFAULT_LEN_DEST_FILE = NONE;
	public static final int DEFAULT_LEN_FROM_NODE = NONE;
	/**
	 * With every length left at its default and the omit flag off, a trap carries 20 bindings:
	 * OIDs 1 through 17, 21, 46 and 51.
	 */
	public static final int DEFAULT_LEN_USER_DATA_1 = 255;
	public static final int DEFAULT_LEN_USER_DATA_2 = NONE;
	public static final int DEFAULT_LEN_USER_DATA_3 = NONE;
	public static final int DEFAULT_LEN_USER_DATA_4 = NONE;
	public static final int DEFAULT_LEN_SLC_ID = NONE;
	public static final int DEFAULT_LEN_BYTES_SENT = NONE;
	public static final int DEFAULT_LEN_BYTES_READ = NONE;
	public static final int DEFAULT_LEN_PROCESS_QUEUE = NONE;
	public static final int DEFAULT_LEN_IS_ALERT = NONE;
	public static final int DEFAULT_LEN_CC_NAME = NONE;
	public static final int DEFAULT_LEN_RULE_INSTANCE_ID = NONE;
	public static final int DEFAULT_LEN_SLC_INSTANCE_ID = NONE;
	public static final int DEFAULT_LEN_SLC_SOURCE_1 = NONE;
	public static final int DEFAULT_LEN_SLC_SOURCE_2 = NONE;
	public static final int DEFAULT_LEN_SLC_SOURCE_EVENT_ID = NONE;
	public static final int DEFAULT_LEN_ADAPTER_TYPE = NONE;
	public static final int DEFAULT_LEN_ADAPTER_NAME = NONE;
	public static final int DEFAULT_LEN_DAEMON_NAME = NONE;
	public static final int DEFAULT_LEN_DAEMON_STATE = NONE;
	public static final int DEFAULT_LEN_USER_ID = NONE;
	public static final int DEFAULT_LEN_CERT_ISSUER = NONE;
	public static final int DEFAULT_LEN_CERT_SUBJECT = NONE;
	public static final int DEFAULT_LEN_CIPHER_SUITE = NONE;
	public static final int DEFAULT_LEN_SECURE_ENABLED = NONE;
	public static final int DEFAULT_LEN_SECURE_PROTOCOL = NONE;
	/**
	 * One of only three elements above OID 17 that are on by default, together with user data 1
	 * and alert.
	 */
	public static final int DEFAULT_LEN_EVENT_TYPE = 255;
	public static final int DEFAULT_LEN_NODE_NAME = NONE;
	public static final int DEFAULT_LEN_LOCAL_NODE = NONE;
	public static final int DEFAULT_LEN_BYTES_XFERRED = NONE;
	public static final int DEFAULT_LEN_RECORD_ID = NONE;
	public static final int DEFAULT_LEN_ALERT = 255;
	public static final int DEFAULT_LEN_SOURCE_EVENT_TIME = NONE;
	public static final int DEFAULT_LEN_OBJECT_TYPE = NONE;
	public static final int DEFAULT_LEN_OBJECT_ID = NONE;
	public static final int DEFAULT_LEN_OBJECT_VERSION = NONE;
	public static final int DEFAULT_LEN_ACTIVITY_TYPE = NONE;
	public static final int DEFAULT_LEN_SUSPENDED = NONE;
	public static final int DEFAULT_LEN_TRIGGER_MILESTONE_ID = NONE;
	public static final int DEFAULT_LEN_ACTION = NONE;
	public static final int DEFAULT_LEN_DAEMON_HOST = NONE;
	public static final int DEFAULT_LEN_DAEMON_ORIGINATOR = NONE;
	public static final int DEFAULT_LEN_DAEMON_PID = NONE;
	public static final int DEFAULT_LEN_DAEMON_RESOURCE = NONE;
	public static final int DEFAULT_LEN_DAEMON_SID = NONE;
	public static final int DEFAULT_LEN_DAEMON_TYPE = NONE;
	public static final int DEFAULT_LEN_SESSION_ADAPTER_NAME = NONE;
	public static final int DEFAULT_LEN_SESSION_ADAPTER_TYPE = NONE;
	public static final int DEFAULT_LEN_SESSION_PROTOCOL = NONE;
	public static final int DEFAULT_LEN_XFER_MESSAGE_NAME = NONE;
	public static final int DEFAULT_LEN_XFER_DOC_NAME = NONE;
	public static final int DEFAULT_LEN_XFER_MBOX_PATH = NONE;
	public static final int DEFAULT_LEN_DIRECTION = NONE;
	public static final int DEFAULT_LEN_SERVER_DATA_1 = NONE;
	public static final int DEFAULT_LEN_SERVER_DATA_2 = NONE;
	public static final int DEFAULT_LEN_SERVER_DATA_3 = NONE;
	public static final int DEFAULT_LEN_SERVER_DATA_4 = NONE;
	public static final int DEFAULT_LEN_SERVER_DATA_5 = NONE;
	public static final int DEFAULT_LEN_SERVER_DATA_6 = NONE;
	public static final int DEFAULT_LEN_SERVER_DATA_7 = NONE;
	public static final int DEFAULT_LEN_SERVER_DATA_8 = NONE;
	public static final int DEFAULT_LEN_SERVER_DATA_9 = NONE;
	public static final int DEFAULT_LEN_SERVER_DATA_10 = NONE;
	public static final int DEFAULT_LEN_FG_ACTIVITY_TYPE = NONE;
	public static final int DEFAULT_LEN_FG_FILE_NAME = NONE;
	public static final int DEFAULT_LEN_FG_STATE = NONE;
	public static final int DEFAULT_LEN_FG_PROD_ORG_KEY = NONE;
	public static final int DEFAULT_LEN_FG_CONS_ORG_KEY = NONE;
	public static final int DEFAULT_LEN_FG_EVENT_CODE = NONE;
	public static final int DEFAULT_LEN_FG_DATA_FLOW_ID = NONE;
	public static final int DEFAULT_LEN_SI_MSG_ID = NONE;

	/**
	 * Names the JVM system property that buildAclFile sets to the canonical path of the written
	 * file.
	 */
	private static final String JDMK_ACL_FILE = "jdmk.acl.file";
	/**
	 * These names are both the child elements under /service and the parts used to build the XPath
	 * constants below.
	 */
	public static final String SNMP_PORT = "snmpPort";
	public static final String TRAP_PORT = "trapPort";
	public static final String ACL_ENTRY = "aclEntry";
	public static final String TRAP_ENTRY = "trapEntry";
	public static final String BUFFER_SIZE = "bufferSize";
	public static final String OMIT_IF_EMPTY = "omitIfEmpty";
	/**
	 * Shared by the trap element path and any other code that refers to the isAlert element by
	 * name.
	 */
	public static final String IS_ALERT = "isAlert";
	public static final String CC_NAME = "ccName";
	/**
	 * Also used as the key passed to notif.getString, so the configuration element name and the
	 * notification key stay the same string.
	 */
	public static final String NODE_NAME = "nodeName";
	public static final String TRAP_ELEMENTS = "trapElements";

	/**
	 * An absolute XPath from the document root, so every lookup below only matches when the root
	 * element is named service.
	 */
	private static final String X_SERVICE = "/service/";
	/**
	 * Ends with a slash so each element name can be appended directly, giving paths such as
	 * /service/trapElements/ruleId.
	 */
	private static final String X_TRAP_ELEMENTS = X_SERVICE + "trapElements/";
	private static final String X_SNMP_PORT = X_SERVICE + SNMP_PORT;
	private static final String X_TRAP_PORT = X_SERVICE + TRAP_PORT;
	/**
	 * Matches every aclEntry directly under service; each match becomes one AclEntry in document
	 * order.
	 */
	private static final String X_ACL_ENTRY = X_SERVICE + ACL_ENTRY;
	/**
	 * Matches every trapEntry directly under service; each match with a host becomes one TrapEntry
	 * and, if it resolves, one SnmpPeer.
	 */
	private static final String X_TRAP_ENTRY = X_SERVICE + TRAP_ENTRY;
	private static final String X_TRAP_BUFFER_SIZE = X_SERVICE + BUFFER_SIZE;
	private static final String X_OMIT_IF_EMPTY = X_SERVICE + OMIT_IF_EMPTY;

	/**
	 * Each path below is read once per parse by getIntValue to set the matching trapElement field.
	 */
	private static final String X_TRAP_ELEMENT_EVENT_ID = X_TRAP_ELEMENTS + "eventId";
	private static final String X_TRAP_ELEMENT_NODE_ID = X_TRAP_ELEMENTS + "nodeId";
	private static final String X_TRAP_ELEMENT_NODE_TYPE = X_TRAP_ELEMENTS + "nodeType";
	private static final String X_TRAP_ELEMENT_MESSAGE_ID = X_TRAP_ELEMENTS + "messageId";
	private static final String X_TRAP_ELEMENT_RETURN_CODE = X_TRAP_ELEMENTS + "returnCode";
	private static final String X_TRAP_ELEMENT_PROCESS_ID = X_TRAP_ELEMENTS + "processId";
	private static final String X_TRAP_ELEMENT_PROCESS_NAME = X_TRAP_ELEMENTS + "processName";
	private static final String X_TRAP_ELEMENT_STEP_NAME = X_TRAP_ELEMENTS + "stepName";
	private static final String X_TRAP_ELEMENT_SUBMITTER_ID = X_TRAP_ELEMENTS + "submitterId";
	private static final String X_TRAP_ELEMENT_REMOTE_NODE = X_TRAP_ELEMENTS + "remoteNode";
	private static final String X_TRAP_ELEMENT_SHORT_TEXT = X_TRAP_ELEMENTS + "shortText";
	private static final String X_TRAP_ELEMENT_FILE_SIZE = X_TRAP_ELEMENTS + "fileSize";
	private static final String X_TRAP_ELEMENT_PERCENT_COMPLETE = X_TRAP_ELEMENTS + "percentComplete";
	private static final String X_TRAP_ELEMENT_DATE_TIME = X_TRAP_ELEMENTS + "dateTime";
	private static final String X_TRAP_ELEMENT_RULE_ID = X_TRAP_ELEMENTS + "ruleId";
	private static final String X_TRAP_ELEMENT_ACTION_ID = X_TRAP_ELEMENTS + "actionId";
	private static final String X_TRAP_ELEMENT_ORIG_NODE = X_TRAP_ELEMENTS + "origNode";
	private static final String X_TRAP_ELEMENT_SOURCE_FILE = X_TRAP_ELEMENTS + "sourceFile";
	private static final String X_TRAP_ELEMENT_DEST_FILE = X_TRAP_ELEMENTS + "destFile";
	private static final String X_TRAP_ELEMENT_FROM_NODE = X_TRAP_ELEMENTS + "fromNode";
	private static final String X_TRAP_ELEMENT_USER_DATA_1 = X_TRAP_ELEMENTS + "userData1";
	private static final String X_TRAP_ELEMENT_USER_DATA_2 = X_TRAP_ELEMENTS + "userData2";
	private static final String X_TRAP_ELEMENT_USER_DATA_3 = X_TRAP_ELEMENTS + "userData3";
	private static final String X_TRAP_ELEMENT_USER_DATA_4 = X_TRAP_ELEMENTS + "userData4";
	private static final String X_TRAP_ELEMENT_SLC_ID = X_TRAP_ELEMENTS + "slcId";
	private static final String X_TRAP_ELEMENT_BYTES_SENT = X_TRAP_ELEMENTS + "bytesSent";
	private static final String X_TRAP_ELEMENT_BYTES_READ = X_TRAP_ELEMENTS + "bytesRead";
	private static final String X_TRAP_ELEMENT_PROCESS_QUEUE = X_TRAP_ELEMENTS + "processQueue";
	/**
	 * Reuses the public IS_ALERT name, so the element is /service/trapElements/isAlert.
	 */
	private static final String X_TRAP_ELEMENT_IS_ALERT = X_TRAP_ELEMENTS + IS_ALERT;
	private static final String X_TRAP_ELEMENT_CC_NAME = X_TRAP_ELEMENTS + CC_NAME;
	private static final String X_TRAP_ELEMENT_RULE_INSTANCE_ID = X_TRAP_ELEMENTS + "ruleInstanceId";
	private static final String X_TRAP_ELEMENT_SLC_INSTANCE_ID = X_TRAP_ELEMENTS + "slcInstanceId";
	private static final String X_TRAP_ELEMENT_SLC_SOURCE_1 = X_TRAP_ELEMENTS + "slcSource1";
	private static final String X_TRAP_ELEMENT_SLC_SOURCE_2 = X_TRAP_ELEMENTS + "slcSource2";
	private static final String X_TRAP_ELEMENT_SLC_SOURCE_EVENT_ID = X_TRAP_ELEMENTS + "slcSourceEventId";
	/**
	 * Same path as X_TRAP_ELEMENT_SESSION_ADAPTER_TYPE, so one setting sets the length of both OID
	 * 36 and OID 67.
	 */
	private static final String X_TRAP_ELEMENT_ADAPTER_TYPE = X_TRAP_ELEMENTS + "SESSION.ADAPTER_TYPE";
	/**
	 * Same path as X_TRAP_ELEMENT_SESSION_ADAPTER_NAME, so one setting sets the length of both OID
	 * 37 and OID 66.
	 */
	private static final String X_TRAP_ELEMENT_ADAPTER_NAME = X_TRAP_ELEMENTS + "SESSION.ADAPTER_NAME";
	private static final String X_TRAP_ELEMENT_DAEMON_NAME = X_TRAP_ELEMENTS + "daemonName";
	private static final String X_TRAP_ELEMENT_DAEMON_STATE = X_TRAP_ELEMENTS + "daemonState";
	private static final String X_TRAP_ELEMENT_USER_ID = X_TRAP_ELEMENTS + "userId";
	private static final String X_TRAP_ELEMENT_CERT_ISSUER = X_TRAP_ELEMENTS + "certIssuer";
	private static final String X_TRAP_ELEMENT_CERT_SUBJECT = X_TRAP_ELEMENTS + "certSubject";
	private static final String X_TRAP_ELEMENT_CIPHER_SUITE = X_TRAP_ELEMENTS + "cipherSuite";
	private static final String X_TRAP_ELEMENT_SECURE_ENABLED = X_TRAP_ELEMENTS + "secureEnabled";
	private static final String X_TRAP_ELEMENT_SECURE_PROTOCOL = X_TRAP_ELEMENTS + "secureProtocol";
	private static final String X_TRAP_ELEMENT_EVENT_TYPE = X_TRAP_ELEMENTS + "eventType";
	private static final String X_TRAP_ELEMENT_NODE_NAME = X_TRAP_ELEMENTS + NODE_NAME;
	private static final String X_TRAP_ELEMENT_LOCAL_NODE = X_TRAP_ELEMENTS + "localNode";
	private static final String X_TRAP_ELEMENT_BYTES_XFERRED = X_TRAP_ELEMENTS + "bytesXferred";
	private static final String X_TRAP_ELEMENT_RECORD_ID = X_TRAP_ELEMENTS + "recordId";
	private static final String X_TRAP_ELEMENT_ALERT = X_TRAP_ELEMENTS + "alert";
	private static final String X_TRAP_ELEMENT_SOURCE_EVENT_TIME = X_TRAP_ELEMENTS + "sourceEventTime";
	private static final String X_TRAP_ELEMENT_OBJECT_TYPE = X_TRAP_ELEMENTS + "objectType";
	private static final String X_TRAP_ELEMENT_OBJECT_ID = X_TRAP_ELEMENTS + "objectId";
	private static final String X_TRAP_ELEMENT_OBJECT_VERSION = X_TRAP_ELEMENTS + "objectVersion";
	private static final String X_TRAP_ELEMENT_ACTIVITY_TYPE = X_TRAP_ELEMENTS + "activityType";
	private static final String X_TRAP_ELEMENT_SUSPENDED = X_TRAP_ELEMENTS + "suspended";
	private static final String X_TRAP_ELEMENT_TRIGGER_MILESTONE_ID = X_TRAP_ELEMENTS + "triggerMilestoneId";
	private static final String X_TRAP_ELEMENT_ACTION = X_TRAP_ELEMENTS + "action";
	private static final String X_TRAP_ELEMENT_DAEMON_HOST = X_TRAP_ELEMENTS + "daemonHost";
	private static final String X_TRAP_ELEMENT_DAEMON_ORIGINATOR = X_TRAP_ELEMENTS + "daemonOriginator";
	private static final String X_TRAP_ELEMENT_DAEMON_PID = X_TRAP_ELEMENTS + "daemonPid";
	private static final String X_TRAP_ELEMENT_DAEMON_RESOURCE = X_TRAP_ELEMENTS + "daemonResource";
	private static final String X_TRAP_ELEMENT_DAEMON_SID = X_TRAP_ELEMENTS + "daemonSid";
	private static final String X_TRAP_ELEMENT_DAEMON_TYPE = X_TRAP_ELEMENTS + "daemonType";
	private static final String X_TRAP_ELEMENT_SESSION_ADAPTER_NAME = X_TRAP_ELEMENTS + "SESSION.ADAPTER_NAME";
	private static final String X_TRAP_ELEMENT_SESSION_ADAPTER_TYPE = X_TRAP_ELEMENTS + "SESSION.ADAPTER_TYPE";
	/**
	 * The dot is part of the element name, so the configuration element is literally
	 * SESSION.PROTOCOL; getSnmpVarBindList uses the same text as the notification key.
	 */
	private static final String X_TRAP_ELEMENT_SESSION_PROTOCOL = X_TRAP_ELEMENTS + "SESSION.PROTOCOL";
	private static final String X_TRAP_ELEMENT_XFER_MESSAGE_NAME = X_TRAP_ELEMENTS + "XFER.MESSAGE_NAME";
	private static final String X_TRAP_ELEMENT_XFER_DOC_NAME = X_TRAP_ELEMENTS + "XFER.DOC_NAME";
	private static final String X_TRAP_ELEMENT_XFER_MBOX_PATH = X_TRAP_ELEMENTS + "XFER.MBOX_PATH";
	private static final String X_TRAP_ELEMENT_DIRECTION = X_TRAP_ELEMENTS + "direction";
	/**
	 * The configuration uses serverMetaData1 to serverMetaData10, which differ from the field and
	 * constant names that say ServerData.
	 */
	private static final String X_TRAP_ELEMENT_SERVER_DATA_1 = X_TRAP_ELEMENTS + "serverMetaData1";
	private static final String X_TRAP_ELEMENT_SERVER_DATA_2 = X_TRAP_ELEMENTS + "serverMetaData2";
	private static final String X_TRAP_ELEMENT_SERVER_DATA_3 = X_TRAP_ELEMENTS + "serverMetaData3";
	private static final String X_TRAP_ELEMENT_SERVER_DATA_4 = X_TRAP_ELEMENTS + "serverMetaData4";
	private static final String X_TRAP_ELEMENT_SERVER_DATA_5 = X_TRAP_ELEMENTS + "serverMetaData5";
	private static final String X_TRAP_ELEMENT_SERVER_DATA_6 = X_TRAP_ELEMENTS + "serverMetaData6";
	private static final String X_TRAP_ELEMENT_SERVER_DATA_7 = X_TRAP_ELEMENTS + "serverMetaData7";
	private static final String X_TRAP_ELEMENT_SERVER_DATA_8 = X_TRAP_ELEMENTS + "serverMetaData8";
	private static final String X_TRAP_ELEMENT_SERVER_DATA_9 = X_TRAP_ELEMENTS + "serverMetaData9";
	private static final String X_TRAP_ELEMENT_SERVER_DATA_10 = X_TRAP_ELEMENTS + "serverMetaData10";
	/**
	 * Mixed naming: this element is camel case while the other FG paths use dotted upper-case
	 * names such as FG.FILE_NAME.
	 */
	private static final String X_TRAP_ELEMENT_FG_ACTIVITY_TYPE = X_TRAP_ELEMENTS + "fgActivityType";
	private static final String X_TRAP_ELEMENT_FG_FILE_NAME = X_TRAP_ELEMENTS + "FG.FILE_NAME";
	private static final String X_TRAP_ELEMENT_FG_STATE = X_TRAP_ELEMENTS + "FG.STATE";
	private static final String X_TRAP_ELEMENT_FG_PROD_ORG_KEY = X_TRAP_ELEMENTS + "FG.PROD_ORG_KEY";
	private static final String X_TRAP_ELEMENT_FG_CONS_ORG_KEY = X_TRAP_ELEMENTS + "FG.CONS_ORG_KEY";
	private static final String X_TRAP_ELEMENT_FG_EVENT_CODE = X_TRAP_ELEMENTS + "FG.EVENT_CODE";
	private static final String X_TRAP_ELEMENT_FG_DATA_FLOW_ID = X_TRAP_ELEMENTS + "FG.DATA_FLOW_ID";
	private static final String X_TRAP_ELEMENT_SI_MSG_ID = X_TRAP_ELEMENTS + "SI.MESSAGE_ID";

	/**
	 * Receives the CSNM001E to CSNM005E warnings and errors raised while parsing and building
	 * peers.
	 */
	private static Logger logger = Logger.Factory.getLogger( "SnmpAdaptorWrapper" );
	/**
	 * Each trap element's OID is this prefix plus its index from 1 to 90; for example, the event
	 * id is 1.3.6.1.4.1.1733.5.1.61.1. Receivers match values by OID, so a suffix must not move to
	 * another element.
	 */
	public static final String OID_PREFIX = "1.3.6.1.4.1.1733.5.1.61.";
	/**
	 * The suffix numbers run without gaps, and each appears exactly once in getSnmpVarBindList.
	 */
	public static final String OID_EVENT_ID = OID_PREFIX + "1";
	public static final String OID_NODE_ID = OID_PREFIX + "2";
	public static final String OID_NODE_TYPE = OID_PREFIX + "3";
	public static final String OID_MSG_ID = OID_PREFIX + "4";
	public static final String OID_RET_CODE = OID_PREFIX + "5";
	public static final String OID_PROC_ID = OID_PREFIX + "6";
	public static final String OID_PROC_NAME = OID_PREFIX + "7";
	public static final String OID_STEP_NAME = OID_PREFIX + "8";
	public static final String OID_SUBMITER = OID_PREFIX + "9";
	public static final String OID_REMOTE_NODE = OID_PREFIX + "10";
	public static final String OID_SHORT_MSG = OID_PREFIX + "11";
	public static final String OID_FILE_SIZE = OID_PREFIX + "12";
	public static final String OID_PERCENT = OID_PREFIX + "13";
	public static final String OID_DATE_TIME = OID_PREFIX + "14";
	public static final String OID_RULE_ID = OID_PREFIX + "15";
	public static final String OID_ACTION_ID = OID_PREFIX + "16";
	public static final String OID_ORIG_NODE = OID_PREFIX + "17";
	public static final String OID_SOURCE_FILE = OID_PREFIX + "18";
	public static final String OID_DEST_FILE = OID_PREFIX + "19";
	public static final String OID_FROM_NODE = OID_PREFIX + "20";
	public static final String OID_USER_DATA_1 = OID_PREFIX + "21";
	public static final String OID_USER_DATA_2 = OID_PREFIX + "22";
	public static final String OID_USER_DATA_3 = OID_PREFIX + "23";
	public static final String OID_USER_DATA_4 = OID_PREFIX + "24";
	public static final String OID_SLC_ID = OID_PREFIX + "25";
	public static final String OID_BYTES_SENT = OID_PREFIX + "26";
	public static final String OID_BYTES_READ = OID_PREFIX + "27";
	public static final String OID_PROCESS_QUEUE = OID_PREFIX + "28";
	public static final String OID_IS_ALERT = OID_PREFIX + "29";
	public static final String OID_CC_NAME = OID_PREFIX + "30";
	public static final String OID_RULE_INSTANCE_ID = OID_PREFIX + "31";
	public static final String OID_SLC_INSTANCE_ID = OID_PREFIX + "32";
	public static final String OID_SLC_SOURCE_1 = OID_PREFIX + "33";
	public static final String OID_SLC_SOURCE_2 = OID_PREFIX + "34";
	public static final String OID_SLC_SOURCE_EVENT_ID = OID_PREFIX + "35";
	public static final String OID_ADAPTER_TYPE = OID_PREFIX + "36";
	public static final String OID_ADAPTER_NAME = OID_PREFIX + "37";
	public static final String OID_DAEMON_NAME = OID_PREFIX + "38";
	public static final String OID_DAEMON_STATE = OID_PREFIX + "39";
	public static final String OID_USER_ID = OID_PREFIX + "40";
	public static final String OID_CERT_ISSUER = OID_PREFIX + "41";
	public static final String OID_CERT_SUBJECT = OID_PREFIX + "42";
	public static final String OID_CIPHER_SUITE = OID_PREFIX + "43";
	public static final String OID_SECURE_ENABLED = OID_PREFIX + "44";
	public static final String OID_SECURE_PROTOCOL = OID_PREFIX + "45";
	public static final String OID_EVENT_TYPE = OID_PREFIX + "46";
	public static final String OID_NODE_NAME = OID_PREFIX + "47";
	public static final String OID_LOCAL_NODE = OID_PREFIX + "48";
	public static final String OID_BYTES_XFERRED = OID_PREFIX + "49";
	public static final String OID_RECORD_ID = OID_PREFIX + "50";
	public static final String OID_ALERT = OID_PREFIX + "51";
	public static final String OID_SOURCE_EVENT_TIME = OID_PREFIX + "52";
	public static final String OID_OBJECT_TYPE = OID_PREFIX + "53";
	public static final String OID_OBJECT_ID = OID_PREFIX + "54";
	public static final String OID_OBJECT_VERSION = OID_PREFIX + "55";
	public static final String OID_ACTIVITY_TYPE = OID_PREFIX + "56";
	public static final String OID_SUSPENDED = OID_PREFIX + "57";
	public static final String OID_TRIGGER_MILESTONE_ID = OID_PREFIX + "58";
	public static final String OID_ACTION = OID_PREFIX + "59";
	public static final String OID_DAEMON_HOST = OID_PREFIX + "60";
	public static final String OID_DAEMON_ORIGINATOR = OID_PREFIX + "61";
	public static final String OID_DAEMON_PID = OID_PREFIX + "62";
	public static final String OID_DAEMON_RESOURCE = OID_PREFIX + "63";
	public static final String OID_DAEMON_SID = OID_PREFIX + "64";
	public static final String OID_DAEMON_TYPE = OID_PREFIX + "65";
	public static final String OID_SESSION_ADAPTER_NAME = OID_PREFIX + "66";
	public static final String OID_SESSION_ADAPTER_TYPE = OID_PREFIX + "67";
	public static final String OID_SESSION_PROTOCOL = OID_PREFIX + "68";
	public static final String OID_XFER_MESSAGE_NAME = OID_PREFIX + "69";
	public static final String OID_XFER_DOC_NAME = OID_PREFIX + "70";
	public static final String OID_XFER_MBOX_PATH = OID_PREFIX + "71";
	public static final String OID_DIRECTION = OID_PREFIX + "72";
	public static final String OID_SERVER_DATA_1 = OID_PREFIX + "73";
	public static final String OID_SERVER_DATA_2 = OID_PREFIX + "74";
	public static final String OID_SERVER_DATA_3 = OID_PREFIX + "75";
	public static final String OID_SERVER_DATA_4 = OID_PREFIX + "76";
	public static final String OID_SERVER_DATA_5 = OID_PREFIX + "77";
	public static final String OID_SERVER_DATA_6 = OID_PREFIX + "78";
	public static final String OID_SERVER_DATA_7 = OID_PREFIX + "79";
	public static final String OID_SERVER_DATA_8 = OID_PREFIX + "80";
	public static final String OID_SERVER_DATA_9 = OID_PREFIX + "81";
	public static final String OID_SERVER_DATA_10 = OID_PREFIX + "82";
	public static final String OID_FG_ACTIVITY_TYPE = OID_PREFIX + "83";
	public static final String OID_FG_FILE_NAME = OID_PREFIX + "84";
	public static final String OID_FG_STATE = OID_PREFIX + "85";
	public static final String OID_FG_PROD_ORG_KEY = OID_PREFIX + "86";
	public static final String OID_FG_CONS_ORG_KEY = OID_PREFIX + "87";
	public static final String OID_FG_EVENT_CODE = OID_PREFIX + "88";
	public static final String OID_FG_DATA_FLOW_ID = OID_PREFIX + "89";
	public static final String OID_SI_MSG_ID = OID_PREFIX + "90";

	/**
	 * Built once when the class loads and reused for every trap, so getSnmpVarBindList creates no
	 * OID objects per call.
	 */
	public static final SnmpOid SNMP_OID_EVENT_ID = new SnmpOid( OID_EVENT_ID );
	public static final SnmpOid SNMP_OID_NODE_ID = new SnmpOid( OID_NODE_ID );
	public static final SnmpOid SNMP_OID_NODE_TYPE = new SnmpOid( OID_NODE_TYPE );
	public static final SnmpOid SNMP_OID_MSG_ID = new SnmpOid( OID_MSG_ID );
	public static final SnmpOid SNMP_OID_RET_CODE = new SnmpOid( OID_RET_CODE );
	public static final SnmpOid SNMP_OID_PROC_ID = new SnmpOid( OID_PROC_ID );
	public static final SnmpOid SNMP_OID_PROC_NAME = new SnmpOid( OID_PROC_NAME );
	public static final SnmpOid SNMP_OID_STEP_NAME = new SnmpOid( OID_STEP_NAME );
	public static final SnmpOid SNMP_OID_SUBMITER = new SnmpOid( OID_SUBMITER );
	public static final SnmpOid SNMP_OID_REMOTE_NODE = new SnmpOid( OID_REMOTE_NODE );
	public static final SnmpOid SNMP_OID_SHORT_MSG = new SnmpOid( OID_SHORT_MSG );
	public static final SnmpOid SNMP_OID_FILE_SIZE = new SnmpOid( OID_FILE_SIZE );
	public static final SnmpOid SNMP_OID_PERCENT = new SnmpOid( OID_PERCENT );
	public static final SnmpOid SNMP_OID_DATE_TIME = new SnmpOid( OID_DATE_TIME );
	public static final SnmpOid SNMP_OID_RULE_ID = new SnmpOid( OID_RULE_ID );
	public static final SnmpOid SNMP_OID_ACTION_ID = new SnmpOid( OID_ACTION_ID );
	public static final SnmpOid SNMP_OID_ORIG_NODE = new SnmpOid( OID_ORIG_NODE );
	public static final SnmpOid SNMP_OID_SOURCE_FILE = new SnmpOid( OID_SOURCE_FILE );
	public static final SnmpOid SNMP_OID_DEST_FILE = new SnmpOid( OID_DEST_FILE );
	public static final SnmpOid SNMP_OID_FROM_NODE = new SnmpOid( OID_FROM_NODE );
	public static final SnmpOid SNMP_OID_USER_DATA_1 = new SnmpOid( OID_USER_DATA_1 );
	public static final SnmpOid SNMP_OID_USER_DATA_2 = new SnmpOid( OID_USER_DATA_2 );
	public static final SnmpOid SNMP_OID_USER_DATA_3 = new SnmpOid( OID_USER_DATA_3 );
	public static final SnmpOid SNMP_OID_USER_DATA_4 = new SnmpOid( OID_USER_DATA_4 );
	public static final SnmpOid SNMP_OID_SLC_ID = new SnmpOid( OID_SLC_ID );
	public static final SnmpOid SNMP_OID_BYTES_SENT = new SnmpOid( OID_BYTES_SENT );
	public static final SnmpOid SNMP_OID_BYTES_READ = new SnmpOid( OID_BYTES_READ );
	public static final SnmpOid SNMP_OID_PROCESS_QUEUE = new SnmpOid( OID_PROCESS_QUEUE );
	public static final SnmpOid SNMP_OID_IS_ALERT = new SnmpOid( OID_IS_ALERT );
	public static final SnmpOid SNMP_OID_CC_NAME = new SnmpOid( OID_CC_NAME );
	public static final SnmpOid SNMP_OID_RULE_INSTANCE_ID = new SnmpOid( OID_RULE_INSTANCE_ID );
	public static final SnmpOid SNMP_OID_SLC_INSTANCE_ID = new SnmpOid( OID_SLC_INSTANCE_ID );
	public static final SnmpOid SNMP_OID_SLC_SOURCE_1 = new SnmpOid( OID_SLC_SOURCE_1 );
	public static final SnmpOid SNMP_OID_SLC_SOURCE_2 = new SnmpOid( OID_SLC_SOURCE_2 );
	public static final SnmpOid SNMP_OID_SLC_SOURCE_EVENT_ID = new SnmpOid( OID_SLC_SOURCE_EVENT_ID );
	public static final SnmpOid SNMP_OID_ADAPTER_TYPE = new SnmpOid( OID_ADAPTER_TYPE );
	public static final SnmpOid SNMP_OID_ADAPTER_NAME = new SnmpOid( OID_ADAPTER_NAME );
	public static final SnmpOid SNMP_OID_DAEMON_NAME = new SnmpOid( OID_DAEMON_NAME );
	public static final SnmpOid SNMP_OID_DAEMON_STATE = new SnmpOid( OID_DAEMON_STATE );
	public static final SnmpOid SNMP_OID_USER_ID = new SnmpOid( OID_USER_ID );
	public static final SnmpOid SNMP_OID_CERT_ISSUER = new SnmpOid( OID_CERT_ISSUER );
	public static final SnmpOid SNMP_OID_CERT_SUBJECT = new SnmpOid( OID_CERT_SUBJECT );
	public static final SnmpOid SNMP_OID_CIPHER_SUITE = new SnmpOid( OID_CIPHER_SUITE );
	public static final SnmpOid SNMP_OID_SECURE_ENABLED = new SnmpOid( OID_SECURE_ENABLED );
	public static final SnmpOid SNMP_OID_SECURE_PROTOCOL = new SnmpOid( OID_SECURE_PROTOCOL );
	public static final SnmpOid SNMP_OID_EVENT_TYPE = new SnmpOid( OID_EVENT_TYPE );
	public static final SnmpOid SNMP_OID_NODE_NAME = new SnmpOid( OID_NODE_NAME );
	public static final SnmpOid SNMP_OID_LOCAL_NODE = new SnmpOid( OID_LOCAL_NODE );
	public static final SnmpOid SNMP_OID_BYTES_XFERRED = new SnmpOid( OID_BYTES_XFERRED );
	public static final SnmpOid SNMP_OID_RECORD_ID = new SnmpOid( OID_RECORD_ID );
	public static final SnmpOid SNMP_OID_ALERT = new SnmpOid( OID_ALERT );
	public static final SnmpOid SNMP_OID_SOURCE_EVENT_TIME = new SnmpOid( OID_SOURCE_EVENT_TIME );
	public static final SnmpOid SNMP_OID_OBJECT_TYPE = new SnmpOid( OID_OBJECT_TYPE );
	public static final SnmpOid SNMP_OID_OBJECT_ID = new SnmpOid( OID_OBJECT_ID );
	public static final SnmpOid SNMP_OID_OBJECT_VERSION = new SnmpOid( OID_OBJECT_VERSION );
	public static final SnmpOid SNMP_OID_ACTIVITY_TYPE = new SnmpOid( OID_ACTIVITY_TYPE );
	public static final SnmpOid SNMP_OID_SUSPENDED = new SnmpOid( OID_SUSPENDED );
	public static final SnmpOid SNMP_OID_TRIGGER_MILESTONE_ID = new SnmpOid( OID_TRIGGER_MILESTONE_ID );
	public static final SnmpOid SNMP_OID_ACTION = new SnmpOid( OID_ACTION );
	public static final SnmpOid SNMP_OID_DAEMON_HOST = new SnmpOid( OID_DAEMON_HOST );
	public static final SnmpOid SNMP_OID_DAEMON_ORIGINATOR = new SnmpOid( OID_DAEMON_ORIGINATOR );
	public static final SnmpOid SNMP_OID_DAEMON_PID = new SnmpOid( OID_DAEMON_PID );
	public static final SnmpOid SNMP_OID_DAEMON_RESOURCE = new SnmpOid( OID_DAEMON_RESOURCE );
	public static final SnmpOid SNMP_OID_DAEMON_SID = new SnmpOid( OID_DAEMON_SID );
	public static final SnmpOid SNMP_OID_DAEMON_TYPE = new SnmpOid( OID_DAEMON_TYPE );
	public static final SnmpOid SNMP_OID_SESSION_ADAPTER_NAME = new SnmpOid( OID_SESSION_ADAPTER_NAME );
	public static final SnmpOid SNMP_OID_SESSION_ADAPTER_TYPE = new SnmpOid( OID_SESSION_ADAPTER_TYPE );
	public static final SnmpOid SNMP_OID_SESSION_PROTOCOL = new SnmpOid( OID_SESSION_PROTOCOL );
	public static final SnmpOid SNMP_OID_XFER_MESSAGE_NAME = new SnmpOid( OID_XFER_MESSAGE_NAME );
	public static final SnmpOid SNMP_OID_XFER_DOC_NAME = new SnmpOid( OID_XFER_DOC_NAME );
	public static final SnmpOid SNMP_OID_XFER_MBOX_PATH = new SnmpOid( OID_XFER_MBOX_PATH );
	public static final SnmpOid SNMP_OID_DIRECTION = new SnmpOid( OID_DIRECTION );
	public static final SnmpOid SNMP_OID_SERVER_DATA_1 = new SnmpOid( OID_SERVER_DATA_1 );
	public static final SnmpOid SNMP_OID_SERVER_DATA_2 = new SnmpOid( OID_SERVER_DATA_2 );
	public static final SnmpOid SNMP_OID_SERVER_DATA_3 = new SnmpOid( OID_SERVER_DATA_3 );
	public static final SnmpOid SNMP_OID_SERVER_DATA_4 = new SnmpOid( OID_SERVER_DATA_4 );
	public static final SnmpOid SNMP_OID_SERVER_DATA_5 = new SnmpOid( OID_SERVER_DATA_5 );
	public static final SnmpOid SNMP_OID_SERVER_DATA_6 = new SnmpOid( OID_SERVER_DATA_6 );
	public static final SnmpOid SNMP_OID_SERVER_DATA_7 = new SnmpOid( OID_SERVER_DATA_7 );
	public static final SnmpOid SNMP_OID_SERVER_DATA_8 = new SnmpOid( OID_SERVER_DATA_8 );
	public static final SnmpOid SNMP_OID_SERVER_DATA_9 = new SnmpOid( OID_SERVER_DATA_9 );
	public static final SnmpOid SNMP_OID_SERVER_DATA_10 = new SnmpOid( OID_SERVER_DATA_10 );
	public static final SnmpOid SNMP_OID_FG_ACTIVITY_TYPE = new SnmpOid( OID_FG_ACTIVITY_TYPE );
	public static final SnmpOid SNMP_OID_FG_FILE_NAME = new SnmpOid( OID_FG_FILE_NAME );
	public static final SnmpOid SNMP_OID_FG_STATE = new SnmpOid( OID_FG_STATE );
	public static final SnmpOid SNMP_OID_FG_PROD_ORG_KEY = new SnmpOid( OID_FG_PROD_ORG_KEY );
	public static final SnmpOid SNMP_OID_FG_CONS_ORG_KEY = new SnmpOid( OID_FG_CONS_ORG_KEY );
	public static final SnmpOid SNMP_OID_FG_EVENT_CODE = new SnmpOid( OID_FG_EVENT_CODE );
	public static final SnmpOid SNMP_OID_FG_DATA_FLOW_ID = new SnmpOid( OID_FG_DATA_FLOW_ID );
	public static final SnmpOid SNMP_OID_SI_MSG_ID = new SnmpOid( OID_SI_MSG_ID );

	/**
	 * Builds the bindings in OID order 1 to 90 as a new list on each call. Each element's length
	 * and the omit flag come from the last parse.
	 */
	public SnmpVarBindList getSnmpVarBindList( SCCNotification notif ) {
		// A fresh list per call, so a caller may keep or change it without touching later traps.
		SnmpVarBindList varBindList = new SnmpVarBindList();

		// Concatenation with "" turns a null into the text "null", never null, so the omit flag
		// cannot drop this element for a null.
		appendVarBind( varBindList, SNMP_OID_EVENT_ID, notif.getID() + "", trapElementEventId, trapOmitIfEmpty );
		// Getter results go in as they are. appendVarBind turns a null into an empty string, or
		// drops it when the omit flag is set.
		appendVarBind( varBindList, SNMP_OID_NODE_ID, notif.getNodeID(), trapElementNodeId, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_NODE_TYPE, notif.getNodeType(), trapElementNodeType, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_MSG_ID, notif.getMessageId(), trapElementMessageId, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_RET_CODE, notif.getConditionCode(), trapElementReturnCode, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_PROC_ID, notif.getProcessId(), trapElementProcessId, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_PROC_NAME, notif.getProcessName(), trapElementProcessName, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_STEP_NAME, notif.getStepName(), trapElementStepName, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_SUBMITER, notif.getSubmitter(), trapElementSubmitterId, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_REMOTE_NODE, notif.getRemoteNode(), trapElementRemoteNode, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_SHORT_MSG, notif.getShortTxt(), trapElementShortText, trapOmitIfEmpty );
		// The explicit null check keeps a missing size as null, so it is sent empty or omitted
		// rather than as "null".
		appendVarBind( varBindList, SNMP_OID_FILE_SIZE, (null == notif.getFileSize() ? null : notif.getFileSize() + ""), trapElementFileSize, trapOmitIfEmpty );
		// Same null guard as the file size, so a missing percentage is never sent as the text
		// "null".
		appendVarBind( varBindList, SNMP_OID_PERCENT, (null == notif.getPercentComplete() ? null : notif.getPercentComplete() + ""), trapElementPercentComplete, trapOmitIfEmpty );
		// Takes the time already formatted as text by the notification, so the length limit counts
		// characters of that text.
		appendVarBind( varBindList, SNMP_OID_DATE_TIME, notif.getDateTimeAsString(), trapElementDateTime, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_RULE_ID, notif.getRuleId(), trapElementRuleId, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_ACTION_ID, notif.getActionID(), trapElementActionId, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_ORIG_NODE, notif.getOrigNode(), trapElementOrigNode, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_SOURCE_FILE, notif.getSourceFile(), trapElementSourceFile, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_DEST_FILE, notif.getDestFile(), trapElementDestFile, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_FROM_NODE, notif.getFromNode(), trapElementFromNode, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_USER_DATA_1, notif.getUserData1(), trapElementUserData1, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_USER_DATA_2, notif.getUserData2(), trapElementUserData2, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_USER_DATA_3, notif.getUserData3(), trapElementUserData3, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_USER_DATA_4, notif.getUserData4(), trapElementUserData4, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_SLC_ID, notif.getSlaId(), trapElementSlcId, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_BYTES_SENT, notif.getBytesSent(), trapElementBytesSent, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_BYTES_READ, notif.getBytesRead(), trapElementBytesRead, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_PROCESS_QUEUE, notif.getProcessQueue(), trapElementProcessQueue, trapOmitIfEmpty );
		// Concatenation makes this text never null, so the omit flag can only drop it if the text
		// is empty.
		appendVarBind( varBindList, SNMP_OID_IS_ALERT, notif.isAlert() + "", trapElementIsAlert, trapOmitIfEmpty );
		// Comes from a static method, not the notification, so every trap carries the same name.
		appendVarBind( varBindList, SNMP_OID_CC_NAME, SCCNotification.getControlCenterName(), trapElementCcName, trapOmitIfEmpty );
		// Same null guard as the file size, applied to the rule instance id.
		appendVarBind( varBindList, SNMP_OID_RULE_INSTANCE_ID, (null == notif.getRuleInstanceId() ? null : notif.getRuleInstanceId() + ""), trapElementRuleInstanceId,
			trapOmitIfEmpty );
		// The SLC OIDs 32 to 35 take their values from the notification's Sla getters.
		appendVarBind( varBindList, SNMP_OID_SLC_INSTANCE_ID, notif.getSlaInstanceId(), trapElementSlcInstanceId, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_SLC_SOURCE_1, notif.getSlaSource1(), trapElementSlcSource1, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_SLC_SOURCE_2, notif.getSlaSource2(), trapElementSlcSource2, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_SLC_SOURCE_EVENT_ID, notif.getSlaSourceEventId(), trapElementSlcSourceEventId, trapOmitIfEmpty );
		// OIDs 36 and 37 come from typed getters, while OIDs 66 and 67 further down come from
		// keyed lookups. Both pairs read their length from the same configuration element.
		appendVarBind( varBindList, SNMP_OID_ADAPTER_TYPE, notif.getAdapterType(), trapElementAdapterType, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_ADAPTER_NAME, notif.getAdapterName(), trapElementAdapterName, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_DAEMON_NAME, notif.getDaemonName(), trapElementDaemonName, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_DAEMON_STATE, notif.getDaemonState(), trapElementDaemonState, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_USER_ID, notif.getUserID(), trapElementUserId, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_CERT_ISSUER, notif.getCertIssuer(), trapElementCertIssuer, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_CERT_SUBJECT, notif.getCertSubject(), trapElementCertSubject, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_CIPHER_SUITE, notif.getCipherSuite(), trapElementCipherSuite, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_SECURE_ENABLED, notif.getSecureEnabled(), trapElementSecureEnabled, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_SECURE_PROTOCOL, notif.getSecureProtocol(), trapElementSecureProtocol, trapOmitIfEmpty );
		// Concatenation keeps this value non-null, as with the event id.
		appendVarBind( varBindList, SNMP_OID_EVENT_TYPE, (notif.getEventType() + ""), trapElementEventType, trapOmitIfEmpty );
		// These values are looked up by key, and the keys match the trapElements names that set
		// their lengths.
		appendVarBind( varBindList, SNMP_OID_NODE_NAME, notif.getString( NODE_NAME ), trapElementNodeName, trapOmitIfEmpty );
		// A key the notification lacks gives whatever getString returns for it. A null is sent
		// empty, or dropped under the omit flag.
		appendVarBind( varBindList, SNMP_OID_LOCAL_NODE, notif.getString( "localNode" ), trapElementLocalNode, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_BYTES_XFERRED, notif.getString( "bytesXferred" ), trapElementBytesXferred, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_RECORD_ID, notif.getString( "recordId" ), trapElementRecordId, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_ALERT, notif.getString( "alert" ), trapElementAlert, trapOmitIfEmpty );
		// One of the few values in this run that comes from a typed getter instead of a keyed
		// lookup.
		appendVarBind( varBindList, SNMP_OID_SOURCE_EVENT_TIME, notif.getSourceEventTime(), trapElementSourceEventTime, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_OBJECT_TYPE, notif.getString( "objectType" ), trapElementObjectType, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_OBJECT_ID, notif.getObjectId(), trapElementObjectId, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_OBJECT_VERSION, notif.getObjectVersion(), trapElementObjectVersion, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_ACTIVITY_TYPE, notif.getString( "activityType" ), trapElementActivityType, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_SUSPENDED, notif.getString( "suspended" ), trapElementSuspended, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_TRIGGER_MILESTONE_ID, notif.getString( "triggerMilestoneId" ), trapElementTriggerMilestoneId, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_ACTION, notif.getString( "action" ), trapElementAction, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_DAEMON_HOST, notif.getString( "daemonHost" ), trapElementDaemonHost, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_DAEMON_ORIGINATOR, notif.getString( "daemonOriginator" ), trapElementDaemonOriginator, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_DAEMON_PID, notif.getString( "daemonPid" ), trapElementDaemonPid, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_DAEMON_RESOURCE, notif.getString( "daemonResource" ), trapElementDaemonResource, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_DAEMON_SID, notif.getString( "daemonSid" ), trapElementDaemonSid, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_DAEMON_TYPE, notif.getString( "daemonType" ), trapElementDaemonType, trapOmitIfEmpty );
		// The key, the trapElements element name and the adapter-name path constant are all the
		// string SESSION.ADAPTER_NAME.
		appendVarBind( varBindList, SNMP_OID_SESSION_ADAPTER_NAME, notif.getString( "SESSION.ADAPTER_NAME" ), trapElementSessionAdapterName, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_SESSION_ADAPTER_TYPE, notif.getString( "SESSION.ADAPTER_TYPE" ), trapElementSessionAdapterType, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_SESSION_PROTOCOL, notif.getString( "SESSION.PROTOCOL" ), trapElementSessionProtocol, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_XFER_MESSAGE_NAME, notif.getString( "XFER.MESSAGE_NAME" ), trapElementXferMessageName, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_XFER_DOC_NAME, notif.getString( "XFER.DOC_NAME" ), trapElementXferDocName, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_XFER_MBOX_PATH, notif.getString( "XFER.MBOX_PATH" ), trapElementXferMboxPath, trapOmitIfEmpty );
		// Direction comes from a typed getter, though its configuration name is plain camel case
		// like the keyed values above.
		appendVarBind( varBindList, SNMP_OID_DIRECTION, notif.getDirection(), trapElementDirection, trapOmitIfEmpty );
		// OIDs 73 to 82 take their values from getServerData1 to getServerData10, and their
		// lengths from the serverMetaData elements.
		appendVarBind( varBindList, SNMP_OID_SERVER_DATA_1, notif.getServerData1(), trapElementServerData1, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_SERVER_DATA_2, notif.getServerData2(), trapElementServerData2, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_SERVER_DATA_3, notif.getServerData3(), trapElementServerData3, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_SERVER_DATA_4, notif.getServerData4(), trapElementServerData4, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_SERVER_DATA_5, notif.getServerData5(), trapElementServerData5, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_SERVER_DATA_6, notif.getServerData6(), trapElementServerData6, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_SERVER_DATA_7, notif.getServerData7(), trapElementServerData7, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_SERVER_DATA_8, notif.getServerData8(), trapElementServerData8, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_SERVER_DATA_9, notif.getServerData9(), trapElementServerData9, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_SERVER_DATA_10, notif.getServerData10(), trapElementServerData10, trapOmitIfEmpty );
		// OIDs 83 to 89 read the FG values through typed getters.
		appendVarBind( varBindList, SNMP_OID_FG_ACTIVITY_TYPE, notif.getFgActivityType(), trapElementFgActivityType, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_FG_FILE_NAME, notif.getFgFileName(), trapElementFgFileName, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_FG_STATE, notif.getFgState(), trapElementFgState, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_FG_PROD_ORG_KEY, notif.getFgProdOrgKey(), trapElementFgProdOrgKey, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_FG_CONS_ORG_KEY, notif.getFgConsOrgKey(), trapElementFgConsOrgKey, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_FG_EVENT_CODE, notif.getFgEventCode(), trapElementFgEventCode, trapOmitIfEmpty );
		appendVarBind( varBindList, SNMP_OID_FG_DATA_FLOW_ID, notif.getFgDataFlowId(), trapElementFgDataFlowId, trapOmitIfEmpty );
		// OID 90 is the last binding. Any new element needs a new OID suffix, field, default,
		// path, parse line and append line, all kept together.
		appendVarBind( varBindList, SNMP_OID_SI_MSG_ID, notif.getSiMsgId(), trapElementSiMsgId, trapOmitIfEmpty );

		// The bindings follow OID order because appendVarBind adds to the end of the list and the
		// calls run from 1 to 90.
		return varBindList;
	}

	// Adds the value cut to at most limit characters; a limit of 0 or less leaves the element out.
	private void appendVarBind( SnmpVarBindList list, SnmpOid oid, String value, int limit, boolean omitIfEmpty ) {
		// A length of 0 or less always drops the element, whatever the value. With omitIfEmpty
		// off, a null or empty value is still sent as an empty string, so the receiver gets every
		// enabled OID on every trap.
		if( limit > 0 && (!omitIfEmpty || (null != value && 0 < value.length())) ) {
			// For example, limit 10 with value "ABCDEFGHIJKLMN" sends "ABCDEFGHIJ", and limit 255
			// with a 7-character value sends all 7. The limit counts Java chars, not encoded
			// bytes.
			list.addVarBind( new SnmpVarBind( oid, new SnmpString( (null == value ? "" : value.substring( 0, (limit > value.length() ? value.length() : limit) )) ) ) );
		}
	}

	/**
	 * Stores the two paths and does no parsing or I/O. Without it buildAclFile has no directory
	 * and updateService has no save path.
	 */
	@Override
	public void initService( String configDir, String configFile ) throws Exception {
		// CONFIG_DIR names the directory where buildAclFile writes jdmk.acl, so this must run
		// before startService or updateService.
		CONFIG_DIR = configDir;
		// Kept per instance and used only as the save target in updateService.
		configFileAbsPath = configFile;
	}

	/**
	 * Treats the definition as stored, possibly encrypted, configuration, and does not save
	 * anything. If any step throws, the context registration at the end does not happen.
	 */
	@Override
	public void startService( String serviceDef ) throws Exception {
		// true lets communities that are not clear text be decrypted before they reach the ACL
		// file and the peers.
		parseConfigParms( serviceDef, true );
		// Written before the server is created, so the jdmk.acl.file property already names the
		// new file when the adaptor starts.
		buildAclFile( aclGroupList, trapGroupList );
		// Stops any earlier server held in the static field before starting a new one.
		startSnmpAdaptor();
		// Runs only after the adaptor started without throwing.
		SCCAgentContext.setSnmpAdaptorWrapper( this );
	}

	/**
	 * Stops the server but keeps the reference. A later startSnmpAdaptor calls stop on it again
	 * before replacing it.
	 */
	@Override
	public void stopService() {
		// snmpAdaptorServer is null until startService or updateService has run.
		snmpAdaptorServer.stop();
	}

	@Override
	public void destroyService() {

	}

	/**
	 * Returns the last parsed document, including defaults added during parsing. It is null before
	 * any successful parse.
	 */
	@Override
	public String getServiceConfiguration() {
		return configXML;
	}

	/**
	 * Works on a fresh parse of configXML, so configXML itself keeps the clear-text communities.
	 * Every community under aclEntry and trapEntry is encrypted in that copy only.
	 */
	private String getEncryptedServiceConfiguration() throws Exception {
		// A separate copy is parsed, so encrypting its text leaves configXML and the running
		// settings unchanged.
		org.w3c.dom.Document configuration = XMLUtil.getDocument( configXML );
		// A new helper is bound to the copy, so no lookup reads the document used for the running
		// settings.
		CachedXPathHelper xpathHelper = new CachedXPathHelper( configuration );
		// ACL communities are encrypted first and trap communities second, both in the same copy.
		encryptAclEntryParms( xpathHelper, configuration );
		encryptTrapEntryParms( xpathHelper, configuration );
		// The serialized copy is what updateService writes to disk.
		return XMLUtil.documentToString( configuration );
	}

	/**
	 * Targets the community child of every aclEntry.
	 */
	private void encryptAclEntryParms( CachedXPathHelper xpathHelper, org.w3c.dom.Document configuration ) throws Exception {
		encryptNodes( xpathHelper, configuration, X_ACL_ENTRY, "community" );
	}

	/**
	 * Targets the community child of every trapEntry. Host and port text stay unchanged.
	 */
	private void encryptTrapEntryParms( CachedXPathHelper xpathHelper, org.w3c.dom.Document configuration ) throws Exception {
		encryptNodes( xpathHelper, configuration, X_TRAP_ENTRY, "community" );
	}

	/**
	 * For each element matching the path, encrypts the text of its first subElement child in place
	 * and stores the encoded result. Each match must have that child with a text node, otherwise
	 * the call on null throws. value.getBytes() uses the platform default charset.
	 */
	private void encryptNodes( CachedXPathHelper xpathHelper, org.w3c.dom.Document configuration, String element, String subElement ) throws Exception {
		// The element argument is an absolute path, so it is run against the whole document.
		org.apache.xpath.objects.XObject xo = xpathHelper.executeXPath( element, configuration );
		// An empty node list means the loop does not run and the document comes back unchanged.
		NodeList nl = xo.nodelist();
		org.w3c.dom.Node node = null;
		org.w3c.dom.Node subNode = null;
		org.apache.xpath.objects.XObject subXObject = null;
		NodeList subNodeList = null;
		byte[] encryptedValue = null;
		String encodedEncryptedValue = null;
		String value = null;

		// Each matching entry is handled on its own. A failure on one throws out of the loop, and
		// entries already encrypted stay encrypted in the copy.
		for( int x = 0; x < nl.getLength(); x++ ) {
			node = nl.item( x );
			// The sub-element is a relative path run from the entry node with the static helper,
			// not the cached one.
			subXObject = XPathHelper.executeXPath( subElement, node );
			subNodeList = subXObject.nodelist();
			// Only the first matching child is used, so a second community element under the same
			// entry is left as it is.
			subNode = subNodeList.item( 0 ).getFirstChild();
			value = XMLUtil.getValue( subNode );
			// The encrypted result is raw bytes and cannot be put into XML text directly.
			encryptedValue = PasswordHelper.encryptPassword( value.getBytes() );

			// Encodes the bytes as a string so it can be stored as a text node value.
			encodedEncryptedValue = SCIUtil.encode( encryptedValue );

			// Replaces the text in place, so the element keeps its position and name in the saved
			// document.
			subNode.setNodeValue( encodedEncryptedValue );
		}
	}

	/**
	 * Takes new configuration from a caller and applies it at once: parse, rewrite the ACL file,
	 * restart the adaptor, then persist.
	 */
	@Override
	public void updateService( String configXml ) throws ServiceConfigurationException {
		// false means communities are taken as given and never decrypted. A parse error arrives as
		// ServiceConfigurationException without extra wrapping.
		parseConfigParms( configXml, false );
		try {
			// Rewrites jdmk.acl from the lists the parse just rebuilt.
			buildAclFile( aclGroupList, trapGroupList );
			// Stops the running server and starts a new one with the new ports and buffer size.
			startSnmpAdaptor();
			// Runs only after the restart succeeds, so a configuration that fails to start is not
			// saved.
			save( configFileAbsPath, getEncryptedServiceConfiguration() );
		} catch( Exception e ) {
			throw new ServiceConfigurationException( e );
		}
	}

	/**
	 * Service name and service id are always the same value.
	 */
	@Override
	public String getName() {
		return getServiceId();
	}

	/**
	 * Falls back to the class name when no serviceId element was parsed.
	 */
	@Override
	public String getServiceId() {
		return (null == serviceId ? "SnmpAdaptorWrapper" : serviceId);
	}

	/**
	 * True only when the inherited state equals 3.
	 */
	@Override
	public boolean isStarted() {
		return getState() == 3;
	}

	/**
	 * Only stores the value. It takes effect the next time startSnmpAdaptor builds a server, and
	 * the next parse overwrites it.
	 */
	@Override
	public void setSNMPPort( int snmpPort ) {
		// Assigns the static field, so the value applies to every instance's next server start.
		SnmpAdaptorWrapper.snmpPort = snmpPort;
	}

	/**
	 * Like setSNMPPort, this only stores the value; the trap port takes effect at the next
	 * startSnmpAdaptor.
	 */
	@Override
	public void setTrapPort( int trapPort ) {
		SnmpAdaptorWrapper.trapPort = trapPort;
	}

	@Override
	public void addAclGroupEntry( String manager, String community, String access ) {
	}

	@Override
	public void removeAclGroupEntry( String community, String access, String manager ) {
	}

	@Override
	public void updateAclGroupEntry( String manager, String newCommunity, String newAccess, String oldCommunity, String oldAccess ) {
	}

	@Override
	public void addTrapGroupEntry( String host, String trapCommunity, int trapPortValue ) {
	}

	/**
	 * Returns the most recent server, which may be stopped, or null before the first start.
	 */
	@Override
	public SnmpAdaptorServer getSnmpAdaptorServer() {
		return snmpAdaptorServer;
	}

	/**
	 * Returns the current static list. A later parse replaces it with a new list instead of
	 * changing this one.
	 */
	public ArrayList getSnmpTrapPeerList() {
		return snmpPeerList;
	}

	public ArrayList getAclGroupList() {
		return aclGroupList;
	}

	/**
	 * Returns the live list of the last parse, or null before any parse.
	 */
	public ArrayList getTrapGroupList() {
		return trapGroupList;
	}

	/**
	 * Steps run in this order: ports, ACL entries, trap entries with all element lengths, then the
	 * peer list. The peer list reads the trapGroupList built just before it. configXML is taken
	 * from the document after defaults were filled in and communities decrypted. Any Throwable,
	 * including a NullPointerException from a missing child element, becomes
	 * ServiceConfigurationException. Fields set by earlier steps keep their new values when a
	 * later step fails.
	 */
	public String parseConfigParms( String serviceDef, boolean encrypted ) throws ServiceConfigurationException {
		// Catches Throwable, so runtime errors such as a null child element also surface as
		// ServiceConfigurationException.
		try {
			// Turns the definition text into a DOM document that the later steps read and change.
			org.w3c.dom.Document configuration = XMLUtil.getDocument( serviceDef );
			// The cached helper serves single-value lookups such as ports and lengths. Entry lists
			// are queried with the static XPathHelper.
			CachedXPathHelper xpathHelper = new CachedXPathHelper( configuration );
			// Ports are set first, so they change even if entry parsing below fails.
			processConfigParms( xpathHelper );
			// Rebuilds aclGroupList and may add default community elements to the document.
			processAclEntryParms( xpathHelper, configuration, encrypted );
			// Rebuilds trapGroupList and then reads all element lengths and trap settings.
			processTrapEntryParms( xpathHelper, configuration, encrypted );
			// Uses trapGroupList from the step above, so it must stay after processTrapEntryParms.
			buildSnmpPeerList( trapGroupList );
			// configXML is updated only when every earlier step succeeded.
			configXML = XMLUtil.documentToString( configuration );
			return configXML;
		} catch( Throwable e ) {
			throw new ServiceConfigurationException( e );
		}
	}

	/**
	 * Reads the service id and both ports without touching the document, so default ports are not
	 * written back into configXML.
	 */
	private void processConfigParms( CachedXPathHelper xpathHelper ) throws Exception {
		// serviceId may be null, in which case getServiceId falls back to the class name.
		serviceId = xpathHelper.getStringVal( X_SERVICE + "serviceId" );
		// A null result is the only case that takes the default; a present value goes straight to
		// the setter.
		Integer tmpInt = xpathHelper.getInteger( X_SNMP_PORT );
		// A missing port logs a warning and falls back to 161. The trap port below does the same
		// with 162.
		if( null == tmpInt ) {
			logger.warn( new EngineMessage( "CSNM001E", DEFAULT_SNMP_PORT + "", serviceId ) );
			// Goes through the setter, so the static field changes exactly as if set over JMX.
			setSNMPPort( DEFAULT_SNMP_PORT );
		} else {
			setSNMPPort( tmpInt.intValue() );
		}
		// The same variable is reused for the trap port lookup.
		tmpInt = xpathHelper.getInteger( X_TRAP_PORT );
		if( null == tmpInt ) {
			logger.warn( new EngineMessage( "CSNM002E", DEFAULT_TRAP_PORT + "", serviceId ) );
			setTrapPort( DEFAULT_TRAP_PORT );
		} else {
			setTrapPort( tmpInt.intValue() );
		}

	}

	/**
	 * The list is replaced before the loop, so an exception partway through leaves the entries
	 * built up to that point.
	 */
	private final void processAclEntryParms( CachedXPathHelper xpathHelper, org.w3c.dom.Document configuration, boolean encrypted ) throws Exception {
		aclGroupList = new ArrayList();

		// Runs the absolute path on the whole document with the static helper.
		org.apache.xpath.objects.XObject xo = XPathHelper.executeXPath( X_ACL_ENTRY, configuration );
		NodeList aclEntryList = xo.nodelist();
		NodeList nl = null;
		org.w3c.dom.Node node = null;
		org.w3c.dom.Node node2 = null;
		// Entries are visited in document order, and that order is kept in the ACL file.
		for( int x = 0; x < aclEntryList.getLength(); x++ ) {
			node = aclEntryList.item( x );
			xo = XPathHelper.executeXPath( "manager", node );
			nl = xo.nodelist();
			// Each aclEntry needs manager, community and access children. item(0) is null when one
			// is missing, and the call on it throws.
			node2 = nl.item( 0 ).getFirstChild();
			// A null here is the case skipped below, before community or access are read.
			String mgrVal = XMLUtil.getValue( node2 );
			// An entry whose manager is empty is skipped and never reaches the ACL file.
			if( null == mgrVal ) {
				continue;
			}
			// Read relative to the current aclEntry, so each entry uses its own community.
			xo = XPathHelper.executeXPath( "community", node );
			nl = xo.nodelist();
			node2 = nl.item( 0 ).getFirstChild();
			// A null takes the default below.
			String comVal = XMLUtil.getValue( node2 );
			// An empty community falls back to "public", and that value is also added to the
			// document.
			if( null == comVal ) {
				comVal = DEFAULT_COMMUNITY;
				Element element = configuration.createElement( "community" );
				Text text = configuration.createTextNode( comVal );
				element.appendChild( text );
				nl.item( 0 ).appendChild( element );
			}
			// For a stored configuration the document node is overwritten with the decrypted
			// community, so configXML holds clear text. getEncryptedServiceConfiguration encrypts
			// it again before save. comVal, which is passed to AclEntry, takes the decrypted value.
			if( encrypted && !PasswordHelper.isClearText( comVal ) ) {
				node2 = nl.item( 0 ).getFirstChild();
				// decryptPassword returns bytes, and new String builds text from them with the
				// platform default charset.
				comVal = new String( PasswordHelper.decryptPassword( comVal, false ) );
				node2.setNodeValue( comVal );

			}

			// Read relative to the current aclEntry, like manager and community.
			xo = XPathHelper.executeXPath( "access", node );
			nl = xo.nodelist();
			node2 = nl.item( 0 ).getFirstChild();
			String accessVal = XMLUtil.getValue( node2 );
			// A missing access value falls back to read-write for the ACL file.
			if( null == accessVal ) {
				accessVal = DEFAULT_ACCESS;
				Element element = configuration.createElement( "access" );
				Text text = configuration.createTextNode( accessVal );
				element.appendChild( text );
			}

			// Keeps the manager, the community (decrypted when the input was encrypted) and the
			// access value for buildAclFile.
			aclGroupList.add( new AclEntry( mgrVal, comVal, accessVal ) );
		}
	}

	/**
	 * Rebuilds the trap entries first and then reads every trap setting. If the loop throws, the
	 * lengths keep their values from the previous parse.
	 */
	private final void processTrapEntryParms( CachedXPathHelper xpathHelper, org.w3c.dom.Document configuration, boolean encrypted ) throws Exception {
		trapGroupList = new ArrayList();

		// Each trapEntry match is handled in document order.
		org.apache.xpath.objects.XObject xo = XPathHelper.executeXPath( X_TRAP_ENTRY, configuration );
		NodeList trapEntryList = xo.nodelist();
		NodeList nl = null;
		org.w3c.dom.Node node = null;
		org.w3c.dom.Node node2 = null;
		TrapEntry trapEntry = null;
		String decrytedCommunityVal;
		// Every entry with a host gives one TrapEntry, even if its host cannot be resolved later.
		for( int x = 0; x < trapEntryList.getLength(); x++ ) {
			node = trapEntryList.item( x );
			xo = XPathHelper.executeXPath( "host", node );
			nl = xo.nodelist();
			// Each trapEntry needs host, community and trapPort children, for the same reason as
			// ACL entries. Only snmpVersion is checked for absence.
			node2 = nl.item( 0 ).getFirstChild();
			// A null host means the entry is skipped by the check below.
			String hostVal = XMLUtil.getValue( node2 );
			// A trap entry with an empty host is skipped, so it gets neither a trap block in the
			// ACL file nor a peer.
			if( null == hostVal ) {
				continue;
			}
			xo = XPathHelper.executeXPath( "community", node );
			nl = xo.nodelist();
			node2 = nl.item( 0 ).getFirstChild();
			// Holds the raw text; the decrypted form is tracked separately.
			String comVal = XMLUtil.getValue( node2 );
			// Starts as the value as read, or the default when that is empty. When the
			// configuration is encrypted and the value is not clear text, it holds the decrypted
			// community, which buildSnmpPeerList uses as the read community. comVal then takes
			// the same value and goes to TrapEntry alongside it.
			decrytedCommunityVal = XMLUtil.getValue( node2 );

			// Both variables get the default, so the peer and the ACL file use the same community.
			if( null == comVal ) {
				comVal = DEFAULT_COMMUNITY;
				decrytedCommunityVal = comVal;
				Element element = configuration.createElement( "community" );
				Text text = configuration.createTextNode( comVal );
				element.appendChild( text );
				nl.item( 0 ).appendChild( element );
			}
			// Runs only when parsing stored configuration and the text is not clear text.
			if( encrypted && !PasswordHelper.isClearText( comVal ) ) {
				node2 = nl.item( 0 ).getFirstChild();
				decrytedCommunityVal = new String( PasswordHelper.decryptPassword( comVal, false ) );
				node2.setNodeValue( decrytedCommunityVal );
				comVal = decrytedCommunityVal;

			}
			xo = XPathHelper.executeXPath( "trapPort", node );
			nl = xo.nodelist();
			node2 = nl.item( 0 ).getFirstChild();
			// Parsed before the emptiness check; when the text is missing this number is replaced
			// by the default below.
			int portVal = XMLUtil.getIntValue( node2 );
			// The raw text decides whether the port is missing. In that case portVal becomes 162
			// and the number is added to the document.
			if( null == XMLUtil.getValue( node2 ) ) {
				// For example, an empty trapPort gives port 162 for this peer, and the text 162 is
				// added to the document.
				portVal = DEFAULT_TRAP_PORT;
				Text text = configuration.createTextNode( portVal + "" );
				nl.item( 0 ).appendChild( text );
			}

			// snmpVersion is optional. With no element the entry keeps 2. A blank value, or one
			// outside 1 to 3, is reset to 2, and that 2 is also added to the document so configXML
			// carries a version.
			int snmpVersionVal = 2;
			// The query result is null-checked, and an empty node list means the entry keeps
			// version 2.
			xo = XPathHelper.executeXPath( "snmpVersion", node );
			if( xo != null ) {
				nl = xo.nodelist();
				if( nl.item( 0 ) != null ) {
					node2 = nl.item( 0 ).getFirstChild();
					snmpVersionVal = XMLUtil.getIntValue( node2 );
					// Examples: "3" is kept and later maps to byte 1; "5" or "0" is reset to 2.
					if( null == (XMLUtil.getValue( node2 )) || snmpVersionVal <= 0 || snmpVersionVal >= 4 ) {
						snmpVersionVal = 2; // defaults to v2.
						Text text = configuration.createTextNode( snmpVersionVal + "" );
						nl.item( 0 ).appendChild( text );
					}
				}
			}
			// Turns the configured version into the byte passed to
			// SnmpParameters.setProtocolVersion. Configured 1 becomes 0, and 2 or 3 (or the
			// default 2) becomes 1. These two codes are the only values this method produces.
			byte snmpVersion = 1;
			if( snmpVersionVal == 1 ) {
				snmpVersion = 0;
			} else {
				snmpVersion = 1;
			}
			// The host and port later go to SnmpPeer. comVal goes to the ACL file, and the
			// decrypted community and version byte go to SnmpParameters.
			trapEntry = new TrapEntry( hostVal, comVal, portVal, decrytedCommunityVal, snmpVersion );

			// Added whether or not the host resolves; buildSnmpPeerList does that check later.
			trapGroupList.add( trapEntry );
		}

		// The buffer size, the omit flag and every element length are read once per parse and
		// apply to all trap peers alike. Each length comes from /service/trapElements/<name>, for
		// example /service/trapElements/eventId.
		trapBufferSize = getIntValue( xpathHelper, X_TRAP_BUFFER_SIZE, DEFAULT_TRAP_BUFFER_SIZE );
		// Read with getBooleanValue, so "TRUE" or "True" turns omitting on, and a missing element
		// logs no warning.
		trapOmitIfEmpty = getBooleanValue( xpathHelper, X_OMIT_IF_EMPTY, DEFAULT_OMIT_IF_EMPTY );

		// For example, <eventId>10</eventId> cuts the event id to 10 characters. When the element
		// is missing, CSNM004E is logged and 255 is used. With no trapElements at all, one parse
		// logs 91 such warnings, counting bufferSize.
		trapElementEventId = getIntValue( xpathHelper, X_TRAP_ELEMENT_EVENT_ID, DEFAULT_LEN_EVENT_ID );
		trapElementNodeId = getIntValue( xpathHelper, X_TRAP_ELEMENT_NODE_ID, DEFAULT_LEN_NODE_ID );
		trapElementNodeType = getIntValue( xpathHelper, X_TRAP_ELEMENT_NODE_TYPE, DEFAULT_LEN_NODE_TYPE );
		trapElementMessageId = getIntValue( xpathHelper, X_TRAP_ELEMENT_MESSAGE_ID, DEFAULT_LEN_MESSAGE_ID );
		trapElementReturnCode = getIntValue( xpathHelper, X_TRAP_ELEMENT_RETURN_CODE, DEFAULT_LEN_RETURN_CODE );
		trapElementProcessId = getIntValue( xpathHelper, X_TRAP_ELEMENT_PROCESS_ID, DEFAULT_LEN_PROCESS_ID );
		trapElementProcessName = getIntValue( xpathHelper, X_TRAP_ELEMENT_PROCESS_NAME, DEFAULT_LEN_PROCESS_NAME );
		trapElementStepName = getIntValue( xpathHelper, X_TRAP_ELEMENT_STEP_NAME, DEFAULT_LEN_STEP_NAME );
		trapElementSubmitterId = getIntValue( xpathHelper, X_TRAP_ELEMENT_SUBMITTER_ID, DEFAULT_LEN_SUBMITTER_ID );
		trapElementRemoteNode = getIntValue( xpathHelper, X_TRAP_ELEMENT_REMOTE_NODE, DEFAULT_LEN_REMOTE_NODE );
		trapElementShortText = getIntValue( xpathHelper, X_TRAP_ELEMENT_SHORT_TEXT, DEFAULT_LEN_SHORT_TEXT );
		trapElementFileSize = getIntValue( xpathHelper, X_TRAP_ELEMENT_FILE_SIZE, DEFAULT_LEN_FILE_SIZE );
		trapElementPercentComplete = getIntValue( xpathHelper, X_TRAP_ELEMENT_PERCENT_COMPLETE, DEFAULT_LEN_PERCENT_COMPLETE );
		trapElementDateTime = getIntValue( xpathHelper, X_TRAP_ELEMENT_DATE_TIME, DEFAULT_LEN_DATE_TIME );
		trapElementRuleId = getIntValue( xpathHelper, X_TRAP_ELEMENT_RULE_ID, DEFAULT_LEN_RULE_ID );
		trapElementActionId = getIntValue( xpathHelper, X_TRAP_ELEMENT_ACTION_ID, DEFAULT_LEN_ACTION_ID );
		trapElementOrigNode = getIntValue( xpathHelper, X_TRAP_ELEMENT_ORIG_NODE, DEFAULT_LEN_ORIG_NODE );
		// Off by default, so a positive value such as 128 must be configured before source file
		// names appear in traps.
		trapElementSourceFile = getIntValue( xpathHelper, X_TRAP_ELEMENT_SOURCE_FILE, DEFAULT_LEN_SOURCE_FILE );
		trapElementDestFile = getIntValue( xpathHelper, X_TRAP_ELEMENT_DEST_FILE, DEFAULT_LEN_DEST_FILE );
		trapElementFromNode = getIntValue( xpathHelper, X_TRAP_ELEMENT_FROM_NODE, DEFAULT_LEN_FROM_NODE );
		trapElementUserData1 = getIntValue( xpathHelper, X_TRAP_ELEMENT_USER_DATA_1, DEFAULT_LEN_USER_DATA_1 );
		trapElementUserData2 = getIntValue( xpathHelper, X_TRAP_ELEMENT_USER_DATA_2, DEFAULT_LEN_USER_DATA_2 );
		trapElementUserData3 = getIntValue( xpathHelper, X_TRAP_ELEMENT_USER_DATA_3, DEFAULT_LEN_USER_DATA_3 );
		trapElementUserData4 = getIntValue( xpathHelper, X_TRAP_ELEMENT_USER_DATA_4, DEFAULT_LEN_USER_DATA_4 );
		trapElementSlcId = getIntValue( xpathHelper, X_TRAP_ELEMENT_SLC_ID, DEFAULT_LEN_SLC_ID );
		trapElementBytesSent = getIntValue( xpathHelper, X_TRAP_ELEMENT_BYTES_SENT, DEFAULT_LEN_BYTES_SENT );
		trapElementBytesRead = getIntValue( xpathHelper, X_TRAP_ELEMENT_BYTES_READ, DEFAULT_LEN_BYTES_READ );
		trapElementProcessQueue = getIntValue( xpathHelper, X_TRAP_ELEMENT_PROCESS_QUEUE, DEFAULT_LEN_PROCESS_QUEUE );
		trapElementIsAlert = getIntValue( xpathHelper, X_TRAP_ELEMENT_IS_ALERT, DEFAULT_LEN_IS_ALERT );
		trapElementCcName = getIntValue( xpathHelper, X_TRAP_ELEMENT_CC_NAME, DEFAULT_LEN_CC_NAME );
		trapElementRuleInstanceId = getIntValue( xpathHelper, X_TRAP_ELEMENT_RULE_INSTANCE_ID, DEFAULT_LEN_RULE_INSTANCE_ID );
		trapElementSlcInstanceId = getIntValue( xpathHelper, X_TRAP_ELEMENT_SLC_INSTANCE_ID, DEFAULT_LEN_SLC_INSTANCE_ID );
		trapElementSlcSource1 = getIntValue( xpathHelper, X_TRAP_ELEMENT_SLC_SOURCE_1, DEFAULT_LEN_SLC_SOURCE_1 );
		trapElementSlcSource2 = getIntValue( xpathHelper, X_TRAP_ELEMENT_SLC_SOURCE_2, DEFAULT_LEN_SLC_SOURCE_2 );
		trapElementSlcSourceEventId = getIntValue( xpathHelper, X_TRAP_ELEMENT_SLC_SOURCE_EVENT_ID, DEFAULT_LEN_SLC_SOURCE_EVENT_ID );
		// Reads the same path as the session adapter type below, so OIDs 36 and 67 always get the
		// same length.
		trapElementAdapterType = getIntValue( xpathHelper, X_TRAP_ELEMENT_ADAPTER_TYPE, DEFAULT_LEN_ADAPTER_TYPE );
		// Likewise shares its path with the session adapter name, so OIDs 37 and 66 always match.
		trapElementAdapterName = getIntValue( xpathHelper, X_TRAP_ELEMENT_ADAPTER_NAME, DEFAULT_LEN_ADAPTER_NAME );
		trapElementDaemonName = getIntValue( xpathHelper, X_TRAP_ELEMENT_DAEMON_NAME, DEFAULT_LEN_DAEMON_NAME );
		trapElementDaemonState = getIntValue( xpathHelper, X_TRAP_ELEMENT_DAEMON_STATE, DEFAULT_LEN_DAEMON_STATE );
		trapElementUserId = getIntValue( xpathHelper, X_TRAP_ELEMENT_USER_ID, DEFAULT_LEN_USER_ID );
		trapElementCertIssuer = getIntValue( xpathHelper, X_TRAP_ELEMENT_CERT_ISSUER, DEFAULT_LEN_CERT_ISSUER );
		trapElementCertSubject = getIntValue( xpathHelper, X_TRAP_ELEMENT_CERT_SUBJECT, DEFAULT_LEN_CERT_SUBJECT );
		trapElementCipherSuite = getIntValue( xpathHelper, X_TRAP_ELEMENT_CIPHER_SUITE, DEFAULT_LEN_CIPHER_SUITE );
		trapElementSecureEnabled = getIntValue( xpathHelper, X_TRAP_ELEMENT_SECURE_ENABLED, DEFAULT_LEN_SECURE_ENABLED );
		trapElementSecureProtocol = getIntValue( xpathHelper, X_TRAP_ELEMENT_SECURE_PROTOCOL, DEFAULT_LEN_SECURE_PROTOCOL );
		trapElementEventType = getIntValue( xpathHelper, X_TRAP_ELEMENT_EVENT_TYPE, DEFAULT_LEN_EVENT_TYPE );
		// The element name comes from the NODE_NAME constant, the same text used as the
		// notification key.
		trapElementNodeName = getIntValue( xpathHelper, X_TRAP_ELEMENT_NODE_NAME, DEFAULT_LEN_NODE_NAME );
		trapElementLocalNode = getIntValue( xpathHelper, X_TRAP_ELEMENT_LOCAL_NODE, DEFAULT_LEN_LOCAL_NODE );
		trapElementBytesXferred = getIntValue( xpathHelper, X_TRAP_ELEMENT_BYTES_XFERRED, DEFAULT_LEN_BYTES_XFERRED );
		trapElementRecordId = getIntValue( xpathHelper, X_TRAP_ELEMENT_RECORD_ID, DEFAULT_LEN_RECORD_ID );
		trapElementAlert = getIntValue( xpathHelper, X_TRAP_ELEMENT_ALERT, DEFAULT_LEN_ALERT );
		trapElementSourceEventTime = getIntValue( xpathHelper, X_TRAP_ELEMENT_SOURCE_EVENT_TIME, DEFAULT_LEN_SOURCE_EVENT_TIME );
		trapElementObjectType = getIntValue( xpathHelper, X_TRAP_ELEMENT_OBJECT_TYPE, DEFAULT_LEN_OBJECT_TYPE );
		trapElementObjectId = getIntValue( xpathHelper, X_TRAP_ELEMENT_OBJECT_ID, DEFAULT_LEN_OBJECT_ID );
		trapElementObjectVersion = getIntValue( xpathHelper, X_TRAP_ELEMENT_OBJECT_VERSION, DEFAULT_LEN_OBJECT_VERSION );
		trapElementActivityType = getIntValue( xpathHelper, X_TRAP_ELEMENT_ACTIVITY_TYPE, DEFAULT_LEN_ACTIVITY_TYPE );
		trapElementSuspended = getIntValue( xpathHelper, X_TRAP_ELEMENT_SUSPENDED, DEFAULT_LEN_SUSPENDED );
		trapElementTriggerMilestoneId = getIntValue( xpathHelper, X_TRAP_ELEMENT_TRIGGER_MILESTONE_ID, DEFAULT_LEN_TRIGGER_MILESTONE_ID );
		trapElementAction = getIntValue( xpathHelper, X_TRAP_ELEMENT_ACTION, DEFAULT_LEN_ACTION );
		trapElementDaemonHost = getIntValue( xpathHelper, X_TRAP_ELEMENT_DAEMON_HOST, DEFAULT_LEN_DAEMON_HOST );
		trapElementDaemonOriginator = getIntValue( xpathHelper, X_TRAP_ELEMENT_DAEMON_ORIGINATOR, DEFAULT_LEN_DAEMON_ORIGINATOR );
		trapElementDaemonPid = getIntValue( xpathHelper, X_TRAP_ELEMENT_DAEMON_PID, DEFAULT_LEN_DAEMON_PID );
		trapElementDaemonResource = getIntValue( xpathHelper, X_TRAP_ELEMENT_DAEMON_RESOURCE, DEFAULT_LEN_DAEMON_RESOURCE );
		trapElementDaemonSid = getIntValue( xpathHelper, X_TRAP_ELEMENT_DAEMON_SID, DEFAULT_LEN_DAEMON_SID );
		trapElementDaemonType = getIntValue( xpathHelper, X_TRAP_ELEMENT_DAEMON_TYPE, DEFAULT_LEN_DAEMON_TYPE );
		// Same path as the adapter name above, so it reads the same configured number.
		trapElementSessionAdapterName = getIntValue( xpathHelper, X_TRAP_ELEMENT_SESSION_ADAPTER_NAME, DEFAULT_LEN_SESSION_ADAPTER_NAME );
		trapElementSessionAdapterType = getIntValue( xpathHelper, X_TRAP_ELEMENT_SESSION_ADAPTER_TYPE, DEFAULT_LEN_SESSION_ADAPTER_TYPE );
		trapElementSessionProtocol = getIntValue( xpathHelper, X_TRAP_ELEMENT_SESSION_PROTOCOL, DEFAULT_LEN_SESSION_PROTOCOL );
		trapElementXferMessageName = getIntValue( xpathHelper, X_TRAP_ELEMENT_XFER_MESSAGE_NAME, DEFAULT_LEN_XFER_MESSAGE_NAME );
		trapElementXferDocName = getIntValue( xpathHelper, X_TRAP_ELEMENT_XFER_DOC_NAME, DEFAULT_LEN_XFER_DOC_NAME );
		trapElementXferMboxPath = getIntValue( xpathHelper, X_TRAP_ELEMENT_XFER_MBOX_PATH, DEFAULT_LEN_XFER_MBOX_PATH );
		trapElementDirection = getIntValue( xpathHelper, X_TRAP_ELEMENT_DIRECTION, DEFAULT_LEN_DIRECTION );
		trapElementServerData1 = getIntValue( xpathHelper, X_TRAP_ELEMENT_SERVER_DATA_1, DEFAULT_LEN_SERVER_DATA_1 );
		trapElementServerData2 = getIntValue( xpathHelper, X_TRAP_ELEMENT_SERVER_DATA_2, DEFAULT_LEN_SERVER_DATA_2 );
		trapElementServerData3 = getIntValue( xpathHelper, X_TRAP_ELEMENT_SERVER_DATA_3, DEFAULT_LEN_SERVER_DATA_3 );
		trapElementServerData4 = getIntValue( xpathHelper, X_TRAP_ELEMENT_SERVER_DATA_4, DEFAULT_LEN_SERVER_DATA_4 );
		trapElementServerData5 = getIntValue( xpathHelper, X_TRAP_ELEMENT_SERVER_DATA_5, DEFAULT_LEN_SERVER_DATA_5 );
		trapElementServerData6 = getIntValue( xpathHelper, X_TRAP_ELEMENT_SERVER_DATA_6, DEFAULT_LEN_SERVER_DATA_6 );
		trapElementServerData7 = getIntValue( xpathHelper, X_TRAP_ELEMENT_SERVER_DATA_7, DEFAULT_LEN_SERVER_DATA_7 );
		trapElementServerData8 = getIntValue( xpathHelper, X_TRAP_ELEMENT_SERVER_DATA_8, DEFAULT_LEN_SERVER_DATA_8 );
		trapElementServerData9 = getIntValue( xpathHelper, X_TRAP_ELEMENT_SERVER_DATA_9, DEFAULT_LEN_SERVER_DATA_9 );
		trapElementServerData10 = getIntValue( xpathHelper, X_TRAP_ELEMENT_SERVER_DATA_10, DEFAULT_LEN_SERVER_DATA_10 );
		// Every FG and SI length defaults to NONE, so these OIDs stay out of traps until
		// configured.
		trapElementFgActivityType = getIntValue( xpathHelper, X_TRAP_ELEMENT_FG_ACTIVITY_TYPE, DEFAULT_LEN_FG_ACTIVITY_TYPE );
		trapElementFgFileName = getIntValue( xpathHelper, X_TRAP_ELEMENT_FG_FILE_NAME, DEFAULT_LEN_FG_FILE_NAME );
		trapElementFgState = getIntValue( xpathHelper, X_TRAP_ELEMENT_FG_STATE, DEFAULT_LEN_FG_STATE );
		trapElementFgProdOrgKey = getIntValue( xpathHelper, X_TRAP_ELEMENT_FG_PROD_ORG_KEY, DEFAULT_LEN_FG_PROD_ORG_KEY );
		trapElementFgConsOrgKey = getIntValue( xpathHelper, X_TRAP_ELEMENT_FG_CONS_ORG_KEY, DEFAULT_LEN_FG_CONS_ORG_KEY );
		trapElementFgEventCode = getIntValue( xpathHelper, X_TRAP_ELEMENT_FG_EVENT_CODE, DEFAULT_LEN_FG_EVENT_CODE );
		trapElementFgDataFlowId = getIntValue( xpathHelper, X_TRAP_ELEMENT_FG_DATA_FLOW_ID, DEFAULT_LEN_FG_DATA_FLOW_ID );
		// The last of the 90 lengths, for OID 90.
		trapElementSiMsgId = getIntValue( xpathHelper, X_TRAP_ELEMENT_SI_MSG_ID, DEFAULT_LEN_SI_MSG_ID );
	}

	/**
	 * A missing or blank key logs CSNM004E and returns the default. Text that Integer.parseInt
	 * rejects logs CSNM005E and also returns the default. The text is not trimmed before parsing,
	 * so " 12 " yields the default, not 12. Negative numbers pass through, and as element lengths
	 * they act like 0.
	 */
	private int getIntValue( CachedXPathHelper xpathHelper, String key, int defaultValue ) {
		// Keeps the default unless a parse succeeds.
		int returnValue = defaultValue;
		// Reads the text of the first match of the key path, or null when it is absent.
		String string = xpathHelper.getStringVal( key );
		// Whitespace-only text counts as missing, so the blank case and the missing case log the
		// same message.
		if( string == null || string.trim().length() == 0 ) {
			logger.warn( new EngineMessage( "CSNM004E", key, defaultValue + "" ) );
		} else {
			try {
				// There is no upper cap. For example "300" allows up to 300 characters and "-5"
				// gives -5, which omits the element.
				returnValue = Integer.parseInt( string );
			} catch( NumberFormatException nfe ) {
				// Unparseable text such as "ten" keeps the default and logs a different code than
				// missing text.
				logger.warn( new EngineMessage( "CSNM005E", key, defaultValue + "" ) );
				returnValue = defaultValue;
			}
		}

		return returnValue;
	}

	/**
	 * Only "true", in any case, gives true. Any other non-blank text, including "true" with a
	 * surrounding space, gives false. Missing or blank text gives the default.
	 */
	protected boolean getBooleanValue( CachedXPathHelper xpathHelper, String key, boolean defaultValue ) {
		// Uses the cached helper, as getIntValue does.
		String string = xpathHelper.getStringVal( key );
		if( string != null && string.trim().length() != 0 ) {
			// Boolean.valueOf ignores case but not spaces, so "TRUE" gives true and "yes" gives
			// false.
			return Boolean.valueOf( string ).booleanValue();
		}

		return defaultValue;
	}

	/**
	 * Writes one block per list, one setting per line. For example, one ACL entry and one trap
	 * entry give "acl = {", "  {", "  communities = public", "  access      = read-write", "
	 * managers    = <manager>", "  }", "}", then "trap = { " with "  trap-community = <community>"
	 * and "  hosts = <host>" inside braces. Empty lists still produce both outer blocks.
	 */
	private final void buildAclFile( ArrayList AclGroupList, ArrayList TrapGroupList ) throws Exception {
		// Collects the whole file in memory, and it is written in one call at the end.
		StringBuffer acl = new StringBuffer();
		AclEntry aclEntry = null;
		// Uses the platform line separator from Constants on every line.
		acl.append( "acl = {" + Constants.LINE_SEP );
		// One inner block per AclEntry, in parse order.
		for( int i = 0; i < AclGroupList.size(); i++ ) {
			aclEntry = (AclEntry) AclGroupList.get( i );
			acl.append( "  {" ).append( Constants.LINE_SEP );
			// Writes the community held in AclEntry, which is the decrypted text when startService
			// parsed an encrypted value.
			acl.append( "  communities = " ).append( aclEntry.getCommunity() );
			acl.append( Constants.LINE_SEP );
			acl.append( "  access      = " );
			acl.append( aclEntry.getAccess() );
			acl.append( Constants.LINE_SEP );
			acl.append( "  managers    = " ).append( aclEntry.getManager() );
			acl.append( Constants.LINE_SEP );
			acl.append( "  }" ).append( Constants.LINE_SEP );
		}
		acl.append( "}" ).append( Constants.LINE_SEP );
		// The trap block header ends with a space after the brace, unlike the acl header.
		acl.append( "trap = { " ).append( Constants.LINE_SEP );
		TrapEntry trapEntry = null;
		for( int i = 0; i < TrapGroupList.size(); i++ ) {
			trapEntry = (TrapEntry) TrapGroupList.get( i );
			acl.append( "  {" ).append( Constants.LINE_SEP );
			// Writes comVal from parsing, which equals the decrypted community when decryption
			// happened.
			acl.append( "  trap-community = " + trapEntry.getCommunity() );
			acl.append( Constants.LINE_SEP );
			// Only the host goes into the file; the trap port and SNMP version are used only by
			// the peer list.
			acl.append( "  hosts = " + trapEntry.getHost() );
			acl.append( Constants.LINE_SEP );
			acl.append( "  }" ).append( Constants.LINE_SEP );
		}
		acl.append( "}" ).append( Constants.LINE_SEP );


		// The file goes in the directory given to initService. CONFIG_DIR is null until then, and
		// string concatenation would make the path start with "null".
		File jdmkAclFile = new File( CONFIG_DIR + File.separator + "jdmk.acl" );
		// The old file is removed first, so only the current lists end up in it.
		if( jdmkAclFile.exists() ) {
			jdmkAclFile.delete();
		}
		// Writes the whole text built above into the new file.
		FileUtil.writeToFile( jdmkAclFile, acl.toString() );
		// The property is JVM-wide, so the last buildAclFile call decides the path it holds.
		System.setProperty( JDMK_ACL_FILE, jdmkAclFile.getCanonicalPath() );
	}

	/**
	 * A host that does not resolve is logged with CSNM003E and left out, and the remaining entries
	 * are still added. The list object is replaced, not cleared, so a caller holding the list from
	 * getSnmpTrapPeerList keeps the old peers.
	 */
	private final void buildSnmpPeerList( ArrayList TrapGroupList ) {
		// A new list object is created before the loop, so a failure on one host does not empty
		// the list of earlier peers.
		snmpPeerList = new ArrayList();
		TrapEntry trapEntry = null;
		// Walks the TrapEntry list in parse order, so peers keep that order.
		for( int i = 0; i < TrapGroupList.size(); i++ ) {
			trapEntry = (TrapEntry) TrapGroupList.get( i );
			try {
				// Constructing a peer resolves the host, and an unknown host throws before the
				// peer is added.
				SnmpPeer snmpPeer = new SnmpPeer( trapEntry.getHost(), trapEntry.getPort() );
				snmpPeerList.add( snmpPeer );
				// Each peer gets its own parameters object, so communities and versions do not
				// carry over between peers.
				SnmpParameters parms = new SnmpParameters();
				// The peer gets the decrypted community from TrapEntry, not the value as read from
				// the file.
				parms.setRdCommunity( trapEntry.getDecryptedCommunity() );
				// Gets the byte 0 or 1 that processTrapEntryParms derived from the configured
				// version.
				parms.setProtocolVersion( trapEntry.getSnmpVersion() );
				// Attached after the peer was added to the list, and it takes effect because the
				// list holds the same object.
				snmpPeer.setParams( parms );
			} catch( UnknownHostException uhe ) {
				// Logs and moves on, so one bad host never stops peers for the others.
				logger.error( new EngineMessage( "CSNM003E", trapEntry.getHost() ), uhe );
			}
		}
	}

	/**
	 * Creates a new server on every call, using the static ports and the buffer size from the last
	 * parse. The static field then refers to the newest server.
	 */
	private final void startSnmpAdaptor() {
		// Skipped on the first start, when no server exists yet.
		if( null != snmpAdaptorServer ) {
			snmpAdaptorServer.stop();
		}
		// Always a new server object; the old one is only stopped, not reused.
		snmpAdaptorServer = new SnmpAdaptorServer();
		// Uses the static port from the last parse or setter call.
		snmpAdaptorServer.setPort( snmpPort );
		// The trap port and buffer size are passed as Integer objects, as these setters take.
		snmpAdaptorServer.setTrapPort( new Integer( trapPort ) );
		// Uses the buffer size read during the last parse, 1024 unless configured.
		snmpAdaptorServer.setBufferSize( new Integer( trapBufferSize ) );
		// Started only after all settings are applied, so the server runs with the new ports and
		// buffer size.
		snmpAdaptorServer.start();
	}

}
