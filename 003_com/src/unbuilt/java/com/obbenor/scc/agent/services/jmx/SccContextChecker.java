/*
 * Intercepts JMX calls on the agent's MBean server. It ties each call to the caller's SCC
 * operation context, enforces per-operation access checks, screens XML arguments, gathers timing
 * metrics and performs the extended login validation of a client. The constructor publishes the
 * instance as a static singleton and to SCCAgentContext. checkInvoke, checkAny and invoke copy the
 * user id and operation context of the current JMX call into two ThreadLocals, which getLoginID,
 * getUserLocale, getClientContext and getSCCOperationContext read back on the same thread. invoke
 * either forwards to the base checker or redirects the call to CCMBeanServer, and extendedValidate
 * checks password or SSO token, domain, host, IP and client version against the stored user
 * definition XML, recording the connection and timing statistics on success.
 */
package com.obbenor.scc.agent.services.jmx;

import com.ibm.commerce.cache.OperationMetric;
import com.ibm.saas.core.exception.BaseRuntimeException;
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
import com.obbenor.scc.agent.services.security.AccessControlUtil;
import com.obbenor.scc.agent.services.security.User;
import com.obbenor.scc.agent.services.security.UserConnInfo;
import com.obbenor.scc.agent.services.security.UserMgr;
import com.obbenor.scc.common.ClientContext;
import com.obbenor.scc.common.SCCOperationContext;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.jdmk.MBeanServerChecker;
import com.sun.jdmk.OperationContext;

import java.io.StringReader;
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
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * Subclass of the JDMK MBeanServerChecker. Of its protected check hooks, only checkInvoke and
 * checkAny do more than debug logging, and checkDeserialize does nothing at all.
 */
public class SccContextChecker extends MBeanServerChecker {
    private final static Logger logger = Logger.Factory.getLogger(SccContextChecker.class);

    /**
     * Holds the most recently constructed instance. Each constructor call overwrites it, and
     * getInstance returns null until one has run.
     */
    public static SccContextChecker CONTEXT_CHECKER = null;

    /**
     * Per-thread login id of the caller. It is set from the operation context in checkInvoke,
     * checkAny and invoke, or directly through setUserID, and read by getLoginID.
     */
    public ThreadLocal USER_CONTEXT = new ThreadLocal();

    /**
     * Per-thread operation context of the current caller. The getters below cast it to
     * SCCOperationContext and return null when nothing was stored on this thread.
     */
    public ThreadLocal CLIENT_CONTEXT = new ThreadLocal();

    /**
     * Connection record of the last successful extendedValidate. As a plain instance field it is
     * shared by all threads rather than held per thread.
     */
    private UserConnInfo currentUserObject;

    /**
     * Target MBean that invoke substitutes for OSA server service requests. It stays null if the
     * name in the constructor fails to parse.
     */
    private ObjectName osaServerService;

    /**
     * Gates the printing of non-admin user names to standard output in invoke; no method of this
     * class changes it from false.
     */
    private boolean isDebug = false;
    
    /**
     * Number of extendedValidate calls that returned normally. Checks that fail throw before this
     * is incremented.
     */
    private static long extendedAuthCount = 0;
    
    /**
     * Longest duration, in milliseconds, of an extendedValidate call that returned normally.
     */
    private static long extendedAuthMaxTime = 0;
    
    /**
     * Sum of those durations in milliseconds; divided by extendedAuthCount it gives the mean. For
     * example, runs of 10, 30 and 20 ms give total 60, count 3 and max 30.
     */
    private static long extendedAuthTotalTime = 0;

    public SccContextChecker(MBeanServer mbs) {
        super(mbs);

        // Registers this instance both as the static singleton and with SCCAgentContext before the
        // object name is built, so lookups work even if that name fails.
        CONTEXT_CHECKER = this;

        SCCAgentContext.setSccContextChecker(CONTEXT_CHECKER);
        try {
            // A malformed name is only logged and leaves osaServerService null.
            osaServerService = new ObjectName("System:Name=EventProcessorService,Type=EventProcessor");
        } catch (MalformedObjectNameException mnoe) {
            logger.error("Exception trying to create ObjectName for OSA Server service", mnoe);
        }
    }

    private boolean isDebug() {
        return isDebug;
    }

    /**
     * Returns the user id stored for the calling thread, or null if no check hook or setUserID has
     * run on it.
     */
    public String getLoginID() {
        return (String) USER_CONTEXT.get();
    }
    
    /**
     * Reads the locale from the client context of this thread's stored operation context; returns
     * null when none is stored.
     */
    public Locale getUserLocale() {
    	SCCOperationContext sccOpContext = (SCCOperationContext)CLIENT_CONTEXT.get();
    	if (sccOpContext != null)
    		return sccOpContext.getClientContext().getLocale();
    	return null;    	
    }
    
    public ClientContext getClientContext() {
    	SCCOperationContext sccOpContext = (SCCOperationContext)CLIENT_CONTEXT.get();
    	if (sccOpContext != null)
    		return sccOpContext.getClientContext();
    	return null;
    }

