/*
 * Turns alert data fetched through a new WebAppCCAgent into JSON payloads on a caller-supplied
 * WebResult, which each public method fills with content data (and usually a total item count) and
 * then returns. The hourly count methods map each AlertCounts row to a JSON object of string
 * fields. The list methods convert each alert (a property map, or an XML string in getAlertsOld)
 * to a JSONObject, copy the results to an Object array, sort it with WebAlertsComparator and
 * rebuild a JSONArray. The comment and handle methods turn the agent's result map into one
 * {eventId, value} object per entry, and every public method logs its elapsed milliseconds through
 * ProfilerUtil.p.
 */
package com.obbenor.scc.web.rest.service;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obbenor.scc.agent.services.rule_v3.AlertCounts;
import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.common.JSONUtil;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlertResource {

	/**
	 * Prefix for every profiler message, so each logged line reads as the class name, a dot, the
	 * method name and then the timing text.
	 */
	String className = AlertResource.class.getName();

	/**
	 * Builds one JSON object per hourly AlertCounts row, holding the hour and the three severity
	 * counts, and stamps each with the user's current date as reported by the agent; an empty list
	 * yields an empty array and a total of zero.
	 */
	public WebResult getAlertCounts(final WebEngineConnection engConn, 
			final WebResult wr) {
		long start = System.currentTimeMillis();
		String methodName = "getAlertCounts";

		JSONArray ja = new JSONArray();

		IControlCenter agent = new WebAppCCAgent();

		List<AlertCounts> alertCounts = 
			agent.getAlertCounts(engConn);

		String today = agent.getTodayInUserTimeZone(engConn);
		
		for(AlertCounts alertCount:alertCounts) {
			JSONObject jo = new JSONObject();
			// Values are stored as strings via Integer.toString, so hour 9 with a sev1 count of 3
			// becomes {"hour":"9","sev1":"3"} rather than numeric fields.
			jo.put("hour", Integer.toString(alertCount.getHour()));
			jo.put("sev3", Integer.toString(alertCount.getSev3()));
			jo.put("sev2", Integer.toString(alertCount.getSev2()));
			jo.put("sev1", Integer.toString(alertCount.getSev1()));
			jo.put("todayInUserTz", today);
			jo.put("todayInUserTz", today);
			ja.add(jo);			
		}
		wr.setContentData(ja);
		wr.setTotalItems(alertCounts.size());

		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + 
				"- total time in millis =" + (end - start));
		return wr;
	}

	/**
	 * Returns a single JSON object rather than an array and sets no total item count. Each field
	 * is read from the agent's map under the keys LOW, MEDIUM, HIGH and moreActiveAlerts, so a
	 * missing key puts null into the matching field.
	 */
	public WebResult getAllAlertsCount(final WebEngineConnection engConn, 
			final WebResult wr) {
		long start = System.currentTimeMillis();
		String methodName = "getAllAlertsCount";

		IControlCenter agent = new WebAppCCAgent();

		Map<String, String> activeAlerts = 
			agent.getActiveAlertTotalCount(engConn);

		JSONObject jo = new JSONObject();
		jo.put("low_severity", activeAlerts.get("LOW"));
		jo.put("medium_severity", activeAlerts.get("MEDIUM"));
		jo.put("high_severity", activeAlerts.get("HIGH"));
		jo.put("moreActiveAlerts", activeAlerts.get("moreActiveAlerts"));
		wr.setContentData(jo);

		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + 
				"- total time in millis =" + (end - start));
		return wr;
	}

	/**
	 * Uses the same fetch as getAlerts but keeps only alerts whose "alert" property equals
	 * severity exactly, case included; severity must be non-null because equals is called on it.
	 * The total reflects the filtered, sorted array, not the fetched list.
	 */
	public WebResult getAlertsBySeverity(final WebEngineConnection engConn, 
			final WebResult wr, final String alertType, final String objectType, 
			final String objectId, final String severity) {
		String methodName = "getAlertsBySeverity";
		JSONArray ja = new JSONArray();
		long start = System.currentTimeMillis();
		IControlCenter agent = new WebAppCCAgent();

		List activeAlerts = 
			agent.getAlerts(engConn, alertType, objectType, objectId);

		long start1 = System.currentTimeMillis();
		for (int idx = 0 ; idx < activeAlerts.size() ; idx++ ) {
			Map alertProps = (Map) activeAlerts.get(idx);
			String sev = (String) alertProps.get("alert");
			// Calling equals on the parameter means an alert with no "alert" value simply fails to
			// match instead of throwing.
			if (severity.equals(sev)) {
				JSONObject alertAttsJO = JSONUtil.buildJSONObject(alertProps);
				
				ja.add(alertAttsJO);
			}
		}
		long end1 = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + 
				"- XML to JSON - total time in millis =" + (end1 - start1));

		// The JSONArray is copied to an Object array so Arrays.sort can apply the comparator, and
		// the sorted elements are then added in order to a fresh JSONArray. Arrays.sort on objects
		// is stable, so alerts the comparator ranks equal keep their fetched order.
		Object[] objs = ja.toArray(new Object[0]);

		WebAlertsComparator comparator = 
			new WebAlertsComparator();

		Arrays.sort(objs, comparator);

		JSONArray sortedJArray = new JSONArray();
		for (Object obj : objs) {
			sortedJArray.add(obj);
		}

		long end2 = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + 
				"- Sort - total time in millis =" + (end2 - end1));



		wr.setContentData(sortedJArray);
		wr.setTotalItems(sortedJArray.size());

		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + 
				"- total time in millis =" + (end - start));
		return wr;
	}


	/**
	 * Same shape as getAlertCounts, but for handled alerts and without the todayInUserTz field.
	 */
	public WebResult getHandledAlertCounts(final WebEngineConnection engConn, 
			final WebResult wr) {
		long start = System.currentTimeMillis();
		String methodName = "getHandledAlertCounts";
		JSONArray ja = new JSONArray();
		IControlCenter agent = new WebAppCCAgent();
		List<AlertCounts> alertCounts = 
			agent.getHandledAlertCounts(engConn);

		for(AlertCounts alertCount:alertCounts) {
			JSONObject jo = new JSONObject();
			jo.put("hour", Integer.toString(alertCount.getHour()));
			jo.put("sev3", Integer.toString(alertCount.getSev3()));
			jo.put("sev2", Integer.toString(alertCount.getSev2()));
			jo.put("sev1", Integer.toString(alertCount.getSev1()));
			ja.add(jo);			
		}
		wr.setContentData(ja);
		wr.setTotalItems(alertCounts.size());

		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + 
				"- total time in millis =" + (end - start));
		return wr;
	}


	/**
	 * Each element of the agent's list is an XML string. getJSONObject parses it and keeps only
	 * the "event" child object, so the array holds the event's attributes rather than the wrapper
	 * around them.
	 */
	public WebResult getAlertsOld(final WebEngineConnection engConn, 
			final WebResult wr, final String alertType, final String objectType, 
			final String objectId) {
		String methodName = "getAlertsOld";
		JSONArray ja = new JSONArray();
		long start = System.currentTimeMillis();
		IControlCenter agent = new WebAppCCAgent();

		List activeAlerts = 
			agent.getAlertsOld(engConn, alertType, objectType, objectId);

		long start1 = System.currentTimeMillis();
		for (int idx = 0 ; idx < activeAlerts.size() ; idx++ ) {
			String xml = (String) activeAlerts.get(idx);
			JSONObject alertAttsJO = getJSONObject(xml);
			ja.add(alertAttsJO);
		}
		long end1 = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + 
				"- XML to JSON - total time in millis =" + (end1 - start1));

		Object[] objs = ja.toArray(new Object[0]);

		WebAlertsComparator comparator = 
			new WebAlertsComparator();

		Arrays.sort(objs, comparator);

		JSONArray sortedJArray = new JSONArray();
		for (Object obj : objs) {
			sortedJArray.add(obj);
		}

		long end2 = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + 
				"- Sort - total time in millis =" + (end2 - end1));

		wr.setContentData(sortedJArray);
		wr.setTotalItems(activeAlerts.size());

		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + 
				"- total time in millis =" + (end - start));
		return wr;
	}

	/**
	 * Converts each alert property map into a JSONObject with JSONUtil.buildJSONObject and returns
	 * them sorted. The total is the size of the fetched list, which equals the array size because
	 * nothing is filtered out.
	 */
	public WebResult getAlerts(final WebEngineConnection engConn, 
			final WebResult wr, final String alertType, final String objectType, 
			final String objectId) {
		String methodName = "getAlerts";
		JSONArray ja = new JSONArray();
		long start = System.currentTimeMillis();
		IControlCenter agent = new WebAppCCAgent();

		List activeAlerts = 
			agent.getAlerts(engConn, alertType, objectType, objectId);

		long start1 = System.currentTimeMillis();
		for (int idx = 0 ; idx < activeAlerts.size() ; idx++ ) {
			Map alertProps = (Map) activeAlerts.get(idx);
			JSONObject alertAttsJO = JSONUtil.buildJSONObject(alertProps);
			ja.add(alertAttsJO);
		}
		long end1 = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + 
				"- XML to JSON - total time in millis =" + (end1 - start1));

		Object[] objs = ja.toArray(new Object[0]);

		WebAlertsComparator comparator = 
			new WebAlertsComparator();

		Arrays.sort(objs, comparator);

		JSONArray sortedJArray = new JSONArray();
		for (Object obj : objs) {
			sortedJArray.add(obj);
		}

		long end2 = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + 
				"- Sort - total time in millis =" + (end2 - end1));

		wr.setContentData(sortedJArray);
		wr.setTotalItems(activeAlerts.size());

		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + 
				"- total time in millis =" + (end - start));
		return wr;
	}

	
	/**
	 * The status-change methods differ only in which agent call they make; conversion, sorting and
	 * filling wr all happen in parseAlertsToJson. nodeType is passed to the agent unchanged.
	 */
	public WebResult getStatusChangeAlertsByServerType(final WebEngineConnection engConn, 
			final WebResult wr, final int nodeType) {
		String methodName = "getStatusChangeAlertsByServerType";
		long start = System.currentTimeMillis();
		IControlCenter agent = new WebAppCCAgent();

		List alerts = 
			agent.getStatusChangeAlertsByServerType(engConn, nodeType);

		parseAlertsToJson(alerts, methodName, wr);
		
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + 
				"- total time in millis =" + (end - start));
		return wr;
	}

	/**
	 * Fetches adapter status-change alerts and hands them to parseAlertsToJson for conversion and
	 * sorting.
	 */
	public WebResult getAdapterStatusChangeAlerts(final WebEngineConnection engConn, 
			final WebResult wr) {
		String methodName = "getAdapterStatusChangeAlerts";
		long start = System.currentTimeMillis();
		IControlCenter agent = new WebAppCCAgent();

		List alerts = 
			agent.getAdapterStatusChangeAlerts(engConn);

		parseAlertsToJson(alerts, methodName, wr);
		
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + 
				"- total time in millis =" + (end - start));
		return wr;
	}
	
	/**
	 * Fetches daemon status-change alerts and hands them to parseAlertsToJson for conversion and
	 * sorting.
	 */
	public WebResult getDaemonStatusChangeAlerts(final WebEngineConnection engConn, 
			final WebResult wr) {
		String methodName = "getDaemonStatusChangeAlerts";
		long start = System.currentTimeMillis();
		IControlCenter agent = new WebAppCCAgent();

		List alerts = 
			agent.getDaemonStatusChangeAlerts(engConn);

		parseAlertsToJson(alerts, methodName, wr);
		
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + 
				"- total time in millis =" + (end - start));
		return wr;
	}


	/**
	 * Converts a list of alert property maps into a sorted JSONArray on wr and sets the total to
	 * the list size. Conversion and sort times are logged under the caller's methodName, so
	 * profiler lines name the public method. Unlike the other list methods, this one builds the
	 * comparator with the argument true.
	 */
	private void parseAlertsToJson(List alerts, String methodName, WebResult wr) {
		JSONArray ja = new JSONArray();
		long start1 = System.currentTimeMillis();
		for (int idx = 0 ; idx < alerts.size() ; idx++ ) {
			Map alertProps = (Map) alerts.get(idx);
			JSONObject alertAttsJO = JSONUtil.buildJSONObject(alertProps);
			
			ja.add(alertAttsJO);
		}
		long end1 = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + 
				"- XML to JSON - total time in millis =" + (end1 - start1));

		Object[] objs = ja.toArray(new Object[0]);

		WebAlertsComparator comparator = 
			new WebAlertsComparator(true);

		Arrays.sort(objs, comparator);

		JSONArray sortedJArray = new JSONArray();
		for (Object obj : objs) {
			sortedJArray.add(obj);
		}

		long end2 = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + 
				"- Sort - total time in millis =" + (end2 - end1));

		wr.setContentData(sortedJArray);
		wr.setTotalItems(alerts.size());
	}
	
	

	/**
	 * Parses the XML as UTF-8 and returns the object under the top-level "event" key; if that key
	 * is absent the result is null, and that null is what the caller adds to its array.
	 */
	private JSONObject getJSONObject(String xml) {

		JSONObject eventJO = JSONUtil.XMLtoJSONObject(xml, "UTF-8");
		JSONObject alertAttsJO = (JSONObject) eventJO.get("event");
		return alertAttsJO;
	}

	/**
	 * Convenience overload that passes a null dvg, which selects the agent call that takes no dvg
	 * argument.
	 */
	public WebResult getAlertComments(final WebEngineConnection engConn, 
			final WebResult wr, final String eventId) {
		return getAlertComments(engConn, wr, eventId, null);
	}

	/**
	 * Picks the agent overload according to whether dvg is null. It then parses each returned XML
	 * comment and keeps its "comment" child object; the total is the number of comments returned.
	 */
	public WebResult getAlertComments(final WebEngineConnection engConn, 
			final WebResult wr, final String eventId, final String dvg) {
		String methodName = "getAlertComments";
		long start = System.currentTimeMillis();
		JSONArray ja = new JSONArray();

		IControlCenter agent = new WebAppCCAgent();

		List alertComments = null;
		if (dvg == null) {
			alertComments = agent.getAlertComments(engConn, eventId);
		} else {
			alertComments = agent.getAlertComments(engConn, eventId, dvg);
		}
		for( int idx = 0 ; idx < alertComments.size(); idx++) {
			String xml = (String) alertComments.get(idx);
			JSONObject eventJO = JSONUtil.XMLtoJSONObject(xml, "UTF-8");
			JSONObject alertAttsJO = (JSONObject) eventJO.get("comment");
			ja.add(alertAttsJO);
		}
		wr.setContentData(ja);
		wr.setTotalItems(alertComments.size());

		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + 
				"- total time in millis =" + (end - start));
		return wr;
	}

	/**
	 * Sends handleAtts to the agent and reports one {eventId, addComment} object per entry of the
	 * result map, keyed by the map's keys. The array order is whatever order the returned map
	 * iterates in.
	 */
	public WebResult addComment(final WebEngineConnection engConn, 
			final WebResult wr, final Map handleAtts) {
		String methodName = "addComment";
		long start = System.currentTimeMillis();
		JSONArray ja = new JSONArray();

		IControlCenter agent = new WebAppCCAgent();

		Map result = agent.addComment(engConn, handleAtts) ;

		Iterator it = 
			result.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			JSONObject jo = new JSONObject();
			jo.put("eventId", entry.getKey());
			jo.put("addComment", entry.getValue());
			ja.add(jo);			
		}
		wr.setContentData(ja);
		wr.setTotalItems(result.size());

		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + 
				"- total time in millis =" + (end - start));
		return wr;
	}

	/**
	 * Same as addComment, but calls agent.handleAlert and stores each entry's value under
	 * "alertHandled".
	 */
	public WebResult handleAlert(final WebEngineConnection engConn, 
			final WebResult wr, final Map handleAtts) {
		long start = System.currentTimeMillis();
		String methodName = "handleAlert";
		JSONArray ja = new JSONArray();

		IControlCenter agent = new WebAppCCAgent();

		Map result = agent.handleAlert(engConn, handleAtts);

		Iterator it = 
			result.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			JSONObject jo = new JSONObject();
			jo.put("eventId", entry.getKey());
			jo.put("alertHandled", entry.getValue());
			ja.add(jo);				
		}
		wr.setContentData(ja);
		wr.setTotalItems(result.size());

		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "." + methodName + 
				"- total time in millis =" + (end - start));
		return wr;
	}
}
