package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import com.ibm.tenx.db.metadata.Relation;

import java.util.Date;

/** Persistent Process: a row of CC_PROCESS. */
public abstract class Process extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("Process", "CC_PROCESS", com.ibm.cc.model.Process::new);

	public static final Attribute ID = DEFINITION.key("PROCESS_ID");
	public static final Attribute ORIG_NODE = DEFINITION.attribute("ORIG_NODE", "ORIG_NODE", String.class);
	public static final Attribute BYTES_TRANSFERRED = DEFINITION.attribute("BYTES_TRANSFERRED", "BYTES_TRANSFERRED", Long.class);
	public static final Attribute CURRENT_STEP_NAME = DEFINITION.attribute("CURRENT_STEP_NAME", "CURRENT_STEP_NAME", String.class);
	public static final Attribute DURATION = DEFINITION.attribute("DURATION", "DURATION", Long.class);
	public static final Attribute ENDED = DEFINITION.attribute("ENDED", "ENDED", Date.class);
	public static final Attribute LAST_MESSAGE_ID = DEFINITION.attribute("LAST_MESSAGE_ID", "LAST_MESSAGE_ID", String.class);
	public static final Attribute LAST_MESSAGE_TEXT = DEFINITION.attribute("LAST_MESSAGE_TEXT", "LAST_MESSAGE_TEXT", String.class);
	public static final Attribute NUM_EVENTS = DEFINITION.attribute("NUM_EVENTS", "NUM_EVENTS", Integer.class);
	public static final Attribute NUM_TRANSFERS = DEFINITION.attribute("NUM_TRANSFERS", "NUM_TRANSFERS", Integer.class);
	public static final Attribute PCT_COMPLETE = DEFINITION.attribute("PCT_COMPLETE", "PCT_COMPLETE", Integer.class);
	public static final Attribute QUEUE_NAME = DEFINITION.attribute("QUEUE_NAME", "QUEUE_NAME", String.class);
	public static final Attribute REMOTE_NODE = DEFINITION.attribute("REMOTE_NODE", "REMOTE_NODE", String.class);
	public static final Attribute RETURN_CODE = DEFINITION.attribute("RETURN_CODE", "RETURN_CODE", String.class);
	public static final Attribute STARTED = DEFINITION.attribute("STARTED", "STARTED", Date.class);
	public static final Attribute STARTED_DAY = DEFINITION.attribute("STARTED_DAY", "STARTED_DAY", Date.class);
	public static final Attribute STARTED_MONTH = DEFINITION.attribute("STARTED_MONTH", "STARTED_MONTH", Date.class);
	public static final Attribute STEP_NAMES = DEFINITION.attribute("STEP_NAMES", "STEP_NAMES", String.class);
	public static final Attribute SUBMITTER = DEFINITION.attribute("SUBMITTER", "SUBMITTER", String.class);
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
	public static final Attribute SERVER = DEFINITION.attribute("SERVER", "SERVER_ID", com.ibm.cc.model.Server.class);
	public static final Attribute STATUS = DEFINITION.attribute("STATUS", "PROC_STATUS", String.class);
	public static final Attribute PROCESS_NAME = DEFINITION.attribute("PROCESS_NAME", "PROC_NAME", String.class);
	public static final Attribute PROCESS_ID = DEFINITION.attribute("PROCESS_ID", "PROC_ID", String.class);
	public static final Attribute PARENT = DEFINITION.attribute("PARENT", "PARENT_ID", com.ibm.cc.model.Process.class);
	public static final Attribute CORRELATION_ID = DEFINITION.attribute("CORRELATION_ID", "CORRELATION_ID", String.class);
	public static final Attribute TO_BE_SUMMARIZED = DEFINITION.attribute("TO_BE_SUMMARIZED", "TO_BE_SUMMARIZED", Boolean.class);
	public static final Attribute UPGRADED = DEFINITION.attribute("UPGRADED", "UPGRADED", Boolean.class);
	public static final Attribute NODE_TYPE = DEFINITION.attribute("NODE_TYPE", "NODE_TYPE_ID", Integer.class);
	public static final Relation DATA_VISIBILITY_GROUPS = DEFINITION.relation("DATA_VISIBILITY_GROUPS", "CC_PROCESS_DVG", "PROCESS_ID", "DVG_ID", com.ibm.cc.model.DataVisibilityGroup.class);

	public enum Status {
		COMPLETE_WITH_ERRORS("completewitherrors"),
		ENDED("ended"),
		FAILED("failed"),
		IN_PROGRESS("inprogress"),
		QUEUED("queued"),
		SUCCESS("success"),
		SUMMARIZE_FAILED("summarizefailed"),
		UNKNOWN("unknown"),
		UPGRADED("upgraded"),
		USER_COMPLETED("usercompleted"),
		USER_COMPLETED_NOT_SUMMARIZED("usercompletednotsummarized");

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

	protected Process() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.Process> select() {
		return new ObjectQuery<com.ibm.cc.model.Process>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.Process> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.Process>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.Process findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.Process found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No Process " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.Process newInstance() {
		return new com.ibm.cc.model.Process();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public String getOrigNode() {
		return (String) getValue(ORIG_NODE);
	}

	public void setOrigNode(String value) {
		setValue(ORIG_NODE, value);
	}

	public Long getBytesTransferred() {
		return (Long) getValue(BYTES_TRANSFERRED);
	}

	public void setBytesTransferred(Long value) {
		setValue(BYTES_TRANSFERRED, value);
	}

	public String getCurrentStepName() {
		return (String) getValue(CURRENT_STEP_NAME);
	}

	public void setCurrentStepName(String value) {
		setValue(CURRENT_STEP_NAME, value);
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

	public Integer getNumEvents() {
		return (Integer) getValue(NUM_EVENTS);
	}

	public void setNumEvents(Integer value) {
		setValue(NUM_EVENTS, value);
	}

	public Integer getNumTransfers() {
		return (Integer) getValue(NUM_TRANSFERS);
	}

	public void setNumTransfers(Integer value) {
		setValue(NUM_TRANSFERS, value);
	}

	public Integer getPctComplete() {
		return (Integer) getValue(PCT_COMPLETE);
	}

	public void setPctComplete(Integer value) {
		setValue(PCT_COMPLETE, value);
	}

	public String getQueueName() {
		return (String) getValue(QUEUE_NAME);
	}

	public void setQueueName(String value) {
		setValue(QUEUE_NAME, value);
	}

	public String getRemoteNode() {
		return (String) getValue(REMOTE_NODE);
	}

	public void setRemoteNode(String value) {
		setValue(REMOTE_NODE, value);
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

	public String getStepNames() {
		return (String) getValue(STEP_NAMES);
	}

	public void setStepNames(String value) {
		setValue(STEP_NAMES, value);
	}

	public String getSubmitter() {
		return (String) getValue(SUBMITTER);
	}

	public void setSubmitter(String value) {
		setValue(SUBMITTER, value);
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

	public boolean isStatusQueued() {
		return Status.QUEUED.getCode().equals(getValue(STATUS));
	}

	public boolean isStatusUnknown() {
		return Status.UNKNOWN.getCode().equals(getValue(STATUS));
	}

	public boolean isStatusUsercompletednotsummarized() {
		return Status.USER_COMPLETED_NOT_SUMMARIZED.getCode().equals(getValue(STATUS));
	}

	public String getProcessName() {
		return (String) getValue(PROCESS_NAME);
	}

	public void setProcessName(String value) {
		setValue(PROCESS_NAME, value);
	}

	public String getProcessId() {
		return (String) getValue(PROCESS_ID);
	}

	public void setProcessId(String value) {
		setValue(PROCESS_ID, value);
	}

	public com.ibm.cc.model.Process getParent() {
		return (com.ibm.cc.model.Process) getValue(PARENT);
	}

	public void setParent(com.ibm.cc.model.Process value) {
		setValue(PARENT, value);
	}

	public String getCorrelationId() {
		return (String) getValue(CORRELATION_ID);
	}

	public void setCorrelationId(String value) {
		setValue(CORRELATION_ID, value);
	}

	public Boolean isToBeSummarized() {
		return Boolean.TRUE.equals(getValue(TO_BE_SUMMARIZED));
	}

	public Boolean isUpgraded() {
		return Boolean.TRUE.equals(getValue(UPGRADED));
	}

	public void setUpgraded(Boolean value) {
		setValue(UPGRADED, value);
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

	public static com.ibm.tenx.db.BulkDelete bulkDelete() {
		return new com.ibm.tenx.db.BulkDelete(DEFINITION);
	}

}
