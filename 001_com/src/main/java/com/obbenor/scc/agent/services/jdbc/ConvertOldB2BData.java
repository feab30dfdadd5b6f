/*
 * Converts stored B2B event rows into trimmed event XML plus rows for three statistic tables, for
 * production tables and optionally staging tables. The choice of statistic table comes from each
 * event's siSrc element. doit pages through the lookup DAO on the calling thread and puts each
 * chunk on a bounded queue. A fixed pool of workers, started in the constructor, takes chunks off
 * that queue, rewrites the event XML and writes AF, FG or BP statistics in batches. The volatile
 * moreData flag and the shared exception field coordinate both sides, and totals kept in fields
 * under the object's lock are printed by main.
 */
package com.obbenor.scc.agent.services.jdbc;

import com.ibm.cc.embedded.Tenx;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.SCCConnectionManager;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.SCCNotificationLookup.SCCNotificationLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.AFTStatisticDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.BPStatisticDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.SFGStatisticDAO;
import com.obbenor.scc.common.SCCNotification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * This utility is used to convert the B2B event data to use it with AF, BP, and FG statistics.
 * The data is read in chunks and processed by a pool of worker threads.
 * Note that specifying high values for the thread pool and queue size may cause the agent to run out of memory.
 */
public class ConvertOldB2BData {

    /**
     * Defaults are strings because main passes them as fallbacks to System.getProperty before
     * parsing them with Integer.valueOf.
     */
    private static final String DEFAULT_CHUNK_SIZE = "500";
    private static final String DEFAULT_QUEUE_SIZE = "1";
    private static final String DEFAULT_THREAD_POOL = "4";
    private static final Logger logger = Logger.getLogger("ConvertB2BData");
    private int chunkSize;
    /**
     * Used only by doit, on the calling thread, to format the starting paging cursor.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");
    private ExecutorService executorService;
    /**
     * Bounded hand-off between doit, the only producer, and the worker threads; its capacity
     * limits how many fetched chunks wait in memory at once.
     */
    private BlockingQueue<B2BData> dataToProcess;
    /**
     * Workers keep polling while this is true even if the queue is momentarily empty; doit sets it
     * false after paging ends and true again before restarting workers.
     */
    private volatile boolean moreData = true;
    /**
     * Run-wide totals that accumulate across both doit calls made by main; workers add to them
     * only inside synchronized code.
     */
    private long rowsProcessed = 0;
    private long rowsNotConverted = 0;
    private long rowsConverted = 0;
    private long fgRecordsAdded = 0;
    private long bpRecordsAdded = 0;
    private long afRecordsAdded = 0;
    private long rowsToDo = 0;
    /**
     * Set by a failing worker, by worker setup or teardown, and checked by doit and by every
     * worker loop; any non-null value stops paging and processing and is rethrown by doit.
     */
    private volatile Exception exception = null;
    private int threadPool;
    /**
     * Kept in a field so doit can submit the same task again when it restarts a pool that was shut
     * down.
     */
    private Runnable procesingTask;

    /**
     * One queued chunk, with the flag that makes the worker use staging DAOs rather than live ones
     * for it.
     */
    class B2BData {
        public boolean staging;
        public List<XMLStringPlus> dataToProcess;
    }

    public static void log(String msg) {
        System.out.println(msg);
    }

