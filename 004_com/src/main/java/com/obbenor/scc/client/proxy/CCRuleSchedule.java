package com.obbenor.scc.client.proxy;

import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.util.Map;

/**
 * The CCRuleSchedule class represents a Control Center rule schedule and the
 * attributes associated with a rule schedule in Control Center.
 */
public class CCRuleSchedule extends CCObject 
{
	public static final CCRuleSchedule[] EMPTY_RULESCHEDULE_ARRAY = new CCRuleSchedule[0];
	public static final int DAY = 0;
	public static final int START = 1;
	public static final int END = 2;

    public static final int MIN = 0;
    public static final int MAX = 1;

	public static final String XMLTAG_SCHEDULE_START_TIME = "scheduleStart.startTime";
	public static final String XMLTAG_SCHEDULE_END_TIME = "scheduleEnd.endTime";
	
    /**
     * Creates a new CCRuleSchedule with the given attributes.
     * 
     * @param attributes a Map containing this object's attributes
     * @see com.obbenor.scc.client.proxy.CCObject
     */
    public CCRuleSchedule(Map attributes) 
    {
        super(null, attributes);
        prefix = "ruleSchedule";
        setType("RS");
        // id and name fill each other. A schedule given only a name gets that name as its id, and
        // one given only an id gets it as its name.
        if (attributes.get("id") == null)
        {
        	this.setAttribute("id", (String) attributes.get("name"));
        }
        if (attributes.get("name") == null)
        {
        	this.setAttribute("name", (String) attributes.get("id"));
        }
    }
	
	/**
	 * Get the names of all references to this rule schedule.
	 * If the rule schedule is referenced by 3 rules, this method
	 * will return the names of those rules.
	 * 
	 * @return The names of all rules referencing this rule schedule
	 */
	public String getReferences()
	{
		// Returns rule ids, not names, joined by ", ", e.g. "r1, r2". A rule listing this schedule
		// twice appears twice. Every entry in the rules list must be a CCRule, or the cast throws.
		StringBuffer ruleNames = new StringBuffer();
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCObject[] rules = cc.getRulesList().getObjectArray();
		for(int i = 0; i < rules.length; i++)
		{
			CCRule rule = (CCRule)rules[i];
			String[] scheduleIds = rule.getScheduleIds();
			for(int j = 0; j < scheduleIds.length; j++)
			{
				String scheduleId = scheduleIds[j];
				if(scheduleId.equals(getId()))
				{
					if(ruleNames.length() != 0)
						ruleNames.append(", ");
					ruleNames.append( rule.getId() );
				}
			}
		}
		return(ruleNames.toString());
	}
	
	
	/**
	 * Get the names of all references to this rule schedule.
	 * If the rule schedule is referenced by 3 metadata rules, this
	 * method will return the names of those rules.
	 * 
	 * @return The names of all metadata rules referencing this rule schedule
	 */
	public String getMetadataReferences()
	{
		// Same format as getReferences(), but over metadata rules. Every entry must be a
		// CCMetadataRule.
		StringBuffer ruleNames = new StringBuffer();
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCObject[] mrules = cc.getMetadataRulesList().getObjectArray();
		for (int i = 0; i < mrules.length; i++)
		{
			CCMetadataRule rule = (CCMetadataRule)mrules[i];
			String[] scheduleIds = rule.getScheduleIds();
			for(int j = 0; j < scheduleIds.length; j++)
			{
				String scheduleId = scheduleIds[j];
				if(scheduleId.equals(getId()))
				{
					if(ruleNames.length() != 0)
						ruleNames.append(", ");
					ruleNames.append(rule.getId());
				}
			}
		}
		return(ruleNames.toString());
	}
	
	/**
	 * isCalendarSchedule()
	 * 
	 * @return true if the schedule is calendar based, otherwise false.
	 **/
	public boolean isCalendarSchedule()
	{
		// Any calendarId attribute makes this true, even an empty one.
		return(getAttribute("calendarId") != null);
	}
	
	/**
	 * getCalendarId() - convenience method for getAttribute("calendarId")
	 * @return The calendar ID
	 */
	public String getCalendarId()
	{
		return(getAttribute("calendarId"));
	}
	
	/**
	 * getName() - convenience method for getAttribute("name")
	 * @return The  name
	 */
	public String getName()
	{
		return getAttribute("name");
	}
	
	/**
	 * getScheduleType - get the schedule type, which is either Duration or Calendar
	 * 
	 * @return The schedule type name
	 */
	public String getScheduleType()
	{
		String typeName = "";
		ResourcesFactory rf = ResourcesFactory.getInstance();
		
		if (isCalendarSchedule())
		{
			typeName = rf.getString("slcScheduleTypeName.Calendar");
		}
		else
		{
			typeName = rf.getString("slcScheduleTypeName.Duration");
		}
		
		return typeName;
	}
	
	@Override
	public String getXMLString()
	{
		String xmlPrefix = "ruleSchedule";
		
		// This changes the object's own attributes before building the XML, so empty start and end
		// entries are gone afterwards.
		if (isCalendarSchedule())
		{
			// empty start/end sub-elements may be present, so drop them when their time is empty
			String scheduleStartTime = this.getAttribute(XMLTAG_SCHEDULE_START_TIME);
			if (scheduleStartTime == null || scheduleStartTime.equals(""))
			{
				this.removeAttribute("scheduleStart");
				this.removeAttribute(XMLTAG_SCHEDULE_START_TIME);
			}
			String scheduleEndTime = this.getAttribute(XMLTAG_SCHEDULE_END_TIME);
			if (scheduleEndTime == null || scheduleEndTime.equals(""))
			{
				this.removeAttribute("scheduleEnd");
				this.removeAttribute(XMLTAG_SCHEDULE_END_TIME);
				// The day goes with the end time, so no end day is written without an end time.
				this.removeAttribute("scheduleEnd.day");
			}
		}
		
		return XMLProcessor.buildXML(xmlPrefix, attributes);		
	}

	/**
	 * Check if an object has permission to all its sub-objects (dependent objects).
	 * If the object does not have any sub-objects, return true.
	 * <br>
	 * RuleSchedule may have a calendar ID. 
	 * 
	 * @return boolean true if all access to the sub-objects
	 */
	@Override
	public boolean hasPermissionToSubObjects()
	{
		CCRuleSchedule sch = this;
		String cal = sch.getCalendarId();
		// A missing or empty calendarId passes. Only a non-empty id that the proxy cannot resolve
		// fails.
		if (cal != null && cal.length() > 0)
		{
			if (ControlCenterProxy.getInstance().getCalendar(cal) == null)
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
		CCRuleSchedule sch = this;
		String cal = sch.getCalendarId();
		if (null != cal && cal.length() > 0)
		{
			if (ControlCenterProxy.getInstance().getCalendar(cal) == null)
			{
				sch.removeAttribute("calendarId");
			}

		}
	}
}
