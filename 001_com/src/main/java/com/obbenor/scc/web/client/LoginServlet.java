/*
 * Logs a user in by opening an engine connection from a form POST and, on success, moves the
 * caller into a fresh HTTP session that carries that connection. init must run first: it fills the
 * error-code map, creates the static logger and requires the HomePage parameter. doPost takes
 * credentials from the raw body, works out a time zone and engine port, and connects over HTTP or
 * falls back to HTTPS. It then calls createNewSession to replace the session, stores user details
 * and the connection in it, registers the connection in WebEngineConnection.sessionMap and
 * redirects via getRedirectURI. Failures become error responses with text from Messages or
 * SCCUIResource.
 */
package com.obbenor.scc.web.client;

import com.ibm.cc.model.ControlCenterUser;
import com.obbenor.scc.agent.services.adapter.UserTableAdapter;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.ClientContext;
import com.obbenor.scc.web.common.i18n.SCCUIResource;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet implementation class for Servlet: Login.
 */
public class LoginServlet extends HttpServlet {

    /**
     * Name of the servlet init parameter that gives the post-login redirect target; init reads it
     * once into homePage.
     */
    protected static final String SERVLET_INIT_PARAM_HOME_PAGE = "HomePage";
    public String homePage;

    /** Class Name used for logging. */
    static final String className = LoginServlet.class.getName();

    /** The Logger. */
    public static Logger logger = null;

    private static final String ERROR_PERFORMING_AUTHENTICATION = "Error performing Authentication";
    private static final String UNAUTHORIZED = "Unauthorized";

    /**
     * Maps engine error codes 400, 403, 404, 500 and 503 to SCCUIResource message keys; doPost
     * uses it to pick the status and text for a failed connection attempt.
     */
    public Map<Integer, String> messages = new HashMap<Integer, String>();
    
    @Override
    public void init(ServletConfig config) throws ServletException {

        super.init(config);
        String methodName = "init";
        messages.put(400, "err_msg_400");
        messages.put(403, "err_msg_403");
        messages.put(500, "err_msg_500");
        messages.put(404, "err_msg_404");
        messages.put(503, "err_msg_503");
        // Sets the logging properties file
        String loggingProps = config.getServletContext().getInitParameter("java.util.logging.config.file");
        // The logging file property is set before the logger is obtained below; without the
        // context parameter the JVM's existing logging setup stays in place.
        if (loggingProps != null) {
            System.setProperty("java.util.logging.config.file", loggingProps);
        }

        // Creates the logger instance
        logger = Logger.getLogger(className);

        // The home page is mandatory: a missing or blank value is logged and init throws with
        // CSCCW0002E, so the container does not put the servlet into service.
        String initParamHomePage = config.getInitParameter(SERVLET_INIT_PARAM_HOME_PAGE);
        if ((initParamHomePage == null) || (initParamHomePage.trim().length() == 0)) {
            String errorMessage = String.format("Servlet init parameter ('%s') not found."
                + "  Verify the values in web.xml", SERVLET_INIT_PARAM_HOME_PAGE);
            logger.logp(Level.SEVERE, className, methodName, errorMessage);
            throw new ServletException(Messages.getMessage(Messages.CSCCW0002E));
        }
        this.homePage = initParamHomePage;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // GET is not handled; the HttpServlet default answers it with an error status.
        super.doGet(req, resp);
    }
    
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String methodName = "doPost";
        logger.logp(Level.FINER, className, methodName, String.format("%s invoked", methodName));
        ConnectionMessage cm = null;
        // The body is read line by line and each line is rejoined with a trailing newline, so a
        // non-empty body always ends in a newline character.
        BufferedReader reader = request.getReader();
        StringBuilder sb = new StringBuilder();
        String line = reader.readLine();
        while (line != null) {
        	sb.append(line+"\n");
        	line = reader.readLine();
        }
        reader.close();
        String postData = sb.toString();
        // The user ID runs from just after the eight-character "&userId=" marker up to the last
        // character, which drops the appended newline; the password runs from offset 9 up to the
        // marker and is URL-decoded as UTF-8. For example, a marker at 12 in a 24-character body
        // gives characters 20 to 22 as the user ID and 9 to 11 as the password. Without the
        // marker, both stay null.
        int startId = postData.indexOf("&userId=");
        String uid = null;
        String pw = null;
        if (startId != -1) {
        	uid = postData.substring(startId+8, postData.length()-1);
        	pw = postData.substring(9,startId);
        	pw = URLDecoder.decode(pw, "UTF-8");
        }
        final String userId = uid;
        final String password = pw;
        // With no offset parameter, the server's default zone is used. Otherwise the whole-hour
        // offset becomes milliseconds: "-5" gives -5*60*60*1000 = -18000000, and CCTimeZones picks
        // a zone for that value and the DST flag. A non-integer offset leaves timeZone null, and
        // that null is what goes into the client context and the session.
        String timeZoneUTCDelta = request.getParameter(Constants.TIME_ZONE);
        String dst = request.getParameter(Constants.DST);
        
