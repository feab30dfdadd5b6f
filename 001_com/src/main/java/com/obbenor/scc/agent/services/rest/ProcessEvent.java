/*
 * Pairs an event's XML with its date-time string, the value ProcessEventDateTimeComparator sorts
 * on.
 */
package com.obbenor.scc.agent.services.rest;

public class ProcessEvent {

    private String eventXML;
    private String dateTime;

    public String getEventXML() {
    	return eventXML;
    }
    
    public String getDateTime() {
    	return dateTime;
    }

    public ProcessEvent(String xml, String dateTime) {
    	
    	eventXML = xml;
    	this.dateTime = dateTime;
    	
    }


}
