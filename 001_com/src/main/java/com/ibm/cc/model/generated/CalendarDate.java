package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import java.util.Date;

/** Persistent CalendarDate: a row of CC_CALENDAR_DATE. */
public abstract class CalendarDate extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("CalendarDate", "CC_CALENDAR_DATE", com.ibm.cc.model.CalendarDate::new);

	public static final Attribute ID = DEFINITION.key("CALENDAR_DATE_ID");
	public static final Attribute CALENDAR = DEFINITION.attribute("CALENDAR", "CALENDAR_ID", com.ibm.cc.model.Calendar.class);
	public static final Attribute MODIFY_DATE = DEFINITION.attribute("MODIFY_DATE", "MODIFY_DATE", Date.class);
	public static final Attribute MODIFY_TYPE = DEFINITION.attribute("MODIFY_TYPE", "MODIFY_TYPE", String.class);

	public enum ModifyType {
		EXCLUSION("exclusion"),
		INCLUSION("inclusion");

		private final String code;

		ModifyType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static ModifyType fromCode(String code) {
			for (ModifyType v : values()) {
				if (v.code.equals(code)) {
					return v;
				}
			}
			return null;
		}
	}

	protected CalendarDate() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.CalendarDate> select() {
		return new ObjectQuery<com.ibm.cc.model.CalendarDate>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.CalendarDate> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.CalendarDate>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.CalendarDate findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.CalendarDate found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No CalendarDate " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.CalendarDate newInstance() {
		return new com.ibm.cc.model.CalendarDate();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public com.ibm.cc.model.Calendar getCalendar() {
		return (com.ibm.cc.model.Calendar) getValue(CALENDAR);
	}

	public void setCalendar(com.ibm.cc.model.Calendar value) {
		setValue(CALENDAR, value);
	}

	public void setModifyDate(Date value) {
		setValue(MODIFY_DATE, value);
	}

	public void setModifyType(ModifyType value) {
		setValue(MODIFY_TYPE, value == null ? null : value.getCode());
	}

	public void setModifyType(String value) {
		setValue(MODIFY_TYPE, value);
	}

}
