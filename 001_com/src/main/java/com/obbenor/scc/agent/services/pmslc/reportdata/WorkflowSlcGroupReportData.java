/*
 * Defines the JAXB model for a workflow SLC group report and turns it into CSV-style text rows.
 * The group holds string settings, visibility groups, schedules and a list of Milestones. Each
 * Milestones holds Milestone entries, and each Milestone has calendar schedules (Nsr/Ner start-end
 * pairs), duration schedules (dMin/dMax) and property lists. Most string getters pass their value
 * through SlcGroupReportDataUtil.returnEmptyStringifNull, and list getters create their list on
 * first use. toString writes one quoted row for the group, and getMSMatchingProperties writes one
 * row per milestone by walking the nested lists.
 */
package com.obbenor.scc.agent.services.pmslc.reportdata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder sets the order of XML child elements, which is not the field order: visibilityGroups
 * comes fifth, and schedules and milestones come last.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "id", "desc", "enabled", "correlatorSource", "visibilityGroups", "missingEvent",
		"suppressMilestoneMessages", "monitorToleranceStart", "monitorToleranceEnd", "jeopardyList", "fireOnceList",
		"concurrenceCount", "relativeMilestoneSchedules", "schedules", "milestones" })
@XmlRootElement(name = "workflowSlcGroup")
public class WorkflowSlcGroupReportData{

	protected String id;
	protected String desc;
	protected String enabled;
	protected String correlatorSource;
	protected String missingEvent;
	protected String suppressMilestoneMessages;
	protected String monitorToleranceStart;
	protected String monitorToleranceEnd;
	protected String jeopardyList;
	protected String fireOnceList;
	protected String concurrenceCount;
	protected String relativeMilestoneSchedules;
	// The wrapper gives the XML one schedules element holding one schedule element per string.
	@XmlElementWrapper(name="schedules")
	@XmlElement(name="schedule")
	protected List<String> schedules;
	// There is no wrapper here, so each Milestones object maps to its own repeated milestones
	// element.
	protected List<Milestones> milestones;
	@XmlElementWrapper(name="visibilityGroups")
	@XmlElement(name="visibilityGroup")
	protected List<String> visibilityGroups;

	/**
	 * @return the id
	 */
	public String getId() {
		return SlcGroupReportDataUtil.returnEmptyStringifNull(id);
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		// Unlike the other string getters, desc is returned as stored, so it can be null.
		return desc;
	}

	/**
	 * @return the enabled
	 */
	public String getEnabled() {
		return SlcGroupReportDataUtil.returnEmptyStringifNull(enabled);
	}

	/**
	 * @return the correlatorSource
	 */
	public String getCorrelatorSource() {
		return SlcGroupReportDataUtil.returnEmptyStringifNull(correlatorSource);
	}
	
	// Returns the field itself with no lazy creation, so callers must allow for null.
	public List<String> getVisibilityGroups(){
		return visibilityGroups;
	}
	
	public String getMissingEvent(){
		return SlcGroupReportDataUtil.returnEmptyStringifNull(missingEvent);
	}
	
	public String getSuppressMilestoneMessages(){
		return SlcGroupReportDataUtil.returnEmptyStringifNull(suppressMilestoneMessages);
	}
	
	public String getMonitorToleranceStart(){
		return SlcGroupReportDataUtil.returnEmptyStringifNull(monitorToleranceStart);
	}
	
	public String getMonitorToleranceEnd(){
		return SlcGroupReportDataUtil.returnEmptyStringifNull(monitorToleranceEnd);
	}
	
	public String getJeopardyList(){
		return SlcGroupReportDataUtil.returnEmptyStringifNull(jeopardyList);
	}
	
	public String getFireOnceList(){
		return SlcGroupReportDataUtil.returnEmptyStringifNull(fireOnceList);
	}
	
	public String getConcurrenceCount(){
		return SlcGroupReportDataUtil.returnEmptyStringifNull(concurrenceCount);
	}
	
	public String getRelativeMilestoneSchedules(){
		return SlcGroupReportDataUtil.returnEmptyStringifNull(relativeMilestoneSchedules);
	}
	
	// Creates the list on first call, so callers never get null, and anything they add goes
	// straight into this object.
	public List<Milestones> getMilestones(){
		if(milestones == null){
			milestones = new ArrayList<Milestones>();
		}
		return milestones;
	}
	
