/*
 * Builds SQL text for database-backed reports: filter criteria, ORDER BY clauses and sort lists,
 * and then either runs the query to CSV through tierBehavior or returns it for Cognos. A subclass
 * supplies the base SELECT through getQuery. generateCSVData and generateCognosQuery strip a
 * trailing WHERE from it, derive a table prefix from the "reporttype" value, and build the
 * ordering. getCriteria turns each list-valued entry of the values map, shaped [label, operator,
 * value], into WHERE text, using the static label-to-column and operator maps that the static
 * block fills. handleDate turns date labels into UTC bounds. Calling initialize first adds the
 * tier's user and server data titles as criteria labels; without it those labels pass through
 * unchanged as column names.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.TimeUtil;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.client.gui.build.ReportsWizard;
import com.obbenor.scc.client.gui.util.ListItem;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.DateTimePreference;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * This class provides report data from the Control Center database, including
 * queries, table descriptions, and other database information
 *
 */

public abstract class DBReportData extends CCReportData {

    /**
     * Logs failed server group lookups in getNodeNames and failed epoch conversions of Handled
     * Time bounds in buildDatesIntoQuery.
     */
    private static final Logger logger = Logger.Factory
            .getLogger(DBReportData.class);

    /**
     * Class-wide monitor held by getCriteria and getSfgCriteriaList for their whole run. Both
     * touch shared state: instance flags, the caller's criteria lists, and, through handleDate and
     * handleTime, the static date formatters whose time zone they reset.
     */
    private static Object lock = new Object(); // for thread safety

    /**
     * Unmodifiable map from a UI column label to the database column used in ORDER BY clauses and
     * sort lists. A label not found here is used as the column itself after sanitizeNonString.
     */
    static final Map orderByColumns;

    /**
     * Label-to-column map for WHERE criteria. It is static but left mutable, so initialize can add
     * tier-specific titles; those additions are seen by every instance.
     */
    static Map criteriaTagColumns;

    /**
     * Maps a UI string operator such as "Matches" or "Wildcard" to its SQL operator. getCriteria
     * uses it for string criteria and for Servers entries whose operator is not an equals.
     */
    static final Map criteriaStringOperationsMap;

    /**
     * Integer operators by UI label; "Equals" and "Not equal to" become = and <>.
     */
    static final Map criteriaIntOperationsMap;

    /**
     * Only Equals, Less than and Greater than are mapped. A date criterion with any other operator
     * reaches handleDate with a null operator, and handleDate fails on op.equals.
     */
    static final Map criteriaDateOperationsMap;

    static final Map criteriaServersOperationsMap;

    static final Map criteriaDvgsOperationsMap;

    /**
     * Labels whose criteria try the integer operator map first and fall back to the string map;
     * only the presence of a key is checked.
     */
    static final Map criteriaProcIdMap;

    /**
     * Operator label whose values have * turned into % and ? turned into _ before a LIKE
     * comparison.
     */
    protected static String WILDCARD_STRING = "Wildcard";

    /**
     * Operator label whose value is wrapped in % on both sides for LIKE.
     */
    protected static String CONTAINS_STRING = "Contains";

    // constants used in queries
    static final String EVENT_DATE_TIME = "event.dateTime";

    /**
     * When non-null, a criterion whose column is a key of xmlElementMap is rewritten into a LIKE
     * on this column that matches an element such as <key>value</key> inside stored XML text.
     */
    protected String xmlDbColumn = null;

    /**
     * Maps a database column to the XML element name searched for inside xmlDbColumn; it is read
     * only when xmlDbColumn is set.
     */
    protected Map xmlElementMap = null;

    /**
     * Filled by initialize from the agent name; it stays "" if that lookup throws.
     */
    private String ccName = "";

    /**
     * When non-null, generateCSVData calls the query2csv overload that also receives these
     * elements.
     */
    protected ArrayList reportElements;

    /**
     * Set by getCriteria whenever a DVG restriction or DVG filter applies; this class only ever
     * sets it to true.
     */
    protected boolean usedDvgInFilter = false;

    /**
     * Once set by getCriteria it stays true on this instance, so later calls keep appending DVG
     * clauses when DVG values are present.
     */
    private boolean isshouldApplydvgRestriction;

    /**
     * Scratch map that the static block refills and then wraps or copies for each lookup table.
     */
    static Map temp; // used for initialization only

    /**
     * Label-to-column map for quick file report ordering.
     */
    static Map quickFileElements;

    /**
     * Label-to-column map that replaces the generic ORDER BY for report types starting with "sfg".
     */
    static Map customReportElements;

    private String quickFileReportOrderBy = null;

    /**
     * Last ORDER BY built by generateCSVData, generateCognosQuery or
     * getCognosOrderByClauseForDBBasedReports. getCognosOrderBy rewrites it in place to strip
     * table qualifiers.
     */
    private String cognosOrderBy = null;

    /**
     * Row limit published by addReportParameters. It starts at 5000 and is replaced only when
     * generateCognosQuery parses a numeric "maxrecords".
     */
    private int reportRecordLimit = 5000;

    /**
     * Columns that the prefix-aware order builders qualify with the table prefix, whatever the
     * report type.
     */
    protected static List<String> NEED_QUAL_ELEMENTS;

    protected static final String[] stepStartRecIds = { "STEPSTART", "CI",
            "SMSTST", "LSST", "RSST", "IF", "JI", "SW", "TI" };

    protected static final String[] stepEndRecIds = { "STEPEND", "CT",
            "SMSTTM", "CTRC", "GO", "IFED", "LSED", "MC", "NL", "PSED", "RJ",
            "RJED", "RSED", "RT", "RTED", "SBED" };

    protected static final String[] procStartRecIds = { "PROCSTART", "SMPST",
            "PSTR", "PI", "ZI" };

    protected static final String[] procEndRecIds = { "PROCEND", "USEC", "ZT",
            "SMPTM", "SMSTM", "PRED", "PT" };

    protected static final String LEFT = "</";

    protected static final String RIGHT = ">";

    protected static final String PERCENT_LEFT = "%<";

    protected static final String RIGHT_PERCENT = ">%";

    protected static final String SELECT = "SELECT";

    protected static final String FROM = "FROM";

    /**
     * Alias stem that rebuildSelect gives to sort columns already in the select list, giving
     * SORTVAL0, SORTVAL1 and so on, by position in compareFields.
     */
    protected static final String SORT_COL_VAL = "SORTVAL";

    /**
     * Opening parenthesis around a group of OR- or AND-joined conditions made from one multi-value
     * criterion.
     */
    protected static final String LEFT_PAREN = "( ";

    protected static final String RIGHT_PAREN = " )";

    protected static final String OR = " OR ";

    /**
     * Typed as Object; StringBuffer.append(Object) writes its string form, so it behaves like the
     * String constants around it.
     */
    private static final Object AND = " AND ";

    /**
     * Columns compared with string operators but written without quotes, through
     * sanitizeNonString.
     */
    protected static ArrayList decimalColumnsWithStringOperations = new ArrayList();

    /**
     * Columns compared with integer operators whose values are still quoted. The static block
     * lists each one bare, with "EVENTS." and with "e.", because dbCol may carry any of these
     * forms when it is checked.
     */
    protected static ArrayList varcharColumnsWithIntOperations = new ArrayList();

    /**
     * With the "ex." alias, getCriteria qualifies these columns with "e." instead.
     */
    protected static ArrayList eventColumnsNotInExt = new ArrayList();

    /**
     * The only criteria labels getSfgCriteriaList keeps.
     */
    protected static ArrayList sfgXmlStringFilterKeys = new ArrayList();

    /**
     * Labels that getCriteria leaves out of the SQL for the sfgRouteProducer report.
     */
    protected static ArrayList sfgNonSQLFilterKeys = new ArrayList();

    /**
     * Alias put on event columns that are absent from the table aliased "ex.".
     */
    static String DB_TABLE_ALIAS = "e.";

    /**
     * Each title returned by tierBehavior becomes a criteria label for its USER_DATA or
     * SERVER_DATA column. Because the map is static and HashMap replaces equal keys, repeat calls
     * overwrite the same entries rather than growing the map.
     */
    public void initialize() {
        criteriaTagColumns.put(tierBehavior.getUserData1Title(), "USER_DATA_1");
        criteriaTagColumns.put(tierBehavior.getUserData2Title(), "USER_DATA_2");
        criteriaTagColumns.put(tierBehavior.getUserData3Title(), "USER_DATA_3");
        criteriaTagColumns.put(tierBehavior.getUserData4Title(), "USER_DATA_4");
        criteriaTagColumns.put(tierBehavior.getServerData1Title(),
                "SERVER_DATA_1");
        criteriaTagColumns.put(tierBehavior.getServerData2Title(),
                "SERVER_DATA_2");
        criteriaTagColumns.put(tierBehavior.getServerData3Title(),
                "SERVER_DATA_3");
        criteriaTagColumns.put(tierBehavior.getServerData4Title(),
                "SERVER_DATA_4");
        criteriaTagColumns.put(tierBehavior.getServerData5Title(),
                "SERVER_DATA_5");
        criteriaTagColumns.put(tierBehavior.getServerData6Title(),
                "SERVER_DATA_6");
        criteriaTagColumns.put(tierBehavior.getServerData7Title(),
                "SERVER_DATA_7");
        criteriaTagColumns.put(tierBehavior.getServerData8Title(),
                "SERVER_DATA_8");
        criteriaTagColumns.put(tierBehavior.getServerData9Title(),
                "SERVER_DATA_9");
        criteriaTagColumns.put(tierBehavior.getServerData10Title(),
                "SERVER_DATA_10");

        // A failure to read the agent name is swallowed, and ccName keeps its earlier value.
        try {
            ccName = tierBehavior.getSccAgentName();
        } catch (Exception ex) {
        }
    }

    String[] getQueries(Map values) {
        return null;
    }

    // builds and returns cognos order by
    public String getCognosOrderByClauseForDBBasedReports(Map values) {
        // getReportPrefix runs first and determineTableBasedOnPrefix may then override it: "dbcd"
        // gives "cdl.", while "gisps" gives "EVENTS.". For "sfg" types the generic clause is
        // discarded for the customReportElements mapping. The raw clause is stored and returned,
        // unlike getCognosOrderBy, which strips qualifiers. A values map without "reporttype"
        // fails with a NullPointerException.
        String repType = (String) values.get("reporttype");
        String dbTablePrefix = "";
        dbTablePrefix = getReportPrefix(repType, dbTablePrefix);
        dbTablePrefix = determineTableBasedOnPrefix(repType, dbTablePrefix);
        String orderBy = getOrderByClause(values, dbTablePrefix);
        if (repType.startsWith("sfg")) {
            orderBy = getOrderByClauseForCustomReports(values,
                    customReportElements);
        }
        this.cognosOrderBy = orderBy;
        return cognosOrderBy;
    }

