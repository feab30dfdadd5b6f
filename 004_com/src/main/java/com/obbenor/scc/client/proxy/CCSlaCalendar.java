/*
 * Wraps an SLA calendar attribute map and finds which rule schedules and SLA schedules refer to it
 * by calendar id. Both lookups scan the children of lists held by the ControlCenterProxy
 * singleton. Each joins the ids of the matching schedules with ", " into one string, which is
 * empty when nothing matches.
 */
package com.obbenor.scc.client.proxy;

import java.util.ArrayList;
import java.util.Map;

/**
 * An SLACalendar object defines a calendar which can be referenced by rule
 * schedules or SLA Schedule objects.
 * 
 */
public class CCSlaCalendar extends CCObject {

    public static final CCSlaCalendar[] EMPTY_SLACALENDAR_ARRAY = new CCSlaCalendar[0];
    public static final String[] TAGNAMES = { "id", "desc", "enabled" };

    /**
     * @param attributes
     */
    public CCSlaCalendar(Map attributes) {
        super(null, attributes);
        prefix = "slaCalendar";
        setType("SC");
    }

    /**
     * Identify those rule_schedules that reference this calendar
     * 
     * 
     */
    public String getRuleScheduleReferences() {
        StringBuffer rulesStr = new StringBuffer("");

        ArrayList rules = ControlCenterProxy.getInstance()
                .getRuleSchedulesList().getChildren();

        for (int i = 0; i < rules.size(); i++) {
            // Compares each rule schedule's calendar id with this calendar's id. On a match the
            // schedule's id is appended, with ", " before every id after the first, e.g. "r1, r2".
            if (((CCRuleSchedule) rules.get(i)).getCalendarId().equals(getId())) {
                if (rulesStr.length() > 0) {
                    rulesStr.append(", ");
                }
                rulesStr.append(((CCRuleSchedule) rules.get(i)).getId());
            }
        }

        return rulesStr.toString();
    }

    /**
     * Identify those slaSchedules that reference this calendar
     * 
     * 
     */
    public String getSlcScheduleReferences() {
        StringBuffer scheduleStr = new StringBuffer("");

        ArrayList schedules = ControlCenterProxy.getInstance()
                .getSlaSchedulesList().getChildren();

        for (int i = 0; i < schedules.size(); i++) {

            CCSlaSchedule slaSchedule = (CCSlaSchedule) schedules.get(i);

            String calendarID;
            // Null entries and schedules with no calendar id, that is duration schedules, are
            // skipped instead of compared.
            if (null != slaSchedule) {

                calendarID = slaSchedule.getCalendarId();

                if (null != calendarID) {
                    if (calendarID.equals(getId())) {
                        if (scheduleStr.length() > 0) {
                            scheduleStr.append(", ");
                        }
                        // The element read again here is the same slaSchedule already fetched
                        // above.
                        scheduleStr.append(((CCSlaSchedule) schedules.get(i))
                                .getId());
                    }
                }
            }
        }

        return scheduleStr.toString();
    }

}
