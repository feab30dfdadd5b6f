package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import java.util.Date;

/** Persistent Server: a row of CC_SERVER. */
public abstract class Server extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("Server", "CC_SERVER", com.ibm.cc.model.Server::new);

	public static final Attribute ID = DEFINITION.key("SERVER_ID");
	public static final Attribute LOCATION = DEFINITION.attribute("LOCATION", "LOCATION", String.class);
	public static final Attribute HOST_NAME = DEFINITION.attribute("HOST_NAME", "HOST_NAME", String.class);
	public static final Attribute HW_ADDRESS = DEFINITION.attribute("HW_ADDRESS", "HW_ADDRESS", String.class);
	public static final Attribute NAME = DEFINITION.attribute("NAME", "NAME", String.class);
	public static final Attribute CLUSTER = DEFINITION.attribute("CLUSTER", "CLUSTER_ID", com.ibm.cc.model.Cluster.class);
	public static final Attribute CREATED_BY = DEFINITION.attribute("CREATED_BY", "CREATED_BY", com.ibm.cc.model.ControlCenterUser.class);
	public static final Attribute CREATION_DATE = DEFINITION.attribute("CREATION_DATE", "CREATION_DATE", Date.class);
	public static final Attribute DESCRIPTION = DEFINITION.attribute("DESCRIPTION", "DESCRIPTION", String.class);
	public static final Attribute LAST_CHECKIN = DEFINITION.attribute("LAST_CHECKIN", "LAST_CHECKIN", Date.class);
	public static final Attribute MODIFICATION_DATE = DEFINITION.attribute("MODIFICATION_DATE", "MODIFICATION_DATE", Date.class);
	public static final Attribute MODIFIED_BY = DEFINITION.attribute("MODIFIED_BY", "MODIFIED_BY", com.ibm.cc.model.ControlCenterUser.class);
	public static final Attribute ACTIVE_EVENT_PROCESSOR = DEFINITION.attribute("ACTIVE_EVENT_PROCESSOR", "ACTIVE_EVENT_PROCESSOR_ID", com.ibm.cc.model.Server.class);
	public static final Attribute ASSIGNED_EVENT_PROCESSOR = DEFINITION.attribute("ASSIGNED_EVENT_PROCESSOR", "ASSIGNED_EVENT_PROCESSOR_ID", com.ibm.cc.model.Server.class);
	public static final Attribute DISPLAY_NAME = DEFINITION.attribute("DISPLAY_NAME", "DISPLAY_NAME", String.class);
	public static final Attribute STATUS = DEFINITION.attribute("STATUS", "STATUS", String.class);
	public static final Attribute HEARTBEAT_INTERVAL = DEFINITION.attribute("HEARTBEAT_INTERVAL", "HEARTBEAT_INTERVAL", Long.class);
	public static final Attribute POLLING_INTERVAL = DEFINITION.attribute("POLLING_INTERVAL", "POLLING_INTERVAL", Integer.class);
	public static final Attribute LICENSE = DEFINITION.attribute("LICENSE", "LICENSE", String.class);
	public static final Attribute PROPERTIES = DEFINITION.attribute("PROPERTIES", "PROPERTIES", String.class);
	public static final Attribute STATUS_MESSAGE = DEFINITION.attribute("STATUS_MESSAGE", "STATUS_MESSAGE", String.class);
	public static final Attribute STATUS_MESSAGE_ID = DEFINITION.attribute("STATUS_MESSAGE_ID", "STATUS_MESSAGE_ID", String.class);
	public static final Attribute LAST_HEARTBEAT_EVENT = DEFINITION.attribute("LAST_HEARTBEAT_EVENT", "LAST_HEARTBEAT_EVENT", String.class);
	public static final Attribute PORT = DEFINITION.attribute("PORT", "PORT", Integer.class);
	public static final Attribute SECURE_HOST_NAME = DEFINITION.attribute("SECURE_HOST_NAME", "SECURE_HOST_NAME", String.class);
	public static final Attribute SECURE_PORT = DEFINITION.attribute("SECURE_PORT", "SECURE_PORT", Integer.class);
	public static final Attribute FQ_NODE_ID = DEFINITION.attribute("FQ_NODE_ID", "FQ_NODE_ID", String.class);
	public static final Attribute SERVER_ASSIGNMENT_POLICY = DEFINITION.attribute("SERVER_ASSIGNMENT_POLICY", "SERVER_ASSIGNMENT_POLICY", String.class);
	public static final Attribute SERVER_FAILOVER_POLICY = DEFINITION.attribute("SERVER_FAILOVER_POLICY", "SERVER_FAILOVER_POLICY", String.class);
	public static final Attribute SERVER_REASSIGNMENT_POLICY = DEFINITION.attribute("SERVER_REASSIGNMENT_POLICY", "SERVER_REASSIGNMENT_POLICY", String.class);
	public static final Attribute LOGICALLY_DELETED = DEFINITION.attribute("LOGICALLY_DELETED", "LOGICALLY_DELETED", Boolean.class);
	public static final Attribute FASP_SUPPORTED = DEFINITION.attribute("FASP_SUPPORTED", "FASP_SUPPORTED", String.class);
	public static final Attribute USES_SNMP_TRAP = DEFINITION.attribute("USES_SNMP_TRAP", "USES_SNMP_TRAP", Boolean.class);
	public static final Attribute MONITORED_SVR_REASSIGN_POLICY = DEFINITION.attribute("MONITORED_SVR_REASSIGN_POLICY", "MONITORED_SVR_REASSIGN_POLICY", String.class);
	public static final Attribute SERVER_OS = DEFINITION.attribute("SERVER_OS", "SERVER_OS", String.class);
	public static final Attribute SERVER_VERSION = DEFINITION.attribute("SERVER_VERSION", "SERVER_VERSION", String.class);
	public static final Attribute SERVER_BUILD_VERSION = DEFINITION.attribute("SERVER_BUILD_VERSION", "SERVER_BUILD_VERSION", String.class);
	public static final Attribute REASSIGNMENT_IN_PROGRESS = DEFINITION.attribute("REASSIGNMENT_IN_PROGRESS", "REASSIGNMENT_IN_PROGRESS", Boolean.class);
	public static final Attribute TYPE = DEFINITION.attribute("TYPE", "NODE_TYPE_ID", com.ibm.cc.model.NodeType.class);
	public static final Attribute TIMEZONE_ID = DEFINITION.attribute("TIMEZONE_ID", "TIMEZONE_ID", com.ibm.cc.model.Timezone.class);

	static {
		DEFINITION.setDefaultExpression(LOGICALLY_DELETED.isFalse().or(LOGICALLY_DELETED.isNull()));
	}

	public enum Status {
		UNKNOWN("unknown"),
		ACTIVE__STARTED("active"),
		WARNING("warning"),
		DOWN("down");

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

	public enum ServerAssignmentPolicy {
		ACCEPT_NEWLY_ADDED_SERVERS("accepts");

		private final String code;

		ServerAssignmentPolicy(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static ServerAssignmentPolicy fromCode(String code) {
			for (ServerAssignmentPolicy v : values()) {
				if (v.code.equals(code)) {
					return v;
				}
			}
			return null;
		}
	}

	public enum ServerFailoverPolicy {
		ACCEPT_SERVERS_FROM_FAILED_EVENT_PROCESSORS("acceptserversfromfailedeventprocessors"),
		DOES_NOT_ACCEPT_SERVERS_FROM_FAILED_EVENT_PROCESSORS("doesnotacceptserversfromfailedeventprocessors");

		private final String code;

		ServerFailoverPolicy(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static ServerFailoverPolicy fromCode(String code) {
			for (ServerFailoverPolicy v : values()) {
				if (v.code.equals(code)) {
					return v;
				}
			}
			return null;
		}
	}

	public enum ServerReassignmentPolicy {
		ALLOW_OTHER_EVENT_PROCESSORS_TO_MONITOR_SERVERS_UPON_FAILURE("allowothereventprocessorstomonitorserversuponfailure"),
		OTHER_EVENT_PROCESSORS_DO_NOT_TEMPORARILY_MONITOR_SERVERS_UPON_FAILURE("othereventprocessorsdonottemporarilymonitorserversuponfailure");

		private final String code;

		ServerReassignmentPolicy(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static ServerReassignmentPolicy fromCode(String code) {
			for (ServerReassignmentPolicy v : values()) {
				if (v.code.equals(code)) {
					return v;
				}
			}
			return null;
		}
	}

	public enum MonitoredSvrReassignPolicy {
		DO_NOT_TEMPORARILY_MONITOR_SERVER_DURING_FAILOVER("donottemporarilymonitorserverduringfailover"),
		PIN_THIS_SERVER_TO_THE_CURRENTLY_ASSIGNED_EVENT_PROCESSOR("pinthisservertothecurrentlyassignedeventprocessor");

		private final String code;

		MonitoredSvrReassignPolicy(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static MonitoredSvrReassignPolicy fromCode(String code) {
			for (MonitoredSvrReassignPolicy v : values()) {
				if (v.code.equals(code)) {
					return v;
				}
			}
			return null;
		}
	}

	protected Server() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.Server> select() {
		return new ObjectQuery<com.ibm.cc.model.Server>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.Server> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.Server>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.Server findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.Server found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No Server " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.Server findByName(String name) throws NoSuchObjectException {
		java.util.List<com.ibm.cc.model.Server> found = new ObjectQuery<com.ibm.cc.model.Server>(DEFINITION).where(NAME.isEqualTo(name)).execute();
		// no entity of that name: null, as the callers test for
		return found.isEmpty() ? null : found.get(0);
	}

	public static com.ibm.cc.model.Server newInstance() {
		return new com.ibm.cc.model.Server();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public String getLocation() {
		return (String) getValue(LOCATION);
	}

	public void setLocation(String value) {
		setValue(LOCATION, value);
	}

	public String getHostName() {
		return (String) getValue(HOST_NAME);
	}

	public void setHostName(String value) {
		setValue(HOST_NAME, value);
	}

	public String getHwAddress() {
		return (String) getValue(HW_ADDRESS);
	}

	public void setHwAddress(String value) {
		setValue(HW_ADDRESS, value);
	}

	public String getName() {
		return (String) getValue(NAME);
	}

	public void setName(String value) {
		setValue(NAME, value);
	}

	public com.ibm.cc.model.Cluster getCluster() {
		return (com.ibm.cc.model.Cluster) getValue(CLUSTER);
	}

	public void setCluster(com.ibm.cc.model.Cluster value) {
		setValue(CLUSTER, value);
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

	public String getDescription() {
		return (String) getValue(DESCRIPTION);
	}

	public void setDescription(String value) {
		setValue(DESCRIPTION, value);
	}

	public Date getLastCheckin() {
		return (Date) getValue(LAST_CHECKIN);
	}

	public void setLastCheckin(Date value) {
		setValue(LAST_CHECKIN, value);
	}

	public Date getModificationDate() {
		return (Date) getValue(MODIFICATION_DATE);
	}

	public void setModificationDate(Date value) {
		setValue(MODIFICATION_DATE, value);
	}

	public com.ibm.cc.model.ControlCenterUser getModifiedBy() {
		return (com.ibm.cc.model.ControlCenterUser) getValue(MODIFIED_BY);
	}

	public void setModifiedBy(com.ibm.cc.model.ControlCenterUser value) {
		setValue(MODIFIED_BY, value);
	}

	public com.ibm.cc.model.Server getActiveEventProcessor() {
		return (com.ibm.cc.model.Server) getValue(ACTIVE_EVENT_PROCESSOR);
	}

	public void setActiveEventProcessor(com.ibm.cc.model.Server value) {
		setValue(ACTIVE_EVENT_PROCESSOR, value);
	}

	public com.ibm.cc.model.Server getAssignedEventProcessor() {
		return (com.ibm.cc.model.Server) getValue(ASSIGNED_EVENT_PROCESSOR);
	}

	public void setAssignedEventProcessor(com.ibm.cc.model.Server value) {
		setValue(ASSIGNED_EVENT_PROCESSOR, value);
	}

	public String getDisplayName() {
		return (String) getValue(DISPLAY_NAME);
	}

	public void setDisplayName(String value) {
		setValue(DISPLAY_NAME, value);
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

	public boolean isStatusUnknown() {
		return Status.UNKNOWN.getCode().equals(getValue(STATUS));
	}

	public boolean isStatusDown() {
		return Status.DOWN.getCode().equals(getValue(STATUS));
	}

	public Long getHeartbeatInterval() {
		return (Long) getValue(HEARTBEAT_INTERVAL);
	}

	public void setHeartbeatInterval(Long value) {
		setValue(HEARTBEAT_INTERVAL, value);
	}

	public Integer getPollingInterval() {
		return (Integer) getValue(POLLING_INTERVAL);
	}

	public void setPollingInterval(Integer value) {
		setValue(POLLING_INTERVAL, value);
	}

	public String getLicense() {
		return (String) getValue(LICENSE);
	}

	public void setLicense(String value) {
		setValue(LICENSE, value);
	}

	public String getProperties() {
		return (String) getValue(PROPERTIES);
	}

	public void setProperties(String value) {
		setValue(PROPERTIES, value);
	}

	public String getStatusMessage() {
		return (String) getValue(STATUS_MESSAGE);
	}

	public void setStatusMessage(String value) {
		setValue(STATUS_MESSAGE, value);
	}

	public String getStatusMessageId() {
		return (String) getValue(STATUS_MESSAGE_ID);
	}

	public void setStatusMessageId(String value) {
		setValue(STATUS_MESSAGE_ID, value);
	}

	public String getLastHeartbeatEvent() {
		return (String) getValue(LAST_HEARTBEAT_EVENT);
	}

	public void setLastHeartbeatEvent(String value) {
		setValue(LAST_HEARTBEAT_EVENT, value);
	}

	public Integer getPort() {
		return (Integer) getValue(PORT);
	}

	public void setPort(Integer value) {
		setValue(PORT, value);
	}

	public String getSecureHostName() {
		return (String) getValue(SECURE_HOST_NAME);
	}

	public void setSecureHostName(String value) {
		setValue(SECURE_HOST_NAME, value);
	}

	public Integer getSecurePort() {
		return (Integer) getValue(SECURE_PORT);
	}

	public void setSecurePort(Integer value) {
		setValue(SECURE_PORT, value);
	}

	public String getFullyQualifiedNodeId() {
		return (String) getValue(FQ_NODE_ID);
	}

	public void setFullyQualifiedNodeId(String value) {
		setValue(FQ_NODE_ID, value);
	}

	public String getServerAssignmentPolicy() {
		return (String) getValue(SERVER_ASSIGNMENT_POLICY);
	}

	public ServerAssignmentPolicy getServerAssignmentPolicyEnum() {
		return ServerAssignmentPolicy.fromCode((String) getValue(SERVER_ASSIGNMENT_POLICY));
	}

	public void setServerAssignmentPolicy(ServerAssignmentPolicy value) {
		setValue(SERVER_ASSIGNMENT_POLICY, value == null ? null : value.getCode());
	}

	public void setServerAssignmentPolicy(String value) {
		setValue(SERVER_ASSIGNMENT_POLICY, value);
	}

	public String getServerFailoverPolicy() {
		return (String) getValue(SERVER_FAILOVER_POLICY);
	}

	public ServerFailoverPolicy getServerFailoverPolicyEnum() {
		return ServerFailoverPolicy.fromCode((String) getValue(SERVER_FAILOVER_POLICY));
	}

	public void setServerFailoverPolicy(ServerFailoverPolicy value) {
		setValue(SERVER_FAILOVER_POLICY, value == null ? null : value.getCode());
	}

	public void setServerFailoverPolicy(String value) {
		setValue(SERVER_FAILOVER_POLICY, value);
	}

	public String getServerReassignmentPolicy() {
		return (String) getValue(SERVER_REASSIGNMENT_POLICY);
	}

	public ServerReassignmentPolicy getServerReassignmentPolicyEnum() {
		return ServerReassignmentPolicy.fromCode((String) getValue(SERVER_REASSIGNMENT_POLICY));
	}

	public void setServerReassignmentPolicy(ServerReassignmentPolicy value) {
		setValue(SERVER_REASSIGNMENT_POLICY, value == null ? null : value.getCode());
	}

	public void setServerReassignmentPolicy(String value) {
		setValue(SERVER_REASSIGNMENT_POLICY, value);
	}

	public boolean isServerReassignmentPolicyOthereventprocessorsdonottemporarilymonitorserversuponfailure() {
		return ServerReassignmentPolicy.OTHER_EVENT_PROCESSORS_DO_NOT_TEMPORARILY_MONITOR_SERVERS_UPON_FAILURE.getCode().equals(getValue(SERVER_REASSIGNMENT_POLICY));
	}

	public Boolean isLogicallyDeleted() {
		return Boolean.TRUE.equals(getValue(LOGICALLY_DELETED));
	}

	public void setLogicallyDeleted(Boolean value) {
		setValue(LOGICALLY_DELETED, value);
	}

	public String getFaspSupported() {
		return (String) getValue(FASP_SUPPORTED);
	}

	public void setFaspSupported(String value) {
		setValue(FASP_SUPPORTED, value);
	}

	public Boolean isUsesSNMPTrap() {
		return Boolean.TRUE.equals(getValue(USES_SNMP_TRAP));
	}

	public void setUsesSNMPTrap(Boolean value) {
		setValue(USES_SNMP_TRAP, value);
	}

	public String getMonitoredSvrReassignPolicy() {
		return (String) getValue(MONITORED_SVR_REASSIGN_POLICY);
	}

	public MonitoredSvrReassignPolicy getMonitoredSvrReassignPolicyEnum() {
		return MonitoredSvrReassignPolicy.fromCode((String) getValue(MONITORED_SVR_REASSIGN_POLICY));
	}

	public void setMonitoredSvrReassignPolicy(MonitoredSvrReassignPolicy value) {
		setValue(MONITORED_SVR_REASSIGN_POLICY, value == null ? null : value.getCode());
	}

	public void setMonitoredSvrReassignPolicy(String value) {
		setValue(MONITORED_SVR_REASSIGN_POLICY, value);
	}

	public String getServerOS() {
		return (String) getValue(SERVER_OS);
	}

	public void setServerOS(String value) {
		setValue(SERVER_OS, value);
	}

	public String getServerVersion() {
		return (String) getValue(SERVER_VERSION);
	}

	public void setServerVersion(String value) {
		setValue(SERVER_VERSION, value);
	}

	public String getServerBuildVersion() {
		return (String) getValue(SERVER_BUILD_VERSION);
	}

	public void setServerBuildVersion(String value) {
		setValue(SERVER_BUILD_VERSION, value);
	}

	public Boolean isReassignmentInProgress() {
		return Boolean.TRUE.equals(getValue(REASSIGNMENT_IN_PROGRESS));
	}

	public void setReassignmentInProgress(Boolean value) {
		setValue(REASSIGNMENT_IN_PROGRESS, value);
	}

	public com.ibm.cc.model.NodeType getType() {
		return (com.ibm.cc.model.NodeType) getValue(TYPE);
	}

	public void setType(com.ibm.cc.model.NodeType value) {
		setValue(TYPE, value);
	}

	public com.ibm.cc.model.Timezone getTimezoneId() {
		return (com.ibm.cc.model.Timezone) getValue(TIMEZONE_ID);
	}

	public void setTimezoneId(com.ibm.cc.model.Timezone value) {
		setValue(TIMEZONE_ID, value);
	}

}