    /**
     * Workers start here, before any data exists, and idle on the empty queue until doit enqueues.
     * ArrayBlockingQueue rejects a capacity below 1 and newFixedThreadPool rejects a size below 1,
     * both with IllegalArgumentException.
     */
    public ConvertOldB2BData(int chunkSize, int queueSize, int threadPool) {
        System.out.println("ConvertOldB2BData starting.  Chunk size: " + chunkSize + "  Queue size: " + queueSize + "  Thread pool: " + threadPool);
        this.chunkSize = chunkSize;
        this.threadPool = threadPool;
        // Fairness true makes blocked offer and poll calls be served in the order they began
        // waiting.
        dataToProcess = new ArrayBlockingQueue<B2BData>(queueSize, true);

        // Start the thread pool - queue will be empty until the data is enqueued
        procesingTask = new Runnable() {

            @Override
            public void run() {
                // Setup runs on the worker thread itself, and teardown is in a finally so it
                // follows processData however it ends.
                try {
                    TenxRuntime.setConnectionManager(new SCCConnectionManager());
                    Tenx.setUp();
                    try {
                        processData();
                    } finally {
                        Tenx.tearDown();
                    }
                } catch (Exception e) {
                    // processData stores its own failures in exception. Failures in setup or
                    // teardown are logged and stored here.
                    logger.info("Exception caught during ConvertOldB2BData.run()" + e);
                    exception = e;
                }
            }
        };

        // One task per thread, and each task loops until the work ends, so every pool thread is a
        // long-lived worker.
        executorService = Executors.newFixedThreadPool(threadPool);
        for (int i = 0; i < threadPool; i++)
            executorService.execute(procesingTask);
    }

    /**
     * Retrieve data and queue up threads to process chunks.
     * @param staging data if true, live data if false
     * @throws Exception
     */
    public void doit(boolean staging) throws Exception {
        // The paging source is chosen once per call; the workers choose their write DAOs per chunk
        // from the same flag.
        SCCNotificationLookupDAO eventsLookupDAO = staging ? JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationLookupStagingDAO() : JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationLookupDAO();

        // A previous call shut the pool down, so start a new set of workers for this call.
        if (executorService.isShutdown()) {
            moreData = true;
            executorService = Executors.newFixedThreadPool(threadPool);
            for (int i = 0; i < threadPool; i++)
                executorService.execute(procesingTask);
        }

        try {
            // Used only in the progress message written by updateProcessCounts.
            rowsToDo = eventsLookupDAO.getXMLPlusCount();
            // Paging starts from the formatted epoch date and sequence number -1; each later
            // request passes the last row of the previous chunk as the cursor.
            String lastDateTime = dateFormat.format(new Date(0L));
            String lastSeqNum = "-1";
            do {
                // An empty result ends paging, so a lookup table with no rows queues nothing and
                // workers exit once moreData is cleared.
                List<XMLStringPlus> data = eventsLookupDAO.getXMLPlus(lastDateTime, lastSeqNum, chunkSize);

                if (data.size() > 0) {
                    B2BData b2bData = new B2BData();
                    b2bData.staging = staging;
                    b2bData.dataToProcess = data;
                    // Retries every 2 seconds while the queue is full; if a worker has failed
                    // meanwhile, the chunk is dropped and the do-while condition ends paging.
                    while (!dataToProcess.offer(b2bData, 2, TimeUnit.SECONDS)) // Waits while queue is full
                        if (exception != null)
                            break;
                    // Taken after queuing, from the list now shared with a worker, which reads it
                    // without changing it.
                    XMLStringPlus lastData = data.get(data.size() - 1);
                    lastDateTime = lastData.getLogDateTime();
                    lastSeqNum = lastData.getSeqNum();
                } else
                    break;
            } while (exception == null);
        } finally {
            // This must come after the last chunk is queued. Workers then exit as soon as the queue is empty.
            moreData = false;

            // Sits in the finally, so even if the lookup DAO throws, the workers drain, exit and
            // the pool stops before the exception leaves doit.
            shutdownAndAwaitTermination(executorService);
        }

        // A worker's failure reaches the caller only here, after all workers have stopped.
        if (exception != null)
            throw exception;

        log("Processing complete");
    }

