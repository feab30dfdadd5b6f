/*
 * Serves a mobile client over HTTP: each GET or POST is routed by its "op" parameter to a handler
 * that checks the session and the user's permission levels, asks the engine for data through a
 * WebAppCCAgent built on the session's WebEngineConnection, and writes a property-list XML
 * document back in UTF-8. Logon is the only operation accepted without an "EngineConnection"
 * session attribute; it connects to the engine on a plain or secure port, replaces the session and
 * stores the connection in it. Any exception that reaches the dispatcher becomes an "errormessage"
 * plist written by sendError. Handlers build each reply in a StringBuffer with addToPlist and
 * addKeyToPlist, and every nested dict that addKeyToPlist opens must be closed by the caller.
 */
package com.obbenor.scc.client.web.server;

import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.XMLProcessor;
import com.obbenor.scc.client.web.client.CCWebException;
import com.obbenor.scc.client.web.client.InvalidSessionException;
import com.obbenor.scc.client.web.client.data.CCWConstants;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.ClientContext;
import com.obbenor.scc.common.EngineSystemInfo;
import com.obbenor.scc.web.client.ConnectionMessage;
import com.obbenor.scc.web.client.Messages;
import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.rest.service.WebAppCCAgent;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet class handles the communication between the Web client and the server to
 * support a subset of the Control Center Web Client interface for the iPhone app.
 * In addition to the Web client SCC authentication it requires the user to have the
 * ability to manage mobile devices.
 *
 */
public class SCCIPhoneClientServiceImpl extends HttpServlet implements CCIPhoneConstants, CCWConstants {

	/**
	 * Passed as the source class to every logp call, so log records name this servlet whatever the
	 * logger configuration.
	 */
	static final String className = SCCIPhoneClientServiceImpl.class.getName();
	Logger               logger   = Logger.getLogger( className );

    SCCWebClientServiceImpl wcs = SCCWebClientServiceImpl.getInstance();
    /**
     * Applied by createNewSession to the session made at logon: 600 seconds, so ten minutes
     * without a request ends the session and the next call fails with "Logon required".
     */
    private static final int SESSION_TIMEOUT_SEC = 600;

    /**
     * Default result limits that doPost uses when the request has no "limit" parameter; a parsed
     * "limit" value replaces them for that request only.
     */
    private static final int MAX_ADAPTERS = 100;
    private static final int MAX_ALERTS = 100;
    private static final int MAX_COMMENTS = 100;
    private static final int MAX_SERVERS = 100;

    /**
     * Closed in the finally blocks of doPost and logon whenever they are non-null; as servlet
     * instance fields they belong to the one servlet instance rather than to a single request.
     */
    Writer                              out               = null;
    Reader                              in                = null;

	private static final ResourcesFactory rf = ResourcesFactory.getInstance();
	/**
	 * Filled in init with HTTP status codes mapped to short texts. getEngineConnection looks up
	 * the engine's error code here; a code with no entry leads to a 500 response that carries only
	 * the engine's own message.
	 */
	public Map<Integer, String> messages = new HashMap<Integer, String>();

	/**
	 * Logged together with the exception when any step of the engine connection attempt throws
	 * inside getEngineConnection.
	 */
	private static final String ERROR_PERFORMING_AUTHENTICATION= "Error performing Authentication";

	/**
	 * Removed from every permission key by buildPermissionMap so that validateSessionAndRole can
	 * look keys up by their bare names.
	 */
	static String ROLE_SLASH = "/role/";


	/**
	 * Permission levels are compared with these values: mobileDevice must equal MANAGE, and a VIEW check
	 * accepts any level of 1 or more.
	 */
	public static Integer MANAGE = new Integer(7);
	public static Integer VIEW = new Integer(1);
	public static Integer NONE = new Integer(0);

	/**
	 * Compared with the text of the "serviceType" element in each server's properties XML;
	 * adapters are fetched only for servers whose type equals this string, in getStatus,
	 * getAdaptersSummary and getAdapterDetails.
	 */
	private static String NODETYPE_GIS = "3";

	 /**
     * List of fields to be shunned for Adapters.
     */
    protected static Vector<String> shunnedAdapterFields = new Vector<String>();
    static {
        shunnedAdapterFields.add( "adapterstatus" );
        shunnedAdapterFields.add( "_typeName" );
        shunnedAdapterFields.add( "_type" );
        shunnedAdapterFields.add( "activestatus" );
    }

    /**
     * List of fields to be shunned for Servers.
     */
    protected static Vector<String> shunnedServerFields = new Vector<String>();
    static {
        // getServerDetails drops every property whose key is in this list, so a server's
        // "password" property is not written into the server details plist.
        shunnedServerFields.add( "password" );
    }

    /**
     * NodeStatus lookup to transform to client-understandable values.
     */
    protected static HashMap nodeStatusLookup = new HashMap();
    static {
        // Used only in the last branch of getServersSummary's filter: the filter text is
        // upper-cased and mapped here, then compared with the node status ignoring case. For
        // example status=ready becomes "READY" and then "Running". A filter with no entry yields
        // null, and equalsIgnoreCase(null) is false, so no server matches it.
        nodeStatusLookup.put( "READY", "Running" );
        nodeStatusLookup.put( "UP", "Running" );
        nodeStatusLookup.put( "SHUNNED", "Shunned" );
        nodeStatusLookup.put( "DOWN", "Stopped" );
        nodeStatusLookup.put( "UNKNOWN", "Stopped" );
        nodeStatusLookup.put( "PAUSED", "Paused" );
    }

	/**
	 * Process GET requests by handing them to doPost.
	 * @param  req	 the HTTP servlet request	obj
	 * @param  resp	 the HTTP servlet response	obj
	 */
	@Override
	protected void doGet( HttpServletRequest req, HttpServletResponse resp ) throws ServletException, IOException {

		// GET and POST are handled the same way, so parameters from the query string or a form
		// body are both read through getParameter in doPost.
		doPost(req, resp);  // delegate to doPost

	}