    public String generateCSVData(Map values) throws CCException {

        String repType = (String) values.get("reporttype");
        ArrayList compareFields = new ArrayList();
        ArrayList orderFields = new ArrayList();
        ArrayList filterList = new ArrayList();
        // The zone defaults to the user preference. When staging is overridden, the preference
        // zone closest to UTC is used instead.
        TimeZone tz = DateTimePreference.getInstance().getTimeZone();
        if (isStagingOverridden) {
            tz = DateTimePreference.getInstance().getClosestTimeZone(
                    TimeZone.getTimeZone("UTC"));
        }
        String query = null;
        // a report saved without criteria leaves the query ending in WHERE
        String select = getQuery(values).replaceFirst("\\s*WHERE\\s*$", "");
        String dbTablePrefix = "";
        dbTablePrefix = getReportPrefix(repType, dbTablePrefix);
        dbTablePrefix = determineTableBasedOnPrefix(repType, dbTablePrefix);
        // This ORDER BY text is never appended to the CSV query; it is only stored in
        // cognosOrderBy. Sorting reaches tierBehavior as the compareFields and orderFields lists.
        String orderBy = getOrderByClause(values, dbTablePrefix);
        if (repType.startsWith("sfg")) {
            orderBy = getOrderByClauseForCustomReports(values,
                    customReportElements);
        }
        this.cognosOrderBy = orderBy;
        // Fills two parallel lists, one column expression and one direction per user sort column,
        // qualified the same way as the ORDER BY.
        getOrderByLists(values, compareFields, orderFields, dbTablePrefix);
        if (repType.startsWith("sfg")) {
            filterList = getSfgCriteriaList(values);
        }
        // Puts the sort columns at the front of the select list and may replace entries in
        // compareFields with SORTVAL aliases, so the lists passed on match the rebuilt query.
        select = rebuildSelect(select, compareFields);
        String limitStr = (String) values
                .get("maxrecords");

        // Used when "maxrecords" is missing or not a number; Integer.parseInt throws
        // NumberFormatException on null as well, and the catch keeps 500.
        int limit = 500;
        try {
            limit = Integer.parseInt(limitStr);
        } catch (Exception ex) {
            /*
             * use default
             */
        }

        query = select;
        // gis types go back to the preference zone even when the staging override chose the zone
        // closest to UTC.
        if (repType.startsWith("gis")) {
            tz = DateTimePreference.getInstance().getTimeZone();
        }

        // if query is sfg report
        String result = null;
        if (repType.startsWith("sfg")) {
            // sfg reports likewise use the preference zone. filterList already holds Start Time
            // and End Time converted to UTC strings by getSfgCriteriaList.
            tz = DateTimePreference.getInstance().getTimeZone();
            result = tierBehavior.getFGReportData(query, limit, tz,
                    compareFields, orderFields, repType, filterList);
        } else if (reportElements == null) {
            result = tierBehavior
                    .query2csv(query, limit, tz, compareFields, orderFields);
        } else {
            result = tierBehavior.query2csv(query, reportElements, limit, tz,
                    compareFields, orderFields);
        }

        // A result equal to the query text is treated as the failure signal and turned into a
        // CCException. A null result is returned as it is.
        if (result != null && result.equals(query)) {
            String msg = "Error when getting report data with query: " + result;
            throw new CCException(msg);
        }

        return result;
    }

    // get query from getQuery(values) and returns the query to Cognos format
    public String generateCognosQuery(Map values) {
        // Builds the same base query and ordering as generateCSVData but returns SQL text instead
        // of running it. The record limit is kept in a field for addReportParameters.
        String repType = (String) values.get("reporttype");
        List compareFields = new ArrayList();
        List orderFields = new ArrayList();
        ArrayList filterList = new ArrayList();
        String query = null;
        // a report saved without criteria leaves the query ending in WHERE
        String select = getQuery(values).replaceFirst("\\s*WHERE\\s*$", "");
        String dbTablePrefix = "";
        dbTablePrefix = getReportPrefix(repType, dbTablePrefix);
        dbTablePrefix = determineTableBasedOnPrefix(repType, dbTablePrefix);
        // determine the order by clause
        String orderBy = getOrderByClause(values, dbTablePrefix);
        if (repType.startsWith("sfg")) {
            orderBy = getOrderByClauseForCustomReports(values,
                    customReportElements);
        }
        // store
        this.cognosOrderBy = orderBy;
        // getSfgCriteriaList rewrites Start Time and End Time values inside the caller's map to
        // UTC strings, so this call changes values even though its result is not appended here.
        if (repType.startsWith("sfg")) {
            filterList = getSfgCriteriaList(values);
        }
        String limitStr = (String) values
                .get("maxrecords");
        try {
            // On success the limit replaces the field. Otherwise the earlier value stays, 5000 on
            // a fresh instance.
            reportRecordLimit = Integer.parseInt(limitStr);
        } catch (Exception ex) {
            /*
             * use default
             */
        }
        // getCognosOrderBy strips the table qualifier, so the appended ORDER BY names bare
        // columns; it gives "" when no ordering was built.
        query = select + getCognosOrderBy();
        return query;
    }

    // order by clause for the GUI report
    public String getQuickFileReportOrderBy() {
        return quickFileReportOrderBy;
    }

    public String getCognosOrderBy() {

        // Only the first matching branch of the chain runs, so a clause holding two different
        // qualifiers keeps the second. For example, " ORDER BY EVENTS.DATE_TIME DESC" becomes "
        // ORDER BY DATE_TIME DESC". The field is overwritten, so later calls see the stripped
        // form.
        if (cognosOrderBy == null) {
            return "";
        }
        // check the query for table components appended
        if (cognosOrderBy.indexOf("EVENTS.") != -1) {
            cognosOrderBy = cognosOrderBy.replaceAll(
                    "EVENTS.", "");
        } else if (cognosOrderBy.indexOf("V_CD_STATS_LOG.") != -1) {
            cognosOrderBy = cognosOrderBy.replaceAll("V_CD_STATS_LOG.",
                    "");
        } else if (cognosOrderBy.indexOf("V_CE_STATS_LOG.") != -1) {
            cognosOrderBy = cognosOrderBy.replaceAll("V_CE_STATS_LOG.",
                    "");
        } else if (cognosOrderBy.indexOf("V_CX_STATS_LOG.") != -1) {
            cognosOrderBy = cognosOrderBy.replaceAll("V_CX_STATS_LOG.",
                    "");
        } else if (cognosOrderBy.indexOf("V_MQ_STATS_LOG.") != -1) {
            cognosOrderBy = cognosOrderBy.replaceAll("V_MQ_STATS_LOG.",
                    "");
        } else if (cognosOrderBy.indexOf("EVENT_TYPE.EVENT_TYPE_DESCR") != -1) {
            cognosOrderBy = cognosOrderBy.replaceAll(
                    "EVENT_TYPE.EVENT_TYPE_DESCR.", "EVENT_TYPE_DESCR ");
        } else if (cognosOrderBy.indexOf("CX_RET_CODE") != -1) {
            cognosOrderBy = cognosOrderBy.replaceAll(
                    "CX_RET_CODE", "RET_CODE");
        } else if (cognosOrderBy.indexOf("V_FG_STATS_LOG") != -1) {
            cognosOrderBy = cognosOrderBy.replaceAll(
                    "V_FG_STATS_LOG", "");
        } else if (cognosOrderBy.indexOf("V_BP_STATS_LOG") != -1) {
            cognosOrderBy = cognosOrderBy.replaceAll(
                    "V_BP_STATS_LOG", "");
        } else if (cognosOrderBy.indexOf("V_AF_STATS_LOG") != -1) {
            cognosOrderBy = cognosOrderBy.replaceAll(
                    "V_AF_STATS_LOG", "");
        }

        return cognosOrderBy;
    }

    /**
     * Six event-based report types always get "EVENTS.", whatever prefix getReportPrefix chose.
     * Every other type passes its prefix through unchanged.
     */
    private String determineTableBasedOnPrefix(String repType,
            String dbTablePrefix) {
        // determine the table to query based on the prefix
        if (repType.equals("gisps")
                || repType.equals("faps")
                || repType.equals("ftpft")
                || repType.equals("gisft")
                || repType.equals("gispd")
                || repType.equals("dber")) {
            dbTablePrefix = "EVENTS.";
        }
        return dbTablePrefix;
    }

    // Add the table prefix according to the report type
    private String getReportPrefix(String repType, String dbTablePrefix) {
        // CDL table
        if (repType.equals("dbcd")) {
            // Each check is a separate if and the listed types do not overlap. Types that match
            // nothing keep the incoming prefix, which callers pass as "".
            dbTablePrefix = "cdl.";
        }
        // CEL table
        if (repType.equals("dbce")) {
            dbTablePrefix = "cel.";
        }
        if (repType.equals("cedb")) {
            dbTablePrefix = "CE_STATS_LOG.";
        }

        if (repType.equals("cxpd")
                || repType.equals("cxps")) {
            dbTablePrefix = "V_CX_STATS_LOG.";
        }

        // Prefix matches: every type beginning with "ad" or with "mqmft" gets its view prefix.
        if (repType.startsWith("ad")) {
            dbTablePrefix = "V_QF_STATS_LOG.";
        }
        // MQ Report
        if (repType.startsWith("mqmft")) {
            dbTablePrefix = "V_MQ_STATS_LOG.";
        }
        return dbTablePrefix;
    }

    /**
     * For example, "SELECT A, B FROM T" with compareFields [B, C] becomes "SELECT B as
     * SORTVAL0,C,A, B FROM T", and compareFields becomes [SORTVAL0, C]. The alias gives the
     * duplicated column its own name, which the sort list then uses. The text after the first
     * SELECT is kept as it is.
     */
    protected String rebuildSelect(String origSelect, List compareFields) {
        String select = origSelect;
        int selectIndex = origSelect.toUpperCase().indexOf(SELECT);
        String newSelect = origSelect.substring(selectIndex + SELECT.length())
                .trim();
        String selectStmt = "";
        List origSelectCols = getColumnsFromSelect(origSelect);
        int i = 0;
        for (Iterator it = compareFields.iterator(); it.hasNext();) {
            String colName = it.next().toString();
            if (origSelectCols.contains(colName)) {
                colName = colName + " as " + SORT_COL_VAL + i;
                compareFields.set(i, SORT_COL_VAL + i);
            }
            selectStmt += colName;
            selectStmt += ",";
            i++;
        }
        return SELECT + " " + selectStmt + newSelect;
    }

    /**
     * Splits the text between the first SELECT and the first FROM on commas, so an expression that
     * contains commas yields several pieces. The text must hold FROM after SELECT, or substring
     * throws; null input gives an empty list.
     */
    private List getColumnsFromSelect(String query) {
        List list = new ArrayList();
        if (query != null) {
            int selectIndex = query.toUpperCase().indexOf(SELECT);
            int fromIndex = query.toUpperCase().indexOf(FROM);
            String newSelect = query.substring(selectIndex + SELECT.length(),
                    fromIndex);
            String[] cols = newSelect.split(",");
            if (cols != null) {
                for (int i = 0; i < cols.length; i++) {
                    list.add(cols[i].trim());
                }
            }
        }
        return list;
    }

