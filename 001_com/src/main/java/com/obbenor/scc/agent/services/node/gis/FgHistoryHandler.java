/*
 * Turns File Gateway history from a monitored GIS node into statistics and notifications.
 * getResults pulls one history document, parses its arrived-file, route, delivery and route-event
 * sections, fills three bounded caches keyed by record key, merges and time-sorts the route
 * events, and re-queries parent records that are still absent. For each event, processRecord and
 * createGISStatistic walk from delivery to route to arrived file through those caches, falling
 * back to database lookups or targeted GIS queries. When enabled, they also add source and
 * destination file names found by retried lookups. The caches, resultSetDoc and finalResults are
 * instance state written by getResults and read while events are processed.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCUtil;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.SCCNotificationLookup.SCCNotificationLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.SFGStatisticDAO;
import com.obbenor.scc.agent.services.node.Metrics;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.Tracker;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.security.auth.login.FailedLoginException;

import org.w3c.dom.Document;

/**
 * Each FG event statistic is built from the route event plus the delivery, route and arrived file
 * records it points to. The three key-to-record maps below cache those parents, and the
 * fg0701/fg0702/fg0201 maps remember earlier events per delivery key.
 */
public class FgHistoryHandler extends AbstractHistoryHandler {

    // Max number of values to use in an IN clause.
    private static final int MAX_IN_CLAUSE_VALUES = 255;

    /**
     * Sleep between rounds when fetching missing parent records, in milliseconds. It is 10,000 by
     * default and is replaced by the FG_RETRY_INTERVAL system property in the static block.
     */
    private static long FG_RETRY_INTERVAL = 10 * 1000;
    /**
     * Bounds the backfill loops, which test counter <= FG_MAX_RETRIES after each wait, so the
     * default 10 allows up to 11 query rounds.
     */
    private static int FG_MAX_RETRIES = 10;
    /**
     * One hour in milliseconds (60 × 60 × 1000 = 3,600,000). It scales a small FG_RETRY_INTERVAL
     * value that is read as hours.
     */
    private static long millis = 60 * 60 * 1000;

    private static final String SI_OPTIMIZED2 = "SI_OPT2";
    /**
     * Both properties are read once at class load; when one is not set it is null and the default
     * above stays.
     */
    private static final String FG_RETRY_INTERVAL_STR = System.getProperty("FG_RETRY_INTERVAL");
    private static final String MAX_RETRIES_STR = System.getProperty("FG_MAX_RETRIES");
    /**
     * Set true in the static block only when the SI_OPT2 property equals "true", ignoring case;
     * any other value or an absent property leaves it false.
     */
    private static boolean isOptimized2 = false;

    public static final String SET_ARRIVED_FILE_SOURCE_PROPERTY = "SET_ARRIVED_FILE_SOURCE";
    public static final boolean DEFAULT_SET_ARRIVED_FILE_SOURCE = false;
    /**
     * When true, createGISStatistic looks up source and destination file names for FG_0419 and
     * FG_0457 events. It is read once from the SET_ARRIVED_FILE_SOURCE property at class load.
     */
    public static boolean SET_ARRIVED_FILE_SOURCE = Util.getBooleanPropertyValue(SET_ARRIVED_FILE_SOURCE_PROPERTY, DEFAULT_SET_ARRIVED_FILE_SOURCE);

    public static final String USE_QUERY_TO_SET_ARRIVED_FILE_SOURCE_PROPERTY = "USE_QUERY_TO_SET_ARRIVED_FILE_SOURCE";
    public static final boolean DEFAULT_USE_QUERY_TO_SET_ARRIVED_FILE_SOURCE = false;
    /**
     * Chooses how those file names are found: true runs the dialect-specific SQL below through the
     * JDBC service, and false reads gis.cachedSourceFileNames or gis.cachedDestFileNames by
     * document ID.
     */
    public static boolean USE_QUERY_TO_SET_ARRIVED_FILE_SOURCE = Util.getBooleanPropertyValue(USE_QUERY_TO_SET_ARRIVED_FILE_SOURCE_PROPERTY, DEFAULT_USE_QUERY_TO_SET_ARRIVED_FILE_SOURCE);

    public static final String SOURCE_DEST_FILE_RETRY_COUNT_PROPERTY = "SOURCE_DEST_FILE_RETRY_COUNT";
    //default to 2 minutes 
    public static final int DEFAULT_SOURCE_DEST_FILE_RETRY_COUNT = 20;
    /**
     * Attempts per file-name lookup. A lookup that keeps missing sleeps between attempts but not
     * after the last one, so the default 20 attempts sleep at most 19 times.
     */
    private static int SOURCE_DEST_FILE_RETRY_COUNT = Util.getIntPropertyValue(SOURCE_DEST_FILE_RETRY_COUNT_PROPERTY, DEFAULT_SOURCE_DEST_FILE_RETRY_COUNT);

    public static final String SOURCE_DEST_FILE_RETRY_INTERVAL_PROPERTY = "SOURCE_DEST_FILE_RETRY_INTERVAL";
    public static final int DEFAULT_SOURCE_DEST_FILE_RETRY_INTERVAL = 6000;
    /**
     * Milliseconds slept between file-name lookup attempts. With the defaults, 19 sleeps × 6,000
     * ms = 114,000 ms pass before one lookup gives up.
     */
    private static int SOURCE_DEST_FILE_RETRY_INTERVAL = Util.getIntPropertyValue(SOURCE_DEST_FILE_RETRY_INTERVAL_PROPERTY, DEFAULT_SOURCE_DEST_FILE_RETRY_INTERVAL);

    public static final String SOURCE_DEST_FILE_IGNORE_PATTERN_PROPERTY = "SOURCE_DEST_FILE_IGNORE_PATTERN";
    /**
     * String.matches needs the whole process name to match this regex, and the trailing ".*" lets
     * any suffix follow the group. A matching name skips the file-name lookups in
     * createGISStatistic.
     */
    public static final String DEFAULT_SOURCE_DEST_FILE_IGNORE_PATTERN = "(DEV_Health_Checking).*";
    // Use this to ignore specific process names like DEV_Health_Checking when getting the source file name via db queries
    private static String SOURCE_DEST_FILE_IGNORE_PATTERN = System.getProperty(SOURCE_DEST_FILE_IGNORE_PATTERN_PROPERTY, DEFAULT_SOURCE_DEST_FILE_IGNORE_PATTERN);

    /**
     * Record type names handed to RecordBuilder.buildList together with an XPath, to build typed
     * records from result rows.
     */
    private static final String ARRIVED_FILE_DATA = "FgArrivedFile";
    private static final String ROUTE_DATA = "FgRoute";
    private static final String DELIVERY_DATA = "FgDelivery";
    private static final String ROUTE_EVENT_DATA = "FgRouteEvent";
    private static final String EVENT_ATTR_DATA = "FgEventAttr";
    private static final String FG_0701 = "FG_0701";
    private static final String FG_0702 = "FG_0702";
    private static final String FG_0419 = "FG_0419";
    private static final String FG_0457 = "FG_0457";
    private static final String FG_0201 = "FG_0201";
    /**
     * Same value that getStartingSequenceNumber returns.
     */
    protected static final int STARTING_SEQUENCE_NUMBER = 1000000;
    private static final String SI_INIT_CACHE = "SI_INIT_CACHE";
    private static final int SYMBOL_FACTOR = 5;
    private static final int RECORD_FACTOR = 5;

