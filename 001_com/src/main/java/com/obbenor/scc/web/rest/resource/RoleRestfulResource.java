/*
 * Exposes GET /role/report, which returns the report roles read through the SecurityResource
 * singleton on the session's engine connection; errors are handled by the base execute.
 */
package com.obbenor.scc.web.rest.resource;

import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.common.XMLConstants;
import com.obbenor.scc.web.rest.RestCallback;
import com.obbenor.scc.web.rest.service.RestWebResult;
import com.obbenor.scc.web.rest.service.SCCRestService;
import com.obbenor.scc.web.rest.service.SecurityResource;
import com.obbenor.scc.web.rest.service.WebResult;

import javax.ws.rs.GET;
import javax.ws.rs.Path;

@Path("/role")
public class RoleRestfulResource extends SCCResourceBase implements SCCRestService, XMLConstants {

	@GET
	@Path("report")
	public String getReportRoles() {
		return execute("getReportRoles", new RestCallback() {
			
			@Override
			public WebResult createWebResult() {
				 // The result type is the literal "sccReportRoles" rather than a ResourceTypes
				 // constant, and the method declares no @Produces media type.
				 return new RestWebResult("sccReportRoles");
			}
			
			@Override
			public WebResult execute(WebResult wr, WebEngineConnection engConn) throws Exception {
				wr = SecurityResource.getInstance().getReportRoles(engConn, wr);
				return wr;
			}
		});
	}
}
