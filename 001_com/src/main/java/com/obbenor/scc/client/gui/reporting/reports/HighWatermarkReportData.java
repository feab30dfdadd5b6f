/*
 * Prepares the high-water-mark report from a map of criteria. startReportInBackground reads the
 * selected servers, the limit, an optional maximum process duration and a date range from the map,
 * then starts the report through tierBehavior. Dates come from getDates, which passes each date
 * criterion to computeDate; computeDate turns relative phrases or typed dates into a start and an
 * end in the time zone named by the value. generateCSVData flattens the returned HighWaterMark
 * entries into CSV rows, and generateCognosQuery sends those rows to the engine before building a
 * SELECT over the table the engine names.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.component.common.time.TimeUtil;
import com.obbenor.scc.agent.services.report.HighWaterMark;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.DateTimePreference;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class HighWatermarkReportData extends CCReportData implements Constants {

	private static ResourcesFactory rf = ResourcesFactory.getInstance();

	ArrayList nodeNames;

	Date startDate;

	Date endDate;

	String limit;

	String maxProcDuration;

	long maxprocmillis;

	public void startReportInBackground(Map values) throws CCException {
		// Fails with the noServerSelected message when no server is chosen, before any other
		// criterion is read.
		nodeNames = (ArrayList) getSelectedServers(values);
		if (nodeNames == null || nodeNames.size() == 0)
			throw CCException.create(rf.getMessageString("msg.noServerSelected"));

		Set keys = values.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			// Each criterion value is a list whose element 2 holds the entered text. Keys are
			// matched by substring, so any key containing "limit" is handled here before the
			// duration check is tried.
			if (key != null && key.toString().indexOf("limit") != -1) {
				List l = (List) values.get(key);
				limit = (String) l.get(2);

			} else if (key != null && key.toString().indexOf("maxprocduration") != -1) {
				List l = (List) values.get(key);
				maxProcDuration = (String) l.get(2);
				// duration is given as hours[:minutes]
				String[] parts = maxProcDuration.split(":");
				if (parts == null || parts.length == 0|| parts[0]==null)
					throw CCException.create("msg.nomaxprocduration");
				// Minutes count only when there are exactly two parts. For example, "2:30" gives
				// 2*3600 + 30*60 = 9000 seconds, or 9,000,000 ms, and "3" gives 10800 seconds.
				// Without such a key, maxprocmillis keeps its previous value, which is 0 on a
				// fresh instance.
				int maxdur = Integer.parseInt(parts[0]) * 60 * 60 + ((parts.length == 2) ? Integer.parseInt(parts[1]) * 60 : 0);
				maxprocmillis = maxdur * 1000L;
			}
		}

		Date[] dates = getDates(values);

		startDate = dates[0];
		endDate = dates[1];
		// An open-ended range runs up to the moment the report is started; a missing start stays
		// null and is passed on as it is.
		if (endDate == null)
			endDate = new Date();

		String rptName = (String) values.get("id");
		try {
			// If limit is absent or not an integer, the report is not started and a CCException
			// is thrown.
			tierBehavior.startHighWaterMarkReport(nodeNames, startDate, endDate, Integer.parseInt(limit),maxprocmillis, rptName);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			throw CCException.create(e.getMessage());
		} catch (Exception e) {
			// CCExceptions from the start call pass through unchanged; any other failure is
			// wrapped in an unchecked RuntimeException.
			if (e instanceof CCException)
				throw ((CCException) e);
			throw new RuntimeException(e);
		}
	}

	public String getJustFName() {
		return "HighWaterMarkReport.jrxml";
	}

	DateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm a z");

	/**
	 * Returns element 2 of a three-element criterion list. It returns null for a missing key, a
	 * value that is not a list, or a list of any other size.
	 */
	public Object getCriteriaValue(Object key, Map m) {
		Object c = m.get(key);
		if (c instanceof List) {
			if (((List) c).size() == 3)
				return ((List) c).get(2);
		}

		return null;
	}


	/**
	 * Scans every key containing "date": a "Greater" key supplies the start, a "Less" key the end,
	 * and an "Equals" key replaces both. With several date keys, the result depends on the map's
	 * iteration order. Keys must not be null here, unlike in startReportInBackground.
	 */
	public static Date[] getDates(Map values) {
		Date[] dates = new Date[2];
		Set keys = values.keySet();

		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			if (key.toString().indexOf("date") != -1 && key.toString().indexOf("Greater") != -1) {
				dates[0] = computeDate((List) values.get(key))[0];
			} else if (key.toString().indexOf("date") != -1 && key.toString().indexOf("Less") != -1) {
				dates[1] = computeDate((List) values.get(key))[1];
			} else if (key.toString().indexOf("date") != -1 && key.toString().indexOf("Equals") != -1) {
				dates = computeDate((List) values.get(key));
			}
		}
		return dates;
	}

	
	/**
	 * Writes one line per entry of the "highWatermarkData" map, in the map's key order. Each line
	 * has ten quoted fields, then an unquoted column that is "*" when any process exceeded the
	 * maximum duration and empty otherwise.
	 */
	public String generateCSVData(Map values) {
		Map objects = (Map) values.get("highWatermarkData");
		Set keys = objects.keySet();
		List keyarray = new ArrayList(keys);
		StringBuffer sb = new StringBuffer("");
		for (int keyIdx = 0; keyIdx < keyarray.size(); keyIdx++) {
			Object key = keyarray.get(keyIdx);
			HighWaterMark hw = (HighWaterMark) objects.get(key);
			// Keys containing "#" are label keys: the first character is dropped and ".label" is
			// appended, so "#abc" is shown as the resource string for "abc.label". Other keys are
			// written as they are.
			if (key.toString().indexOf("#") != -1) {
				String s = key.toString().substring(1);
				sb.append("\"");
				sb.append(rf.getString(s + ".label"));
				sb.append("\",\"");
			} else {
				sb.append("\"");
				sb.append(key.toString());
				sb.append("\",\"");
			}
			sb.append(hw.getHighWaterMark());
			sb.append("\",\"");
			sb.append(hw.getTimesHighWaterMarkReached());
			sb.append("\",\"");
			// Dates go through checkNull, so missing ones become empty fields and present ones
			// follow the user's date preference.
			sb.append(checkNull(hw.getLastTimeHighWaterMarkReached()));
			sb.append("\",\"");
			sb.append(hw.getTimesAboveLimit());
			sb.append("\",\"");
			sb.append(hw.getStartsAboveLimit());
			sb.append("\",\"");
			sb.append(checkNull(hw.getLastTimeWentOverLimit()));
			sb.append("\",\"");
			sb.append(checkNull(hw.getStartTimeOfLongestTimeOverLimit()));
			sb.append("\",\"");
			sb.append(checkNull(formatTime(hw)));
			sb.append("\",\"");
			sb.append(hw.getPercentTimeLimitExceeded());
			sb.append("\"");
			sb.append(",");
			sb.append(hw.getProcessesExceedingMaxDurationCount() > 0 ? "*" : "");
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * Turns milliseconds into h:mm:ss with unpadded hours. For example, 3,725,000 ms is 3725 s,
	 * which gives 1 hour, 2 minutes and 5 seconds, written as "1:02:05"; 90,000,000 ms prints as
	 * "25:00:00".
	 */
	private static String formatTime(HighWaterMark hw) {
		long ol = hw.getLongestTimeOverLimit() / 1000;

		int hrs = (int) (ol / 3600L);
		int mins = ((int) ol) % 3600 / 60;
		int secs = ((int) ol) % 3600 % 60;

		String ltime = (hrs) + (mins < 10 ? ":0" : ":") + (mins) + (secs < 10 ? ":0" : ":") + (secs);
		return ltime;
	}

	/**
	 * Renders null as an empty string and a Date in the user's preferred date format; anything
	 * else uses toString.
	 */
	public static String checkNull(Object o) {
		if (o == null)
			return "";
		if (o instanceof Date)
			return DateTimePreference.formatDatePreference((Date) o);
		return o.toString();
	}

	/**
	 * Takes the operator from element 1 and the text from element 2 of a criterion list, and
	 * returns {start, end}. For a non-Equals operator only one side is filled, and a side stays
	 * null when its text cannot be parsed.
	 */
	public static Date[] computeDate(List dateList) {
		Date start = null;
		Date end = null;
		String op = (String) dateList.get(1);
		String value = (String) dateList.get(2);

		Calendar temp = Calendar.getInstance();
		String[] dateTimeValues = value.split(" ");
		// The last space-separated token is taken as the time zone id, and an unknown id falls
		// back to UTC. Both shared formatters and the calendar are set to that zone before
		// anything is parsed or computed.
		String tzId = dateTimeValues[dateTimeValues.length - 1];
		TimeZone tz = CCTimeZones.getTimeZone(tzId);
		if(tz == null) {			
			tz = CCTimeZones.getTimeZone("UTC");
		}
		tzdf.setTimeZone(tz);
                tzwsdf.setTimeZone(tz);
		temp.setTimeZone(tz);
		if (op.equals("Equals")) {
			if (value.indexOf("Today") == -1 && value.indexOf("Yesterday") == -1) {
				if (value.indexOf("This week") != -1) {
					end = temp.getTime();
					TimeUtil.rollCalendarBackToMonday(temp);
					start = temp.getTime();
				} else if (value.indexOf("Last week") != -1) {
					TimeUtil.rollCalendarBackToThisWeekSunday(temp);
					TimeUtil.resetTimeToMax(temp);
					end = temp.getTime();
					temp = Calendar.getInstance();
					temp.setTimeZone(tz);					
					TimeUtil.rollCalendarBackToLastWeekMonday(temp);
					start = temp.getTime();
				} else if (value.indexOf("This month") != -1) {
					end = temp.getTime();
					TimeUtil.rollCalendarBackToMonthStart(temp);
					start = temp.getTime();
				} else if (value.indexOf("Last month") != -1) {
					TimeUtil.rollCalendarBackToLastMonthEnd(temp);
					end = temp.getTime();
					temp = Calendar.getInstance();
					temp.setTimeZone(tz);					
					TimeUtil.rollCalendarBackToLastMonthStart(temp);
					start = temp.getTime();
				} else if (value.indexOf("QTD") != -1) {
					end = temp.getTime();
					TimeUtil.rollCalendarBackToQuarterStart(temp);
					start = temp.getTime();
				} else if (value.indexOf("Last Qtr") != -1) {
					TimeUtil.rollCalendarBackToLastQuarterEnd(temp);
					end = temp.getTime();
					temp = Calendar.getInstance();
					temp.setTimeZone(tz);					
					TimeUtil.rollCalendarBackToLastQuarterStart(temp);
					start = temp.getTime();
				} else if (value.indexOf("YTD") != -1) {
					end = temp.getTime();
					TimeUtil.rollCalendarBackToYearStart(temp);
					start = temp.getTime();
				} else {
					// Any other Equals value is parsed as a single day and widened to run from
					// 00:00:00.000 to 23:59:59.999 in the chosen zone. A parse failure leaves both
					// ends null.
					String dateStr = null;
					try {
						temp.setTime(tzdf.parse(value));
						temp.set(Calendar.HOUR_OF_DAY, 0);
						temp.set(Calendar.MINUTE, 0);
						temp.set(Calendar.SECOND, 0);
						temp.set(Calendar.MILLISECOND, 0);
						start = temp.getTime();
						temp.set(Calendar.HOUR_OF_DAY, 23);
						temp.set(Calendar.MINUTE, 59);
						temp.set(Calendar.SECOND, 59);
						temp.set(Calendar.MILLISECOND, 999);
						end = temp.getTime();
					} catch (ParseException ex) {
						ex.printStackTrace();
					}
				}

			} else {
				// The second token, read as "hh:mm", sets the start hour and minute, which default
				// to 0 when the value has a single token. Only hour and minute are set, so the
				// start keeps the calendar's current second and millisecond.
				String[] datetime = value.split(" ");
				String hr = "0";
				String min = "0";
				if (datetime != null && datetime.length > 1) {
					String[] times = datetime[1].split(":");
					hr = times[0];
					min = times[1];
					if (min.equals("00"))
						min = "0";
				}
				if (value.indexOf("Today") != -1) {
					temp.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
					temp.set(Calendar.MINUTE, Integer.parseInt(min));
					start = temp.getTime();
					temp.set(Calendar.HOUR_OF_DAY, 23);
					temp.set(Calendar.MINUTE, 59);
					temp.set(Calendar.SECOND, 59);
					temp.set(Calendar.MILLISECOND, 999);
					end = temp.getTime();
				} else if (value.indexOf("Yesterday") != -1) {
					// Yesterday first moves the calendar back one day, then applies the same start
					// time and end of day as Today.
					temp.add(Calendar.DATE, -1);
					temp.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
					temp.set(Calendar.MINUTE, Integer.parseInt(min));
					start = temp.getTime();
					temp.set(Calendar.HOUR_OF_DAY, 23);
					temp.set(Calendar.MINUTE, 59);
					temp.set(Calendar.SECOND, 59);
					temp.set(Calendar.MILLISECOND, 999);
					end = temp.getTime();
				}
			}

		} else {
			Date date = null;
			Calendar cal = Calendar.getInstance();
			cal.setTimeZone(tz);
			// Typed dates are tried with tzwsdf first and then with tzdf; if both fail, the date
			// stays null.
			if (value.indexOf("Today") == -1 && value.indexOf("Yesterday") == -1) {
				try {
				  try {				
				    cal.setTime(tzwsdf.parse(value));
				  }
				  catch (ParseException ignore) {
				    cal.setTime(tzdf.parse(value));
				  }
				  date = cal.getTime();
				} catch (ParseException ex) {
					ex.printStackTrace();
				}
			} else {
				// Here the second token must hold "hh:mm" or "hh:mm:ss". Seconds default to 0 and
				// milliseconds are cleared. For example, operator "Less" with "Yesterday 17:30"
				// and a zone gives [null, yesterday 17:30:00.000 in that zone].
				String[] datetime = value.split(" ");
				
				
				String[] times = datetime[1].split(":");
				String hr = times[0];
				String min = times[1];
				String sec = (times.length < 3) ? "0" : times[2];
				if (min.equals("00"))
					min = "0";
				if (value.indexOf("Today") != -1) {
					cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
					cal.set(Calendar.MINUTE, Integer.parseInt(min));
					cal.set(Calendar.SECOND, Integer.parseInt(sec));
					cal.set(Calendar.MILLISECOND, 0);
					date = cal.getTime();
				} else if (value.indexOf("Yesterday") != -1) {
					cal.add(Calendar.DATE, -1);
					cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
					cal.set(Calendar.MINUTE, Integer.parseInt(min));
					cal.set(Calendar.SECOND, Integer.parseInt(sec));
					cal.set(Calendar.MILLISECOND, 0);
					date = cal.getTime();
				}
			}
			// Any operator that does not contain "Greater" fills the end.
			if (op.indexOf("Greater") != -1) {
				start = date;
			} else {
				end = date;
			}
		}
		return new Date[] { start, end };
	}
	
	/**
	 * Column list ending in FROM; generateCognosQuery appends the table name that the engine
	 * returns.
	 */
	String query = "SELECT SERVER_NAME, MAX_CONCURRENT_SESS, MAX_REACH_NUM, MAX_REACH_TIME, ABOVE_LIMIT_NUM, " +
	"LIMIT_EXCEED_NUM, LIMIT_EXCEED_TIME, LONGEST_START, LONGEST_PERIOD, PERCENT_LIMIT " +
	"FROM ";
	
	public void initialize() {
	}

	/**
	 * Sends the CSV to the agent, which returns the table it loaded. If the call returns blank, the
	 * report type is used as the table name.
	 */
	public String generateCognosQuery(Map values) {
		String reportType = (String)values.get("reporttype");
		try
		{
			String csvData = generateCSVData(values);
			
			ControlCenterProxy.getInstance();
			// The engine's table name is stored on the instance and read back below. A CCException
			// here surfaces as a RuntimeException.
			setTableNameReturnedbyEngine(tierBehavior.executeNonDBbasedCognosReport(reportType, csvData));
		}
		catch(CCException e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		if(getTableNameReturnedbyEngine() == null || getTableNameReturnedbyEngine().length() <= 0) 
			setTableNameReturnedbyEngine(reportType);  
		
		return query + getTableNameReturnedbyEngine();
	}
	
	public String getCognosReportSpecificationFileName()
	{
		return "HighWaterMarkReport.xml";
	}
}
