package com.obbenor.scc.web.client;

import com.obbenor.scc.web.rest.CCWebAppException;
import com.obbenor.scc.web.util.WebViewHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Filter permissions of dashboard and rest apis
 */
public class PermissionServletFilter  implements Filter {

	/**
	 * The three lists are filled in init and cleared in destroy, so doFilter relies on init having
	 * run and destroy not yet having run.
	 */
	private Collection<String> alertResources = null ;
	private Collection<String> processResources = null ;
	private Collection<String> serverResources = null ;
	
	private static String NO_PERMISSION_OF_ALERTS = "You have no permission of viewing alerts.";	
	private static String NO_PERMISSION_OF_SERVERS = "You have no permission of viewing servers and server groups." ;	
	private static String NO_PERMISSION_OF_PROCESSES = "You have no permission of viewing processes and files." ;
	
	/**
	 * Each path is matched as a substring of servlet path plus path info, so any longer path
	 * containing it matches too.
	 */
	private static final String ACTIVE_ALERTS =  "/rest/activealerts";  //get Alert Summary
	private static final String ACTIVITIES_COUNTS = "/rest/activities"; //get Activity Summary
	private static final String COMPLETED_FILES = "/rest/completedFiles"; //get File Summary
	public static final String TRANSFER_QUALITIES = "/rest/fileTransferStats";
	private static final String ALL_SERVERS_HEALTH_STATUS = "/rest/healthStatus"; //get Server Summary
	public static Logger logger = null;
	
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		
		//Alert Filter settings
		alertResources  = new ArrayList<String>() ;
		alertResources.add(ACTIVE_ALERTS);
		
		//Process Filter settings
		processResources = new ArrayList<String>() ;
		processResources.add(ACTIVITIES_COUNTS);
		processResources.add(TRANSFER_QUALITIES);
		processResources.add(COMPLETED_FILES);
		
		//Server Filter settings
		serverResources = new ArrayList<String>() ;
		serverResources.add(ALL_SERVERS_HEALTH_STATUS);
		
		//init log system
		logger = Logger.getLogger(PermissionServletFilter.class.getName());
	}
	
	/**
	 * If the controller is going to be shutdown that is when the destroy method is called. The filter should release all resources belonging to it.
	 */
	@Override
	public void destroy() {
		alertResources = null;
		processResources = null;
		serverResources = null;
	}
	
	/**
	 * The doFilter method is called for each request that the container passes through the filter. In this method you need to write whatever logic you would like to have executed on the request. 
	 */
	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain)
			throws IOException, ServletException {
		
		//method name
		final String methodName = "doFilter";
		logger.entering(PermissionServletFilter.class.getName(), methodName);
		
		HttpServletRequest req = (HttpServletRequest)request;
		HttpServletResponse res = (HttpServletResponse)response;
		
		// Permission checks apply only to request URIs containing one of the REST prefixes.
		if (RestApiAuthenticator.isRestCall(req)){
			
			String requestPath = getRequestPath(req);
			// getSession(true) creates a session if none exists, so getViewableLevels always
			// receives a non-null session.
			HttpSession session = ((HttpServletRequest)request).getSession(true);  
			
			try{
				Collection<String> resources = WebViewHelper.getViewableLevels(session);
				
				boolean isPermitted = true;
				boolean isNewSupportedRestfulResource = false;
				String message = null;
				// The lists are tried in the order alerts, processes, servers. The first match
				// decides, so a path matching two lists is checked only against the first one.
				if (isNewSupportedRestfulResource(alertResources,requestPath)) {
					isNewSupportedRestfulResource = true;
					isPermitted = isPermitted(resources, WebViewHelper.ALERTS);
					if (!isPermitted) message = NO_PERMISSION_OF_ALERTS;
				}else if(isNewSupportedRestfulResource(processResources,requestPath) ){
					isNewSupportedRestfulResource = true;
					isPermitted = isPermitted(resources, WebViewHelper.PROCESSES);
					if (!isPermitted) message = NO_PERMISSION_OF_PROCESSES;
				}else if(isNewSupportedRestfulResource(serverResources,requestPath)){
					isNewSupportedRestfulResource = true;
					isPermitted = isPermitted(resources, WebViewHelper.SERVERS_GROUPS);
					if (!isPermitted) message = NO_PERMISSION_OF_SERVERS;
				}
				
				// Paths in none of the lists always pass, since isPermitted starts as true.
				if (!isPermitted && isNewSupportedRestfulResource){
					logger.logp(Level.FINEST, PermissionServletFilter.class.getName(), methodName, "Pemission Check Failed: "+message);
					res.sendError(HttpServletResponse.SC_FORBIDDEN,message);
					return;
				}else{
					logger.logp(Level.FINEST, PermissionServletFilter.class.getName(), methodName, "Pemission Check Success");
					filterChain.doFilter(request, response);
					return;
				}
				
			}catch(CCWebAppException e){
				logger.logp(Level.FINEST, PermissionServletFilter.class.getName(), methodName, e.getMessage());
				res.sendError(e.getHttpStatusCode(), e.getMessage());
				return;					
			}
		}
		filterChain.doFilter(request, response);
	}
	
	/**
	 * parse permissions and check if has this permission
	 * @param permissions
	 * @param resource
	 */
	private boolean isPermitted(Collection<String> permissions, String resource){
		// Collection.contains uses equals, so the level name must match exactly, including case.
		return permissions.contains(resource);
	}
	
	/**
	 * build the decoded and normalized request path (servlet path plus path info) that the container uses for dispatching.
	 * @param req
	 */
	private String getRequestPath(HttpServletRequest req){
		// The context path and the query string are left out. For example, servlet path "/rest"
		// plus path info "/activealerts/1" gives "/rest/activealerts/1".
		String servletPath = req.getServletPath();
		String pathInfo = req.getPathInfo();
		StringBuilder path = new StringBuilder();
		if (servletPath != null) path.append(servletPath);
		if (pathInfo != null) path.append(pathInfo);
		return path.toString();
	}
	
	/**
	 * parse restful api url and check if exists in target url array.
	 * @param resources
	 * @param url
	 */
	private boolean isNewSupportedRestfulResource(Collection<String> resources, String url){
		// Because of contains rather than equals, "/rest/activealerts" also matches
		// "/rest/activealertsHistory". The url is never null, because getRequestPath returns "" at
		// worst.
		for (String res : resources){
			if (url.contains(res))
				return true;
		}
		return false;
	}
	
}
