package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import java.util.Date;

/** Persistent ServerComponent: a row of CC_SERVER_COMPONENT. */
public abstract class ServerComponent extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("ServerComponent", "CC_SERVER_COMPONENT", com.ibm.cc.model.ServerComponent::new);

	public static final Attribute ID = DEFINITION.key("SERVER_COMPONENT_ID");
	public static final Attribute NAME = DEFINITION.attribute("NAME", "NAME", String.class);
	public static final Attribute LAST_COMMUNICATION = DEFINITION.attribute("LAST_COMMUNICATION", "LAST_COMMUNICATION", Date.class);
	public static final Attribute LAST_PROCESS_SUBMIT = DEFINITION.attribute("LAST_PROCESS_SUBMIT", "LAST_PROCESS_SUBMIT", Date.class);
	public static final Attribute UTC_OFFSET = DEFINITION.attribute("UTC_OFFSET", "UTC_OFFSET", Integer.class);
	public static final Attribute STATUS = DEFINITION.attribute("STATUS", "STATUS", String.class);
	public static final Attribute FQ_COMPONENT_ID = DEFINITION.attribute("FQ_COMPONENT_ID", "FQ_COMPONENT_ID", String.class);
	public static final Attribute SERVER_VERSION = DEFINITION.attribute("SERVER_VERSION", "SERVER_VERSION", String.class);
	public static final Attribute CM_VERSION = DEFINITION.attribute("CM_VERSION", "CM_VERSION", String.class);
	public static final Attribute DESCRIPTION = DEFINITION.attribute("DESCRIPTION", "DESCRIPTION", String.class);
	public static final Attribute DISPLAY_NAME = DEFINITION.attribute("DISPLAY_NAME", "DISPLAY_NAME", String.class);
	public static final Attribute ENGINE_VERSION = DEFINITION.attribute("ENGINE_VERSION", "ENGINE_VERSION", String.class);
	public static final Attribute ENVIRONMENT = DEFINITION.attribute("ENVIRONMENT", "ENVIRONMENT", String.class);
	public static final Attribute LAST_MESSAGE_ID = DEFINITION.attribute("LAST_MESSAGE_ID", "LAST_MESSAGE_ID", String.class);
	public static final Attribute LAST_MESSAGE_TEXT = DEFINITION.attribute("LAST_MESSAGE_TEXT", "LAST_MESSAGE_TEXT", String.class);
	public static final Attribute LICENSED = DEFINITION.attribute("LICENSED", "LICENSED", Boolean.class);
	public static final Attribute LOCATION = DEFINITION.attribute("LOCATION", "LOCATION", String.class);
	public static final Attribute MODIFICATION_DATE = DEFINITION.attribute("MODIFICATION_DATE", "MODIFICATION_DATE", Date.class);
	public static final Attribute PERIMETER_SERVER = DEFINITION.attribute("PERIMETER_SERVER", "PERIMETER_SERVER", String.class);
	public static final Attribute PROPERTIES = DEFINITION.attribute("PROPERTIES", "PROPERTIES", String.class);
	public static final Attribute PROTOCOL = DEFINITION.attribute("PROTOCOL", "PROTOCOL", String.class);
	public static final Attribute PS_STATE = DEFINITION.attribute("PS_STATE", "PS_STATE", String.class);
	public static final Attribute SERVICE_NAME = DEFINITION.attribute("SERVICE_NAME", "SERVICE_NAME", String.class);
	public static final Attribute STARTED = DEFINITION.attribute("STARTED", "STARTED", Date.class);
	public static final Attribute SUBTYPE = DEFINITION.attribute("SUBTYPE", "SUBTYPE", String.class);
	public static final Attribute TYPE = DEFINITION.attribute("TYPE", "TYPE", String.class);
	public static final Attribute EXCLUDED = DEFINITION.attribute("EXCLUDED", "EXCLUDED", Boolean.class);
	public static final Attribute ENABLED = DEFINITION.attribute("ENABLED", "ENABLED", Boolean.class);
	public static final Attribute SYSTEM_SERVICE = DEFINITION.attribute("SYSTEM_SERVICE", "SYSTEM_SERVICE", Boolean.class);
	public static final Attribute CONNECTED = DEFINITION.attribute("CONNECTED", "CONNECTED", Boolean.class);
	public static final Attribute NODE = DEFINITION.attribute("NODE", "NODE", String.class);
	public static final Attribute PORT = DEFINITION.attribute("PORT", "PORT", Integer.class);
	public static final Attribute PID = DEFINITION.attribute("PID", "PID", String.class);
	public static final Attribute ORIGINATOR = DEFINITION.attribute("ORIGINATOR", "ORIGINATOR", String.class);
	public static final Attribute SID = DEFINITION.attribute("SID", "SID", String.class);
	public static final Attribute ENGINE_NAME = DEFINITION.attribute("ENGINE_NAME", "ENGINE_NAME", String.class);
	public static final Attribute LAST_PUSHED = DEFINITION.attribute("LAST_PUSHED", "LAST_PUSHED", Date.class);
	public static final Attribute SHARED = DEFINITION.attribute("SHARED", "SHARED", Boolean.class);
	public static final Attribute HOSTNAME = DEFINITION.attribute("HOSTNAME", "HOSTNAME", String.class);
	public static final Attribute LAST_UPDATED = DEFINITION.attribute("LAST_UPDATED", "LAST_UPDATED", Date.class);
	public static final Attribute SERVER = DEFINITION.attribute("SERVER", "SERVER_ID", com.ibm.cc.model.Server.class);
	public static final Attribute RESOURCE = DEFINITION.attribute("RESOURCE", "D_RESOURCE", String.class);

	public enum Status {
		ACTIVE("active"),
		DOWN("down"),
		STARTED("started"),
		STOPPED("stopped"),
		UNKNOWN("unknown"),
		WARNING("warning");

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

	public enum Type {
		ADAPTER("adapter"),
		AGENT("agent"),
		DAEMON("daemon"),
		ENGINE("engine"),
		FILE_AGENT("fileagent"),
		NODE("node"),
		PERIMETER_SERVER("perimeterserver");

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

	public enum PsState {
		CONNECTED("connected"),
		NOT_CONNECTED("notconnected");

		private final String code;

		PsState(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static PsState fromCode(String code) {
			for (PsState v : values()) {
				if (v.code.equals(code)) {
					return v;
				}
			}
			return null;
		}
	}

	protected ServerComponent() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.ServerComponent> select() {
		return new ObjectQuery<com.ibm.cc.model.ServerComponent>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.ServerComponent> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.ServerComponent>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.ServerComponent findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.ServerComponent found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No ServerComponent " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.ServerComponent findByName(String name) throws NoSuchObjectException {
		java.util.List<com.ibm.cc.model.ServerComponent> found = new ObjectQuery<com.ibm.cc.model.ServerComponent>(DEFINITION).where(NAME.isEqualTo(name)).execute();
		// no entity of that name: null, as the callers test for
		return found.isEmpty() ? null : found.get(0);
	}

	public static com.ibm.cc.model.ServerComponent newInstance() {
		return new com.ibm.cc.model.ServerComponent();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public String getName() {
		return (String) getValue(NAME);
	}

	public void setName(String value) {
		setValue(NAME, value);
	}

	public Date getLastCommunication() {
		return (Date) getValue(LAST_COMMUNICATION);
	}

	public void setLastCommunication(Date value) {
		setValue(LAST_COMMUNICATION, value);
	}

	public Date getLastProcessSubmit() {
		return (Date) getValue(LAST_PROCESS_SUBMIT);
	}

	public void setLastProcessSubmit(Date value) {
		setValue(LAST_PROCESS_SUBMIT, value);
	}

	public Integer getUtcOffset() {
		return (Integer) getValue(UTC_OFFSET);
	}

	public void setUtcOffset(Integer value) {
		setValue(UTC_OFFSET, value);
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

	public boolean isStatusDown() {
		return Status.DOWN.getCode().equals(getValue(STATUS));
	}

	public boolean isStatusUnknown() {
		return Status.UNKNOWN.getCode().equals(getValue(STATUS));
	}

	public String getFullyQualifiedComponentId() {
		return (String) getValue(FQ_COMPONENT_ID);
	}

	public void setFullyQualifiedComponentId(String value) {
		setValue(FQ_COMPONENT_ID, value);
	}

	public String getServerVersion() {
		return (String) getValue(SERVER_VERSION);
	}

	public void setServerVersion(String value) {
		setValue(SERVER_VERSION, value);
	}

	public String getCmVersion() {
		return (String) getValue(CM_VERSION);
	}

	public void setCmVersion(String value) {
		setValue(CM_VERSION, value);
	}

	public String getDescription() {
		return (String) getValue(DESCRIPTION);
	}

	public void setDescription(String value) {
		setValue(DESCRIPTION, value);
	}

	public String getDisplayName() {
		return (String) getValue(DISPLAY_NAME);
	}

	public void setDisplayName(String value) {
		setValue(DISPLAY_NAME, value);
	}

	public String getEngineVersion() {
		return (String) getValue(ENGINE_VERSION);
	}

	public void setEngineVersion(String value) {
		setValue(ENGINE_VERSION, value);
	}

	public String getEnvironment() {
		return (String) getValue(ENVIRONMENT);
	}

	public void setEnvironment(String value) {
		setValue(ENVIRONMENT, value);
	}

	public String getLastMessageId() {
		return (String) getValue(LAST_MESSAGE_ID);
	}

	public void setLastMessageId(String value) {
		setValue(LAST_MESSAGE_ID, value);
	}

	public String getLastMessageText() {
		return (String) getValue(LAST_MESSAGE_TEXT);
	}

	public void setLastMessageText(String value) {
		setValue(LAST_MESSAGE_TEXT, value);
	}

	public Boolean isLicensed() {
		return Boolean.TRUE.equals(getValue(LICENSED));
	}

	public void setLicensed(Boolean value) {
		setValue(LICENSED, value);
	}

	public String getLocation() {
		return (String) getValue(LOCATION);
	}

	public void setLocation(String value) {
		setValue(LOCATION, value);
	}

	public Date getModificationDate() {
		return (Date) getValue(MODIFICATION_DATE);
	}

	public void setModificationDate(Date value) {
		setValue(MODIFICATION_DATE, value);
	}

	public String getPerimeterServer() {
		return (String) getValue(PERIMETER_SERVER);
	}

	public void setPerimeterServer(String value) {
		setValue(PERIMETER_SERVER, value);
	}

	public String getProperties() {
		return (String) getValue(PROPERTIES);
	}

	public void setProperties(String value) {
		setValue(PROPERTIES, value);
	}

	public String getProtocol() {
		return (String) getValue(PROTOCOL);
	}

	public void setProtocol(String value) {
		setValue(PROTOCOL, value);
	}

	public String getPsState() {
		return (String) getValue(PS_STATE);
	}

	public void setPsState(PsState value) {
		setValue(PS_STATE, value == null ? null : value.getCode());
	}

	public void setPsState(String value) {
		setValue(PS_STATE, value);
	}

	public String getServiceName() {
		return (String) getValue(SERVICE_NAME);
	}

	public void setServiceName(String value) {
		setValue(SERVICE_NAME, value);
	}

	public Date getStarted() {
		return (Date) getValue(STARTED);
	}

	public void setStarted(Date value) {
		setValue(STARTED, value);
	}

	public String getSubtype() {
		return (String) getValue(SUBTYPE);
	}

	public void setSubtype(String value) {
		setValue(SUBTYPE, value);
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

	public Boolean isExcluded() {
		return Boolean.TRUE.equals(getValue(EXCLUDED));
	}

	public void setExcluded(Boolean value) {
		setValue(EXCLUDED, value);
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

	public Boolean isSystemService() {
		return Boolean.TRUE.equals(getValue(SYSTEM_SERVICE));
	}

	public void setSystemService(Boolean value) {
		setValue(SYSTEM_SERVICE, value);
	}

	public Boolean isConnected() {
		return Boolean.TRUE.equals(getValue(CONNECTED));
	}

	public void setConnected(Boolean value) {
		setValue(CONNECTED, value);
	}

	public String getNode() {
		return (String) getValue(NODE);
	}

	public void setNode(String value) {
		setValue(NODE, value);
	}

	public Integer getPort() {
		return (Integer) getValue(PORT);
	}

	public void setPort(Integer value) {
		setValue(PORT, value);
	}

	public String getPid() {
		return (String) getValue(PID);
	}

	public void setPid(String value) {
		setValue(PID, value);
	}

	public String getOriginator() {
		return (String) getValue(ORIGINATOR);
	}

	public void setOriginator(String value) {
		setValue(ORIGINATOR, value);
	}

	public String getSid() {
		return (String) getValue(SID);
	}

	public void setSid(String value) {
		setValue(SID, value);
	}

	public String getEngineName() {
		return (String) getValue(ENGINE_NAME);
	}

	public void setEngineName(String value) {
		setValue(ENGINE_NAME, value);
	}

	public Date getLastPushed() {
		return (Date) getValue(LAST_PUSHED);
	}

	public void setLastPushed(Date value) {
		setValue(LAST_PUSHED, value);
	}

	public Boolean isShared() {
		return Boolean.TRUE.equals(getValue(SHARED));
	}

	public void setShared(Boolean value) {
		setValue(SHARED, value);
	}

	public String getHostname() {
		return (String) getValue(HOSTNAME);
	}

	public void setHostname(String value) {
		setValue(HOSTNAME, value);
	}

	public Date getLastUpdated() {
		return (Date) getValue(LAST_UPDATED);
	}

	public void setLastUpdated(Date value) {
		setValue(LAST_UPDATED, value);
	}

	public com.ibm.cc.model.Server getServer() {
		return (com.ibm.cc.model.Server) getValue(SERVER);
	}

	public void setServer(com.ibm.cc.model.Server value) {
		setValue(SERVER, value);
	}

	public String getResource() {
		return (String) getValue(RESOURCE);
	}

	public void setResource(String value) {
		setValue(RESOURCE, value);
	}

}