	// Builds nine quoted, comma-separated columns: id, first visibility group, enabled, tolerance
	// start, tolerance end, concurrence count, missing event, suppress flag and relative
	// schedules; for example "G1","V1","true",...,"R", ends with a comma after the last quote.
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("\"");
		sb.append(getId()).append("\",\"");
		List<String> visiblityGroups = getVisibilityGroups();
		// Only the first visibility group is written; a null or empty list still writes an empty
		// quoted column so the later columns keep their places.
		if(visiblityGroups != null && !visibilityGroups.isEmpty()){
			sb.append(visiblityGroups.get(0)).append("\",\"");
		}else{
			sb.append("").append("\",\"");
		}
		sb.append(getEnabled()).append("\",\"");
		sb.append(getMonitorToleranceStart()).append("\",\"");
		sb.append(getMonitorToleranceEnd()).append("\",\"");
		sb.append(getConcurrenceCount()).append("\",\"");
		sb.append(getMissingEvent()).append("\",\"");
		sb.append(getSuppressMilestoneMessages()).append("\",\"");
		sb.append(getRelativeMilestoneSchedules()).append("\"").append(",");
		return sb.toString();
	}
	
	// Always returns an empty string, whatever the group holds.
	public String getMatchingProperties(){
		return "";
	}
	
	// Builds one row per Milestone across all Milestones entries, in list order: id, calendar
	// columns, duration columns, then quoted property columns. For example, id M1 with one Nsr
	// a/b, no Ner, duration 1/5 and one property p=v gives M1,a,b,,,1,5,"p<op>v;".
	public List<String> getMSMatchingProperties(){
		List<String> mileStoneCSVData = new ArrayList<String>();
		List<Milestones> mileStonesList = getMilestones();
		for(Milestones milestones : mileStonesList){
				List<Milestones.Milestone> mileStoneList = milestones.getMilestone();
				for(int i=0;i<mileStoneList.size();i++){
					StringBuffer msb = new StringBuffer();
					msb.append(mileStoneList.get(i).getId()).append(",");
					
					//calendar schedule values
					List<Milestones.Milestone.CalendarSchedule> milCS = mileStoneList.get(i).getCalendarSchedule();
					// Each extra CalendarSchedule, Nsr or Ner entry adds two more columns, so rows
					// for different milestones can have different widths.
					if(milCS!=null && !milCS.isEmpty()){
						for(Milestones.Milestone.CalendarSchedule csObj : milCS){
							List<Milestones.Milestone.CalendarSchedule.Nsr> nsrList = csObj.getNsr();
							List<Milestones.Milestone.CalendarSchedule.Ner> nerList = csObj.getNer();
							if(nsrList!=null && !nsrList.isEmpty()){
								for(Milestones.Milestone.CalendarSchedule.Nsr nsr : nsrList){
									msb.append(nsr.getStart()).append(",");
									msb.append(nsr.getEnd()).append(",");
								}
							}else{
								// Empty placeholders keep the start and end columns when a
								// schedule has no Nsr entries; the Ner branch below does the same.
								msb.append(",");
								msb.append(",");
							}
							if(nerList!=null && !nerList.isEmpty()){
								for(Milestones.Milestone.CalendarSchedule.Ner ner : nerList){
									msb.append(ner.getStart()).append(",");
									msb.append(ner.getEnd()).append(",");
								}
							}else{
								msb.append(",");
								msb.append(",");
							}
						}
					}
					else{
						// Four empty columns stand in for a missing calendar schedule, the same
						// width as one schedule with neither Nsr nor Ner.
						msb.append(",");
						msb.append(",");
						msb.append(",");
						msb.append(",");
					}
					
					//duration schedule values
					List<Milestones.Milestone.DurationSchedule> milDS = mileStoneList.get(i).getDurationSchedule();
					// Each duration schedule adds its dMin and dMax columns, and a missing one
					// adds two empty columns.
					if(milDS!=null && !milDS.isEmpty()){
						for(Milestones.Milestone.DurationSchedule durationSchedule : milDS){
							String dMin = durationSchedule.getDMin();
							String dMax = durationSchedule.getDMax();
							msb.append(dMin).append(",");
							msb.append(dMax).append(",");
						}
					}
					else{
						msb.append(",");
						msb.append(",");
					}
					
					//properties values
					List<Milestones.Milestone.Properties> milProps = mileStoneList.get(i).getProperties();
					// Each Properties entry adds one quoted column of name, operator and value
					// triples, each followed by ';'. With no entries the row ends on the comma
					// after dMax.
					for(Milestones.Milestone.Properties props : milProps){
						List<Milestones.Milestone.Properties.Property> propsList = props.getProperty();
						msb.append("\"");
						for(Milestones.Milestone.Properties.Property property : propsList){
							String name = property.getPropertyName();
							String value = property.getPropertyValue();
							// The operator text is chosen by the utility from the isRegex string
							// and goes between name and value with no separator.
							String operator=SlcGroupReportDataUtil.getRegExorWildCardString(property.getIsRegex());
							msb.append(name).append("");
							msb.append(operator).append("");
							msb.append(value);
							msb.append(";");
						}
						msb.append("\"");
					}
					// One string is added per Milestone, even if it has no schedules or
					// properties.
					mileStoneCSVData.add(msb.toString());	
				}
		}
		return mileStoneCSVData;
	}
	
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "milestone" })
	public static class Milestones
	{
		protected List<Milestone> milestone;

		// Lazily created, like the other nested list getters, so the iteration in
		// getMSMatchingProperties never meets a null list.
		public List<Milestone> getMilestone(){
			if(milestone == null){
				milestone = new ArrayList<Milestone>();
			}
			return milestone;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "id", "desc", "correlatorSource", "properties", "durationSchedule", "calendarSchedule" })
		public static class Milestone
		{
			protected String id;
			protected String desc;
			protected String correlatorSource;
			protected List<Properties> properties;
			protected List<DurationSchedule> durationSchedule;
			protected List<CalendarSchedule> calendarSchedule;
			
			/**
			 * @return the id
			 */
			public String getId() {
				return SlcGroupReportDataUtil.returnEmptyStringifNull(id);
			}

			/**
			 * @return the desc
			 */
			public String getDesc() {
				return desc;
			}

			/**
			 * @return the correlatorSource
			 */
			public String getCorrelatorSource() {
				return SlcGroupReportDataUtil.returnEmptyStringifNull(correlatorSource);
			}

			public List<Properties> getProperties(){
				if(properties == null){
					properties = new ArrayList<Properties>();
				}
				return properties;
			}
			
			public List<DurationSchedule> getDurationSchedule(){
				if(durationSchedule == null){
					durationSchedule = new ArrayList<DurationSchedule>();
				}
				return durationSchedule;
			}
			
			public List<CalendarSchedule> getCalendarSchedule(){
				if(calendarSchedule == null){
					calendarSchedule = new ArrayList<CalendarSchedule>();
				}
				return calendarSchedule;
			}
			
			// Holds lists of Nsr and Ner start/end pairs; both list getters create empty lists on
			// demand.
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "nsr", "ner" })
			public static class CalendarSchedule{
				
				protected List<Nsr> nsr;
				protected List<Ner> ner;
				
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = { "start", "end" })
				public static class Nsr
				{
					protected String start;
					protected String end;
					/**
					 * @return the start
					 */
					public String getStart() {
						return SlcGroupReportDataUtil.returnEmptyStringifNull(start);
					}
					/**
					 * @return the end
					 */
					public String getEnd() {
						return SlcGroupReportDataUtil.returnEmptyStringifNull(end);
					}
				}
				
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = { "start", "end" })
				public static class Ner
				{
					protected String start;
					protected String end;
					/**
					 * @return the start
					 */
					public String getStart() {
						return SlcGroupReportDataUtil.returnEmptyStringifNull(start);
					}
					/**
					 * @return the end
					 */
					public String getEnd() {
						return SlcGroupReportDataUtil.returnEmptyStringifNull(end);
					}
				}
				
				public List<Nsr> getNsr(){
					if(nsr == null){
						nsr = new ArrayList<Nsr>();
					}
					return nsr;
				}
				
				public List<Ner> getNer(){
					if(ner == null){
						ner = new ArrayList<Ner>();
					}
					return ner;
				}
				
			}
			
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "dMin", "dMax" })
			public static class DurationSchedule
			{

				// Both durations are kept as strings and are never parsed or checked here.
				protected String dMin;
				protected String dMax;

				/**
				 * @return the dMin
				 */
				public String getDMin() {
					return SlcGroupReportDataUtil.returnEmptyStringifNull(dMin);
				}
				/**
				 * @return the dMax
				 */
				public String getDMax() {
					return SlcGroupReportDataUtil.returnEmptyStringifNull(dMax);
				}
			}
			
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "property" })
			public static class Properties
			{
				protected List<Property> property;
				
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = { "propertyName", "propertyValue", "isRegex" })
				public static class Property{
					
					protected String propertyName;
					protected String propertyValue;
					protected String isRegex;
					
					/**
					 * @return the propertyName
					 */
					public String getPropertyName() {
						return SlcGroupReportDataUtil.returnEmptyStringifNull(propertyName);
					}
					/**
					 * @return the propertyValue
					 */
					public String getPropertyValue() {
						return SlcGroupReportDataUtil.returnEmptyStringifNull(propertyValue);
					}
					/**
					 * @return the isRegex
					 */
					public String getIsRegex() {
						return SlcGroupReportDataUtil.returnEmptyStringifNull(isRegex);
					}
				}
				
				public List<Property> getProperty(){
					if(property == null){
						property = new ArrayList<Property>();
					}
					return property;
				}
				
			}

		}	
		
	}

}
