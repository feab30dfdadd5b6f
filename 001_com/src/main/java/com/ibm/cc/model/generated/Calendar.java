package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent Calendar: a row of CC_CALENDAR. */
public abstract class Calendar extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("Calendar", "CC_CALENDAR", com.ibm.cc.model.Calendar::new);

	public static final Attribute ID = DEFINITION.key("CALENDAR_ID");
	public static final Attribute DAY_OF_MONTH = DEFINITION.attribute("DAY_OF_MONTH", "DAY_OF_MONTH", Integer.class);
	public static final Attribute MONTH = DEFINITION.attribute("MONTH", "MONTH", Integer.class);
	public static final Attribute YEAR = DEFINITION.attribute("YEAR", "YEAR", Integer.class);
	public static final Attribute NAME = DEFINITION.attribute("NAME", "NAME", String.class);

	public enum Visibility {
		ALL_USERS("allusers"),
		ONLY_USERS_THAT_CAN_EDIT_THIS_CALENDAR("onlyusersthatcaneditthiscalendar");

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
		java.util.List<com.ibm.cc.model.Calendar> found = select().where(NAME.isEqualTo(name)).execute();
		if (found.isEmpty()) {
			throw new NoSuchObjectException("No Calendar " + name);
		}
		return found.get(0);
	}

	public static com.ibm.cc.model.Calendar newInstance() {
		return new com.ibm.cc.model.Calendar();
	}

	public Long getId() {
		return getIdentity();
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

}
