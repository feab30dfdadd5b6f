package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import com.ibm.tenx.db.metadata.Relation;

import java.util.Date;

/** Persistent SLC: a row of CC_SLC. */
public abstract class SLC extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("SLC", "CC_SLC", com.ibm.cc.model.SLC::new);

	public static final Attribute ID = DEFINITION.key("SLC_ID");
	public static final Attribute NAME = DEFINITION.attribute("NAME", "NAME", String.class);
	public static final Attribute TYPE = DEFINITION.attribute("TYPE", "TYPE", String.class);
	public static final Attribute STATUS = DEFINITION.attribute("STATUS", "STATUS", String.class);
	public static final Attribute FIRE_ONCE_MESSAGE_LIST = DEFINITION.attribute("FIRE_ONCE_MESSAGE_LIST", "FIRE_ONCE_MESSAGE_LIST", String.class);
	public static final Attribute JEOPARDY_MESSAGE_LIST = DEFINITION.attribute("JEOPARDY_MESSAGE_LIST", "JEOPARDY_MESSAGE_LIST", String.class);
	public static final Attribute CONCURRENCE_COUNT = DEFINITION.attribute("CONCURRENCE_COUNT", "CONCURRENCE_COUNT", Integer.class);
	public static final Attribute CORRELATOR_SOURCE = DEFINITION.attribute("CORRELATOR_SOURCE", "CORRELATOR_SOURCE", String.class);
	public static final Attribute CREATED_BY = DEFINITION.attribute("CREATED_BY", "CREATED_BY", com.ibm.cc.model.ControlCenterUser.class);
	public static final Attribute CREATION_DATE = DEFINITION.attribute("CREATION_DATE", "CREATION_DATE", Date.class);
	public static final Attribute DATA_VISIBILITY_GROUP = DEFINITION.attribute("DATA_VISIBILITY_GROUP", "DATA_VISIBILITY_GROUP_ID", com.ibm.cc.model.DataVisibilityGroup.class);
	public static final Attribute DESCRIPTION = DEFINITION.attribute("DESCRIPTION", "DESCRIPTION", String.class);
	public static final Attribute ENABLED = DEFINITION.attribute("ENABLED", "ENABLED", Boolean.class);
	public static final Attribute MISSING_EVENT = DEFINITION.attribute("MISSING_EVENT", "MISSING_EVENT", Boolean.class);
	public static final Attribute MONITOR_TOLERANCE_END = DEFINITION.attribute("MONITOR_TOLERANCE_END", "MONITOR_TOLERANCE_END", Integer.class);
	public static final Attribute MONITOR_TOLERANCE_START = DEFINITION.attribute("MONITOR_TOLERANCE_START", "MONITOR_TOLERANCE_START", Integer.class);
	public static final Attribute PRIORITY = DEFINITION.attribute("PRIORITY", "PRIORITY", Integer.class);
	public static final Attribute RELATIVE_MILESTONE_SCHEDULES = DEFINITION.attribute("RELATIVE_MILESTONE_SCHEDULES", "RELATIVE_MILESTONE_SCHEDULES", Boolean.class);
	public static final Attribute SUPPRESS_MILESTONE_MESSAGES = DEFINITION.attribute("SUPPRESS_MILESTONE_MESSAGES", "SUPPRESS_MILESTONE_MESSAGES", Boolean.class);
	public static final Relation MILESTONES = DEFINITION.relation("MILESTONES", "CC_SLC_MILESTONES", "SLC_ID", "SLCMILESTONE_ID", com.ibm.cc.model.SLCMilestone.class);
	public static final Relation RULES = DEFINITION.relation("RULES", "CC_SLC_RULES", "SLC_ID", "RULE_ID", com.ibm.cc.model.Rule.class);
	public static final Relation SCHEDULES = DEFINITION.relation("SCHEDULES", "CC_SLC_SCHEDULES", "SLC_ID", "SCHEDULE_ID", com.ibm.cc.model.Schedule.class);

	public enum Type {
		SIMPLE_SLC("simpleslc"),
		STANDARD_SLC("standardslc"),
		WILDCARD_SLC("wildcardslc"),
		WORKFLOW_SLC("workflowslc");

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

	public enum Status {
		VALID("valid"),
		INVALID("invalid");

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

	protected SLC() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.SLC> select() {
		return new ObjectQuery<com.ibm.cc.model.SLC>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.SLC> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.SLC>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.SLC findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.SLC found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No SLC " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.SLC findByName(String name) throws NoSuchObjectException {
		java.util.List<com.ibm.cc.model.SLC> found = new ObjectQuery<com.ibm.cc.model.SLC>(DEFINITION).where(NAME.isEqualTo(name)).execute();
		// no entity of that name: null, as the callers test for
		return found.isEmpty() ? null : found.get(0);
	}

	public static com.ibm.cc.model.SLC newInstance() {
		return new com.ibm.cc.model.SLC();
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

	public boolean isStatusInvalid() {
		return Status.INVALID.getCode().equals(getValue(STATUS));
	}

	public String getFireOnceMessageList() {
		return (String) getValue(FIRE_ONCE_MESSAGE_LIST);
	}

	public void setFireOnceMessageList(String value) {
		setValue(FIRE_ONCE_MESSAGE_LIST, value);
	}

	public String getJeopardyMessageList() {
		return (String) getValue(JEOPARDY_MESSAGE_LIST);
	}

	public void setJeopardyMessageList(String value) {
		setValue(JEOPARDY_MESSAGE_LIST, value);
	}

	public Integer getConcurrenceCount() {
		return (Integer) getValue(CONCURRENCE_COUNT);
	}

	public void setConcurrenceCount(Integer value) {
		setValue(CONCURRENCE_COUNT, value);
	}

	public String getCorrelatorSource() {
		return (String) getValue(CORRELATOR_SOURCE);
	}

	public void setCorrelatorSource(String value) {
		setValue(CORRELATOR_SOURCE, value);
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

	public com.ibm.cc.model.DataVisibilityGroup getDataVisibilityGroup() {
		return (com.ibm.cc.model.DataVisibilityGroup) getValue(DATA_VISIBILITY_GROUP);
	}

	public void setDataVisibilityGroup(com.ibm.cc.model.DataVisibilityGroup value) {
		setValue(DATA_VISIBILITY_GROUP, value);
	}

	public String getDescription() {
		return (String) getValue(DESCRIPTION);
	}

	public void setDescription(String value) {
		setValue(DESCRIPTION, value);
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

	public Boolean getMissingEvent() {
		return (Boolean) getValue(MISSING_EVENT);
	}

	public void setMissingEvent(Boolean value) {
		setValue(MISSING_EVENT, value);
	}

	public Integer getMonitorToleranceEnd() {
		return (Integer) getValue(MONITOR_TOLERANCE_END);
	}

	public void setMonitorToleranceEnd(Integer value) {
		setValue(MONITOR_TOLERANCE_END, value);
	}

	public Integer getMonitorToleranceStart() {
		return (Integer) getValue(MONITOR_TOLERANCE_START);
	}

	public void setMonitorToleranceStart(Integer value) {
		setValue(MONITOR_TOLERANCE_START, value);
	}

	public Integer getPriority() {
		return (Integer) getValue(PRIORITY);
	}

	public void setPriority(Integer value) {
		setValue(PRIORITY, value);
	}

	public Boolean getRelativeMilestoneSchedules() {
		return (Boolean) getValue(RELATIVE_MILESTONE_SCHEDULES);
	}

	public Boolean isRelativeMilestoneSchedules() {
		return Boolean.TRUE.equals(getValue(RELATIVE_MILESTONE_SCHEDULES));
	}

	public void setRelativeMilestoneSchedules(Boolean value) {
		setValue(RELATIVE_MILESTONE_SCHEDULES, value);
	}

	public Boolean getSuppressMilestoneMessages() {
		return (Boolean) getValue(SUPPRESS_MILESTONE_MESSAGES);
	}

	public Boolean isSuppressMilestoneMessages() {
		return Boolean.TRUE.equals(getValue(SUPPRESS_MILESTONE_MESSAGES));
	}

	public void setSuppressMilestoneMessages(Boolean value) {
		setValue(SUPPRESS_MILESTONE_MESSAGES, value);
	}

	public java.util.Set<com.ibm.cc.model.SLCMilestone> getMilestones() {
		return getRelated(MILESTONES);
	}

	public void setMilestones(java.util.Set<com.ibm.cc.model.SLCMilestone> values) {
		setRelated(MILESTONES, values);
	}

	public void addToMilestones(com.ibm.cc.model.SLCMilestone value) {
		addRelated(MILESTONES, value);
	}

	public void removeAllMilestones() {
		removeAllRelated(MILESTONES);
	}

	public java.util.Set<com.ibm.cc.model.Rule> getRules() {
		return getRelated(RULES);
	}

	public void setRules(java.util.Set<com.ibm.cc.model.Rule> values) {
		setRelated(RULES, values);
	}

	public void addToRules(com.ibm.cc.model.Rule value) {
		addRelated(RULES, value);
	}

	public void removeAllRules() {
		removeAllRelated(RULES);
	}

	public java.util.Set<com.ibm.cc.model.Schedule> getSchedules() {
		return getRelated(SCHEDULES);
	}

	public void setSchedules(java.util.Set<com.ibm.cc.model.Schedule> values) {
		setRelated(SCHEDULES, values);
	}

	public void addToSchedules(com.ibm.cc.model.Schedule value) {
		addRelated(SCHEDULES, value);
	}

	public void removeAllSchedules() {
		removeAllRelated(SCHEDULES);
	}

	public void markInvalid() {
		setStatus(Status.INVALID);
	}

	public void markValid() {
		setStatus(Status.VALID);
	}

}
