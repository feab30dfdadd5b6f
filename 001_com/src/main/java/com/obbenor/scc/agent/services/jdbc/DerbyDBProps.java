package com.obbenor.scc.agent.services.jdbc;

/**
 * Settings of the Derby network server that the engine runs as its embedded database when the
 * configuration is made without questions (AutoConfigurator). Host and port are Derby's own
 * settings (derby.drda.host, derby.drda.portNumber); every JDBC service of the engine uses the
 * one database.
 */
public class DerbyDBProps {

    private static final DerbyDBProps instance = new DerbyDBProps();

    private static final String DB_NAME = "SCIDB";
    private static final String DB_USER = "admin";
    private static final String DB_PASS = "admin";

    public static DerbyDBProps getInstance() {
        return instance;
    }

    private DerbyDBProps() {
    }

    private String getDbHost() {
        return System.getProperty("derby.drda.host", "localhost");
    }

    public String getDbPort() {
        return System.getProperty("derby.drda.portNumber", "1527");
    }

    public String getDbDriver() {
        return "org.apache.derby.jdbc.ClientDriver";
    }

    /**
     * The client URL of the database of the given JDBC service, created on first connect.
     */
    public String getDefaultClientURL(String serviceId) {
        return "jdbc:derby://" + getDbHost() + ":" + getDbPort() + "/" + DB_NAME + ";create=true";
    }

    public String getDbName() {
        return DB_NAME;
    }

    public String getDbUser() {
        return DB_USER;
    }

    public String getDbPass() {
        return DB_PASS;
    }
}
