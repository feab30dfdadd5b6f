package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent RuleCriteriaElement: a row of CC_RULE_CRITERIA_ELEMENT. */
public abstract class RuleCriteriaElement extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("RuleCriteriaElement", "CC_RULE_CRITERIA_ELEMENT", com.ibm.cc.model.RuleCriteriaElement::new);

	public static final Attribute ID = DEFINITION.key("RULE_CRITERIA_ELEMENT_ID");
	public static final Attribute VALUE = DEFINITION.attribute("VALUE", "VALUE", String.class);
	public static final Attribute OPERATOR = DEFINITION.attribute("OPERATOR", "OPERATOR", String.class);
	public static final Attribute PARAMETER = DEFINITION.attribute("PARAMETER", "PARAMETER", String.class);

	public enum Operator {
		CONTAINS("contains"),
		DOESNT_MATCH("doesntmatch"),
		EQUALS("equals"),
		IS_GREATER_THAN("isgreaterthan"),
		IS_GREATER_THAN_OR_EQUAL_TO("isgreaterthanorequalto"),
		IS_LESS_THAN("islessthan"),
		IS_LESS_THAN_OR_EQUAL_TO("islessthanorequalto"),
		MATCHES("matches"),
		NOT_EQUAL_TO("notequalto"),
		REG_EX("regex"),
		WILDCARD("wildcard");

		private final String code;

		Operator(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static Operator fromCode(String code) {
			for (Operator v : values()) {
				if (v.code.equals(code)) {
					return v;
				}
			}
			return null;
		}
	}

	protected RuleCriteriaElement() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.RuleCriteriaElement> select() {
		return new ObjectQuery<com.ibm.cc.model.RuleCriteriaElement>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.RuleCriteriaElement> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.RuleCriteriaElement>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.RuleCriteriaElement findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.RuleCriteriaElement found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No RuleCriteriaElement " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.RuleCriteriaElement newInstance() {
		return new com.ibm.cc.model.RuleCriteriaElement();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public String getValue() {
		return (String) getValue(VALUE);
	}

	public void setValue(String value) {
		setValue(VALUE, value);
	}

	public String getOperator() {
		return (String) getValue(OPERATOR);
	}

	public void setOperator(String value) {
		setValue(OPERATOR, value);
	}

	public String getParameter() {
		return (String) getValue(PARAMETER);
	}

	public void setParameter(String value) {
		setValue(PARAMETER, value);
	}

}
