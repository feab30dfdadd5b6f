package com.obbenor.scc.agent.services.jmx;

import com.ibm.commerce.cache.OperationMetric;
import com.ibm.service.entry.scc.JmxLogger;
import com.ibm.service.entry.scc.ServiceLogger;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.CCMBeanServer;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.agent.services.security.User;
import com.obbenor.scc.agent.services.security.UserConnInfo;
import com.obbenor.scc.agent.services.security.UserMgr;
import com.obbenor.scc.common.ClientContext;
import com.obbenor.scc.common.SCCOperationContext;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.jdmk.MBeanServerChecker;
import com.sun.jdmk.OperationContext;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;

import org.w3c.dom.Document;

/**
 * Checks that the <i>context</i> of operation invocations is acceptable.
 */
public class SccContextChecker extends MBeanServerChecker {
	private static final Logger logger = Logger.Factory.getLogger(SccContextChecker.class);
	
	public static SccContextChecker CONTEXT_CHECKER = null;
	
	// Save the user name of the logged in user.
	public ThreadLocal USER_CONTEXT = new ThreadLocal();
	// User login information
	public ThreadLocal CLIENT_CONTEXT = new ThreadLocal();
	private UserConnInfo currentUserObject;
	private ObjectName osaServerService;
	
	// debugging
	private boolean isDebug = false;

	/**
	 * Constructor
	 *
	 * @param mbs An MBeanServer.
	 * 
	 * @see MBeanServer
	 */
	public SccContextChecker(MBeanServer mbs) {
		super(mbs);
		CONTEXT_CHECKER = this;
		SCCAgentContext.setSccContextChecker(this);
		
		try
		{
			osaServerService = new ObjectName("System:Name=EventProcessorService,Type=EventProcessor");
		} catch (MalformedObjectNameException e)
		{
			logger.error("Exception trying to create ObjectName for OSA Server service", e);
		}
	}
	
	private boolean isDebug()
	{
		return isDebug;
	}
	
	/**
	 * @return the current login id (may be null if not logged in)
	 */
	public String getLoginID()
	{
		return (String)(USER_CONTEXT.get());
	}
	
	/**
	 * @return the current Locale
	 */
	public Locale getUserLocale() {
		SCCOperationContext sccOpContext = (SCCOperationContext)CLIENT_CONTEXT.get();
		if (sccOpContext != null) {
		    return sccOpContext.getClientContext().getLocale();
		}
	    return null;
	}
	
	public ClientContext getClientContext() {
		SCCOperationContext sccOpContext = (SCCOperationContext)CLIENT_CONTEXT.get();
		if (sccOpContext != null) {
		    return sccOpContext.getClientContext();
		}
	    return null;
	}	
	
	public com.sun.jdmk.OperationContext getSCCOperationContext() {
		SCCOperationContext sccOpContext = (SCCOperationContext)CLIENT_CONTEXT.get();
		if (sccOpContext != null) {
		    return sccOpContext;
		}
	    return null;
	}		
	
	/**
	 * @return a singleton of us
	 */
	public static SccContextChecker getInstance()
	{
		return CONTEXT_CHECKER;
	}

	/**
	 * Check create.
	 *
	 * @param methodName Name of the method invoked.
	 * @param className Name of the Java class of the MBean.
	 * @param objectName Name of the MBean.
	 * @param loaderName Name of the class loader.
	 * @param params An array containing the input parameters for the method.
	 * @param signature An array containing the signature of the method.
	 *
	 */
	protected void checkCreate(
			String methodName,
			String className,
			ObjectName objectName,
			ObjectName loaderName,
			Object[] params,
			String[] signature) {
		if(logger.isDebug()) {
			logger.debug(
					"checkCreate("
					+ "\""
					+ methodName
					+ "\", "
					+ className + ", "
					+ objectName + ", "
					+ loaderName + ", "
					+ objectArrayString(params) + ", "
					+ objectArrayString(signature)
					+ ")");
		}
	}

