package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent Files: a row of CC_FILES. */
public abstract class Files extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("Files", "CC_FILES", com.ibm.cc.model.Files::new);

	public static final Attribute ID = DEFINITION.key("FILE_ID");
	public static final Attribute FILE_PATH = DEFINITION.attribute("FILE_PATH", "FILE_PATH", String.class);
	public static final Attribute FILE_NAME = DEFINITION.attribute("FILE_NAME", "FILE_NAME", String.class);
	public static final Attribute CONTENT = DEFINITION.attribute("CONTENT", "CONTENT", String.class);
	public static final Attribute CONTENT_CLOB = DEFINITION.attribute("CONTENT_CLOB", "CONTENT_CLOB", String.class);

	protected Files() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.Files> select() {
		return new ObjectQuery<com.ibm.cc.model.Files>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.Files> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.Files>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.Files findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.Files found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No Files " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.Files newInstance() {
		return new com.ibm.cc.model.Files();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public String getFilePath() {
		return (String) getValue(FILE_PATH);
	}

	public void setFilePath(String value) {
		setValue(FILE_PATH, value);
	}

	public String getFileName() {
		return (String) getValue(FILE_NAME);
	}

	public void setFileName(String value) {
		setValue(FILE_NAME, value);
	}

	public String getContent() {
		return (String) getValue(CONTENT);
	}

	public void setContent(String value) {
		setValue(CONTENT, value);
	}

	public String getContent_clob() {
		return (String) getValue(CONTENT_CLOB);
	}

	public void setContent_clob(String value) {
		setValue(CONTENT_CLOB, value);
	}

}
