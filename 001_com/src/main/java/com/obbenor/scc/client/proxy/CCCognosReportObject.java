package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.ReportsTierBehavior;

import java.util.ArrayList;
import java.util.List;

/**
 * CCCognosReportObject class is used for create a list of CCReport ids and calling
 * the method in the CCProxyAgent class to delete the CCReport for cognos.
 */
public class CCCognosReportObject {
	private  String id;	
	/**
	 * Shared by every instance; ids pile up here until deletetempreportsCreatedOnCognos clears
	 * them.
	 */
	private static List<String> holder = new ArrayList<String>();
	
	public CCCognosReportObject(String id) {
		this.id = id;
		addToList(id);
	}

	/**
	 * Add the report id to the holder list
	 * @param id
	 */
	public static void addToList(String id)
	{
		holder.add(id);
	}

	/**
	 * This method cleans up the temporary report objects that were created on Cognos
	 * and empties the holder list.
	 */
	public static void deletetempreportsCreatedOnCognos(ReportsTierBehavior tierBehavior) {

		for(String report:holder) {
			try {
				// Only ids with this prefix are sent to the tier; any other id is just dropped by
				// the clear below.
				if(report.startsWith("ControlCenterReport-")) {
					tierBehavior.isReportDeleted(report);
				}
			}catch(CCException ce) {
				//ignore exception if report doesn't exist
			}
		}
		// Runs once the loop ends, because a CCException for a single report is swallowed.
		holder.clear();
	}
	
}
