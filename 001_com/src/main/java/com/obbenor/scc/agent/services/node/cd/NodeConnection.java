/*
 * Manages one session with a remote transfer server described by a NodeAttributes object. signOn
 * calls connect to build the SDK Node, then checks the server version and the caller's functional
 * authority. signoff closes the Node and clears it. While the node field is non-null, execute runs
 * commands on it, and the license, limit, plex and server-check methods build on execute or on the
 * Node's connection info. Connection failures, license push and validate outcomes, time zone and
 * secure-plus version are written back into the shared NodeAttributes rather than kept here.
 * getServerLicense and setLimit dereference node directly, so they expect a successful signOn
 * first.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.ibm.commerce.cache.OperationMetric;
import com.ibm.service.detailed.scc.ExternalNodeLogger;
import com.obbenor.cd.sdk.CDNcmd;
import com.obbenor.cd.sdk.CDUnk;
import com.obbenor.cd.sdk.KQVException;
import com.obbenor.cd.sdk.KQVString;
import com.obbenor.cd.sdk.LogonException;
import com.obbenor.cd.sdk.MediatorEnum;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.cd.sdk.Node;
import com.obbenor.cd.sdk.NodeParms;
import com.obbenor.cd.sdk.SCIConnectionInfo;
import com.obbenor.cd.sdk.Version;
import com.obbenor.cd.sdk.parser.ParseException;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.KeyStoreTrustStoreConfig;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.StatusNotification;
import com.obbenor.scc.agent.services.node.Task;
import com.obbenor.scc.agent.services.node.license.License;
import com.obbenor.scc.agent.services.node.license.LicenseService;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.ConnectServerLicense;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.Principal;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.login.FailedLoginException;

public class NodeConnection {
	private static final char THREE = '3';
	private static final String Y = "Y";
	private static final String NEW_LINE = "\n";
	private static final String LINE_FEED = "\r";
	private static final String DOUBLE_QUOTE = "\"";
	private static final String APKEY = "apkey";
	private static final String NODE_CONSTRUCTION_FOR_SIGNON_COMPLETE_W_EXCEPTION = ": << node construction for signon complete w/Exception: ";
	private static final String NODE_CONSTRUCTION_FOR_SIGNON_COMPLETE_W_KQVEXCEPTION = ": << node construction for signon complete w/KQVException: ";
	private static final String NODE_CONSTRUCTION_FOR_SIGNON_COMPLETE_W_LOGON_EXCEPTION = ": << node construction for signon complete w/LogonException: ";
	private static final String JAI_VERSION_USED = "JAI version used - ";
	private static final String NODE_SUPPORTS_SET_APKEY = "Node supports Set APKey = ";
	private static final String UTC_DELTA = "UTC delta = ";
	private static final String SERVER_NAME = "Server name = ";
	private static final String VERSION_EQUALS = "Version = ";
	private static final String COMMA_BLANK = ", ";
	private static final String CONNECTION_ESTABLISHED_WITH_CONNECT_DIRECT_FOR = "Connection established with Connect:Direct for ";
	private static final String SIGNED_ON = ": >>>> Signed on.";
	private static final String NODE_CONSTRUCTION_FOR_SIGNON_COMPLETE = ": << node construction for signon complete.";
	private static final String NODE_CONSTRUCTION_FOR_SIGNON_STARTED = ": >> node construction for signon started.";
	private static final String NODE_SIGNON_WILL_USE_CERTIFICATE_AUTHENTICATION = ": Sign on will use Certificate Authentication";
	private static final String NODE_SIGNON_WILL_USE_USERID_AND_PASSWORD_AUTHENTICATION = ": Sign on will use User ID and Password Authentication";
	private static final String SEMICOLON = ";";
	private static final String NODE_EXECUTE_COMPLETE_WITH_EXCEPTION = ": -- node.execute() complete with exception: ";
	private static final String NODE_EXECUTE_COMPLETE = ": -- node.execute() complete";
	private static final String NODE_EXECUTE_CMD = ": ++ node.execute() cmd-";
	private static final String EMPTY_STRING = "";
	private static final String COLON = ":";
	private static final String MAXIMUM = "Maximum";
	private static final String ACTIVE_SERVERS = "Active Servers";
	private static final String NATIVE_COMMAND_DATA_INQ_CDPLEX = "native command data=\"INQ CDPLEX\"";
	private static final String NODE_CLOSE_NODE_COMPLETE_W_EXCEPTION = ": node.closeNode() complete w/exception: ";
	private static final String NODE_CLOSE_NODE_COMPLETE = ": << node.closeNode() complete.";
	private static final String NODE_CLOSE_NODE_STARTED = ": >> node.closeNode() started.";
	private static final String SIGN_OFF_REQUESTED_CLOSING_NODE_SETTING_REFERENCE_NULL = ": <<<< SignOff requested - Closing node setting reference null. ";
	private static final String SIGNOFF_REQUESTED_BUT_NODE_IS_NULL_SO_IGNORING_REQUEST = ": <<<< Signoff requested, but node is null so ignoring request. ";
	private static final String VERSION_OF_CONNECT_DIRECT_NOT_MANAGEABLE_CD_WINDOWS_MUST_BE_4135_OR_LATER = ": Version of Connect:Direct not manageable.  CD Windows must be 4135 or later.";
	private static final String VERSION_OF_CONNECT_DIRECT_NOT_MANAGEABLE_CD_HP_NONSTOP_MUST_BE_30401_OR_LATER = ": Version of Connect:Direct not manageable.  CD HP Nonstop must be 30401 or later.";
	private static final String ID_SPECIFIED_DOES_NOT_HAVE_REQUIRED_FUNCTIONAL_AUTHORITY = ": ID specified does not have required functional authority";
	private static final String SIGNING_ON = ": >>>> Signing on. ";
	private static final String SIGNON_REQUESTED_BUT_ALREADY_SIGNED_ON = ": >>>> Signon requested, but already signed on.";
	private static final String TANDEM = "Tandem";
	private static final String HP_NONSTOP = "HP Nonstop";
	private static final String UNKNOWN = "Unknown";
	private static final String VERSION_30401 = "30401";
	private static final String VERSION_3402 = "3402";
	private static final String VERSION_3501 = "3501";
	private static final String VERSION_3500 = "3500";
	private static final String VERSION_3600 = "3600";
	private static final String VERSION_4135 = "4135";
	private static final String VERSION_4200 = "4200";
	private static final String VERSION_4304 = "4304";
	private static final String VERSION_4300 = "4300";
	private static final String VERSION_4204 = "4204";
	private static final String VALIDATE_SERVER_LICENSE_WAS_FAILED = ": validateServerLicense was failed, ";
	private static final String VALIDATE_SERVER_LICENSE_WAS_SUCCESSFUL = ": validateServerLicense was successful.";
	private static final String VALIDATE_SERVER_LICENSE_GOT_NULL_BACK_FROM_LICENSE_REPOSITORY = ": validateServerLicense got null back from license repository.";
	private static final String VALIDATE_SERVER_LICENSE_FOUND_GET_A_P_KEY_SET_SUPPORT_WAS_FALSE = ": validateServerLicense found getAPKeySetSupport() was false.";
	private static final String VALIDATE_SERVER_LICENSE_ID = ": validateServerLicense ID: ";
	private static final String VALIDATE_SERVER_LICENSE_INVOKED = ": validateServerLicense invoked.";
	private static final String PUSH_SERVER_LICENSE_WAS_FAILED = ": pushServerLicense was failed, ";
	private static final String PUSH_SERVER_LICENSE_WAS_SUCCESSFUL = ": pushServerLicense was successful.";
	private static final String PUSH_SERVER_LICENSE_GOT_NULL_BACK_FROM_LICENSE_REPOSITORY = ": pushServerLicense got null back from license repository.";
	private static final String PUSH_SERVER_LICENSE_FOUND_GET_A_P_KEY_SET_SUPPORT_WAS_FALSE = ": pushServerLicense found getAPKeySetSupport() was false.";
	private static final String VERSION = "  Version: ";
	private static final String PUSH_SERVER_LICENSE_ID = ": pushServerLicense ID: ";
	private static final String PUSH_SERVER_LICENSE_INVOKED = ": pushServerLicense invoked.";
	private static final String GET_SERVER_LICENSE_FOUND_GET_A_P_KEY_SUPPORT_WAS_FALSE = ": getServerLicense found getAPKeySupport() was false.";
	private static final String GET_SERVER_LICENSE_GOT_THE_LICENSE_FROM_THE_CD_SERVER = ": getServerLicense got the license from the CD Server.";
	private static final String GET_SERVER_LICENSE_COULDN_T_BECAUSE_NODE_GET_A_P_KEY_RETURNED_NULL = ": getServerLicense couldn't because node.getAPKey() returned null!";
	private static final String GET_SERVER_LICENSE_FOUND_GET_A_P_KEY_SUPPORT_WAS_TRUE = ": getServerLicense found getAPKeySupport() was true.";
	private static final String GET_SERVER_LICENSE_INVOKED = ": getServerLicense invoked.";
	private static final String GOT_EXCEPTION_INVOKING_GET_A_P_KEY_SET_SUPPORT = ": Got exception invoking getAPKeySetSupport()";
	private static final String GOT_EXCEPTION_INVOKING_GET_A_P_KEY_SET_SUPPORT_BECAUSE_NODE_GET_CONNECTION_INFO_WAS_NULL = ": Got exception invoking getAPKeySetSupport() because node.getConnectionInfo() was null!";
	private static final String GOT_EXCEPTION_INVOKING_GET_A_P_KEY_SET_SUPPORT_BECAUSE_NODE_WAS_NULL = ": Got exception invoking getAPKeySetSupport() because node was null!";
	private static final String PROTOCOL = "  Protocol: ";
	private static final String SOURCEPORT = "  Sourceport: ";
	private static final String APIPORT = "  Apiport: ";
	private static final String HOST = "  Host: ";
	private static final String UNABLE_TO_FIND_CC_CERTIFICATE_COMMON_NAME = ": Error. Unable to find the CC certificate Common Name in the keystore. Users will be unable to configure CD servers until error is corrected.";
	private static final String ERROR_GETTING_CC_CERTIFICATE_COMMON_NAME = ": Getting CC's certificate Common Name from the keystore got exception: ";
	private static final String CONFIG_DIR_VALUE = System.getProperty("CONFIG_DIR");


	/**
	 * Replaced in the constructor and setNodeAttributes by the logger carried on NodeAttributes,
	 * so every connection built from the same attributes logs through one logger.
	 */
	protected Logger logger = Logger.Factory.getLogger(NodeConnection.class);
	/**
	 * Static trace logger shared by all instances; the execute, node construction and close steps
	 * are traced only here, at debug level.
	 */
	private static final Logger xLogger = Logger.Factory.getLogger("NodeServiceLogger");
	private NodeService nodeService;
	/**
	 * Local host name from the constructor; connect sends it as the user id for certificate
	 * sign-on when none is configured. If the lookup fails it holds the exception text instead.
	 */
	private String epHostName;

	/**
	 * Common name of the first certificate in the local keystore, set only when the attributes ask
	 * for certificate authentication; signOn checks functional authority against it instead of the
	 * user id.
	 */
	private String cn = null;

	/**
	 * Non-null exactly while signed on: connect assigns it, signoff clears it, and signOn uses it
	 * to refuse a second sign-on.
	 */
	protected Node node = null;

	protected NodeAttributes nodeAttrs;
	/**
	 * Host, API port, source port and protocol, fixed at construction and appended to sign-on and
	 * sign-off debug messages; setNodeAttributes does not rebuild it.
	 */
	protected final String nodeAttrDetails;
	/**
	 * Set from the server's connection info in connect and kept after signoff; null before the
	 * first connect, when the OS-based checks fall to their default branches.
	 */
	protected String osType = null;
	/**
	 * These five flags are copied from NodeAuthority during signOn and stay false until an
	 * authority check runs; when signOn skips the check they keep their earlier values.
	 */
	protected boolean manageFuncAuth = false;
	protected boolean manageNetmap = false;
	protected boolean manageSecurePlus = false;
	protected boolean manageProxy = false;
	protected boolean manageInitparm = false;

	/**
	 * Builds the connection description but does not connect; signOn must be called to open the
	 * session.
	 */
	public NodeConnection(NodeAttributes nodeAttrs) {
		this.nodeAttrs = nodeAttrs;
		nodeAttrDetails = HOST + nodeAttrs.getHostName() + APIPORT + nodeAttrs.getApiPort() +
		SOURCEPORT + nodeAttrs.getSourcePort() + PROTOCOL + nodeAttrs.getProtocol();
		try {
			// On failure the exception text is kept in epHostName, so connect may send that text
			// as a certificate sign-on user id.
			InetAddress myAddress =  InetAddress.getLocalHost();
			epHostName = myAddress.getHostName();
		}catch(Exception x) {
			epHostName = x.toString();
		}
		// Reuse the attributes' logger if present, otherwise create one and store it back so later
		// users of the same attributes share it.
		logger = nodeAttrs.getLogger();
		if(logger == null) {
			logger = Logger.Factory.getLogger(NodeConnection.class);
			nodeAttrs.setLogger(logger);
		}
		// A null common name is logged but not thrown; signOn would then pass a null id to the
		// authority check.
		if(nodeAttrs.configuredForCertAuth()) {
			cn  = getEPKeyCertificateCN();
			if(cn == null) {
				logger.error(nodeAttrs.getServiceId()+ UNABLE_TO_FIND_CC_CERTIFICATE_COMMON_NAME);
			}
		}
	}


	//--------------------------------------------------------------------------------
	public NodeAttributes getNodeAttributes() {
		return nodeAttrs;
	}


	//--------------------------------------------------------------------------------
	public void setNodeAttributes(NodeAttributes nodeAttrs) {
		// Swaps in new attributes on a live object; the node field is untouched, so a current
		// session keeps the connection made from the old attributes until signoff and signOn.
		this.nodeAttrs = nodeAttrs;
		logger = nodeAttrs.getLogger();
		if(logger == null) {
			logger = Logger.Factory.getLogger(NodeConnection.class);
			nodeAttrs.setLogger(logger);
		}
		if(nodeAttrs.configuredForCertAuth()) {
			cn  = getEPKeyCertificateCN();
			if(cn == null) {
				logger.error(nodeAttrs.getServiceId()+ UNABLE_TO_FIND_CC_CERTIFICATE_COMMON_NAME);
			}
		}
	}


	//--------------------------------------------------------------------------------
	public boolean isAPKeySetSupport() {
		// Returns false both when the server lacks key-set support and when the check itself
		// throws, for example because no node is connected; the catch only picks which error to
		// log.
		boolean retValue = false;
		try {
			retValue =	node.getConnectionInfo().getAPKeySetSupport();
		} catch(Exception x) {
			if(node == null) {
				logger.error(nodeAttrs.getServiceId() + GOT_EXCEPTION_INVOKING_GET_A_P_KEY_SET_SUPPORT_BECAUSE_NODE_WAS_NULL,x);
			} else if(node.getConnectionInfo() == null) {
				logger.error(nodeAttrs.getServiceId() + GOT_EXCEPTION_INVOKING_GET_A_P_KEY_SET_SUPPORT_BECAUSE_NODE_GET_CONNECTION_INFO_WAS_NULL,x);
			} else {
				logger.error(nodeAttrs.getServiceId() + GOT_EXCEPTION_INVOKING_GET_A_P_KEY_SET_SUPPORT,x);
			}
		}
		return retValue;
	}


	//--------------------------------------------------------------------------------
	public ServerLicense getServerLicense() throws NodeServiceException {
		// Returns null when the server does not report key support; otherwise reads the key text
		// through the apkey command.
		if(logger.isDebug())logger.debug(nodeAttrs.getServiceId()+ GET_SERVER_LICENSE_INVOKED );
		ServerLicense license = null;
		// node is dereferenced directly, so this needs a completed signOn.
		if(node.getConnectionInfo().getAPKeySupport()) {
			if(logger.isDebug())logger.debug(nodeAttrs.getServiceId()+ GET_SERVER_LICENSE_FOUND_GET_A_P_KEY_SUPPORT_WAS_TRUE );
			try {
				// Each result element is turned back into bytes, parsed as a KQVString and decoded
				// with CDUnk to get its data text.
				Results apkeyResults = new JaiResults(this,APKEY);
				StringBuffer sb = new StringBuffer(EMPTY_STRING);
				if(apkeyResults == null) {
					logger.error(nodeAttrs.getServiceId()+ GET_SERVER_LICENSE_COULDN_T_BECAUSE_NODE_GET_A_P_KEY_RETURNED_NULL );
				} else {
					while (apkeyResults.hasNext()) {
						Object anObj = apkeyResults.next();
						KQVString kqvs = new KQVString(anObj.toString().getBytes());
						CDUnk cdu = new CDUnk(node.getConnectionInfo(), kqvs);
						String x = cdu.getData();
						// Example: the element data "\"KEY1\r\"" becomes "KEY1\r" here, "KEY1"
						// after the next step, and "KEY1\n" in the buffer, so the license text
						// ends up one line per element.
						if(x.startsWith(DOUBLE_QUOTE)) {
							// strip the first and last char;
							x = x.substring(1, x.length()-1);
						}
						if(x.endsWith(LINE_FEED)) {
							x = x.substring(0, x.length()-1);
						}
						sb.append(x);
						if(!x.endsWith(NEW_LINE)) {
							sb.append(NEW_LINE);
						}
					}
				}
				// The raw key is tagged with the license OS name from getLicenseOSType, such as
				// "WINDOWS" or "NONSTOP", not the server's raw OS string.
				String os = getLicenseOSType();
				license = new ConnectServerLicense();
				license.setRawKey(sb.toString(), os);
				if(logger.isDebug())logger.debug(nodeAttrs.getServiceId()+ GET_SERVER_LICENSE_GOT_THE_LICENSE_FROM_THE_CD_SERVER);
			} catch(Exception x) {
				// Any failure while reading or parsing becomes a NodeServiceException carrying the
				// connection details and the extracted text under CNCD050E.
				String msg = Util.extractExceptionText(x);
				EngineMessage em =
					new EngineMessage(
							"CNCD050E",
							nodeAttrs.getHostName(),
							nodeAttrs.getApiPort(),
							nodeAttrs.getUserId(),
							nodeAttrs.getServiceId(),
							msg,
							nodeAttrs.getSourcePort());
				throw new NodeServiceException(em,x);
			} 
		} else {
			if(logger.isDebug())logger.debug(nodeAttrs.getServiceId()+ GET_SERVER_LICENSE_FOUND_GET_A_P_KEY_SUPPORT_WAS_FALSE );
		}		
		return license;
	}


	//--------------------------------------------------------------------------------
	public void checkServer() throws NodeServiceException {
		// Confirms the signed-on id can query its own user authority record; the rows are
		// discarded and only an exception matters, reported as CNCD059E.
		try {
			String selFuncCommand = null;
			// For "OS390" the record key is the pair (node name, user id); other servers take the
			// quoted user id alone.
			if("OS390".equals(osType)) {
				selFuncCommand = "select userauth userid=(" + node.getConnectionInfo().getNodeName() + ","+ nodeAttrs.getUserId() + ")";
			} else {
				selFuncCommand = "select userauth userid=\"" + nodeAttrs.getUserId() + "\"";
			}
			Results results  = new JaiResults(this,selFuncCommand);
			if(results != null) {
				while (results.hasNext()) {
					Object anObj = results.next(); // don't need results of cmd
				}
			}
		} catch(Exception x) {
			String msg = Util.extractExceptionText(x);
			EngineMessage em =
				new EngineMessage(
						"CNCD059E",
						nodeAttrs.getHostName(),
						nodeAttrs.getApiPort(),
						nodeAttrs.getUserId(),
						nodeAttrs.getServiceId(),
						msg,
						nodeAttrs.getSourcePort());
			throw new NodeServiceException(em,x);
		} 		
	}


	//--------------------------------------------------------------------------------
	public void pushServerLicense() {
		// Never throws: each outcome lands in the last-push result text and return code on
		// NodeAttributes, 0 for success and 8 for any failure.
		if(logger.isDebug())logger.debug(nodeAttrs.getServiceId()+ PUSH_SERVER_LICENSE_INVOKED);
		// The attempt time is stamped first so it exists even when the push fails; on success the
		// same timestamp is copied as the last successful push.
		nodeAttrs.setLastLicensePushAttempt(new Date());
		String licenseId = nodeAttrs.getLicenseId();
		String licenseVersion = nodeAttrs.getLicenseVersion();
		if(logger.isDebug())logger.debug(nodeAttrs.getServiceId()+ PUSH_SERVER_LICENSE_ID + licenseId + VERSION + licenseVersion );
		try {
			LicenseService licenseService = SCCAgentContext.getLicenseService();
			// The license is fetched before the support check, so a repository error is reported
			// as CLIC011E even on a server that cannot accept keys.
			License license = licenseService.getLicense(licenseId, licenseVersion);
			// Checks run in order: server key-set support, then a license found for this id and
			// version, then the actual change on the server.
			if(!node.getConnectionInfo().getAPKeySetSupport()) {
				setPushResults(new EngineMessage("CCNS012E").getMessage(), 8);
				if(logger.isDebug())logger.debug(nodeAttrs.getServiceId()+ PUSH_SERVER_LICENSE_FOUND_GET_A_P_KEY_SET_SUPPORT_WAS_FALSE);
			}else if(license == null ) {
				setPushResults(new EngineMessage("CCNS011E",licenseId,licenseVersion).getMessage(), 8);
				if(logger.isDebug())logger.debug(nodeAttrs.getServiceId()+ PUSH_SERVER_LICENSE_GOT_NULL_BACK_FROM_LICENSE_REPOSITORY );
			}else {
				String licenseKey = license.getText();
				// Line endings are adjusted for the server OS before sending; see
				// fixCarriageReturns.
				licenseKey = fixCarriageReturns(licenseKey);//fix \r\n issue with CC
				MediatorEnum apkeyResults = node.changeAPKey(licenseKey);
				if(apkeyResults != null) {
					// Drain the change results; only an exception from the command counts as
					// failure.
					while (apkeyResults.hasMoreElements()) {
						Object anObj = apkeyResults.getNextElement();// don't need results of the raw command
					}
				}
				setPushResults(new EngineMessage("CCNS021I").getMessage(), 0);
				nodeAttrs.setLastLicenseSuccessfulPush(nodeAttrs.getLastLicensePushAttempt());
				nodeAttrs.setLastLicenseIdSuccessfullyPushed(licenseId);
				nodeAttrs.setLastLicenseVersionSuccessfullyPushed(licenseVersion);
				if(logger.isDebug())logger.debug(nodeAttrs.getServiceId()+ PUSH_SERVER_LICENSE_WAS_SUCCESSFUL);
			}
		}catch (MsgException me) {
			String msg = new EngineMessage("CLIC011E", Util.extractExceptionText(me)).getMessage();
			setPushResults(msg, 8);
			if(logger.isDebug())logger.debug(nodeAttrs.getServiceId()+ PUSH_SERVER_LICENSE_WAS_FAILED + nodeAttrs.getLastLicensePushResults());
		}catch(Exception x ) {
			String msg = new EngineMessage("CLIC011E", x.getMessage()).getMessage();
			setPushResults(msg, 8);
			if(logger.isDebug())logger.debug(nodeAttrs.getServiceId()+ PUSH_SERVER_LICENSE_WAS_FAILED + nodeAttrs.getLastLicensePushResults());
		}
	}

	private String fixCarriageReturns(String licensekeytobeFixed){
		// Uses osType, so the result depends on the last successful connect.
		String osType = getOSType();
		String CR = "\r";
		String LF = "\n";
		// Example for "UNIX": "A\r\nB\r\n" becomes "A\nB\n".
		if("UNIX".equals(osType) || "OS390".equals(osType)) {
			//strip off all \r
			licensekeytobeFixed = licensekeytobeFixed.replaceAll("\\r", EMPTY_STRING);
		}
		else if("Windows".equals(osType)) {
			//if no carriage return, replace all \n with \r\n
			int cr = licensekeytobeFixed.indexOf(CR);
			int lf = licensekeytobeFixed.indexOf(LF);
			// Only when the text has no CR and its first LF is past position 0; the replacement
			// string unescapes to CR LF, so "A\nB\n" becomes "A\r\nB\r\n". Text that already holds
			// any CR, or has no LF, is returned as is.
			if(cr <0 && lf > 0 ) {
				licensekeytobeFixed = licensekeytobeFixed.replaceAll("\\n", "\\\r\\\n");
			}
		}
		return licensekeytobeFixed;
	}
	//--------------------------------------------------------------------------------
	private void setPushResults(String result, int returnCode) {
		nodeAttrs.setLastLicensePushResults(result);
		nodeAttrs.setLastLicensePushRC(returnCode);
	}

	//--------------------------------------------------------------------------------
	public void validateServerLicense() {
		// Mirrors pushServerLicense but asks the server to validate the key rather than install
		// it, records results in the validate fields, and sends the license text without
		// fixCarriageReturns; no last-success fields are updated.
		if(logger.isDebug())logger.debug(nodeAttrs.getServiceId()+ VALIDATE_SERVER_LICENSE_INVOKED);
		nodeAttrs.setLastLicenseValidateAttempt(new Date());
		String licenseId = nodeAttrs.getLicenseId();
		String licenseVersion = nodeAttrs.getLicenseVersion();
		if(logger.isDebug())logger.debug(nodeAttrs.getServiceId()+ VALIDATE_SERVER_LICENSE_ID + licenseId + VERSION + licenseVersion );
		try {
			LicenseService licenseService = SCCAgentContext.getLicenseService();
			License license = licenseService.getLicense(licenseId, licenseVersion);
			// Same ordered checks as the push: key-set support, then license presence, with 8 on
			// failure and 0 on success.
			if(!node.getConnectionInfo().getAPKeySetSupport()) {
				setValidateResults(new EngineMessage("CCNS012E").getMessage(), 8);
				if(logger.isDebug())logger.debug(nodeAttrs.getServiceId()+ VALIDATE_SERVER_LICENSE_FOUND_GET_A_P_KEY_SET_SUPPORT_WAS_FALSE);
			}else if(license == null ) {
				setValidateResults(new EngineMessage("CCNS011E",licenseId,licenseVersion).getMessage(), 8);
				if(logger.isDebug())logger.debug(nodeAttrs.getServiceId()+ VALIDATE_SERVER_LICENSE_GOT_NULL_BACK_FROM_LICENSE_REPOSITORY );
			}else {
				MediatorEnum apkeyResults = node.validateAPKey(license.getText());
				if(apkeyResults != null) {
					while (apkeyResults.hasMoreElements()) {
						Object anObj = apkeyResults.getNextElement(); // don't need the results of the raw command
					}
				}
				setValidateResults(new EngineMessage("CCNS021I").getMessage(), 0);
				if(logger.isDebug())logger.debug(nodeAttrs.getServiceId()+ VALIDATE_SERVER_LICENSE_WAS_SUCCESSFUL);
			}
		}catch (MsgException me) {
			String msg = new EngineMessage("CLIC011E", Util.extractExceptionText(me)).getMessage();
			setValidateResults(msg, 8);
			if(logger.isDebug())logger.debug(nodeAttrs.getServiceId()+ VALIDATE_SERVER_LICENSE_WAS_FAILED + nodeAttrs.getLastLicenseValidateResults());
		}catch(Exception x ) {
			String msg = new EngineMessage("CLIC011E", x.getMessage()).getMessage();
			setValidateResults(msg, 8);
			if(logger.isDebug())logger.debug(nodeAttrs.getServiceId()+ VALIDATE_SERVER_LICENSE_WAS_FAILED + nodeAttrs.getLastLicenseValidateResults());
		}
	}


	//--------------------------------------------------------------------------------
	private void setValidateResults(String result, int returnCode) {
		nodeAttrs.setLastLicenseValidateResults(result);
		nodeAttrs.setLastLicenseValidateRC(returnCode);
	}


	//--------------------------------------------------------------------------------
	public boolean isLimitSupported() {
		// Versions are compared as strings, not numbers, and any version string containing a dot
		// counts as supported.
		String nodeOS = getOSType();
		String nodeVersion = getNodeVersion();
		if("OS390".equals(nodeOS)) {
			// For "OS390": "4204" up to but excluding "4300", or "4304" and later. Example: "4210"
			// gives true, "4300" false, "4304" true.
			return ((nodeVersion.contains(".")
					|| (nodeVersion.compareTo(VERSION_4204) >= 0 && nodeVersion.compareTo(VERSION_4300) < 0)
					|| nodeVersion.compareTo(VERSION_4304) >= 0));
		}
		else if("UNIX".equals(nodeOS)) {
			// For "UNIX": "3402" up to but excluding "3500", or "3501" and later; example: "3450"
			// gives true, "3500" false.
			return ((nodeVersion.contains(".")
					|| (nodeVersion.compareTo(VERSION_3402) >= 0 && nodeVersion.compareTo(VERSION_3500) < 0)
					|| nodeVersion.compareTo(VERSION_3501) >= 0));
		}
		else if("Windows".equals(nodeOS)) {
			return (nodeVersion.contains(".") || nodeVersion.compareTo(VERSION_4200) >= 0);
		}
		else if("NONSTOP".equalsIgnoreCase(getLicenseOSType())) {
			return true;
		}
		return false;
	}


	//--------------------------------------------------------------------------------
	public String getLicenseOSType() {
		// Maps the server's OS string to the license OS name: "OS390" and "UNIX" pass through,
		// "Windows" becomes "WINDOWS", either nonstop name becomes "NONSTOP", and anything else,
		// including a null osType, gives "Unknown".
		String nodeOS = getOSType();
		String os = UNKNOWN;
		if("OS390".equals(nodeOS)) {
			os = "OS390";
		}
		else if("UNIX".equals(nodeOS)) {
			os = "UNIX";
		}
		else if("Windows".equals(nodeOS)) {
			os = "WINDOWS";
		}
		else if(HP_NONSTOP.equalsIgnoreCase(nodeOS) || TANDEM.equalsIgnoreCase(nodeOS)) {
			os = "NONSTOP";
		}
		return os;
	}


	//--------------------------------------------------------------------------------
	/*
	be sure to catch null node in other methods here
	 */
	public boolean signOn(boolean acquiredThrottle) throws NodeServiceException, FailedLoginException, InterruptedException {
		// A live node means already signed on, so this returns false without reconnecting; true is
		// returned only after a new session passes every check.
		if (null != node) {
			if(logger.isDebug()) logger.debug(nodeAttrs.getServiceId() + SIGNON_REQUESTED_BUT_ALREADY_SIGNED_ON + nodeAttrDetails);
			return false;                              // return false if already signed on
		}		
		if(logger.isDebug()) logger.debug(nodeAttrs.getServiceId() + SIGNING_ON + nodeAttrDetails);

		// The caller's throttle permit is given back for the duration of connect and taken again
		// afterwards, so other tasks are not held while this connection blocks; the re-acquire can
		// throw InterruptedException.
		if( acquiredThrottle ) Task.throttle.release();

		connect();

		if( acquiredThrottle ) Task.throttle.acquire();

		//report any connection problems
		try {
			// connect does not throw; it stores a FailedLoginException or NodeServiceException on
			// the attributes, and these casts rely on those being the only two types it sets.
			if (nodeAttrs.getException() != null) {
				if( nodeAttrs.getException() instanceof FailedLoginException ) 
					throw (FailedLoginException)nodeAttrs.getException();
				else
					throw (NodeServiceException)nodeAttrs.getException();
			}

			NodeAuthority authority = null;
			String version = getNodeVersion();
			// get fa
			String fa = nodeAttrs.getUserId(); // normal userid/pw signon
			if(nodeAttrs.configuredForCertAuth()) {
				fa = cn;
			}
			// The authority check runs unless the server is "OS390" below "4300" or "UNIX" below
			// "3600" (string comparison, dotted versions always qualify). Example: OS390 "4210"
			// skips the check and leaves authority null; OS390 "4300" or any Windows server runs
			// it.
			if((!"OS390".equals(getLicenseOSType()) || (version.contains(".") || "4300".compareTo(version) <= 0))  
					&& (!"UNIX".equals(getLicenseOSType()) || (version.contains(".") || "3600".compareTo(version) <= 0))) {
				authority = NodeAuthority.getInstance(this);
				if(!authority.isOkay(this, fa)) {
					throw new FailedLoginException(nodeAttrs.getServiceId()+ ID_SPECIFIED_DOES_NOT_HAVE_REQUIRED_FUNCTIONAL_AUTHORITY +	" FA used: " + fa);
				}
			}
			// Rejects undotted NONSTOP versions below "30401" and Windows below "4135"; e.g.
			// Windows "4100" fails because "4135".compareTo("4100") > 0.
			if("NONSTOP".equals(getLicenseOSType()) && !version.contains(".") &&
					VERSION_30401.compareTo(version) > 0) {
				throw new FailedLoginException(nodeAttrs.getServiceId()+ VERSION_OF_CONNECT_DIRECT_NOT_MANAGEABLE_CD_HP_NONSTOP_MUST_BE_30401_OR_LATER);
			}
			if("WINDOWS".equals(getLicenseOSType()) && !version.contains(".") &&
					VERSION_4135.compareTo(version) > 0) {
				throw new FailedLoginException(nodeAttrs.getServiceId()+ VERSION_OF_CONNECT_DIRECT_NOT_MANAGEABLE_CD_WINDOWS_MUST_BE_4135_OR_LATER);
			}
			if(authority != null) {
				manageFuncAuth = authority.isManageFuncAuth();
				manageNetmap = authority.isManageNetmap();
				manageSecurePlus = authority.isManageSecurePlus();
				manageProxy= authority.isManageProxy();
				manageInitparm = authority.isManageInitparm();
			}

		} catch(FailedLoginException e) {
			signoff();
			throw e;
		} catch(NodeServiceException e) {
			signoff();
			throw e;
		}

		return true;
	}


	//--------------------------------------------------------------------------------
	private String getEPKeyCertificateCN() {
		// Returns the CN from the certificate under the keystore's first alias, or null when no CN
		// is found or any step throws (an empty keystore makes nextElement throw); errors are
		// logged, not raised.
		String commonName = null;
		try {
			// Create new KeyStore
			KeyStore sourceKS = KeyStore.getInstance(KeyStore.getDefaultType());

			//get the keystore and truststore
			KeyStoreTrustStoreConfig keyStoreTrustStoreConfig = getKeyStoreTrustStoreConfig();
			// Keystore path and password come from the XML config under CONFIG_DIR; the stream is
			// closed in finally even if load fails.
			FileInputStream certIn = new FileInputStream(keyStoreTrustStoreConfig.getKeyStore());

			// Loads the keystores contents.
			try {
				sourceKS.load(certIn, keyStoreTrustStoreConfig.getKeyStorePass().toCharArray());
			} finally {
				certIn.close();
			}

			//The keystore should only have one certificate in it so grab the first alias in the keystore.
			Enumeration aliases = sourceKS.aliases();
			String alias = (String) aliases.nextElement();

			//grab the certificate
			if (alias != null) {
				X509Certificate cert = (X509Certificate) sourceKS.getCertificate(alias);

				//grab the subject information
				Principal dn = cert.getSubjectDN();

				//parse out the Common Name part of the subject information
				LdapName ln = new LdapName(dn.toString());
				// The subject DN is parsed as an LDAP name and the first RDN of type CN in
				// getRdns() order, matched ignoring case, wins. Example: "CN=agent1,O=Org" gives
				// "agent1".
				for (Rdn rdn : ln.getRdns()) {
					if (rdn.getType().equalsIgnoreCase("CN")) {
						commonName = rdn.getValue().toString();
						break;
					}
				}
			}
		} catch (Exception e) {
			logger.error(nodeAttrs.getServiceId()+ ERROR_GETTING_CC_CERTIFICATE_COMMON_NAME +e);
		}
		return commonName;
	}


	//--------------------------------------------------------------------------------
	private KeyStoreTrustStoreConfig getKeyStoreTrustStoreConfig() throws Exception {
		// Builds the path from CONFIG_DIR, the file separator and KeyStoreTrustStoreConfig.xml and
		// initializes a new config on each call; exceptions propagate to getEPKeyCertificateCN.
		String keyStoreTrustStoreFileName = "KeyStoreTrustStoreConfig.xml";
		String keyStoreTrustStoreFilePath = CONFIG_DIR_VALUE + Constants.FILE_SEP + keyStoreTrustStoreFileName;
		KeyStoreTrustStoreConfig trustStoreConfig = new KeyStoreTrustStoreConfig(keyStoreTrustStoreFilePath);
		trustStoreConfig.initialize();
		return trustStoreConfig;
	}


	//--------------------------------------------------------------------------------
	// log details and eat exception...
	public void signoff() {
		// Can be called repeatedly or when never signed on: a null node only logs.
		if (null == node) {
			if(logger.isDebug()) logger.debug(nodeAttrs.getServiceId() + SIGNOFF_REQUESTED_BUT_NODE_IS_NULL_SO_IGNORING_REQUEST + nodeAttrDetails);
			if(xLogger.isDebug()) xLogger.debug(nodeAttrs.getServiceId() + SIGNOFF_REQUESTED_BUT_NODE_IS_NULL_SO_IGNORING_REQUEST + nodeAttrDetails);
			return;
		}

		if(logger.isDebug()) logger.debug(nodeAttrs.getServiceId() + SIGN_OFF_REQUESTED_CLOSING_NODE_SETTING_REFERENCE_NULL + nodeAttrDetails);
		if(xLogger.isDebug()) xLogger.debug(nodeAttrs.getServiceId() + SIGN_OFF_REQUESTED_CLOSING_NODE_SETTING_REFERENCE_NULL + nodeAttrDetails);

		try {
			if(xLogger.isDebug()) xLogger.debug(nodeAttrs.getServiceId()+ NODE_CLOSE_NODE_STARTED);
			// A close failure is logged (info, plus CNCD023E at debug) and swallowed.
			node.closeNode();
			if(xLogger.isDebug()) xLogger.debug(nodeAttrs.getServiceId()+ NODE_CLOSE_NODE_COMPLETE);
		} catch(Exception x) {
			logger.info(nodeAttrs.getServiceId()+ NODE_CLOSE_NODE_COMPLETE_W_EXCEPTION +x);
			if(logger.isDebug()) logger.debug(new EngineMessage("CNCD023E", 
					nodeAttrs.getHostName(), nodeAttrs.getApiPort(), nodeAttrs.getUserId(), nodeAttrs.getServiceId()),x);
			if(xLogger.isDebug()) xLogger.debug(new EngineMessage("CNCD023E",
					nodeAttrs.getHostName(), nodeAttrs.getApiPort(), nodeAttrs.getUserId(), nodeAttrs.getServiceId()),x);
		}
		// Cleared even after a failed close, so the next signOn always builds a fresh Node.
		node = null;
	}


	//--------------------------------------------------------------------------------
	private void setUtcDeltaSecs(int offsetSeconds) {
		// Skips the offsets -1 and 1 and applies every other value, including 0, as a time-zone
		// offset in milliseconds. Example: 3600 seconds becomes 3,600,000 ms; -1 is also what
		// getUtcDeltaSecs returns without a node.
		if( offsetSeconds < -1 || 0 == offsetSeconds || 1 < offsetSeconds ) {
			nodeAttrs.setTimeZoneByOffset(offsetSeconds*1000);  //convert secs to millis
		}
	}

	//---------------------------------------------------------
	public int getUtcDeltaSecs()     { return (node==null) ? -1 : node.getConnectionInfo().getGmtOffset();}
	/**
	 * These getters return null, false or -1 when no node is connected instead of throwing.
	 */
	public String getNodeName()      { return (node==null) ? null : node.getName(); }
	/**
	 * The server reports plex mode as "Y", matched ignoring case; any other value, or no node,
	 * means stand-alone.
	 */
	public boolean isPlex()          {return (node==null) ? false : node.getConnectionInfo().getNodePlex().equalsIgnoreCase(Y); }
	protected boolean isAnOS400() {return nodeAttrs.isAnOS400();}

	// keep number of servers for a node
	int getActiveServers() {
		// Returns 0 with no node, 1 for a stand-alone server, and for a plex the count parsed from
		// the INQ CDPLEX reply, staying 1 if no line parses.
		if (node == null) return 0;
		int activeServers = 1;                // stand-alone server
		if (isPlex()) {
			String command = NATIVE_COMMAND_DATA_INQ_CDPLEX;
			try {
				Results commandResults = new JaiResults(this, command);
				while (commandResults.hasNext()) {
					CDNcmd data = (CDNcmd) commandResults.next();
					String s = data.toString();
					// Parses the text between the first colon and the character before "Maximum".
					// Example: "Active Servers: 3 Maximum: 4" gives " 3", trimmed to 3; a line
					// without "Maximum" makes endIndex negative and is skipped. If several lines
					// match, the last one wins.
					if (s.indexOf(ACTIVE_SERVERS)>=0) {
						int startIndex = s.indexOf(COLON) + 1;
						if (startIndex > 0) {
							int endIndex = s.indexOf(MAXIMUM, startIndex) - 1;
							if (endIndex > startIndex) {
								String activeServersString = s.substring(startIndex, endIndex);
								activeServers = Integer.parseInt(activeServersString.trim());
							}
						}
					}
				}
			} catch (Exception x) {
				String msg = Util.extractExceptionText(x);
				logger.error(new EngineMessage("CNCD039E",nodeAttrs.getServiceId(),msg));
			}
		}
		return activeServers;
	}

	//------------------------------------------------------------
	Node getNode() { return node; }

	/**
	 * Raw OS string from the server, e.g. "Windows" or "UNIX"; getLicenseOSType gives the
	 * normalized name.
	 */
	public String getOSType() {return osType;}


	//-------------------------
	public void setLimit(long limit) {
		// Dereferences node without a check; connect also calls node.setLimit with the configured
		// record limit for servers other than "Windows".
		node.setLimit(limit);
	}


	public String getNodeVersion() {
		// Prefers the server's version string; when that is null or blank, the numeric version is
		// converted to text. With no node it is "", which the string comparisons in signOn and
		// isLimitSupported then see.
		String version = EMPTY_STRING;
		if(node != null) {
			version = node.getConnectionInfo().getNodeVersionString();
			if (version == null || version.trim().length() == 0) {
				version = "" + node.getConnectionInfo().getNodeVersion();
			}
		}
		return version;
	}

	//  ------------------------------------------------------------
	public MediatorEnum execute(String cmd) throws InterruptedException, IOException, MsgException,ParseException {
		// Metrics are collected only when the external gatherer is loggable; the entry uses
		// node.getName(), so this path needs a live node, and the finally block records the stop
		// even when the command throws.
		OperationMetric metric = null;
		if(ExternalNodeLogger.GATHERER.isLoggable()) {
			metric = new OperationMetric();
			String operationName = extractCommand(cmd);
			metric.startOperation(operationName, false, new String[] {
					"nodeName", node.getName(), "command", cmd 
			});
			ExternalNodeLogger.GATHERER.gatherMetricEntryLog(metric);
		}
		MediatorEnum results = null;
		try {
			if(xLogger.isDebug()) xLogger.debug(nodeAttrs.getServiceId()+ NODE_EXECUTE_CMD + cmd);
			// Each command carries the configured connection timeout; the four declared exception
			// types are logged at debug and rethrown unchanged.
			results = node.execute(cmd, nodeAttrs.getConnectionTimeout());
			if(xLogger.isDebug()) xLogger.debug(nodeAttrs.getServiceId()+ NODE_EXECUTE_COMPLETE);
		} catch (ParseException e) {
			if(xLogger.isDebug()) xLogger.debug(nodeAttrs.getServiceId() + NODE_EXECUTE_COMPLETE_WITH_EXCEPTION + e);
			if(xLogger.isDebug()) e.printStackTrace();
			throw e;
		} catch (MsgException e) {
			if(xLogger.isDebug()) xLogger.debug(nodeAttrs.getServiceId() + NODE_EXECUTE_COMPLETE_WITH_EXCEPTION + e);
			if(xLogger.isDebug()) e.printStackTrace();
			throw e;
		} catch (IOException e) {
			if(xLogger.isDebug()) xLogger.debug(nodeAttrs.getServiceId() + NODE_EXECUTE_COMPLETE_WITH_EXCEPTION + e);
			if(xLogger.isDebug()) e.printStackTrace();
			throw e;
		} catch (InterruptedException e) {
			if(xLogger.isDebug()) xLogger.debug(nodeAttrs.getServiceId() + NODE_EXECUTE_COMPLETE_WITH_EXCEPTION + e);
			if(xLogger.isDebug()) e.printStackTrace();
			throw e;
		} finally {
			if(metric != null) {
				metric.stopOperation(1, false);
				ExternalNodeLogger.GATHERER.gatherMetric(metric);
			}
		}
		return results;
	}

	//--------------------------------------------------------------------------------
	private String extractCommand(String cmd) {
		// Labels a metric with the first two space-separated words. Example: "select userauth
		// userid=\"u1\"" becomes "Node : select userauth"; a null command gives "Node : ".
		StringBuilder commandString = new StringBuilder("Node : ");
		if(cmd != null) {
			String[] split = cmd.split(" ");
			if(split.length > 0) {
				commandString.append(split[0]);
			}
			if(split.length > 1) {
				commandString.append(" ");
				commandString.append(split[1]);
			}
		}
		String returnValue = commandString.toString();
		return returnValue;
	}

	//--------------------------------------------------------------------------------
	private void connect() {
		// Clears any earlier failure so signOn sees only this attempt's result; all failures below
		// are stored on the attributes instead of thrown.
		nodeAttrs.setException(null);
		nodeAttrs.setReturnCode(0);
		try {
			NodeParms np = new NodeParms();
			// The SDK node name is host and API port joined by a semicolon, e.g. "host1;9000".
			np.setNodeName(nodeAttrs.getHostName()+SEMICOLON+nodeAttrs.getApiPort());
			String connUserId = nodeAttrs.getUserId();
			if(nodeAttrs.configuredForCertAuth()) {
				// Certificate sign-on sends an empty password and, when the configured user id is
				// null or blank, the local host name from the constructor.
				if(connUserId == null || (connUserId != null && EMPTY_STRING.equals(connUserId.trim())) ) {
					connUserId = epHostName;
				}
				np.setUserid(connUserId);
				np.setPassword(new char[]{});
				if(xLogger.isDebug()) xLogger.debug(nodeAttrs.getServiceId() + NODE_SIGNON_WILL_USE_CERTIFICATE_AUTHENTICATION + ", User ID: "+connUserId);
			} else {
				//			normally connect using provided userid and password 
				np.setUserid(connUserId);
				np.setPassword(nodeAttrs.getPassword());
				if(xLogger.isDebug()) xLogger.debug(nodeAttrs.getServiceId() + NODE_SIGNON_WILL_USE_USERID_AND_PASSWORD_AUTHENTICATION+ ", User ID: "+connUserId );
			}
			np.setProtocol(nodeAttrs.getProtocol());
			np.setLocale(Locale.getDefault());
			np.setPortRange(nodeAttrs.getSourcePort());
			// The application name is the first entry of NodeTypesCatalog.nodeTypes.
			np.setAppName(NodeTypesCatalog.nodeTypes[0]);     // generate node appname (internal string arrays)
			np.setTimeoutSeconds(nodeAttrs.getConnectionTimeout()); 

			// Either a configured time zone is passed to the SDK here, or after sign-on the
			// server's GMT offset is copied to the attributes; never both.
			if ( nodeAttrs.isIgnoreServerProvidedTZ()) {
				TimeZone tz = CCTimeZones.getTimeZone(nodeAttrs.getTimeZoneId());
				np.setUserTimeZone(tz);
			}

			char[] appId = new char[]{THREE};
			SCIConnectionInfo ci = null;

			// A null password is replaced by an empty array for the connection info.
			if (nodeAttrs.getPassword() == null) {
				ci = new SCIConnectionInfo(nodeAttrs.getHostName(), connUserId, new char[] {}, nodeAttrs.getProtocol(),
						appId);

			} else {
				ci = new SCIConnectionInfo(nodeAttrs.getHostName(), connUserId, nodeAttrs.getPassword(), nodeAttrs
						.getProtocol(), appId);

			}

			if(xLogger.isDebug()) xLogger.debug(nodeAttrs.getServiceId() + NODE_CONSTRUCTION_FOR_SIGNON_STARTED );
			// Constructing the Node performs the sign-on; failures surface as the exceptions
			// caught below, and node stays unassigned if construction throws.
			node = new Node(np, ci);
			if(xLogger.isDebug()) xLogger.debug(nodeAttrs.getServiceId() + NODE_CONSTRUCTION_FOR_SIGNON_COMPLETE);

			if (logger.isDebug()) logger.debug(nodeAttrs.getServiceId() + SIGNED_ON);

			if ( ! nodeAttrs.isIgnoreServerProvidedTZ() ) {
				int utcDeltaSecs = node.getConnectionInfo().getGmtOffset();
				setUtcDeltaSecs(utcDeltaSecs);
			}
			
			// osType is refreshed on every successful connect and feeds all later OS-specific
			// checks.
			osType = node.getConnectionInfo().getOSType();
			nodeAttrs.setFaspSupported(node.getConnectionInfo().isFaspSupported());
			
		    String securePlusVersion = "Unknown";
            try {
                int spv = node.getConnectionInfo().getSecurePlusVersion();
    	        // Values above 4999 are reduced to 1, and 4 on "OS390" becomes -1 with a warning;
    	        // any Throwable leaves the attributes' version unset and logs it as "Unknown".
    	        if(spv>4999)spv = 1;
    	        if(osType.equalsIgnoreCase("OS390") && spv == 4) {
    	        	spv = -1;
    	            logger.info(nodeAttrs.getServiceId()
                            + "WARNING: Connect:Direct for z/OS 5.2.0 requires APAR PI11028 to support Secure+ configuration!!!!!");
    	        }
    	        securePlusVersion = Integer.toString(spv);
    	        nodeAttrs.setSecurePlusVersion(spv);
            } catch (Throwable t) {
                /* ignore it */
            } 
    	    // now log it
			logger.info(CONNECTION_ESTABLISHED_WITH_CONNECT_DIRECT_FOR +
					node.getConnectionInfo().getOSType() + COMMA_BLANK +
					VERSION_EQUALS+node.getConnectionInfo().getNodeVersionString()+ COMMA_BLANK +
					SERVER_NAME+node.getConnectionInfo().getNodeName() + COMMA_BLANK +
					UTC_DELTA+node.getConnectionInfo().getGmtOffset() + COMMA_BLANK +
					NODE_SUPPORTS_SET_APKEY+node.getConnectionInfo().getAPKeySetSupport() + COMMA_BLANK +
					JAI_VERSION_USED+Version.getBuildInfo() + COMMA_BLANK+
					"SecurePlusVersion - "+securePlusVersion+COMMA_BLANK+
					"FASP supported - "+node.getConnectionInfo().isFaspSupported());
			// SDK tracing is switched on only when this logger is at debug.
			if (logger.isDebug()) {
				node.getConnectionInfo().setTraceOn();            // log jai trace if engine is debugging, else not
			}
			if(!getOSType().equals("Windows")) {
				node.setLimit(nodeAttrs.getRecordLimit());
			}
		} catch (LogonException badLogon) {
			if(xLogger.isDebug()) xLogger.debug(nodeAttrs.getServiceId() + NODE_CONSTRUCTION_FOR_SIGNON_COMPLETE_W_LOGON_EXCEPTION + badLogon);
			String msg = Util.extractExceptionText(badLogon);
			nodeAttrs.setException(new FailedLoginException(msg));
		} catch (KQVException kqv) {
			if(xLogger.isDebug()) xLogger.debug(nodeAttrs.getServiceId() + NODE_CONSTRUCTION_FOR_SIGNON_COMPLETE_W_KQVEXCEPTION + kqv);
			String msg = Util.extractExceptionText(kqv);
			nodeAttrs.setException(new FailedLoginException(msg));
		} catch (Exception x) {
			if(xLogger.isDebug()) xLogger.debug(nodeAttrs.getServiceId() + NODE_CONSTRUCTION_FOR_SIGNON_COMPLETE_W_EXCEPTION + x);
			String msg = Util.extractExceptionText(x);
			// On the service's first connection attempt the failure is CNCD071E and a status
			// notification is broadcast with "(see engine log)" in place of the detail; later
			// attempts, or no NodeService, record CNCD022E with the source port. The first-attempt
			// flag is then cleared.
			if (nodeService != null && nodeService.getIsFirstConnectionAttempt()) {
				// send exception notification 
				nodeAttrs.setException(new NodeServiceException(new EngineMessage("CNCD071E",
						nodeAttrs.getHostName(),
						nodeAttrs.getApiPort(),
						nodeAttrs.getUserId(),
						nodeAttrs.getServiceId(),
						msg)));
				Message msg2 = new EngineMessage("CNCD071E",
						nodeAttrs.getHostName(), 
						nodeAttrs.getApiPort(),
						nodeAttrs.getUserId(), 
						nodeAttrs.getServiceId(),
						"(see engine log)");
				NodeNotification statusNotif = new StatusNotification(nodeService, msg2);
				broadcast(statusNotif);
			} else {
				nodeAttrs.setException(new NodeServiceException(new EngineMessage("CNCD022E",
						nodeAttrs.getHostName(),
						nodeAttrs.getApiPort(),
						nodeAttrs.getUserId(),
						nodeAttrs.getServiceId(),
						msg, 
						nodeAttrs.getSourcePort())));
			}
			if (nodeService != null) nodeService.setIsFirstConnectionAttempt(false);
		} 		
	}

	// wrapper for broadcast of node service notification
	public void broadcast(NodeNotification notif) {
		// Needs setNodeService first, since nodeService is dereferenced without a check.
		nodeService.broadcast(notif);
	}

	public NodeService getNodeService() {
		return nodeService;
	}

	public void setNodeService(NodeService nodeService) {
		this.nodeService = nodeService;
	}
	
	
	//---------------------------------------------
	public boolean isManageFuncAuth() {
		return manageFuncAuth;
	}
	public boolean isManageNetmap() {
		return manageNetmap;
	}
	public boolean isManageSecurePlus() {
		return manageSecurePlus;
	}
	public boolean isManageProxy() {
		return manageProxy;
	}
	public boolean isManageInitparm() {
		return manageInitparm;
	}
}