	/**
	 * Check instantiate.
	 *
	 * @param methodName Name of the method invoked.
	 * @param className Name of the Java class of the MBean.
	 * @param loaderName Name of the class loader.
	 * @param params An array containing the input parameters for the method.
	 * @param signature An array containing the signature of the method.
	 *
	 */
	protected void checkInstantiate(
			String methodName,
			String className,
			ObjectName loaderName,
			Object[] params,
			String[] signature) {
		if(logger.isDebug()) {
			logger.debug(
					"checkInstantiate("
					+ "\""
					+ methodName
					+ "\", "
					+ className + ", "
					+ loaderName + ", "
					+ objectArrayString(params) + ", "
					+ objectArrayString(signature)
					+ ")");
		}
	}

	/**
	* Check delete.
	* 
	* @param methodName Name of the method invoked.
	* @param objectName Name of the MBean.
	* 
	*/
	protected void checkDelete(
			String methodName,
			ObjectName objectName) {
		if(logger.isDebug()) {
			logger.debug(
					"checkDelete("
					+ "\""
					+ methodName
					+ "\", "
					+ objectName
					+ ")");
		}
	}

	/**
	* Check read.
	* 
	* @param methodName Name of the method invoked.
	* @param objectName Name of the MBean.
	* 
	*/
	protected void checkRead(
			String methodName,
			ObjectName objectName) {
		if(logger.isDebug()) {
			logger.debug(
					"checkRead("
					+ "\""
					+ methodName
					+ "\", "
					+ objectName
					+ ")");
		}
	}

	/**
 * Check write.
 * 
 * @param methodName Name of the method invoked.
 * @param objectName Name of the MBean.
 * 
 */
	protected void checkWrite(
			String methodName,
			ObjectName objectName) {
		if(logger.isDebug()) {
			logger.debug(
					"checkWrite("
					+ "\""
					+ methodName
					+ "\", "
					+ objectName
					+ ")");
		}
	}
	
	/**
	 * Check query.
	 *
	 * @param methodName Name of the method invoked.
	 * @param name ObjectName of the MBean.
	 * @param query The QueryExp to be tested.
	 *
	 */
	protected void checkQuery(
			String methodName,
			ObjectName name,
			QueryExp query) {
		if(logger.isDebug()) {
			logger.debug(
					"checkQuery("
					+ "\""
					+ methodName + "\""
					+ ", "
					+ name
					+ ", "
					+ query
					+ ")");
		}
	}
	
	/**
	 * Check Invoke.
	 *
	 * @param methodName Name of the method invoked.
	 * @param objectName Name of the MBean.
	 * @param operationName Name of the operation invoked.
	 * @param params An array containing the parameters that will be passed to the operation.
	 * @param signature An array containing the signature of the operation.
	 *
	 */
	protected void checkInvoke(
			String methodName,
			ObjectName objectName,
			String operationName,
			Object[] params,
			String[] signature) {
		if (logger.isDebug()) {
			// mask the password value before logging the parameters
			String sb = maskedArrayString(params);
			
			logger.debug(
					"checkInvoke("
					+ "\""
					+ methodName + "\""
					+ ", "
					+ objectName + ", "
					+ operationName + ", "
					+ sb + ", "
					+ objectArrayString(signature)
					+ ")");
		}
		
		 com.sun.jdmk.OperationContext context = this.getOperationContext();
		 if (context == null || context.toString().equals("")) {
			 logger.info("Null Context = checkInvoke(" + methodName + ", " + objectName + ")");
		 }
		
		if (logger.isDebug()) {
		  logger.debug("checkInvoke context=" + context);
		} 
		validateContext(methodName, objectName, operationName, params, signature, context);
		String userId = null;
		if (context instanceof SCCOperationContext) {
			userId = ((SCCOperationContext)context).getUser();
			// Store off the user to whom the operation is delegated.
			USER_CONTEXT.set(userId);
			CLIENT_CONTEXT.set((SCCOperationContext)context);
			if (logger.isDebug()) {
				logger.debug("checkInvoke userId=" + userId);
			}
		} else {
			return;
		}
		boolean isAllowed = SCCAgentContext.getAccessControlMBean().isAllowed(userId, operationName, objectName);
		if (!isAllowed) {
			EngineMessage msg = new EngineMessage("CHTP007E", userId, operationName);
			logger.error(msg);
			throw new SecurityException(msg.getMessage());
		}
	}
	
	/**
	 * Set the user id to be stored for the current thread in USER_CONTEXT. This is used
	 * to store in record, the user id of the currently logged in user.
	 * @param userId
	 */
	public void setUserID(String userId) {
		USER_CONTEXT.set(userId);
	}
	
