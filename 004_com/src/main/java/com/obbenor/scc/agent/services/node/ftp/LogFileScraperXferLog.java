/*
 * Reads an xferlog-style transfer log line by line from the start on every call and returns
 * records from a start time onward. Each line becomes an FtpXferLogRecord parsed with the key
 * given to the constructor. Nothing is remembered between calls, so every query rescans the file
 * from its first line. The main method times repeated queries and bare line reads over one large
 * file, comparing parsing cost with raw reading.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.NodeServiceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Class to parse an xferlog formatted log directly.
 */
public class LogFileScraperXferLog implements LogFileScraper {

    private Logger logger = Logger.Factory.getLogger(LogFileScraperXferLog.class);

    private String fileName;
    /**
     * Field layout for every line; set once in the constructor and not changed by the lines read.
     */
    private XferLogKey key = new XferLogKey();
    private TimeZone tz;

    /**
     * The file that getHistory opens on each call; fileName keeps the same path as a string.
     */
    private File file;

    public LogFileScraperXferLog(String fileName, String fileKey, TimeZone tz) {
        super();
        this.fileName =fileName;
        this.tz = tz;
        this.file = new File(fileName);
        this.key.setKey(fileKey);
    }

    @Override
    public List getHistory(Date from, int limit) {
        if (logger.isDebug()) { logger.debug("LogFileScraperXferLog.getHistory() invoked.  From="+from+ "  limit="+limit);}

        List records = new ArrayList();
        if (limit>0) {

            BufferedReader in = null;
            try {

                in = new BufferedReader(new FileReader(file));
                FtpLogRecord record=null;
                String str;
                if (logger.isDebug()) { logger.debug("LogFileScraperXferLog.getHistory() skipping over records ....");}
                // First phase: parse and discard lines until one is not before from; that record
                // is kept, and the loop breaks into the second phase. Only this phase compares
                // times.
                while ((str = in.readLine()) != null) {
                    record = new FtpXferLogRecord(key, str, tz);
                    if (!record.getCurrentTime().before(from)) {
                        records.add(record);
                        break;
                    }
                }
                if (logger.isDebug()) { logger.debug("LogFileScraperXferLog.getHistory() done skipping over records.");}
                // Second phase: every following line is added with no time check until end of file
                // or limit records. For example, with limit 3 the matching line plus the next two
                // are returned.
                while ((str = in.readLine()) != null && records.size()<limit) {
                    record = new FtpXferLogRecord(key, str, tz);
                    records.add(record);
                }
            in.close();
            } catch (Exception e) {
            	logger.error("Exception occurred getting data: "+e);
            	// The reader is closed on failure too, and a close error is ignored so null is
            	// still returned.
            	if (in != null) { try { in.close(); } catch (Exception ignored) {} }
            	return null;
            }
        }

        if (logger.isDebug()) { logger.debug("Returning this many records: "+(records == null ? "None" : String.valueOf(records.size())));}
        return records;

    }



