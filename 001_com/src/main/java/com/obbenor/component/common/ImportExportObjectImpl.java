package com.obbenor.component.common;

/**
 * One object read from an export file or written to one: its type, id and definition, and how its
 * import went.
 */
public class ImportExportObjectImpl implements ImportExportObject {

  private int type;
  private String id;
  private boolean okayToUpdate;
  private boolean okayToImport;
  private boolean imported;
  private boolean updated;
  private String result;
  private String definition;

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public boolean isOkayToUpdate() {
    return okayToUpdate;
  }

  public void setOkayToUpdate(boolean okayToUpdate) {
    this.okayToUpdate = okayToUpdate;
  }

  public boolean isOkayToImport() {
    return okayToImport;
  }

  public void setOkayToImport(boolean okayToImport) {
    this.okayToImport = okayToImport;
  }

  public boolean isImported() {
    return imported;
  }

  public void setImported(boolean imported) {
    this.imported = imported;
  }

  public boolean isUpdated() {
    return updated;
  }

  public void setUpdated(boolean updated) {
    this.updated = updated;
  }

  public String getResult() {
    return result;
  }

  public void setResult(String result) {
    this.result = result;
  }

  public String getDefinition() {
    return definition;
  }

  public void setDefinition(String definition) {
    this.definition = definition;
  }

  public String toString() {
    return "type=" + type + " id=" + id + " okayToImport=" + okayToImport + " okayToUpdate="
        + okayToUpdate + " imported=" + imported + " updated=" + updated + " result=" + result;
  }
}