	/**
	 * No OperationContext or variant found
	 */
	private void validateContext(String methodName, ObjectName objectName, String operationName, Object[] params, String[] signature, com.sun.jdmk.OperationContext context) throws RuntimeException {
		 if (context == null || context.toString().equals("")) {
			 logger.info("checkInvoke(\"" + methodName + "\", " + objectName + ", " + operationName + ", " + maskedArrayString(params) + ", " + objectArrayString(signature) + ")");
			 generateException();
		}
	}
	
	/**
	 * Not going to allow
	 */
	private void generateException() {
		EngineMessage msg = new EngineMessage("CHTP011E");
		logger.error(msg);
		throw new SecurityException(msg.getMessage());
	}

	/**
	 * Check notification.
	 *
	 * @param methodName Name of the method invoked.
	 * @param objectName Name of the MBean.
	 *
	 */
	protected void checkNotification(
			String methodName,
			ObjectName objectName) {
		if(logger.isDebug()) {
			logger.debug(
					"checkNotification("
					+ "\""
					+ methodName
					+ "\", "
					+ objectName
					+ ")");
		}
	}

	/**
	 * Check deserialize.
	 *
	 * @param methodName Name of the method invoked.
	 * @param objectNameOrClass Either the ObjectName of the MBean, or the name of the class to deserialize.
	 *
	 */
	protected void checkDeserialize(
			String methodName,
			Object objectNameOrClass) {
		if(logger.isDebug()) {
		}
	}

	private static String objectArrayString(Object[] a) {
		if(a == null) {
			return "null";
		}
		final StringBuffer buf = new StringBuffer("{");
		for(int i = 0; i < a.length; i++) {
			if(i > 0)
				buf.append(", ");
			buf.append(a[i]);
		}
		buf.append("}");
		return buf.toString();
	}

	private static String maskedArrayString(Object[] a) {
		String sb = objectArrayString(a);
		int start = sb.indexOf("Password=");
		int end = sb.indexOf(", isAnOS400");
		if (start > 0 && end > 0) {
			sb = sb.substring(0,start + "Password=".length()) + "******" + sb.substring(end,sb.length());
		}
		start = sb.indexOf("cert.passphrase=");
		if (start > -1) {
			end = sb.substring(start).indexOf(")");
			if (end > 0) {
				sb = sb.substring(0,start + "cert.passphrase=".length()) + "********" + sb.substring(end + start);
			}
		}
		return sb;
	}
	
	protected void checkAny(String methodName, ObjectName objectName) {
		 com.sun.jdmk.OperationContext context = this.getOperationContext();
		 if (context == null || context.toString().equals("")) {
			 logger.info("Null Context = checkAny(" + methodName + ", " + objectName + ")");
			 context = new SCCOperationContext("admin", null, null);
		 }
		String userId = null;
		if (context instanceof SCCOperationContext) {
			userId = ((SCCOperationContext)context).getUser();
			// Store off the user to whom the operation is delegated.
			USER_CONTEXT.set(userId);
			CLIENT_CONTEXT.set((SCCOperationContext)context);
		} else {
			return;
		} 
		
	}
	
