package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import com.ibm.tenx.db.metadata.Relation;

import java.util.Date;

/** Persistent FileTransfer: a row of CC_FILE_TRANSFER. */
public abstract class FileTransfer extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("FileTransfer", "CC_FILE_TRANSFER", com.ibm.cc.model.FileTransfer::new);

	public static final Attribute ID = DEFINITION.key("FILE_TRANSFER_ID");
	public static final Attribute DURATION = DEFINITION.attribute("DURATION", "DURATION", Long.class);
	public static final Attribute ENDED = DEFINITION.attribute("ENDED", "ENDED", Date.class);
	public static final Attribute ENDED_HOUR = DEFINITION.attribute("ENDED_HOUR", "ENDED_HOUR", Date.class);
	public static final Attribute ENDED_DAY = DEFINITION.attribute("ENDED_DAY", "ENDED_DAY", Date.class);
	public static final Attribute ENDED_MONTH = DEFINITION.attribute("ENDED_MONTH", "ENDED_MONTH", Date.class);
	public static final Attribute FILE_SIZE = DEFINITION.attribute("FILE_SIZE", "FILE_SIZE", Long.class);
	public static final Attribute FILE_TYPE = DEFINITION.attribute("FILE_TYPE", "FILE_TYPE", String.class);
	public static final Attribute LOCAL_FILE_NAME = DEFINITION.attribute("LOCAL_FILE_NAME", "LOCAL_FILE_NAME", String.class);
	public static final Attribute LOCAL_ORG = DEFINITION.attribute("LOCAL_ORG", "LOCAL_ORG", String.class);
	public static final Attribute LOCAL_PATH = DEFINITION.attribute("LOCAL_PATH", "LOCAL_PATH", String.class);
	public static final Attribute PROCESS = DEFINITION.attribute("PROCESS", "PROCESS_ID", com.ibm.cc.model.Process.class);
	public static final Attribute PROTOCOL = DEFINITION.attribute("PROTOCOL", "PROTOCOL", String.class);
	public static final Attribute REMOTE_FILE_NAME = DEFINITION.attribute("REMOTE_FILE_NAME", "REMOTE_FILE_NAME", String.class);
	public static final Attribute REMOTE_ORG = DEFINITION.attribute("REMOTE_ORG", "REMOTE_ORG", String.class);
	public static final Attribute REMOTE_PATH = DEFINITION.attribute("REMOTE_PATH", "REMOTE_PATH", String.class);
	public static final Attribute REMOTE_SERVER = DEFINITION.attribute("REMOTE_SERVER", "REMOTE_SERVER_ID", com.ibm.cc.model.Server.class);
	public static final Attribute RETURN_CODE = DEFINITION.attribute("RETURN_CODE", "RETURN_CODE", String.class);
	public static final Attribute STARTED = DEFINITION.attribute("STARTED", "STARTED", Date.class);
	public static final Attribute STARTED_HOUR = DEFINITION.attribute("STARTED_HOUR", "STARTED_HOUR", Date.class);
	public static final Attribute STARTED_DAY = DEFINITION.attribute("STARTED_DAY", "STARTED_DAY", Date.class);
	public static final Attribute STARTED_MONTH = DEFINITION.attribute("STARTED_MONTH", "STARTED_MONTH", Date.class);
	public static final Attribute STEP_NAME = DEFINITION.attribute("STEP_NAME", "STEP_NAME", String.class);
	public static final Attribute TAG1 = DEFINITION.attribute("TAG1", "TAG1", String.class);
	public static final Attribute TAG10 = DEFINITION.attribute("TAG10", "TAG10", String.class);
	public static final Attribute TAG2 = DEFINITION.attribute("TAG2", "TAG2", String.class);
	public static final Attribute TAG3 = DEFINITION.attribute("TAG3", "TAG3", String.class);
	public static final Attribute TAG4 = DEFINITION.attribute("TAG4", "TAG4", String.class);
	public static final Attribute TAG5 = DEFINITION.attribute("TAG5", "TAG5", String.class);
	public static final Attribute TAG6 = DEFINITION.attribute("TAG6", "TAG6", String.class);
	public static final Attribute TAG7 = DEFINITION.attribute("TAG7", "TAG7", String.class);
	public static final Attribute TAG8 = DEFINITION.attribute("TAG8", "TAG8", String.class);
	public static final Attribute TAG9 = DEFINITION.attribute("TAG9", "TAG9", String.class);
	public static final Attribute CORRELATION_ID = DEFINITION.attribute("CORRELATION_ID", "CORRELATION_ID", String.class);
	public static final Attribute SERVER = DEFINITION.attribute("SERVER", "SERVER_ID", com.ibm.cc.model.Server.class);
	public static final Attribute STATUS = DEFINITION.attribute("STATUS", "TRANSFER_STATUS", String.class);
	public static final Attribute DIRECTION = DEFINITION.attribute("DIRECTION", "XFER_DIRECTION", String.class);
	public static final Attribute NODE_TYPE = DEFINITION.attribute("NODE_TYPE", "NODE_TYPE_ID", Integer.class);
	public static final Relation DATA_VISIBILITY_GROUPS = DEFINITION.relation("DATA_VISIBILITY_GROUPS", "CC_FILE_TRANSFER_DVG", "FILE_TRANSFER_ID", "DVG_ID", com.ibm.cc.model.DataVisibilityGroup.class);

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

	public enum Status {
		COMPLETE_WITH_ERRORS("completewitherrors"),
		FAILED("failed"),
		IN_PROGRESS("inprogress"),
		SUCCESS("success");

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

	protected FileTransfer() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.FileTransfer> select() {
		return new ObjectQuery<com.ibm.cc.model.FileTransfer>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.FileTransfer> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.FileTransfer>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.FileTransfer findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.FileTransfer found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No FileTransfer " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.FileTransfer newInstance() {
		return new com.ibm.cc.model.FileTransfer();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public Long getDuration() {
		return (Long) getValue(DURATION);
	}

	public void setDuration(Long value) {
		setValue(DURATION, value);
	}

	public Date getEnded() {
		return (Date) getValue(ENDED);
	}

	public void setEnded(Date value) {
		setValue(ENDED, value);
	}

	public Date getEndedHour() {
		return (Date) getValue(ENDED_HOUR);
	}

	public void setEndedHour(Date value) {
		setValue(ENDED_HOUR, value);
	}

	public Date getEndedDay() {
		return (Date) getValue(ENDED_DAY);
	}

	public void setEndedDay(Date value) {
		setValue(ENDED_DAY, value);
	}

	public Date getEndedMonth() {
		return (Date) getValue(ENDED_MONTH);
	}

	public void setEndedMonth(Date value) {
		setValue(ENDED_MONTH, value);
	}

	public Long getFileSize() {
		return (Long) getValue(FILE_SIZE);
	}

	public void setFileSize(Long value) {
		setValue(FILE_SIZE, value);
	}

	public String getFileType() {
		return (String) getValue(FILE_TYPE);
	}

	public void setFileType(String value) {
		setValue(FILE_TYPE, value);
	}

	public String getLocalFileName() {
		return (String) getValue(LOCAL_FILE_NAME);
	}

	public void setLocalFileName(String value) {
		setValue(LOCAL_FILE_NAME, value);
	}

	public String getLocalOrg() {
		return (String) getValue(LOCAL_ORG);
	}

	public void setLocalOrg(String value) {
		setValue(LOCAL_ORG, value);
	}

	public String getLocalPath() {
		return (String) getValue(LOCAL_PATH);
	}

	public void setLocalPath(String value) {
		setValue(LOCAL_PATH, value);
	}

	public com.ibm.cc.model.Process getProcess() {
		return (com.ibm.cc.model.Process) getValue(PROCESS);
	}

	public void setProcess(com.ibm.cc.model.Process value) {
		setValue(PROCESS, value);
	}

	public String getProtocol() {
		return (String) getValue(PROTOCOL);
	}

	public void setProtocol(String value) {
		setValue(PROTOCOL, value);
	}

	public String getRemoteFileName() {
		return (String) getValue(REMOTE_FILE_NAME);
	}

	public void setRemoteFileName(String value) {
		setValue(REMOTE_FILE_NAME, value);
	}

	public String getRemoteOrg() {
		return (String) getValue(REMOTE_ORG);
	}

	public void setRemoteOrg(String value) {
		setValue(REMOTE_ORG, value);
	}

	public String getRemotePath() {
		return (String) getValue(REMOTE_PATH);
	}

	public void setRemotePath(String value) {
		setValue(REMOTE_PATH, value);
	}

	public com.ibm.cc.model.Server getRemoteServer() {
		return (com.ibm.cc.model.Server) getValue(REMOTE_SERVER);
	}

	public void setRemoteServer(com.ibm.cc.model.Server value) {
		setValue(REMOTE_SERVER, value);
	}

	public String getReturnCode() {
		return (String) getValue(RETURN_CODE);
	}

	public void setReturnCode(String value) {
		setValue(RETURN_CODE, value);
	}

	public Date getStarted() {
		return (Date) getValue(STARTED);
	}

	public void setStarted(Date value) {
		setValue(STARTED, value);
	}

	public Date getStartedHour() {
		return (Date) getValue(STARTED_HOUR);
	}

	public void setStartedHour(Date value) {
		setValue(STARTED_HOUR, value);
	}

	public Date getStartedDay() {
		return (Date) getValue(STARTED_DAY);
	}

	public void setStartedDay(Date value) {
		setValue(STARTED_DAY, value);
	}

	public Date getStartedMonth() {
		return (Date) getValue(STARTED_MONTH);
	}

	public void setStartedMonth(Date value) {
		setValue(STARTED_MONTH, value);
	}

	public String getStepName() {
		return (String) getValue(STEP_NAME);
	}

	public void setStepName(String value) {
		setValue(STEP_NAME, value);
	}

	public String getTag1() {
		return (String) getValue(TAG1);
	}

	public void setTag1(String value) {
		setValue(TAG1, value);
	}

	public String getTag10() {
		return (String) getValue(TAG10);
	}

	public void setTag10(String value) {
		setValue(TAG10, value);
	}

	public String getTag2() {
		return (String) getValue(TAG2);
	}

	public void setTag2(String value) {
		setValue(TAG2, value);
	}

	public String getTag3() {
		return (String) getValue(TAG3);
	}

	public void setTag3(String value) {
		setValue(TAG3, value);
	}

	public String getTag4() {
		return (String) getValue(TAG4);
	}

	public void setTag4(String value) {
		setValue(TAG4, value);
	}

	public String getTag5() {
		return (String) getValue(TAG5);
	}

	public void setTag5(String value) {
		setValue(TAG5, value);
	}

	public String getTag6() {
		return (String) getValue(TAG6);
	}

	public void setTag6(String value) {
		setValue(TAG6, value);
	}

	public String getTag7() {
		return (String) getValue(TAG7);
	}

	public void setTag7(String value) {
		setValue(TAG7, value);
	}

	public String getTag8() {
		return (String) getValue(TAG8);
	}

	public void setTag8(String value) {
		setValue(TAG8, value);
	}

	public String getTag9() {
		return (String) getValue(TAG9);
	}

	public void setTag9(String value) {
		setValue(TAG9, value);
	}

	public String getCorrelationId() {
		return (String) getValue(CORRELATION_ID);
	}

	public void setCorrelationId(String value) {
		setValue(CORRELATION_ID, value);
	}

	public com.ibm.cc.model.Server getServer() {
		return (com.ibm.cc.model.Server) getValue(SERVER);
	}

	public void setServer(com.ibm.cc.model.Server value) {
		setValue(SERVER, value);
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

	public boolean isStatusFailed() {
		return Status.FAILED.getCode().equals(getValue(STATUS));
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

	public Integer getNodeType() {
		return (Integer) getValue(NODE_TYPE);
	}

	public void setNodeType(Integer value) {
		setValue(NODE_TYPE, value);
	}

	public java.util.Set<com.ibm.cc.model.DataVisibilityGroup> getDataVisibilityGroups() {
		return getRelated(DATA_VISIBILITY_GROUPS);
	}

	public void setDataVisibilityGroups(java.util.Set<com.ibm.cc.model.DataVisibilityGroup> values) {
		setRelated(DATA_VISIBILITY_GROUPS, values);
	}

	public void addToDataVisibilityGroups(com.ibm.cc.model.DataVisibilityGroup value) {
		addRelated(DATA_VISIBILITY_GROUPS, value);
	}

}
