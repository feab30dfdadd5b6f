/*
 * Exposes one GET endpoint that changes an alert category's limit through WebViewHelper and
 * reports whether any row changed. The shared execute wrapper takes an operation name and a
 * callback. The callback's createWebResult builds the empty result named
 * categoryLimitUpdateStatus, and its execute fills that result.
 */
package com.obbenor.scc.web.rest.resource;

import com.ibm.json.java.JSONObject;
import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.rest.RestCallback;
import com.obbenor.scc.web.rest.service.RestWebResult;
import com.obbenor.scc.web.rest.service.WebResult;
import com.obbenor.scc.web.util.WebViewHelper;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;

@Path("/aac")
public class AACRestfulResource extends SCCResourceBase {
	
	@GET
	@Path("updateAlertCategoryLimit")
	public String updateAlertCategoryLimit(@QueryParam("categoryId")final String categoryId, @QueryParam("limit")final String limit, @QueryParam("userName")final String userName) {
		return execute("updateAlertCategoryLimit", new RestCallback() {

			@Override
			public WebResult createWebResult() {
				return new RestWebResult("categoryLimitUpdateStatus");
			}

			@Override
			public WebResult execute(WebResult wr, WebEngineConnection conn) throws Exception {
				// The helper returns a count: any positive count means success, while zero or a
				// negative count leaves isSuccess false.
				int updateNum = WebViewHelper.updateAlertCategoryLimit(categoryId, limit, userName);
				boolean isSuccess = false;
				if (updateNum > 0) {
					isSuccess = true;
				}
				JSONObject updateStatus = new JSONObject();
				updateStatus.put("isCategoryLimitUpdated", isSuccess);
				wr.setContentData(updateStatus);
				// The reply always carries exactly one status object, so the item count is fixed
				// at 1.
				wr.setTotalItems(1);
				return wr;
			}

		});
	}
}
