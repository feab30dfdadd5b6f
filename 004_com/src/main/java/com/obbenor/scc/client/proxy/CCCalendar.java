/*
 * Represents a calendar and reports which schedules use it. Each of the three reference methods
 * walks one schedule list from the ControlCenterProxy singleton and keeps the schedules whose
 * calendar id equals this calendar's id. It joins their ids with ", " and returns an empty string
 * when none match.
 */
package com.obbenor.scc.client.proxy;

import java.util.ArrayList;
import java.util.Map;

public class CCCalendar extends CCObject
{
    public static final CCCalendar[] EMPTY_SLACALENDAR_ARRAY = new CCCalendar[] {};

    public static final String[] TAGNAMES = { "id", "desc", "enabled" };

    /**
     * Has no parent node, prefix "calendar" and type "CA".
     */
    public CCCalendar(Map attributes)
    {
        super(null, attributes);
        prefix = "calendar";
        setType("CA");
    }

    /**
     * Null entries and rule schedules with a null calendar id are skipped. Example: rule schedules
     * R1 and R3 naming this calendar give "R1, R3", in list order.
     */
    public String getRuleScheduleReferences()
    {
        StringBuffer rulesStr = new StringBuffer("");
        ArrayList rules = ControlCenterProxy.getInstance().getRuleSchedulesList().getChildren();
        for (int i = 0; i < rules.size(); i++)
        {
            CCRuleSchedule ruleSchedule = (CCRuleSchedule) rules.get(i);
            if (null != ruleSchedule)
            {
                String calendarID = ruleSchedule.getCalendarId();
                if (null != calendarID)
                {
                    if (calendarID.equals(this.getId()))
                    {
                        if (rulesStr.length() > 0)
                        {
                            rulesStr.append(", ");
                        }
                        rulesStr.append(((CCRuleSchedule) rules.get(i)).getId());
                    }
                }
            }

        }
        return rulesStr.toString();
    }
    
    /**
     * Same matching as the rule version, over report schedules; the list variable is named rules
     * but holds CCReportSchedule entries.
     */
    public String getReportScheduleReferences()
    {
        StringBuffer reportSchedulesStr = new StringBuffer("");
        ArrayList rules = ControlCenterProxy.getInstance().getReportSchedulesList().getChildren();
        for (int i = 0; i < rules.size(); i++)
        {
            CCReportSchedule reportSchedule = (CCReportSchedule) rules.get(i);
            if (null != reportSchedule)
            {
                String calendarID = reportSchedule.getCalendarId();
                if (null != calendarID)
                {
                    if (calendarID.equals(this.getId()))
                    {
                        if (reportSchedulesStr.length() > 0)
                        {
                            reportSchedulesStr.append(", ");
                        }
                        reportSchedulesStr.append(((CCReportSchedule) rules.get(i)).getId());
                    }
                }
            }

        }
        return reportSchedulesStr.toString();
    }    

    /**
     * Same matching over SLA schedules. A separator is added only once the buffer already holds an
     * id, so the result never starts or ends with a comma.
     */
    public String getSlcScheduleReferences()
    {
        StringBuffer scheduleStr = new StringBuffer("");
        ArrayList schedules = ControlCenterProxy.getInstance().getSlaSchedulesList().getChildren();
        for (int i = 0; i < schedules.size(); i++)
        {
            CCSlaSchedule slaSchedule = (CCSlaSchedule) schedules.get(i);
            if (null != slaSchedule)
            {
                String calendarID = slaSchedule.getCalendarId();
                if (null != calendarID)
                {
                    if (calendarID.equals(this.getId()))
                    {
                        if (scheduleStr.length() > 0)
                        {
                            scheduleStr.append(", ");
                        }
                        scheduleStr.append(((CCSlaSchedule) schedules.get(i)).getId());
                    }
                }
            }
        }
        return scheduleStr.toString();
    }

}
