/*
 * Builds client proxy objects (calendars, actions and rules) from JSON objects sent to REST
 * services. Each create method reads fields from a JSONObject, normalises them through
 * RuleEntityHelper, and then either fills a flat attribute map whose keys the proxy constructors
 * consume or builds a Rule directly. For calendars, createRecurrencePattern dispatches on the
 * recurrence "type" to one of four builders, each picking a bounded or open-ended constructor, and
 * the helper then flattens that pattern back into dotted "recurrencePattern.*" keys. One shared
 * instance is handed out through getInstance.
 */
package com.obbenor.scc.web.rest.service.factory;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.DailyRecurrence;
import com.obbenor.component.common.time.MonthlyRecurrence;
import com.obbenor.component.common.time.MonthlyWeekdayRecurrence;
import com.obbenor.component.common.time.RecurrencePattern;
import com.obbenor.component.common.time.WeekdayRecurrence;
import com.obbenor.component.common.time.WeeklyRecurrence;
import com.obbenor.component.common.time.YearlyRecurrence;
import com.obbenor.component.common.time.YearlyWeekdayRecurrence;
import com.obbenor.scc.client.proxy.CCAction;
import com.obbenor.scc.client.proxy.CCCalendar;
import com.obbenor.scc.client.proxy.CCWorkflowSlcGroup;
import com.obbenor.scc.sdk.ccapi.Rule;
import com.obbenor.scc.sdk.ccapi.RuleCriteria;
import com.obbenor.scc.web.client.WebEngineConnection;

import java.util.Date;
import java.util.HashMap;

public class RuleEntityFactory {

  /**
   * Package-visible because RuleEntityHelper.parseDate logs its parse failures through this
   * logger.
   */
  Logger logger = Logger.Factory.getLogger(RuleEntityFactory.class);

  private static RuleEntityFactory instance;

  /**
   * Creates the instance on first call; later calls return that same object and its helper.
   */
  public static RuleEntityFactory getInstance() {
    if (instance == null)
      instance = new RuleEntityFactory();
    return instance;
  }

  RuleEntityHelper helper = new RuleEntityHelper();

  private RuleEntityFactory() {

  }

  public CCWorkflowSlcGroup createSimpleSLC(WebEngineConnection conn, JSONObject ruleObj) {
    HashMap<?, ?> attribs = new HashMap<>();
    CCWorkflowSlcGroup group = new CCWorkflowSlcGroup(attribs);
    return group;
  }

  public CCCalendar createCalendar(JSONObject calendarObj) {
    // A missing key yields null, while a present value that is not a String throws
    // ClassCastException.
    String id = (String) calendarObj.get("id");
    String desc = (String) calendarObj.get("desc");
    String vistype = (String) calendarObj.get("visibility");
    JSONArray inclusionDates = (JSONArray) calendarObj.get("inclusionDates");
    // Dates arrive with '-' separators and are stored with '/', e.g. text shaped "yyyy-MM-dd"
    // becomes "yyyy/MM/dd"; a missing list stays null and becomes an empty array at the
    // setAttributeArray call below.
    inclusionDates = helper.formatDates(inclusionDates);
    JSONArray exclusionDates = (JSONArray) calendarObj.get("exclusionDates");
    exclusionDates = helper.formatDates(exclusionDates);
    JSONObject recurrence = (JSONObject) calendarObj.get("recurrence");
    JSONArray roles = (JSONArray) calendarObj.get("roles");

    // begin building input structure
    HashMap<Object, Object> attribs = new HashMap<>();
    attribs.put("id", id);
    attribs.put("desc", desc);
    attribs.put("vistype", vistype);

    helper.setAttributeArray(attribs, "inclusionList", "date", inclusionDates);
    helper.setAttributeArray(attribs, "exclusionList", "date", exclusionDates);

    // calendarObj must carry a "recurrence" object with a recognised type and a parsable
    // startDate, because setPatternAttributes needs a non-null pattern.
    RecurrencePattern pattern = createRecurrencePattern(recurrence);
    helper.setPatternAttributes(attribs, pattern);
    helper.setAttributeArray(attribs, "roles", "role", roles);

    return new CCCalendar(attribs);
  }

  protected void createSchedule(JSONObject scheduleObj) {
  }

