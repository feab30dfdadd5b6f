package com.obbenor.scc.common.jdbc;

/**
 * A data source configuration that also names the database server's host and port, the database
 * and its location (on OS/400, the library), for the handlers that build a data source from
 * those parts rather than from a URL.
 */
public class DataSourceConfigBean extends com.obbenor.component.persistence.jdbc.DataSourceConfigBean {

  private static final long serialVersionUID = 1L;

  private String dbHost;
  private String dbPort;
  private String database;
  private String location;

  public String getDbHost() {
    return dbHost;
  }

  public void setDbHost(String dbHost) {
    this.dbHost = dbHost;
  }

  public String getDbPort() {
    return dbPort;
  }

  public void setDbPort(String dbPort) {
    this.dbPort = dbPort;
  }

  /** The port as a number. */
  public int getPortNumber() {
    return Integer.parseInt(dbPort.trim());
  }

  public String getDatabase() {
    return database;
  }

  public void setDatabase(String database) {
    this.database = database;
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = location;
  }
}