    /**
     * Removes the character at index 10, then inserts "0" at index 12 when index 13 holds a colon.
     * Null, empty or too-short input gives "".
     */
    private String fixUpDate(String from) {
        if (from == null || from.equals("")) {
            return "";
        } else {
            try {
                from = from.substring(0, 10) + from.substring(11);
                if (from.substring(13, 14).equals(":"))
                    from = from.substring(0, 12) + "0" + from.substring(12);
            } catch (Exception ex) {
                return "";
            }
        }
        return from;
    }

    /**
     * Node IDs from the resolved groups and the explicit servers are merged into a set, so
     * duplicates collapse and the order follows HashSet iteration. A group whose lookup throws
     * CCException is logged and skipped. A blank group name is added as it is rather than
     * resolved.
     */
    private String getNodeNames(final String[] servers, final String[] groups) {
        final StringBuffer buff = new StringBuffer();
        final Set nodeNames = new HashSet();
        String grpName = null;
        int grpNum = 0;
        for (; grpNum < groups.length; ++grpNum) {
            try {
                grpName = groups[grpNum];
                if (grpName == null || grpName.length() <= 0) {
                    nodeNames.add(grpName);
                } else {
                    nodeNames.addAll(tierBehavior.getServerIdsForGroup(grpName));
                }
            } catch (final CCException ex) {
                logger.error(ex);
                continue;
            }
        }
        String nodeName = null;
        for (int nodeIndex = 0; nodeIndex < servers.length; ++nodeIndex) {
            nodeName = servers[nodeIndex];
            nodeNames.add(nodeName);
        }
        final StringBuffer nodesToUse = new StringBuffer();
        if (!nodeNames.isEmpty()) {
            Iterator iter = nodeNames.iterator();
            while (iter.hasNext()) {
                nodesToUse.append('\'')
                        .append(JDBCServiceUtil.sanitizeString(iter.next()
                                .toString())).append('\'');
                if (iter.hasNext()) {
                    nodesToUse.append(',');
                }
            }
        } else if (tierBehavior.isUserRestricted() || groups.length > 0) {
            if (tierBehavior.isUserRestricted() && groups.length == 0) {
                final String[] serverIds = tierBehavior
                        .getRestrictedUserServerIds();
                if (serverIds.length > 0) {
                    int i = 0;
                    while (i < serverIds.length) {
                        nodesToUse
                                .append('\'')
                                .append(JDBCServiceUtil
                                        .sanitizeString(serverIds[i]))
                                .append('\'');
                        if (i + 1 < serverIds.length) {
                            nodesToUse.append(',');
                        }
                        ++i;
                    }
                }
            }
            if (nodesToUse.length() == 0) {
                nodesToUse.append("''");
            }
        }
        if (nodesToUse.length() > 0) {
            buff.append(" NODE_ID IN (");
            buff.append(nodesToUse.toString());
            buff.append(')');
        }
        return buff.toString();
    }

    /**
     * Deduplicates the names through a HashSet, then quotes, sanitizes and comma-joins them. An
     * empty array gives an empty buffer, which callers guard against by checking length first.
     */
    protected StringBuffer getDvgNames(String[] dvgs) {
        final Set dvgNamesSet = new HashSet();
        String dvgName = null;
        for (int dvgIndex = 0; dvgIndex < dvgs.length; ++dvgIndex) {
            dvgName = dvgs[dvgIndex];
            dvgNamesSet.add(dvgName);
        }
        final StringBuffer dvgsToUse = new StringBuffer();
        if (!dvgNamesSet.isEmpty()) {
            Iterator iter = dvgNamesSet.iterator();
            while (iter.hasNext()) {
                dvgsToUse.append('\'')
                        .append(JDBCServiceUtil.sanitizeString(iter.next()
                                .toString())).append('\'');
                if (iter.hasNext()) {
                    dvgsToUse.append(',');
                }
            }
        }
        return dvgsToUse;
    }

    /**
     * Returns " AND col = 'value'" with the value trimmed. A blank value gives "", so callers can
     * append the result unconditionally.
     */
    protected String getEqualsCriteria(String col, String value) {

        StringBuffer buff = new StringBuffer();
        if (!value.trim().equals("")) {
            buff.append(AND).append(col).append(" = '")
                    .append(JDBCServiceUtil.sanitizeString(value.trim()))
                    .append("'");
        }
        return buff.toString();
    }

    public String getCriteria(Map values) {
        return getCriteria(values, "");
    }

