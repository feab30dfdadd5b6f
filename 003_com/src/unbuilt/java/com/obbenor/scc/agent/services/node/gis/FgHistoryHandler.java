/*
 * Turns history data from a monitored node into one statistic per FG route event and keeps the
 * related arrived-file, route and delivery records it needs for that. getResults sends one request
 * that returns all four row types. It caches arrived-file, route and delivery rows by key in
 * bounded maps, merges route-event rows that share a key, and then refetches, in timed passes, any
 * referenced key the caches still lack. For each event, processRecord and createGISStatistic
 * follow delivery to route to arrived file through those caches. On a miss they fall back to the
 * lookup DAO or to further requests, and some events get extra source and destination file-name
 * lookups by document ID, retried over time. The caches, the remembered 0701/0702/0201 events and
 * the last result document are instance state shared across calls.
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
 * The File Gateway history handler.
 */
public class FgHistoryHandler extends AbstractHistoryHandler {
	/**
	 * Largest number of keys sent in one refetch request. splitSortedSet cuts each set of missing
	 * keys into chunks of this size, so 600 missing keys go out as three requests of 255, 255 and
	 * 90 keys.
	 */
	private final static int MAX_IN_CLAUSE_VALUES=255;
	
	public final static String FG_RETRY_INTERVAL_PROPERTY = "FG_RETRY_INTERVAL";
	public final static int DEFAULT_FG_RETRY_INTERVAL = 2000;
	
	/**
	 * Sleep in milliseconds before each attempt to ask the node again for missing delivery, route
	 * or arrived-file records. It is read once at class load from the named property, with 2000 as
	 * the fallback.
	 */
	public static int FG_RETRY_INTERVAL = Util.getIntPropertyValue(FG_RETRY_INTERVAL_PROPERTY, 2000); 
	
	public final static String FG_MAX_RETRIES_PROPERTY = "FG_MAX_RETRIES";
	public final static int FG_MAX_RETRIES_PROPERTY_DEFAULT = 2;
	
	/**
	 * Number of refetch attempts for missing records, used both by the per-event lookup chain and
	 * by the batch refetch after getResults. With the fallbacks of 2 attempts and 2000 ms, a key
	 * that never shows up costs at least 4 seconds of sleeping per record type.
	 */
	public final static int FG_MAX_RETRIES = Util.getIntPropertyValue(FG_MAX_RETRIES_PROPERTY, 2);  
	
	public final static String SET_ARRIVED_FILE_SOURCE_PROPERTY = "SET_ARRIVED_FILE_SOURCE";
	public final static boolean DEFAULT_SET_ARRIVED_FILE_SOURCE = false;
	/**
	 * When true, createGISStatistic looks up destination and source file names for FG_0419 and
	 * FG_0457 events, provided the event has a delivery key and its process name does not match
	 * the ignore pattern.
	 */
	public static boolean SET_ARRIVED_FILE_SOURCE = Util.getBooleanPropertyValue(SET_ARRIVED_FILE_SOURCE_PROPERTY, DEFAULT_SET_ARRIVED_FILE_SOURCE);
	
	public final static String USE_QUERY_TO_SET_ARRIVED_FILE_SOURCE_PROPERTY = "USE_QUERY_TO_SET_ARRIVED_FILE_SOURCE";
	public final static boolean DEFAULT_USE_QUERY_TO_SET_ARRIVED_FILE_SOURCE = false;
	/**
	 * Chooses where those file names come from. True runs the SQL lookups below over a pooled JDBC
	 * connection. False reads the node service's cached name maps, keyed by document ID, with the
	 * same retry and sleep pattern.
	 */
	public static boolean USE_QUERY_TO_SET_ARRIVED_FILE_SOURCE = Util.getBooleanPropertyValue(USE_QUERY_TO_SET_ARRIVED_FILE_SOURCE_PROPERTY, DEFAULT_USE_QUERY_TO_SET_ARRIVED_FILE_SOURCE);

	
	public final static String SOURCE_DEST_FILE_RETRY_COUNT_PROPERTY = "SOURCE_DEST_FILE_RETRY_COUNT";
	public final static int DEFAULT_SOURCE_DEST_FILE_RETRY_COUNT = 20;
	/**
	 * Number of attempts the file-name lookups make before giving up. getDestFile can lower it for
	 * a single call through its retryCount argument.
	 */
	private static int SOURCE_DEST_FILE_RETRY_COUNT = Util.getIntPropertyValue(SOURCE_DEST_FILE_RETRY_COUNT_PROPERTY, 20);
	
	public final static String SOURCE_DEST_FILE_RETRY_INTERVAL_PROPERTY = "SOURCE_DEST_FILE_RETRY_INTERVAL";
	public final static int DEFAULT_SOURCE_DEST_FILE_RETRY_INTERVAL = 6000;
	/**
	 * Sleep in milliseconds between file-name lookup attempts. The last attempt does not sleep, so
	 * with the fallbacks of 20 attempts and 6000 ms a name that never appears holds the calling
	 * thread for 19 sleeps, about 114 seconds per document ID tried.
	 */
	private static int SOURCE_DEST_FILE_RETRY_INTERVAL = Util.getIntPropertyValue(SOURCE_DEST_FILE_RETRY_INTERVAL_PROPERTY, 6000);
	
	public final static String SOURCE_DEST_FILE_IGNORE_PATTERN_PROPERTY = "SOURCE_DEST_FILE_IGNORE_PATTERN";
	public final static String DEFAULT_SOURCE_DEST_FILE_IGNORE_PATTERN = "(DEV_Health_Checking).*";
	/**
	 * Regular expression matched with String.matches against the whole process name, not a
	 * substring of it; a match skips the file-name lookups. Unlike the other settings here, it is
	 * read straight from system properties rather than through Util.
	 */
	private static String SOURCE_DEST_FILE_IGNORE_PATTERN = System.getProperty(SOURCE_DEST_FILE_IGNORE_PATTERN_PROPERTY, DEFAULT_SOURCE_DEST_FILE_IGNORE_PATTERN);
	
	public final static String MAX_B2B_EVENT_AGE_IN_MINUTES_TO_LOOK_BACK_IN_DB_FOR_PROPERTY = "MAX_B2B_EVENT_AGE_IN_MINUTES_TO_LOOK_BACK_IN_DB_FOR";
	/**
	 * Event age in minutes beyond which a missing delivery or route record is not asked for again.
	 * isTooOldToBotherWith rereads the property on every call and uses this value as the fallback.
	 */
	public final static int DEFAULT_MAX_B2B_EVENT_AGE_IN_MINUTES_TO_LOOK_IN_DB_FOR = 44640; // 31 days worth * 24 hours * 60 minutes


	/**
	 * Suffix of the timing line that getResults logs when metrics logging is on; the elapsed
	 * milliseconds are prepended to it.
	 */
	private static final String MILLIS_TO_CREATE_FG_RECORD_LIST_FROM_DOCUMENT_OBTAINED_FROM_GIS_SERVER = " ms to create fg record list from document obtained from gis server";
	/**
	 * Record type names passed to RecordBuilder.buildList to choose which record class each result
	 * row is built as.
	 */
	private final static String ARRIVED_FILE_DATA = "FgArrivedFile";
	private final static String ROUTE_DATA ="FgRoute";
	private final static String DELIVERY_DATA = "FgDelivery";
	private final static String ROUTE_EVENT_DATA = "FgRouteEvent";
	private final static String EVENT_ATTR_DATA = "FgEventAttr";
	
	/**
	 * Event codes compared with getEventCode. FG_0701, FG_0702 and FG_0201 events are remembered
	 * per delivery key, and FG_0419 and FG_0457 events read what was remembered for the same
	 * delivery.
	 */
	private final static String FG_0701 = "FG_0701";
	private final static String FG_0702 = "FG_0702";
	private final static String FG_0419 = "FG_0419";
	private final static String FG_0457 = "FG_0457";
	private final static String FG_0201 = "FG_0201";
	
	/**
	 * Returned by getStartingSequenceNumber so the base class numbers this handler's statistics
	 * from this value.
	 */
	protected final static int STARTING_SEQUENCE_NUMBER = 1000000;
	/**
	 * System property whose presence alone, with any value, turns on the cache preload at
	 * construction. It also turns off the per-key database fallback in the three record getters,
	 * which then treat the preloaded caches as complete.
	 */
	private static final String SI_INIT_CACHE = "SI_INIT_CACHE"; 
	/**
	 * Multiplier on recordLimit for the row limit of key-based refetch requests, so a record limit
	 * of 100 allows up to 500 rows per request.
	 */
	private static final int SYMBOL_FACTOR = 5;
	private static final int RECORD_FACTOR = 5;

	private SCCNotificationDAO notifDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
	/**
	 * Lookup DAO used for the cache preload and for the single-key fallbacks. Both return rows as
	 * XML strings that are read field by field with XMLUtil.extractElement.
	 */
	private SCCNotificationLookupDAO notifLookupDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationLookupDAO();
	/**
	 * Record caches keyed by delivery, route and arrived-file key. They are filled by getResults,
	 * by the refetch passes, by the preload and by the database fallbacks, and are sized in
	 * initializeCaches.
	 */
	Map<String, FgDeliveryRecord> deliveryRecords ;
	Map<String, FgRouteRecord> routeRecords ;
	Map<String, FgArrivedFileRecord> arrivedFileRecords ;
	/**
	 * Last FG_0701, FG_0702 and FG_0201 event seen for each delivery key. A later FG_0419 or
	 * FG_0457 event of the same delivery only finds them if they were processed first, so the
	 * order of processing matters.
	 */
	Map<String, FgRouteEventRecord> fg0701EventRecords ;
	Map<String, FgRouteEventRecord> fg0702EventRecords;
	Map<String, FgRouteEventRecord> fg0201EventRecords;

	/**
	 * The logger must be assigned before initializeCaches runs, because the preload logs its
	 * progress and any failures.
	 */
	FgHistoryHandler(GISNodeService gis) {
		super(gis);
		this.logger = gis.getLogger();
		initializeCaches(gis.getRecordLimit());
	}
	
	@Override
	protected boolean processAllStats() {
		return GISNodeService.SFG_HISTORY_V2;
	}
	
