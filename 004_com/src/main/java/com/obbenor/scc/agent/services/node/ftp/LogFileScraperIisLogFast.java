/*
 * Reads IIS log lines from the files that SiteLogFile picks for a start time and returns them as
 * FtpLogRecord objects. Reading starts at the first line whose time is not before that start time
 * and stops at the record limit. Each line is parsed with an IisLogKey column layout and a time
 * zone, and QUIT commands are left out of the result. Between calls the scraper keeps the time of
 * the most recent new second and that line's byte offset. A later call for that same time can then
 * seek straight to the offset instead of scanning the file from its start.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.NodeServiceException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

// This scrapes IIS log files
public class LogFileScraperIisLogFast implements LogFileScraper {
    private Logger logger = Logger.Factory.getLogger(LogFileScraperIisLogFast.class);
    private static final String FTP = "ftp";
    private static final String QUIT = "QUIT";
    private String fileName;
    /**
     * Filled from SiteLogFile.getNextLog on each call; the first entry is read first and the rest
     * are read after it in list order.
     */
    private ArrayList<String> nextFileName = new ArrayList<String>();
    private String fileDirectory;
    /**
     * Starts with IisLogKey's built-in fifteen-column layout and keeps it unless the constructor
     * is given a layout string.
     */
    private IisLogKey key = new IisLogKey();
    private TimeZone tz;

    public LogFileScraperIisLogFast(String fileDirectory, String filekey, TimeZone tz) {
        this.fileDirectory = fileDirectory;
        this.tz = tz;
        if (filekey != null) {
            // The layout must begin with "#Fields:" and, with the default comma delimiter, looks
            // like "#Fields:,c-ip,cs-username,date,...". Otherwise setKey throws
            // IllegalArgumentException and the constructor fails.
            key.setKey(filekey);
        }
    }

    /**
     * lastSecond and lastSecondFileOffset persist across calls and across files. They change only
     * in rememberCurrentFilePosition, and the offset is the start of the first line seen for
     * lastSecond.
     */
    private Date lastSecond = null;
    private long lastSecondFileOffset = 0;

    /**
     * Returns null if the file list cannot be built or any read fails, and an empty list when
     * limit is zero or less. Within a file, reading ends at end of file, at a blank line, or once
     * limit records are held.
     */
    public List getHistory(Date from, int limit) {
        FtpLogRecord record = null;
        if (logger.isDebug()) logger.debug("LogFileScraperIISLogFast.getHistory() invoked.  From=" + from + "  limit=" + limit);

        SiteLogFile sfl;
        try {
            sfl = new SiteLogFile("IIS", fileDirectory, from);
            nextFileName = sfl.getNextLog();
            // An empty file list makes get(0) throw, which the catch below turns into a null
            // result.
            fileName = (nextFileName.get(0));
        } catch (Exception e) {
            logger.error("Exception occurred determining log file name: " + e);
            return null;
        }
        FileRecord fileRecord;
        String str;
        List records = new ArrayList();
        // only do this if we have a limit
        if (limit > 0) {
            RandomAccessFile in = null;
            try {
                in = new RandomAccessFile(fileName, "r");

                if (logger.isDebug()) logger.debug("LogFileScraperIISLogFast.getHistory() skipping over records ....");

                // Optimization, assumes next time called will be at beginning of next second or about the same time as last second
                if (from.equals(lastSecond) && lastSecondFileOffset < in.length()) {
                    fileRecord = skipToRecordPointer(in, lastSecondFileOffset);
                    // Defensive, make sure file pointer is where it's supposed to be.  If not, then do the longer version for safety
                    if (fileRecord.record == null || !fileRecord.record.getCurrentTime().equals(from)) {
                        if (logger.isDebug()) logger.debug("LogFileScraperIISLogFast.getHistory() did skipToRecordPointer but didn't get where it thought it should so about to invoke skipToDate()");
                        in.seek(0);
                        fileRecord = skipToDate(in, from);
                    }
                } else {
                    fileRecord = skipToDate(in, from);
                }
                // This adds the record found by the skip. The pointer is then set to the start of
                // the next line so the next remembered record carries its own start offset.
                rememberCurrentFilePosition(records, fileRecord);
                fileRecord.recordPointer = in.getFilePointer();

                // QUIT lines are parsed but not added, so they do not count toward the limit.
                while (((str = in.readLine()) != null) && (records.size() < limit) &&
                        (str.trim().length() != 0)) {
                    // A new record object is created for each line, so list entries stay distinct
                    // even though the same FileRecord holder is reused.
                    record = new FtpIisLogRecord(key, str, tz);
                    fileRecord.record = record;
                    rememberCurrentFilePosition(records, fileRecord);
                    fileRecord.recordPointer = in.getFilePointer();
                }
                in.close();
            } catch (Exception e) {
                logger.error("Exception occurred getting data: " + e);
                if (in != null) try { in.close(); } catch (IOException ignored) { }
                return null;
            }
            // Every later file is also searched from the same start time, and records are appended
            // until the limit is reached. Null names are passed over.
            Iterator it = nextFileName.iterator();
            // Skip 1st one, we've done it already
            if (it.hasNext()) it.next();
            while (it.hasNext()) {
                fileName = (String) it.next();
                if (records.size() < limit && fileName != null) {
                    try {
                        in = new RandomAccessFile(fileName, "r");
                        // Skip to where we were before
                        if (from.equals(lastSecond) && lastSecondFileOffset < in.length()) {
                            fileRecord = skipToRecordPointer(in, lastSecondFileOffset);
                            // Defensive, make sure file pointer is where it's supposed to be.  If not, then do the longer version for safety
                            if (fileRecord.record == null || !fileRecord.record.getCurrentTime().equals(from)) {
                                if (logger.isDebug()) logger.debug("LogFileScraperIISLogFast.getHistory() did skipToRecordPointer but didn't get where it thought it should so about to invoke skipToDate()");
                                in.seek(0);
                                fileRecord = skipToDate(in, from);
                            }
                        } else {
                            fileRecord = skipToDate(in, from);
                        }
                        rememberCurrentFilePosition(records, fileRecord);
                        fileRecord.recordPointer = in.getFilePointer();

                        while (((str = in.readLine()) != null) && (records.size() < limit)
                                && (str.trim().length() != 0)) {
                            record = new FtpIisLogRecord(key, str, tz);
                            fileRecord.record = record;
                            rememberCurrentFilePosition(records, fileRecord);
                            fileRecord.recordPointer = in.getFilePointer();
                        }
                        in.close();
                    } catch (Exception e) {
                        logger.error("Exception occurred getting data: " + e);
                        if (in != null) try { in.close(); } catch (IOException ignored) { }
                        return null;
                    }

                }
            }
        }
        // records is never null at this point, so its size is what gets logged.
        if (logger.isDebug()) logger.debug("Returning this many records: " + (records==null?"None":String.valueOf(records.size())));
        return records;
    }

    // Convert a stack trace to a string
    public static String getStackTrace(Throwable throwable) {
        // The PrintWriter wraps a StringWriter with autoflush, so the trace text collects in
        // memory and is returned as one string.
        StringWriter result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result, true);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        result.flush();
        return result.toString();
    }

    /**
     * Expects fileRecord.recordPointer to hold the start offset of the line in fileRecord.record.
     * A null holder or a null record, as skipToDate returns at end of data, is ignored.
     */
    private void rememberCurrentFilePosition(List records, FileRecord fileRecord) {
        // Make sure we don't blow if no data found
        if (fileRecord != null && fileRecord.record != null) {
            // add to list if not QUIT
            if (!QUIT.equalsIgnoreCase(fileRecord.record.getCommand())) {
                records.add(fileRecord.record);
                if (logger.isDebug()) logger.debug("LogFileScraperIISLogFast.rememberCurrentFilePosition adding record to List to be returned: " + fileRecord.record);
            }
            // If this record is at a different time than record before, then save where we are in the file
            // This is an optimization, assumes next time called will be in next second or same second
            if (!fileRecord.record.getCurrentTime().equals(lastSecond)) {
                lastSecond = fileRecord.record.getCurrentTime();
                lastSecondFileOffset = fileRecord.recordPointer;
                if (logger.isDebug()) logger.debug("LogFileScraperIISLogFast.rememberCurrentFilePosition remembering current file position, lastSecond=" + lastSecond + ", lastSecondFileOffset=" + lastSecondFileOffset);
            }

        } else {
            if (logger.isDebug()) logger.debug("LogFileScraperIISLogFast.rememberCurrentFilePosition not doing anything because input was null");
        }
    }

    /**
     * Pairs a parsed record with the byte offset of its line's start, or the offset after it while
     * the read loop moves on.
     */
    class FileRecord {
        FtpLogRecord record;
        long recordPointer;
    }

    /**
     * Scans line by line from the current pointer to the first record whose time is not before
     * recordDate. End of file or a blank line returns a null record, which callers treat as no
     * data. The file pointer is left after the returned line, or at the blank line.
     */
    private FileRecord skipToDate(RandomAccessFile in, Date recordDate) throws IOException {
        FileRecord fileRecord = new FileRecord();
        if (logger.isDebug()) logger.debug(">> Doing skipToDate - " + recordDate);

        boolean done;
        long skipCount = 0;
        do {
            fileRecord.recordPointer = in.getFilePointer();
            String s = in.readLine();
            if (s == null || s.trim().length() == 0) {
                fileRecord.record = null;
                // Seeking back leaves the blank line, or end of file, for the caller's read loop,
                // which then stops at once.
                in.seek(fileRecord.recordPointer);
                done = true;
            } else {
                fileRecord.record = new FtpIisLogRecord(key, s, tz);
                // For from = 23:44:00, lines stamped 23:43:59 are skipped and the first line at
                // 23:44:00 or later ends the scan.
                done = ! fileRecord.record.getCurrentTime().before(recordDate);
            }

            if (!done) skipCount++;
        } while (!done);
        if (logger.isDebug()) logger.debug("<< Done skipping to date.  skipCount=" + skipCount + ", recordPointer=" +
                        fileRecord.recordPointer + ", record=" + fileRecord.record);
        return fileRecord;
    }

    /**
     * Reads the single line at the given offset. Callers check that the offset lies inside the
     * file before calling.
     */
    private FileRecord skipToRecordPointer(RandomAccessFile in, long filePointer) throws IOException {
        String s = null;
        FileRecord fileRecord   = new FileRecord();
        try {
            if (logger.isDebug()) logger.debug(">> Doing skipToRecordPointer - " + filePointer);

            in.seek(filePointer);
            s = in.readLine();
            // An IOException is swallowed and leaves record null, which getHistory treats as a
            // miss and falls back to a full scan.
            fileRecord.record = new FtpIisLogRecord(key, s, tz);
            // Stores the line's start offset rather than the position after it, so
            // rememberCurrentFilePosition records the right place to return to.
            fileRecord.recordPointer = filePointer;
            if (logger.isDebug()) logger.debug("<< Done skipping to recordPointer, recordPointer=" + fileRecord.recordPointer +
                        ", record=" + fileRecord.record.toString());
        } catch (IOException e) {
            if (logger.isDebug()) logger.debug("<< Done skipping to recordPointer.  IOException occurred: " + e);
        }
        return fileRecord;
    }

	/**
	 * Manual run that reads local log folders with two comma-delimited layouts and prints what
	 * comes back for three start times.
	 */
	public static void main(String[] args) throws NodeServiceException
	{
		// Set a start date ...
		LogFileScraper lfs;
		Calendar now = Calendar.getInstance();
	    List records;
	    String logDirectory2 = "C:\\Documents and Settings\\testuser\\My Documents\\Logtest\\QAIIS\\in*L.log";
	    String keyFile2      = "#Fields:,c-ip,cs-username,date,time,s-sitename,s-computername,s-ip,time-taken,cs-bytes,sc-bytes,sc-status,sc-win32-status,cs-method,cs-uri-stem,parameter,<ignored-field>,<ignored-field>";
	     String logDirectory = "C:\\Documents and Settings\\testuser\\My Documents\\Logtest\\in*.log";
	     String keyFile      = "#Fields:,c-ip,cs-username,date,time,s-sitename,s-computername,s-ip,time-taken,cs-bytes,sc-bytes,sc-status,sc-win32-status,cs-method,cs-uri-stem,ignored-field";

	    now = Calendar.getInstance();
        now.setTimeZone(CCTimeZones.getDefault());
        // Calendar months are zero-based, so 11 is December.
        now.set(2008, 11, 18, 23, 0, 0);
        now.set(Calendar.MILLISECOND, 0);
        Date from = now.getTime();
        lfs = new LogFileScraperIisLogFast(logDirectory, keyFile, CCTimeZones.getDefault());

	    records = lfs.getHistory(from, 3);
        System.out.println("Number of records processed :" + records.size());
        for (int i = 0; i < records.size(); i++)
        {
            System.out.println(records.get(i));
        }

        /************************************************************
        **    Test scenario: Skip to time 2008-12-18 23:44:00     **
        ************************************************************/
        now.set(2008, 11, 18, 23, 44, 0);
        from = now.getTime();
        // The same scraper keeps its saved second from the first call, and the fast path is taken
        // only if that second equals this start time.
        records = lfs.getHistory(from, 40);
        System.out.println("Number of records processed :" + records.size());
        for (int i = 0; i < records.size(); i++)
        {
            System.out.println(records.get(i));
        }

        /************************************************************
        **    Test scenario: Skip to time 2009-07-28 11:57:00     **
        ************************************************************/
        now.set(2009, 6, 28, 11, 57, 0);
        now.set(Calendar.MILLISECOND, 0);
        from = now.getTime();

        // The "<ignored-field>" entries in this layout match none of the names setKey knows, so
        // they set no position and are not counted in totalFields.
        lfs = new LogFileScraperIisLogFast(logDirectory2, keyFile2, CCTimeZones.getDefault());
        records = lfs.getHistory(from, 3);

        System.out.println("Number of records processed :" + records.size());
        for (int i = 0; i < records.size(); i++)
        {
            System.out.println(records.get(i));
        }
        System.out.println("IIS Test end successfull");
	}

}
