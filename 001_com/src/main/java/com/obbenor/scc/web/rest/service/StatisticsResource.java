/*
 * Turns statistics fetched through a WebAppCCAgent into JSON content on a caller-supplied
 * WebResult, which each public method fills and returns. Statistic queries come in a range form
 * (start and end dates) and a duration form (a count of units). Their lists go through toJSONArray
 * or convertToStatsJSON. For the INTERNAL type with the MONTH unit, the range forms fetch daily
 * data, and getInteralMonthResult folds it into one entry per month. Transfer-quality queries
 * first read the engine's time zone and build a DateRange in it, then parseStatisticToJSON merges
 * the status counts with that range.
 */
package com.obbenor.scc.web.rest.service;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obbenor.scc.agent.services.rest.TransferQuality;
import com.obbenor.scc.agent.services.rest.TransferQualityRestResult;
import com.obbenor.scc.agent.services.statistics.StatType;
import com.obbenor.scc.agent.services.statistics.StatUnit;
import com.obbenor.scc.agent.services.statistics.Statistic;
import com.obbenor.scc.agent.services.statistics.StatisticRestImpl;
import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.rest.InvalidParameterException;
import com.obbenor.scc.web.rest.RestResourceConstants;
import com.obbenor.scc.web.rest.util.CommonDateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StatisticsResource {

	/**
	 * The class name also prefixes the profiler messages in the transfer-quality methods, and the
	 * logger below is looked up under the same name.
	 */
	String className = StatisticsResource.class.getName();
	Logger logger = Logger.getLogger(className);

	/**
	 * Range form across all server types: the agent returns lists keyed by node type id, and each
	 * list becomes one JSON array under that key.
	 */
	public WebResult getStatsRestRangeDataClassifiedByServerType(
			WebEngineConnection engConn, WebResult wr, StatType statType,
			StatUnit statUnit, Date startDate, Date endDate, String dvgId, TimeZone timeZone,String type) {
		
		IControlCenter agent = new WebAppCCAgent();
		Map statsRestData = null;
		
		// This MONTH plus INTERNAL test must stay in step with the one in toJSONArray, because the
		// daily list fetched here is folded into months only when toJSONArray sees the same
		// statUnit and type.
		if(statUnit.equals(StatUnit.MONTH) && null != type && type.equals("INTERNAL")){
			// For the INTERNAL type with MONTH unit, results are fetched per DAY
			// and summed up per month afterwards.
			statsRestData = agent.getStatsRestDataClassifiedByServerType(engConn,
					statType,StatUnit.DAY, startDate, endDate, dvgId, timeZone.getID());	
		}else{
			statsRestData = agent.getStatsRestDataClassifiedByServerType(engConn,
					statType, statUnit, startDate, endDate, dvgId, timeZone.getID());
		}
		// The original statUnit (MONTH) is passed on, not DAY, so that toJSONArray takes the
		// month-summing path for the daily data.
		convertAllServerTypesStatsToJSON(wr, statUnit, timeZone, type, statsRestData);
		return wr;
	}

	/**
	 * Duration form: durationNumber counts statUnit periods and is handed to the agent as is.
	 */
	public WebResult getStatsRestDataClassifiedByServerType(
			WebEngineConnection engConn, WebResult wr, StatType statType,
			StatUnit statUnit, Integer durationNumber, String dvgId, TimeZone timeZone,String type) {
		IControlCenter agent = new WebAppCCAgent();
		Map statsRestData = null;
		statsRestData = agent.getStatsRestDataClassifiedByServerType(engConn,
				statType, statUnit, durationNumber, dvgId, timeZone.getID());

	
		// A null type is passed here, so the month-summing path is never taken in this form.
		convertAllServerTypesStatsToJSON(wr, statUnit, timeZone, null, statsRestData);
		return wr;
	}

	/**
	 * Builds one JSON object keyed by String.valueOf of each node type id, and sets totalItems to
	 * the sum of all array sizes. A null map yields an empty object and 0. Example: keys 1 and 3
	 * with arrays of 4 and 2 entries give totalItems 6.
	 */
	private void convertAllServerTypesStatsToJSON(WebResult wr,
			StatUnit statUnit, TimeZone timeZone, String type, Map statsRestData) {
		JSONObject jo = new JSONObject();
		int totalItems = 0;
		if (null != statsRestData) {
			Set keySet = statsRestData.keySet();
			for (Object nodeTypeId : keySet) {
				List values = (List) statsRestData.get(nodeTypeId);
				JSONArray jArray = new JSONArray();
		 
				jArray = toJSONArray(values, statUnit, timeZone,type);
 
				totalItems += jArray.size();
				jo.put(String.valueOf(nodeTypeId), jArray);
			}
		}
		wr.setTotalItems(totalItems);
		wr.setContentData(jo);
	}

	/**
	 * Month summing applies only when the unit is MONTH and the type equals INTERNAL exactly (a
	 * case-sensitive equals). Every other combination, a null type included, maps entries one to
	 * one.
	 */
	private JSONArray toJSONArray(List values, StatUnit statUnit, TimeZone timeZone, String type) {
		if(statUnit.equals(StatUnit.MONTH) && null != type && type.equals("INTERNAL")){
			return getInteralMonthResult(timeZone, values);
		}else{
			return convertToStatsJSON(values);
		}
	}

	/**
	 * Walks the list in order, adding up values. An entry closes the running sum when its day of
	 * month is 1 or when it is the last element. Example: Jan 30=5, Jan 31=7, Feb 1=3, Feb 2=4
	 * give two entries: 15 on the Feb 1 object with seq 1, and 4 on the Feb 2 object with seq 2.
	 * An empty list gives an empty array.
	 */
	private JSONArray getInteralMonthResult(TimeZone timeZone, List<Statistic> values) {
		List<Statistic> sumResult = new ArrayList<Statistic>();
		long sum = 0;
		int seq=1;
		int size = values.size();
		for (int i = 0; i < size; i++) {
			StatisticRestImpl statImpl = (StatisticRestImpl) values.get(i);
			// A null value adds 0, so gaps in the daily data do not break the running sum.
			sum += (statImpl.getValue() == null )?0:statImpl.getValue();

			// The day-1 test is evaluated in timeZone. The current entry's value is already in sum
			// when its bucket closes.
			if (CommonDateUtil.getDayOfMonthByTime(
					statImpl.getTimeInMillis(), timeZone) == 1
					|| i == (size - 1)) {
				// The closing entry is changed in place, so the caller's list also sees the new id
				// (getMonthOfYear plus one), the summed value and the sequence number.
				statImpl.setID(CommonDateUtil.getMonthOfYear(
						statImpl.getTimeInMillis(), timeZone) + 1);
				statImpl.setValue(sum);
				sumResult.add(statImpl);
				statImpl.setSeqID(seq++);
				
				// The sum is reset after each emitted entry so that the next bucket starts from
				// zero.
				sum = 0;

			}
		}

		return convertToStatsJSON(sumResult);
	}

	/**
	 * Maps each entry, in list order, to an object with id, value, timeInMillis, ETZOffset and the
	 * sequence-id key. Any element that is not a StatisticRestImpl makes the cast throw
	 * ClassCastException.
	 */
	private JSONArray convertToStatsJSON(List values) {
		JSONArray statsArray = new JSONArray();

		for (Object value : values) {
			StatisticRestImpl statValue = (StatisticRestImpl) value;
			JSONObject joNode = new JSONObject();
			joNode.put("id", statValue.getID());
			joNode.put("value",
					statValue.getValue());
			joNode.put("timeInMillis",
					statValue.getTimeInMillis());
			joNode.put("ETZOffset",
					statValue.getETZOffset());
			joNode.put(RestResourceConstants.STATS_JSON_SEQ_ID,
					statValue.getSeqID());
			statsArray.add(joNode);
		}
		return statsArray;
	}

	/**
	 * Duration form: the reported range is computed here from the current clock in the engine's
	 * zone, apart from the agent query, which receives only durationNumber.
	 */
	public WebResult getTransferQualities(WebEngineConnection engConn, WebResult wr,
			String dvgId, StatUnit statUnit, Integer durationNumber) {
		long start = System.currentTimeMillis();
		String methodName = "getTransferQualities";
		IControlCenter agent = new WebAppCCAgent();
		// The engine's time zone, not the caller's, governs both the date range and the UTC
		// offsets in the result.
		TimeZone sccEngineTimeZone = agent.getSCCEngineTimeZone(engConn);
		DateRange dateRange = getDateRange(sccEngineTimeZone, durationNumber);
		TransferQualityRestResult transferQualities = agent.getTransferQualities(engConn, dvgId, statUnit, durationNumber);
		JSONObject result = parseStatisticToJSON(transferQualities,dateRange,sccEngineTimeZone);
		wr.setContentData(result);
		long end = System.currentTimeMillis();
		// Wall-clock time for the whole call is reported through ProfilerUtil.
		ProfilerUtil.p(className + "."+ methodName + "- total time in millis =" + (end - start));
		return wr;		
	}

	/**
	 * Range form: the same startTime and endTime objects feed both the displayed range and the
	 * agent query.
	 */
	public WebResult getTransferQualities(WebEngineConnection engConn, WebResult wr, String dvgId, StatUnit statUnit, Date startTime, Date endTime) {
		long start = System.currentTimeMillis();
		String methodName = "getTransferQualities";
		IControlCenter agent = new WebAppCCAgent();
		TimeZone engineTimeZone = agent.getSCCEngineTimeZone(engConn);
		// These day-boundary calls run before getDateRange and the agent read startTime and
		// endTime.
		CommonDateUtil.setBeginOfDay(startTime, engineTimeZone);
		CommonDateUtil.setEndOfDay(endTime, engineTimeZone);
		DateRange dateRange = getDateRange(engineTimeZone, startTime, endTime);
		TransferQualityRestResult transferQualities = agent.getTransferQualities(engConn, dvgId, statUnit, startTime, endTime);
		JSONObject result = parseStatisticToJSON(transferQualities,dateRange,engineTimeZone);
		wr.setContentData(result);
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "."
				+ methodName
				+ "- total time in millis =" + (end - start));
		return wr;
	}

	/**
	 * Keeps both instants unchanged and formats each as MM/dd/yyyy in timeZone, so the text shows
	 * the calendar day in that zone rather than in the JVM default zone.
	 */
	private DateRange getDateRange(TimeZone timeZone, Date start, Date end) {
		DateRange dateRange = new DateRange();
		DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		dateFormat.setTimeZone(timeZone);
		long startTimeInMillis = start.getTime(); 
		String startTimeString = dateFormat.format(start.getTime());
		dateRange.setFromTimeInMillis(startTimeInMillis);
		dateRange.setFromTimeString(startTimeString);
		long endTimeInMillis = end.getTime(); 
		String endTimeString = dateFormat.format(end.getTime());
		dateRange.setToTimeInMillis(endTimeInMillis);
		dateRange.setToTimeString(endTimeString);
		return dateRange;
	}

	/**
	 * Runs from the start of the day durationNumber-1 days back to the end of the current day in
	 * timeZone, so it spans durationNumber calendar days including today. Example: 7 on the 10th
	 * gives the 4th at start of day to the 10th at end of day, and 1 gives today only. A null
	 * durationNumber throws NullPointerException at intValue.
	 */
	private DateRange getDateRange(TimeZone timeZone, Integer durationNumber) {
		DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		dateFormat.setTimeZone(timeZone);
		Calendar cal = CommonDateUtil.getCalendarWithTimeZone(timeZone);
		// The end values are read before the same Calendar is moved back for the start.
		CommonDateUtil.setEndOfDay(cal);
		long toTimeInMillis = cal.getTimeInMillis(); 
		String toTimeString = dateFormat.format(cal.getTime());
		cal.add(Calendar.DAY_OF_YEAR, 0 - durationNumber.intValue() + 1);
		CommonDateUtil.setBeginOfDay(cal);
		long fromTimeInMillis = cal.getTimeInMillis(); 
		String fromTimeString = dateFormat.format(cal.getTime());
		DateRange dateRange = new DateRange(); 
		dateRange.setToTimeInMillis(toTimeInMillis);
		dateRange.setToTimeString(toTimeString);
		dateRange.setFromTimeInMillis(fromTimeInMillis);
		dateRange.setFromTimeString(fromTimeString);
		return dateRange;
	}

	/**
	 * Lists each status with its count in agent order. It then adds the serverConfigured flag and,
	 * for both ends of the range, the millis, the MM/dd/yyyy text and the zone's UTC offset in
	 * milliseconds at that instant, so daylight saving is reflected separately at each end.
	 */
	private JSONObject parseStatisticToJSON(TransferQualityRestResult transferQualitiesResult,DateRange dateRange,
			TimeZone timeZone) {
		JSONObject json = new JSONObject();
		JSONArray jArray = new JSONArray();
		List<TransferQuality> transferQualities = transferQualitiesResult.getTransferQualities(); 
		for (TransferQuality result : transferQualities) {
			JSONObject joNode = new JSONObject();
			joNode.put("status", result.getStatus());
			joNode.put("count", result.getCount());
			jArray.add(joNode);
		}
		
		json.put("serverConfigured", transferQualitiesResult.isServerConfigured());
		json.put("transferQualities", jArray);
		//add the date range of the transfers
		json.put("fromTimeInMillis", dateRange.getFromTimeInMillis());
		json.put("fromTime", dateRange.getFromTimeString());
		json.put("fromTimeETZOffSet", timeZone.getOffset(dateRange.getFromTimeInMillis()));
		
		json.put("toTimeInMillis", dateRange.getToTimeInMillis());
		json.put("toTime", dateRange.getToTimeString());
		json.put("toTimeETZOffSet", timeZone.getOffset(dateRange.getToTimeInMillis()));
		
		return json;
	}

	/**
	 * Mutable holder for a range's two instants and their formatted day strings. getDateRange
	 * fills it and parseStatisticToJSON reads it.
	 */
	private class DateRange {
		private long fromTimeInMillis;
		private long toTimeInMillis;
		private String fromTimeString;
		private String toTimeString;

		public long getFromTimeInMillis() {
			return fromTimeInMillis;
		}

		public void setFromTimeInMillis(long fromTimeInMillis) {
			this.fromTimeInMillis = fromTimeInMillis;
		}

		public long getToTimeInMillis() {
			return toTimeInMillis;
		}

		public void setToTimeInMillis(long toTimeInMillis) {
			this.toTimeInMillis = toTimeInMillis;
		}

		public String getFromTimeString() {
			return fromTimeString;
		}

		public void setFromTimeString(String fromTimeString) {
			this.fromTimeString = fromTimeString;
		}

		public String getToTimeString() {
			return toTimeString;
		}

		public void setToTimeString(String toTimeString) {
			this.toTimeString = toTimeString;
		}

	}

	/**
	 * A null statType is accepted, as are XFER_SUCCESS and XFER_FAIL. Any other value throws
	 * InvalidParameterException before the engine is contacted.
	 */
	public WebResult getTransferQualitiesByStatType(WebEngineConnection engConn, WebResult wr, String dvgId, StatType statType, StatUnit statUnit, Date startTime, Date endTime) {
		long start = System.currentTimeMillis();
		if(statType != null && !StatType.XFER_SUCCESS.equals(statType) && !StatType.XFER_FAIL.equals(statType)){
			throw new InvalidParameterException("The path parameter is not valid, should be 'XFER_SUCCESS' or 'XFER_FAIL' (case insensitive).");
		}
			
		String methodName = "getTransferQualitiesByStatType";
		IControlCenter agent = new WebAppCCAgent();
		TimeZone engineTimeZone = agent.getSCCEngineTimeZone(engConn);
		CommonDateUtil.setBeginOfDay(startTime, engineTimeZone);
		CommonDateUtil.setEndOfDay(endTime, engineTimeZone);
		DateRange dateRange = getDateRange(engineTimeZone, startTime, endTime);
		TransferQualityRestResult transferQualitiesByStatType = agent.getTransferQualitiesByStatType(engConn, dvgId, statType, statUnit, startTime, endTime);
		JSONObject result = parseStatisticToJSON(transferQualitiesByStatType,dateRange,engineTimeZone);
		wr.setContentData(result);
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "."
				+ methodName
				+ "- total time in millis =" + (end - start));
		return wr;
	}

	/**
	 * Duration counterpart of the method above: it applies the same statType check and builds its
	 * range from durationNumber.
	 */
	public WebResult getTransferQualitiesByStatType(WebEngineConnection engConn,
			WebResult wr, String dvgId, StatType statType, StatUnit statUnit,
			Integer durationNumber) {
		long start = System.currentTimeMillis();
		if(statType != null && !StatType.XFER_SUCCESS.equals(statType) && !StatType.XFER_FAIL.equals(statType)){
			throw new InvalidParameterException("The path parameter is not valid, should be 'XFER_SUCCESS' or 'XFER_FAIL' (case insensitive).");
		}
		String methodName = "getTransferQualitiesByStatType";
		IControlCenter agent = new WebAppCCAgent();
		TimeZone sccEngineTimeZone = agent.getSCCEngineTimeZone(engConn);
		DateRange dateRange = getDateRange(sccEngineTimeZone, durationNumber);
		TransferQualityRestResult transferQualitiesByStatType = agent.getTransferQualitiesByStatType(engConn, dvgId, statType, statUnit, durationNumber);
		JSONObject result = parseStatisticToJSON(transferQualitiesByStatType,dateRange,sccEngineTimeZone);
		wr.setContentData(result);
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className + "."
				+ methodName
				+ "- total time in millis =" + (end - start));
		return wr;
	}

	/**
	 * Range form for one server type id. MONTH with INTERNAL fetches DAY data that toJSONArray
	 * then sums per month, so totalItems counts months, not days.
	 */
	public WebResult getStatisticsByServerType(WebEngineConnection engConn,
			WebResult wr, StatType statType, StatUnit statUnit,
			Date startDate, Date endDate, String dvg, Integer serverTypeId,
			TimeZone timeZone, String type) {
		// FINEST tracing of the inputs; the message is formatted only when that level is enabled.
		logger.logp(Level.FINEST, StatisticsResource.class.getName(),
				"getStatisticsByServerType", "invoked", new Object[] {engConn, wr, statType, statUnit,
						startDate, endDate, dvg, serverTypeId, timeZone});
		List<Statistic> values = null;
		IControlCenter agent = new WebAppCCAgent();
		
		if(statUnit.equals(StatUnit.MONTH) && type != null && type.equals("INTERNAL")){
			values = agent.getStatisticsByServerType(engConn, statType,StatUnit.DAY, startDate, endDate,dvg, serverTypeId, timeZone.getID());
		}else{
			values = agent.getStatisticsByServerType(engConn, statType, statUnit, startDate, endDate,dvg, serverTypeId, timeZone.getID());
		}
		
		JSONArray array = toJSONArray(values, statUnit, timeZone, type);
		wr.setContentData(array);
		wr.setTotalItems(array.size());
		return wr;
	}

	/**
	 * Duration form: maps the agent's list one to one, with no month summing.
	 */
	public WebResult getStatisticsByServerType(WebEngineConnection engConn,
			WebResult wr, StatType statType, StatUnit statUnit, Integer durationNumber,
			String dvg, Integer serverTypeId, TimeZone timeZone) {
		logger.logp(Level.FINEST, StatisticsResource.class.getName(),
				"getStatisticsByServerType", "invoked", new Object[] {engConn, wr, statType, statUnit,
						durationNumber, dvg, serverTypeId, timeZone});
		IControlCenter agent = new WebAppCCAgent();
		List<Statistic> stats = agent.getStatisticsByServerType(engConn, statType, statUnit, durationNumber,
				dvg, serverTypeId, timeZone.getID());
		JSONArray array = convertToStatsJSON(stats);
		wr.setContentData(array);
		wr.setTotalItems(array.size());
		return wr;
	}

	/**
	 * Same flow as the range form of getStatisticsByServerType, but selected by serverId instead
	 * of a server type id.
	 */
	public WebResult getStatisticsByServerId(WebEngineConnection engConn,
			WebResult wr, StatType statType, StatUnit statUnit, Date startDate, Date endDate,
			String dvg, String serverId, TimeZone timeZone, String type) {
		logger.logp(Level.FINEST, StatisticsResource.class.getName(),
				"getStatisticsByServerId", "invoked", new Object[] {statType,
						statUnit, startDate, endDate, dvg, serverId });
		List<Statistic> values = null;
		IControlCenter agent = new WebAppCCAgent();
		if(statUnit.equals(StatUnit.MONTH) && type != null && type.equals("INTERNAL")){
			values = agent.getStatisticsByServerId(engConn, statType,StatUnit.DAY, startDate, endDate,dvg, serverId, timeZone.getID());
		}else{
			values = agent.getStatisticsByServerId(engConn, statType, statUnit, startDate, endDate,dvg, serverId, timeZone.getID());
		}
		JSONArray array = toJSONArray(values, statUnit, timeZone, type);
		wr.setContentData(array);
		wr.setTotalItems(array.size());
		return wr;
	}

	/**
	 * Duration form by serverId: maps the agent's list one to one.
	 */
	public WebResult getStatisticsByServerId(WebEngineConnection engConn,
			WebResult wr, StatType statType, StatUnit statUnit,
			Integer durationNumber, String dvg, String serverId, TimeZone timeZone) {
		logger.logp(Level.FINEST,StatisticsResource.class.getName(),
				"getStatisticsByServerId", "invoked", new Object[] {wr, statType, statUnit,
						durationNumber ,dvg, serverId, timeZone});
		IControlCenter agent = new WebAppCCAgent();
		List<Statistic> stats = agent.getStatisticsByServerId(engConn, statType, statUnit, durationNumber, 
				dvg, serverId, timeZone.getID());
		JSONArray array = convertToStatsJSON(stats);
		wr.setContentData(array);
		wr.setTotalItems(array.size());
		return wr;
	}

}