	/**
	 * Process POST request.
	 * @param  req	 the HTTP servlet request	obj
	 * @param  resp	 the HTTP servlet response	obj
	 */
	@Override
	protected void doPost( HttpServletRequest req, HttpServletResponse resp ) throws ServletException, IOException  {

      // Used only as the method name in log records.
      String methodName = "doPost";

      // Go get the session
      HttpSession session = req.getSession( true);
      
      // now check the op parm
      String op = "";
      // Every exception a handler throws, including the CCWebException from parameter checks and
      // the NumberFormatException from a non-numeric limit, is caught below and reported to the
      // client as an error plist.
      try {

          // Holds the parameters as "key=value;" text solely for the FINER log line.
          StringBuffer sb = new StringBuffer();

          // dump parms to string
          Enumeration<String> e = req.getParameterNames();
          // Snapshot of the parameters; for a name sent more than once getParameter keeps only the
          // first value.
          HashMap<String,String> parms = new HashMap<String,String>();
          while ( e.hasMoreElements() ) {
              String key = e.nextElement().toString();
              String value = req.getParameter(key);
              parms.put(key, value);
              // The "pass" parameter is left out of the logged text so the password does not reach
              // the log, but it still goes into parms for logon.
              if (!key.equals("pass"))
                  sb.append(key + "=" + value + ";");
          }

          logger.logp(Level.FINER , className, methodName, "iPhone Servlet: request parameters = "  + sb.toString() );

          // A missing "op" throws here while op is null; sendError then skips the logon-specific
          // key because it checks op for null.
          op = parms.get("op");
          if ( op == null )
              throw CCWebException.create("Unrecognized request");

          logger.logp(Level.FINEST , className, methodName, "op = " + op );

          // check operation (logon doesn't check this as it modifies/creates the session)
          Object o = session.getAttribute("EngineConnection");
          // The session from getSession(true) always exists, so this tests whether a previous
          // logon stored the connection; a fresh session has no attribute and any operation other
          // than logon is refused.
          if ( (!op.equalsIgnoreCase("logon")) && o == null ) {
              throw CCWebException.create("Logon required");
          }


          // process operations
          if ( op.equalsIgnoreCase("logon")) {
                                             // params: id=username, pass=password, ip=ip address, host=hostname
                                             //-------------------------------------------------------------------
              logon(req, resp, parms.get("id"), parms.get("pass"), parms.get("ip"), parms.get("host"));

          } else if ( op.equalsIgnoreCase("status"))
              getStatus(req,resp);                           // get general status

              else if ( op.equalsIgnoreCase("alerts")) {     // params: eventid= (optional)
                                                             //         sev=   (optional) [high,medium,low]
                                                             //         limit= (optional)
                                                             //----------------------------------------------
                  String eventId = parms.get("eventid");
                  // A present eventid selects the details view, and then limit and sev are
                  // ignored.
                  if (eventId != null )
                      getAlertDetails(req, resp, eventId);
                  else {
                      int limit = MAX_ALERTS;
                      String slimit = parms.get("limit");
                      if ( slimit != null ) {
                          // new Integer throws NumberFormatException for text such as "ten"; the
                          // message reaches the client through the catch below. A zero or negative
                          // limit emits no entries, while the total still counts every match.
                          limit = new Integer( slimit );
                      }
                      // Passed as given; getAlertsSummary maps the severity name to a numeric
                      // code.
                      String sev = parms.get("sev");
                      getAlertsSummary(req, resp, limit, sev);
                  }

              } else if (op.equalsIgnoreCase("comments")) {   // params: eventid=         (required)
                                                              //         limit=      (optional)
                                                              //-----------------------------------------------------------------
                  int limit = MAX_COMMENTS;
                  String slimit = parms.get("limit");
                  if ( slimit != null ) {
                      limit = new Integer( slimit );
                  }
                  // Checked after the limit is parsed, so a request with both a bad limit and no
                  // eventid reports the limit error.
                  String eventId = parms.get("eventid");
                  if (eventId == null )
                      throw CCWebException.create("Alert eventid must be specified");

                  getComments(req, resp, eventId, limit);

              } else if (op.equalsIgnoreCase("addcomment")) {   // params: comment=                (required)
                                                                //         eventid=               (required)
                                                                //-----------------------------------------------------------------
                  String eventId = parms.get("eventid");
                  String comment = parms.get("comment");
                  if (eventId == null )
                      throw CCWebException.create("Alert eventid must be specified");
                  if (comment == null )
                      throw CCWebException.create("Alert comment must be specified");

                  // Both eventid and comment are required; addAlertComment checks permissions
                  // again before calling the engine.
                  addAlertComment(req, resp, eventId, comment);

              } else if (op.equalsIgnoreCase("handle")) {       // params: comment=                (required)
                                                                //         eventid=               (required)
                                                                //-----------------------------------------------------------------
                  String eventIds = parms.get("eventid");
                  String comment = parms.get("comment");
                  if (eventIds == null )
                      throw CCWebException.create("Alert eventid must be specified");
                  if (comment == null )
                      throw CCWebException.create("Alert comment must be specified");

                  // The eventid text is passed through as one string, unchanged, to handleAlert.
                  handleAlert(req, resp, eventIds, comment);

              } else if ( op.equalsIgnoreCase("servers")) {  // params: serviceid=          (optional)
                                                             //         status=     (optional)
                                                             //         limit=      (optional)
                                                             //---------------------------------------------
                  String serviceId = parms.get("serviceid");
                  // A present serviceid selects the server details view; limit and status are then
                  // ignored.
                  if (serviceId != null ) {
                      getServerDetails(req, resp, serviceId);
                  } else {
                      int limit = MAX_SERVERS;
                      String slimit = parms.get("limit");
                      if ( slimit != null ) {
                          limit = new Integer( slimit );
                      }
                      String status = parms.get("status");
                      getServersSummary(req, resp, limit, status);
                  }

              } else if (op.equalsIgnoreCase("adapters")) {   // params: servicename= (optional)
                                                              //         serviceid=   (optional)
                                                              //         status=      (optional)
                                                              //         limit=       (optional)
                                                              //-----------------------------------------------------------------
                  String serviceName = parms.get("servicename");
                  String serviceId = parms.get("serviceid");

                  // Neither parameter gives the adapter summary, both give one adapter's details,
                  // and exactly one of them is an error naming the missing one.
                  if (serviceId == null && serviceName == null ) {
                      int limit = MAX_ADAPTERS;
                      String slimit = parms.get("limit");
                      if ( slimit != null ) {
                          limit = new Integer( slimit );
                      }
                      String status = parms.get("status");
                      getAdaptersSummary(req, resp, limit, status);

                  } else if (serviceId != null && serviceName != null) {
                      getAdapterDetails(req, resp, serviceName, serviceId);

                  } else if (serviceId == null) {
                      throw CCWebException.create("Parameter serviceid not specified");

                  } else if (serviceName == null) {
                      throw CCWebException.create("Parameter servicename not specified");
                  }

              } else if ( op.equalsIgnoreCase("logoff")) {
                  // Logoff still needs the stored connection, since the check above runs for every
                  // operation except logon.
                  logoff(req,resp);
              } else {
                      throw CCWebException.create("Unrecognized request: " + op);
              }

      }
      catch ( Exception e )  {
          // The error is reported inside the plist body; this path does not set an HTTP status
          // itself.
          sendError(resp, op, e.getMessage());
          // Logged at FINER only after the error reply has been written.
          logger.logp(Level.FINER , className, methodName, "iPhone servlet: " + e.getMessage() );

      }
      finally {

          // Closing here also runs after a successful request, because the finally block follows
          // the catch.
          if ( out != null ) out.close();
          if ( in != null )  in.close();
      }
    }

    /**
     * Writes the response encoded in UTF-8 format
     */
    private void writeResponse(HttpServletResponse resp, String response) {

    	// Used only as the method name in log records.
    	String methodName = "writeResponse";
        try {

            // UTF-8 matches the encoding declared in every plist header written by this class.
            // Closing the writer also closes the response output stream, which commits the reply.
            Writer writer = new BufferedWriter(new OutputStreamWriter(resp.getOutputStream(),"UTF-8"));
            try {
                writer.write(response);
            } finally {
                writer.close();
            }
        }
        catch( IOException ioe ) {
        	// I/O failures are logged at INFO and swallowed, so callers cannot tell whether the
        	// body reached the client.
        	logger.logp(Level.INFO , className, methodName, "IOException: " + ioe.getMessage() , ioe);
        } catch (Exception e) {
        	logger.logp(Level.INFO , className, methodName, e.getMessage() , e);
        	e.printStackTrace();
        }
    }

	/**
	 * This is the logon response processor.  It logs the user on to the engine, checks the
	 * user's permissions and writes the logon response.
	 * @param req servlet request that contains the login information.
	 * @param resp servlet response handling and login response.
	 * @return String  "success" or "failure" String
	 * @exception Exception
	 */
	protected String logon(HttpServletRequest req, HttpServletResponse resp, String id, String pass, String ip, String hostname ) throws Exception {

		// Used only as the method name in log records.
		String methodName = "logon";

		logger.logp(Level.INFO, className, methodName, "Trying logon for user: " + id);

		// Gather some client information  (ip address and host name)
		String clientIP = ip;
		String clientHost = hostname;
		// retrieve hostname from IP
		String host = clientHost;

		logger.logp(Level.INFO, className, methodName, "Web Client IP:" + clientIP);
		// A name that cannot be resolved throws UnknownHostException, which is rethrown outside
		// the try below, so doPost's handler answers with "logonresponse" set to "failure" plus
		// the error message. A null ip resolves to the loopback address by InetAddress rules. The
		// resolved host name is only logged.
		try {
			InetAddress connection = InetAddress.getByName(clientIP);
			host = connection.getHostName();
			logger.logp(Level.INFO, className, methodName, "Web Client Host:" + host);
		} catch (UnknownHostException e1) {
			logger.logp(Level.SEVERE, className, methodName, e1.getMessage(), e1);
			throw CCWebException.create(e1.getMessage());
		}

		try {

			// get engine connection
			WebEngineConnection engConn = getEngineConnection(req,resp, id, pass);

            StringBuffer sb = new StringBuffer();

		    // Nothing more is written on this path because getEngineConnection has already sent
		    // the error; doPost ignores the "failure" return value.
		    if (engConn == null) {
				logger.logp(Level.SEVERE, className, methodName, "Engine connection is null; validation failed");
				return "failure";
        	}

			//check roles for iPhone access
		    // Perform validation and throw exception otherwise to return error message back to user
			validateSessionAndRole(req, engConn, "logon");

			// On success the plist holds one key, "logonresponse", set to "success".
			sb.append(
			    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
			    "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
			    "<plist version=\"1.0\">\n" +
			    "   <dict>\n" +
			    addToPlist("logonresponse","success") +
				"   </dict>\n" +
				"</plist>\n"
			);
			writeResponse(resp, sb.toString());

			return "success";

	    } catch (Exception e) {

	        // The exception message itself becomes the "logonresponse" value, for example "You
	        // must have Manage Mobile Device permission to logon."; a null or blank message makes
	        // addToPlist write nothing, leaving an empty dict.
	        logger.logp(Level.SEVERE, className, methodName, e.getMessage(), e);
            StringBuffer sb = new StringBuffer();
            sb.append(
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
                "<plist version=\"1.0\">\n" +
                "   <dict>\n" +
                addToPlist("logonresponse", e.getMessage()) +
                "   </dict>\n" +
                "</plist>\n"
            );
            writeResponse(resp, sb.toString());

	        return "failure";

	    } finally {
	    	// Closes the shared out field if some earlier step set it.
	    	if ( out != null )
	    		out.close();
	    }
	}


