package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import com.ibm.tenx.db.metadata.Relation;

import java.util.Date;

/** Persistent Calendar: a row of CC_CALENDAR. */
public abstract class Calendar extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("Calendar", "CC_CALENDAR", com.ibm.cc.model.Calendar::new);

	public static final Attribute ID = DEFINITION.key("CALENDAR_ID");
	public static final Attribute DAY_OF_MONTH = DEFINITION.attribute("DAY_OF_MONTH", "DAY_OF_MONTH", Integer.class);
	public static final Attribute MONTH = DEFINITION.attribute("MONTH", "MONTH", Integer.class);
	public static final Attribute YEAR = DEFINITION.attribute("YEAR", "YEAR", Integer.class);
	public static final Attribute NAME = DEFINITION.attribute("NAME", "NAME", String.class);
	public static final Attribute SIMPLE_SLC = DEFINITION.attribute("SIMPLE_SLC", "SIMPLE_SLC", Boolean.class);
	public static final Attribute STATUS = DEFINITION.attribute("STATUS", "STATUS", String.class);
	public static final Attribute VISIBILITY = DEFINITION.attribute("VISIBILITY", "VISIBILITY", String.class);
	public static final Attribute DESCRIPTION = DEFINITION.attribute("DESCRIPTION", "DESCRIPTION", String.class);
	public static final Attribute CREATED_BY = DEFINITION.attribute("CREATED_BY", "CREATED_BY", com.ibm.cc.model.ControlCenterUser.class);
	public static final Attribute CREATION_DATE = DEFINITION.attribute("CREATION_DATE", "CREATION_DATE", Date.class);
	public static final Attribute END_DATE = DEFINITION.attribute("END_DATE", "END_DATE", Date.class);
	public static final Attribute MODIFIED_BY = DEFINITION.attribute("MODIFIED_BY", "MODIFIED_BY", com.ibm.cc.model.ControlCenterUser.class);
	public static final Attribute RECURRENCE_DAY_OF_MONTH = DEFINITION.attribute("RECURRENCE_DAY_OF_MONTH", "RECURRENCE_DAY_OF_MONTH", Integer.class);
	public static final Attribute RECURRENCE_DAY_OF_WEEK = DEFINITION.attribute("RECURRENCE_DAY_OF_WEEK", "RECURRENCE_DAY_OF_WEEK", Integer.class);
	public static final Attribute RECURRENCE_DAYS_OF_WEEK = DEFINITION.attribute("RECURRENCE_DAYS_OF_WEEK", "RECURRENCE_DAYS_OF_WEEK", String.class);
	public static final Attribute RECURRENCE_FREQUENCY = DEFINITION.attribute("RECURRENCE_FREQUENCY", "RECURRENCE_FREQUENCY", Integer.class);
	public static final Attribute RECURRENCE_MONTH = DEFINITION.attribute("RECURRENCE_MONTH", "RECURRENCE_MONTH", Integer.class);
	public static final Attribute RECURRENCE_SUBTYPE = DEFINITION.attribute("RECURRENCE_SUBTYPE", "RECURRENCE_SUBTYPE", String.class);
	public static final Attribute RECURRENCE_TYPE = DEFINITION.attribute("RECURRENCE_TYPE", "RECURRENCE_TYPE", String.class);
	public static final Attribute RECURRENCE_WEEK_OF_MONTH = DEFINITION.attribute("RECURRENCE_WEEK_OF_MONTH", "RECURRENCE_WEEK_OF_MONTH", Integer.class);
	public static final Attribute START_DATE = DEFINITION.attribute("START_DATE", "START_DATE", Date.class);
	public static final Relation CALENDAR_DATES = DEFINITION.relation("CALENDAR_DATES", "CC_CALENDAR_CALENDAR_DATES", "CALENDAR_ID", "CALENDAR_DATE_ID", com.ibm.cc.model.CalendarDate.class);
	public static final Relation ROLES = DEFINITION.relation("ROLES", "CC_CALENDAR_ROLES", "CALENDAR_ID", "ROLE_ID", com.ibm.cc.model.Role.class);

	public enum Visibility {
		ALL_USERS("0"),
		ONLY_USERS_THAT_CAN_EDIT_THIS_CALENDAR("1");

		private final String code;

		Visibility(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static Visibility fromCode(String code) {
			for (Visibility v : values()) {
				if (v.code.equals(code)) {
					return v;
				}
			}
			return null;
		}
	}

	public enum RecurrenceType {
		DAILY("daily"),
		MONTHLY("monthly"),
		WEEKLY("weekly"),
		YEARLY("yearly");

		private final String code;

		RecurrenceType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static RecurrenceType fromCode(String code) {
			for (RecurrenceType v : values()) {
				if (v.code.equals(code)) {
					return v;
				}
			}
			return null;
		}
	}

	public enum RecurrenceSubtype {
		DAY("day"),
		DAY_OF_MONTH("dayofmonth"),
		DAY_OF_WEEK("dayofweek"),
		DAY_OF_WEEK_OF_MONTH("dayofweekofmonth"),
		WEEKDAY("weekday");

		private final String code;

		RecurrenceSubtype(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static RecurrenceSubtype fromCode(String code) {
			for (RecurrenceSubtype v : values()) {
				if (v.code.equals(code)) {
					return v;
				}
			}
			return null;
		}
	}

	public enum Status {
		VALID("valid"),
		INVALID("invalid");

		private final String code;

		Status(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static Status fromCode(String code) {
			for (Status v : values()) {
				if (v.code.equals(code)) {
					return v;
				}
			}
			return null;
		}
	}

	protected Calendar() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.Calendar> select() {
		return new ObjectQuery<com.ibm.cc.model.Calendar>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.Calendar> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.Calendar>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.Calendar findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.Calendar found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No Calendar " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.Calendar findByName(String name) throws NoSuchObjectException {
		java.util.List<com.ibm.cc.model.Calendar> found = new ObjectQuery<com.ibm.cc.model.Calendar>(DEFINITION).where(NAME.isEqualTo(name)).execute();
		// no entity of that name: null, as the callers test for
		return found.isEmpty() ? null : found.get(0);
	}

	public static com.ibm.cc.model.Calendar newInstance() {
		return new com.ibm.cc.model.Calendar();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public Integer getDayOfMonth() {
		return (Integer) getValue(DAY_OF_MONTH);
	}

	public Integer getMonth() {
		return (Integer) getValue(MONTH);
	}

	public Integer getYear() {
		return (Integer) getValue(YEAR);
	}

	public String getName() {
		return (String) getValue(NAME);
	}

	public void setName(String value) {
		setValue(NAME, value);
	}

	public Boolean isSimpleSLC() {
		return Boolean.TRUE.equals(getValue(SIMPLE_SLC));
	}

	public void setSimpleSLC(Boolean value) {
		setValue(SIMPLE_SLC, value);
	}

	public String getStatus() {
		return (String) getValue(STATUS);
	}

	public Status getStatusEnum() {
		return Status.fromCode((String) getValue(STATUS));
	}

	public void setStatus(Status value) {
		setValue(STATUS, value == null ? null : value.getCode());
	}

	public void setStatus(String value) {
		setValue(STATUS, value);
	}

	public boolean isStatusInvalid() {
		return Status.INVALID.getCode().equals(getValue(STATUS));
	}

	public String getVisibility() {
		return (String) getValue(VISIBILITY);
	}

	public void setVisibility(Visibility value) {
		setValue(VISIBILITY, value == null ? null : value.getCode());
	}

	public void setVisibility(String value) {
		setValue(VISIBILITY, value);
	}

	public String getDescription() {
		return (String) getValue(DESCRIPTION);
	}

	public void setDescription(String value) {
		setValue(DESCRIPTION, value);
	}

	public com.ibm.cc.model.ControlCenterUser getCreatedBy() {
		return (com.ibm.cc.model.ControlCenterUser) getValue(CREATED_BY);
	}

	public void setCreatedBy(com.ibm.cc.model.ControlCenterUser value) {
		setValue(CREATED_BY, value);
	}

	public Date getCreationDate() {
		return (Date) getValue(CREATION_DATE);
	}

	public void setCreationDate(Date value) {
		setValue(CREATION_DATE, value);
	}

	public Date getEndDate() {
		return (Date) getValue(END_DATE);
	}

	public void setEndDate(Date value) {
		setValue(END_DATE, value);
	}

	public com.ibm.cc.model.ControlCenterUser getModifiedBy() {
		return (com.ibm.cc.model.ControlCenterUser) getValue(MODIFIED_BY);
	}

	public void setModifiedBy(com.ibm.cc.model.ControlCenterUser value) {
		setValue(MODIFIED_BY, value);
	}

	public Integer getRecurrenceDayOfMonth() {
		return (Integer) getValue(RECURRENCE_DAY_OF_MONTH);
	}

	public void setRecurrenceDayOfMonth(Integer value) {
		setValue(RECURRENCE_DAY_OF_MONTH, value);
	}

	public Integer getRecurrenceDayOfWeek() {
		return (Integer) getValue(RECURRENCE_DAY_OF_WEEK);
	}

	public void setRecurrenceDayOfWeek(Integer value) {
		setValue(RECURRENCE_DAY_OF_WEEK, value);
	}

	public String getRecurrenceDaysOfWeek() {
		return (String) getValue(RECURRENCE_DAYS_OF_WEEK);
	}

	public void setRecurrenceDaysOfWeek(String value) {
		setValue(RECURRENCE_DAYS_OF_WEEK, value);
	}

	public Integer getRecurrenceFrequency() {
		return (Integer) getValue(RECURRENCE_FREQUENCY);
	}

	public void setRecurrenceFrequency(Integer value) {
		setValue(RECURRENCE_FREQUENCY, value);
	}

	public Integer getRecurrenceMonth() {
		return (Integer) getValue(RECURRENCE_MONTH);
	}

	public void setRecurrenceMonth(Integer value) {
		setValue(RECURRENCE_MONTH, value);
	}

	public String getRecurrenceSubtype() {
		return (String) getValue(RECURRENCE_SUBTYPE);
	}

	public void setRecurrenceSubtype(RecurrenceSubtype value) {
		setValue(RECURRENCE_SUBTYPE, value == null ? null : value.getCode());
	}

	public void setRecurrenceSubtype(String value) {
		setValue(RECURRENCE_SUBTYPE, value);
	}

	public String getRecurrenceType() {
		return (String) getValue(RECURRENCE_TYPE);
	}

	public void setRecurrenceType(RecurrenceType value) {
		setValue(RECURRENCE_TYPE, value == null ? null : value.getCode());
	}

	public void setRecurrenceType(String value) {
		setValue(RECURRENCE_TYPE, value);
	}

	public Integer getRecurrenceWeekOfMonth() {
		return (Integer) getValue(RECURRENCE_WEEK_OF_MONTH);
	}

	public void setRecurrenceWeekOfMonth(Integer value) {
		setValue(RECURRENCE_WEEK_OF_MONTH, value);
	}

	public Date getStartDate() {
		return (Date) getValue(START_DATE);
	}

	public void setStartDate(Date value) {
		setValue(START_DATE, value);
	}

	public java.util.Set<com.ibm.cc.model.CalendarDate> getCalendarDates() {
		return getRelated(CALENDAR_DATES);
	}

	public void setCalendarDates(java.util.Set<com.ibm.cc.model.CalendarDate> values) {
		setRelated(CALENDAR_DATES, values);
	}

	public void addToCalendarDates(com.ibm.cc.model.CalendarDate value) {
		addRelated(CALENDAR_DATES, value);
	}

	public java.util.Set<com.ibm.cc.model.Role> getRoles() {
		return getRelated(ROLES);
	}

	public void setRoles(java.util.Set<com.ibm.cc.model.Role> values) {
		setRelated(ROLES, values);
	}

	public void markInvalid() {
		setStatus(Status.INVALID);
	}

	public void markValid() {
		setStatus(Status.VALID);
	}

}
