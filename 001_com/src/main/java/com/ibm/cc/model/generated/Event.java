package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent Event: a row of CC_EVENT. */
public abstract class Event extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("Event", "CC_EVENT", com.ibm.cc.model.Event::new);

	public static final Attribute ID = DEFINITION.key("EVENT_ID");
	public static final Attribute DEST_FILE = DEFINITION.attribute("DEST_FILE", "DEST_FILE", String.class);
	public static final Attribute SOURCE_FILE = DEFINITION.attribute("SOURCE_FILE", "SOURCE_FILE", String.class);
	public static final Attribute FROM_NODE = DEFINITION.attribute("FROM_NODE", "FROM_NODE", String.class);
	public static final Attribute REMOTE_NODE = DEFINITION.attribute("REMOTE_NODE", "REMOTE_NODE", String.class);
	public static final Attribute ORIG_NODE = DEFINITION.attribute("ORIG_NODE", "ORIG_NODE", String.class);
	public static final Attribute PERCENT_COMPLETE = DEFINITION.attribute("PERCENT_COMPLETE", "PERCENT_COMPLETE", String.class);
	public static final Attribute RET_CODE = DEFINITION.attribute("RET_CODE", "RET_CODE", String.class);
	public static final Attribute STEP_NAME = DEFINITION.attribute("STEP_NAME", "STEP_NAME", String.class);
	public static final Attribute SUBMITTED_BY = DEFINITION.attribute("SUBMITTED_BY", "SUBMITTED_BY", String.class);
	public static final Attribute SERVER_DATA1 = DEFINITION.attribute("SERVER_DATA1", "SERVER_DATA1", String.class);
	public static final Attribute SERVER_DATA2 = DEFINITION.attribute("SERVER_DATA2", "SERVER_DATA2", String.class);
	public static final Attribute SERVER_DATA3 = DEFINITION.attribute("SERVER_DATA3", "SERVER_DATA3", String.class);
	public static final Attribute SERVER_DATA4 = DEFINITION.attribute("SERVER_DATA4", "SERVER_DATA4", String.class);
	public static final Attribute SERVER_DATA5 = DEFINITION.attribute("SERVER_DATA5", "SERVER_DATA5", String.class);
	public static final Attribute SERVER_DATA6 = DEFINITION.attribute("SERVER_DATA6", "SERVER_DATA6", String.class);
	public static final Attribute SERVER_DATA7 = DEFINITION.attribute("SERVER_DATA7", "SERVER_DATA7", String.class);
	public static final Attribute SERVER_DATA8 = DEFINITION.attribute("SERVER_DATA8", "SERVER_DATA8", String.class);
	public static final Attribute SERVER_DATA9 = DEFINITION.attribute("SERVER_DATA9", "SERVER_DATA9", String.class);
	public static final Attribute SERVER_DATA10 = DEFINITION.attribute("SERVER_DATA10", "SERVER_DATA10", String.class);
	public static final Attribute USER_DATA1 = DEFINITION.attribute("USER_DATA1", "USER_DATA1", String.class);
	public static final Attribute USER_DATA2 = DEFINITION.attribute("USER_DATA2", "USER_DATA2", String.class);
	public static final Attribute USER_DATA3 = DEFINITION.attribute("USER_DATA3", "USER_DATA3", String.class);
	public static final Attribute USER_DATA4 = DEFINITION.attribute("USER_DATA4", "USER_DATA4", String.class);
	public static final Attribute SHORT_MSG = DEFINITION.attribute("SHORT_MSG", "SHORT_MSG", String.class);
	public static final Attribute PROC_ID = DEFINITION.attribute("PROC_ID", "PROC_ID", Long.class);
	public static final Attribute PROC_NAME = DEFINITION.attribute("PROC_NAME", "PROC_NAME", String.class);
	public static final Attribute SERVER = DEFINITION.attribute("SERVER", "NODE_ID", com.ibm.cc.model.Server.class);
	public static final Attribute COMPONENT = DEFINITION.attribute("COMPONENT", "COMPONENT_ID", com.ibm.cc.model.ServerComponent.class);
	public static final Attribute TYPE = DEFINITION.attribute("TYPE", "EVENT_TYPE", Type.class);
	public static final Attribute DIRECTION = DEFINITION.attribute("DIRECTION", "DIRECTION", Direction.class);

	public enum Type {
		CONNECTION_STARTED("connectionstarted"),
		PROCESS_ENDED("processended"),
		PROCESS_STARTED("processstarted"),
		PROCESS_STATUS("processstatus"),
		PROCESS_STEP_ENDED("processstepended"),
		PROCESS_STEP_STARTED("processstepstarted"),
		SERVER_COMMAND("servercommand");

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

	public enum Direction {
		INBOUND("inbound"),
		OUTBOUND("outbound");

		private final String code;

		Direction(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static Direction fromCode(String code) {
			for (Direction v : values()) {
				if (v.code.equals(code)) {
					return v;
				}
			}
			return null;
		}
	}

	protected Event() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.Event> select() {
		return new ObjectQuery<com.ibm.cc.model.Event>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.Event> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.Event>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.Event findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.Event found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No Event " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.Event newInstance() {
		return new com.ibm.cc.model.Event();
	}

	public Long getId() {
		return getIdentity();
	}

	public String getDestFile() {
		return (String) getValue(DEST_FILE);
	}

	public void setDestFile(String value) {
		setValue(DEST_FILE, value);
	}

	public String getSourceFile() {
		return (String) getValue(SOURCE_FILE);
	}

	public void setSourceFile(String value) {
		setValue(SOURCE_FILE, value);
	}

	public String getFromNode() {
		return (String) getValue(FROM_NODE);
	}

	public void setFromNode(String value) {
		setValue(FROM_NODE, value);
	}

	public String getRemoteNode() {
		return (String) getValue(REMOTE_NODE);
	}

	public void setRemoteNode(String value) {
		setValue(REMOTE_NODE, value);
	}

	public String getOrigNode() {
		return (String) getValue(ORIG_NODE);
	}

	public void setOrigNode(String value) {
		setValue(ORIG_NODE, value);
	}

	public String getPercentComplete() {
		return (String) getValue(PERCENT_COMPLETE);
	}

	public void setPercentComplete(String value) {
		setValue(PERCENT_COMPLETE, value);
	}

	public String getRetCode() {
		return (String) getValue(RET_CODE);
	}

	public void setRetCode(String value) {
		setValue(RET_CODE, value);
	}

	public String getStepName() {
		return (String) getValue(STEP_NAME);
	}

	public void setStepName(String value) {
		setValue(STEP_NAME, value);
	}

	public String getSubmittedBy() {
		return (String) getValue(SUBMITTED_BY);
	}

	public void setSubmittedBy(String value) {
		setValue(SUBMITTED_BY, value);
	}

	public String getServerData1() {
		return (String) getValue(SERVER_DATA1);
	}

	public void setServerData1(String value) {
		setValue(SERVER_DATA1, value);
	}

	public String getServerData2() {
		return (String) getValue(SERVER_DATA2);
	}

	public void setServerData2(String value) {
		setValue(SERVER_DATA2, value);
	}

	public String getServerData3() {
		return (String) getValue(SERVER_DATA3);
	}

	public void setServerData3(String value) {
		setValue(SERVER_DATA3, value);
	}

	public String getServerData4() {
		return (String) getValue(SERVER_DATA4);
	}

	public void setServerData4(String value) {
		setValue(SERVER_DATA4, value);
	}

	public String getServerData5() {
		return (String) getValue(SERVER_DATA5);
	}

	public void setServerData5(String value) {
		setValue(SERVER_DATA5, value);
	}

	public String getServerData6() {
		return (String) getValue(SERVER_DATA6);
	}

	public void setServerData6(String value) {
		setValue(SERVER_DATA6, value);
	}

	public String getServerData7() {
		return (String) getValue(SERVER_DATA7);
	}

	public void setServerData7(String value) {
		setValue(SERVER_DATA7, value);
	}

	public String getServerData8() {
		return (String) getValue(SERVER_DATA8);
	}

	public void setServerData8(String value) {
		setValue(SERVER_DATA8, value);
	}

	public String getServerData9() {
		return (String) getValue(SERVER_DATA9);
	}

	public void setServerData9(String value) {
		setValue(SERVER_DATA9, value);
	}

	public String getServerData10() {
		return (String) getValue(SERVER_DATA10);
	}

	public void setServerData10(String value) {
		setValue(SERVER_DATA10, value);
	}

	public String getUserData1() {
		return (String) getValue(USER_DATA1);
	}

	public void setUserData1(String value) {
		setValue(USER_DATA1, value);
	}

	public String getUserData2() {
		return (String) getValue(USER_DATA2);
	}

	public void setUserData2(String value) {
		setValue(USER_DATA2, value);
	}

	public String getUserData3() {
		return (String) getValue(USER_DATA3);
	}

	public void setUserData3(String value) {
		setValue(USER_DATA3, value);
	}

	public String getUserData4() {
		return (String) getValue(USER_DATA4);
	}

	public void setUserData4(String value) {
		setValue(USER_DATA4, value);
	}

	public String getShortMsg() {
		return (String) getValue(SHORT_MSG);
	}

	public void setShortMsg(String value) {
		setValue(SHORT_MSG, value);
	}

	public Long getProcId() {
		return (Long) getValue(PROC_ID);
	}

	public void setProcId(Long value) {
		setValue(PROC_ID, value);
	}

	public String getProcName() {
		return (String) getValue(PROC_NAME);
	}

	public void setProcName(String value) {
		setValue(PROC_NAME, value);
	}

	public com.ibm.cc.model.Server getServer() {
		return (com.ibm.cc.model.Server) getValue(SERVER);
	}

	public void setServer(com.ibm.cc.model.Server value) {
		setValue(SERVER, value);
	}

	public com.ibm.cc.model.ServerComponent getComponent() {
		return (com.ibm.cc.model.ServerComponent) getValue(COMPONENT);
	}

	public Type getType() {
		return (Type) getValue(TYPE);
	}

	public void setType(Type value) {
		setValue(TYPE, value);
	}

	public Direction getDirection() {
		return (Direction) getValue(DIRECTION);
	}

	public void setDirection(Direction value) {
		setValue(DIRECTION, value);
	}

}
