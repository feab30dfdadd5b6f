/*
 * Produces the configuration changes audit report by fetching CSV rows from the tier behavior,
 * rewriting internal configuration object type names into display names, and passing the CSV to
 * the engine call, whose returned string becomes the table name. generateCognosQuery drives the
 * flow: it calls generateCSVData, which settles the record limit and a UTC-based time zone, then
 * builds a SELECT over that table. getQuery returns null, so this report is produced only through
 * the CSV and engine path.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;
import com.obbenor.scc.common.DateTimePreference;

import java.util.Map;
import java.util.TimeZone;

/**
 * Configuration Changes Audit Report.
 */
public class ConfigChangesAuditReport extends DBReportData {
    /**
     * Pairs of regex pattern and replacement used by generateCognosQuery; each short internal name
     * becomes its display name, and the Secure+ patterns escape the plus sign because replaceAll
     * treats its first argument as a regular expression.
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
     * Column list for the engine table; the table name is appended between this prefix and
     * orderBy.
     */
    private static String cognosQuery = " SELECT NODE_ID, CONFIGURATION_OBJECT, NUMBER_OF_VERSIONS, CURRENT_VERSION, SERVERS_CHANGED_OF_OBJ,"
            + " SERVERS_CHANGED, SERVERS_SCANNED FROM ";

    private static String orderBy = " ORDER BY NODE_ID, CONFIGURATION_OBJECT ";

    @Override
    public String getQuery(Map values) {
        return null;
    }

    @Override
    public String generateCSVData(Map values) throws CCException {
        // Limit precedence: 5000 by default, then the tier record limit if that call succeeds,
        // then maxrecords if it parses as an integer. For example maxrecords "200" gives 200,
        // while a missing value makes parseInt throw and the tier limit stands.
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
        // The time zone passed to the tier is derived from UTC rather than from the user's display
        // preference.
        TimeZone tz = DateTimePreference.getClosestTimeZone(TimeZone
                .getTimeZone("UTC"));

        String result = tierBehavior.getConfigChangesAuditReportData(values,
                limit, tz);
        return result;
    }

    @Override
    public String generateCognosQuery(Map values) {
        String reportType = (String) values.get("reporttype");
        try {
            String csvData = generateCSVData(values);
            // Replacements run in this order over the whole CSV text, so a cell holding NetmapNode
            // reaches the engine as Netmap Nodes.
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
            // The string returned by the engine is the table name that the query below selects
            // from.
            setTableNameReturnedbyEngine(tierBehavior
                    .executeNonDBbasedCognosReport(reportType, csvData));
        } catch (CCException e) {
            // CCException is wrapped in an unchecked exception because this override declares no
            // checked exceptions.
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        // If the engine call returned an empty name, the report type becomes the table
        // name. For example, report type "x" yields "... FROM x ORDER BY NODE_ID,
        // CONFIGURATION_OBJECT".
        if (getTableNameReturnedbyEngine() == null
                || getTableNameReturnedbyEngine().length() <= 0) {
            setTableNameReturnedbyEngine(reportType);
        }
        return cognosQuery + getTableNameReturnedbyEngine() + orderBy;
    }

    @Override
    public String getJustFName() {
        return "ConfigChangesAuditReport.xml";
    }

    @Override
    public String getCognosReportSpecificationFileName() {
        return "ConfigChangesAuditReport.xml";
    }
}