    /**
     * Returns the stored per-thread context itself, typed as the JMX OperationContext. invoke uses
     * it when the live operation context is absent or empty.
     */
    public OperationContext getSCCOperationContext() {
        SCCOperationContext sccOpContext = (SCCOperationContext) CLIENT_CONTEXT.get();
        if (sccOpContext != null)
            return (OperationContext) sccOpContext;
        return null;
    }

    public static SccContextChecker getInstance() {
        return CONTEXT_CHECKER;
    }

    /**
     * @see com.sun.jdmk.MBeanServerChecker#checkCreate(java.lang.String, java.lang.String, javax.management.ObjectName, javax.management.ObjectName, java.lang.Object[], java.lang.String[])
     */
    protected void checkCreate(String methodName, String className, ObjectName objectName, ObjectName loaderName, Object[] params, String[] signature) {
        // Only logs; creation is not restricted by this checker.
        if (logger.isDebug())
            logger.debug("checkCreate(\"" + methodName + "\", " + className + ", " + objectName + ", " + loaderName + ", " + objectArrayString(params) + ", " + objectArrayString(signature) + ")");
    }

    /**
     * @see com.sun.jdmk.MBeanServerChecker#checkInstantiate(java.lang.String, java.lang.String, javax.management.ObjectName, java.lang.Object[], java.lang.String[])
     */
    protected void checkInstantiate(String methodName, String className, ObjectName loaderName, Object[] params, String[] signature) {
        if (logger.isDebug())
            logger.debug("checkInstantiate(\"" + methodName + "\", " + className + ", " + loaderName + ", " + objectArrayString(params) + ", " + objectArrayString(signature) + ")");
    }

    /**
     * @see com.sun.jdmk.MBeanServerChecker#checkDelete(java.lang.String, javax.management.ObjectName)
     */
    protected void checkDelete(String methodName, ObjectName objectName) {
        if (logger.isDebug())
            logger.debug("checkDelete(\"" + methodName + "\", " + objectName + ")");
    }

    /**
     * @see com.sun.jdmk.MBeanServerChecker#checkRead(java.lang.String, javax.management.ObjectName)
     */
    protected void checkRead(String methodName, ObjectName objectName) {
        if (logger.isDebug())
            logger.debug("checkRead(\"" + methodName + "\", " + objectName + ")");
    }

    /**
     * @see com.sun.jdmk.MBeanServerChecker#checkWrite(java.lang.String, javax.management.ObjectName)
     */
    protected void checkWrite(String methodName, ObjectName objectName) {
        if (logger.isDebug())
            logger.debug("checkWrite(\"" + methodName + "\", " + objectName + ")");
    }

    /**
     * @see com.sun.jdmk.MBeanServerChecker#checkQuery(java.lang.String, javax.management.ObjectName, javax.management.QueryExp)
     */
    protected void checkQuery(String methodName, ObjectName name, QueryExp query) {
        if (logger.isDebug())
            logger.debug("checkQuery(\"" + methodName + "\", " + name + ", " + query + ")");
    }

    /**
     * @see com.sun.jdmk.MBeanServerChecker#checkInvoke(java.lang.String, javax.management.ObjectName, java.lang.String, java.lang.Object[], java.lang.String[])
     */
    protected void checkInvoke(String methodName, ObjectName objectName, String operationName, Object[] params, String[] signature) {
        // The debug trace hides secrets in the argument text. The text between "Password=" and ",
        // isAnOS400", and between "cert.passphrase=" and the next ")", is replaced by asterisks,
        // the same rule maskedParams applies.
        if (logger.isDebug()) {
            String value = new String();
            value = objectArrayString(params);
            if (value != null) {
                int start = value.indexOf("Password=");
                int end = value.indexOf(", isAnOS400");
                // start > 0 rejects a match at index 0; the array text always begins with "{", so
                // a real match is at index 1 or later.
                if (start> 0 && end >0)
                    value = value.substring(0, start + "Password=".length())+"******"+value.substring(end, value.length());
                
                start = value.indexOf("cert.passphrase=");
                if (start > -1) {
                    // end is measured from start, so it is added back to start when cutting off
                    // the tail.
                    end = value.substring(start).indexOf(")");
                    if (end > 0) 
                        value = value.substring(0, start + "cert.passphrase=".length())+"********"+value.substring(end+start);
                }
            }
            
            logger.debug("checkInvoke(\"" + methodName + "\", " + objectName + ", " + operationName + ", " + value + ", " + objectArrayString(signature) + ")");
        }
        // The live JMX operation context of this call. A null context or one whose toString is
        // empty counts as no context.
        OperationContext context = getOperationContext();
        if ((context == null) || (context.toString().equals(""))) {
            logger.info("Null Context = checkInvoke(" + methodName + ", " + objectName + ")");
        }

        if (logger.isDebug())
            logger.debug("checkInvoke context=" + context);

        // Rejects the call with a SecurityException when there is no usable context, before any
        // thread-local state changes.
        this.validateContext(methodName, objectName, operationName, params, signature, context);

        String userId = null;

        // Only SCC contexts carry a user. A non-empty context of another type passes without an
        // access check.
        if (context instanceof SCCOperationContext) {
            userId = ((SCCOperationContext) context).getUser();
            USER_CONTEXT.set(userId);
            CLIENT_CONTEXT.set((SCCOperationContext) context);
            if (logger.isDebug())
                logger.debug("checkInvoke userId=" + userId);

            // Access is decided per user, operation name and target MBean. A denial is logged and
            // throws a SecurityException carrying message CHTP007E.
            boolean isAllowed = SCCAgentContext.getAccessControlMBean().isAllowed(userId, operationName, objectName);

            if (!isAllowed) {
                EngineMessage msg = new EngineMessage("CHTP007E", userId, operationName);
                logger.error(msg);
                throw new SecurityException(msg.getMessage());
            }
        }
    }

