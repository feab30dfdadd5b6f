package com.obbenor.component.persistence.jdbc;

import java.io.Serializable;

/**
 * Where and how to connect to a database: database type, JDBC driver class, URL, user and
 * password. Read from the data source configuration file as a bean.
 */
public class DataSourceConfigBean implements Serializable {

  private static final long serialVersionUID = 1L;

  private String dbType;
  private String driver;
  private String url;
  private String user;
  private String password;

  public String getDbType() {
    return dbType;
  }

  public void setDbType(String dbType) {
    this.dbType = dbType;
  }

  public String getDriver() {
    return driver;
  }

  public void setDriver(String driver) {
    this.driver = driver;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getUser() {
    return user;
  }

  public void setUser(String user) {
    this.user = user;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }
}
