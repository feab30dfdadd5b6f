/*
 * Conversion helpers used by RuleEntityFactory: they turn loose JSON values into strings,
 * booleans, integers and UTC dates, and flatten lists and recurrence patterns into the dotted
 * attribute keys that the CC objects are built from. A static table maps each recurrence class to
 * a type name; setPatternAttributes writes that name and then branches on it to add the keys
 * specific to that class.
 */
package com.obbenor.scc.web.rest.service.factory;

import com.ibm.json.java.JSONArray;
import com.obbenor.component.common.time.DailyRecurrence;
import com.obbenor.component.common.time.MonthlyRecurrence;
import com.obbenor.component.common.time.MonthlyWeekdayRecurrence;
import com.obbenor.component.common.time.RecurrencePattern;
import com.obbenor.component.common.time.WeekdayRecurrence;
import com.obbenor.component.common.time.WeeklyRecurrence;
import com.obbenor.component.common.time.YearlyRecurrence;
import com.obbenor.component.common.time.YearlyWeekdayRecurrence;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.common.CCTimeZones;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class RuleEntityHelper {

	/**
	 * Looked up by exact class, so a pattern class that is not listed here, including a subclass
	 * of a listed one, finds no name.
	 */
	private static HashMap<Class<? extends RecurrencePattern>, String> recurrenceType =
			new HashMap<Class<? extends RecurrencePattern>, String>();
	
	static {
		recurrenceType.put(DailyRecurrence.class, "daily");
		recurrenceType.put(WeekdayRecurrence.class, "dailyWeekday");
		recurrenceType.put(MonthlyRecurrence.class, "monthly");
		recurrenceType.put(MonthlyWeekdayRecurrence.class, "monthlyWeekday");
		recurrenceType.put(WeeklyRecurrence.class, "weekly");
		recurrenceType.put(YearlyRecurrence.class, "yearly");
		recurrenceType.put(YearlyWeekdayRecurrence.class, "yearlyWeekday");
	}

	public String getRecurrenceType(Class<? extends RecurrencePattern> clz) {
		return recurrenceType.get(clz);
	}
	
	public JSONArray formatDates(JSONArray list) {
		if (list == null) {
			return null;
		}
		
		// Entries are replaced only in the cloned list, so the caller's array is unchanged; e.g.
		// 2011-09-28 becomes 2011/09/28. Every entry must be a String.
		JSONArray copy = (JSONArray)list.clone();
		for (int i = 0; i < copy.size(); i++) {
			String value = (String) copy.get(i);
			copy.set(i,value.replace('-', '/'));
		}
		
		return copy;
	}
	
	public void setPatternAttributes(HashMap<Object, Object> attribs, RecurrencePattern pattern) {
		
		String type = getRecurrenceType(pattern.getClass());
		// Group keys such as recurrencePattern and each branch prefix get a single space as their
		// value, and the data goes under dotted subkeys below them.
		attribs.put("recurrencePattern", " ");
		attribs.put("recurrencePattern.type", type);
		attribs.put("recurrencePattern.startDate", getDateString(pattern.getStart()));
		attribs.put("recurrencePattern.endDate", getDateString(pattern.getEnd()));
		// Type, start, end and frequency are written for every type; daily and dailyWeekday
		// patterns add nothing further.
		attribs.put("recurrencePattern.frequency", String.valueOf(pattern.getFreq()));
		// type must be non-null here, which holds only for classes listed in the table.
		if (type.equals("monthly")) {
			final String prefix = "recurrencePattern.monthly";
			MonthlyRecurrence monthlyPattern = (MonthlyRecurrence)pattern;
			attribs.put(prefix, " ");
			attribs.put(prefix+"."+"day", String.valueOf(monthlyPattern.getDay()));
		} else if (type.equals("monthlyWeekday")) {
			final String prefix = "recurrencePattern.monthlyWeekday";
			MonthlyWeekdayRecurrence monthlyWeekdayPattern = (MonthlyWeekdayRecurrence)pattern;
			attribs.put(prefix, " ");
			attribs.put(prefix+"."+"weekday", String.valueOf(monthlyWeekdayPattern.getDay()));
			attribs.put(prefix+"."+"occurrence", String.valueOf(monthlyWeekdayPattern.getNth()));
		} else if (type.equals("weekly")) {
			final String prefix = "recurrencePattern.weekly";
			WeeklyRecurrence weeklyPattern = (WeeklyRecurrence)pattern;
			// Weekly days are written as a list under the weekday subkey, e.g. days {2, 4} become
			// the strings "2" and "4".
			int[] weekdays = weeklyPattern.getDays();
			String[] weekdayStrings = new String[weekdays.length];
			for (int i = 0; i < weekdays.length;i++) {
				weekdayStrings[i] = String.valueOf(weekdays[i]);
			}
			CCObject.setAttributeArray(attribs, prefix, "weekday", weekdayStrings);
		} else if (type.equals("yearly")) {
			final String prefix = "recurrencePattern.yearly";
			YearlyRecurrence yearlyPattern = (YearlyRecurrence)pattern;
			attribs.put(prefix, " ");
			attribs.put(prefix+"."+"month", String.valueOf(yearlyPattern.getMonth()));
			attribs.put(prefix+"."+"day", String.valueOf(yearlyPattern.getDay()));
		} else if (type.equals("yearlyWeekday")) {
			final String prefix = "recurrencePattern.yearlyWeekday";
			YearlyWeekdayRecurrence yearlyWeekdayPattern = (YearlyWeekdayRecurrence)pattern;
			attribs.put(prefix, " ");
			attribs.put(prefix+"."+"month", String.valueOf(yearlyWeekdayPattern.getMonth()));
			attribs.put(prefix+"."+"weekday", String.valueOf(yearlyWeekdayPattern.getDay()));
			attribs.put(prefix+"."+"occurrence", String.valueOf(yearlyWeekdayPattern.getNth()));
		}
		
	}
	
	/**
	 * Converts a JSON array of strings into a String array for CCObject.setAttributeArray; a null
	 * or empty array is passed on as a zero-length array.
	 */
	public void setAttributeArray(Map<Object, Object> attribs,String key, String subkey,JSONArray values)
	{
		String[] items;
		if (values != null && values.size() > 0) {
			items = new String[values.size()];
			for (int i =0; i < values.size(); i++) {
				items[i] = (String) values.get(i);
			}
		} else {
			items = new String[0];
		}
		
		CCObject.setAttributeArray(attribs, key, subkey, items);
	}

	
	/**
	 * Writes the UTC calendar date as year/month/day with no zero padding and no time of day, e.g.
	 * 28 September 2011 UTC gives 2011/9/28; a null date gives an empty string.
	 */
	public String getDateString(Date date) {
		if (date == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(CCTimeZones.getTimeZone("UTC"));
		calendar.setTime(date);
				
		StringBuffer buffer = new StringBuffer();
		buffer.append(calendar.get(Calendar.YEAR));
		buffer.append("/");
		// Calendar.MONTH counts from 0, hence the +1.
		buffer.append(calendar.get(Calendar.MONTH) + 1);
		buffer.append("/"); 
		buffer.append(calendar.get(Calendar.DATE));
		
		
		return buffer.toString();
	}


	/**
	 * Returns true only for text equal to true, ignoring case; null and any other text give false.
	 */
	public boolean parseBoolean(Object obj) {
		if (obj == null) {
			return false;
		}
		
		return Boolean.parseBoolean(obj.toString());
	}



	public String parseString(Object obj) {
		if (obj == null) {
			return null;
		} else {
			return obj.toString();
		}
	}
	
	
	/**
	 * Returns null for null. Non-numeric text such as "abc" makes Integer.valueOf throw
	 * NumberFormatException, which is not caught here.
	 */
	public Integer parseInt(Object obj) {
		if (obj == null) {
			return null;
		} else {
			return Integer.valueOf(obj.toString());
		}
	}
	
	
	/**
	 * The factory is passed only for its logger. Dates are read in UTC, as getDateString writes
	 * them. On unparseable text a warning is logged and null is returned. Because parse(String) stops after the yyyy-MM-dd part, any text that follows it
	 * is ignored.
	 */
	public Date parseDate(RuleEntityFactory ruleEntityFactory, Object dateObj) {
		if (dateObj == null) {
			return null;
		} else {
			String dateStr = dateObj.toString();
			SimpleDateFormat format  = new SimpleDateFormat("yyyy-MM-dd");
			format.setTimeZone(CCTimeZones.getTimeZone("UTC"));
			try {
				return format.parse(dateStr);
			} catch (ParseException e) {
				ruleEntityFactory.logger.warn("parse date error for string " + dateStr, e);
				return null;
			}
		}
	}
}
