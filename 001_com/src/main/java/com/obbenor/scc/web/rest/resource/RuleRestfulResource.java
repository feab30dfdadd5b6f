/*
 * Lists and creates user rules under /rules. GET returns the current user rules. POST parses the
 * form field "data" as a JSON object and passes it to RuleResource to create a rule. Both build
 * their result under ResourceTypes.RULES and run inside the base execute, so any failure becomes
 * an error response.
 */
package com.obbenor.scc.web.rest.resource;

import com.ibm.json.java.JSONObject;
import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.common.ResourceTypes;
import com.obbenor.scc.web.common.XMLConstants;
import com.obbenor.scc.web.rest.RestCallback;
import com.obbenor.scc.web.rest.service.RestWebResult;
import com.obbenor.scc.web.rest.service.RuleResource;
import com.obbenor.scc.web.rest.service.SCCRestService;
import com.obbenor.scc.web.rest.service.WebResult;

import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/rules")
public class RuleRestfulResource extends SCCResourceBase implements SCCRestService,
		XMLConstants {
	/**
	 * Name of the form field that carries the JSON text of the new rule.
	 */
	public static final String PARAM_DATA = "data";

	@GET
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public String getUserRules() {
		return execute("getUserRules", new RestCallback() {

			@Override
			public WebResult createWebResult() {
				return new RestWebResult(ResourceTypes.RULES);
			}

			@Override
			public WebResult execute(WebResult wr, WebEngineConnection conn)
					throws Exception {
				RuleResource service = new RuleResource();
				WebResult res = service.getUserRules(conn, wr);
				return res;
			}
		});
	}

	@POST
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public String createUserRule(@FormParam(PARAM_DATA) final String data) {
		return execute("createUserRule", new RestCallback() {

			@Override
			public WebResult createWebResult() {
				return new RestWebResult(ResourceTypes.RULES);
			}

			@Override
			public WebResult execute(WebResult wr, WebEngineConnection conn)
					throws Exception {
				// Malformed JSON text throws here, before any RuleResource is created; execute
				// catches it and reports it as the error result.
				JSONObject rowData = JSONObject.parse(data);
				RuleResource service = new RuleResource();
				WebResult res = service.createUserRule(rowData, conn, wr);
				return res;
			}
		});

	}
}
