package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent Schedule: a row of CC_SCHEDULE. */
public abstract class Schedule extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("Schedule", "CC_SCHEDULE", com.ibm.cc.model.Schedule::new);

	public static final Attribute ID = DEFINITION.key("SCHEDULE_ID");
	public static final Attribute TYPE = DEFINITION.attribute("TYPE", "TYPE", Type.class);
	public static final Attribute NAME = DEFINITION.attribute("NAME", "NAME", String.class);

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
		ALL_USERS("allusers"),
		ONLY_USERS_THAT_CAN_EDIT_THIS_SCHEDULE("onlyusersthatcaneditthisschedule");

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
		VALID("valid");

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
		java.util.List<com.ibm.cc.model.Schedule> found = select().where(NAME.isEqualTo(name)).execute();
		if (found.isEmpty()) {
			throw new NoSuchObjectException("No Schedule " + name);
		}
		return found.get(0);
	}

	public static com.ibm.cc.model.Schedule newInstance() {
		return new com.ibm.cc.model.Schedule();
	}

	public Long getId() {
		return getIdentity();
	}

	public Type getType() {
		return (Type) getValue(TYPE);
	}

	public void setType(Type value) {
		setValue(TYPE, value);
	}

	public boolean isTypeCalendardaysandtimesthatrepeat() {
		return getValue(TYPE) == Type.CALENDAR_DAYS_AND_TIMES_THAT_REPEAT;
	}

	public boolean isTypeDurationoftime() {
		return getValue(TYPE) == Type.DURATION_OF_TIME;
	}

	public boolean isTypeRuleschedule() {
		return getValue(TYPE) == Type.RULE_SCHEDULE;
	}

	public String getName() {
		return (String) getValue(NAME);
	}

	public void setName(String value) {
		setValue(NAME, value);
	}

}