    /**
     *  This method creates and stores the engineConnection in user session information
     * @param HttpServletRequest  request
     * @return WebEngineConnection
     */
    protected WebEngineConnection getEngineConnection( HttpServletRequest request, HttpServletResponse response, String userId, String password ) throws Exception {

        // Used only as the method name in log records.
        String methodName = "getEngineConnection";

        // get user's time zone or set it to local
        String timeZoneUTCDelta = request.getParameter( "timeZone" );
        String dst = request.getParameter( "DST" );
        TimeZone timeZone = null;
        if ( timeZoneUTCDelta == null ) {
            timeZone = TimeZone.getDefault();
        }
        else {
            int utcOffset = 0;
            boolean parseError = false;
            try {
                int utcDelta = Integer.parseInt( timeZoneUTCDelta );
                utcOffset = utcDelta * 60 * 60 * 1000;
            }
            catch ( Exception e ) {
                parseError = true;
                logger.logp( Level.WARNING, className, methodName, "Not able to parse UTC Delta : " + timeZoneUTCDelta );
            }
            boolean isDST = false;
            try {
                // Boolean.parseBoolean gives true only for "true" in any letter case, so null,
                // "yes" or "1" all mean no daylight saving time.
                isDST = Boolean.parseBoolean( dst );
            }
            catch ( Exception e ) {
                parseError = true;
                logger.logp( Level.WARNING, className, methodName, "Not able to parse DST flag : " + dst );
            }
            if ( !parseError ) {
                // Only reached when the offset parsed; the resulting zone is the one CCTimeZones
                // returns for that offset and flag.
                timeZone = CCTimeZones.getTimeZoneByUtcOffset( utcOffset, isDST );
            }
        }

        // get user's locale
        Locale locale = request.getLocale();

        request.isSecure();
        String port = request.getParameter( "port" );
		// Both engine ports come from JVM system properties; the request's "port" parameter is
		// replaced by one of these below.
		String jdmkHttpPort = System.getProperty("JDMK_HTTP_PORT_VAR");
		String jdmkSecureHttpPort = System.getProperty("JDMK_SECURE_HTTP_PORT_VAR");

		ClientContext clientContext = new ClientContext( locale, timeZone );

        // Only the case where both properties are absent throws here. This RuntimeException is
        // outside the try below, so it reaches logon's catch and its text becomes the
        // "logonresponse" value.
        if ( jdmkHttpPort == null && jdmkSecureHttpPort == null) {
        	String msg = "Unable to get Engine Connection port numbers: HTTP:" + jdmkHttpPort + ", HTTP/S:" + jdmkSecureHttpPort;
            throw new RuntimeException(msg);
        }
        // parsePortNumber returns 0 for an absent or non-numeric value, so "abc" counts the same
        // as not configured.
        int tempJdmkHttpPort = parsePortNumber(methodName, jdmkHttpPort);
        int tempJdmkHttpSecPort = parsePortNumber(methodName, jdmkSecureHttpPort);

        // The plain HTTP port wins when it is positive. For example HTTP "8080" with HTTPS absent
        // selects "8080", while HTTP "0" with HTTPS "8443" selects "8443".
        if (tempJdmkHttpPort <= 0 && tempJdmkHttpSecPort <= 0) {
        	String msg = "Invalid Engine Connection ports:" + "  HTTP:" + jdmkHttpPort + ", HTTP/S:" + jdmkSecureHttpPort;
        	throw new RuntimeException(msg);
        }else if (tempJdmkHttpPort > 0) {
        	port = jdmkHttpPort;
        }else if(tempJdmkHttpSecPort > 0){
        	port = jdmkSecureHttpPort;
        }

		//can quit at this point if user id and password have not been set
		logger.logp(Level.FINER, className, methodName, "user id from request:  "+ userId ) ;
		// Created before the credential checks and returned only when a connection attempt
		// succeeds.
		WebEngineConnection engineConn = new WebEngineConnection();
        try {
			// A blank or whitespace-only id gets a 400 response and null; logon then writes no
			// plist, so the client sees the container's error reply.
			if ( userId == null || userId.trim().length() == 0 ) {
				logger.logp(Level.FINEST, className, methodName, "user id parameter is null or empty");
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, Messages.getMessage(Messages.CSCCW0001E));
				return null;
			}

			if ( password == null || password.trim().length() == 0 ) {
				logger.logp(Level.FINEST, className, methodName, "password parameter is null or empty");
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, Messages.getMessage(Messages.CSCCW0001E));
				return null;
			}