    /**
     * Sets only the user id for the calling thread; the stored client context is left as it is.
     */
    public void setUserID(String userId) {
        USER_CONTEXT.set(userId);
    }

    /**
     * Logs the full call at info level and throws through generateException when the context is
     * null or has an empty toString.
     */
    private void validateContext(String methodName, ObjectName objectName, String operationName, Object[] params, String[] signature,
            OperationContext context) throws RuntimeException {
        if ((context == null) || (context.toString().equals(""))) {
            logger.info("checkInvoke(\"" + methodName + "\", " + objectName + ", " + operationName + ", " + objectArrayString(params) + ", "
                    + objectArrayString(signature) + ")");
            generateException();
        }
    }

    /**
     * Always throws a SecurityException with the text of message CHTP011E and never returns
     * normally.
     */
    private void generateException() {
        EngineMessage msg = new EngineMessage("CHTP011E");
        logger.error(msg);
        throw new SecurityException(msg.getMessage());
    }

    /**
     * @see com.sun.jdmk.MBeanServerChecker#checkNotification(java.lang.String, javax.management.ObjectName)
     */
    protected void checkNotification(String methodName, ObjectName objectName) {
        if (logger.isDebug())
            logger.debug("checkNotification(\"" + methodName + "\", " + objectName + ")");
    }

    /**
     * @see com.sun.jdmk.MBeanServerChecker#checkDeserialize(java.lang.String, java.lang.Object)
     */
    protected void checkDeserialize(String methodName, Object objectNameOrClass) {
        // Performs no check and logs nothing for deserialization requests.
        if (logger.isDebug()) {

        }
    }

    /**
     * Renders an array as {a, b, c} using each element's toString. A null array gives "null" and
     * an empty one gives {}.
     */
    private static String objectArrayString(Object[] objArray) {
        if (objArray == null)
            return "null";

        StringBuffer buf = new StringBuffer("{");
        for (int i = 0; i < objArray.length; i++) {
            if (i > 0)
                buf.append(", ");
            buf.append(objArray[i]);
        }
        buf.append("}");
        return buf.toString();
    }

    /**
     * @see com.sun.jdmk.MBeanServerChecker#checkAny(java.lang.String, javax.management.ObjectName)
     */
    protected void checkAny(String methodName, ObjectName objectName) {
        // Unlike checkInvoke, a missing context does not reject the call. A context for user
        // admin, built with null for its other two arguments, is stored for this thread instead.
        OperationContext context = getOperationContext();
        if ((context == null) || (context.toString().equals(""))) {
            logger.info("Null Context = checkAny(" + methodName + ", " + objectName + ")");
            context = new SCCOperationContext("admin", null, null);
        }

        String userId = null;

        if (context instanceof SCCOperationContext) {
            userId = ((SCCOperationContext) context).getUser();
            USER_CONTEXT.set(userId);
            CLIENT_CONTEXT.set((SCCOperationContext) context);
        }
    }

