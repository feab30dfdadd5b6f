package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.NodeServiceException;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * This class retrieves data from an xferlog. The following elements can be fed into this class:
 * the log file name, the key, the timezone.
 *
 * If the file name does not name a single file, it is treated as a specification of rotating logs
 * and the matching logs are read in turn.
 * The getHistory call is the principal retrieval call.  It takes a Date as an argument and a limit.  The limit
 * specifies the number of records to be returned.  If the limit is 0, no records will be returned.
 *
 * The datestamps of the log are assumed to increase monotonically. The file offset of the first record
 * of the last second seen is remembered, so a following call for that second can seek there directly.
 */
public class LogFileScraperXferLogFast implements LogFileScraper {

    private Logger logger = Logger.Factory.getLogger(LogFileScraperXferLogFast.class);

    private String fileName;

    private TimeZone tz;

    /**
     * Filled only when the configured name is not a plain file. Entry 0 is the log opened first.
     */
    private ArrayList<String> nextFileName = new ArrayList<String>();

    private XferLogKey key = new XferLogKey();

    public static final String XFER_DEFAULT_KEY = "#Fields: current-time transfer-time "
        + "remote-host file-size file-name transfer-type special-action-flag direction "
        + "access-mode username service-name authentication-method authentication-user-id "
        + "completion-status ";

    /**
     * Constructs LogFileScraperXferLogFast object but does not open the file
     * @param fileName name of xferlog file to retrieve
     */
    public LogFileScraperXferLogFast(String fileName, TimeZone tz) {
        this(fileName, XFER_DEFAULT_KEY, tz);
    }

    /**
     * Constructs LogFileScraperXferLogFast object but does not open the file
     * @param filekey key for input file
     * @param fileName name of xferlog file to retrieve
     */
    public LogFileScraperXferLogFast(String fileName, String filekey, TimeZone tz) {
        this.fileName = fileName;
        this.tz = tz;
        // A null key leaves the XferLogKey as constructed, without XFER_DEFAULT_KEY applied.
        if (filekey != null) key.setKey(filekey);
        // Note: the file is really opened in the getHistory method and doesn't stay open between calls
    }

    /**
     * The time of the most recent second seen, and the file offset of the first record carrying
     * it. Both are kept across calls so a repeat query for that second can seek instead of
     * rescanning.
     */
    private Date lastSecond = null;
    private long lastSecondFileOffset = 0;