  public CCAction createAction(JSONObject actionObj) {
    String id = (String) actionObj.get("id");
    String desc = (String) actionObj.get("desc");

    // create input structure
    HashMap<Object, Object> attribs = new HashMap<>();
    attribs.put("id", id);
    attribs.put("desc", desc);

    // Optional sections are written only when their key is present, so absent ones leave no
    // attribute at all.
    if (actionObj.containsKey("alert")) {
      String value = helper.parseString(actionObj.get("alert"));
      attribs.put("alert", value);
    }

    if (actionObj.containsKey("email")) {
      JSONObject emailObj = (JSONObject) actionObj.get("email");
      String to = helper.parseString(emailObj.get("to"));
      String from = helper.parseString(emailObj.get("from"));
      String subject = helper.parseString(emailObj.get("subject"));
      String message = helper.parseString(emailObj.get("message"));
      // JSON field names map to different attribute keys: to becomes "email", from "smtpFromAddr",
      // subject "emailSubject" and message "emailText".
      attribs.put("email", to);
      attribs.put("smtpFromAddr", from);
      attribs.put("emailSubject", subject);
      attribs.put("emailText", message);
    }

    if (actionObj.containsKey("snmp")) {
      boolean sendSNMP = helper.parseBoolean(actionObj.get("snmp"));
      // Stored as the text "true" or "false"; any value other than a case-insensitive "true"
      // becomes "false".
      attribs.put("trap", String.valueOf(sendSNMP));
    }

    return new CCAction(attribs);
  }

  public Rule createRule(JSONObject ruleObj) {
    String id = (String) ruleObj.get("id");
    String description = (String) ruleObj.get("desc");
    // A missing "enabled" field gives false, so such rules are created disabled.
    boolean enabled = helper.parseBoolean(ruleObj.get("enabled"));
    JSONArray parameters = (JSONArray) ruleObj.get("parameters");
    JSONObject actionObj = (JSONObject) ruleObj.get("action");

    // Used when the rule has no action object or the action has no id.
    String actionId = "no operation";

    if (actionObj != null && actionObj.get("id") != null)
      actionId = helper.parseString(actionObj.get("id"));

    RuleCriteria criteria = createCriteria(parameters);

    Rule rule = new Rule(id, criteria, actionId);
    rule.setDescription(description);
    rule.setEnabled(enabled);
    return rule;
  }

  /**
   * Each parameter object adds one key/operator/value triple in array order; a null array yields
   * criteria with no parameters.
   */
  private RuleCriteria createCriteria(JSONArray parameters) {
    RuleCriteria criteria = new RuleCriteria();
    if (parameters != null) {
      for (int i = 0; i < parameters.size(); i++) {
        JSONObject param = (JSONObject) parameters.get(i);
        criteria.addParm((String) param.get("key"), (String) param.get("operator"), (String) param.get("value"));
      }
    }
    return criteria;
  }

  /**
   * Returns null when the type or start date is missing, when the start date fails to parse
   * (parseDate returns null then), or when the type is not one of "daily", "weekly", "monthly" or
   * "yearly". The end date is optional and null means open-ended.
   */
  protected RecurrencePattern createRecurrencePattern(JSONObject recurrence) {
    RecurrencePattern res = null;
    String recurrenceType = (String) recurrence.get("type");
    Date startDate = helper.parseDate(this, recurrence.get("startDate"));
    Date endDate = helper.parseDate(this, recurrence.get("endDate"));

    if (recurrenceType == null || startDate == null) {
      return null;
    }
    // Every builder reads from this object, so a recurrence with a known type must also carry
    // "pattern".
    JSONObject patternObj = (JSONObject) recurrence.get("pattern");

    if (RuleEntityHelper.TYPE_DAILY.equals(recurrenceType))
      res = createDailyPattern(patternObj, startDate, endDate);
    else if (RuleEntityHelper.TYPE_WEEKLY.equals(recurrenceType))
      res = createWeeklyPattern(patternObj, startDate, endDate);
    else if (RuleEntityHelper.TYPE_MONTHLY.equals(recurrenceType))
      res = createMonthlyPattern(patternObj, startDate, endDate);
    else if (RuleEntityHelper.TYPE_YEARLY.equals(recurrenceType))
      res = createYearlyPattern(patternObj, startDate, endDate);

    return res;
  }

