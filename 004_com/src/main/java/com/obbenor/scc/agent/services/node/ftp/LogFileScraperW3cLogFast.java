/*
 * Reads W3C extended-format log records from the log files in a directory, starting at a given
 * time and stopping at a record limit. The field layout is not supplied up front: key lines met
 * while reading are fed to the shared W3cLogKey, and later lines are parsed against it, so lines
 * must be read in file order. getHistory gets the ordered file list from SiteLogFile and, in every
 * file, positions at the first record not earlier than the start time, either by a remembered byte
 * offset or by a linear scan. It then collects records onward. rememberCurrentFilePosition gathers
 * the records, leaving out QUIT commands, and keeps the offset of the first line of each new
 * timestamp for the next call.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.component.common.logging.Logger;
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

public class LogFileScraperW3cLogFast implements LogFileScraper {

    private Logger logger = Logger.Factory.getLogger(LogFileScraperW3cLogFast.class);

    private static final String FTP = "ftp";
    /**
     * Records whose command equals this, ignoring case, are left out of results but still move the
     * resume position.
     */
    private static final String QUIT = "QUIT";
    private String fileName;
    private ArrayList<String> nextFileName = new ArrayList<String>();
    private String fileDirectory;
    /**
     * Starts empty and is rewritten by each key line read, so it holds the layout of the most
     * recent header across calls and across files.
     */
    private W3cLogKey key;
    private TimeZone tz;


    /**
     * Only the directory and time zone are fixed here; the files to read are decided on each call,
     * and the key is filled in from key lines in those files.
     */
    public LogFileScraperW3cLogFast(String fileDirectory, TimeZone tz) {
        this.fileDirectory = fileDirectory;
        this.tz = tz;
        this.key = new W3cLogKey();
    }

    /*
     * Stream records starting from the input date and continuing the limit specified.  Returns null if an error occurs
     * while determining the log file name or reading data.  If the date passed in matches the last record returned by this
     * method on the previous invocation, then we "fast" forward to the proper record in the file; otherwise, we start
     * scanning the file from the beginning.
     * 
     * ATTENTION: The date passed in should be extremely unique and include milliseconds to adequately represent the current record.
     */
    private Date lastSecond = null;
    /**
     * Resume state: lastSecond is the newest distinct timestamp seen and lastSecondFileOffset is
     * the byte offset of the first line carrying it. No file name is stored with them, so the line
     * found at the offset is compared with from before it is used.
     */
    private long lastSecondFileOffset = 0;
    /**
     * Returns an empty list for a limit of zero or less. Returns null, dropping gathered records,
     * when the file lookup or any open or read throws.
     */
    @Override
    public List getHistory(Date from, int limit) {

        FileRecord fileRecord;
        FtpLogRecord record = null;
        List records = null;
        
        if (logger.isDebug()) logger.debug("LogFileScraperW3cLogFast.getHistory() invoked.  From=" + from + "  limit=" + limit);
        
		try {
			// Element 0 of the returned list is read first, and the rest follow in list order. An
			// empty list makes get(0) throw, which returns null.
			SiteLogFile sfl = new SiteLogFile("W3C",fileDirectory, from);
			nextFileName = sfl.getNextLog();
			fileName = nextFileName.get(0);
		} catch (Exception e) {
			logger.error("Exception occurred determining log file name: " + e);
			return null;
		}
        
        // Lists the planned files; the first next() steps over the first file, which is already
        // logged above.
        if (logger.isDebug()) {
            logger.debug("LogFileScraperW3cLogFast.getHistory() Scraping First Log " + fileName);
            Iterator i = nextFileName.iterator();
            i.next();
            while (i.hasNext()) {
                logger.debug("LogFileScraperW3cLogFast.getHistory() Next Logs to Scrape " + i.next());            	
            }
        }

        records = new ArrayList();
        if (limit > 0) {
            RandomAccessFile in = null;
            try {
                in = new RandomAccessFile(fileName, "r");
                if (logger.isDebug()) logger.debug("LogFileScraperW3cLogFast.getHistory() skipping over records ....");
                // The fast path is taken only when from equals the remembered timestamp and the
                // offset lies inside this file's current length.
                if (from.equals(lastSecond) && lastSecondFileOffset < in.length()) {
                    fileRecord = skipToRecordPointer(in, lastSecondFileOffset);
                    // should have gotten us to where we want to start getting the records, but have to double-check it
                    if (fileRecord.record == null || fileRecord.record.skipRecord() || fileRecord.record.isKey() || !fileRecord.record.getCurrentTime().equals(from)) {
                        // The line at the offset must be an ordinary record stamped exactly from.
                        // A null record, a skipped or key line, or another time sends the method
                        // back to a full scan from byte 0.
                        if (logger.isDebug()) logger.debug("LogFileScraperISSLogFast.getHistory() did skipToRecordPointer but didn't get where it thought it should so about to invoke skipToDate()");
                        in.seek(0);
                        fileRecord = skipToDate(in, from);
                    }
                } else {
                    fileRecord = skipToDate(in, from);
                }
                // Collects the record the positioning step stopped on. That record is null at end
                // of file or at a blank line, and then nothing is added.
                rememberCurrentFilePosition(records, fileRecord);
                String line;
                // If we processed any lines already for the current timestamp, then this will be the pointer to the NEXT line
                // to process, otherwise it just points to the current record, which was not processed, so will be processed on
                // the first iteration of the "while" loop
                fileRecord.recordPointer = in.getFilePointer();
                // Stops at end of file, at limit records, or at the first blank line.
                while ((line = in.readLine()) != null && records.size() < limit && line.trim().length() != 0) {
                    record = new FtpW3cLogRecord(key,line,tz);
                    // Skipped and key lines are not collected and leave the resume state alone,
                    // but recordPointer still advances past them.
                    if (record.skipRecord() || record.isKey()) {
                        // key lines update the field layout; skipped lines are ignored
                        if (record.isKey()) {
                        	key.setKey(line);
                        }
                    } else {
                        fileRecord.record = record;
                        rememberCurrentFilePosition(records, fileRecord);
                    }
                    // Set after every line so that, on the next iteration, recordPointer is the
                    // start of the line being parsed, which is the offset
                    // rememberCurrentFilePosition stores.
                    fileRecord.recordPointer = in.getFilePointer();
                }
                        
                in.close();
            } catch (Exception e) {
                logger.error("Exception occurred getting data - first log: " + e);
                closeQuietly(in);
                return null;
            }
            // Read subsequent logs
            Iterator i = nextFileName.iterator();
            // Steps over the first name, which was already read above.
            if (i.hasNext())
            	i.next();
            while (i.hasNext()) {
            	fileName = (String) i.next();
            	// Later files are opened only while the list is under the limit; null names are
            	// passed over.
            	if ((records.size() < limit) && (fileName != null)) {
    		        in = null;
    		        try {
        		            in = new RandomAccessFile(fileName, "r");
                            // Each following file is positioned at from in the same way as the
                            // first, so records earlier than from are skipped in every file. The
                            // remembered offset may have come from another file, and the check
                            // below compares the line found there with from.
                            if (from.equals(lastSecond) && lastSecondFileOffset < in.length()) {
                                fileRecord = skipToRecordPointer(in, lastSecondFileOffset);
                                // should have gotten us to where we want to start getting the records, but have to double-check it
                                if (fileRecord.record == null || fileRecord.record.skipRecord() || fileRecord.record.isKey() || !fileRecord.record.getCurrentTime().equals(from)) {
                                    if (logger.isDebug()) logger.debug("LogFileScraperISSLogFast.getHistory() did skipToRecordPointer but didn't get where it thought it should so about to invoke skipToDate()");
                                    in.seek(0);
                                    fileRecord = skipToDate(in, from);
                                }
                            } else {
                                fileRecord = skipToDate(in, from);
                            }
                            // Collects the starting record of this file, then reads onward exactly
                            // as for the first file.
                            rememberCurrentFilePosition(records, fileRecord);
                            String line;
                            fileRecord.recordPointer = in.getFilePointer();
                            while ((line = in.readLine()) != null && records.size() < limit && line.trim().length() != 0) {
                                record = new FtpW3cLogRecord(key,line,tz);
                                if (record.skipRecord() || record.isKey()) {
                                    // key lines update the field layout; skipped lines are ignored
                                   	if (record.isKey()) {
                                   		key.setKey(line);
                                   	} 
                                } else {
                                	fileRecord.record = record;
                                    rememberCurrentFilePosition(records, fileRecord);
                                }
                                fileRecord.recordPointer = in.getFilePointer();
                            }                                              
                            in.close();
                        
                    } catch (Exception e) {
                        // The method returns null here, so records already gathered from earlier
                        // files are discarded.
                        logger.error("Exception occurred getting data - 2nd-nth log : " + e);
                        closeQuietly(in);
                        return null;
                    }                	
            	}
            }
        }

        if (logger.isDebug()){
        	logger.debug("Returning this many records: " + (records == null? "None" : String.valueOf(records.size())));
        }
        return records;
    }

    public static String getStackTrace(Throwable t)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        t.printStackTrace(pw);
        pw.flush();
        sw.flush();
        return sw.toString();
    }

    private static void closeQuietly(RandomAccessFile in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Adds the record unless its command is QUIT, ignoring case. The resume state changes only
     * when the timestamp differs from lastSecond, keeping the offset of the first line in a run.
     * For example, records at offsets 200, 260 and 330 stamped 11:03:21, 11:03:21 and 11:03:22
     * leave lastSecond at 11:03:22 and the offset at 330, so a later call from 11:03:22 seeks to
     * 330.
     */
    private void rememberCurrentFilePosition(List records, FileRecord fileRecord) {
        if (fileRecord != null && fileRecord.record != null) {
            if (!fileRecord.record.getCommand().equalsIgnoreCase(QUIT)) {
                records.add(fileRecord.record);
                if (logger.isDebug()) logger.debug("LogFileScraperW3CLogFast.rememberCurrentFilePosition adding record to List to be returned: " + fileRecord.record);
            }
            if (!fileRecord.record.getCurrentTime().equals(lastSecond)) {
                lastSecond = fileRecord.record.getCurrentTime();
                lastSecondFileOffset = fileRecord.recordPointer;
                if (logger.isDebug()) logger.debug("LogFileScraperW3CLogFast.rememberCurrentFilePosition remembering current file position, lastSecond=" + lastSecond + ", lastSecondFileOffset=" + lastSecondFileOffset);
            }
        } else {
            if (logger.isDebug()) logger.debug("LogFileScraperW3CLogFast.rememberCurrentFilePosition not doing anything because input was null");
        }
    }

    /**
     * Scans forward from the current pointer for the first line not flagged by skipRecord whose
     * time is not before recordDate. Key lines met on the way update the key, so lines after a
     * header in the middle of a file parse with its layout. Returns that record with recordPointer
     * at the start of its line, or a null record at end of file or at a blank line.
     */
    private FileRecord skipToDate(RandomAccessFile in, Date recordDate) throws IOException {
        // Only a line not flagged by skipRecord, or the end, can set this, so it stays false
        // across skipped lines.
        boolean done = false;
        FileRecord fileRecord = new FileRecord();
        if (logger.isDebug()) logger.debug(">> Doing skipToDate - " + recordDate);
        
        long skipCount = 0;
        do {
            fileRecord.recordPointer = in.getFilePointer();
            String line = in.readLine();
            // a blank line is treated like the end of the file
            if (line != null && line.trim().length() != 0) {
                fileRecord.record = new FtpW3cLogRecord(key,line,tz);
                if (fileRecord.record.isKey()) {
                    	key.setKey(line);
                }
                if (!fileRecord.record.skipRecord()) {
                    if (logger.isDebug()) logger.debug("LogFileScraperW3CFast.skipToDate comparing skip record dates " + fileRecord.record.getCurrentTime() + " with passed date "+ recordDate);
                    done = !fileRecord.record.getCurrentTime().before(recordDate);
                }
            } else {
                fileRecord.record = null;
                // Rewinds to the start of the blank line or to the end, so the next readLine in
                // getHistory sees it again and that loop stops there too.
                in.seek(fileRecord.recordPointer);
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
     * Seeks to a remembered offset, parses that one line and applies it to the key if it is a key
     * line. An IOException leaves record null and recordPointer 0, which getHistory treats as a
     * miss.
     */
    private FileRecord skipToRecordPointer(RandomAccessFile in, long filePointer) throws IOException {
        String line = null;
        FileRecord fileRecord = new FileRecord();

        try {
            if (logger.isDebug()) logger.debug(">> Doing skipToRecordPointer - " + filePointer);
            in.seek(filePointer);
            line = in.readLine();
            fileRecord.record = new FtpW3cLogRecord(key,line,tz);
            if (fileRecord.record.isKey()) {
            	key.setKey(line);
            }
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
     * Manual runs against local folders: two queries on one instance, then a fresh instance over a
     * wildcard directory in the US/Central zone. Calendar months are zero-based, so 0 is January
     * and 2 is March.
     */
    public static void main(String[] args) throws NodeServiceException {
        Calendar now = Calendar.getInstance();
        
		// Real life W3C example
        String logDirectory = "C:\\Documents and Settings\\tester\\My Documents\\Logtest\\W3C-B";
        String keyFile = "#Fields: date time c-ip cs-username s-sitename s-computername s-ip s-port cs-method cs-uri-stem cs-uri-query sc-status sc-win32-status sc-bytes cs-bytes time-taken cs-version cs-host cs(User-Agent) cs(Cookie) cs(Referer) ";
        TimeZone tz = TimeZone.getTimeZone("UTC");
        now = Calendar.getInstance();
        now.set(2009, 0, 20, 11, 03, 21);
        now.set(Calendar.MILLISECOND, 0);
        Date from = now.getTime();
        System.out.println("logFileScraperW3cLogFast Main Testcase from date: " +  from);
        LogFileScraper lfs = new LogFileScraperW3cLogFast(logDirectory, tz);
        List records = lfs.getHistory(from, 3);
        System.out.println("logFileScraperW3cLogFast Main Number of records processed :" + records.size() );
        for (int i=0; i < records.size(); i++ ) {
            System.out.println(records.get(i));
        }
            // Same start time on the same instance with a larger limit, so the resume state left
            // by the first call is consulted.
            now.set(2009, 0, 20, 11, 03, 21);
            from = now.getTime();
            records = lfs.getHistory(from, 80);
            System.out.println("logFileScraperW3cLogFast Main Number of records processed :" + records.size() );
            for (int i=0; i < records.size(); i++ ) {
                System.out.println(records.get(i));
            }
			// End real life W3C test
			
			// Fastream W3C example
            logDirectory = "C:\\Documents and Settings\\tester\\My Documents\\Logtest\\fastream\\*";
	        // A new instance starts with an empty key and no resume state, so this run scans its
	        // files from the top.
	        keyFile = "#Fields: date time c-ip c-port cs-username s-sitename s-computername s-ip s-port cs-method cs-uri-stem cs-uri-query sc-status sc-win32-status sc-bytes cs-bytes time-taken ";
	        tz = TimeZone.getTimeZone("US/Central");
	        now.set(2009, 2, 26, 8, 03, 8);
	        now.set(Calendar.MILLISECOND, 0);
	        from = now.getTime();
	        System.out.println("logFileScraperW3cLogFast Fastream Testcase from date: " + from);
	        lfs = new LogFileScraperW3cLogFast(logDirectory, tz);
	        records = lfs.getHistory(from, 40);
	        System.out.println("logFileScraperW3cLogFast Main Number of records processed :" + records.size() );
	        for (int i=0; i < records.size(); i++ ) {
	            System.out.println(records.get(i));
	        }
			// End Fastream W3C test
	        System.out.println("W3C Test end successfull");
    }
}
