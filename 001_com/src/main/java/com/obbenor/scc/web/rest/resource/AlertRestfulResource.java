/*
 * Serves the active-alert REST endpoints: counts per severity, alerts of one severity, and all
 * active alerts. Each method hands execute a RestCallback whose createWebResult chooses the
 * ResourceTypes name of the reply. The callback's execute builds a new AlertResource and lets it
 * fill the result, using the engine connection that the wrapper provides.
 */
package com.obbenor.scc.web.rest.resource;

import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.common.ResourceTypes;
import com.obbenor.scc.web.common.XMLConstants;
import com.obbenor.scc.web.rest.RestCallback;
import com.obbenor.scc.web.rest.service.AlertResource;
import com.obbenor.scc.web.rest.service.RestWebResult;
import com.obbenor.scc.web.rest.service.SCCRestService;
import com.obbenor.scc.web.rest.service.WebResult;
import com.obbenor.scc.web.rest.util.ParameterCheckUtil;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/activealerts")
public class AlertRestfulResource extends SCCResourceBase implements SCCRestService, XMLConstants{

	/**
	 * Return the number of alerts for each severity level.
	 */
	@GET
	@Path("counts")
	@Produces("application/json;charset=UTF-8")
	public String getAllActiveAlertCounts() {
		return execute("getAllActiveAlertsCount", new RestCallback() {

			@Override
			public WebResult createWebResult() {
				return new RestWebResult(ResourceTypes.ALL_ACTIVE_ALERT_COUNTS);
			}

			@Override
			public WebResult execute(WebResult wr, final WebEngineConnection engConn) {
				AlertResource alertsResource = new AlertResource();
				// After the counts are filled, the cast to RestWebResult holds because
				// createWebResult above builds that type; it switches off the total-items flag on
				// the result.
				wr = alertsResource.getAllAlertsCount(engConn, wr);
				((RestWebResult)wr).hasTotalItems(false);
				return wr;
			}
		});
	}
	
	/**
	 * Return all of the active (unread) alerts for the given severity level.
	 * 
	 * @param severity
	 */
	@GET
	@Path("severity/{n}")
	@Produces("application/json;charset=UTF-8")
	public String getAllActiveAlertsBySeverity(@PathParam("n") final String severity) {
		return execute("getAllActiveAlertsBySeverity", new RestCallback() {

			@Override
			public WebResult createWebResult() {
				return new RestWebResult(ResourceTypes.ACTIVE_ALERT_BY_SEVERITY);
			}

			@Override
			public WebResult execute(WebResult wr, final WebEngineConnection engConn) {
				// Validation runs only for a non-null severity; a null value is passed on to
				// getAlertsBySeverity unchecked.
				if (severity != null) {
					ParameterCheckUtil.vaildateSeverityParam(severity);
				}
				AlertResource alertsResource = new AlertResource();
				// Passes the same fixed arguments "1", "3" and "" as getActiveAlerts, so the two
				// calls differ only in the added severity argument.
				wr = alertsResource.getAlertsBySeverity(engConn, wr, "1", "3", "", severity);
				return wr;
			}
		});
	}
	
	/**
	 * Returns all of the active (unread) alerts.
	 */
	@GET
	@Produces("application/json;charset=UTF-8")
	public String getActiveAlerts() {
		return execute("getActiveAlerts", new RestCallback() {

			@Override
			public WebResult createWebResult() {
				return new RestWebResult(ResourceTypes.ACTIVE_ALERTS);
			}

			@Override
			public WebResult execute(WebResult wr, final WebEngineConnection engConn) {
				AlertResource alertsResource = new AlertResource();
				wr = alertsResource.getAlerts(engConn, wr, "1", "3", "");
				return wr;
			}
		});
	}
	
}
