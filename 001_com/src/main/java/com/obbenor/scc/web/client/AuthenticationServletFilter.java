package com.obbenor.scc.web.client;

import com.obbenor.scc.web.util.WebViewHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;

/**
 * <code>AuthenticationServletFilter</code> is a filter to control
 * access to protected resources.
 */
public class AuthenticationServletFilter implements Filter
{
  /** this <code>Class</code> Name, for use in logging */
  static final String className = AuthenticationServletFilter.class.getName();

  /**
   * <code>FilterConfig</code> instance, provided by the container
   * in the <code>init</code> method
   */
  protected FilterConfig filterConfig;

  /** this <code>Class</code> Logger */
  public static Logger logger = Logger.getLogger(className);
  /**
   * <code>String</code> reference to the init-param which
   * specifies the loginURL for the web application.
   */
  private static final String LOGIN_URL = "loginUrl";

  private static final String URI_HTTP_VERB_SEPARATOR = "\\|";
  private static final String HTTP_VERB_SEPARATOR = "\\,";

  /*
   * loginURL for the web application, set in init() and cleared in destroy().
   */
  private static String loginURL;


  /** flag denoting that initialization is complete */
  protected boolean isInitialized = false;

  private Map<String, List<String>> bypassUriMap;

  protected Set<String> restServletPaths = new HashSet<String>();

  /**
   * static accessor method for the loginURL variable
   * @return String containing the loginURL
   */
  public static String getLoginUrl()
  {
    return loginURL;
  }


  /**
   * Called once during initialization
   *
   * @param fc <code>FilterConfig</code> passed in from the container
   * @throws javax.servlet.ServletException upon encountering some Servlet error
   */
  public void init(FilterConfig fc)
    throws ServletException
  {
    String methodName =  "init";

    logger.entering(className, methodName);

    bypassUriMap = buildUriMap(fc, "bypassAuthURL_");

    logger.logp(Level.FINEST, className, methodName, "looking for initParameter:  restServletPathList" );
    String tmpStr = fc.getServletContext().getInitParameter("restServletPathList");
    if ( !StringUtils.isEmpty(tmpStr) ) {
      logger.logp(Level.FINEST, className, methodName, "restServletPathList variable found in servlet context" );
      String [] restServletPathStrings = StringUtils.split(tmpStr, '|');
      Set<String> restServletPathSet = new HashSet<String>();
      for ( int i = 0 ; i < restServletPathStrings.length ; i++ ) {
        logger.logp(Level.FINEST, className, methodName, String.format( "Adding restServletPaths[%d]=%s", i,restServletPathStrings[i]) );
        restServletPathSet.add(restServletPathStrings[i]);
      }
      restServletPaths = Collections.unmodifiableSet(restServletPathSet);
    }
    else {
      logger.logp(Level.FINEST, className, methodName, "restServletPathList NOT FOUND in servlet context" );
    }

    // we must append the context-path since .getInitParameter() will NOT provide it
    loginURL = fc.getServletContext().getContextPath() + fc.getInitParameter(LOGIN_URL);

    this.filterConfig = fc;

    // getting here means we've been initialized
    this.isInitialized = true;

  }