    /**
     * @see com.sun.jdmk.MBeanServerChecker#invoke(javax.management.ObjectName, java.lang.String, java.lang.Object[], java.lang.String[])
     */
    @Override
    public Object invoke(ObjectName name, String operationName, Object[] params, String[] signature)
            throws InstanceNotFoundException, MBeanException, ReflectionException {
            // Any Throwable not caught by name below is logged with masked parameters and rethrown
            // wrapped in a RuntimeException.
            try {
                
                if (null != params && params.length > 0) {
                for (int i = 0; i < params.length; i++) {
                      /*
                       *  validate string for potential exploit 
                       */
                      if (params[i] != null) {
                          
                          // Whitespace is removed only for detection, so a declaration written as
                          // "< ?xml" is still found. The original text, with its whitespace, is
                          // what gets parsed.
                          String xmlString = params[i].toString();
                          xmlString = xmlString.replaceAll("\\s", "");
                          
                          // validateDocument throws on malformed XML or on a doctype. The generic
                          // handler below then wraps that exception, and the call never reaches
                          // its target.
                          if (xmlString.contains("<?xml")) {
                              //check for xml validity 
                              validateDocument(params[i].toString());
                          }

                      }
                }
              }
                // An OSA server service request is rewritten into a call on osaServerService with
                // the original name's "Name" key as its only String argument. For example, Name=X
                // becomes params {"X"} and signature {"java.lang.String"}.
                if (CCMBeanServer.isOsaServerServiceRequest(name)){
                    params = new Object[1];
                    signature = new String[1];
                    params[0] = name.getKeyProperty("Name");
                    signature[0] = String.class.getName();
                    name=osaServerService;
                }
                
                // Decided after the rewrite, so the redirect test sees the substituted target
                // name.
                boolean shouldRedirectServiceRequest = CCMBeanServer.isShouldRedirectServiceRequest(name, operationName);

                OperationMetric metric = null;
                boolean successful = false;
                // Metrics are gathered only when the JMX gatherer is loggable. The label records
                // whether the call is redirected ("remote") or run here ("local").
                if (JmxLogger.GATHERER.isLoggable()) {
                    String locality = "local";
                    if (shouldRedirectServiceRequest) {
                    	locality = "remote";
                    }
                    metric = new OperationMetric();
                    String parameters = "error";
                    try {
                    	// The parameter text stays "error" if rendering fails, so a failing
                    	// toString cannot stop the call.
                    	parameters = Arrays.deepToString(params);
                    }catch( Exception e) {
                    	logger.debug("Unexpected error while printing parameter values", e);
                    }
                    metric.startOperation("JMX : " + locality + " : " + operationName, false, new String[]{parameters});
                    ServiceLogger.GATHERER.gatherMetricEntryLog(metric);
                }

                
                // The thread-local context from an earlier check is the fallback. A live SCC
                // context with non-empty text replaces it and refreshes both thread-locals.
                OperationContext opCtxt = getSCCOperationContext();
                OperationContext currentCtxt = getOperationContext();
                if ((currentCtxt instanceof SCCOperationContext) && !currentCtxt.toString().equals("")) {
                    opCtxt = currentCtxt;
                    this.CLIENT_CONTEXT.set(opCtxt);
                    this.USER_CONTEXT.set(((SCCOperationContext) opCtxt).getUser());
                }
                
                try {
                
                // With no stored or live SCC context the call still proceeds, taking whatever live
                // context exists.
                if (opCtxt == null) {
                    // allow it anyway
                    opCtxt = getOperationContext();
                    if (opCtxt != null) {
                    	this.CLIENT_CONTEXT.set(opCtxt);
                    }
                } else if (opCtxt instanceof SCCOperationContext) {
                    SCCOperationContext scco = (SCCOperationContext) opCtxt;
                    if (isDebug() && !scco.getUser().equals("admin")) {
                        System.out.println(scco.getUser());
                    }
                }
                           
                Object returnValue = null;

                // Redirected calls go to CCMBeanServer with this thread's login id and the chosen
                // context; all other calls go through the base checker's invoke.
                if (shouldRedirectServiceRequest) {
                    returnValue =  ((CCMBeanServer)SCCAgent.MBEAN_SERVER).invoke(name, operationName, params, signature, this.getLoginID(), opCtxt);
                } else {                  
                    returnValue =  super.invoke(name, operationName, params, signature);
                }
                // Set only after the target returns, so the finally block records a failure for
                // any exception.
                successful = true;
                return returnValue;
                } finally {
                	// The metric is stopped and gathered even when the call throws, but only if it
                	// was started above.
                	if (metric != null) {
                            metric.stopOperation(1, false, successful);
                            ServiceLogger.GATHERER.gatherMetric(metric);
                        }
                    }

            }
            catch (MBeanException me) {
                // Failures whose message or target message contains CSEC001E or CCNS052E are
                // rethrown without logging. Other failures log the target exception when debug is
                // on and only the message otherwise.
                if(me.getTargetException() != null){
                String msg = me.getMessage();
                String targetedMessage = me.getTargetException().getMessage();
                //The following strings CSEC001E and CCNS052E corresponds to "Unsuccessful login attempt."
                if ((msg != null && (msg.contains("CSEC001E") || msg.contains("CCNS052E")) || (targetedMessage != null && (targetedMessage.contains("CSEC001E") || targetedMessage.contains("CCNS052E")) ))) {
                    //not displaying stack trace or error for unsuccessful login
                } else {
                    if (logger.isDebug()) {
                        logger.error(me.getTargetException());
                    } else {
                        logger.error(msg);
                    }
                }
                }
                throw me;
            }
            catch (InstanceNotFoundException infe) {
                throw infe;
            }
            catch (ReflectionException re) {
                throw re;
            }
            catch (SecurityException se) {
                throw se;
            }
            catch (Throwable t) {
                logger.error("Operation : " + operationName + ", Parms : " + maskedParams(params) + ", Signature : "
                        + objectArrayString(signature), t);
                throw new RuntimeException(t);
            }
        }
    
    /**
     * Applies the same masking as the checkInvoke debug trace. For example, {User=bob,
     * Password=secret, isAnOS400=false} becomes {User=bob, Password=******, isAnOS400=false}; only
     * the first occurrence of each marker is masked.
     */
    private static String maskedParams(Object[] params) {
        String value = objectArrayString(params);
        int start = value.indexOf("Password=");
        int end = value.indexOf(", isAnOS400");
        if (start > 0 && end > 0)
            value = value.substring(0, start + "Password=".length()) + "******" + value.substring(end, value.length());
        start = value.indexOf("cert.passphrase=");
        if (start > -1) {
            end = value.substring(start).indexOf(")");
            if (end > 0)
                value = value.substring(0, start + "cert.passphrase=".length()) + "********" + value.substring(end + start);
        }
        return value;
    }

