/*
 * Logs a CognosConnector on to the Cognos content manager service and off again. Both public logon
 * variants build a credential XML string, escaping caller-supplied values, and pass it to the
 * private logon. That method calls the service, copies the returned biBusHeader back onto the stub
 * so later calls carry the session, and stores the session cookies on the connection. The
 * session-ID variant first connects to the dispatcher URL, enables session maintenance and sets a
 * JSESSIONID cookie on the stub. Faults showing an unready dispatcher or failed authentication
 * become SCCCognosException after a one-minute wait; other failures become RemoteException.
 */
package com.obbenor.scc.agent.services.cognos;

import com.cognos.developer.schemas.bibus._3.BiBusHeader;
import com.cognos.developer.schemas.bibus._3.SearchPathSingleObject;
import com.cognos.developer.schemas.bibus._3.XmlEncodedXML;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;

import java.io.File;
import java.rmi.RemoteException;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Stub;
import org.apache.axis.message.SOAPBody;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;

public class CognosServerConnectionMgr {
	private static final Logger logger = Logger.Factory
			.getLogger("CognosReportService");
	/**
	 * Marker text searched for in fault bodies; it is also the error code of the
	 * SCCCognosException thrown when the dispatcher is not ready.
	 */
	private static final String DISPATCHER_NOT_READY = "DISPATCHER_NOT_YET";
	/**
	 * Matched against fault bodies; finding it is treated the same as an unready dispatcher.
	 */
	public static final String AUTHENTICATION_FAILURE = "CM-CAM-4005 Unable to authenticate";
	private static final String JSESSIONID = "JSESSIONID";
	/**
	 * Path set on every session cookie copied from the logon response.
	 */
	private static final String COGNOS_COOKIE_PATH = "/p2pd";

	/**
	 * Builds a full credential with token, password, user id, the absolute CONFIG_DIR path, a
	 * fixed superuser role and the agent time zone. If the CONFIG_DIR system property is unset,
	 * new File(null) throws NullPointerException before any service call.
	 */
	public static void logon(CognosConnector connection, String namespace, String userid,
			String token, String password) throws Exception {
		StringBuffer credentialXML = new StringBuffer();
		boolean isDispatcherReady = true;
		boolean exceptionOccured = false;
		File f = new File(System.getProperty("CONFIG_DIR"));
		String config_dir = f.getAbsolutePath();

		credentialXML.append("<credential>");
		credentialXML.append("<namespace>");
		credentialXML.append(escapeXml(namespace));
		credentialXML.append("</namespace>");
		credentialXML.append("<token>");
		credentialXML.append(escapeXml(token));
		credentialXML.append("</token>");
		credentialXML.append("<password>");
		credentialXML.append(escapeXml(password));
		credentialXML.append("</password>");
		credentialXML.append("<userid>");
		credentialXML.append(escapeXml(userid));
		credentialXML.append("</userid>");
		credentialXML.append("<iccmethod>cognoslogon</iccmethod>");
		credentialXML.append("<CONFIG_DIR>");
		credentialXML.append(config_dir);
		credentialXML.append("</CONFIG_DIR>");
		credentialXML.append("<role>superuser</role>");
		credentialXML.append("<timezone>");
		// Used when no agent instance exists.
		String timezoneID = "Etc/GMT";
		if (SCCAgent.getInstance() != null)
			timezoneID = SCCAgent.getInstance().getTimeZone().getID();
		credentialXML.append(timezoneID);
		credentialXML.append("</timezone>");
		String userKey = System
				.getProperty("root.pass.user.key");
		// The user key element is added only when the system property is set, and it is appended
		// without escaping.
		if (userKey != null) {
			credentialXML.append("<userKey>");
			credentialXML.append(userKey);
			credentialXML.append("</userKey>");
			userKey = null;
		} else
			logger
					.info("CognosServerConnectionMgr.logon() believes there was no user key");
		credentialXML.append("</credential>");
		String encodedCredentials = credentialXML.toString();
		logon(connection, isDispatcherReady, exceptionOccured, encodedCredentials);
	}

