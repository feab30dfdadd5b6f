package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent DiscoveryNode: a row of CC_DISCOVERY_NODE. */
public abstract class DiscoveryNode extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("DiscoveryNode", "CC_DISCOVERY_NODE", com.ibm.cc.model.DiscoveryNode::new);

	public static final Attribute ID = DEFINITION.key("DISCOVERY_NODE_ID");

	protected DiscoveryNode() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.DiscoveryNode> select() {
		return new ObjectQuery<com.ibm.cc.model.DiscoveryNode>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.DiscoveryNode> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.DiscoveryNode>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.DiscoveryNode findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.DiscoveryNode found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No DiscoveryNode " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.DiscoveryNode newInstance() {
		return new com.ibm.cc.model.DiscoveryNode();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

}
