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
	 * A rule schedule in the form of its definition, as the rule service's ScheduleBuilder reads it when the engine
	 * loads the stored rule schedules (times stored as hhmm are written hh:mm). An SLC schedule in the form that the SLC
	 * service's component builder reads, as SlcSchedTableAdapter stores it: a calendar schedule with its calendar, time
	 * zone, normal start range (nsr) and end range (ner, its day offset and times), or a duration schedule with its least
	 * and greatest durations; both with the name as id, visibility and roles. Any other schedule as its row.
	 */
	@Override
	public Element toXML() {
		boolean rule = isTypeRuleschedule();
		if (!rule && !isTypeCalendardaysandtimesthatrepeat() && !isTypeDurationoftime()) {
			return super.toXML();
		}
		Element schedule = new Element(rule ? "ruleSchedule" : isTypeDurationoftime() ? "durationSchedule" : "calendarSchedule");
		ControlCenterUser.add(schedule, "id", getName());
		ControlCenterUser.add(schedule, "desc", getDescription());
		schedule.addChild("enabled", String.valueOf(rule ? Boolean.TRUE.equals(getEnabled()) : isEnabled()));
		if (!rule) {
			schedule.addChild("simpleSlc", String.valueOf(Boolean.TRUE.equals(isSimpleSLC())));
		}
		schedule.addChild("vistype", Visibility.ONLY_USERS_THAT_CAN_EDIT_THIS_SCHEDULE.getCode().equals(getVisibility()) ? "private" : "public");
		if (!getRoles().isEmpty()) {
			Element roles = schedule.addChild("roles");
			for (Role role : getRoles()) {
				roles.addChild("role", role.getName());
			}
		}
		if (rule) {
			ControlCenterUser.add(schedule, "calendarId", getCalendar() == null ? null : getCalendar().getName());
			ControlCenterUser.add(schedule.addChild("scheduleStart"), "startTime", time(getStartTime()));
			Element end = schedule.addChild("scheduleEnd");
			Object day = getValue(END_DAY_OFFSET);
			ControlCenterUser.add(end, "day", day == null ? null : String.valueOf(day));
			ControlCenterUser.add(end, "endTime", time(getEndTime()));
			ControlCenterUser.add(schedule, "timeZone", getTimeZone());
			schedule.addChild("useEventTime", String.valueOf(Boolean.TRUE.equals(getValue(CHECK_SCHEDULE_AGAINST_EVENT))));
			return schedule;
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
		return hhmm == null ? null : String.format("%02d:%02d", hhmm / 100, hhmm % 100);
	}
}