	@Override
	public Object invoke(ObjectName name, String operationName,
			Object[] params, String[] signature)
			throws InstanceNotFoundException, MBeanException,
			ReflectionException {		
		try
		{
			if (CCMBeanServer.isOsaServerServiceRequest(name))
			{
				params = new Object[1];
				signature = new String[1];
				
				params[0] = name.getKeyProperty("Name");
				signature[0] = String.class.getName();
				
				name = osaServerService;
			}
			
			boolean shouldRedirectServiceRequest = CCMBeanServer.isShouldRedirectServiceRequest(name, operationName);
			OperationMetric metric = null;
			boolean successful = false;
			if (JmxLogger.GATHERER.isLoggable())
			{
				String locality = "local";
				if (shouldRedirectServiceRequest) {
					locality = "remote";
				}
			    
			    metric = new OperationMetric();
			    String parameters = "error";
			    try
			    {
			    	parameters = Arrays.deepToString(params);
			    }
			    catch (Exception ex)
			    {
			    	logger.debug("Unexpected error while printing parameter values", ex);
			    }
			    metric.startOperation("JMX : " + locality + " : " + operationName, false, new String[] { parameters });
			    ServiceLogger.GATHERER.gatherMetricEntryLog(metric);
			}

			com.sun.jdmk.OperationContext opCtxt = getOperationContext();
			try {
				if(opCtxt == null) {
					opCtxt = getSCCOperationContext();
				} else {
					if (opCtxt instanceof SCCOperationContext) {
						CLIENT_CONTEXT.set(opCtxt);
						SCCOperationContext scco = (SCCOperationContext)opCtxt;
						USER_CONTEXT.set(scco.getUser());
						if (isDebug() && !scco.getUser().equals("admin")) {
							System.out.println(scco.getUser());
						}
					}
				}

				Object returnValue = null;
				if (shouldRedirectServiceRequest)
				{
			        returnValue = ((CCMBeanServer)SCCAgent.MBEAN_SERVER).invoke(name, operationName, params, signature, getLoginID(),opCtxt);
			    }
				else
				{
			        returnValue = super.invoke(name, operationName, params, signature);
			    }
				successful = true;
				return returnValue;
			}
			finally
			{
				if (metric != null)
			    {
					metric.stopOperation(1, false, successful);
			        ServiceLogger.GATHERER.gatherMetric(metric);
			    }
			}
		} catch(MBeanException ex) {
			if(ex.getTargetException() != null) {
				java.lang.String msg = ex.getMessage();
				java.lang.String targetedMessage = ex.getTargetException().getMessage();
				if( ( msg == null || (!msg.contains("CSEC001E") && !msg.contains("CCNS052E")) )
						&& ( targetedMessage == null || (!targetedMessage.contains("CSEC001E") && !targetedMessage.contains("CCNS052E")) ) ) {
					if(logger.isDebug() ) {
						logger.error(ex.getTargetException());
					}
					else {
						logger.error(msg);
					}
				}
			}
			throw ex;
		} catch(InstanceNotFoundException ex) {
			throw ex;
		} catch(ReflectionException ex) {
			throw ex;
		} catch(SecurityException ex) {
			throw ex;
		} catch(Throwable t) {
			logger.error(
					"Operation : " + operationName
					+ ", Parms : " + maskedArrayString(params)
					+ ", Signature : " + objectArrayString(signature),
					t);
			throw new RuntimeException(t);
		}
	}

