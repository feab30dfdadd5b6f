package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import java.util.Date;

/** Persistent Event: a row of CC_EVENT. */
public abstract class Event extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("Event", "CC_EVENT", com.ibm.cc.model.Event::new);

	public static final Attribute ID = DEFINITION.key("EVENT_ID");
	public static final Attribute DATE_TIME = DEFINITION.attribute("DATE_TIME", "DATE_TIME", String.class);
	public static final Attribute TRANSFER = DEFINITION.attribute("TRANSFER", "TRANSFER", Boolean.class);
	public static final Attribute XML_STRING = DEFINITION.attribute("XML_STRING", "XML_STRING", String.class);
	public static final Attribute SEQ_NUM = DEFINITION.attribute("SEQ_NUM", "SEQ_NUM", Long.class);
	public static final Attribute NODE_TYPE = DEFINITION.attribute("NODE_TYPE", "NODE_TYPE", String.class);
	public static final Attribute NODE_ID = DEFINITION.attribute("NODE_ID", "NODE_ID", String.class);
	public static final Attribute NODE_NAME = DEFINITION.attribute("NODE_NAME", "NODE_NAME", String.class);
	public static final Attribute MSG_ID = DEFINITION.attribute("MSG_ID", "MSG_ID", String.class);
	public static final Attribute FILE_SIZE = DEFINITION.attribute("FILE_SIZE", "FILE_SIZE", Long.class);
	public static final Attribute SERVER_ID = DEFINITION.attribute("SERVER_ID", "SERVER_ID", Integer.class);
	public static final Attribute CC_NAME = DEFINITION.attribute("CC_NAME", "CC_NAME", String.class);
	public static final Attribute COMPONENT_ID = DEFINITION.attribute("COMPONENT_ID", "COMPONENT_ID", String.class);
	public static final Attribute PARTITION_KEY = DEFINITION.attribute("PARTITION_KEY", "PARTITION_KEY", Date.class);
	public static final Attribute TAG_XML = DEFINITION.attribute("TAG_XML", "TAG_XML", String.class);
	public static final Attribute TYPE = DEFINITION.attribute("TYPE", "TYPE", String.class);
	public static final Attribute DIRECTION = DEFINITION.attribute("DIRECTION", "DIRECTION", String.class);
	public static final Attribute ORIG_NODE = DEFINITION.attribute("ORIG_NODE", "ORIG_NODE", String.class);
	public static final Attribute PROC_ID = DEFINITION.attribute("PROC_ID", "PROC_ID", String.class);
	public static final Attribute PROC_NAME = DEFINITION.attribute("PROC_NAME", "PROC_NAME", String.class);
	public static final Attribute SUBMITTED_BY = DEFINITION.attribute("SUBMITTED_BY", "SUBMITTED_BY", String.class);
	public static final Attribute RET_CODE = DEFINITION.attribute("RET_CODE", "RET_CODE", String.class);
	public static final Attribute SOURCE_FILE = DEFINITION.attribute("SOURCE_FILE", "SOURCE_FILE", String.class);
	public static final Attribute DEST_FILE = DEFINITION.attribute("DEST_FILE", "DEST_FILE", String.class);
	public static final Attribute STEP_NAME = DEFINITION.attribute("STEP_NAME", "STEP_NAME", String.class);
	public static final Attribute SHORT_MSG = DEFINITION.attribute("SHORT_MSG", "SHORT_MSG", String.class);
	public static final Attribute REMOTE_NODE = DEFINITION.attribute("REMOTE_NODE", "REMOTE_NODE", String.class);
	public static final Attribute FROM_NODE = DEFINITION.attribute("FROM_NODE", "FROM_NODE", String.class);
	public static final Attribute PERCENT_COMPLETE = DEFINITION.attribute("PERCENT_COMPLETE", "PERCENT_COMPLETE", String.class);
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
	public static final Attribute SERIAL_NUM = DEFINITION.attribute("SERIAL_NUM", "SERIAL_NUM", Long.class);

	public enum Type {
		PROCESS_STEP_STARTED("1"),
		PROCESS_STEP_ENDED("2"),
		PROCESS_STARTED("3"),
		PROCESS_ENDED("4"),
		PROCESS_STATUS("9"),
		SERVER_COMMAND("12"),
		CONNECTION_STARTED("13");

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

	public Long getEventId() {
		return (Long) getIdentity();
	}

	public void setEventId(Long id) {
		setIdentity(id);
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public String getDateTime() {
		return (String) getValue(DATE_TIME);
	}

	public void setDateTime(String value) {
		setValue(DATE_TIME, value);
	}

	public Boolean isTransfer() {
		return Boolean.TRUE.equals(getValue(TRANSFER));
	}

	public void setTransfer(Boolean value) {
		setValue(TRANSFER, value);
	}

	public String getXmlString() {
		return (String) getValue(XML_STRING);
	}

	public void setXmlString(String value) {
		setValue(XML_STRING, value);
	}

	public Long getSeqNum() {
		return (Long) getValue(SEQ_NUM);
	}

	public void setSeqNum(Long value) {
		setValue(SEQ_NUM, value);
	}

	public String getNodeType() {
		return (String) getValue(NODE_TYPE);
	}

	public void setNodeType(String value) {
		setValue(NODE_TYPE, value);
	}

	public String getNodeId() {
		return (String) getValue(NODE_ID);
	}

	public void setNodeId(String value) {
		setValue(NODE_ID, value);
	}

	public String getNodeName() {
		return (String) getValue(NODE_NAME);
	}

	public void setNodeName(String value) {
		setValue(NODE_NAME, value);
	}

	public String getMsgId() {
		return (String) getValue(MSG_ID);
	}

	public void setMsgId(String value) {
		setValue(MSG_ID, value);
	}

	public Long getFileSize() {
		return (Long) getValue(FILE_SIZE);
	}

	public void setFileSize(Long value) {
		setValue(FILE_SIZE, value);
	}

	public Integer getServerId() {
		return (Integer) getValue(SERVER_ID);
	}

	public void setServerId(Integer value) {
		setValue(SERVER_ID, value);
	}

	public String getCcName() {
		return (String) getValue(CC_NAME);
	}

	public void setCcName(String value) {
		setValue(CC_NAME, value);
	}

	public String getComponentId() {
		return (String) getValue(COMPONENT_ID);
	}

	public void setComponentId(String value) {
		setValue(COMPONENT_ID, value);
	}

	public void setPartitionKey(Date value) {
		setValue(PARTITION_KEY, value);
	}

	public String getTagXml() {
		return (String) getValue(TAG_XML);
	}

	public void setTagXml(String value) {
		setValue(TAG_XML, value);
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

	public String getDirection() {
		return (String) getValue(DIRECTION);
	}

	public Direction getDirectionEnum() {
		return Direction.fromCode((String) getValue(DIRECTION));
	}

	public void setDirection(Direction value) {
		setValue(DIRECTION, value == null ? null : value.getCode());
	}

	public void setDirection(String value) {
		setValue(DIRECTION, value);
	}

	public String getOrigNode() {
		return (String) getValue(ORIG_NODE);
	}

	public void setOrigNode(String value) {
		setValue(ORIG_NODE, value);
	}

	public String getProcId() {
		return (String) getValue(PROC_ID);
	}

	public void setProcId(String value) {
		setValue(PROC_ID, value);
	}

	public String getProcName() {
		return (String) getValue(PROC_NAME);
	}

	public void setProcName(String value) {
		setValue(PROC_NAME, value);
	}

	public String getSubmittedBy() {
		return (String) getValue(SUBMITTED_BY);
	}

	public void setSubmittedBy(String value) {
		setValue(SUBMITTED_BY, value);
	}

	public String getRetCode() {
		return (String) getValue(RET_CODE);
	}

	public void setRetCode(String value) {
		setValue(RET_CODE, value);
	}

	public String getSourceFile() {
		return (String) getValue(SOURCE_FILE);
	}

	public void setSourceFile(String value) {
		setValue(SOURCE_FILE, value);
	}

	public String getDestFile() {
		return (String) getValue(DEST_FILE);
	}

	public void setDestFile(String value) {
		setValue(DEST_FILE, value);
	}

	public String getStepName() {
		return (String) getValue(STEP_NAME);
	}

	public void setStepName(String value) {
		setValue(STEP_NAME, value);
	}

	public String getShortMsg() {
		return (String) getValue(SHORT_MSG);
	}

	public void setShortMsg(String value) {
		setValue(SHORT_MSG, value);
	}

	public String getRemoteNode() {
		return (String) getValue(REMOTE_NODE);
	}

	public void setRemoteNode(String value) {
		setValue(REMOTE_NODE, value);
	}

	public String getFromNode() {
		return (String) getValue(FROM_NODE);
	}

	public void setFromNode(String value) {
		setValue(FROM_NODE, value);
	}

	public String getPercentComplete() {
		return (String) getValue(PERCENT_COMPLETE);
	}

	public void setPercentComplete(String value) {
		setValue(PERCENT_COMPLETE, value);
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

	public void setSerialNum(Long value) {
		setValue(SERIAL_NUM, value);
	}

}
