package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent Cluster: a row of CC_CLUSTER. */
public abstract class Cluster extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("Cluster", "CC_CLUSTER", com.ibm.cc.model.Cluster::new);

	public static final Attribute ID = DEFINITION.key("CLUSTER_ID");
	public static final Attribute NAME = DEFINITION.attribute("NAME", "NAME", String.class);

	protected Cluster() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.Cluster> select() {
		return new ObjectQuery<com.ibm.cc.model.Cluster>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.Cluster> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.Cluster>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.Cluster findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.Cluster found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No Cluster " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.Cluster findByName(String name) throws NoSuchObjectException {
		java.util.List<com.ibm.cc.model.Cluster> found = new ObjectQuery<com.ibm.cc.model.Cluster>(DEFINITION).where(NAME.isEqualTo(name)).execute();
		// no entity of that name: null, as the callers test for
		return found.isEmpty() ? null : found.get(0);
	}

	public static com.ibm.cc.model.Cluster newInstance() {
		return new com.ibm.cc.model.Cluster();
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

}
