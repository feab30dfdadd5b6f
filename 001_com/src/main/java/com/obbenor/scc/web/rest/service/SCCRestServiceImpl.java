/*
 * Serves a browser console's JSON REST calls under "/scc" by handing each request to a backend
 * resource object and returning that object's result as a JSON string. Every endpoint runs the
 * same steps. It creates a WebResult typed for its resource. Inside a try it reads the engine
 * connection from the existing HTTP session and calls ServerResource, ActivityResource,
 * AlertResource, SystemSettingResource, StatsResource, SecurityResource, ReportsResource,
 * GridConfigResource or GeneralInfoResource. On success it adds no-cache headers, plus a
 * Content-Range header for paged lists. Any Throwable is turned into an error result by
 * buildResult, and the result is always serialized with buildJsonResponse. The only shared state
 * is read from the session attributes "EngineConnection" and "UserTimeZone", which this class
 * never writes.
 */
package com.obbenor.scc.web.rest.service;

import com.ibm.json.java.JSONObject;
import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.common.JSONUtil;
import com.obbenor.scc.web.common.ResourceTypes;
import com.obbenor.scc.web.common.XMLConstants;
import com.obbenor.scc.web.rest.CCWebAppException;

import java.util.Arrays;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;

@Path("/scc")
public class SCCRestServiceImpl implements SCCRestService, XMLConstants {

	private static final String CONTENT_RANGE = "Content-Range";
	private static final String CACHE_CONTROL = "Cache-Control";
	private static final String PRAGMA = "Pragma";
	private static final String NO_STORE = "no-store";
	private static final String NO_CACHE = "no-cache";
	/**
	 * Allowed values checked by validPermission before getPermissionLevel contacts the engine. The
	 * match is exact and case-sensitive, so "alerts" passes while "Alerts" or "alert" gets the 404
	 * result.
	 */
	public static final String[] PERMISSIONS = { "alerts", "processes", "servers", "reports" };
	
	/**
	 * Used as the source class in every logp call and as the prefix of each ProfilerUtil timing
	 * line, for example "...SCCRestServiceImpl.getServers- total time in millis =12".
	 */
	String className = SCCRestServiceImpl.class.getName();
	Logger logger = Logger.getLogger(className);
	
	IControlCenter agent = new WebAppCCAgent();

