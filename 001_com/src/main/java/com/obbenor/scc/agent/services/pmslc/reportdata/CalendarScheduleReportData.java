/*
 * Maps a calendarSchedule XML element onto fields through JAXB field access. Start/end pairs are
 * held in Nsr, start/end/day triples in Ner and role entries in Roles, each kept as a list.
 * toString flattens a schedule into eleven comma-terminated report columns: id, enabled, two empty
 * columns, the Nsr start and end, the Ner start, end and day, the time zone and the calendar id.
 * DurationScheduleReportData writes rows of the same width and fills the two columns left empty
 * here.
 */
package com.obbenor.scc.agent.services.pmslc.reportdata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the XML element order and must name every bound field exactly once; a field
 * added to the class but not listed here makes JAXB reject the class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"id",
		"desc",
		"enabled",
		"vistype",
		"calendarId",
		"timeZone",
		"nsr",
		"ner",
		"roles"})  
@XmlRootElement(name = "calendarSchedule")
public class CalendarScheduleReportData {
	
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {"start", "end"})
	public static class Nsr { 
		protected String start;
		
		protected String end;
		
		public Nsr() {}
		
		public String getStart() {return start;}
		public String getEnd() {return end;}
	}
	
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {"start", "end", "day"})
	public static class Ner {
		protected String start;
		
		protected String end;
		
		protected String day;
		
		public Ner() {}
		
		public String getStart() {return start;}
		public String getEnd() {return end;}
		public String getDay() {return day;}
	}
	
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {"role"})
	public static class Roles {
		protected String role;
		
		public Roles() {}
		
		public String getRole() {return role;}
	}
	
	protected String id;
	
	protected String desc;
	
	protected String enabled;
	
	protected String vistype;
	
	protected String calendarId;
	
	protected String timeZone;
	
	protected List<Nsr> nsr;
	protected List<Ner> ner;
	protected List<Roles> roles;
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		String NSRs = "";
		String NSRe = "";
		String NERs = "";
		String NERe = "";
		String day = "";
		
		// getNsr and getNer never return null because they create an empty list on demand, so
		// calling toString also leaves nsr and ner initialised on this object.
		List<Nsr> nsr = getNsr();
		if (nsr != null && !nsr.isEmpty()) {
			for (Nsr nsrObj : nsr) {
				NSRs = nsrObj.getStart();
				NSRe = nsrObj.getEnd();
			}
		}
		
		List<Ner> ner = getNer();
		if (ner != null && !ner.isEmpty()) {
			for (Ner nerObj : ner) {
				NERs = nerObj.getStart();
				NERe = nerObj.getEnd();
				day = nerObj.getDay();
			}
		}
	
		sb.append(id).append(",");
		sb.append(enabled).append(",");
		// Columns three and four stay empty for a calendar schedule; the duration row puts its
		// dMin and dMax there.
		sb.append(",");
		sb.append(",");
		// A null start, end or day is written as an empty column, since appending a null String to
		// a StringBuffer would otherwise write the text null.
		sb.append(NSRs != null ? NSRs : "").append(",");
		sb.append(NSRe != null ? NSRe : "").append(",");
		sb.append(NERs != null ? NERs : "").append(",");
		sb.append(NERe != null ? NERe : "").append(",");
		sb.append(day != null ? day : "").append(",");
		sb.append(getTimeZone()).append(",");
		sb.append(getCalendarId()).append(",");
		return sb.toString();
	}
	
	public CalendarScheduleReportData() {}
	
	public String getId() {return id;}
	public String getDesc() {return desc;}
	public String getEnabled() {return enabled;}
	public String getVistype() {return vistype;}
	public String getCalendarId() {return calendarId;}
	public String getTimeZone() {return timeZone;}
	// Returns the live list, creating and storing an empty one first when the field is null, so
	// callers can add entries and never receive null; getNer and getRoles work the same way.
	public List<Nsr> getNsr(){
		if (nsr == null) {
			nsr = new ArrayList<>();
		}
		return this.nsr;}
	public List<Ner> getNer(){
		if (ner == null) {
			ner = new ArrayList<>();
		}
		return this.ner;}
	public List<Roles> getRoles(){
		if (roles == null) {
			roles = new ArrayList<>();
		}
		return this.roles;}
	
}
