// Stand-in for the tenx persistence framework's entity metadata (IBM, not served by any registry):
// an entity's table, key column and attributes, and how to make an instance of it.
package com.ibm.tenx.db.metadata;

import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.Expression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

public class EntityDefinition {

	private final String name;
	private final String tableName;
	private final Supplier<? extends Entity> factory;
	private final List<Attribute> attributes = new ArrayList<Attribute>();
	private Attribute key;
	private final List<Relation> relations = new ArrayList<Relation>();
	private Expression defaultExpression;

	public EntityDefinition(String name, String tableName, Supplier<? extends Entity> factory) {
		this.name = name;
		this.tableName = tableName;
		this.factory = factory;
		MetadataManager.getInstance().register(this);
	}

	/** Declares the key attribute (a Long column). */
	public Attribute key(String column) {
		return key(column, Long.class);
	}

	public Attribute key(String column, Class<?> type) {
		key = attribute("ID", column, type);
		return key;
	}

	public Relation relation(String relationName, String linkTable, String ownerColumn, String targetColumn, Class<?> targetType) {
		Relation r = new Relation(this, relationName, linkTable, ownerColumn, targetColumn, targetType);
		relations.add(r);
		return r;
	}

	public List<Relation> getRelations() {
		return Collections.unmodifiableList(relations);
	}

	public Attribute attribute(String attributeName, String column, Class<?> type) {
		Attribute a = new Attribute(this, attributeName, column, type);
		attributes.add(a);
		return a;
	}

	public String getName() {
		return name;
	}

	/** The name, qualified by the package of the entity class when asked. */
	public String getName(boolean qualified) {
		return qualified ? newInstance().getClass().getName() : name;
	}

	public String getTableName() {
		return tableName;
	}

	public Attribute getKeyAttribute() {
		return key;
	}

	public List<Attribute> getAttributes() {
		return Collections.unmodifiableList(attributes);
	}

	public Attribute getAttribute(String attributeName) {
		for (Attribute a : attributes) {
			if (a.getName().equalsIgnoreCase(attributeName) || a.getColumnName().equalsIgnoreCase(attributeName)) {
				return a;
			}
		}
		return null;
	}

	public boolean declaresAttribute(String attributeName) {
		return getAttribute(attributeName) != null;
	}

	/** The condition every query of this entity applies unless told not to. */
	public Expression getDefaultExpression() {
		return defaultExpression;
	}

	public void setDefaultExpression(Expression defaultExpression) {
		this.defaultExpression = defaultExpression;
	}

	/** The simple name of the class of this definition's entities. */
	public String getSimpleClassName() {
		return newInstance().getClass().getSimpleName();
	}

	public Entity newInstance() {
		return factory.get();
	}

	@Override
	public String toString() {
		return name;
	}
}
