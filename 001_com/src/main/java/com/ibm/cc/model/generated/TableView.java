package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import java.util.Date;

/** Persistent TableView: a row of CC_TABLE_VIEW. */
public abstract class TableView extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("TableView", "CC_TABLE_VIEW", com.ibm.cc.model.TableView::new);

	public static final Attribute ID = DEFINITION.key("TABLE_VIEW_ID");
	public static final Attribute NAME_KEY = DEFINITION.attribute("NAME_KEY", "NAME_KEY", String.class);
	public static final Attribute USER = DEFINITION.attribute("USER", "USER_ID", com.ibm.cc.model.ControlCenterUser.class);
	public static final Attribute ATTRIBUTES_TO_DISPLAY = DEFINITION.attribute("ATTRIBUTES_TO_DISPLAY", "ATTRIBUTES_TO_DISPLAY", String.class);
	public static final Attribute CREATION_DATE = DEFINITION.attribute("CREATION_DATE", "CREATION_DATE", Date.class);
	public static final Attribute TYPE = DEFINITION.attribute("TYPE", "TYPE", String.class);
	public static final Attribute SERVER_TYPE = DEFINITION.attribute("SERVER_TYPE", "SERVER_TYPE_ID", com.ibm.cc.model.NodeType.class);

	public enum Type {
		ACTIVE_ALERT("activealert"),
		HANDLED_ALERT("handledalert");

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

	protected TableView() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.TableView> select() {
		return new ObjectQuery<com.ibm.cc.model.TableView>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.TableView> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.TableView>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.TableView findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.TableView found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No TableView " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.TableView newInstance() {
		return new com.ibm.cc.model.TableView();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public void setNameKey(String value) {
		setValue(NAME_KEY, value);
	}

	public com.ibm.cc.model.ControlCenterUser getUser() {
		return (com.ibm.cc.model.ControlCenterUser) getValue(USER);
	}

	public void setUser(com.ibm.cc.model.ControlCenterUser value) {
		setValue(USER, value);
	}

	public void setAttributesToDisplay(String value) {
		setValue(ATTRIBUTES_TO_DISPLAY, value);
	}

	public Date getCreationDate() {
		return (Date) getValue(CREATION_DATE);
	}

	public void setCreationDate(Date value) {
		setValue(CREATION_DATE, value);
	}

	public String getType() {
		return (String) getValue(TYPE);
	}

	public void setType(String value) {
		setValue(TYPE, value);
	}

	public void setType(Type value) {
		setType(value == null ? null : value.getCode());
	}

	public com.ibm.cc.model.NodeType getServerType() {
		return (com.ibm.cc.model.NodeType) getValue(SERVER_TYPE);
	}

	public void setServerType(com.ibm.cc.model.NodeType value) {
		setValue(SERVER_TYPE, value);
	}

}