    @Override
    public List getHistory(Date from, int limit) {
        if (logger.isDebug()) logger.debug("LogFileScraperXferLogFast.getHistory() invoked.  From=" + from + "  limit="
                + limit);
        String fileName = this.fileName;
        File testFile = new File(fileName);
        // Anything that is not a plain file, such as a directory or a wildcard pattern, is handed
        // to SiteLogFile with the start date. Any failure there returns null.
        if (!testFile.isFile()) {
            if (logger.isDebug()) logger
                    .debug("LogFileScraperXferLogFast.getHistory() was passed directory or filter so using rotating logs");
            try {
                SiteLogFile sfl = new SiteLogFile("XFER", fileName, from);
                nextFileName = sfl.getNextLog();
                // Reads the first listed log in place of the configured name. An empty list throws
                // here, and the call also returns null.
                fileName = nextFileName.get(0);
            } catch (Exception e) {
                logger.error("Exception occurred determining log file name: " + e);
                return null;
            }
        }
        List records = new ArrayList();

        // A limit of zero or less opens nothing and returns an empty list.
        if (limit > 0) {
            try (RandomAccessFile in = new RandomAccessFile(fileName, "r")) {
                String str;
                FtpLogRecord record = null;

                FileRecord fileRecord;
                if (logger.isDebug()) logger.debug(
                        "LogFileScraperXferLogFast.getHistory() skipping over records ....");

                // The remembered offset is tried only for the exact same second, and only if it
                // lies inside this file. A shorter file cannot hold it, so the full scan runs
                // instead. The length check also ensures at least one byte remains to read at the
                // offset.
                if (from.equals(lastSecond) && lastSecondFileOffset < in.length()) {
                    fileRecord = skipToRecordPointer(in, lastSecondFileOffset);
                    // The offset may belong to another log or to rewritten content. The record
                    // there must carry exactly the from time, compared to the millisecond, or the
                    // file is rescanned from the start.
                    if (fileRecord.record == null || !fileRecord.record.getCurrentTime().equals(from)) {
                        if (logger.isDebug()) logger
                                .debug("LogFileScraperXferLogFast.getHistory() "
                                        + "did skipToRecordPointer but didn't get where it thought it should so "
                                        + "about to invoke skipToDate()");
                        // start over from the beginning of the file
                        in.seek(0);
                        fileRecord = skipToDate(in, from);
                    }
                } else {
                    fileRecord = skipToDate(in, from);
                }
                // The record the skip stopped on is returned first and counts toward the limit. A
                // null record, from end of file or a blank line, adds nothing.
                rememberCurrentFilePosition(records, fileRecord);
                // recordPointer must hold the start offset of the line about to be parsed. That
                // way the position remembered for a new second points at that record's own line.
                fileRecord.recordPointer = in.getFilePointer();

                // readLine runs before the limit test, so once the limit is reached one extra line
                // is read. It is discarded when the file closes.
                while ((str = in.readLine()) != null && records.size() < limit) {
                    record = new FtpXferLogRecord(key, str, tz);
                    fileRecord.record = record;
                    rememberCurrentFilePosition(records, fileRecord);
                    fileRecord.recordPointer = in.getFilePointer();
                } // end while
                in.close();
            } catch (Exception e) {
                logger.error("Exception occurred getting data: " + e);
                return null;
            }

            // For a plain file name this list is whatever an earlier rotating lookup left, or
            // empty.
            Iterator it = nextFileName.iterator();
            // get and throw away the first file name...we've already done it
            if (it.hasNext()) {
                it.next();
            }

            while (it.hasNext()) {
                fileName = (String) it.next();
                // Once the limit is met, later names are still iterated but not opened. fileName
                // ends as the last listed name.
                if (records.size() < limit && fileName != null) {
                    try (RandomAccessFile in = new RandomAccessFile(fileName, "r")) {
                        String str;
                        FtpLogRecord record = null;

                        FileRecord fileRecord;
                        if (logger.isDebug()) logger.debug(
                                "LogFileScraperXferLogFast.getHistory() skipping over records ....");

                        // Same seek-or-scan choice as for the first log. The remembered offset may
                        // come from an earlier log, and the time check catches that.
                        if (from.equals(lastSecond) && lastSecondFileOffset < in.length()) {
                            fileRecord = skipToRecordPointer(in, lastSecondFileOffset);
                            if (fileRecord.record == null || !fileRecord.record.getCurrentTime().equals(from)) {
                                if (logger.isDebug()) logger
                                        .debug("LogFileScraperXferLogFast.getHistory() "
                                                + "did skipToRecordPointer but didn't get where it thought it should so "
                                                + "about to invoke skipToDate()");
                                // start over from the beginning of the file
                                in.seek(0);
                                fileRecord = skipToDate(in, from);
                            }
                        } else {
                            fileRecord = skipToDate(in, from);
                        }
                        rememberCurrentFilePosition(records, fileRecord);
                        fileRecord.recordPointer = in.getFilePointer();

                        while ((str = in.readLine()) != null && records.size() < limit) {
                            record = new FtpXferLogRecord(key, str, tz);
                            fileRecord.record = record;
                            rememberCurrentFilePosition(records, fileRecord);
                            fileRecord.recordPointer = in.getFilePointer();
                        } // end while
                        in.close();
                    } catch (Exception e) {
                        logger.error("Exception occurred getting data: " + e);
                        return null;
                    }

                }
            }
        }
        if (logger.isDebug()) logger.debug("Returning this many records: "
                + ((records == null) ? "None" : String.valueOf(records.size())));
        return records;
    }


