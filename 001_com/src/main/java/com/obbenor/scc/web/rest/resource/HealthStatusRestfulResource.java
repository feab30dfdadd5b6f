/*
 * Serves read-only JSON health-status endpoints under /healthStatus, covering all servers, a
 * single server, a server type and recent status changes. Each method hands the base class execute
 * an anonymous RestCallback. Its createWebResult picks the ResourceTypes key of the response, and
 * its execute runs on the session's engine connection and delegates to the ServerResource
 * singleton or to a new AlertResource. Path ids are checked for format and then against the engine
 * before use, so a bad id is thrown as an exception that the base class turns into an error
 * response. Methods marked @Internal return status-change alerts split by server type, adapters
 * and daemons.
 */
package com.obbenor.scc.web.rest.resource;

import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.common.ResourceTypes;
import com.obbenor.scc.web.rest.InvalidParameterException;
import com.obbenor.scc.web.rest.RestCallback;
import com.obbenor.scc.web.rest.annotation.Internal;
import com.obbenor.scc.web.rest.service.AlertResource;
import com.obbenor.scc.web.rest.service.RestWebResult;
import com.obbenor.scc.web.rest.service.ServerResource;
import com.obbenor.scc.web.rest.service.WebResult;
import com.obbenor.scc.web.rest.util.ParameterCheckUtil;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

@Path("/healthStatus")
public class HealthStatusRestfulResource extends SCCResourceBase {
	
	@GET
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public String getHealthStatus(final @QueryParam("showEmpty") String showEmpty) {
		// The first argument is only the name used in the FINEST log entry, the SEVERE error log
		// and the profiling line written by execute.
		return execute("getHealthStatus", new RestCallback() {
			
			@Override
			public WebResult createWebResult() {
				return new RestWebResult(ResourceTypes.ALL_SERVER_HEALTH_STATUS);
			}
			
			@Override
			public WebResult execute(WebResult wr, WebEngineConnection engConn) {
				// Only a case-insensitive "true" turns empty servers on; an absent parameter,
				// "yes" or "1" all leave it false.
				boolean bShowEmpty = showEmpty != null && Boolean.parseBoolean(showEmpty);
				wr = ServerResource.getInstance().getAllServersHealthStatus(engConn, wr, bShowEmpty);
				return wr;
			}
		});
	}
	
	@GET
	@Path("server/{serverId}")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public String getHealthStatusByServer(final @PathParam("serverId") String serverId) {
		return execute("getHealthStatusByServer", new RestCallback() {
			
			@Override
			public WebResult createWebResult() {
				return new RestWebResult(ResourceTypes.HEALTH_STATUS_BY_SERVER);
			}
			
			@Override
			public WebResult execute(WebResult wr, WebEngineConnection engConn) {
				// A non-null id is first checked for format and then looked up on the engine
				// connection; if either check throws, the status lookup never runs.
				if (serverId != null) {
					ParameterCheckUtil.validateServerIdParam(serverId, true);
					ParameterCheckUtil.checkServerId(engConn, serverId);
				}
				wr = ServerResource.getInstance().getHealthStatusByServer(engConn, wr, serverId);
				return wr;
			}
		});
	}

	@GET
	@Path("serverType/{serverTypeId}")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public String getHealthStatusByServerType(final @PathParam("serverTypeId") String serverTypeId) {
		return execute("getHealthStatusByServerType", new RestCallback() {
			
			@Override
			public WebResult createWebResult() {
				return new RestWebResult(ResourceTypes.HEALTH_STATUS_BY_SERVER_TYPE);
			}
			
			@Override
			public WebResult execute(WebResult wr, WebEngineConnection engConn) {
				if (serverTypeId != null) {
					ParameterCheckUtil.validateServerTypeIdParam(serverTypeId, true);
					ParameterCheckUtil.checkServerType(engConn, serverTypeId);
				}
				// Parsing follows the checks above; any exception thrown here is caught by the
				// base execute and reported as the error result.
				int serverType = Integer.parseInt(serverTypeId);
				wr = ServerResource.getInstance().getHealthStatusByServerType(engConn, wr, serverType);
				return wr;
			}
		});
	}
	

	@GET
	@Path("changes")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public String getStatusChanges(final @QueryParam("limit") String limit) {
		return execute("getStatusChanges", new RestCallback() {
			
			@Override
			public WebResult createWebResult() {
				return new RestWebResult(ResourceTypes.HEALTH_STATUS_CHANGE);
			}
			
			@Override
			public WebResult execute(WebResult wr, WebEngineConnection engConn) throws Exception {
				// The limit query parameter is passed through as the raw string, possibly null;
				// any parsing of it happens in ServerResource.
				wr = ServerResource.getInstance().getStatusChangeNotifications(engConn, wr, limit);
				return wr;
			}
		});
	}
	
