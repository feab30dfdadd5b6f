/*
 * Accessor pairs for an import or export item: a type code, an id, definition and result text,
 * plus flags for whether import or update is allowed and whether it was done.
 */
package com.obbenor.component.common;

public interface ImportExportObject
{
	int getType();
	void setType(int type);
	String getId();
	void setId(String id);
	boolean isOkayToUpdate();
	void setOkayToUpdate(boolean okayToUpdate);
	boolean isOkayToImport();
	void setOkayToImport(boolean okayToImport);
	boolean isImported();
	void setImported(boolean imported);
	boolean isUpdated();
	void setUpdated(boolean updated);
	String getResult();
	void setResult(String result);
	String getDefinition();
	void setDefinition(String definition);
}