	/*************************************************************************************
	 * 
	 * Servers
	 * 
	 *************************************************************************************/
	@GET
	@Path("servers")
	@Produces("application/json;charset=UTF-8")
	public String getServers(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// Timing starts before the session lookup, and end is read only after buildJsonResponse.
		// The logged figure therefore covers the connection lookup, the engine call and JSON
		// serialization together.
		long start = System.currentTimeMillis();
		String methodName="getServers";
		logger.logp(Level.FINEST,className,methodName,"invoked");
		// The result is created before the try and already carries its resource type, so the catch
		// block always has a WebResult to fill. If getAllServerProperties throws, the error goes
		// into this initial object. A throw after the assignment, for example from addHeader, is
		// recorded in the object the resource returned.
		WebResult result = new WebResult(ResourceTypes.SERVERS);
		try {
			// WebRequest wraps the servlet request and carries the paging window. The same
			// instance goes to the resource and is read back for Content-Range, so the header's
			// start and end match what was requested.
			WebRequest webRequest = new WebRequest(request);
			WebEngineConnection engConn = getConnection(request, response);
			result = ServerResource.getInstance().getAllServerProperties(engConn, webRequest);
			setNoCacheResponse(response);
			// Written only on the success path. With startItem 0, endItem 24 and 130 total items
			// the header reads "items 0-24/130". When an exception occurs, neither this header nor
			// the no-cache headers are written.
			response.addHeader(CONTENT_RANGE, "items "+webRequest.getStartItem()+"-"+webRequest.getEndItem()+"/"+result.getTotalItems());
		} catch (Throwable e) {
			buildResult(result, e);
			// The log(Level, String, Throwable) form records methodName as the message and
			// attaches the exception, so its stack trace reaches the log handler.
			logger.log(Level.SEVERE, methodName, e);
		}
		// Serialization sits outside the try, so an exception raised here is not converted by
		// buildResult and leaves the method.
		String respString = result.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Servers BY TYPE
	 * 
	 *************************************************************************************/
	@GET
	@Path("servers/serverType/{serverTypeId}")
	@Produces("application/json;charset=UTF-8")
	public String getServersByType(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("serverTypeId") String serverTypeId) {
		// Same flow as getServers, except that the server type from the path is filtered on as an
		// int.
		long start = System.currentTimeMillis();
		String methodName = "getServersByType";
		logger.logp(Level.FINEST, className, methodName, "invoked");
		WebResult result = new WebResult(ResourceTypes.SERVERS);
		try {
			WebRequest webRequest = new WebRequest(request);
			WebEngineConnection engConn = getConnection(request, response);
			// Integer.parseInt accepts only an optional sign followed by decimal digits. "3"
			// becomes 3, while "abc" or an empty segment throws NumberFormatException before the
			// resource runs, and the catch turns that into a 500 result carrying the exception
			// message.
			result = ServerResource.getInstance().getAllServerPropertiesByType(engConn, webRequest, Integer.parseInt(serverTypeId));
			setNoCacheResponse(response);
			response.addHeader(CONTENT_RANGE, "items "+webRequest.getStartItem()+"-"+webRequest.getEndItem()+"/"+result.getTotalItems());
		} catch (Throwable e) {
			buildResult(result, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = result.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/**
	 * Marks a result as not found by putting the code "404" and the given message into the
	 * WebResult, then flagging it with setErrorReturnCode. Only getPermissionLevel calls it, for a
	 * permission outside PERMISSIONS.
	 */
	private void buildErrorResult(WebResult result, String msg) {
		result.setHttpCode("404");
		result.setMsgText(msg);
		result.setErrorReturnCode();
	}
	/**
	 * Fills a failed result. The code starts as "500". A CCWebAppException whose status is not -1
	 * replaces it, so status 403 yields "403" while -1 keeps "500", and only that exception type
	 * contributes a full message. Code and text live in the WebResult only; this class never sets
	 * the HTTP status on the response.
	 */
	private void buildResult(WebResult result, Throwable e) {
		result.setHttpCode("500");
		if(e instanceof CCWebAppException){
			CCWebAppException cwae = (CCWebAppException)e;
			if(cwae.getHttpStatusCode() != -1){
				result.setHttpCode(cwae.getHttpStatusCode()+"");
			}
			result.setFullMsg(cwae.getFullMsg());
		}
		// getMessage can return null, for example for a bare NullPointerException, and that null
		// is stored as the message text.
		result.setMsgText(e.getMessage());
		result.setErrorReturnCode();
	}
	
	/**
	 * Lists the subagents of one server. The segment named serverid is bound to nodeId and passed
	 * as text, unparsed, to getAllSubagentProperties together with the paging request.
	 */
	@GET
	@Path("subagents/servers/{serverid}")
	@Produces("application/json;charset=UTF-8")
	public String getSubagents(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("serverid") String nodeId) {
		long start = System.currentTimeMillis();
		String methodName="getSubagents";
		logger.logp(Level.FINEST,className,methodName,"invoked with nodeid= "+nodeId);
		WebResult result = new WebResult(ResourceTypes.AGENTS);
		try {
			WebRequest webRequest = new WebRequest(request);
			WebEngineConnection engConn = getConnection(request, response);
			// The resource gets the connection, node id and paging window and returns a new
			// WebResult, which replaces the AGENTS-typed initial one only if the call completes.
			result = ServerResource.getInstance().getAllSubagentProperties(engConn, nodeId, webRequest);
			setNoCacheResponse(response);
			response.addHeader(CONTENT_RANGE, "items "+webRequest.getStartItem()+"-"+webRequest.getEndItem()+"/"+result.getTotalItems());
		} catch (Throwable e) {
			buildResult(result, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = result.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	
	/**
	 * Removal endpoint addressed by three path segments, all bound as strings and passed to
	 * removeAgent without conversion.
	 */
	@POST
	@Path("remove/servers/{serverid}/servertype/{n}/agent/{agentid}")
	@Produces("application/json;charset=UTF-8")
	public String removeSubagents(@Context HttpServletRequest request, @Context HttpServletResponse response, 
									@PathParam("serverid") String serverId, @PathParam("n") String serverType, @PathParam("agentid") String agentId) {
		long start = System.currentTimeMillis();
		String methodName="removeSubagents";
		logger.logp(Level.FINEST,className,methodName,"invoked with serverid= "+serverId+" and serverType= "+serverType+" and agentid= "+agentId);
		WebResult result = new WebResult(ResourceTypes.AGENTS_REMOVED);
		try {
			WebRequest webRequest = new WebRequest(request);
			WebEngineConnection engConn = getConnection(request, response);
			// Unlike the list endpoints, the initial AGENTS_REMOVED result is handed to
			// removeAgent and replaced by its return value. No Content-Range is added because the
			// reply is not a paged list.
			result = ServerResource.getInstance().removeAgent(engConn, serverId, serverType, agentId, result);
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(result, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = result.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	
	@GET
	@Path("fileagents/servers/{serverid}")
	@Produces("application/json;charset=UTF-8")
	public String getFileAgents(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("serverid") String serverId) {
		// Lists a server's file agents with paging. It shares the AGENTS result type with
		// getSubagents and getSubNodes; only the resource method called differs.
		long start = System.currentTimeMillis();
		String methodName="getFileAgents";
		logger.logp(Level.SEVERE,className,methodName,"invoked with serverid= "+serverId);
		WebResult result = new WebResult(ResourceTypes.AGENTS);
		try {
			WebRequest webRequest = new WebRequest(request);
			WebEngineConnection engConn = getConnection(request, response);
			// The server id stays a string here, unlike getServersByType, so no number-format
			// failure can occur at this layer.
			result = ServerResource.getInstance().getAllFileAgentProperties(engConn, serverId, webRequest);
			setNoCacheResponse(response);
			response.addHeader(CONTENT_RANGE, "items "+webRequest.getStartItem()+"-"+webRequest.getEndItem()+"/"+result.getTotalItems());
		} catch (Throwable e) {
			buildResult(result, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = result.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	
	@GET
	@Path("subnodes/servers/{serverid}")
	@Produces("application/json;charset=UTF-8")
	public String getSubNodes(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("serverid") String serverId) {
		// Lists the sub-nodes of one server, paged the same way as getFileAgents.
		long start = System.currentTimeMillis();
		String methodName="getSubNodes";
		logger.logp(Level.SEVERE,className,methodName,"invoked with serverid= "+serverId);
		WebResult result = new WebResult(ResourceTypes.AGENTS);
		try {
			WebRequest webRequest = new WebRequest(request);
			WebEngineConnection engConn = getConnection(request, response);
			result = ServerResource.getInstance().getAllSubNodeProperties(engConn, serverId, webRequest);
			setNoCacheResponse(response);
			// The total after the slash comes from the result returned by getAllSubNodeProperties.
			// For example, 3 sub-nodes shown from index 0 to 2 give "items 0-2/3".
			response.addHeader(CONTENT_RANGE, "items "+webRequest.getStartItem()+"-"+webRequest.getEndItem()+"/"+result.getTotalItems());
		} catch (Throwable e) {
			buildResult(result, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = result.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Server Groups
	 * 
	 *************************************************************************************/
	@GET
	@Path("serverGroups")
	@Produces("application/json;charset=UTF-8")
	public String getServerGroups(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// Lists server groups with paging. The WebRequest window goes to getServerGroups, and the
		// Content-Range total is read from the result it returns.
		String methodName="serverGroups";
		long start = System.currentTimeMillis();
		logger.logp(Level.FINEST,className,methodName,"invoked"); 			
		WebResult result = new WebResult(ResourceTypes.SERVER_GROUPS);
		try {
			WebRequest webRequest = new WebRequest(request);
			WebEngineConnection engConn = getConnection(request, response);
			result = ServerResource.getInstance().getServerGroups(engConn, webRequest);
			setNoCacheResponse(response);
			response.addHeader(CONTENT_RANGE, "items "+webRequest.getStartItem()+"-"+webRequest.getEndItem()+"/"+result.getTotalItems());
		} catch (Throwable e) {
			buildResult(result, e);
			logger.log(Level.SEVERE, methodName, e);
		}	
		String respString = result.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;			
	}
	
	/*************************************************************************************
	 * 
	 * UserLoginCount
	 * 
	 *************************************************************************************/
	@GET
	@Path("userlogincount")
	@Produces("application/json;charset=UTF-8")
	public String getUserLoginCount(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// The endpoints built on SystemSettingResource create a new instance per call, except
		// heartbeat, which uses getInstance. Each passes its typed wr in and keeps whatever object
		// comes back.
		long start = System.currentTimeMillis();
		String methodName="getUserLoginCount";
		// Logged at INFO rather than FINEST, so this line appears under the default
		// java.util.logging level, where most other "invoked" lines stay hidden.
		logger.logp(Level.INFO,className,methodName,"invoked");
		WebResult wr = new WebResult(ResourceTypes.USER_LOGIN_COUNT);
		try {
			// No WebRequest is built here, so there is no paging window and no Content-Range
			// header; the reply is a single value.
			WebEngineConnection engConn = getConnection(request, response);	
			SystemSettingResource systemResource = new SystemSettingResource();
			wr = systemResource.getUserLoginCount(engConn, wr);
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Console Auto Refresh Interval
	 * 
	 *************************************************************************************/
	@GET
	@Path("consoleautorefreshinterval")
	@Produces("application/json;charset=UTF-8")
	public String getConsoleAutoRefreshInterval(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// Returns the console auto-refresh setting through getAutoRefreshInterval. The flow
		// matches getUserLoginCount, with a result typed CONSOLE_AUTO_REFRESH_INTERVAL.
		long start = System.currentTimeMillis();
		String methodName="getConsoleAutoRefreshInterval";
		logger.logp(Level.FINEST,className,methodName,"invoked"); 			
		WebResult wr = new WebResult(ResourceTypes.CONSOLE_AUTO_REFRESH_INTERVAL);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			SystemSettingResource systemResource = new SystemSettingResource();
			// If getAutoRefreshInterval throws, wr keeps the instance created above, and
			// buildResult writes the error into it.
			wr = systemResource.getAutoRefreshInterval(engConn, wr);
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * CompletedXferLimit
	 * 
	 *************************************************************************************/
	@GET
	@Path("completedXferLimit")
	@Produces("application/json;charset=UTF-8")
	public String getCompletedXferLimit(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// Reads the completed-transfer limit through a fresh SystemSettingResource. The result
		// type COMPLETED_XFER_LIMIT stays on wr even when the call fails.
		long start = System.currentTimeMillis();
		String methodName="getCompletedXferLimit";
		logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult(ResourceTypes.COMPLETED_XFER_LIMIT);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			SystemSettingResource systemResource = new SystemSettingResource();
			wr = systemResource.getCompletedXferLimit(engConn, wr);
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Console Reader In Use
	 * 
	 *************************************************************************************/
	@GET
	@Path("consolereaderinuse")
	@Produces("application/json;charset=UTF-8")
	public String getConsoleReaderInUse(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// Reports the reader-in-use setting through getReaderInUse, with a result typed
		// CONSOLE_READER_IN_USE and the same error path as the other single-setting reads.
		long start = System.currentTimeMillis();
		String methodName="getConsoleReaderInUse";
		logger.logp(Level.FINEST,className,methodName,"invoked"); 			
		WebResult wr = new WebResult(ResourceTypes.CONSOLE_READER_IN_USE);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			SystemSettingResource systemResource = new SystemSettingResource();
			wr = systemResource.getReaderInUse(engConn, wr);
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * isStatsServiceOn
	 * 
	 *************************************************************************************/
	@GET
	@Path("statisticserviceon")
	@Produces("application/json;charset=UTF-8")
	public String isStatsServiceOn(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// Reports the statistics service state through isStatsServiceOn on a new
		// SystemSettingResource. The reply carries the STATISTIC_SERVICE_STATE type set here.
		long start = System.currentTimeMillis();
		String methodName="isStatsServiceOn";
		logger.logp(Level.FINEST,className,methodName,"invoked"); 			
		WebResult wr = new WebResult(ResourceTypes.STATISTIC_SERVICE_STATE);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			SystemSettingResource systemResource = new SystemSettingResource();
			wr = systemResource.isStatsServiceOn(engConn, wr);
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + " - total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Inactivity Intervals
	 * 
	 *************************************************************************************/
	@GET
	@Path("inactivity")
	@Produces("application/json;charset=UTF-8")
	public String getInactivityIntervals(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// Returns the inactivity intervals through getInactivityIntervals, one unpaged result
		// typed INACTIVITY_INTERVALS.
		long start = System.currentTimeMillis();
		String methodName="getInactivityIntervals";
		logger.logp(Level.FINEST,className,methodName,"invoked"); 			
		WebResult wr = new WebResult(ResourceTypes.INACTIVITY_INTERVALS);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			SystemSettingResource systemResource = new SystemSettingResource();
			wr = systemResource.getInactivityIntervals(engConn, wr);
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Heartbeat
	 * 
	 *************************************************************************************/
	@POST
	@Path("heartbeat")
	@Produces("application/json;charset=UTF-8")
	public String heartbeat(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// POST endpoint that runs doHeartbeat on the shared SystemSettingResource instance
		// returned by getInstance.
		long start = System.currentTimeMillis();
		String methodName="heartbeat";
		logger.logp(Level.FINEST,className,methodName,"invoked"); 			
		WebResult wr = new WebResult(ResourceTypes.CONSOLE_HEARTBEAT);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			SystemSettingResource systemResource = SystemSettingResource.getInstance();
			// Any return value of doHeartbeat is not kept. The reply is whatever state wr holds
			// after the call, so the call is expected to write into the wr passed to it.
			systemResource.doHeartbeat(engConn, wr);
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Server Status Counts
	 * 
	 *************************************************************************************/
	@GET
	@Path("serverstatuscounts")
	@Produces("application/json;charset=UTF-8")
	public String getServerStatusCounts(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// Status counts across servers, fetched from a new ActivityResource with no paging. The
		// resource's return value replaces wr.
		long start = System.currentTimeMillis();
		String methodName="getServerStatusCounts";
		logger.logp(Level.FINEST,className,methodName,"invoked"); 			
		WebResult wr = new WebResult(ResourceTypes.SERVER_STATUS_COUNTS);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			ActivityResource activityResource = new ActivityResource();
			wr = activityResource.getServerStatusCounts(engConn, wr);
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Completed Processes In Error
	 * 
	 *************************************************************************************/
	@GET
	@Path("completedprocessesinerror")
	@Produces("application/json;charset=UTF-8")
	public String getCompletedProcessesInError(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// Counts or lists completed processes in error through a new ActivityResource. Like
		// getServerStatusCounts, it sends no Content-Range header.
		long start = System.currentTimeMillis();
		String methodName="getCompletedProcessesInError";
		logger.logp(Level.FINEST,className,methodName,"invoked"); 			
		WebResult wr = new WebResult(ResourceTypes.COMPLETED_PROCS_IN_ERROR);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			ActivityResource activityResource = new ActivityResource();
			wr = activityResource.getCompletedProcessesInError(engConn, wr);
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Completed Processes for all servers
	 * 
	 *************************************************************************************/
	@GET
	@Path("completedprocs")
	@Produces("application/json;charset=UTF-8")
	public String getCompletedProcsForAllServers(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// Completed processes across all servers. It uses the same resource method as
		// getCompletedProcsForGroup but passes null where that endpoint passes the group id from
		// the path.
		long start = System.currentTimeMillis();
		String methodName="getCompletedProcsForAllServers";
		logger.logp(Level.FINEST,className,methodName,"invoked ");
		WebResult webResult = new WebResult(ResourceTypes.COMPLETED_PROCS);
		try {
			WebRequest wRequest = new WebRequest(request);
			WebEngineConnection engConn = getConnection(request, response);
			webResult = ActivityResource.getInstance().getCompletedProcessActivityForGroup(engConn, null, wRequest);
			setNoCacheResponse(response);
			// The window comes from the request's paging values and the total from the returned
			// result. For example, items 25-49 out of 61 give "items 25-49/61".
			response.addHeader(CONTENT_RANGE, "items "+wRequest.getStartItem()+"-"+wRequest.getEndItem()+"/"+webResult.getTotalItems());			
		} catch (Throwable e) {
			buildResult(webResult, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = webResult.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Completed Processes for a given Server Group
	 * 
	 *************************************************************************************/
	@GET
	@Path("completedprocs/groups/{groupId}")
	@Produces("application/json;charset=UTF-8")
	public String getCompletedProcsForGroup(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("groupId") String groupId) {
		// Completed processes for one server group. The groupId segment is passed as text to
		// getCompletedProcessActivityForGroup.
		long start = System.currentTimeMillis();
		String methodName="getCompletedProcsForGroup";
		logger.logp(Level.FINEST,className,methodName,"invoked with  groupId ="+groupId);
		WebResult webResult = new WebResult(ResourceTypes.COMPLETED_PROCS);
		try {
			WebRequest wRequest = new WebRequest(request);
			WebEngineConnection engConn = getConnection(request, response);	
			webResult = ActivityResource.getInstance().getCompletedProcessActivityForGroup(engConn, groupId, wRequest);
			setNoCacheResponse(response);
			response.addHeader(CONTENT_RANGE, "items "+wRequest.getStartItem()+"-"+wRequest.getEndItem()+"/"+webResult.getTotalItems());			
		} catch (Throwable e) {
			buildResult(webResult, e);			
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = webResult.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Completed Processes for a given Server
	 * 
	 *************************************************************************************/
	@GET
	@Path("completedprocs/servers/{serverid}")
	@Produces("application/json;charset=UTF-8")
	public String getCompletedProcsForServer(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("serverid") String nodeId) {
		// Completed processes for one server. The serverid segment is bound to nodeId and sent to
		// getCompletedProcessActivityForServer with the paging request.
		long start = System.currentTimeMillis();
		String methodName="getCompletedProcs";
		logger.logp(Level.FINEST,className,methodName,"invoked with  nodeId ="+nodeId);
		WebResult webResult = new WebResult(ResourceTypes.COMPLETED_PROCS);		
		try {
			WebRequest wRequest = new WebRequest(request);
			WebEngineConnection engConn = getConnection(request, response);	
			webResult = ActivityResource.getInstance().getCompletedProcessActivityForServer(engConn, nodeId, wRequest);					
			setNoCacheResponse(response);
			response.addHeader(CONTENT_RANGE, "items "+wRequest.getStartItem()+"-"+wRequest.getEndItem()+"/"+webResult.getTotalItems());			
		} catch (Throwable e) {
			buildResult(webResult, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = webResult.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));	
		return respString;
	}

	/*************************************************************************************
	 * 
	 * FileAgentActivities for all servers
	 * 
	 *************************************************************************************/
	@GET
	@Path("fileagentactivities")
	@Produces("application/json;charset=UTF-8")
	public String getFileAgentActivitiesForAllServers(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// File agent activity across all servers, again passing null as the group to the group
		// method. The result is typed COMPLETED_PROCS, the same type the completed-process lists
		// use.
		long start = System.currentTimeMillis();
		String methodName="getFileAgentActivitiesForAllServers";
		logger.logp(Level.FINEST,className,methodName,"invoked ");
		WebResult webResult = new WebResult(ResourceTypes.COMPLETED_PROCS);
		try {
			WebRequest wRequest = new WebRequest(request);
			WebEngineConnection engConn = getConnection(request, response);
			webResult = ActivityResource.getInstance().getFileAgentActivitiesForGroup(engConn, null, wRequest);
			setNoCacheResponse(response);
			response.addHeader(CONTENT_RANGE, "items "+wRequest.getStartItem()+"-"+wRequest.getEndItem()+"/"+webResult.getTotalItems());			
			
		} catch (Throwable e) {
			buildResult(webResult, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = webResult.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * FileAgentActivities for a given Server Group
	 * 
	 *************************************************************************************/
	@GET
	@Path("fileagentactivities/groups/{groupId}")
	@Produces("application/json;charset=UTF-8")
	public String getFileAgentActivitiesForGroup(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("groupId") String groupId) {
		// File agent activity for one group. The path group id goes to
		// getFileAgentActivitiesForGroup in the position where the all-servers endpoint passes
		// null.
		long start = System.currentTimeMillis();
		String methodName="getCompletedProcsForGroup";
		logger.logp(Level.FINEST,className,methodName,"invoked with  groupId ="+groupId);
		WebResult webResult = new WebResult(ResourceTypes.COMPLETED_PROCS);
		try {
			WebRequest wRequest = new WebRequest(request);
			WebEngineConnection engConn = getConnection(request, response);	
			webResult = ActivityResource.getInstance().getFileAgentActivitiesForGroup(engConn, groupId, wRequest);
			setNoCacheResponse(response);
			response.addHeader(CONTENT_RANGE, "items "+wRequest.getStartItem()+"-"+wRequest.getEndItem()+"/"+webResult.getTotalItems());			
			
		} catch (Throwable e) {
			buildResult(webResult, e);			
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = webResult.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Completed FileAgentActivities for a given Server
	 * 
	 *************************************************************************************/
	@GET
	@Path("fileagentactivities/servers/{serverid}")
	@Produces("application/json;charset=UTF-8")
	public String getFileAgentActivitiesForServer(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("serverid") String nodeId) {
		// File agent activity for one server, paged, with the server id bound to nodeId.
		long start = System.currentTimeMillis();
		String methodName="getCompletedProcs";
		logger.logp(Level.FINEST,className,methodName,"invoked with  nodeId ="+nodeId);
		WebResult webResult = new WebResult(ResourceTypes.COMPLETED_PROCS);
		try {
			WebRequest wRequest = new WebRequest(request);
			WebEngineConnection engConn = getConnection(request, response);	
			webResult = ActivityResource.getInstance().getFileAgentActivitiesForServer(engConn, nodeId, wRequest);			
			setNoCacheResponse(response);
			response.addHeader(CONTENT_RANGE, "items "+wRequest.getStartItem()+"-"+wRequest.getEndItem()+"/"+webResult.getTotalItems());			
			
		} catch (Throwable e) {
			buildResult(webResult, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = webResult.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Queued Processes for all servers
	 * 
	 *************************************************************************************/
	@GET
	@Path("queuedprocs")
	@Produces("application/json;charset=UTF-8")
	public String getQueuedProcsForAllServers(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// Queued processes across all servers. In these queued endpoints the connection is looked
		// up before the WebRequest is built, and the initial QUEUED_PROCS result is passed into
		// the resource, which returns the result to send.
		long start = System.currentTimeMillis();
		String methodName="getQueuedProcsForAllServers";
		logger.logp(Level.FINEST,className,methodName,"invoked.");
		WebResult result = new WebResult(ResourceTypes.QUEUED_PROCS);
		try {
			WebEngineConnection engConn = getConnection(request, response);
			WebRequest wRequest = new WebRequest(request);	
			// The argument order here is connection, request, result; the server and group
			// variants below append their id as a fourth argument.
			result = ActivityResource.getInstance().getQueuedProcs(engConn, wRequest, result);
			setNoCacheResponse(response);
			response.addHeader(CONTENT_RANGE, "items "+wRequest.getStartItem()+"-"+wRequest.getEndItem()+"/"+result.getTotalItems());			
			
		} catch (Throwable e) {
			buildResult(result, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = result.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Queued Processes for a given server
	 * 
	 *************************************************************************************/
	@GET
	@Path("queuedprocs/servers/{serverid}")
	@Produces("application/json;charset=UTF-8")
	public String getQueuedProcsForServer(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("serverid") String nodeId) {
		// Queued processes for one server, with the node id appended after the result argument.
		long start = System.currentTimeMillis();
		String methodName = "getQueuedProcs";
		logger.logp(Level.FINEST,className,methodName,"invoked with  nodeId ="+nodeId);
		WebResult result = new WebResult(ResourceTypes.QUEUED_PROCS);
		try {
			WebEngineConnection engConn = this.getConnection(request, response);
			WebRequest wRequest = new WebRequest(request);
			result = ActivityResource.getInstance().getQueuedProcsForServer(engConn, wRequest, result, nodeId);
			setNoCacheResponse(response);
			response.addHeader(CONTENT_RANGE, "items "+wRequest.getStartItem()+"-"+wRequest.getEndItem()+"/"+result.getTotalItems());			
			
		} catch (Throwable e) {
			buildResult(result, e);
			logger.log(Level.SEVERE, methodName, e);
		}	
		String respString = result.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Queued Processes for a given Server Group
	 * 
	 *************************************************************************************/
	@GET
	@Path("queuedprocs/groups/{groupname}")
	@Produces("application/json;charset=UTF-8")
	public String getQueuedProcsForGroup(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("groupname") String groupId) {
		// The path segment is named groupname but bound to groupId. It is forwarded as text to
		// getQueuedProcsForGroup.
		long start = System.currentTimeMillis();
		String methodName="getQueuedProcsForGroup";
		logger.logp(Level.FINEST,className,methodName,"invoked with  groupId ="+groupId);
		WebResult result = new WebResult(ResourceTypes.QUEUED_PROCS);
		try {
			WebEngineConnection engConn = this.getConnection(request, response);
			WebRequest wRequest = new WebRequest(request);
			result = ActivityResource.getInstance().getQueuedProcsForGroup(engConn, wRequest, result, groupId);
			setNoCacheResponse(response);
			response.addHeader(CONTENT_RANGE, "items "+wRequest.getStartItem()+"-"+wRequest.getEndItem()+"/"+result.getTotalItems());			
			
		} catch (Throwable e) {
			buildResult(result, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = result.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));		
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Stats for a given Server Id
	 * 
	 *************************************************************************************/
	@GET
	@Path("stats/servertype/{n}/serverid/{serverid}")
	@Produces("application/json;charset=UTF-8")
	public String getStats(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("n") String nodeType, @PathParam("serverid") String nodeId) {
		// Statistics for one server. Unlike the list endpoints it builds a WebFilter from the
		// "filter" query parameter, interpreted in the time zone stored in the user's session.
		long start = System.currentTimeMillis();
		String methodName="getStats(nodeType,serverId)";
		logger.logp(Level.FINEST,className,methodName,"invoked with  nodeType ="+nodeType+" serverId ="+nodeId);
		WebResult result = new WebResult(ResourceTypes.STATS);
		try {
			// If the session has no TimeZone under "UserTimeZone", getTimeZone returns null and
			// that null goes to parseFilter. getParameter likewise yields null when the "filter"
			// parameter is absent.
			TimeZone tz = getTimeZone(request);
			WebFilter webFilter = RestServiceUtil.parseFilter(request.getParameter("filter"), tz);
			WebEngineConnection engConn = this.getConnection(request, response);
			WebRequest wRequest = new WebRequest(request);
			// The stats call receives the filter and the initial result but not the WebRequest.
			// wRequest is used only to fill the Content-Range header below.
			result = StatsResource.getInstance().getStats(engConn, nodeType, nodeId, webFilter, result);
			setNoCacheResponse(response);
			response.addHeader(CONTENT_RANGE, "items "+wRequest.getStartItem()+"-"+wRequest.getEndItem()+"/"+result.getTotalItems());			
			
		} catch (Throwable e) {
			buildResult(result, e);
			logger.log(Level.SEVERE, methodName, e);
		}		
		String respString = result.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Stats for a given Server type ID
	 * 
	 *************************************************************************************/
	@GET
	@Path("statsOld/servertype/{n}")
	@Produces("application/json;charset=UTF-8")
	public String getStatsOld(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("n") String nodeType) {
		// Same filter handling as getStats, but selects by server type only and calls getStatsOld.
		long start = System.currentTimeMillis();
		String methodName="getStatsOld(nodeType)";
		logger.logp(Level.FINEST,className,methodName,"invoked with  nodeType ="+nodeType);
		WebResult result = new WebResult(ResourceTypes.STATS);
		try {
			TimeZone tz = getTimeZone(request);
			WebFilter webFilter = RestServiceUtil.parseFilter(request.getParameter("filter"), tz);
			WebEngineConnection engConn = this.getConnection(request, response);
			WebRequest wRequest = new WebRequest(request);
			result = StatsResource.getInstance().getStatsOld(engConn, nodeType, webFilter, result);
			setNoCacheResponse(response);
			response.addHeader(CONTENT_RANGE, "items "+wRequest.getStartItem()+"-"+wRequest.getEndItem()+"/"+result.getTotalItems());			
			
		} catch (Throwable e) {
			buildResult(result, e);
			logger.log(Level.SEVERE, methodName, e);
		}		
		String respString = result.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Alert Counts
	 * 
	 *************************************************************************************/
	@GET
	@Path("alertcounts")
	@Produces("application/json;charset=UTF-8")
	public String getAlertCounts(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// Alert counts from a new AlertResource. The reply is one unpaged result typed
		// ALERT_COUNTS.
		long start = System.currentTimeMillis();
		String methodName="getAlertCounts";
		logger.logp(Level.FINEST,className,methodName,"invoked"); 			
		WebResult wr = new WebResult(ResourceTypes.ALERT_COUNTS);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			AlertResource alertsResource = new AlertResource();
			wr = alertsResource.getAlertCounts(engConn, wr);
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();		
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}
	/*************************************************************************************
	 * 
	 * Handled Alert Counts
	 * 
	 *************************************************************************************/
	@GET
	@Path("handledalertcounts")
	@Produces("application/json;charset=UTF-8")
	public String getHandledAlertCounts(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// Handled-alert counts, the counterpart of getAlertCounts, with a result typed
		// HANDLED_ALERT_COUNTS.
		long start = System.currentTimeMillis();
		String methodName="getHandledAlertCounts";
		logger.logp(Level.FINEST,className,methodName,"invoked"); 			
		WebResult wr = new WebResult(ResourceTypes.HANDLED_ALERT_COUNTS);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			AlertResource alertsResource = new AlertResource();
			wr = alertsResource.getHandledAlertCounts(engConn, wr);
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Active Alerts
	 * 
	 *************************************************************************************/
	@GET
	@Path("activealerts")
	@Produces("application/json;charset=UTF-8")
	public String getActiveAlerts(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// All active alerts. The three string arguments passed to getAlerts are fixed codes.
		// Across the alert list endpoints the first is "1" for active lists and "2" for handled
		// ones. The second is "3" with an empty id here, "1" with a server id and "2" with a group
		// name.
		long start = System.currentTimeMillis();
		String methodName="getActiveAlerts";
		logger.logp(Level.FINEST,className,methodName,"invoked"); 			
		WebResult wr = new WebResult(ResourceTypes.ACTIVE_ALERTS);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			AlertResource alertsResource = new AlertResource();
			wr = alertsResource.getAlerts(engConn, wr, "1", "3", "");
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();		
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "-activealerts - total time in millis =" + (end - start));		
		return respString;
	}
	
	/*************************************************************************************
	 * 
	 * Active Alerts Old
	 * 
	 *************************************************************************************/
	@GET
	@Path("activealertsOld")
	@Produces("application/json;charset=UTF-8")
	public String getActiveAlertsOld(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// Same fixed arguments as getActiveAlerts, but routed to getAlertsOld. Its profiler line
		// uses the same "-activealerts" suffix.
		long start = System.currentTimeMillis();
		String methodName="getActiveAlertsOld";
		logger.logp(Level.FINEST,className,methodName,"invoked"); 			
		WebResult wr = new WebResult(ResourceTypes.ACTIVE_ALERTS);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			AlertResource alertsResource = new AlertResource();
			wr = alertsResource.getAlertsOld(engConn, wr, "1", "3", "");
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();		
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "-activealerts - total time in millis =" + (end - start));	
		
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Active Alerts for a given Node
	 * 
	 *************************************************************************************/
	@GET
	@Path("activealerts/servers/{serverid}")
	@Produces("application/json;charset=UTF-8")
	public String getActiveAlertsForServer(@Context HttpServletRequest request, @Context HttpServletResponse response,@PathParam("serverid") String nodeId) {
		// Active alerts for one server. It differs from getActiveAlerts only in the second code,
		// "1", and in passing the path's server id as the third argument.
		long start = System.currentTimeMillis();
		String methodName="getActiveAlertsForServer";
		logger.logp(Level.FINEST,className,methodName,"invoked"); 			
		WebResult wr = new WebResult(ResourceTypes.ACTIVE_ALERTS);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			AlertResource alertsResource = new AlertResource();
			wr = alertsResource.getAlerts(engConn, wr, "1", "1", nodeId);
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));	
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Active Alerts for a given server groupName
	 * 
	 *************************************************************************************/
	@GET
	@Path("activealerts/groups/{groupname}")
	@Produces("application/json;charset=UTF-8")
	public String getActiveAlertsForGroup(@Context HttpServletRequest request, @Context HttpServletResponse response,@PathParam("groupname") String groupname) {
		// Active alerts for a group, passing "2" as the second code and the group name from the
		// path. It reuses the methodName of the server variant, so its log and timing lines carry
		// that name.
		long start = System.currentTimeMillis();
		String methodName="getActiveAlertsForServer";
		logger.logp(Level.FINEST,className,methodName,"invoked"); 			
		WebResult wr = new WebResult(ResourceTypes.ACTIVE_ALERTS);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			AlertResource alertsResource = new AlertResource();
			wr = alertsResource.getAlerts(engConn, wr, "1", "2", groupname);
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));	
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Handled Alerts
	 * 
	 *************************************************************************************/
	@GET
	@Path("handledalerts")
	@Produces("application/json;charset=UTF-8")
	public String getHandledAlerts(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// All handled alerts: first code "2", second code "3" and an empty id, mirroring
		// getActiveAlerts.
		long start = System.currentTimeMillis();
		String methodName="getHandledAlerts";
		logger.logp(Level.FINEST,className,methodName,"invoked"); 			
		WebResult wr = new WebResult(ResourceTypes.HANDLED_ALERTS);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			AlertResource alertsResource = new AlertResource();
			wr = alertsResource.getAlerts(engConn, wr, "2", "3", "");
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Handled Alert for a given Node
	 * 
	 *************************************************************************************/
	@GET
	@Path("handledalerts/servers/{serverid}")
	@Produces("application/json;charset=UTF-8")
	public String getHandledAlertsForServer(@Context HttpServletRequest request, @Context HttpServletResponse response,@PathParam("serverid") String nodeId) {
		// Handled alerts for one server, with codes "2" and "1" and the server id from the path.
		long start = System.currentTimeMillis();
		String methodName="getHandledAlertsForServer";
		logger.logp(Level.FINEST,className,methodName,"invoked"); 			
		WebResult wr = new WebResult(ResourceTypes.HANDLED_ALERTS);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			AlertResource alertsResource = new AlertResource();
			wr = alertsResource.getAlerts(engConn, wr, "2", "1", nodeId);
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Handled Alert for a given group
	 * 
	 *************************************************************************************/
	@GET
	@Path("handledalerts/groups/{groupname}")
	@Produces("application/json;charset=UTF-8")
	public String getHandledAlertsForGroup(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("groupname") String groupname) {
		// Handled alerts for a group, with codes "2" and "2" and the group name. Its log lines
		// carry the server variant's methodName.
		long start = System.currentTimeMillis();
		String methodName="getHandledAlertsForServer";
		logger.logp(Level.FINEST,className,methodName,"invoked"); 			
		WebResult wr = new WebResult(ResourceTypes.HANDLED_ALERTS);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			AlertResource alertsResource = new AlertResource();
			wr = alertsResource.getAlerts(engConn, wr, "2", "2", groupname);
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * getAlertComments
	 * 
	 *************************************************************************************/
	@GET
	@Path("comments/{eventId}")
	@Produces("application/json;charset=UTF-8")
	public String getAlertComments(@Context HttpServletRequest request, @Context HttpServletResponse response,@PathParam("eventId") String eventId) {
		// Comments for one alert event. The event id is passed as text to getAlertComments. JAX-RS
		// picks this overload for "comments/{eventId}" and the next one for the longer path, not
		// by Java overload rules.
		long start = System.currentTimeMillis();
		String methodName="getAlertComments";
		logger.logp(Level.FINEST,className,methodName,"invoked"); 			
		WebResult wr = new WebResult(ResourceTypes.ALERT_COMMENTS);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			AlertResource alertResource = new AlertResource();
			wr = alertResource.getAlertComments(engConn, wr, eventId);
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
			// The same exception is logged a second time at FINEST, which is visible only when
			// this logger is set to FINEST.
			logger.log(Level.FINEST, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * getAlertComments
	 * 
	 *************************************************************************************/
	@GET
	@Path("comments/{eventId}/dvg/{dvgId}")
	@Produces("application/json;charset=UTF-8")
	public String getAlertComments(@Context HttpServletRequest request, @Context HttpServletResponse response,@PathParam("eventId") String eventId, @PathParam("dvgId") String dvgId) {
		// Comments for an event within the given dvg id. Failures here are logged only at FINEST,
		// so under the default INFO level they leave no log entry; the error still reaches the
		// JSON reply.
		long start = System.currentTimeMillis();
		String methodName="getAlertComments";
		logger.logp(Level.FINEST,className,methodName,"invoked"); 		
		WebResult wr = new WebResult(ResourceTypes.ALERT_COMMENTS);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			AlertResource alertResource = new AlertResource();
			wr = alertResource.getAlertComments(engConn, wr, eventId, dvgId);
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.FINEST, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * addComment
	 * 
	 *************************************************************************************/
	@POST
	@Path("comments")
	@Produces("application/json;charset=UTF-8")
	@Consumes("text/plain")
	public String addComment(@Context HttpServletRequest request, @Context HttpServletResponse response, String content) {
		
		// Adds a comment to an alert. The text/plain body must hold a JSON object whose
		// "handleAtts" member is itself an object, for example {"handleAtts":{...}}. That inner
		// object is turned into a Map for AlertResource.
		long start = System.currentTimeMillis();
		String methodName = "addComment";
		logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult(ResourceTypes.ADD_COMMENT);
		try {
			// build the map
			JSONObject uiJO = JSONObject.parse(content);
			// If "handleAtts" holds a non-object value such as a string, the cast throws
			// ClassCastException, which the catch reports as a 500 result. Malformed JSON fails in
			// parse in the same way.
			JSONObject handleAttsJO = (JSONObject) uiJO.get("handleAtts");
			Map handleAtts = JSONUtil.buildMap(handleAttsJO);
			
			// The session is consulted only after the body has parsed, so a malformed body fails
			// before the connection lookup.
			WebEngineConnection engConn = getConnection(request, response);	
			
			AlertResource alertResource = new AlertResource();
			logger.logp(Level.FINEST, className, methodName, "handleAtts: "+handleAtts);

			wr = alertResource.addComment(engConn, wr, handleAtts);		
			setNoCacheResponse(response);
			
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
			logger.log(Level.SEVERE, methodName, e.getMessage());
		}
		String respString = wr.buildJsonResponse();
		
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));			
				
		return respString;
	}

	/*************************************************************************************
	 * 
	 * handleAlert
	 * 
	 *************************************************************************************/
	@POST
	@Path("handle")
	@Produces("application/json;charset=UTF-8")
	@Consumes("text/plain")
	public String handleAlert(@Context HttpServletRequest request, @Context HttpServletResponse response, String content) {
		// Marks an alert handled. The body shape matches addComment, a JSON object with a
		// "handleAtts" object, and the resulting map goes to AlertResource.handleAlert.
		long start = System.currentTimeMillis();
		String methodName = "handleAlert";
		logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult(ResourceTypes.HANDLE_ALERT);
		try {
			// build the map
			JSONObject uiJO = JSONObject.parse(content);
			JSONObject handleAttsJO = (JSONObject) uiJO.get("handleAtts");
			Map handleAtts = JSONUtil.buildMap(handleAttsJO);
			
			WebEngineConnection engConn = getConnection(request, response);			
			
			AlertResource alertResource = new AlertResource();
			logger.logp(Level.FINEST, className, methodName, "handleAtts: "+handleAtts);

			// The returned result replaces wr, so the reply reflects what handleAlert produced. On
			// failure it is the HANDLE_ALERT-typed initial result filled by buildResult.
			wr = alertResource.handleAlert(engConn, wr, handleAtts);
			setNoCacheResponse(response);
			
		} catch (Throwable e) {
			buildResult(wr, e);			
			logger.log(Level.SEVERE, methodName, e);
			logger.log(Level.SEVERE, methodName, e.getMessage());
		}
		String respString = wr.buildJsonResponse();
		
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * pauseServer
	 * 
	 *************************************************************************************/
	@POST
	@Path("pause/server/{serverid}")
	@Produces("application/json;charset=UTF-8")
	public String pauseServer(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("serverid") String serverid) {
		// Pauses one server. The path id goes as text to ServerResource.pauseServer, which
		// receives and returns the SERVERS_PAUSED result.
		long start = System.currentTimeMillis();
		String methodName = "pauseServer";
		logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult(ResourceTypes.SERVERS_PAUSED);
		try {
			
			WebEngineConnection engConn = getConnection(request, response);	
			wr = ServerResource.getInstance().pauseServer(engConn, serverid, wr);
			setNoCacheResponse(response);
			
		} catch (Throwable e) {
			buildResult(wr, e);			
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * pauseServerGroup
	 * 
	 *************************************************************************************/
	@POST
	@Path("pause/group/{groupid}")
	@Produces("application/json;charset=UTF-8")
	public String pauseServerGroup(@Context HttpServletRequest request,	@Context HttpServletResponse response, @PathParam("groupid") String groupid) {
		// Pauses every server of a group through pauseGroup. It shares the SERVERS_PAUSED result
		// type with pauseServer.
		long start = System.currentTimeMillis();
		String methodName = "pauseServerGroup";
		logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult(ResourceTypes.SERVERS_PAUSED);
		try {
			
			WebEngineConnection engConn = getConnection(request, response);	
			wr = ServerResource.getInstance().pauseGroup(engConn, groupid, wr);
			setNoCacheResponse(response);
			
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * resumeServer
	 * 
	 *************************************************************************************/
	@POST
	@Path("resume/server/{serverid}")
	@Produces("application/json;charset=UTF-8")
	public String resumeServer(	@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("serverid") String serverid, 
								@DefaultValue("true") @QueryParam("fromPausePoint") Boolean fromPausePoint) {
		// Resumes one server. fromPausePoint comes from the query string and defaults to true when
		// absent; "?fromPausePoint=false" gives false. JAX-RS parses the value with
		// Boolean.valueOf, so any value other than a case-insensitive "true" also gives false.
		long start = System.currentTimeMillis();
		String methodName = "resumeServer";
		logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult(ResourceTypes.SERVERS_RESUMED);
		try {
			
			WebEngineConnection engConn = getConnection(request, response);	
			wr = ServerResource.getInstance().resumeServer(engConn, serverid, fromPausePoint, wr);
			setNoCacheResponse(response);
			
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * resumeServerGroup
	 * 
	 *************************************************************************************/
	@POST
	@Path("resume/group/{serverGroupId}")
	@Produces("application/json;charset=UTF-8")
	public String resumeServerGroup(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("serverGroupId") String serverGroupId,
									@DefaultValue("true") @QueryParam("fromPausePoint") Boolean fromPausePoint) {
		// Resumes a server group with the same fromPausePoint rule as resumeServer, delegating to
		// resumeGroup.
		long start = System.currentTimeMillis();
		String methodName = "resumeServerGroup";
		logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult(ResourceTypes.SERVERS_RESUMED);
		try {
			
			WebEngineConnection engConn = getConnection(request, response);	
			wr = ServerResource.getInstance().resumeGroup(engConn, serverGroupId, fromPausePoint, wr);
			setNoCacheResponse(response);
			
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	
	/*************************************************************************************
	 * 
	 * deleteProcess
	 * 
	 *************************************************************************************/
	@POST
	@Path("deleteprocess")
	@Consumes("application/json")
	@Produces("application/json;charset=UTF-8")
	public String deleteProcess(@Context HttpServletRequest request, @Context HttpServletResponse response,String content) {
		// Deletes a process described by a JSON body of the form {"procAtts":{...}}. The inner
		// object becomes a Map for ActivityResource.deleteProcess. The body is parsed before the
		// session is read.
		long start = System.currentTimeMillis();
		String methodName = "deleteProcess";
		System.out.println("Content :"+content);
		logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult(ResourceTypes.DELETED_PROCESSES);

	try {
	    // build the map
	    JSONObject uiJO = JSONObject.parse(content);

	    JSONObject procAttsJO = (JSONObject) uiJO.get("procAtts");
	    Map procAtts = JSONUtil.buildMap(procAttsJO);

	    WebEngineConnection engConn = getConnection(request, response);
	    // wr is never passed to deleteProcess. A successful reply is therefore the
	    // DELETED_PROCESSES result exactly as constructed, and only a thrown exception changes
	    // what is sent.
	    ActivityResource.getInstance().deleteProcess(engConn, procAtts);		    
	    
	    setNoCacheResponse(response);
	} catch (Throwable e) {
	    buildResult(wr, e);
	    logger.log(Level.SEVERE, methodName, e);
	}
	String respString = wr.buildJsonResponse();

	long end = System.currentTimeMillis();
	ProfilerUtil.p(className + "." + methodName
		+ "- total time in millis =" + (end - start));

	return respString;
    }


	/*************************************************************************************
	 * 
	 * suspend a process
	 * 
	 *************************************************************************************/
	@POST
	@Path("suspendprocess")
	@Consumes("application/json")
	@Produces("application/json;charset=UTF-8")
	public String suspendprocess(@Context HttpServletRequest request, @Context HttpServletResponse response,String content) {
		// Suspends a process from the same {"procAtts":{...}} body shape. The connection is looked
		// up before the body is parsed, so a missing session fails before the JSON is examined.
		long start = System.currentTimeMillis();
		String methodName = "suspendprocess";
		logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult(ResourceTypes.SUSPENDED_PROCESSES);

		try {
			WebEngineConnection engConn = getConnection(request, response);

			// build the map
			JSONObject uiJO = JSONObject.parse(content);

			JSONObject procAttsJO = (JSONObject) uiJO.get("procAtts");
			Map procAtts = JSONUtil.buildMap(procAttsJO);
		
			// As in deleteProcess, the reply is not taken from the resource. On success the client
			// receives the SUSPENDED_PROCESSES result untouched.
			ActivityResource.getInstance().suspendProcess(engConn, procAtts);
		
			setNoCacheResponse(response);			   
		} catch (Throwable e) {
			buildResult(wr, e);			
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}
	    
	/*************************************************************************************
	 * 
	 * release a process
	 * 
	 *************************************************************************************/
	@POST
	@Path("releaseprocess")
	@Consumes("application/json")
	@Produces("application/json;charset=UTF-8")
	public String releaseprocess(@Context HttpServletRequest request, @Context HttpServletResponse response, String content) {
		
		// Releases a process. It parses the same "procAtts" body but calls
		// ActivityResource.changeProcess, and the reply stays the RELEASED_PROCESSES result unless
		// an exception occurs.
		long start = System.currentTimeMillis();
		String methodName = "releaseprocess";
		logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult(ResourceTypes.RELEASED_PROCESSES);

		try {
			WebEngineConnection engConn = getConnection(request, response);
		
			// build the map
			JSONObject uiJO = JSONObject.parse(content);		
			JSONObject procAttsJO = (JSONObject) uiJO.get("procAtts");
			Map procAtts = JSONUtil.buildMap(procAttsJO);
						
			ActivityResource.getInstance().changeProcess(engConn, procAtts);		
		
			setNoCacheResponse(response);			   
		} catch (Throwable e) {
			buildResult(wr, e);			
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}
	

	/*************************************************************************************
	 * 
	 * getAdapters
	 * 
	 *************************************************************************************/
	@GET
	@Path("adapters")
	@Produces("application/json;charset=UTF-8")
	public String getAdapters(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// Lists adapters across servers. The result type is the literal "adapters" rather than a
		// ResourceTypes constant, the same literal both getSSPAdapters overloads use.
		long start = System.currentTimeMillis();
		String methodName="getAdapters";
		logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult("adapters");
		try {			
			WebEngineConnection engConn = getConnection(request, response);			
			ServerResource serverResource = ServerResource.getInstance();
			wr = serverResource.getAdapters(engConn, wr);
			setNoCacheResponse(response);
			
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;			
	}
	
	/*************************************************************************************
	 * 
	 * getAdapters
	 * 
	 *************************************************************************************/
	@GET
	@Path("adapters/{serverid}")
	@Produces("application/json;charset=UTF-8")
	public String getAdapters(@Context HttpServletRequest request, @Context HttpServletResponse response,@PathParam("serverid") String serverid) {
		// Adapters of one server. JAX-RS routes "adapters/{serverid}" here and bare "adapters" to
		// the overload above; the server id is passed as the third argument.
		long start = System.currentTimeMillis();
		String methodName="getAdapters";
		logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult("adapters");
		try {			
			WebEngineConnection engConn = getConnection(request, response);			
			ServerResource serverResource = ServerResource.getInstance();
			wr = serverResource.getAdapters(engConn, wr, serverid);
			setNoCacheResponse(response);
			
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;			
	}
	
	
	/*************************************************************************************
	 * 
	 * getAdaptersConf
	 * 
	 *************************************************************************************/
	@GET
	@Path("adapters/{serverid}/conf/{adapterid}")
	@Produces("application/json;charset=UTF-8")
	public String getAdaptersConf(@Context HttpServletRequest request, @Context HttpServletResponse response,
	@PathParam("serverid") String serverid,@PathParam("adapterid") String adapterid) {
		// Configuration of one adapter on one server. Both path ids go as text to getAdapterConf,
		// and the reply is typed "adapterConfigs".
		long start = System.currentTimeMillis();
		String methodName="getAdaptersConf";
		logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult("adapterConfigs");
		try {			
			WebEngineConnection engConn = getConnection(request, response);			
			ServerResource serverResource = ServerResource.getInstance();
			wr = serverResource.getAdapterConf(engConn, wr, serverid, adapterid);
			setNoCacheResponse(response);
			
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;			
	}
	
	/*************************************************************************************
	 * 
	 * stopAdapter
	 * 
	 *************************************************************************************/
	@POST
	@Path("adapters/{serverid}/stop/")
	@Produces("application/json;charset=UTF-8")
	@Consumes("text/plain")
	public String stopAdapter(@Context HttpServletRequest request, @Context HttpServletResponse response, 
			@PathParam("serverid") String serverid, String content) {
		// Stops an adapter. The body must be a JSON object with a "stopAtts" object, which becomes
		// a Map passed with the server id to stopAdapter. The reply is typed
		// "adapterStatusChange", shared with startAdapter. JAX-RS ignores the trailing slash in
		// this @Path.
		long start = System.currentTimeMillis();
		String methodName = "stopAdapter";
		logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult("adapterStatusChange");
		try {
			// build the map
			JSONObject uiJO = JSONObject.parse(content);
			JSONObject stopAttsJO = (JSONObject) uiJO.get("stopAtts");
			Map stopAtts = JSONUtil.buildMap(stopAttsJO);
			
			WebEngineConnection engConn = getConnection(request, response);	
			
			ServerResource serverResource = ServerResource.getInstance();
			// The parsed attributes are logged at FINEST after the connection lookup and before
			// the engine call.
			logger.logp(Level.FINEST, className, methodName, "stopAtts: "+stopAtts);

			wr = serverResource.stopAdapter(engConn, serverid, stopAtts, wr);
			setNoCacheResponse(response);
			
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));			
				
		return respString;
	}

	
	/*************************************************************************************
	 * 
	 * startAdapter
	 * 
	 *************************************************************************************/
	@POST
	@Path("adapters/{serverid}/start/")
	@Produces("application/json;charset=UTF-8")
	@Consumes("text/plain")
	public String startAdapter(@Context HttpServletRequest request, @Context HttpServletResponse response, 
			@PathParam("serverid") String serverid, String content) {
		// Starts an adapter from a body carrying a "startAtts" object. It is the mirror of
		// stopAdapter, using the same result type and the same parse-then-connect order.
		long start = System.currentTimeMillis();
		String methodName = "startAdapter";
		logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult("adapterStatusChange");
		try {
			// build the map
			JSONObject uiJO = JSONObject.parse(content);
			JSONObject startAttsJO = (JSONObject) uiJO.get("startAtts");
			Map startAtts = JSONUtil.buildMap(startAttsJO);
			
			WebEngineConnection engConn = getConnection(request, response);						
			ServerResource serverResource = ServerResource.getInstance();
			wr = serverResource.startAdapter(engConn, serverid, startAtts, wr);
			setNoCacheResponse(response);
			
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));			
				
		return respString;
	}
	
	/*************************************************************************************
	 * 
	 * getAdaptersPSConf
	 * 
	 *************************************************************************************/
	@GET
	@Path("{serverid}/psconf")
	@Produces("application/json;charset=UTF-8")
	public String getAdapterPSConf(@Context HttpServletRequest request, @Context HttpServletResponse response,
	@PathParam("serverid") String serverid) {
		// Perimeter service configuration for a server. The template "{serverid}/psconf" sits at
		// the root, so any first segment followed by "psconf" reaches this method with that
		// segment as the server id.
		long start = System.currentTimeMillis();
		String methodName="getAdaptersConf";
		logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult("perimeterServers");
		try {			
			WebEngineConnection engConn = getConnection(request, response);			
			ServerResource serverResource = ServerResource.getInstance();
			wr = serverResource.getPerimeterServiceConf(engConn, wr, serverid);
			setNoCacheResponse(response);
			
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;			
	}
	
	
	
	/*************************************************************************************
	 * 
	 * getSSPAdapters
	 * 
	 *************************************************************************************/
	@GET
	@Path("sspadapters")
	@Produces("application/json;charset=UTF-8")
	public String getSSPAdapters(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// Lists SSP adapters across servers, with a result typed "adapters" as getAdapters uses.
		long start = System.currentTimeMillis();
		String methodName="getSSPAdapters";
		logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult("adapters");
		try {			
			WebEngineConnection engConn = getConnection(request, response);			
			ServerResource serverResource = ServerResource.getInstance();
			wr = serverResource.getSSPAdapters(engConn, wr);
			setNoCacheResponse(response);
			
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;			
	}
	
	/*************************************************************************************
	 * 
	 * getSSPAdapters
	 * 
	 *************************************************************************************/
	@GET
	@Path("sspadapters/{serverid}")
	@Produces("application/json;charset=UTF-8")
	public String getSSPAdapters(@Context HttpServletRequest request, @Context HttpServletResponse response,@PathParam("serverid") String serverid) {
		// SSP adapters for one server. The serverid path segment is passed as the third argument
		// of getSSPAdapters.
		long start = System.currentTimeMillis();
		String methodName="getSSPAdapters";
		logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult("adapters");
		try {			
			WebEngineConnection engConn = getConnection(request, response);			
			ServerResource serverResource = ServerResource.getInstance();
			wr = serverResource.getSSPAdapters(engConn, wr, serverid);
			setNoCacheResponse(response);
			
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;			
	}
	
	
	/*************************************************************************************
	 * 
	 * getDaemons
	 * 
	 *************************************************************************************/
	@GET
	@Path("/daemons")
	@Produces("application/json;charset=UTF-8")
	public String getDaemons(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// Lists daemons across servers. JAX-RS ignores a leading slash in @Path, so "/daemons"
		// maps to .../scc/daemons like the other templates.
		long start = System.currentTimeMillis();
		String methodName = "getDaemons";
		logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult("daemons");
		try {			
			WebEngineConnection engConn = getConnection(request, response);			
			ServerResource serverResource = ServerResource.getInstance();
			wr = serverResource.getDaemons(engConn, wr);
			setNoCacheResponse(response);
			
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;			
	}
	
	/*************************************************************************************
	 * 
	 * getDaemons
	 * 
	 *************************************************************************************/
	@GET
	@Path("/daemons/{serverid}")
	@Produces("application/json;charset=UTF-8")
	public String getDaemons(@Context HttpServletRequest request, @Context HttpServletResponse response,@PathParam("serverid") String serverid) {
		// Daemons for one server, through the getDaemons overload that takes the server id.
		long start = System.currentTimeMillis();
		String methodName="getDaemons";
		logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult("daemons");
		try {			
			WebEngineConnection engConn = getConnection(request, response);			
			ServerResource serverResource = ServerResource.getInstance();
			wr = serverResource.getDaemons(engConn, wr, serverid);
			setNoCacheResponse(response);
			
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;			
	}
	
	/*************************************************************************************
	 * 
	 * getEngines
	 * 
	 *************************************************************************************/
	@GET
	@Path("/engines")
	@Produces("application/json;charset=UTF-8")
	public String getEngines(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// Lists engines across servers through ServerResource.getEngines, with a result typed
		// "engines".
		long start = System.currentTimeMillis();
		String methodName = "getEngines";
		logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult("engines");
		try {			
			WebEngineConnection engConn = getConnection(request, response);			
			ServerResource serverResource = ServerResource.getInstance();
			wr = serverResource.getEngines(engConn, wr);
			setNoCacheResponse(response);
			
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;			
	}
	
	/*************************************************************************************
	 * 
	 * getEngines
	 * 
	 *************************************************************************************/
	@GET
	@Path("/engines/{serverid}")
	@Produces("application/json;charset=UTF-8")
	public String getEngines(@Context HttpServletRequest request, @Context HttpServletResponse response,@PathParam("serverid") String serverid) {
		// Engines for one server, selected by the serverid path segment.
		long start = System.currentTimeMillis();
		String methodName="getEngines";
		logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult("engines");
		try {			
			WebEngineConnection engConn = getConnection(request, response);			
			ServerResource serverResource = ServerResource.getInstance();
			wr = serverResource.getEngines(engConn, wr, serverid);
			setNoCacheResponse(response);
			
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;			
	}
	/*************************************************************************************
	 * 
	 * Grid Configuration Service
	 * 
	 *************************************************************************************/
	@GET
	@Path("gridconfig/{configkey}")
	@Produces("application/json;charset=UTF-8")
	public String getGridConfig(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("configkey") String configkey) {
		// Reads the grid configuration stored under configkey. Any return value of getGridConfig
		// is not kept; the reply is the GRID_CONFIG result after the call has written into it.
		String methodName = "gridconfig";
		logger.logp(Level.SEVERE,className,methodName,"GRIDCONFIG HAS BEEN INVOKED");
		long start = System.currentTimeMillis();
		logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult result = new WebResult(ResourceTypes.GRID_CONFIG);
		try {
			WebRequest webRequest = new WebRequest(request);
			WebEngineConnection engConn = getConnection(request, response);
			logger.logp(Level.SEVERE,className,methodName,"GRIDCONFIG ABOUT TO CALL GRIDCONFIGRESOURCE");
			GridConfigResource.getInstance().getGridConfig(engConn, result, configkey);
			logger.logp(Level.SEVERE,className,methodName,"GRIDCONFIG AFTER GRIDCONFIGRESOURCE");
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(result, e);
			logger.log(Level.SEVERE, methodName, e);
		}		
		String respString = result.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}
	
	/*************************************************************************************
	 * 
	 * Grid Configuration Service
	 * 
	 *************************************************************************************/
	@POST
	@Path("gridconfig/{configkey}")
	@Produces("application/json;charset=UTF-8")
	@Consumes("text/plain")
	public String updateGridConfig(@Context HttpServletRequest request, @Context HttpServletResponse response,@PathParam("configkey") String configkey, String gridConfig) {
		// Stores a grid configuration. Unlike the other POST endpoints, the text/plain body is not
		// parsed here and goes to updateGridConfig as a raw string together with the path key.
		long start = System.currentTimeMillis();
		String methodName = "updateGridConfig";
		logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult(ResourceTypes.UPDATE_GRID_CONFIG);
		try {
			
			WebEngineConnection engConn = getConnection(request, response);
			
			logger.logp(Level.SEVERE, className, methodName, "gridConfig: "+gridConfig);
	
			// The outcome depends on updateGridConfig writing into wr, since its return value, if
			// any, is not kept.
			GridConfigResource.getInstance().updateGridConfig(engConn, wr, configkey, gridConfig);		
			setNoCacheResponse(response);
			
		} catch (Throwable e) {
			buildResult(wr, e);			
			logger.log(Level.SEVERE, methodName, e);
			logger.log(Level.SEVERE, methodName, e.getMessage());
		}
		String respString = wr.buildJsonResponse();
		
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		
		
		return respString;

	}
	/*************************************************************************************
	 * 
	 * User
	 * 
	 *************************************************************************************/
	@GET
	@Path("user")
	@Produces("application/json;charset=UTF-8")
	public String getCurrentUser(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// Describes the user of the current session through SecurityResource.getCurrentUser, with
		// a result typed CURRENT_USER.
		long start = System.currentTimeMillis();
		String methodName = "getCurrentUser";
	    logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult(ResourceTypes.CURRENT_USER);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			wr = SecurityResource.getInstance().getCurrentUser(engConn, wr);
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * All permissions for current user
	 * 
	 *************************************************************************************/
	@GET
	@Path("permissions")
	@Produces("application/json;charset=UTF-8")
	public String getPermissionsForCurrentUser(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// All permissions of the current user. The result is typed ROLE_PERSSIONS, as in the
		// single-permission and per-role endpoints.
		long start = System.currentTimeMillis();
		String methodName = "getPermissionLevel";
	    logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult(ResourceTypes.ROLE_PERSSIONS);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			wr = SecurityResource.getInstance().getPermissionsForCurrentUser(engConn, wr);
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Permission level for current user
	 * 
	 *************************************************************************************/
	@GET
	@Path("permissions/{permission}")
	@Produces("application/json;charset=UTF-8")
	public String getPermissionLevel(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("permission") String permission) {
		// Permission level of the current user for one permission. The name is checked against
		// PERMISSIONS before any session access.
		long start = System.currentTimeMillis();
		String methodName = "getPermissionLevel";
	    logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult(ResourceTypes.ROLE_PERSSIONS);
	    // A name outside the list gets a fresh WebResult with a null type and a 404 via
	    // buildErrorResult. In that branch the connection is never looked up and no no-cache
	    // headers are added.
	    if (!validPermission(permission)){
	    	wr = new WebResult(null);
	    	buildErrorResult(wr, "Not Found");	    	
	    	logger.log(Level.SEVERE, methodName, "Invalid permission object : "+permission);	    	
	    }
	    else{
			try {
				WebEngineConnection engConn = getConnection(request, response);	
				wr = SecurityResource.getInstance().getPermissionLevel(engConn, wr, permission);
				setNoCacheResponse(response);
			} catch (Throwable e) {
				buildResult(wr, e);
				logger.log(Level.SEVERE, methodName, e);
			}
	    }
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * Permissions for a Role
	 * 
	 *************************************************************************************/
	@GET
	@Path("{roleid}/permissions")
	@Produces("application/json;charset=UTF-8")
	public String getPermissionsForRole(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("roleid") String roleId) {
		// Permissions of a role. A request to "alerts/permissions" lands here with roleId
		// "alerts", while "permissions/alerts" goes to getPermissionLevel because the literal
		// segment is in a different position.
		long start = System.currentTimeMillis();
		String methodName = "getPermissionLevelForRole";
	    logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult(ResourceTypes.ROLE_PERSSIONS);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			wr = SecurityResource.getInstance().getPermissionsForRole(engConn, wr, roleId);
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * reports
	 * 
	 *************************************************************************************/
	@GET
	@Path("reports")
	@Produces("application/json;charset=UTF-8")
	public String getReports(@Context HttpServletRequest request, @Context HttpServletResponse response) {
		// Lists the available reports through ReportsResource, replacing wr with the returned
		// result.
		long start = System.currentTimeMillis();
		String methodName = "getReports";
	    logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult(ResourceTypes.REPORTS);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			wr = ReportsResource.getInstance().getReports(engConn, wr);
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * run a report
	 * 
	 *************************************************************************************/
	@GET
	@Path("reportoutputs/{reportId}")
	@Produces("application/json;charset=UTF-8")
	public String runReportGet(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("reportId") String reportId) {
		// Runs the report named in the path. runReport receives wr and its return value is not
		// kept, so the reply is the REPORTS_OUTPUTS result after the call has written into it.
		long start = System.currentTimeMillis();
		String methodName = "runReportGet";
	    logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult(ResourceTypes.REPORTS_OUTPUTS);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			ReportsResource.getInstance().runReport(engConn,wr, reportId);
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * run a report
	 * 
	 *************************************************************************************/
	@POST
	@Path("reportoutputs")
	@Consumes("application/json")
	@Produces("application/json;charset=UTF-8")
	public String runReportPost(@Context HttpServletRequest request, @Context HttpServletResponse response, String reportId) {
		// POST form of runReportGet. The whole request body, unparsed, is used as the report id,
		// so a body of 42 arrives as the text "42" and a quoted JSON string keeps its quotes.
		long start = System.currentTimeMillis();
		String methodName = "runReportPost";
	    logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult(ResourceTypes.REPORTS_OUTPUTS);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			ReportsResource.getInstance().runReport(engConn, wr, reportId);
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	/*************************************************************************************
	 * 
	 * getAboutInfo
	 * 
	 *************************************************************************************/
	@GET
	@Path("aboutinfo")
	@Produces("application/json;charset=UTF-8")
	public String getAboutInfo(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("reportId") String reportId) {
		// About information, written into wr by GeneralInfoResource.getAboutInfo; the call's
		// return value, if any, is not kept.
		long start = System.currentTimeMillis();
		String methodName = "getAboutInfo";
	    logger.logp(Level.FINEST,className,methodName,"invoked");
		WebResult wr = new WebResult(ResourceTypes.ABOUT_INFO);
		try {
			WebEngineConnection engConn = getConnection(request, response);	
			GeneralInfoResource.getInstance().getAboutInfo(engConn, wr);		
			setNoCacheResponse(response);
		} catch (Throwable e) {
			buildResult(wr, e);
			logger.log(Level.SEVERE, methodName, e);
		}
		String respString = wr.buildJsonResponse();
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + "- total time in millis =" + (end - start));
		return respString;
	}

	
	
    /**
     * Reads the engine connection that was stored in the existing session under
     * "EngineConnection". It returns null when the attribute is absent or holds another type, and
     * callers pass that null to the resource unchanged. If no session exists, getSession(false)
     * returns null and getAttribute throws; inside an endpoint that exception becomes a 500 result
     * through buildResult.
     */
    private WebEngineConnection getConnection(HttpServletRequest request, HttpServletResponse response){
    	HttpSession sess = request.getSession(false);	// NEVER CREATE SESSIONS IN THIS CLASS !
		String methodName = "getConnection";
    	Object tempObject = sess.getAttribute("EngineConnection");	    	
		logger.logp(Level.FINEST, className, methodName, "getConnection");
    	if ((tempObject != null) && (tempObject instanceof WebEngineConnection)){
    		logger.logp(Level.FINEST, className, methodName, "Found connection in session in "+sess.getId());
        	WebEngineConnection conn = (WebEngineConnection)tempObject;
        	return conn;
    	}
		logger.logp(Level.FINEST, className, methodName, "Not found connection in session in "+sess.getId());
    	return null;
    }

    
    /**
     * Reads the user's TimeZone from the session attribute "UserTimeZone" in the same way as
     * getConnection. A missing or non-TimeZone attribute yields null, and a missing session throws
     * on getAttribute.
     */
    private TimeZone getTimeZone(HttpServletRequest request){
    	HttpSession sess = request.getSession(false);	// NEVER CREATE SESSIONS IN THIS CLASS !
		String methodName = "getTimeZone";
    	Object tempObject = sess.getAttribute("UserTimeZone");	    	
		logger.logp(Level.FINEST, className, methodName, "getTimeZone");
    	if ((tempObject != null) && (tempObject instanceof TimeZone)){
    		logger.logp(Level.FINEST, className, methodName, "Found timezone in session in "+sess.getId());
        	TimeZone tz = (TimeZone)tempObject;
        	return tz;
    	}
		logger.logp(Level.FINEST, className, methodName, "Not found timezone in session in "+sess.getId());
    	return null;
    }
	/**
	 * Exact-match lookup in PERMISSIONS. A null permission simply returns false, because the list
	 * view's contains accepts null.
	 */
	private boolean validPermission(String permission){

		return Arrays.asList(PERMISSIONS).contains(permission);
	}
	/**
	 * addHeader appends rather than replaces, so each endpoint calls this once, on its success
	 * path, before returning the body. The headers are therefore set before the container commits
	 * the response.
	 */
	private void setNoCacheResponse(HttpServletResponse response){
		response.addHeader(CACHE_CONTROL, NO_STORE);
		response.addHeader(PRAGMA, NO_CACHE);
	}
	/**
	 * Writes the given string and a line separator to standard output.
	 */
	public static void p(String s) {
        System.out.println(s);
    }
}