    /**
     * Parses the text with doctype declarations disallowed and entity expansion off; an
     * unsupported feature becomes a BaseRuntimeException. On a SAX parse error the text is parsed
     * once more after invalid characters are replaced, and a second failure propagates. The parsed
     * document is discarded, since only whether parsing succeeds matters.
     */
    private void validateDocument(String xml) throws Exception {
        Document doc = null;
        DocumentBuilder newBuilder =  null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            String FEATURE = null;
            try {
                // This is the PRIMARY defense. If DTDs (doctypes) are disallowed, almost all XML entity attacks are prevented
                 FEATURE = "http://apache.org/xml/features/disallow-doctype-decl";
                factory.setFeature(FEATURE, true);
                  
                factory.setExpandEntityReferences(false);
              } catch (ParserConfigurationException e) {
                // This should catch a failed setFeature feature
                throw new BaseRuntimeException("The feature '"+FEATURE+"' is not supported by the XML processor.");
              } 
              
            newBuilder = factory.newDocumentBuilder();
            newBuilder.parse(new InputSource(new StringReader(xml)));
        } catch (Exception se) {
            // Only parse errors get the retry; errors of any other kind are rethrown as they are.
            if (se instanceof SAXParseException) {
                xml = stripNonValidXMLCharacters(xml);
                try {
                    newBuilder.parse(new InputSource(new StringReader(xml)));
                } catch (Exception e) {
                    throw e;
                }
            } else {
                throw se;
            }
        }
    }
    
    /**
     * Keeps tab, line feed, carriage return and characters in the listed ranges, and writes a
     * space for every other char. The output therefore has the same length as the input, and null
     * or empty input yields an empty string.
     */
    private static String stripNonValidXMLCharacters(String in) {
        if (in == null || ("".equals(in)))
            return "";
        StringBuilder out = new StringBuilder(); 
        char current; 

        for (int i = 0; i < in.length(); i++) {
            current = in.charAt(i);
            if ((current == 0x9) || (current == 0xA) || (current == 0xD)
                    || ((current >= 0x20) && (current <= 0xD7FF))
                    || ((current >= 0xE000) && (current <= 0xFFFD))
                    || ((current >= 0x10000) && (current <= 0x10FFFF)))
                out.append(current);
            else
                out.append(' ');
        }
        return out.toString();
    }

    /**
     * Synchronized on this instance, so concurrent validations run one at a time and the updates
     * this method makes to the static counters and currentUserObject are serialized. A failing
     * check throws an Exception with the CSEC001E text rather than returning false. The method
     * returns false only when a non-SSO user's stored XML cannot be parsed.
     */
    public synchronized final boolean extendedValidate() throws Exception {
    	
    	boolean validLogin = true;
    	long startEV = System.currentTimeMillis();
    	String clientCtxtUserId;
    	String clientCtxtUsrPwd;
    	// The cast requires the live operation context to be null or an SCCOperationContext.
    	SCCOperationContext clientOpCtxt = (SCCOperationContext) getOperationContext();    	 
         
         // check for NullContext
         if ((clientOpCtxt == null) || (clientOpCtxt.toString().equals(""))) {
             logger.info("Null Context for extendedValidate");
             // A missing or empty context is replaced by one for user admin, built with null for
             // its other two arguments.
             clientOpCtxt = new SCCOperationContext("admin", null, null);
         }
         String[] clientCtxtUserInfo = clientOpCtxt.getPrincipal();
         clientCtxtUserId = clientOpCtxt.getUser();
         clientCtxtUsrPwd = clientOpCtxt.getPw();
         
         // Single sign-on: a token in place of the password is validated instead of the password
         AccessControlMBean bean=SCCAgentContext.getAccessControlMBean();
         boolean isSSO=false;
         boolean ssoPassed=false;
         // A password starting with "==token==" is an SSO token. For "==token==abc" the token
         // "abc" is verified, and the returned user name, lowercased, must equal the context user
         // id exactly; otherwise a CSEC001E exception is thrown.
         if((clientCtxtUsrPwd!=null) && (clientCtxtUsrPwd.startsWith("==token=="))){
              isSSO=true;
              String ssoToken=clientCtxtUsrPwd.substring("==token==".length());
              String userNameByToken=bean.verifyToken(ssoToken);
              if((clientCtxtUserId==null)||(userNameByToken==null)||(!clientCtxtUserId.equals(userNameByToken.toLowerCase()))){
                  logger.info("Unsuccessful validation attempt for user ("+clientCtxtUserId+") Reason: Token authentication check failed");
                  EngineMessage msg = new EngineMessage("CSEC001E");
                  throw new Exception(msg.getMessage());
              } else {
                  ssoPassed=true;
              }
          }
            
         // The stored user definition as XML. The exact reply "<user> Invalid user id </user>"
         // marks an unknown id, which is rejected just below.
         String userDefXml = bean.getUser(clientCtxtUserId);
         
         Document userDefDocument = null;
         CachedXPathHelper xpathHelper = null;
         
         Logger logger = SccContextChecker.logger;
         String clientCtxtUserInfoUserDomain = "";
         String clientCtxtUserInfoUserHost = "";
         // Principal elements used below: 0 is the client's own user id, 2 and 4 hold host text, 3
         // the IP address, 5 the domain and 6 the client GUI version.
         String  clientCtxtUserInfoUserId = new String (clientCtxtUserInfo[0]);
         String clientCtxtUserInfoGuiVersion = null;
         String engineVersion = SCCAgent.getInstance().getVersion();
         
         // Domain, host and GUI version are read only from a seven-element principal. Shorter
         // arrays leave domain and host empty and the version null, which skips the version check.
         if (clientCtxtUserInfo.length ==7) {
            clientCtxtUserInfoGuiVersion = new String(clientCtxtUserInfo[6]);
            clientCtxtUserInfoUserDomain = new String(clientCtxtUserInfo[5]);
            clientCtxtUserInfoUserHost = new String(clientCtxtUserInfo[4]);
         }
         if (clientCtxtUserInfo.length < 7) {
            // Padding with nulls to seven elements lets the checks below index elements 2 to 6
            // without going out of bounds.
            clientCtxtUserInfo = Arrays.copyOf(clientCtxtUserInfo, 7);
         }
         String clientCtxtUserInfoUserIP = new String(clientCtxtUserInfo[3]);
         // Built before element 5 may be cleared below, so the outcome log still shows the
         // principal values as reported.
         String authInfoTxt = "extended validation attempt for " + clientCtxtUserId + " from userid(" + clientCtxtUserInfoUserId +") domain(" + clientCtxtUserInfoUserDomain + ") host("+ clientCtxtUserInfo[2] + ") ip(" + clientCtxtUserInfo[3] +")";
         
         
         if ("<user> Invalid user id </user>".equals(userDefXml)) {
          logger.debug("Client external authentication check failed - User Name not defined to Control Center");
          validLogin = false;
          throwUnsuccessfulLogonException("Client external authentication check failed - User Name not defined to Control Center", clientCtxtUserId, clientCtxtUserInfoUserDomain, clientCtxtUserInfoUserHost, clientCtxtUserInfoUserIP);
         }
       
         
         // A parse failure is logged and fails a non-SSO login by return value rather than by
         // exception. An SSO login still succeeds, because the final decision does not look at
         // validLogin for SSO.
         try {
            userDefDocument = XMLUtil.getDocument(userDefXml);
            xpathHelper = new CachedXPathHelper(userDefDocument);
         } catch (ComponentException ex) {
            logger.error(ex);
            validLogin = false;
         }
         
         // SSO logins skip the password, extended and version checks entirely.
         if (validLogin && !isSSO) {
            String clientPassFromUserDefHashed =xpathHelper.getStringVal("/user/password");
            String clientSaltFromUserDef = xpathHelper.getStringVal("/user/salt");
            String clientHostFromUserDef=xpathHelper.getStringVal("/user/clientHostName");
            String clientDomFromUserDef=xpathHelper.getStringVal("/user/clientDomainId");
            String clientIpFromUserDef=xpathHelper.getStringVal("/user/clientIpAddress");
            String externalIdFromUserDef = xpathHelper.getStringVal("/user/eAExternalIdTxt");
            boolean isExternalAuthFromUserDef = xpathHelper.getBooleanValue("/user/externalAuth");
            boolean isUsingExternalIdFromUserDef=xpathHelper.getBooleanValue("/user/eAExternalIdBttn");
            
            
            /** Check for external password authentication and/or external ID **/
            
            if (isExternalAuthFromUserDef) {
               // With external authentication, the context password is checked by the SEAS
               // service. It is checked against the stored external id when eAExternalIdBttn is
               // set, and against the context user id otherwise.
               boolean isValidUser;
               if (isUsingExternalIdFromUserDef) {
                  isValidUser = SCCAgentContext.getSeasService().isValid(externalIdFromUserDef, clientCtxtUsrPwd);
               } else {
                  isValidUser = SCCAgentContext.getSeasService().isValid(clientCtxtUserId, clientCtxtUsrPwd);
               }
               if (!isValidUser) {
                  logger.debug("Client external authentication check failed");
                  validLogin = false;
                  throwUnsuccessfulLogonException("Client external authentication check failed", clientCtxtUserId, clientCtxtUserInfoUserDomain, clientCtxtUserInfoUserHost, clientCtxtUserInfoUserIP);
               } 
               
            } else if (clientPassFromUserDefHashed != null && clientPassFromUserDefHashed.trim().length() > 0) {
               
               //validate the password against the stored hashed password
               String hashedUserPwd=AccessControlUtil.hashPassword(clientCtxtUsrPwd,clientSaltFromUserDef.getBytes());
               // Otherwise, the password hashed with the stored salt's bytes must equal the
               // non-blank stored hash exactly. A blank stored hash skips password checking.
               if (!clientPassFromUserDefHashed.equals(hashedUserPwd)) {
                  logger.debug("Either User Name or Password is invalid");
                  validLogin = false;
                  throwUnsuccessfulLogonException("Either User Name or Password is invalid", clientCtxtUserId, clientCtxtUserInfoUserDomain, clientCtxtUserInfoUserHost, clientCtxtUserInfoUserIP);
               } 
            } 
   
            // Extended validation starts here
            if(null!=clientHostFromUserDef||null!=clientDomFromUserDef||null!=clientIpFromUserDef){
               // Extended checks run only if the definition has a host, domain or IP element. Each
               // non-empty one must match the client, and each mismatch throws through
               // throwUnsuccessfulLogonException.
               if (logger.isDebug()){
                  logger.debug("checking extended validation for userid "+clientCtxtUserId);
               }
               
               //verify logon id on extended auth.  clear domain if users do not match.  will fail on this check 
               logger.debug("checking cc userid and actual user logon id");
               // If the OS user id reported by the client differs from the context user id,
               // ignoring case, the domain is cleared. The domain rule below then fails, unless a
               // host or IP rule exists to decide instead.
               if (!clientCtxtUserInfoUserId.equalsIgnoreCase(clientCtxtUserId)) {
                  //unknown but different. wipe out user domain to fail and display user friendly message
                  clientCtxtUserInfo[5] = null;
               }
               
               if((null!=clientDomFromUserDef) && "".compareTo(clientDomFromUserDef)!=0){
                  if (logger.isDebug()){
                     logger.debug("checking extended validation for client domain");   
                  }
                  
                // A reported domain must equal the stored one exactly, case included. A missing
                // domain fails only when the definition has no host or IP rule to check instead.
                if(null!=clientCtxtUserInfo[5] && clientDomFromUserDef.compareTo(clientCtxtUserInfo[5])!=0){
                  logger.info("failed "+authInfoTxt);
                  if (logger.isDebug()){
                     logger.debug("client domain checking failed");
                  }
                  validLogin=false;
                  throwUnsuccessfulLogonException("Client domain check failed", clientCtxtUserId, clientCtxtUserInfoUserDomain, clientCtxtUserInfoUserHost, clientCtxtUserInfoUserIP);
                } else if (((null==clientCtxtUserInfo[5])||(clientDomFromUserDef.compareTo(clientCtxtUserInfo[5])!=0)) 
                    && 
                    ((clientHostFromUserDef==null || "".compareTo(clientHostFromUserDef)==0) && (null==clientIpFromUserDef || "".compareTo(clientIpFromUserDef)==0))) {
                  //checking for empty host or empty ip - will fail with a different message
                  logger.info("failed "+authInfoTxt);
                  if (logger.isDebug()){
                     logger.debug("client user id checking failed");   
                  }
                  validLogin=false;
                  throwUnsuccessfulLogonException("Client User ID check failed", clientCtxtUserId, clientCtxtUserInfoUserDomain, clientCtxtUserInfoUserHost, clientCtxtUserInfoUserIP);
                }
               }
               
               if((null!=clientHostFromUserDef)&&"".compareTo(clientHostFromUserDef)!=0){
                  if (logger.isDebug()){
                     logger.debug("checking extended validation for client host name");   
                  }
                  
                  //first do a simple string comparison
                  if(null!=clientCtxtUserInfo[2] && clientHostFromUserDef.compareTo(clientCtxtUserInfo[2])!=0){
                     logger.info("failed "+authInfoTxt);
                     if (logger.isDebug()){
                        logger.debug("host name checking failed");
                     }
                     validLogin=false;
                     throwUnsuccessfulLogonException("Client host name check failed", clientCtxtUserId, clientCtxtUserInfoUserDomain, clientCtxtUserInfoUserHost, clientCtxtUserInfoUserIP);
                   }
                   
                   //then compare the resolved ip addresses for the hostname
                   if (validLogin) {
                     try {
                       // A lookup failure fails the check, and the finally block throws for both a
                       // mismatch and a lookup failure.
                       InetAddress userdb=InetAddress.getByName(clientHostFromUserDef);
                       InetAddress connection=InetAddress.getByName(clientCtxtUserInfo[3]);
                       validLogin=(connection.getHostAddress().compareTo(userdb.getHostAddress())==0);
                     } catch (UnknownHostException e) {
                       validLogin=false;
                     } finally {
                        if(!validLogin) {
                           if (logger.isDebug()) {
                              logger.debug("Client host name check failed");
                           }
                           throwUnsuccessfulLogonException("Client host name check failed", clientCtxtUserId, clientCtxtUserInfoUserDomain, clientCtxtUserInfoUserHost, clientCtxtUserInfoUserIP);
                        }
                     }
                  }
               }
               
               // The stored IP must equal principal element 3 as text when that element is
               // present, and both must also resolve to the same address. A lookup failure counts
               // as a mismatch and throws from the finally block.
               if((null!=clientIpFromUserDef)&& "".compareTo(clientIpFromUserDef)!=0){
                  if (logger.isDebug()){
                     logger.debug("checking extended validation for ip address");   
                  }
                  try {
                     if(null!=clientCtxtUserInfo[3] && clientIpFromUserDef.compareTo(clientCtxtUserInfo[3])!=0){
                        logger.info("failed "+authInfoTxt);
                        if (logger.isDebug()) {
                           logger.debug("client ip address check has failed string compare");
                        }
                        validLogin=false;
                        throwUnsuccessfulLogonException("Client ip address check failed", clientCtxtUserId, clientCtxtUserInfoUserDomain, clientCtxtUserInfoUserHost, clientCtxtUserInfoUserIP);
                     } 
                     
                     if (validLogin) {
                        InetAddress userdb = InetAddress.getByName(clientIpFromUserDef);
                        InetAddress connection = InetAddress.getByName(clientCtxtUserInfo[3]);
                        validLogin = (connection.getHostAddress().compareTo(userdb.getHostAddress()) == 0);
                      }
                    }
                    catch (UnknownHostException e) {
                       validLogin = false;
                    }
                    finally {
                       if (!validLogin){
                          if (logger.isDebug()) {
                              logger.debug("client ip address check has failed");
                          }
                          throwUnsuccessfulLogonException("Client ip address check failed", clientCtxtUserId, clientCtxtUserInfoUserDomain, clientCtxtUserInfoUserHost, clientCtxtUserInfoUserIP);
                       }
                     }
                  }
               }

           // Runs only when a seven-element principal supplied a GUI version. Any difference from
           // the engine version throws a plain Exception naming both versions.
           if (clientCtxtUserInfoGuiVersion != null && engineVersion != null && (! clientCtxtUserInfoGuiVersion.equals(engineVersion))){
             throw new Exception("Version check failed.  Client Version: " + clientCtxtUserInfoGuiVersion + " Engine Version: " + engineVersion);
           }  
         }
         
         // SSO failures have already thrown, so isSSO here implies ssoPassed. A non-SSO login
         // reaches the else branch only after the user XML failed to parse.
         if ((validLogin && !isSSO)||(isSSO && ssoPassed)) {
           validLogin=true;
           logger.info("successful "+authInfoTxt);
           // Records the connection in currentUserObject and appends it to the user's entry in the
           // UserMgr users table, which must already hold this user id.
           UserConnInfo uci = new UserConnInfo();
           uci.setHost(clientCtxtUserInfoUserHost); 
           uci.setIp(clientCtxtUserInfoUserIP);
           uci.setLoggedIn(true);
           uci.setLogin(new Date());
           uci.setDomain(clientCtxtUserInfoUserDomain);
           setCurrentUserObject(uci);
           
           //Putting the UserConnInfo in the active session collection.
           User user = (User)UserMgr.getInstance().getUsersTable().get(clientCtxtUserId);
           user.getUserConnInfoList().add(uci);
         } else {
            validLogin=false;
            logger.info("failed "+authInfoTxt);
         }
         // Timing statistics are updated only on a normal return, so logins rejected by an
         // exception are not counted.
         long endEV = System.currentTimeMillis();
         long duration = endEV - startEV;         
         if(duration > extendedAuthMaxTime)
         {
            extendedAuthMaxTime = duration;
         }
         extendedAuthCount++;
         extendedAuthTotalTime += duration;
         return validLogin;
    }
    
    /**
     * Always throws an Exception with the CSEC001E message text. The finally block logs the
     * specific reason with user, domain, host and IP, so callers see one uniform message while the
     * log keeps the cause.
     */
    private void throwUnsuccessfulLogonException( String message, String userId, String domain, String host, String ip) throws Exception {
       try {
          EngineMessage msg = new EngineMessage("CSEC001E");
          throw new Exception(msg.getMessage());
       }
       finally {
          logger.info("Unsuccessful validation attempt for user ("+ userId+ ") from domain (" + domain + ") ,host (" + host + ") and ip (" + ip +
          ") Reason:"+ message );
       }
    } 
    
    public void throwLogonLockoutException( String message) throws Exception {
       	
    	// Takes the user and IP, plus domain and host for seven-element principals, from the live
    	// operation context, which must be a non-null SCCOperationContext. It then always throws
    	// the same CSEC001E exception while logging the lockout reason.
    	SCCOperationContext context1 = (SCCOperationContext) getOperationContext();
    	String[] info = context1.getPrincipal();
    	String userId = context1.getUser();
       	String domain = "";
       	String host = "";
       	if (info.length ==7) {
    		domain = new String(info[5]);
    		host = new String(info[4]);
       	}
       	String ip = new String(info[3]);
       	try {
	       	EngineMessage msg = new EngineMessage("CSEC001E");
	        throw new Exception(msg.getMessage());       	
       	}
       	finally {
       		logger.info("Unsuccessful login attempt for locked user ("+ userId+ ") from domain (" + domain + ") ,host (" + host + ") and ip (" + ip +
       		") Reason:"+ message );
       	}
       }
    
    
    /**
	 * @return the currentUserObject
	 */
	public UserConnInfo getCurrentUserObject() {
		return currentUserObject;
	}
	/**
	 * @param currentUserObject the currentUserObject to set
	 */
	public void setCurrentUserObject(UserConnInfo currentUserObject) {
		this.currentUserObject = currentUserObject;
	}
	
	/**
	 * Exposes the counters maintained by extendedValidate; the count is in calls, while maximum
	 * and total are in milliseconds.
	 */
	public static long getExtendedAuthCount(){
	  return extendedAuthCount;
	}
	
	public static long getExtendedAuthMaxTime(){
	   return extendedAuthMaxTime;
	}
	public static long getExtendedAuthTotalTime(){
	   return extendedAuthTotalTime;
	} 
}
