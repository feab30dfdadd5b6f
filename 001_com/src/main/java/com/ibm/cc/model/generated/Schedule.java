package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import com.ibm.tenx.db.metadata.Relation;

/** Persistent Schedule: a row of CC_SCHEDULE. */
public abstract class Schedule extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("Schedule", "CC_SCHEDULE", com.ibm.cc.model.Schedule::new);

	public static final Attribute ID = DEFINITION.key("SCHEDULE_ID");
	public static final Attribute TYPE = DEFINITION.attribute("TYPE", "TYPE", String.class);
	public static final Attribute NAME = DEFINITION.attribute("NAME", "NAME", String.class);
	public static final Attribute SIMPLE_SLC = DEFINITION.attribute("SIMPLE_SLC", "SIMPLE_SLC", Boolean.class);
	public static final Attribute STATUS = DEFINITION.attribute("STATUS", "STATUS", String.class);
	public static final Attribute VISIBILITY = DEFINITION.attribute("VISIBILITY", "VISIBILITY", String.class);
	public static final Attribute CALENDAR = DEFINITION.attribute("CALENDAR", "CALENDAR_ID", com.ibm.cc.model.Calendar.class);
	public static final Attribute CHECK_SCHEDULE_AGAINST_EVENT = DEFINITION.attribute("CHECK_SCHEDULE_AGAINST_EVENT", "CHECK_SCHEDULE_AGAINST_EVENT", Boolean.class);
	public static final Attribute CREATED_BY = DEFINITION.attribute("CREATED_BY", "CREATED_BY", com.ibm.cc.model.ControlCenterUser.class);
	public static final Attribute DESCRIPTION = DEFINITION.attribute("DESCRIPTION", "DESCRIPTION", String.class);
	public static final Attribute ENABLED = DEFINITION.attribute("ENABLED", "ENABLED", Boolean.class);
	public static final Attribute END_DAY_OFFSET = DEFINITION.attribute("END_DAY_OFFSET", "END_DAY_OFFSET", Integer.class);
	public static final Attribute END_TIME = DEFINITION.attribute("END_TIME", "END_TIME", Integer.class);
	public static final Attribute MAX_DURATION = DEFINITION.attribute("MAX_DURATION", "MAX_DURATION", String.class);
	public static final Attribute MIN_DURATION = DEFINITION.attribute("MIN_DURATION", "MIN_DURATION", String.class);
	public static final Attribute NORMAL_START_RANGE_END_TIME = DEFINITION.attribute("NORMAL_START_RANGE_END_TIME", "NORMAL_START_RANGE_END_TIME", Integer.class);
	public static final Attribute NORMAL_START_RANGE_START_TIME = DEFINITION.attribute("NORMAL_START_RANGE_START_TIME", "NORMAL_START_RANGE_START_TIME", Integer.class);
	public static final Attribute START_TIME = DEFINITION.attribute("START_TIME", "START_TIME", Integer.class);
	public static final Attribute TIME_ZONE = DEFINITION.attribute("TIME_ZONE", "TIME_ZONE", String.class);
	public static final Relation ROLES = DEFINITION.relation("ROLES", "CC_SCHEDULE_ROLES", "SCHEDULE_ID", "ROLE_ID", com.ibm.cc.model.Role.class);

	public enum Type {
		CALENDAR_DAYS_AND_TIMES_THAT_REPEAT("calendardaysandtimesthatrepeat"),
		DURATION_OF_TIME("durationoftime"),
		RULE_SCHEDULE("ruleschedule");

		private final String code;

		Type(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static Type fromCode(String code) {
			for (Type v : values()) {
				if (v.code.equals(code)) {
					return v;
				}
			}
			return null;
		}
	}

	public enum Visibility {
		ALL_USERS("0"),
		ONLY_USERS_THAT_CAN_EDIT_THIS_SCHEDULE("1");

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

	protected Schedule() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.Schedule> select() {
		return new ObjectQuery<com.ibm.cc.model.Schedule>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.Schedule> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.Schedule>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.Schedule findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.Schedule found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No Schedule " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.Schedule findByName(String name) throws NoSuchObjectException {
		java.util.List<com.ibm.cc.model.Schedule> found = new ObjectQuery<com.ibm.cc.model.Schedule>(DEFINITION).where(NAME.isEqualTo(name)).execute();
		// no entity of that name: null, as the callers test for
		return found.isEmpty() ? null : found.get(0);
	}

	public static com.ibm.cc.model.Schedule newInstance() {
		return new com.ibm.cc.model.Schedule();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public String getType() {
		return (String) getValue(TYPE);
	}

	public Type getTypeEnum() {
		return Type.fromCode((String) getValue(TYPE));
	}

	public void setType(Type value) {
		setValue(TYPE, value == null ? null : value.getCode());
	}

	public void setType(String value) {
		setValue(TYPE, value);
	}

	public boolean isTypeCalendardaysandtimesthatrepeat() {
		return Type.CALENDAR_DAYS_AND_TIMES_THAT_REPEAT.getCode().equals(getValue(TYPE));
	}

	public boolean isTypeDurationoftime() {
		return Type.DURATION_OF_TIME.getCode().equals(getValue(TYPE));
	}

	public boolean isTypeRuleschedule() {
		return Type.RULE_SCHEDULE.getCode().equals(getValue(TYPE));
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

	public com.ibm.cc.model.Calendar getCalendar() {
		return (com.ibm.cc.model.Calendar) getValue(CALENDAR);
	}

	public void setCalendar(com.ibm.cc.model.Calendar value) {
		setValue(CALENDAR, value);
	}

	public void setCheckScheduleAgainstEvent(Boolean value) {
		setValue(CHECK_SCHEDULE_AGAINST_EVENT, value);
	}

	public com.ibm.cc.model.ControlCenterUser getCreatedBy() {
		return (com.ibm.cc.model.ControlCenterUser) getValue(CREATED_BY);
	}

	public void setCreatedBy(com.ibm.cc.model.ControlCenterUser value) {
		setValue(CREATED_BY, value);
	}

	public String getDescription() {
		return (String) getValue(DESCRIPTION);
	}

	public void setDescription(String value) {
		setValue(DESCRIPTION, value);
	}

	public Boolean getEnabled() {
		return (Boolean) getValue(ENABLED);
	}

	public Boolean isEnabled() {
		return Boolean.TRUE.equals(getValue(ENABLED));
	}

	public void setEnabled(Boolean value) {
		setValue(ENABLED, value);
	}

	public void setEndDayOffset(Integer value) {
		setValue(END_DAY_OFFSET, value);
	}

	public Integer getEndTime() {
		return (Integer) getValue(END_TIME);
	}

	public void setEndTime(Integer value) {
		setValue(END_TIME, value);
	}

	public String getMaxDuration() {
		return (String) getValue(MAX_DURATION);
	}

	public void setMaxDuration(String value) {
		setValue(MAX_DURATION, value);
	}

	public String getMinDuration() {
		return (String) getValue(MIN_DURATION);
	}

	public void setMinDuration(String value) {
		setValue(MIN_DURATION, value);
	}

	public Integer getNormalStartRangeEndTime() {
		return (Integer) getValue(NORMAL_START_RANGE_END_TIME);
	}

	public void setNormalStartRangeEndTime(Integer value) {
		setValue(NORMAL_START_RANGE_END_TIME, value);
	}

	public Integer getNormalStartRangeStartTime() {
		return (Integer) getValue(NORMAL_START_RANGE_START_TIME);
	}

	public void setNormalStartRangeStartTime(Integer value) {
		setValue(NORMAL_START_RANGE_START_TIME, value);
	}

	public Integer getStartTime() {
		return (Integer) getValue(START_TIME);
	}

	public void setStartTime(Integer value) {
		setValue(START_TIME, value);
	}

	public String getTimeZone() {
		return (String) getValue(TIME_ZONE);
	}

	public void setTimeZone(String value) {
		setValue(TIME_ZONE, value);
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
