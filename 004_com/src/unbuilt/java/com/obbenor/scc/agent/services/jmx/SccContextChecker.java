/*
 * Hooks into every MBean server call through the MBeanServerChecker callbacks to log calls, check
 * the caller's operation context and record the calling user per thread. Invoke calls go through
 * checkInvoke, which rejects a missing context, stores the context's user in the USER_CONTEXT
 * thread-local and asks the access-control MBean whether that user may run the operation. Other
 * callbacks only log, except checkAny, which also sets the thread's user. extendedValidate is a
 * separate login check: it matches the context's principal data against the user's XML definition
 * and records a UserConnInfo on success. Parameter arrays are masked before most logging so
 * password and passphrase values do not reach the log.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.agent.services.security.User;
import com.obbenor.scc.agent.services.security.UserConnInfo;
import com.obbenor.scc.agent.services.security.UserMgr;
import com.obbenor.scc.common.SCCOperationContext;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.jdmk.MBeanServerChecker;
import com.sun.jdmk.OperationContext;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;

import org.w3c.dom.Document;

public class SccContextChecker extends MBeanServerChecker {
	private static final Logger logger = Logger.Factory
			.getLogger(SccContextChecker.class);

	/**
	 * Holds the most recently constructed checker; each constructor call overwrites it, so with
	 * several instances getInstance returns the last one built.
	 */
	public static SccContextChecker CONTEXT_CHECKER = null;

	/**
	 * Per-thread login id, written by checkInvoke, checkAny and setUserID and read by getLoginID.
	 * Nothing here clears it, so it keeps the last value set on that thread.
	 */
	public ThreadLocal USER_CONTEXT = new ThreadLocal();

	/**
	 * Shared across threads, not per thread: it holds the connection info from the most recent
	 * successful extendedValidate on this instance.
	 */
	private UserConnInfo currentUserObject;

	public SccContextChecker(MBeanServer mbs) {
		super(mbs);
		// Publishes this instance both statically and to SCCAgentContext, so other code can reach
		// it before any callback runs.
		CONTEXT_CHECKER = this;
		SCCAgentContext.setSccContextChecker(this);
	}

	/**
	 * Returns null on a thread where no check or setUserID has run yet.
	 */
	public String getLoginID() {
		return (String) USER_CONTEXT.get();
	}

	public static SccContextChecker getInstance() {
		return CONTEXT_CHECKER;
	}

	protected void checkCreate(String methodName, String className,
			ObjectName objectName, ObjectName loaderName, Object[] params,
			String[] signature) {
		if (logger.isDebug()) {
			logger.debug("checkCreate(\"" + methodName + "\", " + className
					+ ", " + objectName + ", " + loaderName + ", "
					+ objectArrayString(params) + ", "
					+ objectArrayString(signature) + ")");
		}
	}

	protected void checkInstantiate(String methodName, String className,
			ObjectName loaderName, Object[] params, String[] signature) {
		if (logger.isDebug()) {
			logger.debug("checkInstantiate(\"" + methodName + "\", " + className
					+ ", " + loaderName + ", " + objectArrayString(params)
					+ ", " + objectArrayString(signature) + ")");
		}
	}

	protected void checkDelete(String methodName, ObjectName objectName) {
		if (logger.isDebug()) {
			logger.debug("checkDelete(\"" + methodName + "\", " + objectName
					+ ")");
		}
	}

	protected void checkRead(String methodName, ObjectName objectName) {
		if (logger.isDebug()) {
			logger.debug("checkRead(\"" + methodName + "\", " + objectName
					+ ")");
		}
	}

	protected void checkWrite(String methodName, ObjectName objectName) {
		if (logger.isDebug()) {
			logger.debug("checkWrite(\"" + methodName + "\", " + objectName
					+ ")");
		}
	}

	protected void checkQuery(String methodName, ObjectName name, QueryExp query) {
		if (logger.isDebug()) {
			logger.debug("checkQuery(\"" + methodName + "\", " + name + ", "
					+ query + ")");
		}
	}

	protected void checkInvoke(String methodName, ObjectName objectName,
			String operationName, Object[] params, String[] signature) {
		if (logger.isDebug()) {
			// Builds the parameter text and masks secrets in it. This repeats the masking in
			// maskedArrayString line for line.
			String sb = new String();
			sb = objectArrayString(params);
			if (sb != null) {
				int start = sb.indexOf("Password=");
				int end = sb.indexOf(", isAnOS400");
				// Masks only when both markers exist; the text between "Password=" and ",
				// isAnOS400" becomes six stars. Example: "{Password=abc, isAnOS400=true}" has
				// start 1 and end 13, giving "{Password=******, isAnOS400=true}".
				if (start > 0 && end > 0) {
					sb = sb.substring(0, start + ("Password=").length())
							+ "******" + sb.substring(end, sb.length());
				}
				start = sb.indexOf("cert.passphrase=");
				if (start > -1) {
					// The end index is counted from start, not from the whole string, so the tail
					// is cut at end + start. Example: "{x(cert.passphrase=pw)}" has start 3 and
					// relative end 18, so the tail taken from 21 keeps ")}".
					end = sb.substring(start).indexOf(")");
					if (end > 0) {
						sb = sb.substring(0,
								start + ("cert.passphrase=").length())
								+ "********" + sb.substring(end + start);
					}
				}
			}
			logger.debug("checkInvoke(\"" + methodName + "\", " + objectName
					+ ", " + operationName + ", " + sb + ", "
					+ objectArrayString(signature) + ")");
		}
		// get the operation context
		OperationContext context = getOperationContext();
		if (logger.isDebug()) {
			logger.debug("checkInvoke context="
					+ ((context == null) ? "null" : context.toString()));
		}
		// validate the context is valid
		validateContext(methodName, objectName, operationName, params,
				signature, context);
		// add the user id to thread local so it can be logged
		String userId = null;
		// Only an SCCOperationContext carries a user; contexts of other types pass on without the
		// user being recorded or the access-control MBean being consulted.
		if (context instanceof SCCOperationContext) {
			userId = ((SCCOperationContext) context).getUser();
			USER_CONTEXT.set(userId);
			if (logger.isDebug()) {
				logger.debug("checkInvoke userId=" + userId);
			}

			// check the user is allowed to run this operation
			boolean isAllowed = SCCAgentContext.getAccessControlMBean()
					.isAllowed(userId, operationName, objectName);
			// A refused operation is logged as CHTP007E with the user and operation, then raised
			// as SecurityException so the MBean operation is never run.
			if (!isAllowed) {
				EngineMessage msg = new EngineMessage("CHTP007E", userId,
						operationName);
				logger.error(msg);

				throw new SecurityException(msg.getMessage());
			}

		}
	}

	public void setUserID(String userId) {
		USER_CONTEXT.set(userId);
	}

	/**
	 * Rejects a missing or empty operation context with a SecurityException.
	 */
	private void validateContext(String methodName, ObjectName objectName,
			String operationName, Object[] params, String[] signature,
			OperationContext context) throws RuntimeException {
		// A context whose toString is empty counts the same as no context. The call is logged at
		// info level with masked parameters before the exception is raised.
		if ((context == null) || (context.toString().equals(""))) {
			logger.info("checkInvoke(\"" + methodName + "\", " + objectName
					+ ", " + operationName + ", " + maskedArrayString(params)
					+ ", " + objectArrayString(signature) + ")");
			generateException();
		}
	}

	/**
	 * Always throws; it never returns normally, so callers need no code after it.
	 */
	private void generateException() {
		EngineMessage msg = new EngineMessage("CHTP011E");
		logger.error(msg);
		throw new SecurityException(msg.getMessage());
	}

	protected void checkNotification(String methodName, ObjectName objectName) {
		if (logger.isDebug()) {
			logger.debug("checkNotification(\"" + methodName + "\", "
					+ objectName + ")");
		}
	}

	protected void checkDeserialize(String methodName, Object objectNameOrClass) {
		if (logger.isDebug()) {
		}
	}

	/**
	 * Joins the elements' string forms inside braces with ", ". A null array gives "null" and an
	 * empty one gives "{}". The masking below depends on this exact layout.
	 */
	private static String objectArrayString(Object[] a) {
		if (a == null) {
			return "null";
		}
		StringBuffer buf = new StringBuffer("{");
		for (int i = 0; i < a.length; i++) {
			if (i > 0) {
				buf.append(", ");
			}
			buf.append(a[i]);
		}
		buf.append("}");
		return buf.toString();
	}

	private static String maskedArrayString(Object[] a) {
		String sb = objectArrayString(a);
		int start = sb.indexOf("Password=");
		int end = sb.indexOf(", isAnOS400");
		// The start > 0 test holds whenever the marker exists, since index 0 is always the opening
		// brace.
		if (start > 0 && end > 0) {
			sb = sb.substring(0, start + ("Password=").length())
					+ "******" + sb.substring(end, sb.length());
		}
		start = sb.indexOf("cert.passphrase=");
		if (start > -1) {
			end = sb.substring(start).indexOf(")");
			if (end > 0) {
				sb = sb.substring(0, start + ("cert.passphrase=").length())
						+ "********" + sb.substring(end + start);
			}
		}
		return sb;
	}

	/**
	 * Unlike checkInvoke, a missing or empty context is not rejected here; a context for the
	 * "admin" user is built instead, so the thread-local is then set to "admin".
	 */
	protected void checkAny(String methodName, ObjectName objectName) {
		OperationContext context = getOperationContext();
		if ((context == null) || (context.toString().equals(""))) {
			logger.info("Null Context = checkAny(" + methodName + ", "
					+ objectName + ")");
			// fall back to the admin user when no context is supplied
			context = new SCCOperationContext("admin", null, null);

		}
		String userId = null;
		if (context instanceof SCCOperationContext) {
			userId = ((SCCOperationContext) context).getUser();
			USER_CONTEXT.set(userId);
		}
	}

	/**
	 * Overriding the default invoke() method in MBeanServerChecker to trap the
	 * unhandled exceptions and log them.
	 *
	 */
	@Override
	public Object invoke(ObjectName name, String operationName,
			Object[] params, String[] signature) throws InstanceNotFoundException,
			javax.management.MBeanException,
			javax.management.ReflectionException {

		try {
			// Wraps the inherited invoke only to log failures; the result and the three declared
			// checked exceptions pass through unchanged.
			return super.invoke(name, operationName, params, signature);
		} catch (MBeanException ex) {
			// The wrapped target is logged before the MBeanException is rethrown as it is, so
			// callers still see the original type.
			if (ex.getTargetException() != null) {
				logger.error(ex.getTargetException());
			}
			throw ex;
		} catch (Throwable t) {
			// handle and log unhandled runtime exceptions
			logger.error("Operation : " + operationName + ", Parms : "
					+ maskedArrayString(params) + ", Signature : "
					+ objectArrayString(signature), t);
			// Declared checked types and SecurityException are rethrown unchanged. Anything else,
			// including errors and other runtime exceptions, is wrapped in a RuntimeException,
			// because invoke may not declare it.
			if (t instanceof InstanceNotFoundException) {
				throw (InstanceNotFoundException) t;
			}
			if (t instanceof ReflectionException) {
				throw (ReflectionException) t;
			}
			if (t instanceof SecurityException) {
				throw (SecurityException) t;
			}
			throw new RuntimeException(t);
		}
	}

	/**
	 * Validates the user of the current context against its user definition.
	 * Throws an Exception if the validation failed.
	 *
	 */
	public final synchronized boolean extendedValidate() throws Exception{
		// Each throwUnsuccessfulLogonException call throws, so a failed check leaves the method at
		// once; ok tracks failures on the paths that do not throw, such as a bad user XML or a
		// failed host lookup.
		boolean ok = true;
		// Requires the current context to be an SCCOperationContext; any other type fails the
		// cast. The principal array needs at least four entries, since indices 0 and 3 are read
		// unconditionally.
		SCCOperationContext context1 = (SCCOperationContext) getOperationContext();
		String[] info = context1.getPrincipal();
		String userId = context1.getUser();
		String password = context1.getPw();
		AccessControlMBean bean = SCCAgentContext.getAccessControlMBean();
		String userDefXml = bean.getUser(userId);
		Document userDefDocument = null;
		CachedXPathHelper xpathHelper = null;
		Logger logger = SccContextChecker.logger;
		String ccUserDomain = "";
		String ccUserHost = "";
		String ccUserId = new String(info[0]);
		String guiVersion = null;
		String engineVersion = SCCAgent.getInstance().getVersion();
		// Domain, host and GUI version are read only from a seven-entry principal; otherwise
		// domain and host stay empty and the version check is skipped.
		if (info.length == 7) {
			guiVersion = new String(info[6]);
			ccUserDomain = new String(info[5]);
			ccUserHost = new String(info[4]);
		} //end if
		String ccUserIP = new String(info[3]);
		String at = "extended validation attempt for " + userId + " from userid(" + ccUserId + ") domain(" + ccUserDomain + ") host(" + info[2] + ") ip(" + info[3] + ")";
		// This literal is the reply getUser gives for an unknown user id, so the login is refused
		// before any XML parsing.
		if ("<user> Invalid user id </user>".equals(userDefXml)) {
			ok = false;
			logger.debug("Client external authentication check failed - User Name not defined to Control Center");
			throwUnsuccessfulLogonException("Client external authentication check failed - User Name not defined to Control Center", userId, ccUserDomain, ccUserHost, ccUserIP);
		}
		try {
			// A definition that cannot be parsed is logged and leaves ok false, so every check is
			// skipped and the attempt is logged as failed without an exception.
			userDefDocument = XMLUtil.getDocument(userDefXml);
			xpathHelper = new CachedXPathHelper(userDefDocument);
		} catch (ComponentException ex) {
			logger.error(ex);
			ok = false;
		}
		if (ok) {
			String clientPass = xpathHelper.getStringVal("/user/password");
			String clientHost = xpathHelper.getStringVal("/user/clientHostName");
			String clientDom = xpathHelper.getStringVal("/user/clientDomainId");
			String clientIp = xpathHelper.getStringVal("/user/clientIpAddress");
			boolean isExternalAuth = xpathHelper.getBooleanValue("/user/externalAuth");
			
			// if external authentication is used just check the SEAS User Store and not the password defined in user.xml
			if(isExternalAuth){
				if (!SCCAgentContext.getSeasService().isValid(userId, password)) {

					ok = false;
					logger.debug("Client external authentication check failed");

					throwUnsuccessfulLogonException( "Client external authentication check failed", userId, ccUserDomain,ccUserHost,ccUserIP);
				}
			}
			else if (clientPass != null&& clientPass.trim().length() > 0
					&& !clientPass.equals(password)) {
				// perform user/password validation
				
				ok = false;
				logger.debug("Either User Name or Password is invalid");
				throwUnsuccessfulLogonException( "Either User Name or Password is invalid",userId,ccUserDomain,ccUserHost,ccUserIP);
			}
			// The extended checks run only when the definition has at least one of host, domain or
			// IP; an empty string still counts as present here, but each branch below skips empty
			// values.
			if (null != clientHost || null != clientDom|| null != clientIp) {
				// perform extended user/password validation
				if (logger.isDebug()) {
					logger.debug("checking extended validation for userid "+ userId);
				}

				// if the context user differs from the cc client user
				// the domain info is no good, so drop it
				logger.debug("checking cc userid and actual user logon id");
				// The principal's domain is trusted only when the client-side user id equals the
				// context user, ignoring case; otherwise it is dropped and the domain cannot
				// match.
				String infoDomain = (info.length > 5) ? info[5] : null;
				if (!ccUserId.equalsIgnoreCase(userId)) {
					infoDomain = null;
				}
				if (null != clientDom && "".compareTo(clientDom) != 0) {
					if (logger.isDebug()) {
						logger.debug("checking extended validation for client domain");
					}
					// A known principal domain that differs fails at once. If the domain is
					// missing, the second branch fails only when the definition has no host and no
					// IP to check instead.
					if (null != infoDomain && clientDom.compareTo(infoDomain) != 0) {
						logger.info("failed " + at);
						if (logger.isDebug()) {
							logger.debug("client domain checking failed");
						}

						ok = false;
						throwUnsuccessfulLogonException("Client domain check failed", userId,ccUserDomain,ccUserHost,ccUserIP);
					} else if ((null == infoDomain || clientDom.compareTo(infoDomain) != 0)&& (clientHost == null || "".compareTo(clientHost) == 0)
							&& (null == clientIp || "".compareTo(clientIp) == 0)) {
						// domain was null and host and ip was null
						logger.info("failed " + at);

						if (logger.isDebug()) {
							logger.debug("client user id checking failed");
						}
						ok = false;
						throwUnsuccessfulLogonException("Client User ID check failed",userId,ccUserDomain,ccUserHost,ccUserIP);
					}

				}
				if (null != clientHost && "".compareTo(clientHost) != 0) {
					if (logger.isDebug()) {
						logger.debug("checking extended validation for client host name");
					}
					// Compares the stored host with principal entry 2, while the recorded
					// connection host comes from entry 4.
					if (null != info[2]
							&& clientHost.compareTo(info[2]) != 0) {
						logger.info("failed " + at);
						if (logger.isDebug()) {
							logger.debug("host name checking failed");
						}
						ok = false;

						throwUnsuccessfulLogonException("Client host name check failed",userId,ccUserDomain,ccUserHost,ccUserIP);
					}

					// After the name matches, both the stored host and the principal IP are
					// resolved and their addresses compared, so a name that resolves elsewhere
					// still fails. An unresolvable name also fails, and the finally block raises
					// the logon exception.
					if (ok) {
						// resolve the client host name and compare its address
						// with the ip address provided in info[]
						try {
							InetAddress userdb = InetAddress.getByName(clientHost);
							InetAddress connection = InetAddress.getByName(info[3]);
							ok = connection.getHostAddress().compareTo(userdb.getHostAddress()) == 0;
						} catch (UnknownHostException e) {
							ok = false;
						} finally {
							if (!ok) {
								if (logger.isDebug()) {
									logger.debug("Client host name check failed");
								}
								throwUnsuccessfulLogonException("Client host name check failed",userId,ccUserDomain,ccUserHost,ccUserIP);
							}
						}
					}
				}
				if (null != clientIp && "".compareTo(clientIp) != 0) {
					if (logger.isDebug()) {
						logger.debug("checking extended validation for ip address");
					}
					try {
						// The stored IP must first equal principal entry 3 as a string. It is then
						// resolved again and compared by address, with any lookup failure turned
						// into a failed login by the finally block.
						if (null != info[3]	&& clientIp.compareTo(info[3]) != 0) {
							logger.info("failed " + at);
							if (logger.isDebug()) {
								logger.debug("client ip address check has failed string compare");
							}
							ok = false;
							throwUnsuccessfulLogonException("Client ip address check failed",userId,ccUserDomain,ccUserHost,ccUserIP);
						}
						if (ok) {
							// Check IP names
							InetAddress userdb = InetAddress.getByName(clientIp);
							InetAddress connection = InetAddress.getByName(info[3]);
							ok = connection.getHostAddress().compareTo(userdb.getHostAddress()) == 0;
						}
					} catch (UnknownHostException e) {
						ok = false;
					} finally {
						if (!ok) {
							if (logger.isDebug()) {
								logger.debug("client ip address check has failed");
							}

							throwUnsuccessfulLogonException("Client ip address check failed",userId,ccUserDomain,ccUserHost,ccUserIP);
						}
					}
				}
			}
			//check for version number between client and engine
			if(guiVersion!=null && engineVersion!=null){
				// Compares only when the client sent a version; unlike the other checks, a
				// mismatch throws a plain Exception without the unsuccessful-attempt log line.
				if(!(guiVersion.equals(engineVersion))){
					throw new Exception("Version check failed.  Client Version: "+guiVersion+" Engine Version: "+engineVersion);
				}
			} //end if
		}//(ok)
		// Reached with ok true only when every check passed. The new connection record becomes the
		// current user object and is added to the user's connection list in UserMgr's table.
		if (ok) {
			logger.info("successful " + at);
			UserConnInfo uci = new UserConnInfo();
			uci.setHost(ccUserHost);
			uci.setIp(ccUserIP);
			uci.setLoggedIn(true);
			uci.setLogin(new Date());
			uci.setDomain(ccUserDomain);
			setCurrentUserObject(uci);
			User user = (User) UserMgr.getInstance().getUsersTable().get(userId);
			user.getUserConnInfoList().add(uci);
		} else {
			logger.info("failed " + at);
		}


		return ok;
	}

	/**
	 * Always throws an Exception with the given message; the finally block writes the attempt's
	 * user, domain, host and IP to the log before the exception propagates.
	 */
	private void throwUnsuccessfulLogonException(String message, String userId, String domain, String host, String ip) throws Exception {
		try {
			throw new Exception(message);
		} finally {
			logger.info("Unsuccessful validation attempt for user (" +  userId + ") from domain (" +  domain + ") ,host (" + host + ") and ip (" + ip + ")");
		}
	}

	/**
	 * Returns null until a successful extendedValidate has run on this instance.
	 */
	public UserConnInfo getCurrentUserObject() {
		return currentUserObject;
	}

	public void setCurrentUserObject(UserConnInfo currentUserObject) {
		this.currentUserObject = currentUserObject;
	}

}
