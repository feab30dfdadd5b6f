/*
 * Produces the configuration object versions report. generateCSVData fetches version rows from the
 * tier behavior using a UTC-based time zone and a resolved record limit, and generateCognosQuery
 * rewrites internal object type names to display names, sends the CSV to the engine and builds a
 * SELECT over the table name it returns. getQuery returns null, so the engine path is the only
 * route for this report's data. The rename pairs and limit rules match those of the configuration
 * changes audit report.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;
import com.obbenor.scc.common.DateTimePreference;

import java.util.Map;
import java.util.TimeZone;

/**
 * 
 * Config Object Versions Report
 * 
 */
public class ConfigVersionsReportData extends DBReportData {

    /**
     * Regex pattern and replacement pairs; the Secure+ patterns escape the plus because replaceAll
     * compiles its first argument as a regular expression, while the replacement strings keep a
     * literal plus.
     */
    private static final String FUNCTIONAL_AUTHORITIES = "Functional Authorities";
    private static final String USER_AUTH = "UserAuth";
    private static final String INIT_PARMS = "InitParms";
    private static final String INITIALIZATION_PARMS = "Initialization Parameters";
    private static final String COMMPATH = "CommPath";
    private static final String COMMUNICATION_PATH = "Netmap Communication Paths";
    private static final String NETMAP_NODE = "NetmapNode";
    private static final String NETMAP_NODES = "Netmap Nodes";
    private static final String NETMAP_MODE = "NetmapMode";
    private static final String NETMAP_MODES = "Netmap Modes";
    private static final String USER_PROXY = "UserProxy";
    private static final String USER_PROXIES = "User Proxies";
    private static final String SECURE_PLUS_NODE = "Secure\\+ Node"; //$NON-NLS-1$
    private static final String SECURE_PLUS_NODES = "Secure+ Nodes";
    private static final String SECURE_PLUS_KEY_CERT = "Secure\\+ Key Certificate"; //$NON-NLS-1$
    private static final String SECURE_PLUS_KEY_CERTS = "Secure+ Key Certificates";
    private static final String SECURE_PLUS_TRUSTED_CERT = "Secure\\+ Trusted Certificate"; //$NON-NLS-1$
    private static final String SECURE_PLUS_TRUSTED_CERTS = "Secure+ Trusted Certificates";
    private static final String SECURE_PLUS_CIPHER_SUITE = "Secure\\+ Cipher Suite"; //$NON-NLS-1$
    private static final String SECURE_PLUS_CIPHER_SUITES = "Secure+ Cipher Suites";

    /**
     * Columns selected from the engine table, whose name is placed between this prefix and
     * orderBy.
     */
    private static String cognosQuery = " SELECT NODE_ID, CONFIGURATION_OBJECT, NUMBER_OF_VERSIONS, OLDEST_VERSION FROM ";
    private static String orderBy = " ORDER BY NODE_ID, CONFIGURATION_OBJECT ";

    @Override
    public String getQuery(Map values) {
        return null;
    }

    /**
     * Generate Report Data as CSV.
     */
    @Override
    public String generateCSVData(Map values) throws CCException {
        // maxrecords wins when it parses as an integer; otherwise the tier limit applies, and 5000
        // only if the tier call fails as well.
        String limitStr = (String) values.get("maxrecords");
        int limit = 5000;
        try {
            limit = tierBehavior.getReportRecordLimit();
        } catch (CCException ccex) {
            // don't handle this exception
        }
        try {
            limit = Integer.parseInt(limitStr);
        } catch (Exception e) {
            // nothing to log here
        }

        DateTimePreference.getInstance();
        // The time zone is derived from UTC, not from the user's display preference.
        TimeZone tz = DateTimePreference.getClosestTimeZone(TimeZone
                .getTimeZone("UTC"));

        String result = tierBehavior.getConfigObjectVersionsReportData(values,
                limit, tz);

        return result;
    }

    @Override
    public String generateCognosQuery(Map values) {
        String reportType = (String) values.get("reporttype");
        try {
            String csvData = generateCSVData(values);
            // Each replaceAll scans the full CSV text, so every occurrence in any column is
            // renamed, e.g. InitParms becomes Initialization Parameters wherever it appears.
            csvData = csvData.replaceAll(USER_AUTH, FUNCTIONAL_AUTHORITIES);
            csvData = csvData.replaceAll(INIT_PARMS, INITIALIZATION_PARMS);
            csvData = csvData.replaceAll(COMMPATH, COMMUNICATION_PATH);
            csvData = csvData.replaceAll(NETMAP_NODE, NETMAP_NODES);
            csvData = csvData.replaceAll(NETMAP_MODE, NETMAP_MODES);
            csvData = csvData.replaceAll(USER_PROXY, USER_PROXIES);
            csvData = csvData.replaceAll(SECURE_PLUS_NODE, SECURE_PLUS_NODES);
            csvData = csvData.replaceAll(SECURE_PLUS_KEY_CERT,
                    SECURE_PLUS_KEY_CERTS);
            csvData = csvData.replaceAll(SECURE_PLUS_TRUSTED_CERT,
                    SECURE_PLUS_TRUSTED_CERTS);
            csvData = csvData.replaceAll(SECURE_PLUS_CIPHER_SUITE,
                    SECURE_PLUS_CIPHER_SUITES);
            ControlCenterProxy.getInstance();
            // The engine receives the rewritten CSV, and its returned string is the table name
            // used in the query below.
            setTableNameReturnedbyEngine(tierBehavior
                    .executeNonDBbasedCognosReport(reportType, csvData));
        } catch (CCException e) {
            // Failures become unchecked because this method cannot declare CCException.
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        // If the engine call returned an empty name, the report type becomes the table
        // name, for example "... FROM x ORDER BY NODE_ID, CONFIGURATION_OBJECT".
        if (getTableNameReturnedbyEngine() == null
                || getTableNameReturnedbyEngine().length() <= 0) {
            setTableNameReturnedbyEngine(reportType);
        }

        return cognosQuery + getTableNameReturnedbyEngine() + orderBy;
    }

    @Override
    public String getJustFName() {
        // The same specification file name is returned for both the template and the report
        // specification.
        return "Versions.xml";
    }

    @Override
    public String getCognosReportSpecificationFileName() {
        return "Versions.xml";
    }
}