	/**
	 * Validates the client using extended authentication.
	 * @return
	 * @throws Exception
	 */
	public final synchronized boolean extendedValidate() throws Exception{
		boolean validLogin = true;
		SCCOperationContext clientOpCtxt = (SCCOperationContext)getOperationContext();
		if(clientOpCtxt == null || clientOpCtxt.toString().equals("")) {
			logger.info("Null Context for extendedValidate");
			clientOpCtxt = new SCCOperationContext("admin", null, null);				
		} 
		
		String[] clientCtxtUserInfo = clientOpCtxt.getPrincipal();
		String clientCtxtUserId = clientOpCtxt.getUser();
		String clientCtxtUsrPwd = clientOpCtxt.getPw();
		AccessControlMBean bean = SCCAgentContext.getAccessControlMBean();
		boolean isSSO = false;
		boolean ssoPassed = false;
		if(clientCtxtUsrPwd != null && clientCtxtUsrPwd.startsWith("==token==")) {
			isSSO = true;
			String ssoToken = clientCtxtUsrPwd.substring("==token==".length());
			String userNameByToken = bean.verifyToken(ssoToken);
			if(clientCtxtUserId != null && userNameByToken != null && clientCtxtUserId.equals(userNameByToken.toLowerCase()) ) {
				ssoPassed = true;				
			} else {
				logger.info("Unsuccessful validation attempt for user (" + clientCtxtUserId +
						") Reason: " + "Token authentication check failed");
				EngineMessage msg = new EngineMessage("CSEC001E");
				throw new Exception(msg.getMessage());
			}
		}
		//confirm user defined in usermgr
		String userDefXml=  bean.getUser(clientCtxtUserId);
		
		Document userDefDocument = null;
		CachedXPathHelper xpathHelper = null;
		
		Logger logger = SccContextChecker.logger;
		String clientCtxtUserInfoUserDomain = "";
		String clientCtxtUserInfoUserHost = "";
		String clientCtxtUserInfoUserId = new String(clientCtxtUserInfo[0]);
		String clientCtxtUserInfoGuiVersion = null;
		String engineVersion = SCCAgent.getInstance().getVersion();
		if (clientCtxtUserInfo.length == 7) { 
			clientCtxtUserInfoGuiVersion = new String(clientCtxtUserInfo[6]);
			clientCtxtUserInfoUserDomain = new String(clientCtxtUserInfo[5]);
		    clientCtxtUserInfoUserHost = new String(clientCtxtUserInfo[4]);
		} 
		String clientCtxtUserInfoUserIP = new String(clientCtxtUserInfo[3]);
		String authInfoTxt = "extended validation attempt for "+clientCtxtUserId+" from userid("+clientCtxtUserInfoUserId+") domain("+clientCtxtUserInfoUserDomain+") host("+clientCtxtUserInfo[2]+") ip("+clientCtxtUserInfo[3]+")";
		
		String msg = null;
		/**
		 * If the User Name is undefined in Control Center then communicate 
		 * invalid user to the client.
		 */
		 if("<user> Invalid user id </user>".equals(userDefXml)) { 
			    msg = "Client external authentication check failed - User Name not defined to Control Center"; 
			    logger.debug(msg);
				validLogin = false; 
				throwUnsuccessfulLogonException(msg, clientCtxtUserId, clientCtxtUserInfoUserDomain, clientCtxtUserInfoUserHost, clientCtxtUserInfoUserIP);
			}
		
		try {
			userDefDocument = XMLUtil.getDocument(userDefXml);
			xpathHelper = new CachedXPathHelper(userDefDocument);
		} catch (ComponentException ex) {
			logger.error(ex);
			validLogin = false;
		} 


		if (validLogin && !isSSO) {
			String clientPassFromUserDef = xpathHelper.getStringVal("/user/password");
			String clientHostFromUserDef = xpathHelper.getStringVal("/user/clientHostName");
			String clientDomFromUserDef = xpathHelper.getStringVal("/user/clientDomainId");
			String clientIpFromUserDef = xpathHelper.getStringVal("/user/clientIpAddress");
			String externalIdFromUserDef = xpathHelper.getStringVal("/user/eAExternalIdTxt");
			boolean isExternalAuthFromUserDef = xpathHelper.getBooleanValue("/user/externalAuth");
			boolean isUsingExternalIdFromUserDef = xpathHelper.getBooleanValue("/user/eAExternalIdBttn");
			
			if(isExternalAuthFromUserDef) {
				// Check Authentication with the external authentication service
				boolean isValidUser=false;
				if(isUsingExternalIdFromUserDef){
					isValidUser = SCCAgentContext.getSeasService().isValid(externalIdFromUserDef, clientCtxtUsrPwd);
				}
				else{
					isValidUser = SCCAgentContext.getSeasService().isValid(clientCtxtUserId, clientCtxtUsrPwd);
				}
				if (!isValidUser) { 
					msg = "Client external authentication check failed"; 
					logger.debug(msg);
					validLogin = false; 
					throwUnsuccessfulLogonException(msg, clientCtxtUserId, clientCtxtUserInfoUserDomain, clientCtxtUserInfoUserHost, clientCtxtUserInfoUserIP);
				}	
			} else { 
				// External Check not set, so check to see if we have a password to compare, if not only host/domain/ip check
				if(clientPassFromUserDef != null && clientPassFromUserDef.trim().length() > 0 && !clientPassFromUserDef.equals(clientCtxtUsrPwd) ) {
				        msg = "Either User Name or Password is invalid"; 
					logger.debug(msg);
					validLogin = false; 
					throwUnsuccessfulLogonException(msg, clientCtxtUserId, clientCtxtUserInfoUserDomain, clientCtxtUserInfoUserHost, clientCtxtUserInfoUserIP);
				} 
			} 

			if( null != clientHostFromUserDef || null != clientDomFromUserDef || null != clientIpFromUserDef) {
				if (logger.isDebug()) {
				  logger.debug("checking extended validation for userid "+clientCtxtUserId);
				}

				logger.debug("checking cc userid and actual user logon id");
				// Allow if Control Center User ID and Logon User ID are equal 
				if(clientCtxtUserInfo.length > 5 && !clientCtxtUserInfoUserId.equalsIgnoreCase(clientCtxtUserId)) { 
					clientCtxtUserInfo[5] = null;
				} 
				
				if( null!= clientDomFromUserDef && 0 != "".compareTo(clientDomFromUserDef)){
					if (logger.isDebug()) {
					  logger.debug("checking extended validation for client domain");
					}
					if( null != clientCtxtUserInfo[5] && 0 != clientDomFromUserDef.compareTo(clientCtxtUserInfo[5])){
						logger.info("failed " + authInfoTxt);
		
						if (logger.isDebug()) {
						  logger.debug("client domain checking failed");
						}
						
						msg = "Client domain check failed"; 
						validLogin = false;
						throwUnsuccessfulLogonException(msg, clientCtxtUserId, clientCtxtUserInfoUserDomain, clientCtxtUserInfoUserHost, clientCtxtUserInfoUserIP);
					} else if( (null == clientCtxtUserInfo[5] || 0 != clientDomFromUserDef.compareTo(clientCtxtUserInfo[5]))
								 && (clientHostFromUserDef == null || 0 == "".compareTo(clientHostFromUserDef))
								 && (null == clientIpFromUserDef || 0 == "".compareTo(clientIpFromUserDef))) {
						logger.info("failed " + authInfoTxt);
		
						if (logger.isDebug()) {
						  logger.debug("client user id checking failed");
						}
						
						msg = "Client User ID check failed"; 
						validLogin = false;
						throwUnsuccessfulLogonException(msg, clientCtxtUserId, clientCtxtUserInfoUserDomain, clientCtxtUserInfoUserHost, clientCtxtUserInfoUserIP);
					}
				}
				
				if( null!= clientHostFromUserDef && 0 != "".compareTo(clientHostFromUserDef)){
					if (logger.isDebug()) {
					  logger.debug("checking extended validation for client host name");
					}
					if( null != clientCtxtUserInfo[2] && 0 != clientHostFromUserDef.compareTo(clientCtxtUserInfo[2])){
						logger.info("failed " + authInfoTxt);
						
						if (logger.isDebug()) {
						  logger.debug("host name checking failed");
						}
						
						msg = "Client host name check failed"; 
						validLogin = false;						
						throwUnsuccessfulLogonException(msg, clientCtxtUserId, clientCtxtUserInfoUserDomain, clientCtxtUserInfoUserHost, clientCtxtUserInfoUserIP);
					}

					if( validLogin) {
						// Resolve the configured host name and the connection address and compare
						// the resulting ip address strings.
						try { 
							    InetAddress userdb = InetAddress.getByName(clientHostFromUserDef);
							    InetAddress connection = InetAddress.getByName(clientCtxtUserInfo[3]);
								validLogin = (connection.getHostAddress().compareTo(userdb.getHostAddress()) == 0);
						}
						catch(UnknownHostException e){ //dont throw out due to host that is not resolvable. just negate the validLogin.
							validLogin = false;
						}
						finally{
							if( !validLogin) {
								msg = "Client host name check failed"; 
								if (logger.isDebug()) {
									logger.debug(msg);
								}
								throwUnsuccessfulLogonException(msg, clientCtxtUserId, clientCtxtUserInfoUserDomain, clientCtxtUserInfoUserHost, clientCtxtUserInfoUserIP);
							}
						}
					}
				}
				
				if( null!= clientIpFromUserDef && 0 != "".compareTo(clientIpFromUserDef)){
					if (logger.isDebug()) {
					  logger.debug("checking extended validation for ip address");
					}
					try {
						if( null != clientCtxtUserInfo[3] && 0 != clientIpFromUserDef.compareTo(clientCtxtUserInfo[3])){
							logger.info("failed " + authInfoTxt);
	
							if (logger.isDebug()) {
							  logger.debug("client ip address check has failed string compare");
							}
							
							msg = "Client ip address check failed"; 
							validLogin = false;
							throwUnsuccessfulLogonException(msg, clientCtxtUserId, clientCtxtUserInfoUserDomain, clientCtxtUserInfoUserHost, clientCtxtUserInfoUserIP);
						}

						if( validLogin) {
							// Compare InetAddreses if IP Check is set. At this point clientIpFromUserDef & clientCtxtUserInfo[3] should never be empty strings
							InetAddress userdb = InetAddress.getByName(clientIpFromUserDef);
								InetAddress connection = InetAddress.getByName(clientCtxtUserInfo[3]);
								validLogin = (connection.getHostAddress().compareTo(userdb.getHostAddress()) == 0);
						} 
					}
					catch(UnknownHostException e){
						validLogin = false;
					}
					finally{
						if( !validLogin) {
							if (logger.isDebug()) {
								logger.debug("client ip address check has failed");
							}
										
							msg = "Client ip address check failed"; 
							throwUnsuccessfulLogonException(msg, clientCtxtUserId, clientCtxtUserInfoUserDomain, clientCtxtUserInfoUserHost, clientCtxtUserInfoUserIP);
						}
					}
				}
			}
			
			//Confirm version of the gui and engine are identical
			if(clientCtxtUserInfoGuiVersion != null && engineVersion != null) {
					if (!clientCtxtUserInfoGuiVersion.equals(engineVersion)) {
						throw new Exception("Version check failed.  Client Version: " + clientCtxtUserInfoGuiVersion + " Engine Version: " + engineVersion);
					} 
			} 		
		}
		
		if((validLogin && !isSSO) || (isSSO && ssoPassed)) { 
			validLogin = true; 
			logger.info("successful " + authInfoTxt);
			UserConnInfo uci = new UserConnInfo();
			uci.setHost(clientCtxtUserInfoUserHost);
			uci.setIp(clientCtxtUserInfoUserIP);
			uci.setLoggedIn(true);
			uci.setLogin(new Date());
			uci.setDomain(clientCtxtUserInfoUserDomain);
			setCurrentUserObject(uci);
			User user = (User) UserMgr.getInstance().getUsersTable().get(clientCtxtUserId);
			user.getUserConnInfoList().add(uci);
		} else {
			validLogin = false;
			logger.info("failed " + authInfoTxt);
		}
		return validLogin;
	}
	