	// Escapes XML special characters in values placed inside the credential XML
	private static String escapeXml(String value) {
		// Null passes through, so StringBuffer.append writes the text "null" into the element.
		if (value == null)
			return null;
		// "&" must be replaced first so the entities added afterwards are not escaped again. For
		// example, "<" becomes "&lt;", not "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * The two flags are passed by value, so changes made here are not seen by callers; they only
	 * steer this call's logging and its choice of exception.
	 */
	private static void logon(CognosConnector connection, boolean isDispatcherReady,
			boolean exceptionOccured, String encodedCredentials)
			throws SOAPException, RemoteException, SCCCognosException {
		try {
			connection.getCMService().logon(new XmlEncodedXML(encodedCredentials),
					new SearchPathSingleObject[] {});
			BiBusHeader cmBiBusHeader = null;
			// The header returned by logon is set as the request header for later calls on the
			// same stub, so those calls carry the new session.
			SOAPHeaderElement temp = ((Stub) connection
					.getCMService())
					.getResponseHeader(
							"http://developer.cognos.com/schemas/bibus/3/",
							"biBusHeader");
			cmBiBusHeader = (BiBusHeader) temp.getValueAsType(new QName(
					"http://developer.cognos.com/schemas/bibus/3/", "biBusHeader"));
			((Stub) connection.getCMService()).setHeader(
					"http://developer.cognos.com/schemas/bibus/3/",
					"biBusHeader", cmBiBusHeader);
			Cookie cookie = null;
			if (cmBiBusHeader != null) {
				// Creates one session-only cookie (max age -1) per set-cookie variable; for
				// example, two variables give an array of two cookies, which replaces those on the
				// connection.
				Cookie[] cognosCookies = new Cookie[cmBiBusHeader.getHdrSession()
						.getSetCookieVars().length];
				String cookieName = null;
				String cookieValue = null;
				for (int i = 0; i < cmBiBusHeader.getHdrSession().getSetCookieVars().length; i++) {
					cookieName = cmBiBusHeader.getHdrSession().getSetCookieVars()[i]
							.getName();
					cookieValue = cmBiBusHeader.getHdrSession().getSetCookieVars()[i]
							.getValue();
					cookie = new Cookie(cookieName, cookieValue);
					cookie.setMaxAge(-1);
					cookie.setPath(COGNOS_COOKIE_PATH);
					cognosCookies[i] = cookie;
					logger.debug("LogontoCognosServer." + "logon " + cookieName);
				}
				connection.setCookies(cognosCookies);
			}
		} catch (RemoteException rex) {
			exceptionOccured = true;
			if (rex instanceof AxisFault) {
				AxisFault fault = (AxisFault) rex;
				List headersList = fault.getHeaders();
				if (headersList != null && headersList.size() > 0) {
					for (Object header : headersList) {
						if (header instanceof SOAPHeaderElement) {
							SOAPEnvelope envelope = ((SOAPHeaderElement) header)
									.getEnvelope();
							SOAPBody body = (SOAPBody) envelope.getBody();
							String errorCode = body.toString();
							if (errorCode.indexOf(AUTHENTICATION_FAILURE) >= 0)
								logger.info(AUTHENTICATION_FAILURE);
							else if (errorCode.indexOf(DISPATCHER_NOT_READY) < 0)
								logger.info(errorCode);
							// Either marker marks the fault as not ready, so an authentication
							// failure also gets the wait and SCCCognosException rather than
							// RemoteException.
							if (errorCode.indexOf(DISPATCHER_NOT_READY) >= 0
									|| errorCode.indexOf(AUTHENTICATION_FAILURE) >= 0)
								isDispatcherReady = false;
						}
					}
				}
			}
			if (isDispatcherReady) {
				logger.debug(rex);
				throw new RemoteException(rex.getMessage());
			} else {
				logger
						.info("Waiting for Cognos Dispatcher to initialise...");
				// Blocks the caller for 60 seconds before throwing; if interrupted, the interrupt
				// flag is restored and the exception is thrown at once.
				try {
					Thread.sleep(60 * 1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				throw new SCCCognosException(DISPATCHER_NOT_READY,
						rex.getMessage());
			}
		} catch (Exception e) {
			// Handles failures from the try block that are not RemoteException, such as a missing
			// response header. Exceptions thrown inside the RemoteException handler above are not
			// caught here.
			logger.error("Error logging into Cognos Business Server");
			logger.error(e);
			throw new RemoteException("Error logging into Cognos Business Server", e);
		}
		// Logged only when logon succeeded.
		if (exceptionOccured == false)
			logger
					.info("ICC was able to contact the Cognos Business Intelligence Server");
	}

	// Logon to Cognos using the sessionID

	public static void logon(CognosConnector connection, String jSessionID,
			String cognosDispatcherURL, String namespace, boolean fromWeb)
			throws Exception {
		StringBuffer credentialXML = new StringBuffer();
		boolean isDispatcherReady = true;
		boolean exceptionOccured = false;

		// Only the namespace goes into this credential; the session comes from the JSESSIONID
		// cookie set on the stub below.
		credentialXML.append("<credential>");
		credentialXML.append("<namespace>");
		credentialXML.append(escapeXml(namespace));
		credentialXML.append("</namespace>");
		credentialXML.append("</credential>");
		String encodedCredentials = credentialXML.toString();
		// The connector must be connected before its CM service stub can be configured.
		connection.connectToCognosServer(cognosDispatcherURL);
		((Stub) connection.getCMService()).
				_setProperty("javax.xml.rpc.session.maintain",
						Boolean.TRUE);
		// A null session ID fails before any logon call, although the dispatcher connection has
		// already been made.
		if (jSessionID != null) {
			((Stub) connection.getCMService()).
					_setProperty("Cookie", JSESSIONID + "=" + jSessionID);
			logon(connection, isDispatcherReady, exceptionOccured, encodedCredentials);
		} else {
			throw new Exception("Invalid user, please log in.");
		}
	}

	/**
	 * RemoteException is logged, not thrown, so a failed logoff does not reach the caller.
	 */
	public static void logoff(CognosConnector connection) {
		try {
			connection.getCMService().logoff();
		} catch (RemoteException remoteEx) {
			logger.error(remoteEx);
		}
	}

}