  /**
   * Pattern type "day" gives DailyRecurrence and "weekday" gives WeekdayRecurrence; any other type
   * returns null. The value may be a number or numeric text, e.g. "3" or 3 both give 3.
   */
  private RecurrencePattern createDailyPattern(JSONObject patternObj, Date start, Date end) {
    RecurrencePattern newPattern = null;
    String type = (String) patternObj.get("type");
    Integer value = helper.parseInt(patternObj.get("value"));

    if (RuleEntityHelper.PATTERN_DAY.equals(type)) {
      if (end != null) {
        newPattern = new DailyRecurrence(start, end, value);
      } else {
        newPattern = new DailyRecurrence(start, value);
      }
    } else if (RuleEntityHelper.PATTERN_WEEKDAY.equals(type)) {
      if (end != null) {
        newPattern = new WeekdayRecurrence(start, end, value);
      } else {
        newPattern = new WeekdayRecurrence(start, value);
      }
    }

    return newPattern;
  }

  private RecurrencePattern createWeeklyPattern(JSONObject patternObj, Date start, Date end) {
    RecurrencePattern newPattern = null;
    Integer freqInt = helper.parseInt(patternObj.get("week"));
    // A missing "week" field gives frequency 0.
    int freq = (freqInt != null) ? freqInt.intValue() : 0;
    JSONArray weekdays = (JSONArray) patternObj.get("weekdays");

    // Each weekday entry is parsed in order, e.g. ["1","5"] gives {1, 5}; a missing list gives an
    // empty array, and a null entry fails at intValue.
    int[] days;
    if (weekdays != null) {
      days = new int[weekdays.size()];
      for (int i = 0; i < weekdays.size(); i++) {
        Integer wd = helper.parseInt(weekdays.get(i));
        days[i] = wd.intValue();
      }
    } else {
      days = new int[0];
    }

    if (end != null) {
      newPattern = new WeeklyRecurrence(start, end, freq, days);
    } else {
      newPattern = new WeeklyRecurrence(start, freq, days);
    }

    return newPattern;
  }

  /**
   * The "month" field is passed to both constructors; "day" patterns add dayOfMonth, "weekday"
   * patterns add dayOfWeek and weekOfMonth, and other types return null.
   */
  private RecurrencePattern createMonthlyPattern(JSONObject patternObj, Date start, Date end) {
    RecurrencePattern newPattern = null;
    String type = (String) patternObj.get("type");
    Integer month = helper.parseInt(patternObj.get("month"));

    if (RuleEntityHelper.PATTERN_DAY.equals(type)) {
      Integer dayOfMonth = helper.parseInt(patternObj.get("dayOfMonth"));
      if (end != null) {
        newPattern = new MonthlyRecurrence(start, end, month, dayOfMonth);
      } else {
        newPattern = new MonthlyRecurrence(start, month, dayOfMonth);
      }
    } else if (RuleEntityHelper.PATTERN_WEEKDAY.equals(type)) {
      Integer dayOfWeek = helper.parseInt(patternObj.get("dayOfWeek"));
      Integer weekOfMonth = helper.parseInt(patternObj.get("weekOfMonth"));
      if (end != null) {
        newPattern = new MonthlyWeekdayRecurrence(start, end, month, dayOfWeek, weekOfMonth);
      } else {
        newPattern = new MonthlyWeekdayRecurrence(start, month, dayOfWeek, weekOfMonth);
      }
    }

    return newPattern;
  }

  /**
   * Mirrors createMonthlyPattern field for field, using the yearly recurrence classes instead.
   */
  private RecurrencePattern createYearlyPattern(JSONObject patternObj, Date start, Date end) {
    RecurrencePattern newPattern = null;
    String type = (String) patternObj.get("type");
    Integer month = helper.parseInt(patternObj.get("month"));

    if (RuleEntityHelper.PATTERN_DAY.equals(type)) {
      Integer dayOfMonth = helper.parseInt(patternObj.get("dayOfMonth"));
      if (end != null) {
        newPattern = new YearlyRecurrence(start, end, month, dayOfMonth);
      } else {
        newPattern = new YearlyRecurrence(start, month, dayOfMonth);
      }
    } else if (RuleEntityHelper.PATTERN_WEEKDAY.equals(type)) {
      Integer dayOfWeek = helper.parseInt(patternObj.get("dayOfWeek"));
      Integer weekOfMonth = helper.parseInt(patternObj.get("weekOfMonth"));
      if (end != null) {
        newPattern = new YearlyWeekdayRecurrence(start, end, month, dayOfWeek, weekOfMonth);
      } else {
        newPattern = new YearlyWeekdayRecurrence(start, month, dayOfWeek, weekOfMonth);
      }
    }

    return newPattern;
  }

}
