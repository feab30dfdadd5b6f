package com.obbenor.component.slc;

import java.util.List;

public class SlcGroupReportDataUtil 
{
	//Service Level Group Types
	public static final String STANDARD_GROUP = "slaGroup"; 
	/**
	 * These repeat the values of CAL_SCHEDULE, DURATION_SCHEDULE and SLC_WORKFLOW_GROUP in
	 * SlcComponentXmlConstants.
	 */
	public static final String CALENDAR_SCHEDULE = "calendarSchedule"; 
	public static final String DURATION_SCHEDULE = "durationSchedule"; 
	public static final String WILDCARD_GROUP = "slaWCGroup"; 
	public static final String WORKFLOW_GROUP = "workflowSlcGroup"; 

	//Message Seperators
	public static final String COMMA = ","; 
	public static final String SEMICOLON = ";"; 
	public static final String EMPTY_STRING = ""; 
	
	//Standard PM report service level group schedule types
	public static final int CALENDAR = 1;
	public static final int DURATION = 2;
	
	public static final String LINE_FEED = "\n";
	
	/**
	 * counter is the zero-based index of the element just written. For a list of 3, counters 0 and
	 * 1 append "," and counter 2 appends ";", giving "a,b,c;". A one-element list always gets ";",
	 * whatever the counter. An empty list gets nothing.
	 */
	public static void insertSeperators(StringBuffer sb, List list, int counter) {
		
		//If the list contains only one value...
		if(list.size() == 1)
			sb.append(SEMICOLON); //Then insert a ";" at the end of the string
		
		//If the list contains more than one value...
		if(list.size() > 1)
		{	
			//If this is the last element in the list, insert a ";"
			if(counter == list.size() - 1)
				sb.append(SEMICOLON); 
			else // otherwise, insert a "," to seperate the message ids
				sb.append(COMMA); 
			
		}
	}
	
	/**
	 * Maps null to "" so the result can be appended without printing "null".
	 */
	public static String returnEmptyStringifNull(String s){
		String out = EMPTY_STRING;
		if (s != null) {
			out = s;
		}
		return out;
	}
	
	/**
	 * Only "true", ignoring case, gives " RegEx ". Anything else, including null, gives " Wildcard
	 * ". Both results are padded with spaces.
	 */
	public static String getRegExorWildCardString(String m){
		String out = EMPTY_STRING;
		if ((m != null) && (m.equalsIgnoreCase("true"))) {
			out = " RegEx ";
		}else{
			out = " Wildcard ";
		}
		return out;
	}
	
}
