package com.obbenor.scc.client.proxy;

import java.util.Map;

/**
 * The CCScheduledReport class represents a Control Center report schedule and the
 * attributes associated with a report scheduled report in Control Center.
 */
public class CCScheduledReport extends CCObject {
	public static final CCScheduledReport[] EMPTY_REPORTSCHEDULE_ARRAY = new CCScheduledReport[0];
	
	/**
	 * Only "id" is required for a scheduled report.
	 */
	public static final String[] REQUIRED_TAGS = {
		"id"
	};
	
    /**
     * Creates a new CCScheduledReport with the given attributes.
     * 
     * @param attributes a Map containing this object's attributes
     * @see com.obbenor.scc.client.proxy.CCObject
     */
    public CCScheduledReport(Map attributes) 
    {
        super(null, attributes);
        prefix = "scheduledReportGroup";
        setType("SCR");
    }
    
	/**
	 * Get the list of email lists this report belongs to
	 * 
	 * @return email lists
	 */
	public String[] getEmailLists()
	{
		String[] emailLists = this.getAttributeArray("emailLists", "emailList");
		return(emailLists);
	}
	
	/**
	 * Get the list of report schedules associated with this report
	 * 
	 * @return report schedules
	 */
	public String[] getReportSchedules()
	{
		String[] schedules = this.getAttributeArray("reportSchedules", "reportSchedule");
		return(schedules);
	}
	
	/**
	 * Retrieves the schedule icon to be used in a table cell.  This logic is specific
	 * to the Scheduled Report object, and has to handle the possibility of having many
	 * different report schedules.
	 * 
	 * @return the schedule icon key to be added to the image processor.
	 */
	public String getScheduleIconKey()
	{
		// Returns "" when there are no schedule ids. An id the proxy cannot resolve counts as
		// enabled, because null falls to the else branch.
		String iconKey = "";
		String[] schedIds = getReportSchedules();
		
		if(null != schedIds && schedIds.length > 0)
		{
			boolean allEnabled = true;
			boolean multiSched = false;
			boolean atLeastOneEnabled = false;
			
			if(null != schedIds)
			{
		    	for (int i = 0; i < schedIds.length; i++)
		    	{
		    		CCObject repSched = ControlCenterProxy.getInstance().getReportSchedule(schedIds[i]);
		
		    		// If any of them are disabled, we have to show disabled
		    		if(null != repSched && !repSched.isEnabled())
		    		{
		    			allEnabled = false;
		    		}
		    		else
		    		{
		    			atLeastOneEnabled = true;
		    		}
		    		
		    		// multiSched becomes true at the second id, so it means two or more schedules.
		    		if(i > 0)
		    		{
		    			multiSched = true;
		    		}
		    	}
			}
			
			// If they're all enabled and there's more than one schedule
			if(allEnabled && multiSched)
			{
				iconKey = "icon.multiSchedEnabled";
			}
			// If they're all enabled and there's only one schedule
			else if(allEnabled && !multiSched)
			{
				iconKey = "icon.singleSchedEnabled";
			}
			// If at least one is enabled, and there's more than one schedule
			else if(!allEnabled && atLeastOneEnabled && multiSched)
			{
				iconKey = "icon.multiSchedOneDisabled";
			}
			// If none of them are enabled and there's only one schedule
			else if(!allEnabled && !multiSched)
			{
				iconKey = "icon.singleSchedDisabled";
			}
			// If none of them are enabled and there's more than one schedule
			else if(!allEnabled && multiSched)
			{
				iconKey = "icon.multiSchedDisabled";
			}
		}
		
		return iconKey;
	}
	
	/**
	 * Get the list of reports associated with this report group
	 * 
	 * @return reports
	 */
	public String[] getReports()
	{
		String[] reports = this.getAttributeArray("reports", "report");
		return(reports);
	}
    
    /**
     * Check if a user has permission to this object.
     * 
     * @param roleId
     * @return true if they have permission
     */
	@Override
	public boolean hasPermission(String roleId)
	{
		// Always grants access, whatever roleId is given.
		return true;
	}

    
	/**
	 * Check if an object has permission to all its sub-objects (dependent objects).
	 * If the object does not have any sub-objects, return true.
	 * 
	 * @return boolean true if all access to the sub-objects
	 */
	@Override
	public boolean hasPermissionToSubObjects()
	{
		CCScheduledReport sr = this;
		String[] reportSchs = sr.getReportSchedules();
		String[] reportEmails = sr.getEmailLists();
		
		// Email lists only need to exist. Report schedules must also pass their own sub-object
		// check.
		for (int i = 0; i < reportEmails.length; i++)
		{
			if (ControlCenterProxy.getInstance().getEmailList(reportEmails[i]) == null)
			{
				return false;
			}
		}
		
		for (int i = 0; i < reportSchs.length; i++)
		{
			CCReportSchedule rs = ControlCenterProxy.getInstance().getReportSchedule(reportSchs[i]);
			if (rs == null || !rs.hasPermissionToSubObjects())
			{
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Remove all non-permissible sub-objects from an object.
	 * If there is an object that it does not have access to,
	 * it will remove the sub-object from its list of sub-objects.
	 * 
	 */
	@Override
	public void removeNonPermissibleSubObjects()
	{
		CCScheduledReport sr = this;
		String[] reportSchs = sr.getReportSchedules();
		String[] reportEmails = sr.getEmailLists();
		String keepEl = "";
			
		for (int i = 0; i < reportEmails.length; i++)
		{
			if (ControlCenterProxy.getInstance().getEmailList(reportEmails[i]) != null)
			{
				keepEl = keepEl + reportEmails[i] + ",";
			}
		}
		// If no list is kept, no value is stored.
		String[] values = (keepEl.length() > 0) ? keepEl.split(",") : new String[0];
		setAttributeArray(sr.attributes, "emailLists", "emailList", values);
		
		String keepSch = "";
		for (int i = 0; i < reportSchs.length; i++)
		{
			CCReportSchedule rs = ControlCenterProxy.getInstance().getReportSchedule(reportSchs[i]);
			if (rs != null && rs.hasPermissionToSubObjects())
			{
				keepSch = keepSch + reportSchs[i] + ",";
			}
		}
		values = (keepSch.length() > 0) ? keepSch.split(",") : new String[0];
		setAttributeArray(sr.attributes, "reportSchedules", "reportSchedule", values);
	}

}