  /**
   * Called by the container each request, in order to authenticate the
   * request and control whether the request. the FilterChain is then
   * invoked to continue the request or an HttpServletResponse.sendRedirect
   * is invoked to prompt the entry.
   *
   * Note: The <code>filterChain</code> is the chain of filters registered
   * upon accessing the filter.
   *
   * @param request   <code>ServletRequest</code> to forward on
   * @param response  <code>ServletResponse</code> to forward back
   * @param filterChain  <code>FilterChain</code> to access the registered
   * servlets
   * @throws java.io.IOException     upon encountering an IO error
   * @throws javax.servlet.ServletException upon encountering some Servlet error
   */
  public void doFilter(ServletRequest request,
                       ServletResponse response,
                       FilterChain filterChain)
    throws IOException, ServletException
  {
    String methodName = "doFilter";

    logger.entering(className,methodName);

    // validate that we've been initialized before continuing
    if (!isInitialized) {
      throw new UnavailableException(Messages.getMessage(Messages.CSCCW0001E));
    }

    logRequestDetails(request, methodName);


    String requestURI = ( (HttpServletRequest)request ).getRequestURI();


    // the session object associated with the client's HTTP request
    HttpSession session = ((HttpServletRequest)request).getSession(true);
    String httpVerb = ( (HttpServletRequest)request ).getMethod();

    if ( allowBypassOfAuthentication(requestURI, httpVerb) || allowBypassOfFolder((HttpServletRequest)request, httpVerb) ) {
      logger.logp(Level.FINEST, className, methodName, String.format("Allowing request to '%s'.  Invoking filterChain.doFilter()", requestURI));
      filterChain.doFilter(request, response);

      logger.logp(Level.FINEST, className, methodName, "Completed filterChain.doFilter().  Returning.");
      return;
    }

    // the EngineConnection object associated with the client
    WebEngineConnection engineConn = (WebEngineConnection)session.getAttribute("EngineConnection");

    HttpServletRequest req = (HttpServletRequest)request;
    HttpServletResponse res = (HttpServletResponse)response;

    if ( engineConn == null && WebViewHelper.authenticatedByNWC( session ) ) {
      WebViewHelper.initControlCenter(req, res, session);
      engineConn = (WebEngineConnection)session.getAttribute("EngineConnection");
    }
    if ( engineConn != null && ( ! RestApiAuthenticator.isPublicRestCall( req ) || RestApiAuthenticator.isReportRestCall( req ) ) ) {
      logger.logp(Level.FINEST, className, methodName, "Engine Connection object found in session.  Allowing request.  Invoking doFilter()");
      try {
        filterChain.doFilter(request, response);
        logger.logp(Level.FINEST, className, methodName, "Completed filterChain.doFilter().  Returning.");
	  } catch (FileNotFoundException fnf) {
        logger.logp(Level.FINEST, className, methodName, "File Not Found on filterChain.doFilter().  Returning.");
        res.sendError(HttpServletResponse.SC_NOT_FOUND);
      }
      return;
    }
    
    logger.logp(Level.FINEST, className, methodName, "Engine Connection object NOT found in session");
	
	
    if ( RestApiAuthenticator.isPublicRestCall( req ) ) {
      if ( RestApiAuthenticator.authenticate( req ) ) {
        try {
          filterChain.doFilter(request, response);
          logger.logp(Level.FINEST, className, methodName, "Completed filterChain.doFilter().  Returning.");
          return;
  	  } catch (FileNotFoundException fnf) {
          logger.logp(Level.FINEST, className, methodName, "File Not Found on filterChain.doFilter().  Returning.");
          res.sendError(HttpServletResponse.SC_NOT_FOUND);
          return;
        }
      }
      res.setStatus(401);
      res.setHeader("WWW-authenticate", "Basic realm=\"REST API\"");
      return;
  	
    }
    
    printSessionsKeys(methodName, session);

    processUnauthenticatedUser( response );
 
  }

  /**
   * Redirects an unauthenticated user to the login page.
   */
  private void processUnauthenticatedUser( ServletResponse response )
  {
    logger.entering(className, "processUnauthenticatedUser");

    try
    {
      // redirect to the login page
      ((HttpServletResponse)response).sendRedirect( loginURL );
    }
    catch (IOException io)
    {
      logger.logp(Level.SEVERE, className,"processUnauthenticatedUser", "IOException", io);
    }

    finally
    {
      logger.exiting(className, "processUnauthenticatedUser");
    }
  }

  /**
   * Outputs the session keys
   * @param methodName
   * @param session
   */
  private void printSessionsKeys(String methodName,
                                 HttpSession session)
  {
    logger.logp(Level.FINEST, className, methodName,  "Outputting session value keys");

    Enumeration<String> sesKeys = session.getAttributeNames();
    while (sesKeys.hasMoreElements())
    {
      String key = sesKeys.nextElement();
      logger.logp(Level.FINEST, className, methodName, String.format("Found key ('%s') in session", key));
    }
  }


  /**
   * Checks if the request URI has been registered for bypass of authentication.
   * @param requestURI request URI
   * @return true if processing of request should bypass authentication
   */
  private boolean allowBypassOfAuthentication(final String requestURI,
                                              final String verb)
  {
    return isUriInMap(requestURI, verb, bypassUriMap, "bypass authentication URL list");
  }