        TimeZone timeZone = null;
        if (timeZoneUTCDelta == null) {
            timeZone = TimeZone.getDefault();
        } else {
            int utcOffset = 0;
            boolean parseError = false;
            try {
                int utcDelta = Integer.parseInt(timeZoneUTCDelta);
                utcOffset = utcDelta * 60 * 60 * 1000;
            }
            catch (Exception e) {
                parseError = true;
                logger.warning("Not able to parse UTC Delta : " + timeZoneUTCDelta);
            }

            boolean isDST = false;
            try {
                // parseBoolean yields true only for "true" in any letter case; null or any other
                // text gives false.
                isDST = Boolean.parseBoolean(dst);
            }
            catch (Exception e) {
                parseError = true;
                logger.warning("Not able to parse DST flag : " + dst);
            }

            if (parseError == false) {
                timeZone = CCTimeZones.getTimeZoneByUtcOffset(utcOffset, isDST);
            }
        }

        Locale locale = request.getLocale();

        boolean isSecure = request.isSecure();
        String port = request.getParameter(Constants.PORT);
        // The engine ports come from JVM system properties, not from the request. If both are
        // missing, a RuntimeException is thrown outside the try block below, so this method sends
        // no error response itself.
        String jdmkHttpPort = System.getProperty("JDMK_HTTP_PORT_VAR");
        String jdmkSecureHttpPort = System.getProperty("JDMK_SECURE_HTTP_PORT_VAR");
        ClientContext clientContext = new ClientContext(locale, timeZone);

        if (jdmkHttpPort == null && jdmkSecureHttpPort == null)
        {
  		  throw new RuntimeException( "Unable to get Engine Connection port numbers: "+ "HTTP:"+jdmkHttpPort+", HTTP/S:"+jdmkSecureHttpPort);
        }
        // Each port parses to 0 when absent or not a number, and the check below needs at least
        // one positive port; for example, "abc" and "9443" give 0 and 9443, which passes.
        int tempJdmkHttpPort = parsePortNumber(methodName, jdmkHttpPort);
        int tempJdmkHttpSecPort = parsePortNumber(methodName, jdmkSecureHttpPort);

		if (tempJdmkHttpPort <= 0 && tempJdmkHttpSecPort <= 0) {
			throw new RuntimeException("Invalid Engine Connection ports: "
					+ " HTTP:" + jdmkHttpPort + ", HTTP/S:"
					+ jdmkSecureHttpPort);
		}
              
        //validating to check, if HTTP port is set and valid for constructing the port to connect.
        if (tempJdmkHttpPort > 0)
     	{
        	// HTTP wins when both ports are positive. Because the check above guarantees one
        	// positive port, port always ends up holding a system-property value, and the
        	// request's port parameter is always replaced.
        	port = jdmkHttpPort;
     	} else if (tempJdmkHttpSecPort > 0) {
     		port = jdmkSecureHttpPort;
     	}
        logger.logp(Level.FINER, className, methodName, "user id from request:  " + userId);

