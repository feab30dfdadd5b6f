/*
 * Orders process events by comparing their date-time strings in reverse.
 */
package com.obbenor.scc.agent.services.rest;

import java.util.Comparator;

public class ProcessEventDateTimeComparator implements Comparator<ProcessEvent> {
	
	// newest first
	public int compare(ProcessEvent o1, 
			ProcessEvent o2) {
		return o2.getDateTime().compareTo(o1.getDateTime());
 	}

}