			if (port ==null || port.trim().length() == 0){
				logger.logp(Level.FINEST, className, methodName, "port Number parameter is null or empty");
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, Messages.getMessage(Messages.CSCCW0001E));
				return null;
			}

			//Try to create connection to an engine, first on localhost and then on the request's local address
			String requestAddr= request.getLocalAddr();

			ConnectionMessage cm = null;

			// Plain HTTP is tried first on localhost, and then on the request's local address only
			// if the first attempt returned an unsuccessful message. A null result skips the retry
			// and leads into the secure branch below.
			if(tempJdmkHttpPort > 0){
				//Try a non secure http connection first.
				port = jdmkHttpPort;

				cm = engineConn.connect( "localhost", port, userId, password, clientContext, false, request);

				if ( cm != null && !cm.isSuccess() && requestAddr != null ) {
					cm = engineConn.connect( requestAddr, port, userId, password, clientContext, false, request);
				}
			}

			// no secure port to fall back to
			if ( tempJdmkHttpSecPort <= 0 && cm != null && !cm.isSuccess() ) {
				String msg = messages.get(cm.getErrorCode());
				if (msg !=null){
					response.setStatus(cm.getErrorCode());
					response.sendError(cm.getErrorCode(),msg +":" + cm.getMessage());
				}else{

					response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, cm.getMessage());
				}
				return null;
			}

			// The secure branch runs when plain HTTP was not tried, when it returned null, or when
			// it failed and a secure port exists.
			if (cm == null || (!cm.isSuccess() && tempJdmkHttpSecPort > 0)){
				//Try a secure http connection.
				port = jdmkSecureHttpPort;
				// These system properties are JVM-wide, so they are set before the secure connect
				// and stay in place for everything else in the same JVM.
				setSecureHttpVariables();
				cm = engineConn.connect( "localhost", port, userId, password, clientContext, true);

				if ( cm != null && !cm.isSuccess() ) {
					// Second secure attempt, made on the request's local address when the
					// localhost attempt fails.
					cm = engineConn.connect( requestAddr, port, userId, password, clientContext, true);
				}

				// Same error mapping as the plain-only case: a known code becomes both the status
				// and the prefix of the message, and an unknown one becomes 500.
				if ( cm != null && !cm.isSuccess() ) {
					String msg = messages.get(cm.getErrorCode());
					if (msg !=null){
						response.setStatus(cm.getErrorCode());
						response.sendError(cm.getErrorCode(),msg +":" + cm.getMessage());
					}else{

						response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
						response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, cm.getMessage());
					}
					return null;

				}

			}

			//Login was Successful, create a new session.
			HttpSession session = createNewSession(request);

			logger.logp(Level.FINEST, className, methodName, String.format("Storing Engine Connection in session:  %s", engineConn));
		    // doPost, the handlers and validateSessionAndRole read "EngineConnection" from the
		    // session; "UserTimeZone" may hold null when the offset failed to parse.
		    session.setAttribute("EngineConnection", engineConn);
		    session.setAttribute("UserTimeZone", timeZone);
		    // sessionMap is a static map shared by all sessions, so every update synchronizes on
		    // the map itself; entries are keyed by the new session id.
		    synchronized (WebEngineConnection.sessionMap){
		    	WebEngineConnection.sessionMap.put(session.getId(), engineConn);
		    }
		}catch(Exception e){
				// Any exception while connecting or storing becomes a 500 with a generic message,
				// and null tells logon that the reply has been sent.
				logger.logp(Level.SEVERE, className, methodName, ERROR_PERFORMING_AUTHENTICATION, e);
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, Messages.getMessage(Messages.CSCCW0001E));
				return null;
		}

		return engineConn;
    }

	/**
	 * Catches every Throwable, so null (NumberFormatException) and any other parse failure give 0.
	 * A negative value such as "-1" parses as is, and callers treat it like an absent port because
	 * they only accept values above 0.
	 */
	private int parsePortNumber(String methodName,
			String jdmkHttpPort) {
		int tempPort = 0;
		try{
			tempPort = Integer.parseInt(jdmkHttpPort);
		}catch(Throwable t){
			logger.logp(Level.FINER , className, methodName,t.getMessage());
		}
		return tempPort;
	}


    /**
     * Copies the key and trust store settings into the javax.net.ssl system properties.
     */
    private void setSecureHttpVariables() {
		// Copies each store setting from its own differently named property. If any source
		// property is absent, System.setProperty throws NullPointerException for the null value,
		// and getEngineConnection's catch turns that into a 500 response.
		System.setProperty("javax.net.ssl.keyStore", System.getProperty("KEY_STORE_LOCATION"));
		System.setProperty("javax.net.ssl.trustStore", System.getProperty("TRUST_STORE_LOCATION"));
		System.setProperty("javax.net.ssl.keyStorePassword", System.getProperty("KEY_STORE_PASSWORD"));
		System.setProperty("javax.net.ssl.trustStorePassword", System.getProperty("TRUST_STORE_PASSWORD"));
		System.setProperty("javax.net.ssl.keyStoreType", System.getProperty("KEY_STORE_TYPE"));
	}

    /**
     * creates a new session, preserving the attributes of the old session
     * @param HttpServletRequest  request
     * @return HttpSession the new updated session
     */
    private synchronized HttpSession createNewSession(HttpServletRequest request) {
        // The method is synchronized on the servlet instance, so concurrent logons through this
        // instance rebuild their sessions one at a time.
        String methodName = "createNewsession";
        logger.logp(Level.FINEST, className, methodName,"Creating new session object");

         /* save the attributes of the old session,
				* invalidate old session and create a new session
        */
        HttpSession originalSession = request.getSession(false);
        // Attributes are copied out first because a session's attributes cannot be read once it
        // has been invalidated.
        HashMap<String, Object> previousEntriesMap = new HashMap<String, Object>();
        if(originalSession != null) {
				logger.logp(Level.FINEST, className, methodName, String.format("Existing Session found with ID='%s'", originalSession.getId()));
				Enumeration<String> attrNames = originalSession.getAttributeNames();

				while (attrNames.hasMoreElements()) {
					String name = attrNames.nextElement();
					logger.logp(Level.FINEST, className, methodName, String.format("Saving key ('%s') and its corresponding value into temporary HashMap", name));
					previousEntriesMap.put(name, originalSession.getAttribute(name));
				}
				logger.logp(Level.FINEST, className, methodName, "Invalidating existing session");
				// Invalidating the old session is what makes the next getSession(true) issue a new
				// session id.
				originalSession.invalidate();
		  }
		HttpSession newSession = request.getSession(true);
		logger.logp(Level.FINEST, className, methodName, String.format("Created new session with ID='%s'", newSession.getId()));

		if (!previousEntriesMap.isEmpty()) {
	           Set<String> keySet = previousEntriesMap.keySet();
					for (String name : keySet) {
							logger.logp(Level.FINEST, className, methodName, String.format("Adding key ('%s') and its corresponding value into new session object", name));
							// Includes any "EngineConnection" left from an earlier logon in the
							// same session; getEngineConnection overwrites it right after this
							// returns.
							newSession.setAttribute(name, previousEntriesMap.get(name));
					}
		}
		// Only the new session gets the 600-second timeout; the old session's interval is not
		// copied.
		newSession.setMaxInactiveInterval(SESSION_TIMEOUT_SEC);
		return newSession;
    }

	/**
	 * This method logs the user off by invalidating the session and writes
	 * the logoff response.
	 * @param req servlet request that contains the session for removal
	 * @param resp servlet response the logoff response is written to
	 * @return String "success" when the user has been logged off
	 * @exception CCWebException
	 */
	protected String logoff(HttpServletRequest req, HttpServletResponse resp ) throws CCWebException {

		String methodName = "logoff"; // for logging

		// The returned value is always "success"; failures leave by the exception below instead.
		String msg = "success";

    	// log the user out of the session and output status
        try {
        	// getSession() creates a session if there is none, though doPost has already made one.
        	// Invalidating it drops "EngineConnection", so the next request other than logon gets
        	// "Logon required".
        	HttpSession session = req.getSession();

            if ( session != null )
                session.invalidate();
        } catch (Exception e) {
            logger.logp(Level.SEVERE, className, methodName, e.getMessage(), e);
            // The session error is wrapped with its message only, and doPost turns it into an
            // error plist.
            throw CCWebException.create(e.getMessage());
        }

        StringBuffer sb = new StringBuffer();
        sb.append(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
            "<plist version=\"1.0\">\n" +
   			"   <dict>\n" +
			addToPlist("logoff","success") +
			"   </dict>\n" +
			"</plist>\n"
        );
        // The reply has one key, "logoff", set to "success".
        writeResponse(resp, sb.toString());

        return msg;

	}


	/**
	 * This returns a property list with a basic summary of alert, server and adapter counts
	 * @param req Request that contains session to connect to Engine.
	 * @param resp Response to be returned
	 * @throws Exception
	 */
	protected void getStatus(HttpServletRequest req, HttpServletResponse resp) throws Exception {

		// Needs View or better on both alerts and servers, on top of the Manage Mobile Device
		// check that every operation makes.
		validateSessionAndRole(req, "status");

        StringBuffer sb      = new StringBuffer();

        //Get Alert Counts (major, minor, info)
        // getAlerts
        int high = 0, med = 0, low = 0;
        // Alerts are counted by their "alert" value: 1 counts as high, 2 as medium and 3 as low,
        // and any other number is not counted. A null or non-numeric value throws while parsing
        // and fails the whole status request.
        List alerts = getAlerts(req,resp);
        for (int i=0;i< alerts.size();i++) {
            Map<String,String> a = (Map<String,String>) alerts.get( i );
            switch ( new Integer( a.get( "alert" ) )) {
                case 1:
                    high++;
                    break;
                case 2:
                    med++;
                    break;
                case 3:
                    low++;
                    break;
            }
        }

        // Get Servers Status
        // get Nodes
        int serversDown = 0, serversUnknown = 0, serversShunned = 0, serversPaused = 0, serversUp = 0;
        // For example "READY" counts as up, "Stopped" or "DOWN" as down, and "NEVER_CONTACTED" as
        // unknown.
        List nodes = getNodes(req, resp);
        for ( int i = 0; i < nodes.size(); i++ ) {
            Map node = (Map) nodes.get( i );
            String nodePropsXml = (String) node.get( "properties" );

            // skip if we cant extract the node status
            String nodeStatus =  XMLUtil.extractElement( "nodeStatus", nodePropsXml);
            // Nodes with no status are not counted at all, so the five server totals can add up to
            // fewer than the number of nodes.
            if ( nodeStatus == null || nodeStatus.length() == 0 )
            	continue;

            // Statuses are compared ignoring case. Any non-empty status other than the five listed
            // here counts as a running server.
            if ( nodeStatus.equalsIgnoreCase( "Stopped") || nodeStatus.equalsIgnoreCase( "DOWN")) {
                serversDown++;
            }
            else if ( nodeStatus.equalsIgnoreCase( "NEVER_CONTACTED")) {
                serversUnknown++;
            }
            else if ( nodeStatus.equalsIgnoreCase( "SHUNNED")) {
                serversShunned++;
            }
            else if ( nodeStatus.equalsIgnoreCase( "PAUSED")) {
                serversPaused++;
            }
            else
                serversUp++;         // all other (running) are up
        }


        // Calculate Adapter Status
        // get all servers properties
        int adaptersShutdown = 0, adaptersStopped = 0, adaptersRunning = 0;
        // The server list is fetched a second time here so adapters can be counted per server.
        WebAppCCAgent  agent = new WebAppCCAgent();
        WebEngineConnection engConn = ( WebEngineConnection ) req.getSession().getAttribute( "EngineConnection" );
        List nodesXmlList = agent.getAllServerProperties(engConn);
        for ( int i = 0; i < nodesXmlList.size(); i++ ) {

            Map node = (Map) nodesXmlList.get( i );
            String nodePropsXml = (String) node.get( "properties" );

            String serverId = XMLUtil.extractElement( "serviceId", nodePropsXml );
            String nodeType = XMLUtil.extractElement( "serviceType", nodePropsXml );
            XMLProcessor.process( nodePropsXml.toString() );

            if ( nodeType.equals( NODETYPE_GIS )) {  // adapters are only queried for GIS nodes
                List adapters = agent.getAdapters( engConn, serverId );
                for ( int j = 0; j < adapters.size(); j++ ) {
                    Map adapter = (Map) adapters.get( j );
                    // Adapter status is read from the "_adapterstatus" key; any text other than
                    // Running, Shutdown or Stopped is not counted.
                    String status = (String)adapter.get( "_adapterstatus" );
                    if ( status == null || status.length() == 0 )
                    	continue;   // skip unknown status

                    if ( status.equalsIgnoreCase( "Running")) {
                        adaptersRunning++;
                    }
                    else if ( status.equalsIgnoreCase( "Shutdown")) {
                        adaptersShutdown++;
                    }
                    else if ( status.equalsIgnoreCase( "Stopped")) {
                        adaptersStopped++;
                    }
                }
            }
        }


        // Integer counts are always written, even when zero, because the int overload of
        // addToPlist has no blank check.
        sb.append(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
            "<plist version=\"1.0\">\n" +
    		"   <dict>\n"
        );
        sb.append(addToPlist("adaptersRunning",  adaptersRunning));
        sb.append(addToPlist("adaptersShutdown", adaptersShutdown));
        sb.append(addToPlist("adaptersStopped",  adaptersStopped));
        sb.append(addToPlist("highAlerts", high));
        sb.append(addToPlist("lowAlerts", low));
        sb.append(addToPlist("medAlerts", med));
        sb.append(addToPlist("serversPaused", serversPaused));
        sb.append(addToPlist("serversShunned",serversShunned));
        sb.append(addToPlist("serversDown",   serversDown));
        sb.append(addToPlist("serversUnknown",serversUnknown));
        sb.append(addToPlist("serversUp",     serversUp));
        // Falls back to a fixed text if the engine query fails; if the engine has no such
        // property, null makes addToPlist leave the key out.
        sb.append(addToPlist("engineName",    getEngineName(req, resp)));
        sb.append(
   			"   </dict>\n" +
			"</plist>\n"
        );

        writeResponse(resp, sb.toString());

	}


	//sev=high|medium|low (optional)
    //limit=number
	protected void getAlertsSummary(HttpServletRequest req, HttpServletResponse resp, int limit, String sev) throws Exception
	{
		// Needs View or better on alerts.
		validateSessionAndRole(req, "alerts");

        int totalAlerts = 0, countedAlerts = 0;
          String sevnum = "";

        if ( sev != null ) {
            // "high" maps to "1", "medium" to "2", and any other text, including "low" or a
            // misspelling, to "3". An empty sev also maps to "3", but the filter below treats
            // empty as no filter.
            sevnum = sev.equalsIgnoreCase("high") ? "1" : sev.equalsIgnoreCase("medium") ? "2" : "3";
        }

        StringBuffer sb      = new StringBuffer();

        sb.append(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
            "<plist version=\"1.0\">\n" +
			"   <dict>\n"
        );

        // add open alerts
        List<Map<String,String>> alerts = getAlerts(req, resp);
        for (int i=alerts.size()-1;i>=0;i--) {                // add array in reverse order to get recent at top
            Map<String,String> a = alerts.get(i);

            // if filter by sev and passes, or no filter
            if ( (sev == null || sev.length() == 0) || a.get("alert").equalsIgnoreCase(sevnum) ) { // filter by severity

                // totalAlerts counts every match, while entries stop once the limit is reached.
                // For example limit 2 with five matches emits alert0 and alert1, count 2 and total
                // 5. countedAlerts rises with totalAlerts until the limit, so the entry index
                // always equals its position.
                if ( totalAlerts < limit ) {
                    // addKeyToPlist opens a nested dict, which the closing tag appended after the
                    // fields below ends.
                    sb.append(addKeyToPlist("alert"+countedAlerts++));
                    // Fields that are null or blank are left out by addToPlist, so entries can
                    // have different keys.
                    sb.append(addToPlist("dateTime",a.get("dateTime")));
                    sb.append(addToPlist("eventId",a.get("eventId")));
                    sb.append(addToPlist("nodeName",a.get("nodeName")));
                    sb.append(addToPlist("ruleId",a.get("ruleId")));
                    sb.append(addToPlist("shortText",a.get("shortText")));
                    sb.append("   </dict>\n");
                }
                totalAlerts++;
            }
        }

        sb.append(addToPlist("count", countedAlerts));  // returned in array
        sb.append(addToPlist("total", totalAlerts));    // matching all filters
        sb.append(
   			"   </dict>\n" +
			"</plist>\n"
        );

        writeResponse(resp, sb.toString());
	}


    //eventid=          (string: id of the alert)
    protected void getAlertDetails(HttpServletRequest req, HttpServletResponse resp, String eventId) throws Exception
    {
        // Built up front but discarded when no alert matches, because the error reply replaces it.
        StringBuffer sb = new StringBuffer();

        // Needs View or better on alerts.
        validateSessionAndRole(req, "alerts");

        boolean found = false;

        sb.append(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
            "<plist version=\"1.0\">\n" +
            "   <dict>\n"
        );

        List<Map<String,String>> alerts = getAlerts(req, resp);
        // Every alert whose eventId matches, ignoring case, adds all of its entries to the same
        // single dict; the values are cast to String.
        for (int i=alerts.size()-1;i>=0;i--) {
            Map<String,String> a = alerts.get(i);
            String eId = a.get( "eventId" );
            if ( eId != null && eId.equalsIgnoreCase( eventId )) {
                found = true;
                Iterator it = a.entrySet().iterator();
                while ( it.hasNext()) {
                    Map.Entry entry = (Map.Entry)it.next();
                    sb.append( addToPlist((String)entry.getKey(), (String)entry.getValue()));
                }
            }
        }

        sb.append(
            "   </dict>\n" +
            "</plist>\n"
        );

        // An unknown eventId is reported through sendError with an empty op, so no "logonresponse"
        // key is added.
        if ( !found )
            sendError(resp, "", "Alert not found: " + eventId);
        else
            writeResponse(resp, sb.toString());
    }

	//eventid=          (string: id of the alert)
    //limit=number
	protected void getComments(HttpServletRequest req, HttpServletResponse resp, String eventId, int limit) throws Exception
	{
		// Needs View or better on alerts.
		validateSessionAndRole(req, "comments");

        int totalComments = 0, countedComments = 0;

        StringBuffer sb      = new StringBuffer();
        boolean found = false;

        sb.append(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
            "<plist version=\"1.0\">\n" +
			"   <dict>\n"
        );

        // add open alerts
        List<Map<String,String>> alerts = getAlerts(req, resp);
        // Open alerts are searched first; the handled list below is only fetched when none of them
        // matches.
        for (int i=alerts.size()-1;i>=0;i--) {  // add array in reverse order to get recent at top
            Map<String,String> a = alerts.get(i);
            String eId = a.get("eventId");
            if (eId != null && eId.equalsIgnoreCase(eventId)) {
                // Comments are fetched from the engine once for each matching alert, and the limit
                // is counted across all of them.
                List comments = getAlertComments(req, resp, eventId);
                for (int j=0;j<comments.size();j++) {

                    if ( totalComments < limit ) {
                        String commentXml = (String)comments.get(j);  //xml
                        sb.append(addKeyToPlist("comment"+countedComments++));
                        // Each comment is an XML string; its text, time and userId elements are
                        // extracted, and blank ones are left out.
                        sb.append( addToPlist( "comment", XMLUtil.extractElement( "text",commentXml )));
                        sb.append( addToPlist( "time",    XMLUtil.extractElement( "time",commentXml )));
                        sb.append( addToPlist( "userId",  XMLUtil.extractElement( "userId",commentXml )));
                        sb.append("   </dict>\n");
                    }
                    totalComments++;
                }
                found = true;
            }
        }

        // if not found, then check handled alerts
        if ( !found ) {
            // Handled alerts are searched only when no open alert matched, and they produce the
            // same entry format.
            alerts = getHandledAlerts(req, resp);
            for (int i=alerts.size()-1;i>=0;i--) {  // add array in reverse order to get recent at top
                Map<String,String> a = alerts.get(i);
                String eId = a.get("eventId");
                if (eId != null && eId.equalsIgnoreCase(eventId)) {
                    List comments = getAlertComments(req, resp, eventId);
                    for (int j=0;j<comments.size();j++) {
                        if ( totalComments < limit ) {
                            String commentXml = (String)comments.get(j);  //xml
                            sb.append(addKeyToPlist("comment"+countedComments++));
                            sb.append( addToPlist( "comment", XMLUtil.extractElement( "text",commentXml )));
                            sb.append( addToPlist( "time",    XMLUtil.extractElement( "time",commentXml )));
                            sb.append( addToPlist( "userId",  XMLUtil.extractElement( "userId",commentXml )));
                            sb.append("   </dict>\n");
                        }
                        totalComments++;
                    }
                    found = true;
                }
            }
        }

        // "count" is the number of comment entries written and "total" is every comment of the
        // matched alerts.
        sb.append(addToPlist( "count", countedComments));
        sb.append(addToPlist( "total", totalComments));

        sb.append(
   			"   </dict>\n" +
			"</plist>\n"
        );

        // found depends only on the eventId matching, so an alert with no comments still answers
        // with count 0 and total 0 rather than an error.
        if ( !found )
            sendError(resp, "", "Alert not found: " + eventId);
        else
            writeResponse(resp, sb.toString());
	}

	//returns a generic Map array of alert attributes
	private List getAlerts(HttpServletRequest req, HttpServletResponse resp) throws CCWebException, InvalidSessionException {
        WebAppCCAgent agent = new WebAppCCAgent();
        WebEngineConnection engConn = ( WebEngineConnection ) req.getSession().getAttribute( "EngineConnection" );
        // Returns the engine's list unchanged; callers cast each element to Map<String,String>. It
        // differs from getHandledAlerts only in its first argument, "1" here against "2" there.
        List alerts = agent.getAlerts( engConn, "1", "3", "" );
        return alerts;
	}

	//returns a generic Map array of alert attributes
	private List getHandledAlerts(HttpServletRequest req, HttpServletResponse resp) throws InvalidSessionException, CCWebException {
        WebAppCCAgent agent = new WebAppCCAgent();
        WebEngineConnection engConn = ( WebEngineConnection ) req.getSession().getAttribute( "EngineConnection" );
        // Same call as getAlerts except for the first argument, "2".
        List alerts = agent.getAlerts( engConn, "2", "3", "" );
        return alerts;
	}

	//returns a list of String comments as xml
	private List getAlertComments(HttpServletRequest req, HttpServletResponse resp, String eventId) throws InvalidSessionException, CCWebException
	{
	    String methodName = "getAlertComments";

	    // Each element is one comment as an XML string; getComments extracts its fields.
	    List commentList = null;  // list of comments as xml Strings

        try {
			WebAppCCAgent  agent    = new WebAppCCAgent();
			WebEngineConnection engConn = ( WebEngineConnection ) req.getSession().getAttribute( "EngineConnection" );
			commentList = agent.getAlertComments( engConn, eventId );
		}
		catch ( Exception e ) {
			logger.logp( Level.SEVERE, className, methodName, e.getMessage(), e );
            // Any agent failure is logged here with its stack trace and passed on as a
            // CCWebException that keeps only the message.
            throw CCWebException.create( e.getMessage() );
		}
		return commentList;
	}

	protected void handleAlert(HttpServletRequest req, HttpServletResponse resp, String eventId, String comment) throws CCWebException, InvalidSessionException {

		// Used only as the method name in log records.
		String methodName = "handleAlert";

        // The engine receives the attributes eventId, commentText and dvg; here dvg holds the text
        // "==null==", while addAlertComment stores a real null under the same key.
        Map handleAtts = new HashMap();
        handleAtts.put( "eventId",     eventId );
        handleAtts.put( "commentText", comment );
        handleAtts.put( "dvg",         "==null==");

        // Permissions are checked before the engine is contacted, so nothing is sent when the
        // check fails.
        validateSessionAndRole(req, "addcomment");

        try {
			WebEngineConnection engConn = ( WebEngineConnection ) req.getSession().getAttribute( "EngineConnection" );
			WebAppCCAgent agent = new WebAppCCAgent();
            agent.handleAlert( engConn, handleAtts );
        }
        catch ( Exception ex ) {
			logger.logp( Level.SEVERE, className, methodName, "handleAlert(String[] eventIds):" + eventId, ex );
            throw CCWebException.create( ex.getMessage() );
        }

        // The success reply is written only after the agent call returns without throwing.
        StringBuffer sb = new StringBuffer();
        sb.append(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
            "<plist version=\"1.0\">\n" +
            "   <dict>\n" +
            addToPlist("handleresponse","success") +
			"   </dict>\n" +
			"</plist>\n"
        );
        writeResponse(resp, sb.toString());
	}

	public void addAlertComment(HttpServletRequest req, HttpServletResponse resp ,String eventId, String text) throws InvalidSessionException, CCWebException {

		// Used only as the method name in log records.
		String methodName = "addAlertComment";

        Map handleAtts = new HashMap();
        handleAtts.put("eventId", eventId);
        handleAtts.put("commentText", text);
        // dvg is stored as a real null here, unlike handleAlert's "==null==" text.
        handleAtts.put("dvg", null );

        // Needs Manage on both mobile devices and alerts.
        validateSessionAndRole(req, "addcomment");

        try {
			WebEngineConnection engConn = ( WebEngineConnection ) req.getSession().getAttribute( "EngineConnection" );
			WebAppCCAgent agent = new WebAppCCAgent();
            agent.addComment( engConn, handleAtts );
        }
        catch ( Exception ex ) {
        	logger.logp( Level.SEVERE, className, methodName, "addAlertComment(String eventId):" + eventId, ex );
            throw CCWebException.create( ex.getMessage() );
        }

        StringBuffer sb = new StringBuffer();
        sb.append(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
            "<plist version=\"1.0\">\n" +
			"   <dict>\n" +
            addToPlist("addcommentresponse", "success") +
			"   </dict>\n" +
			"</plist>\n"
        );
        writeResponse(resp, sb.toString());

	}

    //status=string
    //limit=number
	protected void getServersSummary(HttpServletRequest req, HttpServletResponse resp, int limit, String statusToMatch) throws Exception
	{
		// Used only as the method name in log records.
		String methodName = "getServersSummary";

		// Needs View or better on servers.
		validateSessionAndRole(req, "servers");

        int totalServers = 0, countedServers = 0;

        StringBuffer sb      = new StringBuffer();
        sb.append(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
            "<plist version=\"1.0\">\n" +
		    "   <dict>\n"
        );

        // This call sits outside the try below, so its exceptions reach doPost's handler rather
        // than this method's catch.
        List nodes  = getNodes(req,resp);		// returns generic list of Map with List

        try {

            for ( int i = 0; i < nodes.size(); i++ ) {

                Map node = ( Map ) nodes.get( i );
                String nodePropsXml = ( String ) node.get( "properties" );

                String serverId = XMLUtil.extractElement( "serviceId", nodePropsXml );
                String nodeType = XMLUtil.extractElement( "serviceType", nodePropsXml );
                
                // Skip null nodetypes
                if(nodeType == null || nodeType.trim().length() == 0){
                	logger.logp(Level.WARNING, className, methodName, "Unable to get the node type from server definition:"+ nodePropsXml);
                	continue;
                }

                String nodeStatus = XMLUtil.extractElement( "nodeStatus", nodePropsXml );
                // skip if we cant extract the node status
                if ( nodeStatus == null || nodeStatus.length() == 0 ) {
                	continue;
                }
                // if filter by status
                boolean addServer = false;

                // No status filter accepts every server. "unknown" matches NEVER_CONTACTED, "up"
                // matches READY, "down" and "paused" match their own text, and any other filter
                // goes through nodeStatusLookup.
                if (statusToMatch == null) {
                    addServer = true;
                }
                else if (statusToMatch.equalsIgnoreCase("UNKNOWN")) {
                    if ( nodeStatus.equalsIgnoreCase( "NEVER_CONTACTED" ) ) {
                        addServer = true;
                    }
                }
                else if (statusToMatch.equalsIgnoreCase("DOWN")) {
                    if ( nodeStatus.equalsIgnoreCase( "DOWN" )) {
                        addServer = true;
                    }
                }
                else if (statusToMatch.equalsIgnoreCase("UP")) {
                    if ( nodeStatus.equalsIgnoreCase( "READY" )) {
                        addServer = true;
                    }
                }
                else if (statusToMatch.equalsIgnoreCase("PAUSED")) {
                    if ( nodeStatus.equalsIgnoreCase( "PAUSED" )) {
                        addServer = true;
                    }
                }
                else {
                    String xstatus = (String) nodeStatusLookup.get(statusToMatch.toUpperCase());
                    if (nodeStatus.equalsIgnoreCase(xstatus))
                        addServer = true;
                }

                if (addServer) {
                    // Same limit pattern as the alert summary: totalServers counts every match,
                    // and entries stop at the limit.
                    if ( totalServers < limit ) {
                        sb.append(addKeyToPlist("server"+countedServers++));
                        sb.append(addToPlist("serviceId", serverId));
                        // "_type" carries the raw serviceType text of the server.
                        sb.append(addToPlist("_type", nodeType));
                        sb.append("   </dict>\n");
                    }
                    totalServers++;
                }
            }
            sb.append( addToPlist( "count", countedServers));
            sb.append( addToPlist( "total", totalServers));

            sb.append(
    			"   </dict>\n" +
    			"</plist>\n"
            );

            writeResponse(resp, sb.toString());

        } catch (Throwable ex) {
        	logger.logp(Level.WARNING, className, methodName, "getAllServerProperties()",ex);
        	sendError(resp, "", ex.getMessage());
        }
	}



    //returns a generic Map array of values
	protected void getServerDetails(HttpServletRequest req, HttpServletResponse resp, String serviceId) throws Exception
	{
		// Needs View or better on servers.
		validateSessionAndRole(req, "servers");

        StringBuffer sb      = new StringBuffer();
        boolean found = false;

        sb.append(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
            "<plist version=\"1.0\">\n" +
            "   <dict>\n"
        );

        List nodes  = getNodes(req,resp);		// returns generic list of Map with List
        try {

            for ( int i = 0; i < nodes.size(); i++ ) {

                Map   node          = ( Map ) nodes.get( i );
                String nodePropsXml = ( String ) node.get( "properties" );

                String serverId = XMLUtil.extractElement( "serviceId", nodePropsXml );
                // add all of the server specific properties to the message
                if (serverId != null && serverId.equalsIgnoreCase(serviceId)) {

                    // XMLProcessor.process turns the properties XML into a map whose values are
                    // cast to String for the plist.
                    HashMap props = XMLProcessor.process(nodePropsXml.toString());
                    Iterator it = props.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry)it.next();
                        if (!shunnedServerFields.contains(entry.getKey()))
                            sb.append(addToPlist((String)entry.getKey(), (String)entry.getValue()));
                    }

                    found = true;

                }

            }

        }
        catch ( Exception e ) {
            // A failure while reading the properties is reported through sendError with its
            // message.
            sendError(resp, "", e.getMessage());
        }

        sb.append(
			"   </dict>\n" +
			"</plist>\n"
        );

        // No server with that id gives a "Server not found" error plist instead of the built dict.
        if ( !found )
            sendError(resp, "", "Server not found: " + serviceId);
        else
            writeResponse(resp, sb.toString());
	}


	/**
	 * Reads "CONTROL_CENTER_NAME" from the engine's JRE properties. Any exception is logged and a
	 * fixed fallback name is returned, so getStatus never fails because of this lookup.
	 */
	protected String getEngineName(HttpServletRequest req, HttpServletResponse resp) {
		String methodName = "getEngineName";

		WebAppCCAgent  agent = new WebAppCCAgent();
		WebEngineConnection engConn = ( WebEngineConnection ) req.getSession().getAttribute( "EngineConnection" );

		try {
			EngineSystemInfo engineInfo = agent.getEngineJREProperties( engConn );
			Properties jreProps = engineInfo.getJreProps();
			return (String)jreProps.get( "CONTROL_CENTER_NAME" );
		}
		catch ( Exception e ) {
			logger.logp( Level.SEVERE, className, methodName, e.getMessage(), e );
			return "Unknown Control Center Engine Name";
		}
	}


	/**
	 * Each element is a map whose "properties" entry is the server's properties XML string, which
	 * callers parse with XMLUtil.
	 */
	private List getNodes(HttpServletRequest req, HttpServletResponse resp) throws InvalidSessionException, CCWebException {

	    WebAppCCAgent  agent = new WebAppCCAgent();
        WebEngineConnection engConn = ( WebEngineConnection ) req.getSession().getAttribute( "EngineConnection" );
        List nodesXmlList = agent.getAllServerProperties(engConn);
        return nodesXmlList;
	}


    //status=string
    //limit=number
	protected void getAdaptersSummary(HttpServletRequest req, HttpServletResponse resp, int limit, String statusToMatch) throws Exception
	{
		// Needs View or better on servers.
		validateSessionAndRole(req, "adapters");

        // The per-server counters are reset for each node. totalForAllServers is the limit counter
        // shared across servers; serverCount and serverTotal both rise once per matching-type
        // server, so they end equal.
        int totalForThisServer = 0, totalForAllServers = 0;
        int countForThisServer = 0, serverCount = 0, serverTotal = 0;

        StringBuffer sb      = new StringBuffer();
        sb.append(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
            "<plist version=\"1.0\">\n" +
		    "   <dict>\n"
        );

        // get all servers and adapters
        WebAppCCAgent  agent = new WebAppCCAgent();
        WebEngineConnection engConn = ( WebEngineConnection ) req.getSession().getAttribute( "EngineConnection" );
        List nodesXmlList = agent.getAllServerProperties( engConn );

        for ( int i = 0; i < nodesXmlList.size(); i++ ) {

            countForThisServer = 0;
            totalForThisServer = 0;

            Map node = ( Map ) nodesXmlList.get( i );
            String nodePropsXml = ( String ) node.get( "properties" );

            String serverId = XMLUtil.extractElement( "serviceId", nodePropsXml );
            String nodeType = XMLUtil.extractElement( "serviceType", nodePropsXml );

            // Every server of this type gets a "serverN" entry with its serviceId, even when none
            // of its adapters match the filter.
            if ( nodeType.equals( NODETYPE_GIS )) {  // adapters are only queried for GIS nodes

                sb.append(addKeyToPlist("server"+serverCount++));
                sb.append(addToPlist("serviceId", serverId));

                List adapters = agent.getAdapters( engConn, serverId );

                for ( int j = 0; j < adapters.size(); j++ ) {
                    Map adapter = (Map) adapters.get( j );
                    // Adapters with no "_adapterstatus" value are skipped and appear in no count.
                    String status = (String)adapter.get( "_adapterstatus" );

                    // skip if we cant extract the status
                    if ( status == null || status.length() == 0 ) {
                    	continue;
                    }

                    // if filter by active or inactive status
                    if ( statusToMatch == null || status.equalsIgnoreCase(statusToMatch) ||  (statusToMatch != null && statusToMatch.equalsIgnoreCase("DOWN") &&
                        (status.equalsIgnoreCase("Stopped") || status.equalsIgnoreCase("Shutdown")))) {

                        // totalForAllServers only rises while below the limit, so it counts
                        // emitted adapters across all servers. With limit 3, server A with two
                        // matches reports count 2 and total 2, and server B with four matches
                        // reports count 1 and total 4.
                        if ( totalForAllServers < limit ) {
                            sb.append(addKeyToPlist("adapter"+countForThisServer++));
                            sb.append(addToPlist("servicename", (String)adapter.get( "servicename" )));
                            sb.append(addToPlist("displayname", (String)adapter.get( "displayname" )));
                            sb.append("   </dict>\n");
                            totalForAllServers++;
                        }
                        totalForThisServer++;
                    }
                }
                // Per-server count and total, followed by the closing tag of the server dict that
                // addKeyToPlist opened.
                sb.append(addToPlist("count", countForThisServer));
                sb.append(addToPlist("total", totalForThisServer));
                sb.append( "   </dict>\n");
                serverTotal++;
            }
        }
        // Top-level count and total of server entries, written after all server dicts.
        sb.append(addToPlist("count", serverCount));
        sb.append(addToPlist("total", serverTotal));

        sb.append(
    			"   </dict>\n" +
    			"</plist>\n"
        );

        writeResponse(resp, sb.toString());
	}


    //returns a generic Map array of values
	protected void getAdapterDetails(HttpServletRequest req, HttpServletResponse resp, String serviceName, String serviceId) throws Exception
	{
		// Used only as the method name in log records.
		String methodName = "getAdapterDetails";
		// Needs View or better on servers.
		validateSessionAndRole(req, "adapters");

		logger.logp(Level.INFO, className, methodName, "serviceId: " + serviceId);
		StringBuffer sb      = new StringBuffer();
		boolean found = false;

		sb.append(
		    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
		    "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
		    "<plist version=\"1.0\">\n" +
			"   <dict>\n"
		);

		// get all servers and adapters
		WebAppCCAgent  agent = new WebAppCCAgent();
		WebEngineConnection engConn = ( WebEngineConnection ) req.getSession().getAttribute( "EngineConnection" );
		List nodesXmlList = agent.getAllServerProperties( engConn );

		for ( int i = 0; i < nodesXmlList.size(); i++ ) {

		    Map node = ( Map ) nodesXmlList.get( i );
		    String nodePropsXml = ( String ) node.get( "properties" );

		    String serverId = XMLUtil.extractElement( "serviceId", nodePropsXml );
		    String nodeType = XMLUtil.extractElement( "serviceType", nodePropsXml );

		    // adapters are only queried for GIS nodes
		    if ( nodeType.equals( NODETYPE_GIS )) {

		        List adapters = agent.getAdapters( engConn, serverId );

		        for ( int j = 0; j < adapters.size(); j++ ) {

		            // see if match on name
		            Map a = (Map)adapters.get( j );

		            String name = (String)a.get( "servicename" );
		            // An adapter matches when its "servicename" equals serviceName and its "node"
		            // equals serviceId, both compared ignoring case.
		            if ( name != null && name.equalsIgnoreCase( serviceName  )) {
		                String server       = (String)a.get( "node" );
		                if ( server != null && server.equalsIgnoreCase( serviceId )) {

		                    // Every entry of the matching adapter map is written as a string;
		                    // blank values are left out by addToPlist.
		                    Iterator it = a.entrySet().iterator();
		                    while (it.hasNext()) {
		                        Map.Entry entry = (Map.Entry)it.next();
		                        sb.append(addToPlist((String)entry.getKey(), (String)entry.getValue()));
		                    }
		                    found = true;
		                    // The contact fields come from the owning server's properties and
		                    // follow the adapter fields; each additional matching adapter appends
		                    // another set.
		                    HashMap props = XMLProcessor.process(nodePropsXml.toString());
		                    sb.append(addToPlist("contactEMail", (String)props.get("contactEMail")));
                            sb.append(addToPlist("contactName", (String)props.get("contactName")));
                            sb.append(addToPlist("contactPhone", (String)props.get("contactPhone")));
		                }
		            }
		        }
		    }
		}

		sb.append(
			"   </dict>\n" +
			"</plist>\n"
		);

		// The error names both the server id and the adapter name, as "serviceId/serviceName".
		if ( !found )
			sendError(resp, "", "Adapter not found: " + serviceId + "/" + serviceName);
		else
			writeResponse(resp, sb.toString());
	}


    protected void validateSessionAndRole(HttpServletRequest req, String operation) throws InvalidSessionException, CCWebException {
        // Passing null makes the check use the connection stored in the session.
        validateSessionAndRole(req, null, operation);
    }


    // validate session, then validate role, then operation
    protected void validateSessionAndRole(HttpServletRequest req, WebEngineConnection engConn, String operation) throws InvalidSessionException, CCWebException {

		HttpServletRequest request = req;

        // Get list of security keys from user and check access
        if (request != null) {
        	// getSession(false) does not create a session, so a missing one means "Session
        	// Expired". Requests routed through doPost always have one, because doPost calls
        	// getSession(true).
        	HttpSession session = request.getSession( false);
            if ( session == null ) {
            	throw new InvalidSessionException( "Session Expired" );
            }

            WebAppCCAgent  agent = new WebAppCCAgent();

            // use the session's engine connection if none was passed in
            if ( engConn == null )
                engConn = ( WebEngineConnection )session.getAttribute("EngineConnection");
            // A failure while building the permission map becomes a CCWebException whose message
            // starts with "Invalid permission levels: ".
            Map<String, Integer> permLevels = null;
            try {
                permLevels = buildPermissionMap(agent, engConn);
            } catch (Exception e) {
                throw CCWebException.create("Invalid permission levels: " + e.getMessage());
            }

            // must have IOS Mobile access at a minimum
            if (permLevels.get("mobileDevice").compareTo(MANAGE) != 0)
                throw CCWebException.create("You must have Manage Mobile Device permission to logon.");

            if (operation != null) {
                // Logon is refused when either alerts or servers is below VIEW; for example alerts
                // 1 with servers 0 fails.
                if (operation.equals("logon")) {
                    if ( (permLevels.get("alerts").compareTo(VIEW) < 0) ||
                         (permLevels.get("servers").compareTo(VIEW) < 0)
                         )
                        throw CCWebException.create("You must have View or Manage permission for either Servers/Groups and Alerts to perform this operation.");
                }
                else if (operation.equals("status")) {
                    // Same rule as logon: both alerts and servers must be at VIEW or above.
                    if ( (permLevels.get("alerts").compareTo(VIEW) < 0) ||
                         (permLevels.get("servers").compareTo(VIEW) < 0))
                        throw CCWebException.create("You must have View or Manage permission for both Servers/Groups and Alerts to perform this operation.");
                }
                else if (operation.equals("alerts")) {
                    // Alert reads need alerts at VIEW or above.
                    if ( permLevels.get("alerts").compareTo(VIEW) < 0 )
                        throw CCWebException.create("You must have View or Manage Alerts permission to perform this operation.");
                }
                else if (operation.equals("comments")) {
                    // Reading comments uses the same rule as reading alerts.
                    if ( permLevels.get("alerts").compareTo(VIEW) < 0 )
                        throw CCWebException.create("You must have View or Manage Alerts permission to perform this operation.");
                }
                else if (operation.equals("addcomment")) {
                    // Adding a comment needs MANAGE on both mobileDevice and alerts. handleAlert also
                    // validates with this operation name.
                    if ( !(permLevels.get("mobileDevice").compareTo(MANAGE) == 0) ||
                         !(permLevels.get("alerts").compareTo(MANAGE) == 0))
                        throw CCWebException.create("You must have Manage Alerts and Manage Mobile Device permissions to perform this operation.");
                }
                else if (operation.equals("handle")) {
                    if ( !(permLevels.get("mobileDevice").compareTo(MANAGE) == 0) ||
                         !(permLevels.get("alerts").compareTo(MANAGE) == 0))
                        throw CCWebException.create("You must have Manage Alerts and Manage Mobile Device permissions to perform this operation.");
                }
                else if (operation.equals("servers")) {
                    // Server reads need servers at VIEW or above.
                    if ( permLevels.get("servers").compareTo(VIEW) < 0 )
                        throw CCWebException.create("You must have View or Manage Servers/Groups permission to perform this operation.");
                }
                else if (operation.equals("adapters")) {
                    // Adapter reads use the servers permission, since adapters are read through
                    // their servers.
                    if ( permLevels.get("servers").compareTo(VIEW) < 0 )
                        throw CCWebException.create("You must have View or Manage Servers/Groups permission to perform this operation.");
                }
            }

        } else {
            // A null request is treated the same way as an expired session.
            throw new InvalidSessionException( "Session Expired" );
        }
    }


	private Map<String, Integer> buildPermissionMap (WebAppCCAgent agent, WebEngineConnection engConn) throws Exception {

		// The engine returns a raw map of permission keys to Integer levels; its values are cast
		// to Integer below.
		Map results = agent.getPermissionsLevelForUser(engConn);
    	Map<String, Integer> permLevels = new HashMap<String, Integer>();
    	Iterator it = results.entrySet().iterator();
    	while (it.hasNext() )  {

    		Map.Entry entry = (Map.Entry)it.next();
    		String authKey = (String)entry.getKey();
		    // The "/role/" prefix is stripped so that lookups can use plain keys. For example,
		    // "/role/mobileDevice" becomes "mobileDevice". The pattern has no regex metacharacters, so
		    // replaceAll matches it literally.
		    authKey = authKey.replaceAll(ROLE_SLASH, "");
    		// replaceAll removes every "/role/" in the key, not only a leading one, and when two
    		// keys reduce to the same name the one iterated last wins.
    		permLevels.put(authKey, (Integer)entry.getValue());
    	}

    	return permLevels;
	}



	/**
	 * Logs the details of the request at FINER level.
	 * @param req
	 */
	private void displayRequest( HttpServletRequest req ) {

		String methodName = "displayRequest";

		// The level is checked first so nothing is gathered or formatted unless FINER logging is
		// enabled.
		if ( logger.isLoggable( Level.FINER )) {

			List<String> paramVals = new ArrayList<String>();

			logger.logp( Level.FINER, className, methodName, "---- HttpServletRequest ----------------------------------------------------------------------");

			logger.logp( Level.FINER, className, methodName, "Context Path: " + req.getContextPath ());
			logger.logp( Level.FINER, className, methodName, "Method: " + req.getMethod());
			logger.logp( Level.FINER, className, methodName, "Character Encoding: " + req.getCharacterEncoding());
			logger.logp( Level.FINER, className, methodName, "Auth Type: " + req.getAuthType());
			logger.logp( Level.FINER, className, methodName, "Session Id: " + req.getSession().getId());

			// print headers
			logger.logp( Level.FINER, className, methodName,  "Headers:");
			Enumeration e = req.getHeaderNames();
	        while ( e.hasMoreElements() ) {
	            String key = e.nextElement().toString();
	            String value = req.getHeader( key );
	            logger.logp(Level.FINER, className, methodName,  "    " + key + "='" + value + "'");
	        }

	        // print parms, masking credentials
			logger.logp(Level.FINER, className, methodName,  "Parameters:");
	        e = req.getParameterNames();
	        while ( e.hasMoreElements() ) {
	            String key = e.nextElement().toString();
	            String value;
	            // A parameter is masked when its name contains "Password", "password", "pw", "PW",
	            // "user_id" or "adminid"; the match is case-sensitive, so "newPassword" is masked.
	            int i = key.indexOf( "Password");
	            int j = key.indexOf( "password" );	
	            int k = key.indexOf("pw");
	            int m = key.indexOf("PW");	
	            int n = key.indexOf("user_id");

	            int o = key.indexOf( "adminid");	

	            if ( i != -1 || j != -1 || k != -1|| m != -1 || n != -1 || o != -1)
	                value = "********";
	            else
	                value  = req.getParameter( key ).toString();
	            logger.logp(Level.FINER, className, methodName,  "    " + key + "='" + value + "'");
	        }

	        // print attributes
			logger.logp(Level.FINER, className, methodName,  "Attributes:");
	        e = req.getAttributeNames();
	        while ( e.hasMoreElements() ) {
	            String key = e.nextElement().toString();
	            // Every request attribute is logged through its toString value.
	            String value  = req.getAttribute( key ).toString();
	            logger.logp(Level.FINER, className, methodName,  "    " + key + "='" + value + "'");
	        }
		}
	}

	/**
	 * Init servlet and create mappings
	 * @param  servlet configuration
	 */
	@Override
	public void init(ServletConfig config) throws ServletException
	{
		// super.init must run first so that the servlet's configuration is stored and
		// getServletConfig works.
		super.init(config);

		// The keys are HTTP status codes that engine connection errors are compared against in
		// getEngineConnection.
		messages.put(400, "Invalid parameters");
		messages.put(403, "Unauthorized");
		messages.put(500, "Server Error");
		messages.put(404, "Not found");
		messages.put(503,"Unable to communicate with Examplecorp Control Center engine.");
	}


    /**
     * Writes an error plist. When op is "logon" it adds "logonresponse" set to "failure" before
     * the message, and a null or blank msg is left out, which can leave only that key or an empty
     * dict.
     */
    private void sendError(HttpServletResponse resp, String op, String msg) {
        StringBuffer sb = new StringBuffer();
        sb.append(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
            "<plist version=\"1.0\">\n" +
			"   <dict>\n"
        );

        if (op != null && op.equalsIgnoreCase("logon") )
                            sb.append(addToPlist("logonresponse", "failure"));
        sb.append(addToPlist("errormessage", msg));
        sb.append(
			"   </dict>\n" +
			"</plist>\n"
        );

        writeResponse(resp, sb.toString());
    }


    /**
     * A null or blank value leaves out both the key and the value. Otherwise the value passes
     * through XMLUtil.replaceEntityChars so characters such as "&" or "<" do not break the plist.
     */
    protected String addToPlist(String key, String value) {
    	if ( value != null && value.trim().length() > 0 )
    		return new StringBuilder().append("      <key>").append(key).append("</key>\n").append("      <string>").append( XMLUtil.replaceEntityChars(value)).append("</string>\n").toString();
    	else
    		return "";

    }

    protected String addToPlist(String key, int value) {
    	// Numeric values are always written, with zero included, as an integer element.
    	return new StringBuilder().append("      <key>").append(key).append("</key>\n").append("      <integer>").append(value).append("</integer>\n").toString();
    }

    protected String addToPlist(String key, long value) {
    	// Same output as the int overload, for long values.
    	return new StringBuilder().append("      <key>").append(key).append("</key>\n").append("      <integer>").append(value).append("</integer>\n").toString();
    }


    protected String addKeyToPlist(String key) {
    	// Writes a key followed by an opening nested dict; the caller must append the matching "
    	// </dict>\n" after the entry's fields, as every summary loop does.
    	return new StringBuilder().append("      <key>").append(key).append("</key>\n").append("   <dict>\n").toString();
    }


}
