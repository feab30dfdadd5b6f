// Stand-in for the tenx persistence framework's entity base (IBM, not served by any registry):
// one row of its definition's table, held as a map of attribute values; references to other entities
// are held as their keys and looked up when read; sets of other entities are rows of link tables.
package com.ibm.tenx.db;

import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;
import com.ibm.tenx.db.metadata.Relation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class Entity {

	private final EntityDefinition definition;
	private final Map<Attribute, Object> values = new HashMap<Attribute, Object>();
	private final Map<Attribute, Entity> references = new HashMap<Attribute, Entity>();
	private final Map<Relation, Set<Entity>> related = new HashMap<Relation, Set<Entity>>();
	private final Set<Relation> modifiedRelations = new LinkedHashSet<Relation>();
	private final Set<Attribute> modified = new LinkedHashSet<Attribute>();
	private boolean persistent;

	protected Entity(EntityDefinition definition) {
		this.definition = definition;
	}

	public EntityDefinition getDefinition() {
		return definition;
	}

	public Object getIdentity() {
		return values.get(definition.getKeyAttribute());
	}

	public void setIdentity(Object id) {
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
		Entity ref = references.get(attribute);
		Object key = values.get(attribute);
		if (ref != null && (key == null || key.equals(ref.getIdentity()))) {
			return ref;
		}
		if (key == null) {
			return null;
		}
		ref = findByKey(definitionOf(attribute.getType()), key);
		references.put(attribute, ref);
		return ref;
	}

	public void setValue(Attribute attribute, Object value) {
		if (attribute.isReference()) {
			Entity ref = (Entity) value;
			references.put(attribute, ref);
			value = ref == null ? null : ref.getIdentity();
		}
		Object old = values.put(attribute, value);
		if (attribute.isReference() || (old == null ? value != null : !old.equals(value))) {
			modified.add(attribute);
		}
	}

	/** Points a reference attribute at the entity with the given key, without reading it. */
	public void setReferenceKey(Attribute attribute, Object key) {
		references.remove(attribute);
		values.put(attribute, key);
		modified.add(attribute);
	}

	/** The key of this entity as text. */
	public String getKey() {
		return getIdentity() == null ? null : String.valueOf(getIdentity());
	}

	/** Sets the attribute with this name (or column name). */
	public void setValue(String attributeName, Object value) {
		Attribute a = definition.getAttribute(attributeName);
		if (a == null) {
			throw new IllegalArgumentException(definition.getName() + " has no attribute " + attributeName);
		}
		setValue(a, value);
	}

	/** The value of the attribute with this name (or column name). */
	public Object getValue(String attributeName) {
		Attribute a = definition.getAttribute(attributeName);
		if (a == null) {
			throw new IllegalArgumentException(definition.getName() + " has no attribute " + attributeName);
		}
		return getValue(a);
	}

	/** The stored key of a reference attribute, without looking the entity up. */
	public Object getReferenceKey(Attribute attribute) {
		Entity ref = references.get(attribute);
		return ref != null && ref.getIdentity() != null ? ref.getIdentity() : values.get(attribute);
	}

	/** The entity that a reference attribute holds, if it was set or read in this object. */
	Entity getReferenceEntity(Attribute attribute) {
		return references.get(attribute);
	}

	/** The referenced and related entities read so far (none are read here). */
	List<Entity> getLoadedEntities() {
		List<Entity> loaded = new ArrayList<Entity>(references.values());
		for (Set<Entity> set : related.values()) {
			loaded.addAll(set);
		}
		return loaded;
	}

	/** The entities of a relation, read from its link table the first time. */
	@SuppressWarnings("unchecked")
	public <T extends Entity> Set<T> getRelated(Relation relation) {
		Set<Entity> set = related.get(relation);
		if (set == null) {
			set = new LinkedHashSet<Entity>();
			if (persistent) {
				EntityDefinition target = definitionOf(relation.getTargetType());
				String sql = "SELECT t.* FROM " + target.getTableName() + " t JOIN " + relation.getLinkTable() + " l ON l."
						+ relation.getTargetColumn() + " = t." + target.getKeyAttribute().getColumnName() + " WHERE l."
						+ relation.getOwnerColumn() + " = ?";
				List<Object> params = new ArrayList<Object>();
				params.add(getIdentity());
				for (Map<String, Object> row : Sql.query(sql, params)) {
					Entity e = target.newInstance();
					e.loaded(ObjectQuery.toValues(target, row));
					set.add(e);
				}
			}
			related.put(relation, set);
		}
		return (Set<T>) set;
	}

	public void setRelated(Relation relation, Collection<? extends Entity> entities) {
		Set<Entity> set = new LinkedHashSet<Entity>();
		if (entities != null) {
			set.addAll(entities);
		}
		related.put(relation, set);
		modifiedRelations.add(relation);
	}

	public void addRelated(Relation relation, Entity entity) {
		getRelated(relation).add(entity);
		modifiedRelations.add(relation);
	}

	public void removeAllRelated(Relation relation) {
		setRelated(relation, null);
	}

	Set<Relation> getModifiedRelations() {
		return modifiedRelations;
	}

	public Set<Attribute> getModifiedAttributes() {
		return modified;
	}

	public boolean isModified() {
		return !modified.isEmpty() || !modifiedRelations.isEmpty();
	}

	/** Saves this entity and commits the current persistence session. */
	public void commit() {
		PersistenceSession s = PersistenceSession.currentSession();
		s.saveOrUpdate(this);
		s.commit();
	}

	public void delete() {
		PersistenceSession.currentSession().delete(this);
	}

	void loaded(Map<Attribute, Object> row) {
		values.putAll(row);
		references.clear();
		related.clear();
		modified.clear();
		modifiedRelations.clear();
		persistent = true;
	}

	void stored() {
		modified.clear();
		modifiedRelations.clear();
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
		List<Entity> found = new ObjectQuery<Entity>(definition)
				.where(definition.getKeyAttribute().isEqualTo(key)).setApplyDefaultExpression(false).execute();
		return found.isEmpty() ? null : (T) found.get(0);
	}

	/** This entity as an XML element named after its definition, one child element per set attribute. */
	public com.ibm.saas.core.xml.Element toXML() {
		String tag = Character.toLowerCase(definition.getName().charAt(0)) + definition.getName().substring(1);
		com.ibm.saas.core.xml.Element root = new com.ibm.saas.core.xml.Element(tag);
		for (Attribute a : definition.getAttributes()) {
			Object v = a.isReference() ? getReferenceKey(a) : values.get(a);
			if (v == null) {
				continue;
			}
			String name = a.getName().equals("ID") ? "id" : camel(a.getName());
			String text = v instanceof Date ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format((Date) v)
					: String.valueOf(v instanceof Enum ? Attribute.toSql(v) : v);
			root.addChild(name, text);
		}
		return root;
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
