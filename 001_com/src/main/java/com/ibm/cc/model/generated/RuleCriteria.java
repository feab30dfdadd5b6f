package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import com.ibm.tenx.db.metadata.Relation;

/** Persistent RuleCriteria: a row of CC_RULE_CRITERIA. */
public abstract class RuleCriteria extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("RuleCriteria", "CC_RULE_CRITERIA", com.ibm.cc.model.RuleCriteria::new);

	public static final Attribute ID = DEFINITION.key("RULE_CRITERIA_ID");
	public static final Relation ELEMENTS = DEFINITION.relation("ELEMENTS", "CC_RULE_CRITERIA_ELEMENTS", "RULE_CRITERIA_ID", "RULE_CRITERIA_ELEMENT_ID", com.ibm.cc.model.RuleCriteriaElement.class);

	protected RuleCriteria() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.RuleCriteria> select() {
		return new ObjectQuery<com.ibm.cc.model.RuleCriteria>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.RuleCriteria> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.RuleCriteria>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.RuleCriteria findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.RuleCriteria found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No RuleCriteria " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.RuleCriteria newInstance() {
		return new com.ibm.cc.model.RuleCriteria();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public java.util.Set<com.ibm.cc.model.RuleCriteriaElement> getElements() {
		return getRelated(ELEMENTS);
	}

	public void setElements(java.util.Set<com.ibm.cc.model.RuleCriteriaElement> values) {
		setRelated(ELEMENTS, values);
	}

	public void addToElements(com.ibm.cc.model.RuleCriteriaElement value) {
		addRelated(ELEMENTS, value);
	}

	public void removeAllElements() {
		removeAllRelated(ELEMENTS);
	}

}
