package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent Text: a row of CC_TEXT. */
public abstract class Text extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("Text", "CC_TEXT", com.ibm.cc.model.Text::new);

	public static final Attribute ID = DEFINITION.key("TEXT_ID");
	public static final Attribute TEXT_KEY = DEFINITION.attribute("TEXT_KEY", "TEXT_KEY", String.class);
	public static final Attribute LOCALE = DEFINITION.attribute("LOCALE", "LOCALE", String.class);
	public static final Attribute TRANSLATED_TEXT = DEFINITION.attribute("TRANSLATED_TEXT", "TRANSLATED_TEXT", String.class);

	protected Text() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.Text> select() {
		return new ObjectQuery<com.ibm.cc.model.Text>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.Text> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.Text>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.Text findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.Text found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No Text " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.Text newInstance() {
		return new com.ibm.cc.model.Text();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public void setTextKey(String value) {
		setValue(TEXT_KEY, value);
	}

	public String getLocale() {
		return (String) getValue(LOCALE);
	}

	public void setLocale(String value) {
		setValue(LOCALE, value);
	}

	public String getTranslatedText() {
		return (String) getValue(TRANSLATED_TEXT);
	}

	public void setTranslatedText(String value) {
		setValue(TRANSLATED_TEXT, value);
	}

}
