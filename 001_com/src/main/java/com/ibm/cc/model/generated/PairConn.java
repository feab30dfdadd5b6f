package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent PairConn: a row of CC_PAIR_CONN. */
public abstract class PairConn extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("PairConn", "CC_PAIR_CONN", com.ibm.cc.model.PairConn::new);

	public static final Attribute ID = DEFINITION.key("PAIR_CONN_ID");

	protected PairConn() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.PairConn> select() {
		return new ObjectQuery<com.ibm.cc.model.PairConn>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.PairConn> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.PairConn>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.PairConn findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.PairConn found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No PairConn " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.PairConn newInstance() {
		return new com.ibm.cc.model.PairConn();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

}