    // Shutdowns and waits to complete threadPool
    private void shutdownAndAwaitTermination(ExecutorService pool) {
        pool.shutdown(); // Disable new tasks from being submitted
        // An interrupt while waiting makes this method return normally with the interrupt flag
        // restored, so doit still goes on to its exception check.
        try {
            // Wait a while for existing tasks to terminate
            if (!pool.awaitTermination(60, TimeUnit.DAYS)) {
                pool.shutdownNow(); // Cancel currently executing tasks
                // Wait a while for tasks to respond to being cancelled
                if (!pool.awaitTermination(60, TimeUnit.SECONDS))
                    System.err.println("Pool did not terminate");
            }
        } catch (InterruptedException ie) {
            // (Re-)Cancel if current thread also interrupted
            pool.shutdownNow();
            // Preserve interrupt status
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Worker loop for one pool thread: takes chunks, sorts each row by siSrc, and collects trimmed
     * events and statistic rows in per-chunk lists owned by this thread alone. Those lists flush
     * whenever they reach the chunk size and once more at chunk end. Any exception is stored in
     * the shared field instead of being thrown.
     */
    private void processData() {
        List<XMLStringPlus> updates;
        List<XMLStringPlus> fgStats;
        List<XMLStringPlus> afStats;
        List<XMLStringPlus> bpStats;
        boolean staging;
        // Per-chunk counts that shadow the same-named fields; they are added to the shared totals
        // in one synchronized call, so per-row increments need no lock.
        int rowsProcessed;
        int rowsNotConverted;
        B2BData b2bData;

        try {
            // The worker keeps going while chunks remain queued or more may come, and stops at
            // once after any failure anywhere.
            while ((dataToProcess.size() > 0 || moreData) && exception == null) {
                rowsProcessed = 0;
                rowsNotConverted = 0;
                // An idle worker waits up to 2 seconds in poll and then sleeps 2 more, so it
                // rechecks the loop condition about every 4 seconds.
                b2bData = dataToProcess.poll(2, TimeUnit.SECONDS);

                if (b2bData == null) {
                    Thread.sleep(2000);
                    continue;
                }

                List<XMLStringPlus> data = b2bData.dataToProcess;
                staging = b2bData.staging;
                SCCNotificationDAO eventsDAO = staging ? JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationStagingDAO() : JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();

                SFGStatisticDAO fgDAO = staging ? JdbcDaoFactory.getDefaultDaoFactory().getSFGStatisticStagingDAO(null) : JdbcDaoFactory.getDefaultDaoFactory().getSFGStatisticDAO(null);

                BPStatisticDAO bpDAO = staging ? JdbcDaoFactory.getDefaultDaoFactory().getBPStatisticStagingDAO(null) : JdbcDaoFactory.getDefaultDaoFactory().getBPStatisticDAO(null);

                AFTStatisticDAO afDAO = staging ? JdbcDaoFactory.getDefaultDaoFactory().getAFTStatisticStagingDAO(null) : JdbcDaoFactory.getDefaultDaoFactory().getAFTStatisticDAO(null);

                updates = new ArrayList<XMLStringPlus>();
                fgStats = new ArrayList<XMLStringPlus>();
                afStats = new ArrayList<XMLStringPlus>();
                bpStats = new ArrayList<XMLStringPlus>();

                for (XMLStringPlus xmlPlus : data) {
                    rowsProcessed++;
                    // PR rows feed AF statistics, FG rows feed FG, and BP rows feed BP; rows with
                    // any other siSrc or none are counted as not converted and left as they are.
                    String type = XMLUtil.extractElement("siSrc", xmlPlus.getXmlString());
                    if (type != null) {
                        if ("PR".equals(type)) {
                            handleEventsUpdate(eventsDAO, updates, xmlPlus, type);
                            handleAfUpdate(afDAO, afStats, xmlPlus);
                        } else if ("FG".equals(type)) {
                            handleEventsUpdate(eventsDAO, updates, xmlPlus, type);
                            handleFgUpdate(fgDAO, fgStats, xmlPlus);
                        } else if ("BP".equals(type)) {
                            handleEventsUpdate(eventsDAO, updates, xmlPlus, type);
                            handleBpUpdate(bpDAO, bpStats, xmlPlus);
                        } else
                            rowsNotConverted++;
                    } else
                        rowsNotConverted++;
                }

                // Finish updating any stragglers (records left over after batch size goes
                // into remainder after batch size division)
                updateXMLStrings(eventsDAO, updates);
                insertFgStats(fgDAO, fgStats);
                insertBpStats(bpDAO, bpStats);
                insertAfStats(afDAO, afStats);
                // Reached only when all flushes succeed; if one throws, this chunk's counts are
                // not added and the worker stops.
                updateProcessCounts(rowsProcessed, rowsNotConverted);
            }
        } catch (Exception e) {
            // Ends only this worker, but the others and doit see the stored exception at their
            // next check and stop too.
            exception = e;
        }
    }

    /**
     * Synchronized because workers finish chunks concurrently; a worker finishing 500 rows when
     * 1000 were already counted reports 1500 out of rowsToDo.
     */
    private synchronized void updateProcessCounts(int processed, int notConverted) {
        rowsProcessed += processed;
        rowsNotConverted += notConverted;
        log("Processed " + rowsProcessed + " events out of " + rowsToDo);
    }

    /**
     * The BP list is flushed inside the row loop only once it holds more than chunkSize rows; with
     * chunkSize 500, that happens at row 501.
     */
    private void handleBpUpdate(BPStatisticDAO dao, List<XMLStringPlus> bpStats, XMLStringPlus xmlPlus) throws Exception {
        bpStats.add(xmlPlus);
        if (bpStats.size() > chunkSize)
            insertBpStats(dao, bpStats);
    }

    /**
     * With chunkSize 500, the 500th FG row triggers a write of 500 rows and empties the list, so
     * the chunk-end flush finds nothing left.
     */
    private void handleFgUpdate(SFGStatisticDAO dao, List<XMLStringPlus> fgStats, XMLStringPlus xmlPlus) throws Exception {
        fgStats.add(xmlPlus);
        if (fgStats.size() >= chunkSize)
            insertFgStats(dao, fgStats);
    }

    private void handleAfUpdate(AFTStatisticDAO dao, List<XMLStringPlus> afStats, XMLStringPlus xmlPlus) throws Exception {
        afStats.add(xmlPlus);
        if (afStats.size() >= chunkSize)
            insertAfStats(dao, afStats);
    }

    /**
     * The trimmed XML is set on the object returned by getClone, not on xmlPlus, which this method
     * leaves for the statistics handler called next with its full XML.
     */
    private void handleEventsUpdate(SCCNotificationDAO dao, List<XMLStringPlus> updates, XMLStringPlus xmlPlus, String type) throws Exception {
        String trimmedXML = getTrimmedXMLString(xmlPlus, type);
        XMLStringPlus newXMLPlus = xmlPlus.getClone();
        newXMLPlus.setXmlString(trimmedXML);
        updates.add(newXMLPlus);

        if (updates.size() >= chunkSize)
            updateXMLStrings(dao, updates);
    }

    /**
     * For an FG row this yields <event>, then the kept elements, then
     * <siDataType>SFG</siDataType></event>; PR maps to AFT and BP to BP.
     */
    private String getTrimmedXMLString(XMLStringPlus xmlPlus, String type) throws ComponentException {
        StringBuilder trimmedXML = new StringBuilder();
        trimmedXML.append("<event>");
        trimmedXML.append(createTrimmedXMLString(xmlPlus.getXmlString()));

        trimmedXML.append("<").append("siDataType").append(">");
        if ("PR".equals(type))
            trimmedXML.append("AFT");
        else if ("FG".equals(type))
            trimmedXML.append("SFG");
        else if ("BP".equals(type))
            trimmedXML.append("BP");
        trimmedXML.append("</").append("siDataType").append(">");
        trimmedXML.append("</event>");

        return trimmedXML.toString();
    }

    /**
     * Each insert method returns at once on an empty list, adds the count under the lock before
     * calling the DAO, and clears the list afterwards for reuse. A failed DAO call therefore
     * leaves the rows counted and still in the list.
     */
    private void insertAfStats(AFTStatisticDAO dao, List<XMLStringPlus> data) throws Exception {
        if (data.size() == 0)
            return;

        synchronized (this) {
            afRecordsAdded += data.size();
        }
        dao.logStatisticToDB(data);
        data.clear();
    }

    /**
     * Same steps as insertAfStats, for the BP total and DAO.
     */
    private void insertBpStats(BPStatisticDAO dao, List<XMLStringPlus> data) throws Exception {
        if (data.size() == 0)
            return;

        synchronized (this) {
            bpRecordsAdded += data.size();
        }
        dao.logStatisticToDB(data);
        data.clear();
    }

    /**
     * Same steps as insertAfStats, for the FG total and DAO.
     */
    private void insertFgStats(SFGStatisticDAO dao, List<XMLStringPlus> data) throws Exception {
        if (data.size() == 0)
            return;

        synchronized (this) {
            fgRecordsAdded += data.size();
        }
        dao.logStatisticToDB(data);
        data.clear();
    }

    /**
     * Counts rows as converted before the update call, under the same lock as the statistic
     * totals.
     */
    private void updateXMLStrings(SCCNotificationDAO dao, List<XMLStringPlus> data) throws Exception {
        if (data.size() == 0)
            return;

        synchronized (this) {
            rowsConverted += data.size();
        }
        dao.updateXMLData(data);
        data.clear();
    }

    /**
     * Evaluates to 16, the number of leading characters removed from every key returned by
     * XMLUtil.process.
     */
    private static final int PREFIX_LENGTH = "#document.event.".length();

    /**
     * Builds an XML string from the mapped elements of the given document,
     * leaving out the elements listed in SCCNotification.excludedXmlElements.
     */
    private String createTrimmedXMLString(String xmlString) throws ComponentException {
        // The loop follows the map's key order and appends each value as the map holds it.
        StringBuilder value = new StringBuilder();
        try {
            Document doc = XMLUtil.getDocument(xmlString, true);
            Map<String, String> mappedData = XMLUtil.process(doc, null);
            for (String origKey : mappedData.keySet()) {

                // For a key such as #document.event.siSrc this leaves siSrc; a key shorter than 16
                // characters throws StringIndexOutOfBoundsException.
                String key = origKey.substring(PREFIX_LENGTH);
                if (!SCCNotification.excludedXmlElements.contains(key)) {
                    value.append("<");
                    value.append(key);
                    value.append(">");
                    value.append(mappedData.get(origKey));

                    value.append("</");
                    value.append(key);
                    value.append(">");
                }
            }
        } catch (ComponentException e) {
            // A parse failure reaches the worker as an IllegalArgumentException, which processData
            // stores like any other exception.
            throw new IllegalArgumentException(e);
        }
        return value.toString();
    }

    /**
     * Settings come from the CHUNK_SIZE, QUEUE_SIZE and THREAD_POOL system properties; a
     * non-numeric value throws NumberFormatException, which the Throwable handler prints.
     */
    public static void main(String[] argv) {
        try {
            String chunkSize = System.getProperty("CHUNK_SIZE", DEFAULT_CHUNK_SIZE);
            String queueSize = System.getProperty("QUEUE_SIZE", DEFAULT_QUEUE_SIZE);
            String threadPool = System.getProperty("THREAD_POOL", DEFAULT_THREAD_POOL);

            ConvertOldB2BData converter = new ConvertOldB2BData(Integer.valueOf(chunkSize), Integer.valueOf(queueSize), Integer.valueOf(threadPool));
            long startTime = System.currentTimeMillis();
            log("Converting Production DB data...");
            converter.doit(false);

            // The staging pass reuses the same converter, so its workers are restarted by doit and
            // its counts add to the production totals.
            if (SCCAgentContext.useStagingDb()) {
                log("Converting Staging DB data...");
                converter.doit(true);
            }

            long elapsedTime = System.currentTimeMillis() - startTime;
            log("Elapsed time " + elapsedTime + " ms");
            log("Total EVENT rows processed: " + converter.rowsProcessed);
            log("Total EVENT rows converted: " + converter.rowsConverted);
            log("Total EVENT rows ignored  : " + converter.rowsNotConverted);
            log("Total FG rows added       : " + converter.fgRecordsAdded);
            log("Total BP rows added       : " + converter.bpRecordsAdded);
            log("Total AF rows added       : " + converter.afRecordsAdded);
            // At least one second, so a run shorter than a second does not divide by zero
            log("EVENT Rows processed/sec  : " + converter.rowsProcessed / Math.max(1L, elapsedTime / 1000));
            log("Conversion complete.");
        } catch (Throwable t) {
            log(t.getMessage());
            t.printStackTrace();
        }
    }
}