	/**
	 * Throw an exception and write a log message for for the case of an unsuccessful attempt
	 * to log on.  Log messages include the reason for unsuccessful logon.
	 * 
	 * @param message - a specific message explaining the cause of the unsuccessful login attempt
	 * @param userId - the id of the user being logged on
	 * @param domain - the network domain of the user workstation sending the logon
	 * @param host - the host name of the user workstation sending the logon
	 * @param ip - the internet protocol address of the workstation sending the logon
	 * @throws Exception
	 */
	private void throwUnsuccessfulLogonException(String message, String userId, String domain, String host, String ip) throws Exception {
		try{
			EngineMessage msg = new EngineMessage("CSEC001E");
			throw new Exception(msg.getMessage());
		} finally {
			logger.info("Unsuccessful validation attempt for user ("+userId+") from domain ("+domain+") ,host ("+host+") and ip ("+ip+") Reason:" + message);
		}
	}
	
		/**
	 * Throw an exception and write a log message for the case of an unsuccessful attempt
	 * to log on because the user is locked.  Log messages include the reason for unsuccessful logon.
	 * 
	 * @param message - Specific message explaining the cause of the unsuccessful login attempt.
	 * @throws Exception
	 */
	public void throwLogonLockoutException(String message) throws Exception {
		SCCOperationContext context1 = (SCCOperationContext)getOperationContext();
		java.lang.String[] info = context1.getPrincipal();
		String userId = context1.getUser();
		String domain = "";
		String host = "";
			if (info.length == 7) {
			domain = new String(info[5]);
			host = new String(info[4]);
		}				
		String ip = new String(info[3]);			
		try{
			EngineMessage msg = new EngineMessage("CSEC001E");
			throw new Exception(msg.getMessage());
		} finally {
			logger.info("Unsuccessful login attempt for locked user ("+userId+") from domain ("+domain+") ,host ("+host+") and ip ("+ip+") Reason:" + message);
		}
	}
	
	public UserConnInfo getCurrentUserObject() {
		return currentUserObject;
	}

	public void setCurrentUserObject(UserConnInfo currentUserObject) {
		this.currentUserObject = currentUserObject;
	}
}
