/*
 * Converts process statistics fetched through a WebAppCCAgent into a sorted JSON array on a
 * WebResult. getNodeTypeAbbr maps the numeric node type string to an abbreviation, which decides
 * how each raw record is read. In getStats, CD records are string maps, while CE and other records
 * are XML whose ceStatRecord or event child is kept. getStatsOld reads every type as XML and takes
 * cdStatRecord for CD. Both sort the result with WebStatsComparator.
 */
package com.obbenor.scc.web.rest.service;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.common.JSONUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class StatsResource {

    /**
     * Returns an instance of this class.
     */
    public static StatsResource getInstance() {
		// A new object is created on each call; no instance is shared.
		return new StatsResource();
	}

    /**
     * Parses nodeType as an index into NodeTypesCatalog.nodeTypesAbbr. A non-numeric, null or
     * out-of-range value is rethrown wrapped in a RuntimeException, so the initial values are
     * never returned when parsing or lookup fails.
     */
    public String getNodeTypeAbbr(String nodeType) {
    	int nodeTypeIdx = 1;
    	String nodeTypeAbbr = "CD";
    	try {
    		nodeTypeIdx = Integer.parseInt(nodeType);
    		nodeTypeAbbr = NodeTypesCatalog.nodeTypesAbbr[nodeTypeIdx];
    	}
    	catch (Throwable t) {
    		throw new RuntimeException(t);
    	}
    	return nodeTypeAbbr;
    }
    
    public WebResult getStats(WebEngineConnection engConn, String nodeType, String nodeId, WebFilter webFilter, WebResult result) {
		IControlCenter agent = new WebAppCCAgent();
		String nodeTypeAbbr = getNodeTypeAbbr(nodeType);
		// The filter builds criteria limited to the given nodeId.
		List stats = agent.getProcStats(engConn, nodeType, webFilter.buildThickUICriteriaWithServerId(nodeId));
		JSONArray ja = new JSONArray();
		for (int idx = 0; idx < stats.size(); idx++) {
			try {
				// CD records arrive as string maps and skip the XML conversion.
				if (nodeTypeAbbr.equals("CD")) {
					Map<String, String> alertProps = (Map<String, String>)stats.get(idx);
					JSONObject  stat = JSONUtil.buildJSONObject(alertProps);
					ja.add(stat);
				}
				else if (nodeTypeAbbr.equals("CE")) {
					String xml = (String)stats.get(idx);
					// Every match of <[^<>]*/> is removed before conversion. Since [^<>] does not
					// match angle brackets, each removal stays within one tag.
					xml = xml.replaceAll("<[^<>]*/>", "");
					JSONObject jo = JSONObject.parse(JSONUtil.XMLtoJSON(xml, "UTF-8"));
					JSONObject stat = (JSONObject)jo.get("ceStatRecord");
					ja.add(stat);
				}
				else {
					String xml = (String)stats.get(idx);
					xml = xml.replaceAll("<[^<>]*/>", "");
					JSONObject jo = JSONObject.parse(JSONUtil.XMLtoJSON(xml, "UTF-8"));
					JSONObject stat = (JSONObject)jo.get("event");
					ja.add(stat);			
				}
			}
			catch (IOException exception) {
				throw new RuntimeException(exception);
			}
		}
		// Copied to a plain array for Arrays.sort with the comparator, then copied back into a new
		// JSONArray in sorted order.
		Object[] objs = ja.toArray(new Object[0]);
		WebStatsComparator comparator = new WebStatsComparator();
		Arrays.sort(objs, comparator);
		JSONArray sortedJArray = new JSONArray();
		for (Object obj : objs) {
			sortedJArray.add(obj);
		}
		result.setContentData(sortedJArray);
		// totalItems counts the raw records, which equals the array length because each record
		// adds one entry.
		result.setTotalItems(stats.size());
		return result;
	}

    public WebResult getStatsOld(WebEngineConnection engConn, String nodeType, WebFilter webFilter, WebResult result) {
		IControlCenter agent = new WebAppCCAgent();
		String nodeTypeAbbr = getNodeTypeAbbr(nodeType);
		List stats = agent.getProcStatsOld(engConn, nodeType, webFilter.buildThickUICriteria());
		JSONArray ja = new JSONArray();
		for (int idx = 0; idx < stats.size(); idx++) {
			String xml = (String)stats.get(idx);
			// Unlike getStats, CD records here are XML too, read from cdStatRecord.
			xml = xml.replaceAll("<[^<>]*/>", "");
			try {
				JSONObject jo = JSONObject.parse(JSONUtil.XMLtoJSON(xml, "UTF-8"));
				if (nodeTypeAbbr.equals("CD")) {
					JSONObject stat = (JSONObject)jo.get("cdStatRecord");
					ja.add(stat);
				}
				else if (nodeTypeAbbr.equals("CE")) {
					JSONObject stat = (JSONObject)jo.get("ceStatRecord");
					ja.add(stat);
				}
				else {
					JSONObject stat = (JSONObject)jo.get("event");
					ja.add(stat);					
				}
			}
			catch (IOException exception) {
				throw new RuntimeException(exception);
			}
		}
		Object[] objs = ja.toArray(new Object[0]);
		WebStatsComparator comparator = new WebStatsComparator();
		Arrays.sort(objs, comparator);
		JSONArray sortedJArray = new JSONArray();
		for (Object obj : objs) {
			sortedJArray.add(obj);
		}
		result.setContentData(sortedJArray);
		result.setTotalItems(stats.size());
		return result;
	}

}