        WebEngineConnection engineConn = new WebEngineConnection();

        // Any exception in this block, including failures of the engine connection or of the MBean
        // calls, is logged and answered with 500 and CSCCW0001E.
        try {
            //
            // Validate user credentials.

            if ((userId == null) || (userId.trim().length() == 0)) {
                // A blank user ID, password or port each ends with 400 and the same CSCCW0001E
                // text, so the client cannot tell which one was missing.
                logger.logp(Level.FINEST, className, methodName, "user id parameter is null or empty");
                response.sendError(HttpServletResponse.SC_BAD_REQUEST, Messages.getMessage(Messages.CSCCW0001E));
                return;
            }

            if ((password == null) || (password.trim().length() == 0)) {
                logger.logp(Level.FINEST, className, methodName, "password parameter is null or empty");
                response.sendError(HttpServletResponse.SC_BAD_REQUEST, Messages.getMessage(Messages.CSCCW0001E));
                return;
            }
            if ((port == null) || (port.trim().length() == 0)) {
                logger.logp(Level.FINEST, className, methodName, "port Number parameter is null or empty");
                response.sendError(HttpServletResponse.SC_BAD_REQUEST, Messages.getMessage(Messages.CSCCW0001E));
                return;
            }
            String localAddr = request.getLocalAddr();
            
            // Try the HTTP port first, fall back to HTTPS when only that port is valid
            if(tempJdmkHttpPort > 0) {
            		port = jdmkHttpPort;
            		// The HTTP attempt passes the request and false as the secure flag; the HTTPS
            		// attempt below uses the overload that takes no request.
            		cm = engineConn.connect("localhost", port, userId, password, clientContext, false, request);

            }
            
            // The HTTPS attempt runs whenever cm is still null here, meaning either no HTTP port
            // was positive or the HTTP connect returned null; a non-null failed HTTP result goes
            // straight to the error branch.
            if(cm == null || (cm != null && !cm.isSuccess() && tempJdmkHttpSecPort > 0 && tempJdmkHttpPort <= 0)) {
            		port = jdmkSecureHttpPort;

            		// The javax.net.ssl properties are set just before the secure connect.
            		setSecureHttpVariables();
            		cm = engineConn.connect("localhost", port, userId, password, clientContext, true);
            		
            }
            /** If connection is made, find session timeout from Engine and store it in session. */
            if(cm != null && cm.isSuccess()) {
            			
                // The engine's session timeout is fetched through the connector's MBean invoke and
                // cast to Integer; a null or non-Integer result throws and ends in the 500 reply.
                ObjectName restMBean = new ObjectName("System:Name=RestClientService,Type=rest");
                Object o = engineConn.getConnectorClient().invoke(restMBean, "getSessionTimeout", new Object[] {},new String[] {});
                int sto = ((Integer) o).intValue();
                            
                // Request ID supplied by the client, kept in the session.
                String requestId  = request.getParameter(Constants.REQUEST_ID);
                // The session is replaced only after the engine login succeeds, so a failed login
                // keeps the caller's old session; sto becomes the new session's maximum inactive
                // interval.
                HttpSession session = createNewSession(request, sto);

                logger.logp(Level.FINEST, className, methodName, String.format("Storing Engine Connection in session:  %s", engineConn));
                // These attributes overwrite any values of the same name copied from the old
                // session, such as an earlier engine connection.
                session.setAttribute(Constants.ENGINE_CONNECTION, engineConn);
                session.setAttribute(Constants.USER_TIMEZONE, timeZone);
                session.setAttribute(Constants.USER_ID, userId);
                session.setAttribute(Constants.REQUEST_ID, requestId);
               
                //Find display name for the login user
                ControlCenterUser user = UserTableAdapter.getInstance().findByName(userId);
                // The display name falls back to the user ID when no user record is found or its
                // display name is null or empty.
                String displayName = userId;
                if(user != null && user.getDisplayName() != null && user.getDisplayName().length() > 0 ) {
                    displayName = user.getDisplayName();
                }
                session.setAttribute(Constants.DISPLAY_NAME, displayName);

                // Map the session ID to its engine connection.
                synchronized (WebEngineConnection.sessionMap) {
                    // The connection is registered under the new session ID; createNewSession
                    // removed the old ID's entry while holding the same lock.
                    WebEngineConnection.sessionMap.put(session.getId(), engineConn);
                }
                // If an initial URL was saved, createNewSession carried it into this session, and
                // getRedirectURI consumes it here.
                String redirectURI = getRedirectURI(session);
                logger.logp(Level.FINEST, className, methodName, String.format(
                            "Redirecting to the following URL: %s", redirectURI));

                 response.setStatus(200);

                ObjectName ruleMBean = new ObjectName("System:Name=RuleService,Type=Rule");
                // Tells the rule service about the login with the user ID, the new session ID and
                // true; the signature array must list the parameter types in the same order as the
                // arguments.
                engineConn.getConnectorClient().invoke(ruleMBean, "updateLoginUserNumber",
                    new Object[] {
                        userId,
                        session.getId(),
                        Boolean.valueOf(true)
                    },
                    new String[] {
                        String.class.getName(),
                        String.class.getName(),
                        boolean.class.getName()
                    });
                // The redirect is sent last, after the session has been filled in and the rule
                // service has been notified.
                response.sendRedirect(redirectURI);
            }
			else if (cm == null) {
				// A null result means no attempt produced a connection message, which is answered
				// with 500.
				logger.logp(Level.FINEST, className, methodName, "no engine connection result available");
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, Messages.getMessage(Messages.CSCCW0001E));
			}
			else {
				// A listed error code yields its localized message in the request's locale and is
				// sent as that status; for example, 403 looks up err_msg_403. If s yields null,
				// 500 is sent with the connection's own message.
				String msg = SCCUIResource.s(messages.get(cm.getErrorCode()), request.getLocale());
				if(msg != null) {
					response.setStatus(cm.getErrorCode());
				response.sendError(cm.getErrorCode(), msg);
				} else {
					response.setStatus(500);
					response.sendError(500, cm.getMessage());
				}
			}
        } catch (Exception e) {
            logger.logp(Level.SEVERE, className, methodName, ERROR_PERFORMING_AUTHENTICATION, e);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, Messages.getMessage(Messages.CSCCW0001E));
        }
    }
    
    /**
     * Copies the keystore and truststore locations, passwords and type from custom system
     * properties into the standard javax.net.ssl properties, which apply to the whole JVM.
     * System.setProperty throws NullPointerException if a source property is unset, and doPost's
     * catch turns that into a 500 reply.
     */
    private void setSecureHttpVariables() {
    	System.setProperty("javax.net.ssl.keyStore", System.getProperty("KEY_STORE_LOCATION"));
    	System.setProperty("javax.net.ssl.trustStore", System.getProperty("TRUST_STORE_LOCATION"));
    	System.setProperty("javax.net.ssl.keyStorePassword", System.getProperty("KEY_STORE_PASSWORD"));
    	System.setProperty("javax.net.ssl.trustStorePassword", System.getProperty("TRUST_STORE_PASSWORD"));
    	System.setProperty("javax.net.ssl.keyStoreType", System.getProperty("KEY_STORE_TYPE"));
	}

    /**
     * Returns 0 for a null, non-numeric or out-of-range value instead of throwing, and logs the
     * reason at FINER; the same helper is used for both the HTTP and the HTTPS port.
     */
    private int parsePortNumber(String methodName, String jdmkHttpPort) {
    	int tempPort = 0;
		try {
    		tempPort = Integer.parseInt(jdmkHttpPort);	    						    		    		
    	} catch(Throwable t) {
    		logger.logp(Level.FINER,className, methodName, t.getMessage());	    	
    	}
		return tempPort;
	}

	/**
     * Retrieve the redirectURI from the session (if there) or from the default HomePage parameter.
     * 
     * @param session HTTP Session
     * @return The String indicating where the client is to be redirected.
     */
    private String getRedirectURI(HttpSession session) {
        String methodName = "getRedirectURI";

        String redirectURI;
        String storedURI = (String) session.getAttribute(Constants.SESSION_INITIAL_REQUESTED_URL);
        logger.logp(Level.FINEST, className, methodName, String.format("storedURI='%s'", storedURI));

        // A stored initial URL takes precedence over homePage and is removed from the session, so
        // it serves only one redirect; a blank value counts as absent.
        if ((storedURI == null) || (storedURI.trim().length() == 0)) {
            redirectURI = homePage;
        } else {
            redirectURI = storedURI;
            session.removeAttribute(Constants.SESSION_INITIAL_REQUESTED_URL);
        }

        return redirectURI;
    }

    /**
     * Session Fixation is handled by making sure that whenever a 'new' session is 
     * created it does not have the same ID as the 'old' session.
     * 
     * @param request The HttpServletRequest
     * @param sessionTimeout The maximum inactive interval of the new session
     * @return The new HttpSession
     */
    private synchronized HttpSession createNewSession(HttpServletRequest request, Integer sessionTimeout) {
        // The method is synchronized on the servlet instance, so session swaps from concurrent
        // logins run one after another.
        String methodName = "createNewsession";
        logger.logp(Level.FINEST, className, methodName, "Creating new session object");

        HttpSession originalSession = request.getSession(false); // Get the current Session, if exist - don't create

        HashMap<String, Object> previousEntriesMap = new HashMap<String, Object>();

        // If a Session exists, save the key/values from the attribute list.

        if (originalSession != null) {
            logger.logp(Level.FINEST, className, methodName, 
                    String.format("Existing Session found with ID='%s'", originalSession.getId()));

            // Attributes are copied before the session is invalidated, because reading the
            // attributes of an invalidated session throws IllegalStateException.
            Enumeration<String> attrNames = originalSession.getAttributeNames();

            while (attrNames.hasMoreElements()) {
                String name = attrNames.nextElement();
                logger
                        .logp(Level.FINEST, className, methodName, 
                                String.format("Saving key ('%s') and its corresponding value into temporary HashMap", name));
                previousEntriesMap.put(name, originalSession.getAttribute(name));
            }

            logger.logp(Level.FINEST, className, methodName, "Invalidating existing session");
            
            // Unregister the listeners of the old session's engine connection
            WebEngineConnection engineConn = (WebEngineConnection) originalSession
                    .getAttribute(Constants.ENGINE_CONNECTION);
            // The old connection's listeners are removed under the old session ID, and the old
            // ID's sessionMap entry is dropped; the connection object itself is still copied into
            // the new session along with the other attributes.
            if (engineConn != null) {
                engineConn.unRegisterListeners(originalSession.getId());
            }
            synchronized ( WebEngineConnection.sessionMap) {
                WebEngineConnection.sessionMap.remove(originalSession.getId());
            }
            // Invalidating first makes the later getSession(true) create a session with a
            // different ID, which is how fixation is prevented.
            originalSession.invalidate();
        }
        // Create the new Session
        HttpSession newSession = request.getSession(true);
        logger.logp(Level.FINEST, className, methodName, 
                String.format("Created new session with ID='%s'", newSession.getId()));

        // Copy the Previous entries saved into the new session.
        if (!previousEntriesMap.isEmpty()) {
            Set<String> keySet = previousEntriesMap.keySet();

            for (String name : keySet) {
                logger.logp(Level.FINEST, className, methodName, 
                        String.format("Adding key ('%s') and its corresponding value into new session object", name));
                // Values are copied by reference, so the old and new sessions share the same
                // attribute objects.
                newSession.setAttribute(name, previousEntriesMap.get(name));
            }
        }
        // The servlet API reads this value as seconds; it comes straight from the engine's
        // getSessionTimeout.
        newSession.setMaxInactiveInterval(sessionTimeout);
        return newSession;
    }

    /**
     * Prints a message to standard out.
     * 
     * @param message
     */
    private static void printMessage(String message) {
        System.out.println(message);
    }

}