    public String getCriteria(Map values, String dbAlias) {
        // The whole build holds the class-wide lock, so concurrent calls on any instance run one
        // at a time.
        synchronized (DBReportData.lock) {

            StringBuffer buf = new StringBuffer();

            String[] servers = new String[0];

            String[] groups = new String[0];

            String[] dvgs = new String[0];

            String[] userdvgs = new String[0];

            // reporttype must be present; it is later compared with "sfgRouteProducer" and
            // "monFileTrans".
            String reportType = (String) values
                    .get("reporttype");

            // dvg restriction condition
            String webUser = (String) values.get("_webuser");
            // A DVG restriction can come from the named web user or from tierBehavior. When both
            // apply, tierBehavior's IDs replace the web user's.
            if ((webUser != null && webUser.length() > 0)
                    && (ControlCenterProxy.getInstance().getUser(webUser)
                            .isDvgRestricted())) {

                isshouldApplydvgRestriction = true;
                usedDvgInFilter = true;
                userdvgs = ControlCenterProxy.getInstance().getUser(webUser)
                        .getDataVisibilityGroupIds();

            }

            if (tierBehavior.isUserDvgRestricted()) {

                isshouldApplydvgRestriction = true;
                usedDvgInFilter = true;
                userdvgs = tierBehavior.getRestrictedUserDvgIds();

            }

            // Only List values are criteria. Clauses come out in the map's iteration order, and
            // the month/year range entries are left out of the SQL.
            Collection vals = values.values();
            Iterator it = vals.iterator();
            ArrayList criteriaList = new ArrayList();
            while (it.hasNext()) {
                Object o = it.next();
                if (o instanceof List) {
                    String what = (String) ((List) o).get(0);
                    if (what.equals("Starting Month")
                            || what.equals("Starting Year")
                            || what.equals("Ending Year")
                            || what.equals("Ending Month")) {
                        continue;
                    }
                    if (reportType
                            .equals("sfgRouteProducer")
                            && sfgNonSQLFilterKeys.contains(what)) {
                        continue;
                    }

                    criteriaList.add(o);
                }
            }

            boolean setAnd = false;
            boolean alertDeleteNoAppend = false;

            for (int i = 0; i < criteriaList.size(); i++) {
                List data = (List) criteriaList.get(i);
                // Entries that are not exactly [label, operator, value] are skipped.
                if (data.size() != 3) {
                    continue;
                }
                String column = (String) data.get(0);
                // Servers with an equals operator, or with none, are only collected here for
                // getNodeNames. Other operators write NODE_ID comparisons directly: Wildcard with
                // "ab*|cd*" gives NODE_ID LIKE with ab% and cd% joined by OR inside parentheses.
                if ((column.equals("Servers") || column.equals("NODE_ID"))
                        && (data.get(2) instanceof String)) {
                    String oper = (String) data.get(1);
                    if (oper == null
                            || oper.toLowerCase().indexOf("equals") != -1) {
                        servers = ((String) data.get(2)).split("\\" + "|");
                    } else {
                        String dbCond = (String) criteriaStringOperationsMap
                                .get(oper);
                        String value = (String) data.get(2);
                        // An AND is added only after some earlier criterion wrote text; setAnd
                        // tracks that.
                        if (i != 0 && setAnd) {
                            buf.append(AND);
                        }
                        String[] delimValues = splitOnDelim(value,
                                "\\|");
                        final boolean multiValues = delimValues.length > 1;
                        if (multiValues) {
                            buf.append(LEFT_PAREN);
                        }
                        for (int j = 0; j < delimValues.length; j++) {
                            value = delimValues[j];
                            value = value.replace('*', '%');
                            buf.append("NODE_ID").append(" ").append(dbCond)
                                    .append(" '")
                                    .append(JDBCServiceUtil.sanitizeString(value))
                                    .append("' ");

                            if ((j + 1) < delimValues.length) {
                                buf.append(OR);
                            }
                        }
                        if (multiValues) {
                            buf.append(RIGHT_PAREN);
                        }
                        setAnd = true;
                    }
                    continue;
                } else if ((column.equals("Server Groups"))
                        && (data.get(2) instanceof String)) {
                    // A wildcard group pattern is resolved to group names through tierBehavior;
                    // otherwise the value is a pipe-separated list of names. Both cases skip the
                    // SQL text and feed getNodeNames.
                    if (data.get(1).equals(WILDCARD_STRING)) {
                        groups = getMatchingServerGroups((String) data.get(2));
                    } else {
                        groups = ((String) data.get(2)).split("\\" + "|");
                    }
                    continue;
                } else if ((column.equals("Data Visibility Group") || column
                        .equals("visibilityGroups"))) {
                    isshouldApplydvgRestriction = true;
                    usedDvgInFilter = true;
                    if ((data.get(2) instanceof String)) {
                        if (data.get(1).equals(WILDCARD_STRING)) {
                            dvgs = getMatchingDataVisibilityGroups((String) data
                                    .get(2));
                        } else {
                            dvgs = ((String) data.get(2)).split("\\" + "|");
                        }
                        continue;
                    }
                }
                if (i != 0 && setAnd) {
                    buf.append(AND);
                }

                // An unmapped label is used as the column name itself.
                String dbCol = (String) getCriteriaTagColumns().get(column);
                if (dbCol == null) {
                    dbCol = column;
                }
                // With the "ex." alias, columns missing from that table are moved to the "e."
                // alias. Otherwise every column gets dbAlias, except the listed names, which stay
                // bare.
                if (dbAlias.equalsIgnoreCase("ex.")
                        && (dbCol != null)
                        && (eventColumnsNotInExt.contains(dbCol))) {
                    dbCol = DB_TABLE_ALIAS + dbCol;
                } else if (!(dbCol.equalsIgnoreCase("FG.PROD_ORG_KEY")
                        || dbCol.equalsIgnoreCase("FG.STATE")
                        || dbCol.equalsIgnoreCase("FG.CONS_ORG_KEY")
                        || dbCol.equalsIgnoreCase("adapterName")
                        || dbCol.equalsIgnoreCase("protocol")
                        || dbCol.equalsIgnoreCase("direction")
                        || dbCol.equalsIgnoreCase("isBP")
                        || dbCol.equalsIgnoreCase("secureMode")
                        || dbCol.equalsIgnoreCase("endPoint2")
                        || dbCol.equalsIgnoreCase("nodeName")
                        || dbCol.equalsIgnoreCase("stepName")
                        || dbCol.equalsIgnoreCase("WF.ADV_STATUS") || dbCol
                            .equalsIgnoreCase("WF.STEP_ID"))) {
                    dbCol = dbAlias + dbCol;
                }

                String cond = (String) data.get(1);
                String dbCond = "";

                String value = getValue(data.get(2), null);

                // Each pipe-separated severity label is looked up in ReportsWizard.fieldIdMap, and
                // its id yields the first digit found, checked in the order 0, 1, 2, 3. For
                // example, an id containing "2" but no "0" or "1" writes 2. A label missing from
                // the map throws a NullPointerException.
                if ((dbCol != null) && (dbCol.equals(dbAlias + "ALERT"))) {
                    String[] sevs = value.split("\\|");
                    if (sevs instanceof String[]) {
                        buf.append(dbCol);
                        buf.append(" ");
                        buf.append("IN (");
                        for (int j = 0; j < sevs.length; j++) {
                            Map map = ReportsWizard.fieldIdMap;
                            if ((map.get(sevs[j])).toString().indexOf("0") != -1) {
                                buf.append("0");
                            } else if ((map.get(sevs[j])).toString().indexOf(
                                    "1") != -1) {
                                buf.append("1");
                            } else if ((map.get(sevs[j])).toString().indexOf(
                                    "2") != -1) {
                                buf.append("2");
                            } else if ((map.get(sevs[j])).toString().indexOf(
                                    "3") != -1) {
                                buf.append("3");
                            }
                            if (j < sevs.length - 1) {
                                buf.append(",");
                            }
                        }
                        buf.append(" )");
                        setAnd = true;
                        continue;
                    }
                }

                // Non-blank date values go to handleDate, with the operator translated through the
                // date map. "=" there becomes a range, and other operators become a single bound.
                if (((column.equals("Date/Time"))
                        || (column.equals("Alert Date/Time"))
                        || (column.equals("Event Date/Time"))
                        || (column.equals("Handled Time"))
                        || (column.equals("DATE_TIME"))
                        || column.equals("LOG_DATE_TIME"))
                        && (value != null) && (value.trim().length() > 0)) {
                    handleDate(buf, column, (String) criteriaDateOperationsMap
                            .get(cond), value, dbAlias);
                    setAnd = true;
                } else {
                    // checking '*' call it use STRING ops.
                    if ((criteriaStringOperationsMap.get(cond) != null)
                            || (criteriaProcIdMap.get(column) != null)) {

                        if (criteriaProcIdMap.get(column) != null) {
                            dbCond = (String) criteriaIntOperationsMap
                                    .get(cond);

                            // if Equal to '=' ops. fails then try for String
                            // operators
                            // so that users will get some data.
                            // if both fails then exception will occur.
                            if (dbCond == null) {
                                dbCond = (String) criteriaStringOperationsMap
                                        .get(cond);
                            }
                        } else {
                            dbCond = (String) criteriaStringOperationsMap
                                    .get(cond);
                        }

                        // The value is read again with dbCond known, so MySQL backslash escaping
                        // suits the operator.
                        value = getValue(data.get(2), dbCond);

                        String[] delimValues = splitOnDelim(value,
                                "\\|");

                        final boolean multiValues = delimValues.length > 1;
                        if (multiValues) {
                            buf.append(LEFT_PAREN);
                        }

                        // dbCol is restored on each pass because the XML branch below replaces it
                        // with xmlDbColumn.
                        final String criterionCol = dbCol;
                        for (int j = 0; j < delimValues.length; j++) {
                            value = delimValues[j];
                            dbCol = criterionCol;

                            if (cond.equalsIgnoreCase(WILDCARD_STRING)) {
                                // For example, "a*b?" becomes "a%b_".
                                value = value.replace('*', '%');

                                value = value.replace('?', '_');
                            } else if (cond.equalsIgnoreCase(CONTAINS_STRING)) {
                                value = '%' + value + '%';
                            }
                            // Open/closed alerts: "All" writes nothing, and for a single value it
                            // suppresses the AND before the next criterion. "Deleted" gives IS NOT
                            // NULL, and any other value gives IS NULL.
                            if ((dbCol != null)
                                    && (dbCol.equals(dbAlias + "ALERT_DELETED"))) {
                                if (value.equals("All")) {
                                    setAnd = false;
                                    if (!multiValues) {
                                        alertDeleteNoAppend = true;
                                    }

                                } else {
                                    if (value.equals("Deleted")) {
                                        cond = " ";
                                        value = " IS NOT NULL ";
                                        buf.append(dbCol);
                                        buf.append(value);
                                        setAnd = true;
                                    } else {
                                        cond = " ";
                                        value = " IS NULL ";
                                        buf.append(dbCol);
                                        buf.append(value);
                                        setAnd = true;
                                    }
                                }

                            } else {
                                if (xmlDbColumn != null) {
                                    String key = (String) xmlElementMap
                                            .get(dbCol);
                                    if (key != null) {

                                        // A value is matched inside the stored XML with LIKE, or
                                        // NOT LIKE when the operator text contains "doesn't". The
                                        // value is escaped again for LIKE.
                                        dbCond = "LIKE";
                                        value = getValue(value, dbCond);
                                        // for not match
                                        if (data.get(2) instanceof String) {
                                            String oper = (String) data.get(1);
                                            if (oper.toLowerCase().contains(
                                                    "doesn't")) {
                                                dbCond = "NOT " + dbCond;
                                            }
                                        }
                                        // For a key "Status" and value "Done" this gives
                                        // %<Status>Done</Status>%, which is compared against
                                        // xmlDbColumn.
                                        value = PERCENT_LEFT + key + RIGHT
                                                + value + LEFT + key
                                                + RIGHT_PERCENT;
                                        dbCol = xmlDbColumn;
                                    }
                                }

                                String buftemp = "";
                                boolean needIsNull = false;

                                // Decimal columns get the value unquoted through
                                // sanitizeNonString. All other columns get it quoted through
                                // sanitizeString.
                                if ((dbCol != null)
                                        && decimalColumnsWithStringOperations
                                                .contains(dbCol)) {
                                    buftemp = dbCol;
                                    buftemp += " ";
                                    buftemp += dbCond;
                                    buftemp += " ";
                                    buftemp += JDBCServiceUtil
                                            .sanitizeNonString(value);
                                    buftemp += " ";
                                } else {
                                    buftemp += dbCol;
                                    buftemp += " ";
                                    buftemp += dbCond;
                                    buftemp += " '";
                                    buftemp += JDBCServiceUtil
                                            .sanitizeString(value);
                                    buftemp += "' ";

                                    // handling NE for User Data
                                    if (dbCond.equals("<>")
                                            && dbCol
                                                    .startsWith(dbAlias
                                                            + "USER_")) {
                                        needIsNull = true;
                                    }

                                }

                                // The same NULL inclusion applies when SECURE_ENABLED <> 'Y' is
                                // requested.
                                if (dbCol
                                        .equals(dbAlias + "SECURE_ENABLED")
                                        && dbCond.equals("<>")
                                        && value.equals("Y")) {
                                    buf.append("(" + buftemp + "OR " + dbCol
                                            + " IS NULL) ");
                                } else if (needIsNull) {
                                    buf.append("(" + buftemp + "OR " + dbCol
                                            + " IS NULL) ");
                                } else {
                                    buf.append(buftemp);

                                }

                                if ((j + 1) < delimValues.length) {
                                    // Negative operators join the values with AND, so "Doesn't
                                    // match" with "x|y" gives col <> 'x' AND col <> 'y'. Positive
                                    // operators join them with OR.
                                    if (dbCond.equals("<>") || dbCond.startsWith("NOT ")) {
                                        buf.append(AND);
                                    } else {
                                        buf.append(OR);
                                    }
                                }
                            }
                        }
                        if (multiValues) {
                            buf.append(RIGHT_PAREN);
                        }
                    } else if (criteriaIntOperationsMap.get(cond) != null) {
                        dbCond = (String) criteriaIntOperationsMap.get(cond);

                        value = getValue(data.get(2), null);

                        String[] delimValues = splitOnDelim(value,
                                "\\|");
                        final boolean multiValues = delimValues.length > 1;

                        tierBehavior.getDBType();
                        if (multiValues) {
                            buf.append(LEFT_PAREN);
                        }

                        for (int j = 0; j < delimValues.length; j++) {
                            value = delimValues[j];

                            if ((dbCol != null)
                                    && (varcharColumnsWithIntOperations
                                            .contains(dbCol))) {
                                buf.append(dbCol);
                                buf.append(" ");
                                buf.append(dbCond);

                                // A RET_CODE value that arrives already wrapped in single quotes
                                // loses the outer pair, so it ends up quoted exactly once, as '08'
                                // and not ''08''.
                                if (dbCol.equalsIgnoreCase("RET_CODE")
                                        && value.length() > 1
                                        && value.startsWith("'")
                                        && value.endsWith("'")) {
                                    buf.append(" '");
                                    buf.append(JDBCServiceUtil.sanitizeString(
                                            value.substring(1, value.length() - 1)));
                                    buf.append("' ");
                                } else {
                                    buf.append(" '");
                                    buf.append(JDBCServiceUtil.sanitizeString(value));
                                    buf.append("' ");
                                }
                            } else {
                                // Other columns take the value unquoted through sanitizeNonString.
                                buf.append(dbCol);
                                buf.append(" ");
                                buf.append(dbCond);
                                buf.append(" ");
                                buf.append(JDBCServiceUtil
                                        .sanitizeNonString(value));
                                buf.append(" ");
                            }

                            if ((j + 1) < delimValues.length) {
                                if (dbCond.equals("<>")) {
                                    buf.append(AND);
                                } else {
                                    buf.append(OR);
                                }
                            }
                        }

                        if (multiValues) {
                            buf.append(RIGHT_PAREN);
                        }
                    }
                    setAnd = true;
                    // Clears the suppression so that only the criterion right after an "All"
                    // open/closed entry loses its AND.
                    if (alertDeleteNoAppend) {
                        setAnd = false;
                        alertDeleteNoAppend = false;
                    }
                }

            }

            // These conditions match the cases in which getNodeNames returns a non-empty clause:
            // servers given, groups given, or a restricted user. So the AND is always followed by
            // a node clause.
            if (((buf.length() > 1)
                    && ((servers.length > 0) || (groups.length > 0) || tierBehavior
                            .isUserRestricted()) && (setAnd))) {
                buf.append(AND);
            }

            buf.append(getNodeNames(servers, groups));

            setAnd = true;

            // monFileTrans reports get no DVG clauses.
            if (!reportType.equals("monFileTrans")) {
                if (isshouldApplydvgRestriction && (setAnd)) {

                    // Filter DVGs and the user's allowed DVGs become separate IN clauses joined by
                    // AND, so a row must be in both sets. A filter of {A,B} with allowed {B,C}
                    // leaves only B.
                    if (dvgs.length > 0) {
                        if (buf.length() > 1) {
                            buf.append(AND);
                        }

                        buf
                                .append(" DVG IN (")
                                .append(
                                        (getDvgNames(dvgs)).toString())
                                .append(") ");
                    }

                    if (userdvgs.length > 0) {
                        if (buf.length() > 1) {
                            buf.append(AND);
                        }

                        buf
                                .append(" DVG IN (")
                                .append(getDvgNames(userdvgs).toString())
                                .append(") ");
                    }
                }

            }

            return buf.toString();
        }
    }

