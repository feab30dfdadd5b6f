/*
 * Abstract base for report data providers. It holds a static registry from report-type strings to
 * implementing classes, date formats and event-type lookup maps shared by every instance, and
 * helpers that build parameter, criteria and sort text. lookupReportDataClass is the entry point:
 * it finds the class for a type, creates it through its no-argument constructor, attaches the
 * ReportsTierBehavior and then calls initialize. Subclasses supply the template file name and the
 * CSV data. The values map passed around holds criteria as three-element lists [label, operator,
 * value], next to keyed entries such as "usercolumns" and "maxrecords".
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.client.gui.reporting.CCReport;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.ReportsTierBehavior;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class CCReportData {

    protected static ResourcesFactory rf = ResourcesFactory.getInstance();
    protected String subReportName;
    protected int parentIndex = -1;
    /**
     * The pattern has two spaces between the date and the time. df and utcdf both use it, while
     * the other formats show minutes or seconds only.
     */
    protected static String D2S_FORMAT_STRING = "yyyy/MM/dd  HH:mm:ss.SSS";
    protected static String DATE_FORMAT_STRING = "MM/dd/yyyy H:mm";
    protected static String DATE_FORMAT_WITH_SECONDS_STRING = "MM/dd/yyyy H:mm:ss";
    /**
     * These formatters are static, so every report instance in the class loader uses the same
     * objects.
     */
    protected static SimpleDateFormat df = new SimpleDateFormat(D2S_FORMAT_STRING);
    protected static SimpleDateFormat tzdf = new SimpleDateFormat(DATE_FORMAT_STRING); // FOR TIMEZONE REPORTS
    protected static SimpleDateFormat utcdf = new SimpleDateFormat(D2S_FORMAT_STRING); // FOR UTC STORED EVENTS
    protected static SimpleDateFormat cdf = new SimpleDateFormat(DATE_FORMAT_STRING);  // FOR LOCAL STORED EVENTS
    protected static SimpleDateFormat tzwsdf = new SimpleDateFormat(DATE_FORMAT_WITH_SECONDS_STRING);  // FOR LOCAL REPORTS WITH SECONDS
    /**
     * getSelectedServers only ever sets these flags to true, whether or not the criterion's value
     * could be used.
     */
    public boolean isgroupSpecified = false;
    public boolean isserverSpecified = false;

    /**
     * Both maps are filled in the static block, from event-type id to display text.
     * getCriteriaString uses idMap for "matches" operators and comboIdMap for all other operators.
     */
    static HashMap idMap = new HashMap();
    static HashMap comboIdMap = new HashMap();

    protected ReportsTierBehavior tierBehavior = null;

    /**
     * Assigned once in the static block as an unmodifiable map, so lookups cannot change the
     * registry.
     */
    static final Map reportDataLUT;
    
    /**
     * An unknown type raises CCException with the type in its message. Both reflective failures
     * are wrapped the same way. The order matters: tierBehavior is set before initialize runs, so
     * a subclass may use it during initialize.
     */
    public static CCReportData lookupReportDataClass(final String reportType, ReportsTierBehavior tierBehavior) throws CCException {
        final Class reportClass = (Class) reportDataLUT.get(reportType);
        if(reportClass == null) {
            throw new CCException("Unable to locate report class for report type: " + reportType);
        }
        
        try {
            CCReportData reportData = (CCReportData) reportClass.newInstance();
            reportData.setTierBehavior(tierBehavior);
            reportData.initialize();
            return reportData;
        } catch(InstantiationException e) {
            throw new CCException("Unable to create instance of report " + reportClass.getName(), e);
        } catch(IllegalAccessException e) {
            throw new CCException("Unable to create instance of report " + reportClass.getName(), e);
        }
    }
    
    public void setTierBehavior(ReportsTierBehavior tierBehavior)
    {
        this.tierBehavior = tierBehavior;
    }
    
    public abstract void initialize();
    public abstract String generateCSVData(Map values) throws CCException;

    static {
        
        // Several configuration types map to ConfigObjectReportData. That class reads the report
        // type back from the values map to choose its title.
        final Map temp = new HashMap();
        
        temp.put("dber", DBEventsReport.class);
        temp.put("dbcd", DBCDStatsLogReport.class);
        temp.put("dbce", DBCEStatsLogReport.class);
        temp.put("cdps", ConnectDirectProcessSummaryReportData.class);
        temp.put("cdpd", ConnectDirectProcessDetailReportData.class);
        temp.put("cebs", ConnectEnterpriseBatchSummaryReportData.class);
        temp.put("cebd", ConnectEnterpriseBatchDetailReportData.class);
        temp.put("gisps", GISBusinessProcessSummaryReportData.class);
        temp.put("gispd", GISBusinessProcessDetailReportData.class);
        temp.put("gisft", GISFileTransferReportData.class);
        temp.put("ftpft", FtpFileTransferReportData.class);
        temp.put("faps", FileAgentProcessSubmitReportData.class);
        temp.put("alerts", ControlCenterAlertsSummaryReportData.class);
        temp.put("usersroles", UserReportData.class);
        temp.put("license", LicenseReportData.class);
        temp.put("status", ServerStatusReportData.class);
        temp.put("highwatermark", HighWatermarkReportData.class);
        temp.put("monFileTrans", MonthlyFileTransferActivityReportData.class);
        temp.put("ndmissnetmap", NodeDiscoveryMissingNetmapReportData.class);
        temp.put("ndinactivenetmap", NodeDiscoveryInactiveNetmapReportData.class);
        temp.put("ndnetmapsumm", NetmapSummaryReportData.class);
        temp.put("ndtopology", NodeDiscoveryNetworkTopologyReportData.class);
        temp.put("slcSummaryDatavision", SlcSummaryJasperReportData.class);
        temp.put("auditlog", AuditLogReportData.class);
        temp.put(CCReport.TYPE_NETMAP_NODE, ConfigObjectReportData.class);
        temp.put(CCReport.TYPE_NETMAP_MODE, ConfigObjectReportData.class);
        temp.put(CCReport.TYPE_NETMAP_COMMPATH, ConfigObjectReportData.class);
        temp.put(CCReport.TYPE_INITPARMS, ConfigObjectReportData.class);
        temp.put(CCReport.TYPE_SP_NODES, ConfigObjectReportData.class);
        temp.put(CCReport.TYPE_SP_KEYCERT, ConfigObjectReportData.class);
        temp.put(CCReport.TYPE_SP_TRUSTEDCERT, ConfigObjectReportData.class);
        temp.put(CCReport.TYPE_SP_CIPHERSUITES, ConfigObjectReportData.class);
        temp.put(CCReport.TYPE_USER_AUTH, ConfigObjectReportData.class);
        temp.put(CCReport.TYPE_USER_PROXY, ConfigObjectReportData.class);
        temp.put("serverInv", ServerInventoryReportData.class);
        temp.put("sfgRouteProducer", SFGRouteDetailProducerReportData.class);
        temp.put("sfgRouteConsumer", SFGRouteDetailConsumerReportData.class);
        reportDataLUT = Collections.unmodifiableMap(temp);

        String sevs1[] = rf.getStrings("eventType.options");
        String ids[] = rf.getStrings("eventType.ids");
        // Both loops start at 1, so the first entry of each resource array never enters its map.
        // Each id is paired with the option at the same index, so each options array needs at
        // least as many entries as its ids array.
        for(int i=1; i< ids.length; i++)
        {
            idMap.put(ids[i], sevs1[i]);
        }
        
        String sevs2[] = rf.getStrings("eventTypeCombo.options");
        String ids2[] = rf.getStrings("eventTypeCombo.ids");
        for(int i=1; i< ids2.length; i++)
        {
            comboIdMap.put(ids2[i], sevs2[i]);
        }
    }

    /**
     * used for determining template for any report type
     *
     * @return
     */
    public String getTemplatePath() {
        // Joins the configured reports directory and the subclass file name with "/". For
        // AuditLogReportData this gives "<reportsDir>/AuditLogReport.jrxml".
        ConfigMgr configMgr = ConfigMgr.getInstance();
        return configMgr.getReportsDir() + "/" + getJustFName();
    }

    /**
     * get servers specified in filter in values object defines all selected servers / server groups for report
     *
     * @param values
     * @return
     */
    public List getSelectedServers(final Map values) {
        // Collects every List value of the map. Only three-element ones are then examined, and
        // their label must be a non-null String.
        final Collection vals = values.values();
        final Iterator it = vals.iterator();
        final ArrayList criteriaList = new ArrayList();
        while (it.hasNext()) {
            final Object o = it.next();
            if (o instanceof List) {
                criteriaList.add(o);
            }
        }
        final List selectedServers = new ArrayList(); // modified List
        final List selectedGroups = new ArrayList(); // modified List

        for (int i = 0; i < criteriaList.size(); i++) {
            final List data = (List) criteriaList.get(i);
            if (data.size() == 3) {
                final String column = (String) data.get(0);
                if (column.equals("Servers")) {
                    isserverSpecified = true;
                    // A "Servers" criterion adds its names only when its value is a String and its
                    // operator contains "equals" in any case. The value "a|b" adds "a" and "b".
                    // continue then skips the group check for that entry.
                    if (data.get(2) instanceof String) {
                        String oper = (String) data.get(1);
                        if (oper != null && oper.toLowerCase().indexOf("equals") >= 0) {
                            final String[] servers = ((String) data.get(2)).split("\\|");
                            selectedServers.addAll(Arrays.asList(servers));
                            continue;
                        }
                    }
                }
                if (column.equals("Server Groups")) {
                    isgroupSpecified = true;
                    if (data.get(2) instanceof String) {
                        final String[] groups = ((String) data.get(2)).split("\\|");
                        selectedGroups.addAll(Arrays.asList(groups));
                    }
                }
            }
        }
        // members of server groups are selected as well
        final Set selectedNodes = getNodeNames(selectedServers, selectedGroups);
        return new ArrayList(selectedNodes);
    }

    /**
     * retrieve list of all node names for both all specific nodes and server groups combined - so only
     * removing duplicates for the 2; removing child-parent dependencies done at some other place
     *
     * @param servers List - specified server names
     * @param groups  List - specified server group names
     *
     * @return Set<String> node names that were specified
     */
    private Set getNodeNames(final List servers, final List groups) {
        // Servers named directly and members of named groups are merged. For example, servers [n1]
        // plus a group resolving to [n1, n2] give {n1, n2}.
        final Set nodeNames = new HashSet();

        // Groups are resolved first; a CCException while resolving a group is passed on to the
        // caller as an unchecked exception.
        final Iterator grpIter = groups.iterator();
        while (grpIter.hasNext()) {
            try {
                final String grpName = (String) grpIter.next();
                if (grpName != null && grpName.length() > 0) {
                    nodeNames.addAll(tierBehavior.getServerIdsForGroup(grpName));
                }
            } catch (final CCException ex) {
                // the server list would be incomplete, so report the failure
                throw new RuntimeException("Unable to resolve servers for server group", ex);
            }
        }
        // Server names are added as given, with no check for null or empty names, unlike the group
        // names above.
        final Iterator serverIter = servers.iterator();
        while (serverIter.hasNext()) {
            final String nodeName = (String) serverIter.next();
            nodeNames.add(nodeName);
        }

        return nodeNames;
    }

    public abstract String getJustFName();

    /**
     * @param values passed in at this level to allow overriding of this method
     * @return map of parameters required for all reports
     */
    public Map buildParamMap(final Map values) {
        // Subclasses such as ConfigObjectReportData call this first and then add their own keys to
        // the returned map.
        final HashMap result = new HashMap();
        result.put("criteria", getCriteriaString(values));
        result.put("sort", getSortString(values));
        return result;
    }

    /**
     * @param values Map
     * @return String
     */
    public String getCriteriaString(final Map values) {
        // Returns "No Criteria" for a null or empty map, or when no value is a three-element
        // ArrayList. Each criterion becomes label, four spaces, operator, four spaces, value and a
        // newline, and null parts print as empty text. Lines follow the map's key iteration order.
        String s = "No Criteria";
        if (values == null || values.size() == 0) {
            return s;
        }

        final StringBuffer sb = new StringBuffer();

        final Iterator iter = values.keySet().iterator();
        while (iter.hasNext()) {
            final Object e = iter.next();
            final Object val = values.get(e);
            if (val instanceof ArrayList) {
                final ArrayList l = (ArrayList) val;
                if (l.size() == 3) {
                    sb.append(l.get(0) != null ? l.get(0).toString() : "");
                    sb.append("    ");
                    sb.append(l.get(1) != null ? l.get(1).toString() : "");
                    sb.append("    ");

                    // For event-type labels the "|"-joined ids become display texts. With value
                    // "3|7" and operator "matches", the text is idMap.get("3") + "|" +
                    // idMap.get("7"). An id missing from the map is appended as "null" by
                    // StringBuffer.
                    if (l.get(0) != null && l.get(2) != null && (l.get(0).toString().contains("Event Type") || l.get(0).toString().contains("EVENT_TYPE"))) {
                        Object o = l.get(2).toString();

                        StringBuffer value = new StringBuffer("");
                        if (o != null) {
                            String sels[] = o.toString().split("\\|");

                            for (int j = 0; j < sels.length; j++) {
                                if (l.get(1) != null &&
                                        l.get(1).toString().toLowerCase().contains("matches"))
                                    value.append((String)idMap.get(sels[j].toString()));
                                else value.append((String)comboIdMap.get(sels[j].toString()));
                                if (j < sels.length - 1)
                                    value.append("|");
                            }
                        }

                        sb.append(l.get(2) != null ? value.toString() : "");
                    }
                    else sb.append(l.get(2) != null ? l.get(2).toString() : "");

                    sb.append("\n");
                }
            }
        }

        if (sb.length() > 0) {
            return sb.toString();
        } else {
            return s;
        }

    }

    /**
     * Returns "" for a null or empty map. "usercolumns" may be a String[] or any other Object[],
     * whose entries are converted with toString.
     */
    public String getSortString(final Map values) {
        String s = "";
        if (values == null || values.size() == 0) {
            return s;
        }

        List userColumns = null;
        final Object o = values.get("usercolumns");
        String cols[] = null;
        if(o instanceof String[]) {
            cols = (String[]) values.get("usercolumns");
        } else {
            final Object obj[] = (Object[]) values.get("usercolumns");
            if(obj != null) {
                cols = new String[obj.length];
                for(int i=0; i<obj.length; i++) {
                    cols[i] = obj[i].toString();
                }
            }
        }
        if (cols != null) {
            userColumns = Arrays.asList(cols);
        }

        final StringBuffer sb = new StringBuffer();
        if (cols != null) {
            // Each column name is used as a key into values, and that entry's text is written on
            // its own line. For example, columns ["Node"] with values "Node" to X give "X\n".
            // Every listed column therefore needs an entry in values.
            for (int i = 0; i < cols.length; i++) {
                sb.append(values.get(cols[i]).toString());
                sb.append("\n");
            }
        }

        if (sb.length() > 0) {
            return sb.toString();
        } else {
            return s;
        }

    }

    /**
     * Checks substrings, not equality: true when val's text contains any element's text. List
     * ["abc"] with val "xabcx" gives true, and list ["abcd"] with val "abc" gives false. A null
     * val, or an empty list, gives false, and null elements are skipped.
     */
    public static boolean containsVal(List list, Object val) {
        boolean contains = false;

        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            Object object = iterator.next();
            if (val != null && object != null && val.toString().contains(object.toString())) {
                contains = true;
                break;
            }
        }

        return contains;
    }

    /**
     * sub report level classes override this version of method to add anything generic from the master to the subreport
     * parameter map they are about to return
     *
     * @param masterParams Map In params - master report params built already
     * @param data         String actual data about to be populated in report data source
     */
    public void buildSubParamMap(Map masterParams, String data) 
    {
    }

    /**
     * @return String getSubReportName
     */
    public String getSubReportName() {
        return subReportName;
    }

    /**
     * @return int getParentIndex
     */
    public int getParentIndex() {
        return parentIndex;
    }

    /**
     * user has to implement as necessary; usually using query along with normal parameters
     * for single element in the data source
     *
     * @param values Map
     *
     * @return String[]
     * @throws CCException thrown
     */
    public String[] generateMultipleCSVData(Map values) throws CCException
    {
    	// Returns null unless a subclass overrides it, so callers of this base version receive no
    	// data array.
    	return (String[]) null;
    }
}
