/*
 * Produces a configuration object report for the object type selected by the reporttype value. CSV
 * rows of server, object, version, parameter and value come from the tier behavior and either fill
 * the report template or go to the engine, whose returned table the generated query selects from.
 * buildParamMap adds a localized title and object name label, both derived from the same
 * reporttype lookup. getQuery returns null, so data reaches the report only through
 * generateCSVData.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.gui.reporting.CCReport;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;
import com.obbenor.scc.common.DateTimePreference;

import java.util.ArrayList;
import java.util.Map;
import java.util.TimeZone;

/**
 * Configuration Object Reports
 */
public class ConfigObjectReportData extends DBReportData {

    private static final ResourcesFactory rf = ResourcesFactory.getInstance();

    private String query = "SELECT SERVER_NAME, OBJECTNAME, VERSION, PARAMETER, VALUE FROM "; //$NON-NLS-1$
    private static final String KEY_CERT_RPT_TYPE = "configobject_Secure+_Key_Certificate"; //$NON-NLS-1$
    private static final String TRUST_CERT_RPT_TYPE = "configobject_Secure+_Trusted_Certificate"; //$NON-NLS-1$
    private final static String FIVE_HYPHEN_STR = "-----"; //$NON-NLS-1$
    private static final String HASH_STR = "#"; //$NON-NLS-1$

    public ConfigObjectReportData() {
        // The inherited reportElements list starts empty for each instance.
        reportElements = new ArrayList<>();
    }

    @Override
    public String getJustFName() {
        return "ConfigurationObjectReport.jrxml";//$NON-NLS-1$ 
    }

    @Override
    public String getQuery(Map values) {
        return null;
    }

    @Override
    public Map buildParamMap(Map values) {
        Map map = super.buildParamMap(values);
        // title and objectname both come from getObjectName, so an unmapped report type shows up
        // in both.
        map.put("title", getReportTitle(values)); //$NON-NLS-1$
        map.put("objectname", getObjectName(values) //$NON-NLS-1$
                + " " + rf.getString("objectname.label")); //$NON-NLS-1$ //$NON-NLS-2$
        return map;
    }

    /**
     * Generate Report Data as CSV.
     */
    @Override
    public String generateCSVData(Map values) throws CCException {
        // Same limit precedence as the other reports: 5000, then the tier limit if available, then
        // maxrecords when it parses as an integer.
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

        // Unlike the audit and versions reports, this one uses the user's preferred time zone.
        TimeZone tz = DateTimePreference.getInstance().getTimeZone();

        String result = tierBehavior.getConfigObjectReportData(values, limit,
                tz);

        // values must contain reporttype, since equals is called on it; for the two certificate
        // types the replacement turns "-----X-----" into "#X#".
        String reporttype = (String) values.get("reporttype");
        /*
         * For certificate reports, replace each run of five hyphens with '#'.
         */
        if (reporttype.equals(KEY_CERT_RPT_TYPE)
                || reporttype.equals(TRUST_CERT_RPT_TYPE))
            result = result.replaceAll(FIVE_HYPHEN_STR, HASH_STR);

        return result;
    }

    /**
     * Localized name of the object type selected by the report type.
     * 
     * @param values
     * @return
     */
    private static String getObjectName(Map values) {
        String reporttype = (String) values.get("reporttype");
        // If the report type has no mapped object type, repType is null and the resource key
        // becomes objType.null.name.
        String repType = CCReport.REPORT_TYPE_TO_OBJECT_TYPE.get(reporttype);
        String title = rf.getString("objType." + repType + ".name"); //$NON-NLS-1$ //$NON-NLS-2$
        return title;
    }

    /*
     * Object type name followed by the localized "report" label.
     */
    private static String getReportTitle(Map values) {
        String title = getObjectName(values) + " "
                + rf.getString("report.label");//$NON-NLS-1$ //$NON-NLS-2$
        return title;
    }

    @Override
    public String getCognosReportSpecificationFileName() {
        return "ConfigurationObjectReport.xml";
    }

    @Override
    public String generateCognosQuery(Map values) {
        String reportType = (String) values.get("reporttype");
        // The engine gets the plus-free name, e.g. configobject_Secure+_Key_Certificate becomes
        // configobject_SecurePlus_Key_Certificate; generateCSVData reads reporttype from values
        // again, unchanged, so its certificate check still matches.
        reportType = reportType.replaceAll("\\+", "Plus");
        try {
            String csvData = generateCSVData(values);
            ControlCenterProxy.getInstance();
            setTableNameReturnedbyEngine(tierBehavior
                    .executeNonDBbasedCognosReport(reportType, csvData));
        } catch (CCException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        // When the engine returns no name, the plus-free report type is used as the table name.
        if (getTableNameReturnedbyEngine() == null
                || getTableNameReturnedbyEngine().length() <= 0) {
            setTableNameReturnedbyEngine(reportType);
        }

        return query + getTableNameReturnedbyEngine() + " ORDER BY SERVER_NAME, OBJECTNAME ";
    }
}