    // condition for Sfg report
    public ArrayList getSfgCriteriaList(Map values) {
        // Keeps only the labels in sfgXmlStringFilterKeys, after dropping month/year entries. A
        // three-element Start Time or End Time entry has its value replaced in the caller's own
        // list with the UTC string from handleTime, so the same map should not be passed through
        // here twice.
        synchronized (DBReportData.lock) {

            Collection vals = values.values();
            Iterator it = vals.iterator();
            ArrayList criteriaList = new ArrayList();
            while (it.hasNext()) {
                Object o = it.next();
                if (o instanceof List) {
                    String what = (String) ((List) o).get(0);
                    if (what.equals("Starting Month")
                            || what.equals("Starting Year")
                            || what.equals("Ending Year")
                            || what.equals("Ending Month")) {
                        continue;
                    }
                    if (!sfgXmlStringFilterKeys.contains(what)) {
                        continue;
                    }
                    // convert start/end time values to UTC
                    else if ((what.equals("Start Time") || what
                            .equals("End Time"))
                            && (((List) o).size() == 3)) {

                        List test = (List) o;

                        String value = (String) ((List) o).get(2);

                        String op = (String) ((List) o).get(1);

                        String newDate = "";

                        newDate = handleTime(value);

                        ((List) o).remove(2);

                        ((List) o).add(2, newDate);

                    }

                    criteriaList.add(o);
                }
            }
            return criteriaList;
        }
    }

    public String getOrderByClause(Map values) {

        // Builds the ORDER BY without table qualifiers.
        StringBuffer buff = new StringBuffer(" ORDER BY ");

        Map orderColumns = getOrderByColumns();

        Object[] cols = (Object[]) values
                .get("usercolumns");
        Object[] sort = (Object[]) values
                .get("usersort");

        // Returns "" when usercolumns or usersort is missing or empty, or when their lengths
        // differ, because each column needs its own direction.
        if ((cols == null) || (sort == null) || (cols.length <= 0)
                || (cols.length != sort.length)) {
            return "";
        }

        // Labels are mapped through getOrderByColumns, so "Severity" gives ALERT; unmapped labels
        // are sanitized and used as they are. The last comma is trimmed.
        for (int i = 0; i < cols.length; i++) {
            if (orderColumns.get(cols[i]) == null) {
                buff.append(JDBCServiceUtil.sanitizeNonString(cols[i].toString()));
            } else {
                buff.append(orderColumns.get(cols[i]).toString());
            }

            buff.append(" " + JDBCServiceUtil.sanitizeNonString((String) sort[i]));
            buff.append(",");
        }
        buff.setLength(buff.length() - 1);

        return buff.toString();
    }

    public String getOrderByClause(Map values, String dbPrefix) {

        StringBuffer buff = new StringBuffer(" ORDER BY ");
        String repType = (String) values.get("reporttype");

        Map orderColumns = getOrderByColumns();

        Object[] cols = (Object[]) values
                .get("usercolumns");
        Object[] sort = (Object[]) values
                .get("usersort");

        if ((cols == null) || (sort == null) || (cols.length <= 0)
                || (cols.length != sort.length)) {
            return "";
        }

        // A column is qualified when its name is in NEED_QUAL_ELEMENTS, or for every column of cx
        // and mqmft report types. For gisps, "Event Date/Time" maps to DATE_TIME and becomes
        // EVENTS.DATE_TIME. Unmapped labels are tested by their raw text, mapped ones by their
        // column.
        for (int i = 0; i < cols.length; i++) {
            if (orderColumns.get(cols[i]) == null) {
                if (NEED_QUAL_ELEMENTS.contains(cols[i].toString())
                        || repType.startsWith("cx")
                        || repType.startsWith("mqmft")) {
                    buff.append(dbPrefix + JDBCServiceUtil.sanitizeNonString(cols[i].toString()));
                } else {
                    buff.append(JDBCServiceUtil.sanitizeNonString(cols[i].toString()));
                }
            }

            else {
                if (NEED_QUAL_ELEMENTS.contains(orderColumns.get(cols[i])
                        .toString())
                        || repType.startsWith("cx")
                        || repType.startsWith("mqmft")) {
                    buff.append(dbPrefix + orderColumns.get(cols[i]).toString());
                }

                else {
                    buff.append(orderColumns.get(cols[i]).toString());
                }
            }

            buff.append(" " + JDBCServiceUtil.sanitizeNonString(String.valueOf(sort[i])));
            buff.append(",");
        }

        buff.setLength(buff.length() - 1);

        return buff.toString();
    }

    public String getOrderByClauseForQuickFileReports(Map values) {
        // Every label is looked up in quickFileElements; no prefix or fallback is applied.
        StringBuffer buff = new StringBuffer(" ORDER BY ");

        Object[] cols = (Object[]) values
                .get("usercolumns");
        Object[] sort = (Object[]) values
                .get("usersort");

        if ((cols == null) || (sort == null) || (cols.length <= 0)
                || (cols.length != sort.length)) {
            return "";
        }

        for (int i = 0; i < cols.length; i++) {
            buff.append(quickFileElements.get(cols[i]));
            buff.append(" " + JDBCServiceUtil.sanitizeNonString(String.valueOf(sort[i])));
            buff.append(",");
        }
        buff.setLength(buff.length() - 1);

        return buff.toString();
    }

    public String getOrderByClauseForCustomReports(Map values, Map customMap) {
        // Like the quick file variant, but the caller chooses the label map; the sfg paths pass
        // customReportElements.
        StringBuffer buff = new StringBuffer(" ORDER BY ");

        Object[] cols = (Object[]) values
                .get("usercolumns");
        Object[] sort = (Object[]) values
                .get("usersort");

        if ((cols == null) || (sort == null) || (cols.length <= 0)
                || (cols.length != sort.length)) {
            return "";
        }

        for (int i = 0; i < cols.length; i++) {
            buff.append(customMap.get(cols[i]));
            buff.append(" " + JDBCServiceUtil.sanitizeNonString(String.valueOf(sort[i])));
            buff.append(",");
        }
        buff.setLength(buff.length() - 1);

        return buff.toString();
    }

    /**
     * Appends to the caller's lists without clearing them. Invalid or mismatched input leaves both
     * lists untouched.
     */
    protected void getOrderByLists(Map values, List compareFields,
            List orderFields) {
        Map orderColumns = getOrderByColumns();

        Object[] cols = (Object[]) values
                .get("usercolumns");
        Object[] sort = (Object[]) values
                .get("usersort");

        if ((cols == null) || (sort == null) || (cols.length <= 0)
                || (cols.length != sort.length)) {
            return;
        }

        for (int i = 0; i < cols.length; i++) {
            String col = null;
            String order = null;

            if (orderColumns.get(cols[i]) == null) {
                col = JDBCServiceUtil.sanitizeNonString(cols[i].toString());
            } else {
                col = orderColumns.get(cols[i]).toString();
            }

            order = sort[i].toString();
            compareFields.add(col);
            orderFields.add(order);

        }

    }

    // same as above, with the table prefix applied to qualified columns
    protected void getOrderByLists(Map values, List compareFields,
            List orderFields, String dbPrefix) {
        Map orderColumns = getOrderByColumns();
        String repType = (String) values.get("reporttype");

        Object[] cols = (Object[]) values
                .get("usercolumns");
        Object[] sort = (Object[]) values
                .get("usersort");

        if ((cols == null) || (sort == null) || (cols.length <= 0)
                || (cols.length != sort.length)) {
            return;
        }

        for (int i = 0; i < cols.length; i++) {
            String col = null;
            String order = null;

            if (orderColumns.get(cols[i]) == null) {

                if (NEED_QUAL_ELEMENTS.contains(cols[i].toString())
                        || repType.startsWith("cx")
                        || repType.startsWith("mqmft")) {
                    col = dbPrefix + JDBCServiceUtil.sanitizeNonString(cols[i].toString());
                }

                else {
                    col = JDBCServiceUtil.sanitizeNonString(cols[i].toString());
                }
            }

            else {

                if (NEED_QUAL_ELEMENTS.contains(orderColumns.get(cols[i])
                        .toString())
                        || repType.startsWith("cx")
                        || repType.startsWith("mqmft")) {
                    col = dbPrefix + orderColumns.get(cols[i]).toString();
                }

                else {
                    col = orderColumns.get(cols[i]).toString();
                }
            }

            order = sort[i].toString();
            compareFields.add(col);
            orderFields.add(order);

        }

    }

    // takes care of the ret_codes
    private String getRetCodeClause(String type, String value) {
        // Builds " AND COND_CODE" followed by a comparison chosen by the operator label. A blank
        // value gives "".
        StringBuffer buff = new StringBuffer();

        if (!value.trim().equals("")) {
            buff.append(" AND COND_CODE");
            if (type.equals("Contains")) {
                buff.append(" LIKE '%").append(
                        JDBCServiceUtil.sanitizeNonString(value.trim()))
                        .append("%'");
            } else if (type.equals("Equals")) {
                buff.append(" = '").append(
                        JDBCServiceUtil.sanitizeNonString(value.trim()))
                        .append("'");
            } else if (type.equals("Not equal to")) {
                buff.append(" <> '").append(
                        JDBCServiceUtil.sanitizeNonString(value.trim()))
                        .append("'");
            } else if (type.equals("Is between (value value)")) {
                // The between operator expects two space-separated values, so "10 20" gives
                // BETWEEN '10' AND '20'; any other count falls back to IS NOT NULL.
                String[] arr = value.split(" ");
                if (arr.length == 2) {
                    buff.append(" BETWEEN '").append(
                            JDBCServiceUtil.sanitizeNonString(arr[0])).append(
                            "' AND '").append(
                            JDBCServiceUtil.sanitizeNonString(arr[1])).append(
                            "'");
                } else {
                    buff.append(" IS NOT NULL");
                }
            } else if (type.equals("Is less than")) {
                buff.append(" < '").append(
                        JDBCServiceUtil.sanitizeNonString(value.trim()))
                        .append("'");
            } else if (type.equals("Is greater than")) {
                buff.append(" > '").append(
                        JDBCServiceUtil.sanitizeNonString(value.trim()))
                        .append("'");
            } else if (type.equals("Is less than or equal to")) {
                buff.append(" <= '").append(
                        JDBCServiceUtil.sanitizeNonString(value.trim()))
                        .append("'");
            } else if (type.equals("Is greater than or equal to")) {
                buff.append(" >= '").append(
                        JDBCServiceUtil.sanitizeNonString(value.trim()))
                        .append("'");
            }
        }

        return buff.toString();
    }

    /**
     * Writes the date condition with no column alias.
     */
    public static void handleDate(StringBuffer buffer, String col, String op,
            String value) {
        handleDate(buffer, col, op, value, "");
    }

