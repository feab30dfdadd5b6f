package com.ibm.cc.model;

import com.ibm.saas.core.xml.Element;

import java.math.BigDecimal;
import java.util.Objects;

/** A service level criteria definition. */
public class SLC extends com.ibm.cc.model.generated.SLC {

	public SLC() {
	}

	/** The highest priority among the service levels of a data visibility group, 0 when it has none. */
	public static int getMaxPriority(DataVisibilityGroup dvg) {
		BigDecimal max = select(PRIORITY).where(DATA_VISIBILITY_GROUP.isEqualTo(dvg)).executeMax();
		return max == null ? 0 : max.intValue();
	}

	/**
	 * A simple SLC in the form that the SLC service's component builder reads, as SimpleSlcTableAdapter stores it: a
	 * workflow SLC group flagged simpleSlc with its schedules, visibility group, tolerances and milestones (their match
	 * properties, durations and time ranges). Any other SLC, whose definition the files table keeps, as its row.
	 */
	@Override
	public Element toXML() {
		if (getTypeEnum() != Type.SIMPLE_SLC) {
			return super.toXML();
		}
		Element slc = new Element("workflowSlcGroup");
		ControlCenterUser.add(slc, "id", getName());
		ControlCenterUser.add(slc, "desc", getDescription());
		slc.addChild("enabled", String.valueOf(isEnabled()));
		slc.addChild("simpleSlc", "true");
		ControlCenterUser.add(slc, "correlatorSource", getCorrelatorSource());
		Element schedules = slc.addChild("schedules");
		for (Schedule schedule : getSchedules()) {
			schedules.addChild("schedule", schedule.getName());
		}
		if (getDataVisibilityGroup() != null) {
			slc.addChild("visibilityGroups").addChild("visibilityGroup", getDataVisibilityGroup().getName());
		}
		ControlCenterUser.add(slc, "missingEvent", Objects.toString(getMissingEvent(), null));
		slc.addChild("suppressMilestoneMessages", String.valueOf(isSuppressMilestoneMessages()));
		ControlCenterUser.add(slc, "monitorToleranceStart", Objects.toString(getMonitorToleranceStart(), null));
		ControlCenterUser.add(slc, "monitorToleranceEnd", Objects.toString(getMonitorToleranceEnd(), null));
		ControlCenterUser.add(slc, "concurrenceCount", Objects.toString(getConcurrenceCount(), null));
		slc.addChild("relativeMilestoneSchedules", String.valueOf(isRelativeMilestoneSchedules()));
		Element milestones = slc.addChild("milestones");
		for (SLCMilestone stored : getMilestones()) {
			Element milestone = milestones.addChild("milestone");
			ControlCenterUser.add(milestone, "id", stored.getName());
			ControlCenterUser.add(milestone, "desc", stored.getDescription());
			ControlCenterUser.add(milestone, "correlatorSource", stored.getCorrelatorSource());
			Element properties = milestone.addChild("properties");
			for (SLCMilestoneProperty match : stored.getMilestoneProperties()) {
				Element property = properties.addChild("property");
				property.addChild("propertyName", match.getName());
				property.addChild("propertyValue", match.getValue());
				property.addChild("isRegex", String.valueOf(Boolean.TRUE.equals(match.getIsRegex())));
			}
			if (stored.getMinDuration() != null) {
				Element duration = milestone.addChild("durationSchedule");
				duration.addChild("dMin", stored.getMinDuration());
				duration.addChild("dMax", stored.getMaxDuration());
			}
			Object nerStart = stored.getValue(SLCMilestone.NORMAL_END_RANGE_START_TIME);
			if (stored.getNormalStartRangeStartTime() != null || nerStart != null) {
				Element range = milestone.addChild("calendarSchedule").addChild(nerStart != null ? "ner" : "nsr");
				range.addChild("start", nerStart != null ? (String) nerStart : stored.getNormalStartRangeStartTime());
				range.addChild("end", (String) stored.getValue(nerStart != null ? SLCMilestone.NORMAL_END_RANGE_END_TIME : SLCMilestone.NORMAL_START_RANGE_END_TIME));
			}
		}
		return slc;
	}
}
