package com.ibm.cc.model;

import com.ibm.saas.core.xml.Element;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeSet;

/** Calendar of the product's model. */
public class Calendar extends com.ibm.cc.model.generated.Calendar {

	public Calendar() {
	}

	/**
	 * The calendar in the form that CalendarBuilder reads: its name as id, visibility and roles, the recurrence
	 * pattern (type and the fields of that type, as CalendarTableAdapter stores them) and the included and
	 * excluded dates. Dates are stored as midnight of their day, and written as that day (yyyy/MM/dd).
	 */
	@Override
	public Element toXML() {
		Element calendar = new Element("calendar");
		ControlCenterUser.add(calendar, "id", getName());
		ControlCenterUser.add(calendar, "desc", getDescription());
		calendar.addChild("simpleSlc", String.valueOf(Boolean.TRUE.equals(isSimpleSLC())));
		calendar.addChild("vistype", Visibility.ONLY_USERS_THAT_CAN_EDIT_THIS_CALENDAR.getCode().equals(getVisibility()) ? "private" : "public");
		if (!getRoles().isEmpty()) {
			Element roles = calendar.addChild("roles");
			for (Role role : getRoles()) {
				roles.addChild("role", role.getName());
			}
		}
		Element pattern = calendar.addChild("recurrencePattern");
		pattern.addChild("startDate", day(getStartDate()));
		ControlCenterUser.add(pattern, "endDate", getEndDate() == null ? null : day(getEndDate()));
		pattern.addChild("frequency", String.valueOf(getRecurrenceFrequency() == null ? 1 : getRecurrenceFrequency()));
		String subtype = getRecurrenceSubtype();
		boolean byWeekday = RecurrenceSubtype.DAY_OF_WEEK_OF_MONTH.getCode().equals(subtype);
		String type = getRecurrenceType();
		if (RecurrenceType.DAILY.getCode().equals(type)) {
			type = RecurrenceSubtype.WEEKDAY.getCode().equals(subtype) ? "dailyWeekday" : "daily";
		} else if (!RecurrenceType.WEEKLY.getCode().equals(type)) {
			type = type + (byWeekday ? "Weekday" : "");
		}
		pattern.addChild("type", type);
		Element fields = pattern.addChild(type);
		if (RecurrenceType.WEEKLY.getCode().equals(type) && getRecurrenceDaysOfWeek() != null) {
			for (String weekday : getRecurrenceDaysOfWeek().split(",")) {
				fields.addChild("weekday", weekday.trim());
			}
		}
		if (getRecurrenceMonth() != null) {
			fields.addChild("month", getRecurrenceMonth().toString());
		}
		if (byWeekday) {
			fields.addChild("weekday", String.valueOf(getRecurrenceDayOfWeek()));
			fields.addChild("occurrence", String.valueOf(getRecurrenceWeekOfMonth()));
		} else if (getRecurrenceDayOfMonth() != null) {
			fields.addChild("day", getRecurrenceDayOfMonth().toString());
		}
		TreeSet<Date> included = new TreeSet<Date>();
		TreeSet<Date> excluded = new TreeSet<Date>();
		for (CalendarDate date : getCalendarDates()) {
			Date day = (Date) date.getValue(CalendarDate.MODIFY_DATE);
			(CalendarDate.ModifyType.INCLUSION.getCode().equals(date.getValue(CalendarDate.MODIFY_TYPE)) ? included : excluded).add(day);
		}
		Element inclusions = calendar.addChild("inclusionList");
		for (Date day : included) {
			inclusions.addChild("date", day(day));
		}
		Element exclusions = calendar.addChild("exclusionList");
		for (Date day : excluded) {
			exclusions.addChild("date", day(day));
		}
		return calendar;
	}

	private static String day(Date date) {
		return new SimpleDateFormat("yyyy/MM/dd").format(date);
	}
}