    public static void handleDate(StringBuffer buffer, String col, String op,
            String value, String dbAlias) {
        // The last space-separated token of the value names the time zone; an unknown id falls
        // back to UTC. The zone is set on the shared static formatters, so their later users see
        // it.
        String[] dateTimeValues = value.split(" ");
        String tzId = dateTimeValues[dateTimeValues.length - 1];
        TimeZone tz = CCTimeZones.getTimeZone(tzId);
        if (tz == null) {
            // or throw the error;
            tz = CCTimeZones.getTimeZone("UTC");
        }
        tzdf.setTimeZone(tz);
        tzwsdf.setTimeZone(tz);
        Calendar temp = Calendar.getInstance(tz);

        // An equals date becomes a [start, end] pair of UTC strings, which buildDatesIntoQuery
        // writes with exclusive bounds.
        if (op.equals("=")) {
            String[] datestrs = new String[2];
            // Today or Yesterday may carry an H:MM time. For "Today 08:30" the range runs from
            // 08:30 today to the next midnight in that zone.
            if ((value.indexOf("Today") != -1)
                    || (value.indexOf("Yesterday") != -1)) {
                Date startDate = null;
                Date endDate = null;
                String[] datetime = value.split(" ");
                String hr = "0";
                String min = "0";
                if ((datetime != null) && (datetime.length > 1)) {
                    String[] times = datetime[1].split(":");
                    hr = times[0];
                    min = times[1];
                    if (min.equals("00")) {
                        min = "0";
                    }
                }

                if (value.indexOf("Today") != -1) {
                    temp.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
                    temp.set(Calendar.MINUTE, Integer.parseInt(min));
                    startDate = temp.getTime();
                    temp.add(Calendar.DAY_OF_MONTH, 1);
                    temp.set(Calendar.HOUR_OF_DAY, 0);
                    temp.set(Calendar.MINUTE, 0);
                    temp.set(Calendar.SECOND, 0);
                    temp.set(Calendar.MILLISECOND, 0);
                    endDate = temp.getTime();
                } else if (value.indexOf("Yesterday") != -1) {
                    temp.add(Calendar.DAY_OF_MONTH, -1);
                    temp.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
                    temp.set(Calendar.MINUTE, Integer.parseInt(min));
                    startDate = temp.getTime();
                    temp.add(Calendar.DAY_OF_MONTH, 1);
                    temp.set(Calendar.HOUR_OF_DAY, 0);
                    temp.set(Calendar.MINUTE, 0);
                    temp.set(Calendar.SECOND, 0);
                    temp.set(Calendar.MILLISECOND, 0);
                    endDate = temp.getTime();
                }
                datestrs[0] = utcdf.format(startDate);
                datestrs[1] = utcdf.format(endDate);
            } else {

                // To-date ranges (this week, this month, QTD, YTD) end at the current time, with
                // the start rolled back by a TimeUtil helper. Ranges for a previous period take
                // the start from a fresh calendar, because working out the end has already moved
                // temp.
                if (value.indexOf("This week") != -1) {
                    Date end = temp.getTime();
                    TimeUtil.rollCalendarBackToMonday(temp);
                    Date start = temp.getTime();
                    datestrs[0] = utcdf.format(start);
                    datestrs[1] = utcdf.format(end);
                } else if (value.indexOf("Last week") != -1) {
                    TimeUtil.rollCalendarBackToThisWeekSunday(temp);
                    TimeUtil.resetTimeToMax(temp);
                    Date end = temp.getTime();

                    temp = Calendar.getInstance(tz);
                    TimeUtil.rollCalendarBackToLastWeekMonday(temp);
                    Date start = temp.getTime();

                    datestrs[0] = utcdf.format(start);
                    datestrs[1] = utcdf.format(end);
                } else if (value.indexOf("This month") != -1) {
                    Date end = temp.getTime();
                    TimeUtil.rollCalendarBackToMonthStart(temp);
                    Date start = temp.getTime();

                    datestrs[0] = utcdf.format(start);
                    datestrs[1] = utcdf.format(end);
                } else if (value.indexOf("Last month") != -1) {
                    TimeUtil.rollCalendarBackToLastMonthEnd(temp);
                    Date end = temp.getTime();

                    temp = Calendar.getInstance(tz);
                    TimeUtil.rollCalendarBackToLastMonthStart(temp);
                    Date start = temp.getTime();

                    datestrs[0] = utcdf.format(start);
                    datestrs[1] = utcdf.format(end);
                } else if (value.indexOf("QTD") != -1) {
                    Date end = temp.getTime();
                    TimeUtil.rollCalendarBackToQuarterStart(temp);
                    Date start = temp.getTime();

                    datestrs[0] = utcdf.format(start);
                    datestrs[1] = utcdf.format(end);
                } else if (value.indexOf("Last Qtr") != -1) {
                    TimeUtil.rollCalendarBackToLastQuarterEnd(temp);
                    Date end = temp.getTime();

                    temp = Calendar.getInstance(tz);
                    TimeUtil.rollCalendarBackToLastQuarterStart(temp);
                    Date start = temp.getTime();

                    datestrs[0] = utcdf.format(start);
                    datestrs[1] = utcdf.format(end);
                } else if (value.indexOf("YTD") != -1) {
                    Date end = temp.getTime();
                    TimeUtil.rollCalendarBackToYearStart(temp);
                    Date start = temp.getTime();

                    datestrs[0] = utcdf.format(start);
                    datestrs[1] = utcdf.format(end);
                } else if (value.indexOf("Last") != -1) {
                    String[] datetime = value.split(" ");
                    String hr = "0";
                    String min = "0";
                    String sec = "0";
                    Calendar end = Calendar.getInstance(tz);
                    Calendar start = Calendar.getInstance(tz);
                    if ((datetime != null) && (datetime.length > 1)) {
                        String[] times = datetime[1].split(":");
                        hr = times[0];
                        min = times[1];
                        sec = times[2];
                        if (min.equals("00")) {
                            min = "0";
                        }
                        if (sec.equals("00")) {
                            sec = "0";
                        }
                        start.add(Calendar.HOUR_OF_DAY, -Integer.parseInt(hr));
                        start.add(Calendar.MINUTE, -Integer.parseInt(min));
                        start.add(Calendar.SECOND, -Integer.parseInt(sec));
                    }
                    datestrs[0] = utcdf.format(start.getTime());
                    datestrs[1] = utcdf.format(end.getTime());
                } else {
                    String dateStr = null;
                    try {
                        // An explicit date covers that whole day. The start is midnight minus 1
                        // ms, so the exclusive > bound still takes rows at midnight, and the end
                        // is the next midnight, which < excludes. A value that cannot be parsed
                        // becomes an IllegalArgumentException.
                        temp.setTime(tzdf.parse(value));
                        temp.set(Calendar.HOUR_OF_DAY, 0);
                        temp.set(Calendar.MINUTE, 0);
                        temp.set(Calendar.SECOND, 0);
                        temp.set(Calendar.MILLISECOND, 0);
                        temp.add(Calendar.MILLISECOND, -1);
                        Date startDate = temp.getTime();
                        temp.add(Calendar.MILLISECOND, 1);
                        temp.add(Calendar.DATE, 1);
                        Date endDate = temp.getTime();
                        datestrs[0] = utcdf.format(startDate);
                        datestrs[1] = utcdf.format(endDate);
                    } catch (ParseException ex) {
                        throw new IllegalArgumentException("Invalid date: " + value, ex);
                    }
                }
            }
            // The alias is passed on only when it is non-empty.
            if ((dbAlias != null) && (dbAlias.length() > 0)) {
                buildDatesIntoQuery(col, buffer, datestrs, dbAlias);
            } else {
                buildDatesIntoQuery(col, buffer, datestrs);
            }
        } else {
            // Other operators compare against a single instant. The value is parsed with tzwsdf
            // first and with tzdf when that fails, or read as Today or Yesterday at H:MM with
            // optional seconds.
            String dateStr = "";
            Calendar cal = Calendar.getInstance(tz);
            if ((value.indexOf("Today") == -1)
                    && (value.indexOf("Yesterday") == -1)) {
                try {
                    try {
                        cal.setTime(tzwsdf.parse(value));
                    } catch (ParseException ignore) {
                        cal.setTime(tzdf.parse(value));
                    }
                    dateStr = utcdf.format(cal.getTime());
                } catch (ParseException ex) {
                    throw new IllegalArgumentException("Invalid date: " + value, ex);
                }
            } else {
                String[] datetime = value.split(" ");
                String[] times = datetime[1].split(":");

                String hr = times[0];
                String min = times[1];
                String sec = times.length < 3 ? "0" : times[2];

                if (min.equals("00")) {
                    min = "0";
                }

                if (value.indexOf("Yesterday") != -1) {
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                }

                cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
                cal.set(Calendar.MINUTE, Integer.parseInt(min));
                cal.set(Calendar.SECOND, Integer.parseInt(sec));
                cal.set(Calendar.MILLISECOND, 0);

                dateStr = utcdf.format(cal.getTime());
            }
            // Labels map to LOG_DATE_TIME or DATE_TIME with a quoted UTC string, for example "
            // DATE_TIME  > '...' " for "Event Date/Time". Handled Time compares ALERT_UPD_TIME
            // with unquoted epoch milliseconds from cal, which holds the same instant. Any other
            // name is used as the column itself.
            if (col.equals("Date/Time")) {
                buffer.append(" " + dbAlias + "LOG_DATE_TIME  ").append(op)
                        .append(" '");
                buffer.append(dateStr);
                buffer.append("' ");
            } else if ((col.equals("Alert Date/Time"))
                    || (col.equals("Event Date/Time"))) {
                buffer.append(" " + dbAlias + "DATE_TIME  ").append(op)
                        .append(" '");
                buffer.append(dateStr);
                buffer.append("' ");
            } else if (col.equals("Handled Time")) {
                buffer.append(" " + dbAlias + "ALERT_UPD_TIME  ").append(op)
                        .append(" ");
                buffer.append(cal.getTime().getTime());
                buffer.append(" ");
            } else {
                buffer.append(" " + dbAlias + col).append(" ").append(op)
                        .append(" '");
                buffer.append(dateStr);
                buffer.append("' ");
            }
        }
    }

    public static void buildDatesIntoQuery(String col, StringBuffer buf,
            String[] dates) {
        // Writes the range with no column alias.
        buildDatesIntoQuery(col, buf, dates, "");
    }

    public static void buildDatesIntoQuery(String col, StringBuffer buf,
            String[] dates, String dbAlias) {
        // The LOG_DATE_TIME form ignores dbAlias. Each form writes bounds that exclude their end
        // values, and a column name matching none of the branches adds nothing.
        if (col.equals("Date/Time") || col.equals("LOG_DATE_TIME")) {
            buf.append(" LOG_DATE_TIME > '");
            buf.append(dates[0]);
            buf.append("' AND LOG_DATE_TIME < '");
            buf.append(dates[1]);
            buf.append("' ");
        }
        else if (col.equals("Handled Time")) {
            // Handled Time is stored as epoch milliseconds, so the UTC strings are parsed back
            // into numbers. If that fails the error is logged and the strings are used unchanged.
            try {
                dates[0] = String.valueOf(utcdf.parse(dates[0]).getTime());
                dates[1] = String.valueOf(utcdf.parse(dates[1]).getTime());
            } catch (ParseException pe) {
                logger.error(pe);
            }
            buf.append(" " + dbAlias + "ALERT_UPD_TIME > '");
            buf.append(dates[0]);
            buf.append("' AND " + dbAlias + "ALERT_UPD_TIME < '");
            buf.append(dates[1]);
            buf.append("' ");
        } else if (col.equals("Alert Date/Time")
                || col.equals("Event Date/Time")
                || col.equals("EVENTS.DATE_TIME")
                || col.equals("DATE_TIME")) {
            buf.append(" " + dbAlias + "DATE_TIME > '");
            buf.append(dates[0]);
            buf.append("' AND " + dbAlias + "DATE_TIME < '");
            buf.append(dates[1]);
            buf.append("' ");
        }
    }

