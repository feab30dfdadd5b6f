/*
 * Reads IIS log records from the rolled log files in a directory, starting at a given time and
 * stopping at a record limit. getHistory asks SiteLogFile for an ordered list of log files and
 * positions itself in the first file. It does this either by seeking to a remembered byte offset
 * or by scanning line by line for the first record not earlier than the start time. It then reads
 * onward and continues into the following files from their beginnings. Each parsed record passes
 * through rememberCurrentFilePosition, which collects it and remembers the file and offset of the
 * first line of each new timestamp, so a later call with the same start time can seek straight
 * there.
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

public class LogFileScraperIisLogFastComplex implements LogFileScraper {

    private Logger logger = Logger.Factory.getLogger(LogFileScraperIisLogFastComplex.class);

    private LogProperty firstFileName;
    private String fileName;
    private ArrayList<String> nextFileName = new ArrayList<String>();
    private String fileDirectory;
    private IisLogKey key;
    private TimeZone tz;
    private int firstFrequency;
    private int fileFrequency;
    private int fileZone;


    /**
     * Builds the parser key from fileKey once, so every line is parsed with that fixed field
     * layout. The given fileName only seeds lastFileName; the file actually read is chosen on each
     * call in getHistory. Field initializers run before this body, so the later declarations of
     * the last* fields do not reset the values set here.
     */
    public LogFileScraperIisLogFastComplex(String fileDirectory, String fileName, String fileKey, int fileFrequency, int fileZone, TimeZone tz) {
        // Pre-snapshot the rollover file strategy parameters
        this.fileDirectory = fileDirectory;
        this.key = new IisLogKey();
        this.tz = tz;
        key.setKey(fileKey);
        lastFileName = fileName;
        lastFileFrequency = fileFrequency;
        lastFileZone = fileZone;
    }

    /*
     * Stream records starting from the input date and continuing the limit specified.  Returns null if an error occurs
     * while determining the log file name or reading data.  If the date passed in matches the last record returned by this
     * method on the previous invocation (in the same file), then we "fast" forward to the proper record in the file;
     * otherwise, we start scanning the file from the beginning.
     * 
     * ATTENTION: The date passed in should be extremely unique and include milliseconds to adequately represent the current record.
     */

    private Date lastSecond = null;
    /**
     * Resume state shared between calls: lastSecond is the newest distinct timestamp seen,
     * lastSecondFileOffset is the byte offset of the first line carrying it, and lastFileName is
     * the file it was in. While lastSecond is still null the fast path cannot match, so the first
     * call scans from the top of the file.
     */
    private long lastSecondFileOffset = 0;
    private String lastFileName = null;
    private int lastFileFrequency = 0;
    private int lastFileZone = 0;

    
    /**
     * Returns an empty list when limit is zero or less. Returns null, dropping any records already
     * gathered, if working out the file list or opening or reading any file throws.
     */
    @Override
    public List getHistory(Date from, int limit) {
    	
        FileRecord fileRecord;
        FtpLogRecord record = null;
        List records = null;

        if (logger.isDebug()) logger.debug("LogFileScraperIISLogFast.getHistory() invoked.  From=" + from + "  limit=" + limit);
        
 		try {
 			// Element 0 of the returned list is where reading starts, and the rest are read after
 			// it in list order. An empty list makes get(0) throw, which lands in the catch and
 			// returns null.
 			SiteLogFile sfl = new SiteLogFile("IIS",fileDirectory, from);
 			nextFileName = sfl.getNextLog();
 			fileName = nextFileName.get(0);
		} catch (Exception e) {
 			logger.error("Exception occurred determining log file name: " + e);
 			return null;
		}
        
        records = new ArrayList();
        if (limit > 0) {
        	// First log file
            RandomAccessFile in = null;
            try {
                in = new RandomAccessFile(fileName, "r");
                if (logger.isDebug()) logger.debug("LogFileScraperIISLogFast.getHistory() skipping over records ....");
                // The fast path needs all three conditions: from equals the remembered timestamp,
                // the offset is inside the file's current length, and the file name is the one
                // remembered. Example: a previous call whose newest timestamp 10:00:05 first
                // appeared at byte 4096 of this file lets a call with from = 10:00:05 seek to 4096
                // instead of rescanning.
                if (from.equals(lastSecond) && lastSecondFileOffset < in.length() && fileName.equals(lastFileName)) {
                    fileRecord = skipToRecordPointer(in, lastSecondFileOffset);
                    // should have gotten us to where we want to start getting the records, but have to double-check it
                    if (fileRecord.record == null || !fileRecord.record.getCurrentTime().equals(from)) {
                        if (logger.isDebug()) logger.debug("LogFileScraperIISLogFast.getHistory() did skipToRecordPointer but didn't get where it thought it should so about to invoke skipToDate()");
                        // skipToRecordPointer left the pointer past the line it read, so rewind so
                        // that skipToDate scans from byte 0.
                        in.seek(0);
                        fileRecord = skipToDate(in, from);
                    }
                } else {
                    fileRecord = skipToDate(in, from);
                }
            	// The record the positioning step stopped on is the first one at or after from, so
            	// it is collected before the loop. At end of file that record is null and nothing
            	// is added.
            	rememberCurrentFilePosition(records, fileRecord, fileName);
                String line;
                // If we processed any lines already for the current timestamp, then this will be the pointer to the NEXT line
                // to process, otherwise it just points to the current record, which was not processed, so will be processed on
                // the first iteration of the "while" loop
                fileRecord.recordPointer = in.getFilePointer();
                // Reading stops at end of file, once limit records are held, or at the first blank
                // line.
                while ((line = in.readLine()) != null && records.size() < limit && line.trim().length() != 0) {
                    record = new FtpIisLogRecord(key,line,tz);
                    fileRecord.record = record;
                    rememberCurrentFilePosition(records, fileRecord, fileName);
                    // Advanced after remembering, so the offset stored for a new timestamp is the
                    // start of the line just parsed, and the next iteration starts from the
                    // following line.
                    fileRecord.recordPointer = in.getFilePointer();
                }
                in.close();
            } catch (Exception e) {
                logger.error("Exception occurred getting data: " + e);
                closeQuietly(in);
                return null;
            }
            // Subsequent logs to scrape
            Iterator i = nextFileName.iterator();
            // Steps over the first name, which was already read above; the remaining files are
            // read from offset 0 with no date positioning.
            i.next();
            while (i.hasNext()) {
            	fileName = (String) i.next();
            	// Once the limit is reached the remaining names are still iterated but not opened;
            	// null names are passed over.
            	if ((records.size() < limit) && (fileName != null)) {
			        in = null;
			        try {
			            in = new RandomAccessFile(fileName, "r");
			            String line;
			            // A freshly opened file is at offset 0, so offsets remembered here are
			            // relative to this file, and rememberCurrentFilePosition stores its name
			            // alongside them.
			            fileRecord.recordPointer = in.getFilePointer();
			            while ((line = in.readLine()) != null && records.size() < limit && line.trim().length() != 0) {
			                record = new FtpIisLogRecord(key,line,tz);
			                fileRecord.record = record;
		                    rememberCurrentFilePosition(records, fileRecord, fileName);
		                    fileRecord.recordPointer = in.getFilePointer();
			            }
			            in.close();
			        } catch (Exception e) {
			            logger.error("Exception occurred getting data: " + e);
			            closeQuietly(in);
			            return null;
			        }
            	}
            }
        }
        if (logger.isDebug()) logger.debug("Returning this many records: " + (records == null? "None" : String.valueOf(records.size())));
        return records;
    }

    /**
     * Used on the failure path, where the read exception is already logged, so any failure while
     * closing is dropped.
     */
    private static void closeQuietly(RandomAccessFile in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Renders the full stack trace of t as a string by printing it to a PrintWriter over a
     * StringWriter.
     */
    public static String getStackTrace(Throwable t)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        t.printStackTrace(pw);
        pw.flush();
        sw.flush();
        return sw.toString();
    }

    /**
     * Records whose direction is null are not returned, but they still advance the resume state.
     * That state changes only when the timestamp differs from lastSecond, so it keeps the offset
     * of the first line in a run; for example, lines at offsets 0, 80 and 160 stamped 10:00:01,
     * 10:00:01 and 10:00:02 leave lastSecond at 10:00:02 and the offset at 160.
     */
    private void rememberCurrentFilePosition(List records, FileRecord fileRecord, String file) {
        if (fileRecord != null && fileRecord.record != null) {
            if (fileRecord.record.getDirection() != null) {
                records.add(fileRecord.record);
            }
            if (logger.isDebug()) logger.debug("LogFileScraperIISLogFast.rememberCurrentFilePosition adding record to List to be returned: " + fileRecord.record);
            if (!fileRecord.record.getCurrentTime().equals(lastSecond)) {
                lastSecond = fileRecord.record.getCurrentTime();
                lastSecondFileOffset = fileRecord.recordPointer;
                lastFileName = file;
                lastFileFrequency = firstFrequency;

                if (logger.isDebug()) logger.debug("LogFileScraperIISLogFast.rememberCurrentFilePosition remembering current file position, lastSecond=" + lastSecond + ", lastSecondFileOffset=" + lastSecondFileOffset);
            }
        } else {
            if (logger.isDebug()) logger.debug("LogFileScraperIISLogFast.rememberCurrentFilePosition not doing anything because input was null");
        }
    }

    /**
     * Scans forward from the current pointer. It returns the first record whose time is not before
     * recordDate, with recordPointer at the start of that line and the file pointer just past it,
     * or a null record at end of file.
     */
    private FileRecord skipToDate(RandomAccessFile in, Date recordDate) throws IOException {
        FileRecord fileRecord = new FileRecord();
        if (logger.isDebug()) logger.debug(">> Doing skipToDate - " + recordDate);
        boolean done;
        long skipCount = 0;
        do {
            // Captured before readLine, so it marks the start of the line about to be parsed.
            fileRecord.recordPointer = in.getFilePointer();
            String line = in.readLine();
            if (line != null ) {
                fileRecord.record = new FtpIisLogRecord(key,line,tz);
                done = !fileRecord.record.getCurrentTime().before(recordDate);
            } else {
                fileRecord.record = null;
                done = true;
            }
            if (!done) {
                skipCount++;
            }
        } while (!done);
        if (logger.isDebug()) logger.debug("<< Done skipping to date.  skipCount=" + skipCount + ", recordPointer=" + fileRecord.recordPointer + ", record=" + fileRecord.record);
        return fileRecord;
    }

    /**
     * Seeks to a remembered line start and parses only that line. An IOException is swallowed and
     * leaves record null and recordPointer 0, which getHistory treats as a miss and answers by
     * falling back to skipToDate.
     */
    private FileRecord skipToRecordPointer(RandomAccessFile in, long filePointer) throws IOException {
        String line = null;
        FileRecord fileRecord = new FileRecord();

        try {
            if (logger.isDebug()) logger.debug(">> Doing skipToRecordPointer - " + filePointer);
            in.seek(filePointer);
            line = in.readLine();
            fileRecord.record = new FtpIisLogRecord(key,line,tz);
            fileRecord.recordPointer = filePointer;
            if (logger.isDebug()) logger.debug("<< Done skipping to recordPointer, recordPointer=" + fileRecord.recordPointer + ", record=" + fileRecord.record.toString());
        } catch (IOException ignored) {
            if (logger.isDebug()) logger.debug("<< Done skipping to recordPointer.  IOException occurred: " + ignored);
        }

        return fileRecord;
    }

    /**
     * Pairs a parsed record with the byte offset at which its line starts.
     */
    class FileRecord {
        FtpLogRecord record;
        long recordPointer;
    }

    /**
     * Manual run against a local test directory: three records from a fixed start, then forty from
     * a later time on the same instance. Calendar months are zero-based, so 11 is December.
     */
    public static void main(String[] args) throws NodeServiceException {
        Calendar now = Calendar.getInstance();
        
        String logDirectory = "C:\\Documents and Settings\\tester\\My Documents\\cc51\\ControlCenter\\Logtest";
        String logFilename = "C:\\Documents and Settings\\tester\\My Documents\\cc51\\ControlCenter\\Logtest\\in09011612.log";
        String keyFile = "#Fields:,c-ip,cs-username,date,time,s-sitename,s-computername,s-ip,time-taken,cs-bytes,sc-bytes,sc-status,sc-win32-status,cs-method,cs-uri-stem,parameter";
        int logFreq = 1;
        int logZone = 1;
        now = Calendar.getInstance();
        now.setTimeZone(CCTimeZones.getDefault());
        now.set(2008, 11, 18, 23, 00, 00);
        now.set(Calendar.MILLISECOND, 0);
        Date from = now.getTime();
        LogFileScraper lfs = new LogFileScraperIisLogFastComplex(logDirectory, logFilename, keyFile,logFreq,logZone, CCTimeZones.getDefault());
        List records = lfs.getHistory(from, 3);
        System.out.println("Number of records processed :" + records.size() );
        for (int i=0; i < records.size(); i++ ) {
            System.out.println(records.get(i));
        }

        now.set(2008, 11, 18, 23, 44, 00);
        from = now.getTime();
        records = lfs.getHistory(from, 40);
        System.out.println("Number of records processed :" + records.size() );
        for (int i=0; i < records.size(); i++ ) {
            System.out.println(records.get(i));
        }
        System.out.println("IIS Test end successfull");
    }
}
