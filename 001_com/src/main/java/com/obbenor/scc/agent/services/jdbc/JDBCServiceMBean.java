package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Under JMX standard MBean naming, this is the management interface of a class named JDBCService.
 * Its methods are the operations and attributes exposed to management clients.
 */
public interface JDBCServiceMBean extends IBasicService {

    /**
     * Returns the current configuration as a string.
     */
    String getServiceConfiguration() throws ServiceConfigurationException;

    /**
     * Applies new settings given as one string of parameters.
     */
    void updateService(String jndiParams) throws ServiceConfigurationException;

    /**
     * Validates that SCC can connect to the database server.<br>
     * If connected, this method will return true.
     *
     * @param poolName name of the connection pool
     * @return isValid true, if a connection could be established.<br>
     * @throws ServiceConfigurationException
     */
    boolean testConnection(String poolName) throws ServiceConfigurationException;

    /**
     * This method executes the given SQL string and returns its result in CSV format.
     *
     * @param sql The SQL string to be executed
     * @param totalRows The maximum number of rows to fetch
     * @param tz The timezone for the user
     * @param dateColumns List of columns which are dates (as opposed to dates and times)
     * @param newColumns List of new names for columns
     * @return Results Results of the SQL string in CSV format
     */
    String query2csv(String sql, int totalRows, TimeZone tz, List dateColumns, List newColumns);

    /**
     * This method executes the given SQL string and returns its result in CSV format.
     *
     * @param sql The SQL string to be executed
     * @param totalRows The maximum number of rows to fetch
     * @param tz The timezone for the user
     * @param dateColumns List of columns which are dates (as opposed to dates and times)
     * @param newColumns List of new names for columns
     * @return Results Results of the SQL string in CSV format
     */
    String query2csvForAlerts(String sql, int totalRows, TimeZone tz, List dateColumns, List newColumns);

    /**
     * This method executes the given SQL string with the given parameters
     * and returns its result in CSV format.
     *
     * @param sql The SQL string to be executed
     * @param params The parameters for the SQL string
     * @param totalRows The maximum number of rows to fetch
     * @param tz The timezone for the user
     * @param dateColumns List of columns which are dates (as opposed to dates and times)
     * @param newColumns List of new names for columns
     * @return Results Results of the SQL string in CSV format
     */
    String query2csv(String sql, ArrayList params, int totalRows, TimeZone tz, List dateColumns, List newColumns);

    /**
     * This method executes the given SQL string (which is assumed to have no parameter sets)
     * and returns its result in CSV format.
     *
     * @param sql The SQL string to be executed
     * @return Results Results of the SQL string in CSV format
     */
    String query2csv(String sql);

    /**
     * Gets the Staging DB configuration.
     *
     * @throws ServiceConfigurationException
     */
    String getJdbcStagingConfiguration() throws ServiceConfigurationException;

    /**
     * Takes one size value that covers all pools.
     */
    void adjustPoolSizes(int size);

    boolean isCaseSensitive();

    /**
     * Reports the pool sizes as a single string.
     */
    String getPoolSizes();

    /**
     * Pairs with disableTrackingConnectionUsers, which turns tracking off again.
     */
    void trackConnectionUsers();

    void disableTrackingConnectionUsers();

}