    /**
     * The value is a ListItem's id or the String itself; a null value throws at contains.
     */
    private String getValue(Object obj, String dbCond) {
        String value = null;
        if (obj instanceof ListItem) {
            value = ((ListItem) obj).getId();
        } else {
            value = (String) obj;
        }

        // On MySQL the backslash is the escape character in string literals, so = and <> double
        // each backslash. LIKE applies a second level of escaping, so there each backslash becomes
        // four: a\b becomes a\\\\b. Any other operator, or a null one, leaves the value unchanged.
        if (value.contains("\\")
                && JdbcConfiguration.isMY_SQL(tierBehavior.getDBType())) {
            if ((dbCond != null)) {
                if (dbCond.equals("=") || dbCond.equalsIgnoreCase("<>")) {
                    value = value.replace("\\", "\\\\");
                } else if (dbCond.equalsIgnoreCase("LIKE")) {
                    value = value.replace("\\", "\\\\\\\\");
                }
            }
        }
        return value;
    }

    /**
     * Turns a value ending in a zone id into one UTC instant string, the same way handleDate does
     * for non-equals operators. It is used for sfg Start Time and End Time filters.
     */
    public static String handleTime(String value) {
        Calendar temp = Calendar.getInstance();
        String[] dateTimeValues = value.split(" ");
        String tzId = dateTimeValues[dateTimeValues.length - 1];
        TimeZone tz = CCTimeZones.getTimeZone(tzId);
        if (tz == null) {
            // or throw the error;
            tz = CCTimeZones.getTimeZone("UTC");
        }
        tzdf.setTimeZone(tz);
        tzwsdf.setTimeZone(tz);
        temp.setTimeZone(tz);

        String dateStr = "";
        Calendar cal = Calendar.getInstance();

        cal.setTimeZone(tz);

        // Values without Today or Yesterday are parsed with tzwsdf first and tzdf as fallback. A
        // value neither can parse becomes an IllegalArgumentException.
        if ((value.indexOf("Today") == -1)
                && (value.indexOf("Yesterday") == -1)) {

            try {
                try {
                    cal.setTime(tzwsdf.parse(value));
                } catch (ParseException ignore) {
                    cal.setTime(tzdf.parse(value));
                }
                dateStr = utcdf.format(cal.getTime());
            } catch (ParseException ex) {
                throw new IllegalArgumentException("Invalid date: " + value, ex);
            }
        } else {

            String[] datetime = value.split(" ");
            String[] times = datetime[1].split(":");

            String hr = times[0];
            String min = times[1];
            String sec = times.length < 3 ? "0" : times[2];

            if (min.equals("00")) {
                min = "0";
            }

            // Today or Yesterday set hour, minute and optional second on the current date, moved
            // back one day for Yesterday.
            if (value.indexOf("Today") != -1) {
                cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
                cal.set(Calendar.MINUTE, Integer.parseInt(min));
                cal.set(Calendar.SECOND, Integer.parseInt(sec));

                dateStr = utcdf.format(cal.getTime());

            } else if (value.indexOf("Yesterday") != -1) {
                cal.add(Calendar.DAY_OF_MONTH, -1);

                cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
                cal.set(Calendar.MINUTE, Integer.parseInt(min));
                cal.set(Calendar.SECOND, Integer.parseInt(sec));

                dateStr = utcdf.format(cal.getTime());

            }

        }

        return dateStr;

    }

    protected String appendRecordIdFilter(String resultQuery, List recordIds) {
        // An empty list returns the query unchanged.
        if (recordIds.isEmpty()) {
            return resultQuery;
        }
        StringBuffer result = new StringBuffer(resultQuery);
        // a report saved without criteria leaves the query ending in WHERE
        result.append(resultQuery.trim().endsWith("WHERE") ? " RECORD_ID IN ( " : " AND RECORD_ID IN ( ");
        Iterator recordIdIter = recordIds.iterator();

        while (recordIdIter.hasNext()) {
            String recordId = (String) recordIdIter.next();
            result.append(" '" + JDBCServiceUtil.sanitizeString(recordId.trim()) + "',");
        }
        result.deleteCharAt(result.length() - 1);
        result.append(" ) ");

        return result.toString();

    }

    /**
     * Resolves a wildcard pattern to server group names through tierBehavior.
     */
    private String[] getMatchingServerGroups(String matchingText) {
        return tierBehavior.getMatchingServerGroups(matchingText);

    }

    private String[] getMatchingDataVisibilityGroups(String matchingText) {
        return tierBehavior
                .getMatchingDataVisibilityGroups(matchingText);

    }

    /**
     * delim is a regular expression, which is why callers pass "\\|" to split on a literal pipe. A
     * null string or delimiter gives an empty array, and String.split drops trailing empty
     * strings, so "a|b|" gives [a, b].
     */
    public static String[] splitOnDelim(String str, String delim) {
        if ((str == null) || (delim == null)) {
            return new String[0];
        }
        return str.split(delim);
    }

    /**
     * Returns the base SELECT for the report. The query may end in WHERE, which callers either
     * strip or check for before adding conditions.
     */
    public abstract String getQuery(Map values);

    /**
     * Both the clause builders and the list builders read the order columns through here, so a
     * subclass override changes them together.
     */
    protected Map getOrderByColumns() {
        return DBReportData.orderByColumns;
    }

    /**
     * getCriteria reads labels through here, so a subclass can supply its own label map.
     */
    protected Map getCriteriaTagColumns() {
        return criteriaTagColumns;
    }

    public void addReportParameters(Map reportParameters) {
        // Publishes the limit from the last generateCognosQuery call, boxed to Integer.
        reportParameters.put("reportRecordLimit",
                reportRecordLimit);
    }