    /**
     * Returns the full printed stack trace of t as a string.
     */
    public static String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        t.printStackTrace(pw);
        pw.flush();
        sw.flush();
        return sw.toString();
    }

    /**
     * Adds the record, but advances lastSecond only when the record's time differs. This keeps
     * lastSecondFileOffset at the first record of each second. Example: records at 10:00:01
     * (offset 0), 10:00:01 (offset 80) and 10:00:02 (offset 160) leave lastSecond at 10:00:02 and
     * the offset at 160.
     */
    private void rememberCurrentFilePosition(List records, FileRecord fileRecord) {
        if (fileRecord != null && fileRecord.record != null) {
            records.add(fileRecord.record);
            if (logger.isDebug()) logger.debug(
                    "LogFileScraperXferLogFast.rememberCurrentFilePosition adding record to List to be returned: "
                            + fileRecord.record);
            // move forward the lastSecond and lower bound of where to start ....
            if (!fileRecord.record.getCurrentTime().equals(lastSecond)) {
                lastSecond = fileRecord.record.getCurrentTime();
                lastSecondFileOffset = fileRecord.recordPointer;
                if (logger.isDebug()) logger
                        .debug("LogFileScraperXferLogFast.rememberCurrentFilePosition remembering current file position, lastSecond="
                                + lastSecond + ", lastSecondFileOffset=" + lastSecondFileOffset);
            }
        } else {
            if (logger.isDebug()) logger.debug(
                    "LogFileScraperXferLogFast.rememberCurrentFilePosition not doing anything because input was null");
        }
    }

    /**
     * Skips to the first record in the log file whose date is not before the date specified
     * @param in RandomAccessFile of FTP log
     * @param recordDate date to find
     * @throws IOException
     */
    private FileRecord skipToDate(RandomAccessFile in, Date recordDate) throws IOException {
        // Every skipped line is parsed, so the cost grows with the distance to the match. If
        // nothing matches, record is null.
        FileRecord fileRecord = new FileRecord();
        boolean done = false;
        if (logger.isDebug()) logger.debug(">> Doing skipToDate - " + recordDate);
        long skipCount = 0;
        while (!done) {
            // Taken before the read, so it is the offset of the line parsed below, or of the line
            // that ended the scan.
            fileRecord.recordPointer = in.getFilePointer();
            String s = in.readLine();
            // A blank or whitespace-only line ends the scan as if at end of file.
            if (s == null || s.trim().length() == 0) {
                fileRecord.record = null;
                done = true;
            } else {
                fileRecord.record = new FtpXferLogRecord(key, s, tz);
                done = !(fileRecord.record.getCurrentTime().before(recordDate));
            }
            if (!done) {
                skipCount++;
            }
        }
        if (logger.isDebug()) logger.debug(
                "<< Done skipping to date.  skipCount=" + skipCount + ", recordPointer=" + fileRecord.recordPointer
                        + ", record=" + fileRecord.record);
        return fileRecord;
    }

    /**
     * Seeks to the given file position and reads the record found there
     *
     * @param in RandomAccessFile opened to FTP log file
     * @param filePointer file offset of the record to read
     * @throws IOException
     */
    private FileRecord skipToRecordPointer(RandomAccessFile in, long filePointer) throws IOException {
        String s = null;
        FileRecord fileRecord = new FileRecord();
        try {
            if (logger.isDebug()) logger.debug(">> Doing skipToRecordPointer - " + filePointer);

            // Only IOException is absorbed here. Any other exception from parsing the line reaches
            // the handler in getHistory.
            in.seek(filePointer);

            s = in.readLine();
            fileRecord.record = new FtpXferLogRecord(key, s, tz);
            // The given offset, not the pointer after the read, so it matches the start of the
            // record.
            fileRecord.recordPointer = filePointer;
            if (logger.isDebug()) logger
                    .debug("<< Done skipping to recordPointer, recordPointer=" + fileRecord.recordPointer + ", record="
                            + fileRecord.record.toString());

        } catch (IOException ignored) {
            // a read failure leaves the record unset, so the caller falls back to skipToDate
            if (logger.isDebug()) logger
                    .debug("<< Done skipping to recordPointer.  IOException occurred: " + ignored);
        }
        return fileRecord;
    }

    /**
     * Inner class for holding log record
     */
    class FileRecord {
        /**
         * record is null when the scan found no line. recordPointer is the offset where that line
         * starts.
         */
        FtpLogRecord record;
        long recordPointer;
    }

    /**
     * Manual check. It reads rotating logs from a fixed start, then prints how sample stamps parse
     * in different zones.
     */
    public static void main(String[] args) throws NodeServiceException {
        String filename = "C:\\Documents and Settings\\jdoe\\My Documents\\Xlight\\Logs\\xferlog\\xferlog-*";

        Calendar now = Calendar.getInstance();
        now.setTimeZone(CCTimeZones.getDefault());
        // Calendar months are zero-based, so 2 is the third month.
        now.set(2008, 2, 19, 13, 50, 9);
        now.set(Calendar.MILLISECOND, 0);
        Date from = now.getTime();
        // A wildcard name is not a plain file, so this takes the rotating-log path.
        LogFileScraper lfs = new LogFileScraperXferLogFast(filename, XFER_DEFAULT_KEY, CCTimeZones.getDefault());
        List records = lfs.getHistory(from, 1000);

        System.out.println(records.size());
        for (int i = 0; i < records.size(); i++) {
            System.out.println(records.get(i));
        }

        // Pattern of the xferlog time stamp, as in the sample strings below.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
        String[] zones = null;
        TimeZone tz;
        tz = TimeZone.getTimeZone("UTC");

        SimpleDateFormat appendDateFormatXfer = new SimpleDateFormat("dd MMM yyyy HH:mm:ss z");
        // A fixed zero-offset zone, so this format always prints GMT. The W3c format below uses
        // the JVM default zone.
        appendDateFormatXfer.setTimeZone(new SimpleTimeZone(0, "GMT"));

        SimpleDateFormat appendDateFormatW3c = new SimpleDateFormat("dd MMM yyyy HH:mm:ss z");
        TimeZone UTC = TimeZone.getTimeZone("UTC");

        Date localTime = null;
        Date currentTime = null;
        TimeZone t2;

        // There are two examples of xferlog dates shown below

        String datePart = "Thu Mar 19 17:33:43 2009";

        System.out.println("Hard date part is " + datePart);

        try {
            System.out.println(" tz is variable " + tz.getDisplayName());
            System.out.println(" tz is id " + tz.getID());
            // With UTC configured, the stamp is read in the agent default zone and both times are
            // equal. Otherwise currentTime uses tz and localTime uses UTC.
            if (tz.getID().equals("UTC")) {
                System.out.println("tz is UTC ");
                t2 = com.obbenor.scc.common.CCTimeZones.getDefault();
                System.out.println("t2 is " + t2);
                dateFormat.setTimeZone(t2);
                localTime = dateFormat.parse(datePart);
                currentTime = localTime;
            } else {
                dateFormat.setTimeZone(tz);
                currentTime = dateFormat.parse(datePart);
                dateFormat.setTimeZone(UTC);
                localTime = dateFormat.parse(datePart);
            }
            System.out.println("Log Record dates: ");
            System.out.println("    currentTime  tz: " + currentTime);
            System.out.println(" Xfer localTime UTC: " + currentTime);
            System.out.println(" Xfer        append: " + appendDateFormatXfer.format(currentTime));

            System.out.println(" W3c  localTime UTC: " + localTime);
            System.out.println(" W3c         append: " + appendDateFormatW3c.format(currentTime));
        } catch (ParseException e) {
            // SimpleDateFormat.parse throws ParseException when the text does not match the
            // pattern. It is rethrown unchecked here.
            throw new IllegalArgumentException("Unable to obtain date from input data", e);
        }


        // second example date

        datePart = "Wed Mar 25 13:05:43 2009";

        System.out.println("Hard date part is " + datePart);

        try {
            System.out.println(" tz is variable " + tz.getDisplayName());
            System.out.println(" tz is id " + tz.getID());
            dateFormat.setTimeZone(tz);
            currentTime = dateFormat.parse(datePart);
            dateFormat.setTimeZone(UTC);
            localTime = dateFormat.parse(datePart);
            System.out.println("Log Record dates: ");
            System.out.println("    currentTime  tz: " + currentTime);
            System.out.println(" Xfer localTime UTC: " + currentTime);
            System.out.println(" Xfer        append: " + appendDateFormatXfer.format(currentTime));

            System.out.println(" W3c  localTime UTC: " + localTime);
            System.out.println(" W3c         append: " + appendDateFormatW3c.format(currentTime));
        } catch (ParseException e) {
            throw new IllegalArgumentException("Unable to obtain date from input data", e);
        }


        // show the default time zone
        Calendar rightNow = Calendar.getInstance();
        // Calendar.getInstance takes the JVM default zone.
        TimeZone t1 = rightNow.getTimeZone();

        System.out.println("Timezone is " + t1);

        System.out.println("Xfer Test end successfull");
    } // end main()

} // end class definition
