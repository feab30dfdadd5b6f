package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.component.common.time.TimeUtil;
import com.obbenor.scc.agent.services.report.HighWaterMark;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.Constants;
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

/**
 * Starts the high-watermark report through tierBehavior from the filter map. generateCSVData
 * formats the results that are handed back.
 */
public class HighWatermarkReportData extends CCReportData implements
		Constants {
	
	private static ResourcesFactory rf = ResourcesFactory.getInstance();
	
	
	// The attributes of the class.
	ArrayList nodeNames;
	Date startDate, endDate;
	String limit, maxProcDuration;
	long maxprocmillis;

	/**
	 * Enter the values in the filter map for running the report.
	 * 
	 * @exception com.obbenor.scc.client.proxy.CCException
	 */
	public void startReportInBackground(Map values) throws CCException {
		// At least one server must be selected. Otherwise msg.noServerSelected is thrown.
		nodeNames = (ArrayList) getSelectedServers(values);
		if( nodeNames != null && nodeNames.size() != 0 ) {
			// Retrieve the limit and maxproc from the Map.
			Set keys = values.keySet();
			Iterator iter = keys.iterator();
			while (iter.hasNext()) {
				Object key = iter.next();
				// Keys are matched by substring, so any key containing "limit" is taken as the
				// limit. Both criteria read the value at index 2 of their list.
				if (key != null && key.toString().indexOf("limit") != -1) {
					List l = (List) values.get(key);
					limit = (String) l.get(2);
				} else if (key != null
						&& key.toString().indexOf("maxprocduration") != -1) {
					List l = (List) values.get(key);
					maxProcDuration = (String) l.get(2);
					// convert the hours and optional minutes to milliseconds.
					String[] parts = maxProcDuration.split(":");
					if( parts != null && parts.length != 0 && parts[0] != null) {
						// Hours and optional minutes are turned into seconds. "2:30" gives 2*3600
						// + 30*60 = 9000 s, or 9000000 ms. "2" gives 7200 s. With three parts,
						// such as "2:30:15", the minutes are ignored and the result is 7200 s.
						long maxdur = Integer.parseInt(parts[0]) * 3600L + (parts.length == 2 ? Integer.parseInt(parts[1])*60L : 0);
						maxprocmillis = maxdur * 1000;
					} else {
						throw CCException.create("msg.nomaxprocduration");
					}
				}
			}
			Date[] dates = getDates(values);
			startDate = dates[0];
			endDate = dates[1];
			// A missing end date means the range runs up to now.
			if (endDate == null) {
				endDate = new Date();
			}
			String rptName = (String) values.get("id");
			try {
				// A limit that is absent or not numeric raises NumberFormatException here. It is
				// only printed, and the report is not started.
				this.tierBehavior
					.startHighWaterMarkReport(nodeNames, startDate, endDate,
						Integer.parseInt(limit), maxprocmillis, rptName);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				// A CCException reaches the caller unchanged. Any other exception is wrapped as
				// unchecked.
				if(e instanceof CCException) {
					throw (CCException)e;
				}
				throw new RuntimeException(e);
			}
		} else {
			throw CCException.create(rf.getMessageString("msg.noServerSelected"));
		}
		
	}

	/**
	 * Initialize the High watermark report class.
	 */
	public void initialize() {

	}

	/**
	 * Get the just file name.
	 * 
	 * @return java.lang.String
	 */
	public String getJustFName() {
		return ("HighWaterMarkReport.jrxml");
	}

	/** A formatter for date objects. */
	DateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm a z");

	/**
	 * Get desired criteria value by key, or null.
	 * @param Criterion key name, Map of criteria
	 * @return the criteria value
	 */
	public Object getCriteriaValue(Object key, Map m) {
		// Only a three-element list (name, operator, value) yields a value. Anything else gives
		// null.
		Object c = m.get(key);
		//List of size 3 means, the selection area and date range.
		if (c instanceof List && ((List) c).size() == 3)
			return ((List) c).get(2);
		else
			return null;
	}
	
	/**
	 * Return the date values.
	 * 
	 * @param values
	 * @return
	 */
	public static Date[] getDates(Map values) {
		Date[] dates = new Date[2];
		Set keys = values.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			// Greater sets only the start and Less sets only the end. Equals replaces both. If
			// several date keys are present, the one visited last in the map's iteration order
			// wins for the bounds it sets.
			if (key.toString().indexOf("date") != -1
					&& key.toString().indexOf("Greater") != -1) {
				dates[0] = computeDate((List) values.get(key))[0];
			} else if (key.toString().indexOf("date") != -1
					&& key.toString().indexOf("Less") != -1) {
				dates[1] = computeDate((List) values.get(key))[1];
			} else if (key.toString().indexOf("date") != -1
					&& key.toString().indexOf("Equals") != -1) {
				dates = computeDate((List) values.get(key));
			}
		}
		return dates;
	}

	/**
	 * This method generates the output in the format to be used in case of csv
	 * report.
	 */
	public String generateCSVData(Map values) {
		// Expects "highWatermarkData" to map keys to HighWaterMark objects. It writes one line per
		// entry in the map's iteration order, with 11 comma-separated fields and no quoting.
		Map objects=(Map) values.get("highWatermarkData");
		Set  keys = objects.keySet();
		List keyarray =new ArrayList(keys);
		StringBuffer sb = new StringBuffer("");
		for(int i=0;i<keyarray.size();i++){
			Object key= keyarray.get(i);
			HighWaterMark hw=(HighWaterMark)objects.get(key);
			// Keys containing "#" are resource names. The first character is dropped and ".label"
			// is appended, so "#x" is looked up as "x.label".
			if(key.toString().indexOf("#")!=-1){
				String s=key.toString().substring(1);
				sb.append(rf.getString(s+".label"));
			}else{
				sb.append(key.toString());
			    
			}
			  
			sb.append(",");
			sb.append(hw.getHighWaterMark());
			sb.append(",");
			sb.append(hw.getTimesHighWaterMarkReached());
			sb.append(",");
			sb.append(checkNull(hw.getLastTimeHighWaterMarkReached()));
			sb.append(",");
			sb.append(hw.getTimesAboveLimit());
			sb.append(",");
			sb.append(hw.getStartsAboveLimit());
			sb.append(",");
			sb.append(checkNull(hw.getLastTimeWentOverLimit()));
			sb.append(",");
			sb.append(checkNull(hw.getStartTimeOfLongestTimeOverLimit()));
			sb.append(",");
			sb.append(checkNull(formatTime(hw)));
			sb.append(",");
			sb.append(hw.getPercentTimeLimitExceeded());
			sb.append(",");
			// The last column is "*" when any process ran longer than the maximum duration, and
			// empty otherwise.
			sb
					.append(hw.getProcessesExceedingMaxDurationCount() > 0 ? "*"
							: "");
			sb.append("\n");
		}
		return sb.toString();	
	}
	
	/**
	 * Format the longest time over limit as h:mm:ss.
	 * 
	 * @param hw
	 * @return
	 */
	private static String formatTime(HighWaterMark hw) {
		// For example, 3725000 ms is 3725 s, which prints as 1:02:05. Hours are neither padded nor
		// capped, so 100:00:00 can appear.
		long ol=hw.getLongestTimeOverLimit()/1000;
		int hrs= (int) (ol/3600); 
		int mins=(int) ol%3600/60;
		int secs=(int) ol%3600%60;
		String ltime=hrs+ ((mins<10)?":0":":") + mins
			+ ((secs<10)?":0":":") + secs;
		return ltime;
	}

	/**
	 * Return an empty string for null, a formatted date for dates, otherwise
	 * the object's string form.
	 * 
	 * @param o
	 * @return
	 */
	public static String checkNull(Object o) {
		if (o == null) {
			return "";	
		}
		if (o instanceof Date) {
			// Dates follow the user's date-time preference. Every other object uses toString.
			return DateTimePreference.formatDatePreference((Date) o);
		}
		return o.toString();
	}

	/**
	 * Compute the start and end dates for a date criterion.
	 * 
	 * @param dateList
	 */
	public static Date[] computeDate(List dateList) {
		// The list holds name, operator and value, and the value ends with a time zone id after
		// its last space. The result is the start and end dates, and either may be null.
		Date start = null;
		Date end = null;
		
		String op = (String) dateList.get(1);
		String value = (String) dateList.get(2);
		Calendar temp = Calendar.getInstance();
		
		String[] dateTimeValues = value.split(" ");
		String tzId = dateTimeValues[dateTimeValues.length-1];
		TimeZone tz = CCTimeZones.getTimeZone(tzId);
		// An unknown zone id falls back to UTC.
		if (tz == null) {
			tz = CCTimeZones.getTimeZone("UTC");
		}
		// Both parsers and the calendar must carry the criterion's zone before any parse or field
		// set below.
		tzdf.setTimeZone(tz);
		tzwsdf.setTimeZone(tz);
		temp.setTimeZone(tz);
		
		
		// if operator is equal to.
		if (op.equals("Equals")) {
			// Equals with Today or Yesterday starts at the given hour and minute. It ends at
			// 23:59:59.999 of that same day.
			if ((value.indexOf("Today") != -1)
					|| (value.indexOf("Yesterday") != -1)) {
				String[] datetime = value.split(" ");
				String hr = "0";
				String min = "0";
				if (datetime != null && datetime.length > 1) {
					String times[] = datetime[1].split(":");
					hr = times[0];
					min = times[1];
					if (min.equals("00"))
						min = "0";
				}
				// if its today then set its time to the user provided time.
				if (value.indexOf("Today") != -1) {
					temp.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
					temp.set(Calendar.MINUTE, Integer.parseInt(min));
					start = temp.getTime();
					// now set the end to be 23 hrs 59 mins as thats the last
					// moment of
					// this day.
					temp.set(Calendar.HOUR_OF_DAY, 23);
					temp.set(Calendar.MINUTE, 59);
					temp.set(Calendar.SECOND, 59);
					temp.set(Calendar.MILLISECOND, 999);
					end = temp.getTime();
				} else if (value.indexOf("Yesterday") != -1) {
					// if its yesterday then add -1 to the days.
					temp.add(Calendar.DATE, -1);
					temp.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
					temp.set(Calendar.MINUTE, Integer.parseInt(min));
					start = temp.getTime();
					// now set the end to be 23 hrs 59 mins as thats the last
					// moment of
					// this day.
					temp.set(Calendar.HOUR_OF_DAY, 23);
					temp.set(Calendar.MINUTE, 59);
					temp.set(Calendar.SECOND, 59);
					temp.set(Calendar.MILLISECOND, 999);
					end = temp.getTime();
				}
			} else {
				if (value.indexOf("This week") != -1) {
					// "This" periods, QTD and YTD end now and start at the rolled-back boundary.
					end = temp.getTime();
					TimeUtil.rollCalendarBackToMonday(temp);
					start = temp.getTime();
				} else if (value.indexOf("Last week") != -1) {
					// get to the last sunday.
					TimeUtil.rollCalendarBackToThisWeekSunday(temp);
					TimeUtil.resetTimeToMax(temp);
					end = temp.getTime();
					// A fresh calendar is needed because the rollback above moved temp to last
					// Sunday.
					temp = Calendar.getInstance();
					temp.setTimeZone(tz);
					// now go to the last monday.
					TimeUtil.rollCalendarBackToLastWeekMonday(temp);
					start = temp.getTime();
				} else if (value.indexOf("This month") != -1) {
					end = temp.getTime();
					TimeUtil.rollCalendarBackToMonthStart(temp);
					start = temp.getTime();
				} else if (value.indexOf("Last month") != -1) {
					// roll back to the end of last month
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
					String dateStr = null;
					try {
						/*
						 * A plain date covers the whole 24 hrs of that day.
						 */
						Date d = tzdf.parse(value);
						temp.setTime(d);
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
						// When parsing fails, start and end both stay null.
						ex.printStackTrace();
					}
				}
			}// end if 'This Week.....value.indexOf'
		} // end if 'Equals.....op.equals'
		else if ((value.indexOf("Today") != -1)
				|| (value.indexOf("Yesterday") != -1)) {
			String[] datetime = value.split(" ");
			String times[] = datetime[1].split(":");
			String hr = times[0];
			String min = times[1];
			String sec = (times.length<3) ? "0" : times[2];
			if (min.equals("00"))
				min = "0";
			Date date = null;

			// if its today then set its time to the user provided time.
			if (value.indexOf("Today") != -1) {
				temp.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
				temp.set(Calendar.MINUTE, Integer.parseInt(min));
				temp.set(Calendar.SECOND, Integer.parseInt(sec));
				temp.set(Calendar.MILLISECOND, 0);
				date = temp.getTime();
			} else if (value.indexOf("Yesterday") != -1) {
				// if its yesterday then add -1 to the days.
				temp.add(Calendar.DATE, -1);
				temp.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
				temp.set(Calendar.MINUTE, Integer.parseInt(min));
				temp.set(Calendar.SECOND, Integer.parseInt(sec));
				temp.set(Calendar.MILLISECOND, 0);
				date = temp.getTime();
			}
			if (op.indexOf("Greater") != -1) {
				start = date;
			} else {
				end = date;
			}
		} else { // Date Time Selected from hybridDateChoser
			try {
				/*
				 * The date string may have no time-of-day on it.
				 */
				Date date = null;
				Calendar cal = Calendar.getInstance();
				cal.setTimeZone(tz);
				
				try {
					// The pattern that includes a time of day is tried first. If neither pattern
					// parses, the bound stays null.
					cal.setTime(tzwsdf.parse(value));
				} catch (ParseException ignore) {
					// No time of day. Use default 00:00:00
					cal.setTime(tzdf.parse(value));
				}
				date = cal.getTime();
				if (op.indexOf("Greater") != -1) {
					start = date;
				} else {
					end = date;
				}
			} catch (ParseException ex) {
				ex.printStackTrace();
			}
		} // end if

		Date[] dates = new Date[2];
		dates[0] = start;
		dates[1] = end;
		return dates;

	}
}