    static {
        // The null test keeps equalsIgnoreCase from being called on an absent property.
        if (System.getProperty(SI_OPTIMIZED2) != null && System.getProperty(SI_OPTIMIZED2).equalsIgnoreCase("true")) {
            isOptimized2 = true;
        }
        // An empty string is treated like an absent property. A value that fails to parse prints a
        // stack trace and keeps the 10,000 ms default, which the hour check below leaves alone
        // because it is not under 60.
        if (FG_RETRY_INTERVAL_STR != null && FG_RETRY_INTERVAL_STR.length() > 0) {
            try {
                FG_RETRY_INTERVAL = Long.valueOf(FG_RETRY_INTERVAL_STR).longValue();
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }

            // Values under 60 are read as hours: "2" becomes 2 × 3,600,000 = 7,200,000 ms, while
            // "30000" stays 30,000 ms. Zero stays zero and a negative value stays negative after
            // scaling.
            if (FG_RETRY_INTERVAL < 60) {
                FG_RETRY_INTERVAL *= millis; // if the value is provided in hours, reinitializing the system with milliseconds
            }
        }

        // Same parsing rule as the interval: an empty value keeps the default, and a bad number
        // prints its stack trace and keeps 10.
        if (MAX_RETRIES_STR != null && MAX_RETRIES_STR.length() > 0) {
            try {
                FG_MAX_RETRIES = Integer.valueOf(MAX_RETRIES_STR).intValue();
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }

        // The two comparators are static finals declared further down, and assigning them here is
        // allowed. Static initialization finishes before any instance exists, so the instance
        // TreeSet fields that use EVENT_KEY_COMPARATOR always get a non-null comparator.
        EVENT_KEY_COMPARATOR = new EventKeyComparator();
        FG_ROUTE_EVENT_BY_TIME_COMPARATOR = new RouteEventRecordByTimeComparator();

    }

    private static boolean isOptimized2() {
        return isOptimized2;
    }

    /**
     * Instance field initializers run before the constructor body, so notifLookupDAO is ready when
     * the constructor calls initializeCaches.
     */
    private SCCNotificationDAO notifDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
    private SCCNotificationLookupDAO notifLookupDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationLookupDAO();

    /**
     * Parent-record caches keyed by delivery key, route key and arrived file key. They are filled
     * by getResults, the backfill loops, the retry queries in getArrivedFileRecord and the
     * database fallbacks. They are read by the checkforMissing methods and by createGISStatistic.
     */
    Map<String, FgDeliveryRecord> deliveryRecords;
    Map<String, FgRouteRecord> routeRecords;
    Map<String, FgArrivedFileRecord> arrivedFileRecords;

    /**
     * Holds the latest FG_0701, FG_0702 and FG_0201 event per delivery key, recorded by
     * createGISStatistic. A later FG_0419 or FG_0457 event on the same delivery can then copy
     * their attributes, and a newer event with the same key replaces the older one.
     */
    Map<String, FgRouteEventRecord> fg0701EventRecords;
    Map<String, FgRouteEventRecord> fg0702EventRecords;
    Map<String, FgRouteEventRecord> fg0201EventRecords;

    //queries to get dest and source file names by document ID 

    // Only the first matching file name is returned.
    private static final String SELECT_DEST_FILE
            = "SELECT E.DEST_FILE FROM AF_STATS_LOG AF, EVENTS E "
            + " WHERE   AF.DOC_ID = ?   AND AF.IS_PUT = 'true' AND AF.IS_LOCAL_INIT = 'true' "
            + " AND AF.EVENT_ID = E.EVENT_ID "
            + " AND E.EVENT_TYPE = 2 "
            + " AND E.XFER = 'Y' ";

    /**
     * DB2 and DB2 for z/OS form, where FETCH FIRST 1 ROWS ONLY keeps a single row. Each
     * destination query joins AF_STATS_LOG put rows marked IS_LOCAL_INIT 'true' to their EVENTS
     * rows of type 2 with XFER 'Y'.
     */
    private static final String SELECT_DEST_FILE_DB2
            = "SELECT E.DEST_FILE FROM AF_STATS_LOG AF, EVENTS E "
            + " WHERE      AF.DOC_ID = ?   AND AF.IS_PUT = 'true' "
            + " AND AF.IS_LOCAL_INIT = 'true' "
            + " AND AF.EVENT_ID = E.EVENT_ID "
            + " AND E.EVENT_TYPE = 2 "
            + " AND E.XFER = 'Y' "
            + " FETCH FIRST 1 ROWS ONLY";

    /**
     * Oracle form: the inner select is wrapped so that ROWNUM <= 1 limits the outer result to one
     * row.
     */
    private static final String SELECT_DEST_FILE_ORACLE
            = "SELECT * FROM ( SELECT E.DEST_FILE FROM AF_STATS_LOG AF, EVENTS E "
            + " WHERE   AF.DOC_ID = ?   AND AF.IS_PUT = 'true' "
            + " AND AF.IS_LOCAL_INIT = 'true' "
            + " AND AF.EVENT_ID = E.EVENT_ID "
            + " AND E.EVENT_TYPE = 2    AND E.XFER = 'Y' "
            + ")  WHERE ROWNUM <= 1";

    /**
     * SQL Server form using TOP 1, with the same filters in a different order.
     */
    private static final String SELECT_DEST_FILE_MSSQL
            = "SELECT TOP 1 E.DEST_FILE FROM AF_STATS_LOG AF, EVENTS E "
            + " WHERE   AF.DOC_ID = ?   AND AF.IS_PUT = 'true' "
            + " AND AF.IS_LOCAL_INIT = 'true' "
            + " AND AF.EVENT_ID = E.EVENT_ID "
            + " AND E.XFER = 'Y' "
            + " AND E.EVENT_TYPE = 2 ";

    /**
     * MySQL form, the generic query plus LIMIT 1. The generic query has no row limit of its own
     * and is used when the database type matches none of the dialect checks; only its first row is
     * read.
     */
    private static final String SELECT_DEST_FILE_MYSQL = SELECT_DEST_FILE + " LIMIT 1";

    /**
     * Source-file queries differ from the destination ones in three ways: they select SOURCE_FILE,
     * require IS_LOCAL_INIT 'false', and have no XFER filter. The dialect variants that follow
     * limit the result to one row in the same ways as the destination queries.
     */
    private static final String SELECT_ORIGINAL_FILE
            = "SELECT E.SOURCE_FILE FROM AF_STATS_LOG AF, EVENTS E "
            + " WHERE   AF.DOC_ID = ?   AND AF.IS_PUT = 'true' "
            + "AND AF.IS_LOCAL_INIT = 'false' "
            + "AND AF.EVENT_ID = E.EVENT_ID "
            + " AND E.EVENT_TYPE = 2 ";

    private static final String SELECT_ORIGINAL_FILE_DB2
            = "SELECT E.SOURCE_FILE FROM AF_STATS_LOG AF, EVENTS E "
            + " WHERE      AF.DOC_ID = ?   AND AF.IS_PUT = 'true' "
            + "AND AF.IS_LOCAL_INIT = 'false' "
            + "AND AF.EVENT_ID = E.EVENT_ID "
            + " AND E.EVENT_TYPE = 2 "
            + " FETCH FIRST 1 ROWS ONLY";

    private static final String SELECT_ORIGINAL_FILE_ORACLE
            = "SELECT * FROM ( SELECT E.SOURCE_FILE FROM AF_STATS_LOG AF, EVENTS E "
            + " WHERE   AF.DOC_ID = ?   AND AF.IS_PUT = 'true' "
            + "AND AF.IS_LOCAL_INIT = 'false' "
            + "AND AF.EVENT_ID = E.EVENT_ID "
            + " AND E.EVENT_TYPE = 2 "
            + " )  WHERE ROWNUM <= 1";

    private static final String SELECT_ORIGINAL_FILE_MSSQL
            = "SELECT TOP 1 E.SOURCE_FILE FROM AF_STATS_LOG AF, EVENTS E "
            + " WHERE   AF.DOC_ID = ?   AND AF.IS_PUT = 'true' "
            + "AND AF.IS_LOCAL_INIT = 'false' "
            + "AND AF.EVENT_ID = E.EVENT_ID "
            + " AND E.EVENT_TYPE = 2 ";

    private static final String SELECT_ORIGINAL_FILE_MYSQL = SELECT_ORIGINAL_FILE + " LIMIT 1";

    /**
     * Per-call results of getResults, kept as fields; finalResults is read afterwards by the three
     * processMissing methods. routeResults first holds route records and is then reused for the
     * raw route-event rows.
     */
    List arrivedFileResults;
    List routeResults;
    List deliveryResults;
    List finalResults;
    /**
     * Overwritten by every request that goes through gis.getResults, including the retry queries
     * in getArrivedFileRecord and the backfill loops.
     */
    Document resultSetDoc;
    String resultSetDocString;

    /**
     * The caches are sized before the handler is used, and preloaded as well when SI_INIT_CACHE is
     * set.
     */
    FgHistoryHandler(GISNodeService gis) {
        super(gis);
        // logger is set from the service before initializeCaches runs, because cache preloading
        // logs its progress and warnings through it.
        this.logger = gis.getLogger();
        initializeCaches(gis.getRecordLimit());
    }

    /**
     * Passes the service-wide GISNodeService.SFG_HISTORY_V2 switch to the base class unchanged.
     */
    @Override
    protected boolean processAllStats() {
        return GISNodeService.SFG_HISTORY_V2;
    }

    /**
     * Capacities scale with gis.getRecordLimit(). A limit of 1,000 gives 15,000 delivery, 10,000
     * route and 5,000 arrived-file entries, plus 5,000 for each per-event map. The preload counts
     * below use the same multipliers.
     */
    protected void initializeCaches(int recordLimit) {
        this.deliveryRecords = new BoundedHashMap<String, FgDeliveryRecord>(gis.getRecordLimit() * 15);
        this.routeRecords = new BoundedHashMap<String, FgRouteRecord>(gis.getRecordLimit() * 10);
        this.arrivedFileRecords = new BoundedHashMap<String, FgArrivedFileRecord>(gis.getRecordLimit() * 5);

        this.fg0701EventRecords = new BoundedHashMap<String, FgRouteEventRecord>(gis.getRecordLimit() * 5);
        this.fg0702EventRecords = new BoundedHashMap<String, FgRouteEventRecord>(gis.getRecordLimit() * 5);
        this.fg0201EventRecords = new BoundedHashMap<String, FgRouteEventRecord>(gis.getRecordLimit() * 5);

        // Preloading happens only when SI_INIT_CACHE is set. The same flag later stops
        // getDeliveryRecord, getRouteRecord and getArrivedFileRecord from going to the database on
        // a cache miss.
        if (isInitCache()) {
            logger.info("Populating cache of delivery records ...");
            initDeliveryRecordsCache(gis.getRecordLimit() * 15);
            logger.info("Populating cache of route records ...");
            initRouteRecordsCache(gis.getRecordLimit() * 10);
            logger.info("Populating cache of arrived file records ...");
            initArrivedFileRecordsCache(gis.getRecordLimit() * 5);
            logger.info("Populating cache of SFG records complete.");
        }
    }

    /**
     * Asks the lookup DAO for up to cacheSize stored XML documents for this node, builds a record
     * from each, and keys it by the key parsed from the XML. Only the DAO call can throw here, so
     * a failure is logged as a warning and leaves the cache empty while the handler still starts.
     */
    private void initDeliveryRecordsCache(int cacheSize) {
        try {
            List<String> list = notifLookupDAO.getDeliveryStats(gis.getNodeId(), cacheSize);
            for (String s : list) {
                FgDeliveryRecord value = constructDeliveryRecord(s);
                this.deliveryRecords.put(value.getDeliveryKey(), value);
            }
        } catch (NodeServiceException nse) {
            logger.warn("Unable to initialize deliveryRecords cache - " + nse.getMessage(), nse);
        }
    }

    /**
     * Same preload for route records, keyed by FG.ROUTE_KEY from each XML document.
     */
    private void initRouteRecordsCache(int cacheSize) {
        try {
            List<String> list = notifLookupDAO.getRouteStats(gis.getNodeId(), cacheSize);
            for (String s : list) {
                FgRouteRecord value = constructRouteRecord(s);
                this.routeRecords.put(value.getRouteKey(), value);
            }
        } catch (NodeServiceException nse) {
            logger.warn("Unable to initialize routeRecords cache - " + nse.getMessage(), nse);
        }
    }

    /**
     * Same preload for arrived file records, keyed by FG.ARRIVEDFILE_KEY.
     */
    private void initArrivedFileRecordsCache(int cacheSize) {
        try {
            List<String> list = notifLookupDAO.getArrivedFileStats(gis.getNodeId(), cacheSize);
            for (String s : list) {
                FgArrivedFileRecord value = constructArrivedFileRecord(s);
                this.arrivedFileRecords.put(value.getArrivedFileKey(), value);
            }
        } catch (NodeServiceException nse) {
            logger.warn("Unable to initialize arrivedFileRecords cache - " + nse.getMessage(), nse);
        }
    }

    /**
     * Only the presence of the property counts, so even SI_INIT_CACHE=false turns preloading on
     * and the database fallback off.
     */
    private boolean isInitCache() {
        return System.getProperty(SI_INIT_CACHE) != null;
    }

    /**
     * Returns the same 1,000,000 held in STARTING_SEQUENCE_NUMBER.
     */
    @Override
    protected int getStartingSequenceNumber() {
        // The GIS server's own sequence start is unknown here, so a fixed starting point is used.
        return 1000000;
    }

    @Override
    protected String getOrigNode(Record record, String gisNodeName) {
        // In the case of FG, the record's node is the same as the node received via Monitorable - GIS
        return gisNodeName;
    }

    /**
     * Cache-first lookup of a delivery record, and a null key returns null at once. On a miss it
     * queries the stored statistics for this key and date, but only outside optimized mode and
     * without SI_INIT_CACHE. Whatever that query returns is stored under the key, and a DAO
     * failure is logged with null returned.
     */
    private FgDeliveryRecord getDeliveryRecord(String key, String date) {
        if (key == null) {
            return null;
        }
        FgDeliveryRecord value = this.deliveryRecords.get(key);
        if (!isOptimized() && value == null && !isInitCache()) {
            // Not cached - fall back to the database.
            logger.info("Looking for a delivery record we don't have in memory: " + key + " - Need to go to DB to get info we need!!!!");
            try {
                value = getDeliveryRecordFromDB(key, date);
                this.deliveryRecords.put(key, value);
            } catch (NodeServiceException nse) {
                logger.error("Exception occurred trying to get delivery record data from database.  " + nse.getMessage(), nse);
            }
        }
        return value;
    }

    /**
     * Counts each database visit in gis.metrics, asks for at most one stored XML document matching
     * the key and date, and builds the record from it; no document gives null. The key passed in,
     * not one read from the XML, becomes the record's delivery key.
     */
    private FgDeliveryRecord getDeliveryRecordFromDB(String key, String date) throws NodeServiceException {
        gis.metrics.gisDatabaseAccessesForDeliveryInfo++;
        FgDeliveryRecord value = null;

        List<String> list = notifLookupDAO.getDeliveryStats(gis.getNodeId(), key, 1, date);
        if (list.size() > 0) {
            String xml = list.get(0);
            value = constructDeliveryRecord(key, xml);

        }
        return value;
    }

    /**
     * Reads the delivery key from the XML itself, for preloaded documents where no key is known
     * beforehand.
     */
    private FgDeliveryRecord constructDeliveryRecord(String xml) {
        String deliveryKey = XMLUtil.extractElement("FG.DELIVERY_KEY", xml);
        return constructDeliveryRecord(deliveryKey, xml);
    }

    /**
     * Each field is pulled from the XML by element name; a missing element comes back as
     * XMLUtil.extractElement returns it.
     */
    private FgDeliveryRecord constructDeliveryRecord(String deliveryKey, String xml) {
        String routeKey = XMLUtil.extractElement("FG.ROUTE_KEY", xml);
        String dataFlowId = XMLUtil.extractElement("FG.DATA_FLOW_ID", xml);
        String state = XMLUtil.extractElement("FG.STATE", xml);
        String delivChanKey = XMLUtil.extractElement("FG.DELIVCHAN_KEY", xml);
        String consumerDocId = XMLUtil.extractElement("FG.CONSUMER_DOCID", xml);
        String consumerMsgId = XMLUtil.extractElement("FG.CONSUMER_MSGID", xml);
       
        
        FgDeliveryRecord value = new FgDeliveryRecordImpl(deliveryKey,
                routeKey, dataFlowId, state, delivChanKey,consumerDocId,consumerMsgId);
        return value;
    }
    
    /**
     * Route counterpart of getDeliveryRecord, with the same cache-first rule, database fallback
     * and error handling.
     */
    private FgRouteRecord getRouteRecord(String key, String date) {
        if (key == null) {
            return null;
        }
        FgRouteRecord value = this.routeRecords.get(key);
        if (!isOptimized() && value == null && !isInitCache()) {
            // Not cached - fall back to the database.
            logger.info("Looking for a route record we don't have in memory: " + key + " - Need to go to DB to get info we need!!!!");
            try {
                value = getRouteRecordFromDB(key, date);
                this.routeRecords.put(key, value);
            } catch (NodeServiceException nse) {
                logger.error("Exception occurred trying to get route record data from database.  " + nse.getMessage(), nse);
            }
        }
        return value;
    }

    /**
     * Counts the visit in gisDatabaseAccessesForRouteInfo and keeps the passed key as the record's
     * route key.
     */
    private FgRouteRecord getRouteRecordFromDB(String key, String date) throws NodeServiceException {
        gis.metrics.gisDatabaseAccessesForRouteInfo++;
        FgRouteRecord value = null;

        List<String> list = notifLookupDAO.getRouteStats(gis.getNodeId(), key, 1, date);
        if (list.size() > 0) {
            String xml = list.get(0);
            value = constructRouteRecord(key, xml);
        }
        return value;
    }

    private FgRouteRecord constructRouteRecord(String xml) {
        String routeKey = XMLUtil.extractElement("FG.ROUTE_KEY", xml);
        return constructRouteRecord(routeKey, xml);
    }

    /**
     * The route record carries the arrived file key that getArrivedFileRecord follows for the next
     * step of its walk.
     */
    private FgRouteRecord constructRouteRecord(String routeKey, String xml) {
        String dataFlowId = XMLUtil.extractElement("FG.DATA_FLOW_ID", xml);
        String arrivedFileKey = XMLUtil.extractElement("FG.ARRIVEDFILE_KEY", xml);
        String consOrgKey = XMLUtil.extractElement("FG.CONS_ORG_KEY", xml);
        String pFStructKey = XMLUtil.extractElement("FG.P_FSTRUCT_KEY", xml);
        String state = XMLUtil.extractElement("FG.STATE", xml);
        String delivsRemain = XMLUtil.extractElement("FG.DELIVS_REMAIN", xml);
        String routChanKey = XMLUtil.extractElement("FG.ROUTCHAN_KEY", xml);
        FgRouteRecord value = new FgRouteRecordImpl(routeKey,
                dataFlowId, arrivedFileKey, consOrgKey, pFStructKey, state, delivsRemain, routChanKey);
        return value;
    }

    /**
     * Follows the same rule as the other lookups, but without a date, because getArrivedFileStats
     * is queried by key alone.
     */
    private FgArrivedFileRecord getArrivedFileRecord(String key) {
        if (key == null) {
            return null;
        }
        FgArrivedFileRecord value = this.arrivedFileRecords.get(key);
        if (!isOptimized() && value == null && !isInitCache()) {
            // Not cached - fall back to the database.
            logger.info("Looking for an arrived file record we don't have in memory: " + key + " - Need to go to DB to get info we need!!!!");
            try {
                value = getArrivedFileRecordFromDB(key);
                this.arrivedFileRecords.put(key, value);
            } catch (NodeServiceException nse) {
                logger.error("Exception occurred trying to get arrived file record data from database.  " + nse.getMessage(), nse);
            }
        }
        return value;
    }

    /**
     * Counts the visit in gisDatabaseAccessesForArrivedFileInfo and builds the record from the
     * first of at most one stored XML documents.
     */
    private FgArrivedFileRecord getArrivedFileRecordFromDB(String key) throws NodeServiceException {
        gis.metrics.gisDatabaseAccessesForArrivedFileInfo++;
        FgArrivedFileRecord value = null;

        List<String> list = notifLookupDAO.getArrivedFileStats(gis.getNodeId(), key, 1);
        if (list.size() > 0) {
            String xml = list.get(0);
            value = constructArrivedFileRecord(key, xml);
        }
        return value;
    }

    private FgArrivedFileRecord constructArrivedFileRecord(String xml) {
        String arrivedFileKey = XMLUtil.extractElement("FG.ARRIVEDFILE_KEY", xml);
        return constructArrivedFileRecord(arrivedFileKey, xml);
    }

    private FgArrivedFileRecord constructArrivedFileRecord(String arrivedFileKey, String xml) {
        // The value passed as the record's file name is read from the processName element, not
        // from a file-name element.
        String fileName = XMLUtil.extractElement("processName", xml);
        String fileSize = XMLUtil.extractElement("fileSize", xml);
        String mailBoxPath = XMLUtil.extractElement("XFER.MBOX_PATH", xml);
        String dataFlowId = XMLUtil.extractElement("FG.DATA_FLOW_ID", xml);
        String prodOrgKey = XMLUtil.extractElement("FG.PROD_ORG_KEY", xml);
        String state = XMLUtil.extractElement("FG.STATE", xml);
        String documentId = XMLUtil.extractElement("FG.DOCUMENT_ID", xml);
        String wfId = XMLUtil.extractElement("FG.WFID", xml);
        String reviewed = XMLUtil.extractElement("FG.REVIEWED", xml);
        String replayAfKey = XMLUtil.extractElement("FG.REPLAY_AF_KEY", xml);
        String replayComment = XMLUtil.extractElement("FG.REPLAY_COMMENT", xml);
        String routesRemain = XMLUtil.extractElement("FG.ROUTES_REMAIN", xml);
        FgArrivedFileRecord value = new FgArrivedFileRecordImpl(arrivedFileKey,
                fileName, fileSize, mailBoxPath, dataFlowId, prodOrgKey, state,
                documentId, wfId, reviewed, replayAfKey, replayComment, routesRemain);
        return value;
    }

    /**
     * Get and print the details for sample route, arrived file and delivery records.
     *
     * @param args
     */
    public static void main(String[] args) {
        // Diagnostic entry point that fetches one stored route, arrived file and delivery document
        // for fixed keys through the default DAO factory. It prints the record built from each
        // using the same field mapping as the construct methods. A DAO failure is printed and ends
        // the run.
        System.out.println("Howdy folks");

        SCCNotificationLookupDAO notifLookupDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationLookupDAO();
        try {
            // The route and delivery lookups below take this Date's toString() as their date
            // argument, not the ten-character form built by getUTCDateString.
            Date d = new Date(1268682609662L);
            System.out.println(d);
            List<String> list = notifLookupDAO.getRouteStats("Neith", "200907221152072110", 1, d.toString());
            if (list.size() > 0) {
                String xml = list.get(0);
                String dataFlowId = XMLUtil.extractElement("FG.DATA_FLOW_ID", xml);
                String arrivedFileKey = XMLUtil.extractElement("FG.ARRIVEDFILE_KEY", xml);
                String consOrgKey = XMLUtil.extractElement("FG.CONS_ORG_KEY", xml);
                String pFStructKey = XMLUtil.extractElement("FG.P_FSTRUCT_KEY", xml);
                String state = XMLUtil.extractElement("FG.STATE", xml);
                String delivsRemain = XMLUtil.extractElement("FG.DELIVS_REMAIN", xml);
                String routChanKey = XMLUtil.extractElement("FG.ROUTCHAN_KEY", xml);
                FgRouteRecord value = new FgRouteRecordImpl("200907221152072110",
                        dataFlowId, arrivedFileKey, consOrgKey, pFStructKey, state, delivsRemain, routChanKey);
                System.out.println("Value=" + value);
            }

            list = notifLookupDAO.getArrivedFileStats("Neith", "200907221152072079", 1);
            if (list.size() > 0) {
                String xml = list.get(0);
                String fileName = XMLUtil.extractElement("processName", xml);
                String fileSize = XMLUtil.extractElement("fileSize", xml);
                String mailBoxPath = XMLUtil.extractElement("XFER.MBOX_PATH", xml);
                String dataFlowId = XMLUtil.extractElement("FG.DATA_FLOW_ID", xml);
                String prodOrgKey = XMLUtil.extractElement("FG.PROD_ORG_KEY", xml);
                String state = XMLUtil.extractElement("FG.STATE", xml);
                String documentId = XMLUtil.extractElement("FG.DOCUMENT_ID", xml);
                String wfId = XMLUtil.extractElement("FG.WFID", xml);
                String reviewed = XMLUtil.extractElement("FG.REVIEWED", xml);
                String replayAfKey = XMLUtil.extractElement("FG.REPLAY_AF_KEY", xml);
                String replayComment = XMLUtil.extractElement("FG.REPLAY_COMMENT", xml);
                String routesRemain = XMLUtil.extractElement("FG.ROUTES_REMAIN", xml);
                FgArrivedFileRecord value = new FgArrivedFileRecordImpl("200907221152072079",
                        fileName, fileSize, mailBoxPath, dataFlowId, prodOrgKey, state,
                        documentId, wfId, reviewed, replayAfKey, replayComment, routesRemain);
                System.out.println("Value=" + value);
            }

            list = notifLookupDAO.getDeliveryStats("Neith", "200907221152072135", 1, d.toString());
            if (list.size() > 0) {
                String xml = list.get(0);
                String routeKey = XMLUtil.extractElement("FG.ROUTE_KEY", xml);
                String dataFlowId = XMLUtil.extractElement("FG.DATA_FLOW_ID", xml);
                String state = XMLUtil.extractElement("FG.STATE", xml);
                String delivChanKey = XMLUtil.extractElement("FG.DELIVCHAN_KEY", xml);
                String consumerDocId = XMLUtil.extractElement("FG.CONSUMER_DOCID", xml);
                String consumerMsgId = XMLUtil.extractElement("FG.CONSUMER_MSGID", xml);
                FgDeliveryRecord value = new FgDeliveryRecordImpl("200907221152072135",
                        routeKey, dataFlowId, state, delivChanKey,consumerDocId,consumerMsgId);
                System.out.println("Value=" + value);
            }
        } catch (NodeServiceException nse) {
            System.out.println("Exception occurred trying to get arrived file record data from database.  " + nse.getMessage());
        }
    }

    /**
     * A null string means the current time. Otherwise the string must be epoch milliseconds, so
     * "1000" gives one second after the epoch, and non-numeric text throws NumberFormatException
     * to the caller.
     */
    protected Date getDate(String dateString) {
        Date date;
        if (dateString == null) {
            date = new Date();
        } else {
            date = new Date(Long.valueOf(dateString).longValue());
        }
        return date;
    }

    /**
     * Walks from a route event to its arrived file: delivery record, then route record, then
     * arrived file record, each found by the key in the step before. At each step a null key falls
     * back to the key carried by the event itself, and a missing delivery or route record triggers
     * a targeted GIS query with retries. Throws IllegalStateException when a record cannot be
     * found or no key leads to an arrived file.
     */
    private FgArrivedFileRecord getArrivedFileRecord(FgRouteEventRecord eventRecord) {
        // The event's time string sets the date used by the delivery and route lookups; a null
        // time means the current date.
        String key = eventRecord.getDeliveryKey();
        Date modifyTS = getDate(eventRecord.getTime());
        String date = getUTCDateString(modifyTS);
        if (key != null) {
            FgDeliveryRecord deliveryRecord = getDeliveryRecord(key, date);
            if (deliveryRecord == null) {
                // We do not have a delivery record with this key - something is wrong.  Try to get it from gis and abort parent function if we can't get it.
                int counter = 0;
                // Retry up to six times, while the counter runs from 1 to 6. Only an empty result
                // leads to a sleep of FG_RETRY_INTERVAL. A login or node exception retries at once
                // with no sleep. Any non-empty result ends the loop even when it does not contain
                // this key, so the null check below still decides. A stop request or an
                // interrupt ends the loop early.
                do {
                    counter++;
                    // Each attempt asks the GIS server again for this one key, and
                    // processDeliveryRecords stores whatever rows come back before the cache is
                    // read again.
                    String sql = GetCommand.getSQLCommandForADeliveryKey(key, gis.getRecordLimit());
                    logger.info("Initiating: " + sql);
                    try {
                        resultSetDoc = gis.getResults(sql);
                        List deliveryRecords = RecordBuilder.buildList(DELIVERY_DATA, resultSetDoc, "/rows/row");
                        processDeliveryRecords(deliveryRecords);
                        deliveryRecord = this.getDeliveryRecord(key, date);
                        if (deliveryRecords.isEmpty() == false) {
                            logger.info("Retrieved " + deliveryRecords.size() + " delivery record that is missing...");
                            break;
                        }
                        Thread.sleep(FG_RETRY_INTERVAL);
                    } catch (FailedLoginException e) {
                        logger.error(e);
                    } catch (NodeServiceException e) {
                        logger.error(e);
                    } catch (InterruptedException ie) {
                        logger.error(ie);
                        Thread.currentThread().interrupt();
                        break;
                    }
                } while (counter <= 5 && !gis.isStopTasksRequested());
                if (deliveryRecord == null) {
                    throw new IllegalStateException("Route event record referred to a delivery record we don't have: " + key);
                }
            }
            // From here key holds the delivery record's route key; a null route key falls through
            // to the event's own route key below.
            key = deliveryRecord.getRouteKey();
        }
        if (key == null) {
            key = eventRecord.getRouteKey();
        }
        if (key != null) {
            FgRouteRecord routeRecord = getRouteRecord(key, date);
            if (routeRecord == null) {
                // We do not have a route record with this key - something is wrong.  Try to get it from gis and abort parent function if we can't get it.
                int count = 0;
                // Same retry scheme as the delivery loop above: at most six attempts, a sleep only
                // after an empty result, and an early end on a stop request or an interrupt.
                do {
                    count++;
                    String sql = GetCommand.getSQLCommandForARouteKey(key, gis.getRecordLimit());
                    logger.info("Initiating: " + sql);
                    try {
                        resultSetDoc = gis.getResults(sql);
                        List routeRecords = RecordBuilder.buildList(ROUTE_DATA, resultSetDoc, "/rows/row");
                        processRouteRecords(routeRecords);
                        routeRecord = this.getRouteRecord(key, date);
                        if (routeRecords.isEmpty() == false) {
                            logger.info("Retrieved " + routeRecords.size() + " route record that is missing...");
                            break;
                        }
                        Thread.sleep(FG_RETRY_INTERVAL);
                    } catch (FailedLoginException e) {
                        logger.error(e);
                    } catch (NodeServiceException e) {
                        logger.error(e);
                    } catch (InterruptedException ie) {
                        logger.error(ie);
                        Thread.currentThread().interrupt();
                        break;
                    }
                } while (count <= 5 && !gis.isStopTasksRequested());
                if (routeRecord == null) {
                    throw new IllegalStateException("Route event record referred to a Route record we don't have: " + key);
                }
            }
            // Replaced by the route record's arrived file key. When that is null, the event's own
            // arrived file key is used, and its absence too is an error.
            key = routeRecord.getArrivedFileKey();
        }
        if (key == null) {
            key = eventRecord.getArrivedFileKey();
            if (key == null) {
                throw new IllegalStateException("Route event record gives no way to get to an associated arrived file record");
            }
        }
        // There is no retry loop here, so a cache miss can be filled only by the database fallback
        // inside getArrivedFileRecord(String).
        FgArrivedFileRecord arrivedFileRecord = getArrivedFileRecord(key);
        if (arrivedFileRecord == null) {
            throw new IllegalStateException("Looking for an arrived file record we don't have: " + key);
        }
        return arrivedFileRecord;
    }

    /**
     * Keeps the first ten characters of the text produced by SCCNotification's shared date format;
     * the delivery and route lookups take this as their date argument.
     */
    protected String getUTCDateString(Date modifyTS) {
        String date = SCCNotification.getDateFormat().format(modifyTS).substring(0, 10);
        return date;
    }

    /**
     * A later record with the same key replaces an earlier one, so the last row in a result wins,
     * and a null list is ignored.
     */
    private void processDeliveryRecords(List<FgDeliveryRecord> records) {
        if (records != null) {
            for (FgDeliveryRecord record : records) {
                this.deliveryRecords.put(record.getDeliveryKey(), record);
            }
        }
    }

    private void processRouteRecords(List<FgRouteRecord> records) {
        if (records != null) {
            for (FgRouteRecord record : records) {
                this.routeRecords.put(record.getRouteKey(), record);
            }
        }
    }

    private void processArrivedFileRecords(List<FgArrivedFileRecord> records) {
        if (records != null) {
            for (FgArrivedFileRecord record : records) {
                this.arrivedFileRecords.put(record.getArrivedFileKey(), record);
            }
        }
    }

    /**
     * Groups the attribute rows by route event key, keeping their order, then appends each group
     * to every route event record with that key. Nothing happens when eventAttrRecords is null,
     * and route events with no matching rows are left unchanged.
     */
    private void processEventAttrRecords(List<FgEventAttrRecord> eventAttrRecords, List<FgRouteEventRecord> routeEventRecords) {
        if (eventAttrRecords != null) {
            Map<String, List<FgEventAttr>> eventAttrRecordsMap = new HashMap<String, List<FgEventAttr>>(routeEventRecords.size());
            for (FgEventAttrRecord eventAttrRecord : eventAttrRecords) {
                List<FgEventAttr> eventAttrs = eventAttrRecordsMap.get(eventAttrRecord.getRouteEventKey());
                if (eventAttrs == null) {
                    eventAttrs = new ArrayList<FgEventAttr>(10);
                    eventAttrRecordsMap.put(eventAttrRecord.getRouteEventKey(), eventAttrs);
                }
                FgEventAttr eventAttr = new FgEventAttr(eventAttrRecord.getOrdinal(), eventAttrRecord.getName(), eventAttrRecord.getValue());

                eventAttrs.add(eventAttr);
            }
            for (FgRouteEventRecord routeEventRecord : routeEventRecords) {
                List<FgEventAttr> eventAttrs = eventAttrRecordsMap.get(routeEventRecord.getRouteEventKey());
                if (eventAttrs != null) {
                    for (FgEventAttr eventAttr : eventAttrs) {
                        routeEventRecord.addEventAttr(eventAttr);
                    }
                }
            }
        }
    }

    /**
     * Any exception while resolving the arrived file, including the IllegalStateException thrown
     * by getArrivedFileRecord, yields "Unknown". The warning is logged only outside optimized
     * mode.
     */
    @Override
    protected String getProcessName(Record record) {
        FgRouteEventRecord eventRecord = (FgRouteEventRecord) record;
        FgArrivedFileRecord arrivedFileRecord = null;
        try {
            arrivedFileRecord = getArrivedFileRecord(eventRecord);
        } catch (Exception e) {
            if (!isOptimized()) {
                logger.warn("Unable to obtain process name via record: " + record + "  Reason: " + e.getMessage());
            }
        }
        String processName = arrivedFileRecord == null ? "Unknown" : arrivedFileRecord.getFileName();
        return processName;
    }

    /**
     * The process ID is the record's ARRIVEDFILE_KEY field, taken as is.
     */
    @Override
    protected String getProcessId(Record fgRecord) {
        String processId = fgRecord.get("ARRIVEDFILE_KEY");
        return processId;
    }

    /**
     * Handles one route event: it picks the event type from the event code, resolves the process
     * name through the parent records, and hands both to addStat. The two steps are timed
     * separately as FgProcessRecord.a and FgProcessRecord.b.
     */
    @Override
    protected void processRecord(Map<Date, ArrayList<GISStatistic>> stats, Tracker sessions, Date startPoint, Record record) {
        gis.metrics.startFgProcessRecord();
        long sTime = System.currentTimeMillis();

        FgRouteEventRecord fg = (FgRouteEventRecord) record;

        // 9 is kept when GISNodeService has no FgEventCodeInfo for the event code.
        int eventType = 9;
        String eventCode = fg.getEventCode();

        // Determining the eventType for this notification
        FgEventCodeInfo eventCodeInfo = GISNodeService.getEventCodeInfo(eventCode);

        if (eventCodeInfo != null) {
            eventType = eventCodeInfo.getEventType();
        }

        Date statTime = fg.getModifyTS();


        long tTime = System.currentTimeMillis();
        // getProcessName catches the exceptions raised while resolving parents, so an event whose
        // parents cannot be found still reaches addStat with "Unknown" as its process name.
        String procName = getProcessName(fg);
        getMetrics().addTime("FgProcessRecord.a", (System.currentTimeMillis() - tTime));

        tTime = System.currentTimeMillis();
        addStat(stats, record, eventType, statTime, procName);
        getMetrics().addTime("FgProcessRecord.b", (System.currentTimeMillis() - tTime));

        getMetrics().addTime("FgProcessRecord", (System.currentTimeMillis() - sTime));
        gis.metrics.endFgProcessRecord();

    }

    /**
     * Builds the statistic for one event from the event plus its arrived file, delivery and route
     * records. The remembered per-delivery events are recorded first, and FG_0419 and FG_0457
     * events then take extra message elements from them and, when enabled, file names.
     * getArrivedFileRecord can throw IllegalStateException here, and this method does not catch
     * it.
     */
    @Override
    protected GISStatistic createGISStatistic(Record record, int eventType, int timeDelta, String gisNodeName, String procName) {
        GISStatisticFg value = null;
        FgRouteEventRecord eventData = (FgRouteEventRecord) record;

        // Stored before any lookup, so each map holds the latest such event for its delivery key,
        // including the current one.
        if ("FG_0701".equals(eventData.getEventCode())) {
            fg0701EventRecords.put(eventData.getDeliveryKey(), eventData);
        }
        
        if ("FG_0702".equals(eventData.getEventCode())) {
            fg0702EventRecords.put(eventData.getDeliveryKey(),eventData);
        }
        
        if ("FG_0201".equals(eventData.getEventCode())) {
            fg0201EventRecords.put(eventData.getDeliveryKey(),eventData);
        }

        Date modifyTS = eventData.getModifyTS();
        String date = getUTCDateString(modifyTS);
        FgArrivedFileRecord arrivedFileData = getArrivedFileRecord(eventData);
        FgDeliveryRecord deliveryData = getDeliveryRecord(eventData.getDeliveryKey(), date);
        // The route comes from the delivery record's route key when a delivery record exists, and
        // otherwise from the event's own route key. Either lookup returns null for a null key.
        FgRouteRecord routeData = deliveryData != null ? getRouteRecord(deliveryData.getRouteKey(), date) : getRouteRecord(eventData.getRouteKey(), date);
        value = new GISStatisticFg(logger, arrivedFileData, routeData, deliveryData, eventData, eventType, timeDelta, gisNodeName, procName);

        // Set the additional attributes from the message in FG_0419/FG_0457 event
        if (this.FG_0419.equals(eventData.getEventCode()) || this.FG_0457.equals(eventData.getEventCode())) {
            
            String deliveryKey = eventData.getDeliveryKey();
            
            String protocolFrom201 = null;
            
            if (deliveryKey != null) {
                
                // The FG_0701 attributes are applied first and the FG_0201 attributes second, so
                // the FG_0201 ones are always applied last.
                FgRouteEventRecord recordFor701 = fg0701EventRecords.get(deliveryKey);
                if (recordFor701 != null) {

                    value.setMessageElements(recordFor701.getEventAttrList());
                }
                
                FgRouteEventRecord recordFor201 = fg0201EventRecords.get(deliveryKey);
                if (recordFor201 != null) {
                    value.setMessageElements(recordFor201.getEventAttrList());
                    
                    try {
                        // The protocol is read only from the eighth attribute (index 7), and only
                        // when it is named FG/Protocol. A shorter list, a null name or any other
                        // failure is caught and leaves protocolFrom201 null.
                        FgEventAttr eventAttr = recordFor201.getEventAttrList().get(7);
                        if (eventAttr.getName().equals("FG/Protocol")) {
                            protocolFrom201 = eventAttr.getValue();
                        }
                    } catch (Throwable t) {
                        protocolFrom201 = null;
                    }
                }
                
                // The lookups run only when enabled, when the process name is non-null and when it
                // does not fully match the ignore pattern. A process name of "Unknown" passes this
                // test.
                if (SET_ARRIVED_FILE_SOURCE && procName != null && !procName.matches(SOURCE_DEST_FILE_IGNORE_PATTERN) ) {
                    gis.jhMetrics.addValue("1a Times special logic entered", 1);
                    long startt = System.currentTimeMillis();
                    
                    // Get dest file
                    long x = System.currentTimeMillis();

                    // The FG_0702 attributes are copied only in the non-CD branch below.
                    FgRouteEventRecord recordFor702 = fg0702EventRecords.get(deliveryKey);
                    
                    // With protocol CD the destination name is looked up tagged DestOpt1-.
                    // Otherwise, if an FG_0702 event was seen for this delivery, it is looked up
                    // tagged DestOpt2- and that event's attributes are copied too. With neither,
                    // no destination name is set.
                    if (protocolFrom201 != null && protocolFrom201.equals("CD")) { 
                        if (recordFor201 != null) {
                           String destFileName = getDestFile(value,true,"DestOpt1-");
                           if (destFileName != null ) { 
                              value.setMessageElement("FGMSG.ConsumerDestFilename",destFileName);
                           }
                        }
                    } else if (recordFor702 != null) {
                         // The lookup runs before the FG_0702 attributes are applied, and the
                         // destination name is set after them, so it is applied last.
                         String destFileName = getDestFile(value,true,"DestOpt2-");
                         value.setMessageElements(recordFor702.getEventAttrList());
                         if (destFileName != null ) {
                             value.setMessageElement("FGMSG.ConsumerDestFilename",destFileName);
                         }
                    }
                    
                    gis.jhMetrics.addValue("1c Milliseconds total performing special logic to set the destFileName", System.currentTimeMillis() - x);

                    // Get source file
                    x = System.currentTimeMillis();

                    // The source lookup runs in every case that reaches here, whichever
                    // destination branch was taken.
                    String originalSrc = getSourceFile(value,true);
                    if (originalSrc != null) {
                        value.setMessageElement("FGMSG.ProducerFilenameSource",originalSrc);
                    }
                    gis.jhMetrics.addValue("1d Milliseconds total performing special logic to set the sourceFileName", System.currentTimeMillis() - x);
                    gis.jhMetrics.addValue("1b Milliseconds total performing special logic", System.currentTimeMillis() - startt);
                }

            }
        }
        return value;

    }

    /**
     * Tries the statistic's document ID, then its consumer document ID, stopping at the first
     * non-blank name. The jhMetrics counters record how often each path is used and the total
     * time.
     */
    private String getSourceFile(GISStatisticFg fgstat, boolean shouldRetry) {
        
        gis.jhMetrics.addValue("2a Times getSourceFile invoked", 1);
        long startt = System.currentTimeMillis();
        
        // debugInfo only adds context to the retry method's log lines, and its "DocId-MsgID" text
        // carries the message ID, not the document ID.
        String debugInfo = " More info: DocId-MsgID:" + fgstat.getMessageId() + "-MBox Path:" + fgstat.getMailboxPath() + "-Cons Org: "
                + fgstat.getConsOrgKey() + "-Prod Org: " + fgstat.getProdOrgKey() ;
        
        String documentID = fgstat.getDocumentId();
        
        // The document ID is tried first, when it is not null. The consumer document ID is tried
        // only when no non-blank name was found and it is not null and differs from the document ID.
        String value = (documentID == null) ? null : getSourceFile(documentID, shouldRetry, debugInfo);
        
        if (value == null || value.trim().isEmpty()) {
            
            gis.jhMetrics.addValue("2c Times getSourceFile didn't get the sourcefile value via the documentId", 1);
            debugInfo = " More info: ConsumerDocId-" + fgstat.getMessageId() + "-MBox Path:" + fgstat.getMailboxPath() + "-Cons Org: "
                + fgstat.getConsOrgKey() + "-Prod Org: " + fgstat.getProdOrgKey() ;
            String consumerDocID = fgstat.getConsumerDocId();
            
            if (consumerDocID != null && !consumerDocID.equals(documentID)) {
                gis.jhMetrics.addValue("2d Times getSourceFile tried get the source file via the consumerDocId", 1);
                value = getSourceFile(consumerDocID, shouldRetry, debugInfo);
            }
        }
           
        gis.jhMetrics.addValue("2b Milliseconds total performing special logic to get SourceFile", System.currentTimeMillis() - startt);
        return value;
    }

    /**
     * Mirrors the source lookup with the order reversed: consumer document ID first, then the
     * document ID when the first gives nothing and the two IDs differ. The incoming tag, such as
     * "DestOpt1-", names the metric counters here. Its first eight characters label the retry
     * method's metrics.
     */
    private String getDestFile(GISStatisticFg fgstat, boolean shouldRetry, String debugInfo) {
        
        String inputDebugInfo = debugInfo;
        
        gis.jhMetrics.addValue("4a Times getDestFile " + inputDebugInfo + " invoked", 1);
        long startt = System.currentTimeMillis();
        
        debugInfo += " More info: ConsumerDocId-" + fgstat.getMessageId() + "-MBox Path:" + fgstat.getMailboxPath() + "-Cons Org: "
                + fgstat.getConsOrgKey() + "-Prod Org: " + fgstat.getProdOrgKey() ;
        
        // Zero tells the retry method to use SOURCE_DEST_FILE_RETRY_COUNT.
        int retryCountOverride = 0;
        
        // Fewer retries for FG_0457 events
        if (fgstat.getMessageId().equals("FG_0457")) {
            // The check compares getMessageId() with "FG_0457". A match cuts each lookup to two
            // attempts with at most one sleep.
            retryCountOverride = 2;
        }
        
        String consumerDocID = fgstat.getConsumerDocId();
        String value = getDestFile(consumerDocID,shouldRetry, retryCountOverride, debugInfo);
        
        // A blank name counts as a miss, so the document ID gets a second lookup with the same
        // attempt budget. With the defaults, that can add another 114,000 ms of sleep.
        if (value == null || value.trim().isEmpty()) {
            
            gis.jhMetrics.addValue("4c Times getDestFile " + inputDebugInfo + " didn't get the destfile value via the consumerDocId", 1);
            debugInfo = " More info: DocId-MsgID:" + fgstat.getMessageId() + "-MBox Path:" + fgstat.getMailboxPath() + "-Cons Org: " +
                fgstat.getConsOrgKey() + "-Prod Org: " + fgstat.getProdOrgKey() ;
            String docID = fgstat.getDocumentId();
            if (docID != null && !docID.equals(consumerDocID) ) {
                gis.jhMetrics.addValue("4d Times getDestFile " + inputDebugInfo + " tried to get the dest file via the docId", 1);
                value = getDestFile(docID,shouldRetry, retryCountOverride, debugInfo);
            }
        }
        gis.jhMetrics.addValue("4b Milliseconds total performing special logic in getDestFile for " + inputDebugInfo, System.currentTimeMillis() - startt);
        return value;
    }

    /**
     * Looks up one source file name in up to SOURCE_DEST_FILE_RETRY_COUNT attempts. In query mode
     * one PreparedStatement is prepared once and re-executed on each attempt. In cache mode each
     * attempt re-reads gis.cachedSourceFileNames, so a retry finds a name only if that map gains
     * the entry meanwhile. Any Throwable, an interrupted sleep included, is logged and the value
     * found so far is returned.
     */
    private String getSourceFile(String documentId, boolean shouldRetry, String debugInfo) {
        
        long startt = System.currentTimeMillis();
        
        gis.jhMetrics.addValue("3a Times getSourceFile with retries invoked", 1);
        
        String srcFile = null;
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        String sql = "<NA>";
        try {
            
            // The connection and dialect are needed only in query mode. In cache mode con, pstmt
            // and rs stay null and the finally block skips them.
            if (USE_QUERY_TO_SET_ARRIVED_FILE_SOURCE) {
                con = JDBCService.getInstance().getConnection();
                String dbType = SCCAgentContext.getJDBCService().getJdbcConfig().getDbType();
                sql = SELECT_ORIGINAL_FILE;

                // The dialect check picks the single-row form. An unmatched database type keeps
                // the generic query, of which only the first row is read.
                if (JDBCUtil.isDB2(dbType) || JDBCUtil.isDB2zOS(dbType)) {
                    sql = SELECT_ORIGINAL_FILE_DB2;
                } else if (JDBCUtil.isOracle(dbType)) {
                    sql = SELECT_ORIGINAL_FILE_ORACLE;
                } else if (JDBCUtil.isMSSQL(dbType)) {
                    sql = SELECT_ORIGINAL_FILE_MSSQL;
                } else if (JDBCUtil.isMY_SQL(dbType)) {
                    sql = SELECT_ORIGINAL_FILE_MYSQL;
                }

                pstmt = con.prepareStatement(sql);
                pstmt.setString(1, documentId);
            }
            
            int tempCount = 0;
            
            // With the default count of 20 the loop makes up to 20 attempts; a count of zero or
            // less skips the loop and returns null.
            while (tempCount < SOURCE_DEST_FILE_RETRY_COUNT) {

                tempCount++;
                
                if (USE_QUERY_TO_SET_ARRIVED_FILE_SOURCE) {
                    long a = System.currentTimeMillis();
                    // The previous attempt's result set is closed before the statement runs again.
                    if (rs != null) {
                        rs.close();
                    }
                    rs = pstmt.executeQuery();
                    gis.jhMetrics.addValue("3c Milliseconds in getSourceFile with retries spent doing queries", System.currentTimeMillis() - a);
                    // A found row ends the search even if its column is null or blank, and the
                    // caller's blank check handles that case.
                    if (rs != null && rs.next()) {
                        srcFile = rs.getString(1);
                        break;
                    }
                } else {
                    srcFile = gis.cachedSourceFileNames.get(documentId);
                    if (srcFile != null) {
                        gis.jhMetrics.addValue("3h Times getSourceFile used cached value instead of doing query", 1);
                        break;
                    }
                }
                
                // Without retry the first miss is final, though every caller in this class passes
                // true.
                if (!shouldRetry) {
                    logger.warn("SFG: Did not find source file event for document ID :" + documentId + debugInfo + "... No retry for this event");
                    break;
                }
                
                // The last attempt breaks here without sleeping, so n attempts sleep at most n − 1
                // times.
                if (tempCount == SOURCE_DEST_FILE_RETRY_COUNT) {
                    logger.warn("SFG: Did not find source file event for document ID :" + documentId + debugInfo + " after " + SOURCE_DEST_FILE_RETRY_COUNT + " retries..  SQL =" + sql);
                    gis.jhMetrics.addValue("3g Times getSourceFile with retries failed to find a source file event", 1);
                    break;
                }
                
                logger.info("SFG: Did not find source file event for document ID :" + documentId + debugInfo + "...will retry after "
                        + SOURCE_DEST_FILE_RETRY_INTERVAL + " milli seconds...retry count " + tempCount);
                
                long b = System.currentTimeMillis();
                Thread.sleep(SOURCE_DEST_FILE_RETRY_INTERVAL);
                gis.jhMetrics.addValue("3d Milliseconds in getSourceFile with retries spent sleeping", System.currentTimeMillis() - b);
                gis.jhMetrics.addValue("3g Times getSourceFile that does query slept the SOURCE_DEST_FILE_RETRY_INTERVAL (" + SOURCE_DEST_FILE_RETRY_INTERVAL + " ms)", 1);
            }
            gis.jhMetrics.addValue("3e Times retries in getSourceFile stopped at " + tempCount, 1);
            gis.jhMetrics.addValue("3f Retries performed in getSourceFile", tempCount);
            return srcFile;
        } catch (Throwable t) {
            logger.warn(t);
            return srcFile;
        } finally {
            // Runs on every exit, found, exhausted or failed: close errors are ignored, the
            // connection goes back to the JDBC service, and the elapsed time is recorded.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException e) {
                }
            }
            if (con != null) {
                JDBCService.getInstance().freeConnection(con);
            }
            gis.jhMetrics.addValue("3b Milliseconds in getSourceFile with retries", System.currentTimeMillis() - startt);
        }
    }

    /**
     * Destination counterpart of the source retry method, with the same two modes and resource
     * handling. It adds a per-call attempt count: a positive retryCount replaces
     * SOURCE_DEST_FILE_RETRY_COUNT.
     */
    private String getDestFile(String documentId, boolean shouldRetry, int retryCount, String debugInfo) {
        
        // The first eight characters of debugInfo label the metrics, so "DestOpt1- More info..."
        // gives "DestOpt1". A null debugInfo or one of eight characters or fewer gives "?????".
        String id = debugInfo != null && debugInfo.length() > 8 ? debugInfo.substring(0,8) : "?????";

        long startt = System.currentTimeMillis();
        
        gis.jhMetrics.addValue("5a Times getDestFile for " + id + " with retries invoked", 1);
        String destFile = null;
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        String sql = "<NA>";
        try {
            if (USE_QUERY_TO_SET_ARRIVED_FILE_SOURCE) {
                // create statement
                con = JDBCService.getInstance().getConnection();
                String dbType = SCCAgentContext.getJDBCService().getJdbcConfig().getDbType();

                sql = SELECT_DEST_FILE;

                if (JDBCUtil.isDB2(dbType) || JDBCUtil.isDB2zOS(dbType)) {
                    sql = SELECT_DEST_FILE_DB2;
                } else if (JDBCUtil.isOracle(dbType)) {
                    sql = SELECT_DEST_FILE_ORACLE;
                } else if (JDBCUtil.isMSSQL(dbType)) {
                    sql = SELECT_DEST_FILE_MSSQL;
                } else if (JDBCUtil.isMY_SQL(dbType)) {
                    sql = SELECT_DEST_FILE_MYSQL;
                }

                pstmt = con.prepareStatement(sql);
                pstmt.setString(1, documentId);
            }
            
            int tempCount = 0;
            int effectiveRetryCount = 0;
            
            // FG_0457 events pass 2, giving at most two attempts with one sleep of
            // SOURCE_DEST_FILE_RETRY_INTERVAL. Zero or a negative count falls back to the default.
            if (retryCount > 0) {
            	effectiveRetryCount = retryCount;
            } else {
                effectiveRetryCount = SOURCE_DEST_FILE_RETRY_COUNT;
            }
            
            while (tempCount < effectiveRetryCount) {

                tempCount++;

                if (USE_QUERY_TO_SET_ARRIVED_FILE_SOURCE) {
                    long a = System.currentTimeMillis();
                    if (rs != null) {
                        rs.close();
                    }
                    rs = pstmt.executeQuery();
                    gis.jhMetrics.addValue("5c Milliseconds in getDestFile for " + id + " with retries spent doing queries", System.currentTimeMillis() - a);
                    if (rs != null && rs.next()) {
                        destFile = rs.getString(1);
                        break;
                    }
                } else {
                    destFile = gis.cachedDestFileNames.get(documentId);
                    if (destFile != null) {
                        gis.jhMetrics.addValue("5g Times getDestFile used cached value instead of doing query", 1);
                        break;
                    }
                }
                
                if (!shouldRetry) {
                    logger.warn("SFG: Did not find destination file event for document ID :" + documentId + debugInfo + "... No retry for this event");
                    break;
                }
                
                if (tempCount == effectiveRetryCount) {
                    logger.warn("SFG: Did not find destination file event for document ID :" + documentId + debugInfo + " after " + effectiveRetryCount + " retries..  SQL =" + sql);
                    gis.jhMetrics.addValue("5g Times getDestFile for " + id + " with retries failed to set the dest file)", 1);
                    break;
                }
                logger.info("SFG: Did not find destination file event for document ID :" + documentId + debugInfo + "...will retry after " + SOURCE_DEST_FILE_RETRY_INTERVAL + " milli seconds...retry count " + tempCount);
                
                long b = System.currentTimeMillis();
                Thread.sleep(SOURCE_DEST_FILE_RETRY_INTERVAL);
                gis.jhMetrics.addValue("5d Milliseconds in getDestFile for " + id + " with retries spent sleeping between queries", System.currentTimeMillis() - b);
                gis.jhMetrics.addValue("5g Times getDestFile for " + id + " with retries slept the SOURCE_DEST_FILE_RETRY_INTERVAL (" + SOURCE_DEST_FILE_RETRY_INTERVAL + " ms)", 1);
            }
            gis.jhMetrics.addValue("5e Times retries in getDestFile stopped at " + tempCount, 1);
            gis.jhMetrics.addValue("5f Retries performed in getDestFile for " + id, tempCount);
            return destFile;
        } catch (Throwable t) {
            logger.warn(t);
            return destFile;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException e) {
                }
            }
            if (con != null) {
                JDBCService.getInstance().freeConnection(con);
            }
            gis.jhMetrics.addValue("5b Milliseconds in getDestFile for " + id + " with retries", System.currentTimeMillis() - startt);
        }
    }

    /**
     * Main fetch, where one history request returns a document with arrived-file, route, delivery
     * and route-event sections. The first three are parsed and cached in that order so later
     * lookups hit the cache. The route-event rows are then merged and sorted, and the parents
     * those events still lack are fetched in retried batches. Returns null when FG is not
     * monitored, the server is not licensed for it, or a stop is requested between sections.
     */
    @Override
    protected List<Record> getResults(Date startPoint, Date earliestPoint, int recordLimit) throws NodeServiceException, FailedLoginException {
        // The count is reset first, so a null return leaves the count at zero.
        setOriginalRecordCount(0);
        if (!gis.isMonitorFG()) {
            return null; // This node is not being used to monior FG - just let it move along
        } 
        if (!gis.isCanMonitorFG()) {
            logger.warn("Monitored server is not licensed for File Gateway but node service configured to collect File Gateway data");
            return null;
        }
        
        gis.metrics.startFgHistorySoapCall();
        
        long sTime = System.currentTimeMillis();
        String historyRequest = GetCommand.getFgHistoryCommand(startPoint, earliestPoint, recordLimit, gis.getNodeId());
        getMetrics().addTime("GetResults.a", (System.currentTimeMillis() - sTime));
        sTime = System.currentTimeMillis();
        
        long getHistoryStartTime = System.currentTimeMillis();

        // The time of this call is recorded under GetResults.b and also added as data-retrieval
        // time.
        resultSetDoc = gis.getResults(historyRequest);

        getMetrics().addTime("GetResults.b", (System.currentTimeMillis() - sTime));
        sTime = System.currentTimeMillis();

        getMetrics().addTimeToGetData(System.currentTimeMillis() - getHistoryStartTime);
        
        gis.metrics.endFgHistorySoapCall();
        gis.metrics.startConstructFgRecordList();

        long startTime = System.currentTimeMillis();
        // Each section is found by its own XPath under FG_DATA in the same document.
        arrivedFileResults = RecordBuilder.buildList(ARRIVED_FILE_DATA, resultSetDoc, "FG_DATA/FG_ARRIVEDFILE/rows/row");

        getMetrics().addTime("GetResults.c", (System.currentTimeMillis() - sTime));
        sTime = System.currentTimeMillis();

        getMetrics().addCountToRecordsReceived(arrivedFileResults.size());

        processArrivedFileRecords(arrivedFileResults);

        getMetrics().addTime("GetResults.d", (System.currentTimeMillis() - sTime));
        sTime = System.currentTimeMillis();

        // Stop checks sit between sections, so records already cached stay cached when the method
        // returns null.
        if (gis.isStopTasksRequested()) {
            return null; // stop requested - just let it fall to the floor
        }

        routeResults = RecordBuilder.buildList(ROUTE_DATA, resultSetDoc, "FG_DATA/FG_ROUTE/rows/row");

        getMetrics().addTime("GetResults.e", (System.currentTimeMillis() - sTime));
        sTime = System.currentTimeMillis();

        getMetrics().addCountToRecordsReceived(routeResults.size());

        processRouteRecords(routeResults);

        getMetrics().addTime("GetResults.f", (System.currentTimeMillis() - sTime));
        sTime = System.currentTimeMillis();

        if (gis.isStopTasksRequested()) {
            return null; // stop requested - just let it fall to the floor
        }

        deliveryResults = RecordBuilder.buildList(DELIVERY_DATA, resultSetDoc, "FG_DATA/FG_DELIVERY/rows/row");

        getMetrics().addTime("GetResults.g", (System.currentTimeMillis() - sTime));
        sTime = System.currentTimeMillis();

        getMetrics().addCountToRecordsReceived(deliveryResults.size());

        processDeliveryRecords(deliveryResults);

        getMetrics().addTime("GetResults.h", (System.currentTimeMillis() - sTime));
        sTime = System.currentTimeMillis();

        if (gis.isStopTasksRequested()) {
            return null; // stop requested - just let it fall to the floor
        }

        // The route-event rows reuse routeResults; the route records parsed above are already in
        // the cache by now.
        routeResults = RecordBuilder.buildList(ROUTE_EVENT_DATA, resultSetDoc, "FG_DATA/FG_ROUTE_EVENTS/rows/row");
        
        getMetrics().addTime("GetResults.i", (System.currentTimeMillis() - sTime));
        sTime = System.currentTimeMillis();

        getMetrics().addCountToRecordsReceived(routeResults.size());

        // The count is the number of raw event rows, taken before rows sharing a route event key
        // are merged.
        if (routeResults != null) {
            setOriginalRecordCount(routeResults.size());
            if (gis.logMetrics) {
                logger.info("Route Events size (SI_OPT))..." + routeResults.size());
            }
        }
        // Merging leaves one record per route event key, in time order.
        finalResults = mergeEventResults(routeResults);
        
        getMetrics().addTime("GetResults.j", (System.currentTimeMillis() - sTime));
        sTime = System.currentTimeMillis();

        // Check for missing arrived file, route and delivery records and retry with a configurable sleep between tries to get them.
        // If still missing, log and raise a node status event.
        processMissingArrivedFileRecords(startPoint, recordLimit);
        // Arrived files, then routes, then deliveries are backfilled. Each step can throw
        // NodeServiceException or FailedLoginException to the caller and can sleep (FG_MAX_RETRIES
        // + 1) × FG_RETRY_INTERVAL, which is 110,000 ms with the defaults.
        processMissingRouteRecords(startPoint, recordLimit);
        processMissingDeliveryRecords(startPoint, recordLimit);

        getMetrics().addTime("GetResults.k", (System.currentTimeMillis() - sTime));
        
        gis.metrics.endConstructFgRecordList(finalResults.size());
        if (gis.logMetrics) {
            logger.info((System.currentTimeMillis() - startTime) + " ms to create fg record list from document obtained from gis server");
        }
        return finalResults;
    }

    private static final String MILLIS_TO_CREATE_FG_RECORD_LIST_FROM_DOCUMENT_OBTAINED_FROM_GIS_SERVER = " ms to create fg record list from document obtained from gis server";

    /**
     * Re-queries the delivery records that the route events in finalResults point to but the cache
     * lacks. Keys go out in chunks of at most 255, keys that arrive leave the missing set, and the
     * rest are tried again after FG_RETRY_INTERVAL. Keys still missing after the loop are logged
     * and raised as node status event CGIS082E.
     */
    private void processMissingDeliveryRecords(Date startPoint, int recordLimit) throws NodeServiceException,
            FailedLoginException {
        // The cast holds because checkforMissingDeliveryRecords builds a TreeSet.
        TreeSet<String> missingDeliveryRecords = (TreeSet<String>) checkforMissingDeliveryRecords(finalResults);

        List deliveryRecords = null;
        int counter = 0;
        // Returning here also keeps splitSortedSet from being called with an empty set, which
        // would give null.
        if (missingDeliveryRecords.isEmpty()) {
            return;
        }
        do {
            logger.info("Looking for " + missingDeliveryRecords.size() + " missing delivery records...");

            List<SortedSet<String>> list = splitSortedSet(missingDeliveryRecords, MAX_IN_CLAUSE_VALUES);

            for (SortedSet<String> sortedSet : list) {
                String historyRequest = GetCommand.getFgDeliveriesCommand(gis.isOracleDB(), gis.isFgEventTable(),
                        sortedSet, startPoint, recordLimit * 5);
                logger.debug("Initiating: " + historyRequest);
                resultSetDoc = gis.getResults(historyRequest);

                deliveryRecords = RecordBuilder.buildList(DELIVERY_DATA, resultSetDoc, "/rows/row");
                logger.debug("Retrieved " + deliveryRecords.size() + " delivery records that were missing to process...");
                processDeliveryRecords(deliveryRecords);
            }

            // deliveryRecords holds only the rows of the last chunk. With a single chunk, a row
            // count equal to the missing count ends the search once every missing key is
            // cached.
            if (list.size() == 1 && deliveryRecords.size() == missingDeliveryRecords.size()
                    && this.deliveryRecords.keySet().containsAll(missingDeliveryRecords)) {
                return;
            }
            // Keys now in the cache leave the set, so the next round asks only for those still
            // missing.
            synchronized (missingDeliveryRecords) {
                Iterator iterator = missingDeliveryRecords.iterator();

                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if (this.deliveryRecords.containsKey(key)) {
                        iterator.remove();
                    }
                }
            }
            if (missingDeliveryRecords.size() == 0) {
                return;
            }
            // An interrupt during the wait restores the interrupt flag and leaves the loop, so the
            // remaining keys are still reported below.
            try {
                logger.info("Waiting for " + FG_RETRY_INTERVAL + " millis to retrieve missing delivery records");
                Thread.sleep(FG_RETRY_INTERVAL);
            } catch (InterruptedException ie) {
                logger.info(ie.getMessage());
                Thread.currentThread().interrupt();
                break;
            }
            // counter counts completed waits; with FG_MAX_RETRIES at 10 the loop ends after the
            // eleventh wait, or earlier on a stop request.
            ++counter;
        } while (counter <= FG_MAX_RETRIES && !gis.isStopTasksRequested());

        // Reached whenever the loop ends with keys left, whether by exhausting the rounds, a stop
        // request or an interrupt.
        if (!missingDeliveryRecords.isEmpty()) {
            logger.info("Missing the following delivery records after attempting " + FG_MAX_RETRIES + " times with "
                    + FG_RETRY_INTERVAL + " milliseconds between tries");
            for (String deliveryRecord : missingDeliveryRecords) {
                logger.info("Missing delivery record: " + deliveryRecord);
            }
            EngineMessage message = new EngineMessage("CGIS082E", Integer.toString(FG_MAX_RETRIES));
            gis.generateNodeStatusEvent("CGIS082E", message, Integer.toString(FG_MAX_RETRIES));
        }
    }

    /**
     * Cuts the sorted keys into consecutive chunks of at most partition keys, in ascending order,
     * so 600 keys with partition 255 give chunks of 255, 255 and 90. Returns null for a null or
     * empty source or for a partition of zero or less.
     */
    private List<SortedSet<String>> splitSortedSet(TreeSet<String> source, int partition) {
        if (source == null || source.isEmpty() || partition <= 0) {
            return null;
        }

        // The array is created as String[] so that the cast to String[] succeeds.
        Object[] copyObject = new String[source.size()];
        source.toArray(copyObject);
        String[] copy = (String[]) copyObject;
        List<SortedSet<String>> sets = new ArrayList<>();
        SortedSet<String> set = new TreeSet<>();
        // Each full chunk is stored and a fresh TreeSet started, and the final partial chunk is
        // added after the loop.
        for (int i = 0; i < copy.length; i++) {
            set.add(copy[i]);
            if (set.size() == partition) {
                sets.add(set);
                set = new TreeSet<String>();
            }
        }
        if (!set.isEmpty()) {
            sets.add(set);
        }

        return sets;
    }

    /**
     * Route counterpart of processMissingDeliveryRecords, with the same chunking, shrinking
     * missing set, waits and early exits. It raises CGIS081E for routes still missing.
     */
    private void processMissingRouteRecords(Date startPoint, int recordLimit) throws NodeServiceException,
            FailedLoginException {

        TreeSet<String> missingRouteRecords = (TreeSet<String>) checkforMissingRouteRecords(finalResults);

        List routeRecords = null;
        int counter = 0;
        if (missingRouteRecords.isEmpty()) {
            return;
        }
        do {
            logger.info("Looking for " + missingRouteRecords.size() + " missing route records...");

            List<SortedSet<String>> list = splitSortedSet(missingRouteRecords, MAX_IN_CLAUSE_VALUES);

            for (SortedSet<String> sortedSet : list) {
                String historyRequest = GetCommand.getFgRoutesCommand(gis.isOracleDB(), gis.isFgEventTable(),
                        sortedSet, startPoint, recordLimit * 5);

                logger.debug("Initiating: " + historyRequest);
                resultSetDoc = gis.getResults(historyRequest);

                routeRecords = RecordBuilder.buildList(ROUTE_DATA, resultSetDoc, "/rows/row");
                logger.debug("Retrieved " + routeRecords.size() + " route records that were missing to process...");
                processRouteRecords(routeRecords);
            }

            // As with deliveries, the early return applies only to a single chunk, because
            // routeRecords holds just the last chunk's rows.
            if (list.size() == 1 && routeRecords.size() == missingRouteRecords.size()
                    && this.routeRecords.keySet().containsAll(missingRouteRecords)) {
                return;
            }
            synchronized (missingRouteRecords) {
                Iterator iterator = missingRouteRecords.iterator();

                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if (this.routeRecords.containsKey(key)) {
                        iterator.remove();
                    }
                }
            }
            if (missingRouteRecords.size() == 0) {
                return;
            }
            try {
                logger.info("Waiting for " + FG_RETRY_INTERVAL + " millis to retrieve missing route records");
                Thread.sleep(FG_RETRY_INTERVAL);
            } catch (InterruptedException ie) {
                logger.error(ie.getMessage());
                Thread.currentThread().interrupt();
                break;
            }
            ++counter;

        } while (counter <= FG_MAX_RETRIES && !gis.isStopTasksRequested());


        if (!missingRouteRecords.isEmpty()) {
            logger.info("Missing the following route records after attempting " + FG_MAX_RETRIES + " times with "
                    + FG_RETRY_INTERVAL + " milliseconds between tries");
            for (String routeKeyRecord : missingRouteRecords) {
                logger.info("Missing route record: " + routeKeyRecord);
            }
            EngineMessage message = new EngineMessage("CGIS081E", Integer.toString(FG_MAX_RETRIES));
            gis.generateNodeStatusEvent("CGIS081E", message, Integer.toString(FG_MAX_RETRIES));
        }
    }

    /**
     * Arrived-file counterpart of the same loop, raising CGIS080E for arrived files still missing.
     */
    private void processMissingArrivedFileRecords(Date startPoint, int recordLimit) throws NodeServiceException,
            FailedLoginException {
        TreeSet<String> missingArrivedFileRecords = (TreeSet<String>) checkforMissingArrivedFileRecords(finalResults);
        List arrivedFileRecords = null;
        int counter = 0;
        if (missingArrivedFileRecords.isEmpty()) {
            return;
        }
        do {
            logger.info("Looking for " + missingArrivedFileRecords.size() + " missing arrived file records...");

            List<SortedSet<String>> list = splitSortedSet(missingArrivedFileRecords, MAX_IN_CLAUSE_VALUES);
            
            for (SortedSet<String> sortedSet : list) {
                String historyRequest = GetCommand.getFgArrivedFilesCommand(gis.isOracleDB(), gis.isFgEventTable(),
                        sortedSet, startPoint, recordLimit * 5);

                logger.debug("Initiating: " + historyRequest);
                resultSetDoc = gis.getResults(historyRequest);

                arrivedFileRecords = RecordBuilder.buildList(ARRIVED_FILE_DATA, resultSetDoc, "/rows/row");
                logger.debug("Retrieved " + arrivedFileRecords.size()
                        + " arrived file records that were missing to process...");
                processArrivedFileRecords(arrivedFileRecords);
            }

            // Same single-chunk early return, comparing the last chunk's row count with the number
            // of keys still missing.
            if (list.size() == 1 && arrivedFileRecords.size() == missingArrivedFileRecords.size()
                    && this.arrivedFileRecords.keySet().containsAll(missingArrivedFileRecords)) {
                return;
            }
            synchronized (missingArrivedFileRecords) {
                Iterator iterator = missingArrivedFileRecords.iterator();

                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if (this.arrivedFileRecords.containsKey(key)) {
                        iterator.remove();
                    }
                }
            }
            if (missingArrivedFileRecords.size() == 0) {
                return;
            }
            try {
                logger.info("Waiting for " + FG_RETRY_INTERVAL + " millis to retrieve missing arrived file records");
                Thread.sleep(FG_RETRY_INTERVAL);
            } catch (InterruptedException ie) {
                logger.error(ie.getMessage());
                Thread.currentThread().interrupt();
                break;
            }
            ++counter;

        } while (counter <= FG_MAX_RETRIES && !gis.isStopTasksRequested());

        if (!missingArrivedFileRecords.isEmpty()) {
            logger.info("Missing the following arrived file records after attempting " + FG_MAX_RETRIES + " times with "
                    + FG_RETRY_INTERVAL + " milliseconds between tries");
            for (String arrivedFileRecord : missingArrivedFileRecords) {
                logger.info("Missing arrived file record: " + arrivedFileRecord);
            }

            EngineMessage message = new EngineMessage("CGIS080E", Integer.toString(FG_MAX_RETRIES));
            gis.generateNodeStatusEvent("CGIS080E", message, Integer.toString(FG_MAX_RETRIES));
        }
    }

    /**
     * Key sets of the experimental fetches. They are cleared and refilled from each batch of route
     * events, then read by the fetch helpers, which in the threaded variant run on their own
     * threads.
     */
    private SortedSet<String> routeEventKeys = new TreeSet<String>(EVENT_KEY_COMPARATOR);
    private SortedSet<String> arrivedFileKeys = new TreeSet<String>(EVENT_KEY_COMPARATOR);
    private SortedSet<String> routeKeys = new TreeSet<String>(EVENT_KEY_COMPARATOR);
    private SortedSet<String> deliveryKeys = new TreeSet<String>(EVENT_KEY_COMPARATOR);

    /**
     * Uses plain natural String order; a null key makes compareTo throw NullPointerException.
     */
    private static class EventKeyComparator implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {
            return o1.compareTo(o2);
        }
    }

    /**
     * Assigned in the static block near the top of the class.
     */
    public static final Comparator<String> EVENT_KEY_COMPARATOR;

    /**
     * Orders route events by modify time, then by time string, then by route event key; it sorts
     * both merged and experimental results.
     */
    public static final Comparator<FgRouteEventRecord> FG_ROUTE_EVENT_BY_TIME_COMPARATOR;

    /**
     * Gets the route events first and then queries only the arrived file, route, delivery and
     * event attribute records that are not cached yet.
     *
     * @param startPoint - The start point
     * @param recordLimit - Limit on the number of records to return
     * @return - The list of records to process
     * @throws NodeServiceException
     * @throws FailedLoginException
     */
    protected List getResultsExperimentalOriginal(Date startPoint, int recordLimit) throws NodeServiceException, FailedLoginException {
        // Unlike getResults, this variant starts from the route events alone. For the keys they
        // reference, it queries only the arrived files, routes and deliveries the caches lack,
        // plus attributes for all events, attaches those attributes and sorts the events by time.
        // The returned list is not merged by route event key.
        setOriginalRecordCount(0);
        if (!gis.isMonitorFG()) {
            return null; // This node is not being used to monior FG - just let it move along
        }
        if (!gis.isCanMonitorFG()) {
            logger.warn("Monitored server is not licensed for File Gateway but node service configured to collect File Gateway data");
            return null;
        }
        long getResultsStartTime = System.currentTimeMillis();

        gis.metrics.startFgHistorySoapCall();
        String historyRequest = GetCommand.getFgRouteEventsCommand(gis.isOracleDB(), gis.isFgEventTable(), startPoint,
                recordLimit);

        Document resultSetDoc = gis.getResults(historyRequest);

        gis.metrics.endFgHistorySoapCall();
        gis.metrics.startConstructFgRecordList();
        long startTime = System.currentTimeMillis();
        List<FgRouteEventRecord> routeEventRecords = RecordBuilder.buildList(ROUTE_EVENT_DATA, resultSetDoc, "/rows/row");
        if (routeEventRecords != null) {
            setOriginalRecordCount(routeEventRecords.size());
            if (gis.logMetrics) {
                logger.info("Route Event Records returned - fast: " + routeEventRecords.size());
            }
        }

        if (routeEventRecords != null && routeEventRecords.size() > 0) {
            routeEventKeys.clear();
            arrivedFileKeys.clear();
            routeKeys.clear();
            deliveryKeys.clear();
            String arrivedFileKey;
            String routeEventKey;
            String routeKey;
            String deliveryKey;
            for (FgRouteEventRecord record : routeEventRecords) {
                routeEventKey = record.getRouteEventKey();
                arrivedFileKey = record.getArrivedFileKey();
                routeKey = record.getRouteKey();
                deliveryKey = record.getDeliveryKey();
                // Keys already cached are skipped so only unknown parents are queried, and the
                // TreeSets drop duplicate keys.
                if (deliveryKey != null && !deliveryRecords.containsKey(deliveryKey)) {
                    deliveryKeys.add(deliveryKey);
                }
                if (routeKey != null && !routeRecords.containsKey(routeKey)) {
                    routeKeys.add(routeKey);
                }
                if (arrivedFileKey != null && !arrivedFileRecords.containsKey(arrivedFileKey)) {
                    arrivedFileKeys.add(arrivedFileKey);
                }
                // Every route event key is collected, cached or not, since attributes are fetched
                // for every event in the batch.
                routeEventKeys.add(routeEventKey);
            }
            if (gis.logMetrics) {
                logger.info("# of ArrivedFileKeys we need: " + arrivedFileKeys.size());
                logger.info("# of RouteKeys we need: " + routeKeys.size());
                logger.info("# of DeliveryKeys we need: " + deliveryKeys.size());
                logger.info("# of RouteEventKeys we need: " + routeEventKeys.size());
            }

            if (gis.isStopTasksRequested()) {
                return null; // stop requested - just let it fall to the floor
            }
            // Each of the four queries runs only when its key set is non-empty. A stop request
            // after any of them returns null and keeps what was cached.
            if (arrivedFileKeys.size() > 0) {
                historyRequest = GetCommand.getFgArrivedFilesCommand(gis.isOracleDB(), gis.isFgEventTable(),
                        arrivedFileKeys, startPoint, recordLimit * 5);
                resultSetDoc = gis.getResults(historyRequest);
                List records = RecordBuilder.buildList(ARRIVED_FILE_DATA, resultSetDoc, "/rows/row");

                if (gis.logMetrics) {
                    logger.info("Arrived File Records returned: " + records.size() + "  Query: " + historyRequest);
                }
                processArrivedFileRecords(records);

                if (gis.isStopTasksRequested()) {
                    return null; // stop requested - just let it fall to the floor
                }

            }

            if (routeKeys.size() > 0) {
                historyRequest = GetCommand.getFgRoutesCommand(gis.isOracleDB(), gis.isFgEventTable(), routeKeys,
                        startPoint, recordLimit * 5);
                resultSetDoc = gis.getResults(historyRequest);
                List records = RecordBuilder.buildList(ROUTE_DATA, resultSetDoc, "/rows/row");

                if (gis.logMetrics) {
                    logger.info("Route Records returned: " + records.size() + "  Query: " + historyRequest);
                }
                processRouteRecords(records);

                if (gis.isStopTasksRequested()) {
                    return null; // stop requested - just let it fall to the floor
                }

            }

            if (deliveryKeys.size() > 0) {
                historyRequest = GetCommand.getFgDeliveriesCommand(gis.isOracleDB(), gis.isFgEventTable(),
                        deliveryKeys, startPoint, recordLimit * 5);
                resultSetDoc = gis.getResults(historyRequest);
                List records = RecordBuilder.buildList(DELIVERY_DATA, resultSetDoc, "/rows/row");

                if (gis.logMetrics) {
                    logger.info("Delivery Records returned: " + records.size() + "  Query: " + historyRequest);
                }
                processDeliveryRecords(records);

                if (gis.isStopTasksRequested()) {
                    return null; // stop requested - just let it fall to the floor

                }

            }

            if (routeEventKeys.size() > 0) {
                historyRequest = GetCommand.getFgEventAttrsCommand(gis.isOracleDB(), gis.isFgEventTable(),
                        routeEventKeys, startPoint, recordLimit * 5);
                resultSetDoc = gis.getResults(historyRequest);
                List records = RecordBuilder.buildList(EVENT_ATTR_DATA, resultSetDoc, "/rows/row");

                if (gis.logMetrics) {
                    logger.info("EventAttr Records returned: " + records.size() + "  Query: " + historyRequest);
                }

                // Attributes are attached to the route event records in place, so the returned
                // list carries them.
                processEventAttrRecords(records, routeEventRecords);
            }

            // Sorted in place, so the returned list is the same one RecordBuilder built.
            Collections.sort(routeEventRecords, FG_ROUTE_EVENT_BY_TIME_COMPARATOR);
        }
        gis.metrics.endConstructFgRecordList(routeEventRecords.size());
        if (gis.logMetrics) {
            logger.info((System.currentTimeMillis() - startTime)
                    + " ms TOTAL to get other data from GIS and to subsequently create fg record list of length "
                    + routeEventRecords.size()
                    + " from document obtained from gis server");
            long totalTime = System.currentTimeMillis() - getResultsStartTime;
            logger.info(totalTime + " ms TOTAL to both do DB queries and process data, average ms per fg event = " + (routeEventRecords.size() == 0 ? 0: (totalTime / routeEventRecords.size())));
        }
        return routeEventRecords;
    }

    /**
     * Same as getResultsExperimentalOriginal but with the DB and data processing split out into separate threads.
     */
    protected List<Record> getResultsExperimentalNew(Date startPoint, int recordLimit) throws NodeServiceException, FailedLoginException {
        // Same steps as getResultsExperimentalOriginal, but the four parent and attribute queries
        // run on separate threads that are started together and joined before sorting. The result
        // is copied into a List<Record>. Each helper catches and logs its own fetch errors, so a
        // failed query leaves its records uncached rather than ending the call.
        setOriginalRecordCount(0);
        if (!gis.isMonitorFG()) {
            return null; // This node is not being used to monior FG - just let it move along
        }
        if (!gis.isCanMonitorFG()) {
            logger.warn("Monitored server is not licensed for File Gateway but node service configured to collect File Gateway data");
            return null;
        }
        long getResultsStartTime = System.currentTimeMillis();

        gis.metrics.startFgHistorySoapCall();
        String historyRequest = GetCommand.getFgRouteEventsCommand(gis.isOracleDB(), gis.isFgEventTable(), startPoint,
                recordLimit);

        Document resultSetDoc = gis.getResults(historyRequest);

        gis.metrics.endFgHistorySoapCall();
        gis.metrics.startConstructFgRecordList();
        long startTime = System.currentTimeMillis();
        List<FgRouteEventRecord> routeEventRecords = RecordBuilder.buildList(ROUTE_EVENT_DATA, resultSetDoc, "/rows/row");
        if (routeEventRecords != null) {
            setOriginalRecordCount(routeEventRecords.size());
            if (gis.logMetrics) {
                logger.info("Route Event Records returned - fast: " + routeEventRecords.size());
            }
        }

        if (routeEventRecords != null && routeEventRecords.size() > 0) {
            routeEventKeys.clear();
            arrivedFileKeys.clear();
            routeKeys.clear();
            deliveryKeys.clear();
            String arrivedFileKey;
            String routeEventKey;
            String routeKey;
            String deliveryKey;
            for (FgRouteEventRecord record : routeEventRecords) {
                routeEventKey = record.getRouteEventKey();
                arrivedFileKey = record.getArrivedFileKey();
                routeKey = record.getRouteKey();
                deliveryKey = record.getDeliveryKey();
                if (deliveryKey != null && !deliveryRecords.containsKey(deliveryKey)) {
                    deliveryKeys.add(deliveryKey);
                }
                if (routeKey != null && !routeRecords.containsKey(routeKey)) {
                    routeKeys.add(routeKey);
                }
                if (arrivedFileKey != null && !arrivedFileRecords.containsKey(arrivedFileKey)) {
                    arrivedFileKeys.add(arrivedFileKey);
                }
                routeEventKeys.add(routeEventKey);
            }
            if (gis.logMetrics) {
                logger.info("# of ArrivedFileKeys we need: " + arrivedFileKeys.size());
                logger.info("# of RouteKeys we need: " + routeKeys.size());
                logger.info("# of DeliveryKeys we need: " + deliveryKeys.size());
                logger.info("# of RouteEventKeys we need: " + routeEventKeys.size());
            }

            if (gis.isStopTasksRequested()) {
                return null; // stop requested - just let it fall to the floor
            }

            // The runnables capture startPoint, recordLimit and routeEventRecords, which are never
            // reassigned in this method.
            Thread[] getAndProcess = new Thread[4];
            Runnable ar = new Runnable (){
                @Override
                public void run() {
                    getAndProcessArrivedFileRecordsExperimental(startPoint, recordLimit);
                }
            };
            getAndProcess[0] = new Thread(ar);
            Runnable rr = new Runnable (){
                @Override
                public void run() {
                    getAndProcessRouteRecordsExperimental(startPoint, recordLimit);
                }            
            };
            getAndProcess[1] = new Thread(rr);             
            Runnable dr = new Runnable (){
                @Override
                public void run() {
                    getAndProcessDeliveryRecordsExperimental(startPoint, recordLimit);
                }                        
            };
            getAndProcess[2] = new Thread(dr);
            
            Runnable re = new Runnable (){
                @Override
                public void run() {
                    getAndProcessEventAttrRecordsExperimental(startPoint, recordLimit, routeEventRecords);
                }                        
            };
            getAndProcess[3] = new Thread(re);
            getAndProcessRouteRecordsExperimental(startPoint, recordLimit);
            getAndProcessDeliveryRecordsExperimental(startPoint, recordLimit);
            for (int i = 0; i < getAndProcess.length; i++) {
            	getAndProcess[i].start();
            }
            // Joining every thread means the caches and attached attributes are complete before
            // sorting. An InterruptedException during a join is discarded and the next thread is
            // joined.
            for (int i = 0; i < getAndProcess.length; i++) {
            	try {
            		getAndProcess[i].join();
            	} catch (InterruptedException ie) {
            		
            	}
            }
            Collections.sort(routeEventRecords, FG_ROUTE_EVENT_BY_TIME_COMPARATOR);
        }
        gis.metrics.endConstructFgRecordList(routeEventRecords.size());
        if (gis.logMetrics) {
            logger.info((System.currentTimeMillis() - startTime) + " ms TOTAL to get other data from GIS and to subsequently create fg record list of length "
                    + routeEventRecords.size() + " from document obtained from gis server");
            long totalTime = System.currentTimeMillis() - getResultsStartTime;
            logger.info(totalTime + " ms TOTAL to both do DB queries and process data, average ms per fg event = " + (routeEventRecords.size() == 0 ? 0: (totalTime / routeEventRecords.size())));
        }
        return new ArrayList<Record>(routeEventRecords);
    }

	/**
	 * Fetches attributes for every collected route event key and attaches them to the given
	 * records. A failed request is logged and skips the attachment, leaving the events without
	 * those attributes.
	 */
	private void getAndProcessEventAttrRecordsExperimental(Date startPoint,
			int recordLimit, List<FgRouteEventRecord> routeEventRecords) {
		if (routeEventKeys.size() > 0 ) {
			String historyRequest = GetCommand.getFgEventAttrsCommand(gis.isOracleDB(), gis.isFgEventTable(),
					routeEventKeys, startPoint,
					recordLimit * 5);
			Document resultSetDoc;
			try {
				resultSetDoc = gis.getResults(historyRequest);
			} catch (Exception e) {
				logger.error("Exception occurred getting arrived file records", e);
				return;
			}
			List records = RecordBuilder.buildList(EVENT_ATTR_DATA, resultSetDoc, "/rows/row");

			if (gis.logMetrics) {
				logger.info("EventAttr Records returned: " + records.size()
						+ "  Query: " + historyRequest);
			}
			processEventAttrRecords(records, routeEventRecords);
		}
	}

	/**
	 * Fetches the delivery records for the uncached delivery keys and stores them in the cache; a
	 * failed request is logged and leaves them uncached.
	 */
	private void getAndProcessDeliveryRecordsExperimental(Date startPoint,
			int recordLimit) {
		if (deliveryKeys.size() > 0) {
			String historyRequest = GetCommand.getFgDeliveriesCommand(gis.isOracleDB(), gis.isFgEventTable(),
					deliveryKeys, startPoint, recordLimit * 5);
			Document resultSetDoc;
			try {
				resultSetDoc = gis.getResults(historyRequest);
			} catch (Exception e) {
				logger.error("Exception occurred getting arrived file records", e);
				return;
			}
			List records = RecordBuilder.buildList(DELIVERY_DATA, resultSetDoc, "/rows/row");

			if (gis.logMetrics) {
				logger.info("Delivery Records returned: " + records.size() + "  Query: " + historyRequest);
			}
			processDeliveryRecords(records);
		}
	}

	/**
	 * Fetches and caches the route records for the uncached route keys, with the same error
	 * handling.
	 */
	private void getAndProcessRouteRecordsExperimental(Date startPoint,
			int recordLimit) {
		if (routeKeys.size() > 0) {
			String historyRequest = GetCommand.getFgRoutesCommand(gis.isOracleDB(), gis.isFgEventTable(), routeKeys,
					startPoint, recordLimit * 5);
			Document resultSetDoc;
			try {
				resultSetDoc = gis.getResults(historyRequest);
			} catch (Exception e) {
				logger.error("Exception occurred getting arrived file records", e);
				return;
			}
			List records = RecordBuilder.buildList(ROUTE_DATA, resultSetDoc, "/rows/row");

			if (gis.logMetrics) {
				logger.info("Route Records returned: " + records.size() + "  Query: " + historyRequest);
			}
			processRouteRecords(records);
		}
	}

	/**
	 * Fetches and caches the arrived file records for the uncached arrived file keys, with the
	 * same error handling.
	 */
	private void getAndProcessArrivedFileRecordsExperimental(Date startPoint,
			int recordLimit) {
		if (arrivedFileKeys.size() > 0) {
			String historyRequest = GetCommand.getFgArrivedFilesCommand(gis.isOracleDB(), gis.isFgEventTable(),
					arrivedFileKeys, startPoint, recordLimit * 5);
			Document resultSetDoc;
			try {
				resultSetDoc = gis.getResults(historyRequest);
			} catch (Exception e) {
				logger.error("Exception occurred getting arrived file records", e);
				return;
			}
			List<FgArrivedFileRecord> records = RecordBuilder.buildList(ARRIVED_FILE_DATA, resultSetDoc, "/rows/row");

			if (gis.logMetrics) {
				logger.info("Arrived File Records returned: " + records.size() + "  Query: " + historyRequest);
			}
			processArrivedFileRecords(records);
		}
	}

    /**
     * Folds raw event rows into one record per route event key. For example, three rows with key
     * K, each holding one attribute, become the first row's record carrying all three attributes
     * in row order. The result is sorted by FG_ROUTE_EVENT_BY_TIME_COMPARATOR, and both the sort
     * and the whole merge are timed.
     */
    private List<FgRouteEventRecord> mergeEventResults(List<FgRouteEventRecord> eventRecords) {
        long sTime = System.currentTimeMillis();

        // Several records may share a routeEventKey, each carrying one event attribute,
        // so consolidate them into unique fg notifications by their routeEventKey
        Map<String, FgRouteEventRecord> consolidatedEventRecords = new HashMap<String, FgRouteEventRecord>(eventRecords.size());
        for (FgRouteEventRecord eventRecord : eventRecords) {
            String key = eventRecord.getRouteEventKey();
            FgRouteEventRecord existingEventRecord = consolidatedEventRecords.get(key);
            if (existingEventRecord == null) {
                consolidatedEventRecords.put(key, eventRecord);
            } else {
                // combine the extra attribute this record has
                FgEventAttr newEventAttr = eventRecord.getEventAttrList().get(0);
                // Only the first attribute of each later row is taken, so every row after the
                // first must carry at least one attribute or get(0) throws
                // IndexOutOfBoundsException.
                existingEventRecord.addEventAttr(newEventAttr);
            }
        }
        // HashMap values come out in no set order, and the sort below fixes that.
        List<FgRouteEventRecord> values = new ArrayList<FgRouteEventRecord>(eventRecords.size());
        values.addAll(consolidatedEventRecords.values());

        long tTime = System.currentTimeMillis();
        Collections.sort(values, FG_ROUTE_EVENT_BY_TIME_COMPARATOR);
        getMetrics().addTime("MergeEventResults.sort", (System.currentTimeMillis() - tTime));

        getMetrics().addTime("MergeEventResults", (System.currentTimeMillis() - sTime));
        return values;
    }

    private static class RouteEventRecordByTimeComparator implements Comparator<FgRouteEventRecord> {
        protected Logger compareLogger = Logger.Factory.getLogger(RouteEventRecordByTimeComparator.class);

        @Override
        public int compare(FgRouteEventRecord o1, FgRouteEventRecord o2) {
            // Keyless events sort before keyed ones, two keyless events compare equal, and each
            // keyless comparison is logged at info level. The left-hand record's getModifyTS() and
            // getTime() must be non-null, or equals throws.
            if (o1.getModifyTS().equals(o2.getModifyTS())) {
                // Same time stamps: fall back to the time and then the route event key, which may be missing
                if (o1.getTime().equals(o2.getTime())) {
                    String routeEventKey1 = o1.getRouteEventKey();
                    String arrivedFileKey1 = o1.getArrivedFileKey();
                    String routeEventKey2 = o2.getRouteEventKey();
                    String arrivedFileKey2 = o2.getArrivedFileKey();
                    if (o1.getRouteEventKey() == null && o2.getRouteEventKey() != null) {
                        compareLogger.info("FG Route Event Record missing route event key: o1 ARRIVEDFILE_KEY=" + arrivedFileKey1 + " ROUTE_EVENT_KEY=" + routeEventKey1 + " o2 ARRIVEDFILE_KEY=" + arrivedFileKey2 + " ROUTE_EVENT_KEY=" + routeEventKey2);
                        return -1;
                    } else if (o1.getRouteEventKey() != null && o2.getRouteEventKey() == null) {
                        compareLogger.info("FG Route Event Record missing route event key: o1 ARRIVEDFILE_KEY=" + arrivedFileKey1 + " ROUTE_EVENT_KEY=" + routeEventKey1 + " o2 ARRIVEDFILE_KEY=" + arrivedFileKey2 + " ROUTE_EVENT_KEY=" + routeEventKey2);
                        return 1;
                    } else if (o1.getRouteEventKey() == null && o2.getRouteEventKey() == null) {
                        compareLogger.info("FG Route Event Record missing route event key: o1 ARRIVEDFILE_KEY=" + arrivedFileKey1 + " ROUTE_EVENT_KEY=" + routeEventKey1 + " o2 ARRIVEDFILE_KEY=" + arrivedFileKey2 + " ROUTE_EVENT_KEY=" + routeEventKey2);
                        return 0;
                    }
                    return o1.getRouteEventKey().compareTo(o2.getRouteEventKey());
                }
                return o1.getTime().compareTo(o2.getTime());
            }
            return o1.getModifyTS().compareTo(o2.getModifyTS());
        }
    }

    /**
     * Wraps the statistic in an FgGISStatisticNotification bound to this service and the given
     * date.
     */
    @Override
    protected NodeNotification createGISStatisticNotification(GISStatistic statRecord, Date statDate) {
        NodeNotification notification = new FgGISStatisticNotification(gis, statRecord, statDate);
        return notification;
    }

    /**
     * Collects, in key order, the arrived file keys of the given events that the cache lacks. add
     * returns false for a repeated key, so each missing key is logged once, with the time of the
     * first event carrying it.
     */
    private SortedSet<String> checkforMissingArrivedFileRecords(List<FgRouteEventRecord> records) {
        SortedSet<String> missingArrivedFileRecords = new TreeSet<String>(EVENT_KEY_COMPARATOR);
        String arrivedFileKey = null;
        for (FgRouteEventRecord arrivedFileRecord : records) {
            arrivedFileKey = arrivedFileRecord.getArrivedFileKey();
            Date arrivedFileKeyTime = arrivedFileRecord.getModifyTS();
            if (arrivedFileKey != null && !arrivedFileRecords.containsKey(arrivedFileKey)) {
                if (missingArrivedFileRecords.add(arrivedFileKey)) {
                    logger.info("Adding the missing arrived file key " + arrivedFileKey + " with time-stamp " + arrivedFileKeyTime);
                }
            }

        }
        return missingArrivedFileRecords;
    }

    /**
     * Same collection for route keys, logging each missing key once.
     */
    private SortedSet<String> checkforMissingRouteRecords(List<FgRouteEventRecord> records) {
        SortedSet<String> missingRouteRecords = new TreeSet<String>(EVENT_KEY_COMPARATOR);
        String routeKey = null;
        for (FgRouteEventRecord routeRecord : records) {
            routeKey = routeRecord.getRouteKey();
            Date routeKeyTime = routeRecord.getModifyTS();
            if (routeKey != null && !routeRecords.containsKey(routeKey) && missingRouteRecords.add(routeKey)) {
                logger.info("Adding the missing route key " + routeKey + " with time-stamp " + routeKeyTime);
            }
        }
        return missingRouteRecords;
    }

    /**
     * Same collection for delivery keys, logging each missing key once.
     */
    private SortedSet<String> checkforMissingDeliveryRecords(List<FgRouteEventRecord> records) {
        SortedSet<String> missingDeliveryRecords = new TreeSet<String>(EVENT_KEY_COMPARATOR);
        String deliveryKey = null;
        for (FgRouteEventRecord eventRecord : records) {
            deliveryKey = eventRecord.getDeliveryKey();
            Date deliveryKeyTime = eventRecord.getModifyTS();
            if (deliveryKey != null && !deliveryRecords.containsKey(deliveryKey) && missingDeliveryRecords.add(deliveryKey)) {
                logger.info("Adding the missing delivery key " + deliveryKey + " with time-stamp " + deliveryKeyTime);
            }
        }
        return missingDeliveryRecords;
    }
    
    /**
     * FG timings such as GetResults.a to GetResults.k and MergeEventResults go to the service's
     * sfgMetrics rather than to an object owned by this handler.
     */
    @Override
    public Metrics getMetrics() {
        return gis.sfgMetrics;
    }
    /**
     * Instance initializers run after super(gis) returns, so this DAO gets whatever the superclass
     * constructor stored in gis.
     */
    private SFGStatisticDAO dao = DaoFactory.getDefaultDaoFactory().getSFGStatisticDAO(this.gis);

    /**
     * Casts each statistic to GISStatisticFg, the type createGISStatistic builds; a statistic of
     * any other type throws ClassCastException. DAO failures are logged with their message and are
     * not rethrown.
     */
    @Override
    protected void logStatToDB(Logger logger, List<GISStatistic> statsSubset,
            List<SCCNotification> notificationsSubset) {
        List<GISStatisticFg> sfgStatsSubset = new ArrayList<>();
        for (GISStatistic stat : statsSubset) {
            sfgStatsSubset.add((GISStatisticFg) stat);
        }
        try {
            dao.logStatisticToDB(sfgStatsSubset, notificationsSubset);
        } catch (NodeServiceException nse) {
            logger.error(nse.getMessage());
        }
    }

    /**
     * Single-statistic form, with the same cast and the same error handling.
     */
    @Override
    protected void logStatToDB(Logger logger, GISStatistic stat, SCCNotification notif) {
        try {
            dao.logStatisticToDB((GISStatisticFg) stat, notif);
        } catch (NodeServiceException nse) {
            logger.error(nse.getMessage());
        }

    }
}
