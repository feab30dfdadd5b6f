package com.obbenor.scc.client.proxy;

import java.util.ArrayList;
import java.util.Map;

public class CCReportSchedule extends CCObject {
	
	public static final CCReportSchedule[] EMPTY_REPORTSCHEDULE_ARRAY = new CCReportSchedule[0];
	
    public static final String[] REQUIRED_TAGS = {"id"};
    
    /**
     * Every instance gets the "reportSchedule" prefix and type "RPS".
     */
    public CCReportSchedule(Map attributes) {
        super(null, attributes);
        prefix = "reportSchedule";
        setType("RPS");
    }

	/**
	 * Same as the report version, but it matches this id against each scheduled report's report
	 * schedules.
	 */
	public String getReferences()
	{
		StringBuffer str = new StringBuffer("");
		ArrayList schreports = ControlCenterProxy.getInstance().getScheduledReportList().getChildren();
		
		for (int i=0; i < schreports.size(); i++)
		{
			
			CCScheduledReport sr = (CCScheduledReport) schreports.get(i);
			
			
			String[] els = sr.getReportSchedules();
			if (els!=null)
			{
				for (int j=0; j < els.length; j++)
				{
					if (els[j].equals(getId()))
					{
						if (str.length() > 0)
						{
							str.append(", ");
						}
						
						str.append(((CCScheduledReport) schreports.get(i)).getId());
					}
				}
			}
		}
		return str.toString();
	}	
	
    public String getCalendarId() {
    	return getAttribute("calendarId");
    }	

	// Method to make sure the subObjects are in conformance with individual objects
	public boolean hasPermissionToSubObjects() {
		// For Report Schedules - subObjects are a Calendar
		CCReportSchedule sch = this;
		String cal = sch.getCalendarId();
		// A missing or empty calendar id is allowed; only an id that the proxy cannot resolve
		// fails.
		if (cal!=null && cal.length()>0 && ControlCenterProxy.getInstance().getCalendar(cal) == null) {
			// the referenced calendar is not available
			return false;
		}
		return true;
	}
	
	// Drops the calendar reference if the calendar is not available
	public void removeNonPermissibleSubObjects() {
		CCReportSchedule sch = this;
		String cal = sch.getCalendarId();
		// This is the same test as hasPermissionToSubObjects, so the two stay in agreement.
		if (cal!=null && cal.length()>0 && ControlCenterProxy.getInstance().getCalendar(cal) == null) {
			sch.removeAttribute("calendarId");
		}
	}	
}
