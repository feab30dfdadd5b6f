/*
 * Package-private helper for RuleEntityFactory that converts loose JSON values to strings,
 * booleans, integers and dates, and writes recurrence patterns and string arrays into the flat
 * attribute maps the client proxies take. Dates are read as "yyyy-MM-dd" and written as
 * year/month/day without zero padding, both in UTC. The class-to-name table decides which
 * "recurrencePattern.type" name a pattern gets, and setPatternAttributes branches on that name to
 * add the type-specific keys.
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

  /* Recurrence Pattern Types */
  private static HashMap<Class<? extends RecurrencePattern>, String> recurrenceType = new HashMap<>();
  static {
    // Lookup is by exact class, so a subclass of these patterns is not found and gets a null name.
    recurrenceType.put(DailyRecurrence.class, "daily");
    recurrenceType.put(WeekdayRecurrence.class, "dailyWeekday");
    recurrenceType.put(MonthlyRecurrence.class, "monthly");
    recurrenceType.put(MonthlyWeekdayRecurrence.class, "monthlyWeekday");
    recurrenceType.put(WeeklyRecurrence.class, "weekly");
    recurrenceType.put(YearlyRecurrence.class, "yearly");
    recurrenceType.put(YearlyWeekdayRecurrence.class, "yearlyWeekday");
  }

  /**
   * These are the "type" values the factory accepts in JSON, not the names written out, which use
   * the table above (e.g. "dailyWeekday").
   */
  static final String TYPE_DAILY = "daily";
  static final String TYPE_WEEKLY = "weekly";
  static final String TYPE_MONTHLY = "monthly";
  static final String TYPE_YEARLY = "yearly";

  static final String PATTERN_DAY = "day";
  static final String PATTERN_WEEKDAY = "weekday";
  static final String PATTERN_TZ_UTC = "UTC";

  public String getRecurrenceType(Class<? extends RecurrencePattern> clz) {
    return recurrenceType.get(clz);
  }

  public JSONArray formatDates(JSONArray list) {
    if (list == null)
      return null;

    // Elements must be Strings; replacements go into the clone, not the list passed in.
    JSONArray copy = (JSONArray) list.clone();
    for (int i = 0; i < copy.size(); i++) {
      String value = (String) copy.get(i);
      copy.set(i, value.replace('-', '/'));
    }
    return copy;
  }

  public void setPatternAttributes(HashMap<Object, Object> attribs, RecurrencePattern pattern) {
    // pattern must be non-null and one of the mapped classes, otherwise type is null and the
    // equals calls below throw.
    String type = getRecurrenceType(pattern.getClass());

    // Each section key is set to a single space alongside its dotted child keys.
    attribs.put("recurrencePattern", " ");
    attribs.put("recurrencePattern.type", type);
    attribs.put("recurrencePattern.startDate", getDateString(pattern.getStart()));
    // An open-ended pattern writes "" here, since getDateString maps null to "".
    attribs.put("recurrencePattern.endDate", getDateString(pattern.getEnd()));
    attribs.put("recurrencePattern.frequency", String.valueOf(pattern.getFreq()));

    // Daily and dailyWeekday patterns match no branch and keep only the common keys above.
    if (type.equals("monthly")) {
      String prefix = "recurrencePattern.monthly";
      MonthlyRecurrence monthlyPattern = (MonthlyRecurrence) pattern;
      attribs.put(prefix, " ");
      attribs.put(prefix + "." + PATTERN_DAY, String.valueOf(monthlyPattern.getDay()));
    } else if (type.equals("monthlyWeekday")) {
      String prefix = "recurrencePattern.monthlyWeekday";
      MonthlyWeekdayRecurrence monthlyWeekdayPattern = (MonthlyWeekdayRecurrence) pattern;
      attribs.put(prefix, " ");
      attribs.put(prefix + "." + PATTERN_WEEKDAY, String.valueOf(monthlyWeekdayPattern.getDay()));
      attribs.put(prefix + ".occurrence", String.valueOf(monthlyWeekdayPattern.getNth()));
    } else if (type.equals("weekly")) {
      String prefix = "recurrencePattern.weekly";
      WeeklyRecurrence weeklyPattern = (WeeklyRecurrence) pattern;
      int[] weekdays = weeklyPattern.getDays();
      String[] weekdayStrings = new String[weekdays.length];
      for (int i = 0; i < weekdays.length; i++)
        weekdayStrings[i] = String.valueOf(weekdays[i]);
      // The weekly section is written through CCObject.setAttributeArray rather than a " " marker
      // plus keys.
      CCObject.setAttributeArray(attribs, prefix, "weekday", weekdayStrings);
    } else if (type.equals("yearly")) {
      String prefix = "recurrencePattern.yearly";
      YearlyRecurrence yearlyPattern = (YearlyRecurrence) pattern;
      attribs.put(prefix, " ");
      attribs.put(prefix + ".month", String.valueOf(yearlyPattern.getMonth()));
      attribs.put(prefix + "." + PATTERN_DAY, String.valueOf(yearlyPattern.getDay()));
    } else if (type.equals("yearlyWeekday")) {
      String prefix = "recurrencePattern.yearlyWeekday";
      YearlyWeekdayRecurrence yearlyWeekdayPattern = (YearlyWeekdayRecurrence) pattern;
      attribs.put(prefix, " ");
      attribs.put(prefix + ".month", String.valueOf(yearlyWeekdayPattern.getMonth()));
      attribs.put(prefix + "." + PATTERN_WEEKDAY, String.valueOf(yearlyWeekdayPattern.getDay()));
      attribs.put(prefix + ".occurrence", String.valueOf(yearlyWeekdayPattern.getNth()));
    }
  }

  /**
   * Null or empty input gives a zero-length array, so the key is always written; each element must
   * be a String.
   */
  public void setAttributeArray(Map<Object, Object> attribs, String key, String subkey, JSONArray values) {
    String[] items;
    if (values != null && values.size() > 0) {
      items = new String[values.size()];
      for (int i = 0; i < values.size(); i++) {
        items[i] = (String) values.get(i);
      }
    } else {
      items = new String[0];
    }
    CCObject.setAttributeArray(attribs, key, subkey, items);
  }

  /**
   * Month is shifted by one because Calendar.MONTH counts from 0, and no padding is added, so
   * month index 0 and day 5 give "1" and "5", not "01" and "05".
   */
  public String getDateString(Date date) {
    if (date == null)
      return "";
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeZone(CCTimeZones.getTimeZone(PATTERN_TZ_UTC));
    calendar.setTime(date);
    StringBuffer buffer = new StringBuffer();
    buffer.append(calendar.get(Calendar.YEAR));
    buffer.append("/");
    buffer.append((calendar.get(Calendar.MONTH) + 1));
    buffer.append("/");
    buffer.append(calendar.get(Calendar.DAY_OF_MONTH));
    return buffer.toString();
  }

  /**
   * Only a value whose text is "true", ignoring case, gives true; null and anything else give
   * false.
   */
  public boolean parseBoolean(Object obj) {
    if (obj == null)
      return false;
    return Boolean.parseBoolean(obj.toString());
  }

  public String parseString(Object obj) {
    if (obj == null)
      return null;
    return obj.toString();
  }

  /**
   * Parses the value's text, so 3 and "3" give 3, but a double 3.0 gives "3.0" and throws
   * NumberFormatException.
   */
  public Integer parseInt(Object obj) {
    if (obj == null)
      return null;
    return Integer.valueOf(obj.toString());
  }

  /**
   * The factory argument is used only for its logger.
   */
  public Date parseDate(RuleEntityFactory ruleEntityFactory, Object dateObj) {
    if (dateObj == null)
      return null;
    String dateStr = dateObj.toString();
    // SimpleDateFormat is not thread-safe, so a new instance is made on each call. It parses in
    // UTC, matching getDateString, and is lenient.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    format.setTimeZone(CCTimeZones.getTimeZone(PATTERN_TZ_UTC));
    try {
      // DateFormat.parse(String) needs only the start of the text to match, so trailing characters
      // after the date are ignored.
      return format.parse(dateStr);
    } catch (ParseException e) {
      // The warning is logged and null returned, which createRecurrencePattern treats as a missing
      // start date.
      ruleEntityFactory.logger.warn("parse date error for string " + dateStr, e);
      return null;
    }
  }

}
