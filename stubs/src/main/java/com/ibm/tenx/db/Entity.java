// Stand-in for the tenx persistence framework's entity base (IBM, not served by any registry):
// one row of its definition's table, held as a map of attribute values; references to other entities
// are held as their keys and looked up when read.
package com.ibm.tenx.db;

import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public abstract class Entity {

	private final EntityDefinition definition;
	private final Map<Attribute, Object> values = new HashMap<Attribute, Object>();
	private final Map<Attribute, Entity> references = new HashMap<Attribute, Entity>();
	private final Set<Attribute> modified = new LinkedHashSet<Attribute>();
	private boolean persistent;

	protected Entity(EntityDefinition definition) {
		this.definition = definition;
	}

	public EntityDefinition getDefinition() {
		return definition;
	}

	public Long getIdentity() {
		return (Long) values.get(definition.getKeyAttribute());
	}

	public void setIdentity(Long id) {
		setValue(definition.getKeyAttribute(), id);
	}

	public boolean isNew() {
		return !persistent;
	}

	/** The value of an attribute; a reference attribute gives the entity it names. */
	public Object getValue(Attribute attribute) {
		if (!attribute.isReference()) {
			return values.get(attribute);
		}
		Long key = (Long) values.get(attribute);
		if (key == null) {
			return null;
		}
		Entity ref = references.get(attribute);
		if (ref == null || !key.equals(ref.getIdentity())) {
			ref = findByKey(definitionOf(attribute.getType()), key);
			references.put(attribute, ref);
		}
		return ref;
	}

	public void setValue(Attribute attribute, Object value) {
		if (attribute.isReference()) {
			Entity ref = (Entity) value;
			references.put(attribute, ref);
			value = ref == null ? null : ref.getIdentity();
		}
		Object old = values.put(attribute, value);
		if (old == null ? value != null : !old.equals(value)) {
			modified.add(attribute);
		}
	}

	/** The stored key of a reference attribute, without looking the entity up. */
	public Long getReferenceKey(Attribute attribute) {
		Entity ref = references.get(attribute);
		return ref != null && ref.getIdentity() != null ? ref.getIdentity() : (Long) values.get(attribute);
	}

	public Set<Attribute> getModifiedAttributes() {
		return modified;
	}

	public boolean isModified() {
		return !modified.isEmpty();
	}

	public void delete() {
		PersistenceSession.currentSession().delete(this);
	}

	void loaded(Map<Attribute, Object> row) {
		values.putAll(row);
		references.clear();
		modified.clear();
		persistent = true;
	}

	void stored() {
		modified.clear();
		persistent = true;
	}

	void removed() {
		persistent = false;
	}

	public static EntityDefinition definitionOf(Class<?> type) {
		try {
			return (EntityDefinition) type.getField("DEFINITION").get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("No DEFINITION in " + type, e);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T extends Entity> T findByKey(EntityDefinition definition, Object key) {
		if (key == null) {
			return null;
		}
		java.util.List<Entity> found = new ObjectQuery<Entity>(definition)
				.where(definition.getKeyAttribute().isEqualTo(key)).setApplyDefaultExpression(false).execute();
		return found.isEmpty() ? null : (T) found.get(0);
	}

	/** This entity as an XML element named after its definition, one child element per set attribute. */
	public String toXML() {
		String tag = Character.toLowerCase(definition.getName().charAt(0)) + definition.getName().substring(1);
		StringBuilder sb = new StringBuilder("<").append(tag).append('>');
		for (Attribute a : definition.getAttributes()) {
			Object v = a.isReference() ? getReferenceKey(a) : values.get(a);
			if (v == null) {
				continue;
			}
			String name = a.getName().equals("ID") ? "id" : camel(a.getName());
			String text = v instanceof Date ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format((Date) v)
					: String.valueOf(v instanceof Enum ? Attribute.toSql(v) : v);
			sb.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
		}
		return sb.append("</").append(tag).append('>').toString();
	}

	private static String camel(String constant) {
		StringBuilder sb = new StringBuilder();
		boolean up = false;
		for (char c : constant.toLowerCase().toCharArray()) {
			if (c == '_') {
				up = true;
			} else {
				sb.append(up ? Character.toUpperCase(c) : c);
				up = false;
			}
		}
		return sb.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Entity) || getIdentity() == null) {
			return false;
		}
		Entity e = (Entity) o;
		return e.definition == definition && getIdentity().equals(e.getIdentity());
	}

	@Override
	public int hashCode() {
		return getIdentity() == null ? System.identityHashCode(this) : getIdentity().hashCode();
	}

	@Override
	public String toString() {
		return definition.getName() + "[" + getIdentity() + "]";
	}
}