	/**
	 * Sizes each bounded cache as a multiple of the node's record limit: 15× for deliveries, 10×
	 * for routes and 5× for each of the other maps. A limit of 1000 therefore allows 15000
	 * delivery entries. The preload reads the same number of rows that each cache can hold.
	 */
	protected void initializeCaches(int recordLimit) { 
		deliveryRecords = new BoundedHashMap<String, FgDeliveryRecord>(gis.getRecordLimit() * 15);
		routeRecords =   new BoundedHashMap<String, FgRouteRecord>(gis.getRecordLimit() * 10);
		arrivedFileRecords = new BoundedHashMap<String, FgArrivedFileRecord>(gis.getRecordLimit() * 5);
		fg0701EventRecords =  new BoundedHashMap<String, FgRouteEventRecord>(gis.getRecordLimit() * 5); 
		fg0702EventRecords =  new BoundedHashMap<String, FgRouteEventRecord>(gis.getRecordLimit() * 5); 
		fg0201EventRecords =  new BoundedHashMap<String, FgRouteEventRecord>(gis.getRecordLimit() * 5); 

		// The preload runs only when SI_INIT_CACHE is present. Otherwise the caches start empty
		// and are filled by getResults and by lookups on a miss.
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
	 * Preloads up to cacheSize stored delivery rows for this node, keying each by the DELIVERY_KEY
	 * read from its own XML. A DAO failure is only logged, so construction goes on with whatever
	 * entries were put before the failure.
	 */
	private void initDeliveryRecordsCache(int cacheSize) {
		try {		
			List<String> list = notifLookupDAO.getDeliveryStats(gis.getNodeId(), cacheSize);
			for (String s : list) {
				FgDeliveryRecord value = constructDeliveryRecord(s);
				deliveryRecords.put(value.getDeliveryKey(), value);
			}					
		} catch (NodeServiceException e) {
			logger.warn("Unable to initialize deliveryRecords cache - " +e.getMessage(), e);
		}
	}
	
	/**
	 * Same preload for route rows, keyed by the ROUTE_KEY in each row. A failure leaves the cache
	 * partly filled and is logged as a warning.
	 */
	private void initRouteRecordsCache(int cacheSize) {
		try {
		List<String> list = notifLookupDAO.getRouteStats(gis.getNodeId(), cacheSize);
		for (String s : list) {
			FgRouteRecord value = constructRouteRecord(s);
			routeRecords.put(value.getRouteKey(), value);
		}				

		} catch (NodeServiceException e) {
			logger.warn("Unable to initialize routeRecords cache - " +e.getMessage(), e);
		}
	}	
	
	/**
	 * Same preload for arrived-file rows, keyed by the ARRIVEDFILE_KEY in each row; a failure is
	 * logged and construction continues.
	 */
	private void initArrivedFileRecordsCache(int cacheSize) {
		try {		
			List<String> list = notifLookupDAO.getArrivedFileStats(gis.getNodeId(), cacheSize);
			for (String s : list) {
				FgArrivedFileRecord value = constructArrivedFileRecord(s);
				arrivedFileRecords.put(value.getArrivedFileKey(), value);
			}										
		} catch (NodeServiceException e) {
			logger.warn("Unable to initialize arrivedFileRecords cache - " +e.getMessage(), e);
		}			
	}	
	
	/**
	 * True whenever the property is defined, even when it is set to "false".
	 */
	private boolean isInitCache() {
		return System.getProperty(SI_INIT_CACHE)!=null;
	}
	
	@Override
	protected int getStartingSequenceNumber() {
		return STARTING_SEQUENCE_NUMBER;
	}
	
	@Override
	protected String getOrigNode(Record record, String gisNodeName) {
		return gisNodeName;
	}
	
	
	/**
	 * Returns the cached delivery record for the key. On a miss it goes to the database only when
	 * the base class reports not optimized and the caches were not preloaded; it then reads one
	 * row for the key and day and caches the result. A null key returns null at once, and a DAO
	 * failure is logged and yields null.
	 */
	private FgDeliveryRecord getDeliveryRecord(String key, String date) {
		
		if (key == null) return null;
		
		
		FgDeliveryRecord value = deliveryRecords.get(key);

		if (!isOptimized() && (value == null) && !isInitCache()) {

			logger.info("Looking for a delivery record we don't have in memory: "
							+ key
							+ " - Need to go to DB to get info we need!!!!");

			try {

				value = getDeliveryRecordFromDB(key, date);
				deliveryRecords.put(key, value);

			} catch (NodeServiceException e) {
				logger.error("Exception occurred trying to get delivery record data from database.  " + e.getMessage(), e);
			}

		}
		return value;
	}

	/**
	 * Counts each database trip in the node metrics, then builds a record from the first row
	 * returned. An empty result yields null. The key passed in is used as is rather than being
	 * read back from the XML.
	 */
	private FgDeliveryRecord getDeliveryRecordFromDB(String key, String date)
			throws NodeServiceException {
		gis.metrics.gisDatabaseAccessesForDeliveryInfo++;
		FgDeliveryRecord value = null;

		List<String> list = notifLookupDAO
				.getDeliveryStats(gis.getNodeId(), key, 1, date);
		if (list.size() > 0) {

			String xml = list.get(0);
			value = constructDeliveryRecord(key, xml);
		}
		return value;
	}

	/**
	 * Used by the preload, where only the XML is known, so the delivery key is read from the row
	 * itself.
	 */
	private FgDeliveryRecord constructDeliveryRecord(String xml) {
		
		String deliveryKey = XMLUtil.extractElement("FG.DELIVERY_KEY", xml);
		return constructDeliveryRecord(deliveryKey, xml);
	}


	/**
	 * Builds the record from named elements of one row's XML. The delivery key comes from the
	 * caller, and the route key read here is the next hop in getArrivedFileRecord's chain.
	 */
	private FgDeliveryRecord constructDeliveryRecord(String deliveryKey, String xml) {

		String routeKey = XMLUtil.extractElement("FG.ROUTE_KEY", xml);
		String dataFlowId = XMLUtil
				.extractElement("FG.DATA_FLOW_ID", xml);
		String state = XMLUtil.extractElement("FG.STATE", xml);
		String delivChanKey = XMLUtil.extractElement("FG.DELIVCHAN_KEY",
				xml);
		String consumerDocId = XMLUtil.extractElement(
				"FG.CONSUMER_DOCID", xml);
		String consumerMsgId = XMLUtil.extractElement(
				"FG.CONSUMER_MSGID", xml);

		FgDeliveryRecord value = new FgDeliveryRecordImpl(deliveryKey,
				routeKey, dataFlowId, state, delivChanKey, consumerDocId,
				consumerMsgId);
		return value;
	}

	/**
	 * Same cache-then-database pattern as getDeliveryRecord, for route records. The day string
	 * narrows the DAO lookup, and misses are filled only when not optimized and not preloaded.
	 */
	private FgRouteRecord getRouteRecord(String key, String date) {
		
		if (key == null) return null;


		FgRouteRecord value = routeRecords.get(key);

		if (!isOptimized() && (value == null)&& !isInitCache()) {

			logger.info("Looking for a route record we don't have in memory: "
							+ key
							+ " - Need to go to DB to get info we need!!!!");
			try {
				value = getRouteRecordFromDB(key, date);
				routeRecords.put(key, value);

			} catch (NodeServiceException e) {
				logger.error("Exception occurred trying to get route record data from database.  " + e.getMessage(), e);
			}

		}
		return value;
	}


	/**
	 * Counts the database trip and builds a route record from the first returned row, or returns
	 * null when no row matched.
	 */
	private FgRouteRecord getRouteRecordFromDB(String key, String date)
			throws NodeServiceException {
		gis.metrics.gisDatabaseAccessesForRouteInfo++;

		FgRouteRecord value = null;
		List<String> list = notifLookupDAO.getRouteStats(gis.getNodeId(),
				key, 1, date);
		if (list.size() > 0) {

			String xml = list.get(0);
			value = constructRouteRecord(key, xml);
		}
		return value;
	}

	/**
	 * Preload variant that reads the route key from the row's own XML.
	 */
	private FgRouteRecord constructRouteRecord(String xml) {
		String routeKey = XMLUtil.extractElement("FG.ROUTE_KEY", xml);
		return constructRouteRecord(routeKey, xml);
	}	
	/**
	 * The arrived-file key read here is the next hop in the lookup chain, from route to arrived
	 * file.
	 */
	private FgRouteRecord constructRouteRecord(String routeKey, String xml) {
		
		String dataFlowId = XMLUtil
				.extractElement("FG.DATA_FLOW_ID", xml);
		String arrivedFileKey = XMLUtil.extractElement("FG.ARRIVEDFILE_KEY",
				xml);
		String consOrgKey = XMLUtil.extractElement("FG.CONS_ORG_KEY", xml);
		String pFStructKey = XMLUtil.extractElement("FG.P_FSTRUCT_KEY",
				xml);
		String state = XMLUtil.extractElement("FG.STATE", xml);
		String delivsRemain = XMLUtil.extractElement("FG.DELIVS_REMAIN",
				xml);
		String routChanKey = XMLUtil.extractElement("FG.ROUTCHAN_KEY",
				xml);

		FgRouteRecord value = new FgRouteRecordImpl(routeKey, dataFlowId,
				arrivedFileKey, consOrgKey, pFStructKey, state, delivsRemain,
				routChanKey);
		return value;
	}

	/**
	 * Same cache-then-database pattern for arrived-file records, except that the DAO lookup takes
	 * no day filter.
	 */
	private FgArrivedFileRecord getArrivedFileRecord(String key) {

		if (key == null) return null;


		FgArrivedFileRecord value = arrivedFileRecords.get(key);

		if (!isOptimized() && (value == null)&& !isInitCache()) {

			logger.info("Looking for an arrived file record we don't have in memory: "
							+ key
							+ " - Need to go to DB to get info we need!!!!");
			try {
				value = getArrivedFileRecordFromDB(key);
				arrivedFileRecords.put(key, value);

			} catch (NodeServiceException e) {
				logger.error("Exception occurred trying to get arrived file record data from database.  " + e.getMessage(), e);
			}
			
		}
			
		return value;
	}

	/**
	 * Counts the database trip and returns a record for the first row, or null when none came
	 * back.
	 */
	private FgArrivedFileRecord getArrivedFileRecordFromDB(String key)
			throws NodeServiceException {
		gis.metrics.gisDatabaseAccessesForArrivedFileInfo++;

		FgArrivedFileRecord value = null;
		List<String> list = notifLookupDAO.getArrivedFileStats(gis
				.getNodeId(), key, 1);
		if (list.size() > 0) {

			String xml = list.get(0);
			value = constructArrivedFileRecord(key, xml);
		}
		return value;
	}	

	/**
	 * Preload variant that reads the arrived-file key from the row's own XML.
	 */
	private FgArrivedFileRecord constructArrivedFileRecord(String xml) {
		String arrivedFileKey = XMLUtil.extractElement("FG.ARRIVEDFILE_KEY", xml);
		return constructArrivedFileRecord(arrivedFileKey, xml);
	}

	/**
	 * The file name is taken from the processName element, which is what getProcessName later
	 * reports for every event that resolves to this arrived file.
	 */
	private FgArrivedFileRecord constructArrivedFileRecord(String arrivedFileKey, String xml) {

		String fileName = XMLUtil.extractElement("processName", xml);
		String fileSize = XMLUtil.extractElement("fileSize",
				xml);
		String mailBoxPath = XMLUtil.extractElement("XFER.MBOX_PATH",
				xml);
		String dataFlowId = XMLUtil
				.extractElement("FG.DATA_FLOW_ID", xml);
		String prodOrgKey = XMLUtil.extractElement("FG.PROD_ORG_KEY", xml);
		String state = XMLUtil.extractElement("FG.STATE", xml);
		String documentId = XMLUtil
				.extractElement("FG.DOCUMENT_ID", xml);
		String wfId = XMLUtil.extractElement("FG.WFID", xml);
		String reviewed = XMLUtil.extractElement("FG.REVIEWED", xml);
		String replayAfKey = XMLUtil.extractElement(
				"FG.REPLAY_AF_KEY", xml);
		String replayComment = XMLUtil.extractElement(
				"FG.REPLAY_COMMENT", xml);
		String routesRemain = XMLUtil.extractElement(
				"FG.ROUTES_REMAIN", xml);

		FgArrivedFileRecord value = new FgArrivedFileRecordImpl(arrivedFileKey, fileName, fileSize, mailBoxPath, dataFlowId, prodOrgKey, state, documentId, wfId, reviewed, replayAfKey, replayComment, routesRemain);

		return value;		
		
	}



	/**
	 * Stand-alone check that fetches one route row, one arrived-file row and one delivery row by
	 * fixed sample keys through the default DAO factory, and prints the records built from them.
	 * No other method in this class calls it.
	 */
	public static void main(String[] args) {
		System.out.println("Howdy folks");
		
		SCCNotificationLookupDAO notifLookupDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationLookupDAO();
		try {
			
			Date d= new Date(new Long(1268682609662L));
			System.out.println(d);			
			List<String> list = notifLookupDAO.getRouteStats ("SampleNode" , "200907221152072110",  1,d.toString()) ;
			if (list.size() > 0) {
				String xml = list.get(0);
				String dataFlowId = XMLUtil.extractElement("FG.DATA_FLOW_ID", xml);
				String arrivedFileKey = XMLUtil.extractElement("FG.ARRIVEDFILE_KEY",xml);
				String consOrgKey = XMLUtil.extractElement("FG.CONS_ORG_KEY", xml);
				String pFStructKey = XMLUtil.extractElement("FG.P_FSTRUCT_KEY",xml);
				String state = XMLUtil.extractElement("FG.STATE", xml);
				String delivsRemain = XMLUtil.extractElement("FG.DELIVS_REMAIN",xml);
				String routChanKey = XMLUtil.extractElement("FG.ROUTCHAN_KEY",xml);

				FgRouteRecord value = new FgRouteRecordImpl("200907221152072110", dataFlowId,arrivedFileKey, consOrgKey, pFStructKey, state, delivsRemain,routChanKey);
				System.out.println("Value=" + value);
				
			}		
				
			
			
			
			 list = notifLookupDAO.getArrivedFileStats ("SampleNode" , "200907221152072079",  1) ;
			if (list.size() > 0) {

				String xml = list.get(0);

				String fileName = XMLUtil.extractElement("processName", xml);
				String fileSize = XMLUtil.extractElement("fileSize",xml);
				String mailBoxPath = XMLUtil.extractElement("XFER.MBOX_PATH",xml);
				String dataFlowId = XMLUtil.extractElement("FG.DATA_FLOW_ID", xml);
				String prodOrgKey = XMLUtil.extractElement("FG.PROD_ORG_KEY", xml);
				String state = XMLUtil.extractElement("FG.STATE", xml);
				String documentId = XMLUtil.extractElement("FG.DOCUMENT_ID", xml);
				String wfId = XMLUtil.extractElement("FG.WFID", xml);
				String reviewed = XMLUtil.extractElement("FG.REVIEWED", xml);
				String replayAfKey = XMLUtil.extractElement("FG.REPLAY_AF_KEY", xml);
				String replayComment = XMLUtil.extractElement("FG.REPLAY_COMMENT", xml);
				String routesRemain = XMLUtil.extractElement("FG.ROUTES_REMAIN", xml);

				FgArrivedFileRecord value = new FgArrivedFileRecordImpl("200907221152072079", fileName, fileSize, mailBoxPath, dataFlowId, prodOrgKey, state, documentId, wfId, reviewed, replayAfKey, replayComment, routesRemain);
				
				System.out.println("Value=" + value);
				
			}		
			
			
			list = notifLookupDAO.getDeliveryStats("SampleNode" , "200907221152072135",  1, d.toString()) ;
			if (list.size() > 0) {
				String xml = list.get(0);
				String routeKey = XMLUtil.extractElement("FG.ROUTE_KEY", xml);
				String dataFlowId = XMLUtil.extractElement("FG.DATA_FLOW_ID", xml);
				String state = XMLUtil.extractElement("FG.STATE", xml);
				String delivChanKey = XMLUtil.extractElement("FG.DELIVCHAN_KEY",xml);
				String consumerDocId = XMLUtil.extractElement("FG.CONSUMER_DOCID", xml);
				String consumerMsgId = XMLUtil.extractElement("FG.CONSUMER_MSGID", xml);

				FgDeliveryRecord value = new FgDeliveryRecordImpl("200907221152072135", routeKey, dataFlowId,state, delivChanKey, consumerDocId,consumerMsgId);
				System.out.println("Value=" + value);
			}			
		} catch (NodeServiceException e) {
			System.out.println("Exception occurred trying to get arrived file record data from database.  " + e.getMessage());
		}
	}

	/**
	 * Parses an epoch-millisecond string, and treats null as the current time. Non-numeric text
	 * throws NumberFormatException, which reaches getProcessName's catch when called through
	 * getArrivedFileRecord.
	 */
	protected Date getDate(String dateString) {
		Date date;
		if (dateString==null)
			date= new Date();
		else 
			date= new Date(Long.valueOf(dateString).longValue());
		return date;
	}
	
	
	/**
	 * Resolves an event's arrived file by following its delivery key to a route key and then to an
	 * arrived-file key. When a step has no key, it falls back to the event's own route key or
	 * arrived-file key. A referenced delivery or route still missing after FG_MAX_RETRIES requests
	 * throws IllegalStateException. So does an event with no usable key, or one whose missing
	 * record is older than the age limit, which throws without asking the node.
	 */
	private FgArrivedFileRecord getArrivedFileRecord(
			FgRouteEventRecord eventRecord ) {
		
		String key = eventRecord.getDeliveryKey();
		// The event's time string, read as epoch milliseconds, feeds both the age check and the
		// day string used by the DAO fallback.
		Date modifyTS = getDate(eventRecord.getTime());


		String date = getUTCDateString(modifyTS);
		
		if (key != null) {
			FgDeliveryRecord deliveryRecord = getDeliveryRecord(key, date);

			if (null == deliveryRecord) {
				// Old events are rejected here so that the retry loop below does not sleep for
				// records the node is not expected to still hold.
				if (isTooOldToBotherWith(modifyTS)) {
					throw new IllegalStateException("Route event record referred to a delivery record we don't have and the event is so old we're not going to ask the server for it: " + key + ", Route event modifyTS = " + date + " UTC");
				}
				
				//Try to ask server for them again		
				int counter = 0;
				// Each attempt sleeps first, then asks the node for rows of this one delivery key,
				// caches them and looks the key up again. An empty reply moves on to the next
				// attempt and a non-empty one ends the loop. Login and service errors are logged
				// and use up an attempt. An interrupt restores the thread's flag and stops
				// retrying.
				while (counter < FG_MAX_RETRIES) {
					counter++;
					try {		
						Thread.sleep(FG_RETRY_INTERVAL);
                        String sql = GetCommand.getSQLCommandForADeliveryKey(key, gis.getRecordLimit());
                        logger.info("Initiating: " + sql);
                        // Overwrites the shared resultSetDoc field, so the document there is
                        // whatever the latest request returned.
                        resultSetDoc = gis.getResults(sql);
						
						List deliveryRecords= RecordBuilder.buildList(DELIVERY_DATA, resultSetDoc,"/rows/row");
						processDeliveryRecords(deliveryRecords);
						deliveryRecord = getDeliveryRecord(key, date);
						// The check is on the number of rows returned, not on whether this key was
						// found. The deliveryRecord re-read above decides whether the exception
						// further down is thrown.
						if (deliveryRecords.isEmpty()) continue;
						logger.info("Retrieved " + deliveryRecords.size() +" missing delivery records");
						break;
					} catch (FailedLoginException fe) {
						logger.error(fe);
					} catch (NodeServiceException ne) {
						logger.error(ne);
					} catch (InterruptedException i) {
						logger.error(i);
						Thread.currentThread().interrupt();
						break;
					}
				}	

				if (deliveryRecord == null) {
					throw new IllegalStateException("Route event record referred to a delivery record we don't have: " + key);
				}	
				
			}
			// Moves one step along the chain. A delivery record without a route key leaves key
			// null, and the event's own route key is then tried.
			key = deliveryRecord.getRouteKey();			
		} 
			
		
		// Events that carry no delivery key, or whose delivery has no route key, are resolved from
		// their own route key.
		if (key == null) {
			key = eventRecord.getRouteKey();			
		} 
		
		if (key != null) {	
			FgRouteRecord routeRecord = getRouteRecord(key, date);
			if (null == routeRecord) {
			
				if (isTooOldToBotherWith(modifyTS)) {
					throw new IllegalStateException("Route event record referred to a Route record we don't have and the event is so old we're not going to ask the server for it: " + key + ", Route event modifyTS = " + date + " UTC");
				}				
				
				//Try to ask server for them again		
				int count = 0;
				// Same sleep, request, cache and re-read pattern as the delivery loop above, for
				// this one route key.
				while (count < FG_MAX_RETRIES) {
					count++;
					try {
						Thread.sleep(FG_RETRY_INTERVAL);	
                        String sql = GetCommand.getSQLCommandForARouteKey(key, gis.getRecordLimit());
                        logger.info("Initiating: " + sql);
                        resultSetDoc = gis.getResults(sql);
						List routeRecords= RecordBuilder.buildList(ROUTE_DATA, resultSetDoc,"/rows/row");
						processRouteRecords(routeRecords);
						routeRecord = getRouteRecord(key, date);
						if (routeRecords.isEmpty())continue;
						logger.info("Retrieved " + routeRecords.size() +" route record that is missing...");						
						break;
					} catch (FailedLoginException fe) {
						logger.error(fe);
					} catch (NodeServiceException ne) {
						logger.error(ne);
					} catch (InterruptedException i) {
						logger.error(i);
						Thread.currentThread().interrupt();
						break;
					}
				}	

				if (routeRecord == null) {
					throw new IllegalStateException("Route event record referred to a Route record we don't have: " + key);
				}				
			}
			// The route's arrived-file key becomes the last hop. If it is null, the event's own
			// arrived-file key is tried instead.
			key = routeRecord.getArrivedFileKey();
		} 
		
		// The event's own arrived-file key is used only when neither a delivery nor a route
		// supplied one.
		if (key ==null) {
			key = eventRecord.getArrivedFileKey();
		
			if (key ==null) {
				throw new IllegalStateException("Route event record gives no way to get to an associated arrived file record");
			}

		} 
		
		// The last hop has no node retry loop; it relies on the cache and on
		// getArrivedFileRecord's database fallback.
		FgArrivedFileRecord arrivedFileRecord = getArrivedFileRecord(key);
		
		if (arrivedFileRecord == null) {
			throw new IllegalStateException("Looking for an arrived file record we don't have: " + key);
		}

		return arrivedFileRecord;
	}
	
	/**
	 * Stored as a long so that minutes × MILLIS_PER_MINUTE is computed in long arithmetic.
	 */
	private static long MILLIS_PER_MINUTE = 1000L * 60L;

	/**
	 * Finds the DEST_FILE of a type-2 event with XFER 'Y', joined through AF_STATS_LOG to the
	 * given DOC_ID, where IS_PUT and IS_LOCAL_INIT are both 'true'. This generic form has no row
	 * limit; getDestFile reads only the first row anyway.
	 */
	private static final String SELECT_DEST_FILE = "SELECT E.DEST_FILE FROM AF_STATS_LOG AF, EVENTS E "+
	                                                                 " WHERE  "+  
	                                                                 " AF.DOC_ID = ?  "+  
	                                                                 " AND AF.IS_PUT = 'true' AND AF.IS_LOCAL_INIT = 'true' "+
	                                                                 " AND AF.EVENT_ID = E.EVENT_ID "+
	                                                                 " AND E.EVENT_TYPE = 2 "+
	                                                                 " AND E.XFER = 'Y' ";

	
	/**
	 * Same query limited with FETCH FIRST 1 ROWS ONLY. It is chosen when JDBCUtil.isDB2 or
	 * isDB2zOS matches the configured database type.
	 */
	private static final String SELECT_DEST_FILE_DB2 = "SELECT E.DEST_FILE FROM AF_STATS_LOG AF, EVENTS E "+
	                                                                 " WHERE  "+ 
	                                                                 "    AF.DOC_ID = ?  "+  	                                                                 
	                                                                 " AND AF.IS_PUT = 'true' "+
	                                                                 " AND AF.IS_LOCAL_INIT = 'true' "+
	                                                                 " AND AF.EVENT_ID = E.EVENT_ID "+
	                                                                 " AND E.EVENT_TYPE = 2 "+
	                                                                 " AND E.XFER = 'Y' "+
	                                                                 " FETCH FIRST 1 ROWS ONLY";
	                                                                 
	/**
	 * Same query wrapped in a subselect and limited by ROWNUM <= 1. It is chosen when
	 * JDBCUtil.isOracle matches.
	 */
	private static final String SELECT_DEST_FILE_ORACLE = "SELECT * FROM ( "+
																	 "SELECT E.DEST_FILE FROM AF_STATS_LOG AF, EVENTS E "+
	                                                                 " WHERE  "+  
	                                                                 " AF.DOC_ID = ?  "+  
	                                                                 " AND AF.IS_PUT = 'true' "+
	                                                                 " AND AF.IS_LOCAL_INIT = 'true' "+
	                                                                 " AND AF.EVENT_ID = E.EVENT_ID "+
	                                                                 " AND E.EVENT_TYPE = 2 "+
	                                                                 "   AND E.XFER = 'Y' " +
																	 ") "+
																	 " WHERE ROWNUM <= 1";
	
	/**
	 * Same query limited with TOP 1. It is chosen when JDBCUtil.isMSSQL matches.
	 */
	private static final String SELECT_DEST_FILE_MSSQL = "SELECT TOP 1 E.DEST_FILE FROM AF_STATS_LOG AF, EVENTS E "+
																	 " WHERE  "+   
																	 " AF.DOC_ID = ?  "+  
																	 " AND AF.IS_PUT = 'true' "+
																	 " AND AF.IS_LOCAL_INIT = 'true' "+
																	 " AND AF.EVENT_ID = E.EVENT_ID "+
																	 " AND E.XFER = 'Y' "+
																	 " AND E.EVENT_TYPE = 2 ";
	
														
	
	/**
	 * Source-name counterpart: it returns the SOURCE_FILE of type-2 events whose AF_STATS_LOG row
	 * has IS_PUT 'true' and IS_LOCAL_INIT 'false'. Unlike the destination queries, it applies no
	 * XFER filter.
	 */
	private static final String SELECT_ORIGINAL_FILE = "SELECT E.SOURCE_FILE FROM AF_STATS_LOG AF, EVENTS E "+
															 " WHERE  "+  
															 " AF.DOC_ID = ?  "+  
															 " AND AF.IS_PUT = 'true' AND AF.IS_LOCAL_INIT = 'false'"+
															 " AND AF.EVENT_ID = E.EVENT_ID "+
															 " AND E.EVENT_TYPE = 2 ";
	
															 
	
	/**
	 * Source query limited with FETCH FIRST 1 ROWS ONLY, for the DB2 types.
	 */
	private static final String SELECT_ORIGINAL_FILE_DB2 = "SELECT E.SOURCE_FILE FROM AF_STATS_LOG AF, EVENTS E "+ " WHERE  "+ 
															 "    AF.DOC_ID = ?  "+  	                                                                 
															 " AND AF.IS_PUT = 'true' AND AF.IS_LOCAL_INIT = 'false'"+
															 " AND AF.EVENT_ID = E.EVENT_ID "+
															 " AND E.EVENT_TYPE = 2 "+
															 " FETCH FIRST 1 ROWS ONLY";
															 
	/**
	 * Source query limited by ROWNUM in an outer select, for the Oracle type.
	 */
	private static final String SELECT_ORIGINAL_FILE_ORACLE = "SELECT * FROM ( "+
															 "SELECT E.SOURCE_FILE FROM AF_STATS_LOG AF, EVENTS E "+" WHERE  "+  
															 " AF.DOC_ID = ?  "+  
															 " AND AF.IS_PUT = 'true'"+
															 " AND AF.IS_LOCAL_INIT = 'false'"+
															 " AND AF.EVENT_ID = E.EVENT_ID "+
															 " AND E.EVENT_TYPE = 2 "+
															 " )"+
															 "  WHERE ROWNUM <= 1";	
	
	/**
	 * Source query limited with TOP 1, for the MSSQL type.
	 */
	private static final String SELECT_ORIGINAL_FILE_MSSQL = "SELECT TOP 1 E.SOURCE_FILE FROM AF_STATS_LOG AF, EVENTS E "+ " WHERE  "+   
															 " AF.DOC_ID = ?  "+  
															 " AND AF.IS_PUT = 'true' AND AF.IS_LOCAL_INIT = 'false'"+
															 " AND AF.EVENT_ID = E.EVENT_ID "+
															 " AND E.EVENT_TYPE = 2 ";
	
	

	/**
	 * Lists from the latest getResults call. finalResults is also what the three processMissing
	 * steps scan for unresolved keys.
	 */
	List arrivedFileResults;
	List routeResults;
	List deliveryResults;
	List finalResults;
	Document resultSetDoc;
	String resultSetDocString;

	/**
	 * The cut-off is now minus the configured minutes × 60000 ms. With the fallback of 44640
	 * minutes, that product is 2,678,400,000 ms, which is past the int range, so the long factor
	 * matters. An event dated before the cut-off, here about 31 days back, counts as too old.
	 */
	private static boolean isTooOldToBotherWith(Date eventDate) {
		int tooOld = Util.getIntPropertyValue(
				MAX_B2B_EVENT_AGE_IN_MINUTES_TO_LOOK_BACK_IN_DB_FOR_PROPERTY,
				DEFAULT_MAX_B2B_EVENT_AGE_IN_MINUTES_TO_LOOK_IN_DB_FOR);
		
		long tooOldTime = System.currentTimeMillis() - (tooOld * MILLIS_PER_MINUTE);
		
	
		return eventDate.getTime() < tooOldTime;
	}
	
	/**
	 * Gives the day string that the single-key DAO lookups use to narrow their search.
	 */
	protected String getUTCDateString(Date modifyTS) {
		String date = SCCNotification.getDateFormat().format(modifyTS).substring(0,10); // date part of the formatted timestamp
		return date;
	}
		


	/**
	 * Puts each record under its own key. A later record with the same key replaces the earlier
	 * one, and a null list is ignored.
	 */
	private void processDeliveryRecords(List<FgDeliveryRecord> records) {

		if (records != null) {
			for (FgDeliveryRecord record : records) {
				deliveryRecords.put(record.getDeliveryKey(), record);
			}

		}

	}

	/**
	 * Caches route records by route key, later ones replacing earlier ones; null is ignored.
	 */
	private void processRouteRecords(List<FgRouteRecord> records) {
		if (records != null) {
			for (FgRouteRecord record : records) {
				routeRecords.put(record.getRouteKey(), record);
			}
		}

	}

	/**
	 * Caches arrived-file records by arrived-file key, later ones replacing earlier ones; null is
	 * ignored.
	 */
	private void processArrivedFileRecords(List<FgArrivedFileRecord> records) {
		if (records != null) {
			for (FgArrivedFileRecord record : records) {
				arrivedFileRecords.put(record.getArrivedFileKey(), record);
			}
		}
	}


	/**
	 * Groups attribute rows by route-event key, keeping their order, then appends each group to
	 * every route event with that key. Events with no attribute rows are left as they are. A null
	 * attribute list does nothing, but when attributes are present, routeEventRecords must not be
	 * null because its size sizes the grouping map.
	 */
	private void processEventAttrRecords(List<FgEventAttrRecord> eventAttrRecords, List<FgRouteEventRecord> routeEventRecords) {
		
		if (eventAttrRecords != null) {
			Map<String, List<FgEventAttr>> eventAttrRecordsMap = new HashMap<String, List<FgEventAttr>>(routeEventRecords.size());
			for (FgEventAttrRecord eventAttrRecord : eventAttrRecords) {
				List<FgEventAttr> eventAttrs = eventAttrRecordsMap.get(eventAttrRecord.getRouteEventKey());
				
				if (null == eventAttrs) {
					eventAttrs = new ArrayList<FgEventAttr>(10);
					eventAttrRecordsMap.put(eventAttrRecord.getRouteEventKey(), eventAttrs);
				}
				
				FgEventAttr eventAttr = new FgEventAttr(eventAttrRecord.getOrdinal(), eventAttrRecord.getName(), eventAttrRecord.getValue() );
				eventAttrs.add(eventAttr);
			}

			// A route-event key shared by several events in the list gives each of them the same
			// attributes.
			for (FgRouteEventRecord routeEventRecord : routeEventRecords) {
				List<FgEventAttr> eventAttrs = eventAttrRecordsMap.get(routeEventRecord.getRouteEventKey());
				if (eventAttrs != null) {
					for (FgEventAttr eventAttr :eventAttrs) {
						routeEventRecord.addEventAttr(eventAttr);
					}
				}
			}
		}
	}

    /**
     * The process name is the resolved arrived file's file name. Any failure along the chain,
     * including the IllegalStateExceptions thrown for missing records, yields "Unknown". The
     * warning for it is logged only when not optimized.
     */
    @Override
    protected String getProcessName(Record record) {
        FgRouteEventRecord eventRecord = (FgRouteEventRecord)record;
        FgArrivedFileRecord arrivedFileRecord = null;
        try {
            arrivedFileRecord = getArrivedFileRecord(eventRecord);
        } catch (Exception e) {
            if (!isOptimized()) {
                logger.warn("Unable to obtain process name via record: " + record + "  Reason: " + e.getMessage());
            }
        }
        String processName = (arrivedFileRecord == null) ? "Unknown" : arrivedFileRecord.getFileName();
        return processName;
    }

    @Override
    protected String getProcessId(Record fgRecord) {
        // Read straight from the record's ARRIVEDFILE_KEY field, with no cache lookup, so events
        // that reach their arrived file only through a delivery or route give null here.
        String processId = fgRecord.get("ARRIVEDFILE_KEY");
        return processId;
    }


	@Override
	protected void processRecord(Map<Date, ArrayList<GISStatistic>> stats, Tracker sessions, Date startPoint, Record record) {
	    
	    // Start and end calls on the node metrics bracket the whole method, and the sub-steps are
	    // timed as FgProcessRecord.a and .b.
	    gis.metrics.startFgProcessRecord();
	    
        long sTime, tTime;       
        sTime = System.currentTimeMillis();

		
		FgRouteEventRecord fg = (FgRouteEventRecord)record;

		// 9 is the event type used when the event code has no registered info.
		int eventType = 9;
		String eventCode = fg.getEventCode();
		FgEventCodeInfo eventCodeInfo = GISNodeService.getEventCodeInfo(eventCode);
		if ( eventCodeInfo != null) {
			eventType = eventCodeInfo.getEventType();
		}

		// The statistic is dated by the modify timestamp, while the lookup chain's age check uses
		// the event's time string.
		Date statTime = fg.getModifyTS();
		
		
		 tTime = System.currentTimeMillis();
		String procName = getProcessName(fg);
        getMetrics().addTime("FgProcessRecord.a", (System.currentTimeMillis() - tTime));
		
			
		
	    tTime = System.currentTimeMillis();
		// addStat in the base class takes the event type, time and process name worked out above.
		addStat(stats, record, eventType, statTime, procName);
        getMetrics().addTime("FgProcessRecord.b", (System.currentTimeMillis() - tTime));
		
		
        getMetrics().addTime("FgProcessRecord", (System.currentTimeMillis() - sTime));
        gis.metrics.endFgProcessRecord();
	}

	/**
	 * Remembers 0701, 0702 and 0201 events, resolves the arrived file, delivery and route for the
	 * event, and builds a GISStatisticFg from all four. For 0419 and 0457 events with a delivery
	 * key, it copies attributes from the remembered events of the same delivery and, when enabled,
	 * adds file names. IllegalStateException from getArrivedFileRecord is not caught here.
	 */
	@Override
	protected GISStatistic createGISStatistic(Record record,
			int eventType, int timeDelta, String gisNodeName, String procName) {

		GISStatisticFg value = null;
		FgRouteEventRecord eventData = (FgRouteEventRecord)record;
		
				
		// The event is stored before the lookups below, so it stays remembered even when they
		// throw.
		if (FG_0701.equals(eventData.getEventCode())) fg0701EventRecords.put(eventData.getDeliveryKey(), eventData);
		if (FG_0702.equals(eventData.getEventCode())) fg0702EventRecords.put(eventData.getDeliveryKey(), eventData);
		if (FG_0201.equals(eventData.getEventCode())) fg0201EventRecords.put(eventData.getDeliveryKey(), eventData);
		
	
		Date modifyTS = eventData.getModifyTS();
		String date = getUTCDateString(modifyTS);
		
		// Resolution goes through the retry loops, so an event whose records are missing can block
		// this call for several retry intervals before throwing.
		FgArrivedFileRecord arrivedFileData = getArrivedFileRecord(eventData);
		
		FgDeliveryRecord deliveryData = getDeliveryRecord(eventData.getDeliveryKey(), date);


		// The route is taken from the delivery when one was found, and from the event's own route
		// key otherwise. A null key in either case gives a null route.
		FgRouteRecord routeData = null; 
		if (deliveryData != null)
			routeData = getRouteRecord(deliveryData.getRouteKey(), date);
		else
			routeData = getRouteRecord(eventData.getRouteKey(), date) ; //Try to use the route key in the event record


		value = new GISStatisticFg(logger, arrivedFileData,routeData,deliveryData,eventData,eventType,timeDelta,gisNodeName,procName);	
				
		// for fg destfilename searches
		if (FG_0419.equals(eventData.getEventCode()) || FG_0457.equals(eventData.getEventCode())) {
			String deliveryKey = eventData.getDeliveryKey();
			String protocolFrom201 = null;
			
			if (null != deliveryKey) {
				
				// 0701 attributes are applied first and 0201 attributes after them, so the 0201
				// values are the later ones passed to setMessageElements.
				FgRouteEventRecord recordFor701 = fg0701EventRecords.get(deliveryKey);
				if (null!=recordFor701) value.setMessageElements(recordFor701.getEventAttrList());
				
				FgRouteEventRecord recordFor201 = fg0201EventRecords.get(deliveryKey);

				if (null!=recordFor201) {
						value.setMessageElements(recordFor201.getEventAttrList());
						try {
							// Any failure here leaves protocolFrom201 null, whether from fewer
							// than eight attributes, a null attribute name or an element of
							// another class.
							FgEventAttr eventAttr = (FgEventAttr)recordFor201.getEventAttrList().get(7); // protocol attribute is expected at index 7
							if (eventAttr.getName().equals("FG/Protocol")) {
								protocolFrom201 = eventAttr.getValue();
							}
						} catch (Throwable t) {
							protocolFrom201 = null;
						}
				}
			

				
				// The ignore pattern is tested only for a non-null process name; an "Unknown" name
				// goes through unless the pattern matches it.
				if (SET_ARRIVED_FILE_SOURCE && (procName != null) && !procName.matches(SOURCE_DEST_FILE_IGNORE_PATTERN) ) {
					
					gis.jhMetrics.addValue("1a Times special logic entered", 1);
					long startt = System.currentTimeMillis();
					long x = System.currentTimeMillis();
					String destFileName;
					
					
					FgRouteEventRecord recordFor702 = fg0702EventRecords.get(deliveryKey); 

					// A protocol of "CD" from the 0201 event looks up the destination name without
					// needing a 0702 event. Any other or missing protocol needs a remembered 0702
					// event, and without one no destination name is set.
					if ((protocolFrom201 != null) && (protocolFrom201.equals("CD"))) {
						if (recordFor201 != null) {	
							destFileName = getDestFile(value, true, "DestOpt1-");
							if (destFileName!=null) value.setMessageElement("FGMSG.ConsumerDestFilename", destFileName);
						}
					} else {
						
						if (recordFor702 != null) {
							// The name is looked up before the 0702 attributes are applied but set
							// after them, so the looked-up value is the last one applied to that
							// element.
							destFileName = getDestFile(value, true, "DestOpt2-");
							value.setMessageElements(recordFor702.getEventAttrList() );
							if (destFileName!=null) value.setMessageElement("FGMSG.ConsumerDestFilename", destFileName);
						}						

					}
					gis.jhMetrics.addValue("1c Milliseconds total performing special logic to set the destFileName", System.currentTimeMillis() -x);
	
					x = System.currentTimeMillis();				
					// The source name is looked up on both branches, whether or not a destination
					// name was found.
					String originalSrc = getSourceFile(value, true);
					if (originalSrc!=null) {
						value.setMessageElement("FGMSG.ProducerFilenameSource", originalSrc);
					}
					gis.jhMetrics.addValue("1d Milliseconds total performing special logic to set the sourceFileName", System.currentTimeMillis() -x);
					gis.jhMetrics.addValue("1b Milliseconds total performing special logic", System.currentTimeMillis() -startt);						
				}
				
			}
			
		}
		return value;
	 }


	/**
	 * Tries the document ID first. When that yields nothing or only whitespace, it tries the
	 * consumer document ID, but only if it is non-null and differs from the document ID. Each try
	 * can use the full retry schedule, so two failing tries double the wait.
	 */
	private String getSourceFile(GISStatisticFg fgstat, boolean shouldRetry) {
		gis.jhMetrics.addValue("2a Times getSourceFile invoked", 1);
		long startt = System.currentTimeMillis();
		String debugInfo = " More info: DocId-MsgID:" + fgstat.getMessageId() + "-MBox Path:" + fgstat.getMailboxPath() + "-Cons Org: " + fgstat.getConsOrgKey() + "-Prod Org: " + fgstat.getProdOrgKey();
		String documentID = fgstat.getDocumentId();
		
		
		// A null document ID skips straight to the consumer-ID attempt.
		String value = (documentID == null) ? null : getSourceFile(documentID, shouldRetry, debugInfo);
		if (null == value || value.trim().isEmpty()) {
			gis.jhMetrics.addValue("2c Times getSourceFile didn't get the sourcefile value via the documentId", 1);
			debugInfo = " More info: ConsumerDocId-" + fgstat.getMessageId() + "-MBox Path:" + fgstat.getMailboxPath() + "-Cons Org: " + fgstat.getConsOrgKey() + "-Prod Org: " + fgstat.getProdOrgKey();
			
			String consumerDocID = fgstat.getConsumerDocId(); 
			if (consumerDocID == null || consumerDocID.equals(documentID)) {
				// there won't be a record associated with the consumer docid
			} else {
				gis.jhMetrics.addValue("2d Times getSourceFile tried get the source file via the consumerDocId", 1);
				value =  getSourceFile(consumerDocID,shouldRetry, debugInfo);
			}
		}
		gis.jhMetrics.addValue("2b Milliseconds total performing special logic to get SourceFile", System.currentTimeMillis() -startt);		
		return value;
	}

	
	/**
	 * Mirror of the source lookup in the reverse order: the consumer document ID is tried first,
	 * then the document ID if it is non-null and different. The incoming debugInfo label, such as
	 * "DestOpt1-", is kept apart so that metric names stay short.
	 */
	private String getDestFile(GISStatisticFg fgstat, boolean shouldRetry, String debugInfo) {
		
		String inputDebugInfo =debugInfo;
				
		gis.jhMetrics.addValue("4a Times getDestFile " + inputDebugInfo + " invoked", 1);
		long startt = System.currentTimeMillis();
		debugInfo += " More info: ConsumerDocId-" + fgstat.getMessageId() + "-MBox Path:" + fgstat.getMailboxPath() + "-Cons Org: " + fgstat.getConsOrgKey() + "-Prod Org: " + fgstat.getProdOrgKey();
	
		
		// Zero means the callee uses SOURCE_DEST_FILE_RETRY_COUNT; a positive value replaces it
		// for both tries made here.
		int retryCountOverride = 0;
		// FG_0457 events use a reduced retry count
		if (fgstat.getMessageId().equals("FG_0457") ) retryCountOverride = 2;  
		

		String consumerDocID = fgstat.getConsumerDocId();
		String value = getDestFile(consumerDocID, shouldRetry, retryCountOverride, debugInfo);
		
		if (null == value || value.trim().isEmpty()) {
			gis.jhMetrics.addValue("4c Times getDestFile " + inputDebugInfo + " didn't get the destfile value via the consumerDocId", 1);
			
			debugInfo = " More info: DocId-MsgID:" + fgstat.getMessageId() + "-MBox Path:" + fgstat.getMailboxPath() + "-Cons Org: " + fgstat.getConsOrgKey() + "-Prod Org: " + fgstat.getProdOrgKey();
			String docID = fgstat.getDocumentId();
			if (docID == null || docID.equals(consumerDocID)) {
				// there won't be a record associated with the docid
			} else {
				
				gis.jhMetrics.addValue("4d Times getDestFile " + inputDebugInfo + " tried to get the dest file via the docId", 1);
				value = getDestFile(docID, shouldRetry, retryCountOverride, debugInfo);
			}
		}
		
		gis.jhMetrics.addValue("4b Milliseconds total performing special logic in getDestFile for " + inputDebugInfo, System.currentTimeMillis() -startt);	
		
		return value;
	}


	/**
	 * Polls for one document's source file name, either by re-running the prepared query or by
	 * reading the node's cached name map, for up to SOURCE_DEST_FILE_RETRY_COUNT attempts. It
	 * returns the first value found, or null. Any Throwable, including an interrupt during the
	 * sleep, is logged and ends the polling. Connection, statement and result set are released in
	 * finally in every case.
	 */
	private String getSourceFile(String documentId, boolean shouldRetry, String debugInfo)  {
		
		long startt = System.currentTimeMillis();
		gis.jhMetrics.addValue("3a Times getSourceFile with retries invoked", 1);
		String srcFile = null;
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		String sql = "<NA>";
		try {
	
			// A connection and statement are needed only in query mode; cache mode leaves them
			// null, and the finally block skips them.
			if (USE_QUERY_TO_SET_ARRIVED_FILE_SOURCE) {
				con = JDBCService.getInstance().getConnection();
				String dbType=SCCAgentContext.getJDBCService().getJdbcConfig().getDbType();
	
				// The generic statement is used unless the configured database type matches one of
				// the dialect checks.
				sql = SELECT_ORIGINAL_FILE;
				
				if (JDBCUtil.isDB2(dbType) || JDBCUtil.isDB2zOS(dbType)) {
					sql = SELECT_ORIGINAL_FILE_DB2;
				} else if (JDBCUtil.isOracle(dbType)) {
					sql = SELECT_ORIGINAL_FILE_ORACLE;
				} else if (JDBCUtil.isMSSQL(dbType)) {
					sql = SELECT_ORIGINAL_FILE_MSSQL;
				}	
				
				pstmt = con.prepareStatement(sql);			
				pstmt.setString(1, documentId); // input
			}		
			int tempCount = 0;


			while (tempCount < SOURCE_DEST_FILE_RETRY_COUNT) {
				// The previous attempt's result set is closed before the query runs again.
				if (rs != null) rs.close();
				tempCount++;
				
				if (USE_QUERY_TO_SET_ARRIVED_FILE_SOURCE) {
				long a = System.currentTimeMillis();					
				rs = pstmt.executeQuery();	
	            gis.jhMetrics.addValue("3c Milliseconds in getSourceFile with retries spent doing queries", (System.currentTimeMillis() -a));						

				// Only the first column of the first row is read. An empty result leads to a
				// retry, or ends the loop on the last attempt.
				if  (rs != null && rs.next()) {	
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
				
				// Without retry, a single attempt is made and logged.
				if (!shouldRetry) {
					logger.warn("SFG: Did not find source file event for document ID :" + documentId + debugInfo + "... No retry for this event");
					break;
				} else if (tempCount == SOURCE_DEST_FILE_RETRY_COUNT) {
					logger.warn("SFG: Did not find source file event for document ID :" + documentId +debugInfo+" after " + SOURCE_DEST_FILE_RETRY_COUNT + " retries.. "+" SQL ="+sql);
					gis.jhMetrics.addValue("3g Times getSourceFile with retries failed to find a source file event", 1);
					break;

				}             

				logger.info("SFG: Did not find source file event for document ID :" + documentId + debugInfo +"...will retry after "+ SOURCE_DEST_FILE_RETRY_INTERVAL +" milli seconds...retry count "+tempCount);
				long b = System.currentTimeMillis();
				Thread.sleep(SOURCE_DEST_FILE_RETRY_INTERVAL);
	            gis.jhMetrics.addValue("3d Milliseconds in getSourceFile with retries spent sleeping", System.currentTimeMillis() -b);
	            gis.jhMetrics.addValue("3g Times getSourceFile that does query slept the SOURCE_DEST_FILE_RETRY_INTERVAL (" +SOURCE_DEST_FILE_RETRY_INTERVAL+ " ms)", 1);

			}
			// Both the stopping count and the number of attempts are recorded, whether or not a
			// name was found.
			gis.jhMetrics.addValue("3e Times retries in getSourceFile stopped at " + tempCount, 1);
			gis.jhMetrics.addValue("3f Retries performed in getSourceFile", tempCount);			
	
		} catch (Throwable t) {
			logger.warn(t);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {}
			}
			
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {}
			}
			
			if (con != null) {
				// The connection goes back through JDBCService.freeConnection rather than being
				// closed directly.
				JDBCService.getInstance().freeConnection(con);
			}

			gis.jhMetrics.addValue("3b Milliseconds in getSourceFile with retries", System.currentTimeMillis() -startt);
		}
		return srcFile;
	}


		/**
		 * Destination counterpart of the polling source lookup, with a per-call attempt count. The
		 * metric label is the first eight characters of debugInfo, for example "DestOpt1" from
		 * "DestOpt1- More info…". It is "?????" when debugInfo is null or eight characters or
		 * fewer.
		 */
		private String getDestFile(String documentId, boolean shouldRetry, int retryCount, String debugInfo) {
			 
		
		String id = (debugInfo!=null && debugInfo.length() > 8) ? debugInfo.substring(0, 8) : "?????";
		long startt = System.currentTimeMillis();
		gis.jhMetrics.addValue("5a Times getDestFile for " + id + " with retries invoked", 1);
		
		
		String destFile = null;
		
	
	     Connection con = null;
	     ResultSet rs = null;
	     PreparedStatement pstmt = null;
	     String sql = "<NA>";
	     
	     try {
	    	 
	    	 
	    	 if (USE_QUERY_TO_SET_ARRIVED_FILE_SOURCE) {
		    	 con= JDBCService.getInstance().getConnection();
			     String dbType=SCCAgentContext.getJDBCService().getJdbcConfig().getDbType();
			     
				 // The same dialect choice as the source lookup, applied to the destination
				 // queries.
				 sql = SELECT_DEST_FILE;
				 
					if (JDBCUtil.isDB2(dbType) || JDBCUtil.isDB2zOS(dbType) ) {
						sql = SELECT_DEST_FILE_DB2;
					} else if (JDBCUtil.isOracle(dbType)) {
						sql = SELECT_DEST_FILE_ORACLE;
					} else if (JDBCUtil.isMSSQL(dbType)) {
						sql = SELECT_DEST_FILE_MSSQL;
					}
						
			     pstmt = con.prepareStatement(sql);
			     pstmt.setString(1, documentId); //input
	    	 }

         
			int tempCount = 0;
			
			
			// A positive override wins. For example, 2 gives two attempts with one 6000 ms sleep
			// between them at the fallback interval, while 0 falls back to the configured 20.
			int effectiveRetryCount =0;
			if (retryCount>0) {
				effectiveRetryCount = retryCount;  // overriding input to reduce retry count 
				
			} else {
				effectiveRetryCount = SOURCE_DEST_FILE_RETRY_COUNT;
				
			}
			
			while (tempCount < effectiveRetryCount) {
				// Closes the last result set so that each attempt holds at most one open.
				if (rs != null) rs.close();
				tempCount++;	
				
			
				if (USE_QUERY_TO_SET_ARRIVED_FILE_SOURCE) {
					long a = System.currentTimeMillis();					
					rs = pstmt.executeQuery();					
	                gis.jhMetrics.addValue("5c Milliseconds in getDestFile for " + id + " with retries spent doing queries", (System.currentTimeMillis() -a));
					
					if  (rs != null && rs.next()) {	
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

				// Same stop rules as the source lookup: one attempt without retry, and no sleep
				// after the last attempt.
				if (!shouldRetry) {
					logger.warn("SFG: Did not find destination file event for document ID :" + documentId + debugInfo + "... No retry for this event");
					break;
				} else if (tempCount == effectiveRetryCount) {
	            	logger.warn("SFG: Did not find destination file event for document ID :" + documentId + debugInfo +" after " + effectiveRetryCount + " retries.. "+" SQL ="+sql);
					gis.jhMetrics.addValue("5g Times getDestFile for " + id + " with retries failed to set the dest file)", 1);
					break;

				}             
	            
				logger.info("SFG: Did not find destination file event for document ID :" + documentId + debugInfo + "...will retry after "+ SOURCE_DEST_FILE_RETRY_INTERVAL +" milli seconds...retry count "+tempCount);
				
				long b = System.currentTimeMillis();
				Thread.sleep(SOURCE_DEST_FILE_RETRY_INTERVAL);
				
                gis.jhMetrics.addValue("5d Milliseconds in getDestFile for " + id + " with retries spent sleeping between queries", System.currentTimeMillis() -b);
				gis.jhMetrics.addValue("5g Times getDestFile for " + id + " with retries slept the SOURCE_DEST_FILE_RETRY_INTERVAL (" +SOURCE_DEST_FILE_RETRY_INTERVAL+ " ms)", 1);

			}
			
			// Records where the polling stopped, even when it stopped on success.
			gis.jhMetrics.addValue("5e Times retries in getDestFile stopped at " + tempCount, 1);
			gis.jhMetrics.addValue("5f Retries performed in getDestFile for " + id , tempCount);
			
		} catch (Throwable t) {
			logger.warn(t);
		} finally {

     
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {}
			}
			if (con != null) {
				
				JDBCService.getInstance().freeConnection(con);
			}
			
            gis.jhMetrics.addValue("5b Milliseconds in getDestFile for " + id + " with retries", System.currentTimeMillis() -startt);
		}


	    return destFile;
	
	}


	/**
	 * Returns null when FG monitoring is off, unlicensed, or stopped between stages. Otherwise one
	 * request brings all four row types. Arrived-file, route and delivery rows are cached, and
	 * route-event rows are merged by key and sorted by time. Keys the events still reference but
	 * the caches lack are then refetched. The merged list is returned and kept in finalResults.
	 * earliestPoint is used only to build the history command.
	 */
	@Override
	protected List<Record> getResults(Date startPoint, Date earliestPoint, int recordLimit)
			throws NodeServiceException, FailedLoginException {

		// Reset before the early returns, so a skipped or stopped cycle reports zero original
		// records.
		setOriginalRecordCount(0);
		
		if (!gis.isMonitorFG()) // Skip when File Gateway monitoring is not enabled
		{
			return null;
		}

		if (!gis.isCanMonitorFG()) {
			logger
					.warn("Monitored server is not licensed for File Gateway but node service configured to collect File Gateway data");
			return null;
		}
		gis.metrics.startFgHistorySoapCall();
		
        long sTime;
        sTime = System.currentTimeMillis();

		String historyRequest = GetCommand.getFgHistoryCommand(startPoint, earliestPoint, recordLimit, gis.getNodeId());	
        getMetrics().addTime("GetResults.a", (System.currentTimeMillis() - sTime));
        sTime = System.currentTimeMillis();

		long getHistoryStartTime = System.currentTimeMillis();
		
		// Also stored in the resultSetDoc field, which later requests in this cycle overwrite.
		resultSetDoc = gis.getResults(historyRequest);
        getMetrics().addTime("GetResults.b", (System.currentTimeMillis() - sTime));
        sTime = System.currentTimeMillis();
		
		getMetrics().addTimeToGetData(System.currentTimeMillis() - getHistoryStartTime);
		gis.metrics.endFgHistorySoapCall();

		gis.metrics.startConstructFgRecordList();
		long startTime = System.currentTimeMillis();

		// Each row type sits under its own path in the combined document, so the same document is
		// parsed once per type.
		arrivedFileResults = RecordBuilder.buildList(ARRIVED_FILE_DATA,
				resultSetDoc, "FG_DATA/FG_ARRIVEDFILE/rows/row");
        getMetrics().addTime("GetResults.c", (System.currentTimeMillis() - sTime));
        sTime = System.currentTimeMillis();

		getMetrics().addCountToRecordsReceived(arrivedFileResults.size());
		processArrivedFileRecords(arrivedFileResults);
        getMetrics().addTime("GetResults.d", (System.currentTimeMillis() - sTime));
        sTime = System.currentTimeMillis();
		
		// A stop request between stages returns null, leaving the caches with whatever was already
		// stored.
		if (gis.isStopTasksRequested()) {
			return null;
		}

		
		routeResults = RecordBuilder.buildList(ROUTE_DATA, resultSetDoc, "FG_DATA/FG_ROUTE/rows/row");
        getMetrics().addTime("GetResults.e", (System.currentTimeMillis() - sTime));
        sTime = System.currentTimeMillis();
		
		getMetrics().addCountToRecordsReceived(routeResults.size());
		processRouteRecords(routeResults);
        getMetrics().addTime("GetResults.f", (System.currentTimeMillis() - sTime));
        sTime = System.currentTimeMillis();
		
		if (gis.isStopTasksRequested()) {
			return null;
		}

		// Note: delivery records are cached only, not added to the event records
		deliveryResults = RecordBuilder.buildList(DELIVERY_DATA,resultSetDoc, "FG_DATA/FG_DELIVERY/rows/row");
        getMetrics().addTime("GetResults.g", (System.currentTimeMillis() - sTime));
        sTime = System.currentTimeMillis();
		
		getMetrics().addCountToRecordsReceived(deliveryResults.size());
		processDeliveryRecords(deliveryResults);
        getMetrics().addTime("GetResults.h", (System.currentTimeMillis() - sTime));
        sTime = System.currentTimeMillis();
		
		if (gis.isStopTasksRequested()) {
			return null;
		}
		

		// routeResults is reused here for route-event records, replacing the route records cached
		// above; those stay in the route cache.
		routeResults = RecordBuilder.buildList(ROUTE_EVENT_DATA, resultSetDoc, "FG_DATA/FG_ROUTE_EVENTS/rows/row");
        getMetrics().addTime("GetResults.i", (System.currentTimeMillis() - sTime));
        sTime = System.currentTimeMillis();
		
		getMetrics().addCountToRecordsReceived(routeResults.size());
		if (routeResults != null){
			setOriginalRecordCount(routeResults.size());
			if (GISNodeService.logMetrics) logger.info("Route Events size (SI_OPT))..." +routeResults.size() );
		}
		// Merging must come before the missing-record checks, which read finalResults.
		finalResults = mergeEventResults(routeResults);
        getMetrics().addTime("GetResults.j", (System.currentTimeMillis() - sTime));
        sTime = System.currentTimeMillis();
		
		
		// Arrived files, routes and deliveries are refetched one after another. Each step can
		// sleep up to FG_MAX_RETRIES × FG_RETRY_INTERVAL, about 4 seconds with the fallbacks,
		// before it returns.
		processMissingArrivedFileRecords(startPoint, recordLimit);
		processMissingRouteRecords(startPoint, recordLimit);
		processMissingDeliveryRecords(startPoint, recordLimit);
        getMetrics().addTime("GetResults.k", (System.currentTimeMillis() - sTime));


		
	
		gis.metrics.endConstructFgRecordList(finalResults.size());
		if (GISNodeService.logMetrics) logger.info(System.currentTimeMillis() - startTime + MILLIS_TO_CREATE_FG_RECORD_LIST_FROM_DOCUMENT_OBTAINED_FROM_GIS_SERVER);
		return finalResults;


	}

	/**
	 * Refetches delivery records that the merged events reference but the cache lacks. If any are
	 * still missing after the passes, each key is logged and a CGIS082E node status event is
	 * raised with the retry count.
	 */
	private void processMissingDeliveryRecords(Date startPoint, int recordLimit)
			throws NodeServiceException, FailedLoginException {
		// The cast holds because checkforMissingDeliveryRecords builds a TreeSet.
		TreeSet<String> missingDeliveryRecords = (TreeSet)checkforMissingDeliveryRecords(finalResults);
		List deliveryRecords = null;
		int counter = 0;
		if (missingDeliveryRecords.isEmpty()) {
			return;
		}

		// Up to FG_MAX_RETRIES passes. Each pass sleeps FG_RETRY_INTERVAL first, then queries
		// every chunk of at most 255 keys. A stop request or an interrupt ends the passes early,
		// and any keys still missing are reported below.
		while (counter < FG_MAX_RETRIES && !gis.isStopTasksRequested()) {

			
			logger.info("Looking for " + missingDeliveryRecords.size()
					+ " missing delivery records...");

			try {
				logger.info("Waiting for " + FG_RETRY_INTERVAL + " millis to retrieve missing delivery records");
				Thread.sleep(FG_RETRY_INTERVAL);
			} catch (InterruptedException e) {
				logger.info(e.getMessage());
				Thread.currentThread().interrupt();
				break;
			}
			
			// split keys into chunks of at most MAX_IN_CLAUSE_VALUES
		
			List<SortedSet<String>> list = splitSortedSet(missingDeliveryRecords, MAX_IN_CLAUSE_VALUES);
			for (SortedSet<String> sortedSet : list) {
			
				// Each chunk request is bounded by the start point and by recordLimit ×
				// SYMBOL_FACTOR rows.
				String historyRequest = GetCommand.getFgDeliveriesCommand(gis.isOracleDB(), gis.isFgEventTable(), sortedSet, startPoint, (recordLimit * SYMBOL_FACTOR));
				logger.debug("Initiating: " + historyRequest);
	
	
				resultSetDoc = gis.getResults(historyRequest);
	
				deliveryRecords = RecordBuilder.buildList(DELIVERY_DATA,
						resultSetDoc, "/rows/row");
	
				logger.debug("Retrieved " + deliveryRecords.size()
								+ " delivery records that were missing to process...");
				processDeliveryRecords(deliveryRecords);
			}
			if (deliveryRecords.size() == missingDeliveryRecords.size()) {
				return;
			} 
			
			// Remove the delivery records we found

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
			// The counter grows once per full pass, after the sleep and every chunk request.
			counter++;
		}
		if (!missingDeliveryRecords.isEmpty()) {
			logger.info("Missing the following delivery records after attempting " +
									FG_MAX_RETRIES + " times with " + FG_RETRY_INTERVAL +
									" milliseconds between tries");
			for (String deliveryRecord : missingDeliveryRecords) {
				logger.info("Missing delivery record: " + deliveryRecord);
			}
			// Raised only when keys remain, whether the passes ran out, a stop was requested or
			// the thread was interrupted.
			EngineMessage message = new EngineMessage("CGIS082E", Integer.toString(FG_MAX_RETRIES));
			gis.generateNodeStatusEvent("CGIS082E", message, Integer.toString(FG_MAX_RETRIES));
		}

	}	
	
	/**
	 * Copies the set into an array in its sort order and fills new TreeSets of up to partition
	 * keys each. For example, 600 keys with a partition of 255 give sets of 255, 255 and 90 keys,
	 * in order. A null or empty source, or a partition of zero or less, returns null.
	 */
	private List<SortedSet<String>> splitSortedSet(TreeSet<String> source, int partition) {
		
		if (null == source || source.isEmpty() || partition <=0) return null;
		
		Object [] m = new String[source.size()];
		source.toArray(m);
		
		String [] copy = (String[])m;
		
		
		List<SortedSet<String>> sets = new ArrayList<SortedSet<String>>();
		SortedSet<String> set = new TreeSet<String>();
		for (int i = 0; i < copy.length; i++) {				
			set.add(copy[i]);
			if (set.size()==partition) {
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
	 * Route counterpart of the delivery refetch. It uses getFgRoutesCommand, logs the keys left
	 * over and raises CGIS081E if any route keys remain missing.
	 */
	private void processMissingRouteRecords(Date startPoint, int recordLimit)
			throws NodeServiceException, FailedLoginException {
		TreeSet<String> missingRouteRecords = (TreeSet)checkforMissingRouteRecords(finalResults);
		List routeRecords = null;
		int counter = 0;
		if (missingRouteRecords.isEmpty()) {
			return;
		}

		while (counter < FG_MAX_RETRIES && !gis.isStopTasksRequested()) {

			
			logger.info("Looking for " + missingRouteRecords.size()
					+ " missing route records...");

			try {
				logger.info("Waiting for " + FG_RETRY_INTERVAL + " millis to retrieve missing route records");
				Thread.sleep(FG_RETRY_INTERVAL);
			} catch (InterruptedException e) {
				logger.error(e.getMessage());
				Thread.currentThread().interrupt();
				break;
			}

			// split keys into chunks of at most MAX_IN_CLAUSE_VALUES
		
			List<SortedSet<String>> list = splitSortedSet(missingRouteRecords, MAX_IN_CLAUSE_VALUES);
			for (SortedSet<String> sortedSet : list) {
		
				String historyRequest = GetCommand.getFgRoutesCommand(gis.isOracleDB(), gis.isFgEventTable(), sortedSet, startPoint, (recordLimit * SYMBOL_FACTOR));
				logger.debug("Initiating: " + historyRequest);
	
				resultSetDoc = gis.getResults(historyRequest);
	
				routeRecords = RecordBuilder.buildList(ROUTE_DATA,resultSetDoc, "/rows/row");
	
				logger.debug("Retrieved " + routeRecords.size()
								+ " route records that were missing to process...");
				processRouteRecords(routeRecords);
			}
			// Compares the size of the last chunk's result with the number of keys still missing.
			if (routeRecords.size() == missingRouteRecords.size()) {
				return;
			}
			
			// Remove the route records we found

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
			counter++;
		}
		if (!missingRouteRecords.isEmpty()) {
			logger.info("Missing the following route records after attempting " +
									FG_MAX_RETRIES + " times with " + FG_RETRY_INTERVAL +
									" milliseconds between tries");
			for (String routeKeyRecord : missingRouteRecords) {
				logger.info("Missing route record: " + routeKeyRecord);
			}
			EngineMessage message = new EngineMessage("CGIS081E", Integer.toString(FG_MAX_RETRIES));
			gis.generateNodeStatusEvent("CGIS081E", message, Integer.toString(FG_MAX_RETRIES));
		}

	}
	
	/**
	 * Arrived-file counterpart of the delivery refetch. It uses getFgArrivedFilesCommand and
	 * raises CGIS080E if any arrived-file keys remain missing.
	 */
	private void processMissingArrivedFileRecords(Date startPoint, int recordLimit)
			throws NodeServiceException, FailedLoginException {
		TreeSet<String> missingArrivedFileRecords = (TreeSet)checkforMissingArrivedFileRecords(finalResults);
		List arrivedFileRecords = null;
		int counter = 0;
		if (missingArrivedFileRecords.isEmpty()) {
			return;
		}

		while (counter < FG_MAX_RETRIES && !gis.isStopTasksRequested()) {

			
			logger.info("Looking for " + missingArrivedFileRecords.size()
					+ " missing arrived file records...");

			try {
				
				logger.info("Waiting for " + FG_RETRY_INTERVAL + " millis to retrieve missing arrived file records");
				Thread.sleep(FG_RETRY_INTERVAL);
				
			} catch (InterruptedException e) {
				logger.error(e.getMessage());
				Thread.currentThread().interrupt();
				break;
			}

			// split keys into chunks of at most MAX_IN_CLAUSE_VALUES
		
			List<SortedSet<String>> list = splitSortedSet(missingArrivedFileRecords, MAX_IN_CLAUSE_VALUES);
			for (SortedSet<String> sortedSet : list) {			
			
				String historyRequest = GetCommand.getFgArrivedFilesCommand(gis.isOracleDB(), gis.isFgEventTable(), sortedSet, startPoint, (recordLimit * SYMBOL_FACTOR));
				logger.debug("Initiating: " + historyRequest);
				
				resultSetDoc = gis.getResults(historyRequest);
	
				arrivedFileRecords = RecordBuilder.buildList(ARRIVED_FILE_DATA,
						resultSetDoc, "/rows/row");
	
				logger.debug("Retrieved " + arrivedFileRecords.size()
								+ " arrived file records that were missing to process...");
				processArrivedFileRecords(arrivedFileRecords);
			}
			// Compares the size of the last chunk's result with the number of keys still missing.
			if (arrivedFileRecords.size() == missingArrivedFileRecords.size()) {
				return;
			}
			
			// Remove the arrived file records we found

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
			counter++;
		}
		if (!missingArrivedFileRecords.isEmpty()) {
			logger.info("Missing the following arrived file records after attempting " +
									FG_MAX_RETRIES + " times with " + FG_RETRY_INTERVAL +
									" milliseconds between tries");
			for (String arrivedFileRecord : missingArrivedFileRecords) {
				logger.info("Missing arrived file record: " + arrivedFileRecord);
			}
			EngineMessage message = new EngineMessage("CGIS080E", Integer.toString(FG_MAX_RETRIES));
			gis.generateNodeStatusEvent("CGIS080E", message, Integer.toString(FG_MAX_RETRIES));
		}

	}

    /**
     * Key sets filled by the two experimental getResults variants and read by the getAndProcess
     * helpers. Each variant clears and refills them on every call.
     */
    private SortedSet<String> routeEventKeys = new TreeSet<String>(EVENT_KEY_COMPARATOR); 
    private SortedSet<String> arrivedFileKeys = new TreeSet<String>(EVENT_KEY_COMPARATOR); 
    private SortedSet<String> routeKeys = new TreeSet<String>(EVENT_KEY_COMPARATOR);
    private SortedSet<String> deliveryKeys = new TreeSet<String>(EVENT_KEY_COMPARATOR);
    
    /**
     * Plain String ordering, the same order a TreeSet would use without a comparator.
     */
    private static class EventKeyComparator implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {
            return o1.compareTo(o2);
        }
    }
    
    public static final Comparator<String> EVENT_KEY_COMPARATOR = new EventKeyComparator();

    /*******************************************************************
     * Experimental implementations of the "getResults" method that query
     * route events first and then fetch the related records by key.
     *******************************************************************/

    protected List getResultsExperimentalOriginal(Date startPoint, int recordLimit)
            throws NodeServiceException, FailedLoginException {
        // Fetches route events first, then requests only the keys not already cached, with one
        // request per record type, and attributes for every route-event key. Unlike getResults, it
        // does not split keys into chunks of MAX_IN_CLAUSE_VALUES and makes no refetch passes.
        setOriginalRecordCount(0);

        if (!gis.isMonitorFG()) // Skip when File Gateway monitoring is not enabled
        {
            return null;
        }

        if (!gis.isCanMonitorFG()) {
            logger
                    .warn("Monitored server is not licensed for File Gateway but node service configured to collect File Gateway data");
            return null;
        }
        long getResultsStartTime = System.currentTimeMillis();
        gis.metrics.startFgHistorySoapCall();
                
        String historyRequest = GetCommand.getFgRouteEventsCommand(gis.isOracleDB(), gis.isFgEventTable(), startPoint, recordLimit);
        
        Document resultSetDoc = gis.getResults(historyRequest);

        gis.metrics.endFgHistorySoapCall();
        gis.metrics.startConstructFgRecordList();
        long startTime = System.currentTimeMillis();

        List<FgRouteEventRecord> routeEventRecords = RecordBuilder.buildList(ROUTE_EVENT_DATA, resultSetDoc, "/rows/row");

        if (routeEventRecords != null) {
        setOriginalRecordCount(routeEventRecords.size());
            if (GISNodeService.logMetrics) logger.info("Route Event Records returned - fast: " + routeEventRecords.size());
        }
        
        // The event list is empty or null when this block is skipped, so no key sets are touched.
        if (routeEventRecords != null && routeEventRecords.size() > 0) {
            
            routeEventKeys.clear();
            arrivedFileKeys.clear();
            routeKeys.clear();
            deliveryKeys.clear();
            
            for (FgRouteEventRecord record : routeEventRecords) {
                String  routeEventKey = record.getRouteEventKey();
                String  arrivedFileKey = record.getArrivedFileKey();
                String  routeKey = record.getRouteKey();
                String  deliveryKey = record.getDeliveryKey();
                
                // Only uncached keys are collected, so records cached in earlier cycles are not
                // requested again.
                if (deliveryKey != null && !deliveryRecords.containsKey(deliveryKey)) {
                    deliveryKeys.add(deliveryKey);
                }
                if (routeKey != null && !routeRecords.containsKey(routeKey)) {
                    routeKeys.add(routeKey);
                }
                if (arrivedFileKey != null && !arrivedFileRecords.containsKey(arrivedFileKey)) {
                    arrivedFileKeys.add(arrivedFileKey);
                } 
                // Every route-event key is kept, because attributes are fetched for all events
                // regardless of the caches.
                routeEventKeys.add(routeEventKey);
            }
            if (GISNodeService.logMetrics) {
            logger.info("# of ArrivedFileKeys we need: " + arrivedFileKeys.size());
            logger.info("# of RouteKeys we need: " + routeEventKeys.size());
            logger.info("# of DeliveryKeys we need: " + routeKeys.size());
            logger.info("# of RouteEventKeys we need: " + routeEventKeys.size());
            }
            
            if (gis.isStopTasksRequested()) {
                return null;
            }

            
            if (arrivedFileKeys.size() > 0) {
                historyRequest = GetCommand.getFgArrivedFilesCommand(gis.isOracleDB(), gis.isFgEventTable(), arrivedFileKeys, startPoint, (recordLimit * SYMBOL_FACTOR));
                resultSetDoc = gis.getResults(historyRequest);
                List records = RecordBuilder.buildList(ARRIVED_FILE_DATA, resultSetDoc, "/rows/row");
                if (GISNodeService.logMetrics) logger.info("Arrived File Records returned: " + records.size() + "  Query: " + historyRequest);
                processArrivedFileRecords(records);
                if (gis.isStopTasksRequested()) {
                    return null;
                }
            }

            if (routeKeys.size() > 0) {
                historyRequest = GetCommand.getFgRoutesCommand(gis.isOracleDB(), gis.isFgEventTable(), routeKeys, startPoint, (recordLimit * SYMBOL_FACTOR));
                resultSetDoc = gis.getResults(historyRequest);
                List records = RecordBuilder.buildList(ROUTE_DATA, resultSetDoc, "/rows/row");
                if (GISNodeService.logMetrics) logger.info("Route Records returned: " + records.size() + "  Query: " + historyRequest);
                processRouteRecords(records);
                if (gis.isStopTasksRequested()) {
                    return null;
                }
            }
            if (deliveryKeys.size() > 0) {
                historyRequest = GetCommand.getFgDeliveriesCommand(gis.isOracleDB(), gis.isFgEventTable(), deliveryKeys, startPoint, (recordLimit * SYMBOL_FACTOR));
                resultSetDoc = gis.getResults(historyRequest);
                List records = RecordBuilder.buildList(DELIVERY_DATA, resultSetDoc, "/rows/row");
                if (GISNodeService.logMetrics) logger.info("Delivery Records returned: " + records.size() + "  Query: " + historyRequest);
                processDeliveryRecords(records);
                if (gis.isStopTasksRequested()) {
                    return null;
                }
            }
            // Attributes are attached to the events in place, before sorting.
            if (routeEventKeys.size() > 0) {
                historyRequest = GetCommand.getFgEventAttrsCommand(gis.isOracleDB(), gis.isFgEventTable(), routeEventKeys, startPoint, (recordLimit * SYMBOL_FACTOR));
                resultSetDoc = gis.getResults(historyRequest);
                List records = RecordBuilder.buildList(EVENT_ATTR_DATA, resultSetDoc, "/rows/row");
                if (GISNodeService.logMetrics) logger.info("EventAttr Records returned: " + records.size() + "  Query: " + historyRequest);
                processEventAttrRecords(records, routeEventRecords);
            }    
            // Sorted by modify time, then time string, then route-event key.
            Collections.sort(routeEventRecords, FG_ROUTE_EVENT_BY_TIME_COMPARATOR);
        } 
        gis.metrics.endConstructFgRecordList(routeEventRecords.size());
        if (GISNodeService.logMetrics) {
            logger.info(System.currentTimeMillis() - startTime +
                    " ms TOTAL to get other data from GIS and to subsequently" 
                    + " create fg record list of length " + routeEventRecords.size() + " from document obtained from gis server");
            long totalTime = System.currentTimeMillis() - getResultsStartTime;
            logger.info( totalTime + " ms TOTAL to both do DB queries and process data, average ms per fg event = " +
                    ((routeEventRecords.size() == 0) ? 0 : totalTime / routeEventRecords.size())
                    );
        }
        return routeEventRecords;
    }
    
    /**
     * Variant that also fetches the related records on separate threads.
     */
    protected List<Record> getResultsExperimentalNew(Date startPoint, int recordLimit)
            throws NodeServiceException, FailedLoginException {
        // Starts like the other experimental variant, then runs four threads that each fetch one
        // record type into the shared caches and key sets. The method waits for all four before
        // sorting. An interrupted join is ignored and the next thread is joined. The returned list
        // is a copy typed as Record.
        setOriginalRecordCount(0);

        if (!gis.isMonitorFG()) // Skip when File Gateway monitoring is not enabled
        {
            return null;
        }

        if (!gis.isCanMonitorFG()) {
            logger
                    .warn("Monitored server is not licensed for File Gateway but node service configured to collect File Gateway data");
            return null;
        }
        long getResultsStartTime = System.currentTimeMillis();
        gis.metrics.startFgHistorySoapCall();
                
        String historyRequest = GetCommand.getFgRouteEventsCommand(gis.isOracleDB(), gis.isFgEventTable(), startPoint, recordLimit);
        
        Document resultSetDoc = gis.getResults(historyRequest);

        gis.metrics.endFgHistorySoapCall();
        gis.metrics.startConstructFgRecordList();
        long startTime = System.currentTimeMillis();

        List<FgRouteEventRecord> routeEventRecords = RecordBuilder.buildList(ROUTE_EVENT_DATA, resultSetDoc, "/rows/row");

        if (routeEventRecords != null) {
        setOriginalRecordCount(routeEventRecords.size());
            if (GISNodeService.logMetrics) logger.info("Route Event Records returned - fast: " + routeEventRecords.size());
        }
        
        if (routeEventRecords != null && routeEventRecords.size() > 0) {
            
            routeEventKeys.clear();
            arrivedFileKeys.clear();
            routeKeys.clear();
            deliveryKeys.clear();
            
            for (FgRouteEventRecord record : routeEventRecords) {
                String  routeEventKey = record.getRouteEventKey();
                String  arrivedFileKey = record.getArrivedFileKey();
                String  routeKey = record.getRouteKey();
                String  deliveryKey = record.getDeliveryKey();
                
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
            logger.info("# of ArrivedFileKeys we need: " + arrivedFileKeys.size());
            logger.info("# of RouteKeys we need: " + routeEventKeys.size());
            logger.info("# of DeliveryKeys we need: " + routeKeys.size());
            logger.info("# of RouteEventKeys we need: " + routeEventKeys.size());
            }
            
            if (gis.isStopTasksRequested()) {
                return null;
            }

            // Final copies so that the anonymous Runnables can capture the arguments.
            final Date startPoint1 = startPoint;
            final int recordLimit1 = recordLimit;

            Thread[] getAndProcess = new Thread[4];
            
        	Runnable ar = new Runnable()
        	{
        		@Override
        		public void run() {

        			getAndProcessArrivedFileRecordsExperimental(startPoint1, recordLimit1);
        			
        		}

        	};
        	
        	getAndProcess[0] = new Thread(ar);
        	
        	Runnable rr = new Runnable()
        	{
        		@Override
        		public void run() {

        			getAndProcessRouteRecordsExperimental(startPoint1, recordLimit1);

        		}

        	};
        	
        	getAndProcess[1] = new Thread(rr);
        	
        	Runnable dr = new Runnable()
        	{
        		@Override
        		public void run() {

        			getAndProcessDeliveryRecordsExperimental(startPoint1, recordLimit1);

        		}

        	};
        	
        	getAndProcess[2] = new Thread(dr);
        	
        	final List<FgRouteEventRecord> routeEventRecords1 = routeEventRecords;
        	
        	Runnable re = new Runnable()
        	{
        		@Override
        		public void run() {

        			getAndProcessEventAttrRecordsExperimental(startPoint1, recordLimit1, routeEventRecords1);

        		}

        	};

        	getAndProcess[3] = new Thread(re);
        	
        	
        	getAndProcessRouteRecordsExperimental(startPoint1, recordLimit1);
        	getAndProcessDeliveryRecordsExperimental(startPoint1, recordLimit1);
        	
        	for (int i=0; i < getAndProcess.length; i++) {
        		getAndProcess[i].start();
        	}
        	
        	// Sorting and returning wait until every fetch thread has finished, since they all
        	// write into the caches and events.
        	for (int i=0; i < getAndProcess.length; i++) {
        		try {
        			getAndProcess[i].join();
        		} catch (InterruptedException e) {
        		}
        	}
  
        	
            Collections.sort(routeEventRecords, FG_ROUTE_EVENT_BY_TIME_COMPARATOR);
        } 
        gis.metrics.endConstructFgRecordList(routeEventRecords.size());
        if (GISNodeService.logMetrics) {
            logger.info(System.currentTimeMillis() - startTime +
                    " ms TOTAL to get other data from GIS and to subsequently" 
                    + " create fg record list of length " + routeEventRecords.size() + " from document obtained from gis server");
            long totalTime = System.currentTimeMillis() - getResultsStartTime;
            logger.info( totalTime + " ms TOTAL to both do DB queries and process data, average ms per fg event = " +
                    ((routeEventRecords.size() == 0) ? 0 : totalTime / routeEventRecords.size())
                    );
        }
        
        // A new list is built so the route-event records can be returned as List<Record>.
        return new ArrayList<Record>(routeEventRecords);
    }
	
    /**
     * Fetches attributes for all collected route-event keys and attaches them to the given events.
     * A failed request is logged and leaves the events without attributes.
     */
    private void getAndProcessEventAttrRecordsExperimental(Date startPoint,
			int recordLimit, List<FgRouteEventRecord> routeEventRecords) {
		String historyRequest;
		Document resultSetDoc;
		if (routeEventKeys.size() > 0) {
		    historyRequest = GetCommand.getFgEventAttrsCommand(gis.isOracleDB(), gis.isFgEventTable(), routeEventKeys, startPoint, (recordLimit * SYMBOL_FACTOR));
		    try {
				resultSetDoc = gis.getResults(historyRequest);
			} catch (Exception e) {
				logger.error("Exception occurred getting arrived file records", e);
				return;
			}
		    List records = RecordBuilder.buildList(EVENT_ATTR_DATA, resultSetDoc, "/rows/row");
		    if (GISNodeService.logMetrics) logger.info("EventAttr Records returned: " + records.size() + "  Query: " + historyRequest);
		    processEventAttrRecords(records, routeEventRecords);
		}
	}

	/**
	 * Fetches uncached delivery keys and caches the results. A failed request is logged and the
	 * method returns.
	 */
	private void getAndProcessDeliveryRecordsExperimental(Date startPoint,
			int recordLimit) {
		String historyRequest;
		Document resultSetDoc;
		if (deliveryKeys.size() > 0) {
		    historyRequest = GetCommand.getFgDeliveriesCommand(gis.isOracleDB(), gis.isFgEventTable(), deliveryKeys, startPoint, (recordLimit * SYMBOL_FACTOR));
		    try {
				resultSetDoc = gis.getResults(historyRequest);
			} catch (Exception e) {
				logger.error("Exception occurred getting arrived file records", e);
				return;
			}
		    List records = RecordBuilder.buildList(DELIVERY_DATA, resultSetDoc, "/rows/row");
		    if (GISNodeService.logMetrics) logger.info("Delivery Records returned: " + records.size() + "  Query: " + historyRequest);
		    processDeliveryRecords(records);
		}
	}

	/**
	 * Fetches uncached route keys and caches the results. A failed request is logged and the
	 * method returns.
	 */
	private void getAndProcessRouteRecordsExperimental(Date startPoint,
			int recordLimit) {
		String historyRequest;
		Document resultSetDoc;
		if (routeKeys.size() > 0) {
		    historyRequest = GetCommand.getFgRoutesCommand(gis.isOracleDB(), gis.isFgEventTable(), routeKeys, startPoint, (recordLimit * SYMBOL_FACTOR));
		    try {
				resultSetDoc = gis.getResults(historyRequest);
			} catch (Exception e) {
				logger.error("Exception occurred getting arrived file records", e);
				return;
			}
		    List records = RecordBuilder.buildList(ROUTE_DATA, resultSetDoc, "/rows/row");
		    if (GISNodeService.logMetrics) logger.info("Route Records returned: " + records.size() + "  Query: " + historyRequest);
		    processRouteRecords(records);
		}
	}

	/**
	 * Fetches uncached arrived-file keys and caches the results. A failed request is logged and
	 * the method returns.
	 */
	private void getAndProcessArrivedFileRecordsExperimental(Date startPoint,
			int recordLimit) {
		String historyRequest;
		Document resultSetDoc;
		if (arrivedFileKeys.size() > 0) {
		    historyRequest = GetCommand.getFgArrivedFilesCommand(gis.isOracleDB(), gis.isFgEventTable(), arrivedFileKeys, startPoint, (recordLimit * SYMBOL_FACTOR));
		    try {
				resultSetDoc = gis.getResults(historyRequest);
			} catch (Exception e) {
				logger.error("Exception occurred getting arrived file records", e);
				return;
			}
		    List<FgArrivedFileRecord> records = RecordBuilder.buildList(ARRIVED_FILE_DATA, resultSetDoc, "/rows/row");
		    if (GISNodeService.logMetrics) logger.info("Arrived File Records returned: " + records.size() + "  Query: " + historyRequest);
		    processArrivedFileRecords(records);
		}
	}
    
    /**
     * Rows for one route event come once per attribute. The first record per key is kept, and the
     * first attribute of each later row with that key is appended to it. For example, three rows
     * with key K, each carrying one attribute, yield one record holding three attributes. The
     * result is sorted by time.
     */
    private List<FgRouteEventRecord>
    mergeEventResults(List<FgRouteEventRecord> eventRecords)
    {

        long sTime, tTime;       
        sTime = System.currentTimeMillis();

        Map<String, FgRouteEventRecord> consolidatedEventRecords = new HashMap<String, FgRouteEventRecord>(eventRecords.size());
        for (FgRouteEventRecord eventRecord : eventRecords) {
            String key = eventRecord.getRouteEventKey();
            FgRouteEventRecord existingEventRecord = consolidatedEventRecords.get(key);
            
            if (null == existingEventRecord) {
                consolidatedEventRecords.put(key, eventRecord);
            } else {
                // add first event attr record from this new route event record to temp event 
                FgEventAttr newEventAttr = (FgEventAttr) eventRecord.getEventAttrList().get(0);
                existingEventRecord.addEventAttr(newEventAttr);
            }
            
            
        }
        List<FgRouteEventRecord> values = new ArrayList<FgRouteEventRecord>(eventRecords.size());
        // HashMap values have no set order, so the sort below gives the list its order.
        values.addAll(consolidatedEventRecords.values());
        
        // Sort the merged records by time

        tTime = System.currentTimeMillis();
        Collections.sort(values, FG_ROUTE_EVENT_BY_TIME_COMPARATOR);
        getMetrics().addTime("MergeEventResults.sort", (System.currentTimeMillis() - tTime));
        
        getMetrics().addTime("MergeEventResults", (System.currentTimeMillis() - sTime));
        return values;
        
    }
    

    /**
     * Orders by modify timestamp, then by the time string, then by route-event key. A null key
     * sorts before a non-null one, two null keys compare equal, and each of these cases is logged.
     * The time strings compare lexically, which matches numeric order only at equal length; "999"
     * sorts after "1000".
     */
    private static class RouteEventRecordByTimeComparator implements Comparator<FgRouteEventRecord> {
        protected Logger compareLogger = Logger.Factory
        .getLogger(RouteEventRecordByTimeComparator.class);

        @Override
        public int compare(FgRouteEventRecord o1, FgRouteEventRecord o2) {
            if (o1.getModifyTS().equals(o2.getModifyTS())) {
                if (o1.getTime().equals(o2.getTime())) {
                    String routeEventKey1 = o1.getRouteEventKey();
                    String arrivedFileKey1 = o1.getArrivedFileKey();
                    String routeEventKey2 = o2.getRouteEventKey();
                    String arrivedFileKey2 = o2.getArrivedFileKey();
                    if (o1.getRouteEventKey() == null && o2.getRouteEventKey() != null) {
                        compareLogger.info("FG Route Event Record missing route event key: o1 ARRIVEDFILE_KEY=" + arrivedFileKey1 + " ROUTE_EVENT_KEY=" + routeEventKey1 +
                                " o2 ARRIVEDFILE_KEY=" + arrivedFileKey2 + " ROUTE_EVENT_KEY=" + routeEventKey2);
                        return -1;
                    }
                    if (o1.getRouteEventKey() != null && o2.getRouteEventKey() == null) {
                        compareLogger.info("FG Route Event Record missing route event key: o1 ARRIVEDFILE_KEY=" + arrivedFileKey1 + " ROUTE_EVENT_KEY=" + routeEventKey1 +
                                " o2 ARRIVEDFILE_KEY=" + arrivedFileKey2 + " ROUTE_EVENT_KEY=" + routeEventKey2);
                        return 1;
                    }
                    if (o1.getRouteEventKey() == null && o2.getRouteEventKey() == null) {
                        compareLogger.info("FG Route Event Record missing route event key: o1 ARRIVEDFILE_KEY=" + arrivedFileKey1 + " ROUTE_EVENT_KEY=" + routeEventKey1 +
                                " o2 ARRIVEDFILE_KEY=" + arrivedFileKey2 + " ROUTE_EVENT_KEY=" + routeEventKey2);
                        return 0;
                    }
                    return o1.getRouteEventKey().compareTo(o2.getRouteEventKey());
                }
                return o1.getTime().compareTo(o2.getTime());
            }
            return o1.getModifyTS().compareTo(o2.getModifyTS());
        }
    }

    public static final Comparator<FgRouteEventRecord> FG_ROUTE_EVENT_BY_TIME_COMPARATOR = new RouteEventRecordByTimeComparator();
    
    
	/**
	 * Notifications for this handler's statistics are built as FgGISStatisticNotification.
	 */
	@Override
	protected NodeNotification createGISStatisticNotification(
			GISStatistic statRecord, Date statDate) {

		return new FgGISStatisticNotification(gis, statRecord, statDate);
	}
	
	/**
	 * Collects each distinct arrived-file key the events reference but the cache lacks, logging a
	 * key only the first time it is added, with its event's modify time.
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
	 * Collects each distinct uncached route key the events reference, logging each key once.
	 */
	private SortedSet<String> checkforMissingRouteRecords(List<FgRouteEventRecord> records) {
		SortedSet<String> missingRouteRecords = new TreeSet<String>(EVENT_KEY_COMPARATOR);
		String routeKey = null;
		for (FgRouteEventRecord routeRecord : records) {				
			routeKey = routeRecord.getRouteKey();
			Date routeKeyTime = routeRecord.getModifyTS();
			if (routeKey != null && !routeRecords.containsKey(routeKey)) {
				if (missingRouteRecords.add(routeKey)) {
					logger.info("Adding the missing route key " + routeKey + " with time-stamp " + routeKeyTime);
				}
			}
		}
		return missingRouteRecords ;
	}
	
	/**
	 * Collects each distinct uncached delivery key the events reference, logging each key once.
	 */
	private SortedSet<String> checkforMissingDeliveryRecords(List<FgRouteEventRecord> records) {
		SortedSet<String> missingDeliveryRecords = new TreeSet<String>(EVENT_KEY_COMPARATOR);
		String deliveryKey = null;
		for (FgRouteEventRecord eventRecord : records) {
			deliveryKey = eventRecord.getDeliveryKey();
			Date deliveryKeyTime = eventRecord.getModifyTS();
			if (deliveryKey != null && !deliveryRecords.containsKey(deliveryKey)) {
				if (missingDeliveryRecords.add(deliveryKey)) {
					logger.info("Adding the missing delivery key " + deliveryKey + " with time-stamp " + deliveryKeyTime);
				}
			}
		}
		return missingDeliveryRecords;
	}


    @Override
    public Metrics getMetrics() {
        // This handler reports its timings into the node's SFG metrics.
        return gis.sfgMetrics;
    }
    
    /**
     * The DAO that writes this handler's statistics; it is built with the node service.
     */
    private SFGStatisticDAO dao = DaoFactory.getDefaultDaoFactory().getSFGStatisticDAO(gis);
    
    /**
     * Casts each statistic to GISStatisticFg before the write, so a statistic of another class
     * throws ClassCastException before anything is written. A DAO failure is logged with its
     * message only, and the subset is not retried.
     */
    @Override
    protected void logStatToDB(Logger logger, List<GISStatistic> statsSubset, List<SCCNotification> notificationsSubset) {
    	List<GISStatisticFg> sfgStatsSubset = new ArrayList<GISStatisticFg>();
    	for (GISStatistic stat: statsSubset) {
    		sfgStatsSubset.add((GISStatisticFg)stat);
    	}
        try {
            dao.logStatisticToDB(sfgStatsSubset, notificationsSubset);
        } catch (NodeServiceException e) {
            logger.error( e.getMessage());
        }
    }
    
    /**
     * Single-statistic form with the same cast. A DAO failure is logged with its message and the
     * statistic is not retried.
     */
    @Override
    protected void logStatToDB(Logger logger, GISStatistic stat, SCCNotification notif) {
        try {
            dao.logStatisticToDB((GISStatisticFg) stat, notif);
        } catch (NodeServiceException e) {
            logger.error( e.getMessage());
        }
    }

}