  /**
   * Checks if a bypass URI that ends in "/" (a folder, such as the console's /lib/) holds the request's
   * path, as the container resolved it.
   */
  private boolean allowBypassOfFolder(final HttpServletRequest request, final String verb)
  {
    String path = request.getContextPath() + request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo());
    for (String listVerb : new String[] {verb, "*"}) {
      List<String> uriList = bypassUriMap.get(listVerb);
      for (int i = 0; uriList != null && i < uriList.size(); i++) {
        if (uriList.get(i).endsWith("/") && path.startsWith(uriList.get(i))) {
          return true;
        }
      }
    }
    return false;
  }


  /**
   * Checks if the request URI is contained in the given map
   * @param requestURI request URI
   * @param uriMap map to check against
   * @param uriMapName name of map for validation
   * @return true if request URI is contained in the map
   */
  private boolean isUriInMap(final String requestURI,
                             final String verb,
                             final Map<String,List<String>> uriMap,
                             final String uriMapName)
  {
    final String methodName = "isUriInMap";

    List<String> uriList = uriMap.get(verb);
    if ( (null != uriList) && uriList.contains(requestURI)) {
      logger.logp(Level.FINEST, className, methodName,
          String.format("Request URI match found in %s: verb=[%s] uri=[%s]", uriMapName, verb, requestURI));
      return true;
    }

    uriList = uriMap.get("*");
    if ( (null != uriList) && uriList.contains(requestURI)) {
      logger.logp(Level.FINEST, className, methodName,
          String.format("Request URI match found in %s: verb=[%s] uri=[%s]", uriMapName, "*", requestURI));
      return true;
    }

    logger.logp(Level.FINEST, className, methodName,
        String.format("Request URI not found in %s: verb=[%s] uri=[%s]", uriMapName, verb, requestURI));
    return false;
  }


  /**
   * Called by the container when unloading this application
   */
  public void destroy()
  {
    String methodName = "destroy";

    logger.logp(Level.FINEST, className, methodName, "destroy invoked");

    this.filterConfig = null;
    this.loginURL = null;

  }

  private Map<String, List<String>> buildUriMap(FilterConfig fc, String parmPrefix)
  {
    final String methodName = "buildUriMap";

    Map<String, List<String>> map = new HashMap<String, List<String>>();
    map.put("*",       new ArrayList<String>());
    map.put("GET",     new ArrayList<String>());
    map.put("POST",    new ArrayList<String>());
    map.put("PUT",     new ArrayList<String>());
    map.put("DELETE",  new ArrayList<String>());
    map.put("HEAD",    new ArrayList<String>());
    map.put("OPTIONS", new ArrayList<String>());

    String contextPath = fc.getServletContext().getContextPath();
    logger.logp(Level.FINEST, className, methodName, String.format("contextPath=%s", contextPath));

    Enumeration<String> parmNames = fc.getInitParameterNames();
    if (parmNames != null)
    {
      while (parmNames.hasMoreElements())
      {
        String name = parmNames.nextElement();
        if (name.startsWith(parmPrefix))
        {
          String value = fc.getInitParameter(name);
          logger.logp(Level.FINEST, className, methodName, String.format("init-param: %s=%s", name, value));

          String [] valParts = value.split(URI_HTTP_VERB_SEPARATOR);
          String uri = valParts[0].startsWith("/")
                       ? contextPath + valParts[0].trim()
                       : contextPath + "/" + valParts[0].trim();
          if (valParts.length > 1) {
            String [] verbArray = valParts[1].split(HTTP_VERB_SEPARATOR);

            if (verbArray != null & verbArray.length > 0) {
              logger.logp(Level.FINEST, className, methodName, String.format("Verbs were supplied for URI = %s", uri));
              for (int i = 0; i < verbArray.length; i++) {
                String verb = verbArray[i].toUpperCase().trim();
                List<String> uriList = map.get(verb);
                if (uriList != null) {
                  logger.logp(Level.FINEST, className, methodName, String.format("Adding URI to bypass map: verb=[%s] uri=[%s]", verb, uri));
                  uriList.add(uri);
                } else {
                  logger.logp(Level.WARNING, className, methodName, String.format("Invalid verb for bypass URI = %s : %s", uri, verb));
                }
              }
            }
          }
          else {
            logger.logp(Level.FINEST, className, methodName, String.format("Adding URI to bypass map: verb=[%s] uri=[%s]", "*", uri));
            map.get("*").add(uri);
          }
        }
      }
    }

    return map;
  }

  private void logRequestDetails(ServletRequest request, String methodName) {
    if ( logger.isLoggable(Level.FINE) ) {
      logger.logp(Level.FINE, className, methodName, String.format("request.getPathTranslated()=\"%s\"", ( (HttpServletRequest)request ).getPathTranslated()));
      logger.logp(Level.FINE, className, methodName, String.format("request.getPathInfo()=\"%s\"", ( (HttpServletRequest)request ).getPathInfo()));
      logger.logp(Level.FINE, className, methodName, String.format("request.getQueryString()=\"%s\"", ( (HttpServletRequest)request ).getQueryString()));
      logger.logp(Level.FINE, className, methodName, String.format("request.getContextPath()=\"%s\"", ( (HttpServletRequest)request ).getContextPath()));
      logger.logp(Level.FINE, className, methodName, String.format("request.getRequestURI()=\"%s\"", ( (HttpServletRequest)request ).getRequestURI()));
      logger.logp(Level.FINE, className, methodName, String.format("request.getServletPath()=\"%s\"", ( (HttpServletRequest)request ).getServletPath()));
    }
  }

}
