package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent Token: a row of CC_TOKEN. */
public abstract class Token extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("Token", "CC_TOKEN", com.ibm.cc.model.Token::new);

	public static final Attribute ID = DEFINITION.key("TOKEN", String.class);
	public static final Attribute USERNAME = DEFINITION.attribute("USERNAME", "USERNAME", String.class);

	protected Token() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.Token> select() {
		return new ObjectQuery<com.ibm.cc.model.Token>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.Token> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.Token>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.Token findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.Token found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No Token " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.Token newInstance() {
		return new com.ibm.cc.model.Token();
	}

	public String getId() {
		return (String) getIdentity();
	}

	public void setId(String id) {
		setIdentity(id);
	}

	public void setUSERNAME(String value) {
		setValue(USERNAME, value);
	}

	public void setTOKEN(String token) {
		setIdentity(token);
	}

}
