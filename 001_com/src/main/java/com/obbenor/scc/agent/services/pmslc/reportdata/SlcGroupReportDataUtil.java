package com.obbenor.scc.agent.services.pmslc.reportdata;

import java.util.List;

public class SlcGroupReportDataUtil {
	
		
	/**
	 * The first four match the XmlRootElement names of the report data classes.
	 */
	public static final String STANDARD_GROUP = "slaGroup";
	public static final String CALENDAR_SCHEDULE = "calendarSchedule";
	public static final String DURATION_SCHEDULE = "durationSchedule";
	public static final String WILDCARD_GROUP = "slaWCGroup";
	public static final String WORKFLOW_GROUP = "workflowSlcGroup";
	public static final String COMMA = ",";
	public static final String SEMICOLON = ";";
	public static final String EMPTY_STRING = "";
	public static final String LINE_FEED = "\n";
	
	public static final int CALENDAR = 1;
	public static final int DURATION = 2;
	
	
	/**
	 * Add delimiters after element i of list l
	 */
		public static void insertSeperators(StringBuffer sb, List l, int i){
		//Only 1 element place delim at end
		if( l.size() == 1){
			sb.append(SEMICOLON);
		}
		
		// For [a, b, c] the three calls produce a,b,c; and an empty list adds nothing.
		if (l.size() > 1 ){
			//more than one element
			if (i == l.size() - 1){
			  //last element gets a semicolon
			  sb.append(SEMICOLON);
			}
			else{
			  //other elements get a comma
				sb.append(COMMA);
			}
		}
	}
			
			/**
			 * Replace null values with an empty string
			 */
			public static String returnEmptyStringifNull(String input){
				return (input != null) ? input : EMPTY_STRING;
			}
			
			/**
			 * Boolean value of input string to determine wildcard or regex
			 */
			public static String getRegExorWildCardString(String input) {
				String output = "";
				
				// Only a case-insensitive "true" selects RegEx; null or any other text gives
				// Wildcard. Both results carry a space on each side.
				if (input != null && input.equalsIgnoreCase("true")) {
					output = " RegEx ";
				}
				else {
					output = " Wildcard ";
				}
				
				return output;
			}
}