    /**
     * Benchmark that reruns one query on a single scraper, then a later start time, printing
     * elapsed milliseconds and a rate of count × 1000 / elapsed. For example, 5000 records in 250
     * ms give 20000 records/sec.
     */
    public static void main(String[] args) throws NodeServiceException {

        File f = new File("c:\\temp\\bigxferlog.txt");

        Calendar now = Calendar.getInstance();
        String keyfile = "#Fields: datetime time-taken c-ip bytes cs-uri-stem ignored-field ignored-field cs-method ignored-field cs-username s-sitename ignored-field ignored-field sc-Status ";


        now = Calendar.getInstance();
        now.setTimeZone(CCTimeZones.getDefault());
        now.set(2007, 3, 13, 11 , 32 , 9);
        now.set(Calendar.MILLISECOND,0);
        Date from = now.getTime();

        LogFileScraper lfs = new LogFileScraperXferLog("c:\\temp\\bigxferlog.txt", keyfile, CCTimeZones.getDefault());

        long start = System.currentTimeMillis();
        List records = lfs.getHistory(from, 10000);
        long stop = System.currentTimeMillis();
        System.out.println("Time to process " + records.size() + " records = " + (stop-start) + " milliseconds" );
        System.out.println("  " + ((records.size()*1000.0)/(stop-start)) + " records/sec");
        // Dropping the reference lets the previous results become unreachable before the next
        // timed run.
        records = null;
        start = System.currentTimeMillis();
        records = lfs.getHistory(from, 10000);
        stop = System.currentTimeMillis();
        System.out.println("Time to process " + records.size() + " records = " + (stop-start) + " milliseconds" );
        System.out.println("  " + ((records.size()*1000.0)/(stop-start)) + " records/sec");
        records = null;
        start = System.currentTimeMillis();
        records = lfs.getHistory(from, 10000);
        stop = System.currentTimeMillis();
        System.out.println("Time to process " + records.size() + " records = " + (stop-start) + " milliseconds" );
        System.out.println("  " + ((records.size()*1000.0)/(stop-start)) + " records/sec");
        records = null;
        start = System.currentTimeMillis();
        records = lfs.getHistory(from, 10000);
        stop = System.currentTimeMillis();
        System.out.println("Time to process " + records.size() + " records = " + (stop-start) + " milliseconds" );
        System.out.println("  " + ((records.size()*1000.0)/(stop-start)) + " records/sec");
        records = null;
        // The month field moves one step later, and the same query then runs three times in a row.
        now.set(2007, 4, 13, 11 , 32 , 9);
        now.set(Calendar.MILLISECOND,0);
        from = now.getTime();
        start = System.currentTimeMillis();
        records = lfs.getHistory(from, 10000);
        stop = System.currentTimeMillis();
        System.out.println("Time to process " + records.size() + " records = " + (stop-start) + " milliseconds" );
        System.out.println("  " + ((records.size()*1000.0)/(stop-start)) + " records/sec");
        records = null;
        now.set(2007, 4, 13, 11 , 32 , 9);
        now.set(Calendar.MILLISECOND,0);
        from = now.getTime();
        start = System.currentTimeMillis();
        records = lfs.getHistory(from, 10000);
        stop = System.currentTimeMillis();
        System.out.println("Time to process " + records.size() + " records = " + (stop-start) + " milliseconds" );
        System.out.println("  " + ((records.size()*1000.0)/(stop-start)) + " records/sec");
        records = null;
        now.set(2007, 4, 13, 11 , 32 , 9);
        now.set(Calendar.MILLISECOND,0);
        from = now.getTime();
        start = System.currentTimeMillis();
        records = lfs.getHistory(from, 10000);
        stop = System.currentTimeMillis();
        System.out.println("Time to process " + records.size() + " records = " + (stop-start) + " milliseconds" );
        System.out.println("  " + ((records.size()*1000.0)/(stop-start)) + " records/sec");
        records = null;




        // Just to shake out read performance
        try {
            // Counting lines without parsing gives a baseline to set against the getHistory
            // timings; this pass is repeated three times.
            BufferedReader in = new BufferedReader(new FileReader(f));
            long recordsRead = 0;
            start = System.currentTimeMillis();
            while (in.readLine() != null) {
                recordsRead++;
            }
            stop = System.currentTimeMillis();
            System.out.println("Time to read " + recordsRead + " records = " + (stop-start) + " milliseconds" );
            System.out.println("  " + ((recordsRead*1000.0)/(stop-start)) + " records/sec");
        } catch (Exception e) { e.printStackTrace(); }




        // Just to shake out read performance
        try {
            BufferedReader in = new BufferedReader(new FileReader(f));
            long recordsRead = 0;
            start = System.currentTimeMillis();
            while (in.readLine() != null) {
                recordsRead++;
            }
            stop = System.currentTimeMillis();
            System.out.println("Time to read " + recordsRead + " records = " + (stop-start) + " milliseconds" );
            System.out.println("  " + ((recordsRead*1000.0)/(stop-start)) + " records/sec");
        } catch (Exception e) { e.printStackTrace(); }




        // Just to shake out read performance
        try {
            BufferedReader in = new BufferedReader(new FileReader(f));
            long recordsRead = 0;
            start = System.currentTimeMillis();
            while (in.readLine() != null) {
                recordsRead++;
            }
            stop = System.currentTimeMillis();
            System.out.println("Time to read " + recordsRead + " records = " + (stop-start) + " milliseconds" );
            System.out.println("  " + ((recordsRead*1000.0)/(stop-start)) + " records/sec");
        } catch (Exception e) { e.printStackTrace(); }




    }

}
