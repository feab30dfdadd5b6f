/*
 * Collects File Gateway route-event history from a GIS node and turns each event into a statistic
 * that carries its related arrived-file, route and delivery data. getResults sends one history
 * request and loads the arrived files, routes and deliveries it returns into three size-bounded
 * caches. It then merges route-event rows that share a key, sorts them by time, and re-queries any
 * referenced keys still absent from the caches, retrying on a timer and raising a node status
 * event for keys that never arrive. processRecord and createGISStatistic later resolve each event
 * through the caches, walking from delivery to route to arrived file, and can fall back to
 * single-record lookups through the notification DAO. The caches persist across calls, so the
 * filling steps must run before events are resolved; retry interval, retry count and cache
 * preloading come from system properties read when the class loads.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.Tracker;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.security.auth.login.FailedLoginException;

import org.w3c.dom.Document;

/**
 * One instance owns the three record caches, which outlive each getResults call and are reused by
 * every later lookup, along with the lists and document from the most recent query.
 */
public class FgHistoryHandler extends AbstractHistoryHandler {

private static final int MAX_IN_CLAUSE_VALUES = 255;   // max values per SQL in clause

    /**
     * Milliseconds slept between rounds of the missing-record loops. The static block replaces it
     * when the FG_RETRY_INTERVAL property parses, and it reads values under 60 as hours.
     */
    private static long FG_RETRY_INTERVAL = 10000; // default, used if the system property is not set
    /**
     * Number of extra rounds after the first in each missing-record loop, because the loop test is
     * counter <= FG_MAX_RETRIES; the default of 10 allows up to 11 query rounds.
     */
    private static int FG_MAX_RETRIES = 10;
    /**
     * Multiplier for small retry settings: 60 * 60 * 1000 = 3,600,000, so a setting of 2 becomes
     * 7,200,000 ms.
     */
    private static long millis = 60 * 60 * 1000;    // one hour
    private static final String SI_OPTIMIZED2      = "SI_OPT2";                                          // $NON-NLS-1$
    private static final String FG_RETRY_INTERVAL_STR = System.getProperty("FG_RETRY_INTERVAL");
    private static final String MAX_RETRIES_STR = System.getProperty("FG_MAX_RETRIES");
    /**
     * Becomes true only when the SI_OPT2 property reads "true" in any letter case; it is read
     * through isOptimized2().
     */
    private static boolean isOptimized2 = false;

