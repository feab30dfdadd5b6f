package com.obbenor.scc.client.proxy;

import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.util.Map;

/**
 * The SLA Schedule is an SLA entity. It describes a reoccurring period of time,
 * either based on a calendar or on a duration.
 * 
 */
public class CCSlaSchedule extends CCObject {

    public static final CCSlaSchedule[] EMPTY_SLASCHEDULE_ARRAY = new CCSlaSchedule[0];

    /**
     * DAY, START and END index the three-element range arrays. MIN and MAX index the two-element
     * duration array.
     */
    public static final int DAY = 0;

    public static final int START = 1;

    public static final int END = 2;

    public static final int MIN = 0;

    public static final int MAX = 1;

    /**
     * These attribute keys are the ones getXMLString strips when the start time is blank.
     */
    public static final String XMLTAG_NSRSTARTTIME = "nsr.start";
    public static final String XMLTAG_NSRENDTIME = "nsr.end";
    public static final String XMLTAG_NERSTARTTIME = "ner.start";
    public static final String XMLTAG_NERENDTIME = "ner.end";

    /**
     * @param attributes
     */
    public CCSlaSchedule(Map attributes) {
        super(null, attributes);
        prefix = "slaSchedule";
        setType("SS");
        /* Add ID attribute if non exists */
        if (attributes.get("id") == null)
            setAttribute("id",
                    (String) attributes.get("name"));
        if (attributes.get("name") == null)
            setAttribute("name",
                    (String) attributes.get("id"));

        // The filter type is fixed from calendarId as it is at construction. Later changes to
        // calendarId leave it as it was.
        ResourcesFactory rf = ResourcesFactory.getInstance();
        if (isCalendarSchedule())
            setAttribute("_scheduleFilterType", rf
                    .getString("calendarSchedule"));
        else
            setAttribute("_scheduleFilterType", rf
                    .getString("durationSchedule"));

      //If it is not a simple slc then don't put an simpleSlc attribute in
        if( !getBooleanAttribute("simpleSlc")){
        	//If it is not a simple slc just remove the simple slc attribute completeley
        	removeAttribute("simpleSlc");
        }
    }

    /**
     * identify the groups that reference this schedule
     * 
     * @return comma separated names of the referencing groups
     */
    public String getReferences() {
        StringBuffer groupNames = new StringBuffer();
        ControlCenterProxy cc = ControlCenterProxy.getInstance();

        CCObject[] groups = cc.getSlaGroupsList().getObjectArray();

        for (int i = 0; i < groups.length; i++) {
            CCSlaGroup group = (CCSlaGroup) groups[i];
            String[] scheduleIds = group.getScheduleIds();
            for (int j = 0; j < scheduleIds.length; j++) {
                String scheduleId = scheduleIds[j];
                if (scheduleId.equals(getId())) {
                    if (groupNames.length() != 0) {
                        groupNames.append(", ");
                    }
                    groupNames.append(group.getName());
                }
            }
        }

        groups = cc.getSlaWildCardGroups().getObjectArray();
        for (int i = 0; i < groups.length; i++) {
            CCSlaWildCardGroup group = (CCSlaWildCardGroup) groups[i];
            String[] scheduleIds = group.getScheduleIds();
            for (int j = 0; j < scheduleIds.length; j++) {
                String scheduleId = scheduleIds[j];
                if (scheduleId.equals(getId())) {
                    if (groupNames.length() != 0) {
                        groupNames.append(", ");
                    }
                    groupNames.append(group.getName());
                }
            }
        }
        
        groups = cc.getWorkflowSlcGroupsList().getObjectArray();
        for (int i = 0; i < groups.length; i++) {
            CCWorkflowSlcGroup group = (CCWorkflowSlcGroup) groups[i];
            String[] scheduleIds = group.getScheduleIds();
            for (int j = 0; j < scheduleIds.length; j++) {
                String scheduleId = scheduleIds[j];
                if (scheduleId.equals(getId())) {
                    if (groupNames.length() != 0) {
                        groupNames.append(", ");
                    }
                    groupNames.append(group.getName());
                }
            }
        }

        return groupNames.toString();
    }

    /**
     * Is this a calendar schedule.
     * 
     * @return true if a calendar id is set
     */
    public boolean isCalendarSchedule() {
        return getAttribute("calendarId") != null;
    }

    /**
     * If this is a calendar schedule, returns the calendar id.
     * 
     * @return the calendar id
     */
    public String getCalendarId() {
        return getAttribute("calendarId");
    }

    /**
     * Get the name of this schedule.
     * 
     * @return the name
     */
    public String getName() {
        return getAttribute("name");
    }

    /**
     * if this is a calendar schedule, this gets the start range for the
     * schedule.
     * 
     * @return day, start and end, or null if none is set
     */
    public String[] getStartRange() {
        assert isCalendarSchedule();
        String[] values = new String[3];
        String value = getAttribute("nsr.day");
        values[DAY] = value != null ? value : "";

        value = getAttribute("nsr.start");
        values[START] = value != null ? value : "";

        value = getAttribute("nsr.end");
        values[END] = value != null ? value : "";

        if (values[DAY].equals("") && values[START].equals("")
                && values[END].equals(""))
            return null;

        return values;
    }

