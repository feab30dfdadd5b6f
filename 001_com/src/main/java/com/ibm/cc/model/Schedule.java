package com.ibm.cc.model;

import com.ibm.saas.core.xml.Element;

/** A schedule of rules or service levels. */
public class Schedule extends com.ibm.cc.model.generated.Schedule {

	public Schedule() {
	}

	/** Sets the visibility by its number: 0 for all users, 1 for those that can edit the schedule. */
	public void setVisibility(Integer visibility) {
		setVisibility(visibility == null ? (String) null : String.valueOf(visibility));
	}

	/**
	 * An SLC schedule in the form that the SLC service's component builder reads, as SlcSchedTableAdapter stores it:
	 * a calendar schedule with its calendar, time zone, normal start range (nsr) and end range (ner, its day offset
	 * and times, stored as hhmm numbers), or a duration schedule with its least and greatest durations; both with the
	 * name as id, visibility and roles. A rule schedule keeps the entity's own form.
	 */
	@Override
	public Element toXML() {
		if (!isTypeCalendardaysandtimesthatrepeat() && !isTypeDurationoftime()) {
			return super.toXML();
		}
		Element schedule = new Element(isTypeDurationoftime() ? "durationSchedule" : "calendarSchedule");
		schedule.addChild("id", getName());
		ControlCenterUser.add(schedule, "desc", getDescription());
		schedule.addChild("enabled", String.valueOf(isEnabled()));
		schedule.addChild("simpleSlc", String.valueOf(Boolean.TRUE.equals(isSimpleSLC())));
		schedule.addChild("vistype", Visibility.ONLY_USERS_THAT_CAN_EDIT_THIS_SCHEDULE.getCode().equals(getVisibility()) ? "private" : "public");
		if (!getRoles().isEmpty()) {
			Element roles = schedule.addChild("roles");
			for (Role role : getRoles()) {
				roles.addChild("role", role.getName());
			}
		}
		if (isTypeDurationoftime()) {
			ControlCenterUser.add(schedule, "dMin", getMinDuration());
			ControlCenterUser.add(schedule, "dMax", getMaxDuration());
			return schedule;
		}
		if (getCalendar() != null) {
			schedule.addChild("calendarId", getCalendar().getName());
		}
		ControlCenterUser.add(schedule, "timeZone", getTimeZone());
		if (getNormalStartRangeStartTime() != null) {
			Element nsr = schedule.addChild("nsr");
			nsr.addChild("start", time(getNormalStartRangeStartTime()));
			nsr.addChild("end", time(getNormalStartRangeEndTime()));
		}
		if (getStartTime() != null) {
			Element ner = schedule.addChild("ner");
			Object day = getValue(END_DAY_OFFSET);
			ControlCenterUser.add(ner, "day", day == null ? null : day.toString());
			ner.addChild("start", time(getStartTime()));
			ner.addChild("end", time(getEndTime()));
		}
		return schedule;
	}

	/** 830 as 08:30. */
	private static String time(Integer hhmm) {
		return String.format("%02d:%02d", hhmm / 100, hhmm % 100);
	}
}
