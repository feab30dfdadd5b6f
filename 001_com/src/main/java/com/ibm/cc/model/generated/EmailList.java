package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent EmailList: a row of CC_EMAIL_LIST. */
public abstract class EmailList extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("EmailList", "CC_EMAIL_LIST", com.ibm.cc.model.EmailList::new);

	public static final Attribute ID = DEFINITION.key("EMAIL_LIST_ID");
	public static final Attribute NAME = DEFINITION.attribute("NAME", "NAME", String.class);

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

	protected EmailList() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.EmailList> select() {
		return new ObjectQuery<com.ibm.cc.model.EmailList>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.EmailList> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.EmailList>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.EmailList findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.EmailList found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No EmailList " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.EmailList findByName(String name) throws NoSuchObjectException {
		java.util.List<com.ibm.cc.model.EmailList> found = select().where(NAME.isEqualTo(name)).execute();
		if (found.isEmpty()) {
			throw new NoSuchObjectException("No EmailList " + name);
		}
		return found.get(0);
	}

	public static com.ibm.cc.model.EmailList newInstance() {
		return new com.ibm.cc.model.EmailList();
	}

	public Long getId() {
		return getIdentity();
	}

	public String getName() {
		return (String) getValue(NAME);
	}

	public void setName(String value) {
		setValue(NAME, value);
	}

}