    /**
     * if this is a calendar schedule, this gets the end range of the schedule.
     * 
     * @return day, start and end, or null if none is set
     */
    public String[] getEndRange() {
        assert isCalendarSchedule();
        String[] values = new String[3];
        String value = getAttribute("ner.day");
        values[DAY] = value != null ? value : "";
        value = getAttribute("ner.start");
        values[START] = value != null ? value : "";
        value = getAttribute("ner.end");
        values[END] = value != null ? value : "";

        if (values[DAY].equals("") && values[START].equals("")
                && values[END].equals(""))
            return null;

        return values;
        
    }

    /**
     * if this is a duration schedule, this gets the duration of the schedule.
     * 
     * @return minimum and maximum duration
     */
    public String[] getDuration() {
        assert !isCalendarSchedule();
        String[] values = new String[2];
        String value = getAttribute("dMin");
        values[MIN] = value != null ? value : "";
        value = getAttribute("dMax");
        values[MAX] = value != null ? value : "";

        return values;
    }

    /**
     * set the values for the start range of the schedule.
     * 
     * @param values
     */
    public void setStartRange(String[] values) {
        assert values != null && values.length == 3;
        removeAttribute("dMin");
        removeAttribute("dMax");

        setAttribute("nsr.day", values[DAY]);
        setAttribute("nsr.start", values[START]);
        setAttribute("nsr.end", values[END]);
    }

    /**
     * set the values for the end range of the schedule.
     * 
     * @param values
     */
    public void setEndRange(String[] values) {
        assert values != null && values.length == 3;
        removeAttribute("dMin");
        removeAttribute("dMax");

        setAttribute("ner.day", values[DAY]);
        setAttribute("ner.start", values[START]);
        setAttribute("ner.end", values[END]);
    }

    /**
     * set the values for the duration.
     * 
     * @param values
     */
    public void setDuration(String[] values) {
        assert values != null && values.length == 2;
        removeAttribute("nsr.day");
        removeAttribute("nsr.start");
        removeAttribute("nsr.end");

        removeAttribute("ner.day");
        removeAttribute("ner.start");
        removeAttribute("ner.end");

        setAttribute("dMin", values[MIN]);
        setAttribute("dMax", values[MAX]);
    }

    /**
     * Get the localized name of the type of this schedule.
     * 
     * @return the type name
     */
    public String getScheduleType() {
        String typeName = "";
        ResourcesFactory rf = ResourcesFactory.getInstance();

        if (isCalendarSchedule())
            typeName = rf.getString("slcScheduleTypeName.Calendar");
        else
            typeName = rf.getString("slcScheduleTypeName.Duration");

        return typeName;
    }

    /**
     * get the xml representation of this schedule.
     * 
     * @return the xml string for this schedule
     */
    @Override
    public String getXMLString() {
        // This local prefix hides the field, so the XML element is named by schedule kind rather
        // than "slaSchedule".
        String prefix = isCalendarSchedule() ? "calendarSchedule"
                : "durationSchedule";

		// Remove the NSR/NER attributes when no start time is set
		if (isCalendarSchedule()) {
			String nsrStartTime = getAttribute(XMLTAG_NSRSTARTTIME);
			if (nsrStartTime == null || nsrStartTime.equals("")) {
				// no NSR info at all
				removeAttribute("nsr");
				removeAttribute(XMLTAG_NSRSTARTTIME);
				removeAttribute(XMLTAG_NSRENDTIME);
				removeAttribute("nsr.day");
			}

			String nerStartTime = getAttribute(XMLTAG_NERSTARTTIME);
			if (nerStartTime == null || nerStartTime.equals("")) {
				// no NER info at all
				removeAttribute("ner");
				removeAttribute(XMLTAG_NERSTARTTIME);
				removeAttribute(XMLTAG_NERENDTIME);
				removeAttribute("ner.day");
			}
		}
          
         //If it is not a simple slc then don't put an simpleSlc attribute in
        if( !getBooleanAttribute("simpleSlc")){
        	//If it is not a simple slc just remove the simple slc attribute completeley
        	removeAttribute("simpleSlc");
        }
        
        return XMLProcessor.buildXML(prefix, attributes);
    }
 
    
    /**
	 * Is the calendar this object refers to visible?
	 * 
	 */
	@Override
	public boolean hasPermissionToSubObjects(){
		CCSlaSchedule sch = this;
		String cal = sch.getCalendarId();
		if (cal != null && cal.length() > 0) {
			/* If the user don't have the permission to see this calendar */
			if (ControlCenterProxy.getInstance().getCalendar(cal) == null) {
				/* calendar reference not visible */
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Remove the references where User don't have permissions for
	 * 
	 */
	@Override
	public void removeNonPermissibleSubObjects(){
		CCSlaSchedule sch = this;
		String cal = sch.getCalendarId();
		if (cal != null && cal.length() > 0) {
			/* If the user don't have the permission to see this calendar */
			if (ControlCenterProxy.getInstance().getCalendar(cal) == null) {
				/*
				 * calendar reference not visible, so remove the attribute from the
				 * map.
				 */
				sch.removeAttribute("calendarId");
			}
		} 
		
	}
}
