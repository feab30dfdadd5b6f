package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import java.util.Date;

/** Persistent ClusterEvent: a row of CC_CLUSTER_EVENT. */
public abstract class ClusterEvent extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("ClusterEvent", "CC_CLUSTER_EVENT", com.ibm.cc.model.ClusterEvent::new);

	public static final Attribute ID = DEFINITION.key("CLUSTER_EVENT_ID");
	public static final Attribute CLUSTER = DEFINITION.attribute("CLUSTER", "CLUSTER_ID", com.ibm.cc.model.Cluster.class);
	public static final Attribute CREATION_DATE = DEFINITION.attribute("CREATION_DATE", "CREATION_DATE", Date.class);
	public static final Attribute RESPONSE = DEFINITION.attribute("RESPONSE", "RESPONSE", String.class);
	public static final Attribute SOURCE = DEFINITION.attribute("SOURCE", "SOURCE_ID", com.ibm.cc.model.Server.class);
	public static final Attribute TYPE = DEFINITION.attribute("TYPE", "EVENT_TYPE", String.class);
	public static final Attribute BROADCAST_TYPE = DEFINITION.attribute("BROADCAST_TYPE", "BROADCAST_TYPE", String.class);
	public static final Attribute STATUS = DEFINITION.attribute("STATUS", "STATUS", String.class);
	public static final Attribute CREATED_BY = DEFINITION.attribute("CREATED_BY", "CREATED_BY", com.ibm.cc.model.ControlCenterUser.class);
	public static final Attribute DATA = DEFINITION.attribute("DATA", "EVENT_DATA", String.class);

	public enum Type {
		CONFIGURATION_CHANGED("conf"),
		RUN_REPORT("rr"),
		SERVER_REASSIGNED("sr");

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

	public enum BroadcastType {
		BROADCAST("broadcast");

		private final String code;

		BroadcastType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static BroadcastType fromCode(String code) {
			for (BroadcastType v : values()) {
				if (v.code.equals(code)) {
					return v;
				}
			}
			return null;
		}
	}

	protected ClusterEvent() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.ClusterEvent> select() {
		return new ObjectQuery<com.ibm.cc.model.ClusterEvent>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.ClusterEvent> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.ClusterEvent>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.ClusterEvent findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.ClusterEvent found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No ClusterEvent " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.ClusterEvent newInstance() {
		return new com.ibm.cc.model.ClusterEvent();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public com.ibm.cc.model.Cluster getCluster() {
		return (com.ibm.cc.model.Cluster) getValue(CLUSTER);
	}

	public void setCluster(com.ibm.cc.model.Cluster value) {
		setValue(CLUSTER, value);
	}

	public Date getCreationDate() {
		return (Date) getValue(CREATION_DATE);
	}

	public void setCreationDate(Date value) {
		setValue(CREATION_DATE, value);
	}

	public String getResponse() {
		return (String) getValue(RESPONSE);
	}

	public void setResponse(String value) {
		setValue(RESPONSE, value);
	}

	public com.ibm.cc.model.Server getSource() {
		return (com.ibm.cc.model.Server) getValue(SOURCE);
	}

	public void setSource(com.ibm.cc.model.Server value) {
		setValue(SOURCE, value);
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

	public void setBroadcastType(BroadcastType value) {
		setValue(BROADCAST_TYPE, value == null ? null : value.getCode());
	}

	public void setBroadcastType(String value) {
		setValue(BROADCAST_TYPE, value);
	}

	public String getStatus() {
		return (String) getValue(STATUS);
	}

	public void setStatus(String value) {
		setValue(STATUS, value);
	}

	public com.ibm.cc.model.ControlCenterUser getCreatedBy() {
		return (com.ibm.cc.model.ControlCenterUser) getValue(CREATED_BY);
	}

	public void setCreatedBy(com.ibm.cc.model.ControlCenterUser value) {
		setValue(CREATED_BY, value);
	}

	public String getData() {
		return (String) getValue(DATA);
	}

	public void setData(String value) {
		setValue(DATA, value);
	}

	public static AttributeQuery<com.ibm.cc.model.ClusterEvent> selectMax(Attribute attribute) {
		return select(attribute);
	}

}