    static {
        // The property is fetched twice, and the null test must come first so that
        // equalsIgnoreCase is never called on a missing value; any other text, such as "yes",
        // leaves the flag false.
        if ( System.getProperty(SI_OPTIMIZED2) != null ) {
            if ( System.getProperty(SI_OPTIMIZED2).equalsIgnoreCase("true") ) {
                isOptimized2 = true;
            }
        }
        // An absent or empty property keeps the 10000 ms default. A value that fails to parse is
        // printed and also leaves the default in place, and since 10000 is at least 60 it is not
        // scaled.
        if ( FG_RETRY_INTERVAL_STR != null && FG_RETRY_INTERVAL_STR.length() > 0) {
            // check number format, convert to milliseconds
            try {
                FG_RETRY_INTERVAL = Long.valueOf(FG_RETRY_INTERVAL_STR);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Values below 60 are taken as hours: "3" gives 3 × 3,600,000 = 10,800,000 ms, while
            // "30000" stays 30000 ms. A setting of 0 stays 0, so the loops would then retry with
            // no pause.
            if ( FG_RETRY_INTERVAL < 60 ) {
                FG_RETRY_INTERVAL *= millis;
            }
        }
        // A bad number is printed and the default of 10 is kept. No range check is made, so a
        // setting of 0 allows exactly one round: counter becomes 1 and 1 <= 0 ends the loop.
        if (MAX_RETRIES_STR != null && MAX_RETRIES_STR.length() > 0 ) {
            try {
                FG_MAX_RETRIES = Integer.valueOf(MAX_RETRIES_STR);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
    }

    private static boolean isOptimized2() {
        return isOptimized2;
    }
private static final String MILLIS_TO_CREATE_FG_RECORD_LIST_FROM_DOCUMENT_OBTAINED_FROM_GIS_SERVER = " ms to create fg record list from document obtained from gis server";
    /**
     * Type names handed to RecordBuilder.buildList along with a row path, one for each kind of row
     * read from GIS results.
     */
    private static final String ARRIVED_FILE_DATA = "FgArrivedFile";
    private static final String ROUTE_DATA = "FgRoute";
    private static final String DELIVERY_DATA = "FgDelivery";
    private static final String ROUTE_EVENT_DATA = "FgRouteEvent";
    private static final String EVENT_ATTR_DATA = "FgEventAttr";

    /**
     * Returned by getStartingSequenceNumber for the superclass to use.
     */
    protected static final int STARTING_SEQUENCE_NUMBER = 1000000;

    /**
     * Only the presence of this property is tested, in isInitCache. Any value, even "false", both
     * turns on preloading and turns off the per-key database fallback in the three get...Record
     * lookups.
     */
    private static final String SI_INIT_CACHE      = "SI_INIT_CACHE"; // caches are initialized on start-up: see initializeCaches() //$NON-NLS-1$

    // determines how many items in each cache map for each item determined in query
    // 5 means you get 5 times the number of items you queried for as the max size of
    // the free cache map
    private static final int SYMBOL_FACTOR = 5;
    /**
     * Multiplies the record limit for follow-up queries by key: a record limit of 200 lets each of
     * those queries return up to 1000 rows.
     */
    private static final int RECORD_FACTOR = 5;

    /**
     * Database access used for cache preloading and for the single-record fallbacks; it is set
     * once in the constructor.
     */
    private SCCNotificationDAO notifDAO = null;

    /**
     * Caches keyed by delivery, route and arrived-file key. They are built as BoundedHashMap in
     * initializeCaches and filled from query results, preloading and database fallbacks. They
     * persist across getResults calls, and the missing-record checks test membership against them.
     */
    Map<String, FgDeliveryRecord> deliveryRecords;
    Map<String, FgRouteRecord> routeRecords;
    Map<String, FgArrivedFileRecord> arrivedFileRecords;
    /**
     * Results of the last getResults call. routeResults first holds route rows and is then reused
     * for route-event rows once the routes are cached. finalResults holds the merged, time-ordered
     * events that the missing-record methods scan.
     */
    List arrivedFileResults;
    List routeResults;
    List deliveryResults;
    List finalResults;
    /**
     * Overwritten by every GIS request, including each batch sent by the missing-record loops.
     */
    Document resultSetDoc;
    String resultSetDocString;

    /**
     * Drops the entry inserted earliest once a put pushes the size past maxSize: with maxSize 3, a
     * fourth distinct key evicts the first one. The default LinkedHashMap constructor keeps
     * insertion order, so putting an existing key again does not refresh its age.
     */
    class BoundedHashMap<K,V> extends LinkedHashMap<K,V> {
        int maxSize;
        public BoundedHashMap(int maxSize) {
            this.maxSize = maxSize;
        }
        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            return size() > maxSize;
        }
    }


    /**
     * The logger must be assigned before initializeCaches runs, because that method logs when
     * preloading is on. Cache capacities come from the node service's record limit.
     */
    FgHistoryHandler(GISNodeService gis) {
        super(gis);

        notifDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
        logger = gis.getLogger();

        initializeCaches(gis.getRecordLimit());
    }

    /**
     * Capacities scale with the rows one history query can bring back: with a record limit of 100,
     * the delivery, route and arrived-file caches hold 1500, 1000 and 500 entries. Preloading asks
     * for at most as many newest rows as each cache holds, so it cannot push out its own entries.
     */
    protected void initializeCaches(int recordLimit) {

        // want caches to be filled so there is enough room for delivery and route records of joined tables
        deliveryRecords = new BoundedHashMap<String, FgDeliveryRecord>(gis.getRecordLimit() * 3 * SYMBOL_FACTOR);
        routeRecords = new BoundedHashMap<String, FgRouteRecord>(gis.getRecordLimit() * 2 * SYMBOL_FACTOR);
        arrivedFileRecords = new BoundedHashMap<String, FgArrivedFileRecord>(gis.getRecordLimit() * 1 * SYMBOL_FACTOR);

        if ( isInitCache() ) {
            // populate with most recent FG Symbol Map records
            logger.info("Populating cache of delivery records ...");
            initDeliveryRecordsCache(gis.getRecordLimit()*3*SYMBOL_FACTOR);
            logger.info("Populating cache of route records ...");
            initRouteRecordsCache(gis.getRecordLimit()*2*SYMBOL_FACTOR);
            logger.info("Populating cache of arrived file records ...");
            initArrivedFileRecordsCache(gis.getRecordLimit()*1*SYMBOL_FACTOR);
            logger.info("Populating cache of SFG records complete.");
        }
    }

    /**
     * Loads the newest delivery rows for this node and keys each one by the FG.DELIVERY_KEY inside
     * its XML. A NodeServiceException only logs a warning and leaves the cache partly filled, so
     * construction still completes.
     */
    private void initDeliveryRecordsCache(int cacheSize) {

        try {
            List<String> list = notifDAO.getDeliveryStats( gis.getNodeId(), cacheSize );    // get newest

            for( String xml : list ) {
                FgDeliveryRecord value = constructDeliveryRecord( xml );
                deliveryRecords.put(value.getDeliveryKey(), value);
            }
        }
        catch (NodeServiceException e) {
            logger.warn("Unable to initialize " + "deliveryRecords"
                        + " cache - " + e.getMessage(), e);
        }
    }

    /**
     * Same as initDeliveryRecordsCache, but for route rows keyed by FG.ROUTE_KEY.
     */
    private void initRouteRecordsCache(int cacheSize) {
        try {
            List<String> list = notifDAO.getRouteStats( gis.getNodeId(), cacheSize );    // get newest

            for( String xml : list ) {
                FgRouteRecord value = constructRouteRecord( xml );
                routeRecords.put(value.getRouteKey(), value);
            }
        }
        catch (NodeServiceException e) {
            logger.warn("Unable to initialize " + "routeRecords"
                        + " cache - " + e.getMessage(), e);
        }
    }

    /**
     * Same pattern for arrived-file rows, keyed by FG.ARRIVEDFILE_KEY.
     */
    private void initArrivedFileRecordsCache(int cacheSize) {
        try {
            List<String> list = notifDAO.getArrivedFileStats( gis.getNodeId(), cacheSize );    // get newest

            for( String xml : list ) {
                FgArrivedFileRecord value = constructArrivedFileRecord( xml );
                arrivedFileRecords.put(value.getArrivedFileKey(), value);
            }
        }
        catch (NodeServiceException e) {
            logger.warn("Unable to initialize " + "arrivedFileRecords"
                        + " cache - " + e.getMessage(), e);
        }
    }

    private boolean isInitCache() {
        // check if the INIT_CACHE system property is set
        return System.getProperty(SI_INIT_CACHE) != null;
    }


    @Override
    protected int getStartingSequenceNumber() {
        return STARTING_SEQUENCE_NUMBER;
    }


    /**
     * The record is never consulted, so every FG statistic is attributed to the GIS node's own
     * name.
     */
    @Override
    protected String getOrigNode(Record record, String gisNodeName) {
        return gisNodeName;
    }

    /**
     * A null key gives null. A cache miss goes to the database only when isOptimized() is false
     * and preloading is off; otherwise the miss just returns null. The date narrows the DAO query.
     * Whatever comes back is stored under the key, including null when no row matches, so the
     * missing-record checks then see that key as present.
     */
    private FgDeliveryRecord getDeliveryRecord(String key, String date) {
        if (key == null) {
            return null;
        }
        FgDeliveryRecord value = deliveryRecords.get(key);

        if (!isOptimized() && value == null && !isInitCache()) {
            logger.info("Looking for a delivery record we don't have in memory: " + key + " - Need to go to DB to get info we need!!!!");
            try {
                value = getDeliveryRecordFromDB(key, date);
                deliveryRecords.put(key, value);
            }
            catch (NodeServiceException e) {
                logger.error( "Exception occurred trying to get delivery record data from database.  " + e.getMessage(), e );
            }
        }

        return value;
    }

    /**
     * Counts the access in the node metrics, asks for at most one delivery row matching the key
     * and date, and builds the record from the first row. It keeps the given key rather than the
     * one inside the XML, and returns null when no rows come back.
     */
    private FgDeliveryRecord getDeliveryRecordFromDB(String key, String date) throws NodeServiceException {
        gis.metrics.gisDatabaseAccessesForDeliveryInfo++;
        FgDeliveryRecord value = null;
        List<String> list = notifDAO.getDeliveryStats( gis.getNodeId(), key, 1, date );

        if ( list.size() > 0 ) {
            // create delivery struct from XML
            String xml = list.get(0);

            value = constructDeliveryRecord( key, xml );
        }

        return value;
    }

    /**
     * Used for preloaded rows, where no key is known before the XML is read.
     */
    private FgDeliveryRecord constructDeliveryRecord(String xml) {
        // the key is taken from the XML itself
        String deliveryKey = XMLUtil.extractElement( "FG.DELIVERY_KEY", xml );

        return constructDeliveryRecord( deliveryKey, xml );
    }

    /**
     * Reads six FG delivery fields by element name and wraps them, with the given key, in an
     * FgDeliveryRecordImpl. Its route key is the link that getArrivedFileRecord follows next.
     */
    private FgDeliveryRecord constructDeliveryRecord(String deliveryKey, String xml) {
        String routeKey = XMLUtil.extractElement( "FG.ROUTE_KEY", xml );
        String dataFlowId = XMLUtil.extractElement( "FG.DATA_FLOW_ID", xml );
        String state = XMLUtil.extractElement( "FG.STATE", xml );
        String delivChanKey = XMLUtil.extractElement( "FG.DELIVCHAN_KEY", xml );
        String consumerDocId = XMLUtil.extractElement( "FG.CONSUMER_DOCID", xml );
        String consumerMsgId = XMLUtil.extractElement( "FG.CONSUMER_MSGID", xml );

        FgDeliveryRecord value = new FgDeliveryRecordImpl(deliveryKey, routeKey,
                                                          dataFlowId, state, delivChanKey,
                                                          consumerDocId, consumerMsgId);

        return value;
    }


    /**
     * Follows the same rules as getDeliveryRecord: a null key gives null, a miss reaches the
     * database only when not optimized and not preloaded, and the lookup result is cached even
     * when it is null.
     */
    private FgRouteRecord getRouteRecord(String key, String date) {
        if (key == null) {
            return null;
        }
        FgRouteRecord value = routeRecords.get(key);

        if (!isOptimized() && value == null && !isInitCache()) {
            logger.info("Looking for a route record we don't have in memory: " + key + " - Need to go to DB to get info we need!!!!");

            try {
                value = getRouteRecordFromDB(key, date);
                routeRecords.put(key, value);
            }
            catch (NodeServiceException e) {
                logger.error( "Exception occurred trying to get route record data from database.  " + e.getMessage(), e );
            }
        }
        return value;
    }

    /**
     * Counts the access, then builds the record from the first row returned for the key and date;
     * the result is null when no rows come back.
     */
    private FgRouteRecord getRouteRecordFromDB(String key, String date) throws NodeServiceException {
        gis.metrics.gisDatabaseAccessesForRouteInfo++;
        FgRouteRecord value = null;
        List<String> list = notifDAO.getRouteStats( gis.getNodeId(), key, 1, date );

        if ( list.size() > 0 ) {
            // create route struct from XML
            String xml = list.get(0);

            value = constructRouteRecord( key, xml );
        }

        return value;
    }


    private FgRouteRecord constructRouteRecord(String xml) {
        // the key is taken from the XML itself
        String routeKey = XMLUtil.extractElement( "FG.ROUTE_KEY", xml );

        return constructRouteRecord( routeKey, xml );
    }

    /**
     * The FG.ARRIVEDFILE_KEY read here is the link that getArrivedFileRecord follows from a route
     * to its file.
     */
    private FgRouteRecord constructRouteRecord(String routeKey, String xml) {
        String dataFlowId = XMLUtil.extractElement( "FG.DATA_FLOW_ID", xml );
        String arrivedFileKey = XMLUtil.extractElement( "FG.ARRIVEDFILE_KEY", xml );
        String consOrgKey = XMLUtil.extractElement( "FG.CONS_ORG_KEY", xml );
        String pFStructKey = XMLUtil.extractElement( "FG.P_FSTRUCT_KEY", xml );
        String state = XMLUtil.extractElement( "FG.STATE", xml );
        String delivsRemain = XMLUtil.extractElement( "FG.DELIVS_REMAIN", xml );
        String routChanKey = XMLUtil.extractElement( "FG.ROUTCHAN_KEY", xml );

        FgRouteRecord value = new FgRouteRecordImpl(routeKey, dataFlowId,
                                                    arrivedFileKey, consOrgKey, pFStructKey,
                                                    state, delivsRemain, routChanKey);

        return value;
    }


    /**
     * Unlike the delivery and route lookups, this takes no date, so its database fallback queries
     * by key alone.
     */
    private FgArrivedFileRecord getArrivedFileRecord(String key) {
        if (key == null) {
            return null;
        }
        FgArrivedFileRecord value = arrivedFileRecords.get(key);

        if (!isOptimized() && value == null && !isInitCache()) {
            logger.info("Looking for an arrived file record we don't have in memory: " + key + " - Need to go to DB to get info we need!!!!");

            try {
                value = getArrivedFileRecordFromDB(key);
                arrivedFileRecords.put( key, value );
            }
            catch (NodeServiceException e) {
                logger.error( "Exception occurred trying to get arrived file record data from database.  " + e.getMessage(), e );
            }
        }

        return value;
    }

    /**
     * Counts the access and asks for one arrived-file row by key; an empty result gives null.
     */
    private FgArrivedFileRecord getArrivedFileRecordFromDB(String key) throws NodeServiceException {
        gis.metrics.gisDatabaseAccessesForArrivedFileInfo++;
        FgArrivedFileRecord value = null;
        List<String> list = notifDAO.getArrivedFileStats( gis.getNodeId(), key, 1 );

        if ( list.size() > 0 ) {
            // create arrived file struct from XML
            String xml = list.get(0);

            value = constructArrivedFileRecord( key, xml );
        }

        return value;
    }

    private FgArrivedFileRecord constructArrivedFileRecord(String xml) {
        // the key is taken from the XML itself
        String arrivedFileKey = XMLUtil.extractElement( "FG.ARRIVEDFILE_KEY", xml );

        return constructArrivedFileRecord( arrivedFileKey, xml );
    }

    /**
     * Mixes element sources: fileName comes from processName, which getProcessName later reports
     * as the process name, and mailBoxPath from XFER.MBOX_PATH, while the remaining fields are FG
     * elements.
     */
    private FgArrivedFileRecord constructArrivedFileRecord(String arrivedFileKey, String xml) {
        String fileName = XMLUtil.extractElement( "processName", xml );
        String fileSize = XMLUtil.extractElement( "fileSize", xml );
        String mailBoxPath = XMLUtil.extractElement( "XFER.MBOX_PATH", xml );
        String dataFlowId = XMLUtil.extractElement( "FG.DATA_FLOW_ID", xml );
        String prodOrgKey = XMLUtil.extractElement( "FG.PROD_ORG_KEY", xml );
        String state = XMLUtil.extractElement( "FG.STATE", xml );
        String documentId = XMLUtil.extractElement( "FG.DOCUMENT_ID", xml );
        String wfId = XMLUtil.extractElement( "FG.WFID", xml );
        String reviewed = XMLUtil.extractElement( "FG.REVIEWED", xml );
        String replayAfKey = XMLUtil.extractElement( "FG.REPLAY_AF_KEY", xml );
        String replayComment = XMLUtil.extractElement( "FG.REPLAY_COMMENT", xml );
        String routesRemain = XMLUtil.extractElement( "FG.ROUTES_REMAIN", xml );

        FgArrivedFileRecord value = new FgArrivedFileRecordImpl(arrivedFileKey, fileName,
                                      fileSize, mailBoxPath,
                                      dataFlowId, prodOrgKey, state,
                                      documentId, wfId, reviewed,
                                      replayAfKey, replayComment, routesRemain);

        return value;
    }

    // for testing
    public static void main(String[] args) {
        // Standalone check that fetches one route, one arrived file and one delivery by fixed keys
        // through the default DAO and prints each built record. It repeats the construct methods'
        // field extraction inline instead of calling them.
        System.out.println("Howdy folks");

        SCCNotificationDAO notifDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();

        try
        {

            Date d = new Date( 1268682609662L );
            System.out.println(d);
            List<String> list = notifDAO.getRouteStats( "Neith", "200907221152072110", 1, d.toString() );

            if ( list.size() > 0 ) {
                // create route struct from XML
                String xml = list.get(0);

                String dataFlowId = XMLUtil.extractElement( "FG.DATA_FLOW_ID", xml );
                String arrivedFileKey = XMLUtil.extractElement( "FG.ARRIVEDFILE_KEY", xml );
                String consOrgKey = XMLUtil.extractElement( "FG.CONS_ORG_KEY", xml );
                String pFStructKey = XMLUtil.extractElement( "FG.P_FSTRUCT_KEY", xml );
                String state = XMLUtil.extractElement( "FG.STATE", xml );
                String delivsRemain = XMLUtil.extractElement( "FG.DELIVS_REMAIN", xml );
                String routChanKey = XMLUtil.extractElement( "FG.ROUTCHAN_KEY", xml );

                FgRouteRecord value = new FgRouteRecordImpl("200907221152072110", dataFlowId,
                                                            arrivedFileKey, consOrgKey, pFStructKey,
                                                            state, delivsRemain, routChanKey);
                System.out.println("Value=" + value );
            }

            list = notifDAO.getArrivedFileStats( "Neith", "200907221152072079", 1 );

            if ( list.size() > 0 ) {
                // create arrived file struct from XML
                String xml = list.get(0);

                String fileName = XMLUtil.extractElement( "processName", xml );
                String fileSize = XMLUtil.extractElement( "fileSize", xml );
                String mailBoxPath = XMLUtil.extractElement( "XFER.MBOX_PATH", xml );
                String dataFlowId = XMLUtil.extractElement( "FG.DATA_FLOW_ID", xml );
                String prodOrgKey = XMLUtil.extractElement( "FG.PROD_ORG_KEY", xml );
                String state = XMLUtil.extractElement( "FG.STATE", xml );
                String documentId = XMLUtil.extractElement( "FG.DOCUMENT_ID", xml );
                String wfId = XMLUtil.extractElement( "FG.WFID", xml );
                String reviewed = XMLUtil.extractElement( "FG.REVIEWED", xml );
                String replayAfKey = XMLUtil.extractElement( "FG.REPLAY_AF_KEY", xml );
                String replayComment = XMLUtil.extractElement( "FG.REPLAY_COMMENT", xml );
                String routesRemain = XMLUtil.extractElement( "FG.ROUTES_REMAIN", xml );

                FgArrivedFileRecord value = new FgArrivedFileRecordImpl("200907221152072079", fileName,
                                              fileSize, mailBoxPath,
                                              dataFlowId, prodOrgKey, state,
                                              documentId, wfId, reviewed,
                                              replayAfKey, replayComment, routesRemain);
                System.out.println("Value=" + value );
            }

            list = notifDAO.getDeliveryStats( "Neith", "200907221152072135", 1, d.toString() );

            if ( list.size() > 0 ) {
                // create delivery struct from XML
                String xml = list.get(0);

                String routeKey = XMLUtil.extractElement( "FG.ROUTE_KEY", xml );
                String dataFlowId = XMLUtil.extractElement( "FG.DATA_FLOW_ID", xml );
                String state = XMLUtil.extractElement( "FG.STATE", xml );
                String delivChanKey = XMLUtil.extractElement( "FG.DELIVCHAN_KEY", xml );
                String consumerDocId = XMLUtil.extractElement( "FG.CONSUMER_DOCID", xml );
                String consumerMsgId = XMLUtil.extractElement( "FG.CONSUMER_MSGID", xml );

                FgDeliveryRecord value = new FgDeliveryRecordImpl("200907221152072135", routeKey,
                                                                  dataFlowId, state, delivChanKey,
                                                                  consumerDocId, consumerMsgId);
                System.out.println("Value=" + value );
            }
        }
        catch (NodeServiceException e) {
            // Any DAO failure ends the whole check, so the lookups after the failing one are
            // skipped.
            System.out.println( "Exception occurred trying to get arrived file record data from database.  " + e.getMessage() );
        }
    }

    /**
     * Reads the string as epoch milliseconds, and null gives the current time. A non-numeric
     * string throws NumberFormatException, which getProcessName's catch absorbs but
     * createGISStatistic passes on.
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
     * Walks from an event to its arrived file. The event's delivery key leads to a delivery record
     * whose route key is used; with no delivery key, the event's own route key is used. The route
     * record then gives the arrived-file key, and only when that chain yields none is the event's
     * own arrived-file key tried. Example: delivery D leads to route R, which leads to file F, so
     * F's record is returned even if the event names another file. Any unresolved link throws
     * IllegalStateException.
     */
    private FgArrivedFileRecord getArrivedFileRecord(FgRouteEventRecord eventRecord) {
        String key = eventRecord.getDeliveryKey();
        // The event's time string, read as epoch milliseconds, sets the date that narrows any
        // database fallback along the chain.
        Date  modifyTS = getDate(eventRecord.getTime());
        String date = getUTCDateString(modifyTS);

        if (key != null) {
            FgDeliveryRecord deliveryRecord = getDeliveryRecord(key, date);
            if (deliveryRecord == null) {
                throw new IllegalStateException("Route event record referred to a delivery record we don't have: " + key);
            }
            key = deliveryRecord.getRouteKey();
        }
        // Covers both an event with no delivery key and a delivery record whose route key is null.
        if (key == null) {
            key = eventRecord.getRouteKey();
        }


        if (key != null) {
            FgRouteRecord routeRecord = getRouteRecord(key, date);
            if (routeRecord == null) {
                throw new IllegalStateException("Route event record referred to a Route record we don't have: " + key);
            }
            key = routeRecord.getArrivedFileKey();
        }
        // Reached when there was no route to follow or when the route record carried no
        // arrived-file key.
        if (key == null) {
            key = eventRecord.getArrivedFileKey();
            if (key == null) {
                throw new IllegalStateException("Route event record gives no way to get to an associated arrived file record");
            }
        }

        FgArrivedFileRecord arrivedFileRecord = getArrivedFileRecord(key);
        if (arrivedFileRecord == null) {
            throw new IllegalStateException("Looking for an arrived file record we don't have: " + key);
        }
        return arrivedFileRecord;
    }

    /**
     * Keeps the first ten characters of text in the SCCNotification date format; this is the form
     * passed as the date argument to the delivery and route DAO lookups.
     */
    protected String getUTCDateString(Date modifyTS) {
        String date = SCCNotification.getDateFormat().format(modifyTS).substring(0,10);
        return date;
    }

    /**
     * Adds or replaces cached records from a result list and ignores a null list. A later row with
     * the same key overwrites an earlier one, and new keys can evict the oldest entries.
     */
    private void processDeliveryRecords(List<FgDeliveryRecord> records) {
        if (records != null) {
            for (FgDeliveryRecord record : records) {
                deliveryRecords.put(record.getDeliveryKey(), record);
            }
        }
    }

    private void processRouteRecords(List<FgRouteRecord> records) {
        if (records != null) {
            for (FgRouteRecord record : records) {
                routeRecords.put(record.getRouteKey(), record);
            }
        }
    }

    private void processArrivedFileRecords(List<FgArrivedFileRecord> records) {
        if (records != null) {
            for (FgArrivedFileRecord record : records) {
                arrivedFileRecords.put(record.getArrivedFileKey(), record);
            }
        }
    }

    /**
     * Groups attribute rows by route event key, keeping row order within each key, then gives each
     * route event its group. Events with no rows are left unchanged, and rows whose key matches no
     * event are dropped. routeEventRecords must be non-null whenever attribute rows exist, because
     * the map is sized from its count.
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
     * Any failure while resolving the arrived file, including the IllegalStateException from a
     * broken chain, yields "Unknown" instead of stopping the record. The warning is logged only
     * when not optimized.
     */
    @Override
    protected String getProcessName(Record record) {
        FgRouteEventRecord eventRecord = (FgRouteEventRecord) record;
        FgArrivedFileRecord arrivedFileRecord = null;
        try {
            arrivedFileRecord = getArrivedFileRecord(eventRecord);
        }
        catch( Exception e ) {
            if(!isOptimized()) {
                logger.warn("Unable to obtain process name via record: " + record + "  Reason: " + e.getMessage());
            }
        }
        String processName = arrivedFileRecord == null ? "Unknown" : arrivedFileRecord.getFileName();

        return processName;
    }


    /**
     * Reads the ARRIVEDFILE_KEY field straight from the record, without going through the cache
     * chain that getProcessName uses.
     */
    @Override
    protected String getProcessId(Record fgRecord) {
        String processId = fgRecord.get("ARRIVEDFILE_KEY");

        return processId;
    }


    /**
     * These four hooks read and store the FG count and saved time in FG-specific fields of
     * CheckPointGIS.
     */
    @Override
    protected long getCheckPointCount(CheckPointGIS checkPoint) {
        return checkPoint.getCheckPointCountFg();
    }

    @Override
    protected void setSavedDateTime(CheckPointGIS checkPoint, Date savedDateTime) {
        checkPoint.setSavedDateTimeFg(savedDateTime);
    }

    @Override
    protected void setCheckPointCount(CheckPointGIS checkPoint, int sequenceNumber) {
        checkPoint.setCheckPointCountFg(sequenceNumber);
    }

    @Override
    protected Date getSavedDateTime(CheckPointGIS checkPoint) {
        return checkPoint.getSavedDateTimeFg();
    }


    /**
     * Event type defaults to 9 when GISNodeService has no info for the event code. The statistic
     * time is the event's modify timestamp, and the name comes from getProcessName, so a record
     * whose chain cannot be resolved is still counted under "Unknown". The metrics start and end
     * calls bracket this work.
     */
    @Override
    protected void processRecord(Map stats, Tracker sessions, Date startPoint, Record record) {
        gis.metrics.startFgProcessRecord();

        FgRouteEventRecord fg = (FgRouteEventRecord) record;

        int eventType = 9;
        String eventCode = fg.getEventCode();
        FgEventCodeInfo eventCodeInfo = GISNodeService.getEventCodeInfo(eventCode);
        if (eventCodeInfo != null) {
            eventType = eventCodeInfo.getEventType();
        }

        Date statTime = fg.getModifyTS();
        String procName = getProcessName(fg);

        addStat(stats, record, eventType, statTime, procName);
        gis.metrics.endFgProcessRecord();
    }

    /**
     * Builds the statistic from all four linked records. getArrivedFileRecord is not caught here,
     * so a broken chain throws IllegalStateException to the caller. The route comes from the
     * delivery's route key when a delivery is found, and otherwise from the event's own route key;
     * either lookup may give null.
     */
    @Override
    protected GISStatistic createGISStatistic(Record record, int eventType, int timeDelta, String gisNodeName, String procName) {
        GISStatisticFg value = null;

        FgRouteEventRecord eventData = (FgRouteEventRecord)record;
        Date modifyTS = eventData.getModifyTS();
        String date = getUTCDateString(modifyTS);

        FgArrivedFileRecord arrivedFileData = getArrivedFileRecord(eventData);

        FgDeliveryRecord deliveryData = getDeliveryRecord(eventData.getDeliveryKey(), date);

        FgRouteRecord routeData = (deliveryData != null) ? getRouteRecord(deliveryData.getRouteKey(), date) : getRouteRecord(eventData.getRouteKey(), date);

        value = new GISStatisticFg(logger, arrivedFileData, routeData, deliveryData, eventData,
               eventType, timeDelta, gisNodeName, procName);

        return value;
    }


    /**
     * setOriginalRecordCount(0) runs first so that every early return reports zero. The method
     * returns null when FG monitoring is off, when the server is not licensed for it, or when a
     * stop is requested between the caching steps. A stop during the missing-record phase is seen
     * only by those loops, and finalResults is still returned.
     */
    @Override
    protected List getResults(Date startPoint, int recordLimit) throws NodeServiceException, FailedLoginException {
        setOriginalRecordCount(0);
        if (!this.gis.isMonitorFG()) {
            return null;
        }
        if (!this.gis.isCanMonitorFG()) {
            logger.warn( "Monitored server is not licensed for File Gateway but node service configured to collect File Gateway data");
            return null;
        }
        String historyRequest;
        this.gis.metrics.startFgHistorySoapCall();
        historyRequest = GetCommand.getFgHistoryCommand(startPoint, recordLimit);
        resultSetDoc = this.gis.getResults(historyRequest);
        this.gis.metrics.endFgHistorySoapCall();

        this.gis.metrics.startConstructFgRecordList();

        long startTime = System.currentTimeMillis( );

        // STEPS:
        // 1. Process FG_ARRIVEDFILE
        // 2. Process FG_ROUTE
        // 3. Process FG_DELIVERY
        // 4. Process FG_ROUTE_EVENTS

        arrivedFileResults = RecordBuilder.buildList(ARRIVED_FILE_DATA, resultSetDoc, "FG_DATA/FG_ARRIVEDFILE/rows/row");
        // Arrived files, routes and deliveries from this response go into the caches before the
        // events are merged, so the missing-record checks only chase keys this response did not
        // include.
        processArrivedFileRecords(arrivedFileResults);
        if ( this.gis.isStopTasksRequested() ) {
            return null;
        }

        routeResults = RecordBuilder.buildList(ROUTE_DATA, resultSetDoc, "FG_DATA/FG_ROUTE/rows/row");
        processRouteRecords(routeResults);
        if ( this.gis.isStopTasksRequested() ) {
            return null;
        }

        deliveryResults = RecordBuilder.buildList(DELIVERY_DATA, resultSetDoc, "FG_DATA/FG_DELIVERY/rows/row");
        processDeliveryRecords(deliveryResults);
        if ( this.gis.isStopTasksRequested() ) {
            return null;
        }

        // The route-event rows reuse routeResults, because the route rows it held have already
        // been cached.
        routeResults = RecordBuilder.buildList(ROUTE_EVENT_DATA, resultSetDoc, "FG_DATA/FG_ROUTE_EVENTS/rows/row");

        if (routeResults != null) {
            setOriginalRecordCount(routeResults.size());
            if (GISNodeService.logMetrics) {
                logger.info( "Route Events size (SI_OPT))..." + routeResults.size());
            }
        }
        // Missing keys are fetched in the order arrived file, route, delivery. Each pass waits out
        // its own retries before the next pass starts.
        finalResults = mergeEventResults(routeResults);
        processMissingArrivedFileRecords(startPoint, recordLimit);
        processMissingRouteRecords(startPoint, recordLimit);
        processMissingDeliveryRecords(startPoint, recordLimit);

        this.gis.metrics.endConstructFgRecordList(finalResults.size());

        if (GISNodeService.logMetrics) {
            logger.info((System.currentTimeMillis()-startTime) + MILLIS_TO_CREATE_FG_RECORD_LIST_FROM_DOCUMENT_OBTAINED_FROM_GIS_SERVER);
        }
        return finalResults;
    }
    /**
     * Finds delivery keys named by the merged events but absent from the cache, and fetches them
     * in batches of at most 255 keys, one GIS request per batch. After each round, keys now cached
     * are removed; if any remain, the thread sleeps FG_RETRY_INTERVAL and tries again. Rounds
     * continue while counter <= FG_MAX_RETRIES and no stop is requested, so the defaults give up
     * to 11 rounds about 10 s apart. Keys still missing are logged and reported through node
     * status event CGIS082E.
     */
    private void processMissingDeliveryRecords(Date startPoint, int recordLimit) throws NodeServiceException, FailedLoginException {

        // Time to go looking for missing DELIVERY data that was detected
        TreeSet<String> missingDeliveryRecords = (TreeSet<String>) checkforMissingDeliveryRecords(finalResults);

        List deliveryRecords = null;
        int counter = 0;
        // splitSortedSet returns null for an empty set, so the first round runs only on a
        // non-empty set, and each later round starts only after the emptiness check below has
        // passed.
        if ( !missingDeliveryRecords.isEmpty() ) {
            do {
                logger.info( "Looking for " + missingDeliveryRecords.size() + " missing delivery records..." );
                // limited number of values per SQL in clause, we need to dole out the work
                // accordingly
                List<SortedSet<String>> list = splitSortedSet(missingDeliveryRecords, MAX_IN_CLAUSE_VALUES);
                for(SortedSet<String> sortedSet : list) {
                    String historyRequest = GetCommand.getFgDeliveriesCommand(this.gis.isOracleDB(),
                            this.gis.isFgEventTable(), sortedSet, startPoint, recordLimit*RECORD_FACTOR);
                    logger.debug("Initiating: " + historyRequest);
                    resultSetDoc = this.gis.getResults(historyRequest);
                    deliveryRecords = RecordBuilder.buildList(DELIVERY_DATA, resultSetDoc, "/rows/row");
                    logger.debug("Retrieved " + deliveryRecords.size() + " delivery records that were missing to process...");
                    processDeliveryRecords(deliveryRecords);
                }
                // Returns at once when the last batch's row count equals the number of keys still
                // sought; when there is a single batch, this means every key came back.
                if ( deliveryRecords.size() == missingDeliveryRecords.size() ) {
                    return;
                }
                synchronized (missingDeliveryRecords) {
                    // If there are any records we are looking for that are already in the
                    // cache then remove them from the tracked missing records list since
                    // they are no longer missing, no reason to keep looking for them
                    for( Iterator iterator = missingDeliveryRecords.iterator(); iterator.hasNext(); ) {
                        String key = (String) iterator.next();
                        if ( this.deliveryRecords.containsKey(key) ) {
                            iterator.remove();
                        }
                    }
                }
                // If we have no missing delivery records then it safe to say
                // we found everything we were looking for.
                if ( missingDeliveryRecords.size() == 0 ) {
                    return;
                }
                try {
                    logger.info("Waiting for " + FG_RETRY_INTERVAL + " millis to retrieve missing delivery records" );
                    Thread.sleep(FG_RETRY_INTERVAL);
                } catch (InterruptedException e) {
                    // An interrupt ends this wait early. The interrupt flag is restored,
                    // and no further rounds are made.
                    logger.info(e.getMessage());
                    Thread.currentThread().interrupt();
                    break;
                }
                counter++;

            } while (counter <= FG_MAX_RETRIES && ! gis.isStopTasksRequested() );
            // Reached when the retries run out, when a stop is requested, or after an interrupt,
            // so an interrupted wait still logs the keys and raises the alert.
            if ( !missingDeliveryRecords.isEmpty() ) {
                // If we reach this at all we tried to find those missing delivery records
                // FG_MAX_RETRIES number of times, with FG_RETRY_INTERVAL number
                // milliseconds between each retry and they are still missing...
                logger.info("Missing the following delivery records after attempting " + FG_MAX_RETRIES + " times with " + FG_RETRY_INTERVAL + " milliseconds between tries" );
                for (String deliveryRecord : missingDeliveryRecords) {
                    logger.info("Missing delivery record: " + deliveryRecord);
                }
                // Generate alert for missing records
                EngineMessage message = new EngineMessage("CGIS082E",
                        Integer.toString(FG_MAX_RETRIES));
                gis.generateNodeStatusEvent("CGIS082E", message, Integer.toString(FG_MAX_RETRIES));
            }
        }
    }
    /**
     * Splits the source sorted set into sorted sets of at most partition elements each.
     * @param source
     * @param partition
     * @return List of SortedSets each of which is size partition or less, or null when
     *         the source is null or empty or the partition is not positive
     */
    private List<SortedSet<String>> splitSortedSet( TreeSet<String> source, int partition ) {
        // Example: 600 keys with a partition of 255 give sets of 255, 255 and 90 in the source's
        // sorted order. Each new set uses natural String order, which matches
        // EVENT_KEY_COMPARATOR.
        if ( source != null && ! source.isEmpty() && partition > 0 ) {
            // The array copy lets the loop fill new sets without iterating the source set
            // directly.
            Object[] copyObject = new String[source.size()];
            source.toArray(copyObject);
            String[] copy = (String[])copyObject;
            List<SortedSet<String>> sets = new ArrayList<SortedSet<String>>();
            SortedSet<String> set = new TreeSet<String>();
            for (int i = 0; i < copy.length; i++) {
                set.add(copy[i]);
                if (set.size() == partition) {
                    sets.add(set);
                    set = new TreeSet<String>();
                }
            }
            if ( ! set.isEmpty() ) {
                sets.add(set);
            }
            return sets;
        }
        return null;
    }

    /**
     * Uses the same retry pattern as the delivery pass, but for route keys, and raises CGIS081E
     * when keys stay missing. It runs after the arrived-file pass and before the delivery pass.
     */
    private void processMissingRouteRecords(Date startPoint, int recordLimit) throws NodeServiceException, FailedLoginException {
        // Time to go looking for missing ROUTE data that was detected
        TreeSet<String> missingRouteRecords = (TreeSet<String>) checkforMissingRouteRecords(finalResults);
        List routeRecords = null;
        int counter = 0;
        if ( !missingRouteRecords.isEmpty() ) {
            do {
                logger.info( "Looking for " + missingRouteRecords.size() + " missing route records..." );
                // limited number of values per SQL in clause, we need to dole out the work
                // accordingly
                List<SortedSet<String>> list = splitSortedSet(missingRouteRecords, MAX_IN_CLAUSE_VALUES);
                for ( SortedSet<String> sortedSet : list ) {
                    String historyRequest = GetCommand.getFgRoutesCommand(this.gis.isOracleDB(),
                            this.gis.isFgEventTable(), sortedSet, startPoint,
                            recordLimit*RECORD_FACTOR);
                    logger.debug("Initiating: " + historyRequest);
                    resultSetDoc = this.gis.getResults(historyRequest);
                    routeRecords = RecordBuilder.buildList(ROUTE_DATA, resultSetDoc, "/rows/row");
                    logger.debug("Retrieved " + routeRecords.size() + " route records that were missing to process...");
                    processRouteRecords(routeRecords);
                }
                if ( routeRecords.size() == missingRouteRecords.size() ) {
                    return;
                }
                synchronized (missingRouteRecords) {
                    // If there are any records we are looking for that are already in the
                    // cache then remove them from the tracked missing records list since
                    // they are no longer missing, no reason to keep looking for them
                    for( Iterator iterator = missingRouteRecords.iterator(); iterator.hasNext(); ) {
                        String key = (String) iterator.next();
                        if ( this.routeRecords.containsKey(key) ) {
                            iterator.remove();
                        }
                    }
                }
                // If we have no missing route records then it safe to say
                // we found everything we were looking for.
                if ( missingRouteRecords.size() == 0 ) {
                    return;
                }
                try {
                    logger.info("Waiting for " + FG_RETRY_INTERVAL + " millis to retrieve missing route records" );
                    Thread.sleep(FG_RETRY_INTERVAL);
                } catch (InterruptedException e) {
                    logger.error(e.getMessage());
                    Thread.currentThread().interrupt();
                    break;
                }
                counter++;
            } while (counter <= FG_MAX_RETRIES && ! gis.isStopTasksRequested() );
            if ( !missingRouteRecords.isEmpty() ) {
                // If we reach this at all we tried to find those missing route records
                // FG_MAX_RETRIES number of times, with FG_RETRY_INTERVAL number
                // milliseconds between each retry and they are still missing...
                logger.info("Missing the following route records after attempting " + FG_MAX_RETRIES + " times with " + FG_RETRY_INTERVAL + " milliseconds between tries" );
                for (String routeKeyRecord : missingRouteRecords) {
                    logger.info("Missing route record: " + routeKeyRecord );
                }
                // Generate alert for missing records
                EngineMessage message = new EngineMessage("CGIS081E",
                    Integer.toString(FG_MAX_RETRIES));
                gis.generateNodeStatusEvent("CGIS081E",message,Integer.toString(FG_MAX_RETRIES));
            }
        }

    }

    /**
     * Uses the same retry pattern for arrived-file keys and raises CGIS080E on failure. It runs
     * first of the three passes in getResults.
     */
    private void processMissingArrivedFileRecords(Date startPoint, int recordLimit)
    throws NodeServiceException, FailedLoginException {

        // Time to go looking for missing ARRIVED FILE data that was detected
        TreeSet<String> missingArrivedFileRecords = (TreeSet<String>) checkforMissingArrivedFileRecords(finalResults);
        String historyRequest;
        List arrivedFileRecords = null;
        int counter = 0;

        if ( !missingArrivedFileRecords.isEmpty() ) {
            do {
                logger.info( "Looking for " + missingArrivedFileRecords.size() + " missing arrived file records..." );
                // limited number of values per SQL in clause, we need to dole out the work
                // accordingly
                List<SortedSet<String>> list = splitSortedSet(missingArrivedFileRecords, MAX_IN_CLAUSE_VALUES);
                for ( SortedSet<String> sortedSet : list ) {
                    historyRequest = GetCommand.getFgArrivedFilesCommand(this.gis.isOracleDB(),
                            this.gis.isFgEventTable(), sortedSet, startPoint,
                            recordLimit*RECORD_FACTOR);
                    logger.debug("Initiating: " + historyRequest);
                    resultSetDoc = this.gis.getResults(historyRequest);
                    arrivedFileRecords = RecordBuilder.buildList(ARRIVED_FILE_DATA, resultSetDoc, "/rows/row");
                    logger.debug("Retrieved " + arrivedFileRecords.size() + " arrived file records that were missing to process...");
                    processArrivedFileRecords(arrivedFileRecords);

                }
                if ( arrivedFileRecords.size() == missingArrivedFileRecords.size() ) {
                    return;
                }
                synchronized (missingArrivedFileRecords) {
                    // If there are any records we are looking for that are already in the
                    // cache then remove them from the tracked missing records list since
                    // they are no longer missing, no reason to keep looking for them
                    for( Iterator iterator = missingArrivedFileRecords.iterator(); iterator.hasNext(); ) {
                        String key = (String) iterator.next();
                        if ( this.arrivedFileRecords.containsKey(key) ) {
                            iterator.remove();
                        }
                    }
                }
                // If we have no missing arrived file records then it safe to say
                // we found everything we were looking for.
                if ( missingArrivedFileRecords.size() == 0 ) {
                    return;
                }
                try {
                    logger.info("Waiting for " + FG_RETRY_INTERVAL + " millis to retrieve missing arrived file records" );
                    Thread.sleep(FG_RETRY_INTERVAL);
                } catch (InterruptedException e) {
                    logger.error(e.getMessage());
                    Thread.currentThread().interrupt();
                    break;
                }
                counter++;
            } while (counter <= FG_MAX_RETRIES && ! gis.isStopTasksRequested() );
            if ( !missingArrivedFileRecords.isEmpty() ) {
                // If we reach this at all we tried to find those missing arrived file records
                // FG_MAX_RETRIES number of times, with FG_RETRY_INTERVAL number
                // milliseconds between each retry and they are still missing...
                logger.info("Missing the following arrived file records after attempting " + FG_MAX_RETRIES + " times with " + FG_RETRY_INTERVAL + " milliseconds between tries" );
                for (String arrivedFileRecord : missingArrivedFileRecords) {
                    logger.info("Missing arrived file record: " + arrivedFileRecord );
                }
                // Generate alert for missing records
                EngineMessage message = new EngineMessage("CGIS080E",Integer.toString(FG_MAX_RETRIES));
                gis.generateNodeStatusEvent("CGIS080E", message, Integer.toString(FG_MAX_RETRIES));
            }
        }
    }


    /**
     * Working key sets for getResultsExperimental, cleared at the start of each run that has
     * events. EVENT_KEY_COMPARATOR is static, so it is already set when these instance fields are
     * built, even though it is declared below them.
     */
    private SortedSet<String> routeEventKeys = new TreeSet<String>(EVENT_KEY_COMPARATOR);
    private SortedSet<String> arrivedFileKeys = new TreeSet<String>(EVENT_KEY_COMPARATOR);
    private SortedSet<String> routeKeys = new TreeSet<String>(EVENT_KEY_COMPARATOR);
    private SortedSet<String> deliveryKeys = new TreeSet<String>(EVENT_KEY_COMPARATOR);

    public static final Comparator<String> EVENT_KEY_COMPARATOR = new EventKeyComparator();

    /**
     * Uses plain natural String ordering; comparing a null key throws NullPointerException.
     */
    private static class EventKeyComparator implements Comparator<String> {
        public int compare(String o1, String o2) {
            return o1.compareTo(o2);
        }
    }

    /**
     * Shared by mergeEventResults and getResultsExperimental, so both return events in the same
     * order.
     */
    public static final Comparator<FgRouteEventRecord> FG_ROUTE_EVENT_BY_TIME_COMPARATOR = new RouteEventRecordByTimeComparator();

    /**
     * Variant that runs one query per kind: it fetches route events first, then only the
     * arrived-file, route and delivery keys the caches lack, then the attributes of every returned
     * event, and finally sorts the events by time. Each key set is sent whole in one request, with
     * no retries. It does not merge rows by event key; processEventAttrRecords attaches the
     * attributes instead.
     */
    protected List getResultsExperimental(Date startPoint, int recordLimit) throws NodeServiceException, FailedLoginException {
        setOriginalRecordCount(0);
        if (!this.gis.isMonitorFG()) {
            return null;
        }
        if (!this.gis.isCanMonitorFG()) {
            logger.warn( "Monitored server is not licensed for File Gateway but node service configured to collect File Gateway data");
            return null;
        }

        long getResultsStartTime = System.currentTimeMillis();
        String historyRequest;
        Document resultSetDoc;
        this.gis.metrics.startFgHistorySoapCall();

        // STEPS:
        // 1. Get Route Event records
        // 2. Get associated arrived file records
        // 3. Get associated route records
        // 4. Get associated delivery records

        historyRequest = GetCommand.getFgRouteEventsCommand(this.gis.isOracleDB(),
                this.gis.isFgEventTable(), startPoint, recordLimit);

        resultSetDoc = this.gis.getResults(historyRequest);
        this.gis.metrics.endFgHistorySoapCall();

        this.gis.metrics.startConstructFgRecordList();

        long startTime = System.currentTimeMillis( );

        List<FgRouteEventRecord> routeEventRecords = RecordBuilder.buildList(ROUTE_EVENT_DATA, resultSetDoc, "/rows/row");
        if (routeEventRecords != null) {
            setOriginalRecordCount(routeEventRecords.size());
            if (GISNodeService.logMetrics) {
                logger.info( "Route Event Records returned - fast: " + routeEventRecords.size());
            }
        }

        // With no events, the key sets keep their previous contents and no further queries are
        // made.
        if (routeEventRecords != null && routeEventRecords.size() > 0) {
            routeEventKeys.clear();
            arrivedFileKeys.clear();
            routeKeys.clear();
            deliveryKeys.clear();

            for (FgRouteEventRecord record : routeEventRecords) {
                String routeEventKey = record.getRouteEventKey();
                String arrivedFileKey = record.getArrivedFileKey();
                String routeKey = record.getRouteKey();
                String deliveryKey = record.getDeliveryKey();

                // Only keys not already cached are requested, but every event key is collected
                // because attributes are fetched for all events.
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
            if (GISNodeService.logMetrics) {
                logger.info( "# of ArrivedFileKeys we need: " + arrivedFileKeys.size());
                logger.info( "# of RouteKeys we need: " + routeKeys.size());
                logger.info( "# of DeliveryKeys we need: " + deliveryKeys.size());
                logger.info( "# of RouteEventKeys we need: " + routeEventKeys.size());
            }

            if ( this.gis.isStopTasksRequested() ) {
                return null;
            }

            // Go get ArrivedFileRecords we don't have in cache
            if (arrivedFileKeys.size() > 0) {
                historyRequest = GetCommand.getFgArrivedFilesCommand(this.gis.isOracleDB(),
                            this.gis.isFgEventTable(), arrivedFileKeys, startPoint, recordLimit*RECORD_FACTOR);

                resultSetDoc = this.gis.getResults(historyRequest);

                List records = RecordBuilder.buildList(ARRIVED_FILE_DATA, resultSetDoc, "/rows/row");
                if (GISNodeService.logMetrics) {
                    logger.info("Arrived File Records returned: " + records.size() + "  Query: " + historyRequest);
                }

                processArrivedFileRecords(records);
                if ( this.gis.isStopTasksRequested() ) {
                    return null;
                }
            }

            // Go get RouteRecords we don't have in cache
            if (routeKeys.size() > 0) {
                historyRequest = GetCommand.getFgRoutesCommand(this.gis.isOracleDB(),
                            this.gis.isFgEventTable(), routeKeys, startPoint, recordLimit*RECORD_FACTOR);

                resultSetDoc = this.gis.getResults(historyRequest);

                List records = RecordBuilder.buildList(ROUTE_DATA, resultSetDoc, "/rows/row");
                if (GISNodeService.logMetrics) {
                    logger.info("Route Records returned: " + records.size() + "  Query: " + historyRequest);
                }
                processRouteRecords(records);
                if ( this.gis.isStopTasksRequested() ) {
                    return null;
                }
            }

            // Go get DeliveryRecords we don't have in cache
            if (deliveryKeys.size() > 0) {
                historyRequest = GetCommand.getFgDeliveriesCommand(this.gis.isOracleDB(),
                         this.gis.isFgEventTable(), deliveryKeys, startPoint, recordLimit*RECORD_FACTOR);

                resultSetDoc = this.gis.getResults(historyRequest);

                List records = RecordBuilder.buildList(DELIVERY_DATA, resultSetDoc, "/rows/row");
                if (GISNodeService.logMetrics) {
                    logger.info("Delivery Records returned: " + records.size() + "  Query: " + historyRequest);
                }
                processDeliveryRecords(records);
                if ( this.gis.isStopTasksRequested() ) {
                    return null;
                }
            }

            // Go get EventAttrRecords for the RouteEventRecords
            if (routeEventKeys.size() > 0) {
                historyRequest = GetCommand.getFgEventAttrsCommand(this.gis.isOracleDB(),
                            this.gis.isFgEventTable(), routeEventKeys, startPoint, recordLimit*RECORD_FACTOR);

                resultSetDoc = this.gis.getResults(historyRequest);

                List records = RecordBuilder.buildList(EVENT_ATTR_DATA, resultSetDoc, "/rows/row");
                if (GISNodeService.logMetrics) {
                    logger.info("EventAttr Records returned: " + records.size() + "  Query: " + historyRequest);
                }
                processEventAttrRecords(records, routeEventRecords);
            }

            // Sorting happens after attributes are attached and uses the same order as
            // mergeEventResults.
            Collections.sort(routeEventRecords, FG_ROUTE_EVENT_BY_TIME_COMPARATOR);

        }

        this.gis.metrics.endConstructFgRecordList(routeEventRecords.size());

        if (GISNodeService.logMetrics) {
            logger.info((System.currentTimeMillis()-startTime) + " ms TOTAL to get other data from GIS and to subsequently create fg record list of length " + routeEventRecords.size() + " from document obtained from gis server");
            long totalTime = System.currentTimeMillis() - getResultsStartTime;
            // The average is guarded against zero events by showing 0 ms instead of dividing; for
            // example, 5000 ms over 250 events logs 20.
            logger.info( totalTime + " ms TOTAL to both do DB queries and process data, average ms per fg event = " + ((routeEventRecords.size() == 0) ? 0 : (totalTime / routeEventRecords.size())));
        }
        return routeEventRecords;
    }

    /**
     * Rows sharing a route event key are folded into the first one seen: each later row adds its
     * first event attribute to that record and is then dropped. Example: three rows with key K
     * become one record, the first, carrying the first attributes of the second and third rows as
     * well. A later row with an empty attribute list throws IndexOutOfBoundsException.
     */
    private List<FgRouteEventRecord> mergeEventResults(List<FgRouteEventRecord> eventRecords) {
        Map<String, FgRouteEventRecord> consolidatedEventRecords = new HashMap<String, FgRouteEventRecord>(eventRecords.size());
        for (FgRouteEventRecord eventRecord : eventRecords ) {
            String key = eventRecord.getRouteEventKey();
            FgRouteEventRecord existingEventRecord = consolidatedEventRecords.get(key);
            if (existingEventRecord == null) {
                consolidatedEventRecords.put(key, eventRecord);
            } else {
                FgEventAttr newEventAttr = (FgEventAttr) eventRecord.getEventAttrList().get(0);
                existingEventRecord.addEventAttr(newEventAttr);
            }
        }
        List<FgRouteEventRecord> values = new ArrayList<FgRouteEventRecord>(eventRecords.size());
        values.addAll(consolidatedEventRecords.values());
        /*
         * Sadly, hashmaps don't maintain order.
         */
        Collections.sort(values, FG_ROUTE_EVENT_BY_TIME_COMPARATOR);
        return values;
    }

    /**
     * Orders by modify timestamp, then by the time string in text order, then by route event key.
     * Digit strings of equal length therefore compare as their numbers do.
     */
    private static class RouteEventRecordByTimeComparator implements Comparator<FgRouteEventRecord> {
        public int compare(FgRouteEventRecord o1, FgRouteEventRecord o2) {
            return (o1.getModifyTS().equals(o2.getModifyTS())) ? ((o1.getTime().equals(o2.getTime())) ? o1.getRouteEventKey().compareTo(o2.getRouteEventKey()): o1.getTime().compareTo(o2.getTime())) : o1.getModifyTS().compareTo(o2.getModifyTS());
        }
    }



    @Override
    protected NodeNotification createGISStatisticNotification(GISStatistic statRecord, Date statDate) {
        // Wraps each statistic, together with its date, in an FgGISStatisticNotification tied to
        // the node service.
        return new FgGISStatisticNotification(gis, statRecord, statDate);
    }

    /**
     * Collects arrived-file keys named by events but absent from the cache. TreeSet.add returns
     * false for a repeat, so each missing key is logged once, with the timestamp of the first
     * event that names it. The result is a TreeSet, which is what the callers cast it to.
     */
    private SortedSet<String> checkforMissingArrivedFileRecords(List<FgRouteEventRecord> records) {
        SortedSet<String> missingArrivedFileRecords = new TreeSet<String>(EVENT_KEY_COMPARATOR);
        String arrivedFileKey = null;
        Date arrivedFileKeyTime = null;
        for ( FgRouteEventRecord arrivedFileRecord : records ) {
            arrivedFileKey = arrivedFileRecord.getArrivedFileKey();
            arrivedFileKeyTime = arrivedFileRecord.getModifyTS();
            if (arrivedFileKey != null
                    && ! arrivedFileRecords.containsKey(arrivedFileKey)
                    && missingArrivedFileRecords.add(arrivedFileKey) ) {
                logger.info("Adding the missing arrived file key " + arrivedFileKey + " with time-stamp " + arrivedFileKeyTime );
            }
        }
        return missingArrivedFileRecords;
    }

    /**
     * Same collection for route keys; a key cached with a null value by a fallback counts as
     * present and is not collected.
     */
    private SortedSet<String> checkforMissingRouteRecords(List<FgRouteEventRecord> records) {
        SortedSet<String> missingRouteRecords = new TreeSet<String>(EVENT_KEY_COMPARATOR);
        String routeKey = null;
        Date routeKeyTime = null;
        for ( FgRouteEventRecord routeRecord : records ) {
            routeKey = routeRecord.getRouteKey();
            routeKeyTime = routeRecord.getModifyTS();
            if ( routeKey != null
                && ! routeRecords.containsKey(routeKey)
                && missingRouteRecords.add(routeKey) ) {
                logger.info("Adding the missing route key " + routeKey + " with time-stamp " + routeKeyTime );
            }
        }
        return missingRouteRecords;
    }

    /**
     * Same collection for delivery keys, feeding processMissingDeliveryRecords.
     */
    private SortedSet<String> checkforMissingDeliveryRecords(List<FgRouteEventRecord> records) {
        SortedSet<String> missingDeliveryRecords = new TreeSet<String>(EVENT_KEY_COMPARATOR);
        String deliveryKey = null;
        Date deliveryKeyTime = null;
        for (FgRouteEventRecord eventRecord : records ) {
            deliveryKey = eventRecord.getDeliveryKey();
            deliveryKeyTime = eventRecord.getModifyTS();
            if (deliveryKey != null
                && ! deliveryRecords.containsKey(deliveryKey)
                && missingDeliveryRecords.add(deliveryKey) ) {
                logger.info("Adding the missing delivery key " + deliveryKey + " with time-stamp " + deliveryKeyTime );
            }
        }
        return missingDeliveryRecords;
    }
}