	/**
	 * Served under changes/serverType/{serverTypeId}; the name given to execute is
	 * getStatusChangesByServerType, which differs from the Java method name.
	 */
	@GET
	@Path("changes/serverType/{serverTypeId}")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@Internal
	public String getStatusChangeAlertsByServerType(final @PathParam("serverTypeId") String serverTypeId) {
		return execute("getStatusChangesByServerType", new RestCallback() {
			
			@Override
			public WebResult createWebResult() {
				return new RestWebResult(ResourceTypes.SERVER_STATUS_CHANGE_ALERTS);
			}
			
			@Override
			public WebResult execute(WebResult wr, WebEngineConnection engConn) {
				if (serverTypeId != null) {
					ParameterCheckUtil.validateServerTypeIdParam(serverTypeId, true);
					ParameterCheckUtil.checkServerType(engConn, serverTypeId);
				}
				int serverType = Integer.parseInt(serverTypeId);
				// A new AlertResource is built for each request, unlike the ServerResource
				// singleton used by the endpoints above.
				AlertResource alertsResource = new AlertResource();
				wr = alertsResource.getStatusChangeAlertsByServerType(engConn, wr, serverType);
				return wr;
			}
		});
		
	}
	
	@GET
	@Path("changes/adapters")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@Internal
	public String getAdapterStatusChangeAlerts() {
		return execute("getAdapterStatusChangeAlerts", new RestCallback() {
			
			@Override
			public WebResult createWebResult() {
				return new RestWebResult(ResourceTypes.ADAPTER_STATUS_CHANGE_ALERTS);
			}
			
			@Override
			public WebResult execute(WebResult wr, WebEngineConnection engConn) {
				AlertResource alertsResource = new AlertResource();
				wr = alertsResource.getAdapterStatusChangeAlerts(engConn, wr);
				return wr;
			}
		});
	}
	
	@GET
	@Path("changes/daemons")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@Internal
	public String getDaemonStatusChangeAlerts() {
		return execute("getDaemonStatusChangeAlerts", new RestCallback() {
			
			@Override
			public WebResult createWebResult() {
				return new RestWebResult(ResourceTypes.DAEMON_STATUS_CHANGE_ALERTS);
			}
			
			@Override
			public WebResult execute(WebResult wr, WebEngineConnection engConn) {
				AlertResource alertsResource = new AlertResource();
				wr = alertsResource.getDaemonStatusChangeAlerts(engConn, wr);
				return wr;
			}
		});
	}
		
	@GET
	@Path("changes/type/{typeId}")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@Internal
	public String getStatusChangeAlertsByType(final @PathParam("typeId") String typeId) {
		return execute("getStatusChangeAlertsByType", new RestCallback() {
			
			@Override
			public WebResult createWebResult() {
				return new RestWebResult(ResourceTypes.STATUS_CHANGE_ALERTS);
			}
			
			@Override
			public WebResult execute(WebResult wr, WebEngineConnection engConn) {
				// The type id goes through three steps: it must pass isInvalidChangeTypeId, then
				// its server type must exist on the engine, and only then is the matching alert
				// query run.
				if (ParameterCheckUtil.isInvalidChangeTypeId(typeId)) {
					throw new InvalidParameterException(ParameterCheckUtil.getNonExistingParamMessage("change type", typeId));
				}
				// The words "daemon" and "adapter" are checked as server types "2" and "3"; any
				// other value is checked as given, e.g. "5" checks server type "5".
				if (typeId.equals("daemon")) {
					ParameterCheckUtil.checkServerType(engConn, "2");
				} else if (typeId.equals("adapter")) {
					ParameterCheckUtil.checkServerType(engConn, "3");
				} else {
					ParameterCheckUtil.checkServerType(engConn, typeId);
				}
				AlertResource alertsResource = new AlertResource();
				// The same three-way choice as above: "adapter" and "daemon" reuse the dedicated
				// alert queries, and any other id is parsed as an int server type, as the
				// changes/serverType endpoint does.
				if (typeId.equals("adapter")) {
					wr = alertsResource.getAdapterStatusChangeAlerts(engConn, wr);
				} else if (typeId.equals("daemon")) {
					wr = alertsResource.getDaemonStatusChangeAlerts(engConn, wr);
				} else {
					int serverType = Integer.parseInt(typeId);
					wr = alertsResource.getStatusChangeAlertsByServerType(engConn, wr, serverType);
				}
				return wr;
			}
		});	
	}
	
}
