/*
 * Serves two JAX-RS GET endpoints under /user that delegate to the SecurityResource singleton:
 * "current" returns what getCurrentSCCUser supplies, and "report" returns report users and roles.
 * Each endpoint wraps its call in a RestCallback whose createWebResult names the result, and,
 * unlike the statistics resources, neither endpoint declares @Produces.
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

@Path("/user")
public class UserRestfulResource extends SCCResourceBase implements SCCRestService, XMLConstants {
	@GET
	@Path("current") 
	public String getCurrentUser() {
        return execute("getCurrentUser", new RestCallback() {

            @Override
            public WebResult createWebResult() {
                return new RestWebResult("currentSCCUser");
            }

            @Override
            public WebResult execute(WebResult wr, WebEngineConnection engConn) throws Exception {
                // The connection supplied by execute is passed through, and the singleton's
                // returned result replaces wr.
                wr = SecurityResource.getInstance().getCurrentSCCUser(
                        engConn, wr);
                return wr;
            }
        });
	}
	
	@GET
	@Path("report")
    public String getReportUsersAndRoles() {
        return execute("getReportUsersAndRoles", new RestCallback() {

            @Override
            public WebResult createWebResult() {
                return new RestWebResult("sccReportUsersAndRoles");
            }

            @Override
            public WebResult execute(WebResult wr, WebEngineConnection engConn) throws Exception {
                wr = SecurityResource.getInstance().getReportUsersAndRoles(
                        engConn, wr);
                return wr;
            }
        });
    }
}
