/*
 * Turns JSON objects from the REST layer into engine entities: calendars as CCCalendar, actions as
 * CCAction and rules as Rule. Each builder reads known keys from the JSON and copies them into a
 * flat attribute map or constructor arguments, relying on RuleEntityHelper to convert strings,
 * booleans, integers and dates and to write list-valued and recurrence attributes. A calendar's
 * recurrence is first built into a RecurrencePattern object, chosen by its JSON type and pattern
 * type, and the helper then flattens that object back into recurrencePattern keys. Callers share
 * one instance obtained from getInstance.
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
     * RuleEntityHelper.parseDate also logs through this field, using the factory passed to it, so
     * the field must stay visible within the package.
     */
    Logger logger = Logger.Factory.getLogger(RuleEntityFactory.class);

    private static RuleEntityFactory instance;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static RuleEntityFactory getInstance() {
        if (instance == null) {
            instance = new RuleEntityFactory();
        }
        return instance;
    }

    /**
     * The helper has no instance fields, so one per factory is enough.
     */
    RuleEntityHelper helper = new RuleEntityHelper();

    private RuleEntityFactory() {
    }

    public CCWorkflowSlcGroup createSimpleSLC(WebEngineConnection conn,
            JSONObject ruleObj) {
        HashMap<?, ?> attribs = new HashMap<>();
        CCWorkflowSlcGroup group = new CCWorkflowSlcGroup(attribs);

        return group;
    }

    /**
     * id, desc and visibility are copied unchanged, the last under the key vistype; the date lists
     * and roles become list attributes with date and role subkeys.
     */
    public CCCalendar createCalendar(JSONObject calendarObj) {
        String id = (String) calendarObj.get("id");
        String desc = (String) calendarObj.get("desc");
        String vistype = (String) calendarObj.get("visibility");
        JSONArray inclusionDates = (JSONArray) calendarObj.get("inclusionDates");
        // formatDates works on a copy, so calendarObj keeps its dashed dates; a null list stays
        // null here and becomes an empty array in setAttributeArray.
        inclusionDates = helper.formatDates(inclusionDates);
        JSONArray exclusionDates = (JSONArray) calendarObj.get("exclusionDates");
        exclusionDates = helper.formatDates(exclusionDates);

        JSONObject recurrence = (JSONObject) calendarObj.get("recurrence");
        JSONArray roles = (JSONArray) calendarObj.get("roles");

        HashMap<Object, Object> attribs = new HashMap<>();
        attribs.put("id", id);
        attribs.put("desc", desc);
        attribs.put("vistype", vistype);
        helper.setAttributeArray(attribs, "inclusionList", "date",
                inclusionDates);
        helper.setAttributeArray(attribs, "exclusionList", "date",
                exclusionDates);
        // setPatternAttributes reads the pattern's class and dates, so the pattern must not be
        // null; an unknown recurrence type, a missing or unparseable startDate, or an unmatched
        // pattern type yields null. E.g. startDate 2011-09-28 is parsed in UTC and written back as
        // 2011/9/28.
        RecurrencePattern pattern = createRecurrencePattern(recurrence);
        helper.setPatternAttributes(attribs, pattern);

        helper.setAttributeArray(attribs, "roles", "role", roles);

        return new CCCalendar(attribs);
    }

    protected void createSchedule(JSONObject scheduleObj) {

    }

    /**
     * An optional key that is absent leaves its attribute out; a key that is present with a null
     * value stores null.
     */
    public CCAction createAction(JSONObject actionObj) {
        String id = (String) actionObj.get("id");
        String desc = (String) actionObj.get("desc");

        HashMap<Object, Object> attribs = new HashMap<>();
        attribs.put("id", id);
        attribs.put("desc", desc);

        if (actionObj.containsKey("alert")) {
            String value = helper.parseString(actionObj.get("alert"));
            attribs.put("alert", value);
        }

        // The nested email object is spread over four flat attributes; its to address goes under
        // the email key itself.
        if (actionObj.containsKey("email")) {
            JSONObject emailObj = (JSONObject) actionObj.get("email");
            String to = helper.parseString(emailObj.get("to"));
            String from = helper.parseString(emailObj.get("from"));
            String subject = helper.parseString(emailObj.get("subject"));
            String message = helper.parseString(emailObj.get("message"));
            attribs.put("email", to);
            attribs.put("smtpFromAddr", from);
            attribs.put("emailSubject", subject);
            attribs.put("emailText", message);
        }
        if (actionObj.containsKey("snmp")) {

            // Only text equal to true, in any case, stores "true"; any other value, such as yes or
            // 1, stores "false".
            boolean sendSNMP = helper.parseBoolean(actionObj.get("snmp"));
            attribs.put("trap", String.valueOf(sendSNMP));
        }

        return new CCAction(attribs);

    }

    public Rule createRule(JSONObject ruleObj) {
        String id = (String) ruleObj.get("id");
        String description = (String) ruleObj.get("desc");
        // A missing enabled flag gives a disabled rule.
        boolean enabled = helper.parseBoolean(ruleObj.get("enabled"));

        JSONArray parameters = (JSONArray) ruleObj.get("parameters");
        JSONObject actionObj = (JSONObject) ruleObj.get("action");
        // A rule without an action, or with an action that has no id, is tied to the action id no
        // operation.
        String actionId = "no operation";
        if (actionObj != null && actionObj.get("id") != null) {
            actionId = helper.parseString(actionObj.get("id"));
        }

        RuleCriteria criteria = createCriteria(parameters);

        Rule rule = new Rule(id, criteria, actionId);
        rule.setDescription(description);
        rule.setEnabled(enabled);

        return rule;
    }

    /**
     * Each parameter object adds one key, operator and value condition, in array order; a null
     * array gives criteria with no conditions. Each entry must be a JSON object whose three fields
     * are strings.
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
     * Dispatches on type daily, weekly, monthly or yearly; any other type returns null. endDate is
     * optional: each builder calls the constructor without an end when it is null. The recurrence
     * object itself must be non-null.
     */
    protected RecurrencePattern createRecurrencePattern(JSONObject recurrence) {

        RecurrencePattern res = null;

        String recurrenceType = (String) recurrence.get("type");
        Date startDate = helper.parseDate(this, recurrence.get("startDate"));
        Date endDate = helper.parseDate(this, recurrence.get("endDate"));

        if (recurrenceType == null || startDate == null) {
            return null;// wrong parameter
        }

        // The daily, monthly and yearly builders read pattern type from this object, and the
        // weekly builder reads week and weekdays, so every recognised type needs a pattern object.
        JSONObject patternObj = (JSONObject) recurrence.get("pattern");

        if ("daily".equals(recurrenceType)) {
            res = createDailyPattern(patternObj, startDate, endDate);
        } else if ("weekly".equals(recurrenceType)) {
            res = createWeeklyPattern(patternObj, startDate, endDate);
        } else if ("monthly".equals(recurrenceType)) {
            res = createMonthlyPattern(patternObj, startDate, endDate);
        } else if ("yearly".equals(recurrenceType)) {
            res = createYearlyPattern(patternObj, startDate, endDate);
        }

        return res;

    }

    /**
     * Pattern type day builds a DailyRecurrence and weekday builds a WeekdayRecurrence, both
     * passed value; any other pattern type returns null.
     */
    private RecurrencePattern createDailyPattern(JSONObject patternObj, Date start, Date end) {
        Object o = null;

        String type = (String) patternObj.get("type");
        Integer value = helper.parseInt(patternObj.get("value"));

        if ("day".equals(type)) {

            if (end != null) {
                o = new DailyRecurrence(start, end, value);
            } else {
                o = new DailyRecurrence(start, value);
            }
        } else if ("weekday".equals(type)) {

            if (end != null) {
                o = new WeekdayRecurrence(start, end, value);
            } else {
                o = new WeekdayRecurrence(start, value);
            }
        }
        return (RecurrencePattern) o;
    }

    private RecurrencePattern createWeeklyPattern(JSONObject patternObj, Date start, Date end) {

        RecurrencePattern newPattern = null;

        Integer freqInt = helper.parseInt(patternObj.get("week"));
        // A missing week gives frequency 0.
        int freq = freqInt != null ? freqInt : 0;
        JSONArray weekdays = (JSONArray) patternObj.get("weekdays");
        int[] days;
        if (weekdays != null) {
            // Weekday numbers keep their JSON order; a missing weekdays list gives an empty array.
            days = new int[weekdays.size()];
            for (int i = 0; i < weekdays.size(); i++) {
                Integer wd = helper.parseInt(weekdays.get(i));
                // Each entry must be present and numeric: Integer.valueOf rejects text such as
                // "mon", and a null entry cannot be unboxed into the int array.
                days[i] = wd;
            }
        } else {
            days = new int[0];
        }
        WeeklyRecurrence recurrence;

        if (end != null) {
            recurrence = new WeeklyRecurrence(start, end, freq, days);
        } else {
            recurrence = new WeeklyRecurrence(start, freq, days);
        }

        return (RecurrencePattern) recurrence;
    }

    /**
     * Pattern type day passes month and dayOfMonth; weekday passes month, dayOfWeek and
     * weekOfMonth; any other pattern type returns null. The helper later names these two classes
     * monthly and monthlyWeekday.
     */
    private RecurrencePattern createMonthlyPattern(JSONObject patternObj, Date start, Date end) {
        Object o = null;

        String type = (String) patternObj.get("type");
        Integer month = helper.parseInt(patternObj.get("month"));

        if ("day".equals(type)) {
            Integer dayOfMonth = helper.parseInt(patternObj.get("dayOfMonth"));

            if (end != null) {
                o = new MonthlyRecurrence(start, end, month, dayOfMonth);
            } else {
                o = new MonthlyRecurrence(start, month, dayOfMonth);
            }

        } else if ("weekday".equals(type)) {
            Integer dayOfWeek = helper.parseInt(patternObj.get("dayOfWeek"));
            Integer weekOfMonth = helper.parseInt(patternObj.get("weekOfMonth"));

            if (end != null) {
                o = new MonthlyWeekdayRecurrence(start, end, month, dayOfWeek, weekOfMonth);
            } else {
                o = new MonthlyWeekdayRecurrence(start, month, dayOfWeek, weekOfMonth);
            }
        }

        return (RecurrencePattern) o;
    }

    /**
     * Same shape as the monthly builder, using the yearly classes, which the helper names yearly
     * and yearlyWeekday.
     */
    private RecurrencePattern createYearlyPattern(JSONObject patternObj, Date start, Date end) {
        Object o = null;

        String type = (String) patternObj.get("type");
        Integer month = helper.parseInt(patternObj.get("month"));

        if ("day".equals(type)) {

            Integer dayOfMonth = helper.parseInt(patternObj.get("dayOfMonth"));
            if (end != null) {
                o = new YearlyRecurrence(start, end, month, dayOfMonth);
            } else {
                o = new YearlyRecurrence(start, month, dayOfMonth);
            }

        } else if ("weekday".equals(type)) {
            Integer dayOfWeek = helper.parseInt(patternObj.get("dayOfWeek"));
            Integer weekOfMonth = helper.parseInt(patternObj.get("weekOfMonth"));

            if (end != null) {
                o = new YearlyWeekdayRecurrence(start, end, month, dayOfWeek, weekOfMonth);
            } else {
                o = new YearlyWeekdayRecurrence(start, month, dayOfWeek, weekOfMonth);
            }

        }

        return (RecurrencePattern) o;
    }

}