    static {
        // Each table is built in temp and then wrapped or copied, and temp gets a fresh HashMap
        // before the next table, so the finished maps do not share entries.
        temp = new HashMap();
        quickFileElements = new HashMap();
        quickFileElements.put("Event Date/Time", "DATE_TIME");
        quickFileElements.put("Package", "PACKAGE_SUBJECT");
        quickFileElements.put("Event Submitter", "USR_NAME");
        quickFileElements.put("QuickFile File Name", "ADHOC_FILE");
        quickFileElements.put("File Size", "FILE_SIZE");
        
        customReportElements = new HashMap();
        customReportElements.put("Arrived File Name", "ARR_FILE_NAME");
        customReportElements.put("Consumer File Name", "CONSUMER_FILE");
        customReportElements.put("Start Time", "START_TIME");
        customReportElements.put("End Time", "END_TIME");
        customReportElements.put("Producer", "PRODUCER");
        customReportElements.put("Consumer", "CONSUMER");
        customReportElements.put("Status", "STATUS");
        customReportElements.put("File Size", "FILE_SIZE");
        customReportElements.put("Servers", "SERVER");
        
        // Arrays.asList gives a fixed-size list; it is only searched with contains.
        NEED_QUAL_ELEMENTS = (List) Arrays
                .asList(new String[] { "EVENT_ID", "DATE_TIME", "DVG",
                        "PART_KEY", "RULE_ID", "ACTION_ID",
                        "RULE_INSTANCE_ID", "EMAIL_FLAG", "TRAP_FLAG",
                        "USER_OP_FLAG", "ACTIONS_COMPLETED", "ALERT",
                        "ALERT_DELETED", "ALERT_DELETED_BY", "ALERT_UPD_TIME" });
        // utcdf is set to UTC once here; every UTC string that handleDate and handleTime produce
        // comes from it.
        utcdf.setTimeZone(CCTimeZones.getTimeZone("UTC"));
        temp.put("File Agent Rule Trigger File", "SOURCE_FILE");
        temp.put("File Agent Rule Name", "STEP_NAME");
        temp.put("File Agent Node", "SUBMITTER");
        // HashMap keeps the last value for a repeated key, so a label put twice takes its later
        // column.
        temp.put("Servers", "NODE_ID");
        temp.put("Date/Time", "LOG_DATE_TIME");
        temp.put("Date Time", "LOG_DATE_TIME");
        temp.put("Alert Date/Time", "DATE_TIME");
        temp.put("Server Name", "NODE_ID");
        temp.put("Process Name", "PROC_NAME");
        temp.put("Process ID", "PROC_ID");
        temp.put("Event Process Number", "PROC_ID");
        temp.put("Process Number", "PROC_NUMBER");
        temp.put("Message ID", "MSG_ID");
        temp.put("Event Type", "EVENT_TYPE"); // decoded
        temp.put("Event Return Code", "RET_CODE"); // decoded
        temp.put("Return Code", "COND_CODE");
        temp.put("Submitter", "SUBMITER");
        temp.put("Event Submitter", "SUBMITTER");
        temp.put("Record ID", "RECORD_ID");
        temp.put("Batch ID", "BATCH_ID"); // Added base on ALERTEDTB
        temp.put("Batch Number", "BATCH_NUMBER");
        temp.put("Status", "STATUS"); // alertedtb
        temp.put("Mailbox ID", "MAILBOX_ID");
        temp.put("Function", "RECORD_ID");
        temp.put("Severity", "ALERT");
        temp.put("Open/Closed", "ALERT_DELETED");
        temp.put("Alert Handled", "ALERT_DELETED");
        temp.put("Process/Batch", "PROC_ID");
        temp.put("Process ID/Batch Number", "PROC_NAME");
        temp.put("Rule Name", "RULE_ID");
        temp.put("Closed Time", "ALERT_UPD_TIME");
        temp.put("Handled By", "ALERT_DELETED_BY");
        temp.put("Handled Time", "ALERT_UPD_TIME");
        temp.put("Message Text", "MSG_SHORT_TXT");
        temp.put("Event Message Text", "SHORT_MSG");
        temp.put("Destination File Name", "DEST_FILE");
        temp.put("Destination Filename", "DEST_FILE");
        temp.put("Destination", "DEST_FILE");
        temp.put("Source", "SOURCE_FILE");
        temp.put("Source File", "SOURCE_FILE");
        temp.put("Source File Name", "SOURCE_FILE");
        temp.put("Source Filename", "SRC_FILE");
        temp.put("Node Id", "NODE_ID");
        temp.put("PNode", "PNODE");
        temp.put("SNode", "SNODE");
        temp.put("Bytes Sent", "BYTES_SENT");
        temp.put("Event Date/Time", "DATE_TIME");
        // BPM fileglobe table columns
        temp.put("Advanced Status", "ADV_STATUS");
        temp.put("Is Business Process", "IS_BP");
        temp.put("Step Id", "STEP_ID");
        temp.put("Step Name", "STEP_NAME");
        temp.put("Destination Filename", "DEST_FILE");
        temp.put("Data Visibility Groups", "DVG");
        temp.put("Node Name", "NODE_NAME");
        temp.put("File Size", "FILE_SIZE");
        temp.put("Destination File", "destFile");
        temp.put("Direction", "direction");
        temp.put("Orig Node", "ORIG_NODE");
        temp.put("Remote Node", "REMOTE_NODE");
        temp.put("Adapter Name", "ADAPTER_NAME");
        temp.put("Endpoint 2", "endPoint2");
        temp.put("Protocol", "protocol");
        temp.put("Secure Mode", "secureMode");
        // MQ report criteria
        temp.put("Object ID", "OBJECT_ID");
        temp.put("Object Type", "OBJECT_TYPE");
        temp.put("User", "USER_ID");
        temp.put("Server", "SERVER_NAME");
        temp.put("C:X Return Code", "RET_CODE");
        temp.put("Package", "PROC_NAME");
        temp.put("QuickFile File Name", "SOURCE_FILE");
        temp.put("Start Time", "START_TIME");
        temp.put("Stop Time", "STOP_TIME");
        temp.put("Source Agent", "ORIG_NODE");
        temp.put("Dest Agent", "REMOTE_NODE");

        // orderByColumns is an unmodifiable view of this map. It stays intact because temp is
        // pointed at a new map rather than cleared.
        orderByColumns = Collections.unmodifiableMap(temp);

        temp = new HashMap();
        // criteria for CDL report
        temp.put("File Agent Rule Trigger File", "SOURCE_FILE");
        temp.put("File Agent Rule Name", "STEP_NAME");
        temp.put("File Agent Node", "SUBMITTER");
        temp.put("Date/Time", "LOG_DATE_TIME");
        temp.put("Date Time", "LOG_DATE_TIME");
        // Report all criteria mapping
        temp.put("Alert Date/Time", "DATE_TIME");
        temp.put("Alert Type", "ALERT_DELETED");
        temp.put("Alert Handled", "ALERT_DELETED");
        temp.put("Alert Severity", "ALERT");
        temp.put("Alert deleted by", "ALERT_DELETED_BY"); // aletdtb
        temp.put("Handled By", "ALERT_DELETED_BY");
        temp.put("Handled Time", "ALERT_UPD_TIME");
        temp.put("servers", "NODE_ID");
        temp.put("Process Name", "PROC_NAME"); // zostats
        temp.put("Process Number", "PROC_NUMBER"); // zostats
        temp.put("Process ID", "PROC_ID"); // events
        temp.put("Event Type", "EVENT_TYPE"); // events
        temp.put("Batch ID", "BATCH_ID");
        temp.put("Batch Number", "BATCH_NUMBER"); // zostats
        temp.put("Message ID", "MSG_ID"); // zostats
        temp.put("Event Return Code", "RET_CODE");
        temp.put("Return Code", "COND_CODE"); // zostats
        temp.put("Mailbox ID", "MAILBOX_ID");
        temp.put("Function", "RECORD_ID");
        temp.put("Submitter", "SUBMITER");
        temp.put("Event Submitter", "SUBMITTER");
        temp.put("Record ID", "RECORD_ID");
        temp.put("Message Text", "MSG_SHORT_TXT"); // zode
        temp.put("Event Message Text", "SHORT_MSG");
        temp.put("Destination File Name", "DEST_FILE");
        temp.put("Destination Filename", "DEST_FILE");
        temp.put("Destination", "DEST_FILE");
        temp.put("Destination File", "DEST_FILE");
        temp.put("Source", "SOURCE_FILE");
        temp.put("Source File", "SOURCE_FILE");
        temp.put("Source Filename", "SRC_FILE");
        temp.put("Source File Name", "SOURCE_FILE"); // zostats
        temp.put("Node Id", "NODE_ID"); // alertedtb field.
        temp.put("PNode", "PNODE");
        temp.put("SNode", "SNODE");
        temp.put("Bytes Sent", "BYTES_SENT");
        temp.put("Event Date/Time", "DATE_TIME");
        // crtieria mapping of Advance/Details Report
        temp.put("Advanced Status", "ADV_STATUS");
        temp.put("Is Business Process", "IS_BP");
        temp.put("Step Id", "STEP_ID");
        temp.put("Step Name", "STEP_NAME");
        temp.put("Node Name", "NODE_NAME");
        temp.put("File Size", "FILE_SIZE");

        temp.put("Destination File", "DEST_FILE");

        // Direction comes from C:E
        temp.put("Direction", "XFER_DIRECTION");

        temp.put("Orig Node", "ORIG_NODE");
        temp.put("Remote Node", "REMOTE_NODE");
        temp.put("Adapter Name", "ADAPTER_NAME");
        temp.put("Endpoint 2", "endPoint2");
        // Now C:E Protocol and Secure Mode column availabl in C:E tab.
        temp.put("Protocol", "PROTOCOL");
        temp.put("Secure Mode", "SECURE_MODE");

        temp.put("Producer", "PROD_ORG_KEY");
        temp.put("Arrived File Name", "PROC_NAME");
        temp.put("Status", "STATE");
        temp.put("Consumer", "CONS_ORG_KEY");
        temp.put("Consumer File Name", "DEST_FILE");
        // Quick file report criteria
        temp.put("Package", "PROC_NAME");
        temp.put("QuickFile File Name", "SOURCE_FILE");
        temp.put("C:X Return Code", "RET_CODE"); // Filter for CX

        temp.put("Source Agent", "ORIG_NODE");
        temp.put("Dest Agent", "REMOTE_NODE");

        // criteriaTagColumns is a copy rather than a view, and stays mutable so initialize can add
        // the tier titles.
        criteriaTagColumns = new HashMap(temp);

        // varchar columns used with integer operations
        varcharColumnsWithIntOperations.add("PROC_ID");
        varcharColumnsWithIntOperations.add("PROC_NUMBER");
        varcharColumnsWithIntOperations.add("BATCH_NUMBER");
        varcharColumnsWithIntOperations.add("COND_CODE");
        varcharColumnsWithIntOperations.add("RET_CODE");
        varcharColumnsWithIntOperations.add("EVENTS.PROC_ID");
        varcharColumnsWithIntOperations.add("EVENTS.PROC_NUMBER");
        varcharColumnsWithIntOperations.add("EVENTS.BATCH_NUMBER");
        varcharColumnsWithIntOperations.add("EVENTS.COND_CODE");
        varcharColumnsWithIntOperations.add("EVENTS.RET_CODE");
        varcharColumnsWithIntOperations.add(DB_TABLE_ALIAS
                + "PROC_ID");
        varcharColumnsWithIntOperations.add(DB_TABLE_ALIAS
                + "PROC_NUMBER");
        varcharColumnsWithIntOperations.add(DB_TABLE_ALIAS
                + "BATCH_NUMBER");
        varcharColumnsWithIntOperations.add(DB_TABLE_ALIAS
                + "COND_CODE");
        varcharColumnsWithIntOperations.add(DB_TABLE_ALIAS
                + "RET_CODE");

        // Event types are compared unquoted even when a string operator is chosen.
        decimalColumnsWithStringOperations.add("EVENTS.EVENT_TYPE");
        // data alias and custom data1.4 , server data1..10 not in EXT table
        eventColumnsNotInExt.add("EVENT_TYPE");
        eventColumnsNotInExt.add("SERVER_DATA_1");
        eventColumnsNotInExt.add("SERVER_DATA_2");
        eventColumnsNotInExt.add("SERVER_DATA_3");
        eventColumnsNotInExt.add("SERVER_DATA_4");
        eventColumnsNotInExt.add("SERVER_DATA_5");
        eventColumnsNotInExt.add("SERVER_DATA_6");
        eventColumnsNotInExt.add("SERVER_DATA_7");
        eventColumnsNotInExt.add("SERVER_DATA_8");
        eventColumnsNotInExt.add("SERVER_DATA_9");
        eventColumnsNotInExt.add("SERVER_DATA_10");
        eventColumnsNotInExt.add("USER_DATA_1");
        eventColumnsNotInExt.add("USER_DATA_2");
        eventColumnsNotInExt.add("USER_DATA_3");
        eventColumnsNotInExt.add("USER_DATA_4");

        // Only these labels survive getSfgCriteriaList; Start Time and End Time are also converted
        // to UTC there.
        sfgXmlStringFilterKeys.add("Arrived File Name");
        sfgXmlStringFilterKeys.add("Arr File Name");
        sfgXmlStringFilterKeys.add("Consumer");
        sfgXmlStringFilterKeys.add("Consumer File Name");
        sfgXmlStringFilterKeys.add("End Time");
        sfgXmlStringFilterKeys.add("Producer");
        sfgXmlStringFilterKeys.add("Start Time");
        sfgXmlStringFilterKeys.add("Status");
        sfgXmlStringFilterKeys.add("Process Status");

        // These labels are kept out of the SQL that getCriteria builds for sfgRouteProducer.
        sfgNonSQLFilterKeys.add("Consumer");
        sfgNonSQLFilterKeys.add("Consumer File Name");
        sfgNonSQLFilterKeys.add("Process Status");

        temp = new HashMap();
        // Contains and Wildcard both map to LIKE; getCriteria adds the % and _ wildcards to the
        // value itself.
        temp.put("Matches", "=");
        temp.put("Doesn't match", "<>");
        temp.put("Contains", "LIKE");
        temp.put("Less than", "<");
        temp.put("Greater than", ">");
        temp.put(WILDCARD_STRING, "LIKE");

        criteriaStringOperationsMap = Collections.unmodifiableMap(temp);

        temp = new HashMap();
        // "Contains" is also in the string map, so for labels outside criteriaProcIdMap
        // getCriteria takes the string branch for it.
        temp.put("Equals", "=");
        temp.put("Not equal to", "<>");
        temp.put("Contains", "LIKE");
        temp.put("Is less than", "<");
        temp.put("Is greater than", ">");
        temp.put("Is greater than or equal to", ">=");
        temp.put("Is less than or equal to", "<=");
        criteriaIntOperationsMap = Collections.unmodifiableMap(temp);

        temp = new HashMap();
        // Equals becomes a two-sided range in handleDate; the others compare against one instant.
        temp.put("Equals", "=");
        temp.put("Less than", "<");
        temp.put("Greater than", ">");
        criteriaDateOperationsMap = Collections.unmodifiableMap(temp);

        temp = new HashMap();
        temp.put("WILDCARD_STRING", "LIKE");
        criteriaServersOperationsMap = Collections.unmodifiableMap(temp);
        criteriaDvgsOperationsMap = Collections.unmodifiableMap(temp);

        temp = new HashMap();
        // Keys and values are the same; getCriteria checks only whether a label is present.
        temp.put("Process Number", "Process Number");
        temp.put("Process ID", "Process ID");
        temp.put("Batch Number", "Batch Number");
        criteriaProcIdMap = Collections.unmodifiableMap(temp);

        temp = new HashMap();

    }

}
