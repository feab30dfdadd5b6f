// Part of the tenx persistence stand-in (IBM framework, not served by any registry): a set of other entities
// that an entity holds, kept as rows (owner key, target key) of a link table.
package com.ibm.tenx.db.metadata;

public class Relation {

	private final EntityDefinition owner;
	private final String name;
	private final String linkTable;
	private final String ownerColumn;
	private final String targetColumn;
	private final Class<?> targetType;

	Relation(EntityDefinition owner, String name, String linkTable, String ownerColumn, String targetColumn, Class<?> targetType) {
		this.owner = owner;
		this.name = name;
		this.linkTable = linkTable;
		this.ownerColumn = ownerColumn;
		this.targetColumn = targetColumn;
		this.targetType = targetType;
	}

	public EntityDefinition getOwner() {
		return owner;
	}

	public String getName() {
		return name;
	}

	public String getLinkTable() {
		return linkTable;
	}

	public String getOwnerColumn() {
		return ownerColumn;
	}

	public String getTargetColumn() {
		return targetColumn;
	}

	public Class<?> getTargetType() {
		return targetType;
	}
}
