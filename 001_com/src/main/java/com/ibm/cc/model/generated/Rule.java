package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import com.ibm.tenx.db.metadata.Relation;

import java.util.Date;

/** Persistent Rule: a row of CC_RULE. */
public abstract class Rule extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("Rule", "CC_RULE", com.ibm.cc.model.Rule::new);

	public static final Attribute ID = DEFINITION.key("RULE_ID");
	public static final Attribute NAME = DEFINITION.attribute("NAME", "NAME", String.class);
	public static final Attribute DVG = DEFINITION.attribute("DVG", "DVG_ID", com.ibm.cc.model.DataVisibilityGroup.class);
	public static final Attribute ACTION_GROUP = DEFINITION.attribute("ACTION_GROUP", "ACTION_GROUP_ID", com.ibm.cc.model.ActionGroup.class);
	public static final Attribute SIMPLE_SLC = DEFINITION.attribute("SIMPLE_SLC", "SIMPLE_SLC", Boolean.class);
	public static final Attribute STATUS = DEFINITION.attribute("STATUS", "STATUS", String.class);
	public static final Attribute DESCRIPTION = DEFINITION.attribute("DESCRIPTION", "DESCRIPTION", String.class);
	public static final Attribute PRIORITY = DEFINITION.attribute("PRIORITY", "PRIORITY", Integer.class);
	public static final Attribute SLC = DEFINITION.attribute("SLC", "SLC_ID", com.ibm.cc.model.SLC.class);
	public static final Attribute CREATED_BY = DEFINITION.attribute("CREATED_BY", "CREATED_BY", com.ibm.cc.model.ControlCenterUser.class);
	public static final Attribute CREATION_DATE = DEFINITION.attribute("CREATION_DATE", "CREATION_DATE", Date.class);
	public static final Attribute CRITERIA = DEFINITION.attribute("CRITERIA", "CRITERIA_ID", com.ibm.cc.model.RuleCriteria.class);
	public static final Attribute ENABLED = DEFINITION.attribute("ENABLED", "ENABLED", Boolean.class);
	public static final Attribute LINKED_RULE_CRITERIA = DEFINITION.attribute("LINKED_RULE_CRITERIA", "LINKED_RULE_CRITERIA_ID", com.ibm.cc.model.RuleCriteria.class);
	public static final Attribute LINKED_RULE_ENABLED = DEFINITION.attribute("LINKED_RULE_ENABLED", "LINKED_RULE_ENABLED", Boolean.class);
	public static final Attribute LINKED_RULE_TIMEOUT = DEFINITION.attribute("LINKED_RULE_TIMEOUT", "LINKED_RULE_TIMEOUT", Integer.class);
	public static final Attribute MODIFICATION_DATE = DEFINITION.attribute("MODIFICATION_DATE", "MODIFICATION_DATE", Date.class);
	public static final Attribute MODIFIED_BY = DEFINITION.attribute("MODIFIED_BY", "MODIFIED_BY", com.ibm.cc.model.ControlCenterUser.class);
	public static final Attribute NON_RESOLUTION_ACTION_GROUP = DEFINITION.attribute("NON_RESOLUTION_ACTION_GROUP", "NON_RESOLUTION_ACTION_GROUP_ID", com.ibm.cc.model.ActionGroup.class);
	public static final Attribute RESOLUTION_ACTION_GROUP = DEFINITION.attribute("RESOLUTION_ACTION_GROUP", "RESOLUTION_ACTION_GROUP_ID", com.ibm.cc.model.ActionGroup.class);
	public static final Relation SCHEDULES = DEFINITION.relation("SCHEDULES", "CC_RULE_SCHEDULES", "RULE_ID", "SCHEDULE_ID", com.ibm.cc.model.Schedule.class);
	public static final Relation SERVER_GROUPS = DEFINITION.relation("SERVER_GROUPS", "CC_RULE_SERVER_GROUPS", "RULE_ID", "SERVER_GROUP_ID", com.ibm.cc.model.ServerGroup.class);
	public static final Relation SERVERS = DEFINITION.relation("SERVERS", "CC_RULE_SERVERS", "RULE_ID", "SERVER_ID", com.ibm.cc.model.Server.class);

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

	protected Rule() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.Rule> select() {
		return new ObjectQuery<com.ibm.cc.model.Rule>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.Rule> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.Rule>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.Rule findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.Rule found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No Rule " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.Rule findByName(String name) throws NoSuchObjectException {
		java.util.List<com.ibm.cc.model.Rule> found = new ObjectQuery<com.ibm.cc.model.Rule>(DEFINITION).where(NAME.isEqualTo(name)).execute();
		// no entity of that name: null, as the callers test for
		return found.isEmpty() ? null : found.get(0);
	}

	public static com.ibm.cc.model.Rule newInstance() {
		return new com.ibm.cc.model.Rule();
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

	public com.ibm.cc.model.DataVisibilityGroup getDvg() {
		return (com.ibm.cc.model.DataVisibilityGroup) getValue(DVG);
	}

	public void setDvg(com.ibm.cc.model.DataVisibilityGroup value) {
		setValue(DVG, value);
	}

	public com.ibm.cc.model.ActionGroup getActionGroup() {
		return (com.ibm.cc.model.ActionGroup) getValue(ACTION_GROUP);
	}

	public void setActionGroup(com.ibm.cc.model.ActionGroup value) {
		setValue(ACTION_GROUP, value);
	}

	public Boolean isSimpleSLC() {
		return Boolean.TRUE.equals(getValue(SIMPLE_SLC));
	}

	public void setSimpleSLC(Boolean value) {
		setValue(SIMPLE_SLC, value);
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

	public String getDescription() {
		return (String) getValue(DESCRIPTION);
	}

	public void setDescription(String value) {
		setValue(DESCRIPTION, value);
	}

	public Integer getPriority() {
		return (Integer) getValue(PRIORITY);
	}

	public void setPriority(Integer value) {
		setValue(PRIORITY, value);
	}

	public com.ibm.cc.model.SLC getSlc() {
		return (com.ibm.cc.model.SLC) getValue(SLC);
	}

	public void setSlc(com.ibm.cc.model.SLC value) {
		setValue(SLC, value);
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

	public com.ibm.cc.model.RuleCriteria getCriteria() {
		return (com.ibm.cc.model.RuleCriteria) getValue(CRITERIA);
	}

	public void setCriteria(com.ibm.cc.model.RuleCriteria value) {
		setValue(CRITERIA, value);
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

	public com.ibm.cc.model.RuleCriteria getLinkedRuleCriteria() {
		return (com.ibm.cc.model.RuleCriteria) getValue(LINKED_RULE_CRITERIA);
	}

	public void setLinkedRuleCriteria(com.ibm.cc.model.RuleCriteria value) {
		setValue(LINKED_RULE_CRITERIA, value);
	}

	public Boolean isLinkedRuleEnabled() {
		return Boolean.TRUE.equals(getValue(LINKED_RULE_ENABLED));
	}

	public void setLinkedRuleEnabled(Boolean value) {
		setValue(LINKED_RULE_ENABLED, value);
	}

	public void setLinkedRuleTimeout(Integer value) {
		setValue(LINKED_RULE_TIMEOUT, value);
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

	public void setNonResolutionActionGroup(com.ibm.cc.model.ActionGroup value) {
		setValue(NON_RESOLUTION_ACTION_GROUP, value);
	}

	public void setResolutionActionGroup(com.ibm.cc.model.ActionGroup value) {
		setValue(RESOLUTION_ACTION_GROUP, value);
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

	public java.util.Set<com.ibm.cc.model.ServerGroup> getServerGroups() {
		return getRelated(SERVER_GROUPS);
	}

	public void setServerGroups(java.util.Set<com.ibm.cc.model.ServerGroup> values) {
		setRelated(SERVER_GROUPS, values);
	}

	public void addToServerGroups(com.ibm.cc.model.ServerGroup value) {
		addRelated(SERVER_GROUPS, value);
	}

	public void removeAllServerGroups() {
		removeAllRelated(SERVER_GROUPS);
	}

	public java.util.Set<com.ibm.cc.model.Server> getServers() {
		return getRelated(SERVERS);
	}

	public void setServers(java.util.Set<com.ibm.cc.model.Server> values) {
		setRelated(SERVERS, values);
	}

	public void addToServers(com.ibm.cc.model.Server value) {
		addRelated(SERVERS, value);
	}

	public void removeAllServers() {
		removeAllRelated(SERVERS);
	}

	public void markInvalid() {
		setStatus(Status.INVALID);
	}

	public void markValid() {
		setStatus(Status.VALID);
	}

}
