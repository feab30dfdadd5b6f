package com.obbenor.scc.agent.services.jdbc;

/**
 * Connection settings of one database that the engine reaches as a data source of its own (a
 * node's database), as opposed to its repository's pool.
 */
public class DataSourceConfigurationBean {

    private String dbType;
    private String driver;
    private String dbHost;
    private String dbPort;
    private String user;
    private String password;
    private String database;
    private String location;

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getDbHost() {
        return dbHost;
    }

    public void setDbHost(String dbHost) {
        this.dbHost = dbHost;
    }

    public void setDbPort(String dbPort) {
        this.dbPort = dbPort;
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

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    /**
     * The library (schema) of the database, on AS/400.
     */
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
