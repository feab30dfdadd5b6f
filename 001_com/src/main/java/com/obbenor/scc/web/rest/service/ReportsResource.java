/*
 * Lists and runs reports for the web client through a new WebAppCCAgent. getReports keeps
 * CCReportBean entries whose reporttype is not highwatermark. It turns each kept entry into JSON
 * with its id and criteria added, sorts the results by id ascending, and stores the array and its
 * size in the WebResult. runReport returns only the URL the agent gives back.
 */
package com.obbenor.scc.web.rest.service;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obbenor.scc.client.proxy.CCReportBean;
import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.common.JSONUtil;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReportsResource {

	private ReportsResource() {

	}

	public static ReportsResource getInstance() {

		return new ReportsResource();

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public WebResult getReports(WebEngineConnection engConn, WebResult webResult) throws Exception {
		WebAppCCAgent agent = new WebAppCCAgent();
		List reports = agent.getReports(engConn);
		JSONArray ja = new JSONArray();
		Iterator it = reports.iterator();
		while (it.hasNext()) {
			Object object = it.next();
			// Entries of any other type are skipped, so the total can be smaller than the agent's
			// list.
			if (object instanceof CCReportBean) {
				CCReportBean ccrb = (CCReportBean) object;
				Map m = ccrb.getValues();

				// Do NOT show highwatermark reports to user
				if (!"highwatermark".equals(m.get("reporttype"))) {
					JSONObject jo = JSONUtil.buildJSONObject(ccrb.getValues());
					jo.put("id", ccrb.getId());
					jo.put("criteria", ccrb.getCriteria());
					ja.add(jo);
				}
			}
		}
		// The JSONArray is copied into an Object array so Arrays.sort can apply
		// WebServerListComparator on id. The sorted objects are then copied into a new JSONArray
		// in that order.
		Object[] objs = ja.toArray(new Object[] {});
		WebServerListComparator comparator = new WebServerListComparator("id", "ASC");
		Arrays.sort(objs, comparator);
		JSONArray sortedJArray = new JSONArray();
		for (Object obj : objs) {
			sortedJArray.add(obj);
		}
		webResult.setContentData(sortedJArray);
		webResult.setTotalItems(sortedJArray.size());
		return webResult;
	}

	@SuppressWarnings("unchecked")
	public WebResult runReport(WebEngineConnection engConn, WebResult webResult, String reportName) throws Exception {
		WebAppCCAgent agent = new WebAppCCAgent();
		String reportUrl = agent.runReport(engConn, reportName);
		JSONObject jo = new JSONObject();
		// Only returning URL to Report
		jo.put("reportUrl", reportUrl);
		webResult.setContentData(jo);
		return webResult;
	}

}
