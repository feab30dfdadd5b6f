package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent NodeType: a row of NODE_TYPE. */
public abstract class NodeType extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("NodeType", "NODE_TYPE", com.ibm.cc.model.NodeType::new);

	public static final Attribute ID = DEFINITION.key("NODE_TYPE");
	public static final Attribute CODE = DEFINITION.attribute("CODE", "NODE_TYPE_CODE", String.class);
	public static final Attribute DESCRIPTION = DEFINITION.attribute("DESCRIPTION", "NODE_TYPE_DESCR", String.class);
	public static final Attribute PROCESS_SUMMARIZER = DEFINITION.attribute("PROCESS_SUMMARIZER", "PROCESS_SUMMARIZER", String.class);
	public static final Attribute TRANSFER_SUMMARIZER = DEFINITION.attribute("TRANSFER_SUMMARIZER", "TRANSFER_SUMMARIZER", String.class);

	protected NodeType() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.NodeType> select() {
		return new ObjectQuery<com.ibm.cc.model.NodeType>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.NodeType> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.NodeType>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.NodeType findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.NodeType found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No NodeType " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.NodeType newInstance() {
		return new com.ibm.cc.model.NodeType();
	}

	public Integer getId() {
		return getIdentity() == null ? null : ((Number) getIdentity()).intValue();
	}

	public void setId(Integer id) {
		setIdentity(id);
	}

	public void setProcessSummarizer(String value) {
		setValue(PROCESS_SUMMARIZER, value);
	}

	public void setTransferSummarizer(String value) {
		setValue(TRANSFER_SUMMARIZER, value);
	}

	public String getCode() {
		return (String) getValue(CODE);
	}

	public void setCode(String value) {
		setValue(CODE, value);
	}

	public String getDescription() {
		return (String) getValue(DESCRIPTION);
	}

	public void setDescription(String value) {
		setValue(DESCRIPTION, value);
	}

}
